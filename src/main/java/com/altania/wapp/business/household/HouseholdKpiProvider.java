/*
 * Builds and sends asynchronous POST requests for household station KPIs. Each public request
 * method joins the caller's base URL with the request type's suffix and fills a parameter map,
 * converting any statistic time from the device's time zone to the server's using the zone held in
 * LocalData. It then hands off to request(), which checks the handler and URL and posts through
 * the shared NetRequest with a fresh result object and message type taken from HouseholdReqType.
 * The reply is delivered to the caller's Handler by NetRequest, and the boolean result only tells
 * whether a request was posted. One instance is created lazily through a holder class, and init,
 * waitInitialized and cancelAllTask have empty bodies, so no call order is required.
 */
package com.altania.wapp.business.household;

import android.os.Handler;
import android.webkit.URLUtil;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;

/**
 * HouseholdKpiProvider,户用电站所有请求的管理类；设置为单例模式
 */
public class HouseholdKpiProvider implements IHouseholdKpiProvider {
    /**
     * Log tag for every error line written by this class.
     */
    public static final String TAG = "HouseholdKpiProvider";
    private static final long INIT_TIMEOUT = 2000;

    /**
     * Shared NetRequest and LocalData singletons, fetched once when the single instance is
     * constructed.
     */
    private final NetRequest netRequest = NetRequest.getInstance();
    private final LocalData localData = LocalData.getInstance();

    /**
     * Private so that InstanceHolder is the only place an instance is created.
     */
    private HouseholdKpiProvider() {
    }

    /**
     * <p>单例模式</p>
     * @return HouseholdKpiProvider
     */

    public static HouseholdKpiProvider getInstance() {
        // The holder class is initialised by the JVM on the first call, so the instance is built
        // once and lazily without explicit locking.
        return InstanceHolder.INSTANCE;
    }

    /**
     * No setup is done, so callers need not call this before sending requests.
     */
    @Override
    public void init() {
    }

    @Override
    public void waitInitialized() {
    }

    /**
     * <p>发送请求的公用方法</p>
     * @param uiHandler   界面的handler
     * @param requestUrl  请求的URL
     * @param databuilder 返回对象
     * @param appMsgType  对应的msgType
     * @param param       请求中所要携带的参数集合
     * @return 参数合法并已发送请求时为true
     */
    private boolean request(Handler uiHandler, String requestUrl, IUserDatabuilder databuilder, int appMsgType,
                            HashMap<String, String> param) {
        // On a bad handler or URL nothing is posted, so the handler will never receive a message
        // for this call.
        if (!isConditionMet(uiHandler, requestUrl)) {
            return false;
        }

        // The auth mode is read from LocalData on every send, so a change takes effect on the next
        // request; NetRequest later reports the reply to uiHandler under appMsgType.
        netRequest.asynPost(requestUrl, Utils.createReqArgs(param), databuilder, uiHandler, appMsgType,
                            localData.getAuthMode());

        return true;
    }

    /**
     * <p>判断参数是否合法</p>
     * @param uiHandler  界面的handler
     * @param requestUrl 请求的URL
     * @return true/false
     */
    private boolean isConditionMet(Handler uiHandler, String requestUrl) {
        // Checks run in this order so the log separates a missing handler, a null URL and a
        // malformed URL; the URL checked is the full one, base plus suffix.
        if (uiHandler == null) {
            Log.e(TAG, "Invalid uiHandler");
            return false;
        }
        if (null == requestUrl) {
            Log.e(TAG, "Invalid requestUrl");
            return false;
        }
        if (!URLUtil.isValidUrl(requestUrl)) {
            Log.e(TAG, "Invalid requestUrl:" + requestUrl);
            return false;
        }

        return true;
    }

    /**
     * For example, HOUSEHOLD_POWER_COUNT appends appHouseHold/getTotalPower to the base URL and
     * posts with message type 2901.
     */
    @Override
    public boolean requestCountKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl, long statisticTime,
                                   String userName) {
        /**
         * 1. 创建相关参数
         */
        String url = HttpUtil.urlCat(requestUrl, reqType.getSuffix());
        HashMap<String, String> reqArg = new HashMap<String, String>();
        // The device-side time is shifted to the server's time zone before sending, using the zone
        // currently stored in LocalData.
        long statisticTimeServer = Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone());
        reqArg.put("statisticTime", String.valueOf(statisticTimeServer));
        // A null userName is put into the map as is; no check is made here.
        reqArg.put("userName", userName);

        /**
         * 2. 发送请求
         */
        return request(uiHandler, url, HouseholdReqType.createRetMsgObj(reqType), reqType.getAppMsgType(), reqArg);
    }

    /**
     * 按用户名和附加参数发送请求
     * @param reqType  消息类型
     * @param handler  handler
     * @param url      URL
     * @param userName username 用户名
     * @param reqArgs  args
     * @return 参数合法并已发送请求时为true
     */
    public boolean requestCountKpi(HouseholdReqType reqType, Handler handler, String url, String userName,
                                   HashMap<String, String> reqArgs) {
        /**
         * 1. 创建相关参数
         */
        String urlReq = HttpUtil.urlCat(url, reqType.getSuffix());
        // Writes into the caller's map, so that map must not be null, is changed by this call, and
        // any existing userName entry is replaced.
        reqArgs.put("userName", userName);
        /**
         * 2. 发送请求
         */
        return request(handler, urlReq, HouseholdReqType.createRetMsgObj(reqType), reqType.getAppMsgType(), reqArgs);
    }

    /**
     * 按用户名和电站ID发送请求
     */
    public boolean requestCountKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl, long statisticTime,
                                   String userName, String sID) {
        /**
         * 1. 创建相关参数
         */
        String url = HttpUtil.urlCat(requestUrl, reqType.getSuffix());
        HashMap<String, String> reqArg = new HashMap<String, String>();
        long statisticTimeServer = Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone());
        reqArg.put("statisticTime", String.valueOf(statisticTimeServer));
        reqArg.put("userName", userName);
        // Same as the first overload plus the station id under key sId.
        reqArg.put("sId", sID);
        /**
         * 2. 发送请求
         */
        return request(uiHandler, url, HouseholdReqType.createRetMsgObj(reqType), reqType.getAppMsgType(), reqArg);
    }

    /**
     * Single-station query: sends statisticTime and sId but no user name.
     */
    @Override
    public boolean requestSingleKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl, long statisticTime,
                                    String sId) {
        String url = HttpUtil.urlCat(requestUrl, reqType.getSuffix());
        HashMap<String, String> reqArg = new HashMap<String, String>();
        long statisticTimeServer = Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone());
        reqArg.put("statisticTime", String.valueOf(statisticTimeServer));
        reqArg.put("sId", sId);
        return request(uiHandler, url, HouseholdReqType.createRetMsgObj(reqType), reqType.getAppMsgType(), reqArg);
    }

    @Override
    public boolean requestSingleKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl, long statisticTime,
                                    String sId, String staticUnit) {
        String url = HttpUtil.urlCat(requestUrl, reqType.getSuffix());
        HashMap<String, String> reqArg = new HashMap<String, String>();
        long statisticTimeServer = Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone());
        reqArg.put("statisticTime", String.valueOf(statisticTimeServer));
        reqArg.put("sId", sId);
        // The staticUnit argument is sent under the key statisticUnit.
        reqArg.put("statisticUnit", staticUnit);
        return request(uiHandler, url, HouseholdReqType.createRetMsgObj(reqType), reqType.getAppMsgType(), reqArg);
    }

    /************************************* 逆变器 **********************************************/
    @Override
    public boolean requestInverterKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl,
                                      long statisticTime, String sId, String inverterId) {
        // Inverter query: station id and inverter id are both sent along with the converted
        // statistic time.
        String url = HttpUtil.urlCat(requestUrl, reqType.getSuffix());
        HashMap<String, String> reqArg = new HashMap<String, String>();
        long statisticTimeServer = Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone());
        reqArg.put("statisticTime", String.valueOf(statisticTimeServer));
        reqArg.put("sId", sId);
        reqArg.put("inverterId", inverterId);
        return request(uiHandler, url, HouseholdReqType.createRetMsgObj(reqType), reqType.getAppMsgType(), reqArg);
    }

    /************************************* 权限管理 **********************************************/
    @Override
    public boolean requestRightKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl, String token) {
        String url = HttpUtil.urlCat(requestUrl, reqType.getSuffix());
        HashMap<String, String> reqArg = new HashMap<String, String>();
        // The token is the only parameter; no statistic time is converted or sent.
        reqArg.put("token", token);
        return request(uiHandler, url, HouseholdReqType.createRetMsgObj(reqType), reqType.getAppMsgType(), reqArg);
    }

    /**
     * Requests are not tracked here, so this does not stop posted requests from reporting to their
     * handlers.
     */
    @Override
    public void cancelAllTask() {
    }

    /**
     * 单例实现
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens in getInstance.
         */
        static final HouseholdKpiProvider INSTANCE = new HouseholdKpiProvider();
    }

}
