package com.altania.wapp.ui.common.cluster;

import com.altania.wapp.business.group.StationStateEnum;

/**
 * A station shown as a marker on a map and in the map's station grid.
 */
public interface IClusterStationInfo
{
    String getStationName();

    StationStateEnum getStationState();

    boolean isHouseHold();

    double getCapacity();

    int getStationType();
}
