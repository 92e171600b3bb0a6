/*
 * Parses a station's CO2 reduction history reply into the station id and one value per period. The
 * base class reads the return envelope first, and parsing stops with false when it rejects it;
 * after that, both values are read from "data". Call parseJson before reading the getters.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 单站CO2减排历史：one value per day, month or year of the requested statisticUnit:<br>
 * {"retCode":..., "updataTime":String, "data":{"sId":String, "reductionCO2":[double]}}
 */
public class StationCO2HisReportInfo extends HouseholdRetMsg {
    public static final String KEY_REDUCTION_CO2 = "reductionCO2";

    private String sId;

    private double[] reductionCO2;

    public StationCO2HisReportInfo() {
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        sId = reader.getString(KEY_SID);
        // Values keep the server's order, one per period, and getReductionCO2 returns this same
        // array rather than a copy.
        reductionCO2 = reader.getDoubleValues(KEY_REDUCTION_CO2);
        return true;
    }

    public String getsId() {
        return sId;
    }

    public double[] getReductionCO2() {
        return reductionCO2;
    }

    @Override
    public String toString() {
        return "StationCO2HisReportInfo [sId=" + sId + ", reductionCO2=" + Arrays.toString(reductionCO2) + "]";
    }
}
