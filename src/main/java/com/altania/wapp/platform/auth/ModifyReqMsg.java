/*
 * Holds the parameters of a password change request: the server URL, the login token, the user
 * name, and the new and old passwords. isFieldValid runs the parent's check and then tests each
 * value for null or empty in a fixed order. It stops at the first failure and logs it. The getters
 * expose the values to whatever builds the outgoing request.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.platform.logmgr.Log;

/**
 * 此类封装修改密码请求参数
 */
public class ModifyReqMsg extends UniformReqMsg {
	// Simple Log TAG
	private static final String TAG = "LogoutReqMsg";

	/**
	 * 登录成功后返回的ticket
	 */
	String mSSOTOKEN = null;

	/**
	 * 重置密码的用户名
	 */
	String mUserName = null;

	/**
	 * 新密码
	 */
	String mNewPassword = null;

	/**
	 * 旧密码
	 */
	String mOldPassword = null;

	/**
	 * 构造函数
	 * 
	 * @param mSvrUrl
	 *            服务器地址
	 * @param mSSOTOKEN
	 *            登录成功后返回的ticket
	 * @param mUserName
	 *            用户名
	 * @param mNewPassword
	 *            新密码
	 * @param mOldPassword
	 *            旧密码
	 */
	public ModifyReqMsg(String mSvrUrl, String mSSOTOKEN, String mUserName,
			String mNewPassword, String mOldPassword) {
		// Fields are assigned as given, with no trimming or checks; validation waits for
		// isFieldValid.
		super(mSvrUrl);
		this.mSSOTOKEN = mSSOTOKEN;
		this.mUserName = mUserName;
		this.mNewPassword = mNewPassword;
		this.mOldPassword = mOldPassword;
	}

	@Override
	public boolean isFieldValid() {
		// The checks run in order: parent, token, user name, new password, old password. Only the
		// first failing field is reported, so fixing one may reveal the next.
		if (super.isFieldValid() == false) {
			return false;
		}
		if ((mSSOTOKEN == null) || "".equals(mSSOTOKEN)) {
			// Log lines from this class appear under the tag "LogoutReqMsg", which matters when
			// filtering logs.
			Log.e(TAG, "Invalid mSSOTOKEN");
			return false;
		}
		if ((mUserName == null) || "".equals(mUserName)) {
			Log.e(TAG, "Invalid mUserName");
			return false;
		}
		if ((mNewPassword == null) || "".equals(mNewPassword)) {
			Log.e(TAG, "Invalid mNewPassword");
			return false;
		}
		if ((mOldPassword == null) || "".equals(mOldPassword)) {
			Log.e(TAG, "Invalid mOldPassword");
			return false;
		}

		return true;
	}

	public String getSSOToken() {
		return mSSOTOKEN;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getNewPassword() {
		return mNewPassword;
	}

	public String getOldPassword() {
		return mOldPassword;
	}

	@Override
	public String toString() {
		return "ModifyReqMsg [mSSOTOKEN=" + mSSOTOKEN + ", mUserName="
				+ mUserName + ", mNewPassword=" + mNewPassword
				+ ", mOldPassword=" + mOldPassword + ", mSvrUrl=" + mSvrUrl
				+ "]";
	}
}
