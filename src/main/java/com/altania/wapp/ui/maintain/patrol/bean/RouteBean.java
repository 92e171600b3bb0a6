package com.altania.wapp.ui.maintain.patrol.bean;

import java.util.ArrayList;

/**
 * The line of a GIS route as points (x = longitude, y = latitude).
 */
public class RouteBean
{
    private LineBean line;

    public LineBean getLine()
    {
        return line;
    }

    public static class LineBean
    {
        private ArrayList<PointsBean> points;

        public ArrayList<PointsBean> getPoints()
        {
            return points;
        }

        public static class PointsBean extends GisPoint
        {
        }
    }
}
