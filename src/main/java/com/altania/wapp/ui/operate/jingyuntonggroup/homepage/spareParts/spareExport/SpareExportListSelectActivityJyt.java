/*
 * Shows a list of spare items fetched for the id passed in as sid, lets the user tick any number
 * of them, and returns the ticked items to the caller. handleIntent stores sid before
 * initViewAndData builds the adapter, wires the buttons and sends one request. The reply arrives
 * at mHandler, which fills the adapter when msg.what is 3012. The add button returns the selection
 * as a Parcelable list under "data" with RESULT_OK, while back finishes without setting a result.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.ui.common.picker.SpareType;
import com.altania.wapp.ui.operate.jingyuntonggroup.JytBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SpareExportListSelectActivityJyt extends JytBaseActivity implements View.OnClickListener{


    private static final String TAG = "SpareExportListSelectActivityJyt";
    private RecyclerView rcv;
    private String sid ;
    private ExportSelectAdatper adatper;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        sid = intent.getStringExtra("sid");
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // The adapter must exist before findTypes runs, because the reply handler calls setNewData
        // on it.
        initRecyclerView();
        initElse();
        initNetworkRequest();
        findTypes();
    }

    private void initRecyclerView(){
        rcv = (RecyclerView) findViewById(R.id.rcv);
        adatper = new ExportSelectAdatper();
        adatper.bindToRecyclerView(rcv);
        adatper.setEmptyView(R.layout.common_empty_view,rcv);
    }

    private void initElse(){
        findViewById(com.huadian.wind.R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        if (tvTitle != null) {
            tvTitle.setText("选择清单");
            // setFocusedByDefault only exists from API 26, so older devices skip the call and keep
            // their default focus.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tvTitle.setFocusedByDefault(true);
            }
        }
        TextView tvAdd = (TextView) findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(this);
        setViewBelowScrollView(tvAdd);
        setHideSoftInputOutOfEditText(true);
    }

    private void findTypes(){
        // Requests a single page, page 1 with pageSize 50, filtered by sid; no later pages are
        // requested in this class.
        HashMap qMap = new HashMap();

        qMap.put("token720", "");
        qMap.put("page", 1);
        qMap.put("pageSize", 50);
        qMap.put("sid", sid);

        mGroupKpiProvider.requestGroupKpi(GroupReqType.FIND_EXPORT_TYPES, mHandler, url, qMap);
        // The dialog shown here is closed by mHandler once a reply arrives.
        mCustomProgressDialogManager.show();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_spare_list_select;
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 3012:
                    // The instanceof check also rejects a null obj, which leaves the current list
                    // unchanged.
                    if (msg.obj instanceof SpareType){
                        SpareType info = (SpareType) msg.obj;
                        adatper.setNewData(info.getList());
                    }
                    break;
               default:
                    break;
            }
            // Runs for every message code, including unhandled ones, so any reply closes the
            // progress dialog.
            mCustomProgressDialogManager.dismiss();
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            case R.id.tv_add:
                Intent data = new Intent();
                // getSelects builds a new list of ticked beans, and the "data" key matches what
                // SpareIMAddActivityJyt reads for request code 302.
                data.putParcelableArrayListExtra("data",adatper.getSelects());
                setResult(RESULT_OK,data);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Binds SpareType.ListBean rows and keeps the selection flag on each bean, so toggling a row
     * and collecting the selection both read the same state.
     */
    private class ExportSelectAdatper extends BaseQuickAdapter<SpareType.ListBean,BaseViewHolder> {

        private ExportSelectAdatper() {
            super(R.layout.activity_spare_list_select_export_item, null);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The click position is a data index, so the header count is added back to get
                    // the adapter position to refresh; convert then redraws the checkbox from
                    // isSelected.
                    getData().get(position).swtichSelected();
                    notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, SpareType.ListBean item) {
            helper.setChecked(R.id.cb,item.isSelected())
                    .setText(com.huadian.wind.R.id.tv_name,item.getName())
                    .setText(R.id.tv_nubmer,item.getManufacturer())
                    .setText(R.id.tv_type,item.getModel())
                    .setText(R.id.tv_unit,item.getUnit());
        }

        public ArrayList<SpareType.ListBean> getSelects(){
            // Keeps the adapter's order and returns an empty list, not null, when nothing is
            // ticked.
            ArrayList<SpareType.ListBean> re = new ArrayList();
            for (SpareType.ListBean listBean : getData()) {
                if (listBean.isSelected())
                    re.add(listBean);
            }

            return re;
        }
    }
}
