/*
 * Holds the result of a device-register PUT and keeps only a return code, which setServerRet sets
 * or simulation sets to OK.
 */
package com.altania.wapp.business.asset;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegisterRet extends MtrUserDataBuilder {
    ServerRet mRetCode;

    @Override
    public boolean fillSimulationData(Object data) {
        this.mRetCode = ServerRet.OK;
        return true;
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        this.mRetCode = retCode;
    }

    public ServerRet getRetCode() {
        return this.mRetCode;
    }

    @Override
    public String toString() {
        return "DeviceRegisterRet [mRetCode=" + mRetCode + "]";
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException {
        return true;
    }
}
