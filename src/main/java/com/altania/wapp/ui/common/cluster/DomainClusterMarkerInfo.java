package com.altania.wapp.ui.common.cluster;

import com.amap.api.maps.model.MarkerOptions;

/**
 * A marker whose station may be a domain (see IDomainClusterStationInfo).
 */
public class DomainClusterMarkerInfo extends ClusterMarkerInfo
{
    public DomainClusterMarkerInfo(MarkerOptions options, IDomainClusterStationInfo info)
    {
        super(options, info);
    }

    @Override
    public IDomainClusterStationInfo getStationInfo()
    {
        return (IDomainClusterStationInfo) super.getStationInfo();
    }
}
