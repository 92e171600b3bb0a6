/*
 * Renders a table in a list: row 0 is a header built from the column titles, and each later row
 * shows one entry from parallel per-column arrays kept in mData under those same titles. setData
 * replaces both the map and the titles. getCount sizes the list from the array under the first
 * title, and getView styles the header or a data row before setTableData fills the cells through
 * one setter per column. Data rows run backwards through the arrays, so the last entry appears
 * right under the header. mViewType, set through setViewType, decides whether the third and fourth
 * columns are shown.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * <抽取表格实现的模版>
 * 
 */
public class ProfitListViewAdapter extends BaseAdapter {

    /** 表格中包含启用同比环比的 */
    public static final int VIEWTYPEFIVE = 0;

    /** 表格中包含不启用同比环比的 */
    public static final int VIEWTYPETHREE = 1;

    private static final String TAG = "ProfitListViewAdapter";

    /**
     * Maps each column title to that column's values: the first title maps to a String[] of row
     * labels and the next four map to double[]. getCount and setTableData cast to those types.
     */
    private Map<String, Object> mData = new HashMap<String, Object>();

    private Context mContext;

    /** 表格型 0是 五项的 ，1时为三项的 */
    private int mViewType = VIEWTYPEFIVE;

    /**
     * Column titles, which are also the keys into mData; getView reads indexes 0 to 4, so at least
     * five are needed.
     */
    private String[] mTitle;

    public ProfitListViewAdapter(Context context) {
        mContext = context;
        Resources res = context.getResources();
        // Seeds the titles so getCount can look up mTitle[0] before any setData call; with mData
        // still empty that lookup is null and the list has no rows.
        mTitle = res.getStringArray(R.array.revenue_table_title);
    }

    /**
     * 设置表格的内容
     * 
     * @param data 数据
     * @param title 标题
     */
    public void setData(Map<String, Object> data, String[] title) {
        // A null map or title array is ignored and the previous table stays as it was.
        if (data == null || title == null) {
            return;
        }
        // Entries are copied into the adapter's own map, so later puts or removes on the caller's
        // map do not alter the table; the arrays held as values are still the caller's objects.
        mData.clear();
        Set<Entry<String, Object>> set = data.entrySet();
        Iterator<Entry<String, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Entry<String, Object> entry = iterator.next();
            mData.put(entry.getKey(), entry.getValue());
        }

        // The titles are copied too, so the caller can change its own array afterwards without
        // affecting the table.
        mTitle = new String[title.length];
        System.arraycopy(title, 0, mTitle, 0, title.length);

    }

    @Override
    public int getCount() {
        // One header row plus one row per label under the first title, so three labels give 4
        // rows. A missing key gives 0, which means no header row either.
        Object obj = mData.get(mTitle[0]);
        String[] strings = (String[])obj;
        if (strings != null) {
            return strings.length + 1;
        }
        return 0;

    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as objects; every lookup works from positions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are recycled whether they last showed the header or a data row, because
        // getItemViewType reports one type for every position. Each branch below therefore resets
        // every style the other branch sets.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_item1, parent, false);
            viewHolder.unit = (TextView)convertView.findViewById(R.id.tv_unit);
            viewHolder.profit = (TextView)convertView.findViewById(R.id.tv_profit);
            viewHolder.tongbi = (TextView)convertView.findViewById(R.id.tv_tongbi);
            viewHolder.huanbi = (TextView)convertView.findViewById(R.id.tv_huanbi);
            viewHolder.sendpower = (TextView)convertView.findViewById(R.id.tv_sendpower);
            viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.lv_listview_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // 设置表头的样式
        if (position == 0) {
            int color = mContext.getResources().getColor(R.color.table_title);
            viewHolder.unit.setTextColor(color);
            viewHolder.unit.setText(mTitle[0]);
            viewHolder.profit.setTextColor(color);
            viewHolder.profit.setText(mTitle[1]);
            viewHolder.tongbi.setTextColor(color);
            viewHolder.tongbi.setText(mTitle[2]);
            viewHolder.huanbi.setTextColor(color);
            viewHolder.huanbi.setText(mTitle[3]);
            viewHolder.sendpower.setTextColor(color);
            viewHolder.sendpower.setText(mTitle[4]);
            // Removes the cell drawable that data rows put behind the first column.
            viewHolder.unit.setBackgroundResource(0);
            // 设置表头背景
            viewHolder.layout.setBackgroundColor(Color.WHITE);
            // Header rows hide the column dividers and still apply the column visibility for the
            // current mViewType.
            hideGap(viewHolder);
            hideCol(viewHolder);
            return convertView;
        }

        // Undoes the header's changes on a recycled view: dividers back on, row-label colour and
        // cell drawable restored.
        showGap(viewHolder);
        viewHolder.unit.setTextColor(mContext.getResources().getColor(
            R.color.tv_text_group_table_item));
        viewHolder.unit.setBackgroundResource(R.drawable.kpi_item_head);
        // 设置item背景色
        if (position % 2 == 0) {
            // Even positions get kpi_background_one and odd ones kpi_background_two, so the first
            // data row (position 1) uses kpi_background_two.
            viewHolder.layout.setBackgroundResource(R.drawable.kpi_background_one);
        } else {
            viewHolder.layout.setBackgroundResource(R.drawable.kpi_background_two);
        }
        setTableData(viewHolder, position);
        return convertView;
    }

    /**
     * 隐藏列之间的分隔线
     * 
     * @param viewHolder
     */
    private void hideGap(ViewHolder viewHolder) {
        LinearLayout layout = viewHolder.layout;
        layout.findViewById(R.id.line_gap1).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.line_gap2).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.line_gap3).setVisibility(View.INVISIBLE);
    }

    /**
     * 显示列之间的分隔线
     * 
     * @param viewHolder
     */
    private void showGap(ViewHolder viewHolder) {
        LinearLayout layout = viewHolder.layout;
        layout.findViewById(R.id.line_gap1).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.line_gap2).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.line_gap3).setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemViewType(int position) {
        // Keeps BaseAdapter's default of a single view type, so header and data rows share one
        // recycling pool.
        return super.getItemViewType(position);
    }

    /**
     * 设置表格类型 五项或者三项
     * 
     * @param type
     */
    public void setViewType(int type) {
        // Only rows bound after this call use the new type; nothing here asks the list to redraw.
        mViewType = type;
    }

    /**
     * 设置表中的数据
     * 
     * @param viewHolder
     * @param position
     */
    private void setTableData(ViewHolder viewHolder, int position) {
        // Maps list positions to array indexes in reverse: with 3 labels getCount is 4, so
        // position 1 shows index 2 and position 3 shows index 0.
        int index = getCount() - position - 1;
        try {
            // A value of another type under a title throws ClassCastException. Like any other
            // exception while filling cells, it is caught below and only logged, leaving the row
            // partly filled.
            String[] unit = (String[])mData.get(mTitle[0]);
            double[] profit = (double[])mData.get(mTitle[1]);
            double[] tongbi = (double[])mData.get(mTitle[2]);
            double[] huanbi = (double[])mData.get(mTitle[3]);
            double[] sendpower = (double[])mData.get(mTitle[4]);
            // Each column is bounds-checked on its own, so columns of different lengths fill what
            // they can and skip the rest.
            if (unit != null && index < unit.length) {
                viewHolder.unit.setText(unit[index] + "");
            }
            setProfitData(viewHolder, index, profit);
            setTongBiData(viewHolder, index, tongbi);
            setHuanBiData(viewHolder, index, huanbi);
            setSendPowerData(viewHolder, index, sendpower);
            // Applied on data rows as well, because a recycled view still carries the column
            // visibility from when it was last bound.
            hideCol(viewHolder);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * 设置上网电量的数据，保留整数
     * 
     * @param viewHolder
     * @param index
     * @param sendpower
     */
    private void setSendPowerData(ViewHolder viewHolder, int index, double[] sendpower) {
        // A null or short array returns without touching the cell, so it keeps the text and colour
        // it had before.
        if (sendpower == null || index >= sendpower.length) {
            return;
        }
        viewHolder.sendpower.setTextColor(mContext.getResources().getColor(
            R.color.tv_text_group_table_item));
        // An entry equal to Double.MIN_VALUE is shown as the invalid_value string instead of a
        // number; the same check runs in each numeric column setter.
        if (sendpower[index] == Double.MIN_VALUE) {
            viewHolder.sendpower.setText(mContext.getResources().getString(R.string.invalid_value));
        } else {
            // Formatted with the pattern ###,###, which groups thousands and keeps no decimals.
            viewHolder.sendpower.setText(Utils.numberFormat(new BigDecimal(sendpower[index]),
                "###,###"));
        }
    }

    /**
     * 设置环比数据，保留一位小数
     * 
     * @param viewHolder
     * @param index
     * @param huanbi
     */
    private void setHuanBiData(ViewHolder viewHolder, int index, double[] huanbi) {
        // Unlike the short-array case, a null array shows the invalid_value string in this column.
        if (null == huanbi) {
            viewHolder.huanbi.setTextColor(mContext.getResources().getColor(
                R.color.tv_text_group_table_item));
            viewHolder.huanbi.setText(mContext.getResources().getString(R.string.invalid_value));
            return;
        }
        // A short array leaves the cell untouched.
        if (index >= huanbi.length) {
            return;
        }
        if (huanbi[index] == Double.MIN_VALUE) {
            viewHolder.huanbi.setTextColor(mContext.getResources().getColor(
                R.color.tv_text_group_table_item));
            viewHolder.huanbi.setText(mContext.getResources().getString(R.string.invalid_value));
        } else {
            String value =
                Utils.numberFormat(new BigDecimal(huanbi[index]), "###,##0.0");
            // Zero counts as non-negative, so 0 shows as +0.0% in color04a23c, and 3.5 becomes
            // +3.5%. A negative value gets colorfd3d3d and no added sign.
            if (huanbi[index] >= 0) {
                viewHolder.huanbi.setTextColor(mContext.getResources().getColor(R.color.color04a23c));
                viewHolder.huanbi.setText("+" + value + "%");
            } else {
                viewHolder.huanbi.setTextColor(mContext.getResources().getColor(R.color.colorfd3d3d));
                viewHolder.huanbi.setText(value + "%");
            }
        }
    }

    /**
     * 设置同比数据，保留一位小数
     * 
     * @param viewHolder
     * @param index
     * @param tongbi
     */
    private void setTongBiData(ViewHolder viewHolder, int index, double[] tongbi) {
        // Same rules as setHuanBiData: a null array gives invalid_value, a short array leaves the
        // cell alone, zero and above get a plus sign and color04a23c, and below zero gets
        // colorfd3d3d.
        if (null == tongbi) {
            viewHolder.tongbi.setTextColor(mContext.getResources().getColor(
                R.color.tv_text_group_table_item));
            viewHolder.tongbi.setText(mContext.getResources().getString(R.string.invalid_value));
            return;
        }
        if (index >= tongbi.length) {
            return;
        }
        if (tongbi[index] == Double.MIN_VALUE) {
            viewHolder.tongbi.setTextColor(mContext.getResources().getColor(
                R.color.tv_text_group_table_item));
            viewHolder.tongbi.setText(mContext.getResources().getString(R.string.invalid_value));
        } else {
            String value = Utils.numberFormat(new BigDecimal(tongbi[index]), "###,##0.0");
            if (tongbi[index] >= 0) {
                viewHolder.tongbi.setTextColor(mContext.getResources().getColor(R.color.color04a23c));
                viewHolder.tongbi.setText("+" + value + "%");
            } else {
                viewHolder.tongbi.setTextColor(mContext.getResources().getColor(R.color.colorfd3d3d));
                viewHolder.tongbi.setText(value + "%");
            }
        }
    }

    /**
     * 设置收益数据，保留整数
     * 
     * @param viewHolder
     * @param index
     * @param profit
     */
    private void setProfitData(ViewHolder viewHolder, int index, double[] profit) {
        // Unlike the two percentage columns, a null array leaves this cell unchanged rather than
        // showing invalid_value.
        if (profit == null || index >= profit.length) {
            return;
        }
        if (profit[index] == Double.MIN_VALUE) {
            viewHolder.profit.setTextColor(mContext.getResources().getColor(
                R.color.tv_text_group_table_item));
            viewHolder.profit.setText(mContext.getResources().getString(R.string.invalid_value));
        } else {
            // The value that Utils.getMinFromArray returns for the whole column is compared bit
            // for bit with this row. Every matching row is drawn in colorfd3d3d, so ties all get
            // the colour, and a one-row table is never coloured. doubleToLongBits tells 0.0 from
            // -0.0 and treats NaN as equal to itself.
            double min = Utils.getMinFromArray(profit);
            if (profit.length > 1
                && Double.doubleToLongBits(profit[index]) == Double.doubleToLongBits(min)) {
                viewHolder.profit.setTextColor(mContext.getResources().getColor(R.color.colorfd3d3d));
            } else {
                viewHolder.profit.setTextColor(mContext.getResources().getColor(
                    R.color.tv_text_group_table_item));
            }
            // Uses the same grouped, no-decimal pattern as the power column.
            String value = Utils.numberFormat(new BigDecimal(profit[index]), "###,###");
            viewHolder.profit.setText(value);
        }
    }

    private void hideCol(ViewHolder viewHolder) {
        // Setting visibility on the containers means GONE also removes their space from the row;
        // any other type value leaves the containers as they are.
        if (mViewType == ProfitListViewAdapter.VIEWTYPEFIVE) {
            viewHolder.layout.findViewById(R.id.ll_tongbi_container).setVisibility(View.VISIBLE);
            viewHolder.layout.findViewById(R.id.ll_huanbi_container).setVisibility(View.VISIBLE);
        } else if (mViewType == ProfitListViewAdapter.VIEWTYPETHREE) {
            viewHolder.layout.findViewById(R.id.ll_tongbi_container).setVisibility(View.GONE);
            viewHolder.layout.findViewById(R.id.ll_huanbi_container).setVisibility(View.GONE);
        }

    }

    /**
     * listview的每一个条目的对象的ui控件
     *
     */
    private class ViewHolder {

        public TextView unit;

        public TextView profit;

        public TextView tongbi;

        public TextView huanbi;

        public TextView sendpower;

        /**
         * Row root: it carries the background and is searched for the divider and column-container
         * views.
         */
        public LinearLayout layout;

    }
}
