/*
 * Holds the common and tips warning counts plus the update time from a server response, or random
 * counts for simulation. parseJson reads three top-level keys through JSONReader. The server
 * status is kept separately through setServerRet and getRetCode, and an Android Message can be
 * attached and read back.
 */
package com.altania.wapp.business.alarmmgr;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

public class LimitAlarmNumInfo extends MtrUserDataBuilder
{
    public static final String KEY_UPDATATIME = "updataTime";
    public static final String KEY_TIPS_WARNING_NUM = "tipsWarningNum";
    public static final String KEY_COMMON_WARNING_NUM = "commonWarningNum";

    //一般告警数
    int mCommonWarningNum;
    //提示告警数
    int mTipsWarningNum;
    //更新时间
    long mUpdataTime;
    //服务器执行结果
    ServerRet mRetCode;

    private Message mUserDefinedMessage;
    
    
    public int getCommonWarningNum()
    {
        return mCommonWarningNum;
    }

    
    public int getTipsWarningNum()
    {
        return mTipsWarningNum;
    }

    
    public long getUpdataTime()
    {
        return mUpdataTime;
    }

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        // Reads the three values from the top level of the given object; no nested "data" is
        // unwrapped here.
        JSONReader reader = new JSONReader(json);
        mCommonWarningNum = reader.getInt(KEY_COMMON_WARNING_NUM);
        mTipsWarningNum = reader.getInt(KEY_TIPS_WARNING_NUM);
        mUpdataTime = reader.getLong(KEY_UPDATATIME);

        return true;
    }

    @Override
    public boolean fillSimulationData(Object request)
    {
        SecureRandom rd = new SecureRandom();
        // nextInt(66) yields 0 to 65 inclusive, so each simulated count falls in that range.
        mCommonWarningNum = rd.nextInt(66);
        mTipsWarningNum = rd.nextInt(66);
        mUpdataTime = System.currentTimeMillis();

        // Returns true after filling, where the simulation methods of LimitAlarmList and
        // RepairList return false.
        return true;
    }

    @Override
    public void setServerRet(ServerRet retCode)
    {
        this.mRetCode = retCode;
    }

    public ServerRet getRetCode()
    {
        return mRetCode;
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

    @Override
    public String toString()
    {
        // Printed under the label AlarmNumInfo; the attached Message is left out.
        return "AlarmNumInfo [mCommonWarningNum=" + mCommonWarningNum + ", mTipsWarningNum=" + mTipsWarningNum
                + ", mUpdataTime=" + mUpdataTime + ", mRetCode=" + mRetCode + "]";
    }
}
