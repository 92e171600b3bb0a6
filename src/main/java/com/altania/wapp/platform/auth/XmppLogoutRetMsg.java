/*
 * Reads the return code and message of a logout response from JSON, with fixed values for
 * simulation. The ServerRet setter does nothing, so the status is available only as the raw
 * retCode string.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;

import org.json.JSONObject;

public class XmppLogoutRetMsg extends AuthUserDataBuilder {

	public static final String MESSAGE = "message";

	private String mRetCode;

	private String mMessage;

	@Override
	public void setServerRet(ServerRet serverRet) {
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) throws Exception {
		if (null == jsonObject) {
			return false;
		}

		try {
			mRetCode = jsonObject.getString("retCode");
			mMessage = jsonObject.getString("message");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean fillSimulationData(Object requestObj) {
		mRetCode = "000";
		mMessage = "ok";
		return true;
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

	@Override
	public String toString() {
		return "XmppLogoutRetMsg [mRetCode=" + mRetCode + ", mMessage=" + mMessage + "]";
	}


}
