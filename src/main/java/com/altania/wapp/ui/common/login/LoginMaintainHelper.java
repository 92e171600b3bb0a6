/*
 * Runs the multi-step sign-in for the maintenance center and picks the first screen to open. It
 * chains server requests whose replies all come back to mHandler, keyed by the codes in
 * httpTagList. The chain goes: login, rights query, an optional second login and rights query
 * against the address from the app KPI IP reply, the server version check, the plant list, and
 * then the license step, which starts an activity. Flags such as ifGet910Right, right710Auth and
 * singleIntent carry state between these steps, so login resets them before each attempt. Most
 * failures end in the host activity's notice dialog, while several failures in the second-server
 * steps fall back to the version check on the main server.
 */
package com.altania.wapp.ui.common.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.CharacterType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdRightInfo;
import com.altania.wapp.business.household.IHouseholdKpiProvider;
import com.altania.wapp.business.license.LicenseMsg;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightEntry;
import com.altania.wapp.platform.auth.AuthRightReqMsg;
import com.altania.wapp.platform.auth.AuthRightRetMsg;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.LoginReqMsg;
import com.altania.wapp.platform.auth.LoginRetMsg;
import com.altania.wapp.platform.auth.SvrVersionReqMsg;
import com.altania.wapp.platform.auth.SvrVersionRetMsg;
import com.altania.wapp.platform.auth.XmppAppKpiIpReqMSG;
import com.altania.wapp.platform.auth.XmppAppKpiIpRetMsg;
import com.altania.wapp.platform.device.WappDevice;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.SvrVersionLocalData;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.maintain.MiantainStationList;
import com.altania.wapp.ui.maintain.MiantainStationListNew;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginMaintainHelper {
    private static final String TAG = "LoginMaintainHelper";
    private Context mContext;
    private AuthRightRetMsg mAuthRightRetMsg;
    private boolean getBothAuth = false;
    /**
     * False until startMain finds an APP_STATION_MAN address. Once it is true, the next 1001 reply
     * is treated as the second login, and startMain no longer asks for the app KPI IP.
     */
    private boolean ifGet910Right = false;
    private LocalData localData;
    private AuthMgr mAuthMgr;
    private IHouseholdKpiProvider householdKpiProvider;
    private AppDatabaseImpl appDatabaseImpl;
    private HouseholdRightInfo mHouseholdRightInfo;
    /**
     * Set when the rights request goes to the second address. After that, startMain always
     * requests the version, and handlePlantList asks the server for the license instead of posting
     * a local one.
     */
    private boolean right710Auth = false;
    /**
     * Built by handlePlantList only when exactly one station comes back. When it is set, the 2953
     * branch opens it and finishes the activity instead of opening a station list.
     */
    private Intent singleIntent;
    /**
     * Static, so every instance shares it and it outlives this helper. The app KPI IP reply sets
     * it, and login resets it.
     */
    public static boolean Is_Open_710 = false;
    private MaintainCenterActivity maintainCenterActivity;
    /**
     * Request tags cancelled by removeMessage. The values match the what codes that mHandler
     * handles.
     */
    private List<Integer> httpTagList = new ArrayList();
    /**
     * Starts as INVALID_USER and is pushed to WappDevice at the end of startMain. It becomes
     * MAINTENANCE_USER when a station-man right is found.
     */
    CharacterType characterType = CharacterType.INVALID_USER;

    /**
     * The context must be a MaintainCenterActivity, or the cast throws ClassCastException. The
     * same object starts activities and owns the notice dialog. The two Handler fields are created
     * with the no-argument constructor during construction, so this must run on a thread with a
     * Looper, normally the main thread.
     */
    public LoginMaintainHelper(Context context) {
        this.mContext = context;
        this.maintainCenterActivity = (MaintainCenterActivity) context;
        this.mAuthMgr = AuthMgr.getInstance();
        this.householdKpiProvider = HouseholdKpiProvider.getInstance();
        this.appDatabaseImpl = AppDatabaseImpl.getInstance();
        this.localData = LocalData.getInstance();
        initHttpTagList();
    }

    /**
     * Codes passed to OkHttpUtils.cancelTag by removeMessage. A new request code handled in
     * mHandler but not added here is left out of that cancellation.
     */
    private void initHttpTagList() {
        this.httpTagList.add(Integer.valueOf(1001));
        this.httpTagList.add(Integer.valueOf(1004));
        this.httpTagList.add(Integer.valueOf(1005));
        this.httpTagList.add(Integer.valueOf(2805));
        this.httpTagList.add(Integer.valueOf(510));
        this.httpTagList.add(Integer.valueOf(2953));
    }

    /**
     * Sends the version request to the second server's address, read with a null key, and routes
     * the reply to ticketTypeHandler rather than mHandler. Because of that routing, this reply
     * never triggers the screen selection in parseSvrVersionRetMsg.
     */
    private void request710TicketTypeVersion() {
        String serverIVersion = com.altania.wapp.platform.util.Utils.getWappIVersion();
        SvrVersionReqMsg que = new SvrVersionReqMsg(Utils.parseUrl(this.localData.getXmppAppKpiIp(null)), serverIVersion);
        boolean ticketTypeMessage = this.mAuthMgr.requestServerVersion(this.ticketTypeHandler, que);
        // If sending fails, the tagged requests are cancelled before the dialog appears.
        if (!ticketTypeMessage) {
            removeMessage();
            this.maintainCenterActivity.createNoticeDialog();
        }
    }

    private void removeMessage() {
        for (Integer httpTag : this.httpTagList) {
            OkHttpUtils.getInstance().cancelTag(httpTag);
        }
    }

    @SuppressLint({"HandlerLeak"})
    private Handler ticketTypeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SvrVersionRetMsg svrVersionRetMsg = (SvrVersionRetMsg) msg.obj;
            if (svrVersionRetMsg.getRetCode() == ServerRet.OK) {
                LocalData.getInstance().setTicketIsXiexin(svrVersionRetMsg.isTicketIsXiexin());
            } else {
                LoginMaintainHelper.this.removeMessage();
                LoginMaintainHelper.this.maintainCenterActivity.createNoticeDialog();
            }
        }
    };

    /**
     * Central dispatcher: msg.what is the request code and msg.obj is the reply. Each case issues
     * the next request, so the order of the sign-in is fixed by which request each case sends.
     */
    @SuppressLint({"HandlerLeak"})
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 510:
                    if (msg.obj instanceof PlantList) {
                        PlantList plantList = (PlantList) msg.obj;
                        LoginMaintainHelper.this.handlePlantList(plantList);
                        return;
                    }
                    return;
                case 1001:
                    LoginRetMsg loginRetMsg = (LoginRetMsg) msg.obj;
                    // Runs on every login reply, first or second, before the branch on
                    // ifGet910Right. A negative compare result turns the message box flag off, and
                    // zero or more turns it on.
                    if ( loginRetMsg.getRetCode() == ServerRet.OK && loginRetMsg.getVerion().contains("710")) {
                        // Compare exceptions are caught and logged, which leaves the flag at its
                        // earlier value.
                        try {
                            if (com.altania.wapp.platform.util.Utils.versionCompareNew(loginRetMsg.getVerion(), "IEMSPV710V100R005C00SPC100") < 0) {
                                LocalData.getInstance().setShowNewMessageBox(false);
                            } else {
                                LocalData.getInstance().setShowNewMessageBox(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // First login reply: parseLoginRetMsg requires a 910 version from the main
                    // server and also starts the rights request.
                    if (!LoginMaintainHelper.this.ifGet910Right) {
                        LoginMaintainHelper.this.parseLoginRetMsg(loginRetMsg);

                        if (loginRetMsg.getRetCode() == ServerRet.OK) {
                            try {
                                // Uses versionCompareNew1 against the same threshold as above,
                                // while the 930 flag uses versionCompareNew against a 720
                                // threshold. A result of 0 or more sets each flag true.
                                int is630Node = com.altania.wapp.platform.util.Utils.versionCompareNew1(loginRetMsg.getVerion(), "IEMSPV710V100R005C00SPC100");
                                if (is630Node >= 0){
                                    LocalData.getInstance().setIs630Node(true);
                                } else {
                                    LocalData.getInstance().setIs630Node(false);
                                }
                                int is930Node = com.altania.wapp.platform.util.Utils.versionCompareNew(loginRetMsg.getVerion(), "IEMSPV720V100R005C00SPC100");
                                if (is930Node >= 0){
                                    LocalData.getInstance().setIs930Node(true);
                                }else {
                                    LocalData.getInstance().setIs930Node(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Second login reply, from the address found in the 2805 step. On success,
                        // the ticket-type request and the rights request go out together and the
                        // version string is kept. On failure, the flow skips the second server and
                        // asks the main server for its version.
                        if (loginRetMsg.getRetCode() == ServerRet.OK) {
                            LoginMaintainHelper.this.request710TicketTypeVersion();
                            LoginMaintainHelper.this.getAuthorRightFromIP(AuthMgr.getInstance().getSSOToken());
                            SvrVersionLocalData.getInstance().setVersion710(loginRetMsg.getVerion());
                        } else {
                            Log.i(LoginMaintainHelper.TAG, "710 login failed!");
                            LoginMaintainHelper.this.requestVersion();
                        }
                    }
                    return;
                case 1004:
                    AuthRightRetMsg authRightRetMsg = (AuthRightRetMsg) msg.obj;
                    // Stored before parsing, so startMain and later steps see the latest reply,
                    // whether it came from the main server or the second one.
                    LoginMaintainHelper.this.mAuthRightRetMsg = authRightRetMsg;
                    LoginMaintainHelper.this.parseAuthRightRetMsg(authRightRetMsg);
                    // startMain runs only on a successful reply. A failure has already shown the
                    // dialog in parseAuthRightRetMsg.
                    if (authRightRetMsg.getRetCode() != ServerRet.OK) {
                        return;
                    }
                    LoginMaintainHelper.this.startMain(LoginMaintainHelper.this.mAuthRightRetMsg);
                    return;
                case 1005:
                    // Reached only from requestVersion. This check chooses between the overview
                    // page and the plant list.
                    SvrVersionRetMsg svrVersionRetMsg = (SvrVersionRetMsg) msg.obj;
                    LoginMaintainHelper.this.parseSvrVersionRetMsg(svrVersionRetMsg);
                    return;
                case 2805:
                    // Carries the second server's address, port and open flag. Its getRetCode is a
                    // string, unlike the ServerRet codes of the other replies.
                    if (msg.obj instanceof XmppAppKpiIpRetMsg) {
                        XmppAppKpiIpRetMsg appKpiIPRetMsg = (XmppAppKpiIpRetMsg) msg.obj;
                        // Only "000" goes on to the 710 server. Any other code falls back to the
                        // main server's version check.
                        if ("000".equals(appKpiIPRetMsg.getRetCode())) {
                            LoginMaintainHelper.this.localData.setXmppAppKpiIp(appKpiIPRetMsg.getIp(), String.valueOf(appKpiIPRetMsg.getPort()));
                            // Only the exact string "false" disables the second server. Any other
                            // value, including null, goes on to loginToIp. The address was stored
                            // just above in both cases.
                            if ("false".equals(appKpiIPRetMsg.getIsOpen())) {
                                LoginMaintainHelper.this.requestVersion();
                                LoginMaintainHelper.Is_Open_710 = false;
                                return;
                            }
                            // Token login to the stored address. Its reply comes back as 1001 with
                            // ifGet910Right already true.
                            LoginMaintainHelper.this.loginToIp(Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")));
                            LoginMaintainHelper.Is_Open_710 = true;
                            return;
                        }
                        LoginMaintainHelper.this.requestVersion();
                        LoginMaintainHelper.Is_Open_710 = false;
                        return;
                    }
                    return;
                case 2953:
                    // Reached either from requestLicense or from the LicenseMsg that
                    // handlePlantList builds and posts locally.
                    if (msg.obj instanceof LicenseMsg) {
                        LicenseMsg license = (LicenseMsg) msg.obj;
                        // A failed reply still moves on to a page, with the optional package off
                        // and license status 0.
                        if (license.getRetCode() == ServerRet.OK) {
                            LocalData.getInstance().setUseOptionalPackage1(license.isUseOptionalPackage1());
                            LocalData.getInstance().setLicenseStatus(license.getLicenseType());
                        } else {
                            LocalData.getInstance().setUseOptionalPackage1(false);
                            LocalData.getInstance().setLicenseStatus(0);
                        }
                        // With a single station, the switch-over page opens and this activity is
                        // finished. The multi-station path below leaves the activity running.
                        if (LoginMaintainHelper.this.singleIntent != null) {
                            LicenseUtil.initLicenseToast();
                            LoginMaintainHelper.this.mContext.startActivity(LoginMaintainHelper.this.singleIntent);
                            ((Activity) LoginMaintainHelper.this.mContext).finish();
                            return;
                        }
                        Intent intent = new Intent();
                        // parseLoginRetMsg sets this flag from the 910 version compare.
                        if (LocalData.getInstance().getMaintainImproveIn()) {
                            intent.setClass(LoginMaintainHelper.this.mContext, MiantainStationListNew.class);
                        } else {
                            intent.setClass(LoginMaintainHelper.this.mContext, MiantainStationList.class);
                        }
                        LicenseUtil.initLicenseToast();
                        LoginMaintainHelper.this.enterFunctionPage(intent);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Resets every per-attempt flag and cancels tagged requests from an earlier attempt before
     * sending, so no leftover state from a previous run is read. srvAddress is saved first because
     * every later step reads the server address back from LocalData.
     */
    public void login(String srvAddress) {

        this.ifGet910Right = false;
        this.characterType = CharacterType.INVALID_USER;
        this.getBothAuth = false;
        Is_Open_710 = false;
        this.right710Auth = false;
        this.mAuthRightRetMsg = null;
        this.singleIntent = null;
        this.localData.setServerAddress(srvAddress);
        removeMessage();

        // login
        String serverIp = Utils.parseUrl(this.localData.getServerAddress());
        int devType = WappDevice.instance().getDeviceType().getDeviceType();
        String version = WApplication.getVersionName();
        LoginReqMsg loginReqMsg = new LoginReqMsg(serverIp, this.localData.getLoginUserName(), this.localData.getLoginPwd(), devType, version);
        Log.i("LoginMaintainHelper", "login start. DevType is: " + devType + ". AppVersion is: " + version);
        // The reply arrives on mHandler as 1001. When the call returns false, the dialog is shown
        // and the flow stops here.
        boolean loginSub = this.mAuthMgr.login(this.mHandler, loginReqMsg);
        if (!loginSub) {
            this.maintainCenterActivity.createNoticeDialog();
        }

    }

    /**
     * Same request body as login, but sent with loginWithToken to the given address. It neither
     * resets state nor cancels requests, because it runs partway through the flow.
     */
    private void loginToIp(String serverIp) {
        int devType = WappDevice.instance().getDeviceType().getDeviceType();
        String version = WApplication.getVersionName();
        LoginReqMsg loginReqMsg = new LoginReqMsg(serverIp, this.localData.getLoginUserName(), this.localData.getLoginPwd(), devType, version);
        boolean requestAuthTokenLogin = this.mAuthMgr.loginWithToken(this.mHandler, loginReqMsg);
        if (!requestAuthTokenLogin) {
            this.maintainCenterActivity.createNoticeDialog();
        }
    }

    /**
     * Runs after each successful rights reply: once for the main server and, when a second server
     * is used, again for it. Each valid right's server IP is stored in SvrVarietyLocalData.
     * Entries that are null or INVALID are skipped.
     */
    private void startMain(AuthRightRetMsg authRightRetMsg) {
        this.mAuthRightRetMsg = authRightRetMsg;

        AuthRightEntry[] authRightLists = authRightRetMsg.getAuthRightList();

        if (authRightLists != null) {
            AuthRightType authRight;
            for (AuthRightEntry entry : authRightLists) {
                authRight = entry.getAuthRight();

                if (null == authRight || AuthRightType.INVALID == authRight) {
                    continue;
                }

                Log.i("LoginMaintainHelper", "AuthRight is " + authRight.toString() + ". The server ip is " + entry.getServerIP());
                SvrVarietyLocalData.getInstance().setData(authRight, entry.getServerIP());

                // On a maintenance-only device, a station-man entry marks the user as maintenance
                // already inside the loop.
                if (WappDevice.instance().isOnlySupportMaintenance() && authRight.equals(AuthRightType.APP_STATION_MAN)) {
                    this.characterType = CharacterType.MAINTENANCE_USER;
                }
            }
            // A station-man address stored in SvrVarietyLocalData makes the user a maintenance
            // user, unless the type is already GROUP_USER.
            if (SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN) != null && !this.characterType.equals(CharacterType.GROUP_USER)) {
                this.characterType = CharacterType.MAINTENANCE_USER;
                // Only the first pass asks for the app KPI IP. Setting ifGet910Right afterwards
                // stops the second pass from asking again and sends the next 1001 reply to the
                // second-login branch.
                if (!this.ifGet910Right) {
                    String ip = Utils.parseUrl(this.localData.getServerAddress());
                    XmppAppKpiIpReqMSG xmppAppKpiIpReqMSG = new XmppAppKpiIpReqMSG(ip);
                    boolean req = this.mAuthMgr.requestAppKpiIp(this.mHandler, xmppAppKpiIpReqMSG);
                    if (!req) {
                        Log.i("requestAppKpiIp", "requestAppKpiIp failed");
                        requestVersion();
                    }
                }
                this.ifGet910Right = true;
            }
        }
        WappDevice.instance().setCharacterType(this.characterType);
        // Example: a first pass without a station-man right leaves ifGet910Right false, so the
        // version check runs now. With such a right, the version check waits for the 2805 reply.
        if (!this.ifGet910Right) {
            requestVersion();
        }
        // On the second pass, right710Auth and ifGet910Right are both true, so exactly one version
        // request is sent.
        if (this.right710Auth) {
            requestVersion();
        }
    }

    /**
     * Any code other than OK stores a null version. That stops the flow with a short toast instead
     * of the notice dialog.
     */
    private void parseSvrVersionRetMsg(SvrVersionRetMsg svrVersionRetMsg) {
        String serverIVersion;
        Log.i("LoginMaintainHelper", "SvrVersionRetMsg is: " + svrVersionRetMsg);
        switch (svrVersionRetMsg.getRetCode()) {
            case OK:
                serverIVersion = svrVersionRetMsg.getServerVersion();
                Log.i("LoginMaintainHelper", "The serverIVersion is " + serverIVersion);
                Log.i("LoginMaintainHelper", "The local SERVER_VERSION_1 is IES3.0.0");
                SvrVarietyLocalData.getInstance().setSrvVersion(serverIVersion);
                break;
            default:
                SvrVarietyLocalData.getInstance().setSrvVersion(null);
                break;
        }

        if (null == SvrVarietyLocalData.getInstance().getSrvVersion()) {
            Toast.makeText(this.mContext, R.string.login_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        serverIVersion = SvrVarietyLocalData.getInstance().getSrvVersion();
        Log.i("LoginMaintainHelper", "server version is:" + serverIVersion);
        if (null != serverIVersion) {
            PlantInfoProviderImpl plantInfoProviderImpl;
            String ip;
            Map<String, String> params;
            // The major number counts: "IES2.5.0" is before "IES3.0.0"
            // and gets the overview page. Anything else loads the plant list from the station-man
            // address.
            if (com.altania.wapp.platform.util.Utils.isBeforeIes3(serverIVersion)) {
                enterFunctionPage(new Intent(this.mContext, PowerMaintainOverviewActivity.class));
            } else {
                // Requests the plant list from the station-man address recorded in startMain, with
                // the login user name as the userName parameter. The reply arrives as 510.
                plantInfoProviderImpl = PlantInfoProviderImpl.getInstance();
                ip = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);
                params = new HashMap();
                params.put("userName", LocalData.getInstance().getLoginUserName());
                boolean sub = plantInfoProviderImpl.requestPlantList(this.mHandler, ip, null, params);
                if (!sub) {
                    this.maintainCenterActivity.createNoticeDialog();
                    Log.i("LoginMaintainHelper", "PLANT_LIST load_data_failed");
                }
            }
        }
    }

    /**
     * Public, but normally reached from the 510 reply. The first station's id and capacity are
     * stored whether one station or many come back. Only a single station builds singleIntent. A
     * null or empty list, like a failed reply, shows the dialog.
     */
    public void handlePlantList(PlantList plantList) {
        if (ServerRet.OK == plantList.getmRetCode()) {
            PlantList.MaintainStationBean[] stationBeans = plantList.getStationList();
            if (stationBeans != null && stationBeans.length != 0) {
                if (stationBeans.length == 1) {
                    LocalData.getInstance().setStationId(stationBeans[0].getsId());
                    // Double.MIN_VALUE, the smallest positive double, serves here as the
                    // no-capacity value. Any other capacity goes through handlePowerUnit3, and the
                    // first two elements of the result are joined into one string.
                    if (stationBeans[0].getInstallCapacity() != Double.MIN_VALUE) {
                        String[] installCapacity = com.altania.wapp.platform.util.Utils.handlePowerUnit3(stationBeans[0].getInstallCapacity());
                        String install = installCapacity[0] + installCapacity[1];
                        this.localData.setStationInstall(install);
                    }
                    Bundle bundle = new Bundle();
                    // The bundle carries the whole PlantList as a Serializable, plus the chosen
                    // station id.
                    bundle.putInt("stationListSize", 1);
                    bundle.putSerializable("stationList", plantList);
                    bundle.putString("OPERATION_ID", stationBeans[0].getsId());
                    bundle.putBoolean("isOverViewCome", false);
                    this.singleIntent = new Intent();
                    this.singleIntent.putExtras(bundle);
                    this.singleIntent.setClass(this.mContext, SwitchOverActivity.class);
                } else {
                    LocalData.getInstance().setStationId(stationBeans[0].getsId());
                    if (stationBeans[0].getInstallCapacity() != Double.MIN_VALUE) {
                        String[] installCapacity = com.altania.wapp.platform.util.Utils.handlePowerUnit3(stationBeans[0].getInstallCapacity());
                        String install = installCapacity[0] + installCapacity[1];
                        this.localData.setStationInstall(install);
                    }
                }
                // With rights from the second server, the license is fetched from it. Otherwise a
                // default LicenseMsg is posted to mHandler, so the same 2953 branch later picks
                // the page.
                if (this.right710Auth) {
                    requestLicense();
                    return;
                }
                Message msg = Message.obtain();
                msg.obj = new LicenseMsg();
                msg.what = 2953;
                this.mHandler.sendMessage(msg);
                return;
            }
            this.maintainCenterActivity.createNoticeDialog();
            return;
        }
        this.maintainCenterActivity.createNoticeDialog();
    }

    /**
     * The user flag depends only on the part of the server address before the first colon. For
     * "host:port" the port is ignored, and an address without a colon is compared whole. The
     * calling activity is left running.
     */
    private void enterFunctionPage(Intent intent) {
        if (LocalData.getInstance().getServerAddress().split(":")[0].equals("203.0.113.10")) {
            LocalData.getInstance().setIsJinkoUser(true);
        }else{
            LocalData.getInstance().setIsJinkoUser(false);
        }
        this.mContext.startActivity(intent);
    }

    /**
     * Only an OK reply whose version contains "910" goes on. Both other outcomes show the dialog.
     * clearData runs before the new version and rights are stored.
     */
    private void parseLoginRetMsg(LoginRetMsg loginRetMsg) {
        Log.i("LoginMaintainHelper", "login end. loginRetMsg is: " + loginRetMsg);
        switch (loginRetMsg.getRetCode()) {
            case OK:
                if (loginRetMsg.getVerion().contains("910")) {
                    SvrVarietyLocalData.getInstance().clearData();
                    this.localData.setGroupType(loginRetMsg.getGroupType());
                    SvrVarietyLocalData.getInstance().setVersion(loginRetMsg.getVerion());
                    try {
                        // A version at or past eSCS910V100R003C00SPC200 makes the 2953 branch
                        // choose MiantainStationListNew. A compare exception leaves the flag
                        // unchanged.
                        boolean supportImprove = com.altania.wapp.platform.util.Utils.versionCompare(SvrVarietyLocalData.getInstance().getVersion(), "eSCS910V100R003C00SPC200") >= 0;
                        if (supportImprove) {
                            LocalData.getInstance().setMaintainImproveIn(true);
                        } else {
                            LocalData.getInstance().setMaintainImproveIn(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!loginRetMsg.havePatchCode) {
                        LocalData.getInstance().setIsXiexin730Node(false);
                    } else {
                        LocalData.getInstance().setIsXiexin730Node(true);
                    }
                    SvrVarietyLocalData.getInstance().setIsImage(loginRetMsg.getmIsImage());
                    // Asks the main server for rights with the SSO token held by AuthMgr. The
                    // reply comes back as 1004.
                    getAuthorRight(AuthMgr.getInstance().getSSOToken());
                    return;
                }
                this.maintainCenterActivity.createNoticeDialog();
                return;
            default:
                this.maintainCenterActivity.createNoticeDialog();
                return;
        }
    }

    /**
     * Only records the message. A failure shows the dialog, and the caller then skips
     * startMain.
     */
    private void parseAuthRightRetMsg(AuthRightRetMsg authRightRetMsg) {
        Log.i("LoginMaintainHelper", "Authright end. authRightRetMsg is: " + authRightRetMsg);
        switch (authRightRetMsg.getRetCode()) {
            case OK:
                this.mAuthRightRetMsg = authRightRetMsg;
                return;
            default:
                this.maintainCenterActivity.createNoticeDialog();
                return;
        }
    }

    /**
     * A failure to send ends in the dialog, unlike getAuthorRightFromIP, which falls back to the
     * version check.
     */
    private void getAuthorRight(String sSOToken) {
        String ip1 = Utils.parseUrl(this.localData.getServerAddress());
        Log.i("prepared ip1:", ip1);
        AuthRightReqMsg authRightReq = new AuthRightReqMsg(ip1, sSOToken);
        Log.i("LoginMaintainHelper", "getAuthorRight start, the req msg is:" + authRightReq);
        boolean authRight = this.mAuthMgr.requestAuthorRight(this.mHandler, authRightReq);
        if (!authRight) {
            this.maintainCenterActivity.createNoticeDialog();
        }
    }

    /**
     * right710Auth is set before sending. Even when this request fails and requestVersion runs,
     * handlePlantList later asks the second server for the license.
     */
    private void getAuthorRightFromIP(String sSOToken) {
        this.right710Auth = true;
        String ip2 = Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        Log.i("prepared ip2:", ip2);
        AuthRightReqMsg authRightReq = new AuthRightReqMsg(ip2, sSOToken);
        boolean authRight = this.mAuthMgr.requestAuthorRight(this.mHandler, authRightReq);
        if (!authRight) {
            requestVersion();
        }
    }

    /**
     * Always targets the main server address, even after a second-server login. Replies reach
     * mHandler as 1005.
     */
    private void requestVersion() {
        String serverIVersion = com.altania.wapp.platform.util.Utils.getWappIVersion();
        SvrVersionReqMsg que = new SvrVersionReqMsg(Utils.parseUrl(this.localData.getServerAddress()), serverIVersion);
        boolean con = this.mAuthMgr.requestServerVersion(this.mHandler, que);
        if (!con) {
            this.maintainCenterActivity.createNoticeDialog();
        }
    }

    /**
     * Sends to the stored second-server address read with a null key, without passing it through
     * parseUrl as request710TicketTypeVersion does. The reply arrives as 2953.
     */
    private void requestLicense() {
        boolean licenseRequest = this.mAuthMgr.requestLicense(this.mHandler, this.localData.getXmppAppKpiIp(null), new LicenseMsg());
        if (!licenseRequest) {
            this.maintainCenterActivity.createNoticeDialog();
        }
    }
}
