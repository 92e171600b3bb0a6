/*
 * List adapter for per-station ticket statistics: each row shows a station name, a ticket count
 * and a ticket duration, with alternating background colors picked by the ticket type set through
 * setTicketType. Data comes from a StationTicket array given to the constructor or copied in by
 * setStationTicket. Neither setter notifies the list view, so a refresh after changing data is up
 * to the caller. Tapping a row opens one of two screens depending on the station's type, passing
 * along the scroll position last reported through setScrollViewY.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.content.Intent;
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
import com.altania.wapp.ui.operate.center.OverviewActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

/**
 * <p>
 * 分组界面adapter
 */

public class StatisticsAdapter
	extends BaseAdapter
{
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder
	{
		StartCustomTextView plantName;
		TextView ticketNum;
		TextView ticketHour;
		LinearLayout mContainer;
	}
	
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Null until data is set; getCount then reports zero.
	 */
	private StationTicket[] mStationTicket;
	/**
	 * Values 0, 1 and 2 each pick a color pair; any other value leaves the row's background as it
	 * was.
	 */
	private int mTicketType;
	/**
	 * Sent to the device screen on tap; holds the last value given to setScrollViewY, zero by
	 * default.
	 */
	private int scrollViewY;
	
	public void setScrollViewY(int y)
	{
		scrollViewY = y;
	}
	
	/**
	 * Keeps the caller's array itself, whereas setStationTicket copies it.
	 */
	public StatisticsAdapter(Context context, StationTicket[] date)
	{
		mStationTicket = date;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Starts with no data, so the list is empty until setStationTicket is called.
	 */
	public StatisticsAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	/**
	 * <p>
	 * 设置分组信息
	 * @param stationTicket 具体站信息
	 */
	
	public void setStationTicket(StationTicket[] stationTicket)
	{
		if (stationTicket != null)
		{
			// Copies the references into a new array, so later slot changes in the caller's array
			// do not reach this adapter; the StationTicket objects themselves are shared.
			mStationTicket = new StationTicket[stationTicket.length];
			System.arraycopy(stationTicket, 0, mStationTicket, 0, stationTicket.length);
		}
		else
		{
			mStationTicket = null;
		}
	}

    public void setTicketType(int type)
    {
        mTicketType = type;
    }
	
	@Override
	public int getCount()
	{
		return mStationTicket == null ? 0 : mStationTicket.length;
	}
	
	@Override
	public Object getItem(int position)
	{
		return mStationTicket[position];
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			
			// Inflated without a parent, so the inflater does not apply layout params from the
			// row's root XML.
			convertView = inflater.inflate(R.layout.listitem_group_statistics, null);
			viewHolder.plantName = (StartCustomTextView)convertView.findViewById(R.id.tv_plant_name);
			viewHolder.ticketNum = (TextView)convertView.findViewById(R.id.tv_ticket_num);
			viewHolder.ticketHour = (TextView)convertView.findViewById(R.id.tv_ticket_hour);
			viewHolder.mContainer = (LinearLayout)convertView.findViewById(R.id.llyt_item_container);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}

        switch(mTicketType)
        {
            case 0:
            {
                // Even positions get the deep shade and odd ones the light shade, e.g. rows 0, 2,
                // 4 deep and rows 1, 3 light.
                if(pos % 2 == 0)
                {
                    viewHolder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_work_ticker_bg_deep));
                }
                else
                {
                    viewHolder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_work_ticker_bg_light));
                }
                break;
            }
            case 1:
            {
                if(pos % 2 == 0)
                {
                    viewHolder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_operator_ticker_bg_deep));
                }
                else
                {
                    viewHolder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_operator_ticker_bg_light));
                }
                break;
            }
            case 2:
            {
                if(pos % 2 == 0)
                {
                    viewHolder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_fault_ticker_bg_deep));
                }
                else
                {
                    viewHolder.mContainer.setBackgroundColor(mContext.getResources().getColor(R.color.llyt_fault_ticker_bg_light));
                }
                break;
            }
            default:
                break;
        }

		viewHolder.plantName.setMText(mStationTicket[pos].getStationName());
		// Integer.MIN_VALUE marks a missing value and shows the invalid-value string; otherwise
		// the count is shown as plain text.
		viewHolder.ticketNum.setText(mStationTicket[pos].getTicketNum() == Integer.MIN_VALUE ? mContext.getResources()
			.getString(R.string.invalid_value) : mStationTicket[pos].getTicketNum() + "");
		// Hours are converted to whole minutes before formatting, dropping any fraction through
		// the int cast, e.g. 2.5 hours becomes 150 minutes.
		viewHolder.ticketHour.setText(mStationTicket[pos].getTicketHour() == Integer.MIN_VALUE ? mContext
			.getResources().getString(R.string.invalid_value) : Utils.minuteTransformHour((int)(mStationTicket[pos]
			.getTicketHour() * 60)));
		
		// A new listener is set on every bind, so it uses this row's current pos. Type 1 opens the
		// tabbed device screen, type 2 opens the operation overview, and any other type does
		// nothing.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (mStationTicket[pos].getStationType() == 1)
				{
					Intent intent = new Intent(mContext, MainTabLayoutActivity.class);
					// The business list is read from a static field of the target activity.
					intent.putExtra("businessList", MainTabLayoutActivity.reqBusinessList);
					// 设备首页的domainId
					intent.putExtra("domainId", mStationTicket[pos].getDomainId());
					// 滑动界面时，滚动条的位置
					intent.putExtra("scrollviewy", scrollViewY);
					mContext.startActivity(intent);
				}
				else if (mStationTicket[pos].getStationType() == 2)
				{
					Intent operateCenterIntent = new Intent(mContext, OverviewActivity.class);
					operateCenterIntent.putExtra("OPERATION_ID", mStationTicket[pos].getStationId());
					operateCenterIntent.putExtra("OPERATION_IP", mStationTicket[pos].getStationIp());
					operateCenterIntent.putExtra("isGroup", true);
					mContext.startActivity(operateCenterIntent);
				}
			}
		});
		
		return convertView;
	}
}
