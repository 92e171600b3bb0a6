/*
 * Request for the rights call. AuthMgr.requestAuthorRight sends mSSOTOKEN as its token parameter
 * and appends the path to mSvrUrl.
 */
package com.altania.wapp.platform.auth;

/**
 * 权限请求类
 * 
 */
public class AuthRightReqMsg extends UniformReqMsg
{

    /**
     * SSO token
     */
    String mSSOTOKEN = null;

    /**
     * @param srvUrl
     *            srvUrl
     */
    public AuthRightReqMsg(final String srvUrl)
    {
        super(srvUrl);
    }

    /**
     * @param srvUrl
     *            srvUrl
     * @param ssotoken
     *            ssotoken
     */
    public AuthRightReqMsg(final String srvUrl, final String ssotoken)
    {
        super(srvUrl);
        mSSOTOKEN = ssotoken;
    }

    /**
     * 检查字段是否合格
     * 
     * @return true
     */
    @Override
    public boolean isFieldValid()
    {
        // Checks only what the superclass checks, so a null token still passes.
        if (!super.isFieldValid())
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        // The token is left out of the printed form.
        return "AuthRightReqMsg [mSvrUrl=" + mSvrUrl + "]";
    }

}
