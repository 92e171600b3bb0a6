package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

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
 * Adapter for the message box list. It keeps its own list, and setList copies into it.
 */
public class AlarmMessageBoxAdapter extends BaseAdapter {
    private final String TAG = "AlarmMessageBoxAdapter";
    List<NewMessageBoxBean.NewMessageInfo> list = new ArrayList<NewMessageBoxBean.NewMessageInfo>();
    Context mContext;
    public AlarmMessageBoxAdapter(Context context){
        mContext = context;
    }
    public AlarmMessageBoxAdapter(List<NewMessageBoxBean.NewMessageInfo> root, Context context) {
        list = root;
        mContext = context;
    }

    public void setList(List<NewMessageBoxBean.NewMessageInfo> temp) {
        // The list can only be null here when the second constructor was given null.
        if (list == null){
            list = new ArrayList<NewMessageBoxBean.NewMessageInfo>();
        }
        // A null argument leaves the list empty. Passing the list from getList also empties it,
        // because it is cleared before the copy.
        list.clear();
        if (temp != null){
            list.addAll(temp);
        }
        notifyDataSetChanged();
    }

    public List<NewMessageBoxBean.NewMessageInfo> getList(){
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.describe = (TextView) convertView.findViewById(R.id.describe);
            holder.llWaitRead = (LinearLayout)convertView.findViewById(R.id.ll_wait_read);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() != 0){
            try {
                String longTime = list.get(position).getSendTime();
                // sendTime must parse as a long. If it doesn't, the exception is logged and a
                // recycled row keeps its previous time text.
                holder.time.setText(Utils.getFormatTimeYYMMDDHHmmss2(Long.parseLong(longTime)));
            } catch (Exception e) {
                Log.i(TAG,e.getMessage());
            }
            holder.describe.setText(list.get(position).getMessage());
        }
        // Read rows show the title and hide the unread marker; all other values show the marker.
        if(list.get(position).getIsRead() == MessageSQLiteHelper.HAS_READ){
            holder.title.setVisibility(View.VISIBLE);
            holder.llWaitRead.setVisibility(View.GONE);
        }else{
            holder.title.setVisibility(View.GONE);
            holder.llWaitRead.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder{
        TextView title;
        LinearLayout llWaitRead;
        TextView time;
        TextView describe;
    }


}
