/*
 * Holds a server version request: the server address for the parent and the client's own version
 * string. toString shows only the client version.
 */
package com.altania.wapp.platform.auth;

/**
 * 获取服务器版本号
 *
 */
public class SvrVersionReqMsg extends UniformReqMsg {

	private String mAppIVersion;

	/**
	 * 构造函数
	 *
	 * @brief 构造函数，初始化服务器IP地址.
	 * @param srvIp
	 *            服务器IP地址
	 */
	public SvrVersionReqMsg(String srvIp, String appIVersion) {
		super(srvIp);
		mAppIVersion = appIVersion;
	}

	/**
	 * This leaves mAppIVersion null until setAppIVersion is called.
	 */
	public SvrVersionReqMsg() {
		super();
	}


	public String getAppIVersion() {
		return mAppIVersion;
	}

	public void setAppIVersion(String mServerUrl) {
		this.mAppIVersion = mServerUrl;
	}

	@Override
	public String toString() {
		return "SvrVersionReqMsg [mAppIVersion=" + mAppIVersion + "]";
	}
}
