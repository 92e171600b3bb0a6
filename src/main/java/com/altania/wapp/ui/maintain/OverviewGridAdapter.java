/*
 * Binds a list of GridContentItem entries into grid cells, each showing a logo, an HTML-formatted
 * name and a count badge. Cells are recycled through a ViewHolder kept in the view's tag. Every
 * bind resets the cell's height, visibility and text, so a reused cell keeps nothing from its
 * earlier item.
 */
package com.altania.wapp.ui.maintain;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;

import java.util.ArrayList;

public class OverviewGridAdapter extends BaseAdapter
{

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference, as passed in. Callers must call notifyDataSetChanged after they change
     * it.
     */
    private ArrayList<GridContentItem> mList;

    public OverviewGridAdapter(Context context, ArrayList<GridContentItem> gridList)
    {
        this.mContext = context;
        this.mList = gridList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2)
    {
        View view = null;
        if (convertView == null)
        {
            // Inflated without a parent, so the layout's own root params are not applied; the
            // explicit LayoutParams below supply the size instead.
            view = inflater.inflate(R.layout.common_overview_grid_item, null);
            ViewHolder holder = new ViewHolder();
            holder.logo = (ImageView) view.findViewById(R.id.iv_logo);
            holder.text = (TextView) view.findViewById(R.id.tv_app_name);
            holder.tips = (TextView) view.findViewById(R.id.tv_indicator_tips);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
        }
        // Every cell gets full width and the fixed height from gv_maintain_overview_height. This
        // is set on every bind, so recycled cells match new ones.
        AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext
                .getResources().getDimensionPixelSize(R.dimen.gv_maintain_overview_height));
        view.setLayoutParams(itemLayoutParams);
        ViewHolder holder = (ViewHolder) view.getTag();
        GridContentItem item = mList.get(position);
        holder.logo.setImageResource(item.getItemImgId());
        // The empty_small drawable marks an item without a logo. INVISIBLE keeps the logo's space,
        // so names stay aligned across cells.
        if (item.getItemImgId() == R.drawable.empty_small)
        {
            holder.logo.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.logo.setVisibility(View.VISIBLE);
        }
        holder.text.setText(Html.fromHtml(item.getItemName()));
        String tip;
        // The badge is capped at two digits: a count of 100 shows "99+", and 42 shows "42". A
        // count of 0 hides the badge below.
        if (item.getTips() > 99)
        {
            tip = "99"+"+";
        }
        else
        {
            tip = String.valueOf(item.getTips());
        }
        holder.tips.setText(tip);
        if(item.getTips() == 0)
        {
        	holder.tips.setVisibility(View.INVISIBLE);
        }
        else
        {
        	holder.tips.setVisibility(View.VISIBLE);
        }
        return view;
    }

    static private class ViewHolder
    {
        ImageView logo;
        TextView text;
        TextView tips;
    }

}
