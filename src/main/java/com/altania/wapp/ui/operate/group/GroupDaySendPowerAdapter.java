/*
 * Supplies the station grid from an array of per-station day generation set through
 * setStationDayPowers. Each station is rendered as a name, a formatted value and a unit, and
 * stations whose isCanClick is 1 are styled as links. Rows are recycled through a ViewHolder
 * stored in the view's tag, and the activity reads clicked items back through getItem.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

/**
 * 电站日发电量列表适配器
 */
public class GroupDaySendPowerAdapter extends BaseAdapter {
    private final static String TAG = "GroupDaySendPowerAdapter";
    /**上下文*/
    private Context mContext;
    /**站点数据*/
    private StationDayPower[] mStationDayPowers;
    /**布局填充器*/
    private LayoutInflater mInflater;
    
    /**
     * 默认构造器,给上下文和布局填充器赋值
     * @param context 上下文
     */
    public GroupDaySendPowerAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }     

    @Override
    public int getCount() {
        int length = 0;
        // A null array, before any data is set, yields an empty grid.
        if(mStationDayPowers == null) {
            length = 0;
        } else {
            length = mStationDayPowers.length; 
        }
        return length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw array element, which the activity casts back to StationDayPower on
        // click.
        return mStationDayPowers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder = null;
        View view = null;
        // A row is inflated and its views looked up only when there is no recycled view; otherwise
        // the holder is taken from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.listitem_group_day_product_power, parent, false);
            // 电站名称
            viewHolder.plantName = (StartCustomTextView) view.findViewById(com.huadian.wind.R.id.tv_name);
            // 当前发电量
            viewHolder.powerValue = (TextView) view.findViewById(R.id.tv_value);
            // 发电量单位
            viewHolder.powerUnit = (TextView) view.findViewById(R.id.tv_unit);
            
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        //判断是否可点击,字体显示颜色
        if(mStationDayPowers[pos].getIsCanClick() == 1) {
            viewHolder.plantName.setTextColor(Color.parseColor("#2ba8e9"));
            viewHolder.plantName.addFlag(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            viewHolder.plantName.setTextColor(Color.parseColor("#333333"));
            viewHolder.plantName.addFlag(0);
        }
        try {
            // str[0] is the formatted value, and str[1] is prefixed to the kWh unit string.
            String[] str = NumberFormatPresident.numberFormatGtArray(mStationDayPowers[pos].getmProductPower(), "###,###",
                    "###,##0.00");
            viewHolder.powerValue.setText(str[0]);
            viewHolder.powerUnit.setText(str[1] + mContext.getResources().getString(R.string.kWh_point));
            // The name is set after the formatting, so an exception there also skips the name; it
            // is logged and the row is still returned.
            viewHolder.plantName.setMText(mStationDayPowers[pos].getStationName());
            
        } catch (Exception e) {
            Log.e(TAG, "GroupDaySendPowerAdapter error", e);
        }
        return view;
    }
    
    /**
     * setStationDayPowers
     * [设置电站日发电量数据]
     * @param stationDayPowers--stationDayPowers
     */
    public void setStationDayPowers(StationDayPower[] stationDayPowers) {
        // Only the reference is stored, so the caller must call notifyDataSetChanged to refresh
        // the grid.
        this.mStationDayPowers = stationDayPowers;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        /**电站名称*/
        StartCustomTextView plantName;
        /**发电量*/
        TextView powerValue;
        /**单位*/
        TextView powerUnit;
    }     
}
