/*
 * Holds one area's day, month and year PPR values read from a reply's "data" object, or random
 * demo values in their place. parseJson assigns all five fields before returning the parent's
 * parseJson result. fillSimulationData assigns its demo values first and then returns the parent's
 * result, so its fields change even when the parent returns false.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Random;

import org.json.JSONObject;

/**
 * 区域日、月、年PPR信息
 * "data":{
       "doaminId":"1",
       "domainName":"test",
       "dayPPR":...,
       "monthPPR":...,
       "yearPPR":...
   }
 */
public class BigScreenPPR extends UniformRetMsg {

    /**
     * The id is looked up under exactly this constant's spelling, the same one the sample in the
     * class comment uses.
     */
    public static final String KEY_DOMAIN_ID = "doaminId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_DAY_PPR = "dayPPR";
    public static final String KEY_MONTH_PPR = "monthPPR";
    public static final String KEY_YEAR_PPR = "yearPPR";

    private String domainId;
    private String domainName;
    private double dayPPR;
    private double monthPPR;
    private double yearPPR;

    public BigScreenPPR() {
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // org.json's getJSONObject throws a JSONException when "data" is missing, before any field
        // is assigned.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);
        dayPPR = reader.getDouble(KEY_DAY_PPR);
        monthPPR = reader.getDouble(KEY_MONTH_PPR);
        yearPPR = reader.getDouble(KEY_YEAR_PPR);
        return super.parseJson(jsonObj);
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Random.nextDouble() lies in [0, 1), so each demo PPR falls in [0, 10). A fresh unseeded
        // Random is created on each call.
        domainId = "domainId";
        domainName = "M_ZONE";
        Random random = new Random();
        dayPPR = random.nextDouble()*10;
        monthPPR = random.nextDouble()*10;
        yearPPR = random.nextDouble()*10;
        return super.fillSimulationData(requestObj);
    }

    @Override
    public String toString() {
        return "BigScreenPPR{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", dayPPR=" + dayPPR +
                ", monthPPR=" + monthPPR +
                ", yearPPR=" + yearPPR +
                '}';
    }
}
