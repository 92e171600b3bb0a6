package com.altania.wapp.business.jingyuntonggroup;

import com.altania.wapp.business.group.UniformRetMsg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个性化数据：the value of each field named in the request's fieldName, read from "data" as text:<br>
 * {"data":{"monthPower":"1234.5", "stationStateCapacity1":"12.5,在运", ...}}<br>
 * Fields the app has no name for come as "value,name"; numbers are kept as their JSON text.
 */
public class CustomizedInfo extends UniformRetMsg {
    private final Map<String, String> customizedInfoMap = new HashMap<String, String>();

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONObject data = jsonObj.getJSONObject("data");
        customizedInfoMap.clear();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            customizedInfoMap.put(key, data.isNull(key) ? "" : data.get(key).toString());
        }
        return true;
    }

    public Map<String, String> getCustomizedInfoMap() {
        return customizedInfoMap;
    }

    /**
     * The same fields with empty values, for showing the grid without data.
     */
    public Map<String, String> getCustomizedInfoNullMap() {
        Map<String, String> nullMap = new HashMap<String, String>();
        for (String key : customizedInfoMap.keySet()) {
            nullMap.put(key, "");
        }
        return nullMap;
    }

    @Override
    public String toString() {
        return "CustomizedInfo [customizedInfoMap=" + customizedInfoMap + "]";
    }
}
