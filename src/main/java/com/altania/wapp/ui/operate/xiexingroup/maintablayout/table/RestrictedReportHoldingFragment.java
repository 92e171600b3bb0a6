/*
 * Shows a paged report table for one year or a set of months, fetching rows from the group KPI
 * provider and drawing them in two side-by-side lists, one for names and one for the data columns.
 * A radio group switches between year and month mode, a text view opens a date popup, and
 * pull-down refresh and pull-up load-more change the page; every one of these paths ends in
 * requestData. Results arrive later on mHandler, which appends them to modulTypeList through
 * loadData. A fresh query must call resetRefreshStatus before requestData, while load-more only
 * advances page, so its rows are added below the earlier ones.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.common.customview.MyHorizontalScrollView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.RestrictedReportBean;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.NetWorkUtils;
import com.altania.wapp.ui.operate.xiexingroup.PtrHorizontalClassicFrameLayout;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CustomProgressDialogManager;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both date popups register this fragment as their listener, so a year or month pick arrives in
 * onDateChecked.
 */
public class RestrictedReportHoldingFragment extends Fragment implements DateSelectedWindow.OnDateCheckListener {
    private Context mContext;
    private GroupKpiProvider mGroupKpiProvider;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * Starts at 2, the same value setShowDate gives a single year, because the first query is for
     * the current year.
     */
    private int showRateType = 2;
    //储存上次请求的showRateType
    private int lastMonthShowRateType = 1;
    /**
     * Restored into showRateType when the user switches back to year mode.
     */
    private int lastYearShowRateType = 2;
    /**
     * One-based page number sent with each request. Load-more increments it, and a failed or
     * rejected request undoes that step.
     */
    private int page = 1;
    /**
     * Sent to the server as pageCount.
     */
    private int pageSize = 20;
    private String mDateType = "1";//1年,2月
    private String mDate = "2017";// 若为年：2017    若为月：201703,201704,201705
    private String lastMonth;
    private String currentYear;
    /**
     * The first switch to month mode forces showRateType to 1 instead of the stored month value.
     */
    private boolean isFirstCheckMonth = true;
    /**
     * Holds the rows of every page loaded since the last reset; loadData appends to it and
     * resetRefreshStatus empties it.
     */
    private List<RestrictedReportBean.ModulType> modulTypeList = new ArrayList<RestrictedReportBean.ModulType>();
    private RestrictedHoldingAdapter mAdapter;
    private RestrictedHoldingNameAdapter mAdapterName;
    /**
     * Read once, when the fragment object is created.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    private NoScrollListView mListView;
    private NoScrollListView mListViewName;
    private RadioGroup rgType;
    private LinearLayout llTableEmpty;
    private TextView tvDateCheck;
    private LinearLayout llLastRatio, llOldRatio;
    private DateSelectedWindow mDateWindowYear;
    private DateSelectedWindow mDateWindowMonth;
    private MyHorizontalScrollView mhsvContent;
    private MyHorizontalScrollView mHsvTitle;
    //下拉刷新专用
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private ScrollView pullToRefreshScrollView;

    public static RestrictedReportHoldingFragment newInstance() {
        Bundle args = new Bundle();
        RestrictedReportHoldingFragment fragment = new RestrictedReportHoldingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restricted_report_holding, null, false);
        // The cast needs the host to be a RestrictedReportActivity. mContext is already set
        // because onAttach runs before onCreateView. The progress dialog manager belongs to the
        // activity, so the fragment shares it.
        mCustomProgressDialogManager = ((RestrictedReportActivity) mContext).mCustomProgressDialogManager;
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        findView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void findView(View view) {
        // Starts in year mode on the activity's current year; lastMonth is kept as the default for
        // the first switch to month mode.
        mDate = ((RestrictedReportActivity) mContext).currentYear;
        currentYear = ((RestrictedReportActivity) mContext).currentYear;
        lastMonth = ((RestrictedReportActivity) mContext).lastMonth;
        rgType = (RadioGroup) view.findViewById(R.id.rg_type);
        llTableEmpty = (LinearLayout) view.findViewById(R.id.ll_table_empty);
        llLastRatio = (LinearLayout) view.findViewById(R.id.ll_last_ratio);
        llOldRatio = (LinearLayout) view.findViewById(R.id.ll_old_ratio);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_month) {
                    // lastMonth also keeps the last month selection made in setShowDate, so
                    // switching back restores it.
                    mDate = lastMonth;//默认月为上一个月
                    mDateType = "2";
                    tvDateCheck.setText("请选择年月");
                    showRateType = lastMonthShowRateType;
                    if (isFirstCheckMonth) {
                        showRateType = 1;
                        isFirstCheckMonth = false;
                    }
                } else {
                    mDate = currentYear;
                    mDateType = "1";
                    tvDateCheck.setText("请选择年");
                    showRateType = lastYearShowRateType;
                }
                // setShowDate derives showRateType again from the restored date, and updates the
                // label text.
                setShowDate(mDate);
                // Switching mode starts a new query from page 1 with no rows kept.
                resetRefreshStatus();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mAdapterName != null) {
                    mAdapterName.notifyDataSetChanged();
                }
                requestData();
            }
        });

        mListView = (NoScrollListView) view.findViewById(R.id.lv_restricted_report_holding);
        mListViewName = (NoScrollListView) view.findViewById(R.id.lv_restricted_report_holding_name);
        // The empty placeholder doubles as a retry button that reloads from page 1.
        llTableEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRefreshStatus();
                requestData();
            }
        });
        tvDateCheck = (TextView) view.findViewById(R.id.tv_date_checked);
        //根据type进行日期筛选
        tvDateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateType.equals("2")) {
                    mDateWindowMonth.showPopupWindow(v, mDate, mDateType);
                } else if (mDateType.equals("1")) {
                    mDateWindowYear.showPopupWindow(v, mDate, mDateType);
                }
            }
        });
        tvDateCheck.setText(currentYear);
        mDateWindowYear = new DateSelectedWindow(getActivity(), true, true);
        mDateWindowYear.setOnDateCheckListener(this);
        mDateWindowMonth = new DateSelectedWindow(getActivity(), true, false);
        mDateWindowMonth.setOnDateCheckListener(this);

        mhsvContent = (MyHorizontalScrollView) view.findViewById(R.id.mhsv_content);
        mHsvTitle = (MyHorizontalScrollView) view.findViewById(R.id.mhsv_title);
        // Each horizontal scroll view is given the other one, so the title row and the content
        // table are tied together.
        mhsvContent.setScrollView(mHsvTitle);
        mHsvTitle.setScrollView(mhsvContent);


        pullToRefreshScrollView = (ScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        ptrFrameLayout = (PtrHorizontalClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(getActivity());
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(getActivity());
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        // Stops horizontal drags across the wide table from starting a pull gesture.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check uses the inner ScrollView instead of the content passed in, so a pull
                // starts only when that view is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pullToRefreshScrollView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, pullToRefreshScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // page is incremented before the request, and the list is not cleared, so the next
                // page's rows are appended below the existing ones.
                page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetRefreshStatus();
                requestData();
            }
        });

        // The first load runs last, because its failure path calls ptrFrameLayout.refreshComplete
        // and needs the frame to be set up.
        requestData();

    }

    private void loadData(RestrictedReportBean bean) {
        // Rows are appended to what is already loaded. A later empty page therefore keeps the
        // table, and the placeholder shows only when no rows have arrived since the last reset.
        if (bean.getModulTypeList() != null) {
            modulTypeList.addAll(bean.getModulTypeList());
        }
        if (modulTypeList.size() == 0) {
            llTableEmpty.setVisibility(View.VISIBLE);
        } else {
            llTableEmpty.setVisibility(View.GONE);
        }
        if (mAdapter == null) {
            mAdapter = new RestrictedHoldingAdapter(showRateType, null);
            mListView.setAdapter(mAdapter);
            // showRateType goes with every setList call, so a mode change since the last load
            // reaches both adapters.
            mAdapter.setList(modulTypeList, showRateType);
        } else {
            mAdapter.setList(modulTypeList, showRateType);
            mAdapter.notifyDataSetChanged();
        }
        if (mAdapterName == null) {
            mAdapterName = new RestrictedHoldingNameAdapter(showRateType, null);
            mListViewName.setAdapter(mAdapterName);
            mAdapterName.setList(modulTypeList, showRateType);
        } else {
            mAdapterName.setList(modulTypeList, showRateType);
            mAdapterName.notifyDataSetChanged();
        }
        // Runs after both adapters hold the new rows.
        UtilTools.setListViewHeightBasedOnChildren(mListView);
        UtilTools.setListViewHeightBasedOnChildren(mListViewName);
    }

    private void showRatio() {
        switch (showRateType) {
            case 0:
                llLastRatio.setVisibility(View.VISIBLE);
                llOldRatio.setVisibility(View.VISIBLE);
                break;
            case 1:
                llLastRatio.setVisibility(View.VISIBLE);
                llOldRatio.setVisibility(View.GONE);
                break;
            case 2:
                llLastRatio.setVisibility(View.GONE);
                llOldRatio.setVisibility(View.GONE);
                break;
        }
    }

    private void requestData() {
        HashMap paramMap = new HashMap();
        paramMap.put("queryZoneType", "1");
        paramMap.put("queryZone", "");
        paramMap.put("queryDateType", mDateType);//时间类型：1 按年查询；2 按月查询
        paramMap.put("queryDate", mDate);
        paramMap.put("page", page + "");//当前页（默认传1）
        paramMap.put("pageCount", pageSize + "");//每页显示记录数（默认传20）
        mCustomProgressDialogManager.show();
        // The call only submits the request; the reply comes back through mHandler, and retVal
        // tells whether the request was accepted.
        boolean retVal = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_RESTRICTED_REPORT, mHandler, url, paramMap);
        // Without a network the placeholder is shown at once, and the dialog still waits for the
        // handler to close it.
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {
            llTableEmpty.setVisibility(View.VISIBLE);
        }
        if (!retVal) {
            // Rejected before sending: the load-more step is undone (page 1 stays 1), the show()
            // call above is balanced and the pull indicator is released.
            if (page > 1) page--;
            llTableEmpty.setVisibility(View.VISIBLE);
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
            return;
        }

    }

    @Override
    public void onDateChecked(String date) {
        // An empty pick leaves the current query as it is.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        setShowDate(date);
        resetRefreshStatus();
        requestData();
    }

    private void setShowDate(String date) {

        // The pick is stored as the mode's remembered value, so toggling year and month keeps each
        // selection.
        if (mDateType.equals("1")) {
            currentYear = date;
        } else {
            lastMonth = date;
        }
        mDate = date;
        // Splitting any string yields at least one element, so dates[0] below always exists. In
        // month mode each entry must have at least six characters or substring throws.
        String[] dates = date.split(",");
        if (mDateType.equals("1")) {
            tvDateCheck.setText(date);
        } else {
            // The year prefix comes from the first entry only. Example: "201703,201704" gives
            // "2017/" then "3," then "4", shown as "2017/3,4"; a leading zero in the month is
            // dropped.
            String showDate = dates.length > 0 ? dates[0].substring(0, 4) + "/" : "";
            for (int i = 0; i < dates.length; i++) {
                String dateStr = dates[i].substring(4, 6);
                if (dateStr.substring(0, 1).equals("0")) {
                    dateStr = dateStr.substring(1, 2);
                }
                if (i != dates.length - 1) {
                    dateStr += ",";
                }
                showDate += dateStr;
            }
            tvDateCheck.setText(showDate);
        }
        // Examples: "2016,2017" in year mode gives 3; "201703,201704" gives 2; "2017" (length 4)
        // gives 2; "201703" (length 6) gives 1. Each result is also saved as that mode's
        // remembered value.
        if (dates.length > 1) {//选择了多个日期
            if (mDateType.equals("1")) {
                showRateType = 3;
                lastYearShowRateType = 3;
            } else {
                showRateType = 2;
                lastMonthShowRateType = 2;
            }
        } else if (dates[0].length() < 6) {//选择了一个年份
            showRateType = 2;
            lastYearShowRateType = 2;
        } else {//选择了一个月份
            showRateType = 1;
            lastMonthShowRateType = 1;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message code 2645 carries report data. The frame's refreshComplete is
                // posted, so the header or footer is released after the current message finishes.
                case 2645:
                    ptrFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.refreshComplete();
                        }
                    });
                    if (msg.obj instanceof RestrictedReportBean) {
                        RestrictedReportBean obj = (RestrictedReportBean) msg.obj;
                        if (ServerRet.OK == obj.getRetCode()) {
                            loadData(obj);
                        } else {
                            llTableEmpty.setVisibility(View.VISIBLE);
                            // A non-OK reply undoes the load-more step so the same page is asked
                            // for again next time.
                            if (page > 1) page--;
                        }
                    }
                    break;
            }
            // Runs for every message, including ones with other codes, and balances the show() in
            // requestData.
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Every new query (mode switch, date pick, pull-down or placeholder retry) calls this before
     * requestData, so loadData does not append the new results to stale rows.
     */
    private void resetRefreshStatus() {
        page = 1;
        modulTypeList.clear();
    }
}
