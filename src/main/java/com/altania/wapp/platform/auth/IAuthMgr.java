/*
 * Contract of the authentication manager: each request takes a Handler and a request message and
 * returns a boolean, and the SSO token and login type are kept through get/set pairs.
 */
package com.altania.wapp.platform.auth;

import android.os.Handler;

/**
 * 鉴权管理：登录、登出、权限、版本及推送相关请求
 */
public interface IAuthMgr
{
    void init();

    void waitInitialized();

    boolean login(Handler uihandler, LoginReqMsg rsl);

    boolean logout(Handler uihandler, LogoutReqMsg rsl);

    boolean requestModifyUserInfo(Handler uihandler, ModifyReqMsg rsl);

    boolean requestAuthorRight(Handler uihandler, AuthRightReqMsg rsl);

    boolean requestServerVersion(Handler uihandler, SvrVersionReqMsg rsl);

    boolean requestXmppLogout(Handler uihandler, XmppLogOutReqMsg rsl);

    boolean requestXmppIp(Handler uihandler, XmppIpReqMSG rsl);

    boolean requestAppKpiIp(Handler uihandler, XmppAppKpiIpReqMSG rsl);

    /**
     * LocationService calls this with a main-looper handler for each position fix.
     */
    boolean requestUploadPosition(Handler handler, LocationUploadReqMsg reqMsg);

    boolean requestPushRegister(Handler handler, PushRegisterReqMsg reqMsg);

    boolean getStationTimeZone(Handler handler, TimeZoneReqMsg reqMsg);

    String getSSOToken();

    boolean setSSOToken(String sSOToken);

    String getLoginType();

    boolean setLoginType(String loginType);
}
