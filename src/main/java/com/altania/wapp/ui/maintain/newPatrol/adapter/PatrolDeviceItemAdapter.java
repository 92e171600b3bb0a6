package com.altania.wapp.ui.maintain.newPatrol.adapter;

import com.altania.wapp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Rows of a device's ledger: each item is {label, value}; an empty value shows as "--".
 */
public class PatrolDeviceItemAdapter extends BaseQuickAdapter<String[], BaseViewHolder> {

    public PatrolDeviceItemAdapter(List<String[]> data) {
        super(R.layout.item_patrol_device_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String[] item) {
        helper.setText(R.id.tv_item_label, item[0]);
        helper.setText(R.id.tv_item_value, item[1] == null || item[1].isEmpty() ? "--" : item[1]);
    }
}
