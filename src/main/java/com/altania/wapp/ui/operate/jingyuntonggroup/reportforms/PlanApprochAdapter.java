/*
 * Binds each completion-rate row to four value cells (loss, completion rate, theory and grid
 * power) for the table beside the name list. It keeps its own copy of the rows, replaced in full
 * by setData, and shows energy values in a unit chosen by the device language.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupCompletionRateBean;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电站表格适配器
 */

public class PlanApprochAdapter extends RecyclerView.Adapter<PlanApprochAdapter.ViewHolder> {
    private List<GroupCompletionRateBean.CompletionRate> mCompletionRateList;

    /**
     * The list is cleared before addAll, so each call replaces the rows rather than appending;
     * later changes to the caller's list show only after the next setData.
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
                R.layout.item_listview_plan_approch_jyt, null, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GroupCompletionRateBean.CompletionRate completionRate = mCompletionRateList.get(position);
        // A null row blanks all four cells, so a recycled holder shows no stale values.
        if (completionRate == null) {
            holder.tvLossPower.setText("");
            holder.tvProductPowerRatio.setText("");
            holder.tvTheoryPower.setText("");
            holder.tvGridPower.setText("");
            return;
        }

        holder.tvLossPower.setText(handleValues(completionRate.getLossPower()));
        // The completion rate is formatted as it comes, without the unit division that
        // handleValues applies.
        holder.tvProductPowerRatio.setText(NumberFormatPresident.numberFormatEmpty(completionRate.getCompletionRate(), "###,##0.00"));
        holder.tvTheoryPower.setText(handleValues(completionRate.getTheoryPower()));
        holder.tvGridPower.setText(handleValues(completionRate.getGridPower()));
        
    }

    
    @Override
    public int getItemCount() {
        return mCompletionRateList == null ? 0 : mCompletionRateList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductPowerRatio;
        TextView tvTheoryPower;
        TextView tvGridPower;
        TextView tvLossPower;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTheoryPower = (TextView) itemView.findViewById(R.id.tv_theory_power);
            tvGridPower = (TextView) itemView.findViewById(R.id.tv_grid_power);
            tvProductPowerRatio = (TextView) itemView.findViewById(R.id.tv_product_power_ratio);
            tvLossPower = (TextView) itemView.findViewById(R.id.tv_loss_power);
        }
    }

    /**
     * The sentinel minimum double becomes an empty cell. In English the value is divided by 1000
     * (MWh), otherwise by 10000 (10^4 kWh); for example 25000 becomes 25 in English and 2.5 in
     * other languages before formatting.
     */
    private String handleValues(double value) {
        if (Utils.isDoubleMinValue(value)) {
            return "";
        }

        String lang = WApplication.getContext().getResources().getConfiguration().locale
                .getLanguage();
        
        if ("en".equals(lang)) {
            // 兆瓦时(MWh)
            return NumberFormatPresident.numberFormatEmpty(value / 1000d, "###,##0.00");
        }

        // 万千瓦时(10^4kWh)
        return NumberFormatPresident.numberFormatEmpty(value / 10000d, "###,##0.00");
    }
}
