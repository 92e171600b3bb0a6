/*
 * Backs the table under the chart. setData merges the activity's label, CO2 and coal arrays into a
 * map keyed by table-head strings and refreshes the list. Row 0 is a header whose first cell names
 * the current period, and each later row shows one entry, read from the last array index to the
 * first. Rows are recycled through ViewHolder, so both branches of getView set the text colour,
 * the backgrounds and the divider visibility.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class EnvironmentReportAdapter extends BaseAdapter
{
	private Context mContext;

	/**
	 * Head strings: indexes 0 to 3 name the periods and 4 and 5 name the CO2 and coal columns.
	 * Index 1 also serves as the map key for the labels.
	 */
	private String[] mTitle;

	private String[] mUnit = new String[] {};

	private double[] mCO2Emission;

	private double[] mCoalSave;

	private StatisticUnit statisticUnit;

	/**
	 * Kept between calls; new data is merged in, not swapped.
	 */
	private Map<String, Object> mData = new HashMap<String, Object>();

	public EnvironmentReportAdapter(Context context)
	{
		mContext = context;
		mTitle = context.getResources().getStringArray(R.array.time_period_table_head);
	}

	public void setData(Map<String, Object> data, StatisticUnit statisticUnit)
	{
		// Keys missing from the new data keep their old values.
		for (Map.Entry<String, Object> entry : data.entrySet())
		{
			mData.put(entry.getKey(), entry.getValue());
		}
		this.statisticUnit = statisticUnit;
		// Reads the arrays stored under head strings 1, 4 and 5. getCount uses key 1 as well, so
		// the row count follows the label array.
		mUnit = (String[]) mData.get(mTitle[1]);
		mCO2Emission = (double[]) mData.get(mTitle[4]);
		mCoalSave = (double[]) mData.get(mTitle[5]);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		int ret = 0;
		String[] date = (String[]) mData.get(mTitle[1]);
		if (null == date)
		{
			ret = 0;
		}
		else
		{
			// Adds one header row, so 12 labels give 13 rows; with no labels the list shows
			// nothing, not even the header.
			ret = date.length + 1;
		}

		return ret;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_item_three, parent, false);
			viewHolder.unit = (android.widget.TextView) convertView.findViewById(R.id.tv_unit);
			viewHolder.emission = (android.widget.TextView) convertView
					.findViewById(R.id.tv_itemone);
			viewHolder.save = (android.widget.TextView) convertView
					.findViewById(R.id.tv_itentwo_value);
			viewHolder.divider = (android.widget.TextView) convertView.findViewById(R.id.line_gap2);
			viewHolder.itemBody = (LinearLayout) convertView.findViewById(R.id.item_body);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 根据数据绘制
		if (0 == position)
		{
			// 第一行，绘制标题
			swicthCycle(viewHolder);
		}
		else
		{
			// 将分隔线显示
			viewHolder.divider.setVisibility(View.VISIBLE);
			// 其他行，绘制具体数据
			viewHolder.unit.setTextColor(mContext.getResources().getColor(R.color.table_title));
			// Rows run in reverse: with 13 rows, position 1 reads index 11 and position 12 reads
			// index 0.
			viewHolder.unit.setText("" + mUnit[getCount() - position - 1]);
			double EC = mCO2Emission[getCount() - position - 1];
			viewHolder.emission.setTextColor(mContext.getResources().getColor(
					R.color.tv_text_group_table_item));
			viewHolder.emission.setText(NumberFormatPresident.numberFormat(EC,
					"###,##0.00"));
			double AC = mCoalSave[getCount() - position - 1];
			viewHolder.save.setTextColor(mContext.getResources().getColor(
					R.color.tv_text_group_table_item));
			viewHolder.save.setText(NumberFormatPresident.numberFormat(AC,
					"###,##0.00"));
			// 处理奇偶数据的不同的背景
			viewHolder.unit.setBackgroundResource(R.drawable.kpi_item_head);
			// Even and odd positions alternate backgrounds, so neighbouring rows differ.
			if (position % 2 == 0)
			{
				viewHolder.itemBody.setBackgroundResource(R.drawable.kpi_background_one);
			}
			else
			{
				viewHolder.itemBody.setBackgroundResource(R.drawable.kpi_background_two);
			}
		}

		return convertView;
	}

	/**
	 * 周期转换
	* @param viewHolder
	 */
	private void swicthCycle(ViewHolder viewHolder)
	{
		viewHolder.unit.setTextColor(mContext.getResources().getColor(R.color.table_title));
		// Switching on a null unit would throw, so this header path relies on setData having run
		// first.
		switch (statisticUnit)
		{
			case HOUR:// 小时
				viewHolder.unit.setText(mTitle[0]); // 时
				break;
			case DAY:// 日
				viewHolder.unit.setText(mTitle[1]); // 日
				break;
			case MONTH:// 月
				viewHolder.unit.setText(mTitle[2]); // 月
				break;
			case YEAR:// 年
				viewHolder.unit.setText(mTitle[3]); // 年
				break;
			default:
				viewHolder.unit.setText(mContext.getResources().getString(R.string.invalid));
				break;

		}
		viewHolder.emission.setTextColor(mContext.getResources().getColor(R.color.table_title));
		// 带下标的二氧化碳标题
		viewHolder.emission.setText(Utils.str2SubscriptSpan(
				mTitle[4], 2, 3, 0.5f)); // 二氧化碳减排量
		viewHolder.save.setTextColor(mContext.getResources().getColor(R.color.table_title));
		viewHolder.save.setText(mTitle[5]); // 节约标准煤
		// 处理奇偶数据的不同的背景,标题显示一个空背景
		viewHolder.unit.setBackgroundResource(0);
		viewHolder.itemBody.setBackgroundColor(Color.WHITE);
		// 将分隔线隐藏
		viewHolder.divider.setVisibility(View.INVISIBLE);
	}

	/**
	 * Holds the looked-up child views, so recycled rows skip findViewById.
	 */
	private static class ViewHolder
	{
		TextView unit;

		TextView emission;

		TextView save;

		TextView divider;

		LinearLayout itemBody;

	}

	@Override
	public int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}
}
