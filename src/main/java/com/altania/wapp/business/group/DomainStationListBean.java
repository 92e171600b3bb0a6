/*
 * Reads one page of the stations under a domain into Station records for a selection list.
 * parseJson checks the envelope through UniformRetMsg, then fills a new list from data.stationList
 * in reply order. Each Station carries the two strings it read plus a chcked flag that only
 * setChcked changes.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区域下电站列表, one page:<br>
 * {"data":{"stationList":[{"stationId":String, "stationName":String}]}}<br>
 * The checked flag is the screen's own selection state; it starts false.
 */
public class DomainStationListBean extends UniformRetMsg {
    public static final String KEY_STATION_LIST = "stationList";

    private List<Station> stationList;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // On false the previous list stays in place, null on a fresh bean.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        JSONArray array = reader.getJSONArray(KEY_STATION_LIST);
        // Rebuilt on each successful parse, which also discards every chcked flag set on the old
        // Station objects.
        stationList = new ArrayList<Station>();
        for (int i = 0; i < array.length(); i++) {
            JSONReader itemReader = new JSONReader(array.getJSONObject(i));
            Station station = new Station();
            station.stationId = itemReader.getString("stationId");
            station.stationName = itemReader.getString("stationName");
            stationList.add(station);
        }
        return true;
    }

    public List<Station> getStationList() {
        return stationList;
    }

    @Override
    public String toString() {
        return "DomainStationListBean [stationList=" + stationList + "]";
    }

    /**
     * 可选电站
     */
    public static class Station {
        private String stationId;
        private String stationName;
        /**
         * Held on the shared Station object, so every holder of this list sees the same selection.
         */
        private boolean chcked;

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public boolean isChcked() {
            return chcked;
        }

        public void setChcked(boolean chcked) {
            this.chcked = chcked;
        }

        /**
         * Includes chcked, so a logged list shows the current selection.
         */
        @Override
        public String toString() {
            return "Station [stationId=" + stationId + ", stationName=" + stationName + ", chcked=" + chcked + "]";
        }
    }
}
