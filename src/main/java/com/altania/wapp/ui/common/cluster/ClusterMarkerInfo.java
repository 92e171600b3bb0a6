package com.altania.wapp.ui.common.cluster;

import com.amap.api.maps.model.MarkerOptions;

/**
 * A station's marker on the AMap map: the marker options and the station they stand for.
 */
public class ClusterMarkerInfo
{
    private MarkerOptions markerOptions;

    private IClusterStationInfo stationInfo;

    public ClusterMarkerInfo(MarkerOptions options, IClusterStationInfo info)
    {
        this.markerOptions = options;
        this.stationInfo = info;
    }

    public MarkerOptions getMarkerOptions()
    {
        return markerOptions;
    }

    public IClusterStationInfo getStationInfo()
    {
        return stationInfo;
    }
}
