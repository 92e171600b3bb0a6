/*
 * Backs the planned-generation table. Position 0 is a header row inflated from its own layout with
 * no data bound to it, and every later position shows one entry: month label, grid-connected
 * power, planned power and completion rate. Rows run in reverse, with position p reading index
 * length − p, so the last entry of each array comes first. The row count comes from
 * mGridConnectedPower, so all four arrays are expected to have that same length. Views are
 * recycled by type, and only data rows carry a ViewHolder.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;

/**
 * 功能描述 计划发电的listview的adapter
 */
public class PowerPlanListViewAdapter extends BaseAdapter
{

    private double[] mFulfilmentRatio;

    private double[] mGridConnectedPower;

    private double[] mPlanPower;

    private String[] months;

    private Context mContext;

    /**
     * Keeps references to the caller's arrays. Changes made to them later show up the next time
     * rows are drawn.
     */
    public PowerPlanListViewAdapter(Context context, String[] month, double[] fulfilmentRatio,
            double[] gridConnectedPower, double[] planPower)
    {
        this.mContext = context;
        this.mFulfilmentRatio = fulfilmentRatio;
        this.mGridConnectedPower = gridConnectedPower;
        this.mPlanPower = planPower;
        this.months = month;
    }

    @Override
    public int getCount()
    {
        // One header row plus one row per entry: 12 entries give 13 rows, and empty arrays give
        // only the header.
        return mGridConnectedPower.length + 1;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private class ViewHolder
    {
        /**
         * 月份
         */
        public TextView month;

        /**
         * 上网电量
         */
        public TextView netPower;

        /**
         * 计划发电
         */
        public TextView planPower;

        /**
         * 完成率
         */
        public TextView madePercent;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is the header and type 1 a data row. Both lie inside the range set by
        // getViewTypeCount.
        if (position == 0)
        {
            return 0;
        }

        return 1;
    }

    /**
     * 获取类型个数
     */
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        int viewType = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null)
        {
            // A fresh header view gets no holder. Only data rows look up their four text views and
            // store them in the tag.
            switch (viewType)
            {
            case 0:
                convertView = View.inflate(mContext, R.layout.power_plan_form_list_title, null);
                break;
            case 1:
                convertView = View.inflate(mContext, R.layout.power_plan_form_list_item, null);

                holder = new ViewHolder();
                holder.month = (TextView)convertView.findViewById(R.id.tv_unit);
                holder.netPower = (TextView)convertView.findViewById(R.id.tv_itemone);
                holder.planPower = (TextView)convertView.findViewById(R.id.tv_itentwo_value);
                holder.madePercent = (TextView)convertView.findViewById(R.id.tv_itemthree_value);
                convertView.setTag(holder);
                break;
            default:
                break;
            }

        } else
        {
            // ListView hands back a recycled view only for the same type, so a recycled data row
            // already carries the ViewHolder it was given when inflated.
            switch (viewType)
            {
            case 0:
                break;
            case 1:
                holder = (ViewHolder)convertView.getTag();
                break;
            default:
                break;
            }
        }

        switch (viewType)
        {
        case 0:

            break;

        case 1:
            showContentItem(position, convertView, holder);
            break;
        default:
            break;
        }

        return convertView;
    }

    /**
     * Odd and even positions get different backgrounds, so the first data row (position 1) uses
     * kpi_background_two. Indexing runs backwards: with 12 entries, position 1 shows index 11 and
     * position 12 shows index 0. Power values are shown without decimals. The rate has one decimal
     * and a "%" suffix, and it is tinted colorfd3d3d when below 100, so 95.0 is tinted and 100.0
     * keeps the normal colour.
     */
    private void showContentItem(int position, View convertView, ViewHolder holder)
    {
        if (position % 2 == 0)
        {
            convertView.setBackgroundResource(R.drawable.kpi_background_one);
        } else
        {
            convertView.setBackgroundResource(R.drawable.kpi_background_two);
        }

        holder.month.setTextColor(mContext.getResources().getColor(R.color.table_title));
        holder.month.setText(months[months.length - position]);

        holder.netPower.setTextColor(mContext.getResources().getColor(R.color.tv_text_group_table_item));
        holder.netPower.setText(NumberFormatPresident.numberFormat(
                mGridConnectedPower[mGridConnectedPower.length - position], "###,###"));
        holder.planPower.setTextColor(mContext.getResources().getColor(R.color.tv_text_group_table_item));
        holder.planPower.setText(NumberFormatPresident.numberFormat(mPlanPower[mPlanPower.length - position],
                "###,###"));

        holder.madePercent.setTextColor(mFulfilmentRatio[mGridConnectedPower.length - position] < 100 ? mContext
                .getResources().getColor(R.color.colorfd3d3d) : mContext.getResources().getColor(
                R.color.tv_text_group_table_item));
        holder.madePercent.setText(NumberFormatPresident.numberFormat(mFulfilmentRatio[mFulfilmentRatio.length
                - position], "###,##0.0", "%"));
    }

}
