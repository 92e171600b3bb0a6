/*
 * Lists newly added power stations in a RecyclerView, one row per array entry, showing the station
 * name, total capacity and effective capacity. Both capacities go through
 * Utils.handlePowerUnitSimpleReport with mode 0 and are followed by MW and a semicolon. A null
 * array shows no rows.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupSimpleReport;
import com.altania.wapp.platform.util.Utils;

public class SimpleReportNewStationAdapter extends RecyclerView.Adapter<SimpleReportNewStationAdapter.ViewHolder> {

	GroupSimpleReport.NewPowerStation[] newPowerStationList;

	public SimpleReportNewStationAdapter(GroupSimpleReport.NewPowerStation[] newPowerStationList) {
		this.newPowerStationList = newPowerStationList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rlv_simple_report_newstation, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		GroupSimpleReport.NewPowerStation newPowerStation = newPowerStationList[position];
		holder.tvStationName.setText(newPowerStation.getStationName() + ":");
		// Each capacity text starts with a space and a label. If the formatter returns 10 and 8, a
		// row reads as "Name: label 10MW; label 8MW;".
		holder.tvTotalCapacity.setText(" 批文容量 " + Utils.handlePowerUnitSimpleReport(newPowerStation.getTotalCapacity(), 0) + "MW;");
		holder.tvEffectiveCapacity.setText(" 有效容量 " + Utils.handlePowerUnitSimpleReport(newPowerStation.getEffectiveCapacity(), 0) + "MW;");
	}

	@Override
	public int getItemCount() {
		return newPowerStationList == null ? 0 : newPowerStationList.length;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvStationName;
		TextView tvTotalCapacity;
		TextView tvEffectiveCapacity;

		public ViewHolder(View itemView) {
			super(itemView);
			tvStationName = (TextView) itemView.findViewById(R.id.tv_station_name);
			tvTotalCapacity = (TextView) itemView.findViewById(R.id.tv_total_capacity);
			tvEffectiveCapacity = (TextView) itemView.findViewById(R.id.tv_effective_capacity);
		}
	}
}
