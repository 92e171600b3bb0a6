/*
 * Holds the result of a time-zone request. The ServerRet code is set from outside, through the
 * constructor or setServerRet. The integer time zone comes from the response JSON in parseJson, or
 * is fixed to 8 by fillSimulationData.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneRetMsg extends AuthUserDataBuilder {
    private static final String TAG = "TimeZoneRetMsg";

    public static final String KEY_RET_CODE = "retCode";
    public static final String KEY_DATA = "data";
    public static final String KEY_TIME_ZONE = "timeZone";

    public TimeZoneRetMsg() {

    }

    public TimeZoneRetMsg(ServerRet retCode) {
        mRetCode = retCode;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws JSONException {
        if (null == jsonObj) {
            Log.e(TAG, " Invalid jsonObj");
            return false;
        }
        // getInt throws JSONException when the key is absent or not numeric; the exception reaches
        // the caller and timeZone keeps its old value. The retCode key is not read here.
        timeZone = jsonObj.getInt(KEY_TIME_ZONE);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        mRetCode = ServerRet.OK;
        timeZone = 8;
        return true;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    @Override
    public String toString() {
        return "UniformRetMsg [mRetCode=" + mRetCode + "]";
    }

    ServerRet mRetCode;

    @Override
    public synchronized void setServerRet(ServerRet serverRet) {
        this.mRetCode = serverRet;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    int timeZone;
}
