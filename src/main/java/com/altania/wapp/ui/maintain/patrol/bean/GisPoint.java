package com.altania.wapp.ui.maintain.patrol.bean;

/**
 * A point in a GIS answer: x = longitude, y = latitude.
 */
public class GisPoint
{
    private double x;

    private double y;

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }
}
