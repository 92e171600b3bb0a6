/*
 * Holds one row of the server table: an address, the name shown for it, and the time used to list
 * entries newest first. The KEY_ constants are the column names AppDatabaseHelper uses for writes,
 * reads and deletes, so each must match its column in the CREATE statement in onCreate.
 */
package com.altania.wapp.common.database;

/**
 * Server IP结构定义<br>
 */
public class ServerInfoItem
{
    public static final String TAG = "ServerIPItem";

    /**
     * <数据库表字段Key>
     */
    public static final String KEY_UPDATE_TIME = "UpdateTime";
    public static final String KEY_SERVER_IPADDR = "ServerIpAddr";
    public static final String KEY_STATION_NAME = "StationName";

    /**
     * <更新时序>
     */
    private long mUpdateTime;
    /**
     * <IP地址>
     */
    private String mServerIpAddr;
    /**
     * <站名>
     */
    private String mStationName;

    /**
     * 构造函数
     */
    public ServerInfoItem()
    {
    }

    /**
     * 
     * @param updateTime 更新时间
     * @param ipAddr  Server的IP地址
     * @param StationName  Server对应站名
     */
    public ServerInfoItem(long updateTime, String ipAddr, String StationName)
    {
        // The argument order is time, address, name, the same order querySortedServerInfoItem
        // reads from the cursor.
        this.mUpdateTime = updateTime;
        this.mServerIpAddr = ipAddr;
        this.mStationName = StationName;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public String getServerIpAddr() {
        return mServerIpAddr;
    }

    public String getStationName() {
        return mStationName;
    }

    public void setUpdateTime(long m_UpdateTime) {
        this.mUpdateTime = m_UpdateTime;
    }

    public void setServerIpAddr(String m_ServerIpAddr) {
        this.mServerIpAddr = m_ServerIpAddr;
    }

    public void setStationName(String m_StationName) {
        this.mStationName = m_StationName;
    }

    /**
     * <获取对象信息>
     * @return String 对象信息
     */
    @Override
    public String toString() {
        return "ServerInfoItem [mUpdateTime=" + mUpdateTime + ", mServerIpAddr=" + mServerIpAddr + ", mStationName=" + mStationName + "]";
    }
}
