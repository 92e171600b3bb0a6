/*
 * Parses a paged list of completed tasks. After the TicketRet base parse succeeds, parseJson reads
 * the paging numbers and turns each element of the list array into an Elec2TypeTicketDoneObj
 * through Elec2TypeTicketObjUtil. Elements that fail to parse are logged and dropped rather than
 * failing the whole reply. In simulation mode DemoDataBuider supplies the list and the paging
 * fields are not touched.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.bean.TicketRet;
import com.altania.wapp.business.ticketmgr.electricity2type.util.DemoDataBuider;
import com.altania.wapp.business.ticketmgr.electricity2type.util.Elec2TypeTicketObjUtil;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电气二种工作票已办任务信息返回
 *
 */
public class Elec2TypeTicketDoneRet extends TicketRet
{
    /**
     * Null until the five-argument constructor, parseJson or fillSimulationData sets it.
     */
    private List<Elec2TypeTicketDoneObj> mListTicketDoneRet = null;

    private int mTotal = 0;
    
    private int mPageNo = 0;

    private int mPageSize = 0;
    
    private int mPageCount = 0;

    public Elec2TypeTicketDoneRet()
    {
    }

    public Elec2TypeTicketDoneRet(List<Elec2TypeTicketDoneObj> lst,
            int total,
            int pageNo,
            int pageSize,
            int pageCount)
    {
        this.mListTicketDoneRet = lst;
        this.mTotal = total;
        this.mPageNo = pageNo;
        this.mPageSize = pageSize;
        this.mPageCount = pageCount;
    }

    public List<Elec2TypeTicketDoneObj> getmListTicketDoneRet()
    {
        return mListTicketDoneRet;
    }

    public int getmTotal()
    {
        return mTotal;
    }

    public int getmPageNo()
    {
        return mPageNo;
    }

    public int getmPageSize()
    {
        return mPageSize;
    }

    public int getmPageCount()
    {
        return mPageCount;
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException
    {
        if (!super.parseJson(jsonObject))
        {
            return false;
        }
           
        JSONReader jsonReader = new JSONReader(jsonObject);

        // Paging values are stored as the server sends them; none is checked against the others or
        // against the list length.
        mTotal = jsonReader.getInt("total");
        mPageNo = jsonReader.getInt("pageNo");
        mPageSize = jsonReader.getInt("pageSize");
        mPageCount = jsonReader.getInt("pageCount");
        
        List<Elec2TypeTicketDoneObj> lst = new ArrayList<Elec2TypeTicketDoneObj>();

        JSONArray jsonTicketList = jsonReader.getJSONArray("list");
        int ticketCount = jsonTicketList.length();
        for (int i = 0; i < ticketCount; ++i)
        {
            // One malformed element is logged with its index and skipped; e.g. if element 2 of 5
            // throws, the list holds 4 entries while mTotal still reports the server's count.
            try
            {
                Elec2TypeTicketDoneObj ticked = Elec2TypeTicketObjUtil
                        .parseTicketDoneFromJSON(jsonTicketList.getJSONObject(i));
                lst.add(ticked);
            }
            catch (Exception e)
            {
                Log.e("TicketRet", "parse occur exception ,the index is " + i, e);
            }
        }

        // Assigned only after the loop, so the field never holds a partly built list.
        mListTicketDoneRet = lst;
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
    	// Only the list is replaced; mTotal, mPageNo, mPageSize and mPageCount keep their values,
    	// zero on a fresh object.
    	mListTicketDoneRet = DemoDataBuider.createTicketDoneForDemo();
    	setServerRet(ServerRet.OK);
        return true;
    }
}
