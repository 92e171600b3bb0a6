/*
 * Holds five parallel series of generation figures: theory power, radiation intensity,
 * grid-connected power, product power and profit, one double per period. parseJson fills them from
 * the response's "data" object once the inherited header parse succeeds. fillSimulationData
 * instead builds random or fixed series sized by the request's statistic unit. addRequestValues
 * marks the same five keys in an outgoing field map. Getters hand out the stored arrays
 * themselves, and equals, hashCode and toString look at only the first three series.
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
* 发电量表报消息类
*/
public class GeneratingPowerRetMsg extends OptRetMsgHead {
    /**
     * 理论发电量JSON KEY
     */
    public static final String KEY_THEORY_POWER = "theoryPower";

    /**
     * 辐射强度JSON KEY
     */
    public static final String KEY_RADIATION_INTENSITY = "radiationIntensity";

    /**
     * 并网发电量JSON KEY
     */
    public static final String KEY_GRID_CONNECTED_POWER = "gridConnectedPower";

    /**
     * 上网电量JSON KEY
     */
    public static final String KEY_PRODUCT_POWER = "productPower";

    /**
     * 发电收益JSON KEY
     */
    public static final String KEY_POWER_PROFIT = "powerProfit";

    /**
     * Each of the five arrays is indexed by period in step with the others; they stay null until a
     * constructor, parseJson or fillSimulationData assigns them.
     */
    private double[] mTheoryPower;

    private double[] mRadiationIntensity;

    private double[] mGridConnectedPower;

    private double[] mProductPower;

    private double[] mPowerProfit;

    public GeneratingPowerRetMsg()
    {
    }

    /**
     * Stores the given arrays by reference, without copying, so later writes by the caller show
     * through the getters.
     */
    public GeneratingPowerRetMsg(ServerRet serverRet, long updataTime,
            double[] theoryPower, double[] radiationIntensity,
            double[] gridConnectedPower,double[] productPower,double[] powerProfit)
    {
        super(serverRet, updataTime);
        mTheoryPower = theoryPower;
        mRadiationIntensity = radiationIntensity;
        mGridConnectedPower = gridConnectedPower;
        mProductPower = productPower;
        mPowerProfit = powerProfit;
    }

    public double[] getTheoryPower()
    {
        return mTheoryPower;
    }

    public double[] getRadiationIntensity()
    {
        return mRadiationIntensity;
    }

    public double[] getGridConnectedPower()
    {
        return mGridConnectedPower;
    }

    @Override
    public boolean parseJson(JSONObject jSONObject)
        throws Exception
    {
        // The series are read only after the inherited header parse returns true; otherwise the
        // fields keep their previous values and false is returned.
        if (super.parseJson(jSONObject))
        {
            // org.json's getJSONObject throws when "data" is missing or not an object, and the
            // exception leaves this method because parseJson declares Exception.
            JSONObject data = jSONObject.getJSONObject("data");

            JSONReader reader = new JSONReader(data);
            mTheoryPower = reader.getDoubleValues(KEY_THEORY_POWER);
            mRadiationIntensity =
                reader.getDoubleValues(KEY_RADIATION_INTENSITY);
            mGridConnectedPower = reader.getDoubleValues(KEY_GRID_CONNECTED_POWER);
            mProductPower = reader.getDoubleValues(KEY_PRODUCT_POWER);
            mPowerProfit = reader.getDoubleValues(KEY_POWER_PROFIT);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean fillSimulationData(Object requestArgs)
    {
        // Simulation runs only after the inherited fill succeeds, and the cast below expects the
        // request to be an OptMsgHead; any other type is logged and rejected with false.
        if (!super.fillSimulationData(requestArgs))
        {
            return false;
        }
        OptMsgHead req = null;
        try
        {
            req = (OptMsgHead)requestArgs;
        }
        catch (ClassCastException exp)
        {
            Log.e("OptRetMsgHead", "Exception", exp);
            return false;
        }
        SecureRandom random = new SecureRandom();
        // The statistic unit picks both the array length and the value range; an unmatched unit
        // leaves the arrays as they were yet still returns true.
        switch (req.mStatisticUnit)
        {
            case YEAR:
                mTheoryPower = new double[12];
                mRadiationIntensity = new double[12];
                mGridConnectedPower = new double[12];
                mProductPower = new double[12];
                mPowerProfit = new double[12];
                for (int i = 0; i < 12; i++)
                {
                	// nextDouble is in [0, 1), so each value lies between its offset and the
                	// offset plus 1e9, truncated to a whole number by the int cast; e.g. 90000 +
                	// 0.5 * 1e9 gives 500090000, which still fits in an int.
                	mTheoryPower[i] = (int)(90000 + random.nextDouble() * 1000000000);
                    mRadiationIntensity[i] = (int)(100 + random.nextDouble() * 1000000000);
                    mGridConnectedPower[i] = (int)(80000 + random.nextDouble() * 1000000000);
                    mProductPower[i] = (int)(80000 + random.nextDouble() * 1000000000);
                    mPowerProfit[i] = (int)(1000 + random.nextDouble() * 1000000000);
                }
                break;
            case MONTH:
                mTheoryPower = new double[12];
                mRadiationIntensity = new double[12];
                mGridConnectedPower = new double[12];
                mProductPower = new double[12];
                mPowerProfit = new double[12];
                for (int j = 0; j < 12; j++)
                {
                	// Double.MIN_VALUE is the smallest positive double, not a negative number; it
                	// fills every month, then index 2 alone gets fixed figures.
                	mTheoryPower[j] = Double.MIN_VALUE;
                    mRadiationIntensity[j] = Double.MIN_VALUE;
                    mGridConnectedPower[j] = Double.MIN_VALUE;
                    mProductPower[j] = Double.MIN_VALUE;
                    mPowerProfit[j] = Double.MIN_VALUE;
                }
                mTheoryPower[2] = 45677;
                mRadiationIntensity[2] = 50001;
                mGridConnectedPower[2] = 48952;
                mProductPower[2] = 35455;
                mPowerProfit[2] = 11111;
                break;
            case DAY:
            	// DAY_LENGTH comes from the parent type and sets how many points a day series
            	// holds.
            	mTheoryPower = new double[DAY_LENGTH];
                mRadiationIntensity = new double[DAY_LENGTH];
                mGridConnectedPower = new double[DAY_LENGTH];
                mProductPower = new double[DAY_LENGTH];
                mPowerProfit = new double[DAY_LENGTH];
                for (int x = 0; x < DAY_LENGTH; x++)
                {
                	// Truncation keeps values whole: 90 + [0, 10) yields 90 to 99.
                	mTheoryPower[x] = (int)(90 + random.nextDouble() * 10);
                    mRadiationIntensity[x] = (int)(100 + random.nextDouble() * 100);
                    mGridConnectedPower[x] = (int)(800 + random.nextDouble() * 100);
                    mProductPower[x] = (int)(800 + random.nextDouble() * 100);
                    mPowerProfit[x] = (int)(800 + random.nextDouble() * 100);
                }
                break;
            case HOUR:
            	mTheoryPower = new double[12];
                mRadiationIntensity = new double[12];
                mGridConnectedPower = new double[12];
                mProductPower = new double[12];
                mPowerProfit = new double[12];
                for (int y = 0; y < 12; y++)
                {
                	// Adding [0, 1) to 9 and truncating always gives 9, so the hourly theory
                	// series is constant.
                	mTheoryPower[y] = (int)(9 + random.nextDouble());
                    mRadiationIntensity[y] = (int)(100 + random.nextDouble() * 100);
                    mGridConnectedPower[y] = (int)(80 + random.nextDouble() * 10);
                    mProductPower[y] = (int)(80 + random.nextDouble() * 10);
                    mPowerProfit[y] = (int)(80 + random.nextDouble() * 10);
                }
                break;
            default:
                break;
        }
        return true;
    }

	public double[] getProductPower() {
		return mProductPower;
	}
    public double[] getPowerProfit() {
		return mPowerProfit;
	}
    /**
     * Only the theory, radiation and grid-connected arrays appear in the text; the product-power
     * and profit arrays are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GeneratingPowerRetMsg [mTheoryPower=");
        builder.append(Arrays.toString(mTheoryPower));
        builder.append(", mRadiationIntensity=");
        builder.append(Arrays.toString(mRadiationIntensity));
        builder.append(", mGridConnectedPower=");
        builder.append(Arrays.toString(mGridConnectedPower));
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Mixes the parent hash with the same three arrays that equals compares, so the two
        // methods agree; keep them in step when changing which fields count.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(mGridConnectedPower);
        result = prime * result + Arrays.hashCode(mRadiationIntensity);
        result = prime * result + Arrays.hashCode(mTheoryPower);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The parent comparison runs first; the getClass call below is reached only when it
        // returned true.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GeneratingPowerRetMsg other = (GeneratingPowerRetMsg)obj;
        // Arrays.equals compares element by element and treats two null arrays as equal.
        if (!Arrays.equals(mGridConnectedPower, other.mGridConnectedPower)) {
            return false;
        }
        if (!Arrays.equals(mRadiationIntensity, other.mRadiationIntensity)) {
            return false;
        }
        if (!Arrays.equals(mTheoryPower, other.mTheoryPower)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean addRequestValues(Map<String, String> fields)
    {
        // A null map is rejected with false before any put.
        if (fields == null)
        {
            return false;
        }
        // Each key that parseJson reads is set to "TRUE"; existing entries under these keys are
        // overwritten.
        fields.put(KEY_THEORY_POWER, "TRUE");
        fields.put(KEY_RADIATION_INTENSITY, "TRUE");
        fields.put(KEY_GRID_CONNECTED_POWER, "TRUE");
        fields.put(KEY_PRODUCT_POWER, "TRUE");
        fields.put(KEY_POWER_PROFIT, "TRUE");
        return true;
    }
}
