/*
 * Feeds the pending-ticket list with rows built from Elec2TypeTicketTodoObj items, showing name,
 * content, start time, starting user and station. Each row is inflated the first time its position
 * is requested and stored in a position-keyed map, so later requests return that same view.
 * Replacing the data through setData clears the stored views before the list is told to refresh.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.platform.logmgr.Log;

import java.util.HashMap;
import java.util.List;

public class ElectricityTypeTodoAdapter extends BaseAdapter
{
    private static final String TAG = "ElectricityTypeTodoAdapter";
    
    /**
     * Row views by position. An entry is added on first display and kept until setData runs.
     */
    private HashMap<Integer, View> mTodoViewMap;
    
    private LayoutInflater mInflater;
    
    private Context mContext;
    
    /**
     * The backing list must not be null, because getCount calls size() on it and getView indexes
     * it by position.
     */
    private List<Elec2TypeTicketTodoObj> mElecTypelist;
    
    public ElectricityTypeTodoAdapter(Context context, List<Elec2TypeTicketTodoObj> elecTypelist)
    {
        this.mContext = context;
        this.mElecTypelist = elecTypelist;
        this.mInflater = LayoutInflater.from(context);
        mTodoViewMap = new HashMap<Integer, View>();
    }
    
    @Override
    public int getCount()
    {
        return mElecTypelist.size();
    }
    
    @Override
    public Object getItem(int pos)
    {
        return mElecTypelist.get(pos);
    }
    
    @Override
    public long getItemId(int pos)
    {
        return pos;
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder;
        Elec2TypeTicketTodoObj elecTypeObj = mElecTypelist.get(pos);
        // A hit in the map wins over the recycled view. For example, position 4 requested twice
        // inflates once and then returns the stored view both times.
        if (mTodoViewMap.get(pos) == null)
        {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.ticketmgr_elec_2_type_item, null);
            holder.title = (TextView)view.findViewById(R.id.tv_elec_type_title);
            holder.status = (TextView)view.findViewById(R.id.tv_elec_type_status);
            holder.time = (TextView)view.findViewById(R.id.tv_elec_type_plan_time);
            holder.user = (TextView)view.findViewById(R.id.tv_elec_type_user);
            holder.stationName = (TextView)view.findViewById(R.id.tv_elec_type_station);
            // Alternate striping: positions 1, 3 and 5 turn gray. The stripe is applied only at
            // inflation, and that holds because a stored view never moves to another position.
            if (pos % 2 != 0)
            {
                view.setBackgroundResource(R.color.list_bg_gray);
            }
            view.setTag(holder);
            mTodoViewMap.put(pos, view);
        }
        else
        {
            view = mTodoViewMap.get(pos);
            holder = (ViewHolder)view.getTag();
        }
        // Fields are rebound on each call, whether the view came from the map or was just
        // inflated.
        holder.title.setText(elecTypeObj.getmTaskName());
        holder.status.setText(elecTypeObj.getmTaskContent());
        holder.time.setText(elecTypeObj.getmTaskStartTime());
        holder.user.setText(elecTypeObj.getmProcStartUser());
        holder.stationName.setText(elecTypeObj.getmSname());
        Log.d(TAG, "加载待办列表，当前时间：" + System.currentTimeMillis());
        return view;
    }
    
    public void setData(List<Elec2TypeTicketTodoObj> data)
    {
        this.mElecTypelist = data;
        // The map is cleared so rows built for the previous list are not handed out for the new
        // one.
        mTodoViewMap.clear();
        notifyDataSetChanged();
    }
    
    private static class ViewHolder
    {
        TextView title;
        
        TextView status;
        
        TextView time;
        
        TextView user;
        
        TextView stationName;
    }
    
}
