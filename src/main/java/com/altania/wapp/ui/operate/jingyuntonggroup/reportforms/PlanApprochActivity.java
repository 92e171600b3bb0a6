/*
 * Shows a paged completion-rate report for one domain, fetched through GroupKpiProvider and
 * returned on mHandler, which appends each page and hands the same list to two row-aligned
 * RecyclerViews, one for names and one for values. Pull-down, the sort headers, the month/year
 * switch, a date pick, drilling into a name and stepping back all go through resetRefreshState,
 * which clears the list and fetches page 1 again. Pull-up raises page until it passes totalPage.
 * domainIdHistory works as a stack of visited domains: a name click pushes, back pops, and popping
 * the last entry closes the activity.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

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
import com.altania.wapp.business.group.GroupCompletionRateBean;
import com.altania.wapp.business.group.GroupKpiProvider;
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

/**
 * @Description 发电量完成率报表
 * 
 */
public class PlanApprochActivity extends Activity implements View.OnClickListener, OnDateCheckListner {
    private static final String TAG = "PlanApprochActivity";

    /**
     * YEAR and MONTH are sent as queryDateType, and mDateType also picks which stored date and
     * which popup are used.
     */
    private final int YEAR = 1;

    private final int MONTH = 2;

    private final String ASC = "ASC";

    private final String DESC = "DESC";

    /**
     * One-based number of the last requested page; it is stepped back on a failed request, so the
     * next pull-up asks for the same page again.
     */
    private int page = 1;

    private int pageSize = 20;

    /**
     * Set in loadData from the server's total count and reset to 1 by resetRefreshState;
     * onLoadMoreBegin never requests a page above it.
     */
    private int totalPage;

    private int mDateType = MONTH;

    /**
     * Read once when the activity object is built.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();

    /**
     * Four-digit year, used as queryDate in year mode.
     */
    private String currentYearDate;

    /**
     * Year followed by a two-digit month, used as queryDate in month mode; it is kept apart from
     * currentYearDate, so switching modes brings back each mode's own pick.
     */
    private String currentMonthDate;

    // 当前domainId
    private String currentDomainId = "";

    /**
     * Stack of visited domains whose first entry is the intent's domainId and whose last entry
     * always matches currentDomainId.
     */
    private List<String> domainIdHistory = new ArrayList<String>();

    /**
     * Column the server sorts by, either "sName" or "completionRate", paired with querySortType.
     */
    private String querySortNum = "sName";

    private String querySortType = "ASC";

    /**
     * Holds every page loaded since the last reset; each adapter copies it in setData.
     */
    private List<GroupCompletionRateBean.CompletionRate> completionRateList = new ArrayList<GroupCompletionRateBean.CompletionRate>();

    private RecyclerView mRecyclerView;

    private PlanApprochAdapter mAdapter;

    private TextView tvDateChecked;

    private DateSelectedWindowNew mDateWindowYear;

    private DateSelectedWindowNew mDateWindowMonth;

    /**
     * Holds the names for the same rows as mRecyclerView, so row i in each list belongs to the
     * same item.
     */
    private RecyclerView mRecyclerViewName;

    private PlanApprochNameAdapter mAdapterName;

    private OrderImageView orderName;

    private OrderImageView orderRadio;

    private ImageView headBack;

    private TextView headTitle;

    private GroupKpiProvider mGroupKpiProvider;

    private ScrollView mPullToRefreshScrollView;

    private PtrHorizontalClassicFrameLayout ptrFrameLayout;

    private PtrClassicDefaultHeader mPtrClassicHeader;

    private PtrClassicDefaultFooter mPtrClassicFooter;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    private RadioGroup rgType;

    private LinearLayout llEmpty;

    private MyHorizontalScrollView mhsvContent;

    private MyHorizontalScrollView mhsvTitle;

    /**
     * Receives request results on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Only message code 2621 is handled, but every message reaches the dismiss at the
                // end, so the progress dialog closes either way.
                case 2621:
                    // Stops the pull indicator whether the reply carries data or an error.
                    ptrFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.refreshComplete();
                        }
                    });

                    if (msg.obj instanceof GroupCompletionRateBean) {
                        GroupCompletionRateBean bean = (GroupCompletionRateBean) msg.obj;
                        if (ServerRet.OK == bean.getRetCode()) {
                            if (bean != null) {
                                loadData(bean);
                            } else {
                                Utils.toast(PlanApprochActivity.this,
                                        getResources().getString(R.string.loadDataFailed));
                            }
                        } else {
                            // On a server error only the page counter is stepped back; rows
                            // already loaded stay on screen.
                            if (page > 1) {
                                page--;
                            }
                            Utils.toast(PlanApprochActivity.this,
                                    getResources().getString(R.string.loadDataFailed));
                        }
                    }
                    break;

                default:
                    break;
            }
            mCustomProgressDialogManager.dismiss();
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_approch_jyt);

        // The order matters: findView shows currentMonthDate set by initData, initViewListener
        // uses views found by findView, and requestData needs all of them.
        initData();
        findView();
        initViewListener();
        requestData();

    }

    private void initData() {
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);

        Calendar mCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, and months below 10 get a leading zero, so
        // month 3 becomes "03" and currentMonthDate always has six characters.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        currentYearDate = mCalendar.get(Calendar.YEAR) + "";
        if (month < 10) {
            currentMonthDate = mCalendar.get(Calendar.YEAR) + "0" + month;
        } else {
            currentMonthDate = mCalendar.get(Calendar.YEAR) + "" + month;
        }

        // getStringExtra gives null when the extra is absent; that value is still pushed as the
        // stack root and sent as domainId.
        currentDomainId = getIntent().getStringExtra("domainId");

        domainIdHistory.add(currentDomainId);
    }

    private void findView() {
        tvDateChecked= (TextView) findViewById(R.id.tv_date_checked);
        tvDateChecked.setOnClickListener(this);
        // The label starts with the month date because mDateType starts as MONTH.
        setShowDate(currentMonthDate);
        // Separate popups for year and month picking; both report back through onDateChecked.
        mDateWindowYear= new DateSelectedWindowNew(this, false,false);
        mDateWindowYear.setOnDateCheckListener(this);
        mDateWindowMonth= new DateSelectedWindowNew(this, true,false);
        mDateWindowMonth.setOnDateCheckListener(this);

        RelativeLayout rlName = (RelativeLayout) findViewById(R.id.rl_name);
        rlName.setOnClickListener(this);

        RelativeLayout rlRadio = (RelativeLayout) findViewById(R.id.rl_product_power_ratio);
        rlRadio.setOnClickListener(this);

        headBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        headBack.setOnClickListener(this);
        headTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        headTitle.setOnClickListener(this);
        headTitle.setText(R.string.power_complition_rate_report);

        orderName = (OrderImageView) findViewById(R.id.iv_name_order);
        orderName.setOrderType(false);
        orderRadio = (OrderImageView) findViewById(R.id.iv_radio_order);

        // 横向列表
        mRecyclerView = (RecyclerView) findViewById(R.id.rlv_plan_approch);
        mRecyclerViewName = (RecyclerView) findViewById(R.id.rlv_plan_approch_name);

        // 纵向列表
        mPullToRefreshScrollView = (ScrollView) findViewById(R.id.pull_refresh_scrollview);
        ptrFrameLayout = (PtrHorizontalClassicFrameLayout) findViewById(R.id.ptr_frame);

        // 下拉刷新控件
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        // 上拉加载控件
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        // 当横向滑动发生时阻止下拉刷新
        ptrFrameLayout.disableWhenHorizontalMove(true);

        // BOTH enables pull-down refresh and pull-up load-more on the same frame.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks test mPullToRefreshScrollView rather than the content view passed
                // in, so a pull starts only when that ScrollView sits at its top or bottom edge.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        mPullToRefreshScrollView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame,
                        mPullToRefreshScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: with totalPage 3 and page 3, page becomes 4, which exceeds 3, so the
                // indicator closes after a delay and page drops back to 3 without a request.
                page++;
                if (page > totalPage) {
                    postDelayedRefreshComplete();
                    page--;
                } else {
                    requestData();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down throws away every loaded page and restarts at page 1.
                resetRefreshState();
            }

        });

        rgType = (RadioGroup) findViewById(R.id.rg_type);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        llEmpty.setOnClickListener(this);

        mhsvContent= (MyHorizontalScrollView) findViewById(R.id.mhsv_content);
        mhsvTitle= (MyHorizontalScrollView) findViewById(R.id.mhsv_title);
        // Each horizontal scroll view is given the other, so the header columns and the body
        // columns scroll sideways together.
        mhsvTitle.setScrollView(mhsvContent);
        mhsvContent.setScrollView(mhsvTitle);

    }

    private void initViewListener() {
        // 横向列表
        mAdapter = new PlanApprochAdapter();

        // 和纵向列表一起滑动处理
        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(this);
        // Inner scrolling is turned off so the outer ScrollView moves the name and value lists
        // together and their rows stay aligned.
        manager.setScrollEnabled(false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapterName = new PlanApprochNameAdapter();
        mAdapterName.setOnNameClickListener(new INameClickListener() {
            @Override
            public void onNameClick(String stationId) {
                // Drilling down pushes the clicked id, so onBack can return to the current domain,
                // and then reloads from page 1.
                currentDomainId = stationId;
                domainIdHistory.add(currentDomainId);
                resetRefreshState();
            }
        });

        // 和纵向列表一起滑动处理
        ScrollLinearLayoutManager manager2 = new ScrollLinearLayoutManager(this);
        manager2.setScrollEnabled(false);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewName.setLayoutManager(manager2);
        mRecyclerViewName.setAdapter(mAdapterName);

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching the period restores that period's stored date to the label before the
                // list is fetched again.
                if (checkedId == R.id.rb_month) {
                    mDateType = MONTH;
                    setShowDate(currentMonthDate);
                } else {
                    mDateType = YEAR;
                    setShowDate(currentYearDate);
                }

                resetRefreshState();
            }
        });
    }

    /**
     * Appends one page. totalPage = totalNum / pageSize rounded up, e.g. 45 gives 3 and 40
     * gives 2. An Integer.MIN_VALUE total keeps the previous totalPage.
     */
    private void loadData(GroupCompletionRateBean bean) {
        // A bean with a null list leaves totalPage and the loaded rows unchanged, but the empty
        // view and the adapters are still refreshed.
        if (bean.getCompletionRateList() != null) {
            if (!Utils.isIntegerMinValue(bean.getTotalNum())) {
                totalPage = (bean.getTotalNum() + pageSize - 1) / pageSize;
            }
        }

        if (bean.getCompletionRateList() != null) {
            completionRateList.addAll(bean.getCompletionRateList());
        }

        // The empty view depends on all rows loaded so far, not only on this page, and clicking it
        // sends the request again.
        if (completionRateList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        
        // Both adapters get the same list, which keeps each name beside its values.
        mAdapter.setData(completionRateList);
        mAdapterName.setData(completionRateList);
    }

    private void requestData() {
        HashMap<String, String> body = new HashMap<>();

        body.put("domainId", currentDomainId);
        body.put("page", page + "");
        body.put("pageSize", pageSize + "");
        // queryDate follows the same mode: the year string in YEAR mode and the six-character
        // month string otherwise.
        body.put("queryDateType", mDateType + "");
        if (mDateType == YEAR) {
            body.put("queryDate", currentYearDate + "");
        } else {
            body.put("queryDate", currentMonthDate + "");
        }
        body.put("querySortType", querySortType);
        body.put("querySortNum", querySortNum);

        // Shown before the call; once a reply arrives the handler dismisses it.
        mCustomProgressDialogManager.show();
        if (!mGroupKpiProvider
                .requestGroupKpi(GroupReqType.GROUP_COMPLETION_RATE, mHandler, url, body)) {
            // On a false return, undo the show(), step the page back and stop the pull indicator here.
            if (page > 1) {
                page--;
            }
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_empty:
                // Retries the current page without clearing the list.
                requestData();
                break;

            case com.huadian.wind.R.id.back:
                onBack();
                break;

            case R.id.rl_name:
                // Tapping a header flips that column's direction and clears the other column's
                // indicator, so only one sort column is sent; querySortType is read from the state
                // after the flip.
                orderName.setOrderType(!orderName.ismIsASC());
                orderRadio.isOrderIndex(false);
                querySortNum = "sName";
                if (orderName.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }

                resetRefreshState();
                break;

            case R.id.rl_product_power_ratio:
                orderRadio.setOrderType(!orderRadio.ismIsASC());
                orderName.isOrderIndex(false);
                querySortNum = "completionRate";
                if (orderRadio.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }

                resetRefreshState();
                break;

            case R.id.tv_date_checked:
                // Opens the popup that matches the current period.
                if (mDateType == YEAR) {
                    mDateWindowYear.showPopupWindow(v);
                } else {
                    mDateWindowMonth.showPopupWindow(v);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回上一级区域，已在顶层时由onBack关闭页面
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        // Example: with history [A, B], currentDomainId becomes A, B is removed and page 1 of A is
        // loaded; with only [A] the activity finishes.
        int size = domainIdHistory.size();
        if (size <= 1) {
            finish();
        } else {
            currentDomainId = domainIdHistory.get(size - 2);
            domainIdHistory.remove(size - 1);
            resetRefreshState();
        }
    }

    @Override
    public void onDateChecked(String selectedDate) {
        // The pick is stored under the active period only, so the other period's date stays as it
        // was.
        if (mDateType == YEAR) {
            currentYearDate = selectedDate;
        } else {
            currentMonthDate = selectedDate;
        }
        setShowDate(selectedDate);
        resetRefreshState();
    }

    private void setShowDate(String selectedDate) {
        if (TextUtils.isEmpty(selectedDate)) {
            return;
        }

        // parseInt drops leading zeros, so a month part "03" is shown as 3; an eight-character
        // value is shown as year/month/day, and four characters or fewer are shown unchanged.
        if (selectedDate.length() > 6) {// 年月日
            selectedDate = Integer.parseInt(selectedDate.substring(0, 4)) + "/" + Integer.parseInt(selectedDate.substring(4, 6))
                     + "/" + Integer.parseInt(selectedDate.substring(6, 8));
        } else if (selectedDate.length() > 4) {// 年月
            selectedDate = Integer.parseInt(selectedDate.substring(0, 4)) + "/" + Integer.parseInt(selectedDate.substring(4, 6));
        }

        tvDateChecked.setText(selectedDate);
    }

    private void resetRefreshState() {
        // totalPage goes back to 1, so a pull-up before the reply arrives cannot go past page 1.
        page = 1;
        totalPage = 1;
        completionRateList.clear();
        requestData();
    }

    private void postDelayedRefreshComplete() {
        // Used when no further page exists: closes the pull-up indicator after 100 ms without any
        // request.
        mPullToRefreshScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, 100);

    }
}
