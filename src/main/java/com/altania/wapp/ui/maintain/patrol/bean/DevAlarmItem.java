/*
 * Holds one device alarm's level, name, state, device name and type, station name, occurrence time
 * and cause id. Each sits behind a getter and setter, except deviceType, which can only be set.
 */
package com.altania.wapp.ui.maintain.patrol.bean;

/**
 * One alarm of a device as the defect object screen lists it.
 */
public class DevAlarmItem {

    /**
     * Fields left unset stay null for the strings and 0 for alarmState, happenTime and causeId.
     */
    private String alarmLevel;
    private String alarmName;
    private int alarmState;
    private String deviceName;
    private String deviceType;
    /**
     * happenTime is stored and returned exactly as given, with no conversion or time zone
     * handling.
     */
    private long happenTime;
    private String stationName;
    private int causeId;

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getCauseId() {
        return causeId;
    }

    public void setCauseId(int causeId) {
        this.causeId = causeId;
    }
}
