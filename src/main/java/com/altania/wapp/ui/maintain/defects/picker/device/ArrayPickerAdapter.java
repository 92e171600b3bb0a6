/*
 * Backs the device picker's location list: each DeviceTreeBean shows its name in a user_list_item
 * row, and the row's selection mark is hidden on every bind. setData copies the given items into
 * the adapter's own list and leaves the redraw to the caller.
 */
package com.altania.wapp.ui.maintain.defects.picker.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.defect.bean.DeviceTreeBean;

import java.util.ArrayList;
import java.util.List;

public class ArrayPickerAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter. setData clears and refills it, so later changes to the caller's list
	 * do not reach the rows.
	 */
	private List<DeviceTreeBean> list = new ArrayList<DeviceTreeBean>();
	private Context context;
	
	public ArrayPickerAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Copies the items and does not notify. The picker activity calls notifyDataSetChanged after
	 * each setData.
	 */
	public void setData(List<DeviceTreeBean> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so clicks are resolved by position rather than by id.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if(view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.user_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.tv_user);
			holder.seletctedImg = (ImageView)view.findViewById(R.id.iv_seletctedImg);
			
			view.setTag(holder);
		}
		ViewHolder tag = (ViewHolder)view.getTag();
		DeviceTreeBean bean = list.get(pos);
		
		tag.name.setText(bean.getName());
		// Hiding the mark here clears a check left on a recycled row. The picker's click handler
		// shows it again on the tapped row only.
		tag.seletctedImg.setVisibility(View.INVISIBLE);
		return view;
	}
	
	public static class ViewHolder {
		TextView name;
		ImageView seletctedImg;
	}
}
