/*
 * Holds the parameters of a login request and checks them before sending. The URL goes to the
 * parent, and the user name, password, device type and client version are kept in package-visible
 * fields. isFieldValid runs the parent's check first and then tests each field in turn. It stops
 * at the first failure, which it logs.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.platform.logmgr.Log;

/**
 * 此类封装登录请求参数
 */
public class LoginReqMsg extends UniformReqMsg {
    // Simple Log TAG
    private static final String TAG = "LoginReqMsg";
    String mUserName = null;
    String mPassword = null;

    int mDevType = 0;
    String mVersion = null;

    /**
     * This constructor leaves every string null and the device type 0, and no setters are shown.
     * Such an instance fails isFieldValid at the user name check whenever the parent check passes.
     */
    public LoginReqMsg() {
        super();
    }
    /**
     * 构造函数
     *
     * @param url        服务器地址
     * @param userName   用户名
     * @param password   密码
     * @param deviceType 设备类型，取值0或1
     * @param version    本地客户端软件版本号
     */
    public LoginReqMsg(String url, String userName, String password,
                       int deviceType, String version) {
        super(url);
        this.mUserName = userName;
        this.mPassword = password;
        this.mDevType = deviceType;
        this.mVersion = version;
    }

    @Override
    public boolean isFieldValid() {
        // The parent check comes first and logs nothing here, so a false result with no
        // LoginReqMsg log line points to the parent's fields.
        if (super.isFieldValid() == false) {
            return false;
        }
        if ((mUserName == null) || "".equals(mUserName)) {
            Log.e(TAG, "Invalid mUserName");
            return false;
        }
        if ((mPassword == null) || "".equals(mPassword)) {
            Log.e(TAG, "Invalid mPassword");
            return false;
        }
        // Only 0 and 1 pass: a value of 2 or -1 logs "Invalid mDevType" and returns false.
        if ((mDevType < 0) || (mDevType > 1)) {
            Log.e(TAG, "Invalid mDevType");
            return false;
        }
        if ((mVersion == null) || "".equals(mVersion)) {
            Log.e(TAG, "Invalid mVersion");
            return false;
        }

        return true;
    }

    @Override
    public String getSvrUrl() {
        return mSvrUrl;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getDevType() {
        return mDevType;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * The user name and password are left out, so the logged text shows only the device type,
     * version and URL.
     */
    @Override
    public String toString() {
        return "LoginReqMsg [mDevType=" + mDevType + ", mVersion=" + mVersion + ", mSvrUrl=" + mSvrUrl + "]";
    }
}
