/*
 * Parses one page of the defect list reply on top of DefectRetMsg. Once the base parse accepts the
 * reply, it reads the total count and turns each object of the list array into a DefectHistory by
 * copying seventeen text fields under keys equal to the field names. The new page replaces the
 * previous list only after every element is read. getList never returns null, because the field
 * starts as an empty list and is only replaced by a built list. DefectHistory also carries a
 * selection flag that no reply sets.
 */
package com.altania.wapp.business.defect.bean;

import com.altania.wapp.business.defect.DefectRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缺陷列表的一页 (defect/listDefect): 总数 total 与本页的 list
 */
public class DefectHistoryList extends DefectRetMsg {

    /**
     * Stays 0 until a parse reaches the total step.
     */
    private int total;

    /**
     * Starts empty so callers can iterate before any parse; parseJson swaps in a new list rather
     * than adding to this one.
     */
    private List<DefectHistory> list = new ArrayList<DefectHistory>();

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // If the base parse rejects the reply, total and list keep their earlier values.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj);
        total = reader.getInt("total");
        // A MIN_VALUE from getInt is stored as 0, so getTotal never reports that value.
        if (total == Integer.MIN_VALUE) {
            total = 0;
        }
        // The loop is bounded by this array's length, not by total, so the page size comes only
        // from the reply.
        JSONArray array = reader.getJSONArray("list");
        // Built separately and assigned at the end: if an element throws, list keeps its old
        // contents while total already holds the new value.
        List<DefectHistory> histories = new ArrayList<DefectHistory>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an element is not an object, which ends the whole parse.
            JSONReader item = new JSONReader(array.getJSONObject(i));
            DefectHistory history = new DefectHistory();
            // Each value is copied as text without checks, and each key string matches its field
            // name; renaming a field here must keep the server key unchanged.
            history.dfId = item.getString("dfId");
            history.dfCode = item.getString("dfCode");
            history.dfFinder = item.getString("dfFinder");
            history.dfFindTime = item.getString("dfFindTime");
            history.defectGrade = item.getString("defectGrade");
            history.defectType = item.getString("defectType");
            history.defectDesc = item.getString("defectDesc");
            history.assignee = item.getString("assignee");
            history.alarmType = item.getString("alarmType");
            history.procInsName = item.getString("procInsName");
            history.procInsId = item.getString("procInsId");
            history.procInsState = item.getString("procInsState");
            history.dealContent = item.getString("dealContent");
            history.dealResult = item.getString("dealResult");
            history.dealTime = item.getString("dealTime");
            history.owner = item.getString("owner");
            history.updateTime = item.getString("updateTime");
            // The reply's order is kept; nothing is sorted or deduplicated, so repeated dfId
            // values stay separate entries.
            histories.add(history);
        }
        list = histories;
        return true;
    }

    public int getTotal() {
        return total;
    }

    public List<DefectHistory> getList() {
        return list;
    }

    /**
     * 列表中的一条缺陷; isSelect 为批量处理时界面上的勾选状态
     */
    public static class DefectHistory implements Serializable {

        /**
         * Fixed serialization version, so instances written earlier still read back while the
         * fields stay compatible.
         */
        private static final long serialVersionUID = 1L;

        /**
         * All seventeen fields start null and hold the reply's text unchanged; the setters let
         * callers edit them after parsing.
         */
        private String dfId;
        private String dfCode;
        private String dfFinder;
        private String dfFindTime;
        private String defectGrade;
        private String defectType;
        private String defectDesc;
        private String assignee;
        private String alarmType;
        private String procInsName;
        private String procInsId;
        private String procInsState;
        private String dealContent;
        private String dealResult;
        private String dealTime;
        private String owner;
        private String updateTime;

        /**
         * Not part of the reply; it is false after parsing and changes only through setIsSelect.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public String getDfId() {
            return dfId;
        }

        public void setDfId(String dfId) {
            this.dfId = dfId;
        }

        public String getDfCode() {
            return dfCode;
        }

        public void setDfCode(String dfCode) {
            this.dfCode = dfCode;
        }

        public String getDfFinder() {
            return dfFinder;
        }

        public void setDfFinder(String dfFinder) {
            this.dfFinder = dfFinder;
        }

        public String getDfFindTime() {
            return dfFindTime;
        }

        public void setDfFindTime(String dfFindTime) {
            this.dfFindTime = dfFindTime;
        }

        public String getDefectGrade() {
            return defectGrade;
        }

        public void setDefectGrade(String defectGrade) {
            this.defectGrade = defectGrade;
        }

        public String getDefectType() {
            return defectType;
        }

        public void setDefectType(String defectType) {
            this.defectType = defectType;
        }

        public String getDefectDesc() {
            return defectDesc;
        }

        public void setDefectDesc(String defectDesc) {
            this.defectDesc = defectDesc;
        }

        public String getAssignee() {
            return assignee;
        }

        public void setAssignee(String assignee) {
            this.assignee = assignee;
        }

        public String getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(String alarmType) {
            this.alarmType = alarmType;
        }

        public String getProcInsName() {
            return procInsName;
        }

        public void setProcInsName(String procInsName) {
            this.procInsName = procInsName;
        }

        public String getProcInsId() {
            return procInsId;
        }

        public void setProcInsId(String procInsId) {
            this.procInsId = procInsId;
        }

        public String getProcInsState() {
            return procInsState;
        }

        public void setProcInsState(String procInsState) {
            this.procInsState = procInsState;
        }

        public String getDealContent() {
            return dealContent;
        }

        public void setDealContent(String dealContent) {
            this.dealContent = dealContent;
        }

        public String getDealResult() {
            return dealResult;
        }

        public void setDealResult(String dealResult) {
            this.dealResult = dealResult;
        }

        public String getDealTime() {
            return dealTime;
        }

        public void setDealTime(String dealTime) {
            this.dealTime = dealTime;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
