/*
 * Binds the hidden entries of a selectable data list to a RecyclerView, one tile per
 * SpecialDateBean with a name, a formatted value and unit, and an add icon. Tapping a tile hands
 * the bean to the registered OnItemRemove callback, then removes it from the backing list and
 * animates the removal. A tap is refused when eight entries are already shown, and ignored when it
 * falls within the one-second guard. The list given to the constructor is the one changed, so the
 * caller sees each removal. Tile width comes from the parent's measured width, which is why
 * tempParent is set before each holder is built.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.jingyuntonggroup.SpecialDateBean;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述: 为隐藏的item绑定数据源
 */

public class HideSpecialDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SpecialDateBean> hideItem;
    private LayoutInflater inflater;
    /**
     * Parent from the latest onCreateViewHolder, read by the MyViewHolder constructor to size the
     * tile.
     */
    private ViewGroup tempParent;
    private OnItemRemove onHideItemRemove;

    /**
     * Minimum gap in milliseconds between two accepted taps on the same tile.
     */
    private static final long DOUB_CLICK_TIME = 1000;

    public HideSpecialDateAdapter(Context context, List<SpecialDateBean> hideItem) {
        this.context = context;
        this.hideItem = hideItem;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        String lange = WApplication.getContext().getResources().getConfiguration().locale
                .getLanguage();
        // English locales get a separate tile layout; every other language uses the default one.
        if("en".equals(lange)){
            view = inflater.inflate(R.layout.select_jyt_item_layout_en,parent,false);
        }else {
            view = inflater.inflate(R.layout.select_jyt_item_layout,parent,false);
        }


        // Must be assigned before the holder is constructed, because its constructor reads this
        // parent's width.
        tempParent = parent;
        final MyViewHolder viewHolder = new MyViewHolder(view);

        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            // Each holder's listener keeps its own lastTime, so the guard works per tile, not
            // across the whole adapter; the first tap always passes because the current time is
            // far above 0.
            private long lastTime = 0;
            @Override
            public void onClick(View v) {
                int itemPosition = viewHolder.getAdapterPosition();
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // The limit of eight lives in a static list on SpecialDateSelectActivity that is
                // shared by all tiles; at eight or more, a tip is shown and nothing is removed.
                if(SpecialDateSelectActivity.showItem != null && SpecialDateSelectActivity.showItem.size()>=8){
                    Toast.makeText(context,context.getString(R.string.jyt_home_just_tip),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second tap 500 ms after an accepted one is ignored, while one 1500 ms later is
                // accepted; without a registered callback nothing happens.
                if(onHideItemRemove != null && currentTime-lastTime > DOUB_CLICK_TIME){//防止抖动
                    if (hideItem.get(itemPosition) != null){
                        onHideItemRemove.removeNoShowItem(hideItem.get(itemPosition));
                        // The callback gets the bean before it leaves the list, then
                        // notifyItemRemoved shifts the later rows without a full rebind.
                        hideItem.remove(itemPosition);
                        notifyItemRemoved(itemPosition);
                        lastTime = currentTime;
                    }
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter uses one view type, so every holder here is a MyViewHolder.
        if(holder instanceof MyViewHolder){
            SpecialDateBean specialDateBean = hideItem.get(position);
            if(specialDateBean != null){
                ((MyViewHolder) holder).name.setText(specialDateBean.getName());
                // An empty or null value shows blank text; any other value must parse as a double,
                // or parseDouble throws NumberFormatException.
                if(specialDateBean.getValue() == null || "".equals(specialDateBean.getValue())){
                    ((MyViewHolder) holder).value.setText("");
                }else{
                    // Keys listed in PRESERVING_INTEGERS are formatted with an integer pattern for
                    // the first case, and all other keys use two-decimal patterns.
                    if(!Arrays.asList(GlobalConstants.PRESERVING_INTEGERS).contains(specialDateBean.getKey()) ){
                        double dateValue = Double.parseDouble(specialDateBean.getValue());
                        String result = NumberFormatPresident.numberFormatGt3(dateValue,"" +
                                "###,##0.00","###,##0.00");
                        ((MyViewHolder) holder).value.setText(result);
                    }else {
                        double dateValue = Double.parseDouble(specialDateBean.getValue());
                        String result = NumberFormatPresident.numberFormatGt2(dateValue,
                                "###,###","###,##0.00");
                        ((MyViewHolder) holder).value.setText(result);
                    }
                }
                // 针对于含有单位兆瓦的字段的取值相应的单位
                if(Arrays.asList(GlobalConstants.PRESERVING_MW).contains(specialDateBean.getKey())){
                    // For megawatt keys that have a value, the text set above is replaced by the
                    // two parts from handlePowerUnit3Three joined by a space; every other key
                    // instead gets its unit appended, so an empty value shows only a space and the
                    // unit.
                    if(specialDateBean.getValue() != null && !"".equals(specialDateBean.getValue())){
                        String[] values = Utils.handlePowerUnit3Three(Double.parseDouble(specialDateBean.getValue()));
                        ((MyViewHolder) holder).value.setText(values[0] + " " + values[1]);
                    }
                }else {
                    ((MyViewHolder) holder).value.append(" "+specialDateBean.getUnit());
                }
                ((MyViewHolder) holder).img.setImageResource(R.drawable.add_select_jyt);
                ((MyViewHolder) holder).img.setVisibility(View.VISIBLE);
            }else{
                ((MyViewHolder) holder).name.setText("");
                ((MyViewHolder) holder).value.setText("");
                ((MyViewHolder) holder).img.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(hideItem != null ){
            return hideItem.size();
        }else {
            return 0;
        }
    }

    public void setOnHideItemRemove(OnItemRemove onHideItemRemove) {
        this.onHideItemRemove = onHideItemRemove;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView img;
        public TextView name;
        public LinearLayout linearLayout;
        public TextView unit;
        public TextView value;
        public LinearLayout selectItemContent;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Tile width is a third of the parent's measured width minus 20 pixels; a parent 900
            // wide gives tiles 280 wide, and the height wraps its content.
            int width = tempParent.getMeasuredWidth();

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = width/3 - 20;
            itemView.setLayoutParams(layoutParams);

            img = ((ImageView)itemView.findViewById(R.id.iv_app_img));
            name = ((TextView)itemView.findViewById(R.id.tv_app_name));
            unit = (TextView) itemView.findViewById(R.id.tv_app_unit);
            value = (TextView) itemView.findViewById(R.id.tv_app_value);
            linearLayout = (LinearLayout)itemView.findViewById(R.id.item);
            selectItemContent = (LinearLayout) itemView.findViewById(R.id.select_item_content);
        }
    }

    /**
     * Callback for moving entries between the hidden and shown lists; this adapter calls only
     * removeNoShowItem, with the bean the user tapped.
     */
    public interface OnItemRemove{
        void removeNoShowItem(SpecialDateBean item);
        void removeShowItem(SpecialDateBean item);
    }
}
