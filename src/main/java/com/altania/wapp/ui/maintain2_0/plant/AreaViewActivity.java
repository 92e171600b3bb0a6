/*
 * Shows the subarrays of one area as a grid of cards, each with power figures and an efficiency
 * gauge, and opens the subarray screen for a tapped card. The subarray list comes from the local
 * asset database in onCreate. Live figures are requested from the plant info provider in onResume
 * and on scrolling, and arrive on mHandler, which stores each subarray reply in
 * mPlantSubarrayInfos under its list index and refreshes the adapter. Requests go out in pages of
 * 16, and a shared progress dialog counts outstanding requests with plus and decrease.
 */
package com.altania.wapp.ui.maintain2_0.plant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetAreaInfo;
import com.altania.wapp.business.asset.database.AssetDatabase2_0;
import com.altania.wapp.business.asset.database.AssetSubarryInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantAreaInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantSubarrayInfo;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.maintain.plant.AreaViewItemProgress;
import com.altania.wapp.ui.operate.center.ArcProgressbar;

import java.util.HashMap;
import java.util.Map;

public class AreaViewActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {
	private static final String TAG = "AreaViewActivity";
	private String mStationId;
	private long mAreaId;
	/**
	 * Length of the database subarray list, 0 when the list is null; it bounds every page request.
	 */
	private int mSubarrayNum;

	private static final int INT_ZERO = 0;
	private static final int INT360 = 360;
	private static final float CIRCLE_SCALE = 3.6f; //圆弧的旋转比例
	private static final int CIRCLE_THICK = 3;      //圆弧的粗细 
	
	private GridView mGvSubarrayViewBottom;
	private AreaViewAdapter mAdapter;
	private Intent intent;
	private ImageView mViewTopBack;
	private ImageView mViewTopMenu;
	private Context mContext;
	private TextView mAreaViewTopName;
	private AssetAreaInfo mAreaInfo;
	private String mAreaName;
	private AssetSubarryInfo[] mSubarryInfos;
	private CustomProgressDialogManager mCustomProgressDialogManager;

	/**
	 * Inflated card per grid position, keyed by the position as a string; no entry is ever
	 * removed, so each position keeps one view for the activity's life.
	 */
	private Map<String, View> mViewMaps = new HashMap<String, View>();
	/**
	 * Server replies keyed by the subarray's list index as a string; the adapter's count and card
	 * contents come only from this map.
	 */
	private Map<String, PlantSubarrayInfo> mPlantSubarrayInfos = new HashMap<String, PlantSubarrayInfo>();

	private BaseMenuPopupWindow mPopupWindow;
	private boolean mIsToastShow = false; // 请求失败标记，在加载动画消失后复位
	private int mReduceCount = INT_ZERO; // 剩余条数
	/**
	 * Also the start index of the next page; requestSubFromSubarrayInfos adds each page's length
	 * to it.
	 */
	private int mYetCount = INT_ZERO; // 已经加载条数
	private static final int mPageCount = 16; // 每页显示的条目数--16

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_view);
		mCustomProgressDialogManager = new CustomProgressDialogManager(this);
		Log.d(TAG, "子阵页面启动... ;current time is " + System.currentTimeMillis());
		mContext = this;
		intent = getIntent();
		initView();
		mStationId = intent.getStringExtra("stationId");
		// The area is looked up under the station id held in LocalData, while mStationId from the
		// intent is only forwarded to the next screen.
		mAreaId = intent.getLongExtra("areaId", 0L);
		final AssetDatabase2_0 database = AssetDatabase2_0
				.getInstance();

		mAreaInfo = database.getAreaInfo(LocalData.getInstance()
				.getStationId(), mAreaId);
		mAreaName = mAreaInfo.getAreaName();
		mSubarryInfos = mAreaInfo.getSubarryInfos();
		mSubarrayNum = mSubarryInfos == null ? 0 : mSubarryInfos.length;
		mPopupWindow = new BaseMenuPopupWindow(mContext);
		// An empty area only shows a toast; the grid still gets its adapter, and onResume then
		// requests the empty range 0 to 0.
		if (mSubarryInfos == null || mSubarryInfos.length == 0) {
			Toast.makeText(mContext,
					getResources().getString(R.string.no_subarray),
					Toast.LENGTH_SHORT).show();
		}
		mGvSubarrayViewBottom.setAdapter(mAdapter);
		Log.d(TAG, "子阵页面加载完毕... ;current time is " + System.currentTimeMillis());

        //进度Dialog关闭时触发
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });

	}

    /**
     * 向Dialog设置flag
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

	@Override
	protected void onResume() {
		super.onResume();
		Utils.umengOnResume(this);
		mGvSubarrayViewBottom.setOnScrollListener(this);
		mIsToastShow = false ;
		mCustomProgressDialogManager.show();
		// The area header request goes out first; the subarray pages below are sent straight after
		// without waiting for its reply.
		initData();
        if (mSubarrayNum < mPageCount) {
            // 判断是否只有一页，只有一页就显示全部的设备数据
            requestSubFromSubarrayInfos(INT_ZERO, mSubarrayNum);
        } else {
            // 从当前第一个可见条目开始加载一页
            mYetCount = firstVisibleItem;
            // Resuming a scrolled grid reloads one page from the first visible card. With 40
            // subarrays and card 20 at the top, cards 20 to 35 are requested and mYetCount ends at
            // 36. Replies already in the map are kept.
            mReduceCount = mSubarrayNum - mYetCount;
            if (mYetCount + mPageCount > mSubarrayNum) {
                requestSubFromSubarrayInfos(mYetCount, mSubarrayNum);
            } else {
                requestSubFromSubarrayInfos(mYetCount, mYetCount + mPageCount);
            }
        }
	}
	

	private void initView() {
		mViewTopBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
		mAreaViewTopName = (TextView) findViewById(R.id.tv_title_name);
		mViewTopMenu = (ImageView) findViewById(R.id.iv_right_menu);
		mGvSubarrayViewBottom = (GridView) findViewById(R.id.gv_subarray_view_bottom);
		mAdapter = new AreaViewAdapter(this);
		mGvSubarrayViewBottom.setOnItemClickListener(this);
		mViewTopBack.setOnClickListener(this);
		mViewTopMenu.setOnClickListener(this);
	}

	private void initData() {
		mAreaViewTopName.setTextColor(getResources().getColor(
				R.color.common_white));
		mAreaViewTopName.setText(mAreaName);
		IPlantInfoProvider plantInfoProvider = PlantInfoProviderImpl
				.getInstance();
		Log.i("AreaViewActivity", "ready to request APP_STATION_MAN");
		// The reply is handled under 502 in mHandler; the plus after this call is undone at once
		// if the request reports failure.
		boolean isResult = plantInfoProvider.requestAreaInfo(mHandler,
				SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN),
				mAreaId, null, null);
		mCustomProgressDialogManager.plus();
		if (!isResult) {
            setToastShow();
			mCustomProgressDialogManager.decrease();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.d(TAG, "当前点击了第" + position+"条目，即将进入下个页面; 时间是："+System.currentTimeMillis());
		// The position indexes the database subarray list directly, which matches the grid because
		// the adapter keys cards by that same index.
		Intent intent = new Intent(this, SubArrayActivity.class);
		intent.putExtra("stationId", mStationId);
		intent.putExtra("areaId", mAreaId);
		// 后面传入对象id
		intent.putExtra("subarrayId", mAreaInfo
				.getSubarryInfos()[position].mSubarryId);
		startActivity(intent);
	}

	/**
	 * Every message, whatever its what or payload, ends with one decrease of the dialog counter,
	 * matching the plus made when its request was sent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 502: // 台区信息
					if (msg.obj instanceof PlantAreaInfo) {
						PlantAreaInfo plantAreaInfo = (PlantAreaInfo) msg.obj;
                        if (plantAreaInfo.getRetCode() == ServerRet.OK) {
						    Log.i("AreaViewActivity", "PlantAreaInfo is parsing");
                            long areaTime = plantAreaInfo.getUpdataTime();
                            TextView tvSubarrayViewTime = (TextView) findViewById(R.id.tv_subarray_view_time);

                            tvSubarrayViewTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(areaTime));
                            Log.d(TAG, "顶部的时间设置完成！ ;时间是： "+ System.currentTimeMillis());
                        } else {
						    Log.i("AreaViewActivity", "PlantAreaInfo load_data_failed");
                            setToastShow();
                        }

						
					}
					break;
			
				case 503: // 子阵列表信息
					if (msg.obj instanceof PlantSubarrayInfo) {
						PlantSubarrayInfo plantSubarrayInfo = (PlantSubarrayInfo) msg.obj;
                        if (plantSubarrayInfo.getRetCode() == ServerRet.OK) {
                            // The Message passed with the request, whose what was set to the
                            // subarray's list index, comes back here and becomes the map key, so
                            // replies land on the right card in any order.
                            int id = plantSubarrayInfo.getUserDefinedMessage().what;
                            mPlantSubarrayInfos.put(String.valueOf(id), plantSubarrayInfo);
                            Log.i("AreaViewActivity", "plantSubarrayInfo data come");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Log.i("AreaViewActivity", "BUSINESS_PLANT_SUBARRAY_INFO failed");
                            setToastShow();
                        }
					}

					break;

				default:
					break;
			}
			mCustomProgressDialogManager.decrease();
		};
	};

	/**
	 * Reads the activity's maps directly; grid positions are subarray list indexes.
	 */
	public class AreaViewAdapter extends BaseAdapter {

		protected static final String TAG = "AreaViewAdapter";
		private Context mContext;

		public AreaViewAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// The count is one past the highest index received so far, not mSubarrayNum, so the grid
			// grows as data arrives.
			if (mPlantSubarrayInfos == null) {
				return 0;
			}
			// For example, keys 16 to 31 alone give 32, so positions 0 to 15 appear as unfilled
			// cards until their data arrives.
			int count = 0;
			for (String key : mPlantSubarrayInfos.keySet()) {
				count = Math.max(count, Integer.parseInt(key) + 1);
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			PlantSubarrayInfo plantSubarrayInfo = mPlantSubarrayInfos
					.get(String.valueOf(position));
			return plantSubarrayInfo;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;

			// convertView is not used; a card is inflated once per position and reused from
			// mViewMaps, with its ViewHolder stored as the view's tag by getSubArrayModules.
			if (mViewMaps.get(String.valueOf(position)) == null) {
				holder = new ViewHolder();
				view = View.inflate(mContext, R.layout.area_view_item, null);
				getSubArrayModules(view, holder);
				mViewMaps.put(String.valueOf(position), view);
			} else {
				view = mViewMaps.get(String.valueOf(position));
				holder = (ViewHolder) view.getTag();
			}

			PlantSubarrayInfo plantSubarrayInfo = mPlantSubarrayInfos
					.get(String.valueOf(position));

			// Cards without data are returned inflated but unfilled. Any exception while filling
			// is logged, and the card is returned partly filled.
			if (plantSubarrayInfo != null) {
				try {
					String strLoadPowerKwNum = NumberFormatPresident
							.numberFormat(
									plantSubarrayInfo.getSubMatrixPowerKw(),
									"###");
					holder.mSubarrayViewRightBelowNum
							.setText(strLoadPowerKwNum);

					String[] formatNum = Utils
							.handlePowerUnit2(plantSubarrayInfo
									.getSubMatrixPower());
					holder.mSubarrayViewRightTopNum.setText(formatNum[0]);
					holder.mSubarrayViewRightTopKW.setText(formatNum[1]);
					holder.mSubarrayViewCircle.setBgAttribute(INT_ZERO,
							INT360, mContext.getResources().getColor(
									R.color.subarrayview_circleprogress_bg),
									CIRCLE_THICK);
					holder.mSubarrayViewCircle
							.setBarAttribute(INT_ZERO, mContext
									.getResources().getColor(
											R.color.subarrayview_circleprogress),
											CIRCLE_THICK);

					// Efficiency percent times 3.6 gives the gauge angle, truncated and capped at
					// 360: 85.5 becomes 307 degrees, and 120 becomes 360.
					int arcTime =(int)( plantSubarrayInfo
                        .getTransferEfficiency() *CIRCLE_SCALE);
					holder.mSubarrayViewCircle.addProgress(arcTime < INT360?arcTime:INT360);
					   
					String numStr = NumberFormatPresident.numberFormat(
							plantSubarrayInfo.getTransferEfficiency(),
							"###,##0.0",
							"%");
					holder.mSubarrayViewProgressNum.setText(numStr);
					double itemProgressNum = plantSubarrayInfo
							.getTransferEfficiency();
					holder.mSubarrayViewItemProgress
							.setNum(itemProgressNum);

					// The name comes from the database list at the same index the reply was keyed
					// under.
					holder.mCircleBelowName
							.setText(mSubarryInfos[position].mSubarryName);
					
					Log.d(TAG, "第 "+position+" 个条目加载完成 ;时间是： "+ System.currentTimeMillis());
				} catch (Exception e) {
					Log.e(TAG, "plantSubarrayInfo is error:" + e);
				}
			}
			return view;
		}

		private void getSubArrayModules(View view, final ViewHolder holder) {
			holder.mCircleBelowName = (TextView) view
					.findViewById(R.id.tv_circle_below_name);
			holder.mSubarrayViewRightTopNum = (TextView) view
					.findViewById(R.id.tv_subarrayview_righttopnum);
			holder.mSubarrayViewRightTopKW = (TextView) view
					.findViewById(R.id.tv_subarrayview_righttopkw);
			holder.mSubarrayViewItemProgress = (AreaViewItemProgress) view
					.findViewById(R.id.subarray_view_itemprogress);
			holder.mSubarrayViewRightBelowNum = (TextView) view
					.findViewById(R.id.tv_subarrayview_rightbelownum);
			holder.mSubarrayViewCircle = (ArcProgressbar) view
					.findViewById(R.id.apb_subarray_view_circle);
			holder.mSubarrayViewProgressNum = (TextView) view
					.findViewById(R.id.tv_subarray_view_progressnum);
			view.setTag(holder);
		}
	}

	/**
	 * Child views of one card, looked up once in getSubArrayModules and kept as the card's tag.
	 */
	public class ViewHolder {
		ArcProgressbar mSubarrayViewCircle;
		TextView mSubarrayViewRightTopNum;
		AreaViewItemProgress mSubarrayViewItemProgress;
		TextView mSubarrayViewRightBelowNum;
		TextView mCircleBelowName;
		TextView mSubarrayViewProgressNum;
		TextView mSubarrayViewRightTopKW;
	}

	@Override
	protected void onPause() {
		// Detaching the scroll listener and cancelling the provider's tasks keeps new pages from
		// being requested while hidden; onResume reattaches the listener and requests again.
		mGvSubarrayViewBottom.setOnScrollListener(null);
		if (mCustomProgressDialogManager != null) {
			mCustomProgressDialogManager.dismiss();
		}
		PlantInfoProviderImpl.getInstance().cancelAllTask();
		super.onPause();
		Utils.umengOnPause(this);
	}
	@Override
	protected void onDestroy() {
		if (mCustomProgressDialogManager != null
				&& mCustomProgressDialogManager.isShowing()) {
			mCustomProgressDialogManager.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.huadian.wind.R.id.iv_back) {
			finish();
		} else if (id == R.id.iv_right_menu) {
			mPopupWindow.show(mViewTopMenu);
		}
	}

	/**
	 * Updated by onScroll. onResume reads firstVisibleItem to choose where to reload, and
	 * onScrollStateChanged uses all three to detect the top and the bottom of the grid.
	 */
	private int firstVisibleItem; // 当前第一个可见的item项目的位置
	private int lastVisibleItem; // 当前最后一个可见的item项目的位置
	private int totalItemCount; // item项目总数

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		this.firstVisibleItem = firstVisibleItem;
		// One past the last visible position, so it equals totalItemCount exactly when the last
		// loaded card is on screen.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Settling at the top resets the paging counters, drops every stored reply and requests
		// the first page again, or the whole list when it has fewer than 16 subarrays.
		if (firstVisibleItem == 0 && scrollState == SCROLL_STATE_IDLE) {
			mReduceCount = INT_ZERO;
			mYetCount = INT_ZERO;
			totalItemCount = INT_ZERO;
			lastVisibleItem = INT_ZERO;
			mPlantSubarrayInfos.clear();
            if (mSubarrayNum < mPageCount) {
                // 判断是否只有一页，只有一页就显示全部的设备数据
                requestSubFromSubarrayInfos(INT_ZERO, mSubarrayNum);
            } else {
                requestSubFromSubarrayInfos(INT_ZERO, mPageCount);
            }
		} else if (mSubarrayNum > mPageCount && lastVisibleItem == totalItemCount
				&& scrollState == SCROLL_STATE_IDLE) {
			// Settling with the last loaded card in view fetches the next page. With 40 subarrays:
			// after 0 to 15, 24 remain, so 16 to 31 follow; then 8 remain, so 32 to 39 follow;
			// with 0 remaining nothing is sent.
			mReduceCount = mSubarrayNum - mYetCount;
			//将剩余条目数与每页显示条目数进行对比，不超过则全部加载；大于则加载一页
			if (mReduceCount <= mPageCount && mReduceCount > INT_ZERO) {
				requestSubFromSubarrayInfos(mYetCount, mSubarrayNum);
			} else if (mReduceCount > mPageCount) {
				requestSubFromSubarrayInfos(mYetCount, mYetCount + mPageCount);
			}
		}
	}

	/**
	 * Sends one subarray request per index in the half-open range from firstItem to lastItem, each
	 * with its own Message whose what is the index, and bumps the dialog counter once per request.
	 * mYetCount advances by the full range even when single sends fail. An exception, such as an
	 * index past the list, is logged, ends the loop and leaves mYetCount unchanged.
	 */
	private void requestSubFromSubarrayInfos(int firstItem, int lastItem) {
		try {
			mCustomProgressDialogManager.show();
            for (int i = firstItem; i < lastItem && firstItem <= lastItem; i++) {
				System.out.println("i===" + i);
				Message message = Message.obtain();
				message.what = i;
				boolean isResult = PlantInfoProviderImpl.getInstance()
						.requestSubarryInfo(
								mHandler,
								SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN),
								mSubarryInfos[i].mSubarryId, message, null);
				Log.i("AreaViewActivity", "requestSubarryInfo request send");
				
				mCustomProgressDialogManager.plus();
				if (!isResult) {
                    setToastShow();
					mCustomProgressDialogManager.decrease();
					Log.i("AreaViewActivity", "requestSubarryInfo request fail");
				}
			}
			// 当用该方法结束后已加载的条目数
			mYetCount = mYetCount + (lastItem - firstItem);
		} catch (Exception e) {  
			Log.e("AreaViewActivity",
					"RequestSubFromSubarrayInfos has a fatal problem", e);
		}
	}

}
