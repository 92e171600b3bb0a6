/*
 * Parses today's power curve into values and timestamps, then works out how far the curve reaches
 * and its largest present value. Missing arrays become empty ones, and the fields start as empty
 * arrays, so both array getters return non-null arrays before, after and even without a successful
 * parse.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 大屏生产概况下半部分：today's power curve, read from "data":<br>
 * {"data":{"powerValue":[double], "powerTimeStamp":[String], "maxPowerValue":double}}<br>
 * Points not reached yet are missing (Double.MIN_VALUE). endLength is the count up to and including
 * the last present point, the part of the curve that is drawn. Without maxPowerValue the largest
 * present point is used.
 */
public class BigScreenPowerCurve extends UniformRetMsg {
    public static final String KEY_POWER_VALUE = "powerValue";
    public static final String KEY_POWER_TIME_STAMP = "powerTimeStamp";
    public static final String KEY_MAX_POWER_VALUE = "maxPowerValue";

    private double[] powerValue = new double[0];
    private String[] powerTimeStamp = new String[0];
    private double maxPowerValue;
    private int endLength;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        double[] values = reader.getDoubleValues(KEY_POWER_VALUE);
        String[] times = reader.getStringValues(KEY_POWER_TIME_STAMP);
        // A null from the reader becomes a zero-length array, so the loop below runs zero times
        // and endLength stays 0.
        powerValue = values == null ? new double[0] : values;
        powerTimeStamp = times == null ? new String[0] : times;
        endLength = 0;
        // max starts at 0, so a curve with no present points, or only negative ones, falls back to
        // a maximum of 0.
        double max = 0;
        // Double.MIN_VALUE is the smallest positive double, so this exact test treats 0 and
        // negative values as present points. For the values [3.0, 5.0, MIN, 4.0, MIN], the loop
        // ends with endLength 4 and max 5.0.
        for (int i = 0; i < powerValue.length; i++) {
            if (powerValue[i] != Double.MIN_VALUE) {
                endLength = i + 1;
                max = Math.max(max, powerValue[i]);
            }
        }
        maxPowerValue = reader.getDouble(KEY_MAX_POWER_VALUE);
        if (maxPowerValue == Double.MIN_VALUE) {
            maxPowerValue = max;
        }
        return true;
    }

    public double[] getPowerValue() {
        return powerValue;
    }

    public String[] getPowerTimeStamp() {
        return powerTimeStamp;
    }

    public double getMaxPowerValue() {
        return maxPowerValue;
    }

    public int getEndLength() {
        return endLength;
    }

    @Override
    public String toString() {
        return "BigScreenPowerCurve [powerValue=" + Arrays.toString(powerValue) + ", powerTimeStamp="
                + Arrays.toString(powerTimeStamp) + ", maxPowerValue=" + maxPowerValue
                + ", endLength=" + endLength + "]";
    }
}
