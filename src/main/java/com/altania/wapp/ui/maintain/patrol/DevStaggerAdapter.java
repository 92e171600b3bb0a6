/*
 * Binds each device of the given list, which becomes the adapter's data, to one item_patrol_dev
 * row showing its name and id as text.
 */
package com.altania.wapp.ui.maintain.patrol;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.scaninfo.bean.ScanPatrolBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The devices of a patrolled object (appGis/annexDevlist), one tile each: name and id.
 */
public class DevStaggerAdapter extends BaseQuickAdapter<ScanPatrolBean.Dev, BaseViewHolder> {

    public DevStaggerAdapter(List<ScanPatrolBean.Dev> data) {
        super(R.layout.item_patrol_dev, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanPatrolBean.Dev item) {
        // Both values are shown as stored, with no placeholder for a missing name or id.
        helper.setText(R.id.tv_dev_name, item.getAnnexDevName());
        helper.setText(R.id.tv_dev_id, item.getAnnexDevId());
    }
}
