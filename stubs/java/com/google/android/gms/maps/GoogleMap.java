/*
 * Plain stand-in for the Google Maps GoogleMap, written from the calls com.altania.wapp makes; not
 * the library's own code. Keeps the markers, the camera, the gesture settings and the listeners
 * the app gives it. Camera changes take effect at once; the camera-change listener and an
 * animation's callback are told afterwards on the main thread, as the map does once it has
 * moved. Taps on its view reach the marker, info-window and map-click listeners.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** True when the click is handled; false lets the map show the info window and centre. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private final Marker.Owner mOwner = new MarkerOwner();
    private MapCanvas mView;
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private Marker mInfoWindowMarker;
    private CancelableCallback mPendingCallback;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;

    GoogleMap(MapCanvas view) {
        attach(view);
    }

    void attach(MapCanvas view) {
        mView = view;
        view.setMap(this);
    }

    /**
     * This stub carries on when called from any thread, whereas the Maps SDK requires GoogleMap
     * calls on the main thread.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mOwner, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mInfoWindowMarker = null;
        mView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    /** A new camera change cancels the callback of one that has not finished yet. */
    private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
        CancelableCallback pending = mPendingCallback;
        // Each change replaces the pending callback, moveCamera included. It posts onFinish only
        // if no later change has replaced it by the time the posted runnable runs.
        mPendingCallback = callback;
        if (pending != null) {
            pending.onCancel();
        }
        // Before layout the view reports 0×0. A bounds update then only recentres and keeps the
        // zoom, whereas the Maps SDK throws for newLatLngBounds(bounds, padding) before the map
        // has a size.
        mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight(), density());
        mView.invalidate();
        final CameraPosition position = mCamera;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(position);
                }
                if (callback != null && mPendingCallback == callback) {
                    mPendingCallback = null;
                    callback.onFinish();
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight(), density());
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    List<Marker> markers() {
        return mMarkers;
    }

    Marker infoWindowMarker() {
        return mInfoWindowMarker;
    }

    private float density() {
        return mView.getResources().getDisplayMetrics().density;
    }

    /** A tap on the view: the open info window first, then the topmost marker, else the map. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        if (mInfoWindowMarker != null
                && mView.infoWindowRect(mInfoWindowMarker, projection).contains(x, y)) {
            if (mOnInfoWindowClickListener != null) {
                mOnInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
            }
            return;
        }
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            if (mView.markerRect(marker, projection).contains(x, y)) {
                if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        mInfoWindowMarker = null;
        mView.invalidate();
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    private final class MarkerOwner implements Marker.Owner {
        @Override
        public void remove(Marker marker) {
            mMarkers.remove(marker);
            if (mInfoWindowMarker == marker) {
                mInfoWindowMarker = null;
            }
            mView.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (mMarkers.contains(marker)) {
                mInfoWindowMarker = marker;
                mView.invalidate();
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return mInfoWindowMarker == marker;
        }

        @Override
        public void refresh() {
            mView.invalidate();
        }
    }
}
