/*
 * Reads the server's logout reply, which carries only a return code. The code can come from
 * parseJson, the constructor, setServerRet or fillSimulationData, and getRetCode exposes it.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类封装注销后的结果
 */
public class LogoutRetMsg extends AuthUserDataBuilder {
    // Simple Log TAG
    private static final String TAG = "LogoutRetMsg";
    ServerRet mRetCode;

    public LogoutRetMsg() {
        super();
    }

    /**
     * Sets the result directly without parsing, e.g. new LogoutRetMsg(ServerRet.OK) reports
     * success at once.
     */
    public LogoutRetMsg(ServerRet retCode) {
        super();
        this.mRetCode = retCode;
    }

    public static final String KEY_RET_CODE = "retCode";

    @Override
    public boolean parseJson(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            Log.e(TAG, " Invalid jsonObj");
            return false;
        }

        // A missing retCode makes getLong throw JSONException to the caller; a null object instead
        // returns false with a log line.
        mRetCode = ServerRet.parseString(jsonObj.getLong(KEY_RET_CODE));
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {

        // Simulation always reports OK and ignores requestObj.
        mRetCode = ServerRet.OK;

        return true;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    @Override
    public String toString() {
        return "UniformRetMsg [mRetCode=" + mRetCode + "]";
    }

    @Override
    public synchronized void setServerRet(ServerRet retCode) {
        this.mRetCode = retCode;
    }
}
