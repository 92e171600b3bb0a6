/*
 * Shows a per-province restricted report as a paged, pull-to-refresh table inside
 * RestrictedReportActivity. Filters are a year or month mode, the chosen date string and a zone
 * id, which comes either from SearchTreeActivity's result or from a broadcast. requestData sends
 * these to GroupKpiProvider, and mHandler feeds each good reply to loadData. loadData appends the
 * provinces to mProvinceTypeList, flattens their stations into mStationType and refreshes both
 * list adapters. A pull on the header or a tap on the empty view resets to page 1, while a pull on
 * the footer fetches the next page. onAttach must run before onCreateView, because the context is
 * cast to the host activity there.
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
import java.util.HashMap;
import java.util.List;

/**
 * Both date popups report to onDateChecked through OnDateCheckListener, and the province label
 * uses this class as its click listener.
 */
public class RestrictedReportProvinceFragment extends Fragment implements DateSelectedWindow.OnDateCheckListener,View.OnClickListener {
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_PROVINCE = 6;
    private NoScrollListView mListView;
    private NoScrollListView mListViewContent;
    private RestrictedProvinceAdapter mAdapter;
    private RestrictedProvinceItemAdapter mAdapterItem;

    private MyHorizontalScrollView mhsvContent, mHsvTitle;
    private ScrollView pullToRefreshScrollView;
    private Context mContext;
    private GroupKpiProvider mGroupKpiProvider;
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;

    /**
     * Page numbers start at 1 and go up by one for each load-more; when a request is not sent or
     * the server answers with an error, the page is rolled back. pageSize is sent as "pageCount".
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Rate type handed to both adapters. Year mode and month mode each keep their own last value,
     * so switching the radio group restores the type that mode used before.
     */
    private int showRateType = 2;
    private int lastMonthShowRateType = 1;
    private int lastYearShowRateType = 2;
    /**
     * "1" means year mode and "2" means month mode, as the radio and date-label handlers use them.
     * findView replaces mDate with the host's currentYear.
     */
    private String mDateType = "1";
    private String mDate = "2017";
    /**
     * Rows from every page accumulate here, and only resetRefreshStatus clears them. mStationType
     * is rebuilt from this list on each load.
     */
    private List<RestrictedReportBean.ProvinceType> mProvinceTypeList = new ArrayList<>();
    private List<RestrictedReportBean.StationType> mStationType = new ArrayList<>();
    /**
     * On the first switch to month mode, showRateType is forced to 1 whatever
     * lastMonthShowRateType holds.
     */
    private boolean isFirstCheckMonth = true;
    /**
     * The server address is read once, when the fragment object is constructed.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private String currentYear;
    private String lastMonth;

    private TextView tvProvince;
    private LinearLayout llTableEmpty, llLastRatio, llOldRatio;
    private RadioGroup rgType;
    private TextView  tvDateCheck;
    private DateSelectedWindow mDateWindowMonth;
    private DateSelectedWindow mDateWindowYear;


    public static RestrictedReportProvinceFragment newInstance() {
        Bundle args = new Bundle();
        RestrictedReportProvinceFragment fragment = new RestrictedReportProvinceFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The progress manager is taken from the host before findView runs, because findView ends
        // with requestData, which calls show() on it.
        View layout = inflater.inflate(R.layout.fragment_restricted_report_province, null, false);
        mCustomProgressDialogManager = ((RestrictedReportActivity)mContext).mCustomProgressDialogManager;
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        findView(layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SearchTreeProvinceActivity");
        // Paired with unregisterReceiver in onDestroy.
        mContext.registerReceiver(mReceiver, filter);
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void findView(View layout) {
        // The year filter and the shown year both start from the host activity's currentYear.
        mDate = currentYear = ((RestrictedReportActivity)mContext).currentYear;
        lastMonth = ((RestrictedReportActivity)mContext).lastMonth;
        llTableEmpty = (LinearLayout) layout.findViewById(R.id.ll_table_empty);
        rgType =   (RadioGroup) layout.findViewById(R.id.rg_type);
        llLastRatio = (LinearLayout) layout.findViewById(R.id.ll_last_ratio);
        llOldRatio = (LinearLayout) layout.findViewById(R.id.ll_old_ratio);
        // Switching mode restores that mode's last date and rate type, then clears the rows and
        // fetches from page 1. For example, the year button sets mDateType "1", mDate to
        // currentYear and showRateType to lastYearShowRateType.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_month){
                    mDate = lastMonth;
                    mDateType = "2";
                    showRateType = lastMonthShowRateType;
                    if(isFirstCheckMonth){
                        showRateType = 1;
                        isFirstCheckMonth = false;
                    }
                }else{
                    mDate = currentYear;
                    mDateType = "1";
                    showRateType = lastYearShowRateType;

                }
                setShowDate(mDate);
                // Clearing before notifyDataSetChanged blanks the old mode's rows while the new
                // request is in flight.
                resetRefreshStatus();
                if (mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                }
                requestData();
            }
        });

        // Tapping the empty placeholder retries from page 1 with the current filters.
        llTableEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRefreshStatus();
                requestData();
            }
        });
        mListView = (NoScrollListView) layout.findViewById(R.id.lv_restricted_report_province);
        mListViewContent = (NoScrollListView) layout.findViewById(R.id.listview_province_item);


        tvDateCheck = (TextView) layout.findViewById(R.id.tv_date);
        tvDateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens with the current date string, so it can show the present
                // selection for that mode.
                if (mDateType.equals("2")) {
                    mDateWindowMonth.showPopupWindow(v, mDate, mDateType);
                } else if (mDateType.equals("1")) {
                    mDateWindowYear.showPopupWindow(v, mDate, mDateType);
                }
            }
        });
        tvDateCheck.setText(currentYear);
        tvProvince = (TextView) layout.findViewById(R.id.tv_province);
        tvProvince.setOnClickListener(this);
        mDateWindowYear = new DateSelectedWindow(getActivity(), true, true);
        mDateWindowYear.setOnDateCheckListener(this);
        mDateWindowMonth = new DateSelectedWindow(getActivity(), true, false);
        mDateWindowMonth.setOnDateCheckListener(this);
        mhsvContent = (MyHorizontalScrollView) layout.findViewById(R.id.mhsv_content);
        mHsvTitle = (MyHorizontalScrollView) layout.findViewById(R.id.mhsv_title);
        mhsvContent.setScrollView(mHsvTitle);
        mHsvTitle.setScrollView(mhsvContent);
        pullToRefreshScrollView = (ScrollView) layout.findViewById(R.id.pull_refresh_scrollview);
        ptrFrameLayout = (PtrHorizontalClassicFrameLayout) layout.findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(getActivity());
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(getActivity());
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        // BOTH turns on the header refresh and the footer load-more. disableWhenHorizontalMove
        // stops sideways swipes on the wide table from starting a pull.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks use the inner ScrollView rather than the content argument, so a pull
                // only starts when that scroll view is at its top or bottom.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pullToRefreshScrollView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, pullToRefreshScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page goes up before the request. requestData or the handler moves it back if
                // the request is not sent or the reply reports an error.
                page = page + 1;
                requestData();

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetRefreshStatus();
                requestData();
            }


        });
        // The first fetch happens here, after every view, popup and pull handler exists.
        requestData();
    }

    /**
     * Appends one page to the accumulated rows. A reply with a null province list adds nothing but
     * still refreshes the views. The empty placeholder depends on the accumulated total, not on
     * this page. Both adapters are created on the first call and updated in place afterwards.
     */
    private void loadData(RestrictedReportBean  tableBean) {
        if (tableBean.getProvinceTypeList() != null){
            mProvinceTypeList.addAll(tableBean.getProvinceTypeList());
        }
        if (mProvinceTypeList.size() == 0){
            llTableEmpty.setVisibility(View.VISIBLE);
        }else{
            llTableEmpty.setVisibility(View.GONE);
        }
        if (mAdapter == null) {
            mAdapter = new RestrictedProvinceAdapter(showRateType, null, mHsvTitle);
            mListView.setAdapter(mAdapter);
            mAdapter.setList(mProvinceTypeList, showRateType);

        } else {
            mAdapter.setList(mProvinceTypeList, showRateType);
            mAdapter.notifyDataSetChanged();
        }
        UtilTools.setListViewHeightBasedOnChildren(mListView);
        // The station rows are rebuilt before the item adapter gets its list. For example, two
        // provinces with 2 and 3 stations give 5 station rows.
        getStatioList();
        if (mAdapterItem == null) {
            mAdapterItem = new RestrictedProvinceItemAdapter(showRateType, null);
            mListViewContent.setAdapter(mAdapterItem);
            mAdapterItem.setList(mStationType);

        } else {
            mAdapterItem.setShowType(showRateType);
            mAdapterItem.setList(mStationType);
            mAdapterItem.notifyDataSetChanged();
        }

    }

    private void getStatioList(){
        // Clearing first keeps stations from earlier pages from being counted twice, since the
        // province list already holds every page.
        mStationType.clear();
        for (int i = 0;i < mProvinceTypeList.size();i++){
            mStationType.addAll(mProvinceTypeList.get(i).getStationList());
        }
    }

    // 0: both ratio columns, 1: only the last-period ratio, 2: no ratio columns
    private void showRatio(){
        switch (showRateType) {
            case 0:
                llLastRatio.setVisibility(View.VISIBLE);
                llOldRatio.setVisibility(View.VISIBLE);
                break;
            case 2:
                llLastRatio.setVisibility(View.GONE);
                llOldRatio.setVisibility(View.GONE);
                break;
            case 1:
                llLastRatio.setVisibility(View.VISIBLE);
                llOldRatio.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void requestData() {
        HashMap<String, String> map = new HashMap<>();
        // The zone type is always "2". queryZone is checkedId, which stays empty until a province
        // is picked. For page 3 the map carries page "3" and pageCount "10".
        map.put("queryZoneType","2");
        map.put("queryZone",checkedId);
        map.put("queryDateType",mDateType);
        map.put("queryDate",mDate);
        map.put("page", "" + page);
        map.put("pageCount", "" + pageSize);
        // Each show() is balanced by one decrease(): the branch below handles a request that was
        // not sent, and mHandler handles every message it receives.
        mCustomProgressDialogManager.show();
        boolean isRequestSuccess =  mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_RESTRICTED_REPORT, mHandler, url, map);

        // Being offline only reveals the placeholder. Whether the page rolls back still depends on
        // the request result.
        if(!NetWorkUtils.isNetworkAvailable(mContext)){
            llTableEmpty.setVisibility(View.VISIBLE);
        }
        // When the request could not be sent, rolling the page back makes the next load-more ask
        // for the same page again, and refreshComplete stops the pull animation.
        if (!isRequestSuccess){
            if (page > 1) page--;
            llTableEmpty.setVisibility(View.VISIBLE);
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Replies arrive as messages. Only a RestrictedReportBean carried by a message with what 2645
     * changes the table.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2645) {
                // refreshComplete is posted to the frame's queue, so the pull indicator ends after
                // the current message is handled.
                ptrFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                });
                if (msg.obj instanceof RestrictedReportBean) {
                    RestrictedReportBean baseBean = (RestrictedReportBean) msg.obj;
                    if (ServerRet.OK == baseBean.getRetCode()) {
                        loadData(baseBean);

                    } else {
                        // For an error reply, the placeholder is shown and a load-more page is
                        // given back, so the next pull retries it.
                        llTableEmpty.setVisibility(View.VISIBLE);
                        if (page > 1) page--;
                    }
                }
            }
            // Runs for every message, whatever its what value, to balance the show() in
            // requestData.
            mCustomProgressDialogManager.decrease();
        }
    };

    @Override
    public void onDateChecked(String date) {

        // An empty selection from a popup is ignored and no request is made.
        if(TextUtils.isEmpty(date)){
            return;
        }
        setShowDate(date);
        resetRefreshStatus();
        requestData();
    }

    /**
     * Stores the date in the current mode's field, formats the label and picks the rate type. In
     * month mode the label takes the first four characters of the first entry, a slash, then
     * characters 4–5 of each entry with a leading zero dropped. For example, two entries with the
     * same prefix P and months 03 and 11 show as "P/3,11".
     */
    private void setShowDate(String date) {
        if(mDateType.equals("1")){
            currentYear = date;
        }else{
            lastMonth = date;
        }
        mDate = date;
        String[] dateArray = date.split(",");
        if(mDateType.equals("1")) {
            tvDateCheck.setText(date);
        }else{
            String showdate = "";
            String month;
            if (dateArray.length > 0){
                showdate = dateArray[0].substring(0,4) + "/";
            }
            for (int i = 0; i < dateArray.length; i++) {
                month = dateArray[i].substring(4, 6);
                if (month.substring(0, 1).equals("0")) {
                    month = month.substring(1, 2);
                }
                if (i != dateArray.length - 1) {
                    month = month + ",";
                }
                showdate = showdate + month;
            }
            tvDateCheck.setText(showdate);
        }

        // Several entries select type 3 in year mode or 2 in month mode. A single entry shorter
        // than six characters selects 2 and is stored as the year value. Any other single entry
        // selects 1 and is stored as the month value. This branch tests the string length, not
        // mDateType.
        if(dateArray.length > 1){
            if(mDateType.equals("1")){
                showRateType = lastYearShowRateType = 3;
            }else{
                showRateType = lastMonthShowRateType = 2;
            }
        }else if(dateArray[0].length() < 6){
            showRateType = lastYearShowRateType = 2;
        }else{
            showRateType = lastMonthShowRateType = 1;
        }
    }

    /**
     * Only the province list is cleared here. mStationType is rebuilt from it on the next
     * loadData.
     */
    private void resetRefreshStatus() {
        page = 1;
        mProvinceTypeList.clear();
    }

    /**
     * Broadcasts with the "SearchTreeProvinceActivity" action carry the same extras as the
     * picker's result. A non-null intent changes the province and refetches from page 1.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            checkedId = bundle.getString("checked_id");
            checkedName = bundle.getString("checked_name");
            tvProvince.setText(checkedName);

            resetRefreshStatus();
            requestData();
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {

            case R.id.tv_province:
                bundle = new Bundle();
                bundle.putString("treeLeave", "3");
                // The current province id is sent along with a treeLeave of "3".
                bundle.putString("checkProvinceId", checkedId);
                intent = new Intent(getActivity(),SearchTreeActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_PROVINCE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        switch (requestCode) {
            case REQUEST_PROVINCE:
                // Only SearchTreeActivity's result code applies the choice. Any other result
                // leaves the province and the table unchanged.
                if (SearchTreeActivity.RESULT_SEARCH_TREE_CODE == resultCode) {
                    bundle = data.getExtras();
                    checkedId = bundle.getString("checked_id");
                    checkedName = bundle.getString("checked_name");
                    tvProvince.setText(checkedName);
                    resetRefreshStatus();
                    requestData();
                }
                break;
        }
    }

    /**
     * Empty until a province is chosen, and sent as queryZone in each request.
     */
    private String checkedId = "";
    private String checkedName = "";
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        mContext.unregisterReceiver(mReceiver);
    }
}
