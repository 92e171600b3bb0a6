/*
 * Binds a list of grid items to grid cells, each cell showing an icon, an HTML-formatted name and
 * a numeric badge. Cells are recycled through a view holder stored as the view's tag. Only the
 * item at position 0 is visible. Every later cell is inflated and bound, then hidden. setData
 * swaps the backing list and asks the attached view to redraw.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain2_0.GridContentItem;

import java.util.ArrayList;

/**
 * Adapter for the ticket management grid view
 *
 */
public class TicketmgrGridAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private ArrayList<GridContentItem> mList;

    public TicketmgrGridAdapter(Context context, ArrayList<GridContentItem> list) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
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

        ViewHolder mHolder;

        // A new cell is inflated only when there is no recycled view. Its three child views are
        // looked up once and cached in the holder, so recycled cells skip findViewById.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.ticketmgr_main_grid_item, null);

            mHolder = new ViewHolder();
            mHolder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            mHolder.text = (TextView) convertView.findViewById(R.id.tv_app_name);
            mHolder.tips = (TextView) convertView.findViewById(R.id.tv_indicator_tips);

            convertView.setTag(mHolder);

        }
        else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        GridContentItem item = mList.get(position);

        // Different background plate for different application type plans
        mHolder.logo.setImageResource(item.getItemImgId());

        // The item name is html, so it can be displayed in two lines
        mHolder.text.setText(Html.fromHtml(item.getItemName()));
        // The badge text is always set, even when it will be hidden. A recycled cell therefore
        // never shows a stale number.
        mHolder.tips.setText(String.valueOf(item.getTips()));

        // A zero count hides the badge but keeps its space (INVISIBLE rather than GONE), so the
        // cell layout does not shift.
        if (item.getTips() == 0) {
            mHolder.tips.setVisibility(View.INVISIBLE);
        }
        else {
            mHolder.tips.setVisibility(View.VISIBLE);
        }

        // Every cell after the first is hidden, including its badge. The else branch leaves the
        // badge visibility set above unchanged, so position 0 still hides a zero badge.
        if (position > 0) {
            // Hide all other items besides the first one
            mHolder.logo.setVisibility(View.INVISIBLE);
            mHolder.text.setVisibility(View.INVISIBLE);
            mHolder.tips.setVisibility(View.INVISIBLE);
        }
        else {
            mHolder.logo.setVisibility(View.VISIBLE);
            mHolder.text.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    /**
     * Set the data source of the list
     *
     * @param data New data source
     */
    public void setData(ArrayList<GridContentItem> data) {
        // Replaces the list reference itself, so getCount and getView read the new list from here
        // on.
        this.mList = data;
        // Notify listview refresh
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView logo;

        TextView text;

        TextView tips;
    }
}
