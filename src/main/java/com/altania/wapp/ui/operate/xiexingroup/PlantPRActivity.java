/*
 * Shows two plant performance-ratio views for the group scope: a top-five strip of horizontal
 * progress bars, and an expandable list of stations grouped by power year. Two KPI requests start
 * from onResume and share one Handler, which routes each reply by its object type to the strip or
 * to the list adapter. A counting progress dialog is raised once per request and lowered once per
 * reply or failed send. A failure sets mIsToastShow, and the dialog's close listener turns that
 * flag into one load-failed toast. onPause cancels pending tasks and re-arms loading so an
 * interrupted load runs again on return.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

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
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.XiexinBaseMenuPopupWindow;
import com.altania.wapp.ui.operate.group.HorizontalProgress;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import java.util.HashMap;

public class PlantPRActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PlantPRActivity";

    /**
     * Upper bound on rows in the top strip; setPowerProductPerRatio draws min(array length, this)
     * rows.
     */
    public static final int STATION_PR_TOP = 5;

    private Context mContext;

    private TextView mTitle;

    private ImageView mBack;

    private ImageView headmenu;

    private LinearLayout mPlantPRs;

    private ExpandableListView mStationPRListView;

    private IGroupKpiProvider mGroupKpiProvider;

    private XiexinBaseMenuPopupWindow mBasePopupWindow;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * Set by any failed send or non-OK reply and cleared after the close listener shows its toast,
     * so several failures in one load still give a single toast.
     */
    private boolean mIsToastShow = false;

    /**
     * Gate for onResume's requests; onPause sets it back to true only when the dialog was still
     * up, meaning a load was interrupted.
     */
    private boolean isFirstLoadData = true;

    private RelativeLayout headView;// 头部
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * replies run on the UI thread and may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 电站PR统计
                case 2611:
                    // The reply is matched by runtime type as well as by what; an object of any
                    // other type is ignored here but still lowers the dialog count below.
                    if (msg.obj instanceof StationPerRatioStatList) {
                        StationPerRatioStatList obj = (StationPerRatioStatList) msg.obj;
                        if (ServerRet.OK == obj.getRetCode()) {
                            Log.i(TAG, "parse StationPerRatioStatList start");
                            StationPerRatioStat[] stationPRArray = obj.getStationPRArray();
                            // The list shows groups in descending power year; the sort works in
                            // place on the array the reply object returned.
                            StationPerRatioStat[] stationsPERRSorted = getReverseSortArray(stationPRArray);
                            mStationPRListView.setAdapter(new PlanPRAdapter(stationsPERRSorted));
                            // expandGroup(0) needs at least one group, so an empty result leaves
                            // the list with no groups expanded.
                            if (stationsPERRSorted.length > 0) {
                                mStationPRListView.expandGroup(0);
                            }
                        } else {
                            Log.i(TAG, "request StationPerRatioStatList failed");
                            setToastShow();
                        }
                    }
                    break;

                // 电站发电量PR
                case 2608:

                    if (msg.obj instanceof StationPowerProductPerRatioList) {
                        setPowerProductPerRatio((StationPowerProductPerRatioList) msg.obj);
                    }

                    break;
                default:
                    break;
            }
            // Runs for every message, including unknown codes, so each handled reply balances one
            // plus() from onResume.
            mCustomProgressDialogManager.decrease();
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the Utils group-home list; onDestroy removes it, so the two calls must
        // stay paired.
        Utils.addGroupHomeActivity(PlantPRActivity.this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_plantpr_layout);
        mContext = this;
        mGroupKpiProvider = GroupKpiProvider.getInstance();

        headView = (RelativeLayout) this.findViewById(R.id.item_head);
        // The shared header container is hidden, yet its title, back and menu views are still
        // looked up and wired below.
        headView.setVisibility(View.GONE);

        mPlantPRs = (LinearLayout) this.findViewById(R.id.ll_plant_pr);
        mStationPRListView = (ExpandableListView) this.findViewById(R.id.elv_plant_pr_list);
        mStationPRListView.setGroupIndicator(null); // 设置无图标
        mTitle = (TextView) this.findViewById(com.huadian.wind.R.id.head_title);
        mTitle.setText(getResources().getString(R.string.plant_pr_head_title));
        mBack = (ImageView) this.findViewById(com.huadian.wind.R.id.back);
        headmenu = (ImageView) this.findViewById(R.id.head_menu);
        headmenu.setBackgroundResource(R.drawable.icon_page_options);
        headmenu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // The listener fires when the dialog closes and only acts if some request failed during
        // this load.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {

            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    Toast.makeText(PlantPRActivity.this,
                        PlantPRActivity.this.getResources().getString(R.string.loadDataFailed), Toast.LENGTH_SHORT).show();
                    mIsToastShow = false;
                }
            }
        });
        // Marked as group scope before any show() from onClick.
        mBasePopupWindow = new XiexinBaseMenuPopupWindow(this);
        mBasePopupWindow.setIsGroup(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is requested only on the first resume, or again when onPause cancelled the tasks
        // before their replies came. Later resumes keep whatever the views already show.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            mIsToastShow = false;
            mCustomProgressDialogManager.show();

            String uri = SvrVarietyLocalData.getInstance().getGroupIP();
            Log.i(TAG, "request groupkpi group_station_pr");
            // One map serves both requests: the statistic time is the current device time
            // converted with the stored time zone, plus the shared business list from the main tab
            // screen.
            HashMap map = new HashMap<>();
            map.put("statisticTime",
                String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone())));
            map.put("businessList", MainTabLayoutActivity.reqBusinessList);
            boolean result = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_PR, mHandler, uri, map);
            // plus() follows the send, but the reply cannot be handled before it: the Handler runs
            // on this same UI thread, which is busy until onResume returns.
            mCustomProgressDialogManager.plus();
            // A false return means no reply will come, so the count just added is taken back at
            // once and the failure flag is raised.
            if (!result) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
                Log.i(TAG, "request groupkpi group_station_pr error");
            }

            Log.i(TAG, "request groupkpi group_station_powerpr");
            // The second request reuses the same uri and map; its count and failure handling
            // mirror the first.
            result = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_POWERPR, mHandler, uri, map);
            mCustomProgressDialogManager.plus();
            if (!result) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
                Log.i(TAG, "request groupkpi group_station_powerpr error");
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels every pending task on the shared provider instance, not only the ones this
        // screen started. A load still pending here is requested again on return.
        GroupKpiProvider.getInstance().cancelAllTask();
        // isShowing() tells whether replies were still pending, so only then is the next resume
        // made to load again.
        if (mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
            isFirstLoadData = true;
        }
    }

    /**
     * Only records the failure; the toast waits for the dialog close listener so it appears once,
     * after loading ends.
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * 
     * 功能描述: 对top5  hp设置数据<br> 
     * 输入参数: @param stationPRList
     */
    private void setPowerProductPerRatio(StationPowerProductPerRatioList stationPRList) {
        // A non-OK reply leaves the strip as it was and only raises the failure flag.
        if (ServerRet.OK == stationPRList.getRetCode()) {
            Log.i(TAG, "parse StationPowerProductPerRatioList start");
            StationPowerProductPerRatio[] stationPRArray = stationPRList.getStationPRArray();
            // A null array is treated as empty, so the strip is cleared and no rows are added.
            if (stationPRArray == null) {
                stationPRArray = new StationPowerProductPerRatio[0];
            }
            // Clearing first keeps rows from an earlier reply from stacking up with the new ones.
            mPlantPRs.removeAllViews();
            // With 8 stations, num is 5 and stations 0 to 4 are drawn; with 3 stations, num is 3.
            // The rows follow the order of the reply array, which is not sorted here.
            int num = stationPRArray.length < STATION_PR_TOP ? stationPRArray.length : STATION_PR_TOP; // 5
            for (int i = 0; i < num; i++) {
                View plantPRView = LayoutInflater.from(mContext).inflate(R.layout.plant_pr_top_hp, null);
                TextView plantName = (TextView) plantPRView.findViewById(R.id.tv_plant_label);
                // The flag is a string compared with "true"; any other value takes the plain
                // branch at the end, which shows name and ratio with no instrument check.
                if (stationPRArray[i].getIsShowNoEnvironmental().equals("true")) {
                    // Only an instrument value of exactly 1 counts as having an environmental
                    // instrument; any other number takes the no-instrument branch.
                    if (stationPRArray[i].getHaveEnvironmentalInstrument() == 1) {
                        // 有环境仪表
                        plantName.setText(stationPRArray[i].getStationName());
                        HorizontalProgress plant_pr = (HorizontalProgress) plantPRView.findViewById(R.id.hp_plant_pr);
                        plant_pr.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                        plant_pr.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                        plant_pr.setProgress(stationPRArray[i].getPerformanceRatio());                        
                    } else {
                        // 无环境仪表
                        plantName.setText(stationPRArray[i].getStationName() + "("
                            + this.getResources().getString(R.string.no_ev_monitorying) + ")");
                        HorizontalProgress plant_pr = (HorizontalProgress) plantPRView.findViewById(R.id.hp_plant_pr);
                        plant_pr.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                        plant_pr.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                        // With no instrument, the bar is forced to 0.0 and the name carries a
                        // suffix, so the reported ratio is not shown.
                        plant_pr.setProgress(0.0);
                    }
                } else {
                    plantName.setText(stationPRArray[i].getStationName());
                    HorizontalProgress plant_pr = (HorizontalProgress) plantPRView.findViewById(R.id.hp_plant_pr);
                    plant_pr.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                    plant_pr.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                    plant_pr.setProgress(stationPRArray[i].getPerformanceRatio());
                }
                mPlantPRs.addView(plantPRView);
            }
        } else {
            Log.i(TAG, "request StationPowerProductPerRatioList failed");
            setToastShow();
        }
    }

    /**
     * Bubble sort into descending powerYear, done in place; the same array is returned. Example:
     * years [2019, 2021, 2020] become [2021, 2020, 2019]. The array must be non-null and hold
     * non-null entries.
     */
    public StationPerRatioStat[] getReverseSortArray(StationPerRatioStat[] stationPerRatioStat) {
        for (int i = 0; i < stationPerRatioStat.length - 1; i++) {
            for (int j = 0; j < stationPerRatioStat.length - i - 1; j++) {
                // The strict less-than means equal years are never swapped, so stations with the
                // same year keep their incoming order.
                if (stationPerRatioStat[j].getPowerYear() < stationPerRatioStat[j + 1].getPowerYear()) {// 逆序
                    StationPerRatioStat temp = stationPerRatioStat[j];
                    stationPerRatioStat[j] = stationPerRatioStat[j + 1];
                    stationPerRatioStat[j + 1] = temp;
                }
            }
        }
        return stationPerRatioStat;
    }

    /**
     * Each group is one entry of the sorted array, and its children are that entry's own
     * StationPerRatioStat array, read fresh on each call.
     */
    private class PlanPRAdapter extends BaseExpandableListAdapter {
        private StationPerRatioStat[] stationPR;

        public PlanPRAdapter(StationPerRatioStat[] array) {
            stationPR = array;
        }

        /**
         * Ids are plain positions and hasStableIds is false, so the list does not track rows
         * across data changes.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return stationPR[groupPosition].getStationPerRatioArray()[childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * One holder type serves both layouts: group views fill powerYear, powerStatus and
         * powerCount, while child views fill the other five fields.
         */
        class ViewHolder {
            TextView plantName;

            TextView prValue;

            TextView prUnit;

            TextView powerValue;

            TextView capacityValue;

            TextView powerYear;

            ImageView powerStatus;

            TextView powerCount;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The holder is created only with a newly inflated view; a recycled view brings its
            // holder back through its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.plant_pr_item, null);
                holder.plantName = (TextView) convertView.findViewById(R.id.tv_plant_name);
                holder.prValue = (TextView) convertView.findViewById(R.id.tv_pr_value);
                holder.prUnit = (TextView) convertView.findViewById(R.id.tv_pr_unit);
                holder.powerValue = (TextView) convertView.findViewById(R.id.tv_power_value);
                holder.capacityValue = (TextView) convertView.findViewById(R.id.tv_plant_capacity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.plantName.setText(stationPR[groupPosition].getStationPerRatioArray()[childPosition].getStationName());
            double prValue = stationPR[groupPosition].getStationPerRatioArray()[childPosition].getPerformanceRatio();
            
            // Here "true".equals is used, so a null flag falls to the plain branch instead of
            // being dereferenced.
            if ("true".equals(stationPR[groupPosition].getStationPerRatioArray()[childPosition].getIsShowNoEnvironmental())) {
                if (stationPR[groupPosition].getStationPerRatioArray()[childPosition].getHaveEnvironmentalInstrument() == 1) {
                    holder.prValue.setText(NumberFormatPresident.numberFormat(prValue, "###,##0.0"));
                    // The unit label is hidden whenever Utils.isDoubleMinValue flags the ratio,
                    // and shown otherwise, so a recycled row never keeps the previous row's state.
                    if (Utils.isDoubleMinValue(prValue)) {
                        holder.prUnit.setVisibility(View.GONE);
                    } else {
                        holder.prUnit.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 无环境仪表
                    holder.prValue.setText(PlantPRActivity.this.getResources().getString(R.string.no_ev_monitorying));
                    holder.prUnit.setVisibility(View.GONE);
                }
            } else {
                holder.prValue.setText(NumberFormatPresident.numberFormat(prValue, "###,##0.0"));
                if (Utils.isDoubleMinValue(prValue)) {
                    holder.prUnit.setVisibility(View.GONE);
                } else {
                    holder.prUnit.setVisibility(View.VISIBLE);
                }
            }
            
            // Energy is shown with grouping and no decimals; capacity uses five decimals with an
            // MW unit inside the plant_capacity_value template.
            double powerValue = stationPR[groupPosition].getStationPerRatioArray()[childPosition].getProductPower();
            holder.powerValue.setText(NumberFormatPresident.numberFormat(powerValue, "###,###"));
            double capacityValue = stationPR[groupPosition].getStationPerRatioArray()[childPosition].getOnlineCapacity();
            holder.capacityValue.setText(Utils.updateText(mContext.getString(R.string.plant_capacity_value),
                NumberFormatPresident.numberFormat(capacityValue, "###,##0.00000", "MW")));
            return convertView;
        }

        /**
         * Group and child counts come straight from the arrays, so the indexes the list passes to
         * getChild and getChildView stay within bounds.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return stationPR[groupPosition].getStationPerRatioArray().length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return stationPR[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return stationPR.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.plant_pr_group_item, null);
                // The year view is chosen once at inflation, based on the configured language:
                // "ja" uses the alternate year view and hides the other.
                if (Utils.getConfigLanguge(mContext).equals("ja")) {
                    convertView.findViewById(R.id.tv_power_year).setVisibility(View.GONE);
                    holder.powerYear = (TextView) convertView.findViewById(R.id.tv_power_year_for_international);
                    holder.powerYear.setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.tv_power_year_for_international).setVisibility(View.GONE);
                    holder.powerYear = (TextView) convertView.findViewById(R.id.tv_power_year);
                    holder.powerYear.setVisibility(View.VISIBLE);
                }

                holder.powerStatus = (ImageView) convertView.findViewById(R.id.iv_group);
                holder.powerCount = (TextView) convertView.findViewById(R.id.tv_power_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The arrow icon is set on every bind because the recycled view may come from a group
            // in the other state.
            if (isExpanded) {
                holder.powerStatus.setImageResource(R.drawable.icon_unfold);
            } else {
                holder.powerStatus.setImageResource(R.drawable.icon_pull_back);
            }
            // The year is padded with a space on each side before display.
            int powerYearValue = stationPR[groupPosition].getPowerYear();
            holder.powerYear.setText(" " + NumberFormatPresident.numberFormat(powerYearValue, "") + " ");
            // The count placed in the plant_power_count template is the number of child stations
            // in this group.
            holder.powerCount.setText(Utils.updateText(PlantPRActivity.this.mContext.getResources().getString(
                R.string.plant_power_count), this.getChildrenCount(groupPosition)));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected, and no child click listener is set on the list.
            return false;
        }

    }

    /**
     * Back closes the screen; the menu button opens the group-scope popup anchored to the menu
     * icon.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.head_menu) {
            mBasePopupWindow.show(headmenu);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the manager was never created; a dialog still
        // showing is dismissed so it does not outlive the activity.
        if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        Utils.removeGroupHomeActivity(PlantPRActivity.this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity, like the header back button.
        finish();
    }
}
