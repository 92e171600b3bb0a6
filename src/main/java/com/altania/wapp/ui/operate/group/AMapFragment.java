/*
 * Shows stations and a group center on an AMap map and handles taps on clustered station markers.
 * setUpMapIfNeeded gets the map from the child SupportMapFragment and draws any station list
 * already passed to setData. Once the map exists, setData redraws at once. addMarkersToMap
 * rebuilds markerInfoList from usable coordinates, creates the ClusterOverlay once, adds the
 * center marker through addCenterInfoToMAp and moves the camera while mapFirstState is set.
 * resetMarks groups the markers that fall on screen into DomainMarkerCluster markers and redraws
 * them. onClusterClick either zooms into a cluster or passes a single station to the host
 * OperateOverViewActivity.
 */
package com.altania.wapp.ui.operate.group;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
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
import com.altania.wapp.ui.common.cluster.DomainMarkerCluster;
import com.altania.wapp.ui.common.clusteramap.ClusterClickListener;
import com.altania.wapp.ui.common.clusteramap.ClusterOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapFragment extends Fragment implements
        AMap.OnMapLoadedListener, ClusterClickListener,
        AMap.OnMapClickListener {

    private static final String TAG = "AMapFragment";

    /**
     * Stays null until setUpMapIfNeeded runs. setData and addCenterInfoToMAp test it, so data
     * given before the map is ready is only stored.
     */
    public AMap mAMap;

    private LatLngBounds.Builder mBuilder;
    /**
     * Holds the last list given to setData. setUpMapIfNeeded draws it, and addMarkersToMap reads
     * its size to choose between centering on one station and framing all of them.
     */
    private List<StationInfo> mStationInfoList;

    /** 设置数据后是否需要移动地图视角 */
    private boolean mapFirstState;
    /** 为true时尚未根据中心经纬度定位过地图 */
    private boolean mIsNotStationLatlng = true;
    /**
     * Set to true when the camera is framed on stations, and to false when addCenterInfoToMAp
     * moves it to the center or to the fallback point.
     */
    private boolean isStation = true;

    /**地图相关参数*/
    // 所有站点
    private List<DomainClusterMarkerInfo> markerInfoList = new CopyOnWriteArrayList<>();
    // 可视范围内的站点
    private List<DomainClusterMarkerInfo> markerInfoListInView = new ArrayList<>();
    /**
     * Built once, around markerInfoList. That list is cleared and refilled in place and never
     * replaced, so the list object handed to the overlay stays the one this class fills.
     */
    private ClusterOverlay mClusterOverlay;
    /** 绘制网格的大小 */
    private int gridSize = 50;
    private boolean isMapLoaded = false;
    /**
     * Screen size in pixels, read from the display metrics in onViewCreated. resetMarks counts a
     * marker as on screen when its projected point lies within 0..width and 0..height.
     */
    private int width;
    private int height;
    //存放view
    private Map<Integer, View> clusterViewMap = new HashMap<>();
    /**
     * Largest getInstall among stations of type 1, rebuilt from 0 on each addMarkersToMap. For
     * example, type-1 installs of 20 and 50 plus a type-2 install of 80 give 50. It is passed to
     * the overlay and to every DomainMarkerCluster.
     */
    private double installMax = 0;
    /**
     * Kept so the center marker can be added again after each mAMap.clear() in addMarkersToMap and
     * resetMarks.
     */
    private GroupCenterInfo mCenterInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_group_amap, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Map setup runs here first, so a list stored by an earlier setData is drawn as soon as
        // the view exists.
        setUpMapIfNeeded();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing once mAMap is set; it repeats the setup only if the map was not obtained
        // yet.
        setUpMapIfNeeded();
    }

    public void setData(List<StationInfo> list) {
        this.mStationInfoList = list;
        // Asks for the camera to be framed again on the next draw. If the map is not ready, the
        // list is only stored and setUpMapIfNeeded draws it later.
        mapFirstState = true;
        if (mAMap != null) {
            addMarkersToMap(list);
        }
    }

    /**
     * 设置中心信息
     */
    public void setCenterInfoData(GroupCenterInfo info) {
        this.mCenterInfo = info;
        // Does nothing until the map exists and info is non-null. The stored value is reused by
        // addMarkersToMap and resetMarks.
        addCenterInfoToMAp(info);
    }

    private void getData() {
        // The host must be OperateOverViewActivity, otherwise the cast throws. A null list leaves
        // the current markers as they are, and the center is redrawn only if it was set before.
        List<StationInfo> stationlist = ((OperateOverViewActivity) getActivity())
                .getData();
        if (stationlist != null) {
            setData(stationlist);
        }
        if (mCenterInfo != null) {
            setCenterInfoData(mCenterInfo);
        }
    }

    /**
     * 添加站点到地图中，站点有判空
     */
    private void addMarkersToMap(List<StationInfo> arr2Map) {
        try {
            // Removes everything on the map, the center marker included, which is why
            // setCenterInfoData is called again further down. Any exception thrown in this method
            // is caught and logged at the end.
            mAMap.clear();
            markerInfoList.clear();
            installMax = 0;
            mBuilder = new LatLngBounds.Builder();
            for (StationInfo stationInfo : arr2Map) {
                if (stationInfo != null) {
                    double mStationLatitude = stationInfo.getStationLatitude();
                    double mStationLongitude = stationInfo
                            .getStationLongitude();
                    if (Utils.judgeLatlngIsNull(mStationLatitude,
                            mStationLongitude)
                            || Utils.judgeLatlngIsInvalid(mStationLatitude,
                                    mStationLongitude)) {
                        //如果经纬度为空或者无效，直接进行下次循环。
                        continue;
                    }
                    //判断是否为90或-90
                    if (90 == mStationLatitude) {
                        // Keeps coordinates strictly inside the limits. Latitude 90 becomes
                        // 89.999999 and -90 becomes -89.999999, and longitudes of 180 and -180 are
                        // moved the same way below.
                        mStationLatitude = mStationLatitude - 0.000001;
                    } else if (-90 == mStationLatitude) {
                        mStationLatitude = mStationLatitude + 0.000001;
                    }
                    //判断是否为180或-180
                    if (180 == mStationLongitude) {
                        mStationLongitude = mStationLongitude - 0.000001;
                    } else if (-180 == mStationLongitude) {
                        mStationLongitude = mStationLongitude + 0.000001;
                    }
                    LatLng ll = new LatLng(mStationLatitude, mStationLongitude);
                    // 创建所有站点包围的区域
                    mBuilder.include(ll);
                    //添加站点数据
                    MarkerOptions markerOptions = new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                                    .position(ll)
                                    .draggable(false);      //是否开启拖拽模式

                    // Stations without usable coordinates never reach this list, so markerInfoList
                    // holds only entries that can be placed.
                    DomainClusterMarkerInfo info = new DomainClusterMarkerInfo(
                            markerOptions, stationInfo);
                    markerInfoList.add(info);
                    if (stationInfo.getType() == 1 && stationInfo.getInstall() > installMax) {
                        installMax = stationInfo.getInstall();
                    }
                }
            }

            // The overlay and its click listener are created only once. Later calls only update
            // installMax on it.
            if (mClusterOverlay == null) {
                mClusterOverlay = new ClusterOverlay(mAMap, markerInfoList, Utils.dp2Px(getContext(), gridSize), getContext());
                mClusterOverlay.setOnClusterClickListener(this);
            }
            mClusterOverlay.setInstallMax(installMax);
            // Adds the center marker back after the clear above. When mCenterInfo is set and no
            // framing has happened yet, addCenterInfoToMAp also moves the camera and sets
            // mapFirstState to true in its finally block. The station framing below is then issued
            // after that move.
            setCenterInfoData(mCenterInfo);

            if (mapFirstState) {
                isStation = true;
                // 只有一个站点时以该站点为中心
                if (mStationInfoList.size() == 1) {
                    // Uses the raw coordinates of the only entry, not the nudged copy. It returns
                    // without moving the camera when Utils.judgeLatlngIsNull reports them empty.
                    StationInfo stationInfo = mStationInfoList.get(0);
                    double mStationLatitude = stationInfo.getStationLatitude();
                    double mStationLongitude = stationInfo.getStationLongitude();
                    if (Utils.judgeLatlngIsNull(mStationLatitude,
                            mStationLongitude)) {
                        return;
                    }
                    LatLng latLng = new LatLng(mStationLatitude,
                            mStationLongitude);
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            latLng, mAMap.getMinZoomLevel()));
                } else {
                    // The bounds cover every station included in the loop. The padding comes from
                    // the map_padding_markershow dimension.
                    LatLngBounds bounds = mBuilder.build();
                    //移动地图使所有站点可见
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                            bounds,
                            getContext().getResources().getDimensionPixelSize(
                                    R.dimen.map_padding_markershow)));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addMarkersToMap:", e);
        }
    }

    /**
     * 添加国家中心在地图中，国家中心有判空
     *
     */
    private void addCenterInfoToMAp(GroupCenterInfo info) {
        //只有地图和国家中心信息同时存在的时候再更新
        if (mAMap == null || info == null) {
            return;
        }

        // These starting values remain when retCode is not OK. The camera code below then tests
        // them with Utils.judgeLatlngIsNull.
        double mGroupLatitude = Double.MIN_VALUE;
        double mGroupLongitude = Double.MIN_VALUE;
        String groupCenterName = "";
        if (ServerRet.OK == info.getRetCode()) {
            groupCenterName = info.getGroupCenterName();
            mGroupLatitude = info.getGroupLatitude();
            mGroupLongitude = info.getGroupLongitude();
            if (!Utils.judgeLatlngIsNull(mGroupLatitude, mGroupLongitude)) {
                LatLng ll = new LatLng(mGroupLatitude, mGroupLongitude);
                //添加国家中心数据
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(ll)
                        .draggable(false);      //是否开启拖拽模式；

                // 使用自定义布局作为图标
                View view = View.inflate(getContext(), R.layout.amap_marker_texthome,
                        null);
                ImageView mIVMarker = (ImageView) view
                        .findViewById(R.id.iv_marker2);
                TextView mSiteName = (TextView) view
                        .findViewById(R.id.tv_marker_name2);

                mIVMarker.setBackgroundResource(R.drawable.ic_group_amap_head);
                mSiteName.setText(groupCenterName);
                markerOptions.icon(BitmapDescriptorFactory.fromView(view));

                // A z-index of 5 draws the center above markers that have a lower z-index.
                markerOptions.zIndex(5.0f);
                mAMap.addMarker(markerOptions);
            }
        } else {
            Log.i(TAG,"addCenterInfoToMAp failed");
        }

        try {
            if (mapFirstState) {
                //尚未定位过时才移动地图
                if (mIsNotStationLatlng) {
                    isStation = false;
                    if (Utils.judgeLatlngIsNull(mGroupLatitude, mGroupLongitude)) {
                        //中心经纬度为空时移动到默认位置
                        Log.e(TAG, "mIsNotStationLatlng");
                        // Fixed fallback point, shown at the minimum zoom level, used when the
                        // center has no coordinates.
                        LatLng latlnt = new LatLng(38.560702, 97.970656);
                        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                latlnt, mAMap.getMinZoomLevel()));
                    } else {//不为空迁移到国家中心上
                        if (!Utils.judgeLatlngIsNull(mGroupLatitude, mGroupLongitude)) {
                            LatLng latlnt = new LatLng(mGroupLatitude, mGroupLongitude);
                            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlnt, mAMap.getMinZoomLevel()));
                        }
                    }
                }
                // Cleared on the first pass that runs with mapFirstState set. Later calls, such as
                // the one from resetMarks, then only add the marker and leave the camera alone.
                mIsNotStationLatlng = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "addCenterInfoToMAp judge is the first post", e);
        } finally {
            // Runs after the try whether or not it threw. No code in this class sets the flag back
            // to false.
            mapFirstState = true;
        }
    }

    @Override
    public void onMapLoaded() {
        isMapLoaded = true;
    }

    /**
     * 设置地图，设置地图监听器
     */
    @SuppressWarnings("deprecation")
    private void setUpMapIfNeeded() {
        // The first call, from onViewCreated, does the setup, and later calls do nothing while
        // mAMap is set. Any list passed to setData before the map was ready is drawn here.
        if (mAMap == null) {
            // The SupportMapFragment with id view_amap must be among the child fragments of the
            // inflated layout. getMap is the deprecated accessor covered by the annotation above.
            mAMap = ((SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.view_amap)).getMap();
            mAMap.setOnMapClickListener(this);
            // 关闭比例尺、缩放按钮、旋转和倾斜手势
            UiSettings mUiSetting = mAMap.getUiSettings();
            mUiSetting.setScaleControlsEnabled(false);
            mUiSetting.setZoomControlsEnabled(false);
            mUiSetting.setRotateGesturesEnabled(false);
            mUiSetting.setTiltGesturesEnabled(false);
            // Starts at the minimum zoom before any station framing is applied.
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(mAMap
                    .getMinZoomLevel()));

            // Draws the list stored by an earlier setData, with mapFirstState still as setData
            // left it.
            addMarkersToMap(mStationInfoList);
        }
    }


    private void resetMarks() {
        // The projection of the current camera converts marker positions to screen pixels for the
        // on-screen test. It is also handed to each new cluster.
        Projection projection = mAMap.getProjection();
        markerInfoListInView.clear();
        for (DomainClusterMarkerInfo item : markerInfoList) {
            Point point = projection.toScreenLocation(item.getMarkerOptions().getPosition());
            // The test uses the full screen rectangle measured in onViewCreated. For example, with
            // a width of 1080, a point at x 1100 is skipped.
            if (point.x >= 0 && point.y >= 0 && point.x <= width && point.y <= height) {
                markerInfoListInView.add(item);
            }
        }

        //站点聚合合集
        ArrayList<DomainMarkerCluster> domainMarkerClusters = new ArrayList<>();

        for (DomainClusterMarkerInfo tmpItem : markerInfoListInView) {
            // The first marker always opens a cluster, and a station whose domain type is "1"
            // always gets a cluster of its own. Any other station joins the first existing cluster
            // whose own station is not of domain type "1" and whose bounds contain its position;
            // otherwise it opens a new cluster.
            if (!domainMarkerClusters.isEmpty() && !"1".equals(tmpItem.getStationInfo().getDomainType())) {
                boolean isInDomainCluster = false;
                int i = 0;
                for (DomainMarkerCluster cluster : domainMarkerClusters) {
                    i++;
                    Log.e(" x ", "x=" + i);
                    LatLngBounds mBounds = cluster.getBounds();
                    if (mBounds != null && !"1".equals(cluster.getStationInfo().getDomainType()) && mBounds.contains(tmpItem.getMarkerOptions().getPosition())) {
                        cluster.addMarker(tmpItem);
                        isInDomainCluster = true;
                        break;
                    }
                }
                if (!isInDomainCluster) {
                    // Each new cluster shares clusterViewMap and gets the raw gridSize of 50. The
                    // overlay, by contrast, was given that size converted by Utils.dp2Px.
                    DomainMarkerCluster domainMarkerCluster = new DomainMarkerCluster(getActivity(), tmpItem, projection, gridSize, clusterViewMap, installMax);
                    domainMarkerClusters.add(domainMarkerCluster);
                }
            } else {
                DomainMarkerCluster domainMarkerCluster = new DomainMarkerCluster(getActivity(), tmpItem, projection, gridSize, clusterViewMap, installMax);
                domainMarkerClusters.add(domainMarkerCluster);
            }
        }

        // Removes all markers, the center included, before the clusters are drawn. The center is
        // added back at the end.
        mAMap.clear();
        // 添加聚合图标
        for (DomainMarkerCluster cluster : domainMarkerClusters) {
            cluster.setPositionAndIcon();
            Marker marker = mAMap.addMarker(cluster.getOptions());
            // The cluster's station travels with the marker inside a Message stored as the
            // marker's object.
            Message message = new Message();
            message.obj = cluster.getStationInfo();
            marker.setObject(message);
        }

        if (mCenterInfo != null) {
            // After the first framing, mIsNotStationLatlng is false, so this call adds the center
            // marker back without moving the camera.
            addCenterInfoToMAp(mCenterInfo);
        }

    }

    /**
     * 点击站点跳转
     */
    private void onclickStationJump(StationInfo info) {
        ((OperateOverViewActivity) getActivity()).onclickStationJump(info);
    }

    @Override
    public void onClusterClick(Marker marker, List<DomainClusterMarkerInfo> clusterItems) {
        // A marker titled "聚合点" is treated as a cluster: the camera pans to it, then zooms in one
        // level when the pan finishes, and a cancelled pan leaves the zoom unchanged. Any other
        // marker opens the first station in its items, and a null or empty item list is ignored.
        if ("聚合点".equals(marker.getTitle())) {
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mAMap.animateCamera(CameraUpdateFactory.zoomIn());
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            if (clusterItems == null || clusterItems.size() < 1) {
                return;
            }
            onclickStationJump((StationInfo) clusterItems.get(0).getStationInfo());
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

}
