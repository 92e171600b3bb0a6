/*
 * Result of posting a device-overhaul form: it reads nothing beyond TicketRet, so parseJson only
 * reports whether the base parse succeeded, and simulation just marks the server result OK.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.bean.TicketRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电气二种工作票设备检修Form表单提交信息返回
 *
 */
public class Elec2TypeTicketDeviceOverhaulFormPostRet extends TicketRet
{
    public Elec2TypeTicketDeviceOverhaulFormPostRet()
    {
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException
    {
        // A failed base parse is passed back as false; otherwise the reply is accepted as is.
        if (!super.parseJson(jsonObject))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
    	setServerRet(ServerRet.OK);
        return true;
    }
}
