package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.common.customview.MyHorizontalScrollView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.business.group.RestrictedReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per province: the province name plus a nested list of its station names.
 */
public class RestrictedProvinceAdapter extends BaseAdapter {
    private int mShowType;
    MyHorizontalScrollView mTitleView;
    private List<RestrictedReportBean.ProvinceType> mProvinceList;

    public RestrictedProvinceAdapter(int type, List<RestrictedReportBean.ProvinceType> list, MyHorizontalScrollView titleView) {
        this.mShowType = type;
        this.mProvinceList = list;
        this.mTitleView = titleView;
    }

    public void setShowType(int mShowType) {
        this.mShowType = mShowType;
    }

    /**
     * Same refill rules as the other adapters. The held list is cleared first, a new one is filled
     * when given that same list, and redrawing is left to the caller.
     */
    public void setList(List<RestrictedReportBean.ProvinceType> provinceList, int type) {
        if (mProvinceList == null || mProvinceList == provinceList) {
            mProvinceList = new ArrayList<>();
        }
        mProvinceList.clear();
        if (provinceList != null) {
            mProvinceList.addAll(provinceList);
        }
        mShowType = type;
    }

    @Override
    public int getCount() {
        return mProvinceList == null ? 0 : mProvinceList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The position must be below getCount(), so this never runs on a null list.
        RestrictedReportBean.ProvinceType provinceType = mProvinceList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_restricted_province, null, false);
            viewHolder.tvProvince = (TextView) convertView.findViewById(R.id.tv_province_name);
            viewHolder.mListItemName = (NoScrollListView) convertView.findViewById(R.id.listview_province_item_name);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (TextUtils.isEmpty(provinceType.getProvinceName())) {
            viewHolder.tvProvince.setText("");
        } else {
            viewHolder.tvProvince.setText(provinceType.getProvinceName());
        }
        // A fresh inner adapter is built on every bind. When the station list is null, the nested
        // list gets an empty adapter. The height fix after this block measures
        // whichever adapter is set, so the adapter must be set first.
        if (provinceType.getStationList() != null) {
            RestrictedProvinceItemNameAdapter adapter = new RestrictedProvinceItemNameAdapter(provinceType.getStationList());
            viewHolder.mListItemName.setAdapter(adapter);
        } else {
            viewHolder.mListItemName.setAdapter(new RestrictedProvinceItemNameAdapter(new ArrayList<>()));
        }
        //处理嵌套的listview显示
        UtilTools.setListViewHeightBasedOnChildren(viewHolder.mListItemName);
        return convertView;
    }

    class ViewHolder {
        TextView tvProvince;//省名
        /**
         * Nested list inside a list row. Its height is set by hand after each bind.
         */
        NoScrollListView mListItemName;
    }
}
