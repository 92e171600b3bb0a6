/*
 * Binds a list of StationType rows to items that show only the station name. The list is fixed at
 * construction, with no setter; RestrictedProvinceAdapter builds a new instance for each province
 * row it binds and passes an empty list when a province has no station list.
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

import java.util.List;

public class RestrictedProvinceItemNameAdapter extends BaseAdapter{
    private List<RestrictedReportBean.StationType> mStationType;

    public RestrictedProvinceItemNameAdapter(List<RestrictedReportBean.StationType> list) {
        this.mStationType = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row.
        return mStationType == null ? 0 : mStationType.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_restricted_province_item_name, null, false);
            holder.tvStaionName = (TextView) convertView.findViewById(R.id.tv_station_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RestrictedReportBean.StationType stationType = mStationType.get(position);
        // Null and empty names both give an empty string, so a recycled row does not keep the
        // previous station's name.
        if (TextUtils.isEmpty(stationType.getStationName())) {
            holder.tvStaionName.setText("");
        } else {
            holder.tvStaionName.setText(stationType.getStationName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvStaionName;
    }

}
