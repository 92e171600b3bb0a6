/*
 * Turns one station's data into a map marker icon: setMarkerView fills an inflated marker layout,
 * renders it to a bitmap and sets that bitmap as the icon of the marker options held by
 * BaseMarkerCluster, while cluster layouts and views use the base class defaults. Domain type "1"
 * stations become two translucent concentric shapes sized by their install value relative to
 * installMax, and domain type "2" stations get a drawable chosen from the household flag, station
 * state and station type.
 */
package com.altania.wapp.ui.common.cluster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.altania.wapp.R;

import java.util.Map;

public class DomainMarkerCluster extends BaseMarkerCluster
{
	/**
	 * Upper bounds of the install/installMax ratio: below 0.3 takes the first size, below 0.6 the
	 * second, and anything from 0.6 up the third.
	 */
	public static final double DOMAIN_LEVLE_1 = 0.3;
	public static final double DOMAIN_LEVLE_2 = 0.6;
	public static final double DOMAIN_LEVLE_3 = 1.0;

	public static final int DOMAIN_LEVLE_RADIU_1 = 100;
	public static final int DOMAIN_LEVLE_RADIU_2 = 150;
	public static final int DOMAIN_LEVLE_RADIU_3 = 200;

	private static final int RADIU_RATIO = 100000;

	public static final int CLUSTER_GRIDSIZE = 50;
	public static final int NO_CLUSTER_GRIDSIZE = 0;

	/**
	 * Largest install value among the stations; 0 makes the ratio divide by 1, so the raw install
	 * value is compared with the thresholds.
	 */
	private double installMax = 0;

	// ---------------------------------------- construction methods
	// ---------------------------------------

	public DomainMarkerCluster(Activity activity, DomainClusterMarkerInfo clusterMarkerInfo, Projection proj,
			int clusterGridSize, Map<Integer, View> cluserViewMap, double installMax)
	{
		super(activity, clusterMarkerInfo, proj, clusterGridSize, cluserViewMap);
		this.installMax = installMax;
	}


	// ---------------------------------------- override methods
	// ---------------------------------------

	@Override
	public int getClusterLayoutResid()
	{
		return super.getDefaultClusterLayoutResid();
	}

	@Override
	public int getMarkerLayoutResid()
	{
		return R.layout.amap_marker_text;
	}

	@Override
	public void setMarkerView(View view)
	{
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_marker);
		ImageView iv_icon2 = (ImageView) view.findViewById(R.id.iv_marker_inside);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_marker_name);

		String domainType = getStationInfo().getDomainType();
		// The outer shape is drawn more transparent than the inner one.
		if ("1".equals(domainType))
		{
			iv_icon.setImageResource(R.drawable.marker_shape);
			iv_icon2.setImageResource(R.drawable.marker_shape);

			iv_icon.setAlpha(0.6f);
			iv_icon2.setAlpha(0.8f);

			ViewGroup.LayoutParams layoutParamsOutside = iv_icon.getLayoutParams();
			ViewGroup.LayoutParams layoutParamsInside = iv_icon2.getLayoutParams();
			ViewGroup.LayoutParams layoutParamsName = tv_name.getLayoutParams();
			// Example: install 45 with installMax 100 gives 0.45, the middle band, so the outer
			// shape is 150 by 150 and the inner shape and name 105 by 105.
			double ratio = getStationInfo().getInstall()
					/ (this.installMax == 0 ? 1 : this.installMax);
			if (ratio < DOMAIN_LEVLE_1)
			{
				layoutParamsOutside.height = DOMAIN_LEVLE_RADIU_1;
				layoutParamsOutside.width = DOMAIN_LEVLE_RADIU_1;
			}
			else if (ratio >= DOMAIN_LEVLE_1 && ratio < DOMAIN_LEVLE_2)
			{
				layoutParamsOutside.height = DOMAIN_LEVLE_RADIU_2;
				layoutParamsOutside.width = DOMAIN_LEVLE_RADIU_2;
			}
			else
			{
				layoutParamsOutside.height = DOMAIN_LEVLE_RADIU_3;
				layoutParamsOutside.width = DOMAIN_LEVLE_RADIU_3;
			}
			// The inner shape and the name label share 70% of the outer size, truncated to int, so
			// the name sits centred on one line inside the inner shape.
			layoutParamsInside.width = (int) (layoutParamsOutside.width * 0.7);
			layoutParamsInside.height = (int) (layoutParamsOutside.height * 0.7);
			layoutParamsName.width = layoutParamsInside.width;
			layoutParamsName.height = layoutParamsInside.height;

			tv_name.setTextColor(tv_name.getResources().getColor(R.color.common_white));
			tv_name.setPadding(0, 0, 0, 0);
			tv_name.setEllipsize(TextUtils.TruncateAt.END);
			tv_name.setGravity(Gravity.CENTER);
			tv_name.setLines(1);
		}
		else if("2".equals(domainType))
		{
			if (!getStationInfo().isHouseHold())
			{
				// Each state has a drawable for station type 1 and a distribution variant for any
				// other type; states not listed use the online icons.
				switch (getStationInfo().getStationState())
				{
					case BUILDING:
						if (1 == getStationInfo().getStationType())
						{
							iv_icon.setImageResource(R.drawable.icon_building);
						}
						else
						{
							iv_icon.setImageResource(R.drawable.icon_distribution_building);
						}
						break;
					case UNBUILD:
						if (1 == getStationInfo().getStationType())
						{
							iv_icon.setImageResource(R.drawable.icon_unbuild);
						}
						else
						{
							iv_icon.setImageResource(R.drawable.icon_distribution_unbuild);
						}
						break;
					case MERGER:
						if (1 == getStationInfo().getStationType())
						{
							iv_icon.setImageResource(R.drawable.icon_merger_listitem);
						}
						else
						{
							iv_icon.setImageResource(R.drawable.icon_distribution_merger_listitem);
						}
						break;
					default:
						if (1 == getStationInfo().getStationType())
						{
							iv_icon.setImageResource(R.drawable.icon_online);
						}
						else
						{
							iv_icon.setImageResource(R.drawable.icon_distribution_online);
						}
						break;
				}
			}
			else if (getStationInfo().isHouseHold())
			{
				iv_icon.setImageResource(R.drawable.icon_household_station);
			}
		}

		getStationInfo().getRadius();
		// The name is set for every domain type, including types other than "1" and "2", which
		// keep the layout's default images.
		tv_name.setText(getStationInfo().getStationName());
		// The view is drawn only after all images, sizes and text are set, so the bitmap reflects
		// them.
		Bitmap viewBitmap = getViewBitmap(view);
		getOptions().icon(BitmapDescriptorFactory.fromBitmap(viewBitmap));
		// Recycles the rendered bitmap once it has been handed to the options, unless it is null
		// or already recycled.
		if(viewBitmap != null && !viewBitmap.isRecycled())
		{
			viewBitmap.recycle();
		}
	}

	@Override
    public void setClusterView(View view, int num)
	{
		super.setDefaultClusterView(view, num);
	}

	/**
	 * Narrows the base class's station info by cast, so a value of another type stored through the
	 * base class throws ClassCastException here.
	 */
	@Override
	public IDomainClusterStationInfo getStationInfo()
	{
		return (IDomainClusterStationInfo) super.getStationInfo();
	}

	public void setStationInfo(IDomainClusterStationInfo stationInfo)
	{
		super.setStationInfo(stationInfo);
	}

	
}
