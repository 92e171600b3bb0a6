/*
 * Value holder for one station-history entry: the constructor sets all seven fields and only
 * getters follow, so an entry cannot change after it is built.
 */
package com.altania.wapp.common.database;

/**
 * 电站浏览历史记录条目
 */
public class StationInfoItem
{
    private String mUserName;

    private String mUserIP;

    private String mStationID;

    private String mStationName;

    private double mStationInstall;

    private String mStationStatus;

    private long mRecordTime;

    /**
     * @param userName       帐号
     * @param userIP         服务器IP
     * @param stationID      电站ID
     * @param stationName    电站名称
     * @param stationInstall 装机容量
     * @param stationStatus  电站状态
     * @param recordTime     记录时间
     */
    public StationInfoItem(String userName, String userIP, String stationID, String stationName,
        double stationInstall, String stationStatus, long recordTime)
    {
        // Values are stored exactly as given, with no checks; null strings stay null.
        mUserName = userName;
        mUserIP = userIP;
        mStationID = stationID;
        mStationName = stationName;
        mStationInstall = stationInstall;
        mStationStatus = stationStatus;
        mRecordTime = recordTime;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public String getUserIP()
    {
        return mUserIP;
    }

    public String getStationID()
    {
        return mStationID;
    }

    public String getStationName()
    {
        return mStationName;
    }

    public double getStationInstall()
    {
        return mStationInstall;
    }

    public String getStationStatus()
    {
        return mStationStatus;
    }

    public long getRecordTime()
    {
        return mRecordTime;
    }
}
