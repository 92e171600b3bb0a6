/*
 * Collects five optional text filters for the defect list and turns them into JSON through
 * toJsonFormat. The getters and setters store values unchanged and perform no validation.
 */
package com.altania.wapp.business.defect.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缺陷列表的查询条件, 随请求以 "query" 对象发送
 */
public class DefectHistoryQuery {
    /**
     * All start null, which toJsonFormat treats as absent; an empty string, by contrast, is still
     * written.
     */
    private String defectGradeQueryInfo;
    private String procInsState;
    private String defectStatusQueryInfo;
    private String dfFindTimeStart;
    private String dfFindTimeEnd;

    public String getDefectGradeQueryInfo() {
        return defectGradeQueryInfo;
    }

    public void setDefectGradeQueryInfo(String defectGradeQueryInfo) {
        this.defectGradeQueryInfo = defectGradeQueryInfo;
    }

    public String getProcInsState() {
        return procInsState;
    }

    public void setProcInsState(String procInsState) {
        this.procInsState = procInsState;
    }

    public String getDefectStatusQueryInfo() {
        return defectStatusQueryInfo;
    }

    public void setDefectStatusQueryInfo(String defectStatusQueryInfo) {
        this.defectStatusQueryInfo = defectStatusQueryInfo;
    }

    public String getDfFindTimeStart() {
        return dfFindTimeStart;
    }

    public void setDfFindTimeStart(String dfFindTimeStart) {
        this.dfFindTimeStart = dfFindTimeStart;
    }

    public String getDfFindTimeEnd() {
        return dfFindTimeEnd;
    }

    public void setDfFindTimeEnd(String dfFindTimeEnd) {
        this.dfFindTimeEnd = dfFindTimeEnd;
    }

    /**
     * 查询条件的 JSON 文本; 未设置的条件不出现
     */
    public String toJsonFormat() {
        JSONObject object = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing a JSON null.
            object.put("defectGradeQueryInfo", defectGradeQueryInfo);
            object.put("procInsState", procInsState);
            object.put("defectStatusQueryInfo", defectStatusQueryInfo);
            object.put("dfFindTimeStart", dfFindTimeStart);
            object.put("dfFindTimeEnd", dfFindTimeEnd);
        } catch (JSONException e) {
            // Reached only through a JSONException from put; the caller then gets an empty object,
            // as if no condition were set.
            return "{}";
        }
        return object.toString();
    }
}
