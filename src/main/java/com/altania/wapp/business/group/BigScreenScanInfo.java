/*
 * Summarises a screen's running days, installed and online capacity and its names. The values are
 * read from a response's "data" object or produced randomly for simulation. parseJson checks the
 * superclass result first and reads nothing when it is false. fillSimulationData follows the same
 * order, so a failed superclass call leaves every field unchanged.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Random;

import org.json.JSONObject;

public class BigScreenScanInfo extends UniformRetMsg {

    public static final String KEY_RUN_DAY = "runDay";
    public static final String KEY_INSTALLED_CAP = "installedCapacity";
    public static final String KEY_ONLINE_CAP = "onlineCapacity";
    public static final String KEY_EN_NAME = "enName";
    public static final String KEY_SCREEN_NAME = "screenName";

    private double runDay;
    private double installedCap;
    private double onlineCap;
    private String enName;
    private String screenName;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if(!super.parseJson(jsonObj))
        {
            return false;
        }
        // Reached only after the superclass accepted the response, so these reads never happen for
        // a rejected message.
        JSONReader data = new JSONReader(jsonObj.getJSONObject("data"));
        runDay = data.getDouble(KEY_RUN_DAY);
        installedCap = data.getDouble(KEY_INSTALLED_CAP);
        onlineCap = data.getDouble(KEY_ONLINE_CAP);
        enName = data.getString(KEY_EN_NAME);
        screenName = data.getString(KEY_SCREEN_NAME);
        return true;
    }
    @Override
    public boolean fillSimulationData(Object requestObj) {
        if(!super.fillSimulationData(requestObj))
        {
            return false;
        }
        Random random = new Random();
        // runDay is a whole number from 0 to 9 stored as a double. The two capacities each fall
        // between 0 inclusive and 100 exclusive.
        runDay = (int)(Math.random() * 10);
        installedCap = random.nextDouble() * 100;
        onlineCap = random.nextDouble() * 100;
        enName = "M_ZONE";
        screenName = "集团大屏";
        return true;
    }

    public double getOnlineCap() {
        return onlineCap;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getEnName() {
        return enName;
    }

    public double getRunDay() {
        return runDay;
    }

    public double getInstalledCap() {
        return installedCap;
    }

    @Override
    public String toString() {
        return "BigScreenScanInfo{" +
                "screenName='" + screenName + '\'' +
                ", enName='" + enName + '\'' +
                ", runDay=" + runDay +
                ", installedCap=" + installedCap +
                ", onlineCap=" + onlineCap +
                '}';
    }
}
