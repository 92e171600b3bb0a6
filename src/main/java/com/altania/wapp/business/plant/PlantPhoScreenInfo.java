package com.altania.wapp.business.plant;

/**
 * 光功率预测屏信息 (phoScreenInfo/{devId}): update time, "phoScreenId" and connection state.
 */
public class PlantPhoScreenInfo extends PlantDeviceInfo {
    public static final String KEY_ID = "phoScreenId";

    public PlantPhoScreenInfo() {
        super(KEY_ID);
    }
}
