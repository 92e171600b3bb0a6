/*
 * Binds each StationInverterInfo to a row of the household inverter list, showing its id, running
 * state with an animated icon, cumulative and daily energy, total PV capacity and per-unit output.
 * getView reuses recycled rows through a ViewHolder stored as the view tag. It picks stopped or
 * working colours, text and animation from the output power, and starts that animation on every
 * bind. The animation drawable of the most recently bound row is kept in a shared field that
 * getAnim exposes to callers.
 */
package com.altania.wapp.ui.household;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.household.StationInverterInfo;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.List;

public class HouseholdInverterAdapter extends BaseAdapter
{
    /**
     * A null list is shown as an empty list because getCount returns zero.
     */
    private List<StationInverterInfo> list;
    
    /**
     * Overwritten on each getView call, so it holds the drawable of whichever row was bound last,
     * not of any particular position.
     */
    private AnimationDrawable animationDrawable;
    
    private Context context;
    
    public HouseholdInverterAdapter(List<StationInverterInfo> list, Context context)
    {
        this.list = list;
        this.context = context;
    }
    
    /**
     * Returns the animation of the last bound row, or null before any row has been bound.
     */
    public AnimationDrawable getAnim()
    {
        return animationDrawable;
    }
    
    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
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
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in a ViewHolder tag; recycled rows reuse that
        // holder.
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it, since the list attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_household_inverter_listview, parent, false);
            
            holder.tvName = (TextView)convertView.findViewById(com.huadian.wind.R.id.tv_name);
            holder.tvIsWork = (TextView)convertView.findViewById(R.id.tv_content);
            holder.img = (ImageView)convertView.findViewById(R.id.iv_show_1);
            holder.tvCul = (TextView)convertView.findViewById(R.id.tv_ctotalpower);
            holder.tvCap = (TextView)convertView.findViewById(R.id.tv_cvol);
            holder.tvDay = (TextView)convertView.findViewById(R.id.tv_cdaypower);
            holder.tvPerUnit = (TextView)convertView.findViewById(R.id.tv_per_unit);
            holder.tvPerUnitTitle = (TextView)convertView.findViewById(R.id.tv_per_unit_title);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        holder.tvName.setText(info.getInverterId());
        
        double outPower = info.getOutPower();
        // Double.MIN_VALUE is the smallest positive double, so the stopped state is chosen only
        // for output exactly zero or exactly that value; for example 0.0 gives the
        // default-coloured stop text and the failed animation, while 1.5 gives the working colours
        // and animation.
        if (outPower == Double.MIN_VALUE || outPower == 0.0)
        {
            holder.tvPerUnit.setTextColor(context.getResources().getColor(R.color.commom_text_default));
            holder.tvPerUnitTitle.setTextColor(context.getResources().getColor(R.color.commom_text_default));
            holder.tvIsWork.setTextColor(context.getResources().getColor(R.color.commom_text_default));
            holder.tvIsWork.setText(R.string.stop_power_generating);
            holder.img.setImageResource(R.drawable.inverter_animation_failed);
            // The cast requires the image's drawable to be an AnimationDrawable, and the drawable
            // is read back after setImageResource so it refers to the one now shown.
            animationDrawable = (AnimationDrawable)holder.img.getDrawable();
            
        }
        else
        {
            holder.tvPerUnit.setTextColor(context.getResources().getColor(R.color.power_report_line_color));
            holder.tvPerUnitTitle.setTextColor(context.getResources().getColor(R.color.power_report_line_color));
            holder.tvIsWork.setTextColor(context.getResources().getColor(R.color.power_report_line_color));
            holder.tvIsWork.setText(R.string.power_generating);
            holder.img.setImageResource(R.drawable.inverter_animation_work);
            animationDrawable = (AnimationDrawable)holder.img.getDrawable();
        }
        
        // Both branches assign the field first, so start runs on the current row's animation on
        // every bind, recycled rows included.
        animationDrawable.start();
        holder.tvCul.setText(NumberFormatPresident.format(info.getCumulativePower(), "###,##0.00", "kWh"));
        
        // The first two elements of the returned array are concatenated with no separator to form
        // the capacity text.
        String[] pvTotalCapacityArr = Utils.handlePowerUnit5(info.getPvTotalCapacity());
        holder.tvCap.setText(pvTotalCapacityArr[0] + pvTotalCapacityArr[1]);
        holder.tvDay.setText(NumberFormatPresident.format(info.getDailyPower(), "###,##0.00", "kWh"));

        double capacity = info.getPvTotalCapacity();
        // Computed before the capacity check, but displayed only when the check below passes.
        double perUnitPower = NumberFormatPresident.getValue(info.getOutPower(),
                        info.getPvTotalCapacity());
        // Per-unit text is written only when capacity exceeds the smallest positive double, so
        // zero or negative capacity clears it.
        if (capacity > Double.MIN_VALUE)
        {
            holder.tvPerUnit.setText(NumberFormatPresident.format(perUnitPower, "###,##0.00", "kW"));
        }
        else
        {
            holder.tvPerUnit.setText("");
        }
        return convertView;
    }
    
    /**
     * Caches the row's child views so a recycled row can be rebound without repeating
     * findViewById.
     */
    class ViewHolder
    {
            private TextView tvName;
            private TextView tvIsWork;
            private ImageView img;
            private TextView tvCul;
            private TextView tvDay;
            private TextView tvCap;
            private TextView tvPerUnit;
            private TextView tvPerUnitTitle;
    }
    
}
