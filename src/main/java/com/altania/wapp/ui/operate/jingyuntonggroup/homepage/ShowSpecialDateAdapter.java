/*
 * Shows the chosen KPI items as grid cells, each with a name, a formatted value and a delete icon.
 * A tap removes the item from the list and hands it to the OnItemRemove listener. A press held
 * past SPACE_TIME followed by a move starts a drag through the given ItemTouchHelper, whose
 * callback reorders the list through onItemMove. The adapter keeps the caller's list reference, so
 * removals and moves change that list in place. onCreateViewHolder records the parent in
 * tempParent before building each holder, because the holder sizes its cell from that parent's
 * measured width.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.jingyuntonggroup.SpecialDateBean;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.xiexingroup.OnItemMoveListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ShowSpecialDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    /**
     * Minimum gap in ms between two accepted removal taps on one cell.
     */
    private static final long DOUB_CLICK_TIME = 1000;
    /**
     * How long in ms a touch must have been down before a move starts a drag.
     */
    private static final long SPACE_TIME = 500;
    private Context context;
    private ItemTouchHelper mItemTouchHelper;
    private Vibrator mVibrator;
    private List<SpecialDateBean> showItem;
    private LayoutInflater inflater;
    /**
     * Gets each tapped item just before the item is taken out of showItem.
     */
    private HideSpecialDateAdapter.OnItemRemove onShowItemRemove;
    // 记录触摸时间
    private long startTime = 0;
    /**
     * Parent from the latest onCreateViewHolder call, read by MyViewHolder's constructor to size
     * the cell.
     */
    private ViewGroup tempParent;
    int showItemCount;
    int mItemWidth;

    /**
     * Stores the list itself, not a copy, so taps and drags change the caller's list directly.
     */
    public ShowSpecialDateAdapter(Context context, ItemTouchHelper mItemTouchHelper, List<SpecialDateBean> showItem) {
        this.context = context;
        this.mItemTouchHelper = mItemTouchHelper;
        this.showItem = showItem;
        this.inflater = LayoutInflater.from(context);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setOnShowItemRemove(HideSpecialDateAdapter.OnItemRemove onShowItemRemove) {
        this.onShowItemRemove = onShowItemRemove;

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);

    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The app context's locale decides the layout: language "en" gets the English layout, and
        // any other language gets the default one.
        if ("en".equals(WApplication.getContext().getResources().getConfiguration().locale.getLanguage())) {
            view = inflater.inflate(R.layout.select_jyt_item_layout_en, parent, false);
        } else {
            view = inflater.inflate(R.layout.select_jyt_item_layout, parent, false);
        }
        // Must be set before MyViewHolder is built, because its constructor reads this parent's
        // width.
        tempParent = parent;
        final MyViewHolder viewHolder = new MyViewHolder(view);

        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            // Each cell's listener has its own lastTime, so the debounce works per holder, not
            // across cells.
            private long lastTime = 0;

            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                long nowTime = Calendar.getInstance().getTimeInMillis();
                // getAdapterPosition gives -1 (NO_POSITION) while the holder is unbound or its
                // removal is pending, so such taps do nothing.
                if (position < 0) {
                    return;
                }
                // lastTime starts at 0, so the first tap passes. A second tap 600 ms later fails
                // because 600 is not greater than 1000, while a tap 1200 ms later passes. lastTime
                // moves forward only when an item is actually removed.
                if (onShowItemRemove != null && (nowTime - lastTime) > DOUB_CLICK_TIME) {
                    if (showItem.size() > position && showItem.get(position) != null) {
                        // The listener is told first, then the item is removed and the grid
                        // animates its removal; in SpecialDateSelectActivity this moves the item
                        // to the hidden list.
                        onShowItemRemove.removeShowItem(showItem.get(position));
                        showItem.remove(position);
                        notifyItemRemoved(position);
                        lastTime = nowTime;
                    }
                }
            }
        });
        viewHolder.linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: down at 0 ms, a move at 300 ms is ignored, and a move at 600 ms starts
                // the drag and vibrates for 50 ms.
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_MOVE:
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - startTime > SPACE_TIME) {
                            mItemTouchHelper.startDrag(viewHolder);
                            mVibrator.vibrate(50);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startTime = 0;
                        break;
                }
                // Returning false leaves the event unconsumed, so the view still handles it and
                // the click listener still gets taps.
                return false;
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // With a null list or a null item, only the delete icon is hidden, and the texts keep
            // whatever a previous bind left in this recycled holder.
            if (showItem != null) {
                final SpecialDateBean specialDateBean = showItem.get(position);
                if (specialDateBean != null) {
                    viewHolder.name.setText(specialDateBean.getName());
                    String[] args = null;
                    if (!(specialDateBean.getValue() == null || "".equals(specialDateBean.getValue()))) {
                        // Keys outside PRESERVING_INTEGERS are formatted with two decimals. Keys
                        // inside it pass "###,###" as the first pattern. Double.parseDouble throws
                        // on a value that is not numeric.
                        if (!Arrays.asList(GlobalConstants.PRESERVING_INTEGERS).contains(specialDateBean.getKey())) {
                            viewHolder.value.setText(
                                    NumberFormatPresident.numberFormatGt3(
                                            Double.parseDouble(specialDateBean.getValue()), "###,##0.00",
                                            "###,##0.00"));
                        } else {
                            viewHolder.value.setText(
                                    NumberFormatPresident.numberFormatGt2(
                                            Double.parseDouble(specialDateBean.getValue()), "###,###",
                                            "###,##0.00"));
                        }

                    } else {
                        viewHolder.value.setText("");
                    }

                    // For PRESERVING_MW keys with a value, the text is replaced by args[0] and args[1] joined
                    // by a space. Otherwise the unit is appended after the formatted value, even
                    // when the value is empty.
                    if (Arrays.asList(GlobalConstants.PRESERVING_MW).contains(specialDateBean.getKey())) {
                        if (!(specialDateBean.getValue() == null || "".equals(specialDateBean.getValue()))) {
                            args = Utils.handlePowerUnit3Three(Double.parseDouble(specialDateBean.getValue()));
                            viewHolder.value.setText(args[0] + " " + args[1]);
                        }
                    } else {
                        viewHolder.value.append(" " + specialDateBean.getUnit());
                    }
                    // Every non-null item gets the delete icon, since any shown item can be tapped
                    // away.
                    viewHolder.img.setImageResource(R.drawable.delete_select_jyt);
                    viewHolder.img.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.img.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.img.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {

        if (showItem != null) {
            return showItem.size();
        } else {
            return 0;
        }

    }

    /**
     * Moves one item by adjacent swaps, so the items in between shift one place. Example:
     * [a,b,c,d] from 1 to 3 swaps (1,2) then (2,3), which gives [a,c,d,b].
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(showItem, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(showItem, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Each cell is one third of the parent's measured width minus mSpace, with height wrapping its
     * content. Example: a parent of 1080 px gives 360 - 20 = 340 px.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView value;
        public TextView name;
        public TextView unit;
        public LinearLayout linearLayout;
        public LinearLayout selectItemContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            int itemW = tempParent.getMeasuredWidth();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = itemW / 3 - SpecialDateSelectActivity.mSpace;
            itemView.setLayoutParams(layoutParams);
            img = (ImageView) itemView.findViewById(R.id.iv_app_img);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            unit = (TextView) itemView.findViewById(R.id.tv_app_unit);
            value = (TextView) itemView.findViewById(R.id.tv_app_value);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.item);
            selectItemContent = (LinearLayout) itemView.findViewById(R.id.select_item_content);
        }
    }

}
