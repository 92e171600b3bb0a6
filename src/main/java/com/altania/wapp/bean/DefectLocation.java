/*
 * Read-only latitude and longitude of one defect-task place; without setters or a constructor,
 * only reflection or deserialization fills them.
 */
package com.altania.wapp.bean;

import java.io.Serializable;

/**
 * One place of a defect task.
 */
public class DefectLocation implements Serializable
{
    private double latitude;

    private double longitude;

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}
