/*
 * Fills a list of per-station ticket statistics from an array of StationTicket, showing station
 * name, ticket count and ticket hours. Row colours alternate, and the pair of colours depends on
 * the ticket type. Callers set the type with setTicketType and the rows with setStationTicket or
 * the two-argument constructor. A null array shows no rows.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.xiexingroup.StationTicket;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.StartCustomTextView;

public class StatisticsAdapter extends BaseAdapter {
    /**
     * Rows to show; null means an empty list.
     */
    private StationTicket[] mStationTicket;
    
    private int mTicketType;
    
    private Context mContext;
    
    private LayoutInflater inflater;
    
    public StatisticsAdapter(Context context, StationTicket[] list) {
        mStationTicket = list;
        mContext = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    public StatisticsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }
    
    /**
     * Stores a new array holding the same StationTicket objects, so later changes to the caller's
     * array slots do not reach the adapter. Passing null clears the rows.
     */
    public void setStationTicket(StationTicket[] stationTicket) {
        if (null != stationTicket) {
            mStationTicket = new StationTicket[stationTicket.length];
            System.arraycopy(stationTicket, 0, mStationTicket, 0, stationTicket.length);
        } else {
            mStationTicket = null;
        }
    }
    
    /**
     * Selects the colour pair used by getView. The type is read on each bind, so existing rows
     * change colour only when the list redraws them.
     */
    public void setTicketType(int type) {
        mTicketType = type;
    }
    
    @Override
    public int getCount() {
        return null == mStationTicket ? 0 : mStationTicket.length;
    }

    @Override
    public Object getItem(int position) {
        return mStationTicket[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_group_statistics, null);
            holder.plantName = (StartCustomTextView) convertView.findViewById(R.id.tv_plant_name);
            holder.ticketNum = (TextView) convertView.findViewById(R.id.tv_ticket_num);
            holder.ticketHour = (TextView) convertView.findViewById(R.id.tv_ticket_hour);
            holder.mContainer = (LinearLayout) convertView.findViewById(R.id.llyt_item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 0: work ticket, 1: operator ticket, 2: fault ticket
        switch (mTicketType) {
        case 0:
            if (position % 2 == 0) {
                holder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_work_ticker_bg_deep));
            } else {
                holder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_work_ticker_bg_light));
            }
            break;
        case 1:
            if (position % 2 == 0) {
                holder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_operator_ticker_bg_deep));
            } else {
                holder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_operator_ticker_bg_light));
            }
            break;
        case 2:
            if (position % 2 == 0) {
                holder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_fault_ticker_bg_deep));
            } else {
                holder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_fault_ticker_bg_light));
            }
            break;
        default:
            break;
        }
        holder.plantName.setMText(mStationTicket[position].getStationName());
        // Integer.MIN_VALUE marks a missing count or hour value, and either is shown as
        // R.string.invalid_value.
        holder.ticketNum.setText(mStationTicket[position].getTicketNum() == Integer.MIN_VALUE ? mContext.getResources().getString(R.string.invalid_value)
                : (mStationTicket[position].getTicketNum() + ""));
        // Hours are cast to int before Utils.minuteTransformHour formats them, which drops any
        // fraction.
        holder.ticketHour.setText(mStationTicket[position].getTicketHour() == Integer.MIN_VALUE ? mContext.getResources().getString(
                R.string.invalid_value) : (Utils.minuteTransformHour((int) mStationTicket[position].getTicketHour())));
        return convertView;
    }
    
    /**
     * Holds the row's child views in its tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        StartCustomTextView plantName;
        TextView ticketNum;
        TextView ticketHour;
        LinearLayout mContainer;
    }
}
