/*
 * Shows a paged list of defect records for one status, taken from the KEY_DEFECT_TYPE intent
 * extra, and lets the user filter it by time range and defect level in a side drawer, switch
 * between hand-made and automatic drafts, and run batch operations on checked rows. onCreate wires
 * the views, then requestList and requestLevel send requests through DefectMgrImpl with mHandler.
 * Replies come back as messages 1501, 1502, 1503 and 1513 and are applied by praseNum, handleList,
 * handleLevel or the delete branch. The fields curPage, datas, defect_level, the time strings and
 * ifHandAlarm feed every list request, and paths that reload from the top set curPage to 1 before
 * calling requestList. Batch mode shows checkboxes in SwipeAdapter and swaps the bottom bar for
 * the buttons built by buttonAdd, which open DefectCommitActivity or delete drafts, while an
 * ACTION_DEFECTS_UPDATE broadcast reloads counts, list and levels.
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
import android.view.ViewGroup;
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

/**
 * 缺陷列表
 */
public class DefectsActivity extends Activity implements View.OnClickListener, DatePickerForDefects.OnDateFinish, SwipeAdapter.Imclick {
    /**
     * Extra and Bundle keys. onCreate reads KEY_DEFECT_TYPE, and getBundle writes KEY_VALUES,
     * KEY_DEFECT_TYPE, KEY_TITLE, KEY_OPERRATION and KEY_DEFECT_STATUS for DefectCommitActivity.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_VALUES = "values";
    public static final String KEY_DEFECT_TYPE = "defectType";//用来标识此页的类型
    public static final String KEY_IF_JIAOJIE = "ifJiaojie";
    public static final String KEY_OPERRATION = "operation";
    public static final String KEY_DEFECT_NAME = "defectName";
    public static final String KEY_DEFECT_STATUS = "defectStatus";
    /**
     * Default page type when the intent has no KEY_DEFECT_TYPE. It falls to the default branch of
     * changeForStatus, maps to a null status in getDefectStatusEn, makes handleList show item
     * images and keeps the batch item hidden.
     */
    public static final int DEFECT_ALL = -1;
    /**
     * Status codes 0 to 8 are the cases switched on in changeForStatus, getRightOperName and
     * getDefectStatusEn. Codes 5, 6 and 7 have empty branches in changeForStatus, and
     * getDefectStatusEn gives them an empty status string.
     */
    public final static int DEFECT_STATUS_TODAY_DELETE = 8;//今日已处理
    public final static int DEFECT_STATUS_WRITE = 1;//编辑 未提交
    public final static int DEFECT_STATUS_TO_DO_SUBMIT = 0;//新建 系统草稿/手工草稿 待启动
    public final static int DEFECT_STATUS_DUTY_MONITOR_EXAMINE = 2;//派发   待分配
    public final static int DEFECT_STATUS_DUTY_MONITOR_CONFIRM = 4;//确认   待确认
    public final static int DEFECT_STATUS_DUTY_PERSON = 3;//缺陷消除中
    public final static int DEFECT_STATUS_FINALLY_STATE = 5;//已终结
    public final static int DEFECT_STATUS_FINALLY_GIVE_UP = 6;//已放弃
    public final static int DEFECT_STATUS_IS_REGISTERED = 7;//已归档
    /**
     * Sent as "rp" with every list request, next to "page" taken from curPage.
     */
    private static final int PAGE_SIZE = 20;//一页最多请求项数
    /**
     * Extra keys for the hand-draft and automatic-draft counts shown on the two switch tabs until
     * a reply replaces them.
     */
    public final static String KEY_COUNT_WRITE = "writeCount";
    public final static String KEY_COUNT_SYSTEM_DRAFT = "systemDraftCount";
    /**
     * Status codes sent as procInsState. getDefectStatusEn maps an int status to one of these, and
     * defectStatusEnToEn maps the display labels below to them.
     */
    public final static String DEFECT_WEITIJIAO_EN = "write";//未提交
    public final static String DEFECT_DAIQUEREN_EN = "dutyMonitorConfirm";//待确认
    public final static String DEFECT_DAIFENPEI_EN = "dutyMonitorExamine";//待分配
    public final static String DEFECT_WEIQIDONG_EN = "todoSubmit";//未启动
    public final static String DEFECT_XIAOQUEZHONG_EN = "dutyPerson";//消缺中
    public final static String DEFECT_YIZHONGJIE_EN = "finallyState";//已终结
    public final static String DEFECT_YIFANGQI_EN = "finallyGiveUpState";//已放弃
    public final static String DEFECT_YIGUIDANG_EN = "isRegistered";//已归档

    /**
     * Labels matched in defectStatusEnToEn against DefectHistory.getProcInsState(). Text that
     * matches none of them makes that method return an empty string.
     */
    public final static String DEFECT_WEITIJIAO = "未提交";
    public final static String DEFECT_DAIQUEREN = "待确认";
    public final static String DEFECT_DAIFENPEI = "待分配";
    public final static String DEFECT_WEIQIDONG = "未启动";
    public final static String DEFECT_XIAOQUEZHONG = "消缺中";
    public final static String DEFECT_YIZHONGJIE = "已终结";
    public final static String DEFECT_YIFANGQI = "已放弃";
    public final static String DEFECT_YIGUIDANG = "已归档";

    /**
     * commonBotom and buttonContains are shown alternately: buttonContains while in batch mode,
     * commonBotom otherwise.
     */
    private LinearLayout commonBotom;//底部其他按钮
    private LinearLayout buttonContains;//底部的多个按钮
    private TextView bottomTime;//底部时间
    private TextView mCancel;
    private TextView mConfirm;
    private String titleString;
    private LinearLayout rgsContains;
    private ImageView back;
    private ImageView newDefect;
    private ListView listView;
    private TextView title;
    private Button btReset;
    private TextView switchHand, switchAuto;
    private TextView selectItem;//批量处理
    private ImageView imSelect;//筛选
    private TextView timeStart;
    private TextView timeEnd;

    /**
     * True selects hand drafts and false automatic drafts. It changes the request only on the
     * DEFECT_STATUS_TO_DO_SUBMIT page, where false sends "systemDraft", and handleList shows the
     * batch item only while it is true.
     */
    private boolean ifHandAlarm = true;//是否是手工缺陷    默认true

    DefectsListRefreshBroadcastReceiver mListRefreshReceiver;
    private DefectMgrImpl defectMgr;
    private RelativeLayout llEmpty;
    private TextView tvEmpty;

    private GradientDrawable mDrawable;
    private DrawerLayout drawerLayout;
    private RadioGroup rgs;
    /**
     * 1-based page number. Load-more increments it, and handleList clears datas before appending
     * only when it is 1.
     */
    private int curPage = 1;
    private SwipeAdapter adapter;//列表适配器
    /**
     * The same list object is handed to every new SwipeAdapter and to adapter.setList, and
     * handleList clears and appends to it in place.
     */
    private List<DefectHistoryList.DefectHistory> datas = new ArrayList<>();//竖向的列表数据
    private List<RadioButton> radiobuttonList = new ArrayList<>();
    private List<TextView> textviewList = new ArrayList<>();
    private int switchChoosed = 0;//默认选中第一个     0代表手工缺陷 1代表自动缺陷
    /**
     * Query parameters for requestList only. The delete, single delete and count requests build
     * their own local maps.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String DEFECT_LEVEL_ALL = "";
    /**
     * Level id taken from the level list, or DEFECT_LEVEL_ALL when the first "all" button is
     * checked or after a reset.
     */
    private String defect_level = "";
    /**
     * Set once in onCreate from the intent and read by the title, buttons, requests and adapter
     * setup.
     */
    private int defectType;//id

    /**
     * True while checkboxes are shown. It is passed to DefectCommitActivity as the "isBatch"
     * extra.
     */
    private boolean isBatch = false;//是否是批量处理


    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper and may touch views. msg.what tells which request the reply belongs to.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Reply to requestDefectNum. praseNum updates both tab counts and then requests
                // the list and levels.
                case 1501:
                    //获取缺陷个数
                    if (msg.obj instanceof DefectNumber) {
                        DefectNumber defectNum = (DefectNumber) msg.obj;
                        praseNum(defectNum);
                    }
                    break;
                case 1502:
                    //缺陷列表
                    ptrFrameLayout.refreshComplete();
                    if (msg.obj instanceof DefectHistoryList) {
                        DefectHistoryList mlist = (DefectHistoryList) msg.obj;
                        handleList(mlist);
                    }

                    break;
                // Reply to requestLevel. The radio buttons are rebuilt only for a successful,
                // non-empty result.
                case 1503:
                    //缺陷级别
                    if (msg.obj instanceof DefectLevel) {
                        DefectLevel level = (DefectLevel) msg.obj;
                        handleLevel(level);
                    }
                    break;
                // Reply to requestDelete and to deleteItem, which use the same request type.
                case 1513://删除草稿
                    if (msg.obj instanceof DefectCommitResult) {
                        DefectCommitResult result = (DefectCommitResult) msg.obj;
                        // On success selections are cleared and the list is requested again from
                        // page 1 with the current filters.
                        if (result.getRetCode() == ServerRet.OK) {
                            if (null != adapter && null != adapter.getList() && adapter.getList().size() != 0) {
                                setAdapterListUnchecked(adapter.getList());
                                selectItem.setText(R.string.by_batch);
                                buttonContains.setVisibility(View.GONE);
                                commonBotom.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(DefectsActivity.this, R.string.deletion_succeeded, Toast.LENGTH_SHORT).show();
                            curPage = 1;
                            requestList();
                        } else {
                            // On failure the server text is preferred over the generic message,
                            // and the list and selections are left as they are.
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                Toast.makeText(DefectsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DefectsActivity.this, R.string.deletion_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            }
        }
    };
    /**
     * Dates as delivered by DatePickerForDefects, 0 while unset. judgeTime compares them, and
     * reset sets both back to 0.
     */
    private long startDate = 0;
    private long endDate = 0;
    /**
     * Index into radiobuttonList of the level checked at the last confirm. restore checks it
     * again.
     */
    int lastRadioCheckPosition;
    /**
     * Date text from Utils.getFormatTimeYYMMDD with " 00:00:00" or " 23:59:59" appended, so the
     * range covers whole days. Null means no bound.
     */
    private String timeStartString;
    private String timeEndString;
    private DatePickerForDefects datePickerForDefects;
    /**
     * Tells onDateListener which field opened the shared picker.
     */
    private TextView curTimeView;
    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private int switchHandSum;
    /**
     * Filters as they were at the last confirm. DEFECT_LEVEL_ALL is declared earlier, so its value
     * is already set when lastDefectLevel is initialised, while the time strings start as null.
     */
    String lastTimeStartString, lastTimeEndString, lastDefectLevel = DEFECT_LEVEL_ALL;
    long lastStartDate, lastEndDate;
    private int switchAutoSum;
    /**
     * Read once in onCreate and passed to every request made here.
     */
    String url;

    /**
     * Views and the adapter are created before changeForStatus, initSwitch and the first requests,
     * because those methods and the handler write to them. The receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defects_base);
        listView = (ListView) findViewById(R.id.list);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        // Horizontal moves do not start a pull, which leaves horizontal swipes on list rows to the
        // rows.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setCanHorizontalScroll(true);
        // PtrHandler2 adds pull-up load-more to pull-down refresh. Both checks test listView
        // rather than the content view, so a pull starts only when the list is at its top or
        // bottom.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // handleList appends this page to datas because curPage is no longer 1.
                curPage++;
                requestList();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                curPage = 1;
                requestList();
            }
        });
        llEmpty = (RelativeLayout) findViewById(R.id.ll_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvEmpty.setText(R.string.refresh_refreshing_label);//因为一进界面就会请求数据

        // The adapter wraps datas directly, so clearing or appending to datas changes what it
        // shows after notifyDataSetChanged.
        adapter = new SwipeAdapter(this, datas);
        listView.setAdapter(adapter);

        rgs = (RadioGroup) findViewById(R.id.rgs_level);
        rgsContains = (LinearLayout) findViewById(R.id.rgs_contains);
        bottomTime = (TextView) findViewById(R.id.common_bottom_time);
        back = (ImageView) findViewById(com.huadian.wind.R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        btReset = (Button) findViewById(R.id.btReset);
        btReset.setOnClickListener(this);
        commonBotom = (LinearLayout) findViewById(R.id.container_common_bottom);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        initDrawerLayout();
        buttonContains = (LinearLayout) findViewById(R.id.container_buttons);
        imSelect = (ImageView) findViewById(R.id.iv_select_defect);//筛选......


        imSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        newDefect = (ImageView) findViewById(R.id.iv_new_defect);//发起缺陷
        newDefect.setOnClickListener(this);
        timeStart = (TextView) findViewById(R.id.tv_time_start);//开始时间
        timeStart.setOnClickListener(this);
        timeEnd = (TextView) findViewById(R.id.tv_time_end);//结束时间
        timeEnd.setOnClickListener(this);

        // The picker reports the chosen date back through onDateListener, since this activity
        // implements OnDateFinish.
        datePickerForDefects = new DatePickerForDefects(this, this);


        mConfirm = (TextView) findViewById(R.id.tv_confirm);//完成
        mConfirm.setOnClickListener(this);
        mCancel = (TextView) findViewById(R.id.tv_cancel);//取消
        mCancel.setOnClickListener(this);
        selectItem = (TextView) findViewById(com.huadian.wind.R.id.tv_select_item);
        selectItem.setOnClickListener(this);
        switchHand = (TextView) findViewById(R.id.switch_hand);
        switchAuto = (TextView) findViewById(R.id.switch_auto);
        switchHand.setOnClickListener(this);
        switchAuto.setOnClickListener(this);
        defectMgr = DefectMgrImpl.getInstance();
        url = LocalData.getInstance().getXmppAppKpiIp("");

        // Falls back to DEFECT_ALL when the extra is absent.
        defectType = getIntent().getIntExtra(KEY_DEFECT_TYPE, DEFECT_ALL);
        changeForStatus(defectType);//修改底部按钮和title 和switch的位置


        initSwitch();

        //注册刷新缺陷列表的广播
        mListRefreshReceiver = new DefectsListRefreshBroadcastReceiver();
        // The action is a literal string, and the receiver compares it again before acting.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DEFECTS_UPDATE");
        registerReceiver(mListRefreshReceiver, filter);
        // Initial counts from the caller. On the draft page, handleList replaces the count of
        // whichever tab is shown with the reply total.
        switchHandSum = getIntent().getIntExtra(KEY_COUNT_WRITE, 0);
        switchHand.setText(getResources().getString(R.string.defect_hand_defect) + "(" + (switchHandSum) + ")");
        switchAutoSum = getIntent().getIntExtra(KEY_COUNT_SYSTEM_DRAFT, 0);
        switchAuto.setText(getResources().getString(R.string.defect_alarm_defect) + "(" + switchAutoSum + ")");
        // The level request is separate. Until its 1503 reply arrives, radiobuttonList is empty,
        // which restore allows for.
        requestList();//请求缺陷列表
        requestLevel();//请求缺陷级别
    }

    @Override
    protected void onResume() {
        // Shows the current time on every resume, not the time of the last successful load.
        bottomTime.setText(getResources().getString(R.string.updated_on) + Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()));//更新底部时间
        super.onResume();
        Utils.umengOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    /**
     * Makes the drawer scrim transparent and turns adapter item clicks off while the drawer is
     * open, so a tap meant for the drawer is not taken as a row click. Clicks are turned back on
     * when it closes.
     */
    private void initDrawerLayout() {
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        DrawerLayout.DrawerListener listener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }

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

    /**
     * Dispatches by view id: back, the two switch tabs, the drawer's cancel, confirm and reset,
     * the batch toggle, new defect and the two date fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            // Leaves batch mode, builds a fresh adapter in hand mode over the cleared datas,
            // requests page 1 and moves the highlight onto the left tab.
            case R.id.switch_hand:
                //切换手工缺陷
                //切换后取消批量处理   底部恢复到默认状态
                selectItem.setText(getResources().getString(R.string.by_batch));

                if (selectItem.getText().toString().equals(getResources().getString(R.string.by_batch))) {
                    //不批量处理
                    buttonContains.setVisibility(View.GONE);
                    commonBotom.setVisibility(View.VISIBLE);
                }
                if (null != adapter && null != adapter.getList() && adapter.getList().size() != 0) {
                    setAdapterListUnchecked(adapter.getList());
                    selectItem.setText(R.string.by_batch);//批量处理
                    buttonContains.setVisibility(View.GONE);
                }

                ifHandAlarm = true;
                isBatch = false;
                setListViewScroll(true);
                datas.clear();
                // A new adapter drops the settings made on the old one, such as setIfShowDelBt,
                // setDefectType and setMclick. handleList sets them again when the next reply
                // arrives.
                adapter = new SwipeAdapter(this, datas);
                adapter.setIfHand(true);
                listView.setAdapter(adapter);
                curPage = 1;
                switchChoosed = 0;
                requestList();

                int i = 0;
                // Converts 5dp to pixels; on a display with density 3 this gives 15.
                // setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so this array rounds only the left corners.
                i = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                mDrawable.setCornerRadii(new float[]{i, i, 0, 0, 0, 0, i, i});

                switchHand.setTextColor(getResources().getColor(R.color.common_white));
                switchAuto.setBackground(null);
                switchAuto.setTextColor(Color.parseColor("#1e88e5"));
                switchHand.setBackground(mDrawable);
                break;


            // Mirror of the hand switch: leaves batch mode, rebuilds the adapter in automatic
            // mode, requests page 1 and highlights the right tab.
            case R.id.switch_auto:
                //切换自动缺陷
                //切换后取消批量处理   底部恢复到默认状态
                if (null != adapter && null != adapter.getList() && adapter.getList().size() != 0) {
                    setAdapterListUnchecked(adapter.getList());
                    buttonContains.setVisibility(View.GONE);
                    commonBotom.setVisibility(View.VISIBLE);
                }

                ifHandAlarm = false;
                isBatch = false;
                setListViewScroll(true);
                datas.clear();
                adapter = new SwipeAdapter(this, datas);
                adapter.setIfHand(false);
                listView.setAdapter(adapter);
                curPage = 1;
                switchChoosed = 1;
                requestList();
                int j = 0;
                j = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                // Rounds only the right corners (top-right and bottom-right pairs), because the
                // same mDrawable moves to the right-hand tab.
                mDrawable.setCornerRadii(new float[]{0, 0, j, j, j, j, 0, 0});
                switchHand.setTextColor(Color.parseColor("#1e88e5"));
                switchAuto.setBackground(mDrawable);
                switchAuto.setTextColor(getResources().getColor(R.color.common_white));
                switchHand.setBackground(null);
                break;

            // Puts back the filters saved by the last confirm, so cancel undoes changes and
            // resets that were never confirmed.
            case R.id.tv_cancel://筛选取消
                restore();
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.tv_confirm://筛选确定
                // Saves the confirmed filters into the last* fields, so restore() can return to
                // them.
                lastStartDate = startDate;
                lastEndDate = endDate;
                lastTimeStartString = timeStartString;
                lastTimeEndString = timeEndString;
                lastDefectLevel = defect_level;
                // Keeps the index of the last checked button. If the level list has not loaded,
                // the list is empty and lastRadioCheckPosition keeps its old value.
                if (null != radiobuttonList && radiobuttonList.size() != 0) {
                    for (int i1 = 0; i1 < radiobuttonList.size(); i1++) {
                        if (radiobuttonList.get(i1).isChecked()) {
                            lastRadioCheckPosition = i1;
                        }
                    }
                }
                // Level or date changes take effect only here: requestList reads defect_level and
                // the time strings directly.
                curPage = 1;
                requestList();
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case com.huadian.wind.R.id.tv_select_item:
                //批量处理
                handleSelect();
                break;
            case R.id.iv_new_defect://发起缺陷
                // Opens NewDefectActivity with "isCopy" set to false.
                startActivity(new Intent(DefectsActivity.this, NewDefectActivity.class).putExtra("isCopy", false));
                break;
            // Both date fields share one picker, and curTimeView records which bound it is
            // setting.
            case R.id.tv_time_start:
                curTimeView = timeStart;
                datePickerForDefects.show();
                break;
            case R.id.tv_time_end:
                curTimeView = timeEnd;
                datePickerForDefects.show();
                break;
            case R.id.btReset:
                // Clears the current filters; the confirmed ones stay in the last* fields, so
                // restore() can return to them.
                startDate = 0;
                endDate = 0;
                timeStartString = null;
                timeEndString = null;
                timeStart.setText(R.string.started_on);
                timeEnd.setText(R.string.deadline);
                defect_level = DEFECT_LEVEL_ALL;
                // Index 0 is the "all" button added first by addRadio. The loop also unchecks
                // every other button, because buttons in different inflated rows do not uncheck
                // one another.
                if (null != radiobuttonList && radiobuttonList.size() != 0) {
                    radiobuttonList.get(0).setChecked(true);
                    for (int i2 = 0; i2 < radiobuttonList.size(); i2++) {
                        if (i2 == 0) {
                            radiobuttonList.get(i2).setChecked(true);
                        } else {
                            radiobuttonList.get(i2).setChecked(false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Copies the last* values back into the current filters and redraws the date fields and the
     * checked level.
     */
    private void restore() {
        startDate = lastStartDate;
        endDate = lastEndDate;
        timeStartString = lastTimeStartString;
        timeEndString = lastTimeEndString;
        defect_level = lastDefectLevel;
        if (TextUtils.isEmpty(timeStartString)) {
            timeStart.setText(R.string.started_on);
        } else {
            // Keeps the part before the first space, which is the date text without the appended
            // time.
            String[] split = timeStartString.split(" ");
            timeStart.setText(split[0]);
        }
        if (TextUtils.isEmpty(timeEndString)) {
            timeEnd.setText(R.string.deadline);
        } else {
            String[] split = timeEndString.split(" ");
            timeEnd.setText(split[0]);
        }
        //级别列表可能尚未加载
        if (lastRadioCheckPosition < radiobuttonList.size()) {
            // If this changes the button's state, its listener from addRadio runs, unchecks the
            // other buttons and sets defect_level from the button text.
            radiobuttonList.get(lastRadioCheckPosition).setChecked(true);
        }
    }

    /**
     * Stores the date into the bound chosen by curTimeView, then checks the range. For example,
     * with an end already set and a later day picked as start, judgeTime fails and the reset
     * button is clicked, which clears both dates and also the level.
     */
    @Override
    public void onDateListener(long date) {
        if (curTimeView.getId() == R.id.tv_time_end) {
            endDate = date;
        } else if (curTimeView.getId() == R.id.tv_time_start) {
            startDate = date;
        }
        String formatTimeYYMMDD = Utils.getFormatTimeYYMMDD(date);
        if (judgeTime()) {
            curTimeView.setText(formatTimeYYMMDD);
            if (curTimeView == timeStart) {
                timeStartString = formatTimeYYMMDD + " 00:00:00";
            } else {
                timeEndString = formatTimeYYMMDD + " 23:59:59";
            }

        } else {
            Toast.makeText(this, getResources().getString(R.string.date_check_notice), Toast.LENGTH_LONG).show();
            btReset.performClick();
        }

    }

    /**
     * Passes when both dates format to the same day (two zeros included) or when either is unset
     * (0). Otherwise start must not be later than end.
     */
    private boolean judgeTime() {
        if (Utils.getFormatTimeYYMMDD(startDate).equals(Utils.getFormatTimeYYMMDD(endDate))) {
            return true;
        } else {
            if (startDate > 0 && endDate > 0) {
                if (startDate > endDate) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The first back press closes an open drawer and is consumed. Only when the drawer is closed
     * does back reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles batch mode based on whether the adapter shows checkboxes. On entry the pull modes
     * are turned off with setListViewScroll(false), and on exit they are turned back on. Item
     * isSelect flags are not cleared here.
     */
    private void handleSelect() {
        if (adapter != null) {
            boolean ifShowCheck = adapter.isIfShowCheck();
            if (ifShowCheck) {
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
            // ifShowCheck holds the state from before the toggle, so false here means batch mode
            // was just entered.
            if (!ifShowCheck) {
                //进入批量处理时恢复滑动状态
                adapter.restoreSwipeStatus();
            }

        }
    }

    /**
     * Creates the shared highlight drawable once, with a 1dp stroke in the same colour as its
     * fill. It then rounds the left corners and puts it on the hand tab to match the default
     * ifHandAlarm true. The switch clicks later move this same object between tabs and change its
     * corners.
     */
    private void initSwitch() {

        if (null == mDrawable) {
            int j = 0;
            j = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            mDrawable = new GradientDrawable();
            mDrawable.setStroke(j, Color.parseColor("#1e88e5"));//画笔的宽度后面的是画笔的颜色
            mDrawable.setColor(Color.parseColor("#1e88e5"));
        }
        int i = 0;
        i = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        mDrawable.setCornerRadii(new float[]{i, i, 0, 0, 0, 0, i, i});

        switchHand.setTextColor(getResources().getColor(R.color.common_white));
        switchAuto.setBackground(null);
        switchAuto.setTextColor(Color.parseColor("#1e88e5"));
        switchHand.setBackground(mDrawable);
    }


    /**
     * Looks the switch container up on each call; changeForStatus uses it to show the tab switch
     * only on the draft page.
     */
    private void switchDismiss() {
        LinearLayout switchItems = (LinearLayout) findViewById(R.id.switch_item);
        switchItems.setVisibility(View.GONE);
    }

    private void switchOpen() {
        LinearLayout switchItems = (LinearLayout) findViewById(R.id.switch_item);
        switchItems.setVisibility(View.VISIBLE);
    }

    /**
     * Lays the levels out two per row. The first row is "all" plus list[0], and later rows hold
     * list[1] and list[2], then list[3] and list[4], and so on. For 4 levels, count becomes 5, so
     * the rows are [all,L0], [L1,L2] and [L3,hidden]. For 3 levels, the rows are [all,L0] and
     * [L1,L2]. list.get(0) needs a non-empty list, which handleLevel checks.
     */
    private void addRadio(final List<DefectLevel.DefectLevelInfo> list) {
        rgsContains.removeAllViews();
        radiobuttonList.clear();
        int startI = 1;
        int count = list.size();
        boolean ifNeedAddedUseless = false;//是否需要添加用于占位的无效RadioButton
        if (count % 2 == 0) {
            ifNeedAddedUseless = true;
            count++;

        } else {
            ifNeedAddedUseless = false;

        }

        View jyType2 = View.inflate(this, R.layout.layout_for_defect_radio, null);
        RadioButton btBt1_2 = (RadioButton) jyType2.findViewById(R.id.rb_bt1);
        final RadioButton btBt2_2 = (RadioButton) jyType2.findViewById(R.id.rb_bt2);
        btBt1_2.setText(R.string.all_of);
        btBt1_2.setChecked(true);
        btBt2_2.setText(list.get(0).getDicName());
        radiobuttonList.add(btBt1_2);
        radiobuttonList.add(btBt2_2);
        rgsContains.addView(jyType2);
        while (startI < count) {
            View jyType = View.inflate(this, R.layout.layout_for_defect_radio, null);
            RadioButton btBt1 = (RadioButton) jyType.findViewById(R.id.rb_bt1);
            RadioButton btBt2 = (RadioButton) jyType.findViewById(R.id.rb_bt2);
            btBt1.setText(list.get(startI).getDicName());
            // The hidden second button keeps the last row's layout. It still goes into
            // radiobuttonList.
            if (ifNeedAddedUseless && startI + 1 == count - 1) {
                btBt2.setVisibility(View.INVISIBLE);

            } else {
                btBt2.setVisibility(View.VISIBLE);
                btBt2.setText(list.get(startI + 1).getDicName());

            }
            startI += 2;
            radiobuttonList.add(btBt1);
            radiobuttonList.add(btBt2);
            rgsContains.addView(jyType);

        }

        for (int i = 0; i < radiobuttonList.size(); i++) {
            RadioButton button = radiobuttonList.get(i);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (int j = 0; j < radiobuttonList.size(); j++) {
                            if (!radiobuttonList.get(j).getText().equals(button.getText())) {
                                radiobuttonList.get(j).setChecked(false);
                            }
                            if (j < list.size() && list.get(j).getDicName().equals(button.getText())) {

                                defect_level = (list.get(j).getId());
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
     * 根据缺陷状态 修改title 和底部的按钮
     * defectStatus  缺陷状态
     * 0 新建  系统草稿/手工草稿
     * 1 编辑  未提交
     * 2 派发   待分配
     * 3 缺陷消除中
     * 4 确认   待确认
     * 5 已终结
     * 6 已放弃
     * 7 已归档
     * 8 今日已处理
     */
    private void changeForStatus(int type) {
        // Hides the tab switch first, so only the draft page turns it back on. The default branch
        // is listed first but runs only for values with no case, such as DEFECT_ALL.
        switchDismiss();
        switch (type) {
            default:
                titleString = getResources().getString(R.string.list_of_all_defects);
                title.setText(titleString);
                selectItem.setVisibility(View.GONE);
                break;
            case DEFECT_STATUS_WRITE:
                titleString = getResources().getString(R.string.not_submitted);
                title.setText(titleString);
                switchDismiss();
                // The action label comes from getRightOperName, and buttonAdd's click handler
                // compares against the same call to recognise the button.
                buttonAdd(new String[]{getRightOperName(defectType)});
                break;
            case DEFECT_STATUS_TO_DO_SUBMIT:
                titleString = getResources().getString(R.string.drafts);
                title.setText(titleString);
                switchOpen();
                buttonAdd(new String[]{getResources().getString(R.string.bt_delete), getRightOperName(defectType)});
                break;
            case DEFECT_STATUS_DUTY_MONITOR_EXAMINE:
                titleString = getResources().getString(R.string.to_be_assigned);
                title.setText(titleString);
                switchDismiss();
                buttonAdd(new String[]{getRightOperName(defectType)});
                break;
            case DEFECT_STATUS_DUTY_PERSON:
                titleString = getResources().getString(R.string.defect_eliminating);
                title.setText(titleString);
                switchDismiss();
                buttonAdd(new String[]{getResources().getString(R.string.save), getRightOperName(defectType)});
                break;
            case DEFECT_STATUS_DUTY_MONITOR_CONFIRM:
                titleString = getResources().getString(R.string.to_be_determined);
                title.setText(titleString);
                switchDismiss();
                buttonAdd(new String[]{getRightOperName(defectType)});
                break;
            case DEFECT_STATUS_FINALLY_STATE:
                break;
            case DEFECT_STATUS_FINALLY_GIVE_UP:
                break;
            case DEFECT_STATUS_IS_REGISTERED:
                break;
            case DEFECT_STATUS_TODAY_DELETE:
                titleString = getResources().getString(R.string.defect_eliminating_completed_today);
                title.setText(titleString);
                switchDismiss();
                selectItem.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Creates one TextView per label in buttonContains and colours it by its text. Each has weight
     * 1 and wrap_content, so extra width is shared equally. Padding is in pixels and text size in
     * sp. Clicks are dispatched by comparing the label with getRightOperName, the delete string
     * and the save string.
     */
    private void buttonAdd(String[] containList) {
        buttonContains.removeAllViews();
        int length = containList.length;
        for (int i = 0; i < length; i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            tv.setLayoutParams(lparams);
            tv.setPadding(10, 10, 10, 10);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setTextSize(16);
            tv.setText(containList[i]);
            buttonContains.addView(tv);
            textviewList.add(tv);
            String text = tv.getText().toString();
            if (text.equals(getRightOperName(defectType))) {
                tv.setTextColor(getResources().getColor(R.color.defect_tijiao));
            } else if (text.equals(getResources().getString(R.string.save))) {
                tv.setTextColor(getResources().getColor(R.color.defect_jiaojie));
            } else if (text.equals(getResources().getString(R.string.bt_delete))) {
                tv.setTextColor(getResources().getColor(R.color.defect_tuihui));
            }

        }
        for (int i = 0; i < textviewList.size(); i++) {
            final TextView textView = textviewList.get(i);
            for (int j = 0; j < textviewList.size(); j++) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = textView.getText().toString();
                        // Main action: collects the checked rows and stops with a toast if there
                        // are none or if any row has an empty getDfFinder. Otherwise it passes
                        // them to DefectCommitActivity with the first row's getProcInsName as
                        // status and operation "3" on the confirm page or "0" elsewhere, which
                        // replaces the null set by getBundle.
                        if (s.equals(getRightOperName(defectType))) {

                            Intent intent = new Intent(DefectsActivity.this, DefectCommitActivity.class);
                            InfoForCommit infoForCommit = new InfoForCommit();
                            List<DefectHistoryList.DefectHistory> mlist = new ArrayList<DefectHistoryList.DefectHistory>();
                            if (null != adapter.getList() && adapter.getList().size() != 0) {

                                for (DefectHistoryList.DefectHistory h : adapter.getList()) {
                                    if (h.isSelect()) {
                                        mlist.add(h);
                                    }
                                }

                            }
                            if (mlist.size() == 0) {
                                Toast.makeText(DefectsActivity.this, R.string.one_item_operate_at_least, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            for (DefectHistoryList.DefectHistory defectHistory : mlist) {
                                if (TextUtils.isEmpty(defectHistory.getDfFinder())) {
                                    Toast.makeText(DefectsActivity.this, R.string.information_not_added, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            infoForCommit.setHistories(mlist);
                            Bundle bundle = getBundle(defectType, "true", getRightOperName(defectType), null, mlist.get(0).getProcInsName(), null);
                            bundle.putSerializable("mlist", infoForCommit);
                            if (defectType == DEFECT_STATUS_DUTY_MONITOR_CONFIRM) {
                                bundle.putString(KEY_OPERRATION, "3");
                            } else {
                                bundle.putString(KEY_OPERRATION, "0");
                            }
                            intent.putExtras(bundle);
                            intent.putExtra("isBatch", isBatch);
                            // Selections are cleared and the normal bottom bar restored before the
                            // next activity starts.
                            setAdapterListUnchecked(adapter.getList());
                            selectItem.setText(R.string.by_batch);
                            buttonContains.setVisibility(View.GONE);
                            commonBotom.setVisibility(View.VISIBLE);

                            setListViewScroll(true);

                            startActivity(intent);
                        } else if (s.equals(getResources().getString(R.string.bt_delete))) {

                            List<DefectHistoryList.DefectHistory> mlist = new ArrayList<>();
                            if (null != adapter.getList() && adapter.getList().size() != 0) {

                                for (DefectHistoryList.DefectHistory h : adapter.getList()) {
                                    if (h.isSelect()) {
                                        mlist.add(h);
                                    }
                                }

                            }
                            if (mlist.size() == 0) {
                                Toast.makeText(DefectsActivity.this, R.string.one_item_operate_at_least, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            setListViewScroll(true);
                            requestDelete(mlist);
                        } else if (s.equals(getResources().getString(R.string.save))) {
                            //保存
                            List<DefectHistoryList.DefectHistory> mlist = new ArrayList<DefectHistoryList.DefectHistory>();
                            if (null != adapter.getList() && adapter.getList().size() != 0) {

                                for (DefectHistoryList.DefectHistory h : adapter.getList()) {
                                    if (h.isSelect()) {
                                        mlist.add(h);
                                    }
                                }

                            }
                            if (mlist.size() == 0) {
                                Toast.makeText(DefectsActivity.this, R.string.one_item_operate_at_least, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(DefectsActivity.this, DefectCommitActivity.class);
                            InfoForCommit infoForCommit = new InfoForCommit();

                            infoForCommit.setHistories(mlist);

                            Bundle bundle = getBundle(defectType, "true", "保存", "2", defectStatusEnToEn(mlist.get(0).getProcInsState()), null);
                            bundle.putSerializable("mlist", infoForCommit);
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
     * 改变列表所有项的状态 为不批量处理
     *
     * @param mlist
     */
    private void setAdapterListUnchecked(List<DefectHistoryList.DefectHistory> mlist) {
        // Clears isSelect on every row and hides the checkboxes. It leaves isBatch and the bottom
        // bars to the callers.
        for (int i = 0; i < mlist.size(); i++) {
            mlist.get(i).setIsSelect(false);
        }
        adapter.setIfShowCheck(false);
        adapter.notifyDataSetChanged();
    }


    /**
     * 获取缺陷历史列表详情
     */
    private void requestList() {
        //请求参数
        params.put("sId", LocalData.getInstance().getStationId());
        // params is a field reused by every call, so old keys stay in it.
        DefectHistoryQuery historyQuery = new DefectHistoryQuery();
        // One query object carries the level, the time range and the status code.
        historyQuery.setDefectGradeQueryInfo(defect_level);//设置缺陷级别
        historyQuery.setDfFindTimeStart(timeStartString);
        historyQuery.setDfFindTimeEnd(timeEndString);
        // getDefectStatusEn gives null for DEFECT_ALL and an empty string for statuses with no
        // case.
        historyQuery.setProcInsState(getDefectStatusEn(defectType));
        List<DefectHistoryQuery> historyQueryList = new ArrayList<DefectHistoryQuery>();
        if (defectType == DEFECT_STATUS_TO_DO_SUBMIT) {
            if (!ifHandAlarm) {
                //如果列表是自动缺陷草稿
                historyQuery.setProcInsState("systemDraft");
            }
        }
        historyQueryList.add(historyQuery);
        // Rows are sorted by updateTime, newest first, PAGE_SIZE per page.
        params.put("rp", String.valueOf(PAGE_SIZE));
        params.put("page", String.valueOf(curPage));
        params.put("sortname", "updateTime");
        params.put("sortorder", "desc");
        // The reply arrives as message 1502 and is applied by handleList.
        defectMgr.requestDefectInfoWithObject(DefectReqType.DEFECT_HISTORY_LIST,
                mHandler, url, params, historyQueryList);


    }

    /**
     * 请求缺陷级别列表
     */
    private void requestLevel() {
        // The query, fieldCode and sId are sent; the reply arrives as 1503.
        HashMap<String, String> map = new HashMap<String, String>();
        DefectHistoryQuery historyQuery = new DefectHistoryQuery();
        historyQuery.setDefectGradeQueryInfo(defect_level);//设置缺陷级别
        historyQuery.setDfFindTimeStart(timeStartString);
        historyQuery.setDfFindTimeEnd(timeEndString);
        historyQuery.setProcInsState(getDefectStatusEn(defectType));
        // Here the query goes as a JSON string from toJsonFormat, whereas requestList passes the
        // query objects themselves.
        map.put("query", historyQuery.toJsonFormat());

        map.put("fieldCode", "001");

        map.put("sId", LocalData.getInstance().getStationId());
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_LEVEL,
                mHandler, url, map);
    }

    /**
     * 解析缺陷级别数据 并且填充到界面
     *
     * @param level
     */
    private void handleLevel(DefectLevel level) {

        // On failure or an empty level list the existing radio buttons stay as they are.
        if (null == level) {
            return;
        }
        ServerRet retCode = level.getRetCode();
        if (retCode == ServerRet.OK && null != level.getDefectLevel() && level.getDefectLevel().size() != 0) {
            addRadio(level.getDefectLevel());

        }
    }

    /**
     * 处理详情列表数据
     *
     * @param mlist
     */
    private void handleList(DefectHistoryList mlist) {
        // Applies a list reply: updates the title count, replaces or appends the rows, shows or
        // hides the empty view and batch item, and sets the adapter's mode before redrawing.
        if (null == mlist) {
            return;
        }
        ServerRet retCode = mlist.getRetCode();

        if (retCode == ServerRet.OK) {
            // The draft page shows its totals on the tabs instead of the title.
            if (defectType != DEFECT_STATUS_TO_DO_SUBMIT) {
                title.setText(titleString + "(" + mlist.getTotal() + ")");
            }
            // Page 1 replaces the rows. tvEmpty is switched to the no-data text here, so if
            // nothing is appended the empty view reads no data rather than loading.
            if (curPage == 1) {
                datas.clear();
                if (null == datas || datas.size() == 0) {
                    tvEmpty.setText(R.string.no_data);
                }
            }
            datas.addAll(mlist.getList());
            if (null != datas && datas.size() != 0) {
                llEmpty.setVisibility(View.GONE);
            } else {
                llEmpty.setVisibility(View.VISIBLE);
            }

            // Batch selection is offered only with rows present, in hand mode, and not on the
            // handled-today or all-defects pages.
            if (null != datas && datas.size() != 0 && defectType != DEFECT_STATUS_TODAY_DELETE && ifHandAlarm && defectType != DEFECT_ALL) {
                selectItem.setVisibility(View.VISIBLE);
            } else {
                selectItem.setVisibility(View.GONE);
            }
            adapter.setList(datas);

            if (defectType == DEFECT_STATUS_TO_DO_SUBMIT) {

                if (ifHandAlarm) {
                    //手工
                    adapter.setIfShowDelBt(true);
                    // The reply total becomes the count of the tab being shown, and the other
                    // tab's count is kept.
                    switchHandSum = Integer.valueOf(mlist.getTotal());

                    switchHand.setText(getResources().getString(R.string.defect_hand_defect) + "(" + switchHandSum + ")");
                } else {
                    adapter.setIfShowDelBt(false);
                    switchAutoSum = Integer.valueOf(mlist.getTotal());

                    switchAuto.setText(getResources().getString(R.string.defect_alarm_defect) + "(" + switchAutoSum + ")");
                }
            }
            if (defectType == DEFECT_ALL) {
                adapter.setIfShowImage(true);
            }
            adapter.setDefectType(defectType);
            if (null != adapter) {
                adapter.setMclick(this);
            }

            adapter.notifyDataSetChanged();

        } else {
            // On a failed reply, rows already shown are kept and the failure text appears only
            // when the list is empty.
            if (datas.size() == 0) {
                selectItem.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);

                tvEmpty.setText(getResources().getString(R.string.loadDataFailed));

            }

        }
    }

    /**
     * 删除草稿操作
     */
    private void requestDelete(List<DefectHistoryList.DefectHistory> mlist) {
        // Joins the ids of the selected rows with commas; for selected ids a and b the value is
        // "a,b". No comma is added after the row at the last index.
        String s = "";
        if (null != mlist && mlist.size() != 0) {

            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).isSelect()) {
                    if (i == (mlist.size() - 1)) {
                        s = s + mlist.get(i).getDfId();
                    } else {
                        s = s + mlist.get(i).getDfId() + ",";
                    }
                }
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sId", LocalData.getInstance().getStationId());
        params.put("dfIds", s);

        defectMgr.requestDefectInfo(DefectReqType.DEFECT_DELETE_CAOGAO,
                mHandler, url, params);
    }

    /**
     * Single-row delete called by the adapter through Imclick. It uses the same request type, so
     * its 1513 reply also reloads page 1.
     */
    @Override
    public void deleteItem(DefectHistoryList.DefectHistory d) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sId", LocalData.getInstance().getStationId());
        params.put("dfIds", d.getDfId());
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_DELETE_CAOGAO,
                mHandler, url, params);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate.
        if (mListRefreshReceiver != null) {
            unregisterReceiver(mListRefreshReceiver);
        }
    }

    /**
     * Label of the page's main action, defaulting to defect_tijiao for statuses with no case such
     * as DEFECT_ALL. WRITE and TO_DO_SUBMIT share defect_submit.
     */
    private String getRightOperName(int defectType) {
        String operName = getResources().getString(R.string.defect_tijiao);

        switch (defectType) {
//          提交
            case DEFECT_STATUS_WRITE:
            case DEFECT_STATUS_TO_DO_SUBMIT:
                operName = getResources().getString(R.string.defect_submit);
                break;

            //派发
            case DEFECT_STATUS_DUTY_MONITOR_EXAMINE:
                operName = getResources().getString(R.string.defect_paifa);
                break;

            //提交
            case DEFECT_STATUS_DUTY_PERSON:
                operName = getResources().getString(R.string.defect_tijiao);
                break;

            //确认消缺
            case DEFECT_STATUS_DUTY_MONITOR_CONFIRM:
                operName = getResources().getString(R.string.defect_queren_xiaochu);
                break;

        }
        return operName;
    }

    /**
     * Inner class, so it can reach the activity's fields. It starts from page 1 with datas
     * emptied.
     */
    public class DefectsListRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DEFECTS_UPDATE")) {
                curPage = 1;
                datas.clear();
                //草稿页先刷新手工 自动草稿的个数
                if (defectType == DEFECT_STATUS_TO_DO_SUBMIT) {
                    requestDefectNum();
                } else {
                    requestList();
                    requestLevel();
                }
            }
        }
    }

    /**
     * 获取手工 自动草稿缺陷个数
     */
    private void requestDefectNum() {
        // Asks for draft counts of the logged-in user. ownerType is "SSO" when
        // getJoinMaintainCenter is true and "LOCAL" otherwise.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sId", LocalData.getInstance().getStationId());

        params.put("owner", LocalData.getInstance().getLoginUserName());
        LocalData.getInstance().getLoginType();
        if (LocalData.getInstance().getJoinMaintainCenter()) {
            params.put("ownerType", "SSO");
        } else {
            params.put("ownerType", "LOCAL");
        }


        defectMgr.requestDefectInfo(DefectReqType.DEFECT_NUM,
                mHandler, url, params);

    }

    /**
     * 处理缺陷数量
     *
     * @param defectNum
     */
    private void praseNum(DefectNumber defectNum) {
        // Counts only change on success. The hand count is the total drafts minus the system
        // drafts: with 10 drafts and 3 system drafts the tabs show 7 and 3.
        if (null == defectNum) {
            return;
        }
        ServerRet retCode = defectNum.getRetCode();
        if (retCode == ServerRet.OK) {

            switchAutoSum = defectNum.getSystemDraft();
            switchAuto.setText(getResources().getString(R.string.defect_alarm_defect) + "(" + switchAutoSum + ")");
            switchHandSum = defectNum.getDraft() - switchAutoSum;
            switchHand.setText(getResources().getString(R.string.defect_hand_defect) + "(" + switchHandSum + ")");

            //重新获取列表和级别数据
            requestList();
            requestLevel();

        }
    }

    /**
     * true 可以滑动， false 不能滑动
     */
    private void setListViewScroll(boolean canScroll) {
        // Mode BOTH allows pull-down refresh and pull-up load-more, and NONE blocks both.
        if (listView == null) return;
        if (canScroll) {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        } else {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
        }
    }

    /**
     * 中文转英文
     *
     * @param defectStatus 参数
     */
    private String defectStatusEnToEn(String defectStatus) {
        // Maps a display label to its status code and returns an empty string for unknown text. A
        // null label throws NullPointerException, as any String switch does.
        String retrunString = "";
        switch (defectStatus) {
            case DEFECT_WEITIJIAO:
                retrunString = DEFECT_WEITIJIAO_EN;
                break;
            case DEFECT_DAIQUEREN:
                retrunString = DEFECT_DAIQUEREN_EN;
                break;
            case DEFECT_DAIFENPEI:
                retrunString = DEFECT_DAIFENPEI_EN;
                break;
            case DEFECT_WEIQIDONG:
                retrunString = DEFECT_WEIQIDONG_EN;
                break;
            case DEFECT_XIAOQUEZHONG:
                retrunString = DEFECT_XIAOQUEZHONG_EN;
                break;
            case DEFECT_YIZHONGJIE:
                retrunString = DEFECT_YIZHONGJIE_EN;
                break;
            case DEFECT_YIFANGQI:
                retrunString = DEFECT_YIFANGQI_EN;
                break;
            case DEFECT_YIGUIDANG:
                retrunString = DEFECT_YIGUIDANG_EN;
                break;
        }
        return retrunString;
    }

    /**
     * 得到携带参数的bundle
     *
     * @param defectType
     * @param valus
     * @param title
     * @param operation
     * @param defectStatus
     * @return
     */
    private Bundle getBundle(int defectType, String valus, String title, String operation, String defectStatus, String ifJiaojie) {
        // Writes five entries; callers may add KEY_OPERRATION again to replace the value put here.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VALUES, valus);
        bundle.putInt(KEY_DEFECT_TYPE, defectType);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_OPERRATION, operation);
        bundle.putString(KEY_DEFECT_STATUS, defectStatus);
        return bundle;
    }

    /**
     * Status code sent with both the list and level requests: null for DEFECT_ALL, "handledToday"
     * for DEFECT_STATUS_TODAY_DELETE and an empty string for 5, 6, 7 or any value with no case.
     */
    public String getDefectStatusEn(int defectType) {

        String defectStatusEn = null;
        switch (defectType) {

            case DEFECT_STATUS_WRITE:
                defectStatusEn = DEFECT_WEITIJIAO_EN;
                break;

            case DEFECT_STATUS_TO_DO_SUBMIT:
                defectStatusEn = DEFECT_WEIQIDONG_EN;
                break;

            case DEFECT_STATUS_DUTY_MONITOR_EXAMINE:
                defectStatusEn = DEFECT_DAIFENPEI_EN;
                break;
            case DEFECT_STATUS_DUTY_PERSON:
                defectStatusEn = DEFECT_XIAOQUEZHONG_EN;
                break;

            //确认
            case DEFECT_STATUS_DUTY_MONITOR_CONFIRM:
                defectStatusEn = DEFECT_DAIQUEREN_EN;
                break;
            case DEFECT_STATUS_TODAY_DELETE:
                defectStatusEn = "handledToday";
                break;
            case DEFECT_ALL:
                defectStatusEn = null;

                break;
            default:
                defectStatusEn = "";
                break;

        }
        return defectStatusEn;

    }
}
