/*
 * Runs the group operations main screen. A bottom radio-button bar switches among up to five tab
 * fragments in one content frame, and a drawer layout holds a business-segment picker on the start
 * side and an alarm filter form on the right. onCreate must call findView before initFragment,
 * which needs the views and the alarm-version flag, and initFragment before initTabLayout, which
 * shows the created fragments. Each tab appears only when the server variety data holds an IP for
 * its right, and a counter hides the whole bar when one tab is left. Drawer callbacks back up and
 * restore both forms, so edits without confirm are dropped.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.group.BigScreenLevelInfo;
import com.altania.wapp.business.group.GroupBusinessSegmentData;
import com.altania.wapp.business.group.GroupBusinessSegmentData.BusinessSegmentData;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.GroupStationRanking;
import com.altania.wapp.business.mqtt.XiexinPushService;
import com.altania.wapp.common.LocationService;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.AppExitBroadcastReceiver;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomDatePicker;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.MyGridView;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmType;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.FilterAlarm;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.StatusGridAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport.SimpleReportFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.stationranking.StationRankingFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.SearchTreeActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.TableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the drawer buttons and as the item listener for the business
 * list. It also takes simple-report visibility changes through isHideSimpleReport.
 */
public class MainTabLayoutActivity extends FragmentActivity implements MainTabHideOrShowSimpleReportListener,
    View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 是否显示告警页的Intent参数键
     */
    public final static String KEY_ALARM_FLAG = "alarmFlag";

    private static final String TAG = "MainTabLayoutActivity";

    /**
     * Picker result types. They are passed to CustomDatePicker.show and handed back to the
     * ResultHandler, which uses them to tell the start field from the end field.
     */
    public static final int RESULT_DATE_START = 1;

    public static final int RESULT_DATE_END = 2;

    /**
     * Locked closed in findView, so users cannot swipe it open. It opens only through the
     * showDrawerlayout and showDrawerlayout2 calls, because the lock mode blocks only gestures.
     */
    public DrawerLayout xinJwDrawerlayout;

    /**
     * Cleared on every tab change and set again only when the home tab is shown.
     */
    public boolean currentFragmentIsHome = true;

    /**
     * 底部导航
     */
    private RadioGroup rgTab;

    /**
     * Counts the tab fragments created in initFragment and is kept in step by isHideSimpleReport.
     * When it equals 1, the tab bar is hidden.
     */
    private int numOfrBtn = 0;

    /**
     * 首页
     */
    private RadioButton rbMainHome;

    /**
     * 简报
     */
    private RadioButton rbSimpleReport;

    /**
     * 电站排名
     */
    private RadioButton rbStationRanking;

    /**
     * 表格
     */
    private RadioButton rbTable;

    /**
     * 告警
     */
    private RadioButton rbAlarm;

    private FrameLayout frameLayoutContent;

    private FragmentManager fragmentManager;

    /**
     * 当前fragment
     */
    private Fragment mContentFragment;

    public OperateOverViewFragmentNew operateOverViewFragmentNew;

    /**
     * 简报Fragment
     */
    private SimpleReportFragment simpleReportFragment;

    /**
     * 电站排名Fragment
     */
    private StationRankingFragment stationRankingFragment;

    /**
     * 表格Fragment
     */
    private TableFragment tableFragment;

    /**
     * 告警Fragment
     */
    private AlarmFragment alarmFragment;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Each fragment is added under its tag, so initFragment can reuse an instance the
     * FragmentManager already holds.
     */
    private String operateOverViewTag = "operateOverViewFragmentNewTag";

    private String simpleReportTag = "simpleReportTag";

    private String stationRankingTag = "stationRankingTag";

    private String tableFragmentTag = "tableFragmentTag";

    private String alarmFragmentTag = "alarmFragmentTag";

    private SvrVarietyLocalData mLocalData;

    private Context mContext;

    private boolean shouldShowSimpleReport = true;

    /**
     * Set by the business button just before it closes the drawer, so onDrawerClosed keeps the new
     * choices instead of restoring the backup. onDrawerClosed resets it.
     */
    private boolean btnToCloseDrawer = false;

    /**
     * Group server address, read once when the activity object is built and used for the
     * business-list request.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();

    private TextView btnBusinessSegment;

    /**
     * Business segments from the server. Each entry carries the check state that is toggled in the
     * drawer.
     */
    private List<GroupBusinessSegmentData.BusinessSegmentData> svrBusinessDatas;

    private ListView businessSegmentListview;

    private LinearLayout emptyBusinessSegment;

    BusinessSegmentAdapter businessSegmentAdapter;

    /**
     * True only while the drawer is fully open. Business list taps are ignored at all other times.
     */
    private boolean businessCanClick = false;

    /**
     * Station chosen for the alarm filter. It is set from the search result or the broadcast, and
     * it is empty after reset.
     */
    private String checkedId = "";

    private String checkedName = "";

    private TextView selectStation;

    private TextView selectStationId;

    private EditText deviceName;

    private EditText alarmName;

    private TextView alarmDateStart;

    private TextView alarmDateEnd;

    private MyGridView gridview;

    private StatusGridAdapter gridAdapter;

    private TextView tvReset;

    private TextView tvConfirm;

    /**
     * Filter start and end in millis. A value of 0 means not chosen, and the date checks treat it
     * as no bound.
     */
    private long alarmStart = 0;

    private long alarmEnd = 0;

    /**
     * Snapshot of the alarm filter form. It is filled when the drawer opens and put back if the
     * drawer closes without confirm.
     */
    public FilterAlarm tempFilterAlarm = new FilterAlarm();

    /**
     * Index of the chosen status cell: 0 for all, then the other types in the order findView adds
     * them.
     */
    private int alarmPosition = 0;

    /**
     * 接收从其他页面传递过来的参数：告警 or 电站概览
     */
    private boolean isShowAlarmFragment = false;

    /**
     * Applied alarm filter, written by confirm. It is static so code can reach it without the
     * activity instance.
     */
    public static FilterAlarm mFilterAlarm;

    private CustomDatePicker mCustomDatePicker;

    /**
     * Backup of the business check states, taken each time the drawer opens.
     */
    private List<GroupBusinessSegmentData.BusinessSegmentData> lastBusinessDatas;

    /**
     * 是不是确定按钮。用于判断当前筛选条件有没有被改变
     */
    private boolean isConfirm;

    /**
     * 当前Activity实例
     */
    public static Context mainTabLayoutActivity;

    /**
     * Height of the content frame, read in every onResume.
     */
    public static int contentHeight;

    /**
     * 判断是否是新的告警版本
     */
    private boolean isNewAlarmVersion;

    /**
     * A new instance starts with a fresh applied filter. When the intent has no businessList, a
     * request for the business list is sent; when it has one, the list is stored and no request
     * goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tablayout);
        mAppExitBroadcastReceiver = new AppExitBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_APP_EXIT");
        // Only senders that hold this permission can deliver the exit broadcast. The receiver is
        // unregistered in onDestroy.
        registerReceiver(mAppExitBroadcastReceiver, filter, "com.altania.wapp.permission.ACTIVITY_FINISH", null);
        frameLayoutContent = (FrameLayout) findViewById(R.id.fl_maintab_content);
        fragmentManager = this.getSupportFragmentManager();
        mLocalData = SvrVarietyLocalData.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        versioncode = MyUpdateManager.getInstance().getVersionCode(this);
        // Installed version codes above 292 use MyUpdateManager and lower ones use UpdateManager.
        // The exit dialog makes the same choice when it invalidates the updater.
        if (versioncode > 292) {
            MyUpdateManager.getInstance().update(this);
        } else {
            UpdateManager.getInstance().checkAndShow(this);
        }
        findView();
        formSubDomainId = getIntent().getStringExtra("domainId");
        // The flag is read only when the extra is present, so isShowAlarmFragment otherwise keeps
        // its false default.
        if (getIntent().hasExtra(KEY_ALARM_FLAG)) {
            isShowAlarmFragment = getIntent().getBooleanExtra(KEY_ALARM_FLAG, false);
        }
        mFilterAlarm = new FilterAlarm();
        String tempBusinessList = getIntent().getStringExtra("businessList");
        if (tempBusinessList == null) {
            reqBusinessList = "";
            initBusinessSegment();
        } else {
            reqBusinessList = tempBusinessList;
        }
        initReceiver();
        initFragment();
        initTabLayout();
        initDatePicker();
    }

    /**
     * Returns the instance stored by the last onResume, or null if none has resumed yet.
     */
    public static Context getInstance(){
        return mainTabLayoutActivity;
    }

    /**
     * Binds the tab bar, the drawer and both drawer forms, builds the status grid and the drawer
     * callbacks, and sets isNewAlarmVersion. initFragment reads that flag, so this must run first.
     */
    private void findView() {
        rgTab = (RadioGroup) findViewById(R.id.rg_maint_tab);
        rbMainHome = (RadioButton) findViewById(R.id.rb_main_home);
        rbSimpleReport = (RadioButton) findViewById(R.id.rb_main_simple_report);
        rbStationRanking = (RadioButton) findViewById(R.id.rb_main_ranking);
        rbTable = (RadioButton) findViewById(R.id.rb_main_table);
        rbAlarm = (RadioButton) findViewById(R.id.rb_main_alarm);

        xinJwDrawerlayout = (DrawerLayout) findViewById(R.id.xin_jw_drawerlayout);
        xinJwDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        emptyBusinessSegment = (LinearLayout) findViewById(R.id.empty_business_segment);
        businessSegmentListview = (ListView) findViewById(R.id.business_segment_listview);
        // The empty view shows while the list has no rows, for example before the business reply
        // arrives.
        businessSegmentListview.setEmptyView(emptyBusinessSegment);
        businessSegmentListview.setOnItemClickListener(this);

        mContext = getBaseContext();
        btnBusinessSegment = (TextView) findViewById(R.id.btn_business_segment);
        btnBusinessSegment.setOnClickListener(this);

        lastBusinessDatas = new ArrayList<GroupBusinessSegmentData.BusinessSegmentData>();

        gridview = (MyGridView) findViewById(R.id.grid_status);
        selectStation = (TextView) findViewById(R.id.select_station);
        selectStationId = (TextView) findViewById(R.id.select_station_id);
        deviceName = (EditText) findViewById(R.id.device_name);
        alarmName = (EditText) findViewById(R.id.alarm_name);
        alarmDateStart = (TextView) findViewById(R.id.alarm_date_start);
        alarmDateEnd = (TextView) findViewById(R.id.alarm_date_end);
        tvReset = (TextView) findViewById(R.id.tv_reset);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        selectStation.setOnClickListener(this);
        alarmDateStart.setOnClickListener(this);
        alarmDateEnd.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        List<AlarmType> alarmTypes = new ArrayList<>();
        // The first type is built already selected. The handled state is added only for group type
        // 2, so the grid has three or four cells.
        AlarmType adaqtorData0 = new AlarmType("全部", true);
        AlarmType adaqtorData1 = new AlarmType("未处理");
        AlarmType adaqtorData2 = new AlarmType("处理中");
        AlarmType adaqtorData3 = new AlarmType("已处理");
        alarmTypes.add(adaqtorData0);
        alarmTypes.add(adaqtorData1);
        alarmTypes.add(adaqtorData2);
        if (LocalData.getInstance().getGroupType() == 2) {
            alarmTypes.add(adaqtorData3);
        }
        gridAdapter = new StatusGridAdapter(mContext, alarmTypes);
        gridview.setAdapter(gridAdapter);
        // The tapped index is only stored here. It reaches a filter later, in confirm or
        // setFilterAlarmData.
        gridAdapter.setOnGridItemClickListener(new StatusGridAdapter.onGridItemClickListener() {
            @Override
            public void onGridClick(List<AlarmType> mData, int position) {
                alarmPosition = position;
            }
        });
        xinJwDrawerlayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                businessCanClick = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isConfirm = false;
                if (svrBusinessDatas != null) {
                    lastBusinessDatas = getBusinessDatasCopy(svrBusinessDatas);
                }
                if (tempFilterAlarm != null) {
                    setFilterAlarmData(tempFilterAlarm);
                }
                // A clickable drawer view takes in taps, so they do not fall through to the
                // content underneath.
                drawerView.setClickable(true);
                businessCanClick = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                hideSystemKeyBoard(MainTabLayoutActivity.this, tvConfirm);
                if (svrBusinessDatas != null && businessSegmentAdapter != null) {
                    if (!btnToCloseDrawer) {
                        svrBusinessDatas.clear();
                        svrBusinessDatas.addAll(lastBusinessDatas);
                        businessSegmentAdapter.notifyDataSetChanged();
                    } else {
                        btnToCloseDrawer = false;
                    }
                }
                if (!isConfirm) {
                    mFilterAlarm = tempFilterAlarm;
                    initAlarmFilterData();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        if (svrBusinessDatas == null) {
            svrBusinessDatas = new ArrayList<GroupBusinessSegmentData.BusinessSegmentData>();
        }
        // A server version equal to or above the given one turns on the new alarm tab. If the
        // comparison throws, the flag keeps its false default.
        try {
            if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "PV720V200R005C00SPC600") >= 0) {
                isNewAlarmVersion = true;
            } else {
                isNewAlarmVersion = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNewAlarmVersion() {
        return isNewAlarmVersion;
    }

    /**
     * Each tab reuses the fragment found under its tag, or creates a new one and counts it. Tabs
     * without their right are hidden, and their fragment stays null. Example on a fresh start:
     * home plus station ranking gives a count of 2 and the bar stays visible, while home alone
     * gives 1 and the bar is hidden.
     */
    private void initFragment() {
        if (fragmentManager == null) {
            fragmentManager = this.getSupportFragmentManager();
        }

        operateOverViewFragmentNew = (OperateOverViewFragmentNew) fragmentManager.findFragmentByTag(operateOverViewTag);
        if (operateOverViewFragmentNew == null) {
            operateOverViewFragmentNew = OperateOverViewFragmentNew.newInstance(formSubDomainId);
            numOfrBtn++;
        }

        // The simple report needs its right, no sub-domain from the intent, and group type 2.
        if (!(TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_SIMPLEREPORT)))
            && TextUtils.isEmpty(formSubDomainId) && LocalData.getInstance().getGroupType() == 2) {
            simpleReportFragment = (SimpleReportFragment) fragmentManager.findFragmentByTag(simpleReportTag);
            if (simpleReportFragment == null) {
                numOfrBtn++;
                simpleReportFragment = SimpleReportFragment.newInstance();
            }
        } else {
            rbSimpleReport.setVisibility(View.GONE);
        }

        if (!(TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_STATION_RANKING)))) {
            stationRankingFragment = (StationRankingFragment) fragmentManager.findFragmentByTag(stationRankingTag);
            if (stationRankingFragment == null) {
                numOfrBtn++;
                stationRankingFragment = StationRankingFragment.newInstance();
            }
        } else {
            rbStationRanking.setVisibility(View.GONE);
        }

        // The table tab needs the table right plus at least one of the five sub-rights listed
        // inside the negated group.
        if (!(TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TABLE))) && !
            (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TABLE_COSTINFO)) &&
                TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TABLE_CONNECTED_SECHEDULE)) &&
                TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TABLE_RESTRICTED_REPORT)) &&
                TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TABLE_MARKET_DEALING)) &&
                TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_STATION_ALARM)))) {
            tableFragment = (TableFragment) fragmentManager.findFragmentByTag(tableFragmentTag);
            if (tableFragment == null) {
                numOfrBtn++;
                tableFragment = TableFragment.newInstance();
            }
        } else {
            rbTable.setVisibility(View.GONE);
        }

        // The alarm tab also needs the new alarm version flag set in findView.
        if (!(TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_STATION_ALARM)))&& isNewAlarmVersion) {
            alarmFragment = (AlarmFragment) fragmentManager.findFragmentByTag(alarmFragmentTag);
            if (alarmFragment == null) {
                numOfrBtn++;
                alarmFragment = AlarmFragment.newInstance();
            }
        } else {
            rbAlarm.setVisibility(View.GONE);
        }

        if (numOfrBtn == 1) {
            rgTab.setVisibility(View.GONE);
        }
    }

    /**
     * Sub-domain id from the intent. When it is set, the simple report stays hidden and Back
     * finishes the activity instead of asking to exit.
     */
    private String formSubDomainId;

    /**
     * When the intent asks for the alarm page, alarmFragment must already have been created by
     * initFragment. The first fragment goes in with replace, and mContentFragment records it so
     * showFragment can hide it on the next switch.
     */
    private void initTabLayout() {
        // 默认显示首页
        if (isShowAlarmFragment) {
            if (alarmFragment.isAdded()) {
                fragmentManager.beginTransaction().show(alarmFragment).commit();
            } else {
                fragmentManager.beginTransaction().replace(R.id.fl_maintab_content, alarmFragment, alarmFragmentTag)
                    .commit();
            }
            mContentFragment = alarmFragment;
            rbMainHome.setChecked(false);
            rbAlarm.setChecked(true);
        } else {
            if (operateOverViewFragmentNew.isAdded()) {
                fragmentManager.beginTransaction().show(operateOverViewFragmentNew).commit();
            } else {
                fragmentManager.beginTransaction()
                    .replace(R.id.fl_maintab_content, operateOverViewFragmentNew, operateOverViewTag).commit();
            }
            mContentFragment = operateOverViewFragmentNew;
            rbMainHome.setChecked(true);
        }

        // The callback's checkedId parameter hides the field of the same name. The switch runs 50
        // ms later and reads the button checked at that moment, so each posted run acts on the
        // latest choice.
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, int checkedId) {
                currentFragmentIsHome = false;
                hideSystemKeyBoard(MainTabLayoutActivity.this, group);
                group.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (group.getCheckedRadioButtonId()) {
                            case R.id.rb_main_home:
                                currentFragmentIsHome = true;
                                showFragment(mContentFragment, operateOverViewFragmentNew, operateOverViewTag);
                                break;
                            case R.id.rb_main_simple_report:
                                showFragment(mContentFragment, simpleReportFragment, simpleReportTag);
                                simpleReportFragment.onTabClick();
                                break;
                            case R.id.rb_main_ranking:
                                showFragment(mContentFragment, stationRankingFragment, stationRankingTag);
                                stationRankingFragment.onTabClick();
                                break;
                            case R.id.rb_main_table:
                                showFragment(mContentFragment, tableFragment, tableFragmentTag);
                                break;
                            case R.id.rb_main_alarm:
                                showFragment(mContentFragment, alarmFragment, alarmFragmentTag);
                                break;
                            default:
                                break;
                        }
                    }
                }, 50);
            }
        });
    }

    /**
     * performClick checks the alarm radio button, and the group listener then does the switch.
     */
    public void setAlarmSelected() {
        rbAlarm.performClick();
    }

    /**
     * 请求业务板块列表
     */
    private void initBusinessSegment() {

        boolean isRequestSent = GroupKpiProvider.getInstance()
            .requestGroupKpi(GroupReqType.GROUP_GET_BUSINESS_LIST, handler, url, System.currentTimeMillis());
        mCustomProgressDialogManager.plus();

        if (!isRequestSent) {
            Log.i(TAG, "initBusinessSegment RequestBusinessList error");
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * Each picked time is checked against the other bound. Example: with alarmEnd 5000 set, a
     * start of 6000 shows a toast and the old start stays. The end check needs no zero guard,
     * because an unset start of 0 lies below any picked time.
     */
    private void initDatePicker() {
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int curType) {
                if (RESULT_DATE_START == curType) {
                    if(Utils.getMillisFromYYMMDDHHmm(time) > alarmEnd && alarmEnd != 0){
                        Toast.makeText(MainTabLayoutActivity.this,"起始时间不能大于截止时间",Toast.LENGTH_SHORT).show();
                    }else {
                        alarmStart = Utils.getMillisFromYYMMDDHHmm(time);
                        alarmDateStart.setText(Utils.getLongTimeYYMMDDHHmmss4(alarmStart));
                    }
                } else if (RESULT_DATE_END == curType) {
                    if(Utils.getMillisFromYYMMDDHHmm(time) < alarmStart){
                        Toast.makeText(MainTabLayoutActivity.this,"截止时间不能小于起始时间",Toast.LENGTH_SHORT).show();
                    }else {
                        alarmEnd = Utils.getMillisFromYYMMDDHHmm(time);
                        alarmDateEnd.setText(Utils.getLongTimeYYMMDDHHmmss4(alarmEnd));
                    }
                }
            }
        }, "2000-01-01 00:00", null);
        mCustomDatePicker.showSpecificTime(true);
        mCustomDatePicker.setIsLoop(true);
    }

    /**
     * 隐藏键盘
     *
     * @param mcontext 上下文
     * @param v        当前视图view
     */
    public void hideSystemKeyBoard(Context mcontext, View v) {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * contentHeight can be 0 when the frame has not been laid out yet, as on the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置当前页面标识
        LocalData.getInstance().setCurrentPosition("isXiexin");
        mainTabLayoutActivity = this;
        contentHeight = frameLayoutContent.getHeight();
    }

    /**
     * 显示简报的TAB
     */
    private void showSimpleReport() {
        rbSimpleReport.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏简报的TAB
     */
    private void hideSimpleReport() {
        rbSimpleReport.setVisibility(View.GONE);
    }

    /**
     * Returns the data of the first list entry only when fragments holds more than one entry;
     * otherwise returns null.
     */
    public List<BigScreenLevelInfo.SubDomain> getData() {
        if (fragments != null && fragments.size() > 1) {
            return ((OperateOverViewFragmentNew) fragments.get(0)).getData();
        } else {
            return null;
        }
    }

    /**
     * fragment跳转
     *
     * @param from 当前显示的Fragment
     * @param to   将要跳转的Fragment
     * @param tag  将要跳转的Fragment的标签
     */
    private void showFragment(Fragment from, Fragment to, String tag) {

        if (fragmentManager == null) {
            fragmentManager = this.getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!to.isAdded() && this.getSupportFragmentManager().findFragmentByTag(tag) == null) { // 先判断是否被add过
            if (from != null) {
                transaction.hide(from).add(R.id.fl_maintab_content, to, tag); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.add(R.id.fl_maintab_content, to, tag);
            }
        } else {
            if (from != null) {
                transaction.hide(from).show(to); // 隐藏当前的fragment，显示下一个
            } else {
                transaction.show(to);
            }
        }
        mContentFragment = to;
        if (!isFinishing()) {
            // commitAllowingStateLoss lets the commit go through after state has been saved.
            // executePendingTransactions then applies it at once instead of on a later loop pass.
            transaction.commitAllowingStateLoss();
            this.getSupportFragmentManager().executePendingTransactions();
        }

    }

    private AppExitBroadcastReceiver mAppExitBroadcastReceiver;

    /**
     * Time of the last click that isFastDoubleClick accepted.
     */
    long lastClickTime;

    long intervalEventRestrict_ms = 100;

    /**
     * Counts outstanding requests through plus and decrease. The dialog is also dismissed on touch
     * and on pause.
     */
    public CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * A press that reaches the activity closes the progress dialog. Returning true takes in every
     * touch that gets here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
        }
        return true;
    }

    /**
     * Back closes an open drawer first. Otherwise, with no sub-domain, an overview with at least
     * one level goes back a level, and an empty or missing list opens the exit dialog. With a
     * sub-domain, the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(xinJwDrawerlayout.isDrawerOpen(Gravity.LEFT)|| xinJwDrawerlayout.isDrawerOpen(Gravity.RIGHT)){
                    xinJwDrawerlayout.closeDrawers();
                    return true;
                }else {
                    if(TextUtils.isEmpty(formSubDomainId)){
                        if(operateOverViewFragmentNew !=null&&operateOverViewFragmentNew.bigScreenLevelInfoList != null && operateOverViewFragmentNew.bigScreenLevelInfoList.size() >=1){
                            operateOverViewFragmentNew.onBack();
                        }else{
                            createExitDialog();
                        }
                    }else{
                        finish();
                    }
                    return false;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    private int versioncode = 0;

    /**
     * 创建退出应用的对话框
     */
    private void createExitDialog() {

        String alarmText = getResources().getString(R.string.exit_yes);
        String loginBtn = getResources().getString(R.string.determine);
        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭应用时清空数据
                SvrVarietyLocalData.getInstance().clearData();
               if (versioncode > 292) {
                    MyUpdateManager.invalidate();
                } else {
                    UpdateManager.invalidate();
                }
                stopOverView();
                AuthMgr.getInstance().setSSOToken("");
                MainTabLayoutActivity.this.finish();
                WApplication.cancelAllBackgroundTask();// 取消后台任务
                ((WApplication) WApplication.getContext()).closeApp();
                Log.flushBuffer();

            }
        };

        String cancel = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancellListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog builder = new AlertDialog.Builder(this).setMessage(alarmText)
            .setPositiveButton(loginBtn, exitListener).setNegativeButton(cancel, cancellListener).create();
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * 关闭推送服务和定位服务
     */
    private void stopOverView() {
        if (this instanceof MainTabLayoutActivity || (Object) this instanceof MaintainCenterActivity) {
            Intent serviceIntent = new Intent(MainTabLayoutActivity.this, XiexinPushService.class);
            mContext.stopService(serviceIntent);
            if (SvrVarietyLocalData.getInstance().isATeSiVersion())
            {
                Intent positionIntent = new Intent(mContext, LocationService.class);
                mContext.stopService(positionIntent);
            }
        }
    }

    /**
     * Passes a map marker tap to the overview fragment. The tap is ignored before that fragment
     * exists.
     */
    public void onMapMakerClick(BigScreenLevelInfo.SubDomain subDomian) {
        if (operateOverViewFragmentNew != null) {
            operateOverViewFragmentNew.onclickStationJump(subDomian);
        }
    }

    /**
     * Opens the business drawer at the start edge. showDrawerlayout2 opens the alarm filter drawer
     * on the right.
     */
    public void showDrawerlayout() {
        xinJwDrawerlayout.openDrawer(Gravity.START);
    }

    public void showDrawerlayout2() {
        xinJwDrawerlayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Keeps numOfrBtn in step with the report button: hiding a visible button subtracts one, and
     * showing a gone button adds one but needs the report right. Example: home, report and ranking
     * give 3, and hiding the report leaves 2 with the bar still shown. Only group type 2 changes
     * the button, but every call without a sub-domain recomputes the bar.
     */
    @Override
    public void isHideSimpleReport(boolean isHide) {
        if (!TextUtils.isEmpty(formSubDomainId)) {// 子域不显示简报
            return;
        }
        if (LocalData.getInstance().getGroupType() == 2) {
            if (isHide && rbSimpleReport.getVisibility() == View.VISIBLE) {
                rbSimpleReport.setVisibility(View.GONE);
                numOfrBtn--;
            }
            if (!isHide && rbSimpleReport.getVisibility() == View.GONE &&
                !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_SIMPLEREPORT))) {
                rbSimpleReport.setVisibility(View.VISIBLE);
                numOfrBtn++;
            }
        }
        if (numOfrBtn == 1) {
            rgTab.setVisibility(View.GONE);
        } else {
            rgTab.setVisibility(View.VISIBLE);
        }

    }

    public static final int REQUEST_STATION = 200;

    /**
     * 初始化广播接收器
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SearchStationActivity");
        registerReceiver(mReceiver, filter, "com.altania.wapp.permission.ACTIVITY_FINISH", null);
    }

    /**
     * 选择站点界面返回数据的接收
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;
            checkedId = bundle.getString("check_id");
            checkedName = bundle.getString("check_name");
            selectStation.setText(checkedName);
            selectStationId.setText(checkedId);
        }
    };

    /**
     * The Handler is built with the activity, so replies run on that thread's looper. Codes other
     * than the business list return false, leaving the message unhandled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // 业务板块列表返回
                case 2648:
                    if (message.obj instanceof GroupBusinessSegmentData) {
                        GroupBusinessSegmentData data = (GroupBusinessSegmentData) message.obj;
                        svrBusinessDatas = data.getBusinessDatasList();
                        // A null or empty reply lowers the progress counter and returns early,
                        // and svrBusinessDatas may be left null here.
                        if (svrBusinessDatas == null || svrBusinessDatas.size() == 0) {
                            mCustomProgressDialogManager.decrease();
                            return true;
                        }
                        Log.d(TAG, "handleMessage: svrBusinessDatas.toString() = " + svrBusinessDatas.toString());
                        // The list is shown before the progress counter comes down.
                        showBusinessSegment();
                        mCustomProgressDialogManager.decrease();
                    }

                    break;
                default:
                    return false;
            }

            return true;
        }
    });

    /**
     * 设置站列表显示
     */

    private void showBusinessSegment() {
        businessSegmentAdapter = new BusinessSegmentAdapter(mContext, R.layout.business_segment_item, svrBusinessDatas);
        businessSegmentListview.setAdapter(businessSegmentAdapter);
    }

    /**
     * Comma-joined business ids last applied. It is empty when the intent gave none and nothing
     * has been chosen yet.
     */
    public static String reqBusinessList;

    /**
     * The domain the home page shows now (set by the home fragment, read by the table screens).
     */
    public static String currentDomainId;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_business_segment:
                // At least one business must be checked; otherwise a toast shows and the drawer
                // stays open. On success, the drawer closes and keeps the choice, and the overview
                // reloads.
                reqBusinessList = getReqBusinessList();
                if (TextUtils.isEmpty(reqBusinessList)) {
                    Toast.makeText(mContext, R.string.need_one_at_least, Toast.LENGTH_SHORT).show();
                    return;
                }
                btnToCloseDrawer = true;
                xinJwDrawerlayout.closeDrawer(Gravity.START);
                operateOverViewFragmentNew.refreshOperateOverViewFragmentNew();
                break;
            case R.id.select_station:
                Intent intent = new Intent(MainTabLayoutActivity.this, SearchTreeActivity.class);
                intent.putExtra("treeLeave", "1");// 树的级别修改
                intent.putExtra("checkProvinceId", selectStationId.getText().toString());// 搜索要显示的根
                // The chosen station comes back in onActivityResult under REQUEST_STATION.
                startActivityForResult(intent, REQUEST_STATION);
                break;
            case R.id.alarm_date_start:
                // The picker opens at the chosen time, or at the current time when none is set.
                // The same rule applies to the end field below.
                if (alarmStart == 0) {
                    mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(System.currentTimeMillis()), RESULT_DATE_START, "2000-01-01 00:00", null, true);
                } else {
                    mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(alarmStart), RESULT_DATE_START, "2000-01-01 00:00", null, true);
                }
                break;
            case R.id.alarm_date_end:
                if (alarmEnd == 0) {
                    mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(System.currentTimeMillis()), RESULT_DATE_END, "2000-01-01 00:00", null, true);
                } else {
                    mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(alarmEnd), RESULT_DATE_END, "2000-01-01 00:00", null, true);
                }
                break;
            case R.id.tv_reset:
                reset();
                break;
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }

    /**
     * Clears the form and selects the first status cell. The applied filter changes only when
     * confirm runs.
     */
    private void reset() {
        selectStation.setText("");
        selectStationId.setText("");
        alarmName.setText("");
        deviceName.setText("");
        alarmDateStart.setText("");
        alarmDateEnd.setText("");
        checkedId = "";
        checkedName = "";
        alarmStart = 0;
        alarmEnd = 0;
        gridAdapter.setPosition(0);
    }

    /**
     * isConfirm is set before the drawer closes, so onDrawerClosed keeps the new filter instead of
     * restoring the snapshot. Times are stored as their displayed text, not as millis. The refresh
     * call needs alarmFragment to exist.
     */
    private void confirm() {
        isConfirm = true;
        hideSystemKeyBoard(MainTabLayoutActivity.this, tvConfirm);
        if (mFilterAlarm == null) {
            mFilterAlarm = new FilterAlarm();
        }
        mFilterAlarm.setSids(selectStationId.getText().toString());
        mFilterAlarm.setsNames(selectStation.getText().toString());
        mFilterAlarm.setDevName(deviceName.getText().toString());
        mFilterAlarm.setAlarmName(alarmName.getText().toString());
        mFilterAlarm.setStartTime(alarmDateStart.getText().toString());
        mFilterAlarm.setEndTime(alarmDateEnd.getText().toString());
        mFilterAlarm.setAlarmState(alarmPosition);
        xinJwDrawerlayout.closeDrawer(Gravity.RIGHT);
        alarmFragment.requestRefreshData();
    }

    /**
     * Refills the form from the applied filter, and does nothing when there is none.
     */
    private void initAlarmFilterData() {
        if (mFilterAlarm == null) {
            return;
        }
        selectStationId.setText(mFilterAlarm.getSids());
        selectStation.setText(mFilterAlarm.getsNames());
        alarmName.setText(mFilterAlarm.getAlarmName());
        deviceName.setText(mFilterAlarm.getDevName());
        alarmDateStart.setText(mFilterAlarm.getStartTime());
        alarmDateEnd.setText(mFilterAlarm.getEndTime());
        gridAdapter.setPosition(mFilterAlarm.getAlarmState());
    }

    /**
     * Copies the current form, including the chosen status index, into the given object.
     */
    private void setFilterAlarmData(FilterAlarm tempalarm) {
        tempalarm.setSids(selectStationId.getText().toString());
        tempalarm.setsNames(selectStation.getText().toString());
        tempalarm.setDevName(deviceName.getText().toString());
        tempalarm.setAlarmName(alarmName.getText().toString());
        tempalarm.setStartTime(alarmDateStart.getText().toString());
        tempalarm.setEndTime(alarmDateEnd.getText().toString());
        tempalarm.setAlarmState(alarmPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.business_segment_listview) {
            if (!businessCanClick) {
                return;
            }
            BusinessSegmentData businessSegment = svrBusinessDatas.get(position);
            businessSegment.setCheckStatus(!businessSegment.isCheckStatus());
            businessSegmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 备份站选择
     *
     * @param originalData 站选择列表
     * @return List<BusinessSegmentData> [备份站选择]
     */
    private List<BusinessSegmentData> getBusinessDatasCopy(List<BusinessSegmentData> originalData) {
        List<BusinessSegmentData> businessSegmentDatas = new ArrayList<>();
        for (BusinessSegmentData businessSegmentData : originalData) {
            BusinessSegmentData businessSegment = (BusinessSegmentData) businessSegmentData.clone();
            businessSegmentDatas.add(businessSegment);
        }
        return businessSegmentDatas;
    }

    /**
     * 获取选择的站的id序列
     *
     * @return String 以逗号分隔的id序列
     */
    private String getReqBusinessList() {
        StringBuilder businessId = new StringBuilder("");
        if (svrBusinessDatas == null) {
            return businessId.toString();
        }
        int len = svrBusinessDatas.size();
        for (int i = 0; i < len; i++) {
            BusinessSegmentData businessSegment = svrBusinessDatas.get(i);
            if (businessSegment.isCheckStatus()) {
                businessId.append(businessSegment.getBusinessId()).append(",");
            }
        }
        String reqBusiness = businessId.toString();
        return reqBusiness.endsWith(",") ? reqBusiness.substring(0, reqBusiness.length() - 1) : reqBusiness;
    }

    /**
     * 判断事件是不是快速双击
     *
     * @param intervalEventRestrict_ms 重复触发的时间间隔
     * @return true--是快速双击，false--不是快速双击
     */
    public boolean isFastDoubleClick(long intervalEventRestrict_ms) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < intervalEventRestrict_ms) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 判断点击事件是否在“给定的EditText控件外”
     * <p>
     * 内部控制 EditText /Event 判断防空
     *
     * @param v 触发点击事件
     * @param e 点击事件
     * @return true--不在 EditText控件内部，false--在 EditText控件内部或参数无效
     */
    private boolean isPointNotInEdit(View v, MotionEvent e) {

        if (v != null && v instanceof EditText && e != null) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            float x = e.getX();
            float y = e.getY();
            return !(left < x && x < right && top < y && y < bottom);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_STATION:
                if (resultCode == SearchTreeActivity.RESULT_SEARCH_TREE_CODE) {
                    Bundle checkedInfo = data.getExtras();
                    checkedId = checkedInfo.getString("checked_id");
                    checkedName = checkedInfo.getString("checked_name");
                    selectStation.setText(checkedName);
                    selectStationId.setText(checkedId);
                }
        }
    }

    private GroupStationRanking mStationRanking;

    /**
     * Holds a station ranking put there through the setter. This class reads it only through the
     * getter.
     */
    public GroupStationRanking getmStationRanking() {
        return mStationRanking;
    }

    public void setmStationRanking(GroupStationRanking mStationRanking) {
        this.mStationRanking = mStationRanking;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mAppExitBroadcastReceiver);
        unregisterReceiver(mReceiver);
        Utils.removeGroupHomeActivity(this);
    }

}
