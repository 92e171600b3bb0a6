/*
 * Response carrying two arrays of FRate values, one for PV modules and one for inverters.
 * parseJson lets the base class handle the header first, then reads both arrays from the nested
 * "data" object; fillSimulationData fills each with twelve random whole numbers instead.
 * addRequestValues asks for both series by mapping each key to "TRUE", and equals and hashCode
 * compare the arrays by content on top of the base fields.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

/**
 * 光伏组件与逆变器的FRate数据
 */
public class EqmRetMsg extends OptRetMsgHead {
    public static final String KEY_PV_MODULE_FRATE = "pVModuleFRate";
    public static final String KEY_INVERTER_FRATE = "inverterFRate";

    /**
     * Arrays are stored and handed out by reference; the constructor and getters do not copy them.
     */
    private double[] mPVModuleFRate;
    private double[] mInverterFRate;

    /**
     * EqmRetMsg
     */
    public EqmRetMsg() {
        super();
    }

    public EqmRetMsg(ServerRet pRetCode, long pUpdataTime, double[] pPVModuleFRate, double[] pInverterFRate) {
        super(pRetCode, pUpdataTime);
        mPVModuleFRate = pPVModuleFRate;
        mInverterFRate = pInverterFRate;
    }

    /**
     * @return the pVModuleFRate
     */
    public double[] getPVModuleFRates() {
        return mPVModuleFRate;
    }

    /**
     * @return the inverterFRate
     */
    public double[] getInverterFRates() {
        return mInverterFRate;
    }

    @Override
    public boolean parseJson(JSONObject resultJson) throws Exception {
        if(!super.parseJson(resultJson)) {
            return false;
        }

        // With org.json, a missing or non-object "data" entry throws a JSONException that
        // propagates out of parseJson.
        JSONObject dataJson = resultJson.getJSONObject("data");
        JSONReader jsonReader = new JSONReader(dataJson);

        mPVModuleFRate = jsonReader.getDoubleValues(KEY_PV_MODULE_FRATE);
        mInverterFRate = jsonReader.getDoubleValues(KEY_INVERTER_FRATE);

        return true;
    }

    @Override
    public boolean fillSimulationData(Object opt) {
        if(!super.fillSimulationData(opt)) {
            return false;
        }

        SecureRandom random = new SecureRandom();
        mPVModuleFRate = new double[12];
        mInverterFRate = new double[12];
        int value = 0;
        for(int i = 0; i < 12; i++) {
            // The int cast truncates: nextDouble 0.5 gives 0.5*20+4 = 14, so module values fall in
            // 4..23 and inverter values in 5..34.
            value = (int)(random.nextDouble() * 20 + 4);
            mPVModuleFRate[i] = value;
            value = (int)(random.nextDouble() * 30 + 5);
            mInverterFRate[i] = value;
        }

        return true;
    }

    @Override
    public String toString() {
        return "EqmRetMsg [mPVModuleFRate=" + Arrays.toString(mPVModuleFRate) + ", mInverterFRate="
                + Arrays.toString(mInverterFRate) + ", mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime
                + ", mOptMsgHead=" + mOptMsgHead + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Arrays.hashCode hashes content, matching the Arrays.equals checks in equals.
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(mInverterFRate);
        result = prime * result + Arrays.hashCode(mPVModuleFRate);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!super.equals(obj)) {
            return false;
        }
        // Exact class match, so a subclass instance never equals an EqmRetMsg.
        if(getClass() != obj.getClass()) {
            return false;
        }
        EqmRetMsg other = (EqmRetMsg)obj;
        if(!Arrays.equals(mInverterFRate, other.mInverterFRate)) {
            return false;
        }
        if(!Arrays.equals(mPVModuleFRate, other.mPVModuleFRate)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean addRequestValues(Map<String, String> valuesMap) {
        // A null map is rejected with false before any key is added.
        if(valuesMap == null) {
            return false;
        }
        valuesMap.put(KEY_PV_MODULE_FRATE, "TRUE");
        valuesMap.put(KEY_INVERTER_FRATE, "TRUE");

        return true;
    }
}
