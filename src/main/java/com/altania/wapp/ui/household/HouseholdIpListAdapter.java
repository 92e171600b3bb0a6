/*
 * Lists household station IP addresses, one row per HouseholdIpInfo, each with a delete control
 * that reports the row's address to a DeleteItemClick callback supplied at construction. The list
 * can be replaced with setList. When rows are bound, the ifPr flag switches the address text to
 * the top_bg colour.
 */
package com.altania.wapp.ui.household;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.household.HouseholdIpInfo;

import java.util.List;

/**
 * 家庭电站IP地址列表适配器
 */
public class HouseholdIpListAdapter extends BaseAdapter {
    private List<HouseholdIpInfo> list;

    private Context context;

    /**
     * Tapping a delete control passes this callback the address string rather than the row
     * position.
     */
    private DeleteItemClick deleteItemClickListener;

    private boolean ifPr;

    public boolean isIfPr() {
        return ifPr;
    }

    public void setIfPr(boolean ifPr) {
        this.ifPr = ifPr;
    }

    public HouseholdIpListAdapter(List<HouseholdIpInfo> list,
            Context context, DeleteItemClick deleteItemClick) {
        this.list = list;
        this.context = context;
        this.deleteItemClickListener = deleteItemClick;
    }

    /**
     * Only swaps the reference; the list view shows the new rows once notifyDataSetChanged is
     * called on this adapter.
     */
    public void setList(List<HouseholdIpInfo> list) {
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final HouseholdIpInfo info = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.household_ip_address_item, null);
            holder = new ViewHolder();
            holder.ipAddress = (TextView)convertView.findViewById(R.id.tv_ip_address);
            holder.btDelete = (TextView)convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.ipAddress.setText(info.getIpAddress());
        // A new listener is set on every bind, so a recycled row captures the info of its current
        // position and deletes the address it now displays.
        holder.btDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteItemClickListener.deleteItem(info.getIpAddress());
            }
        });
        // The colour is set only when ifPr is true; when it is false the text keeps whatever
        // colour the view already has.
        if (ifPr) {
            holder.ipAddress.setTextColor(context.getResources().getColor(R.color.top_bg));
        }

        return convertView;
    }

    class ViewHolder {
        TextView ipAddress;

        TextView btDelete; // delete button for this IP address
    }

    public interface DeleteItemClick {
        public void deleteItem(String ip);
    }

}
