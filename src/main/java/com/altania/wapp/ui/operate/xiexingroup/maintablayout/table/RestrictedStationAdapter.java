/*
 * Adapter for the value cells of each station row: year-on-year and month-on-month ratios and the
 * limiting rate with two decimals, grid power and limiting power with three, all with thousands
 * grouping. After formatting, the display mode from the fragment can overwrite the ratio cells
 * with a dash. The fragment gives it the same row list as the name adapter, so both lists line up
 * by index.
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

public class RestrictedStationAdapter extends BaseAdapter {

    private List<RestrictedReportBean.StationType> mStationList;

    /**
     * In modes 0 and 1 all cells show values; mode 2 blanks the month-on-month cell, and mode 3
     * blanks both ratio cells.
     */
    private int mShowType; //展示类型

    public RestrictedStationAdapter(int showType, List<RestrictedReportBean.StationType> list) {
        this.mShowType = showType;
        this.mStationList = list;
    }

    public void setShowType(int showType) {
        this.mShowType = showType;
    }

    /**
     * Copies the rows into a list of its own. If the argument is the list already held, a fresh
     * list is made first so clear() does not wipe the source. A null argument leaves the adapter
     * empty.
     */
    public void setList(List<RestrictedReportBean.StationType> list) {
        if (mStationList == null || mStationList == list) {
            mStationList = new ArrayList<RestrictedReportBean.StationType>();
        }
        mStationList.clear();
        if (list != null) {
            mStationList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mStationList == null ? 0 : mStationList.size();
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
        ViewHolder viewHolder = null;
        // Rows are indexed straight from mStationList; getItem and getItemId are not used to find
        // them.
        RestrictedReportBean.StationType stationType = mStationList.get(position);
        if (convertView == null) {  //系统缓存的convertView为null
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_restricted_holding, null, false);
            viewHolder.tvLastRatio = (TextView) convertView.findViewById(R.id.tv_last_ratio);
            viewHolder.tvLimitPower = (TextView) convertView.findViewById(R.id.tv_limit_power);
            viewHolder.tvLimitRatio = (TextView) convertView.findViewById(R.id.tv_limit_ratio);
            viewHolder.tvOldRatio = (TextView) convertView.findViewById(R.id.tv_old_ratio);
            viewHolder.tvProductPower = (TextView) convertView.findViewById(R.id.tv_product_power);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All five cells are set on every call, so a recycled view never keeps values from an
        // earlier row.
        viewHolder.tvLastRatio.setText(NumberFormatPresident.numberFormatEmpty(stationType.getYoyBasis(), "###,##0.00"));
        viewHolder.tvOldRatio.setText(NumberFormatPresident.numberFormatEmpty(stationType.getMomBasis(), "###,##0.00"));
        viewHolder.tvProductPower.setText(NumberFormatPresident.numberFormatEmpty(stationType.getGridPower(), "###,##0.000"));
        viewHolder.tvLimitRatio.setText(NumberFormatPresident.numberFormatEmpty(stationType.getLimitingRate(), "###,##0.00"));
        viewHolder.tvLimitPower.setText(NumberFormatPresident.numberFormatEmpty(stationType.getLimitingPower(), "###,##0.000"));
        // The mode is applied after formatting, so the dash replaces the formatted ratio.
        switch (mShowType) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                viewHolder.tvOldRatio.setText("—");
                break;
            case 3:
                viewHolder.tvLastRatio.setText("—");
                viewHolder.tvOldRatio.setText("—");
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
