/*
 * Drives the group-level home screen: a map fragment (AMap or Google) with station markers, a
 * searchable grid of sub-domains, a grid of function entries, a scrolling marquee and KPI figures.
 * onResume resets state and reloads the current level, and initMapData then issues the KPI
 * requests in initTable. Each request raises the pending count on mCustomProgressDialogManager,
 * and the matching listener on mHandler updates the views and lowers it again. Drilling into a
 * sub-domain pushes a level onto bigScreenLevelInfoList, and the back icon pops it. A failed
 * request or reply only sets mIsToastShow, so a single toast appears when the progress dialog
 * closes.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.BigScreenConstruction;
import com.altania.wapp.business.group.BigScreenLevelInfo;
import com.altania.wapp.business.group.BigScreenPlayTurn;
import com.altania.wapp.business.group.BigScreenPower;
import com.altania.wapp.business.group.BigScreenScanInfo;
import com.altania.wapp.business.group.BigScreenTicket;
import com.altania.wapp.business.group.GroupCenterInfo;
import com.altania.wapp.business.group.GroupInfoKpi;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupPowerPandect;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.business.group.StationTemperature;
import com.altania.wapp.business.group.StationTemperatureList;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.xiexingroup.StationInfoComparator;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.TimeZoneReqMsg;
import com.altania.wapp.platform.auth.TimeZoneRetMsg;
import com.altania.wapp.platform.language.WappLanguage;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;
import com.altania.wapp.platform.search.ContactsHelper5;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MarqueeText;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.household.SingleStationActivity;
import com.altania.wapp.ui.maintain.GridContentItem;
import com.altania.wapp.ui.operate.center.OverviewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 第一级主页面
 */
public class OperateOverViewActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
View.OnTouchListener {
	
	/**
	 * Stack of loaded levels; the last entry is the level now on screen. Each lower entry stores,
	 * as its domainId, the id of the child that was opened from it, so entry size-2 holds the id
	 * that loads the top level.
	 */
	private List<BigScreenLevelInfo> bigScreenLevelInfoList;
	/** 初始日志Tag. */
	private static final String TAG = "OperateOverViewActivity";
	/**
	 * Function grid laid out in GRIDVIEW_NUMCOLUMNS columns; items are built once in initGridView
	 * from the user's rights.
	 */
	private GridView gridView;
	/**
	 * Besides the function items, this adapter also receives the annual plan ratio and the ticket
	 * reply, and is refreshed after each.
	 */
	private OperateOverViewAdapter mOperateOverViewAdapter;
	/** 功能分块列数 */
	private static final int GRIDVIEW_NUMCOLUMNS = 3;
	/** 当前发电量. */
	private TextView powerValue;
	/**
	 * Header title, overwritten with the domain name from each product-power reply.
	 */
	private TextView mTitle;
	/**
	 * Running-days figure, filled from the scan-info reply.
	 */
	private TextView groupRunDay;
	/**
	 * Toggles the sub-domain list between its normal height and full height.
	 */
	private ImageView mIvScreen;
	private SearchView mSearchView;
	/** 滚动信息 */
	private MarqueeText mMarqueeTextView;
	/**
	 * Also toggles the list height, but only while the list is visible; switchMapMode turns its
	 * clickability on and off.
	 */
	private LinearLayout llytRunningDays;
	/**
	 * Used for the domain-scoped KPI requests in initTable; kpiProvider comes from the same
	 * getInstance call and is used for the level request.
	 */
	private GroupKpiProvider mGroupKpiProvider;
	private Context mContext;
	private MainMenuPopupWindow mPopupWindow;
	private ImageView mPlantMenu;

	/** 本地数据存储. */
	private LocalData mInstance;
	/**
	 * Source of the group server address, the server version and the per-right IPs; a non-empty IP
	 * for a right type enables the matching feature.
	 */
	private SvrVarietyLocalData mLocalData;
	/**
	 * Version code read at startup; above 1000 it selects MyUpdateManager, and the exit dialog
	 * uses the same test to invalidate the matching manager.
	 */
	private int versioncode;

	/**
	 * Overlay that announces a map switch; it is hidden again by closeTip.
	 */
	private LinearLayout llytTip;
	private TextView tvTip;
	private ImageView ivTipClose;

	/** 地图数值 */
	private List<BigScreenLevelInfo.SubDomain> mArr2List;

	/**
	 * Holds the two map fragments, which are found by their tags so they are reused after the
	 * activity is recreated.
	 */
	private FragmentManager mFragmentManager;
	/**
	 * Receives the marker list and grid size in setMapMaker.
	 */
	public AMapFragment mAMapFragment;
	public GoogleMapFragment mGoogleFragment;

	/** 前一级图标 */
	private ImageView mBack;
	/**
	 * Switches between the two maps; its icon always shows the map that is not currently
	 * displayed.
	 */
	private ImageView mChangeMap;
	/** 站点基本信息列表 */
	private BigScreenLevelInfo.SubDomain[] mStationInfosMap;
	/**
	 * Group center information, not read by any method here.
	 */
	private GroupCenterInfo mCenterInfo;
	/**
	 * Group server address from getGroupIP, passed to every request this activity makes.
	 */
	private String url;
	/**
	 * Server-side statistic time shared by the requests in initTable.
	 */
	private String time;
	/**
	 * True while the list is expanded to full height; the three size fields below hold the layout
	 * values to restore when it collapses.
	 */
	private boolean mIsScreenList;
	private int mOldHeightOfScreen;
	private int mOldWidthOfScreen;
	private int mOldHeightOfList;
	private ImageView mapSwitch;
	/**
	 * Grid indexes of the plan-rate and statistics items, or -1 when the user lacks that right;
	 * the adapter uses them to place extra data.
	 */
	protected int positionRate = -1;
	protected int positionCount = -1;
	/**
	 * Lets setStationWeatherInfo skip its first call after onResume and write the marquee only on
	 * later calls.
	 */
	private boolean mIsAll = false;
	private GroupKpiProvider kpiProvider;
	/**
	 * Set by any failed request or reply; checked and cleared when the progress dialog closes.
	 */
	private  boolean mIsToastShow = false;
	/**
	 * True shows the AMap fragment, false the Google one; onResume always resets it to AMap.
	 */
	private boolean isAMapShow = true;
	private String mAMapTag = "amapTag";
	private String mGMapTag = "gmapTag";
	/**
	 * Every reply is delivered here and dispatched to the listener registered for its message
	 * code.
	 */
	private MessageHandler mHandler = new MessageHandler();
	/**
	 * Lets a level reply on newer servers skip one map rebuild; onResume sets it back to true.
	 */
	private boolean mapLoadingFlag = true;
	private MapGridViewAdapter mapGridViewAdapter;
	/**
	 * True makes the next level reply push a new stack entry; false makes it replace the top
	 * entry.
	 */
	private boolean isAddBigScreenLevelInfoList = true;
	private String domainName = "";
	/**
	 * Timer and current task that hide the switch tip after a delay; onDestroy cancels the timer.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Counts pending requests: plus() before each request, decrease() on its reply or failed
	 * submission, and show() in onResume.
	 */
	private CustomProgressDialogManager mCustomProgressDialogManager;
	/**
	 * 接收扫描信息的监听
	 */
	private MessageListener mScanInfoListener = new MessageListener(2620) {
		// A BigScreenScanInfo reply updates the running days; any other payload updates nothing.
		public void onMesageReceive(Message msg) {
			Log.d(TAG, "GROUP_MSG_GET_INFO");
			if (msg.obj instanceof BigScreenScanInfo) {
				BigScreenScanInfo e = (BigScreenScanInfo) msg.obj;
					setScanInfo(e);
			}
			
			// Runs outside the type check, so the pending count drops for every reply on this
			// code, including failed ones.
			mCustomProgressDialogManager.decrease();
		}
	};

	/**
	 * 接收产能信息的监听
	 */
	private MessageListener mProductPowerListener = new MessageListener(2621) {
		// Product-power reply: sets the title and power value and feeds the annual ratio to the
		// function grid.
		public void onMesageReceive(Message msg) {
			Log.d(TAG, "GROUP_MSG_GET_PRODUCT_POWER");
			if (msg.obj instanceof BigScreenPower) {
				BigScreenPower e = (BigScreenPower) msg.obj;
					setProductpowerRate(e);
			}
			mCustomProgressDialogManager.decrease();
		}
	};

	/**
	 * 接收施工信息的监听
	 */
	private MessageListener mConstructionListener = new MessageListener(2631) {
		// Construction reply: shows the number of construction stations.
		public void onMesageReceive(Message msg) {
			if (msg.obj instanceof BigScreenConstruction) {
				BigScreenConstruction e = (BigScreenConstruction) msg.obj;
				handleConstructionInfo(e);
			}
			mCustomProgressDialogManager.decrease();
		}
	};

	/**
	 * 接收轮播信息的监听
	 */
	private MessageListener mPlayturnListener = new MessageListener(2637) {
		// Play-turn reply: rebuilds the marquee text from the domain and station entries.
		public void onMesageReceive(Message msg) {
			if (msg.obj instanceof BigScreenPlayTurn) {
				BigScreenPlayTurn e = (BigScreenPlayTurn) msg.obj;
				handlePlayturnInfo(e);
			}
			mCustomProgressDialogManager.decrease();
		}
	};

	/**
	 * 接收工单数信息的监听
	 */
	private MessageListener mTicketListener = new MessageListener(2635) {
		// Ticket reply: hands the ticket data to the function grid adapter.
		public void onMesageReceive(Message msg) {
			if (msg.obj instanceof BigScreenTicket) {
				BigScreenTicket e = (BigScreenTicket) msg.obj;
				handleTicketInfo(e);
			}
			mCustomProgressDialogManager.decrease();
		}
	};
	/**
	 * 接收集团信息的监听
	 */
	private MessageListener mGroupInfoListener = new MessageListener(2601) {
		public void onMesageReceive(Message msg) {
			Log.d(TAG, "GROUP_MSG_GROUP_INFO");
			if (msg.obj instanceof GroupInfoKpi) {
				GroupInfoKpi e = (GroupInfoKpi) msg.obj;
				getGroupInfoParams(e);
				setGroupRunDay(e);
			} 
			
			mCustomProgressDialogManager.decrease();
		}
	};

	/** 站点信息监听，主要获取站点列表信息. */
	private List<BigScreenLevelInfo.SubDomain> mStationList = new ArrayList<BigScreenLevelInfo.SubDomain>();
	/**
	 * Raw sub-domains from the latest level reply; they are sorted into mStationList, which feeds
	 * the map and list.
	 */
	private List<BigScreenLevelInfo.SubDomain> mNormal = new ArrayList<BigScreenLevelInfo.SubDomain>();
	/**
	 * Handles the level reply requested by initMapData, maintains the level stack and rebuilds the
	 * map and list.
	 */
	private MessageListener mStationInfoListener = new MessageListener(2626) {
		@Override
		public void onMesageReceive(Message msg) {
			Log.d(TAG, "GROUP_MSG_STATION_INFO");
			if (msg.obj instanceof BigScreenLevelInfo) {
				// Both lists are emptied first, so entries from the previous level never mix with
				// the new reply.
				mNormal.clear();
				mStationList.clear();
				BigScreenLevelInfo bigScreenStationInfoList = (BigScreenLevelInfo) msg.obj;
				if (ServerRet.OK == bigScreenStationInfoList.getRetCode()) {
					Log.i(TAG, "parse StationInfoList start");
					mNormal.addAll(Arrays.asList(bigScreenStationInfoList.getSubDomainArray()));
					// Example: the home reply pushes entry 1 and the back icon stays hidden.
					// Opening a domain sets the flag, so its reply pushes entry 2 and the back
					// icon appears. A reload from onResume leaves the flag false, so the reply
					// replaces entry 2.
					if(isAddBigScreenLevelInfoList){
						bigScreenLevelInfoList.add(bigScreenStationInfoList);
					}else{
						bigScreenLevelInfoList.remove(bigScreenLevelInfoList.size()-1);
						bigScreenLevelInfoList.add(bigScreenStationInfoList);
					}
					// After one reply, further replies replace the top entry until a drill-down
					// sets the flag again.
					isAddBigScreenLevelInfoList = false;
					// The back icon appears only when there is a level to return to.
					if(bigScreenLevelInfoList.size()>=2){
						mBack.setVisibility(View.VISIBLE);
					}else{
						mBack.setVisibility(View.INVISIBLE);
					}
				}
			}

			// This block runs for every message on this code. When the response was not OK, both
			// lists were cleared above, so the map and list are rebuilt empty. The server version
			// is compared by the major number of its "IES" version.
			if(mLocalData.getSrvVersion()!=null && !Utils.isBeforeIes3(mLocalData.getSrvVersion())){
				//V300
				if (!mapLoadingFlag) {
					mapLoadingFlag = true;
				}
				else{
					// Sorted in descending order by StationInfoComparator before arr2List regroups
					// them by state.
					listDescSort(mNormal);
					mStationList.addAll(mNormal);
					setMapMaker(mStationList);
				}
			}
			else{
				listDescSort(mNormal);
				mStationList.addAll(mNormal);
				setMapMaker(mStationList);
			}
			mCustomProgressDialogManager.decrease();
		}
	};
	
	/** 日志上传监听. */
	private MessageListener mLogUploadListener = new MessageListener(2801) {		
		@Override
		public void onMesageReceive(Message msg) {
			if (msg.obj instanceof LogUpLoadRetMsg) {				
				LogUpLoadRetMsg logUploadRsp = (LogUpLoadRetMsg) msg.obj;
				final ServerRet retCode = logUploadRsp.getRetCode();
				if (ServerRet.OK == retCode) {
					Log.i(TAG, "upload log success");
					mInstance.setLogUploadState(1);
				} else {
					Log.i(TAG, "upload log failed");
					mInstance.setLogUploadState(2);
				}
			}
		}
	};
	
	/** 获取时区. */
	private MessageListener mTimeZoneRetMsgListener = new MessageListener(2951){
		@Override
		public void onMesageReceive(Message msg) {
			Log.i(TAG, "onMesageReceive");
			if(msg.obj instanceof TimeZoneRetMsg) {
				TimeZoneRetMsg timeZoneRetMsg = (TimeZoneRetMsg) msg.obj;
				final ServerRet retCode = timeZoneRetMsg.getRetCode();
				if (ServerRet.OK == retCode) {
					// Requests sent earlier in the same onResume have already read the time zone
					// stored before this reply.
					LocalData.getInstance().setTimeZone(timeZoneRetMsg.getTimeZone());
					Log.i(TAG, "TimeZoneRetMsg success");
				} else {
					Log.i(TAG, "TimeZoneRetMsg failed");
					LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
				}
			}
			
			mCustomProgressDialogManager.decrease();
		}
	};
	
	/**
	 * Registers the reply listeners on mHandler; this must happen before any request goes out, or
	 * replies would find no listener.
	 */
	private void initMsgListener() {
		mHandler.addMessageListener(mStationInfoListener);	
		mHandler.addMessageListener(mLogUploadListener);
		mHandler.addMessageListener(mTimeZoneRetMsgListener);
		mHandler.addMessageListener(mScanInfoListener);
		mHandler.addMessageListener(mProductPowerListener);
		mHandler.addMessageListener(mConstructionListener);
		mHandler.addMessageListener(mPlayturnListener);
		mHandler.addMessageListener(mTicketListener);
	}
	
	/**
	 * Sets up views, the update check, listeners, the search view and the level stack; the data
	 * loading itself starts in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_homepage);
		
		// The version code is kept in versioncode so the exit dialog can invalidate the same
		// update manager chosen here.
		if ((versioncode = MyUpdateManager.getInstance().getVersionCode(this)) > 1000) {
			MyUpdateManager.getInstance().update(this);
		}
		else{
		 UpdateManager.getInstance().checkAndShow(this);
		}
		
		mContext = this;
		mGroupKpiProvider = GroupKpiProvider.getInstance();
		TextView tvCapacity = (TextView) findViewById(R.id.tv_generating_capacity);
		// The label string is parsed as HTML, so markup in the resource is rendered.
		tvCapacity.setText(Html.fromHtml(getResources().getString(R.string.generating_capacity)));
		
		kpiProvider = GroupKpiProvider.getInstance();
		mLocalData = SvrVarietyLocalData.getInstance();
		url = mLocalData.getGroupIP();

		// Listeners go in before LogUploadHelper below sends its request through mHandler.
		initMsgListener();

		mMarqueeTextView = (MarqueeText) findViewById(R.id.tv_marquee);
		// A repeat limit of -1 keeps the marquee scrolling indefinitely.
		mMarqueeTextView.setMarqueeRepeatLimit(-1);
		
		mapSwitch = (ImageView) findViewById(R.id.switch_maplist);
		mapSwitch.setOnClickListener(this);
		
		maplist = (GridView)findViewById(R.id.gv_group_maplist);
		mMapGridList = (LinearLayout) findViewById(R.id.ll_group_maplist);
		powerValue = (TextView) findViewById(R.id.tv_power_value);

		groupRunDay = (TextView) findViewById(R.id.tv_running_days);
		mIvScreen = (ImageView) findViewById(R.id.iv_screen);
		mIvScreen.setOnClickListener(this);
		llytRunningDays = (LinearLayout) findViewById(R.id.llyt_running_days);
		llytRunningDays.setOnClickListener(this);
		// The running-days row starts unclickable because the list starts hidden; switchMapMode
		// enables it.
		llytRunningDays.setClickable(false);
		// 右上角图标的显示
		mPlantMenu = (ImageView) findViewById(R.id.head_menu);
		mPlantMenu.setVisibility(View.VISIBLE);
		mPlantMenu.setImageResource(R.drawable.icon_page_options);
		mPlantMenu.setOnClickListener(this);
		// 初始化右上角弹出框PopupWindow
		mPopupWindow = new MainMenuPopupWindow(this);

		mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
		mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
		// Hidden until a second level is on the stack.
		mBack.setVisibility(View.INVISIBLE);
		mBack.setOnClickListener(this);

		/** 功能分块的初始化. */
		gridView = (GridView) findViewById(R.id.gv_group_function);
		gridView.setNumColumns(GRIDVIEW_NUMCOLUMNS);
		gridView.setOnItemClickListener(this);
		// initGridView reads mLocalData, so it must run after mLocalData is assigned above.
		initGridView();

		mCustomProgressDialogManager = new CustomProgressDialogManager(this);
		// When the dialog closes after all pending requests, at most one failure toast is shown,
		// and the flag is cleared for the next round.
		mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {

			@Override
			public void onBehindDialogClose() {
				if(mIsToastShow){
					Log.d(TAG,"in onBehindDialogClose");
					Toast.makeText(OperateOverViewActivity.this, getResources().getString(R.string.loadDataFailed), Toast.LENGTH_SHORT).show();
					mIsToastShow = false;
				}
				
			}
		});
		
	    // Assigned before the log upload starts, because its reply listener writes the upload
	    // state through mInstance.
	    mInstance = LocalData.getInstance();
		// 日志上传
		new LogUploadHelper(mContext, mInstance, mHandler).logUploadExec();
		
		mSearchView = (SearchView) findViewById(R.id.sv_station_search);
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setIconified(true);
		// 将搜索关键字输入框立即展开
		mSearchView.onActionViewExpanded();
	
		// 更改SearchViewText的颜色
		int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView searchText = (TextView) mSearchView.findViewById(id);
		searchText.setTextColor(getResources().getColor(R.color.textview_text_group_homepage_item_tvcolor));
		searchText.setTextSize(15);
		searchText.setHintTextColor(getResources().getColor(R.color.COLOR_737373));

		// Reads private SearchView fields by reflection; if any field is missing or of another
		// type, the exception is logged and the customizations after that point are skipped.
		try {
			Field f;
			Class<?> c = mSearchView.getClass();
			f = c.getDeclaredField("mSearchHintIcon");
			f.setAccessible(true);
			Object v = f.get(mSearchView);
			// The hint icon field holds either a BitmapDrawable or an ImageView, and each form is
			// replaced in its own way.
			if (v instanceof BitmapDrawable) {
				f.set(mSearchView, (BitmapDrawable) getResources().getDrawable(R.drawable.icon_search));
			} else {
				((ImageView) v).setImageResource(R.drawable.icon_search);
			}
			
			f = c.getDeclaredField("mSearchPlate");
			f.setAccessible(true);
			LinearLayout mLinLayout =(LinearLayout)f.get(mSearchView);
			// TableLayout.LayoutParams extends LinearLayout.LayoutParams; -1 and -2 are
			// MATCH_PARENT and WRAP_CONTENT, and gravity 16 is Gravity.CENTER_VERTICAL. The -15
			// left margin shifts the plate left.
			LinearLayout.LayoutParams mParams = new TableLayout.LayoutParams(-1,-2);	
			mParams.setMargins(-15, 0, 0, 0);
			mParams.gravity = 16;
			mLinLayout.setLayoutParams(mParams);
			mLinLayout.setBackground(getResources().getDrawable(R.drawable.search_bordershape));
			
			f = c.getDeclaredField("mCloseButton");
			f.setAccessible(true);
			ImageView searchCloseImage=(ImageView)f.get(mSearchView);
			searchCloseImage.setImageResource(R.drawable.icon_clear);
			
		} catch (Exception e) {
		    Log.e(TAG, "set searchview param", e);
		}
		
		mSearchView.setFocusable(false);
		mSearchView.clearFocus();
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String queryText) {
				String str = queryText.trim();
				if(TextUtils.isEmpty(str)){
					mapGridViewAdapter.setData(mArr2List);
					mapGridViewAdapter.notifyDataSetChanged();				
				} else {
					ContactsHelper5.getInstance().parseQwertyInputSearchContacts(str);
					List<BigScreenLevelInfo.SubDomain> buffer = ContactsHelper5.getInstance().getSearchContacts();
					listDescSort(buffer);
					mapGridViewAdapter.setData(buffer);
					mapGridViewAdapter.notifyDataSetChanged();				
				}
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String queryText) {
				if (null != mSearchView) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (null != imm) {
						imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
					}
					mSearchView.clearFocus();
				}
				return true;
			}
		});
		llytTip = (LinearLayout) findViewById(R.id.llyt_tip);
		tvTip = (TextView) findViewById(com.huadian.wind.R.id.tv_tip);
		mChangeMap = (ImageView)findViewById(R.id.iv_change_map);
		mChangeMap.setOnClickListener(this);
		
		ivTipClose = (ImageView) findViewById(R.id.iv_tip_close);
		ivTipClose.setOnClickListener(this);

		mFragmentManager = getSupportFragmentManager();
		// The stack is created here, before onResume starts any request whose reply writes to it.
		bigScreenLevelInfoList = new ArrayList<BigScreenLevelInfo>();
		isAMapShow = true;
		
	}
	/**
	 * Reuses fragments already attached under their tags, such as after recreation, so no second
	 * copy is added to the container.
	 */
	private void initFragment(){
		Fragment aMapFragment  = mFragmentManager.findFragmentByTag(mAMapTag);
		if(aMapFragment != null) {
			mAMapFragment = (AMapFragment)aMapFragment;
		}else {
			mAMapFragment = new AMapFragment();
		}
		Fragment gmapFragement = mFragmentManager.findFragmentByTag(mGMapTag);
		if(gmapFragement != null) {
			mGoogleFragment = (GoogleMapFragment)gmapFragement;
		} else {
			mGoogleFragment = new GoogleMapFragment();
		}
	}

	/**
	 * Adds the selected map fragment on first use or shows it, hides the other only if it was ever
	 * added, and commits one transaction.
	 */
	private void setDefaultFragment(){
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if(isAMapShow) {
			if(!mAMapFragment.isAdded()) {
				transaction.add(R.id.flty_content, mAMapFragment,mAMapTag).show(mAMapFragment);
			} else {
				transaction.show(mAMapFragment); 
			}
			if(mGoogleFragment.isAdded()) {
				transaction.hide(mGoogleFragment);
			}
			mChangeMap.setImageResource(R.drawable.ic_switch_gmap_selector);
			transaction.commit();
		}else{
			if(!mGoogleFragment.isAdded()) {
				transaction.add(R.id.flty_content, mGoogleFragment,mGMapTag).show(mGoogleFragment);
			} else {
				transaction.show(mGoogleFragment); 
			}
			if(mAMapFragment.isAdded()) {
				transaction.hide(mAMapFragment);
			} 
			mChangeMap.setImageResource(R.drawable.ic_switch_amap_selector);
			transaction.commit();
		}
	}
	
	/**
	 * Shared parameter map for initTable, cleared on each call.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Sends five domain-scoped requests using temp_domainId and the current server time. Each
	 * raises the pending count, and one that fails to submit lowers it again and flags the toast.
	 * For example, if two fail, the count rises by 5, falls by 2, and three replies are awaited.
	 */
	private void initTable(){
		params.clear();
		params.put("domainId", temp_domainId);
		// The phone's current time is converted with the stored time zone from the last time-zone
		// reply.
		time = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone()));
		params.put("statisticTime", time);
		boolean request = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_INFO, mHandler, url, params);
		this.mCustomProgressDialogManager.plus();
		if (!request) {
			setToastShow();
			this.mCustomProgressDialogManager.decrease();
		}
		boolean requestProductPower = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PRODUCTPOWER, mHandler, url, params);
		this.mCustomProgressDialogManager.plus();
		if(!requestProductPower){
			setToastShow();
			this.mCustomProgressDialogManager.decrease();
		}
		boolean requestConstruction = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_CONSTRUCTIONSTATION, mHandler, url, params);
		this.mCustomProgressDialogManager.plus();
		if(!requestConstruction){
			setToastShow();
			this.mCustomProgressDialogManager.decrease();
		}
		boolean requestPlayTurn = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PLAYTURN, mHandler, url, params);
		this.mCustomProgressDialogManager.plus();
		if(!requestPlayTurn){
			setToastShow();
			this.mCustomProgressDialogManager.decrease();
		}
		
		// ticketType is added only after the first four requests have been issued with the map.
		params.put("ticketType", "-1");
		boolean reqTickt = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_TICKET, mHandler, url, params);
		this.mCustomProgressDialogManager.plus();
		if(!reqTickt){
			setToastShow();
			this.mCustomProgressDialogManager.decrease();
		}
	}
	
	private void initTemperature() {
		Log.i(TAG, "request groupkpi group_stationtemperature_list_data");
		boolean request = kpiProvider.requestGroupKpi(GroupReqType.GROUP_STATIONTEMPERATURE_LIST_DATA, mHandler, url, System.currentTimeMillis());
		this.mCustomProgressDialogManager.plus();
		if (!request) {
			setToastShow();
			this.mCustomProgressDialogManager.decrease();
			Log.i(TAG, "request groupkpi group_stationtemperature_list_data error");
		}
	}

	private void setGroupPower(GroupPowerPandect power) {
		if(ServerRet.OK == power.getRetCode()) {
			Log.i(TAG, "parse GroupPowerPandect start");
			TextView productPower = (TextView)findViewById(R.id.tv_power_value);
			String[] powerStrings = NumberFormatPresident.numberFormatArray(power.getProductPower(), "###.00");
			productPower.setText(powerStrings[0]+ powerStrings[1]);		
		}else {
			Log.i(TAG, "request GroupPowerPandect failed");
			setToastShow();
		}
	}

	/**
	 * Shows the localized group name as the title and records it, with the current time and the
	 * server address, as a server entry in the app database.
	 */
	private void getGroupInfoParams(GroupInfoKpi groupInfoKpi) {
		String groupName = WappLanguage.getGroupName(groupInfoKpi);
		mTitle.setText(groupName);
		
		long currentTime = System.currentTimeMillis();
		String serverAddress = LocalData.getInstance().getServerAddress();
		ServerInfoItem serverItem = new ServerInfoItem(currentTime, serverAddress, groupName);
		AppDatabaseImpl.getInstance().addServerInfoItem(serverItem);

	
	}

	/**
	 * An OK reply shows the run days with "###,###" grouping, so 1234 becomes "1,234"; otherwise
	 * the toast is flagged.
	 */
	private void setGroupRunDay(GroupInfoKpi groupInfoKpi) {
		if(ServerRet.OK == groupInfoKpi.getRetCode()) {
			Log.i(TAG, "parse GroupInfoKpi start");
			TextView runDays = (TextView)findViewById(R.id.tv_running_days);
			runDays.setText(NumberFormatPresident.numberFormat(groupInfoKpi.getGroupRunDay(), "###,###"));		
		}else {
			Log.i(TAG, "request GroupInfoKpi failed");
			setToastShow();
		}
	}

	/**
	 * Adds each function when the user has its own right IP or the general centralized right, then
	 * pads the grid with blank items to fill the last row.
	 */
	private void initGridView() {
		List<GridContentItem> itemList = new ArrayList<GridContentItem>();

		if(  !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_PRODUCT_POWER) )||
				(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))){
			itemList.add(new GridContentItem(R.drawable.icon_operate_day_power, getResources().getString(R.string.group_day_power),
					com.altania.wapp.ui.operate.group.GroupDaySendPower.class));
		}
		//电站发电计划完成率
		if(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_FULLFILMENT_RATIO))||
				(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))){
			itemList.add(new GridContentItem(0,getResources().getString(R.string.power_rate),PowerPlanApprochActivityForGcl.class));
			// Remembers the grid index of the plan-rate item so the adapter can draw the annual
			// ratio there.
			positionRate = itemList.size() - 1;
		}
		if(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_PR))||
				(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))){
			itemList.add(new GridContentItem(R.drawable.icon_operate_staion_pr,getResources().getString(R.string.station_pr),com.altania.wapp.ui.operate.group.PlantPRActivity.class));
		}
		if(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TICKET))||(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))){
			itemList.add(new GridContentItem(0,getResources().getString(R.string.operate_statistics),com.altania.wapp.ui.operate.group.StatisticsMainActivity.class));
			positionCount = itemList.size() - 1;
		}
		if(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_ENVIRONMENT))||
				(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))){
			itemList.add(new GridContentItem(R.drawable.icon_operate_energy_conservation,getResources().getString(R.string.energy_conservation),EnergyConservationActivity.class));
		}
		// 用空白项补齐最后一行
		int mod = itemList.size()%GRIDVIEW_NUMCOLUMNS;
		if(mod != 0){
			int addNum =  GRIDVIEW_NUMCOLUMNS - mod;
			for (int i = 0; i < addNum; i++) {
				// Blank items carry no activity class, so onItemClick ignores taps on them.
				itemList.add(new GridContentItem(0,"",null) );
			}
		}
		
		mOperateOverViewAdapter = new OperateOverViewAdapter(positionRate,positionCount,this, itemList);
		gridView.setAdapter(mOperateOverViewAdapter);
	}

	
	private void initTitle() {
		Log.i(TAG, "request groupkpi group_info");
		boolean request = kpiProvider.requestGroupKpi(GroupReqType.GROUP_INFO, mHandler, url, System.currentTimeMillis());
		this.mCustomProgressDialogManager.plus();
		if (!request) {
			setToastShow();
			this.mCustomProgressDialogManager.decrease();
			Log.i(TAG, "request groupkpi group_info error");
		}
	}
	private List<BigScreenLevelInfo.SubDomain> mList = new ArrayList<BigScreenLevelInfo.SubDomain>();
	/**
	 * Requests the level list for a domain, with null or "" meaning the top level, then triggers
	 * the KPI requests for the same domain.
	 */
	private void initMapData(String domainId) {

		HashMap<String, String> params = new HashMap<String, String>();
		if (domainId == null) {
			domainId = "";
		}
		params.put("domainId", domainId);
		params.put("statisticTime", String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone())));
		boolean request = kpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_LEVELINFO, mHandler, url, params);
		this.mCustomProgressDialogManager.plus();
		if (!request) {
			this.setToastShow();
			this.mCustomProgressDialogManager.decrease();

			Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
		}
		// temp_domainId must be set before initTable, which reads it; the function pages also
		// receive it as their domainId extra.
		temp_domainId = domainId;
		initTable();
	}
	private String temp_domainId = "";

	/**
	 * Maps household stations into StationInfo objects marked as household, skipping null entries.
	 */
	private List<StationInfo> convertHouseHoldStationData(List<HouseholdStationInfo> data) {
		List<StationInfo> result = new ArrayList<StationInfo>();	
		for(HouseholdStationInfo each : data) {			
			if(each == null)
				continue;
			
			StationInfo temp = new StationInfo();
			temp.setHouseHoldStation(true);
			temp.setStationId(each.getsId());
			temp.setStationName(each.getStationName());
			temp.setStationLatitude(each.getLatitude());
			temp.setStationLongitude(each.getLongitude());
			temp.setStationStateEnum(each.getStationState());
			temp.setInstalledCapacity(each.getInstallCapacity());
			
			result.add(temp);
		}
		
		return result;	
	}
	
	private StationInfoComparator comparator = new StationInfoComparator<BigScreenLevelInfo.SubDomain>();
	/**
	 * Sorts the list in place in descending order using the shared comparator.
	 */
	private void listDescSort(List<BigScreenLevelInfo.SubDomain> data) {
		comparator.setDesc(true);
		Collections.sort(data, comparator);
	}

	/**
	 * Builds a fresh SubDomain for each entry with the map-related fields copied, so later edits
	 * do not touch the reply objects. A null input gives an empty array.
	 */
	private BigScreenLevelInfo.SubDomain[] copyStationInfos2MapInfos(BigScreenLevelInfo.SubDomain[] subDomains) {
		if (subDomains == null)
			return new BigScreenLevelInfo.SubDomain[0];
		BigScreenLevelInfo.SubDomain[] tempList = new BigScreenLevelInfo.SubDomain[subDomains.length];
		for (int i = 0; i < subDomains.length; i++) {
			BigScreenLevelInfo.SubDomain temp = new BigScreenLevelInfo.SubDomain();
			temp.setSubDomainId(subDomains[i].getSubDomainId());
			temp.setSubDomainName(subDomains[i].getSubDomainName());
			temp.setType(subDomains[i].getType());
			// The copy's station state comes from getMStationState, and its current state from
			// getStationState.
			temp.setStationState(subDomains[i].getMStationState());
			temp.setCurrentStationState(subDomains[i].getStationState());
			temp.setStationType(subDomains[i].getStationType());
			temp.setLat(subDomains[i].getLat());
			temp.setLng(subDomains[i].getLng());
			temp.setRadius(subDomains[i].getRadius());
			temp.setInstalledCapacity(subDomains[i].getInstalledCapacity());

			tempList[i] = temp;
		}
		
		return tempList;
	}

	/**
	 * Returns false as soon as any entry has domain type "1", meaning it can be opened as a
	 * further level; an empty list returns true.
	 */
	public boolean isLastLevel(List<BigScreenLevelInfo.SubDomain> mStationInfos){
		for(BigScreenLevelInfo.SubDomain subDomain : mStationInfos){
			if(subDomain.getDomainType().equals("1")){
				return false;
			}
		}
		return true;
	}
	/**
	 * Copies and regroups the sorted sub-domains, then feeds the same list to the grid adapter,
	 * the marquee, the map fragment and the search index.
	 */
	private void setMapMaker(List<BigScreenLevelInfo.SubDomain> mStationInfos) {
		
		BigScreenLevelInfo.SubDomain[] tempStationInfos = new BigScreenLevelInfo.SubDomain[mStationInfos.size()];
		mStationInfos.toArray(tempStationInfos);	
		this.mStationInfosMap = copyStationInfos2MapInfos(tempStationInfos);
		// mArr2List is the list the search view restores when its query is cleared.
		mArr2List = arr2List(mStationInfosMap);
		mapGridViewAdapter = new MapGridViewAdapter(mContext, mArr2List);
		maplist.setAdapter(mapGridViewAdapter);
		maplist.setOnItemClickListener(this);
		maplist.setOnTouchListener(this);
		mapGridViewAdapter.notifyDataSetChanged();
		// On the first call after onResume this only arms mIsAll; later calls rewrite the marquee.
		setStationWeatherInfo();
		TextView tvStationCount = (TextView) findViewById(R.id.tv_station_count);
		try {
			if(mStationInfosMap!=null){
				// At the last level the map gets a grid size of 50; otherwise it gets 0.
				if(isLastLevel(mArr2List)){
					mAMapFragment.setGridSize(50);
				}else{
					mAMapFragment.setGridSize(0);
				}
				mAMapFragment.setData(mArr2List);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "parse StationInfoList error", e);
		}
		// Loads the same list into ContactsHelper5, so the search covers only the level now shown.
		ContactsHelper5.getInstance().startLoadContacts(mArr2List);
	}

	/**
	 * 站点实时动态信息.
	 */
	private StationTemperature[] mStationTemperatures = new StationTemperature[0];

	/**
	 * Groups entries as ONLINE, then BUILDING, then all other states, keeping the incoming order
	 * within each group. For example, [built B, online A, offline C, online D] becomes [A, D, B,
	 * C]. A null array returns null.
	 */
	private List<BigScreenLevelInfo.SubDomain> arr2List(BigScreenLevelInfo.SubDomain[] stationInfos) {
		if (stationInfos != null) {
			List<BigScreenLevelInfo.SubDomain> mList = new ArrayList<BigScreenLevelInfo.SubDomain>();
			List<BigScreenLevelInfo.SubDomain> mOnLineList = new ArrayList<BigScreenLevelInfo.SubDomain>();
			List<BigScreenLevelInfo.SubDomain> mUnderConstructionList = new ArrayList<BigScreenLevelInfo.SubDomain>();
			List<BigScreenLevelInfo.SubDomain> mOtherList = new ArrayList<BigScreenLevelInfo.SubDomain>();
			for(BigScreenLevelInfo.SubDomain mStationInfo : stationInfos){
				if(StationStateEnum.ONLINE == mStationInfo.getStationState()){
					mOnLineList.add(mStationInfo);
				}else if(StationStateEnum.BUILDING ==  mStationInfo.getStationState()){
					mUnderConstructionList.add(mStationInfo);
				}else{
					mOtherList.add(mStationInfo);
				}
			}

			mList.addAll(mOnLineList);
			mList.addAll(mUnderConstructionList);
			mList.addAll(mOtherList);

			return mList;
		}
		return null;

	}

	/**
	 * Stores the temperatures from an OK reply and refreshes the marquee; a failed reply flags the
	 * toast.
	 */
	private void getWeatherInfo(StationTemperatureList stationTemperatures) {
		if(ServerRet.OK == stationTemperatures.getRetCode()) {
			Log.i(TAG, "parse StationTemperatureList start");
			mStationTemperatures = stationTemperatures.getmStationTemperatures();
			setStationWeatherInfo();
		}else {
			Log.i(TAG, "request StationTemperatureList failed");
			setToastShow();
		}

	}

	/**
	 * Example: onResume clears mIsAll; the first setMapMaker call sets it, and the next call
	 * writes the temperature text.
	 */
	private void setStationWeatherInfo() {
		if(!mIsAll ){
			mIsAll = true;
		}else{
			mMarqueeTextView.setText(spliceStationInfo());
		}
	}

	List<BigScreenLevelInfo.SubDomain> getData() {
		return this.mArr2List;
	}

	public LinearLayout mMapGridList;
	private boolean isStation = true;
	private GridView maplist;
	private void setToastShow(){
		mIsToastShow = true;
	}
	/**
	 * Each return to the screen clears the lists and the search, shows the AMap fragment and
	 * reloads the current level and its KPIs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mNormal.clear();
		mStationList.clear();
		isAMapShow = true;
		initFragment();
		setDefaultFragment();
		mapLoadingFlag = true;
		mIsToastShow = false;
		// The dialog is shown before the requests below, so their plus and decrease calls are
		// counted against a visible dialog.
		this.mCustomProgressDialogManager.show();
		mIsAll = false;
		
		ContactsHelper5.getInstance().clearContacts();
		mSearchView.clearFocus();
		int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView searchText = (TextView) mSearchView.findViewById(id);
		searchText.setText("");
		
		// A stack of 0 or 1 entries reloads the top level. For example, with 3 entries the
		// domainId stored in entry 1 reloads entry 3, and since the push flag is false, the reply
		// replaces that top entry.
		int length = bigScreenLevelInfoList.size();
		if(length<=1){
			initMapData(null);
		}else{
			initMapData(bigScreenLevelInfoList.get(length-2).getDomainId());
		}
		this.initTimeZone();
		
	}
	/**
	 * Asks AuthMgr for the station time zone; the reply goes to mTimeZoneRetMsgListener.
	 */
	private void  initTimeZone(){
		this.mCustomProgressDialogManager.plus();
		if(!AuthMgr.getInstance().getStationTimeZone(mHandler,
				new TimeZoneReqMsg(this.url, null))) {
			Log.i(TAG, "getStationTimeZone is failed");
			setToastShow();
			this.mCustomProgressDialogManager.decrease();
		}
	
	}

	private void requestMaintain(){
		Log.i(TAG, "request groupkpi group_ticket");
		boolean request = this.kpiProvider.requestGroupKpi(GroupReqType.GROUP_TICKET, this.mHandler, url, System.currentTimeMillis());
		this.mCustomProgressDialogManager.plus();
		if (!request) {
			this.setToastShow();
			this.mCustomProgressDialogManager.decrease();;
			Log.i(TAG, "request groupkpi group_ticket error");
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "on pause");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the dialog, cancels pending KPI HTTP tasks, and stops the timer so a scheduled
		// tip task cannot run after destruction.
		if (this.mCustomProgressDialogManager != null
				&& this.mCustomProgressDialogManager.isShowing()) {
			this.mCustomProgressDialogManager.dismiss();
		}
		GroupKpiProvider.getInstance().cancelAllTask();// 停止后台http请求
		if(mTimer!=null){
			mTimer.cancel();
		}
		super.onDestroy();
		
	}
	
	
	/**
	 * Gives the tip overlay the weather row's current height; before layout that height is 0.
	 */
	private void setTipHeight(){
		View llytWeather = findViewById(R.id.ll_weather);
		int height = llytWeather.getHeight();
		ViewGroup.LayoutParams layoutParams = llytTip.getLayoutParams();
		layoutParams.height = height;
		llytTip.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.head_menu:
			mPopupWindow.show(mPlantMenu);
			break;
		case com.huadian.wind.R.id.back:
			List<BigScreenLevelInfo> temp =	bigScreenLevelInfoList;
			int length = temp.size();
			// With one or no level, there is nowhere to return to, so a toast is shown.
			if(length<=1){
				Toast.makeText(this, "第一级域，不能返回", Toast.LENGTH_LONG).show();
			}else {
				//退回到上一级
				temp.remove(length -1);//删除最后一个元素
				// Example: the stack [home, A, B] has length 3; after the removal, home's stored
				// id (A) reloads level A. With length 2, only home remains and it is reloaded with
				// a null id.
				if(length==2){
					//首页
					initMapData(null);
				}else {
					// After the removal, index length-3 is the entry below the last remaining one,
					// and its stored domainId is the id that loaded the new top level.
					this.initMapData(temp.get(length-3).getDomainId());
				}
			}
			break;
		case R.id.iv_change_map:
				// Flips the map choice, swaps the fragments and shows the tip for 3 seconds.
				isAMapShow = !isAMapShow;
				setDefaultFragment();
				switchTip(isAMapShow);
			
			break;
		case R.id.iv_screen:
		case R.id.llyt_running_days:		
			switchScreenList();
			break;
		case R.id.iv_tip_close:
			closeTip();
			break;	
		case R.id.switch_maplist:
			switchMapMode();
			break;
		}	
	}
	
	
	/**
	 * Showing the list enables the running-days toggle and hides the tip. Hiding it first
	 * collapses an expanded list so its saved sizes are restored.
	 */
	private void switchMapMode() {
		if (!mMapGridList.isShown()) {
			mMapGridList.setVisibility(View.VISIBLE);
			mapSwitch.setImageResource(R.drawable.ic_switch_map_selector);
			llytRunningDays.setClickable(true);
			closeTip();
		} else {
			mMapGridList.setVisibility(View.INVISIBLE);
			mapSwitch.setImageResource(R.drawable.ic_switch_maplist_selector);
			shrinkList();
			llytRunningDays.setClickable(false);			
		}
	}
	
	/**
	 * Any earlier hide task is cancelled, so only the latest switch schedules the 3000 ms
	 * auto-hide.
	 */
	private void switchTip(boolean isAMapShow) {
		setTipHeight();
		llytTip.setVisibility(View.INVISIBLE);
		tvTip.setText(getResources().getString(isAMapShow ? R.string.switched_amap : R.string.switched_gmap));
		llytTip.setVisibility(View.VISIBLE);
		
		if (mTimer == null) {
			mTimer = new Timer();
		}
		
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		
		mTimerTask = new TimerTask() {					
			@Override
			public void run() {
				// Runs on the Timer thread; closeTip hands the visibility change to
				// mColseTipHandler on the main thread.
				closeTip();
			}
		};
		
		mTimer.schedule(mTimerTask, 3000);
	}
	
	private void closeTip() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mColseTipHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Created during construction on the main thread, so its messages are handled there.
	 */
	private Handler mColseTipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			llytTip.setVisibility(View.INVISIBLE);
		}		
	};
	
	/**
	 * Expanding saves the current list height and icon size, then sets full height and the fixed
	 * icon dimensions and hides the keyboard. Collapsing restores the saved values.
	 */
	private void switchScreenList(boolean isScreenList) {
		mIsScreenList = isScreenList;
		ViewGroup.LayoutParams layoutParamsList = mMapGridList.getLayoutParams();
		ViewGroup.LayoutParams layoutParamsScreen = mIvScreen.getLayoutParams();
		if (isScreenList) {
			mOldHeightOfList = layoutParamsList.height;
			mOldWidthOfScreen = layoutParamsScreen.width;
			mOldHeightOfScreen = layoutParamsScreen.height;
			
			layoutParamsList.height = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParamsScreen.width = getResources().getDimensionPixelOffset(R.dimen.iv_screen_width);
			layoutParamsScreen.height = getResources().getDimensionPixelOffset(R.dimen.iv_screen_height);
			mIvScreen.setImageResource(R.drawable.icon_arrow_up);
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm) {
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			}
		} else {
			layoutParamsList.height = mOldHeightOfList;
			layoutParamsScreen.width = mOldWidthOfScreen;
			layoutParamsScreen.height = mOldHeightOfScreen;
			
			mIvScreen.setImageResource(R.drawable.icon_arrow_down);
		}
		mMapGridList.setLayoutParams(layoutParamsList);
		mIvScreen.setLayoutParams(layoutParamsScreen);
	}
	
	/**
	 * Toggles the list between expanded and normal height.
	 */
	private void switchScreenList() {
		switchScreenList(!mIsScreenList);
	}
	
	/**
	 * Collapses only when expanded, so the saved sizes are restored once.
	 */
	private void shrinkList() {
		if (mIsScreenList) {
			switchScreenList(false);
		}
	}
	
	/**
	 * 创建退出确认框.
	 */
	private void createExitDialog() {
		String message = getResources().getString(R.string.exit_yes);
		String yes = getResources().getString(R.string.determine);
		DialogInterface.OnClickListener yesBtnClickListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
				// Uses the same version-code test as onCreate, so the update manager started there
				// is the one invalidated.
				if(versioncode > 1000){
					MyUpdateManager.invalidate();
				}
				else{
				 UpdateManager.invalidate();
				}
				// Clears the SSO token, finishes the screen, cancels background tasks and flushes
				// buffered logs.
				AuthMgr.getInstance().setSSOToken("");
				OperateOverViewActivity.this.finish();
				WApplication.cancelAllBackgroundTask();
				Log.flushBuffer();
			}
		};

		String no = getResources().getString(R.string.cancel);
		DialogInterface.OnClickListener noBtnClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		AlertDialog dialog = new AlertDialog.Builder(OperateOverViewActivity.this).setMessage(message)
				.setPositiveButton(yes, yesBtnClickListener).setNegativeButton(no, noBtnClickListener).create();

		// Only the buttons close the dialog; touching outside it does nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back never leaves the screen directly; it opens the exit confirmation, and it is
		// consumed without a dialog when the window lacks focus, such as while the dialog is
		// already up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键退出
			mSearchView.clearFocus();
			if (!this.hasWindowFocus()) {
				return true;
			}
			// 创建退出对话框
			createExitDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);

	}
	// 点击进入第二级页面
	public void onclickStationJump(BigScreenLevelInfo.SubDomain mStationInfo) {
		 String domainType = mStationInfo.getDomainType();
		 // Domain type "1" is a further level to drill into; type "2" is a station, which opens a
		 // detail screen.
		 if(domainType.equals("1")){
			 // Pending operation tasks are cancelled before the new level loads.
			 OperationMgr.getInstance().cancelAllTask();
			 isAddBigScreenLevelInfoList = true;
			 int length = bigScreenLevelInfoList.size();
			 
			 String domainId = mStationInfo.getSubDomainId();
			 if(length >=1){
				 // Records the opened child's id on the current top level, so back and onResume
				 // can reload it from the stack.
				 bigScreenLevelInfoList.get(length-1).setDomainId(domainId);
			 }
			 this.initMapData(domainId);
		 }else if(domainType.equals("2")){
	
			 // For a main station, the detail screen opens only if at least one station right IP
			 // is set or the old operation right is present. Type 1 checks seven rights, and type
			 // 2 checks the same set without power loss.
			 if (!mStationInfo.isHouseHold()) { //主站
				 if(mStationInfo.getStationType() == 1) {
					 if(TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE) )&&
					 	TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))&&//电站日报
					 	TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))&& //环境监测
					 	TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))&&//发电计划报表
					 	TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))&&
					 	TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))&&//发电收益报表
					 	TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY)) 
					 	 && !mLocalData.hasOldOptAuth()) {
						 Toast.makeText(this,R.string.non_auth_to_single_station,Toast.LENGTH_LONG).show();
					 } else {
						 OperationMgr.getInstance().cancelAllTask();
						 //点击当前view，启动第二级的Activity
						 if(StationStateEnum.ONLINE == mStationInfo.getStationState()) {
							 Intent intent = new Intent();
							 intent.setClass(mContext, OverviewActivity.class);
							 intent.putExtra("OPERATION_ID", mStationInfo.getSubDomainId());
							 intent.putExtra("type", mStationInfo.getStationType());
							 mContext.startActivity(intent);
						 }
					 }
				 } else if (mStationInfo.getStationType() == 2) {
					 if(TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))&& //电站日报
						 TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))&&//环境监测
						 TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))&&//发电计划报表
						 TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))&&
						 TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))&&//发电收益报表
						 TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY)) 
						 && !mLocalData.hasOldOptAuth()) {
						 Toast.makeText(this,R.string.non_auth_to_single_station,Toast.LENGTH_LONG).show();
					 } else {
						 OperationMgr.getInstance().cancelAllTask();
						 // 点击当前view，启动第二级的Activity
						 if(StationStateEnum.ONLINE == mStationInfo.getStationState()) {
							 Intent intent = new Intent();
							 intent.setClass(mContext, OverviewActivity.class);
							 intent.putExtra("OPERATION_ID", mStationInfo.getSubDomainId());
							 intent.putExtra("type", mStationInfo.getStationType());
							 mContext.startActivity(intent);
						 }
					 }
				 }
			 } else {	//户用
				 // A household station opens SingleStationActivity with the login name and group
				 // URL, without any rights check.
				 OperationMgr.getInstance().cancelAllTask();
				 // 点击当前view，启动第二级的Activity
				 if(StationStateEnum.ONLINE == mStationInfo.getStationState()) {
					 Intent intent = new Intent();
					 intent.putExtra("fromGroup", true);
					 intent.putExtra("householdId", mStationInfo.getSubDomainId());
					 intent.putExtra("householdUsername", LocalData.getInstance().getLoginUserName());
					 intent.putExtra("householdUrl", this.url);
					 intent.setClass(mContext, SingleStationActivity.class);
					 mContext.startActivity(intent);
				 }
			 }
		 }
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped view's parent grid id tells whether the tap came from the function grid or
		// the map list.
		GridView gridView = (GridView) view.getParent();
		switch (gridView.getId()) {
		case R.id.gv_group_function: {
			GridContentItem item = (GridContentItem) this.gridView.getItemAtPosition(position);
			// Padding items have no class, so nothing starts.
			Class klass = item.getActivityClass();
			if (klass != null) {
				Intent intent = new Intent(this, klass);
				intent.putExtra("domainId", temp_domainId);
				startActivity(intent);
			}
			break;
		}
		case R.id.gv_group_maplist: {
			// Taken from the adapter that was tapped, so during a search the item comes from the
			// filtered results.
			onclickStationJump((BigScreenLevelInfo.SubDomain) parent.getItemAtPosition(position));
			break;
		}
		}
	}
	/**
	 * For each temperature entry, finds the first sub-domain with the same id and appends its
	 * name, installed capacity, temperature and radiation. Entries without a match are skipped,
	 * and the text stays empty until temperatures are stored.
	 */
	private SpannableStringBuilder spliceStationInfo(){
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (this.mStationInfosMap != null) {
			for(StationTemperature station : mStationTemperatures) {
				for (BigScreenLevelInfo.SubDomain mStationInfo :this.mStationInfosMap) {
					if(mStationInfo.getSubDomainId().equals(station.getStationId())){
						// 电站名称
		                sb.append(mStationInfo.getStationName());
		                sb.append(" : ");
		                // 装机容量
						String ratedCapacity = NumberFormatPresident.numberFormat(
								mStationInfo.getInstalledCapacity(), "###,##0.00000", "MW");
						sb.append(getResources().getString(R.string.plan_installed_size_capacity)+ " : ");
						sb.append(ratedCapacity);
						sb.append(", ");				
						// 气温
						sb.append(getResources().getString(R.string.temperature)+ " : ");
						String temp = NumberFormatPresident.numberFormat(station.getTemperature(),
								"###", getResources().getString(R.string.celsius));
						sb.append(temp);
						sb.append(", ");
						

						sb.append(getResources().getString(R.string.radiation_intensity_nobr)+ " : ");
						String radiant = NumberFormatPresident.numberFormat(station.getRadiant(),
								"###", getResources().getString(R.string.wm2));
						sb.append(radiant);		
		                
				     	// The long run of spaces separates entries in the scrolling marquee.
				     	sb.append("              ");
						break;
					}
				}
			}
		}
		
		return sb;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// performClick is called so the touch is also reported as a click.
		v.performClick();
		switch(v.getId()) {		
		case R.id.gv_group_maplist:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm) {
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			}
			break;
		}
		
		// Returning false lets the GridView still handle scrolling and item clicks after the
		// keyboard is hidden.
		return false;
	}
	/**
	 * Ignores a null reply; an OK reply sets the running days, and any other reply flags the
	 * toast.
	 */
	private void setScanInfo(BigScreenScanInfo scanInfo){
		if (scanInfo == null) {
			return;
		}
		if(ServerRet.OK == scanInfo.getRetCode()) {
			groupRunDay.setText(NumberFormatPresident.numberFormat(scanInfo.getRunDay(), "###,###"));		
		}else {
			setToastShow();
		}
	}
	/**
	 * An OK reply sets the title and power, then passes the annual plan ratio to the function
	 * grid. A non-OK reply changes nothing and does not flag the toast.
	 */
	private void setProductpowerRate(BigScreenPower productPower){
		if (productPower == null) {
			return;
		}
		if(ServerRet.OK == productPower.getRetCode()) {
			mTitle.setText(productPower.getDomainName());
			String[] powerStrings = NumberFormatPresident.numberFormatArray(productPower.getDomainProductPower(),"###.00");
			powerValue.setText(powerStrings[0] + powerStrings[1]);
			// The ratio stays 0 when there are no details or no usable "year" entry.
			double annualPlanRatio = 0;
			BigScreenPower.BigScreenPowerDetail[] bigScreenPowerDetail = productPower.getBigScreenPowerDetail();
			if(bigScreenPowerDetail!=null)
				for(BigScreenPower.BigScreenPowerDetail detail:bigScreenPowerDetail){
					// A ratio equal to Double.MIN_VALUE is treated as having no value here, so the
					// loop keeps looking.
					if(detail.getType().equals("year") && detail.getPlanRatio()!=Double.MIN_VALUE){
						annualPlanRatio = detail.getPlanRatio();
						break;
					}
				}
			mOperateOverViewAdapter.setCircleWavyProgress(annualPlanRatio);
			mOperateOverViewAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * An OK reply shows how many construction stations it lists; a null array leaves the count as
	 * it was.
	 */
	private void handleConstructionInfo(BigScreenConstruction conInfo){
		if (conInfo == null) {
			return;
		}
		if (ServerRet.OK == conInfo.getRetCode()) {
			TextView tvStationCount = (TextView) findViewById(R.id.tv_station_count);
			if (conInfo.getStationConstructions() == null) {
				return;
			}
			tvStationCount.setText(String.valueOf(conInfo.getStationConstructions().length));
		}
	}
	/**
	 * Builds the marquee with all domain entries first and then all station entries, and replaces
	 * any text set by spliceStationInfo. A non-OK reply leaves the marquee unchanged.
	 */
	private void handlePlayturnInfo(BigScreenPlayTurn turnInfo){
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if(turnInfo==null) {
			return;
		}
		
		if(ServerRet.OK == turnInfo.getRetCode()) {
			
			/**片区*/
			BigScreenPlayTurn.DomainTurn[] list = turnInfo.getDomainTurns();
			if(list != null && list.length!=0) {
				for(BigScreenPlayTurn.DomainTurn st : list) { 
					
					// 片区名称
	                sb.append(st.getDomainName());
	                sb.append(" : ");
					// 装机容量
					String ratedCapacity = NumberFormatPresident.numberFormat(
							st.getInstalledCapacity(), "###,##0.00000", "MW");
					// 今日负荷
					String todayload = NumberFormatPresident.numberFormat(
							st.getDayPowerCurve(), "###", getResources().getString(R.string.kw));
					// 今日电量
					String todaypower = NumberFormatPresident.numberFormat(
							st.getDayPower(), "###", getResources().getString(R.string.kwh));
				
					sb.append(getResources().getString(R.string.plan_installed_capacity)+ " : ");	
					sb.append(ratedCapacity);
					sb.append(", ");
					
					sb.append("今日负荷"+ " : ");
					sb.append(todayload);
					sb.append(", ");
					
					sb.append(getResources().getString(R.string.plant_todayele)+ " : ");
					sb.append(todaypower);
					sb.append("              ");
				}
				
			}
			
			/**电站*/
			BigScreenPlayTurn.StationTurn[] list1 = turnInfo.getStationTurns();
			String temp;
			String radiant;
			if(list1 != null && list1.length!=0) {
				// Station entries list temperature and radiation before capacity, load and today's
				// energy, unlike the domain entries above.
				for(BigScreenPlayTurn.StationTurn st : list1) { 
					
					// 电站名称
	                sb.append(st.getStationName());
	                sb.append(" : ");
					// 装机容量
					String ratedCapacity = NumberFormatPresident.numberFormat(
							st.getInstalledCapacity(), "###,##0.00000", "MW");
					//今日负荷
					String todayload = NumberFormatPresident.numberFormat(
							st.getDayPowerCurve(), "###", getResources().getString(R.string.kw));
					// 今日电量
					String todaypower = NumberFormatPresident.numberFormat(
							st.getDayPower(), "###", getResources().getString(R.string.kwh));
					
					// 气温
					sb.append(getResources().getString(R.string.temperature)+ " : ");
					temp = NumberFormatPresident.numberFormat(st.getTemperature(),
							"###", getResources().getString(R.string.celsius));
					sb.append(temp);
					sb.append(", ");
					
					sb.append(getResources().getString(R.string.radiation_intensity_nobr)+ " : ");
					radiant = NumberFormatPresident.numberFormat(st.getRadiation(),
							"###", getResources().getString(R.string.wm2));
					sb.append(radiant);
					sb.append(", ");
					
					sb.append(getResources().getString(R.string.plan_installed_capacity)+ " : ");	
					sb.append(ratedCapacity);
					sb.append(", ");
					
					sb.append("今日负荷"+ " : ");
					sb.append(todayload);
					sb.append(", ");
			
					sb.append(getResources().getString(R.string.plant_todayele)+ " : ");
					sb.append(todaypower);
					sb.append("              ");
				}
			}
			// Set even when both arrays are empty, which clears the marquee.
			mMarqueeTextView.setText(sb);
			
		}		
	}
	/**
	 * Ignores a null or non-OK reply; an OK reply is handed to the grid adapter and redrawn.
	 */
	private void handleTicketInfo(BigScreenTicket ticketInfo){
		if(ticketInfo==null) {
			return;
		}
		
		if(ServerRet.OK == ticketInfo.getRetCode()) {
			mOperateOverViewAdapter.setScreenTicket(ticketInfo);
			mOperateOverViewAdapter.notifyDataSetChanged();
		}
	}
}
