package com.altania.wapp.ui.maintain.patrol.bean;

import java.util.ArrayList;

/**
 * One path of a GIS route answer: its guide items and its route line.
 */
public class PathBeanNav
{
    private ArrayList<PathGuideItemsBean> pathGuideItems;

    private RouteBean route;

    public ArrayList<PathGuideItemsBean> getPathGuideItems()
    {
        return pathGuideItems;
    }

    public RouteBean getRoute()
    {
        return route;
    }
}
