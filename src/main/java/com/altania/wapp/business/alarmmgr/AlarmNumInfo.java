/*
 * Parses an alarm-count response into important, common and tips counts, their sum and an update
 * time. It accepts the counts either nested under "data" or at the top level. The
 * hasImportantWarning flag must be set by the requester before parsing. It decides whether the
 * important count is read and whether getImportantWarningNum returns that count or
 * Integer.MIN_VALUE. The alarm type string and the user-defined Message travel with the builder so
 * the UI can label and route the result.
 */
package com.altania.wapp.business.alarmmgr;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.LocalData;

import java.security.SecureRandom;

import org.json.JSONObject;

public class AlarmNumInfo extends MtrUserDataBuilder {
    // 重要告警数目
    public static final String KEY_IMPORTANT_WARNING_NUM = "importantWarningNum";
    // 一般告警数目
    public static final String KEY_COMMON_WARNING_NUM = "commonWarningNum";
    // 提示性告警数目
    public static final String KEY_TIPS_WARNING_NUM = "tipsWarningNum";
    // 刷新时间戳
    public static final String KEY_UPDATATIME = "updataTime";

    /** 日志TAG. **/
    private static final String TAG = "AlarmNumInfo";

    /** 重要告警数目. **/
    int mImportantWarningNum;
    /** 一般告警数目. **/
    int mCommonWarningNum;
    /** 提示性告警数目. **/
    int mTipsWarningNum;
    /** 各个类型的告警的总和，带重要告警 **/
    int mSumOfWarningNum;
    /** 更新时间，单位：毫秒 **/
    long mUpdataTime;
    
    /**
     * Written through setServerRet and read through getRetCode, without synchronization.
     */
    ServerRet mRetCode;
    
    /**
     * 人工拼装，透传UI的数据.
     */
    private Message mUserDefinedMessage;

    /**
     * 得到重要告警数目.
     *
     * @return 重要告警数目
     */
    public int getImportantWarningNum() {
        // Integer.MIN_VALUE marks that this response type has no important count, which is
        // different from a real count of 0.
        if(hasImportantWarning){
            return mImportantWarningNum;
        } else {
            return Integer.MIN_VALUE;
        }
    }
    
    public int getSumOfWarningNum() {
        return mSumOfWarningNum;
    }

    public int getCommonWarningNum() {
        return mCommonWarningNum;
    }

    public int getTipsWarningNum() {
        return mTipsWarningNum;
    }

    /**
     * 更新时间，单位：毫秒.
     * @return 更新时间
     */
    public long getUpdataTime() {
        return mUpdataTime;
    }
    
    /**
     * true：表示本数据包具有重要告警数目这个子项
     * false：本数据包不包含重要告警数目这个子项
     */
    private boolean hasImportantWarning = true;
    
    private String mAlarmType = "unknown Alarm Type";
    
    @Override
    public boolean parseJson(JSONObject data) throws Exception {
        // Nested shape: the three counts are inside "data", but updataTime is read from the top
        // level. The important count is read only when the response type has one.
        if (data.has("data")) {
            // In the nested branch, a missing or mistyped key makes the parse log the error and
            // return false. Fields assigned before the failing key keep their new values.
            JSONObject data1 = data.getJSONObject("data");
            try {
                if (hasImportantWarning) {
                    mImportantWarningNum = data1.getInt(KEY_IMPORTANT_WARNING_NUM);
                }
                mCommonWarningNum = data1.getInt(KEY_COMMON_WARNING_NUM);
                mTipsWarningNum = data1.getInt(KEY_TIPS_WARNING_NUM);
                // updataTime is read from the outer object, not from the nested data object.
                mUpdataTime = data.getLong(KEY_UPDATATIME);
                // When the important count is not read, mImportantWarningNum keeps its earlier
                // value, which is 0 on a fresh builder. For example, common 4 and tips 6 give a
                // sum of 10.
                mSumOfWarningNum = mImportantWarningNum + mCommonWarningNum + mTipsWarningNum;
            } catch (Exception e) {
                Log.e(TAG, "AlarmNumInfo parse error", e);
                return false;
            }
        } else {
            JSONReader jsonReader = new JSONReader(data);
            if(hasImportantWarning == true){
                mImportantWarningNum = jsonReader.getInt(KEY_IMPORTANT_WARNING_NUM);
            }
            mCommonWarningNum = jsonReader.getInt(KEY_COMMON_WARNING_NUM);
            mTipsWarningNum = jsonReader.getInt(KEY_TIPS_WARNING_NUM);
            mUpdataTime = jsonReader.getLong(KEY_UPDATATIME);
            // Any count equal to Integer.MIN_VALUE is replaced by 0 before summing, so that value
            // never reaches the total. For example, MIN_VALUE, 5 and 7 give a sum of 12.
            if(mImportantWarningNum == Integer.MIN_VALUE){
                mImportantWarningNum = 0;
            }
            if(mCommonWarningNum == Integer.MIN_VALUE){
                mCommonWarningNum = 0;
            }
            if(mTipsWarningNum == Integer.MIN_VALUE){
                mTipsWarningNum = 0;
            }
            mSumOfWarningNum = mImportantWarningNum + mCommonWarningNum + mTipsWarningNum;
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object arg0) {
        // Simulation also writes a fixed host and port into the shared LocalData, which changes
        // state outside this object.
        LocalData.getInstance().setXmppAppKpiIp("10.10.12.100", "80");
        SecureRandom sRandom = new SecureRandom();

        if(hasImportantWarning == true){
            // Counts range from 0 to 499.
            mImportantWarningNum = sRandom.nextInt(500);
        }
        mCommonWarningNum = sRandom.nextInt(500);
        mTipsWarningNum = sRandom.nextInt(500);
        mUpdataTime = System.currentTimeMillis();
        // The sum follows the same rule as parsing, so without the important count it is just
        // common plus tips.
        mSumOfWarningNum = mImportantWarningNum + mCommonWarningNum + mTipsWarningNum;
        return true;
    }
    @Override
    public void setServerRet(ServerRet sr){
        mRetCode = sr;
    }
    public ServerRet getRetCode() {
        return mRetCode;
    }

    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    public void setUserDefinedMessage(Message userDefinedMessage) {
        this.mUserDefinedMessage = userDefinedMessage;
    }

    public void setAlarmType(String mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    /**
     * This must be called before parseJson, because it decides which keys are read.
     */
    public void setHasImportantWarning(boolean hasImportantWarning) {
        this.hasImportantWarning = hasImportantWarning;
    }

    @Override
    public String toString() {
        // The alarm type set by the requester is used as the prefix. The sum is not included.
        return mAlarmType + " [mImportantWarningNum=" + mImportantWarningNum + ", mCommonWarningNum="
                + mCommonWarningNum + ", mTipsWarningNum=" + mTipsWarningNum + ", mUpdataTime=" + mUpdataTime
                + ", mRetCode=" + mRetCode + "]";
    }
}
