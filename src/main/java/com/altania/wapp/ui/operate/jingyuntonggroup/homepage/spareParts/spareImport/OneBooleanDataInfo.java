/*
 * Parses a server reply whose "data" field is normally a boolean but may be a string. After the
 * parent parse succeeds, success is read first and then data. When data is not a boolean, isData
 * stays false and the raw value is kept in dataString.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

import com.altania.wapp.business.group.UniformRetMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class OneBooleanDataInfo extends UniformRetMsg {
    /**
     * success : true
     * data : true
     */


    private boolean success;
    /**
     * Starts as false, so callers see false whenever data came back as a non-boolean string.
     */
    private boolean data = false;
    private String dataString;
    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // 父类处理
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // getBoolean throws if success is missing or not a boolean, and that exception leaves the
        // method.
        setSuccess(jsonObj.getBoolean("success"));
        try {
            setData(jsonObj.getBoolean("data"));
        }catch (JSONException e){
            e.printStackTrace();
            setDataString(jsonObj.getString("data"));
        }

        return true;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }
}
