/*
 * Shows a station's areas as a list, with each row's live power, today's energy, conversion
 * efficiency and alarm counts, filled in as server replies arrive. onCreate takes the area array
 * from the local asset cache, or asks the database for it and sets ifAsync. onResume then sends
 * one area request and one alarm request per area, plus one plant request. Each request carries a
 * Message whose what is the row index, so mHandler can store each reply in mPlantAreaInfos or
 * mAlarmNumInfos under that index. After each message it refreshes the list; onPause cancels the
 * pending tasks.
 */
package com.altania.wapp.ui.maintain.plant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.IAlarmMgr;
import com.altania.wapp.business.asset.database.AssetAreaInfo;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantAreaInfo;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class MonitorActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final static String TAG = "MonitorActivity";
	private ImageView mBack;
	private TextView mTitle;
	private TextView mTime;
	private ImageView mViewTopMenu;
	private ListView mListView;
	private LayoutInflater mInflater;
	private Context mContext;
	private CustomAdapter mCustomAdapter;
	private IPlantInfoProvider mPlantInfoProvider;
	private IAlarmMgr mAlarmMgr;
	private AssetAreaInfo[] mAssetAreaInfos;
	private BaseMenuPopupWindow mPopupWindow;

	/**
	 * Read when the activity is constructed; this is the server address passed to the plant and
	 * area requests.
	 */
	private String stationUrl = SvrVarietyLocalData.getInstance().getIP(
			AuthRightType.APP_STATION_MAN);

	/**
	 * Alarm server address; when null, no alarm requests are sent and every row hides its alarm
	 * block.
	 */
	private String wraningUrl = SvrVarietyLocalData.getInstance().getIP(
			AuthRightType.APP_ALARM_MAN);

	/**
	 * Area replies keyed by String.valueOf(row index); the adapter holds these same map instances
	 * and reads rows from them.
	 */
	private Map<String, PlantAreaInfo> mPlantAreaInfos = new HashMap<String, PlantAreaInfo>();
	/**
	 * Alarm replies keyed like mPlantAreaInfos; a null value makes the row render as still
	 * loading.
	 */
	private Map<String, AlarmNumInfo> mAlarmNumInfos = new HashMap<String, AlarmNumInfo>();
	/**
	 * Set to the area count wherever mAssetAreaInfos is assigned.
	 */
	private int mAreaNum;
	private NetWorkStatusReceiver mNetWorkStatusReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = MonitorActivity.this;
		Log.i(TAG, "onCreate execute");
		setContentView(R.layout.plant_monitor);

		mNetWorkStatusReceiver = new NetWorkStatusReceiver();
		IntentFilter filter = new IntentFilter(); // 创建IntentFilter对象
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Unregistered in onDestroy, which pairs with this registration in onCreate.
		registerReceiver(mNetWorkStatusReceiver, filter);
		Log.d(TAG,
				"刚进入监控页面的时间： " + System.currentTimeMillis());
		mInflater = getLayoutInflater();
		mPlantInfoProvider = PlantInfoProviderImpl.getInstance();
		mAlarmMgr = AlarmMgrImpl.getInstance();
		mListView = (ListView) findViewById(R.id.lv_monitor_list);
		mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
		mTitle = (TextView) findViewById(R.id.tv_title_name);
		mTime = (TextView) findViewById(R.id.tv_monitor_time);
		mTitle.setText(getResources().getString(R.string.monitor_name));
		mViewTopMenu = (ImageView) findViewById(R.id.iv_right_menu);

		// initial listener
		mBack.setOnClickListener(this);
		mViewTopMenu.setOnClickListener(this);

		// setting the today/current electricity public info.
		((TextView) findViewById(R.id.tv_current_power))
				.setText(Html
						.fromHtml(getResources().getString(
								R.string.power_current_instruction)));
		((TextView) findViewById(R.id.tv_today_productpower))
				.setText(Html.fromHtml(getResources().getString(
						R.string.plant_todayele)));

		// A null result means the station is not cached yet; the rows then stay empty until
		// message 56 delivers it.
		AssetStationInfo localInfo = AssetDatabase.getInstance().getStationInfo(
				LocalData.getInstance().getStationId());
		if (localInfo == null) {
			// 本地无缓存，异步从数据库加载
			AssetDatabase.getInstance().loadStationfromDB(this, mHandler);
			// Blocks requestAllData and the plant request in onResume until handleAssetStationInfo
			// clears it.
			ifAsync = true;
		}

		if (null != localInfo) {
			mAssetAreaInfos = localInfo.getAreaInfos();
			if (null != mAssetAreaInfos) {
				mAreaNum = mAssetAreaInfos.length;
			}
		}

		// Passes the activity's own maps, so replies stored by the handler show up on the next
		// notifyDataSetChanged.
		mCustomAdapter = new CustomAdapter(mPlantAreaInfos,
				mAlarmNumInfos);

		mPopupWindow = new BaseMenuPopupWindow(this);
		mListView.setAdapter(mCustomAdapter);
		mListView.setOnItemClickListener(this);
		// params is built by its field initializer before onCreate runs, so it is non-null here;
		// it is later reused for the plant and area requests.
		params.put("stationId", LocalData.getInstance().getStationId());
	}

	Map<String, String> params = new HashMap<String, String>();
	@Override
	protected void onResume() {
		super.onResume();
		Utils.umengOnResume(this);
		// Runs on every resume, because onPause cancels all in-flight tasks and the data must be
		// requested again.
		requestAllData(mAssetAreaInfos);
		if (!ifAsync && mAssetAreaInfos != null
				&& !mPlantInfoProvider.requestPlantInfo(mHandler, stationUrl, params, null)) {
			Log.i(TAG, "requestPlantInfo request failed!");
		}
	}

	/**
	 * For each area index i, sends an area request and an alarm request that share one Message
	 * with what = i. Example: for three areas, replies tagged 0, 1 and 2 land under keys "0", "1"
	 * and "2" and fill rows 0 to 2. If a request cannot be sent, the row's key is stored as null.
	 */
	private void requestAllData(AssetAreaInfo[] assetAreaInfos) {
		
		if(ifAsync)
			return;
		// 请求所有分区告警信息
		if (assetAreaInfos == null || assetAreaInfos.length == 0) {
			// Uses a literal 0 as the toast duration.
			Toast.makeText(this, R.string.station_no_area, 0).show();

			return;
		}

		try {
			Log.i(TAG, "request AlarmNum data and AreaInfo");
			Map<String, String> alarmParams = new HashMap<String, String>();
			alarmParams.put("stationId", LocalData.getInstance().getStationId());
			for (int i = 0; i < assetAreaInfos.length; i++) {
				Message msg = Message.obtain();
				msg.what = i;
				long areaId = assetAreaInfos[i].getAreaId();
				// 请求所有分区信息，以便获取发电量
				if (!mPlantInfoProvider.requestAreaInfo(mHandler, stationUrl,
						areaId, msg, params)) {
					mPlantAreaInfos.put(String.valueOf(i), null);
				}
				// The same alarmParams map is reused across iterations, so areaId is overwritten
				// each time and AlarmType stays set once added.
				alarmParams.put("areaId", areaId + "");
				if (wraningUrl != null) {
					if (LocalData.getInstance().getIs630Node())
						alarmParams.put("AlarmType", "2");
					if (!mAlarmMgr.requestAlarmNum(mHandler, wraningUrl, alarmParams,
							msg)) {
						mAlarmNumInfos.put(String.valueOf(i), null);
					}
				} else {
					mAlarmNumInfos.put(String.valueOf(i), null);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "there is a fatal error!", e);
		}

	}

	/**
	 * True while the station's areas are being loaded from the database.
	 */
	private boolean ifAsync = false;
	/**
	 * Runs on the main thread. It routes each reply by what: 501 is plant info, 2 is an alarm
	 * count, 502 is area info and 56 is the loaded station. After the switch it always refreshes
	 * the list, even for other codes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 501: {
				if (msg.obj instanceof PlantInfo) {
					Log.i(TAG, "PlantInfo data come!");
					setPlantInfoTime((PlantInfo) msg.obj);
				}
				break;
			}
			case 2:
				// 处理告警信息
				if (msg.obj instanceof AlarmNumInfo) {
					Log.i(TAG, "AlarmNumInfo data come");
					handleAlarmInfo((AlarmNumInfo) msg.obj);

				}
				break;
			case 502:

				if (msg.obj instanceof PlantAreaInfo) {
					Log.i(TAG, "PlantAreaInfo data come");
					handlePlantAreaInfo((PlantAreaInfo) msg.obj);
				}
				break;
			case 56:	
				if(msg.obj instanceof AssetStationInfo){
					Log.i(TAG,"DataLoad completed");
					handleAssetStationInfo(((AssetStationInfo) msg.obj));					
				}
			}

			setData();
		}

	};
	/**
	 * Caches one row's child views so a recycled row skips findViewById; arcProgressView is
	 * created in code rather than found in the layout.
	 */
	private class ViewHolder {
		LinearLayout container;
		TextView mCurrentPowerUnit;
		TextView mTodayPowerUnit;
		TextView areaName;
		TextView currentPower;
		TextView todayPower;
		ArcProgressView arcProgressView;
		RelativeLayout alarmContainer;
		TextView wraningTipNum;
		TextView wraningNormalNum;
		TextView wraningImportantNum;
		ProgressBar areaLoading;
		RelativeLayout all;
		LinearLayout layoutArrow;
	}

	/**
	 * Shows the plant's update time in the header only when the return code is OK; a formatting
	 * error is logged and the text is left unchanged.
	 */
	private void setPlantInfoTime(PlantInfo plantInfo) {
		// 判断请求结果
		if (ServerRet.OK == plantInfo.getRetCode()) {
			try {
				mTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(plantInfo
						.getUpdataTime()));
			} catch (Exception e) {
				Log.e(TAG, "error", e);
			}
		} else {
			Log.i(TAG, "PlantInfo data loss!");

		}
	}

	/**
	 * Completes the deferred start. It adopts the loaded area array, clears ifAsync so
	 * requestAllData proceeds, and then sends the plant request that onResume skipped.
	 */
	private void handleAssetStationInfo(AssetStationInfo objInfo) {
		
		if (objInfo != null) {
			mAssetAreaInfos = objInfo.getAreaInfos();
			if (null != mAssetAreaInfos) {
				mAreaNum = mAssetAreaInfos.length;
			}
		}
		ifAsync = false;
		requestAllData(mAssetAreaInfos);
		//请求电站信息
		mPlantInfoProvider.requestPlantInfo(mHandler, stationUrl, params, null);
	}
	/**
	 * Stores the reply under the row index taken from the Message that was sent with the request.
	 * A failed reply is stored as a placeholder with areaId Long.MIN_VALUE rather than null, so
	 * the row leaves its loading state.
	 */
	private void handlePlantAreaInfo(PlantAreaInfo plantAreaInfo) {
		Message msg = plantAreaInfo.getUserDefinedMessage();
		if (ServerRet.OK == plantAreaInfo.getRetCode()) {
			mPlantAreaInfos.put(String.valueOf(msg.what), plantAreaInfo);
		} else {
			PlantAreaInfo plantAreaInfo2 = new PlantAreaInfo();
			plantAreaInfo2.setAreaId(Long.MIN_VALUE);
			mPlantAreaInfos.put(String.valueOf(msg.what), plantAreaInfo2);
			Log.i(TAG, "PlantAreaInfo data loss");
		}
	}

	// 处理每个区域的告警信息
	private void handleAlarmInfo(AlarmNumInfo alarmNumInfo) {

		// Gets the row index back from the request's Message; a failed reply stores null, so the
		// row goes back to showing loading.
		Message msg = alarmNumInfo.getUserDefinedMessage();
		if (ServerRet.OK == alarmNumInfo.getRetCode()) {
			mAlarmNumInfos.put(String.valueOf(msg.what), alarmNumInfo);
		} else {
			mAlarmNumInfos.put(String.valueOf(msg.what), null);
			Log.i(TAG, "AlarmNumInfo data loss");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.umengOnPause(this);
		// 取消所有请求任务
		PlantInfoProviderImpl.getInstance().cancelAllTask();
		AlarmMgrImpl.getInstance().cancelAllTask();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == com.huadian.wind.R.id.iv_back) {
			finish();
		} else if (id == R.id.iv_right_menu) {
			mPopupWindow.show(mViewTopMenu);
		}
	}

	@Override
	protected void onDestroy() {
		if (mNetWorkStatusReceiver != null) {
			unregisterReceiver(mNetWorkStatusReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Falls back to 0 when the position is past the array or the entry is null; the area
		// screen receives whatever is put here.
		long areaId = 0;
		if (mAssetAreaInfos.length > position && null != mAssetAreaInfos[position]) {
			areaId = mAssetAreaInfos[position].getAreaId();
		}
		intent.putExtra("areaId", areaId);
		intent.setClass(this, AreaViewActivity.class);
		startActivity(intent);
	}

	/**
	 * Row count and area names come from the outer mAssetAreaInfos, so the list can grow from zero
	 * rows once the asynchronous load finishes.
	 */
	private class CustomAdapter extends BaseAdapter {
		private Map<String, PlantAreaInfo> mAreaInfos = new HashMap<String, PlantAreaInfo>();
		private Map<String, AlarmNumInfo> mAlarmInfos = new HashMap<String, AlarmNumInfo>();

		public CustomAdapter(Map<String, PlantAreaInfo> mAreaInfos,
				Map<String, AlarmNumInfo> mAlarmInfos) {
			this.mAreaInfos = mAreaInfos;
			this.mAlarmInfos = mAlarmInfos;
		}

		@Override
		public int getCount() {
			if (null == mAssetAreaInfos)
				return 0;
			else
				return mAssetAreaInfos.length;
		}

		@Override
		public Object getItem(int position) {

			return mAssetAreaInfos[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.a_plant_monitor_item, parent, false);
				// 初始化每一个view
				viewHolder.areaName = (TextView) convertView
						.findViewById(R.id.tv_area_name);
				viewHolder.currentPower = (TextView) convertView
						.findViewById(R.id.tv_day_power);
				viewHolder.todayPower = (TextView) convertView
						.findViewById(R.id.tv_today_power);
				viewHolder.wraningTipNum = (TextView) convertView
						.findViewById(R.id.wraning_tip_num);
				viewHolder.wraningNormalNum = (TextView) convertView
						.findViewById(R.id.iv_minor_alarm_num);
				viewHolder.wraningImportantNum = (TextView) convertView
						.findViewById(R.id.iv_major_alarm_num);
				viewHolder.arcProgressView = new ArcProgressView(
						MonitorActivity.this);
				viewHolder.container = (LinearLayout) convertView
						.findViewById(R.id.llyt_progress_container);
				viewHolder.alarmContainer = (RelativeLayout) convertView
						.findViewById(R.id.llyt_data_container);
				viewHolder.mCurrentPowerUnit = (TextView) convertView
						.findViewById(R.id.tv_day_power_unit);
				viewHolder.mTodayPowerUnit = (TextView) convertView
						.findViewById(R.id.tv_today_power_unit);
				viewHolder.all = (RelativeLayout) convertView
						.findViewById(R.id.rlyt_area_data_all);
				viewHolder.areaLoading = (ProgressBar) convertView
						.findViewById(R.id.pb_area_loading);
				viewHolder.layoutArrow = (LinearLayout) convertView
						.findViewById(R.id.layout_arrow);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				// 刷新这一项的数据
				if (this.mAlarmInfos.isEmpty()) {
					viewHolder.alarmContainer.setVisibility(View.GONE);
				} else {
					viewHolder.alarmContainer.setVisibility(View.VISIBLE);
				}

				// Rows are looked up by position turned into a string, the same key the handlers
				// use with msg.what.
				setDataInfo(this.mAreaInfos.get(String.valueOf(position)),
						this.mAlarmInfos.get(String.valueOf(position)),
						viewHolder, position);

			} catch (Exception e) {
				Log.e(TAG, "there is a fatal error", e);
			}

			return convertView;
		}

		/**
		 * Fills one row. The area section fills the power fields and shows content, or shows the
		 * spinner when no area reply exists. When wraningUrl is set, the alarm section runs last,
		 * so the spinner and content visibility finally follow whether an alarm reply exists. The
		 * arrow's visibility follows only the area reply.
		 */
		private void setDataInfo(PlantAreaInfo plantAreaInfo,
				AlarmNumInfo alarmNumInfo, ViewHolder holder, int posotion) {
			try {
				holder.areaName
						.setText(mAssetAreaInfos[posotion].getAreaName());

				// 处理当前功率
				if (plantAreaInfo != null) {
					// Power, energy and the efficiency gauge are filled only when the sub-area id
					// is not the Long.MIN_VALUE marker Utils.isLongMinValue tests for; otherwise
					// those fields keep their earlier text.
					if (!Utils.isLongMinValue(plantAreaInfo.getSubAreaId())) {
						String[] mCurrent = Utils
								.handlePowerUnitJk(plantAreaInfo
										.getSubAreaPower());

						// handlePowerUnitJk returns a two-element array: the value goes in element
						// 0 and the unit in element 1.
						holder.currentPower.setText(mCurrent[0]);
						holder.mCurrentPowerUnit.setText(mCurrent[1]);
						// 处理当日发电量
						String[] mToday = NumberFormatPresident
								.numberFormatGtArray(
										plantAreaInfo.getSubAreaPowerKw(),
										"###,##0.00", "###,##0.00");

						holder.todayPower.setText(mToday[0]);

						// The second element from numberFormatGtArray is shown in front of "kWh"
						// as the unit.
						holder.mTodayPowerUnit.setText(mToday[1] + "kWh");
						ArcProgressView mArcProgressView = holder.arcProgressView;
						mArcProgressView.setStepProgress(360);
						// The holder reuses one ArcProgressView, so it is removed from the
						// container before being added again; adding a view that already has a
						// parent would throw.
						holder.container.removeAllViews();
						holder.container.addView(mArcProgressView);
						// 显示转换效率
						mArcProgressView.setData(
								plantAreaInfo.getTransferEfficiency(),
								getResources().getString(
										R.string.ele_translaterate));
					}
					holder.areaLoading.setVisibility(View.GONE);
					holder.all.setVisibility(View.VISIBLE);
					holder.layoutArrow.setVisibility(View.VISIBLE);
				} else {
					// 区域数据未到，显示加载loading
					holder.areaLoading.setVisibility(View.VISIBLE);
					holder.all.setVisibility(View.GONE);
					holder.layoutArrow.setVisibility(View.GONE);
				}

				// Without an alarm server the row shows its data, hides the alarm block and ends
				// here.
				if (wraningUrl == null) {
					holder.areaLoading.setVisibility(View.GONE);
					holder.all.setVisibility(View.VISIBLE);
					holder.alarmContainer.setVisibility(View.GONE);
					return;
				} else {
					holder.alarmContainer.setVisibility(View.VISIBLE);
				}

				// 处理告警显示
				if (alarmNumInfo != null) {
					holder.wraningTipNum.setText(NumberFormatPresident
							.numberFormat(alarmNumInfo.getTipsWarningNum(), ""));
					holder.wraningNormalNum.setText(NumberFormatPresident
							.numberFormat(
									alarmNumInfo.getCommonWarningNum(), ""));
					holder.wraningImportantNum
							.setText(NumberFormatPresident.numberFormat(
									alarmNumInfo.getImportantWarningNum(), ""));

					holder.areaLoading.setVisibility(View.GONE);
					holder.all.setVisibility(View.VISIBLE);
				} else {
					// 告警数据未到，显示加载loading
					holder.areaLoading.setVisibility(View.VISIBLE);
					holder.all.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e(TAG, "there is a fatal error", e);
			}
		}
	}

	/**
	 * Redraws every row from the shared maps; called after each handler message.
	 */
	public void setData() {

		mCustomAdapter.notifyDataSetChanged();
	}

}
