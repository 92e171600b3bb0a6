/*
 * List adapter for pending tickets. It shows the same row layout and fields as the finished-ticket
 * adapter: task name, content, formatted start time, starting user and station name. Rows are
 * cached per position in a map instead of reusing convertView, and setData replaces the list and
 * clears the cache.
 */
package com.altania.wapp.ui.maintain.ticketmgr.electricity2type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;
import java.util.List;

public class ElectricityTypeTodoAdapter extends BaseAdapter {

    private final static String TAG = "ElectricityTypeTodoAdapter";
    private List<Elec2TypeTicketTodoObj> mElecTypelist;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Keeps one inflated row per position until setData. Since convertView is ignored, memory use
     * grows with the number of positions displayed.
     */
    private HashMap<Integer, View> mTodoViewMap;

    public ElectricityTypeTodoAdapter(Context mContext, List<Elec2TypeTicketTodoObj> mElecTypelist) {
        this.mContext = mContext;
        this.mElecTypelist = mElecTypelist;
        mInflater = LayoutInflater.from(mContext);
        mTodoViewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        // Requires a non-null list; an empty one yields no rows.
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
        Elec2TypeTicketTodoObj elec2TypeTicketTododObj = mElecTypelist.get(position);
        ViewHolder holder;
        // The cache lookup decides whether to inflate a fresh row or reuse the stored one along
        // with its tagged holder.
        View todoView = mTodoViewMap.get(position);
        if (todoView == null) {
            holder = new ViewHolder();
            todoView = mInflater.inflate(R.layout.ticketmgr_elec_2_type_item, null);
            holder.title = (TextView) todoView.findViewById(R.id.tv_elec_type_title);
            holder.status = (TextView) todoView.findViewById(R.id.tv_elec_type_status);
            holder.time = (TextView) todoView.findViewById(R.id.tv_elec_type_plan_time);
            holder.user = (TextView) todoView.findViewById(R.id.tv_elec_type_user);
            holder.stationName = (TextView)todoView.findViewById(R.id.tv_elec_type_station);
            // Alternating shading: odd positions such as 1 and 5 turn gray. This is applied once,
            // at inflation, since a cached view never moves to another position.
            if (position % 2 != 0)
                todoView.setBackgroundResource(R.color.list_bg_gray);
            todoView.setTag(holder);
            mTodoViewMap.put(position, todoView);
        } else {
            todoView = mTodoViewMap.get(position);
            holder = (ViewHolder) todoView.getTag();
        }

        // All fields are rebound on each call, so reused rows show current data.
        holder.title.setText(elec2TypeTicketTododObj.getmTaskName());
        holder.status.setText(elec2TypeTicketTododObj.getmTaskContent());
        holder.time.setText(Utils.millsTimeToYMDHMS(elec2TypeTicketTododObj.getmTaskStartTime()));
        holder.user.setText(elec2TypeTicketTododObj.getmProcStartUser());
        holder.stationName.setText(elec2TypeTicketTododObj.getmSname());

        Log.d(TAG, "加载待办列表，当前时间：" + System.currentTimeMillis());
        return todoView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView status;
        TextView user;
        TextView stationName;
    }

    public void setData(List<Elec2TypeTicketTodoObj> elecTypelist) {
        this.mElecTypelist = elecTypelist;
        // Emptying the cache discards rows tied to the previous list before the redraw.
        mTodoViewMap.clear();
        notifyDataSetChanged();
    }
}
