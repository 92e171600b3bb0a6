/*
 * Holds the names of devices related to a ticket as one string, produced from the reply by
 * Elec2TypeTicketObjUtil.parseRelaDevices after the base TicketRet parse succeeds.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.bean.TicketRet;
import com.altania.wapp.business.ticketmgr.electricity2type.util.Elec2TypeTicketObjUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联设备信息返回
 *
 */
public class Elec2TypeTicketRelaDevicesRet extends TicketRet
{
    /**
     * Null until the one-argument constructor, parseJson or fillSimulationData sets it.
     */
    private String deviceNameList = null;

    public Elec2TypeTicketRelaDevicesRet()
    {
    }

    public Elec2TypeTicketRelaDevicesRet(String deviceNameList)
    {
        this.deviceNameList = deviceNameList;
    }
    
    public String getDeviceNameList()
    {
		return deviceNameList;
	}

	@Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException
    {
        if (!super.parseJson(jsonObject))
        {
            return false;
        }
        deviceNameList = Elec2TypeTicketObjUtil.parseRelaDevices(jsonObject);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
    	// Simulation stores a fixed comma-separated string of two device names.
    	deviceNameList = "1#1号逆变器,1#2号逆变器";
    	setServerRet(ServerRet.OK);
        return true;
    }
}
