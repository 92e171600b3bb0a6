package com.altania.wapp.bean;

/**
 * A node of a GIS route request, sent as {"x": longitude, "y": latitude}.
 */
public class Point
{
    private String x;

    private String y;

    public Point(String x, String y)
    {
        this.x = x;
        this.y = y;
    }
}
