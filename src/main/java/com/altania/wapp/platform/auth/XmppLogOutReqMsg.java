package com.altania.wapp.platform.auth;

/**
 * 推送注销请求参数：推送 token 与用户名
 */
public class XmppLogOutReqMsg extends UniformReqMsg
{
    private String mXmppToken;

    private String mUserName;

    private String mLoginName;

    /**
     * @param svrUrl    服务器地址
     * @param xmppToken 推送 token
     * @param userName  推送注册时的用户名
     * @param loginName 登录用户名
     */
    public XmppLogOutReqMsg(String svrUrl, String xmppToken, String userName, String loginName)
    {
        super(svrUrl);
        mXmppToken = xmppToken;
        mUserName = userName;
        mLoginName = loginName;
    }

    public String getXmppToken()
    {
        return mXmppToken;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public String getLoginName()
    {
        return mLoginName;
    }
}
