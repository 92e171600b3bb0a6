/*
 * Drives a right-hand filter popup for alarm and warning lists. The constructor builds the view
 * once, and one of three show methods fills the level grid, and for history also the type grid,
 * before dimming the host activity and opening the window. Selection lives in the isSelected flags
 * of the caller's AlarmItem lists, which the adapters hold by reference. Confirm hands the
 * selected level, the selected type and the chosen start time to the listener. The context must be
 * an Activity, because every show method and dismiss cast it to one.
 */
package com.altania.wapp.ui.maintain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.defects.DatePickerForDefects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 告警、预警信息过滤设置的弹出窗口
 */
public class AlarmFilterPopupWindow extends PopupWindow implements View.OnClickListener,
                                                                   DatePickerForDefects.OnDateFinish,
                                                                   DatePickerForDefects.OntimeFinish
{
    /**
     * Created only by the first showHistoryAlarmFilter call and kept after that; until then
     * confirm passes a null type and getClickAlarmType returns 1.
     */
    private AlarmItemAdapter alarmItemAdapterType;
    
    private TextView tvRest;
    
    private RecyclerView rlvAlarmType;
    
    private RecyclerView rlvAlarmLevel;
    
    private TextView tvConfirm;
    
    /**
     * Set to 80% of the screen width by calWidthAndHeight before the window size is applied in the
     * constructor.
     */
    private int mWidth;
    
    private int mHeight;
    
    private TextView tvAlarmLevel;
    
    private OnAlarmFilterResultListener onAlarmFilterResultListener;
    
    private TextView tvDate;
    
    /**
     * Start time in milliseconds from the date/time picker; 0 until a time is picked and again
     * after reset.
     */
    private long mAlarmStartTime;
    
    private DatePickerForDefects timePickerDialog;
    
    private AlarmItemAdapter alarmItemAdapterLevel;
    
    private LinearLayout llAlarmHistory;
    
    /**
     * Replaced by the caller's list on each risk or other show; the level adapter holds the same
     * list, so selection changes are written into the caller's items.
     */
    private List<AlarmItem> levelList = new ArrayList<>();
    
    // 历史告警中的级别
    private List<AlarmItem> alarmLevelList = new ArrayList<>();
    
    /**
     * Level list shown for any selected type whose itemType is neither 1 nor 5.
     */
    private List<AlarmItem> alarmLimitLevelList = new ArrayList<>();
    
    // 历史告警中的预警级别
    private List<AlarmItem> alarmRiskLevelList = new ArrayList<>();
    
    // 历史告警中的类型
    private List<AlarmItem> alarmTypeList = new ArrayList<>();
    
    private Context mContext;
    
    private View parentView;//容器View(承载着LayoutInflater解析出来的View)
    
    /**
     * Builds the content view, wires reset, confirm and the date field, and sizes the window;
     * nothing is shown until a show method is called.
     */
    public AlarmFilterPopupWindow(final Context context)
    {
        super(context);
        mContext = context;
        calWidthAndHeight(context);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parentView = inflater.inflate(R.layout.alarm_filter_popupwindow, null);
        llAlarmHistory = (LinearLayout)parentView.findViewById(R.id.ll_alarm_history);
        tvAlarmLevel = (TextView)parentView.findViewById(R.id.tv_alarm_level);
        rlvAlarmLevel = (RecyclerView)parentView.findViewById(R.id.rlv_alarm_level);
        // Both the level and type grids lay out their items in two columns.
        rlvAlarmLevel.setLayoutManager(new GridLayoutManager(context, 2));
        
        tvRest = (TextView)parentView.findViewById(R.id.tv_reset);
        tvConfirm = (TextView)parentView.findViewById(R.id.tv_confirm);
        tvRest.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        
        rlvAlarmType = (RecyclerView)parentView.findViewById(R.id.rlv_alarm_type);
        rlvAlarmType.setLayoutManager(new GridLayoutManager(context, 2));
        // The picker reports back through onDateListener and, after setmOnTimeFinish, through
        // onTimeListener; both store the same start time.
        timePickerDialog = new DatePickerForDefects(mContext, this, true);
        timePickerDialog.setmOnTimeFinish(this);
        tvDate = (TextView)parentView.findViewById(R.id.tv_date);
        
        tvDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                timePickerDialog.show();
            }
        });
        
        this.setContentView(parentView);
        this.setWidth(mWidth);
        // Full screen height at 80% width, so with Gravity.RIGHT in the show methods the window
        // covers the right part of the screen.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable with a transparent background drawable lets a tap
        // outside close the window through dismiss(), which restores the dimmed background.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
    
    /**
     * 弹出窗口后调整背景透明度
     * 
     * @param activity
     * @param bgAlpha
     */
    private void setBackgroundAlpha(Activity activity, float bgAlpha)
    {
        // 0.7 dims the activity while the popup is open and 1 restores it; the caller still holds
        // the activity, so get() is not null during this call.
        WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        WindowManager.LayoutParams lp = weakReference.get().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        weakReference.get().getWindow().setAttributes(lp);
    }
    
    /**
     * 计算弹出窗口的宽高值
     */
    private void calWidthAndHeight(final Context context)
    {
        WindowManager windowManager =
            (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // For example, a display 1080 px wide gives a width of (int)(1080 * 0.8) = 864 px.
        mWidth = (int)(outMetrics.widthPixels * 0.8);
        mHeight = outMetrics.heightPixels;
    }
    
    /**
     * 预警信息过滤
     * @param anchor
     * @param alarmItems
     */
    public void showRiskAlarmFilter(View anchor, List<AlarmItem> alarmItems)
    {
        setBackgroundAlpha((Activity)mContext, 0.7f);
        tvAlarmLevel.setText("预警级别");
        // Risk and other filters show only the level grid, so the history-only section is hidden.
        llAlarmHistory.setVisibility(View.GONE);
        levelList = alarmItems;
        // The level adapter is created lazily and reused by all three show methods;
        // setAlarmItemList refreshes it with the new list.
        if (alarmItemAdapterLevel == null)
        {
            alarmItemAdapterLevel = new AlarmItemAdapter();
            rlvAlarmLevel.setAdapter(alarmItemAdapterLevel);
        }
        alarmItemAdapterLevel.setAlarmItemList(levelList);
        
        showAtLocation(anchor, Gravity.RIGHT, 0, 0);
    }
    
    /**
     * 告警信息过滤
     * @param anchor
     * @param alarmItems
     */
    public void showOtherAlarmFilter(View anchor,
        List<AlarmItem> alarmItems)
    {
        setBackgroundAlpha((Activity)mContext, 0.7f);
        tvAlarmLevel.setText("告警级别");
        llAlarmHistory.setVisibility(View.GONE);
        levelList = alarmItems;
        if (alarmItemAdapterLevel == null)
        {
            alarmItemAdapterLevel = new AlarmItemAdapter();
            rlvAlarmLevel.setAdapter(alarmItemAdapterLevel);
        }
        alarmItemAdapterLevel.setAlarmItemList(levelList);
        
        showAtLocation(anchor, Gravity.RIGHT, 0, 0);
    }
    
    /**
     * 历史告警过滤，告警信息和预警信息都可以查询，所以都要显示
     * @param anchor
     * @param alarmItemsLevel  告警级别列表
     * @param alarmTypeList  告警类型列表
     */
    public void showHistoryAlarmFilter(View anchor,
        List<AlarmItem> alarmItemsLevel,
            List<AlarmItem> limitlist,
            List<AlarmItem> alarmRiskList,
            List<AlarmItem> alarmTypeList)
    {
        setBackgroundAlpha((Activity)mContext, 0.7f);
        tvAlarmLevel.setText("告警级别");
        // History filtering shows the section that is hidden for the other two filters, and stores
        // all three level lists so a type click can switch between them.
        llAlarmHistory.setVisibility(View.VISIBLE);
        alarmLevelList = alarmItemsLevel;
        alarmLimitLevelList = limitlist;
        alarmRiskLevelList = alarmRiskList;
        if (alarmItemAdapterLevel == null)
        {
            alarmItemAdapterLevel = new AlarmItemAdapter();
            rlvAlarmLevel.setAdapter(alarmItemAdapterLevel);
        }
        // The type click listener is attached only once, but it reads the three level-list fields
        // when a click happens, so lists passed to later calls are still the ones it uses.
        this.alarmTypeList = alarmTypeList;
        if (alarmItemAdapterType == null)
        {
            alarmItemAdapterType = new AlarmItemAdapter();
            rlvAlarmType.setAdapter(alarmItemAdapterType);
            alarmItemAdapterType.setAdapterItemClickListener(new AdapterItemClickListener()
            {
                @Override
                public void onItemClick(AlarmItem alarmItem)
                {
                    // Selecting a type swaps the level grid and its heading: 5 gives warning
                    // levels, 1 gives alarm levels, and any other type gives limit levels.
                    if (alarmItem.itemType == 5)
                    {
                        tvAlarmLevel.setText("预警级别");
                        alarmItemAdapterLevel.setAlarmItemList(alarmRiskLevelList);
                    }
                    else if (alarmItem.itemType == 1)
                    {
                        tvAlarmLevel.setText("告警级别");
                        alarmItemAdapterLevel.setAlarmItemList(alarmLevelList);
                    }
                    else {
                        tvAlarmLevel.setText("告警级别");
                        alarmItemAdapterLevel.setAlarmItemList(alarmLimitLevelList);
                    }
                }
            });
        }
        
        alarmItemAdapterType.setAlarmItemList(alarmTypeList);
        
        // Matches the level grid to the type that is already selected, so reopening shows the
        // levels for the type chosen last time. Type 5 gives warning levels, 1 gives alarm levels,
        // and 2 or any other value gives limit levels.
        switch (alarmItemAdapterType.getSelectItem().itemType)
        {
            //告警级别
            case 1:
                alarmItemAdapterLevel.setAlarmItemList(alarmLevelList);
                break;
            //预警级别
            case 5:
                alarmItemAdapterLevel.setAlarmItemList(alarmRiskLevelList);
                break;
            case 2:
                alarmItemAdapterLevel.setAlarmItemList(alarmLimitLevelList);
                break;
            default:
                alarmItemAdapterLevel.setAlarmItemList(alarmLimitLevelList);
                break;
        }
        
        showAtLocation(anchor, Gravity.RIGHT, 0, 0);
    }
    
    @Override
    public void onClick(View v)
    {
        // Reset selects the first item of each grid that has an adapter, clears the date text and
        // sets the start time back to 0.
        switch (v.getId())
        {
            case R.id.tv_reset:
                if (alarmItemAdapterLevel != null)
                {
                    alarmItemAdapterLevel.resetItem();
                }
                
                if (alarmItemAdapterType != null)
                {
                    alarmItemAdapterType.resetItem();
                }
                tvDate.setText("");
                mAlarmStartTime = 0;
                break;
            case R.id.tv_confirm:
                // The level item may be null if nothing in its list is selected; the window closes
                // even when no listener is set.
                if(onAlarmFilterResultListener != null && alarmItemAdapterLevel != null)
                {
                    onAlarmFilterResultListener.onAlarmFilerResult(alarmItemAdapterLevel.getSelectItem(), (alarmItemAdapterType != null ? alarmItemAdapterType.getSelectItem() : null), mAlarmStartTime);
                }
                dismiss();
                
                break;
            default:
                break;
        }
    }
    
    @Override
    public void dismiss()
    {
        // Runs after every dismissal, including outside taps, so the activity alpha returns to 1.
        super.dismiss();
        setBackgroundAlpha((Activity)mContext, 1f);
    }
    
    @Override
    public void onDateListener(long millise)
    {
        // Date and time callbacks both overwrite the start time and show it formatted in the date
        // field.
        mAlarmStartTime = millise;
        tvDate.setText(Utils.getFormatTimeYYMMDDHHmmss2(millise));
    }
    
    @Override
    public void onTimeListener(long millise)
    {
        mAlarmStartTime = millise;
        tvDate.setText(Utils.getFormatTimeYYMMDDHHmmss2(millise));
    }
    
    /**
     * 设置告警过滤结果回调
     * @param listener
     */
    public void setOnAlarmFilterResultListener(OnAlarmFilterResultListener listener)
    {
        this.onAlarmFilterResultListener = listener;
    }
    
    /**
     * Gives the itemType of the selected type item, or 1 when the type grid has never been set up.
     */
    public int getClickAlarmType(){
        return alarmItemAdapterType!=null?alarmItemAdapterType.getSelectItem().itemType:1;
    }
    
    public interface OnAlarmFilterResultListener
    {
        /**
         * 告警过滤结果反馈
         * @param selectLevelItem 选中的级别
         * @param selectTypeItem  选中的类型
         */
        void onAlarmFilerResult(AlarmItem selectLevelItem, AlarmItem selectTypeItem, long alarmStartTime);
    }
    
    public interface AdapterItemClickListener
    {
        void onItemClick(AlarmItem alarmItem);
    }
    
    /**
     * Single-choice grid adapter whose selection is kept in each AlarmItem's isSelected flag
     * rather than in the adapter.
     */
    public static class AlarmItemAdapter
        extends RecyclerView.Adapter<AlarmItemAdapter.Viewolder>
    {
        private List<AlarmItem> alarmItemList;
        
        private AdapterItemClickListener adapterItemClickListener;
        
        public void setAlarmItemList(List<AlarmItem> alarmItemList)
        {
            this.alarmItemList = alarmItemList;
            notifyDataSetChanged();
        }
        
        public void setAdapterItemClickListener(AdapterItemClickListener adapterItemClickListener)
        {
            this.adapterItemClickListener = adapterItemClickListener;
        }
        
        @Override
        public AlarmItemAdapter.Viewolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new Viewolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alarm_filter_popupwindow_item, null));
        }
        
        @Override
        public void onBindViewHolder(AlarmItemAdapter.Viewolder holder, int position)
        {
            final AlarmItem alarmItem = alarmItemList.get(position);
            holder.tvItem.setText(alarmItem.itemName);
            // Selected items get white text and the selected background; the others get blue text
            // and the unselected background.
            holder.tvItem.setTextColor(alarmItem.isSelected ? Color.parseColor("#ffffff"): Color.parseColor("#1e88e5"));
            holder.tvItem.setBackgroundResource(alarmItem.isSelected ? R.drawable.bg_alarm_filter_item_select : R.drawable.bg_alarm_filter_item_unselect);
            holder.tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Clearing every flag before setting the clicked one keeps at most one item
                    // selected; the listener runs before the grid is redrawn.
                    int size = alarmItemList.size();
                    for (int i=0; i<size; i++)
                    {
                        alarmItemList.get(i).isSelected = false;
                    }
                    alarmItem.isSelected = true;
                    if (adapterItemClickListener != null)
                    {
                        adapterItemClickListener.onItemClick(alarmItem);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        
        @Override
        public int getItemCount()
        {
            // A null list counts as empty, so the grid can exist before any list is set.
            return alarmItemList == null ? 0 : alarmItemList.size();
        }
        
        /**
         * Returns the first item flagged as selected, or null when the list is null or no item is
         * selected.
         */
        public AlarmItem getSelectItem(){
            AlarmItem alarmItem = null;
            if(alarmItemList == null){
                return null;
            }
            for(AlarmItem item : alarmItemList){
                if(item.isSelected){
                    alarmItem = item;
                    break;
                }
            }
            return alarmItem;
        }
        
        /**
         * Selects only the first item; an empty list ends with nothing selected and a null list is
         * left alone.
         */
        public void resetItem(){
            if(alarmItemList != null)
            {
                for (AlarmItem item : alarmItemList)
                {
                    item.isSelected = false;
                }
                
                if (alarmItemList.size() > 0)
                {
                    alarmItemList.get(0).isSelected = true;
                }
                
                notifyDataSetChanged();
            }
        }
        
        class Viewolder
            extends RecyclerView.ViewHolder
        {
            TextView tvItem;
            
            public Viewolder(View itemView)
            {
                super(itemView);
                tvItem = (TextView)itemView.findViewById(R.id.tv_item);
            }
        }
    }
    
    /**
     * One grid entry; itemType decides which level list a type entry brings up, and isSelected
     * carries the selection state for the adapters.
     */
    public static class AlarmItem
    {
        public String itemName;
        
        public String itemNumber;
        
        public int itemType;
        
        public boolean isSelected;
        
        public AlarmItem(String itemName, String itemNumber, int itemType, boolean isSelected)
        {
            this.itemName = itemName;
            this.itemNumber = itemNumber;
            this.itemType = itemType;
            this.isSelected = isSelected;
        }
    }
}
