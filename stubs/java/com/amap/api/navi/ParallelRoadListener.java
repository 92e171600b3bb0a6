// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// main/side road notices; the stand-in engine sends none.
package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

public interface ParallelRoadListener {

    void notifyParallelRoad(AMapNaviParallelRoadStatus status);
}
