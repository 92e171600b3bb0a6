/*
 * Binds defect to-do entries into list rows that show a station name, a time, a description and a
 * state icon. getView inflates layout_defect_todo_item only for a new row and keeps that row's
 * four views in a ViewHolder stored as the view's tag. It then fills the views from the entry at
 * that position, and setImageView picks the icon from the entry's state string. setData swaps in a
 * new list and redraws.
 */
package com.altania.wapp.ui.maintain.defects.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.defects.DefectTodoList;

import java.util.ArrayList;
import java.util.List;

public class DefectTodoListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor and setData replace this initial list. The adapter then holds the caller's
     * list itself, not a copy, so any later change to that list shows after the next
     * notifyDataSetChanged.
     */
    private List<DefectTodoList.ItemEntity> list = new ArrayList<DefectTodoList.ItemEntity>();

    public DefectTodoListAdapter(List<DefectTodoList.ItemEntity> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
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
        // The position doubles as the row id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null){
            // Only a new row is inflated and has its views looked up. A recycled row reuses the
            // ViewHolder kept in its tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_defect_todo_item, null);
            ViewHolder holder = new ViewHolder();
            holder.stationName = (TextView)view.findViewById(R.id.tv_station_name);
            holder.time = (TextView) view.findViewById(com.huadian.wind.R.id.tv_time);
            holder.describe = (TextView) view.findViewById(R.id.tv_defct_desc);
            holder.stateMark = (ImageView) view.findViewById(R.id.iv_mark);

            view.setTag(holder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.stationName.setText(list.get(position).getStationName());
        viewHolder.time.setText(list.get(position).getTime());
        viewHolder.describe.setText(list.get(position).getDefectDesc());
        // setImageView always makes the mark visible, so every bound row shows it, even one whose
        // state is unknown and whose image is cleared.
        setImageView(list.get(position).getDefectState(), viewHolder.stateMark);
        
        return view;
    }

    /**
     * Keeps the given reference rather than copying it, then redraws at once.
     */
    public void setData(List<DefectTodoList.ItemEntity> list){
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Static, so it can be called without an adapter instance. Each case pairs an escaped text
     * label with a plain key, and both spellings give the same drawable. For example, write and
     * the label paired with it both show im_commit. A null view is ignored and the state string is
     * switched on directly.
     */
    public static void setImageView(String state, ImageView imageView) {
        if(imageView == null){
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        switch (state){
            case "dutyPerson":
            case "\u6d88\u7f3a\u4e2d":
                imageView.setImageResource(R.drawable.im_hand);
                break;

            case "\u5f85\u5206\u914d":
            case "dutyMonitorExamine":
                imageView.setImageResource(R.drawable.im_dispatch);
                break;

            case "\u672a\u63d0\u4ea4":
            case "write":
                imageView.setImageResource(R.drawable.im_commit);
                break;

            case "\u5df2\u7ec8\u7ed3":
            case "finallyState":
                imageView.setImageResource(R.drawable.im_complete);
                break;

            case "\u5f85\u786e\u8ba4":
            case "dutyMonitorConfirm":
                imageView.setImageResource(R.drawable.im_confirm);
                break;

            case "\u5df2\u653e\u5f03":
            case "finallyGiveUpState":
                imageView.setImageResource(R.drawable.im_fangqi);
                break;

            case "\u5df2\u5f52\u6863":
            case "isRegistered":
                imageView.setImageResource(R.drawable.im_guidang);
                break;

            case "\u672a\u542f\u52a8":
            case "todoSubmit":
                imageView.setImageResource(R.drawable.im_caogao);
                break;

            // Unknown states clear the image, so a recycled view shows no icon.
            default:
                imageView.setImageDrawable(null);
                break;
        }
    }

    /**
     * Caches a row's views so that binding a recycled row needs no findViewById calls.
     */
    class ViewHolder{
        TextView stationName;
        TextView describe;
        TextView time;
        ImageView stateMark;
    }
}
