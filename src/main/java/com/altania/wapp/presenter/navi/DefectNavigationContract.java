/*
 * Pairs a navigation presenter with its view for route finding, area relation queries, device
 * table lookups and GIS service lookups. It also holds the map-server URL templates these requests
 * use, and results return through the view's four callbacks.
 */
package com.altania.wapp.presenter.navi;

import com.altania.wapp.bean.DefectDeviceLatLngInfo;
import com.altania.wapp.presenter.BasePresenter;
import com.altania.wapp.presenter.BaseView;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaBean;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaDateBean;
import com.altania.wapp.ui.maintain.patrol.bean.NavNetworkBean;

import java.util.Map;

public interface DefectNavigationContract {

    /**
     * A complete address formatted with String.format: placeholders 1 and 2 are the start node's x
     * and y, and 3 and 4 are the end node's.
     */
    String URL_GET_NAV_NETWORK = "http://10.10.16.145:8090/iserver/services/transportationAnalyst-navigation_v1/rest/networkanalyst/nav_Network@db/path.json?nodes=[{\"x\":%1$s,\"y\":%2$s},{\"x\":%3$s,\"y\":%4$s}]&hasLeastEdgeCount=false&parameter={\"resultSetting\":{\"returnEdgeIDs\":true, \"returnNodeIDs\":true, \"returnPathGuides\":true, \"returnRoutes\":true, \"returnEdgeFeatures\":true, \"returnEdgeGeometry\":true, \"returnNodeFeatures\":true, \"returnNodeGeometry\":true}, \"weightFieldName\":\"SmLength\"}";
    /**
     * Callers put the JSON nodes array between this prefix and URL_GET_NAV_NETWORK_END.
     */
    String URL_GET_NAV_NETWORK_START = "/iserver/services/transportationAnalyst-navigation_v1B009/rest/networkanalyst/nav_Network@db/path.json?nodes=";
    /**
     * Asks for edge and node IDs, features and geometry, routes and path guides, weighting edges
     * by the SmLength field.
     */
    String URL_GET_NAV_NETWORK_END = "&hasLeastEdgeCount=false&parameter={\"resultSetting\":{\"returnEdgeIDs\":true, \"returnNodeIDs\":true, \"returnPathGuides\":true, \"returnRoutes\":true, \"returnEdgeFeatures\":true, \"returnEdgeGeometry\":true, \"returnNodeFeatures\":true, \"returnNodeGeometry\":true}, \"weightFieldName\":\"SmLength\"}";

    String URL_POST_GEORELATION_AREA = "/iserver/services/spatialAnalysis-navigation_v1B009/restjsr/spatialanalyst/datasets/area_cg@db/georelation.json";
    /**
     * Tile template: %1$d, %2$d and %3$d are the zoom level and the tile's x and y, for a 256 by
     * 256 transparent image.
     */
    String URL_STATION_MAP = "/iserver/services/map-navigation_v1B009/rest/maps/navigation/zxyTileImage.png?z=%1$d&x=%2$d&y=%3$d&width=256&height=256&transparent=true";


    abstract class Presenter extends BasePresenter<View> {

        public abstract void getNavNetwork(String url);

        public abstract void getGeorelationArea(String url);

        public abstract void getGeorelationAreaDate(String url);

        public abstract void findDeviceDBTableName(String url, Map<String, Object> params);

        public abstract void findGisServiceName(String url);

    }

    interface View extends BaseView {
        void navNetworkResponse(NavNetworkBean navNetworkBean);

        void georelationAreaResponse(GeorelationAreaBean georelationAreaBean);

        void georelationAreaDateResponse(GeorelationAreaDateBean georelationAreaDateBean);

        void deviceTableResponse(DefectDeviceLatLngInfo bean);
    }

}
