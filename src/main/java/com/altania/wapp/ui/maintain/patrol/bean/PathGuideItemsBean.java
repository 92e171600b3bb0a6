package com.altania.wapp.ui.maintain.patrol.bean;

/**
 * One guide item of a GIS route: the box it covers (x = longitude, y = latitude).
 */
public class PathGuideItemsBean
{
    private Bounds bounds;

    public Bounds getBounds()
    {
        return bounds;
    }

    public static class Bounds
    {
        private LeftBottom leftBottom;

        private RightTop rightTop;

        public LeftBottom getLeftBottom()
        {
            return leftBottom;
        }

        public RightTop getRightTop()
        {
            return rightTop;
        }

        public static class LeftBottom extends GisPoint
        {
        }

        public static class RightTop extends GisPoint
        {
        }
    }
}
