/*
 * Shows one row per station with its name and a check box, and writes each tick change straight
 * into the Station bean so the owning screen can later read which stations are ticked. setData
 * copies the given list into a new ArrayList, so later changes to the caller's list are not seen
 * until setData runs again, but the beans themselves stay shared.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.DomainStationListBean;

import java.util.ArrayList;
import java.util.List;

public class SearchStationAdapter extends RecyclerView.Adapter<SearchStationAdapter.ViewHolder> {
    private List<DomainStationListBean.Station> mList;

    public SearchStationAdapter( List<DomainStationListBean.Station> list) {
       mList = list;
    }

    public void setData(List<DomainStationListBean.Station> temp) {
        mList = new ArrayList<>();
        mList.addAll(temp);
    }

    @Override
    public SearchStationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_search_station, null, false);
        return new  SearchStationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchStationAdapter.ViewHolder holder, int position) {
        // The check box listener is replaced before setChecked below, so restoring this row's
        // state on a recycled view updates this station and not the one the view showed before.
        final DomainStationListBean.Station mStation = mList.get(position);
        holder.tvName.setText(mStation.getStationName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the bean and then the box; the box's listener then
                // writes the same value again.
                mStation.setChcked(!mStation.isChcked());
                holder.checkBox.setChecked(mStation.isChcked());
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mStation.setChcked(b);
            }
        });
        holder.checkBox.setChecked(mStation.isChcked());

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check__station);
            tvName = (TextView) itemView.findViewById(R.id.tv_station_name);
        }
    }
}
