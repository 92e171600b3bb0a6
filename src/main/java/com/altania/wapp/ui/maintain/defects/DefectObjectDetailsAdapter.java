/*
 * Binds a list of device alarm items to the rows of an alarm detail list. getView inflates a row
 * only when no recycled view is given, and caches that row's widgets in a ViewHolder stored as the
 * view's tag. It then fills the widgets from the item at that position: a background chosen by
 * alarm level, the alarm name, the formatted happen time, the device and station names, and a
 * confirmation label chosen by alarm state. setDatas swaps the backing list and asks the list to
 * redraw.
 */
package com.altania.wapp.ui.maintain.defects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.patrol.bean.DevAlarmItem;

import java.util.List;

public class DefectObjectDetailsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null, and getCount then reports zero rows; getItem and getView read it directly, so
	 * the list only calls them for positions below a non-zero count.
	 */
	private List<DevAlarmItem> datas;

	public DefectObjectDetailsAdapter(Context context, List<DevAlarmItem> datas) {
		this.datas = datas;
		this.context = context;
	}

	public void setDatas(List<DevAlarmItem> datas) {
		this.datas = datas;
		// Without this call the list keeps drawing with the old list's size and rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		int count = 0;
		if (null != datas)
			count = datas.size();

		return count;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id points to a different item once the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder viewHolder = null;
		final DevAlarmItem item = datas.get(position);

		// A null convertView means no recycled row is available. Otherwise the row and its holder
		// are reused, so every widget below must be set on each call, or values from an earlier
		// item would stay visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
				R.layout.defect_object_details_adapter, parent, false);
			viewHolder.viewDefect = view.findViewById(R.id.view_defect_item_bg_nor);
			viewHolder.alarmNameText = (TextView) view.findViewById(R.id.alarm_name_tx);
			viewHolder.tvArTime = (TextView) view.findViewById(R.id.tv_ar_time);
			viewHolder.tvAlarmObject = (TextView) view.findViewById(com.huadian.wind.R.id.tv_alarm_object);
			viewHolder.tvAlarmConfirmed = (TextView) view.findViewById(R.id.tv_alarm_confirmed);
			viewHolder.tvEleTypeStationName = (TextView) view.findViewById(R.id.tv_ele_type_station_name);
			view.setTag(viewHolder);
		}
		else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		//根据级别来进行绘制
		if (item.getAlarmLevel().equals("重要")) {
			viewHolder.viewDefect.setBackgroundResource(R.drawable.ic_alarm_item_major);
		}
		else if (item.getAlarmLevel().equals("次要")) {
			viewHolder.viewDefect.setBackgroundResource(R.drawable.ic_alarm_item_minor);
		}
		else {
			// Any level other than the two matched strings, including an empty one, gets the
			// suggestion background.
			viewHolder.viewDefect.setBackgroundResource(R.drawable.ic_alarm_item_suggestion);
		}
		viewHolder.alarmNameText.setText(item.getAlarmName());
		// The server time is converted to device time before it is formatted.
		viewHolder.tvArTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(Utils.timeServerToMobile(item.getHappenTime())));
		viewHolder.tvAlarmObject.setText(item.getDeviceName());
		// State 2 and any other value go to default, which clears the text of the
		// label.
		switch (item.getAlarmState()) {
			//已确定
			case 0:
				viewHolder.tvAlarmConfirmed.setText(context.getResources().getString(R.string.alarm_confirmed));
				viewHolder.tvAlarmConfirmed.setTextColor(context.getResources().getColor(R.color.tv_alarm_item_alarm_status));
				break;
			//未确定
			case 1:
				viewHolder.tvAlarmConfirmed.setText(context.getResources().getString(R.string.alarm_unconfirmed));
				viewHolder.tvAlarmConfirmed.setTextColor(context.getResources().getColor(R.color.tv_alarm_item_content));
				break;
			//未处理
			case 3:
				viewHolder.tvAlarmConfirmed.setText(context.getResources().getString(R.string.not_processed_msg_box));
				viewHolder.tvAlarmConfirmed.setTextColor(context.getResources().getColor(R.color.tv_alarm_item_content));
				break;
			default:
				// Only the text is reset here; the text color stays as the recycled row last had
				// it.
				viewHolder.tvAlarmConfirmed.setText("");
				break;
		}
		viewHolder.tvEleTypeStationName.setText(item.getStationName());
		return view;
	}

	/**
	 * Holds the widgets found once at inflation, so rebinding a recycled row skips the view
	 * lookups.
	 */
	class ViewHolder {
		/**
		 * 告警名称
		 */
		TextView alarmNameText;

		/**
		 * 视图
		 */
		View viewDefect;

		/**
		 * 发生时间
		 */
		TextView tvArTime;
		/**
		 * 设备名称
		 */
		TextView tvAlarmObject;
		/**
		 * 确认状态
		 */
		TextView tvAlarmConfirmed;
		/**
		 * 电站名称
		 */
		TextView tvEleTypeStationName;
	}

}
