/*
 * Drives the group overview screen. It sends a batch of KPI requests for the current domain, and
 * listeners registered on one shared MessageHandler fill in the power total, running days, station
 * count, function-grid badges, weather marquee, map markers and a searchable station list as each
 * reply arrives. Every request that starts adds one to the progress-dialog counter and its
 * listener removes one, so the dialog tracks outstanding calls. Two boolean gates join pairs of
 * results: mapLoadingFlag waits for both the normal and household station lists before building
 * the map, and mIsAll waits for both the built map and the weather data before writing the
 * marquee. Tapping a domain pushes its id and name onto history lists and reloads everything for
 * it; back pops them or, at the top level, asks whether to exit.
 */
package com.altania.wapp.ui.operate.group;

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
import com.altania.wapp.business.group.GroupConstruct;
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
import com.altania.wapp.platform.util.permissions.PermissionUtils;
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
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 指标类型：运营集控总览界面
 * 
 */
public class OperateOverViewActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener{

    /**
     * 日志TAG
     */
    private static final String TAG = "OperateOverViewActivity";

    /**
     * 功能列表的列数(列数*行数 必须大于等于 功能列表项)
     */
    private static final int GRIDVIEW_NUMCOLUMNS = 3;

    /**
     * 标题头
     */
    private TextView mTitle;

    /**
     * 功能列表
     */
    private GridView gridView;

    /**
     * 地图上有具体数值的电站列表
     */
    private GridView maplist;

    /**
     * 中间轮询滚动文字
     */
    private com.altania.wapp.ui.common.MarqueeText mMarqueeTextView;

    /**
     * 合并后的电站列表
     */
    private List<StationInfo> mStationList = new ArrayList<StationInfo>();

    /**
     * 功能列表的适配器对象
     */
    private OperateOverViewAdapter mOperateOverViewAdapter;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 地图电站列表
     */
    private MapGridViewAdapter mapGridViewAdapter;

    /**
     * 电站的天气信息
     */
    private StationTemperature[] mStationTemperatures = new StationTemperature[0];

    /**
     * 运行天数
     */
    TextView groupRunDay;
    /**
     * tv_power_value
     */
    TextView powerValue;
    /**
     * 电站数量
     */
    TextView stationCount;

    /**
     * 投入商用发电量位置
     */
    protected int positionRate = -1;

    /**
     * 投入商用电站数量位置
     */
    protected int positionCount = -1;

    /**
     * 接口调用的加载提示
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * 是否两个接口都调用成功
     */
    private boolean mIsAll = false;

    /**
     * Domain-drill guard: onDomainClick sets it to false so further taps are ignored while a
     * domain's data loads, and only setMapMaker sets it back to true once the new station list has
     * been built.
     */
    private boolean itemCanClick = true;

    /**
     * 服务器地址
     */
    private String url;

    /**
     * groupkpi接口指标提供者
     */
    private IGroupKpiProvider kpiProvider;

    /**
     * LocalData实例
     */
    private LocalData mInstance;

    /**
     * 所有电站列表实体转地图Maker电站列表实体
     */
    private StationInfo[] mStationInfosMap;

    /**
     * 地图电站列表转地图Marker电站列表
     */
    private List<StationInfo> mArr2List;

    /**
     * 返回SharedPreferences中的数据
     */
    private SvrVarietyLocalData mLocalData;

    /**
     * Last group-center reply. It is pushed to both map fragments, visible or hidden, so switching
     * provider shows it without a new request.
     */
    private GroupCenterInfo mCenterInfo;

    /**
     * 电站间是排序的比较器
     */
    private StationInfoComparator comparator = new StationInfoComparator();

    /**
     * Set by setToastShow whenever a request cannot start or returns an error code. onResume,
     * resetData and the progress dialog's close callback set it back to false.
     */
    private boolean mIsToastShow = false;

    /**
     * 地图管理
     */
    public AMapFragment mAMapFragment;
    /**
     * Both map fragments are kept at once. setDefaultFragment shows the one chosen by isAMapShow
     * and hides the other, and every data update is sent to both.
     */
    public GoogleMapFragment mGoogleFragment;

    /**
     * Button that flips isAMapShow. switchMapMode hides it while the station list covers the map.
     */
    private ImageView mChangeMap;
    /**
     * 当前是否显示高德地图
     */
    private boolean isAMapShow = true;

    /**
     * The tags let initFragment find fragments that the FragmentManager still holds after the
     * activity is recreated, instead of adding second copies.
     */
    private String mAMapTag = "amapTag";
    private String mGMapTag = "gmapTag";
    /**
     * Support fragment manager taken in onCreate and used by initFragment and by every
     * setDefaultFragment transaction.
     */
    private FragmentManager mFragmentManager;

    /**
     * 消息处理器
     */
    private MessageHandler mHandler = new MessageHandler();

    /**
     * Set to true by whichever of the two station-list listeners runs first in a refresh. onResume
     * and resetData put it back to false before each request batch; a leftover true would let the
     * first reply of the next batch build the map on its own.
     */
    private boolean mapLoadingFlag = false;

    /** 版本号 */
    private int versioncode;

    /** 返回按钮 */
    private ImageView ivBack;

    /** 域总数量 */
    private int domainNum = 0;

    /** 域id历史记录 */
    private ArrayList<String> domainIdHistory = new ArrayList<String>();

    /** 域名称历史记录 */
    private ArrayList<String> domainNameHistory = new ArrayList<String>();

    /** 当前域id */
    private String currentDomainId = "";

    /** 当前域名称 */
    private String currentDomainName = "";

    /**
     * Extra key under which onItemClick passes currentDomainId to the function screens.
     */
    public static String KEY_DOMAINID = "domainId";

    /**
     * isGroup value from the latest GROUP_INFO reply. Only the exact string "false" makes
     * onItemClick pass the current domain name; any other value, including null, passes the group
     * label.
     */
    private String isGroup = "true";
    /**
     * 集控首页={@link GroupReqType#GROUP_INFO GROUP_INFO}消息监听
     */
    private MessageListener mGroupInfoListener = new MessageListener(2601) {
        // Both initTitle and initTable request GROUP_INFO, so this runs once for each of their
        // replies in every refresh.
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_MSG_GROUP_INFO");
            if (msg.obj instanceof GroupInfoKpi) {
                GroupInfoKpi info = (GroupInfoKpi) msg.obj;
                getGroupInfoParams(info);
                setGroupRunDay(info);
            }
            // Runs whatever the payload, so the plus() made when the request started is matched
            // even when the object has an unexpected type.
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 集控首页={@link GroupReqType#GROUP_STATION_INFO GROUP_STATION_INFO}
     * 消息监听
     */
    private MessageListener mStationInfoListener = new MessageListener(2613) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_MSG_STATION_INFO");
            if (msg.obj instanceof StationInfoList) {
                StationInfoList data = (StationInfoList) msg.obj;
                // Only an OK reply fills mNormal. On an error it stays empty because requestData
                // cleared it, and the join below still runs with whatever the other list holds.
                if (ServerRet.OK == data.getRetCode()) {
                    Log.i(TAG, "parse StationInfoList start");
                    mNormal.clear();
                    mNormal.addAll(Arrays.asList(data.getStationArray()));
                }
            }
            // Since server version IES3.0.0 a household station list is also requested, so the map
            // is built only after both this response and the household response have arrived.
            // Whichever comes first only sets mapLoadingFlag. The version test compares the major
            // number of an "IES" version as a number.
            if (mLocalData.getSrvVersion() != null
                    && !Utils.isBeforeIes3(mLocalData.getSrvVersion())) {
                if (!mapLoadingFlag) {
                    mapLoadingFlag = true;
                } else {
                    // The merged list puts normal stations first and household stations after
                    // them, each part sorted in descending comparator order.
                    mStationList.clear();
                    listDescSort(mNormal);
                    mStationList.addAll(mNormal);
                    listDescSort(mHouseHold);
                    mStationList.addAll(mHouseHold);
                    setMapMaker(mStationList);
                }

            } else {
                // Older or unknown server versions get no household request, so this branch builds
                // the map straight away from the normal stations. mStationList was already emptied
                // by requestData.
                listDescSort(mNormal);
                mStationList.addAll(mNormal);
                setMapMaker(mStationList);
            }

            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 集控首页={@link GroupReqType#GROUP_POWER_PANDECT GROUP_POWER_PANDECT}
     * 消息监听
     */
    private MessageListener mGroupPandectListener = new MessageListener(2602) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_MSG_POWER_PANDECT");
            if (msg.obj instanceof GroupPowerPandect) {
                setGroupPower((GroupPowerPandect) msg.obj);
                // The fulfilment ratio reaches the function-grid adapter whatever the return code,
                // and the grid is redrawn; only the power text depends on the code that
                // setGroupPower checks.
                mOperateOverViewAdapter
                        .setCircleWavyProgress(((GroupPowerPandect) msg.obj)
                                .getFulfilmentRatio());
                mOperateOverViewAdapter.notifyDataSetChanged();
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 集控首页={@link GroupReqType#GROUP_STATIONTEMPERATURE_LIST_DATA
     * GROUP_STATIONTEMPERATURE_LIST_DATA} 消息监听
     */
    private MessageListener mStationTmpListener = new MessageListener(2616) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_STATIONTEMPERATURE_LIST_DATA");
            if (msg.obj instanceof StationTemperatureList) {
                StationTemperatureList data = (StationTemperatureList) msg.obj;
                // getWeatherInfo stores the data and counts as one of the two steps the marquee
                // waits for.
                getWeatherInfo(data);
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 集控首页={@link GroupReqType#GROUP_CENTER_INFO GROUP_CENTER_INFO}
     * 监听事件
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
     * 个人用户电站列表的监听事件
     */
    private MessageListener mHouseHoldStationListListener = new MessageListener(2902) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "HOUSEHOLD_STATION_LIST");
            if (msg.obj instanceof HouseholdStationInfoList) {
                HouseholdStationInfoList data = (HouseholdStationInfoList) msg.obj;
                if (ServerRet.OK == data.getRetCode()
                        && null != data.getStationList()) {
                    // Household stations are kept only at the top level, where currentDomainId is
                    // empty. Inside a domain the list stays as cleared, so the map holds only that
                    // domain's normal stations.
                    if (TextUtils.isEmpty(currentDomainId)) {
                        mHouseHold.clear();
                        mHouseHold.addAll(convertHouseHoldStationData(Arrays
                                .asList(data.getStationList())));
                    }

                }
            }

            // No version check is needed here: initMapData sends the household request only when
            // the server is not before IES3, which is exactly when the station listener waits on
            // this flag too.
            if (!mapLoadingFlag) {
                mapLoadingFlag = true;
            } else {
                mStationList.clear();
                listDescSort(mNormal);
                mStationList.addAll(mNormal);
                listDescSort(mHouseHold);
                mStationList.addAll(mHouseHold);
                setMapMaker(mStationList);
            }

            mCustomProgressDialogManager.decrease();
        }
    };

    /** 个人用户电站列表 */
    private List<StationInfo> mHouseHold = new ArrayList<StationInfo>();

    /** 普通电站列表 */
    private List<StationInfo> mNormal = new ArrayList<StationInfo>();

    /**
     * Ticket statistics for the function grid. An OK reply is handed to the adapter and the grid
     * redrawn; an error only calls setToastShow.
     */
    private MessageListener mGroupTicketListener = new MessageListener(2605) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof GroupTicket) {
                GroupTicket data = (GroupTicket) msg.obj;
                if (ServerRet.OK == data.getRetCode()) {
                    Log.i(TAG, "parse GroupTicket start");
                    mOperateOverViewAdapter.setGropTicket(data);
                    mOperateOverViewAdapter.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "request GroupTicket failed");
                    setToastShow();
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    private LinearLayout llytRunningDays;
    private ImageView mPlantMenu;
    private MainMenuPopupWindow mPopupWindow;

    /** switch telamap and gridlist; */
    private ImageView mapSwitch;

    /** linearlayout of telamap and gridlist */
    public LinearLayout mMapGridList;

    /** 日志上报广播监听 */
    private MessageListener mLogUploadListener = new MessageListener(2801) {
        // Result of the log upload started through LogUploadHelper in onCreate. LocalData records
        // state 1 for success and 2 for failure.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof LogUpLoadRetMsg) {
                LogUpLoadRetMsg retMsg = (LogUpLoadRetMsg) msg.obj;
                ServerRet retCode = retMsg.getRetCode();
                if (ServerRet.OK == retCode) {
                    Log.i(TAG, "upload log success");
                    mInstance.setLogUploadState(1);
                } else {
                    Log.i(TAG, "upload log failed");
                    mInstance.setLogUploadState(2);
                }
            }

            mCustomProgressDialogManager.decrease();
        }
    };

    /** 时区获取监听 */
    private MessageListener mTimeZoneRetMsgListener = new MessageListener(2951) {
        // On failure the stored time zone becomes Integer.MIN_VALUE, and that stored value is what
        // the next requestData passes to Utils.timeMobileToServer.
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof TimeZoneRetMsg) {
                TimeZoneRetMsg retmsg = (TimeZoneRetMsg) msg.obj;
                if (ServerRet.OK == retmsg.getRetCode()) {
                    LocalData.getInstance().setTimeZone(retmsg.getTimeZone());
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
     * 集控首页={@link GroupReqType#GROUP_CONSTRUCT GROUP_CONSTRUCT}消息监听
     */
    private MessageListener mPowerPandectRetMsgListener = new MessageListener(2604) {
        // Station total for 930 nodes. The four capacity counts are added, skipping each one for
        // which Utils.isIntegerMinValue returns true. Example: buying 3, installed 10, plan
        // flagged, planning 2 gives 15. On other nodes setMapMaker writes the count instead.
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof GroupConstruct) {
                GroupConstruct retmsg = (GroupConstruct) msg.obj;
                if (ServerRet.OK == retmsg.getRetCode()) {
                    if (retmsg != null) {
                        int num = 0;
                        if (!Utils.isIntegerMinValue(retmsg
                                .getBuyingCapacityNum())) {
                            num = retmsg.getBuyingCapacityNum();
                        }
                        if (!Utils.isIntegerMinValue(retmsg
                                .getInstalledCapacityNum())) {
                            num += retmsg.getInstalledCapacityNum();
                        }
                        if (!Utils.isIntegerMinValue(retmsg
                                .getPlanCapacityNum())) {
                            num += retmsg.getPlanCapacityNum();
                        }
                        if (!Utils.isIntegerMinValue(retmsg
                                .getPlaningCapacityNum())) {
                            num += retmsg.getPlaningCapacityNum();
                        }
                        stationCount.setText(num + "");
                    } else {
                        stationCount.setText(getResources().getString(
                                R.string.invalid_value));
                    }
                } else {
                    Log.i(TAG, "TimeZoneRetMsg failed");
                    stationCount.setText(getResources().getString(
                            R.string.invalid_value));
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Registers every reply listener on the one handler that all requests of this activity are
     * given. onDestroy removes them again with removeAllListener.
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
        mHandler.addMessageListener(mPowerPandectRetMsgListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_homepage);

        // Location permissions are checked at the start of onCreate; the savePermissions set is
        // checked at its end.
        PermissionUtils.checkPermissions(this, PermissionUtils.locationPermissions);

        // 版本信息
        versioncode = MyUpdateManager.getInstance().getVersionCode(this);
        // Chooses between two update managers by the installed version code. createExitDialog
        // repeats the same test so that it invalidates whichever one was used.
        if (versioncode > 292) {
            MyUpdateManager.getInstance().update(this);
        } else {
            UpdateManager.getInstance().checkAndShow(this);
        }
        mContext = this;
        // 容量大小前面标志位
        TextView tv = (TextView) findViewById(R.id.tv_generating_capacity);
        tv.setText(Html.fromHtml(getResources().getString(
                R.string.generating_capacity)));
        // 获取容量控件
        powerValue = (TextView) findViewById(R.id.tv_power_value);
        groupRunDay = (TextView) findViewById(R.id.tv_running_days);
        // 获取返回按钮
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);

        kpiProvider = GroupKpiProvider.getInstance();
        mLocalData = SvrVarietyLocalData.getInstance();
        stationCount = (TextView) findViewById(R.id.tv_station_count);
        // Group server address reused by every request and by the household-station jump.
        url = mLocalData.getGroupIP();
        initMsgListener();
        mMarqueeTextView = (MarqueeText) findViewById(R.id.tv_marquee);
        mMarqueeTextView.setMarqueeRepeatLimit(-1);
        mapSwitch = (ImageView) findViewById(R.id.switch_maplist);
        mapSwitch.setOnClickListener(this);
        maplist = (GridView) findViewById(R.id.gv_group_maplist);
        mMapGridList = (LinearLayout) findViewById(R.id.ll_group_maplist);
        mIvScreen = (ImageView) findViewById(R.id.iv_screen);
        mIvScreen.setOnClickListener(this);
        llytRunningDays = (LinearLayout) findViewById(R.id.llyt_running_days);
        llytRunningDays.setOnClickListener(this);
        // The listener is attached now, but the row stays non-clickable until switchMapMode shows
        // the station list.
        llytRunningDays.setClickable(false);

        mPlantMenu = (ImageView) findViewById(R.id.head_menu);
        mPlantMenu.setVisibility(View.VISIBLE);
        mPlantMenu.setImageResource(R.drawable.icon_page_options);
        mPlantMenu.setOnClickListener(this);

        mPopupWindow = new MainMenuPopupWindow(this);

        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        // Same view as ivBack, hidden at start because the top level has nothing to go back to.
        // onDomainClick makes it visible again.
        ImageView head = (ImageView) findViewById(com.huadian.wind.R.id.back);
        head.setVisibility(View.INVISIBLE);

        gridView = (GridView) findViewById(R.id.gv_group_function);
        gridView.setNumColumns(GRIDVIEW_NUMCOLUMNS);
        gridView.setOnItemClickListener(this);
        // Needs mLocalData from above to read the rights, and must create mOperateOverViewAdapter
        // before any pandect or ticket reply can reach it.
        initGridView();
        // Created before onResume so the first request batch has a counter. KPI requests raise it
        // with plus() and their listeners lower it with decrease().
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mCustomProgressDialogManager
                .setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
                    @Override
                    public void onBehindDialogClose() {
                        if (mIsToastShow) {
                            Log.d(TAG, "in onBehindDialogClose");
                            mIsToastShow = false;
                        }
                    }
                });
        // LocalData must be fetched before the log upload helper is built with it.
        mInstance = LocalData.getInstance();

        LogUploadHelper mLogUploadHelper = new LogUploadHelper(mContext,
                mInstance, mHandler);
        // Starts the log upload whose result arrives at mLogUploadListener.
        mLogUploadHelper.logUploadExec();

        mSearchView = (SearchView) findViewById(R.id.sv_station_search);
        initSearchView();
        llytTip = (LinearLayout) findViewById(R.id.llyt_tip);
        tvTip = (TextView) findViewById(com.huadian.wind.R.id.tv_tip);
        mChangeMap = (ImageView) findViewById(R.id.iv_change_map);
        mChangeMap.setOnClickListener(this);
        ivTipClose = (ImageView) findViewById(R.id.iv_tip_close);
        ivTipClose.setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();

        // Initial map provider as Utils.isZh decides: true shows the AMap fragment, false the
        // Google one.
        isAMapShow = Utils.isZh(this);

        //显示默认的fragment
        initFragment();
        setDefaultFragment();



        // Seeds the history with the empty top-level domain id. A history size of 1 therefore
        // means the top level, and onBack never pops this entry.
        domainIdHistory.add(currentDomainId);
        PermissionUtils.checkPermissions(this, PermissionUtils.savePermissions);
    }

    private void initSearchView() {
        // Shows the search field expanded from the start instead of as a collapsed icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(true);
        mSearchView.onActionViewExpanded();

        // 获取输入框控件
        int ids = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView tv = (TextView) mSearchView.findViewById(ids);
        // 设置输入框内的字体颜色和大小(15sp)
        tv.setTextColor(getResources().getColor(
                R.color.textview_text_group_homepage_item_tvcolor));
        tv.setTextSize(15);
        tv.setHintTextColor(getResources().getColor(
                R.color.COLOR_737373));


        // Private SearchView fields are changed through reflection. If any field is missing or of
        // another type, the exception is logged and the styling steps after it in this block are
        // skipped.
        try {
            Field field = mSearchView.getClass().getDeclaredField(
                    "mSearchHintIcon");
            field.setAccessible(true);
            Object obj = field.get(mSearchView);
            // The hint-icon field may hold a BitmapDrawable, which is replaced as a whole;
            // otherwise it is treated as an ImageView and only its image is swapped.
            if (obj instanceof BitmapDrawable) {
                BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(
                        R.drawable.icon_search);
                field.set(mSearchView, icon);
            } else {
                ((ImageView)obj).setImageResource(R.drawable.icon_search);
            }
            // 调整搜索放大镜到搜索框的距离
            Field fieldMSearchPlate = mSearchView.getClass().getDeclaredField("mSearchPlate");
            fieldMSearchPlate.setAccessible(true);
            LinearLayout fMSearchPlate = (LinearLayout)fieldMSearchPlate.get(mSearchView);
            TableLayout.LayoutParams lynLayoutParams = new TableLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // int left, int top, int right, int bottom
            lynLayoutParams.setMargins(-15, 0, 0, 0);
            lynLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            fMSearchPlate.setLayoutParams(lynLayoutParams);
            fMSearchPlate.setBackground(getResources().getDrawable(R.drawable.search_bordershape));


            Field fieldBtn = mSearchView.getClass()
                    .getDeclaredField("mCloseButton");
            fieldBtn.setAccessible(true);
            ImageView fBtn = (ImageView) fieldBtn
                    .get(mSearchView);
            fBtn.setImageResource(R.drawable.icon_clear);
        } catch (Exception e) {
            Log.e(TAG, "set searchview param", e);
        }

        // 解除焦点,避免自动触发软键盘
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // A blank query restores the full sorted list. Anything else is matched by
                // ContactsHelper2, which setMapMaker loaded with the same list, and the hits are
                // re-sorted in descending comparator order before they are shown.
                String strInput = newText.trim();
                if (TextUtils.isEmpty(strInput)) {
                    mapGridViewAdapter.setData(mArr2List);
                    mapGridViewAdapter.notifyDataSetChanged();
                } else {
                    ContactsHelper2.getInstance().parseQwertyInputSearchContacts(strInput);
                    List<StationInfo> lstData = ContactsHelper2.getInstance().getSearchContacts();
                    listDescSort(lstData);
                    mapGridViewAdapter.setData(lstData);
                    mapGridViewAdapter.notifyDataSetChanged();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard and drops focus, since onQueryTextChange has
                // already filtered the list.
                if (null != mSearchView) {
                    InputMethodManager imm = (InputMethodManager) OperateOverViewActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        imm.hideSoftInputFromWindow(
                                mSearchView.getWindowToken(), 0);
                    }
                    mSearchView.clearFocus();
                }
                return true;
            }
        });
    }

    private void initFragment() {
        // After recreation the FragmentManager may still hold the tagged fragments, so they are
        // reused. Otherwise fresh instances are made, and setDefaultFragment adds them later.
        Fragment fragment = mFragmentManager.findFragmentByTag(mAMapTag);
        if(fragment != null) {
            mAMapFragment = (AMapFragment)fragment;
        } else {
            mAMapFragment = new AMapFragment();
        }

        fragment = mFragmentManager.findFragmentByTag(mGMapTag);
        if(fragment != null) {
            mGoogleFragment = (GoogleMapFragment)fragment;
        } else {
            mGoogleFragment = new GoogleMapFragment();
        }

    }

    private void setDefaultFragment() {
        // Adds the chosen fragment on first use and otherwise just shows it, then hides the other
        // one if it was ever added. The unchosen provider is therefore attached only once the user
        // switches to it, and the button shows the icon for switching to the other provider.
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        if (isAMapShow) {
            if (!mAMapFragment.isAdded()) {
                mTransaction.add(R.id.flty_content, mAMapFragment, mAMapTag)
                        .show(mAMapFragment);
            } else {
                mTransaction.show(mAMapFragment);
            }

            if (mGoogleFragment.isAdded()) {
                mTransaction.hide(mGoogleFragment);
            }

            // 改变其他选项图片为暗色
            mChangeMap.setImageResource(R.drawable.ic_switch_gmap_selector);
            mTransaction.commit();
        } else {
            if (!mGoogleFragment.isAdded()) {
                mTransaction.add(R.id.flty_content, mGoogleFragment, mGMapTag)
                        .show(mGoogleFragment);
            } else {
                mTransaction.show(mGoogleFragment);
            }
            if (mAMapFragment.isAdded()) {
                mTransaction.hide(mAMapFragment);
            }

            // 改变其他选项图片为暗色
            mChangeMap.setImageResource(R.drawable.ic_switch_amap_selector);
            mTransaction.commit();
        }
    }

    private void initTable(HashMap<String, String> paras) {
        // 请求运维统计kpi
        // 请求电站信息
        Log.i(TAG, "request groupkpi group_info");
        // Rewrites statisticTime in the shared parameter map with a fresh server time before the
        // three table requests are sent.
        paras.put("statisticTime",
                String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
                        LocalData.getInstance().getTimeZone())));
        // GROUP_INFO is requested here as well as in initTitle, and both replies go to
        // mGroupInfoListener.
        boolean ret = kpiProvider.requestGroupKpi(GroupReqType.GROUP_INFO,
                mHandler, url, paras);
        // Each request is counted after it is started. If it failed to start, decrease() at once
        // balances the count so the dialog can still close.
        mCustomProgressDialogManager.plus();
        if (!ret) {
            Log.i(TAG, "request groupkpi group_info error");
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        // 请求电站总览发电量接口
        Log.i(TAG, "request groupkpi group_power_pandect");
        ret = kpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER_PANDECT,
                mHandler, url, paras);
        mCustomProgressDialogManager.plus();
        if (!ret) {
            Log.i(TAG, "request groupkpi group_power_pandect error");
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        // 获得电站数量
        if (LocalData.getInstance().getIs930Node()) {
            ret = kpiProvider.requestGroupKpi(GroupReqType.GROUP_CONSTRUCT,
                    mHandler, url, paras);
            mCustomProgressDialogManager.plus();
            if (!ret) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }
        }
    }

    private void initTemperature(HashMap<String, String> paras) {
        // 请求气象站温度数据
        Log.i(TAG, "request groupkpi group_stationtemperature_list_data");
        // Weather for the marquee. Its reply is the second input that setStationWeatherInfo waits
        // for.
        boolean ret = kpiProvider.requestGroupKpi(
                GroupReqType.GROUP_STATIONTEMPERATURE_LIST_DATA, mHandler, url,
                paras);
        mCustomProgressDialogManager.plus();
        if (!ret) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG,
                    "request groupkpi group_stationtemperature_list_data error");
        }
    }

    /**
     * 解析集控发电量并在界面显示
     * 
     * @param data
     */
    private void setGroupPower(GroupPowerPandect data) {
        // Shows power only for an OK reply, joining the first two parts that NumberFormatPresident
        // returns for the "###.00" pattern.
        if (ServerRet.OK == data.getRetCode()) {
            Log.i(TAG, "parse GroupPowerPandect start");
            String[] num = NumberFormatPresident.numberFormatArray(
                    data.getProductPower(), "###.00");
            powerValue.setText(num[0]+num[1]);

        } else {
            Log.i(TAG, "request GroupPowerPandect failed");
            setToastShow();
        }
    }

    private void getGroupInfoParams(GroupInfoKpi data) {
        // Runs for every GROUP_INFO payload without checking the return code, and each time it
        // also saves a ServerInfoItem with the current time, the server address and the group
        // name.
        String groupName = WappLanguage.getGroupName(data);
        isGroup = data.getIsGroup();
        // 首次获取时以集控名称作为标题
        if (domainNameHistory.size() == 0) {
            domainNameHistory.add(groupName);
            currentDomainName = groupName;
            mTitle.setText(groupName);
        }

        // 保存服务器信息
        AppDatabaseImpl
                .getInstance()
                .addServerInfoItem(
                        new ServerInfoItem(System.currentTimeMillis(),
                                LocalData.getInstance().getServerAddress(),
                                groupName));
    }

    /**
     * 解析集控信息并在界面显示
     * 
     * @param data
     */
    private void setGroupRunDay(GroupInfoKpi data) {
        if (ServerRet.OK == data.getRetCode()) {
            Log.i(TAG, "parse GroupInfoKpi start");
            // Formats the running-day count with the grouping pattern "###,###" and shows it only
            // for an OK reply.
            String runningDays = NumberFormatPresident.numberFormat(
                    data.getGroupRunDay(), "###,###");
            groupRunDay.setText(runningDays);
        } else {
            Log.i(TAG, "request GroupInfoKpi failed");
            setToastShow();
        }
    }

    /**
     * 给功能列表设置数据
     */
    private void initGridView() {

        List<GridContentItem> items = new ArrayList<GridContentItem>();

        // Each entry appears when its own right has a non-empty address or the broad
        // APP_CENTRALIZED right does, so that right alone enables all five entries.
        if (!TextUtils.isEmpty(mLocalData
                .getIP(AuthRightType.WAPP_APP_CENTRALIZED_PRODUCT_POWER))
                || !TextUtils.isEmpty(mLocalData
                        .getIP(AuthRightType.APP_CENTRALIZED))) {
            items.add(new GridContentItem(R.drawable.icon_operate_day_power,
                    getResources().getString(R.string.title_power_statistics),
                    GroupDaySendPower.class));
        }
        // 投入商用发电量趋势分析
        if (!TextUtils.isEmpty(mLocalData
                .getIP(AuthRightType.WAPP_APP_CENTRALIZED_FULLFILMENT_RATIO))
                || !TextUtils.isEmpty(mLocalData
                        .getIP(AuthRightType.APP_CENTRALIZED))) {
            items.add(new GridContentItem(0,
                    getResources().getString(R.string.power_rate),
                    PowerPlanApprochActivity.class));
            // positionRate and positionCount record where the two icon-less entries landed, or
            // stay -1 when those entries are absent. The adapter receives them at construction.
            positionRate = items.size() - 1;
        }

        if (!TextUtils.isEmpty(mLocalData
                .getIP(AuthRightType.WAPP_APP_CENTRALIZED_PR))
                || !TextUtils.isEmpty(mLocalData
                        .getIP(AuthRightType.APP_CENTRALIZED))) {
            items.add(new GridContentItem(R.drawable.icon_operate_staion_pr,
                    getResources().getString(R.string.station_pr),
                    PlantPRActivity.class));
        }

        if (!TextUtils.isEmpty(mLocalData
                .getIP(AuthRightType.WAPP_APP_CENTRALIZED_TICKET))
                || !TextUtils.isEmpty(mLocalData
                        .getIP(AuthRightType.APP_CENTRALIZED))) {
            items.add(new GridContentItem(0,
                    getResources().getString(R.string.operate_statistics),
                    StatisticsMainActivity.class));
            positionCount = items.size() - 1;
        }

        if (!TextUtils.isEmpty(mLocalData
                .getIP(AuthRightType.WAPP_APP_CENTRALIZED_ENVIRONMENT))
                || !TextUtils.isEmpty(mLocalData
                        .getIP(AuthRightType.APP_CENTRALIZED))) {
            items.add(new GridContentItem(
                    R.drawable.icon_operate_energy_conservation, getResources()
                            .getString(R.string.energy_conservation),
                    EnergyConservationActivity.class));
        }

        // Pads the last row with blank items whose activity class is null. Example: 5 items leave
        // remainder 2, so 1 blank is added for 6 cells; 4 items get 2 blanks; 3 items get none.
        int moudle = items.size() % GRIDVIEW_NUMCOLUMNS;
        if (moudle != 0) {
            for (int i = 0; i < GRIDVIEW_NUMCOLUMNS - moudle; i++) {
                items.add(new GridContentItem(0, "", null));
            }
        }
        mOperateOverViewAdapter = new OperateOverViewAdapter(positionRate,
                positionCount, this, items);
        gridView.setAdapter(mOperateOverViewAdapter);

    }

    /**
     * 请求集控标题名称
     * 
     * @param paras
     */
    private void initTitle(HashMap<String, String> paras) {
        // 请求电站信息
        Log.i(TAG, "request groupkpi group_info");
        // Second GROUP_INFO request of each refresh. Both replies set the run days and isGroup,
        // but only the first name ever received sets the title.
        boolean ret = kpiProvider.requestGroupKpi(GroupReqType.GROUP_INFO,
                mHandler, url, paras);
        mCustomProgressDialogManager.plus();
        if (!ret) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_info error");
        }
    }

    private void initMapData(HashMap<String, String> paras) {
        // Requests the station list and center info, plus the household station list for servers
        // that are not before IES3. The two station lists are joined through mapLoadingFlag.
        boolean ret = kpiProvider.requestGroupKpi(
                GroupReqType.GROUP_STATION_INFO, mHandler, url, paras);

        mCustomProgressDialogManager.plus();
        if (!ret) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestGroupStationInfo error");
        }

        ret = kpiProvider.requestGroupKpi(GroupReqType.GROUP_CENTER_INFO,
                mHandler, url, paras);
        mCustomProgressDialogManager.plus();
        if (!ret) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestGroupCenterInfo error");
        }

        // 服务器版本支持时请求个人用户电站列表
        if (mLocalData.getSrvVersion() != null
                && !Utils.isBeforeIes3(mLocalData.getSrvVersion())) {
            // The household request goes through a different provider and also passes the login
            // user name.
            ret = HouseholdKpiProvider.getInstance().requestCountKpi(
                    HouseholdReqType.HOUSEHOLD_STATION_LIST, mHandler, url,
                    LocalData.getInstance().getLoginUserName(), paras);
            mCustomProgressDialogManager.plus();

            if (!ret) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
                Log.i(TAG, "initMapData RequestHouseHoldStationInfo error");
            }
        }
    }

    /**
     * 个人用户电站实体转普通电站实体
     * 
     * @param lstHouseholdStation
     *            转换源数据
     * @return 转换以后的数据
     */
    private List<StationInfo> convertHouseHoldStationData(
            List<HouseholdStationInfo> lstHouseholdStation) {
        // Null entries are skipped. Each household station becomes a StationInfo flagged as
        // household, with radius 0 and type 2, so arr2List never treats it as a domain, which is
        // type 1.
        List<StationInfo> lstNormal = new ArrayList<StationInfo>();
        for (HouseholdStationInfo station : lstHouseholdStation) {
            if (null != station) {
                StationInfo normal = new StationInfo();
                normal.setHouseHoldStation(true);
                normal.setStationId(station.getsId());
                normal.setStationName(station.getStationName());
                normal.setStationLatitude(station.getLatitude());
                normal.setStationLongitude(station.getLongitude());
                normal.setStationStateEnum(station.getStationState());
                normal.setInstalledCapacity(station.getInstallCapacity());
                normal.setType(2);
                normal.setRadius(0);
                lstNormal.add(normal);
            }
        }

        return lstNormal;
    }

    private void listDescSort(List<StationInfo> lstStationData) {

        // The comparator is a shared field, so descending order is set on every call before the
        // list is sorted in place.
        comparator.setDesc(true);
        Collections.sort(lstStationData, comparator);
    }

    /**
     * 复制电站数组，供地图显示使用
     * 
     * @param stationInfos
     * @return
     */
    private StationInfo[] copyStationInfos2MapInfos(StationInfo[] stationInfos) {

        // A null array yields an empty one. Otherwise each station is copied into a new
        // StationInfo with only the listed fields; any other field keeps the default of a new
        // StationInfo.
        if (stationInfos == null) {
            return new StationInfo[0];
        }
        StationInfo[] mapInfos = new StationInfo[stationInfos.length];
        for (int i = 0; i < stationInfos.length; i++) {
            StationInfo mapStationInfo = new StationInfo();
            mapStationInfo.setInstalledCapacity(stationInfos[i]
                    .getInstalledCapacity());
            mapStationInfo.setInverterType(stationInfos[i].getInverterType());
            mapStationInfo.setIp(stationInfos[i].getIp());
            mapStationInfo.setOnlineCapacity(stationInfos[i]
                    .getOnlineCapacity());
            mapStationInfo.setStationId(stationInfos[i].getStationId());
            mapStationInfo.setStationLatitude(stationInfos[i]
                    .getStationLatitude());
            mapStationInfo.setStationLongitude(stationInfos[i]
                    .getStationLongitude());
            mapStationInfo.setStationName(stationInfos[i].getStationName());
            mapStationInfo.setStationStateEnum(stationInfos[i]
                    .getStationStateEnum());
            mapStationInfo.setStationType(stationInfos[i].getStationType());
            mapStationInfo.setHouseHoldStation(stationInfos[i].isHouseHold());
            mapStationInfo.setType(stationInfos[i].getType());
            mapStationInfo.setRadius(stationInfos[i].getRadius());
            mapInfos[i] = mapStationInfo;
        }
        return mapInfos;
    }

    /**
     * 为list当中的所有电站实例化maker电站实例
     * 
     * @param mStationList2
     *            来源数据
     */
    private void setMapMaker(List<StationInfo> mStationList2) {
        // Rebuilding the list re-enables the domain taps that onDomainClick blocked.
        itemCanClick = true;
        // length counts domains as well as stations; domainNum is subtracted from it below.
        int length = mStationList2.size();
        StationInfo[] mStationIn = new StationInfo[length];
        mStationList2.toArray(mStationIn);
        // The previous list is emptied before being replaced.
        if (mArr2List != null) {
            mArr2List.clear();
        }
        // The map and the list work on copies grouped by arr2List, which also sets the domainNum
        // that the count below depends on.
        mStationInfosMap = copyStationInfos2MapInfos(mStationIn);

        mArr2List = arr2List(mStationInfosMap);
        // A new adapter is made on each rebuild, and the grid's click and touch listeners point
        // back at this activity.
        mapGridViewAdapter = new MapGridViewAdapter(this.mContext, mArr2List);

        maplist.setAdapter(mapGridViewAdapter);
        maplist.setOnItemClickListener(this);
        maplist.setOnTouchListener(this);
        mapGridViewAdapter.notifyDataSetChanged();

        // Counts as the map half of the marquee's two-step wait.
        setStationWeatherInfo();

        if(!LocalData.getInstance().getIs930Node()){
            // Domains are removed from the count: 12 entries with 2 domains show 10.
            stationCount.setText((length - domainNum) + "");
        }
        try {
            if (mStationInfosMap != null) {
                // Both fragments get the same grouped list object.
                mAMapFragment.setData(mArr2List);
                mGoogleFragment.setData(mArr2List);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse StationInfoList error", e);
        }

        // Feeds the search index that onQueryTextChange queries.
        ContactsHelper2.getInstance().startLoadContacts(mArr2List);
    }

    /**
     * Entries of type 1 are domains and come first, then online, building and all other stations,
     * each group sorted by sortStationInfo. Example: online 5, domain, other 2, online 9 becomes
     * domain, online 9, online 5, other 2, and domainNum becomes 1. A null array returns null.
     */
    private List<StationInfo> arr2List(StationInfo[] mStationInfos2) {
        if(null != mStationInfos2) {
            List<StationInfo> arr2List = new ArrayList<StationInfo>();
            // 将所有电站根据电站状态分类然后排序
            List<StationInfo> mArr2ListResult = new ArrayList<StationInfo>();
            List<StationInfo> mOnlineStationList = new ArrayList<StationInfo>();
            List<StationInfo> mBuildingStationList = new ArrayList<StationInfo>();
            List<StationInfo> mOtherStationList = new ArrayList<StationInfo>();
            for (StationInfo station : mStationInfos2) {
                // 域
                if (station.getType() == 1) {
                    arr2List.add(station);
                } else if (StationStateEnum.ONLINE == station
                        .getStationStateEnum()) {
                    mOnlineStationList.add(station);
                } else if (StationStateEnum.BUILDING == station
                        .getStationStateEnum()) {
                    mBuildingStationList.add(station);
                } else {
                    mOtherStationList.add(station);
                }
            }
            domainNum = arr2List.size();
            // 排序
            sortStationInfo(arr2List);
            sortStationInfo(mOnlineStationList);
            sortStationInfo(mBuildingStationList);
            sortStationInfo(mOtherStationList);
            mArr2ListResult.addAll(arr2List);
            mArr2ListResult.addAll(mOnlineStationList);
            mArr2ListResult.addAll(mBuildingStationList);
            mArr2ListResult.addAll(mOtherStationList);

            return mArr2ListResult;
        }

        return null;
    }

    /**
     * 自定义排序函数 StationInfo
     * 
     * @param stationInfoList
     *            排序源数据
     */
    private void sortStationInfo(List<StationInfo> stationInfoList) {
        // Bubble sort by installed capacity, largest first. Equal values are never swapped, so
        // their order is kept. An entry flagged by Utils.isDoubleMinValue is swapped past any
        // unflagged neighbour and never moved ahead of one, so flagged entries end last. Example:
        // 5, 8, 3 becomes 8, 5, 3 in the first pass, and the second pass changes nothing.
        for (int i = 0; i < stationInfoList.size() - 1; i++) {
            for (int j = 0; j < stationInfoList.size() - 1 - i; j++) {
                if (Utils.isDoubleMinValue(stationInfoList.get(j)
                        .getInstalledCapacity())
                        || stationInfoList.get(j).getInstalledCapacity() < stationInfoList
                                .get(j + 1).getInstalledCapacity()) {
                    if (!Utils.isDoubleMinValue(stationInfoList.get(j + 1)
                            .getInstalledCapacity())) {
                        StationInfo temp = stationInfoList.get(j);
                        stationInfoList.set(j, stationInfoList.get(j + 1));
                        stationInfoList.set(j + 1, temp);
                    }

                }
            }
        }
    }

    /**
     * 天气数据的获取业务
     * 
     * @param stationTemperatureList
     */
    private void getWeatherInfo(StationTemperatureList stationTemperatureList) {
        // An error reply keeps the temperatures from the previous refresh and does not advance
        // mIsAll, so the marquee is not rewritten for this batch.
        if (ServerRet.OK == stationTemperatureList.getRetCode()) {
            Log.i(TAG, "parse StationTemperatureList start");
            mStationTemperatures = stationTemperatureList
                    .getmStationTemperatures();
            setStationWeatherInfo();
        } else {
            Log.i(TAG, "request StationTemperatureList failed");
            setToastShow();
        }
    }

    /**
     * 需要两个接口都调用成功，才能进行电站的遍历比较
     */
    private void setStationWeatherInfo() {
        // The first of setMapMaker and getWeatherInfo only sets the flag; the second writes the
        // marquee from spliceStationInfo. onResume and resetData reset the flag before each batch.
        if (!mIsAll) {
            mIsAll = true;
        } else {
            mMarqueeTextView.setText(spliceStationInfo());
        }
    }

    /**
     * Current grouped and sorted station list shown on the map and in the list; null until
     * setMapMaker first runs.
     */
    List<StationInfo> getData() {
        return mArr2List;
    }

    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * 刷新数据
     */
    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the screen, so the current domain is
        // refetched each time.
        super.onResume();
        Utils.umengOnResume(this);
        // Lists, join flags and the toast flag are reset before the batch, since leftover values
        // would let a single reply complete a join.
        mHouseHold.clear();
        mNormal.clear();
        mStationList.clear();
        mapLoadingFlag = false;
        mIsToastShow = false;
        if (mCustomProgressDialogManager == null) {
            mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        }
        mCustomProgressDialogManager.show();
        mIsAll = false;

        // The old search index and query are dropped; setMapMaker loads a new index when the
        // station list returns.
        ContactsHelper2.getInstance().clearContacts();
        mSearchView.clearFocus();
        int ids = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView tv = (TextView) mSearchView.findViewById(ids);
        tv.setText("");

        requestData();
    }


    /**
     * 请求数据
     */
    private void requestData() {
        // Shared by onResume, onDomainClick and onBack. The lists are cleared here too, so every
        // entry path starts the batch from empty lists.
        mSearchView.clearFocus();
        mSearchView.setFocusable(false);
        mHouseHold.clear();
        mNormal.clear();
        mStationList.clear();
        // statisticTime uses the time zone stored by an earlier time-zone reply; the one requested
        // at the end of this batch only affects later requests.
        long statisticTime = Utils.timeMobileToServer(
                System.currentTimeMillis(), LocalData.getInstance()
                        .getTimeZone());

        HashMap<String, String> paras = new HashMap<>();
        // An empty domainId asks for the top level.
        paras.put("domainId", currentDomainId);
        paras.put("statisticTime", String.valueOf(statisticTime));
        // Every request of the batch is given this one parameter map.
        initTemperature(paras);
        initTitle(paras);
        initMapData(paras);
        initTable(paras);
        requestMaintain(paras);
        initTimeZone();
    }

    /**
     * 请求时区信息
     */
    private void initTimeZone() {
        // Unlike the KPI requests, the counter is raised before sending, and a failed send lowers
        // it again.
        mCustomProgressDialogManager.plus();
        if (!AuthMgr.getInstance().getStationTimeZone(mHandler,
                new TimeZoneReqMsg(url, null))) {
            Log.i(TAG, "getStationTimeZone is failed");
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * 请求运维统计接口
     */
    private void requestMaintain(HashMap<String, String> paras) {

        // 请求运维统计接口
        Log.i(TAG, "request groupkpi group_ticket");
        boolean ret = kpiProvider.requestGroupKpi(GroupReqType.GROUP_TICKET,
                mHandler, url, paras);
        mCustomProgressDialogManager.plus();
        if (!ret) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_ticket error");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        Log.i(TAG, "on pause");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog, cancels the group KPI tasks and drops all listeners so that
        // replies arriving after destruction reach none of them, then stops the tip timer thread.
        if (mCustomProgressDialogManager != null
                && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        // 取消所有后台任务
        GroupKpiProvider.getInstance().cancelAllTask();

        // 取消所有消息处理
        mHandler.removeAllListener();
        if (mTimer != null) {
            mTimer.cancel();
        }

        super.onDestroy();
    }

    private SearchView mSearchView;

    /** tip view */
    private ImageView ivTipClose;
    private LinearLayout llytTip;
    private TextView tvTip;

    private ImageView mIvScreen;


    /**
     * Created lazily by switchTip and reused for every tip close; onDestroy cancels it.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public void onClick(View v) {
        // Ids come from both R classes because the back button lives in the shared header.
        switch (v.getId()) {
        case com.huadian.wind.R.id.back:
            onBack();
            break;
        // 更多设置
        case R.id.head_menu:
            // The share entry is hidden only while the Google map is shown without the station
            // list.
            if(isAMapShow || mMapGridList.isShown()) {
                mPopupWindow.getmShareTo().setVisibility(View.VISIBLE);
            } else {
                mPopupWindow.getmShareTo().setVisibility(View.GONE);
            }
            mPopupWindow.show(mPlantMenu);
            break;
        case R.id.switch_maplist:
            switchMapMode();
            break;
        case R.id.iv_change_map:
            // Flips the provider, re-runs the fragment transaction and announces the change in the
            // tip bar.
            isAMapShow = !isAMapShow;

            setDefaultFragment();
            switchTip(isAMapShow);
            break;
        case R.id.iv_screen:
            switchScreenList();
            break;
        case R.id.iv_tip_close:
            closeTip();
            break;

        }
    }

    /** switch tmap to list */
    private void switchMapMode() {

        // isShown also checks the parents' visibility. Showing the list hides the provider button,
        // enables the running-days row and closes any tip; hiding it uses INVISIBLE so the layout
        // keeps its space, and a full-screen list is shrunk back.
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

    private void switchTip(boolean isAMapShow) {
        // The tip bar takes the weather bar's height, names the provider now selected and closes
        // after 3000 ms. Any pending close is cancelled first, so each switch restarts the full
        // delay.
        setTipHeight();
        llytTip.setVisibility(View.INVISIBLE);
        tvTip.setText(getResources().getString(
                isAMapShow ? R.string.switched_amap : R.string.switched_gmap));
        llytTip.setVisibility(View.VISIBLE);
        //延迟3s关闭
        if(mTimer == null) {
            mTimer = new Timer();
        }
        if(mTimerTask != null) {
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
     * The timer task runs on the Timer's own thread, so hiding the tip is posted to this Handler,
     * which is bound to the thread that built the activity.
     */
    private Handler mColseTipHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            llytTip.setVisibility(View.INVISIBLE);
        }
    };
    private void closeTip() {
        // Cancelling is harmless when called from inside that same task, and the tip is hidden
        // through the Handler whatever thread calls this.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mColseTipHandler.sendEmptyMessage(0);
    }

    /** 当前是否全屏显示列表 */
    private boolean mIsScreenList;
    /** 列表原始高度 */
    private int mOldHeightOfList;
    /** 折叠图标原始宽度 */
    private int mOldWidthOfScreen;
    /** 折叠图标原始高度 */
    private int mOldHeightOfScreen;

    /** 全屏显示电站列表 */
    private void switchScreenList(boolean isScreen) {
        // Going full screen saves the list height and icon size, then stretches the list to
        // MATCH_PARENT; leaving restores the saved values. mIsScreenList keeps calls alternating,
        // so the saved sizes are never overwritten by the full-screen ones.
        mIsScreenList = isScreen;
        ViewGroup.LayoutParams mapListParam = mMapGridList.getLayoutParams();
        ViewGroup.LayoutParams ivParam = mIvScreen.getLayoutParams();
        if (isScreen) {
            mOldHeightOfList = mapListParam.height;
            mOldWidthOfScreen = ivParam.width;
            mOldHeightOfScreen = ivParam.height;
            mapListParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ivParam.width = getResources().getDimensionPixelOffset(R.dimen.iv_screen_width);
            ivParam.height = getResources().getDimensionPixelOffset(R.dimen.iv_screen_height);

            mIvScreen.setImageResource(R.drawable.icon_arrow_up);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
        } else {
            mapListParam.height= mOldHeightOfList;
            ivParam.width = mOldWidthOfScreen;
            ivParam.height = mOldHeightOfScreen;
            mIvScreen.setImageResource(R.drawable.icon_arrow_down);
        }

        mMapGridList.setLayoutParams(mapListParam);
        mIvScreen.setLayoutParams(ivParam);

    }

    private void switchScreenList() {
        switchScreenList(!mIsScreenList);
    }

    private void shrinkList() {
        // Only shrinks when the list is full screen; otherwise sizes would be restored that were
        // never recorded.
        if(mIsScreenList) {
            switchScreenList(false);
        }
    }

    /**
     * Confirming releases the update manager picked in onCreate, clears the SSO token, finishes
     * the activity, cancels the app's background tasks and flushes buffered logs. A tap outside
     * the dialog cannot dismiss it.
     */
    private void createExitDialog() {
        String strTitle = getResources().getString(R.string.exit_yes);

        String strPositive = getResources().getString(R.string.determine);
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                //释放UpdateManager
                if (versioncode > 292) {
                    MyUpdateManager.invalidate();
                } else {
                    UpdateManager.invalidate();
                }
                AuthMgr.getInstance().setSSOToken("");
                finish();
                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
            }
        };

        String strNegative = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog dlg = new AlertDialog.Builder(OperateOverViewActivity.this)
                .setMessage(strTitle)
                .setPositiveButton(strPositive, positiveClickListener)
                .setNegativeButton(strNegative, negativeClickListener).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed and routed to onBack, which pops a domain or asks whether to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parentin, View view, int position,
            long id) {
        // 按所在列表区分点击项
        int gridId = ((GridView) view.getParent()).getId();
        switch (gridId) {
        case R.id.gv_group_maplist:
            StationInfo station = (StationInfo) parentin
                    .getItemAtPosition(position);
            Log.d(TAG, station.toString());
            onclickStationJump(station);
            break;
        case R.id.gv_group_function:
            Class<?> activityClass = null;
            GridContentItem item = (GridContentItem) gridView
                    .getItemAtPosition(position);
            activityClass = item.getActivityClass();
            // Blank padding cells have no activity class and do nothing.
            if (activityClass != null) {
                Bundle bundle = new Bundle();
                // A null isGroup is turned into an empty string, which then counts as a group.
                if(null == isGroup) {
                    isGroup = "";
                }
                if (isGroup
                        .equals("false")) {
                    bundle.putString(
                            "domainName",
                            currentDomainName);
                } else {
                    bundle.putString(
                            "domainName",
                            getResources().getString(R.string.group));
                }
                bundle.putString(KEY_DOMAINID, currentDomainId);
                Intent intent = new Intent(this, activityClass);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * 字符串拼接
     * 
     * @return
     */
    private SpannableStringBuilder spliceStationInfo() {

        // For each temperature entry, the first station with the same id is found, and its name,
        // capacity in MW with five decimals, temperature and radiation are appended, followed by a
        // wide spacer. Stations without a temperature entry are left out, and before the first map
        // build the result is empty.
        SpannableStringBuilder newInfo = new SpannableStringBuilder();
        if (mStationInfosMap != null) {
            for (StationTemperature temperature : mStationTemperatures) {
                for (StationInfo station : mStationInfosMap) {
                    if (station.getStationId().equals(
                            temperature.getStationId())) {
                        newInfo.append(station.getStationName());
                        newInfo.append(" : ");
                        newInfo.append(getResources().getString(
                                R.string.plan_installed_size_capacity)
                                + " : ");

                        newInfo.append(NumberFormatPresident.numberFormat(
                                station.getInstalledCapacity(), "###,##0.00000",
                                "MW"));
                        newInfo.append(", ");
                        newInfo.append(getResources().getString(
                                R.string.temperature)
                                + " : ");
                        newInfo.append(NumberFormatPresident.numberFormat(
                                temperature.getTemperature(), "###",
                                getResources().getString(R.string.celsius)));
                        newInfo.append(", ");
                        newInfo.append(getResources().getString(
                                R.string.radiation_intensity_nobr)
                                + " : ");
                        newInfo.append(NumberFormatPresident.numberFormat(
                                temperature.getRadiant(), "###",
                                getResources().getString(R.string.wm2)));
                        newInfo.append("              ");
                        break;
                    }
                }
            }
        }
        return newInfo;
    }

    /**
     * 点击电站进入到首页
     * 
     * @param station
     *            当前电站数据
     */
    public void onclickStationJump(StationInfo station) {

        // 判断域
        if (station.getType() == 1) {
            onDomainClick(station);
        } else if (!station.isHouseHold()) {
            jumpToStationActivity(station);
        } else {
            // 取消运营首页全部进程
            OperationMgr.getInstance().cancelAllTask();
            if (StationStateEnum.ONLINE == station.getStationStateEnum()) {
                Intent mIntent = new Intent();
                mIntent.putExtra("fromGroup", true);
                mIntent.putExtra("householdId", station.getStationId());
                mIntent.putExtra("householdUsername", LocalData.getInstance()
                        .getLoginUserName());
                mIntent.putExtra("householdUrl", url);
                mIntent.setClass(mContext, SingleStationActivity.class);
                mContext.startActivity(mIntent);
            }
        }

    }

    /**
     * 点击域进入请求页面
     * 
     * @param station
     *            当前域数据
     */
    public void onDomainClick(StationInfo station) {
        // itemCanClick blocks repeat taps until setMapMaker rebuilds the list. The domain's id and
        // name are pushed onto the history lists that onBack pops, and the whole batch is reloaded
        // for it.
        if (!itemCanClick) {
            return;
        } else {
            itemCanClick = false;
        }
        ivBack.setVisibility(View.VISIBLE);

        resetData();
        currentDomainId = station.getStationId();
        domainIdHistory.add(currentDomainId);
        domainNameHistory.add(station.getStationName());
        currentDomainName = station.getStationName();
        mTitle.setText(station.getStationName());
        requestData();
    }

    /**
     * 点击了域，清空初始数据
     */
    private void resetData() {
        // Same reset as onResume but also empties the shown station list. It shows the progress
        // dialog, so both callers go on to requestData, whose listeners close it again.
        mHouseHold.clear();
        mNormal.clear();
        mStationList.clear();
        mapLoadingFlag = false;
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        mIsAll = false;
        mArr2List.clear();
        int ids = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView tv = (TextView) mSearchView.findViewById(ids);
        tv.setText("");
    }

    /**
     * 跳转到设备实时数据单站页面
     * 
     * @param station
     *            当前数据
     */
    public void jumpToStationActivity(StationInfo station) {
        // 取消运营首页全部进程
        OperationMgr.getInstance().cancelAllTask();

        // Operation tasks are cancelled above even when no screen ends up being opened.
        Intent intent = new Intent();
        intent.setClass(mContext, SwitchOverActivity.class);

        intent.putExtra("OPERATION_IP", station.getIp());
        intent.putExtra("OPERATION_ID", station.getStationId());
        intent.putExtra("type", station.getStationType());
        intent.putExtra("isGroup", true);
        intent.putExtra("isOverViewCome", true);
        // Type 1 stations need the power-loss or management-info right, type 2 only
        // management-info. Either way the station must be online; an online station without an
        // address shows a toast instead of opening. Other types open nothing.
        if (station.getStationType() == 1) {
            if (!TextUtils.isEmpty(mLocalData
                    .getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))
                    || !TextUtils.isEmpty(mLocalData
                            .getIP(AuthRightType.WAPP_APP_STATION_MAN_INFO))) {
                // 在线状态
                if (StationStateEnum.ONLINE == station.getStationStateEnum()) {
                    if(TextUtils.isEmpty(station.getIp())){
                        Toast.makeText(this, R.string.single_station_no_ip, Toast.LENGTH_SHORT).show();
                    } else {
                        mContext.startActivity(intent);
                    }
                }
            }
        } else if (station.getStationType() == 2) {
            if (!TextUtils.isEmpty(mLocalData
                    .getIP(AuthRightType.WAPP_APP_STATION_MAN_INFO))) {
                // 在线状态
                if (StationStateEnum.ONLINE == station.getStationStateEnum()) {
                    if(TextUtils.isEmpty(station.getIp())){
                        Toast.makeText(this, R.string.single_station_no_ip, Toast.LENGTH_SHORT).show();
                    } else {
                        mContext.startActivity(intent);
                    }
                }
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // performClick is called for accessibility. Touching the station grid hides the keyboard,
        // and returning false lets the grid still scroll and handle item clicks.
        v.performClick();
        if(v.getId() == R.id.gv_group_maplist) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
        return false;
    }

    private void setTipHeight() {
        // Uses the weather bar's measured height, which is 0 before the layout has run.
        View viewWeather = findViewById(R.id.ll_weather);
        int height = viewWeather.getHeight();
        ViewGroup.LayoutParams param = llytTip.getLayoutParams();
        param.height = height;
        llytTip.setLayoutParams(param);

    }

    private void onBack() {
        mSearchView.clearFocus();
        // Inside a domain, the last id and name are popped and the parent is reloaded; ids "", A,
        // B become "", A with A loaded. At the top level the exit dialog opens only while the
        // window has focus, which stops a second dialog from opening over one already shown.
        if(domainIdHistory.size() > 1) {
            resetData();
            domainIdHistory.remove(domainIdHistory.size() - 1);
            currentDomainId = domainIdHistory.get(domainIdHistory.size() - 1);
            domainNameHistory.remove(domainNameHistory.size() - 1);
            currentDomainName = domainNameHistory.isEmpty() ? ""
                    : domainNameHistory.get(domainNameHistory.size() - 1);
            mTitle.setText(currentDomainName);
            requestData();
        } else {
            if (!hasWindowFocus()) {
                return;
            }
            //退出程序需点击弹出的弹框中的确认按钮
            this.createExitDialog();
        }

        // The back button is hidden again once only the top-level entry remains.
        if(domainIdHistory.size() <= 1) {
            ivBack.setVisibility(View.GONE);
        }
    }
}
