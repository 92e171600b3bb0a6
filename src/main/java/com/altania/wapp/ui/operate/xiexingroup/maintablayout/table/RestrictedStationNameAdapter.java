/*
 * Adapter for the station-name column, holding its own copy of the row list that the fragment also
 * gives to the value adapter, so names stay aligned with value rows by index. Each row shows the
 * station name, or blank text when the name is empty.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.RestrictedReportBean;

import java.util.ArrayList;
import java.util.List;

public class RestrictedStationNameAdapter extends BaseAdapter {

    private List<RestrictedReportBean.StationType> mStationList;

    public RestrictedStationNameAdapter(List<RestrictedReportBean.StationType> list) {
        this.mStationList = list;
    }

    /**
     * Same copy rule as the value adapter: a fresh list is made when the argument is the held list
     * itself, and null leaves it empty.
     */
    public void setList(List<RestrictedReportBean.StationType> list) {
        if (mStationList == null || mStationList == list) {
            mStationList = new ArrayList<RestrictedReportBean.StationType>();
        }
        mStationList.clear();
        if (list != null) {
            mStationList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mStationList == null ? 0 : mStationList.size();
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
        ViewHolder viewHolder = null;
        RestrictedReportBean.StationType stationName = mStationList.get(position);
        if (convertView == null) {  //系统缓存的convertView为null
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_restricted_holding_name, null, false);
            viewHolder.tvStaionName = (TextView) convertView.findViewById(R.id.tv_station_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Empty names are set to blank text explicitly, so a recycled row does not keep the
        // previous station's name.
        if (TextUtils.isEmpty(stationName.getStationName())) {
            viewHolder.tvStaionName.setText("");
        } else {
            viewHolder.tvStaionName.setText(stationName.getStationName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvStaionName;
    }
}
