/*
 * Response holding one integer currency unit: parseJson reads it after the base header parses,
 * fillSimulationData sets a fixed value after the base fills, and the request sends no parameters.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Map;

import org.json.JSONObject;

/**
 * 货币单位
 */
public class CurrencyRetMsg extends OptRetMsgHead {
    private static final String KEY_CURRENCY_UNIT = "currencyUnit";

    private int currencyUnit;

    /**
     * @return the currencyUnit
     */
    public int getCurrencyUnit() {
        return currencyUnit;
    }

    @Override
    public boolean parseJson(JSONObject resultJson) throws Exception {
        if(!super.parseJson(resultJson)) {
            return false;
        }
        JSONReader jsonReader = new JSONReader(resultJson);
        // Read from the top level of the result object, not from a nested "data" object.
        currencyUnit = jsonReader.getInt(KEY_CURRENCY_UNIT);

        return true;
    }

    @Override
    public boolean fillSimulationData(Object opt) {
        if(!super.fillSimulationData(opt)) {
            return false;
        }
        // Simulation always yields 2, regardless of the argument passed in.
        currencyUnit = 2;
        return true;
    }

    @Override
    public String toString() {
        return "CurrencyRetMsg [currencyUnit=" + currencyUnit + ", mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime
                + "]";
    }

    /**
     * Returns true without touching the map, so even a null map is accepted.
     */
    @Override
    public boolean addRequestValues(Map<String, String> valuesMap) {
        // 不传参数

        return true;
    }
}
