/*
 * Builds alarm-related HTTP requests and passes each one to the shared NetRequest as an
 * asynchronous GET or POST. Each request has a matching response builder and an integer tag, and
 * results go to the caller's Handler. Every request method first appends an endpoint path to the
 * base URL, then adds a query string or builds a POST body. It then checks the handler and final
 * URL with isConditionMet and returns false without sending if the check fails. A single instance
 * is created through a holder class, and init, waitInitialized and cancelAllTask have empty
 * bodies.
 */
package com.altania.wapp.business.alarmmgr;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrBgThread;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 告警管理接口的实现.
 */
public class AlarmMgrImpl implements IAlarmMgr{

    /**
     * tag.
     */
    public static final String TAG = "AlarmMgrImpl";
    
    /**
     * 安全认证token.
     */
    public static final String TOKEN = "token";
    public static final String USER_NAME = "userName";
    
    /**
     * 初始化等待超时时间.
     */
    public static final int INIT_TIMEOUT = 2000;

    private static final String URL_HTTP = "http://";

    private final SvrBgThread mSvrBgThread = null;

    /**
     * init.
     */
    @Override
    public void init() {
        
    }

    /**
     * 等待初始化.
     *
     */
    @Override
    public void waitInitialized() {
        
    }

    /**
     * get单例.
     *
     * @return AlarmMgrImpl
     */
    public static AlarmMgrImpl getInstance() {
        // The holder class is initialized on the first call, so the JVM creates the single
        // instance exactly once at that point.
        return MgrHolder.instance;
    }

    private AlarmMgrImpl() {
        
    }

    /**
     * 静态内置类（单例模式）.
     */
    private static class MgrHolder {
        public static final AlarmMgrImpl instance = new AlarmMgrImpl();
    }

    /**
     * 查询告警数量的请求接口.
     *
     * @param uiHandler 接收结果的Handler
     * @param url 服务器地址
     * @param param 请求参数
     * @param userDefinedMsg UI透传消息
     * @return 如果该方法完成了任务执行，返回true，否则返回false
     */
    @Override
    public boolean requestAlarmNum(
            Handler uiHandler, String url,
            Map<String, String> param, Message userDefinedMsg) {
        // Uses 2 as the default result tag. The other request methods pass fixed tags of their
        // own: 3 for alarm info, 4 for repair suggestions, 5 to 8 for the limit and
        // below-expectation requests, and 12 for risk level.
        return requestAlarmNum(uiHandler, url, param, userDefinedMsg, 2);
    }

    @Override
    public boolean requestAlarmNum(
            Handler uiHandler, String url, Map<String, String> param) {
        // Sends no pass-through message, so the builder's user-defined message stays null.
        return requestAlarmNum(uiHandler, url, param, null);
    }

    /**
     * Rejects a null handler or URL, then accepts only what URLUtil.isValidUrl accepts. Callers
     * run this on the URL after the endpoint and parameters are added, so it checks the final
     * request URL.
     */
    private boolean isConditionMet(Handler uiHandler, String url) {
        if (uiHandler == null) {
            return false;
        }

        if (url == null) {
            return false;
        }

        if (URLUtil.isValidUrl(url)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean requestAlarmNum(Handler uiHandler, String url, Map<String, String> param,
            Message userDefinedMsg, int reTag) {
        url = HttpUtil.urlCat(url, "alarmNum");
        // The parameters are turned into a query string that starts with "?" and is appended to
        // the endpoint URL.
        url += HttpUtil.urlParamterStringer("?", param);

        if (isConditionMet(uiHandler, url) == false) {
            return false;
        }

        AlarmNumInfo msgBuilder = new AlarmNumInfo();
        msgBuilder.setUserDefinedMessage(userDefinedMsg);
        // The type string only labels the builder's toString output. Parsing depends on the flag
        // set below instead.
        msgBuilder.setAlarmType("Device Alarm Num Info");
        //设备告警类型是重要告警数目、一般告警数目及提示性告警数目的组合
        msgBuilder.setHasImportantWarning(true);

        // The auth mode is read from LocalData at send time, so a change there affects only later
        // requests.
        NetRequest.getInstance().asynGet(url, msgBuilder, uiHandler, reTag,
                LocalData.getInstance().getAuthMode());
        return true;
    }
    
    /**
     * 查询告警信息列表请求接口.
     *
     * @param uiHandler 接收结果的Handler
     * @param url 服务器地址
     * @param param 请求参数
     * @param userDefinedMsg UI透传消息
     * @return 如果该方法完成了任务执行，返回true，否则返回false
     */

    @Override
    public boolean requestAlarmInfo(
            Handler uiHandler, String url, Map<String, String> param, Message userDefinedMsg) {
        url = HttpUtil.urlCat(url, "alarmInfo");
        url += HttpUtil.urlParamterStringer("?", param);
        
        if (isConditionMet(uiHandler, url) == false) {
            return false;
        }
        
        
        AlarmList msgBuilder = new AlarmList();
        msgBuilder.setUserDefinedMessage(userDefinedMsg);
        NetRequest.getInstance().asynGet(url, msgBuilder, uiHandler, 3,
                LocalData.getInstance().getAuthMode());
        return true;
    }

    @Override
    public boolean requestAlarmInfo(
            Handler uiHandler, String url, Map<String, String> param) {
        return requestAlarmInfo(uiHandler, url, param, null);
    }

    @Override
    public boolean requestAlarmRepairSuggestion(
            Handler uiHandler, String url, List<AlarmmgrListActivity.AdapterEntity> param, Message userDefinedMsg, Map<String, String> map) {
        // No query string is added here, because the selected alarms go in the POST body. A null
        // param list throws NullPointerException when the loop starts.
        url = HttpUtil.urlCat(url, "alarmRepairSuggestion");
        if (isConditionMet(uiHandler, url) == false) {
            return false;
        }

        // Each selected entity becomes a map of three string values. For example, causeId 12 is
        // stored as "12" under causeCode.
        List<Map<String, String>> cids = new ArrayList<Map<String, String>>(); 
        for (AlarmmgrListActivity.AdapterEntity entity : param) {
            Map<String, String> cause = new HashMap<String, String>();
            cause.put("causeCode", String.valueOf(entity.causeId));
            cause.put("modelVersionId", String.valueOf(entity.versionId));
            cause.put("alarmId", String.valueOf(entity.mAlarmId));
            cids.add(cause);
        }
        Map<String, List<Map<String, String>>> params = new HashMap<String, List<Map<String, String>>>();
        params.put("causeCodeList", cids);
        
    	String mReqArgs = "";
        try {
            // If building the body fails, the error is logged and the request is still posted with
            // an empty body.
            mReqArgs = Utils.createReqArgs(map ,params);
        }catch (Exception e) {
            Log.e("requestAlarmRepairSuggestion", "requestAlarmRepairSuggestion createReqArgs error",e);
        }
        
        RepairList msgBuilder = new RepairList();
        msgBuilder.setUserDefinedMessage(userDefinedMsg);
        // Tag 4 is passed with RepairList, which parses the suggestions sent back.
        NetRequest.getInstance().asynPost(url, mReqArgs, msgBuilder, uiHandler, 4,
                LocalData.getInstance().getAuthMode());
        return true;
    }

    @Override
    public boolean requestLimitAlarmNum(Handler uiHandler, String url,
            Map<String, String> param, Message userDefinedMsg) {
        url = HttpUtil.urlCat(url, "ycLimitAlarmNum");
        url += HttpUtil.urlParamterStringer("?", param);
        if (isConditionMet(uiHandler, url) == false) {
            return false;
        }

        AlarmNumInfo msgBuilder = new AlarmNumInfo();
        msgBuilder.setUserDefinedMessage(userDefinedMsg);
        msgBuilder.setAlarmType("Out-limit Alarm Num Info");
        //越限类型不包含重要告警数目
        msgBuilder.setHasImportantWarning(false);

        NetRequest.getInstance().asynGet(url, msgBuilder, uiHandler, 5,
                LocalData.getInstance().getAuthMode());
        return true;
    }

    @Override
    public boolean requestLimitAlarmInfo(Handler uiHandler, String url,
            Map<String, String> param, Message userDefinedMsg) {
        url = HttpUtil.urlCat(url, "ycLimitAlarmInfo");
        url += HttpUtil.urlParamterStringer("?", param);

        if (isConditionMet(uiHandler, url) == false) {
            return false;
        }

        LimitAlarmList msgBuilder = new LimitAlarmList();
        msgBuilder.setUserDefinedMessage(userDefinedMsg);
        NetRequest.getInstance().asynGet(url, msgBuilder, uiHandler,
                6, LocalData.getInstance().getAuthMode());
        return true;
    }

    @Override
    public boolean requestInefficientAlarmInfo(Handler uiHandler, String url,
            Map<String, String> param, Message userDefinedMsg) {
        // generateUrlWithHttp is applied to the base URL before the endpoint path is added, as it
        // also is for the risk-level and below-expectation count requests.
        url = HttpUtil.urlCat(Utils.generateUrlWithHttp(url), "appAlarm/getAlarmInfo");
        if (isConditionMet(uiHandler, url) == false) {
            return false;
        }
        // Only this request rejects a null parameter map. It needs the map again below for
        // fieldNameList.
        if (null == param) {
            return false;
        }

        String mReqArgs = Utils.createReqArgs(param);
        // TextUtils.isEmpty is true for both null and "", so after this step the body is never
        // null.
        if (TextUtils.isEmpty(mReqArgs)) {
            mReqArgs = "";
        }
        // The builder is given the fieldNameList value taken from the request parameters.
        InefficientAlarmList msgBuilder = new InefficientAlarmList(param.get("fieldNameList"));
        NetRequest.getInstance().asynPost(url, mReqArgs, msgBuilder, uiHandler, 8,
                LocalData.getInstance().getAuthMode());
        return true;
    }

    @Override
    public boolean requestRiskLevel(Handler uiHandler, String url) {
        url = HttpUtil.urlCat(Utils.generateUrlWithHttp(url), "fmCombined/getRiskLev");
        if (isConditionMet(uiHandler, url) == false) {
            return false;
        }
        String mReqArgs = "";
        Map<String, String> param = new HashMap<String, String>();
        // The only parameter is the login token read from LocalData when the request is made.
        param.put("token", LocalData.getInstance().getLoginToken());

        mReqArgs = Utils.createReqArgs(param);
        if (TextUtils.isEmpty(mReqArgs)) {
            mReqArgs = "";
        }
        NetRequest.getInstance().asynPost(url, mReqArgs, new RiskAlarmLevelBean(), 
                uiHandler, 12, LocalData.getInstance().getAuthMode());

        return true;
    }

    @Override
    public boolean requestInefficientAlarmNum(Handler uiHandler, String url,
            Map<String, String> param, Message userDefinedMsg) {
        url = HttpUtil.urlCat(Utils.generateUrlWithHttp(url), "appAlarm/getAlarmCount");
        if (isConditionMet(uiHandler, url) == false) {
            return false;
        }

        String mReqArgs = Utils.createReqArgs(param);
        if (TextUtils.isEmpty(mReqArgs)) {
            mReqArgs = "";
        }

        AuthMode authMode = LocalData.getInstance().getAuthMode();
        AlarmNumInfo msgBuilder = new AlarmNumInfo();

        // This count response includes an important count, so the flag stays true and the
        // important count is part of the sum.
        msgBuilder.setHasImportantWarning(true);
        msgBuilder.setAlarmType("Below-expectation Alarm Num Info");
        msgBuilder.setUserDefinedMessage(userDefinedMsg);
        NetRequest.getInstance().asynPost(url, mReqArgs, msgBuilder, uiHandler, 7, authMode);
        return true;
    }

    /**
     * Passes the id straight to NetRequest, which handles the cancelling.
     */
    public void cancelTask(int taskId) {
        NetRequest.getInstance().cancelRequest(taskId);
    }

    @Override
    public void cancelAllTask() {
        
    }

}
