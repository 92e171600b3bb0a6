/*
 * Turns a request description into an asynchronous HTTP post through one shared instance. Each
 * request method checks the UI handler and the URL, builds the full URL with urlCat, fills a
 * parameter map, picks a response object that will parse the reply, and passes all of it to
 * NetRequest.asynPost with a message type and the current auth mode. The reply comes back through
 * the given Handler, not the return value. A method returns true as soon as the post is issued and
 * false only when a check fails. init and waitInitialized do nothing, so no call order is needed
 * before requesting.
 */
package com.altania.wapp.business.operation;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class OperationMgr implements IOperationMgr {

    private static final String TAG = "OperationMgr"; //$NON-NLS-1$

    private final NetRequest netRequest;

    private final LocalData localData;

    /**
     * Holder idiom: the instance is created when getInstance first loads this nested class, and
     * class loading makes sure that happens once, even across threads.
     */
    private static class OperationMgrHolder {

        public static final OperationMgr instance = new OperationMgr();
    }

    /**
     * Both singletons are captured once here and reused by every request except requestDataNew,
     * which fetches NetRequest again.
     */
    private OperationMgr() {
        netRequest = NetRequest.getInstance();
        localData = LocalData.getInstance();
    }

    /* (non-Javadoc)
     * @see com.altania.wapp.business.operation.IOperationMgr#waitInitialized()
     */
    @Override
    public void waitInitialized() {
        // ignore
    }

    /* (non-Javadoc)
     * @see com.altania.wapp.business.operation.IOperationMgr#init()
     */
    @Override
    public void init() {
        // ignore
    }

    public static OperationMgr getInstance() {
        return OperationMgrHolder.instance;
    }

    /**
     * check initialization condition
     *
     * @return true if condition met, otherwise return false
     */
    private boolean isConditionMet(Handler uiHandler) {
        // Only a null handler fails this check; callers log it as "not initialize" because there
        // is no other init state.
        if (null == uiHandler) {
            Log.e(TAG, "UI Handler haven't set ."); //$NON-NLS-1$
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: null head, then the head's own rules (request type and statistic unit
     * not INVALID, statistic time above zero), then the URL. The head logs its own reason, so only
     * the null and URL cases log here.
     */
    private boolean isValidInputParameters(OptMsgHead optMsgHead, String URL) {
        if (null == optMsgHead) {
            Log.e(TAG, "null optMsgHead"); //$NON-NLS-1$
            return false;
        }
        if (!optMsgHead.isValidOptMsgHead()) {
            return false;
        }
        if (!URLUtil.isValidUrl(URL)) {
            Log.e(TAG, "Invalid URL:" + URL); //$NON-NLS-1$
            return false;
        }

        return true;
    }

    @Override
    public String urlCat(String url, String suffix) {
        StringBuffer fullURL = new StringBuffer();
        fullURL.append(url);
        if (!url.endsWith("/")) { //$NON-NLS-1$
            fullURL.append('/');
        }
        return fullURL.append(suffix).toString();
    }

    /* (non-Javadoc)
     * @see com.altania.wapp.business.operation.IOperationMgr#request(android.os.Handler, java.lang.String, com.altania.wapp.business.operation.OptMsgHead)
     */
    @Override
    public boolean request(final Handler uiHandler, final String requestUrl, final OptMsgHead optMsgHead) {
        // Same as the four-argument overload with no user message attached to the response.
        return request(uiHandler, requestUrl, optMsgHead, null);
    }

    /**
     * request by operation message head
     *
     * @param uiHandler UI handler
     * @param requestUrl full URL for request
     * @param optMsgHead operation message head
     * @param userDefinedMessage client provided message to be responded together
     * @return true if success, false if fail
     */
    public boolean request(final Handler uiHandler, final String requestUrl, final OptMsgHead optMsgHead, Message userDefinedMessage) {
        if (!isConditionMet(uiHandler)) {
            Log.e(TAG, "Operation Manager not initialize"); //$NON-NLS-1$
            return false;
        }
        if (!isValidInputParameters(optMsgHead, requestUrl)) {
            Log.e(TAG, "Invalid Input Parameters"); //$NON-NLS-1$
            return false;
        }

        // The endpoint suffix comes from the head's request type, not from the URL constants of
        // the interface.
        String fullUrl = urlCat(requestUrl, optMsgHead.getReqType().getSuffix());

        Map<String, String> params = new HashMap<String, String>();

        params.put(KEY_REQ_TYPE, String.valueOf(optMsgHead.getReqType().getCode()));
        params.put(KEY_STATISTIC_UNIT, String.valueOf(optMsgHead.getStatisticUnit().getCode()));
        params.put(KEY_STATISTIC_TIME, String.valueOf(optMsgHead.getStatisticTime()));
        // String.valueOf turns a null station id into the text "null" instead of leaving the entry
        // out.
        params.put(KEY_STATION_ID, String.valueOf(optMsgHead.getStationId()));

        // deal with optional parameters
        Map<String, String> optionalParam = optMsgHead.getOptionalParam();
        // Optional entries are copied after the fixed ones, so an optional key equal to a fixed
        // key replaces the fixed value.
        if (null != optionalParam) {
            for (Map.Entry<String, String> entry : optionalParam.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        // The response object is chosen by request type. It gets the final parameter map, a clone
        // of the head (so later changes to the caller's head do not reach it) and the caller's
        // message, which are handed back with the reply.
        OptRetMsgHead userDataBuilder = ReqType.createRetMsgObj(optMsgHead.getReqType());
        userDataBuilder.addRequestValues(params);
        userDataBuilder.setRequestHead(optMsgHead);
        userDataBuilder.setUserDefinedMessage(userDefinedMessage);

        // The message type the handler sees is taken from the request type; auth mode is read at
        // each call, so a change in LocalData applies to the next request.
        netRequest.asynPost(fullUrl, Utils.createReqArgs(params), userDataBuilder, uiHandler, 
                optMsgHead.getReqType().getAppMsgType(), localData.getAuthMode());
        return true;
    }

    /* (non-Javadoc)
     * @see com.altania.wapp.business.operation.IOperationMgr#requestAllKpi(android.os.Handler, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public boolean requestAllKpi(final Handler uiHandler, final String requestUrl, final String stationIds, 
            final int statisticUnit, final String statisticTimeFrom, final String statisticTimeTo, String filedName) {
        if (!isConditionMet(uiHandler)) {
            Log.e(TAG, "Operation Manager not initialize"); //$NON-NLS-1$
            return false;
        }

        if (!URLUtil.isValidUrl(requestUrl)) {
            Log.e(TAG, "Invalid URL:" + requestUrl); //$NON-NLS-1$
            return false;
        }

        // Unlike request(), this takes no OptMsgHead: the suffix is fixed and the statistic unit
        // is sent as the raw int the caller gave.
        String fullUrl = urlCat(requestUrl, URL_ALL_STATION_KPI);

        Map<String, String> params = new HashMap<String, String>();

        params.put("stationIds", stationIds); //$NON-NLS-1$
        params.put(KEY_STATISTIC_UNIT, String.valueOf(statisticUnit));
        params.put("statisticTimeFrom", statisticTimeFrom); //$NON-NLS-1$
        params.put("statisticTimeTo", statisticTimeTo); //$NON-NLS-1$
        // The filedName argument is sent under the parameter name "fieldName".
        params.put("fieldName", filedName); //$NON-NLS-1$

        GenericStationKpi userDataBuilder = new GenericStationKpi();

        // The literal takes the message-type position that request() fills from the request type,
        // so the handler must match on this value.
        netRequest.asynPost(fullUrl, Utils.createReqArgs(params), userDataBuilder, uiHandler, 
                412, localData.getAuthMode());
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.altania.wapp.business.operation.IOperationMgr#requestRealTimeAllKpi(android.os.Handler, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public boolean requestRealTimeAllKpi(final Handler uiHandler, final String requestUrl, final String stationIds, String filedName) {
        if (!isConditionMet(uiHandler)) {
            Log.e(TAG, "Operation Manager not initialize"); //$NON-NLS-1$
            return false;
        }

        if (!URLUtil.isValidUrl(requestUrl)) {
            Log.e(TAG, "Invalid URL:" + requestUrl); //$NON-NLS-1$
            return false;
        }

        // Real-time variant: same checks, but only station ids and field name are sent, with no
        // time range or unit.
        String fullUrl = urlCat(requestUrl, URL_REAL_TIME_ALL_STATION_KPI);

        Map<String, String> params = new HashMap<String, String>();

        params.put("stationIds", stationIds); //$NON-NLS-1$
        params.put("fieldName", filedName); //$NON-NLS-1$

        GenericStationRealTimeKpi userDataBuilder = new GenericStationRealTimeKpi();

        netRequest.asynPost(fullUrl, Utils.createReqArgs(params), userDataBuilder, uiHandler, 
                413, localData.getAuthMode());
        return true;
    }

    /**
     * 获取电站、公司请求
     *
     * @param uiHandler
     * @param userDataBuilder
     * @param fullServiceUrl
     * @param appMsgType
     * @return
     */
    public boolean requestDataNew(String fullServiceUrl, Map<String, String> params, IUserDatabuilder userDataBuilder, Handler uiHandler, int appMsgType) {
        // This local shadows the field; both hold what NetRequest.getInstance returns.
        NetRequest netRequest = NetRequest.getInstance();
        // Uses the two-argument overload, which rejects a null handler or an invalid URL without
        // logging its own reason.
        if (!isConditionMet(uiHandler, fullServiceUrl)) {
            Log.e(TAG, "requestDataNew isConditionMet is false"); //$NON-NLS-1$
            return false;
        }
        String reqParams = Utils.createReqArgs(params);
        // TextUtils.isEmpty is true for null or empty, so a null argument string is sent as an
        // empty body.
        netRequest.asynPost(fullServiceUrl, TextUtils.isEmpty(reqParams) ? "" : reqParams, userDataBuilder, uiHandler, appMsgType, //$NON-NLS-1$
                LocalData.getInstance().getAuthMode());
        return true;
    }

    public void cancelAllTask() {
    }

    /**
     * isConditionMet
     *
     * @param uiHandler
     * @param fullServiceUrl
     * @return
     */
    private boolean isConditionMet(Handler uiHandler, String fullServiceUrl) {

        if (null == uiHandler) {
            return false;
        }

        if (null == fullServiceUrl) {
            return false;
        }

        if (!URLUtil.isValidUrl(fullServiceUrl)) {
            return false;
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.altania.wapp.business.operation.IOperationMgr#getCurrencyType(android.os.Handler, java.lang.String, com.altania.wapp.business.operation.OptMsgHead)
     */
    @Override
    public boolean getCurrencyType(Handler uiHandler, String requestUrl, OptMsgHead optMsgHead) {
        // Only the handler and URL are checked; optMsgHead must be non-null with a non-null
        // request type or the next lines throw.
        if (!isConditionMet(uiHandler)) {
            Log.e(TAG, "Operation Manager not initialize"); //$NON-NLS-1$
            return false;
        }

        if (!URLUtil.isValidUrl(requestUrl)) {
            Log.e(TAG, "Invalid URL:" + requestUrl); //$NON-NLS-1$
            return false;
        }


        String fullUrl = urlCat(requestUrl,optMsgHead.getReqType().getSuffix());
        Map<String, String> params = new HashMap<String, String>();
        // Only the station id is sent, under "sId"; the response object gets no request head or
        // user message, unlike in request().
        params.put(KEY_SID, optMsgHead.getStationId());
        netRequest.asynPost(fullUrl, Utils.createReqArgs(params), ReqType.createRetMsgObj(optMsgHead.getReqType()), uiHandler, 
                optMsgHead.getReqType().getAppMsgType(), localData.getAuthMode());

        return true;
    }
}
