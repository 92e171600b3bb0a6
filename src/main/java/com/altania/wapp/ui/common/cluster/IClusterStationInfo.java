package com.altania.wapp.ui.common.cluster;

import com.altania.wapp.business.group.StationStateEnum;

/**
 * A station as the map clusters and station grids show it: name, state, capacity, type and whether
 * it is a household station. Implemented by the station beans of business.plant, business.patrol
 * and, through IDomainClusterStationInfo, business.group/household/operation.
 */
public interface IClusterStationInfo {
    StationStateEnum getStationState();

    String getStationName();

    boolean isHouseHold();

    double getCapacity();

    int getStationType();
}
