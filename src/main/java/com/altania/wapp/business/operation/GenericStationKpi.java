/*
 * Collects the "listValue" array inside the response's "data" object as text, one JSON item per
 * line, and returns that text from toString; no request fields are added.
 */
package com.altania.wapp.business.operation;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericStationKpi extends OptRetMsgHead {

    private String mString = "";

    @Override
    public boolean parseJson(JSONObject jSONObject) throws Exception {
        if (!super.parseJson(jSONObject)) {
            return false;
        }

        JSONObject data=jSONObject.getJSONObject("data");

        JSONArray ja = data.getJSONArray("listValue");
        for (int i = 0; i < ja.length(); i++) {
            JSONObject item = ja.getJSONObject(i);
            // mString is never cleared, so parsing twice appends the second list after the first.
            mString += item.toString() + "\r\n";
        }
        return true;
    }

    @Override
    public String toString() {
        return mString;
    }

    @Override
    public boolean addRequestValues(Map<String, String> fields) {
        return false;
    }

}
