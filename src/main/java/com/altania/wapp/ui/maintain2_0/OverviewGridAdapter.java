/*
 * Binds a list of GridContentItem to grid cells, each showing the item's drawable, its name parsed
 * as HTML and a badge with its tips count. getView reuses recycled cells through a ViewHolder kept
 * in the view's tag. It also gives every cell a fixed height taken from a dimension resource.
 */
package com.altania.wapp.ui.maintain2_0;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;

import java.util.ArrayList;

public class OverviewGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so changes the caller makes to this list show up once the grid redraws.
     */
    private ArrayList<GridContentItem> mList;
    private LayoutInflater inflater;

    public OverviewGridAdapter(Context context, ArrayList<GridContentItem> list) {
        super();
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a new cell is inflated and has its child views looked up; a recycled cell gets its
        // holder back from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.common_overview_grid_item, null);

            viewHolder = new ViewHolder();
            viewHolder.logo = (ImageView)convertView.findViewById(R.id.iv_logo);
            viewHolder.text = (TextView)convertView.findViewById(R.id.tv_app_name);
            viewHolder.tips = (TextView)convertView.findViewById(R.id.tv_indicator_tips);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Applied on every bind, whether the cell is new or recycled, so each cell fills the
        // column width at the dimension's height.
        android.widget.AbsListView.LayoutParams lp =  new android.widget.AbsListView.LayoutParams(
                android.widget.AbsListView.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.gv_maintain_overview_height));
		lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.gv_maintain_overview_height);
		convertView.setLayoutParams(lp);

        GridContentItem item = mList.get(position);
        viewHolder.logo.setImageResource(item.getItemImgId());
        // The empty_small drawable marks a blank cell. INVISIBLE hides the icon but keeps its
        // space, and the else branch makes a recycled icon visible again.
        if(item.getItemImgId() == R.drawable.empty_small){
        	viewHolder.logo.setVisibility(View.INVISIBLE);
        }else{
        	viewHolder.logo.setVisibility(View.VISIBLE);
        }
        viewHolder.text.setText(Html.fromHtml(item.getItemName()));
        String strTips = "";
        // Counts above 99 are capped in the text, so 150 shows "99+" while 42 shows "42".
        if(item.getTips() > 99){
        	strTips = "99+";
        }else{
        	strTips = String.valueOf(item.getTips());
        }
        viewHolder.tips.setText(strTips);
        // Only a count of exactly 0 hides the badge; any other value, negatives included, is
        // shown.
        if(item.getTips() == 0){
        	viewHolder.tips.setVisibility(View.INVISIBLE);
        }else{
        	viewHolder.tips.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder{
        public ImageView logo;
        public TextView text;
        public TextView tips;
    }
}
