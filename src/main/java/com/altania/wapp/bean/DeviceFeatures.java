package com.altania.wapp.bean;

/**
 * One feature of a GIS feature query: field names and the values at the same positions.
 */
public class DeviceFeatures
{
    private String[] fieldNames;

    private String[] fieldValues;

    public String[] getFieldNames()
    {
        return fieldNames;
    }

    public String[] getFieldValues()
    {
        return fieldValues;
    }
}
