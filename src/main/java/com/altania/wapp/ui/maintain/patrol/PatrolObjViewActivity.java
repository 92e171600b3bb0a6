/*
 * Shows a patrol user's stations on a map, using an AMap or Google map fragment chosen by locale,
 * together with a list of the stations in the current task, and drives creating, working through
 * and completing that task. Loading is a chain of replies on mHandler: onResume asks for the
 * user's maintained plants, that reply requests every patrol object, and handleObjList filters
 * those objects against the plants. It then fetches the open task from the server, or from the
 * local database when the server version is older. The lists mAllPatrolObjs, mMyPatrolObjs and
 * mCheckedObj, the open task id mTaskId and the view flags isAllView, isSelect and isWindowShow
 * are shared by every handler and click path, so each path clears the map and redraws from these
 * fields. Completing a task first deletes any task stations the user cannot act on, one reply at a
 * time, and then reports the task status.
 */
package com.altania.wapp.ui.maintain.patrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altania.wapp.R;
import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.AssetUpdatetimeInfo;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.asset.downloader.AssetDataDownloader;
import com.altania.wapp.business.asset.downloader.IDownLoadListener;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.patrol.IPatrolMgr;
import com.altania.wapp.business.patrol.PatrolCompleteRetMsg;
import com.altania.wapp.business.patrol.PatrolMgrImpl;
import com.altania.wapp.business.patrol.PatrolObjList;
import com.altania.wapp.business.patrol.PatrolTaskRetMsg;
import com.altania.wapp.business.patrol.PatrolUnfinishedTask;
import com.altania.wapp.business.patrol.PatrolUpdateRetMsg;
import com.altania.wapp.business.patrol.database.IPatrolDatabase;
import com.altania.wapp.business.patrol.database.PatrolDatabaseImpl;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.business.patrol.entity.PatrolReport;
import com.altania.wapp.business.patrol.entity.PatrolTask;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.SvrVersionLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.StartCustomTextView;
import com.altania.wapp.ui.maintain.newPatrol.PatrolPlantListFragment;
import com.altania.wapp.ui.maintain.newPatrol.adapter.PatrolPlantDelAdapter;
import com.altania.wapp.ui.maintain.plant.MonitorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 巡检单站清单页面
 */
public class PatrolObjViewActivity extends FragmentActivity implements View.OnClickListener, AMap.OnMapLoadedListener, AMapLocationListener {
    protected static final String TAG = "PatrolObjViewActivity";
    /**
     * 每个巡检站点的数据
     */
    public PatrolAdapter patrolAdapter;
    /**
     * 返回按钮，OnClickListener
     */
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mMenu;
    /*已选择巡检电站列表*/
    RecyclerView rvSeleted;
    /**
     * Holds rvSeleted; it is shown or hidden only by the checked state of cbSelectedTip.
     */
    LinearLayout llRvContain;
    /**
     * Toggle above the selected-station list; updateStationNumsShow writes the selection count
     * into its text.
     */
    CheckBox cbSelectedTip;

    /**
     * ListView控件,显示巡检站点的详细信息
     */
    private ListView mObjListView;

    private boolean mIsToastShow = false;

    /**
     * Shared patrol manager; every request made through it answers on mHandler with a message code
     * handled there.
     */
    private IPatrolMgr mPatrolMgr;

    /**
     * 巡检站点详情的LinearLayout控件
     */
    public LinearLayout mLayoutObj;

    /**
     * 全部电站
     */
    private TextView mAllStation;

    /**
     * 我的
     */
    private TextView mMyStation;

    /**
     * 确定按钮
     */
    public TextView mConfirm;

    /**
     * 确定按钮所在布局
     */
    public RelativeLayout llConfirm;

    /**
     * Map-switch button; clicking it flips isAMapShow and swaps the visible map fragment.
     */
    private ImageView mChangeMap;

    /**
     * Container of the map-switch button, hidden while the plant-list tab is showing.
     */
    private LinearLayout llChangeMap;

    private Marker mNoTaskMarker;

    /**
     * Complete-task button; onClick ignores it while stationLoading is visible.
     */
    public Button mComTask;

    /**
     * 是否切换至全部清单界面
     */
    public boolean isAllView = false;

    /**
     * 是否切换至已选择巡检电站界面
     */
    public boolean isSelect = false;

    /**
     * Patrol objects limited to the user's maintained plants, replaced wholesale by handleObjList;
     * it is null before the first successful list and whenever getShowPatrolObj returns null.
     */
    public List<PatrolObj> mAllPatrolObjs;
    /**
     * Stations of the current task and the backing list of PatrolAdapter, so every change here
     * must be followed by notifyDataSetChanged before the list redraws.
     */
    private List<PatrolObj> mMyPatrolObjs = new ArrayList<PatrolObj>();
    /**
     * Stations that can be picked for a new task, rebuilt from mAllPatrolObjs by getPatrolObj on
     * every call.
     */
    private List<PatrolObj> mPatrolToBeObjs = new ArrayList<PatrolObj>();

    /**
     * Stations picked for a new task, keyed by annex object id, so picking the same object twice
     * keeps a single entry.
     */
    public Map<String, PatrolObj> mCheckedObj = new HashMap<String, PatrolObj>();

    /**
     * Built while mCheckedObj is still empty, so it starts with no rows; updateStationNumsShow
     * later hands it a fresh copy of the selection each time.
     */
    PatrolPlantDelAdapter palntDelAdapter = new PatrolPlantDelAdapter(new ArrayList<PatrolObj>(mCheckedObj.values()));

    /**
     * Location request interval in milliseconds, so 5000 asks for a fix every 5 seconds.
     */
    public static final long INTERVAL = 5000L;

    /**
     * When true the open task is asked of the server through requestPatrolTask; when false it is
     * read from the local database by user name.
     */
    private boolean isHighVersion = true;
    public static final float MAX_DISTANCE = 200.0F;

    private Context mContext;

    /**
     * Id of the open patrol task; null means no task is open, and selection, the no-site hint and
     * the completion path all branch on that.
     */
    public String mTaskId;
    /**
     * 用于切换地图Fragment
     */
    private FragmentManager mFragmentManager;
    /**
     * Fragment tags let initFragment find map fragments the manager already holds instead of
     * creating duplicates.
     */
    private String mAMapTag = "amapTag";
    private String mGMapTag = "gmapTag";
    /**
     * Counting progress dialog: each request raises the count with plus and the matching reply
     * case, or the failure branch, lowers it with decrease or dismisses it.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * Plants the user maintains; getShowPatrolObj returns null while this is still unset.
     */
    private PlantList.MaintainStationBean[] mMaintainPlants;

    /**
     * Location client, created only when the Google map is chosen at creation; onStop and the map
     * switch stop it, destroy it and set it back to null.
     */
    private AMapLocationClient mLocationClient = null;

    private AMapLocationClientOption mLocationOption = null;
    /**
     * Last location fix; it stays null until the first fix, and list rows show N/A for distance
     * meanwhile.
     */
    public LatLng mLatLng;

    /**
     * Progress of the asset data download started from startStationMsg; DOWNLOAD makes further
     * station-info requests only show a toast.
     */
    private enum UpdateState {
        QUERY, DOWNLOAD, DONE
    };

    private UpdateState status = UpdateState.QUERY;

    /**
     * Local store for tasks, task stations and their items, keyed by task id and loginIp.
     */
    private IPatrolDatabase mPatrolDatabase;

    /**
     * Server address used as a key for every local database row written or removed here.
     */
    private String loginIp = null;

    private SvrVarietyLocalData mSvrVarietyLocalData;
    /**
     * Patrol service URL passed to every patrol request; it stays null unless an address is
     * configured for the patrol right.
     */
    private String mUrl;

    /**
     * 是否处于巡检创建站点界面
     */
    private boolean isCreateTask;
    private TabLayout tabLayout;
    /**
     * 是否显示切换标签
     */
    private boolean showTab = true;
    /**
     * Plant-list fragment shown by the second tab; created lazily on first use and told to refresh
     * whenever mAllPatrolObjs changes.
     */
    private PatrolPlantListFragment patrolPlantListFragment;
    private TextView tvTip;
    private ImageView ivTipClose;
    /**
     * True shows the AMap fragment and false the Google map fragment; resumeOperation resets it
     * from the device language.
     */
    private boolean isAMapShow = true;
    /**
     * One timer serves every tip; switchTip cancels the pending task before scheduling a new one,
     * so only the latest tip closes itself.
     */
    private Timer mTimer;

    private TimerTask mTimerTask;
    private LinearLayout llytTip;
    /**
     * closeTip can run on the timer thread, so hiding the tip is posted here to the thread that
     * created the handler.
     */
    private Handler mColseTipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            llytTip.setVisibility(View.INVISIBLE);
        }
    };
    private AMapFragment mAMapFragment;
    private GoogleMapFragment mGoogleFragment;

    /**
     * Set by againLoadData; until then an empty task reply does not try to place the no-site view.
     */
    public boolean isMapLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_view);
        // Asks for the permissions listed in PermissionUtils before any map or location use.
        PermissionUtils.checkPermissions(this,PermissionUtils.permissions);
        mContext = PatrolObjViewActivity.this;
        mChangeMap = (ImageView) findViewById(R.id.iv_change_map);
        mChangeMap.setOnClickListener(this);
        llChangeMap = (LinearLayout) findViewById(R.id.ll_change_map);
        mFragmentManager = getSupportFragmentManager();
        tabLayout = (TabLayout) findViewById(com.huadian.wind.R.id.tabs);
        try {
            // Tabs are shown only when both server versions are at least the fixed versions; if
            // the first check fails, the second is never made. A thrown exception leaves showTab
            // at its initial true.
            if (Utils.versionCompare(SvrVersionLocalData.getInstance().getVersion710(), "PVMS710V200R005C00SPC871") >= 0) {
                if (Utils.versionCompare(SvrVarietyLocalData.getInstance().get910Version(), "PVMS910V200R005C00SPC871") >= 0) {
                    showTab = true;
                }else{
                    showTab = false;
                }
            } else{
                showTab = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout.setVisibility(showTab ? View.VISIBLE : View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 已选择巡检电站时不允许切换标签
                if (mCheckedObj.size() > 0) {
                    ToastUtils.showLong("当前已选择部分巡检电站，请先删除巡检电站或者完成巡检任务");
                    return;
                }
                // Tab 1 puts the list fragment into flyt_map and hides both maps. mGoogleFragment
                // and mAMapFragment are set by initFragment during onResume, before a tab can be
                // tapped.
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                if (tab.getPosition() == 0) {
                    llChangeMap.setVisibility(View.VISIBLE);
                    mChangeMap.setVisibility(View.VISIBLE);
                    if (null != patrolPlantListFragment && patrolPlantListFragment.isAdded()) {
                        transaction.hide(patrolPlantListFragment);
                    }
                    // Clicking all-stations then my-stations always ends in the my-stations view
                    // with markers redrawn: if the all view was already on, the first click does
                    // nothing and the second switches back.
                    setDefaultFragment();
                    mAllStation.performClick();
                    mMyStation.performClick();
                } else {
                    llChangeMap.setVisibility(View.GONE);
                    mChangeMap.setVisibility(View.GONE);
                    if (null == patrolPlantListFragment) {
                        patrolPlantListFragment = new PatrolPlantListFragment();
                    }
                    if (!patrolPlantListFragment.isAdded()) {
                        // The plant-list fragment is added without a tag, so initFragment never
                        // finds it again; only this field keeps hold of it.
                        transaction.add(R.id.flyt_map, patrolPlantListFragment, "").show(patrolPlantListFragment);
                    } else {
                        transaction.show(patrolPlantListFragment);
                    }
                    if (mGoogleFragment.isAdded()) {
                        transaction.hide(mGoogleFragment);
                    }
                    if (mAMapFragment.isAdded()) {
                        transaction.hide(mAMapFragment);
                    }
                }
                // Commits even after the activity state has been saved, which avoids an exception
                // when a tab changes late in the lifecycle.
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mObjListView = (ListView) findViewById(R.id.lv_obj_list);
        mConfirm = (TextView) findViewById(R.id.btn_confirm);
        llConfirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        mLayoutObj = (LinearLayout) findViewById(R.id.ll_obj_list);
        stationLoading = (TextView) findViewById(R.id.tv_station_loading);
        refresh = (Button) findViewById(R.id.bt_click_refresh);
        refresh.setOnClickListener(this);
        mComTask = (Button) findViewById(R.id.btn_com_task);
        mComTask.setOnClickListener(this);
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        mTitle.setText(getResources().getString(R.string.patrol_title));
        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setVisibility(View.GONE);
        llRvContain = (LinearLayout) findViewById(R.id.ll_rv_contain);
        cbSelectedTip = (CheckBox) findViewById(R.id.cb_selecteds);
        // Starts with the down arrow, matching the unchecked state handled by the listener below.
        cbSelectedTip.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.household_down), null);
        cbSelectedTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llRvContain.setVisibility(View.VISIBLE);
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.household_up), null);
                } else {
                    llRvContain.setVisibility(View.GONE);
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.household_down), null);
                }
            }
        });
        rvSeleted = (RecyclerView) findViewById(R.id.rv_selected);
        palntDelAdapter.bindToRecyclerView(rvSeleted);
        palntDelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // One listener serves the alarm, info and delete views of every selected row,
                // telling them apart by view id.
                PatrolObj patrolObj = palntDelAdapter.getItem(position);
                if (view.getId() == R.id.stv_warn) {
                    startAlarm(patrolObj);
                } else if (view.getId() == com.huadian.wind.R.id.tv_info) {
                    startStationMsg(patrolObj);
                } else if (view.getId() == R.id.iv_del_patrol) {
                    // Removing a pick also puts the object back into mAllPatrolObjs when no entry
                    // there has the same annex id, so it can be chosen again.
                    mCheckedObj.remove(patrolObj.getAnnexObjId());
                    boolean isSame = false;
                    for (PatrolObj obj : mAllPatrolObjs) {
                        if (obj.getAnnexObjId().equals(patrolObj.getAnnexObjId())) {
                            isSame = true;
                            break;
                        }
                    }
                    if (!isSame) {
                        mAllPatrolObjs.add(patrolObj);
                    }
                    setMapPatrolMarker();
                    // Refreshes the count text, the confirm button colour and the rows of
                    // palntDelAdapter from what is left in mCheckedObj.
                    updateStationNumsShow();
                    // 更新数据
                    if (null != patrolPlantListFragment) {
                        patrolPlantListFragment.updatemAllPatrolObjs();
                    }
                }
            }
        });
        llytTip = (LinearLayout) findViewById(R.id.llyt_tip);
        tvTip = (TextView) findViewById(com.huadian.wind.R.id.tv_tip);
        ivTipClose = (ImageView) findViewById(R.id.iv_tip_close);
        ivTipClose.setOnClickListener(this);

        // Chooses the map provider from the device language; resumeOperation re-reads it because
        // the language may change while paused.
        isAMapShow = Utils.isZh(this);

        mPatrolMgr = PatrolMgrImpl.getInstance();
        patrolAdapter = new PatrolAdapter();
        mSvrVarietyLocalData = SvrVarietyLocalData.getInstance();
        if (!TextUtils.isEmpty(mSvrVarietyLocalData.getIP(AuthRightType.APP_PATROL))) {
            // The URL is built from a separately stored KPI address, but only when an address
            // exists for the patrol right.
            mUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        }
        mMyStation = (TextView) findViewById(R.id.tv_my_station);
        mAllStation = (TextView) findViewById(R.id.tv_all_station);
        mMyStation.setOnClickListener(this);
        mAllStation.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mObjListView.setAdapter(patrolAdapter);
        mPatrolDatabase = PatrolDatabaseImpl.getInstance();
        loginIp = LocalData.getInstance().getServerAddress();
        // Remembers the station id in force on entry; onRestart, onDestroy and the back button put
        // it back, because startStationMsg overwrites it.
        LocalData.getInstance().setKeyPatrolOldStationId(LocalData.getInstance().getStationId());
        mCustomProgressDialogManager = new CustomProgressDialogManager(this, false);

        /*
        * 定位请求*/
        if (!isAMapShow) {
            // Location is started only when the Google map is shown at creation; list distances
            // come from the fixes delivered to onLocationChanged.
            initLocation();
            mLocationClient.startLocation();
        }

        /**
         * 判断710版本是否支持查询当前巡检任务
         */
        try {
            // Servers older than the fixed version answer the open task from the local database;
            // if the comparison throws, the server query is assumed available.
            isHighVersion = Utils.versionCompare(SvrVersionLocalData.getInstance().getVersion710(), "ePMS710V100R003C00SPC100") >= 0;
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            isHighVersion = true;
        }
    }

    /**
     * 初始化定位
     */
    public void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否需要显示地址信息
        mLocationOption.setNeedAddress(false);
        // false keeps delivering fixes instead of stopping after the first one.
        mLocationOption.setOnceLocation(false);
        // 设置是否允许模拟位置,默认为true，允许模拟位置
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(INTERVAL);
        mLocationOption.setWifiActiveScan(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    protected void onRestart() {
        // Restores the station id before the activity resumes, since a screen opened from here may
        // have changed it.
        LocalData.getInstance().setStationId(LocalData.getInstance().getKeyPatrolOldStationId());
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeOperation();
    }

    /**
     * Called from onResume. initFragment must run before setDefaultFragment and
     * dismissInfoWindowDialog, which use the fragments it assigns.
     */
    private void resumeOperation() {
        Utils.umengOnResume(this);
        // Resetting this makes the refresh button retry from the plant list, the first step of the
        // loading chain.
        isCreateTask = false;
        // 需要清空已经存在的数据
        if (mLayoutObj.getVisibility() == View.VISIBLE) {
            mMyPatrolObjs.clear();
            patrolAdapter.notifyDataSetChanged();
            stationLoading.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            stationLoading.setText(getString(R.string.stations_loading));
        }

        isAMapShow = Utils.isZh(this);
        initFragment();
        setDefaultFragment();
        if (!isAllView) {
            mMyStation.setTextColor(Color.parseColor("#ffffff"));
            mMyStation.setBackgroundColor(Color.parseColor("#00aaff"));
            mAllStation.setTextColor(Color.parseColor("#333333"));
            mAllStation.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Starts the loading chain: plant list, then patrol objects, then the open task.
        requestMaintainStationList();
        mGoogleFragment.dismissInfoWindowDialog();
        // Reset so the no-site view can be placed again after the reload.
        isWindowShow = false;
        // 清空清单，防止重复
        mCheckedObj.clear();
        // Lets the plant-list fragment, if it exists, reload its view of the now cleared data.
        updateFragmentListData();
    }

    @Override
    protected void onStop() {
        // Location stops and is released whenever the activity leaves the screen.
        super.onStop();
        if (null != mLocationClient) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Reuses map fragments the manager already holds after a recreation, matched by tag; otherwise
     * fresh ones are made, and later code adds them only if not already added.
     */
    private void initFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag(mAMapTag);
        if (null == fragment) {
            mAMapFragment = new AMapFragment();
        } else {
            mAMapFragment = (AMapFragment) fragment;
        }
        fragment = mFragmentManager.findFragmentByTag(mGMapTag);
        if (null == fragment) {
            mGoogleFragment = new GoogleMapFragment();
        } else {
            mGoogleFragment = (GoogleMapFragment) fragment;
        }
    }

    /**
     * Shows the chosen map fragment and hides the other one, adding a fragment only the first
     * time, and sets the switch icon to offer the other map.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (isAMapShow) {
            if (!mAMapFragment.isAdded()) {
                transaction.add(R.id.flyt_map, mAMapFragment, mAMapTag).show(mAMapFragment);
            } else {
                transaction.show(mAMapFragment);
            }
            if (mGoogleFragment.isAdded()) {
                transaction.hide(mGoogleFragment);

            }
            mChangeMap.setImageResource(R.drawable.switch_gmap);
            transaction.commitAllowingStateLoss();
        } else {
            if (!mGoogleFragment.isAdded()) {
                transaction.add(R.id.flyt_map, mGoogleFragment, mGMapTag).show(mGoogleFragment);
            } else {
                transaction.show(mGoogleFragment);
            }
            if (mAMapFragment.isAdded()) {
                transaction.hide(mAMapFragment);

            }
            mChangeMap.setImageResource(R.drawable.switch_amap);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 请求用户的电站列表
     */
    private void requestMaintainStationList() {
        PlantInfoProviderImpl mInfoProvider = PlantInfoProviderImpl.getInstance();
        HashMap<String, String> postMessage = new HashMap<String, String>();
        postMessage.put("userName", LocalData.getInstance().getLoginUserName());
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        if (!mInfoProvider.requestPlantList(mHandler, SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN), null,
                postMessage)) {
            stationLoading.setText(getString(R.string.load_failed));
            refresh.setVisibility(View.VISIBLE);
            mCustomProgressDialogManager.dismiss();
        }
    }

    /**
     * 获得所有可巡检清单
     */
    private void requestPatrolObj() {
        boolean isSuccess = mPatrolMgr.requestPatrolObject(mHandler, mUrl, LocalData.getInstance().getLoginUserName(), null);
        mCustomProgressDialogManager.plus();
        if (!isSuccess) {
            stationLoading.setText(getString(R.string.load_failed));
            refresh.setVisibility(View.VISIBLE);
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "mPatrolMgr.requestPatrolObject failed");
        }
    }

    /**
     * 获取当前正在巡检的电站
     */
    private void requestPatrolTask() {
        boolean isSuccess = mPatrolMgr.getAnnexTaskReport(mHandler, mUrl, LocalData.getInstance().getLoginUserName());
        mCustomProgressDialogManager.plus();
        if (!isSuccess) {
            stationLoading.setText(getString(R.string.load_failed));
            refresh.setVisibility(View.VISIBLE);
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "mPatrolMgr.requestPatrolObject failed");
        }
    }


    /**
     * 在地图上显示全部站点
     */
    private void setMapAllMarker() {
        if (null == mAllPatrolObjs) {
            return;
        }
        for (PatrolObj obj : mAllPatrolObjs) {
            mAMapFragment.addMarker(obj, 3);
            mGoogleFragment.addMarker(obj, 3);
        }
        mAMapFragment.fitBestBounds(mAllPatrolObjs);
        mGoogleFragment.fitBestBounds(mAllPatrolObjs);
    }

    /**
     * 显示正在巡检的站点
     */
    private void setMapPatrolMarker() {
        // Places the current task's stations on both maps; markers are only added, so callers
        // clear the maps first to avoid duplicates.
        if (null == mMyPatrolObjs) {
            return;
        }
        for (PatrolObj obj : mMyPatrolObjs) {
            mAMapFragment.addMarker(obj, 3);
            mGoogleFragment.addMarker(obj, 3);
        }
        mAMapFragment.fitBestBounds(mMyPatrolObjs);
        mGoogleFragment.fitBestBounds(mMyPatrolObjs);
    }

    /**
     * 显示即将巡检的点
     */
    public void setMapToBeMarker() {
        if (null == mPatrolToBeObjs) {
            return;
        }
        for (PatrolObj obj : mPatrolToBeObjs) {
            mAMapFragment.addMarker(obj, 2);
            mGoogleFragment.addMarker(obj, 2);
        }
        mAMapFragment.fitBestBounds(mPatrolToBeObjs);
        mGoogleFragment.fitBestBounds(mPatrolToBeObjs);
    }

    /**
     * Set once the no-site view is placed, so repeated map loads and replies do not place it again
     * until some path resets it.
     */
    public boolean isWindowShow = false;

    /**
     * 在地图上没有巡检站点是弹出提示框
     */
    private void setNoSiteMarker() {
        try {
            if (null != mTaskId || isSelect || isWindowShow ) {
                return;
            }
            isWindowShow = true;
            View infoWindow = View.inflate(mContext, R.layout.patrol_amap_infowindow_no, null);
            mAMapFragment.setNoSiteMarkerView(infoWindow);
            mGoogleFragment.setNoSiteMarkerView(infoWindow);

        } catch (Exception e) {
            Log.e(TAG, "getcameraposition failed", e);
        }
    }

    /**
     * 处理最新站点列表
     *
     * @param plantList
     */
    private void handleMaintainStationList(PlantList plantList) {
        // A failed plant request shows the failure text and refresh button and stops the chain; a
        // null station list stops it without changing the text.
        if (plantList.getmRetCode() != ServerRet.OK) {
            stationLoading.setText(getString(R.string.load_failed));
            refresh.setVisibility(View.VISIBLE);
            return;
        }

        PlantList.MaintainStationBean[] plants = plantList.getStationList();
        if (plants == null) {
            return;
        }
        mMaintainPlants = plants;
        // The patrol object request below raises the dialog count; the 510 case lowers the count
        // for the plant request after this returns.
        mCustomProgressDialogManager.show();
        requestPatrolObj();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // Pending patrol and plant requests are cancelled, so no reply arrives after the activity
        // leaves the screen.
        PatrolMgrImpl.getInstance().cancelAllTask();
        PlantInfoProviderImpl.getInstance().cancelAllTask();
        mCustomProgressDialogManager.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        LocalData.getInstance().setStationId(LocalData.getInstance().getKeyPatrolOldStationId());
        super.onDestroy();
    }

    /**
     * 判断获取到的经纬度对象是否为空
     *
     * @param lat
     * @param lon
     * @return
     */
    public boolean judgeLatlngIsNull(double lat, double lon) {
        boolean flag = false;
        if (Utils.isDoubleMinValue(lat) || (Utils.isDoubleMinValue(lon))) {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断站点列表中是否存在经纬度不为空的站点
     *
     * @param patrolObjsList
     * @return 有一个站点的经纬度不为空则返回true，否则返回false
     */
    public boolean judgeLatlngIsNullFromList(List<PatrolObj> patrolObjsList) {
        for (PatrolObj obj : patrolObjsList) {
            boolean ishaveNull = judgeLatlngIsNull(obj.getLatitude(), obj.getLongitude());
            if (!ishaveNull) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMapLoaded() {
        if (null != mTaskId) {
            return;
        }
        setNoSiteMarker();
    }

    private Button refresh;
    private TextView stationLoading;

    /**
     * Fills the AMap info window of a task station, whose marker object is a MarkerInfo. Start and
     * report both call startStation. Status 1 or 2 shows start and delete, status 3 shows only the
     * report button, and any other status leaves the inflated visibility unchanged.
     */
    public void initMyInfoWin(final Marker marker, View viewWin) {
        StartCustomTextView stationName = (StartCustomTextView) viewWin.findViewById(R.id.tv_obj_name);
        stationName.setMText(((MarkerInfo) marker.getObject()).getPatrolObj().getAnnexObjName());
        stationName.setTextColor(getResources().getColor(R.color.common_white));
        final PatrolObj patrolObj = ((MarkerInfo) marker.getObject()).getPatrolObj();
        TextView btnStart = (TextView) viewWin.findViewById(R.id.tv_start);
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startStation(patrolObj);
            }
        });
        TextView delStation = (TextView) viewWin.findViewById(R.id.tv_del);
        delStation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delStation(patrolObj);
            }
        });

        TextView tvAlarm = (TextView) viewWin.findViewById(R.id.tv_infow_alarm);
        tvAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startAlarm(patrolObj);
            }
        });
        TextView tvMsg = (TextView) viewWin.findViewById(R.id.tv_infow_monitor);
        tvMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startStationMsg(patrolObj);
            }
        });
        TextView btnCheckReport = (TextView) viewWin.findViewById(R.id.tv_check_report);
        btnCheckReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startStation(patrolObj);
            }
        });

        switch (patrolObj.getAnnexStatus()) {
            case 1:
            case 2:
                btnStart.setVisibility(View.VISIBLE);
                btnCheckReport.setVisibility(View.GONE);
                delStation.setVisibility(View.VISIBLE);
                break;
            case 3:
                btnStart.setVisibility(View.GONE);
                btnCheckReport.setVisibility(View.VISIBLE);
                delStation.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 构造我的巡检站的infowindow
    public void initMyInfoWin(final com.google.android.gms.maps.model.Marker marker, View viewWin) {
        StartCustomTextView stationName = (StartCustomTextView) viewWin.findViewById(R.id.tv_obj_name);
        // The marker is matched by its id.
        MarkerInfo mTempMarkerInfo = mGoogleFragment.mMarkerInfoById.get(marker.getId());
        stationName.setMText(mTempMarkerInfo.getPatrolObj().getAnnexObjName());
        stationName.setTextColor(getResources().getColor(R.color.common_white));
        final PatrolObj patrolObj = mTempMarkerInfo.getPatrolObj();
        TextView btnStart = (TextView) viewWin.findViewById(R.id.tv_start);
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startStation(patrolObj);
            }
        });
        TextView delStation = (TextView) viewWin.findViewById(R.id.tv_del);
        delStation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delStation(patrolObj);
            }
        });

        TextView tvAlarm = (TextView) viewWin.findViewById(R.id.tv_infow_alarm);
        tvAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startAlarm(patrolObj);
            }
        });
        TextView tvMsg = (TextView) viewWin.findViewById(R.id.tv_infow_monitor);
        tvMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startStationMsg(patrolObj);
            }
        });
        TextView btnCheckReport = (TextView) viewWin.findViewById(R.id.tv_check_report);
        btnCheckReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startStation(patrolObj);
            }
        });

        switch (patrolObj.getAnnexStatus()) {
            case 1:
            case 2:
                btnStart.setVisibility(View.VISIBLE);
                btnCheckReport.setVisibility(View.GONE);
                delStation.setVisibility(View.VISIBLE);
                break;
            case 3:
                btnStart.setVisibility(View.GONE);
                btnCheckReport.setVisibility(View.VISIBLE);
                delStation.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Stations in the all view offer only alarm and station info; the marker object is read again
     * at click time rather than captured.
     */
    public void initAllInfoWin(final Marker marker, View viewWin) {
        StartCustomTextView stationName = (StartCustomTextView) viewWin.findViewById(R.id.tv_obj_name);
        stationName.setMText(((MarkerInfo) marker.getObject()).getPatrolObj().getAnnexObjName());
        stationName.setTextColor(getResources().getColor(R.color.common_white));

        TextView tvAlarm = (TextView) viewWin.findViewById(R.id.tv_alarm);

        tvAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startAlarm(((MarkerInfo) marker.getObject()).getPatrolObj());
            }
        });

        TextView btnStationMsgView = (TextView) viewWin.findViewById(R.id.tv_station_msg);
        btnStationMsgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startStationMsg(((MarkerInfo) marker.getObject()).getPatrolObj());
            }
        });

    }

    /**
     * Last MarkerInfo found for a Google all-view marker; the click listeners read it when
     * clicked, so they act on whichever station was stored most recently.
     */
    private MarkerInfo mTempMarkerInfo;

    public void initAllInfoWin(final com.google.android.gms.maps.model.Marker marker, View viewWin) {
        StartCustomTextView stationName = (StartCustomTextView) viewWin.findViewById(R.id.tv_obj_name);
        MarkerInfo markerInfo = mGoogleFragment.mMarkerInfoById.get(marker.getId());
        if (markerInfo != null) {
            mTempMarkerInfo = markerInfo;
        }
        stationName.setMText(mTempMarkerInfo.getPatrolObj().getAnnexObjName());
        stationName.setTextColor(getResources().getColor(R.color.common_white));

        TextView tvAlarm = (TextView) viewWin.findViewById(R.id.tv_alarm);

        tvAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startAlarm(mTempMarkerInfo.getPatrolObj());
            }
        });

        TextView btnStationMsgView = (TextView) viewWin.findViewById(R.id.tv_station_msg);
        btnStationMsgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startStationMsg(mTempMarkerInfo.getPatrolObj());
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries from the step that last failed: the patrol object list after confirmSelect
            // ran, otherwise the whole chain from the plant list.
            case R.id.bt_click_refresh:
                refresh.setVisibility(View.GONE);
                stationLoading.setText(getString(R.string.stations_loading));
                if (isCreateTask) {
                    requestPatrolObj();
                } else {
                    requestMaintainStationList();
                }
                break;
            case R.id.btn_com_task:
                // 在网络获取完成之前完成任务，部分变量为空，导常
                if (stationLoading.getVisibility() != View.VISIBLE) {
                    createCompleteDialog(mContext.getResources().getString(R.string.complete_yes));
                }
                break;
            case com.huadian.wind.R.id.iv_back:
                // Restores the station id saved in onCreate before leaving.
                LocalData.getInstance().setStationId(LocalData.getInstance().getKeyPatrolOldStationId());
                finish();
                break;
            case R.id.btn_confirm:
                confirmSelect();
                break;
            case R.id.iv_tip_close:
                closeTip();
                break;
            case R.id.iv_change_map:
                // 关闭定位
                if (null != mLocationClient) {
                    mLocationClient.stopLocation();//停止定位
                    mLocationClient.onDestroy();//销毁定位客户端。
                    mLocationClient = null;
                }
                // 如果当前处于选择巡检站界面，需要切换地图时删除已选择巡检站清单
                if (isSelect) {
                    mCheckedObj.clear();
                    updateStationNumsShow();
                    llConfirm.setVisibility(View.GONE);
                    llRvContain.setVisibility(View.GONE);
                    isSelect = false;
                    clearMapExcludeLocation();
                    setNoSiteMarker();
                }
                isAMapShow = !isAMapShow;
                setDefaultFragment();
                // Shows which map is now active; switchTip hides the tip after 3 seconds.
                switchTip(isAMapShow);
                break;

            case R.id.tv_all_station:
                // A second click on the active tab does nothing.
                if (isAllView) {
                    break;
                }
                isAllView = true;
                mAllStation.setTextColor(Color.parseColor("#ffffff"));
                mAllStation.setBackgroundColor(Color.parseColor("#00aaff"));
                mMyStation.setTextColor(Color.parseColor("#333333"));
                mMyStation.setBackgroundColor(Color.parseColor("#ffffff"));
                mLayoutObj.setVisibility(View.GONE);
                llConfirm.setVisibility(View.GONE);
                llRvContain.setVisibility(View.GONE);
                clearMapExcludeLocation();
                setMapAllMarker();
                // The no-site view is placed for the all view and the flag is then cleared, so the
                // next my-stations switch can place it again.
                setNoSiteMarker();
                isWindowShow = false;
                isSelect = false;
                break;

            case R.id.tv_my_station:
                if (!isAllView) {
                    break;
                }
                isAllView = false;
                mMyStation.setTextColor(Color.parseColor("#ffffff"));
                mMyStation.setBackgroundColor(Color.parseColor("#00aaff"));
                mAllStation.setTextColor(Color.parseColor("#333333"));
                mAllStation.setBackgroundColor(Color.parseColor("#ffffff"));
                clearMapExcludeLocation();
                // The task list shows only while a task is open.
                if (null == mTaskId) {
                    mLayoutObj.setVisibility(View.GONE);
                } else {
                    mLayoutObj.setVisibility(View.VISIBLE);
                }
                clearMapExcludeLocation();
                setNoSiteMarker();
                setMapPatrolMarker();
                isSelect = false;
                break;
            default:
                break;
        }
    }

    /**
     * 清除原地图的数据
     */
    void clearMapExcludeLocation() {
        // AMap.clear removes every marker, including the position marker, so that marker is added
        // back from its stored options. The Google id map is cleared with the map, because the
        // Google info windows look markers up in mMarkerInfoById by marker id.
        if (null != mAMapFragment.mAMap) {
            mAMapFragment.mAMap.clear();
            //重新添加我的位置
            if (null != mAMapFragment.mLocationMarker) {
                mAMapFragment.mLocationMarker = mAMapFragment.mAMap.addMarker(mAMapFragment.mLocationMarkerOptions);
            }
        }
        if (null != mGoogleFragment.mGoogleMap ) {
            mGoogleFragment.mGoogleMap.clear();
            mGoogleFragment.mMarkerInfoById.clear();
        }


    }

    /**
     * 选择电站前清除已存在的电站信息
     */
    public boolean selectStation() {
        if (null != mTaskId) {
            Toast.makeText(mContext, R.string.existing_task, Toast.LENGTH_SHORT).show();
            return false;
        }
        clearMapExcludeLocation();
        getPatrolObj();
        setMapToBeMarker();
        mCheckedObj.clear();
        mConfirm.setBackgroundColor(Color.parseColor("#D6D6D6"));
        updateStationNumsShow();
        llConfirm.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Like selectStation but keeps the current picks, so returning to the selection view shows
     * them again.
     */
    public void showStation() {
        if (null != mTaskId) {
            Toast.makeText(mContext, R.string.existing_task, Toast.LENGTH_SHORT).show();
            return;
        }
        clearMapExcludeLocation();
        getPatrolObj();
        setMapToBeMarker();
        updateStationNumsShow();
        llConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * 完成任务(工单)
     */
    private void completeTask() {
        isWindowShow = false;
        isSelect = false;
        if (mTaskId != null && mMyPatrolObjs.size() == 0) {//能完成任务意味着有任务，or无权限操作，那么在处理完异常单站后，可以进行处理
            mCustomProgressDialogManager.show();
            mCustomProgressDialogManager.plus();
            // The reply arrives as code 805 and handleUpdateTask clears the local task data.
            boolean isResult = mPatrolMgr.updateTaskStatus(mHandler, mUrl, mTaskId, 2);
            if (!isResult) {
                mCustomProgressDialogManager.decrease();
                Toast.makeText(mContext, R.string.task_submit_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (noRightPatrolObjs.isEmpty()) {
                finalCompleteTask();
            } else {
                finaldelPatrolObj(noRightPatrolObjs.get(0), true);
            }

        }
    }

    /**
     * 真正完成任务的方法
     */
    private void finalCompleteTask() {
        int count = 0;
        for (PatrolObj obj : mMyPatrolObjs) {
            if (obj.getAnnexStatus() == 3) {
                count++;
            }
        }
        if (count == mMyPatrolObjs.size()) {
            mCustomProgressDialogManager.show();
            mCustomProgressDialogManager.plus();
            boolean isResult = mPatrolMgr.updateTaskStatus(mHandler, mUrl, mTaskId, 2);
            if (!isResult) {
                mCustomProgressDialogManager.decrease();
                Toast.makeText(mContext, R.string.task_submit_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.no_patrol_completed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 确认创建巡检任务
     */
    private void confirmSelect() {
        isCreateTask = true;
        if (mCheckedObj.size() == 0) {
            Toast.makeText(mContext, R.string.please_select_stations, Toast.LENGTH_SHORT).show();
        } else {

            for (Map.Entry<String, PatrolObj> item : mCheckedObj.entrySet()) {
                mMyPatrolObjs.add(item.getValue());
            }
            mCheckedObj.clear();

            mPatrolMgr.postPatrolTask(mHandler, mUrl, LocalData.getInstance().getLoginUserName(), mMyPatrolObjs);

        }
    }

    /**
     * 获取可选择巡检的电站
     */
    public void getPatrolObj() {
        mPatrolToBeObjs.clear();
        if (null != mAllPatrolObjs) {
            for (PatrolObj obj : mAllPatrolObjs) {
                switch (obj.getAnnexStatus()) {
                    case 1:
                    case 3:
                        mPatrolToBeObjs.add(obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 is success; the fix is stored for list distances and passed to the
        // selection adapter. The task list is not redrawn here, so its distances change on the
        // next redraw.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getAccuracy();//获取精度信息
                mLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                palntDelAdapter.setLatLng(mLatLng);
                Log.i(TAG, "定位:" + mLatLng);


            } else {
                //定位失败
                android.util.Log.e(TAG, "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    public List<PatrolObj> getmAllPatrolObjs() {
        return mAllPatrolObjs;
    }

    public List<PatrolObj> getmMyPatrolObjs() {
        return mMyPatrolObjs;
    }

    /**
     * 开始巡检单站，查询本地数据库中的站点信息
     */
    private void startStation(PatrolObj patrolObj) {
        if (patrolObj.getAnnexStatus() == 1) {
            patrolObj.setAnnexStatus(2);
            patrolObj.setInTime(System.currentTimeMillis());
        }
        Message msg = mHandler.obtainMessage();
        msg.obj = patrolObj;
        boolean result = mPatrolDatabase.queryObj(mContext, mHandler, mTaskId, patrolObj.getAnnexObjId(), loginIp, msg);
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        if (!result) {
            mCustomProgressDialogManager.decrease();
            Toast.makeText(mContext, R.string.task_submit_failed, Toast.LENGTH_SHORT).show();
        }
        mPatrolDatabase.updateObjInfo(mContext, mTaskId, patrolObj, loginIp);
    }

    /**
     * 删除巡检点
     */
    private void delStation(final PatrolObj patrolObj) {
        com.blankj.utilcode.util.PermissionUtils.permission("android.permission-group.STORAGE")
                .callback(new com.blankj.utilcode.util.PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                            createDelDialog(patrolObj);
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtils.showMissingPermissionDialog(PatrolObjViewActivity.this);
                    }
                }).request();

    }

    /**
     * 查看告警
     */
    public void startAlarm(PatrolObj patrolObj) {
        String address = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        if (null == address) {
            Toast.makeText(mContext, R.string.no_alarm_authority, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, PatrolAlarmListActivity.class);
        intent.putExtra("patrolStationId", patrolObj.getsId());
        this.startActivity(intent);
    }

    /**
     * 查看电站信息
     */
    public void startStationMsg(PatrolObj patrolObj) {
        LocalData.getInstance().setStationId(patrolObj.getsId());
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        if (status == UpdateState.DOWNLOAD) {
            Toast.makeText(mContext, getResources().getString(R.string.data_is_updating), Toast.LENGTH_SHORT).show();
        } else {
            // 先查询本地版本号，返回响应后再判断是否需要更新
            LocalData.getInstance().setStationId(patrolObj.getsId());
            boolean isLocal = AssetDatabase.getInstance().hasStation(patrolObj.getsId());
            // 有本地数据，才能执行此步判断，否则会出现问题
            if (!isLocal) {
                Toast.makeText(mContext, getResources().getString(R.string.data_is_updating), Toast.LENGTH_SHORT).show();
                new AssetDataDownloader().startDownload(mDownLoadProgress);
                status = UpdateState.DOWNLOAD;
            } else {
                String iAddress = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);
                HashMap<String, String> postMessage = new HashMap<String, String>();
                postMessage.put("stationId", LocalData.getInstance().getStationId());
                boolean result = AssetMgrImpl.getInstance().requestUpdateTime(mHandler, iAddress, postMessage);
                if (!result) {
                    mCustomProgressDialogManager.dismiss();
                }
            }
        }


    }

    /**
     * 下载完成后的监听
     */
    private IDownLoadListener mDownLoadProgress = new IDownLoadListener() {
        @Override
        public void onProgressUpdate(int iProgress) {

        }

        @Override
        public void onDownloadFinished(AssetStationInfo result, ServerRet serverRet) {
            Log.i(TAG, "Asset download finished");
            AssetDatabase.getInstance().addStationInfo(result);
            if (serverRet == ServerRet.OK && null != result) {
                AssetDatabase.getInstance().saveStationToDB(mContext, result, mHandler);
            } else {
                Toast.makeText(mContext, R.string.update_fail, Toast.LENGTH_SHORT).show();
                status = UpdateState.DONE;
                Log.i(TAG, "result=" + serverRet.getMessage());
                if (mCustomProgressDialogManager.isShowing()) {
                    mCustomProgressDialogManager.dismiss();
                }
            }
        }

    };


    /**
     * dispatchMessage is overridden, so every reply is handled here directly by its what code, and
     * each case checks the payload type before casting.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Reply to requestPatrolObj.
                case 801:
                    if (msg.obj instanceof PatrolObjList) {
                        handleObjList((PatrolObjList) msg.obj);
                    }
                    break;
                // Reply to postPatrolTask from confirmSelect.
                case 802:
                    if (msg.obj instanceof PatrolTaskRetMsg) {
                        handleCreateTask(msg);
                    }
                    break;
                // Reply to the task status update sent when completing a task.
                case 805:
                    if (msg.obj instanceof PatrolUpdateRetMsg) {
                        handleUpdateTask(msg);
                    }
                    break;
                // Local-database answer for older servers: a found task records its id and loads
                // its stations, which return as code 807.
                case 806:
                    if (msg.obj instanceof PatrolTask) {
                        PatrolTask patrolTask = (PatrolTask) msg.obj;
                        mTaskId = patrolTask.getTaskId();
                        Log.i(TAG, "taskId ：" + mTaskId);
                        mPatrolDatabase.loadObjInfos(mContext, mTaskId, mHandler, loginIp);

                    } else {
                        if (!isAllView) {
                            mLayoutObj.setVisibility(View.GONE);
                            setNoSiteMarker();
                        } else {
                            mLayoutObj.setVisibility(View.VISIBLE);

                        }
                    }
                    break;
                // Stations of a locally stored task; they are drawn only in the my-stations view,
                // but kept whichever view is active.
                case 807:
                    if (msg.obj instanceof List) {
                        mMyPatrolObjs.clear();
                        mMyPatrolObjs.addAll((List<PatrolObj>) msg.obj);
                        if (!isAllView) {
                            patrolAdapter.notifyDataSetChanged();
                            clearMapExcludeLocation();
                            setMapPatrolMarker();
                            mLayoutObj.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Server answer for the open task; the dialog count is lowered first because every
                // outcome below ends this request.
                case 810:
                    mCustomProgressDialogManager.decrease();
                    if (msg.obj instanceof PatrolUnfinishedTask) {
                        PatrolUnfinishedTask unfinishedTask = (PatrolUnfinishedTask) msg.obj;
                        if (unfinishedTask.getRetCode().equals(ServerRet.OK)) {
                            PatrolTask task = unfinishedTask.getPatrolTask();
                            if (task != null) {
                                // Copies names and coordinates from the filtered list into the
                                // task stations; a station still without a name afterwards, for
                                // example one missing from mAllPatrolObjs that arrived unnamed, is
                                // set aside as unusable.
                                matchAnnexObjName(mAllPatrolObjs, unfinishedTask.getmPatrolObjs());
                                mMyPatrolObjs.clear();
                                mMyPatrolObjs.addAll(Arrays.asList(unfinishedTask.getmPatrolObjs()));
                                noRightPatrolObjs.clear();
                                for (PatrolObj obj : unfinishedTask.getmPatrolObjs()) {
                                    if (obj.getAnnexObjName() == null) {
                                        noRightPatrolObjs.add(obj);
                                    }
                                    if (obj.getAnnexStatus() == 0) {
                                        abortPatrolObjs.add(obj);
                                    }
                                }
                                // Unusable and status 0 stations are removed, so the list and the
                                // map show only stations the user can work on.
                                mMyPatrolObjs.removeAll(noRightPatrolObjs);
                                mMyPatrolObjs.removeAll(abortPatrolObjs);
                                if (!isAllView) {
                                    stationLoading.setVisibility(View.GONE);
                                    refresh.setVisibility(View.GONE);
                                    mObjListView.setVisibility(View.VISIBLE);
                                    // The tabs are hidden while a task is open; handleCreateTask
                                    // and handleUpdateTask show them again.
                                    tabLayout.setVisibility(View.GONE);
                                    patrolAdapter.notifyDataSetChanged();
                                    toastNoRightPatrolObj();
                                    clearMapExcludeLocation();
                                    setMapPatrolMarker();
                                    mLayoutObj.setVisibility(View.VISIBLE);
                                }
                                // The task id is set after the view update, while the null-task
                                // branch leaves it unchanged.
                                mTaskId = task.getTaskId();
                            } else {
                                if (!isAllView) {
                                    mLayoutObj.setVisibility(View.GONE);
                                    if (isMapLoad) {
                                        setNoSiteMarker();
                                    }
                                }
                            }
                            Log.i(TAG, "taskId ：" + mTaskId);
                        } else {
                            stationLoading.setText(getString(R.string.load_failed));
                            refresh.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Reply to requestMaintainStationList; the count is lowered after handling, by
                // which time requestPatrolObj may have raised it again.
                case 510:
                    if (msg.obj instanceof PlantList) {
                        PlantList plantList = (PlantList) msg.obj;
                        handleMaintainStationList(plantList);
                    }
                    mCustomProgressDialogManager.decrease();
                    break;
                // Reply to requestUpdateTime: differing update times start a fresh download, while
                // equal times or a failed query open the monitor page with the data already held.
                case 57:

                    if (msg.obj instanceof AssetUpdatetimeInfo) {
                        AssetUpdatetimeInfo retMsg = (AssetUpdatetimeInfo) msg.obj;
                        if (null != retMsg && retMsg.getRetCode().equals(ServerRet.OK)) {
                            long time = retMsg.getUpdateTime();
                            long localTime = AssetDatabase.getLastBlueprintUpdatetime(LocalData.getInstance().getStationId());
                            Log.i(TAG, "mmm query mUpdatetime :" + time);
                            Log.i(TAG, "mmm database Updatetime :" + localTime);
                            if (localTime != time) {
                                AssetDataDownloader loader = new AssetDataDownloader();
                                loader.startDownload(mDownLoadProgress);
                                status = UpdateState.DOWNLOAD;
                            } else {
                                jumpNextPage();
                            }
                        } else {
                            jumpNextPage();
                        }
                    }
                    break;
                // Reply to the database query from startStation: the stored copy carries its saved
                // status and remark. When the opened object is at status 2 and the stored one at
                // 4, the opened object takes status 4 and the remark before the detail screen
                // opens.
                case 812:
                    mCustomProgressDialogManager.decrease();
                    if (msg.obj instanceof PatrolObj) {
                        final PatrolObj obj = (PatrolObj) msg.obj;
                        int temStatus = obj.getAnnexStatus();
                        final String remark = obj.getRemark();
                        Message message = obj.getUserDefinedMessage();
                        final PatrolObj patrolObj = (PatrolObj) message.obj;
                        if (patrolObj.getAnnexStatus() == 2 && temStatus == 4) {
                            patrolObj.setAnnexStatus(temStatus);
                            patrolObj.setRemark(remark);
                        }
                        Intent intent = new Intent(PatrolObjViewActivity.this, PatrolStationGis.class);
                        intent.putExtra("taskId", mTaskId);
                        intent.putExtra("patrolObj", patrolObj);
                        PatrolObjViewActivity.this.startActivity(intent);
                        isAllView = false;
                    }
                    break;
                // Reply to finaldelPatrolObj.
                case 804:
                    if (msg.obj instanceof PatrolCompleteRetMsg) {
                        handleComplete(msg);
                    }
                    break;
                // Asset data saved after a download; the update state ends and the monitor page
                // opens.
                case 55:
                    // 资产数据保存完成
                    Toast.makeText(mContext, R.string.update_success, Toast.LENGTH_SHORT).show();
                    status = UpdateState.DONE;
                    jumpNextPage();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Task stations the user cannot act on, refilled on each open-task answer and drained one by
     * one by handleComplete during completion.
     */
    private List<PatrolObj> noRightPatrolObjs = new ArrayList<>();
    /**
     * Task stations with status 0 taken from an open-task answer; they are removed from
     * mMyPatrolObjs before display.
     */
    private List<PatrolObj> abortPatrolObjs = new ArrayList<>();

    /**
     * 处理创建任务的回传信息
     *
     * @param msg
     */
    private void handleCreateTask(Message msg) {
        PatrolTaskRetMsg taskRetMsg = (PatrolTaskRetMsg) msg.obj;
        ServerRet retCode = taskRetMsg.getRetCode();
        if (ServerRet.OK == retCode) {
            llConfirm.setVisibility(View.GONE);
            llRvContain.setVisibility(View.GONE);
            mObjListView.setVisibility(View.GONE);
            if (showTab) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            mLayoutObj.setVisibility(View.VISIBLE);
            stationLoading.setVisibility(View.VISIBLE);
            mTaskId = taskRetMsg.getTaskId();
            Log.i(TAG, "PatrolTaskRetMsg taskId == " + mTaskId);
            Toast.makeText(mContext, getResources().getString(R.string.create_task_success), Toast.LENGTH_SHORT).show();
            PatrolTask task = new PatrolTask(mTaskId, 1, LocalData.getInstance().getLoginUserName(), System.currentTimeMillis());
            mPatrolDatabase.saveTaskInfo(mContext, task, LocalData.getInstance().getServerAddress());
            for (PatrolObj obj : mMyPatrolObjs) {
                obj.setAnnexStatus(2);
            }
            mPatrolDatabase.saveObjInfo(mContext, mMyPatrolObjs, mTaskId, loginIp);

            clearMapExcludeLocation();
            setMapPatrolMarker();
            isSelect = false;
            // Selecting a tab that is already selected calls onTabReselected, which does nothing,
            // so the listener runs only when the second tab was active.
            tabLayout.getTabAt(0).select();
        } else {
            Log.i(TAG, "PatrolTaskRetMsg failed");
            Toast.makeText(mContext, getResources().getString(R.string.create_task_failed), Toast.LENGTH_SHORT).show();
            mMyPatrolObjs.clear();
        }

        // 界面操作完后后台请求最新数据
        requestPatrolObj();
    }

    /**
     * 处理清单列表回传信息
     *
     * @param patrolObjList
     */
    private void handleObjList(PatrolObjList patrolObjList) {
        mCustomProgressDialogManager.decrease();
        ServerRet retCode = patrolObjList.getRetCode();
        if (ServerRet.OK == retCode) {
            handleObjList(patrolObjList.getPatrolObjs());
        } else {
            stationLoading.setText(getString(R.string.load_failed));
            refresh.setVisibility(View.VISIBLE);
            Log.i(TAG, "PatrolObjList failed");
        }
        if (isHighVersion) {
            requestPatrolTask();
        } else {
            mPatrolDatabase.loadTaskInfoByName(mContext, LocalData.getInstance().getLoginUserName(), mHandler, loginIp);
        }
    }

    /**
     * Arrays.asList gives a fixed-size list; getShowPatrolObj then swaps it for a new ArrayList,
     * so later adds to mAllPatrolObjs succeed. The map is redrawn only for the view that is
     * showing.
     */
    private void handleObjList(PatrolObj[] patrolObjs) {
        Log.i(TAG, "PatrolObjList success");
        //过滤，保留在站点清单内的站点
        mAllPatrolObjs = Arrays.asList(patrolObjs);
        mAllPatrolObjs = getShowPatrolObj(mAllPatrolObjs);
        if (null != patrolPlantListFragment) {
            patrolPlantListFragment.updatemAllPatrolObjs();
        }
        if (isAllView) {//全部清单刷新successful清单内容,其它清单不做覆盖
            //设置全部站点
            clearMapExcludeLocation();
            setMapAllMarker();
        }

        // During selection the selectable stations are rebuilt from the new list, so earlier picks
        // are dropped.
        if (isSelect) {
            //设置可巡检站点
            clearMapExcludeLocation();
            getPatrolObj();
            setMapToBeMarker();
            mCheckedObj.clear();
            updateStationNumsShow();
            llConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理巡检完成的回传信息
     *
     * @param msg
     */
    private void handleUpdateTask(Message msg) {

        PatrolUpdateRetMsg updateRetMsg = (PatrolUpdateRetMsg) msg.obj;
        ServerRet retCode = updateRetMsg.getRetCode();
        if (ServerRet.OK == retCode) {
            for (PatrolObj obj : mMyPatrolObjs) {
                mPatrolDatabase.delItemInfo(mContext, obj.getsId(), loginIp);
                if (obj.getPicsPath() != null) {
                    new DelFileAsyncTask().execute(new PatrolObj[]{obj});
                }
            }
            mPatrolDatabase.delObjInfo(mContext, mTaskId, loginIp);
            mPatrolDatabase.delTaskInfo(mContext, mTaskId, loginIp);
            Log.i(TAG, "PatrolUpdateRetMsg success :" + mTaskId);

            clearMapExcludeLocation();
            mMyPatrolObjs.clear();
            patrolAdapter.notifyDataSetChanged();
            setMapPatrolMarker();
            mLayoutObj.setVisibility(View.GONE);
            if (showTab) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            llConfirm.setVisibility(View.VISIBLE);
            // Clearing the task id before setNoSiteMarker lets that call place the no-site view.
            mTaskId = null;
            isSelect = false;
            isWindowShow = false;
            setNoSiteMarker();
            Toast.makeText(mContext, R.string.task_submit_success, Toast.LENGTH_SHORT).show();
            new DelZipAsyncTask().execute(Utils.getAttachZipPath());
            // 重新请求新的任务。
            requestPatrolObj();
        } else {
            Log.i(TAG, "PatrolUpdateRetMsg failed");
            Toast.makeText(mContext, R.string.task_submit_failed, Toast.LENGTH_SHORT).show();
        }
        mCustomProgressDialogManager.decrease();
        updateStationNumsShow();
    }

    /**
     * 处理删除某个巡检站点的信息回传
     *
     * @param msg
     */
    private void handleComplete(Message msg) {
        PatrolCompleteRetMsg patrolRetMsg = (PatrolCompleteRetMsg) msg.obj;
        ServerRet result = patrolRetMsg.getRetCode();
        if (ServerRet.OK == result) {
            PatrolObj patrolObj = (PatrolObj) patrolRetMsg.getUserDefinedMessage().obj;
            Log.i(TAG, "PatrolCompleteRetMsg success");
            if (mMyPatrolObjs != null) {
                for (PatrolObj obj : mMyPatrolObjs) {
                    // The loop breaks right after removing, so the list is not iterated further
                    // after the change.
                    if (obj.getsId().equals(patrolObj.getsId()) && mMyPatrolObjs.remove(obj)) {
                        Toast.makeText(mContext, getResources().getString(R.string.del_success), Toast.LENGTH_SHORT).show();

                        break;
                    }
                }
            }
            // 把缓存的数据清除
            mPatrolDatabase.delObjInfo(mContext, mTaskId, patrolObj.getAnnexObjId(), loginIp);
            mPatrolDatabase.delItemInfo(mContext, patrolObj.getsId(), loginIp);
            if (patrolObj.getPicsPath() != null) {
                new DelFileAsyncTask().execute(new PatrolObj[]{patrolObj});
            }
            clearMapExcludeLocation();
            setMapPatrolMarker();
            patrolAdapter.notifyDataSetChanged();
            // Deleting the last station asks whether to complete the task, with a different
            // message from the complete button.
            if (mMyPatrolObjs.size() == 0) {
                createCompleteDialog(getResources().getString(R.string.deleted_all_complete_yes));
            }
            if (patrolRetMsg.getUserDefinedMessage().what == NO_RIGHT_PATROL_OBJ) {
                noRightPatrolObjs.remove(patrolObj);
                if (!noRightPatrolObjs.isEmpty()) {
                    finaldelPatrolObj(noRightPatrolObjs.get(0), true);
                } else {
                    finalCompleteTask();
                }
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.del_failed), Toast.LENGTH_SHORT).show();
            Log.i(TAG, "PatrolCompleteRetMsg failed");
        }

        mCustomProgressDialogManager.decrease();
    }

    /* 删除附件压缩包 */
    private class DelZipAsyncTask extends AsyncTask<String, Object, Boolean> {
        @Override
        protected Boolean doInBackground(String... iParams) {
            String localDir = iParams[0];
            File dir = new File(localDir);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; ++i) {
                    if (files[i].isFile()) {
                        String file = files[i].getAbsolutePath();
                        if (file.endsWith("patrol.zip")) {
                            File delFile = new File(file);
                            if (!delFile.delete()) {
                                break;
                            }
                        }
                    }
                }
                return true;
            }
            /* 文件或者目录不存在，无需删除 */
            return false;
        }
    }

    /**
     * 删除文件
     */
    private class DelFileAsyncTask extends AsyncTask<PatrolObj, Object, Boolean> {
        @Override
        protected Boolean doInBackground(PatrolObj... params) {
            String path = new File(params[0].getPicsPath()).getParent();
            if (!Utils.deleteDirectory(path)) {//删除目录
                Log.i(TAG, "complete delete failed");
            }
            return true;
        }
    }

    /*
        删除电站的确认对话框
    */
    private void createDelDialog(final PatrolObj patrolObj) {
        String dialogContent = (mContext.getResources().getString(R.string.del_yes));
        String btnConfirmString = mContext.getResources().getString(R.string.determine);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                delPatrolObj(patrolObj);
            }
        };
        String btnCancelString = mContext.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        AlertDialog dialogDel = new AlertDialog.Builder(mContext)
                .setMessage(dialogContent).setPositiveButton(btnConfirmString, listener)
                .setNegativeButton(btnCancelString, cancel).create();
        dialogDel.setCanceledOnTouchOutside(false);
        dialogDel.show();
    }

    private void delPatrolObj(PatrolObj patrolObj) {
        finaldelPatrolObj(patrolObj, false);
    }

    /**
     * Deletes a station by reporting it with result 2 and no remark, steps, items or attachment.
     * The message travels with the request and comes back as the reply's user-defined message,
     * which is how handleComplete knows the station and whether it belongs to the unusable chain.
     */
    private void finaldelPatrolObj(PatrolObj patrolObj, boolean isNoRightPatrolObj) {
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        PatrolReport patrolReport = new PatrolReport();
        Map<String, String> baseInfo = new HashMap<>();
        baseInfo.put("sId", patrolObj.getsId());
        baseInfo.put("taskId", mTaskId);
        baseInfo.put("annexObjId", patrolObj.getAnnexObjId());
        baseInfo.put("annexRemark", "");
        baseInfo.put("annexResult", String.valueOf(2));
        patrolReport.setBaseInfo(baseInfo);
        patrolReport.setSteps(new ArrayList<>());
        patrolReport.setItems(new ArrayList<>());
        patrolReport.setAttachsFile("");
        Message msg = new Message();
        // Left untagged, the message keeps what 0, which handleComplete does not treat as part of
        // the unusable chain.
        if (isNoRightPatrolObj) {
            msg.what = NO_RIGHT_PATROL_OBJ;
        }
        msg.obj = patrolObj;

        boolean result = mPatrolMgr.postPatrolComplete(mHandler, mUrl, patrolReport, msg);
        if (!result) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "delStation posetPatrolComplete failed");
            Toast.makeText(mContext, getResources().getString(R.string.del_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹出是否完成任务的确认框
     *
     * @param title
     */
    private void createCompleteDialog(String title) {
        String btnConfirmString = mContext.getResources().getString(R.string.determine);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                completeTask();
            }
        };
        String btnCancelString = mContext.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        AlertDialog dialogDel = new AlertDialog.Builder(mContext)
                .setMessage(title).setPositiveButton(btnConfirmString, listener)
                .setNegativeButton(btnCancelString, cancel).create();
        dialogDel.setCanceledOnTouchOutside(false);
        dialogDel.show();
    }

    /**
     * 地图加载后按当前状态重新显示站点
     */
    public void againLoadData() {
        isMapLoad = true;
        if (isAllView) {
            clearMapExcludeLocation();
            setMapAllMarker();
        } else {
            clearMapExcludeLocation();
            setNoSiteMarker();
            setMapPatrolMarker();
        }
    }

    /**
     * 提示加载地图
     *
     * @param isAMapShow
     */
    private void switchTip(boolean isAMapShow) {
        tvTip.setText(getResources().getString(isAMapShow ? R.string.switched_amap : R.string.switched_gmap));
        llytTip.setVisibility(View.VISIBLE);
        if (null == mTimer) {
            mTimer = new Timer();
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                closeTip();
            }
        };
        mTimer.schedule(mTimerTask, 3000);
    }

    /**
     * 关闭弹出的提示框
     */
    private void closeTip() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mColseTipHandler.sendEmptyMessage(0);
    }

    /**
     * what value that tags deletions of unusable stations; it differs from the default 0 of an
     * untagged Message.
     */
    private final int NO_RIGHT_PATROL_OBJ = 256;


    /**
     * 通过电站清单，过滤站点清单
     *
     * @param allPatrolObjs
     * @return
     */
    private List<PatrolObj> getShowPatrolObj(List<PatrolObj> allPatrolObjs) {
        List<PatrolObj> patrolObjs = new ArrayList<PatrolObj>();
        if (null == mMaintainPlants) {
            Log.i(TAG, "user own stationlist on 910 is null");
            return null;
        }
        if (allPatrolObjs == null) {
            return null;
        }
        Log.i(TAG, "user own stationlist on 710:" + allPatrolObjs.toString());
        for (PlantList.MaintainStationBean bean : mMaintainPlants) {
            for (PatrolObj patrolObj : allPatrolObjs) {
                if (patrolObj.getsId().equals(bean.getsId())) {
                    patrolObjs.add(patrolObj);
                }
            }
        }
        return patrolObjs;
    }

    /**
     * Closes the dialog outright rather than lowering the count, then opens the monitor for the
     * station id stored by startStationMsg.
     */
    private void jumpNextPage() {
        mCustomProgressDialogManager.dismiss();
        Intent intent = new Intent(this, MonitorActivity.class);
        intent.putExtra("stationId", LocalData.getInstance().getStationId());
        startActivity(intent);
    }

    /**
     * Fills each unfinished station's name and coordinates from the first entry with the same
     * annex id, editing the array in place; stations with no match keep what they had.
     */
    private void matchAnnexObjName(List<PatrolObj> list, PatrolObj[] unfinishedPatrolObjs) {
        if (list == null || unfinishedPatrolObjs == null) {
            return;
        }

        for (int i = 0; i < unfinishedPatrolObjs.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                if (unfinishedPatrolObjs[i].getAnnexObjId().equals(list.get(j).getAnnexObjId())) {
                    unfinishedPatrolObjs[i].setAnnexObjName(list.get(j).getAnnexObjName());
                    unfinishedPatrolObjs[i].setLatitude(list.get(j).getLatitude());
                    unfinishedPatrolObjs[i].setLongitude(list.get(j).getLongitude());
                    break;
                }
            }
        }
    }

    private boolean isToastedNoRightPatrolObj = false;

    /**
     * Shows the count of unusable stations at most once while this activity lives.
     */
    private void toastNoRightPatrolObj() {
        if (!noRightPatrolObjs.isEmpty() && !isToastedNoRightPatrolObj) {
            Toast.makeText(mContext, "你有" + noRightPatrolObjs.size() + "个异常单站无法操作", Toast.LENGTH_SHORT).show();
            isToastedNoRightPatrolObj = true;
        }
    }

    private class ViewHolder {
        ImageView icon;
        StartCustomTextView name;
        TextView distance;
        Button startStation;
        Button checkReport;
        Button delStation;
        Button alarm;
        Button stationMsg;
    }

    /**
     * Rows come straight from mMyPatrolObjs, so callers must call notifyDataSetChanged after
     * changing that list.
     */
    public class PatrolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMyPatrolObjs.size();
        }

        @Override
        public Object getItem(int position) {
            return mMyPatrolObjs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are recycled through the ViewHolder tag, so every field and listener is set
            // again on each bind.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.listitem_patrolling_obj, null);
                holder = new ViewHolder();
                holder.name = (StartCustomTextView) convertView.findViewById(R.id.tv_obj_name);
                holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.startStation = (Button) convertView.findViewById(R.id.tv_start_patrol);
                holder.checkReport = (Button) convertView.findViewById(R.id.tv_check_report);
                holder.delStation = (Button) convertView.findViewById(R.id.tv_del_obj);
                holder.alarm = (Button) convertView.findViewById(R.id.btn_alarm);
                holder.stationMsg = (Button) convertView.findViewById(R.id.btn_msg);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_obj_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PatrolObj patrolObj = mMyPatrolObjs.get(position);
            holder.name.setGravity(Gravity.CENTER_VERTICAL);
            holder.name.setMText(patrolObj.getAnnexObjName() == null ? "" : patrolObj.getAnnexObjName());
            //处理定位距离
            if (null == mLatLng) {
                holder.distance.setText("N/A");
            } else {
                // The straight-line distance in metres goes to Utils.handleDistenceUnit, which
                // returns the value and unit as two strings joined here with a space.
                String[] strDis = Utils.handleDistenceUnit(AMapUtils.calculateLineDistance(new LatLng(patrolObj.getLatitude(), patrolObj.getLongitude()), mLatLng));
                holder.distance.setText(strDis[0] + " " + strDis[1]);
            }

            // Status 1 and the in-progress statuses 2 and 4 show start and delete; status 3 shows
            // only the report, and delete becomes INVISIBLE so the row keeps its layout. Other
            // statuses keep the recycled row's previous state.
            switch (patrolObj.getAnnexStatus()) {
                case 1:
                    holder.icon.setImageResource(R.drawable.icon_distribution_unbuild);
                    holder.startStation.setVisibility(View.VISIBLE);
                    holder.checkReport.setVisibility(View.GONE);
                    holder.delStation.setVisibility(View.VISIBLE);
                    break;
                case 2:
                case 4:
                    holder.icon.setImageResource(R.drawable.icon_distribution_building);
                    holder.startStation.setVisibility(View.VISIBLE);
                    holder.checkReport.setVisibility(View.GONE);
                    holder.delStation.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.icon_distribution_online);
                    holder.startStation.setVisibility(View.GONE);
                    holder.checkReport.setVisibility(View.VISIBLE);
                    holder.delStation.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            //巡检单站
            holder.startStation.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Log.i(TAG, "holder startSation");
                    startStation(patrolObj);
                }
            });
            //查看报告
            holder.checkReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "holder checkReport");
                    startStation(patrolObj);
                }
            });
            //删除电站
            holder.delStation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "holder delStation");
                    delStation(patrolObj);
                }
            });
            //实时告警
            holder.alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "holder startAlarm");
                    startAlarm(patrolObj);
                }
            });
            //监控电站
            holder.stationMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "holder startStation");
                    startStationMsg(patrolObj);
                }
            });
            return convertView;
        }
    }

    /**
     * Tells the plant-list fragment to reload, if it has been created.
     */
    public void updateFragmentListData() {
        if (null != patrolPlantListFragment) {
            patrolPlantListFragment.updatemAllPatrolObjs();
        }
    }

    public LinearLayout getmLayoutObj() {
        return mLayoutObj;
    }

    /**
     * Pushes a copy of the picks to the selection adapter, greys the confirm button when nothing
     * is picked and blue otherwise, and writes the count, for example 已选择2个巡检电站 for two picks.
     */
    public void updateStationNumsShow() {
        palntDelAdapter.setNewData(new ArrayList<>(mCheckedObj.values()));
        if (mCheckedObj.size() == 0) {
            mConfirm.setBackground(getResources().getDrawable(R.drawable.patrol_text_background_gray));
        } else {
            mConfirm.setBackground(getResources().getDrawable(R.drawable.patrol_text_background_blue));

        }
        cbSelectedTip.setText("已选择" + mCheckedObj.size() + "个巡检电站");
    }

    /**
     * Passes the last fix, which may still be null, to the selection adapter for its distances.
     */
    public void setAdapterLatLng() {
        palntDelAdapter.setLatLng(mLatLng);
    }
}
