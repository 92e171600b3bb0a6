/*
 * Turns an alarm-list response into an array of AlarmInfo records, together with the server update
 * time and the count the server reports. parseJson reads the top-level fields, then makes one
 * AlarmInfo for each element of the list array by writing its fields directly. fillSimulationData
 * fills the same fields with generated values instead. The server return code is read and written
 * under the object's lock, and a user-defined Message is carried along for the UI handler.
 */
package com.altania.wapp.business.alarmmgr;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmList extends MtrUserDataBuilder implements Serializable {
    // 告警列表响应的信息头项目类型
    public static final String KEY_UPDATE_TIME = "updataTime";

	/**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * These two keys name the top-level response fields. The keys below name the fields inside
	 * each alarm element.
	 */
	public static final String KEY_ALARM_NUM = "alarmNum";
	public static final String KEY_ALARM_ALARM_LIST = "alarmList";

	public static final String KEY_ALARM_ID = "alarmId";
	public static final String KEY_CAUSE_CODE = "causeCode";
	public static final String KEY_ALARM_NAME = "alarmName";
	public static final String KEY_SEVERITY_ID = "severityId";
	public static final String KEY_ALARM_DEV = "alarmDev";
	public static final String KEY_DEVTYPE_ID = "devType";
	public static final String KEY_AREA_NAME = "areaName";
	public static final String KEY_SUBMATRIX_NAME = "subMatrixName";
	public static final String KEY_CHECK_STATUS = "checkStatus";
	public static final String KEY_RASIED_DATE = "rasiedDate";
	public static final String KEY_MODEL_VERSION_ID = "modelVersionId";
	public static final String KEY_STATION_ID = "stationId";
	public static final String KEY_STATION_NAME = "stationName";
	public static final String KEY_RESUME_DATE = "resumeDate";

    /** 服务器时间. **/
    long mUpdataTime;
    /** 告警数量. **/
    int mAlarmNum;
    /** 告警信息内容. **/
    AlarmInfo mAlarmInfos[];
    /** 返回码对象，外部使用. **/
    ServerRet mRetCode;
    
    public long getUpdataTime() {
        return mUpdataTime;
    }

    /**
     * This is the server's reported count as given. It is not checked against the number of parsed
     * elements.
     */
    public int getAlarmNum() {
        return mAlarmNum;
    }

    /**
     * Returns the internal array itself, which is null until parseJson or fillSimulationData has
     * run.
     */
    public AlarmInfo[] getAlarmInfos() {
        return mAlarmInfos;
    }
    
    public synchronized ServerRet getRetCode() {
        return mRetCode;
    }
    @Override
    public boolean parseJson(JSONObject data) throws Exception {
        // A null payload is rejected before any field changes, so an earlier parse result stays in
        // place.
        if (null == data) {
            return false;
        }
        
        JSONReader jsonRead = new JSONReader(data);
        mUpdataTime = jsonRead.getLong(AlarmList.KEY_UPDATE_TIME);
        mAlarmNum = jsonRead.getInt(AlarmList.KEY_ALARM_NUM);
        
        JSONArray alarmArray = jsonRead.getJSONArray(AlarmList.KEY_ALARM_ALARM_LIST);
        int len = alarmArray.length();
        // The array is sized from the real element count, not from alarmNum. For example, alarmNum
        // 5 with 3 list elements gives 3 records.
        mAlarmInfos = new AlarmInfo[len];
        for (int i = 0; i < len; i++) {
            mAlarmInfos[i] = new AlarmInfo();
            JSONObject alarmData = alarmArray.getJSONObject(i);
            JSONReader jsonReader = new JSONReader(alarmData);

            mAlarmInfos[i].mAlarmId = jsonReader.getInt(AlarmList.KEY_ALARM_ID);
            mAlarmInfos[i].mCauseCode = jsonReader.getInt(AlarmList.KEY_CAUSE_CODE);
            mAlarmInfos[i].mAlarmName = jsonReader.getString(AlarmList.KEY_ALARM_NAME);
            mAlarmInfos[i].mSeverityId = jsonReader.getInt(AlarmList.KEY_SEVERITY_ID);
            mAlarmInfos[i].mAlarmDev = jsonReader.getString(AlarmList.KEY_ALARM_DEV);
            mAlarmInfos[i].mDevTypeId = jsonReader.getString(AlarmList.KEY_DEVTYPE_ID);
            mAlarmInfos[i].mAreaName = jsonReader.getString(AlarmList.KEY_AREA_NAME);
            mAlarmInfos[i].mSubMatrixName = jsonReader.getString(AlarmList.KEY_SUBMATRIX_NAME);
            mAlarmInfos[i].mCheckStatus = jsonReader.getInt(AlarmList.KEY_CHECK_STATUS);
            mAlarmInfos[i].mRasiedDat = jsonReader.getLong(AlarmList.KEY_RASIED_DATE);
            mAlarmInfos[i].mModelVersionId = jsonReader.getLong(AlarmList.KEY_MODEL_VERSION_ID);
            mAlarmInfos[i].mStationId = jsonReader.getString(AlarmList.KEY_STATION_ID);
            mAlarmInfos[i].mStationName = jsonReader.getString(AlarmList.KEY_STATION_NAME);
            mAlarmInfos[i].mResumeDate = jsonReader.getLong(AlarmList.KEY_RESUME_DATE);
            // Presence is found by a substring search of the element's serialized JSON, not by key
            // lookup. Any occurrence of the text in the element therefore sets the flag.
            if(alarmData.toString().contains(KEY_RESUME_DATE)) {
            	mAlarmInfos[i].setHaveResumeDate(true);
            }			
        }

        return true;
    }

    @Override
	public boolean fillSimulationData(Object arg0) {
        SecureRandom sRandom = new SecureRandom();
        
        mUpdataTime = System.currentTimeMillis();
        // The simulated count is drawn from 0 to 19, and the array is sized to match, so alarmNum
        // and the array length agree here.
        mAlarmNum = sRandom.nextInt(20);

        int n = mAlarmNum;
        mAlarmInfos = new AlarmInfo[n];

        for (int i = 0; i < n; i++) {
            mAlarmInfos[i] = new AlarmInfo();
            mAlarmInfos[i].mAlarmId = i;
            mAlarmInfos[i].mCauseCode = i;
            mAlarmInfos[i].mAlarmName = "ERROR";
            mAlarmInfos[i].mSeverityId = 1;
            mAlarmInfos[i].mAlarmDev = "SDFG";
            mAlarmInfos[i].mDevTypeId = "123";
            mAlarmInfos[i].mAreaName = "ASDF";
            mAlarmInfos[i].mSubMatrixName = "#2";
            mAlarmInfos[i].mCheckStatus = 0;
            mAlarmInfos[i].mRasiedDat = 1415858099313L;
            mAlarmInfos[i].mModelVersionId = i;
            // Concatenates the index with "1", so index 3 gives station id "31".
            mAlarmInfos[i].mStationId = i + "1";
            mAlarmInfos[i].mStationName = "电站A";
        }
        // Returns false even though every simulated record has been filled.
        return false;
	}
    @Override
    public synchronized void setServerRet(ServerRet sr){
        mRetCode = sr;
    }

    @Override
    public String toString() {
        return "AlarmList [mUpdataTime=" + mUpdataTime + ", mAlarmNum=" + mAlarmNum + ", mAlarmInfos="
                + Arrays.toString(mAlarmInfos) + ", mRetCode=" + mRetCode + "]";
    }
    /**
     * Set by the requester before the request is queued, and carried with the parsed result so the
     * UI can tell which call it belongs to.
     */
    private Message mUserDefinedMessage;
    
    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    public void setUserDefinedMessage(Message mUserDefinedMessage) {
        this.mUserDefinedMessage = mUserDefinedMessage;
    }
}
