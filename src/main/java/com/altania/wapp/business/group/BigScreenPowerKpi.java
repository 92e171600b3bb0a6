/*
 * Holds one domain's planned and produced power series plus a fulfilment ratio. The values come
 * from a response's "data" object through parseJson, or are set locally by fillSimulationData or
 * generatorEmptyData. parseJson reads the domain fields and both arrays first, then hands the
 * whole response to the superclass and returns its result. getTotalProductPower sums whichever
 * productPower array was last set, so one of the filling methods or setProductPower must run
 * before it.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONObject;

public class BigScreenPowerKpi extends UniformRetMsg {
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_PLAN_POWER = "planPower";
    public static final String KEY_PRODUCT_POWER = "productPower";
    public static final String KEY_FULFILMENTRATIO = "fulfilmentRatio";

    private String domainId;
    private String domainName;

    /**
     * Parallel series read from the planPower and productPower keys; the local filling methods
     * give each twelve entries, with Double.MIN_VALUE (the smallest positive double, not 0) in
     * most slots.
     */
    private double[] planPower;
    private double[] productPower;

    private double fulfilmentRatio;

    public String getDomainId() {
        return domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public double[] getPlanPower() {
        return planPower;
    }

    public double[] getProductPower() {
        return productPower;
    }

    public double getFulfilmentRatio() {
        return fulfilmentRatio;
    }

    public void setFulfilmentRatio(double ratio) {
        fulfilmentRatio = ratio;
    }


    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * Stores the caller's array reference, so later changes the caller makes to that array show
     * through getPlanPower.
     */
    public void setPlanPower(double[] values) {
        planPower = values;
    }

    public void setProductPower(double[] values) {
        productPower = values;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // Fields are assigned before super.parseJson runs, so they keep the newly read values even
        // when the superclass returns false.
        JSONReader data = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = data.getString(KEY_DOMAIN_ID);
        domainName = data.getString(KEY_DOMAIN_NAME);
        planPower  = data.getDoubleValues(KEY_PLAN_POWER);
        productPower  = data.getDoubleValues(KEY_PRODUCT_POWER);
        fulfilmentRatio = data.getDouble(KEY_FULFILMENTRATIO);
        return super.parseJson(jsonObj);
    }

    /**
     * Adds every productPower entry in index order and throws NullPointerException if no array was
     * set. With the simulated data the total is about 2840.03 + 102361.14 + 111921.06 = 217122.23,
     * because each Double.MIN_VALUE added to a value of that size is rounded away.
     */
    public double getTotalProductPower()
    {
        double result = 0;
        for(int i = 0;i < productPower.length;++i)
        {
            result += productPower[i];
        }
        return result;
    }
    /**
     * fulfilmentRatio is not included in this text.
     */
    @Override
    public String toString() {
        return "BigScreenPowerKpi{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", planPower=" + Arrays.toString(planPower) +
                ", productPower=" + Arrays.toString(productPower) +
                '}';
    }

    /**
     * Ignores requestObj and does not call the superclass; it always returns true with fixed
     * values.
     */
    @Override
    public boolean fillSimulationData(Object requestObj) {
        domainId = "111";
        domainName = "test区域";
        planPower = new double[]{Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, 0, 112217, 103966, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE};
        productPower =  new double[]{Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, 2840.03, 102361.14, 111921.06, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE};
        fulfilmentRatio = 57;
        return true;
    }

    /**
     * Resets to an empty domain with a zero ratio and twelve Double.MIN_VALUE entries per series,
     * so getTotalProductPower then returns exactly 12 × Double.MIN_VALUE, a tiny positive number
     * rather than 0.
     */
    public void generatorEmptyData()
    {
        domainId = "";
        domainName = "";
        planPower = new double[]{Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE,  Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE};
        productPower =  new double[]{Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE, Double.MIN_VALUE};
        fulfilmentRatio = 0;
    }
}
