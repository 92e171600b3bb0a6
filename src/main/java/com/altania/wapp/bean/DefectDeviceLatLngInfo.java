package com.altania.wapp.bean;

import java.util.List;

/**
 * Result of a GIS feature query (device positions or device tables).
 */
public class DefectDeviceLatLngInfo
{
    private List<DeviceFeatures> features;

    public List<DeviceFeatures> getFeatures()
    {
        return features;
    }
}
