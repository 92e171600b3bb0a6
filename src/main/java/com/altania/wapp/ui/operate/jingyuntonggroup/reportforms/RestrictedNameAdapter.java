package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupPowerRationingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the station name column of the power rationing table.
 */
public class RestrictedNameAdapter extends RecyclerView.Adapter<RestrictedNameAdapter.ViewHolder> {
    private List<GroupPowerRationingBean.PowerRationing> powerRationingList;
    private int mDateType = 2;
    private INameClickListener mListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listview_table_name_jyt, null, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GroupPowerRationingBean.PowerRationing powerRationing = powerRationingList.get(position);
        // Null entries are bound as an empty, plain row that ignores clicks.
        if (powerRationing == null) {
            holder.tvName.setText("");
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            holder.tvName.setPaintFlags(holder.tvName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.tvName.setOnClickListener(null);
            return;
        }

        // Rows of type 1 are drawn as links and are the only rows that react to clicks. Holders
        // are recycled, so the else branch must reset both colour and paint flags, or a reused row
        // keeps the link style. Only the underline bit is changed, so other paint flags stay set.
        if (powerRationing.getType() == 1) {
            holder.tvName.setTextColor(Color.parseColor("#1c96de"));
            holder.tvName.setPaintFlags(holder.tvName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            holder.tvName.setPaintFlags(holder.tvName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        holder.tvName.setText(powerRationing.getsName());
        // A new listener is set on every bind so it captures this row's item, not the item the
        // recycled holder showed before.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set, and always do nothing for rows whose
                // type is not 1.
                if (null != mListener&&powerRationing.getType() == 1) {
                    mListener.onNameClick(powerRationing.getsId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before the first setData the list is null and counts as empty.
        return powerRationingList == null ? 0 : powerRationingList.size();
    }

    public void setOnINameClickListener(INameClickListener listener) {
        mListener = listener;
    }

    /**
     * The rows are copied into the adapter's own list, so later changes to temp do not show here.
     * A null temp throws in addAll.
     */
    public void setData(List<GroupPowerRationingBean.PowerRationing> temp, int dateType) {
        if (powerRationingList == null) {
            powerRationingList = new ArrayList<>();
        }
        powerRationingList.clear();
        powerRationingList.addAll(temp);
        mDateType = dateType;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(com.huadian.wind.R.id.tv_name);
        }
    }
}
