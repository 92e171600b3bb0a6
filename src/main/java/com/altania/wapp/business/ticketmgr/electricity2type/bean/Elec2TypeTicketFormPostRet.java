/*
 * Result of posting a ticket form; it carries nothing beyond TicketRet, so parseJson only reports
 * the base parse outcome and simulation marks the result OK.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.bean.TicketRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电气二种工作票表单提交信息返回
 *
 */
public class Elec2TypeTicketFormPostRet extends TicketRet
{
    public Elec2TypeTicketFormPostRet()
    {
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException
    {
        if (!super.parseJson(jsonObject))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
    	// No demo payload is filled because the reply has no fields of its own.
    	setServerRet(ServerRet.OK);
        return true;
    }
}
