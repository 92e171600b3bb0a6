/*
 * Parses the fulfilment-ratio reply into StationPowerFulFillRatio rows kept in server order.
 * parseJson lets the base class read the envelope first. It then reads the nested "data" list and
 * copies each entry's scalar fields, its planPower and productPower arrays, and isCanClick into a
 * new row, deriving isStation from isCanClick. getStationPFArray returns null until a parse gets
 * past the envelope.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发电完成率与排名，区域下所有电站：<br>
 * {"data":{"list":[{"stationId":String, "stationName":String, "stationType":int,
 * "fulfilmentRatio":double, "planPower":[double], "productPower":[double], "isCanClick":int}]}}<br>
 * isCanClick 1 marks a sub-domain; the other rows are stations.
 */
public class StationPowerFulFillRatioList extends UniformRetMsg {
    public static final String KEY_LIST = "list";
    public static final String KEY_STATION_ID = "stationId";
    public static final String KEY_STATION_NAME = "stationName";
    public static final String KEY_STATION_TYPE = "stationType";
    public static final String KEY_FULFILMENT_RATIO = "fulfilmentRatio";
    public static final String KEY_PLAN_POWER = "planPower";
    public static final String KEY_PRODUCT_POWER = "productPower";
    public static final String KEY_IS_CAN_CLICK = "isCanClick";

    private StationPowerFulFillRatio[] stationPFArray;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // False only when the base class gets a null object; the previous rows then stay.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        JSONArray array = reader.getJSONArray(KEY_LIST);
        // Replaced before the loop, so an entry that throws leaves the slots from that entry on
        // null.
        stationPFArray = new StationPowerFulFillRatio[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONReader itemReader = new JSONReader(array.getJSONObject(i));
            StationPowerFulFillRatio item = new StationPowerFulFillRatio();
            item.setStationId(itemReader.getString(KEY_STATION_ID));
            item.setStationName(itemReader.getString(KEY_STATION_NAME));
            item.setStationType(itemReader.getInt(KEY_STATION_TYPE));
            item.setFulfilmentRatio(itemReader.getDouble(KEY_FULFILMENT_RATIO));
            // The two arrays come from separate keys and are stored independently; nothing here
            // makes their lengths equal.
            item.setPlanPowerArray(itemReader.getDoubleValues(KEY_PLAN_POWER));
            item.setProductPowerArray(itemReader.getDoubleValues(KEY_PRODUCT_POWER));
            item.setIsCanClick(itemReader.getInt(KEY_IS_CAN_CLICK));
            // isCanClick 1 gives a domain row with isStation false; 0 or any other value gives a
            // station row.
            item.setIsStation(item.getIsCanClick() != 1);
            stationPFArray[i] = item;
        }
        return true;
    }

    public StationPowerFulFillRatio[] getStationPFArray() {
        return stationPFArray;
    }

    @Override
    public String toString() {
        return "StationPowerFulFillRatioList [stationPFArray=" + Arrays.toString(stationPFArray) + "]";
    }
}
