/*
 * Carries three energy series for a power-loss query: grid-connected energy plus the two loss
 * series stored under the keys below. addRequestValues marks each series as wanted. parseJson
 * fills the arrays from the reply's "data" object after OptRetMsgHead accepts the shared fields,
 * and fillSimulationData instead fills them with random figures sized by the requesting message's
 * statistic unit. equals and hashCode compare the arrays by content on top of the superclass
 * result.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class PowerLossRetMsg extends OptRetMsgHead
{
    /**
     * KEY 电量
     */
    public static final String KEY_GRID_CONNECTED_POWER = "gridConnectedPower";

    /**
     * KEY 停机损失电量
     */
    public static final String KEY_POWER_CUTS = "powerCuts";

    /**
     * KEY 限电损失电量
     */
    public static final String KEY_LOSE_EFFECTIVENESS = "loseEffectiveness";

    /** 实发电量 */
    private double[] mGridConnectedPower;

    /** 停机损失电量 */
    private double[] mPowerCuts;

    /** 限电损失电量 */
    private double[] mLoseEffectiveness;

    public PowerLossRetMsg()
    {
        super();
    }

    /**
     * 带参数的构造函数
     * 
     * @param retCode
     * @param updataTime
     */
    public PowerLossRetMsg( ServerRet retCode, long updataTime, double[] gridConnectedPower, double[] powerCuts,
            double[] loseEffectiveness )
    {
        super(retCode, updataTime);
        this.mGridConnectedPower = gridConnectedPower;
        this.mPowerCuts = powerCuts;
        this.mLoseEffectiveness = loseEffectiveness;
    }

    public double[] getGridConnectedPower()
    {
        return mGridConnectedPower;
    }

    public double[] getPowerCuts()
    {
        return mPowerCuts;
    }

    public double[] getLoseEffectiveness()
    {
        return mLoseEffectiveness;
    }

    @Override
    public boolean parseJson( JSONObject result )
        throws Exception
    {
        if (!super.parseJson(result))
        {
            return false;
        }
        JSONObject jsonObject = result.getJSONObject("data");
        JSONReader powerLossReader = new JSONReader(jsonObject);
        // The three series are read independently, and nothing here checks that their lengths
        // match.
        mGridConnectedPower = powerLossReader.getDoubleValues(KEY_GRID_CONNECTED_POWER);
        mPowerCuts = powerLossReader.getDoubleValues(KEY_POWER_CUTS);
        mLoseEffectiveness = powerLossReader.getDoubleValues(KEY_LOSE_EFFECTIVENESS);
        return true;
    }

    @Override
    public boolean fillSimulationData( Object clz )
    {
        // Returns false early when the superclass rejects the request object, before any array is
        // touched.
        if (!super.fillSimulationData(clz))
        {
            return false;
        }
        OptMsgHead opt;
        try
        {
            // clz must be the OptMsgHead that carries the statistic unit. Any other type is logged
            // and yields false, leaving the arrays unchanged.
            opt = (OptMsgHead)clz;
        }
        catch (ClassCastException e)
        {
            Log.e("OptRetMsgHead", "Exception", e);
            return false;
        }
        // Values are drawn fresh on every call, so two simulated messages almost never compare
        // equal.
        SecureRandom rd = new SecureRandom();
        switch (opt.mStatisticUnit)
        {
            case YEAR:
                mGridConnectedPower = new double[12];
                mPowerCuts = new double[12];
                mLoseEffectiveness = new double[12];
                for (int i = 0; i < 12; i++)
                {
                    // Gives whole numbers in [90000, 100000): a nextDouble of 0.37 gives 93700.0
                    // once the int cast drops the fraction. The two loss series fall in [5000,
                    // 6000).
                    mGridConnectedPower[i] = (int)(90000 + 10000 * rd.nextDouble());
                    mPowerCuts[i] = (int)(5000 + 1000 * rd.nextDouble());
                    mLoseEffectiveness[i] = (int)(5000 + 1000 * rd.nextDouble());
                }
                break;
            case MONTH:
                mGridConnectedPower = new double[12];
                mPowerCuts = new double[12];
                mLoseEffectiveness = new double[12];
                for (int i = 0; i < 12; i++)
                {
                    mGridConnectedPower[i] = (int)(9000 + 1000 * rd.nextDouble());
                    // Loss values here span [500, 1500), a range as wide as its own lower bound,
                    // unlike the narrower spread used for YEAR.
                    mPowerCuts[i] = (int)(500 + 1000 * rd.nextDouble());
                    mLoseEffectiveness[i] = (int)(500 + 1000 * rd.nextDouble());
                    // Even slots 0, 2, 4, 6, 8 and 10 are overwritten with Double.MIN_VALUE, so
                    // six of the twelve entries carry no random figure.
                    if (i % 2 == 0)
                    {
                        mGridConnectedPower[i] = Double.MIN_VALUE;
                        mPowerCuts[i] = Double.MIN_VALUE;
                        mLoseEffectiveness[i] = Double.MIN_VALUE;
                    }
                }
                break;
            case DAY:
                // DAY is the only unit whose length comes from DAY_LENGTH rather than a fixed 12.
                mGridConnectedPower = new double[DAY_LENGTH];
                mPowerCuts = new double[DAY_LENGTH];
                mLoseEffectiveness = new double[DAY_LENGTH];
                for (int i = 0; i < DAY_LENGTH; i++)
                {
                    mGridConnectedPower[i] = (int)(900 + 100 * rd.nextDouble());
                    mPowerCuts[i] = (int)(50 + 100 * rd.nextDouble());
                    mLoseEffectiveness[i] = (int)(50 + 100 * rd.nextDouble());
                }
                break;
            // HOUR also yields 12 slots, with grid values in [90, 100) and losses in [5, 15).
            case HOUR:
                mGridConnectedPower = new double[12];
                mPowerCuts = new double[12];
                mLoseEffectiveness = new double[12];
                for (int i = 0; i < 12; i++)
                {
                    mGridConnectedPower[i] = (int)(90 + 10 * rd.nextDouble());
                    mPowerCuts[i] = (int)(5 + 10 * rd.nextDouble());
                    mLoseEffectiveness[i] = (int)(5 + 10 * rd.nextDouble());
                }
                break;
            // Any other unit leaves the arrays as they were and still returns true.
            default:
                break;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "PowerLossRetMsg [mGridConnectedPower=" + Arrays.toString(mGridConnectedPower) + ", mPowerCuts="
            + Arrays.toString(mPowerCuts) + ", mLoseEffectiveness=" + Arrays.toString(mLoseEffectiveness) + ", mRetCode="
            + mRetCode + ", mUpdataTime=" + mUpdataTime + "]";
    }

    /**
     * Combines the superclass hash with the content hashes of the arrays, the same fields equals
     * compares, so equal messages hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(mGridConnectedPower);
        result = prime * result + Arrays.hashCode(mLoseEffectiveness);
        result = prime * result + Arrays.hashCode(mPowerCuts);
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        {
            return true;
        }
        // Superclass equality is checked before the exact-class test, and only after both pass
        // does the cast below run.
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        PowerLossRetMsg other = (PowerLossRetMsg)obj;
        if (!Arrays.equals(mGridConnectedPower, other.mGridConnectedPower))
        {
            return false;
        }
        if (!Arrays.equals(mLoseEffectiveness, other.mLoseEffectiveness))
        {
            return false;
        }
        if (!Arrays.equals(mPowerCuts, other.mPowerCuts))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean addRequestValues( Map<String, String> map )
    {
        // A null map yields false with nothing added. Otherwise each of the three keys is
        // requested with the string "TRUE".
        if (null == map)
        {
            return false;
        }
        map.put(KEY_GRID_CONNECTED_POWER, "TRUE");
        map.put(KEY_POWER_CUTS, "TRUE");
        map.put(KEY_LOSE_EFFECTIVENESS, "TRUE");
        return true;
    }
}
