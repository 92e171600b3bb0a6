/*
 * Drives the centralized-control home screen. On every resume it clears its station lists and
 * sends group KPI, center info, temperature, ticket, time-zone and, on servers that pass the IES3
 * version test, household-station requests, all replying through one MessageHandler. The
 * MessageListener fields registered in initMsgListener then fill the title, running days, power
 * label, function-grid data, map fragments, station grid and weather marquee as the replies
 * arrive. Each of these requests raises a counter in CustomProgressDialogManager, which is lowered
 * on send failure or in the matching listener, and any failure sets mIsToastShow so one
 * load-failed toast appears when the dialog closes. Two first-arrival flags, mapLoadingFlag and
 * mIsAll, make the map and the marquee wait until both of their inputs are in.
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
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.altania.wapp.business.group.GroupCenterInfo;
import com.altania.wapp.business.group.GroupInfoKpi;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupPowerPandect;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.GroupTicket;
import com.altania.wapp.business.group.IGroupKpiProvider;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.business.group.StationInfoComparator;
import com.altania.wapp.business.group.StationInfoList;
import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.business.group.StationTemperature;
import com.altania.wapp.business.group.StationTemperatureList;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.HouseholdStationInfoList;
import com.altania.wapp.business.operation.OperationMgr;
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
import com.altania.wapp.platform.search.ContactsHelper2;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述 :集控主界面
 */
public class OperateOverViewBackupActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "OperateOverViewActivity";
    /**
     * gv_group_map 相关
     */
    private com.altania.wapp.ui.operate.group.OperateOverViewAdapter mOperateOverViewAdapter;

    /**
     * Station grid shown over the map; its adapter is rebuilt in setMapMaker each time a full
     * station load completes.
     */
    private GridView maplist;

    /**
     * Container of the station grid and search box. Its visibility is the list/map mode toggled by
     * switchMapMode, and switchScreenList swaps its height between saved and full size.
     */
    public LinearLayout mMapGridList;

    /**
     * Merged station list for the map: normal stations first, then household stations, each part
     * sorted descending. The listeners only append to it, so onResume must clear it before each
     * reload.
     */
    private List<StationInfo> mStationList = new ArrayList<>();

    /**
     * Household stations converted from the household list reply, held here until both station
     * replies have arrived.
     */
    private List<StationInfo> mHouseHold = new ArrayList<>();
    /**
     * Normal stations from the station info reply, kept apart from household ones so each part is
     * sorted on its own before merging.
     */
    private List<StationInfo> mNormal = new ArrayList<>();

    /**
     * Supplies the group server address, the server version and the per-right addresses that gate
     * function-grid items and station navigation.
     */
    private SvrVarietyLocalData mLocalData;

    private IGroupKpiProvider kpiProvider;

    /**
     * Index of the fulfilment-ratio item and of the statistics item in the function grid, or -1
     * when that item was not added; both are passed to OperateOverViewAdapter.
     */
    protected int positionRate = -1;
    protected int positionCount = -1;

    /**
     * Column count of the function grid; initGridView pads the item list to a multiple of it.
     */
    private static final int GRIDVIEW_NUMCOLUMNS = 3;

    /**
     * Group server address, read once in onCreate and passed to every request this screen sends.
     */
    private String url;

    private Context mContext;

    /**
     * 地图列表
     */
    private com.altania.wapp.ui.operate.group.MapGridViewAdapter mapGridViewAdapter;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * 功能列表
     */
    private GridView gridView;

    /**
     * First-arrival flag for the marquee: setStationWeatherInfo sets it on the first of the
     * station and temperature inputs and builds the text on the second. onResume resets it.
     */
    private boolean mIsAll = false;

    // 对电站列表进行排序
    private StationInfoComparator comparator = new StationInfoComparator();

    /**
     * Set by any failed send or non-OK reply. The dialog-close callback checks and clears it, so a
     * round with several failures still shows one toast.
     */
    private boolean mIsToastShow = false;

    /**
     * State-ordered station list shared by the station grid adapter, both map fragments, the
     * search index and getData. It stays null until the first map draw.
     */
    private List<StationInfo> mArr2List;
    /**
     * Field-by-field copies of the merged stations, used by spliceStationInfo to match temperature
     * entries to station names.
     */
    private StationInfo[] mStationInfosMap;

    /**
     * True shows the AMap fragment, false the Google map fragment. onResume recomputes it from
     * Utils.isZh, so a manual switch lasts only until the next resume.
     */
    private boolean isAMapShow = true;

    /**
     * Tags used to find map fragments the FragmentManager already holds after the activity is
     * recreated.
     */
    private String mAMapTag = "amapTag";
    private String mGMapTag = "gmapTag";

    // 显示高德地图和谷歌地图的fragmentManager
    private FragmentManager mFragmentManager;
    // 高德地图
    public AMapBackupFragment mAMapFragment;
    // 谷歌地图
    public com.altania.wapp.ui.operate.group.GoogleMapFragment mGoogleFragment;

    /**
     * Last center info reply; the same object is handed to both map fragments.
     */
    private GroupCenterInfo mCenterInfo;
    private LocalData mInstance;
    /**
     * Version code that selects MyUpdateManager (above 1000) or UpdateManager, both at startup and
     * when invalidating the manager on exit.
     */
    private int versioncode;

    /**
     * Single handler passed to every request; the listeners registered in initMsgListener receive
     * the replies through it.
     */
    private MessageHandler mHandler = new MessageHandler();
    /**
     * First-arrival flag for the map when both station replies are expected. It is also set
     * directly when a station request fails to send, so the other reply alone completes the map.
     */
    private boolean mapLoadingFlag = false;

    /**
     * Builds views, listeners and search styling once. Data loading is left to onResume, which
     * runs after this and on every return to the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_homepage);

        //版本更新
        versioncode = MyUpdateManager.getInstance().getVersionCode(this);
        // A version code above 1000 uses MyUpdateManager, otherwise UpdateManager.
        // createExitDialog repeats the same test so that the matching manager is invalidated.
        if (versioncode > 1000) {
            MyUpdateManager.getInstance().update(OperateOverViewBackupActivity.this);
        } else {
            UpdateManager.getInstance().checkAndShow(this);
        }

        mContext = this;

        TextView tv = (TextView) findViewById(R.id.tv_generating_capacity);
        // The string resource holds HTML markup, so it is parsed into styled text before it is
        // displayed.
        Spanned sp = Html.fromHtml(getResources().getString(R.string.generating_capacity));
        tv.setText(sp);

        kpiProvider = GroupKpiProvider.getInstance();
        mLocalData = SvrVarietyLocalData.getInstance();
        url = mLocalData.getGroupIP();

        // Registered here, before onResume sends the first request, so every reply has a listener
        // waiting for it.
        initMsgListener();

        mMarqueeTextView = (MarqueeText) findViewById(R.id.tv_marquee);
        // A limit of -1 lets the weather marquee scroll without a repeat limit.
        mMarqueeTextView.setMarqueeRepeatLimit(-1);
        mapSwitch = (ImageView) findViewById(R.id.switch_maplist);
        mapSwitch.setOnClickListener(this);
        maplist = (GridView) findViewById(R.id.gv_group_maplist);
        mMapGridList = (LinearLayout) findViewById(R.id.ll_group_maplist);
        mIvScreen = (ImageView) findViewById(R.id.iv_screen);
        mIvScreen.setOnClickListener(this);
        llytRunningDays = (LinearLayout) findViewById(R.id.llyt_running_days);
        llytRunningDays.setOnClickListener(this);
        // The running-days row starts unclickable. switchMapMode enables it only while the station
        // list is visible, and there a tap expands or collapses the list.
        llytRunningDays.setClickable(false);

        mPlantMenu = (ImageView) findViewById(R.id.head_menu);
        mPlantMenu.setVisibility(View.VISIBLE);
        mPlantMenu.setImageResource(R.drawable.icon_page_options);
        mPlantMenu.setOnClickListener(this);
        mPopupWindow = new MainMenuPopupWindow(this);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        ((ImageView) findViewById(com.huadian.wind.R.id.back)).setVisibility(View.INVISIBLE);

        gridView = (GridView) findViewById(R.id.gv_group_function);
        gridView.setNumColumns(GRIDVIEW_NUMCOLUMNS);
        gridView.setOnItemClickListener(this);

        initGridView();

        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // Runs when the progress dialog closes. It shows the load-failed toast once if any request
        // in this round failed, then clears the flag for the next round.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager
                .BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    Toast.makeText(OperateOverViewBackupActivity.this, getResources().getString(R.string.loadDataFailed), Toast
                            .LENGTH_SHORT)
                            .show();
                    mIsToastShow = false;
                }
            }
        });

        mInstance = LocalData.getInstance();
        // Starts the log upload step; its reply is handled by mLogUploadListener through mHandler.
        new LogUploadHelper(mContext, mInstance, mHandler).logUploadExec();

        // 地图上的站点快速搜索
        mSearchView = (SearchView) findViewById(R.id.sv_station_search);
        // Not iconified by default and expanded at once, so the search field always shows open
        // rather than as an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(true);
        mSearchView.onActionViewExpanded();
        // The internal text field is looked up by its platform id so that its text color, size and
        // hint color can be set.
        int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null,
                null);
        TextView searchPlate = (TextView) mSearchView.findViewById(searchPlateId);
        searchPlate.setTextColor(getResources().getColor(R.color.textview_text_group_homepage_item_tvcolor));
        searchPlate.setTextSize(15);
        searchPlate.setHintTextColor(getResources().getColor(R.color.COLOR_737373));

        // Reflection on SearchView private fields replaces the hint icon, the search plate
        // background and the clear button. A missing field or a type mismatch lands in the catch,
        // which only logs, so the stock look stays.
        try {
            Class argClass = mSearchView.getClass();

            Field mSearchHintIcon = argClass.getDeclaredField("mSearchHintIcon");
            mSearchHintIcon.setAccessible(true);
            Object mIconObj = mSearchHintIcon.get(mSearchView);
            // The hint icon field may hold either a BitmapDrawable or an ImageView, so each case
            // sets the icon in its own way.
            if (mIconObj instanceof BitmapDrawable) {
                mSearchHintIcon.set(mSearchView, (BitmapDrawable) getResources().getDrawable(R.drawable.icon_search));
            } else {
                ((ImageView) mIconObj).setImageResource(R.drawable.icon_search);
            }

            Field mSearchPlate = argClass.getDeclaredField("mSearchPlate");
            mSearchPlate.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) mSearchPlate.get(mSearchView);
            LinearLayout.LayoutParams lp = new TableLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A negative left margin pulls the search plate left inside the search view.
            lp.setMargins(-15, 0, 0, 0);
            linearLayout.setLayoutParams(lp);
            lp.gravity = Gravity.CENTER_VERTICAL;

            linearLayout.setBackground(getResources().getDrawable(R.drawable.search_bordershape));

            Field mCloseButtonId = argClass.getDeclaredField("mCloseButton");
            mCloseButtonId.setAccessible(true);
            ImageView mCloseBtn = (ImageView) mCloseButtonId.get(mSearchView);
            mCloseBtn.setImageResource(R.drawable.icon_clear);
        } catch (Exception e) {
            Log.e(TAG, "set searchview param", e);
        }

        // 让searchView失去焦点
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                if (mSearchView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                    }
                    mSearchView.clearFocus();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Blank text restores the full state-ordered list. Otherwise ContactsHelper2
                // matches the text against the list loaded in setMapMaker, and the matches are
                // sorted descending before they are shown.
                newText = newText.trim();
                if (TextUtils.isEmpty(newText)) {
                    mapGridViewAdapter.setData(mArr2List);
                    mapGridViewAdapter.notifyDataSetChanged();
                } else {
                    ContactsHelper2.getInstance().parseQwertyInputSearchContacts(newText);
                    List<StationInfo> searchStations = ContactsHelper2.getInstance().getSearchContacts();
                    listDescSort(searchStations);
                    mapGridViewAdapter.setData(searchStations);
                    mapGridViewAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        llytTip = (LinearLayout) findViewById(R.id.llyt_tip);
        tvTip = (TextView) findViewById(com.huadian.wind.R.id.tv_tip);
        mChangeMap = (ImageView) findViewById(R.id.iv_change_map);
        mChangeMap.setOnClickListener(this);
        ivTipClose = (ImageView) findViewById(R.id.iv_tip_close);
        ivTipClose.setOnClickListener(this);
        //初始化FragmentManager
        mFragmentManager = getSupportFragmentManager();
        // Chinese locale starts on AMap, any other on the Google map; onResume repeats this.
        isAMapShow = Utils.isZh(this);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Reuses fragments the FragmentManager already holds under their tags, as after
        // recreation, so no second copy is added; otherwise it creates new ones.
        Fragment fragment = mFragmentManager.findFragmentByTag(mAMapTag);
        if (fragment != null) {
            mAMapFragment = (AMapBackupFragment) fragment;
        } else {
            mAMapFragment = new AMapBackupFragment();
        }

        fragment = mFragmentManager.findFragmentByTag(mGMapTag);
        if (fragment != null) {
            mGoogleFragment = (com.altania.wapp.ui.operate.group.GoogleMapFragment) fragment;
        } else {
            mGoogleFragment = new com.altania.wapp.ui.operate.group.GoogleMapFragment();
        }
    }

    /**
     * 设置默认显示的fragment
     */
    private void setDefaultFragment() {
        // Adds the chosen fragment on first use and shows it, and hides the other one if it was
        // ever added. The button image is then set to the other provider's switch icon.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (isAMapShow) {
            if (!mAMapFragment.isAdded()) {
                fragmentTransaction
                        .add(R.id.flty_content, mAMapFragment, mAMapTag)
                        .show(mAMapFragment);
            } else {
                fragmentTransaction
                        .show(mAMapFragment);
            }
            if (mGoogleFragment.isAdded()) {
                fragmentTransaction.hide(mGoogleFragment);
            }
            mChangeMap.setImageResource(R.drawable.ic_switch_gmap_selector);
            fragmentTransaction.commit();
        } else {
            if (!mGoogleFragment.isAdded()) {
                fragmentTransaction
                        .add(R.id.flty_content, mGoogleFragment, mGMapTag)
                        .show(mGoogleFragment);
            } else {
                fragmentTransaction
                        .show(mGoogleFragment);
            }
            if (mAMapFragment.isAdded()) {
                fragmentTransaction.hide(mAMapFragment);
            }
            mChangeMap.setImageResource(R.drawable.ic_switch_amap_selector);
            fragmentTransaction.commit();
        }
    }

    /**
     * 请求集控信息和发电量总览
     */
    private void initTable() {
        // Group info and power pandect requests; their replies go to mGroupInfoListener and
        // mGroupPandectListener.
        Log.i(TAG, "request groupkpi group_info");
        boolean b = kpiProvider.requestGroupKpi(GroupReqType.GROUP_INFO, mHandler, url, System
                .currentTimeMillis());
        // plus is called after each send. A failed send undoes it at once; a successful one is
        // undone by the matching listener, so each request lowers the count once.
        mCustomProgressDialogManager.plus();
        if (!b) {//如果返回错误码
            Log.i(TAG, "request groupkpi group_info error");
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        Log.i(TAG, "request groupkpi group_power_pandect");
        // Same pattern for the power overview request.
        b = kpiProvider
                .requestGroupKpi(GroupReqType.GROUP_POWER_PANDECT, mHandler, url, System
                        .currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!b) {//如果返回错误码
            Log.i(TAG, "request groupkpi group_power_pandect error");
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    private void initTemperature() {
        // Temperature list request; mStationTmpListener handles the reply and it feeds the weather
        // marquee.
        Log.i(TAG, "request groupkpi group_stationtemperature_list_data");
        boolean b = kpiProvider
                .requestGroupKpi(GroupReqType.GROUP_STATIONTEMPERATURE_LIST_DATA, mHandler, url,
                        System.currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!b) {
            //如果返回错误码
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_stationtemperature_list_data error");
        }
    }

    /**
     * 设置发电量信息
     *
     * @param gpp GroupPowerPandect
     */
    private void setGroupPower(GroupPowerPandect gpp) {
        // Only an OK reply updates the power label, which joins the first two elements returned by
        // numberFormatArray for the pattern ###.00. A failed reply only flags the toast.
        if (ServerRet.OK == gpp.getRetCode()) {
            Log.i(TAG, "parse GroupPowerPandect start");
            TextView tv;
            tv = (TextView) findViewById(R.id.tv_power_value);
            String[] installedPower = NumberFormatPresident.numberFormatArray(gpp.getProductPower(),
                    "###.00");
            tv.setText(installedPower[0] + installedPower[1]);
        } else {
            Log.i(TAG, "request GroupPowerPandect failed");
            setToastShow();
        }
    }

    /**
     * Group info reply: sets the title, records the server in the database and shows running days.
     * The progress count is lowered even when the payload is not a GroupInfoKpi.
     */
    private MessageListener mGroupInfoListener = new MessageListener(2601) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_MSG_GROUP_INFO");
            if (msg.obj instanceof GroupInfoKpi) {
                GroupInfoKpi groupInfoKpi = (GroupInfoKpi) msg.obj;
                getGroupInfoParams(groupInfoKpi);
                setGroupRunDay(groupInfoKpi);
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Normal station reply. A failed or mistyped reply still counts as an arrival, so the map
     * draws with whatever did arrive.
     */
    private MessageListener mStationInfoListener = new MessageListener(2613) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_MSG_STATION_INFO");
            StationInfoList stationInfoList;
            if (msg.obj instanceof StationInfoList) {
                stationInfoList = (StationInfoList) msg.obj;
                if (ServerRet.OK == stationInfoList.getRetCode()) {
                    Log.i(TAG, "parse StationInfoList start");
                    // Appends to the list, which relies on onResume having cleared mNormal.
                    mNormal.addAll(Arrays.asList(stationInfoList.getStationArray()));
                }
            }
            // When the server version is at or above "IES3.0.0" (by the major number of its
            // "IES" version), the map waits for both this reply and the household list.
            // mapLoadingFlag records that one of the two has arrived or failed to send, and whichever comes second
            // merges and draws. initMapData uses the same test to decide whether the household
            // request is sent, so the two tests must stay identical or the map would wait for a
            // reply that never comes.
            if (mLocalData.getSrvVersion() != null && !Utils.isBeforeIes3(mLocalData.getSrvVersion())) {
                if (!mapLoadingFlag) {
                    mapLoadingFlag = true;
                } else {
                    listDescSort(mNormal);
                    mStationList.addAll(mNormal);
                    listDescSort(mHouseHold);
                    mStationList.addAll(mHouseHold);
                    setMapMaker(mStationList);
                }
            } else {
                // Older servers get no household request, so this reply alone sorts the normal
                // stations and draws the map.
                listDescSort(mNormal);
                mStationList.addAll(mNormal);
                setMapMaker(mStationList);
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Power overview reply: updates the power label and passes the fulfilment ratio to the
     * function grid adapter before refreshing it.
     */
    private MessageListener mGroupPandectListener = new MessageListener(2602) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_MSG_POWER_PANDECT");
            if (msg.obj instanceof GroupPowerPandect) {
                GroupPowerPandect groupPowerPandect = (GroupPowerPandect) msg.obj;
                setGroupPower(groupPowerPandect);
                mOperateOverViewAdapter.setCircleWavyProgress(groupPowerPandect.getFulfilmentRatio());
                mOperateOverViewAdapter.notifyDataSetChanged();
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Temperature reply; getWeatherInfo stores the list and counts one arrival toward the marquee.
     */
    private MessageListener mStationTmpListener = new MessageListener(2616) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_STATIONTEMPERATURE_LIST_DATA");
            if (msg.obj instanceof StationTemperatureList) {
                StationTemperatureList stationTemperatureList = (StationTemperatureList) msg.obj;
                getWeatherInfo(stationTemperatureList);
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Each listener stays registered until onDestroy calls removeAllListener.
     */
    private void initMsgListener() {
        mHandler.addMessageListener(mGroupCenterInfoListener);
        mHandler.addMessageListener(mGroupInfoListener);
        mHandler.addMessageListener(mGroupPandectListener);
        mHandler.addMessageListener(mGroupTicketListener);
        mHandler.addMessageListener(mStationInfoListener);
        mHandler.addMessageListener(mStationTmpListener);
        mHandler.addMessageListener(mLogUploadListener);
        mHandler.addMessageListener(mTimeZoneRetMsgListener);
        mHandler.addMessageListener(mHouseHoldStationListListener);
    }

    /**
     * 获得电站标题信息
     *
     * @param gii GroupInfoKpi
     */
    private void getGroupInfoParams(GroupInfoKpi gii) {

        // Title comes from WappLanguage.getGroupName. The same name is saved with the current time
        // and server address as a ServerInfoItem, without checking the reply code first.
        String groupName = WappLanguage.getGroupName(gii);
        mTitle.setText(groupName);

        // 将集控服务器信息存入数据库
        ServerInfoItem serverInfoItem = new ServerInfoItem(System.currentTimeMillis(),
                LocalData.getInstance().getServerAddress(), groupName);
        AppDatabaseImpl.getInstance().addServerInfoItem(serverInfoItem);

    }

    /**
     * 设置累计运行天数
     *
     * @param gii GroupInfoKpi
     */
    private void setGroupRunDay(GroupInfoKpi gii) {
        // Only an OK reply updates the running days, formatted with ###,### grouping; a failure
        // only flags the toast.
        if (ServerRet.OK == gii.getRetCode()) {
            Log.i(TAG, "parse GroupInfoKpi start");
            TextView tv = (TextView) findViewById(R.id.tv_running_days);
            tv.setText(NumberFormatPresident.numberFormat(gii.getGroupRunDay(), "###,###"));
        } else {
            Log.i(TAG, "request GroupInfoKpi failed");
            setToastShow();
        }
    }

    /**
     * Ticket reply: an OK result is handed to the function grid adapter and redrawn, a failed one
     * flags the toast.
     */
    private MessageListener mGroupTicketListener = new MessageListener(2605) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof GroupTicket) {
                GroupTicket groupTicket = (GroupTicket) msg.obj;
                if (ServerRet.OK == groupTicket.getRetCode()) {
                    Log.i(TAG, "parse GroupTicket start");
                    mOperateOverViewAdapter.setGropTicket(groupTicket);
                    mOperateOverViewAdapter.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "request GroupTicket failed");
                    setToastShow();
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Household station reply. Only an OK reply with a non-null array adds stations, yet a failed
     * or empty reply still counts as an arrival. No version test is needed here because the
     * request is only sent on newer servers.
     */
    private MessageListener mHouseHoldStationListListener = new MessageListener(2902) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "HOUSEHOLD_STATION_LIST");
            if (msg.obj instanceof HouseholdStationInfoList) {
                HouseholdStationInfoList hsil = (HouseholdStationInfoList) msg.obj;
                if (ServerRet.OK == hsil.getRetCode() && hsil.getStationList() != null) {
                    List<HouseholdStationInfo> householdStationInfoList = Arrays.asList(hsil.getStationList());
                    mHouseHold.addAll(convertHouseHoldStationData(householdStationInfoList));
                }
            }
            // Whichever of the two station replies comes second sorts both parts, merges normal
            // then household stations, and draws the map.
            if (!mapLoadingFlag) {
                mapLoadingFlag = true;
            } else {
                listDescSort(mNormal);
                mStationList.addAll(mNormal);
                listDescSort(mHouseHold);
                mStationList.addAll(mHouseHold);
                setMapMaker(mStationList);
            }

            mCustomProgressDialogManager.decrease();
        }
    };

    private MainMenuPopupWindow mPopupWindow;

    private ImageView mPlantMenu;

    private TextView mTitle;

    // 站点搜索相关
    private SearchView mSearchView;

    private TimerTask mTimerTask;

    /**
     * Package-level access to the state-ordered list; it returns null before the first map draw.
     */
    List<StationInfo> getData() {
        return mArr2List;
    }

    private void setToastShow() {
        this.mIsToastShow = true;
    }

    /**
     * Starts a full reload on every resume. Lists and flags are reset first because the listeners
     * append and depend on first-arrival flags; then every request is sent in one round under the
     * progress dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //后台返回
        mHouseHold.clear();
        mNormal.clear();
        mStationList.clear();
        isAMapShow = Utils.isZh(this);
        initFragment();
        setDefaultFragment();
        mapLoadingFlag = false;
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        mIsAll = false;
        // The search index is cleared here and reloaded by setMapMaker once the stations arrive.
        ContactsHelper2.getInstance().clearContacts();
        mSearchView.clearFocus();
        int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null,
                null);
        TextView searchPlate = (TextView) mSearchView.findViewById(searchPlateId);
        // Clears any query left from the previous visit.
        searchPlate.setText("");
        initTemperature();
        initTitle();
        initMapData();
        initTable();
        requestMaintain();
        initTimeZone();
    }

    /**
     * Here plus comes before the send, and a failed send lowers it again; the reply path goes
     * through mTimeZoneRetMsgListener.
     */
    private void initTimeZone() {
        mCustomProgressDialogManager.plus();
        TimeZoneReqMsg timeZoneReqMsg = new TimeZoneReqMsg(url, null);
        // Asks for the station time zone with no extra parameter beyond the group address.
        boolean result = AuthMgr.getInstance().getStationTimeZone(mHandler, timeZoneReqMsg);
        if (!result) {
            Log.i(TAG, "getStationTimeZone is failed");
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    private void requestMaintain() {
        // Ticket request; mGroupTicketListener passes its result to the function grid adapter.
        Log.i(TAG, "request groupkpi group_ticket");
        boolean b = kpiProvider.requestGroupKpi(GroupReqType.GROUP_TICKET, mHandler, url, System
                .currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!b) {//如果返回错误码
            setToastShow();
            mCustomProgressDialogManager.decrease();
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

    /**
     * Dismisses the dialog, cancels pending group requests and drops all listeners so late replies
     * reach no destroyed views, then stops the tip timer if one was created.
     */
    @Override
    protected void onDestroy() {
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        GroupKpiProvider.getInstance().cancelAllTask();
        mHandler.removeAllListener();
        if (null != mTimer) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each item is added when its own right has an address or the general centralized right does.
     * The activity class stored in the item is what onItemClick opens.
     */
    private void initGridView() {
        List<GridContentItem> gridContentItemList = new ArrayList<GridContentItem>();
        if (!TextUtils.isEmpty((mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_PRODUCT_POWER)))
                || !TextUtils.isEmpty((mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))) {
            gridContentItemList.add(new GridContentItem(R.drawable.icon_operate_day_power, getResources()
                    .getString(R.string.group_day_power), com.altania.wapp.ui.operate.group.GroupDaySendPower.class));
        }

        if (!TextUtils.isEmpty((mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_FULLFILMENT_RATIO)))
                || !TextUtils.isEmpty((mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))) {
            gridContentItemList.add(new GridContentItem(0, getResources().getString(R.string.power_rate),
                    com.altania.wapp.ui.operate.group.PowerPlanApprochActivity.class));
            // Index of the item just added, e.g. 1 when the day-power item was added before it, or
            // 0 when it was not.
            positionRate = gridContentItemList.size() - 1;
        }

        if (!TextUtils.isEmpty((mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_PR)))
                || !TextUtils.isEmpty((mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))) {
            gridContentItemList.add(new GridContentItem(R.drawable.icon_operate_staion_pr, getResources()
                    .getString(R.string.
                            station_pr), com.altania.wapp.ui.operate.group.PlantPRActivity.class));
        }

        if (!TextUtils.isEmpty((mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TICKET)))
                || !TextUtils.isEmpty((mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))) {
            gridContentItemList.add(new GridContentItem(0, getResources().getString(R.string.operate_statistics),
                    com.altania.wapp.ui.operate.group.StatisticsMainActivity.class));
            positionCount = gridContentItemList.size() - 1;
        }

        if (!TextUtils.isEmpty((mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_ENVIRONMENT)))
                || !TextUtils.isEmpty((mLocalData.getIP(AuthRightType.APP_CENTRALIZED)))) {
            gridContentItemList.add(new GridContentItem(R.drawable.icon_operate_energy_conservation,
                    getResources().getString(R.string.energy_conservation),
                    com.altania.wapp.ui.operate.group.EnergyConservationActivity.class));
        }

        // Pads with blank items so the last row is full. E.g. 5 items give 5 % 3 = 2, so 3 - 2 = 1
        // blank is added for 6; 3 items need none. Blank items carry no class, so onItemClick
        // ignores them.
        int num = gridContentItemList.size() % GRIDVIEW_NUMCOLUMNS;// 存在需要补齐的位置
        if (num != 0) {
            for (int i = 0; i < GRIDVIEW_NUMCOLUMNS - num; ++i) {
                gridContentItemList.add(new GridContentItem(0, "", null));
            }
        }
        mOperateOverViewAdapter = new com.altania.wapp.ui.operate.group.OperateOverViewAdapter(positionRate, positionCount, this,
                gridContentItemList);
        gridView.setAdapter(mOperateOverViewAdapter);
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id. The screen arrow and the running-days row both toggle the
        // expanded list.
        switch (v.getId()) {
            case R.id.head_menu:
                mPopupWindow.show(mPlantMenu);
                break;
            case R.id.iv_change_map:
                // Flips the provider, swaps the visible fragment and shows the switch tip.
                isAMapShow = !isAMapShow;
                setDefaultFragment();
                switchTip(isAMapShow);
                break;
            case R.id.iv_tip_close:
                closeTip();
                break;
            case R.id.switch_maplist:
                switchMapMode();
                break;
            case R.id.iv_screen:
            case R.id.llyt_running_days:
                switchScreenList();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between map and station list. Showing the list hides the provider switch and any tip
     * and makes the running-days row a toggle; hiding it collapses an expanded list first.
     */
    private void switchMapMode() {

        // isShown is also false when any ancestor is hidden, not only when the container itself
        // is.
        if (!mMapGridList.isShown()) {
            mMapGridList.setVisibility(View.VISIBLE);
            mChangeMap.setVisibility(View.GONE);
            mapSwitch.setImageResource(R.drawable.ic_switch_map_selector);
            llytRunningDays.setClickable(true);
            closeTip();
        } else {
            mMapGridList.setVisibility(View.INVISIBLE);
            mChangeMap.setVisibility(View.VISIBLE);
            mapSwitch.setImageResource(R.drawable.ic_switch_maplist_selector);
            shrinkList();
            llytRunningDays.setClickable(false);
        }
    }

    private Timer mTimer;

    /**
     * 显示切换提示
     *
     * @param isAMap 是否是高德地图
     */
    private void switchTip(boolean isAMap) {
        // Sizes the tip like the weather bar, sets its text and shows it for 3000 ms. A new tap
        // cancels the pending close task, so the 3-second window restarts.
        setTipHeight();
        llytTip.setVisibility(View.INVISIBLE);
        tvTip.setText(getResources().getString(isAMap ? R.string.switched_amap : R.string.switched_gmap));
        llytTip.setVisibility(View.VISIBLE);
        // One Timer is created on first use and reused; onDestroy cancels it.
        if (null == mTimer) {
            mTimer = new Timer();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                closeTip();
            }
        };
        // After 3000 ms the task calls closeTip on the timer thread.
        mTimer.schedule(mTimerTask, 3000);
    }

    /**
     * 关闭提示
     */
    private void closeTip() {
        // Called from the close button, switchMapMode and the timer thread. The visibility change
        // goes through mColseTipHandler so that it runs on the handler's thread rather than the
        // timer thread.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mColseTipHandler.sendEmptyMessage(0);
    }

    /**
     * 展开和收起Screen和List的切换
     *
     * @param opt 是否展开，true为展开，false为收起
     */
    private void switchScreenList(boolean opt) {
        // Expanding saves the current list height and arrow size, then fills the parent;
        // collapsing restores the saved values. A collapse therefore has meaning only after an
        // expand, which the toggle and shrinkList ensure.
        mIsScreenList = opt;
        ViewGroup.LayoutParams srcParams = mMapGridList.getLayoutParams();
        ViewGroup.LayoutParams ivParams = mIvScreen.getLayoutParams();
        if (opt) {
            mOldHeightOfList = srcParams.height;
            mOldWidthOfScreen = ivParams.width;
            mOldHeightOfScreen = ivParams.height;

            // The list takes the full height of its parent while expanded.
            srcParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            ivParams.width = getResources().getDimensionPixelOffset(R.dimen.iv_screen_width);
            ivParams.height = getResources().getDimensionPixelOffset(R.dimen.iv_screen_height);
            mIvScreen.setImageResource(R.drawable.icon_arrow_up);
            // 展开时隐藏屏幕键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
        } else {
            srcParams.height = mOldHeightOfList;

            ivParams.width = mOldWidthOfScreen;
            ivParams.height = mOldHeightOfScreen;
            mIvScreen.setImageResource(R.drawable.icon_arrow_down);
        }
        // Layout params are set back so the size change takes effect.
        mMapGridList.setLayoutParams(srcParams);
        mIvScreen.setLayoutParams(ivParams);
    }

    private void switchScreenList() {
        // Flips between expanded and collapsed, starting from collapsed.
        switchScreenList(!mIsScreenList);
    }

    /**
     * 从展开状态收起
     */
    private void shrinkList() {
        // Collapses only when expanded, so the saved sizes are never restored before they were
        // saved.
        if (mIsScreenList) {
            switchScreenList(false);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up. When another window, such as the exit dialog or the menu
        // popup, holds focus, the key is consumed without opening another dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mSearchView.clearFocus();
            if (!hasWindowFocus()) {
                return true;
            }

            // 弹出退出确认对话框
            createExitDialog();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void createExitDialog() {
        // Asks before leaving. Confirming clears the update manager, the session and background
        // work; cancelling only dismisses the dialog.
        String exitMsg = getResources().getString(R.string.exit_yes);
        String btnPositive = getResources().getString(R.string.determine);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (versioncode > 1000) {
                    MyUpdateManager.invalidate();
                } else {
                    UpdateManager.invalidate();
                }

                // 注销登录
                AuthMgr.getInstance().setSSOToken("");
                // 退出系统
                OperateOverViewBackupActivity.this.finish();

                WApplication.cancelAllBackgroundTask();

                // 日志操作
                Log.flushBuffer();
            }
        };
        String btnNegative = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener negativeLisntener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
                dialog.dismiss();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(exitMsg)
                .setPositiveButton(btnPositive,
                        positiveListener)
                .setNegativeButton(btnNegative, negativeLisntener).create();
        // Tapping outside does not dismiss the dialog, so the user must choose a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both grids share this listener, so the parent view's id tells which one was tapped.
        // Function items open their stored activity class; blank padding items have none and are
        // skipped.
        GridView gridView = (GridView) view.getParent();
        switch (gridView.getId()) {
            case R.id.gv_group_function:
                Class<?> clazz = ((GridContentItem) this.gridView.getItemAtPosition(position)).getActivityClass();
                if (clazz != null) {
                    Intent intent = new Intent(this, clazz);
                    startActivity(intent);
                }
                break;

            case R.id.gv_group_maplist:
                // Station grid items are StationInfo entries from the current adapter data, which
                // may be the search result list.
                StationInfo stationInfo = (StationInfo) adapterView.getItemAtPosition(position);
                Log.d(TAG, stationInfo.toString());
                onclickStationJump(stationInfo);
                break;

            default:
                break;
        }
    }

    /**
     * 关闭提示Handler
     */
    private Handler mColseTipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler was created on the UI thread with the activity, so the tip is hidden
            // there even when the timer asks for it.
            llytTip.setVisibility(View.INVISIBLE);
        }
    };

    private TextView tvTip;

    private LinearLayout llytTip;

    private boolean isStation = true;

    private ImageView mapSwitch;

    private ImageView mChangeMap;

    private ImageView ivTipClose;

    /**
     * True while the station list is expanded to full height.
     */
    private boolean mIsScreenList;

    /**
     * List height and arrow size saved on expand and restored on collapse.
     */
    private int mOldHeightOfList;

    private int mOldWidthOfScreen;

    private int mOldHeightOfScreen;

    private ImageView mIvScreen;

    private LinearLayout llytRunningDays;

    /**
     * Draws the merged stations: copies them, orders them by state, rebuilds the grid adapter,
     * shows the count, hands the list to both map fragments and loads search. It also counts one
     * arrival toward the marquee.
     */
    private void setMapMaker(List<StationInfo> stationList) {
        int step = stationList.size();
        StationInfo[] stationInfos = new StationInfo[step];
        stationList.toArray(stationInfos);
        mStationInfosMap = copyStationInfos2MapInfos(stationInfos);
        mArr2List = arr2List(mStationInfosMap);
        mapGridViewAdapter = new com.altania.wapp.ui.operate.group.MapGridViewAdapter(mContext, mArr2List);
        maplist.setAdapter(mapGridViewAdapter);
        maplist.setOnItemClickListener(this);
        maplist.setOnTouchListener(this);
        mapGridViewAdapter.notifyDataSetChanged();
        setStationWeatherInfo();
        // 显示电站数量
        TextView tv = (TextView) findViewById(R.id.tv_station_count);
        // The count is the size of the merged list, normal and household stations together.
        tv.setText(step + "");

        try {
            // Fragment calls are wrapped so an exception from either fragment is only logged and
            // the search load below still runs.
            if (mStationInfosMap != null) {
                mAMapFragment.setData(mArr2List);
                mGoogleFragment.setData(mArr2List);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse StationInfoList error", e);
        }

        // 加载站点搜索数据
        ContactsHelper2.getInstance().startLoadContacts(mArr2List);
    }

    /**
     * 排列电站顺序，在线站点在最上面，建设中在中间，其他在最下
     *
     * @param mStationInfosMap StationInfo[]
     * @return List<StationInfo>
     */
    private List<StationInfo> arr2List(StationInfo[] mStationInfosMap) {
        // Stable partition by state: online first, building next, all others last, keeping the
        // incoming order within each group. E.g. [A building, B online, C other] gives [B, A, C].
        // A null array gives null.
        List<StationInfo> stationInfoList = null;

        if (mStationInfosMap != null) {
            stationInfoList = new ArrayList<>();
            List<StationInfo> list0 = new ArrayList<>();
            List<StationInfo> list1 = new ArrayList<>();
            List<StationInfo> list2 = new ArrayList<>();

            for (StationInfo si : mStationInfosMap) {
                if (StationStateEnum.ONLINE == si.getStationStateEnum()) {
                    list0.add(si);
                } else if (StationStateEnum.BUILDING == si.getStationStateEnum()) {
                    list1.add(si);
                } else {
                    list2.add(si);
                }
            }
            stationInfoList.addAll(list0);
            stationInfoList.addAll(list1);
            stationInfoList.addAll(list2);
        }

        return stationInfoList;
    }

    /**
     * 逆序（降序）
     *
     * @param stationList List<StationInfo>
     */
    private void listDescSort(List<StationInfo> stationList) {
        // Sets descending order on the shared comparator before each sort.
        comparator.setDesc(true);
        Collections.sort(stationList, comparator);
    }

    /**
     * 复制StationInfo[]数据
     *
     * @param stationInfos StationInfo[]
     * @return StationInfo[]
     */
    private StationInfo[] copyStationInfos2MapInfos(StationInfo[] stationInfos) {
        // Builds new StationInfo objects holding only the listed fields, including the household
        // flag; a null array yields an empty one.
        StationInfo[] infos;
        if (stationInfos != null) {
            infos = new StationInfo[stationInfos.length];
            for (int i = 0; i < stationInfos.length; i++) {
                StationInfo info = new StationInfo();
                info.setInstalledCapacity(stationInfos[i].getInstalledCapacity());
                info.setInverterType(stationInfos[i].getInverterType());
                info.setIp(stationInfos[i].getIp());
                info.setOnlineCapacity(stationInfos[i].getOnlineCapacity());
                info.setStationId(stationInfos[i].getStationId());
                info.setStationLatitude(stationInfos[i].getStationLatitude());
                info.setStationLongitude(stationInfos[i].getStationLongitude());
                info.setStationName(stationInfos[i].getStationName());
                info.setStationStateEnum(stationInfos[i].getStationStateEnum());
                info.setStationType(stationInfos[i].getStationType());
                info.setHouseHoldStation(stationInfos[i].isHouseHold());
                infos[i] = info;
            }
        } else {
            infos = new StationInfo[0];
        }

        return infos;
    }

    private void getWeatherInfo(StationTemperatureList stationTemperatureList) {
        if (ServerRet.OK == stationTemperatureList.getRetCode()) {
            Log.i(TAG, "parse StationTemperatureList start");
            // Replaces the stored temperatures; only an OK reply counts as an arrival toward the
            // marquee.
            mStationTemperatures = stationTemperatureList.getmStationTemperatures();
            setStationWeatherInfo();
        } else {
            Log.i(TAG, "request StationTemperatureList failed");
            setToastShow();
        }
    }

    /**
     * Starts empty so spliceStationInfo can loop over it before any temperature reply arrives.
     */
    private StationTemperature[] mStationTemperatures = new StationTemperature[0];

    /**
     * Called from setMapMaker and from getWeatherInfo. The first call only sets mIsAll and the
     * second builds the marquee, so the text appears only after both stations and temperatures are
     * in.
     */
    private void setStationWeatherInfo() {
        if (!mIsAll) {
            mIsAll = true;
        } else {
            SpannableStringBuilder sb = spliceStationInfo();
            mMarqueeTextView.setText(sb);
        }
    }

    /**
     * 组装电站气象信息 格式为 电站名字：装机容量，温度，辐射强度
     * 单位为MW，温度为摄氏度，辐射强度为W/m^2（瓦/每平方米） 返回组装好的SpannableStringBuilder数据
     *
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder spliceStationInfo() {
        // For each temperature, finds the station with the same id and appends its name, installed
        // capacity in MW with five decimals, temperature and radiation. A temperature with no
        // matching station adds nothing, and the first match ends the inner search. Trailing
        // spaces separate entries in the scrolling text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mStationInfosMap != null) {
            for (StationTemperature st : mStationTemperatures) {
                for (StationInfo si : mStationInfosMap) {
                    if (si.getStationId().equals(st.getStationId())) {
                        builder.append(si.getStationName());
                        builder.append(" : ");
                        builder.append(getResources().getString(R.string.plan_installed_size_capacity) + " : ");
                        builder.append(NumberFormatPresident.numberFormat(si.getInstalledCapacity(), "###,##0" +
                                ".00000", "MW"));
                        builder.append(", ");
                        builder.append(getResources().getString(R.string.temperature) + " : ");
                        builder.append(NumberFormatPresident.numberFormat(st.getTemperature(), "###",
                                getResources().getString(R.string.celsius)));
                        builder.append(", ");
                        builder.append(getResources().getString(R.string.radiation_intensity_nobr) + " : ");
                        builder.append(NumberFormatPresident.numberFormat(st.getRadiant(), "###",
                                getResources().getString(R.string.wm2)));
                        builder.append("              ");
                        break;
                    }
                }
            }
        }
        return builder;
    }

    /**
     * 点击电站标签，在线电站跳转到相应的站点
     *
     * @param stationInfo StationInfo
     */
    public void onclickStationJump(StationInfo stationInfo) {
        // Household stations open SingleStationActivity without any rights check. Normal stations
        // of type 1 or 2 need at least one station right address or the old operation right, else
        // a toast is shown. Type 1 also accepts the power-loss right and type 2 does not; other
        // types do nothing.
        if (!stationInfo.isHouseHold()) {
            if (stationInfo.getStationType() == 1) {
                if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                        && !mLocalData.hasOldOptAuth()) {
                    Toast.makeText(this, R.string.non_auth_to_single_station, Toast.LENGTH_LONG).show();
                } else {
                    // Pending operation tasks are cancelled even when the station is not online
                    // and no screen opens.
                    OperationMgr.getInstance().cancelAllTask();
                    // Only online stations open the station overview, which gets its address, id
                    // and type as extras.
                    if (StationStateEnum.ONLINE == stationInfo.getStationStateEnum()) {
                        Intent intent = new Intent();
                        intent.putExtra("OPERATION_IP", stationInfo.getIp());
                        intent.setClass(mContext, OverviewActivity.class);
                        intent.putExtra("OPERATION_ID", stationInfo.getStationId());
                        intent.putExtra("type", stationInfo.getStationType());
                        mContext.startActivity(intent);
                    }
                }
            } else if (stationInfo.getStationType() == 2) {
                if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                        && !mLocalData.hasOldOptAuth()) {
                    Toast.makeText(this, R.string.non_auth_to_single_station, Toast.LENGTH_LONG).show();
                } else {
                    OperationMgr.getInstance().cancelAllTask();
                    if (StationStateEnum.ONLINE == stationInfo.getStationStateEnum()) {
                        Intent intent = new Intent();
                        intent.putExtra("OPERATION_IP", stationInfo.getIp());
                        intent.setClass(mContext, OverviewActivity.class);
                        intent.putExtra("OPERATION_ID", stationInfo.getStationId());
                        intent.putExtra("type", stationInfo.getStationType());
                        mContext.startActivity(intent);
                    }
                }
            }
        } else {
            OperationMgr.getInstance().cancelAllTask();
            if (StationStateEnum.ONLINE == stationInfo.getStationStateEnum()) {
                Intent intent = new Intent();
                // The household screen gets the group address and the login user name along with
                // the station id.
                intent.putExtra("fromGroup", true);
                intent.putExtra("householdId", stationInfo.getStationId());
                intent.putExtra("householdUsername", LocalData.getInstance().getLoginUserName());
                intent.putExtra("householdUrl", url);
                intent.setClass(mContext, SingleStationActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Passes the touch on as a click, then hides the keyboard when the station grid is
        // touched.
        v.performClick();
        if (v.getId() == R.id.gv_group_maplist) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mSearchView
                        .getWindowToken(), 0);
            }
        }
        // Returning false leaves scrolling and item clicks to the grid.
        return false;
    }

    private void setTipHeight() {
        // Uses the weather bar's current measured height, which is 0 if it has not been laid out
        // yet.
        View view = findViewById(R.id.ll_weather);
        int height = view.getHeight();
        ViewGroup.LayoutParams params = llytTip.getLayoutParams();
        params.height = height;
        llytTip.setLayoutParams(params);
    }

    /**
     * Center info reply: kept and passed to both map fragments, and the progress count is lowered
     * either way.
     */
    private MessageListener mGroupCenterInfoListener = new MessageListener(2617) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_CENTER_INFO");
            if (msg.obj instanceof GroupCenterInfo) {
                mCenterInfo = (GroupCenterInfo) msg.obj;
                mAMapFragment.setCenterInfoData(mCenterInfo);
                mGoogleFragment.setCenterInfoData(mCenterInfo);
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Stores 1 in LocalData on success and 2 on failure. This reply does not lower the progress
     * count.
     */
    private MessageListener mLogUploadListener = new MessageListener(2801) {
        @Override
        public void onMesageReceive(Message msg) {
            LogUpLoadRetMsg retMsg;
            if (msg.obj instanceof LogUpLoadRetMsg) {
                retMsg = (LogUpLoadRetMsg) msg.obj;
                if (ServerRet.OK == retMsg.getRetCode()) {
                    Log.i(TAG, "upload log success");
                    mInstance.setLogUploadState(1);
                } else {
                    Log.i(TAG, "upload log failed");
                    mInstance.setLogUploadState(2);
                }
            }
        }
    };

    /**
     * Time-zone reply. An OK result stores the zone in LocalData; the count is lowered even for a
     * mistyped payload.
     */
    private MessageListener mTimeZoneRetMsgListener = new MessageListener(2951) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            TimeZoneRetMsg retMsg;
            if (msg.obj instanceof TimeZoneRetMsg) {
                retMsg = (TimeZoneRetMsg) msg.obj;
                if (ServerRet.OK == retMsg.getRetCode()) {
                    LocalData.getInstance().setTimeZone(retMsg.getTimeZone());
                    Log.i(TAG, "TimeZoneRetMsg success");
                } else {
                    Log.i(TAG, "TimeZoneRetMsg failed");
                    // Integer.MIN_VALUE is stored in place of a zone when the reply is not OK.
                    LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    private MarqueeText mMarqueeTextView;

    private void initTitle() {
        // Sends a group info request whose reply is handled by mGroupInfoListener, just like the
        // one from initTable.
        Log.i(TAG, "request groupkpi group_info");
        boolean b = kpiProvider.requestGroupKpi(GroupReqType.GROUP_INFO, mHandler, url, System
                .currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!b) {//如果返回错误码
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_info error");
        }
    }

    /**
     * Requests normal stations, center info and, on servers passing the IES3 test, household
     * stations. A send failure of either station request sets mapLoadingFlag so that the other
     * reply alone draws the map.
     */
    private void initMapData() {
        boolean b = kpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_INFO, mHandler, url, System
                .currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!b) {
            //如果返回错误码
            setToastShow();
            mCustomProgressDialogManager.decrease();
            // With this send failed, the household reply arriving later finds the flag already set
            // and draws the map.
            mapLoadingFlag = true;
            Log.i(TAG, "initMapData RequestGroupStationInfo error");

        }

        b = kpiProvider.requestGroupKpi(GroupReqType.GROUP_CENTER_INFO, mHandler, url, System.currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!b) {
            //如果返回错误码
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestGroupCenterInfo error");
        }

        if (mLocalData.getSrvVersion() != null && !Utils.isBeforeIes3(mLocalData.getSrvVersion())) {
            b = HouseholdKpiProvider.getInstance().requestCountKpi(HouseholdReqType.HOUSEHOLD_STATION_LIST,
                    mHandler, url, System.currentTimeMillis(), LocalData.getInstance().getLoginUserName());
            mCustomProgressDialogManager.plus();
            if (!b) {
                //如果返回错误码
                setToastShow();
                mCustomProgressDialogManager.decrease();
                // With this send failed, the normal station reply finds the flag already set and
                // draws the map by itself.
                mapLoadingFlag = true;
                Log.i(TAG, "initMapData RequestHouseHoldStationInfo error");
            }
        }

    }

    /**
     * Skips null entries and marks every result as a household station. Only id, name,
     * coordinates, state and installed capacity are set; station type and address are not.
     */
    private List<StationInfo> convertHouseHoldStationData(List<HouseholdStationInfo>
                                                                  householdStationInfoList) {
        List<StationInfo> list = new ArrayList<>();
        for (HouseholdStationInfo householdStationInfo : householdStationInfoList) {
            if (householdStationInfo != null) {
                StationInfo stationInfo = new StationInfo();
                stationInfo.setHouseHoldStation(true);
                stationInfo.setStationId(householdStationInfo.getsId());
                stationInfo.setStationName(householdStationInfo.getStationName());
                stationInfo.setStationLatitude(householdStationInfo.getLatitude());
                stationInfo.setStationLongitude(householdStationInfo.getLongitude());
                stationInfo.setStationStateEnum(householdStationInfo.getStationState());
                stationInfo.setInstalledCapacity(householdStationInfo.getInstallCapacity());
                list.add(stationInfo);
            }
        }
        return list;
    }
}
