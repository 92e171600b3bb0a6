package com.altania.wapp.business.plant;

/**
 * 汇流箱（母线箱）信息 (busBoxInfo/{devId}): update time, "busBoxId" and connection state.
 */
public class PlantBusBoxInfo extends PlantDeviceInfo {
    public static final String KEY_ID = "busBoxId";

    public PlantBusBoxInfo() {
        super(KEY_ID);
    }
}
