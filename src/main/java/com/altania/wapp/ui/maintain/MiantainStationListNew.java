/*
 * Shows the maintenance entry screen in two modes: a station list with per-station power figures
 * and alarm counts, or paged alarm lists, switched by selectItem with itemType 1 (stations), 2
 * (alarm summary) or 3 (online diagnostics). Every network reply returns through mHandler and is
 * routed by its message code. In station mode one plant-list reply fans out into per-station
 * plant-info and alarm-count requests, each matched back to its row through the row index carried
 * in arg1. In alarm mode a count request (what 11) comes first; parseAlarmNumInfo turns the count
 * into mTotalPageNumber and requests one page, which a parse method appends to its list before
 * handlePage picks the list the adapter shows. The header tabs, the fan-out level buttons,
 * pull-to-refresh and load-more all feed the same shared fields: itemType, type, alarmType,
 * alarmLevel and the page numbers.
 */
package com.altania.wapp.ui.maintain;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.business.alarmmgr.AlarmList;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.InefficientAlarmList;
import com.altania.wapp.business.alarmmgr.LimitAlarmInfo;
import com.altania.wapp.business.alarmmgr.LimitAlarmList;
import com.altania.wapp.business.alarmmgr.RiskAlarmLevelBean;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.mqtt.GetAndroidId;
import com.altania.wapp.business.mqtt.PushService;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.business.ticketmgr.bean.MessageBoxBean;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.database.MessageDatabase;
import com.altania.wapp.business.ticketmgr.database.MessageSQLiteHelper;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.PushRegisterReqMsg;
import com.altania.wapp.platform.auth.PushRegisterRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.search.ContactsHelperMiantain;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.StationListPopupWindow;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmInfoActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmOverlineInfoActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.alarmmgr.NewAlarmAdapter;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Station list screen with alarm tabs, a message-box icon and pull-to-refresh lists. It also
 * receives the station chosen in StationListPopupWindow through OnSelectFinish.
 *
 * Alarm screen that shows either per-station alarm counts (itemType 1) or a paged alarm list.
 * Counts arrive first and drive the page total and filter badges.
 *
 * Station list activity of the maintenance screen.
 *
 * Station and alarm list screen for maintenance. itemType selects the station list (1) or the
 * alarm list (2). The same header tabs then either sort stations or switch the alarm type.
 *
 * Station list and alarm summary screen.
 */
public class MiantainStationListNew extends CommonBaseActivity
    implements View.OnClickListener, StationListPopupWindow.OnSelectFinish {
    private static final String TAG = "MiantainStationListActivity";

    private static final int ALARM_REQUEST_BACK = 11;

    /**
     * Handler code 1. On receipt mStationInfos is handed back to the station adapter again, so the
     * rows are redrawn with whatever values they hold by then.
     */
    private static final int ALL_ALARM_NUM_BACK = 1;

    /**
     * Handler code posted by both station adapters 1000 ms after a row has no outstanding count
     * requests left. The handler then hides that row's progress bar. The same value 11 is also the
     * what of the Message attached to alarm-mode count requests. Those replies arrive under codes
     * 2, 5, 7 and 9 and are recognised by reading getUserDefinedMessage().what.
     */
    private static final int ONE_ALARM_NUM_BACK = 11;

    /**
     * Tags kept in whichButton that record which level button was chosen last. setAllButtonStr
     * turns them back into a label for firstButton: 21 gives level 4, 31 gives 3, 41 gives 2 and
     * 51 gives 1.
     */
    private static final int FIRST_BUTTON = 21;
    private static final int SECOND_BUTTON = 31;
    private static final int THIRD_BUTTON = 41;
    private static final int FORTH_BUTTON = 51;

    /**
     * Extra key for the two alarm detail intents. setItemClick writes the same key as a literal
     * string and puts KEY_WARNING_VALUE under it.
     */
    public static final String KEY_WARNING_FLAG = "warningFlag";
    public static final int KEY_WARNING_VALUE = 200;

    /**
     * Rows per alarm page. It is sent as pageSize or rp and used for the page total, which is the
     * count divided by 50 and rounded up. For example, 120 alarms give 120 / 50 = 2 with 20 left
     * over, so there are 3 pages.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Field list that asks for devNote as well. It matches the literal that requestAlarmInfo sends
     * for inefficient alarms when isNewVersion is set. The inefficient-list parser copies devNote
     * into mRemark, and the value is null when the field was not requested.
     */
    private static final String newRequestParam = "happenTime,alarmState,devName,alarmName,"
            + "severityId,causeId,repairSuggestion,alarmCause,stationName,stationId,devNote";

    /**
     * The same field list without devNote. requestAlarmInfo sends this literal form when
     * isNewVersion is false.
     */
    private static final String requestParam = "happenTime,alarmState,devName,alarmName,"
            + "severityId,causeId,repairSuggestion,alarmCause,stationName,stationId";

    /**
     * Made INVISIBLE, not GONE, while search mode is active, so the title row keeps its layout. It
     * is restored by the cancel button and by onResume after a return from a child page.
     */
    private ImageView mBack;// 返回键

    /**
     * 筛选弹出框
     */
    private TextView tvStationList;

    /**
     * Header tab row. It is hidden during search, in online diagnostics (itemType 3) and, in alarm
     * mode, when the licence or permission checks in selectItem fail.
     */
    private LinearLayout topTab;

    // 告警级别的按钮
    private TextView firstButton;
    /**
     * The second to fourth level buttons rest behind firstButton. expand() slides them upward in a
     * fan, and collapse() returns them to translationY 0.
     */
    private TextView secondButton;
    private TextView thirdButton;
    private TextView forthButton;

    /**
     * Created lazily wherever it is first needed (onCreate in one build variant,
     * handleStationBean, requestAlarmNum), always from AlarmMgrImpl.getInstance().
     */
    private AlarmMgrImpl alarmMgr;
    /**
     * Floating search button. It slides down out of view when the station list scrolls up and back
     * when it scrolls down. Tapping it enters search mode.
     */
    private TextView searchButton;
    /**
     * Cancel label of search mode. Its visibility serves as the search-mode flag: the station
     * list's scroll animation runs only while it is GONE, and onResume checks it to undo search
     * mode.
     */
    private TextView cancel;
    /**
     * Alarm-name search box. requestAlarmInfo reads its current text directly and sends it as
     * "name", but only when isATeSiVersion is true. It is hidden whenever selectItem runs and
     * shown again in alarm summary for that variant.
     */
    private EditText etAlarmSearch;


    private ListView mStatoinList;// 基站列表
    /**
     * Message icon. It switches to ic_get_message when the message box, the local database or the
     * to-do ticket reply shows pending items. onResume resets it to ic_no_message before asking
     * again.
     */
    private ImageView messageBox;

    // 搜索按钮或列表容器的平移动画
    private ObjectAnimator animator;
    // 主页的展开和回收动画
    private ObjectAnimator animator2;

    private ImageView selectArrow;
    /**
     * Anchor view for stationListPopupWindow when the title area is tapped.
     */
    private RelativeLayout rlStationListHead;

    /**
     * Transparent overlay below the fanned-out level buttons. expand() sizes it to cover the
     * screen area under the visible alarm rows, and collapse() sets its height to 0. A tap on it
     * closes the buttons without reloading the list.
     */
    private View coverMan;

    private RelativeLayout emptyContainer;
    private ImageView emptyNoticeImage;
    private TextView emptyNoticeText;

    /**
     * Title area that opens the station/alarm popup. It is made non-clickable without an alarm
     * management address and is hidden while the search view is open.
     */
    private LinearLayout llStationList;

    /**
     * Station id read from LocalData in back() to choose the station that SwitchOverActivity
     * opens.
     */
    private String LastPosition;

    // 当前处于哪一种类型的列表中
    /**
     * Passed to changeBg when the screen is created.
     * Selected header tab: 0 name, 1 time, 2 power, 3 history. preType holds the tab of the
     * previous tap so a repeat can be detected.
     * Passed to changeBg; 0 in the station and alarm summary views, 1 in online diagnostics.
     */
    private int type = 0;
    /**
     * The tab tapped last in station mode. A tap on the same tab again flips that tab's sort
     * direction through updateSort(..., true).
     */
    private int preType = 0;

    /**
     * Set once any reply shows unread messages. While it is true, further message-box replies
     * (codes 612 and 60) are ignored. onResume and a station-list pull-to-refresh clear it.
     */
    private boolean hasWaitRead = false;

    // 当前选择的告警等级
    /**
     * 4 is used with "all alarms". The level buttons narrow it to 3, 2 or 1.
     */
    // @ 设备告警的等级
    private int alarmLevel = 4;// 当前显示的告警级别

    /*筛选弹出框*/
    private AlarmFilterPopupWindow alarmFilterPopupWindow;

    /**
     * True while the level filter is at "all" (level 4). firstButton only resets the level and
     * requests again when this was false, so repeated taps on "all" send nothing.
     */
    private boolean isFirstButton = true;// 判断是否是第一个按钮

    /**
     * setAllButtonStr reads this as one of 21, 31, 41 or 51; any other value updates no button
     * label.
     * Set to 21 with level 4, and to 31, 41 or 51 by the second to fourth buttons.
     * Restored to this default whenever case 2 or 3 of selectItem runs.
     */
    // 阅读器控件显示哪个界面
    private int whichButton = FIRST_BUTTON;

    /**
     * Cleared while a firstButton fan-out or collapse animation runs and set again in its
     * onAnimationEnd. setItemClick and all four level buttons ignore taps in the meantime.
     */
    private boolean isButtonClickable = true; // 判断时间内是否允许点击

    /**
     * Rows for the filter popup. Row 0 is the whole set and rows 1 to 3 are the levels.
     * parseAlarmNumInfo writes the counts into itemNumber. initAlarmLevelList fills these lists
     * only when isATeSiVersion is true, so indexes 0 to 3 exist only in that variant.
     */
    private List<AlarmFilterPopupWindow.AlarmItem> alarmLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();
    /**
     * Level rows for limit alarms. Filled with counts when parseAlarmNumInfo runs for alarmType 2.
     */
    private List<AlarmFilterPopupWindow.AlarmItem> alarmLimitLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();
    /**
     * Level rows for alarmType 5. Handler code 12 replaces the names of rows 1 to 3 with the
     * server's level texts. The list parsers use this list to look up levelName by severity.
     */
    private List<AlarmFilterPopupWindow.AlarmItem> alarmRiskLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();

    /**
     * One row per alarm type, with itemType 1, 2 and 5. Its itemNumber holds the total count of
     * that type for the history filter.
     */
    private List<AlarmFilterPopupWindow.AlarmItem> alarmTypeList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();

    /**
     * Frame that holds the level buttons. The alarm list's scroll listener slides it down when
     * scrolling up and back to 0 when scrolling down. selectItem shows or hides it by mode.
     */
    private FrameLayout container;
	/**
	 * One list per alarm type. Each parser clears its own list on page 1 and appends on later
	 * pages, so load-more keeps the earlier rows. handlePage chooses which list the shared
	 * mAlarmAdapter displays.
	 */
	private List<AlarmmgrListActivity.AdapterEntity> deviceDatas;               // 设备告警列表
    // 低效告警
    private List<AlarmmgrListActivity.AdapterEntity> inefficientDatas;
    // 越限告警
    private List<AlarmmgrListActivity.AdapterEntity> limitDatas;
    // 风险告警列表
    private List<AlarmmgrListActivity.AdapterEntity> riskAlarmDatas;
	/**
	 * 采用Alarm adapter
	 */
    private NewAlarmAdapter mAlarmAdapter;
    /**
     * Alarm list. It shares mScrollPosition and the animator field with the station list, so
     * switching modes resets mScrollPosition to 0.
     */
    private ListView mAlarmList;// 告警列表
    private Context mContext;
    /**
     * Loading dialog shown before requests. It is dismissed on results and on every synchronous
     * request failure. Code 510 calls decrease() instead when the dialog is showing.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * One GradientDrawable reused by changeBg for the selected header tab. Only its corner radii
     * change per tab, and changeBg clears the backgrounds of the other tabs it handles, so only
     * one tab shows it.
     */
    private GradientDrawable mDrawable;
    private ImageView mIvStationName;
    private ImageView mIvStationPower;
    private ImageView mIvStationTime;
    /**
     * Last plant list that came back OK. setItemClick bounds-checks against it, back() and
     * setListResult pass it on, and it stays null until the first successful reply.
     */
    private PlantList mPlantList;// 基站列表数据
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private PtrClassicDefaultFooter mPtrClassicFooterAlarm;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultHeader mPtrClassicHeaderAlarm;
    private RelativeLayout mRlytHistoryAlarm;
    private RelativeLayout mRlytStationName;
    private RelativeLayout mRlytStationPower;
    private RelativeLayout mRlytStationTime;
    // 列表上次的滚动位置，用于判断滑动方向
    private int mScrollPosition;
    private SearchView mSearchView;
    /**
     * Comparator used for mStationInfos and search results. updateStationInfo configures it with
     * the tab and the direction from sortTypeMap before sorting.
     */
    private StationCompare mStationCompare;
    /**
     * Station rows built by handleStationBean. Each row keeps its original array index in
     * item.index, because sorting changes the list order and replies find rows through
     * getItemEbtity by that index.
     */
    private List<MiantainStationList.ItemEntity> mStationInfos;
    // 历史告警
    private TextView mTvHistoryAlarm;
    // 电站名称
    private TextView mTvStationName;
    // 发电功率
    private TextView mTvStationPower;
    // 运行时间
    private TextView mTvStationTime;
    /**
     * Station management address used for the plant-list and per-station plant-info requests.
     */
    private String mURL;
    private MessageDatabase messageDatabase;
    /**
     * Created and registered in onCreate and unregistered in onDestroy. Any matching broadcast
     * re-requests the message box.
     */
    private NotificationReceiver notificationReceiver;
    /**
     * Number of plant-info replies (code 501) handled since the last reset, successful or not.
     * When it reaches allCount the list is re-sorted and the pull-to-refresh is finished. The
     * power tab re-sorts only after that point.
     */
    private int powerCount;
    private PlantInfoProviderImpl provider;
    private PtrClassicFrameLayout ptrFrameLayout;// 下拉控件
    private PtrClassicFrameLayout ptrFrameLayoutAlarm;
    /**
     * Divider in the header. It is shown in station mode and in the alarm summary of the
     * isATeSiVersion variant, and hidden in the other alarm summary.
     */
    private View ruleView;
    /**
     * Trimmed text from onQueryTextChange. onQueryTextSubmit searches with this value, not with
     * the text it receives.
     */
    private String searchCharacter;
    /**
     * Current search hits from ContactsHelperMiantain. A non-empty list means the adapter is
     * showing a filtered view, which handleAlarmNumBack keeps up to date. The cancel button
     * empties it.
     */
    private List<MiantainStationList.ItemEntity> searchList;
    /**
     * Sort direction per station tab: key 0 name, 1 time, 2 power. updateSort fills it with
     * defaults on first use, and updateStationInfo reads it when sorting.
     */
    Map<Integer, PlantList.SortType> sortTypeMap;
    /**
     * 站点列表adapter
     */
    private StationAdapter stationListAdapter;
    /**
     * Popup that lists the modes. It reports the choice back through selectItem. Its constructor
     * flag depends on the licence and, on newer servers, on the online-diagnostics address.
     */
    private StationListPopupWindow stationListPopupWindow;
    /**
     * The SearchView's inner EditText, found by the platform id name. Cancel and onResume clear
     * its text, which makes onQueryTextChange restore the full list.
     */
    private EditText textView;
    private TextView tvAlarmFilter;
    private TextView tvMsgNum;
    /**
     * App version code read in onCreate. Above 292 the update check and the later invalidation use
     * MyUpdateManager, otherwise UpdateManager.
     */
    private int versioncode;
    /**
     * Reply counters for device, risk, limit and inefficient counts in station mode. Each handler
     * only writes into a row while its counter is below the row count. resetWarningCount zeroes
     * them before a reload.
     */
    private int deviceWarningCount = 0;
    private int riskEarlyWarningCount = 0;
    private int limitWarningCount = 0;
    private int inefficentWarningCount = 0;
    /**
     * Number of station rows built in the last handleStationBean. It is compared with powerCount
     * to know when every plant-info reply has arrived.
     */
    private int allCount = 0;
    /**
     * Set from the "isFromChildPage" extra in onNewIntent. onResume then leaves search mode and
     * clears the flag.
     */
    private boolean isFromChildPage = false;
    //告警类型
    //1设备告警
    //2越限告警
    //5实时风险预警
    // 当前选择的告警类型
    // 当前显示的告警类别
    private int alarmType = 1; // 默认查看告警列表
    /**
     * Alarm total for the current level, taken from the last count reply. It is zeroed by
     * requestAlarmNum until the next reply.
     */
    private int mTotalAlarmNum = 0;
    /**
     * Compared with mCurrentPageNumber, which counts from 1, to decide whether pulling up may load
     * another page.
     * The page total is derived from the alarm count at 50 rows per page. The current page starts
     * at 1 and is reset to 1 on every empty or failed result.
     */
    private int mTotalPageNumber = 0;                  // ＠安时版用到的页数包括总页数和当前页数
    // 分页的当前页码
    private int mCurrentPageNumber = 1;// 告警阅读器控件从第一页开始
    // 记录当前选中的电站列表选项
    // 默认进入页面显示电站列表
    private int itemType = 1;                          // 按照哪种类型排序，1为设备，3为安时
    /**
     * When false, a refresh of an alarm list calls collapse.
     * True while the level buttons are collapsed. The first button then calls expand(), and the
     * other handlers call collapse() only when this is false.
     */
    private boolean expand = true; // 点击伸缩按钮，默认点击之前是伸展的状态
    /**
     * Last count reply. setTitleNum reads the level counts for the button labels from it, so the
     * labels follow whichever alarm type was counted last.
     */
    private AlarmNumInfo mAlarmNumInfo = new AlarmNumInfo();
	// ＠ 安时版显示告警起始时间
    private long mAlarmStartTime = 0L;
    // 告警搜索框中输入的名称
    private String mAlarmSearchName = "";
    /**
     * Unread total shown in tvMsgNum. Each non-empty new-style reply adds its list size, and
     * counts above 99 show as "99+". requestMessageBox resets it to 0.
     */
    private int msgNum = 0;
	/**
	 * When set, the inefficient-alarm request also asks for the devNote field.
	 */
    // 服务器是否为新版本
    private boolean isNewVersion = false;

    /**
     * Looks through at most 30 running services reported by ActivityManager and compares each
     * class name with MessageService. Handler code 2804 starts that service only while this
     * returns false.
     */
    public boolean isXmppServiceWorked() {
        ActivityManager myManager = (ActivityManager) MiantainStationListNew.this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.altania.wapp.business.xmpp.service.MessageService"
                    .equals(runningService.get(i).service.getClassName().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isXmppServiceWorked, but for PushService. Code 2804 uses it to avoid starting a
     * second push service when registration returns a topic id.
     */
    public boolean isPushServiceWorked() {
        ActivityManager myManager = (ActivityManager) MiantainStationListNew.this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.altania.wapp.business.mqtt.PushService"
                    .equals(runningService.get(i).service.getClassName().toString())) {
                return true;
            }
        }
        return false;
    }

    // Dispatches the results of the asynchronous requests by message code.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 2, 5, 7 and 9 carry alarm counts (device, limit, inefficient, and the code the
            // risk request names). Codes 3, 6 and 8 carry alarm pages. 510 is the plant list, 501
            // per-station plant info, 612 and 60 message data, 601 to-do tickets, 12 risk level
            // names and 2804 push registration.
            switch(msg.what) {
                case ALL_ALARM_NUM_BACK:
                    if(stationListAdapter != null) {
                        stationListAdapter.setDatas(mStationInfos);
                    }
                    break;
                case 2:
                    HandleDeviceNumReturn(msg.obj);
                    break;
                case 5:
                    HandleLimitNumReturn(msg.obj);
                    break;
                case 7:
                    HandleInefficentNumReturn(msg.obj);
                    break;
                case 9:
                    HandleRiskNumReturn(msg.obj);
                    break;
                // Limit alarm page. The dialog is dismissed before the type check, so it also
                // closes when the payload is something else.
                case 6:
                    if (null != mCustomProgressDialogManager) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof LimitAlarmList) {
                        parseAlarmList((LimitAlarmList) msg.obj);
                    }
                    break;
                case 8:
                    if (null != mCustomProgressDialogManager) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof InefficientAlarmList) {
                        parseAlarmList((InefficientAlarmList) msg.obj);
                    }
                    break;
                // Device and alarmType-5 pages share this code. The alarmType value at the moment
                // of the reply decides the parser: 5 fills riskAlarmDatas and any other value
                // fills deviceDatas.
                case 3:
                    if (null != mCustomProgressDialogManager) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof AlarmList) {
                        if (alarmType == 5) {
                            parseRiskAlarmList((AlarmList) msg.obj);
                        } else {
                            parseAlarmList((AlarmList) msg.obj);
                        }
                    }
                    break;
                // refreshComplete is posted to the frame rather than called here, so it runs after
                // this message. A payload that is not a PlantList empties the station list.
                case 510:
                    ptrFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.refreshComplete();
                        }
                    });
                    if (msg.obj instanceof PlantList) {
                        PlantList plantList = (PlantList) msg.obj;
                        handleStationBean(plantList);
                    } else {
                        mStationInfos.clear();
                        stationListAdapter.setDatas(mStationInfos);
                    }
                    if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                        mCustomProgressDialogManager.decrease();
                    }
                    break;
                // Level names for alarmType 5. Level "1" renames row 1 of alarmRiskLevelList, "2"
                // row 2 and "3" row 3, and the matching GlobalConstants entry is updated too. The
                // request is only sent when isATeSiVersion is true, the same condition under which
                // initAlarmLevelList creates those rows.
                case 12:
                    if (msg.obj instanceof RiskAlarmLevelBean) {
                        RiskAlarmLevelBean riskAlarmLevelBean = (RiskAlarmLevelBean) msg.obj;
                        if (null == riskAlarmLevelBean) {
                            return;
                        }
                        if (null != riskAlarmLevelBean.getData()) {
                            int len = riskAlarmLevelBean.getData().size();
                            for (int i = 0; i < len; i++) {
                                RiskAlarmLevelBean.LevelBean levelBean = riskAlarmLevelBean.getData().get(i);
                                if ("1".equals(levelBean.getLevel())) {
                                    GlobalConstants.ALARM_RISK_LEVEL_IMPORT = levelBean.getLevelText();
                                    alarmRiskLevelList.get(1).itemName = levelBean.getLevelText();
                                }
                                if ("2".equals(levelBean.getLevel())) {
                                    GlobalConstants.ALARM_RISK_LEVEL_COMMON = levelBean.getLevelText();
                                    alarmRiskLevelList.get(2).itemName = levelBean.getLevelText();
                                }
                                if ("3".equals(levelBean.getLevel())) {
                                    GlobalConstants.ALARM_RISK_LEVEL_TIPS = levelBean.getLevelText();
                                    alarmRiskLevelList.get(3).itemName = levelBean.getLevelText();
                                }
                            }
                        }
                    }
                    break;
                // Current power of one station. arg1 of the attached Message is the row index set
                // in handleStationBean. Power per capacity = currentPower / 1000 / capacity; for
                // example 2500 and capacity 5 give 2.5 / 5 = 0.5, formatted with pattern
                // ###,##0.00 and unit MW. A capacity of 0 or Double.MIN_VALUE gives "N/A", and
                // perPower_d then stays Double.MIN_VALUE.
                case 501:
                    if (msg.obj instanceof PlantInfo) {
                        PlantInfo info = (PlantInfo) msg.obj;
                        if (null != info && powerCount < mStationInfos.size()
                                && info.getRetCode() == ServerRet.OK) {
                            MiantainStationList.ItemEntity item = getItemEbtity(info
                                    .getUserDefinedMessage().arg1);
                            double perPower_d = Double.MIN_VALUE;
                            if (item.capacity != 0 && item.capacity != Double.MIN_VALUE) {
                                perPower_d = (info.getCurrentPower() / 1000.0) / item.capacity;
                                item.perPower = NumberFormatPresident.numberFormat(perPower_d,
                                        "###,##0.00", "MW");
                            } else {
                                item.perPower = "N/A";
                            }
                            item.perPower_d = perPower_d;
                        }
                    }
                    // Counted for every reply, including failed ones, so the final re-sort happens
                    // once replies for all rows have arrived. Because allCount is the row count,
                    // it runs exactly when the last one is handled.
                    powerCount++;
                    if (powerCount == allCount) {
                        updateStationInfo(type, true, true);
                    }
                    break;
                // Message-box reply. An old-style bean with items only switches the icon. A
                // new-style bean with items adds its size to msgNum and shows the badge. An empty
                // new-style reply hides the badge only if nothing was counted yet.
                case 612:
                    if (hasWaitRead)
                        break;
                    if (msg.obj instanceof MessageBoxBean) {
                        MessageBoxBean tmp = (MessageBoxBean) msg.obj;
                        if (tmp.getServerRet() != ServerRet.OK)
                            break;
                        if (tmp != null && tmp.getList() != null && tmp.getList().size() > 0) {
                            hasWaitRead = true;
                            messageBox.setImageResource(R.drawable.ic_get_message);
                        }
                    } else if ((msg.obj instanceof NewMessageBoxBean)) {
                        if (hasWaitRead)
                            break;
                        NewMessageBoxBean tmp = (NewMessageBoxBean) msg.obj;

                        if (tmp.getServerRet() != ServerRet.OK)
                            break;
                        if (tmp != null && tmp.getList() != null && tmp.getList().size() > 0) {
                            hasWaitRead = true;
                            msgNum = msgNum + tmp.getList().size();
                            tvMsgNum.setVisibility(View.VISIBLE);
                            tvMsgNum.setText(msgNum > 99 ? "99+" : "" + msgNum);
                        } else if (msgNum == 0) {
                            tvMsgNum.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Messages loaded from the local database. Any entry still marked WAIT_READ marks
                // the box as unread and switches the icon.
                case 60:
                    if (hasWaitRead)
                        break;
                    List<MessageBoxBean.MessageInfo> infos = (List<MessageBoxBean.MessageInfo>) msg.obj;
                    if (infos == null || infos.size() == 0) {
                        break;
                    } else {
                        Iterator<MessageBoxBean.MessageInfo> it = infos.iterator();
                        while (it.hasNext()) {
                            MessageBoxBean.MessageInfo info2 = it.next();
                            if (info2.getReadflag() == MessageSQLiteHelper.WAIT_READ) {
                                hasWaitRead = true;
                                messageBox.setImageResource(R.drawable.ic_get_message);
                            }
                        }
                    }
                    break;
                // Delayed hide posted by an adapter. The holder is the one bound when the message
                // was posted.
                case ONE_ALARM_NUM_BACK:
                    if (msg.obj instanceof StationAdapter.ViewHolder) {
                        ((StationAdapter.ViewHolder) msg.obj).mProgressBar
                                .setVisibility(View.GONE);
                    }
                    break;
                // To-do tickets. Any OK reply with at least one ticket switches the icon to
                // ic_get_message. Unlike the message cases, hasWaitRead is neither read nor set
                // here.
                case 601:
                    if (msg.obj instanceof Elec2TypeTicketTodoRet) {
                        Elec2TypeTicketTodoRet ticketTodoRet = (Elec2TypeTicketTodoRet) msg.obj;
                        if (ticketTodoRet.getmServerRet().equals(ServerRet.OK)
                                && ticketTodoRet.getmListTicketTodoRet() != null
                                && ticketTodoRet.getmListTicketTodoRet().size() > 0) {
                            messageBox.setImageResource(R.drawable.ic_get_message);
                        }
                    }
                    break;
                case 2804:
                    // Starts the push service once registration has returned
                    if (msg.obj instanceof PushRegisterRetMsg) {
                        Log.i(TAG, "PushRegisterRetMsg data come!");
                        PushRegisterRetMsg pushMsg = (PushRegisterRetMsg) msg.obj;
                        // Without a topic id MessageService is started. Otherwise PushService gets
                        // the topic, address, user name and password as extras. Either start is
                        // skipped if the service already runs or if the address stored under
                        // "xmpp_kpi710_key" is "0".
                        if (null == pushMsg.getTopicId()) {
                            if (isXmppServiceWorked() == false && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                                startService(new Intent(MiantainStationListNew.this, MessageService.class));
                            }
                        } else {
                            if (isPushServiceWorked() == false && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                                Intent intent = new Intent(MiantainStationListNew.this, PushService.class);
                                intent.putExtra("topicId", pushMsg.getTopicId());
                                intent.putExtra("address", pushMsg.getAddress());
                                intent.putExtra("userName", pushMsg.getUsername());
                                intent.putExtra("password", pushMsg.getPassword());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
            }
        }
    };


    /**
     * inefficentAlarmList
     */
    public void parseAlarmList(InefficientAlarmList alarmList) {
        if (alarmList == null) {
            return;
        }
        switch (alarmList.getRetCode()) {
            case OK:
                try {
                    if (mCurrentPageNumber == 1) {
                        inefficientDatas.clear();
                    }
                    List<Map<String, String>> list = alarmList.getDatas();
                    if (list == null) {
                        // A null data list still goes through handlePage, so the paging state is
                        // updated for this reply.
                        handlePage();
                        return;
                    }
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        Map<String, String> map = list.get(i);
                        AlarmmgrListActivity.AdapterEntity item = new AlarmmgrListActivity.AdapterEntity();
                        item.mAlarmName = map.get("alarmName");
                        item.mAlarmDev = map.get("devName");
                        long occurTime = 0;
                        String occurTimeStr = map.get("happenTime");
                        // An empty happenTime leaves occurTime at 0. Otherwise the string is
                        // reformatted and parsed to milliseconds by two Utils helpers before being
                        // formatted for display.
                        if(!TextUtils.isEmpty(occurTimeStr)) {
                            occurTime = Utils.getMillisFromYYMMDDHHmmss2(Utils.getFormatTimeYYYYMMDDHHmmss3(occurTimeStr));
                        }

                        // A missing severityId defaults to "1" and a missing causeId to "0". A
                        // non-numeric value throws, the catch below ends the loop, and the rows
                        // already added stay in the list.
                        item.level = Integer.parseInt(TextUtils.isEmpty(map.get("severityId"))?"1":map.get("severityId"));
                        item.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(occurTime);
                        // Rows of this type get status 3 regardless of the alarmState field that
                        // was requested.
                        item.status = 3;
                        item.causeId = Long.parseLong(TextUtils.isEmpty(map.get("causeId"))?"0":map.get("causeId"));
                        item.mRepair = map.get("repairSuggestion");
                        item.mCasue = map.get("alarmCause");
                        item.mAlarmType = alarmType;
                        item.mStationName = map.get("stationName");
                        item.mStationId = map.get("stationId");
                        item.mRemark = map.get("devNote");
                        inefficientDatas.add(item);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception", e);
                }
                break;
            default:
                Log.d(TAG, "parseAlarmList. Server return error.");
                handleDefault();
                break;
        }
        handlePage();
    }

    /**
     * Any broadcast matching the action registered in registerNotifyReceiver re-requests the
     * message box. The intent's extras are not read.
     */
    public final class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "NotificationReceiver.onReceive()...");
            Log.i(TAG, "action=" + intent.getAction());

            requestMessageBox();
        }
    }


    public void parseAlarmList(
            com.altania.wapp.business.alarmmgr.LimitAlarmList alarmList) {
        // Fills limitDatas from LimitAlarmInfo entries. Page 1 empties it first and later pages
        // append. The raised and clear times are formatted by the same Utils helper, and
        // haveResumeDate records whether a clear time exists.
        if (alarmList == null) {
            return;
        }

        switch (alarmList.getRetCode()) {
            case OK:
                if (1 == mCurrentPageNumber) {
                    limitDatas.clear();
                }

                LimitAlarmInfo[] alarmInfos = alarmList.getAlarmInfos();
                // An empty payload still goes through handlePage, so the refresh state, page mode
                // and adapter are updated.
                if (null == alarmInfos) {
                    handlePage();
                    return;
                }

                for (LimitAlarmInfo info : alarmInfos) {
                    AlarmmgrListActivity.AdapterEntity item = new AlarmmgrListActivity.AdapterEntity();
                    item.mAlarmName = info.getAlarmName();
                    item.status = info.getCheckStatus();
                    item.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getRasiedDat());
                    item.causeId = info.getCauseCode();
                    item.mAlarmDev = String.valueOf(info.getAlarmDev());
                    item.level = info.getSeverityId();
                    item.versionId = info.getModelVersionId();
                    item.mAlarmType = alarmType;
                    item.mStationName = info.getStationName();
                    item.mStationId = info.getStationId();
                    item.belongInterval = info.getBelongInterval();
                    item.clearTime = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getClearTime());
                    item.causeReason = info.getCauseReason();
                    item.haveResumeDate = info.getHaveClearTime();
                    limitDatas.add(item);
                }
                break;
            default:
                Log.d("MiantainStationListActivity", "parseAlarmList. Server return error.");
                handleDefault();
                break;
        }
        handlePage();

    }


    /**
     * 解析数据处理函数
     * 用于处理实时告警
     *
     * @param alarmList
     */
    private void parseAlarmList(AlarmList alarmList) {
        // Fills deviceDatas for alarmType 1. Page 1 empties the list and later pages append. A
        // non-OK code goes through handleDefault, and handlePage runs afterwards in all paths
        // except a null list.
        if (alarmList == null) {
            return;
        }
        switch (alarmList.getRetCode()) {
            case OK:
                if (1 == mCurrentPageNumber) {
                    deviceDatas.clear();
                }
                AlarmInfo[] alarmInfos = alarmList.getAlarmInfos();
                if (null == alarmInfos) {
                    handlePage();
                    return;
                }
                AlarmmgrListActivity.AdapterEntity item = null;
                for (AlarmInfo info : alarmInfos) {
                    item = new AlarmmgrListActivity.AdapterEntity();
                    item.status = info.getCheckStatus();
                    item.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getRasiedDat());
                    item.causeId = info.getCauseCode();
                    item.mAlarmDev = String.valueOf(info.getAlarmDev());
                    item.level = info.getSeverityId();
                    item.versionId = info.getModelVersionId();
                    item.mAlarmName = info.getAlarmName();
                    item.mAlarmDev = info.getAlarmDev();
                    item.mAlarmId = info.getAlarmId();
                    item.mAlarmType = alarmType;
                    item.mStationName = info.getStationName();
                    item.mStationId = info.getStationId();
                    item.mResumeDate = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getmResumeDate());
                    item.haveResumeDate = info.isHaveResumeDate();
                    //如果是风险预警
                    if (alarmType == 5 && item.level < alarmRiskLevelList.size()) {
                        item.levelName = alarmRiskLevelList.get(item.level).itemName;
                    }
                    deviceDatas.add(item);
                }
                break;
            default:
                Log.d("MiantainStationListActivity", "parseAlarmList. Server return error.");
                handleDefault();
                break;
        }

        handlePage();
    }


    /**
     * Same mapping as the device parser, but into riskAlarmDatas. Handler code 3 calls it when
     * alarmType is 5. The severity id is also used as an index into alarmRiskLevelList to take the
     * level name, for ids below the list size.
     */
    private void parseRiskAlarmList(AlarmList alarmList) {
        if (alarmList == null) {
            return;
        }
        switch (alarmList.getRetCode()) {
            case OK:
                if (1 == mCurrentPageNumber) {
                    riskAlarmDatas.clear();
                }
                AlarmInfo[] alarmInfos = alarmList.getAlarmInfos();
                if (null == alarmInfos) {
                    handlePage();
                    return;
                }
                AlarmmgrListActivity.AdapterEntity item = null;
                for (AlarmInfo info : alarmInfos) {
                    item = new AlarmmgrListActivity.AdapterEntity();
                    item.status = info.getCheckStatus();
                    item.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getRasiedDat());
                    item.causeId = info.getCauseCode();
                    item.mAlarmDev = String.valueOf(info.getAlarmDev());
                    item.level = info.getSeverityId();
                    item.versionId = info.getModelVersionId();
                    item.mAlarmName = info.getAlarmName();
                    item.mAlarmDev = info.getAlarmDev();
                    item.mAlarmId = info.getAlarmId();
                    item.mAlarmType = alarmType;
                    item.mStationName = info.getStationName();
                    item.mStationId = info.getStationId();
                    item.mResumeDate = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getmResumeDate());
                    item.haveResumeDate = info.isHaveResumeDate();
                    //如果是风险预警
                    if (alarmType == 5 && item.level < alarmRiskLevelList.size()) {
                        item.levelName = alarmRiskLevelList.get(item.level).itemName;
                    }
                    riskAlarmDatas.add(item);
                }
                break;
            default:
                Log.d("MiantainStationListActivity", "parseAlarmList. Server return error.");
                handleDefault();
                break;
        }
        handlePage();
    }


    /**
     * Clears the device, limit and inefficient lists and binds the empty device list, then shows
     * the empty view with the no-data text for itemType 3 and the no-alarm text otherwise. The
     * page goes back to 1 and load-more is switched off. The parsers call handlePage after this,
     * which finishes the pull.
     */
    private void handleDefault() {
        deviceDatas.clear();
        limitDatas.clear();
        inefficientDatas.clear();


        mAlarmAdapter.setData(deviceDatas);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
        if (itemType == 3) {
            emptyNoticeText.setText(getResources().getString(
                    R.string.no_data_notice));
        } else {
            emptyNoticeText.setText(getResources().getString(
                    R.string.no_alarm));
        }
        mCurrentPageNumber = 1;
        ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
        Log.i("MiantainStationListActivity", "requestAlarmInfoList failed!");

    }

    /**
     * The pull is finished 200 ms later. Load-more (BOTH) stays on only while the current page is
     * below the total; with 3 pages, pages 1 and 2 allow pulling up and page 3 does not. Then the
     * list matching itemType, the header tab and alarmType is bound, and the button labels are
     * refreshed.
     */
    private void handlePage() {
        alarmListPostDelayRefreshComplete();

        if (mCurrentPageNumber < mTotalPageNumber) {
            ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.BOTH);
        } else {
            ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
        }


        // In the isATeSiVersion variant the tabs map type 0 to device, 1 to limit and 2 to
        // alarmType 5, while tab 3 follows alarmType. In the other variant type 0 is device and
        // type 2 is limit. Online diagnostics (itemType 3) shows inefficientDatas.
        if (itemType == 2) {
            if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {

                if (type == 0) {
                    mAlarmAdapter.setData(deviceDatas);
                } else if (type == 2) {
                    mAlarmAdapter.setData(riskAlarmDatas);
                } else if (type == 1) {
                    mAlarmAdapter.setData(limitDatas);
                } else if (type == 3) {
                    if (alarmType == 1) {
                        mAlarmAdapter.setData(deviceDatas);
                    } else if (alarmType == 5) {
                        mAlarmAdapter.setData(riskAlarmDatas);
                    } else if (alarmType == 2) {
                        mAlarmAdapter.setData(limitDatas);
                    }

                }
            } else {
                //非A公版
                if (type == 0) {
                    mAlarmAdapter.setData(deviceDatas);
                } else if (type == 2) {
                    mAlarmAdapter.setData(limitDatas);
                }
            }

        } else if (itemType == 3) {
            mAlarmAdapter.setData(inefficientDatas);
        }
        // 按钮上的数字
        setAllButtonStr();
    }


    /**
     * firstButton gets the selected background and a label for the level that whichButton records,
     * while the other buttons keep fixed levels 3, 2 and 1. With type 2 the fourth button is left
     * untouched and FORTH_BUTTON sets no labels. The counts come from mAlarmNumInfo through
     * setTitleNum.
     */
    private void setAllButtonStr() {

        firstButton.setBackgroundResource(R.drawable.selected_button);
        if (type == 0) {
            if (whichButton == FIRST_BUTTON) {
                setTitleNum(4, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == SECOND_BUTTON) {
                setTitleNum(3, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == THIRD_BUTTON) {
                setTitleNum(2, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == FORTH_BUTTON) {
                setTitleNum(1, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            }
        } else if (type == 2) {
            if (whichButton == FIRST_BUTTON) {
                setTitleNum(4, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
            } else if (whichButton == SECOND_BUTTON) {
                setTitleNum(3, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
            } else if (whichButton == THIRD_BUTTON) {
                setTitleNum(2, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
            }
        } else {

            if (whichButton == FIRST_BUTTON) {
                setTitleNum(4, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == SECOND_BUTTON) {
                setTitleNum(3, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == THIRD_BUTTON) {
                setTitleNum(2, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == FORTH_BUTTON) {
                setTitleNum(1, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            }
        }


    }


    //处理返回的告警数量,并更新view中的告警数量.
    private void handleAlarmNumBack(com.altania.wapp.ui.maintain.MiantainStationList.ItemEntity item) {
        // Returns until the device, limit and inefficient strings are all set. addItemEntity sets
        // them to "0", so rows built there pass.
        if (null == item.deviceAlarmNum || null == item.limitAlarmNum || null == item.inefficientAlarmNum) {
            return;
        }
        // Each counted reply lowers the pending count by one and stops at zero. When it reaches
        // zero, the next getView posts the delayed hide of the row's spinner.
        if (item.requestAlarmNumCount != 0) {
            item.requestAlarmNumCount--;
        }
        // Without active search hits the full list is rebound. Otherwise only a redraw is
        // requested, so the filtered view stays in place.
        if (null == searchList || searchList.isEmpty()) {
            stationListAdapter.setDatas(mStationInfos);
        } else {
            stationListAdapter.notifyDataSetChanged();
        }
        // While search results are showing, the matching entry in searchList gets the same counts
        // and the adapter switches to searchList. The full list is set above only when there are
        // no search results, so the filtered view is kept.
        if (null != searchList && searchList.size() > 0) {
            for (MiantainStationList.ItemEntity entity : searchList) {
                if (item.sid.equals(entity.sid)) {
                    entity.perPower = item.perPower;
                    entity.deviceAlarmNum = item.deviceAlarmNum;
                    entity.deviceAlarmSpec = item.deviceAlarmSpec;
                    entity.limitAlarmNum = item.limitAlarmNum;
                    entity.inefficientAlarmNum = item.inefficientAlarmNum;
                    entity.requestAlarmNumCount = item.requestAlarmNumCount;
                    stationListAdapter.setDatas(searchList);
                    break;
                }
            }
        }
    }


    /**
     * 实际驾驶自动更新取告警数量返回
     *
     * @param businessData
     */
    private void HandleDeviceNumReturn(Object businessData) {
        // Station mode: writes the total and the three level counts into the row named by arg1,
        // through handleAlarmNum, which caps them at "99+". deviceWarningCount grows for every
        // AlarmNumInfo reply, and once it reaches the row count, later replies in the same load
        // are ignored.
        if (itemType == 1) {
            if (businessData instanceof AlarmNumInfo) {
                // 更新某个站点的告警数;告警状态暂不做
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) businessData;
                if (alarmNumInfo != null && deviceWarningCount < mStationInfos.size()
                        && alarmNumInfo.getRetCode() == ServerRet.OK) {
                    MiantainStationList.ItemEntity item = getItemEbtity(alarmNumInfo.getUserDefinedMessage().arg1);
                    item.deviceAlarmNum = handleAlarmNum(alarmNumInfo.getSumOfWarningNum());

                    item.deviceAlarmSpec[0] = handleAlarmNum(alarmNumInfo
                            .getImportantWarningNum());
                    item.deviceAlarmSpec[1] = handleAlarmNum(alarmNumInfo
                            .getCommonWarningNum());
                    item.deviceAlarmSpec[2] = handleAlarmNum(alarmNumInfo
                            .getTipsWarningNum());
                    handleAlarmNumBack(item);
                }
                deviceWarningCount++;
            }
        } else /* Handle pressing any button */{
            // Alarm mode: a non-OK reply empties the list and shows the no-alarm view. An OK reply
            // is used only if the Message attached to the request has what 11, which
            // requestAlarmNum sets. A payload that is not AlarmNumInfo shows the unknownTarget
            // toast.
            if (businessData instanceof AlarmNumInfo) {
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) businessData;
                ServerRet retcode = alarmNumInfo.getRetCode();
                if (ServerRet.OK != retcode) {
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    Log.i("MiantainStationListActivity", "parseAlarmNumInfo: server return error.");
                    deviceDatas.clear();
                    mAlarmAdapter.setData(deviceDatas);
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyNoticeImage
                            .setImageResource(R.drawable.ic_lv_empty_tips);
                    emptyNoticeText.setText(getResources().getString(
                            R.string.no_alarm));
                    mCurrentPageNumber = 1;
                    alarmListPostDelayRefreshComplete();
                    ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                } else {
                    if (alarmNumInfo.getUserDefinedMessage() == null) {
                        return;
                    }
                    if (alarmNumInfo.getUserDefinedMessage().what != 11) {
                        return;
                    }
                    int typeNew = 1;
                    // Type 1 tells parseAlarmNumInfo which badge lists to fill and which list
                    // request to send next.
                    parseAlarmNumInfo(alarmNumInfo, typeNew);
                }
            } else/* 如果是其它Service的返回信息 */{
                if (mCustomProgressDialogManager != null) {
                    mCustomProgressDialogManager.dismiss();
                }
                Toast.makeText(mContext, R.string.unknownTarget,
                        Toast.LENGTH_SHORT).show();
                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage
                        .setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(
                        R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
            }
        }
    }


    /**
     * 实际驾驶自动更新取告警数量返回
     *
     * @param businessData
     */
    private void HandleRiskNumReturn(Object businessData) {
        // Station mode keeps only the total in riskEarlyAlarmNum and no per-level split. In alarm
        // mode an OK reply continues with parseAlarmNumInfo as type 5.
        if (itemType == 1) {
            if (businessData instanceof AlarmNumInfo) {
                // 更新某个站点的告警数;告警状态暂不做
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) businessData;
                if (alarmNumInfo != null && riskEarlyWarningCount < mStationInfos.size()
                        && alarmNumInfo.getRetCode() == ServerRet.OK) {
                    MiantainStationList.ItemEntity item = getItemEbtity(alarmNumInfo.getUserDefinedMessage().arg1);
                    item.riskEarlyAlarmNum = handleAlarmNum(alarmNumInfo.getSumOfWarningNum());
                    handleAlarmNumBack(item);
                }
                riskEarlyWarningCount++;
            }
        } else /* Handle pressing any button */{
            if (businessData instanceof AlarmNumInfo) {
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) businessData;
                ServerRet retcode = alarmNumInfo.getRetCode();
                if (ServerRet.OK != retcode) {
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    Log.i("MiantainStationListActivity", "parseAlarmNumInfo: server return error.");
                    deviceDatas.clear();
                    mAlarmAdapter.setData(deviceDatas);
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyNoticeImage
                            .setImageResource(R.drawable.ic_lv_empty_tips);
                    emptyNoticeText.setText(getResources().getString(
                            R.string.no_alarm));
                    mCurrentPageNumber = 1;
                    alarmListPostDelayRefreshComplete();
                    ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                } else {
                    if (alarmNumInfo.getUserDefinedMessage() == null) {
                        return;
                    }
                    if (alarmNumInfo.getUserDefinedMessage().what != 11) {
                        return;
                    }
                    int typeNew = 5;
                    parseAlarmNumInfo(alarmNumInfo, typeNew);
                }
            } else/* 如果是其它Service的返回信息 */{
                if (mCustomProgressDialogManager != null) {
                    mCustomProgressDialogManager.dismiss();
                }
                Toast.makeText(mContext, R.string.unknownTarget,
                        Toast.LENGTH_SHORT).show();
                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage
                        .setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(
                        R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
            }
        }
    }

	/**
	 * Saves the reply for the button labels. In the isATeSiVersion variant it writes the filter
	 * badges: type 1 fills alarmLevelList and alarmTypeList row 0, type 2 the limit list and row
	 * 1, type 5 the list for that type and row 2; type 3 writes no badges. Then it derives the
	 * total and the page count for the current alarmLevel and either shows the empty view or
	 * requests the page.
	 */
	private void parseAlarmNumInfo(AlarmNumInfo numInfo, int alarmType) {
        mAlarmNumInfo = numInfo;
        int alarmFlag = 0;
        // Each count that equals Integer.MIN_VALUE is treated as 0, and any figure above 99
        // becomes the badge text "99+".
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
            int importantNum = numInfo.getImportantWarningNum();
            int commonNum = numInfo.getCommonWarningNum();
            int promotingNum = numInfo.getTipsWarningNum();
            importantNum = (importantNum == Integer.MIN_VALUE ? 0
                    : importantNum);
            commonNum = (commonNum == Integer.MIN_VALUE ? 0
                    : commonNum);
            promotingNum = promotingNum == Integer.MIN_VALUE ? 0 : promotingNum;
            // 用于告警状态
            switch (alarmType) {
                case 1:
                    // 用于告警级别
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmLevelList.get(0).itemNumber = "99+";
                    } else {
                        alarmLevelList.get(0).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    // 用于告警级别，除“全部”、“告警”
                    if (importantNum > 99) {
                        alarmLevelList.get(1).itemNumber = "99+";
                    } else {
                        alarmLevelList.get(1).itemNumber = String
                                .valueOf(importantNum);
                    }

                    if (commonNum > 99) {
                        alarmLevelList.get(2).itemNumber = "99+";
                    } else {
                        alarmLevelList.get(2).itemNumber = String
                                .valueOf(commonNum);
                    }

                    if (promotingNum > 99) {
                        alarmLevelList.get(3).itemNumber = "99+";
                    } else {
                        alarmLevelList.get(3).itemNumber = String
                                .valueOf(promotingNum);
                    }

                    // 设备告警状态
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmTypeList.get(0).itemNumber = "99+";
                    } else {
                        alarmTypeList.get(0).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    break;
                case 2:
                    // 用于告警级别
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmLimitLevelList.get(0).itemNumber = "99+";
                    } else {
                        alarmLimitLevelList.get(0).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    // 用于告警级别，除“全部”、“告警”
                    if (importantNum > 99) {
                        alarmLimitLevelList.get(1).itemNumber = "99+";
                    } else {
                        alarmLimitLevelList.get(1).itemNumber = String
                                .valueOf(importantNum);
                    }
                    if (commonNum > 99) {
                        alarmLimitLevelList.get(2).itemNumber = "99+";
                    } else {
                        alarmLimitLevelList.get(2).itemNumber = String
                                .valueOf(commonNum);
                    }
                    if (promotingNum > 99) {
                        alarmLimitLevelList.get(3).itemNumber = "99+";
                    } else {
                        alarmLimitLevelList.get(3).itemNumber = String
                                .valueOf(promotingNum);
                    }
                    // 越限告警状态
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmTypeList.get(1).itemNumber = "99+";
                    } else {
                        alarmTypeList.get(1).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    break;
                case 5:
                    // 低效告警级别
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmRiskLevelList.get(0).itemNumber = "99+";
                    } else {
                        alarmRiskLevelList.get(0).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    // 用于告警级别，除“全部”、“告警”
                    if (importantNum > 99) {
                        alarmRiskLevelList.get(1).itemNumber = "99+";
                    } else {
                        alarmRiskLevelList.get(1).itemNumber = String
                                .valueOf(importantNum);
                    }
                    if (commonNum > 99) {
                        alarmRiskLevelList.get(2).itemNumber = "99+";
                    } else {
                        alarmRiskLevelList.get(2).itemNumber = String
                                .valueOf(commonNum);
                    }
                    if (promotingNum > 99) {
                        alarmRiskLevelList.get(3).itemNumber = "99+";
                    } else {
                        alarmRiskLevelList.get(3).itemNumber = String
                                .valueOf(promotingNum);
                    }
                    // 低效告警状态
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmTypeList.get(2).itemNumber = "99+";
                    } else {
                        alarmTypeList.get(2).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    break;
            }
        }
    
		
		
		// set the current page alarm number, begin
		if (alarmLevel == 1) {
			// Level 1 uses the important count, 2 the common count and 3 the tips count. Level 4
			// adds all three, each MIN_VALUE read as 0. For example 30 + 45 + MIN_VALUE gives 75,
			// which is 75 / 50 = 1 with 25 left over, so 2 pages. Any other level gives 0.
			mTotalAlarmNum = numInfo.getImportantWarningNum();
		} else if (alarmLevel == 2) {
			mTotalAlarmNum = numInfo.getCommonWarningNum();
		} else if (alarmLevel == 3) {
			mTotalAlarmNum = numInfo.getTipsWarningNum();
		} else if (alarmLevel == 4) {
			int importantNum = numInfo.getImportantWarningNum();
			int generalNum = numInfo.getCommonWarningNum();
			int tipNum = numInfo.getTipsWarningNum();
			importantNum = (importantNum == Integer.MIN_VALUE ? 0
					: importantNum);
			generalNum = generalNum == Integer.MIN_VALUE ? 0
					: generalNum;
			tipNum = tipNum == Integer.MIN_VALUE ? 0 : tipNum;
			mTotalAlarmNum = importantNum + generalNum + tipNum;
		} else {
			mTotalAlarmNum = 0;
		}

		// The single-level branches take the raw value, so a MIN_VALUE count is turned into 0 here
		// before the page count is derived.
		if (mTotalAlarmNum == Integer.MIN_VALUE) {
			mTotalAlarmNum = 0;
		}
		// Integer division plus one more page for any remainder rounds up: 100 gives 2 pages and
		// 101 gives 3.
		mTotalPageNumber = mTotalAlarmNum / PAGE_SIZE;
		if (mTotalAlarmNum % PAGE_SIZE != 0) {
			mTotalPageNumber++;
		}
		// end
    
		
		if (mTotalAlarmNum == 0) {
			// With nothing to show, the page is reset, the empty text is chosen by itemType, and
			// the emptied limitDatas is bound. No list request is sent, so the refresh is finished
			// here.
			mCurrentPageNumber = 1;
			emptyContainer.setVisibility(View.VISIBLE);
			emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
			if (itemType == 3) {
				emptyNoticeText.setText(MiantainStationListNew.this
						.getResources().getString(R.string.no_data_notice));
			} else {
				emptyNoticeText.setText(MiantainStationListNew.this
						.getResources().getString(R.string.no_alarm));
			}
            limitDatas.clear();
			mAlarmAdapter.setData(limitDatas);
            if (null != mCustomProgressDialogManager) {
				mCustomProgressDialogManager.dismiss();
			}
            alarmListPostDelayRefreshComplete();
            ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
		} else {
            // The list request uses this method's alarmType argument together with the alarmLevel
            // field.
            emptyContainer.setVisibility(View.GONE);
            requestAlarmInfo(alarmType, alarmLevel);
		}
	}

    private void requestAlarmInfo(int alarmType, int mAlarmLevel) {
        Log.d("MiantainStationListActivity", "requestAlarmInfo: mAlarmLevel=" + mAlarmLevel
                + ", currentPageNumber=" + mCurrentPageNumber + ", mPageSize=50");
        Map<String, String> alarmParamMap = new HashMap<String, String>();
        String url = SvrVarietyLocalData.getInstance().getIP(
                AuthRightType.APP_ALARM_MAN);
        // Page number and page size are sent for alarm types 1, 2 and 5. Level 4 is sent as an
        // empty alarmLevel, and any other level as its number.
        alarmParamMap.put("pageNumber", String.valueOf(mCurrentPageNumber));
        alarmParamMap.put("pageSize", String.valueOf(PAGE_SIZE));
        alarmParamMap.put("userName", LocalData.getInstance().getLoginUserName());
        alarmParamMap.put("userName", LocalData.getInstance().getLoginUserName());
        if (4 == mAlarmLevel) {
            alarmParamMap.put("alarmLevel", "");
        } else {
            alarmParamMap.put("alarmLevel", String.valueOf(mAlarmLevel));
        }

        // Only the isATeSiVersion variant sends the search box text as "name". startTime is sent
        // only in the history tab (type 3) and only once the filter has set a time above 0.
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
            if (!TextUtils.isEmpty(etAlarmSearch.getText().toString())) {
                alarmParamMap.put("name", etAlarmSearch.getText().toString());
            }
            if (mAlarmStartTime > 0 && type == 3) {
                alarmParamMap
                        .put("startTime", String.valueOf(mAlarmStartTime));
            }
        }
        // Types 1 and 5 use the same list request and reply code. On a node where is630Node is
        // true the AlarmType parameter tells them apart: "2" for type 1 and "15" for type 5.
        if (alarmType == 1) {
            if (is630Node()) {
                alarmParamMap.put("AlarmType", "2");
            }

            boolean isSuccess = alarmMgr.requestAlarmInfo(mHandler, url,
                    alarmParamMap);
            if (!isSuccess) {
                if (null != mCustomProgressDialogManager) {
                    mCustomProgressDialogManager.dismiss();
                }
                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(MiantainStationListNew.this.getResources()
                        .getString(R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                alarmParamMap.clear();
            }
        } else if (alarmType == 2) {
            // Limit alarms get a null report Message.
            Message reportParamMap = null;
            boolean isSuccess = alarmMgr.requestLimitAlarmInfo(mHandler, url,
                    alarmParamMap, reportParamMap);
            if (!isSuccess) {
                if (null != mCustomProgressDialogManager) {
                    mCustomProgressDialogManager.dismiss();
                }
                limitDatas.clear();
                mAlarmAdapter.setData(limitDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(MiantainStationListNew.this.getResources()
                        .getString(R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                alarmParamMap.clear();
            }
        } else if (alarmType == 3) {                // ＠安时版低效告警
			// Inefficient alarms use different parameter names (page, rp, sid, state) and go to
			// the address stored in LocalData rather than to the alarm management address, so the
			// map is rebuilt from empty.
			alarmParamMap.clear();
			alarmParamMap.put("sid", "");
			// @ set the pramas
			alarmParamMap.put("page", String.valueOf(mCurrentPageNumber));
			alarmParamMap.put("rp", String.valueOf(PAGE_SIZE));
			alarmParamMap.put("alarmType", "behindAlarm");
			alarmParamMap.put("state", String.valueOf(0));

			// The devNote field is requested only when isNewVersion is set.
			if (isNewVersion) {
				alarmParamMap
						.put("fieldNameList",
								"happenTime,alarmState,devName,alarmName,severityId,causeId,repairSuggestion,alarmCause,stationName,stationId,devNote");
			} else {
				alarmParamMap
						.put("fieldNameList",
								"happenTime,alarmState,devName,alarmName,severityId,causeId,repairSuggestion,alarmCause,stationName,stationId");
			}
			if (4 == mAlarmLevel) {
				alarmParamMap.put("alarmLevel", "");
			} else {
				alarmParamMap.put("alarmLevel", String.valueOf(mAlarmLevel));
			}
			try {
				// userName is added only when the server version compares equal to or above the
				// fixed version string. A comparison that throws is printed and the request goes
				// out without userName.
				if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance()
						.getVersion(), "PV710V200R005C00SPC530") >= 0) {
					alarmParamMap
							.put("userName", LocalData.getInstance().getLoginUserName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            boolean isSuccess = alarmMgr.requestInefficientAlarmInfo(mHandler,
                    LocalData.getInstance().getXmppAppKpiIp(null), alarmParamMap, null);
            alarmParamMap.clear();
            if (!isSuccess) {
                if (null != mCustomProgressDialogManager) {
                    mCustomProgressDialogManager.dismiss();
                }
                inefficientDatas.clear();
                mAlarmAdapter.setData(inefficientDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(MiantainStationListNew.this.getResources()
                        .getString(R.string.no_data_notice));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                alarmParamMap.clear();
            }
			
        } else if (alarmType == 5) {
            if (is630Node()) {
                alarmParamMap.put("AlarmType", "15");
            }

            boolean isSuccess = alarmMgr.requestAlarmInfo(mHandler, url,
                    alarmParamMap);
            if (!isSuccess) {
                if (null != mCustomProgressDialogManager) {
                    mCustomProgressDialogManager.dismiss();
                }
                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(MiantainStationListNew.this.getResources()
                        .getString(R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                alarmParamMap.clear();
            }
       }
    }

    /**
     * Builds the label as the level name plus the count in brackets. MIN_VALUE shows 0 and counts
     * above 99 show "99+". Level 4 adds the three counts; for example 60 + 30 + 20 = 110 gives
     * "(99+)". A level outside 1 to 4 sets an empty label.
     */
    private void setTitleNum(int level, TextView button) {
        String allAlarm = "";
        if (level == 4) {
            allAlarm = getString(R.string.all_alarm2);
        } else if (level == 1) {
            allAlarm = getString(R.string.major_alarm);
        } else if (level == 2) {
            allAlarm = getString(R.string.minor_alarm);
        } else if (level == 3) {
            allAlarm = getString(R.string.suggestion_alarm);
        }

        int importantNum = mAlarmNumInfo.getImportantWarningNum();
        int generalNum = mAlarmNumInfo.getCommonWarningNum();
        int tipNum = mAlarmNumInfo.getTipsWarningNum();
        if (level == 1) {
            if (importantNum == Integer.MIN_VALUE) {
                allAlarm = allAlarm + "(0)";
            } else if (importantNum > 99) {
                allAlarm = allAlarm + "(99+)";
            } else {
                allAlarm = allAlarm + "(" + String.valueOf(importantNum) + ")";
            }
        } else if (level == 2) {
            if (generalNum == Integer.MIN_VALUE) {
                allAlarm = allAlarm + "(0)";
            } else if (generalNum > 99) {
                allAlarm = allAlarm + "(99+)";
            } else {
                allAlarm = allAlarm + "(" + String.valueOf(generalNum) + ")";
            }
        } else if (level == 3) {
            if (tipNum == Integer.MIN_VALUE) {
                allAlarm = allAlarm + "(0)";
            } else if (tipNum > 99) {
                allAlarm = allAlarm + "(99+)";
            } else {
                allAlarm = allAlarm + "(" + String.valueOf(tipNum) + ")";
            }
        } else if (level == 4) {
            importantNum = importantNum == Integer.MIN_VALUE ? 0 : importantNum;
            generalNum = generalNum == Integer.MIN_VALUE ? 0 : generalNum;
            tipNum = tipNum == Integer.MIN_VALUE ? 0 : tipNum;
            int allAlarmNum = importantNum + generalNum + tipNum;
            if (allAlarmNum > 99) {
                allAlarm = allAlarm + "(99+)";
            } else {
                allAlarm = allAlarm + "(" + allAlarmNum + ")";
            }
        }

        button.setText(allAlarm);
    }


	/**
	 * Station mode stores the inefficient total and its three level counts in the row named by
	 * arg1. Here the counter grows for every reply, not only AlarmNumInfo ones. In alarm mode an
	 * OK reply with what 11 continues as type 3, and failures show the no-data text.
	 */
	private void HandleInefficentNumReturn(Object obj) {
		if(itemType == 1)
		{
			if (obj instanceof AlarmNumInfo) {
				AlarmNumInfo AlarmNumInfo = (AlarmNumInfo) obj;
				if (AlarmNumInfo != null)
				{
					if(inefficentWarningCount < mStationInfos.size())
					{
						if(AlarmNumInfo.getRetCode() == ServerRet.OK)
						{
							int stationIndex = AlarmNumInfo.getUserDefinedMessage().arg1;
							MiantainStationList.ItemEntity item = getItemEbtity(stationIndex);
							item.inefficientAlarmNum =  handleAlarmNum(AlarmNumInfo.getSumOfWarningNum());
							item.inefficientAlarmSpec[0] = handleAlarmNum(AlarmNumInfo.getImportantWarningNum());
							item.inefficientAlarmSpec[1] = handleAlarmNum(AlarmNumInfo.getCommonWarningNum());
							item.inefficientAlarmSpec[2] = handleAlarmNum(AlarmNumInfo.getTipsWarningNum());
							handleAlarmNumBack(item);
						}
					}
				}
			}
			inefficentWarningCount ++;
		}
		else {
			if (obj instanceof AlarmNumInfo) {
				AlarmNumInfo numInfo = (AlarmNumInfo) obj;
				ServerRet error = numInfo.getRetCode();
				if (ServerRet.OK != error) {
					if (null != mCustomProgressDialogManager) {
						mCustomProgressDialogManager.dismiss();
					}
					Log.i("MiantainStationListActivity", "parseAlarmNumInfo: server return error.");
					deviceDatas.clear();
					mAlarmAdapter.setData(deviceDatas);
					emptyContainer.setVisibility(View.VISIBLE);
					emptyNoticeImage
							.setImageResource(R.drawable.ic_lv_empty_tips);
					emptyNoticeText.setText(MiantainStationListNew.this
							.getResources().getString(R.string.no_data_notice));
					mCurrentPageNumber = 1;
					alarmListPostDelayRefreshComplete();
					ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
				} else {
					if (numInfo.getUserDefinedMessage() != null) {
						if (numInfo.getUserDefinedMessage().what == 11) {
							parseAlarmNumInfo(numInfo, 3);
						}
					}
				}
			} else {
				if (null != mCustomProgressDialogManager) {
					mCustomProgressDialogManager.dismiss();
				}
				Toast.makeText(mContext, R.string.unknownTarget,
						Toast.LENGTH_SHORT).show();
				deviceDatas.clear();
				mAlarmAdapter.setData(deviceDatas);
				emptyContainer.setVisibility(View.VISIBLE);
				emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
				emptyNoticeText.setText(MiantainStationListNew.this
						.getResources().getString(R.string.no_data_notice));
				mCurrentPageNumber = 1;
				alarmListPostDelayRefreshComplete();
				ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
			}
		}

	}

    
	/**
	 * Same flow for limit counts. Station mode fills limitAlarmNum and limitAlarmSpec, and alarm
	 * mode continues with parseAlarmNumInfo as type 2. Failures here clear and bind limitDatas
	 * rather than deviceDatas.
	 */
	private void HandleLimitNumReturn(Object obj){
		
		if(itemType == 1)
		{
            if (obj instanceof AlarmNumInfo) {
                AlarmNumInfo AlarmNumInfo = (AlarmNumInfo) obj;
                if (AlarmNumInfo != null)
                {
                    if(limitWarningCount < mStationInfos.size())
                    {
                        if(AlarmNumInfo.getRetCode() == ServerRet.OK)
                        {
                            int stationIndex = AlarmNumInfo.getUserDefinedMessage().arg1;
                            MiantainStationList.ItemEntity item = getItemEbtity(stationIndex);
                            item.limitAlarmNum =  handleAlarmNum(AlarmNumInfo.getSumOfWarningNum());
                            item.limitAlarmSpec[0] = handleAlarmNum(AlarmNumInfo.getImportantWarningNum());
                            item.limitAlarmSpec[1] = handleAlarmNum(AlarmNumInfo.getCommonWarningNum());
                            item.limitAlarmSpec[2] = handleAlarmNum(AlarmNumInfo.getTipsWarningNum());
                            handleAlarmNumBack(item);
                        }
                    }
                }
            }
			limitWarningCount ++;
			
		}
		else
		{

            if (obj instanceof AlarmNumInfo) {
				AlarmNumInfo numInfo = (AlarmNumInfo) obj;
				ServerRet error = numInfo.getRetCode();
				if (ServerRet.OK != error) {
					if (null != mCustomProgressDialogManager) {
						mCustomProgressDialogManager.dismiss();
					}
					Log.i("MiantainStationListActivity", "parseAlarmNumInfo: server return error.");
					limitDatas.clear();
					mAlarmAdapter.setData(limitDatas);
					emptyContainer.setVisibility(View.VISIBLE);
					emptyNoticeImage
							.setImageResource(R.drawable.ic_lv_empty_tips);
					emptyNoticeText.setText(MiantainStationListNew.this
							.getResources().getString(R.string.no_alarm));
					mCurrentPageNumber = 1;
					alarmListPostDelayRefreshComplete();
					ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
				} else {
					if (numInfo.getUserDefinedMessage() != null) {
						if (numInfo.getUserDefinedMessage().what == 11) {
							parseAlarmNumInfo(numInfo, 2);
						}
					}
				}
			} else {
				if (null != mCustomProgressDialogManager) {
					mCustomProgressDialogManager.dismiss();
				}
				Toast.makeText(mContext, R.string.unknownTarget,
						Toast.LENGTH_SHORT).show();
				limitDatas.clear();
				mAlarmAdapter.setData(limitDatas);
				emptyContainer.setVisibility(View.VISIBLE);
				emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
				emptyNoticeText.setText(MiantainStationListNew.this
						.getResources().getString(R.string.no_alarm));
				mCurrentPageNumber = 1;
				alarmListPostDelayRefreshComplete();
				ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
			}
		}
		
		
	}

	/**
	 * Turns a count into display text: MIN_VALUE gives "0", more than 99 gives "99+", and anything
	 * else its decimal form, so 150 becomes "99+" and 7 becomes "7".
	 */
	private String handleAlarmNum(int num) {
		if (num == Integer.MIN_VALUE) {
			num = 0;
		}
		String alarmNumber ;
		if(num == Integer.MIN_VALUE)
		{
			
			alarmNumber = "0";
		}else if (num > 99) {
			
			alarmNumber = "99+";
		} else {
			
			alarmNumber = String.valueOf(num);
		}
		return alarmNumber;
	}

    /**
     * Hides the keyboard for the station search view and for the alarm search box, and clears the
     * focus of both, so neither keeps the keyboard open.
     */
    private void hideSoftInput() {
        if (mSearchView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
            mSearchView.clearFocus();
        }
        if (etAlarmSearch != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etAlarmSearch.getWindowToken(), 0);
            }
            etAlarmSearch.clearFocus();
        }
    }

    /**
     * 获取搜索框中的EditText组件并显示软键盘
     */
    private void showSoftInput() {
        // SearchView does not expose its text field, so the field is looked up by its platform id
        // name and the keyboard is shown for it. Any failure is only logged.
        try {
            int closeId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            EditText textContainer = (EditText) mSearchView.findViewById(closeId);
            if (null != textContainer) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(textContainer, 0);
                }
            }
        } catch (Exception e) {
            Log.d("MiantainStationListActivity", "showSoftInput: " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first and unregistered in onDestroy. Its replies need the full layout, and
        // requestMessageBox only reads shared data.
        this.registerNotifyReceiver();
        this.mContext = this;
        versioncode = MyUpdateManager.getInstance().getVersionCode(MiantainStationListNew.this);
        // App version codes above 292 use MyUpdateManager. createExitDialog uses the same choice
        // when it invalidates the manager.
        if (versioncode > 292) {
            MyUpdateManager.getInstance().update(MiantainStationListNew.this);
        } else {
            UpdateManager.getInstance().checkAndShow(MiantainStationListNew.this);
        }
        String language = Utils.getConfigLanguge(mContext);
        // A language ending in "en" or "ja" picks a matching layout, and any other language uses
        // the default one. The adapters choose their row layouts the same way.
        if (language.endsWith("en")) {
            setContentView(R.layout.activity_station_list_new_en);
        } else if (language.endsWith("ja")) {
            setContentView(R.layout.activity_station_list_new_ja);
        } else {
            setContentView(R.layout.activity_station_list_new);
        }
        // Marks the current position as "isMaintain" in shared local data before the rest of
        // setup.
        LocalData.getInstance().setCurrentPosition("isMaintain");
        saveView();
        // The stored value is replaced by the server version comparison. It only remains when that
        // comparison throws.
        isNewVersion = LocalData.getInstance().getMaintainImproveIn();
        try {
            //e910v100r005新版本代码
            isNewVersion = Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(),
                    "eSCS910V100R005") >= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 记录当前服务器地址
        AppDatabaseImpl.getInstance().addServerInfoItem(new ServerInfoItem(System.currentTimeMillis(),
                LocalData.getInstance().getServerAddress(),
                LocalData.getInstance().getServerAddress()));
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);

        // 获取消息数据库实例
        messageDatabase = MessageDatabase.getInstance();
        mURL = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);
        mContext = this;
        cancel = (TextView) findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        mStatoinList = (ListView) findViewById(R.id.station_list);
        mStatoinList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll hides the keyboard, so flings after release and
                // programmatic scrolls leave it alone.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideSoftInput();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The search-button animation runs only outside search mode, while cancel is GONE.
                if (cancel.getVisibility() == View.GONE) {
                    View c = view.getChildAt(0);
                    int scrollY = 0;
                    if (c == null) {
                        scrollY = 0;
                    } else {
                        // The offset assumes rows of equal height: first visible position times
                        // row height, minus the top of the first child. Position 3, height 100 and
                        // top -40 give 340.
                        scrollY = -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
                    }
                    // Changes of 10 px or less are ignored. Moving toward the top slides the
                    // search button back to 0. Moving down collapses the level buttons and slides
                    // the button down by its height plus 15 dp. A new animation starts only when
                    // the previous one has finished.
                    if (Math.abs(scrollY - mScrollPosition) > 10) {
                        if (scrollY < mScrollPosition) {// 下滑
                            if (animator != null) {
                                if (!animator.isRunning()) {
                                    animator = ObjectAnimator.ofFloat(searchButton, "translationY",
                                            Utils.dp2Px(
                                                    MiantainStationListNew.this, 0));
                                    animator.setDuration(300);
                                    animator.start();
                                }
                            } else {
                                animator = ObjectAnimator.ofFloat(searchButton, "translationY",
                                        Utils.dp2Px(MiantainStationListNew.this, 0));
                                animator.setDuration(300);
                                animator.start();
                            }
                            Log.d("dc", "下滑");
                        } else if (scrollY > mScrollPosition) {// 上滑
                            if (animator2 != null) {
                                if (!animator2.isRunning()) {
                                    collapse();
                                }
                            }
                            if (animator != null) {
                                if (!animator.isRunning()) {
                                    animator = ObjectAnimator.ofFloat(searchButton, "translationY",
                                            searchButton.getHeight() + Utils.dp2Px(MiantainStationListNew.this, 15));
                                    animator.setDuration(300);
                                    animator.start();
                                }
                            } else {
                                animator = ObjectAnimator.ofFloat(searchButton, "translationY",
                                        searchButton.getHeight() + Utils.dp2Px(MiantainStationListNew.this, 15));
                                animator.setDuration(300);
                                animator.start();
                            }
                            Log.d("dc", "上滑");
                        }
                    }
                    mScrollPosition = scrollY;
                }
            }
        });

        // Created before the adapters because each adapter keeps a reference to this same list.
        mStationInfos = new ArrayList<MiantainStationList.ItemEntity>();
        // 新旧版本加载不同布局
        if (isOldServerVersion()) {
            // Older servers get the base adapter, and the popup's flag depends only on the
            // licence. Newer servers get the adapter with the extra alarm block, and the popup
            // flag needs the online-diagnostics address as well.
            stationListAdapter = new StationAdapter(mStationInfos);
            stationListPopupWindow = new StationListPopupWindow(mContext, ownLicense());
            stationListPopupWindow.setOnSelectFinish(this);
        } else {
            stationListPopupWindow = new StationListPopupWindow(mContext, ownAlarmAnalysis() && ownLicense());
            stationListPopupWindow.setOnSelectFinish(this);
            stationListAdapter = new StationAdapterNew(mStationInfos);
        }
        // Only this variant builds the filter rows, the alarm manager and the filter popup. In the
        // other variant alarmMgr is created later by handleStationBean or requestAlarmNum.
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
            initAlarmLevelList();
            if (alarmMgr == null) {
                alarmMgr = AlarmMgrImpl.getInstance();
            }
            // 告警过滤弹窗
            alarmFilterPopupWindow = new AlarmFilterPopupWindow(mContext);
            alarmFilterPopupWindow.setOnAlarmFilterResultListener(new AlarmFilterPopupWindow.OnAlarmFilterResultListener() {
                @Override
                public void onAlarmFilerResult(AlarmFilterPopupWindow.AlarmItem alarmLevelItem,
                                               AlarmFilterPopupWindow.AlarmItem alarmTypeItem,
                                               long time) {
                    // A null item leaves that filter as it was. A changed filter starts again from
                    // page 1 with a new count request, which then loads the first page.
                    if (alarmLevelItem != null) {
                        alarmLevel = alarmLevelItem.itemType;
                    }
                    if (alarmTypeItem != null) {
                        alarmType = alarmTypeItem.itemType;
                    }
                    mAlarmStartTime = time;
                    // 当过滤条件改变时，需要重置当前页码
                    mCurrentPageNumber = 1;
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.show();
                    }
                    requestAlarmNum(alarmType, alarmLevel);

                }
            });
        }
        mStatoinList.setAdapter(stationListAdapter);

        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // Pull checks follow the station list.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mStatoinList, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mStatoinList, footer);
            }

            // Only pulls the next page in alarm summary, but this frame's mode is only ever set to
            // REFRESH or NONE.
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // 告警列表上拉加载下一页
                if (itemType == 2) {
                    mCurrentPageNumber++;
                    requestAlarmNum(alarmType, alarmLevel);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloading stations resets the reply counters and the unread flag and empties the
                // search index. Then it asks for the plant list, the message box and the local
                // messages again. Without the reset the reply counters would stop writing values
                // before all rows were updated.
                if (itemType == 1) {
                    // 将告警条目和提示信息的数值清除
                    resetWarningCount();
                    hasWaitRead = false;

                    // 将搜索表的内容清楚，重新开始搜索（搜索具有连续性）
                    ContactsHelperMiantain.getInstance().clearContacts();

                    requestPlantList();
                    requestMessageBox();
                    // 获取消息表中消息
                    messageDatabase.loadMessagefromDB(MiantainStationListNew.this, mHandler, 1000, 1, -10, "");
                } else if (itemType == 2) {
                    // A pull in alarm mode starts from page 1, closes the level buttons if they
                    // are open, and re-requests the count, which then loads page 1.
                    mCurrentPageNumber = 1;
                    if (!expand) {
                        collapse();
                    }
                    requestAlarmNum(alarmType, alarmLevel);
                } else if (itemType == 3) {
                    mCurrentPageNumber = 1;
                    if (!expand) {
                        collapse();
                    }
                    requestAlarmNum(alarmType, alarmLevel);
                }

            }
        });
        // Load-more is off for the station list because it is not paged.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);

        emptyContainer = (RelativeLayout) findViewById(R.id.ll_empty);
        emptyContainer.setOnClickListener(this);
        emptyNoticeText = (TextView) findViewById(R.id.tv_empty);
        emptyNoticeImage = (ImageView) findViewById(R.id.iv_empty);
        container = (FrameLayout) findViewById(R.id.fl_container);
        firstButton = (TextView) findViewById(R.id.tv_first_button);
        firstButton.setOnClickListener(this);
        secondButton = (TextView) findViewById(R.id.tv_second_button);
        secondButton.setOnClickListener(this);
        thirdButton = (TextView) findViewById(R.id.tv_third_button);
        thirdButton.setOnClickListener(this);
        forthButton = (TextView) findViewById(R.id.tv_forth_button);
        forthButton.setOnClickListener(this);
        mAlarmList = (ListView) findViewById(R.id.alarm_list);
        mAlarmList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Same offset estimate and 10 px threshold as the station list, but the level
                // button frame moves by firstButton's height plus 15 dp, and no search-mode check
                // is made. The two listeners share mScrollPosition and animator.
                View c = view.getChildAt(0);
                int scrollY = 0;
                if (c == null) {
                    scrollY = 0;
                } else {
                    scrollY = -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
                }
                if (Math.abs(scrollY - mScrollPosition) > 10) {
                    if (scrollY < mScrollPosition) {// 下滑
                        if (animator != null) {
                            if (!animator.isRunning()) {
                                animator = ObjectAnimator.ofFloat(container, "translationY",
                                        Utils.dp2Px(
                                                MiantainStationListNew.this, 0));
                                animator.setDuration(300);
                                animator.start();
                            }
                        } else {
                            animator = ObjectAnimator.ofFloat(container, "translationY",
                                    Utils.dp2Px(MiantainStationListNew.this, 0));
                            animator.setDuration(300);
                            animator.start();
                        }
                        Log.d("dc", "下滑");
                    } else if (scrollY > mScrollPosition) {// 上滑
                        if (animator2 != null) {
                            if (!animator2.isRunning()) {
                                collapse();
                            }
                        }
                        if (animator != null) {
                            if (!animator.isRunning()) {
                                animator = ObjectAnimator.ofFloat(container, "translationY",
                                        firstButton.getHeight() + Utils.dp2Px(MiantainStationListNew.this, 15));
                                animator.setDuration(300);
                                animator.start();
                            }
                        } else {
                            animator = ObjectAnimator.ofFloat(container, "translationY",
                                    firstButton.getHeight() + Utils.dp2Px(MiantainStationListNew.this, 15));
                            animator.setDuration(300);
                            animator.start();
                        }
                        Log.d("dc", "上滑");
                    }
                }
                mScrollPosition = scrollY;
            }
        });
        // The lists exist before the adapter is created, and the adapter starts on deviceDatas.
        deviceDatas = new ArrayList<>();
        riskAlarmDatas = new ArrayList<>();
        limitDatas = new ArrayList<>();
        inefficientDatas = new ArrayList<>();
        mAlarmAdapter = new NewAlarmAdapter(MiantainStationListNew.this, deviceDatas, false);
        // The list shows emptyContainer by itself when its adapter is empty. The failure paths
        // also set its visibility directly.
        mAlarmList.setEmptyView(emptyContainer);
        mAlarmList.setAdapter(mAlarmAdapter);

        ptrFrameLayoutAlarm = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_alarm);
        mPtrClassicHeaderAlarm = new PtrClassicDefaultHeader(this);
        mPtrClassicHeaderAlarm.setLastUpdateTimeRelateObject(this);
        ptrFrameLayoutAlarm.setHeaderView(mPtrClassicHeaderAlarm);
        ptrFrameLayoutAlarm.addPtrUIHandler(mPtrClassicHeaderAlarm);

        mPtrClassicFooterAlarm = new PtrClassicDefaultFooter(this);
        mPtrClassicFooterAlarm.setLastUpdateTimeRelateObject(this);
        ptrFrameLayoutAlarm.setFooterView(mPtrClassicFooterAlarm);
        ptrFrameLayoutAlarm.addPtrUIHandler(mPtrClassicFooterAlarm);

        ptrFrameLayoutAlarm.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mAlarmList, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mAlarmList, footer);
            }

            // Pulling up advances the page and re-requests the count. parseAlarmNumInfo recomputes
            // the total and then loads that page, which the parser appends to the current list.
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // 告警列表上拉加载下一页
                if (itemType == 2 || itemType == 3) {
                    mCurrentPageNumber++;
                    requestAlarmNum(alarmType, alarmLevel);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (itemType == 1) {
                    // 将告警条目和提示信息的数值清除
                    resetWarningCount();
                    hasWaitRead = false;
                    // 将搜索表的内容清楚，重新开始搜索（搜索具有连续性）
                    ContactsHelperMiantain.getInstance().clearContacts();

                    requestPlantList();
                    requestMessageBox();
                    // 获取消息表中消息
                    messageDatabase.loadMessagefromDB(MiantainStationListNew.this, mHandler, 1000, 1, -10, "");
                } else if (itemType == 2) {
                    mCurrentPageNumber = 1;
                    if (!expand) {
                        collapse();
                    }
                    requestAlarmNum(alarmType, alarmLevel);
                } else if (itemType == 3) {
                    mCurrentPageNumber = 1;
                    if (!expand) {
                        collapse();
                    }
                    requestAlarmNum(alarmType, alarmLevel);
                }
            }

        });
        // Load-more starts off. handlePage enables it once a count shows more than one page.
        ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
        //蒙版视图
        coverMan = findViewById(R.id.view_cover_man);
        coverMan.setOnClickListener(this);

        topTab = (LinearLayout) findViewById(R.id.ll_tab);
        messageBox = (ImageView) findViewById(R.id.iv_message_box);
        messageBox.setOnClickListener(this);
        tvMsgNum = (TextView) findViewById(R.id.tv_msg_num);

        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mTvStationName = (TextView) findViewById(R.id.station_name);
        mTvStationTime = (TextView) findViewById(R.id.station_time);
        mTvStationPower = (TextView) findViewById(R.id.station_power);
        mTvHistoryAlarm = (TextView) findViewById(R.id.history_alarm);

        tvAlarmFilter = (TextView) findViewById(R.id.tv_alarm_filter);
        tvAlarmFilter.setOnClickListener(this);
        mIvStationName = (ImageView) findViewById(R.id.iv_station_name);
        mIvStationTime = (ImageView) findViewById(R.id.iv_station_time);
        mIvStationPower = (ImageView) findViewById(R.id.iv_station_power);
        mRlytStationName = (RelativeLayout) findViewById(R.id.rlyt_station_name);
        mRlytStationTime = (RelativeLayout) findViewById(R.id.rlyt_station_time);
        mRlytStationPower = (RelativeLayout) findViewById(R.id.rlyt_station_power);
        mRlytHistoryAlarm = (RelativeLayout) findViewById(R.id.rlyt_history_alarm);
        etAlarmSearch = (EditText) findViewById(R.id.et_alarm_name_search);
        etAlarmSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down stores the typed name, returns to page 1, shows the dialog and
                // re-requests the count. requestAlarmInfo reads the text from the box itself
                // rather than from mAlarmSearchName.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mAlarmSearchName = ((TextView) v).getText().toString();
                    mCurrentPageNumber = 1;
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.show();
                    }
                    hideSoftInput();
                    requestAlarmNum(alarmType, alarmLevel);
                    return true;
                }
                return false;
            }
        });
        ruleView = findViewById(R.id.view_rule);

        mBack.setOnClickListener(this);
        mRlytStationName.setOnClickListener(this);
        mRlytStationTime.setOnClickListener(this);
        mRlytStationPower.setOnClickListener(this);
        mRlytHistoryAlarm.setOnClickListener(this);

        mStationCompare = new StationCompare();
        // At start type is 0 and itemType is 1, so the name tab is highlighted and its sort icon
        // shown.
        changeBg(type);

        mSearchView = (SearchView) findViewById(R.id.sv_station_search);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(true);
        mSearchView.onActionViewExpanded();
        // The inner text field is found by the platform's id name so that its colours and size can
        // be changed below.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        textView = (EditText) mSearchView.findViewById(id);

        textView.setTextColor(getResources().getColor(R.color.textview_text_group_homepage_item_tvcolor));
        textView.setTextSize(15f);
        textView.setHintTextColor(getResources().getColor(R.color.COLOR_737373));

        llStationList = (LinearLayout) findViewById(R.id.ll_station_list);
        llStationList.setOnClickListener(this);
        selectArrow = (ImageView) findViewById(R.id.iv_select_arrow);

        // 无告警管理权限时禁用电站列表选择并隐藏箭头
        if (!ownAlarmMan()) {
            llStationList.setClickable(false);
            selectArrow.setVisibility(View.GONE);
        }
        LicenseUtil.addLicenseToast(mContext);// 添加lic过期提醒显示
        rlStationListHead = (RelativeLayout) findViewById(R.id.id_top);
        tvStationList = (TextView) findViewById(R.id.tv_station_list);
        searchButton = (TextView) findViewById(R.id.tv_search_button);
        searchButton.setOnClickListener(this);
        // 设置搜索框
        try {
            // SearchView offers no API for these parts, so its private fields are read by name.
            // The hint icon may be held as a drawable or as an ImageView, and both cases are
            // handled. Any failure, such as a missing field, is logged and leaves the default
            // look.
            Class<?> argClass = mSearchView.getClass();
            // 替换搜索提示图标
            Field ownField = argClass.getDeclaredField("mSearchHintIcon");
            ownField.setAccessible(true);
            Object obj = ownField.get(mSearchView);
            if (obj instanceof BitmapDrawable) {
                ownField.set(mSearchView, (BitmapDrawable) getResources().getDrawable(R.drawable.search_icon));
            } else {
                ((ImageView) obj).setImageResource(R.drawable.search_icon);
            }
            Field ownField1 = argClass.getDeclaredField("mSearchPlate");
            ownField1.setAccessible(true);
            LinearLayout searchPlate = (LinearLayout) ownField1.get(mSearchView);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            // The -15 px left margin shifts the search plate past its padding.
            params.setMargins(-15, 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            searchPlate.setLayoutParams(params);
            searchPlate.setBackground(getResources().getDrawable(R.drawable.search_bordershape));
            //设置清除按钮图标
            Field field = argClass.getDeclaredField("mCloseButton");
            field.setAccessible(true);
            ImageView closeButton = (ImageView) field.get(mSearchView);
            closeButton.setImageResource(R.drawable.icon_clear);
        } catch (Exception e) {
            Log.e("MiantainStationListActivity", "set searchview param", e);
        }
        // 默认不显示键盘界面
        mSearchView.setFocusable(true);
        // Clearing focus after making it focusable keeps the keyboard closed when the screen
        // opens.
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus enters search mode: back, tabs and message icon are hidden,
                // pull-to-refresh is switched off, and cancel is shown. Losing focus changes
                // nothing, so only cancel or a return from a child page leaves this mode.
                if (hasFocus) {
                    mBack.setVisibility(View.INVISIBLE);
                    ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
                    topTab.setVisibility(View.GONE);
                    messageBox.setVisibility(View.GONE);
                    cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String arg0) {//输入完成，点击回车
                hideSoftInput();
                // An empty query re-sorts and shows the full list. Otherwise the hits are
                // searched, given the current per-station values by matching sid, sorted and shown
                // from the top. The search index holds copies, so counts that arrived after
                // startLoadContacts must be copied over.
                if (TextUtils.isEmpty(searchCharacter)) {
                    Collections.sort(mStationInfos, mStationCompare);
                    stationListAdapter.setDatas(mStationInfos);
                } else {
                    ContactsHelperMiantain.getInstance().parseQwertyInputSearchContacts(searchCharacter);
                    searchList = ContactsHelperMiantain.getInstance().getSearchContacts();
                    for (MiantainStationList.ItemEntity mPlantInfo : mStationInfos) {
                        for (MiantainStationList.ItemEntity baseInfo : searchList) {
                            if (baseInfo.sid.equals(mPlantInfo.sid)) {
                                baseInfo.perPower = mPlantInfo.perPower;
                                baseInfo.deviceAlarmNum = mPlantInfo.deviceAlarmNum;
                                baseInfo.deviceAlarmSpec = mPlantInfo.deviceAlarmSpec;
                                baseInfo.limitAlarmNum = mPlantInfo.limitAlarmNum;
                                baseInfo.inefficientAlarmNum = mPlantInfo.inefficientAlarmNum;
                                baseInfo.requestAlarmNumCount = mPlantInfo.requestAlarmNumCount;
                            }
                        }
                    }
                    Collections.sort(searchList, mStationCompare);
                    stationListAdapter.setDatas(searchList);
                    // 搜索后滚动到第一个电站
                    mStatoinList.setSelection(0);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String arg0) {//搜索框文本变化时即进行搜索
                // Runs on every keystroke. An empty query puts back mStationInfos unsorted, unlike
                // submit. Clearing textView in cancel and onResume comes through here and restores
                // the full list.
                searchCharacter = arg0.trim();
                // 搜索内容为空时显示全部电站
                if (TextUtils.isEmpty(searchCharacter)) {
                    stationListAdapter.setDatas(mStationInfos);
                } else {
                    ContactsHelperMiantain.getInstance().parseQwertyInputSearchContacts(searchCharacter);
                    searchList = ContactsHelperMiantain.getInstance().getSearchContacts();
                    for (MiantainStationList.ItemEntity mPlantInfo : mStationInfos) {
                        for (MiantainStationList.ItemEntity baseInfo : searchList) {
                            if (baseInfo.sid.equals(mPlantInfo.sid)) {
                                baseInfo.perPower = mPlantInfo.perPower;
                                baseInfo.deviceAlarmNum = mPlantInfo.deviceAlarmNum;
                                baseInfo.deviceAlarmSpec = mPlantInfo.deviceAlarmSpec;
                                baseInfo.limitAlarmNum = mPlantInfo.limitAlarmNum;
                                baseInfo.inefficientAlarmNum = mPlantInfo.inefficientAlarmNum;
                                baseInfo.requestAlarmNumCount = mPlantInfo.requestAlarmNumCount;
                            }
                        }
                    }
                    Collections.sort(searchList, mStationCompare);
                    stationListAdapter.setDatas(searchList);
                    // 搜索后滚动到第一个电站
                    mStatoinList.setSelection(0);
                }
                return true;
            }
        });
        // First load: an empty search index, the loading dialog and the plant-list request. The
        // reply code 510 builds the rows.
        ContactsHelperMiantain.getInstance().clearContacts();
        mCustomProgressDialogManager.show();
        requestPlantList();
        // Without needSwitch these calls only store the default directions (name ascending, time
        // and power descending) and set the three sort icons.
        updateSort(0, false);
        updateSort(1, false);
        updateSort(2, false);
        // 注册推送
        LocalData.getInstance().setLanguage(Utils.getConfigLanguge(MiantainStationListNew.this));
        // The language is stored before registering because it is part of the request. The reply,
        // code 2804, decides which push service to start.
        AuthMgr.getInstance().requestPushRegister(mHandler,
                new PushRegisterReqMsg(com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")),
                        LocalData.getInstance().getLoginUserName(),
                        GetAndroidId.getMyUUID(MiantainStationListNew.this),
                        "1",
                        LocalData.getInstance().getLanguage()));
        // 电站列表条目的点击跳转
        mStatoinList.setOnItemClickListener(new NoDoubleItemClickListener() {
            // Both lists use the same handler. setItemClick tells station taps and alarm taps
            // apart by the view passed in.
            @Override
            public void NoDoubleItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                setItemClick(adapterView, view, position, id);
            }
        });

        // 电站告警详情的点击跳转
        mAlarmList.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void NoDoubleItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                setItemClick(adapterView, view, position, id);
            }
        });
        // 满足版本条件时请求风险等级
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
            // Fetched only where initAlarmLevelList has created the rows that code 12 renames.
            AlarmMgrImpl.getInstance().requestRiskLevel(mHandler,
                    SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN));
        }
        PermissionUtils.checkPermissions(this, PermissionUtils.savePermissions);
    }

    private void initAlarmLevelList(){
        // The first row of each level list has itemType 4 and the selected flag, and the next
        // three have 1, 2 and 3, the same values alarmLevel takes. The type rows carry 1, 2 and 5,
        // the alarmType values. Row order has to stay fixed because other code addresses the rows
        // by index 0 to 3.
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u5168\u90e8", "55", 4, true));
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u4e25\u91cd", "25", 1, false));
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u6b21\u8981", "20", 2, false));
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u63d0\u793a", "10", 3, false));

        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u5168\u90e8", "55", 4, true));
        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u4e25\u91cd", "25", 1, false));
        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u6b21\u8981", "20", 2, false));
        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u63d0\u793a", "10", 3, false));

        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u5168\u90e8", "55", 4, true));
        // The names of the last three rows come from GlobalConstants at this point and are
        // replaced when the level-name reply (code 12) arrives.
        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem(GlobalConstants.ALARM_RISK_LEVEL_IMPORT, "25", 1, false));
        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem(GlobalConstants.ALARM_RISK_LEVEL_COMMON, "20", 2, false));
        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem(GlobalConstants.ALARM_RISK_LEVEL_TIPS, "10", 3, false));

        alarmTypeList.add(new AlarmFilterPopupWindow.AlarmItem("\u5f02\u5e38\u544a\u8b66", "22", 1, true));
        alarmTypeList.add(new AlarmFilterPopupWindow.AlarmItem("\u8d8a\u9650\u544a\u8b66", "22", 2, false));
        alarmTypeList.add(new AlarmFilterPopupWindow.AlarmItem("\u98ce\u9669\u9884\u8b66", "22", 5, false));

    }

    private void setItemClick(AdapterView<?> parent, View view, int position, long id){
        // Taps during a button animation are dropped. Open level buttons are closed first without
        // reloading.
        if (isButtonClickable == false){
            return ;
        }
        if (!expand) {
            colseButtonWithOutRefresh();
        }
        // Station mode opens SwitchOverActivity for the tapped row. The row comes from the
        // adapter, so a filtered search list gives the right station. Without a loaded plant list
        // nothing happens.
        if (itemType == 1) {
            if (mPlantList == null || mPlantList.getStationList() == null) {
                return;
            }
            if (position > mPlantList.getStationList().length) {
                return;
            }
            hideSoftInput();
            Object obj = parent.getItemAtPosition(position);
            if (obj != null) {
                // 获取电站安装的容量，保存到SharedPreferences
                LocalData.getInstance().setStationInstall(
                    String.valueOf(((MiantainStationList.ItemEntity)obj).installCapacity));
                // The row's installed capacity text is saved in LocalData before leaving.
                setListResult(((MiantainStationList.ItemEntity)obj).sid, ((MiantainStationList.ItemEntity)obj).type);
            }
        } else {
            // Only alarm-list taps open details. Limit alarms (alarmType 2) open the overline
            // detail screen, and every other type opens AlarmInfoActivity with the station id,
            // type, alarm address and the tapped entity.
            if (parent == mAlarmList) {
                Object obj = parent.getAdapter().getItem(position);
                if ((obj != null) && ((obj instanceof AlarmmgrListActivity.AdapterEntity)) && (alarmType != 2)) { // 非越限告警进详情页
                    AlarmmgrListActivity.AdapterEntity adapterInfo = (AlarmmgrListActivity.AdapterEntity)obj;
                    Intent alarmItemIntent = new Intent(mContext, AlarmInfoActivity.class);
                    alarmItemIntent.putExtra("stationId", adapterInfo.mStationId);
                    alarmItemIntent.putExtra("alarmType", alarmType);
                    alarmItemIntent
                        .putExtra("stationIp",
                            SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN));
                    alarmItemIntent.putExtra("alarm_info", adapterInfo);
                    alarmItemIntent.putExtra("warningFlag", KEY_WARNING_VALUE);
                    startActivity(alarmItemIntent);
                } else if ((obj != null) && ((obj instanceof AlarmmgrListActivity.AdapterEntity)) && (alarmType == 2)) {
                    AlarmmgrListActivity.AdapterEntity adapterInfo = (AlarmmgrListActivity.AdapterEntity)obj;
                    Intent overlineInfoIntent = new Intent(mContext, AlarmOverlineInfoActivity.class);
                    overlineInfoIntent.putExtra("alarm_info", adapterInfo);
                    overlineInfoIntent.putExtra("warningFlag", KEY_WARNING_VALUE);
                    overlineInfoIntent.putExtra("sourceType", GlobalConstants.SourceType.ts);
                    startActivity(overlineInfoIntent);
                }
            }
        }
    }

    
    private void requestPlantList() {
        provider = PlantInfoProviderImpl.getInstance();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("userName", LocalData.getInstance().getLoginUserName());
        // The reply arrives as code 510. If the request cannot be sent, the dialog closes, the
        // list is emptied and the pull is finished at once.
        boolean isSuc = provider.requestPlantList(mHandler, mURL, null, header);
        if (!isSuc) {
            if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
            mStationInfos.clear();
            stationListAdapter.setDatas(mStationInfos);
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * changeBg
     * 点击切换背景色
     */
    private void changeBg(int index) {
        // Built once with a 1 dp stroke and a fill of the same colour. Later calls only change its
        // corner radii and move it between tabs.
        if (mDrawable == null) {
            mDrawable = new GradientDrawable();
            int strokePx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            mDrawable.setStroke(strokePx, Color.parseColor("#1e88e5")); // 描边
            mDrawable.setColor(Color.parseColor("#1e88e5")); // 填充色
        }
        // Corner radius of 5 dp converted to pixels; at density 3.0 this is 15 px.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        switch (index) {
        case 0:
            // 名称头
            if (itemType == 2) {
                if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                    // Radii come in x,y pairs from top-left clockwise, so this rounds only the
                    // left corners of the name tab, the first tab. Power and history round the
                    // right corners, and time has none.
                    mDrawable.setCornerRadii(new float[]{px, px, 0, 0, 0, 0, px, px});
                    mRlytStationName.setBackground(mDrawable);
                    mRlytStationPower.setBackground(null);
                    mRlytHistoryAlarm.setBackground(null);
                    mRlytStationTime.setBackground(null);
                    mTvStationName.setTextColor(getResources().getColor(R.color.common_white));
                    mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
                    mTvHistoryAlarm.setTextColor(Color.parseColor("#1e88e5"));
                } else {
                    mDrawable.setCornerRadii(new float[]{px, px, 0, 0, 0, 0, px, px});
                    mRlytStationName.setBackground(mDrawable);
                    mRlytStationPower.setBackground(null);
                    mTvStationName.setTextColor(getResources().getColor(R.color.common_white));
                    mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                }
            } else if (itemType == 1) {
                // In station mode only the selected tab's sort arrow is visible. The other two
                // arrows are hidden.
                if (mIvStationName.getVisibility() == View.GONE) {
                    mIvStationName.setVisibility(View.VISIBLE);
                }
                if (mIvStationPower.getVisibility() == View.VISIBLE) {
                    mIvStationPower.setVisibility(View.GONE);
                }
                if (mIvStationTime.getVisibility() == View.VISIBLE) {
                    mIvStationTime.setVisibility(View.GONE);
                }
                mDrawable.setCornerRadii(new float[]{px, px, 0, 0, 0, 0, px, px});
                mRlytStationName.setBackground(mDrawable);
                mRlytStationPower.setBackground(null);
                mRlytStationTime.setBackground(null);
                mTvStationName.setTextColor(getResources().getColor(R.color.common_white));
                mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
            }
            break;
        case 1:
            // 时间头
            if (itemType == 2) {
                if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                    // In alarm mode the time tab is highlighted only in the isATeSiVersion
                    // variant. The other variant has no time tab there.
                    mDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                    mRlytStationName.setBackground(null);
                    mRlytStationPower.setBackground(null);
                    mRlytHistoryAlarm.setBackground(null);
                    mRlytStationTime.setBackground(mDrawable);
                    mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationTime.setTextColor(getResources().getColor(R.color.common_white));
                    mTvHistoryAlarm.setTextColor(Color.parseColor("#1e88e5"));
                }
            } else if (itemType == 1) {
                if (mIvStationName.getVisibility() == View.VISIBLE) {
                    mIvStationName.setVisibility(View.GONE);
                }
                if (mIvStationPower.getVisibility() == View.VISIBLE) {
                    mIvStationPower.setVisibility(View.GONE);
                }
                if (mIvStationTime.getVisibility() == View.GONE) {
                    mIvStationTime.setVisibility(View.VISIBLE);
                }
                mDrawable.setCornerRadii(new float[]{0,0,0,0,0,0,0,0});
                mRlytStationTime.setBackground(mDrawable);
                mRlytStationName.setBackground(null);
                mRlytStationPower.setBackground(null);
                mTvStationTime.setTextColor(getResources().getColor(R.color.common_white));
                mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
            }
            break;
        case 2:
            // 功率头
            if (itemType == 2) {
                if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                    mDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                    mRlytStationName.setBackground(null);
                    mRlytStationTime.setBackground(null);
                    mRlytHistoryAlarm.setBackground(null);
                    mRlytStationPower.setBackground(mDrawable);
                    mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
                    mTvHistoryAlarm.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationPower.setTextColor(getResources().getColor(R.color.common_white));
                } else {
                    // In the other alarm variant power is the last visible tab, so its right
                    // corners are rounded.
                    mDrawable.setCornerRadii(new float[]{0, 0, px, px, px, px, 0, 0});
                    mRlytStationPower.setBackground(mDrawable);
                    mRlytStationName.setBackground(null);
                    mTvStationPower.setTextColor(getResources().getColor(R.color.common_white));
                    mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
                }
            } else if (itemType == 1) {
                if (mIvStationName.getVisibility() == View.VISIBLE) {
                    mIvStationName.setVisibility(View.GONE);
                }
                if (mIvStationPower.getVisibility() == View.GONE) {
                    mIvStationPower.setVisibility(View.VISIBLE);
                }
                if (mIvStationTime.getVisibility() == View.VISIBLE) {
                    mIvStationTime.setVisibility(View.GONE);
                }
                mDrawable.setCornerRadii(new float[]{0, 0, px, px, px, px, 0, 0});
                mRlytStationPower.setBackground(mDrawable);
                mRlytStationTime.setBackground(null);
                mRlytStationName.setBackground(null);
                mTvStationPower.setTextColor(getResources().getColor(R.color.common_white));
                mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
            }
            break;
        case 3:
            // 历史头
            mDrawable.setCornerRadii(new float[] {0, 0, px, px, px, px, 0, 0});
            // The history tab is highlighted in any mode. Only the alarm summary of the
            // isATeSiVersion variant shows it.
            mRlytStationPower.setBackground(null);
            mRlytStationName.setBackground(null);
            mRlytStationTime.setBackground(null);
            mRlytHistoryAlarm.setBackground(mDrawable);
            mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
            mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
            mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
            mTvHistoryAlarm.setTextColor(getResources().getColor(R.color.common_white));
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the flag is read. onResume uses it and then clears it.
        isFromChildPage = intent.getBooleanExtra("isFromChildPage", false);
    }

    /**
     * 更新排序方式及对应的排序图标，needSwitch为true时切换升降序
     */
    private void updateSort(int typeId, boolean needSwitch) {
        if (sortTypeMap == null) {
            sortTypeMap = new HashMap<Integer, PlantList.SortType>();
        }
        // The local type shadows the field of the same name, which this method does not change.
        PlantList.SortType type = sortTypeMap.get(typeId);
        // The first call for a tab stores its default: 0 ascending, 1 and 2 descending. Later
        // calls flip the direction only when needSwitch is set. For example, tapping the name tab
        // twice changes ascending to descending.
        if (type == null) {
            switch (typeId) {
            case 0:
                sortTypeMap.put(typeId, PlantList.SortType.asc);
                break;
            case 1:
                sortTypeMap.put(typeId, PlantList.SortType.desc);
                break;
            case 2:
                sortTypeMap.put(typeId, PlantList.SortType.desc);
                break;
            }
        } else if (needSwitch) {
            if (type == PlantList.SortType.asc) {
                sortTypeMap.put(typeId, PlantList.SortType.desc);
            } else {
                sortTypeMap.put(typeId, PlantList.SortType.asc);
            }
        }
        // The icon is updated on every call, so it matches the stored direction even when nothing
        // changed.
        PlantList.SortType sortType = sortTypeMap.get(typeId);
        switch (typeId) {
            case 0:
                mIvStationName.setImageResource(sortType == PlantList.SortType.asc ? R.drawable.icon_asc : R.drawable.icon_desc);
                break;
            case 1:
                mIvStationTime.setImageResource(sortType == PlantList.SortType.asc ? R.drawable.icon_asc : R.drawable.icon_desc);
                break;
            case 2:
                mIvStationPower.setImageResource(sortType == PlantList.SortType.asc ? R.drawable.icon_asc : R.drawable.icon_desc);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Refreshes the level button labels from the last count, since a child screen may have run
        // in between.
        setAllButtonStr();
        // 列表自动刷新后回显
        mScrollPosition = 0;
        // After a return from a child screen, search mode is undone the same way cancel does it.
        // The scroll position is reset to the top first.
        if (isFromChildPage) {
            if (ptrFrameLayout.getMode() == PtrFrameLayout.Mode.NONE) {
                // 当下拉列表重置过之后需要重置下拉模式
                ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
            }
            mSearchView.clearFocus();
            if (!TextUtils.isEmpty(textView.getText())) {
                textView.setText("");
            }
            if (itemType == 1 && topTab.getVisibility()==View.GONE) {
                topTab.setVisibility(View.VISIBLE);
            }
            if (messageBox.getVisibility() == View.GONE) {
                messageBox.setVisibility(View.VISIBLE);
            }
            if (mBack.getVisibility() == View.INVISIBLE) {
                mBack.setVisibility(View.VISIBLE);
            }
            // The jump to the top is tested before cancel is hidden, because that visibility is
            // what tells search mode was on.
            if (cancel.getVisibility() == View.VISIBLE) {
                mStatoinList.setSelection(0);
            }
            if (cancel.getVisibility() == View.VISIBLE) {
                cancel.setVisibility(View.GONE);
            }
            if (mSearchView.getVisibility() == View.VISIBLE) {
                if (animator!=null) {
                    if (!animator.isRunning()) {
                        animator = ObjectAnimator.ofFloat(searchButton, "translationY", 0f);
                        animator.setDuration(300);
                        animator.start();
                    }
                }else{
                    animator = ObjectAnimator.ofFloat(searchButton, "translationY", 0f);
                    animator.setDuration(300);
                    animator.start();
                }
                mSearchView.setVisibility(View.GONE);
                llStationList.setVisibility(View.VISIBLE);
            }
            isFromChildPage = false;
        }
        // Message state is checked again on every resume: the flag and the icon are reset, then
        // the server reply and the local messages for "allStation" decide the icon again.
        hasWaitRead = false;
        messageBox.setImageResource(R.drawable.ic_no_message);
        requestMessageBox();
        messageDatabase.loadMessagefromDB(this, mHandler, 1000, 1, -10, "allStation");
    }

	private void handleStationBean(PlantList plantList) {
		mStationInfos.clear();
		// Rows are rebuilt from scratch. A non-OK reply finishes the pull and shows an empty list.
		ServerRet retCode = plantList.getmRetCode();
		if (retCode != ServerRet.OK) {
			// 刷新列表
			ptrFrameLayout.refreshComplete();
			stationListAdapter.setDatas(mStationInfos);
			return;
		}

		// Kept only when the reply is OK, so a failed reload leaves the previous list for taps and
		// navigation.
		mPlantList = plantList;
		PlantList.MaintainStationBean[] stations = plantList.getStationList();
		/* 防止崩溃 */
		if (stations == null) {
			// A missing station array shows an empty list. The pull is finished by the handler,
			// which posted refreshComplete before calling here.
			stationListAdapter.setDatas(mStationInfos);
			return;
		}
		PlantList.MaintainStationBean station = null;

		int plantCount = stations.length;
		alarmMgr = AlarmMgrImpl.getInstance();
		String authIP = SvrVarietyLocalData.getInstance().getIP(
				AuthRightType.APP_ALARM_MAN);

		String iP = LocalData.getInstance().getXmppAppKpiIp(null);// ip地址
		for (int index = 0; index < plantCount; index++) {
			station = stations[index];
			// A station of type 3 stops the build and shows the exit dialog. The rows added so far
			// stay, and no per-station requests are sent.
			if (station != null && station.getStationType() == 3) {
				createExitDialog();
				return;
			}
			addItemEntity(station, index);
		}
		// allCount is the number of rows actually added, which skips null entries. The first sort
		// runs here without finishing the pull, because the power replies are still to come.
		allCount = mStationInfos.size();
		updateStationInfo(type, false, true);

		// request station
		MiantainStationList.ItemEntity ItemEntity = null;
		int mStationInfosSize = mStationInfos.size();
		for (int index = 0; index < mStationInfosSize; index++) {
			ItemEntity = mStationInfos.get(index);
			// One Message per row carries the row index in arg1. Every request for that row gets
			// the same Message, so each reply can be matched to its row by getItemEbtity.
			Message msg = new Message();
			msg.arg1 = ItemEntity.index;
			Map<String, String> params = new HashMap<String, String>();
			String sid = ItemEntity.sid;
			params.put("stationId", sid);

			// Plant info returns as code 501. A failed send is only logged, and powerCount then
			// never reaches allCount for this load.
			if (!provider.requestPlantInfo(mHandler, mURL, params, msg)) {
				Log.i("MiantainStationListActivity", "requestPlantInfo failed!");
			}
			// Alarm counts need the alarm management address. Limit counts also need a valid
			// licence. Device counts are requested for every row, and code 9 counts are requested
			// only in the isATeSiVersion variant.
			if (authIP != null) {
				if (ownLicense()) {
					// 请求限电设备数
					if (!alarmMgr.requestLimitAlarmNum(mHandler, authIP, params,
							msg)) {
						Log.i("MiantainStationListActivity", "requestLimitAlarmNum failed!");
					}
				}
				// 请求设备警告
				if (is630Node()) {
					params.put("AlarmType", "2");
				}
				if (!alarmMgr.requestAlarmNum(mHandler, authIP, params, msg)) {
					Log.i("MiantainStationListActivity", "requestAlarmNum failed!");
				}
				if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
					if (is630Node()) {
						// The same map is reused: on a node where is630Node is true, AlarmType is
						// overwritten from "2" to "15" before the code 9 request.
						params.put("AlarmType", "15");
					}
					if (!alarmMgr.requestAlarmNum(mHandler, authIP, params,
							msg, 9)) {
						Log.i("MiantainStationListActivity", "requestAlarmNum failed!");
					}
				}
			}
			// The map is emptied and rebuilt with the inefficient-count parameter names, which
			// differ from the alarm manager's.
			params.clear();
			if (ownLicense()) {
				params.put("sid", sid);
				params.put("alarmType", "behindAlarm");
				params.put("state",
						String.valueOf(0));
				try {
					String version_num = SvrVarietyLocalData.getInstance()
							.getVersion();
					String normal_version = "PV710V200R005C00SPC530";
					if (Utils.versionCompareNew(version_num, normal_version) >= 0) {
						// PV710V200R005C00SPC530及以后版本
						params.put(
								"userName",
								LocalData.getInstance().getLoginUserName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The inefficient request is skipped when the stored address is null or "0", as
				// the push start in code 2804 does.
				if (iP != null && !iP.equals("0")) {
					// 请求低效告警
					if (!alarmMgr.requestInefficientAlarmNum(mHandler, LocalData
							.getInstance().getXmppAppKpiIp(null), params, msg)) {
						Log.i("MiantainStationListActivity", "requestInefficientAlarmNum failed!");
					}

				}

			}

		}
		// Builds the search index from the rows as they are now, before the count replies arrive.
		// This is why the search handlers copy counts back over by sid.
		ContactsHelperMiantain.getInstance().startLoadContacts(mStationInfos);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void addItemEntity(PlantList.MaintainStationBean s, int index) {
		if (s == null) {
			return;
		}
		MiantainStationList.ItemEntity ItemEntity = new MiantainStationList.ItemEntity();
		// index is the position in the server array, not in the list. Null entries are skipped, so
		// indexes may have gaps, and sorting does not change them.
		ItemEntity.index = index;
		ItemEntity.stationName = s.getStationName();
		ItemEntity.sid = s.getsId();
		ItemEntity.type = s.getStationType();
		String todayPowerStr = NumberFormatPresident.format(
				s.getTodayPower(), "###,##0.00", "");
		// The kWh unit is only appended when today's power is known, that is, not
		// Double.MIN_VALUE.
		ItemEntity.todayPower = todayPowerStr
				+ (s.getTodayPower() == Double.MIN_VALUE ? "" : "kWh");
		ItemEntity.capacity = s.getInstallCapacity();
		String capacityS;
		// handlePowerUnit3 returns the value and the unit separately, and the two are joined for
		// display.
		String[] capacity = Utils.handlePowerUnit3(s.getInstallCapacity());
		capacityS = capacity[0] + capacity[1];
		ItemEntity.installCapacity = capacityS;

		String perTime;
		double perTime_d;
		// Hours = todayPower / (capacity × 1000); for example 12000 and a capacity of 4 give 12000
		// / 4000 = 3.00 h. A capacity of 0 or MIN_VALUE gives "N/A", with -1 as the sort value.
		if (s.getInstallCapacity() == 0 || s.getInstallCapacity() == Double.MIN_VALUE) {
			perTime = "N/A";
			perTime_d = -1;
		} else {
			perTime_d = s.getTodayPower()
					/ (s.getInstallCapacity() * 1000.0);
			perTime = NumberFormatPresident.numberFormat(
					perTime_d, "###,##0.00",
					"h");
		}
		ItemEntity.perTime_d = perTime_d;
		ItemEntity.perTime = perTime;

		ItemEntity.perPower = "N/A";
		ItemEntity.deviceAlarmNum = "" + 0;
		ItemEntity.limitAlarmNum = "" + 0;
		ItemEntity.inefficientAlarmNum = "" + 0;
		// Marks the row's counts as pending, so the adapters show the spinner until
		// handleAlarmNumBack brings the count back to zero.
		ItemEntity.requestAlarmNumCount++;
		mStationInfos.add(ItemEntity);
	}

	private void collapse() {
		// Only starts when no fan animation is running, and expects animator2 to have been created
		// by expand(). After this, animator2 refers to the fourth button's animation, so listeners
		// added by callers fire when that one ends.
		if (!animator2.isRunning()) {
			expand = true;
			animator2 = ObjectAnimator
					.ofFloat(secondButton, "translationY", 0f);
			animator2.setDuration(200);
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(thirdButton, "translationY", 0f);
			animator2.setDuration(200);
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(forthButton, "translationY", 0f);
			animator2.setDuration(200);
			animator2.start();

		}
		// The overlay height is set to 0 even when no animation started, so the list can be tapped
		// again.
		ViewGroup.LayoutParams lay = coverMan.getLayoutParams();
		lay.height = 0;
		coverMan.setLayoutParams(lay);
	}

	private void expand() {
		// Moves the second, third and fourth buttons up by one, two and three steps of the button
		// height plus 10 dp. With a 40 px button and 30 px for 10 dp they move 70, 140 and 210 px,
		// over 300, 400 and 600 ms with overshoot. While an animation runs nothing moves and
		// expand keeps its value.
		if (animator2 != null && !animator2.isRunning()) {
			expand = false;
			animator2 = ObjectAnimator.ofFloat(secondButton, "translationY",
					-(secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(300);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(thirdButton, "translationY",
					-2 * (secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(400);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(forthButton, "translationY",
					-3 * (secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(600);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
		} else if (animator2 == null) {
			expand = false;
			animator2 = ObjectAnimator.ofFloat(secondButton, "translationY",
					-(secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(300);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();

			animator2 = ObjectAnimator.ofFloat(thirdButton, "translationY",
					-2 * (secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(400);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(forthButton, "translationY",
					-3 * (secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(600);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
		}
		// The overlay is sized only when the list has rows. One row is measured and used as the
		// height of every visible row.
		if (mAlarmAdapter.getCount() != 0) {
			View view = mAlarmAdapter.getView(0, null, mAlarmList);
			view.measure(0, 0);
			int total = 0;
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenHeight = dm.heightPixels;

			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			// Covered height = (row height + divider) × last visible position + 109 dp + status
			// bar. When that position has no item, one row less is counted. For example, rows of
			// 80 + 2, position 5, 327 px and a 72 px status bar give 809 px.
			if (mAlarmList.getItemAtPosition(mAlarmList
					.getLastVisiblePosition()) != null) {
				total = (view.getMeasuredHeight() + mAlarmList.getDividerHeight())
						* mAlarmList.getLastVisiblePosition()
						+ Utils.dp2Px(this, 109) + statusBarHeight;
			} else {
				total = (view.getMeasuredHeight() + mAlarmList.getDividerHeight())
						* (mAlarmList.getLastVisiblePosition() - 1)
						+ Utils.dp2Px(this, 109) + statusBarHeight;
			}
			// The overlay takes whatever is left of the screen height; with 2000 px, 2000 - 809 =
			// 1191. A negative rest gives 0.
			int rest = screenHeight - total;
			if (rest > 0) {
				ViewGroup.LayoutParams lay = coverMan.getLayoutParams();
				lay.height = rest;
				coverMan.setLayoutParams(lay);
			} else {
				ViewGroup.LayoutParams lay = coverMan.getLayoutParams();
				lay.height = 0;
				coverMan.setLayoutParams(lay);
			}
		}
	}

	private void colseButtonWithOutRefresh() {
		// Closes the level buttons without a new request. Once the last collapse animation ends,
		// and if the buttons are still collapsed, the labels are rebuilt from the last count. If
		// an animation was already running, collapse starts nothing and the listener goes onto
		// that running animation.
		if (animator2 != null) {
			collapse();
			animator2
					.addListener(new android.animation.Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							if (expand)
								setAllButtonStr();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the level buttons and the keyboard before leaving.
            case com.huadian.wind.R.id.back:
                colseButtonWithOutRefresh();
                hideSoftInput();
                back();
                break;
            case R.id.iv_message_box:
                // The icon is tapped only while visible. A LocalData flag picks the new or old
                // message screen, which opens for "allStation".
                if (View.VISIBLE == messageBox.getVisibility()) {
                    Intent intent;
                    if (LocalData.getInstance().getShowNewMessagaBox()) {
                        intent = new Intent(MiantainStationListNew.this, NewMessageBoxActivity.class);
                    } else {
                        intent = new Intent(MiantainStationListNew.this, MessageBoxActivity.class);
                    }
                    intent.putExtra("stationId", "allStation");
                    startActivity(intent);
                }
                break;
            case R.id.rlyt_station_power:// 点击电量，则进入电量页面
                // Station mode: the power tab sorts by perPower_d. A second tap flips the
                // direction, but the list is re-sorted only once every plant-info reply has
                // arrived, since those replies fill the values.
                if (itemType == 1) {
                    this.type = 2;

                    if (2 == preType) {// 再次点击时状态取反
                        updateSort(2, true);
                    }
                    changeBg(type);
                    if (powerCount == allCount) {
                        updateStationInfo(type, false, true);
                    }
                    preType = type;

                    mStatoinList.setSelection(0);

                } else if (itemType == 2) {
                    // Alarm mode, isATeSiVersion variant: the power tab shows alarmType 5 at level
                    // 4. The scroll position, page number and button state are reset before the
                    // test for a repeated tap, so a repeated tap only returns to the top without a
                    // request.
                    if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                        mAlarmList.setSelection(0);
                        mCurrentPageNumber = 1;
                        isFirstButton = true;
                        whichButton = FIRST_BUTTON;

                        if (type == 2) {
                            break;
                        }

                        if (!expand) {
                            collapse();
                        }
                        type = 2;
                        changeBg(type);
                        alarmType = 5;

                        alarmLevel = 4;
                        mCustomProgressDialogManager.show();
                        mCustomProgressDialogManager.plus();
                        requestAlarmNum(alarmType, alarmLevel);
                        break;
                    }
                    mAlarmList.setSelection(0);
                    mCurrentPageNumber = 1;
                    isFirstButton = true;
                    whichButton = FIRST_BUTTON;

                    if (type == 2) {
                        break;
                    }

                    if (!expand) {
                        collapse();
                    }

                    type = 2;
                    changeBg(type);

                    // In the other variant the power tab shows limit alarms with three level
                    // buttons. The fourth button is hidden here, and the name tab shows it again.
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setVisibility(View.GONE);
                    firstButton.setText(getString(R.string.all_alarm));
                    firstButton.setBackgroundResource(R.drawable.selected_button);
                    secondButton.setText(getString(R.string.suggestion_alarm2));
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);
                    thirdButton.setText(getString(R.string.minor_alarm2));
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    alarmType = 2;
                    alarmLevel = 4;
                    mCustomProgressDialogManager.show();
                    mCustomProgressDialogManager.plus();
                    requestAlarmNum(alarmType, alarmLevel);
                }
                break;
            case R.id.rlyt_station_time:
                // Only the isATeSiVersion variant has a time tab in alarm mode, and it shows limit
                // alarms (alarmType 2) at level 4.
                if (itemType == 2) {
                    if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                        mAlarmList.setSelection(0);
                        mCurrentPageNumber = 1;
                        isFirstButton = true;
                        whichButton = FIRST_BUTTON;

                        if (type == 1) {
                            break;
                        }

                        if (!expand) {
                            collapse();
                        }
                        type = 1;
                        changeBg(type);
                        alarmType = 2;

                        alarmLevel = 4;
                        mCustomProgressDialogManager.show();
                        mCustomProgressDialogManager.plus();
                        requestAlarmNum(alarmType, alarmLevel);
                        break;
                    }
                } else if (itemType == 1) {
                    // Station mode sorts by hours. Unlike power, these values are known at build
                    // time, so the list is re-sorted at once.
                    this.type = 1;
                    if (1 == preType) {// 再次点击时状态取反
                        updateSort(1, true);
                    }
                    updateStationInfo(type, false, true);
                    preType = type;

                    mStatoinList.setSelection(0);
                }
                break;
            case R.id.ll_station_list:
                if (!expand && !expand) {
                    colseButtonWithOutRefresh();
                }
                // Shows the mode popup below the header. Its choice comes back through selectItem.
                stationListPopupWindow.show(rlStationListHead);
                break;
            case R.id.rlyt_station_name:
                if (itemType == 2) {
                    if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {

                        mAlarmList.setSelection(0);
                        mCurrentPageNumber = 1;
                        isFirstButton = true;
                        whichButton = FIRST_BUTTON;

                        // A repeated tap on the name tab resets page and buttons and returns,
                        // without a new request.
                        if (type == 0) {
                            break;
                        }

                        if (!expand) {
                            collapse();
                        }
                        type = 0;
                        changeBg(type);
                        alarmType = 1;

                        alarmLevel = 4;
                        mCustomProgressDialogManager.show();
                        mCustomProgressDialogManager.plus();
                        requestAlarmNum(alarmType, alarmLevel);
                        break;
                    }
                    mAlarmList.setSelection(0);
                    mCurrentPageNumber = 1;
                    isFirstButton = true;
                    whichButton = FIRST_BUTTON;

                    if (type == 0) {
                        break;
                    }

                    if (!expand) {
                        collapse();
                    }

                    type = 0;
                    changeBg(type);

                    // The fourth button is made visible again because the power tab in this
                    // variant hides it.
                    forthButton.setVisibility(View.VISIBLE);
                    firstButton.setText(getString(R.string.all_alarm));
                    firstButton.setBackgroundResource(R.drawable.selected_button);
                    secondButton.setText(getString(R.string.suggestion_alarm2));
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);
                    thirdButton.setText(getString(R.string.minor_alarm2));
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setText(getString(R.string.major_alarm2));
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    alarmType = 1;
                    alarmLevel = 4;
                    mCustomProgressDialogManager.show();
                    mCustomProgressDialogManager.plus();
                    requestAlarmNum(alarmType, alarmLevel);
                    break;

                } else if (itemType == 1) {
                    {
                        // Station mode sorts by name. A repeated tap flips the direction.
                        this.type = 0;
                        if (preType == 0) {// 再次点击时状态取反
                            updateSort(0, true);
                        }

                        updateStationInfo(type, false, true);

                        preType = type;

                        mStatoinList.setSelection(0);
                    }
                }
                break;
            case R.id.rlyt_history_alarm:
                // The history tab exists only in the alarm summary of the isATeSiVersion variant.
                // It takes its alarm type from the filter popup's last choice rather than a fixed
                // one.
                if (itemType == 2) {
                    if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                        mAlarmList.setSelection(0);
                        mCurrentPageNumber = 1;
                        isFirstButton = true;
                        whichButton = FIRST_BUTTON;

                        if (type == 3) {
                            break;
                        }

                        if (!expand) {
                            collapse();
                        }
                        type = 3;
                        changeBg(type);
                        alarmType = alarmFilterPopupWindow.getClickAlarmType();
                        alarmLevel = 4;
                        mCustomProgressDialogManager.show();
                        mCustomProgressDialogManager.plus();
                        requestAlarmNum(alarmType, alarmLevel);
                        break;
                    }
                }
                break;
            case R.id.tv_alarm_filter:
                // Each tab opens the filter with its own lists: history gets all level lists and
                // the type list, the power tab the level list for alarmType 5, the name tab device
                // levels, and the time tab limit levels. The choice comes back through the
                // listener set in onCreate.
                if (type == 3) {
                    alarmFilterPopupWindow.showHistoryAlarmFilter(v, alarmLevelList,alarmLimitLevelList,alarmRiskLevelList,alarmTypeList);
                } else if (type == 2) {
                    alarmFilterPopupWindow.showRiskAlarmFilter(v, alarmRiskLevelList);
                } else if (type == 0) {
                    alarmFilterPopupWindow.showOtherAlarmFilter(v, alarmLevelList);
                } else if (type == 1){
                    alarmFilterPopupWindow.showOtherAlarmFilter(v, alarmLimitLevelList);
                }
                break;
            case R.id.tv_search_button:
                // Entering search mode: the button slides out, the search view is shown with focus
                // and keyboard, the title, back, tabs and message icon are hidden, and
                // pull-to-refresh is off so it cannot start a reload.
                if (animator != null) {
                    if (!(animator.isRunning())) {
                        animator = ObjectAnimator.ofFloat(searchButton,
                                "translationY", (float) ((searchButton.getHeight()+Utils.dp2Px(MiantainStationListNew.this,15))));
                        animator.setDuration(300);
                        animator.start();
                    }
                } else {
                    animator = ObjectAnimator.ofFloat(searchButton,
                            "translationY", (float) (searchButton.getHeight()+Utils.dp2Px(MiantainStationListNew.this,15)));
                    animator.setDuration(300);
                    animator.start();
                }

                mSearchView.setVisibility(View.VISIBLE);
                mSearchView.requestFocus();
                mSearchView.setFocusable(true);
                mSearchView.setFocusableInTouchMode(true);
                showSoftInput();
                llStationList.setVisibility(View.GONE);
                mBack.setVisibility(View.INVISIBLE);
                ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);

                topTab.setVisibility(View.GONE);
                messageBox.setVisibility(View.GONE);

                cancel.setVisibility(View.VISIBLE);
                mStatoinList.setSelection(0);
                break;
            case R.id.tv_cancel:// 取消搜索
                // Leaving search mode. Clearing the text makes onQueryTextChange put the full list
                // back in the adapter, and emptying searchList makes handleAlarmNumBack stop
                // updating it.
                if (cancel.getVisibility() == View.VISIBLE) {
                    mSearchView.clearFocus();
                    if (!TextUtils.isEmpty(textView.getText())) {
                        textView.setText("");
                    }

                    if (searchList != null && searchList.size() > 0) {
                        searchList.clear();
                    }

                    if (animator != null) {
                        if (!(animator.isRunning())) {
                            animator = ObjectAnimator.ofFloat(searchButton,
                                    "translationY", 0);
                            animator.setDuration(300);
                            animator.start();
                        }
                    } else {
                        animator = ObjectAnimator.ofFloat(searchButton,
                                "translationY", 0);
                        animator.setDuration(300);
                        animator.start();
                    }

                    if (ptrFrameLayout.getMode() == PtrFrameLayout.Mode.NONE) {
                        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                    }

                    mSearchView.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                    mBack.setVisibility(View.VISIBLE);
                    messageBox.setVisibility(View.VISIBLE);

                    topTab.setVisibility(View.VISIBLE);
                    llStationList.setVisibility(View.VISIBLE);
                    // A redraw is enough because the adapter already holds mStationInfos again
                    // after the text was cleared.
                    stationListAdapter.notifyDataSetChanged();
                    mStatoinList.setSelection(0);
                }
                break;
            case R.id.tv_first_button:
                // Taps are ignored while a previous fan animation runs. The flag is restored by
                // the listener on the last animation.
                if (isButtonClickable) {
                    // Collapsed state: fan out. When a single level was chosen, firstButton shows
                    // the "all" label and count during the fan-out instead of the chosen level.
                    if (expand) {
                        isButtonClickable = false;
                        expand();
                        animator2.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isButtonClickable = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        if (isFirstButton) {

                        } else {
                            firstButton.setBackgroundResource(R.drawable.expand_item_button);
                            /*******数量统计**********/
                            setTitleNum(4, firstButton);
                        }
                        break;
                    }
                    // Fanned-out state: collapse. If a single level was chosen, return to level 4
                    // and request the count again.
                    isButtonClickable = false;
                    collapse();
                    animator2.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isButtonClickable = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    if (isFirstButton) {

                    } else {
                        whichButton = FIRST_BUTTON;
                        alarmLevel = 4;
                        firstButton.setText(getString(R.string.all_alarm));
                        requestAlarmNum(alarmType, alarmLevel);
                        firstButton.setBackgroundResource(R.drawable.selected_button);
                        secondButton.setBackgroundResource(R.drawable.expand_item_button);
                        thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                        forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    }
                    isFirstButton = true;
                }
                break;
            case R.id.tv_second_button:
                if (isButtonClickable) {
                    // The second button selects level 3. The request only runs after the collapse
                    // animation ends and only if the buttons are then collapsed, so the fan-out
                    // closes before the list reloads.
                    isFirstButton = false;
                    secondButton.setBackgroundResource(R.drawable.selected_button);
                    firstButton.setBackgroundResource(R.drawable.expand_item_button);
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    collapse();
                    animator2.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (expand) {
                                mCustomProgressDialogManager.show();
                                mCustomProgressDialogManager.plus();
                                firstButton.setBackgroundResource(R.drawable.selected_button);
                                whichButton = SECOND_BUTTON;

                                // All three type branches set the same level and label.
                                if (type == 0) {
                                    alarmLevel = 3;
                                    firstButton.setText(getString(R.string.suggestion_alarm2));
                                } else if (type == 2) {
                                    alarmLevel = 3;
                                    firstButton.setText(getString(R.string.suggestion_alarm2));
                                } else {
                                    alarmLevel = 3;
                                    firstButton.setText(getString(R.string.suggestion_alarm2));
                                }

                                requestAlarmNum(alarmType, alarmLevel);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.tv_third_button:
                // The third button selects level 2, with the same wait for the collapse animation
                // to end.
                if (isButtonClickable) {
                    isFirstButton = false;
                    thirdButton.setBackgroundResource(R.drawable.selected_button);
                    firstButton.setBackgroundResource(R.drawable.expand_item_button);
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    collapse();
                    animator2.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (expand) {
                                mCustomProgressDialogManager.show();
                                mCustomProgressDialogManager.plus();
                                firstButton.setBackgroundResource(R.drawable.selected_button);
                                whichButton = THIRD_BUTTON;

                                if (type == 0) {
                                    alarmLevel = 2;
                                    firstButton.setText(getString(R.string.minor_alarm2));
                                } else if (type == 2) {
                                    alarmLevel = 2;
                                    firstButton.setText(getString(R.string.minor_alarm2));
                                } else {
                                    alarmLevel = 2;
                                    firstButton.setText(getString(R.string.minor_alarm2));
                                }
                                requestAlarmNum(alarmType, alarmLevel);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.tv_forth_button:
                // The fourth button selects level 1 the same way.
                if (isButtonClickable) {
                    isFirstButton = false;
                    forthButton.setBackgroundResource(R.drawable.selected_button);
                    firstButton.setBackgroundResource(R.drawable.expand_item_button);
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    collapse();
                    animator2.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (expand) {
                                mCustomProgressDialogManager.show();
                                mCustomProgressDialogManager.plus();
                                whichButton = FORTH_BUTTON;
                                firstButton.setBackgroundResource(R.drawable.selected_button);
                                alarmLevel = 1;
                                firstButton.setText(getString(R.string.major_alarm2));
                                requestAlarmNum(alarmType, alarmLevel);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.ll_empty:
            // A tap on the empty view or on the overlay only closes the fanned-out buttons.
            case R.id.view_cover_man:// 阴影区域点击时候关闭按钮的展开，告警列表不刷新
                if (!expand) {
                    colseButtonWithOutRefresh();
                }
                break;

        }
    }

    private void back() {
        // Inside the maintenance centre, leaving stops both message services and finishes.
        // Otherwise it opens SwitchOverActivity with the station list.
        if(LocalData.getInstance().getJoinMaintainCenter()){
            stopOverView(mContext);
            finish();
        }else{
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The size is 0 when no plant list or station array has been loaded.
            bundle.putInt("stationListSize", mPlantList ==null|| mPlantList.getStationList() == null ? 0
                    : mPlantList.getStationList().length);
            bundle.putSerializable("stationList", mPlantList);
            bundle.putString("OPERATION_IP", SvrVarietyLocalData.getInstance()
                    .getCenterIP());
            bundle.putBoolean("isOverViewCome", false);
            // A stored station id is kept. Without one the first row's id and type are used. With
            // no rows at all the screen just finishes.
            LastPosition = LocalData.getInstance().getStationId();
            if (LastPosition != null) {
                LocalData.getInstance().setStationId(LastPosition);
            } else if(mStationInfos != null && !mStationInfos.isEmpty()){
                LocalData.getInstance().setStationId(mStationInfos.get(0).sid);
                bundle.putInt("type", mStationInfos.get(0).type);
            }else{
                finish();
                return;
            }
            bundle.putString("OPERATION_ID", LocalData.getInstance().getStationId());
            intent.putExtras(bundle);
            intent.setClass(this, SwitchOverActivity.class);
            startActivity(intent);
        }
    }

    private void stopOverView(Context context) {
        // The context is cast to Activity, and both message services are stopped only when it is a
        // MaintainCenterActivity or this screen. For any other activity nothing is stopped.
        Activity mActivity = (Activity) context;

        if (mActivity instanceof MaintainCenterActivity) {
            Intent intent = new Intent(mContext, MessageService.class);
            mContext.stopService(intent);
            Intent pushIntent = new Intent(mContext, PushService.class);
            mContext.stopService(pushIntent);
        } else if (mActivity instanceof MiantainStationListNew) {
            Intent intent = new Intent(mContext, MessageService.class);
            mContext.stopService(intent);
            Intent pushIntent = new Intent(mContext, PushService.class);
            mContext.stopService(pushIntent);
        }
    }


    /**
     * 更新电站列表界面数据
     */
    private void updateStationInfo(int position, boolean isStopRefresh, boolean isSortList)
    {

        // 根据position排序
        if (isSortList)
        {
            // Sorts by the given tab with its stored direction, then moves the tab highlight. The
            // full list is always passed to the adapter, which replaces a filtered search view.
            // The pull is finished only when isStopRefresh is set, or when there is no adapter.
            mStationCompare.setType(position, this.sortTypeMap != null ? this.sortTypeMap.get(position) : null);
            Collections.sort(this.mStationInfos, mStationCompare);
        }

        changeBg(position);

        if (stationListAdapter != null)
        {
            if (isStopRefresh)
            {
                ptrFrameLayout.refreshComplete();
            }
            stationListAdapter.setDatas(mStationInfos);
        }
        else
        {
            ptrFrameLayout.refreshComplete();
        }
    }

    private void setListResult(String stationId, int operationType)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stationList", this.mPlantList);

        // The size goes on the intent directly, the rest in the bundle. putExtras merges both into
        // the same extras.
        if (mPlantList.getStationList() != null)
        {
            intent.putExtra("stationListSize", mPlantList.getStationList().length);
        }

        // The chosen station id is stored in LocalData first and then read back for OPERATION_ID.
        LocalData.getInstance().setStationId(stationId);
        bundle.putString("OPERATION_ID", LocalData.getInstance().getStationId());
        bundle.putString("OPERATION_IP", SvrVarietyLocalData.getInstance().getCenterIP());
        bundle.putBoolean("isOverViewCome", false);
        bundle.putInt("type", operationType);

        intent.putExtras(bundle);
        intent.setClass(this, SwitchOverActivity.class);
        startActivity(intent);
    }

    private MiantainStationList.ItemEntity getItemEbtity(int index)
    {
        // Rows are found by their stored index, not their list position, because sorting reorders
        // the list. Without a match, null is returned.
        if (this.mStationInfos != null && mStationInfos.size() > 0)
        {
            for (MiantainStationList.ItemEntity item : mStationInfos)
            {
                if (item != null && index == item.index)
                {
                    return item;
                }
            }
        }

        return null;
    }

    private void resetWarningCount()
    {
        // Resetting allCount as well keeps powerCount == allCount from re-sorting an empty list
        // before the new rows exist.
        this.powerCount = 0;
        this.deviceWarningCount = 0;
        this.riskEarlyWarningCount = 0;
        this.limitWarningCount = 0;
        this.inefficentWarningCount = 0;
        this.allCount = 0;
    }

    @Override
    public void selectItem(String titleName, int itemType)
    {
        // Callback from the mode popup. itemType is set first because everything below, and every
        // later reply, depends on it.
        this.itemType = itemType;
        if (stationListPopupWindow != null && stationListPopupWindow.isShowing())
        {
            stationListPopupWindow.dissmiss();
        }
        tvStationList.setText(titleName);

        if (this.etAlarmSearch.getVisibility() == View.VISIBLE)
        {
            this.etAlarmSearch.setVisibility(View.GONE);
        }

        switch (itemType)
        {
            // 电站
            case 1:
                // Station mode: header, tabs and lists for stations, then the counters and search
                // index are reset before the plant list is requested. The title set from the popup
                // is then replaced with the station-list text.
                mStatoinList.setSelection(0);
                mScrollPosition = 0;

                if (topTab.getVisibility() == View.GONE)
                {
                    topTab.setVisibility(View.VISIBLE);
                }

                this.type = 0;
                changeBg(this.type);
                mIvStationName.setVisibility(View.VISIBLE);
                mIvStationPower.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);

                // 加载对话框
                mCustomProgressDialogManager.show();
                mCustomProgressDialogManager.plus();
                resetWarningCount();
                ContactsHelperMiantain.getInstance().clearContacts();

                requestPlantList();

                tvStationList.setText(R.string.plant_lists);
                mTvStationName.setText(getText(R.string.power_station_name));
                mTvStationTime.setText(getText(R.string.equivalent_utilization_hours));
                mTvStationPower.setText(getText(R.string.single_megawatt));


                mRlytStationTime.setVisibility(View.VISIBLE);
                mRlytHistoryAlarm.setVisibility(View.GONE);
                tvAlarmFilter.setVisibility(View.GONE);
                ruleView.setVisibility(View.VISIBLE);
                mStatoinList.setVisibility(View.VISIBLE);
                mAlarmList.setVisibility(View.GONE);
                ptrFrameLayout.setVisibility(View.VISIBLE);
                ptrFrameLayoutAlarm.setVisibility(View.GONE);

                break;

            // 总告警
            case 2:

                // Alarm summary starts on page 1, the device type (alarmType 1) and level 4, with
                // the level buttons reset to "all".
                mAlarmList.setSelection(0);
                mCurrentPageNumber = 1;
                mScrollPosition = 0;
                isFirstButton = true;
                whichButton = FIRST_BUTTON;
                alarmType = 1;
                alarmLevel = 4;


                if (SvrVarietyLocalData.getInstance().isATeSiVersion())
                {
                    if (topTab.getVisibility() == View.GONE)
                    {
                        topTab.setVisibility(View.VISIBLE);
                    }

                    if (etAlarmSearch.getVisibility() == View.GONE)
                    {
                        etAlarmSearch.setVisibility(View.VISIBLE);
                    }

                    // 综合管理(风险告警、告警越限)
                    if (!ownAlarmRisk()
                            && (!ownLicense() || ownLicense() && !ownAlarmOverlimit()))
                    {
                        // Tabs are hidden only when ownAlarmRisk is false and the licence or the
                        // overlimit address is missing.
                        topTab.setVisibility(View.GONE);
                    }

                    this.type = 0;
                    changeBg(this.type);
                    if (animator != null)
                    {
                        if (!animator.isRunning())
                        {
                            animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                            animator.setDuration(300);
                            animator.start();
                        }
                    }
                    else
                    {
                        animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                        animator.setDuration(300);
                        animator.start();
                    }

                    firstButton.setText(getString(R.string.all_alarm));
                    firstButton.setBackgroundResource(R.drawable.selected_button);
                    secondButton.setText(getString(R.string.suggestion_alarm2));
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);

                    thirdButton.setText(getString(R.string.minor_alarm2));
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setVisibility(View.VISIBLE);
                    forthButton.setText(getString(R.string.major_alarm2));
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    mIvStationName.setVisibility(View.GONE);
                    mIvStationPower.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // In this variant the level button frame is hidden. Filtering goes through the
                    // filter popup.
                    container.setVisibility(View.GONE);

                    // 加载对话框
                    mCustomProgressDialogManager.show();
                    mCustomProgressDialogManager.plus();

                    // The first call loads device counts and then the device page. The second also
                    // asks for limit and alarmType-5 counts; each of those replies goes through
                    // parseAlarmNumInfo with its own type, which fills that type's badges. The
                    // second call relies on the first having created alarmMgr.
                    requestAlarmNum(alarmType, alarmLevel);
                    requestAlarmNum();

                    tvStationList.setText(R.string.alarm_summary);
                    mTvStationName.setText(getText(R.string.equipment_alarm));
                    if (is630Node())
                    {
                        mTvStationName.setText(getResources().getString(R.string.abnormal_alarm));
                    }
                    mTvStationTime.setText(getText(R.string.threshold_crossing_alert));
                    mTvStationPower.setText(R.string.risk_early_alarm);

                    mRlytHistoryAlarm.setVisibility(View.VISIBLE);
                    tvAlarmFilter.setVisibility(View.VISIBLE);
                    ruleView.setVisibility(View.VISIBLE);
                    mStatoinList.setVisibility(View.GONE);
                    mAlarmList.setVisibility(View.VISIBLE);
                    ptrFrameLayout.setVisibility(View.GONE);
                    ptrFrameLayoutAlarm.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (topTab.getVisibility() == View.GONE)
                    {
                        topTab.setVisibility(View.VISIBLE);
                    }
                    // Older servers hide the tabs without a licence. Newer servers hide them when
                    // either the licence or the overlimit address is missing.
                    if (isOldServerVersion())
                    {
                        if (!ownLicense())
                        {
                            topTab.setVisibility(View.GONE);
                        }

                    }
                    else
                    {
                        // 综合管理(风险告警、告警越限)
                        if (!ownLicense() || ownLicense() && !ownAlarmOverlimit())
                        {
                            topTab.setVisibility(View.GONE);
                        }

                    }

                    this.type = 0;
                    changeBg(this.type);
                    if (animator != null)
                    {
                        if (!animator.isRunning())
                        {
                            animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                            animator.setDuration(300);
                            animator.start();
                        }
                    }
                    else
                    {
                        animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                        animator.setDuration(300);
                        animator.start();
                    }

                    firstButton.setText(getString(R.string.all_alarm));
                    firstButton.setBackgroundResource(R.drawable.selected_button);
                    secondButton.setText(getString(R.string.suggestion_alarm2));
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);

                    thirdButton.setText(getString(R.string.minor_alarm2));
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setVisibility(View.VISIBLE);
                    forthButton.setText(getString(R.string.major_alarm2));
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    mIvStationName.setVisibility(View.GONE);
                    mIvStationPower.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // In this variant the level buttons stay visible as the filter, and the header
                    // keeps only the name and power tabs.
                    container.setVisibility(View.VISIBLE);

                    // 加载对话框
                    mCustomProgressDialogManager.show();
                    mCustomProgressDialogManager.plus();

                    requestAlarmNum(alarmType, alarmLevel);

                    tvStationList.setText(R.string.alarm_summary);
                    mTvStationName.setText(getText(R.string.equipment_alarm));
                    if (is630Node())
                    {
                        mTvStationName.setText(getResources().getString(R.string.abnormal_alarm));
                    }
                    mTvStationPower.setText(getText(R.string.threshold_crossing_alert));

                    mRlytStationTime.setVisibility(View.GONE);

                    ruleView.setVisibility(View.GONE);
                    mStatoinList.setVisibility(View.GONE);
                    mAlarmList.setVisibility(View.VISIBLE);

                    mRlytHistoryAlarm.setVisibility(View.GONE);
                    tvAlarmFilter.setVisibility(View.GONE);

                    ptrFrameLayout.setVisibility(View.GONE);
                    ptrFrameLayoutAlarm.setVisibility(View.VISIBLE);
                }

                break;

            // 在线诊断
            case 3:

                // Online diagnostics uses the inefficient type (alarmType 3) at level 4 with type
                // 1. The tab row is hidden, so only the level buttons filter.
                mAlarmList.setSelection(0);
                mCurrentPageNumber = 1;
                mScrollPosition = 0;
                isFirstButton = true;
                this.type = 1;
                whichButton = FIRST_BUTTON;
                alarmType = 3;
                alarmLevel = 4;

                if (animator != null)
                {
                    if (!animator.isRunning())
                    {
                        animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                        animator.setDuration(300);
                        animator.start();
                    }
                }
                else
                {
                    animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                    animator.setDuration(300);
                    animator.start();
                }

                firstButton.setText(getString(R.string.all_alarm));
                firstButton.setBackgroundResource(R.drawable.selected_button);
                secondButton.setText(getString(R.string.suggestion_alarm2));
                secondButton.setBackgroundResource(R.drawable.expand_item_button);

                thirdButton.setText(getString(R.string.minor_alarm2));
                thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                forthButton.setVisibility(View.VISIBLE);
                forthButton.setText(getString(R.string.major_alarm2));
                forthButton.setBackgroundResource(R.drawable.expand_item_button);
                searchButton.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);

                // 加载对话框
                mCustomProgressDialogManager.show();
                mCustomProgressDialogManager.plus();

                requestAlarmNum(alarmType, alarmLevel);

                tvStationList.setText(R.string.online_diagnostic);
                mStatoinList.setVisibility(View.GONE);
                mAlarmList.setVisibility(View.VISIBLE);
                ptrFrameLayout.setVisibility(View.GONE);
                ptrFrameLayoutAlarm.setVisibility(View.VISIBLE);
                topTab.setVisibility(View.GONE);

                break;
            default:
                break;

        }
    }


    
    private void requestAlarmNum(int alarmType, int alarmLevel)
    {
        // Totals are zeroed until the count reply recomputes them, which keeps load-more off in
        // the meantime. The fields are updated from the arguments so that later pages and
        // refreshes reuse them.
        mTotalAlarmNum = 0;
        mTotalPageNumber = 0;
        this.alarmType = alarmType;
        this.alarmLevel = alarmLevel;
        if (alarmMgr == null) {
            alarmMgr = AlarmMgrImpl.getInstance();
        }

        Map<String, String> params = new HashMap<String, String>();
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        params.put("userName", LocalData.getInstance().getLoginUserName());
        Message msg = new Message();
        // Marks this as an alarm-mode count request. The count handlers only continue to the list
        // request when the attached Message carries what 11.
        msg.what = 11;

        if (alarmType == 1)
        {
            // Device counts (type 1) go to the alarm management address, and on a node where
            // is630Node is true they carry AlarmType "2". A failed send empties the list, finishes
            // the pull and switches load-more off.
            if (is630Node())
            {
                params.put("AlarmType", "2");
            }

            if (!alarmMgr.requestAlarmNum(mHandler, url, params, msg))
            {

                if (mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.dismiss();
                }

                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(R.string.no_alarm));

                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                Log.i("MiantainStationListActivity",
                        "requestAlarmNum failed!");
                params.clear();
            }
        }
        else if (alarmType == 2)
        {
            // Limit counts (type 2) go to the same address without AlarmType.
            if (!alarmMgr.requestLimitAlarmNum(mHandler, url, params, msg))
            {

                if (mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.dismiss();
                }

                limitDatas.clear();
                mAlarmAdapter.setData(limitDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(R.string.no_alarm));

                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                Log.i("MiantainStationListActivity",
                        "requestAlarmNum failed!");
                params.clear();
            }
        }
        else if (alarmType == 3)
        {
            // Inefficient counts (type 3) use their own parameter names and go to the address
            // stored in LocalData. userName is added on servers at or above the fixed version
            // string.
            params.clear();
            params.put("sid", "");
            params.put("alarmType", "behindAlarm");
            params.put("state", String.valueOf(0));

            try
            {
                if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(),
                        "PV710V200R005C00SPC530") >= 0)
                {
                    params.put("userName", LocalData.getInstance().getLoginUserName());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            boolean result = alarmMgr.requestInefficientAlarmNum(mHandler,
                    LocalData.getInstance().getXmppAppKpiIp(null), params, msg);

            params.clear();

            if (!result)
            {
                if (mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.dismiss();
                }

                inefficientDatas.clear();
                mAlarmAdapter.setData(inefficientDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(R.string.no_data_notice));

                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                Log.i("MiantainStationListActivity",
                        "requestAlarmNum failed!");
                params.clear();
            }
        }
        else if (alarmType == 5)
        {
            // Counts for type 5 pass 9 as the reply code, which the handler routes to
            // HandleRiskNumReturn. AlarmType is "15" on a node where is630Node is true.
            if (is630Node())
            {
                params.put("AlarmType", "15");
            }

            if (!alarmMgr.requestAlarmNum(mHandler, url, params, msg, 9))
            {

                if (mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.dismiss();
                }

                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(R.string.no_alarm));

                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                Log.i("MiantainStationListActivity",
                        "requestAlarmNum failed!");
                params.clear();
            }
        }

    }

    private void requestAlarmNum()
    {
        // Sends device, limit and code 9 counts together with what 11. Send failures are not
        // checked here.
        Map<String, String> params = new HashMap<String, String>();
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        params.put("userName", LocalData.getInstance().getLoginUserName());
        Message msg = new Message();
        msg.what = 11;

        
        if (is630Node())
        {
            params.put("AlarmType", "2");
        }

        // 请求设备告警
        alarmMgr.requestAlarmNum(mHandler, url, params, msg);

        // 请求限值告警
        alarmMgr.requestLimitAlarmNum(mHandler, url, params, msg);

        // The same map is reused, so AlarmType changes from "2" to "15" only for the last request.
        if (is630Node())
        {
            params.put("AlarmType", "15");
        }

        // 请求告警阈值
        alarmMgr.requestAlarmNum(mHandler, url, params, msg, 9);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:

                // Runs the same back() navigation as the back icon and returns false.
                back();
                return false;
        }
        return super.onKeyUp(keyCode, event);
    }

   
    

    private void requestMessageBox()
    {
        // The badge count starts from 0 because each new-style reply adds to it.
        this.msgNum = 0;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", LocalData.getInstance().getLoginUserName());

        params.put("page", "1");
        params.put("pageSize", "100");

        MessageDatabase db = MessageDatabase.getInstance();
        // New message box: unread messages of any type from the last three days. Old box: messages
        // since the database's last update time, or three days back when that time is empty.
        if (LocalData.getInstance().getShowNewMessagaBox())
        {
            params.put("msgType", "");
            params.put("isRead", "0");
            params.put("lastDate", getThreeDayAgo());
        }
        else
        {
            if ("".equals(db.getUpdateTime()))
            {
                params.put("lastDate", getThreeDayAgo());
            }
            else
            {
                params.put("lastDate", db.getUpdateTime());
            }
        }
        Elec2TypeTicketMgrImpl elec2TypeTicketMgrImpl = Elec2TypeTicketMgrImpl.getInstance();
        
        String url = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp(
                "xmpp_kpi710_key"));
        // Message data comes back in the message-box cases of mHandler. A failed send is only
        // logged.
        boolean result = elec2TypeTicketMgrImpl.getMessageScanInfo(mHandler,url, params);

        if (!result)
        {
            Log.i("MiantainStationListActivity", "getMessageScanInfo request failed!");
        }
        // Also asks for the first 50 to-do tickets of type "fault" for this user. Any ticket
        // switches the icon (code 601).
        Elec2TypeTicketMgrImpl.getInstance().getElec2TypeTicketTodoObjList(mHandler, url, new Elec2TypeTicketTodoReq(
                LocalData.getInstance().getLoginUserName(), null, null, 1, 50,
                "fault", Utils.getConfigLanguge(this)), null);
    }

    private String getThreeDayAgo() {
        Calendar calendar = Calendar.getInstance();
        int day = 3;
        // The current local time moved back three calendar days, in "yyyy-MM-dd HH:mm:ss" form,
        // the format sent as lastDate.
        calendar.add(Calendar.DATE, -day);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }

    private void alarmListPostDelayRefreshComplete() {
        // The alarm pull is finished 200 ms later through the list's message queue, after the
        // adapter has been given its data.
        int mDURATION_REFRESH_COMPLETE = 200;
        mAlarmList.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayoutAlarm.refreshComplete();
            }
        }, mDURATION_REFRESH_COMPLETE);
    }

    private void createExitDialog() {
        // Exit button: clears the server data, invalidates the update manager chosen by version
        // code, clears the token, finishes, cancels background work and flushes the log.
        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Teardown runs in this order: clear the server data, invalidate the update
                // manager chosen by versioncode (above 292 uses MyUpdateManager), drop the token,
                // finish, cancel background tasks and flush the log.
                SvrVarietyLocalData.getInstance().clearData();
                // 登出并且设置全局token为空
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
        String string = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog exitMessageDialog = new AlertDialog.Builder(this)
                .setMessage("\u76d1\u63a7\u7cfb\u7edf\u6682\u4e0d\u652f\u6301\u6237\u7528\u7535\u7ad9\uff0c\u7ee7\u7eed\u4f7f\u7528\u5c06\u4f1a\u5f15\u53d1\u4e00\u4e9b\u4f7f\u7528\u5f02\u5e38")
                .setPositiveButton("\u9000\u51faAPP", exitListener)
                .setNegativeButton(string, cancelListener).create();
        // A tap outside the dialog does not close it, so the user has to choose one of the two
        // buttons.
        exitMessageDialog.setCanceledOnTouchOutside(false);
        exitMessageDialog.show();
    }

    private boolean isOldServerVersion() {
        // Counts as an old server when, inside the maintenance centre, the version is below the
        // first fixed string, or, outside it, below the second. A comparison that throws leaves
        // both flags false, so the server is treated as new.
        boolean overViewZero = false;
        boolean mainTenanceZero = false;
        final String version720 = "PV720V200R005C00SPC530";
        final String version910 = "PV910V200R005C00SPC530";
        try {
            if (LocalData.getInstance().getJoinMaintainCenter() && Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), version720) < 0) {
                overViewZero = true;
            }
            if (!LocalData.getInstance().getJoinMaintainCenter() && Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), version910) < 0) {
                mainTenanceZero = true;
            }
        } catch (Exception e) {
            Log.d("MiantainStationListActivity", "idOldServerVersion: " + e);
        }
        if (overViewZero || mainTenanceZero) {
            return true;
        } else {
            return false;
        }
    }

    private void saveView() {
        // Inflates two layouts without a parent and stores them in the application object.
        // onDestroy sets both back to null.
        LayoutInflater inflater = LayoutInflater.from(this);
        View maintainView = inflater.inflate(R.layout.fragment_maintenance_overview, null, false);
        ((WApplication) WApplication.getContext()).setMatainView(maintainView);
        View over = inflater.inflate(R.layout.common_overview_fragment, null, false);
        ((WApplication) WApplication.getContext()).setOverView(over);
    }

    // 逆变是否滞后权限
    private boolean ownAlarmRisk() {
        // Returns true in every case, so every permission check that includes it takes the
        // permitted path.
        return true;
    }

    private boolean ownLicense() {
        // A licence status of 1 counts as valid. Any other value means no licence.
        int status = LicenseUtil.getLicenseStatus();
        if (status == 1) {
            return true;
        } else {
            return false;
        }
    }

    // 适配630
    private boolean is630Node() {
        // Read from LocalData on every call, so it follows any change to the stored value.
        return LocalData.getInstance().getIs630Node();

    }

    private boolean ownAlarmMan() {
        // A right counts as granted when the address stored for it is non-empty. ownAlarmOverlimit
        // and ownAlarmAnalysis below apply the same rule to their rights.
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN));
    }

    private boolean ownAlarmOverlimit() {
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_OVERLIMIT));
    }

    private boolean ownAlarmAnalysis() {
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_ONLINE));
    }

    private void registerNotifyReceiver() {
        notificationReceiver = new NotificationReceiver();
        // Only broadcasts with this action reach NotificationReceiver.
        IntentFilter filter = new IntentFilter("org.androidpn.client.SHOW_NOTIFICATION");
        registerReceiver(notificationReceiver, filter);
    }

    private class StationAdapterNew extends StationAdapter {
        /**
         * Row adapter for newer servers. It decides per row which alarm blocks to show from the
         * licence and the stored addresses, and adds the block that shows riskEarlyAlarmNum.
         */
        private StationAdapterNew(List<MiantainStationList.ItemEntity> itemEntities) {
            super(itemEntities);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row layout is inflated by language only when there is no recycled view.
            // Recycled rows reuse the holder kept in their tag.
            if (null == convertView) {
                holder = new ViewHolder();
                String currentLanguage = Utils.getConfigLanguge(mContext);
                if (currentLanguage.endsWith("en")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item_en, null,
                            false);
                } else if (currentLanguage.endsWith("ja")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item_ja, null,
                            false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item, null, false);
                }
                holder.num = convertView.findViewById(R.id.num);
                holder.stationName = convertView.findViewById(R.id.station_name);
                holder.capacity = convertView.findViewById(R.id.capacity);
                holder.todayPower = convertView.findViewById(R.id.day_power);
                holder.perPower = convertView.findViewById(R.id.power_efficiency);
                holder.perTime = convertView.findViewById(R.id.time_efficiency);
                holder.deviceAlarmNum = convertView.findViewById(R.id.tv_device_alarm_num);
                holder.deviceAlarmName = convertView.findViewById(R.id.tv_device_alarm);
                holder.limitAlarmNum = convertView.findViewById(R.id.tv_limit_alarm_num);
                holder.limitAlarmName = convertView.findViewById(R.id.tv_limit_alarm);
                holder.inefficientAlarmNum = convertView.findViewById(R.id.tv_inefficient_alarm_num);
                holder.inefficientAlarmName = convertView.findViewById(R.id.tv_inefficient_alarm);
                holder.warningContainer = convertView.findViewById(R.id.warning_container);
                holder.mProgressBar = convertView.findViewById(R.id.pb_alarm_num_cover);
                holder.deviceAlarmPart = convertView.findViewById(R.id.tv_device_alarm_part);
                holder.limitAlarmPart = convertView.findViewById(R.id.tv_limit_alarm_part);
                holder.inefficientPart = convertView.findViewById(R.id.tv_inefficient_alarm_part);
                holder.riskAlarmPart = convertView.findViewById(R.id.tv_risk_early_alarm_part);
                holder.riskAlarmName = convertView.findViewById(R.id.tv_risk_alarm_name);
                holder.riskAlarmNum = convertView.findViewById(R.id.tv_risk_alarm_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MiantainStationList.ItemEntity itemEntity = itemEntities.get(position);
            // The row number follows the position in the current list, so it changes with sorting
            // and search.
            holder.num.setText(String.valueOf(position + 1));
            holder.stationName.setText(itemEntity.stationName);
            holder.capacity.setText(itemEntity.installCapacity);
            holder.todayPower.setText(itemEntity.todayPower);
            holder.perPower.setText(itemEntity.perPower);
            holder.perTime.setText(itemEntity.perTime);

            // In the isATeSiVersion variant, ownAlarmRisk being true means that, with alarm
            // rights, the device and risk blocks are shown. The limit block needs licence and
            // overlimit address, and the online-diagnostics block needs licence and the online
            // address.
            if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                if (ownAlarmMan()) {
                    holder.warningContainer.setVisibility(View.VISIBLE);
                    holder.deviceAlarmPart.setVisibility(View.GONE);
                    holder.limitAlarmPart.setVisibility(View.GONE);
                    holder.inefficientPart.setVisibility(View.GONE);
                    if (ownLicense() || ownAlarmRisk()) {//有逆变滞后权限或者有license
                        if (ownAlarmOverlimit()||ownAlarmAnalysis()||ownAlarmRisk()){
                            holder.deviceAlarmPart.setVisibility(View.VISIBLE);
                            if (is630Node()) {
                                //适配630,ATE全省场景，630设备，有license，故障和越限都可查询则将故障告警改为异常告警
                                holder.deviceAlarmName.setText(getResources().getString(R.string.abnormal_alarm));
                            }
                            holder.deviceAlarmNum.setText(itemEntity.deviceAlarmNum);
                            if (ownLicense()&&ownAlarmOverlimit()) {
                                holder.limitAlarmPart.setVisibility(View.VISIBLE);
                                holder.limitAlarmName.setText(R.string.threshold_crossing_alert);
                                holder.limitAlarmNum.setText(itemEntity.limitAlarmNum);
                            }
                            if (ownLicense()&&ownAlarmAnalysis()) {
                                //新增 在线诊断权限,在线诊断的license只针对中小型光伏电站
                                holder.inefficientPart.setVisibility(View.VISIBLE);
                                holder.inefficientAlarmName.setText(R.string.online_diagnostic);
                                holder.inefficientAlarmNum.setText(itemEntity.inefficientAlarmNum);
                            }
                            if (ownAlarmRisk()) {
                                //新增 逆变滞后权限
                                holder.riskAlarmPart.setVisibility(View.VISIBLE);
                                holder.riskAlarmNum.setText(itemEntity.riskEarlyAlarmNum);
                            }
                        }else {
                            showOnlyEquipmentAlarm(holder, itemEntity);
                        }
                    } else {//没有license及逆变滞后权限
                        showOnlyEquipmentAlarm(holder, itemEntity);
                    }
                }else {
                    holder.warningContainer.setVisibility(View.GONE);
                }
            } else {
                // In the other variant the type blocks need a licence plus the overlimit or online
                // address. Otherwise the three blocks show device counts split by level.
                if (ownAlarmMan()) {
                    holder.warningContainer.setVisibility(View.VISIBLE);
                    holder.deviceAlarmPart.setVisibility(View.GONE);
                    holder.limitAlarmPart.setVisibility(View.GONE);
                    holder.inefficientPart.setVisibility(View.GONE);
                    if (ownLicense()) {// 如果有license,服务器只会返回越限告警和在线诊断告警(有权限)
                        // 如果有越限或在线诊断权限, 也就是显示 越限和在线诊断; 底下部分容器必须显示
                        if (ownAlarmOverlimit() || ownAlarmAnalysis()) {
                            holder.deviceAlarmPart.setVisibility(View.VISIBLE);
                            if (is630Node()) {
                                //适配630,全省场景，630设备，有license，故障和越限都可查询则将故障告警改为异常告警
                                holder.deviceAlarmName.setText(getResources().getString(R.string.abnormal_alarm));
                            }
                            holder.deviceAlarmNum.setText(itemEntity.deviceAlarmNum);
                            if (ownAlarmOverlimit()) {
                                holder.limitAlarmPart.setVisibility(View.VISIBLE);
                                holder.limitAlarmName.setText(R.string.threshold_crossing_alert);
                                holder.limitAlarmNum.setText(itemEntity.limitAlarmNum);
                            }
                            if (ownAlarmAnalysis()) {// 新增 在线诊断权限,在线诊断的license只针对中小型光伏电站
                                holder.inefficientPart.setVisibility(View.VISIBLE);
                                holder.inefficientAlarmName.setText(R.string.online_diagnostic);
                                holder.inefficientAlarmNum.setText(itemEntity.inefficientAlarmNum);
                            }
                        } else{// 没有越限及在线诊断的license权限
                            showOnlyEquipmentAlarm(holder, itemEntity);
                        }
                    } else {// 没有license权限,服务器只会返回故障告警
                        showOnlyEquipmentAlarm(holder, itemEntity);
                    }
                } else {
                    // 如果没有告警管理权限,则底部告警区域全部不显示
                    holder.warningContainer.setVisibility(View.GONE);
                }
            }

            // Once a row has no pending counts, a visible spinner is hidden 1000 ms later through
            // the handler. Recycled rows reuse holders, so the hide applies to whichever row the
            // holder shows by then.
            if (itemEntity.requestAlarmNumCount == 0) {
                // 确保隐藏掉grogress bar
                if (holder.mProgressBar.getVisibility() == View.VISIBLE) {
                    Message message = new Message();
                    message.what = ONE_ALARM_NUM_BACK;
                    message.obj = holder;
                    mHandler.sendMessageDelayed(message, 1000);
                }
            } else {
                // 显示progress bar
                if (holder.mProgressBar.getVisibility() == View.GONE && ownAlarmMan()) {
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * 只显示设备告警
         *
         * @param holder
         * @param itemEntity 电站
         */
        private void showOnlyEquipmentAlarm(ViewHolder holder, MiantainStationList.ItemEntity itemEntity) {
            // Uses the three blocks for the three level counts of device alarms, index 0, 1 and 2
            // of deviceAlarmSpec, and hides the risk block and the spinner.
            holder.mProgressBar.setVisibility(View.GONE);
            holder.deviceAlarmPart.setVisibility(View.VISIBLE);
            holder.limitAlarmPart.setVisibility(View.VISIBLE);
            holder.inefficientPart.setVisibility(View.VISIBLE);
            if (holder.riskAlarmPart.getVisibility() == View.VISIBLE) {
                holder.riskAlarmPart.setVisibility(View.GONE);
            }
            holder.deviceAlarmName.setText(R.string.major_alarm);
            holder.limitAlarmName.setText(R.string.minor_alarm);
            holder.inefficientAlarmName.setText(R.string.suggestion_alarm);

            holder.deviceAlarmNum.setText(itemEntity.deviceAlarmSpec[0]);
            holder.limitAlarmNum.setText(itemEntity.deviceAlarmSpec[1]);
            holder.inefficientAlarmNum.setText(itemEntity.deviceAlarmSpec[2]);
        }
    }

    private class StationAdapter extends BaseAdapter {
        /**
         * The adapter holds the list it is given, not a copy. Changes to that list appear at the
         * next notify, which is how the handlers update rows in place.
         */
        List<MiantainStationList.ItemEntity> itemEntities;

        private StationAdapter(List<MiantainStationList.ItemEntity> itemEntities) {
            this.itemEntities = itemEntities;
        }

        /**
         * Switching between mStationInfos and searchList goes through here.
         */
        public void setDatas(List<MiantainStationList.ItemEntity> itemEntities) {
            this.itemEntities = itemEntities;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return itemEntities == null ? 0 : itemEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return itemEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row layout for older servers. Alarm blocks are shown only with the alarm management
            // address. Without a licence the labels become level names, and with one they name the
            // limit and online-diagnostics blocks.
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                String currentLanguage = Utils.getConfigLanguge(mContext);
                if (currentLanguage.endsWith("en")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item_en, null, false);
                } else if (currentLanguage.endsWith("ja")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item_ja, null, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item, null, false);
                }
                holder.num = convertView.findViewById(R.id.num);
                holder.stationName = convertView.findViewById(R.id.station_name);
                holder.capacity = convertView.findViewById(R.id.capacity);
                holder.todayPower = convertView.findViewById(R.id.day_power);
                holder.perPower = convertView.findViewById(R.id.power_efficiency);
                holder.perTime = convertView.findViewById(R.id.time_efficiency);
                holder.deviceAlarmNum = convertView.findViewById(R.id.tv_device_alarm_num);
                holder.deviceAlarmName = convertView.findViewById(R.id.tv_device_alarm);
                holder.limitAlarmNum = convertView.findViewById(R.id.tv_limit_alarm_num);
                holder.limitAlarmName = convertView.findViewById(R.id.tv_limit_alarm);
                holder.inefficientAlarmNum = convertView.findViewById(R.id.tv_inefficient_alarm_num);
                holder.inefficientAlarmName = convertView.findViewById(R.id.tv_inefficient_alarm);
                holder.warningContainer = convertView.findViewById(R.id.warning_container);
                holder.mProgressBar = convertView.findViewById(R.id.pb_alarm_num_cover);
                holder.deviceAlarmPart = convertView.findViewById(R.id.tv_device_alarm_part);
                holder.limitAlarmPart = convertView.findViewById(R.id.tv_limit_alarm_part);
                holder.inefficientPart = convertView.findViewById(R.id.tv_inefficient_alarm_part);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MiantainStationList.ItemEntity itemEntity = itemEntities.get(position);
            holder.num.setText(String.valueOf(position + 1));
            holder.stationName.setText(itemEntity.stationName);
            holder.capacity.setText(itemEntity.installCapacity);
            holder.todayPower.setText(itemEntity.todayPower);
            holder.perPower.setText(itemEntity.perPower);
            holder.perTime.setText(itemEntity.perTime);

            if (ownAlarmMan()) {
                holder.warningContainer.setVisibility(View.VISIBLE);

                // Without a licence the spinner is hidden at once, but the pending-count check
                // below can still show it again.
                if (!ownLicense()) {
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.deviceAlarmName.setText(R.string.major_alarm);
                    holder.limitAlarmName.setText(R.string.minor_alarm);
                    holder.inefficientAlarmName.setText(R.string.suggestion_alarm);
                } else {
                    // 有license，显示越限和在线诊断告警
                    holder.limitAlarmName.setText(R.string.threshold_crossing_alert);
                    holder.inefficientAlarmName.setText(R.string.online_diagnostic);
                    
                    // 如果是630且license合法, 则故障告警值即为 异常告警
                    if (is630Node()) {
                        holder.deviceAlarmName.setText(getResources().getString(R.string.abnormal_alarm));
                    }
                }
                // The number fields show the row's device, limit and inefficient totals whatever
                // labels were chosen above.
                holder.limitAlarmNum.setText(itemEntity.limitAlarmNum);
                holder.inefficientAlarmNum.setText(itemEntity.inefficientAlarmNum);
                holder.deviceAlarmNum.setText(itemEntity.deviceAlarmNum);
            } else {
                holder.warningContainer.setVisibility(View.GONE);
            }

            // Same delayed spinner hide as in StationAdapterNew: the spinner is shown only while
            // counts are pending and alarm rights exist.
            if (itemEntity.requestAlarmNumCount == 0) {
                // 确保隐藏掉grogress bar
                if (holder.mProgressBar.getVisibility() == View.VISIBLE) {
                    Message message = new Message();
                    message.what = ONE_ALARM_NUM_BACK;
                    message.obj = holder;
                    mHandler.sendMessageDelayed(message, 1000);
                }
            } else {
                // 显示progress bar
                if (holder.mProgressBar.getVisibility() == View.GONE && ownAlarmMan()) {
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Holds the row's views. riskAlarmName, riskAlarmNum and riskAlarmPart are only looked up
         * by StationAdapterNew, so the base adapter leaves them null.
         */
        class ViewHolder {
            private TextView num;
            private TextView stationName;
            private TextView capacity;
            private TextView todayPower;
            private TextView perPower;
            private TextView perTime;
            private LinearLayout warningContainer;
            private ProgressBar mProgressBar;
            private TextView deviceAlarmName;
            private TextView deviceAlarmNum;
            private TextView limitAlarmName;
            private TextView limitAlarmNum;
            private TextView inefficientAlarmName;
            private TextView inefficientAlarmNum;
            private TextView riskAlarmName;
            private TextView riskAlarmNum;
            private LinearLayout deviceAlarmPart;
            private LinearLayout limitAlarmPart;
            private LinearLayout inefficientPart;
            private LinearLayout riskAlarmPart;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
        unregisterReceiver(notificationReceiver);
        // Stops both message services and then drops the two views that saveView stored in the
        // application object.
        stopOverView(mContext);
        ((WApplication) WApplication.getContext()).setMatainView(null);
        ((WApplication) WApplication.getContext()).setOverView(null);
    }
}
