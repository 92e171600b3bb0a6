package com.altania.wapp.business.operation;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reply that keeps only the common retCode and updataTime plus the raw JSON text for display.
 */
public class InefficientAlarmNum extends OptRetMsgHead {

    /**
     * json string for debug and display
     */
    private String mString;

    /* (non-Javadoc)
     * @see com.altania.wapp.business.operation.OptRetMsgHead#parseJson(org.json.JSONObject)
     */
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // If the base parse fails, the JSON text is not kept and toString stays null.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // current for debug
        mString = jsonObj.toString();
        return true;
    }

    /* (非 Javadoc)
     * <p>Title: toString</p>
     * @see com.altania.wapp.business.operation.OptRetMsgHead#toString()
     */
    @Override
    public String toString() {
        // Null until parseJson has succeeded once.
        return mString;
    }

    /* (non-Javadoc)
     * @see com.altania.wapp.business.operation.OptRetMsgHead#addRequestValues(java.util.Map)
     */
    @Override
    public boolean addRequestValues(Map<String, String> valueMap) {
        // Adds no parameters, so the request carries only what the caller put in the map.
        return false;
    }

}
