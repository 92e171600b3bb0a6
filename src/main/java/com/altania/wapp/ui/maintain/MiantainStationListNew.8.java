package com.altania.wapp.ui.maintain;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.business.ticketmgr.database.MessageDatabase;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.search.ContactsHelperMiantain;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.StationListPopupWindow;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.alarmmgr.NewAlarmAdapter;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Station list and alarm summary screen.
 */
public class MiantainStationListNew extends CommonBaseActivity implements View.OnClickListener,
        StationListPopupWindow.OnSelectFinish
{
    private PtrClassicFrameLayout ptrFrameLayout;
    private List<MiantainStationList.ItemEntity> mStationInfos;
    private ListView mStatoinList;
    private ImageView mIvStationName, mIvStationPower;
    private TextView mTvStationName, mTvStationTime, mTvStationPower;
    private RelativeLayout mRlytStationTime;
    private RelativeLayout emptyContainer;

    private PlantList mPlantList;

    /**
     * 站点列表adapter
     */
    private StationAdapter stationListAdapter;
    
    private PtrClassicFrameLayout ptrFrameLayoutAlarm;


    private int powerCount;
    private int allCount = 0;
    private StationCompare mStationCompare;

    private ObjectAnimator animator;


    /**
     * 筛选弹出框
     */
    private TextView tvStationList;
    private StationListPopupWindow stationListPopupWindow;
    Map<Integer, PlantList.SortType> sortTypeMap;

  
    private ImageView emptyNoticeImage;
    private TextView emptyNoticeText;

    private View ruleView;
    private FrameLayout container;
    /**
     * Passed to changeBg; 0 in the station and alarm summary views, 1 in online diagnostics.
     */
    private int type = 0;

    /**
     * Alarm category for requestAlarmNum; only 1, 2, 3 and 5 send a request.
     */
    private int alarmType = 1;

    private int alarmLevel = 4;
   

    private RelativeLayout mRlytHistoryAlarm;
    private ListView mAlarmList;
    private TextView secondButton;
    private TextView thirdButton;
    private TextView forthButton;
    private TextView firstButton;
    private TextView searchButton;
    private int mScrollPosition;
    private EditText etAlarmSearch;
    /**
     * 1 is the station list, 2 the alarm summary and 3 online diagnostics, as handled in
     * selectItem.
     */
    private int itemType = 1;
    private boolean isFirstButton = true;

    /**
     * Restored to this default whenever case 2 or 3 of selectItem runs.
     */
    private int whichButton = 21;

    private TextView tvAlarmFilter;
    private LinearLayout topTab;


    private int msgNum = 0;


    /**
     * 更新电站列表界面数据
     */
    private void updateStationInfo(int position, boolean isStopRefresh, boolean isSortList)
    {

        // 根据position排序
        if (isSortList)
        {
            // A missing sortTypeMap passes a null sort type to the comparator; the sort reorders
            // mStationInfos in place, and that same list is handed to the adapter.
            mStationCompare.setType(position, this.sortTypeMap != null ? this.sortTypeMap.get(position) : null);
            Collections.sort(this.mStationInfos, mStationCompare);
        }

        changeBg(position);

        // Without an adapter the refresh indicator is always stopped; with one it stops only when
        // isStopRefresh is true, so a caller can keep it running across several updates.
        if (stationListAdapter != null)
        {
            if (isStopRefresh)
            {
                ptrFrameLayout.refreshComplete();
            }
            stationListAdapter.setDatas(mStationInfos);
        }
        else
        {
            ptrFrameLayout.refreshComplete();
        }
    }

    private void setListResult(String stationId, int operationType)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stationList", this.mPlantList);

        // stationListSize is set only when the station array is non-null, so the receiver must
        // cope with its absence; it goes on the intent directly, and putExtras then merges the
        // bundle into the same extras.
        if (mPlantList.getStationList() != null)
        {
            intent.putExtra("stationListSize", mPlantList.getStationList().length);
        }

        // The station id is stored in LocalData first and OPERATION_ID is read back from it, so
        // the extra carries what LocalData holds; swapping these two lines would send the
        // previously stored station.
        LocalData.getInstance().setStationId(stationId);
        bundle.putString("OPERATION_ID", LocalData.getInstance().getStationId());
        bundle.putString("OPERATION_IP", SvrVarietyLocalData.getInstance().getCenterIP());
        bundle.putBoolean("isOverViewCome", false);
        bundle.putInt("type", operationType);

        intent.putExtras(bundle);
        intent.setClass(this, SwitchOverActivity.class);
        startActivity(intent);
    }

    /**
     * Matches on the entity's index field, not on list position, because sorting reorders the
     * list; returns the first match, skips null items, and returns null when nothing matches or
     * the list is null or empty.
     */
    private MiantainStationList.ItemEntity getItemEbtity(int index)
    {
        if (this.mStationInfos != null && mStationInfos.size() > 0)
        {
            for (MiantainStationList.ItemEntity item : mStationInfos)
            {
                if (item != null && index == item.index)
                {
                    return item;
                }
            }
        }

        return null;
    }

    private int deviceWarningCount = 0;
    private int riskEarlyWarningCount = 0;
    private int limitWarningCount = 0;
    private int inefficentWarningCount = 0;

    /**
     * Zeroes every warning counter and allCount together so totals are rebuilt from zero on the
     * next load.
     */
    private void resetWarningCount()
    {
        this.powerCount = 0;
        this.deviceWarningCount = 0;
        this.riskEarlyWarningCount = 0;
        this.limitWarningCount = 0;
        this.inefficentWarningCount = 0;
        this.allCount = 0;
    }

    @Override
    public void selectItem(String titleName, int itemType)
    {
        this.itemType = itemType;
        if (stationListPopupWindow != null && stationListPopupWindow.isShowing())
        {
            stationListPopupWindow.dissmiss();
        }
        // The title passed in is replaced again by each handled case below, which sets
        // tvStationList to its own fixed string.
        tvStationList.setText(titleName);

        // The search box is hidden for every selection; only the ATeSi branch of case 2 shows it
        // again.
        if (this.etAlarmSearch.getVisibility() == View.VISIBLE)
        {
            this.etAlarmSearch.setVisibility(View.GONE);
        }

        switch (itemType)
        {
            // 电站
            case 1:
                mStatoinList.setSelection(0);
                mScrollPosition = 0;

                if (topTab.getVisibility() == View.GONE)
                {
                    topTab.setVisibility(View.VISIBLE);
                }

                this.type = 0;
                changeBg(this.type);
                mIvStationName.setVisibility(View.VISIBLE);
                mIvStationPower.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);

                // 加载对话框
                mCustomProgressDialogManager.show();
                mCustomProgressDialogManager.plus();
                // Counters and search contacts are cleared before the reload so the new list's
                // totals start from zero.
                resetWarningCount();
                ContactsHelperMiantain.getInstance().clearContacts();

                requestPlantList();

                tvStationList.setText(R.string.plant_lists);
                mTvStationName.setText(getText(R.string.power_station_name));
                mTvStationTime.setText(getText(R.string.equivalent_utilization_hours));
                mTvStationPower.setText(getText(R.string.single_megawatt));


                mRlytStationTime.setVisibility(View.VISIBLE);
                mRlytHistoryAlarm.setVisibility(View.GONE);
                tvAlarmFilter.setVisibility(View.GONE);
                ruleView.setVisibility(View.VISIBLE);
                mStatoinList.setVisibility(View.VISIBLE);
                mAlarmList.setVisibility(View.GONE);
                ptrFrameLayout.setVisibility(View.VISIBLE);
                ptrFrameLayoutAlarm.setVisibility(View.GONE);

                break;

            // 总告警
            case 2:

                // Switching to the alarm view resets paging to page 1 and restores the default
                // filter (whichButton 21, alarmType 1, alarmLevel 4), the same values as the field
                // initializers.
                mAlarmList.setSelection(0);
                mCurrentPageNumber = 1;
                mScrollPosition = 0;
                isFirstButton = true;
                whichButton = 21;
                alarmType = 1;
                alarmLevel = 4;


                if (SvrVarietyLocalData.getInstance().isATeSiVersion())
                {
                    if (topTab.getVisibility() == View.GONE)
                    {
                        topTab.setVisibility(View.VISIBLE);
                    }

                    if (etAlarmSearch.getVisibility() == View.GONE)
                    {
                        etAlarmSearch.setVisibility(View.VISIBLE);
                    }

                    // 综合管理(风险告警、告警越限)
                    if (!ownAlarmRisk()
                            && (!ownLicense() || ownLicense() && !ownAlarmOverlimit()))
                    {
                        topTab.setVisibility(View.GONE);
                    }

                    this.type = 0;
                    changeBg(this.type);
                    // A running animation is left to finish and no new one is started; otherwise
                    // the container is moved back to translationY 0 over 300 ms.
                    if (animator != null)
                    {
                        if (!animator.isRunning())
                        {
                            animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                            animator.setDuration(300);
                            animator.start();
                        }
                    }
                    else
                    {
                        animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                        animator.setDuration(300);
                        animator.start();
                    }

                    firstButton.setText(getString(R.string.all_alarm));
                    firstButton.setBackgroundResource(R.drawable.selected_button);
                    secondButton.setText(getString(R.string.suggestion_alarm2));
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);

                    thirdButton.setText(getString(R.string.minor_alarm2));
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setVisibility(View.VISIBLE);
                    forthButton.setText(getString(R.string.major_alarm2));
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    mIvStationName.setVisibility(View.GONE);
                    mIvStationPower.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // The container is hidden here although it was animated above; the non-ATeSi
                    // branch keeps it visible.
                    container.setVisibility(View.GONE);

                    // 加载对话框
                    mCustomProgressDialogManager.show();
                    mCustomProgressDialogManager.plus();

                    // This variant sends the filtered request and then the three count requests,
                    // all reporting with message what 11.
                    requestAlarmNum(alarmType, alarmLevel);
                    requestAlarmNum();

                    tvStationList.setText(R.string.alarm_summary);
                    mTvStationName.setText(getText(R.string.equipment_alarm));
                    if (is630Node())
                    {
                        mTvStationName.setText(getResources().getString(R.string.abnormal_alarm));
                    }
                    mTvStationTime.setText(getText(R.string.threshold_crossing_alert));
                    mTvStationPower.setText(R.string.risk_early_alarm);

                    mRlytHistoryAlarm.setVisibility(View.VISIBLE);
                    tvAlarmFilter.setVisibility(View.VISIBLE);
                    ruleView.setVisibility(View.VISIBLE);
                    mStatoinList.setVisibility(View.GONE);
                    mAlarmList.setVisibility(View.VISIBLE);
                    ptrFrameLayout.setVisibility(View.GONE);
                    ptrFrameLayoutAlarm.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (topTab.getVisibility() == View.GONE)
                    {
                        topTab.setVisibility(View.VISIBLE);
                    }
                    // On older servers only the license decides whether the tab is shown.
                    if (isOldServerVersion())
                    {
                        if (!ownLicense())
                        {
                            topTab.setVisibility(View.GONE);
                        }

                    }
                    else
                    {
                        // 综合管理(风险告警、告警越限)
                        if (!ownLicense() || ownLicense() && !ownAlarmOverlimit())
                        {
                            topTab.setVisibility(View.GONE);
                        }

                    }

                    this.type = 0;
                    changeBg(this.type);
                    if (animator != null)
                    {
                        if (!animator.isRunning())
                        {
                            animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                            animator.setDuration(300);
                            animator.start();
                        }
                    }
                    else
                    {
                        animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                        animator.setDuration(300);
                        animator.start();
                    }

                    firstButton.setText(getString(R.string.all_alarm));
                    firstButton.setBackgroundResource(R.drawable.selected_button);
                    secondButton.setText(getString(R.string.suggestion_alarm2));
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);

                    thirdButton.setText(getString(R.string.minor_alarm2));
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setVisibility(View.VISIBLE);
                    forthButton.setText(getString(R.string.major_alarm2));
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    mIvStationName.setVisibility(View.GONE);
                    mIvStationPower.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);

                    // 加载对话框
                    mCustomProgressDialogManager.show();
                    mCustomProgressDialogManager.plus();

                    requestAlarmNum(alarmType, alarmLevel);

                    tvStationList.setText(R.string.alarm_summary);
                    mTvStationName.setText(getText(R.string.equipment_alarm));
                    if (is630Node())
                    {
                        mTvStationName.setText(getResources().getString(R.string.abnormal_alarm));
                    }
                    mTvStationPower.setText(getText(R.string.threshold_crossing_alert));

                    mRlytStationTime.setVisibility(View.GONE);

                    ruleView.setVisibility(View.GONE);
                    mStatoinList.setVisibility(View.GONE);
                    mAlarmList.setVisibility(View.VISIBLE);

                    mRlytHistoryAlarm.setVisibility(View.GONE);
                    tvAlarmFilter.setVisibility(View.GONE);

                    ptrFrameLayout.setVisibility(View.GONE);
                    ptrFrameLayoutAlarm.setVisibility(View.VISIBLE);
                }

                break;

            // 在线诊断
            case 3:

                mAlarmList.setSelection(0);
                mCurrentPageNumber = 1;
                mScrollPosition = 0;
                isFirstButton = true;
                // type is set to 1 here, but changeBg is not called in this case.
                this.type = 1;
                whichButton = 21;
                // alarmType 3 makes requestAlarmNum send the inefficient-alarm request.
                alarmType = 3;
                alarmLevel = 4;

                if (animator != null)
                {
                    if (!animator.isRunning())
                    {
                        animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                        animator.setDuration(300);
                        animator.start();
                    }
                }
                else
                {
                    animator = ObjectAnimator.ofFloat(container, "translationY", Utils.dp2Px(this, 0.0F));
                    animator.setDuration(300);
                    animator.start();
                }

                firstButton.setText(getString(R.string.all_alarm));
                firstButton.setBackgroundResource(R.drawable.selected_button);
                secondButton.setText(getString(R.string.suggestion_alarm2));
                secondButton.setBackgroundResource(R.drawable.expand_item_button);

                thirdButton.setText(getString(R.string.minor_alarm2));
                thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                forthButton.setVisibility(View.VISIBLE);
                forthButton.setText(getString(R.string.major_alarm2));
                forthButton.setBackgroundResource(R.drawable.expand_item_button);
                searchButton.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);

                // 加载对话框
                mCustomProgressDialogManager.show();
                mCustomProgressDialogManager.plus();

                requestAlarmNum(alarmType, alarmLevel);

                tvStationList.setText(R.string.online_diagnostic);
                mStatoinList.setVisibility(View.GONE);
                mAlarmList.setVisibility(View.VISIBLE);
                ptrFrameLayout.setVisibility(View.GONE);
                ptrFrameLayoutAlarm.setVisibility(View.VISIBLE);
                // The top tab is always hidden for online diagnostics, whatever the user's rights.
                topTab.setVisibility(View.GONE);

                break;
            default:
                break;

        }
    }

    private int mTotalAlarmNum = 0;
    private int mTotalPageNumber = 0;
    /**
     * Starts at 1 and goes back to 1 on every switch to an alarm view and on every failed count
     * request.
     */
    private int mCurrentPageNumber = 1;

    private NewAlarmAdapter mAlarmAdapter;
    private AlarmMgrImpl alarmMgr;
    private List<AlarmmgrListActivity.AdapterEntity> deviceDatas;
    private List<AlarmmgrListActivity.AdapterEntity> limitDatas;
    private List<AlarmmgrListActivity.AdapterEntity> inefficientDatas;

    private CustomProgressDialogManager mCustomProgressDialogManager;


    
    /**
     * Stores alarmType and alarmLevel in the fields before sending so they match the request just
     * made; alarmLevel itself is not put into params. Types 1, 2, 3 and 5 are handled; any other
     * value sends nothing and does not dismiss the progress dialog.
     */
    private void requestAlarmNum(int alarmType, int alarmLevel)
    {
        mTotalAlarmNum = 0;
        mTotalPageNumber = 0;
        this.alarmType = alarmType;
        this.alarmLevel = alarmLevel;

        Map<String, String> params = new HashMap<String, String>();
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        params.put("userName", LocalData.getInstance().getLoginUserName());
        Message msg = new Message();
        msg.what = 11;

        if (alarmType == 1)
        {
            if (is630Node())
            {
                params.put("AlarmType", "2");
            }

            // A false return means the request was not sent: the dialog is dismissed, the list
            // emptied, the empty notice shown, paging reset to page 1 and the pull layout limited
            // to pull-down refresh.
            if (!alarmMgr.requestAlarmNum(mHandler, url, params, msg))
            {

                if (mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.dismiss();
                }

                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(R.string.no_alarm));

                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                Log.i("MiantainStationListActivity",
                        "requestAlarmNum failed!");
                params.clear();
            }
        }
        else if (alarmType == 2)
        {
            if (!alarmMgr.requestLimitAlarmNum(mHandler, url, params, msg))
            {

                if (mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.dismiss();
                }

                limitDatas.clear();
                mAlarmAdapter.setData(limitDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(R.string.no_alarm));

                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                Log.i("MiantainStationListActivity",
                        "requestAlarmNum failed!");
                params.clear();
            }
        }
        else if (alarmType == 3)
        {
            // For alarmType 3 the map is rebuilt, so userName from above is dropped and added back
            // only when the server version compares at or above "PV710V200R005C00SPC530"; if the
            // comparison throws, the request goes out without userName.
            params.clear();
            params.put("sid", "");
            params.put("alarmType", "behindAlarm");
            params.put("state", String.valueOf(0));

            try
            {
                if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(),
                        "PV710V200R005C00SPC530") >= 0)
                {
                    params.put("userName", LocalData.getInstance().getLoginUserName());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // This request goes to the KPI address from LocalData, not to the alarm-management url
            // used by the other types.
            boolean result = alarmMgr.requestInefficientAlarmNum(mHandler,
                    LocalData.getInstance().getXmppAppKpiIp(null), params, msg);

            params.clear();

            if (!result)
            {
                if (mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.dismiss();
                }

                inefficientDatas.clear();
                mAlarmAdapter.setData(inefficientDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                // A failed inefficient-alarm request shows the generic no-data notice rather than
                // the no-alarm text.
                emptyNoticeText.setText(getResources().getString(R.string.no_data_notice));

                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                Log.i("MiantainStationListActivity",
                        "requestAlarmNum failed!");
                params.clear();
            }
        }
        else if (alarmType == 5)
        {
            if (is630Node())
            {
                params.put("AlarmType", "15");
            }

            // Same as type 1 except for the extra argument 9 and AlarmType "15" on a 630 node.
            if (!alarmMgr.requestAlarmNum(mHandler, url, params, msg, 9))
            {

                if (mCustomProgressDialogManager != null)
                {
                    mCustomProgressDialogManager.dismiss();
                }

                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(R.string.no_alarm));

                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                Log.i("MiantainStationListActivity",
                        "requestAlarmNum failed!");
                params.clear();
            }
        }

    }

    /**
     * Sends the device, limit and threshold count requests together, all with message what 11;
     * unlike the overload it leaves mTotalAlarmNum and mTotalPageNumber as they are.
     */
    private void requestAlarmNum()
    {
        Map<String, String> params = new HashMap<String, String>();
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        params.put("userName", LocalData.getInstance().getLoginUserName());
        Message msg = new Message();
        msg.what = 11;

        
        if (is630Node())
        {
            params.put("AlarmType", "2");
        }

        // 请求设备告警
        alarmMgr.requestAlarmNum(mHandler, url, params, msg);

        // 请求限值告警
        alarmMgr.requestLimitAlarmNum(mHandler, url, params, msg);

        // The same params map is reused, so AlarmType changes from "2" to "15" only for the third
        // request; on a non-630 node no AlarmType key is sent at all.
        if (is630Node())
        {
            params.put("AlarmType", "15");
        }

        // 请求告警阈值
        alarmMgr.requestAlarmNum(mHandler, url, params, msg, 9);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:

                // For back, back() runs and super.onKeyUp is skipped, so the base class's default
                // back handling does not run; returning false still reports the event as not
                // consumed.
                back();
                return false;
        }
        return super.onKeyUp(keyCode, event);
    }
   
    

    private void requestMessageBox()
    {
        // msgNum is zeroed before the request so the count starts fresh on each call.
        this.msgNum = 0;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", LocalData.getInstance().getLoginUserName());

        params.put("page", "1");
        params.put("pageSize", "100");

        MessageDatabase db = MessageDatabase.getInstance();
        // In the new message box mode only unread messages of any type from the last three days
        // are requested; otherwise the request continues from the stored update time.
        if (LocalData.getInstance().getShowNewMessagaBox())
        {
            params.put("msgType", "");
            params.put("isRead", "0");
            params.put("lastDate", getThreeDayAgo());
        }
        else
        {
            // An empty stored update time falls back to the three-day window.
            if ("".equals(db.getUpdateTime()))
            {
                params.put("lastDate", getThreeDayAgo());
            }
            else
            {
                params.put("lastDate", db.getUpdateTime());
            }
        }
        Elec2TypeTicketMgrImpl elec2TypeTicketMgrImpl = Elec2TypeTicketMgrImpl.getInstance();
        
        String url = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp(
                "xmpp_kpi710_key"));
        boolean result = elec2TypeTicketMgrImpl.getMessageScanInfo(mHandler,url, params);

        if (!result)
        {
            Log.i("MiantainStationListActivity", "getMessageScanInfo request failed!");
        }
        Elec2TypeTicketMgrImpl.getInstance().getElec2TypeTicketTodoObjList(mHandler, url, new Elec2TypeTicketTodoReq(
                LocalData.getInstance().getLoginUserName(), null, null, mCurrentPageNumber, 50,
                "fault", Utils.getConfigLanguge(this)), null);
    }

}
