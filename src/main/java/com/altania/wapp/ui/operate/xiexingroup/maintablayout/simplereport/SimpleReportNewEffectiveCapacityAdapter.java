/*
 * Lists stations with their new effective capacity in a RecyclerView, one row of four text views
 * per entry of the list given at construction. Each figure goes through
 * Utils.handlePowerUnitSimpleReport with mode 0 and is followed by an MW unit. A null list shows
 * no rows.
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

import java.util.List;

public class SimpleReportNewEffectiveCapacityAdapter extends RecyclerView.Adapter<SimpleReportNewEffectiveCapacityAdapter.ViewHolder> {

	List<GroupSimpleReport.NewEffectiveCapacity> newEffectiveCapacities;

	public SimpleReportNewEffectiveCapacityAdapter(List<GroupSimpleReport.NewEffectiveCapacity> newEffectiveCapacities) {
		this.newEffectiveCapacities = newEffectiveCapacities;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rlv_simple_report_neweffective, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		GroupSimpleReport.NewEffectiveCapacity newEffectiveCapacity = newEffectiveCapacities.get(position);
		holder.tvStationName.setText(newEffectiveCapacity.getStationName()+": ");
		// The bracketed part spans two views: the total-capacity text opens the bracket and ends
		// with a semicolon, and the effective-capacity text closes it. If the formatter returns 5,
		// 10 and 8, a row reads as "Name:  5MW(label 10MW;label 8MW);".
		holder.tvNewEffectiveCapacity.setText(" "+Utils.handlePowerUnitSimpleReport(newEffectiveCapacity.getNewEffectiveCapacity(), 0) +"MW");
		holder.tvTotalCapacity.setText("(批文容量 "+Utils.handlePowerUnitSimpleReport(newEffectiveCapacity.getTotalCapacity(), 0) +"MW;");
		holder.tvEffectiveCapacity.setText("有效容量 "+Utils.handlePowerUnitSimpleReport(newEffectiveCapacity.getEffectiveCapacity(), 0)+"MW);");
	}

	@Override
	public int getItemCount() {
		return newEffectiveCapacities == null ? 0 : newEffectiveCapacities.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvStationName;
		TextView tvNewEffectiveCapacity;
		TextView tvTotalCapacity;
		TextView tvEffectiveCapacity;

		public ViewHolder(View itemView) {
			super(itemView);
			tvStationName = (TextView) itemView.findViewById(R.id.tv_station_name);
			tvEffectiveCapacity = (TextView) itemView.findViewById(R.id.tv_effective_capacity);
			tvNewEffectiveCapacity = (TextView) itemView.findViewById(R.id.tv_new_effective_capacity);
			tvTotalCapacity = (TextView) itemView.findViewById(R.id.tv_total_capacity);
		}
	}
}
