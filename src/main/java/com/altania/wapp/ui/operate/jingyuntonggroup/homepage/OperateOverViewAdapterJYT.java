/*
 * Grid adapter that shows six KPI cells taken from list indices 2 to 7, so entries 0 and 1 are
 * never shown. Each cell shows a name, split before its last parenthesis, a formatted value and a
 * unit; keys in PRESERVING_MW are rescaled to a power unit. An English locale uses its own layout
 * and appends the unit to the value text instead of the separate unit view.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.jingyuntonggroup.SpecialDateBean;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.Arrays;
import java.util.List;

public class OperateOverViewAdapterJYT extends BaseAdapter {
	/** Context */
	private Context mContext;

	private List<SpecialDateBean> mList;
	private LayoutInflater inflater;

	/**
	 * @param context
	 *            Context
	 * @param list
	 *            list
	 */
	public OperateOverViewAdapterJYT(Context context,
			List<SpecialDateBean> list) {
		mContext = context;
		mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Six cells appear only when the list has at least 8 items, covering indices 2 to 7; any
		// shorter list shows none.
		if (mList == null) {
			return 0;
		} else if (mList.size() >= 8) {
			return 6;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to list index 2, the same offset getView uses.
		return mList.get(position + 2);
	}

	private static class ViewHolder {
		public TextView text;
		public TextView value;
		public TextView unit;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// The layout is chosen by language only when a new view is inflated; recycled views keep
		// the layout they were built with.
		if (convertView == null) {
			if ("en".equals(mContext.getResources().getConfiguration().locale
					.getLanguage())) {
				convertView = inflater.inflate(
						R.layout.overview_grid_item_jyt_en, null);
			} else {
				convertView = inflater.inflate(R.layout.overview_grid_item_jyt,
						null);
			}
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.value = (TextView) convertView
					.findViewById(R.id.tv_app_value);
			holder.unit = (TextView) convertView.findViewById(R.id.tv_app_unit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every cell gets the same fixed height from the dimension resource.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, mContext.getResources()
				.getDimensionPixelSize(
						R.dimen.gv_maintain_overview_height));
		convertView.setLayoutParams(layoutParams);

		if (mList.get(position + 2) == null) {
			holder.text.setText("");
			holder.value.setText("");
			holder.unit.setText("");
			return convertView;
		} else {
			SpecialDateBean data = mList.get(position + 2);
			// Null, empty and "N/A" skip number parsing (null shows as empty); any other value
			// must parse as a double.
			if (null == data.getValue() || "".equals(data.getValue())|| "N/A".equals(data.getValue())) {
				holder.value.setText(null == data.getValue() ? "" : data.getValue());
			} else {
				// 不在整数保留数组中的值保留两位小数
				if (!Arrays.asList(GlobalConstants.PRESERVING_INTEGERS)
						.contains(data.getKey())) {
					// Keys not in PRESERVING_INTEGERS show two decimals; listed keys use a grouped
					// integer pattern first.
					holder.value.setText(NumberFormatPresident
							.numberFormatGt3(
									Double.parseDouble(data.getValue()),
									"###,##0.00",
									"###,##0.00"));
				}
				else {
					holder.value.setText(NumberFormatPresident.numberFormatGt2(
							Double.parseDouble(data.getValue()),
							"###,###",
							"###,##0.00"));
				}
			}
			String language = mContext.getResources().getConfiguration().locale
					.getLanguage();
			// 该数组中的值按功率单位换算
			if (Arrays.asList(GlobalConstants.PRESERVING_MW).contains(
					data.getKey()) && !(null == data.getValue() || "".equals(data.getValue())
					|| "N/A".equals(data.getValue()))) {
				// For power keys this replaces the text set above with the scaled number, and
				// unit[1] becomes the unit.
				String[] unit = Utils.handlePowerUnit3Three(Double
						.parseDouble(data.getValue()));
				holder.value.setText(unit[0]);
				if ("en".equals(language)) {
					holder.value.append(" " + unit[1]);
				} else {
					holder.unit.setText(unit[1]);
				}
			} else {
				// Values with no power conversion use the unit stored on the bean, appended in
				// English and set separately otherwise.
				if ("en".equals(language)) {
					holder.value.append(" " + data.getUnit());
				} else {
					holder.unit.setText(data.getUnit());
				}}

			String name = data.getName();
			// Splits at the last "(", so "Yield (kWh)" becomes "Yield " then a new line with
			// "(kWh)".
			if (!TextUtils.isEmpty(name) && name.contains("(")) {
				name = name.substring(0, name.lastIndexOf("(")) + "\n"
						+ name.substring(name.lastIndexOf("("), name.length());
			}

			holder.text.setText(name);

			return convertView;
		}

	}
}
