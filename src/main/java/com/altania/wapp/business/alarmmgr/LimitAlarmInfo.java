/*
 * Holds one limit alarm: its identity, device and location names, severity, times and cause. Its
 * fields are package-private so LimitAlarmList fills them straight from JSON or from simulation
 * data. Only the model version, interval, clear time, clear-time flag and cause reason have
 * setters. It is Serializable so it can travel inside the Serializable LimitAlarmList.
 */
package com.altania.wapp.business.alarmmgr;

import java.io.Serializable;

public class LimitAlarmInfo implements Serializable
{
    /**
     * Fixed so Java serialization uses this ID instead of one computed from the class shape; field
     * changes then follow the default compatibility rules.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 告警ID
     */
    int mAlarmId;
    /**
     * 告警名称
     */
    String mAlarmName;
    /**
     * 告警设备
     */
    String mAlarmDev;
    /**
     * 设备类型 ID
     */
    String mDevTypeId;
    /**
     * 告警原因码
     */
    int mCauseCode;
    /**
     * 子方阵名称
     */
    String mSubMatrixName;
    /**
     * 告警发生时间
     */
    long mRasiedDat;
    /**
     * 告警等级
     */
    int mSeverityId;
    /**
     * 片区名称
     */
    String mAreaName;
    /**
     * 告警确认状态
     */
    int mCheckStatus;
    /**
     * 电站名称
     */
    String mStationName;
    /**
     * 电站ID
     */
    String mStationId;
    /**
     * 模型版本号
     */
    long mModelVersionId;
    /**
     * 告警的范围
     */
    String belongInterval;
    //清除时间
    long clearTime;
    //是否有清除时间
    boolean haveClearTime;
    //故障原因
    String causeReason;
    
    /**
     * The station fields are filled only by LimitAlarmList.parseJson; its simulation data leaves
     * them null.
     */
    public String getStationId()
    {
        return mStationId;
    }

    public String getStationName()
    {
        return mStationName;
    }

    
    public int getAlarmId()
    {
        return mAlarmId;
    }

    
    public int getCauseCode()
    {
        return mCauseCode;
    }

    
    public String getAlarmName()
    {
        return mAlarmName;
    }

    
    public int getSeverityId()
    {
        return mSeverityId;
    }

    
    public String getAlarmDev()
    {
        return mAlarmDev;
    }

    
    public String getDevTypeId()
    {
        return mDevTypeId;
    }

    
    public String getAreaName()
    {
        return mAreaName;
    }

    
    public String getSubMatrixName()
    {
        return mSubMatrixName;
    }

    
    public int getCheckStatus()
    {
        return mCheckStatus;
    }

    
    /**
     * Raised time as read with getLong from the "rasiedDate" key of an alarm entry.
     */
    public long getRasiedDat()
    {
        return mRasiedDat;
    }

    
    public long getModelVersionId()
    {
        return mModelVersionId;
    }

    
    public void setModelVersionId(long mModelVersionId)
    {
        this.mModelVersionId = mModelVersionId;
    }

    
    /**
     * Filled from each entry's own "belong_interval" key, separately from the interval held at
     * list level.
     */
    public String getBelongInterval()
    {
        return belongInterval;
    }

    
    public void setBelongInterval(String belongInterval)
    {
        this.belongInterval = belongInterval;
    }

    public long getClearTime()
    {
        return clearTime;
    }

    
    public void setClearTime(long clearTime)
    {
        this.clearTime = clearTime;
    }

    
    public String getCauseReason()
    {
        return causeReason;
    }

    
    public void setCauseReason(String causeReason)
    {
        this.causeReason = causeReason;
    }

    /**
     * Set by LimitAlarmList.parseJson when the entry's JSON text contains "clearTime". It
     * therefore tells whether that key was sent, separately from the value getClearTime returns.
     */
    public boolean getHaveClearTime()
    {
        return haveClearTime;
    }

    
    public void setHaveClearTime(boolean haveClearTime)
    {
        this.haveClearTime = haveClearTime;
    }

    @Override
    public String toString()
    {
        // Labelled AlarmMessageInfo, and leaves out belongInterval, clearTime, haveClearTime and
        // causeReason.
        return "AlarmMessageInfo [mAlarmId=" + mAlarmId + ", mCauseCode=" + mCauseCode + ", mAlarmName=" + mAlarmName
                + ", mSeverityId=" + mSeverityId + ", mAlarmDev=" + mAlarmDev + ", mDevTypeId=" + mDevTypeId
                + ", mAreaName=" + mAreaName + ", mSubMatrixName=" + mSubMatrixName + ", mCheckStatus=" + mCheckStatus
                + ", mRasiedDat=" + mRasiedDat + ", mModelVersionId=" + mModelVersionId + ", mStationId=" + mStationId
                + ", mStationName=" + mStationName + "]";
    }
}
