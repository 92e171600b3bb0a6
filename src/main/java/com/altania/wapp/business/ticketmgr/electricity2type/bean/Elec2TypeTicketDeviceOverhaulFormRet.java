/*
 * Holds the device-overhaul form returned by the server. Once the base TicketRet parse succeeds,
 * parseJson hands the whole reply object to Elec2TypeTicketObjUtil, which builds the form object.
 * In simulation mode DemoDataBuider supplies a demo form and the server result is set to OK. The
 * getter returns whatever the last parse, simulation or constructor stored.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.bean.TicketRet;
import com.altania.wapp.business.ticketmgr.electricity2type.util.DemoDataBuider;
import com.altania.wapp.business.ticketmgr.electricity2type.util.Elec2TypeTicketObjUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电气二种工作票设备检修Form信息返回
 *
 */
public class Elec2TypeTicketDeviceOverhaulFormRet extends TicketRet
{
    /**
     * Null until the one-argument constructor, a successful parseJson or fillSimulationData sets
     * it.
     */
    protected Elec2TypeTicketDeviceOverhaulFormObj tickDeviceOverhaulForm = null;

    public Elec2TypeTicketDeviceOverhaulFormRet()
    {
    }

    public Elec2TypeTicketDeviceOverhaulFormRet(Elec2TypeTicketDeviceOverhaulFormObj deviceOverhaulForm)
    {
        this.tickDeviceOverhaulForm = deviceOverhaulForm;
    }
    
    public Elec2TypeTicketDeviceOverhaulFormObj getTickDeviceOverhaulForm()
    {
		return tickDeviceOverhaulForm;
	}

	@Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException
    {
        if (!super.parseJson(jsonObject))
        {
            // Returning here leaves any earlier form object in place.
            return false;
        }
        // The whole reply object is passed, not a nested field.
        tickDeviceOverhaulForm = Elec2TypeTicketObjUtil.parseDeviceOverhaulFromJSON(jsonObject);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
    	tickDeviceOverhaulForm = DemoDataBuider.createDeviceOverhaulForDemo();
    	setServerRet(ServerRet.OK);
        return true;
    }
}
