/*
 * Parses a reply whose data holds one numeric series per requested field, keeping only the fields
 * named through setFiledName. setFiledName must run before parseJson, which checks the envelope,
 * then clears values and fills it in the order of the names. toString prints one name=[...] line
 * for each field.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 集团统一指标：the series of each requested field (GroupUnitedKpiType names, comma separated in
 * filedName), read from "data":<br>
 * {"data":{"&lt;field&gt;":[double], ...}}<br>
 * A requested field the reply lacks is left out.
 */
public class GroupUnification extends UniformRetMsg {
    private String filedName;
    /**
     * LinkedHashMap keeps the order of filedName; for example, "b, a" gives b's line first.
     */
    private final Map<String, double[]> values = new LinkedHashMap<String, double[]>();

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(data);
        // Cleared only after the envelope check passes, so a refused reply leaves the earlier
        // series in place.
        values.clear();
        if (filedName != null) {
            for (String field : filedName.split(",")) {
                // trim lets the names be separated by ", " as well as by ",".
                String key = field.trim();
                if (data.has(key)) {
                    values.put(key, reader.getDoubleValues(key));
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, double[]> entry : values.entrySet()) {
            sb.append(entry.getKey()).append('=').append(Arrays.toString(entry.getValue())).append("\r\n");
        }
        return sb.toString();
    }
}
