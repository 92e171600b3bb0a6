/*
 * Shows a navigation map that guides a worker toward the devices named in the launching Intent,
 * drawing a route from a GIS network-analysis service over GIS tiles on the AMap navigation view.
 * After the location permission and GPS checks, initData starts two request chains through the
 * presenters. One runs from device ids to station relations, then to device table names, then to
 * device coordinates. The other runs from the area resource location to the area polygon points.
 * Both chain ends and the first location fix each call startNavigation, which acts once all three
 * inputs are present; outside the polygon it first has AMap plan a road route to the nearest
 * device. The network path answer fills pointsList and latLngsList and draws the route, while a
 * local broadcast reports the start point, and the isInitData and isStartNavigation flags keep
 * loading and route start from running twice.
 */
package com.altania.wapp.ui.maintain.patrol;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPoi;
import com.google.gson.Gson;
import com.altania.wapp.R;
import com.altania.wapp.bean.BaseResult;
import com.altania.wapp.bean.DefectDeviceLatLngInfo;
import com.altania.wapp.bean.DeviceFeatures;
import com.altania.wapp.bean.DeviceRelationInfo;
import com.altania.wapp.bean.Point;
import com.altania.wapp.business.patrol.IPatrolMgr;
import com.altania.wapp.business.patrol.PatrolMgrImpl;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.presenter.defect.DefectManageContract;
import com.altania.wapp.presenter.defect.DefectManagePresenter;
import com.altania.wapp.presenter.navi.DefectNavigationContract;
import com.altania.wapp.presenter.navi.DefectNavigationPresenter;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.maintain.patrol.bean.AreaDateBeanResult;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaBean;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaDateBean;
import com.altania.wapp.ui.maintain.patrol.bean.Gps;
import com.altania.wapp.ui.maintain.patrol.bean.NavNetworkBean;
import com.altania.wapp.ui.maintain.patrol.bean.PathBeanNav;
import com.altania.wapp.ui.maintain.patrol.bean.PathGuideItemsBean;
import com.altania.wapp.ui.maintain.patrol.bean.RouteBean;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Serves as the view for both presenters and as the listener for AMap navigation, navigation view
 * and parallel-road events. Most of those callbacks are empty. Only location, arrival, route
 * success and cancel change anything, and the presenter answers arrive through the contract
 * methods near the end of the class.
 */
public class IndependentRouteCalculateNaviActivity extends Activity implements
    AMapNaviListener, AMapNaviViewListener,
    ParallelRoadListener, DefectNavigationContract.View, DefectManageContract.DefectManageView {
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0x01;

    protected AMapNaviView mAMapNaviView;
    /**
     * Shared engine from AMapNavi.getInstance. This activity registers its listeners on it in
     * onCreate, and stops and destroys it in onDestroy.
     */
    protected AMapNavi mAMapNavi;
    private IPatrolMgr mPatrolMgr;
    /**
     * Route group from the last successful independent calculation. Its last path is selected and
     * then driven with startNaviWithPath.
     */
    private AMapNaviPathGroup independentPathGroup = null;
    /**
     * Ids copied from the deviceList Intent extra in initData. They become the id array of the
     * station relation request.
     */
    private ArrayList<String> deviceList = new ArrayList<String>();
    /**
     * Device positions built in deviceLatLngResponse. The list is only appended to, so each answer
     * adds points, and startNavigation needs at least one. Route ordering works on copies, so this
     * list keeps its content.
     */
    private List<LatLng> deviceLatLngList = new ArrayList<LatLng>();
    private Polyline mPolyline;
    private Context mContext;
    /**
     * Route line of the first network path, with the service's Y taken as latitude and X as
     * longitude. addPolylineInPlayGround draws it, and startMove edits it in place.
     */
    private List<LatLng> pointsList ;
    /**
     * Area outline from the first area result. startNavigation waits until it holds at least one
     * point and tests the start position against it.
     */
    private List<LatLng> pointsListAreaDate ;
    /**
     * One entry per path guide item, each holding four corners of that item's bounds.
     */
    private ArrayList<ArrayList<LatLng>> latLngsList;
    private Marker mLocationMarker;
    private Marker marker;
    /**
     * Set when startNavigation begins a route. Only a failed independent route calculation clears
     * it, which lets a later location fix retry.
     */
    private boolean isStartNavigation = false;
    /**
     * Gates displayLocalPosition. It is set only on arrival at the AMap destination, or at once
     * when the start lies inside the area.
     */
    private boolean isEndNavigation = false;

    private DefectNavigationPresenter defectNavigationPresenter;
    private DefectManagePresenter defectManagePresenter;
    /**
     * Keeps initData to one run, because onResume and the permission callback can both reach it
     * many times.
     */
    private boolean isInitData = false;
    private AlertDialog alertDialog;
    /**
     * Relations from the station relation answer. Their ids form the BUSICODE filter in
     * requestDeviceLocation.
     */
    private List<DeviceRelationInfo> deviceRelationInfoList = new ArrayList<DeviceRelationInfo>();
    /**
     * Created once in startMove together with its car marker. It is destroyed in onDestroy after
     * its listener is cleared.
     */
    private MovingPointOverlay smoothOverlay;
    /**
     * First location fix, used as the route start. While it is null, startNavigation keeps
     * waiting; a failed calculation sets it back to null.
     */
    private LatLng latLngLocation;
    private ArrayList<PathGuideItemsBean> pathGuideItems ;
    private LatLng position;

    /**
     * Single info window view, built lazily in getInfoWindowView and reused for every marker, with
     * title and snippet as its two rows.
     */
    LinearLayout infoWindowLayout;
    TextView title;
    TextView snippet;
    private AMap aMap;
    /**
     * Result of the polygon test in startNavigation. True means the network path is requested
     * straight from the current fix.
     */
    private boolean maPolygonContainsPoint;
    private LocationManager locationManager;

    /**
     * Service names are read once in onCreate from LocalData. Each URL builder swaps them in for
     * the placeholder service name in its path template: this one for data queries,
     * gisServiceTransportation for map, area and network requests.
     */
    private String gisServiceData = "";
    private String gisServiceTransportation = "";
    /**
     * Both methods return the one view from getInfoWindowView, so a marker's window shows the
     * title and snippet rows built there.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        // 实现infowindown的获取view的方法
        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    /**
     * Wires the presenters, map view and navigation listeners, but loads no data. Loading starts
     * from onResume or the permission result, once location access and GPS are in place. The saved
     * state goes to mAMapNaviView.onCreate because the map view follows the activity lifecycle, as
     * also seen in onResume, onPause and onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_route);

        defectNavigationPresenter = new DefectNavigationPresenter();
        defectManagePresenter = new DefectManagePresenter();
        defectNavigationPresenter.onViewAttached(this);
        defectManagePresenter.onViewAttached(this);
        mContext = this;
        mPatrolMgr = PatrolMgrImpl.getInstance();
        pointsList = new ArrayList<>();
        pointsListAreaDate = new ArrayList<>();
        latLngsList = new ArrayList<>();
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // 高德地图
        aMap = mAMapNaviView.getMap();
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.addParallelRoadListener(this);
        mAMapNavi.setUseInnerVoice(true, true);// 设置是否使用内部语音播报
        mAMapNavi.setEmulatorNaviSpeed(130);// 设置模拟导航的行车速度
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gisServiceData = LocalData.getInstance().getGisServiceData();
        gisServiceTransportation = LocalData.getInstance().getGisServiceTransportation();
        // Asks for the location permissions if they are missing. The answer arrives in
        // onRequestPermissionsResult, which then applies the same GPS checks as onResume.
        PermissionUtils.checkPermissions(this, PermissionUtils.locationPermissions);
    }

    /**
     * Starts both data chains: station relations for the passed device ids, sent only when that
     * extra is non-empty, and the area resource request after the tile overlay is added. Without
     * device ids the device chain never starts, so deviceLatLngList gets no points and
     * startNavigation does not proceed.
     */
    private void initData() {
        if (isInitData) {
            return;
        }
        isInitData = true;

        // The launching Intent must carry extras: deviceList here, and defectTaskId and stationId,
        // read later in sendDefectRouteLine.
        Bundle extras = getIntent().getExtras();
        ArrayList<String> deviceList = extras.getStringArrayList("deviceList");
        if (deviceList != null && deviceList.size() > 0) {
            this.deviceList.addAll(deviceList);
            HashMap<String, Object> map = new HashMap<>();
            // Copies the ids into a String array for the id field of the request. For example, ids
            // a and b become {"id": [a, b]}.
            String[] deviceArr = new String[this.deviceList.size()];
            for (int i = 0; i < this.deviceList.size(); i++) {
                deviceArr[i] = this.deviceList.get(i);
            }
            map.put("id", deviceArr);
            defectManagePresenter.getDeviceStationRelation(Utils.addUrlHead(LocalData.getInstance().getGisServiceIp()) + "/itps/idv/gis/getRelation", map);
        }
        // The tile overlay is added before any route is drawn. Its negative zIndex keeps it below
        // the markers and the polyline.
        useOMCMap();
        String futureDemarcationAreaUrl = "/iserver/services/spatialAnalysis-navigation_v1B009/restjsr/spatialanalyst/datasets/area_cg@db/georelation.json";
        // The placeholder service name is replaced by gisServiceTransportation, and the answer
        // comes back in georelationAreaResponse.
        defectNavigationPresenter.getGeorelationArea(Utils.addUrlHead(LocalData.getInstance().getGisServiceIp()) + futureDemarcationAreaUrl.replace("navigation_v1B009", gisServiceTransportation));
    }

    /**
     * 区域数据处理
     */
    private void handleGeorelationAreaDate(GeorelationAreaDateBean georelationAreaDateBean) {
        // Only the first result's geometry is used. A missing or empty result loads nothing but
        // still calls startNavigation, which then waits unless area points were loaded earlier.
        if (georelationAreaDateBean == null || georelationAreaDateBean.getResult() == null || georelationAreaDateBean.getResult().size() == 0) {
        } else {
            ArrayList<AreaDateBeanResult> areaDateBeanArrayList = georelationAreaDateBean.getResult();
            AreaDateBeanResult.GeometryAreaDate geometry = areaDateBeanArrayList.get(0).getGeometry();
            if (geometry == null || geometry.getPoints() == null || geometry.getPoints().size() == 0) {

            } else {
                // The list is cleared before refilling, so a repeated answer replaces the polygon
                // instead of extending it. Each point's Y becomes latitude and X becomes
                // longitude.
                pointsListAreaDate.clear();
                for (int i = 0; i < geometry.getPoints().size(); i++) {
                    pointsListAreaDate.add(new LatLng(Double.valueOf(geometry.getPoints().get(i).getY()), Double.valueOf(geometry.getPoints().get(i).getX())));
                }
            }
        }
        startNavigation();
    }

    /**
     * 判定设备是否在管理区域内
     */
    private boolean MAPolygonContainsPoint(LatLng mapScreenMarker,List<LatLng> areaPointList){
        PolygonOptions polygonOption = new PolygonOptions();

        for(LatLng point : areaPointList){
            polygonOption.add(point);
        }
        polygonOption.visible(false);
        Polygon polygon = aMap.addPolygon(polygonOption);
        boolean contains = polygon.contains(mapScreenMarker);
        return contains;
    }

    /**
     * 处理导航地址
     */
    private void handleNavNetwork(NavNetworkBean navNetworkBean) {
        if (navNetworkBean == null || navNetworkBean.getPathList() == null || navNetworkBean.getPathList().size() == 0) {

        } else {
            ArrayList<PathBeanNav> pathBeanNavArrayList = navNetworkBean.getPathList();
            PathBeanNav pathBeanNav = pathBeanNavArrayList.get(0);
            if (pathBeanNav == null || pathBeanNav.getPathGuideItems() == null || pathBeanNav.getPathGuideItems().size() == 0) {

            } else {
                latLngsList.clear();
                pathGuideItems = pathBeanNav.getPathGuideItems();
                for (int i = 0; i < pathBeanNav.getPathGuideItems().size(); i++) {
                    ArrayList<LatLng> tempLatLngList = new ArrayList<>();
                    // Each guide item must carry bounds with both corners. They are stored as
                    // left-bottom, right-top, top-left, bottom-right. For example, LB (x=1, y=2)
                    // and RT (x=3, y=4) give lat/lng (2,1), (4,3), (4,1), (2,3).
                    PathGuideItemsBean.Bounds.LeftBottom leftBottom = pathBeanNav.getPathGuideItems().get(i).getBounds().getLeftBottom();
                    PathGuideItemsBean.Bounds.RightTop rightTop = pathBeanNav.getPathGuideItems().get(i).getBounds().getRightTop();
                    tempLatLngList.add(new LatLng(Double.valueOf(leftBottom.getY()), Double.valueOf(leftBottom.getX())));
                    tempLatLngList.add(new LatLng(Double.valueOf(rightTop.getY()), Double.valueOf(rightTop.getX())));
                    tempLatLngList.add(new LatLng(Double.valueOf(rightTop.getY()), Double.valueOf(leftBottom.getX())));
                    tempLatLngList.add(new LatLng(Double.valueOf(leftBottom.getY()), Double.valueOf(rightTop.getX())));
                    latLngsList.add(tempLatLngList);
                }
            }
            if (pathBeanNav == null || pathBeanNav.getRoute() == null || pathBeanNav.getRoute().getLine() == null) {

            } else {
                ArrayList<RouteBean.LineBean.PointsBean> pointsBeans = pathBeanNav.getRoute().getLine().getPoints();
                if (pointsBeans == null || pointsBeans.size() == 0) {

                } else {
                    // The list is cleared first, so the polyline shows only this answer's route.
                    pointsList.clear();
                    for (int i = 0; i < pointsBeans.size(); i++) {
                        pointsList.add(new LatLng(Double.valueOf(pointsBeans.get(i).getY()), Double.valueOf(pointsBeans.get(i).getX())));
                    }
                }
            }
        }
        addPolylineInPlayGround();
    }

    /**
     * 安防导航 区域资源数据处理
     */
    private void handleGeorelationArea(GeorelationAreaBean georelationAreaBean) {
        if (georelationAreaBean == null || TextUtils.isEmpty(georelationAreaBean.getNewResourceLocation())) {

        } else {
            String areaDateUrl = georelationAreaBean.getNewResourceLocation() + ".json";
            defectNavigationPresenter.getGeorelationAreaDate(areaDateUrl);
        }
    }

    /**
     * 使用OMC的在线地图
     */
    private void useOMCMap() {
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.tileProvider(new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {
                try {
                    String urlPath = "/iserver/services/map-navigation_v1B009/rest/maps/navigation/zxyTileImage.png?z=%1$d&x=%2$d&y=%3$d&width=256&height=256&transparent=true".replace("navigation_v1B009", gisServiceTransportation);
                    String path = Utils.addUrlHead(LocalData.getInstance().getGisServiceIp()) + String.format(urlPath, z, x, y);
                    URL url = new URL(path);
                    return url;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // memCacheSize gets 1000 * 100 = 100000, and zIndex -9999 keeps the tiles beneath the
        // other overlays.
        tileOverlayOptions.memoryCacheEnabled(true).memCacheSize(1000 * 100).zIndex(-9999);
        aMap.addTileOverlay(tileOverlayOptions);
    }

    /**
     * 导航路线绘制
     */
    private void addPolylineInPlayGround() {
        List<LatLng> list = pointsList;

        List<Integer> colorList = new ArrayList<>();
        List<BitmapDescriptor> bitmapDescriptorList = new ArrayList<>();
        //绿
        int colorGreen = Color.argb(255, 0, 255, 0);
        //黄
        int colorYellow = Color.argb(255, 255, 255, 0);
        //红
        int colorRed = Color.argb(255, 255, 0, 0);
        int[] colorTextureList = {colorGreen, colorYellow, colorRed};

        List<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();
        bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.custtexture));

        List<Integer> textureIndex = new ArrayList<>();
        textureIndex.add(0);
        textureIndex.add(1);
        textureIndex.add(2);

        Random random = new Random();
        for (int i = 0; i < list.size(); i++) {
            colorList.add(colorTextureList[random.nextInt(3)]);
            bitmapDescriptorList.add(bitmapDescriptors.get(0));
        }
        mPolyline = aMap.addPolyline(new PolylineOptions().
            setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
            .addAll(list)
            .useGradient(true).zIndex(999).width(20));
    }

    /**
     * 线路运动+距离展示
     */
    private void startMove() {
        if (mPolyline == null) {
            return;
        }

        // This is pointsList itself, not a copy, so the set call below changes the stored route.
        List<LatLng> latLngList = pointsList;

        LatLngBounds.Builder b = new LatLngBounds.Builder();
        b.include(latLngList.get(0));
        b.include(latLngList.get(latLngList.size() - 2));
        // Fits the camera to the first and second-to-last route points, with 50 pixels of padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));

        // The marker and the overlay are created once and reused if startMove runs again.
        if (smoothOverlay == null) {
            marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car)).anchor(0.5f, 0.5f));
            smoothOverlay = new MovingPointOverlay(aMap, marker);
        }
        LatLng latLngWillGonePoint = latLngList.get(0);

        //找到当前标注的最近点，并移除已经过去的点
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngList, latLngWillGonePoint);
        // The point at the returned index is replaced with the start point, and the route is cut
        // to begin there. The overlay then moves over that remaining part, which is a view of
        // pointsList.
        latLngList.set(pair.first, latLngWillGonePoint);
        List<LatLng> latLngList2 = latLngList.subList(pair.first, latLngList.size());
        smoothOverlay.setPoints(latLngList2);
        smoothOverlay.setTotalDuration(100);
        //获取 infowindow

        aMap.setInfoWindowAdapter(infoWindowAdapter);
        // The adapter is set first, so showInfoWindow builds infoWindowLayout and title, which the
        // move listener needs before it writes any distance.
        marker.showInfoWindow();

        // 设置移动监听事件，这里主要实时更新距离数据
        smoothOverlay.setMoveListener(
            new MovingPointOverlay.MoveListener() {
                @Override
                public void move(final double v) {

                    try {
                        // The update is posted to the UI thread, so the TextView changes there
                        // whatever thread calls move. v is truncated to whole metres, so 152.8
                        // shows as 152.
                        IndependentRouteCalculateNaviActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update until the info window view exists.
                                if (infoWindowLayout != null && title != null) {
                                    position = smoothOverlay.getPosition();
                                    title.setText("距离终点还有： " + (int) v + "米");
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        smoothOverlay.startSmoothMove();
    }

    /**
     * 获取view
     */
    private View getInfoWindowView(Marker marker) {
        if (infoWindowLayout == null) {
            infoWindowLayout = new LinearLayout(this);
            infoWindowLayout.setOrientation(LinearLayout.VERTICAL);

            title = new TextView(this);
            snippet = new TextView(this);

            title.setText("距离距离展示");
            title.setTextColor(android.graphics.Color.BLACK);
            snippet.setTextColor(android.graphics.Color.BLACK);

            infoWindowLayout.setBackgroundResource(R.drawable.infowindow_bg);

            infoWindowLayout.addView(title);
            infoWindowLayout.addView(snippet);
        }
        return infoWindowLayout;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
        if (Build.VERSION.SDK_INT < 23) {
            initData();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // A device with no GPS provider gets the same dialog as one with GPS switched off.
                if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        initData();
                    } else {
                        showOpenGpsDialog();
                    }
                } else {
                    showOpenGpsDialog();
                }
            }
        }
    }

    /**
     * 如果GPS没有打开，将弹出此对话框提醒用户设置打开GPS
     */
    private void showOpenGpsDialog() {
        alertDialog = new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.defect_gps_no_open_tx))
            .setPositiveButton(getResources().getString(R.string.to_set_tx), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            })
            .setNegativeButton(R.string.no_open_tx, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setCancelable(false).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smoothOverlay != null) {
            smoothOverlay.setMoveListener(null);
            smoothOverlay.destroy();
        }
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
        defectNavigationPresenter.onViewDetached();
        defectManagePresenter.onViewDetached();
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGetNavigationText(int i, String s){

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        if (aMapNaviLocation == null) {
            return;
        }
        // Only the first fix is kept as the route start and triggers startNavigation. Later fixes
        // only move the user marker, unless a failed road route cleared the kept fix.
        if (aMapNaviLocation != null && latLngLocation == null) {
            latLngLocation = new LatLng(Double.valueOf(aMapNaviLocation.getCoord().getLatitude()), Double.valueOf(aMapNaviLocation.getCoord().getLongitude()));
            startNavigation();
        }
        // Every fix, including the first, is passed on, but displayLocalPosition ignores it until
        // isEndNavigation is set.
        displayLocalPosition(new LatLng(aMapNaviLocation.getCoord().getLatitude(), aMapNaviLocation.getCoord().getLongitude()));
    }

    @Override
    public void onArriveDestination() {
        isEndNavigation = true;
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        mAMapNavi.startNavi(1);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void getData(BaseResult data) {

    }

    @Override
    public void georelationAreaResponse(GeorelationAreaBean georelationAreaBean) {
        handleGeorelationArea(georelationAreaBean);
    }

    @Override
    public void georelationAreaDateResponse(GeorelationAreaDateBean georelationAreaDateBean) {
        handleGeorelationAreaDate(georelationAreaDateBean);
    }

    @Override
    public void navNetworkResponse(NavNetworkBean navNetworkBean) {
        handleNavNetwork(navNetworkBean);
    }

    @Override
    public void deviceTableResponse(DefectDeviceLatLngInfo deviceLatLngInfo) {
        if (deviceLatLngInfo == null || deviceLatLngInfo.getFeatures() == null || deviceLatLngInfo.getFeatures().size() == 0) {

        } else {

            List<DeviceFeatures> featuresList = deviceLatLngInfo.getFeatures();
            List<String> tableNameList = new ArrayList<>();
            for (DeviceFeatures deviceFeatures : featuresList) {
                String[] fieldNames = deviceFeatures.getFieldNames();
                String[] fieldValues = deviceFeatures.getFieldValues();
                int nameIsEnvironment = getNamePosition("TABLENAME", fieldNames);
                if (nameIsEnvironment != -1) {
                    tableNameList.add("db:" + fieldValues[nameIsEnvironment]);
                }

            }
            if (tableNameList.size() > 0) {
                String[] arr = new String[tableNameList.size()];
                for (int i = 0; i < tableNameList.size(); i++) {
                    arr[i] = tableNameList.get(i);
                }
                requestDeviceLocation(arr);
            }
        }
    }

    @Override
    public void deviceStationRelationResponse(List<DeviceRelationInfo> deviceRelationInfoList) {
        if (deviceRelationInfoList == null || deviceRelationInfoList.size() == 0) {

        } else {
            this.deviceRelationInfoList.clear();
            this.deviceRelationInfoList.addAll(deviceRelationInfoList);
            requestDeviceTableName();
        }
    }

    /**
     * 根据设备名称数据集获取位置
     */
    public void requestDeviceLocation(String[] arr) {
        HashMap<String, Object> queryParameter = new HashMap<>();
        queryParameter.put("maxFeatures", "10000");
        HashMap<String, Object> queryParams = new HashMap<>();
        String attributeFilterStr = "(";
        for (DeviceRelationInfo deviceRelationInfo : deviceRelationInfoList) {
            attributeFilterStr = attributeFilterStr + deviceRelationInfo.getId() + ",";
        }
        attributeFilterStr = attributeFilterStr.substring(0, attributeFilterStr.length() - 1);
        attributeFilterStr = attributeFilterStr + ")";
        queryParams.put("attributeFilter", "BUSICODE IN" + attributeFilterStr);
        queryParameter.put("queryParameter", queryParams);
        queryParameter.put("getFeatureMode", "SQL");
        queryParameter.put("datasetNames", arr);
        defectManagePresenter.findDeviceLatLngById(Utils.addUrlHead(LocalData.getInstance().getGisServiceIp()) + "/iserver/services/data-iclean_power_data_v1B009/rest/data/featureResults.json?returnContent=true".replace("iclean_power_data_v1B009", gisServiceData), queryParameter);
    }

    /**
     * 根据表名获取设备表名称
     */
    public void requestDeviceTableName() {
        HashMap<String, Object> queryParameter = new HashMap<>();
        queryParameter.put("maxFeatures", "10000");
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("attributeFilter", "LAYERTYPE=" + 3);
        queryParameter.put("queryParameter", queryParams);
        queryParameter.put("getFeatureMode", "SQL");
        String[] deviceTableNameArr = new String[1];
        deviceTableNameArr[0] = "db:register";
        queryParameter.put("datasetNames", deviceTableNameArr);
        defectNavigationPresenter.findDeviceDBTableName(Utils.addUrlHead(LocalData.getInstance().getGisServiceIp()) + "/iserver/services/data-iclean_power_data_v1B009/rest/data/featureResults.json?returnContent=true".replace("iclean_power_data_v1B009", gisServiceData), queryParameter);
    }

    @Override
    public void deviceLatLngResponse(DefectDeviceLatLngInfo deviceLatLngInfo) {
        if (deviceLatLngInfo == null || deviceLatLngInfo.getFeatures() == null || deviceLatLngInfo.getFeatures().size() == 0) {

        } else {
            List<DeviceFeatures> featuresList = deviceLatLngInfo.getFeatures();
            for (DeviceFeatures deviceFeatures : featuresList) {
                String[] fieldNames = deviceFeatures.getFieldNames();
                String[] fieldValues = deviceFeatures.getFieldValues();
                int nameIsCenterX = getNamePosition("CENTER_X", fieldNames);
                int nameIsCenterY = getNamePosition("CENTER_Y", fieldNames);
                if (nameIsCenterX != -1 && nameIsCenterY != -1) {
                    Gps gps = PositionUtil.gps84_To_Gcj02(Double.valueOf(fieldValues[nameIsCenterY]), Double.valueOf(fieldValues[nameIsCenterX]));
                    deviceLatLngList.add(new LatLng(gps.getWgLat(), gps.getWgLon()));
                }
            }
            // This is called once after the loop, so every device with coordinates is in the
            // route when location and area are already known.
            startNavigation();
        }
    }

    /**
     * 开启导航
     */
    private void startNavigation() {
        // Runs only once, and only after three independent async results have all arrived: device
        // positions (deviceLatLngResponse), the area polygon (handleGeorelationAreaDate) and the
        // first location fix (onLocationChange). Each of those calls here, and whichever arrives
        // last starts the route. isStartNavigation is set before any work, so later calls do
        // nothing unless the road route calculation fails.
        if (isStartNavigation) {
            return;
        }
        if (deviceLatLngList.size() > 0 && latLngLocation != null && pointsListAreaDate.size() != 0) {
            isStartNavigation = true;
            // This test picks the branch. Outside the area, AMap first plans a road route to the
            // nearest device; inside, the network path is requested straight from the fix.
            maPolygonContainsPoint = MAPolygonContainsPoint(latLngLocation, pointsListAreaDate);
            //如果起点处不在区域范围内
            if (!maPolygonContainsPoint) {
                NaviPoi start = new NaviPoi("起点", new LatLng(latLngLocation.latitude, latLngLocation.longitude), "");
                ArrayList<NaviPoi> mWayPointList = new ArrayList<>();

                // The nearest device by straight-line distance becomes the AMap destination. For
                // example, with devices 800 m and 300 m away, the 300 m one is picked.
                LatLng latLngNearly = getMinDistance(latLngLocation, deviceLatLngList);
                getMaxDistance(latLngLocation, deviceLatLngList);
                NaviPoi end = new NaviPoi("终点", new LatLng(latLngNearly.latitude, latLngNearly.longitude), "");

                mAMapNavi.independentCalculateRoute(start, end, mWayPointList, 10, 1, new AMapNaviIndependentRouteListener() {
                    @Override
                    public void onIndependentCalculateSuccess(AMapNaviPathGroup aMapNaviPathGroup) {
                        // A null or empty group ends here with isStartNavigation still true.
                        independentPathGroup = aMapNaviPathGroup;
                        if (independentPathGroup == null || independentPathGroup.getPathCount() == 0) {
                            return;
                        }
                        // Any running navigation is stopped before the group's last path is
                        // selected and started.
                        mAMapNavi.stopNavi();
                        independentPathGroup.selectRouteWithIndex(independentPathGroup.getPathCount() - 1);

                        // The last coordinate of the last path is where the road route ends. The
                        // network path request and the broadcast start from there, not from the
                        // fix.
                        int pointSize = independentPathGroup.getPath(independentPathGroup.getPathCount() - 1).getCoordList().size();
                        double latitude = independentPathGroup.getPath(independentPathGroup.getPathCount() - 1).getCoordList().get(pointSize - 1).getLatitude();
                        double longitude = independentPathGroup.getPath(independentPathGroup.getPathCount() - 1).getCoordList().get(pointSize - 1).getLongitude();
                        sendDefectRouteLine(latitude + "," + longitude);
                        List<LatLng> list = new ArrayList<>();
                        list.addAll(deviceLatLngList);
                        // getPointsArray empties the list it gets, so it is passed a copy and
                        // deviceLatLngList stays whole for the markers below.
                        Point[] pointsArray = getPointsArray(new LatLng(latitude, longitude), list);
                        String url = "/iserver/services/transportationAnalyst-navigation_v1B009/rest/networkanalyst/nav_Network@db/path.json?nodes=";
                        // The nodes are the Gson JSON of the Point array. The parameter asks for
                        // edge, node, guide and route data, weighted by SmLength.
                        String url2 = Utils.addUrlHead(LocalData.getInstance().getGisServiceIp()) + url.replace("navigation_v1B009", gisServiceTransportation)
                            + new Gson().toJson(pointsArray)
                            + "&hasLeastEdgeCount=false&parameter={\"resultSetting\":{\"returnEdgeIDs\":true, \"returnNodeIDs\":true, \"returnPathGuides\":true, \"returnRoutes\":true, \"returnEdgeFeatures\":true, \"returnEdgeGeometry\":true, \"returnNodeFeatures\":true, \"returnNodeGeometry\":true}, \"weightFieldName\":\"SmLength\"}";
                        defectNavigationPresenter.getNavNetwork(url2);

                        //起点Marker
                        aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(
                            BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.b1))));
                        //终点Marker
                        for (LatLng latLng : deviceLatLngList) {
                            aMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude, latLng.longitude)).icon(
                                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_distribution_building_listitem))));
                        }

                        // Starts navigation type 1 on the selected path once the network request
                        // and the markers are in place.
                        mAMapNavi.startNaviWithPath(1, independentPathGroup);
                    }

                    @Override
                    public void onIndependentCalculateFail(AMapCalcRouteResult aMapCalcRouteResult) {
                        // Clearing the fix as well makes the next onLocationChange call
                        // startNavigation again, so a failed calculation is retried with a new
                        // fix.
                        isStartNavigation = false;
                        latLngLocation = null;
                    }
                });
                //如果起点处在区域范围内，直接从当前位置规划路线
            } else {
                // Inside the area no AMap route is driven, so the user marker is turned on at
                // once.
                isEndNavigation = true;
                getMaxDistance(latLngLocation, deviceLatLngList);
                List<LatLng> list = new ArrayList<>();
                list.addAll(deviceLatLngList);
                // The path nodes start at the fix itself, followed by the devices ordered by their
                // distance from it.
                Point[] pointsArray = getPointsArray(new LatLng(latLngLocation.latitude, latLngLocation.longitude), list);
                String url = "/iserver/services/transportationAnalyst-navigation_v1B009/rest/networkanalyst/nav_Network@db/path.json?nodes=";
                String url2 = Utils.addUrlHead(LocalData.getInstance().getGisServiceIp()) + url.replace("navigation_v1B009", gisServiceTransportation)
                    + new Gson().toJson(pointsArray)
                    + "&hasLeastEdgeCount=false&parameter={\"resultSetting\":{\"returnEdgeIDs\":true, \"returnNodeIDs\":true, \"returnPathGuides\":true, \"returnRoutes\":true, \"returnEdgeFeatures\":true, \"returnEdgeGeometry\":true, \"returnNodeFeatures\":true, \"returnNodeGeometry\":true}, \"weightFieldName\":\"SmLength\"}";
                defectNavigationPresenter.getNavNetwork(url2);

                for (LatLng latLng : deviceLatLngList) {
                    aMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude, latLng.longitude)).icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_distribution_building_listitem))));
                }
                // The fix is broadcast as latitude,longitude, for example 30.5,114.25.
                sendDefectRouteLine(latLngLocation.latitude + "," + latLngLocation.longitude);
            }
        }
    }

    /**
     * 人员位置Marker展示
     */
    private void displayLocalPosition(LatLng localIconLatLng) {
        if (!isEndNavigation) {
            return;
        }
        if (null == mLocationMarker) {
            MarkerOptions options = new MarkerOptions();
            options.setFlat(true);
            options.anchor(0.5f, 0.5f);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.choosed_icon));
            options.position(new LatLng(localIconLatLng.latitude, localIconLatLng.longitude));
            options.zIndex(1000000);
            mLocationMarker = aMap.addMarker(options);
        }
        mLocationMarker.setPosition(new LatLng(localIconLatLng.latitude, localIconLatLng.longitude));

    }

    /**
     * 寻找最大距离点
     */
    private LatLng getMaxDistance(LatLng startLatLng, List<LatLng> sourceLatLngList) {
        float maxDistance = 0;
        int maxPosition = -1;
        for (int i = 0; i < sourceLatLngList.size(); i++) {
            float distance = AMapUtils.calculateLineDistance(sourceLatLngList.get(i), startLatLng);
            if (maxDistance < distance) {
                maxDistance = distance;
                maxPosition = i;
            }
        }
        return sourceLatLngList.get(maxPosition);
    }

    /**
     * 寻找最小距离点
     */
    private LatLng getMinDistance(LatLng startLatLng, List<LatLng> sourceLatLngList) {
        float minDistance = Float.MAX_VALUE;
        int minPosition = -1;
        for (int i = 0; i < sourceLatLngList.size(); i++) {
            float distance = AMapUtils.calculateLineDistance(sourceLatLngList.get(i), startLatLng);
            if (minDistance > distance) {
                minDistance = distance;
                minPosition = i;
            }
        }
        return sourceLatLngList.get(minPosition);
    }

    /**
     * 寻找最小距离位置点
     */
    private int getMinDistanceItemPosition(LatLng startLatLng, List<LatLng> sourceLatLngList) {
        float minDistance = Float.MAX_VALUE;
        int minPosition = -1;
        for (int i = 0; i < sourceLatLngList.size(); i++) {
            float distance = AMapUtils.calculateLineDistance(sourceLatLngList.get(i), startLatLng);
            if (minDistance > distance) {
                minDistance = distance;
                minPosition = i;
            }
        }
        return minPosition;
    }

    /**
     * 一次性所有放到Point数组中
     */
    private Point[] getPointsArray(LatLng startLatLng, List<LatLng> sourceLatLngList) {
        Point[] pointsArray = new Point[sourceLatLngList.size() + 1];
        pointsArray[0] = new Point("" + startLatLng.longitude, "" + startLatLng.latitude);
        int index = 1;
        while (true) {
            int minItemPosition = getMinDistanceItemPosition(startLatLng, sourceLatLngList);
            pointsArray[index] = new Point("" + sourceLatLngList.get(minItemPosition).longitude, "" + sourceLatLngList.get(minItemPosition).latitude);
            // Removing the chosen point makes the next search find the next nearest one. The loop
            // ends when the list is empty, after indices 1 to n are filled.
            sourceLatLngList.remove(minItemPosition);
            if (sourceLatLngList.size() == 0) {
                break;
            }
            index++;
        }
        return pointsArray;
    }

    /**
     * 获取特有字段在列表中的位置(如没有，返回-1)
     */
    private int getNamePosition(String fieldName, String[] arr) {
        if (arr == null || arr.length == 0) {
            return -1;
        }
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(fieldName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 给缺陷任务传递定位信息
     */
    private void sendDefectRouteLine(String startPoint) {
        Bundle extras = getIntent().getExtras();
        Intent intent = new Intent("defect_action_update_location");
        //缺陷任务id
        String defectTaskId = extras.getString("defectTaskId");
        intent.putExtra("defectTaskId", defectTaskId);
        //站点id
        String stationId = extras.getString("stationId");
        intent.putExtra("stationId", stationId);
        intent.putExtra("status", "start");
        intent.putExtra("beginPoint", startPoint);
        LocalBroadcastManager.getInstance(IndependentRouteCalculateNaviActivity.this).sendBroadcast(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code PermissionUtils.REQUEST_CODE. Other codes fall through after
        // the super call.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            // Both PermissionUtils checks must pass. Then the same GPS gate as in onResume picks
            // between initData and the GPS dialog. Otherwise the missing-permission dialog is
            // shown.
            if (PermissionUtils.verifyPermissions(grantResults) && PermissionUtils.verifyPermissions(this, PermissionUtils.locationPermissions)) {
                if (grantResults.length > 0 && PermissionUtils.verifyPermissions(grantResults)) {
                    if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            initData();
                        } else {
                            showOpenGpsDialog();
                        }
                    } else {
                        showOpenGpsDialog();
                    }
                }
            } else {
                PermissionUtils.showMissingPermissionDialog(this);
            }
        }
    }
}
