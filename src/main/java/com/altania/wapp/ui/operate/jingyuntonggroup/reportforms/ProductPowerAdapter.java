/*
 * Fills the value columns of each table row: power per MW, PR, theory power and grid power. It
 * keeps its own copy of the rows given by setData and matches the name column by position. Power
 * values are divided by 1000 in an English locale and by 10000 otherwise, then shown with two
 * decimals. A Double.MIN_VALUE sentinel is shown as empty text.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupGridPowerBean;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductPowerAdapter extends RecyclerView.Adapter<ProductPowerAdapter.ViewHolder> {
    /**
     * Stays null until the first setData, and until then getItemCount reports 0 rows.
     */
    private List<GroupGridPowerBean.GridPower> gridPowerList;
    private INameClickListener mListener;

    public ProductPowerAdapter() {
    }

    /**
     * Copies the given rows into this adapter's own list and redraws every row. Later changes to
     * the caller's list are not seen until the next call.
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_product_power_jyt, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupGridPowerBean.GridPower gridPower = gridPowerList.get(position);
        // A null row is shown empty, so the holder keeps no text it showed before.
        if (gridPower == null) {
            holder.tvSingleMw.setText("");
            holder.tvPr.setText("");
            holder.tvTheoryPower.setText("");
            holder.tvGridPower.setText("");
            return;
        }
        holder.tvSingleMw.setText(handleValues(gridPower.getPerMWPower()));
        // PR is only formatted. It is not divided like the power values.
        String numberFormatPr = NumberFormatPresident.numberFormatEmpty(gridPower.getPr(), "###,##0.00");
        holder.tvPr.setText(numberFormatPr);
        holder.tvTheoryPower.setText(handleValues(gridPower.getTheoryPower()));
        holder.tvGridPower.setText(handleValues(gridPower.getGridPower()));

    }

    @Override
    public int getItemCount() {
        return gridPowerList == null ? 0 : gridPowerList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGridPower, tvTheoryPower, tvPr, tvSingleMw;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGridPower = (TextView) itemView.findViewById(R.id.tv_grid_power);
            tvTheoryPower = (TextView) itemView.findViewById(R.id.tv_theory_power);
            tvPr = (TextView) itemView.findViewById(R.id.tv_pr);
            tvSingleMw = (TextView) itemView.findViewById(R.id.tv_single_mw);
        }

    }

    /**
     * For example, 25000 gives 25.00 in English and 2.50 in other languages. A sentinel value
     * gives empty text before any locale is checked.
     */
    private String handleValues(double value) {
        if (Utils.isDoubleMinValue(value)) {
            return "";
        }
        // The locale is read on each call, so a language change takes effect at the next bind.
        Locale locale = WApplication.getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if ("en".equals(language)) {//英文
            value = value / 1000;
            return NumberFormatPresident.numberFormatEmpty(value, "###,##0.00");
        } else {
            value = value / 10000.0;
            return NumberFormatPresident.numberFormatEmpty(value, "###,##0.00");

        }
    }
}
