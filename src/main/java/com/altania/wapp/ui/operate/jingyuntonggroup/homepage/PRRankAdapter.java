/*
 * Binds station performance ratios to ranked rows, each showing a rank number, the station name,
 * the ratio with a percent sign and a progress bar.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altania.wapp.R;
import com.altania.wapp.business.group.StationPowerProductPerRatio;

public class PRRankAdapter extends BaseQuickAdapter<StationPowerProductPerRatio, BaseViewHolder> {
	
	
	public PRRankAdapter() {
		super(R.layout.adapter_pr_rank);
	}
	
	@Override
	protected void convert(BaseViewHolder helper, StationPowerProductPerRatio item) {
		if (item == null){
			return;
		}
			// Rank is the row position plus one, so the order is the order of the data given to
			// the adapter.
			helper.setText(R.id.tv_ranking_num, ""+(helper.getLayoutPosition()+1));
			helper.setText(R.id.tv_ranking_name, item.getStationName())
					.setText(R.id.tv_ranking_times, item.getPerformanceRatio() + "%");
			// The ratio is cut to an int and shown against a maximum of 100.
			helper.setProgress(R.id.prg_ranking, (int) item.getPerformanceRatio(), 100);
	}
}
