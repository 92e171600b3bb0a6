/*
 * Binds a list of RestrictedReportBean.StationType rows to items showing five formatted figures:
 * two basis ratios, grid power, limiting rate and limiting power. Rows match those of
 * RestrictedHoldingAdapter column for column, but over stations. mShowType chooses which ratio
 * columns are replaced by a dash, and both it and the list are only stored by their setters, so
 * redraws depend on the caller.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.RestrictedReportBean;
import com.altania.wapp.platform.util.NumberFormatPresident;

import java.util.ArrayList;
import java.util.List;

public class RestrictedProvinceItemAdapter extends BaseAdapter{
    /**
     * Any value but 2 or 3 shows all five columns; 2 dashes out the momBasis column and 3 both
     * basis columns.
     */
    private int mShowType;
    private List<RestrictedReportBean.StationType> mStationType;

    public RestrictedProvinceItemAdapter(int type, List<RestrictedReportBean.StationType> list){
        this.mShowType = type;
        this.mStationType = list;
    }

    /**
     * Stored only; rows use it when they are next bound.
     */
    public void setShowType(int type) {
        this.mShowType = type;
    }

    /**
     * Unlike the other setList methods, this one does not take the show type; use setShowType for
     * that. It clears and refills the held list, or fills a new one when given that same list. The
     * caller must call notifyDataSetChanged.
     */
    public void setList(List<RestrictedReportBean.StationType> list) {
        if (mStationType == null || mStationType == list) {
            mStationType = new ArrayList<>();
        }
        mStationType.clear();
        if (list != null) {
            mStationType.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView indexes the list only when it holds rows.
        return mStationType == null ? 0 : mStationType.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and their five TextViews cached in the tag; recycled rows skip the
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_restricted_province_item, null, false);
            holder.tvLastRatio = (TextView) convertView.findViewById(R.id.tv_last_ratio);
            holder.tvLimitPower = (TextView) convertView.findViewById(R.id.tv_limit_power);
            holder.tvLimitRatio = (TextView) convertView.findViewById(R.id.tv_limit_ratio);
            holder.tvOldRatio = (TextView) convertView.findViewById(R.id.tv_old_ratio);
            holder.tvProductPower = (TextView) convertView.findViewById(R.id.tv_product_power);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every column is rewritten from the station before the switch, so a recycled row drops
        // any dash left from an earlier show type.
        RestrictedReportBean.StationType stationType = mStationType.get(position);
        holder.tvLastRatio.setText(NumberFormatPresident.numberFormatEmpty(stationType.getYoyBasis(), "###,##0.00"));
        holder.tvOldRatio.setText(NumberFormatPresident.numberFormatEmpty(stationType.getMomBasis(), "###,##0.00"));
        holder.tvProductPower.setText(NumberFormatPresident.numberFormatEmpty(stationType.getGridPower(), "###,##0.000"));
        holder.tvLimitRatio.setText(NumberFormatPresident.numberFormatEmpty(stationType.getLimitingRate(), "###,##0.00"));
        holder.tvLimitPower.setText(NumberFormatPresident.numberFormatEmpty(stationType.getLimitingPower(), "###,##0.000"));
        // Runs after the numbers are set and overwrites them. Example: show type 2 keeps four
        // figures and puts "—" in tvOldRatio; show type 3 also dashes tvLastRatio, leaving only
        // the power and rate columns.
        switch (mShowType) {
            case 2:
                holder.tvOldRatio.setText("—");
                break;
            case 3:
                holder.tvLastRatio.setText("—");
                holder.tvOldRatio.setText("—");
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvLastRatio;
        TextView tvOldRatio;
        TextView tvProductPower;
        TextView tvLimitRatio;
        TextView tvLimitPower;
    }
}
