/*
 * Shows a checkable list of spare-part types fetched from the server and hands the chosen entries
 * back to the calling screen. On start it builds the RecyclerView adapter, wires the back and
 * confirm buttons, and sends a FIND_TYPES request whose reply comes back to mHandler, which fills
 * the adapter and hides the progress dialog. Tapping a row flips that entry's selected flag and
 * redraws the row. Tapping the confirm button puts the selected entries into the result Intent
 * under data and finishes with RESULT_OK.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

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

public class SpareImportListSelectActivityJyt extends JytBaseActivity implements View.OnClickListener {
    
    private static final String TAG = SpareImportListSelectActivityJyt.class.getSimpleName();
    /**
     * Built with the no-argument constructor, so messages run on the main thread that creates the
     * activity, where changing the adapter is allowed.
     */
    private Handler mHandler = new Handler() {
    
        @Override
        public void handleMessage(Message msg) {
            // Only a message whose what is 3005 and which carries a SpareType fills the list; any
            // other message leaves the list as it was.
            if (msg.what == 3005) {
                if (msg.obj instanceof SpareType) {
                    SpareType obj = (SpareType) msg.obj;
                    // setNewData replaces the whole list and refreshes the view, so each row shows
                    // the selection flag carried by the new objects.
                    adatper.setNewData(obj.getList());
                }
            }
            // Runs for every message, whether or not it filled the list, so any reply closes the
            // dialog shown in findTypes.
            mCustomProgressDialogManager.dismiss();
        }
    };
    private RecyclerView rcv;
    private ImportSelectAdatper adatper;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_spare_list_select;
    }
    
    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // The adapter must exist before findTypes sends the request, because the reply handler
        // writes straight into it.
        initRecyclerView();
        initElse();
        initNetworkRequest();
        findTypes();
    }
    
    private void initRecyclerView() {
        rcv = findViewById(R.id.rcv);
        adatper = new ImportSelectAdatper();
        adatper.bindToRecyclerView(rcv);
        // The shared empty layout shows whenever the list has no data, both before the reply
        // arrives and when the reply brings an empty list.
        adatper.setEmptyView(R.layout.common_empty_view, rcv);
    }
    
    private void initElse() {
        ivBack.setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        if (tvTitle != null) {
            tvTitle.setText("选择清单");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tvTitle.setFocusedByDefault(true);
            }
        }
        TextView tv = findViewById(R.id.tv_add);
        tv.setOnClickListener(this);
        
        setViewBelowScrollView(tv);
        setHideSoftInputOutOfEditText(true);
    }
    
    private void findTypes() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token720", "");
        // Asks only for the first page, of up to 50 entries; no further pages are requested here.
        params.put("page", 1);
        params.put("pageSize", 50);
        mGroupKpiProvider.requestGroupKpi(GroupReqType.FIND_TYPES, mHandler, url, params);
        // Shown after the request is sent; mHandler closes it when a message comes back.
        mCustomProgressDialogManager.show();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
            finish();
        } else if (id == R.id.tv_add) {
            Intent intent = new Intent();
            // Sends the selected entries in list order. When nothing is selected, the extra still
            // holds a list, just an empty one.
            intent.putParcelableArrayListExtra("data", adatper.getSelects());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    private class ImportSelectAdatper extends BaseQuickAdapter<SpareType.ListBean, BaseViewHolder> {
        private ImportSelectAdatper() {
            super(R.layout.activity_spare_list_select_import_item, null);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // toggle the item's selection and refresh its row
                    getData().get(position).swtichSelected();
                    // notifyItemChanged expects an adapter position, so the header count is added
                    // to the data index that the listener received.
                    notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
            });
        }
        
        @Override
        protected void convert(BaseViewHolder helper, SpareType.ListBean item) {
            // The checkbox mirrors the item's selected flag, which is why flipping the flag and
            // redrawing the row updates the box.
            helper.setChecked(R.id.cb, item.isSelected())
                    .setText(com.huadian.wind.R.id.tv_name, item.getName())
                    .setText(R.id.tv_company, item.getManufacturer())
                    .setText(R.id.tv_type, item.getModel())
                    .setText(R.id.tv_unit, item.getUnit())
            
            ;
        }
        
        /**
         * Walks every loaded entry and keeps the selected ones in display order; returns an empty
         * list when nothing is selected.
         */
        public ArrayList<SpareType.ListBean> getSelects() {
            ArrayList<SpareType.ListBean> list = new ArrayList<>();
            for (SpareType.ListBean data : getData()) {
                if (data.isSelected()) {
                    list.add(data);
                }
            }
            return list;
        }
    }
}
