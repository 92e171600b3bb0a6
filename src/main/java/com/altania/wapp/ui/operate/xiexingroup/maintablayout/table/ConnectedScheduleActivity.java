/*
 * Shows a paged grid-connection schedule report that can be filtered by province and station.
 * requestData sends the query through GroupKpiProvider with mHandler, and handleMessage passes a
 * good reply to loadData. loadData fills mDataList and hands it to two adapters, one for the name
 * column and one for the value columns, whose horizontal scroll views are linked to each other.
 * Pulling down resets to page 1, while pulling up advances page, and rollBackPage undoes that
 * advance when a load fails. A filter change, from onActivityResult or the broadcast receiver,
 * clears the list and requests page 1.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.common.customview.MyHorizontalScrollView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.ConnectedScheduleBean;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.NetWorkUtils;
import com.altania.wapp.ui.operate.xiexingroup.PtrHorizontalClassicFrameLayout;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConnectedScheduleActivity extends CommonBaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private NoScrollListView mListView;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private GroupKpiProvider mGroupKpiProvider;
    //页码
    private int page = 1;
    /**
     * Sent to the server as the "pageCount" parameter.
     */
    private int pageSize = 20;
    /**
     * Filter ids and names start as empty strings and are sent unchanged until the user picks
     * something.
     */
    private String mCheckStationId = "";
    private String mCheckStationName = "";
    private ConnectedScheduleAdapter mAdapter;
    private TextView mTvProvince;
    private TextView mTvStation;
    public static final int REQUEST_PROVINCE = 1;
    public static final int REQUEST_STATION = 2;
    private String mCheckProvinceName = "";
    private String mCheckProvinceId = "";
    private LinearLayout llTableEmpty;
    private List<ConnectedScheduleBean.StationList> mDataList = new ArrayList<>();
    /**
     * Tells loadData whether to replace or append the rows, and tells rollBackPage whether a
     * failed load should step the page back.
     */
    private boolean isRefresh = true;
    //服务器域名地址
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();

    private MyHorizontalScrollView mhsvContent;
    private MyHorizontalScrollView mHsvTitle;
    private NoScrollListView mListViewName;
    private ConnectedScheduleNameAdapter mAdapterName;


    private ScrollView pullToRefreshScrollView;
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;

    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_schedule);
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        findView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SearchTreeProvinceActivity");
        // The receiver accepts this action as a province pick, and onDestroy unregisters it.
        registerReceiver(mReceiver, filter);
    }

    private void findView() {
        tvHeadTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        llTableEmpty = (LinearLayout) findViewById(R.id.ll_table_empty);
        tvHeadTitle.setText("并网进度查询报表");
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);
        mListView = (NoScrollListView) findViewById(R.id.listview_connected_schedule);
        mListViewName = (NoScrollListView) findViewById(R.id.listview_connected_schedule_name);
        // Tapping the empty placeholder retries from page 1.
        llTableEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRefreshStatus();
                requestData();
            }
        });

        //区域名称
        mTvProvince = (TextView) findViewById(R.id.tv_province);
        //电站
        mTvStation = (TextView) findViewById(R.id.tv_station);
        mTvProvince.setOnClickListener(this);
        mTvStation.setOnClickListener(this);

        // The province picker is only shown when the group type is 2.
        if (LocalData.getInstance().getGroupType() != 2) {
            mTvProvince.setVisibility(View.GONE);
        }

        mhsvContent = (MyHorizontalScrollView) findViewById(R.id.mhsv_content);
        mHsvTitle = (MyHorizontalScrollView) findViewById(R.id.mhsv_title);
        // Links the title and content horizontal scroll views to each other.
        mhsvContent.setScrollView(mHsvTitle);
        mHsvTitle.setScrollView(mhsvContent);


        pullToRefreshScrollView = (ScrollView) findViewById(R.id.pull_refresh_scrollview);

        ptrFrameLayout = (PtrHorizontalClassicFrameLayout) findViewById(R.id.ptr_frame);

        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // The pull-to-refresh library is told not to start a pull while the gesture moves
        // sideways, so the wide table can still scroll horizontally.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the inner ScrollView rather than the content argument, so a pull starts
                // only when that scroll view is at its top or bottom edge.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,pullToRefreshScrollView,header);
            }


            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, pullToRefreshScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is advanced before sending; rollBackPage takes it back if the reply is
                // bad or the request could not be sent.
                page += 1;
                isRefresh = false;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //page 重置
                resetRefreshStatus();
                requestData();
            }

        });

        // First load at page 1 with no filters.
        requestData();
    }

    /**
     * Merges one reply into the table. A null station list leaves the rows and adapters as they
     * were, but the list heights are still recalculated.
     */
    private void loadData(ConnectedScheduleBean bean) {
        List<ConnectedScheduleBean.StationList> stationList = bean.getStationList();

        if (stationList != null) {
            if (isRefresh) {
                mDataList.clear();
                // After a refresh, mDataList becomes the reply's own list object, so later pages
                // are appended to that list.
                mDataList = bean.getStationList();
            } else {
                // On load-more, the new page is appended. For example, pages 1 and 2 of 20 rows
                // each give 40 rows.
                mDataList.addAll(bean.getStationList());
            }

            if (mDataList.size() == 0) {
                llTableEmpty.setVisibility(View.VISIBLE);
            }else {
                llTableEmpty.setVisibility(View.GONE);
            }

            if (mAdapter == null) {
                // Each adapter is created once with a null list; setList then copies mDataList
                // into the adapter's own list.
                mAdapter = new ConnectedScheduleAdapter(null, this);
                mListView.setAdapter(mAdapter);
                mAdapter.setList(mDataList);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setList(mDataList);
                mAdapter.notifyDataSetChanged();
            }

            if (mAdapterName == null){
                mAdapterName = new ConnectedScheduleNameAdapter(null,this);
                mListViewName.setAdapter(mAdapterName);
                mAdapterName.setList(mDataList);
                mAdapterName.notifyDataSetChanged();
            }else {
                mAdapterName.setList(mDataList);
                mAdapterName.notifyDataSetChanged();
            }
        }
        // The lists sit inside a ScrollView, so their heights are recalculated after every reply.
        UtilTools.setListViewHeightBasedOnChildren(mListView);
        UtilTools.setListViewHeightBasedOnChildren(mListViewName);

    }

    /**
     * Sends the current filters and paging. Empty ids go out as empty strings.
     */
    private void requestData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("domainIds", mCheckProvinceId);
        params.put("stationIds", mCheckStationId);
        params.put("page", "" + page);
        params.put("pageCount", "" + pageSize);

        //显示弹窗
        mCustomProgressDialogManager.show();

        boolean isRequestSent = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_CONNECTED_SCHEDULE,
                mHandler, url, params);
        // Without a network, the empty placeholder is shown even though the request result is
        // handled separately below.
        if(!NetWorkUtils.isNetworkAvailable(this)){
            llTableEmpty.setVisibility(View.VISIBLE);
        }
        // When the provider reports the request was not sent, the page step is undone, the dialog
        // is released and the pull state is ended here.
        if (!isRequestSent) {
            llTableEmpty.setVisibility(View.VISIBLE);
            rollBackPage();
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Only message code 2644 updates the table. Every message, including unknown codes, releases
     * one progress count at the end.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2644:
                    if (msg.obj instanceof ConnectedScheduleBean) {
                        ConnectedScheduleBean connectedScheduleBean = (ConnectedScheduleBean) msg.obj;
                        // A reply whose retCode is not OK shows the placeholder and keeps the
                        // previous rows.
                        if (ServerRet.OK == connectedScheduleBean.getRetCode()) {
                            loadData(connectedScheduleBean);
                        } else {
                            llTableEmpty.setVisibility(View.VISIBLE);
                            rollBackPage();
                        }
                    } else {
                        // An object of the wrong type only rolls back the page; the placeholder is
                        // not shown.
                        rollBackPage();
                    }
                    // The pull state is ended after both success and failure, so the header or
                    // footer never stays stuck.
                    ptrFrameLayout.refreshComplete();
                    break;
                default:
                    break;
            }
            mCustomProgressDialogManager.decrease();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PROVINCE:
                if (resultCode == SearchTreeActivity.RESULT_SEARCH_TREE_CODE) {
                    Bundle bundle = data.getExtras();
                    mCheckProvinceId = bundle.getString("checked_id");
                    mCheckProvinceName = bundle.getString("checked_name");
                    mTvProvince.setText(mCheckProvinceName);
                    // A new province drops the selected station, because the station picker is
                    // limited by the province id passed to it.
                    mCheckStationId = "";
                    mCheckStationName = "";
                    mTvStation.setText("");
                    resetRefreshStatus();
                    requestData();
                }
                break;
            case REQUEST_STATION:
                if (resultCode == SearchStationActivity.RESULT_SEARCH_CODE) {
                    mCheckStationId = data.getStringExtra("check_id");
                    mCheckStationName = data.getStringExtra("check_name");
                    mTvStation.setText(mCheckStationName);
                    resetRefreshStatus();
                    requestData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also clears mDataList. The adapters keep their own copies, so the old rows stay visible
     * until the next reply arrives.
     */
    private void resetRefreshStatus() {
        page = 1;
        isRefresh = true;
        mDataList.clear();
    }

    /**
     * Returns to the previous page after a load of the next page did not succeed.
     */
    private void rollBackPage() {
        // Only load-more failures step back, and never below page 1. For example, if loading page
        // 3 fails, page returns to 2, so the next pull up asks for 3 again.
        if (!isRefresh && page > 1) {
            page -= 1;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            case R.id.tv_province:
                // Sends the current province id so the picker knows the present choice.
                Bundle bundle = new Bundle();
                bundle.putString("treeLeave", "3");
                bundle.putString("checkProvinceId", mCheckProvinceId);
                Intent intent = new Intent(this, SearchTreeActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_PROVINCE);
                break;
            case R.id.tv_station:
                Bundle stationBundle = new Bundle();
                // The station picker receives the chosen province id, and the empty string when
                // none is chosen.
                stationBundle.putString("domainId", mCheckProvinceId);
                stationBundle.putString("checkStationId", mCheckStationId);
                Intent stationIntent = new Intent(this, SearchStationActivity.class);
                stationIntent.putExtras(stationBundle);
                startActivityForResult(stationIntent, REQUEST_STATION);
                break;
            default:
                break;
        }
    }
    /**
     * Handles a province picked through a broadcast in the same way as the REQUEST_PROVINCE
     * result: the station is cleared and page 1 is loaded.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            Bundle bundle = intent.getExtras();
            mCheckProvinceId = bundle.getString("checked_id");
            mCheckProvinceName = bundle.getString("checked_name");
            mTvProvince.setText(mCheckProvinceName);
            mCheckStationId = "";
            mCheckStationName = "";
            mTvStation.setText("");
            resetRefreshStatus();
            requestData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }
}
