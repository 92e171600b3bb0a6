/*
 * Holds the result of a log upload request as a ServerRet code. The code is read from the
 * "retCode" field of the JSON reply. It can also be set directly or filled with ServerRet.OK for
 * simulated requests. With the no-arg constructor the code stays null until one of these runs.
 */
package com.altania.wapp.platform.logmgr;

import com.altania.wapp.business.common.ServerRet;

import org.json.JSONObject;

/**
 * app log record upload recv json
 *
 */

public class LogUpLoadRetMsg extends UpLoadLogDataBulider {
    /**
     * 类标签
     */
    public static final String TAG = "LogUpLoadRetMsg";

    private ServerRet mRetCode;

    /**
     * 带参构造函数
     * @param retCode ret code
     */
    public LogUpLoadRetMsg(ServerRet retCode) {
        this.mRetCode = retCode;
    }

    /**
     * 默认构造函数
     */
    public LogUpLoadRetMsg() {
        super();
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {

        // A null object is rejected with false before any field is read.
        if (jsonObj == null) {
            Log.e(TAG, " Invalid jsonObj");
            return false;
        }

        // org.json getLong throws JSONException when "retCode" is missing or not numeric, and the
        // exception leaves the method through its throws clause.
        long tempRet = jsonObj.getLong("retCode");
        mRetCode = ServerRet.parseString(tempRet);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object request) {
        mRetCode = ServerRet.OK;
        return true;
    }

    @Override
    public void setServerRet(ServerRet ret) {
        mRetCode = ret;
    }

    /**
     * return the Ret code
     * @return ret code
     */
    public ServerRet getRetCode() {
        return this.mRetCode;
    }

    @Override
    public String toString() {
        return "LogUpLoadRetMsg [mRetCode=" + mRetCode + "]";
    }
}
