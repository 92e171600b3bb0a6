/*
 * Parses the station ranking reply into a list of per-station records of equivalent hours, radiant
 * and weather-day counts. parseJson checks the envelope, then rebuilds stationRankingList from
 * data.list in reply order. No sorting happens here, so the order is whatever the server sends.
 * Both classes are Serializable with serialVersionUID 1, so each record travels with the bean.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电站排名 (passed to the ranking fragment as a Serializable argument):<br>
 * {"data":{"list":[{"stationId":String, "stationName":String, "perPowerRatio":double,
 * "radiant":double, "sunny":int, "cloudy":int, "overcast":int, "fog":int, "rain":int,
 * "snow":int}]}}<br>
 * perPowerRatio is the equivalent hours; the weather values count days of each kind.
 */
public class GroupStationRanking extends UniformRetMsg implements Serializable {
    /**
     * Fixed at 1; changing the fields of either class without changing this can break reading of
     * an earlier serialized form.
     */
    private static final long serialVersionUID = 1L;
    public static final String KEY_LIST = "list";

    private List<StationRanking> stationRankingList;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            // On false stationRankingList stays null on a fresh bean.
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        JSONArray array = reader.getJSONArray(KEY_LIST);
        // The runtime type is ArrayList, which is Serializable, so the field survives
        // serialization of the bean.
        stationRankingList = new ArrayList<StationRanking>();
        for (int i = 0; i < array.length(); i++) {
            JSONReader itemReader = new JSONReader(array.getJSONObject(i));
            StationRanking item = new StationRanking();
            item.stationId = itemReader.getString("stationId");
            item.stationName = itemReader.getString("stationName");
            // No totals are checked: the six weather counts are stored as sent and need not add up
            // to any period length.
            item.perPowerRatio = itemReader.getDouble("perPowerRatio");
            item.radiant = itemReader.getDouble("radiant");
            item.sunny = itemReader.getInt("sunny");
            item.cloudy = itemReader.getInt("cloudy");
            item.overcast = itemReader.getInt("overcast");
            item.fog = itemReader.getInt("fog");
            item.rain = itemReader.getInt("rain");
            item.snow = itemReader.getInt("snow");
            stationRankingList.add(item);
        }
        return true;
    }

    public List<StationRanking> getStationRankingList() {
        return stationRankingList;
    }

    /**
     * 一个电站的排名数据
     */
    public static class StationRanking implements Serializable {
        /**
         * Needed separately because the nested class is serialized as part of the outer bean's
         * list.
         */
        private static final long serialVersionUID = 1L;
        private String stationId;
        private String stationName;
        private double perPowerRatio;
        private double radiant;
        private int sunny;
        private int cloudy;
        private int overcast;
        private int fog;
        private int rain;
        private int snow;

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        /**
         * Read as a double from perPowerRatio; ranking by it is left to the caller.
         */
        public double getPerPowerRatio() {
            return perPowerRatio;
        }

        public double getRadiant() {
            return radiant;
        }

        public int getSunny() {
            return sunny;
        }

        public int getCloudy() {
            return cloudy;
        }

        public int getOvercast() {
            return overcast;
        }

        public int getFog() {
            return fog;
        }

        public int getRain() {
            return rain;
        }

        public int getSnow() {
            return snow;
        }
    }
}
