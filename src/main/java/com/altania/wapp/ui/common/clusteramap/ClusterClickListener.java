package com.altania.wapp.ui.common.clusteramap;

import com.amap.api.maps.model.Marker;
import com.altania.wapp.ui.common.cluster.DomainClusterMarkerInfo;

import java.util.List;

/**
 * Click on a marker of a ClusterOverlay: the marker and the stations it gathers.
 */
public interface ClusterClickListener
{
    void onClusterClick(Marker marker, List<DomainClusterMarkerInfo> clusterItems);
}
