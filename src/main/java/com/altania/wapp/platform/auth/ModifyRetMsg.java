/*
 * Reads the reply to a password change. parseJson reads the return code, and only for OK does it
 * read the new token and pass it to the AuthMgr singleton. fillSimulationData does the same with a
 * fixed token. The constructor and setServerRet set values without touching AuthMgr.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类封装修改密码后的结果
 */
public class ModifyRetMsg extends AuthUserDataBuilder {
	// Simple Log TAG
	public static final String TAG = "ModifyRetMsg";

	ServerRet mRetCode;

	/**
	 * sso用户身份识别字
	 */
	String mSSOToken = null;

	/**
	 * sso用户身份识别字的KEY
	 */
	public static final String KEY_SSOTOKEN = "token";

	public ModifyRetMsg() {
		super();
	}

	/**
	 * Sets the code and token directly; unlike parseJson, it does not hand the token to AuthMgr.
	 */
	public ModifyRetMsg(ServerRet retCode, String mSSOToken) {
        mRetCode = retCode;
        this.mSSOToken = mSSOToken;
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			Log.e(TAG, " Invalid jsonObj");
			return false;
		}
		mRetCode = ServerRet.parseString(jsonObject.getLong("retCode"));
		// Any non-OK code still returns true, and mSSOToken keeps its earlier value, which is null
		// for a new object.
		if (mRetCode != ServerRet.OK) {
			return true;
		}
		mSSOToken = jsonObject.getString(KEY_SSOTOKEN);
		// AuthMgr gets the token returned with the password change, so later requests use it.
		AuthMgr.getInstance().setSSOToken(mSSOToken);

		return true;
	}

	@Override
	public boolean fillSimulationData(Object requestObj) {
		// Simulation reports success and sets the token.
		mRetCode = ServerRet.OK;
		mSSOToken = "RV102BCDV";
		// Like the OK path of parseJson, simulation writes its token to AuthMgr.
		AuthMgr.getInstance().setSSOToken(mSSOToken);
		return true;
	}

	@Override
	public void setServerRet(ServerRet retCode) {
		mRetCode = retCode;
	}

	public ServerRet getRetCode() {
		return mRetCode;
	}


	@Override
	public String toString() {
		return "ModifyRetMsg [mRetCode=" + mRetCode + ", mSSOToken="
				+ mSSOToken + "]";
	}
}
