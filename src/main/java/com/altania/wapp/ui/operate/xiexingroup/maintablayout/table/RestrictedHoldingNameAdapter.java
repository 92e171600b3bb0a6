/*
 * Binds a list of RestrictedReportBean.ModulType rows, the same type RestrictedHoldingAdapter
 * takes, but each row shows only the module name. setList and setShowType store data for later
 * binds, and getView reads just the name of the row at each position.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.RestrictedReportBean;

import java.util.ArrayList;
import java.util.List;

public class RestrictedHoldingNameAdapter extends BaseAdapter {

    private int mShowType;
    private List<RestrictedReportBean.ModulType> mModulList;

    public RestrictedHoldingNameAdapter(int type, List<RestrictedReportBean.ModulType> list) {
        mShowType = type;
        mModulList = list;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    /**
     * This clears and refills the list held from the constructor, or fills a new one when given
     * that same list. The caller must call notifyDataSetChanged afterwards.
     */
    public void setList(List<RestrictedReportBean.ModulType> modulList, int type) {
        if (mModulList == null || mModulList == modulList) {
            mModulList = new ArrayList<>();
        }
        mModulList.clear();
        if (modulList != null) {
            mModulList.addAll(modulList);
        }
        this.mShowType = type;
    }

    @Override
    public int getCount() {
        return mModulList == null ? 0 : mModulList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; getView indexes mModulList by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        RestrictedReportBean.ModulType modulType = mModulList.get(position);
        // Inflated once per new row, with the single TextView cached in the tag for recycled rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_restricted_holding_name, null, false);
            viewHolder.tvStaionName = (TextView) convertView.findViewById(R.id.tv_station_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // TextUtils.isEmpty is true for both null and an empty name; the text is then set to an
        // empty string rather than left alone, so a recycled row does not keep the previous
        // module's name.
        if (TextUtils.isEmpty(modulType.getModuleName())) {
            viewHolder.tvStaionName.setText("");
        } else {
            viewHolder.tvStaionName.setText(modulType.getModuleName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvStaionName;
    }
}
