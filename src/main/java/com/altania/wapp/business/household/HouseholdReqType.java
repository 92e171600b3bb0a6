/*
 * Maps each household request to the class that parses its reply, the message type the handler
 * receives, and the URL path suffix. HouseholdKpiProvider reads the suffix and message type and
 * calls createRetMsgObj for a new parser per request. Each constant has a different message type,
 * which is what lets a handler tell the replies apart; the values do not follow declaration order,
 * for example environment uses 2903.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.logmgr.Log;

/**
 * This can be used by application
 */
public enum HouseholdReqType {
    /**
     * 总发电量
     */
    HOUSEHOLD_POWER_COUNT(StationPowerCountInfo.class, 2901,
                          "appHouseHold/getTotalPower"),
    /**
     * 电站列表
     */
    HOUSEHOLD_STATION_LIST(HouseholdStationInfoList.class, 2902,
                           "appHouseHold/getStationList"),
    /**
     * 辐照强度
     */
    HOUSEHOLD_SINGLE_STATION_IRRADIATING(StationIrradiatingInfo.class, 2904,
                                         "appHouseHold/getSingleRealTimeRadiant"),
    /**
     * 逆变器
     */
    HOUSEHOLD_SINGLE_STATION_INVERTER(StationInverterInfoList.class, 2905,
                                      "appHouseHold/getSingleInverteData"),
    /**
     * 发电功率
     */
    HOUSEHOLD_SINGLE_STATION_POWERHISREPORT(StationPowerHisReportInfo.class,
                                            2906,
                                            "appHouseHold/getSingleHistoryPower"),
    /**
     * 收益
     */
    HOUSEHOLD_SINGLE_STATION_PROFITHISREPORT(StationProfitHisReportInfo.class,
                                             2907,
                                             "appHouseHold/getSinglePowerProfit"),
    /**
     * 逆变器(发电功率和辐照强度)
     */
    HOUSEHOLD_SINGLE_STATION_INVERTER_OUTKW(StationInverterOutKwtInfo.class,
                                            2908,
                                            "appHouseHold/getOutputAndRadiant"),
    /**
     * 环境参数
     */
    HOUSEHOLD_SINGLE_STATION_ENVIRONMENT(StationEnvironmentInfo.class, 2903,
                                         "appHouseHold/getSingleEnviromentKPI"),
    /**
     * 减排量
     */
    HOUSEHOLD_SINGLE_STATION_CO2(StationCO2HisReportInfo.class, 2910,
                                 "appHouseHold/getReductionCO2"),
    /**
     * 辐照总量
     */
    HOUSEHOLD_SINGLE_STATION_TOTALRADAINT(StationRadaintHisReportInfo.class,
                                          2911,
                                          "appHouseHold/getCurRadiant"),

    /**
     * 权限
     */
    HOUSEHOLD_RIGHT(HouseholdRightInfo.class, 2912, "appHouseHold/getHouseHoldRight");

    public static final String TAG = "HouseholdReqType";

    /**
     * Must name a HouseholdRetMsg subclass with an accessible no-argument constructor, because
     * createRetMsgObj builds it reflectively and casts it.
     */
    private final Class<?> mRetClass;

    /**
     * Passed to NetRequest and reported back with the reply so the handler knows which request
     * answered.
     */
    private final int mAppMsgType;

    /**
     * Path appended to the caller's base URL, for example appHouseHold/getStationList for the
     * station list.
     */
    private final String mSuffix;

    /**
     * Constructor
     * @param retClass class
     * @param appMsgType msgType
     * @param suffix string
     */
    private HouseholdReqType(Class<?> retClass, int appMsgType, String suffix) {
        this.mRetClass = retClass;
        this.mAppMsgType = appMsgType;
        this.mSuffix = suffix;
    }

    /**
     * Get HttpReqType return class
     * @return Return class of HttpReqType
     */
    public Class<?> getRetClass() {
        return mRetClass;
    }

    /**
     * Get url suffix string of HttpReqType
     * @return String suffix of url
     */
    public String getSuffix() {
        return mSuffix;
    }

    /**
     * Get application msgType of HttpReqType
     * @return Application msgType
     */
    public int getAppMsgType() {
        return mAppMsgType;
    }

    /**
     * <p>create retMsgObj</p>
     * @param reqType type
     * @return HouseholdRetMsg
     */
    public static HouseholdRetMsg createRetMsgObj(HouseholdReqType reqType) {
        try {
            // newInstance runs the no-argument constructor, so each request gets its own object
            // and no parsed state is shared; a class that is not a HouseholdRetMsg would throw
            // ClassCastException, which is not caught here.
            return (HouseholdRetMsg) reqType.mRetClass.newInstance();
        } catch (InstantiationException e) {
            // Construction failures are logged and null is returned instead of a parser.
            Log.e(TAG, "Exception", e);
            return null;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Exception", e);
            return null;
        }
    }
}
