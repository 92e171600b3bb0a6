/*
 * Parses a defect's circulation record into an ordered list of WorkFlow steps, one per element of
 * the reply's top-level "list" array. The parent class's parseJson runs first, and a false result
 * stops parsing before any step is read. Each step keeps its five values as strings, exactly as
 * the reader returns them.
 */
package com.altania.wapp.business.defect.bean;

import com.altania.wapp.business.defect.DefectRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缺陷流转记录 (workflow/getDefectCirculateView): list 数组的每项为一步流程
 */
public class DefectWorkFlowList extends DefectRetMsg {

    /**
     * Empty until a parse succeeds; each later parse replaces it as a whole and never appends to
     * it.
     */
    private List<WorkFlow> list = new ArrayList<WorkFlow>();

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONArray array = new JSONReader(jsonObj).getJSONArray("list");
        // Steps go into a local list that is assigned only after the loop, so a step that fails to
        // read throws out of parseJson and leaves the earlier list unchanged.
        List<WorkFlow> flows = new ArrayList<WorkFlow>();
        for (int i = 0; i < array.length(); i++) {
            JSONReader item = new JSONReader(array.getJSONObject(i));
            WorkFlow flow = new WorkFlow();
            flow.taskName = item.getString("taskName");
            flow.taskDesc = item.getString("taskDesc");
            flow.taskOperation = item.getString("taskOperation");
            flow.taskOperator = item.getString("taskOperator");
            flow.taskOperTime = item.getString("taskOperTime");
            flows.add(flow);
        }
        list = flows;
        return true;
    }

    public List<WorkFlow> getList() {
        return list;
    }

    public static class WorkFlow {
        private String taskName;
        private String taskDesc;
        private String taskOperation;
        private String taskOperator;
        /**
         * 毫秒时间
         */
        private String taskOperTime;

        public String getTaskName() {
            return taskName;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public String getTaskOperation() {
            return taskOperation;
        }

        public String getTaskOperator() {
            return taskOperator;
        }

        public String getTaskOperTime() {
            return taskOperTime;
        }
    }
}
