/*
 * Holds a project's benefit figures: a domain id and name plus an array of EnvironmentDetail
 * records, each pairing a type string and an amount with a day, month and year. parseJson reads
 * them from the "data" object of a reply, one record per element of its "list" array, and then
 * returns the parent's parseJson result. fillSimulationData writes a fixed id and name and three
 * records with set types and dates and random amounts, then calls the parent's version and returns
 * its result.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大屏项目“效益”信息
 */

public class BigScreenEnvironment extends UniformRetMsg {

    //域id
    private String domainId;
    //域名称
    private String domainName;
    //电站环保信息数组
    private EnvironmentDetail[] environmentDetails;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // Fields come from the nested "data" object; org.json's getJSONObject throws when it is
        // absent, before any field is assigned.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);

        JSONArray environmentDetailArray = reader.getJSONArray(KEY_LIST);
        int length = environmentDetailArray.length();
        // Sized to the JSON list, so an empty list gives a zero-length array, and records keep the
        // list's order.
        environmentDetails = new EnvironmentDetail[length];
        JSONReader subReader;
        for (int i = 0; i < length; i++) {
            subReader = new JSONReader(environmentDetailArray.getJSONObject(i));
            environmentDetails[i] = new EnvironmentDetail();
            environmentDetails[i].setAmount(subReader.getDouble(KEY_AMOUNT));
            environmentDetails[i].setType(subReader.getString(KEY_TYPE));
            environmentDetails[i].setDay(subReader.getInt(KEY_DAY));
            environmentDetails[i].setMonth(subReader.getInt(KEY_MONTH));
            environmentDetails[i].setYear(subReader.getInt(KEY_YEAR));
        }
        // Runs only after all records are read; an exception in the loop skips the parent's
        // parsing and leaves a partly filled array.
        return super.parseJson(jsonObj);
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // The simulated values are written before the parent is consulted, so they replace the
        // fields even when the parent's fillSimulationData returns false.
        domainId = "domainId";
        domainName = "M_ZONE";
        Random random = new Random();
        final int i = 3;
        environmentDetails = new EnvironmentDetail[i];
        // Each slot must be constructed before the setters below run, because a new array holds
        // only nulls.
        for (int j = 0; j < i; j++) {
            environmentDetails[j] = new EnvironmentDetail();
        }

        // random.nextDouble()*100 gives an amount from 0 up to but not including 100; each of the
        // three records gets its own draw.
        environmentDetails[0].setAmount(random.nextDouble()*100);
        environmentDetails[0].setType("coal");
        environmentDetails[0].setDay(1);
        environmentDetails[0].setMonth(1);
        environmentDetails[0].setYear(2013);

        environmentDetails[1].setAmount(random.nextDouble()*100);
        environmentDetails[1].setType("co2");
        environmentDetails[1].setDay(2);
        environmentDetails[1].setMonth(2);
        environmentDetails[1].setYear(2014);

        environmentDetails[2].setAmount(random.nextDouble()*100);
        environmentDetails[2].setType("tree");
        environmentDetails[2].setDay(3);
        environmentDetails[2].setMonth(3);
        environmentDetails[2].setYear(2015);

        return super.fillSimulationData(requestObj);
    }

    @Override
    public String toString() {
        return "BigScreenEnvironment{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", environmentDetails=" + Arrays.toString(environmentDetails) +
                '}';
    }

    /**
     * Non-static, package-private inner class whose fields are set through setters and shown
     * through toString; it has no getters.
     */
    class EnvironmentDetail {

        //少耗原煤/减排二氧化碳 单位吨
        private String type;
        //电站效益数量值
        private double amount;
        //日
        private int day;
        //月
        private int month;
        //年
        private int year;

        public void setType(String type) {
            this.type = type;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setYear(int year) {
            this.year = year;
        }

        @Override
        public String toString() {
            return "EnvironmentDetail{" +
                    "type='" + type + '\'' +
                    ", amount=" + amount +
                    ", day=" + day +
                    ", month=" + month +
                    ", year=" + year +
                    '}';
        }
    }

    /**
     * JSON key names read by parseJson; KEY_LIST names the array inside "data", and the remaining
     * detail keys are read from each of its elements.
     */
    public static final String KEY_LIST ="list";

    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";

    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DAY = "day";
    public static final String KEY_MONTH = "month";
    public static final String KEY_YEAR = "year";
}
