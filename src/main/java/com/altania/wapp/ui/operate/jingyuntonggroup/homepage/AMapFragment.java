/*
 * Shows stations and a group center as markers on an AMap TextureMapView, with station markers
 * grouped by a ClusterOverlay. setUpMapIfNeeded builds the map lazily from onViewCreated or
 * onResume, sets its controls and minimum zoom, and draws the station list currently held. setData
 * and setCenterInfoData replace the data and redraw when the map exists. When the page becomes
 * visible, getData pulls the list from the fragment tagged "groupHomeTag". Clicking a cluster
 * zooms into it, and clicking a single station forwards that station to the tagged fragment.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupCenterInfo;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.cluster.DomainClusterMarkerInfo;
import com.altania.wapp.ui.common.clusteramap.ClusterClickListener;
import com.altania.wapp.ui.common.clusteramap.ClusterOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapFragment extends Fragment implements AMap.OnMapLoadedListener,
        AMap.OnMapClickListener, ClusterClickListener {
    private static final String TAG = "AMapFragment";
    public AMap mAMap;
    private TextureMapView mapView;

    /**
     * Screen size in pixels, read in onViewCreated.
     */
    private int width, height;

    /**
     * Starts empty so that setUpMapIfNeeded can draw before any data arrives.
     */
    private List<StationInfo> mStationInfoList = new ArrayList<>();
    private GroupCenterInfo mCenterInfo;

    //是否包含站点经纬度信息
    private boolean mIsNotStationLatlng = true;

    /**
     * Created together with each new map and extended with every plotted station position;
     * addMarkersToMap never resets it.
     */
    private LatLngBounds.Builder mBuilder;
    private boolean isStation = true;
    private ClusterOverlay mClusterOverlay;
    /**
     * This is the list handed to ClusterOverlay when the overlay is first built; later redraws
     * clear and refill this same list object.
     */
    private List<DomainClusterMarkerInfo> markerInfoList = new CopyOnWriteArrayList<DomainClusterMarkerInfo>();
    private List<DomainClusterMarkerInfo> markerInfoListInView = new ArrayList<DomainClusterMarkerInfo>();
    /**
     * Cluster grid size in dp, converted to pixels with Utils.dp2Px when the overlay is built.
     */
    private int gridSize = 50;

    private boolean isMapLoaded = false;

    private Map<Integer, View> clusterViewMap = new HashMap<Integer, View>();

    private boolean mapFirstState;

    /**
     * Largest install value among type-1 stations from the latest redraw.
     */
    private double installMax = 0.0;

    /**
     * Found by tag in the activity's support fragment manager; when it is absent, getData does
     * nothing.
     */
    OperateOverViewFragmentJYT operateOverViewFragmentJYT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_jyt_amap, container, false);
        mapView = (TextureMapView) view.findViewById(R.id.view_amap);
        // The map view needs the fragment's lifecycle calls relayed to it, starting with creation
        // here and continuing in onResume, onPause, onSaveInstanceState and onDestroyView.
        mapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceSateFul) {
        super.onViewCreated(view, savedInstanceSateFul);
        // Also called from onResume; the null check on mAMap makes that second call do nothing
        // unless onDestroyView has cleared the map.
        setUpMapIfNeeded();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        operateOverViewFragmentJYT = (OperateOverViewFragmentJYT) getActivity().getSupportFragmentManager().findFragmentByTag("groupHomeTag");
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        mapView.onResume();
    }

    public void setData(List<StationInfo> arr2Map) {
        // Stored even when there is no map yet, so setUpMapIfNeeded draws it once the map is
        // created.
        mStationInfoList = arr2Map;
        mapFirstState = true;

        if (mAMap != null) {
            addMarkersToMap(arr2Map);
        }
    }

    public void setCenterInfoData(GroupCenterInfo groupCenterInfo) {
        mCenterInfo = groupCenterInfo;
        // addCenterInfoToMAp returns early while the map is null, but the stored value is drawn
        // again by every later addMarkersToMap.
        addCenterInfoToMAp(groupCenterInfo);
    }

    private void getData() {
        if (operateOverViewFragmentJYT == null) {
            return;
        }
        List<StationInfo> stationInfoList = operateOverViewFragmentJYT.getData();

        // The center marker is drawn on its own only when there is no station list, because
        // setData's redraw already re-adds it.
        if (stationInfoList != null) {
            setData(stationInfoList);
        } else if (mCenterInfo != null) {
            setCenterInfoData(mCenterInfo);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onViewCreated, when the tagged-fragment reference is still null and
        // getData returns at once.
        if (isVisibleToUser) {
            getData();
        }
    }

    /**
     * 设置marker
     */
    private void addMarkersToMap(List<StationInfo> arr2Map) {
        try {
            // Clearing the map removes the center marker as well, which is why it is added again
            // at the end of the redraw.
            mAMap.clear();
            markerInfoList.clear();
            installMax = 0.0;
            for (StationInfo stationInfo : arr2Map) {
                // stationInfo为null时跳过
                if (stationInfo == null) {
                    continue;
                }
                double stationLat = stationInfo.getStationLatitude();
                double stationLng = stationInfo.getStationLongitude();
                // Positions that fail either Utils check are skipped without logging.
                if (!Utils.judgeLatlngIsNull(stationLat, stationLng) && !Utils.judgeLatlngIsInvalid(stationLat, stationLng)) {
                    // Exact pole and antimeridian values are moved inward by 1e-6 degrees:
                    // latitude -90 becomes -89.999999 and longitude 180 becomes 179.999999.
                    if (stationLat == 90) {
                        stationLat -= 1E-6;
                    } else if (stationLat == -90) {
                        stationLat += 1E-6;
                    }
                    if (stationLng == 180) {
                        stationLng -= 1E-6;
                    } else if (stationLng == -180) {
                        stationLng += 1E-6;
                    }
                    LatLng latLng1 = new LatLng(stationLat, stationLng);
                    mBuilder.include(latLng1);
                    MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng1).draggable(false);
                    DomainClusterMarkerInfo stationClusterMarkerInfo = new DomainClusterMarkerInfo(markerOptions, stationInfo);
                    markerInfoList.add(stationClusterMarkerInfo);
                    // For type-1 installs of 20, 35 and 10, installMax ends at 35; stations of
                    // other types never change it.
                    if (stationInfo.getType() == 1 && stationInfo.getInstall() > installMax) {
                        installMax = stationInfo.getInstall();
                    }
                }
            }
            // The overlay is built only once per map view with the current grid size; later
            // redraws reuse it and only update installMax.
            if (mClusterOverlay == null) {
                mClusterOverlay = new ClusterOverlay(mAMap, markerInfoList, Utils.dp2Px(getContext(), gridSize),
                        getContext());
                mClusterOverlay.setOnClusterClickListener(this);
            }
            mClusterOverlay.setInstallMax(installMax, true);
            addCenterInfoToMAp(mCenterInfo);
        } catch (Exception e) {
            Log.e(TAG, "addMarkersToMap:", e);
        }
    }


    private void addCenterInfoToMAp(GroupCenterInfo groupCenterInfo) {
        if (mAMap == null) {
            return;
        }
        if (groupCenterInfo == null) {
            return;
        }
        // The center marker is drawn only when the server result is OK, and only the null check is
        // applied to its position.
        if (ServerRet.OK == groupCenterInfo.getRetCode()) {
            String name = groupCenterInfo.getGroupCenterName();
            double lat = groupCenterInfo.getGroupLatitude();
            double lng = groupCenterInfo.getGroupLongitude();
            if (!Utils.judgeLatlngIsNull(lat, lng)) {
                LatLng latLng = new LatLng(lat, lng);
                MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).draggable(false);
                View view = View.inflate(getContext(), R.layout.amap_marker_texthome, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_marker2);
                TextView textView = (TextView) view.findViewById(R.id.tv_marker_name2);
                imageView.setBackgroundResource(R.drawable.ic_group_amap_head);
                textView.setText(name);
                // The icon is rendered from the inflated view; a zIndex of 5 draws it above
                // markers with lower z-index.
                markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                markerOptions.zIndex(5.0f);

                mAMap.addMarker(markerOptions);
            }
        } else {
            Log.i(TAG, "addCenterInfoToMAp failed");
        }
    }

    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
        isMapLoaded = true;
    }

    /**
     * 初始化地图
     */

    private void setUpMapIfNeeded() {
        if (null == mAMap) {
            SupportMapFragment amapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.view_amap);
            // Built only when mAMap is null, so the click listener, controls and starting zoom are
            // applied once per map view.
            mAMap = mapView.getMap();
            mAMap.setOnMapClickListener(this);
            UiSettings settings = mAMap.getUiSettings();
            settings.setScaleControlsEnabled(false);
            settings.setZoomControlsEnabled(false);
            settings.setRotateGesturesEnabled(false);
            settings.setTiltGesturesEnabled(false);
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(mAMap.getMinZoomLevel()));
            // Each new map starts with a fresh bounds builder before the held station list is
            // drawn; an empty list leaves only the center marker, if any.
            mBuilder = new LatLngBounds.Builder();
            addMarkersToMap(mStationInfoList);
        }
    }

    private void onclickStationJump(StationInfo clusterItem) {
        operateOverViewFragmentJYT.onclickStationJump(clusterItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The overlay and map view are released, and mAMap is set to null so that the next
        // setUpMapIfNeeded rebuilds the map, the bounds builder and the markers.
        mClusterOverlay.onDestroy();
        mClusterOverlay = null;
        mapView.onDestroy();
        mAMap = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 集群事件
     */
    @Override
    public void onClusterClick(Marker marker, List<DomainClusterMarkerInfo> clusterItems) {
        // 有可能是集合点击 不一定是站点聚合
        if ("聚合点".equals(marker.getTitle())) {
            // For a cluster marker, the camera first pans to it and then zooms in one level after
            // the pan finishes; a cancelled pan leaves the zoom unchanged.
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
            // A null or empty item list is ignored; otherwise the first item's station is sent to
            // the tagged fragment.
            if (clusterItems == null || clusterItems.size() < 1) {
                return;
            }
            onclickStationJump((StationInfo) clusterItems.get(0).getStationInfo());
        }
    }

    /**
     * map事件
     */
    @Override
    public void onMapClick(LatLng latLng2) {
    }

}
