/*
 * Groups nearby station markers on an AMap map into one cluster marker. The constructor takes the
 * first marker, copies its options and builds a geographic box spanning mProjectionFactor pixels
 * on each side of its screen position; other markers are added with addMarker, and getBounds
 * exposes the box for deciding which markers to add. Once collection is done, setPositionAndIcon
 * moves a cluster of two or more markers to their mean coordinate and replaces its icon with a
 * bitmap of an inflated view showing the count, while a single-marker cluster keeps the original
 * marker's look.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.business.operation.StationInfoList.StationBean;

import java.util.ArrayList;

/**
 * 厂站集中运营平台地图聚合点
 */

public class CenterMarkerCluster {
    private Activity activity;

    private LatLngBounds bounds;
    /**
     * Title set on the options only once a cluster holds more than one marker.
     */
    public static final String CLUSTER_TITLE="聚合点";
    private MarkerOptions options = new MarkerOptions();

    private ArrayList<CenterMarkerInfo> includeMarkers;
    /**
     * Stays null until setPositionAndIcon runs on a cluster with two or more markers.
     */
    private LatLng clusterPosition;
    /**
     * Station of the first marker; later markers do not change it.
     */
    private StationBean stationInfo;

    public CenterMarkerCluster(Activity activity, CenterMarkerInfo markerInfo, Projection projection,
            int mProjectionFactor) {
        this.activity = activity;
        // Screen y grows downward, so the south-west corner is left and below (y + factor) and the
        // north-east corner right and above; with factor 50 and the marker at (300, 400) the box
        // spans screen points (250, 450) to (350, 350).
        android.graphics.Point p = projection.toScreenLocation(markerInfo.getMarkerOptions().getPosition());
        android.graphics.Point southWestPoint =
                new android.graphics.Point(p.x - mProjectionFactor, p.y + mProjectionFactor);
        android.graphics.Point northEastPoint =
                new android.graphics.Point(p.x + mProjectionFactor, p.y - mProjectionFactor);
        bounds = new LatLngBounds(projection.fromScreenLocation(southWestPoint),
                projection.fromScreenLocation(northEastPoint));
        // The options start as the first marker's title, position, icon and snippet, anchored at
        // the icon's centre.
        options.anchor(0.5f, 0.5f)
                .title(markerInfo.getMarkerOptions().getTitle())
                .position(markerInfo.getMarkerOptions().getPosition())
                .icon(markerInfo.getMarkerOptions().getIcon())
                .snippet(markerInfo.getMarkerOptions().getSnippet());
        includeMarkers = new ArrayList<CenterMarkerInfo>();
        includeMarkers.add(markerInfo);
        stationInfo = markerInfo.getStationInfo();
    }

    public void addMarker(CenterMarkerInfo marker) {
        includeMarkers.add(marker);
    }

    /**
     * Must run after all addMarker calls, because it averages whichever markers the cluster holds
     * at that moment; markers at latitudes 30.0 and 30.2 give 30.1.
     */
    public void setPositionAndIcon() {
        int markerNum = this.includeMarkers.size();
        if (markerNum == 1) {
            return;// 只有一个就认为是正常的点，icon不用改变
        }
        double latitude = 0, longtitude = 0;
        for (CenterMarkerInfo info : includeMarkers) {
            latitude += info.getMarkerOptions().getPosition().latitude;
            longtitude += info.getMarkerOptions().getPosition().longitude;
        }
        latitude = latitude / markerNum;
        longtitude = longtitude / markerNum;
        clusterPosition = new LatLng(latitude, longtitude);
        options.position(new LatLng(latitude,
                longtitude));
        options.title(CLUSTER_TITLE);
        // Every multi-marker cluster uses the same background resource whatever its count.
        Bitmap bitmap = getViewBitmap(getView(markerNum, R.drawable.marker_cluster_10));
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setOptions(MarkerOptions options) {
        this.options = options;
    }

    public StationBean getStationInfo() {
        return stationInfo;
    }

    public void setStationInfo(StationBean stationInfo) {
        this.stationInfo = stationInfo;
    }

    public LatLng getClusterPosition() {
        return clusterPosition;
    }

    /**
     * marker view
     * @param markerNum number of markers shown in the cluster
     * @param resId background resource of the cluster view
     * @return the inflated cluster view
     */
    public View getView(int markerNum, int resId) {
        // The layout must contain my_car_num for the count text and my_car_bg for the background.
        View view = activity.getLayoutInflater().inflate(R.layout.group_cluster_view, null);
        TextView markerNumText = (TextView) view.findViewById(R.id.my_car_num);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.my_car_bg);
        relativeLayout.setBackgroundResource(resId);
        markerNumText.setText(String.valueOf(markerNum));
        return view;
    }

    /**
     * Renders a view that is not attached to a window: measuring with UNSPECIFIED lets it take its
     * natural content size, layout places it at that size, and the drawing cache supplies the
     * bitmap.
     */
    public static Bitmap getViewBitmap(View addViewContent) {

        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),    //此处最好使提前确定好的宽高数据，
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));            //UNSPECIFIED对应0，表明没给确定尺寸。
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        return addViewContent.getDrawingCache();

    }

}
