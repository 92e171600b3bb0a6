/*
 * Holds one meter reading as plain numeric fields, filled either from a server JSON object by
 * parseJson or with random values by fillSimulationData, and then read back through getters. Both
 * fill paths write the same set of reading fields, so callers see the same shape whichever path
 * ran, and parseJson looks up each field by one of the KEY_ constants. A server result code and an
 * Android Message travel alongside the reading through their own setters. toString dumps every
 * reading field plus the result code for logging.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 非生产电表
 *
 */
public class PlantNonProductionMeterInfo extends MtrUserDataBuilder
{
    /**
     * JSON key names used by parseJson; the reader looks each field up by these exact strings, so
     * a value here must match the server's field name exactly as written.
     */
    public static final String KEY_POS_ACTIVE_POWER = "posActivePower";
    public static final String KEY_UA = "Ua";
    public static final String KEY_UB = "Ub";
    public static final String KEY_IA = "Ia";
    public static final String KEY_IB = "Ib";
    public static final String KEY_IC = "Ic";
    public static final String KEY_REV_REACTIVE_POWER = "revReactivePower";
    public static final String KEY_ACT_POWER_PB = "actPowerPb";
    public static final String KEY_REA_POWER_QB = "reaPowerQb";
    public static final String KEY_UCA = "Uca";
    public static final String KEY_UAB = "Uab";
    public static final String KEY_POWER_FACTOR = "powerFcator";
    public static final String KEY_REA_POWER_QC = "reaPowerQc";
    public static final String KEY_ACT_POWER_PC = "actPowerPc";
    public static final String KEY_REV_ACTIVE_POWER = "revActivePower";
    public static final String KEY_REA_POWER_QA = "reaPowerQa";
    public static final String KEY_ACT_POWER_PA = "actPowerPa";
    public static final String KEY_ACTIVE_POWER = "activePower";
    public static final String KEY_REACTIVE_POWER = "reactivePower";
    public static final String KEY_UPDATA_TIME = "updataTime";
    public static final String KEY_UBC = "Ubc";
    public static final String KEY_UC = "Uc";
    public static final String KEY_GRID_FREQUENCY = "gridFrequency";
    public static final String KEY_APPARENT_POWER = "apparentPower";
    public static final String KEY_POS_REACTIVE_POWER = "posReactivePower";
    
    /**
     * The double fields from here down to apparentPower are read with getDouble in parseJson and
     * take values in [0, 100) in simulation.
     */
    double                       ia;
    double                     ib;
    double                     ic;
    double                    uab;
    double                    ubc;
    double                    uca;
    double                     ua;
    double                     ub;
    double                     uc;
    double                     activePower; // 有功功率
    double                    reactivePower; // 无功功率
    /**
     * These four counters are longs: parseJson reads them with getLong, and simulation gives them
     * whole numbers from 0 to 99 from nextInt.
     */
    long                    posActivePower; // 正向有功电量
    long                    revActivePower; // 反向有功电量
    long                    posReactivePower; // 正向无功电量
    long                    revReactivePower; // 反向无功电量
    /**
     * Timestamp from the updataTime key; in simulation it is the current time in milliseconds
     * since the epoch, not a random value.
     */
    long                mUpdataTime;
    double                     powerFactor; // 功率因数

    double                    actPowerPa; // A相有功功率
    double                    reaPowerQa; // A相无功功率
    double                    actPowerPb; // B相有功功率
    double                    reaPowerQb; // B相无功功率
    double                    actPowerPc; // C相有功功率
    double                    reaPowerQc; // C相无功功率
    double gridFrequency;// 电网频率
    double apparentPower;//视在功率
    /**
     * Result code handed in through setServerRet; neither parseJson nor fillSimulationData touches
     * it, so it keeps whatever was last set.
     */
    ServerRet mRetCode;
    /**
     * Android Message carried with the data object for the caller's own use; nothing in this class
     * reads it, and toString leaves it out.
     */
    private Message                               mUserDefinedMessage;

    /**
     * Returns false and leaves every field unchanged when given null; otherwise assigns all
     * reading fields from the object and returns true. The method declares Exception, so if the
     * reader throws partway, fields assigned before that point are already overwritten and the
     * rest keep their old values.
     */
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (jsonObj == null)
        {
            return false;
        }
        // One reader wraps the object for all lookups; each read below assigns a separate field,
        // so their order does not change the result.
        JSONReader reader = new JSONReader(jsonObj);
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
        // The energy counters go through getLong so they land in the long fields, while the values
        // around them use getDouble to match their double fields.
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

    /**
     * Ignores param and overwrites every reading field, then returns true; mRetCode and the
     * Message are left alone. Example: nextDouble() returning 0.25 stores 25.0 in a double field,
     * and nextInt(100) returning 42 stores 42 in a long counter.
     */
    @Override
    public boolean fillSimulationData(Object param)
    {
        // A fresh SecureRandom is made on each call; each nextDouble() yields a value in [0, 1),
        // so multiplying by 100 gives [0, 100).
        SecureRandom rand = new SecureRandom();
        this.mUpdataTime = System.currentTimeMillis();
        this.uab = rand.nextDouble() * 100;
        this.ubc = rand.nextDouble() * 100;
        this.uca = rand.nextDouble() * 100;
        this.ua = rand.nextDouble() * 100;
        this.ub = rand.nextDouble() * 100;
        this.uc = rand.nextDouble() * 100;
        this.ia = rand.nextDouble() * 100;
        this.ib = rand.nextDouble() * 100;
        this.ic = rand.nextDouble() * 100;
        this.activePower = rand.nextDouble() * 100;
        this.reactivePower = rand.nextDouble() * 100;
        this.posActivePower = rand.nextInt(100);
        // powerFactor gets the same [0, 100) scale as the other doubles here.
        this.powerFactor = rand.nextDouble() * 100;
        this.revActivePower = rand.nextInt(100);
        this.posReactivePower = rand.nextInt(100);
        this.revReactivePower = rand.nextInt(100);
        this.actPowerPa = rand.nextDouble() * 100;
        this.actPowerPb = rand.nextDouble() * 100;
        this.actPowerPc = rand.nextDouble() * 100;
        this.reaPowerQa = rand.nextDouble() * 100;
        this.reaPowerQb = rand.nextDouble() * 100;
        this.reaPowerQc = rand.nextDouble() * 100;
        this.apparentPower = rand.nextDouble() * 100;
        this.gridFrequency = rand.nextDouble() * 100;
        return true;
    }

    /**
     * The getter name keeps the field's m prefix as written.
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

    public long getPosActivePower()
    {
        return posActivePower;
    }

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

    public double getApparentPower() {
        return apparentPower;
    }

    public double getGridFrequency() {
        return gridFrequency;
    }

    /**
     * Stores the code as given, null included; getRetCode returns the same reference.
     */
    @Override
    public void setServerRet(ServerRet code)
    {
        mRetCode = code;
    }

    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    public void setUserDefinedMessage(Message msg)
    {
        mUserDefinedMessage = msg;
    }

    public Message getUserDefinedMessage()
    {
        return mUserDefinedMessage;
    }

    /**
     * Lists every reading field and mRetCode but not the Message field; the printed prefix is
     * NonProductionMeterInfo, not the full class name.
     */
    @Override
    public String toString() {
        return "NonProductionMeterInfo{" +
                "mUpdataTime=" + mUpdataTime +
                ", uab=" + uab +
                ", ubc=" + ubc +
                ", uca=" + uca +
                ", ua=" + ua +
                ", ub=" + ub +
                ", uc=" + uc +
                ", ia=" + ia +
                ", ib=" + ib +
                ", ic=" + ic +
                ", activePower=" + activePower +
                ", reactivePower=" + reactivePower +
                ", posActivePower=" + posActivePower +
                ", powerFactor=" + powerFactor +
                ", revActivePower=" + revActivePower +
                ", posReactivePower=" + posReactivePower +
                ", revReactivePower=" + revReactivePower +
                ", actPowerPa=" + actPowerPa +
                ", actPowerPb=" + actPowerPb +
                ", actPowerPc=" + actPowerPc +
                ", reaPowerQa=" + reaPowerQa +
                ", reaPowerQb=" + reaPowerQb +
                ", reaPowerQc=" + reaPowerQc +
                ", apparentPower=" + apparentPower +
                ", gridFrequency=" + gridFrequency +
                ", mRetCode=" + mRetCode +
                '}';
    }
}
