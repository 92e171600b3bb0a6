/*
 * Shows a combined, paged to-do list of spare-part import and export records and lets the user
 * open a review or edit screen for each row. getList sends two requests for the same page through
 * mGroupKpiProvider, and mHandler receives their results as messages 3008 and 3009. Each result
 * fills its own list and raises its own flag. setData runs only when both flags are raised, then
 * replaces or appends adapter rows depending on page. Pull down, pull up and a successful return
 * from a row's screen (request code 302) all call getList again, with page set to 1 or
 * incremented.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.todo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.ui.operate.jingyuntonggroup.JytBaseActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareEMAddActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareEMCheckActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareExportListInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareExportStatus;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareIMAddActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareIMCheckActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareImportListInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareImportStatus;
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

public class TodoActivityJyt extends JytBaseActivity implements View.OnClickListener{
    private static final String TAG="TodoActivityJyt";
    private RecyclerView rcv;
    private TodoAdapter adapter;
    /**
     * One-based page index shared by both requests. It is reset to 1 for the first load, for a
     * refresh and after a 302 result, and incremented on load-more. setData reads it to choose
     * between replacing and appending rows.
     */
    private int page=1;

    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;

    private final int IMPORT_WAREHOUSE = 1;
    private final int EXPORT_WAREHOUSE = 2;

    /**
     * Each list holds only the latest page of its kind. A response assigns a new list instead of
     * clearing the old one, which leaves any list handed to the adapter earlier unchanged.
     */
    private List<TodoBean> importTodos=new ArrayList<>();
    private List<TodoBean> exportTodos=new ArrayList<>();
    /**
     * Join flags for the two parallel requests. Each is set when its response is handled, and
     * setData clears both once both are set.
     */
    private boolean getImport;
    private boolean getExport;
    /**
     * A Handler built without a Looper binds to the creating thread's looper. Because the activity
     * is created on the main thread, handleMessage can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3008://待办入库列表
                {
                    if (msg.obj instanceof SpareImportListInfo) {
                        SpareImportListInfo info = (SpareImportListInfo) msg.obj;
                        importTodos=new ArrayList<>();
                        // A null or empty result still yields an empty list and still sets the
                        // flag, so a page with no imports does not stall the join.
                        if(info.getListInfo()!=null&&info.getListInfo().size()>0){
                            for (SpareImportListInfo.ListInfoBean bean : info.getListInfo()) {
                                importTodos.add(new TodoBean(IMPORT_WAREHOUSE,bean));
                            }
                        }
                        getImport=true;
                        setData();
                    }
                }
                break;
                case 3009://待办出库列表
                {
                    // Only an object of the expected type sets the flag. A message with any other
                    // obj leaves the join waiting for this side.
                    if (msg.obj instanceof SpareExportListInfo) {
                        SpareExportListInfo info = (SpareExportListInfo) msg.obj;
                        exportTodos=new ArrayList<>();
                        if(info.getListInfo()!=null&&info.getListInfo().size()>0){
                            for (SpareExportListInfo.ListInfoBean bean : info.getListInfo()) {
                                exportTodos.add(new TodoBean(EXPORT_WAREHOUSE,bean));
                            }
                        }
                        getExport=true;
                        setData();
                    }
                }
                break;
            }
            // This runs for every message, including any "what" not handled above. The pull
            // animation and the dialog end only once neither list response is still awaited.
            if(!getImport&&!getExport){
                ptrFrameLayout.refreshComplete();
                mCustomProgressDialogManager.dismiss();
            }
        }
    };

    /**
     * The adapter and ptrFrameLayout are created before the first getList, because mHandler calls
     * ptrFrameLayout.refreshComplete and setData uses the adapter once responses arrive.
     */
    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        initRecyclerView();
        initElse();
        initNetworkRequest();
        page=1;
        getList(page);
    }

    private void initRecyclerView(){
        rcv = (RecyclerView) findViewById(R.id.rcv);
        adapter = new TodoAdapter();
        adapter.bindToRecyclerView(rcv);
        // The common empty layout appears in rcv whenever the adapter holds no rows, for example
        // when both first-page lists come back empty.
        adapter.setEmptyView(R.layout.common_empty_view,rcv);


        ptrFrameLayout = (PtrHorizontalClassicFrameLayout) findViewById(R.id.ptr_frame);

        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);

        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);

        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // Pull gestures stay active even when a drag drifts sideways. Mode.BOTH enables the header
        // for refresh and the footer for load-more.
        ptrFrameLayout.disableWhenHorizontalMove(false);
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);

        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks test rcv itself, so refresh starts only when the list is scrolled to
                // its top and load-more only when it is at its bottom.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rcv, header);
            }
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, rcv, footer);
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After the first page, a pull-up requests page 2 of both lists, and the rows are
                // appended by setData.
                page++;
                getList(page);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page=1;
                getList(page);
            }
        });
    }

    private void initElse(){
        ivBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        if(tvTitle!=null) {
            // setFocusedByDefault exists only from API 26, hence the version guard before calling
            // it.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                tvTitle.setFocusedByDefault(true);
            }
            tvTitle.setText("待办");
        }
    }

    /**
     * Sends page and a fixed pageSize of 10, with empty token and sort fields. The progress dialog
     * is shown after dispatch, and mHandler dismisses it once both flags have been cleared again.
     */
    public void getImportList(int page){
        HashMap<String, Object> args = new HashMap<>();
        args.put("token720", "");
        args.put("page", page);//列表页码
        args.put("pageSize", 10);//列表页大小
        args.put("sortType", "");
        args.put("sortColumn", "");
        mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_SPARE_TODO, mHandler, url, args);
        mCustomProgressDialogManager.show();
    }

    public void getExportList(int page){
        HashMap<String, Object> args = new HashMap<>();
        args.put("token720", "");
        args.put("page", page);//列表页码
        args.put("pageSize", 10);//列表页大小
        args.put("todo",true);
        args.put("sortType", "");
        args.put("sortColumn", "");
        mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_EXPORT_TODO, mHandler, url, args);
        mCustomProgressDialogManager.show();
    }

    /**
     * Import is requested first, but the responses may arrive in either order; the getImport and
     * getExport flags join them.
     */
    public void getList(int page){
        getImportList(page);
        getExportList(page);
    }

    // Updates the list only once both the import and export results have arrived
    private void setData(){
        // Clearing the flags before touching the adapter lets the next pair of responses start a
        // fresh join. On page 1 the rows are replaced by the imports and then the exports are
        // appended. On later pages both are appended, so imports come before exports within each
        // page. For example, page 2 with 10 imports and 3 exports adds 13 rows after the existing
        // ones.
        if(getImport&&getExport){
            getImport=false;
            getExport=false;
            if(page==1){
                adapter.setNewData(importTodos);
                adapter.addData(exportTodos);

            }else{
                adapter.addData(importTodos);
                adapter.addData(exportTodos);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==com.huadian.wind.R.id.back) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 302 is the request code used when a row opens its check or add screen. RESULT_OK reloads
        // from page 1, which drops any appended pages.
        if(resultCode==RESULT_OK&&requestCode==302){
            page=1;
            getList(page);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_todo;
    }


    private class TodoAdapter extends BaseMultiItemQuickAdapter<TodoBean, BaseViewHolder> {

        /**
         * Starts with no data and registers one layout per item type. The click listener handles
         * only taps on rl_modify.
         */
        public TodoAdapter() {
            super(null);
            addItemType(IMPORT_WAREHOUSE, R.layout.activity_todo_item_import);
            addItemType(EXPORT_WAREHOUSE, R.layout.activity_todo_item_export);

            setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    TodoBean bean= (TodoBean)adapter.getItem(position);
                    // getItem can return null for a position outside the data, and such taps are
                    // ignored.
                    if(bean==null)
                        return;
                    if(view.getId()==R.id.rl_modify){
                        if(bean.getItemType()==IMPORT_WAREHOUSE){
                            // Import rows compare getState and pass getAcceId, while export rows
                            // compare getStatus and pass getSerialNum. Both use the extra key
                            // "acceId". Only the two listed states of each type open a screen; any
                            // other state does nothing.
                            if(bean.getImportBean().getState()==SpareImportStatus.waiting.getId()){
                                //入库待审核
                                Intent intent=new Intent(mActivity,SpareIMCheckActivityJyt.class);
                                intent.putExtra("acceId",bean.getImportBean().getAcceId());
                                mActivity.startActivityForResult(intent,302);
                            }else if(bean.getImportBean().getState()==SpareImportStatus.unpass.getId()){
                                //入库驳回
                                Intent intent=new Intent(mActivity,SpareIMAddActivityJyt.class);
                                intent.putExtra("acceId",bean.getImportBean().getAcceId());
                                mActivity.startActivityForResult(intent,302);
                            }
                        }else if(bean.getItemType()==EXPORT_WAREHOUSE){
                            if(bean.getExportBean().getStatus()==SpareExportStatus.uncheck.getId()){
                                //出库待审核
                                Intent intent=new Intent(mActivity,SpareEMCheckActivityJyt.class);
                                intent.putExtra("acceId",bean.getExportBean().getSerialNum());
                                mActivity.startActivityForResult(intent,302);
                            }else if(bean.getExportBean().getStatus()==SpareExportStatus.rebut.getId()){
                                //出库驳回
                                Intent intent=new Intent(mActivity,SpareEMAddActivityJyt.class);
                                intent.putExtra("acceId",bean.getExportBean().getSerialNum());
                                mActivity.startActivityForResult(intent,302);
                            }
                        }
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, TodoBean item) {
            Drawable background= ContextCompat.getDrawable(mContext,R.drawable.shape_round8_rect_fd626a);
            // If the status drawable cannot be loaded, the row is left unbound, and rl_modify is
            // not registered for clicks either.
            if(background==null){
                return;
            }
            if(helper.getItemViewType()==IMPORT_WAREHOUSE&&item.getImportBean()!=null){
                SpareImportListInfo.ListInfoBean bean=item.getImportBean();
                // The status id is mapped to a color string and parsed. With SRC_IN the shape
                // keeps its outline but is filled with that color.
                background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(SpareImportStatus.getColorStringById(bean.getState())), PorterDuff.Mode.SRC_IN));
                helper.setText(R.id.tv_acceId,bean.getAcceId())
                        .setText(R.id.tv_in_station,bean.getInSationName())
                        .setText(R.id.tv_status,SpareImportStatus.getNameById(bean.getState()))
                        .setText(R.id.tv_source,bean.getSource()==0?"采购到货":"调拨到货")
                        .setText(R.id.tv_oroposer,bean.getOroposerName())
                        .setText(R.id.tv_option, SpareImportStatus.getOperateTwoById(bean.getState()));
            }else if(helper.getItemViewType()==EXPORT_WAREHOUSE&&item.getExportBean()!=null){
                SpareExportListInfo.ListInfoBean bean=item.getExportBean();
                background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(SpareExportStatus.getColorStringById(bean.getStatus())), PorterDuff.Mode.SRC_IN));
                helper.setText(R.id.tv_acceId,bean.getSerialNum())
                        .setText(R.id.tv_in_station,bean.getInSname())
                        .setText(R.id.tv_status,bean.getStatus()== SpareExportStatus.uncheck.getId()?"待审核":bean.getStatus()==SpareExportStatus.rebut.getId()?"驳回":null)
                        .setText(R.id.tv_acceptStation,bean.getApplySname())
                        .setText(R.id.tv_require_time,bean.getRequiredTime()!=Long.MIN_VALUE? TimeUtils.millis2String(bean.getRequiredTime()):null)
                        .setText(R.id.tv_receiver,bean.getReceiverName())
                        .setText(R.id.tv_option,SpareExportStatus.getOperateTwoById(bean.getStatus()));
            }
            // This runs for both row types. If the type did not match a non-null bean, the
            // background is applied without a color filter.
            helper.getView(R.id.tv_status).setBackground(background);
            // This registration is what routes taps on rl_modify to onItemChildClick.
            helper.addOnClickListener(R.id.rl_modify);
        }

    }

}
