package com.altania.wapp.ui.maintain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.bean.MessageBoxBean.MessageInfo;
import com.altania.wapp.business.ticketmgr.database.MessageSQLiteHelper;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxAdapter
    extends BaseAdapter
{
    private final String TAG = "MessageBoxAdapter";
    
    List<MessageInfo> list = new ArrayList<MessageInfo>();
    
    Context mContext;
    
    public MessageBoxAdapter(List<MessageInfo> list, Context context)
    {
        this.list = list;
        this.mContext = context;
    }
    
    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged to redraw.
     */
    public void setList(List<MessageInfo> list)
    {
        this.list = list;
    }
    
    @Override
    public int getCount()
    {
        return list == null ?0 :list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return list == null ?null : list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so it does not stay with a message when the list
        // changes.
        return position;
    }
    
    static class ViewHolder
    {
        TextView title;
        
        TextView time;
        
        TextView describe;
        
        LinearLayout llWaitRead;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Row views are reused. The holder is stored in the tag when the row is first inflated and
        // read back from it afterwards.
        ViewHolder holder;
        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.describe = (TextView) convertView.findViewById(R.id.describe);
            holder.llWaitRead = (LinearLayout) convertView.findViewById(R.id.ll_wait_read);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        if(list != null && list.size() != 0)
        {
            
            try
            {
                // Only the first 19 characters of the stored time are parsed and reformatted. A
                // shorter string or a parse failure is only logged, and the time view keeps
                // whatever text it already had.
                long timeMills = Utils.getMillisFromYYMMDDHHmmss2(list.get(position).getTime().substring(0, 19));
                String formatTime = Utils.getFormatTimeYYMMDDHHmmss2(timeMills);
                holder.time.setText(formatTime);
            }
            catch(Exception e)
            {
                Log.i(TAG, e.getMessage());
            }
            holder.describe.setText(list.get(position).getMessage());
        }
        
        // Read messages show the title, and unread ones show the waiting-to-read layout in its
        // place.
        if(list.get(position).getReadflag() == MessageSQLiteHelper.HAS_READ)
        {
            holder.title.setVisibility(View.VISIBLE);
            holder.llWaitRead.setVisibility(View.GONE);
        }
        else
        {
            holder.title.setVisibility(View.GONE);
            holder.llWaitRead.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }
    
}
