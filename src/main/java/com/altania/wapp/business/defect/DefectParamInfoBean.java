/*
 * Reads a single "paramValue" string from a server reply once the base parse succeeds.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class DefectParamInfoBean extends DefectRetMsg {
    private String paramValue;
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader defectParamInfo = new JSONReader(jsonObj);
        setParamValue(defectParamInfo.getString("paramValue"));
        // Runs the base parse a second time and returns its result. On the same object it re-reads
        // success and update time, so the outcome matches the first call.
        return super.parseJson(jsonObj);
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public DefectParamInfoBean() {
    }
}
