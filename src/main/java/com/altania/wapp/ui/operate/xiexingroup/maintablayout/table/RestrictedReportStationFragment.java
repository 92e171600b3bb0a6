/*
 * Shows a paged, two-part table of station rows for one zone and a chosen year or month selection,
 * with a name column beside a horizontally scrolling value area. Every user action (pull down,
 * pull up, zone pick, date pick, year/month toggle, tap on the empty view) first adjusts the query
 * state, then calls requestData, which sends the request through GroupKpiProvider with mHandler as
 * the reply target. Replies are appended to mStationTypeList, and loadData hands that one list to
 * both adapters so names and values stay aligned by row. Refresh-style actions call
 * resetRefreshStatues first, so page returns to 1 and the list is emptied, while load-more only
 * raises page, so rows accumulate. onAttach must run before onCreateView, which uses mContext and
 * casts it to RestrictedReportActivity.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class RestrictedReportStationFragment extends Fragment implements DateSelectedWindow.OnDateCheckListener
        , View.OnClickListener {
    private TextView tvProvince;
    private TextView tvDateCheck;
    private MyHorizontalScrollView mhsvContent;
    private MyHorizontalScrollView mHsvTitle;
    private LinearLayout llTableEmpty;
    private NoScrollListView mListViewName;
    private NoScrollListView mListView;

    private DateSelectedWindow mDateWindowYear;  //年 选择框
    private DateSelectedWindow mDateWindowMonth; //月选择框
    private Context mContext;
    private Calendar mCalendar;

    private GroupKpiProvider mGroupKpiProvider;    //数据访问类

    private RestrictedStationAdapter mAdapter;
    private RestrictedStationNameAdapter mAdapterName;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;

    private PtrHorizontalClassicFrameLayout ptrFrameLayout;
    private ScrollView pullToRefreshScrollView;

    private LinearLayout llOldRatio;
    private LinearLayout llLastRatio;
    private RadioGroup rgType;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * Request code for the zone picker, matched again in onActivityResult.
     */
    public static final int REQUEST_PROVINCE = 5;

    /**
     * One-based page number. Load-more raises it, and it is lowered again when a request cannot
     * start or the server answers with a non-OK code, so the same page is asked for next time.
     */
    private int page = 1;
    private int pageSize = 20;
    private int lastVisibleItem;

    /**
     * Display mode set by setShowDate: 1 for a single month, 2 for a single year or several
     * months, 3 for several years. The adapter blanks ratio cells in modes 2 and 3.
     */
    private int showRateType = 2;  //默认显示类型
    /**
     * The last mode for each date type is kept so toggling between year and month restores it.
     */
    private int lastMonthShowRateType = 1;  //上一次选择月的 showRateType
    private int lastYearShowRateType = 2;  //上一次选择年的 showRateType


    /**
     * "1" means year and "2" means month; it is sent as queryDateType and decides which picker
     * opens and how setShowDate formats the label.
     */
    private String mDateType = "1";  //默认，查询类型为年
    /**
     * Replaced by the activity's current year in findView before the first request is sent.
     */
    private String mDate = "2017";
    private String currentYear;  //记录年
    private String lastMonth;  //记录月

    private List<RestrictedReportBean.StationType> mStationTypeList = new ArrayList<>();
    /**
     * The first switch to month forces mode 1 instead of the remembered month mode.
     */
    private boolean isFirstCheckMonth = true;  //是否第一次点击月

    /**
     * Read once, when the fragment object is created.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();

    public static RestrictedReportStationFragment newInstance() {
        Bundle args = new Bundle();
        RestrictedReportStationFragment fragment = new RestrictedReportStationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restricted_report_station, null, false);
        // The host must be a RestrictedReportActivity. Every show on this shared dialog manager is
        // matched by one decrease, either in requestData when the request fails to start or in
        // mHandler.
        mCustomProgressDialogManager = ((RestrictedReportActivity) mContext).mCustomProgressDialogManager;
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        findView(view);
        IntentFilter intentFilter = new IntentFilter();
        // Zone changes broadcast under this action reach mReceiver; onDestroy unregisters it.
        intentFilter.addAction("SearchStationActivity");
        mContext.registerReceiver(mReceiver, intentFilter);
        return view;
    }

    /**
     * 基本控件的初始化，避免重复调用findbyId
     *
     * @param view
     */
    private void findView(View view) {
        // Both fields take the activity's current year, so the first request runs in year mode.
        mDate = currentYear = ((RestrictedReportActivity) mContext).currentYear;  //获取当前年
        lastMonth = ((RestrictedReportActivity) mContext).lastMonth;
        llTableEmpty = (LinearLayout) view.findViewById(R.id.ll_table_empty);
        mListView = (NoScrollListView) view.findViewById(R.id.lv_restricted_report_holding);
        mListViewName = (NoScrollListView) view.findViewById(R.id.lv_restricted_report_holding_name);
        mhsvContent = (MyHorizontalScrollView) view.findViewById(R.id.mhs_content);
        mHsvTitle = (MyHorizontalScrollView) view.findViewById(R.id.mhs_title);
        // The two scroll views are linked to each other in both directions, title to content and
        // content to title.
        mhsvContent.setScrollView(mHsvTitle);
        mHsvTitle.setScrollView(mhsvContent);

        pullToRefreshScrollView = (ScrollView) view.findViewById(R.id.pull_refresh_scrollview);

        ptrFrameLayout = (PtrHorizontalClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(mContext);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(mContext);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        //水平滑动时不触发刷新
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);   //上拉下拉
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            //判断有无内容，下拉刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The inner ScrollView is checked instead of the content argument, so pull-down
                // starts only when that ScrollView is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pullToRefreshScrollView, header);
            }

            //控制上拉加载
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, pullToRefreshScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // page is raised without clearing the list, so the next page's rows are appended
                // after the current ones.
                page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting before the request makes the reply replace the rows instead of adding
                // to them.
                resetRefreshStatues();
                requestData();
            }
        });

        // A tap on the empty placeholder retries from page 1.
        llTableEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRefreshStatues();
                requestData();
            }
        });

        llLastRatio = (LinearLayout) view.findViewById(R.id.ll_last_ratio);
        llOldRatio = (LinearLayout) view.findViewById(R.id.ll_old_ratio);

        rgType = (RadioGroup) view.findViewById(R.id.rg_type);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching to month restores the last month selection; switching to year restores
                // the last year.
                if (checkedId == R.id.rb_month) {
                    mDate = lastMonth;
                    mDateType = "2"; //查询类型为月
                    showRateType = lastMonthShowRateType;
                    if (isFirstCheckMonth) {
                        showRateType = 1;
                        isFirstCheckMonth = false;  //第一次切换月
                    }

                } else {
                    mDate = currentYear;
                    mDateType = "1";//查询类型为年
                    showRateType = lastYearShowRateType;
                }

                // setShowDate sets showRateType again from the restored date in every branch, so
                // its value is the one the request and adapter use.
                setShowDate(mDate);
                resetRefreshStatues();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();

                requestData();
            }
        });

        tvProvince = (TextView) view.findViewById(R.id.tv_province);  //选择网省地市区县
        tvProvince.setOnClickListener(this);

        tvDateCheck = (TextView) view.findViewById(R.id.tv_date_checked); //年月选择
        tvDateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker matches the current date type and opens with the current selection.
                if (mDateType.equals("2")) {    //只选月，查询类型为月
                    mDateWindowMonth.showPopupWindow(v, mDate, mDateType);
                } else if (mDateType.equals("1")) {//只选查询类型为年
                    mDateWindowYear.showPopupWindow(v, mDate, mDateType);
                }
            }
        });
        tvDateCheck.setText(currentYear);   //初始显示为当前年份
        // The year and month pickers differ only in their third constructor argument, and both
        // report back to onDateChecked.
        mDateWindowYear = new DateSelectedWindow(getActivity(), true, true);
        mDateWindowYear.setOnDateCheckListener(this);
        mDateWindowMonth = new DateSelectedWindow(getActivity(), true, false);
        mDateWindowMonth.setOnDateCheckListener(this);
        // The first request goes out with an empty zone id, because no zone has been picked yet.
        requestData();
    }

    /*
    * 加载数据
    * @param bean
    * */
    private void loadData(RestrictedReportBean bean) {
        // Rows are appended, not replaced; the refresh paths clear the list beforehand.
        if (null != bean.getStationTypeList()) {
            mStationTypeList.addAll(bean.getStationTypeList());
        }
        //数据为空
        if (mStationTypeList.size() == 0) {
            llTableEmpty.setVisibility(View.VISIBLE);
        } else {
            llTableEmpty.setVisibility(View.GONE);
        }
        //表格内容区域
        if (null == mAdapter) {
            mAdapter = new RestrictedStationAdapter(showRateType, null);
            mListView.setAdapter(mAdapter);
            mAdapter.setList(mStationTypeList);
        } else {
            mAdapter.setShowType(showRateType);
            mAdapter.setList(mStationTypeList);
            mAdapter.notifyDataSetChanged();
        }
        //表格区域：电站名区域
        if (mAdapterName == null) {
            mAdapterName = new RestrictedStationNameAdapter(null);
            mListViewName.setAdapter(mAdapterName);
            mAdapterName.setList(mStationTypeList);
        } else {
            mAdapterName.setList(mStationTypeList);
            mAdapterName.notifyDataSetChanged();
        }
        UtilTools.setListViewHeightBasedOnChildren(mListView);
        UtilTools.setListViewHeightBasedOnChildren(mListViewName);
    }

    /**
     * Maps the mode to header visibility: 0 shows both ratio headers, 1 only the last-ratio
     * header, 2 neither. Mode 3 has no case, so visibility stays as it was.
     */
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

    /**
     * queryZoneType is fixed at "3", the zone is the picked id, and page and page size are sent as
     * decimal strings.
     */
    private void requestData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("queryZoneType", "3");
        params.put("queryZone", checkedId);
        params.put("queryDateType", mDateType);
        params.put("queryDate", mDate);
        params.put("page", "" + page);
        params.put("pageCount", "" + pageSize);
        mCustomProgressDialogManager.show();
        boolean requestGroupKpi = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_RESTRICTED_REPORT, mHandler, url, params);
        // With no network the empty view is shown, but only the request's return value decides
        // whether to roll back.
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {
            llTableEmpty.setVisibility(View.VISIBLE);
        }
        // A false result means the request did not start and no reply will reach mHandler. The
        // page rollback, the dialog decrease and the end of the pull animation all have to happen
        // here instead.
        if (!requestGroupKpi) {
            if (page > 1) page--;
            llTableEmpty.setVisibility(View.VISIBLE);
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onDateChecked(String date) {
        // An empty pick is ignored, so the previous date and rows stay.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        setShowDate(date);
        resetRefreshStatues();
        requestData();
    }

    /**
     * Takes a comma-separated selection of four-digit years, or of six-character yyyyMM months.
     * For months the label shows the year from the first entry, a slash, then the month numbers
     * without leading zeros: months 03 and 11 of one year give "yyyy/3,11".
     */
    private void setShowDate(String date) {
        // The date is stored under the current type so a later toggle restores it.
        if (mDateType.equals("1")) {
            currentYear = date;
        } else {
            lastMonth = date;
        }
        this.mDate = date;
        String[] DateSplit = date.split(",");
        if (mDateType.equals("1")) {
            tvDateCheck.setText(date);
        } else {
            String str = "";
            if (DateSplit.length > 0) {
                str = DateSplit[0].substring(0, 4) + "/";
            }
            for (int i = 0; i < DateSplit.length; i++) {
                String temp = DateSplit[i].substring(4, 6);
                // A leading zero is dropped, so "03" becomes "3".
                if (temp.substring(0, 1).equals("0")) {
                    temp = temp.substring(1, 2);
                }
                if (i != (DateSplit.length - 1)) {
                    temp += ",";
                }
                str += temp;
            }
            tvDateCheck.setText(str);
        }

        // Several years give mode 3 and several months give mode 2, and each mode is also
        // remembered for its date type.
        if (DateSplit.length > 1) { //长度大于1表示选择了多个月或者年
            if (mDateType.equals("1")) {
                showRateType = 3;
                lastYearShowRateType = 3;
            } else {
                showRateType = 2;

                lastMonthShowRateType = 2;
            }
        } else {  //只选了一个
            // A single entry shorter than six characters counts as a year and gives mode 2; a
            // single month gives mode 1.
            if (DateSplit[0].length() < 6) {  //只选择年
                showRateType = 2;
                lastYearShowRateType = 2;
            } else { //选月份
                showRateType = 1;
                lastMonthShowRateType = 1;
            }
        }

    }

    /**
     * Only the page and the loaded rows are reset; the adapters keep their own copies until
     * loadData runs.
     */
    private void resetRefreshStatues() {
        page = 1;
        mStationTypeList.clear();
    }

    /*
    * 选择网省
    * */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_province) {
            Intent intent = new Intent(getActivity(), SearchTreeActivity.class);
            intent.putExtra("treeLeave", "1"); //网省、地市、区县
            // The current zone id goes to the picker as its default selection.
            intent.putExtra("checkProvinceId", checkedId); //转过去是，默认选中的id
            startActivityForResult(intent, REQUEST_PROVINCE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is stored here because onCreateView and onDestroy use it for the activity cast
        // and for the receiver.
        mContext = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result carries the keys "checked_id" and "checked_name", while the broadcast in
        // mReceiver uses "check_id" and "check_name".
        if (requestCode == REQUEST_PROVINCE && resultCode == SearchTreeActivity.RESULT_SEARCH_TREE_CODE) {
            Bundle bundle = data.getExtras();
            checkedId = bundle.getString("checked_id");
            checkedName = bundle.getString("checked_name");
            tvProvince.setText(checkedName);
            resetRefreshStatues();
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreateView.
        mContext.unregisterReceiver(mReceiver);
    }

    private String checkedId = "";
    private String checkedName = "";    //选中的网省，name

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored and the current zone kept.
            if (null == intent) {
                return;
            }
            Bundle extras = intent.getExtras();
            checkedId = extras.getString("check_id");
            checkedName = extras.getString("check_name");
            //更新页面
            tvProvince.setText(checkedName);
            resetRefreshStatues();
            requestData();
        }

    };


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2645:
                    // refreshComplete is posted to the layout, so it runs after this message has
                    // been handled.
                    ptrFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.refreshComplete();
                        }
                    });
                    if (msg.obj instanceof RestrictedReportBean) {
                        RestrictedReportBean bean = (RestrictedReportBean) msg.obj;
                        // On a non-OK code the empty view is shown and page is lowered, while rows
                        // that are already loaded stay.
                        if (ServerRet.OK == bean.getRetCode()) {
                            loadData(bean);
                        } else {
                            llTableEmpty.setVisibility(View.VISIBLE);
                            if (page > 1) page--;
                        }
                    }
                    break;
            }
            // Runs for every message, matching the show in requestData.
            mCustomProgressDialogManager.decrease();
        }
    };

}
