/*
 * Shows stations on an AMap map, grouping nearby ones into cluster markers and adding one marker
 * for the group's center. Station lists arrive through setData, either from the host activity in
 * onResume or from outside. addMarkersToMap turns them into ClusterMarkerInfo entries and fits the
 * camera, and resetMarks rebuilds the clusters for the stations on screen. resetMarks runs again
 * each time the camera settles; because it clears the map, it re-adds the center marker from
 * mCenterInfo. A cluster click zooms in, and a station click passes its StationInfo to the host
 * activity, which must be an OperateOverViewBackupActivity.
 */
package com.altania.wapp.ui.operate.xiexingroup;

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
import com.amap.api.maps.model.CameraPosition;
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
import com.altania.wapp.ui.common.cluster.ClusterMarkerInfo;
import com.altania.wapp.ui.common.cluster.DefaultMarkerCluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高德地图电站分布界面，按区域聚合显示电站
 */
public class AMapBackupFragment extends Fragment implements AMap.OnMapLoadedListener,
        AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
        AMap.OnMapClickListener {
    public AMap mAMap;
    private static final String TAG = "AMapFragment";
    private List<StationInfo> mStationInfoList;
    private GroupCenterInfo mCenterInfo;
    private LatLngBounds.Builder mBuilder;
    private int width;
    private int height;
    /**
     * Starts true and becomes false the first time the camera step in addCenterInfoToMAp runs with
     * mapFirstState set. The camera therefore moves to the group center once, and later calls from
     * resetMarks after each camera move leave it alone.
     */
    private boolean mIsNotStationLatlng = true;
    private boolean isStation = true;
    /**
     * Set by setData and by the finally block of addCenterInfoToMAp; while true, addMarkersToMap
     * fits the camera to the stations after drawing them.
     */
    private boolean mapFirstState;

    private List<ClusterMarkerInfo> markerInfoList = new ArrayList<>(); //获取地图上所有Marker
    /**
     * The part of markerInfoList whose projected point lies within the display's pixel size; each
     * resetMarks call refills it.
     */
    private List<ClusterMarkerInfo> markerInfoListInView = new ArrayList<>();
    /**
     * Passed unchanged to every DefaultMarkerCluster that resetMarks creates, as is
     * clusterViewMap.
     */
    private int gridSize = 100;
    private boolean isMapLoaded = false;
    private Map<Integer, View> clusterViewMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_group_amap, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setUpMapIfNeeded();
        // Width and height describe the whole display, not the map view; resetMarks uses them as
        // its on-screen test.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setUpMapIfNeeded();
        // setUpMapIfNeeded runs first, so mAMap exists and setData can draw the markers right
        // away.
        getData();
    }

    public void setData(List<StationInfo> stationInfos) {
        // Without a map, the list is only stored and nothing is drawn here.
        mStationInfoList = stationInfos;
        mapFirstState = true;
        if (mAMap != null) {
            addMarkersToMap(stationInfos);
        }
    }

    public void setCenterInfoData(GroupCenterInfo centerInfo) {
        mCenterInfo = centerInfo;
        // The info is kept even when there is no map yet, so resetMarks can re-add the center
        // marker after each clear.
        addCenterInfoToMAp(centerInfo);
    }

    private void getData() {
        // The cast requires the host to be an OperateOverViewBackupActivity. Center info is
        // applied here only when there is no station list, because the resetMarks step inside
        // setData re-adds the center marker itself.
        List<StationInfo> stationInfos = ((OperateOverViewBackupActivity) getActivity()).getData();
        if (stationInfos != null) {
            setData(stationInfos);
        } else if (mCenterInfo != null) {
            setCenterInfoData(mCenterInfo);
        }
    }


    /**
     * 向地图添加标记
     */
    private void addMarkersToMap(List<StationInfo> arr2Map) {
        // Clearing both the map and the marker list means each call replaces the previous stations
        // instead of adding to them.
        mAMap.clear();
        markerInfoList.clear();
        mBuilder = new LatLngBounds.Builder();
        try {
            for (StationInfo info : arr2Map) {
                if (info == null) {
                    continue;
                }

                double latitude = info.getStationLatitude(); //返回的电站纬度
                double longitude = info.getStationLongitude();  //返回的电站经度
                // Entries rejected by either Utils check are skipped, so they add neither a marker
                // nor a point to the bounds.
                if (Utils.judgeLatlngIsNull(latitude, longitude) || Utils.judgeLatlngIsInvalid(latitude, longitude)) {
                    continue;
                }

                // Values exactly on a pole or on ±180° are moved one millionth of a degree inward;
                // for example, latitude 90 becomes 89.999999.
                if (latitude == 90) {
                    latitude = latitude - 0.000001;
                } else if (latitude == -90) {
                    latitude = latitude + 0.000001;
                }

                if (longitude == 180) {
                    longitude = longitude - 0.000001;
                } else if (longitude == -180) {
                    longitude = longitude + 0.000001;
                }
                LatLng pos = new LatLng(latitude, longitude);
                // mBuilder is renewed at the start of each call, so the bounds cover only this list.
                mBuilder.include(pos);

                MarkerOptions mkOpt = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(pos)
                        .draggable(false);
                ClusterMarkerInfo cMarker = new ClusterMarkerInfo(mkOpt, info);
                markerInfoList.add(cMarker);//将所有电站信息经纬度构成cmarker 放入markerInfoList；
            }
            //根据实际数据构造aMap 在调用该方法前需要将markerInfoList初始化。
            resetMarks();

            // 第一次设置时，将视野移动到单个电站或所有电站构成的矩形区域
            if (mapFirstState) {
                isStation = true;
                // A single station is centered at minimum zoom using its raw coordinates from
                // mStationInfoList, not the adjusted ones. If they fail the null check, the method
                // returns without moving the camera.
                if (mStationInfoList.size() == 1) {
                    StationInfo stationInfo = mStationInfoList.get(0);
                    double latitude = stationInfo.getStationLatitude();
                    double longitude = stationInfo.getStationLongitude();
                    if (Utils.judgeLatlngIsNull(latitude, longitude)) {
                        return;
                    }
                    LatLng pos = new LatLng(latitude, longitude);
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, mAMap.getMinZoomLevel()));
                } else {
                    // The bounds come from mBuilder, so they cover only the stations that passed
                    // the filters above.
                    LatLngBounds bounds = mBuilder.build();
                    //框图缩放的时候 由于电站图标在边缘，所以需要调节电站缩放的比例
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getContext().getResources().getDimensionPixelSize(R.dimen.map_padding_markershow)));
                }
            }
        } catch (Exception e) {
            // An exception from any step, including the camera calls, is logged and ends the
            // method.
            Log.e(TAG, "addMarkersToMap:", e);
        }
    }

    // 添加当前分组的经纬度显示
    private void addCenterInfoToMAp(GroupCenterInfo centerInfo) {
        if (mAMap == null) {
            return;
        }
        // These start as Double.MIN_VALUE and keep that value when the return code is not OK; the
        // camera step below then passes them to the same null check.
        double latitude = Double.MIN_VALUE;
        double longitude = Double.MIN_VALUE;
        if (ServerRet.OK == centerInfo.getRetCode()) {
            String groupCenterName = centerInfo.getGroupCenterName();//分组的name
            latitude = centerInfo.getGroupLatitude();
            longitude = centerInfo.getGroupLongitude();
            if (!Utils.judgeLatlngIsNull(latitude, longitude)) {
                LatLng pos = new LatLng(latitude, longitude);
                MarkerOptions mark = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(pos)
                        .draggable(false);
                // The icon is rendered from an inflated layout that shows the head image and the
                // group name.
                View markerViewHome2 = View.inflate(getContext(), R.layout.amap_marker_texthome, null);
                ImageView clusterMarker = (ImageView) markerViewHome2.findViewById(R.id.iv_marker2);
                TextView mName = (TextView) markerViewHome2.findViewById(R.id.tv_marker_name2);
                clusterMarker.setBackgroundResource(R.drawable.ic_group_amap_head);
                mName.setText(groupCenterName);
                mark.icon(BitmapDescriptorFactory.fromView(markerViewHome2));
                mAMap.addMarker(mark);
            }
        } else {
            Log.i(TAG, "addCenterInfoToMAp failed");
        }

        try {
            // 第一次设置marker时，把地图中心移动到当前分组的位置，分组经纬度无效时移动到默认位置
            if (mapFirstState) {
                // When the group coordinates fail the null check, the camera goes to a fixed
                // fallback position at minimum zoom.
                if (mIsNotStationLatlng) {
                    isStation = false;
                    if (Utils.judgeLatlngIsNull(latitude, longitude)) {
                        Log.e(TAG, "mIsNotStationLatlng");
                        LatLng pos = new LatLng(38.560702, 97.970656);
                        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, mAMap.getMinZoomLevel()));
                    } else {
                        if (!Utils.judgeLatlngIsNull(latitude, longitude)) {
                            LatLng pos = new LatLng(latitude, longitude);
                            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, mAMap.getMinZoomLevel()));
                        }
                    }
                }
                mIsNotStationLatlng = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "addCenterInfoToMAp judge is the first post", e);
        } finally {
            // This runs even after an exception, so mapFirstState is true afterwards in every
            // case.
            mapFirstState = true;
        }
    }

    @Override
    public void onMapLoaded() {
        isMapLoaded = true;
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMapIfNeeded() {
        // The map is set up only once. addMarkersToMap renews mBuilder on each call; setData only
        // calls that method once mAMap exists.
        if (mAMap == null) {
            SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.view_amap);
            // The listeners and UI settings below are applied once, since mAMap is non-null after
            // this.
            mAMap = supportMapFragment.getMap();

            mAMap.setOnMapClickListener(this);
            //获取界面配置实例
            UiSettings uiSettings = mAMap.getUiSettings();

            //地图界面不显示比例尺
            uiSettings.setScaleControlsEnabled(false);
            //地图界面不显示缩放控件
            uiSettings.setZoomControlsEnabled(false);
            //地图界面不可以旋转
            uiSettings.setRotateGesturesEnabled(false);
            //地图界面不支持俯视
            uiSettings.setTiltGesturesEnabled(false);
            // 设置默认显示的缩放比例
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(mAMap.getMinZoomLevel()));
            mAMap.setOnCameraChangeListener(this); // 添加缩放监听相应接口函数
            mAMap.setOnMarkerClickListener(this); // 添加可点击图标监听相应接口函数
        }
    }

    /**
     * 重新初始化聚合map
     */
    private void resetMarks() {
        // Clustering works in two passes. First it keeps markers whose screen point is inside the
        // display size. Then each kept marker joins the first existing cluster whose bounds
        // contain it, or starts a new cluster. List order matters: for stations A, B, C where B
        // lies inside A's cluster bounds and C does not, the result is {A, B} and {C}.
        Projection projection = mAMap.getProjection();
        markerInfoListInView.clear();
        for (ClusterMarkerInfo item : markerInfoList) {
            //将经纬度坐标换成屏幕坐标
            Point point = projection.toScreenLocation(item.getMarkerOptions().getPosition());
            if (point.x >= 0 && point.y >= 0 && point.x <= width && point.y <= height) {
                markerInfoListInView.add(item);//判断当前窗口下需要放置的点；
            }
        }
        final ArrayList<DefaultMarkerCluster> arrayList = new ArrayList<>();
        for (ClusterMarkerInfo item : markerInfoListInView) {
            if (arrayList.isEmpty()) {
                DefaultMarkerCluster amapMarkerCluster = new DefaultMarkerCluster(getActivity(), item, projection, gridSize, clusterViewMap);
                arrayList.add(amapMarkerCluster);
                continue;
            }
            boolean isAggregation = false; //判断每个点在以上聚合点区域是否出现；
            for (DefaultMarkerCluster amapMarkerCluster : arrayList) {
                LatLngBounds bounds = amapMarkerCluster.getBounds();
                if (bounds != null && bounds.contains(item.getMarkerOptions().getPosition())) {
                    amapMarkerCluster.addMarker(item);
                    isAggregation = true;
                    break;
                }
            }
            if (!isAggregation) {
                DefaultMarkerCluster amapMarkerCluster = new DefaultMarkerCluster(getActivity(), item, projection, gridSize, clusterViewMap);
                arrayList.add(amapMarkerCluster);
            }
        }

        // This removes every marker, including the group center marker, which is why the center is
        // re-added after the loop.
        mAMap.clear();//将地图上的Marker置空
        for (DefaultMarkerCluster clusterItem : arrayList) {
            //判断区域内聚合点的数量，如果小于设定值用原来的图标，否则创建新的图标，新的图标定义为气泡
            clusterItem.setPositionAndIcon();//设置新的聚合Marker
            Marker marker = mAMap.addMarker(clusterItem.getOptions());
            // The Message only carries the cluster's StationInfo in obj, and onMarkerClick reads
            // it back from there.
            Message message = new Message();
            message.obj = clusterItem.getStationInfo();
            marker.setObject(message);
        }
        //地图稳定之后 将分组marker加载到地图上。
        if (mCenterInfo != null) {
            addCenterInfoToMAp(mCenterInfo);
        }
    }


    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Markers titled 聚合点 are clusters. The map pans to the cluster first, and the zoom-in
        // starts only when the pan finishes. Other markers that carry the Message set in
        // resetMarks open their station.
        if ("聚合点".equals(marker.getTitle())) {
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()),new AMap.CancelableCallback(){
                @Override
                public void onFinish() {
                    mAMap.animateCamera(CameraUpdateFactory.zoomIn());
                }
                @Override
                public void onCancel() {
                }
            });

        } else {//！= 聚合点标记
            // Markers with no attached object, such as the group center marker, do nothing when
            // clicked.
            Message message = (Message) marker.getObject();
            if (message != null) {
                StationInfo stationInfo = (StationInfo) message.obj;
                onclickStationJump(stationInfo);
            }
        }
        // Returning true consumes the click for every marker.
        return true;
    }

    private void onclickStationJump(StationInfo mStationInfo) {
        ((OperateOverViewBackupActivity) getActivity()).onclickStationJump(mStationInfo);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Rebuilds the clusters for the new viewport. Once mIsNotStationLatlng is false, the
        // addCenterInfoToMAp call inside resetMarks no longer animates the camera, so settling
        // does not start another move.
        resetMarks();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }
}
