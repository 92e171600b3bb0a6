/*
 * Parses a push server address, port, return code and message from a response JSON. getIp replaces
 * a loopback address with a value kept in LocalData, so reading the IP can change the stored
 * field.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.util.LocalData;

import org.json.JSONObject;

public class XmppIpRetMsg extends AuthUserDataBuilder {

	public static final String MESSAGE = "message";
	public static final String XMPPPORT = "pushServerPort";
	public static final String XMPPIP = "pushServerIP";
	public static final String RETCODE = "retCode";

	private String mIp;

	private long mPort;

	private String mRetCode;

	private String mMessage;

	@Override
	public void setServerRet(ServerRet serverRet) {
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		if (null == jsonObject) {
			return false;
		}

		// All four keys are required. A missing one returns false, while fields read before it
		// keep their new values.
		try {
			mIp = jsonObject.getString(XMPPIP);
			mPort = jsonObject.getLong(XMPPPORT);
			mRetCode = jsonObject.getString(RETCODE);
			mMessage = jsonObject.getString(MESSAGE);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean fillSimulationData(Object requestObj) {
		mIp = "127.0.0.1";
		mPort = 5222;
		mRetCode = "000";
		mMessage = "test";
		return true;
	}

	public String getIp() {
		if(mIp.equals("localhost") || mIp.equals("127.0.0.1")){
			mIp = LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
		}
		return mIp;
	}

	public void setIp(String ip) {
		mIp = ip;
	}

	public long getPort() {
		return mPort;
	}

	public void setPort(long port) {
		mPort = port;

	}

	public String getRetCode() {
		return mRetCode;
	}

	public void setRetCode(String retCode) {
		mRetCode = retCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

}
