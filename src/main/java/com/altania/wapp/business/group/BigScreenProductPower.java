/*
 * Carries one domain's per-day production values together with year and month totals. They are
 * taken from a response's "data" object or generated as simulation data. parseJson reads all five
 * fields before delegating to the superclass for its return value. fillSimulationData first
 * requires the superclass simulation to succeed. It then sizes the daily array to the number of
 * days in a month chosen from requestObj or from the current time.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class BigScreenProductPower extends UniformRetMsg {
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_PRODUCT_POWER = "productPower";
    public static final String KEY_YEAR_PRODUCT_POWER = "yearProductPower";
    public static final String KEY_MONTH_PRODUCT_POWER = "monthProductPower";

    private String domainId;
    private String domainName;
    private double[] productPower;
    private double yearProductPower;
    private double monthProductPower;

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setProductPower(double[] productPower) {
        this.productPower = productPower;
    }

    public double getYearProductPower() {
        return yearProductPower;
    }

    public void setYearProductPower(double yearKpi) {
        this.yearProductPower = yearKpi;
    }

    public double getMonthProductPower() {
        return monthProductPower;
    }

    public void setMonthProductPower(double monthKpi) {
        this.monthProductPower = monthKpi;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public double[] getProductPower() {
        return productPower;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        JSONReader data = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = data.getString(KEY_DOMAIN_ID);
        domainName = data.getString(KEY_DOMAIN_NAME);
        // The array length follows the response; nothing here checks it against a calendar month.
        productPower = data.getDoubleValues(KEY_PRODUCT_POWER);
        yearProductPower = data.getDouble(KEY_YEAR_PRODUCT_POWER);
        monthProductPower = data.getDouble(KEY_MONTH_PRODUCT_POWER);

        return super.parseJson(jsonObj);
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // A false result from the superclass stops the method before any field changes, leaving
        // the object as it was.
        if(!super.fillSimulationData(requestObj))
        {
            return false;
        }
        domainId = "dome";
        domainName = "Dome Station";
        yearProductPower = 1023124;
        monthProductPower = 327367;
        // Starts at the current time in the default time zone; a String request replaces it with
        // that text parsed as epoch milliseconds.
        Calendar cal = GregorianCalendar.getInstance();
        if(requestObj != null && requestObj instanceof String)
        {
            try
            {
                cal.setTimeInMillis(Long.parseLong((String)requestObj));
            }
            catch (NumberFormatException e)
            {
                // An unparsable string is only logged, so the month falls back to the current one.
                Log.e("UniformRetMsg", "Exception", e);
            }
        }
        // One slot per day of the chosen month, so 28 to 31 entries.
        productPower = new double[cal.getActualMaximum(Calendar.DAY_OF_MONTH)];

        // Builds an ascending series that starts at 0.2 and rises by 0.1 per day. A 30-day month
        // runs from 0.2 to about 3.1 (0.2 + 29 × 0.1), with small floating-point drift from the
        // repeated addition.
        productPower[0] = 0.2;
        for (int i = 1; i < productPower.length; ++i)
        {
            productPower[i] = productPower[i - 1] + 0.1;
        }
        return true;
    }

    @Override
    public String toString() {
        return "BigScreenProductPower{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", productPower=" + Arrays.toString(productPower) +
                '}';
    }
}
