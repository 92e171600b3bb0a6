/*
 * Implements the MtrUserDataBuilder hooks as no-ops: both parse methods return false without
 * reading their input, and setServerRet discards the code it receives.
 */
package com.altania.wapp.business.plant;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;

import org.json.JSONObject;

/**
 * 电站基础信息
 */
public class PlantBaseInfo extends MtrUserDataBuilder
{
    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        return false;
    }

    @Override
    public boolean fillSimulationData(Object context)
    {
        return false;
    }

    @Override
    public void setServerRet(ServerRet ret)
    {
    }
}
