/*
 * Shows the group simple report as a table whose data columns scroll sideways in step.
 * onCreateView finds the views, registers the header and company rows as scrolling rows, and sends
 * the first request. The answer reaches mHandler, which passes it to setData, or passes an empty
 * report on error. setData fills the company row and gives each list a new adapter.
 * onScrollChanged and addChScrollView share mChScrollViews and the last offset, so rows registered
 * later line up with the rest.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.GroupSimpleReport;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CHScrollViewFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.DoubleScrollTableFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 简报页（主界面“简报”标签）：控股公司合计、各省公司和各电站的日/月/年发电量与等效小时
 * (rows scroll sideways together), new stations and new effective capacity. Asked of
 * appKpi/getSimpleReport with the chosen business segments each time the tab is chosen.
 */
public class SimpleReportFragment extends DoubleScrollTableFragment {
    private static final String TAG = "SimpleReportFragment";
    private Context mContext;
    private TextView tvDate;
    private View companyRow;
    private View emptyView;
    private RecyclerView rlvProvince;
    private RecyclerView rlvStation;
    private RecyclerView rlvNewStation;
    private RecyclerView rlvNewEffective;
    private List<CHScrollViewFragment> mChScrollViews = new ArrayList<CHScrollViewFragment>();
    /**
     * The last offset a scrolling row reported. A row registered afterwards is moved to the same
     * sideways offset.
     */
    private int scrollLeft;
    private int scrollTop;
    /**
     * Guards onTabClick, so no request runs before the views that setData fills have been found.
     */
    private boolean isCreated;

    public static SimpleReportFragment newInstance() {
        return new SimpleReportFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout managers that initList builds. initList runs in onCreateView, which
        // comes after attach.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_report, container, false);
        tvDate = (TextView) view.findViewById(R.id.tv_simple_report_date);
        companyRow = view.findViewById(R.id.include_simple_report_company);
        emptyView = view.findViewById(R.id.ll_table_empty);
        rlvProvince = initList(view, R.id.rlv_simple_report_province);
        rlvStation = initList(view, R.id.rlv_simple_report_station);
        rlvNewStation = initList(view, R.id.rlv_simple_report_newstation);
        rlvNewEffective = initList(view, R.id.rlv_simple_report_neweffective);
        // The header and the company total row are part of this layout, so they are registered
        // here. Any other row joins through addChScrollView.
        CHScrollViewFragment titleScroll = (CHScrollViewFragment) view.findViewById(R.id.chsv_simple_report_title);
        titleScroll.setDoubleTableScrollListner(this);
        addChScrollView(titleScroll);
        CHScrollViewFragment companyScroll = (CHScrollViewFragment) companyRow.findViewById(R.id.chsv_simple_report);
        companyScroll.setDoubleTableScrollListner(this);
        addChScrollView(companyScroll);
        // Set before the first request, so from now on a tab click requests the report again.
        isCreated = true;
        requestSimpleReport();
        return view;
    }

    private RecyclerView initList(View view, int id) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list's own vertical scrolling is turned off, both in the layout manager and for
        // nested scrolling. Vertical drags are then left to the views around the list.
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        return recyclerView;
    }

    /**
     * The tab was chosen: the report is asked again (the business segments may have changed).
     */
    public void onTabClick() {
        if (isCreated) {
            requestSimpleReport();
        }
    }

    private void requestSimpleReport() {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null segment list is sent as "", so the businessList key is always present.
        map.put("businessList", MainTabLayoutActivity.reqBusinessList == null ? "" : MainTabLayoutActivity.reqBusinessList);
        // Returns whether the request could be sent. The answer arrives later as a message to
        // mHandler.
        boolean request = GroupKpiProvider.getInstance().requestGroupKpi(GroupReqType.GROUP_GET_SIMPLEREPORT, mHandler,
                SvrVarietyLocalData.getInstance().getGroupIP(), map);
        if (!request) {
            Log.i(TAG, "request simple report failed");
            // When sending fails, the table is filled at once from an empty report instead of
            // keeping data from an earlier report.
            setData(new GroupSimpleReport());
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only answers to this request type that carry a report object are handled; any other
            // message is ignored.
            if (msg.what == GroupReqType.GROUP_GET_SIMPLEREPORT.getAppMsgType() && msg.obj instanceof GroupSimpleReport) {
                GroupSimpleReport result = (GroupSimpleReport) msg.obj;
                // A server error code is treated as no data: an empty report takes the place of
                // the result.
                if (ServerRet.OK != result.getRetCode()) {
                    result = new GroupSimpleReport();
                }
                // The answer can arrive after the fragment has been detached. setData touches its
                // views, so it runs only while the fragment is added.
                if (isAdded()) {
                    setData(result);
                }
            }
        }
    };

    private void setData(GroupSimpleReport report) {
        // A date the formatter turns into empty text is shown as N/A.
        String date = Utils.getFormatTimeYYMMDD(report.getDate());
        tvDate.setText(TextUtils.isEmpty(date) ? "N/A" : date);
        GroupSimpleReport.Company company = report.getCompanyList();
        ((TextView) companyRow.findViewById(R.id.tv_simple_report_left_title)).setText("控股公司");
        // With no company total, all eight cells read N/A, so values from an earlier report never
        // stay on screen.
        if (company != null) {
            setRowText(companyRow, R.id.tv_content_1, Utils.handlePowerUnitSimpleReportEmpty(company.getTotalCapacity(), 1));
            setRowText(companyRow, R.id.tv_content_2, Utils.handlePowerUnitSimpleReportEmpty(company.getEffectiveCapacity(), 1));
            setRowText(companyRow, R.id.tv_content_3, Utils.handlePowerUnitSimpleReportEmpty(company.getDayPower(), 2));
            setRowText(companyRow, R.id.tv_content_4, Utils.handlePowerUnitSimpleReportEmpty(company.getDayPerPowerRatio(), 3));
            setRowText(companyRow, R.id.tv_content_5, Utils.handlePowerUnitSimpleReportEmpty(company.getMonthPower(), 2));
            setRowText(companyRow, R.id.tv_content_6, Utils.handlePowerUnitSimpleReportEmpty(company.getMonthPerPowerRatio(), 3));
            setRowText(companyRow, R.id.tv_content_7, Utils.handlePowerUnitSimpleReportEmpty(company.getYearPower(), 2));
            setRowText(companyRow, R.id.tv_content_8, Utils.handlePowerUnitSimpleReportEmpty(company.getYearPerPowerRatio(), 3));
        } else {
            for (int id : new int[]{R.id.tv_content_1, R.id.tv_content_2, R.id.tv_content_3, R.id.tv_content_4,
                    R.id.tv_content_5, R.id.tv_content_6, R.id.tv_content_7, R.id.tv_content_8}) {
                setRowText(companyRow, id, "N/A");
            }
        }
        // Each report gets new adapters rather than updates to the old ones, so every answer
        // replaces the full contents of all four lists.
        rlvProvince.setAdapter(new SimpleReoprtContentFragmentAdapter(this, report.getProvinceList()));
        rlvStation.setAdapter(new SimpleReoprStationAdapter(this, report.getStationList()));
        rlvNewStation.setAdapter(new SimpleReportNewStationAdapter(report.getNewPowerStationList()));
        rlvNewEffective.setAdapter(new SimpleReportNewEffectiveCapacityAdapter(report.getNewEffectiveCapacityList()));
        // The empty view shows only when the company total, the provinces and the stations are all
        // missing. The new-station and new-capacity lists are not counted.
        boolean empty = company == null && isEmpty(report.getProvinceList()) && isEmpty(report.getStationList());
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * A null array and a zero-length array both count as empty.
     */
    private static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    private static void setRowText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    /**
     * Called as a row scrolls. The offset is saved, then every registered row other than
     * mTouchView is moved to it with smoothScrollTo.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollLeft = l;
        scrollTop = t;
        for (CHScrollViewFragment scrollView : mChScrollViews) {
            if (scrollView != null && scrollView != mTouchView) {
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * A row added later takes the sideways offset the table has now.
     */
    @Override
    public void addChScrollView(final CHScrollViewFragment chScrollView) {
        // The contains check keeps each row in the list only once, even when the same row is
        // registered on every bind.
        if (!mChScrollViews.contains(chScrollView)) {
            mChScrollViews.add(chScrollView);
        }
        // At offset 0 a new row already lines up. Otherwise the scroll is posted so that it runs
        // after the row's pending layout. Only the sideways offset is applied; the vertical offset
        // is 0.
        if (scrollLeft != 0) {
            chScrollView.post(new Runnable() {
                @Override
                public void run() {
                    chScrollView.scrollTo(scrollLeft, 0);
                }
            });
        }
    }
}
