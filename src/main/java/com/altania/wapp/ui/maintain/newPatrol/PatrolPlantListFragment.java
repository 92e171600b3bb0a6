package com.altania.wapp.ui.maintain.newPatrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.ui.maintain.patrol.PatrolObjViewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The list tab of PatrolObjViewActivity: every patrol object of the user's stations as a list
 * instead of map markers. Objects that may join a new task (status 1 or 3, as on the map) are
 * ticked into the activity's selection; alarm and station-info buttons open what the map's info
 * windows open. The host calls updatemAllPatrolObjs when its object list changes.
 */
public class PatrolPlantListFragment extends Fragment {

    private PatrolObjViewActivity mActivity;

    private BaseQuickAdapter<PatrolObj, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<PatrolObj, BaseViewHolder>(R.layout.item_patrol_plant_list, new ArrayList<PatrolObj>()) {
                @Override
                protected void convert(BaseViewHolder helper, PatrolObj item) {
                    helper.setText(R.id.tv_obj_name, item.getAnnexObjName() == null ? "" : item.getAnnexObjName());
                    helper.setText(R.id.tv_station_name, item.getsName() == null ? "" : item.getsName());
                    helper.setGone(R.id.cb_patrol_select, isSelectable(item));
                    helper.setChecked(R.id.cb_patrol_select, mActivity.mCheckedObj.containsKey(item.getAnnexObjId()));
                    helper.addOnClickListener(R.id.cb_patrol_select);
                    helper.addOnClickListener(R.id.btn_alarm);
                    helper.addOnClickListener(R.id.btn_msg);
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (PatrolObjViewActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_patrol_plant_list, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_patrol_plant);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.bindToRecyclerView(list);
        mAdapter.setEmptyView(R.layout.empty_patrol_plant);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                PatrolObj obj = mAdapter.getItem(position);
                if (v.getId() == R.id.cb_patrol_select) {
                    toggle(obj);
                } else if (v.getId() == R.id.btn_alarm) {
                    mActivity.startAlarm(obj);
                } else if (v.getId() == R.id.btn_msg) {
                    mActivity.startStationMsg(obj);
                }
            }
        });
        updatemAllPatrolObjs();
        return view;
    }

    private static boolean isSelectable(PatrolObj obj) {
        return obj.getAnnexStatus() == 1 || obj.getAnnexStatus() == 3;
    }

    /**
     * Ticks or unticks an object. While a task exists nothing can be picked, as on the map.
     */
    private void toggle(PatrolObj obj) {
        if (null != mActivity.mTaskId) {
            Toast.makeText(mActivity, R.string.existing_task, Toast.LENGTH_SHORT).show();
        } else {
            if (mActivity.mCheckedObj.containsKey(obj.getAnnexObjId())) {
                mActivity.mCheckedObj.remove(obj.getAnnexObjId());
            } else {
                mActivity.mCheckedObj.put(obj.getAnnexObjId(), obj);
            }
            mActivity.isSelect = true;
            mActivity.llConfirm.setVisibility(View.VISIBLE);
            mActivity.updateStationNumsShow();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the host's current object list again (empty before it has loaded).
     */
    public void updatemAllPatrolObjs() {
        if (mActivity == null) {
            return;
        }
        List<PatrolObj> all = mActivity.getmAllPatrolObjs();
        mAdapter.setNewData(all == null ? new ArrayList<PatrolObj>() : new ArrayList<>(all));
    }
}
