/*
 * Supplies rows for the finished-ticket list, one per Elec2TypeTicketDoneObj, showing its task
 * name, content, start time, starting user and station name. Each position's row view is built
 * once and kept in a map keyed by position, and that stored view is returned on later calls.
 * setData swaps the list, empties the map and asks the list to redraw, so every row is built
 * again.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneObj;
import com.altania.wapp.platform.logmgr.Log;

import java.util.HashMap;
import java.util.List;

/**
 * 工作票列表，Adapter
 * 
 */
public class ElectricityTypeDoneAdapter extends BaseAdapter
{
    private static final String TAG = "ElectricityTypeDoneAdapter";
    
    /**
     * Maps each list position to the row view built for it. Entries stay until setData clears the
     * map.
     */
    private HashMap<Integer, View> mDoneViewMap;
    
    private LayoutInflater mInflater;
    
    private Context mContext;
    
    private List<Elec2TypeTicketDoneObj> mElecTypelist;
    
    public ElectricityTypeDoneAdapter(Context context, List<Elec2TypeTicketDoneObj> elecTypelist)
    {
        this.mContext = context;
        this.mElecTypelist = elecTypelist;
        this.mInflater = LayoutInflater.from(context);
        mDoneViewMap = new HashMap<Integer, View>();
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
        
        ViewHolder holder;
        Elec2TypeTicketDoneObj elecTypeObj = mElecTypelist.get(pos);
        // The position cache decides whether to inflate, not convertView. A position seen before
        // gets back the exact view built for it, and the view the list passes in is ignored.
        if (mDoneViewMap.get(pos) == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ticketmgr_elec_2_type_item, null);
            holder.title = (TextView)convertView.findViewById(R.id.tv_elec_type_title);
            holder.status = (TextView)convertView.findViewById(R.id.tv_elec_type_status);
            holder.time = (TextView)convertView.findViewById(R.id.tv_elec_type_plan_time);
            holder.user = (TextView)convertView.findViewById(R.id.tv_elec_type_user);
            holder.stationName = (TextView)convertView.findViewById(R.id.tv_elec_type_station);
            // Odd positions such as 1, 3 and 5 get a gray background. This is set only when the
            // view is inflated, which works because each view stays tied to one position.
            if (pos % 2 != 0)
            {
                convertView.setBackgroundResource(R.color.list_bg_gray);
            }
            convertView.setTag(holder);
            mDoneViewMap.put(pos, convertView);
        }
        else
        {
            convertView = mDoneViewMap.get(pos);
            holder = (ViewHolder)convertView.getTag();
        }
        // Text is bound again on every call, so a cached view shows the item now at that position.
        holder.title.setText(elecTypeObj.getmTaskName());
        holder.status.setText(elecTypeObj.getmTaskContent());
        holder.time.setText(elecTypeObj.getmTaskStartTime());
        holder.user.setText(elecTypeObj.getmProcStartUser());
        holder.stationName.setText(elecTypeObj.getmSname());
        Log.d(TAG, "加载已办列表，当前时间：" + System.currentTimeMillis());
        return convertView;
    }
    
    public void setData(List<Elec2TypeTicketDoneObj> data)
    {
        this.mElecTypelist = data;
        // The cache is emptied before notifying, so each position is inflated afresh for the new
        // list.
        mDoneViewMap.clear();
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
