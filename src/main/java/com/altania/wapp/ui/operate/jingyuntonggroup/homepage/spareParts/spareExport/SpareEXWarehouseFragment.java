/*
 * Shows a paged, two-part table of outbound spare-part requests: a fixed left column of serial
 * numbers and a horizontally scrollable column holding the other fields, kept in step by paired
 * scroll listeners. Several events set page and call getList: a status radio change,
 * pull-to-refresh, pull-up load-more, the fragment becoming visible in a ViewPager, and an OK
 * result with request code 311. getList sends the request, and the reply arrives in mHandler as
 * message 3009. The handler replaces both adapters' rows on page 1 and appends them on later
 * pages. It then ends the pull animation and lowers the progress-dialog count that getList raised.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.customview.MyHorizontalScrollView;
import com.altania.wapp.ui.operate.jingyuntonggroup.JytBaseFragment;
import com.altania.wapp.ui.operate.xiexingroup.PtrHorizontalClassicFrameLayout;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.HashMap;

public class SpareEXWarehouseFragment extends JytBaseFragment implements View.OnClickListener {
    private static final String TAG = "SpareEXWarehouseFragment";
    private MyHorizontalScrollView hscTitle;
    private MyHorizontalScrollView hscData;
    private RecyclerView rcvFixed;
    private BaseQuickAdapter<SpareExportListInfo.ListInfoBean, BaseViewHolder> adapterFixed;
    private RecyclerView rcvScroll;
    private BaseQuickAdapter<SpareExportListInfo.ListInfoBean, BaseViewHolder> adapterScroll;
    private RadioGroup rg;
    private RelativeLayout rlPtrPullMain;
    /**
     * Status filter id sent with every list request; starts as the all-status id and changes only
     * through the radio group.
     */
    private int status = SpareExportStatus.all.getId();
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    /**
     * One-based index of the page last requested. The handler reads this field, not the getList
     * argument, to choose between replacing and appending, so callers assign it before calling
     * getList.
     */
    private int page;
    /**
     * Only message 3009 carrying a SpareExportListInfo changes the tables. Every message,
     * including others, still ends the pull animation and decreases the dialog count, pairing with
     * the plus in getList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3009){
                if (msg.obj instanceof SpareExportListInfo){
                    SpareExportListInfo info = (SpareExportListInfo)msg.obj;
                    if (info.getListInfo() != null && info.getListInfo().size() > 0){
                        // Page 1 replaces the rows. The scroll adapter gets its own ArrayList so
                        // the two adapters never hold one list object; with a shared list, the two
                        // addData calls on later pages would each append to it, doubling the rows.
                        if(page == 1){
                            adapterFixed.setNewData(info.getListInfo());
                            adapterScroll.setNewData(new ArrayList<>(info.getListInfo()));
                        }else{
                            adapterFixed.addData(info.getListInfo());
                            adapterScroll.addData(info.getListInfo());
                        }
                        showEmptyTable(false);
                    }else{
                        showEmptyTable(page == 1);
                    }
                }
            }
            // Runs for every message so a failed or empty reply still stops the refresh or
            // load-more header and footer.
            ptrFrameLayout.refreshComplete();
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Arguments are attached before the fragment is used, so the base class can read them from
     * getArguments.
     */
    public static SpareEXWarehouseFragment newInstance(Bundle args) {
        SpareEXWarehouseFragment fragment = new SpareEXWarehouseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The radio group and both tables are wired before initNetworkRequest, because the handler and
     * showEmptyTable both dereference the adapters created in initTable.
     */
    @Override
    protected void initViewAndData(View view) {
        initRadioGroup();
        initTable();
        findViewById(R.id.tv_add).setOnClickListener(this);
        setViewBelowScrollView(findViewById(R.id.tv_add));
        initNetworkRequest();
    }

    /**
     * Maps each radio id to a status id. An unknown id keeps the previous status but still reloads
     * from page 1, so every check change restarts paging.
     */
    private void initRadioGroup() {
        rg = (RadioGroup)findViewById(R.id.rg_spare_ledger);
        if (rg != null){
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.rb_all:
                            status = SpareExportStatus.all.getId();
                            break;
                        case R.id.rb_wait:
                            status = SpareExportStatus.uncheck.getId();
                            break;
                        case R.id.rb_rebut:
                            status = SpareExportStatus.rebut.getId();
                            break;
                        case R.id.rb_pass:
                            status = SpareExportStatus.pass.getId();
                            break;
                        case R.id.rb_abandon:
                            status = SpareExportStatus.abandon.getId();
                            break;
                        default:
                            break;
                    }
                    page = 1;
                    getList(page);
                }
            });
        }
    }

    /**
     * Builds the two linked tables: each horizontal scroller follows the other, each RecyclerView
     * mirrors the other's vertical scroll, and both pull directions reload through getList.
     */
    private void initTable(){
        hscTitle = (MyHorizontalScrollView) findViewById(R.id.hsc_spare_parts_title);
        hscData = (MyHorizontalScrollView) findViewById(R.id.hsc_spare_parts_data);
        //两个滚动view的联动
        hscData.setmView(hscTitle);
        hscTitle.setmView(hscData);

        rcvFixed = (RecyclerView) findViewById(R.id.rcv_spare_parts_fixed);
        rcvFixed.setLayoutManager(new LinearLayoutManager(mContext));
        adapterFixed = new BaseQuickAdapter<SpareExportListInfo.ListInfoBean, BaseViewHolder>(R.layout.fragment_spare_import_export_item_fixed) {
            @Override
            protected void convert(BaseViewHolder helper, SpareExportListInfo.ListInfoBean item) {
                // The fixed column shows only serialNum and makes it clickable; the row order
                // matches the scroll column because both adapters receive the same rows in the
                // same order.
                helper.addOnClickListener(R.id.tv_acceId).setText(R.id.tv_acceId,item.getSerialNum());
            }
        };
        adapterFixed.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_acceId:
                        // Opens the check screen in read-only details mode for the tapped serial
                        // number, with request 311 so a successful return reloads page 1.
                        Intent intent = new Intent(mContext, SpareEMCheckActivityJyt.class);
                        intent.putExtra("isDetails",true);
                        intent.putExtra("acceId", ((SpareExportListInfo.ListInfoBean) adapter.getItem(position)).getSerialNum());
                        startActivityForResult(intent,311);
                        break;
                    default:
                        break;
                }
            }
        });
        rcvFixed.setAdapter(adapterFixed);

        rcvScroll = (RecyclerView) findViewById(R.id.rcv_spare_parts_scroll);
        rcvScroll.setLayoutManager(new LinearLayoutManager(mContext));
        adapterScroll = new BaseQuickAdapter<SpareExportListInfo.ListInfoBean, BaseViewHolder>(R.layout.fragment_spare_export_item_scroll) {
            @Override
            protected void convert(BaseViewHolder helper, SpareExportListInfo.ListInfoBean item) {
                // Status text and colour both come from the status id. Each time equal to
                // Long.MIN_VALUE shows blank; any other value shows as yyyy-MM-dd, e.g. 0 gives
                // 1970-01-01 in UTC. The operate label is filled only when auditorName is
                // non-empty and equals the logged-in user name; otherwise it is null, though the
                // click listener is still attached.
                helper.setText(R.id.tv_status, SpareExportStatus.getNameById(item.getStatus()))
                        .setTextColor(R.id.tv_status,Color.parseColor(SpareExportStatus.getColorStringById(item.getStatus())))
                        .setText(R.id.tv_station,item.getApplySname())
                        .setText(R.id.tv_require_time,item.getRequiredTime() == Long.MIN_VALUE ? null : TimeUtils.millis2String(item.getRequiredTime(),"yyyy-MM-dd"))
                        .setText(R.id.tv_station2,item.getInSname())
                        .setText(R.id.tv_reciver,item.getReceiverName())
                        .setText(R.id.tv_create_time,item.getApplyTime() == Long.MIN_VALUE ? null :TimeUtils.millis2String(item.getApplyTime(), "yyyy-MM-dd"))
                        .setText(R.id.tv_finish_time,item.getFinishedTime() == Long.MIN_VALUE ? null : TimeUtils.millis2String(item.getFinishedTime(),"yyyy-MM-dd"))
                        .setText(R.id.tv_operate, TextUtils.isEmpty(item.getAuditorName()) || !item.getAuditorName().equals(LocalData.getInstance().getLoginUserName()) ? null : SpareExportStatus.getOperateById(item.getStatus()))
                        .addOnClickListener(R.id.tv_operate);
            }
        };
        adapterScroll.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_operate:
                        // The row is taken from the scroll adapter, which holds the same rows at
                        // the same positions as the fixed one.
                        SpareExportListInfo.ListInfoBean item = (SpareExportListInfo.ListInfoBean) adapter.getItem(position);
                        // Rows without a serial number do nothing. An unchecked row opens the
                        // check screen in editable mode, a rebutted row opens the add screen to
                        // resubmit, and every other status does nothing.
                        if (!TextUtils.isEmpty(item.getSerialNum())){
                            Intent intent;
                            //审核
                            if (item.getStatus() == SpareExportStatus.uncheck.getId()){
                                intent = new Intent(mContext, SpareEMCheckActivityJyt.class);
                                intent.putExtra("isDetails",false);
                                intent.putExtra("acceId", item.getSerialNum());
                                startActivityForResult(intent,311);
                            //重新提交申请(确定)
                            }else if (item.getStatus() == SpareExportStatus.rebut.getId()){
                                intent = new Intent(mContext, SpareEMAddActivityJyt.class);
                                intent.putExtra("acceId", item.getSerialNum());
                                startActivityForResult(intent,311);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        rcvScroll.setAdapter(adapterScroll);
        //联动滚动
        rcvFixed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a scroll the user drives is forwarded. A scroll made by scrollBy arrives
                // while this list is idle, so the check stops the two listeners from echoing each
                // other endlessly.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
                    rcvScroll.scrollBy(dx,dy);
                }
            }
        });
        rcvScroll.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
                    rcvFixed.scrollBy(dx,dy);
                }
            }
        });
        // Hides the empty view until the first reply decides whether the table is empty.
        showEmptyTable(false);

        //刷新控件初始化
        rlPtrPullMain = (RelativeLayout) findViewById(R.id.rl_ptr_pull_main);
        ptrFrameLayout = (PtrHorizontalClassicFrameLayout)findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(mContext);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(mContext);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        // Passing false keeps the pull gestures active even when the finger moves sideways over
        // the horizontally scrolling table.
        ptrFrameLayout.disableWhenHorizontalMove(false);
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks test rcvFixed rather than content; the two lists are kept at the
                // same vertical offset, so the fixed list stands for both.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,rcvFixed,header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame,rcvFixed,footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more just steps to the next page; nothing compares it with the total, so
                // the end of the data shows up only as an empty reply.
                page += 1;
                getList(page);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getList(page);
            }
        });
    }

    /**
     * Showing the empty view also clears both adapters, so stale rows never sit behind it; hiding
     * it leaves the rows alone.
     */
    private void showEmptyTable(boolean isShow) {
        if (isShow) {
            findViewById(R.id.ll_nx_common_empty_view).setVisibility(View.VISIBLE);
            adapterFixed.setNewData(null);
            adapterScroll.setNewData(null);
        } else {
            findViewById(R.id.ll_nx_common_empty_view).setVisibility(View.GONE);
        }
    }

    /**
     * Reloads from page 1 each time the page becomes visible, so a returning user always sees
     * fresh first-page data.
     */
    @Override
    protected void fragmentVisibleInViewPager() {
        super.fragmentVisibleInViewPager();
        page = 1;
        getList(page);
    }

    /**
     * The parameter shadows the page field and only feeds the request; the handler reads the
     * field. Page size is fixed at 20, and the current status filter is sent. When requestGroupKpi
     * returns false, the plus is undone at once, but the pull animation is not ended here.
     */
    public void getList(int page) {
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        HashMap<String, Object> reqMap = new HashMap<>();
        reqMap.put("token720","");
        reqMap.put("page",page);
        reqMap.put("pageSize", 20);
        reqMap.put("sortType","");
        reqMap.put("sortColumn","");
        reqMap.put("type",1);
        reqMap.put("status",status);
        if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_EXPORT_TODO, mHandler, url, reqMap)){
            mCustomProgressDialogManager.decrease();
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spare_export_warehouse;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.tv_add://发起申请
                // Launches a new application with request 311, so a successful submit reloads the
                // list from page 1.
                intent = new Intent(mContext, SpareEMAddActivityJyt.class);
                startActivityForResult(intent,311);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three launched screens use 311, so any of them returning OK resets paging and
        // reloads the first page.
        if (resultCode == Activity.RESULT_OK && requestCode == 311){
            page = 1;
            getList(1);
        }
    }
}
