/*
 * Parses the marquee reply into DomainTurn and StationTurn arrays, one entry per element of
 * domainlist and stationlist, in reply order. Both entry types extend Turn, whose readPower fills
 * capacity, day power and curve value before each loop adds names, ids and, for stations, the
 * weather readings. parseJson returns false right after a failed envelope check, leaving both
 * arrays as they were. fillEmptyData is the other way to set the arrays, to zero-length ones, and
 * callers read them through the two getters.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大屏轮播：the domains and stations the marquee cycles through, read from "data":<br>
 * {"data":{"domainlist":[{"domainId":String, "domainName":String, "installedCapacity":double,
 * "dayPower":double, "dayPowerCurve":double}],
 * "stationlist":[{"stationId":String, "stationName":String, "installedCapacity":double,
 * "dayPower":double, "dayPowerCurve":double, "temperature":double, "radiation":double,
 * "high":double, "low":double, "weather":String}]}}
 */
public class BigScreenPlayTurn extends UniformRetMsg {
    /**
     * Turn.readPower and the station loop both use these constants, so a key renamed here changes
     * every entry type that reads it.
     */
    public static final String KEY_DOMAIN_LIST = "domainlist";
    public static final String KEY_STATION_LIST = "stationlist";
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_STATION_ID = "stationId";
    public static final String KEY_STATION_NAME = "stationName";
    public static final String KEY_INSTALLED_CAPACITY = "installedCapacity";
    public static final String KEY_DAY_POWER = "dayPower";
    public static final String KEY_DAY_POWER_CURVE = "dayPowerCurve";
    public static final String KEY_TEMPERATURE = "temperature";
    public static final String KEY_RADIATION = "radiation";
    public static final String KEY_HIGH = "high";
    public static final String KEY_LOW = "low";
    public static final String KEY_WEATHER = "weather";

    /**
     * Null until parseJson succeeds or fillEmptyData runs; after either of these, both fields are
     * non-null arrays.
     */
    private DomainTurn[] domainTurns;
    private StationTurn[] stationTurns;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // A missing or non-object "data" makes org.json throw out of parseJson instead of
        // returning false.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        JSONArray domains = reader.getJSONArray(KEY_DOMAIN_LIST);
        // Sized before the loop, so an empty domainlist gives a zero-length array and slot i holds
        // the i-th element of the reply.
        domainTurns = new DomainTurn[domains.length()];
        for (int i = 0; i < domains.length(); i++) {
            JSONReader itemReader = new JSONReader(domains.getJSONObject(i));
            DomainTurn turn = new DomainTurn();
            turn.readPower(itemReader);
            turn.domainId = itemReader.getString(KEY_DOMAIN_ID);
            turn.domainName = itemReader.getString(KEY_DOMAIN_NAME);
            domainTurns[i] = turn;
        }
        JSONArray stations = reader.getJSONArray(KEY_STATION_LIST);
        stationTurns = new StationTurn[stations.length()];
        for (int i = 0; i < stations.length(); i++) {
            JSONReader itemReader = new JSONReader(stations.getJSONObject(i));
            StationTurn turn = new StationTurn();
            turn.readPower(itemReader);
            turn.stationId = itemReader.getString(KEY_STATION_ID);
            turn.stationName = itemReader.getString(KEY_STATION_NAME);
            // Temperature, radiation, high and low are read as doubles and weather as a string;
            // only StationTurn carries these.
            turn.temperature = itemReader.getDouble(KEY_TEMPERATURE);
            turn.radiation = itemReader.getDouble(KEY_RADIATION);
            turn.high = itemReader.getDouble(KEY_HIGH);
            turn.low = itemReader.getDouble(KEY_LOW);
            turn.weather = itemReader.getString(KEY_WEATHER);
            stationTurns[i] = turn;
        }
        return true;
    }

    /**
     * Empty lists for a failed or empty reply, so the marquee shows nothing rather than old lines.
     */
    public void fillEmptyData() {
        // Replaces both arrays with new zero-length ones, so a loop over either getter runs no
        // iterations instead of meeting null.
        domainTurns = new DomainTurn[0];
        stationTurns = new StationTurn[0];
    }

    public DomainTurn[] getDomainTurns() {
        return domainTurns;
    }

    public StationTurn[] getStationTurns() {
        return stationTurns;
    }

    @Override
    public String toString() {
        return "BigScreenPlayTurn [domainTurns=" + Arrays.toString(domainTurns) + ", stationTurns="
                + Arrays.toString(stationTurns) + "]";
    }

    /**
     * Values every marquee line has: capacity, today's energy and today's load.
     */
    public static class Turn {
        private double installedCapacity;
        private double dayPower;
        private double dayPowerCurve;

        /**
         * Package-private and called by parseJson before the subclass fields are set; the order
         * does not matter because its keys do not overlap theirs.
         */
        void readPower(JSONReader reader) throws Exception {
            installedCapacity = reader.getDouble(KEY_INSTALLED_CAPACITY);
            dayPower = reader.getDouble(KEY_DAY_POWER);
            dayPowerCurve = reader.getDouble(KEY_DAY_POWER_CURVE);
        }

        public double getInstalledCapacity() {
            return installedCapacity;
        }

        public double getDayPower() {
            return dayPower;
        }

        public double getDayPowerCurve() {
            return dayPowerCurve;
        }
    }

    /**
     * 区域轮播
     */
    public static class DomainTurn extends Turn {
        private String domainId;
        private String domainName;

        public String getDomainId() {
            return domainId;
        }

        public String getDomainName() {
            return domainName;
        }

        /**
         * Prints only the id and name; the power values inherited from Turn are left out.
         */
        @Override
        public String toString() {
            return "DomainTurn [domainId=" + domainId + ", domainName=" + domainName + "]";
        }
    }

    /**
     * 电站轮播，with the station's weather
     */
    public static class StationTurn extends Turn {
        private String stationId;
        private String stationName;
        private double temperature;
        private double radiation;
        private double high;
        private double low;
        private String weather;

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public double getTemperature() {
            return temperature;
        }

        public double getRadiation() {
            return radiation;
        }

        public double getHigh() {
            return high;
        }

        public double getLow() {
            return low;
        }

        public String getWeather() {
            return weather;
        }

        /**
         * Leaves out the power and weather values, so a printed StationTurn shows only its id and
         * name.
         */
        @Override
        public String toString() {
            return "StationTurn [stationId=" + stationId + ", stationName=" + stationName + "]";
        }
    }
}
