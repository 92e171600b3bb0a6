// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// the outcome of a failed route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
