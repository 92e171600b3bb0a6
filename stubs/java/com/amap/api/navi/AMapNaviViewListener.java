// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// events of the navigation view. The stand-in view sends onNaviViewLoaded; the others are
// declared for the app's implementations.
package com.amap.api.navi;

public interface AMapNaviViewListener {

    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();

    void onMapTypeChanged(int type);

    void onNaviViewShowMode(int mode);
}
