/*
 * Holds one alarm record from a server alarm list. Its fields are package-private, so the list
 * parser in the same package writes them directly, and most of them have only getters. The record
 * is Serializable, so it can be passed whole along with the list that owns it.
 */
package com.altania.wapp.business.alarmmgr;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    
    /** 告警ID. **/
    int mAlarmId;
    /** 告警原因编码. **/
    int mCauseCode;
    /** 告警名称. **/
    String mAlarmName;
    /** 故障等级ID. **/
    int mSeverityId;
    /** 告警设备. **/
    String mAlarmDev;
    /** 设备类型ID. **/
    String mDevTypeId;
    /** 所属区域. */
    String mAreaName;
    /** 子阵列名. **/
    String mSubMatrixName;
    /** 告警确认状态. **/
    int mCheckStatus;
    /** 告警上报时间. **/
    long mRasiedDat;
    /** 模型版本ID. **/
    long mModelVersionId;
    /** 电站ID. **/
    String mStationId;
    /** 电站名. **/
    String mStationName = "";

    /**
     * mResumeDate holds whatever the parser read for the resume key. haveResumeDate is set to true
     * only when that key's text appears in the raw alarm JSON, so callers should check the flag
     * before using the date.
     */
    long mResumeDate;
    boolean haveResumeDate = false;
    
    public String getStationId() {
        return mStationId;
    }

    public String getStationName() {
        return mStationName;
    }

    public int getAlarmId() {
        return mAlarmId;
    }

    public int getCauseCode() {
        return mCauseCode;
    }

    public String getAlarmName() {
        return mAlarmName;
    }

    public int getSeverityId() {
        return mSeverityId;
    }

    public String getAlarmDev() {
        return mAlarmDev;
    }

    public String getDevTypeId() {
        return mDevTypeId;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public String getSubMatrixName() {
        return mSubMatrixName;
    }

    public int getCheckStatus() {
        return mCheckStatus;
    }

    public long getRasiedDat() {
        return mRasiedDat;
    }

    public long getModelVersionId() {
        return mModelVersionId;
    }

    /**
     * Most fields are fixed once parsed, but the model version, resume date and its flag can also
     * be changed after parsing.
     */
    public void setModelVersionId(long modeVerId) {
        this.mModelVersionId = modeVerId;
    }

    public long getmResumeDate() {
        return mResumeDate;
    }

    public void setmResumeDate(long mResumeDate) {
        this.mResumeDate = mResumeDate;
    }

    public boolean isHaveResumeDate() {
        return haveResumeDate;
    }

    public void setHaveResumeDate(boolean haveResumeDate) {
        this.haveResumeDate = haveResumeDate;
    }

    @Override
    public String toString() {
        // Builds a debug string of the parsed fields under the label AlarmMessageInfo. The resume
        // date and haveResumeDate are left out.
        return "AlarmMessageInfo [mAlarmId=" + mAlarmId + ", mCauseCode=" + mCauseCode + ", mAlarmName=" + mAlarmName
                + ", mSeverityId=" + mSeverityId + ", mAlarmDev=" + mAlarmDev + ", mDevTypeId=" + mDevTypeId
                + ", mAreaName=" + mAreaName +", mSubMatrixName=" + mSubMatrixName +"" 
                + ", mCheckStatus=" + mCheckStatus + ", mRasiedDat=" + mRasiedDat + ","
                + " mModelVersionId=" + mModelVersionId + ", mStationId=" + mStationId 
                + ", mStationName=" + mStationName
                +"]";
    }

}
