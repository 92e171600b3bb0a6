/*
 * Shows patrol objects as markers on an AMap map held in a child SupportMapFragment, and follows
 * the device location with its own marker. The host PatrolObjViewActivity supplies the data and
 * the selection state: it calls addMarker for each object and then fitBestBounds, and onMapLoaded
 * asks it to load data again. Each marker's attached object sets its type: Integer 1 for the
 * no-site marker, or a MarkerInfo for a patrol marker. That type decides what a click and an info
 * window do. mBuilder collects marker and location positions for framing the camera. Location
 * updates start in onResume and stop in onPause; the client is released in onDestroy or
 * deactivate.
 */
package com.altania.wapp.ui.maintain.patrol;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the map's info window adapter, marker click and load listener, the location client's
 * listener and the map's location source, so every map and location callback in this screen
 * arrives here.
 */
public class AMapFragment extends Fragment implements AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapLoadedListener,
        AMapLocationListener, LocationSource {

    /**
     * Taken from the child map fragment in initMap; every other method assumes it is already set,
     * so none can run before onViewCreated.
     */
    public AMap mAMap;

    // 定位相关
    private static final String TAG = "AMapFragment";
    /**
     * Created in initMap; deactivate destroys it and sets it to null, and activate creates it
     * again only in that case.
     */
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public Marker mLocationMarker;
    /**
     * The location marker is drawn at z-index 1 and the no-site marker at 2, so the no-site marker
     * stays above the location marker where they overlap.
     */
    private int mLocationMarkerZIndex = 1;
    private int mNoSiteMarkerZIndex = mLocationMarkerZIndex + 1;
    private int gridSize = 100;
    private boolean isMapLoaded = false;
    public MarkerOptions mLocationMarkerOptions;
    PatrolObjViewActivity mActivity;
    Map<Integer, View> clusterViewMap = new HashMap<>();
    /**
     * Collects the positions from addMarker and from each successful location fix; fitBestBounds
     * builds its camera bounds from these points, not from the list it is passed.
     */
    public LatLngBounds.Builder mBuilder;
    /**
     * 屏幕宽高（像素）
     */
    private int width;
    private int height;

    /**
     * 地图最小缩放级别
     */
    private float mMinZoomLevel;

    /**
     * 定位相关
     */
    private OnLocationChangedListener mListener;
    /**
     * Created by setNoSiteMarkerView and removed when it is clicked.
     */
    private Marker mNoTaskMarker;
    private boolean isFirstLoc = true;

    private boolean noSetMarker = true;
    /**
     * The marker whose info window was built most recently; a click on empty map hides that
     * window.
     */
    private Marker mCurMarkerOfShowInfoWindow;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a PatrolObjViewActivity, or this cast throws; many methods
        // below read and change its fields.
        mActivity = (PatrolObjViewActivity) getActivity();
        return inflater.inflate(R.layout.frg_group_amap, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // initMap needs mActivity, which onCreateView set; mBuilder is created after it, before
        // any marker can be added.
        initMap();
        mBuilder = new LatLngBounds.Builder();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.umengOnPageStart("Patrol AMap");
        // 地图重绘的时候，需要再将"小蓝点"的标记物添加进去
        mAMap.clear();
        if (mLocationMarker != null) {
            mLocationMarker = mAMap.addMarker(mLocationMarkerOptions);
        }

        mLocationClient.startLocation();
    }

    /**
     * 初始化地图控件.
     */
    private void initMap() {
        // The layout must hold a SupportMapFragment with id view_amap, or this lookup returns null
        // and the call fails.
        mAMap = ((SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.view_amap)).getMap();

        final UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);

        mMinZoomLevel = mAMap.getMinZoomLevel();

        // Starts at the widest zoom until the data or a location fix moves the camera.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(mMinZoomLevel));
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnMapLoadedListener(this);
        mAMap.setInfoWindowAdapter(this);

        //设置定位源
        mAMap.setLocationSource(this);
        //设置定位按钮是否可见
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示启动显示定位蓝点，默认false表示隐藏
        mAMap.setMyLocationEnabled(true);
        // 设置定位类型
        mAMap.setMyLocationType(1);

        //定位
        mLocationClient = new AMapLocationClient(mActivity.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(false);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        // With once-location off, the client reports a fix about every 5000 ms until it is
        // stopped.
        mLocationOption.setInterval(5000);
        mLocationClient.setLocationOption(mLocationOption);

        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Only the last marker that opened a window is tracked, so a click on the map
                // hides that window alone.
                if (mCurMarkerOfShowInfoWindow != null) {
                    if (mCurMarkerOfShowInfoWindow.isInfoWindowShown()) {
                        mCurMarkerOfShowInfoWindow.hideInfoWindow();
                    }
                }

            }
        });
    }

    /**
     * 为巡视对象添加地图标记
     *
     * @param obj        巡视对象
     * @param markerType 标记类型
     */
    public void addMarker(PatrolObj obj, int markerType) {

        // The activity may call this while the fragment is detached; in that case nothing is drawn
        // or recorded.
        if (!isAdded()) {
            return;
        }

        if (obj == null) {
            return;
        }
        // Objects the activity reports as having no coordinates get no marker and add no point to
        // the bounds.
        if (mActivity.judgeLatlngIsNull(obj.getLatitude(), obj.getLongitude())) {
            return;
        }
        LatLng latLng = new LatLng(obj.getLatitude(), obj.getLongitude());
        // The point is added to the bounds before the marker exists, so fitBestBounds frames it
        // even if later steps fail.
        mBuilder.include(latLng);
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .draggable(false);

        View markerView;
        // Type 2 uses the plain selectable layout. Other types pick the status icon from
        // getAnnexStatus: 1 is unbuilt, 2 and 4 are building, 3 is online. Any other value keeps
        // the layout's own image.
        if (2 == markerType) {
            markerView = View.inflate(mActivity, R.layout.amap_marker_text_check, null);

        } else {
            markerView = View.inflate(mActivity, R.layout.amap_marker_text, null);
            ImageView markerIcon = (ImageView) markerView.findViewById(R.id.iv_marker);
            final int annex = obj.getAnnexStatus();
            switch (annex) {
                case 1:
                    markerIcon.setImageResource(R.drawable.icon_distribution_unbuild);
                    break;
                case 2:
                    markerIcon.setImageResource(R.drawable.icon_distribution_building);
                    break;
                case 4:
                    markerIcon.setImageResource(R.drawable.icon_distribution_building);
                    break;
                case 3:
                    markerIcon.setImageResource(R.drawable.icon_distribution_online);
                    break;
                default:
                    break;
            }
        }

        TextView markerName = (TextView) markerView.findViewById(R.id.tv_marker_name);
        markerName.setText(obj.getAnnexObjName());

        // The view is drawn into a bitmap here, so later changes to the view do not show;
        // onMarkerClick builds a new view and icon to change a marker's look.
        options.icon(BitmapDescriptorFactory.fromView(markerView));

        options.title("");
        Marker addMarker = mAMap.addMarker(options);

        // 这里的作用在于获取点击事件后，marker的详情数据
        addMarker.setObject(new MarkerInfo(markerType, obj));  //设置标签
    }
    /**
     * 最佳视角聚焦.
     *
     * @param list 巡视对象列表
     */
    public void fitBestBounds(List<PatrolObj> list) {

        if (!isAdded()) {
            return;
        }
        // An empty list leaves the camera where it is.
        if (list.size() == 0) {
            return;
        }

        // A single object is centred at mMinZoomLevel, the widest zoom, so its surroundings stay
        // in view.
        if (list.size() == 1) {
            PatrolObj mobile = list.get(0);
            double lat = mobile.getLatitude();
            double lng = mobile.getLongitude();
            if (mActivity.judgeLatlngIsNull(lat, lng)) {
                return;
            }
            LatLng latLng = new LatLng(lat, lng);
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMinZoomLevel));

        } else if (mActivity.judgeLatlngIsNullFromList(list)) {
            LatLngBounds latLngBounds = mBuilder.build();
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 10));
        }
    }

    @Override
    public View getInfoWindow(final Marker marker) {

        View window = null;

        // Recorded before any type check, so even a marker that gets no window becomes the one a
        // map click will try to hide.
        mCurMarkerOfShowInfoWindow = marker;

        int type = getMarkerType(marker);
        switch (type) {
            case 1:
                // The no-site window is built only when the activity has no task id; it also hides
                // the activity's object layout.
                if (mActivity.mTaskId == null) {
                    window = View.inflate(mActivity, R.layout.patrol_amap_infowindow_no, null);
                    mActivity.mLayoutObj.setVisibility(View.GONE);
                }
                break;
            case 3:
                // Type 3 markers get the all-objects window or the my-objects window, depending on
                // the activity's isAllView flag; the activity fills it from the marker.
                if (mActivity.isAllView) {
                    window = View.inflate(mActivity, R.layout.patrol_amap_infowindow_all, null);
                    mActivity.initAllInfoWin(marker, window);
                } else {
                    window = View.inflate(mActivity, R.layout.patrol_amap_infowindow_my, null); //我的和新增
                    mActivity.initMyInfoWin(marker, window);
                }
                break;
            case 2:
                break;
            default:
                break;
        }

        return window;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 获取标记类型，从泛型数据，或{@link MarkerInfo}
     *
     * @param marker 标记
     * @return 标记类型
     */
    private int getMarkerType(Marker marker) {
        // setNoSiteMarkerView stores an Integer and addMarker stores a MarkerInfo; any other
        // object, or none, gives -1.
        Object flagObj = marker.getObject();
        int markerType = -1;
        if (flagObj instanceof Integer) {
            markerType = (int) flagObj;
        } else if (flagObj instanceof MarkerInfo) {
            markerType = ((MarkerInfo) flagObj).getType();
        }
        return markerType;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int markerType = getMarkerType(marker);
        // Type 2 switches selection. The object is added to or removed from the activity's
        // mCheckedObj by annex object id, and the icon changes between the check and checked
        // layouts. The confirm button turns blue when at least one object is checked and grey when
        // none is. Returning true consumes the click.
        if (markerType == 2) {
            PatrolObj item = ((MarkerInfo) marker.getObject()).getPatrolObj();

            View markerView;
            if (mActivity.mCheckedObj.containsKey(item.getAnnexObjId())) {
                markerView = View.inflate(mActivity, R.layout.amap_marker_text_check, null);
                mActivity.mCheckedObj.remove(item.getAnnexObjId());
                mActivity.updateStationNumsShow();
            } else {
                markerView = View.inflate(mActivity, R.layout.amap_marker_text_checked, null);
                mActivity.mCheckedObj.put(item.getAnnexObjId(), item);
                mActivity.updateStationNumsShow();
            }
            if (mActivity.mCheckedObj.size() > 0) {
                mActivity.mConfirm.setBackgroundColor(Color.parseColor("#0CAAE5"));
            } else {
                mActivity.mConfirm.setBackgroundColor(Color.parseColor("#D6D6D6"));
            }
            TextView markerName = (TextView) markerView.findViewById(R.id.tv_marker_name);
            markerName.setText(item.getAnnexObjName());

            marker.setAnchor(0.5f, 0.5f);
            marker.setDraggable(false);
            marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
            marker.setFlat(false);

            mActivity.updateFragmentListData();
            return true;
        } else if (markerType == 1) {
            mActivity.isSelect = true;
            mActivity.isWindowShow = false;
            mActivity.showStation();
            mNoTaskMarker.remove();
            return true;
        } else {
            // Types 1 and 2 were handled above, so here only type 3 markers with coordinates are
            // centred and open their info window. For any other marker the method returns false,
            // and the map applies its default click handling.
            int type = getMarkerType(marker);
            if (type == 1 || type == 3) {
                if (mActivity.judgeLatlngIsNull(marker.getPosition().latitude, marker.getPosition().longitude)) {
                    return false;
                }

                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                marker.showInfoWindow();
                return true;
            }

            return false;
        }
    }

    @Override
    public void onMapLoaded() {
        // Map loading finishing is the cue for the activity to load its data again.
        mActivity.againLoadData();
    }

    public void setNoSiteMarkerView(View markerView) {
        if (!isAdded()) {
            return;
        }
        // The no-site marker goes at the current camera centre, not at a real location.
        LatLng latLng = mAMap.getCameraPosition().target;
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromView(markerView))
                .zIndex(mNoSiteMarkerZIndex);
        mNoTaskMarker = mAMap.addMarker(markerOptions);
        // The Integer 1 lets getMarkerType and onMarkerClick treat this marker as the no-site
        // type.
        mNoTaskMarker.setObject(1);  //标记点击Marker后的类型，用来控制点击后不同类型的窗口

    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getAccuracy();//获取精度信息
                // Only the first successful fix is forwarded to the location source listener, and
                // only if activate has already set it; later fixes move this fragment's own marker
                // instead.
                if (isFirstLoc) {
                    if (mListener != null) {
                        mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        MarkerOptions markerOptions = new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(latLng)
                                .draggable(false);

                        View window = View.inflate(getContext(), R.layout.patrol_amap_infowindow_no, null);
                        markerOptions.icon(BitmapDescriptorFactory.fromView(window))
                                .zIndex(mNoSiteMarkerZIndex);
                    }
                    isFirstLoc = false;
                }
                // Each successful fix updates the activity's current position, then tells the
                // activity to refresh its adapter with it.
                mActivity.mLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                mActivity.setAdapterLatLng();
                // The location marker is created once, and its options are kept so onResume can
                // add it again after clearing the map; later fixes only move it.
                if (mLocationMarker == null) {
                    final MarkerOptions markerOptions = new MarkerOptions();
                    mLocationMarkerOptions = markerOptions;
                    markerOptions.setFlat(true);
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker));
                    markerOptions.position(mActivity.mLatLng);
                    markerOptions.zIndex(mLocationMarkerZIndex);
                    mLocationMarker = mAMap.addMarker(markerOptions);
                } else {
                    mLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker));
                    mLocationMarker.setPosition(mActivity.mLatLng);
                }
                // The user's position also goes into the bounds, so fitBestBounds frames it
                // together with the objects.
                mBuilder.include(mActivity.mLatLng);
                mActivity.patrolAdapter.notifyDataSetChanged();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e(TAG, "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // A client is created here only after deactivate has cleared it. It uses the activity as
        // context and sets only high-accuracy mode, not the interval and other options from
        // initMap.
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(mActivity);
            mLocationOption = new AMapLocationClientOption();

            mLocationClient.setLocationListener(this);

            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            mLocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is destroyed and cleared, so a later activate builds a new one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        Utils.umengOnPageEnd("Patrol AMap");
        // The client is stopped but kept, so onResume can start it again.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing to release if deactivate already destroyed the client.
        if (null == mLocationClient) {
            return;
        }
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }
}
