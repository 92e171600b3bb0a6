/*
 * Feeds station rows into a RecyclerView that forms one part of a table whose right-hand columns
 * scroll sideways. Each bound row writes the station name and eight formatted figures into its
 * cells and colours the row by the station's flag. It also hands the row's CHScrollViewFragment to
 * the DoubleScrollTableFragment, both as the row's scroll listener and through addChScrollView, so
 * the fragment can keep the rows' horizontal positions in step. setStationList swaps the whole
 * array and redraws the list.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupSimpleReport;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CHScrollViewFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.DoubleScrollTableFragment;

public class SimpleReoprStationAdapter extends RecyclerView.Adapter<SimpleReoprStationAdapter.ViewHolder> {

	private GroupSimpleReport.Station[] stationList;

	public SimpleReoprStationAdapter(DoubleScrollTableFragment simpleReportFragment, GroupSimpleReport.Station[] stationList) {
		this.simpleReportFragment = simpleReportFragment;
		this.stationList = stationList;
	}

	private DoubleScrollTableFragment simpleReportFragment;

	public void setStationList(GroupSimpleReport.Station[] stationList) {
		this.stationList = stationList;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_simple_repot_item, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		GroupSimpleReport.Station station = stationList[position];
		// A null or empty name becomes an empty string, so a recycled row never keeps the previous
		// station's title.
		if (TextUtils.isEmpty(station.getStationName())) {
			holder.tvTitleLeft.setText("");
		} else {
			holder.tvTitleLeft.setText(station.getStationName());
		}
		// Flag 1 gives a white row; any other value, including 0, gives light grey #eeeeee.
		if (station.getFlag() == 1) {
			holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
		// Capacity columns use mode 1, power columns mode 2 and ratio columns mode 3 of the same
		// formatter.
		holder.tvContent1.setText(Utils.handlePowerUnitSimpleReportEmpty(station.getTotalCapacity(), 1));
		holder.tvContent2.setText(Utils.handlePowerUnitSimpleReportEmpty(station.getEffectiveCapacity(), 1));
		holder.tvContent3.setText(Utils.handlePowerUnitSimpleReportEmpty(station.getDayPower(), 2));
		holder.tvContent4.setText(Utils.handlePowerUnitSimpleReportEmpty(station.getDayPerPowerRatio(), 3));
		holder.tvContent5.setText(Utils.handlePowerUnitSimpleReportEmpty(station.getMonthPower(), 2));
		holder.tvContent6.setText(Utils.handlePowerUnitSimpleReportEmpty(station.getMonthPerPowerRatio(), 3));
		holder.tvContent7.setText(Utils.handlePowerUnitSimpleReportEmpty(station.getYearPower(), 2));
		holder.tvContent8.setText(Utils.handlePowerUnitSimpleReportEmpty(station.getYearPerPowerRatio(), 3));
		// Runs on every bind, so a recycled row's scroll view is passed to the fragment again each
		// time it is rebound.
		holder.chScrollView.setDoubleTableScrollListner(simpleReportFragment);
		simpleReportFragment.addChScrollView(holder.chScrollView);
	}

	@Override
	public int getItemCount() {
		// A null array counts as zero rows, so no bind is attempted before data arrives.
		return stationList == null ? 0 : stationList.length;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitleLeft;
		CHScrollViewFragment chScrollView;
		TextView tvContent1;
		TextView tvContent2;
		TextView tvContent3;
		TextView tvContent4;
		TextView tvContent5;
		TextView tvContent6;
		TextView tvContent7;
		TextView tvContent8;

		public ViewHolder(View itemView) {
			super(itemView);
			tvTitleLeft = (TextView) itemView.findViewById(R.id.tv_simple_report_left_title);
			// The title colour is set once per holder because it does not depend on the bound
			// station.
			tvTitleLeft.setTextColor(Color.parseColor("#333333"));
			chScrollView = (CHScrollViewFragment) itemView.findViewById(R.id.chsv_simple_report);
			tvContent1 = (TextView) itemView.findViewById(R.id.tv_content_1);
			tvContent2 = (TextView) itemView.findViewById(R.id.tv_content_2);
			tvContent3 = (TextView) itemView.findViewById(R.id.tv_content_3);
			tvContent4 = (TextView) itemView.findViewById(R.id.tv_content_4);
			tvContent5 = (TextView) itemView.findViewById(R.id.tv_content_5);
			tvContent6 = (TextView) itemView.findViewById(R.id.tv_content_6);
			tvContent7 = (TextView) itemView.findViewById(R.id.tv_content_7);
			tvContent8 = (TextView) itemView.findViewById(R.id.tv_content_8);
		}
	}
}
