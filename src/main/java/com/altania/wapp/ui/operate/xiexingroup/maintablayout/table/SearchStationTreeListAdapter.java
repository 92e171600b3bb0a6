/*
 * Binds tree nodes to the same row layout and check handling as the station adapter: each row
 * shows a node name and a check box whose state is stored on the PemissionTreeBean. Unlike the
 * station adapter, setData keeps the caller's list itself, so the caller's later edits to it
 * appear on the next notify.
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
import com.altania.wapp.business.group.PemissionTreeBean;

import java.util.List;

public class SearchStationTreeListAdapter extends RecyclerView.Adapter<SearchStationTreeListAdapter.ViewHolder> {
    private List<PemissionTreeBean> mList;
    
    public SearchStationTreeListAdapter( List<PemissionTreeBean> list) {
       mList = list;
    }

    public void setData( List<PemissionTreeBean> temp) {
        mList = temp;
    }

    @Override
    public SearchStationTreeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_search_station, null, false);
        return new  SearchStationTreeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is set for this node before the box is restored below, so a recycled view's
        // old listener cannot overwrite another node's state.
        final PemissionTreeBean mStation = mList.get(position);
        holder.tvName.setText(mStation.getNodeName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bean first; the box's listener then stores the same value again.
                mStation.setChecked(!mStation.isChecked());
                holder.checkBox.setChecked(mStation.isChecked());
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mStation.setChecked(b);
            }
        });
        holder.checkBox.setChecked(mStation.isChecked());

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
