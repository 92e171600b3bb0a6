/*
 * Turns one page of the grid-connection schedule reply into a list of per-station progress
 * records. parseJson first lets UniformRetMsg check the envelope and stops with false if it
 * refuses, leaving the list as it was. Otherwise it builds a fresh list from data.stationList in
 * reply order, and getStationList hands out that same list object.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 并网计划, one page of stations:<br>
 * {"data":{"stationList":[{"stationName":String, "totalCapacity":double, "effectiveCapacity":double,
 * "connectionRate":double, "connectionDate":long, "allConnectionDate":long}]}}<br>
 * Dates are milliseconds; capacities and rate read as Double.MIN_VALUE when missing.
 */
public class ConnectedScheduleBean extends UniformRetMsg {
    public static final String KEY_STATION_LIST = "stationList";

    private List<StationList> stationList;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // Checked first so that a refused reply never reaches data; on false, stationList keeps
        // its previous value, which is null before any successful parse.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // org.json's getJSONObject throws when data is absent or not an object, so a reply that
        // passes the envelope check but carries no data ends in an exception rather than in false.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        JSONArray array = reader.getJSONArray(KEY_STATION_LIST);
        // A new list on each call, so parsing the same bean twice replaces the earlier stations
        // instead of appending to them.
        stationList = new ArrayList<StationList>();
        for (int i = 0; i < array.length(); i++) {
            // Each array element must itself be an object; array.getJSONObject throws on any other
            // kind of element.
            JSONReader itemReader = new JSONReader(array.getJSONObject(i));
            StationList item = new StationList();
            item.stationName = itemReader.getString("stationName");
            item.totalCapacity = itemReader.getDouble("totalCapacity");
            item.effectiveCapacity = itemReader.getDouble("effectiveCapacity");
            item.connectionRate = itemReader.getDouble("connectionRate");
            item.connectionDate = itemReader.getLong("connectionDate");
            item.allConnectionDate = itemReader.getLong("allConnectionDate");
            stationList.add(item);
        }
        return true;
    }

    public List<StationList> getStationList() {
        return stationList;
    }

    @Override
    public String toString() {
        return "ConnectedScheduleBean [stationList=" + stationList + "]";
    }

    /**
     * 一个电站的并网进度
     */
    public static class StationList {
        private String stationName;
        private double totalCapacity;
        private double effectiveCapacity;
        private double connectionRate;
        private long connectionDate;
        private long allConnectionDate;

        public String getStationName() {
            return stationName;
        }

        public double getTotalCapacity() {
            return totalCapacity;
        }

        public double getEffectiveCapacity() {
            return effectiveCapacity;
        }

        public double getConnectionRate() {
            return connectionRate;
        }

        public long getConnectionDate() {
            return connectionDate;
        }

        public long getAllConnectionDate() {
            return allConnectionDate;
        }

        /**
         * Prints only the name and the rate, so capacities and dates never appear in these log
         * strings.
         */
        @Override
        public String toString() {
            return "StationList [stationName=" + stationName + ", connectionRate=" + connectionRate + "]";
        }
    }
}
