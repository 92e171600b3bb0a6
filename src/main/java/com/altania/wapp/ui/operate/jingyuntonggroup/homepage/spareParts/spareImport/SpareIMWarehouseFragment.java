/*
 * Shows a paged list of spare-part import slips as a two-part table: a fixed left column holding
 * each slip ID and a horizontally scrolling right part with status, source, creator, times and an
 * action cell. Every load goes through getList, which sends the current status filter and page to
 * mGroupKpiProvider with mHandler as the callback; the handler then replaces or appends rows in
 * both adapters and ends the pull animation and progress count. The page and status fields are
 * shared by the radio-group filter, pull-to-refresh, load-more, pager visibility and
 * activity-result paths, and all of them except load-more restart from page 1. Vertical scrolling
 * of the two lists and horizontal scrolling of the title and data strips are mirrored so cells
 * stay aligned.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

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

/**
 * 备品备件入库单首页
 *
 */
public class SpareIMWarehouseFragment extends JytBaseFragment implements View.OnClickListener  {
    private static final String TAG = SpareIMWarehouseFragment.class.getSimpleName();
    /**
     * Header strip of the table, linked to hscData in initTable so both scroll horizontally
     * together.
     */
    private MyHorizontalScrollView hscTitle;
    // 设置下拉刷新组件
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    // main上下拉刷新
    private RelativeLayout rlPtrPullMain;
    private RadioGroup rg;
    private MyHorizontalScrollView hscData;
    private RecyclerView rcvFixed;
    private BaseQuickAdapter<SpareImportListInfo.ListInfoBean, BaseViewHolder> adapterFixed;
    private RecyclerView rcvScroll;
    private BaseQuickAdapter<SpareImportListInfo.ListInfoBean, BaseViewHolder> adapterScroll;
    /**
     * Page number of the last requested page, 1-based. It is reset to 1 by every reload path,
     * raised only by load-more, and stepped back by getList when a request cannot be sent.
     */
    private int page = 1;
    /**
     * Status id sent as the "status" request parameter; it starts at none, the same value the
     * "all" radio button selects.
     */
    private int status = SpareImportStatus.none.getId();//状态

    /**
     * Creates the fragment and attaches the given arguments before any lifecycle call, so the base
     * class can read them later.
     */
    public static SpareIMWarehouseFragment newInstance(Bundle arguments) {
        SpareIMWarehouseFragment fragment = new SpareIMWarehouseFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spare_import_warehouse;
    }

    @Override
    protected void initViewAndData(View views) {
        initRadioGroup();
        initTable();
        // 绑定监听
        findViewById(R.id.tv_add).setOnClickListener(this);
        // 设置updown边界
        setViewBelowScrollView(createView.findViewById(R.id.tv_add));
        initNetworkRequest();
    }
    //设置布单状态
    private void initRadioGroup() {
        rg = (RadioGroup) findViewById(R.id.rg_spare_ledger);
        // If the layout has no radio group, the filter stays at its initial value and only the
        // other reload paths apply.
        if (rg != null) {
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each radio button maps to one SpareImportStatus id; an unknown id leaves
                    // status unchanged but still triggers the reload below.
                    switch (checkedId) {
                        case R.id.rb_all:
                            status = SpareImportStatus.none.getId();
                            break;
                        case R.id.rb_wait:
                            status = SpareImportStatus.waiting.getId();
                            break;
                        case R.id.rb_rebut:
                            status = SpareImportStatus.unpass.getId();
                            break;
                        case R.id.rb_pass:
                            status = SpareImportStatus.finish.getId();
                            break;
                        case R.id.rb_abandon:
                            status = SpareImportStatus.abandon.getId();
                            break;
                        default:
                            break;
                    }
                    // Assigns 1 to the page field and passes it on, so a filter change always
                    // restarts from the first page instead of appending to rows of the old filter.
                    getList(page = 1);
                }
            });
        }
    }

    private void initTable() {
        hscTitle = (MyHorizontalScrollView) findViewById(R.id.hsc_spare_parts_title);
        hscData = (MyHorizontalScrollView) findViewById(R.id.hsc_spare_parts_data);
        // 左右同时滑动
        hscData.setmView(hscTitle);
        hscTitle.setmView(hscData);
        // 备品备件左
        rcvFixed = (RecyclerView) findViewById(R.id.rcv_spare_parts_fixed);
        rcvFixed.setLayoutManager(new LinearLayoutManager(mContext));
        adapterFixed = new BaseQuickAdapter<SpareImportListInfo.ListInfoBean, BaseViewHolder>(R.layout.fragment_spare_import_export_item_fixed) {
            @Override
            protected void convert(BaseViewHolder helper, SpareImportListInfo.ListInfoBean item) {
                // Only the ID cell is clickable here; it is the entry point to the detail view of
                // a slip.
                helper.addOnClickListener(R.id.tv_acceId)
                    .setText(R.id.tv_acceId, item.getAcceId());
            }
        };
        adapterFixed.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_acceId) {
                    // 详情
                    Intent intent = new Intent(mContext, SpareIMCheckActivityJyt.class);
                    // 是否为详情标记,true则把item传过去
                    intent.putExtra("isDetails", true);
                    // In detail mode the whole row object is passed, while the action paths below
                    // pass only acceId.
                    intent.putExtra("data", (SpareImportListInfo.ListInfoBean) adapter.getItem(position));
                    startActivityForResult(intent, 310);
                }
            }
        });
        rcvFixed.setAdapter(adapterFixed);

        // 备品备件右
        rcvScroll = (RecyclerView) findViewById(R.id.rcv_spare_parts_scroll);
        rcvScroll.setLayoutManager(new LinearLayoutManager(mContext));
        adapterScroll = new BaseQuickAdapter<SpareImportListInfo.ListInfoBean, BaseViewHolder>(R.layout.fragment_spare_import_item_scroll) {
            @Override
            protected void convert(BaseViewHolder helper, SpareImportListInfo.ListInfoBean item) {
                // Status text and colour both come from the row state. The source cell chooses
                // between two fixed labels depending on whether source is 0. A time of
                // Long.MIN_VALUE means no time and leaves the cell empty. The action text appears
                // only when the accepter name is non-empty and equals the logged-in user's name,
                // so other users see a blank, inert-looking cell.
                helper.setText(R.id.tv_current_status, SpareImportStatus.getNameById(item.getState()))
                    .setTextColor(R.id.tv_current_status, Color.parseColor(SpareImportStatus.getColorStringById(item.getState())))
                    .setText(R.id.tv_source, item.getSource() == 0 ? "\u91c7\u8d2d\u5230\u8d27" : "\u8c03\u62e8\u5230\u8d27")
                    .setText(R.id.tv_creater, item.getOroposerName())
                    .setText(R.id.tv_create_time, item.getOropTime() == Long.MIN_VALUE ? null : TimeUtils.millis2String(item.getOropTime()))
                    .setText(R.id.tv_check_time, item.getAcceTime() == Long.MIN_VALUE ? null : TimeUtils.millis2String(item.getAcceTime()))
                    .setText(R.id.tv_operate, TextUtils.isEmpty(item.getAccepterName()) || !item.getAccepterName().equals(LocalData.getInstance().getLoginUserName()) ? null : SpareImportStatus.getOperateById(item.getState()))
                    .addOnClickListener(R.id.tv_operate);
            }
        };
        adapterScroll.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SpareImportListInfo.ListInfoBean item = (SpareImportListInfo.ListInfoBean) adapter.getItem(position);
                // Only waiting and rejected states lead anywhere: waiting opens the check screen
                // and rejected reopens the entry screen, both keyed by acceId. Any other state
                // does nothing on click.
                if (view.getId() == R.id.tv_operate && item != null) {
                    if (item.getState() == SpareImportStatus.waiting.getId()) {
                        // 待验收
                        Intent intent = new Intent(mContext, SpareIMCheckActivityJyt.class);
                        intent.putExtra("acceId", item.getAcceId());
                        startActivityForResult(intent, 310);

                    } else if (item.getState() == SpareImportStatus.unpass.getId()) {
                        // 驳回，重新录入
                        Intent intent = new Intent(mContext, SpareIMAddActivityJyt.class);
                        intent.putExtra("acceId", item.getAcceId());
                        startActivityForResult(intent, 310);
                    }
                }
            }
        });
        rcvScroll.setAdapter(adapterScroll);

        // 上下同时滑动
        rcvFixed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only scrolls made while the list is dragging or settling are copied to the other
                // list. The programmatic scrollBy leaves the other list idle, so its listener does
                // not echo the movement back.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    rcvScroll.scrollBy(dx, dy);
                }
            }
        });
        rcvScroll.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    rcvFixed.scrollBy(dx, dy);
                }
            }
        });

        // 为空页面
        showEmptyTable(false);
        // rl_spare_parts刷新的相关控件
        rlPtrPullMain = (RelativeLayout) this.findViewById(R.id.rl_ptr_pull_main);
        ptrFrameLayout = (PtrHorizontalClassicFrameLayout) this.findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(mContext);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(mContext);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        ptrFrameLayout.disableWhenHorizontalMove(false);
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The fixed column stands in for both lists when deciding whether a pull is
                // allowed, because the two scroll in step.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rcvFixed, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, rcvFixed, footer);
            }

            // Load-more raises page before the request. For example, from page 2 this asks for
            // page 3, and if the request cannot be sent, getList steps the field back to 2.
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                //上拉加载逻辑
                getList(++page);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getList(page = 1);
            }
        });
    }
    /**
     * Showing the empty view also clears both columns' rows.
     */
    private void showEmptyTable(boolean isEmpty) {
        // Passing false only hides the empty view and keeps the current rows. Because true clears
        // both adapters, they must already exist when this is called.
        if (isEmpty) {
            findViewById(R.id.ll_nx_common_empty_view).setVisibility(View.VISIBLE);
            adapterFixed.setNewData(null);
            adapterScroll.setNewData(null);
        } else {
            findViewById(R.id.ll_nx_common_empty_view).setVisibility(View.GONE);
        }
    }
    @Override
    protected void fragmentVisibleInViewPager() {
        super.fragmentVisibleInViewPager();
        // Every time the fragment becomes visible in the pager, the list reloads from page 1,
        // dropping any pages loaded earlier.
        page = 1;
        getList(page);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_add){
            // Uses the same request code 310 as the other screens this fragment opens, so a
            // successful return from any of them reloads the list.
            startActivityForResult(new Intent(mContext, SpareIMAddActivityJyt.class), 310);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only this message code carries list data. A payload of any other type is
                // ignored, but the cleanup after the switch still runs.
                case 3008:
                    // 正确回调
                    if (msg.obj instanceof SpareImportListInfo) {
                        SpareImportListInfo spareImportListInfo = (SpareImportListInfo) msg.obj;
                        // An empty result on page 1 shows the empty view and clears the table. On
                        // a later page it only hides the empty view, so rows already loaded stay
                        // and the page field keeps the higher number.
                        if (spareImportListInfo.getListInfo() == null || spareImportListInfo.getListInfo().size() <= 0) {
                            // 数据为空显示
                            showEmptyTable(page == 1);
                        } else {
                            // 数据有值显示
                            showEmptyTable(false);
                            // The page field is read here when the reply arrives, not when the
                            // request was sent, so a reload started in the meantime changes which
                            // branch runs.
                            if (page == 1){
                                // 第一页要替换掉
                                adapterFixed.setNewData(spareImportListInfo.getListInfo());
                                // Both adapters must always get the same rows in the same order,
                                // or the fixed ID column and the scrolling detail columns stop
                                // lining up row by row.
                                adapterScroll.setNewData(new ArrayList<>(spareImportListInfo.getListInfo()));
                            }else {
                                // 后面页数
                                adapterFixed.addData(spareImportListInfo.getListInfo());
                                // The same new rows are appended to both adapters, keeping row n
                                // of the ID column matched with row n of the detail columns.
                                adapterScroll.addData(spareImportListInfo.getListInfo());
                            }
                        }
                    }
                    break;
                // Any other message code skips the data handling and goes straight to the shared
                // cleanup.
                default:
                    break;
            }
            // 刷新完成
            ptrFrameLayout.refreshComplete();
            // This runs after every message, balancing the plus() made in getList and stopping the
            // header or footer animation whether or not data arrived.
            mCustomProgressDialogManager.decrease();
        }
    };
    public void getList(int page){
        // Each call raises the dialog counter once. The matching decrease comes either from
        // mHandler or from the failure branch below, never from both.
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("token720", "");
        paramMap.put("page", page);
        // Pages hold 20 rows each; status carries the current radio filter.
        paramMap.put("pageSize", 20);
        paramMap.put("sortType", "");
        paramMap.put("sortColumn", "");
        paramMap.put("type", 1);
        paramMap.put("status", status);
        // A false return means no reply will reach mHandler, so the dialog count and pull
        // animation are undone here instead.
        if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_SPARE_TODO, mHandler, url, paramMap)) {
            mCustomProgressDialogManager.decrease();
            ptrFrameLayout.refreshComplete();
            // The parameter shadows the field. For a failed load-more of page 3, the field is set
            // back to 2 so the next pull asks for 3 again. A failed page-1 load leaves it at 1.
            if (page > 1) {
                this.page = page - 1;
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 310 triggers the reload; a cancelled screen leaves
        // the current rows in place.
        if (resultCode == Activity.RESULT_OK && requestCode == 310) {
            // 在这里做刷新
            page = 1;
            getList(page);
        }
    }
}
