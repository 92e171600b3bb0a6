/*
 * Shows power stations and a group center on a Google map, grouping nearby station markers into
 * clusters that are rebuilt whenever the camera moves. Once the child SupportMapFragment reports
 * the map ready, and again on each resume after that, getData pulls the station list from the
 * hosting OperateOverViewActivity. setData turns valid station coordinates into marker options and
 * camera bounds, resetMarks keeps the markers that fall on screen and groups them into clusters,
 * and addCenterInfoToMAp adds the group marker again after each clear. Clicking a cluster centers
 * the map on it and zooms in one level; clicking a station's info window hands that station back
 * to the activity.
 */
package com.altania.wapp.ui.operate.group;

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
import android.view.WindowManager;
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
 * 国外地图
 */
public class GoogleMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
    GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener
{
    /**
     * 日志标签
     */
    private static final String TAG = "GoogleMapFragment";

    /**
     * Frame layout from the inflated view; this fragment registers itself as its click listener,
     * and onClick does nothing.
     */
    private FrameLayout flyt;

    /**
     * 谷歌地图对象
     */
    public GoogleMap mGoogleMap;

    /**
     * Set in onMapReady; onResume refreshes data only after that, because the drawing methods all
     * work on mGoogleMap.
     */
    private boolean isMapLoaded = false;

    /**
     * 电站信息集合
     */
    private List<StationInfo> mStationInfoList = new ArrayList<StationInfo>();

    /**
     * 集团信息
     */
    private GroupCenterInfo mCenterInfo;

    /**
     * 第一次是否为0
     */
    private boolean mIsNotStationLatlng = true;

    /**
     * Recreated by each addMarkersToMap call; when the list has more than one station, the camera
     * is fitted to these bounds.
     */
    private LatLngBounds.Builder mBuilder;

    /**
     * Screen size in pixels, filled in onViewCreated; resetMarks counts a marker as visible only
     * when its projected point lies within 0..width and 0..height.
     */
    private int width;
    private int height;

    /**
     * 为true时，展示电站图标；为false时，展示集团图标
     */
    private boolean isStation = true;

    /**
     * 地图Marker信息
     */
    private List<ClusterMarkerInfoForOverSea> markerInfoList = new ArrayList<ClusterMarkerInfoForOverSea>();

    /**
     * 在view内的markerInfolist
     */
    private List<ClusterMarkerInfoForOverSea> markerInfoListInView = new ArrayList<ClusterMarkerInfoForOverSea>();

    /**
     * 一个格子的边长
     */
    private int gridSize = 100;

    /**
     * view缓存map
     */
    private Map<Integer, View> clusterViewMap = new HashMap<Integer, View>();

    /**
     * 地图发生变化标志位，
     */
    private boolean mapFirstState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflates the layout; the map fragment is placed into R.id.layout_google_map later,
        // in onViewCreated.
        return inflater.inflate(R.layout.frg_group_google, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView gmsUnavailableText = (TextView) view.findViewById(R.id.gms_unavailable_txt);
        flyt = (FrameLayout) view.findViewById(R.id.flyt);
        flyt.setOnClickListener(this);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map fragment is added and asked for the map only when Play services report SUCCESS;
        // otherwise onMapReady never arrives, isMapLoaded stays false and the unavailable text
        // stays visible.
        if (isGoogleServiceNormal()) {
            // Get a handle to the Map Fragment
            gmsUnavailableText.setVisibility(View.GONE);
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.replace(R.id.layout_google_map, mapFragment);
            trans.commit();
            mapFragment.getMapAsync(this);
        }
        else {
            mapFragment.setUserVisibleHint(false);
        }
      //初始化屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        // The whole display size, not the fragment's own size, bounds the visibility test in
        // resetMarks.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped before the first onMapReady, which makes its own getData call.
        if (isMapLoaded) {
            getData();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG, "onMapReady");
        mGoogleMap = googleMap;
        googleMap.setOnMapClickListener(this);
        isMapLoaded = true;
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
        mGoogleMap.setOnMarkerClickListener(this);
        // The camera change listener re-clusters on every camera movement, including the zoom to
        // minimum level just below.
        mGoogleMap.setOnCameraChangeListener(this);
        mGoogleMap.setOnInfoWindowClickListener(this);
        mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(mGoogleMap.getMinZoomLevel()));
        getData();
    }

    /**
     * 设置电站数据
     *
     * @param stationInfos
     */
    public void setData(List<StationInfo> stationInfos) {
        // Replaces the stored list by reference and sets mapFirstState, so the camera is framed on
        // the stations after the markers are built.
        this.mStationInfoList = stationInfos;
        mapFirstState = true;
        if (isGoogleServiceNormal()) {
            addMarkersToMap(mStationInfoList);
        }
    }

    /**
     * 设置group信息
     *
     * @param tempGroup
     */
    public void setCenterInfoData(GroupCenterInfo tempGroup) {
        // Kept in a field so that resetMarks can add the group marker again after every map clear.
        this.mCenterInfo = tempGroup;
        addCenterInfoToMAp(mCenterInfo);
    }

    /*
     * 从Activity获取数据并刷新地图
     */
    private void getData() {
        // The host activity must be an OperateOverViewActivity, or this cast throws; a null list
        // leaves the current markers unchanged.
        List<StationInfo> tempStation = ((OperateOverViewActivity) getActivity()).getData();
        if (tempStation != null) {
            this.setData(tempStation);
        }
        if (mCenterInfo != null) {
            setCenterInfoData(mCenterInfo);
        }
    }

    /**
     * 在地图上添加Markers。
     */
    private void addMarkersToMap(List<StationInfo> arr2Map) {
        // Clearing the map, the marker list and the builder first makes each call show only the
        // given list; resetMarks later restores the group marker.
        mGoogleMap.clear();
        markerInfoList.clear();
        mBuilder = new LatLngBounds.Builder();
        try {
            for (StationInfo stationInfo : arr2Map) {
                if (stationInfo == null) {
                    continue;
                }
                double latitude = stationInfo.getStationLatitude();
                double lontitude = stationInfo.getStationLongitude();
                // Stations with null or invalid coordinates get no marker and do not widen the
                // bounds.
                if (Utils.judgeLatlngIsNull(latitude, lontitude)
                        || Utils.judgeLatlngIsInvalid(latitude, lontitude)) {
                    continue;
                }
                else {
                    // Exact pole and antimeridian values are moved inward by 0.000001 degrees; for
                    // example, latitude 90 becomes 89.999999 and longitude -180 becomes
                    // -179.999999.
                    if (latitude == 90) {
                        latitude = latitude - 0.000001;
                    }
                    else if (latitude == -90) {
                        latitude = latitude + 0.000001;
                    }
                    if (lontitude == 180) {
                        lontitude = lontitude - 0.000001;
                    }
                    else if (lontitude == -180) {
                        lontitude = lontitude + 0.000001;
                    }
                }
                LatLng latLng = new LatLng(latitude, lontitude);// 纬度，经度
                // mBuilder is recreated on each call, so these bounds keep only the valid points
                // of the current station list.
                mBuilder.include(latLng);
                // The title is the station name, which onInfoWindowClick later matches against the
                // station list.
                MarkerOptions options =
                        new MarkerOptions().anchor(0.5F, 0.5F).position(latLng).draggable(false).title(stationInfo.getStationName());
                ClusterMarkerInfoForOverSea signMarker = new ClusterMarkerInfoForOverSea(options, stationInfo);
                markerInfoList.add(signMarker);
            }
            // Clusters and draws the new markers at the current camera position, before any camera
            // animation starts.
            resetMarks();
            if (mapFirstState) {
                isStation = true;
                // A list with exactly one entry is centered at minimum zoom using its raw
                // coordinates, without the pole adjustment; with two or more entries the camera
                // fits the bounds, plus the padding dimension.
                if (mStationInfoList.size() == 1) {
                    StationInfo stationInfo = mStationInfoList.get(0);
                    double latitude = stationInfo.getStationLatitude();
                    double lontitude = stationInfo.getStationLongitude();
                    if (!Utils.judgeLatlngIsNull(latitude, lontitude)) {
                        LatLng latLng = new LatLng(latitude, lontitude);// 纬度，经度
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mGoogleMap.getMinZoomLevel()));
                    }
                }
                else {
                    // If no valid station was included, build() throws; the outer catch only
                    // prints it and the camera stays where it was.
                    LatLngBounds bounds = mBuilder.build(); // 包含所有坐标点的边界对象
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getContext().getResources()
                            .getDimensionPixelSize(R.dimen.map_padding_markershow)));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在地图上添加集团Marker。
     */
    private void addCenterInfoToMAp(GroupCenterInfo centerInfo) {
        // The outer try logs any failure, including a null centerInfo, instead of throwing it.
        try {
            if (!isGoogleServiceNormal()) {
                return;
            }
            // These starting values stay unchanged when the return code is not OK, and the camera
            // step below tests them with judgeLatlngIsNull.
            double latitude = Double.MIN_VALUE;
            double lontitude = Double.MIN_VALUE;
            if (ServerRet.OK == centerInfo.getRetCode()) {
                String groupName = centerInfo.getGroupCenterName();
                latitude = centerInfo.getGroupLatitude();
                lontitude = centerInfo.getGroupLongitude();
                if (!Utils.judgeLatlngIsNull(latitude, lontitude)) {
                    LatLng latLng = new LatLng(latitude, lontitude);// 纬度，经度
                    MarkerOptions options = new MarkerOptions().anchor(0.5F, 0.5F).position(latLng).draggable(false);
                    // The marker icon is an inflated layout holding the group head image and the
                    // group name, rendered to a bitmap by getViewBitmap.
                    View homeView = View.inflate(getContext(), R.layout.amap_marker_texthome, null);
                    ImageView iv = (ImageView) homeView.findViewById(R.id.iv_marker2);
                    TextView tv = (TextView) homeView.findViewById(R.id.tv_marker_name2);
                    iv.setBackgroundResource(R.drawable.ic_group_amap_head);
                    tv.setText(groupName);
                    options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(homeView)));
                    Log.i(TAG, "---mGoogleMap---:" + mGoogleMap);
                    mGoogleMap.addMarker(options);
                }
            }
            else {
                Log.i(TAG, "addCenterInfoToMAp failed");
            }
            try {
                if (mapFirstState) {
                    // Only the first pass, while mIsNotStationLatlng is still true, moves the
                    // camera: to a fixed fallback coordinate when the group position counts as
                    // null, otherwise to the group position, both at minimum zoom; the flag then
                    // stays false.
                    if (mIsNotStationLatlng) {
                        isStation = false;
                        if (Utils.judgeLatlngIsNull(latitude, lontitude)) {
                            Log.e(TAG, "mIsNotStationLatlng");
                            LatLng latLng = new LatLng(38.560702, 97.970656);
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mGoogleMap.getMinZoomLevel()));
                        }
                        else {
                            if (!Utils.judgeLatlngIsNull(latitude, lontitude)) {
                                LatLng latLng = new LatLng(latitude, lontitude);// 纬度，经度
                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mGoogleMap.getMinZoomLevel()));
                            }
                        }
                    }
                    mIsNotStationLatlng = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "addCenterInfoToMAp judge is the first post", e);
            }
            finally {
                // Whatever happened above, mapFirstState ends true, so later station loads still
                // frame the camera.
                mapFirstState = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 重新计算优化markers
     */
    private void resetMarks() {
        // The projection reflects the current camera, so panning or zooming gives different screen
        // points and therefore different clusters.
        Projection projection = mGoogleMap.getProjection();//获取Google地图投影控制类
        markerInfoListInView.clear();
        int x;
        int y;
        for (ClusterMarkerInfoForOverSea info : markerInfoList) {
            Point point = projection.toScreenLocation(info.getMarkerOptions().getPosition());
            x = point.x;
            y = point.y;
            //经纬度转屏幕像素点x、y，并判读是否在当前地图中心以屏幕为准
            if (x >= 0 && y >= 0 && x <= width && y <= height) {
                markerInfoListInView.add(info);
            }
        }
        ArrayList<DefaultMarkerClusterForOverSea> markerslist = new ArrayList<DefaultMarkerClusterForOverSea>();
        // Greedy grouping: each visible marker joins the first existing cluster whose bounds
        // contain its position, or else starts a new cluster with itself as the seed, so the
        // result depends on list order; for example, A and B inside A's cluster bounds with C
        // outside them give two clusters, {A, B} and {C}.
        for (ClusterMarkerInfoForOverSea info : markerInfoListInView) {
            if (markerslist.isEmpty()) {
                DefaultMarkerClusterForOverSea cluster = new DefaultMarkerClusterForOverSea(getActivity(), info, projection, gridSize,
                        clusterViewMap);
                markerslist.add(cluster);
            }
            else {
                boolean isAdd = false;
                for (DefaultMarkerClusterForOverSea cluster : markerslist) {
                    if (cluster.getBounds().contains(info.getMarkerOptions().getPosition())) {
                        cluster.addMarker(info);
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd) {
                    DefaultMarkerClusterForOverSea cluster = new DefaultMarkerClusterForOverSea(getActivity(), info, projection, gridSize,
                            clusterViewMap);
                    markerslist.add(cluster);
                }
            }
        }
        //添加界面marks
        mGoogleMap.clear();
        for (DefaultMarkerClusterForOverSea cluster : markerslist) {
            cluster.setPositionAndIcon();
            mGoogleMap.addMarker(cluster.getOptions());
        }
        if (mCenterInfo != null) {
            addCenterInfoToMAp(mCenterInfo);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Clusters are recognized only by this title; the zoom-in runs after the pan finishes and
        // is skipped if the pan is cancelled.
        if ("聚合点".equals(marker.getTitle())) {
            // 移动到聚合点后放大一级
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), new GoogleMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                }

                @Override
                public void onCancel() {

                }
            });
            return true;
        }
        else {
            // Other markers show their info window here because returning true stops the map's
            // default click handling.
            marker.showInfoWindow();
            return true;
        }
    }

    /**
     * 电站跳转
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // The first station whose name equals the marker title is opened; a marker whose title
        // matches no station does nothing.
        String name = marker.getTitle();
        for (StationInfo info : mStationInfoList) {
            if (info.getStationName().equals(name)) {
                onclickStationJump(info);
                break;
            }
        }
    }

    /**
     * Navigation is left to the host activity.
     */
    private void onclickStationJump(StationInfo stationInfo) {
        ((OperateOverViewActivity) getActivity()).onclickStationJump(stationInfo);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMapClick(LatLng arg0) {
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Every camera change clears the map and redraws all clusters and the group marker.
        resetMarks();
    }

    /**
     * 获取Google外网服务是否正常
     * @return
     */
    private boolean isGoogleServiceNormal() {
        // Any exception thrown by the availability check leaves the result false.
        boolean isNormal = false;
        try {
            int errorCode;
            errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
            Log.i(TAG, "GooglePlayService errorCode = "+errorCode);
            // 当错误码为0 表示 SUCCESS
            if (errorCode == ConnectionResult.SUCCESS) {
                isNormal = true;
            }
            else {
                isNormal = false;
            }
        } catch (Exception e) {

        }
        return isNormal;
    }

    /**
     * 将View转化为Bitmap
     * @param v
     * @return
     */
    private Bitmap loadBitmapFromView(View v) {
        // Draws the view only when it has not been measured yet; a view with a positive measured
        // height gives null.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);//测量View大小
            Bitmap bitmap = Bitmap
                    .createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());//This method is called to assign a size and position to a View and all of its descendants
            v.draw(canvas);//把一个View画到画布上
            return bitmap;
        }
        return null;
    }

    /**
     * 设置View的高宽并转化为Bitmap
     * @param view
     * @return
     */
    public static Bitmap getViewBitmap(View view) {
        // Measures with UNSPECIFIED so the view takes its natural size, lays it out at the origin,
        // and returns a copy of the drawing cache; destroying the cache first drops any image left
        // from an earlier call.
        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();//先恢复到默认状态
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    }
}
