package com.altania.wapp.ui.common.cluster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.altania.wapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One marker of an AMap map that gathers the stations lying near its first station. The cluster
 * covers a square of 2 * clusterGridSize screen pixels around the first station, at the projection
 * it was built with. One station keeps its own marker (setMarkerView); several are drawn as one
 * marker at their mean position, titled CLUSTER_TITLE and showing their number (setClusterView).
 */
public abstract class BaseMarkerCluster
{
    public static final String CLUSTER_TITLE = "聚合点";

    protected Activity activity;

    private LatLngBounds bounds;

    private MarkerOptions options = new MarkerOptions();

    private List<ClusterMarkerInfo> includeMarkers = new ArrayList<ClusterMarkerInfo>();

    private IClusterStationInfo stationInfo;

    /**
     * Views already inflated, by layout id, shared by the clusters of one map: each is only drawn
     * into a bitmap.
     */
    private Map<Integer, View> clusterViewMap;

    public BaseMarkerCluster(Activity activity, ClusterMarkerInfo markerInfo, Projection projection,
            int clusterGridSize, Map<Integer, View> clusterViewMap)
    {
        this.activity = activity;
        this.clusterViewMap = clusterViewMap;
        android.graphics.Point p = projection.toScreenLocation(markerInfo.getMarkerOptions().getPosition());
        // Screen y grows downward, so the south-west corner has the larger y.
        android.graphics.Point southWestPoint =
                new android.graphics.Point(p.x - clusterGridSize, p.y + clusterGridSize);
        android.graphics.Point northEastPoint =
                new android.graphics.Point(p.x + clusterGridSize, p.y - clusterGridSize);
        bounds = new LatLngBounds(projection.fromScreenLocation(southWestPoint),
                projection.fromScreenLocation(northEastPoint));
        options.anchor(0.5f, 0.5f)
                .title(markerInfo.getMarkerOptions().getTitle())
                .position(markerInfo.getMarkerOptions().getPosition())
                .icon(markerInfo.getMarkerOptions().getIcon())
                .snippet(markerInfo.getMarkerOptions().getSnippet());
        includeMarkers.add(markerInfo);
        stationInfo = markerInfo.getStationInfo();
    }

    /** Layout of the marker of several stations. */
    public abstract int getClusterLayoutResid();

    /** Layout of the marker of one station. */
    public abstract int getMarkerLayoutResid();

    /** Fills the view of a cluster of num stations and sets the marker's icon from it. */
    public abstract void setClusterView(View view, int num);

    /** Fills the view of the one station and sets the marker's icon from it. */
    public abstract void setMarkerView(View view);

    public void addMarker(ClusterMarkerInfo marker)
    {
        includeMarkers.add(marker);
    }

    /**
     * Call once all markers are added: places the marker and draws its icon.
     */
    public void setPositionAndIcon()
    {
        int markerNum = includeMarkers.size();
        if (markerNum == 1)
        {
            setMarkerView(getView(getMarkerLayoutResid()));
            return;
        }
        double latitude = 0;
        double longitude = 0;
        for (ClusterMarkerInfo info : includeMarkers)
        {
            latitude += info.getMarkerOptions().getPosition().latitude;
            longitude += info.getMarkerOptions().getPosition().longitude;
        }
        options.position(new LatLng(latitude / markerNum, longitude / markerNum));
        options.title(CLUSTER_TITLE);
        setClusterView(getView(getClusterLayoutResid()), markerNum);
    }

    private View getView(int layoutResid)
    {
        return getCachedView(activity, clusterViewMap, layoutResid);
    }

    /**
     * The view of layoutResid kept in viewMap (by layout id), inflated the first time.
     */
    static View getCachedView(Activity activity, Map<Integer, View> viewMap, int layoutResid)
    {
        View view = viewMap == null ? null : viewMap.get(layoutResid);
        if (view == null)
        {
            view = activity.getLayoutInflater().inflate(layoutResid, null);
            if (viewMap != null)
            {
                viewMap.put(layoutResid, view);
            }
        }
        return view;
    }

    public int getDefaultClusterLayoutResid()
    {
        return R.layout.group_cluster_view;
    }

    /**
     * The number of stations on the cluster background, as the marker's icon.
     */
    public void setDefaultClusterView(View view, int num)
    {
        options.icon(BitmapDescriptorFactory.fromBitmap(getClusterBitmap(view, num)));
    }

    /**
     * The default cluster view (group_cluster_view) showing num, drawn into a bitmap.
     */
    static Bitmap getClusterBitmap(View view, int num)
    {
        TextView markerNumText = (TextView) view.findViewById(R.id.my_car_num);
        RelativeLayout background = (RelativeLayout) view.findViewById(R.id.my_car_bg);
        background.setBackgroundResource(R.drawable.marker_cluster_10);
        markerNumText.setText(String.valueOf(num));
        return getViewBitmap(view);
    }

    public LatLngBounds getBounds()
    {
        return bounds;
    }

    public MarkerOptions getOptions()
    {
        return options;
    }

    public IClusterStationInfo getStationInfo()
    {
        return stationInfo;
    }

    public void setStationInfo(IClusterStationInfo stationInfo)
    {
        this.stationInfo = stationInfo;
    }

    /**
     * The view laid out at its own size and drawn into a new bitmap.
     */
    public static Bitmap getViewBitmap(View view)
    {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
