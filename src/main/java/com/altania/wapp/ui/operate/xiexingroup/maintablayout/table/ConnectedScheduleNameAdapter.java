package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.ConnectedScheduleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists station names only. getItem and getItemId carry no data, so rows are not looked up by id.
 */
public class ConnectedScheduleNameAdapter extends BaseAdapter {

    private Context                    mContext;
    private List<ConnectedScheduleBean.StationList> mList;

    public ConnectedScheduleNameAdapter(List<ConnectedScheduleBean.StationList> list, Context context) {

        mList = list;
        mContext = context;
    }

    private int pageSize = 20;

    /**
     * mList is the list passed to the constructor, so clearing it here also empties the caller's
     * list; when temp is that same list, a new list is filled instead. A null temp leaves the list
     * empty. This does not call notifyDataSetChanged, so callers must do that.
     */
    public void setList(List<ConnectedScheduleBean.StationList> temp) {
        if (mList == null || mList == temp) {
            mList = new ArrayList<>();
        }
        mList.clear();
        if (temp != null) {
            mList.addAll(temp);
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        ViewHolder holder;
        // The holder is stored in the tag so findViewById runs only once per inflated row and
        // recycled rows reuse it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_restricted_holding_name, null, false);
            holder.tvStationName = (TextView) convertView.findViewById(R.id.tv_station_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getCount returns 0 when mList is null, so this is only reached with a non-null list.
        ConnectedScheduleBean.StationList station = mList.get(position);
        holder.tvStationName.setText(station.getStationName());
        return convertView;
    }

    public class ViewHolder {

        TextView tvStationName;
    }
}
