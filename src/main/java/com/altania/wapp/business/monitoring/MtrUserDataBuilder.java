/*
 * Abstract base whose preParse checks a reply before handing it to the subclass's parseJson. A
 * null reply sets ILLEGAL_STATE_EXCEPTION. A false "success" turns data.code into a ServerRet and
 * skips parseJson. Otherwise parseJson receives the "data" object, or the whole reply when that is
 * absent. Subclasses supply parseJson and setServerRet.
 */
package com.altania.wapp.business.monitoring;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MtrUserDataBuilder implements IUserDatabuilder
{

    public static final String TAG = "MtrUserDataBuilder";

    @Override
    public void preParse(JSONObject json) throws Exception
    {
        if (json == null)
        {
            setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
            return ;
        }
        // When success is false, the error code has already been stored, so only parsing is
        // skipped.
        boolean isSuccess = parseSuccess(json);
        if (!isSuccess)
        {
            return;
        }
        JSONReader rd = new JSONReader(json);
        JSONObject jsonData;
        try
        {

            // Only a missing or non-object "data" is caught below. parseJson then gets the
            // whole reply instead, so subclasses must accept either shape.
            jsonData = rd.getJSONObject("data");

        }
        catch (Exception e)
        {
            Log.e(TAG, "mapping doesn't exist or is not a JSONObject, pass original json to subclass.", e);
            parseJson(json);
            return;
        }
        parseJson(jsonData);
    }

    /**
     * 若success字段为false，需从data对象读取错误码，并设置到ServerRet<br>
     * @param json 原始json对象
     * @return boolean
     */
    private boolean parseSuccess(JSONObject json)
        throws JSONException
    {
        // A missing "success" key throws out of preParse before any ServerRet is set.
        boolean success = json.getBoolean("success");
        Log.d(TAG, "Request AlarmStatus :" + success);
        if (success)
        {
            return true;
        }

        JSONReader rd = new JSONReader(json);
        // On failure, "data" must hold a numeric "code". A reply with code 5 is mapped through
        // ServerRet.parseString(5).
        JSONObject dataJson = rd.getJSONObject("data");
        long errorCode = dataJson.getLong("code");
        ServerRet retCode = ServerRet.parseString(errorCode);
        // Unknown codes are logged, yet INVALID_RET is still stored so the caller sees a failure.
        if (retCode == ServerRet.INVALID_RET)
        {
            Log.e(TAG, "errorCode:" + errorCode);
        }
        setServerRet(retCode);
        return false;
    }
}
