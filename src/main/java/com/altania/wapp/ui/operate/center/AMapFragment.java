/*
 * Hosts an AMap map inside a child SupportMapFragment and plots the parent activity's stations as
 * cluster markers. Station lists arrive through setData, which may run before the map exists; the
 * list is kept and replayed when setUpMapIfNeeded first obtains the map from onViewCreated or
 * onResume. addMarkersToMap rebuilds markerInfoList from stations with usable coordinates, passes
 * it to a ClusterOverlay created on first use, and frames the camera around them. Tapping a
 * single-station marker forwards that station to the host activity, which must be a
 * NewOverViewActivity for that path.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.cluster.ClusterMarkerInfo;
import com.altania.wapp.ui.common.cluster.DefaultMarkerCluster;
import com.altania.wapp.ui.common.cluster.DomainClusterMarkerInfo;
import com.altania.wapp.ui.common.clusteramap.ClusterClickListener;
import com.altania.wapp.ui.common.clusteramap.ClusterOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AMapFragment extends Fragment
        implements AMap.OnMapLoadedListener,
                AMap.OnMapClickListener,
                ClusterClickListener {
    private static final String TAG = "AMapFragment";
    /**
     * Null until setUpMapIfNeeded finds the child map; setData draws nothing while it is null.
     */
    public AMap mAMap;
    private Context mContext;
    private boolean mIsNotStationLatlng = true;
    private boolean isStation = true;
    private List<StationInfoList.StationBean> mStationInfoList;
    /**
     * Cleared and refilled in place by addMarkersToMap, and this same object is handed once to the
     * ClusterOverlay constructor; resetMarks reads it to find the stations on screen.
     */
    private List<DomainClusterMarkerInfo> markerInfoList = new ArrayList<>();
    private List<ClusterMarkerInfo> markerInfoListInView = new ArrayList<>();
    private ClusterOverlay mClusterOverlay;
    /**
     * Cluster grid size in dp; it goes through dip2px for the overlay and is passed unconverted to
     * DefaultMarkerCluster.
     */
    private int gridSize = 50;
    /**
     * Display size in pixels, read in onViewCreated; resetMarks keeps only markers whose projected
     * point lies within 0..width and 0..height.
     */
    private int width;
    private int height;
    private boolean isMapLoaded = false;
    /**
     * Set by every setData call, so each new list makes addMarkersToMap reframe the camera.
     */
    private boolean mapFirstState;
    /**
     * Shared by every DefaultMarkerCluster that resetMarks builds.
     */
    private Map<Integer, View> clusterViewMap = new HashMap<>();
    // 获取所有marker元素的外接矩形
    private LatLngBounds.Builder mBuilder; // 查看所有站点全览用

    public AMapFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_group_amap, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the display size is read; the later call in onResume does nothing once mAMap
        // is set.
        setUpMapIfNeeded();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.umengOnPageStart("生产首页高德地图");
        setUpMapIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.umengOnPageEnd("生产首页高德地图");
    }

    /**
     * Stores the list even while the map is missing, so setUpMapIfNeeded can replay it later; a
     * null list or missing map draws nothing but still sets mapFirstState.
     */
    public void setData(List<StationInfoList.StationBean> stationInfos) {
        mStationInfoList = stationInfos;
        mapFirstState = true;
        if (null != mAMap && null != stationInfos) {
            addMarkersToMap(stationInfos);
        }
    }

    /**
     * Pulls the station list from the host activity; a null list leaves the stored one unchanged.
     */
    private void getData() {
        List<StationInfoList.StationBean> data = ((NewOverViewActivity) getActivity()).getData();
        if (null != data) {
            setData(data);
        }
    }
    /**
     * @Description: 描述：将有有效经纬度的电站作为标记添加到地图，并调整视野
     * @Param: arr2Map 电站列表
     */
    private void addMarkersToMap(List<StationInfoList.StationBean> arr2Map) {

        try {
            // Removes every object from the map and the previous marker list before rebuilding, so
            // repeated calls do not stack markers.
            mAMap.clear();
            markerInfoList.clear();
            mBuilder = new LatLngBounds.Builder();
            StationInfoList.StationBean stationInfo;
            Iterator<StationInfoList.StationBean> iterator = arr2Map.iterator();
            while (iterator.hasNext()) {
                stationInfo = iterator.next();

                if (null != stationInfo) {
                    // Stations rejected by Utils.judgeLatlngIsNull or judgeLatlngIsInvalid get no
                    // marker and do not widen the camera bounds.
                    if (!Utils.judgeLatlngIsNull(
                                    stationInfo.getLatitude(), stationInfo.getLongitude())
                            && !Utils.judgeLatlngIsInvalid(
                                    stationInfo.getLatitude(), stationInfo.getLongitude())) {
                        double dLat = stationInfo.getLatitude();
                        double dLng = stationInfo.getLongitude();

                        // Exact pole and antimeridian values are moved inward by 0.000001 degrees,
                        // e.g. latitude 90 becomes 89.999999 and longitude -180 becomes
                        // -179.999999.
                        if (dLat == 90) {
                            dLat -= 0.000001;
                        } else if (dLat == -90) {
                            dLat += 0.000001;
                        }

                        if (dLng == 180) {
                            dLng -= 0.000001;
                        } else if (dLng == -180) {
                            dLng += 0.000001;
                        }
                        LatLng gps = new LatLng(dLat, dLng);
                        // mBuilder is renewed at the start of each call, so the bounds hold
                        // only the current stations' points.
                        mBuilder.include(gps);

                        // Anchor 0.5, 0.5 centres the icon on the station position.
                        MarkerOptions markerOptions =
                                new MarkerOptions()
                                        .anchor(0.5f, 0.5f)
                                        .position(gps)
                                        .draggable(false);
                        DomainClusterMarkerInfo markerInfo =
                                new DomainClusterMarkerInfo(markerOptions, stationInfo);
                        markerInfoList.add(markerInfo);
                    }
                }
            }
            // The overlay and its click listener are set up only on the first call; later calls
            // keep them and refill the same markerInfoList object.
            if (mClusterOverlay == null) {
                mClusterOverlay =
                        new ClusterOverlay(
                                mAMap, markerInfoList, Utils.dip2px(mContext, gridSize), mContext);
                mClusterOverlay.setOnClusterClickListener(this);
            }

            // 设置显示用
            mClusterOverlay.setInstallMax(0);
            // 用来设置全览用

            if (mapFirstState) { // 全屏看所有站点
                isStation = true;

                // Counts the full station list, not the markers kept above. One station centres
                // the camera on it at the minimum zoom level; this branch checks only
                // judgeLatlngIsNull and uses the unadjusted coordinates. Any other count frames
                // the collected bounds with the padding dimension.
                if (mStationInfoList.size() == 1) {
                    StationInfoList.StationBean stationInfo1 = mStationInfoList.get(0);
                    double lat = stationInfo1.getLatitude();
                    double lng = stationInfo1.getLongitude();
                    if (!Utils.judgeLatlngIsNull(lat, lng)) {
                        LatLng latLng = new LatLng(lat, lng);
                        mAMap.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                        latLng, mAMap.getMinZoomLevel()));
                    }
                } else {
                    LatLngBounds bounds = mBuilder.build();
                    mAMap.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                    bounds,
                                    getContext()
                                            .getResources()
                                            .getDimensionPixelSize(R.dimen.map_padding_markershow)));
                }
            }
        } catch (Exception e) {
            // Exceptions anywhere in the rebuild, including the camera step, are logged and
            // swallowed, so state stays at whatever point was reached.
            Log.e(TAG, "addMarkersToMap:", e);
        }
    }

    @Override
    public void onMapLoaded() {
        isMapLoaded = true;
    }

    /**
     * Runs its body only once: finds the child SupportMapFragment in the inflated layout, turns
     * off scale and zoom controls and rotate and tilt gestures, zooms out to the minimum level,
     * then replays any list stored by an earlier setData.
     */
    private void setUpMapIfNeeded() {
        if (mAMap == null) {
            SupportMapFragment supportMapFragment =
                    (SupportMapFragment)
                            getChildFragmentManager().findFragmentById(R.id.view_amap);
            mAMap = supportMapFragment.getMap();
            mAMap.setOnMapClickListener(this);
            UiSettings uiSetting = mAMap.getUiSettings();
            uiSetting.setScaleControlsEnabled(false);
            uiSetting.setZoomControlsEnabled(false);
            uiSetting.setRotateGesturesEnabled(false);
            uiSetting.setTiltGesturesEnabled(false);
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(mAMap.getMinZoomLevel()));
            setData(mStationInfoList);
        }
    }

    /**
     * Projects each marker to screen pixels, keeps those inside the display, and groups them
     * greedily. Each marker joins the first existing cluster whose bounds contain its position;
     * otherwise it starts a new cluster. With markers A, B and C, where B lies in A's cluster
     * bounds and C does not, the result is {A, B} and {C}. The map is then cleared and one marker
     * is added per cluster.
     */
    private void resetMarks() {
        Projection projection = mAMap.getProjection();
        markerInfoListInView.clear();
        for (ClusterMarkerInfo markerInfo : markerInfoList) {
            Point pointTemp = projection.toScreenLocation(markerInfo.getMarkerOptions().getPosition());
            if (pointTemp.x >= 0 && pointTemp.y >= 0 && pointTemp.x <= width && pointTemp.y <= height) {
                markerInfoListInView.add(markerInfo);
            }
        }
        // 对屏幕上点进行聚类
        ArrayList<DefaultMarkerCluster> clusters = new ArrayList<>();
        for (ClusterMarkerInfo markItem : markerInfoListInView) {
            if (clusters.isEmpty()) { // 如果集合为空
                DefaultMarkerCluster markerCluster =
                        new DefaultMarkerCluster(
                                getActivity(), markItem, projection, gridSize, clusterViewMap);
                clusters.add(markerCluster);
            } else { // 集合非空依次查看是否包含
                boolean isCalculate = false;
                for (DefaultMarkerCluster markerCluster : clusters) {
                    if (markerCluster
                            .getBounds()
                            .contains(markItem.getMarkerOptions().getPosition())) {
                        markerCluster.addMarker(markItem);
                        isCalculate = true;
                        break;
                    }
                }
                if (!isCalculate) {
                    DefaultMarkerCluster markerCluster =
                            new DefaultMarkerCluster(
                                    getActivity(), markItem, projection, gridSize, clusterViewMap);
                    clusters.add(markerCluster);
                }
            }
        }
        // 清除地图上marker
        mAMap.clear();
        for (DefaultMarkerCluster markerCluster : clusters) {
            markerCluster.setPositionAndIcon();
            Marker marker = mAMap.addMarker(markerCluster.getOptions());
            // Each cluster marker carries a Message whose obj is the cluster's station info,
            // attached with setObject.
            Message msg = new Message();
            msg.obj = markerCluster.getStationInfo();
            marker.setObject(msg);
        }
    }

    private void onclickStationJump(StationInfoList.StationBean stationInfo) {
        ((NewOverViewActivity) getActivity()).onclickStationJump(stationInfo);
    }

    @Override
    public void onClusterClick(Marker marker, List<DomainClusterMarkerInfo> clusterMarkerInfos) {
        // A marker with the aggregate title pans to its position, then zooms in one level once the
        // pan finishes; a cancelled pan skips the zoom. Any other marker with at least one entry
        // opens the first entry's station; a null or empty list does nothing.
        if ("聚合点".equals(marker.getTitle())) {
            CameraUpdate update = CameraUpdateFactory.changeLatLng(marker.getPosition());
            mAMap.animateCamera(
                    update,
                    new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mAMap.animateCamera(CameraUpdateFactory.zoomIn());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else if (null != clusterMarkerInfos && clusterMarkerInfos.size() >= 1) {
            onclickStationJump(
                    (StationInfoList.StationBean) clusterMarkerInfos.get(0).getStationInfo());
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }
}
