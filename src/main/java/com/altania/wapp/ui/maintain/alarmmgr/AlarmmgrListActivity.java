/*
 * Shows a paged list of station alarms for one alarm kind and severity, with count labels on four
 * severity segments and support for pull-to-refresh and load-more. Each load runs in two steps.
 * requestAlarmNum asks for per-severity counts, and mHandler passes the reply through
 * HandleNumReturn to parseAlarmNumInfo, which derives the page total and calls requestAlarmInfo.
 * The row reply returns through mHandler to a parseAlarmList overload and then handlePage. The
 * fields alarmType, type, mCurrentPageNumber and mTotalPageNumber carry the selection and paging
 * between these callbacks, and mDatas is the row list given to the adapter.
 */
package com.altania.wapp.ui.maintain.alarmmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.business.alarmmgr.AlarmList;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.IAlarmMgr;
import com.altania.wapp.business.alarmmgr.InefficientAlarmList;
import com.altania.wapp.business.alarmmgr.LimitAlarmInfo;
import com.altania.wapp.business.alarmmgr.LimitAlarmList;
import com.altania.wapp.business.alarmmgr.RepairSuggestion;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.AlarmTypePopupWindow;
import com.altania.wapp.ui.common.AlarmTypePopupWindow.OnSelectFinish;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.maintain.AlarmFilterPopupWindow;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity serves as the click listener for the back button, the segments, the filter icon and
 * the type switcher. It is also the row click listener and the OnSelectFinish callback of the
 * alarm type popup.
 */
public class AlarmmgrListActivity extends Activity implements
        OnClickListener, OnItemClickListener, OnSelectFinish {
    /**
     * Alarm kind code for threshold-crossing alarms. It routes requests to requestLimitAlarmNum
     * and requestLimitAlarmInfo, opens AlarmOverlineInfoActivity on a row click, and hides the
     * major segment.
     */
    public static final int NEW_VERSION_OVERLINE = 2;

    /**
     * Alarm kind code routed to the inefficient-alarm requests against the KPI server address.
     * These requests use their own parameter names and the "no data" empty text.
     */
    public static final int NEW_VERSION_ANALYSIS = 3;

    /**
     * Default alarm kind code, routed to requestAlarmNum and requestAlarmInfo. Besides 1, 2 and 3,
     * the code also uses 5 for risk early warnings and 6 for history, written as bare numbers.
     */
    public static final int ALARM_THREE_KINDS = 1;

    private static final String TAG = "AlarmmgrListActivity";

    // 请求参数
    private static final String requestParam = "happenTime,alarmState,devName,alarmName,severityId,causeId,repairSuggestion,alarmCause,stationName";

    // 带备注的请求参数
    private static final String requestParamNew = "happenTime,alarmState,devName,alarmName,severityId,causeId,repairSuggestion,alarmCause,stationName,devNote";

    /**
     * Marker put in msg.what by the no-argument requestAlarmNum. HandleNumReturn stops after
     * updating the labels when a count reply carries a user-defined message with this value, so no
     * list load follows.
     */
    private static final int ALARM_REQUEST_BACK = 21;

    /**
     * Rows per page. It is sent as pageSize (or rp for analysis alarms) and used to turn the alarm
     * count into a page count.
     */
    private static final int PAGE_SIZE = 50;

    // 加载数据进度条
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * The activity itself, kept for building views, popups, intents and toasts.
     */
    private Context mContext;

    // 告警管理
    private ListView mAlarmListView;

    /**
     * Adapter over mDatas; the same list is handed to it again through setData after each change.
     */
    private NewAlarmAdapter mAlarmAdapter;

    /**
     * Shared alarm manager singleton that sends the requests and posts the replies to mHandler.
     */
    private IAlarmMgr mAlarmMgr;

    // 告警空页面
    private RelativeLayout mListEmpty;

    // 告警空页面
    private ImageView mImageEmpty;

    // 告警空页面
    private TextView mTextEmpty;

    // 顶部标题
    private TextView mTitle;

    private ImageView mBack;

    private ImageView mMenu;// 右上角弹出

    /**
     * Rows shown in the list. A page-1 reply replaces them, later pages append to them, and every
     * failure path clears them.
     */
    private List<AdapterEntity> mDatas;

    // 多个分段控制的TextView
    private TextView tv_major_alarm;

    private TextView tv_minor_alarm;

    private TextView tv_suggestion_alarm;

    private TextView tv_all_alarm;

    // 圆角背景
    private GradientDrawable mDrawable;

    /**
     * Count of alarms at the selected severity from the last count reply, with the
     * Integer.MIN_VALUE "absent" marker mapped to 0.
     */
    private int mTotalAlarmNum = 0;

    /**
     * Page total derived from mTotalAlarmNum and PAGE_SIZE. handlePage compares mCurrentPageNumber
     * with it to decide whether load-more stays enabled.
     */
    private int mTotalPageNumber = 0; // 总页数

    /**
     * Page to ask for next. Load-more raises it by one, and every reset and failure sets it back
     * to 1; a page-1 reply clears mDatas before adding rows.
     */
    private int mCurrentPageNumber = 1;// 分页当前页数,初始化时为1

    /**
     * Alarm server address for the ordinary, limit and list requests. It starts as the
     * alarm-management right's address and is replaced by the intent's stationIp when the screen
     * is opened from the household screen.
     */
    private String mRequestUrl;

    /**
     * Value passed in under warningFlag, or -1 when absent. Only 200 hides the menu button, and
     * the value is forwarded to the detail screens.
     */
    private int warningFlag;

    // 存放修改建议
    private List<RepairSuggestion> mRepairSuggestionList;

    // 从家庭跳转时，已知从哪个设备进入
    private long inverterId;

    // 从家庭跳转时，已知其站id
    private String mStationId;

    private final String KEY_ALARM_LIST = "alarm_list";

    // 根据不同的告警type组装不同的request
    private int alarmType = ALARM_THREE_KINDS;

    /**
     * Selected severity segment: 1, 2 and 3 each pick one severity, and 4 means all, which is sent
     * to the server as an empty alarmLevel.
     */
    private int type = 4;

    // 告警类型切换的显示界面
    private RelativeLayout rl_type_more;

    private ImageView iv_arrow;

    private RelativeLayout rlyt_common_head;

    // top选择的Popup
    private BaseMenuPopupWindow mPopupWindow;

    // 选择告警类型的Popup
    private AlarmTypePopupWindow alarmTypePopupWindow;

    // 告警筛选的Popup
    private AlarmFilterPopupWindow alarmFilterPopupWindow;

    // 控制Top层切换的View以及筛选器的View
    private LinearLayout llTopSwitch;

    private ImageView ivFilter;

    private View view_line;

    //添加下拉刷新
    private PtrClassicFrameLayout ptrFrameLayout;
    //下拉刷新头部
    private PtrClassicDefaultHeader mPtrClassicHeader;
    //下拉刷新的底部
    private PtrClassicDefaultFooter mPtrClassicFooter;

    ServerRet mRetCode;

    /**
     * Set from the ISFROMHOUSHOLD extra. When true, the type switch is locked to ordinary alarms
     * at all severities and the request address comes from the intent.
     */
    private boolean isFromHousehold = false;// 标记是否竖屏点击告警跳转过来

    /**
     * Source passed from the household screen. The value pr changes the header colour, and null is
     * forwarded to the detail screens as ts.
     */
    GlobalConstants.SourceType mSourceType;
    /**
     * Read from local data in onCreate. For analysis alarms it selects the online-diagnostic title
     * instead of the inefficiency title.
     */
    boolean isNewVersion = false;
    /**
     * When true, analysis list requests ask for the field list that also carries devNote, which
     * parseAlarmList copies into mRemark.
     */
    boolean isShowRemark = false;
    //筛选器-告警级别集合
    private List<AlarmFilterPopupWindow.AlarmItem> alarmLevelList = new ArrayList<>();

    //筛选器-告警级别（越限告警）
    private List<AlarmFilterPopupWindow.AlarmItem> alarmLimitLevelList = new ArrayList<>();

    //筛选器-告警级别（风险预警）
    private List<AlarmFilterPopupWindow.AlarmItem> alarmRiskLevelList = new ArrayList<>();

    //筛选器-告警类型集合
    private List<AlarmFilterPopupWindow.AlarmItem> alarmTypeList = new ArrayList<>();

    //记录选择器选择的时间
    private long mAlarmStartTime = 0;

    /**
     * Builds the screen and starts the first load. Server variety, license and rights decide which
     * alarm kinds the type popup offers, and the popup is configured before the intent is read.
     * The adapter and the default request address are set up before the intent may override them.
     * The progress dialog is created only when an intent is present, which is also the only case
     * in which the first requestAlarmNum runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmmgr_list);
        mContext = this;
        isNewVersion = LocalData.getInstance().getMaintainImproveIn();
        Intent intent = getIntent();
        mPopupWindow = new BaseMenuPopupWindow(mContext);
        view_line = findViewById(R.id.view_line);
        iv_arrow = (ImageView) findViewById(R.id.iv_alarm_type_arrow);
        iv_arrow.setVisibility(View.VISIBLE);
        rl_type_more = (RelativeLayout) findViewById(R.id.rl_alarm_type_more);
        rl_type_more.setOnClickListener(this);
        rlyt_common_head = (RelativeLayout) findViewById(R.id.rlyt_common_head);
        // 返回
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        mTitle.setText(R.string.equipment_alarm);
        // On a 630 node the generic title is replaced with the abnormal-alarm title; the intent
        // switch below sets the title again.
        if (is630Node()) {
            mTitle.setText(getResources().getString(R.string.abnormal_alarm));
        }
        llTopSwitch = (LinearLayout) findViewById(R.id.ll_top_switch);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        ivFilter.setOnClickListener(this);
        // For this server variety the remark field is requested, and the type popup is built in
        // NEW_VERSION_OVERLINE mode with no license or rights check.
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()){
            isShowRemark = true;
            alarmTypePopupWindow = new AlarmTypePopupWindow(mContext,NEW_VERSION_OVERLINE);
        }else {
            try {
                // Old servers get the short field list. The type switch works only with a license;
                // otherwise it is disabled and its arrow hidden.
                boolean isOldServerV = intent.getBooleanExtra("isOldServerVersion", false);
                if (isOldServerV) {
                    isShowRemark = false;
                    if (!ownLicense()) {
                        rl_type_more.setClickable(false);
                        iv_arrow.setVisibility(View.GONE);
                    }else {
                        alarmTypePopupWindow = new AlarmTypePopupWindow(mContext, ALARM_THREE_KINDS, true);
                    }
                } else {
                    isShowRemark = true;
                    // Because ^ binds tighter than &&, this reads ownAlarmMan() && (overlimit XOR
                    // analysis) && ownLicense(). Holding exactly one extra right besides alarm
                    // management builds a popup for that kind only.
                    if ((ownAlarmMan() && ownAlarmOverlimit() ^ ownAlarmAnalysis()) && ownLicense()) {
                        rl_type_more.setClickable(true);
                        iv_arrow.setVisibility(View.VISIBLE);
                        if (ownAlarmOverlimit()) {
                            alarmTypePopupWindow = new AlarmTypePopupWindow(mContext, NEW_VERSION_OVERLINE);
                        }
                        if (ownAlarmAnalysis()) {
                            alarmTypePopupWindow = new AlarmTypePopupWindow(mContext, NEW_VERSION_ANALYSIS);
                        }
                    } else {
                        // With both extra rights and a license, the popup offers the three-kinds
                        // mode. Any other combination, such as a missing alarm-management address
                        // or no license, disables the switch.
                        if ((ownAlarmMan() && ownAlarmOverlimit() && ownAlarmAnalysis()) && ownLicense()) {
                            alarmTypePopupWindow = new AlarmTypePopupWindow(mContext, ALARM_THREE_KINDS);
                        } else {
                            rl_type_more.setClickable(false);
                            iv_arrow.setVisibility(View.GONE);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception while reading the intent or building popups is only logged, and
                // the switch keeps whatever state it reached before the throw.
                Log.d(TAG, "onCreate: " + e);
            }
        }
        // The popup is null when the switch was disabled, so the callback is attached only when a
        // popup exists.
        if (alarmTypePopupWindow != null){
            alarmTypePopupWindow.setOnSelectFinish(this);
        }

        // Only this server variety gets the history filter popup. Its result updates severity and
        // kind only for non-null picks, records the start time for requestAlarmInfo, and restarts
        // the count-then-list chain from page 1.
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()){
            if (alarmFilterPopupWindow == null){
                alarmFilterPopupWindow = new AlarmFilterPopupWindow(mContext);
                alarmFilterPopupWindow.setOnAlarmFilterResultListener(new AlarmFilterPopupWindow.OnAlarmFilterResultListener() {
                    @Override
                    public void onAlarmFilerResult(AlarmFilterPopupWindow.AlarmItem alarmLevelItem, AlarmFilterPopupWindow.AlarmItem alarmItem, long selectTime) {
                        if (alarmLevelItem != null){
                            type = alarmLevelItem.itemType;
                        }
                        if (alarmItem != null){
                            alarmType = alarmItem.itemType;
                        }
                        // A time of 0 means no start time was picked; requestAlarmInfo sends
                        // startTime only when the value is positive.
                        mAlarmStartTime = selectTime;
                        // The list jumps to the top so the new first page is shown from its start.
                        mAlarmListView.setSelection(0);
                        mCurrentPageNumber = 1;
                        if (mCustomProgressDialogManager != null
                                && !mCustomProgressDialogManager.isShowing()) {
                            mCustomProgressDialogManager.show();
                        }
                        changeBg(type);
                        requestAlarmNum(alarmType,type);
                    }
                });
            }
        }

        // Pull-to-refresh wraps the list with a header for refresh and a footer for load-more.
        // Both are registered as UI handlers so they follow the pull state.
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both pull checks look at mAlarmListView rather than the content view passed in.
                // A pull is therefore accepted only when the list cannot scroll further in that
                // direction.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mAlarmListView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mAlarmListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more advances the page and reruns the count request, so the page total is
                // recomputed before the next page's rows are requested and appended.
                mCurrentPageNumber++;
                requestAlarmNum(alarmType, type);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh goes back to page 1, so the reply replaces mDatas instead of appending
                // to it.
                mCurrentPageNumber = 1;
                requestAlarmNum(alarmType, type);
            }
        });

        // 菜单键
        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.show(mMenu);
            }
        });

        tv_major_alarm = (TextView) findViewById(R.id.tv_major_alarm);
        tv_minor_alarm = (TextView) findViewById(R.id.tv_minor_alarm);
        tv_suggestion_alarm = (TextView) findViewById(R.id.tv_suggestion_alarm);
        tv_all_alarm = (TextView) findViewById(R.id.tv_all_alarm);
        tv_major_alarm.setOnClickListener(this);
        tv_minor_alarm.setOnClickListener(this);
        tv_suggestion_alarm.setOnClickListener(this);
        tv_all_alarm.setOnClickListener(this);

        // 告警列表
        mAlarmListView = (ListView) findViewById(R.id.pull_to_refresh_lv);
        mAlarmListView.setOnItemClickListener(this);

        // 列表为空页面
        mListEmpty = (RelativeLayout) findViewById(R.id.ll_empty);
        // The ListView shows this layout when the adapter has no rows; the failure paths also make
        // it visible directly.
        mAlarmListView.setEmptyView(mListEmpty);
        mImageEmpty = (ImageView) findViewById(R.id.iv_empty);
        mTextEmpty = (TextView) findViewById(R.id.tv_empty);
        if (null != intent) {
            isFromHousehold = intent.getBooleanExtra("ISFROMHOUSHOLD", false);
        }
        mDatas = new ArrayList<AdapterEntity>();
        // The adapter gets the household flag, and mDatas is the list that parseAlarmList later
        // fills.
        mAlarmAdapter = new NewAlarmAdapter(mContext, mDatas, isFromHousehold);
        mAlarmListView.setAdapter(mAlarmAdapter);
        mAlarmMgr = AlarmMgrImpl.getInstance();
        // Default request address for the lists; the household branch below overrides it.
        mRequestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);

        if (null != intent) {
            warningFlag = getIntent().getIntExtra("warningFlag", -1);
            if (warningFlag != -1) {
                // Only the value 200 hides the menu. A missing extra (-1) or any other value shows
                // it.
                if (warningFlag == 200) {
                    mMenu.setVisibility(View.GONE);
                } else {
                    mMenu.setVisibility(View.VISIBLE);
                }
            } else {
                mMenu.setVisibility(View.VISIBLE);
            }

            mStationId = intent.getStringExtra("stationId");
            // Long.MIN_VALUE marks "no device"; in that case no inverterId or devId parameter is
            // sent.
            inverterId = intent.getLongExtra("inverterId", Long.MIN_VALUE);
            if (isFromHousehold) { // 如果从家庭跳转过来
                mSourceType = (GlobalConstants.SourceType) intent.getSerializableExtra("sourceType");
                if (mSourceType == GlobalConstants.SourceType.pr){
                    rlyt_common_head.setBackgroundResource(R.color.top_bg);
                }
                // The household screen supplies its own station address. It replaces the
                // alarm-management address in every count and list request that uses mRequestUrl.
                mRequestUrl = intent.getStringExtra("stationIp");

                // The type switch is locked and the selection forced to ordinary alarms at all
                // severities, regardless of what the intent asks for.
                rl_type_more.setClickable(false);
                iv_arrow.setVisibility(View.GONE);
                alarmType = ALARM_THREE_KINDS;
                type = 4;
            } else {
                // Otherwise the caller may preselect kind and severity; they default to ordinary
                // alarms and all severities.
                alarmType = intent.getIntExtra("alarmType", ALARM_THREE_KINDS);
                type = intent.getIntExtra("alarmLevel", 4);
            }
            // 对照传过来的 alarmType 设置 title
            switch (alarmType) {
                case ALARM_THREE_KINDS:
                    mTitle.setText(R.string.equipment_alarm);
                    if (LocalData.getInstance().getIs630Node()) {
                        mTitle.setText(getResources().getString(R.string.abnormal_alarm));
                    }
                    break;
                // For threshold-crossing alarms the major segment and its divider are hidden,
                // leaving minor, suggestion and all.
                case NEW_VERSION_OVERLINE:
                    mTitle.setText(R.string.threshold_crossing_alert);
                    tv_major_alarm.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    break;
                case NEW_VERSION_ANALYSIS:
                    if (isNewVersion) {
                        mTitle.setText(R.string.online_diagnostic);
                    } else {
                        mTitle.setText(getString(R.string.inefficiency_alarm));
                    }
                    break;
                // The history and risk kinds only set a title here. requestAlarmNum has no branch
                // for 6, so a history start reports failure there and shows the empty state.
                case 6:
                    mTitle.setText(getString(R.string.history_alarm));
                    break;
                case 5:
                    mTitle.setText(getString(R.string.risk_early_alarm));
                default:
                    break;
            }
            mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);

            try {
                // show() can throw BadTokenException when the window token is no longer valid. The
                // exception is only logged, and the load still starts below.
                mCustomProgressDialogManager.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e(TAG, "BadTokenException: Activity is destroyed", e);
            }
            // The segment highlight is drawn before the request so it matches the preselected
            // severity.
            changeBg(type);
            if (SvrVarietyLocalData.getInstance().isATeSiVersion()){
                // The filter's level and kind lists are filled only for this server variety.
                // Elsewhere they stay empty, so parseAlarmList sets no levelName on risk rows.
                initAlarmLevelList();
            }
            requestAlarmNum(alarmType, type);
        }
    }

    /**
     * Fills three level lists of four entries each, plus the kind list, for the history filter. In
     * each level list the itemType matches the type codes: index 0 is the all entry (4), followed
     * by 1, 2 and 3. setTitleNum and setTitleNumRiskEarlyAlarm rely on this order when they write
     * counts into indexes 0 to 3. Every count starts as "0".
     */
    private void initAlarmLevelList() {
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("全部", "0", 4, true));
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("严重", "0", 1,false));
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("次要", "0", 2,false));
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("提示", "0", 3,false));

        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("全部", "0", 4, true));
        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("严重", "0", 1,false));
        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("次要", "0", 2,false));
        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("提示", "0", 3,false));

        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem("全部", "0", 4, true));
        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem(GlobalConstants.ALARM_RISK_LEVEL_IMPORT, "0", 1,false));
        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem(GlobalConstants.ALARM_RISK_LEVEL_COMMON, "0", 2,false));
        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem(GlobalConstants.ALARM_RISK_LEVEL_TIPS, "0", 3,false));

        // The kind list offers ordinary (1), threshold-crossing (2) and risk (5) alarms. The label
        // code finds these entries by itemType, not by position.
        alarmTypeList.add(new AlarmFilterPopupWindow.AlarmItem("异常告警","0",ALARM_THREE_KINDS,true));
        alarmTypeList.add(new AlarmFilterPopupWindow.AlarmItem("越限告警","0",NEW_VERSION_OVERLINE,false));
        alarmTypeList.add(new AlarmFilterPopupWindow.AlarmItem("风险预警","0",5,false));
    }

    /**
     * First step of every load. It stores the chosen kind and severity in the fields, then asks
     * for that kind's per-severity counts, with the reply going to mHandler. When the manager
     * reports that no request started, or the kind has no branch, the method clears the list and
     * shows the empty state. It also resets to page 1 and ends any pull animation, and no list
     * request follows.
     */
    private void requestAlarmNum(int alarmTypeTmp, int typeTmp) {

        alarmType = alarmTypeTmp;
        type = typeTmp;
        Map<String, String> params = new HashMap<String, String>();

        params.put("stationId", mStationId);
        if (inverterId != Long.MIN_VALUE) {
            params.put("inverterId", String.valueOf(inverterId));
        }

        boolean ret = false;
        if (alarmType == ALARM_THREE_KINDS) {
            // On 630 nodes the ordinary counts carry AlarmType 2, and requestAlarmInfo adds the
            // same value to the list request.
            if (LocalData.getInstance().getIs630Node()) {
                params.put("AlarmType", "2");
            }
            ret = mAlarmMgr.requestAlarmNum(mHandler, mRequestUrl, params);
        } else if (alarmType == NEW_VERSION_OVERLINE) {
            ret = mAlarmMgr.requestLimitAlarmNum(mHandler, mRequestUrl, params,
                    null);
        } else if (alarmType == NEW_VERSION_ANALYSIS) {
            // Analysis counts go to the KPI address with different keys, so the station and device
            // entries are dropped first. The device filter therefore does not apply to this kind.
            params.clear();

            params.put("sid", mStationId);
            params.put("alarmType", "behindAlarm");
            params.put("state", String.valueOf(0));
            String ip = LocalData.getInstance().getXmppAppKpiIp(null);
            ret = mAlarmMgr.requestInefficientAlarmNum(mHandler, ip, params,
                    null);
            params.clear();
        }else if (alarmType == 5){
            // 风险预警
            Message msg = new Message();
            // Risk counts reply under what 9, which mHandler treats as a count reply. They go to
            // the alarm-management address rather than mRequestUrl, so the household override does
            // not apply to them.
            msg.what = 9;
            String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
            Log.d(TAG, "requestAlarmNum: mRequestUrl=" + url);
            params.clear();
            params.put("stationId",mStationId);
            // AlarmType 15 is the value this code pairs with risk requests; requestAlarmInfo sends
            // the same value for risk rows.
            params.put("AlarmType","15");
            ret = mAlarmMgr.requestAlarmNum(mHandler,url,params,msg, 9);
            params.clear();
            // The risk labels are written from a fresh AlarmNumInfo at once, before
            // HandleNumReturn writes the reply's counts.
            setTitleNumRiskEarlyAlarm(new AlarmNumInfo());
        }

        if (!ret) {
            // requestAlarmNum失败，就不需要再requestAlarmList
            if (mCustomProgressDialogManager != null) {
                // No reply will arrive to dismiss the dialog, so it is dismissed here.
                mCustomProgressDialogManager.dismiss();
            }
            mDatas.clear();
            mAlarmAdapter.setData(mDatas);
            mListEmpty.setVisibility(View.VISIBLE);
            mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
            if (alarmType == NEW_VERSION_ANALYSIS) {
                mTextEmpty.setText(getResources().getString(
                        R.string.no_data_notice));
            } else {
                mTextEmpty.setText(getResources().getString(
                        R.string.no_alarm));
            }
            // Back to page 1, so the next pull or segment click starts a fresh list.
            mCurrentPageNumber = 1;
            dismissLoadingDelay();
            Log.i(TAG, "requestAlarmNum failed!");
            params.clear();
        }
    }

    /**
     * Sends ordinary, limit and risk count requests for the logged-in user to the alarm-management
     * address. Each request is tagged with ALARM_REQUEST_BACK, so HandleNumReturn only refreshes
     * the labels for their replies and starts no list load. The same map and message object are
     * passed to all three calls.
     */
    private void requestAlarmNum() {
        Map<String, String> params = new HashMap<String, String>();
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        params.put("userName", LocalData.getInstance().getLoginUserName());
        Message msg = new Message();
        msg.what = ALARM_REQUEST_BACK;

        if (is630Node()) {
            params.put("AlarmType", "2");
        }
        mAlarmMgr.requestAlarmNum(mHandler, url, params, msg);
        mAlarmMgr.requestLimitAlarmNum(mHandler, url, params, msg);

        // On 630 nodes the shared map's AlarmType entry is changed from 2 to 15 before the risk
        // count call.
        if (is630Node()) {
            params.put("AlarmType", "15");
        }
        mAlarmMgr.requestAlarmNum(mHandler, url, params, msg, 9);

    }

    /**
     * Second step of a load. It asks for one page of rows for the given kind and severity, using
     * mCurrentPageNumber and PAGE_SIZE, and the reply comes to mHandler and ends in a
     * parseAlarmList overload. A failed start clears the list, shows the empty state, resets to
     * page 1 and ends the pull animation, the same handling as in requestAlarmNum.
     */
    private void requestAlarmInfo(int alarmTypeTmp, int typeTmp) {
        Log.d(TAG, "requestAlarmInfo: " + "mAlarmType="
                + alarmTypeTmp + ", mAlarmLevel=" + typeTmp
                + ", currentPageNumber=" + mCurrentPageNumber + ", mPageSize="
                + PAGE_SIZE);

        Map<String, String> params = new HashMap<String, String>();
        boolean ret = false;
        params.put("stationId", mStationId);
        params.put("pageNumber", String.valueOf(mCurrentPageNumber));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // A known device narrows the rows with devId, while the count request used inverterId.
        if (inverterId != Long.MIN_VALUE) {
            params.put("devId", String.valueOf(inverterId));
        }
        // 如果是全部 传空字符串 否则传以对应的值
        if (4 == typeTmp) {
            params.put("alarmLevel", "");
        } else {
            params.put("alarmLevel", String.valueOf(typeTmp));
        }
        // The history filter's start time is sent only for this server variety and only while the
        // filter icon is visible (history mode). It is also sent only when positive; 0 means none
        // was picked.
        if (SvrVarietyLocalData.getInstance().isATeSiVersion() && ivFilter.getVisibility() == View.VISIBLE){
            if (mAlarmStartTime > 0){
                params.put("startTime", String.valueOf(mAlarmStartTime));
            }
        }
        if (alarmTypeTmp == ALARM_THREE_KINDS) {
            // Both branches make the same call; on 630 nodes the parameters also carry AlarmType
            // 2, matching the count request.
            if (LocalData.getInstance().getIs630Node()){
               params.put("AlarmType", "2");
               ret = mAlarmMgr.requestAlarmInfo(mHandler, mRequestUrl, params);
            }else {
                ret = mAlarmMgr.requestAlarmInfo(mHandler, mRequestUrl, params);
            }

        } else if (alarmTypeTmp == NEW_VERSION_OVERLINE) {
            ret = mAlarmMgr.requestLimitAlarmInfo(mHandler, mRequestUrl, params,
                    null);
        } else if (alarmTypeTmp == NEW_VERSION_ANALYSIS) {
            // Analysis rows use their own key names: sid, page and rp instead of stationId,
            // pageNumber and pageSize. They also send the field list and the fixed state 0, while
            // startTime and devId are dropped.
            params.clear();
            params.put("sid", mStationId);
            params.put("page", String.valueOf(mCurrentPageNumber));
            params.put("rp", String.valueOf(PAGE_SIZE));
            params.put("alarmType", "behindAlarm");
            params.put("state", String.valueOf(0));
            // The longer field list adds devNote, which becomes the row's remark.
            if (isShowRemark){
                params.put("fieldNameList", requestParamNew);
            }else {
                params.put("fieldNameList", requestParam);
            }
            // 如果是全部 传空字符串 否则传以对应的值
            if (4 == typeTmp) {
                params.put("alarmLevel", "");
            } else {
                params.put("alarmLevel", String.valueOf(typeTmp));
            }
            String ip = LocalData.getInstance().getXmppAppKpiIp(null);
            ret = mAlarmMgr.requestInefficientAlarmInfo(mHandler, ip, params,
                    null);
            params.clear();
        }else if (alarmTypeTmp == 5){
            // 风险预警
            Message msg = new Message();
            // Risk rows reply under what 10, which mHandler sends to the AlarmList overload of
            // parseAlarmList. startTime and devId stay in the map if they were set above.
            msg.what = 10;
            params.put("AlarmType","15");
            ret = mAlarmMgr.requestAlarmInfo(mHandler,mRequestUrl,params,msg);
        }

        if (!ret) {
            // requestAlarmList失败时，也需要把进度条显示关闭
            if (mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.dismiss();
            }
            mDatas.clear();
            mAlarmAdapter.setData(mDatas);
            mListEmpty.setVisibility(View.VISIBLE);
            mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
            if (alarmType == NEW_VERSION_ANALYSIS) {
                mTextEmpty.setText(getResources().getString(
                        R.string.no_data_notice));
            } else {
                mTextEmpty.setText(getResources().getString(
                        R.string.no_alarm));
            }
            mCurrentPageNumber = 1;
            dismissLoadingDelay();
            params.clear();
        }
    }

    /**
     * A severity segment click scrolls to the top and resets to page 1. It then shows the progress
     * dialog if hidden, redraws the highlight, and restarts the count-then-list chain with the
     * current kind.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.iv_back:
                finish();
                break;
            case R.id.iv_filter:
                // The filter popup receives the live level and kind lists, whose counts
                // setTitleNum and setTitleNumRiskEarlyAlarm keep updated.
                alarmFilterPopupWindow.showHistoryAlarmFilter(v,alarmLevelList,alarmLimitLevelList,alarmRiskLevelList,alarmTypeList);
                break;
            case R.id.tv_major_alarm:
                // Clicking the segment that is already selected does nothing, so no duplicate load
                // starts.
                if (type == 1) {
                    return;
                }
                mAlarmListView.setSelection(0);
                mCurrentPageNumber = 1;
                if (mCustomProgressDialogManager != null
                        && !mCustomProgressDialogManager.isShowing()) {
                    mCustomProgressDialogManager.show();
                }
                type = 1;
                changeBg(type);
                requestAlarmNum(alarmType, type);
                break;
            case R.id.tv_minor_alarm:
                if (type == 2) {
                    return;
                }
                mAlarmListView.setSelection(0);
                mCurrentPageNumber = 1;
                if (mCustomProgressDialogManager != null
                        && !mCustomProgressDialogManager.isShowing()) {
                    mCustomProgressDialogManager.show();
                }
                type = 2;
                changeBg(type);
                requestAlarmNum(alarmType, type);
                break;
            case R.id.tv_suggestion_alarm:
                if (type == 3) {
                    return;
                }
                mAlarmListView.setSelection(0);
                mCurrentPageNumber = 1;
                if (mCustomProgressDialogManager != null
                        && !mCustomProgressDialogManager.isShowing()) {
                    mCustomProgressDialogManager.show();
                }
                type = 3;
                changeBg(type);
                requestAlarmNum(alarmType, type);
                break;
            case R.id.tv_all_alarm:
                if (type == 4) {
                    return;
                }
                mAlarmListView.setSelection(0);
                mCurrentPageNumber = 1;
                if (mCustomProgressDialogManager != null
                        && !mCustomProgressDialogManager.isShowing()) {
                    mCustomProgressDialogManager.show();
                }
                type = 4;
                changeBg(type);
                requestAlarmNum(alarmType, type);
                break;
            case R.id.rl_alarm_type_more:
                // The type popup opens only with a license or on this server variety; otherwise
                // the click does nothing.
                if (ownLicense() || SvrVarietyLocalData.getInstance().isATeSiVersion()){
                    alarmTypePopupWindow.show(rlyt_common_head);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the detail screen for a tapped row and passes the whole AdapterEntity as a
     * serializable extra. Threshold-crossing rows go to AlarmOverlineInfoActivity with fewer
     * extras. Every other kind goes to AlarmInfoActivity with the station, kind and address as
     * well.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent == mAlarmListView) {
            Object obj = parent.getAdapter().getItem(position);
            if (obj != null && obj instanceof AdapterEntity && alarmType != NEW_VERSION_OVERLINE) {
                AdapterEntity entity = (AdapterEntity) obj;
                Intent intent = new Intent(mContext, AlarmInfoActivity.class);
                intent.putExtra("stationId", mStationId);
                intent.putExtra("alarmType", alarmType);
                intent.putExtra("stationIp", mRequestUrl);
                intent.putExtra("alarm_info", entity);
                intent.putExtra("warningFlag", warningFlag);
                // A missing source type is sent as ts, so the detail screen gets a value in either
                // branch.
                intent.putExtra("sourceType", mSourceType == null ? GlobalConstants.SourceType.ts : mSourceType);
                startActivity(intent);
            } else if (obj != null && obj instanceof AdapterEntity && alarmType == NEW_VERSION_OVERLINE) {
                AdapterEntity entity = (AdapterEntity) obj;
                Intent intent = new Intent(mContext, AlarmOverlineInfoActivity.class);
                intent.putExtra("alarm_info", entity);
                intent.putExtra("warningFlag", warningFlag);
                intent.putExtra("sourceType", mSourceType == null ? GlobalConstants.SourceType.ts : mSourceType);
                startActivity(intent);
            }
        }

    }

    /**
     * Handles a count reply. It writes the segment labels, then stops there if the reply is tagged
     * ALARM_REQUEST_BACK. Otherwise it continues to parseAlarmNumInfo on success, or clears the
     * list and shows the empty state on a server error. A reply that is not an AlarmNumInfo also
     * raises a toast before the empty state.
     */
    private void HandleNumReturn(Object msg) {
        if (msg instanceof AlarmNumInfo) {
            AlarmNumInfo numInfo = (AlarmNumInfo) msg;
            // The labels are written before the return code is checked. For the risk kind (5), the
            // call below overwrites the same four labels with the risk level names.
            setTitleNum(numInfo);
            ServerRet retCode = numInfo.getRetCode();
            //风险预警处理
            if (alarmType == 5) {
                setTitleNumRiskEarlyAlarm(numInfo);
            } else {
                setTitleNum(numInfo);
            }
            // Replies from the no-argument requestAlarmNum end here, after the labels have been
            // updated.
            if (numInfo.getUserDefinedMessage() != null
                    && ALARM_REQUEST_BACK == numInfo.getUserDefinedMessage().what) {
                return;
            }
            if (ServerRet.OK == retCode) {
                parseAlarmNumInfo(numInfo);
            } else {
                // sth wrong, stop downloading progress
                if (mCustomProgressDialogManager != null) {
                    mCustomProgressDialogManager.dismiss();
                }
                Log.i(TAG, "parseAlarmNumInfo: server return error.");
                mDatas.clear();
                mAlarmAdapter.setData(mDatas);
                mListEmpty.setVisibility(View.VISIBLE);
                mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
                if (alarmType == NEW_VERSION_ANALYSIS) {
                    mTextEmpty.setText(getResources().getString(
                            R.string.no_data_notice));
                } else {
                    mTextEmpty.setText(getResources().getString(
                            R.string.no_alarm));
                }
                mCurrentPageNumber = 1;
                dismissLoadingDelay();
            }
        } else {
            // sth wrong, stop downloading progress
            if (mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.dismiss();
            }
            Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT)
                    .show();
            mDatas.clear();
            mAlarmAdapter.setData(mDatas);
            mListEmpty.setVisibility(View.VISIBLE);
            mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
            if (alarmType == NEW_VERSION_ANALYSIS) {
                mTextEmpty.setText(getResources().getString(
                        R.string.no_data_notice));
            } else {
                mTextEmpty.setText(getResources().getString(
                        R.string.no_alarm));
            }
            mCurrentPageNumber = 1;
            dismissLoadingDelay();
        }
    }

    /**
     * Receives manager replies on the looper of the thread that created the activity. What codes
     * 2, 5, 7 and 9 are count replies; 3, 6, 8 and 10 are row replies. Each row reply is checked
     * against the list class its parseAlarmList overload takes. Row replies dismiss the progress
     * dialog before parsing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 告警数量返回
                case 2:
                case 5:
                case 7:
                case 9:
                    HandleNumReturn(msg.obj);
                    break;
                // Codes 3 and 10 both carry an AlarmList; 10 is the risk row reply requested with
                // that code in requestAlarmInfo.
                case 3:
                    AlarmList alarmList = null;
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof AlarmList) {
                        alarmList = (AlarmList) msg.obj;
                        parseAlarmList(alarmList);
                    }
                    break;
                case 6:
                    LimitAlarmList overLineAlarmList = null;
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof LimitAlarmList) {
                        overLineAlarmList = (LimitAlarmList) msg.obj;
                        parseAlarmList(overLineAlarmList);
                    }
                    break;
                case 8:
                    InefficientAlarmList inefficientAlarmList = null;
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof InefficientAlarmList) {
                        inefficientAlarmList = (InefficientAlarmList) msg.obj;
                        parseAlarmList(inefficientAlarmList);
                    }
                    break;
                case 10:
                    AlarmList riskEarlyAlarmList = null;
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof AlarmList) {
                        riskEarlyAlarmList = (AlarmList) msg.obj;
                        parseAlarmList(riskEarlyAlarmList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 解析告警条数
    private void parseAlarmNumInfo(AlarmNumInfo alarmNumInfo) {
        // Turns a successful count reply into a page total and then asks for rows. Severity 1, 2
        // or 3 takes that single count, 4 sums all three with absent counts as 0, and any other
        // type gives 0. For example, counts of 30, 60 and 25 with type 4 give 115 alarms: 115 / 50
        // is 2 with remainder 15, so there are 3 pages. A zero total shows the empty state and
        // ends the pull, yet requestAlarmInfo is still called.
        Log.d(TAG, "parseAlarmNumInfo: alarmNumInfo=" + alarmNumInfo);
        //风险预警
        if (alarmType == 5) {
            setTitleNumRiskEarlyAlarm(alarmNumInfo);
        } else {
            setTitleNum(alarmNumInfo);
        }
        // 根据不同的type，来决定数值
        if (type == 1) { // [重要告警]分页
            int important = alarmNumInfo.getImportantWarningNum();
            mTotalAlarmNum = important;
        } else if (type == 2) { // [次要告警] 分页
            int minor = alarmNumInfo.getCommonWarningNum();
            mTotalAlarmNum = minor;
        } else if (type == 3) { // [提示告警] 分页
            int suggestion = alarmNumInfo.getTipsWarningNum();
            mTotalAlarmNum = suggestion;
        } else if (type == 4) { // [全部告警] 分页
            int important = alarmNumInfo.getImportantWarningNum();
            int minor = alarmNumInfo.getCommonWarningNum();
            int suggest = alarmNumInfo.getTipsWarningNum();
            if (important == Integer.MIN_VALUE) {
                important = 0;
            }
            if (minor == Integer.MIN_VALUE) {
                minor = 0;
            }
            if (suggest == Integer.MIN_VALUE) {
                suggest = 0;
            }
            int allNum = important + minor + suggest;
            mTotalAlarmNum = allNum;
        } else {
            mTotalAlarmNum = 0;
        }
        // A single-severity count can still be Integer.MIN_VALUE (absent), so it is mapped to 0
        // before the page math.
        if (mTotalAlarmNum == Integer.MIN_VALUE) {
            mTotalAlarmNum = 0;
        }
        // Ceiling division: 100 alarms give 2 pages, 101 give 3, and 0 gives 0.
        mTotalPageNumber = mTotalAlarmNum / PAGE_SIZE;
        if (mTotalAlarmNum % PAGE_SIZE != 0) {
            mTotalPageNumber++;
        }

        if (mTotalAlarmNum == 0) {
            mCurrentPageNumber = 1;
            mListEmpty.setVisibility(View.VISIBLE);
            mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
            if (alarmType == NEW_VERSION_ANALYSIS) {
                mTextEmpty.setText(getResources().getString(
                        R.string.no_data_notice));
            } else {
                mTextEmpty.setText(getResources().getString(
                        R.string.no_alarm));
            }
            mDatas.clear();
            mAlarmAdapter.setData(mDatas);
            if (mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.dismiss();
            }
            dismissLoadingDelay();
        } else {
            // 隐藏告警数为0的提示
            mListEmpty.setVisibility(View.INVISIBLE);
        }
        // The row request goes out in both branches, so handlePage later sets the pull mode from
        // the new page total.
        requestAlarmInfo(alarmType, type);
    }

    //主页面告警数量刷新
    private void setTitleNum(AlarmNumInfo alarmNumInfo) {
        // Writes "name(n)" on each severity segment and the all segment, showing 99+ above 99 and
        // 0 for an absent count. For example, counts of 40, 70 and 5 show as 40, 70 and 5, and
        // their sum of 115 shows as 99+ on the all segment. On this server variety the same
        // figures also go into the current kind's level list and into its entry in alarmTypeList.
        // The level list order is all, major, minor, tips at indexes 0 to 3.
        if (alarmNumInfo == null) {
            return;
        }

        String majorAlarmText = "";
        String minorAlarmText = "";
        String suggestionAlarmText = "";
        String allAlarmText = "";
        int importantWarningNum = alarmNumInfo.getImportantWarningNum();
        int commonWarningNum = alarmNumInfo.getCommonWarningNum();
        int tipsWarningNum = alarmNumInfo.getTipsWarningNum();
        // 数量初始化
        String importantName = getString(R.string.major_alarm);
        // Integer.MIN_VALUE marks a missing count. It is shown as 0 and also counted as 0 so the
        // sum below does not overflow.
        if (importantWarningNum == Integer.MIN_VALUE) {
            majorAlarmText = importantName + "(0)";
            importantWarningNum = 0;
        } else {
            if (importantWarningNum > 99) {
                majorAlarmText = importantName + "(99+)";
            } else {
                majorAlarmText = importantName + "(" + String.valueOf(importantWarningNum)
                        + ")";
            }
        }
        tv_major_alarm.setText(majorAlarmText);
        String commonName = getString(R.string.minor_alarm);

        if (commonWarningNum == Integer.MIN_VALUE) {
            minorAlarmText = commonName + "(0)";
            commonWarningNum = 0;
        } else {
            if (commonWarningNum > 99) {
                minorAlarmText = commonName + "(99+)";
            } else {
                minorAlarmText = commonName + "(" + String.valueOf(commonWarningNum)
                        + ")";
            }
        }
        tv_minor_alarm.setText(minorAlarmText);
        String tipsName = getString(R.string.suggestion_alarm);
        if (tipsWarningNum == Integer.MIN_VALUE) {
            suggestionAlarmText = tipsName + "(0)";
            tipsWarningNum = 0;
        } else {
            if (tipsWarningNum > 99) {
                suggestionAlarmText = tipsName + "(99+)";
            } else {
                suggestionAlarmText = tipsName + "(" + String.valueOf(tipsWarningNum)
                        + ")";
            }
        }
        tv_suggestion_alarm.setText(suggestionAlarmText);
        String allName = getString(R.string.all_alarm2);
        int allNum = importantWarningNum + commonWarningNum + tipsWarningNum;
        if (allNum > 99) {
            allAlarmText = allName + "(99+)";
        } else {
            allAlarmText = allName + "(" + String.valueOf(allNum) + ")";
        }
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()){
            if (alarmType == NEW_VERSION_OVERLINE){
                // The size check skips the writes when initAlarmLevelList has not filled the list.
                if (alarmLimitLevelList.size() != 0 && alarmLimitLevelList.size() >= 4){
                    if (allNum > 99){
                        alarmLimitLevelList.get(0).itemNumber = "99+";
                    }else {
                        alarmLimitLevelList.get(0).itemNumber = String.valueOf(allNum);
                    }
                    if (importantWarningNum > 99){
                        alarmLimitLevelList.get(1).itemNumber = "99+";
                    }else {
                        alarmLimitLevelList.get(1).itemNumber = String.valueOf(importantWarningNum);
                    }
                    if (commonWarningNum > 99){
                        alarmLimitLevelList.get(2).itemNumber = "99+";
                    }else {
                        alarmLimitLevelList.get(2).itemNumber = String.valueOf(commonWarningNum);
                    }
                    if (tipsWarningNum > 99){
                        alarmLimitLevelList.get(3).itemNumber = "99+";
                    }else {
                        alarmLimitLevelList.get(3).itemNumber = String.valueOf(tipsWarningNum);
                    }
                }
                // The kind entry is found by itemType, so its position in alarmTypeList does not
                // matter.
                for (AlarmFilterPopupWindow.AlarmItem item : alarmTypeList) {
                    if (item.itemType == NEW_VERSION_OVERLINE){
                        if (allNum > 99){
                            item.itemNumber = "99+";
                        }else {
                            item.itemNumber = String.valueOf(allNum);
                        }
                        break;
                    }
                }
            }else if (alarmType == ALARM_THREE_KINDS ){
                // Ordinary alarms update alarmLevelList; analysis and any other kind update no
                // filter list here.
                if (alarmLevelList.size() != 0 && alarmLevelList.size() >= 4){
                    if (allNum > 99){
                        alarmLevelList.get(0).itemNumber = "99+";
                    }else {
                        alarmLevelList.get(0).itemNumber = String.valueOf(allNum);
                    }
                    if (importantWarningNum > 99){
                        alarmLevelList.get(1).itemNumber = "99+";
                    }else {
                        alarmLevelList.get(1).itemNumber = String.valueOf(importantWarningNum);
                    }
                    if (commonWarningNum > 99){
                        alarmLevelList.get(2).itemNumber = "99+";
                    }else {
                        alarmLevelList.get(2).itemNumber = String.valueOf(commonWarningNum);
                    }
                    if (tipsWarningNum > 99){
                        alarmLevelList.get(3).itemNumber = "99+";
                    }else {
                        alarmLevelList.get(3).itemNumber = String.valueOf(tipsWarningNum);
                    }
                }
                for (AlarmFilterPopupWindow.AlarmItem item : alarmTypeList) {
                    if (item.itemType == ALARM_THREE_KINDS){
                        if (allNum > 99){
                            item.itemNumber = "99+";
                        }else {
                            item.itemNumber = String.valueOf(allNum);
                        }
                        break;
                    }
                }
            }

        }
        // The all label is written last, after the filter lists.
        tv_all_alarm.setText(allAlarmText);
    }

    /**
     * Works like setTitleNum but labels the three segments with the risk level names from
     * GlobalConstants. On this server variety it writes the counts into alarmRiskLevelList and
     * into the kind entry with itemType 5. Here the all label is written before the filter lists.
     */
    private void setTitleNumRiskEarlyAlarm(AlarmNumInfo alarmNumInfo) {
        if (alarmNumInfo == null) {
            return;
        }

        String majorAlarmText = "";
        String minorAlarmText = "";
        String suggestionAlarmText = "";
        String allAlarmText = "";
        int importantWarningNum = alarmNumInfo.getImportantWarningNum();
        int commonWarningNum = alarmNumInfo.getCommonWarningNum();
        int tipsWarningNum = alarmNumInfo.getTipsWarningNum();
        // 数量初始化
        String importantName = GlobalConstants.ALARM_RISK_LEVEL_IMPORT;
        if (importantWarningNum == Integer.MIN_VALUE) {
            majorAlarmText = importantName + "(0)";
            importantWarningNum = 0;
        } else {
            if (importantWarningNum > 99) {
                majorAlarmText = importantName + "(99+)";
            } else {
                majorAlarmText = importantName + "(" + String.valueOf(importantWarningNum)
                        + ")";
            }
        }
        tv_major_alarm.setText(majorAlarmText);
        String commonName = GlobalConstants.ALARM_RISK_LEVEL_COMMON;

        if (commonWarningNum == Integer.MIN_VALUE) {
            minorAlarmText = commonName + "(0)";
            commonWarningNum = 0;
        } else {
            if (commonWarningNum > 99) {
                minorAlarmText = commonName + "(99+)";
            } else {
                minorAlarmText = commonName + "(" + String.valueOf(commonWarningNum)
                        + ")";
            }
        }
        tv_minor_alarm.setText(minorAlarmText);
        String tipsName = GlobalConstants.ALARM_RISK_LEVEL_TIPS;
        if (tipsWarningNum == Integer.MIN_VALUE) {
            suggestionAlarmText = tipsName + "(0)";
            tipsWarningNum = 0;
        } else {
            if (tipsWarningNum > 99) {
                suggestionAlarmText = tipsName + "(99+)";
            } else {
                suggestionAlarmText = tipsName + "(" + String.valueOf(tipsWarningNum)
                        + ")";
            }
        }
        tv_suggestion_alarm.setText(suggestionAlarmText);
        String allName = getString(R.string.all_alarm2);
        // Absent counts were already set to 0 above, so the sum holds only real counts; for
        // example, 2, absent and 7 give 9.
        int allNum = importantWarningNum + commonWarningNum + tipsWarningNum;
        if (allNum > 99) {
            allAlarmText = allName + "(99+)";
        } else {
            allAlarmText = allName + "(" + String.valueOf(allNum) + ")";
        }
        tv_all_alarm.setText(allAlarmText);
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()){
            if (alarmRiskLevelList.size() != 0 && alarmRiskLevelList.size() >= 4){
                if (allNum > 99){
                    alarmRiskLevelList.get(0).itemNumber = "99+";
                }else {
                    alarmRiskLevelList.get(0).itemNumber = String.valueOf(allNum);
                }
                if (importantWarningNum > 99){
                    alarmRiskLevelList.get(1).itemNumber = "99+";
                }else {
                    alarmRiskLevelList.get(1).itemNumber = String.valueOf(importantWarningNum);
                }
                if (commonWarningNum > 99){
                    alarmRiskLevelList.get(2).itemNumber = "99+";
                }else {
                    alarmRiskLevelList.get(2).itemNumber = String.valueOf(commonWarningNum);
                }
                if (tipsWarningNum > 99){
                    alarmRiskLevelList.get(3).itemNumber = "99+";
                }else {
                    alarmRiskLevelList.get(3).itemNumber = String.valueOf(tipsWarningNum);
                }
            }
            for (AlarmFilterPopupWindow.AlarmItem item : alarmTypeList) {
                if (item.itemType == 5){
                    if (allNum > 99){
                        item.itemNumber = "99+";
                    }else {
                        item.itemNumber = String.valueOf(allNum);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds rows for ordinary and risk replies, and a null reply returns at once. On OK, a page-1
     * reply clears mDatas and each AlarmInfo becomes an AdapterEntity tagged with the current
     * alarmType; on a server error handleDefault empties the list. Either way, handlePage then
     * ends the pull and hands mDatas to the adapter.
     */
    private void parseAlarmList(AlarmList alarmList) {
        if (alarmList == null) {
            return;
        }

        ServerRet retCode = alarmList.getRetCode();
        if (ServerRet.OK == retCode) {
            if (mCurrentPageNumber == 1) {
                mDatas.clear();
            }

            AlarmInfo[] aitemlist = alarmList.getAlarmInfos();
            // A null row array still goes through handlePage, so the adapter and the pull mode are
            // updated for this reply.
            if (aitemlist == null) {
                handlePage();
                return;
            }
            // Rows are appended in server order after any rows from earlier pages.
            for (AlarmInfo item : aitemlist) {
                AdapterEntity entity = new AdapterEntity();
                entity.status = item.getCheckStatus();
                long time = item.getRasiedDat();
                entity.timeStr = Utils
                        .getFormatTimeYYMMDDHHmmss2(time);
                entity.causeId = item.getCauseCode();
                entity.mAlarmDev = String.valueOf(item.getAlarmDev());
                entity.level = item.getSeverityId();
                entity.versionId = item.getModelVersionId();
                entity.mAlarmName = item.getAlarmName();
                entity.mAlarmDev = item.getAlarmDev();
                entity.mAlarmId = item.getAlarmId();
                // The kind in effect when the reply is parsed is stored on the row and travels
                // with the serialized entity to the detail screen.
                entity.mAlarmType = alarmType;
                entity.mStationName = item.getStationName();
                entity.mResumeDate = Utils.getFormatTimeYYMMDDHHmmss2(item.getmResumeDate());
                entity.haveResumeDate = item.isHaveResumeDate();
                // Risk rows take their level name from alarmRiskLevelList, whose index equals the
                // severity id (index 0 is the all entry). An id beyond the list, or an empty list,
                // leaves levelName unset.
                if (alarmType == 5 && entity.level < alarmRiskLevelList.size()) {
                    entity.levelName = alarmRiskLevelList.get(entity.level).itemName;
                }
                mDatas.add(entity);
            }
        } else {
            Log.d(TAG, "parseAlarmList. Server return error.");
            handleDefault();
        }
        handlePage();
    }

    /**
     * Same paging and error handling as the AlarmList overload. These rows also carry the crossing
     * interval, clear time and cause reason, and haveResumeDate comes from whether a clear time
     * exists.
     */
    public void parseAlarmList(LimitAlarmList limitAlarmList) {
        if (limitAlarmList == null) {
            return;
        }

        ServerRet retCode = limitAlarmList.getRetCode();
        if (ServerRet.OK == retCode) {
            if (mCurrentPageNumber == 1) {
                mDatas.clear();
            }

            // A null row array still updates the pull mode and adapter through handlePage.
            LimitAlarmInfo[] aitemlist = limitAlarmList.getAlarmInfos();
            if (aitemlist == null) {
                handlePage();
                return;
            }
            for (LimitAlarmInfo item : aitemlist) {
                AdapterEntity entity = new AdapterEntity();
                entity.mAlarmName = item.getAlarmName();
                entity.status = item.getCheckStatus();
                long time = item.getRasiedDat();
                entity.timeStr = Utils
                        .getFormatTimeYYMMDDHHmmss2(time);
                entity.causeId = item.getCauseCode();
                entity.mAlarmDev = String.valueOf(item.getAlarmDev());
                entity.level = item.getSeverityId();
                entity.versionId = item.getModelVersionId();
                entity.mAlarmType = alarmType;
                entity.mStationName = item.getStationName();
                entity.belongInterval = item.getBelongInterval();
                entity.clearTime = Utils.getFormatTimeYYMMDDHHmmss2(item.getClearTime());
                entity.causeReason = item.getCauseReason();
                entity.haveResumeDate = item.getHaveClearTime();
                mDatas.add(entity);
            }
        } else {
            Log.d(TAG, "parseAlarmList. Server return error.");
            handleDefault();
        }
        handlePage();
    }

    /**
     * Rows arrive as string maps keyed by the requested field names. An empty severityId becomes
     * 1, an empty causeId becomes 0, and an empty happenTime gives time 0. A parse failure, such
     * as a non-numeric severityId, is logged and ends the loop; rows added so far are kept and
     * handlePage still runs.
     */
    public void parseAlarmList(InefficientAlarmList inefficientAlarmList) {
        if (inefficientAlarmList == null) {
            return;
        }

        ServerRet result = inefficientAlarmList.getRetCode();
        if (ServerRet.OK == result) {
            try {
                if (mCurrentPageNumber == 1) {
                    mDatas.clear();
                }
                List<Map<String, String>> datas = inefficientAlarmList
                        .getDatas();
                if (datas == null) {
                    handlePage();
                    return;
                }
                int len = datas.size();
                for (int i = 0; i < len; i++) {
                    Map<String, String> data = datas.get(i);
                    AdapterEntity node = new AdapterEntity();
                    node.mAlarmName = data.get("alarmName");
                    node.mAlarmDev = data.get("devName");
                    String time = data.get("happenTime");
                    long time2 = 0;
                    // The server's time text is reformatted and parsed to milliseconds, then
                    // formatted the same way as the other row kinds.
                    if (!TextUtils.isEmpty(time)) {
                        time2 = Utils
                                .getMillisFromYYMMDDHHmmss2(Utils
                                        .getFormatTimeYYYYMMDDHHmmss3(time));
                    }

                    node.level = Integer.parseInt(TextUtils.isEmpty(data.get("severityId")) ? "1" : data.get("severityId"));
                    node.timeStr = Utils
                            .getFormatTimeYYMMDDHHmmss2(time2);
                    // The requested field lists contain no check status, so every analysis row
                    // gets the fixed status 3.
                    node.status = 3;

                    node.causeId = Long.parseLong(TextUtils.isEmpty(data.get("causeId")) ? "0" : data.get("causeId"));
                    node.mRepair = data.get("repairSuggestion");
                    node.mCasue = data.get("alarmCause");
                    node.mStationName = data.get("stationName");
                    // devNote is present only when the longer field list was requested
                    // (isShowRemark).
                    node.mRemark = data.get("devNote");
                    node.mAlarmType = alarmType;
                    mDatas.add(node);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        } else {
            Log.d(TAG, "parseAlarmList. Server return error.");
            handleDefault();
        }
        handlePage();
    }

    /**
     * Failure path for row replies. It empties the list and shows the empty view, with the "no
     * data" text for analysis alarms or the "no alarm" text otherwise, and resets to page 1. Its
     * callers follow it with handlePage.
     */
    private void handleDefault() {
        mDatas.clear();
        mAlarmAdapter.setData(mDatas);
        mListEmpty.setVisibility(View.VISIBLE);
        mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
        if (alarmType == NEW_VERSION_ANALYSIS) {
            mTextEmpty.setText(getResources().getString(
                    R.string.no_data_notice));
        } else {
            mTextEmpty.setText(getResources().getString(
                    R.string.no_alarm));
        }
        mCurrentPageNumber = 1;
        Log.i(TAG, "requestAlarmInfoList failed!");
    }

    /**
     * Ends the pull animation, then enables load-more only while pages remain, and finally hands
     * mDatas to the adapter. For example, with 3 pages the mode is BOTH after page 2. After page
     * 3, or with 0 pages, it is REFRESH only, so the footer can no longer trigger onLoadMoreBegin.
     */
    private void handlePage() {
        dismissLoadingDelay();

        if (mCurrentPageNumber < mTotalPageNumber) {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        } else {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        }

        mAlarmAdapter.setData(mDatas);

    }

    /**
     * Stops the pull header or footer animation; each path that finishes or abandons a load calls
     * it.
     */
    protected void dismissLoadingDelay() {
        ptrFrameLayout.refreshComplete();
    }

    /**
     * Highlights the selected severity segment: it gets the shared blue drawable and white text,
     * while the other three lose their background and get blue text. The single GradientDrawable
     * is reused, so its corner radii are reset on each call. Types 1 and 2 are square, 3 rounds
     * the top-right and bottom-right corners, and 4 rounds the top-left and bottom-left corners.
     * Any other type changes nothing.
     */
    private void changeBg(int type) {
        // The drawable is built once, with a 1dp stroke in the same blue as its fill.
        if (mDrawable == null) {
            // 添加圆角背景
            int stroke = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                            .getDisplayMetrics());
            mDrawable = new GradientDrawable();
            mDrawable.setStroke(stroke,
                    Color.parseColor("#1e88e5"));
            mDrawable.setColor(Color.parseColor("#1e88e5"));
        }

        // setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left.
        // The radius is 5dp truncated to whole pixels.
        float radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
        switch (type) {
            case 1:
                mDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                tv_major_alarm.setBackground(mDrawable);
                tv_minor_alarm.setBackground(null);
                tv_suggestion_alarm.setBackground(null);
                tv_all_alarm.setBackground(null);
                tv_major_alarm
                        .setTextColor(getResources().getColor(R.color.common_white));
                tv_minor_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                tv_suggestion_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                tv_all_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                break;
            case 2:
                mDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                tv_minor_alarm.setBackground(mDrawable);
                tv_major_alarm.setBackground(null);
                tv_all_alarm.setBackground(null);
                tv_suggestion_alarm.setBackground(null);
                tv_minor_alarm
                        .setTextColor(getResources().getColor(R.color.common_white));
                tv_suggestion_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                tv_major_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                tv_all_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                break;
            case 3:
                mDrawable.setCornerRadii(new float[]{0, 0, radius, radius,
                        radius, radius, 0, 0,});
                tv_suggestion_alarm.setBackground(mDrawable);
                tv_minor_alarm.setBackground(null);
                tv_major_alarm.setBackground(null);
                tv_all_alarm.setBackground(null);
                tv_suggestion_alarm.setTextColor(getResources().getColor(R.color.common_white));
                tv_minor_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                tv_major_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                tv_all_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));

                break;
            case 4:
                mDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                tv_all_alarm.setBackground(mDrawable);
                tv_minor_alarm.setBackground(null);
                tv_suggestion_alarm.setBackground(null);
                tv_major_alarm.setBackground(null);
                tv_all_alarm.setTextColor(getResources().getColor(R.color.common_white));
                tv_minor_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                tv_suggestion_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                tv_major_alarm.setTextColor(Color
                        .parseColor("#1e88e5"));
                break;
            default:
                break;
        }

    }

    /**
     * Row model shared by the list adapter and the detail screens. It is Serializable so
     * onItemClick can put it into an Intent extra. Each parseAlarmList overload fills its own
     * subset of fields, so fields for other kinds keep their default values.
     */
    public static class AdapterEntity implements Serializable {

        public int status;// 告警处理状态

        public long time;// 时间

        /**
         * Raise time, already formatted for display.
         */
        public String timeStr;

        public long causeId;// 告警ID

        public String mAlarmName;// 告警名称

        public int level;// 级别

        /**
         * Set only for risk rows, from alarmRiskLevelList.
         */
        public String levelName;// 级别 名称

        public String mAlarmDev; // 设备名称

        public long versionId;// 设备版本

        public int mAlarmId; // 告警ID

        public String mStationId;

        public String mRepair; // 修复建议

        public String mCasue;// 告警原因

        public String mStationName; // 电站名称

        public String mRemark; // 备注

        public int mAlarmType; // 告警类型：1 正常告警，2 过线告警，3 智能运维

        public String mResumeDate;// 恢复时间

        public boolean haveResumeDate;// 是否有恢复时间

        public String causeReason;

        public String clearTime;// 消除时间

        public String belongInterval;//越限范围区间

    }

    /**
     * Reports the resume to the analytics helper in Utils; no load is restarted here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
    }

    /**
     * Pausing cancels the pending tasks of the shared alarm manager. Nothing restarts the load on
     * resume, so a load cut off here stays incomplete until the next pull or selection.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        AlarmMgrImpl.getInstance().cancelAllTask();
    }

    /**
     * The progress dialog is dismissed before super.onDestroy so its window is not left attached
     * to a finishing activity.
     */
    @Override
    protected void onDestroy() {
        if (mCustomProgressDialogManager != null) {
            if(mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Callback from the type popup. It stores the picked kind, closes the popup, resets to page 1
     * and all severities, sets the title and segment visibility, and restarts the count-then-list
     * chain. On this server variety, picking history (6) hides the segment bar, shows the filter
     * icon and takes the kind from the filter popup's last pick. Any other pick shows the bar and
     * hides the filter icon.
     */
    @Override
    public void selectItem(String title, int alarmType) {
        this.alarmType = alarmType;

        if (alarmTypePopupWindow != null && alarmTypePopupWindow.isShowing()){
            alarmTypePopupWindow.dissmiss();
        }

        if (SvrVarietyLocalData.getInstance().isATeSiVersion()){
            mAlarmListView.setSelection(0);
            mCurrentPageNumber = 1;
            type = 4;
            mTitle.setText(title);
            tv_major_alarm.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            if (llTopSwitch.getVisibility() == View.GONE){
                llTopSwitch.setVisibility(View.VISIBLE);
            }

            if (ivFilter.getVisibility() == View.VISIBLE){
                ivFilter.setVisibility(View.GONE);
            }
            // Inside this method the bare name alarmType is the parameter. These checks therefore
            // test the popup's pick even after this.alarmType has been replaced by the filter's
            // kind.
            if (alarmType == NEW_VERSION_OVERLINE) {
                tv_major_alarm.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);

            } else if (alarmType == 6){
                //变更为历史告警
                llTopSwitch.setVisibility(View.GONE);
                ivFilter.setVisibility(View.VISIBLE);
                if (alarmFilterPopupWindow != null) {
                    // History mode loads whatever kind the filter last selected. Without a filter
                    // popup, alarmType stays 6, which requestAlarmNum treats as a failure, showing
                    // the empty state.
                    this.alarmType = alarmFilterPopupWindow.getClickAlarmType();
                }
            }
        }else {
            mAlarmListView.setSelection(0);
            mCurrentPageNumber = 1;
            type = 4;
            mTitle.setText(title);
            tv_major_alarm.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            if (alarmType == NEW_VERSION_OVERLINE) {
                tv_major_alarm.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
        }
        changeBg(type);
        // The dialog manager is created in onCreate when an intent is present, and it is shown
        // here before the new load starts.
        mCustomProgressDialogManager.show();
        requestAlarmNum(this.alarmType, type);

    }

    /**
     * The license counts as owned only when LicenseUtil reports status 1.
     */
    private boolean ownLicense() {
        return LicenseUtil.getLicenseStatus() == 1;
    }

    /**
     * Reads the 630-node flag from local data. When set, ordinary alarm requests carry AlarmType 2
     * and the title reads as abnormal alarm.
     */
    private boolean is630Node() {
        return LocalData.getInstance().getIs630Node();
    }

    /**
     * A right counts as held when the server list has a non-empty address for it; the threshold
     * and online rights below use the same test.
     */
    private boolean ownAlarmMan() {
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN));
    }

    private boolean ownAlarmOverlimit() {
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_OVERLIMIT));
    }

    private boolean ownAlarmAnalysis() {
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_ONLINE));
    }
}
