/*
 * Holds the update time returned by the blueprint update-time request, along with a return code
 * stored through setServerRet or by simulation.
 */
package com.altania.wapp.business.asset;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.json.JsonParser;

import org.json.JSONObject;

public class AssetUpdatetimeInfo extends MtrUserDataBuilder {
    private long updataTime;
    ServerRet mRetCode;

    @Override
    public boolean parseJson(JSONObject jsonObject) throws Exception {
        if (null == jsonObject) {
            return false;
        }
        // JsonParser maps the whole reply into a new AssetUpdatetimeInfo, and only its updataTime
        // is copied across, not its mRetCode. A null JSON object returns false without touching
        // the return code, while a failed mapping records ILLEGAL_STATE_EXCEPTION.
        AssetUpdatetimeInfo resultData = JsonParser.fromJson(jsonObject.toString(), AssetUpdatetimeInfo.class);
        if (null == resultData) {
            setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
            return false;
        }

        updataTime = resultData.updataTime;
        return true;
    }

    @Override
    public boolean fillSimulationData(Object data) {
        updataTime = System.currentTimeMillis();
        mRetCode = ServerRet.OK;
        return true;
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        mRetCode = retCode;
    }

    public long getUpdateTime() {
        return updataTime;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    @Override
    public String toString() {
        return "AssetUpdatetimeInfo [updateTime=" + updataTime + ", mRetCode=" + mRetCode + "]";
    }

}
