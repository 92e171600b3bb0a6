package com.altania.wapp.business.operation;

import android.os.Message;

import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONObject;

/**
 * Common part of every operation reply: the server return code, the update time and the request
 * head. DAY_LENGTH is fixed from the month current when this class loads, for example 28 to 31.
 */
public abstract class OptRetMsgHead extends OptUserDataBuilder  {

    /** year length for normal request */
    public static final int YEAR_LENGTH = 12;

    /** month length for normal request */
    public static final int MONTH_LENGTH = 12;

    /** hour length for real time request */
    public static final int HOUR_LENGTH = 12;

    /** day length for real time request */
    public static final int DAY_LENGTH = GregorianCalendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

    /** returned data array name */
    public static final String KEY_DATA = "data";//$NON-NLS-1$

    public static final String TAG = "OptRetMsgHead";

    public static final String KEY_RET_CODE = "retCode";

    public static final String KEY_UPDATA_TIME = "updataTime";

    /**
     * 当前操作的详细信息
     */
    OptMsgHead mOptMsgHead;

    /**
     * 生成此对象的消息上下文<br>
     * 注意：内部变量
     */
    private Message mUserDefinedMessage;    

    ServerRet mRetCode;

    long mUpdataTime;

    /**
     * only used by child class
     */
    OptRetMsgHead() {
    }
    
    /**
     * OptRetMsgHead
     *
     * @param retCode
     * @param updataTime
     */
    public OptRetMsgHead(ServerRet retCode, long updataTime) {
        this.mRetCode = retCode;
        this.mUpdataTime = updataTime;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // Only a null object gives false; missing keys are left to JSONReader.
        if (null == jsonObj) {
            return false;
        }

        JSONReader jSONReader = new JSONReader(jsonObj);

        // retCode is read as a number and mapped to a ServerRet value.
        mRetCode = ServerRet.parseString(jSONReader.getLong(KEY_RET_CODE));
        mUpdataTime = jSONReader.getLong(KEY_UPDATA_TIME);

        return true;
    }
    
    /**
     * fill in simulation data
     *
     * @param obj request object
     * @return true if success, false if fail
     */
    @Override
    public boolean fillSimulationData(Object obj) {
        if (null == obj) {
            return false;
        }
        // Simulated replies always report OK and the current device time.
        mRetCode = ServerRet.OK;
        mUpdataTime = System.currentTimeMillis();
        
        return true;
    }

    /**
     * @return the mRetCode
     */
    public ServerRet getRetCode() {
        return mRetCode;
    }

    /**
     * @return the mUpdataTime
     */
    public long getUpdataTime() {
        return mUpdataTime;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "OptRetMsgHead [mRetCode=" + mRetCode +
                ", mUpdataTime=" + mUpdataTime +
                "]";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the head's hash, which covers only type, time and unit.
        result = prime * result + ((mOptMsgHead == null) ? 0 : mOptMsgHead.hashCode());
        result = prime * result + ((mRetCode == null) ? 0 : mRetCode.hashCode());
        result = prime * result + (int) (mUpdataTime ^ (mUpdataTime >>> 32));
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OptRetMsgHead other = (OptRetMsgHead)obj;
        // Compares heads with OptMsgHead.equals, so replies for different stations with the same
        // type, time and unit can be equal.
        if (mOptMsgHead == null) {
            if (other.mOptMsgHead != null)
                return false;
        } else if (!mOptMsgHead.equals(other.mOptMsgHead))
            return false;
        if (mRetCode != other.mRetCode)
            return false;
        if (mUpdataTime != other.mUpdataTime)
            return false;
        return true;
    }

    /**
     * This is just for set user data's retcode.
     */
    @Override
    public synchronized void setServerRet(ServerRet retcode) {
        this.mRetCode = retcode;
    }

    /**
     * set mOptMsgHead
     *
     * @param optMsgHead operation message head
     */
    public void setRequestHead(OptMsgHead optMsgHead) {
        // optMsgHead must not be null. A clone is stored so that the caller's later changes do not
        // reach this reply.
        this.mOptMsgHead = (OptMsgHead)optMsgHead.clone();
    }
    
    public ReqType getReqType() {
        // Valid only after setRequestHead; before that mOptMsgHead is null.
        return mOptMsgHead.getReqType();
    }
    
    /**
     * Called before the request body is built, so entries added here are sent with the request.
     */
    public abstract boolean addRequestValues(Map<String, String> valueMap);

    /**
     * @return the statistic unit of the request head
     */
    public StatisticUnit getStatisticUnit() {
        // Valid only after setRequestHead; before that mOptMsgHead is null.
        return mOptMsgHead.getStatisticUnit();
    }

    /**
     * @return the userDefinedMessage
     */
    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    /**
     * @param userDefinedMessage the userDefinedMessage to set
     */
    public void setUserDefinedMessage(Message userDefinedMessage) {
        this.mUserDefinedMessage = userDefinedMessage;
    }
}
