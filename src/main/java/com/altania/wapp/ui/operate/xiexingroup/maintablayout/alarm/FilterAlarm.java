/*
 * Holds the alarm filter the user picks and turns it into the request parameters of the alarm
 * list. Setters fill the fields. getParam builds a fresh map on each call: stateCodes maps the
 * grid position to server status codes, and every empty value is dropped. sNames is never put into
 * the parameters.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 告警筛选条件：电站（id 与名称）、设备名、告警名、起止时间和告警状态（状态表格中的位置：
 * 0 全部, 1 未处理, 2 处理中, 3 已处理）。getParam gives the request parameters of the alarm list;
 * empty fields are left out.
 */
public class FilterAlarm {
    /**
     * Every field starts empty and alarmState starts at 0, which maps to "". So an untouched
     * filter makes getParam return an empty map.
     */
    private String sids = "";
    private String sNames = "";
    private String devName = "";
    private String alarmName = "";
    private String startTime = "";
    private String endTime = "";
    private int alarmState = 0;

    public HashMap<String, String> getParam() {
        HashMap<String, String> param = new HashMap<String, String>();
        putIfSet(param, "sIds", sids);
        putIfSet(param, "devName", devName);
        putIfSet(param, "alarmName", alarmName);
        putIfSet(param, "startTime", startTime);
        putIfSet(param, "endTime", endTime);
        // The server gets status codes, not the grid position. Position 3 becomes three codes
        // joined by commas. Position 0, or any position outside 1 to 3, becomes "" and the key is
        // left out.
        putIfSet(param, "alarmState", stateCodes(alarmState));
        return param;
    }

    /**
     * The AlarmStatus codes the chosen grid entry stands for ("" for all).
     */
    private static String stateCodes(int position) {
        switch (position) {
            case 1:
                return String.valueOf(AlarmStatus.ALARM_SOLVE_NO.getCode());
            case 2:
                return String.valueOf(AlarmStatus.ALARM_SOLVE_ING.getCode());
            case 3:
                // The 已处理 entry covers three statuses, so its value is a comma-separated list of
                // their codes.
                return AlarmStatus.ALARM_CLEAR_ING.getCode() + "," + AlarmStatus.ALARM_SURE_ING.getCode() + ","
                        + AlarmStatus.ALARM_SOLVE_YES.getCode();
            default:
                return "";
        }
    }

    private static void putIfSet(HashMap<String, String> param, String key, String value) {
        // TextUtils.isEmpty is true for null as well as for "", so a field set to null also drops
        // its key.
        if (!TextUtils.isEmpty(value)) {
            param.put(key, value);
        }
    }

    public String getSids() {
        return sids;
    }

    public void setSids(String sids) {
        this.sids = sids;
    }

    public String getsNames() {
        return sNames;
    }

    public void setsNames(String sNames) {
        this.sNames = sNames;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }
}
