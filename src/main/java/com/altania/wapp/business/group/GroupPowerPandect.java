/*
 * Reads three totals from the reply's "data" object once the base class accepts the envelope:
 * produced power, the fulfilment ratio, and current produced power. fillSimulationData sets fixed
 * sample values when the base simulation succeeds. toString, hashCode and equals combine these
 * three doubles with the base class's state, comparing the doubles by their bit patterns.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class GroupPowerPandect extends UniformRetMsg {
    public static final String TAG = "GroupPowerPandect";
    public static final String KEY_FULFILMENTRATIO = "fulfilmentRatio";
    public static final String KEY_PRODUCTPOWER = "productPower";
    public static final String KEY_CURRENTPRODUCTPOWER = "currentProductPower";
    /**
     * These three fields stay at 0.0 until a parse or a simulation fills them.
     */
    private double mFulfilmentRatio;
    private double mProductPower;
    private double mCurrentProductPower;
    
    @Override
    public boolean parseJson(JSONObject jsonObj)
        throws Exception
    {
        if(!super.parseJson(jsonObj))
        {
            return false;
        }
        // "data" is fetched through a JSONReader on the top-level object rather than with
        // jsonObj.getJSONObject, so JSONReader decides how a missing "data" is handled.
        JSONReader readerTopLayer = new JSONReader(jsonObj);
        JSONObject jsonObject = readerTopLayer.getJSONObject("data");
        JSONReader reader = new JSONReader(jsonObject);
        mProductPower = reader.getDouble(KEY_PRODUCTPOWER);
        mFulfilmentRatio = reader.getDouble(KEY_FULFILMENTRATIO);
        mCurrentProductPower = reader.getDouble(KEY_CURRENTPRODUCTPOWER);
        
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        if(super.fillSimulationData(requestObj) == false)
        {
            return false;
        }
        // The sample values are fixed, so every simulation run gives the same three numbers.
        mProductPower = 12316744.231312;
        mFulfilmentRatio = 78.54;
        mCurrentProductPower = 12323.231312;
        return true;
    }
    /**
     * 获取 mproductPower
     * @return 返回 mproductPower
     */
    public double getProductPower()
    {
        return mProductPower;
    }
    /**
     * 获取 mfulfilmentRatio
     * @return 返回 mfulfilmentRatio
     */
    public double getFulfilmentRatio()
    {
        return mFulfilmentRatio;
    }
    /**
     * 获取 mcurrentProductPower
     * @return 返回 mcurrentProductPower
     */
    public double getCurrentProductPower()
    {
        return mCurrentProductPower;
    }

    @Override
    public String toString()
    {
        return "GroupPowerPandect [mProductPower=" + mProductPower
            + ", mFulfilmentRatio=" + mFulfilmentRatio + ", mCurrentProductPower="
            + mCurrentProductPower + ", RetCode=" + mRetCode + ", mUpdataTime="
            + mUpdataTime + "]";
    }
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Starts from the base hash, then folds each double's 64-bit pattern into 32 bits by
        // XOR-ing its two halves.
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(mFulfilmentRatio);
        result = prime * result + (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mProductPower);
        result = prime * result + (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mCurrentProductPower);
        result = prime * result + (int)(temp ^ (temp >>> 32));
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
        // The base class state must match before the three doubles are compared.
        if (!super.equals(obj))
            return false;
        // Requires the exact same class, so a subclass instance never equals a GroupPowerPandect.
        if (getClass() != obj.getClass())
            return false;
        GroupPowerPandect other = (GroupPowerPandect)obj;
        // Comparing bit patterns keeps equals in step with hashCode: NaN equals NaN, while 0.0 and
        // -0.0 count as different.
        if (Double.doubleToLongBits(mFulfilmentRatio) != Double.doubleToLongBits(other.mFulfilmentRatio))
            return false;
        if (Double.doubleToLongBits(mProductPower) != Double.doubleToLongBits(other.mProductPower))
            return false;
        if (Double.doubleToLongBits(mCurrentProductPower) != Double.doubleToLongBits(other.mCurrentProductPower))
            return false;
        return true;
    }
}
