/*
 * Turns the day-power reply into an array of StationDayPower rows. After the base class reads the
 * envelope, parseJson opens the nested "data" object and walks its "list" array in server order,
 * filling one row per entry. getStationDayPowers returns that array, which stays null until a
 * parse gets past the envelope.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电站列表日发电量：<br>
 * {"data":{"list":[{"stationId":String, "stationName":String, "productPower":double,
 * "isCanClick":int}]}}<br>
 * isCanClick 1 marks a sub-domain the screen can drill into; rows with it are not stations.
 */
public class StationDayPowerList extends UniformRetMsg {
    public static final String KEY_LIST = "list";
    public static final String KEY_STATION_ID = "stationId";
    public static final String KEY_STATION_NAME = "stationName";
    public static final String KEY_PRODUCT_POWER = "productPower";
    public static final String KEY_IS_CAN_CLICK = "isCanClick";

    private StationDayPower[] stationDayPowers;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // The base parse returns false only for a null object; the previously parsed array then
        // stays in place.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // org.json's getJSONObject throws when "data" is missing or is not an object, and the
        // exception propagates out of parseJson.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        JSONArray array = reader.getJSONArray(KEY_LIST);
        // The array is replaced before the loop, so an entry that fails to parse leaves the slots
        // from that entry on null.
        stationDayPowers = new StationDayPower[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONReader itemReader = new JSONReader(array.getJSONObject(i));
            StationDayPower item = new StationDayPower();
            item.setStationId(itemReader.getString(KEY_STATION_ID));
            item.setStationName(itemReader.getString(KEY_STATION_NAME));
            item.setmProductPower(itemReader.getDouble(KEY_PRODUCT_POWER));
            item.setIsCanClick(itemReader.getInt(KEY_IS_CAN_CLICK));
            // Only isCanClick exactly 1 marks a domain row; 0, 2 or any other value gives a
            // station row.
            item.setIsStation(item.getIsCanClick() != 1);
            stationDayPowers[i] = item;
        }
        return true;
    }

    public StationDayPower[] getStationDayPowers() {
        return stationDayPowers;
    }

    @Override
    public String toString() {
        return "StationDayPowerList [stationDayPowers=" + Arrays.toString(stationDayPowers) + "]";
    }
}
