/*
 * Parses a response of fault causes and repair suggestions into an update time and an array of
 * RepairSuggestion, or fills ten fixed entries for simulation. parseJson reads each element of
 * "repairSuggestionList" into a new RepairSuggestion by writing its package-private fields, so the
 * array length follows the JSON array. The server status is stored through synchronized
 * setServerRet and getRetCode, and an Android Message can be attached and read back.
 */
package com.altania.wapp.business.alarmmgr;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairList extends MtrUserDataBuilder
{
    // 更新时间
    private long mUpdataTime;
    // 故障及修复建议的清单
    private RepairSuggestion[] mRepairSuggestions;
    ServerRet mRetCode;
    
    public long getUpdataTime()
    {
        return mUpdataTime;
    }

    public void setUpdataTime(long mUpdataTime)
    {
        this.mUpdataTime = mUpdataTime;
    }

    public RepairSuggestion[] getRepairSuggestions()
    {
        return mRepairSuggestions;
    }

    /**
     * Replaces the array reference; the caller's array is stored as given, so later changes to it
     * show here.
     */
    public void setRepairSuggestions(RepairSuggestion[] mRepairSuggestions)
    {
        this.mRepairSuggestions = mRepairSuggestions;
    }

    // 服务器返回的键值
    public final static String KEY_CAUSE_CODE = "causeCode";
    public final static String KEY_ALARM_CAUSE = "alarmCause";
    public final static String KEY_REPAIR_SUGGESTION = "repairSuggestion";
    public final static String KEY_MODEL_VERSION_ID = "modelVersionId";
    public final static String KEY_ALARM_ID = "alarmId";
    public final static String KEY_REPAIR_SUGGESTION_LIST = "repairSuggestionList";
    public final static String KEY_UPDATA_TIME = "updataTime";
    
    private Message mUserDefinedMessage;

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        // A null object returns false and keeps the previous time and array.
        if (null == json)
        {
            return false;
        }

        JSONReader reader = new JSONReader(json);
        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        JSONArray repairSuggestions = reader.getJSONArray(KEY_REPAIR_SUGGESTION_LIST);
        // A new array replaces the old one on each parse; an empty list gives a zero-length array.
        mRepairSuggestions = new RepairSuggestion[repairSuggestions.length()];

        for (int i = 0; i < repairSuggestions.length(); i++)
        {
            mRepairSuggestions[i] = new RepairSuggestion();
            JSONObject repairSuggestion = repairSuggestions.getJSONObject(i);

            JSONReader localReader = new JSONReader(repairSuggestion);
            // Cause code, model version and alarm ID are read as long, matching the long fields of
            // RepairSuggestion.
            mRepairSuggestions[i].mCauseCode = localReader.getLong(KEY_CAUSE_CODE);
            mRepairSuggestions[i].mAlarmCause = localReader.getString(KEY_ALARM_CAUSE);
            mRepairSuggestions[i].mRepairSuggestion = localReader.getString(KEY_REPAIR_SUGGESTION);
            mRepairSuggestions[i].mModelVersionId = localReader.getLong(KEY_MODEL_VERSION_ID);
            mRepairSuggestions[i].mAlarmId = localReader.getLong(KEY_ALARM_ID);
        }
        
        return true;
    }

    @Override
    public boolean fillSimulationData(Object request)
    {
        int num = 10;
        mUpdataTime = System.currentTimeMillis();
        // Ten entries with cause code, model version and alarm ID 0 to 9, all sharing the same
        // Chinese cause and suggestion texts.
        mRepairSuggestions = new RepairSuggestion[num];
        for (int i = 0; i < num; i++)
        {
            mRepairSuggestions[i] = new RepairSuggestion();
            mRepairSuggestions[i].mCauseCode = i;
            mRepairSuggestions[i].mAlarmCause = "电网电压三相电压差异较大";
            mRepairSuggestions[i].mRepairSuggestion = "外部故障引入的异常，故障消失后自动恢复正常工作，不需要人工干预；"
                    + "2、如果该告警反复出现，影响到电站正常发电，请联系当地电力运营商。";
            mRepairSuggestions[i].mModelVersionId = i;
            mRepairSuggestions[i].mAlarmId = i;
        }
        // Returns false after filling, as the simulation in LimitAlarmList does.
        return false;
    }

    @Override
    public synchronized void setServerRet(ServerRet retCode)
    {
        // Synchronized with getRetCode, so a status set on one thread is visible to another thread
        // that reads it.
        this.mRetCode = retCode;
    }

    public synchronized ServerRet getRetCode()
    {
        return mRetCode;
    }

    @Override
    public String toString()
    {
        // Labelled RepairSuggestionList; each entry prints through RepairSuggestion.toString.
        return "RepairSuggestionList [mUpdateTime=" + mUpdataTime + ", mRepairSuggestions="
                + Arrays.toString(mRepairSuggestions) + ", mRetCode=" + mRetCode + "]";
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
        this.mUserDefinedMessage = userDefinedMessage;
    }


}
