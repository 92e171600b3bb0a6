package com.altania.wapp.business.plant;

/**
 * 光伏柜信息 (phoCabinetInfo/{devId}): update time, "phoCabinetId" and connection state.
 */
public class PlantPhoCabinetInfo extends PlantDeviceInfo {
    public static final String KEY_ID = "phoCabinetId";

    public PlantPhoCabinetInfo() {
        super(KEY_ID);
    }
}
