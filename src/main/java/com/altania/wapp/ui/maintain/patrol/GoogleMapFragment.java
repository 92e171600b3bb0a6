/*
 * Shows patrol objects as markers on a Google map held in a child SupportMapFragment, and passes
 * marker taps on to the host PatrolObjViewActivity. The map is installed only when Google Play
 * services report success; onMapReady then sets the map up through initMap and calls
 * mActivity.againLoadData. addMarker, setNoSiteMarkerView and fitBestBounds use mGoogleMap, so
 * they need onMapReady to have run first. Each marker's MarkerInfo is stored in mMarkerInfoById
 * under the marker id, and mBuilder collects every added position so fitBestBounds can frame them.
 * A tap either toggles the object in the activity's checked set, hands the no-task marker to the
 * activity, or prepares one reused Dialog that the camera listener shows after the camera moves.
 */
package com.altania.wapp.ui.maintain.patrol;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMapFragment extends Fragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Null until onMapReady stores it. Every method that reaches it without a Play-services check
     * assumes the map is ready.
     */
    public GoogleMap mGoogleMap;

    /**
     * Collects each position passed to addMarker so fitBestBounds can build their bounds. initMap
     * replaces it, so only positions added after the map is ready count.
     */
    public LatLngBounds.Builder mBuilder;
    private static final String TAG = "AMapFragment";
    private PatrolObjViewActivity mActivity;
    /**
     * One-shot flag. getInfoWindow sets it, and the camera listener clears it right after it shows
     * the dialog.
     */
    private boolean mIsShowInfoWindow;
    /**
     * One Dialog reused for every info window. getInfoWindow swaps its content view and position
     * each time.
     */
    private Dialog infoWindowDialog;
    private View mInfoWindow;
    /**
     * Root view of this fragment. getInfoWindow centres the dialog on it.
     */
    private View mView;
    /**
     * 此地图允许的最小缩放级别
     */
    private float mMinZoomLevel;
    /**
     * A marker title that starts with this prefix carries a type number instead of a station name.
     * See getMarkerType.
     */
    private final String TAG_TYPE = "***";
    /**
     * Created by setNoSiteMarkerView and removed when it is tapped.
     */
    private Marker mNoTaskMarker;

    private boolean isMapLoaded = false;

    Map<Integer,View> clusterViewMap = new HashMap<>();

    /**
     * Keyed by Marker.getId(), so a MarkerInfo can be found from the Marker object that a click
     * hands back.
     */
    Map<String, MarkerInfo> mMarkerInfoById = new HashMap<>();

    public GoogleMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a PatrolObjViewActivity, or this cast throws ClassCastException.
        mActivity = (PatrolObjViewActivity) getActivity();
        return inflater.inflate(R.layout.frg_group_google, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mView = view;
        super.onViewCreated(view, savedInstanceState);
        TextView TextGms = (TextView) view.findViewById(R.id.gms_unavailable_txt);
        SupportMapFragment mapF = SupportMapFragment.newInstance();
        // Without Play services the map fragment is never added and getMapAsync is never called,
        // so gms_unavailable_txt stays visible and mGoogleMap stays null.
        if (!isGoogleServiceNormal()) {
            mapF.setUserVisibleHint(false);
        } else {
            TextGms.setVisibility(View.GONE);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.layout_google_map, mapF);
            fragmentTransaction.commit();
            // onMapReady runs later and asynchronously, after the transaction above has attached
            // the map fragment.
            mapF.getMapAsync(this);
        }


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mBuilder = new LatLngBounds.Builder();

        // Created once per view and styled as an info window. The activity is its context, so it
        // floats over the whole screen, not only this fragment.
        infoWindowDialog = new Dialog(mActivity, R.style.InfoWindowDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start tracking hook, paired with the page-end call in onPause.
        Utils.umengOnPageStart("Patrol GMap");
        if (!isGoogleServiceNormal()) {
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.umengOnPageEnd("Patrol GMap");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        // The map is set up before the activity reloads its data, so markers added during that
        // reload land on a configured map with a fresh builder.
        initMap();
        mActivity.againLoadData();
    }


    private void initMap() {
        if (!isGoogleServiceNormal()) {
            return;
        }
        // The camera starts at the lowest zoom the map allows. fitBestBounds reuses this value
        // when it centres on a single object.
        mMinZoomLevel = mGoogleMap.getMinZoomLevel();
        mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(mMinZoomLevel));
        mGoogleMap.setOnMarkerClickListener(this);

        isMapLoaded = true;

        mBuilder = new LatLngBounds.Builder();
        // Rotation and tilt are turned off, so the map stays north-up and flat.
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);

        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });

        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // getInfoWindow animates the camera, and the first camera change after it shows
                // the prepared dialog. Any later change, such as the user panning, dismisses it.
                if (infoWindowDialog != null) {
                    if (mIsShowInfoWindow) {
                        infoWindowDialog.show();
                        mIsShowInfoWindow = false;
                    } else {
                        infoWindowDialog.dismiss();
                    }
                }
            }
        });

    }


    /**
     * 地图添加Marker
     *
     * @param patrolObj       obj
     * @param infoWindowType marker
     */
    public void addMarker(PatrolObj patrolObj, int infoWindowType) {
        // Returns quietly, adding no marker, when Play services are unavailable, the object is
        // null, or the activity reports its coordinates as missing.
        if (!isGoogleServiceNormal() || patrolObj == null) {
            return;
        }
        if (mActivity.judgeLatlngIsNull(patrolObj.getLatitude(), patrolObj.getLongitude())) {
            return;
        }
        LatLng latLng = new LatLng(patrolObj.getLatitude(), patrolObj.getLongitude());
        // The position goes into the bounds builder even if it is later toggled, so fitBestBounds
        // frames every marker added since initMap.
        mBuilder.include(latLng);
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .draggable(false);
        View view;
        // Selectable markers use the check layout with no status icon. Other types pick an icon by
        // annex status: 1 gives unbuild, 2 and 4 give building, 3 gives online, and any other
        // value keeps the layout's own image.
        if (MarkerInfo.MAP_INFO_WINDOW_TYPE_SELECT == infoWindowType) {
            view = View.inflate(mActivity, R.layout.amap_marker_text_check, null);
        } else {
            view = View.inflate(mActivity, R.layout.amap_marker_text, null);
            ImageView ivMarker = (ImageView) view.findViewById(R.id.iv_marker);
            switch (patrolObj.getAnnexStatus()) {
                case 1:
                    ivMarker.setImageResource(R.drawable.icon_distribution_unbuild);
                    break;
                case 2:
                    ivMarker.setImageResource(R.drawable.icon_distribution_building);
                    break;
                case 3:
                    ivMarker.setImageResource(R.drawable.icon_distribution_online);
                    break;
                case 4:
                    ivMarker.setImageResource(R.drawable.icon_distribution_building);
                    break;
            }
        }
        TextView tvMarker = (TextView) view.findViewById(R.id.tv_marker_name);
        tvMarker.setText(patrolObj.getAnnexObjName());
        // The inflated view is never attached to a window, so getViewBitmap renders it to a bitmap
        // for the marker icon.
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(getViewBitmap(view)));
        Marker marker = mGoogleMap.addMarker(markerOption);
        MarkerInfo markerInfo = new MarkerInfo(infoWindowType, patrolObj);
        // The marker is titled with the station name, and getMarkerType and onMarkerClick find its
        // MarkerInfo by the marker's id. A name starting with "***" is parsed as a type instead.
        mMarkerInfoById.put(marker.getId(), markerInfo);
        marker.setTitle(markerInfo.getPatrolObj().getStationName());
    }

    /**
     * 选择地图中心点和缩放大小
     *
     * @param obj obj
     */
    public void fitBestBounds(List<PatrolObj> obj) {
        if (!isGoogleServiceNormal()) {
            return;
        }
        // An empty list leaves the camera where it is.
        if (obj.size() == 0) {

        } else if (obj.size() == 1) {
            PatrolObj patrolObj = obj.get(0);
            double latitude = patrolObj.getLatitude();
            double longitude = patrolObj.getLongitude();
            if (!mActivity.judgeLatlngIsNull(latitude, longitude)) {
                LatLng latLng = new LatLng(latitude, longitude);
                // A single object is centred at the minimum zoom, because bounds around one point
                // have no extent to fit.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMinZoomLevel));
            }
        } else {
            // These bounds come from mBuilder, so they cover every marker added since initMap, not
            // only the objects in this list. build() throws IllegalStateException if no position
            // was ever included.
            if (mActivity.judgeLatlngIsNullFromList(obj)) {
                LatLngBounds bounds = mBuilder.build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            }
        }
    }

    /**
     * 显示标记点的信息窗口
     *
     * @param marker marker
     */
    public void getInfoWindow(final Marker marker) {
        // Only the no-task and "all" types do anything here. Selectable markers and an unknown
        // type (-1) fall through with no window.
        int type = getMarkerType(marker);
        if (MarkerInfo.MAP_INFO_WINDOW_TYPE_NO == type) {
            if (null == mActivity.mTaskId) {
                mActivity.mLayoutObj.setVisibility(View.GONE);
            }
            return;
        }
        if (MarkerInfo.MAP_INFO_WINDOW_TYPE_ALL == type) {
            // The activity's isAllView flag picks the layout, and the activity fills the chosen
            // view from the tapped marker.
            if (mActivity.isAllView) {
                mInfoWindow = View.inflate(mActivity, R.layout.patrol_amap_infowindow_all, null);
                mActivity.initAllInfoWin(marker, mInfoWindow);
            } else {
                mInfoWindow = View.inflate(mActivity, R.layout.patrol_amap_infowindow_my, null);
                mActivity.initMyInfoWin(marker, mInfoWindow);
            }

            // The camera is centred on the marker, so the dialog can be placed from the middle of
            // the fragment's view.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            // The view is measured without limits to learn its natural size before it is
            // positioned.
            mInfoWindow.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            Window window = infoWindowDialog.getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Centres the window horizontally on the fragment and puts its bottom edge at the
            // fragment's vertical centre, just above the centred marker. For example, a view at
            // (0,0) sized 1080x1600 and a 600x300 window give x = 540 - 300 = 240 and y = 800 -
            // 300 = 500.
            lp.x = (int) (mView.getX() + (mView.getWidth() / 2) - (mInfoWindow.getMeasuredWidth() / 2));
            lp.y = (int) (mView.getY() + (mView.getHeight() / 2) - (mInfoWindow.getMeasuredHeight()));
            window.setAttributes(lp);
            infoWindowDialog.setContentView(mInfoWindow);
            // The dialog is not shown here. The camera listener shows it once the animation above
            // changes the camera.
            mIsShowInfoWindow = true;
        }
    }

    /**
     * 得到点的类型
     * -1 报错
     * 1，无坐标点
     * 2，可选点
     * 3，全部的点
     *
     * @param marker marker
     * @return type
     */
    private int getMarkerType(Marker marker) {
        // Stays -1 when the title's number cannot be parsed, the title is null, or the marker has
        // no MarkerInfo. The NullPointerException or NumberFormatException is caught and logged.
        int type = -1;
        String title = marker.getTitle();
        try {
            // Titles beginning with "***" carry the type after the prefix, so "***1" gives 1 for
            // the no-task marker. Other markers are looked up by marker id.
            if (title.startsWith(TAG_TYPE)) {
                type = Integer
                        .parseInt(title.substring(TAG_TYPE.length(), title.length()));
            } else {
                MarkerInfo markerInfo = mMarkerInfoById.get(marker.getId());
                type = markerInfo.getType();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return type;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map skips its default handling of the marker.
        int type = getMarkerType(marker);
        if (MarkerInfo.MAP_INFO_WINDOW_TYPE_SELECT == type) {
            MarkerInfo markerInfo = mMarkerInfoById.get(marker.getId());
            View view;
            PatrolObj item = markerInfo.getPatrolObj();
            // Toggles membership in the activity's checked map, keyed by annex object id. The icon
            // switches between the check and checked layouts, and the station count display is
            // refreshed either way.
            if (mActivity.mCheckedObj.containsKey(item.getAnnexObjId())) {
                view = View.inflate(mActivity, R.layout.amap_marker_text_check, null);
                mActivity.mCheckedObj.remove(item.getAnnexObjId());
                mActivity.updateStationNumsShow();
            } else {
                view = View.inflate(mActivity, R.layout.amap_marker_text_checked, null);
                mActivity.mCheckedObj.put(item.getAnnexObjId(), item);
                mActivity.updateStationNumsShow();
            }
            TextView tvMarker = (TextView) view.findViewById(R.id.tv_marker_name);
            tvMarker.setText(item.getAnnexObjName());
            marker.setAnchor(0.5f, 0.5f);
            marker.setDraggable(false);
            marker.setIcon(BitmapDescriptorFactory
                    .fromBitmap(getViewBitmap(view)));
            marker.setFlat(false);
            return true;
        }
        // Hands the no-task marker to the activity for station selection and removes the marker
        // from the map.
        if (MarkerInfo.MAP_INFO_WINDOW_TYPE_NO == type) {
            mActivity.isSelect = true;
            mActivity.isWindowShow = false;
            mActivity.selectStation();
            mNoTaskMarker.remove();
            return true;
        }
        // By this point the type is neither SELECT nor NO, so only "all" markers with coordinates
        // get the custom window. A false return lets the map run its default click handling.
        int markerType = getMarkerType(marker);
        if (markerType == MarkerInfo.MAP_INFO_WINDOW_TYPE_NO || markerType == MarkerInfo.MAP_INFO_WINDOW_TYPE_ALL) {
            if (!mActivity.judgeLatlngIsNull(marker.getPosition().latitude, marker.getPosition().longitude)) {
                getInfoWindow(marker);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 设置无移动点时的MarkerView
     *
     * @param view view
     */
    public void setNoSiteMarkerView(View view) {

        if (!isGoogleServiceNormal()) {
            return;
        }
        // The marker is placed wherever the camera is currently looking.
        LatLng latLng = mGoogleMap.getCameraPosition().target;
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .draggable(false);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(getViewBitmap(view)));
        mNoTaskMarker = mGoogleMap.addMarker(markerOption);
        // The title becomes "***1", so getMarkerType finds type NO from the title alone, without a
        // MarkerInfo entry.
        mNoTaskMarker.setTitle(TAG_TYPE + MarkerInfo.MAP_INFO_WINDOW_TYPE_NO);
    }

    /**
     * Renders a view that was never laid out into a bitmap. Stale cache is discarded, the view is
     * measured without limits and laid out at its own size, then the drawing cache is copied to a
     * separate ARGB_8888 bitmap. A null view gives null.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);

        view.destroyDrawingCache();

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    }


    /**
     * 判断GooglePlayService是否可用
     *
     * @return is
     */
    private boolean isGoogleServiceNormal() {
        // Checked again on every call, not cached. Any non-SUCCESS code, or any exception such as
        // one from a detached fragment's null context, counts as unavailable.
        int errorCode;
        boolean isGoogleServiceNormal;
        try {
            errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
            Log.i(TAG, "GooglePlayService errorCode = " + errorCode);
            if (errorCode != ConnectionResult.SUCCESS) {
                isGoogleServiceNormal = false;
            } else {
                isGoogleServiceNormal = true;
            }
        } catch (Exception e) {
            isGoogleServiceNormal = false;
        }

        return isGoogleServiceNormal;

    }

    /**
     * Lets the activity hide the info window without reaching into this fragment's dialog.
     */
    public void dismissInfoWindowDialog() {
        if (infoWindowDialog != null) {
            infoWindowDialog.dismiss();
        }
    }
}
