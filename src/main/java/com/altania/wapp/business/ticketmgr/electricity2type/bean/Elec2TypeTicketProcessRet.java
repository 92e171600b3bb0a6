/*
 * Reply to a ticket workflow step; parseJson accepts whatever the TicketRet base parse accepts and
 * stores nothing more, and simulation only sets the server result to OK.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.bean.TicketRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电气二种工作票表单流程信息返回
 *
 */
public class Elec2TypeTicketProcessRet extends TicketRet
{
    public Elec2TypeTicketProcessRet()
    {
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException
    {
        // The base parse result is the only thing that decides the return value.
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
