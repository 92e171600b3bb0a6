package com.altania.wapp.ui.maintain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.database.MessageSQLiteHelper;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the message box list. The caller owns the list; setList swaps the reference only, so
 * call notifyDataSetChanged afterwards to redraw.
 */
public class NewMessageBoxAdapter extends BaseAdapter
{
    private final String TAG = "MessageBoxAdapter";
    
    List<NewMessageBoxBean.NewMessageInfo> list = new ArrayList<NewMessageBoxBean.NewMessageInfo>();
    Context mContext;
    
    public NewMessageBoxAdapter(List<NewMessageBoxBean.NewMessageInfo> list,Context context)
    {
        this.list = list;
        this.mContext = context;
    }
    
    public void setList(List<NewMessageBoxBean.NewMessageInfo> list) {
		this.list = list;
	}
    
    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return list == null ? null : list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        
        // Rows are recycled, so every field and visibility below must be set on each call, or a
        // recycled row keeps values from the message it showed before.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            View v = LayoutInflater.from(mContext).inflate(R.layout.message_list_item,
                    null);
            
            viewHolder.title = (TextView) v.findViewById(R.id.title);
            viewHolder.time = (TextView) v.findViewById(R.id.time);
            viewHolder.describe = (TextView) v.findViewById(R.id.describe);
            viewHolder.llWaitRead = (LinearLayout) v.findViewById(R.id.ll_wait_read);
            
            v.setTag(viewHolder);
            convertView = v;
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        if (list != null && list.size() != 0)
        {
            try
            {
            	// The send time is held as a string of epoch milliseconds and is parsed on every
            	// bind.
            	String sendTime = list.get(position).getSendTime();
            	viewHolder.time.setText(Utils.getFormatTimeYYMMDDHHmmss2(Long.parseLong(sendTime)));
            }
            catch (Exception e)
            {
                // A missing or non-numeric send time is only logged, and the message text below is
                // still shown.
                Log.i(TAG, e.getMessage());
            }
            
            viewHolder.describe.setText(list.get(position).getMessage());
        }
        
        // 是否已读
        if(list.get(position).getIsRead() == MessageSQLiteHelper.HAS_READ)
        {
        	// Read rows show the title and hide the waiting-to-read marker. Unread rows do the
        	// opposite.
        	viewHolder.title.setVisibility(View.VISIBLE);
        	viewHolder.llWaitRead.setVisibility(View.GONE);
        }
        else
        {
        	viewHolder.title.setVisibility(View.GONE);
        	viewHolder.llWaitRead.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }
    
    class ViewHolder
    {
        TextView title;
        TextView time;
        TextView describe;
        LinearLayout llWaitRead;
    }
    
}
