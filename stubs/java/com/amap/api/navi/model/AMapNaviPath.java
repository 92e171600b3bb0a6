// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// one calculated route, as its list of coordinates.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {

    private final List<NaviLatLng> mCoordList;

    public AMapNaviPath(List<NaviLatLng> coordList) {
        mCoordList = new ArrayList<NaviLatLng>(coordList);
    }

    public List<NaviLatLng> getCoordList() {
        return mCoordList;
    }
}
