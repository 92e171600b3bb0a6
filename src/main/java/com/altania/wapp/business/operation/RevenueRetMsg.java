/*
 * Carries a single operating-cost series for an operations query. addRequestValues asks for it
 * under "operatingCosts". parseJson reads it from the reply's "data" object once OptRetMsgHead
 * accepts the shared fields, and fillSimulationData substitutes random values instead. equals and
 * hashCode add a content comparison of the array to the superclass result.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class RevenueRetMsg extends OptRetMsgHead
{
    /**
     * KEY 运行成本
     */
    public static final String KEY_OPERATING_COSTS = "operatingCosts";

    /** 运行成本 */
    private double[] mOperatingCosts;

    public RevenueRetMsg()
    {
        super();
    }

    /**
     * 带参数的构造函数
     * 
     * @param retCode
     * @param updataTime
     */
    public RevenueRetMsg( ServerRet retCode, long updataTime, double[] operatingCosts )
    {
        super(retCode, updataTime);
        this.mOperatingCosts = operatingCosts;
    }

    public double[] getOperatingCost()
    {
        return mOperatingCosts;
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
        JSONReader operatingCostReader = new JSONReader(jsonObject);
        // Replaces any earlier series, and nothing here checks its length.
        mOperatingCosts = operatingCostReader.getDoubleValues(KEY_OPERATING_COSTS);
        return true;
    }

    @Override
    public boolean fillSimulationData( Object clz )
    {
        if (!super.fillSimulationData(clz))
        {
            return false;
        }
        OptMsgHead opt;
        try
        {
            // Any type other than OptMsgHead is logged and returns false, leaving mOperatingCosts
            // unchanged.
            opt = (OptMsgHead)clz;
        }
        catch (ClassCastException e)
        {
            Log.e("OptRetMsgHead", "Exception", e);
            return false;
        }
        SecureRandom rd = new SecureRandom();
        switch (opt.mStatisticUnit)
        {
            case YEAR:
            case MONTH:
            case DAY:
            case HOUR:
                // All four listed units get the same 12 slots, whereas PowerLossRetMsg sizes DAY
                // by DAY_LENGTH.
                mOperatingCosts = new double[12];
                for (int i = 0; i < 12; i++)
                {
                    // Values are not truncated and fall in [2000000, 102000000): a nextDouble of
                    // 0.5 gives 52000000.0.
                    mOperatingCosts[i] = 2000000 + 100000000 * rd.nextDouble();
                }
                break;
            // Units outside the four listed leave the array as it was and still return true.
            default:
                break;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "RevenueRetMsg [mOperatingCosts=" + Arrays.toString(mOperatingCosts) + ", mRetCode=" + mRetCode
            + ", mUpdataTime=" + mUpdataTime + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(mOperatingCosts);
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        RevenueRetMsg other = (RevenueRetMsg)obj;
        if (!Arrays.equals(mOperatingCosts, other.mOperatingCosts))
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean addRequestValues( Map<String, String> map )
    {
        // A null map yields false. Otherwise only the operating-cost key is requested, with the
        // value "TRUE".
        if (null == map)
        {
            return false;
        }
        map.put(KEY_OPERATING_COSTS, "TRUE");
        return true;
    }
}
