/*
 * Shows a group's daily generation for one month as a bar chart, the month total, and a grid of
 * per-station figures for a chosen day or for the whole month, and lets the user drill down into
 * stations. Each load goes through requestData. It shows the progress dialog, sends two group KPI
 * requests through requestGroupSendPower and one list request through requestPowerListData, and
 * each request adds one to the dialog's counter. mHandler receives the replies, routes each to its
 * setter by payload type, and lowers the counter once per message. The selected day (mPosition),
 * the current domain and the two history lists are shared state: bar clicks set the day, grid
 * clicks push a domain, and onBack pops it and reloads.
 */
package com.altania.wapp.ui.operate.group;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupPowerPandect;
import com.altania.wapp.business.group.GroupProductPower;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.IGroupKpiProvider;
import com.altania.wapp.business.group.StationDayPower;
import com.altania.wapp.business.group.StationDayPowerList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 集团每日发电量 activity
 */
public class GroupDaySendPower extends CommonBaseActivity implements BarsView.OnBarsClickListener {
    private final static String TAG = "GroupDaySendPower";

    // 集团Android APP的集团域的ip
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();

    // 后台查询Group Kpi数据的provider
    private IGroupKpiProvider kpiProvider;

    // 柱图上选中的天，格式为日号-1，如2012-1-29时，position为28
    private int mPosition = -1;

    // 当前域id
    private String currentDomainId = "";

    // 当前域名称
    private String currentDomainName = "";

    // 域id的历史队列，用于返回上级
    private ArrayList<String> domainIdHistory = new ArrayList<String>();

    // 域名称的历史队列，用于返回上级
    private ArrayList<String> domainNameHistory = new ArrayList<String>();
    // 返回按钮
    private ImageView mBack;
    // 显示标题
    private TextView mTitle;
    // 柱图
    private BarsView mSendPowerBars;

    // 当前发电量总和
    private TextView mPowerValue;

    // 发电量单位
    private TextView mPowerValueUnit;
    
    // 柱形图容器
    private LinearLayout mBarsContainer;
    
    //列表 gridview
    private GridView mGridView;

    // 进度框
    private CustomProgressDialogManager mCustomProgressDialogManager;

    // Toast展示控制变量
    private boolean mIsToastShow = false;

    // 电站日发电量列表适配器
    private GroupDaySendPowerAdapter mAdapter;

    // 标题头
    private String headTitle;

    // 分享按钮
    private ImageView mHeadMenu;

    // 请求数据Handler
    private Handler mHandler = new Handler() {
        // Each reply is matched on msg.what and then checked by payload type, so a payload of an
        // unexpected type is ignored rather than cast.
        public void handleMessage(Message msg) {
            // The counter decrease after the switch runs for every message, matched or not, so the
            // dialog count drops by exactly one per message received.
            switch (msg.what) {
            case 2615:
                if (msg.obj instanceof StationDayPowerList) {
                    StationDayPowerList stationDayPowerList = (StationDayPowerList) msg.obj;
                    // 设置电站日发电量列表
                    updatePlantDayPower(stationDayPowerList);
                }
                break;
            case 2606:
                if (msg.obj instanceof GroupProductPower) {
                    GroupProductPower groupProductPower = (GroupProductPower) msg.obj;
                    // 设置发电量
                    setGroupSendPower(groupProductPower);
                }
                break;
            case 2602:
                if (msg.obj instanceof GroupPowerPandect) {
                    GroupPowerPandect groupPowerPandect = (GroupPowerPandect) msg.obj;
                    // 设置总的发电量
                    setGroupPower(groupPowerPandect);
                }
                break;
            default:
                break;
            }
            // 去掉进度框
            mCustomProgressDialogManager.decrease();
        }
    }; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_day_product_power);
        // The manager must exist before any request, because requests call plus() and mHandler
        // calls decrease() on it.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // The back and title views come from the com.huadian.wind R class, not from
        // com.altania.wapp.R.
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mHeadMenu = (ImageView) findViewById(R.id.head_menu);
        mHeadMenu.setVisibility(View.VISIBLE);
        mHeadMenu.setBackgroundResource(R.drawable.icon_share_whitecolor);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mBarsContainer = (LinearLayout) findViewById(R.id.llyt_group_barscontainer);
        mGridView = (GridView) findViewById(R.id.gv_allpower);
        // 标题头模板
        headTitle = getResources().getString(R.string.title_power_statistics_new);
        // Drill-down only works for stations whose isCanClick is 1. Both histories grow by one
        // entry, and the reload uses the picker's head time while keeping the current mPosition.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter's StationDayPower array at the clicked
                // position.
                StationDayPower station = (StationDayPower)mGridView.getItemAtPosition(position);
                if (station.getIsCanClick() == 1) {
                    currentDomainId = station.getStationId();
                    currentDomainName = station.getStationName();
                    // 将域id放入历史列表中，用于返回上级
                    domainIdHistory.add(currentDomainId);
                    // 设置标题
                    mTitle.setText(headTitle.replace("xxx", currentDomainName));
                    // 将域名称放入历史列表中，用于返回操作
                    domainNameHistory.add(currentDomainName);
                    // 请求数据
                    requestData(mSendPowerBars.getDatePicker().getHeadTime());
                }
            }
        });
        mPowerValue = (TextView) findViewById(R.id.tv_allPower);
        mPowerValueUnit = (TextView) findViewById(R.id.tv_allPower_unit);
        mTitle.setText(getResources().getString(R.string.title_power_statistics));
        // The bar view is built in code and placed into the container, and this activity receives
        // its bar and header clicks.
        mSendPowerBars = new BarsView(this);
        mSendPowerBars.setBarsClickListener(this);
        mBarsContainer.removeAllViews();
        mBarsContainer.addView(mSendPowerBars);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mHeadMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showShareDialog(GroupDaySendPower.this);
            }
        });
        // A value of -1 means no day is selected, so the first load requests month data and
        // setGroupSendPower selects the last valid day.
        mPosition = -1;
        // When the dialog closes, this only clears mIsToastShow, the flag that setToastShow raises
        // on failed requests or replies.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });
        
        //添加排行可点击图标
        final RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        final ImageView ivGroupPaihang = (ImageView) findViewById(R.id.iv_group_paihang);
        ivGroupPaihang.setVisibility(View.VISIBLE);
        // One touch listener handles both dragging the ranking icon inside rlContent and tapping
        // it to open the ranking screen.
        ivGroupPaihang.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                // The container size is read lazily on the first touch, once layout has measured
                // it; a height of zero means it has not been read yet.
                if(containerHeight == 0) {
                    containerHeight = rlContent.getMeasuredHeight();
                    containerWidth = rlContent.getMeasuredWidth();
                }
                
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // lastX/lastY track the previous event to compute per-move deltas, while
                    // mTouchStartX/Y keep the down point for the tap test on release.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    mTouchStartX = event.getRawX();
                    mTouchStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 手指移动的时候更新小悬浮窗的位置
                    settintImteIsMove = true;
                    // The delta is previous minus current: a finger moving from raw x 300 to 320
                    // gives disX = -20, so goX = getX() + 20.
                    float disX = lastX - event.getRawX();
                    float disY = lastY - event.getRawY();

                    float goY = ivGroupPaihang.getY() - disY;
                    float goX = ivGroupPaihang.getX() - disX;

                    // Clamping keeps the icon fully inside the container. For example, with a
                    // height of 800 and an icon 100 tall, a goY of 750 becomes 700 and a goY of
                    // -10 becomes 0.
                    if (goY < 0) {
                        goY = 0;
                    } else if (goY > containerHeight - ivGroupPaihang.getHeight()) {
                        goY = containerHeight - ivGroupPaihang.getHeight();
                    }
                    if (goX < 0) {
                        goX = 0;
                    } else if (goX > containerWidth - ivGroupPaihang.getWidth()) {
                        goX = containerWidth - ivGroupPaihang.getWidth();
                    }

                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(ivGroupPaihang, "y", new float[] {
                            ivGroupPaihang.getY(), goY });
                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(ivGroupPaihang, "x", new float[] {
                            ivGroupPaihang.getX(), goX });

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playTogether(xAnimator, yAnimator);
                    // A zero-duration animator set applies both coordinates together, effectively
                    // moving the icon at once.
                    animSet.setDuration(0);
                    animSet.start();
                    // The reference point is updated so the next move event's delta is measured
                    // from this position.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    // 手指几乎未移动时视为点击，打开发电量排行页面
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    float absX = Math.abs(rawX - mTouchStartX);
                    float absY = Math.abs(rawY - mTouchStartY);
                    // A release within 5 px of the down point on both raw axes counts as a tap. A
                    // drift of 3 px right and 4 px down still opens the ranking activity with the
                    // current domain id and name.
                    if(absX <= 5 && absY <= 5) {
                        Bundle bundle = new Bundle();
                        bundle.putString("domainName", currentDomainName);
                        bundle.putString(OperateOverViewActivity.KEY_DOMAINID, currentDomainId);
                        GroupDaySendPower.this.startActivity(new Intent(GroupDaySendPower.this, ProductPowerPkActivity.class).putExtras(bundle));
                    }
                    
                }

                // 设置onTouch是否消耗掉事件
                return true;
            }
        });
        
        // When the server version compares lower than the fixed version string, the ranking icon
        // is hidden; if the comparison throws, the trace is printed and the icon stays visible.
        try {
            String version = SvrVarietyLocalData.getInstance().getVersion();
            if(Utils.versionCompareNew(version, "IEMSPV720V100R005C00SPC100") < 0) {
                ivGroupPaihang.setVisibility(View.GONE);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        //获取当前域
        currentDomainId = getIntent().getExtras().getString(OperateOverViewActivity.KEY_DOMAINID);
        currentDomainName = getIntent().getExtras().getString("domainName");
        
        // 将域名称放入历史列表中，用于返回操作
        domainNameHistory.add(currentDomainName);
        // 将域id放入历史列表中，用于返回上级
        domainIdHistory.add(currentDomainId);
        // 设置标题
        mTitle.setText(headTitle.replace("xxx", currentDomainName));
    }

    /*点击产品发电量排行*/
    float lastX;
    float lastY;
    
    boolean settintImteIsMove = false;
    float mTouchStartX = 0;
    float mTouchStartY = 0;
    /**
     * The container size is cached for clamping; it stays 0 until the first touch reads it.
     */
    private int containerHeight;
    private int containerWidth;
    
    @Override
    protected void onResume() {
        // Data is requested on every resume because onPause cancels all pending provider tasks, so
        // returning from the ranking screen reloads the page.
        super.onResume();
        Utils.umengOnResume(this);
        mIsToastShow = false;
        // The picker's head time drives both the calendar label and the requests.
        long timeNow = mSendPowerBars.getDatePicker().getHeadTime();
        // 设置日历显示年月
        mSendPowerBars.setCanlander(Utils.getFormatTimeYYMM(timeNow));
        requestData(timeNow);
    }
    
    /**
     * 
     * [请求数据]
     * 
     */
    private void requestData(long time) {
        // 显示进度框
        mCustomProgressDialogManager.show();
        // 发送请求
        requestGroupSendPower(time);
        // 若已选中某天则请求该天的列表数据，否则请求当前月份时间的数据
        if (mPosition >= 0 && mPosition <= getValidIndex(mSendPowerBars.getDatePicker().getFullMonth())) {
            // 请求电站列表数据
            requestPowerListData(getSeconds(mPosition + 1));
        } else {
            // 请求电站列表数据
            requestPowerListData(mSendPowerBars.getDatePicker().getFullMonth());
        }
    }

    /**
     * This is only set on failed sends or failed replies, and it is cleared on resume or when the
     * dialog closes.
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * 请求集团每日发电量及总发电量
     * 
     * @param requestTime--requestTime
     */
    private void requestGroupSendPower(long requestTime) {
        // 将移动时间转为服务器时间，
        long timeNew = Utils.timeMobileToServer(requestTime, LocalData.getInstance().getTimeZone());
        // The same params map, with the time converted to server time in the locally stored zone,
        // is sent for both requests.
        HashMap<String, String> params = new HashMap<String, String>();
        // 域ID
        params.put("domainId", currentDomainId);
        // 统计时间
        params.put("statisticTime", String.valueOf(timeNew));
        // GroupKpi 提供者
        kpiProvider = GroupKpiProvider.getInstance();
        // 发起请求
        Log.i(TAG, "request groupkpi group_product_power");
        // kpiProvider is assigned just above, and requestPowerListData reads it, so this method
        // must run before any list request.
        boolean isRequested = kpiProvider.requestGroupKpi(GroupReqType.GROUP_PRODUCT_POWER, mHandler, url, params);
        // 进度框+1
        mCustomProgressDialogManager.plus();
        Log.i(TAG, "request groupkpi group_power_pandect");
        boolean isPandectRequested = kpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER_PANDECT, mHandler, url, params);
        // 进度框+1
        mCustomProgressDialogManager.plus();
        // A failed send has already been counted by plus(), so decrease() undoes it. If both sends
        // fail, the count goes +2 then -2.
        if (!isRequested) {
            // 设置Toast显示
            setToastShow();
            // 进度框-1
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_product_power error");
        }
        if (!isPandectRequested) {
            // 设置Toast显示
            setToastShow();
            // 进度框-1
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_power_pandect error");
        }
    }

    /**
     * updatePlantDayPower [设置stationdaypowerlist数据]
     * 
     * @param stationDayPowerList--stationDayPowerList
     */
    private void updatePlantDayPower(StationDayPowerList stationDayPowerList) {
        // A null reply returns without touching the grid.
        if (stationDayPowerList == null) {
            return;
        }
        if (ServerRet.OK == stationDayPowerList.getRetCode()) {
            Log.i(TAG, "parse StationDayPowerList start");

            // A new adapter replaces the grid's items on each successful reply, and the notify
            // call refreshes it after the array is set.
            StationDayPower[] stationDayPowers = stationDayPowerList.getStationDayPowers();
            mAdapter = new GroupDaySendPowerAdapter(this);
            mGridView.setAdapter(mAdapter);
            mAdapter.setStationDayPowers(stationDayPowers);
            //通知数据更改
            mAdapter.notifyDataSetChanged();
        } else {
            Log.i(TAG, "request StationDayPowerList failed");
            setToastShow();
        }
    }

    /*
     * 显示当月每日发电量柱图
     */
    private void setGroupSendPower(GroupProductPower dp) {
        // A non-OK code only raises the toast flag, leaving the previous bars unchanged.
        if (ServerRet.OK == dp.getRetCode()) {

            Log.i(TAG, "parse GroupProductPower start");

            try {
                double[] data = dp.getProductPower();
                if (data != null) {
                    // The array's maximum is passed to the bar view for scaling the bars.
                    double max = Utils.getMaxFromArray(data);
                    mSendPowerBars.setMaxInData(max);
                    // The day of the month of this time bounds the selectable bars: a time on the
                    // 29th gives index 28, and later bars cannot be chosen.
                    long currentTime = mSendPowerBars.getDatePicker().getFullMonth();
                    // 设置最大可以选择的天
                    mSendPowerBars.setValidIndex(getValidIndex(currentTime));
                    // 若已有选中的天则保持选中，否则选中最后可选的一天
                    mSendPowerBars.setIndex(mPosition >= 0 && mPosition <= getValidIndex(currentTime) ? mPosition : getValidIndex(currentTime));
                    // Data is set last, after the scale, the valid index and the selection are in
                    // place.
                    mSendPowerBars.setData(data);
                }
            } catch (Exception e) {
                Log.e(TAG, "parse GroupProductPower error", e);
            }
        } else {
            Log.i(TAG, "request GroupProductPower failed");
            setToastShow();
        }

    }

    /**
     * 获取当前月的第day天所属的毫秒数
     * 
     * @param day--day
     * @return
     */
    private long getSeconds(int day) {
        // The current time is used as a fallback only when the bar view has not been created.
        long seconds = System.currentTimeMillis();
        if (null != mSendPowerBars) {
            seconds = mSendPowerBars.getDatePicker().getSeconds();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(seconds);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            // clear() drops the time-of-day fields, so the result is local midnight at the start
            // of the given 1-based day in the picker's year and month.
            c.clear();
            c.set(year, month, day);
            seconds = c.getTimeInMillis();
        }

        return seconds;
    }

    /**
     * 请求当前域下各电站在指定时间的发电量列表
     * 
     * @param seconds--计算后的
     */
    private void requestPowerListData(long seconds) {
        // The statistic time is converted to server time in the same way as in
        // requestGroupSendPower, with the current domain as the key.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("domainId", currentDomainId);
        params.put("statisticTime", String.valueOf(Utils.timeMobileToServer(seconds, LocalData.getInstance().getTimeZone())));
        Log.i(TAG, "request groupkpi group_stationdaypower_list_data");
        // This relies on kpiProvider having been set by an earlier requestGroupSendPower call.
        boolean isRequested = kpiProvider.requestGroupKpi(GroupReqType.GROUP_STATIONDAYPOWER_LIST_DATA, mHandler, url, params);
        // 进度框+1
        mCustomProgressDialogManager.plus();
        // A failed send undoes its own plus() and raises the toast flag.
        if (!isRequested) {
            // 设置Toast显示
            setToastShow();
            // 进度框-1
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_stationdaypower_list_data error");
        }
    }

    /**
     * 返回给定时间在当月中的日序号(从0开始)
     * 
     * @return--当前可选择的最大天索引
     */
    private int getValidIndex(long currentTime) {
        Calendar c = Calendar.getInstance();
        // 设置为给定的时间
        c.setTimeInMillis(currentTime);
        // DAY_OF_MONTH is 1-based, so a time on the 1st gives index 0 and a time on the 31st gives
        // 30.
        return c.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /*
     * 对集团首页的总发电量进行显示
     */
    private void setGroupPower(GroupPowerPandect dp) {
        // numberFormatArray returns the formatted number in str[0] and its unit, built from the
        // kWh string, in str[1].
        if (ServerRet.OK == dp.getRetCode()) {
            Log.i(TAG, "parse GroupPowerPandect start");
            String[] str = NumberFormatPresident.numberFormatArray(dp.getCurrentProductPower(), "###,##0.00",
                    getResources().getString(R.string.kWh_point));
            mPowerValue.setText(str[0]);
            mPowerValueUnit.setText(str[1]);
        } else {
            Log.i(TAG, "request GroupPowerPandect failed");
            setToastShow();
        }
    }

    /**
     * Cancelling on the shared provider singleton stops pending replies while the screen is in the
     * background, and onResume requests everything again.
     */
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        Utils.umengOnPause(this);
        GroupKpiProvider.getInstance().cancelAllTask();
    }

    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void barsClick(int day) {
        // Bars report a 1-based day while mPosition is 0-based, so day 5 is stored as 4 and later
        // lets requestData reload that day's list.
        mPosition = day - 1;
        // Only the station list is reloaded: show() plus the single plus() in requestPowerListData
        // are balanced by one handler message.
        mCustomProgressDialogManager.show();
        Log.i(TAG + " " + TAG + " callBack", day + "");
        long currentTime = getSeconds(day);
        mSendPowerBars.getDatePicker().getFullMonth();
        requestPowerListData(currentTime);

        return;
    }
    
    @Override
    public void headClick(long headTime) {
        if (null != mSendPowerBars) {
            // A month change reloads the bars and the total for the picker's full-month time.
            // mPosition is cleared before the list request, so the month list is fetched and the
            // last valid day gets selected.
            requestGroupSendPower(mSendPowerBars.getDatePicker().getFullMonth());
            mPosition = -1;
            requestPowerListData(mSendPowerBars.getDatePicker().getFullMonth());

            // 设置日历显示年月
            mSendPowerBars.setCanlander(Utils.getFormatTimeYYMM(headTime));
        }


        return;
    }

    @Override
    protected void onDestroy() {

        // 释放对话框
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the inherited onPauseing flag is set, key-up events are consumed and ignored.
        if(onPauseing) {
            return true;
        }
        // The back key walks the domain history in the same way as the header's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void onBack() {
        // With the history [A, B, C], the current domain becomes B and C is removed; with only [A]
        // left, the activity finishes.
        int size = domainIdHistory.size();
        if (size <= 1) {
            finish();
        } else {
            currentDomainId = domainIdHistory.get(size - 2);
            currentDomainName = domainNameHistory.get(size - 2);
            // The current domain is read from the second-to-last entry before the last one is
            // removed, and both lists shrink together to stay aligned.
            domainIdHistory.remove(size - 1);
            mTitle.setText(headTitle.replace("xxx", currentDomainName));
            domainNameHistory.remove(size - 1);
            // The reload keeps the picker's head time and the current mPosition for the parent
            // domain.
            requestData(mSendPowerBars.getDatePicker().getHeadTime());
        }
    }
}
