/*
 * Parses the temperature-band reply into StationTemperature rows in server order. After the base
 * envelope parse, parseJson walks the nested "data" list and reads each entry's stationId,
 * temperature and radiant.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电站列表温度带：<br>
 * {"data":{"list":[{"stationId":String, "temperature":double, "radiant":double}]}}
 */
public class StationTemperatureList extends UniformRetMsg {
    public static final String KEY_LIST = "list";
    public static final String KEY_STATION_ID = "stationId";
    public static final String KEY_TEMPERATURE = "temperature";
    public static final String KEY_RADIANT = "radiant";

    /**
     * Starts as an empty array and is only ever replaced by a new array, so
     * getmStationTemperatures never returns null, even before any parse.
     */
    private StationTemperature[] mStationTemperatures = new StationTemperature[0];

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        JSONArray array = reader.getJSONArray(KEY_LIST);
        // Replaced before the loop, so an entry that throws leaves a full-length array with null
        // slots from that entry on.
        mStationTemperatures = new StationTemperature[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONReader itemReader = new JSONReader(array.getJSONObject(i));
            StationTemperature item = new StationTemperature();
            item.setStationId(itemReader.getString(KEY_STATION_ID));
            item.setTemperature(itemReader.getDouble(KEY_TEMPERATURE));
            item.setRadiant(itemReader.getDouble(KEY_RADIANT));
            mStationTemperatures[i] = item;
        }
        return true;
    }

    public StationTemperature[] getmStationTemperatures() {
        return mStationTemperatures;
    }

    @Override
    public String toString() {
        return "StationTemperatureList [mStationTemperatures=" + Arrays.toString(mStationTemperatures) + "]";
    }
}
