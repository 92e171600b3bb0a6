// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// the navigation view: a FrameLayout around a real 3dmap MapView, whose AMap it hands out and
// whose lifecycle it forwards. On resume it lets the engine start GPS once permission is granted.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public class AMapNaviView extends FrameLayout {

    private final MapView mMapView;

    private AMapNaviViewListener mAMapNaviViewListener;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMapView = new MapView(context);
        addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return mMapView.getMap();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        mAMapNaviViewListener = listener;
    }

    /** Creates the map and reports onNaviViewLoaded on the next main-looper turn. */
    public void onCreate(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        post(new Runnable() {
            @Override
            public void run() {
                if (mAMapNaviViewListener != null) {
                    mAMapNaviViewListener.onNaviViewLoaded();
                }
            }
        });
    }

    public void onResume() {
        mMapView.onResume();
        AMapNavi.getInstance(getContext()).startGps();
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onDestroy() {
        mMapView.onDestroy();
    }
}
