/*
 * Shows a two-column table of yearly fault rates, with a header row on top and one row per year
 * below it, newest first. The constructor builds two-digit year labels for as many years as there
 * are inverter rates. It passes the labels and both rate arrays through Utils.transItems and keeps
 * the arrays it reads back by name. Both maxima are rounded to one decimal so getView can compare
 * each rounded cell with them and colour the matching cells.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.ui.common.Utils;

import java.util.Map;

/**
 * <故障率的设置>
 * 
 */
public class StationFaultAdapter extends BaseAdapter {

    private Context mContext;

    private double[] mInverterFRates;

    private double[] mPvModuleFRates;

    private String[] mYears;

    /**
     * Inverter maximum after rounding to one decimal; getView compares it with each inverter rate
     * rounded the same way.
     */
    private double mOneMax;

    /**
     * Component maximum, rounded and compared the same way.
     */
    private double mTwoMax;

    /**
     * 构造方法
     * @param inverterFRates 逆变器故障类型率
     * @param pvModuleFRates 组件故障类型率
     * @param oneMax 逆变器故障率最大值
     * @param twoMax 组件故障率最大值
     */
    public StationFaultAdapter(Context context, double[] inverterFRates, double[] pvModuleFRates,
        double oneMax, double twoMax) {
        String[] items = new String[] { "year", "inverterFRates", "pvModuleFRates" };
        // The year count follows the inverter array alone, so both rate arrays are expected to
        // have that length.
        String[] years = handleYear(inverterFRates.length);
        Map<String, Object> map = Utils.transItems(years, items, inverterFRates, pvModuleFRates);
        mContext = context;
        mInverterFRates = (double[])map.get("inverterFRates");
        mPvModuleFRates = (double[])map.get("pvModuleFRates");
        mYears = (String[])map.get("year");
        // Rounding through the pattern ###.0 and parsing back puts the maximum on the same
        // one-decimal grid as the cells. With oneMax 2.54 this stores 2.5, and a rate of 2.52 also
        // formats as 2.5, so that row is highlighted.
        mOneMax = Double.parseDouble(NumberFormatPresident.numberFormat(oneMax, "###" + ".0"));
        mTwoMax = Double.parseDouble(NumberFormatPresident.numberFormat(twoMax, "###" + ".0"));
    }

    @Override
    public int getCount() {
        // One header row plus one per year; an empty array still gives the header.
        return mInverterFRates.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Header and data rows share this recycled view, so each branch resets the padding,
            // colours, divider and background that the other sets.
            convertView = View.inflate(mContext, R.layout.listview_item_three, null);
            viewHolder = new ViewHolder();
            viewHolder.year = (TextView)convertView.findViewById(R.id.tv_unit);
            viewHolder.inverterText = (TextView)convertView.findViewById(R.id.tv_itemone);
            viewHolder.pvModuleText = (TextView)convertView.findViewById(R.id.tv_itentwo_value);
            viewHolder.lineGap = (TextView)convertView.findViewById(R.id.line_gap2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        if (position == 0) {
            // 修改表头的样式
            viewHolder.inverterText.setTextColor(mContext.getResources().getColor(
                R.color.table_title));
            viewHolder.inverterText.setText(mContext.getResources().getString(
                R.string.invert_percent));
            // Header cells get 10 pixels of top padding, which data rows set back to zero.
            viewHolder.inverterText.setPadding(0, 10, 0, 0);
            viewHolder.pvModuleText.setTextColor(mContext.getResources()
                .getColor(R.color.table_title));
            viewHolder.pvModuleText
                .setText(mContext.getResources().getString(R.string.pvmodule_percent));
            viewHolder.pvModuleText.setPadding(0, 10, 0, 0);
            viewHolder.year.setTextColor(mContext.getResources().getColor(R.color.table_title));
            viewHolder.year.setText(mContext.getResources().getString(R.string.radiation_all));
            viewHolder.year.setPadding(0, 10, 0, 0);
            // The divider between the two rate columns is hidden on the header only.
            viewHolder.lineGap.setVisibility(View.INVISIBLE);
            convertView.setBackgroundResource(R.drawable.bg_white);
            // Covers the item_head drawable that data rows put behind the year cell.
            viewHolder.year.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));

            return convertView;
        }

        viewHolder.year.setTextColor(mContext.getResources().getColor(
            R.color.table_title));
        // Rows run backwards through the arrays: position 1 shows the last entry, which is the
        // current year, and the last position shows the first entry.
        viewHolder.year.setText(mYears[mYears.length - position]);
        viewHolder.year.setBackgroundResource(R.drawable.item_head);
        // The layout's cells have no padding and its divider shows; a recycled header row is
        // put back to that.
        viewHolder.year.setPadding(0, 0, 0, 0);
        viewHolder.inverterText.setPadding(0, 0, 0, 0);
        viewHolder.pvModuleText.setPadding(0, 0, 0, 0);
        viewHolder.lineGap.setVisibility(View.VISIBLE);

        // The highlight needs more than one year and a positive maximum, so a single row or an
        // all-zero column stays uncoloured. Every row whose rounded rate equals the rounded
        // maximum is coloured, ties included.
        if (mInverterFRates.length > 1
            && mOneMax > 0
            && Double.parseDouble(NumberFormatPresident.numberFormat(
                mInverterFRates[mInverterFRates.length - position], "###" + ".0")) == mOneMax) {
            viewHolder.inverterText.setTextColor(mContext.getResources().getColor(
                R.color.colorfd3d3d));
        } else {
            viewHolder.inverterText.setTextColor(mContext.getResources().getColor(
                R.color.tv_text_group_table_item));
        }
        if (mPvModuleFRates.length > 1
            && mTwoMax > 0
            && Double.parseDouble(NumberFormatPresident.numberFormat(
                mPvModuleFRates[mPvModuleFRates.length - position], "###" + ".0")) == mTwoMax) {
            viewHolder.pvModuleText.setTextColor(mContext.getResources().getColor(
                R.color.colorfd3d3d));
        } else {
            viewHolder.pvModuleText.setTextColor(mContext.getResources().getColor(
                R.color.tv_text_group_table_item));
        }

        viewHolder.inverterText.setText(NumberFormatPresident.numberFormat(mInverterFRates[mInverterFRates.length
            - position], "###,##0.0", "%"));
        viewHolder.pvModuleText.setText(NumberFormatPresident.numberFormat(mPvModuleFRates[mPvModuleFRates.length
            - position], "###,##0.0", "%"));

        // 设置item背景色
        if (position % 2 == 0) {
            // Position 0 is the header, so the first year row (position 1) gets kpi_background_two
            // and the rows alternate from there.
            convertView.setBackgroundResource(R.drawable.kpi_background_one);
        } else {
            convertView.setBackgroundResource(R.drawable.kpi_background_two);
        }

        return convertView;
    }

    /**
     * <处理年份> 生成截止到今年的两位数年份
     * 
     * @param len 数组长度
     * @return
     */
    private String[] handleYear(int len) {
        String[] years = new String[len];
        // Labels end at the current year: with len 3 they are the current year minus 2, minus 1
        // and the current year. For a four-digit year, substring(2) keeps its last two digits, and
        // len 0 gives an empty array.
        int startYear = Integer.parseInt(com.altania.wapp.platform.util.Utils.getNowYear()) - len + 1;
        for (int i = 0; i < len; i++) {
            String year = startYear + i + "";
            years[i] = year.substring(2);
        }
        return years;
    }

    private class ViewHolder {

        /**
         * 逆变器故障率
         */
        TextView inverterText;

        /**
         * 组件故障率
         */
        TextView pvModuleText;

        /**
         * 年份
         */
        TextView year;

        /**
         * 逆变器与方阵之间的分隔线
         */
        TextView lineGap;
    }
}
