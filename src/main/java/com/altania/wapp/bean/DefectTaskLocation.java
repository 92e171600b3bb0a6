/*
 * Combines the start point, kept as one text field, with the task's places as DefectLocation
 * objects; since it is Serializable, writing it also needs the List stored in location to be
 * serializable.
 */
package com.altania.wapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Where a defect task starts ("latitude,longitude") and the places it covers.
 */
public class DefectTaskLocation implements Serializable
{
    private String beginPoint;

    private List<DefectLocation> location;

    public String getBeginPoint()
    {
        return beginPoint;
    }

    public void setBeginPoint(String beginPoint)
    {
        this.beginPoint = beginPoint;
    }

    public List<DefectLocation> getLocation()
    {
        return location;
    }

    public void setLocation(List<DefectLocation> location)
    {
        this.location = location;
    }
}
