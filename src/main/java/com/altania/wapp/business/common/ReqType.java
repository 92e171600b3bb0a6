/*
 * Describes each supported KPI request by its numeric request code, the response class to build
 * for it, an application message type number and a URL path suffix. parseInt turns an incoming
 * request code into a constant and falls back to INVALID when nothing matches. createRetMsgObj
 * reflectively instantiates that constant's response class and returns it as an OptRetMsgHead.
 * Several constants share the suffix appKpi/listStationKpi and differ only in code, response class
 * and message type.
 */
package com.altania.wapp.business.common;

import com.altania.wapp.business.operation.CurrencyRetMsg;
import com.altania.wapp.business.operation.EqmRetMsg;
import com.altania.wapp.business.operation.EvmRetMsg;
import com.altania.wapp.business.operation.FumRatioRetMsg;
import com.altania.wapp.business.operation.GeneratingPowerRetMsg;
import com.altania.wapp.business.operation.GenericStationKpi;
import com.altania.wapp.business.operation.GridConnectedPower;
import com.altania.wapp.business.operation.OptRetMsgHead;
import com.altania.wapp.business.operation.PowerCompleteRate;
import com.altania.wapp.business.operation.PowerLossRetMsg;
import com.altania.wapp.business.operation.RevenueRetMsg;
import com.altania.wapp.business.operation.SinglePowerRetMsg;
import com.altania.wapp.business.operation.StationDayReportRetMsg;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.business.operation.StationRTInfo;
import com.altania.wapp.business.operation.YearMonthRetMsg;
import com.altania.wapp.platform.logmgr.Log;

public enum ReqType
{
    /**
     * Request codes run 0 to 14 in declaration order, but message types do not follow them:
     * POWER_LOSS (code 4) uses 404 while GENERATING_POWER (code 3) uses 405.
     */
    SINGLE_POWER(0, SinglePowerRetMsg.class, 401, "appKpi/getStationKpiAll"),
    REVENUE(1, RevenueRetMsg.class, 402, "appKpi/listStationKpi"),
    FULFILMENT_RATIO(2, FumRatioRetMsg.class, 403, "appKpi/listStationKpi"),
    GENERATING_POWER(3, GeneratingPowerRetMsg.class, 405, "appKpi/listStationKpi"),
    POWER_LOSS(4, PowerLossRetMsg.class, 404, "appKpi/listStationKpi"),
    EQUIPMENT(5, EqmRetMsg.class, 406, "appKpi/listStationKpi"),
    ENVIRONMENT(6, EvmRetMsg.class, 407, "appKpi/listStationKpi"),
    YEAR_AND_MONTH(7, YearMonthRetMsg.class, 408, "baseOnBase"),
    /** 场站信息列表 */
    STATION_INFO_LIST(8, StationInfoList.class, 409, "appKpi/getStationInfoListByUser"),
    /** 场站实时概览 */
    STATION_RT_INFO(9, StationRTInfo.class, 410, "appKpi/getStationRealTimeKpi"),
    /** 获取场站日报表 */
    STATION_DAY_REPORT(10, StationDayReportRetMsg.class, 411, "appKpi/getStationReport"),
    /** 获取场站币种类型 */
    STATION_CURRENCY_TYPE(11, CurrencyRetMsg.class, 2952, "appMultiLanguage/getCurrencyType"),
    /** 所有用户所关联的所有电站的所有信息(电站的详细信息) */
    ALL_STATION_KPI(12, GenericStationKpi.class, 412, "appKpi/getAllStationKpi"),
    /** 并网电量 */
    GRID_CONNECTED_POWER(13, GridConnectedPower.class, 414, "appKpi/GridConnectedPower"),
    /** 应发电量完成率 */
    POWER_COMPLETE_RATE(14, PowerCompleteRate.class, 415, "appKpi/PowerCompleteRate"),
    
    /** 无效请求 */
    INVALID(-1, OptRetMsgHead.class, -1, "null");
    
    public static final String TAG = "ReqType";
    private final int mCode;
    /**
     * For createRetMsgObj to succeed, each class must have an accessible no-argument constructor
     * and be assignable to OptRetMsgHead.
     */
    private final Class<?> mRetClass;
    private final int mAppMsgType;
    private final String mSuffix;

    private ReqType(int code, Class<?> retClass, int appMsgType, String suffix)
    {
        this.mCode = code;
        this.mRetClass = retClass;
        this.mAppMsgType = appMsgType;
        this.mSuffix = suffix;
    }

    public int getCode()
    {
        return mCode;
    }
    
    public Class<?> getRetClass()
    {
        return mRetClass;
    }
    
    public String getSuffix()
    {
        return mSuffix;
    }
    
    /**
     * This is a linear search; -1 also resolves to INVALID, because that constant holds -1.
     */
    public static ReqType parseInt(int originalCode)
    {
        ReqType type = INVALID;
        for (ReqType rt : ReqType.values())
        {
            if (rt.mCode == originalCode)
            {
                type = rt;
                break;
            }
        }
        
        return type;
    }
    
    public static OptRetMsgHead createRetMsgObj(ReqType reqType)
    {
        try
        {
            // Class.newInstance runs the no-argument constructor, so each call builds a fresh
            // response object.
            return (OptRetMsgHead) reqType.mRetClass.newInstance();
        }
        catch (InstantiationException e)
        {
            Log.e(TAG, "Exception", e);
        }
        catch (IllegalAccessException e)
        {
            Log.e(TAG, "Exception", e);
        }
        
        // This line is reached only after a logged instantiation or access failure, so callers get
        // null instead of an exception.
        return null;
    }

    public int getAppMsgType()
    {
        return mAppMsgType;
    }
}
