package com.altania.wapp.business.plant;

/**
 * 升压变压器信息 (boostTransformerInfo/{devId}): update time, "boostTransformerId" and connection state.
 */
public class PlantBoostTransformerInfo extends PlantDeviceInfo {
    public static final String KEY_ID = "boostTransformerId";

    public PlantBoostTransformerInfo() {
        super(KEY_ID);
    }
}
