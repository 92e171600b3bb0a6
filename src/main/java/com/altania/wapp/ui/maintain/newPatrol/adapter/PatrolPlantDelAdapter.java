package com.altania.wapp.ui.maintain.newPatrol.adapter;

import com.altania.wapp.R;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.platform.util.Utils;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The patrol objects picked for a new task: name, distance from the last location fix ("N/A"
 * before one), and alarm, station-info and remove buttons (child clicks stv_warn, tv_info,
 * iv_del_patrol).
 */
public class PatrolPlantDelAdapter extends BaseQuickAdapter<PatrolObj, BaseViewHolder> {

    private LatLng mLatLng;

    public PatrolPlantDelAdapter(List<PatrolObj> data) {
        super(R.layout.item_patrol_plant_del, data);
    }

    /** A new location fix: distances are shown again from it. */
    public void setLatLng(LatLng latLng) {
        mLatLng = latLng;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PatrolObj item) {
        helper.setText(R.id.tv_obj_name, item.getAnnexObjName() == null ? "" : item.getAnnexObjName());
        if (mLatLng == null) {
            helper.setText(R.id.tv_distance, "N/A");
        } else {
            String[] dis = Utils.handleDistenceUnit(AMapUtils.calculateLineDistance(
                    new LatLng(item.getLatitude(), item.getLongitude()), mLatLng));
            helper.setText(R.id.tv_distance, dis[0] + " " + dis[1]);
        }
        helper.addOnClickListener(R.id.stv_warn);
        helper.addOnClickListener(com.huadian.wind.R.id.tv_info);
        helper.addOnClickListener(R.id.iv_del_patrol);
    }
}
