/*
 * Binds an array of StationDayPower rows to grid cells, each showing a name, a formatted power
 * value and its unit. The array is held by reference and replaced through setStationDayPowers,
 * with changes shown after notifyDataSetChanged; a null array gives no cells.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.StationDayPower;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.ui.common.StartCustomTextView;

public class GroupDaySendPowerAdapter extends BaseAdapter {

    private static final String TAG = "GroupDaySendPowerAdapter";

    private Context mContext;

    private LayoutInflater mInflater;

    private StationDayPower[] mStationDayPowers;

    public GroupDaySendPowerAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    public GroupDaySendPowerAdapter(Context context, StationDayPower[] stationDayPowers) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mStationDayPowers = stationDayPowers;
    }

    @Override
    public int getCount() {

        return mStationDayPowers == null ? 0 : mStationDayPowers.length;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the array directly, so position must be below getCount.
        return mStationDayPowers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A cell is inflated only when no recycled view is passed in; its child views are kept in
        // a ViewHolder tag so reused cells skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_group_day_product_power, parent,
                    false);
            holder.plantName = (StartCustomTextView) convertView.findViewById(com.huadian.wind.R.id.tv_name);
            holder.powerValue = (TextView) convertView.findViewById(R.id.tv_value);
            holder.powerUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // numberFormatGtArray gets two patterns and returns the value in element 0 and a unit
        // prefix in element 1, to which the kWh text is appended. Any exception is logged and the
        // cell keeps whatever text it held.
        try {
            final String powerStr = "###,###";
            final String powerStrAll = "###,##0.00";
            String ss[] = NumberFormatPresident.numberFormatGtArray(
                    mStationDayPowers[position].getmProductPower(), powerStr, powerStrAll);
            holder.powerValue.setText(ss[0]);
            holder.powerUnit.setText(ss[1] + mContext.getResources().getString(R.string.kWh_point));
            holder.plantName.setMText(mStationDayPowers[position].getStationName());
        } catch (Exception e) {
            Log.e(TAG, "GroupDaySendPowerAdapter error", e);
        }

        return convertView;
    }

    /**
     * 设置电站日发电量数据
     */
    public void setStationDayPowers(StationDayPower[] stationDayPowers) {
        mStationDayPowers = stationDayPowers;
    }

    private class ViewHolder {
        StartCustomTextView plantName;
        TextView powerValue;
        TextView powerUnit;
    }

}
