/*
 * Shows a group-level performance-ratio (PR) ranking screen for the domain id passed in the
 * launching intent. Each onResume sends two group KPI requests through the provider singleton, and
 * the shared mHandler sorts out the replies by msg.what and by the type of msg.obj. A
 * StationPowerProductPerRatioList reply (2608) fills mPlantPRs with at most five progress rows. A
 * StationPerRatioStatList reply (2611) is sorted newest year first and bound to an expandable
 * list, with one group per power year and one child per station. A progress dialog counter goes up
 * once per request and down once per rejected request or handled message, and onPause cancels the
 * provider's pending tasks.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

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
import com.altania.wapp.ui.operate.group.HorizontalProgress;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CustomProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener itself so the header's back arrow and share icon share one onClick,
 * which dispatches on view id.
 */
public class PRRankDetailActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "PRRankDetailActivity";
    private ImageView mBack;
    private TextView mTitle;
    /**
     * Cleared and rebuilt on every OK power-PR reply, so it never holds more than STATION_PR_TOP
     * rows.
     */
    private LinearLayout mPlantPRs;
    private ExpandableListView mStationPRListView;
    /**
     * Only the station PR stat reply changes this view; the power-PR reply never touches it.
     */
    private LinearLayout llEmpty;
    private RelativeLayout itemHead;
    private Context mContext;
    /**
     * Cap on rows in mPlantPRs: a reply with 8 stations shows the first 5, and a reply with 3
     * shows all 3.
     */
    private static final int STATION_PR_TOP = 5;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private IGroupKpiProvider mGroupKpiProvider;
    /**
     * Set by setToastShow when a request is rejected or a reply has a non-OK code, reset on each
     * resume, and cleared in the dialog's behind-close callback.
     */
    private boolean mIsToastShow = false;
    /**
     * Empty until onCreate reads it from the intent; sent as the domainId parameter of both
     * requests.
     */
    private String currentDomainId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pr_rank_detail);
        mContext = this;
        mGroupKpiProvider = GroupKpiProvider.getInstance();

        itemHead = (RelativeLayout) findViewById(R.id.item_head);
        itemHead.setVisibility(View.GONE);
        mPlantPRs = (LinearLayout) findViewById(R.id.ll_plant_pr);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mStationPRListView = (ExpandableListView) findViewById(R.id.elv_plant_pr_list);
        // 去除默认指示器
        mStationPRListView.setGroupIndicator(null);
        // The header views use ids from a different R class than the rest of the layout, and
        // onClick compares against those same ids.
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mTitle.setText(getResources().getString(R.string.plant_pr_head_title));
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        ImageView openImage = (ImageView)findViewById(R.id.head_menu);
        openImage.setBackgroundResource(R.drawable.icon_share_whitecolor);
        openImage.setOnClickListener(this);

        mBack.setOnClickListener(this);
        // The manager is created once here; onResume shows it and counts requests up and down
        // against it, and onDestroy dismisses it.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mCustomProgressDialogManager
                .setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
                    @Override
                    public void onBehindDialogClose() {
                        if (mIsToastShow) {
                            Log.d(TAG, "in onBehindDialogClose");
                            mIsToastShow = false;
                        }
                    }
                });

        // Extras are read without a null check, so the caller must supply them; PRRankFragment
        // puts KEY_DOMAINID.
        Bundle extras = this.getIntent().getExtras();
        currentDomainId = extras.getString(OperateOverViewActivity.KEY_DOMAINID);
    }
    // 请求场站PR及发电量PR数据
    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Reset on each resume so a failure flag from an earlier visit does not carry over into
        // this round of requests.
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        String groupIP = SvrVarietyLocalData.getInstance().getGroupIP();
        long utcNow = System.currentTimeMillis();
        // The statistic time is the phone's current time converted to the server time zone kept in
        // LocalData, and it is sent as a decimal string.
        long trTime = Utils.timeMobileToServer(utcNow, LocalData.getInstance().getTimeZone());
        Map<String, String> params = new HashMap<String, String>();
        params.put("domainId", currentDomainId);
        params.put("statisticTime", trTime+"");
        Log.i(TAG, "request groupkpi group_station_pr");
        // Both requests share the same params map and handler, so the handler must tell the
        // replies apart by message code and object type.
        boolean flag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_PR, mHandler,
                groupIP, params);
        // plus runs for every request, accepted or not; a rejected request is balanced right away
        // by decrease, and an accepted one by the decrease at the end of handleMessage.
        mCustomProgressDialogManager.plus();
        if (!flag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_pr error");
        }
        Log.i(TAG, "request groupkpi group_station_powerpr");
        flag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_POWERPR, mHandler,
                groupIP, params);
        mCustomProgressDialogManager.plus();
        if (!flag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_powerpr error");
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // Cancels pending tasks on the shared provider singleton; the two requests are sent again
        // on the next onResume.
        GroupKpiProvider.getInstance().cancelAllTask();
    }

    /**
     * Created as a field during activity construction, so it is bound to the main thread's looper
     * and may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2608:
                    if (msg.obj instanceof StationPowerProductPerRatioList) {
                        setPowerProductPerRatio((StationPowerProductPerRatioList) msg.obj);
                    }
                    break;
                case 2611:
                    if (msg.obj instanceof StationPerRatioStatList) {
                        StationPerRatioStatList stationPR = (StationPerRatioStatList) msg.obj;

                        // A non-OK code leaves the current adapter and empty view unchanged and
                        // only raises the toast flag.
                        if (ServerRet.OK == stationPR.getRetCode()) {
                            Log.i(TAG, "parse StationPerRatioStatList start");
                            StationPerRatioStat[] psStationsPR = stationPR.getStationPRArray();
                            // The empty-view state is decided before a null array is replaced, so
                            // a null array and a zero-length array both show llEmpty.
                            if ((null ==psStationsPR) || (psStationsPR.length ==0)) {
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                llEmpty.setVisibility(View.GONE);
                            }
                            if (null == psStationsPR) {
                                psStationsPR = new StationPerRatioStat[0];
                            }
                            // Sorts the reply's own array in place before the adapter keeps a
                            // reference to it.
                            psStationsPR = getReverseSortArray(psStationsPR);
                            PlanPRAdapter uAdapter = new PlanPRAdapter(psStationsPR);
                            mStationPRListView.setAdapter(uAdapter);

                            //显示第一个组
                            if (psStationsPR.length > 0) {
                                // Only group 0, the newest year after sorting, is expanded; with
                                // no groups there is nothing to expand.
                                mStationPRListView.expandGroup(0);
                            }

                        } else {
                            Log.i(TAG, "request StationPerRatioStatList failed");
                            setToastShow();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Runs after every message, including unknown codes and replies whose obj has an
            // unexpected type, so each message lowers the counter exactly once.
            mCustomProgressDialogManager.decrease();
        }

    };

    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * Rows are taken from the start of the reply in server order, with no sorting here, unlike the
     * stat list. A non-OK code keeps the old rows and raises the toast flag.
     */
    private void setPowerProductPerRatio(StationPowerProductPerRatioList stationPRList) {
        if (ServerRet.OK == stationPRList.getRetCode()) {
            Log.i(TAG, "parse StationPowerProductPerRatioList start");
            StationPowerProductPerRatio[] stationPR = stationPRList.getStationPRArray();
            if (null == stationPR) {
                stationPR = new StationPowerProductPerRatio[0];
            }
            // 最多显示前STATION_PR_TOP个场站
            mPlantPRs.removeAllViews();
            int count = STATION_PR_TOP;

            if (stationPR.length < count) {
                count = stationPR.length;
            }
            // Each row is a fresh inflation with no parent, added to the container in reply order.
            for (int i = 0; i < count; i++) {
                View viewParent = LayoutInflater.from(mContext).inflate(R.layout.plant_pr_top_hp,
                        null);
                TextView tvPlantName = (TextView) viewParent.findViewById(R.id.tv_plant_label);
                // Only the exact string "true" turns on the instrument check, and any other value,
                // null included, draws the raw PR. With the check on and
                // haveEnvironmentalInstrument not equal to 1, the name gets the no_ev_monitorying
                // text in brackets and the bar is drawn at 0.0.
                if("true".equals(stationPR[i].getIsShowNoEnvironmental())){
                    if(stationPR[i].getHaveEnvironmentalInstrument()==1){
                        tvPlantName.setText(stationPR[i].getStationName());
                        HorizontalProgress progress = (HorizontalProgress) viewParent
                                .findViewById(R.id.hp_plant_pr);
                        progress.setBorderColor(mContext.getResources().getColor(
                                R.color.horizontal_progress_border));
                        progress.setProgressColor(mContext.getResources().getColor(
                                R.color.higher_average));
                        progress.setProgress(stationPR[i].getPerformanceRatio());
                    }else{
                        tvPlantName.setText(stationPR[i].getStationName()+"("+getResources().getString(R.string.no_ev_monitorying)+")");
                        HorizontalProgress progress = (HorizontalProgress) viewParent
                                .findViewById(R.id.hp_plant_pr);
                        progress.setBorderColor(mContext.getResources().getColor(
                                R.color.horizontal_progress_border));
                        progress.setProgressColor(mContext.getResources().getColor(
                                R.color.higher_average));
                        progress.setProgress(0.0);
                    }
                }else{
                    tvPlantName.setText(stationPR[i].getStationName());
                    HorizontalProgress progress = (HorizontalProgress) viewParent
                            .findViewById(R.id.hp_plant_pr);
                    progress.setBorderColor(mContext.getResources().getColor(
                            R.color.horizontal_progress_border));
                    progress.setProgressColor(mContext.getResources().getColor(
                            R.color.higher_average));
                    progress.setProgress(stationPR[i].getPerformanceRatio());
                }
                mPlantPRs.addView(viewParent);
            }

        } else {
            Log.i(TAG, "request StationPowerProductPerRatioList failed");
            setToastShow();
        }
    }

    /**
     * Two-level adapter over the sorted array: group i is stationPR[i], and its children are the
     * entries of that item's getStationPerRatioArray(). Every position indexes those arrays
     * directly.
     */
    private class PlanPRAdapter extends BaseExpandableListAdapter {
        private StationPerRatioStat[] stationPR;

        public PlanPRAdapter(StationPerRatioStat[] spr) {
            stationPR = spr;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object stationperratio = stationPR[groupPosition].getStationPerRatioArray()[childPosition];
            return stationperratio;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions; hasStableIds returns false, so the list does not treat them
            // as stable across data changes.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = null;
            // New rows are inflated and cache their views in a holder, while recycled convertViews
            // reuse that holder. Every field below is therefore set on every call so a recycled
            // row shows no stale values.
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.plant_pr_item, null);
                holder.plantName = (TextView) v.findViewById(R.id.tv_plant_name);
                holder.prValue = (TextView) v.findViewById(R.id.tv_pr_value);
                holder.prUnit = (TextView) v.findViewById(R.id.tv_pr_unit);
                holder.powerValue = (TextView) v.findViewById(R.id.tv_power_value);
                holder.capacityValue = (TextView) v.findViewById(R.id.tv_plant_capacity);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            // 显示电站名称
            holder.plantName.setText(stationPR[groupPosition].getStationPerRatioArray()[childPosition].getStationName());
            // 显示PR值
            double prValue = stationPR[groupPosition].getStationPerRatioArray()[childPosition].getPerformanceRatio();
            // Same "true" and ==1 rule as the top rows: without an instrument the PR column shows
            // the no_ev_monitorying text and hides the unit. Otherwise the PR is formatted, and
            // the unit is hidden only when Utils.isDoubleMinValue flags the value.
            if("true".equals(stationPR[groupPosition].getStationPerRatioArray()[childPosition].getIsShowNoEnvironmental())){
                if(stationPR[groupPosition].getStationPerRatioArray()[childPosition].getHaveEnvironmentalInstrument()==1){
                    holder.prValue.setText(NumberFormatPresident.numberFormat(prValue, "###,##0.0"));
                    if (Utils.isDoubleMinValue(prValue)) {
                        holder.prUnit.setVisibility(View.GONE);
                    } else {
                        holder.prUnit.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.prValue.setText(getResources().getString(R.string.no_ev_monitorying));
                    holder.prUnit.setVisibility(View.GONE);
                }
            }else{
                holder.prValue.setText(NumberFormatPresident.numberFormat(prValue,"###,##0.0"));
                if (Utils.isDoubleMinValue(prValue)) {
                    holder.prUnit.setVisibility(View.GONE);
                } else {
                    holder.prUnit.setVisibility(View.VISIBLE);
                }
            }

            // 显示电站发电量
            double powerValue = stationPR[groupPosition].getStationPerRatioArray()[childPosition]
                    .getProductPower();

            // Power is formatted with the grouping pattern "###,###", which has no decimal places.
            holder.powerValue.setText(NumberFormatPresident.numberFormat(powerValue, "###,###"));
            // 显示电站并网容量
            double capacity = stationPR[groupPosition].getStationPerRatioArray()[childPosition]
                    .getOnlineCapacity();

            // Capacity uses a five-decimal pattern plus the "MW" unit argument and is then placed
            // into the plant_capacity_value template by Utils.updateText.
            String numValue = NumberFormatPresident.numberFormat(capacity, "###,##0.00000", "MW");
            String capacityText = Utils.updateText(mContext
                    .getString(R.string.plant_capacity_value), numValue);
            holder.capacityValue.setText(capacityText);
            return v;
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            // The number of children in a group is the length of that year's station array.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            ViewHolder holder = null;
            View v = null;
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.plant_pr_group_item, null);
                // The year view is picked once per inflation from the configured language: "en"
                // uses the international view and any other value uses the default one. Recycled
                // views keep the choice made when they were inflated.
                if (Utils.getConfigLanguge(mContext).equals("en")) {
                    v.findViewById(R.id.tv_power_year).setVisibility(View.GONE);
                    holder.powerYear = (TextView) v.findViewById(R.id.tv_power_year_for_international);
                    holder.powerYear.setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.tv_power_year_for_international).setVisibility(View.GONE);
                    holder.powerYear = (TextView) v.findViewById(R.id.tv_power_year);
                    holder.powerYear.setVisibility(View.VISIBLE);
                }
                holder.powerStatus = (ImageView) v.findViewById(R.id.iv_group);
                holder.powerCount = (TextView) v.findViewById(R.id.tv_power_count);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            // 判断图标和箭头
            if (isExpanded) {
                // 设置图标
                holder.powerStatus.setImageResource(R.drawable.icon_unfold);
            } else {
                // 设置图标
                holder.powerStatus.setImageResource(R.drawable.icon_pull_back);
            }
            // 显示发电年份
            int powerYear = stationPR[groupPosition].getPowerYear();
            // The formatted year is padded with one space on each side.
            holder.powerYear.setText(" " + NumberFormatPresident.numberFormat(powerYear, "") + " ");
            // 显示电站个数

            String updateText = mContext.getResources().getString(R.string.plant_power_count);
            // The station-count text is the plant_power_count template filled with this group's
            // child count.
            String countText = Utils.updateText(updateText, getChildrenCount(groupPosition));

            holder.powerCount.setText(countText);
            return v;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Station rows are not selectable, so tapping a child does nothing.
            return false;
        }

        /**
         * One holder type serves both levels: group views fill powerStatus, powerCount and
         * powerYear, and child views fill the other five fields. Each bind reads only the fields
         * its own layout filled.
         */
        private class ViewHolder {
            TextView plantName;
            TextView prValue;
            TextView prUnit;
            TextView powerValue;
            TextView capacityValue;
            ImageView powerStatus;
            TextView powerCount;
            TextView powerYear;
        }
    }

    /**
     * A descending bubble sort on powerYear that swaps in place and returns the same array. Only a
     * strictly smaller year moves back, so equal years keep their order. For example, years 1, 3,
     * 2 become 3, 2, 1 on the first pass, and the second pass swaps nothing. Empty and one-element
     * arrays come back unchanged.
     */
    public StationPerRatioStat[] getReverseSortArray(StationPerRatioStat[] scores) {
        for (int i = 0; i < scores.length - 1; i++) {
            for (int j = 0; j < scores.length - i - 1; j++) {
                if (scores[j].getPowerYear() < scores[j + 1].getPowerYear()) {
                    StationPerRatioStat tem = scores[j];
                    scores[j] = scores[j + 1];
                    scores[j + 1] = tem;
                }
            }
        }
        return scores;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the back arrow closes the screen, the header menu icon opens the
        // share dialog, and any other id is ignored.
        int vid = v.getId();
        switch (vid) {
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
    protected void onDestroy() {
        // Dismisses a dialog that is still showing so it is not left attached to the window of a
        // destroyed activity.
        if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing())
            mCustomProgressDialogManager.dismiss();
        super.onDestroy();
    }
}
