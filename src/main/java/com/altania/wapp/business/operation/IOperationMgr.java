package com.altania.wapp.business.operation;

import android.os.Handler;

/**
 * Contract for the operation requests: each call joins a base URL and a service suffix with
 * urlCat, posts asynchronously and delivers the parsed reply to the given Handler. A true result
 * only means the request was handed off, not that the server answered. Fields declared here are
 * implicitly public static final, with or without the modifiers.
 */
public interface IOperationMgr {

    /**
     * Parameter name that carries the station id in the currency-type request.
     */
    static final String KEY_SID = "sId";

    /** key for request data in url */
    static final String KEY_REQ_TYPE        = "reqType";

    /** key for statistic unit in url */
    static final String KEY_STATISTIC_UNIT  = "statisticUnit";

    /** key for statistic time in url */
    static final String KEY_STATISTIC_TIME  = "statisticTime";

    /** key for station id in url */
    static final String KEY_STATION_ID      = "stationId";

    /** value for request data in url */
    String KEY_REQ_VALUE = "TRUE";

    /** value for request no data in url */
    String KEY_REQ_NONE = "FALSE";

    /** suffix for KPI request data */
    String URL_SUFFIX_KPI = "appKpi/listStationKpi";

    /** suffix for date request data */
    String URL_GRID_CONNECTED_POWER = "appKpi/GridConnectedPower";
    /**
     * Like the other suffixes here, this is appended to a base URL by urlCat, so it carries no
     * leading slash.
     */
    String URL_POWER_COMPLETE_RATE = "appKpi/PowerCompleteRate";

    /** suffix for year/month KPI request data */
    String URL_YM_SUFFIX_KPI = "baseOnBase";

    /** suffix for company ALL KPI request data */
    String URL_SUFFIX_STATION_ALL = "appKpi/getStationKpiAll";

    /** suffix for RT KPI request data */
    String URL_SUFFIX_RT_KPI = "appKpi/getStationRealTimeKpi";

    /** suffix for station request data */
    String URL_SUFFIX_STATION_INFO = "appKpi/getStationInfoListByUser";

    /** suffix for station report request data */
    String URL_SUFFIX_STATION_REPORT = "appKpi/getStationReport";

    /** 初始化超时 */
    int INIT_TIMEOUT = 2000;

    /** suffix for all station KPI request data */
    String URL_ALL_STATION_KPI        = "appKpi/getAllStationKpi";
    
    /** suffix for all station real time KPI request data */
    String URL_REAL_TIME_ALL_STATION_KPI = "app/getAllStationRealTimeKpi";

    /** suffix for push login */
    static final String URL_PUSH_LOGIN = "push/register";

    /** suffix for currency type */
    static final String URL_CURRENCY_TYPE = "appMultiLanguage/getCurrencyType";

    /**
     * wait until initialized
     *
     * @throws InterruptedException
     * @throws IllegalMonitorStateException
     * @throws IllegalArgumentException
     */
    abstract void waitInitialized() throws InterruptedException, IllegalArgumentException, IllegalMonitorStateException;

    /**
     * initialize
     */
    abstract void init();

    /**
     * cat suffix and URL
     *
     * @param url full URL
     * @param urlSuffix suffix
     * @return built full URL
     */
    String urlCat(String url, String urlSuffix);

    /**
     * request entry
     *
     * @param uiHandler UI handler
     * @param requestUrl full URL for request
     * @param optMsgHead operation message header
     * @return true if success, false if fail does not mean failure to initiate request but means post operation handling 
     */
    public boolean request(final Handler uiHandler, final String requestUrl, final OptMsgHead optMsgHead);

    /**
     * request all kpi
     *
     * @param uiHandler UI handler
     * @param requestUrl full URL for request
     * @param stationIds station ids
     * @param statisticUnit statistic unit - day/month/year
     * @param statisticTimeFrom statistic time from
     * @param statisticTimeTo statistic time to
     * @return true if success, false if fail does not mean failure to initiate request but means post operation handling 
     */
    public boolean requestAllKpi(final Handler uiHandler, final String requestUrl, final String stationIds, final int statisticUnit, final String statisticTimeFrom, final String statisticTimeTo, String filedName);

    /**
     * request real time all kpi
     *
     * @param uiHandler UI handler
     * @param requestUrl full URL for request
     * @param stationIds station ids
     * @param filedName field name
     * @return true if success, false if fail does not mean failure to initiate request but means post operation handling 
     */
    public boolean requestRealTimeAllKpi(final Handler uiHandler, final String requestUrl, final String stationIds, String filedName);

    /**
     * request currency type
     *
     * @param uiHandler
     * @param paramObject 
     * @param fullServiceUrl 
     * @return
     */
    public abstract boolean getCurrencyType(Handler uiHandler, String fullServiceUrl, OptMsgHead paramObject);

}
