/*
 * Result builder for location uploads whose overrides do nothing. parseJson and fillSimulationData
 * both always return false, and setServerRet discards the code it is given.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;

import org.json.JSONObject;

public class LocationUploadRetMsg extends AuthUserDataBuilder {
    @Override
    public boolean parseJson(JSONObject JsonBuf) throws Exception {
        return false;
    }
    @Override
    public boolean fillSimulationData(Object requestObj) {
        return false;
    }
    @Override
    public void setServerRet(ServerRet retCode)
    {

    }
}
