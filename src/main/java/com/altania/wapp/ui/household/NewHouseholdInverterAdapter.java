/*
 * Binds inverter records to list rows, showing name, model, a running or stopped state with an
 * animated icon, a power-per-capacity value, cumulative and daily energy, capacity, and an alarm
 * badge. getView reuses rows through ViewHolder tags. setData swaps in a new list, and getAnim
 * returns the animation of the row bound most recently. A value of -1 in the energy or capacity
 * fields is shown as N/A.
 */
package com.altania.wapp.ui.household;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.household.NewStationInverterInfo;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.List;

/**
 * 户用逆变器Adapter
 */
public class NewHouseholdInverterAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<NewStationInverterInfo> list;
    private Context context;
    /**
     * Overwritten by every getView call, so it holds the animation of whichever row was bound
     * last, not of a particular row.
     */
    private AnimationDrawable animationDrawable;

    public NewHouseholdInverterAdapter(List<NewStationInverterInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public AnimationDrawable getAnim() {
        return animationDrawable;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewStationInverterInfo power = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with the parent and false applies the parent's layout parameters without
            // attaching. Child views are looked up once and kept in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.new_item_household_inverter_listview, parent, false);
            viewHolder.tvWarningCount = (TextView) convertView.findViewById(R.id.tv_times);
            viewHolder.tvName = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_name);
            viewHolder.tvIsWork = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_show_1);
            viewHolder.tvCul = (TextView) convertView.findViewById(R.id.tv_ctotalpower);
            viewHolder.tvCap = (TextView) convertView.findViewById(R.id.tv_cvol);
            viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_cdaypower);
            viewHolder.tvPerUnit = (TextView) convertView.findViewById(R.id.tv_per_unit);
            viewHolder.tvPerUnitTitle = (TextView) convertView.findViewById(R.id.tv_per_unit_title);
            viewHolder.tvInverterModel = (TextView) convertView.findViewById(R.id.tv_inverter_model);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }

        viewHolder.tvName.setText(power.getInverterName());
        viewHolder.tvInverterModel.setText(power.getInverterModel());

        double realPower = power.getOutPower();
        double tempCapacity = power.getPvTotalCapacity();
        double tempValue;

        // Double.MIN_VALUE is the smallest positive double, so the <= 0 test alone would not catch
        // it. Here it is treated as missing, the same as zero or negative output, and the row
        // shows as stopped.
        if (!(realPower == Double.MIN_VALUE || realPower <= 0)) {
            if (tempCapacity != Double.MIN_VALUE && tempCapacity > 0.0) {
                // Capacity is divided by 1000 before being passed, so 5000 becomes 5.0. Zero or
                // missing capacity shows N/A even while generating.
                tempValue = NumberFormatPresident.getValue(realPower, (tempCapacity / 1000));//折算
                viewHolder.tvPerUnit.setText(NumberFormatPresident.format(tempValue, "###,##0.00", "kW"));
                Log.e("6666666", "Capacity ---" + String.valueOf(power.getPvTotalCapacity()) + "====Power ---" + String.valueOf(power.getOutPower()) + "====tempValue ---" + String.valueOf(tempValue));
            } else {
                viewHolder.tvPerUnit.setText("N/A");
            }
            viewHolder.tvPerUnit.setTextColor(context.getResources().getColor(R.color.power_report_line_color));
            viewHolder.tvPerUnitTitle.setTextColor(context.getResources().getColor(R.color.power_report_line_color));
            //修改颜色
            viewHolder.tvIsWork.setTextColor(context.getResources().getColor(R.color.power_report_line_color));
            viewHolder.tvIsWork.setText(R.string.power_generating);
            // The drawable set here must be an AnimationDrawable for the cast to succeed. It is
            // started on every bind in both states.
            viewHolder.img.setImageResource(R.drawable.inverter_animation_work);
            animationDrawable = (AnimationDrawable) viewHolder.img.getDrawable();
        } else {
            viewHolder.tvIsWork.setTextColor(context.getResources().getColor(R.color.commom_text_default));
            viewHolder.tvIsWork.setText(R.string.stop_power_generating);
            viewHolder.tvPerUnit.setTextColor(context.getResources().getColor(R.color.commom_text_default));
            viewHolder.tvPerUnit.setText("N/A");
            viewHolder.tvPerUnitTitle.setTextColor(context.getResources().getColor(R.color.commom_text_default));
            viewHolder.img.setImageResource(R.drawable.inverter_animation_failed);
            animationDrawable = (AnimationDrawable) viewHolder.img.getDrawable();
        }
        animationDrawable.start();
        // Only exactly -1 shows N/A; other negative values are formatted with two decimals and
        // kWh.
        if (power.getCumulativePower() == -1) {
            viewHolder.tvCul.setText("N/A");
        } else {
            viewHolder.tvCul.setText(NumberFormatPresident.format(power.getCumulativePower(), "###,##0.00", "kWh"));
        }
        if (power.getPvTotalCapacity() == -1) {
            viewHolder.tvCap.setText("N/A");
        } else {
            // Capacity is divided by 1000 before handlePowerUnit5, and the first two returned
            // strings are joined for display.
            String[] capacity = Utils.handlePowerUnit5((power.getPvTotalCapacity()/1000));
            viewHolder.tvCap.setText(capacity[0] + capacity[1]);
        }
        if (power.getDailyPower() == -1) {
            viewHolder.tvDay.setText("N/A");
        } else {
            viewHolder.tvDay.setText(NumberFormatPresident.format(power.getDailyPower(), "###,##0.00", "kWh"));
        }
        setWraningColorAndNum(viewHolder, power);
        return convertView;
    }

    /**
     * Holds the child views found at inflation so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tvName;
        private TextView tvIsWork;
        private ImageView img;
        private TextView tvCul;
        private TextView tvCap;
        private TextView tvDay;
        private TextView tvPerUnit;
        private TextView tvWarningCount;
        private TextView tvPerUnitTitle;
        private TextView tvInverterModel;
    }

    /**
     * Keeps the given list by reference and refreshes the rows.
     */
    public void setData(List<NewStationInverterInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The badge colour follows the most severe non-zero count: important first, then normal, then
     * notice. Resource 0 clears the background when all are zero. The text is the sum of the three
     * counts, capped at "99+". For example, important 0, normal 3 and notice 120 give the normal
     * colour and "99+".
     */
    private void setWraningColorAndNum(ViewHolder viewHolder, NewStationInverterInfo inverterInfo) {

        int normal = inverterInfo.getNormalAlarmNum();
        int important = inverterInfo.getImporterAlarmNum();
        int notice = inverterInfo.getNoticeAlarmNum();

        int alarmLevel;
        if (important > 0) {
            alarmLevel = 1;
        } else if (normal > 0) {
            alarmLevel = 2;
        } else if (notice > 0) {
            alarmLevel = 3;
        } else {
            alarmLevel = 0;
        }
        switch (alarmLevel) {
            case 1:
                viewHolder.tvWarningCount.setBackgroundResource(R.drawable.invert_important_wraning_alarm);
                break;
            case 2:
                viewHolder.tvWarningCount.setBackgroundResource(R.drawable.invert_normal_wraning_alarm);
                break;
            case 3:
                viewHolder.tvWarningCount.setBackgroundResource(R.drawable.invert_tip_wraning_alarm);
                break;
            default:
                viewHolder.tvWarningCount.setBackgroundResource(0);
                break;
        }
        int allNum = normal + notice + important;
        String alarmNumText = "";
        if (allNum != 0) {
            if (allNum > 99) {
                alarmNumText = "99+";
            } else if (allNum < 1e-6) {

            } else {
                alarmNumText = String.valueOf(allNum);
            }
        }
        viewHolder.tvWarningCount.setText(alarmNumText);
    }
}
