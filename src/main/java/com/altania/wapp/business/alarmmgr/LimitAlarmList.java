/*
 * Parses a limit-alarm response into an update time, a count, an array of LimitAlarmInfo entries
 * and list-level signal values, or fills the same fields with ten fixed entries for simulation.
 * parseJson reads each element of "alarmList" into a new LimitAlarmInfo by writing its
 * package-private fields directly, so the array length follows the JSON array, not alarmNum. The
 * status code is stored apart from parsing through synchronized setServerRet and getRetCode. A
 * transient Android Message can be attached and read back.
 */
package com.altania.wapp.business.alarmmgr;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitAlarmList extends MtrUserDataBuilder implements Serializable
{
    /**
     * These strings are the exact JSON key names parseJson reads; the update-time key is spelled
     * "updataTime".
     */
    public static final String KEY_UPDATE_TIME = "updataTime";
    public static final String KEY_ALARM_ALARM_LIST = "alarmList";
    public static final String KEY_ALARM_ID = "alarmId";
    public static final String KEY_CAUSE_CODE = "causeCode";
    public static final String KEY_ALARM_NUM = "alarmNum";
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
    public static final String KEY_REAL_TIME_VALUE = "realTime_value";
    public static final String KEY_UP_TARGET_VALUE = "up_target_value";
    public static final String KEY_LOWER_TARGET_VALUE = "lower_target_value";
    public static final String KEY_SIGNAL_NAME = "signal_name";
    public static final String KEY_BELONG_INTERVAL = "belong_interval";
    public static final String KEY_CLEAR_TIME = "clearTime";
    public static final String KEY_CAUSE_REASON = "causeReason";

    private static final long serialVersionUID = 1L;

    //更新时间
    long mUpdataTime;
    //告警数目
    int mAlarmNum;
    //告警信息详情
    LimitAlarmInfo[] mAlarmInfos;
    //baseInfo
    String realTimeValue;
    /**
     * The limit values and signal name are read once from the top level of the response, not per
     * alarm.
     */
    String upTargetValue;
    String lowerTargetValue;
    String signalName;
    String belongInterval;
    String stationId;
    String stationName;
    ServerRet mRetCode;

    /**
     * Neither parseJson nor fillSimulationData sets these two; only the setters below change them.
     */
    long clearTime;
    String causeReason;
    
    /**
     * Because it is transient, Java serialization skips it and a deserialized copy has it null.
     */
    private transient Message mUserDefinedMessage;
    
    
    public long getUpdataTime()
    {
        return mUpdataTime;
    }

    
    public int getAlarmNum()
    {
        return mAlarmNum;
    }

    
    public LimitAlarmInfo[] getAlarmInfos()
    {
        return mAlarmInfos;
    }

    
    /**
     * Synchronized together with setServerRet, so a code set on one thread is seen by a reader on
     * another.
     */
    public synchronized ServerRet getRetCode()
    {
        return mRetCode;
    }
    
    public long getClearTime()
    {
        return clearTime;
    }

    
    public void setClearTime(long clearTime)
    {
        this.clearTime = clearTime;
    }

    
    public String getCauseReason()
    {
        return causeReason;
    }

    
    public void setCauseReason(String causeReason)
    {
        this.causeReason = causeReason;
    }

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        // A null object returns false and leaves all earlier values in place.
        if (null == json)
        {
            return false;
        }
        JSONReader reader = new JSONReader(json);
        mUpdataTime = reader.getLong(KEY_UPDATE_TIME);
        // alarmNum is stored as sent and is not compared with the length of the array.
        mAlarmNum = reader.getInt(KEY_ALARM_NUM);
        JSONArray jsonArray = reader.getJSONArray(KEY_ALARM_ALARM_LIST);
        // Sized from the JSON array, so an empty "alarmList" gives a zero-length array rather than
        // null.
        mAlarmInfos = new LimitAlarmInfo[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++)
        {
            mAlarmInfos[i] = new LimitAlarmInfo();
            JSONObject oneAlarmInfo = jsonArray.getJSONObject(i);
            
            JSONReader oneReader = new JSONReader(oneAlarmInfo);
            mAlarmInfos[i].mAlarmId = oneReader.getInt(KEY_ALARM_ID);
            mAlarmInfos[i].mCauseCode = oneReader.getInt(KEY_CAUSE_CODE);
            mAlarmInfos[i].mAlarmName = oneReader.getString(KEY_ALARM_NAME);
            mAlarmInfos[i].mSeverityId = oneReader.getInt(KEY_SEVERITY_ID);
            mAlarmInfos[i].mAlarmDev = oneReader.getString(KEY_ALARM_DEV);
            mAlarmInfos[i].mDevTypeId = oneReader.getString(KEY_DEVTYPE_ID);
            mAlarmInfos[i].mAreaName = oneReader.getString(KEY_AREA_NAME);
            mAlarmInfos[i].mSubMatrixName = oneReader.getString(KEY_SUBMATRIX_NAME);
            mAlarmInfos[i].mCheckStatus = oneReader.getInt(KEY_CHECK_STATUS);
            mAlarmInfos[i].mRasiedDat = oneReader.getLong(KEY_RASIED_DATE);
            mAlarmInfos[i].mModelVersionId = oneReader.getLong(KEY_MODEL_VERSION_ID);
            mAlarmInfos[i].mStationId = oneReader.getString(KEY_STATION_ID);
            mAlarmInfos[i].mStationName = oneReader.getString(KEY_STATION_NAME);
            mAlarmInfos[i].belongInterval = oneReader.getString(KEY_BELONG_INTERVAL);
            
            mAlarmInfos[i].clearTime = oneReader.getLong(KEY_CLEAR_TIME);
            mAlarmInfos[i].causeReason = oneReader.getString(KEY_CAUSE_REASON);
            
            // Tests the entry's whole JSON text for the key name. haveClearTime thus records that
            // "clearTime" appears somewhere in the entry, apart from the value read above.
            if (oneAlarmInfo.toString().contains(KEY_CLEAR_TIME))
            {
                mAlarmInfos[i].haveClearTime = true;
            }
            
        }
        // List-level values come from the outer object after the loop; belongInterval here is
        // separate from each entry's own.
        realTimeValue = reader.getString(KEY_REAL_TIME_VALUE);
        upTargetValue = reader.getString(KEY_UP_TARGET_VALUE);
        lowerTargetValue = reader.getString(KEY_LOWER_TARGET_VALUE);
        signalName = reader.getString(KEY_SIGNAL_NAME);
        belongInterval = reader.getString(KEY_BELONG_INTERVAL);

        return true;
    }


    @Override
    public boolean fillSimulationData(Object request)
    {
        // Ten entries with alarm, cause and model-version IDs 0 to 9 and identical text fields;
        // the station, clear-time and cause-reason fields stay unset.
        int num = 10;
        mUpdataTime = System.currentTimeMillis();
        mAlarmNum = num;
        mAlarmInfos = new LimitAlarmInfo[num];
        for (int i = 0; i < num; i++)
        {
            mAlarmInfos[i] = new LimitAlarmInfo();
            mAlarmInfos[i].mAlarmId = i;
            mAlarmInfos[i].mCauseCode = i;
            mAlarmInfos[i].mAlarmName = "ERROR";
            mAlarmInfos[i].mSeverityId = 1;
            mAlarmInfos[i].mAlarmDev = "SDFG";
            mAlarmInfos[i].mDevTypeId = "123";
            mAlarmInfos[i].mAreaName = "ASDF";
            mAlarmInfos[i].mSubMatrixName = "#2";
            mAlarmInfos[i].mCheckStatus = 123;
            mAlarmInfos[i].mRasiedDat = 1415858099313L;
            mAlarmInfos[i].mModelVersionId = i;
        }
        realTimeValue = "123";
        upTargetValue = "1000";
        lowerTargetValue = "100";
        signalName = "test";
        belongInterval = "test_inverter";

        // Returns false after filling, while LimitAlarmNumInfo's simulation returns true.
        return false;
    }

    @Override
    public synchronized void setServerRet(ServerRet retCode)
    {
        this.mRetCode = retCode;

    }

    @Override
    public String toString()
    {
        // Leaves out stationId, stationName, clearTime and causeReason; each entry prints through
        // LimitAlarmInfo.toString.
        return "AlarmList [mUpdataTime=" + mUpdataTime + ", mAlarmNum=" + mAlarmNum + ", mAlarmInfos="
                + Arrays.toString(mAlarmInfos) + ", realTimeValue=" + realTimeValue + ", upTargetValue="
                + upTargetValue + ", lowerTargetValue=" + lowerTargetValue + ", signalName=" + signalName
                + ", belongInterval=" + belongInterval + ", mRetCode=" + mRetCode + "]";
    }

    
    /**
     * 获取userDefinedMessage
     * @return userDefinedMessage
     */
    
    public Message getUserDefinedMessage()
    {
        return mUserDefinedMessage;
    }

    
    /**
     * 设置userDefinedMessage
     * @param userDefinedMessage userDefinedMessage
     */
    
    public void setUserDefinedMessage(Message userDefinedMessage)
    {
        // The Message is held by reference and returned as is by getUserDefinedMessage.
        this.mUserDefinedMessage = userDefinedMessage;
    }

}
