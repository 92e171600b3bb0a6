/*
 * Holds one meter reading: line and phase voltages, phase currents, total and per-phase active and
 * reactive power, apparent power, power factor, grid frequency, four long-valued positive and
 * reverse active and reactive quantities, and a report time. parseJson fills every field from JSON
 * through a JSONReader using the KEY_ constants. fillSimulationData fills the same set with random
 * values, so one or the other supplies an instance's data. Getters expose each value. The server
 * result and a user-defined Message are attached separately, and neither fill method touches them.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 电表信息<br/>
 *
 */
public class PlantProductionMeterInfo extends MtrUserDataBuilder
{

    // Uab 电压
    double uab;

    // Ubc 电压
    double ubc;

    // Uca 电压
    double uca;

    // Ua 电压
    double ua;

    // Ub 电压
    double ub;

    // Uc 电压
    double uc;

    // Ia 电流
    double ia;

    // Ib 电流
    double ib;

    // Ic 电流
    double ic;

    // 有功功率
    double activePower;

    // 无功功率
    double reactivePower;

    // 正向有功功率
    long posActivePower;

    // 功率因数
    double powerFactor;

    // 反向有功功率
    long revActivePower;

    // 正向无功功率
    long posReactivePower;

    // 反向无功功率
    long revReactivePower;

    // A相有功功率
    double actPowerPa;

    // B相有功功率
    double actPowerPb;

    // C相有功功率
    double actPowerPc;

    // A相无功功率
    double reaPowerQa;

    // B相无功功率
    double reaPowerQb;

    // C相无功功率
    double reaPowerQc;

    // 视在功率
    double apparentPower;

    // 电网频率
    double gridFrequency;

    /**
     * Each KEY_ string is the exact JSON field name parseJson asks the reader for, and a field is
     * filled only from that spelling, so any change here must match the JSON that arrives.
     */
    public static final String KEY_UPDATA_TIME = "updataTime";

    public static final String KEY_UAB = "Uab";

    public static final String KEY_UBC = "Ubc";

    public static final String KEY_UCA = "Uca";

    public static final String KEY_UA = "Ua";

    public static final String KEY_UB = "Ub";

    public static final String KEY_UC = "Uc";

    public static final String KEY_IA = "Ia";

    public static final String KEY_IB = "Ib";

    public static final String KEY_IC = "Ic";

    public static final String KEY_ACTIVE_POWER = "activePower";

    public static final String KEY_REACTIVE_POWER = "reactivePower";

    public static final String KEY_POS_ACTIVE_POWER = "posActivePower";

    /**
     * parseJson fills powerFactor from exactly this string as written, which differs from the
     * field's own name, so the incoming JSON must use this spelling.
     */
    public static final String KEY_POWER_FACTOR = "powerFcator";

    public static final String KEY_REV_ACTIVE_POWER = "revActivePower";

    public static final String KEY_POS_REACTIVE_POWER = "posReactivePower";

    public static final String KEY_REV_REACTIVE_POWER = "revReactivePower";

    public static final String KEY_ACT_POWER_PA = "actPowerPa";

    public static final String KEY_ACT_POWER_PB = "actPowerPb";

    public static final String KEY_ACT_POWER_PC = "actPowerPc";

    public static final String KEY_REA_POWER_QA = "reaPowerQa";

    public static final String KEY_REA_POWER_QB = "reaPowerQb";

    public static final String KEY_REA_POWER_QC = "reaPowerQc";

    public static final String KEY_APPARENT_POWER = "apparentPower";

    public static final String KEY_GRID_FREQUENCY = "gridFrequency";

    /**
     * 消息上报时间
     */
    long mUpdataTime;

    /**
     * Assigned only by setServerRet and null until then; neither fill method sets it.
     */
    ServerRet mRetCode;

    /**
     * Only stored and returned by its setter and getter; toString leaves it out.
     */
    private Message mUserDefinedMessage;

    public PlantProductionMeterInfo() {
    }

    @Override public boolean parseJson(JSONObject jsonObject) throws Exception
    {
        // A null object returns false and leaves all fields as they were, so the return value must
        // be checked before the getters are relied on.
        if (jsonObject == null)
        {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObject);

        // Values are assigned one by one in this order; if a read throws, the exception leaves the
        // method with earlier fields already overwritten and later ones unchanged.
        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        uab = reader.getDouble(KEY_UAB);
        ubc = reader.getDouble(KEY_UBC);
        uca = reader.getDouble(KEY_UCA);
        ua = reader.getDouble(KEY_UA);
        ub = reader.getDouble(KEY_UB);
        uc = reader.getDouble(KEY_UC);
        ia = reader.getDouble(KEY_IA);
        ib = reader.getDouble(KEY_IB);
        ic = reader.getDouble(KEY_IC);
        activePower = reader.getDouble(KEY_ACTIVE_POWER);
        reactivePower = reader.getDouble(KEY_REACTIVE_POWER);
        // The four positive and reverse quantities are long fields read with getLong, while the
        // rest use getDouble, so changing a field's type means changing its reader call to match.
        posActivePower = reader.getLong(KEY_POS_ACTIVE_POWER);
        powerFactor = reader.getDouble(KEY_POWER_FACTOR);
        revActivePower = reader.getLong(KEY_REV_ACTIVE_POWER);
        posReactivePower = reader.getLong(KEY_POS_REACTIVE_POWER);
        revReactivePower = reader.getLong(KEY_REV_REACTIVE_POWER);
        actPowerPa = reader.getDouble(KEY_ACT_POWER_PA);
        actPowerPb = reader.getDouble(KEY_ACT_POWER_PB);
        actPowerPc = reader.getDouble(KEY_ACT_POWER_PC);
        reaPowerQa = reader.getDouble(KEY_REA_POWER_QA);
        reaPowerQb = reader.getDouble(KEY_REA_POWER_QB);
        reaPowerQc = reader.getDouble(KEY_REA_POWER_QC);
        apparentPower = reader.getDouble(KEY_APPARENT_POWER);
        gridFrequency = reader.getDouble(KEY_GRID_FREQUENCY);
        return true;
    }

    @Override public boolean fillSimulationData(Object requestObj)
    {
        // Double-valued fields are drawn as nextDouble() times 100, landing in [0, 100); for
        // example a draw of 0.4 gives 40.0.
        SecureRandom rd = new SecureRandom();
        // The report time is the current epoch time in milliseconds, not a random value.
        mUpdataTime = System.currentTimeMillis();
        uab = rd.nextDouble() * 100;
        ubc = rd.nextDouble() * 100;
        uca = rd.nextDouble() * 100;
        ua = rd.nextDouble() * 100;
        ub = rd.nextDouble() * 100;
        uc = rd.nextDouble() * 100;
        ia = rd.nextDouble() * 100;
        ib = rd.nextDouble() * 100;
        ic = rd.nextDouble() * 100;
        activePower = rd.nextDouble() * 100;
        reactivePower = rd.nextDouble() * 100;
        // nextInt(100) returns an int from 0 to 99 inclusive, which is widened to long for the
        // four long fields; for example 57 becomes 57L.
        posActivePower = rd.nextInt(100);
        powerFactor = rd.nextDouble() * 100;
        revActivePower = rd.nextInt(100);
        posReactivePower = rd.nextInt(100);
        revReactivePower = rd.nextInt(100);
        actPowerPa = rd.nextDouble() * 100;
        actPowerPb = rd.nextDouble() * 100;
        actPowerPc = rd.nextDouble() * 100;
        reaPowerQa = rd.nextDouble() * 100;
        reaPowerQb = rd.nextDouble() * 100;
        reaPowerQc = rd.nextDouble() * 100;
        apparentPower = rd.nextDouble() * 100;
        gridFrequency = rd.nextDouble() * 100;
        // requestObj is ignored, and the method always reports success.
        return true;
    }

    /**
     * Returns the time read from updataTime or the simulated epoch milliseconds; unlike the other
     * getters, its name keeps the field's m prefix.
     */
    public long getmUpdataTime()
    {
        return mUpdataTime;
    }

    public double getUab()
    {
        return uab;
    }

    public double getUbc()
    {
        return ubc;
    }

    public double getUca()
    {
        return uca;
    }

    public double getUa()
    {
        return ua;
    }

    public double getUb()
    {
        return ub;
    }

    public double getUc()
    {
        return uc;
    }

    public double getIa()
    {
        return ia;
    }

    public double getIb()
    {
        return ib;
    }

    public double getIc()
    {
        return ic;
    }

    public double getActivePower()
    {
        return activePower;
    }

    public double getReactivePower()
    {
        return reactivePower;
    }

    /**
     * Returns a long, unlike the other power getters, matching how parseJson reads this field.
     */
    public long getPosActivePower()
    {
        return posActivePower;
    }

    /**
     * Comes from the KEY_POWER_FACTOR field or, in simulation, from the same [0, 100) draw as the
     * other doubles.
     */
    public double getPowerFactor()
    {
        return powerFactor;
    }

    public long getRevActivePower()
    {
        return revActivePower;
    }

    public long getPosReactivePower()
    {
        return posReactivePower;
    }

    public long getRevReactivePower()
    {
        return revReactivePower;
    }

    public double getActPowerPa()
    {
        return actPowerPa;
    }

    public double getActPowerPb()
    {
        return actPowerPb;
    }

    public double getActPowerPc()
    {
        return actPowerPc;
    }

    public double getReaPowerQa()
    {
        return reaPowerQa;
    }

    public double getReaPowerQb()
    {
        return reaPowerQb;
    }

    public double getReaPowerQc()
    {
        return reaPowerQc;
    }

    public double getApparentPower()
    {
        return apparentPower;
    }

    public double getGridFrequency()
    {
        return gridFrequency;
    }

    @Override public void setServerRet(ServerRet serverRet)
    {
        // Stores the given reference, and getRetCode returns that same object.
        mRetCode = serverRet;
    }

    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    /**
     * <br/>
     * 用于区分MtrEventType的事件，详情参照MtrCmdParameter类静态变量<br/>
     */
    public void setUserDefinedMessage(Message msg)
    {
        this.mUserDefinedMessage = msg;
    }

    public Message getUserDefinedMessage()
    {
        // Null until setUserDefinedMessage has been called.
        return this.mUserDefinedMessage;
    }

    @Override public String toString()
    {
        // mRetCode is joined by string concatenation, so an unset result prints as "null".
        return "PlantProductionMeterInfo{" + "mUpdataTime=" + mUpdataTime
            + ", uab=" + uab + ", ubc=" + ubc + ", uca=" + uca + ", ua=" + ua
            + ", ub=" + ub + ", uc=" + uc + ", ia=" + ia + ", ib=" + ib
            + ", ic=" + ic + ", activePower=" + activePower + ", reactivePower="
            + reactivePower + ", posActivePower=" + posActivePower
            + ", powerFactor=" + powerFactor + ", revActivePower="
            + revActivePower + ", posReactivePower=" + posReactivePower
            + ", revReactivePower=" + revReactivePower + ", actPowerPa="
            + actPowerPa + ", actPowerPb=" + actPowerPb + ", actPowerPc="
            + actPowerPc + ", reaPowerQa=" + reaPowerQa + ", reaPowerQb="
            + reaPowerQb + ", reaPowerQc=" + reaPowerQc + ", apparentPower="
            + apparentPower + ", gridFrequency=" + gridFrequency
            + ", mRetCode=" + mRetCode + '}';
    }
}
