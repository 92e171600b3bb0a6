/*
 * Shows stations and a group center on a Google map inside a child SupportMapFragment, grouping
 * nearby station markers into clusters. When Play services is available and the map is ready,
 * onMapReady and later onResume pull the station list from the host OperateOverViewBackupActivity
 * through getData, which feeds setData and setCenterInfoData. addMarkersToMap turns stations with
 * usable coordinates into markerInfoList. resetMarks projects them to the screen, keeps those
 * inside the display size, groups them into clusters, redraws the map and re-adds the center
 * marker. Every camera change reruns resetMarks, so clustering follows pan and zoom, while the
 * first batch of data also auto-frames the camera, guarded by mapFirstState and
 * mIsNotStationLatlng.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupCenterInfo;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.cluster.ClusterMarkerInfoForOverSea;
import com.altania.wapp.ui.common.cluster.DefaultMarkerClusterForOverSea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives its own map, marker, info-window, camera and map-click events; the map listeners are
 * only registered in onMapReady.
 */
public class GoogleMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,View.OnClickListener {
    private static final  String TAG = "GoogleMapFragment";

    /**
     * Set in onMapReady; onResume reloads data only once it is true, because before that there is
     * no map to draw on.
     */
    private boolean isMapLoaded = false;
    public GoogleMap mGoogleMap; // 可以往Activity以外传的实际地图对象
    /**
     * Last list passed to setData; onInfoWindowClick searches it by name, and the first auto-zoom
     * reads its size.
     */
    private List<StationInfo> mStationInfoList = new ArrayList<>();
    private LatLngBounds.Builder mBuilder; // LatLngBounds是对经纬度范围的抽象类。主要用于定义一个最大范围（南、西、北、东），LatLng用来描述一个点
    private GroupCenterInfo mCenterInfo; // 网管站点

    private FrameLayout flyt;

    private boolean mapFirstState = true; // 地图是否是第一次进入，对地图自动最适宜缩放的设置
    private boolean mIsNotStationLatlng = true; // 判断网管信息和电站信息，是否都没有经纬度的信息
    private boolean isStation = true; // 是否是有站点的情况

    /**
     * 设置聚合功能的参数信息
     */
    private int width, height;
    /**
     * Every station with accepted coordinates from the latest addMarkersToMap, rebuilt from
     * scratch on each call.
     */
    private List<ClusterMarkerInfoForOverSea> markerInfoList = new ArrayList<>();
    /**
     * Subset of markerInfoList whose projected screen point falls inside width by height,
     * recomputed by each resetMarks.
     */
    private List<ClusterMarkerInfoForOverSea> markerInfoListInView = new ArrayList<>();
    private int gridSize = 100 ;// 聚合范围的大小（指点像素单位距离内的点会聚合到一个中心点）
    /**
     * Shared by every cluster resetMarks creates and kept across calls.
     */
    private Map<Integer, View> clusterViewMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_group_google, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView gmsUnavailableText = (TextView)view.findViewById(R.id.gms_unavailable_txt);
        flyt = (FrameLayout)view.findViewById(R.id.flyt);
        flyt.setOnClickListener(this);

        // The map fragment is created either way, but it is attached and asked for the map only
        // when Play services reports SUCCESS; otherwise the unavailable text stays visible,
        // onMapReady never runs and mGoogleMap stays null.
        SupportMapFragment smf = SupportMapFragment.newInstance();
        if (!isGoogleServiceNormal()) {
            smf.setUserVisibleHint(false);
        } else {
            gmsUnavailableText.setVisibility(View.GONE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.layout_google_map, smf);
            transaction.commit();
            smf.getMapAsync(this);
        }

        // Whole-display pixel size, not the map view's size; resetMarks uses it as the
        // visible-area test.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

    }

    @Override
    public void onResume() {
        super.onResume();
        if(isMapLoaded) {
            getData();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        com.altania.wapp.platform.logmgr.Log.i(TAG, "onMapReady");
        mGoogleMap = googleMap;

        mGoogleMap.setOnMapClickListener(this);
        isMapLoaded = true;
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);

        mGoogleMap.setOnMarkerClickListener(this); // 设置点击marker事件监听
        mGoogleMap.setOnCameraChangeListener(this);
        mGoogleMap.setOnInfoWindowClickListener(this);

        // Starts fully zoomed out until the auto-framing in addMarkersToMap or addCenterInfoToMAp
        // moves the camera.
        mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(mGoogleMap.getMinZoomLevel()));

        // The first load happens here because onResume can run before the map is ready, when
        // isMapLoaded is still false.
        getData();
    }

    /**
     * 设置站点信息
     *
     * @param stationInfos
     */
    public void setData(List<StationInfo> stationInfos) {
        // addMarkersToMap uses mGoogleMap, so this needs onMapReady to have run as well as Play
        // services being available.
        mStationInfoList = stationInfos;
        // 更新地图信息
        if (isGoogleServiceNormal()) {
            addMarkersToMap(mStationInfoList); // 往地图上添加marker
        }
    }

    /**
     * 设置网管站点信息
     *
     * @param centerInfo
     */
    public void setCenterInfoData(GroupCenterInfo centerInfo) {
        // Kept so resetMarks can redraw the center marker after each map clear.
        mCenterInfo = centerInfo;
        addCenterInfoToMAp(centerInfo);
    }

    private void getData() {
        // Casting the host activity ties this fragment to OperateOverViewBackupActivity; a null
        // list leaves the current markers untouched.
        List<StationInfo> data = ((OperateOverViewBackupActivity) getActivity()).getData();
        if (data != null) {
            setData(data);
        }

        // mCenterInfo is only set through setCenterInfoData, so this does nothing until that has
        // been called from outside.
        if (mCenterInfo != null) {
            setCenterInfoData(mCenterInfo);
        }
    }

    /**
     * 根据自定义MarkerOptions 设定标记经纬度，并添加到地图
     * @param arr2Map
     */
    private void addMarkersToMap(List<StationInfo> arr2Map) {
        // Requires onMapReady to have run: mGoogleMap is only assigned there.
        mGoogleMap.clear(); // 每次重新从后台请求数据之后清理干净旧数据

        // 创建点的集合
        markerInfoList.clear();
        mBuilder = new LatLngBounds.Builder();
        try {
            for (StationInfo station : arr2Map) {
                if (null != station) {
                    double stationLatitude = station.getStationLatitude();
                    double stationLongitude = station.getStationLongitude();
                    // Stations failing either Utils check get no marker and add nothing to the
                    // bounds, but they still count in mStationInfoList.
                    if (!Utils.judgeLatlngIsNull(stationLatitude, stationLongitude)
                            && !Utils.judgeLatlngIsInvalid(stationLatitude, stationLongitude)) {
                        // 经纬度处于边界值时做微调，与网管站点一样做适配
                        if (stationLatitude == 90) {
                            // Pulls exact poles and the antimeridian inward by 0.000001 degrees,
                            // e.g. latitude 90 becomes 89.999999 and longitude -180 becomes
                            // -179.999999.
                            stationLatitude = 90 - 0.000001;
                        } else if (stationLatitude == -90) {
                            stationLatitude = -90 + 0.000001;
                        }

                        if (stationLongitude == 180) {
                            stationLongitude = 180 - 0.000001;
                        } else if (stationLongitude == -180) {
                            stationLongitude = -180 + 0.000001;
                        }
                        LatLng latLng = new LatLng(stationLatitude, stationLongitude);
                        mBuilder.include(latLng); // 将界面上的点放到缩放范围内
                        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).draggable(false).title(station.getStationName());
                        ClusterMarkerInfoForOverSea markerInfo = new ClusterMarkerInfoForOverSea(options, station);
                        markerInfoList.add(markerInfo);
                    }
                }
            }
            // Clustering and drawing are done in resetMarks, which clears the map again and
            // re-adds the center marker.
            resetMarks();

            // 更新地图视图
            if(mapFirstState){ // 只有在第一次获取到站点或网管等信息才自动进行缩放
                isStation = true;
                // 设置站点信息之前，自动调整最合适的缩放级别
                if(mStationInfoList.size() == 1){ // 可能只有一个电站
                    // This branch reads the raw coordinates, not the edge-adjusted ones, and
                    // checks them only with judgeLatlngIsNull before centering at minimum zoom.
                    StationInfo info = mStationInfoList.get(0);
                    double stationLatitude = info.getStationLatitude();
                    double stationLongitude = info.getStationLongitude();
                    if (!Utils.judgeLatlngIsNull(stationLatitude, stationLongitude)) {
                        LatLng latLng = new LatLng(stationLatitude, stationLongitude);
                        // 只有一个点时不使用newLatLngBounds，直接按中心点和缩放级别移动
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mGoogleMap.getMinZoomLevel()));
                    }
                }else {
                    // mBuilder is recreated on each call, so these bounds hold only the station
                    // points of the current list. build()
                    // throws IllegalStateException when no point was included; the catch below
                    // absorbs it.
                    LatLngBounds bounds = mBuilder.build();
                    // 构建地图waypoint的边界,newLatLngBounds(bounds,padding)有两个参数,第一个是最大经纬度，第二个是四周预留的边距
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getContext().getResources().getDimensionPixelSize(R.dimen.map_padding_markershow)));
                }
                // Reached only after a camera move was issued; with zero stations build() throws
                // first, so this stays true and the next call tries the framing again.
                mapFirstState = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据网管站点的情况进行自定义MarkerOptions 设定标记样式，并添加到地图
     * @param centerInfo
     */
    private void addCenterInfoToMAp(GroupCenterInfo centerInfo) {
        if (!isGoogleServiceNormal()) {
            return;
        }
        // Double.MIN_VALUE is the smallest positive double, not the most negative; these values
        // reach the zoom block below when retCode is not OK.
        double groupLatitude = Double.MIN_VALUE; // 为解决传到后面进行判断，取的极值无效值
        double groupLongitude = Double.MIN_VALUE;
        if(ServerRet.OK == centerInfo.getRetCode()) {

            String groupCenterName = centerInfo.getGroupCenterName();
            groupLatitude = centerInfo.getGroupLatitude();
            groupLongitude = centerInfo.getGroupLongitude();
            if (!Utils.judgeLatlngIsNull(groupLatitude, groupLongitude)) {
                LatLng latLng = new LatLng(groupLatitude, groupLongitude);
                MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).draggable(false);

                // The marker icon is a snapshot of an inflated layout: set the head image and the
                // name, then render it through getViewBitmap.
                View centerInfoView= View.inflate(getContext(), R.layout.amap_marker_texthome, null);
                ImageView ivHead = (ImageView) centerInfoView.findViewById(R.id.iv_marker2);
                TextView tvName = (TextView) centerInfoView.findViewById(R.id.tv_marker_name2);
                ivHead.setBackgroundResource(R.drawable.ic_group_amap_head);
                tvName.setText(groupCenterName);
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(centerInfoView)));
                // Added straight to the map, not to markerInfoList, so the center is never
                // clustered; resetMarks re-adds it after each clear.
                mGoogleMap.addMarker(options); // 创建位置点的Marker并添加到地图上展示
            }
        }else{
            com.altania.wapp.platform.logmgr.Log.i(TAG, "addCenterInfoToMAp failed");

        }

        try{
            if(mapFirstState){ // 只有在第一次获取到站点或网管等信息才自动进行缩放
                // Inside addMarkersToMap, resetMarks calls this before mapFirstState is cleared,
                // so this center framing is issued first and the station framing follows it.
                // Clearing mIsNotStationLatlng below makes this block run at most once.
                if(mIsNotStationLatlng){
                    isStation = false;
                    if(Utils.judgeLatlngIsNull(groupLatitude, groupLongitude) ){
                        // 网管站点和实际电站都没有经纬度信息则，默认为全国概览
                        com.altania.wapp.platform.logmgr.Log.e(TAG, "mIsNotStationLatlng");
                        // Fixed fallback point used when the group coordinates are judged null.
                        LatLng latLng = new LatLng(38.560702, 97.970656);
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mGoogleMap.getMinZoomLevel()));
                    }else if(!Utils.judgeLatlngIsNull(groupLatitude, groupLongitude)){
                        LatLng latLng = new LatLng(groupLatitude, groupLongitude);
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mGoogleMap.getMinZoomLevel()));
                    }
                }
                mIsNotStationLatlng = false;
            }
        }catch(Exception e){
            com.altania.wapp.platform.logmgr.Log.e(TAG, "addCenterInfoToMAp judge is the first post", e);
        }finally {
            // mapFirstState starts true and is cleared in addMarkersToMap once the stations
            // have been auto-zoomed.
        }
    };


    private void resetMarks() {

        // Uses the projection of the camera at call time, so the clusters depend on the current
        // pan and zoom.
        Projection projection = mGoogleMap.getProjection();
        markerInfoListInView.clear();
        for (ClusterMarkerInfoForOverSea markerInfo : markerInfoList) {

            Point point = projection.toScreenLocation(markerInfo.getMarkerOptions().getPosition());
            // Inclusive bounds: a point at x equal to width still counts. Stations off screen get
            // no marker until the camera brings them into view.
            if (point.x >= 0 && point.y >= 0 && point.x <= width && point.y <= height){
                markerInfoListInView.add(markerInfo);
            }
        }


        // Greedy clustering in list order: each marker joins the first cluster whose bounds
        // contain its position, otherwise it seeds a new cluster built from the projection and
        // gridSize. Reordering the stations can therefore change the grouping.
        ArrayList<DefaultMarkerClusterForOverSea> clusterList = new ArrayList<>();
        for (ClusterMarkerInfoForOverSea markerInfo : markerInfoListInView) {

            if (clusterList.isEmpty()){
                DefaultMarkerClusterForOverSea cluster = new DefaultMarkerClusterForOverSea(getActivity(),markerInfo, projection, gridSize, clusterViewMap);
                clusterList.add(cluster);
            }else {
                boolean isSingleMarker = true;
                for (DefaultMarkerClusterForOverSea mCluster : clusterList) {
                    LatLngBounds bounds = mCluster.getBounds();
                    if (bounds != null && bounds.contains(markerInfo.getMarkerOptions().getPosition())){
                        mCluster.addMarker(markerInfo);
                        isSingleMarker = false;
                        break;
                    }
                }
                if (isSingleMarker){
                    DefaultMarkerClusterForOverSea cluster = new DefaultMarkerClusterForOverSea(getActivity(),markerInfo, projection, gridSize, clusterViewMap);
                    clusterList.add(cluster);
                }
            }
        }
        // Clearing drops the previous cluster and center markers; each cluster fixes its final
        // position and icon before it is added.
        mGoogleMap.clear();
        for (DefaultMarkerClusterForOverSea  mCluster : clusterList) {
            mCluster.setPositionAndIcon();
            mGoogleMap.addMarker(mCluster.getOptions());
        }
        if (mCenterInfo != null) {
            addCenterInfoToMAp(mCenterInfo);
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers with this fixed title are treated as clusters: pan to them, then zoom in one
        // level once the pan finishes, and the camera change re-clusters.
        if ("聚合点".equals(marker.getTitle())) {
            mGoogleMap.animateCamera(
                    CameraUpdateFactory.newLatLng(marker.getPosition()), new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                        }
                        @Override
                        public void onCancel() { }
                    });

            return true;
        }
        // Returning true in both branches marks the click as handled, so the map skips its default
        // centering and info-window behaviour; the window is opened explicitly here.
        marker.showInfoWindow();// 设置点击时显示窗口
        return true;
    }

    /**
     * 跳转到下一级界面
     *
     * @param stationInfo
     */
    private void onclickStationJump(StationInfo stationInfo) {
        // TODO 此处添加进入单站的监控页面
    }
    @Override
    public void onInfoWindowClick(Marker marker) {
        String stationName = marker.getTitle();
        // Matches by title, so among stations sharing a name the first one wins; getStationName
        // must not return null.
        for (StationInfo info : mStationInfoList) {
            if (info.getStationName().equals(stationName)) {
                onclickStationJump(info);
                break;
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Re-clusters on every camera move, which clears and re-adds every marker, including the
        // center.
        resetMarks();
    }

    /**
     * 判断地图展示的条件，Google play service服务是否正常
     * @return
     */
    private boolean isGoogleServiceNormal() {
        boolean flg = false;
        try {
            int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
            com.altania.wapp.platform.logmgr.Log.i(TAG, "GooglePlayService errorCode = " + errorCode);
            // Any exception from the check leaves the result false, which hides the map.
            flg = (errorCode == ConnectionResult.SUCCESS); // Google SDK 支持的设备
        } catch (Exception e) {}
        return flg;
    }

    /**
     * 把控件内容转化为bmp(截图）
     * @param v
     * @return
     */
    private Bitmap loadBitmapFromView(View v) {
        // Renders only views that are not yet measured; a view whose measured height is already
        // positive gives null.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
            return b;
        }
        return null;
    }
    /**
     * 将控件转化为bitmap
     * @param view
     * @return
     */
    public static Bitmap getViewBitmap(View view){
        // Measures with UNSPECIFIED so the view takes its natural size, lays it out at the origin,
        // then copies the drawing cache into a new ARGB_8888 bitmap.
        view.setDrawingCacheEnabled(true);
        // Dropping any old cache makes getDrawingCache draw the view again with its current
        // content.
        view.destroyDrawingCache();
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap=view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        return bitmap;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onClick(View v) {
    }
}
