/*
 * Parses a reply through UniformRetMsg, then keeps the first string of its "params" array as the
 * person.
 */
package com.altania.wapp.ui.common.picker;

import com.google.gson.reflect.TypeToken;
import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPersonInfo extends UniformRetMsg
{
    private String person;
    
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (!super.parseJson(jsonObj))
        {
            return false;
        }
        // The "params" array is read from the inherited preJsonObject, not from the jsonObj
        // argument.
        JSONArray jsonArray = preJsonObject.getJSONArray("params");
        List<String> userInfoList = CommonGsonStore.instance.gson.fromJson(jsonArray.toString(),  new TypeToken<List<String>>(){}.getType());
        
        // A null or empty list leaves person unchanged, yet the parse still reports success.
        if (userInfoList != null && userInfoList.size() > 0)
        {
            person = userInfoList.get(0);
        }
        
        return true;
    }
    
    public String getPerson()
    {
        return person;
    }
    
}
