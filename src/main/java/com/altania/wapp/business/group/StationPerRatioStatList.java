/*
 * Parses the yearly performance-ratio reply into one StationPerRatioStat per year, kept in server
 * order. For each year entry it reads powerYear and hands that year's stationList to
 * StationPowerProductPerRatioList.readStations, so yearly rows use the same field mapping as the
 * flat ranking reply.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电站性能比及排名，区域下所有电站，grouped by year:<br>
 * {"data":{"list":[{"powerYear":int, "stationList":[{"stationId":String, "stationName":String,
 * "performanceRatio":double, "installedCapacity":double, "onlineCapacity":double,
 * "productPower":double, "radiationIntensity":double, "haveEnvironmentalInstrument":int,
 * "isShowNoEnvironmental":String}]}]}}
 */
public class StationPerRatioStatList extends UniformRetMsg {
    public static final String KEY_LIST = "list";
    public static final String KEY_POWER_YEAR = "powerYear";
    public static final String KEY_STATION_LIST = "stationList";

    private StationPerRatioStat[] stationPRArray;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        JSONArray years = reader.getJSONArray(KEY_LIST);
        // Sized to the year count. A reply with two years of three stations each gives two stats
        // holding three rows apiece; an empty list gives an empty array.
        stationPRArray = new StationPerRatioStat[years.length()];
        for (int i = 0; i < years.length(); i++) {
            JSONReader yearReader = new JSONReader(years.getJSONObject(i));
            StationPerRatioStat stat = new StationPerRatioStat();
            stat.setPowerYear(yearReader.getInt(KEY_POWER_YEAR));
            // The StationPowerProductPerRatio[] that comes back is kept as a StationPerRatio[]
            // through array covariance.
            stat.setStationPerRatioArray(StationPowerProductPerRatioList.readStations(
                    yearReader.getJSONArray(KEY_STATION_LIST)));
            stationPRArray[i] = stat;
        }
        return true;
    }

    public StationPerRatioStat[] getStationPRArray() {
        return stationPRArray;
    }

    @Override
    public String toString() {
        return "StationPerRatioStatList [stationPRArray=" + Arrays.toString(stationPRArray) + "]";
    }
}
