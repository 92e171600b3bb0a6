package com.altania.wapp.business.plant;

/**
 * 箱式变压器信息 (boxTransformerInfo/{devId}): update time, "boxTransformerId" and connection state.
 */
public class PlantBoxTransformerInfo extends PlantDeviceInfo {
    public static final String KEY_ID = "boxTransformerId";

    public PlantBoxTransformerInfo() {
        super(KEY_ID);
    }
}
