/*
 * Pairs Google Maps marker options with the station they stand for, the counterpart of
 * ClusterMarkerInfo for the AMap SDK. Both fields are set in the constructor and have no setters.
 */
package com.altania.wapp.ui.common.cluster;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A station's marker on the Google map used outside China.
 */
public class ClusterMarkerInfoForOverSea
{
    private MarkerOptions markerOptions;

    private IClusterStationInfo stationInfo;

    public ClusterMarkerInfoForOverSea(MarkerOptions options, IClusterStationInfo info)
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
