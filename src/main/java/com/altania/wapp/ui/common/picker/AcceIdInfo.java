/*
 * Parses a reply whose common fields are handled by UniformRetMsg, then reads the "data" field as
 * a string.
 */
package com.altania.wapp.ui.common.picker;

import com.altania.wapp.business.group.UniformRetMsg;

import org.json.JSONObject;

public class AcceIdInfo extends UniformRetMsg
{
    private String data;
    
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (!super.parseJson(jsonObj))
        {
            return false;
        }
        // If the base parse fails, this is never reached. A missing "data" key makes getString
        // throw, and the exception passes to the caller.
        data = jsonObj.getString("data");
        return true;
    }
    
    public String getData()
    {
        return data;
    }
}
