/*
 * Shows a recorded route on a map whose points arrive as the "LatLngList" parcelable extra.
 * onCreate gets the map from the layout's fragment. initMap then sets up the controls and a
 * location client, registers this class as the map's location source and copies the points. On the
 * first onResume it adds a tile overlay from the configured GIS server and draws the route as a
 * dotted line with start and end markers. With no points it starts location updates instead,
 * centres on the first successful fix and stops. The location client is shared by activate,
 * deactivate and onDestroy.
 */
package com.altania.wapp.ui.maintain.defects;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.Utils;

import java.net.URL;
import java.util.ArrayList;

public class DefectDetailsRouteActivity extends FragmentActivity implements AMapLocationListener,LocationSource {
    private TextView title;
    public AMap mAMap;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    /**
     * Filled once from the intent extra; its first and last entries become the start and end
     * markers.
     */
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    /**
     * Checked in onResume so the tile overlay, polyline and markers are added only once per
     * instance, even though onResume runs after every pause.
     */
    private boolean isInitRoute = false;//True=已绘制轨迹
    public Marker mLocationMarker;
    public MarkerOptions mLocationMarkerOptions;

    /**
     * Replaces the service-name segment of the tile URL template in useOMCMap; read before the map
     * is set up so it is ready when tiles are requested.
     */
    private String gisServiceTransportation = "";

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gisServiceTransportation = LocalData.getInstance().getGisServiceTransportation();
        setContentView(R.layout.defect_details_route_layout);
        // The layout must contain a SupportMapFragment with this id; everything after uses the map
        // taken from it.
        mAMap = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.view_amap)).getMap();
        initMap();
    }

    private void initMap(){
        title = (TextView)findViewById(com.huadian.wind.R.id.head_title);
        title.setText(R.string.defect_route_tx);
        // 隐藏选择控件
        findViewById(com.huadian.wind.R.id.tv_select_item).setVisibility(View.INVISIBLE);
        // 返回事件
        findViewById(com.huadian.wind.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 控件初始化
        UiSettings settings = mAMap.getUiSettings();
        // 设置底图上方比例尺是否显示, 控制比例尺控件的显示或隐藏
        settings.setScaleControlsEnabled(true);
        // 设置是否显示底图上方的缩放按钮（+,-）, 控制缩放控件的显示与隐藏
        settings.setZoomControlsEnabled(true);
        // 禁止旋转和倾斜手势
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);

        // Enabling the my-location layer makes the map call activate on the location source set
        // below.
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        /**
         * 设置定位按钮
         */
        mAMap.setMyLocationEnabled(true);
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        /**
         * 设置位置更新回调
         */
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置不返回地址信息
        mLocationOption.setNeedAddress(false);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        // 设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        mLocationClient.setLocationOption(mLocationOption);
        /**
         * 设置位置源
         */
        mAMap.setLocationSource(this);

        // 设置绘制路径
        Bundle bundle = getIntent().getExtras();
        // A missing or empty list leaves latLngList empty, which makes initRoute start locating
        // instead of drawing.
        ArrayList<LatLng> list = bundle.getParcelableArrayList("LatLngList");
        if (list != null && list.size() > 0){
            latLngList.addAll(list);
        }
    }

    /**
     * 首次显示时加载离线地图并绘制路径
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isInitRoute) {
            useOMCMap();
            initRoute();
            isInitRoute = true;
        }
    }

    /**
     * 位置更新回调方法
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means a successful fix; any other code is ignored and the client keeps
            // running.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getAccuracy();//获取精度信息
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度

                // Created on the first fix only; its position is not updated afterwards.
                if (mLocationMarker == null) {
                    mLocationMarkerOptions = new MarkerOptions();
                    mLocationMarkerOptions.setFlat(true);//设置marker平贴地图效果
                    mLocationMarkerOptions.anchor(0.5f, 0.5f);
                    mLocationMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker));
                    mLocationMarkerOptions.position(new LatLng(latitude, longitude));
                    mLocationMarkerOptions.zIndex(1.0f);
                    mLocationMarker = mAMap.addMarker(mLocationMarkerOptions);
                }
                // Zoom is two levels below the maximum, e.g. 17 when the maximum is 19, with no
                // tilt and no bearing.
                mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude),mAMap.getMaxZoomLevel() - 2, 0 ,0)));
                // Stopped after one successful fix, so the camera centres once and the user can
                // then pan freely.
                mLocationClient.stopLocation();
            }
        }
    }

    /**
     * 激活定位
     * @param onLocationChangedListener
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener argument is not kept, so fixes reach the map only through the marker drawn
        // in onLocationChanged.
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Destroys and clears the shared client, so onDestroy finds null and skips its own
        // cleanup.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    // 加载离线地图
    private void useOMCMap() {
        // Builds one URL per tile by filling %1$d, %2$d and %3$d with zoom, x and y, e.g. zoom 10,
        // x 3, y 5 gives z=10&x=3&y=5. The server address from LocalData is put in front; any
        // exception returns null for that tile.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(new UrlTileProvider(256, 256) {
                    @Override
                    public URL getTileUrl(int x, int y, int zoom) {
                        try {
                            String urlString = "/iserver/services/map-navigation_v1B009/rest/maps/navigation/zxyTileImage.png?z=%1$d&x=%2$d&y=%3$d&width=256&height=256&transparent=true";
                            urlString = urlString.replace("navigation_v1B009", gisServiceTransportation);
                            String ip = Utils.addUrlHead(LocalData.getInstance().getGisServiceIp())
                                              + String.format(urlString, zoom, x, y);
                            URL url = new URL(ip);
                            return url;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });

        // 加载离线地图
        tileOverlayOptions.memoryCacheEnabled(true).memCacheSize(100000).zIndex(-9999.0f);
        mAMap.addTileOverlay(tileOverlayOptions);
    }

    // 绘制路径
    private void initRoute() {
        if (latLngList.size() > 0) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // setDottedLine is called twice; the later call, true, is the one that holds.
            polylineOptions.setDottedLine(false);// 设置成实线
            polylineOptions.useGradient(false);
            polylineOptions.color(Color.rgb(1,160,247));// 颜色设置
            polylineOptions.setDottedLine(true);
            polylineOptions.width(15);
            polylineOptions.addAll(latLngList);//点集合
            polylineOptions.zIndex(999f);
            mAMap.addPolyline(polylineOptions);

            // 把点移动到中心位置
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latLngList.get(0).latitude,latLngList.get(0).longitude),mAMap.getMaxZoomLevel()-4, 0 ,0)));

            // Start marker on the first point, end marker on the last; a single-point route puts
            // both in the same place.
            mAMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latLngList.get(0).latitude,latLngList.get(0).longitude))
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.start_location_img))));
            mAMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latLngList.get(latLngList.size()-1).latitude,latLngList.get(latLngList.size()-1).longitude))
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.end_location_img))));
        }
        else {
            // With no route to show, locating centres the map on the device instead.
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client may already be null here if deactivate has run.
        if(mLocationClient!=null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

}
