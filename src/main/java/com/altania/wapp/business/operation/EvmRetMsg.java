/*
 * Response carrying two arrays of environmental reduction figures, CO2 and coal. parseJson reads
 * both from the nested "data" object once the base header parses, and addRequestValues asks for
 * both by mapping each key to "TRUE". fillSimulationData casts its argument to OptMsgHead and
 * sizes and ranges the random arrays by that header's statistic unit. equals and hashCode compare
 * array contents on top of the base fields.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

/**
 * 环保信息
 */
public class EvmRetMsg extends OptRetMsgHead {
    public static final String KEY_REDUCTION_CO2 = "reductionCO2";
    public static final String KEY_REDUCTION_COAL = "reductionCoal";

    private double[] mReductionCO2;
    private double[] mReductionCoal;

    /**
     * EvmRetMsg
     */
    public EvmRetMsg() {
        super();
    }

    public EvmRetMsg(ServerRet pRetCode, long pUpdataTime, double[] pReductionCO2, double[] pReductionCoal) {
        super(pRetCode, pUpdataTime);
        mReductionCO2 = pReductionCO2;
        mReductionCoal = pReductionCoal;
    }

    /**
     * @return the reductionCO2
     */
    public double[] getReductionCO2() {
        return mReductionCO2;
    }

    /**
     * @return the reductionCoal
     */
    public double[] getReductionCoal() {
        return mReductionCoal;
    }

    @Override
    public boolean parseJson(JSONObject resultJson) throws Exception {
        if(!super.parseJson(resultJson)) {
            return false;
        }

        // A missing "data" object throws from getJSONObject rather than returning false.
        JSONObject dataJson = resultJson.getJSONObject("data");
        JSONReader jsonReader = new JSONReader(dataJson);

        mReductionCO2 = jsonReader.getDoubleValues(KEY_REDUCTION_CO2);
        mReductionCoal = jsonReader.getDoubleValues(KEY_REDUCTION_COAL);

        return true;
    }

    @Override
    public boolean fillSimulationData(Object opt) {
        if(!super.fillSimulationData(opt)) {
            return false;
        }

        try {
            // A non-OptMsgHead argument ends up in the catch below, which logs and returns false
            // with the arrays unchanged.
            OptMsgHead optMsgHead = (OptMsgHead)opt;
            SecureRandom random = new SecureRandom();

            // Hour, month and year build twelve entries; day uses the inherited DAY_LENGTH.
            switch(optMsgHead.mStatisticUnit) {
                case HOUR:
                    mReductionCO2 = new double[12];
                    mReductionCoal = new double[12];
                    for(int i = 0; i < 12; i++) {
                        // Truncated hour ranges: CO2 9..12, coal 6..8.
                        mReductionCO2[i] = (int)(random.nextDouble() * 4 + 9);
                        mReductionCoal[i] = (int)(random.nextDouble() * 3 + 6);
                    }
                    break;
                case DAY:
                    mReductionCO2 = new double[DAY_LENGTH];
                    mReductionCoal = new double[DAY_LENGTH];
                    for(int i = 0; i < DAY_LENGTH; i++) {
                        // Day ranges: CO2 80..89, coal 60..69.
                        mReductionCO2[i] = (int)(random.nextDouble() * 10 + 80);
                        mReductionCoal[i] = (int)(random.nextDouble() * 10 + 60);
                    }
                    break;
                case MONTH:
                    mReductionCO2 = new double[12];
                    mReductionCoal = new double[12];
                    for(int i = 0; i < 12; i++) {
                        // nextDouble is below 1, so adding 2 and truncating always gives 2 for CO2
                        // and 1 for coal.
                        mReductionCO2[i] = (int)(random.nextDouble() + 2);
                        mReductionCoal[i] = (int)(random.nextDouble() + 1);
                    }
                    break;
                case YEAR:
                    mReductionCO2 = new double[12];
                    mReductionCoal = new double[12];
                    for(int i = 0; i < 12; i++) {
                        // Year ranges: CO2 12354..312353, coal 2354..122353; e.g. 0.5 gives
                        // 150000+12354 = 162354 for CO2.
                        mReductionCO2[i] = (int)(random.nextDouble() * 300000 + 12354);
                        mReductionCoal[i] = (int)(random.nextDouble() * 120000 + 2354);
                    }
                    break;
                // Any other unit leaves both arrays as they were and still returns true.
                default:
                    break;
            }
        }
        catch(ClassCastException e) {
            Log.e("OptRetMsgHead", "Exception", e);
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Lists only the two arrays, without the base fields.
        return "EvmRetMsg [mReductionCO2=" + Arrays.toString(mReductionCO2) + ", mReductionCoal="
                + Arrays.toString(mReductionCoal) + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Hash order is CO2 then coal; equals compares the same fields by content.
        result = prime * result + Arrays.hashCode(mReductionCO2);
        result = prime * result + Arrays.hashCode(mReductionCoal);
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
        if(getClass() != obj.getClass()) {
            return false;
        }
        EvmRetMsg other = (EvmRetMsg)obj;
        if(!Arrays.equals(mReductionCO2, other.mReductionCO2)) {
            return false;
        }
        if(!Arrays.equals(mReductionCoal, other.mReductionCoal)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean addRequestValues(Map<String, String> valuesMap) {
        // Null map returns false; otherwise both keys are requested with "TRUE".
        if(valuesMap == null) {
            return false;
        }
        valuesMap.put(KEY_REDUCTION_CO2, "TRUE");
        valuesMap.put(KEY_REDUCTION_COAL, "TRUE");

        return true;
    }
}
