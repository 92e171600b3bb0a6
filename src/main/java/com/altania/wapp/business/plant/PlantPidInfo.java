package com.altania.wapp.business.plant;

/**
 * PID（防电势诱导衰减装置）信息 (pidInfo/{devId}): update time, "pidId" and connection state.
 */
public class PlantPidInfo extends PlantDeviceInfo {
    public static final String KEY_ID = "pidId";

    public PlantPidInfo() {
        super(KEY_ID);
    }
}
