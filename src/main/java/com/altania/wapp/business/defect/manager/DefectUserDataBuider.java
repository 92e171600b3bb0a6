package com.altania.wapp.business.defect.manager;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**  
 *   
 * user data builder for defect requests. <br>
 * all customized business request message from user, should extends this class. <br>
 * subclass must override data parsing method {@link #parseJson(JSONObject)}, <br>
 * then save those data to a Java class in which providing data retrieve API(getter...). <br>
 */
public abstract class DefectUserDataBuider implements IUserDatabuilder {
    private static final String TAG = "UserDataBuilder";

    public DefectUserDataBuider() {
        // nothing to do
    }

    /*
    *  pre parsing request result from server.
    *  sets the server result from "success", then passes the "data" content to {@code parseJson},
    *  falling back to the original JSONObject when "data" can't be read.
    */
    @Override
    public void preParse(JSONObject jsonObj) throws Exception {

        // For null input the result is ILLEGAL_STATE_EXCEPTION and parseJson is not called.
        if (jsonObj == null) {
            setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
            return;
        }

        if (!parseSuccess(jsonObj))
            return;
        
        JSONReader reader = new JSONReader(jsonObj);

        // The server result is set before parseJson runs. Only the text "true" under "success"
        // gives OK; any other value gives INVALID_RET.
        settingServerRet(jsonObj);

        String key = "data";
        JSONObject data;
        try {
            // An empty "data" object falls through to reading "data" as an array, which is wrapped
            // under a new "data" key.
            if (reader.getJSONObject(key).length() != 0) {
                data = reader.getJSONObject(key);
            } else {
                JSONObject objData = new JSONObject();
                objData.put("data", reader.getJSONArray(key));
                data = objData;
            }
        } catch (Exception e) {
            // The catch covers only reading "data"; exceptions thrown by parseJson reach the caller.
            Log.e(TAG, "mapping doesn't exist or is not a JSONObject, pass original json to subclass.", e);
            data = jsonObj;
        }
        parseJson(data);

    }

    private void settingServerRet(JSONObject jsonObj) {
        String key1 = "success";
        JSONReader reader1 = new JSONReader(jsonObj);
        if("true".equals(reader1.getString(key1))){
            setServerRet(ServerRet.OK);
        }else{
            setServerRet(ServerRet.INVALID_RET);    
        }
        
    }
    
    private boolean parseSuccess(JSONObject jsonObj) throws Exception {
        if(jsonObj == null){
            return false;
        }else{
            return true;
        }
    }

}
