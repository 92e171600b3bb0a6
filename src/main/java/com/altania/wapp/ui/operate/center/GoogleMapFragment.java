/*
 * Shows stations on a Google map hosted in a child SupportMapFragment and draws them as
 * screen-space clusters. Once the map is ready, station data is pulled from the hosting
 * NewOverViewActivity. It goes through setData into addMarkersToMap, which filters and clamps
 * coordinates into markerInfoList and frames the camera. resetMarks then groups the markers
 * visible on screen into clusters and redraws the map, and it runs again on every camera change.
 * Tapping a cluster zooms in, and tapping a station's info window hands the matching station back
 * to the activity.
 */
package com.altania.wapp.ui.operate.center;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.cluster.ClusterMarkerInfoForOverSea;
import com.altania.wapp.ui.common.cluster.DefaultMarkerClusterForOverSea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMapFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener ,View.OnClickListener{
    private static final String TAG = "GoogleMapFragment";
    /**
     * Set in onMapReady; it stays null while Play services are unavailable, because getMapAsync is
     * never called then.
     */
    public GoogleMap mGoogleMap;
    /**
     * Becomes true only in onMapReady, so onResume does not try to load before a map exists.
     */
    private boolean isMapLoaded = false;
    private List<StationInfoList.StationBean> mStationInfoList = new ArrayList<StationInfoList.StationBean>();
    private boolean mIsNotStationLatlng = true;
    /**
     * Full display size in pixels, read in onViewCreated; resetMarks uses it as the on-screen
     * test, not the map view's own size.
     */
    private int width, height;
    private boolean isStation = true;
    /**
     * setData sets this on every call and nothing here clears it, so every load reframes the
     * camera.
     */
    private boolean mapFirstState;
    /**
     * Every station from the latest load that passed the coordinate checks; addMarkersToMap
     * rebuilds it.
     */
    private List<ClusterMarkerInfoForOverSea> markerInfoList = new ArrayList<ClusterMarkerInfoForOverSea>();
    /**
     * Subset of markerInfoList whose projected point lies on screen; each resetMarks call rebuilds
     * it.
     */
    private List<ClusterMarkerInfoForOverSea> markerInfoListInView = new ArrayList<ClusterMarkerInfoForOverSea>();
    private FrameLayout flyt;
    /**
     * Passed unchanged to every cluster built in resetMarks.
     */
    private int gridSize = 100;
    /**
     * One map shared by all clusters of every pass, handed to each cluster's constructor.
     */
    private Map<Integer, View> clusterViewMap = new HashMap<>();

    /**
     * Created in onMapReady and replaced at the start of every addMarkersToMap call, so it keeps
     * only the points included by the latest load.
     */
    private  LatLngBounds.Builder mBuilder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frg_group_google, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView mGmsUnavailableTxt = (TextView) view.findViewById(R.id.gms_unavailable_txt);

        flyt = (FrameLayout) view.findViewById(R.id.flyt);
        flyt.setOnClickListener(this);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // Without Play services the map fragment is never attached and getMapAsync is not called.
        // The unavailable text stays visible, onMapReady never fires and nothing loads.
        if (!isGoogleServiceNormal()) {
            mapFragment.setUserVisibleHint(false);
        } else {
            mGmsUnavailableTxt.setVisibility(View.GONE);
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.layout_google_map, mapFragment);
            transaction.commit();
            // onMapReady arrives later through this callback and starts the first data load.
            mapFragment.getMapAsync(this);
        }

        // Screen size is read on both branches, before any map exists.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onMapReady does the first load itself; this reloads on later resumes, once a map exists.
        if (isMapLoaded) {
            getData();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG, "onMapReady");
        mGoogleMap = googleMap;
        mGoogleMap.setOnMapClickListener(this);
        isMapLoaded = true;
        // 不允许旋转
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        // 不允许倾斜显示地图
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnCameraChangeListener(this);
        mGoogleMap.setOnInfoWindowClickListener(this);
        // Starts at the lowest zoom before getData adds markers and animates the camera to them.
        mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(mGoogleMap.getMinZoomLevel()));
        getData();
    }

    /**
     * Keeps the caller's list itself as mStationInfoList, which onInfoWindowClick later searches
     * by name. Markers are drawn only when Play services report success; otherwise the list is
     * just stored.
     */
    public void setData(List<StationInfoList.StationBean> arrayList) {
        mStationInfoList = arrayList;
        mapFirstState = true;

        if (isGoogleServiceNormal()) {
            addMarkersToMap(mStationInfoList);
        }


    }

    private void getData() {
        // The cast requires the host to be a NewOverViewActivity; a null list from it leaves the
        // current markers as they are.
        List<StationInfoList.StationBean> newServerDataList = ((NewOverViewActivity) getActivity()).getData();
        if (null != newServerDataList) {
            setData(newServerDataList);
        }
    }


    /**
     * Rebuilds markerInfoList from arr2Map, then clusters and frames the camera. Null stations and
     * coordinates rejected by the Utils checks are skipped. Any exception inside is printed and
     * swallowed. For example, building bounds when no station survived the filter throws
     * IllegalStateException, so the camera stays where it is.
     */
    private void addMarkersToMap(List<StationInfoList.StationBean> arr2Map) {
        mGoogleMap.clear();
        markerInfoList.clear();
        // A new builder per load, so points from earlier loads do not widen the bounds.
        mBuilder = new LatLngBounds.Builder();
        LatLngBounds.Builder boundsBuilder = mBuilder;
        try {
            for (StationInfoList.StationBean stationInfoBean : arr2Map) {
                if (null != stationInfoBean) {
                    double latitude = stationInfoBean.getLatitude();
                    double longitude = stationInfoBean.getLongitude();

                    if (Utils.judgeLatlngIsNull(latitude, longitude)
                            || Utils.judgeLatlngIsInvalid(latitude, longitude)) {
                        continue;
                    }
                    // Values exactly on a pole or on the ±180 meridian are moved 0.000001 degrees
                    // inward. For example, longitude 180.0 becomes 179.999999 and latitude -90.0
                    // becomes -89.999999; every other value passes unchanged.
                    if (latitude == 90.0) {
                        latitude = 90.0 - 0.000001;
                    } else if (latitude == -90.0) {
                        latitude = -90.0 + 0.000001;
                    }
                    if (longitude == 180.0) {
                        longitude = 180.0 - 0.000001;
                    } else if (longitude == -180.0) {
                        longitude = -180.0 + 0.000001;
                    }
                    LatLng point = new LatLng(latitude,
                            longitude);
                    boundsBuilder.include(point);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .anchor(0.5f, 0.5f).position(point)
                            .draggable(false).title(stationInfoBean.getStationName());
                    ClusterMarkerInfoForOverSea markerInfo = new ClusterMarkerInfoForOverSea(markerOptions, stationInfoBean);
                    markerInfoList.add(markerInfo);
                }
            }
            // Clusters against the camera as it is now; onCameraChange reclusters once the camera
            // has moved.
            resetMarks();
            //首次加载
            if (mapFirstState) {
                isStation = true;
                // Tests the stored list, not the filtered markers. A lone station is centred at
                // the lowest zoom, since bounds around one point have no extent. If its
                // coordinates are reported null the method returns without moving the camera.
                if (mStationInfoList.size() == 1) {
                    StationInfoList.StationBean curS = mStationInfoList.get(0);
                    double latitude = curS.getLatitude();
                    double longitude = curS.getLongitude();
                    if (Utils.judgeLatlngIsNull(latitude, longitude)) {
                        return;
                    }
                    LatLng latLng = new LatLng(latitude, longitude);
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            latLng, mGoogleMap.getMinZoomLevel()));

                } else {
                    // Fits all included points with the padding from
                    // R.dimen.map_padding_markershow; build throws when nothing was included,
                    // which lands in the catch below.
                    LatLngBounds bounds = boundsBuilder.build();
                    mGoogleMap.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(bounds, getContext().getResources().getDimensionPixelSize(R.dimen.map_padding_markershow)));

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes clusters for the current camera, dropping markers whose projected point falls
     * outside 0..width by 0..height for this pass. Clustering is greedy and depends on order: the
     * first marker opens a cluster, and each later marker joins the first cluster whose bounds
     * contain it, or else opens a new one. For example, with markers A, B and C, where B lies in
     * A's cluster bounds and C does not, the result is two clusters, {A, B} and {C}.
     */
    private void resetMarks(){
        Projection projection= mGoogleMap.getProjection();
        markerInfoListInView.clear();

        for (ClusterMarkerInfoForOverSea markerInfo : markerInfoList) {
            Point p = projection.toScreenLocation(markerInfo.getMarkerOptions().getPosition());
            if(p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height){
                markerInfoListInView.add(markerInfo);
            }
        }
        ArrayList<DefaultMarkerClusterForOverSea> clusters = new ArrayList<>();
        for (ClusterMarkerInfoForOverSea markerInfo : markerInfoListInView) {
            if (clusters.isEmpty()) {
                clusters.add(new DefaultMarkerClusterForOverSea(getActivity(), markerInfo, projection, gridSize, clusterViewMap));
                continue;
            }
            boolean find = false;
            for (DefaultMarkerClusterForOverSea cluster : clusters) {
                if (cluster.getBounds().contains(markerInfo.getMarkerOptions().getPosition())) {
                    cluster.addMarker(markerInfo);
                    find = true;
                    break;
                }
            }
            if (!find) {
                clusters.add(new DefaultMarkerClusterForOverSea(getActivity(),markerInfo,projection,gridSize,clusterViewMap));
            }
        }

        // The map is cleared here too because onCameraChange calls this method on its own. One
        // marker is then drawn per cluster, from the options each cluster computes.
        mGoogleMap.clear();
        for (DefaultMarkerClusterForOverSea cluster : clusters) {
            cluster.setPositionAndIcon();
            mGoogleMap.addMarker(cluster.getOptions());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Markers with this fixed title are treated as clusters: the camera centres on them, then
        // zooms in one level once that animation finishes. A cancelled animation skips the zoom.
        if("聚合点".equals(marker.getTitle())){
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
        // Returning true stops the map's default centring, so a station marker only opens its info
        // window.
        marker.showInfoWindow();

        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Stations are matched by comparing the marker title with the station name. With duplicate
        // names the first station in mStationInfoList wins, and no match does nothing.
        String stationCodeOrName = marker.getTitle();
        for (StationInfoList.StationBean curStation : mStationInfoList) {
            if (curStation.getStationName().equals(stationCodeOrName)) {
                    onclickStationJump(curStation);
                break;
            }
        }

    }

    private void onclickStationJump(StationInfoList.StationBean stationBean) {
        ((NewOverViewActivity) getActivity()).onclickStationJump(stationBean);

    }


    @Override
    public void onCameraChange(CameraPosition position) {
        // Each pan or zoom rebuilds the clusters so the grouping follows the new projection.
        resetMarks();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Returns true only when the Play services check reports SUCCESS; an exception during the
     * check counts as unavailable.
     */
    private boolean isGoogleServiceNormal() {
        boolean isGoogleServiceNormal = false;
        try {
            int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
            Log.i(TAG, "GooglePlayService errorCode = " + errorCode);
            if (errorCode == ConnectionResult.SUCCESS) {
                isGoogleServiceNormal = true;
            }
        } catch (Exception e) {
        }

        return isGoogleServiceNormal;
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap only while its measured height is not positive;
     * a view that is already measured yields null.
     */
    private Bitmap loadBitmapFromView(View view) {
        Bitmap returnedBitmap = null;

        if (view.getMeasuredHeight() <= 0) {
            int w = ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.measure(w, h);
            returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(returnedBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);

        }
        return returnedBitmap;
    }

    /**
     * Measures the view with no size limit, lays it out at that size and copies its drawing cache.
     * destroyDrawingCache drops any earlier cache so the copy shows the current content. The copy
     * is immutable and stays valid after the cache is discarded.
     */
    public static Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.destroyDrawingCache();
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        Bitmap cacheBitmap = addViewContent.getDrawingCache().copy(Bitmap.Config.ARGB_8888,
                false);
        return cacheBitmap;
    }

    @Override
    public void onClick(View v) {

    }
}
