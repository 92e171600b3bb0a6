/*
 * Backs the alarm table's ListView with rows of station, device, alarm name, raised time and
 * status. setList copies the given rows into the adapter's own list and redraws. getCount and
 * getView read from that copy, and getList hands it out for item clicks. Row views are reused
 * through a ViewHolder kept in each view's tag.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AlarmFragmentAdapter  extends BaseAdapter {

    private Context mContext;
    /**
     * Null until the first setList call, and getCount treats that as zero rows.
     */
    private List<AlarmMessageInfo> mAlarmMessageInfoList;

    public AlarmFragmentAdapter(Context context) {
        mContext = context;
    }


    /**
     * Clears and refills its own list rather than keeping the caller's list, so later changes to
     * that list only appear after another call. Passing null leaves the table empty.
     */
    public void setList(List<AlarmMessageInfo> temp) {
        if (mAlarmMessageInfoList == null) {
            mAlarmMessageInfoList = new ArrayList<>();
        }
        mAlarmMessageInfoList.clear();
        if (temp != null) {
            mAlarmMessageInfoList.addAll(temp);
        }
        notifyDataSetChanged();
    }

    public List<AlarmMessageInfo> getList() {
        return mAlarmMessageInfoList;
    }

    @Override
    public int getCount() {
        return mAlarmMessageInfoList == null ? 0 : mAlarmMessageInfoList.size();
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
        final AlarmMessageInfo temp = mAlarmMessageInfoList.get(position);
        View view = null;
        ViewHolder holder;
        // A new row view is inflated only when there is none to recycle. A recycled view carries
        // its holder in the tag, so findViewById runs once per view.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_alarm_item, null, false);
            holder.tvStationName = (TextView) view.findViewById(R.id.tv_station_name);
            holder.tvAlarmName = (TextView) view.findViewById(R.id.tv_alarm_name);
            holder.tvRasiedDate = (TextView) view.findViewById(com.huadian.wind.R.id.tv_rasied_date);
            holder.tvCheckStatus = (TextView) view.findViewById(com.huadian.wind.R.id.tv_check_status);
            holder.tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        if (temp != null) {
            holder.tvStationName.setText(temp.getsName());
            holder.tvAlarmName.setText(temp.getAlarmName());
            holder.tvRasiedDate.setText(Utils.getLongTimeYYMMDDHHmmss3(temp.getHappenTime()));
            // The state must parse as an integer. State 0 is drawn red and every other state dark
            // grey. The colour is set on every bind because a recycled view still carries the
            // previous row's colour.
            if (Integer.parseInt(temp.getAlarmState()) ==0){
                holder.tvCheckStatus.setTextColor(Color.parseColor("#ff0000"));
            }else{
                holder.tvCheckStatus.setTextColor(Color.parseColor("#333333"));
            }

            holder.tvCheckStatus.setText(AlarmStatus.getAlarmStatusEnum(Integer.parseInt(temp.getAlarmState())).getAlarmName());
            holder.tvDeviceName.setText(temp.getDevName());
        }
        return view;
    }

    class ViewHolder {
        TextView tvStationName;
        TextView tvDeviceName;
        TextView tvAlarmName;
        TextView tvRasiedDate;
        TextView tvCheckStatus;
    }
}
