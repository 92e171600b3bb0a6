// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// a start, end or way point given to route calculation.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

public class NaviPoi {

    private final LatLng mCoordinate;

    public NaviPoi(String name, LatLng coordinate, String poiId) {
        mCoordinate = coordinate;
    }

    public LatLng getCoordinate() {
        return mCoordinate;
    }
}
