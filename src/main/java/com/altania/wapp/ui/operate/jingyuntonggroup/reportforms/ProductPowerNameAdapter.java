/*
 * Fills the fixed name column of the table from the same rows as the value adapter, so the names
 * line up with the values. Rows of type 1 are shown as blue underlined links. Tapping one passes
 * the row's sId to the listener, and the activity uses it to drill into that domain. All other
 * rows are shown as plain dark text.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupGridPowerBean;

import java.util.ArrayList;
import java.util.List;

public class ProductPowerNameAdapter extends RecyclerView.Adapter<ProductPowerNameAdapter.ViewHolder> {
    /**
     * A private copy of the rows, filled by setData. It stays null until the first call.
     */
    private List<GroupGridPowerBean.GridPower> gridPowerList;
    private INameClickListener mListener;

    public ProductPowerNameAdapter() {
    }

    /**
     * Replaces this adapter's rows with a copy of the given list and redraws every row.
     */
    public void setData(List<GroupGridPowerBean.GridPower> temp) {
        if (null == gridPowerList) {
            gridPowerList = new ArrayList<>();
        }
        gridPowerList.clear();
        gridPowerList.addAll(temp);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_table_name_jyt, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GroupGridPowerBean.GridPower gridPower = gridPowerList.get(position);
        // An empty row also loses its link style and its click listener, so a reused holder does
        // not keep a link from the row it showed before.
        if (gridPower == null) {
            holder.tvName.setText("");
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            TextPaint tp = holder.tvName.getPaint();
            tp.setFlags(tp.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.tvName.setOnClickListener(null);
            return;
        }
        // type 1 entries can be drilled into, so they are shown as links
        if (gridPower.getType() == 1) {
            holder.tvName.setTextColor(Color.parseColor("#1c96de"));
            TextPaint tp = holder.tvName.getPaint();
            tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            // Holders are recycled, so color and paint flags are reset for non-link rows.
            // Only the underline flag is cleared; other paint flags are kept.
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            TextPaint tp = holder.tvName.getPaint();
            tp.setFlags(tp.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        holder.tvName.setText(gridPower.getsName());
        // A new listener replaces the old one on every bind. The type and the listener are checked
        // again on click, so a non-link row does nothing when tapped.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && gridPower.getType() == 1) {
                    mListener.onNameClick(gridPower.getsId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gridPowerList == null ? 0 : gridPowerList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            // The name view's id comes from a different R class than the item layout.
            tvName = (TextView) itemView.findViewById(com.huadian.wind.R.id.tv_name);
        }

    }

    /**
     * The listener is read when a name is tapped, so it may be set before or after the data.
     */
    public void setOnINameClickListener(INameClickListener listener) {
        mListener = listener;
    }
}
