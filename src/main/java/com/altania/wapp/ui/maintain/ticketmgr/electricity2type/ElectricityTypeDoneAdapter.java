/*
 * List adapter for finished tickets. Each row shows the task name, task content, start time
 * formatted by Utils.millsTimeToYMDHMS, starting user and station name. Rows are cached per
 * position in a map instead of reusing convertView, and setData swaps in a new list and empties
 * that cache.
 */
package com.altania.wapp.ui.maintain.ticketmgr.electricity2type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneObj;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;
import java.util.List;

public class ElectricityTypeDoneAdapter extends BaseAdapter {

    private final static String TAG = "ElectricityTypeDoneAdapter";
    private List<Elec2TypeTicketDoneObj> mElecTypelist;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Holds one inflated row per position until setData runs. convertView is ignored, so the
     * number of rows kept grows with every position shown.
     */
    private HashMap<Integer, View> mDoneViewMap;

    public ElectricityTypeDoneAdapter(Context mContext, List<Elec2TypeTicketDoneObj> mElecTypelist) {
        this.mContext = mContext;
        this.mElecTypelist = mElecTypelist;
        mInflater = LayoutInflater.from(mContext);
        mDoneViewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        // The list passed in must be non-null; an empty list gives zero rows.
        return mElecTypelist.size();
    }

    @Override
    public Object getItem(int position) {
        return mElecTypelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Elec2TypeTicketDoneObj elec2TypeTicketDoneObj = mElecTypelist.get(position);
        ViewHolder holder;
        // A row is inflated only the first time its position is shown; later calls reuse the
        // cached view and its holder.
        View doneView = mDoneViewMap.get(position);
        if (doneView == null) {
            holder = new ViewHolder();
            doneView = mInflater.inflate(R.layout.ticketmgr_elec_2_type_item, null);
            holder.title = (TextView) doneView.findViewById(R.id.tv_elec_type_title);
            holder.status = (TextView) doneView.findViewById(R.id.tv_elec_type_status);
            holder.time = (TextView) doneView.findViewById(R.id.tv_elec_type_plan_time);
            holder.user = (TextView) doneView.findViewById(R.id.tv_elec_type_user);
            holder.stationName = (TextView)doneView.findViewById(R.id.tv_elec_type_station);
            // Odd positions get a gray background, for example 1 and 3 but not 0 or 2. Setting it
            // once at inflation is enough because each cached view belongs to one position.
            if (position % 2 != 0)
                doneView.setBackgroundResource(R.color.list_bg_gray);
            doneView.setTag(holder);
            mDoneViewMap.put(position, doneView);
        } else {
            doneView = mDoneViewMap.get(position);
            holder = (ViewHolder) doneView.getTag();
        }

        // Text is rebound on every call, so cached rows always show the current item's values.
        holder.title.setText(elec2TypeTicketDoneObj.getmTaskName());
        holder.status.setText(elec2TypeTicketDoneObj.getmTaskContent());
        holder.time.setText(Utils.millsTimeToYMDHMS(elec2TypeTicketDoneObj.getmTaskStartTime()));
        holder.user.setText(elec2TypeTicketDoneObj.getmProcStartUser());
        holder.stationName.setText(elec2TypeTicketDoneObj.getmSname());
        Log.d(TAG, "加载已办列表，当前时间：" + System.currentTimeMillis());
        return doneView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView status;
        TextView user;

        TextView stationName;
    }

    public void setData(List<Elec2TypeTicketDoneObj> elecTypelist) {
        this.mElecTypelist = elecTypelist;
        // Clearing the cache drops rows built for the old list before the view is told to redraw.
        mDoneViewMap.clear();
        notifyDataSetChanged();
    }
}
