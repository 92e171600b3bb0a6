/*
 * Reports which workflow step a ticket is at. After the base TicketRet parse, the reply's url
 * string is matched against the Elec2TypeTicketProcessTypeEnum descriptions, so those descriptions
 * must equal the strings the server sends. In simulation mode the step comes from DemoDataBuider.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.bean.TicketRet;
import com.altania.wapp.business.ticketmgr.electricity2type.util.DemoDataBuider;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电气二种工作票表单流程信息返回
 *
 */
public class Elec2TypeTicketProcessTypeRet extends TicketRet
{
	/**
	 * Starts as UNDEFINE rather than null, so callers can compare it before any parse without a
	 * null check.
	 */
	private Elec2TypeTicketProcessTypeEnum ticketProcessTypeEnum = Elec2TypeTicketProcessTypeEnum.UNDEFINE;
	
    public Elec2TypeTicketProcessTypeRet()
    {
    }

    public Elec2TypeTicketProcessTypeRet(Elec2TypeTicketProcessTypeEnum ticketProcessTypeEnum)
    {
    	this.ticketProcessTypeEnum = ticketProcessTypeEnum;
    }

    public Elec2TypeTicketProcessTypeEnum getElec2TypeTicketProcessTypeEnum(){
    	return ticketProcessTypeEnum;
    }

	@Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException
    {
        if (!super.parseJson(jsonObject))
        {
            return false;
        }
        JSONReader jsonReader = new JSONReader(jsonObject);
        // An unknown url value gives UNDEFINE instead of failing the parse; e.g.
        // "workTicketTwoWrite" gives WRITE.
        ticketProcessTypeEnum = Elec2TypeTicketProcessTypeEnum.getElec2TypeTicketProcessTypeEnum(jsonReader.getString("url"));
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
    	ticketProcessTypeEnum = DemoDataBuider.createTicketPhaseForDemo();
    	setServerRet(ServerRet.OK);
        return true;
    }
}
