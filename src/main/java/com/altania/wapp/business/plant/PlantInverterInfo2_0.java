/*
 * Parses an inverter's basic readings from JSON: identity, update time, connection state, input
 * power, device type, alarm count, state and per-string current and voltage, with no derived
 * powers or AC values. The string count comes from probing the serialized JSON for specific
 * pV<n>_I keys, and the same probe sets isRequestPvInfo, which ends false when the count settles
 * at 6. parseJson sizes both arrays from that count before reading pV1 to pV<count>;
 * fillSimulationData picks 6, 12 or 18 strings at random and sets the flag by the same rule.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;

public class PlantInverterInfo2_0 extends MtrUserDataBuilder
{
    
    /**
     * 0 普通逆变器 1 加关机逆变器
     */
    public static final int INVERTERTYPE_ = 0;
    // 0 非加关机逆变器
    
    public static final int INVERTERTYPE_TGJ = 1;
    
    // 1 加关机逆变器
    
    public static final String KEY_UPDATA_TIME = "updataTime";
    
    public static final String KEY_INVERTER_ID = "inverterId";
    
    public static final String KEY_CONSTATE = "constate";
    
    public static final String KEY_INPUT_POWER = "inputPower";
    
    public static final String KEY_PVxx_I = "pVxx_I";
    
    public static final String KEY_PVxx_U = "pVxx_U";
    
    public static final String KEY_INVERTER_ALARM_NUM = "inverterAlarmNum";
    
    public static final String KEY_INVERTER_INEFFICIENT = "inverterInefficient";
    
    public static final String KEY_INVERTER_ISTGJ = "thirdDevType";

    int mConstate;

    double mInputPower;

    long mUpdataTime;

    int mInverterDeviceType;

    double[] mPVxxI;

    double[] mPVxxU;

    String mInverterId;

    int mInverterAlarmNum;

    ServerRet mRetCode;

    private Message mUserDefinedMessage;

    /**
     * Starts as NORMAL until parseJson or fillSimulationData sets it.
     */
    IPlantInfoProvider.InverterState mInverterInefficient = IPlantInfoProvider.InverterState.NORMAL;
    
    /**
     * Written by getPVLength and fillSimulationData; starts true and keeps its last value when a
     * parse finds none of the probed keys.
     */
    private boolean isRequestPvInfo = true;
    
    //    {
    //        "updataTime":NUMBER,
    //        "inverterId":STRING,
    //        "constate":NUMBER,
    //        "inputPower":NUMBER,
    //        "pVxx_I":NUMBER,
    //        "pVxx_U":NUMBER,
    //        ……
    //        "inverterAlarmNum":NUMBER,
    //        "inverterInefficient":NUMBER,
    //    }
    
    @Override
    public boolean parseJson(JSONObject js) throws Exception
    {
        if (js == null)
        {
            return false;
        }
        // getPVLength also updates isRequestPvInfo, so the flag and the array length come from the
        // same payload in one step.
        int pvSize = getPVLength(js.toString());
        mPVxxI = new double[pvSize];
        mPVxxU = new double[pvSize];
        // PV数量可能增加，不能只取18个点，此处不能写死
        JSONReader jr = new JSONReader(js);
        mUpdataTime = jr.getLong(KEY_UPDATA_TIME);
        mInverterId = jr.getString(KEY_INVERTER_ID);
        mConstate = jr.getInt(KEY_CONSTATE);
        mInputPower = jr.getDouble(KEY_INPUT_POWER);
        mInverterDeviceType = jr.getInt(KEY_INVERTER_ISTGJ);
        String keyI;
        String keyU;
        // Reads pV1 to pV<count> whatever keys exist; with the default count of 12 and only pV1_I
        // to pV4_I present, slots 4 to 11 hold whatever JSONReader returns for keys that are
        // absent.
        for (int i = 0; i < pvSize; i++)
        {
            // pVxx_I--->pV1_I
            keyI = KEY_PVxx_I.replaceFirst("xx", String.valueOf(i + 1));
            // pVxx_U--->pV1_U
            keyU = KEY_PVxx_U.replaceFirst("xx", String.valueOf(i + 1));
            mPVxxI[i] = jr.getDouble(keyI);
            mPVxxU[i] = jr.getDouble(keyU);
        }
        mInverterAlarmNum = jr.getInt(KEY_INVERTER_ALARM_NUM);
        mInverterInefficient =
                IPlantInfoProvider.InverterState.parseCode(jr.getInt(KEY_INVERTER_INEFFICIENT));
        return true;
    }
    
    public boolean isRequestPvInfo()
    {
        return isRequestPvInfo;
    }
    
    // 默认12路PV，按出现的最大PV键确定数量
    private int getPVLength(String jsonStr)
    {
        // Later checks override earlier ones, so the largest of 6, 8 and 12 found wins: pV1 to
        // pV10 gives 6, then 8, then the loop adds 9 and 10; pV1 to pV6 alone gives 6 with the
        // flag false; none of them present leaves 12. contains matches anywhere in the text, and
        // "pV16_I" does not contain "pV6_I" because of the digit 1 in between.
        int result = 12;
        if (jsonStr.contains("pV6_I"))
        {
            result = 6;
            isRequestPvInfo = false;
        }
        if (jsonStr.contains("pV8_I"))
        {
            result = 8;
            isRequestPvInfo = true;
        }
        if (jsonStr.contains("pV12_I"))
        {
            result = 12;
            isRequestPvInfo = true;
        }
        // Then keep counting up while the next PV key is present.
        while (jsonStr.contains("pV" + (result + 1) + "_I"))
        {
            result++;
            isRequestPvInfo = true;
        }
        return result;
    }
    
    @Override
    public boolean fillSimulationData(Object obj)
    {
        Random r = new SecureRandom();
        // nextInt(3) gives 0 to 2, so the size is 6, 12 or 18, and only 6 clears the flag,
        // matching the parse rule.
        int pvSize = (r.nextInt(3) + 1) * 6;
        if (pvSize == 6)
        {
            isRequestPvInfo = false;
        }
        else
        {
            isRequestPvInfo = true;
        }
        mUpdataTime = System.currentTimeMillis();
        mInverterId = "001";
        mConstate = r.nextInt(2);
        mInputPower = r.nextInt(100);
        // Random 0 or 1, the two values of the INVERTERTYPE constants.
        mInverterDeviceType = r.nextInt(2) == 0 ? 0 : 1;
        mPVxxI = new double[pvSize];
        mPVxxU = new double[pvSize];
        for (int i = 0; i < pvSize; i++)
        {
            mPVxxI[i] = 18 * (i + 1);
            mPVxxU[i] = 15 * (i + 1);
        }
        mInverterAlarmNum = 20;
        mInverterInefficient = IPlantInfoProvider.InverterState.NORMAL;
        return true;
    }
    
    @Override
    public void setServerRet(ServerRet serverRet)
    {
        // Sole writer of mRetCode; neither parseJson nor fillSimulationData sets it.
        mRetCode = serverRet;
    }
    
    @Override
    public String toString()
    {
        return "PlantInverterInfo2_0 [mUpdataTime=" + mUpdataTime + ", mInverterId=" + mInverterId
                + ", mConstate=" + mConstate + ", mInputPower=" + mInputPower
                + ", mInverterDeviceType=" + mInverterDeviceType + ", mPVxxI="
                + Arrays.toString(mPVxxI) + ", mPVxxU=" + Arrays.toString(mPVxxU)
                + ", mInverterAlarmNum=" + mInverterAlarmNum + ", mInverterInefficient="
                + mInverterInefficient + ", mRetCode=" + mRetCode + "]";
    }
    
    public long getUpdataTime()
    {
        return mUpdataTime;
    }
    
    public String getInverterId()
    {
        return mInverterId;
    }
    
    public int getConstate()
    {
        return mConstate;
    }
    
    public double getInputPower()
    {
        return mInputPower;
    }
    
    public double[] getPVxxI()
    {
        // Returns the field itself, not a copy; null before any parse or simulation.
        return mPVxxI;
    }
    
    public double[] getPVxxU()
    {
        return mPVxxU;
    }
    
    public int getInverterAlarmNum()
    {
        return mInverterAlarmNum;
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
        mUserDefinedMessage = userDefinedMessage;
    }
    
    public IPlantInfoProvider.InverterState getInverterInefficient()
    {
        return mInverterInefficient;
    }
    
    public int getInverterDeviceType()
    {
        return mInverterDeviceType;
    }
    
    public void setInverterDeviceType(int inverterDeviceType)
    {
        this.mInverterDeviceType = inverterDeviceType;
    }
}
