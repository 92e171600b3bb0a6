package com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.bean;

import java.util.List;

/**
 * One page of the to-do or done tickets (appTicket/getTodoOrDoneList).
 */
public class TodoOrDoneListBean {

    /**
     * Null rather than an empty list when the key is absent from the reply.
     */
    private List<TodoOrDoneList> todoList;

    public List<TodoOrDoneList> getTodoList() {
        return todoList;
    }

    /**
     * A ticket of the list: its code, station, task and the process node (procInsState) it waits in.
     */
    public static class TodoOrDoneList {
        private String code;
        /**
         * sName and sId keep a lower-case first letter, so the JSON keys match these field names
         * and the getters come out as getsName and getsId.
         */
        private String sName;
        private String sId;
        private String businessKey;
        private String procInsState;
        private String procInSd;
        private String taskId;
        private String taskName;
        /**
         * Kept as a string, unlike the numeric times of OpreatorTicketBean, so no date parsing
         * happens here.
         */
        private String taskStartTime;
        private String task;
        private String assigneeRole;

        public String getCode() {
            return code;
        }

        public String getsName() {
            return sName;
        }

        public String getsId() {
            return sId;
        }

        public String getBusinessKey() {
            return businessKey;
        }

        public String getProcInsState() {
            return procInsState;
        }

        public String getProcInSd() {
            return procInSd;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getTaskStartTime() {
            return taskStartTime;
        }

        public String getTask() {
            return task;
        }

        public String getAssigneeRole() {
            return assigneeRole;
        }
    }
}
