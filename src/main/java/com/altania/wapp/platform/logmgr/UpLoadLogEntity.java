package com.altania.wapp.platform.logmgr;

/**
 * app log record upload entity object
 *
 */

public class UpLoadLogEntity {
    /**
     * Plain value holder. The strings stay null and the gather time stays 0 until they are set.
     */
    private String mDeviceId;

    private String mDeviceType;

    private long mGatherTime;

    /**
     * 获取设备编号
     *
     * @return 设备编号
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * 设置设备编号
     *
     * @param deviceId  设备编号
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * 设置设备类型
     *
     * @param deviceType 设备类型
     */
    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * 获取收集数据时间
     *
     * @return 收集数据时间
     */
    public long getGatherTime() {
        return mGatherTime;
    }

    /**
     * 设置收集数据时间
     *
     * @param gatherTime 收集数据时间
     */
    public void setGatherTime(long gatherTime) {
        this.mGatherTime = gatherTime;
    }

    @Override
    public String toString() {
        // Fields that were never set print as "null" or 0.
        return "UpLoadLogEntity [mDeviceId=" + mDeviceId + ", mDeviceType=" + mDeviceType + ", mGatherTime="
                + mGatherTime + "]";
    }
}
