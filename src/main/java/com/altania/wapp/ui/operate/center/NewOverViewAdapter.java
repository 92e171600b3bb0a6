/*
 * Adapter for a grid of GridContentItem entries, with each cell showing the item's icon and name
 * at a fixed height.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.GridContentItem;

import java.util.List;

public class NewOverViewAdapter extends BaseAdapter {
    private static final String TAG = "NewViewAdapter";

    public boolean ismIsToastShow() {
        return mIsToastShow;
    }

    public void setmIsToastShow(boolean mIsToastShow) {
        this.mIsToastShow = mIsToastShow;
    }

    /**
     * Only read and written through the two accessors above; nothing else in the adapter uses it.
     */
    private boolean mIsToastShow;
    private Context mContext;
    private List<GridContentItem> mList;

    /**
     * Keeps the caller's list by reference, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public NewOverViewAdapter(Context context, List<GridContentItem> myList) {
        mContext = context;
        mList = myList;

    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes when the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh cell is inflated on every call and convertView is never reused. The ll_dy_view area
     * is always hidden.
     */
    public View getView(int position, View convertView, ViewGroup arg2) {
        convertView = View.inflate(mContext, R.layout.listitem_group_homepage_gridview, null);
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_name);
        LinearLayout ll_dy_view = (LinearLayout) convertView.findViewById(R.id.ll_dy_view);

        iv_icon.setBackgroundResource(mList.get(position).getItemImgId());
        ll_dy_view.setVisibility(View.GONE);

        // Only the item at position 1 has its name parsed as HTML; every other name is shown as
        // plain text.
        if(position == 1){
            tv_name.setText(Html.fromHtml(mList.get(position).getItemName()));
        }else{
            tv_name.setText(mList.get(position).getItemName());
        }

        // Every cell gets full width and the height from R.dimen.operate_over_gridview_height,
        // whatever its content.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,mContext.getResources().getDimensionPixelSize(R.dimen.operate_over_gridview_height));
        convertView.setLayoutParams(lp);

        return convertView;
    }
}
