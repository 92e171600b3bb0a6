package com.altania.wapp.ui.common.cluster;

/**
 * A cluster entry that is a station or a domain (getDomainType), with its installed capacity and
 * the radius of its electric fence.
 */
public interface IDomainClusterStationInfo extends IClusterStationInfo {
    String getDomainType();

    double getInstall();

    double getRadius();
}
