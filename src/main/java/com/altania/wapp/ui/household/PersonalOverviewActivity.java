/*
 * Builds a home-owner dashboard: power, income and emission totals at the top, an optional strip
 * of alarm counts, and a list of stations. The stations come from one statistics server in
 * non-real-time mode, or are gathered from each of the user's station IPs in real-time mode.
 * onResume and the mode toggle start asynchronous requests, and all replies arrive in mHandler,
 * sorted by msg.what. Each request calls plus() on the progress dialog manager, and each handled
 * message or failed send calls decrease(). In real-time mode the order is: fetch the IP list, send
 * one plant-list request per IP, run handleTotalList once the number of replies equals total_ips,
 * then send alarm-count requests to each supporting IP and sum them in HandleDeviceNumReturn. The
 * counters, mStationInfos and the alarm accumulators are shared by these steps and are reset in
 * onResume and on each toggle.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.MapView;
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
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CustomListView;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页页面
 */
public class PersonalOverviewActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Extra keys read by the single-station screen. onItemClick fills them only in real-time mode,
     * with the station address passed through Utils.generateUrlWithHttp and with the station id.
     */
    public static final String KEY_STATION_IP = "stationIp";
    public static final String KEY_STATION_ID = "stationId";

    private static final String TAG = "HouseholdOverviewActivity";
    private RelativeLayout rlytTitle;// 标题栏
    private ImageView mIvMenu;// 菜单
    private TextView mTvTitle;

    // 电站告警
    private LinearLayout alarmContainer;
    // 告警区域下方的分隔线
    private View viewLine;

    // 实时模式下动画改变的父容器
    private LinearLayout animContainer;

    /** 支持告警统计的电站IP列表 */
    private List<String> newVersionIps = new ArrayList<String>();
    /** 重要告警 */
    private TextView importerAlarmNum;
    /** 次要告警 */
    private TextView normalAlarmNum;
    /** 提示告警 */
    private TextView noticeAlarmNum;

    /**
     * 发电量/收益/减排 数值及名称
     */
    private TextView tvTodayPower, tvYearPower, tvCumulativePower, tvTodayProfit, tvYearProfit, tvCumulativeProfit,
            tvReductionCo2Name, tvReductionTreeName;
    /**
     * 发电量/收益 单位
     */
    private TextView tvTodayPowerUnit, tvYearPowerUnit, tvCumulativePowerUnit, tvTodayProfitUnit, tvYearProfitUnit,
            tvCumulativeProfitUnit;
    /** 标准煤/植树 数值及单位 */
    private TextView tvReductionCo2, tvReductionCo2Unit, tvReductionCoal, tvReductionCoalUnit, tvReductionTree,
            tvReductionTreeUnit;

    /**
     * 电站列表及适配器
     */
    private CustomListView lvStation;
    /**
     * 电站列表数据
     */
    private List<HouseholdStationInfo> mStationInfos = new ArrayList<HouseholdStationInfo>();
    /**
     * Always bound to mStationInfos: every setData call in this class passes that same list, so an
     * adapter position is also an index into mStationInfos.
     */
    private MapListAdapter mAdapter;
    /**
     * 排序
     */
    private HouseholdStationInfoComparator mComparator;

    /**
     * Read once in onCreate. Values above 292 select MyUpdateManager, otherwise UpdateManager. The
     * same test in the exit dialog invalidates whichever manager was chosen here.
     */
    private int versioncode;

    /**
     * Counts outstanding requests to drive the progress dialog. It is created in onCreate only
     * after initView and initData, so onResume, initTimeZone and the toggle listener may use it,
     * but nothing that runs inside initView or initData may.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * 网络请求异常时是否显示错误信息
     */
    private boolean mIsToastShow = false;
    /**
     * Source of the user's station IPs in real-time mode; getAccessIp answers on mHandler with
     * what 2913, which leads to handleIpList.
     */
    private IPAddressDatabase ipAddressDatabase = IPAddressDatabase.getInstance();
    private Bundle mSavedInstanceState;

    /**
     * Set in onCreate before initData, which hands it to the adapter for inflating rows.
     */
    private Context mContext;

    // 用户名
    private String userName;
    // 电站信息相关URL
    private String requestUrl;
    // 请求时间戳
    private long statisticTime;
    private List<MapView> mMapViews;
    private Button btConfigIP;// 按钮---电站IP配置

    /**
     * Counts alarm-count replies plus failed alarm sends in the current round;
     * HandleDeviceNumReturn compares it with newVersionIps.size() to know when the totals are
     * complete.
     */
    private int alarm_count_list;

    /** 用来显示非实时模式和实时模式的切换 */
    private ToggleButton realTime;
    /** 电站IP设置入口 */
    private TextView tvConfigIp;
    // 菜单弹窗
    private MainMenuPopupWindow mPopupWindow;
    // 保存当前是否为实时模式
    private boolean isRealTime = false;
    // 实时模式下访问失败的电站IP
    private StringBuilder invalidIp = new StringBuilder();
    // 当前的电站 ip的总个数
    private int total_ips;
    /** 记录当前实时模式下IP请求的count计数 */
    private int count_list;
    /**
     * Assigned in onResume and reused by the toggle listener for the non-real-time station list
     * request.
     */
    private HouseholdKpiProvider householdKpiProvider;
    // 用户下的电站IP列表
    private ArrayList<String> ipList;
    // 请求序号与电站IP的对应关系
    private Map<Integer, String> relationShip = new HashMap<Integer, String>();

    // 新增实时和非实时模式重要次要提示告警统计
    private int importerAlarmNums;
    private int normalAlarmNums;
    private int noticeAlarmNums;
    /**
     * Sends one plant-list request per station IP in handleIpList; each reply arrives on mHandler
     * with what 510.
     */
    PlantInfoProviderImpl plantProvider = PlantInfoProviderImpl.getInstance();
    /**
     * Holds only replies that carry a version string, collected until handleTotalList compares
     * them with newVersionIps and clears the list.
     */
    private List<PlantList> plantLists = new ArrayList();
    /** 日志上传结果的消息处理 */
    private MessageHandler mMessageHandler = new MessageHandler();

    /**
     * Registered on mMessageHandler in onCreate before LogUploadHelper starts the upload. It
     * stores upload state 1 when the result is OK and 2 for any other result.
     */
    private MessageListener mLogUploadListener = new MessageListener(2801)
    {

        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof LogUpLoadRetMsg)
            {
                ServerRet retCode = ((LogUpLoadRetMsg) msg.obj).getRetCode();
                if (ServerRet.OK == retCode)
                {
                    Log.i(TAG, "upload log success");
                    LocalData.getInstance().setLogUploadState(1);
                }
                else
                {
                    Log.i(TAG, "upload log failed");
                    LocalData.getInstance().setLogUploadState(2);
                }
            }

        }
    };

    /**
     * Created as a field while the activity is built on the main thread, so replies are handled on
     * the same thread as the request loops in handleIpList and handleTotalList. A reply therefore
     * can't be processed while one of those loops is still sending.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 告警数量
                case 2:
                    HandleDeviceNumReturn(msg.obj);
                    break;
                // 实时模式下单个IP的电站列表
                case 510:
                    if (msg.obj instanceof PlantList)
                    {
                        // count_list is raised before the reply is inspected, so error replies and
                        // replies without stations also count. One reply per sent request
                        // completes the round. For example, with three IPs sent, the third 510
                        // reply triggers showTips and handleTotalList.
                        count_list++;
                        PlantList plantList = (PlantList) msg.obj;
                        // arg1 of the echoed user-defined message is the index that handleIpList
                        // put into the request; handlePlantList maps it back to the IP through
                        // relationShip.
                        handlePlantList(plantList, plantList.getmUserDefinedMessage().arg1);
                        if (count_list == total_ips)
                        {
                            showTips();
                            handleTotalList(mStationInfos);
                        }
                    }
                    break;
                // 用户下的电站IP列表
                case 2913:
                    if (msg.obj instanceof List)
                    {
                        // The object is assumed to be an ArrayList of IP strings; the instanceof
                        // test only checks for List.
                        ipList = (ArrayList<String>) msg.obj;
                        handleIpList(ipList);
                    }
                    break;
                // 电站时区
                case 2951:
                    TimeZoneRetMsg timeZoneRetMsg = (TimeZoneRetMsg) msg.obj;
                    if (ServerRet.OK == timeZoneRetMsg.getRetCode())
                    {
                        // On success the server's time zone is stored for other screens. On
                        // failure Integer.MIN_VALUE is stored, the same out-of-range marker this
                        // class treats as missing data for alarm counts.
                        LocalData.getInstance().setTimeZone(timeZoneRetMsg.getTimeZone());
                        Log.i(TAG, "TimeZoneRetMsg success");
                    }
                    else
                    {
                        Log.i(TAG, "TimeZoneRetMsg failed");
                        LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
                    }
                    break;
                // 电站发电量统计
                case 2901:
                    resolveStationCount((StationPowerCountInfo) msg.obj);
                    break;
                // 非实时模式下的电站列表
                case 2902:
                    HouseholdStationInfoList stationInfoList = (HouseholdStationInfoList) msg.obj;
                    if (ServerRet.OK == stationInfoList.getRetCode())
                    {
                        if (stationInfoList.getStationList() != null)
                        {
                            // Each reply appends to mStationInfos, which onResume and the toggle
                            // clear beforehand. The whole list is then re-sorted in descending
                            // order by mComparator and pushed to the adapter.
                            mStationInfos.addAll(Arrays.asList(stationInfoList.getStationList()));
                            Collections.sort(mStationInfos, mComparator);
                            mAdapter.setData(mStationInfos);
                            Log.i(TAG, "handler RealTimeStationInfos:" + String.valueOf(mStationInfos));
                        }
                    }
                    else
                    {
                        Log.i(TAG, "request HouseholdStationInfoList failed");
                        // A failed reply only sets the flag; no message is shown to the user from
                        // here.
                        setToastShow();
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message, including unknown what values, and balances the plus() made
            // when the request was sent.
            mCustomProgressDialogManager.decrease();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 判断当前的语言---非实时模式和实时模式显示其他的控件---[用来动态显示控件]
        String currentLanguage = Utils.getConfigLanguge(this);
        // Chooses the layout by the language suffix. When the saved mode is non-real-time, the
        // animated container is pre-shifted right by a layout-specific offset (117 dp for English,
        // 87 dp for Japanese, 77 dp otherwise) so it starts where the toggle's animation would
        // leave it.
        if (currentLanguage.endsWith("en"))
        {// 英文
            setContentView(R.layout.activity_household_personal_overview_en);
            // 获取实时和非实时保存的状态
            isRealTime = LocalData.getInstance().getPersonRealTimeChoice();
            animContainer = (LinearLayout) findViewById(R.id.ll_animContainer);
            if (!isRealTime)
            {
                animContainer.animate().translationX(Utils.dp2Px(this, 117)).start();
            }

        }
        else if (currentLanguage.endsWith("ja"))
        {// 日文
            setContentView(R.layout.activity_household_personal_overview_ja);
            // 获取实时和非实时保存的状态
            isRealTime = LocalData.getInstance().getPersonRealTimeChoice();
            animContainer = (LinearLayout) findViewById(R.id.ll_animContainer);
            if (!isRealTime)
            {
                animContainer.animate().translationX(Utils.dp2Px(this, 87)).start();
            }

        }
        else
        {
            setContentView(R.layout.activity_household_personal_overview);
            isRealTime = LocalData.getInstance().getPersonRealTimeChoice();
            animContainer = (LinearLayout) findViewById(R.id.ll_animContainer);
            if (!isRealTime)
            {
                animContainer.animate().translationX(Utils.dp2Px(this, 77)).start();
            }

        }
        // Must be set before initData, which builds the adapter with this context.
        mContext = PersonalOverviewActivity.this;
        LocalData.getInstance().setIsHouseholdIn(true);

        // The listener is added before the upload helper runs, so the result message with id 2801
        // has a receiver when it arrives.
        mMessageHandler.addMessageListener(mLogUploadListener);
        new LogUploadHelper(mContext, LocalData.getInstance(), mMessageHandler).logUploadExec();

        mSavedInstanceState = savedInstanceState;
        versioncode = MyUpdateManager.getInstance().getVersionCode(this);

        btConfigIP = (Button) findViewById(R.id.bt_goto_config_ip);
        btConfigIP.setOnClickListener(this);

        // Same 292 threshold as the exit dialog; both places must agree on which update manager is
        // active.
        if (versioncode > 292)
        {
            MyUpdateManager.getInstance().update(this);
        }
        else
        {
            UpdateManager.getInstance().checkAndShow(this);
        }
        // initView runs first because initData binds the adapter to lvStation, which initView
        // finds. The toggle listener set in initView uses mAdapter and the progress manager, but
        // it only fires after onCreate has created both.
        initView();
        initData();

        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // The callback only clears mIsToastShow and logs; nothing is shown to the user when the
        // dialog closes.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener()
        {

            @Override
            public void onBehindDialogClose()
            {
                if (mIsToastShow)
                {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }

            }
        });

        PermissionUtils.checkPermissions(this, PermissionUtils.savePermissions);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(this);
        // 默认隐藏告警
        alarmContainer.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        importerAlarmNum.setText(String.valueOf(importerAlarmNums));
        normalAlarmNum.setText(String.valueOf(normalAlarmNums));
        noticeAlarmNum.setText(String.valueOf(noticeAlarmNums));
        mStationInfos.clear();
        invalidIp.delete(0, invalidIp.length());
        count_list = 0;
        total_ips = 0;
        alarm_count_list = 0;
        mAdapter.setData(mStationInfos);

        mIsToastShow = false;

        // The dialog is shown before any request, so replies that call decrease() always find it
        // in place.
        mCustomProgressDialogManager.show();
        householdKpiProvider = HouseholdKpiProvider.getInstance();
        // Asks for the power, income and emission totals, answered with what 2901. plus() follows
        // the send; a failed send is undone at once because no reply will arrive.
        boolean res = householdKpiProvider.requestCountKpi(HouseholdReqType.HOUSEHOLD_POWER_COUNT, mHandler, requestUrl,
                statisticTime, userName);
        mCustomProgressDialogManager.plus();
        if (!res)
        {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_ticket error");
        }

        // Non-real-time mode asks the statistics server for the station list (reply 2902).
        // Real-time mode asks for the user's IP list (reply 2913), which then fans out into one
        // request per IP.
        if (!isRealTime)
        {
            // 获取电站列表
            setEmptyView(false);
            boolean res_list = householdKpiProvider.requestCountKpi(HouseholdReqType.HOUSEHOLD_STATION_LIST, mHandler,
                    requestUrl, statisticTime, userName);
            mCustomProgressDialogManager.plus();
            if (!res_list)
            {
                setToastShow();
                mCustomProgressDialogManager.decrease();
                Log.i(TAG, "request groupkpi group_ticket error");
            }
        }
        else
        {
            // Cleared here because handleTotalList only ever adds to it, and the alarm round
            // compares its size with the reply count.
            newVersionIps.clear();
            ipAddressDatabase.getAccessIp(this, mHandler, LocalData.getInstance().getLoginUserName(),
                    LocalData.getInstance().getServerAddress());
            mCustomProgressDialogManager.plus();
        }

        // Map views receive the activity lifecycle calls only when the list has been set.
        if (mMapViews != null)
        {
            for (MapView mapView : mMapViews)
            {
                mapView.onResume();
            }
        }

        // Runs last, after the progress dialog is already shown, so its plus() adds to the same
        // counter.
        initTimeZone();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Each map view writes its own state into the same Bundle.
        if (mMapViews != null)
        {
            for (MapView mapView : mMapViews)
            {
                mapView.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
        if (mMapViews != null)
        {
            for (MapView mapView : mMapViews)
            {
                mapView.onPause();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mMapViews != null)
        {
            for (MapView mapView : mMapViews)
            {
                mapView.onDestroy();
            }
        }
    }

    private void initView()
    {
        rlytTitle = (RelativeLayout) findViewById(R.id.id_top);
        mTvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mIvMenu = (ImageView) findViewById(R.id.head_menu);
        // 获取电站告警的控件
        alarmContainer = (LinearLayout) findViewById(R.id.ll_alarm_container);
        alarmContainer.setOnClickListener(this);
        viewLine = findViewById(R.id.view_line);

        // 重要告警
        importerAlarmNum = (TextView) findViewById(R.id.tv_importer_alarm_num);
        // 次要告警
        normalAlarmNum = (TextView) findViewById(R.id.tv_normal_alarm_num);
        // 提示告警
        noticeAlarmNum = (TextView) findViewById(R.id.tv_notice_alarm_num);

        // 发电量
        tvTodayPower = (TextView) findViewById(R.id.tv_today_power);
        tvTodayPowerUnit = (TextView) findViewById(R.id.tv_today_power_unit);
        tvYearPower = (TextView) findViewById(R.id.tv_year_power);
        tvYearPowerUnit = (TextView) findViewById(R.id.tv_year_power_unit);
        tvCumulativePower = (TextView) findViewById(R.id.tv_cumulative_power);
        tvCumulativePowerUnit = (TextView) findViewById(R.id.tv_cumulative_power_unit);
        // 收益
        tvTodayProfit = (TextView) findViewById(R.id.tv_today_profit);
        tvTodayProfitUnit = (TextView) findViewById(R.id.tv_today_profit_unit);
        tvYearProfit = (TextView) findViewById(R.id.tv_year_profit);
        tvYearProfitUnit = (TextView) findViewById(R.id.tv_year_profit_unit);
        tvCumulativeProfit = (TextView) findViewById(R.id.tv_cumulative_profit);
        tvCumulativeProfitUnit = (TextView) findViewById(R.id.tv_cumulative_profit_unit);
        // CO2减排量
        tvReductionCo2Name = (TextView) findViewById(R.id.tv_reduction_co2_name);
        tvReductionCo2Name.setText(Utils.str2SubscriptSpan(
                getResources().getString(R.string.co2_emission_no_unit), 2, 3, 0.5f));
        tvReductionCo2 = (TextView) findViewById(R.id.tv_reduction_co2);
        tvReductionCo2Unit = (TextView) findViewById(R.id.tv_reduction_co2_unit);
        tvReductionCoal = (TextView) findViewById(R.id.tv_reduction_coal);
        tvReductionCoalUnit = (TextView) findViewById(R.id.tv_reduction_coal_unit);
        tvReductionTree = (TextView) findViewById(R.id.tv_reduction_tree);
        tvReductionTreeUnit = (TextView) findViewById(R.id.tv_reduction_tree_unit);
        tvReductionTreeName = (TextView) findViewById(R.id.tv_reduction_tree_name);

        // 电站列表
        lvStation = (CustomListView) findViewById(R.id.lv_station);

        rlytTitle.setBackgroundResource(R.color.top_bg);
        mTvTitle.setText(R.string.household_owner_title);
        // 保存住宅用户首页信息
        AppDatabaseImpl.getInstance().addServerInfoItem(
                new ServerInfoItem(System.currentTimeMillis(), LocalData.getInstance().getServerAddress(),
                        getResources().getString(R.string.household_owner_title)));

        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setImageResource(R.drawable.icon_page_options);
        mIvMenu.setOnClickListener(this);
        mPopupWindow = new MainMenuPopupWindow(this);

        // 给textView添加电站IP设置的点击事件
        tvConfigIp = (TextView) findViewById(R.id.tv_config_ip);
        tvConfigIp.setOnClickListener(this);
        // 实时和非实时模式切换
        realTime = (ToggleButton) findViewById(R.id.tb_realtime);
        // 保持toggleButton的状态和当前页面的状态一致
        realTime.setChecked(isRealTime);
        realTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The adapter reads isRealTime in getView to pick the row title, so it is updated
                // before setData triggers a redraw.
                isRealTime = isChecked;
                // 切换时先将list列表清空
                mStationInfos.clear();
                mAdapter.setData(mStationInfos);

                // 获取list的时候显示进度条
                if (!mCustomProgressDialogManager.isShowing() && mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.show();
                }

                // SP保存实时的选择状态
                LocalData.getInstance().setPersonRealTimeChoice(isRealTime);
                // isChecked ==true 表示当前的状态为实时状态,此状态下的字控件的处理和非实时不同
                if (isChecked)
                {
                    // The IP settings entry responds only in real-time mode; it is disabled again
                    // when switching back.
                    tvConfigIp.setClickable(true);

                    // Slides the container back to its home position over 1000 ms.
                    animContainer.animate().translationX(0f).setDuration(1000).start();

                    // 清空上一次的请求记录
                    invalidIp.delete(0, invalidIp.length());
                    count_list = 0;
                    total_ips = 0;
                    alarm_count_list = 0;
                    newVersionIps.clear();
                    ipAddressDatabase.getAccessIp(PersonalOverviewActivity.this, mHandler, LocalData.getInstance()
                            .getLoginUserName(), LocalData.getInstance().getServerAddress());
                    mCustomProgressDialogManager.plus();

                }
                else
                {
                    // Shows the alarm accumulators; after a completed round these are already 0,
                    // as HandleDeviceNumReturn resets them.
                    importerAlarmNum.setText(String.valueOf(importerAlarmNums));
                    normalAlarmNum.setText(String.valueOf(normalAlarmNums));
                    noticeAlarmNum.setText(String.valueOf(noticeAlarmNums));

                    alarmContainer.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);

                    // The shift is half the container's current width plus 15 dp converted by
                    // Utils.dp2Px. For example, a 600 px wide container moves by 300 px plus that
                    // converted margin.
                    tvConfigIp.setClickable(false);
                    // 右移距离为animContainer.getWidth()/2+Utils.dp2Px(PersonalOverviewActivity.this, 15)
                    animContainer.animate()
                            .translationX(
                                    animContainer.getWidth() / 2
                                            + Utils.dp2Px(PersonalOverviewActivity.this, 15)).setDuration(1000)
                            .start();

                    setEmptyView(false);
                    // Same station list request as onResume's non-real-time branch, answered with
                    // what 2902, with the same immediate undo on a failed send.
                    boolean res_list = householdKpiProvider.requestCountKpi(
                            HouseholdReqType.HOUSEHOLD_STATION_LIST, mHandler, requestUrl, statisticTime, userName);
                    mCustomProgressDialogManager.plus();
                    if (!res_list)
                    {
                        setToastShow();
                        mCustomProgressDialogManager.decrease();
                        Log.i(TAG, "request groupkpi group_ticket error");
                    }
                }

            }
        });
    }

    /**
     * plus() comes before the send here; on a failed send the count is lowered at once, since no
     * 2951 reply will come.
     */
    private void initTimeZone()
    {
        // 获取电站的时区
        mCustomProgressDialogManager.plus();
        // The request is built from requestUrl with a null second argument, and the reply (what
        // 2951) stores the zone in LocalData.
        if (!AuthMgr.getInstance().getStationTimeZone(mHandler, new TimeZoneReqMsg(requestUrl, null)))
        {
            Log.i(TAG, "getStationTimeZone is failed");
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * 数据初始化
     */
    private void initData()
    {
        // Replaces the list created at field initialization; the adapter receives this new
        // instance, and every later setData passes the same one.
        mStationInfos = new ArrayList<HouseholdStationInfo>();
        mComparator = new HouseholdStationInfoComparator();
        // Descending order; every sort of the station list in this class uses this comparator.
        mComparator.setDesc(true);
        mAdapter = new MapListAdapter(mContext, mStationInfos);
        lvStation.setAdapter(mAdapter);
        lvStation.setOnItemClickListener(this);

        // 获取发电量和站列表
        requestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_PERSONAL);
        statisticTime = System.currentTimeMillis();
        userName = LocalData.getInstance().getLoginUserName();
    }

    /**
     * 处理电站发电量信息
     *
     * @param rst
     */
    private void resolveStationCount(StationPowerCountInfo rst)
    {
        if (ServerRet.OK == rst.getRetCode())
        {
            String[] nums;
            // 今日发电量
            nums = NumberFormatPresident.numberFormatArray(rst.getTodayPower(), "###,##0.00", "");
            tvTodayPower.setText(nums[0]);
            // Double.MIN_VALUE marks a missing value, so the unit is left blank; the same test is
            // repeated for each power and income field.
            tvTodayPowerUnit.setText(rst.getTodayPower() == Double.MIN_VALUE ? "" : (nums[1] + "kWh"));

            // 当年总发电量
            nums = NumberFormatPresident.numberFormatArray(rst.getYearPower(), "###,##0.00", "");
            tvYearPower.setText(nums[0]);
            tvYearPowerUnit.setText(rst.getYearPower() == Double.MIN_VALUE ? "" : (nums[1] + "kWh"));

            // 累计发电量
            nums = NumberFormatPresident.numberFormatArray(rst.getCumulativePower(), "###,##0.00", "");
            tvCumulativePower.setText(nums[0]);
            tvCumulativePowerUnit.setText(rst.getCumulativePower() == Double.MIN_VALUE ? "" : (nums[1] + "kWh"));

            // 今日收益
            nums = NumberFormatPresident.numberFormatGtArray(rst.getDayPowerProfit(), "###,###", "###,##0.00");
            tvTodayProfit.setText(nums[0] + nums[1]);
            tvTodayProfitUnit.setText(rst.getDayPowerProfit() == Double.MIN_VALUE ? "" : "¥");

            // 今年总收益
            nums = NumberFormatPresident.numberFormatGtArray(rst.getYearPowerProfit(), "###,###", "###,##0.00");
            tvYearProfit.setText(nums[0] + nums[1]);
            tvYearProfitUnit.setText(rst.getYearPowerProfit() == Double.MIN_VALUE ? "" : "¥");

            // 累计总收益
            nums = NumberFormatPresident.numberFormatGtArray(rst.getCumulativeProfit(), "###,###", "###,##0.00");
            tvCumulativeProfit.setText(nums[0] + nums[1]);
            tvCumulativeProfitUnit.setText(rst.getCumulativeProfit() == Double.MIN_VALUE ? "" : "¥");

            // CO2减排量
            nums = NumberFormatPresident.numberFormatArray(rst.getReductionCO2(), "###,##0.000", "t");
            tvReductionCo2.setText(nums[0]);
            tvReductionCo2Unit.setText(nums[1]);

            // 标准煤减排量
            nums = NumberFormatPresident.numberFormatArray(rst.getReductionCoal(), "###,##0.000", "t");
            tvReductionCoal.setText(nums[0]);
            tvReductionCoalUnit.setText(nums[1]);

            // 植树
            if (!rst.isHavePlantingTree())
            {

                nums = NumberFormatPresident.numberFormatArray(rst.getReductionTree(), "###,##0.000", "m³");
                tvReductionTree.setText(nums[0]);
                tvReductionTreeUnit.setText(nums[1]);
                tvReductionTreeName.setText(getResources().getString(R.string.forest_reduce));
            }
            else
            {
                nums = NumberFormatPresident.numberFormatPlantingTreeXiexin(rst.getPlantingTrees(), getResources()
                        .getString(R.string.trees));
                tvReductionTree.setText(nums[0]);
                tvReductionTreeUnit.setText(nums[1]);
                tvReductionTreeName.setText(getResources().getString(R.string.planting));
            }
        }
        else
        {
            Log.i(TAG, "request StationPowerCountInfo failed");
            setToastShow();
        }
    }

    /**
     * The flag is only read by the dialog-close callback, which resets it; it marks that at least
     * one request failed.
     */
    private void setToastShow()
    {
        mIsToastShow = true;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes mStationInfos directly, which is the list the adapter shows.
        if (isRealTime)
        {
            // Real-time rows open the newer station screen with the station's own address (with
            // http prefix) and its id; non-real-time rows pass only the station object.
            Intent intent = new Intent(this, NewSingleStationActivity.class);
            intent.putExtra("stationInfo", mStationInfos.get(position));
            intent.putExtra("sourceType", GlobalConstants.SourceType.pr);
            intent.putExtra(KEY_STATION_IP,
                    Utils.generateUrlWithHttp(mStationInfos.get(position).getJiankongIp()));
            intent.putExtra(KEY_STATION_ID, mStationInfos.get(position).getsId());
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this, SingleStationActivity.class);
            intent.putExtra("stationInfo", mStationInfos.get(position));
            intent.putExtra("sourceType", GlobalConstants.SourceType.pr);
            startActivity(intent);
        }
    }

    /*
     * 用来处理获得的告警数目
     */
    private void HandleDeviceNumReturn(Object obj)
    {
        // Messages that aren't AlarmNumInfo, null included, are ignored and don't advance
        // alarm_count_list.
        if (obj instanceof AlarmNumInfo)
        {
            AlarmNumInfo alarmNumInfo = (AlarmNumInfo) obj;
            // Failed replies are counted toward newVersionIps.size() but add nothing to the totals.
            alarm_count_list++;
            if (alarmNumInfo != null && alarmNumInfo.getRetCode() == ServerRet.OK)
            {
                // 如果返回的值为Integer.MIN_VALUE表示当前数据为非法数据，无意义，则当前的值为0
                importerAlarmNums += alarmNumInfo.getImportantWarningNum() == Integer.MIN_VALUE ? 0 : alarmNumInfo
                        .getImportantWarningNum();
                normalAlarmNums += alarmNumInfo.getCommonWarningNum() == Integer.MIN_VALUE ? 0 : alarmNumInfo
                        .getCommonWarningNum();
                noticeAlarmNums += alarmNumInfo.getTipsWarningNum() == Integer.MIN_VALUE ? 0 : alarmNumInfo
                        .getTipsWarningNum();
            }

            // The totals are written only after one reply per alarm IP. The
            // accumulators are then reset to 0, so onResume and switching out of real-time mode
            // show 0 until the next full round.
            if (alarm_count_list == newVersionIps.size())
            {
                importerAlarmNum.setText(String.valueOf(importerAlarmNums));
                normalAlarmNum.setText(String.valueOf(normalAlarmNums));
                noticeAlarmNum.setText(String.valueOf(noticeAlarmNums));
                importerAlarmNums = 0;
                normalAlarmNums = 0;
                noticeAlarmNums = 0;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The shared popup is reconfigured on each open: share and change-password are hidden
            // and only About is visible.
            case R.id.head_menu:
                // 隐藏修改密码和分享功能,保留关于选项
                mPopupWindow.getmShareTo().setVisibility(View.GONE);
                mPopupWindow.getmChangePassword().setVisibility(View.GONE);
                mPopupWindow.getmAbout().setVisibility(View.VISIBLE);
                mPopupWindow.show(mIvMenu);
                break;
            // 跳转到告警界面
            case R.id.ll_alarm_container:
                Intent alertIntent = new Intent(this, StationAlarmListActivity.class);
                alertIntent.putExtra("sourceType", GlobalConstants.SourceType.pr);
                startActivity(alertIntent);
                break;
            // This entry only responds while clickable, which the toggle enables in real-time mode
            // only; the button below opens the same screen in both modes.
            case R.id.tv_config_ip:
                // 跳转到设置电站IP的地址列表的界面
                Intent intentConfig = new Intent(this, IpAddressListActivity.class);
                intentConfig.putExtra("sourceType", GlobalConstants.SourceType.pr);
                startActivity(intentConfig);
                break;
            case R.id.bt_goto_config_ip:
                // 电站IP的修改操作
                Intent gotoConfigIpIntent = new Intent(this, IpAddressListActivity.class);
                gotoConfigIpIntent.putExtra("sourceType", GlobalConstants.SourceType.pr);
                startActivity(gotoConfigIpIntent);
                break;

            default:
                break;
        }

    }

    /**
     * Confirmation shown by the back key; confirming signs the user out and ends the activity.
     */
    private void createExitDialog()
    {
        String strMessage = getResources().getString(R.string.exit_yes);
        String strOk = getResources().getString(R.string.determine);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 注销升级接口
                if (versioncode > 292)
                {
                    MyUpdateManager.invalidate();
                }
                else
                {
                    UpdateManager.invalidate();
                }

                // 清除token
                AuthMgr.getInstance().setSSOToken("");

                // Log在退出前保存
                finish();
                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
            }
        };

        String strCancel = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(strMessage)
                .setPositiveButton(strOk, okListener).setNegativeButton(strCancel, cancelListener).create();
        // Touching outside the dialog doesn't cancel it; the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 返回键按钮控制
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        // The back key is always consumed here. When another window such as a dialog or the menu
        // popup has focus, the press does nothing, so no second exit dialog is built.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!hasWindowFocus())
            {
                return true;
            }
            createExitDialog();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * 根据电站IP个数分别进行电站列表的请求
     *
     * @param iplist
     */
    private void handleIpList(ArrayList<String> iplist)
    {
        // An empty or null list shows the empty layout and returns. total_ips stays at 0 from the
        // reset, no 510 replies come, and handleTotalList isn't reached.
        if (iplist == null || iplist.size() == 0)
        {
            setEmptyView(true);
        }
        else
        {
            setEmptyView(false);
            total_ips = iplist.size();
            HashMap<String, String> contentMap = new HashMap<String, String>();
            // One map with the login user name is shared by every request in the loop.
            contentMap.put("userName", LocalData.getInstance().getLoginUserName());

            for (int index = 0; index < iplist.size(); ++index)
            {
                // 获取电站列表
                Message msg = new Message();
                // The index travels with the request and returns as arg1 of the reply's
                // user-defined message. relationShip maps it back to the IP; keys are reused each
                // round, so old entries are overwritten rather than removed.
                msg.arg1 = index;
                relationShip.put(index, iplist.get(index));
                // 实时获取电站列表，加入进度条的显示
                if (!mCustomProgressDialogManager.isShowing() && mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.show();
                }
                boolean res = plantProvider.requestPlantList(mHandler,
                        Utils.generateUrlWithHttp(iplist.get(index)), msg, contentMap);
                // plus() runs once per request. If the send fails, it is undone right away,
                // because no reply will come to decrease it in the handler, and the request is
                // no longer expected among the replies.
                mCustomProgressDialogManager.plus();
                // Example: with three IPs and a failed send for the second, total_ips drops from 3
                // to 2, and the round completes after the two replies that will come.
                if (!res)
                {
                    total_ips--;
                    mCustomProgressDialogManager.decrease();
                }
            }
        }
    }

    /**
     * 处理返回的电站列表
     *
     * @param plantList
     * @param msgArg
     */
    private void handlePlantList(PlantList plantList, int msgArg)
    {
        // Only replies with a version are kept for the alarm-support check in handleTotalList.
        if (plantList != null && !TextUtils.isEmpty(plantList.getVersion()))
        {
            plantLists.add(plantList);
        }

        // An OK reply with no version means the station doesn't support real-time mode. Its IP is
        // added to the failure text and none of its stations are added.
        if (TextUtils.isEmpty(plantList.getVersion()) && ServerRet.OK == plantList.getmRetCode())
        {
            recordIp(msgArg);
            return;
        }
        if (plantList != null && plantList.getStationList() != null)
        {
            // Stations are taken only from OK replies with a non-empty list; other replies add
            // nothing but still count toward the round.
            if (plantList.getStationList().length != 0 && ServerRet.OK == plantList.getmRetCode())
            {
                for (PlantList.MaintainStationBean item : plantList.getStationList())
                {
                    HouseholdStationInfo plantListItem = new HouseholdStationInfo();
                    plantListItem.setStationName(item.getStationName());
                    plantListItem.setsId(item.getsId());

                    // The Double.MIN_VALUE missing-data marker is passed through unchanged so the
                    // formatter can still recognise it. Any other capacity is scaled by 1000, so
                    // 5.0 becomes 5000.0.
                    if (item.getInstallCapacity() == Double.MIN_VALUE)
                    {
                        plantListItem.setInstallCapacity(item.getInstallCapacity());
                    }
                    else
                    {
                        plantListItem.setInstallCapacity(item.getInstallCapacity() * 1000L);// 单位为千瓦
                    }
                    plantListItem.setLongitude(item.getLongitude());
                    plantListItem.setLatitude(item.getLatitude());
                    plantListItem.setTodayPower(item.getTodayPower());
                    try
                    {
                        // The IP stored here is what onItemClick later sends as the station
                        // address.
                        plantListItem.setJiankongIp(relationShip.get(msgArg));
                    }
                    catch (Exception e)
                    {
                        Log.i(TAG, e.getMessage());
                    }
                    plantListItem.setCurrentPower(item.getCurrentPower());
                    mStationInfos.add(plantListItem);
                }
            }
        }

    }

    /**
     * 处理后的实体类，去除无效的信息后设置到适配器中
     *
     * @param householdStationInfo 实体类
     */
    private void handleTotalList(List<HouseholdStationInfo> householdStationInfo)
    {
        if (total_ips == 0)
        {
            return;
        }
        for (PlantList plantList : plantLists)
        {
            // 有电站才会显示告警信息
            try
            {
                // Utils.versionCompare is used against a fixed minimum version string; IPs whose
                // reported version is equal or higher are recorded as able to return alarm counts.
                if (Utils.versionCompare(plantList.getVersion(), "eSCS910V100R003C00SPC200") >= 0)
                {
                    newVersionIps.add(relationShip.get(plantList.getmUserDefinedMessage().arg1));
                }

                // The strip is shown for every reply with a version, but the size check below
                // makes the final choice.
                alarmContainer.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // Alarm counts are requested only when every versioned reply qualifies. For example, three
        // versioned replies with two qualifying give 2 != 3, so the strip is hidden. With no
        // versioned replies both sizes are 0, so the strip is shown and no alarm request is sent.
        if (newVersionIps.size() == plantLists.size())
        {
            // 所有电站版本均支持时才请求告警数量
            alarmContainer.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            if (mCustomProgressDialogManager != null && !mCustomProgressDialogManager.isShowing())
            {
                mCustomProgressDialogManager.show();
            }
            Map<String, String> contentMap = new HashMap<String, String>();
            contentMap.put("userName", LocalData.getInstance().getLoginUserName());

            for (String ip : newVersionIps)
            {
                boolean res = AlarmMgrImpl.getInstance().requestAlarmNum(mHandler, Utils.generateUrlWithHttp(ip),
                        contentMap);
                // Each alarm send gets its own plus(); its reply (what 2) lowers the count in
                // mHandler.
                mCustomProgressDialogManager.plus();
                if (!res)
                {
                    // A failed send is counted as finished, so alarm_count_list can still reach
                    // newVersionIps.size() and the totals get written.
                    alarm_count_list++;
                    mCustomProgressDialogManager.decrease();
                }
            }
        }
        else
        {
            alarmContainer.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        // Cleared so the next round's comparison starts from an empty list.
        plantLists.clear();
        // The list passed in is mStationInfos, so this sorts the same list the adapter and
        // onItemClick use.
        Collections.sort(householdStationInfo, mComparator);
        mAdapter.setData(householdStationInfo);

    }

    /**
     * 布局的显示和隐藏
     *
     * @param flag 控件布局的状态
     */
    private void setEmptyView(boolean flag)
    {
        LinearLayout ll_emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        if (flag)
        {
            // 如果设置为无系统则无告警数量的显示
            if (isRealTime)
            {
                alarmContainer.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
            ll_emptyView.setVisibility(View.VISIBLE);
            lvStation.setVisibility(View.GONE);
        }
        else
        {
            ll_emptyView.setVisibility(View.GONE);
            lvStation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * UI显示的时候进行IP访问失败的提示
     */
    private void showTips()
    {
        // Builds one toast from both string resources with the comma-joined failed IPs between
        // them; nothing is shown when no IP failed.
        if (invalidIp.length() != 0)
        {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.access_station) + invalidIp.toString()
                            + getResources().getString(R.string.not_support_realtime_mode), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 记录实时模式下访问失败的IP段
     */
    private void recordIp(int msgArg)
    {
        try
        {
            // Joins IPs with a comma and space: recording "a" and then "b" gives "a, b".
            if (invalidIp.length() != 0)
            {
                invalidIp.append(", ").append(relationShip.get(msgArg));
            }
            else
            {
                invalidIp.append(relationShip.get(msgArg));
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, e.getMessage());
        }
    }

    /**
     * 电站列表的显示
     */
    class MapListAdapter extends BaseAdapter
    {
        private Context context;
        /**
         * This initial list is replaced by the constructor's argument.
         */
        private List<HouseholdStationInfo> data = new ArrayList<HouseholdStationInfo>();

        public MapListAdapter(Context context, List<HouseholdStationInfo> data)
        {
            super();
            this.context = context;
            this.data = data;
        }

        /**
         * Keeps the caller's list itself, so later changes to mStationInfos show up at the next
         * notify or redraw.
         */
        public void setData(List<HouseholdStationInfo> data)
        {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Builds or reuses a row: new rows are inflated and their views cached in a ViewHold tag,
         * and reused rows read that tag back.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHold viewHold;
            final HouseholdStationInfo info = data.get(position);

            if (convertView == null)
            {
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.household_personal_overview_station_item, null);
                viewHold.iv = (ImageView) convertView.findViewById(R.id.iv);

                viewHold.tvStationName = (TextView) convertView.findViewById(R.id.tv_station_name);

                viewHold.tvTodayPower = (TextView) convertView.findViewById(R.id.tv_today_power);
                viewHold.tvTodayPowerUnit = (TextView) convertView.findViewById(R.id.tv_today_power_unit);
                viewHold.tvCurrentPower = (TextView) convertView.findViewById(R.id.tv_current_power);
                viewHold.tvCurrentPowerUnit = (TextView) convertView.findViewById(R.id.tv_current_power_unit);
                viewHold.tvTodayPowerTitle = (TextView) convertView.findViewById(R.id.tv_today_power_title);
                convertView.setTag(viewHold);
            }
            else
            {
                viewHold = (ViewHold) convertView.getTag();
            }
            // The title follows the activity's current mode when the row is bound, so toggling
            // changes it on the next redraw.
            if (isRealTime)
            {
                // 实时模式下的标题
                viewHold.tvTodayPowerTitle.setText(getResources().getString(R.string.today_powerful));
            }
            else
            {
                // 非实时模式下的标题
                viewHold.tvTodayPowerTitle.setText(getResources().getString(R.string.day_connected_power));
            }

            // 加载不同颜色的背景
            int shape = 0;
            // Row stripes cycle through three shapes: positions 0, 1, 2, 3 get shapes 1, 2, 3, 1.
            switch (position % 3)
            {
                case 0:
                    shape = R.drawable.household_personal_list_item_left_shape1;
                    break;
                case 1:
                    shape = R.drawable.household_personal_list_item_left_shape2;
                    break;
                case 2:
                    shape = R.drawable.household_personal_list_item_left_shape3;
                    break;
                default:
                    break;
            }
            viewHold.iv.setImageResource(shape);

            viewHold.tvStationName.setText(info.getStationName());

            // 当日发电量
            String[] value = NumberFormatPresident.numberFormatArray(info.getTodayPower(), "###,##0.00", "kWh");
            viewHold.tvTodayPower.setText(value[0]);
            viewHold.tvTodayPowerUnit.setText(value[1]);

            // 实时功率
            value = NumberFormatPresident.numberFormatArray(info.getCurrentPower(), "###,##0.00", "kW");
            viewHold.tvCurrentPower.setText(value[0]);
            viewHold.tvCurrentPowerUnit.setText(value[1]);

            return convertView;
        }

        /**
         * Cached as the row's tag so a reused row skips the findViewById lookups.
         */
        class ViewHold
        {
            ImageView iv;// 左侧颜色图标
            TextView tvStationName// 电站名称
                    , tvTodayPower, tvTodayPowerUnit, tvCurrentPower, tvCurrentPowerUnit, tvTodayPowerTitle;
        }
    }
}
