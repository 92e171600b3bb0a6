/*
 * Parses the flat performance-ratio ranking reply into StationPowerProductPerRatio rows. parseJson
 * reads the envelope through the base class, then passes the nested "data" list to readStations.
 * readStations builds one row per entry with its id, name, ratio, capacities, power, radiation
 * intensity and environment-instrument flags. It is static and package-visible, so
 * StationPerRatioStatList parses each year's stationList with the same keys.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发电量与排名信息，区域下所有电站, in server order:<br>
 * {"data":{"list":[{"stationId":String, "stationName":String, "performanceRatio":double,
 * "installedCapacity":double, "onlineCapacity":double, "productPower":double,
 * "radiationIntensity":double, "haveEnvironmentalInstrument":int (1 = has one),
 * "isShowNoEnvironmental":String ("true" = mark stations without one)}]}}
 */
public class StationPowerProductPerRatioList extends UniformRetMsg {
    /**
     * These keys are shared by parseJson and readStations, and through readStations by the yearly
     * reply.
     */
    public static final String KEY_LIST = "list";
    public static final String KEY_STATION_ID = "stationId";
    public static final String KEY_STATION_NAME = "stationName";
    public static final String KEY_PERFORMANCE_RATIO = "performanceRatio";
    public static final String KEY_INSTALLED_CAPACITY = "installedCapacity";
    public static final String KEY_ONLINE_CAPACITY = "onlineCapacity";
    public static final String KEY_PRODUCT_POWER = "productPower";
    public static final String KEY_RADIATION_INTENSITY = "radiationIntensity";
    public static final String KEY_HAVE_ENVIRONMENTAL = "haveEnvironmentalInstrument";
    public static final String KEY_SHOW_NO_ENVIRONMENTAL = "isShowNoEnvironmental";

    /**
     * Null until parseJson passes the envelope or generatorEmptyData runs.
     */
    private StationPowerProductPerRatio[] stationPRArray;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        stationPRArray = readStations(reader.getJSONArray(KEY_LIST));
        return true;
    }

    /**
     * Reads one station PR row per array entry. A null isShowNoEnvironmental keeps the bean's ""
     * default.
     */
    static StationPowerProductPerRatio[] readStations(JSONArray array) throws Exception {
        // One slot per entry, in array order. An empty array gives an empty result; if any entry
        // throws, the exception propagates and no result is returned.
        StationPowerProductPerRatio[] result = new StationPowerProductPerRatio[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONReader itemReader = new JSONReader(array.getJSONObject(i));
            StationPowerProductPerRatio item = new StationPowerProductPerRatio();
            item.setStationId(itemReader.getString(KEY_STATION_ID));
            item.setStationName(itemReader.getString(KEY_STATION_NAME));
            item.setPerformanceRatio(itemReader.getDouble(KEY_PERFORMANCE_RATIO));
            item.setInstalledCapacity(itemReader.getDouble(KEY_INSTALLED_CAPACITY));
            item.setOnlineCapacity(itemReader.getDouble(KEY_ONLINE_CAPACITY));
            item.setProductPower(itemReader.getDouble(KEY_PRODUCT_POWER));
            item.setRadiationIntensity(itemReader.getDouble(KEY_RADIATION_INTENSITY));
            item.setHaveEnvironmentalInstrument(itemReader.getInt(KEY_HAVE_ENVIRONMENTAL));
            // Only a non-null value replaces the bean's own value, and any string, "true" or
            // otherwise, is stored exactly as sent.
            String showNoEnvironmental = itemReader.getString(KEY_SHOW_NO_ENVIRONMENTAL);
            if (showNoEnvironmental != null) {
                item.setIsShowNoEnvironmental(showNoEnvironmental);
            }
            result[i] = item;
        }
        return result;
    }

    /**
     * Empty list for a failed reply, so the screens can still take its length.
     */
    public void generatorEmptyData() {
        // Replaces any parsed rows with a zero-length array, so getStationPRArray is non-null
        // after this call.
        stationPRArray = new StationPowerProductPerRatio[0];
    }

    /**
     * Returns the array itself, so callers share it with this object.
     */
    public StationPowerProductPerRatio[] getStationPRArray() {
        return stationPRArray;
    }

    @Override
    public String toString() {
        return "StationPowerProductPerRatioList [stationPRArray=" + Arrays.toString(stationPRArray) + "]";
    }
}
