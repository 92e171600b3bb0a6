/*
 * Builds the app's login, account, rights, version, push, location, time zone and license HTTP
 * POST requests and hands them to NetRequest. Most request methods follow the same path: reject a
 * null handler, check the message with isFieldValid, fill a string map, append an endpoint path to
 * the message's server URL, then call asynPost. That call gets a fresh result object, the caller's
 * handler, a result code and the auth mode from LocalData. A true return means only that asynPost
 * was called. Token and login type live in LocalData, reached through the synchronized accessors
 * or directly.
 */
package com.altania.wapp.platform.auth;

import android.os.Handler;
import android.webkit.URLUtil;

import com.altania.wapp.business.license.LicenseMsg;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.login.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

public class AuthMgr implements IAuthMgr
{
    private static final String TAG = "AuthManager";

    /**
     * Backed by AuthMgrHolder, so the instance is built when the JVM first initializes that holder
     * on the first call. Class initialization makes it a single instance across threads.
     */
    public static AuthMgr getInstance()
    {
        return AuthMgrHolder.instance;
    }

    /**
     * 检查请求条件是否满足
     * 
     * @param handler
     *            消息接收的句柄
     * @return true or false
     */
    private boolean isConditionMet(final Handler handler)
    {
        // Only the handler is checked here. Every method that sends a request calls this first and
        // returns false on a null handler.
        if (handler == null)
        {

            Log.e(TAG, "UI Handler haven't set .");
            return false;
        }

        return true;
    }

    @Override
    public boolean login(final Handler uihandler, final LoginReqMsg rsl)
    {
        // Runs before any check, so even a login that returns false wipes SvrVarietyLocalData.
        SvrVarietyLocalData.getInstance().clearData();
        if (!isConditionMet(uihandler))
        {
            return false;
        }

        if (rsl != null && rsl.isFieldValid())
        {
            // The name and raw password are stored before the URL checks, so they stay in
            // LocalData even when the method later returns false.
            LocalData.getInstance().setLoginUserName(rsl.mUserName);
            LocalData.getInstance().setLoginPwd(rsl.mPassword);

            String password = MD5Util.encrypt(rsl.mPassword);

            // 封装参数
            HashMap<String, String> params = new HashMap<String, String>();
            // Current client time, converted through Utils.timeMobileToServer with the time zone
            // stored in LocalData.
            params.put("staticTime",
                String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(), LocalData
                    .getInstance().getTimeZone())));
            params.put("userName", rsl.mUserName);
            params.put("password", password);
            params.put("devType", Integer.toString(rsl.mDevType));
            params.put("ueVersion", rsl.mVersion);

            try
            {
                // The formatted current date goes through EncryptUtil.encrypt and then
                // Utils.encrypt with the raw password. Any failure is only logged, and the request
                // goes out without externs.
                String externs =
                    EncryptUtil.encrypt(Utils.getFormatTimeYYMMDD1(System.currentTimeMillis()), "");
                externs = Utils.encrypt(externs, rsl.mPassword);
                params.put("externs", externs);
            }
            catch (Exception e)
            {
                Log.e(TAG, "", e);
            }

            // Plain concatenation, so mSvrUrl must end with a slash: a base of host/ gives
            // host/app/login. Both URL checks must pass before anything is sent.
            String requestUrl = rsl.mSvrUrl + "app/login";
            if (!URLUtil.isValidUrl(requestUrl))
            {
                Log.e(TAG, "Invalid mRequestUrl:" + requestUrl);
                return false;
            }
            if (!Utils.hasValidURI(requestUrl))
            {
                Log.e(TAG, "Invalid mRequestUrl:" + requestUrl);
                return false;
            }

            LoginRetMsg retobj = new LoginRetMsg();
            // Paired with LoginRetMsg and code 1001; loginWithToken uses the same code and result
            // type.
            NetRequest.getInstance().asynPost(requestUrl, Utils.createReqArgs(params), retobj,
                uihandler, 1001, LocalData.getInstance().getAuthMode());
            return true;

        }

        return false;

    }

    // token登录请求
    public boolean loginWithToken(final Handler uihandler, final LoginReqMsg rsl)
    {
        // Same singleton, so this reads the token stored in LocalData. It is read before the
        // handler check.
        String ssoToken = AuthMgr.getInstance().getSSOToken();
        if (!isConditionMet(uihandler))
        {
            return false;
        }

        if (rsl != null && rsl.isFieldValid())
        {
            LocalData.getInstance().setLoginUserName(rsl.mUserName);
            LocalData.getInstance().setLoginPwd(rsl.mPassword);

            String password = MD5Util.encrypt(rsl.mPassword);

            // 封装参数
            HashMap<String, String> params = new HashMap<String, String>();
            // Unlike login, this path neither clears SvrVarietyLocalData nor sends staticTime or
            // externs; it adds the stored token instead.
            params.put("userName", rsl.mUserName);
            params.put("password", password);
            params.put("devType", Integer.toString(rsl.mDevType));
            params.put("ueVersion", rsl.mVersion);
            params.put("token", ssoToken);

            String requestUrl = rsl.mSvrUrl + "app/login";
            if (!URLUtil.isValidUrl(requestUrl))
            {
                Log.e(TAG, "Invalid mRequestUrl:" + requestUrl);
                return false;
            }
            if (!Utils.hasValidURI(requestUrl))
            {
                Log.e(TAG, "Invalid mRequestUrl:" + requestUrl);
                return false;
            }

            LoginRetMsg retobj = new LoginRetMsg();
            NetRequest.getInstance().asynPost(requestUrl, Utils.createReqArgs(params), retobj,
                uihandler, 1001, LocalData.getInstance().getAuthMode());
            return true;

        }

        return false;

    }

    @Override
    public boolean logout(final Handler uihandler, final LogoutReqMsg rsl)
    {
        if (!isConditionMet(uihandler))
        {
            return false;
        }

        if (rsl != null && rsl.isFieldValid())
        {
            // 封装参数
            HashMap<String, String> params = new HashMap<String, String>();
            // Sends the token carried in the request message, not the one kept in LocalData,
            // paired with code 1002.
            params.put("token", rsl.mSSOToken);

            String requestUrl = rsl.mSvrUrl + "app/logout";
            LogoutRetMsg retobj = new LogoutRetMsg();
            NetRequest.getInstance().asynPost(requestUrl, Utils.createReqArgs(params), retobj,
                uihandler, 1002, LocalData.getInstance().getAuthMode());

            return true;
        }

        return false;
    }

    @Override
    public boolean requestModifyUserInfo(final Handler uihandler, final ModifyReqMsg rsl)
    {
        if (!isConditionMet(uihandler))
        {

            return false;
        }

        if (rsl != null && rsl.isFieldValid())
        {
            HashMap<String, String> params = new HashMap<String, String>();

            // Only the old password passes through MD5Util.encrypt; newPassword is put as given.
            String oldPassword = MD5Util.encrypt(rsl.mOldPassword);

            // 封装参数
            params.put("token", rsl.mSSOTOKEN);
            params.put("userName", rsl.mUserName);
            params.put("newPassword", rsl.mNewPassword);
            params.put("oldPassword", oldPassword);

            String requestUrl = rsl.mSvrUrl + "app/modifyUser";
            ModifyRetMsg retobj = new ModifyRetMsg();
            NetRequest.getInstance().asynPost(requestUrl, Utils.createReqArgs(params), retobj,
                uihandler, 1003, LocalData.getInstance()
                    .getAuthMode());

            return true;
        }

        return false;
    }

    @Override
    public boolean requestAuthorRight(final Handler uihandler, final AuthRightReqMsg rsl)
    {
        if (!isConditionMet(uihandler))
        {
            return false;
        }

        if (rsl != null && rsl.isFieldValid())
        {
            // 封装参数
            HashMap<String, String> params = new HashMap<String, String>();
            // Token taken from the message, paired with AuthRightRetMsg and code 1004.
            params.put("token", rsl.mSSOTOKEN);

            String reqUrl = rsl.mSvrUrl + "app/auth";
            AuthRightRetMsg retobj = new AuthRightRetMsg();
            NetRequest.getInstance().asynPost(reqUrl, Utils.createReqArgs(params), retobj,
                uihandler, 1004, LocalData.getInstance()
                    .getAuthMode());

            return true;
        }

        return false;
    }

    @Override
    public boolean requestServerVersion(final Handler uihandler, final SvrVersionReqMsg rsl)
    {
        if (!isConditionMet(uihandler))
        {
            return false;
        }

        if (rsl != null && rsl.isFieldValid())
        {

            // 封装参数
            HashMap<String, String> params = new HashMap<String, String>();
            // Version read through getAppIVersion, paired with code 1005.
            params.put("appVersion", rsl.getAppIVersion());

            String reqUrl = rsl.mSvrUrl + "app/version";
            SvrVersionRetMsg retobj = new SvrVersionRetMsg();
            NetRequest.getInstance().asynPost(reqUrl, Utils.createReqArgs(params), retobj,
                uihandler, 1005, LocalData.getInstance().getAuthMode());

            return true;
        }

        return false;

    }

    /**
     * Empty body, so calling it has no effect.
     */
    @Override
    public void init()
    {
        // 可定制开发

    }

    @Override
    public boolean requestXmppLogout(final Handler uihandler, final XmppLogOutReqMsg rsl)
    {
        if (!isConditionMet(uihandler))
        {
            return false;
        }

        if (rsl != null && rsl.isFieldValid())
        {
            HashMap<String, String> params = new HashMap<String, String>();
            // Sends the push token and user name to push/logout, paired with code 2802.
            params.put("pushToken", rsl.getXmppToken());
            params.put("userName", rsl.getUserName());
            String reUrl = rsl.mSvrUrl + "push/logout";
            XmppLogoutRetMsg retobj = new XmppLogoutRetMsg();
            NetRequest.getInstance().asynPost(reUrl, Utils.createReqArgs(params), retobj, uihandler,
                2802, LocalData.getInstance().getAuthMode());

            return true;
        }

        return false;

    }

    @Override
    public boolean requestXmppIp(final Handler uihandler, final XmppIpReqMSG rsl)
    {
        if (!isConditionMet(uihandler))
        {
            return false;
        }

        if (rsl != null && rsl.isFieldValid())
        {
            String reUrl = rsl.mSvrUrl + "push/pushServerAddr";
            XmppIpRetMsg retobj = new XmppIpRetMsg();
            // No body parameters: null is passed as the request arguments.
            NetRequest.getInstance().asynPost(reUrl, null, retobj, uihandler,
                2803, LocalData.getInstance().getAuthMode());
            return true;
        }

        return false;
    }

    @Override
    public boolean requestAppKpiIp(final Handler uihandler, final XmppAppKpiIpReqMSG rsl)
    {
        if (!isConditionMet(uihandler))
        {
            return false;
        }

        if (rsl != null && rsl.isFieldValid())
        {
            String reUrl = rsl.mSvrUrl + "push/getAppkpiIp";
            XmppAppKpiIpRetMsg retobj = new XmppAppKpiIpRetMsg();
            // Same shape as requestXmppIp, with code 2805.
            NetRequest.getInstance().asynPost(reUrl, null, retobj, uihandler,
                2805, LocalData.getInstance().getAuthMode());
            return true;
        }

        return false;
    }

    /**
     * Empty body, so it returns at once without waiting.
     */
    @Override
    public void waitInitialized()
    {
        // 定做
    }

    /**
     * These four accessors synchronize on the singleton, which orders them only against each
     * other. Code that calls LocalData directly, as requestUploadPosition does, does not take that
     * lock.
     */
    @Override
    public synchronized String getSSOToken()
    {
        return LocalData.getInstance().getLoginToken();
    }

    @Override
    public synchronized boolean setSSOToken(String sSOToken)
    {
        return LocalData.getInstance().setLoginToken(sSOToken);
    }

    @Override
    public synchronized String getLoginType()
    {
        return LocalData.getInstance().getLoginType();
    }

    @Override
    public synchronized boolean setLoginType(String loginType)
    {
        return LocalData.getInstance().setLoginType(loginType);
    }
    
    @Override
    public boolean requestUploadPosition(Handler handler, LocationUploadReqMsg reqMsg)
    {
        if (!isConditionMet(handler))
        {
            return false;
        }
        if (null != reqMsg && reqMsg.isFieldValid())
        {
            // 封装参数
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("longitude", String.valueOf(reqMsg.longitude));
            params.put("latitude", String.valueOf(reqMsg.latitude));
            // Each coordinate and the time are sent as String.valueOf of the message field. The
            // token is read straight from LocalData, and code 2802 is used.
            params.put("currentTime", String.valueOf(reqMsg.currentTime));

            String ssoToken = LocalData.getInstance().getLoginToken();
            params.put("token", ssoToken);
            String requestUrl = reqMsg.mSvrUrl + "app/reportLongitudeAndLatitude";

            NetRequest.getInstance().asynPost(requestUrl, Utils.createReqArgs(params),
                new LocationUploadRetMsg(), handler, 2802,
                LocalData.getInstance().getAuthMode());
            return true;
        }
        return false;
    }
    
    /**
     * Passes the id straight to NetRequest.
     */
    public void cancelRequest(int requestId) {
    	NetRequest.getInstance().cancelRequest(requestId);
    }
    
    @Override
    public boolean requestPushRegister(Handler handler, PushRegisterReqMsg reqMsg)
    {
        if (!isConditionMet(handler))
        {
            return false;
        }
        if (null != reqMsg && reqMsg.isFieldValid())
        {
            HashMap<String, String> params = new HashMap<String, String>();
            // userName与loginType相结合的标识
            if ("SSO".equals(AuthMgr.getInstance().getLoginType()))
            {
                params.put("userName", reqMsg.userName + AuthMgr.getInstance().getLoginType());
            }
            else
            {
                params.put("userName", reqMsg.userName);
            }
            params.put("pushToken", reqMsg.pushToken);
            params.put("terminalType", reqMsg.terminalType);
            params.put("language", reqMsg.language);

            String requestUrl = reqMsg.mSvrUrl + "push/register";

            PushRegisterRetMsg retMsg = new PushRegisterRetMsg();
            NetRequest.getInstance().asynPost(requestUrl, Utils.createReqArgs(params), retMsg,
                handler, 2804, LocalData.getInstance().getAuthMode());
            return true;
        }

        return false;
    }
	
    @Override
    public boolean getStationTimeZone(Handler handler, TimeZoneReqMsg reqMsg) {
        if (!isConditionMet(handler)) {
            return false;
        }
        if (null != reqMsg && reqMsg.isFieldValid()) {
            // HttpUtil.urlCat joins the base and the path instead of plain concatenation. The
            // station id goes as sId, with code 2951.
            String requesturl = HttpUtil.urlCat(reqMsg.mSvrUrl, "appMultiLanguage/getStationTimeZone");
            Map<String, String> params = new HashMap<String, String>();
            params.put("sId", reqMsg.mStationId);
            TimeZoneRetMsg retMsg = new TimeZoneRetMsg();
            NetRequest.getInstance().asynPost(requesturl, Utils.createReqArgs(params), retMsg, handler,
                2951, LocalData.getInstance().getAuthMode());
            return true;
        }
        return false;
    }
    
    public boolean requestLicense(Handler handler,String svrUrl,LicenseMsg msg) {
    	if (!isConditionMet(handler)) {
            return false;
        }
    	String requestUrl = HttpUtil.urlCat("http://"+svrUrl,"app/getLicenseRight");
    	NetRequest.getInstance().asynPost(requestUrl, null, msg, handler, 2953, LocalData.getInstance().getAuthMode());
    	return true;
    }

    /**
     * Empty body, so it cancels nothing; cancelRequest cancels by id.
     */
    public void cancelAllTask()
    {

    }

    private static class AuthMgrHolder
    {
        public static final AuthMgr instance = new AuthMgr();
    }

    /**
     * Private, so AuthMgrHolder holds the only instance.
     */
    private AuthMgr()
    {
    }

}
