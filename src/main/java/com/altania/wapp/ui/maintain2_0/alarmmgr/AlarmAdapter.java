/*
 * Supplies the rows of the real-time alarm list from a list of AlarmInfo. The first time a
 * position is shown, getView inflates a row for it and stores the row in a position-keyed map,
 * with its ViewHolder as the tag. Later calls for that position rebind the stored row instead of
 * using the recycled view. Each bind sets a severity icon, the name, the device, the formatted
 * raised time, the cause code and the confirmation text.
 */
package com.altania.wapp.ui.maintain2_0.alarmmgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 实时告警列表
 * 
 */
public class AlarmAdapter extends BaseAdapter {

	// Holds the views of one alarm list item.
	private static class ViewHolder {

		final View resourceView;
		final ImageView alarmSeverity;
		final TextView alarmName;
		final TextView alarmObj;
		final TextView alarmResiedDate;
		final TextView alarmCauseCode;
		final TextView alarmCheckedStatus;

		ViewHolder(View convertView) {
			resourceView = convertView;
			alarmSeverity = (ImageView) convertView.findViewById(com.huadian.wind.R.id.iv_severity);
			alarmName = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_name);
			alarmObj = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_alarm_object);
			alarmResiedDate = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_rasied_date);
			alarmCauseCode =(TextView) convertView.findViewById(com.huadian.wind.R.id.tv_cause_code);
			alarmCheckedStatus = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_check_status);
		}
	}

	LayoutInflater mInflater;
	private List<AlarmInfo> mAlarmlist;
	private Context mContext;

	// 视图复用：按位置缓存已创建的视图
	private HashMap<Integer, View> mAlarmViewMap;

	public AlarmAdapter(Context context, List<AlarmInfo> list) {
		mContext = context;
		mAlarmlist = list;
		mInflater = LayoutInflater.from(mContext);
		mAlarmViewMap = new HashMap<Integer, View>();
	}

	public int getCount() {
		return mAlarmlist.size();
	}

	public Object getItem(int i) {
		return mAlarmlist.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {

		//将实时告警信息提取出来
		AlarmInfo alarm = mAlarmlist.get(pos);
		
		ViewHolder holder = null;
		
		View alarmView = null;
		
		if(null == mAlarmViewMap.get(pos)){
			
			holder = new ViewHolder(mInflater.inflate(R.layout.listitem_alarmmgr2_0, null));
			
			// Odd positions get the deep background, so rows alternate: 0 plain, 1 deep, 2 plain.
			if(pos % 2!=0){
				holder.resourceView.setBackgroundResource(R.drawable.bg_alarm_item_deep);
			}
			
			holder.resourceView.setTag(holder);

			mAlarmViewMap.put(pos, holder.resourceView);
			
			alarmView = holder.resourceView;
			
		}else{
			alarmView = mAlarmViewMap.get(pos);
			
			holder = (ViewHolder)alarmView.getTag();
			
		}

		//告警严重级别对应的告警图标发生变化
		switch (alarm.getSeverityId()) {

		// Severity 1 is major, 2 is minor and 3 is suggestion; any other id leaves the icon as it
		// was.
		case 1:
			holder.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_major);
			break;
		case 2:
			holder.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_minor);
			break;
		case 3:
			holder.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_suggestion);
			break;
		default:
			break;
		}

		holder.alarmName.setText(alarm.getAlarmName());
		holder.alarmObj.setText(alarm.getAlarmDev());
		holder.alarmResiedDate.setText(Utils.getFormatTimeYYMMDDHHmmss2(alarm.getRasiedDat()));
		holder.alarmCauseCode.setText(alarm.getCauseCode()+"");
		// A check status of 0 shows the confirmed string; any other value shows the unconfirmed
		// one.
		holder.alarmCheckedStatus.setText(alarm.getCheckStatus() == 0 ? mContext
				.getResources().getString(R.string.alarm_confirmed) : mContext
						.getResources().getString(R.string.alarm_unconfirmed));

		return alarmView;
	}
	
	/**
	 * Swaps the list reference and asks the list to redraw, and rows already in the position map
	 * are rebound with the new data.
	 */
	public void setData(List<AlarmInfo> list){
		mAlarmlist = list;
		notifyDataSetChanged();
	}
}
