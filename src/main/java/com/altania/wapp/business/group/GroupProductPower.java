/*
 * Holds one power value per entry of the reply's productPower array, or in simulation one per day
 * of a month. Both paths stop with false if the base class's parse or simulation fails, leaving
 * the array unchanged. equals and hashCode add the array's contents to the base class's versions.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class GroupProductPower extends UniformRetMsg {
    public static final String TAG = "GroupPower";
    public static final String KEY_PRODUCT_POWER = "productPower";
    private double[] mProductPower;

    @Override
    public boolean parseJson(JSONObject jObjRoot) throws Exception {
        if (!super.parseJson(jObjRoot)) {
            return false;
        }
        // getJSONObject throws a JSONException when "data" is missing or is not an object.
        JSONObject jObjData = jObjRoot.getJSONObject("data");
        JSONReader jReader = new JSONReader(jObjData);
        mProductPower = jReader.getDoubleValues(KEY_PRODUCT_POWER);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object reqObj) {
        if (!super.fillSimulationData(reqObj)) {
            return false;
        }

        Calendar cal;
        cal = GregorianCalendar.getInstance();
        // A String request is read as epoch milliseconds; a non-numeric string is logged and the
        // current time stays in use.
        if (reqObj != null && reqObj instanceof String) {
            try {
                cal.setTimeInMillis(Long.parseLong((String)reqObj));
            } catch (NumberFormatException e) {
                Log.e("GroupPower", "Exception", e);
            }
        }
        // The length is the number of days in that month, 28 to 31. Values climb by 0.1 from 0.2,
        // so a 30-day month ends near 3.1, with the small drift that repeated double addition
        // brings.
        mProductPower = new double[cal.getActualMaximum(Calendar.DAY_OF_MONTH)];
        mProductPower[0] = 0.2;
        for (int i = 1; i < mProductPower.length; i++) {
            mProductPower[i] = mProductPower[i - 1] + 0.1;
        }
        return true;
    }

    public double[] getProductPower() {
        return mProductPower;
    }

    @Override
    public String toString() {
        return "GroupProductPower [mProductPower=" + Arrays.toString(mProductPower) + ", mRetCode=" + mRetCode
                + ", mUpdataTime=" + mUpdataTime + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Hashing the array contents keeps equal arrays giving equal hashes, as equals requires.
        result = prime * result + Arrays.hashCode(mProductPower);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The exact class match stops a subclass instance from comparing equal to this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        GroupProductPower other = (GroupProductPower)obj;
        if (!Arrays.equals(mProductPower, other.mProductPower)) {
            return false;
        }
        return true;
    }
}
