/*
 * Response carrying three parallel series: planned generation, grid-connected generation and plan
 * fulfilment ratio. parseJson reads all three from the nested "data" object once the base header
 * parses, and addRequestValues requests each key with "TRUE". fillSimulationData casts its
 * argument to OptMsgHead and picks array length and value ranges by the header's statistic unit.
 * equals and hashCode compare the three arrays by content on top of the base fields.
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
 * 计划发电量、上网电量与计划完成率
 */
public class FumRatioRetMsg extends OptRetMsgHead {
    public static final String KEY_PLAN_POWER = "planPower";
    public static final String KEY_GRID_CONNECTED_POWER = "gridConnectedPower";
    public static final String KEY_FULFILMENT_RATIO = "fulfilmentRatio";

    private double[] mPlanPower;
    private double[] mGridConnectedPower;
    private double[] mFulfilmentRatio;

    /**
     * FumRatioRetMsg
     */
    public FumRatioRetMsg() {
        super();
    }

    /**
     * Arrays are kept by reference, as are those returned by the getters.
     */
    public FumRatioRetMsg(ServerRet pRetCode, long pUpdataTime, double[] pPlanPower, double[] pGridConnectedPower,
            double[] pFulfilmentRatio) {
        super(pRetCode, pUpdataTime);
        mPlanPower = pPlanPower;
        mGridConnectedPower = pGridConnectedPower;
        mFulfilmentRatio = pFulfilmentRatio;
    }

    /**
     * @return the planPower
     */
    public double[] getPlanPower() {
        return mPlanPower;
    }

    /**
     * @return the gridConnectedPower
     */
    public double[] getGridConnectedPower() {
        return mGridConnectedPower;
    }

    /**
     * @return the fulfilmentRatio
     */
    public double[] getFulfilmentRatio() {
        return mFulfilmentRatio;
    }

    @Override
    public boolean parseJson(JSONObject resultJson) throws Exception {
        if(!super.parseJson(resultJson)) {
            return false;
        }

        // getJSONObject throws when "data" is absent, so that case surfaces as an exception, not
        // as false.
        JSONObject dataJson = resultJson.getJSONObject("data");
        JSONReader jsonReader = new JSONReader(dataJson);

        // Each series is read independently; the code does not check that the three arrays have
        // equal length.
        mPlanPower = jsonReader.getDoubleValues(KEY_PLAN_POWER);
        mGridConnectedPower = jsonReader.getDoubleValues(KEY_GRID_CONNECTED_POWER);
        mFulfilmentRatio = jsonReader.getDoubleValues(KEY_FULFILMENT_RATIO);

        return true;
    }

    @Override
    public boolean fillSimulationData(Object opt) {
        // The base fill runs once here with its result ignored and again in the check below, whose
        // result decides whether to continue.
        super.fillSimulationData(opt);
        if(!super.fillSimulationData(opt)) {
            return false;
        }

        try {
            // A wrong argument type is caught below, logged, and turned into false before any
            // array is replaced.
            OptMsgHead optMsgHead = (OptMsgHead)opt;
            SecureRandom random = new SecureRandom();

            switch(optMsgHead.mStatisticUnit) {
                case HOUR:
                    mPlanPower = new double[12];
                    mGridConnectedPower = new double[12];
                    mFulfilmentRatio = new double[12];
                    for(int i = 0; i < 12; i++) {
                        // Truncated hour ranges: plan 80..1200079, grid 7..120006, ratio 75..84;
                        // e.g. 0.5 gives plan 600080.
                        mPlanPower[i] = (int)(random.nextDouble() * 1200000 + 80);
                        mGridConnectedPower[i] = (int)(random.nextDouble() * 120000 + 7);
                        mFulfilmentRatio[i] = (int)(random.nextDouble() * 10 + 75);
                    }
                    break;
                case DAY:
                    mPlanPower = new double[DAY_LENGTH];
                    mGridConnectedPower = new double[DAY_LENGTH];
                    mFulfilmentRatio = new double[DAY_LENGTH];
                    for(int i = 0; i < DAY_LENGTH; i++) {
                        // Day ranges: plan 800..1600799, grid 75..1600074, ratio 75..84, over
                        // DAY_LENGTH entries.
                        mPlanPower[i] = (int)(random.nextDouble() * 1600000 + 800);
                        mGridConnectedPower[i] = (int)(random.nextDouble() * 1600000 + 75);
                        mFulfilmentRatio[i] = (int)(random.nextDouble() * 10 + 75);
                    }
                    break;
                case MONTH:
                    mPlanPower = new double[12];
                    mGridConnectedPower = new double[12];
                    mFulfilmentRatio = new double[12];
                    for(int i = 0; i < 12; i++) {
                        // Double.MIN_VALUE is the smallest positive double, about 4.9e-324, so
                        // every monthly entry is a tiny positive number, not a negative one or
                        // zero.
                        mPlanPower[i] = Double.MIN_VALUE;
                        mGridConnectedPower[i] = Double.MIN_VALUE;
                        mFulfilmentRatio[i] = Double.MIN_VALUE;
                    }
                    break;
                case YEAR:
                    mPlanPower = new double[12];
                    mGridConnectedPower = new double[12];
                    mFulfilmentRatio = new double[12];
                    for(int i = 0; i < 12; i++) {
                        // Year ranges: plan 80000..200079999, grid 75000..200074999; both stay
                        // below the int maximum of 2147483647, so the cast does not overflow.
                        mPlanPower[i] = (int)(random.nextDouble() * 200000000 + 80000);
                        mGridConnectedPower[i] = (int)(random.nextDouble() * 200000000 + 75000);
                        mFulfilmentRatio[i] = (int)(random.nextDouble() * 10 + 75);
                    }
                    break;
                // Other units keep the previous arrays and still return true.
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
        // Includes the return code and update time alongside the three arrays.
        return "FumRatioRetMsg [mPlanPower=" + Arrays.toString(mPlanPower) + ", mGridConnectedPower="
                + Arrays.toString(mGridConnectedPower) + ", mFulfilmentRatio=" + Arrays.toString(mFulfilmentRatio)
                + ", mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Field order ratio, grid, plan matches the comparison order in equals; both use content,
        // not identity.
        result = prime * result + Arrays.hashCode(mFulfilmentRatio);
        result = prime * result + Arrays.hashCode(mGridConnectedPower);
        result = prime * result + Arrays.hashCode(mPlanPower);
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
        FumRatioRetMsg other = (FumRatioRetMsg)obj;
        if(!Arrays.equals(mFulfilmentRatio, other.mFulfilmentRatio)) {
            return false;
        }
        if(!Arrays.equals(mGridConnectedPower, other.mGridConnectedPower)) {
            return false;
        }
        if(!Arrays.equals(mPlanPower, other.mPlanPower)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean addRequestValues(Map<String, String> valuesMap) {
        // Null map yields false with nothing added.
        if(valuesMap == null) {
            return false;
        }
        valuesMap.put(KEY_PLAN_POWER, "TRUE");
        valuesMap.put(KEY_GRID_CONNECTED_POWER, "TRUE");
        valuesMap.put(KEY_FULFILMENT_RATIO, "TRUE");

        return true;
    }
}
