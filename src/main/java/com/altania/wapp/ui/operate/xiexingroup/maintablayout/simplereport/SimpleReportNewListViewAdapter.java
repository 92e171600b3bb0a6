/*
 * Shows at most the first four provinces of the array as list rows, each with a name and eight
 * figures formatted by Utils.handlePowerUnitSimpleReport. Rows reuse convertView and keep their
 * text views in a tagged ViewHolder, so findViewById runs only when a row is first inflated.
 * Unlike the RecyclerView province adapter, it has no row colouring, click handling or scroll
 * registration.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupSimpleReport;
import com.altania.wapp.platform.util.Utils;

public class SimpleReportNewListViewAdapter extends BaseAdapter {

	private Context mContext;
	private GroupSimpleReport.Province[] provinceList;

	public SimpleReportNewListViewAdapter(GroupSimpleReport.Province[] provinceList, Context mContext) {
		this.provinceList = provinceList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (provinceList == null) {
			count = 0;
		} else {
			// Caps the count at four. A seven-element array gives 4, a two-element array gives 2,
			// and null gives 0, so getView is never asked for an index past the array end or past
			// the fourth entry.
			count = provinceList.length < 4 ? provinceList.length : 4;
		}
		return count;
	}

	/**
	 * No item object or id is exposed; rows are reached only by position in getView.
	 */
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
		View view = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflates with the context passed to the constructor rather than with the parent's
			// context.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_new_simple_report, null, false);
			viewHolder.tvLeftTitle = (TextView) view.findViewById(R.id.tv_simple_report_left_title);
			viewHolder.tvContent1 = (TextView) view.findViewById(R.id.tv_content_1);
			viewHolder.tvContent2 = (TextView) view.findViewById(R.id.tv_content_2);
			viewHolder.tvContent3 = (TextView) view.findViewById(R.id.tv_content_3);
			viewHolder.tvContent4 = (TextView) view.findViewById(R.id.tv_content_4);
			viewHolder.tvContent5 = (TextView) view.findViewById(R.id.tv_content_5);
			viewHolder.tvContent6 = (TextView) view.findViewById(R.id.tv_content_6);
			viewHolder.tvContent7 = (TextView) view.findViewById(R.id.tv_content_7);
			viewHolder.tvContent8 = (TextView) view.findViewById(R.id.tv_content_8);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		GroupSimpleReport.Province province = provinceList[position];
		viewHolder.tvLeftTitle.setText(province.getProvinceName());
		// Formatter modes per column match the other report adapters: 1 for capacities, 2 for
		// power, 3 for ratios.
		viewHolder.tvContent1.setText(Utils.handlePowerUnitSimpleReport(province.getTotalCapacity(), 1));
		viewHolder.tvContent2.setText(Utils.handlePowerUnitSimpleReport(province.getEffectiveCapacity(), 1));
		viewHolder.tvContent3.setText(Utils.handlePowerUnitSimpleReport(province.getDayPower(), 2));
		viewHolder.tvContent4.setText(Utils.handlePowerUnitSimpleReport(province.getDayPerPowerRatio(), 3));
		viewHolder.tvContent5.setText(Utils.handlePowerUnitSimpleReport(province.getMonthPower(), 2));
		viewHolder.tvContent6.setText(Utils.handlePowerUnitSimpleReport(province.getMonthPerPowerRatio(), 3));
		viewHolder.tvContent7.setText(Utils.handlePowerUnitSimpleReport(province.getYearPower(), 2));
		viewHolder.tvContent8.setText(Utils.handlePowerUnitSimpleReport(province.getYearPerPowerRatio(), 3));
		return view;
	}

	public class ViewHolder {
		TextView tvLeftTitle;
		TextView tvContent1;
		TextView tvContent2;
		TextView tvContent3;
		TextView tvContent4;
		TextView tvContent5;
		TextView tvContent6;
		TextView tvContent7;
		TextView tvContent8;
	}

}
