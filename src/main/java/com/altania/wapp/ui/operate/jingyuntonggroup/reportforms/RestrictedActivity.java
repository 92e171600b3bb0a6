/*
 * Shows a paged, sortable table of power-rationing rows for one domain and one month or year,
 * split into a name list and a horizontally scrolling value list. Every change of domain, date,
 * period type or sort order goes through resetRefreshStatus, which clears the rows and requests
 * page 1; pulling up asks for the next page. requestData sends the query through GroupKpiProvider
 * with mHandler as the callback, and successful replies reach loadData, which appends rows and
 * hands the whole list to both adapters. domainIdHistory works as a stack for drilling into
 * domains and stepping back out.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupPowerRationingBean;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.xiexingroup.PtrHorizontalClassicFrameLayout;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport.ScrollLinearLayoutManager;
import com.altania.wapp.ui.common.customview.MyHorizontalScrollView;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestrictedActivity extends Activity implements View.OnClickListener, OnDateCheckListner {
    // 标题
    private TextView tvHeadTitle;
    // 返回按钮
    private ImageView ivBack;
    private DateSelectedWindowNew mDateWindowYear;
    private DateSelectedWindowNew mDateWindowMonth;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewName;
    private ScrollView mPullToRefreshScrollView;

    private RestrictedAdapter mAdapter;

    private RestrictedNameAdapter mAdapterName;


    private RadioGroup rgType;
    // 当前选择的年月
    private String currentYearDate;
    private String currentMonthDate;
    private TextView tvDateChecked;
    private RelativeLayout rlName;
    private RelativeLayout llRestrictedRatio;
    private OrderImageView oivName;
    private OrderImageView oivRestrictedRatio;

    private LinearLayout llEmpty;

    /**
     * These values are sent as queryDateType and also handed to the adapters, where 1 replaces the
     * month-on-month value with a dash.
     */
    private final int YEAR = 1;
    private final int MONTH = 2;
    private final String ASC = "ASC";
    private final String DESC = "DESC";
    /**
     * page is the 1-based page last requested. totalPage is derived from the reply's totalNum and
     * caps pull-up loading.
     */
    private int page = 1;
    private int totalPage;
    private int pageSize = 20;
    // 查询时间类型
    private int mDateType = MONTH;

    /***********************
     * 请求参数
     ***********************/
    private String currentDomainId = "";
    /**
     * Drill-down stack of domain ids. The bottom entry comes from the launching intent, and the
     * top entry always equals currentDomainId.
     */
    private List<String> domainIdHistory = new ArrayList<>();
    /**
     * querySortNum names the sort column ("sName" or "lossPowerRate") and querySortType its
     * direction; both are sent to the server unchanged.
     */
    private String querySortNum = "sName";
    private String querySortType = ASC;

    // 可拉到刷新
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private PtrClassicDefaultHeader mPtrClassicHeader;

    private GroupKpiProvider mGroupKpiProvider;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private MyHorizontalScrollView mhsvContent;
    private MyHorizontalScrollView mhsvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restricted_jyt);
        // Order matters: initData sets the date and domain that findView displays and requestData
        // sends, and initViewListener needs the views found by findView.
        initData();
        findView();
        initViewListener();
        requestData();
    }

    /********************
     * 数据相关变量
     ********************/
    private List<GroupPowerRationingBean.PowerRationing> powerRationingList = new ArrayList<>();

    private void initData() {
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Months below 10 get a leading zero so
        // currentMonthDate is always year plus two digits; for example, month 3 gives the year
        // followed by "03".
        int month = calendar.get(Calendar.MONTH) + 1;
        currentYearDate = calendar.get(Calendar.YEAR) + "";
        if (month < 10) {
            currentMonthDate = calendar.get(Calendar.YEAR) + "0" + month;
        } else {
            currentMonthDate = calendar.get(Calendar.YEAR) + "" + month;
        }
        currentDomainId = getIntent().getStringExtra("domainId");
        // The launching domain becomes the bottom of the history stack, and onBack never removes
        // it.
        domainIdHistory.add(currentDomainId);
    }

    /************************
     * 控件相关
     ************************/
    private void findView() {
        tvHeadTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        tvHeadTitle.setText(R.string.powe_limit_analysis_report);
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);

        mDateWindowYear = new DateSelectedWindowNew(this, false, false);
        mDateWindowYear.setOnDateCheckListener(this);
        mDateWindowMonth = new DateSelectedWindowNew(this, true, false);
        mDateWindowMonth.setOnDateCheckListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rlv_restricted);
        mRecyclerViewName = (RecyclerView) findViewById(R.id.rlv_restricted_name);
        // 可上拉下拉滑动的ScrollView
        mPullToRefreshScrollView = (ScrollView) findViewById(R.id.pull_refresh_scrollview);
        ptrFrameLayout = (PtrHorizontalClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        // Horizontal drags are excluded from pulling so the value table can scroll sideways, and
        // Mode.BOTH enables both pull-down refresh and pull-up loading.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);

        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks test mPullToRefreshScrollView rather than the passed content view,
                // so a pull starts only when that scroll view is at its top or bottom edge.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mPullToRefreshScrollView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mPullToRefreshScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is incremented first and undone when it passes the last page. With
                // totalPage 3 and page 3, page becomes 4, is set back to 3, and only the footer
                // animation is ended.
                page++;
                if (page > totalPage) {
                    postDelayedRefreshComplete();
                    page--;
                    return;
                }
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down discards all loaded pages and reloads from page 1 with the current
                // domain, date and sort.
                resetRefreshStatus();
            }
        });

        rgType = (RadioGroup) findViewById(R.id.rg_type);
        tvDateChecked = (TextView) findViewById(R.id.tv_date_checked);
        tvDateChecked.setOnClickListener(this);
        // 初始化当月时间
        setShowDate(currentMonthDate);

        rlName = (RelativeLayout) findViewById(R.id.rl_name);
        rlName.setOnClickListener(this);
        llRestrictedRatio = (RelativeLayout) findViewById(R.id.ll_restricted_ratio);
        llRestrictedRatio.setOnClickListener(this);
        oivName = (OrderImageView) findViewById(R.id.oiv_name_order);
        oivName.setOrderType(false);
        oivRestrictedRatio = (OrderImageView) findViewById(R.id.oiv_restricted_ratio_order);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        llEmpty.setOnClickListener(this);

        mhsvContent = (MyHorizontalScrollView) findViewById(R.id.mhsv_content);
        mhsvTitle = (MyHorizontalScrollView) findViewById(R.id.mhsv_title);
        mhsvContent.setScrollView(mhsvTitle);
        mhsvTitle.setScrollView(mhsvContent);
    }

    private void initViewListener() {
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(this);
        // Both lists get managers with scrolling turned off. The pull checks above only look at
        // mPullToRefreshScrollView.
        linearLayoutManager.setScrollEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new RestrictedAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnINameClickListener(new INameClickListener() {
            @Override
            public void onNameClick(String domainId) {
                // Tapping a name drills into that domain: it is pushed onto the history and the
                // table reloads from page 1.
                currentDomainId = domainId;
                domainIdHistory.add(currentDomainId);
                resetRefreshStatus();
            }
        });
        ScrollLinearLayoutManager linearLayoutManager1 = new ScrollLinearLayoutManager(this);
        linearLayoutManager1.setScrollEnabled(false);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewName.setLayoutManager(linearLayoutManager1);
        mAdapterName = new RestrictedNameAdapter();
        mRecyclerViewName.setAdapter(mAdapterName);
        mAdapterName.setOnINameClickListener(new INameClickListener() {
            @Override
            public void onNameClick(String domainId) {
                // Same drill-down as the value list, so a tap on either list has one effect.
                currentDomainId = domainId;
                domainIdHistory.add(currentDomainId);
                resetRefreshStatus();
            }
        });

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching period type shows the date stored for that type. Month and year
                // selections are therefore kept separately and reappear when switching back.
                if (checkedId == R.id.rb_month) {
                    // 月
                    mDateType = MONTH;
                    setShowDate(currentMonthDate);
                } else {
                    // 年
                    mDateType = YEAR;
                    setShowDate(currentYearDate);
                }
                resetRefreshStatus();
            }
        });
    }


    private void requestData() {
        // Every call sends the current page, so load-more relies on page having been incremented
        // beforehand and refresh relies on it having been reset to 1.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("domainId", currentDomainId);
        mParams.put("page", page + "");
        mParams.put("pageSize", pageSize + "");
        mParams.put("queryDateType", mDateType + "");
        // queryDate is currentYearDate in year mode and currentMonthDate otherwise.
        if (mDateType == YEAR) {
            mParams.put("queryDate", currentYearDate + "");
        } else {
            mParams.put("queryDate", currentMonthDate + "");
        }
        mParams.put("querySortType", querySortType);
        mParams.put("querySortNum", querySortNum);
        // When requestGroupKpi returns false, the load-more increment is undone so the next pull
        // asks for the same page. The dialog and pull animation are ended here instead of in the
        // handler.
        mCustomProgressDialogManager.show();
        if (!mGroupKpiProvider.requestGroupKpi(
                GroupReqType.GROUP_POWER_RATIONING, mHandler, url, mParams)) {
            if (page > 1) {
                page--;
            }
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
        }
    }

    private void resetRefreshStatus() {
        // totalPage is held at 1 until the reply arrives, so a load-more during the reload sees
        // page 2 > 1 and sends nothing.
        totalPage = 1;
        powerRationingList.clear();
        page = 1;
        requestData();
    }

    /**
     * url is read once, when the activity instance is constructed.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 2622 is acted on. Every message, handled or not, reaches the dismiss
            // call after the switch.
            switch (msg.what) {
                // 限电分析报表数据返回
                case 2622:
                    // The pull animation is ended through a posted runnable for success and
                    // failure alike. A reply object of any other type loads nothing and shows no
                    // toast.
                    ptrFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.refreshComplete();
                        }
                    });
                    if (msg.obj instanceof GroupPowerRationingBean) {
                        GroupPowerRationingBean group_power_rationingBean = (GroupPowerRationingBean) msg.obj;
                        if (ServerRet.OK == group_power_rationingBean.getRetCode()) {
                            if (group_power_rationingBean != null) {
                                loadData(group_power_rationingBean);
                                break;
                            }
                            Utils.toast(RestrictedActivity.this, getResources()
                                    .getString(R.string.loadDataFailed));
                            break;
                        }
                        // A non-OK return code undoes the load-more increment, so a later pull
                        // retries that page rather than skipping it.
                        if (page > 1) {
                            page--;
                        }
                        Utils.toast(RestrictedActivity.this,
                                getResources().getString(R.string.loadDataFailed));
                        break;
                    }
                    break;
                default:
            }
            mCustomProgressDialogManager.dismiss();
        }
    };

    private void loadData(GroupPowerRationingBean group_power_rationingBean) {
        if (group_power_rationingBean.getPowerRationingList() != null
                && !Utils.isIntegerMinValue(group_power_rationingBean.getTotalNum())) {
            // totalNum / pageSize rounded up: 45 rows give 3 pages, and 40 rows give 2. totalPage is
            // updated only when the list is present and totalNum is not the min-value marker;
            // otherwise the earlier value stays.
            totalPage = (group_power_rationingBean.getTotalNum() + pageSize - 1) / pageSize;
        }
        if (group_power_rationingBean.getPowerRationingList() != null) {
            // Rows are appended, so after pages 1 and 2 the list holds both in order. Only
            // resetRefreshStatus clears it.
            powerRationingList.addAll(group_power_rationingBean.getPowerRationingList());
        }
        // The empty view reflects the whole accumulated list, not just the latest page.
        if (powerRationingList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        // Both adapters receive the same list and date type, keeping name rows and value rows
        // aligned by position. RestrictedAdapter copies the rows, so later appends appear there
        // only after the next setData.
        mAdapter.setData(powerRationingList, mDateType);
        mAdapterName.setData(powerRationingList, mDateType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                onBack();
                break;
            // 请求数据
            case R.id.ll_empty:
                // Tapping the empty view repeats the query for the current page without clearing
                // loaded rows.
                requestData();
                break;
            case R.id.tv_date_checked:
                if (mDateType == YEAR) {
                    mDateWindowYear.showPopupWindow(v);
                } else {
                    mDateWindowMonth.showPopupWindow(v);
                }
                break;
            // 名称排序按钮
            case R.id.rl_name:
                // The tapped column's indicator flips direction and the other column's indicator
                // is switched off. querySortType follows the flipped indicator, and the table
                // reloads from page 1.
                oivName.setOrderType(!oivName.ismIsASC());
                oivRestrictedRatio.isOrderIndex(false);
                querySortNum = "sName";
                if (oivName.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                resetRefreshStatus();
                break;
            case R.id.ll_restricted_ratio:
                // Same toggle for the lost-power-rate column; only one column sorts at a time.
                oivRestrictedRatio.setOrderType(!oivRestrictedRatio.ismIsASC());
                oivName.isOrderIndex(false);
                querySortNum = "lossPowerRate";
                if (oivRestrictedRatio.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                resetRefreshStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same onBack as the header button, so it climbs the domain history
        // before leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        // For example, history [A, B, C] makes B current, trims the history to [A, B] and reloads.
        // With one entry left, the activity finishes.
        int size = domainIdHistory.size();
        if (size <= 1) {
            finish();
            return;
        }
        currentDomainId = domainIdHistory.get(size - 2);
        domainIdHistory.remove(size - 1);
        resetRefreshStatus();
    }

    @Override
    public void onDateChecked(String date) {
        // The picked date is stored only for the current period type, so the other type keeps its
        // own date.
        if (mDateType == YEAR) {
            currentYearDate = date;
        } else {
            currentMonthDate = date;
        }
        setShowDate(date);
        resetRefreshStatus();
    }

    private void setShowDate(String date) {
        // Formats a date for display only. More than six characters become year/month/day, and
        // five or six become year/month. parseInt drops leading zeros, so month "03" shows as 3.
        // Four or fewer characters are shown unchanged.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        int len = date.length();
        if (len > 6) {
            date = Integer.parseInt(date.substring(0, 4)) + "/"
                    + Integer.parseInt(date.substring(4, 6)) + "/"
                    + Integer.parseInt(date.substring(6, 8));
        } else if (len > 4) {
            date = Integer.parseInt(date.substring(0, 4)) + "/"
                    + Integer.parseInt(date.substring(4, 6));
        }
        tvDateChecked.setText(date);
    }
    private void postDelayedRefreshComplete() {
        // Ends the footer animation 100 ms later, on the path where load-more finds no further
        // page and sends no request.
        mPullToRefreshScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, 100);
    }
}
