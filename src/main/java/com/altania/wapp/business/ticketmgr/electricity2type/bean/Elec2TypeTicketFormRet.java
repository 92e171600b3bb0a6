/*
 * Holds the ticket form returned by the server. After the base TicketRet parse succeeds,
 * Elec2TypeTicketObjUtil builds an Elec2TypeTicketFormObj from the whole reply object; in
 * simulation mode DemoDataBuider supplies a demo form and the result is set to OK. Unlike the
 * overhaul-form result, it also has a setter so callers can replace the stored form.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.bean.TicketRet;
import com.altania.wapp.business.ticketmgr.electricity2type.util.DemoDataBuider;
import com.altania.wapp.business.ticketmgr.electricity2type.util.Elec2TypeTicketObjUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电气二种工作票Form信息返回
 *
 */
public class Elec2TypeTicketFormRet extends TicketRet
{
    /**
     * Null until set by the one-argument constructor, the setter, parseJson or fillSimulationData.
     */
    protected Elec2TypeTicketFormObj elec2TypeTicketFormObj = null;

    public Elec2TypeTicketFormRet()
    {
    }

    public Elec2TypeTicketFormRet(Elec2TypeTicketFormObj elec2TypeTicketFormObj)
    {
        this.elec2TypeTicketFormObj = elec2TypeTicketFormObj;
    }
    
    public Elec2TypeTicketFormObj getElec2TypeTicketFormObj() {
		return elec2TypeTicketFormObj;
	}

    public void setElec2TypeTicketFormObj(Elec2TypeTicketFormObj obj) {
    	this.elec2TypeTicketFormObj = obj;
    }

	@Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException
    {
        if (!super.parseJson(jsonObject))
        {
            // A failed base parse keeps whatever form object was stored before.
            return false;
        }
        // The whole reply object is passed to the parser, not a nested field.
        elec2TypeTicketFormObj = Elec2TypeTicketObjUtil.parseTicketFormFromJSON(jsonObject);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
    	elec2TypeTicketFormObj = DemoDataBuider.createTicketFormForDemo();
    	setServerRet(ServerRet.OK);
        return true;
    }
}
