/*
 * Holds one subarray's status: its id, its power as a bare number and in kW, an alarm count, a
 * transfer efficiency and a report time. parseJson fills these from JSON through a JSONReader,
 * while fillSimulationData sets fixed sample values instead of random ones. Getters expose each
 * field, and the server result and a user-defined Message are attached through setters.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * 描述: 子阵<br/>
 *
 */
public class PlantSubarrayInfo extends MtrUserDataBuilder {

    /**
     * 信息更新时间
     */
    long mUpdataTime;

    /**
     * 子阵ID
     */
    long mSubMatrixId;

    /**
     * 子阵功率,(不带单位)
     */
    double mSubMatrixPower;

    /**
     * 子阵功率,(带单位kw)
     */
    double mSubMatrixPowerKw;

    /**
     * 告警数量
     */
    int mAlarmNumOfSubMatrix;

    /**
     * 效率
     */
    double mTransferEfficiency;

    public static final String KEY_UPDATA_TIME = "updataTime";

    public static final String KEY_SUBMATRIX_ID = "subMatrixId";

    public static final String KEY_SUBMATRIX_POWER = "subMatrixPower";

    public static final String KEY_SUBMATRIX_POWERKW = "subMatrixPowerKw";

    public static final String KEY_ALARMNUMOF_SUBMATRIX = "alarmNumOfSubMatrix";

    public static final String KEY_TRANSFER_EFFICIENCY = "transferEfficiency";

    /**
     * Set only by setServerRet and null until a caller supplies it.
     */
    ServerRet mRetCode;

    /**
     * Only stored and returned by its setter and getter, and not printed by toString.
     */
    private Message mUserDefinedMessage;

    public PlantSubarrayInfo() {
    }

    @Override public boolean parseJson(JSONObject jsonObject) throws Exception
    {
        // A null object returns false and leaves all fields unchanged.
        if (jsonObject == null)
        {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObject);

        // If a read throws, the exception leaves the method with the fields assigned before it
        // already overwritten.
        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        // The id field is a long and is read with getLong, like the timestamp, so the full value
        // is stored here.
        mSubMatrixId = reader.getLong(KEY_SUBMATRIX_ID);
        mSubMatrixPower = reader.getDouble(KEY_SUBMATRIX_POWER);
        mSubMatrixPowerKw = reader.getDouble(KEY_SUBMATRIX_POWERKW);
        // The alarm count is an int read with getInt, unlike the long id and the double
        // measurements.
        mAlarmNumOfSubMatrix = reader.getInt(KEY_ALARMNUMOF_SUBMATRIX);
        mTransferEfficiency = reader.getDouble(KEY_TRANSFER_EFFICIENCY);
        return true;
    }

    @Override public boolean fillSimulationData(Object requestObj)
    {
        // Simulation is fixed apart from the time: every call gives id 1, 999.99 in both power
        // fields, 20 alarms and efficiency 40, so repeated runs show the same figures.
        mUpdataTime = System.currentTimeMillis();
        mSubMatrixId = 1;
        mSubMatrixPower = 999.99;
        mSubMatrixPowerKw = 999.99;
        mAlarmNumOfSubMatrix = 20;
        mTransferEfficiency = 40;

        return true;
    }

    @Override public void setServerRet(ServerRet serverRet)
    {
        mRetCode = serverRet;
    }

    @Override public String toString()
    {
        // mRetCode is concatenated, so an unset result prints as "null".
        return "PlantSubarrayInfo [mUpdataTime=" + mUpdataTime
            + ", mSubMatrixId=" + mSubMatrixId + ", mSubMatrixPower="
            + mSubMatrixPower + ", mSubMatrixPowerKw=" + mSubMatrixPowerKw
            + ", mAlarmNumOfSubMatrix=" + mAlarmNumOfSubMatrix
            + ", mTransferEfficiency=" + mTransferEfficiency + ", mRetCode="
            + mRetCode + "]";
    }

    public long getUpdataTime()
    {
        return mUpdataTime;
    }

    public long getSubMatrixId()
    {
        return mSubMatrixId;
    }

    public double getSubMatrixPower()
    {
        return mSubMatrixPower;
    }

    public double getSubMatrixPowerKw()
    {
        return mSubMatrixPowerKw;
    }

    public int getAlarmNumOfSubMatrix()
    {
        return mAlarmNumOfSubMatrix;
    }

    public double getTransferEfficiency()
    {
        return mTransferEfficiency;
    }

    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    public Message getUserDefinedMessage()
    {
        return mUserDefinedMessage;
    }

    public void setUserDefinedMessage(Message msg)
    {
        this.mUserDefinedMessage = msg;
    }

}
