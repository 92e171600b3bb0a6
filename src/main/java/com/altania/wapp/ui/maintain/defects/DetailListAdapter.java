/*
 * Adapts a list of DetailListBean entries to rows that show a handler name, a formatted time, a
 * description and a bracketed status. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag, and setData fills the row. The status line joins status1 with a label that
 * getRealStatus looks up from status2's code.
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
import com.altania.wapp.ui.common.StartCustomTextViewNew;

import java.util.List;

public class DetailListAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0 and getItem returns null.
	 */
	private List<DetailListBean> list;
	private Context mContext;

	public DetailListAdapter(List<DetailListBean> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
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
		// A row is inflated only when no recycled view is given, and its holder is stored as the
		// tag so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent and attachToRoot false returns the row unattached,
			// leaving the list view to add it.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.defect_detail_list_item, null, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_handler);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_handle_time);
			holder.describe = (StartCustomTextViewNew) convertView
					.findViewById(R.id.tv_handle_describe);
			holder.status = (TextView) convertView
					.findViewById(R.id.tv_defect_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, position);
		return convertView;
	}

	/**
	 * Does nothing when the list is null; otherwise each field comes from the entry at position,
	 * and the time goes through the shared formatter.
	 */
	private void setData(ViewHolder holder, int position) {
		if (list != null) {
			holder.name.setText(list.get(position).getName());
			holder.time.setText(Utils.getFormatTimeYYMMDDHHmmss2(list
					.get(position).getTime()));
			holder.describe.setMText(list.get(position).getDescribe());
			String status2 = list.get(position).getStatus2();
			String realStatus = getRealStatus(status2);
			holder.status.setText(combineStatue(
					list.get(position).getStatus1(), realStatus));

		}

	}

	/**
	 * Maps codes "0" to "7" to string resources; any other code leaves the result as the empty
	 * string.
	 */
	private String getRealStatus(String status) {
		String status2 = "";
		switch (status) {
		case "1":
			status2 = mContext.getResources().getString(R.string.submit_for_review);
			break;
		case "2":
			status2 = mContext.getResources().getString(R.string.submit_for_processing);
			break;
		case "3":
			status2 = mContext.getResources().getString(R.string.submit_for_confirmation);
			break;
		case "4":
			status2 = mContext.getResources().getString(R.string.hand_over);
			break;
		case "5":
			status2 = mContext.getResources().getString(R.string.cancel_application);
			break;
		case "6":
			status2 = mContext.getResources().getString(R.string.cancel_processing);
			break;
		case "7":
			status2 = mContext.getResources().getString(R.string.sure_to_eliminate_defect);
			break;
		case "0":
			status2 = mContext.getResources().getString(R.string.defect_return);
			break;
		}
		return status2;
	}

	/**
	 * Builds "[ status1 / status2 ]"; for example "A" with an empty label gives "[ A /  ]".
	 */
	private String combineStatue(String status1, String status2) {
		StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		sb.append(status1);
		sb.append(" / ");
		sb.append(status2);
		sb.append(" ]");
		return sb.toString();
	}

	class ViewHolder {
		TextView name;
		TextView time;
		TextView status;
		StartCustomTextViewNew describe;

	}

}
