/*
 * Carries one area's figures: update time, area ID, power in two fields, alarm count and transfer
 * efficiency. These are filled either from a server JSON object by parseJson or with random values
 * by fillSimulationData, both overriding MtrUserDataBuilder hooks. setServerRet keeps the server
 * result code alongside, and a caller Message can be attached and read back. The getters named
 * SubArea return these area fields.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

public class PlantAreaInfo extends MtrUserDataBuilder
{
    /**
     * 更新时间
     */
    public static final String KEY_UPDATA_TIME = "updataTime";
    long mUpdataTime;
    
    public static final String KEY_AREA_ID = "areaId";
    long mAreaId;

    /**
     * 区域功率(W)
     */
    public static final String KEY_AREA_POWER = "areaPower";
    double mAreaPower;

    /**
     * 区域功率（kW）
     */
    public static final String KEY_AREA_POWERKW = "areaPowerKw";
    double mAreaPowerKw;

    /**
     * 子区域告警数量
     */
    public static final String KEY_ALARMNUMOF_SUBAREA = "alarmNumOfArea";
    int mAlarmNumOfSubArea;

    /**
     * 转换效率
     */
    public static final String KEY_TRANSFER_EFFICIENCY = "transferEfficiency";
    double mTransferEfficiency;

    ServerRet mRetCode;
    private Message mUserDefinedMessage;

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        boolean result = false;
        // A null object returns false without touching any field.
        if (json == null)
            return result;

        JSONReader reader = new JSONReader(json);
        // Fields are assigned one after another, so an exception thrown by the reader propagates
        // with the earlier fields already overwritten.
        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        mAreaId = reader.getLong(KEY_AREA_ID);
        mAreaPower = reader.getDouble(KEY_AREA_POWER);
        mAreaPowerKw = reader.getDouble(KEY_AREA_POWERKW);
        mAlarmNumOfSubArea = reader.getInt(KEY_ALARMNUMOF_SUBAREA);
        mTransferEfficiency = reader.getDouble(KEY_TRANSFER_EFFICIENCY);
        result = true;

        return result;
    }

    @Override
    public boolean fillSimulationData(Object object)
    {
        // The argument is not used; this always returns true after overwriting every data field.
        boolean ret = false;
        SecureRandom rnd = new SecureRandom();

        /*填充数据*/
        mUpdataTime = System.currentTimeMillis();
        mAreaId = 1;
        // nextInt(n) returns 0 to n-1, so W power falls in 0..98,999,999 and kW power in
        // 0..999,999; the two are drawn separately and do not match each other.
        mAreaPower = rnd.nextInt(99000000);
        mAreaPowerKw = rnd.nextInt(1000000);
        // The alarm count falls in 0..249 and the efficiency in 0..99.
        mAlarmNumOfSubArea = rnd.nextInt(250);
        mTransferEfficiency = rnd.nextInt(100);

        ret = true;
        return ret;
    }

    @Override
    public void setServerRet(ServerRet ret)
    {
        this.mRetCode = ret;
    }

    @Override
    public String toString()
    {
        // The labels use the SubArea names, and the output leaves out the user-defined message.
        return "PlantAreaInfo [mUpdataTime=" + mUpdataTime + ", mSubAreaId="
            + mAreaId + ", mSubAreaPower=" + mAreaPower + ", mSubAreaPowerKw="
            + mAreaPowerKw + ", mAlarmNumOfSubArea=" + mAlarmNumOfSubArea
            + ", mTransferEfficiency=" + mTransferEfficiency + ", mRetCode="
            + mRetCode + "]";
    }

    public long getUpdataTime()
    {
        return mUpdataTime;
    }

    public long getSubAreaId()
    {
        // Returns mAreaId, the same field that setAreaId writes.
        return mAreaId;
    }

    public double getSubAreaPower()
    {
        return mAreaPower;
    }

    public double getSubAreaPowerKw()
    {
        return mAreaPowerKw;
    }

    public int getAlarmNumOfSubArea()
    {
        return mAlarmNumOfSubArea;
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

    public void setUserDefinedMessage(Message userDefinedMessage)
    {
        this.mUserDefinedMessage = userDefinedMessage;
    }

    public void setAreaId(long id)
    {
        // A later call to parseJson or fillSimulationData overwrites this value.
        this.mAreaId = id;
    }
}
