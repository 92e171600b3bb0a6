// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// the navigation engine, reduced to what the app drives. It computes no roads: an independent
// route is the straight path start, way points, end. Position fixes come from the device's GPS
// provider (as the device gives them) once location permission is granted; a fix near the end of
// the route being navigated reports arrival. All callbacks arrive on the main looper.
package com.amap.api.navi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {

    // A fix this close (metres) to the route's last coordinate counts as arrival.
    private static final float ARRIVE_DISTANCE = 30f;

    private static final long GPS_INTERVAL = 1000L;

    private static AMapNavi sInstance;

    private final Context mContext;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final List<AMapNaviListener> mListeners = new CopyOnWriteArrayList<AMapNaviListener>();

    private final List<ParallelRoadListener> mParallelRoadListeners = new ArrayList<ParallelRoadListener>();

    private boolean mUseInnerVoice;

    private int mEmulatorNaviSpeed;

    private int mNaviType;

    private AMapNaviPath mNaviPath;

    private boolean mNavigating;

    private boolean mGpsStarted;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    private AMapNavi(Context context) {
        mContext = context;
    }

    /** One engine per application. */
    public static synchronized AMapNavi getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new AMapNavi(app);
        }
        return sInstance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        mListeners.add(listener);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
        startGps();
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        mParallelRoadListeners.add(listener);
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callBackText) {
        mUseInnerVoice = useInnerVoice;
    }

    public void setEmulatorNaviSpeed(int speed) {
        mEmulatorNaviSpeed = speed;
    }

    /**
     * Reports, on the main looper, one path from start through the way points to end, or a failure
     * when a point has no coordinate. Returns whether the request was taken.
     */
    public boolean independentCalculateRoute(NaviPoi start, NaviPoi end, List<NaviPoi> wayPoints,
            int strategy, int transportType, final AMapNaviIndependentRouteListener listener) {
        List<NaviPoi> stops = new ArrayList<NaviPoi>();
        stops.add(start);
        if (wayPoints != null) {
            stops.addAll(wayPoints);
        }
        stops.add(end);
        final List<NaviLatLng> coords = new ArrayList<NaviLatLng>();
        for (NaviPoi poi : stops) {
            LatLng latLng = poi == null ? null : poi.getCoordinate();
            if (latLng == null) {
                coords.clear();
                break;
            }
            coords.add(new NaviLatLng(latLng.latitude, latLng.longitude));
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (coords.isEmpty()) {
                    listener.onIndependentCalculateFail(new AMapCalcRouteResult());
                } else {
                    listener.onIndependentCalculateSuccess(new AMapNaviPathGroup(
                            Collections.singletonList(new AMapNaviPath(coords))));
                }
            }
        });
        return true;
    }

    /** Navigates the group's selected path; false for an empty group. */
    public boolean startNaviWithPath(int naviType, AMapNaviPathGroup pathGroup) {
        if (pathGroup == null || pathGroup.getPathCount() == 0) {
            return false;
        }
        mNaviPath = pathGroup.getSelectedPath();
        return startNavi(naviType);
    }

    /** Navigates the last path given; false when there is none. */
    public boolean startNavi(final int naviType) {
        if (mNaviPath == null) {
            return false;
        }
        mNaviType = naviType;
        mNavigating = true;
        for (final AMapNaviListener listener : mListeners) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartNavi(naviType);
                }
            });
        }
        return true;
    }

    public void stopNavi() {
        mNavigating = false;
    }

    /** Stops navigation and GPS, drops every listener; the next getInstance makes a new engine. */
    public void destroy() {
        stopNavi();
        if (mGpsStarted) {
            locationManager().removeUpdates(mLocationListener);
            mGpsStarted = false;
        }
        mListeners.clear();
        mParallelRoadListeners.clear();
        mMainHandler.removeCallbacksAndMessages(null);
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /** Starts GPS fixes once the app holds the location permission (asked again on view resume). */
    void startGps() {
        if (mGpsStarted || mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = locationManager();
        if (locationManager == null || locationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_INTERVAL, 0f,
                mLocationListener, Looper.getMainLooper());
        mGpsStarted = true;
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private void onFix(Location location) {
        AMapNaviLocation naviLocation = new AMapNaviLocation(
                new NaviLatLng(location.getLatitude(), location.getLongitude()));
        for (AMapNaviListener listener : mListeners) {
            listener.onLocationChange(naviLocation);
        }
        if (!mNavigating || mNaviPath.getCoordList().isEmpty()) {
            return;
        }
        List<NaviLatLng> coords = mNaviPath.getCoordList();
        NaviLatLng last = coords.get(coords.size() - 1);
        float[] distance = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                last.getLatitude(), last.getLongitude(), distance);
        if (distance[0] <= ARRIVE_DISTANCE) {
            mNavigating = false;
            for (AMapNaviListener listener : mListeners) {
                listener.onArriveDestination();
            }
        }
    }
}
