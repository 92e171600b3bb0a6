/*
 * Holds two monthly series, planned and produced power, read as double arrays from the reply's
 * "data" object, and reports the largest value across both. parseJson fills both arrays after the
 * base envelope check passes. fillSimulationData instead builds one entry per month from January
 * to the current month, each with a fixed value. Equality and hashing compare the arrays element
 * by element together with the base state.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class GroupPower extends UniformRetMsg {
    public static final String TAG = "GroupConstruct";
    public static final String KEY_PLANPOWER = "planPower";
    public static final String KEY_PRODUCT_POWER = "productPower";
    /** 计划发电量  **/
    private double[] mPlanPower;
    /** 生产发电量  **/
    private double[] mProductPower;

    @Override
    public boolean parseJson(JSONObject jsonObj)
        throws Exception
    {
        if(!super.parseJson(jsonObj))
        {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        mPlanPower = reader.getDoubleValues(KEY_PLANPOWER);
        mProductPower = reader.getDoubleValues(KEY_PRODUCT_POWER);
        return true;
    }
    /**
     * 计算最大功率值
     * @return 最大功率值
     */
    public double getMaxPower()
    {
        // Starts at 0, so null or empty arrays, or arrays holding only negative values, give 0.
        // For example, plan {3, 7} and product {5} give 7.
        double max = 0;
        if(mPlanPower != null)
        {
            for(int i = 0;i < mPlanPower.length;i++)
            {
                if(mPlanPower[i] > max)
                {
                    max = mPlanPower[i];
                }
            }
        }
        if(mProductPower != null)
        {
            for(int i = 0;i < mProductPower.length;i++)
            {
                if(mProductPower[i] > max)
                {
                    max = mProductPower[i];
                }
            }
        }
        return max;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        if(super.fillSimulationData(requestObj) == false)
        {
            return false;
        }
        // Calendar.MONTH is zero-based, so adding 1 gives the number of months up to and including
        // the current one, for example 2 + 1 = 3 in March.
        int len = GregorianCalendar.getInstance().get(Calendar.MONTH) + 1;
        
        mPlanPower = new double[len];
        mProductPower = new double[len];
        for(int i = 0;i < len;i ++)
        {
            mPlanPower[i] = 12346678;
            mProductPower[i] = 12346678;
        }
        return true;
    }
    /**
     * 获取 mplanPower
     * @return 返回 mplanPower
     */
    public double[] getPlanPower()
    {
        // Returns the internal array itself, so changes the caller writes also change this bean's
        // equals and hashCode.
        return mPlanPower;
    }
    /**
     * 获取 mproductPower
     * @return 返回 mproductPower
     */
    public double[] getProductPower()
    {
        return mProductPower;
    }
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "GroupPower [mPlanPower=" + Arrays.toString(mPlanPower)
            + ", mProductPower=" + Arrays.toString(mProductPower) + ", mRetCode="
            + mRetCode + ", mUpdataTime=" + mUpdataTime + "]";
    }
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // Arrays.hashCode hashes by content, matching Arrays.equals in equals, and a null array
        // hashes to 0.
        result = prime * result + Arrays.hashCode(mPlanPower);
        result = prime * result + Arrays.hashCode(mProductPower);
        return result;
    }
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        GroupPower other = (GroupPower)obj;
        // Arrays.equals treats two nulls as equal and otherwise compares length and then each
        // element.
        if (!Arrays.equals(mPlanPower, other.mPlanPower))
            return false;
        if (!Arrays.equals(mProductPower, other.mProductPower))
            return false;
        return true;
    }
    
}
