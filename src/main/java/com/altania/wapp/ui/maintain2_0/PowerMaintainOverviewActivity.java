/*
 * Runs the main maintenance overview screen: plant real-time figures, alarm counts per level, a
 * grid menu built from whichever server addresses are configured, and the local asset database
 * that gates the asset and station menu items. onCreate builds the views and grid, registers every
 * response listener on the single mHandler and registers a broadcast receiver, and it may start an
 * asset download. onResume sends the plant, ticket, alarm and asset update-time requests. Each
 * request increments the shared progress dialog counter, and its reply listener or a send failure
 * decrements it. mUpdateState and isAssetsReady are shared by the listeners, the receiver and the
 * click handler, and together they decide when a download starts and whether the asset and station
 * items open a page.
 */
package com.altania.wapp.ui.maintain2_0;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.IAlarmMgr;
import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.AssetUpdatetimeInfo;
import com.altania.wapp.business.asset.database.AssetDatabase2_0;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.asset.downloader.AssetDataDownloader;
import com.altania.wapp.business.asset.downloader.IDownLoadListener;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.daemon.QueryService2_0;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.SvrVersionRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.PermissionUtil;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow2_0;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.SvrVersionHelper;
import com.altania.wapp.ui.common.TimeZoneDialog;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.maintain.scaninfo.ScanKitActivity;
import com.altania.wapp.ui.maintain2_0.alarmmgr.AlarmMgrMainActivity;
import com.altania.wapp.ui.maintain2_0.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain2_0.assets.AssetAreaListActivity;
import com.altania.wapp.ui.maintain2_0.plant.MonitorActivity;
import com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type.Electricity2TypeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for grid item clicks (onItemClick) and for view clicks such as the top
 * menu and the alarm rows (onClick).
 */
public class PowerMaintainOverviewActivity extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * TAG
     */
    private static final String TAG = "PowerMaintainOverviewActivity";
    
    /**
     * Bundle key under which onSaveInstanceState stores isAssetsReady. onCreate reads it back so
     * that a recreated activity does not start the download in onCreate again.
     */
    private static final String ASSETS_IS_REDAY = "ASSETS_IS_REDAY";
    /**
     * 五分钟，毫秒类型
     */
    public static final int FIVE_MINUTE_IN_MILLISECOND = 300000;
    
    /**
     * 记录是否可以查看资产信息
     */
    boolean isAssetsReady = false;
    
    /**
     * GridView显示的格子数目
     */
    private static final int GRIDVIEW_NUMCOLUMNS = 3;

    /**
     * 资产总电站名
     */
    private TextView mStationName;

    /**
     * 温度
     */
    private TextView mTemperature;

    /**
     * 辐射强度
     */
    private TextView mRadiation;

    /**
     * 日辐射量
     */
    private TextView mIrradiation;

    /**
     * 实时功率
     */
    private TextView mCurrentPower;

    /**
     * 实时功率（去除单位后的Text）
     */
    private TextView mCurrentPowerKw;

    /**
     * 告警的布局,能否查看的标志
     */
    private LinearLayout mAlarmLayout;

    /**
     * 宫格菜单的List列表
     */
    private ArrayList<GridContentItem> mList = new ArrayList<GridContentItem>();
    
    /**
     * 记录票的下标位置，便于修改显示的待办数目
     */
    private int mTicketIndex;

    /**
     * 宫格菜单适配器
     */
    private OverviewGridAdapter mGridAdapter;

    /**
     * 宫格菜单
     */
    private GridView mMaintainTypeGridView;

    /**
     * 一级告警数目
     */
    private TextView mImportantAlarm;

    /**
     * 二级告警数目
     */
    private TextView mMinorAlarm;

    /**
     * 提示告警数目
     */
    private TextView mTipsAlarm;

    /**
     * 一级告警数目
     */
    private int mImportantNum = 0;

    /**
     * 二级告警数目
     */
    private int mMinorNum = 0;

    /**
     * 三级告警数目
     */
    private int mTipsNum = 0;

    /**
     * 当前Activity的定时服务管理
     */
    private AlarmManager mAlarmManager;

    /*
     * App上下文
     */
    private Context mContext;

    /*
     * 电站相关的信息获取提供者
     */
    private IPlantInfoProvider mPlantInfoProvider;

    /*
     * 告警相关的信息获取提供者
     */
    private IAlarmMgr mAlarmMgr;

    /*
     * 工单相关的信息获取提供者
     */
    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr;

    /**
     * 当前Activity是否处于顶部
     */
    private boolean isTopActivity = false;

    /**
     * 各权限对应的服务器地址等本地数据
     */
    private SvrVarietyLocalData mLocalData;

    /**
     * 主页面菜单控件
     */
    private ImageView mMaintainTopMenu;

    /**
     * 主页面菜单的PopupWindow
     */
    private MainMenuPopupWindow2_0 mPopupWindow;

    /**
     * 记录错误提示是否显示
     */
    private boolean mIsToastShow = false;

    /**
     * Counted progress dialog. plus() is called when a request is sent, and decrease() is called
     * when its reply arrives or when the send fails, so the count matches the replies still
     * expected. onResume shows it, and onDestroy dismisses it if it is still showing.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * 资产总更新时间
     */
    private Long mUpdatetime = null;

    /**
     * 记录资产下载相关操作的状态
     */
    private enum UpdateState {
        /**
         * Set in onResume once the update-time request has been sent, and rolled back to DONE if
         * the send fails.
         */
        QUERY, /* 正在请求资产总更新时间 */
        /**
         * Set only by downLoadDatabase. It stays set until the save listener or a failed download
         * resets it, and while it holds, further downloads are refused.
         */
        DOWNLOAD, /* 资产数据下载中 */
        /**
         * Idle. onResume only queries the update time in this state.
         */
        DONE /* 什么都没在做 */
    }

    /**
     * 记录资产下载的操作状态
     */
    private UpdateState mUpdateState = UpdateState.DONE;

    /**
     * 总电站实时数据单位kW
     */
    private TextView mTodayPowerKwUnit;

    /**
     * 当前功率单位
     */
    private TextView mCurrentPowerUnit;

    /**
     * 消息处理类
     */
    private MessageHandler mHandler = new MessageHandler();

    /**
     * 电站消息监听器
     */
    private MessageListener mPlantInfoListener = new MessageListener(501) {
        // Handles the plant data reply to the request sent in preparedRequest.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof PlantInfo) {
                Log.i(TAG, "PlantInfo data come!");
                PlantInfo ret = (PlantInfo) msg.obj;
                setPlantInfo(ret);
            }
            
            // Runs whatever type msg.obj has, so the plus() in preparedRequest is always matched.
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 工单请求监听器
     */
    private MessageListener mTicketTodoListListener = new MessageListener(601) {
        // Handles the to-do ticket list reply. It can be requested from preparedRequest or from
        // TicketUpdateReceiver.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof Elec2TypeTicketTodoRet) {
                Log.i(TAG, "Elec2TypeTicketTodoRet data come!");
                Elec2TypeTicketTodoRet ret = (Elec2TypeTicketTodoRet) msg.obj;

                ServerRet serverRet = ret.getmServerRet();
                if (ServerRet.OK != serverRet) {
                    Log.i(TAG, "Elec2TypeTicketTodoRet data loss!");
                    setToastShow();
                } else {
                    final List<Elec2TypeTicketTodoObj> list = ret.getmListTicketTodoRet();
                    if (list != null) {
                        // Records the latest task start time before the badge is updated.
                        parsetodoObjList(list);
                        // mTicketIndex was set in initTypeGridData when the ticket item was added,
                        // so the badge shows the list size; for example, 4 to-do tickets give a
                        // badge of 4.
                        mList.get(mTicketIndex).setTips(list.size());
                        mGridAdapter.notifyDataSetChanged();
                    }
                }
            }
            
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 告警请求响应监听器
     */
    private MessageListener mAlarmNumListener = new MessageListener(2) {
        @Override
        public void onMesageReceive(Message msg) {
            // Handles the alarm count reply. The counts are kept in fields because onClick passes
            // them as extras to the alarm list page.
            if (msg.obj instanceof AlarmNumInfo) {
                Log.i(TAG, "AlarmNumInfo data come!");

                AlarmNumInfo ret = (AlarmNumInfo) msg.obj;

                // 查询数据成功返回
                ServerRet result = ret.getRetCode();
                if (ServerRet.OK == result) {
                    mImportantNum = ret.getImportantWarningNum();
                    mMinorNum = ret.getCommonWarningNum();
                    mTipsNum = ret.getTipsWarningNum();

                    mImportantAlarm.setText(NumberFormatPresident
                            .numberFormat(mImportantNum, ""));
                    mMinorAlarm.setText(NumberFormatPresident
                            .numberFormat(mMinorNum, ""));
                    mTipsAlarm.setText(NumberFormatPresident
                            .numberFormat(mTipsNum, ""));
                } else {
                    Log.i(TAG, "AlarmNumInfo data loss!");
                    // A server-side failure only sets the error flag, while an unexpected object
                    // type in the else branch shows a toast at once.
                    setToastShow();
                }
            } else {
                Log.i(TAG, "AlarmNumInfo data loss!");
                Toast.makeText(mContext, R.string.unknownTarget,
                        Toast.LENGTH_SHORT).show();
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 资产总更新时间获取相应监听器
     */
    private MessageListener mUpdateTimeListener = new MessageListener(57) {
        // Handles the asset update-time reply sent from onResume. On any failure mUpdatetime
        // becomes null, which makes loadAssetsByUpdateTime treat the data as not needing an
        // update.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AssetUpdatetimeInfo) {
                AssetUpdatetimeInfo ret = (AssetUpdatetimeInfo) msg.obj;

                // 查询数据成功返回
                if (ret != null && ret.getRetCode().equals(ServerRet.OK)) {
                    // Kept until the download is saved, when mDatabaseSaveListener writes it as
                    // the last blueprint update time.
                    mUpdatetime = ret.getUpdateTime();
                } else {
                    mUpdatetime = null;
                    setToastShow();
                }
            } else {
                mUpdatetime = null;
                Log.i(TAG, "AssetUpdatetimeInfo data loss!");
            }
            Log.i(TAG, "mUpdatetime is: " + mUpdatetime);
            // Runs before decrease(), so the decision between loading, downloading or flagging an
            // update happens for every reply, including failed ones.
            loadAssetsByUpdateTime();
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 资产总数据载入成功时的监听器
     */
    private MessageListener mDatabaseLoadListener = new MessageListener(56) {
        // Runs after AssetDatabase2_0.loadStationfromDB finishes reading existing data. Once the
        // data is cached, the asset and station grid items get their target pages.
        @Override
        public void onMesageReceive(Message msg) {
            /* 已将从数据库中获取的资产总数据存在AssetStationInfo里，此处将它存入资产管理器的缓存 */
            if (msg.obj instanceof AssetStationInfo) {
                AssetDatabase2_0.getInstance().addStationInfo(
                        (AssetStationInfo) msg.obj);
                mUpdateState = UpdateState.DONE;
                isAssetsReady = true;
                updateTypeGridData();
                Toast.makeText(mContext, R.string.update_success,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 资产数据流载入数据库成功时的监听器
     */
    private MessageListener mDatabaseSaveListener = new MessageListener(55) {
        // Runs after saveStationToDB has written downloaded data. It closes a download started by
        // downLoadDatabase.
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "Asset save data finished");
            // A stored update time is what later calls to AssetDatabase2_0.isNeedUpdate compare
            // against. Resetting mUpdatetime to null keeps the same value from being written on a
            // later save.
            if (mUpdatetime != null) {
                AssetDatabase2_0.setLastBlueprintUpdatetime(mContext,
                        mUpdatetime);
                mUpdatetime = null;
            }

            mUpdateState = UpdateState.DONE;
            // Clears the update badge on the top menu because the local data is now current.
            updateOptionIcon(false);
            isAssetsReady = true;
            updateTypeGridData();
            Toast.makeText(mContext, R.string.update_success,
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * LocalData singleton, shared with SvrVersionHelper and LogUploadHelper and used by the log
     * upload listener to record the upload state.
     */
    private LocalData mInstance;

    /**
     * Built in onCreate with mHandler, so its server version replies reach
     * mSvrVersionRetMsgListener.
     */
    private SvrVersionHelper mSvrVersionHelper;

    /*
     * 获取日志上传信息回调消息
     */
    private MessageListener mLogUploadListener = new MessageListener(2801) {
        // Stores the log upload result in LocalData: 1 after a successful upload, 2 after a failed
        // one.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof LogUpLoadRetMsg) {
                LogUpLoadRetMsg ret = (LogUpLoadRetMsg) msg.obj;

                ServerRet result = ret.getRetCode();

                if (ServerRet.OK == result) {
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
     * 更新服务器软件版本监听器
     */
    private MessageListener mSvrVersionRetMsgListener = new MessageListener(1005) {
        // Hands the server version reply to mSvrVersionHelper, which parses and handles it.
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof SvrVersionRetMsg) {
                SvrVersionRetMsg ret = (SvrVersionRetMsg) msg.obj;
                mSvrVersionHelper.parseSvrVersionRetMsg(ret);
            }
        }
    };

    /*
     * 添加相关消息的监听
     */
    private void initMsgListener() {
        mHandler.addMessageListener(mPlantInfoListener);
        mHandler.addMessageListener(mTicketTodoListListener);
        mHandler.addMessageListener(mAlarmNumListener);
        mHandler.addMessageListener(mUpdateTimeListener);
        mHandler.addMessageListener(mDatabaseLoadListener);
        mHandler.addMessageListener(mDatabaseSaveListener);
        mHandler.addMessageListener(mLogUploadListener);
        mHandler.addMessageListener(mSvrVersionRetMsgListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate execute!");
        // Restores the flag saved by onSaveInstanceState. The download check further down only
        // runs when it is still false.
        if (savedInstanceState != null) {
            isAssetsReady = savedInstanceState.getBoolean(ASSETS_IS_REDAY,false);
        }

        setContentView(R.layout.activity_maintenance_overview2_0);
        PermissionUtil.getWESPermission(this);
        mContext = this;
        // Stored in versioncode because createExitDialog repeats the same comparison with 292 to
        // pick which update manager to invalidate.
        versioncode = MyUpdateManager.getInstance().getVersionCode(this);
        if (versioncode > 292) {
            MyUpdateManager.getInstance().update(this);
        } else {
            UpdateManager.getInstance().checkAndShow(this);
        }
        mPlantInfoProvider = PlantInfoProviderImpl.getInstance();
        mAlarmMgr = AlarmMgrImpl.getInstance();
        mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();

        // 初始化消息监听器
        initMsgListener();

        initPopupWindw();

        mCurrentPower = (TextView) findViewById(R.id.tv_current_power_value);
        mCurrentPowerKw = (TextView) findViewById(R.id.tv_today_productpower_value);
        // The title and back views come from a different R class than the other views. The back
        // button is hidden because leaving this screen goes through the exit dialog in onKeyUp.
        mStationName = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        (findViewById(com.huadian.wind.R.id.back)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_radiation_intensity))
                .setText(Html.fromHtml(getResources().getString(
                        R.string.radiation_intensity)));
        ((TextView) findViewById(R.id.tv_radiation_exposure))
                .setText(Html.fromHtml(getResources().getString(
                        R.string.today_radiation_exposure)));

        mTemperature = (TextView) findViewById(R.id.tv_temperature);
        mRadiation = (TextView) findViewById(R.id.tv_radiation);
        mIrradiation = (TextView) findViewById(R.id.tv_day_radiation_exposure);
        mAlarmLayout = (LinearLayout) findViewById(R.id.llyt_alarm);
        mImportantAlarm = (TextView) findViewById(R.id.tv_major_alarm);
        mMinorAlarm = (TextView) findViewById(R.id.tv_minor_alarm);
        mTipsAlarm = (TextView) findViewById(R.id.tv_suggestion_alarm);
        mCurrentPowerUnit = (TextView) findViewById(R.id.tv_current_power_unit);
        mTodayPowerKwUnit = (TextView) findViewById(R.id.power_unit_kw);

        mMaintainTopMenu = (ImageView) findViewById(R.id.head_menu);
        mMaintainTopMenu.setVisibility(View.VISIBLE);
        mMaintainTopMenu.setImageResource(R.drawable.icon_page_options);
        mMaintainTopMenu.setOnClickListener(this);
        mLocalData = SvrVarietyLocalData.getInstance();
        // Needs mLocalData, set just above, and must run before the adapter is created, because
        // the adapter is built around mList.
        initTypeGridData();

        mMaintainTypeGridView = (GridView) findViewById(R.id.gv_maintenance_item);
        mGridAdapter = new OverviewGridAdapter(mContext, mList);
        mMaintainTypeGridView.setAdapter(mGridAdapter);
        mMaintainTypeGridView.setOnItemClickListener(this);
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);

        // 如果不是ZoneInfo中的北京时区，提示用户修改时区。
        if (!Utils.isBeijingTimezone()) {
            TimeZoneDialog time = new TimeZoneDialog(mContext);
            time.setCanceledOnTouchOutside(true);
            time.show();
        }
        
        // One receiver handles both actions. It stays registered until onDestroy, so it also fires
        // while other screens are on top, which is why ticket refreshes check isTopActivity.
        mTicketUpdateReceiver = new TicketUpdateReceiver();
        IntentFilter filter = new IntentFilter("ACTION_TICKET_UPDATE");
        filter.addAction("ACTION_ASSETS_UPDATE");
        Log.i(TAG, "register TicketUpdateReceiver");
        registerReceiver(mTicketUpdateReceiver, filter);
        // Needed by startAlarmService, which onResume calls after onCreate.
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Log.d(TAG, "下载资产开始时间： " + System.currentTimeMillis());
        
        // Resets the pending error flag when the dialog behind closes.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow)
                {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });

        mInstance = LocalData.getInstance();
        mSvrVersionHelper = new SvrVersionHelper(mContext, mInstance,
                mHandler, null);

        // A null server version means it has not been fetched yet, so it is requested here. When
        // an asset address exists and assets are not ready, the download also starts right away
        // instead of waiting for the update-time check in onResume.
        if (mLocalData.getSrvVersion() == null) {
            Log.i(TAG, "srvVersion is null");
            // 获取服务器版本
            mSvrVersionHelper.requestServerVersion();
            if(!isAssetsReady && !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN))){
                // Non-null, so that mDatabaseSaveListener stores Long.MIN_VALUE as the last
                // blueprint update time once this download is saved.
                mUpdatetime = Long.MIN_VALUE;
                downLoadDatabase();
            }
        } else { // 已经获取过服务器版本，判断是否需要上传日志
            // The server version is already known, so only the log upload check runs.
            new LogUploadHelper(mContext, mInstance, mHandler).logUploadExec();
        }

        // Station id is fixed to "1" for every session.
        LocalData.getInstance().setStationId(String.valueOf(1));
        PermissionUtils.checkPermissions(this,
                PermissionUtils.savePermissions);
    }

    /**
     * 初始化宫格中项的图标;
     */
    private void initTypeGridData() {
        // Rebuilds the grid in a fixed order: station, ticket, assets, alarm, then scan. An item
        // is added only when its server address is non-empty, except the scan item, which is
        // always added. The station and asset items are created without a target page, and
        // updateTypeGridData assigns one.
        mList.clear();
        Resources res = getResources();
        final String ip = mLocalData.getIP(AuthRightType.APP_STATION_MAN);
        if(!TextUtils.isEmpty(ip)){
            mList.add(new GridContentItem(R.drawable.icon_main_station,
                res.getString(R.string.station_mgr) ));
        }
        final String ticketIp = mLocalData.getIP(AuthRightType.APP_TICKET_MAN);
        if(!TextUtils.isEmpty(ticketIp)){
            // The index is taken before the add, so it is the ticket item's position and is used
            // later for its to-do badge.
            mTicketIndex = mList.size();
            mList.add(new GridContentItem(R.drawable.icon_main_ticket,
                res.getString(R.string.ticket_mgr), Electricity2TypeActivity.class));
        }
        final String assetIp = mLocalData.getIP(AuthRightType.APP_FIXED_MAN);
        if(!TextUtils.isEmpty(assetIp)){
            mList.add(new GridContentItem(R.drawable.icon_main_assets,
                res.getString(R.string.assets_mgr)));
        }
        final String alarmIp = mLocalData.getIP(AuthRightType.APP_ALARM_MAN);
        if(!TextUtils.isEmpty(alarmIp)){
            mList.add(new GridContentItem(R.drawable.icon_main_alarm,
                res.getString(R.string.alarm_mgr),AlarmMgrMainActivity.class));
        }
        mList.add(new GridContentItem(R.drawable.scan_yellow, "扫码", ScanKitActivity.class));

        // 用空白项补满最后一行
        int rowLength = mList.size() % GRIDVIEW_NUMCOLUMNS;
        if (rowLength != 0) {
            for (int i = 0; i < GRIDVIEW_NUMCOLUMNS - rowLength; i++) {
                mList.add(new GridContentItem(R.drawable.empty_small, ""));
            }
        }
        updateTypeGridData();
    }

    /**
     * 根据资产数据是否就绪更新GridView上Item的跳转页面
     */
    private void updateTypeGridData() {
        // Items are found by image resource id, since their titles come from resources. A null
        // target makes onItemClick start a download instead of opening a page.
        if(isAssetsReady) {
            for (GridContentItem temp : mList) {
                if (temp.getItemImgId() == R.drawable.icon_main_assets) {
                    temp.setActivityClass(AssetAreaListActivity.class);
                }
                if (temp.getItemImgId() == R.drawable.icon_main_station) {
                    temp.setActivityClass(MonitorActivity.class);
                }
            }
        } else {
            for (GridContentItem temp : mList) {
                if (temp.getItemImgId() == R.drawable.icon_main_assets) {
                    temp.setActivityClass(null);
                }
                if (temp.getItemImgId() == R.drawable.icon_main_station) {
                    temp.setActivityClass(null);
                }
            }
        }
    }

    /**
     * Decides what to do once the update time is known, with needUpdate false whenever mUpdatetime
     * is null. Until the first-login flag in LocalData is set, it sets the flag and either
     * downloads (when data is newer or no time is stored) or loads the existing data from the
     * database. Later calls never download themselves: while a download runs they return without
     * touching the state, and otherwise they only show the update badge.
     */
    private void loadAssetsByUpdateTime() {
        boolean needUpdate = mUpdatetime == null ? false
                : AssetDatabase2_0.isNeedUpdate(mContext, mUpdatetime);
        if (!LocalData.getInstance().getFirstLoginState()) {
            LocalData.getInstance().setFirstLoginState(true);

            long timestamp = AssetDatabase2_0
                    .getLastBlueprintUpdatetime(mContext);
            // Long.MIN_VALUE is what getLastBlueprintUpdatetime yields when no asset table has
            // been stored yet, so this branch forces a download.
            if (needUpdate || timestamp == java.lang.Long.MIN_VALUE) {
                // 数据库没有资产表,或者需要更新
                downLoadDatabase();
            } else {
                // 数据库已有资产表，调用数据库载入接口
                AssetDatabase2_0.getInstance().loadStationfromDB(mContext,
                        mHandler);
            }
        } else if (mUpdateState == UpdateState.DOWNLOAD) {
            /* 正在下载资产总数据，直接退出，避免资产总更新时间获取失败回调破坏数据 */
            return;
        } else {
            if (needUpdate) {
                /* 之前本地数据已更新过，又从服务器获取到了更新的数据 */
                if (isAssetsReady) {
                    // The badge only appears while assets are usable, so the user can then trigger
                    // a refresh through the popup menu.
                    updateOptionIcon(true);
                }
            }

            // Ends the QUERY state set in onResume.
            mUpdateState = UpdateState.DONE;
        }

    }

    /**
     * Keeps the top menu icon and the popup menu's update marker in step: true shows the update
     * variant on both.
     */
    private void updateOptionIcon(boolean showUpdateIcon) {
        int rId = showUpdateIcon ? R.drawable.icon_page_options_update
                : R.drawable.icon_page_options;
        mMaintainTopMenu.setImageResource(rId);
        mPopupWindow.setUpdateIconState(showUpdateIcon);
    }

    /**
     * 初始化PopupWindow上的配置选项
     */
    private void initPopupWindw() {
        mPopupWindow = new MainMenuPopupWindow2_0(mContext);
    }

    /**
     * 记录需要显示错误提示
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * Looks up the clicked item through the GridView's adapter. The scan item opens only after the
     * storage and camera permission groups are granted. Asset and station items without a target
     * start a download, which is ignored if one is already running, and tell the user the data is
     * loading. Blank padding items match neither case and do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final GridContentItem item = (GridContentItem) mMaintainTypeGridView
                .getItemAtPosition(position);
        Class<?> cls = item.getActivityClass();
        if (cls != null) {
            Log.d(TAG, "启动页面 " + cls.getSimpleName() + "的时间： " + System.currentTimeMillis());
            // Compared by class name because the scan page is opened through the permission
            // callback rather than a plain Intent.
            if (cls.getName().equals(ScanKitActivity.class.getName())){
                com.blankj.utilcode.util.PermissionUtils.permission("android.permission-group.STORAGE",
                        "android.permission-group.CAMERA")
                        .callback(new com.blankj.utilcode.util.PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                ActivityUtils.startActivity(ScanKitActivity.class);
                            }

                            @Override
                            public void onDenied() {
                                PermissionUtils.showMissingPermissionDialog(PowerMaintainOverviewActivity.this);
                            }
                        }).request();
            } else {
                Intent intent = new Intent(this, cls);
                startActivity(intent);
            }
        } else if (item.getItemImgId() == R.drawable.icon_main_assets || item
                .getItemImgId() == R.drawable.icon_main_station) {
            downLoadDatabase();
            Log.i(TAG, "Data is loading. AssetsMgr is not allowed");
            Toast.makeText(mContext, R.string.data_unLoaded, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 启动告警定时服务
     */
    private void startAlarmService() {
        // Schedules QueryService2_0 at once and then every 300000 ms, which is five minutes.
        // getService with the same Intent, request code 0 and flags 0 returns a matching existing
        // PendingIntent, and setRepeating with that PendingIntent replaces the earlier alarm, so
        // each onResume call does not add another alarm.
        Intent i = new Intent(this, QueryService2_0.class);
        mPendingIntent = PendingIntent.getService(mContext, 0, i, 0);
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System
                .currentTimeMillis(), FIVE_MINUTE_IN_MILLISECOND,
                mPendingIntent);
    }

    /**
     * 准备请求数据
     */
    private void preparedRequest() {
        // Sends the plant, ticket and alarm requests for whichever addresses are configured. Each
        // one uses the pattern plus() after sending and decrease() if sending failed. For example,
        // with all three addresses set and sent, the dialog count rises by 3 and the three reply
        // listeners bring it back down.
        final String stationIp = mLocalData
                .getIP(AuthRightType.APP_STATION_MAN);
        if(!TextUtils.isEmpty(stationIp)){
            boolean requestSucess = mPlantInfoProvider.requestPlantInfo(mHandler,
                    stationIp, null, null);
            mCustomProgressDialogManager.plus();

            if (!requestSucess) {
                setToastShow();
                mCustomProgressDialogManager.decrease();

                Log.i(TAG, "station info failed");
            }
        }

        final String ticketIp = mLocalData.getIP(AuthRightType.APP_TICKET_MAN);
        if(!TextUtils.isEmpty(ticketIp)){
            // 从服务器更新工单数据
            String loginName = LocalData.getInstance().getLoginUserName();
            // Asks for the logged-in user's to-do tickets, leaving the other filters null or 0.
            Elec2TypeTicketTodoReq todoReq = new Elec2TypeTicketTodoReq(
                    loginName,
                    null,
                    null,
                    0,
                    0,
                    null,
                    null,
                    null
            );
            boolean ticketRequestSuccess = mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler,
                        ticketIp, todoReq, null);
            mCustomProgressDialogManager.plus();
            if (!ticketRequestSuccess) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }
        }

        // 获取告警数目
        String alarmIp = mLocalData.getIP(AuthRightType.APP_ALARM_MAN);
        if(!TextUtils.isEmpty(alarmIp)){
            HashMap<String, String> filter = new HashMap<String, String>();
            boolean requestSuccess = mAlarmMgr.requestAlarmNum(mHandler,
                        alarmIp, filter);
            mCustomProgressDialogManager.plus();
            if (!requestSuccess) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }
        } else {
            // With no alarm address the counts have no source, so the whole alarm block is hidden.
            mAlarmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without an asset address nothing can be downloaded, so assets are treated as ready: the
     * items navigate, and a pending QUERY is closed. A download that is already running makes the
     * call return at once. Otherwise the state becomes DOWNLOAD and the items are disabled until
     * mDatabaseSaveListener or a failure in mDownLoadProgress ends it.
     */
    private void downLoadDatabase(){
        if(TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN))){
            if(mUpdateState.equals(UpdateState.QUERY)){
                mUpdateState = UpdateState.DONE;
            }
            isAssetsReady = true;
            updateTypeGridData();
            Toast.makeText(mContext,R.string.no_right_to_update,Toast.LENGTH_LONG).show();
            return;
        } else if(mUpdateState.equals(UpdateState.DOWNLOAD)) {
            /* 正在下载数据，避免频繁下载数据 */
            return;
        }
        Log.i(TAG, "开始下载本地数据");
        mUpdateState = UpdateState.DOWNLOAD;
        isAssetsReady = false;
        updateTypeGridData();
        AssetDataDownloader downloadTask = new AssetDataDownloader();
        downloadTask.startDownload(mDownLoadProgress);
    }

    /**
     * Set to null after unregistering so that onDestroy unregisters it at most once.
     */
    private TicketUpdateReceiver mTicketUpdateReceiver;

    @Override
    protected void onResume() {
        Log.i(TAG, "请求发送");
        super.onResume();
        Utils.umengOnResume(this);
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        isTopActivity = true;
        if(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_TICKET_MAN))){
            startAlarmService();
        }
        preparedRequest();
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN))
                && mUpdateState.equals(UpdateState.DONE)) {
            // The version is compared as a String, character by character. "IES2.1.0" passes
            // because at index 5 '1' is greater than '0', and a null version makes it request the
            // version instead.
            String srvVersion = mLocalData.getSrvVersion();
            if (srvVersion == null) {
                // 获取服务器版本
                mSvrVersionHelper.requestServerVersion();
            } else if (srvVersion.compareTo("IES2.0.0") >= 0) {
                // 服务器版本在2.0以上，就可以使用本地数据库。
                String stationId = mLocalData
                        .getIP(AuthRightType.APP_STATION_MAN);
                boolean requestSucess = AssetMgrImpl.getInstance()
                        .requestUpdateTime(mHandler, stationId, null);
                // QUERY is set only after the send. A failed send rolls it back to DONE at once,
                // so the next onResume can try again.
                mUpdateState = UpdateState.QUERY;
                mCustomProgressDialogManager.plus();
                if (!requestSucess) {
                    mUpdateState = UpdateState.DONE;
                    setToastShow();
                    mCustomProgressDialogManager.decrease();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Cleared so that TicketUpdateReceiver skips ticket refreshes while another screen covers
        // this one.
        super.onPause();
        Utils.umengOnPause(this);
        isTopActivity = false;
    }

    /**
     * The confirm action clears the notifications recorded by MyUpdateManager, invalidates the
     * update manager chosen by versioncode, and clears the SSO token. It then broadcasts
     * ACTION_APP_EXIT, finishes this activity, cancels background tasks and flushes the log
     * buffer.
     */
    private void createExitDialog() {
        String title = mContext.getResources().getString(R.string.exit_yes);
        String sure = mContext.getResources().getString(R.string.determine);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 清除通知内容
                NotificationManager notificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                List<Integer> iconId = MyUpdateManager.getInstance()
                        .getShownId();

                if (iconId != null) {
                    for (int i = 0; i < iconId.size(); i++) {
                        notificationManager.cancel(iconId.get(i));
                    }
                    // Cleared after the loop so the same notification ids are not cancelled twice.
                    iconId.clear();
                }
                if (versioncode > 292) {
                    MyUpdateManager.invalidate();
                } else {
                    UpdateManager.invalidate();
                }

                Intent exitIntent = new Intent();
                exitIntent.setAction("ACTION_APP_EXIT");
                // also clear ssoToken
                AuthMgr.getInstance().setSSOToken("");
                String packageName = getPackageName();
                // The second argument is a receiver permission: only receivers holding a
                // permission with the package name's string receive the exit broadcast.
                mContext.sendBroadcast(exitIntent, packageName);
                // 结束程序
                ((Activity) mContext).finish();

                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
            }
        };
        String cancel = mContext.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancleOnClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(title)
                .setPositiveButton(sure, onClickListener).setNegativeButton(
                        cancel, cancleOnClickListener).create();
        // Exit needs an explicit choice, so touching outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only isAssetsReady is saved. The download state and update time start fresh after
        // recreation.
        outState.putBoolean(ASSETS_IS_REDAY,isAssetsReady);
        super.onSaveInstanceState(outState);
    }

    /**
     * <p>Description: 按键监听</p> 
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     *
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp keyCode = " + keyCode);
        // Returning true for the back key consumes it, so the activity is not finished by default
        // and can only be left through the exit dialog.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            createExitDialog();
            return true;
        default:
            return super.onKeyUp(keyCode, event);
        }
    }

    private PendingIntent mPendingIntent;

    /**
     * Cancels the repeating query alarm, unregisters the receiver, dismisses any visible progress
     * dialog, and detaches every listener added in initMsgListener.
     */
    @Override
    protected void onDestroy() {
        // 取消alarm服务
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
        if (mTicketUpdateReceiver != null) {
            Log.i(TAG, "unregister GPS receiver");
            unregisterReceiver(mTicketUpdateReceiver);
            mTicketUpdateReceiver = null;
        }
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        mHandler.removeAllListener();
        super.onDestroy();
    }

    /**
     * <p>
     * Description: 点击事件监听
     * </p>
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */

    @Override
    public void onClick(View v) {
        // Opens the alarm list with the count and level of the tapped row: 1 for important, 2 for
        // minor and 3 for tips, matching the fields filled by mAlarmNumListener.
        Intent intent = new Intent(this, AlarmmgrListActivity.class);
        switch (v.getId()) {
        case R.id.head_menu:
            mPopupWindow.show(mMaintainTopMenu);
            break;
        case R.id.llyt_major_alarm:
            intent.putExtra("alarmNum", mImportantNum);
            intent.putExtra("alarmLevel", 1);
            startActivity(intent);
            break;
        case R.id.llyt_minor_alarm:
            intent.putExtra("alarmNum", mMinorNum);
            intent.putExtra("alarmLevel", 2);
            startActivity(intent);
            break;
        case R.id.llyt_suggestion_alarm:
            intent.putExtra("alarmNum", mTipsNum);
            intent.putExtra("alarmLevel", 3);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Set in onCreate from MyUpdateManager and read again by the exit dialog.
     */
    private int versioncode;

    /**
     * Finds the greatest task start time by String comparison and stores it in LocalData if it is
     * later than the saved one or none is saved. For example, "0930", "1015" and "0800" give
     * "1015", which replaces a saved "1000". This works for strings of equal length and format. An
     * empty list returns without changes.
     */
    private void parsetodoObjList(List<Elec2TypeTicketTodoObj> todoObjList) {
        int size = todoObjList.size();
        LocalData instance = LocalData.getInstance();
        if (size == 0) {
            return;
        } else {
            String max = todoObjList.get(0).getmTaskStartTime();
            for (Elec2TypeTicketTodoObj todoObj : todoObjList) {
                String time = todoObj.getmTaskStartTime();
                if (time.compareTo(max) > 0) {
                    max = time;
                }
            }
            String latestTicketTime = LocalData.getInstance()
                    .getLatestTicketTime();
            if (latestTicketTime == null || latestTicketTime.compareTo(max) < 0) {
                instance.setLatestTicketTime(max);
            }
        }
    }

    /**
     * On an OK reply it fills the power, energy, station, temperature and irradiation views, and
     * on other codes it only sets the error flag. Any NullPointerException is caught and logged,
     * so views set before it keep their new values while later ones keep their old text.
     */
    private void setPlantInfo(PlantInfo ret) {
        if (ServerRet.OK == ret.getRetCode()) {
            double currentPower;
            double gridConnectedPower;
            try{
                currentPower = ret.getCurrentPower();
                // handlePowerUnit2 returns the value and its unit as two strings. The unit is
                // hidden when isDoubleMinValue reports the sentinel value.
                String[] nowPowerStr = Utils.handlePowerUnit2((currentPower));
                mCurrentPower.setText(nowPowerStr[0]);
                mCurrentPowerUnit.setText(nowPowerStr[1]);

                if (Utils.isDoubleMinValue(currentPower)){
                    mCurrentPowerUnit.setVisibility(View.GONE);
                } else {
                    mCurrentPowerUnit.setVisibility(View.VISIBLE);
                }

                gridConnectedPower = ret.getGridConnectedPower();

                // Returns the number and a unit prefix, to which "kWh" is appended. The unit is
                // again hidden for the sentinel value.
                String[] todayGeneration = NumberFormatPresident
                        .numberFormatGtArray(gridConnectedPower, "###",
                                "###.00");

                mCurrentPowerKw.setText(todayGeneration[0]);
                mTodayPowerKwUnit.setText(todayGeneration[1] + "kWh");
                if (Utils.isDoubleMinValue(gridConnectedPower)) {
                    mTodayPowerKwUnit.setVisibility(View.GONE);
                } else {
                    mTodayPowerKwUnit.setVisibility(View.VISIBLE);
                }

                // Each successful reply records the station name with the server address and the
                // current time in the app database.
                String stationName = ret.getStationName();
                // 保存电站信息到数据库
                AppDatabaseImpl.getInstance().addServerInfoItem(
                        new ServerInfoItem(System.currentTimeMillis(), LocalData
                                .getInstance().getServerAddress(), stationName));

                mStationName.setText(stationName);

                mTemperature.setText(NumberFormatPresident.numberFormat(
                        ret.getEnvTemperature(), "###,###")
                        + getResources().getString(R.string.celsius));
                mIrradiation.setText(NumberFormatPresident.numberFormat(
                        ret.getRadiantExposure(), "###,##0.0")
                        + getResources().getString(R.string.MJ_m2));
                mRadiation.setText(NumberFormatPresident.numberFormat(
                        ret.getDayIrradiationStrength(), "###,###")
                        + getResources().getString(R.string.wm2));
            } catch (NullPointerException e){
                Log.e(TAG, "error", e);
            }

        } else {
            Log.i(TAG, "PlantInfo data loss!");
            setToastShow();
        }
    }    
    
    /**
     * Receives the result of AssetDataDownloader. The station data is added to the cache first. A
     * failure or null data ends the DOWNLOAD state with a toast, while success hands saving to
     * saveStationToDB, whose reply through mHandler ends the state. Progress updates are ignored.
     */
    private IDownLoadListener mDownLoadProgress = new IDownLoadListener() {
        @Override
        public void onDownloadFinished(AssetStationInfo stationInfo, ServerRet result) {
            Log.i(TAG, "Asset download finished");
            Log.d(TAG, "下载资产完成时间： " + System.currentTimeMillis());
            AssetDatabase2_0.getInstance().addStationInfo(stationInfo);
            // On success the state deliberately stays DOWNLOAD here, because the save still has to
            // finish.
            if(result != ServerRet.OK || stationInfo == null) {
                mUpdateState = UpdateState.DONE;
                Toast.makeText(mContext, R.string.update_fail,
                        Toast.LENGTH_SHORT).show();
                Log.i(TAG, "result=" + result.getMessage());
            } else {
                final AssetDatabase2_0 instance = AssetDatabase2_0.getInstance();
                instance.saveStationToDB(PowerMaintainOverviewActivity.this, stationInfo, mHandler);
            }
        }
        @Override
        public void onProgressUpdate(int progress) {
        }
    };
    
    /**
     * Refreshes the to-do ticket badge when ACTION_TICKET_UPDATE arrives while this screen is on
     * top. It uses the same plus() and decrease() pattern as preparedRequest. ACTION_ASSETS_UPDATE
     * starts an asset download, which downLoadDatabase refuses if no asset address exists or one
     * is already running. The toast is shown in every case.
     */
    private class TicketUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, "TicketUpdateReceiver recerive msg: " + action);
            if ("ACTION_TICKET_UPDATE".equals(action)) {
                if (isTopActivity){
                    // 从服务器更新工单数据
                    String loginName = LocalData.getInstance().getLoginUserName();
                    String ticketIp = mLocalData.getIP(AuthRightType.APP_TICKET_MAN);
                    Elec2TypeTicketTodoReq todoReq = new Elec2TypeTicketTodoReq(
                            loginName,
                            null,
                            null,
                            0,
                            0,
                            null,
                            null,
                            null
                    );
                    boolean ticketRequestSuccess = mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler,
                            ticketIp, todoReq, null);
                    mCustomProgressDialogManager.plus();
                    if (!ticketRequestSuccess) {
                        Log.i(TAG, "getElec2TypeTicketTodoObjList request failed!");
                        mCustomProgressDialogManager.decrease();
                    }
                }
            } else if ("ACTION_ASSETS_UPDATE".equals(action)) {
                downLoadDatabase();
                Toast.makeText(mContext, R.string.data_is_updating,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
