/*
 * Holds the parameters of a push registration: the server URL, user name, push token, terminal
 * type and language. The values come from the constructor or from setters. isFieldValid runs the
 * parent's check and then rejects any of the four that is null or empty. It logs the failing
 * field.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.platform.logmgr.Log;

/**
 * 此类封装推送注册请求参数
 */
public class PushRegisterReqMsg extends UniformReqMsg {


	/**
	 * The defaults are the four-character text "null", not null references. A default-built
	 * instance therefore passes the four null/empty checks below even though nothing real was set.
	 */
	String userName = "null";
	String pushToken = "null";
	String terminalType = "null";
	String language = "null";


	/**
	 * This constructor leaves the URL to the parent's default and the four fields at "null".
	 * Callers are expected to fill them through the setters.
	 */
	public PushRegisterReqMsg() {
		super();
	}

	/**
	 * 构造函数
	 *
	 * @param url
	 *            服务器地址
	 * @param username
	 *            用户名
	 * @param pushToken
	 *            推送token
	 * @param terminalType
	 *            终端类型
	 * @param language
	 *            终端语言
	 */
	public PushRegisterReqMsg(String url, String username,
                              String pushToken, String terminalType, String language) {
		super(url);
		this.userName = username;
		this.pushToken = pushToken;
		this.terminalType = terminalType;
		this.language = language;
	}

	@Override
	public boolean isFieldValid() {
		if (super.isFieldValid() == false) {
			return false;
		}
		if ((userName == null) || "".equals(userName)) {
			// Failures here are logged under the tag "UniformReqMsg", not under this class's name.
			Log.e("UniformReqMsg", "Invalid userName");
			return false;
		}
		if ((pushToken == null) || "".equals(pushToken)) {
			Log.e("UniformReqMsg", "Invalid pushToken");
			return false;
		}
		if ((terminalType == null) || "".equals(terminalType)) {
			Log.e("UniformReqMsg", "Invalid terminalType");
			return false;
		}
		if ((language == null) || "".equals(language)) {
			Log.e("UniformReqMsg", "Invalid language");
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// The language is not shown in this text; only the user name, push token and terminal type
		// appear.
		return "PushLoginReqMsg [userName=" + userName + ", pushToken="
				+ pushToken + ", terminalType=" + terminalType + "]";
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * The setters accept any value, including null or "". Such values are caught only when
	 * isFieldValid runs, not when they are set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
