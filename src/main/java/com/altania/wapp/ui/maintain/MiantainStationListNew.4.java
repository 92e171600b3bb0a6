package com.altania.wapp.ui.maintain;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.mqtt.GetAndroidId;
import com.altania.wapp.business.ticketmgr.database.MessageDatabase;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.PushRegisterReqMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.search.ContactsHelperMiantain;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.StationListPopupWindow;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.alarmmgr.NewAlarmAdapter;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiantainStationListNew extends CommonBaseActivity implements
        View.OnClickListener, StationListPopupWindow.OnSelectFinish {
    /**
     * Passed to changeBg when the screen is created.
     */
    private int type = 0;
    private ListView mStatoinList;
    private ListView mAlarmList;

    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicFrameLayout ptrFrameLayoutAlarm;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private PtrClassicDefaultHeader mPtrClassicHeaderAlarm;
    private PtrClassicDefaultFooter mPtrClassicFooterAlarm;

    private Context mContext;
    private int versioncode;
    private AlarmMgrImpl alarmMgr;
    private SearchView mSearchView;
    private EditText textView;
    private StationAdapter stationListAdapter;
    private NewAlarmAdapter mAlarmAdapter;
    private List<MiantainStationList.ItemEntity> mStationInfos;
    private List<MiantainStationList.ItemEntity> searchList;
    private List<AlarmmgrListActivity.AdapterEntity> deviceDatas;
    // 风险告警列表
    private List<AlarmmgrListActivity.AdapterEntity> riskAlarmDatas;

    // 越限告警
    private List<AlarmmgrListActivity.AdapterEntity> limitDatas;
    // 低效告警
    private List<AlarmmgrListActivity.AdapterEntity> inefficientDatas;
    private StationCompare mStationCompare;
    private ImageView mBack;
    private EditText etAlarmSearch;
    private String searchCharacter;
    private String mURL;
    // 电站名称
    private TextView mTvStationName;
    private ImageView mIvStationName;
    private RelativeLayout mRlytStationName;
    // 运行时间
    private TextView mTvStationTime;
    private ImageView mIvStationTime;
    private RelativeLayout mRlytStationTime;
    // 发电功率
    private TextView mTvStationPower;
    private ImageView mIvStationPower;
    private RelativeLayout mRlytStationPower;
    // 历史告警
    private TextView mTvHistoryAlarm;
    private RelativeLayout mRlytHistoryAlarm;
    private TextView tvAlarmFilter;
    private View coverMan;
    private View ruleView;

    private StationListPopupWindow stationListPopupWindow;
    private LinearLayout llStationList;
    private ImageView selectArrow;
    private RelativeLayout rlStationListHead;
    private TextView tvStationList;
    private TextView searchButton;
    private TextView cancel;
    private LinearLayout topTab;
    private ImageView messageBox;
    private TextView tvMsgNum;
    private MessageDatabase messageDatabase;

    /**
     * Reset to false on every station list refresh.
     */
    private boolean hasWaitRead = false;

    private AlarmFilterPopupWindow alarmFilterPopupWindow;

    // 当前选择的告警类型
    private int alarmType = 1;
    // 当前选择的告警等级
    private int alarmLevel = 4;
    // 分页的当前页码
    private int mCurrentPageNumber = 1;
    // 记录当前选中的电站列表选项
    private int itemType = 1;
    // 列表上次的滚动位置，用于判断滑动方向
    private int mScrollPosition = 0;
    // 搜索按钮或列表容器的平移动画
    private ObjectAnimator animator;
    // 主页的展开和回收动画
    private ObjectAnimator animator2;
    /**
     * When false, a refresh of an alarm list calls collapse.
     */
    private boolean expand = true;
    /**
     * Stays 0 until the alarm filter sets a start time.
     */
    private long mAlarmStartTime = 0;
    // 告警搜索框中输入的名称
    private String mAlarmSearchName = "";
    // 服务器是否为新版本
    private boolean isNewVersion = false;
    private FrameLayout container;
    private RelativeLayout emptyContainer;
    private TextView emptyNoticeText;
    private ImageView emptyNoticeImage;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private TextView forthButton;
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * Hides the keyboard for both search fields; each is checked for null on its own, so this
     * works when only one of them is bound.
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
        try {
            // Finds the SearchView's inner text field by its framework id name. If the name is not
            // found, the lookup returns no view and nothing is shown; any exception is only
            // logged.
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
        this.registerNotifyReceiver();
        this.mContext = this;
        versioncode = MyUpdateManager.getInstance().getVersionCode(MiantainStationListNew.this);
        // The installed version code picks the update path: above 292 uses MyUpdateManager, 292 or
        // below uses UpdateManager.
        if (versioncode > 292) {
            MyUpdateManager.getInstance().update(MiantainStationListNew.this);
        } else {
            UpdateManager.getInstance().checkAndShow(MiantainStationListNew.this);
        }
        String language = Utils.getConfigLanguge(mContext);
        // Only the end of the language string is checked; anything that does not end in en or ja
        // gets the default layout. The layout must be set before any findViewById below.
        if (language.endsWith("en")) {
            setContentView(R.layout.activity_station_list_new_en);
        } else if (language.endsWith("ja")) {
            setContentView(R.layout.activity_station_list_new_ja);
        } else {
            setContentView(R.layout.activity_station_list_new);
        }
        LocalData.getInstance().setCurrentPosition("isMaintain");
        saveView();
        // The stored flag is the fallback: if the server version comparison below throws, this
        // value is kept.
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
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideSoftInput();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Runs only while the cancel button is hidden, because the focus listener shows it
                // when search mode starts; while searching, scrolling never moves the search
                // button.
                if (cancel.getVisibility() == View.GONE) {
                    View c = view.getChildAt(0);
                    int scrollY = 0;
                    if (c == null) {
                        scrollY = 0;
                    } else {
                        // Estimates the scroll offset from the first visible row as rows above it
                        // times its height, plus how far it is cut off at the top; this holds only
                        // while rows share one height. Example: position 3, row height 100 px, top
                        // at -40 gives 40 + 300 = 340.
                        scrollY = -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
                    }
                    // Moves of 10 px or less are ignored so small jitter does not start an
                    // animation. The stored offset is still updated below, so the next comparison
                    // is against the latest callback.
                    if (Math.abs(scrollY - mScrollPosition) > 10) {
                        if (scrollY < mScrollPosition) {// 下滑
                            if (animator != null) {
                                // A new animator is started only when the previous one has
                                // finished, so a slide in progress is never cut off and restarted.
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
                            // Collapsing happens here only once animator2 exists and is idle;
                            // while it is null, scrolling up does not collapse.
                            if (animator2 != null) {
                                if (!animator2.isRunning()) {
                                    collapse();
                                }
                            }
                            if (animator != null) {
                                if (!animator.isRunning()) {
                                    // Moves the search button down by its own height plus 15 dp;
                                    // scrolling back up returns it to a translation of 0.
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
                    // Both list listeners write this one field and share one animator, so after
                    // switching lists the first comparison is made against the other list's last
                    // offset.
                    mScrollPosition = scrollY;
                }
            }
        });

        mStationInfos = new ArrayList<MiantainStationList.ItemEntity>();
        // 新旧版本加载不同布局
        if (isOldServerVersion()) {
            stationListAdapter = new StationAdapter(mStationInfos);
            stationListPopupWindow = new StationListPopupWindow(mContext, ownLicense());
            stationListPopupWindow.setOnSelectFinish(this);
        } else {
            stationListPopupWindow = new StationListPopupWindow(mContext, ownAlarmAnalysis() && ownLicense());
            stationListPopupWindow.setOnSelectFinish(this);
            stationListAdapter = new StationAdapterNew(mStationInfos);
        }
        // The alarm filter popup is created only in this version; otherwise alarmFilterPopupWindow
        // stays null.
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
                    // A null item keeps the previous level or type; the start time is always
                    // replaced.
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
                    // The request uses the filter values just stored, with paging back at page 1.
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

        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull checks use mStatoinList itself rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mStatoinList, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mStatoinList, footer);
            }

            // Only itemType 2 pages: the page number is raised before the request, so the request
            // asks for the next page.
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // 告警列表上拉加载下一页
                if (itemType == 2) {
                    mCurrentPageNumber++;
                    requestAlarmNum(alarmType, alarmLevel);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // itemType 1 reloads stations, messages and counts; 2 and 3 restart at page 1 and
                // reload alarms; any other value does nothing.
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
        // Starts in REFRESH mode; the search focus listener switches it to NONE while searching.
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
                // Same offset logic as the station list, but it moves the whole container and runs
                // whether or not search mode is active.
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
        deviceDatas = new ArrayList<>();
        riskAlarmDatas = new ArrayList<>();
        limitDatas = new ArrayList<>();
        inefficientDatas = new ArrayList<>();
        // The adapter starts on the device alarm list; the risk, limit and inefficient lists start
        // empty.
        mAlarmAdapter = new NewAlarmAdapter(MiantainStationListNew.this, deviceDatas, false);
        // The empty notice is shown whenever the alarm adapter has no rows.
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

            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // 告警列表上拉加载下一页
                if (itemType == 2) {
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
                // Enter sends both a down and an up event; acting only on ACTION_DOWN runs the
                // search once per press, and returning true consumes it.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The search name is taken when Enter is pressed, and paging restarts at page
                    // 1 so results are not appended to an old page.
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
        changeBg(type);

        mSearchView = (SearchView) findViewById(R.id.sv_station_search);
        // The SearchView is set to stay open instead of collapsing to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(true);
        mSearchView.onActionViewExpanded();
        // Gets the same inner text field as showSoftInput to change its text and hint colours.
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
            // The arrow is hidden because the list selector cannot be tapped without alarm
            // management rights.
            selectArrow.setVisibility(View.GONE);
        }
        LicenseUtil.addLicenseToast(mContext);// 添加lic过期提醒显示
        rlStationListHead = (RelativeLayout) findViewById(R.id.id_top);
        tvStationList = (TextView) findViewById(R.id.tv_station_list);
        searchButton = (TextView) findViewById(R.id.tv_search_button);
        searchButton.setOnClickListener(this);
        // 设置搜索框
        try {
            // Private SearchView fields are changed by reflection. A missing field or a failed
            // cast jumps to the catch, which skips every later step in this block, so keep the
            // icon, plate and close-button steps in this order.
            Class<?> argClass = mSearchView.getClass();
            // 替换搜索提示图标
            Field ownField = argClass.getDeclaredField("mSearchHintIcon");
            ownField.setAccessible(true);
            Object obj = ownField.get(mSearchView);
            // The hint icon field may hold a drawable or an ImageView; a drawable is replaced, an
            // ImageView gets a new image.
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
            // The left margin is -15 pixels, not dp, so the shift changes with screen density.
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
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled here; losing focus restores nothing.
                if (hasFocus) {
                    mBack.setVisibility(View.INVISIBLE);
                    // Pull to refresh is turned off while searching, so a pull cannot reload the
                    // list under the search results.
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
                if (TextUtils.isEmpty(searchCharacter)) {
                    Collections.sort(mStationInfos, mStationCompare);
                    List<MiantainStationList.ItemEntity> data = new ArrayList<>();
                    stationListAdapter.setDatas(data);
                } else {
                    ContactsHelperMiantain.getInstance().parseQwertyInputSearchContacts(searchCharacter);
                    searchList = ContactsHelperMiantain.getInstance().getSearchContacts();
                    // Search results are matched to loaded stations by sid and take their power,
                    // alarm counts and request count, so the shown rows carry the values from the
                    // last load. Every result is compared with every station.
                    for (MiantainStationList.ItemEntity mPlantInfo : mStationInfos) {
                        for (MiantainStationList.ItemEntity baseInfo : searchList) {
                            if (baseInfo.sid.equals(mPlantInfo.sid)) {
                                baseInfo.perPower = mPlantInfo.perPower;
                                baseInfo.deviceAlarmNum = mPlantInfo.deviceAlarmNum;
                                baseInfo.limitAlarmNum = mPlantInfo.limitAlarmNum;
                                baseInfo.inefficientAlarmNum = mPlantInfo.inefficientAlarmNum;
                                baseInfo.requestAlarmNumCount = mPlantInfo.requestAlarmNumCount;
                            }
                        }
                    }
                    // Results are sorted with the same comparator as the full list before display.
                    Collections.sort(searchList, mStationCompare);
                    stationListAdapter.setDatas(searchList);
                    // 搜索后滚动到第一个电站
                    mStatoinList.setSelection(0);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String arg0) {//搜索框文本变化时即进行搜索
                // The text is trimmed, so input of only spaces counts as empty and shows all
                // stations.
                searchCharacter = arg0.trim();
                // 搜索内容为空时显示全部电站
                if (TextUtils.isEmpty(searchCharacter)) {
                    // An empty query shows the full station list again.
                    stationListAdapter.setDatas(mStationInfos);
                } else {
                    ContactsHelperMiantain.getInstance().parseQwertyInputSearchContacts(searchCharacter);
                    searchList = ContactsHelperMiantain.getInstance().getSearchContacts();
                    for (MiantainStationList.ItemEntity mPlantInfo : mStationInfos) {
                        for (MiantainStationList.ItemEntity baseInfo : searchList) {
                            if (baseInfo.sid.equals(mPlantInfo.sid)) {
                                baseInfo.perPower = mPlantInfo.perPower;
                                baseInfo.deviceAlarmNum = mPlantInfo.deviceAlarmNum;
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
        // The search index is cleared before the first plant request so it starts empty.
        ContactsHelperMiantain.getInstance().clearContacts();
        // The progress dialog is shown before the first request goes out.
        mCustomProgressDialogManager.show();
        requestPlantList();
        updateSort(0, false);
        updateSort(1, false);
        updateSort(2, false);
        // 注册推送
        LocalData.getInstance().setLanguage(Utils.getConfigLanguge(MiantainStationListNew.this));
        AuthMgr.getInstance().requestPushRegister(mHandler,
                new PushRegisterReqMsg(com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")),
                        LocalData.getInstance().getLoginUserName(),
                        GetAndroidId.getMyUUID(MiantainStationListNew.this),
                        "1",
                        LocalData.getInstance().getLanguage()));
        // 电站列表条目的点击跳转
        mStatoinList.setOnItemClickListener(new NoDoubleItemClickListener() {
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
            AlarmMgrImpl.getInstance().requestRiskLevel(mHandler,
                    SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN));
        }
        PermissionUtils.checkPermissions(this, PermissionUtils.savePermissions);
    }

}
