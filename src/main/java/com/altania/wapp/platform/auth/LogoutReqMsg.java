/*
 * Holds the parameters of a logout request: the server URL and the token returned by login.
 * isFieldValid accepts the request only when the parent's check passes and the token is neither
 * null nor empty.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.platform.logmgr.Log;

/**
 * 此类封装注销请求参数
 */
public class LogoutReqMsg extends UniformReqMsg {
    // Simple Log TAG
    private static final String TAG = "LogoutReqMsg";
    /**
     * 登录成功后返回的ticket
     */
    String mSSOToken = null;

    /**
     * 构造函数
     *
     * @param url      服务器地址
     * @param ssoToken 登录成功后返回的ticket
     */
    public LogoutReqMsg(String url, String ssoToken) {
        super(url);
        this.mSSOToken = ssoToken;
    }

    @Override
    public boolean isFieldValid() {
        // The parent's failure is logged here under this class's tag before returning, so the log
        // shows which request type failed.
        if (super.isFieldValid() == false) {
            Log.e(TAG, "Invalid UniformReqMsg");
            return false;
        }
        // A null or "" token is rejected, so a logout can only be sent after a token has been
        // obtained.
        if ((mSSOToken == null) || "".equals(mSSOToken)) {
            Log.e(TAG, "Invalid mSSOTOKEN");
            return false;
        }

        return true;
    }

    public String getSSOToken() {
        return mSSOToken;
    }

    @Override
    public String toString() {
        return "LogoutReqMsg [mSSOTOKEN=" + mSSOToken + ", mSvrUrl=" + mSvrUrl
                + "]";
    }

}
