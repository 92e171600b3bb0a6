/*
 * Binds a list of RestrictedReportBean.ModulType rows to list items that show five formatted
 * figures each: two basis ratios, grid power, limiting rate and limiting power. mShowType, given
 * at construction or through setShowType and setList, decides which ratio columns are blanked with
 * a dash. Data goes from setList into mModulList and out through getView by position; the adapter
 * never calls notifyDataSetChanged itself.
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

public class RestrictedHoldingAdapter extends BaseAdapter {
    /**
     * Any value but 2 or 3 shows every column; 2 dashes out the momBasis column and 3 dashes out
     * both basis columns.
     */
    private int mShowType;
    private List<RestrictedReportBean.ModulType> mModulList;

    public RestrictedHoldingAdapter(int type, List<RestrictedReportBean.ModulType> list) {
        mShowType = type;
        mModulList = list;
    }

    /**
     * Only stored; rows show the new type when they are next bound.
     */
    public void setShowType(int type) {
        this.mShowType = type;
    }

    /**
     * The list given to the constructor is held as it is, so this clears and refills the caller's
     * list; given that same list, it fills a new one instead. There is no notifyDataSetChanged
     * here; the caller must trigger the redraw.
     */
    public void setList(List<RestrictedReportBean.ModulType> list, int type) {
        if (mModulList == null || mModulList == list) {
            mModulList = new ArrayList<>();
        }
        mModulList.clear();
        if (list != null) {
            mModulList.addAll(list);
        }
        mShowType = type;
    }

    @Override
    public int getCount() {
        return mModulList == null ? 0 : mModulList.size();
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
        // position is always below getCount, so a null list is never indexed here.
        RestrictedReportBean.ModulType modulType = mModulList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_restricted_holding, null, false);
            holder.tvLastRatio = (TextView) convertView.findViewById(R.id.tv_last_ratio);
            holder.tvLimitPower = (TextView) convertView.findViewById(R.id.tv_limit_power);
            holder.tvLimitRatio = (TextView) convertView.findViewById(R.id.tv_limit_ratio);
            holder.tvOldRatio = (TextView) convertView.findViewById(R.id.tv_old_ratio);
            holder.tvProductPower = (TextView) convertView.findViewById(R.id.tv_product_power);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // tvLastRatio gets yoyBasis and tvOldRatio gets momBasis; the power columns use three
        // decimals, the ratio columns two.
        holder.tvLastRatio.setText(NumberFormatPresident.numberFormatEmpty(modulType.getYoyBasis(), "###,##0.00"));
        holder.tvOldRatio.setText(NumberFormatPresident.numberFormatEmpty(modulType.getMomBasis(), "###,##0.00"));
        holder.tvProductPower.setText(NumberFormatPresident.numberFormatEmpty(modulType.getGridPower(), "###,##0.000"));
        holder.tvLimitRatio.setText(NumberFormatPresident.numberFormatEmpty(modulType.getLimitingRate(), "###,##0.00"));
        holder.tvLimitPower.setText(NumberFormatPresident.numberFormatEmpty(modulType.getLimitingPower(), "###,##0.000"));
        // This switch must come after the setText calls, since it overwrites their output.
        // Example: with type 3 a row shows "—" in both basis columns and numbers in the other
        // three; because every column is rewritten first on each bind, a recycled row shows
        // numbers again once the type is set back to 1.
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
