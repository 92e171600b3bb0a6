/*
 * Shows a household station overview: totals for power and emission savings at the top, and the
 * stations either as clustered map markers or as an expandable, searchable list. In the default
 * mode the station list comes from one server via HouseholdKpiProvider. In real-time mode the
 * stored access addresses are loaded first, a plant list is requested from each, and the replies
 * are merged; alarm counts are then fetched from those addresses whose reported version qualifies.
 * Every asynchronous reply lands in mHandler by its message code, and each one balances one plus()
 * on the progress dialog manager with a decrease(). The per-round counters are reset in onResume
 * and on the mode toggle. The merged list is published only once count_list reaches total_ips.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.HouseholdStationInfoComparator;
import com.altania.wapp.business.household.HouseholdStationInfoList;
import com.altania.wapp.business.household.StationPowerCountInfo;
import com.altania.wapp.business.household.database.IPAddressDatabase;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.TimeZoneReqMsg;
import com.altania.wapp.platform.auth.TimeZoneRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;
import com.altania.wapp.platform.search.ContactsHelper3;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.cluster.BaseMarkerCluster;
import com.altania.wapp.ui.common.cluster.ClusterMarkerInfo;
import com.altania.wapp.ui.common.cluster.DefaultMarkerCluster;
import com.altania.wapp.ui.common.cluster.DomainClusterMarkerInfo;
import com.altania.wapp.ui.common.clusteramap.Cluster;
import com.altania.wapp.ui.common.clusteramap.ClusterClickListener;
import com.altania.wapp.ui.common.clusteramap.ClusterOverlay;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HouseholdOverviewActivity extends Activity implements View.OnClickListener, ClusterClickListener, AMap.InfoWindowAdapter {
    private static final String TAG = "HouseholdOverviewActivity";
    /**
     * Request parameters filled once by initData: the server address for the trusteeship right,
     * the login user and the creation time. statisticTime is not refreshed in onResume, so every
     * later request sends the same timestamp.
     */
    private String requestUrl;
    private String userName;
    private long statisticTime;
    HouseholdKpiProvider householdProvider;
    /**
     * Master station list. The adapter receives this same instance at construction, and it is also
     * fed to marker building and the search index. It is cleared on every resume and mode toggle,
     * then refilled by handler replies and kept sorted with mComparator.
     */
    private List<HouseholdStationInfo> mStationInfos;
    private TextView tvTag;
    private ImageView ivSwitchToList, ivSwitchToMap;
    private ExpandableListView lvStation;
    /**
     * Tracks outstanding requests. Each request sent here calls plus() after sending, and
     * decrease() either when its reply reaches mHandler or at once when the send fails, so the two
     * calls must stay paired.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    private MapListAdapter mAdapter;
    /**
     * 高德地图
     */
    private MapView mapviewStation;

    private TextView tvBattery, tvBatteryUnit;
    private TextView tvDaypower, tvDaypowerUnit;
    private TextView tvAllpower, tvAllpowerUnit;
    private TextView tvCo2Name, tvCo2, tvCo2Unit;
    private TextView tvCoal, tvCoalUnit;
    private TextView tvTree, tvTreeUnit, tvTreeName;
    private TextView importerAlarmNum;
    private TextView normalAlarmNum;
    private TextView noticeAlarmNum;
    private LinearLayout realTimeContainer;

    private AMap aMap;
    private MainMenuPopupWindow mPopupWindow;
    private android.widget.TextView mTvTitle;
    private android.widget.ImageView mIvMenu;
    /**
     * Source of the per-address plant-list requests used in real-time mode.
     */
    PlantInfoProviderImpl provider = PlantInfoProviderImpl.getInstance();
    /**
     * Collects every coordinate plotted by addMarkersToMap. It is created once in initData and not
     * recreated, so the bounds built from it cover points from every earlier call as well.
     */
    private LatLngBounds.Builder mBuilder;

    private HouseholdStationInfoComparator mComparator;
    private Context mContext;
    private ClusterOverlay mClusterOverlay;
    /**
     * This same instance is handed to the ClusterOverlay when the overlay is first created. Later
     * calls clear and refill it instead of replacing it.
     */
    private List<DomainClusterMarkerInfo> markerInfoList = new CopyOnWriteArrayList<>();
    /**
     * Set to false after the first non-empty addMarkersToMap call, so the camera is fitted to the
     * stations only once per activity instance.
     */
    private boolean mapFirstState = true;
    /**
     * Screen rectangle in pixels, recomputed by resetMarkers from the MapView's current size and
     * used to decide which markers are on screen.
     */
    private int mapViewRight;
    private int mapViewLeft;
    private int mapViewTop;
    private int mapViewBottom;

    /**
     * Scratch list refilled by resetMarkers with the markers whose projected point falls inside
     * the map view.
     */
    private List<ClusterMarkerInfo> markerInfoListInView = new ArrayList<>();

    /**
     * Captured in initMap and reused as the zoom level when only one station is centred.
     */
    private float minZoomLevel;

    // 分组密度阈值
    private int gridSize = 50;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ipAddressDatabase = IPAddressDatabase.getInstance();
        mContext = this;
        // Must be read before initView, which uses it to set the toggle's initial state and to
        // decide whether the address-config row is visible.
        isRealTime = LocalData.getInstance().getHouseHoldRealTimeChoice();
        String languge = Utils.getConfigLanguge(mContext);
        // The layout is picked by the suffix of the configured language: a value ending in "en" or
        // "ja" gets its own layout, and anything else gets the default one.
        if (languge.endsWith("en")) {
            setContentView(R.layout.activity_household_overview_en);
        } else if (languge.endsWith("ja")) {
            setContentView(R.layout.activity_household_overview_ja);
        } else {
            setContentView(R.layout.activity_household_overview);
        }
        LocalData.getInstance().setIsHouseholdIn(true);
        initView();

        // The listener is registered before the upload helper starts, so a reply with code 2801
        // reaches mLogUploadListener.
        mMessageHandler.addMessageListener(mLogUploadListener);
        new LogUploadHelper(mContext, LocalData.getInstance(), mMessageHandler).logUploadExec();

        versioncode = MyUpdateManager.getInstance().getVersionCode(this);
        // Version codes above 292 use MyUpdateManager, and all others use UpdateManager.
        // createExitDialog repeats this same test so that it invalidates the manager chosen here.
        if (versioncode > 292) {
            MyUpdateManager.getInstance().update(this);
        } else {
            UpdateManager.getInstance().checkAndShow(this);
        }
        // Runs after initView because mAllView is looked up there. Every non-text view in the tree
        // is wired to close the soft keyboard on touch.
        setupUI(mAllView);
        // The MapView receives its lifecycle state before initMap calls getMap. onResume, onPause,
        // onSaveInstanceState and onDestroy forward the matching calls.
        mapviewStation.onCreate(savedInstanceState);
        // Creates the station list, the comparator and the adapter, which onResume needs before it
        // clears and reloads them.
        initData();

        if (aMap == null) {
            initMap();
        }
        //控件设置
        initSearchView();

        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // The close callback only clears the failure flag that setToastShow raised, logging when
        // it does so.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(
                new CustomProgressDialogManager.BehindDialogCloseListener() {

                    @Override
                    public void onBehindDialogClose() {
                        if (mIsToastShow) {
                            Log.d(TAG, "in onBehindDialogClose");
                            mIsToastShow = false;
                        }
                    }
                });
        // Starts in the empty state. It is switched off when a station request is sent or when an
        // address list with entries arrives.
        setEmptyView(true);
        //检测危险权限的动态申请
        PermissionUtils.checkPermissions(this, PermissionUtils.locationPermissions);
        PermissionUtils.checkPermissions(this, PermissionUtils.savePermissions);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.umengOnResume(this);
        // The alarm row stays hidden until handleTotalList decides that every replying address
        // supports alarm counts.
        alarmContainer.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);

        // Collapses every expanded station so the reloaded list starts folded.
        for (int i = 0; i < lvStation.getAdapter().getCount(); i++) {
            lvStation.collapseGroup(i);
        }
        // Shows the current running sums. After a completed alarm round, showAlarmNumsIfComplete
        // has already reset them to zero, so this normally writes 0.
        importerAlarmNum.setText(String.valueOf(importerAlarmNums));
        normalAlarmNum.setText(String.valueOf(normalAlarmNums));
        noticeAlarmNum.setText(String.valueOf(noticeAlarmNums));
        // Clears the list and the per-round counters before any new request goes out. Counts left
        // over from the last round would otherwise never equal the new total_ips.
        mStationInfos.clear();
        count_list = 0;
        failed_count_list = 0;
        alarm_count_list = 0;
        invalidIp.delete(0, invalidIp.length());
        total_ips = 0;
        tvTag.setText(R.string.stations_loading);
        // Passing the empty list clears the marker data. mapFirstState stays untouched because the
        // list size is 0.
        addMarkersToMap(mStationInfos);
        mAdapter.setData(mStationInfos);
        // The search index is emptied here and rebuilt by startLoadContacts once the new station
        // data arrives.
        ContactsHelper3.getInstance().clearContacts();
        svSearch.clearFocus();
        textView.setText("");
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        householdProvider = HouseholdKpiProvider.getInstance();
        // The power totals are requested in both modes. Their reply arrives under code 2901 and is
        // shown by setData1.
        boolean requesthouseholdkpi = householdProvider.requestCountKpi(HouseholdReqType.HOUSEHOLD_POWER_COUNT, mHandler, requestUrl, statisticTime, userName);
        mCustomProgressDialogManager.plus();
        // No reply will arrive for a send that failed, so the matching decrease() is done here
        // instead of in mHandler.
        if (!requesthouseholdkpi) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_ticket error");
        }

        // Default mode asks one server for the station list, which arrives under code 2902.
        // Real-time mode first loads the stored access addresses, which arrive under code 2913 and
        // are handled by handleIpList.
        if (!isRealTime) {
            setEmptyView(false);
            boolean requeststationinfo = householdProvider.requestCountKpi(HouseholdReqType.HOUSEHOLD_STATION_LIST, mHandler, requestUrl, statisticTime, userName);
            mCustomProgressDialogManager.plus();
            if (!requeststationinfo) {
                setToastShow();
                tvTagUnknown();
                mCustomProgressDialogManager.decrease();
                Log.i(TAG, "request groupkpi group_ticket error");
            }
        } else {
            newVersionIps.clear();
            ipAddressDatabase.getAccessIp(this, mHandler, LocalData.getInstance().getLoginUserName(), LocalData.getInstance().getServerAddress());
            mCustomProgressDialogManager.plus();
        }

        mapviewStation.onResume();
        // The station time zone is requested again on every resume.
        initTimeZone();

    }


    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        mapviewStation.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapviewStation.onSaveInstanceState(outState);
    }


    private void initView() {
        mTvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mIvMenu = (ImageView) findViewById(R.id.head_menu);
        realTimeContainer = (LinearLayout) findViewById(R.id.ll_real_time_container);
        alarmContainer = (LinearLayout) findViewById(R.id.ll_alarm_container);
        alarmContainer.setOnClickListener(this);
        viewLine = findViewById(R.id.view_line_last);
        importerAlarmNum = (TextView) findViewById(R.id.tv_importer_alarm_num);
        normalAlarmNum = (TextView) findViewById(R.id.tv_normal_alarm_num);
        noticeAlarmNum = (TextView) findViewById(R.id.tv_notice_alarm_num);
        tvBattery = (TextView) findViewById(R.id.tv_battery);
        tvBatteryUnit = (TextView) findViewById(R.id.tv_battery_unit);
        tvDaypower = (TextView) findViewById(R.id.tv_1);
        tvDaypowerUnit = (TextView) findViewById(R.id.tv_1_unit);
        tvAllpower = (TextView) findViewById(R.id.tv_2);
        tvAllpowerUnit = (TextView) findViewById(R.id.tv_2_unit);

        tvCo2Name = (TextView) findViewById(R.id.tv_3_name);
        // The CO2 label is built from a string resource with part of its text turned into a
        // smaller subscript span by Utils.
        tvCo2Name.setText(Utils.str2SubscriptSpan(getResources().getString(R.string.co2_emission_no_unit), 2, 3, 0.5f));
        tvCo2 = (TextView) findViewById(R.id.tv_3);
        tvCo2Unit = (TextView) findViewById(R.id.tv_3_unit);
        tvCoal = (TextView) findViewById(R.id.tv_4);
        tvCoalUnit = (TextView) findViewById(R.id.tv_4_unit);
        tvTree = (TextView) findViewById(R.id.tv_5);
        tvTreeUnit = (TextView) findViewById(R.id.tv_5_unit);
        tvTreeName = (TextView) findViewById(R.id.tv_5_name);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        mapviewStation = (MapView) findViewById(R.id.mapview_station);
        viewListBg = findViewById(R.id.view_list_bg);
        ivSwitchToList = (ImageView) findViewById(R.id.iv_switch_to_list);
        ivSwitchToMap = (ImageView) findViewById(R.id.iv_switch_to_map);
        llytSearch = (LinearLayout) findViewById(R.id.llyt_search);
        svSearch = (SearchView) findViewById(R.id.sv_search);
        lvStation = (ExpandableListView) findViewById(R.id.lv_station);
        lvStation.setGroupIndicator(null);
        mTvTitle.setText(R.string.household_operator_title);
        // Each time the views are set up, the current server address and this page's title are
        // stored with the current time.
        AppDatabaseImpl.getInstance().addServerInfoItem(new ServerInfoItem(System.currentTimeMillis(), LocalData.getInstance().getServerAddress(),
                getResources().getString(R.string.household_operator_title)));
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setImageResource(R.drawable.icon_page_options);
        mAllView = (LinearLayout) findViewById(R.id.ll_allview);
        mIvMenu.setOnClickListener(this);
        ivSwitchToList.setOnClickListener(this);
        ivSwitchToMap.setOnClickListener(this);
        // The map icon starts selected, which matches the initial isShowMap value of true.
        ivSwitchToMap.setSelected(true);
        ivSwitchToList.setSelected(false);
        mPopupWindow = new MainMenuPopupWindow(this);
        switchContainer = (LinearLayout) findViewById(R.id.rlyt_switch);

        ipConfigContainer = (LinearLayout) findViewById(R.id.ll_ip_config_container);
        tvConfigIP = (TextView) findViewById(R.id.tv_config_ip);
        tvConfigIP.setOnClickListener(this);
        if (isRealTime) {
            ipConfigContainer.setVisibility(View.VISIBLE);
        } else {
            ipConfigContainer.setVisibility(View.GONE);
        }

        btConfigIP = (Button) findViewById(R.id.bt_goto_config_ip);
        btConfigIP.setOnClickListener(this);
        realTime = (ToggleButton) findViewById(R.id.tb_realtime);
        realTime.setChecked(isRealTime);
        // Switching modes drops all station data and reruns only the station fetch for the new
        // mode; the power totals from onResume are kept. isCollapseGroup makes the next switch to
        // list view fold every group.
        realTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCollapseGroup = true;
                isRealTime = isChecked;
                mStationInfos.clear();
                addMarkersToMap(mStationInfos);
                mAdapter.setData(mStationInfos);
                textView.setText("");
                if (!mCustomProgressDialogManager.isShowing() && mCustomProgressDialogManager != null) {
                    mCustomProgressDialogManager.show();
                }
                ContactsHelper3.getInstance().clearContacts();
                // Persisted so that the next onCreate opens in the same mode.
                LocalData.getInstance().setHouseHoldRealTimeChoice(isRealTime);
                // Real-time branch: the per-round counters are reset exactly as onResume does
                // before the address list is requested again.
                if (isChecked) {
                    ipConfigContainer.setVisibility(View.VISIBLE);
                    count_list = 0;
                    failed_count_list = 0;
                    alarm_count_list = 0;
                    invalidIp.delete(0, invalidIp.length());
                    total_ips = 0;
                    newVersionIps.clear();
                    ipAddressDatabase.getAccessIp(HouseholdOverviewActivity.this, mHandler, LocalData.getInstance().getLoginUserName(), LocalData.getInstance().getServerAddress());
                    mCustomProgressDialogManager.plus();
                } else {
                    // Default branch: writes the current alarm sums, then hides the alarm row,
                    // because alarm counts are only fetched in real-time mode.
                    importerAlarmNum.setText(String.valueOf(importerAlarmNums));
                    normalAlarmNum.setText(String.valueOf(normalAlarmNums));
                    noticeAlarmNum.setText(String.valueOf(noticeAlarmNums));
                    alarmContainer.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                    tvTag.setText(R.string.stations_loading);
                    ipConfigContainer.setVisibility(View.GONE);
                    setEmptyView(false);
                    boolean requeststationinfo = householdProvider.requestCountKpi(HouseholdReqType.HOUSEHOLD_STATION_LIST, mHandler, requestUrl, statisticTime, userName);
                    mCustomProgressDialogManager.plus();
                    if (!requeststationinfo) {
                        setToastShow();
                        tvTagUnknown();
                        mCustomProgressDialogManager.decrease();
                        Log.i(TAG, "request groupkpi group_ticket error");
                    }
                }
            }
        });


    }


    private void initData() {

        mBuilder = new LatLngBounds.Builder();
        mStationInfos = new ArrayList<>();
        mComparator = new HouseholdStationInfoComparator();
        // Descending order. The same comparator sorts the full list, the search results and the
        // merged real-time list.
        mComparator.setDesc(true);
        Collections.sort(mStationInfos, mComparator);
        // The adapter holds the mStationInfos instance itself, so later addAll and sort calls on
        // that list only need notifyDataSetChanged to show.
        mAdapter = new MapListAdapter(mContext, mStationInfos);
        lvStation.setAdapter(mAdapter);
        // The server address comes from the address stored for the trusteeship right. It is the
        // base of the KPI and time-zone requests.
        requestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_TRUSTEESHIP);
        statisticTime = System.currentTimeMillis();
        userName = LocalData.getInstance().getLoginUserName();
        ismovedMarkerShower = false;
    }

    private void initMap() {
        // Turns off the on-screen scale and zoom controls and the rotate and tilt gestures, then
        // opens at the minimum zoom level.
        aMap = mapviewStation.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setScaleControlsEnabled(false);
        settings.setZoomControlsEnabled(false);
        //禁止地图旋转
        settings.setRotateGesturesEnabled(false);
        //关闭地图倾斜
        settings.setTiltGesturesEnabled(false);
        minZoomLevel = aMap.getMinZoomLevel();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMinZoomLevel()));
        // This activity acts as the info-window adapter, so tapping a single marker shows the view
        // built by getInfoWindow.
        aMap.setInfoWindowAdapter(this);
        // Cache handed to every DefaultMarkerCluster built in resetMarkers. It is created here, so
        // initMap must run before clustering.
        clusterMap = new HashMap<Integer, View>();
    }

    private void initTimeZone() {
        // plus() is called before sending; a failed send is undone at once, and a reply arrives
        // under code 2951.
        mCustomProgressDialogManager.plus();
        if (!AuthMgr.getInstance().getStationTimeZone(mHandler, new TimeZoneReqMsg(requestUrl, null))) {
            Log.i(TAG, "getStationTimeZone is failed");
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    private void initSearchView() {
        // Kept expanded but not focused, so the field shows without raising the keyboard when the
        // page opens.
        svSearch.setIconifiedByDefault(false);
        svSearch.setIconified(true);//然后进来就不打开键盘
        svSearch.onActionViewExpanded();
        //获取输入框对象
        int id = svSearch.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        textView = (TextView) svSearch.findViewById(id);
        //设置输入框提示文字样式
        textView.setTextColor(getResources().getColor(R.color.textview_text_group_homepage_item_tvcolor));
        textView.setTextSize(15);
        textView.setHintTextColor(getResources().getColor(R.color.COLOR_737373));
        // Private SearchView fields are reached by reflection. If any lookup or cast throws, the
        // error is logged and the remaining steps in this block are skipped.
        try {//更改搜索按钮图标
            Class<?> argClass = svSearch.getClass();
            Field ownField = argClass.getDeclaredField("mSearchHintIcon");
            ownField.setAccessible(true);
            Object value = ownField.get(svSearch);
            // Depending on the platform build, the hint-icon field may hold a drawable or an
            // ImageView, so both forms are handled.
            if (value instanceof BitmapDrawable) {
                ownField.set(svSearch, (BitmapDrawable) getResources().getDrawable(R.drawable.icon_search));
            } else {
                ImageView mImageView = (ImageView) value;
                mImageView.setImageResource(R.drawable.icon_search);
            }


            //更改搜索框背景
            Field mSearchPlateField = argClass.getDeclaredField("mSearchPlate");
            mSearchPlateField.setAccessible(true);
            LinearLayout mSearchPlate = (LinearLayout) mSearchPlateField.get(svSearch);
            // TableLayout.LayoutParams is a subclass of LinearLayout.LayoutParams, so it can be
            // assigned here. The negative left margin of 15 pixels pulls the search plate
            // leftward.
            LinearLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(-15, 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            mSearchPlate.setLayoutParams(params);
            mSearchPlate.setBackground(getResources().getDrawable(R.drawable.search_bordershape));
            //更改删除标志
            Field closeBtnField = argClass.getDeclaredField("mCloseButton");
            closeBtnField.setAccessible(true);
            ImageView mCloseButton = (ImageView) closeBtnField.get(svSearch);
            mCloseButton.setImageResource(R.drawable.icon_clear);
        } catch (Exception e) {
            Log.e(TAG, "set searchview param", e);
        }
        // Keeps the view from taking focus by default, so the keyboard does not open when the page
        // appears.
        svSearch.setFocusable(false);//默认空间不获取焦点
        svSearch.clearFocus();//打开的时候清除焦点

        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (null != svSearch) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != inputMethodManager) {
                        inputMethodManager.hideSoftInputFromWindow(svSearch.getWindowToken(), 0);
                    }
                    svSearch.clearFocus();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Surrounding spaces are ignored: "  ab " searches for "ab", and a query of only
                // spaces restores the full sorted list.
                newText = newText.trim();
                if (TextUtils.isEmpty(newText)) {
                    Collections.sort(mStationInfos, mComparator);
                    mAdapter.setData(mStationInfos);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // While a query is active, the adapter points at the result list instead of
                    // mStationInfos. Clearing the query, or the next resume, points it back.
                    ContactsHelper3.getInstance().parseQwertyInputSearchContacts(newText);
                    List<HouseholdStationInfo> res = ContactsHelper3.getInstance().getSearchContacts();
                    Collections.sort(res, mComparator);
                    mAdapter.setData(res);
                    mAdapter.notifyDataSetChanged();

                }

                return true;
            }
        });
    }

    /**
     * 告警数量返回
     *
     * @param obj
     */
    private void HandleDeviceNumReturn(Object obj) {
        // Every reply counts toward alarm_count_list, but only OK replies add to the sums. The
        // totals appear only once that count equals the number of addresses in newVersionIps.
        if (obj instanceof AlarmNumInfo) {
            AlarmNumInfo response = ((AlarmNumInfo) obj);
            alarm_count_list++;
            if (response != null && response.getRetCode() == ServerRet.OK) {
                // Integer.MIN_VALUE marks a missing count and adds nothing. For example, replies
                // of important 3, common MIN_VALUE and tips 1 raise the three sums by 3, 0 and 1.
                importerAlarmNums += response.getImportantWarningNum() == Integer.MIN_VALUE ? 0 : response.getImportantWarningNum();
                normalAlarmNums += response.getCommonWarningNum() == Integer.MIN_VALUE ? 0 : response.getCommonWarningNum();
                noticeAlarmNums += response.getTipsWarningNum() == Integer.MIN_VALUE ? 0 : response.getTipsWarningNum();
            }
            showAlarmNumsIfComplete();
        }
    }

    /**
     * Shows the sums only once one outcome has been counted for each qualifying address. With
     * three addresses, the first two outcomes change nothing and the third writes the totals. The
     * sums then go back to zero for the next round.
     */
    private void showAlarmNumsIfComplete() {
        if (alarm_count_list == newVersionIps.size()) {
            importerAlarmNum.setText(String.valueOf(importerAlarmNums));
            normalAlarmNum.setText(String.valueOf(normalAlarmNums));
            noticeAlarmNum.setText(String.valueOf(noticeAlarmNums));
            importerAlarmNums = 0;
            normalAlarmNums = 0;
            noticeAlarmNums = 0;
        }
    }

    private void addMarkersToMap(List<HouseholdStationInfo> stationInfos) {
        // Rebuilds the marker data from scratch. Null stations, coordinates holding the missing
        // marker, and values outside the valid degree ranges are skipped.
        markerInfoList.clear();

        for (HouseholdStationInfo info : stationInfos) {
            if (info != null) {
                double latitude = info.getLatitude();
                double longitude = info.getLongitude();

                //无效值判断
                if (judgeLatlngIsNull(latitude, longitude) || judgeLatlngIsInvalid(latitude, longitude)) {
                    continue;
                }
                //临界值判断
                if (latitude == LATITUDE_MAX) {
                    latitude = latitude - LATLNG_DIFF;
                } else if (latitude == LATITUDE_MIN) {
                    latitude = latitude + LATLNG_DIFF;
                }

                if (longitude == LONGITUDE_MAX) {
                    longitude = longitude - LATLNG_DIFF;
                } else if (longitude == LONGITUDE_MIN) {
                    longitude = longitude + LATLNG_DIFF;
                }


                LatLng latLng = new LatLng(latitude, longitude);
                // Each plotted point also widens mBuilder, which is used below to fit the camera
                // when there are several stations.
                mBuilder.include(latLng);
                MarkerOptions markerOption = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(latLng)
                        .draggable(false);

                DomainClusterMarkerInfo markerInfo = new DomainClusterMarkerInfo(markerOption, info);
                markerInfoList.add(markerInfo);
            }
        }

        // The overlay is created on the first call, with the 50 dp grid size converted to pixels.
        // Later calls reuse it with the refilled markerInfoList.
        if (mClusterOverlay == null) {
            mClusterOverlay = new ClusterOverlay(aMap, markerInfoList, Utils.dp2Px(this, gridSize), this);
            mClusterOverlay.setOnClusterClickListener(this);
        }
        mClusterOverlay.setInstallMax(0);

        // The camera is fitted only the first time this runs with stations. Later refreshes keep
        // whatever view the user has.
        if (mapFirstState && stationInfos.size() != 0) {
            mapFirstState = false;


            // With exactly one station, the camera centres on it at the minimum zoom level. If
            // that one station has unusable coordinates, the method returns, and since
            // mapFirstState is already false, no fit happens later.
            if (stationInfos.size() == 1) {
                HouseholdStationInfo info = stationInfos.get(0);
                double latitude = info.getLatitude();
                double longitude = info.getLongitude();

                //无效值判断
                if (judgeLatlngIsNull(latitude, longitude) || judgeLatlngIsInvalid(latitude, longitude)) {
                    return;
                }
                //临界值判断
                if (latitude == LATITUDE_MAX) {
                    latitude = latitude - LATLNG_DIFF;
                } else if (latitude == LATITUDE_MIN) {
                    latitude = latitude + LATLNG_DIFF;
                }

                if (longitude == LONGITUDE_MAX) {
                    longitude = longitude - LATLNG_DIFF;
                } else if (longitude == LONGITUDE_MIN) {
                    longitude = longitude + LATLNG_DIFF;
                }

                LatLng latLng = new LatLng(latitude, longitude);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, minZoomLevel));
            } else if (stationInfos.size() != 0) {

                // With several stations, the camera fits the bounds gathered in mBuilder, using a
                // padding dimension. If building or animating throws, the trace is printed and the
                // camera stays where it is.
                try {
                    LatLngBounds bounds = mBuilder.build();

                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mContext.getResources().getDimensionPixelSize(R.dimen.map_padding_markershow)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clusters only the markers currently on screen. Each marker joins the first existing cluster
     * whose bounds contain it, or else starts a new one, so the result depends on list order. The
     * map is then cleared and one marker per cluster is added, with the cluster stored as the
     * marker's object.
     */
    private void resetMarkers() {
        mapViewLeft = 0;
        mapViewRight = mapviewStation.getWidth() + 0;
        mapViewTop = 0;
        mapViewBottom = mapviewStation.getHeight() + 0;

        Projection projection = aMap.getProjection();

        markerInfoListInView.clear();
        for (ClusterMarkerInfo markerInfo : markerInfoList) {
            Point point = projection.toScreenLocation(markerInfo.getMarkerOptions().getPosition());
            if (point.x >= mapViewLeft && point.y >= mapViewTop && point.x <= mapViewRight && point.y <= mapViewBottom) {
                markerInfoListInView.add(markerInfo);
            }
        }

        List<BaseMarkerCluster> clusterItems = new ArrayList<BaseMarkerCluster>();
        for (ClusterMarkerInfo data : markerInfoListInView) {
            if (clusterItems.isEmpty()) {
                clusterItems.add(new DefaultMarkerCluster(this, data, projection, gridSize, clusterMap));
            } else {
                boolean insert = false;
                for (BaseMarkerCluster cluster : clusterItems) {
                    if (cluster.getBounds() != null && cluster.getBounds().contains(data.getMarkerOptions().getPosition())) {
                        cluster.addMarker(data);
                        insert = true;
                        break;
                    }
                }
                if (!insert) {
                    clusterItems.add(new DefaultMarkerCluster(this, data, projection, gridSize, clusterMap));
                }
            }
        }

        // Removes everything currently drawn on the map before the cluster markers are added
        // again.
        aMap.clear();

        for (BaseMarkerCluster cluster : clusterItems) {
            cluster.setPositionAndIcon();
            Marker marker = aMap.addMarker(cluster.getOptions().title(""));
            marker.setObject(cluster);
        }
    }

    /**
     * Returns true as soon as one usable station lies inside the visible region, after the same
     * filtering and boundary nudge used by addMarkersToMap. A null or empty list gives false.
     */
    private boolean inMapIsContainsPoint(List<HouseholdStationInfo> stationInfos) {
        Projection projection = aMap.getProjection();
        LatLngBounds latLngBounds = projection.getVisibleRegion().latLngBounds;
        if (stationInfos == null) {
            return false;
        }

        for (HouseholdStationInfo info : stationInfos) {
            double latitude = info.getLatitude();
            double longitude = info.getLongitude();

            //无效值判断
            if (judgeLatlngIsNull(latitude, longitude) || judgeLatlngIsInvalid(latitude, longitude)) {
                continue;
            }
            //临界值判断
            if (latitude == LATITUDE_MAX) {
                latitude = latitude - LATLNG_DIFF;
            } else if (latitude == LATITUDE_MIN) {
                latitude = latitude + LATLNG_DIFF;
            }

            if (longitude == LONGITUDE_MAX) {
                longitude = longitude - LATLNG_DIFF;
            } else if (longitude == LONGITUDE_MIN) {
                longitude = longitude + LATLNG_DIFF;
            }
            if (latLngBounds.contains(new LatLng(latitude, longitude))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置数据（2）
     *
     * @param stationPowerCountInfo
     */
    protected void setData1(StationPowerCountInfo stationPowerCountInfo) {
        // On success, fills the six totals. Despite their names, tvBattery shows today's power,
        // tvDaypower shows the yearly power and tvAllpower shows the cumulative power.
        if (ServerRet.OK == stationPowerCountInfo.getRetCode()) {
            String[] strCo = NumberFormatPresident.numberFormatArray2(stationPowerCountInfo.getReductionCO2(), "###,##0.000", "t");
            String[] strCoal = NumberFormatPresident.numberFormatArray(stationPowerCountInfo.getReductionCoal(), "###,##0.000", "t");
            String[] strTree = NumberFormatPresident.numberFormatArray(stationPowerCountInfo.getReductionTree(), "###,##0.000", "m³");
            String[] strPlantingTree = NumberFormatPresident.numberFormatPlantingTreeXiexin(stationPowerCountInfo.getPlantingTrees(),
                    getResources().getString(R.string.trees));
            String[] strLast = NumberFormatPresident.numberFormatArray(stationPowerCountInfo.getTodayPower(), "###,##0.00", "");
            tvBattery.setText(strLast[0]);
            // Double.MIN_VALUE marks a missing value, and the unit is then left blank. Otherwise
            // the second element from the formatter is placed in front of "kWh".
            tvBatteryUnit.setText((stationPowerCountInfo.getTodayPower() == Double.MIN_VALUE) ? "" : strLast[1] + "kWh");

            strLast = NumberFormatPresident.numberFormatArray(stationPowerCountInfo.getYearPower(), "###,##0.00", "");
            tvDaypower.setText(strLast[0]);
            tvDaypowerUnit.setText((stationPowerCountInfo.getYearPower() == Double.MIN_VALUE) ? "" : strLast[1] + "kWh");

            strLast = NumberFormatPresident.numberFormatArray(stationPowerCountInfo.getCumulativePower(), "###,##0.00", "");
            tvAllpower.setText(strLast[0]);
            tvAllpowerUnit.setText((stationPowerCountInfo.getCumulativePower() == Double.MIN_VALUE) ? "" : strLast[1] + "kWh");

            tvCo2.setText(strCo[0]);
            tvCo2Unit.setText(strCo[1]);
            tvCoal.setText(strCoal[0]);
            tvCoalUnit.setText(strCoal[1]);
            // Without planting-tree data, the last cell shows the forest reduction in m³. With it,
            // the cell shows the planting figure formatted with the trees label.
            if (!stationPowerCountInfo.isHavePlantingTree()) {
                tvTree.setText(strTree[0]);
                tvTreeUnit.setText(strTree[1]);
                tvTreeName.setText(getResources().getString(R.string.forest_reduce));
            } else {
                tvTree.setText(strPlantingTree[0]);
                tvTreeUnit.setText(strPlantingTree[1]);
                tvTreeName.setText(getResources().getString(R.string.planting));
            }
        } else {
            // A failed reply only logs and raises the failure flag; the fields keep their earlier
            // text.
            Log.i(TAG, "request StationPowerCountInfo failed");
            setToastShow();
        }


    }

    /**
     * 退出应用
     */
    private void createExitDialog() {

        // Confirming clears the SSO token, invalidates the update manager picked in onCreate,
        // finishes the activity, cancels background tasks and flushes the log buffer. Touches
        // outside the dialog do not dismiss it.
        String messageText = getResources().getString(R.string.exit_yes);
        String ok = getResources().getString(R.string.determine);
        DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //清除所有用户有关数据
                AuthMgr.getInstance().setSSOToken("");
                if (versioncode > 292) {
                    MyUpdateManager.invalidate();
                } else {
                    UpdateManager.invalidate();
                }
                finish();
                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
            }
        };

        String cancel = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(messageText)
                .setPositiveButton(ok, okClick)
                .setNegativeButton(cancel, cancelClick).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up: it opens the exit dialog instead of closing the page. While
        // another window holds focus, the key is consumed without showing the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            svSearch.clearFocus();
            if (!hasWindowFocus()) {
                return true;
            }

            createExitDialog();

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // tv_station_detail clicks come from the marker info window, whose tag getInfoWindow sets
        // to the station. Both the config-address text and the config button open the same address
        // list screen.
        switch (v.getId()) {

            case R.id.head_menu:
                // This page's popup menu hides the share and change-password entries and shows
                // only About among the three.
                mPopupWindow.getmShareTo().setVisibility(View.GONE);
                mPopupWindow.getmChangePassword().setVisibility(View.GONE);
                mPopupWindow.getmAbout().setVisibility(View.VISIBLE);
                mPopupWindow.show(mIvMenu);
                break;
            case R.id.iv_switch_to_map:
                showMapOrList(true);
                break;
            case R.id.iv_switch_to_list:
                showMapOrList(false);
                break;
            case R.id.tv_station_detail:
                Object tag = v.getTag();
                if (tag instanceof HouseholdStationInfo) {
                    jumpToStation((HouseholdStationInfo) tag);
                }
                break;
            case R.id.tv_config_ip:
                intent = new Intent(this, IpAddressListActivity.class);
                intent.putExtra("sourceType", GlobalConstants.SourceType.ts);
                startActivity(intent);
                break;
            case R.id.ll_alarm_container:
                intent = new Intent(this, StationAlarmListActivity.class);
                intent.putExtra("sourceType", GlobalConstants.SourceType.ts);
                startActivity(intent);
                break;
            case R.id.bt_goto_config_ip:
                intent = new Intent(this, IpAddressListActivity.class);
                intent.putExtra("sourceType", GlobalConstants.SourceType.ts);
                startActivity(intent);
                break;
        }
    }

    /**
     * Switches between map and list. The search row becomes INVISIBLE rather than GONE in map
     * mode, so it keeps its space. The address-config row is touched only in real-time mode.
     */
    private void showMapOrList(boolean isShowMap) {
        this.isShowMap = isShowMap;
        ivSwitchToMap.setSelected(isShowMap);
        ivSwitchToList.setSelected(!isShowMap);
        switchContainer.setBackgroundResource(isShowMap ? R.color.common_white : R.color.common_cache_hint);

        realTimeContainer.setVisibility(isShowMap ? View.VISIBLE : View.GONE);
        tvTag.setVisibility(isShowMap ? View.VISIBLE : View.GONE);
        viewListBg.setVisibility(isShowMap ? View.GONE : View.VISIBLE);
        lvStation.setVisibility(isShowMap ? View.GONE : View.VISIBLE);
        // After a mode toggle has set isCollapseGroup, the first switch to the list folds every
        // group and then clears the flag.
        if (lvStation.getVisibility() == View.VISIBLE && isCollapseGroup) {
            for (int i = 0; i < lvStation.getAdapter().getCount(); i++) {
                lvStation.collapseGroup(i);
            }
            isCollapseGroup = false;
        }
        llytSearch.setVisibility(isShowMap ? View.INVISIBLE : View.VISIBLE);
        if (isRealTime) {
            ipConfigContainer.setVisibility(isShowMap ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Real-time mode opens the newer station page and passes the station's monitoring address as
     * an http URL along with its id. The default mode passes only the station object. Both use
     * CLEAR_TOP with SINGLE_TOP, so an existing instance in the task is reused.
     */
    private void jumpToStation(HouseholdStationInfo stationInfo) {
        Intent intent;
        if (isRealTime) {
            intent = new Intent(this, NewSingleStationActivity.class);
            intent.putExtra("stationInfo", stationInfo);
            intent.putExtra("sourceType", GlobalConstants.SourceType.ts);
            intent.putExtra("stationIp", Utils.generateUrlWithHttp(stationInfo.getJiankongIp()));
            intent.putExtra("stationId", stationInfo.getsId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            intent = new Intent(this, SingleStationActivity.class);
            intent.putExtra("stationInfo", stationInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    /**
     * 判断一个double值是否表示一个错误值。
     */
    private boolean judgeLatlngIsNull(double lat, double lng) {
        // Utils.isDoubleMinValue decides whether a value is the missing marker; one bad value in
        // the pair is enough.
        if (Utils.isDoubleMinValue(lat) || Utils.isDoubleMinValue(lng)) {
            return true;
        }
        return false;
    }

    private boolean judgeLatlngIsInvalid(double lat, double lng) {
        // Exact limits pass this test: latitude 90 gives false and 91 gives true. The callers then
        // nudge exact limit values inward.
        if (lat < LATITUDE_MIN || lat > LATITUDE_MAX
                || lng < LONGITUDE_MIN || lng > LONGITUDE_MAX) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Shuts down the cluster overlay and the map view, then calls cancelAllTask on the shared
        // KPI provider before the activity's own teardown.
        mClusterOverlay.onDestroy();
        mapviewStation.onDestroy();
        HouseholdKpiProvider.getInstance().cancelAllTask();
        super.onDestroy();
    }

    /**
     * One millionth of a degree, the step used to move coordinates that sit exactly on a latitude
     * or longitude limit.
     */
    private final double LATLNG_DIFF = 1 * 0.000001;
    private final double LATITUDE_MAX = 90;
    private final double LATITUDE_MIN = -LATITUDE_MAX;
    private final double LONGITUDE_MAX = 180;
    private final double LONGITUDE_MIN = -LONGITUDE_MAX;

    /**
     * Each station is one group with exactly one child, which holds its power details. Ids are
     * plain positions and are declared unstable. setData only swaps the list reference, so callers
     * follow it with notifyDataSetChanged.
     */
    class MapListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<HouseholdStationInfo> data;

        public MapListAdapter(Context context, List<HouseholdStationInfo> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The child is the same station object as its group.
            return data.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Only the reference changes here; no redraw is requested.
         */
        public void setData(List<HouseholdStationInfo> data) {
            this.data = data;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            // Any exception while binding is logged, and the view is returned as it stands.
            try {
                final HouseholdStationInfo info = data.get(groupPosition);

                GroupViewHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.household_overview_station_item, null);
                    holder = new GroupViewHolder();

                    holder.llytGroup = (LinearLayout) view.findViewById(R.id.llyt_group);
                    holder.tvName = (TextView) view.findViewById(R.id.tv_maplist_item);
                    holder.tvCapacity = (TextView) view.findViewById(R.id.tv_maplist_item_volume);
                    holder.ivIcon = (ImageView) view.findViewById(R.id.iv_maplist_item);
                    holder.ivDrop = (ImageView) view.findViewById(R.id.iv_drop);
                    view.setTag(holder);
                } else {
                    holder = (GroupViewHolder) view.getTag();
                }

                holder.tvName.setText(info.getStationName());
                // Utils.handlePowerUnit5 returns a value and a unit, which are joined into a
                // single string such as the value followed directly by its unit.
                String[] strcap = Utils.handlePowerUnit5(info.getInstallCapacity());
                String temp = strcap[0] + strcap[1];
                holder.tvCapacity.setText(temp);
                holder.ivIcon.setBackgroundResource(R.drawable.icon_household_station);
                // The arrow icon and the rounded background both follow the expanded state, so an
                // open group visually joins its child row.
                holder.ivDrop.setImageResource(isExpanded ? R.drawable.household_down : R.drawable.household_right);
                holder.llytGroup.setBackgroundResource(isExpanded ? R.drawable.household_overview_list_item_expand_shape
                        : R.drawable.household_overview_list_item_shape);
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }


            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

            final HouseholdStationInfo info = data.get(groupPosition);
            ChildViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.household_overview_station_child_item, null);
                holder = new ChildViewHolder();

                holder.tvTodayPower = (TextView) view.findViewById(R.id.tv_today_power);
                holder.tvTodayPowerUnit = (TextView) view.findViewById(R.id.tv_today_power_unit);
                holder.tvCurrentPower = (TextView) view.findViewById(R.id.tv_current_power);
                holder.tvCurrentPowerUnit = (TextView) view.findViewById(R.id.tv_current_power_unit);
                holder.tvStationDetail = (TextView) view.findViewById(R.id.tv_station_detail);
                holder.tvTodayPowerTitle = (TextView) view.findViewById(R.id.tv_today_power_title);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) view.getTag();
            }

            // isRealTime is read each time the row binds, so after a mode toggle the title changes
            // once the rows are redrawn.
            if (isRealTime) {
                holder.tvTodayPowerTitle.setText(getResources().getString(R.string.today_powerful));
            } else {
                holder.tvTodayPowerTitle.setText(getResources().getString(R.string.day_connected_power));
            }
            String[] strPowerDay = NumberFormatPresident.numberFormatArray(info.getTodayPower(), "###,##0.00", "");
            holder.tvTodayPower.setText(strPowerDay[0]);
            // A Double.MIN_VALUE reading leaves the unit blank, as in setData1.
            holder.tvTodayPowerUnit.setText((info.getTodayPower() == Double.MIN_VALUE) ? "" : strPowerDay[1] + "kWh");

            //实时功率 单位:kW
            String[] strPower = NumberFormatPresident.numberFormatArray(info.getCurrentPower(), "###,##0.00", "");
            holder.tvCurrentPower.setText(strPower[0]);
            holder.tvCurrentPowerUnit.setText((info.getCurrentPower() == Double.MIN_VALUE) ? "" : strPower[1] + "kW");


            // The listener is replaced on every bind, so a recycled row always opens the station
            // it currently shows.
            holder.tvStationDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToStation(info);
                }
            });

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable; a station page opens only through the detail button.
            return false;
        }


        class GroupViewHolder {
            LinearLayout llytGroup;
            ImageView ivIcon;
            TextView tvName;
            TextView tvCapacity;
            ImageView ivDrop;
        }

        class ChildViewHolder {
            TextView tvTodayPower;
            TextView tvTodayPowerUnit;
            TextView tvCurrentPower;
            TextView tvCurrentPowerUnit;
            TextView tvStationDetail;
            TextView tvTodayPowerTitle;
        }
    }

    /**
     * 软键盘设置监听
     *
     * @param view
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Utils.closeSoftKeyboard(HouseholdOverviewActivity.this);
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    private boolean ismovedMarkerShower = false;

    private SearchView svSearch;
    private android.widget.LinearLayout alarmContainer;
    private android.view.View viewLine;
    private int versioncode;
    private IPAddressDatabase ipAddressDatabase;
    private LinearLayout llytSearch;
    private LinearLayout switchContainer;
    private LinearLayout ipConfigContainer;
    private View viewListBg;
    private TextView tvConfigIP;
    private ToggleButton realTime;
    private Button btConfigIP;
    /**
     * Plant-list replies that carried a version during the current real-time round.
     * handleTotalList reads them and clears the list at its end.
     */
    private List<PlantList> plantLists = new ArrayList<PlantList>();
    private boolean isNewVersion = false;
    private TextView textView;
    /**
     * Plant-list outcomes counted so far in a round, whether a reply or a failed send. When it
     * equals total_ips, the merged list is published.
     */
    private int count_list;
    private LinearLayout mAllView;
    /**
     * Addresses whose version passed the check in handleTotalList. Its size is the number of alarm
     * outcomes that showAlarmNumsIfComplete waits for. It is cleared before each real-time round.
     */
    private List<String> newVersionIps = new ArrayList<String>();
    private int failed_count_list;
    private int total_ips;
    /**
     * Set on request failures and cleared on resume, on mode entry and when the progress dialog
     * closes.
     */
    private boolean mIsToastShow = false;
    private ArrayList<String> ipList;
    private int alarm_count_list;
    private int importerAlarmNums;
    private int normalAlarmNums;
    private int noticeAlarmNums;
    private boolean isRealTime = false;
    Map<Integer, View> clusterMap;
    /**
     * Comma-separated list of the addresses whose plant-list reply carried no version. It is shown
     * by showTips and emptied at the start of each round.
     */
    private StringBuilder invalidIp = new StringBuilder();
    private boolean isShowMap = true;
    private boolean isCollapseGroup = false;
    private MessageHandler mMessageHandler = new MessageHandler();

    /**
     * Maps each request index to its address. The index travels as arg1 of the user-defined
     * message, so a reply can be traced back to its address. Entries are overwritten each round,
     * not removed.
     */
    private Map<Integer, String> relationShip = new HashMap<Integer, String>();
    /*Callback Handler*/
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Appends the stations, then sorts them, redraws the list, updates the count,
                // rebuilds the markers and reloads the search index. A reply with a null station
                // array only shows a count of 0.
                case 2902: // household station list
                    HouseholdStationInfoList householdStationInfoList = (HouseholdStationInfoList) msg.obj;
                    if (ServerRet.OK == householdStationInfoList.getRetCode()) {
                        if (householdStationInfoList.getStationList() != null) {
                            mStationInfos.addAll(Arrays.asList(householdStationInfoList.getStationList()));
                            Collections.sort(mStationInfos, mComparator);
                            mAdapter.notifyDataSetChanged();
                            Log.i(TAG, "handler mStationInfos:" + mStationInfos);
                            tvTag.setText(getResources().getString(R.string.plant_counts) + ":" + mStationInfos.size());
                            addMarkersToMap(mStationInfos);
                            ContactsHelper3.getInstance().startLoadContacts(mStationInfos);
                        } else {
                            tvTag.setText(getResources().getString(R.string.plant_counts) + ":" + "0");
                        }
                    } else {
                        mAdapter.notifyDataSetChanged();
                        Log.i(TAG, "request HouseholdStationInfoList failed");
                        tvTag.setText(getResources().getString(R.string.plant_counts) + ":" + "0");
                        setToastShow();
                    }
                    break;
                case 2901: // household power count
//                    包含六个数据：发电量，年发电量，总发电量，二氧化碳减排量，标准煤减排量，植树量
                    StationPowerCountInfo stationPowerCountInfo = (StationPowerCountInfo) msg.obj;
                    // setData1 checks the return code itself, so failed replies are passed through
                    // as well.
                    setData1(stationPowerCountInfo);
                    break;
                // On failure, Integer.MIN_VALUE is stored as the time zone instead of keeping the
                // previous value.
                case 2951: // station time zone
                    TimeZoneRetMsg timeZoneRetMsg;
                    timeZoneRetMsg = (TimeZoneRetMsg) msg.obj;
                    if (ServerRet.OK == timeZoneRetMsg.getRetCode()) {
                        LocalData.getInstance().setTimeZone(timeZoneRetMsg.getTimeZone());
                        Log.i(TAG, "TimeZoneRetMsg success");
                    } else {
                        Log.i(TAG, "TimeZoneRetMsg failed");
                        LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
                    }
                    break;
                case 2913: // access ip list
                    // Any other object type is ignored, but decrease() still runs after the
                    // switch.
                    if (msg.obj instanceof List) {
                        ipList = (ArrayList) msg.obj;
                        handleIpList(ipList);

                    }
                    break;
                case 510: // plant list
                    if (msg.obj instanceof PlantList) {
                        // Every reply counts, whether it succeeded or failed. For example, with
                        // total_ips 3 and the outcomes OK, fail, OK, count_list runs 1, 2, 3 and
                        // the merge runs on the third outcome, with failed_count_list at 1.
                        count_list++;
                        PlantList response = (PlantList) msg.obj;
                        if (response.getmRetCode() == ServerRet.OK) {
                            handlePlantList(response, response.getmUserDefinedMessage().arg1);
                            if (count_list == total_ips) {
                                showTips();
                                handleTotalList(mStationInfos);

                            }

                        } else {
                            Log.i(TAG, "request PlantList failed");
                            failed_count_list++;
                            // The failure flag is raised only when every address has failed.
                            if (failed_count_list == total_ips) {
                                setToastShow();
                            }
                            if (count_list == total_ips) {
                                showTips();
                                handleTotalList(mStationInfos);
                            }
                        }
                    }
                    break;
                case 2: // alarm number
                    HandleDeviceNumReturn(msg.obj);
                    break;
            }

            mCustomProgressDialogManager.decrease();
        }
    };


    /**
     * Log upload replies set the stored state to 1 on success and to 2 on failure.
     */
    private MessageListener mLogUploadListener = new MessageListener(2801) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof LogUpLoadRetMsg) {
                ServerRet errCode = ((LogUpLoadRetMsg) msg.obj).getRetCode();
                if (ServerRet.OK == errCode) {
                    Log.i(TAG, "upload log success");
                    LocalData.getInstance().setLogUploadState(1);
                } else {
                    Log.i(TAG, "upload log failed");
                    LocalData.getInstance().setLogUploadState(2);
                }
            }
        }
    };

    @Override
    public void onClusterClick(Marker marker, List<DomainClusterMarkerInfo> clusterItems) {
        marker.getObject();
        String title = marker.getTitle();
        // A marker whose title matches this literal is treated as a group: the camera first
        // centres on it, and once that animation finishes it zooms in one level. Any other marker
        // opens its info window.
        if ("聚合点".equals(title)) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()), new AMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    aMap.animateCamera(CameraUpdateFactory.zoomIn());
                }

                @Override
                public void onCancel() {

                }

            });

        } else {
            marker.showInfoWindow();
        }
    }

    // 自定义InfoWindow
    @Override
    public View getInfoWindow(Marker marker) {
        // Builds a fresh popup each time it is shown. The marker object is cast to Cluster, and
        // that cluster's single station supplies the today and current power values.
        View view = LayoutInflater.from(mContext).inflate(R.layout.household_overview_station_infowin, null);
        Cluster cluster = (Cluster) marker.getObject();
        HouseholdStationInfo stationinfo = (HouseholdStationInfo) cluster.getSingleStationInfo();
        //当日发电量 单位：kWh
        TextView tvTodayPower = (TextView) view.findViewById(R.id.tv_today_power);
        TextView tvTodayPowerUnit = (TextView) view.findViewById(R.id.tv_today_power_unit);
        //实时功率 单位:kW
        TextView tvCurrentPower = (TextView) view.findViewById(R.id.tv_current_power);
        TextView tvCurrentPowerUnit = (TextView) view.findViewById(R.id.tv_current_power_unit);

        //查看电站详情
        TextView tvStationDetail = (TextView) view.findViewById(R.id.tv_station_detail);
        String[] strPowerDay = NumberFormatPresident.numberFormatArray(stationinfo.getTodayPower(), "###,##0.00", "");
        tvTodayPower.setText(strPowerDay[0]);
        tvTodayPowerUnit.setText((stationinfo.getTodayPower() == Double.MIN_VALUE) ? "" : strPowerDay[1] + "kWh");
        String[] strPower = (NumberFormatPresident.numberFormatArray(stationinfo.getCurrentPower(), "###,##0.00", ""));
        tvCurrentPower.setText(strPower[0]);
        tvCurrentPowerUnit.setText((stationinfo.getCurrentPower() == Double.MIN_VALUE) ? "" : strPower[1] + "kW");
        // The station is stored as the tag so that onClick can open it under the tv_station_detail
        // case.
        tvStationDetail.setTag(stationinfo);
        tvStationDetail.setOnClickListener(this);
        return view;
    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private void tvTagUnknown() {
        // Shown as the station count when the count cannot be known because a request could not be
        // sent.
        tvTag.setText(getResources().getString(R.string.plant_counts) + ":...");
    }

    private void handleIpList(ArrayList<String> iplist) {
        // Sends one plant-list request per address, storing its index both in relationShip and in
        // arg1. A null or empty list switches to the empty view instead.
        if (iplist != null && iplist.size() != 0) {
            tvTag.setText(R.string.stations_loading);
            setEmptyView(false);
            total_ips = iplist.size();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userName", LocalData.getInstance().getLoginUserName());

            if (!mCustomProgressDialogManager.isShowing() && mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.show();
            }

            for (int i = 0; i < iplist.size(); i++) {
                boolean flag = false;
                Message userDefinedMessage = new Message();
                userDefinedMessage.arg1 = i;
                relationShip.put(i, iplist.get(i));
                if (!mCustomProgressDialogManager.isShowing() && mCustomProgressDialogManager != null) {
                    mCustomProgressDialogManager.show();
                }

                flag = provider.requestPlantList(mHandler, Utils.generateUrlWithHttp(iplist.get(i)), userDefinedMessage, params);
                mCustomProgressDialogManager.plus();
                // A send that fails counts as both finished and failed. If every send fails, the
                // count shows "..." in place of a number.
                if (!flag) {
                    count_list++;
                    failed_count_list++;
                    if (failed_count_list == iplist.size()) {
                        tvTagUnknown();
                    }
                    mCustomProgressDialogManager.decrease();
                }
            }
        } else {
            setEmptyView(true);
        }
    }

    private void handlePlantList(PlantList response, int arg) {


        // Only replies that carry a version are kept for the version check in handleTotalList. A
        // reply without a version only has its address added to invalidIp.
        if (response != null && !TextUtils.isEmpty(response.getVersion())) {
            plantLists.add(response);
        }
        if (TextUtils.isEmpty(response.getVersion())) {
            recordIp(arg);
        } else {
            if (response != null && response.getStationList() != null) {
                if (response.getStationList().length != 0 && ServerRet.OK == response.getmRetCode()) {
                    PlantList.MaintainStationBean[] plant = response.getStationList();
                    for (PlantList.MaintainStationBean bean : plant) {
                        HouseholdStationInfo info = new HouseholdStationInfo();
                        info.setStationName(bean.getStationName());
                        info.setsId(bean.getsId());
                        // Capacity is multiplied by 1000 unless it is the missing marker: 5.5
                        // becomes 5500, while Double.MIN_VALUE is copied unchanged.
                        if (bean.getInstallCapacity() == Double.MIN_VALUE) {
                            info.setInstallCapacity(bean.getInstallCapacity());
                        } else {
                            info.setInstallCapacity(bean.getInstallCapacity() * 1000);
                        }
                        info.setLongitude(bean.getLongitude());
                        info.setLatitude(bean.getLatitude());
                        info.setTodayPower(bean.getTodayPower());
                        try {
                            // The address is looked up by the request index, so each station
                            // remembers which address supplied it.
                            info.setJiankongIp(relationShip.get(arg));
                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage());
                        }
                        info.setCurrentPower(bean.getCurrentPower());
                        mStationInfos.add(info);
                    }
                }


            }
        }
    }

    private void handleTotalList(List<HouseholdStationInfo> householdStationInfo) {
        // Runs once per real-time round, after the last plant-list outcome. Its address check uses
        // the version order defined by Utils.versionCompare.
        if (total_ips == 0) {
            tvTag.setText(getResources().getString(R.string.plant_counts) + ":" + "0");
        } else {
            //设置alarmcontainer的显示
            for (PlantList planlist : plantLists) {
                try {
                    // An address qualifies when its version sorts below the first literal or at or
                    // above the second. A version that makes the comparison throw is skipped.
                    if (Utils.versionCompare(planlist.getVersion(),
                            "eSCS910V100R003C00SPC200") < 0
                            || Utils.versionCompare(planlist.getVersion(),
                            "eSCS910V100R003C00") >= 0) {
                        newVersionIps.add(relationShip.get(planlist.getmUserDefinedMessage().arg1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Alarm counts are fetched only when every versioned reply qualified. For example, 2
            // qualifying out of 2 sends requests, while 1 out of 2 hides the row. If no reply
            // carried a version, both sizes are 0, so the row is shown and no alarm request is
            // sent.
            if (plantLists.size() == newVersionIps.size()) {
                alarmContainer.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                if (mCustomProgressDialogManager != null
                        && !mCustomProgressDialogManager.isShowing()) {
                    mCustomProgressDialogManager.show();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("userName", LocalData.getInstance().getLoginUserName());
                for (String url : newVersionIps) {
                    boolean success = AlarmMgrImpl.getInstance().requestAlarmNum(mHandler, Utils.generateUrlWithHttp(url), params);
                    mCustomProgressDialogManager.plus();
                    // A failed send counts as an alarm outcome, so the totals can still be shown
                    // once the remaining replies arrive.
                    if (!success) {
                        alarm_count_list++;
                        showAlarmNumsIfComplete();
                        mCustomProgressDialogManager.decrease();
                    }
                }
            } else {
                alarmContainer.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
            // After the check, the round's replies are dropped. The merged stations are then
            // sorted, counted, plotted and indexed for search.
            plantLists.clear();
            Collections.sort(mStationInfos, mComparator);
            mAdapter.notifyDataSetChanged();
            Log.i(TAG, "handler mStationInfos:" + mStationInfos);
            tvTag.setText(getResources().getString(R.string.plant_counts) + ":" + mStationInfos.size());
            addMarkersToMap(mStationInfos);

            ContactsHelper3.getInstance().startLoadContacts(mStationInfos);
        }
    }

    /**
     * true shows the empty placeholder and hides the map, the search box, both switch icons and
     * the station count. The alarm row is also hidden in real-time mode. false restores those
     * views, except that the count reappears only in map mode.
     */
    private void setEmptyView(boolean flag) {
        LinearLayout empty = (LinearLayout) findViewById(R.id.ll_empty);
        if (flag) {
            if (isRealTime) {
                alarmContainer.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
            empty.setVisibility(View.VISIBLE);
            tvTag.setVisibility(View.INVISIBLE);
            svSearch.setVisibility(View.INVISIBLE);
            ivSwitchToList.setVisibility(View.INVISIBLE);
            ivSwitchToMap.setVisibility(View.INVISIBLE);
            mapviewStation.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            if (isShowMap) {
                tvTag.setVisibility(View.VISIBLE);
            }
            svSearch.setVisibility(View.VISIBLE);
            ivSwitchToList.setVisibility(View.VISIBLE);
            ivSwitchToMap.setVisibility(View.VISIBLE);
            mapviewStation.setVisibility(View.VISIBLE);
        }
    }

    private void showTips() {

        // Lists all addresses whose replies carried no version, placed between two string
        // resources, in one long toast.
        if (invalidIp.length() != 0) {
            Toast.makeText(this, getResources().getString(R.string.access_station) + invalidIp.toString()
                    + getResources().getString(R.string.not_support_realtime_mode), Toast.LENGTH_LONG).show();
        }
    }

    private void recordIp(int arg) {
        // Joins the addresses with ", ": recording A and then B gives "A, B".
        try {
            if (invalidIp.length() != 0) {
                invalidIp.append(", " + relationShip.get(arg));
            } else {
                invalidIp.append(relationShip.get(arg));
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }

    private void setToastShow() {
        // Only sets the flag; no toast is shown from this method.
        mIsToastShow = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For requests with PermissionUtils.REQUEST_CODE, the missing-permission dialog appears if
        // any result was denied or location access is still not granted.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            if (!PermissionUtils.verifyPermissions(grantResults)
                    || !PermissionUtils.verifyPermissions(this, PermissionUtils.locationPermissions)) {
                PermissionUtils.showMissingPermissionDialog(this);
            }
        }
    }

}
