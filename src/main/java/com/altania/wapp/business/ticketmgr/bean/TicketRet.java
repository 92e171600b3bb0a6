/*
 * Base result type for ticket server replies. It holds a ServerRet status that starts as OK, can
 * be set through the constructor or setServerRet, and is read through getmServerRet.
 */
package com.altania.wapp.business.ticketmgr.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.operation.OptUserDataBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作票服务端返还结果封装实体
 * 
 */
public class TicketRet extends OptUserDataBuilder {

	/**
	 * Also used as the log tag by subclasses such as PlantWorkerRet.
	 */
	public static final String TAG = "TicketRet";

	/**
	 * 服务器返回的错误信息
	 */
	protected ServerRet serverRet = ServerRet.OK;

	public TicketRet() {
	}

	public TicketRet(ServerRet serverRet) {
		this.serverRet = serverRet;
	}

	/**
	 * 返回服务器状态
	 * 
	 * @return
	 */
	public ServerRet getmServerRet() {
		return serverRet;
	}

	@Override
	public void setServerRet(ServerRet serverRet) {
		this.serverRet = serverRet;
	}

	/**
	 * Only resets the status to OK; subclasses add their own demo data.
	 */
	@Override
	public boolean fillSimulationData(Object reqData) {
		serverRet = ServerRet.OK;
		return true;
	}

	/**
	 * 从json中解析对象
	 * 
	 * @param jsonData
	 * @return
	 */
	@Override
	public boolean parseJson(JSONObject jsonData) throws JSONException {
		// The only check is for null, so any non-null object passes. Subclasses call this first
		// and read their own fields afterwards.
		if (null == jsonData) {
			return false;
		}
		return true;
	}
}
