/*
 * Carries alarm data in public mutable fields with no methods, so callers read and write the
 * fields directly. Its ids, level and status are numeric, while DefectDeviceAlarm keeps its alarm
 * id and level as strings.
 */
package com.altania.wapp.bean;

import java.io.Serializable;

public class DefectDeviceAlarmEntity implements Serializable {

    public int mAlarmId;
    public int mAlarmType;
    public String mAlarmName;
    public String mRepair;
    public String mCasue;
    public String mRemark;
    public long time;
    public String mAlarmDev;
    public String mStationId;
    public String mStationName;
    public String causeReason;
    public String clearTime;
    public int level;
    public int status;
    public long causeId;

    public String timeStr;          //告警时间

    public String mResumeDate;
    /**
     * This flag is separate from mResumeDate, and nothing keeps the two in agreement.
     */
    public boolean haveResumeDate;
    public boolean checkStatus;

    public String belongInterval; //属于什么间隔

    public String levelName;
    public long versionId;

}
