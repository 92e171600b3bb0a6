/*
 * Shows the current domain's children as clustered markers on an AMap view and passes taps on
 * single markers to the hosting screen. onCreateView creates the map view, and setUpMapIfNeeded
 * fetches the AMap object lazily from onViewCreated or onResume. Any list passed to setData before
 * that point is kept in mStationInfoList and drawn during set-up. addMarkersToMap rebuilds the
 * markers and the ClusterOverlay from the stored list and grid size, so setData and setGridSize
 * may arrive in either order. onDestroyView tears down both the overlay and the map, so the next
 * view builds them again.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.business.group.BigScreenLevelInfo;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.cluster.DomainClusterMarkerInfo;
import com.altania.wapp.ui.common.clusteramap.ClusterClickListener;
import com.altania.wapp.ui.common.clusteramap.ClusterOverlay;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 高德地图：协鑫集团首页的区域/电站分布，按区域聚合显示（跟 jingyuntong 的 AMapFragment 一样用 ClusterOverlay）。
 * The host (MainTabLayoutActivity's home fragment, OperateOverViewActivity or
 * OperateOverViewActivityNew) hands the children of the current domain in through setData and
 * sets the cluster grid (50 at the last level, 0 above it) through setGridSize.
 */
public class AMapFragment extends Fragment implements AMap.OnMapLoadedListener,
        AMap.OnMapClickListener, ClusterClickListener {
    private static final String TAG = "AMapFragment";
    /**
     * Where the map starts (and goes back to in setAmapFirstPosition): fully zoomed out over this point.
     */
    private static final LatLng FIRST_POSITION = new LatLng(38.560702, 97.970656);
    /**
     * Null until setUpMapIfNeeded runs, and null again after onDestroyView. setData and
     * setAmapFirstPosition test it, so a call made before the map exists either waits for set-up
     * or does nothing.
     */
    public AMap mAMap;
    private TextureMapView mapView;

    private List<BigScreenLevelInfo.SubDomain> mStationInfoList = new ArrayList<>();
    private ClusterOverlay mClusterOverlay;
    /**
     * Cleared and refilled in place on each redraw instead of being replaced. The list object
     * handed to the ClusterOverlay when it was created therefore stays the one that gets filled.
     */
    private List<DomainClusterMarkerInfo> markerInfoList = new CopyOnWriteArrayList<DomainClusterMarkerInfo>();
    /**
     * The cluster distance in dp. It is converted to pixels each time it is handed to the overlay,
     * so the value set before the overlay exists is still used when the overlay is built.
     */
    private int gridSize = 50;
    /**
     * Set when AMap reports that the map has loaded, and cleared when the view is destroyed.
     */
    private boolean isMapLoaded = false;
    /**
     * The largest install value among the drawn entries. It is reset to 0.0 on each redraw and
     * then handed to the overlay.
     */
    private double installMax = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_xiexin_amap, container, false);
        mapView = (TextureMapView) view.findViewById(R.id.view_amap);
        // The map view must receive the fragment's lifecycle calls itself (onCreate, onResume,
        // onPause, onSaveInstanceState and onDestroy); this is the first of them.
        mapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpMapIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on resume; it does nothing once mAMap is set.
        setUpMapIfNeeded();
        mapView.onResume();
    }

    /**
     * Stores the list; it is drawn at once when the map exists, else when the map is set up.
     */
    public void setData(List<BigScreenLevelInfo.SubDomain> arr2Map) {
        // The list is stored even when no map exists yet, so setUpMapIfNeeded can draw it later.
        // It is kept by reference.
        mStationInfoList = arr2Map;
        if (mAMap != null) {
            addMarkersToMap(arr2Map);
        }
    }

    /**
     * Cluster distance in dp: 0 shows every marker on its own.
     */
    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
        // Without an overlay only the field changes, and the next addMarkersToMap passes the value
        // on. getContext is null while the fragment is detached, and dp2Px needs a context to
        // convert.
        if (mClusterOverlay != null && getContext() != null) {
            mClusterOverlay.setClusterSize(Utils.dp2Px(getContext(), gridSize));
        }
    }

    /**
     * Puts the camera back where the map starts.
     */
    public void setAmapFirstPosition() {
        if (mAMap == null) {
            return;
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(FIRST_POSITION, mAMap.getMinZoomLevel()));
    }

    private void addMarkersToMap(List<BigScreenLevelInfo.SubDomain> arr2Map) {
        try {
            // Clears the whole map, which removes the previous markers and anything else drawn on
            // it before the new set is built.
            mAMap.clear();
            markerInfoList.clear();
            installMax = 0.0;
            for (BigScreenLevelInfo.SubDomain info : arr2Map) {
                // Null entries are skipped, as are entries whose coordinates Utils judges null or
                // invalid. Skipped entries stay off the map and do not count toward installMax.
                if (info == null) {
                    continue;
                }
                double lat = info.getLat();
                double lng = info.getLng();
                if (Utils.judgeLatlngIsNull(lat, lng) || Utils.judgeLatlngIsInvalid(lat, lng)) {
                    continue;
                }
                // A point exactly on a pole or on the ±180 meridian is moved 1E-6 degree inward.
                // For example, lat 90 becomes 89.999999 and lng -180 becomes -179.999999; all
                // other values pass through unchanged.
                if (lat == 90) {
                    lat -= 1E-6;
                } else if (lat == -90) {
                    lat += 1E-6;
                }
                if (lng == 180) {
                    lng -= 1E-6;
                } else if (lng == -180) {
                    lng += 1E-6;
                }
                // The 0.5, 0.5 anchor centres the marker's icon on its point.
                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(new LatLng(lat, lng)).draggable(false);
                markerInfoList.add(new DomainClusterMarkerInfo(markerOptions, info));
                if (info.getInstall() > installMax) {
                    installMax = info.getInstall();
                }
            }
            // The overlay is created once per view, with the current grid size and this fragment
            // as its click listener. Later redraws only update its cluster size.
            if (mClusterOverlay == null) {
                mClusterOverlay = new ClusterOverlay(mAMap, markerInfoList, Utils.dp2Px(getContext(), gridSize),
                        getContext());
                mClusterOverlay.setOnClusterClickListener(this);
            } else {
                mClusterOverlay.setClusterSize(Utils.dp2Px(getContext(), gridSize));
            }
            // The maximum is passed after the loop, so it covers every entry that was drawn.
            mClusterOverlay.setInstallMax(installMax, true);
        } catch (Exception e) {
            Log.e(TAG, "addMarkersToMap:", e);
        }
    }

    @Override
    public void onMapLoaded() {
        isMapLoaded = true;
    }

    private void setUpMapIfNeeded() {
        // Runs its body once per map view. It fetches the AMap, registers this fragment for click
        // and load events, turns off the scale, zoom buttons, rotation and tilt, zooms fully out,
        // and then draws the stored list.
        if (null == mAMap) {
            mAMap = mapView.getMap();
            mAMap.setOnMapClickListener(this);
            mAMap.setOnMapLoadedListener(this);
            UiSettings settings = mAMap.getUiSettings();
            settings.setScaleControlsEnabled(false);
            settings.setZoomControlsEnabled(false);
            settings.setRotateGesturesEnabled(false);
            settings.setTiltGesturesEnabled(false);
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(mAMap.getMinZoomLevel()));
            addMarkersToMap(mStationInfoList);
        }
    }

    /**
     * A station or domain tapped on the map is opened by the screen that shows the map.
     */
    private void onclickStationJump(BigScreenLevelInfo.SubDomain info) {
        // The type of the host decides who handles the tap; on any other host the tap does
        // nothing.
        if (getActivity() instanceof MainTabLayoutActivity) {
            ((MainTabLayoutActivity) getActivity()).operateOverViewFragmentNew.onclickStationJump(info);
        } else if (getActivity() instanceof OperateOverViewActivityNew) {
            ((OperateOverViewActivityNew) getActivity()).onclickStationJump(info);
        } else if (getActivity() instanceof OperateOverViewActivity) {
            ((OperateOverViewActivity) getActivity()).onclickStationJump(info);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The overlay is dropped together with the map, so the next view creates a new one in
        // addMarkersToMap instead of reusing one bound to the destroyed AMap.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
            mClusterOverlay = null;
        }
        mapView.onDestroy();
        // Reset so that setUpMapIfNeeded fetches the AMap of the next view.
        mAMap = null;
        isMapLoaded = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state can be saved when no view was ever created, and in that case mapView is still
        // null.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onClusterClick(Marker marker, List<DomainClusterMarkerInfo> clusterItems) {
        // For a marker titled 聚合点, the camera first pans to it and then zooms in one level once
        // the pan finishes. A cancelled pan does no zoom.
        if ("聚合点".equals(marker.getTitle())) {
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()),
                    new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mAMap.animateCamera(CameraUpdateFactory.zoomIn());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            // For any other marker, the first item's station info is the domain or station that
            // was tapped. A null or empty list does nothing.
            if (clusterItems == null || clusterItems.size() < 1) {
                return;
            }
            onclickStationJump((BigScreenLevelInfo.SubDomain) clusterItems.get(0).getStationInfo());
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }
}
