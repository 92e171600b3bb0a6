/*
 * Groups marker items under one anchor position together with the map marker drawn for them; the
 * anchor is fixed at construction and does not move as items are added.
 */
package com.altania.wapp.ui.common.clusteramap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.altania.wapp.ui.common.cluster.DomainClusterMarkerInfo;
import com.altania.wapp.ui.common.cluster.IDomainClusterStationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合点
 */
public class Cluster
{
	private LatLng mLatLng; // 聚合在地图上的锚点
	private List<DomainClusterMarkerInfo> mClusterItems; // 聚合点内包含的ClusterItem
	private Marker mMarker; // 在地图上显示的mark

	Cluster(LatLng latLng)
	{
		mLatLng = latLng;
		mClusterItems = new ArrayList<DomainClusterMarkerInfo>();
	}

	void addClusterItem(DomainClusterMarkerInfo clusterItem)
	{
		mClusterItems.add(clusterItem);
	}

	int getClusterCount()
	{
		return mClusterItems.size();
	}

	LatLng getCenterLatLng()
	{
		return mLatLng;
	}

	void setMarker(Marker marker)
	{
		mMarker = marker;
	}

	Marker getMarker()
	{
		return mMarker;
	}

	public List<DomainClusterMarkerInfo> getClusterItems()
	{
		return mClusterItems;
	}

	/**
	 * Returns the station info only for a cluster of exactly one item, null otherwise.
	 */
	public IDomainClusterStationInfo getSingleStationInfo()
	{
		if(getClusterCount() == 1)
		{
			return mClusterItems.get(0).getStationInfo();
		}
		return null;
	}
	
	/**
	 * True for a lone item of domain type "1"; getCluster never merges other items into such a
	 * cluster.
	 */
	boolean isDomain()
	{
		return mClusterItems.size() == 1 && "1".equals(mClusterItems.get(0).getStationInfo().getDomainType());	
	}
}
