/*
 * Turns a paged to-do list response for this ticket type into a list of task objects plus paging
 * counters. parseJson first runs the TicketRet base parse and stops with false if that fails. It
 * then reads total, pageNo, pageSize and pageCount, and converts each element of the "list" array
 * through Elec2TypeTicketObjUtil.parseTicketTodoFromJSON. fillSimulationData skips the JSON step:
 * it fills the list with demo tasks and marks the result OK.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import android.os.Message;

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

public class Elec2TypeTicketTodoRet extends TicketRet{
	/**
	 * Stays null until the full constructor, parseJson or fillSimulationData assigns it, so the
	 * getter can return null.
	 */
	private List<Elec2TypeTicketTodoObj> mListTicketTodoRet = null;//待办列表 
	private int mTotal = 0 ;//总记录数
	private int mPageNo = 0;//当前页码
	private int mPageSize = 0;//每页记录数
	private int mPageCount = 0;//总页数
	/**
	 * Only stored and returned here; neither parsing nor simulation sets it.
	 */
	private Message mUserDefinedMessage;
	
	public Elec2TypeTicketTodoRet(){
		super();
	}
	
	public Elec2TypeTicketTodoRet(List<Elec2TypeTicketTodoObj> listTicketTodoRet,
			int total, int pageNo, int pageSize, int pageCount) {
		super();
		this.mListTicketTodoRet = listTicketTodoRet;
		this.mTotal = total;
		this.mPageNo = pageNo;
		this.mPageSize = pageSize;
		this.mPageCount = pageCount;
	}
	public List<Elec2TypeTicketTodoObj> getmListTicketTodoRet() {
		return mListTicketTodoRet;
	}
	public int getmTotal() {
		return mTotal;
	}

	public int getmPageNo() {
		return mPageNo;
	}

	public int getmPageSize() {
		return mPageSize;
	}

	public int getmPageCount() {
		return mPageCount;
	}
	
	public Message getmUserDefinedMessage() {
		return mUserDefinedMessage;
	}

	public void setmUserDefinedMessage(Message mUserDefinedMessage) {
		this.mUserDefinedMessage = mUserDefinedMessage;
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) throws JSONException {
		// When the base parse fails, the paging counters and the list keep their earlier values.
		if (false == super.parseJson(jsonObject)) {
			return false;
		}
		JSONReader jsonReader = new JSONReader(jsonObject);
		
		// The counters are taken as sent, with no check that pageCount agrees with total and
		// pageSize.
		mTotal = jsonReader.getInt("total");
		mPageNo = jsonReader.getInt("pageNo");
		mPageSize = jsonReader.getInt("pageSize");
		mPageCount = jsonReader.getInt("pageCount");
		
		// The list is filled into a new list and assigned only after the loop, so
		// mListTicketTodoRet keeps its old contents until parsing finishes.
		List<Elec2TypeTicketTodoObj> listTicketTodoRet = new ArrayList<Elec2TypeTicketTodoObj>();
		JSONArray jsonTicketList = jsonReader.getJSONArray("list");
		int ticketCount = jsonTicketList.length();
		JSONObject jsonTicket = null;
		for(int i = 0; i < ticketCount; i++){
			// Each element is parsed in its own try block, so a bad element is logged with its
			// index and skipped. For example, five elements with one malformed give four entries.
			try{
				jsonTicket = jsonTicketList.getJSONObject(i);
				listTicketTodoRet.add(Elec2TypeTicketObjUtil.parseTicketTodoFromJSON(jsonTicket));
			}catch (Exception e){
				Log.e("TicketRet", "parse occur exception ,the index is "+i, e);
			}
		}
		
		mListTicketTodoRet = listTicketTodoRet;
		return true;
	}

	@Override
	public boolean fillSimulationData(Object param) {
		// The paging counters are left unchanged, for example still 0 on a new object, and the
		// method returns true.
		mListTicketTodoRet = DemoDataBuider.createTicketTodoForDemo();
		setServerRet(ServerRet.OK);
		return true;
	}

	@Override
	public String toString() {
		// When the list is null, this branch prints "null" for the int counters as well, even
		// though they hold numbers such as 0.
		if (null != mListTicketTodoRet) {
			return "Elec2TypeTicketTodoRet{" + "mListTicketTodoRet=" + mListTicketTodoRet.toString()
					+ ", mTotal=" + mTotal + ", mPageNo=" + mPageNo + ", mPageSize=" + mPageSize 
					+ ", mPageCount=" + mPageCount + '}';
		}
		else {
			return "Elec2TypeTicketTodoRet{" + "mListTicketTodoRet=null"
					+ ", mTotal=null" + ", mPageNo=null" + ", mPageSize=null" 
					+ ", mPageCount=null}";
		}
		
	}


}
