/*
 * Holds four parallel series of statistics (grid-connected power, power profit, year-on-year and
 * month-on-month), either parsed from the "data" object of a JSON reply or filled with random
 * simulated values. Both parseJson and fillSimulationData let the superclass handle the header
 * (return code and update time) first. They touch the arrays only when that step succeeds. equals
 * and hashCode combine the superclass result with the array contents, and toString prints the
 * arrays next to the header fields.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class YearMonthRetMsg extends OptRetMsgHead {
    public static final String KEY_GRID_CONNECTED_POWER = "gridConnectedPower";
    public static final String KEY_POWER_PROFIT         = "powerProfit";
    public static final String KEY_YEAR_ON_YEAR         = "yearOnYear";
    public static final String KEY_MONTH_ON_MONTH       = "monthOnMonth";
    /**
     * The four arrays stay null until a constructor, parseJson or fillSimulationData sets them.
     * The constructor stores the passed arrays by reference, so the caller and this object share
     * them.
     */
    private double[]           mGridConnectedPower      = null;
    private double[]           mPowerProfit             = null;
    private double[]           mYearOnYear              = null;
    private double[]           mMonthOnMonth            = null;

    public YearMonthRetMsg(){
    	
    }
    public YearMonthRetMsg(ServerRet retCode, long updataTime,
			double[] gridConnectedPower, double[] powerProfit,
			double[] yearOnYear, double[] monthOnMonth) {
		super(retCode, updataTime);
		mGridConnectedPower = gridConnectedPower;
		mPowerProfit = powerProfit;
		mYearOnYear = yearOnYear;
		mMonthOnMonth = monthOnMonth;
	}
	@Deprecated
    public double[] getGridConnectedPower() {
        return mGridConnectedPower;
    }

    @Deprecated
    public double[] getPowerProfit() {
        return mPowerProfit;
    }

    public double[] getYearOnYear() {
        return mYearOnYear;
    }

    public double[] getMonthOnMonth() {
        return mMonthOnMonth;
    }

    public boolean parseJson(JSONObject jsonObj) throws Exception {

        // When the header parse fails, the arrays keep their previous values and false is
        // returned.
        if (super.parseJson(jsonObj) == false) {
            return false;
        }

        // org.json's getJSONObject throws if "data" is absent, and the exception propagates out of
        // this method, which declares throws Exception.
        JSONObject jsonObject = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(jsonObject);

        mGridConnectedPower = reader.getDoubleValues(KEY_GRID_CONNECTED_POWER);
        mPowerProfit = reader.getDoubleValues(KEY_POWER_PROFIT);
        mYearOnYear = reader.getDoubleValues(KEY_YEAR_ON_YEAR);
        mMonthOnMonth = reader.getDoubleValues( KEY_MONTH_ON_MONTH);
        return true;
    }

    public boolean fillSimulationData(Object requestObj) {

        if (super.fillSimulationData(requestObj) == false)
            return false;

        OptMsgHead msg = null;
        try {
            // A request of the wrong type is logged and yields false, leaving the arrays
            // unchanged.
            msg = (OptMsgHead) requestObj;
        } catch (ClassCastException e) {
            Log.e(OptRetMsgHead.class.getSimpleName(), "Exception", e);
            return false;
        }

        SecureRandom random = new SecureRandom();

        // The switch has no default, so a unit outside these four cases leaves the arrays as they
        // were while still returning true.
        switch (msg.mStatisticUnit) {
        case MONTH:
            mGridConnectedPower = new double[12];
            mPowerProfit = new double[12];
            mYearOnYear = new double[12];
            mMonthOnMonth = new double[12];

            for (int i = 0; i < 12; i++) {
                // Each draw is truncated to an int before being stored, so every value is whole.
                // nextDouble lies in [0,1), so power lies in [800, 50000800); a draw of 0.5 gives
                // 25000800. The ratios lie in [-8,12) before truncation toward zero, so any draw
                // between -1 and 1 becomes 0.
                mGridConnectedPower[i] = (int) (random.nextDouble() * 50000000 + 800);
                mPowerProfit[i] = (int) (random.nextDouble() * 50000000 + 200000);
                mYearOnYear[i] = (int) (random.nextDouble() * 20 - 8);
                mMonthOnMonth[i] = (int) (random.nextDouble() * 20 - 8);
            }
            break;
        case YEAR:
            // YEAR also produces 12 points, with ranges four times those of MONTH for power and
            // ten times for profit.
            mGridConnectedPower = new double[12];
            mPowerProfit = new double[12];
            mYearOnYear = new double[12];
            mMonthOnMonth = new double[12];

            for (int i = 0; i < 12; i++) {
                mGridConnectedPower[i] = (int) (random.nextDouble() * 200000000 + 8000);
                mPowerProfit[i] = (int) (random.nextDouble() * 200000000 + 2000000);
                mYearOnYear[i] = (int) (random.nextDouble() * 20 - 8);
                mMonthOnMonth[i] = (int) (random.nextDouble() * 20 - 8);
            }
            break;
        case DAY:
            // DAY produces DAY_LENGTH points rather than 12, with smaller power and profit ranges.
            mGridConnectedPower = new double[DAY_LENGTH];
            mPowerProfit = new double[DAY_LENGTH];
            mYearOnYear = new double[DAY_LENGTH];
            mMonthOnMonth = new double[DAY_LENGTH];
            for (int i = 0; i < DAY_LENGTH; i++) {
                mGridConnectedPower[i] = (int) (random.nextDouble() * 1600000 + 80);
                mPowerProfit[i] = (int) (random.nextDouble() * 1600000 + 20000);
                mYearOnYear[i] = (int) (random.nextDouble() * 20 - 8);
                mMonthOnMonth[i] = (int) (random.nextDouble() * 20 - 8);
            }
            break;
        case HOUR:
            // HOUR produces 12 points with the smallest ranges, for example power in [8, 120008).
            mGridConnectedPower = new double[12];
            mPowerProfit = new double[12];
            mYearOnYear = new double[12];
            mMonthOnMonth = new double[12];

            for (int i = 0; i < 12; i++) {
                mGridConnectedPower[i] = (int) (random.nextDouble() * 120000 + 8);
                mPowerProfit[i] = (int) (random.nextDouble() * 120000 + 2000);
                mYearOnYear[i] = (int) (random.nextDouble() * 20 - 8);
                mMonthOnMonth[i] = (int) (random.nextDouble() * 20 - 8);
            }
            break;
        }
        return true;
    }

    @Override
    public String toString() {
        return "YearMonthRetMsg [mGridConnectedPower="
                + Arrays.toString(mGridConnectedPower) + ", mPowerProfit="
                + Arrays.toString(mPowerProfit) + ", mYearOnYear="
                + Arrays.toString(mYearOnYear) + ", mMonthOnMonth="
                + Arrays.toString(mMonthOnMonth) + ", mRetCode=" + mRetCode
                + ", mUpdataTime=" + mUpdataTime + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Arrays.hashCode hashes by content, matching the content comparison in equals, so equal
        // messages give equal hashes.
        result = prime * result + Arrays.hashCode(mGridConnectedPower);
        result = prime * result + Arrays.hashCode(mMonthOnMonth);
        result = prime * result + Arrays.hashCode(mPowerProfit);
        result = prime * result + Arrays.hashCode(mYearOnYear);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The exact class check makes a subclass instance unequal even when all of its arrays
        // match.
        if (getClass() != obj.getClass())
            return false;
        YearMonthRetMsg other = (YearMonthRetMsg) obj;
        if (!Arrays.equals(mGridConnectedPower, other.mGridConnectedPower))
            return false;
        if (!Arrays.equals(mMonthOnMonth, other.mMonthOnMonth))
            return false;
        if (!Arrays.equals(mPowerProfit, other.mPowerProfit))
            return false;
        if (!Arrays.equals(mYearOnYear, other.mYearOnYear))
            return false;
        return true;
    }
	@Override
	public boolean addRequestValues(Map<String, String> map) {
		// No extra request parameters are added; the result is false only for a null map.
		if (map == null) {
            return false;
        }
        return true;
	}

}
