// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// a position fix reported to the navigation listeners.
package com.amap.api.navi.model;

public class AMapNaviLocation {

    private final NaviLatLng mCoord;

    public AMapNaviLocation(NaviLatLng coord) {
        mCoord = coord;
    }

    public NaviLatLng getCoord() {
        return mCoord;
    }
}
