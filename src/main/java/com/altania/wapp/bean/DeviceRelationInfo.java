package com.altania.wapp.bean;

/**
 * A device related to a station; its id is the GIS business code.
 */
public class DeviceRelationInfo
{
    private String id;

    public String getId()
    {
        return id;
    }
}
