/*
 * Parses a server reply holding alarm records into a list of AlarmMessageInfo objects. The same
 * class serves both as the reply wrapper, whose list parseJson fills, and as each record in that
 * list, whose fields come from one JSON object of the "data" array. UniformRetMsg.parseJson
 * handles the base reply fields, and it runs before the array is read.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Alarm message info list of data
 */

public class AlarmMessageInfo extends UniformRetMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * JSON key names read for each record; the station id and the station name use the short keys
     * sId and sName.
     */
    private static final String KEY_DEAL_TIME = "dealTime";
    private static final String KEY_RESUME_TIME = "resumeTime";
    private static final String KEY_ALARM_STATE = "alarmState";
    private static final String KEY_STATION_ID = "sId";
    private static final String KEY_ALARM_NAME = "alarmName";
    private static final String KEY_DEV_NAME = "devName";
    private static final String KEY_STATION_NAME = "sName";
    private static final String KEY_HAPPEN_TIME = "happenTime";


    private String sId;
    private String alarmName;
    private String devName;
    private String sName;
    /**
     * The three times start at 0 and are replaced by whatever getLong returns for each parsed
     * record.
     */
    private Long happenTime = 0L;
    private Long dealTime = 0L;
    private Long resumeTime = 0L;
    private String alarmState;

    /**
     * Filled only on the wrapper object; records created during parsing leave it null.
     */
    private List<AlarmMessageInfo> AlarmListInfoList;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // If the base fields fail to parse, false is returned before the list is built, so the
        // list stays null or keeps one from an earlier parse.
        if (false == super.parseJson(jsonObj)) {
            return false;
        }
        //解析data数组
        JSONReader reader = new JSONReader(jsonObj);
        JSONArray dataList = reader.getJSONArray("data");
        int len = dataList.length();
        // A new list is made on each call, so parsing a second time replaces the records rather
        // than appending to them.
        AlarmListInfoList = new ArrayList<AlarmMessageInfo>();
        for (int i = 0; i < len; i++) {
            JSONObject Task = dataList.getJSONObject(i);
            JSONReader sr = new JSONReader(Task);
            AlarmMessageInfo info = new AlarmMessageInfo();
            info.setsId(sr.getString(KEY_STATION_ID));
            info.setAlarmName(sr.getString(KEY_ALARM_NAME));
            info.setDevName(sr.getString(KEY_DEV_NAME));
            info.setsName(sr.getString(KEY_STATION_NAME));
            info.setHappenTime(sr.getLong(KEY_HAPPEN_TIME));
            info.setDealTime(sr.getLong(KEY_DEAL_TIME));
            info.setResumeTime(sr.getLong(KEY_RESUME_TIME));
            info.setAlarmState(sr.getString(KEY_ALARM_STATE));
            AlarmListInfoList.add(info);
        }
        // The result comes from running the base parse a second time on the same object.
        return super.parseJson(jsonObj);
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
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

    public Long getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(Long happenTime) {
        this.happenTime = happenTime;
    }

    public Long getDealTime() {
        return dealTime;
    }

    public void setDealTime(Long dealTime) {
        this.dealTime = dealTime;
    }

    public Long getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime(Long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public String getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(String alarmState) {
        this.alarmState = alarmState;
    }

    public List<AlarmMessageInfo> getAlarmListInfoList() {
        return AlarmListInfoList;
    }

    public void setAlarmListInfoList(List<AlarmMessageInfo> alarmListInfoList) {
        AlarmListInfoList = alarmListInfoList;
    }

}
