/*
 * Shows performance-ratio figures for one domain in two views: a short list of horizontal progress
 * bars and an expandable list grouped by year. Each onResume sends two requests through the shared
 * provider, with the domain id from the launching intent and a server-adjusted timestamp, and
 * passes mHandler so results arrive as messages. The handler routes a
 * StationPowerProductPerRatioList to the progress-bar builder and a StationPerRatioStatList to a
 * year sort and a new PlanPRAdapter. A progress-dialog counter goes up once per request and down
 * once per failed send or handled message. onPause cancels the provider's outstanding tasks.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.IGroupKpiProvider;
import com.altania.wapp.business.group.StationPerRatioStat;
import com.altania.wapp.business.group.StationPerRatioStatList;
import com.altania.wapp.business.group.StationPowerProductPerRatio;
import com.altania.wapp.business.group.StationPowerProductPerRatioList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;

public class PlantPRActivity extends CommonBaseActivity implements View.OnClickListener
{
    
    private static final String TAG = "PlantPRActivity";
    
    private Context mContext;
    
    private ImageView mBack;
    
    private RelativeLayout itemHead;
    
    private LinearLayout mPlantPRs;
    
    private ExpandableListView mStationPRListView;
    
    /**
     * Set when a request cannot be sent or comes back with a non-OK code. Its only reader is the
     * dialog-close listener, which logs the event and clears the flag.
     */
    private boolean mIsToastShow = false;
    
    private TextView mTitle;
    
    private IGroupKpiProvider mGroupKpiProvider;
    
    /**
     * Read once in onCreate from the intent extras and sent as "domainId" with both requests on
     * every resume.
     */
    private String currentDomainId = "";
    
    private CustomProgressDialogManager mCustomProgressDialogManager;
    
    /**
     * Upper bound on how many progress-bar rows setPowerProductPerRatio adds, whatever the array
     * length.
     */
    private static final int STATION_PR_TOP = 5;
    /**
     * Shown only when the year-grouped response is OK but has no entries. The progress-bar
     * response never changes it.
     */
    private LinearLayout llEmpty;
    
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread. handleMessage can therefore touch views directly, and it cannot run before onResume
     * returns.
     */
    private Handler mHandler = new Handler()
    {
        
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
            case 2608:
                // The payload type is checked before the cast. A message with this what but a
                // different obj is otherwise ignored and still lowers the dialog counter below.
                if (message.obj instanceof StationPowerProductPerRatioList)
                {
                    StationPowerProductPerRatioList stationPRList = (StationPowerProductPerRatioList)message.obj;
                    setPowerProductPerRatio(stationPRList);
                }
                
                break;
            case 2611:
                if (message.obj instanceof StationPerRatioStatList)
                {
                    StationPerRatioStatList stationPRList = (StationPerRatioStatList)message.obj;
                    if (ServerRet.OK == stationPRList.getRetCode())
                    {
                        Log.i(TAG, "parse StationPerRatioStatList start");
                        StationPerRatioStat[] stationPR = stationPRList.getStationPRArray();
                        // Both null and zero-length arrays count as empty. The adapter is still
                        // replaced below, so groups from an earlier response are cleared.
                        if (stationPR == null || stationPR.length == 0)
                        {
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            llEmpty.setVisibility(View.GONE);
                        }
                        if (stationPR == null)
                        {
                            // A null array becomes empty so the sort and the adapter can read its
                            // length without a null check.
                            stationPR = new StationPerRatioStat[0];
                        }
                        stationPR = getReverseSortArray(stationPR);
                        PlanPRAdapter adapter = new PlanPRAdapter(stationPR);
                        mStationPRListView.setAdapter(adapter);
                        // After the descending sort, group 0 is the most recent year, so that year
                        // opens expanded.
                        if (stationPR.length > 0)
                        {
                            mStationPRListView.expandGroup(0);
                        }
                    }
                    else
                    {
                        Log.i(TAG, "request StationPerRatioStatList failed");
                        setToastShow();
                    }
                }
                break;
            default:
                break;
            }
            // Runs for every message, including the default branch, to balance the plus() made for
            // each request in onResume.
            mCustomProgressDialogManager.decrease();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_plantpr_layout);
        mContext = PlantPRActivity.this;
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        itemHead = (RelativeLayout)findViewById(R.id.item_head);
        itemHead.setVisibility(View.GONE);
        mPlantPRs = (LinearLayout)findViewById(R.id.ll_plant_pr);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        
        mStationPRListView = (ExpandableListView)findViewById(R.id.elv_plant_pr_list);
        // Removes the built-in expand arrow. getGroupView shows its own unfold or pull-back image
        // instead.
        mStationPRListView.setGroupIndicator(null);
        mTitle = (TextView)findViewById(com.huadian.wind.R.id.head_title);
        mTitle.setText(getResources().getString(R.string.plant_pr_head_title));
        mBack = (ImageView)findViewById(com.huadian.wind.R.id.back);
        ImageView sharImg = (ImageView) findViewById(R.id.head_menu);
        sharImg.setBackgroundResource(R.drawable.icon_share_whitecolor);
        sharImg.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // The close callback only resets mIsToastShow after logging. It shows nothing itself.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener()
        {

            @Override
            public void onBehindDialogClose()
            {
                if (mIsToastShow)
                {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });
        Bundle b = getIntent().getExtras();
        currentDomainId = b.getString(OperateOverViewActivity.KEY_DOMAINID);
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(this);
        // Cleared so a failure flagged during an earlier visit does not carry into this round of
        // requests.
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        String groupIP = SvrVarietyLocalData.getInstance().getGroupIP();
        
        // Current device time converted with the locally stored time zone, then sent as a decimal
        // string under "statisticTime".
        long timeMobileToServer = Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone());
        // The same map instance is passed to both requests below.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("domainId", currentDomainId);
        map.put("statisticTime", String.valueOf(timeMobileToServer));
        Log.i(TAG, "request groupkpi group_station_pr");
        boolean requestAct = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_PR,
                mHandler,
                groupIP,
                map);
        // plus() follows the request call. Responses are handled on the main looper only after
        // onResume returns, so the count is always raised before the matching decrease.
        mCustomProgressDialogManager.plus();
        // If the send fails, no message will arrive, so the count is lowered here to keep the
        // dialog counter balanced.
        if (!requestAct)
        {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_pr error");
        }
        
        Log.i(TAG, "request groupkpi group_station_powerpr");
        // Second request, sharing the map and handler. Its counter and failure handling mirror the
        // first.
        boolean requestActPower = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_POWERPR,
                mHandler,
                groupIP,
                map);
        mCustomProgressDialogManager.plus();
        if (!requestActPower)
        {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_powerpr error");
        }
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
        // Stops pending provider work when the screen leaves the foreground. onResume issues fresh
        // requests on return.
        GroupKpiProvider.getInstance().cancelAllTask();
    }
    
    private void setToastShow()
    {
        mIsToastShow = true;
    }
    
    /**
     * 设置站点PR
     * 
     * @param stationPRList
     *            站点PR列表
     */
    private void setPowerProductPerRatio(StationPowerProductPerRatioList stationPRList)
    {
        // A non-OK code leaves the existing rows in place and only flags the failure.
        if (ServerRet.OK == stationPRList.getRetCode())
        {
            Log.i(TAG, "parse StationPowerProductPerRatioList start");
            StationPowerProductPerRatio[] stationPR = stationPRList.getStationPRArray();
            if (stationPR == null)
            {
                stationPR = new StationPowerProductPerRatio[0];
            }
            // Old rows are removed first, so a repeated response on each resume does not stack new
            // rows under the previous ones.
            mPlantPRs.removeAllViews();
            // itemCount = min(5, length). For example, 3 stations give 3 rows and 8 stations give
            // only the first 5, in the order received.
            int itemCount = STATION_PR_TOP;
            if (stationPR.length < STATION_PR_TOP)
            {
                itemCount = stationPR.length;
            }
            for (int i = 0; i < itemCount; i++)
            {
                View view = LayoutInflater.from(mContext).inflate(R.layout.plant_pr_top_hp, null);
                HorizontalProgress progress;
                TextView plantLabel = (TextView)view.findViewById(R.id.tv_plant_label);
                // The zero-value branch applies only when the flag string is exactly "true" and
                // the instrument field is not 1. Otherwise the ratio is drawn as delivered.
                if ("true".equals(stationPR[i].getIsShowNoEnvironmental()))
                {
                    if (stationPR[i].getHaveEnvironmentalInstrument() != 1)
                    {
                        // 无环境仪表
                        plantLabel.setText(stationPR[i].getStationName() + "("
                                + getResources().getString(R.string.no_ev_monitorying) + ")");
                        progress = (HorizontalProgress)view.findViewById(R.id.hp_plant_pr);
                        progress.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                        progress.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                        // Stations without an instrument get an empty bar and a suffixed label,
                        // not their ratio value.
                        progress.setProgress(0.0);
                    }
                    else
                    {
                        // 有环境仪表
                        plantLabel.setText(stationPR[i].getStationName());
                        progress = (HorizontalProgress)view.findViewById(R.id.hp_plant_pr);
                        progress.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                        progress.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                        progress.setProgress(stationPR[i].getPerformanceRatio());
                    }
                }
                else
                {
                    plantLabel.setText(stationPR[i].getStationName());
                    progress = (HorizontalProgress)view.findViewById(R.id.hp_plant_pr);
                    progress.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                    progress.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                    progress.setProgress(stationPR[i].getPerformanceRatio());
                }
                // Rows are appended in array order, so the server's ordering decides which five
                // stations appear.
                mPlantPRs.addView(view);
              
            }
        }
        else
        {
            Log.i(TAG, "request StationPowerProductPerRatioList failed");
            setToastShow();
        }
    }
    
    /**
     * 通过冒泡排序，按年份由高到低进行降序排序
     * 
     * @param param
     *            站点PR列表
     * @return 站点PR列表
     */
    public StationPerRatioStat[] getReverseSortArray(StationPerRatioStat[] param)
    {
        
        // Sorts in place and returns the same array. For example, years [2019, 2021, 2020] become
        // [2021, 2019, 2020] and then [2021, 2020, 2019] on the first pass, and the second pass
        // swaps nothing. Arrays of length 0 or 1 skip the loop. A null argument is not handled, so
        // the handler passes an empty array instead.
        for (int i = 0; i < param.length - 1; i++)
        {
            for (int j = 0; j < param.length - i - 1; j++)
            {
                
                // The strict less-than never swaps equal years, so entries with the same year keep
                // their received order.
                if (param[j].getPowerYear() < param[j + 1].getPowerYear())
                {
                    StationPerRatioStat temp = param[j];
                    param[j] = param[j + 1];
                    param[j + 1] = temp;
                }
            }
        }
        return param;
        
    }
    
    /**
     * Groups are the year entries, and children are each entry's station array. The adapter reads
     * the array it was given, and the handler builds a new adapter for each response.
     */
    private class PlanPRAdapter extends BaseExpandableListAdapter
    {
        private StationPerRatioStat[] stationPR;
        
        public PlanPRAdapter(StationPerRatioStat[] stationPR)
        {
            this.stationPR = stationPR;
        }
        
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // Each group's inner station array is indexed directly, so it must be non-null for
            // every group in use.
            return stationPR[groupPosition].getStationPerRatioArray()[childPosition];
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids are plain positions, which is consistent with hasStableIds returning false.
            return childPosition;
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent)
        {
            // A recycled child view brings its ViewHolder through the tag, which avoids a second
            // findViewById pass.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.plant_pr_item, null);
                holder.plantName = (TextView)convertView.findViewById(R.id.tv_plant_name);
                holder.prValue = (TextView)convertView.findViewById(R.id.tv_pr_value);
                holder.prUnit = (TextView)convertView.findViewById(R.id.tv_pr_unit);
                holder.powerValue = (TextView)convertView.findViewById(R.id.tv_power_value);
                holder.capacityValue = (TextView)convertView.findViewById(R.id.tv_plant_capacity);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.plantName.setText(stationPR[groupPosition].getStationPerRatioArray()[childPosition].getStationName());
            double prValue = stationPR[groupPosition].getStationPerRatioArray()[childPosition].getPerformanceRatio();
            // Every branch below sets prUnit's visibility explicitly. A recycled row may have had
            // it hidden by an earlier station.
            if ("true".equals(stationPR[groupPosition].getStationPerRatioArray()[childPosition].getIsShowNoEnvironmental()))
            {
                if (stationPR[groupPosition].getStationPerRatioArray()[childPosition].getHaveEnvironmentalInstrument() != 1)
                {
                    // 无环境仪表
                    holder.prValue.setText(getResources().getString(R.string.no_ev_monitorying));
                    // Without an environmental instrument, the text replaces the number and the
                    // unit is hidden.
                    holder.prUnit.setVisibility(View.GONE);
                }
                else
                {
                    // 有环境仪表
                    holder.prValue.setText(NumberFormatPresident.numberFormat(prValue, "###,##0.0"));
                    // When Utils.isDoubleMinValue reports the sentinel value, the unit is hidden,
                    // though the formatted number is still set.
                    if (Utils.isDoubleMinValue(prValue))
                    {
                        holder.prUnit.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.prUnit.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                holder.prValue.setText(NumberFormatPresident.numberFormat(prValue, "###,##0.0"));
                if (Utils.isDoubleMinValue(prValue))
                {
                    holder.prUnit.setVisibility(View.GONE);
                }
                else
                {
                    holder.prUnit.setVisibility(View.VISIBLE);
                }
            }
            double powerValue = stationPR[groupPosition].getStationPerRatioArray()[childPosition].getProductPower();
            // Power and capacity use the same lookup path as the ratio. Capacity is formatted with
            // the "MW" argument and then inserted into the plant_capacity_value resource string.
            holder.powerValue.setText(NumberFormatPresident.numberFormat(powerValue, "###,###"));
            double capacity = stationPR[groupPosition].getStationPerRatioArray()[childPosition].getOnlineCapacity();
            holder.capacityValue.setText(Utils.updateText(mContext.getString(R.string.plant_capacity_value),
                    NumberFormatPresident.numberFormat(capacity, "###,##0.00000", "MW")));
            return convertView;
        }
        
        @Override
        public int getChildrenCount(int groupPosition)
        {
            // This count also feeds the station-count text in getGroupView.
            return stationPR[groupPosition].getStationPerRatioArray().length;
        }
        
        @Override
        public Object getGroup(int groupPosition)
        {
            return stationPR[groupPosition];
        }
        
        @Override
        public int getGroupCount()
        {
            return stationPR.length;
        }
        
        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.plant_pr_group_item, null);
                // The language check runs only when a group view is inflated. A recycled view
                // keeps the year TextView chosen at inflation.
                if (Utils.getConfigLanguge(mContext).equals("en"))
                {
                    convertView.findViewById(R.id.tv_power_year).setVisibility(View.GONE);
                    holder.powerYear = (TextView)convertView.findViewById(R.id.tv_power_year_for_international);
                    holder.powerYear.setVisibility(View.VISIBLE);
                }
                else
                {
                    convertView.findViewById(R.id.tv_power_year_for_international).setVisibility(View.GONE);
                    holder.powerYear = (TextView)convertView.findViewById(R.id.tv_power_year);
                    holder.powerYear.setVisibility(View.VISIBLE);
                }
                holder.powerStatus = (ImageView)convertView.findViewById(R.id.iv_group);
                holder.powerCount = (TextView)convertView.findViewById(R.id.tv_power_count);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            // Stands in for the group indicator disabled in onCreate, and reflects the expanded
            // state every time the view is bound.
            if (isExpanded)
            {
                holder.powerStatus.setImageResource(R.drawable.icon_unfold);
            }
            else
            {
                holder.powerStatus.setImageResource(R.drawable.icon_pull_back);
            }
            int powerYear = stationPR[groupPosition].getPowerYear();
            // The year is padded with a space on each side before display.
            holder.powerYear.setText(" " + NumberFormatPresident.numberFormat(powerYear, "") + " ");
            holder.powerCount.setText(Utils.updateText(mContext.getResources().getString(R.string.plant_power_count),
                    getChildrenCount(groupPosition)));
            return convertView;
        }
        
        @Override
        public boolean hasStableIds()
        {
            // Ids are positions, so they are not promised to survive a change of data.
            return false;
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Child rows do not respond to selection or clicks.
            return false;
        }
        
        /**
         * One holder class serves both row kinds. Group rows fill only powerYear, powerCount and
         * powerStatus, and child rows fill only the other five fields.
         */
        private class ViewHolder
        {
            TextView plantName;
            
            TextView prValue;
            
            TextView prUnit;
            
            TextView powerValue;
            
            TextView capacityValue;
            
            TextView powerYear;
            
            TextView powerCount;
            
            ImageView powerStatus;
        }
    }
    
    @Override
    public void onClick(View v)
    {
        
        // The back arrow closes the screen. The header menu icon, given a share drawable in
        // onCreate, opens the share dialog.
        switch (v.getId())
        {
        case com.huadian.wind.R.id.back:
            finish();
            break;
        case R.id.head_menu:
            Utils.showShareDialog(this);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed only if it still exists and is showing, before the base class
        // tears the activity down.
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing())
        {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // While the inherited onPauseing flag is set, key-up events are consumed here and never
        // reach the base handling.
        if (onPauseing)
        {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
