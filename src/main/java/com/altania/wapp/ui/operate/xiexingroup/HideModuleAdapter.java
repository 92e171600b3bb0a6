/*
 * Fills a RecyclerView with ModuleSelectItem entries, each row showing an icon and a name, and
 * removes an entry when its row is tapped. The adapter keeps the caller's list by reference. A tap
 * first hands the item to the registered OnItemRemove callback, then removes it from that same
 * list and tells RecyclerView. Each holder sets its row height from the screen width when it is
 * built, and taps on one row are limited to one per second.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;

import java.util.Calendar;
import java.util.List;

public class HideModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Sets each row's height to a quarter of the default display width, so a 1080 px wide screen
     * gives 270 px rows. It reads the outer adapter's context, which the constructor sets before
     * any holder can be created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public LinearLayout linearLayout;
        public MyViewHolder(View view) {
            super(view);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int width=display.getWidth();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height =width/4;
            view.setLayoutParams(params);
            textView = (TextView) view.findViewById(R.id.item_text);
            imageView = (ImageView) view.findViewById(R.id.item_img);
            linearLayout=(LinearLayout)view.findViewById(R.id.item);
        }
    }
    /**
     * Removal callback; the tap handler in this adapter calls removeNoShowItem.
     */
    public interface OnItemRemove{
        void removeNoShowItem(ModuleSelectItem item);
        void removeShowItem(ModuleSelectItem item);
    }
    private OnItemRemove onHideItemRemove;
    public void setOnHideItemRemove(OnItemRemove onItemRemove){
        this.onHideItemRemove=onItemRemove;
    }
    /**
     * Minimum gap, in milliseconds, between two accepted taps on the same row.
     */
    private static final long DOUB_CLICK_TIME = 1000;

    private LayoutInflater inflater;
    private Context context;
    private List<ModuleSelectItem> hideItem;
    public HideModuleAdapter(Context context, List<ModuleSelectItem> showItem) {
        this.context = context;
        this.hideItem = showItem;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemViewType(int position) {
        // Delegates to RecyclerView's default, which returns 0, so every row shares one view type
        // and one layout.
        return super.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.select_item_layout, parent,false);
        final MyViewHolder viewHolder = new MyViewHolder(view);
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            // Each holder's listener keeps its own timestamp, so the throttle counts taps per row;
            // the start value of 0 lets the first tap through.
            private long lastTime=0;
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                long currentTime=Calendar.getInstance().getTimeInMillis();
                // A tap is accepted only when a callback is set, more than DOUB_CLICK_TIME has
                // passed since this row's last accepted tap, and the item is non-null. Example:
                // after a tap accepted at 5000 ms, a tap at 5800 is dropped because 5800 is not
                // greater than 6000, while a tap at 6001 passes.
                if(onHideItemRemove!=null && currentTime>(lastTime+DOUB_CLICK_TIME)&& hideItem.get(position)!=null){
                    // The callback receives the item while it is still in the list.
                    // notifyItemRemoved runs after the list removal so RecyclerView's count
                    // matches getItemCount.
                    onHideItemRemove.removeNoShowItem(hideItem.get(position));
                    hideItem.remove(position);
                    notifyItemRemoved(position);
                    lastTime=currentTime;
                }
            }
        });
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder vh = (MyViewHolder) holder;
            // Image resource and label both come from the item at the bound position.
            vh.imageView.setImageResource(hideItem.get(position).getImg());
            vh.textView.setText(hideItem.get(position).getName());
        }
    }
    @Override
    public int getItemCount() {
        return hideItem.size();
    }

}
