/*
 * Sends defect-related requests to a server through one lazily created shared instance, for
 * callers that supply an Android Handler and a base URL. Each request method builds a map of form
 * values and joins the base URL, normalised by Utils.generateUrlWithHttp, with a path suffix. It
 * returns false without sending if the handler is null or the address is not a valid URL. Most
 * methods then add the SSO token and language code and pass everything to the shared NetRequest
 * with a reply object, a message type and the stored auth mode. A return of true only means the
 * request was handed to NetRequest.
 */
package com.altania.wapp.business.defect.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.bean.DefectHistoryQuery;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.defects.InfoForQuery;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * the Request Manager of Defect Inspection
 */
public class DefectMgrImpl implements IDefectMgr {
    public static final String ZIP_SUBFIX = "Defect_Pictures";
    public static final String ENCODING = "UTF-8";
    public static final String TAG = "DefectMgrImpl";
    /**
     * Form key under which the SSO token from AuthMgr is sent.
     */
    public static final String TOKEN_710 = "token710";
    public static final int INIT_TIMEOUT = 2000;
    /**
     * SimpleDateFormat pattern used by getZipFileName: fourteen date-time digits followed by an
     * underscore, onto which ZIP_SUBFIX is appended.
     */
    private static final String ZIP_PREFIX = "yyyyMMddHHmmss_";
    /**
     * One NetRequest shared by all calls; every request method here dispatches through it.
     */
    private final NetRequest netRequest = NetRequest.getInstance();
    private LocalData localData = LocalData.getInstance();

    private DefectMgrImpl() {
        //singleton pattern
    }

    /**
     * The holder class below is initialised on the first call, and the JVM runs class
     * initialisation once, so concurrent first callers all receive the same instance.
     */
    public static DefectMgrImpl getInstance() {
        return MgrHolder.instance;
    }

    /*
     * the condition must be met:
     * 1. handler && requestUrl is not null
     * 2. URL is valid
     */
    private boolean isConditionMet(Handler handler, String requestUrl) {
        // The null checks come first, so isValidUrl only sees a non-null string. Any failure makes
        // the caller return false before its map is modified or a request is sent.
        if (handler == null) {
            return false;
        }
        if (requestUrl == null) {
            return false;
        }
        if (!URLUtil.isValidUrl(requestUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean requestDefectInfo(DefectReqType reqTypeObj, Handler handler, String url,
        Map<String, String> valueMap) {

        // urlCat joins the normalised base URL with the suffix supplied by reqTypeObj, so the
        // request type decides the endpoint path.
        String addr = HttpUtil.urlCat(Utils.generateUrlWithHttp(url), reqTypeObj.getSuffix());

        /*
         * the condition must be met:
         * 1. handler && addr is not null
         * 2. URL is valid
         */
        if (!isConditionMet(handler, addr)) {
            return false;
        }
        // The caller's map is modified in place: any existing "token710" or "language_code" entry
        // is overwritten, and the added entries stay in the map after the call.
        valueMap.put(TOKEN_710, AuthMgr.getInstance().getSSOToken());
        valueMap.put("language_code", Utils.getConfigLanguge(WApplication.getContext()));
        // The reply object and message type both come from the request type. The post is
        // asynchronous, so this method returns before any reply arrives.
        netRequest.asynPost(addr, Utils.createReqArgs(valueMap), DefectReqType.createRetMsgObj(reqTypeObj), handler,
            reqTypeObj.getAppMsgType(), localData.getAuthMode());
        return true;
    }
    
    public boolean requestWorkers(String stationID, Handler handler, String url, String actID, String isSupportJiaoJie,boolean f) {
    	Map<String, String> object = new HashMap<String, String>();
    	object.put("username", "");
    	object.put("name", "");
    	JSONObject query = new JSONObject(object);
        Map<String, String> valueMap = new HashMap<String, String>();
        // f chooses the ticket type: true sends "fault" and false sends "workTicketTwo".
        if (f) {
            valueMap.put("ticketType", "fault");
        } else {
            valueMap.put("ticketType", "workTicketTwo");
        }
        // Only the exact string "true" sends currentTask "true"; null, "TRUE" or any other text
        // sends "false".
        if ("true".equals(isSupportJiaoJie)) {
            valueMap.put("currentTask", "true");
        } else {
            valueMap.put("currentTask", "false");
        }
        // taskDefKey is left out entirely when actID is null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(actID)) {
            valueMap.put("taskDefKey", actID);
        }
        valueMap.put("sId", stationID);
        // The filter is sent as a JSON string holding an empty username and name, and paging is
        // fixed at page 1 with rp 1000.
        valueMap.put("query", query.toString());
        valueMap.put("rp", "1000");
        valueMap.put("page", "1");
        valueMap.put("isPass", "true");
        valueMap.put("registSite", "");
        valueMap.put("isCheck", "true");
        valueMap.put("isApp", "app");
        return requestDefectInfo(DefectReqType.DEFECT_WORKER,handler, url,valueMap);
    }
    
    public boolean requestParamGetInfo(Handler handler, String url) {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("paramName","ticketDefectType");
        return requestDefectInfo(DefectReqType.GET_PARAM_GETINFO, handler, url,valueMap);
    }
    
    public boolean requestBestSuitableAssian(Handler handler, String actID, String instanceID,
            String actionType, String stationID, String url) {
    	Map<String, String> valueMap = new HashMap<String, String>();
        // actID is sent as procDefId, instanceID as procInsId and actionType as procStatus.
        valueMap.put("procDefId", actID);
        valueMap.put("procInsId", instanceID);
        valueMap.put("procStatus", actionType);
        valueMap.put("sId", stationID);
        valueMap.put("isApp", "app");
        return requestDefectInfo(DefectReqType.GET_BEST_SUITABLE_ASSIAN,handler, url,valueMap);
    }
    
    public boolean requestListProcessRuning(Handler handler, String url,
            Map<String, String> query) {
    	
    	// The caller's query map is sent as the form values itself, so it gains the token and
    	// language code entries.
    	return requestDefectInfo(DefectReqType.GET_LIST_PROCESS_RUNING,handler, url,query);
    }


    public boolean requestDefectInfoWithObject(DefectReqType reqTypeObj, Handler handler, String url,
            Map<String, String> valueMap, List<DefectHistoryQuery> list) {

        String addr = HttpUtil.urlCat(Utils.generateUrlWithHttp(url), reqTypeObj.getSuffix());

        /*
         * the condition must be met:
         * 1. handler && addr is not null
         * 2. URL is valid
         */
        if (!isConditionMet(handler, addr)) {
            return false;
        }
        valueMap.put(TOKEN_710, AuthMgr.getInstance().getSSOToken());
        valueMap.put("language_code", Utils.getConfigLanguge(WApplication.getContext()));

        // Every list element is stored under the same "query" key, so each iteration replaces the
        // previous one and only the last element's five fields reach createReqArgs3. For example,
        // a list of three sends only the third element, and an empty list sends an empty map.
        Map<String, Map<String, String>> query = new HashMap<String, Map<String, String>>();
        
        for (DefectHistoryQuery object : list) {
        	Map<String, String> header  = new HashMap<String, String>();
        	header.put("defectGradeQueryInfo", object.getDefectGradeQueryInfo());
        	header.put("procInsState", object.getProcInsState());
        	header.put("defectStatusQueryInfo", object.getDefectStatusQueryInfo());
        	header.put("dfFindTimeStart", object.getDfFindTimeStart());
        	header.put("dfFindTimeEnd",object.getDfFindTimeEnd());
        	query.put("query", header);
		}

        netRequest.asynPost(addr, Utils.createReqArgs3(valueMap,query), DefectReqType.createRetMsgObj(reqTypeObj), handler,
            reqTypeObj.getAppMsgType(), localData.getAuthMode());
        return true;
    
    }
    public boolean requestDefectInfoWithObject2(DefectReqType reqTypeObj, Handler handler, String url,
                                               Map<String, String> valueMap, List<InfoForQuery> list) {

        String addr = HttpUtil.urlCat(Utils.generateUrlWithHttp(url), reqTypeObj.getSuffix());

        /*
         * the condition must be met:
         * 1. handler && addr is not null
         * 2. URL is valid
         */
        if (!isConditionMet(handler, addr)) {
            return false;
        }
        valueMap.put(TOKEN_710, AuthMgr.getInstance().getSSOToken());
        valueMap.put("language_code", Utils.getConfigLanguge(WApplication.getContext()));

        // As above, every element is put under "taskMessage", so only the last element's taskDesc
        // and taskOperation are sent.
        Map<String, Map<String, String>> query = new HashMap<String, Map<String, String>>();

        for (InfoForQuery object : list) {
            Map<String, String> header  = new HashMap<String, String>();
            header.put("taskDesc", object.getTaskDesc());
            header.put("taskOperation", object.getTaskOperation());

            query.put("taskMessage", header);
        }

        netRequest.asynPost(addr, Utils.createReqArgs3(valueMap,query), DefectReqType.createRetMsgObj(reqTypeObj), handler,
                reqTypeObj.getAppMsgType(), localData.getAuthMode());
        return true;

    }
    
    
    public boolean postDefectInfoWithJson(DefectReqType reqTypeObj, Handler handler, String url,
            Map<String, String> valueMap, Map<String, String> jsonMap, String jsonDefectName) {

        String addr = HttpUtil.urlCat(Utils.generateUrlWithHttp(url), reqTypeObj.getSuffix());

        /*
         * the condition must be met:
         * 1. handler && addr is not null
         * 2. URL is valid
         */
        if (!isConditionMet(handler, addr)) {
            return false;
        }
        valueMap.put(TOKEN_710, AuthMgr.getInstance().getSSOToken());
        valueMap.put("language_code", Utils.getConfigLanguge(WApplication.getContext()));


        // The whole jsonMap is nested under the caller-chosen name jsonDefectName, next to the
        // flat form values.
        Map<String, Map<String, String>> query = new HashMap<String, Map<String, String>>();
        query.put(jsonDefectName, jsonMap);
        netRequest.asynPost(addr, Utils.createReqArgs3(valueMap,query), DefectReqType.createRetMsgObj(reqTypeObj), handler,
            reqTypeObj.getAppMsgType(), localData.getAuthMode());
        return true;
    
    }
    

    public boolean deleteDefectPic(final Handler deviceHandler, String faultType, String url, String defectId,
            String isDeletePic) {
    	// The endpoint path is fixed here rather than taken from a DefectReqType. This request
    	// carries the SSO token but no language code.
    	String addr = HttpUtil.urlCat(Utils.generateUrlWithHttp(url), "defect/newFaultAndDeletePic");
        if (!isConditionMet(deviceHandler, addr)) {
            return false;
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("faultType", faultType);
        valueMap.put("defectId", defectId);
        valueMap.put(TOKEN_710, AuthMgr.getInstance().getSSOToken());
        valueMap.put("isDeletePic", isDeletePic);
        // The reply object comes from ATTACH_DELETE, and the literal 1522 is passed as the message
        // type in place of a getAppMsgType value.
        netRequest.asynPost(addr, Utils.createReqArgs(valueMap), DefectReqType.createRetMsgObj(DefectReqType.ATTACH_DELETE), deviceHandler,
                1522, localData.getAuthMode());
        return true;
    }

    public boolean uploadAttachment(final Handler handler, String url, String defectNumber, String filePath,
                                    final String zipName) {
        String addr = HttpUtil.urlCat(Utils.generateUrlWithHttp(url), DefectReqType.UPLOAD_PIC.getSuffix());

        if (!isConditionMet(handler, addr)) {
            return false;
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("businessId", defectNumber);
        // The uploaded name is the current time in milliseconds plus ".zip" for any path ending in
        // "zip", and ".jpg" otherwise. For example, "/sdcard/a.png" is sent as "<millis>.jpg".
        if (filePath.endsWith("zip")) {
            valueMap.put("fileName", System.currentTimeMillis() + ".zip");
        }else{
            valueMap.put("fileName", System.currentTimeMillis() + ".jpg");    
        }
        File file = null;
        if (filePath != null) {
            file = new File(filePath);
            if (!file.exists()) {
                Log.e(TAG, "there is no image file!");
                return false;
            }
        } else {
            return false;
        }
        String reqJsonUtf8 = null;
        try {
            // Only businessId and fileName are written into the JSON object, with no token or
            // language code. If JSONStringer fails, the error is logged and reqJsonUtf8 stays null
            // and is still passed on.
            JSONStringer jsonStringer = new JSONStringer().object();
            Set<Map.Entry<String, String>> entrys = valueMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String key = entry.getKey();
                String value = entry.getValue();
                jsonStringer.key(key).value(value);
            }
            jsonStringer.endObject();
            reqJsonUtf8 = jsonStringer.toString();
        } catch (org.json.JSONException e) {
            Log.e(TAG, "create Upload File args error", e);

        }
        DefectUserDataBuider retMsgObj = DefectReqType.createRetMsgObj(DefectReqType.UPLOAD_PIC);
        // The file goes through upLoadDefectApx rather than asynPost, with the literal message
        // type 1515 and defectNumber passed again alongside the JSON.
        netRequest.upLoadDefectApx(addr, reqJsonUtf8, retMsgObj, file, handler,
                1515, localData.getAuthMode(), defectNumber);
        return true;
    }

    private String getZipFileName() {
        // Formats the current time in the device's default locale, then appends ZIP_SUBFIX, giving
        // fourteen digits, "_", then "Defect_Pictures".
        SimpleDateFormat sdf = new SimpleDateFormat(ZIP_PREFIX, Locale.getDefault());
        Date date = new Date();
        return sdf.format(date) + ZIP_SUBFIX;
    }

    /**
     * The instance needs no setup, so init, waitInitialized and cancelAllTask do nothing.
     */
    @Override
    public void init() {
        // singleton does not need init
    }

    @Override
    public void waitInitialized() {
        // singleton does not need waitInitialized
    }

    @Override
    public void cancelAllTask() {
        // singleton does not need cancelAllTask
    }

    /**
     * Holder for the lazy singleton; the instance is created only when getInstance first reads
     * this field.
     */
    private static class MgrHolder {
        public static final DefectMgrImpl instance = new DefectMgrImpl();
    }

}
