/*
 * Binds each StationInverterInfo to a row showing the inverter id, daily and cumulative energy,
 * total PV capacity and efficiency. The row's header background cycles through three shapes by
 * position. Rows are inflated once, and their child views are cached in a ViewHolder tag for reuse
 * when the list recycles them.
 */
package com.altania.wapp.ui.household;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.household.StationInverterInfo;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.List;

class InverterAdapter extends BaseAdapter
{
    private Context context;
    
    /**
     * Must be non-null, because getCount calls size on it directly.
     */
    private List<StationInverterInfo> list;
    
    public InverterAdapter(List<StationInverterInfo> list, Context context)
    {
        this.list = list;
        this.context = context;
    }
    
    @Override
    public int getCount()
    {
        return list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        final StationInverterInfo info = list.get(position);
        if (convertView == null)
        {
            // Inflated with no parent, so the row is not attached here; the list attaches it when
            // getView returns.
            convertView = LayoutInflater.from(context).inflate(R.layout.household_inverter_item, null);
            holder = new ViewHolder();
            holder.llytTop = (LinearLayout)convertView.findViewById(R.id.llyt_top);
            holder.name = (TextView)convertView.findViewById(R.id.tv_inverter_name);
            holder.dayPower = (TextView)convertView.findViewById(R.id.tv_inverter_power);
            holder.allPower = (TextView)convertView.findViewById(R.id.tv_inverter_count_power);
            holder.capacity = (TextView)convertView.findViewById(R.id.tv_total_capacity);
            holder.efficiency = (TextView)convertView.findViewById(R.id.tv_efficiency);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        int resId;
        // Cycles the header background every three rows: position 0 uses shape1, 1 uses shape2 and
        // 2 uses shape3, and position 4 gives 4 % 3 = 1, so shape2 again. Positions are
        // non-negative, so the default branch is not reached, but it keeps resId assigned on every
        // path, as Java requires before use.
        switch (position % 3)
        {
            case 0:
                resId = R.drawable.household_inverter_list_item_top_shape1;
                break;
            case 1:
                resId = R.drawable.household_inverter_list_item_top_shape2;
                break;
            case 2:
                resId = R.drawable.household_inverter_list_item_top_shape3;
                break;
            default:
                resId = R.drawable.household_inverter_list_item_top_shape1;
                break;
        }
        
        // Set on every bind because a recycled row may still carry the background of a different
        // position.
        holder.llytTop.setBackgroundResource(resId);

        // Reads the same element already held in info.
        holder.name.setText(list.get(position).getInverterId());
        
        holder.dayPower.setText(NumberFormatPresident.format(info.getDailyPower(), "###,##0.00", "kWh"));
        holder.allPower.setText(NumberFormatPresident.format(info.getCumulativePower(), "###,##0.00", "kWh"));

        // The first two elements of the returned array are joined without a separator to form the
        // capacity text.
        String[] strArray = Utils.handlePowerUnit5(info.getPvTotalCapacity());
        holder.capacity.setText(strArray[0] + strArray[1]);

        // Efficiency is formatted with numberFormat rather than format, and a percent suffix is
        // appended.
        holder.efficiency.setText(NumberFormatPresident.numberFormat(info.getEfficiency(), "###,##0.00", "%"));
        
        return convertView;
    }
    
    class ViewHolder
    {
        LinearLayout llytTop;

        TextView name;

        TextView dayPower;

        TextView allPower;

        TextView capacity;

        TextView efficiency;
    }
}
