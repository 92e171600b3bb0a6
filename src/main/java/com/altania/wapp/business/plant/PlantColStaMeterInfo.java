/*
 * Holds one snapshot of electrical meter readings, stored under keys such as Uab, Ia, activePower
 * and gridFrequency, and inherits the parse/simulate contract of MtrUserDataBuilder. The snapshot
 * is filled in one of two ways. parseJson copies each value from a server JSON object, and
 * fillSimulationData writes random values. Both paths overwrite every reading field and leave two
 * things alone: the result code, which only setServerRet stores, and the attached Message, which
 * only setUserDefinedMessage stores. The getters return whatever was written last, and no access
 * is synchronized.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

public class PlantColStaMeterInfo extends MtrUserDataBuilder {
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
     * Update timestamp. The simulation path stores System.currentTimeMillis() here, so in that
     * case it is epoch milliseconds.
     */
    long mUpdataTime;
    double uab;
    double ubc;
    double uca;
    double ua;
    double ub;
    double uc;
    double ia;
    double ib;
    double ic;
    double activePower;
    double reactivePower;
    /**
     * The four pos/rev totals (posActivePower, revActivePower, posReactivePower, revReactivePower)
     * are kept as long and read with getLong. Every other reading is a double.
     */
    long posActivePower;
    double powerFactor;
    long revActivePower;
    long posReactivePower;
    long revReactivePower;
    double actPowerPa;
    double actPowerPb;
    double actPowerPc;
    double reaPowerQa;
    double reaPowerQb;
    double reaPowerQc;
    double apparentPower;
    double gridFrequency;
    /**
     * Holds whatever setServerRet last stored, or null. Neither parseJson nor fillSimulationData
     * touches it.
     */
    ServerRet mRetCode;

    /**
     * Copies each key of the response into its matching field. A null response returns false and
     * changes no field, so earlier values stay visible through the getters.
     */
    @Override
    public boolean parseJson(JSONObject response) throws Exception {
        if (response==null) {
            return false;
        }
        // The keys are read independently, so their order does not matter. No try/catch wraps
        // these reads, so an exception from the reader propagates with the fields before it
        // already overwritten and the fields after it still holding old values.
        JSONReader jsonReader = new JSONReader(response);
        mUpdataTime = jsonReader.getLong(KEY_UPDATA_TIME);
        uab = jsonReader.getDouble(KEY_UAB);
        ubc = jsonReader.getDouble(KEY_UBC);
        uca = jsonReader.getDouble(KEY_UCA);
        ua = jsonReader.getDouble(KEY_UA);
        ub = jsonReader.getDouble(KEY_UB);
        uc = jsonReader.getDouble(KEY_UC);
        ia = jsonReader.getDouble(KEY_IA);
        ib = jsonReader.getDouble(KEY_IB);
        ic = jsonReader.getDouble(KEY_IC);
        activePower = jsonReader.getDouble(KEY_ACTIVE_POWER);

        reactivePower = jsonReader.getDouble(KEY_REACTIVE_POWER);
        posActivePower = jsonReader.getLong(KEY_POS_ACTIVE_POWER);
        powerFactor = jsonReader.getDouble(KEY_POWER_FACTOR);
        revActivePower = jsonReader.getLong(KEY_REV_ACTIVE_POWER);

        posReactivePower = jsonReader.getLong(KEY_POS_REACTIVE_POWER);
        revReactivePower = jsonReader.getLong(KEY_REV_REACTIVE_POWER);
        actPowerPa = jsonReader.getDouble(KEY_ACT_POWER_PA);
        actPowerPb = jsonReader.getDouble(KEY_ACT_POWER_PB);
        actPowerPc = jsonReader.getDouble(KEY_ACT_POWER_PC);
        reaPowerQa = jsonReader.getDouble(KEY_REA_POWER_QA);
        reaPowerQb = jsonReader.getDouble(KEY_REA_POWER_QB);
        reaPowerQc = jsonReader.getDouble(KEY_REA_POWER_QC);
        apparentPower = jsonReader.getDouble(KEY_APPARENT_POWER);
        gridFrequency = jsonReader.getDouble(KEY_GRID_FREQUENCY);

        // True only means the response was non-null and every read returned; the values themselves
        // are not checked.
        return true;
    }

    /**
     * Fills every reading with random test data and ignores obj. It always returns true and, like
     * parseJson, leaves mRetCode and the Message alone.
     */
    @Override
    public boolean fillSimulationData(Object obj) {

        // A new SecureRandom is created on each call, so simulated values differ between calls and
        // cannot be reproduced.
        SecureRandom random = new SecureRandom();
        mUpdataTime = System.currentTimeMillis();
        // nextDouble() lies in [0, 1), so each double reading lands in [0, 100). For example, a
        // draw of 0.4237 becomes 42.37.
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
        // nextInt(100) gives a whole number from 0 to 99, which is widened to long for the four
        // long totals.
        posActivePower = random.nextInt(100);
        // powerFactor is drawn from the same [0, 100) range as the other double readings.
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
     * An Android Message carried alongside the data for the caller's use. Neither filling path
     * sets it, and toString leaves it out.
     */
    private Message mUserDefinedMessage;
    public void setUserDefinedMessage(Message msg) {
        mUserDefinedMessage = msg;
    }

    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    /**
     * Prints every reading plus mRetCode, using the ServerRet's own toString, or "null" when none
     * was set. The Message is not included.
     */
    @Override
    public String toString() {
        return "PlantColStaMeterInfo{" +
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
