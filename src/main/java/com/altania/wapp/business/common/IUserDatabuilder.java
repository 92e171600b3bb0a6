package com.altania.wapp.business.common;

import org.json.JSONObject;

/**
 * A reply object that NetRequest fills: preParse gets the whole JSON reply and decides which
 * object parseJson sees; fillSimulationData fills it in demo mode; setServerRet records the result.
 */
public interface IUserDatabuilder
{
    void preParse(JSONObject json) throws Exception;

    boolean parseJson(JSONObject json) throws Exception;

    boolean fillSimulationData(Object requestObj);

    void setServerRet(ServerRet serverRet);
}
