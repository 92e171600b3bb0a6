/*
 * Shows DeviceBean rows by their dname in user_list_item rows, with the selection mark hidden on
 * each bind. setData keeps the caller's list itself, so items the caller appends later appear
 * after notifyDataSetChanged. Until setData is first called the list is null and the adapter
 * reports zero rows.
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
import com.altania.wapp.business.defect.bean.DeviceBean;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

	private Context context;
	private List<DeviceBean> list;
	
	public DeviceListAdapter(Context context) {
		this.context = context;
	}
	
	public void setData(List<DeviceBean> list) {
		// Stores the reference. In the picker this is showDevices, which the activity clears and
		// appends each page to.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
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
		DeviceBean bean = list.get(pos);
		
		tag.name.setText(bean.getDname());
		// Cleared on every bind so a recycled row does not keep a mark set by the picker's click
		// handler.
		tag.seletctedImg.setVisibility(View.INVISIBLE);
		return view;
	}
	
	public static class ViewHolder {
		TextView name;
		ImageView seletctedImg;
	}
}
