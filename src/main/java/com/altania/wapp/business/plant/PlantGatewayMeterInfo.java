/*
 * Carries one gateway-meter reading: the update time plus 24 electrical values (line and phase
 * voltages, phase currents, total and per-phase active and reactive power, four energy counters,
 * power factor, apparent power and grid frequency). parseJson fills all 25 fields from a JSON
 * object using the KEY_ constants. fillSimulationData instead sets the time to now and the rest to
 * random values. A server return code and an Android Message can be attached after either fill,
 * and toString prints the readings and return code but not the message. Four energy counters are
 * long values, and every other reading is a double.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 关口电表实体信息
 */
public class PlantGatewayMeterInfo extends MtrUserDataBuilder {

    /**
     * The JSON key string must match exactly, including the spelling "updataTime"; the field
     * itself is named mUpdataTime.
     */
    public static final String KEY_UPDATA_TIME = "updataTime";
    /**
     * 线电压 Uab（0-4000）单位：V
     */
    public static final String KEY_UAB = "Uab";
    
    /**
     * 线电压 Ubc（0-4000）单位：V
     */
    public static final String KEY_UBC = "Ubc";
    
    /**
     * 线电压 Uca（0-4000）单位：V
     */
    public static final String KEY_UCA = "Uca";
    
    /**
     * 相电压 Ua（0-2400）单位：V
     */
    public static final String KEY_UA = "Ua";
    
    /**
     * 相电压 Ub（0-2400）单位：V
     */
    public static final String KEY_UB = "Ub";
    
    /**
     * 相电压 Uc（0-2400）单位：V
     */
    public static final String KEY_UC = "Uc";
    
    /**
     * 相电流 Ia（0-120）单位：A
     */
    public static final String KEY_IA = "Ia";
    
    /**
     * 相电流 Ib（0-120）单位：A
     */
    public static final String KEY_IB = "Ib";
    /**
     * 相电流 Ic（0-120）单位：A
     */
    public static final String KEY_IC = "Ic";
    
    /**
     * 有功功率（-100-100）单位：kW
     */
    public static final String KEY_ACTIVE_POWER = "activePower";
    
    /**
     * 无功功率（-100-100）单位：kVar
     */
    public static final String KEY_REACTIVE_POWER = "reactivePower";
    
    /**
     * 正向有功电度 单位：kWh
     */
    public static final String KEY_POS_ACTIVE_POWER = "posActivePower";
    
    /**
     * 功率因数 （无单位）
     */
    public static final String KEY_POWER_FACTOR = "powerFcator";
    
    /**
     * 反向有功电度 单位：kWh
     */
    public static final String KEY_REV_ACTIVE_POWER = "revActivePower";
    
    /**
     * 正向无功电度 Kvarh
     */
    public static final String KEY_POS_REACTIVE_POWER = "posReactivePower";
    
    /**
     * 反向无功电度 Kvarh
     */
    public static final String KEY_REV_REACTIVE_POWER = "revReactivePower";
    
    /**
     * A 相有功功率（-100-100） 单位：Kw
     */
    public static final String KEY_ACT_POWER_PA = "actPowerPa";
    
    /**
     * B 相有功功率（-100-100） 单位：Kw
     */
    public static final String KEY_ACT_POWER_PB = "actPowerPb";
    
    /**
     * C 相有功功率（-100-100） 单位：Kw
     */
    public static final String KEY_ACT_POWER_PC = "actPowerPc";
    
    /**
     * A 相无功功率（-100-100）单位：Kvar
     */
    public static final String KEY_REA_POWER_QA = "reaPowerQa";
    
    /**
     * B 相无功功率（-100-100）单位：Kvar
     */
    public static final String KEY_REA_POWER_QB = "reaPowerQb";
    
    /**
     * C 相无功功率（-100-100）单位：Kvar
     */
    public static final String KEY_REA_POWER_QC = "reaPowerQc";
    
    /**
     * 视在功率 （-100-100）单位：kVA
     */
    public static final String KEY_APPARENT_POWER = "apparentPower";
    
    /**
     * 电网频率 （45-65） 单位：Hz
     */
    public static final String KEY_GRID_FREQUENCY = "gridFrequency";
    
    // 数据更新时间
    long mUpdataTime;
    // 线电压 Uab
    double uab;
    // 线电压 Ubc
    double ubc;
    // 线电压 Uca
    double uca;
    // 相电压 Ua
    double ua;
    // 相电压 Ub
    double ub;
    // 相电压 Uc
    double uc;
    // 相电流 Ia
    double ia;
    // 相电流 Ib
    double ib;
    // 相电流 Ic
    double ic;
    // 有功功率
    double activePower;
    // 无功功率
    double reactivePower;
    // 正向有功电度
    long posActivePower;
    // 功率因数 
    double powerFactor;
    // 反向有功电度
    long revActivePower;
    // 正向无功电度
    long posReactivePower;
    // 反向无功电度
    long revReactivePower;
    // A 相有功功率
    double actPowerPa;
    // B 相有功功率
    double actPowerPb;
    // C 相有功功率
    double actPowerPc;
    // A 相无功功率
    double reaPowerQa;
    // B 相无功功率
    double reaPowerQb;
    // C 相无功功率
    double reaPowerQc;
    // 视在功率
    double apparentPower;
    // 电网频率
    double gridFrequency;

    
    ServerRet mRetCode;
    /**
     * Optional Android Message a caller can attach to this reading; the class only stores it,
     * returns it, and leaves it out of toString.
     */
    private Message mUserDefinedMessage;

    @Override
    public boolean parseJson(JSONObject jObj) throws Exception {
        if (null == jObj) {
            return false;
        }
        JSONReader reader = new JSONReader(jObj);
        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        // Line voltages come first, then phase voltages and phase currents; each is stored as a
        // double.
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
        // The energy counters (positive and reverse active, positive and reverse reactive) are
        // read with getLong into long fields, unlike the surrounding power readings.
        posActivePower = reader.getLong(KEY_POS_ACTIVE_POWER);
        // KEY_POWER_FACTOR holds the string "powerFcator", so only a JSON entry with exactly that
        // spelling fills powerFactor.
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
        // Grid frequency is the last key read; the method then returns true without any range
        // check, so the documented bounds in the key comments are not enforced here.
        gridFrequency = reader.getDouble(KEY_GRID_FREQUENCY);
        
        return true;
    }

    @Override
    public boolean fillSimulationData(Object obdinfo) {
        
    	SecureRandom random = new SecureRandom();
        mUpdataTime = System.currentTimeMillis();
        // Each double reading is nextDouble() * 100, a value in [0, 100); for example a draw of
        // 0.375 gives 37.5 volts for uab.
        uab = random.nextDouble() * 100;
        ubc = random.nextDouble() * 100;
        uca = random.nextDouble() * 100;
        ua = random.nextDouble() * 100;
        ub = random.nextDouble() * 100;
        uc = random.nextDouble() * 100;
        ia = random.nextDouble() * 100;
        ib = random.nextDouble() * 100;
        ic = random.nextDouble() * 100;
        activePower = random.nextDouble() * 100;
        reactivePower = random.nextDouble() * 100;
        // The four long energy counters use nextInt(100) instead, giving whole numbers from 0 to
        // 99 that fit without rounding.
        posActivePower = random.nextInt(100);
        // powerFactor follows the same rule as the other doubles, nextDouble() * 100, so it too
        // lies in [0, 100).
        powerFactor = random.nextDouble() * 100;
        revActivePower = random.nextInt(100);
        posReactivePower = random.nextInt(100);
        revReactivePower = random.nextInt(100);
        actPowerPa = random.nextDouble() * 100;
        actPowerPb = random.nextDouble() * 100;
        actPowerPc = random.nextDouble() * 100;
        reaPowerQa = random.nextDouble() * 100;
        reaPowerQb = random.nextDouble() * 100;
        reaPowerQc = random.nextDouble() * 100;
        apparentPower = random.nextDouble() * 100;
        gridFrequency = random.nextDouble() * 100;
        
        return true;
    }
    
    public long getmUpdataTime() {
        return mUpdataTime;
    }

    public double getUab() {
        return uab;
    }

    public double getUbc() {
        return ubc;
    }

    public double getUca() {
        return uca;
    }

    public double getUa() {
        return ua;
    }

    public double getUb() {
        return ub;
    }

    public double getUc() {
        return uc;
    }

    public double getIa() {
        return ia;
    }

    public double getIb() {
        return ib;
    }

    public double getIc() {
        return ic;
    }

    public double getActivePower() {
        return activePower;
    }

    public double getReactivePower() {
        return reactivePower;
    }

    public long getPosActivePower() {
        return posActivePower;
    }

    public double getPowerFactor() {
        return powerFactor;
    }

    public long getRevActivePower() {
        return revActivePower;
    }

    public long getPosReactivePower() {
        return posReactivePower;
    }

    public long getRevReactivePower() {
        return revReactivePower;
    }

    public double getActPowerPa() {
        return actPowerPa;
    }

    public double getActPowerPb() {
        return actPowerPb;
    }

    public double getActPowerPc() {
        return actPowerPc;
    }

    public double getReaPowerQa() {
        return reaPowerQa;
    }

    public double getReaPowerQb() {
        return reaPowerQb;
    }

    public double getReaPowerQc() {
        return reaPowerQc;
    }

    public double getApparentPower() {
        return apparentPower;
    }

    public double getGridFrequency() {
        return gridFrequency;
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        this.mRetCode = retCode;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }


    /**
     * Overwrites any previously attached message; null clears it.
     */
    public void setUserDefinedMessage(Message message) {
        this.mUserDefinedMessage = message;
    }


    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    @Override
    public String toString() {
        // Lists every reading and the return code in declaration order; the attached Message is
        // not included.
        return "PlantGatewayMeterInfo{" +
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
