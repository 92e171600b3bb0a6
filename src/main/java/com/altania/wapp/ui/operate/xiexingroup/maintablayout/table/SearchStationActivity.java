/*
 * Lets the user search the stations under a domain node, page through the results with
 * pull-to-refresh and load-more, tick stations, and return the ticked ids and names. onCreate
 * reads the domain id and the already ticked ids from the intent. requestData then sends a paged
 * query, and its reply reaches mHandler, which passes successful results to loadData to replace or
 * extend mDataList. page, isRefresh and noMoreData are shared by the pull handlers, the search
 * listener and the reply handler. Each caller sets isRefresh and page before it requests, and a
 * failed load-more rolls page back. On confirm, the ticked stations are joined with commas and
 * handed back as both the activity result and a broadcast.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.DomainStationListBean;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.NetWorkUtils;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchStationActivity extends CommonBaseActivity
        implements View.OnClickListener  {
    private final static String TAG = "SearchStationActivity";

    private SearchView mSearchView; // 搜索框
    private ImageView ivBack;
    private RecyclerView mRecyclerView;
    private SearchStationAdapter mAdapter;

    private PtrClassicFrameLayout ptrFrameLayout;  //父布局的上下拉刷新
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private TextView tvCancle;
    private TextView tvConfirm;

    private int lastVisibleItem;  //判断列表最后一个Item是否能完全显示
    private LinearLayout llTableEmpty;  //空布局
    //标识首次加载数据，是否正在进行刷新动作
    private int page = 1;
    private int pageSize = 20;
    /**
     * Rows shown so far. A refresh replaces this with the reply's own list object, so other code
     * must not hold on to the old reference.
     */
    private List<DomainStationListBean.Station> mDataList = new ArrayList<>();
    /**
     * True when the next reply should replace the list (pull-down, new search, cleared box) and
     * false when it should be appended (load more).
     */
    private boolean isRefresh = true;
    private String queryKey = "";     //在搜索框中的输入数据
    private String queryDomainId = "";  //电站树ID

    /**
     * Station ids that were already ticked when the screen opened, split from the comma-separated
     * checkStationId extra. Each loaded page is matched against them in setDataCheck.
     */
    private List<String> mCheckStationIdArray = new ArrayList<>();

    //标识判断是否是最后一页数据
    private boolean noMoreData = false;
    //请求数据
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    private GroupKpiProvider mGroupKpiProvider;
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * Result code passed to setResult on confirm. CHECK_ID and CHECK_NAME are the extra keys that
     * hold the comma-joined ids and names.
     */
    public final static int RESULT_SEARCH_CODE = 0x004;
    public final static String CHECK_ID = "check_id";
    public final static String CHECK_NAME = "check_name";

    /**
     * Handles replies to requestData. Only a message whose what is 2643 is treated as the station
     * list reply. A non-OK return code during load-more undoes the page increment, so the next
     * pull asks for the same page again; for example, a failed page 3 drops page back to 2. The
     * dialog counter is decreased for every message, which balances the show() call in
     * requestData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2643) {
                if (msg.obj instanceof DomainStationListBean) {
                    DomainStationListBean obj = (DomainStationListBean) msg.obj;
                    if (ServerRet.OK == (obj.getRetCode())) {
                        //成功的展示数据
                        loadData(obj);
                    } else if (!isRefresh && page > 1) {
                        page--;
                    }
                }
                // Ends the header or footer animation whether or not the reply succeeded, so a
                // failed reply does not leave the pull animation running.
                ptrFrameLayout.refreshComplete();
            }
            mCustomProgressDialogManager.decrease();
        }
    };
    /**
     * Comma-joined ids and names of the ticked stations, filled by getCheckedStation when the user
     * confirms.
     */
    String mCheckedStationId = "";
    String mCheckedStationName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_station);
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(SearchStationActivity.this);
        mCustomProgressDialogManager.dismiss();
        findView();
    }

    private void findView() {
        llTableEmpty = (LinearLayout) findViewById(R.id.ll_table_empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_search_station);
        mAdapter = new SearchStationAdapter(mDataList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        //设置刷新类型
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        // Pulling down reloads page 1 and replaces the list, and pulling up asks for the next page
        // and appends it. Both checks test mRecyclerView rather than the content view passed in,
        // so a pull is allowed only when the list is at its top or bottom.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {

                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        mRecyclerView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                mSearchView.clearFocus();
                mSearchView.setFocusable(false);
                // A list shorter than one page means no second page exists. For example, 15
                // stations with pageSize 20 close the footer without sending a request.
                if (mDataList.size() < pageSize) {
                    ptrFrameLayout.refreshComplete();
                    return;
                }
                // Set by loadData once a returned page comes back empty.
                if (noMoreData) {
                    ptrFrameLayout.refreshComplete();
                    return;
                }
                isRefresh = false;
                // page is raised before the request, and requestData or mHandler lowers it again
                // if that page fails.
                page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                mSearchView.clearFocus();
                mSearchView.setFocusable(false);
                hideKeyboard();
                isRefresh = true;
                page = 1;
                requestData();
            }
        });

        // Tapping the empty view retries with the current page, key and refresh mode unchanged.
        llTableEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchView.clearFocus();
                mSearchView.setFocusable(false);
                requestData();
            }
        });
        tvCancle = (TextView) findViewById(R.id.tv_cancle);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mSearchView = (SearchView) findViewById(R.id.search_station);
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        tvConfirm.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        ivBack.setOnClickListener(this);
//        初始化查询时的域节点Id
        if (!TextUtils.isEmpty(getIntent().getStringExtra("domainId"))){
            queryDomainId = getIntent().getStringExtra("domainId");
        }
//        初始化已选的域节点
        if (!TextUtils.isEmpty(getIntent().getStringExtra("checkStationId"))){
            // Arrays.asList returns a fixed-size list. That is enough here because the list is
            // only read afterwards, in setDataCheck.
            mCheckStationIdArray= Arrays.asList(getIntent().getStringExtra("checkStationId").split(","));
        }
        // The first request runs before initSearch, with page 1, isRefresh true and an empty
        // queryKey.
        requestData();
        initSearch();
    }

    /**
     * @function 初始化查询框
     */
    private void initSearch() {
        // Reaches into SearchView's private mSearchPlate field to clear its background, then
        // vertically centres the internal text view found by the framework id search_src_text. Any
        // failure, such as a missing field, is printed and skipped, so the listener below is still
        // set.
        try {
            Field field = mSearchView.getClass().getDeclaredField("mSearchPlate");
            field.setAccessible(true);
            View mView = (View) field.get(mSearchView);
            mView.setBackgroundColor(Color.TRANSPARENT);
            int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) mSearchView.findViewById(id);
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(textParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSearchView.clearFocus();
        mSearchView.setFocusable(false);
//        查询文本监听
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            /*
            输入改变过程中
              为所输入数据的显示监听
             */
            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the box triggers a request: it resets to page 1 in replace mode
                // with an empty key. Typing new text waits for submit.
                String key = newText.trim();
                if (TextUtils.isEmpty(key)) {
                    isRefresh = true;
                    page = 1;
                    mDataList.clear();
                    queryKey = key;
                    requestData();
                }
                return false;
            }

            /*
             完成并点击旁边图标以后的回调方法
             用来加载
             */
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting always restarts from page 1 in replace mode. mDataList is cleared
                // first, so load-more sees fewer than pageSize rows and is skipped until the reply
                // arrives.
                queryKey = query.trim();
                isRefresh = true;
                page = 1;
                mDataList.clear();
                requestData();
                if (mSearchView != null) {
                    hideKeyboard();
                    mSearchView.clearFocus();
                }
                return true;
            }
        });
    }

    /**
     * Applies a successful reply. A null body or list only marks the end of data. Otherwise an
     * empty page sets noMoreData, the preselected ids are ticked, and the page either replaces
     * mDataList (refresh) or is appended to it (load more). The adapter receives a copy of the
     * list but shares the Station objects, so ticks made in the rows are seen later by
     * getCheckedStation.
     */
    private void loadData(DomainStationListBean bean) {
        //成功的展示数据
        hideKeyboard();
        if (bean == null || bean.getStationList() == null) {
            noMoreData = true;
            return;
        }
        //判断是否是尾页，是则不允许上拉刷新
        if (bean.getStationList().size() == 0) {
            noMoreData = true;
        } else {
            noMoreData = false;
        }
//        把checkId绑定到新请求的数据
        setDataCheck(bean.getStationList());
        //判断是否是主动刷新还是加载更多
        if (isRefresh)
            mDataList = (bean.getStationList());
        else
            mDataList.addAll(bean.getStationList());
        // The empty view is shown only when the combined list is empty, so an empty load-more page
        // keeps the earlier rows visible.
        if (mDataList.size() == 0) {
            llTableEmpty.setVisibility(View.VISIBLE);
        } else {
            llTableEmpty.setVisibility(View.GONE);
        }
        mAdapter.setData(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * For each preselected id, ticks the first station in the new page with that id, then moves on
     * to the next id. For example, ids ["7","9"] against a page holding only station 9 tick just
     * 9. Nothing is unticked here.
     */
    private void setDataCheck(List<DomainStationListBean.Station> dataList) {
        for (int i = 0; i < mCheckStationIdArray.size(); i++) {
            for (int j = 0; j < dataList.size(); j++) {
                DomainStationListBean.Station station = dataList.get(j);
                String stationid = mCheckStationIdArray.get(i);
                if (station.getStationId().equals(stationid)) {
                    station.setChcked(true);
                    break;
                }
            }
        }
    }

    /**
     * Builds the paged query from queryDomainId, queryKey, pageSize and page, so callers must set
     * page and isRefresh first. The reply arrives later through mHandler. If the provider reports
     * that the request was not sent, the failure cleanup runs here: load-more rolls page back, the
     * dialog counter drops and the pull animation ends.
     */
    private void requestData() {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("domainIds", queryDomainId);    //根据树形结构传不同的值
        mParams.put("isContainChilds", "true");
        mParams.put("isContainUsersResource", "false");
        mParams.put("queryKey", queryKey);
        mParams.put("pageCount", pageSize + "");
        mParams.put("page", page + "");
        mCustomProgressDialogManager.show();
        boolean isSuc = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_DOMAIN_STATION_LIST, mHandler, url, mParams);
        // With no network the empty view is shown even over rows already listed. A later
        // successful reply hides it again if rows exist.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            llTableEmpty.setVisibility(View.VISIBLE);
        }
        if (!isSuc) {
            if (!isRefresh && page > 1) page--;
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
            if (mDataList.size() == 0)
                llTableEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @function 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }
    /**
     * Walks mDataList and appends each ticked station's id and name to the two fields, separated
     * by commas; the first match is stored without a leading comma. For example, ticked A(1) and
     * C(3) give ids "1,3" and names "A,C". Only loaded stations are seen, so preselected ids on
     * pages never loaded are left out.
     */
    private void getCheckedStation() {
        if(mDataList == null){
            return;
        }
        for (int i =  0;i <mDataList.size(); i++){
            if(mDataList.get(i).isChcked()){
                if(TextUtils.isEmpty(mCheckedStationId)){
                    mCheckedStationId = mDataList.get(i).getStationId();
                    mCheckedStationName = mDataList.get(i).getStationName();
                }else{
                    mCheckedStationId = mCheckedStationId + ","+mDataList.get(i).getStationId();
                    mCheckedStationName = mCheckedStationName + ","+mDataList.get(i).getStationName();
                }
            }
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.huadian.wind.R.id.back) {
            hideKeyboard();
            finish();
        } else if (id == R.id.tv_cancle) {
            hideKeyboard();
            finish();
        } else if (id == R.id.tv_confirm) {
            //关闭更上一级的界面
            if (null != SearchTreeActivity.instance) {
                // Closes SearchTreeActivity through its static instance when one is set, so that
                // screen finishes along with this one.
                SearchTreeActivity.instance.finish();
            }
            Intent intent = new Intent();
            getCheckedStation();
            intent.putExtra(CHECK_NAME, mCheckedStationName);
            intent.putExtra(CHECK_ID, mCheckedStationId);
            // The same intent serves as the caller's activity result and, with action TAG, as a
            // broadcast for any registered receiver.
            setResult(RESULT_SEARCH_CODE,intent);
            intent.setAction(TAG);
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Hides the keyboard whenever the screen stops, including after back, cancel or confirm.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
    }


}
