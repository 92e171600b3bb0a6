/*
 * Binds power-rationing rows to the value columns of the restricted-power table. setData copies
 * the given rows into the adapter's own list and records the period type. Each bind formats the
 * two power values through handleValues and the three rates with two decimals. A date type of 1
 * shows a dash in place of the month-on-month value.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupPowerRationingBean;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RestrictedAdapter extends RecyclerView.Adapter<RestrictedAdapter.ViewHolder> {

    private List<GroupPowerRationingBean.PowerRationing> powerRationingList;
    /**
     * Defaults to 2, so month-on-month values are shown until setData passes 1.
     */
    private int mDateType = 2;

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvProductPower;
        TextView tvRestrictedPower;
        TextView tvRestrictedRatio;
        TextView tvMomBasis;
        TextView tvYoyBasis;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMomBasis = (TextView) itemView.findViewById(R.id.tv_mom_basis);
            tvYoyBasis = (TextView) itemView.findViewById(R.id.tv_yoy_basis);
            tvProductPower = (TextView) itemView.findViewById(R.id.tv_product_power);
            tvRestrictedPower = (TextView) itemView.findViewById(R.id.tv_restricted_power);
            tvRestrictedRatio = (TextView) itemView.findViewById(R.id.tv_restricted_ratio);

        }
    }

    public void setData(List<GroupPowerRationingBean.PowerRationing> temp, int dateType){
        // The list is created on the first setData and reused after that. Because the rows are
        // cleared and copied in, the caller's list can keep changing without affecting what is
        // shown until the next call.
        if(powerRationingList == null){
            powerRationingList = new ArrayList<>();
        }
        powerRationingList.clear();
        powerRationingList.addAll(temp);
        mDateType = dateType;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_restricted_jyt, null, false);
        ViewHolder restrictedViewHolder = new ViewHolder(v);
        return restrictedViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GroupPowerRationingBean.PowerRationing item = powerRationingList.get(position);
        // A null row blanks every text view, because holders are reused and would otherwise keep
        // showing an earlier row.
        if(item == null){
            holder.tvProductPower.setText("");
            holder.tvRestrictedRatio.setText("");
            holder.tvRestrictedPower.setText("");
            holder.tvYoyBasis.setText("");
            holder.tvMomBasis.setText("");
            return;
        }
        // Only product power and lost power are scaled by handleValues. The rate, year-on-year and
        // month-on-month values are formatted directly with the same two-decimal pattern.
        holder.tvProductPower.setText(handleValues(item.getProductPower()));
        holder.tvRestrictedRatio.setText(NumberFormatPresident.numberFormatEmpty(item.getLossPowerRate(), "###,##0.00"));
        holder.tvRestrictedPower.setText(handleValues(item.getLossPower()));
        holder.tvYoyBasis.setText(NumberFormatPresident.numberFormatEmpty(item.getYoyBasis(), "###,##0.00"));
        if (mDateType == 1) {
            holder.tvMomBasis.setText("—");
        } else {
            holder.tvMomBasis.setText(NumberFormatPresident.numberFormatEmpty(item.getMomBasis(), "###,##0.00"));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until the first setData creates the list.
        return (powerRationingList == null) ? 0 : powerRationingList.size();
    }
    private String handleValues(double temp) {
        // Values carrying the double min-value marker are shown as empty text. Otherwise the value
        // is divided by 1000 for an English locale and by 10000 for any other; 25000 shows "25.00"
        // in English and "2.50" otherwise.
        if (Utils.isDoubleMinValue(temp)) {
            return "";
        }
        if ("en".equals(WApplication.getContext().getResources().getConfiguration().locale.getLanguage())) {
            return NumberFormatPresident.numberFormatEmpty(temp / 1000, "###,##0.00");
        }
        return NumberFormatPresident.numberFormatEmpty(temp / 10000, "###,##0.00");
    }

    private INameClickListener mListener;

    public void setOnINameClickListener(INameClickListener listener) {
        mListener = listener;
    }

}
