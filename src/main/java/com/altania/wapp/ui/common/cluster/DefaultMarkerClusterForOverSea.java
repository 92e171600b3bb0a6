/*
 * Builds one Google Maps marker from a group of nearby stations, mirroring BaseMarkerCluster
 * without its subclass hooks. The constructor fixes the covering bounds and copies the first
 * station's marker options. addMarker only appends, and setPositionAndIcon reads the stations
 * added so far, so it belongs after the last addMarker; getOptions then holds the finished marker.
 * Views come from the shared clusterViewMap through BaseMarkerCluster.getCachedView, and the icon
 * choice and bitmap drawing reuse the static helpers of DefaultMarkerCluster and
 * BaseMarkerCluster.
 */
package com.altania.wapp.ui.common.cluster;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.altania.wapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Marker cluster on the Google map, built like BaseMarkerCluster: the stations within a square of
 * 2 * clusterGridSize pixels around the first one; one station keeps its icon and name, several
 * show their number at their mean position, titled BaseMarkerCluster.CLUSTER_TITLE.
 */
public class DefaultMarkerClusterForOverSea
{
    private Activity activity;

    private LatLngBounds bounds;

    private MarkerOptions options = new MarkerOptions();

    private List<ClusterMarkerInfoForOverSea> includeMarkers = new ArrayList<ClusterMarkerInfoForOverSea>();

    private IClusterStationInfo stationInfo;

    private Map<Integer, View> clusterViewMap;

    public DefaultMarkerClusterForOverSea(Activity activity, ClusterMarkerInfoForOverSea markerInfo,
            Projection projection, int clusterGridSize, Map<Integer, View> clusterViewMap)
    {
        this.activity = activity;
        this.clusterViewMap = clusterViewMap;
        // The square is measured in screen pixels at the current zoom and then turned back into
        // coordinates, so its size in degrees shrinks as the map zooms in. Example: a
        // clusterGridSize of 50 around pixel (300, 400) gives south-west (250, 450) and north-east
        // (350, 350), because screen y grows downward.
        android.graphics.Point p = projection.toScreenLocation(markerInfo.getMarkerOptions().getPosition());
        android.graphics.Point southWestPoint =
                new android.graphics.Point(p.x - clusterGridSize, p.y + clusterGridSize);
        android.graphics.Point northEastPoint =
                new android.graphics.Point(p.x + clusterGridSize, p.y - clusterGridSize);
        bounds = new LatLngBounds(projection.fromScreenLocation(southWestPoint),
                projection.fromScreenLocation(northEastPoint));
        // Anchoring at the centre puts the middle of the drawn icon on the station or mean point
        // rather than its bottom edge.
        options.anchor(0.5f, 0.5f)
                .title(markerInfo.getMarkerOptions().getTitle())
                .position(markerInfo.getMarkerOptions().getPosition())
                .icon(markerInfo.getMarkerOptions().getIcon())
                .snippet(markerInfo.getMarkerOptions().getSnippet());
        includeMarkers.add(markerInfo);
        // Only the first station's info is kept, and it supplies the icon and name of a
        // single-station marker.
        stationInfo = markerInfo.getStationInfo();
    }

    public void addMarker(ClusterMarkerInfoForOverSea marker)
    {
        includeMarkers.add(marker);
    }

    public void setPositionAndIcon()
    {
        int markerNum = includeMarkers.size();
        // A lone station keeps the position and title copied in the constructor; only its icon is
        // replaced, with its state icon and name.
        if (markerNum == 1)
        {
            View view = getView(R.layout.amap_marker_text);
            ((ImageView) view.findViewById(R.id.iv_marker)).setImageResource(DefaultMarkerCluster.getStationIcon(stationInfo));
            ((TextView) view.findViewById(R.id.tv_marker_name)).setText(stationInfo.getStationName());
            options.icon(BitmapDescriptorFactory.fromBitmap(BaseMarkerCluster.getViewBitmap(view)));
            return;
        }
        // The centre is the plain mean of the latitudes and the longitudes. Example: stations at
        // (30.0, 120.0) and (31.0, 122.0) give (30.5, 121.0).
        double latitude = 0;
        double longitude = 0;
        for (ClusterMarkerInfoForOverSea info : includeMarkers)
        {
            latitude += info.getMarkerOptions().getPosition().latitude;
            longitude += info.getMarkerOptions().getPosition().longitude;
        }
        options.position(new LatLng(latitude / markerNum, longitude / markerNum));
        options.title(BaseMarkerCluster.CLUSTER_TITLE);
        // The cluster bitmap shows markerNum on the default cluster background, drawn from the
        // cached group_cluster_view.
        options.icon(BitmapDescriptorFactory.fromBitmap(
                BaseMarkerCluster.getClusterBitmap(getView(R.layout.group_cluster_view), markerNum)));
    }

    private View getView(int layoutResid)
    {
        return BaseMarkerCluster.getCachedView(activity, clusterViewMap, layoutResid);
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
}
