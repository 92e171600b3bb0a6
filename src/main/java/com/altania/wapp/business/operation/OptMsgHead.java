package com.altania.wapp.business.operation;

import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;

import java.util.Map;

/**
 * Describes one operation request: type, statistic unit, station and statistic time, plus optional
 * extra parameters.
 */
public class OptMsgHead implements Cloneable {

    public static final String TAG = "OptMsgHead";

    /** value for request no data in url */
    public static final String REQ_NONE = "FALSE"; //$NON-NLS-1$

    /** value for request data in url */
    public static final String REQ_VALUE = "TRUE"; //$NON-NLS-1$

    /** KPI 服务调用类型 */
    ReqType mReqType; 
    /** 统计方法 */
    StatisticUnit mStatisticUnit;     
    /** 站点id */
    String mStationId; 
    /** 统计时间 */
    long mStatisticTime;       

    /**
     * 除上述外的可选参数
     */
    Map<String, String> mOptionalParam;

    /**
     * The INVALID type and unit with time 0 fail isValidOptMsgHead until the fields are set.
     */
    public OptMsgHead() {
        mReqType = ReqType.INVALID;
        mStatisticUnit = StatisticUnit.INVALID;
        mStatisticTime = 0;
    }

    /**
     * OptMsgHead
     *
     * @param reqType request type
     * @param statisticUnit statistic unit
     * @param statisticTime statistic time
     */
    public OptMsgHead(ReqType reqType, StatisticUnit statisticUnit, long statisticTime) {
        this.mReqType = reqType;
        this.mStatisticUnit = statisticUnit;
        // The statistic time is converted from device time to server time using the stored time
        // zone.
        this.mStatisticTime = Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone());
    }


    /**
     * OptMsgHead
     *
     * @param reqType request type
     * @param statisticUnit statistic unit
     * @param stationId station id
     * @param statisticTime statistic time
     */
    public OptMsgHead(ReqType reqType, StatisticUnit statisticUnit, String stationId, long statisticTime) {
        // Goes through the time-converting constructor, so the station id is the only field added
        // here.
        this(reqType, statisticUnit, statisticTime);
        this.mStationId = stationId;
    }

    /**
     * 
     * <p> Description : 构造函数</p>
     *
     * @param reqType 请求类型
     * @param stationId 站点id
     */
    public OptMsgHead(final ReqType reqType, final String stationId) {
        // The unit stays null and the time stays 0, so this head fails isValidOptMsgHead. It suits
        // only calls that skip that check, such as getCurrencyType.
        this.mReqType = reqType;
        this.mStationId = stationId;
    }

    public ReqType getKPIType() {
        return mReqType;
    }

    public StatisticUnit getStatisticUnit() {
        return mStatisticUnit;
    }

    public long getStatisticTime() {
        return mStatisticTime;
    }

    /**
     * @return the mReqType
     */
    public ReqType getReqType() {
        return mReqType;
    }

    /**
     * @param reqType the reqType to set
     */
    public void setReqType(ReqType reqType) {
        this.mReqType = reqType;
    }

    /**
     * @param statisticUnit the statisticUnit to set
     */
    public void setStatisticUnit(StatisticUnit statisticUnit) {
        this.mStatisticUnit = statisticUnit;
    }

    /**
     * @param statisticTime the statisticTime to set
     */
    public void setStatisticTime(long statisticTime) {
        // Stored as given, with no time zone conversion. Pass a value already in server time.
        this.mStatisticTime = statisticTime;
    }

    /**
     * @return the mStationId
     */
    public String getStationId() {
        return mStationId;
    }

    /**
     * @param stationId the stationId to set
     */
    public void setStationId(String stationId) {
        this.mStationId = stationId;
    }

    /**
     * @return the optionalParam
     */
    public Map<String, String> getOptionalParam() {
        return mOptionalParam;
    }

    /**
     * @param optionalParam the optionalParam to set
     */
    public void setOptionalParam(Map<String, String> optionalParam) {
        this.mOptionalParam = optionalParam;
    }


    /* (非 Javadoc)
     * <p>Title: toString</p>
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "OptMsgHead " +
                "[mReqType=" + mReqType +
                ", mStatisticUnit=" + mStatisticUnit +
                ", mStationId=" + mStationId +
                ", mStatisticTime=" + mStatisticTime +
                ", mOptionalParam=" + mOptionalParam +
                "]";
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Station id and optional parameters are not part of the hash, matching equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mReqType == null) ? 0 : mReqType.hashCode());
        result = prime * result + (int) (mStatisticTime ^ (mStatisticTime >>> 32));
        result = prime * result + ((mStatisticUnit == null) ? 0 : mStatisticUnit.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OptMsgHead other = (OptMsgHead)obj;
        // Two heads for different stations are equal when their type, time and unit match.
        if (mReqType != other.mReqType)
            return false;
        if (mStatisticTime != other.mStatisticTime)
            return false;
        if (mStatisticUnit != other.mStatisticUnit)
            return false;
        return true;
    }

    /**
     * 重载clone函数
     * @return
     */
    @Override
    protected Object clone() {
        Object obj = null;
        try {
            // This is a shallow copy: the clone shares the same mOptionalParam map. A null return
            // is possible only if the copy fails.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, "Exception", e);
        }
        return obj;
    }
    
    public boolean isValidOptMsgHead() {
        if (null == mReqType || ReqType.INVALID == mReqType) {
            Log.e(TAG, "null mReqType"); //$NON-NLS-1$
            return false;
        }
        if (null == mStatisticUnit || StatisticUnit.INVALID == mStatisticUnit) {
            Log.e(TAG, "null mStatisticUnit"); //$NON-NLS-1$
            return false;
        }
        // Zero is rejected as well as negative values, so the default time of 0 never passes.
        if (mStatisticTime <= 0) {
            Log.e(TAG, "invalid mStatisticTime"); //$NON-NLS-1$
            return false;
        }
        
        return true;
    }

}
