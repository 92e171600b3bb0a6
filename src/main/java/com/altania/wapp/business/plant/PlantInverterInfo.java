/*
 * Holds one inverter's real-time readings parsed from a JSON object: identity and update time,
 * connection state, per-string DC current, voltage and derived power, AC line and phase voltages
 * and currents with derived phase powers, and values such as temperature, grid frequency and
 * efficiency. parseJson first counts the string voltage keys in the payload to size the three
 * per-string arrays, then reads each field through JSONReader and computes the products.
 * Double.MIN_VALUE serves as a no-value marker: a derived power takes that marker whenever either
 * factor equals it. fillSimulationData fills the same fields with fixed and random demo values
 * instead, and the remaining methods are plain accessors.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only setServerRet writes the result code and only setUserDefinedMessage writes the attached
 * Message; parsing and simulation overwrite the reading fields they touch.
 */
public class PlantInverterInfo extends MtrUserDataBuilder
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
    
    /**
     * Template key: parseJson replaces "xx" with the 1-based string number, so index 0 reads
     * "pV1_I" and index 9 reads "pV10_I".
     */
    public static final String KEY_PVxx_I = "pVxx_I";
    
    public static final String KEY_PVxx_U = "pVxx_U";
    
    public static final String KEY_INVERTER_ALARM_NUM = "inverterAlarmNum";
    
    public static final String KEY_INVERTER_INEFFICIENT = "inverterInefficient";
    
    public static final String KEY_INVERTER_ISTGJ = "thirdDevType";
    
    public static final String KEY_GRIDCONNECTEDPOWER = "gridConnectedPower";
    
    //ac 线电压
    public static final String KEY_UAB = "Uab";
    
    public static final String KEY_UBC = "Ubc";
    
    public static final String KEY_UCA = "Uca";
    
    //ac 相电压,电流
    public static final String KEY_UA = "Ua";
    
    public static final String KEY_UB = "Ub";
    
    public static final String KEY_UC = "Uc";
    
    public static final String KEY_IA = "Ia";
    
    public static final String KEY_IB = "Ib";
    
    public static final String KEY_IC = "Ic";
    
    // 温度
    public static final String KEY_TEMP = "temp";
    
    //功率因数
    public static final String KEY_POWER_FACTOR = "powerFactor";
    
    //电网频率
    public static final String KEY_GRID_FREQUENCY = "gridFrequency";
    
    //有功功率
    public static final String KEY_ACTIVE_POWER = "activePower";
    
    //无功功率
    public static final String KEY_REACTIVE_POWER = "reactivePower";
    
    //效率
    public static final String KEY_EFFICIENCY = "efficiency";
    
    //累计
    public static final String KEY_TOTAL_POWER = "totalPower";
    
    //开始时间
    public static final String KEY_START_TIME = "startTime";
    
    //结束时间
    public static final String KEY_END_TIME = "endTime";
    
    /**
     * Fixed string count used only by fillSimulationData; parseJson sizes its arrays from the keys
     * present in the payload, so parsed arrays can be shorter or longer than 18.
     */
    public static final int PV_LENGTH = 18;
    
    /**
     * Attached by callers through setUserDefinedMessage; nothing in this class reads or fills it.
     */
    private Message mUserDefinedMessage;
    
    long mUpdataTime;

    String mInverterId;

    int mConstate;

    double mInputPower;

    /**
     * The current, voltage and power arrays share one length, and index i holds string i + 1; all
     * three stay null until parseJson or fillSimulationData runs.
     */
    double[] mPVxxI;

    double[] mPVxxU;

    // 新增功率
    double[] mPVxxP;

    int mInverterAlarmNum;

    /**
     * Starts as MALFUNCTION and keeps that value until parseJson or fillSimulationData replaces it
     * or the setter is called.
     */
    IPlantInfoProvider.InverterState mInverterInefficient = IPlantInfoProvider.InverterState.MALFUNCTION;

    ServerRet mRetCode;

    // 1:TGJ逆变器，0：非TGJ
    int mInverterDeviceType;
    double mGridConnectedPower;
    
    double uab;
    
    double ubc;
    
    double uca;
    
    double ua;
    
    double ub;
    
    double uc;
    
    double ia;
    
    double ib;
    
    double ic;
    
    /**
     * Per-phase products pa = ua * ia, pb = ub * ib and pc = uc * ic, computed in parseJson rather
     * than read from the payload.
     */
    double pa;
    
    double pb;
    
    double pc;
    
    double	temp;
    
    double	powerFactor;
    
    double	gridFrequency;
    
    double	activePower;
    
    double	reactivePower;
    
    double efficiency;
    
    double totalPower;
    
    long startTime;
    
    long endTime;
    
    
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
    //        "gridConnectedPower",NUMBER
    //    }
    
    @Override
    public boolean parseJson(JSONObject js) throws Exception
    {
        // A null object returns false before any field is touched, so values from an earlier parse
        // stay in place.
        if (js == null)
        {
            return false;
        }
        // The string count must be known before the arrays are allocated; with pV1_U to pV8_U
        // present all three arrays get length 8. Each parse allocates new arrays, so arrays
        // obtained from the getters before the call keep the old values.
        int pvSize = getPVLength(js.toString());
        mPVxxI = new double[pvSize];
        mPVxxU = new double[pvSize];
        mPVxxP = new double[pvSize];
        // PV数量可能增加，不能只取18个点，此处不能写死
        JSONReader jr = new JSONReader(js);
        mUpdataTime = jr.getLong(KEY_UPDATA_TIME);
        mInverterId = jr.getString(KEY_INVERTER_ID);
        mConstate = jr.getInt(KEY_CONSTATE);
        mInputPower = jr.getDouble(KEY_INPUT_POWER);
        mInverterDeviceType = jr.getInt(KEY_INVERTER_ISTGJ);
        String keyI;
        String keyU;
        // Keys are read as pV1 to pV<count> regardless of which numbers actually appeared, so the
        // count assumes strings numbered without gaps from 1.
        for (int i = 0; i < pvSize; i++)
        {
            // pVxx_I--->pV1_I
            keyI = KEY_PVxx_I.replaceFirst("xx", String.valueOf(i + 1));
            // pVxx_U--->pV1_U
            keyU = KEY_PVxx_U.replaceFirst("xx", String.valueOf(i + 1));
            mPVxxI[i] = jr.getDouble(keyI);
            mPVxxU[i] = jr.getDouble(keyU);
            // Power is computed only when both readings differ from Double.MIN_VALUE; for example
            // 8.5 A at 600 V gives 5100, while the marker in either reading makes the power the
            // marker too instead of a tiny product.
            if (mPVxxI[i] != Double.MIN_VALUE && mPVxxU[i] != Double.MIN_VALUE)
            {
                mPVxxP[i] = mPVxxI[i] * mPVxxU[i];
            }
            else
            {
                mPVxxP[i] = Double.MIN_VALUE;
            }
        }
        mInverterAlarmNum = jr.getInt(KEY_INVERTER_ALARM_NUM);
        mInverterInefficient =
                IPlantInfoProvider.InverterState.parseCode(jr.getInt(KEY_INVERTER_INEFFICIENT));
        mGridConnectedPower = jr.getDouble(KEY_GRIDCONNECTEDPOWER);
        
        uab = jr.getDouble(KEY_UAB);
        
        ubc = jr.getDouble(KEY_UBC);
        
        uca = jr.getDouble(KEY_UCA);
        
        ua = jr.getDouble(KEY_UA);
        
        ub = jr.getDouble(KEY_UB);
        
        uc = jr.getDouble(KEY_UC);
        
        ia = jr.getDouble(KEY_IA);
        
        ib = jr.getDouble(KEY_IB);
        
        ic = jr.getDouble(KEY_IC);
        
        // Same marker rule as the string powers, applied per phase: 230 V with 10 A gives pa =
        // 2300.
        if (ua != Double.MIN_VALUE && ia != Double.MIN_VALUE)
        {
            pa = ua * ia;
        }
        else
        {
            pa = Double.MIN_VALUE;
        }
        if (ub != Double.MIN_VALUE && ib != Double.MIN_VALUE)
        {
            pb = ub * ib;
        }
        else
        {
            pb = Double.MIN_VALUE;
        }
        if (uc != Double.MIN_VALUE && ic != Double.MIN_VALUE)
        {
            pc = uc * ic;
        }
        else
        {
            pc = Double.MIN_VALUE;
        }
        temp = jr.getDouble(KEY_TEMP);
        
        powerFactor = jr.getDouble(KEY_POWER_FACTOR);
        
        gridFrequency = jr.getDouble(KEY_GRID_FREQUENCY);
        
        activePower = jr.getDouble(KEY_ACTIVE_POWER);
        
        reactivePower = jr.getDouble(KEY_REACTIVE_POWER);
        
        efficiency = jr.getDouble(KEY_EFFICIENCY);
        
        totalPower = jr.getDouble(KEY_TOTAL_POWER);
        
        startTime = jr.getLong(KEY_START_TIME);
        
        endTime = jr.getLong(KEY_END_TIME);
        
        return true;
    }

    /**
     * 获取PV数量
     * 
     * @param jsonStr
     * @return
     */
    private int getPVLength(String jsonStr)
    {
        // Re-parses the serialized object only to walk its keys; if that parse throws a
        // JSONException the trace is printed and 0 is returned, leaving parseJson with empty
        // arrays.
        int result = 0;
        try
        {
            JSONObject object = new JSONObject(jsonStr);
            Iterator<String> key = object.keys();
            while (key.hasNext())
            {
                String k = key.next();
                // Only voltage keys are counted, with one or more digits after pV, so pV12_U
                // matches but pV12_I, pv1_U or pVx_U do not; a string with only a current key adds
                // nothing to the count.
                if (k.matches("pV\\d{1,}_U"))
                {
                    result++;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    public boolean fillSimulationData(Object obj)
    {
        // Demo values: fixed identity and state, 18 strings whose current and voltage grow
        // linearly, and random AC readings from 0 up to but not including 100.
        SecureRandom r = new SecureRandom();
        mUpdataTime = System.currentTimeMillis();
        mInverterId = "001";
        mConstate =1;
        mInputPower = 80;
        mInverterDeviceType = 1;
        mPVxxI = new double[PV_LENGTH];
        mPVxxU = new double[PV_LENGTH];
        mPVxxP = new double[PV_LENGTH];
        for (int i = 0; i < PV_LENGTH; i++)
        {
            // String i gets 18(i+1) A and 15(i+1) V, so the first string's power is 18 * 15 = 270
            // and the last, at i = 17, is 324 * 270 = 87480.
            mPVxxI[i] = 18 * (i + 1);
            mPVxxU[i] = 15 * (i + 1);
            mPVxxP[i] = mPVxxI[i] * mPVxxU[i];
        }
        mInverterAlarmNum = 20;
        mInverterInefficient = IPlantInfoProvider.InverterState.NORMAL;
        // The no-value marker, so the simulated grid-connected power reads as absent wherever
        // Double.MIN_VALUE is checked.
        mGridConnectedPower = Double.MIN_VALUE;
        
        // The phase powers pa, pb and pc are not derived here, so after simulation alone they stay
        // 0.0 or whatever an earlier parse left.
        uab = r.nextDouble() * 100;
        
        ubc = r.nextDouble() * 100;
        
        uca = r.nextDouble() * 100;
        
        ua = r.nextDouble() * 100;
        
        ub = r.nextDouble() * 100;
        
        uc = r.nextDouble() * 100;
        
        ia = r.nextDouble() * 100;
        
        ib = r.nextDouble() * 100;
        
        ic = r.nextDouble() * 100;
        
        temp = r.nextDouble() * 100;
        
        powerFactor = r.nextDouble() * 100;
        
        gridFrequency = r.nextDouble() * 100;
        
        activePower = r.nextDouble() * 100;
        
        reactivePower = r.nextDouble() * 100;
        
        efficiency = r.nextDouble() * 100;
        
        totalPower = r.nextDouble() * 100;
        
        // Start is one second and end ten seconds after the call, each from its own clock read.
        startTime = System.currentTimeMillis() + 1000;
        
        endTime = System.currentTimeMillis() + 10000;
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
        // The per-string powers, the phase powers pa to pc and the attached Message are left out
        // of this text.
        return "PlantInverterInfo{" + "mUpdataTime=" + mUpdataTime + ", mInverterId='" + mInverterId
                + '\'' + ", mConstate=" + mConstate + ", mInputPower=" + mInputPower + ", mPVxxI="
                + Arrays.toString(mPVxxI) + ", mPVxxU=" + Arrays.toString(mPVxxU)
                + ", mInverterAlarmNum=" + mInverterAlarmNum + ", mInverterInefficient="
                + mInverterInefficient + ", mInverterDeviceType=" + mInverterDeviceType
                + ", mGridConnectedPower=" + mGridConnectedPower
                + ", uab=" + uab + ", ubc=" + ubc + ", uca=" + uca + ", ua=" + ua
                + ", ub=" + ub + ", uc=" + uc + ", ia=" + ia + ", ib=" + ib + ", ic=" + ic +", temp=" + temp
                + ", powerFactor=" + powerFactor + ", gridFrequency=" + gridFrequency + ", activePower=" + activePower + ", reactivePower=" + reactivePower
                + ", efficiency=" + efficiency + ", totalPower=" + totalPower + ", startTime=" + startTime
                + ", endTime=" + endTime + ", mRetCode="
                + mRetCode + '}';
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
    
    /**
     * This and the other two array getters return the field itself, not a copy, so writes by the
     * caller change this object's data; each is null before any parse or simulation.
     */
    public double[] getPVxxI()
    {
        return mPVxxI;
    }
    
    public double[] getPVxxU()
    {
        return mPVxxU;
    }
    
    public double[] getPVxxP()
    {
        return mPVxxP;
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
    
    public double getGridConnectedPower()
    {
        return mGridConnectedPower;
    }
    
    public void setGridConnectedPower(double gridConnectedPower)
    {
        this.mGridConnectedPower = gridConnectedPower;
    }
    
    public long getEndTime()
    {
        return endTime;
    }
    
    public double  getUab()
    {
        return uab;
    }
    
    public double  getUbc()
    {
        return ubc;
    }
    
    public double  getUca()
    {
        return uca;
    }
    
    public double  getUa()
    {
        return ua;
    }
    
    public double  getUb()
    {
        return ub;
    }
    
    public double  getUc()
    {
        return uc;
    }
    
    public double  getIa()
    {
        return ia;
    }
    
    public double  getIb()
    {
        return ib;
    }
    
    public double  getIc()
    {
        return ic;
    }
    
    /**
     * Derived in parseJson or set through setPa; the phase voltage and current setters do not
     * update it.
     */
    public double  getPa()
    {
        return pa;
    }
    
    public double  getPb()
    {
        return pb;
    }
    
    public double  getPc()
    {
        return pc;
    }
    
    public double  getTemp()
    {
        return temp;
    }
    
    public void setUab(double uab)
    {
        this.uab = uab;
    }
    
    public void setUbc(double ubc)
    {
        this.ubc = ubc;
    }
    
    public void setUca(double uca)
    {
        this.uca = uca;
    }
    
    /**
     * Setting a phase voltage or current leaves pa, pb and pc unchanged; those change only through
     * parseJson or their own setters.
     */
    public void setUa(double ua)
    {
        this.ua = ua;
    }
    
    public void setUb(double ub)
    {
        this.ub = ub;
    }
    
    public void setUc(double uc)
    {
        this.uc = uc;
    }
    
    public void setIa(double ia)
    {
        this.ia = ia;
    }
    
    public void setIb(double ib)
    {
        this.ib = ib;
    }
    
    public void setIc(double ic)
    {
        this.ic = ic;
    }
    
    public void setPa(double pa)
    {
        this.pa = pa;
    }
    
    public void setPb(double pb)
    {
        this.pb = pb;
    }
    
    public void setPc(double pc)
    {
        this.pc = pc;
    }

    public double getPowerFactor()
    {
        return powerFactor;
    }

    public double getGridFrequency()
    {
        return gridFrequency;
    }

    public double getActivePower()
    {
        return activePower;
    }

    public double getReactivePower()
    {
        return reactivePower;
    }

    public double getEfficiency()
    {
        return efficiency;
    }

    public double getTotalPower()
    {
        return totalPower;
    }

    public long getStartTime()
    {
        return startTime;
    }

    /**
     * Overwrites the MALFUNCTION default or the parsed state directly, with no check on the value.
     */
    public void setmInverterInefficient(IPlantInfoProvider.InverterState mInverterInefficient)
    {
        this.mInverterInefficient = mInverterInefficient;
    }

    public void setEfficiency(double efficiency)
    {
        this.efficiency = efficiency;
    }

    public void setmInputPower(double mInputPower)
    {
        this.mInputPower = mInputPower;
    }

}
