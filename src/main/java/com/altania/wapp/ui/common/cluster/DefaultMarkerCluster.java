/*
 * Concrete AMap cluster that fills in BaseMarkerCluster's layout hooks. Several stations use the
 * default numbered cluster view. A single station uses amap_marker_text, filled with a state icon
 * and the station name, and drawn into a bitmap that becomes the marker icon. getStationIcon is
 * static, so the Google map cluster reuses the same icon choice.
 */
package com.altania.wapp.ui.common.cluster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.altania.wapp.R;

import java.util.Map;

/**
 * Marker cluster of plain stations: one station shows the icon of its state and type with its
 * name, several show their number.
 */
public class DefaultMarkerCluster extends BaseMarkerCluster
{
    public DefaultMarkerCluster(Activity activity, ClusterMarkerInfo markerInfo, Projection projection,
            int clusterGridSize, Map<Integer, View> clusterViewMap)
    {
        super(activity, markerInfo, projection, clusterGridSize, clusterViewMap);
    }

    @Override
    public int getClusterLayoutResid()
    {
        return getDefaultClusterLayoutResid();
    }

    @Override
    public int getMarkerLayoutResid()
    {
        return R.layout.amap_marker_text;
    }

    @Override
    public void setClusterView(View view, int num)
    {
        setDefaultClusterView(view, num);
    }

    @Override
    public void setMarkerView(View view)
    {
        // The view can be the cached one shared by every cluster of the map, so both fields are
        // overwritten before drawing. The bitmap is a snapshot, so refilling the view for another
        // cluster later does not change this marker.
        ImageView icon = (ImageView) view.findViewById(R.id.iv_marker);
        TextView name = (TextView) view.findViewById(R.id.tv_marker_name);
        IClusterStationInfo info = getStationInfo();
        icon.setImageResource(getStationIcon(info));
        name.setText(info.getStationName());
        Bitmap bitmap = getViewBitmap(view);
        getOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    /**
     * Icon of a station by household flag, state, and type (1 = central, else distributed).
     */
    static int getStationIcon(IClusterStationInfo info)
    {
        // A household station gets its icon whatever its state or type.
        if (info.isHouseHold())
        {
            return R.drawable.icon_household_station;
        }
        // Example: type 1 in state BUILDING gives icon_building, while type 2 in the same state
        // gives icon_distribution_building.
        boolean central = 1 == info.getStationType();
        // This check is needed because switching on a null enum throws NullPointerException. A
        // null state and any state not listed below both get the online icons.
        if (info.getStationState() == null)
        {
            return central ? R.drawable.icon_online : R.drawable.icon_distribution_online;
        }
        switch (info.getStationState())
        {
            case BUILDING:
                return central ? R.drawable.icon_building : R.drawable.icon_distribution_building;
            case UNBUILD:
                return central ? R.drawable.icon_unbuild : R.drawable.icon_distribution_unbuild;
            case MERGER:
                return central ? R.drawable.icon_merger_listitem : R.drawable.icon_distribution_merger_listitem;
            default:
                return central ? R.drawable.icon_online : R.drawable.icon_distribution_online;
        }
    }
}
