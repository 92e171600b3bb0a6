/*
 * Binds the name column beside the value table: rows of type 1 are drawn as blue underlined links,
 * and a click on one sends its sId to the listener set through setOnNameClickListener, which the
 * activity uses to drill down. Like the value adapter it keeps its own copy of the rows, replaced
 * in full by setData.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupCompletionRateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 电站表格名称适配器
 */

public class PlanApprochNameAdapter extends RecyclerView.Adapter<PlanApprochNameAdapter.ViewHolder> {
    private List<GroupCompletionRateBean.CompletionRate> mCompletionRateList;

    private INameClickListener mNameClickListener;

    /**
     * Clearing before addAll makes each call a full replacement, matching the value adapter so
     * that rows stay aligned.
     */
    public void setData(List<GroupCompletionRateBean.CompletionRate> temp) {
        if (mCompletionRateList == null) {
            mCompletionRateList = new ArrayList<GroupCompletionRateBean.CompletionRate>();
        }
        mCompletionRateList.clear();
        mCompletionRateList.addAll(temp);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_listview_table_name_jyt, null, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GroupCompletionRateBean.CompletionRate completionRate = mCompletionRateList.get(position);
        // A null row resets the color, the underline and the click handler, so a recycled holder
        // does not keep an earlier row's link.
        if (completionRate == null) {
            holder.tvName.setText("");
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            holder.tvName.setPaintFlags(holder.tvName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.tvName.setOnClickListener(null);
            return;
        }

        // 类型为1的可点击进入下一级，显示为带下划线的链接样式
        if (completionRate.getType() == 1) {
            holder.tvName.setTextColor(Color.parseColor("#1c96de"));
            // The OR and AND-NOT change only the underline bit and keep other paint flags; both
            // branches are needed because holders are reused across row types.
            holder.tvName.setPaintFlags(holder.tvName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            holder.tvName.setPaintFlags(holder.tvName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            
        }
        holder.tvName.setText(completionRate.getsName());
        
        // A handler is set on every row, but the type is checked at click time, so clicks on rows
        // whose type is not 1, or clicks made while no listener is set, do nothing.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completionRate.getType() == 1) {
                    if (mNameClickListener != null) {
                        mNameClickListener.onNameClick(completionRate.getsId());
                    }
                }
            }
        });
        
    }

    
    @Override
    public int getItemCount() {
        return mCompletionRateList == null ? 0 : mCompletionRateList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(com.huadian.wind.R.id.tv_name);
        }
    }

    /**
     * The listener is read only when a name is clicked, so it may be set before or after setData.
     */
    public void setOnNameClickListener(INameClickListener clickListener) {
        mNameClickListener = clickListener;
    }
}
