/*
 * Shows a paged, sortable table of grid power figures for one domain. Names sit in a fixed left
 * column, and the values sit in a column that scrolls sideways in step with its header. Each
 * request goes through GroupKpiProvider with mHandler. The reply comes back in handleMessage,
 * which adds the rows to gridPowerList and passes that list to both adapters. The domain, period,
 * date and sort are shared state, and any change to them goes through resetRefreshStatus, which
 * clears the rows and fetches page 1 again. Tapping a linked name adds its id to domainIdHistory,
 * and back removes ids from it until only the first remains.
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
import com.altania.wapp.business.group.GroupGridPowerBean;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 并网发电量统计详情界面
 */
public class ProductPowerActivity extends Activity implements View.OnClickListener, OnDateCheckListner {

    private final static String TAG = ProductPowerActivity.class.getSimpleName();

    private RadioGroup rgType;
    private TextView tvDateChecked;
    private RelativeLayout rlName;
    private RelativeLayout rlPr;
    private RelativeLayout llSingleMW;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewName;
    private TextView headTitle;
    private ImageView ivBack;
    //年
    private static final int YEAR = 1;
    //月
    private static final int MONTH = 2;
    //日
    private static final int DAY = 3;

    /**
     * Selected period, sent unchanged as queryDateType, so the server receives 1, 2 or 3. It
     * starts as DAY to match the day date shown first.
     */
    private int mDateType = DAY;
    /**
     * Dates are kept per period as yyyyMMdd, yyyy and yyyyMM. Switching tabs brings back the last
     * date picked for that period instead of resetting it.
     */
    private String currentDayDate;
    private String currentYearDate;
    private String currentMonthDate;
    /**
     * One picker window per period, and mDateType decides which one opens. All three report back
     * through onDateChecked.
     */
    private DateSelectedWindowNew mDateWindowDay;
    private DateSelectedWindowNew mDateWindowMonth;
    private DateSelectedWindowNew mDateWindowYear;
    private OrderImageView oivName;
    private OrderImageView oivPr;
    private OrderImageView oivSingleMW;
    private ScrollView mPullToRefreshScrollView;
    private LinearLayout llEmpty;

    /**
     * Sent as querySortType together with the field name in querySortNum.
     */
    private static final String DESC = "DESC";
    private static final String ASC = "ASC";
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private GroupKpiProvider mGroupKpiProvider;
    /**
     * One-based page number. Load-more raises it, and a failed or rejected request lowers it
     * again, so the next pull retries the same page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * The last entry of domainIdHistory is always the domain being shown. The first entry is the
     * domain passed in the intent.
     */
    private String currentDomainId = "";
    private List<String> domainIdHistory = new ArrayList<>();
    /**
     * Starts sorted ascending by name. The sort headers change this in onClick.
     */
    private String querySortNum = "sName";
    private String querySortType = ASC;
    /**
     * Set in loadData from the server's total. It is reset to 1 on each reload, so load-more stops
     * until a reply arrives.
     */
    private int totalPage;
    private MyHorizontalScrollView mhsvContent;
    private MyHorizontalScrollView mhsvTitle;
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    /**
     * Holds the rows of every page loaded so far. It is emptied only by resetRefreshStatus.
     */
    private List<GroupGridPowerBean.GridPower> gridPowerList = new ArrayList<>();
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    private ProductPowerAdapter mContentAdapter;
    private ProductPowerNameAdapter mNameAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initData must fill the dates before findView calls setShowDate, and
        // the adapters created in initViewListener must exist before the reply of requestData
        // reaches loadData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_power_jyt);

        initData();
        findView();
        initViewListener();
        requestData();
    }

    private void initData() {
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // Calendar.MONTH counts from zero, so one is added to get the calendar month number.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        Date dtNow = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dtNow);
        // The day view starts on yesterday's date.
        calendar.add(Calendar.DATE, -1);
        currentDayDate = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
        // The calendar is set back to now after moving it one day earlier. Without this, on the
        // first day of a year the default year and month would be last year's.
        calendar.setTime(dtNow);
        currentYearDate = "" + calendar.get(Calendar.YEAR);
        // Months below 10 get a leading zero so the month date is always six digits. setShowDate
        // depends on this length to tell month from year.
        if (month < 10) {
            currentMonthDate = calendar.get(Calendar.YEAR) + "0" + month;
        } else {
            currentMonthDate = "" + calendar.get(Calendar.YEAR) + month;
        }

        // This id becomes the first history entry. onBack closes the screen once only this entry
        // is left.
        currentDomainId = getIntent().getStringExtra("domainId");
        domainIdHistory.add(currentDomainId);

    }

    private void findView() {
        mDateWindowDay = new DateSelectedWindowNew(this, true, true);
        mDateWindowDay.setOnDateCheckListener(this);

        mDateWindowMonth = new DateSelectedWindowNew(this, true, false);
        mDateWindowMonth.setOnDateCheckListener(this);

        mDateWindowYear = new DateSelectedWindowNew(this, false, false);
        mDateWindowYear.setOnDateCheckListener(this);

        // The title and back views use ids from a different R class than the rest of this layout.
        headTitle = findViewById(com.huadian.wind.R.id.head_title);
        headTitle.setText(R.string.ongrid_power_report);
        ivBack = findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.rlv_product_power);
        mRecyclerViewName = findViewById(R.id.rlv_product_power_name);
        mPullToRefreshScrollView = findViewById(R.id.pull_refresh_scrollview);
        ptrFrameLayout = findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        // Header and footer are each set as a view and also added as a UI handler, so they follow
        // the pull state.
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);

        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        // Horizontal drags of the table are not taken as pulls, so the value column can scroll
        // sideways.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        // BOTH lets a pull down reload and a pull up load the next page.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check looks at the scroll view, not at the content passed in. A pull down
                // therefore starts only when the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mPullToRefreshScrollView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mPullToRefreshScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is raised first and then checked against the total. For example, with
                // totalPage 3 on page 3, page becomes 4, and since 4 is greater than 3 it goes
                // back to 3 and only the pull animation is ended.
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
                // A pull down always reloads from page 1 and drops the rows loaded so far.
                resetRefreshStatus();
            }

        });

        rgType = findViewById(R.id.rg_type);
        tvDateChecked = findViewById(R.id.tv_date_checked);
        tvDateChecked.setOnClickListener(this);
        // Shows yesterday's date because the starting period is DAY.
        setShowDate(currentDayDate);
        rlName = findViewById(R.id.rl_name);
        rlName.setOnClickListener(this);
        rlPr = findViewById(R.id.rl_pr);
        rlPr.setOnClickListener(this);

        llSingleMW = findViewById(R.id.ll_single_mw);
        llSingleMW.setOnClickListener(this);
        oivName = findViewById(R.id.oiv_name_order);
        oivName.setOrderType(false);

        oivPr = findViewById(R.id.oiv_pr_order);
        oivSingleMW = findViewById(R.id.oiv_single_mw);

        llEmpty = findViewById(R.id.ll_empty);
        llEmpty.setOnClickListener(this);
        mhsvContent = findViewById(R.id.mhsv_content);
        mhsvTitle = findViewById(R.id.mhsv_title);
        // Each horizontal scroll view is linked to the other, so the header row and the value rows
        // scroll sideways together.
        mhsvContent.setScrollView(mhsvTitle);
        mhsvTitle.setScrollView(mhsvContent);
    }

    private void initViewListener() {
        // Scrolling is turned off on both lists so they move only with the outer ScrollView. This
        // keeps the name and value rows aligned by position.
        ScrollLinearLayoutManager linearLayoutStation = new ScrollLinearLayoutManager(this);
        linearLayoutStation.setScrollEnabled(false);
        linearLayoutStation.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutStation);
        mContentAdapter = new ProductPowerAdapter();
        mRecyclerView.setAdapter(mContentAdapter);

        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewName.setLayoutManager(linearLayoutManager);
        mNameAdapter = new ProductPowerNameAdapter();
        mNameAdapter.setOnINameClickListener(new INameClickListener() {
            @Override
            public void onNameClick(String sId) {
                // Tapping a linked name drills into that child domain: its id is pushed onto the
                // history and page 1 is loaded for it.
                currentDomainId = sId;
                domainIdHistory.add(currentDomainId);
                resetRefreshStatus();
            }
        });
        mRecyclerViewName.setAdapter(mNameAdapter);

        //时间点击事件
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching the period shows the date kept for that period and reloads the table.
                if (checkedId == R.id.rb_month) {
                    mDateType = MONTH;
                    setShowDate(currentMonthDate);
                } else if (checkedId == R.id.rb_year) {
                    mDateType = YEAR;
                    setShowDate(currentYearDate);
                } else {
                    mDateType = DAY;
                    setShowDate(currentDayDate);
                }
                resetRefreshStatus(); //重置
            }
        });
    }

    /**
     * Builds the query from current state: domain, page, period and sort. The date sent is the one
     * stored for the selected period.
     */
    private void requestData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("domainId", currentDomainId);
        paramsMap.put("page", "" + page);
        paramsMap.put("pageSize", "" + pageSize);
        paramsMap.put("queryDateType", "" + mDateType);
        if (mDateType == YEAR) {
            paramsMap.put("queryDate", "" + currentYearDate);
        } else if (mDateType == MONTH) {
            paramsMap.put("queryDate", "" + currentMonthDate);
        } else {
            paramsMap.put("queryDate", "" + currentDayDate);
        }
        paramsMap.put("querySortType", querySortType);
        paramsMap.put("querySortNum", querySortNum);
        mCustomProgressDialogManager.show();
        // A true result means the reply will arrive later in mHandler. On false, the load-more
        // step is undone and the progress dialog and pull animation are closed here.
        boolean isOk = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GRID_POWER, mHandler, url, paramsMap);
        if (!isOk) {
            if (page > 1) {
                page--;
            }
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
            ptrFrameLayout.refreshComplete();
        }
    }


    /**
     * The list is cleared before the request, so the reply replaces the table instead of adding to
     * it.
     */
    private void resetRefreshStatus() {
        page = 1;
        totalPage = 1;
        gridPowerList.clear();
        requestData();
    }

    private void loadData(GroupGridPowerBean groupGridPowerBean) {
        if (groupGridPowerBean.getGridPowerList() != null && !Utils.isIntegerMinValue(groupGridPowerBean.getTotalNum())) {
            // Example: totalNum 45 with pageSize 20 gives 3 pages, and 40 gives 2. A total equal to
            // Integer.MIN_VALUE leaves totalPage unchanged.
            totalPage = (groupGridPowerBean.getTotalNum() + pageSize - 1) / pageSize;
        }
        // Each page's rows are added after those already shown, which is how load-more grows the
        // table.
        if (groupGridPowerBean.getGridPowerList() != null) {
            gridPowerList.addAll(groupGridPowerBean.getGridPowerList());
        }
        // The empty view is based on all rows loaded so far, not only on this page.
        if (gridPowerList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        // Both adapters get the same list, so row i of the names matches row i of the values.
        mContentAdapter.setData(gridPowerList);
        mNameAdapter.setData(gridPowerList);

    }


    /**
     * Made in a field initializer while the activity is being built on the main thread, so replies
     * are handled on that thread and can touch views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only this code is handled. Other codes only dismiss the progress dialog.
                case 2623:
                    // The pull animation ends for every reply of this code, whether it succeeded
                    // or not.
                    ptrFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.refreshComplete();
                        }
                    });

                    // Payloads of any other type are ignored.
                    if (msg.obj instanceof GroupGridPowerBean) {
                        GroupGridPowerBean gridPowerBean = (GroupGridPowerBean) msg.obj;
                        if (ServerRet.OK == gridPowerBean.getRetCode()) {
                            if (null != gridPowerBean) {
                                loadData(gridPowerBean);
                            } else {
                                Utils.toast(ProductPowerActivity.this, getResources().getString(R.string.loadDataFailed));
                            }
                        } else {
                            // On a server error the page is stepped back, so the next load-more
                            // asks for the same page again.
                            if (page > 1) {
                                page--;
                            }
                            Utils.toast(ProductPowerActivity.this, getResources().getString(R.string.loadDataFailed));
                        }

                    }

                    break;

                default:
            }
            // The dialog is dismissed once for each message, whatever its code.
            mCustomProgressDialogManager.dismiss();
        }


    };

    @Override
    public void onClick(View v) {
        // The three sort headers follow one pattern. The clicked column's direction is flipped,
        // the indicators on the other two columns are cleared, the sort field and direction are
        // set, and page 1 is reloaded. Tapping the empty view retries with the current page.
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                onBack();
                break;
            case R.id.ll_empty:
                requestData();
                break;
            case R.id.ll_single_mw:
                oivSingleMW.setOrderType(!oivSingleMW.ismIsASC());
                oivName.isOrderIndex(false);
                oivPr.isOrderIndex(false);
                querySortNum = "perMwPower";
                if (oivSingleMW.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                resetRefreshStatus(); //重置
                break;
            case R.id.rl_name:
                oivName.setOrderType(!oivName.ismIsASC());
                oivSingleMW.isOrderIndex(false);
                oivPr.isOrderIndex(false);
                querySortNum = "sName";
                if (oivName.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                resetRefreshStatus(); //重置
                break;
            case R.id.rl_pr:
                oivPr.setOrderType(!oivPr.ismIsASC());
                oivName.isOrderIndex(false);
                oivSingleMW.isOrderIndex(false);
                querySortNum = "pr";
                if (oivPr.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                resetRefreshStatus(); //重置
                break;

            // The picker that opens depends on the selected period. Only the day picker is
            // scrolled to its position after it opens.
            case R.id.tv_date_checked://时间选择
                switch (mDateType) {
                    case DAY:
                        mDateWindowDay.showPopupWindow(v);
                        mDateWindowDay.smoothToPosition();
                        break;
                    case MONTH:
                        mDateWindowMonth.showPopupWindow(v);
                        break;
                    case YEAR:
                        mDateWindowYear.showPopupWindow(v);
                        break;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Steps back one level of drill-down. For example, with history [A, B, C], B becomes current,
     * the history becomes [A, B], and B is reloaded. With one entry left, the screen closes.
     */
    private void onBack() {
        int size = domainIdHistory.size();
        if (size <= 1) {
            finish();
        } else {
            currentDomainId = domainIdHistory.get(size - 2);
            domainIdHistory.remove(size - 1);
            resetRefreshStatus();
        }
    }

    @Override
    public void onDateChecked(String date) {
        switch (mDateType) {
            case YEAR:
                currentYearDate = date;
                break;
            case MONTH:
                currentMonthDate = date;
                break;
            case DAY:
                currentDayDate = date;
                break;
        }
        setShowDate(date);

        resetRefreshStatus(); //重置
    }

    /**
     * Turns a stored date into slash-separated text. Parsing to int drops leading zeros, so a
     * month of 03 shows as 3. A date of four characters or fewer, the year, is shown as it is, and
     * an empty date leaves the text unchanged.
     */
    private void setShowDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        String showDate = date;
        int length = date.length();
        if (length > 6) { // 日期显示格式为YYYY/MM/DD
            int showYear = Integer.parseInt(date.substring(0, 4));
            int showMonth = Integer.parseInt(date.substring(4, 6));
            int showDay = Integer.parseInt(date.substring(6, 8));
            showDate = showYear + "/" + showMonth + "/" + showDay;
        } else if (length > 4) { // 日期显示格式为YYYY/MM
            int showYear = Integer.parseInt(date.substring(0, 4));
            int showMonth = Integer.parseInt(date.substring(4, 6));
            showDate = showYear + "/" + showMonth;
        }
        tvDateChecked.setText(showDate);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 延迟取消加载动画
     */
    private void postDelayedRefreshComplete() {
        // Ends the pull after 100 ms through the scroll view's message queue. It is used when
        // load-more finds no further page to fetch.
        mPullToRefreshScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, 100);
    }

}
