/*
 * Holds one patrol target as a serializable bean: station and object IDs and names, coordinates,
 * last-patrol time and day count, status, arrival and finish times, picture path, remark and task
 * ID. It also implements IClusterStationInfo. Those interface methods return fixed values, except
 * the name, which comes from sName. A caller-supplied Message can be attached, but it is transient
 * and is dropped when the object is serialized.
 */
package com.altania.wapp.business.patrol.entity;

import android.os.Message;

import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.ui.common.cluster.IClusterStationInfo;

import java.io.Serializable;

/****************************************************
 *
 * 巡视对象
 * 
 ****************************************************/
public class PatrolObj implements Serializable, IClusterStationInfo
{
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 电站ID
     */
    private String sId;

    /**
     * 电站名称
     */
    private String sName;

    /**
     * 巡检对象ID
     */
    private String annexObjId;

    /**
     * 巡检对象名称
     */
    private String annexObjName;

    /**
     * 最后巡检时间
     */
    private long lastAnnexTime;

    /**
     * 自上次巡检已过天数
     */
    private int annexedDays;

    /**
     * 巡检状态
     */
    private int annexStatus;

    /**
     * 经度
     */
    private double longitude;

    /**
     * 纬度
     */
    private double latitude;

    /**
     * 本地用来区分设备和电站
     */
    private boolean mIsHouseHold;

    /**
     * 巡检到达时间
     */
    private long inTime;

    /**
     * 巡检完成时间
     */
    private long outTime;

    /**
     * 巡检图片路径
     */
    private String picsPath;

    /**
     * 巡检的描述
     */
    private String remark;

    /**
     * 巡检任务ID
     */
    private String taskId;
    
    /**
     * 客户自定义Message
     */
    private transient Message mUserDefinedMessage;

    /**
     * Leaves every field at its default: null strings, zero numbers, and household false.
     */
    public PatrolObj()
    {

    }

    /**
     * Sets only the two IDs; every other field keeps its default of null or 0.
     */
    public PatrolObj(String sId, String annexObjId)
    {
        this.sId = sId;
        this.annexObjId = annexObjId;
    }

    /**
     * Fills all data fields except taskId, the household flag and the message, which stay at their
     * defaults; set taskId afterwards if it is needed.
     */
    public PatrolObj(String sId, String sName, String annexObjId, String annexObjName, long lastAnnexTime,
                     int annexedDays, int annexStatus, double longitude, double latitude, long inTime, long outTime,
                     String picsPath, String remark)
    {
        super();
        this.sId = sId;
        this.sName = sName;
        this.annexObjId = annexObjId;
        this.annexObjName = annexObjName;
        this.lastAnnexTime = lastAnnexTime;
        this.annexedDays = annexedDays;
        this.annexStatus = annexStatus;
        this.longitude = longitude;
        this.latitude = latitude;
        this.inTime = inTime;
        this.outTime = outTime;
        this.picsPath = picsPath;
        this.remark = remark;
    }

    public String getsId()
    {
        return sId;
    }

    public void setsId(String sId)
    {
        this.sId = sId;
    }

    public String getsName()
    {
        return sName;
    }

    public void setsName(String sName)
    {
        this.sName = sName;
    }

    public String getAnnexObjId()
    {
        return annexObjId;
    }

    public void setAnnexObjId(String annexObjId)
    {
        this.annexObjId = annexObjId;
    }

    public String getAnnexObjName()
    {
        return annexObjName;
    }

    public void setAnnexObjName(String annexObjName)
    {
        this.annexObjName = annexObjName;
    }

    public long getLastAnnexTime()
    {
        return lastAnnexTime;
    }

    public void setLastAnnexTime(long lastAnnexTime)
    {
        this.lastAnnexTime = lastAnnexTime;
    }

    public int getAnnexedDays()
    {
        return annexedDays;
    }

    public void setAnnexedDays(int annexedDays)
    {
        this.annexedDays = annexedDays;
    }

    public int getAnnexStatus()
    {
        return annexStatus;
    }

    public void setAnnexStatus(int annexStatus)
    {
        this.annexStatus = annexStatus;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    /**
     * The flag only turns on: no method clears it, so an instance marked here stays household for
     * its lifetime.
     */
    public void setHouseHold()
    {
        this.mIsHouseHold = true;
    }

    @Override
    public boolean isHouseHold()
    {

        // False unless setHouseHold has been called on this instance.
        return mIsHouseHold;
    }

    public long getInTime()
    {
        return inTime;
    }

    public long getOutTime()
    {
        return outTime;
    }

    public String getPicsPath()
    {
        return picsPath;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setInTime(long inTime)
    {
        this.inTime = inTime;
    }

    public void setOutTime(long outTime)
    {
        this.outTime = outTime;
    }

    public void setPicsPath(String picsPath)
    {
        this.picsPath = picsPath;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getTaskId()
    {
        return taskId;
    }

    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }


    public Message getUserDefinedMessage()
    {
        return mUserDefinedMessage;
    }

    /**
     * The field is transient, so it is not part of the serialized form and reads back as null
     * after deserialization.
     */
    public void setUserDefinedMessage(Message msg)
    {
        this.mUserDefinedMessage = msg;
    }

    /**
     * Lists every field except the user-defined message.
     */
    @Override
    public String toString()
    {
        return "PatrolObj{" + "sId='" + sId + '\'' + ", sName='" + sName + '\'' + ", annexObjId='" + annexObjId + '\''
               + ", annexObjName='" + annexObjName + '\'' + ", lastAnnexTime=" + lastAnnexTime + ", annexedDays=" + annexedDays
               + ", annexStatus=" + annexStatus + ", longitude=" + longitude + ", latitude=" + latitude + ", mIsHouseHold="
               + mIsHouseHold + ", inTime=" + inTime + ", outTime=" + outTime + ", picsPath='" + picsPath + '\'' + ", remark='"
               + remark + '\'' + ", taskId='" + taskId + '\'' + '}';
    }

    @Override
    public StationStateEnum getStationState()
    {
        // Returns ONLINE whatever annexStatus holds.
        return StationStateEnum.ONLINE;
    }

    @Override
    public String getStationName()
    {
        // Returns the same value as getsName.
        return this.sName;
    }

    @Override
    public double getCapacity()
    {
        // Always 0, since the object keeps no capacity value.
        return 0;
    }

    @Override
    public int getStationType()
    {
        // Constant 1 for every instance, regardless of the household flag.
        return 1;
    }
}
