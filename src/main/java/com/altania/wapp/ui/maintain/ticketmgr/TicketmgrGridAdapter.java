/*
 * Fills grid cells from a list of GridContentItem, each cell showing an image, a name parsed as
 * HTML and a numeric badge. Cell views are inflated once and then reused through a ViewHolder kept
 * in the view's tag. setData swaps in a new list and refreshes the grid. Only the cell at position
 * 0 shows its content; every later cell keeps its space but hides everything.
 */
package com.altania.wapp.ui.maintain.ticketmgr;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.GridContentItem;

import java.util.ArrayList;

/**
 * 维护管理GridView的Adapter
 */
public class TicketmgrGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Used as given, not copied, and it must not be null when the grid asks for the count.
     */
    private ArrayList<GridContentItem> mList;

    public TicketmgrGridAdapter(Context context, ArrayList<GridContentItem> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Gridview控件的个数
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 返回GridView对应的数据
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id can point at a different item after setData.
        return position;
    }

    /**
     * 初始化GridView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        // A recycled view already carries its ViewHolder in its tag, so findViewById runs only
        // when a view is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ticketmgr_main_grid_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            mViewHolder.text = (TextView) convertView.findViewById(R.id.tv_app_name);
            mViewHolder.tips = (TextView) convertView.findViewById(R.id.tv_indicator_tips);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        GridContentItem gridItem =mList.get(position);
        mViewHolder.logo.setImageResource(gridItem.getItemImgId());
        mViewHolder.text.setText(Html.fromHtml(gridItem.getItemName()));
        mViewHolder.tips.setText(String.valueOf(gridItem.getTips()));
        // A tip count of zero hides the badge but keeps its space.
        if(gridItem.getTips() == 0){
            mViewHolder.tips.setVisibility(View.INVISIBLE);
        }else{
            mViewHolder.tips.setVisibility(View.VISIBLE);
        }



        // 隐藏第一个之外的图标
        if(position > 0) {
            mViewHolder.logo.setVisibility(View.INVISIBLE);
            mViewHolder.text.setVisibility(View.INVISIBLE);
            mViewHolder.tips.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.logo.setVisibility(View.VISIBLE);
            mViewHolder.text.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setData(ArrayList<GridContentItem> list) {
        mList = list;
        this.notifyDataSetChanged();
    }
    private static class ViewHolder {
        ImageView logo;
        TextView text;
        TextView tips;
    }
}
