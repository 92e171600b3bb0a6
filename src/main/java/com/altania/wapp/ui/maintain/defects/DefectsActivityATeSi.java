/*
 * Shows a paged, filterable list of defect records for one workflow status, picked by an int
 * extra, and lets the user act on rows they check. Every request goes through DefectMgrImpl with
 * mHandler as the callback, and mHandler routes each reply by its payload type to praseNum,
 * handleList, handleLevel or the delete-result branch. requestList reads shared fields for the
 * page counter and the filter (dates and level), so each caller sets those fields before calling
 * it. A left drawer edits a working copy of the filter: confirm saves the copy and reloads, cancel
 * restores the saved one. In the drafts view, a two-segment switch chooses between the ordinary
 * draft query and the systemDraft query, and a broadcast reloads counts and rows after changes
 * made elsewhere.
 */
package com.altania.wapp.ui.maintain.defects;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.bean.DefectCommitResult;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
import com.altania.wapp.business.defect.bean.DefectHistoryQuery;
import com.altania.wapp.business.defect.bean.DefectLevel;
import com.altania.wapp.business.defect.bean.DefectNumber;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefectsActivityATeSi extends Activity implements View.OnClickListener, DatePickerForDefects.OnDateFinish,
                                                              SwipeAdapterATeSi.Imclick {

    /**
     * Rows requested per page, sent as the rp parameter by requestList; a pull-up that moves to
     * page 3 asks for page 3 with rp 20.
     */
    private static final int PAGE_SIZE = 20;

    private ImageView back;

    private TextView title;

    /**
     * True while the hand segment of the drafts switch is active. requestList reads it to swap in
     * the systemDraft state, and handleList reads it to hide the batch toggle, choose whether rows
     * get a delete button and decide which segment count to update.
     */
    private boolean ifHandAlarm = true;

    /**
     * Replaced by a new instance whenever the switch segment changes, so code that needs the
     * adapter reads this field at call time instead of keeping its own reference.
     */
    private SwipeAdapterATeSi adapter;

    private ListView listView;

    private PtrClassicFrameLayout ptrFrameLayout;

    private PtrClassicDefaultFooter mPtrClassicFooter;

    private PtrClassicDefaultHeader mPtrClassicHeader;

    private RelativeLayout llEmpty;

    private TextView tvEmpty;

    private LinearLayout buttonContains;

    private LinearLayout rgsContains;

    private RadioGroup rgs;

    private Button btReset;

    private DrawerLayout drawerLayout;

    private TextView switchHand;

    private TextView switchAuto;
    private ImageView imSelect;
    private LinearLayout commonBotom;

    private TextView bottomTime;

    private TextView timeStart;

    private TextView timeEnd;

    /**
     * Reports the picked date back through onDateListener; curTimeView tells that callback which
     * end of the range to fill.
     */
    private DatePickerForDefects datePickerForDefects;

    /**
     * Workflow status codes compared against the defectType extra. DEFECT_ALL is the default when
     * the extra is absent; it selects the all-defects title and a null state in queries.
     */
    public static final int DEFECT_ALL = -1;

    public static final int DEFECT_STATUS_WRITE = 1;

    public static final int DEFECT_STATUS_DUTY_MONITOR_EXAMINE = 2;

    public static final int DEFECT_STATUS_DUTY_PERSON = 3;

    public static final int DEFECT_STATUS_DUTY_MONITOR_CONFIRM = 4;

    public static final int DEFECT_STATUS_FINALLY_STATE = 5;

    public static final int DEFECT_STATUS_FINALLY_GIVE_UP = 6;

    /**
     * The drafts view is the only status that shows the switch row and a delete label, and the
     * only one whose broadcast refresh goes through the count request first.
     */
    public static final int DEFECT_STATUS_TO_DO_SUBMIT = 0;

    public static final int DEFECT_STATUS_IS_REGISTERED = 7;

    public static final int DEFECT_STATUS_TODAY_DELETE = 8;

    /**
     * Status code for this screen, read once in onCreate; it decides the title, the action labels,
     * the queried state and the operation name sent to the commit screen.
     */
    private int defectType;

    /**
     * Display names of workflow states, each paired with an _EN key below; defectStatusEnToEn maps
     * a row's state name to its key for the save action.
     */
    public static final String DEFECT_DAIFENPEI = "待分配";

    public static final String DEFECT_DAIQUEREN = "待确认";

    public static final String DEFECT_YIGUIDANG = "已归档";

    public static final String DEFECT_YIZHONGJIE = "已终结";

    public static final String DEFECT_WEIQIDONG = "未启动";

    public static final String DEFECT_WEITIJIAO = "未提交";

    public static final String DEFECT_XIAOQUEZHONG = "消缺中";

    public static final String DEFECT_YIFANGQI = "已放弃";

    public static final String DEFECT_DAIFENPEI_EN = "dutyMonitorExamine";

    public static final String DEFECT_DAIQUEREN_EN = "dutyMonitorConfirm";

    public static final String DEFECT_YIGUIDANG_EN = "isRegistered";

    public static final String DEFECT_YIZHONGJIE_EN = "finallyState";

    public static final String DEFECT_CHIEF_OPERATOR_CONFIRM = "值长确认消缺结果";

    public static final String DEFECT_CHIEF_OPERATOR_CONFIRM_EN = "chiefOperatorConfirm";

    public static final String DEFECT_REGINAL_MANAGER_EXEC_COORDINATE = "区域经理协调消缺人员";

    public static final String DEFECT_REGINAL_MANAGER_EXEC_COORDINATE_EN = "reginalManagerExecCoordinate";

    public static final String DEFECT_REGINAL_MANAGER_COORDINATE = "区域经理协调处理人员";

    public static final String DEFECT_REGINAL_MANAGER_COORDINATE_EN = "reginalManagerCoordinate";

    public static final String DEFECT_DUTY_ONE_EXECUTE = "第一责任人执行消缺";

    public static final String DEFECT_DUTY_ONE_EXECUTE_EN = "dutyOneExecute";

    public static final String DEFECT_DUTY_TWO_EXECUTE = "第二责任人执行消缺";

    public static final String DEFECT_DUTY_TWO_EXECUTE_EN = "dutyTwoExecute";

    public static final String DEFECT_DUTY_ONE_CONFIRM = "第一责任人确认工单任务";

    public static final String DEFECT_DUTY_ONE_CONFIRM_EN = "dutyOneConfirm";

    public static final String DEFECT_DUTY_TWO_CONFIRM = "第二责任人确认工单任务";

    public static final String DEFECT_DUTY_TWO_CONFIRM_EN = "dutyTwoConfirm";

    public static final String DEFECT_XIAOQUEZHONG_EN = "dutyPerson";

    public static final String DEFECT_YIFANGQI_EN = "finallyGiveUpState";

    public static final String DEFECT_WEIQIDONG_EN = "todoSubmit";

    public static final String DEFECT_WEITIJIAO_EN = "write";

    /**
     * Keys of the Bundle built by getBundle and handed to DefectCommitActivity.
     */
    public static final String KEY_OPERRATION = "operation";

    public static final String KEY_USER_NAME = "userName";

    public static final String KEY_USER_CHOOSE = "userChoose";

    public static final String KEY_IF_JIAOJIE = "ifJiaojie";

    public static final String KEY_USER_TYPE = "userType";

    public static final String KEY_DEFECT_TYPE = "defectType";

    public static final String KEY_TITLE = "title";

    public static final String KEY_DEFECT_STATUS = "defectStatus";

    public static final String KEY_VALUES = "values";

    /**
     * Intent extras holding the segment counts shown before any reply arrives; both default to 0
     * when absent.
     */
    public static final String KEY_COUNT_SYSTEM_DRAFT = "systemDraftCount";

    public static final String KEY_COUNT_WRITE = "writeCount";

    /**
     * Rows on screen, handed to every SwipeAdapterATeSi this activity creates; handleList clears
     * it for page 1 and appends later pages to it.
     */
    private List<DefectHistoryList.DefectHistory> datas = new ArrayList<DefectHistoryList.DefectHistory>();

    /**
     * Level buttons in display order: index 0 is the all-levels button, then one button per level,
     * plus a trailing invisible button when the level count is even.
     */
    private List<RadioButton> radiobuttonList = new ArrayList<RadioButton>();

    /**
     * Action labels added by buttonAdd; click listeners are attached to every entry in this list.
     */
    private List<TextView> textviewList = new ArrayList<TextView>();

    private TextView selectItem;

    private TextView mConfirm;

    private TextView mCancel;

    private ImageView newDefect;

    /**
     * Whichever date label opened the picker; onDateListener compares its id to decide whether the
     * pick sets the start or the end.
     */
    private TextView curTimeView;

    private String titleString;

    private int switchChoosed = 0;

    public static final String KEY_DEFECT_NAME = "defectName";

    public static final String KEY_DEFECT_DETAIL = "defectDetail";

    /**
     * Parameters reused by every requestList call; each call puts the same five keys again, so
     * they carry the latest page and size.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    private DefectMgrImpl defectMgr;

    /**
     * Server address read once in onCreate and passed with every request.
     */
    String url;

    /**
     * One rounded fill shared by both switch segments; it is moved to whichever segment is
     * selected, and its corner radii are reset to round that side.
     */
    private GradientDrawable mDrawable;

    private String timeStartString;

    private String timeEndString;

    /**
     * Page counter starting at 1. Pull-up raises it before requesting; pull-down, confirm, a
     * segment switch, a successful delete and the refresh broadcast set it back to 1.
     */
    private int curPage = 1;

    private String DEFECT_LEVEL_ALL = "";

    /**
     * Level id in the working filter; the radio listeners and reset change it, and requestList and
     * requestLevel send it.
     */
    private String defect_level = "";

    /**
     * True while row checkboxes are shown; passed to the commit screen as the isBatch extra.
     */
    private boolean isBatch = false;

    /**
     * Receives replies from DefectMgrImpl. It is created without an explicit looper, so it binds
     * to the thread that constructs the activity, and its code can update views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Each branch acts only when msg.obj is the expected bean; any other payload, null
            // included, is skipped.
            switch (msg.what) {
                case 1501:
                    if (msg.obj instanceof DefectNumber) {
                        DefectNumber defectNum = (DefectNumber)msg.obj;
                        praseNum(defectNum);
                    }
                    break;
                case 1502:
                    // The pull indicator is stopped before the payload check, so it stops even
                    // when the payload is not a DefectHistoryList.
                    ptrFrameLayout.refreshComplete();
                    if (msg.obj instanceof DefectHistoryList) {
                        DefectHistoryList historyList = (DefectHistoryList)msg.obj;
                        handleList(historyList);
                    }
                    break;
                case 1503:
                    if (msg.obj instanceof DefectLevel) {
                        DefectLevel level = (DefectLevel)msg.obj;
                        handleLevel(level);
                    }
                    break;
                case 1513:
                    if (msg.obj instanceof DefectCommitResult) {
                        DefectCommitResult result = (DefectCommitResult)msg.obj;
                        // Only a success result changes the list or batch state; on failure the
                        // selection stays as it was.
                        if (result.getRetCode() == ServerRet.OK) {
                            // After a successful delete, checkboxes are cleared and batch mode is
                            // left before the list is reloaded from page 1.
                            if (adapter != null && adapter.getList() != null && adapter.getList().size() != 0) {
                                setAdapterListUnchecked(adapter.getList());
                                selectItem.setText(R.string.by_batch);
                                buttonContains.setVisibility(View.GONE);
                                commonBotom.setVisibility(View.VISIBLE);
                                isBatch = false;
                            }
                            Toast.makeText(DefectsActivityATeSi.this, R.string.deletion_succeeded,
                                           Toast.LENGTH_SHORT).show();
                            // Reloads from the first page so deleted rows disappear and the totals
                            // are refreshed.
                            curPage = 1;
                            requestList();
                        } else {
                            // The server's message is preferred; the generic failure text is shown
                            // only when that message is empty.
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(DefectsActivityATeSi.this, result.getMessage(), Toast.LENGTH_SHORT)
                                     .show();
                            } else {
                                Toast.makeText(DefectsActivityATeSi.this, R.string.deletion_failed, Toast.LENGTH_SHORT)
                                     .show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears the selection flag on each given row, hides the checkboxes and redraws. Callers pass
     * adapter.getList(), so the flags are reset on the rows the adapter shows.
     */
    private void setAdapterListUnchecked(List<DefectHistoryList.DefectHistory> mlist) {
        for (int i = 0; i < mlist.size(); i++) {
            mlist.get(i).setIsSelect(false);
        }
        adapter.setIfShowCheck(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the views, then reads the status extra and the counts, registers the refresh receiver
     * and sends the first list and level requests. changeForStatus and initSwitch run after all
     * the findViewById calls because they write to title, selectItem, buttonContains and the
     * switch labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_defects_base);

        listView = (ListView)findViewById(R.id.list);

        ptrFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.ptr_frame);

        // header
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        // The header and footer both use this activity as the key for their last-update time.
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        // footer
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // Horizontal drags do not start a pull, so swiping a row sideways does not trigger a
        // refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setCanHorizontalScroll(true);
        // Pull-down reloads page 1 and pull-up asks for the next page. Both checks test listView
        // rather than the content view, so a pull starts only when the list itself sits at its top
        // or bottom.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, listView, footer);
            }

            // curPage is raised before the request so that handleList appends the reply instead of
            // clearing the rows.
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                curPage++;
                requestList();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                curPage = 1;
                requestList();
            }
        });

        llEmpty = (RelativeLayout)findViewById(R.id.ll_empty);
        tvEmpty = (TextView)findViewById(R.id.tv_empty);
        // Shown until the first reply arrives; handleList replaces it with the no-data or
        // load-failed text.
        tvEmpty.setText(R.string.refresh_refreshing_label);
        // The adapter gets the shared datas list; a later segment switch creates a new adapter
        // over the same list.
        adapter = new SwipeAdapterATeSi(this, datas);
        listView.setAdapter(adapter);
        rgs = (RadioGroup)findViewById(R.id.rgs_level);
        rgsContains = (LinearLayout)findViewById(R.id.rgs_contains);
        bottomTime = (TextView)findViewById(R.id.common_bottom_time);
        // The back button, title and batch toggle use ids from a separate R class named in full.
        back = (ImageView)findViewById(com.huadian.wind.R.id.back);
        back.setOnClickListener(this);
        title = (TextView)findViewById(com.huadian.wind.R.id.head_title);
        btReset = (Button)findViewById(R.id.btReset);
        btReset.setOnClickListener(this);
        commonBotom = (LinearLayout)findViewById(R.id.container_common_bottom);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        // The drawer listener touches only adapter, which is already set at this point.
        initDrawerLayout();
        buttonContains = (LinearLayout)findViewById(R.id.container_buttons);
        imSelect = (ImageView)findViewById(R.id.iv_select_defect);
        imSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        newDefect = (ImageView)findViewById(R.id.iv_new_defect);
        newDefect.setOnClickListener(this);
        timeStart = (TextView)findViewById(R.id.tv_time_start);
        timeStart.setOnClickListener(this);
        timeEnd = (TextView)findViewById(R.id.tv_time_end);
        timeEnd.setOnClickListener(this);
        datePickerForDefects = new DatePickerForDefects(this, this);
        mConfirm = (TextView)findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(this);
        mCancel = (TextView)findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(this);
        selectItem = (TextView)findViewById(com.huadian.wind.R.id.tv_select_item);
        selectItem.setOnClickListener(this);

        switchHand = (TextView)findViewById(R.id.switch_hand);
        switchAuto = (TextView)findViewById(R.id.switch_auto);
        switchHand.setOnClickListener(this);
        switchAuto.setOnClickListener(this);

        // Every request passes mHandler, so all replies arrive in handleMessage on the same
        // thread.
        defectMgr = DefectMgrImpl.getInstance();
        url = LocalData.getInstance().getXmppAppKpiIp("");
        // A missing extra gives DEFECT_ALL, the all-defects screen.
        defectType = getIntent().getIntExtra(KEY_DEFECT_TYPE, DEFECT_ALL);
        changeForStatus(defectType);
        // Paints the hand segment as selected, which matches the initial true value of
        // ifHandAlarm.
        initSwitch();

        // Kept in a field so that onDestroy can unregister it.
        mListRefreshReceiver = new DefectsListRefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DEFECTS_UPDATE");
        registerReceiver(mListRefreshReceiver, intentFilter);

        // 手动缺陷数
        switchHandSum = getIntent().getIntExtra(KEY_COUNT_WRITE, 0);
        switchHand.setText(getResources().getString(R.string.defect_hand_defect) + "(" + switchHandSum + ")");

        // 告警（自动）缺陷数
        switchAutoSum = getIntent().getIntExtra(KEY_COUNT_SYSTEM_DRAFT, 0);
        switchAuto.setText(getResources().getString(R.string.defect_alarm_defect) + "(" + switchAutoSum + ")");

        // Both first requests use the unset filter: no dates and DEFECT_LEVEL_ALL.
        requestList();
        requestLevel();
    }

    /**
     * Stamps the bottom bar with the current time on every resume, before the superclass call.
     */
    @Override
    protected void onResume() {
        bottomTime.setText(getResources().getString(R.string.updated_on)
                           + Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()));
        super.onResume();
        Utils.umengOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    private void initDrawerLayout() {
        // A transparent scrim leaves the list fully visible behind the filter drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        DrawerLayout.SimpleDrawerListener listener = new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }

            // Row clicks are turned off while the drawer is open and turned back on in
            // onDrawerClosed. The adapter field is read each time, so this still applies after a
            // segment switch replaces the adapter.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerView.setClickable(false);
                if (null != adapter) {
                    adapter.setCanItemClick(false);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (null != adapter) {
                    adapter.setCanItemClick(true);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };
        drawerLayout.setDrawerListener(listener);
    }

    // 上一次所查询的缺陷等级
    int lastRadioCheckPosition;

    /**
     * Filter saved by the confirm button and written back by restore(). A date of 0 and null
     * strings mean no bound.
     */
    long lastStartDate;

    long lastEndDate;

    String lastTimeStartString;

    String lastTimeEndString;

    /**
     * Instance fields are initialized in declaration order, and DEFECT_LEVEL_ALL is declared
     * earlier, so this copy receives its value.
     */
    String lastDefectLevel = DEFECT_LEVEL_ALL;

    /**
     * Handles each view that registered this activity as its listener; the level buttons and the
     * action labels have listeners of their own.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            // Clears dates and level; the confirmed filter stays saved, so cancel can bring it
            // back. It sends no request. onDateListener also triggers it for an invalid range.
            case R.id.btReset:
                endDate = 0;
                startDate = 0;
                timeStartString = null;
                timeEndString = null;
                timeStart.setText(R.string.started_on);
                timeEnd.setText(R.string.deadline);
                defect_level = DEFECT_LEVEL_ALL;
                // Checks the all-levels button and unchecks the rest; that button's listener also
                // sets defect_level again. Nothing changes here when no levels have loaded yet.
                if (null != radiobuttonList && radiobuttonList.size() != 0) {
                    radiobuttonList.get(0).setChecked(true);
                    for (int i = 0; i < radiobuttonList.size(); i++) {
                        if (i == 0) {
                            radiobuttonList.get(i).setChecked(true);
                        } else {
                            radiobuttonList.get(i).setChecked(false);
                        }
                    }
                }
                break;
            case R.id.iv_new_defect:
                startActivity(new Intent(DefectsActivityATeSi.this, NewDefectActivityATeSi.class).putExtra("isCopy",
                                                                                                          false));
                break;
            // Puts back the filter saved by the last confirm. Before any confirm the saved fields
            // still hold their defaults.
            case R.id.tv_cancel:
                restore();
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            // Copies the working filter into the last* fields, then reloads page 1 with it.
            case R.id.tv_confirm:
                // 记录上一次的内容
                lastEndDate = endDate;
                lastStartDate = startDate;
                lastTimeStartString = timeStartString;
                lastTimeEndString = timeEndString;
                lastDefectLevel = defect_level;
                // Records the index of the checked button so that restore can check it again; if
                // none is checked, the previous index stays.
                if (null != radiobuttonList && radiobuttonList.size() != 0) {
                    for (int i = 0; i < radiobuttonList.size(); i++) {
                        if (radiobuttonList.get(i).isChecked()) {
                            lastRadioCheckPosition = i;
                        }
                    }
                }
                curPage = 1;
                requestList();
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case com.huadian.wind.R.id.tv_select_item:
                handleSelect();
                break;
            // Both date labels open the same picker; curTimeView records which one asked.
            case R.id.tv_time_end:
                curTimeView = timeEnd;
                datePickerForDefects.show();
                break;
            case R.id.tv_time_start:
                curTimeView = timeStart;
                datePickerForDefects.show();
                break;
            // Hand segment: leaves batch mode, swaps in a fresh adapter in hand mode over the
            // emptied datas list, and reloads page 1 with the ordinary draft state.
            case R.id.switch_hand:
                selectItem.setText(getResources().getString(R.string.by_batch));
                if (selectItem.getText().toString().equals(getResources().getString(R.string.by_batch))) {
                    buttonContains.setVisibility(View.GONE);
                    commonBotom.setVisibility(View.VISIBLE);
                }

                // The selection is cleared before datas is emptied and the adapter is replaced.
                if (adapter != null && null != adapter.getList() && adapter.getList().size() != 0) {
                    setAdapterListUnchecked(adapter.getList());
                    selectItem.setText(R.string.by_batch);
                    buttonContains.setVisibility(View.GONE);
                }
                // Pull gestures are turned off in batch mode and are turned back on here.
                setListViewScroll(true);
                isBatch = false;
                ifHandAlarm = true;
                datas.clear();
                adapter = new SwipeAdapterATeSi(this, datas);
                adapter.setIfHand(true);
                listView.setAdapter(adapter);
                curPage = 1;
                switchChoosed = 0;
                requestList();
                // 5 dp converted to pixels; at a density of 3.0 this is 15 px.
                int leftCornerRadius =
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
                // only the left corners of the left segment are rounded.
                mDrawable.setCornerRadii(new float[] {leftCornerRadius, leftCornerRadius, 0, 0, 0, 0, leftCornerRadius, leftCornerRadius });
                switchHand.setTextColor(getResources().getColor(R.color.common_white));
                switchAuto.setBackground(null);
                switchAuto.setTextColor(Color.parseColor("#1e88e5"));
                switchHand.setBackground(mDrawable);
                break;
            // Alarm segment: same reset as the hand segment, but with ifHandAlarm false
            // requestList queries the systemDraft state and handleList hides the batch toggle.
            case R.id.switch_auto:
                // Here the bottom bar is made visible only when the old adapter held rows.
                if (adapter != null && null != adapter.getList() && adapter.getList().size() != 0) {
                    setAdapterListUnchecked(adapter.getList());
                    buttonContains.setVisibility(View.GONE);
                    commonBotom.setVisibility(View.VISIBLE);
                }
                setListViewScroll(true);
                isBatch = false;
                ifHandAlarm = false;
                datas.clear();
                adapter = new SwipeAdapterATeSi(this, datas);
                adapter.setIfHand(false);
                listView.setAdapter(adapter);
                curPage = 1;
                switchChoosed = 1;
                requestList();
                int rightCornerRadius =
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                // Rounds only the top-right and bottom-right corners, for the right segment.
                mDrawable.setCornerRadii(new float[] {0, 0, rightCornerRadius, rightCornerRadius, rightCornerRadius, rightCornerRadius, 0, 0 });
                switchHand.setTextColor(Color.parseColor("#1e88e5"));
                switchAuto.setBackground(mDrawable);
                switchAuto.setTextColor(getResources().getColor(R.color.common_white));
                switchHand.setBackground(null);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the saved filter back into the working fields and the drawer labels. Saved date
     * strings carry a time after a space, so only the text before the first space is shown.
     */
    private void restore() {
        endDate = lastEndDate;
        startDate = lastStartDate;
        timeStartString = lastTimeStartString;
        timeEndString = lastTimeEndString;
        defect_level = lastDefectLevel;
        if (TextUtils.isEmpty(timeStartString)) {
            timeStart.setText(R.string.started_on);
        } else {
            timeStart.setText(timeStartString.split(" ")[0]);
        }
        if (TextUtils.isEmpty(timeEndString)) {
            timeEnd.setText(R.string.deadline);
        } else {
            timeEnd.setText(timeEndString.split(" ")[0]);
        }
        // 缺陷等级尚未加载时没有单选按钮
        if (lastRadioCheckPosition < radiobuttonList.size()) {
            radiobuttonList.get(lastRadioCheckPosition).setChecked(true);
        }
    }

    /**
     * Working range in milliseconds as delivered by the picker; 0 means unset, and judgeTime
     * treats an unset end as open.
     */
    private long endDate = 0;

    private long startDate = 0;

    /**
     * Stores the picked date first, then validates the range. An invalid range resets the whole
     * working filter through btReset and returns, so the label is not updated for that pick.
     */
    @Override
    public void onDateListener(long date) {

        if (curTimeView.getId() == R.id.tv_time_end) {
            endDate = date;
        } else if (curTimeView.getId() == R.id.tv_time_start) {
            startDate = date;
        }
        String time = Utils.getFormatTimeYYMMDD(date);
        if (!judgeTime()) {
            Toast.makeText(this, getResources().getString(R.string.date_check_notice), Toast.LENGTH_LONG).show();
            btReset.performClick();
            return;
        }
        curTimeView.setText(time);
        // Start strings get the first second of the day and end strings the last, so picking the
        // same day for both covers that whole day.
        if (curTimeView == timeStart) {
            timeStartString = time + " 00:00:00";
        } else {
            timeEndString = time + " 23:59:59";
        }
    }

    /**
     * A range is valid when both dates format to the same day, when either end is 0 or below, or
     * when start is not after end. For example, start on the 10th with end on the 8th fails; start
     * on the 10th with end unset passes.
     */
    private boolean judgeTime() {
        String startDateString = Utils.getFormatTimeYYMMDD(startDate);
        String endDateString = Utils.getFormatTimeYYMMDD(endDate);
        if (startDateString.equals(endDateString)) {
            return true;
        } else {
            if (startDate <= 0 || endDate <= 0 || startDate <= endDate) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Back closes an open filter drawer instead of leaving; repeated events from a held key go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
            && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles batch selection. Entering shows the checkboxes and the action bar, hides the common
     * bottom bar and turns pulling off so the list cannot reload under a selection; leaving
     * reverses each step.
     */
    private void handleSelect() {
        if (adapter != null) {
            boolean ifShowBatch = adapter.isIfShowCheck();
            if (ifShowBatch) {
                isBatch = false;
                selectItem.setText(R.string.by_batch);
                adapter.setIfShowCheck(false);
                buttonContains.setVisibility(View.GONE);
                commonBotom.setVisibility(View.VISIBLE);
                setListViewScroll(true);

            } else {
                isBatch = true;
                selectItem.setText(R.string.cancel_defect);
                adapter.setIfShowCheck(true);
                buttonContains.setVisibility(View.VISIBLE);
                commonBotom.setVisibility(View.GONE);
                setListViewScroll(false);
            }
            adapter.notifyDataSetChanged();
            // restoreSwipeStatus runs only when batch mode was just entered, after the adapter has
            // been told to redraw.
            if (!ifShowBatch) {
                adapter.restoreSwipeStatus();
            }
        }
    }

    /**
     * The drawable is created once and reused; later calls only reset its corners and the segment
     * colors to the hand-selected look.
     */
    private void initSwitch() {

        if (mDrawable == null) {
            int strokeWidth =
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            mDrawable = new GradientDrawable();
            mDrawable.setStroke(strokeWidth, Color.parseColor("#1e88e5"));
            mDrawable.setColor(Color.parseColor("#1e88e5"));
        }
        int leftCornerRadius =
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        mDrawable.setCornerRadii(new float[] {leftCornerRadius, leftCornerRadius, 0, 0, 0, 0, leftCornerRadius, leftCornerRadius });
        switchHand.setTextColor(getResources().getColor(R.color.common_white));
        switchAuto.setBackground(null);
        switchAuto.setTextColor(Color.parseColor("#1e88e5"));
        switchHand.setBackground(mDrawable);
    }

    /**
     * Hides the switch row; changeForStatus calls this first for each status, and only the drafts
     * status shows the row again.
     */
    private void switchDismiss() {
        LinearLayout switchItem = (LinearLayout)findViewById(R.id.switch_item);
        switchItem.setVisibility(View.GONE);
    }

    private void switchOpen() {
        LinearLayout switchItem = (LinearLayout)findViewById(R.id.switch_item);
        switchItem.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the level buttons in rows of two. The first row holds the all-levels button and the
     * first level; each later row holds the next two levels. For an even count, length is raised
     * by one and the last row's second button is made invisible. Example: 4 levels give (all, L0),
     * (L1, L2), (L3, hidden); 3 levels give (all, L0), (L1, L2). The list must not be empty, which
     * handleLevel checks.
     */
    private void addRadio(final List<DefectLevel.DefectLevelInfo> list) {
        // Old rows and buttons are dropped so that a second level reply does not duplicate them.
        rgsContains.removeAllViews();
        radiobuttonList.clear();
        int length = list.size();
        boolean oushu = false;
        if (length % 2 == 0) {
            oushu = true;
            length += 1;
        }
        View view = View.inflate(DefectsActivityATeSi.this, R.layout.layout_for_defect_radio, null);
        RadioButton bt1 = (RadioButton)view.findViewById(R.id.rb_bt1);
        final RadioButton bt2 = (RadioButton)view.findViewById(R.id.rb_bt2);
        bt1.setText(R.string.all_of);
        bt1.setChecked(true);
        bt2.setText(list.get(0).getDicName());
        radiobuttonList.add(bt1);
        radiobuttonList.add(bt2);
        rgsContains.addView(view);
        // j moves forward by two inside the body, one row per pass.
        for (int j = 1; j < length;) {
            View viewNest = View.inflate(DefectsActivityATeSi.this, R.layout.layout_for_defect_radio, null);
            RadioButton bt3 = (RadioButton)viewNest.findViewById(R.id.rb_bt1);
            RadioButton bt4 = (RadioButton)viewNest.findViewById(R.id.rb_bt2);
            bt3.setText(list.get(j).getDicName());
            if (oushu && (j + 1 == length - 1)) {
                bt4.setVisibility(View.INVISIBLE);
            } else {
                bt4.setVisibility(View.VISIBLE);
                bt4.setText(list.get(j + 1).getDicName());
            }
            j += 2;
            radiobuttonList.add(bt3);
            radiobuttonList.add(bt4);
            rgsContains.addView(viewNest);
        }

        // The buttons live in separately inflated rows, so each listener unchecks the other
        // buttons itself.
        for (int i = 0; i < radiobuttonList.size(); i++) {
            final RadioButton button = radiobuttonList.get(i);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (int i = 0; i < radiobuttonList.size(); i++) {
                            // Other buttons are found by comparing labels, not by identity, so any
                            // button with the same label stays checked.
                            if (!radiobuttonList.get(i).getText().equals(button.getText())) {
                                radiobuttonList.get(i).setChecked(false);
                            }
                            // defect_level is taken from the level list by matching names; the
                            // loop bound covers every list index because radiobuttonList is longer
                            // than list. The all-levels label maps to DEFECT_LEVEL_ALL. Only the
                            // working filter and curPage change here; no request is sent until
                            // confirm.
                            if (i < list.size() && list.get(i).getDicName().equals(button.getText())) {
                                defect_level = list.get(i).getId();
                                curPage = 1;
                            } else if (button.getText().equals(radiobuttonList.get(0).getText())) {
                                defect_level = DEFECT_LEVEL_ALL;
                                curPage = 1;
                            }
                        }
                    }
                }
            });

        }

    }

    /**
     * Handles the ACTION_DEFECTS_UPDATE broadcast, registered in onCreate and unregistered in
     * onDestroy, by emptying the rows and reloading from page 1.
     */
    public class DefectsListRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新缺陷列表
            if (intent.getAction().equals("ACTION_DEFECTS_UPDATE")) {
                // datas is emptied at once, before any reply arrives.
                curPage = 1;
                datas.clear();
                // 草稿界面需同时刷新手动/告警缺陷数
                if (defectType == DEFECT_STATUS_TO_DO_SUBMIT) {
                    requestDefectNum();
                } else {
                    requestList();
                    requestLevel();
                }
            }

        }

    }

    // 切换为指定的状态
    private void changeForStatus(int status) {
        // Sets the title, kept in titleString so that handleList can append the total, and the
        // action labels for a status. The finally-state, give-up and registered codes change
        // nothing here, so the layout's title and buttons stay.
        switchDismiss();
        String[] values = {};
        switch (status) {
            // Drafts get a delete label plus the submit label, and the switch row is shown again.
            case DEFECT_STATUS_TO_DO_SUBMIT:
                // 切换
                switchOpen();
                titleString = getResources().getString(R.string.drafts);
                title.setText(titleString);
                values =
                    new String[] {getResources().getString(R.string.bt_delete), getRightOperName(defectType) };
                buttonAdd(values);
                break;
            case DEFECT_STATUS_WRITE:
                titleString = getResources().getString(R.string.not_submitted);
                title.setText(titleString);
                switchDismiss();
                values = new String[] {getRightOperName(defectType) };
                buttonAdd(values);
                break;
            case DEFECT_STATUS_DUTY_MONITOR_EXAMINE:
                titleString = getResources().getString(R.string.to_be_assigned);
                title.setText(titleString);
                switchDismiss();
                values = new String[] {getRightOperName(defectType) };
                buttonAdd(values);
                break;
            // This status adds a save label before its operation label.
            case DEFECT_STATUS_DUTY_PERSON:
                titleString = getResources().getString(R.string.defect_eliminating);
                title.setText(titleString);
                switchDismiss();
                values =
                    new String[] {getResources().getString(R.string.save), getRightOperName(defectType) };
                buttonAdd(values);
                break;
            case DEFECT_STATUS_DUTY_MONITOR_CONFIRM:
                titleString = getResources().getString(R.string.to_be_determined);
                title.setText(titleString);
                switchDismiss();
                values = new String[] {getRightOperName(defectType) };
                buttonAdd(values);
                break;
            case DEFECT_STATUS_FINALLY_STATE:

                break;
            case DEFECT_STATUS_FINALLY_GIVE_UP:

                break;
            case DEFECT_STATUS_IS_REGISTERED:

                break;
            // Today's list and the all-defects list get no action labels and hide the batch
            // toggle.
            case DEFECT_STATUS_TODAY_DELETE:
                titleString = getResources().getString(R.string.defect_eliminating_completed_today);
                title.setText(titleString);
                switchDismiss();
                selectItem.setVisibility(View.GONE);
                break;
            case DEFECT_ALL:
            default:
                titleString = getResources().getString(R.string.list_of_all_defects);
                title.setText(titleString);
                selectItem.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Adds one label per value with weight 1 so they share the bar's width, colors each by
     * comparing its text with the known labels, and attaches a click handler that dispatches on
     * the label text at click time.
     */
    private void buttonAdd(String[] values) {
        buttonContains.removeAllViews();
        for (int i = 0; i < values.length; i++) {
            TextView tvButton = new TextView(DefectsActivityATeSi.this);
            tvButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                   LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tvButton.setPadding(10, 10, 10, 10);
            tvButton.setGravity(Gravity.CENTER);
            tvButton.setTextColor(getResources().getColor(R.color.black));
            tvButton.setTextSize(16);
            tvButton.setText(values[i]);
            buttonContains.addView(tvButton);
            textviewList.add(tvButton);

            // The color is chosen by text, so a value matching none of the three labels stays
            // black.
            String value = tvButton.getText().toString();
            if (value.equals(getRightOperName(defectType))) {
                tvButton.setTextColor(getResources().getColor(R.color.defect_tijiao));
            } else if (value.equals(getResources().getString(R.string.save))) {
                tvButton.setTextColor(getResources().getColor(R.color.defect_jiaojie));
            } else if (value.equals(getResources().getString(R.string.bt_delete))) {
                tvButton.setTextColor(getResources().getColor(R.color.defect_tuihui));
            }
        }
        for (int i = 0; i < textviewList.size(); i++) {
            final TextView textView = textviewList.get(i);
            for (int j = 0; j < textviewList.size(); j++) {
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String value = textView.getText().toString();
                        // Operation label: gathers the checked rows, requires at least one, and
                        // requires each row to have a finder before DefectCommitActivity is
                        // opened.
                        if (value.equals(getRightOperName(defectType))) {
                            Intent intent = new Intent(DefectsActivityATeSi.this, DefectCommitActivity.class);
                            InfoForCommit info = new InfoForCommit();
                            List<DefectHistoryList.DefectHistory> mlist =
                                new ArrayList<DefectHistoryList.DefectHistory>();
                            if (null != adapter.getList() && adapter.getList().size() != 0) {
                                for (DefectHistoryList.DefectHistory history : adapter.getList()) {
                                    if (history.isSelect()) {
                                        mlist.add(history);
                                    }
                                }
                            }
                            if (mlist.size() == 0) {
                                Toast.makeText(DefectsActivityATeSi.this, R.string.one_item_operate_at_least,
                                               Toast.LENGTH_SHORT).show();
                                return;
                            }

                            for (DefectHistoryList.DefectHistory history : mlist) {
                                if (TextUtils.isEmpty(history.getDfFinder())) {
                                    Toast.makeText(DefectsActivityATeSi.this, R.string.information_not_added,
                                                   Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            info.setHistories(mlist);
                            // The title is the operation label and the status is the first row's
                            // getProcInsName value; the operation key set by getBundle is replaced
                            // just below.
                            Bundle bundle =
                                getBundle(defectType, "true", getRightOperName(defectType), null,
                                          mlist.get(0).getProcInsName(), null);
                            bundle.putSerializable("mlist", info);
                            // The confirm status sends operation 3; every other status sends 0.
                            if (defectType == DEFECT_STATUS_DUTY_MONITOR_CONFIRM) {
                                bundle.putString(KEY_OPERRATION, "3");
                            } else {
                                bundle.putString(KEY_OPERRATION, "0");
                            }
                            intent.putExtras(bundle);
                            intent.putExtra("isBatch", isBatch);
                            // Rows are unchecked and the batch controls hidden before the commit
                            // screen starts; isBatch keeps its value and is already in the intent.
                            setAdapterListUnchecked(adapter.getList());
                            selectItem.setText(R.string.by_batch);
                            buttonContains.setVisibility(View.GONE);
                            commonBotom.setVisibility(View.VISIBLE);
                            setListViewScroll(true);
                            startActivity(intent);
                        } else if (value.equals(getResources().getString(R.string.bt_delete))) {
                            List<DefectHistoryList.DefectHistory> mlist =
                                new ArrayList<DefectHistoryList.DefectHistory>();
                            if (null != adapter.getList() && adapter.getList().size() != 0) {
                                for (DefectHistoryList.DefectHistory history : adapter.getList()) {
                                    if (history.isSelect()) {
                                        mlist.add(history);
                                    }
                                }
                            }
                            if (mlist.size() == 0) {
                                Toast.makeText(DefectsActivityATeSi.this, R.string.one_item_operate_at_least,
                                               Toast.LENGTH_SHORT).show();
                                return;
                            }
                            setListViewScroll(true);
                            requestDelete(mlist);
                        } else if (value.equals(getResources().getString(R.string.save))) {
                            List<DefectHistoryList.DefectHistory> mlist =
                                new ArrayList<DefectHistoryList.DefectHistory>();
                            if (null != adapter.getList() && adapter.getList().size() != 0) {
                                for (DefectHistoryList.DefectHistory history : adapter.getList()) {
                                    if (history.isSelect()) {
                                        mlist.add(history);
                                    }
                                }
                            }
                            if (mlist.size() == 0) {
                                Toast.makeText(DefectsActivityATeSi.this, R.string.one_item_operate_at_least,
                                               Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(DefectsActivityATeSi.this, DefectCommitActivity.class);
                            InfoForCommit info = new InfoForCommit();
                            info.setHistories(mlist);
                            Bundle bundle =
                                getBundle(defectType, "true", "保存", "2",
                                          defectStatusEnToEn(mlist.get(0).getProcInsState()), null);
                            bundle.putSerializable("mlist", info);
                            intent.putExtras(bundle);
                            intent.putExtra("isBatch", isBatch);
                            setAdapterListUnchecked(adapter.getList());
                            selectItem.setText(R.string.by_batch);
                            buttonContains.setVisibility(View.GONE);
                            commonBotom.setVisibility(View.VISIBLE);
                            setListViewScroll(true);
                            startActivity(intent);
                        }
                    }
                });
            }
        }

    }

    /**
     * Builds one query from the working filter and the screen status, then asks for page curPage.
     * Callers set curPage and the filter fields first; the reply reaches handleList through
     * mHandler.
     */
    private void requestList() {
        // The station id is read again on each request.
        params.put("sId", LocalData.getInstance().getStationId());
        DefectHistoryQuery query = new DefectHistoryQuery();
        query.setDefectGradeQueryInfo(defect_level);
        query.setDfFindTimeStart(timeStartString);
        query.setDfFindTimeEnd(timeEndString);
        query.setProcInsState(getDefectStatusEn(defectType));
        List<DefectHistoryQuery> queryList = new ArrayList<DefectHistoryQuery>();
        // In the drafts view with the alarm segment active, the state becomes systemDraft instead
        // of the drafts value.
        if (defectType == DEFECT_STATUS_TO_DO_SUBMIT && !ifHandAlarm) {
            query.setProcInsState("systemDraft");
        }
        queryList.add(query);
        params.put("rp", String.valueOf(PAGE_SIZE));
        params.put("page", String.valueOf(curPage));
        // Newest update first, so appended pages continue the same order.
        params.put("sortname", "updateTime");
        params.put("sortorder", "desc");
        defectMgr.requestDefectInfoWithObject(DefectReqType.DEFECT_HISTORY_LIST, mHandler, url, params, queryList);
    }

    /**
     * Maps a status code to the state sent in queries. DEFECT_ALL yields null; codes without a
     * case of their own keep the initial value.
     */
    public String getDefectStatusEn(int defectType) {
        String value = "";
        switch (defectType) {
            case DEFECT_STATUS_WRITE:
                value = "write";
                break;
            case DEFECT_STATUS_TO_DO_SUBMIT:
                value = "todoSubmit";
                break;
            case DEFECT_STATUS_DUTY_MONITOR_EXAMINE:
                value = "dutyMonitorExamine";
                break;
            case DEFECT_STATUS_DUTY_PERSON:
                value = "dutyPerson";
                break;
            case DEFECT_STATUS_DUTY_MONITOR_CONFIRM:
                value = "dutyMonitorConfirm";
                break;
            case DEFECT_STATUS_FINALLY_STATE:
                break;
            case DEFECT_STATUS_FINALLY_GIVE_UP:
                break;
            case DEFECT_STATUS_TODAY_DELETE:
                value = "handledToday";
                break;
            case DEFECT_ALL:
                value = null;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Asks for the level list for the current filter and status, with the query sent as JSON in
     * one parameter. A local map is used, so the shared list parameters are untouched.
     */
    private void requestLevel() {
        HashMap<String, String> params = new HashMap<String, String>();
        DefectHistoryQuery query = new DefectHistoryQuery();
        query.setDefectGradeQueryInfo(defect_level);
        query.setDfFindTimeStart(timeStartString);
        query.setDfFindTimeEnd(timeEndString);
        query.setProcInsState(getDefectStatusEn(defectType));
        params.put("query", query.toJsonFormat());
        params.put("fieldCode", "001");
        params.put("sId", LocalData.getInstance().getStationId());
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_LEVEL, mHandler, url, params);
    }

    private void handleLevel(DefectLevel level) {
        if (level == null) {
            return;
        }
        // Buttons are rebuilt only on a successful, non-empty reply; otherwise the existing
        // buttons stay, and addRadio never sees an empty list.
        if (level.getRetCode() == ServerRet.OK && level.getDefectLevel() != null
            && level.getDefectLevel().size() != 0) {
            addRadio(level.getDefectLevel());
        }
    }

    /**
     * Merges one page of rows into datas and updates the title or segment counts, the empty view,
     * the batch toggle and the adapter's display flags.
     */
    private void handleList(DefectHistoryList historyList) {
        if (historyList == null) {
            return;
        }
        if (historyList.getRetCode() == ServerRet.OK) {
            // Drafts show their counts on the switch segments instead of in the title.
            if (defectType != DEFECT_STATUS_TO_DO_SUBMIT) {
                title.setText(titleString + "(" + historyList.getTotal() + ")");
            }
            // Page 1 replaces the rows and later pages append. The no-data text is set now and
            // becomes visible only if the reply adds nothing.
            if (curPage == 1) {
                datas.clear();
                if (datas == null || datas.size() == 0) {
                    tvEmpty.setText(R.string.no_data);
                }
            }
            datas.addAll(historyList.getList());
            if (datas != null && datas.size() != 0) {
                llEmpty.setVisibility(View.GONE);
            } else {
                llEmpty.setVisibility(View.VISIBLE);
            }
            // The batch toggle appears only when there are rows, the status is neither today's nor
            // all-defects, and the hand segment is active.
            if (datas == null || datas.size() == 0 || defectType == DEFECT_STATUS_TODAY_DELETE || !ifHandAlarm
                || defectType == DEFECT_ALL) {
                selectItem.setVisibility(View.GONE);
            } else {
                selectItem.setVisibility(View.VISIBLE);
            }
            adapter.setList(datas);
            // The total from this reply updates only the active segment's count; rows get a delete
            // button only in hand drafts.
            if (defectType == DEFECT_STATUS_TO_DO_SUBMIT) {
                if (ifHandAlarm) {
                    adapter.setIfShowDelBt(true);
                    switchHandSum = Integer.valueOf(historyList.getTotal());
                    switchHand.setText(getResources().getString(R.string.defect_hand_defect) + "(" + switchHandSum
                                       + ")");
                } else {
                    adapter.setIfShowDelBt(false);
                    switchAutoSum = Integer.valueOf(historyList.getTotal());
                    switchAuto.setText(getResources().getString(R.string.defect_alarm_defect) + "(" + switchAutoSum
                                       + ")");
                }
            }
            if (defectType == DEFECT_ALL) {
                adapter.setIfShowImage(true);
            }
            adapter.setDefectType(defectType);
            if (adapter != null) {
                adapter.setMclick(this);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A failure shows the error state only when nothing is loaded, so a failed load-more
            // keeps the rows already shown.
            if (datas.size() == 0) {
                selectItem.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.loadDataFailed));
            }
        }
    }

    /**
     * Joins the ids of checked rows with commas, so rows a, b and c give "a,b,c", and sends them
     * in a single dfIds parameter along with the station id.
     */
    private void requestDelete(List<DefectHistoryList.DefectHistory> mlist) {
        String ids = "";
        if (null != mlist && mlist.size() != 0) {
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).isSelect()) {
                    if (i == mlist.size() - 1) {
                        ids += mlist.get(i).getDfId();
                    } else {
                        ids += (mlist.get(i).getDfId() + ",");
                    }
                }
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sId", LocalData.getInstance().getStationId());
        params.put("dfIds", ids);
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_DELETE_CAOGAO, mHandler, url, params);
    }

    /**
     * Single-row delete requested by the adapter through Imclick; it uses the same request type as
     * the batch delete, with one id.
     */
    @Override
    public void deleteItem(DefectHistoryList.DefectHistory item) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sId", LocalData.getInstance().getStationId());
        params.put("dfIds", item.getDfId());
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_DELETE_CAOGAO, mHandler, url, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListRefreshReceiver != null) {
            unregisterReceiver(mListRefreshReceiver);
        }
    }

    /**
     * Packs the values flag, status code, title, operation and state under the KEY_ constants;
     * callers then add the row list and may overwrite the operation.
     */
    private Bundle getBundle(int Type, String values, String title, String operation, String defectStatus,
                             String ifJiaojie) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VALUES, values);
        bundle.putInt(KEY_DEFECT_TYPE, Type);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_OPERRATION, operation);
        bundle.putString(KEY_DEFECT_STATUS, defectStatus);
        return bundle;
    }

    DefectsListRefreshBroadcastReceiver mListRefreshReceiver;

    /**
     * Maps a state display name to its _EN key; unknown names keep the initial value. The argument
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    private String defectStatusEnToEn(String value) {
        String defectStatus = "";
        switch (value) {
            case DefectsActivityATeSi.DEFECT_DAIFENPEI:
                defectStatus = DefectsActivityATeSi.DEFECT_DAIFENPEI_EN;
                break;
            case DefectsActivityATeSi.DEFECT_DAIQUEREN:
                defectStatus = DefectsActivityATeSi.DEFECT_DAIQUEREN_EN;
                break;
            case DefectsActivityATeSi.DEFECT_YIGUIDANG:
                defectStatus = DefectsActivityATeSi.DEFECT_YIGUIDANG_EN;
                break;
            case DefectsActivityATeSi.DEFECT_YIZHONGJIE:
                defectStatus = DefectsActivityATeSi.DEFECT_YIZHONGJIE_EN;
                break;
            case DefectsActivityATeSi.DEFECT_WEIQIDONG:
                defectStatus = DefectsActivityATeSi.DEFECT_WEIQIDONG_EN;
                break;
            case DefectsActivityATeSi.DEFECT_WEITIJIAO:
                defectStatus = DefectsActivityATeSi.DEFECT_WEITIJIAO_EN;
                break;
            case DefectsActivityATeSi.DEFECT_XIAOQUEZHONG:
                defectStatus = DefectsActivityATeSi.DEFECT_XIAOQUEZHONG_EN;
                break;
            case DefectsActivityATeSi.DEFECT_YIFANGQI:
                defectStatus = DefectsActivityATeSi.DEFECT_YIFANGQI_EN;
                break;
            default:
                break;
        }
        return defectStatus;
    }

    /**
     * Counts shown on the two segments; set from the intent extras, then by praseNum or by the
     * totals in handleList.
     */
    private int switchHandSum;

    private int switchAutoSum;

    /**
     * Label of the main action for a status; codes without a case keep the default loaded first.
     * buttonAdd also uses this label to recognize the operation button.
     */
    private String getRightOperName(int defectType) {
        String value = getResources().getString(R.string.defect_tijiao);
        switch (defectType) {
            case DEFECT_STATUS_TO_DO_SUBMIT:
            case DEFECT_STATUS_WRITE:
                value = getResources().getString(R.string.defect_submit);
                break;
            case DEFECT_STATUS_DUTY_MONITOR_EXAMINE:
                value = getResources().getString(R.string.defect_paifa);
                break;
            case DEFECT_STATUS_DUTY_PERSON:
                value = getResources().getString(R.string.defect_tijiao);
                break;
            case DEFECT_STATUS_DUTY_MONITOR_CONFIRM:
                value = getResources().getString(R.string.defect_queren_xiaochu);
                break;
            case DEFECT_STATUS_FINALLY_STATE:

                break;
            case DEFECT_STATUS_FINALLY_GIVE_UP:

                break;
            case DEFECT_STATUS_TODAY_DELETE:

                break;
            case DEFECT_ALL:

                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Asks for the draft counts of the logged-in user at this station; ownerType is SSO or LOCAL
     * depending on getJoinMaintainCenter().
     */
    private void requestDefectNum() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sId", LocalData.getInstance().getStationId());
        params.put("owner", LocalData.getInstance().getLoginUserName());
        LocalData.getInstance().getLoginType();
        if (LocalData.getInstance().getJoinMaintainCenter()) {
            params.put("ownerType", "SSO");
        } else {
            params.put("ownerType", "LOCAL");
        }
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_NUM, mHandler, url, params);
    }

    /**
     * Sets the alarm count to getSystemDraft() and the hand count to getDraft() minus it, so 12
     * and 5 give hand 7 and alarm 5. Only on success does it reload the list and levels, so the
     * broadcast refresh of the drafts view depends on this reply.
     */
    private void praseNum(DefectNumber defectNum) {
        if (defectNum == null) {
            return;
        }
        if (defectNum.getRetCode() == ServerRet.OK) {
            switchAutoSum = defectNum.getSystemDraft();
            switchAuto.setText(getResources().getString(R.string.defect_alarm_defect) + "(" + switchAutoSum + ")");
            switchHandSum = defectNum.getDraft() - switchAutoSum;
            switchHand.setText(getResources().getString(R.string.defect_hand_defect) + "(" + switchHandSum + ")");
            requestList();
            requestLevel();
        }
    }

    /**
     * BOTH allows pull-down refresh and pull-up load-more; NONE blocks both and is used during
     * batch selection.
     */
    private void setListViewScroll(boolean canScroll) {
        if (listView == null) {
            return;
        }
        if (canScroll) {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        } else {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
        }
    }

}
