/*
 * Reads three power series (plan, product and theory) from the reply's "data" object as strings
 * and turns each into a Float array of the same length, reading "" and "null" as zero. The base
 * class's parseJson must succeed first, or nothing is read. The raw string arrays are kept next to
 * the converted ones, and equals, hashCode and toString all cover both. fillSimulationData sets
 * only the Float arrays, with fixed sample values.
 */
package com.altania.wapp.business.jingyuntonggroup;

import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONObject;

public class GroupPowerJYT extends UniformRetMsg
{
    public static final String TAG = "GroupPowerJYT";

    /**
     * 理论发电量
     */
    public static final String KEY_THEORY_POWER = "theoryPower";

    /**
     * 实发电量
     */
    public static final String KEY_PRODUCT_POWER = "productPower";

    /**
     * 计划发电量
     */
    public static final String KEY_PLANPOWER = "planPowerRate";

    /**
     * 电站计划发电量
     */
    private String[] mPlanPowerTemp;

    /**
     * Parsed from mPlanPowerTemp at matching indexes, so after parseJson both arrays have the same
     * length.
     */
    private Float[] mPlanPower;

    /**
     * 电站实发发电量
     */
    private String[] mProductPowerTemp;

    private Float[] mProductPower;

    /**
     * 电站理论发电量
     */
    private String[] mTheoryPowerTemp;

    private Float[] mTheoryPower;

    /**
     * Returns the field array itself, so a caller that writes into it changes this object's state.
     */
    public Float[] getmPlanPower() {
        return mPlanPower;
    }

    public void setmPlanPower(Float[] mPlanPower) {
        this.mPlanPower = mPlanPower;
    }

    public Float[] getmProductPower() {
        return mProductPower;
    }

    public void setmProductPower(Float[] mProductPower) {
        this.mProductPower = mProductPower;
    }

    public Float[] getmTheoryPower() {
        return mTheoryPower;
    }

    public void setmTheoryPower(Float[] mTheoryPower) {
        this.mTheoryPower = mTheoryPower;
    }

    @Override
    public boolean parseJson(JSONObject retJson) throws Exception
    {
        // If the base check fails, this returns at once and every array keeps whatever it held
        // before.
        boolean retRst = super.parseJson(retJson);
        if (!retRst)
        {
            return false;
        }
        // org.json's getJSONObject throws if "data" is missing or is not an object, and that
        // exception leaves parseJson with no series read.
        JSONObject json = retJson.getJSONObject("data");
        JSONReader reader = new JSONReader(json);
        mPlanPowerTemp = reader.getStringValues(KEY_PLANPOWER);
        // The output array is sized from the raw one, so index i in both refers to the same entry.
        mPlanPower = new Float[mPlanPowerTemp.length]; // 计划发电量
        for (int i = 0; i < mPlanPowerTemp.length; i++)
        {
            // Blank and the literal text "null" both become 0.0f, and "12.5" becomes 12.5f. Any
            // other text that is not a number makes Float.parseFloat throw, which aborts the whole
            // parse.
            if ("".equals(mPlanPowerTemp[i]) || "null".equals(mPlanPowerTemp[i]))
            {
                mPlanPower[i] = 0.0f;
            }
            else
            {
                mPlanPower[i] = Float.parseFloat(mPlanPowerTemp[i]);
            }
        }
        // Same conversion as the plan series. The product array is sized by its own raw array, so
        // the three series need not have equal lengths.
        mProductPowerTemp = reader.getStringValues(KEY_PRODUCT_POWER);
        mProductPower = new Float[mProductPowerTemp.length]; // 实发发电量
        for (int i = 0; i < mProductPowerTemp.length; i++)
        {
            if ("".equals(mProductPowerTemp[i]) || "null".equals(mProductPowerTemp[i]))
            {
                mProductPower[i] = 0.0f;
            }
            else
            {
                mProductPower[i] = Float.parseFloat(mProductPowerTemp[i]);
            }
        }
        // Third series with the same rules. Only after all three convert does parseJson return
        // true.
        mTheoryPowerTemp = reader.getStringValues(KEY_THEORY_POWER);
        mTheoryPower = new Float[mTheoryPowerTemp.length]; // 理论发电量
        for (int i = 0; i < mTheoryPowerTemp.length; i++)
        {
            if ("".equals(mTheoryPowerTemp[i]) || "null".equals(mTheoryPowerTemp[i]))
            {
                mTheoryPower[i] = 0.0f;
            }
            else
            {
                mTheoryPower[i] = Float.parseFloat(mTheoryPowerTemp[i]);
            }
        }
        return true;
    }

    /**
     * Leaves the three raw string arrays untouched. The sample plan series has nine entries and
     * the other two have six, so consumers cannot assume the lengths match.
     */
    @Override
    public boolean fillSimulationData(Object params)
    {
        // 计划发电量
        mPlanPower = new Float[] { 1.2f, 1.2f, 1.2f, 1.2f, 1.2f, 1.2f, 1.2f, 1.2f, 1.2f};

        // 实发发电量
        mProductPower = new Float[] { 1000.5f, 2000.5f, 4000.5f, 5000.5f, 6000.5f, 7000.5f };

        // 理论发电量
        mTheoryPower = new Float[] { 5000.5f, 4000.5f, 5600.5f, 6500.5f, 4900.5f, 4500.5f };
        return super.fillSimulationData(params);
    }

    /**
     * Raw and converted arrays are both compared. Raw "" and "0" both give 0.0f but still make two
     * objects unequal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof GroupPowerJYT))
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }
        GroupPowerJYT that = (GroupPowerJYT) o;
        if (!Arrays.equals(mPlanPowerTemp, that.mPlanPowerTemp))
        {
            return false;
        }
        if (!Arrays.equals(mPlanPower, that.mPlanPower))
        {
            return false;
        }
        if (!Arrays.equals(mProductPowerTemp, that.mProductPowerTemp))
        {
            return false;
        }
        if (!Arrays.equals(mProductPower, that.mProductPower))
        {
            return false;
        }
        if (!Arrays.equals(mTheoryPowerTemp, that.mTheoryPowerTemp))
        {
            return false;
        }
        return Arrays.equals(mTheoryPower, that.mTheoryPower);
    }

    /**
     * Mixes in the same six arrays that equals compares, so equal objects get equal hash codes.
     */
    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(mPlanPowerTemp);
        result = 31 * result + Arrays.hashCode(mPlanPower);
        result = 31 * result + Arrays.hashCode(mProductPowerTemp);
        result = 31 * result + Arrays.hashCode(mProductPower);
        result = 31 * result + Arrays.hashCode(mTheoryPowerTemp);
        result = 31 * result + Arrays.hashCode(mTheoryPower);
        return result;
    }

    @Override
    public String toString()
    {
        return
            "GroupPowerJYT{"
                + "mPlanPowerTemp=" + Arrays.toString(mPlanPowerTemp)
                + ", mPlanPower=" + Arrays.toString(mPlanPower)
                + ", mProductPowerTemp=" + Arrays.toString(mProductPowerTemp)
                + ", mProductPower=" + Arrays.toString(mProductPower)
                + ", mTheoryPowerTemp=" + Arrays.toString(mTheoryPowerTemp)
                + ", mTheoryPower=" + Arrays.toString(mTheoryPower) + '}';
    }
}
