/*
 * Sends group KPI and ticket requests as asynchronous POSTs and lets all of them be cancelled
 * together. Each public method joins the base URL with the request type's suffix, builds the form
 * or JSON arguments, and creates the object that will hold the parsed reply. It also records the
 * type's message code in okhttpTags. A private request overload then checks the handler and URL
 * and passes everything to NetRequest.asynPost along with the stored auth mode. The result arrives
 * later through the given Handler under that message code, and cancelAllTask cancels by every code
 * recorded so far.
 */
package com.altania.wapp.business.group;

import android.os.Handler;
import android.webkit.URLUtil;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A single shared instance, reached only through getInstance.
 */
public class GroupKpiProvider implements IGroupKpiProvider {
    public final static String TAG = "GroupKpiProvider";
    /**
     * Taken once in the constructor and used for every request.
     */
    private final NetRequest netRequest;
    /**
     * Supplies the auth mode for each post, and the public methods read the time zone from
     * LocalData.getInstance().
     */
    private final LocalData localData ;
    /**
     * Holds the message code of every request made, stored as both key and value. This class adds
     * entries and never removes them, so cancelAllTask covers every code ever requested. It is a
     * plain HashMap with no synchronization.
     */
    private HashMap<Integer, Integer> okhttpTags;
    public static final int INIT_TIMEOUT = 2000;
    
    /**
     * Holder idiom: the JVM creates INSTANCE when the holder class is first loaded, which is on
     * the first getInstance call, and class initialisation guarantees this happens once.
     */
    private static class InstanceHolder { // 静态内部类
        static final GroupKpiProvider INSTANCE = new GroupKpiProvider();
    }

    /**
     * Private so that only the holder can build the instance.
     */
    private GroupKpiProvider(){
        netRequest = NetRequest.getInstance();
        localData = LocalData.getInstance();
        okhttpTags = new HashMap<Integer, Integer>();
    }

    /**
     * 获取单例对象
     * @return 返回单例对象
     */
    public static GroupKpiProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing, because the provider is ready as soon as it is constructed.
     */
    @Override
    public void init() {
    }

    @Override
    public void waitInitialized() {
    }

    /**
     * The check shared by both request overloads. Each failure is logged under TAG and the request
     * is dropped, returning false.
     */
    private boolean isConditionMet(Handler uiHandler,
                                  String requestUrl) {

        if (uiHandler == null) {
            Log.e(TAG,"Invalid uiHandler");
            return false;
        }

        if (requestUrl == null) {
            Log.e(TAG,"Invalid requestUrl");
            return false;
        }

        // URLUtil.isValidUrl looks for a known scheme prefix, so a relative path or a bare host
        // fails here.
        if (!URLUtil.isValidUrl(requestUrl)) {
            Log.e(TAG,"Invalid requestUrl:" + requestUrl);
            return false;
        }

        return true;
    }

    /**
     * Posts a ready-made string body, and the JSON-string overload of requestGroupKpi uses it.
     */
    private boolean request(Handler uiHandler,
                            String requestUrl,
                            IUserDatabuilder object,
                            int appMsgType,
                            String reqArgs) {

        if (!isConditionMet(uiHandler,
                            requestUrl)) {
            return false;
        }
        // Recorded only after validation passes. The public callers have already recorded the same
        // code, and putting the same key again changes nothing.
        okhttpTags.put(appMsgType, appMsgType);
        // True only means the call was handed off. The outcome reaches uiHandler later as a
        // message with code appMsgType, and the reply is parsed into object.
        netRequest.asynPost(requestUrl,
                            reqArgs,
                            object,
                            uiHandler,
                            appMsgType,
                            localData.getAuthMode());

        return true;
    }

    /**
     * The Map version, in which Utils.createReqArgs turns the pairs into the body string before
     * the same post.
     */
    private boolean request(Handler uiHandler,
                            String requestUrl,
                            IUserDatabuilder object,
                            int appMsgType,
                            Map<String, String> reqArgs) {

        if (!isConditionMet(uiHandler,
                            requestUrl)) {
            return false;
        }
        
        okhttpTags.put(appMsgType, appMsgType);
        netRequest.asynPost(requestUrl,
                            Utils.createReqArgs(reqArgs),
                            object,
                            uiHandler,
                            appMsgType,
                            localData.getAuthMode());

        return true;
    }
    
    /**
     * statisticTime is a device-side time. It is converted to server time using the stored time
     * zone and sent as a decimal string.
     */
    @Override
    public boolean requestGroupKpi(GroupReqType type,
                                   Handler uiHandler,
                                   String baseUrl,
                            long statisticTime) {
        String requestUrl = HttpUtil.urlCat(baseUrl,
                                            type.getSuffix());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("statisticTime",
                   String.valueOf(Utils.timeMobileToServer(statisticTime,
                                                           LocalData.getInstance().getTimeZone())));
        // GroupReqType chooses the reply class for this type, so the parser matches the endpoint
        // being called.
        UniformRetMsg object = GroupReqType.createRetMsgObj(type);
        // Recorded before the handler and URL checks, so even a request that is rejected adds its
        // code to the cancel list.
        okhttpTags.put(type.getAppMsgType(), type.getAppMsgType());
        return request(uiHandler,
                       requestUrl,
                       object,
                       type.getAppMsgType(),
                       params);

    }
    
    /**
     * 调用post请求
     * @param type 类型
     * @param uiHandler Handler
     * @param baseUrl base URL
     * @param jsonString json
     * @return success true, fail false
     */
    public boolean requestGroupKpi(GroupReqType type,
                                   Handler uiHandler,
                                   String baseUrl,
                                   String jsonString) {
        String requestUrl = HttpUtil.urlCat(baseUrl,
                                            type.getSuffix());


        UniformRetMsg object = GroupReqType.createRetMsgObj(type);
        okhttpTags.put(type.getAppMsgType(), type.getAppMsgType());
        // The JSON string is posted unchanged as the request body.
        return request(uiHandler,
                       requestUrl,
                       object,
                       type.getAppMsgType(),
                       jsonString);
    }

    /**
     * The raw Map is passed without any check to the Map<String, String> overload of request.
     */
    @Override
    public boolean requestGroupKpi(GroupReqType type,
                                   Handler uiHandler,
                                   String baseUrl,
                                   Map params) {
        String requestUrl = HttpUtil.urlCat(baseUrl,
                                            type.getSuffix());

        UniformRetMsg object = GroupReqType.createRetMsgObj(type);
        okhttpTags.put(type.getAppMsgType(), type.getAppMsgType());
        return request(uiHandler,
                       requestUrl,
                       object,
                       type.getAppMsgType(),
                       params);
    }

    /**
     * Sends a time range, a field name and a unit. The two times are sent as given, without the
     * server-time conversion the other methods apply.
     */
    @Override
    public boolean requestUnitedGroupKpi(GroupReqType type,
                                   Handler uiHandler,
                                   String baseUrl,String filedName,int unit,String timeFrom,String timeTo) {
        String requestUrl = HttpUtil.urlCat(baseUrl,
                                            type.getSuffix());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("statisticTimeFrom",timeFrom);
        params.put("statisticTimeTo",timeTo);
        // The request key is "fieldName", and its value is the filedName argument.
        params.put("fieldName",filedName);
        params.put("statisticUnit",String.valueOf(unit));
        // The reply goes into a GroupUnification, not the type's own reply class, and the object
        // is given the field name before the request is sent.
        GroupUnification object = new GroupUnification();
        object.setFiledName(filedName);
        okhttpTags.put(type.getAppMsgType(), type.getAppMsgType());
        return request(uiHandler,
                       requestUrl,
                       object,
                       type.getAppMsgType(),
                       params);

    }

    @Override
    public boolean requestStationTicket(GroupReqType type, Handler uiHandler, String baseUrl, GroupTicketTypeEnum ticketType, long statisticTime) {
        String requestUrl = HttpUtil.urlCat(baseUrl, type.getSuffix());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("statisticTime", String.valueOf(Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone())));
        // The ticket kind is sent as its numeric type code, written as a decimal string.
        params.put("ticketType", String.valueOf(ticketType.getTypeCode()));
        UniformRetMsg object = GroupReqType.createRetMsgObj(type);
        okhttpTags.put(type.getAppMsgType(), type.getAppMsgType());
        return request(uiHandler, requestUrl, object, type.getAppMsgType(), params);
    }

    @Override
    public boolean requestStationTicket(GroupReqType type, Handler uiHandler, String baseUrl, GroupTicketTypeEnum ticketType, long statisticTime, String domainId) {
        String requestUrl = HttpUtil.urlCat(baseUrl, type.getSuffix());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("statisticTime", String.valueOf(Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone())));
        params.put("ticketType", String.valueOf(ticketType.getTypeCode()));
        // Works like the previous overload but adds domainId, and a null domainId is put into the
        // map as it is.
        params.put("domainId", domainId);
        UniformRetMsg object = GroupReqType.createRetMsgObj(type);
        okhttpTags.put(type.getAppMsgType(), type.getAppMsgType());
        return request(uiHandler, requestUrl, object, type.getAppMsgType(), params);
    }

    @Override
    public void cancelAllTask ()
    {
        // Walks every recorded code and asks OkHttpUtils to cancel calls tagged with it. The codes
        // remain in the map afterwards.
        Iterator<Integer> it = okhttpTags.keySet().iterator();

        while (it.hasNext())
        {
            OkHttpUtils.getInstance().cancelTag(it.next());
        }
    }
    
}
