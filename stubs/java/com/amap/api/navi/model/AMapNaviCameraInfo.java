// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// traffic camera data; the stand-in engine reports none.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
