/*
 * Runs a token login as a chain of asynchronous server requests whose replies all come back to one
 * Handler, where the message code picks the next step. A version check against the entered server
 * chooses the path. A 910-type server leads to a KPI address request, which either loads the
 * station list at once or asks for user rights and then repeats the version check against the KPI
 * address, where a 710-type reply sets overview rights and loads the station list. The station
 * list reply stores the first station, asks for the license and finally opens either a station
 * switch page for one station or a station list page for several. isMaintainLogin and singleIntent
 * carry state between these steps, and loginWithTokenMaintain must start the chain because it
 * resets them and clears rights left from earlier logins.
 */
package com.altania.wapp.ui.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.license.LicenseMsg;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.auth.AuthRightReqMsg;
import com.altania.wapp.platform.auth.AuthRightRetMsg;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.SvrVersionReqMsg;
import com.altania.wapp.platform.auth.SvrVersionRetMsg;
import com.altania.wapp.platform.auth.XmppAppKpiIpReqMSG;
import com.altania.wapp.platform.auth.XmppAppKpiIpRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.maintain.MiantainStationList;
import com.altania.wapp.ui.maintain.MiantainStationListNew;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginSsoHelper {

    private static final String TAG = "LoginSsoHelper";

    /**
     * getInstance overwrites this on every call, so it only ever holds the latest helper.
     */
    private static LoginSsoHelper instance;

    /**
     * Tags cancelled through OkHttpUtils at the start of each login, so pending requests from an
     * earlier attempt are dropped before the new chain starts.
     */
    private List<Integer> httpTagList = new ArrayList<Integer>();
    private Context mContext;
    private LocalData localData;
    private SvrVarietyLocalData mSvrVarietyLocalData;
    private AuthMgr mAuthMgr;
    /**
     * True while the login is still at the entered server; the auth-right reply or DEMO mode
     * clears it. A 710-type version reply is refused while it is true, and it also picks the label
     * of the notice dialog.
     */
    private boolean isMaintainLogin = true;
    /**
     * Set only when the constructor's context is this activity; when it is null, every notice
     * dialog and toast is skipped.
     */
    private MaintainCenterActivity maintainCenterActivity;
    /**
     * Copied from loginWithTokenMaintain; when true, setOverViewAuth maps the defect right to the
     * KPI address.
     */
    private boolean defectAuth = false;
    /**
     * Target page built by handlePlantList only when exactly one station is returned; the license
     * reply opens it directly, and when it is null a station list page is opened instead.
     */
    private Intent singleIntent;

    /**
     * Created with the no-argument constructor, so replies are handled on the looper of the thread
     * that built the helper. Every request in this class passes this handler, and the reply's what
     * code selects the next step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Server version reply, sent by requestVersion.
                case 1005: {
                    SvrVersionRetMsg svrVersionRetMsg = (SvrVersionRetMsg) msg.obj;
                    parseSvrVersionRetMsg(svrVersionRetMsg);
                    break;
                }
                // KPI address reply from requestXmppAppKpi; any return code other than 000 ends
                // the chain here with no dialog.
                case 2805: {
                    if (msg.obj instanceof XmppAppKpiIpRetMsg) {
                        XmppAppKpiIpRetMsg xmppAppKpiIpRetMsg = (XmppAppKpiIpRetMsg) msg.obj;
                        if ("000".equals(xmppAppKpiIpRetMsg.getRetCode())) {
                            // 返回码为000，获取成功
                            localData.setXmppAppKpiIp(xmppAppKpiIpRetMsg.getIp(), String.valueOf(xmppAppKpiIpRetMsg.getPort()));
                            // Only an isOpen of exactly "false" means maintenance only, so the
                            // rights request is skipped and the station list is loaded at once;
                            // any other value, including null, goes through getAuthorRight.
                            if ("false".equals(xmppAppKpiIpRetMsg.getIsOpen())) {
                                // 只有维护功能
                                requestPlantListInfo();
                            } else {
                                // 总览加维护功能
                                getAuthorRight(localData.getXmppAppKpiIp(), mAuthMgr.getSSOToken());
                            }
                        }
                    }
                    break;
                }
                case 2953: {
                    // License reply, either from the server or built locally by requestLicense.
                    if (msg.obj instanceof LicenseMsg) {
                        LicenseMsg licenseMsg = (LicenseMsg) msg.obj;
                        // A failed license reply still goes on to open a page, with the optional
                        // package off and license status 0.
                        if (licenseMsg.getRetCode() == ServerRet.OK) {
                            LocalData.getInstance().setUseOptionalPackage1(licenseMsg.isUseOptionalPackage1());
                            LocalData.getInstance().setLicenseStatus(licenseMsg.getLicenseType());
                        } else {
                            LocalData.getInstance().setUseOptionalPackage1(false);
                            LocalData.getInstance().setLicenseStatus(0);
                        }

                        // Non-null only after a one-station list, so that case opens the switch
                        // page directly and does not pass through enterFunctionPage.
                        if (singleIntent != null) {
                            LicenseUtil.initLicenseToast();
                            mContext.startActivity(singleIntent);
                        } else {// 如果是多个基地或者 已经选则过基地了
                            // 维护两个功能
                            Intent intent = new Intent();
                            // The newer list page is chosen by the flag set from the 910 version
                            // comparison in parseSvrVersionRetMsg.
                            if(LocalData.getInstance().getMaintainImproveIn()){
                                intent.setClass(mContext, MiantainStationListNew.class);
                            } else {
                                intent.setClass(mContext, MiantainStationList.class);
                            }
                            LicenseUtil.initLicenseToast();
                            enterFunctionPage(intent);
                        }
                    }
                    break;
                }
                // User-rights reply from getAuthorRight.
                case 1004: {
                    // Cleared before the type check, so both the dialog label and the next version
                    // parse follow the overview path.
                    isMaintainLogin = false;
                    if (msg.obj instanceof AuthRightRetMsg) {
                        AuthRightRetMsg authRightRetMsg = (AuthRightRetMsg) msg.obj;
                        // Repeats the version check, this time against the KPI address stored from
                        // the 2805 reply.
                        requestVersion(localData.getXmppAppKpiIp());
                    } else {
                        showNoticeDialog();
                    }
                    break;
                }
                // Station list reply from requestPlantListInfo.
                case 510: {
                    if (msg.obj instanceof PlantList) {
                        PlantList plantList = (PlantList) msg.obj;
                        handlePlantList(plantList);
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only fetches the shared LocalData, AuthMgr and SvrVarietyLocalData singletons and fills the
     * tag list; no request is sent until loginWithTokenMaintain.
     */
    public LoginSsoHelper(Context context) {
        this.mContext = context;
        if (context instanceof MaintainCenterActivity) {
            this.maintainCenterActivity = (MaintainCenterActivity) context;
        }
        localData = LocalData.getInstance();
        mAuthMgr = AuthMgr.getInstance();
        mSvrVarietyLocalData = SvrVarietyLocalData.getInstance();
        initHttpTagList();
    }

    /**
     * Builds a fresh helper on every call instead of reusing the stored one, so each caller gets
     * its own handler and login state.
     */
    public static LoginSsoHelper getInstance(Context mContext) {
        instance = new LoginSsoHelper(mContext);
        return instance;
    }

    /**
     * Cleared first so a repeated call does not add the same tags twice.
     */
    private void initHttpTagList() {
        httpTagList.clear();
        httpTagList.add(1001);
        httpTagList.add(1004);
        httpTagList.add(1005);
        httpTagList.add(2805);
        httpTagList.add(510);
    }

    /**
     * Entry point of the chain. It resets per-login state and cancels pending requests before
     * sending the first version check, so replies from an earlier attempt do not mix with this
     * one.
     */
    public void loginWithTokenMaintain(String serverAddress, boolean defectAuth) {
        this.defectAuth = defectAuth;
        singleIntent = null;
        isMaintainLogin = true;
        localData.setServerAddress(serverAddress);
        // Must run before any rights are set, or rights granted in an earlier login would survive
        // into this one.
        clearAuth();
        for (Integer httpTagKey : httpTagList) {
            OkHttpUtils.getInstance().cancelTag(httpTagKey);
        }
        // In DEMO mode the login counts as past the maintenance stage from the start, so a
        // 710-type version reply is accepted at once.
        if(LocalData.getInstance().getAuthMode() == AuthMode.DEMO) {
            isMaintainLogin = false;
        }
        requestVersion(serverAddress);
    }

    /**
     * 请求用户权限
     */
    private void getAuthorRight(String serverAddress, String token) {
        String ip = Utils.parseUrl(serverAddress);
        Log.i("prepared ip1:", ip);
        AuthRightReqMsg req = new AuthRightReqMsg(ip, token);
        Log.i(TAG, "getAuthorRight start, the req msg is:"+req);

        // The reply arrives as what 1004; a reply that is not an AuthRightRetMsg shows the notice
        // dialog.
        mAuthMgr.requestAuthorRight(mHandler, req);
    }

    /**
     * 获取基站列表信息
     */
    private void requestPlantListInfo() {
        // Rights are mapped first because the APP_STATION_MAN address read on the next lines is
        // set by setMaintainAuth.
        setMaintainAuth();
        PlantInfoProviderImpl plantInfoProvider = PlantInfoProviderImpl.getInstance();
        String ipAddress = mSvrVarietyLocalData.getIP(AuthRightType.APP_STATION_MAN);
        Map<String, String> headers = new HashMap<>();
        headers.put("userName", LocalData.getInstance().getLoginUserName());
        // A false return shows the notice dialog; otherwise the reply arrives as what 510 and goes
        // to handlePlantList.
        if (!plantInfoProvider.requestPlantList(mHandler, ipAddress, null, headers)) {
            showNoticeDialog();
            Log.i(TAG, "PLANT_LIST load_data_failed");
        }
    }

    /**
     * 获取基站概览的Ip端口
     */
    private void requestXmppAppKpi() {
        // Uses the entered server address stored by loginWithTokenMaintain; the reply arrives as
        // what 2805, and a failed send is only logged, so no dialog is shown.
        String ipAddress = localData.getServerAddress();
        ipAddress = Utils.parseUrl(ipAddress);
        XmppAppKpiIpReqMSG xmppAppKpiIpReqMSG = new XmppAppKpiIpReqMSG(ipAddress);
        if (!mAuthMgr.requestAppKpiIp(mHandler, xmppAppKpiIpReqMSG)) {
            Log.i("requestAppKpiIp", "requestAppKpiIp failed");
        }
    }

    private void requestVersion(String serverAddress) {
        // Sends the app's own version with the address; the reply arrives as what 1005. This runs
        // both for the entered server and, after the rights reply, for the KPI address.
        String version = com.altania.wapp.platform.util.Utils.getWappIVersion();
        SvrVersionReqMsg svrVersionReqMsg = new SvrVersionReqMsg(Utils.parseUrl(serverAddress), version);
        boolean load_data_success = mAuthMgr.requestServerVersion(mHandler, svrVersionReqMsg);
        if (!load_data_success) {
            showNoticeDialog();
        }
    }


    private void requestLicense() {
        // This flag is set only by the 710 branch of parseSvrVersionRetMsg, from a version
        // comparison.
        if (!SvrVarietyLocalData.getInstance().getCanRequestLicense()) {
            // 直接设置为有可选包
            Message msg = Message.obtain();
            // Without a license service, a successful reply is built locally, so the same 2953
            // handler code opens the page with license type 1 and the optional package on.
            LicenseMsg licenseMsg = new LicenseMsg();
            licenseMsg.setServerRet(ServerRet.OK);
            licenseMsg.setLicenseType(1);
            licenseMsg.setUseOptionalPackage1(true);
            msg.obj = licenseMsg;
            msg.what = 2953;
            // sendMessage queues the message, so when this runs on the handler's own thread it is
            // handled after the current call returns; handlePlantList relies on this to build
            // singleIntent after calling requestLicense.
            mHandler.sendMessage(msg);
        } else {
            // Asks the KPI address for the license; if the send fails it is only logged and no
            // page is opened.
            boolean load_data_success = mAuthMgr.requestLicense(mHandler, localData.getXmppAppKpiIp(null), new LicenseMsg());
            if (!load_data_success) {
                Log.i("requestLicense", "requestLicense failed");
            }
        }
    }

    /**
     * Picks the next step from the version text. Any non-OK return, an empty version, or text
     * containing neither 710 nor 910 shows the notice dialog.
     */
    private void parseSvrVersionRetMsg(SvrVersionRetMsg svrVersionRetMsg) {
        Log.i(TAG, "SvrVersionRetMsg is: " + svrVersionRetMsg);
        switch (svrVersionRetMsg.getRetCode()) {
            case OK:
                svrVersionRetMsg.getServerVersion();
                String version = svrVersionRetMsg.getVersion();
                if (TextUtils.isEmpty(version)) {
                    showNoticeDialog();
                    return;
                }
                // 710 is tested before 910, so a version containing both takes the 710 branch.
                if (version.contains("710")) {
                    // A 710 server is refused at the first, maintenance-stage check; it is
                    // accepted after the rights reply or in DEMO mode.
                    if (isMaintainLogin) {
                        showNoticeDialog();
                    } else {
                        try {
                            // If a comparison throws, the flags not yet set keep their earlier
                            // values and the login still goes on.
                            if(com.altania.wapp.platform.util.Utils.versionCompareNew(version,"IEMSPV710V100R005C00SPC100") < 0){
                                LocalData.getInstance().setShowNewMessageBox(false);
                            }else {
                                LocalData.getInstance().setShowNewMessageBox(true);
                            }
                            // Servers older than this version get no license request;
                            // requestLicense then builds a successful reply locally.
                            if(com.altania.wapp.platform.util.Utils.versionCompareNew(version, "IEMSPV710V200R005C00SPC200") < 0){
                                SvrVarietyLocalData.getInstance().setCanRequestLicense(false);
                            }else {
                                SvrVarietyLocalData.getInstance().setCanRequestLicense(true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // 自动登录初次进入主界面的逻辑
                        LocalData.getInstance().setUserRealName(svrVersionRetMsg.getUserName());
                        LocalData.getInstance().setTicketIsXiexin(svrVersionRetMsg.isTicketIsXiexin());
                        // Overview rights are set before the station list request, which maps
                        // maintenance rights on top.
                        setOverViewAuth();
                        requestPlantListInfo();
                    }
                } else if (version.contains("910")) {
                    try {
                        // Older 910 versions lead to the older station list page chosen later in
                        // the 2953 reply.
                        if(com.altania.wapp.platform.util.Utils.versionCompare(version,"eSCS910V100R003C00SPC200")<0){
                            LocalData.getInstance().setMaintainImproveIn(false);
                        } else {
                            LocalData.getInstance().setMaintainImproveIn(true);
                        }
                        if(com.altania.wapp.platform.util.Utils.versionCompareNew1(version, "IEMSPV710V100R005C00SPC100") < 0) {
                            LocalData.getInstance().setIs630Node(false);
                        } else {
                            LocalData.getInstance().setIs630Node(true);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // The boolean is stored as text, so true becomes "true".
                    SvrVarietyLocalData.getInstance().setIsImage(svrVersionRetMsg.isImage() + "");
                    // 自动登录初次进入主界面的逻辑
                    requestXmppAppKpi();
                } else {
                    showNoticeDialog();
                }
                break;
            default:
                showNoticeDialog();
                break;
        }
    }

    /**
     * On an OK reply, maps maintenance rights again and branches on the number of stations; any
     * other return code, or no stations, shows the toast. With one or more stations the first
     * becomes the current station and the license is requested, but only the one-station case
     * prepares singleIntent.
     */
    public void handlePlantList(PlantList plantList) {
        if (ServerRet.OK == plantList.getmRetCode()) {
            setMaintainAuth();
            PlantList.MaintainStationBean[] stationList = plantList.getStationList();
            new Intent();
            if (stationList == null || stationList.length == 0) {
                // 如果没有可查看的基地
                showNoticeToast();
            } else if (stationList.length == 1) {
                // 只有一个基地时
                LocalData.getInstance().setStationId(stationList[0].getsId());
                // 设置基站装机容量
                if (stationList[0].getInstallCapacity() != Double.MIN_VALUE) {
                    // Reached only when the capacity is not Double.MIN_VALUE; in that case the
                    // stored capacity is left as it was. The two parts returned here are joined
                    // with no separator.
                    String[] result = com.altania.wapp.platform.util.Utils.handlePowerUnit3(stationList[0].getInstallCapacity());
                    String installCapacity = result[0] + result[1];
                    localData.setStationInstall(installCapacity);
                }

                // Sent before singleIntent exists; the 2953 reply is handled later, after this
                // method has built it.
                requestLicense();

                // The switch page gets a size of 1, the whole PlantList, the station id and a flag
                // saying it was not opened from the overview.
                Bundle bundle = new Bundle();
                bundle.putInt("stationListSize", 1);
                // 维护的基站列表信息
                bundle.putSerializable("stationList", plantList);
                // 设置基站ID
                bundle.putString("OPERATION_ID", stationList[0].getsId());
                // 是否是首页
                bundle.putBoolean("isOverViewCome", false);

                singleIntent = new Intent();
                singleIntent.putExtras(bundle);
                singleIntent.setClass(mContext, SwitchOverActivity.class);
            } else {
                // With several stations the first is still stored as the current one, and
                // singleIntent stays null, so the 2953 reply opens a station list page.
                LocalData.getInstance().setStationId(stationList[0].getsId());
                 // 设置基站装机容量
                if (stationList[0].getInstallCapacity() != Double.MIN_VALUE) {
                    String[] result = com.altania.wapp.platform.util.Utils.handlePowerUnit3(stationList[0].getInstallCapacity());
                    String installCapacity = result[0] + result[1];
                    localData.setStationInstall(installCapacity);
                }

                requestLicense();

            }
        } else {
            showNoticeToast();
        }
    }

    private void enterFunctionPage(Intent intent) {
        String url = LocalData.getInstance().getServerAddress();

        String[] urlInput1 = url.split(":");
        if (urlInput1[0].equals("203.0.113.10")) {
            LocalData.getInstance().setIsJinkoUser(true);
        } else {
            LocalData.getInstance().setIsJinkoUser(false);
        }
        mContext.startActivity(intent);
    }

    /**
     * Each maintenance right whose WAPP_ source key holds an address gets its APP_ key set. Fixed,
     * station and alarm rights point at the entered server; overlimit and analysis rights point at
     * their own stored address. The first two checks reject only null, while the others also
     * reject an empty string.
     */
    private void setMaintainAuth() {
        // 遍历接口后设置用户权限 维护
        if (mSvrVarietyLocalData.getIP(AuthRightType.WAPP_APP_FIXED_MAN) != null) {
            mSvrVarietyLocalData.setData(AuthRightType.APP_FIXED_MAN, Utils.parseUrl(localData.getServerAddress()));
        }
        // 基站列表权限
        if (mSvrVarietyLocalData.getIP(AuthRightType.WAPP_APP_STATION_MAN) != null) {
            mSvrVarietyLocalData.setData(AuthRightType.APP_STATION_MAN, Utils.parseUrl(localData.getServerAddress()));
        }
        // 未告警告警权限
        if (!TextUtils.isEmpty(mSvrVarietyLocalData.getIP(AuthRightType.WAPP_APP_ALARM_MAN))) {
            mSvrVarietyLocalData.setData(AuthRightType.APP_ALARM_MAN, Utils.parseUrl(localData.getServerAddress()));
            mSvrVarietyLocalData.setData(AuthRightType.APP_ALARM_DEV, Utils.parseUrl(localData.getServerAddress()));
        }
        // 越限告警
        if (!TextUtils.isEmpty(mSvrVarietyLocalData.getIP(AuthRightType.WAPP_OVERLIMIT_ALARM))) {
            mSvrVarietyLocalData.setData(AuthRightType.APP_ALARM_OVERLIMIT, Utils.parseUrl(mSvrVarietyLocalData.getIP(AuthRightType.WAPP_OVERLIMIT_ALARM)));
        }
        //告警分析
        if(!TextUtils.isEmpty(mSvrVarietyLocalData.getIP(AuthRightType.WAPP_ANALYSIS_ALARM))) {
            mSvrVarietyLocalData.setData(AuthRightType.APP_ALARM_ONLINE, Utils.parseUrl(mSvrVarietyLocalData.getIP(AuthRightType.WAPP_ANALYSIS_ALARM)));
        }
    }

    /**
     * Sets overview rights. Defect is set when defectAuth was passed, and patrol and ticket when
     * their WAPP_ keys are set, all using the address stored under xmpp_kpi710_key. For the SSO
     * login type, a fixed group of station report rights uses the default KPI address.
     */
    private void setOverViewAuth() {
        // 遍历接口后设置用户权限 如果 是概览和维护 则其他功能 在初始化的时候 所有服务端地址都放在本地的配置文件了。
        if (defectAuth) {
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_DEFECT, Utils.parseUrl(localData.getXmppAppKpiIp("xmpp_kpi710_key")));
        }
        // 巡检
        if (mSvrVarietyLocalData.getIP(AuthRightType.WAPP_APP_PATROL) != null) {
            mSvrVarietyLocalData.setData(AuthRightType.APP_PATROL, Utils.parseUrl(localData.getXmppAppKpiIp("xmpp_kpi710_key")));
        }
        // 工作票
        if (mSvrVarietyLocalData.getIP(AuthRightType.WAPP_APP_TICKET_MAN) != null) {
            mSvrVarietyLocalData.setData(AuthRightType.APP_TICKET_MAN, Utils.parseUrl(localData.getXmppAppKpiIp("xmpp_kpi710_key")));
        }

        // Must match the SSO check in clearAuth, which clears this same group only for that login
        // type.
        if ("SSO".equals(AuthMgr.getInstance().getLoginType())) {
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_POWER_PROFIT, Utils.parseUrl(localData.getXmppAppKpiIp()));
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_DAY_REPORT, Utils.parseUrl(localData.getXmppAppKpiIp()));
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_PLAN_POWER, Utils.parseUrl(localData.getXmppAppKpiIp()));
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_POWER_LOSE, Utils.parseUrl(localData.getXmppAppKpiIp()));
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_F_RATE, Utils.parseUrl(localData.getXmppAppKpiIp()));
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY, Utils.parseUrl(localData.getXmppAppKpiIp()));
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_F_RATE, Utils.parseUrl(localData.getXmppAppKpiIp()));
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_ENVIRONMENT, Utils.parseUrl(localData.getXmppAppKpiIp()));
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_MAN_INFO, Utils.parseUrl(localData.getXmppAppKpiIp()));
        }
    }

    /**
     * 权限清空
     */
    private void clearAuth() {
        mSvrVarietyLocalData.setData(AuthRightType.APP_ALARM_MAN, null);
        mSvrVarietyLocalData.setData(AuthRightType.APP_ALARM_OVERLIMIT, null);
        mSvrVarietyLocalData.setData(AuthRightType.APP_ALARM_DEV, null);
        mSvrVarietyLocalData.setData(AuthRightType.APP_ALARM_ONLINE, null);
        mSvrVarietyLocalData.setData(AuthRightType.APP_ALARM_MAN, null);
        mSvrVarietyLocalData.setData(AuthRightType.APP_FIXED_MAN, null);
        mSvrVarietyLocalData.setData(AuthRightType.APP_STATION_MAN, null);


        mSvrVarietyLocalData.setData(AuthRightType.APP_PATROL, null);
        mSvrVarietyLocalData.setData(AuthRightType.APP_TICKET_MAN, null);
        mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_DEFECT, null);
        if ("SSO".equals(AuthMgr.getInstance().getLoginType())) {
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_POWER_PROFIT, null);
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_DAY_REPORT, null);
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_PLAN_POWER, null);
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_POWER_LOSE, null);
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_F_RATE, null);
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY, null);
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_F_RATE, null);
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_ENVIRONMENT, null);
            mSvrVarietyLocalData.setData(AuthRightType.WAPP_APP_STATION_MAN_INFO, null);
        }
    }

    /**
     * 提示联系管理员吧
     */
    private void showNoticeDialog() {
        if (maintainCenterActivity != null && !maintainCenterActivity.isFinishing()) {
            if (isMaintainLogin) {
                maintainCenterActivity.createNoticeDialog("监控");
            } else {
                maintainCenterActivity.createNoticeDialog("生产");
            }
        }
    }

    /**
     * 您没有任何可查看的基站
     */
    private void showNoticeToast() {
        if (maintainCenterActivity != null && !maintainCenterActivity.isFinishing()) {
            maintainCenterActivity.showNoticeToast();
        }
    }
}
