/*
 * Shows a paged ranking of the domains under one domain, ordered by preProductPowerMW, with
 * pull-down refresh, pull-up paging, and drill-down into clickable rows with a way back out. Every
 * load goes through requestData, which sends the current domain id and page to GroupKpiProvider
 * with mHandler as the reply target. The handler appends the returned rows to productPowerPkList
 * and pushes the whole list into ProductPowerPkAdapter. Drill-down and back share two parallel
 * stacks of domain ids and names, and each switch calls resetRefreshStatus before requestData, so
 * the list restarts from page 1.
 */
package com.altania.wapp.ui.operate.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.ProductPowerPkBean;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductPowerPkActivity extends CommonBaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private ListView mListView;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private GroupKpiProvider mGroupKpiProvider;
    LinearLayout llEmpty;
    private ProductPowerPkAdapter mAdapter;
    
    private String currentDomainId = "";
    /**
     * Stack of visited domain ids, kept in step with domainNameHistory. Both gain one entry per
     * drill-down and lose one per back step, so the same index always refers to the same level.
     */
    private List<String> domainidHistory = new ArrayList<>();
    private String currentDomainName = "";
    /**
     * Title template from R.string.area_power_plant. Each title is made by replacing its "xxx"
     * with the current domain name.
     */
    private String headTitle = "";
    private List<String> domainNameHistory = new ArrayList<>();
    /**
     * All rows loaded so far, across pages. Responses append to it and resetRefreshStatus empties
     * it.
     */
    private List<ProductPowerPkBean.ProductPowerPk> productPowerPkList = new ArrayList<>();
    private TextView tvHeadTitle;
    
    /**
     * 1-based page number of the last page requested. totalPage stays 0 until a response carries a
     * total.
     */
    private int page = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    /**
     * Set by resetRefreshStatus so that the first successful response after a reset scrolls the
     * list back to the top. It is then cleared in the handler.
     */
    private boolean isRefresh = false;
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_power_pk);
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        initView();
    }
    
    /** 控件初始化 */
    private void initView() {
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);
        tvHeadTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mAdapter = new ProductPowerPkAdapter(this);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mListView = (ListView) findViewById(R.id.pull_refresh_listview);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(llEmpty);
        
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        
        // header
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        
        // footer
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        
        ptrFrameLayout.setPtrHandler(new PtrHandler2(){
            
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both pull checks test mListView rather than the passed content view. A pull only
                // starts when the list itself is scrolled to its top or bottom.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
            
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mListView, footer);
            }
            
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is advanced first and rolled back if it passes the known total. With
                // totalPage 3 and page 3, page becomes 4, fails the check and returns to 3. Before
                // any total arrives totalPage is 0, so every load-more lands in this branch.
                page++;
                if (page > totalPage) {
                    page--;
                    Utils.toast(ProductPowerPkActivity.this, getResources().getString(R.string.no_more_data));
                    // An empty 2622 message carries no bean, so the handler skips the data branch.
                    // It still ends the pull-up animation and dismisses the dialog.
                    mHandler.sendEmptyMessage(2622);
                } else {
                    requestData();
                }
            }
            
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down restarts from page 1 with an empty list rather than reloading the
                // first page on top of the existing rows.
                resetRefreshStatus();
                requestData();
            }
        });
        
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        headTitle = getResources().getString(R.string.area_power_plant);
        mAdapter.setOnNameClickListener(new ProductPowerPkAdapter.OnNameClickListener(){
            
            @Override
            public void onNameClick(ProductPowerPkBean.ProductPowerPk productPowerPk) {
                // A row only drills down when it is marked clickable (isCanClick 1) and is not
                // already the current domain. This keeps a tap on the current domain from pushing
                // a duplicate history entry.
                if (!currentDomainId.equals(productPowerPk.getDomainId()) && productPowerPk.getIsCanClick() == 1) {
                    resetRefreshStatus();
                    currentDomainId = productPowerPk.getDomainId();
                    domainidHistory.add(currentDomainId);
                    
                    currentDomainName = productPowerPk.getDomainName();
                    domainNameHistory.add(currentDomainName);
                    tvHeadTitle.setText(headTitle.replace("xxx", currentDomainName));
                    requestData();
                }
            }
        });
        // The starting domain comes from the launching intent. The extras bundle must be present
        // and carry both the domain id and the "domainName" string. This entry becomes the bottom
        // of both history stacks.
        String domainId = getIntent().getExtras().getString(OperateOverViewActivity.KEY_DOMAINID);
        currentDomainId = domainId;
        domainidHistory.add(domainId);
        String domainName = getIntent().getExtras().getString("domainName");
        currentDomainName = domainName;
        domainNameHistory.add(domainName);
        tvHeadTitle.setText(headTitle.replace("xxx", currentDomainName));
        requestData();
    }
    
    /**
     * The request asks for rows sorted by preProductPowerMW descending, so the first row is used
     * as the full-scale value for every bar. An empty list gives 0.
     */
    private float getMaxProgress() {
        return (float) (productPowerPkList.size() >= 1 ? productPowerPkList.get(0).getPreProductPowerMW() : 0.0);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Receives GroupKpiProvider replies and the empty 2622 message from load-more. Any message
     * other than 2622 only dismisses the progress dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2622) {
                // Only a bean carrying ServerRet.OK updates the list. Any other payload still ends
                // the pull animation below.
                if (msg.obj instanceof ProductPowerPkBean) {
                    ProductPowerPkBean obj = (ProductPowerPkBean) msg.obj;
                    if (ServerRet.OK == obj.getRetCode()) {
                        if (null != obj) {
                            if (null != obj.getProductPowerPkList()) {
                                // Integer.MIN_VALUE marks a missing total, and then the previous
                                // totalPage is kept. With pageSize 20, a total of 45 gives 3 pages
                                // and a total of 40 gives 2.
                                if (!Utils.isIntegerMinValue(obj.getTotalNum())) {
                                    totalPage = (obj.getTotalNum() + pageSize - 1) / pageSize;
                                }
                                // Rows are appended, so page 2 follows page 1 in the same list.
                                // The adapter then receives the full accumulated list.
                                productPowerPkList.addAll(obj.getProductPowerPkList());
                                if (productPowerPkList.size() != 0) {
                                    llEmpty.setVisibility(View.GONE);
                                } else {
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        mAdapter.setData(productPowerPkList, getMaxProgress());
                        if (isRefresh) {
                            isRefresh = !isRefresh;
                            mListView.setSelection(0);
                        }
                    }
                    
                }
                // Runs for every 2622 message, including failures and the no-more-data case, so
                // the header or footer is released each time.
                ptrFrameLayout.refreshComplete();
            }
            mCustomProgressDialogManager.dismiss();
        }
    };
    
    /**
     * Shows the progress dialog before sending, and the handler dismisses it when the reply
     * arrives. If requestGroupKpi returns false, the dialog is stepped back with decrease and the
     * pull animation is ended here.
     */
    private void requestData() {
        mCustomProgressDialogManager.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("domainId", currentDomainId);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("queryField", "preProductPowerMW");
        params.put("queryOrderby", "DESC");
        if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PRODUCT_POWER_PK, mHandler, url, params)) {
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
        }
    }
    
    /**
     * Returns paging to the first page and empties the shared list. The adapter keeps showing its
     * own copy of the old rows until the next response calls setData.
     */
    private void resetRefreshStatus() {
        page = 1;
        productPowerPkList.clear();
        isRefresh = true;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == com.huadian.wind.R.id.back) {
            onBack();
        }
    }
    
    /**
     * Pops one level of domain history, or closes the activity when only the starting domain is
     * left. With ids [A, B, C], size 3 makes B current, removes C, and reloads B from page 1.
     */
    private void onBack() {
        int listSize = domainidHistory.size();
        if (listSize <= 1) {
            finish();
        } else {
            resetRefreshStatus();
            currentDomainId = domainidHistory.get(listSize - 2);
            domainidHistory.remove(listSize - 1);
            currentDomainName = domainNameHistory.get(listSize - 2);
            domainNameHistory.remove(listSize - 1);
            tvHeadTitle.setText(headTitle.replace("xxx", currentDomainName));
            requestData();
        }
    }
    
    /**
     * The back key is consumed here so that it walks up the drill-down history instead of always
     * finishing the activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            onBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
