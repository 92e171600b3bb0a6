/*
 * Clusters station marker items for an AMap and keeps their markers in step with the camera. The
 * "calculateCluster" thread owns mClusters and regroups the visible items whenever assignClusters
 * is called; the "addMarker" thread receives the finished list, removes the previous markers and
 * adds one marker per cluster with an icon from the LRU cache. The grouping distance is meters per
 * pixel times mClusterSize, refreshed after each camera move. The shared mIsCanceled flag lets a
 * newer request stop an older pass, and onDestroy stops both threads.
 */
package com.altania.wapp.ui.common.clusteramap;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.ui.common.cluster.BaseMarkerCluster;
import com.altania.wapp.ui.common.cluster.DomainClusterMarkerInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClusterOverlay implements AMap.OnMarkerClickListener, AMap.OnCameraChangeListener
{
	private AMap mAMap;
	/**
	 * Grouping radius in screen pixels; mClusterDistance holds the same radius in meters.
	 */
	private int mClusterSize;
	private List<Cluster> mClusters;
	private List<DomainClusterMarkerInfo> mClusterItems;
	private ClusterClickListener mClusterClickListener;
	private float mPXInMeters;
	/**
	 * Example: at 10 meters per pixel and a cluster size of 50, items within 500 meters of a
	 * cluster's anchor join it.
	 */
	private double mClusterDistance;
	/**
	 * Markers currently on the map; changed on the marker thread and, after that thread is joined,
	 * by onDestroy.
	 */
	private List<Marker> mAddMarkers = new ArrayList<Marker>();
	private MarkerHandler mMarkerhandler;
	private SignClusterHandler mSignClusterHandler;
	private HandlerThread mMarkerHandlerThread = new HandlerThread("addMarker");
	private HandlerThread mSignClusterThread = new HandlerThread("calculateCluster");
	/**
	 * Set by assignClusters and onDestroy on the calling thread and read by the calculation pass
	 * on its own thread.
	 */
	private boolean mIsCanceled = false;
	private double installMax = 0;
	private LruCache<Object, SoftReference<BitmapDescriptor>> mLruCache;
	private Context mContext;
	
	/**
	 * Hold the layout most recently inflated for a cluster or single-item icon; each icon build
	 * inflates a new one into them.
	 */
	private View mClusterParentView;
	private View mSingleMarkerParentView;

	LatLng centerLatLng = new LatLng(39.6733703918, 116.5869140625);

	/**
	 * 构造函数。传入AMap对象和聚合最小距离，使用默认clusterItem。
	 */
	public ClusterOverlay(AMap amap, int clusterSize, Context context)
	{
		this(amap, null, clusterSize, context);
	}
	
	public void setInstallMax(double installMax)
	{
		this.installMax = installMax;
		// One-item icons are drawn from the item and installMax, and callers set installMax after
		// refilling the items, so the cached icons are dropped.
		mLruCache.evictAll();
		
		assignClusters();
	}
	
	public void setInstallMax(double installMax, boolean canZoom)
	{
		this.installMax = installMax;
		mLruCache.evictAll();
		// A single item centres the camera on it at zoom 4, tilt 0 and bearing 30, and several
		// items fit their bounds with 75 pixels of padding; the finished animation also triggers
		// onCameraChangeFinish, which reclusters again.
		if(canZoom)
		{
			if(mClusterItems != null && mClusterItems.size() != 0)
			{
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				if(mClusterItems.size() == 1)
				{
					MarkerOptions options = mClusterItems.get(0).getMarkerOptions();
					CameraUpdate move = CameraUpdateFactory.newCameraPosition(new CameraPosition(options.getPosition(), 4.0f, 0, 30));
					mAMap.animateCamera(move);
				}
				else
				{
					for(DomainClusterMarkerInfo temp : mClusterItems)
					{
						MarkerOptions options = temp.getMarkerOptions();
						builder.include(options.getPosition());
					}
					mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 75));
				}
			}
		}
		
		assignClusters();
	}

	/**
	 * 构造函数。传入amap对象和自定义聚合clusterItem列表。
	 */
	public ClusterOverlay(AMap amap, List<DomainClusterMarkerInfo> clusterItems, int clusterSize, Context context)
	{

		// LruCache counts each entry as 1 unless sizeOf is overridden, so this caps the number of
		// entries, not bytes. Keys are what the icon is drawn from: the member count of a cluster
		// of several, the item of a one-item cluster, so clusters rebuilt by each pass reuse them.
		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 16;
		mLruCache = new LruCache<Object, SoftReference<BitmapDescriptor>>(cacheSize)
		{
		};
		if (clusterItems != null)
		{
			mClusterItems = clusterItems;
		}
		else
		{
			// A copy-on-write list gives each iteration over the items a snapshot.
			mClusterItems = new CopyOnWriteArrayList<DomainClusterMarkerInfo>();
		}
		mContext = context;
		mClusters = new ArrayList<Cluster>();
		mAMap = amap;
		mClusterSize = clusterSize;
		// Reads the current scale so the first pass already has a grouping distance.
		mPXInMeters = mAMap.getScalePerPixel();
		mClusterDistance = mPXInMeters * mClusterSize;
		mAMap.setOnCameraChangeListener(this);
		mAMap.setOnMarkerClickListener(this);
		// The handlers must exist before assignClusters posts to them.
		initThreadHandler();
		assignClusters();
	}

	/**
	 * 设置聚合大小
	 * 
	 * @param clusterSize
	 */
	public void setClusterSize(int clusterSize)
	{
		// Updates the distance only; the new size applies from the next pass, which this method
		// does not start.
		mClusterSize = clusterSize;
		mPXInMeters = mAMap.getScalePerPixel();
		mClusterDistance = mPXInMeters * mClusterSize;
	}

	/**
	 * 设置点击事件
	 * 
	 * @param clusterClickListener
	 */
	public void setOnClusterClickListener(ClusterClickListener clusterClickListener)
	{
		mClusterClickListener = clusterClickListener;
	}

	/**
	 * 添加一个聚合元素，在下次进行聚合计算时，会进行判断是否进行重新聚合。
	 * 
	 * @param item
	 */
	public void addClusterItem(DomainClusterMarkerInfo item)
	{
		// The item is appended and placed on the calculation thread, so it is handled after any
		// pass already queued there.
		Message message = Message.obtain();
		message.what = SignClusterHandler.CALCULATE_SINGLE_CLUSTER;
		message.obj = item;
		mSignClusterHandler.sendMessage(message);
	}

	/**
	 * 移除当前所有的聚合点，重新进行聚合计算。
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition arg0)
	{
		// Zoom changes alter meters per pixel, so the distance is recomputed before regrouping.
		mPXInMeters = mAMap.getScalePerPixel();
		mClusterDistance = mPXInMeters * mClusterSize;
		assignClusters();
	}

	@Override
	public void onCameraChange(CameraPosition arg0)
	{
	}

	public void onDestroy()
	{
		// The flag stops a pass already running. Queues are cleared before the threads quit, and a
		// list the marker thread is still adding is waited for, then the markers and cached icons
		// are dropped.
		mIsCanceled = true;
		mSignClusterHandler.removeCallbacksAndMessages(null);
		mMarkerhandler.removeCallbacksAndMessages(null);
		mSignClusterThread.quit();
		mMarkerHandlerThread.quit();
		try
		{
			mMarkerHandlerThread.join();
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt status that the interrupted join cleared, so the caller still
			// sees it.
			Thread.currentThread().interrupt();
		}
		for (Marker marker : mAddMarkers)
		{
			marker.remove();
		}
		mAddMarkers.clear();
		mLruCache.evictAll();

	}

	private void initThreadHandler()
	{
		mMarkerHandlerThread.start();
		mSignClusterThread.start();
		// getLooper waits until each thread's looper is ready, which is why both threads are
		// started first.
		mMarkerhandler = new MarkerHandler(mMarkerHandlerThread.getLooper());
		mSignClusterHandler = new SignClusterHandler(mSignClusterThread.getLooper());
	}

	/**
	 * 在地图上添加marker
	 * 
	 * @param clusters
	 */
	private void addClusterToMap(List<Cluster> clusters)
	{
		// Old markers are removed through a copy of the list before the new clusters are added, so
		// the map shows only the markers of the latest pass.
		ArrayList<Marker> removeMarkers = new ArrayList<Marker>();
		removeMarkers.addAll(mAddMarkers);
		for (Marker marker : removeMarkers)
		{
			marker.remove();
		}
		mAddMarkers.removeAll(removeMarkers);
		for (Cluster cluster : clusters)
		{
			addSingleClusterToMap(cluster);
		}
	}

	private void addSingleClusterToMap(Cluster cluster)
	{
		LatLng latlng = cluster.getCenterLatLng();
		MarkerOptions markerOptions = new MarkerOptions();
		// Anchor 0.5 centres the icon on the cluster position; clusters of more than one item get
		// a fixed title, single items an empty one.
		markerOptions.anchor(0.5f, 0.5f).icon(getBitmapDes(cluster)).position(latlng)
				.title(cluster.getClusterCount() > 1 ? "聚合点" : "");

		Marker marker = mAMap.addMarker(markerOptions);
		// The cluster stored on the marker is what onMarkerClick reads back, and the marker stored
		// on the cluster is what updateCluster changes.
		marker.setObject(cluster);
		cluster.setMarker(marker);
		mAddMarkers.add(marker);
	}

	/**
	 * 根据当前地图的聚合点进行聚合计算。生成新的聚合点。 采用了同步机制，避免重复计算。
	 */
	private void calculateClusters()
	{
		// Clears the cancel flag set by the request that queued this pass; a later assignClusters
		// sets it again and makes this loop return.
		mIsCanceled = false;
		mClusters.clear();
		LatLngBounds visibleBounds = mAMap.getProjection().getVisibleRegion().latLngBounds;
		for (DomainClusterMarkerInfo clusterItem : mClusterItems)
		{
			if (mIsCanceled) return;
			LatLng latlng = clusterItem.getMarkerOptions().getPosition();
			// Items outside the visible region are skipped, so a camera move is needed before they
			// are clustered.
			if (!visibleBounds.contains(latlng))
			{
				continue;
			}
			Cluster cluster = getCluster(latlng, mClusters);
			// Greedy and order-dependent: an item joins the first nearby cluster, and a domain
			// type "1" item always starts its own cluster.
			if (cluster != null && !"1".equals(clusterItem.getStationInfo().getDomainType()))
			{
				cluster.addClusterItem(clusterItem);
			}
			else
			{
				cluster = new Cluster(latlng);
				mClusters.add(cluster);
				cluster.addClusterItem(clusterItem);
			}

		}
		// The marker thread gets a copy, so the next pass clearing mClusters does not empty the
		// list being drawn.
		List<Cluster> clusters = new ArrayList<Cluster>();
		clusters.addAll(mClusters);

		Message message = Message.obtain();
		message.what = MarkerHandler.ADD_CLUSTER_LIST;
		message.obj = clusters;
		// A pass cancelled after the loop sends nothing.
		if (mIsCanceled) return;
		mMarkerhandler.sendMessage(message);
	}

	/**
	 * 将聚合元素添加至地图上
	 */
	private void assignClusters()
	{
		// Stops a running pass and replaces any queued full pass with one new request, so a burst
		// of calls leads to a single recomputation.
		mIsCanceled = true;
		mSignClusterHandler.removeMessages(SignClusterHandler.CALCULATE_CLUSTER);
		mSignClusterHandler.sendEmptyMessage(SignClusterHandler.CALCULATE_CLUSTER);
	}

	private void calculateSingleCluster(DomainClusterMarkerInfo clusterItem)
	{
		// Adds one item without regrouping: a visible item joins a nearby cluster and refreshes
		// its icon, or else becomes a new one-item cluster with its own marker.
		LatLngBounds visibleBounds = mAMap.getProjection().getVisibleRegion().latLngBounds;
		LatLng latlng = clusterItem.getMarkerOptions().getPosition();
		if (!visibleBounds.contains(latlng))
		{
			return;
		}
		Cluster cluster = getCluster(latlng, mClusters);
		if (cluster != null)
		{
			cluster.addClusterItem(clusterItem);
			Message message = Message.obtain();
			message.what = MarkerHandler.UPDATE_SINGLE_CLUSTER;
			message.obj = cluster;
			// Any pending icon update is dropped and this one is sent after 5 ms.
			mMarkerhandler.removeMessages(MarkerHandler.UPDATE_SINGLE_CLUSTER);
			mMarkerhandler.sendMessageDelayed(message, 5);
			
		}
		else
		{
			cluster = new Cluster(latlng);
			mClusters.add(cluster);
			cluster.addClusterItem(clusterItem);

			Message message = Message.obtain();
			message.what = MarkerHandler.ADD_SINGLE_CLUSTER;
			message.obj = cluster;
			mMarkerhandler.sendMessage(message);
		}

	}

	/**
	 * 根据一个点获取是否可以依附的一个Cluster
	 * 
	 * @param latLng
	 * @param clusters
	 */
	private Cluster getCluster(LatLng latLng, List<Cluster> clusters)
	{
		// Returns the first cluster whose anchor lies closer than mClusterDistance, provided zoom
		// is below 19 and the cluster is not a lone domain type "1" item; at zoom 19 or more it
		// returns null, so every item gets its own cluster.
		for (Cluster cluster : clusters)
		{
			LatLng clusterCenterPoint = cluster.getCenterLatLng();
			double distance = AMapUtils.calculateLineDistance(latLng, clusterCenterPoint);
			if (distance < mClusterDistance && mAMap.getCameraPosition().zoom < 19 && !cluster.isDomain())
			{
				return cluster;
			}
		}

		return null;
	}

	/**
	 * 获取每个聚合点的绘制样式
	 */
	private BitmapDescriptor getBitmapDes(Cluster cluster)
	{
		BitmapDescriptor bitmapDes = null;
		int num = cluster.getClusterCount();
		// One-item clusters are cached by their item and larger ones by their count, so clusters
		// of equal size share one icon.
		Object key = num == 1 ? cluster.getClusterItems().get(0) : (Object) num;
		SoftReference<BitmapDescriptor> temp = mLruCache.get(key);
		// A cleared soft reference, or a descriptor whose bitmap is null or recycled, is rebuilt
		// and put back under the same key.
		if (temp != null) bitmapDes = temp.get();

		if (bitmapDes == null)
		{
			if (num > 1)
			{
				bitmapDes = setDefaultClusterView(num);
			}
			else if(num == 1)
			{
				bitmapDes = setMarkerView(cluster.getClusterItems().get(0));
			}
			mLruCache.put(key, new SoftReference<BitmapDescriptor>(bitmapDes));
		}
		else
		{
			if (bitmapDes.getBitmap() == null || bitmapDes.getBitmap().isRecycled())
			{
				if (num > 1)
				{
					bitmapDes = setDefaultClusterView(num);
				}
				else if(num == 1)
				{
					bitmapDes = setMarkerView(cluster.getClusterItems().get(0));
				}
				mLruCache.put(key, new SoftReference<BitmapDescriptor>(bitmapDes));
			}
		}
		return bitmapDes;
	}

	private BitmapDescriptor setDefaultClusterView(int num)
	{
		// The count is written over the cluster layout's fixed background and the whole view
		// becomes the descriptor.
		mClusterParentView = LayoutInflater.from(mContext).inflate(R.layout.group_cluster_view, null, false);
		TextView mClusterCount = (TextView) mClusterParentView.findViewById(R.id.my_car_num);
		RelativeLayout bg_layout = (RelativeLayout) mClusterParentView.findViewById(R.id.my_car_bg);
		bg_layout.setBackgroundResource(R.drawable.marker_cluster_10);
		mClusterCount.setText(String.valueOf(num));
		
		return BitmapDescriptorFactory.fromView(mClusterParentView);
	}

	public BitmapDescriptor setMarkerView(DomainClusterMarkerInfo clusterItem)
	{
		mSingleMarkerParentView = LayoutInflater.from(mContext).inflate(R.layout.amap_marker_text, null, false);
		ImageView iv_icon = (ImageView) mSingleMarkerParentView.findViewById(R.id.iv_marker);
		ImageView iv_icon2 = (ImageView) mSingleMarkerParentView.findViewById(R.id.iv_marker_inside);
		TextView tv_name = (TextView) mSingleMarkerParentView.findViewById(R.id.tv_marker_name);

		String domainType = clusterItem.getStationInfo().getDomainType();

		// Same drawing rules as DomainMarkerCluster.setMarkerView; example: install 20 with
		// installMax 100 gives 0.2, below 0.3, so the outer shape is 100 by 100 and the inner
		// shape and name 70 by 70.
		if ("1".equals(domainType))
		{
			iv_icon.setImageResource(R.drawable.marker_shape);
			iv_icon2.setImageResource(R.drawable.marker_shape);

			iv_icon.setAlpha(0.6f);
			iv_icon2.setAlpha(0.8f);

			ViewGroup.LayoutParams layoutParamsOutside = iv_icon.getLayoutParams();
			ViewGroup.LayoutParams layoutParamsInside = iv_icon2.getLayoutParams();
			ViewGroup.LayoutParams layoutParamsName = tv_name.getLayoutParams();
			double ratio = clusterItem.getStationInfo().getInstall()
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
			if (!clusterItem.getStationInfo().isHouseHold())
			{
				switch (clusterItem.getStationInfo().getStationState())
				{
					case BUILDING:
						if (1 == clusterItem.getStationInfo().getStationType())
						{
							iv_icon.setImageResource(R.drawable.icon_building);
						}
						else
						{
							iv_icon.setImageResource(R.drawable.icon_distribution_building);
						}
						break;
					case UNBUILD:
						if (1 == clusterItem.getStationInfo().getStationType())
						{
							iv_icon.setImageResource(R.drawable.icon_unbuild);
						}
						else
						{
							iv_icon.setImageResource(R.drawable.icon_distribution_unbuild);
						}
						break;
					case MERGER:
						if (1 == clusterItem.getStationInfo().getStationType())
						{
							iv_icon.setImageResource(R.drawable.icon_merger_listitem);
						}
						else
						{
							iv_icon.setImageResource(R.drawable.icon_distribution_merger_listitem);
						}
						break;
					default:
						if (1 == clusterItem.getStationInfo().getStationType())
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
			else if (clusterItem.getStationInfo().isHouseHold())
			{
				iv_icon.setImageResource(R.drawable.icon_household_station);
			}
		}

		tv_name.setText(clusterItem.getStationInfo().getStationName());
		return BitmapDescriptorFactory.fromBitmap(BaseMarkerCluster.getViewBitmap(mSingleMarkerParentView));
	}

	/**
	 * 更新聚合点的样式
	 * 
	 * @param cluster
	 */
	private void updateCluster(Cluster cluster)
	{
		Marker marker = cluster.getMarker();
		// Relies on the marker set by addSingleClusterToMap; the icon is looked up again because
		// the item count changed.
		marker.setIcon(getBitmapDes(cluster));
	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		// With no listener the click is consumed and nothing happens; a marker without a cluster
		// object returns false so the map's default handling applies.
		if (mClusterClickListener == null)
		{
			return true;
		}
		Cluster cluster = (Cluster) marker.getObject();
		if (cluster != null)
		{
			mClusterClickListener.onClusterClick(marker, cluster.getClusterItems());
			return true;
		}
		return false;
	}

	class MarkerHandler extends Handler
	{

		/**
		 * Message codes handled on the "addMarker" thread; obj carries either a cluster list or
		 * one cluster.
		 */
		static final int ADD_CLUSTER_LIST = 0;
		static final int ADD_SINGLE_CLUSTER = 1;
		static final int UPDATE_SINGLE_CLUSTER = 2;

		MarkerHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			case ADD_CLUSTER_LIST:
				List<Cluster> clusters = (List<Cluster>) message.obj;
				addClusterToMap(clusters);
				break;
			case ADD_SINGLE_CLUSTER:
				Cluster cluster = (Cluster) message.obj;
				addSingleClusterToMap(cluster);
				break;
			case UPDATE_SINGLE_CLUSTER:
				Cluster updateCluster = (Cluster) message.obj;
				updateCluster(updateCluster);
				break;
			}
		}
	}

	class SignClusterHandler extends Handler
	{
		/**
		 * Message codes handled on the "calculateCluster" thread: a full pass, or appending one
		 * item and placing it.
		 */
		static final int CALCULATE_CLUSTER = 0;
		static final int CALCULATE_SINGLE_CLUSTER = 1;

		SignClusterHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			case CALCULATE_CLUSTER:
				calculateClusters();
				break;
			case CALCULATE_SINGLE_CLUSTER:
				DomainClusterMarkerInfo item = (DomainClusterMarkerInfo) message.obj;
				mClusterItems.add(item);
				calculateSingleCluster(item);
				break;
			}
		}
	}

	/**
	 * Ratio thresholds and outer icon sizes used by setMarkerView; ratios of 0.6 and above fall to
	 * the 200 size.
	 */
	public static final double DOMAIN_LEVLE_1 = 0.3;
	public static final double DOMAIN_LEVLE_2 = 0.6;

	public static final int DOMAIN_LEVLE_RADIU_1 = 100;
	public static final int DOMAIN_LEVLE_RADIU_2 = 150;
	public static final int DOMAIN_LEVLE_RADIU_3 = 200;
}
