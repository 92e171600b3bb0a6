/*
 * Immutable request to move a ticket process step: all four values are fixed in the constructor
 * and only read back. The same type is passed to both postElec2TypeTickeProcess and
 * rejectElec2TypeTickeProcess, so the method called, not this object, decides the direction.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * 提交或驳回工作票流程的请求: 流程实例、任务、下一处理人与流程变量
 */
public class Elec2TypeTicketProcessReq {
    private final String mProcInsId;
    private final String mTaskId;
    private final String mAssignee;
    /**
     * A single process variable, not a list.
     */
    private final Elec2TypeTicketProcessVar mElec2TypeTicketProcessVar;

    public Elec2TypeTicketProcessReq(String procInsId, String taskId, String assignee,
            Elec2TypeTicketProcessVar processVar) {
        this.mProcInsId = procInsId;
        this.mTaskId = taskId;
        this.mAssignee = assignee;
        this.mElec2TypeTicketProcessVar = processVar;
    }

    public String getmProcInsId() {
        return mProcInsId;
    }

    public String getmTaskId() {
        return mTaskId;
    }

    public String getmAssignee() {
        return mAssignee;
    }

    public Elec2TypeTicketProcessVar getmElec2TypeTicketProcessVar() {
        return mElec2TypeTicketProcessVar;
    }
}
