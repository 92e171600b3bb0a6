/*
 * Shows stations and a group-center marker on a Google Map, and groups nearby stations into
 * cluster markers. When the child SupportMapFragment reports the map ready, getData pulls the
 * station list from the host overview fragment, and addMarkersToMap turns valid coordinates into
 * marker options. resetMarks then keeps only the markers on screen, clusters them, redraws the map
 * and re-adds the center marker each time. Every camera move calls resetMarks again, so clusters
 * follow panning and zooming. Map work runs only when Play services report success, and clicks on
 * a station's info window are handed back to the host fragment.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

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
 * <p>名称:运营模块- 站点 地图Fragment</p>
 */
public class GoogleMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener {
    //应用类名
    private static final String TAG = "GoogleMapFragment";

    /**
     * 地图是否加载完成
     */
    private boolean isMapLoaded = false;

    /**
     * Set to true by setData and by the finally step of addCenterInfoToMAp, and never reset here;
     * while true, each addMarkersToMap call and the first center-marker pass move the camera.
     */
    private boolean mapFirstState;

    /**
     * Collects the positions of stations that passed the coordinate checks; rebuilt on each
     * addMarkersToMap call and used to frame them all at once.
     */
    private LatLngBounds.Builder mBuilder;
    private FrameLayout flyt;

    /**
     * Host fragment found by tag in onViewCreated; it supplies the station list to getData and
     * handles station jumps, so it must be present by the time the map is ready.
     */
    OperateOverViewFragmentJYT operateOverViewFragmentJYT;

    private List<StationInfo> mStationInfoList = new ArrayList<StationInfo>();

    /**
     * True until the first center-marker pass made while mapFirstState is set finishes its camera
     * step, so center-based framing is not repeated after that.
     */
    private boolean mIsNotStationLatlng = true;

    private GroupCenterInfo mCenterInfo;

    public GoogleMap mGoogleMap;
    private boolean isStation = true;
    /**
     * Marker options for every valid station, rebuilt by addMarkersToMap; the list below is the
     * subset whose projected point lies within the screen size, recomputed by each resetMarks.
     */
    private List<ClusterMarkerInfoForOverSea> markerInfoList = new ArrayList<>();
    private List<ClusterMarkerInfoForOverSea> markerInfoListInView = new ArrayList<>();

    /**
     * Passed to every cluster built in resetMarks, along with clusterViewMap, which is one map
     * instance shared by all of them.
     */
    private int gridSize = 100;// 默认聚合距离
    private Map<Integer, View> clusterViewMap = new HashMap<Integer, View>();
    /**
     * Display size in pixels, read in onViewCreated, which resetMarks uses as the area a projected
     * marker must fall inside.
     */
    private int width;
    private int height;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_group_google, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化UI控件
        TextView gmsUnavailableTxt = (TextView) view.findViewById(R.id.gms_unavailable_txt);
        flyt = (FrameLayout) view.findViewById(R.id.flyt);
        flyt.setOnClickListener(this);

        // Without Play services the map fragment is never attached, so onMapReady never runs,
        // mGoogleMap stays null, isMapLoaded stays false and the unavailable text stays visible.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        if (!isGoogleServiceNormal()) {
            mapFragment.setUserVisibleHint(false);
        } else {
            gmsUnavailableTxt.setVisibility(View.GONE);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.layout_google_map, mapFragment);
            fragmentTransaction.commit();
            mapFragment.getMapAsync(this);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        operateOverViewFragmentJYT = (OperateOverViewFragmentJYT) getActivity().getSupportFragmentManager().findFragmentByTag("groupHomeTag");
    }


    @Override
    public void onResume() {
        super.onResume();
        //地图和状态数据都拿到之后再构造
        if (isMapLoaded) {
            // Runs only after onMapReady, so returning to the foreground reloads the host's
            // current stations onto an existing map.
            getData();
        }
    }

    /**
     * 地图初始化完毕
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG,"onMapReady");
        //初始化Map


        mGoogleMap = googleMap;

        mGoogleMap.setOnMapClickListener(this);

        //地图加载结束
        isMapLoaded = true;

        //关闭手势旋转
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);

        //关闭手势俯视
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);

        mGoogleMap.setOnMarkerClickListener(this);

        // The camera listener is what re-clusters the markers after every pan or zoom.
        mGoogleMap.setOnCameraChangeListener(this);

        mGoogleMap.setOnInfoWindowClickListener(this);

        // Starts at the widest zoom; the framing done when data arrives later replaces this view.
        mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(mGoogleMap.getMinZoomLevel()));

        getData();
    }


    /**
     * 站点数据
     */
    public void setData(List<StationInfo> stationInfos){
        mStationInfoList = stationInfos;
        mapFirstState = true;
        // The list is stored even without Play services, so onInfoWindowClick can still match
        // names against it; only the drawing is skipped.
        if (isGoogleServiceNormal()) {
            addMarkersToMap(mStationInfoList);
        }
    }


    /**
     * 集团子中心地址
     */
    public void setCenterInfoData(GroupCenterInfo centerInfo){
        mCenterInfo = centerInfo;
        addCenterInfoToMAp(centerInfo);
    }


    /**
     * Prefers the host's station list, whose drawing also re-adds the center marker through
     * resetMarks; the stored center info is drawn on its own only when the host has no list yet.
     */
    private void getData() {
        //地图和数据都加载完毕之后再添加站点
        List<StationInfo> stationInfoList = operateOverViewFragmentJYT.getData();
        if(stationInfoList != null){
            setData(stationInfoList);
        } else if(mCenterInfo != null){
            setCenterInfoData(mCenterInfo);
        }
    }


    /**
     * 在地图上添加标签
     *
     * @param stationInfos 场站列表
     */
    @SuppressWarnings("deprecation")
    private void addMarkersToMap(List<StationInfo> stationInfos) {
        //清除所有Marker等覆盖物
        mGoogleMap.clear();
        // Clearing both the map and the list makes each call rebuild from stationInfos alone, with
        // no leftovers from earlier calls.
        markerInfoList.clear();
        mBuilder = new LatLngBounds.Builder();
        try {
            //添加地图标签
            for (StationInfo stationInfo : stationInfos) {
                if(stationInfo != null){
                    double stationLatitude = stationInfo.getStationLatitude();
                    double stationLongitude = stationInfo.getStationLongitude();
                    //判断场站坐标异常
                    if (Utils.judgeLatlngIsNull(stationLatitude, stationLongitude)
                            || Utils.judgeLatlngIsInvalid(stationLatitude, stationLongitude)){
                        // A station that fails either coordinate check gets no marker and is left
                        // out of the bounds.
                        continue;
                    }
                    // 经纬度为正负90度、正负180度时稍作偏移
                    if (stationLatitude == 90) {
                        // Values exactly at the edge of the range move 0.000001 inward; LatLng
                        // turns a longitude of 180 into -180, so 180 becomes 179.999999 and the
                        // point stays on the eastern edge.
                        stationLatitude = stationLatitude - 0.000001;
                    } else if (stationLatitude == -90) {
                        stationLatitude = stationLatitude + 0.000001;
                    }

                    if (stationLongitude == 180) {
                        stationLongitude = stationLongitude - 0.000001;
                    } else if (stationLongitude == -180) {
                        stationLongitude = stationLongitude + 0.000001;
                    }
                    LatLng markerLocation = new LatLng(stationLatitude, stationLongitude);
                    mBuilder.include(markerLocation);
                    MarkerOptions markerOption = new MarkerOptions()
                            .anchor(0.5f, 0.5f).position(markerLocation).draggable(false).title(stationInfo.getStationName());
                    ClusterMarkerInfoForOverSea markerInfo = new ClusterMarkerInfoForOverSea(markerOption, stationInfo);
                    markerInfoList.add(markerInfo);
                }

            }

            // Clusters the new markers against the current projection; this also clears the map
            // again and redraws the center marker.
            resetMarks();//执行聚合程序


            if (mapFirstState) {
                isStation = true;
                // Tests mStationInfoList rather than the filtered markers, so a single station is
                // zoomed to by its raw coordinates, while one valid station among several still
                // goes through the bounds branch.
                if (mStationInfoList.size() == 1) {
                    StationInfo stationInfo = mStationInfoList.get(0);
                    double stationLatitude = stationInfo.getStationLatitude();
                    double stationLongitude = stationInfo.getStationLongitude();
                    if (Utils.judgeLatlngIsNull(stationLatitude, stationLongitude)){
                        //场站坐标异常,不做任何处理
                    }else{
                        LatLng markerLocation = new LatLng(stationLatitude, stationLongitude);
                        //调整视角到该站点
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markerLocation, mGoogleMap.getMinZoomLevel()));
                    }
                } else {
                    // build() throws IllegalStateException when no station was included, for
                    // example when all were skipped; the catch below absorbs it and the camera
                    // stays where it was.
                    LatLngBounds build = mBuilder.build();
                    //调整视角显示所有Marker,
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build, getContext().getResources()
                            .getDimensionPixelSize(R.dimen.map_padding_markershow)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Called from setCenterInfoData and at the end of each resetMarks, so the center marker is
     * drawn again after every map clear there.
     */
    private void addCenterInfoToMAp(GroupCenterInfo centerInfo) {
        try{
            if (!isGoogleServiceNormal()) {
                return;
            }
            // Starting at Double.MIN_VALUE gives the camera step below coordinates to test even
            // when the server reply is not OK.
            double groupLatitude = Double.MIN_VALUE;
            double groupLongitude = Double.MIN_VALUE;
            if (ServerRet.OK == centerInfo.getRetCode()) {
                String groupCenterName = centerInfo.getGroupCenterName();
                groupLatitude = centerInfo.getGroupLatitude();
                groupLongitude = centerInfo.getGroupLongitude();
                //判断子中心坐标异常
                if (Utils.judgeLatlngIsNull(groupLatitude, groupLongitude)){
                    //子中心坐标异常,不做任何处理
                }else {
                    LatLng markerLocation = new LatLng(groupLatitude, groupLongitude);
                    MarkerOptions markerOption = new MarkerOptions()
                            .anchor(0.5f, 0.5f).position(markerLocation).draggable(false);
                    // The marker icon is a rendered layout with the head image and the center
                    // name, turned into a bitmap by getViewBitmap.
                    View view = View.inflate(getContext(), R.layout.amap_marker_texthome, null);
                    ImageView ivMarker = (ImageView) view.findViewById(R.id.iv_marker2);
                    TextView tvMarkerName = (TextView) view.findViewById(R.id.tv_marker_name2);
                    ivMarker.setBackgroundResource(R.drawable.ic_group_amap_head);
                    tvMarkerName.setText(groupCenterName);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(view)));
                    Log.i(TAG,"---mGoogleMap---:"+mGoogleMap);
                    mGoogleMap.addMarker(markerOption);
                }
            } else {
                Log.i(TAG, "addCenterInfoToMAp failed");
            }
            try {
                // Runs only once data has arrived and only until the first center framing
                // finishes; later calls, including the ones made on every camera move through
                // resetMarks, skip the camera step.
                if (mapFirstState) {
                    if (mIsNotStationLatlng) {
                        isStation = false;
                        if (Utils.judgeLatlngIsNull(groupLatitude, groupLongitude)){
                            Log.e(TAG, "mIsNotStationLatlng");
                            //获取失败
                            LatLng defaultLocation = new LatLng(38.560702, 97.970656);
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, mGoogleMap.getMinZoomLevel()));
                        } else if (!Utils.judgeLatlngIsNull(groupLatitude, groupLongitude)) {
                            LatLng defaultLocation = new LatLng(groupLatitude, groupLongitude);
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, mGoogleMap.getMinZoomLevel()));
                        }
                    }
                    mIsNotStationLatlng = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "addCenterInfoToMAp judge is the first post", e);
            } finally {
                // Set in finally so that a first pass that fails still turns on framing for later
                // calls.
                mapFirstState = true;
            }
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 执行聚合计算
     */
    private void resetMarks() {
        // Projects each marker to screen pixels and keeps it only if 0 ≤ x ≤ width and 0 ≤ y ≤
        // height; with width 1080, a marker at x = 1100 is neither clustered nor drawn.
        Projection projection = mGoogleMap.getProjection();
        markerInfoListInView.clear();

        for (ClusterMarkerInfoForOverSea markerInfo : markerInfoList) {
            Point point = projection.toScreenLocation(markerInfo.getMarkerOptions().getPosition());
            if (point.x >= 0 && point.y >= 0 && point.x <= width && point.y <= height) {
                markerInfoListInView.add(markerInfo);
            }
        }

        ArrayList<DefaultMarkerClusterForOverSea> uniqueMarkClusters = new ArrayList<DefaultMarkerClusterForOverSea>();
        for (ClusterMarkerInfoForOverSea markerInfo : markerInfoListInView) {
            if (uniqueMarkClusters.isEmpty()) {
                uniqueMarkClusters.add(new DefaultMarkerClusterForOverSea(getActivity(), markerInfo, projection, gridSize, clusterViewMap));
                continue;
            }

            boolean isSame = false;

            // Grouping follows list order: a marker joins the first cluster whose bounds contain
            // its position, or else starts a new one, so the result depends on the order of
            // markerInfoList.
            for (DefaultMarkerClusterForOverSea markerCluster : uniqueMarkClusters) {
                if (markerCluster.getBounds().contains(markerInfo.getMarkerOptions().getPosition())) {
                    markerCluster.addMarker(markerInfo);
                    isSame = true;
                    break;
                }
            }

            if (!isSame) {
                uniqueMarkClusters.add(new DefaultMarkerClusterForOverSea(getActivity(), markerInfo, projection, gridSize, clusterViewMap));
            }

        }

        // The map is cleared only after clustering, then each cluster is drawn as one marker; the
        // clear also removes the center marker, which is why it is re-added below.
        mGoogleMap.clear();

        for (DefaultMarkerClusterForOverSea cluster : uniqueMarkClusters) {
            cluster.setPositionAndIcon();

            mGoogleMap.addMarker(cluster.getOptions());
        }
        if(mCenterInfo != null){
            addCenterInfoToMAp(mCenterInfo);
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        String title = marker.getTitle();
        // Markers with this literal title are treated as clusters: the camera pans to the marker
        // and zooms in one level once the pan finishes, and that zoom re-clusters through
        // onCameraChange.
        if("聚合点".equals(title)){
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                }

                @Override
                public void onCancel() {
                }
            } );

            return true;
        }
        // Returning true consumes the click so the map's default handling does not run, which is
        // why station markers open their info window here.
        marker.showInfoWindow();
        return true;
    }

    /**
     * 点击站点信息窗口后跳转到该站点
     *
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        String markerName = marker.getTitle();
        // Stations are matched by name, so when two stations share a name the first one in the
        // list wins.
        for (StationInfo stationInfo : mStationInfoList) {
            if (stationInfo.getStationName().equals(markerName)) {//若相同，则为同一条目
                onclickStationJump(stationInfo);
                break;
            }
        }
    }


    /**
     * 点击某个站点后，页面跳转
     *
     * @param stationInfo
     */
    private void onclickStationJump(StationInfo stationInfo) {
        operateOverViewFragmentJYT.onclickStationJump(stationInfo);
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        resetMarks();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 检测google服务是否可用
     *
     * @return google服务是否可用
     */
    private boolean isGoogleServiceNormal() {
        try {
            // Any exception thrown by the check is treated as unavailable.
            int temp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
            Log.i(TAG, "GooglePlayService errorCode = " + temp);
            return temp == ConnectionResult.SUCCESS;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 将View转化为Bitmap
     *
     * @param view
     * @return Bitmap,View已测量过时为null
     */
    private Bitmap loadBitmapFromView(View view) {

        Bitmap bitmap = null;
        // Renders only a view not yet measured (height ≤ 0); a view that is already measured gives
        // null.
        if ((view.getMeasuredHeight() <= 0)) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);

        }

        return bitmap;
    }

    /**
     * 将View转化为Bitmap
     *
     * @param v 被转换为图标的View
     * @return 转换后的图标
     */
    public static Bitmap getViewBitmap(View v) {
        // Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that
        // size and renders it through the drawing cache; destroying the cache first forces a fresh
        // render.
        v.setDrawingCacheEnabled(true);
        //启用DrawingCache并创建位图
        v.destroyDrawingCache();
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View
                        .MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(),
                v.getMeasuredHeight());
        //这个方法也非常重要，设置布局的尺寸和位置
        Bitmap draw = v.getDrawingCache();
        // Returns an immutable ARGB_8888 copy, so the icon does not depend on the view's drawing
        // cache.
        return draw.copy(Bitmap.Config.ARGB_8888, false);
    }



}
