/*
 * Binds the value columns of the connection schedule table: total and effective capacity,
 * connection rate, and the two connection dates. setList copies rows into the adapter's own list,
 * and getView builds or reuses a row through a ViewHolder stored in the view tag, then formats one
 * StationList into it.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.ConnectedScheduleBean;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CHScrollViewFragment;

import java.util.ArrayList;
import java.util.List;

public class ConnectedScheduleAdapter extends BaseAdapter {
    private List<ConnectedScheduleBean.StationList> mList;
    private Context mContext;
    //每页显示的数据条数
    private int pageSize = 20;
    public ConnectedScheduleAdapter(List<ConnectedScheduleBean.StationList> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setList(List<ConnectedScheduleBean.StationList> temp) {
        // When temp is the same object as mList, clearing mList would also empty temp before the
        // copy, so a new list is made first. A null mList gets a new list too.
        if (mList == null || mList == temp) {
            mList = new ArrayList<>();
        }
        // A null temp leaves the adapter empty.
        mList.clear();
        if (temp != null) {
            mList.addAll(temp);
        }
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null for its item and 0 for its id; rows are read straight from
        // mList in getView.
        return null;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;
        // A new row view is inflated once, and its TextViews are cached in a ViewHolder tag so
        // reused views skip the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_connected_schedule, null, false);
            viewHolder.tvAllConnectionDate = (TextView) view.findViewById(R.id.tv_all_connection_date);
            viewHolder.tvConnectionDate = (TextView) view.findViewById(R.id.tv_connection_date);
            viewHolder.tvConnectionRate = (TextView) view.findViewById(R.id.tv_connection_rate);
            viewHolder.tvEffectiveCapacity = (TextView) view.findViewById(R.id.tv_effective_capacity);
            viewHolder.tvTotalCapacity = (TextView) view.findViewById(R.id.tv_total_capacity);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        ConnectedScheduleBean.StationList bean = mList.get(position);
        // Capacities use the pattern ###,##0.000: digit grouping with three decimal places.
        viewHolder.tvTotalCapacity.setText(NumberFormatPresident.numberFormatEmpty(bean.getTotalCapacity(), "###,##0.000"));
        viewHolder.tvEffectiveCapacity.setText(NumberFormatPresident.numberFormatEmpty(bean.getEffectiveCapacity(), "###,##0.000"));
        // Rates above 100 are shown as the fixed text "100.00". For example, 103.2 displays as
        // "100.00", while exactly 100 goes through the formatter.
        if (bean.getConnectionRate() > 100.00) {
            viewHolder.tvConnectionRate.setText("100.00");
        } else {
            viewHolder.tvConnectionRate.setText(NumberFormatPresident.numberFormatEmpty(bean.getConnectionRate(), "###,##0.00"));
        }
        // A date that formats to an empty string is shown as blank. The date is formatted once for
        // the check and again for the text.
        if (TextUtils.isEmpty(Utils.getFormatTimeYYMMDD2(bean.getConnectionDate()))) {
            viewHolder.tvConnectionDate.setText("");
        } else {
            viewHolder.tvConnectionDate.setText(Utils.getFormatTimeYYMMDD2(bean.getConnectionDate()));
        }
        if (TextUtils.isEmpty(Utils.getFormatTimeYYMMDD2(bean.getAllConnectionDate()))) {
            viewHolder.tvAllConnectionDate.setText("");
        } else {
            viewHolder.tvAllConnectionDate.setText(Utils.getFormatTimeYYMMDD2(bean.getAllConnectionDate()));
        }


        return view;
    }

    public class ViewHolder {
        CHScrollViewFragment chScrollview;
        TextView tvAllConnectionDate;
        TextView tvConnectionDate;
        TextView tvConnectionRate;
        TextView tvEffectiveCapacity;
        TextView tvTotalCapacity;
    }


}
