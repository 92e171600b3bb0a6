/*
 * Pairs the map marker options for one station with its station record, so clustering code can
 * read both the marker's position and icon and the station it stands for.
 */
package com.altania.wapp.ui.operate.center;

import com.amap.api.maps.model.MarkerOptions;
import com.altania.wapp.business.operation.StationInfoList.StationBean;

/**
 * 厂站集中运营平台地图坐标点
 */

public class CenterMarkerInfo {
    private MarkerOptions markerOptions;

    private StationBean stationInfo;

    public CenterMarkerInfo(MarkerOptions options, StationBean info) {
        this.markerOptions = options;
        this.stationInfo = info;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    public StationBean getStationInfo() {
        return stationInfo;
    }
}
