/*
 * Shows a group's generation for one month: a BarsView bar chart of per-day values with the figure
 * from getYearProductPower above it, and a grid of sub-domains and stations for the selected day.
 * onResume sends two group KPI requests built from the shared params map, and mHandler receives
 * the replies, routing chart data to setProductPower and the sub-level list to setNextPower.
 * Tapping a bar requests only the list again for that day, while picking a month in the chart
 * header requests both again. Each request raises the progress counter with plus() and is matched
 * by one decrease(), either at once when sending fails or in mHandler when the reply arrives,
 * while mIsToastShow gathers failures into a single toast.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.BigScreenLevelInfo;
import com.altania.wapp.business.group.BigScreenNextPower;
import com.altania.wapp.business.group.BigScreenProductPower;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupPowerPandect;
import com.altania.wapp.business.group.GroupProductPower;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.IGroupKpiProvider;
import com.altania.wapp.business.group.StationDayPower;
import com.altania.wapp.business.group.StationDayPowerList;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.center.OverviewActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GroupDaySendPower extends Activity implements BarsView.OnBarsClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "GroupDaySendPower";

    private BarsView mSendPowerBars;

    private LinearLayout mBarsContainer;

    private TextView mPowerValue;

    private TextView mPowerValueUnit;

    private IGroupKpiProvider kpiProvider;

    private ImageView mBack;

    private TextView mTitle;

    private ImageView mHeadMenu;

    private BaseMenuPopupWindow mBasePopupWindow;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    private GridView mGridView; // 电站列表

    private GroupKpiProvider mGroupKpiProvider;

    private GroupDaySendPowerAdapter mAdapter;

    /**
     * Server address passed to every group KPI request, read once when the activity is created.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();

    /**
     * Comes in with the domainId extra and is handed on unchanged when a sub-domain row opens
     * MainTabLayoutActivity.
     */
    private int scrollViewY;

    /**
     * Zero-based index of the bar the user tapped, or -1 when none; in that case the chart selects
     * the last valid day instead.
     */
    private int mPosition = -1;

    /**
     * Set when a request cannot be sent or a reply carries a non-OK code; the behind-dialog-close
     * listener shows one load-failed toast for it and then clears it.
     */
    private boolean mIsToastShow = false;
    private String domainId = "";
    /**
     * Request parameters shared by the sends: onResume fills domainId, businessList and
     * statisticTime, and later bar and header clicks replace only statisticTime.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Rows gathered by setNextPower, sub-domains first and stations after; cleared before each
     * list request so a reply does not append to the rows of the previous day.
     */
    List<StationDayPower> list = new LinkedList<StationDayPower>();
    StationDayPower[] stationDayPowers;
    BigScreenLevelInfo.SubDomain[] subDomains;

    HashMap<String, String> stationIpMap = new HashMap<String, String>();
    // 每月多少天
    private int dayOfMon = Utils.getCurrentMonthDay();
    // 请求时间
    String staticTime = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
            LocalData.getInstance().getTimeZone()));

    /**
     * get data from server
     */
    private Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2628:
                    // The payload type is checked before the cast, so an object of another type is
                    // ignored.
                    if (msg.obj instanceof BigScreenNextPower) {
                        BigScreenNextPower obj = (BigScreenNextPower) msg.obj;
                        if (obj != null) {
                            setNextPower(obj);
                        }
                    }
                    break;

                case 2627: // 日发电柱形图
                    if (msg.obj instanceof BigScreenProductPower) {
                        BigScreenProductPower obj = (BigScreenProductPower) msg.obj;
                        setProductPower(obj);
                    }
                    break;

                default:
                    break;
            }
            // One decrease() per reply, matching the plus() made when its request was sent; it
            // runs even when the payload type does not match.
            mCustomProgressDialogManager.decrease();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed again in onDestroy.
        Utils.addGroupHomeActivity(this);
        setContentView(R.layout.activity_group_day_product_power);
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mHeadMenu = (ImageView) findViewById(R.id.head_menu);
        mHeadMenu.setVisibility(View.VISIBLE);
        mHeadMenu.setBackgroundResource(R.drawable.icon_page_options);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);

        mBarsContainer = (LinearLayout) findViewById(R.id.llyt_group_barscontainer);
        mGridView = (GridView) findViewById(R.id.gv_allpower);
        mGridView.setOnItemClickListener(this);
        mPowerValue = (TextView) findViewById(R.id.tv_allPower);
        mPowerValueUnit = (TextView) findViewById(R.id.tv_allPower_unit);
        mTitle.setText(getResources().getString(R.string.bolc_day_power));
        // The chart view is created in code and replaces whatever the container held in the
        // layout; this activity receives its bar and header clicks.
        mSendPowerBars = new BarsView(this);
        mSendPowerBars.setBarsClickListener(this);
        mBarsContainer.removeAllViews();
        mBarsContainer.addView(mSendPowerBars);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mBasePopupWindow is assigned at the end of onCreate, before any tap can reach
                // this listener.
                mBasePopupWindow.show(mHeadMenu);
            }
        });

        mPosition = -1;

        mCustomProgressDialogManager
                .setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
                    @Override
                    public void onBehindDialogClose() {
                        // Shows at most one toast per batch of failures: the flag is cleared here
                        // and also reset at the start of the next onResume load.
                        if (mIsToastShow) {
                            Log.d(TAG, "in onBehindDialogClose");
                            Toast.makeText(GroupDaySendPower.this,
                                    getResources().getString(R.string.loadDataFailed),
                                    Toast.LENGTH_SHORT).show();
                            mIsToastShow = false;
                        }
                    }
                });
        // scrollviewy is read only when a domainId extra is present; otherwise domainId stays
        // empty and scrollViewY stays 0.
        if (null != getIntent().getStringExtra("domainId")) {
            domainId = getIntent().getStringExtra("domainId");

            scrollViewY = getIntent().getIntExtra("scrollviewy", 0);
        }
        mBasePopupWindow = new BaseMenuPopupWindow(this);
        mBasePopupWindow.setIsGroup(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data loads only on the first resume, or again when onPause cut that load short; not
        // each time the screen comes back to the front.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            // Clearing the rows and the failure flag starts a fresh batch; the chart header is set
            // to the month of the picker's current head time.
            list.clear();
            mIsToastShow = false;
            mCustomProgressDialogManager.show();
            long headTime = mSendPowerBars.getDatePicker().getHeadTime();// 获取当前日期中
            // 头部日历中的系统时间

            mSendPowerBars.setCanlander(Utils.getFormatTimeYYMM(headTime));
            params.clear();

            params.put("domainId", domainId);
            params.put("businessList", MainTabLayoutActivity.reqBusinessList);
            params.put("statisticTime", staticTime);
            // Each send is paired with one plus(); when requestGroupKpi returns false no reply
            // will count it down in mHandler, so the failure is flagged and decrease() runs here.
            mCustomProgressDialogManager.plus();
            if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PRODUCT_POWER,
                    mHandler,
                    url, params)) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }
            mCustomProgressDialogManager.plus();

            if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_LISTBEFOREDATA, mHandler,
                    url, params)) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }
            mSendPowerBars.setValidIndex(mPosition);
        }
    }

    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * Sends the product-power and power-pandect requests for the given local time, converted to
     * server time with the stored time zone. Both sends happen before the counter is raised, and
     * each one that returned false is then flagged and decreased, so only requests that went out
     * stay counted.
     */
    private void requestGroupSendPower(long time) {
        // kpiProvider is assigned here; requestPowerListData sends through the same field.
        kpiProvider = GroupKpiProvider.getInstance();
        boolean result1;
        boolean result2;
        Log.i(TAG, "request groupkpi group_product_power");
        result1 = kpiProvider.requestGroupKpi(GroupReqType.GROUP_PRODUCT_POWER,
                mHandler,
                url, Utils.timeMobileToServer(time, LocalData.getInstance().getTimeZone()));
        mCustomProgressDialogManager.plus();

        Log.i(TAG, "request groupkpi group_power_pandect");
        result2 = kpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER_PANDECT,
                mHandler,
                url, Utils.timeMobileToServer(time, LocalData.getInstance().getTimeZone()));
        mCustomProgressDialogManager.plus();

        if (!result1) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_product_power error");
        }

        if (!result2) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_power_pandect error");
        }

    }

    /**
     * Replaces the grid adapter with a new one holding the given station rows; a null list is
     * ignored and a non-OK code only flags the failure toast.
     */
    private void updatePlantDayPower(StationDayPowerList stationDayPowerList) {
        if (stationDayPowerList == null) {
            return;
        }
        if (ServerRet.OK == stationDayPowerList.getRetCode()) {
            Log.i(TAG, "parse StationDayPowerList start");
            StationDayPower[] stationDayPowers = stationDayPowerList.getStationDayPowers();
            mAdapter = new GroupDaySendPowerAdapter(this);
            mGridView.setAdapter(mAdapter);
            mAdapter.setStationDayPowers(stationDayPowers);
            mAdapter.notifyDataSetChanged();
        } else {
            Log.i(TAG, "request StationDayPowerList failed");
            setToastShow();
        }
    }

    /**
     * Fills the chart from a GroupProductPower reply: the largest daily value sets the scale, the
     * picker's day bounds the selectable range, and the selected bar follows the same rule as in
     * setProductPower. Errors while parsing are only logged.
     */
    private void setGroupSendPower(GroupProductPower groupProductPower) {
        if (ServerRet.OK == groupProductPower.getRetCode()) {
            Log.i(TAG, "parse GroupProductPower start");
            try {
                double[] dailyPowers = groupProductPower.getProductPower();
                if (null != dailyPowers) {
                    double maxInData = Utils.getMaxFromArray(dailyPowers);
                    mSendPowerBars.setMaxInData(maxInData);
                    // 设定头部显示
                    long headMills = mSendPowerBars.getDatePicker().getFullMonth();
                    mSendPowerBars.setValidIndex(getValidIndex(headMills));
                    mSendPowerBars
                            .setIndex(mPosition >= 0 && mPosition <= getValidIndex(headMills)
                                    ? mPosition
                                    : getValidIndex(headMills));
                    mSendPowerBars.setData(dailyPowers);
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
     * Returns the millisecond time of midnight on dayOfMonth in the month the date picker shows,
     * in the device time zone; clear() drops the picker's hour, minute and second. With the picker
     * in a March and dayOfMonth 5 the result is March 5 at 00:00. Without a chart it returns the
     * current time.
     */
    private long getSeconds(int dayOfMonth) {
        long seconds = System.currentTimeMillis();

        if (mSendPowerBars != null) {
            seconds = mSendPowerBars.getDatePicker().getSeconds();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(seconds);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            calendar.clear();
            calendar.set(year, month, dayOfMonth);
            seconds = calendar.getTimeInMillis();
        }
        return seconds;
    }

    /**
     * 请求电站列表
     *
     * @param time
     */
    private void requestPowerListData(long time) {
        // Same pattern as the other senders: one plus() per request, undone at once with a flagged
        // toast when the send fails.
        Log.i(TAG, "request groupkpi group_stationdaypower_list_data");
        boolean result = kpiProvider.requestGroupKpi(GroupReqType.GROUP_STATIONDAYPOWER_LIST_DATA,
                mHandler, url,
                Utils.timeMobileToServer(time, LocalData.getInstance().getTimeZone()));
        mCustomProgressDialogManager.plus();

        if (!result) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_stationdaypower_list_data error");
        }

    }

    /**
     * Converts a time to a zero-based day index in its month, used as the last selectable bar: a
     * head time on the 15th gives 14.
     */
    private int getValidIndex(long headMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(headMills);
        return calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /**
     * Formats the current product power with pattern ###.00 and the kWh unit text; element 0 goes
     * to the value view and element 1 to the unit view. A non-OK reply only flags the toast.
     */
    private void setGroupPower(GroupPowerPandect groupPowerPandect) {
        if (ServerRet.OK == groupPowerPandect.getRetCode()) {
            Log.i(TAG, "parse GroupPowerPandect start");
            String[] resultValue = NumberFormatPresident.numberFormatArray(
                    groupPowerPandect
                            .getCurrentProductPower(),
                    "###.00", getResources().getString(R.string.kWh_point));
            mPowerValue.setText(resultValue[0]);
            mPowerValueUnit.setText(resultValue[1]);
        } else {
            Log.i(TAG, "request GroupPowerPandect failed");
            setToastShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels every pending group KPI request when the screen leaves the front. A load still
        // pending here is sent again on return.
        GroupKpiProvider.getInstance().cancelAllTask();
        // An open progress dialog is taken as the sign of a load that has not finished.
        if (mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
            isFirstLoadData = true;
        }
    }

    /**
     * positionTemp is the one-based day of the tapped bar: tapping the 5th bar stores mPosition 4
     * and sets statisticTime to midnight on day 5 of the shown month through getSeconds. Only the
     * sub-level list is requested again; the chart keeps its loaded data.
     */
    @Override
    public void barsClick(int positionTemp) {
        mCustomProgressDialogManager.show();
        // 更新电站数据,重新请求列表
        list.clear();
        mPosition = positionTemp - 1;

        Log.i("GroupDaySendPower GroupDaySendPower callBack", "" + positionTemp);
        staticTime = String.valueOf(getSeconds(positionTemp));
        mSendPowerBars.getDatePicker().getFullMonth();

        // 获取下级电站日发电量信息
        params.put("statisticTime", staticTime);
        mCustomProgressDialogManager.plus();
        if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_LISTBEFOREDATA, mHandler,
                url, params)) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

    }

    /**
     * time is the month picked in the chart header. The selection resets to -1, dayOfMon becomes
     * the length of that month, and both the chart and the list are requested again with
     * statisticTime set to time.
     */
    @Override
    public void headClick(long time) {
        if (mSendPowerBars != null) {
            mCustomProgressDialogManager.show();
            staticTime = String.valueOf(time);
            params.put("statisticTime", staticTime);
            mPosition = -1;
            mSendPowerBars.setCanlander(Utils.getFormatTimeYYMM(time));
            long headMills = mSendPowerBars.getDatePicker().getFullMonth();// 获取当前中间日历对应的秒
            mSendPowerBars.setValidIndex(getValidIndex(headMills));
            // Redraws the chart with the new calendar and valid index before the new data arrives.
            mSendPowerBars.invalidate();
            // dayOfMon must change before the chart reply is handled, so that setProductPower
            // sizes the bars to the new month.
            dayOfMon = getDayOfMon(new Date(time));
            list.clear();
            mCustomProgressDialogManager.plus();
            if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PRODUCT_POWER,
                    mHandler,
                    url, params)) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }
            mCustomProgressDialogManager.plus();

            if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_LISTBEFOREDATA, mHandler,
                    url, params)) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The dialog can still be showing when the activity ends before every reply has arrived,
        // so it is dismissed here first.
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        Utils.removeGroupHomeActivity(this);
        super.onDestroy();
    }

    /**
     * 写入数据
     *
     * @param productPower
     */
    public synchronized void setProductPower(BigScreenProductPower productPower) {
        // On an OK reply the year figure fills the value and unit views, the largest daily value
        // sets the bar scale, and the month figure goes to the chart.
        if (ServerRet.OK == productPower.getRetCode()) {
            // 写给柱形图的数据必须根据当前日历的时间
            // 如果数据获取不成功，立即用0补齐现有数据
            try {
                String[] YearProductPower = NumberFormatPresident.numberFormatArray(productPower
                        .getYearProductPower(), "###.00", getResources().getString(
                        R.string.kWh_point));
                mPowerValue.setText(YearProductPower[0]); // 总发电量
                mPowerValueUnit.setText(YearProductPower[1]);
                double[] dailyPowers = productPower.getProductPower();
                if (dailyPowers != null) {
                    double ruler_max = Utils.getMaxFromArray(dailyPowers);
                    mSendPowerBars.setMaxInData(ruler_max); // 从数据中获得最大值

                    double monthPowers = productPower.getMonthProductPower();
                    mSendPowerBars.setMonthData(monthPowers);
                    // 设定头部显示
                    long headMills = mSendPowerBars.getDatePicker().getFullMonth();
                    mSendPowerBars.setValidIndex(getValidIndex(headMills));
                    // Keeps a tapped day only while it lies within 0 to the valid index; otherwise
                    // the last valid day is chosen. With the head on the 15th, mPosition -1
                    // selects 14, and mPosition 20 also falls back to 14.
                    mSendPowerBars
                            .setIndex(mPosition >= 0 && mPosition <= getValidIndex(headMills)
                                    ? mPosition
                                    : getValidIndex(headMills));
                    // copyOf sizes the data to the shown month: 31 server values in a 30-day month
                    // lose the last one, and 28 values in a 31-day month gain three trailing
                    // zeros.
                    double[] data = Arrays.copyOf(dailyPowers, dayOfMon);
                    mSendPowerBars.setData(data);
                }

            } catch (Exception e) {
                Log.e(TAG, "parse error", e);
            }

        } else {
            Log.i(TAG, "request failed");
            // On a non-OK reply the chart gets dayOfMon zeros so the bar count matches the shown
            // month, and the failure toast is flagged.
            long headMills = mSendPowerBars.getDatePicker().getFullMonth();// 获取当前中间日历对应的秒
            mSendPowerBars.setValidIndex(getValidIndex(headMills));
            double[] data = new double[dayOfMon];
            mSendPowerBars.setData(data);
            setToastShow();
        }
    }

    /**
     * Builds grid rows from a sub-level reply: each domain detail becomes a row with isStation
     * false and its domain id stored as the station id, then each station detail becomes a row
     * with isStation true and its IP. Rows are appended to list, which the senders clear first.
     */
    private void setNextPower(BigScreenNextPower dayPower) {
        if (dayPower == null) {
            return;
        }
        if (ServerRet.OK == dayPower.getRetCode()) {
            if (dayPower.getDomainDetails() == null) {
                return;
            }
            BigScreenNextPower.DomainDetail[] domainDetails = dayPower.getDomainDetails();
            int countDomian = domainDetails.length;
            BigScreenNextPower.StationDetail[] stationDetails = dayPower.getStationDetails();

            int countStation = stationDetails.length;
            // 添加园区数据
            for (BigScreenNextPower.DomainDetail domain : domainDetails) {
                StationDayPower allStationPower = new StationDayPower();
                allStationPower.setStationName(domain.getDomainName());
                allStationPower.setIsStation(false);
                allStationPower.setmProductPower(domain.getProductPower());
                allStationPower.setStationId(domain.getDomainId());
                list.add(allStationPower);
            }
            // 添加电站数据
            for (BigScreenNextPower.StationDetail station : stationDetails) {
                StationDayPower powers = new StationDayPower();
                powers.setStationId(station.getStationId());
                powers.setStationName(station.getStationName());
                powers.setStationIp(station.getStationIp());
                powers.setmProductPower(station.getProductPower());
                powers.setIsStation(true);
                list.add(powers);
            }

            // The target array is sized from this reply's counts; toArray allocates a larger one
            // if list holds more rows.
            stationDayPowers = list.toArray(new StationDayPower[countDomian
                    + countStation]);

            // The adapter is created on the first reply and reused after that, so later replies
            // only swap its array and refresh.
            if (mAdapter == null) {
                mAdapter = new GroupDaySendPowerAdapter(this);
                mAdapter.setStationDayPowers(stationDayPowers);
                mGridView.setAdapter(mAdapter);
            }
            mAdapter.setStationDayPowers(stationDayPowers);
            mAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapteView, View view, int position, long id) {
        // Rows with isStation false open MainTabLayoutActivity for that sub-domain with the same
        // scroll position and business list; station rows cancel pending OperationMgr tasks and
        // open OverviewActivity with the station id, IP and isGroup true.
        StationDayPower dayPower = (StationDayPower) adapteView.getItemAtPosition(position);
        Intent intent = null;
        if (!dayPower.isStation()) {
            // 跳转下级园区
            intent = new Intent(this, MainTabLayoutActivity.class);
            intent.putExtra("domainId", dayPower.getStationId());
            intent.putExtra("scrollviewy", scrollViewY);
            intent.putExtra("businessList", MainTabLayoutActivity.reqBusinessList);
        } else {
            intent = new Intent(this, GroupDaySendPower.class);
            // 停止之前的请求
            OperationMgr.getInstance().cancelAllTask();
            // 跳转电站概览页面
            intent.setClass(this, OverviewActivity.class);
            // setClass has replaced the target given to the constructor, so the overview page is
            // what starts.
            intent.putExtra("OPERATION_ID", dayPower.getStationId());
            intent.putExtra("OPERATION_IP", dayPower.getStationIp());
            intent.putExtra("isGroup", true);

        }
        startActivity(intent);

    }

    /**
     * 获取每月天数
     *
     * @return
     */
    private int getDayOfMon(Date date) {
        // Returns the number of days in the month of date: moving to day 1 and rolling DATE back
        // by one wraps to the last day of that same month without changing the month, so a 30-day
        // month gives 30 and a leap-year February gives 29.
        Calendar localTime = Calendar.getInstance();
        localTime.setTime(date);
        localTime.set(Calendar.DAY_OF_MONTH, 1);
        localTime.roll(Calendar.DATE, -1);
        return localTime.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Starts true so the first onResume loads; onResume clears it, and onPause sets it again when
     * it dismisses a dialog that was still showing.
     */
    private boolean isFirstLoadData = true;

}
