package com.altania.wapp.ui.maintain.patrol.bean;

import java.util.ArrayList;

/**
 * One feature of a GIS area query: its polygon as points (x = longitude, y = latitude).
 */
public class AreaDateBeanResult
{
    private GeometryAreaDate geometry;

    public GeometryAreaDate getGeometry()
    {
        return geometry;
    }

    public static class GeometryAreaDate
    {
        private ArrayList<PointBean> points;

        public ArrayList<PointBean> getPoints()
        {
            return points;
        }
    }

    public static class PointBean extends GisPoint
    {
    }
}
