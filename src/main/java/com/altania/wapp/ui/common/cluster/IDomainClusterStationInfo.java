package com.altania.wapp.ui.common.cluster;

/**
 * A map station that may also stand for a domain: domain type "1" is a domain drawn as circles
 * sized by its installed capacity, "2" a single station.
 */
public interface IDomainClusterStationInfo extends IClusterStationInfo
{
    String getDomainType();

    double getInstall();

    double getRadius();
}
