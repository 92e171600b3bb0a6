/*
 * Shows one station's profit report: a bar chart of grid-connected power with a profit line drawn
 * over it, the largest value of each series, a table and the operating cost. Each request goes
 * through OperationMgr with the activity's handler, and replies come back as messages 405, 408 and
 * 402, chosen by reply type. The monthly view (the default and the year tab) needs the
 * year-on-year reply and the generating-power reply together: it stores both in mData while isYear
 * is set and draws once both are present. The other tabs request generating power alone and draw
 * it as soon as it arrives. A progress counter goes up once per request and down once per reply or
 * failed send.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.ui.overlayview.CoordinateBaseAdapter;
import com.altania.ui.overlayview.animationview.AnimationBar;
import com.altania.ui.overlayview.animationview.AnimationBarListener;
import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.GeneratingPowerRetMsg;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.OptRetMsgHead;
import com.altania.wapp.business.operation.RevenueRetMsg;
import com.altania.wapp.business.operation.YearMonthRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 收益分析界面
 */
public class ProfitReportActivity extends KpiBaseActivity implements View.OnClickListener {
    protected static final String TAG = "profitReportActivity";

    /**
     * Passed as the type argument of getUnitData to get two-digit year labels; UNITOTHER below
     * gets sequential numbers.
     */
    private static final int UNITYEAR = 2;

    private static final int UNITOTHER = 0;

    /**
     * Read once when the activity object is built; every request in this screen is sent to this
     * address.
     */
    private String mUrl = SvrVarietyLocalData.getInstance().getCenterIP();

    /**
     * True only while the monthly view waits for its two replies: getDataYear sets it,
     * getDataOther clears it, and setAllData clears it once it has drawn both replies.
     */
    private boolean isYear = false;

    /**
     * The unit that onResume requests again; MONTH means the combined monthly view plus the
     * operating cost, any other unit means a plain generating-power request.
     */
    private StatisticUnit mUnit = StatisticUnit.MONTH;

    private ProfitListView mTableListView;

    private TextView mHeadTilte;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    private String mStationId;

    /**
     * Set when a request cannot be sent or a reply is neither OK nor aborted; cleared on every
     * resume and when the progress dialog closes.
     */
    private boolean mIsToastShow = false;

    private TextView mProfitValue1;
    private TextView mProfitValue2;
    private TextView mGridValue1;
    private TextView mGridValue2;
    private TextView mCost;

    private RelativeLayout mReportLayout;

    // 图表
    private SidewaysView mCoordinateView;

    private AnimationLine mAnimationLine;

    private AnimationBar mAnimationBar;

    private TextView mTvProfitMax;

    private TextView mTvGridPowerMax;

    private ProfitListViewAdapter mAdapter;

    private ImageView mBack;

    /**
     * Replies for the monthly view, keyed by request type; getDataYear puts null under both keys
     * first, so a null entry marks a reply that has not arrived yet.
     */
    private HashMap<ReqType, OptRetMsgHead> mData = new HashMap<ReqType, OptRetMsgHead>();

    private ScrollView mScrollView;

    private TextView mTime;

    private Context mContext;

    /**
     * Column titles of the table: index 0 is replaced with the time-unit title on each tab click,
     * and index 1 gets the currency in onCreate.
     */
    String[] titleYear;

    /**
     * Indexes 0 to 3 are used as the first column title for the day, month, year and all tabs in
     * that order.
     */
    String[] titleUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plant_profitkpi);
        mContext = this;
        mScrollView = (ScrollView)findViewById(R.id.sl_scrollview);
        mReportLayout = (RelativeLayout)findViewById(R.id.common_ly_report);
        mTime = (TextView)findViewById(R.id.profit_time);
        mHeadTilte = (TextView)findViewById(com.huadian.wind.R.id.head_title);
        mTableListView = (ProfitListView)findViewById(R.id.lv_table);
        mCost = (TextView)findViewById(R.id.profit_cost);
        mBack = (ImageView)findViewById(com.huadian.wind.R.id.back);
        mTvProfitMax = (TextView)findViewById(R.id.tv_center_profit_max_value);
        mTvGridPowerMax = (TextView)findViewById(R.id.tv_center_grid_max_value);
        titleYear = getResources().getStringArray(R.array.revenue_table_title);
        TextView currencyTv = (TextView)findViewById(R.id.tv_currency_type);
        String currencyType = Utils.getCurrencyType();
        // Both branches rewrite titleYear[1] with the same currencyType; only the label text
        // differs, falling back to the local currency string when the type is empty.
        if (!"".equals(currencyType)) {
        	currencyTv.setText(currencyType);
        	titleYear[1] = updateText(titleYear[1], currencyType);
        } else {
        	currencyTv.setText(getResources().getString(R.string.rmb));	
        	titleYear[1] = updateText(titleYear[1], currencyType);
        }
        titleUnit = getResources().getStringArray(R.array.title_unit);
        ImageView mShareView = (ImageView)findViewById(R.id.head_menu);
        mShareView.setBackgroundResource(R.drawable.icon_share_whitecolor);
        mShareView.setOnClickListener(this);
        // The table sits inside the scroll view; keeping it unfocusable stops it from taking focus
        // there.
        mTableListView.setFocusable(false);
        // Runs before the period tabs and gap views below are used.
        init();
        mHeadTilte.setText(getResources().getString(R.string.profit_report_name));
        mDayPeriod.setOnClickListener(this);
        mMonthPeriod.setOnClickListener(this);
        mYearPeriod.setOnClickListener(this);
        mAllPeriod.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mAdapter = new ProfitListViewAdapter(this);
        mTableListView.setAdapter(mAdapter);
        // 日月年切换栏处理
        mGap2.setVisibility(View.INVISIBLE);
        mGap3.setVisibility(View.INVISIBLE);
        mProfitValue1 = (TextView)findViewById(R.id.tv_left_value_1);
        mProfitValue2 = (TextView)findViewById(R.id.tv_left_value_2);

        mGridValue1 = (TextView)findViewById(R.id.tv_right_value_1);
        mGridValue2 = (TextView)findViewById(R.id.tv_right_value_2);
        mStationId = this.getIntent().getStringExtra("OPERATION_ID");
        mCoordinateView = new SidewaysView(this);
        mAnimationLine = new AnimationLine(this);
        mAnimationBar = new AnimationBar(this);
        // The three chart views are stacked in one RelativeLayout; later children draw above
        // earlier ones, so the order is axes, then bars, then the profit line on top.
        mReportLayout.removeAllViews();
        mReportLayout.addView(mCoordinateView);
        mReportLayout.addView(mAnimationBar);
        mReportLayout.addView(mAnimationLine);

        // The manager keeps a count of outstanding requests through plus() in requestData and
        // decrease() in the handler and the failure paths.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Each resume scrolls back to the top before reloading data.
        mScrollView.smoothScrollTo(0, 0);
        mIsToastShow = false;
        // MONTH reloads the operating cost and the combined monthly data; any other unit reloads
        // only generating power for that unit.
        switch (mUnit){
            case MONTH:
                getOperatorCostData();
                getDataYear();
                break;
            default:
                getDataOther(mUnit);
        }
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // 页面退出后，停止相关任务
        OperationMgr.getInstance().cancelAllTask();
    }

    /**
     * Created on the thread that builds the activity, so every reply is handled on that thread,
     * one at a time. Each case checks the reply type with instanceof before the cast, so a message
     * whose object does not match its code is only counted and not parsed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 发电量
            case 405:
                if (msg.obj instanceof GeneratingPowerRetMsg) {
                    setGeneratePower(msg);
                }
                break;
            // 同比环比
            case 408:
                if (msg.obj instanceof YearMonthRetMsg) {
                    setYearAndMonthCase(msg);
                }
                break;
            // 运营成本
            case 402:
                if (msg.obj instanceof RevenueRetMsg) {
                    setRevenueCase(msg);
                }
                break;
            default:
            }
            // Runs for every message, including failed, aborted and unknown ones, and so balances
            // the plus() that requestData made for it.
            mCustomProgressDialogManager.decrease();

            // Called after every reply, so the combined monthly view is drawn as soon as the
            // second of its two replies has been stored.
            setAllData();
        }

        private void setGeneratePower(Message msg) {
            GeneratingPowerRetMsg generatingPowerRetMsg = (GeneratingPowerRetMsg)msg.obj;
            if (ServerRet.OK == generatingPowerRetMsg.getRetCode()) {
                // The server update time is turned into local time before it is formatted for the
                // time label.
                long utcTime = generatingPowerRetMsg.getUpdataTime();
                long localTime = Utils.timeServerToMobile(utcTime);
                String timeStr = Utils.getFormatTimeYYMMDDHHmmss2(localTime);
                mTime.setText(timeStr);
                // In the monthly view the reply is only stored for setAllData; otherwise it is
                // drawn at once.
                if (isYear) {
                    mData.put(ReqType.GENERATING_POWER, generatingPowerRetMsg);
                } else {
                    setGeneratingPowerData(generatingPowerRetMsg);
                }
            } else {
                if (ServerRet.CLIENT_ABORT_REQUEST == generatingPowerRetMsg.getRetCode()) {
                    Log.i(TAG, "generatingPowerRetMsg CLIENT_ABORT_REQUEST");
                    // Only leaves this method; handleMessage still decreases the counter and calls
                    // setAllData afterwards.
                    return;
                }
                setToastShow();
            }
        }

        private void setYearAndMonthCase(Message msg) {
            YearMonthRetMsg yearMonthRetMsg = (YearMonthRetMsg)msg.obj;
            if (ServerRet.OK == yearMonthRetMsg.getRetCode()) {
                // If this reply fails, its mData entry stays null, so isAllDataComing keeps
                // returning false and the monthly view is not drawn until the next getDataYear.
                mData.put(ReqType.YEAR_AND_MONTH, yearMonthRetMsg);
            } else {
                if (ServerRet.CLIENT_ABORT_REQUEST == yearMonthRetMsg.getRetCode()) {
                    Log.i(TAG, "yearMonthRetMsg CLIENT_ABORT_REQUEST");
                    return;
                }
                Log.i(TAG, "yearMonthRetMsg is load_data_failed");
                setToastShow();
            }
        }

        private void setRevenueCase(Message msg) {
            RevenueRetMsg revenueRetMsg = (RevenueRetMsg)msg.obj;
            if (ServerRet.OK == revenueRetMsg.getRetCode()) {
                Log.i(TAG, "revenueRetMsg is parsing");
                setRevenueData(revenueRetMsg);
            } else {
                if (ServerRet.CLIENT_ABORT_REQUEST == revenueRetMsg.getRetCode()) {
                    Log.i(TAG, "revenueRetMsg CLIENT_ABORT_REQUEST");
                    return;
                }
                Log.i(TAG, "revenueRetMsg is load_data_failed");
                setToastShow();
            }
        }

        private void setGeneratingPowerData(GeneratingPowerRetMsg generatingPowerRetMsg) {
            try {
                Log.i(TAG, "generatingPowerRetMsg is parsing");
                // Both series are read from the same reply; their lengths set the label count and
                // the chart point count.
                double[] eleProfit = Utils.getPoint0DoubleArray(generatingPowerRetMsg.getPowerProfit());
                double[] eleSendPower = Utils.getPoint0DoubleArray(generatingPowerRetMsg.getGridConnectedPower());
                String[] titleData;

                // 水平坐标数据处理
                if (generatingPowerRetMsg.getStatisticUnit() == StatisticUnit.YEAR) {
                    titleData = getUnitData(eleSendPower.length, UNITYEAR, StatisticUnit.YEAR);
                    eleProfit = Utils.reverseIntArray(eleProfit);
                    eleSendPower = Utils.reverseIntArray(eleSendPower);
                } else {
                    titleData = getUnitData(eleSendPower.length, UNITOTHER, generatingPowerRetMsg.getStatisticUnit());
                }
                setReportCallout(eleProfit, eleSendPower);
                // 绘制报表
                createReport(eleProfit, eleSendPower, generatingPowerRetMsg.getStatisticUnit());
                // 绘制列表
                String[] revenueTableTitles = new String[] {titleYear[0], titleYear[1], titleYear[4]};
                mAdapter.setData(com.altania.wapp.ui.common.Utils.transItems(titleData, revenueTableTitles,
                        eleProfit, eleSendPower), titleYear);
                // 三列表格
                mAdapter.setViewType(1);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(TAG, "fatal error", e);
            }
        }
        
       // The largest profit and the largest grid power are shown as callouts with the currency and
       // the kWh unit, and setCalibration fills the two scale labels of each axis from that same
       // maximum.
       private void setReportCallout(double[] eleProfit, double[] eleSendPower) {
    	   double maxValueProfit = Utils.getMaxFromArray(eleProfit);
    	   double maxValueSendPower = Utils.getMaxFromArray(eleSendPower);
    	   mTvProfitMax.setText(NumberFormatPresident.numberFormatGt2(maxValueProfit,
    	            "###,###", "###,##0.00", Utils.getCurrencyType()));
    	   Utils.setCalibration(ProfitReportActivity.this,
                   mProfitValue1, mProfitValue2, maxValueProfit, false);
    	   mTvGridPowerMax.setText(NumberFormatPresident.numberFormatGt(maxValueSendPower,
    	            "###,###", "###,##0.00", getResources().getString(R.string.kWh_point)));
    	   Utils.setCalibration(ProfitReportActivity.this,
                   mGridValue1, mGridValue2, maxValueSendPower, false);
        }

        private void setRevenueData(RevenueRetMsg revenueRetMsg) {
            // Only the first cost value is shown; a null or empty array leaves the cost label
            // unchanged.
            double[] eleCost = revenueRetMsg.getOperatingCost();
            if (eleCost != null && eleCost.length > 0) {
                String costResult;
                // Double.MIN_VALUE marks a missing value and shows the invalid-value text; any
                // other value is formatted as a grouped whole number.
                if (eleCost[0] == Double.MIN_VALUE) {
                    costResult = getResources().getString(R.string.invalid_value);
                } else {
                    costResult = Utils.numberFormat(new BigDecimal(eleCost[0]), "###,###");
                }
                mCost.setText(costResult);
            }
        }

        // 设置所有数据
        private void setAllData() {
            try {
                if (isYear) {
                    if (isAllDataComing()) {
                        // Cleared before drawing, so later replies such as the revenue reply call
                        // setAllData without drawing the monthly data a second time.
                        isYear = false; // 先置为false，避免重复处理
                        YearMonthRetMsg yearMonthRetMsg = (YearMonthRetMsg)mData.get(ReqType.YEAR_AND_MONTH);
                        Log.i(TAG, "YearMonthRetMsg is parsing");
                        GeneratingPowerRetMsg generatingPowerRetMsg = (GeneratingPowerRetMsg)mData.get(ReqType.GENERATING_POWER);
                        double[] ele2i1 = Utils.getPoint1DoubleArray(yearMonthRetMsg.getYearOnYear());
                        double[] ele2i2 = Utils.getPoint1DoubleArray(yearMonthRetMsg.getMonthOnMonth());
                        double[] eleProfit = Utils.getPoint0DoubleArray(generatingPowerRetMsg.getPowerProfit());
                        double[] eleSendPower = Utils.getPoint0DoubleArray(generatingPowerRetMsg.getGridConnectedPower());
                        // Labels come from the month-on-month length with UNITOTHER, so a MONTH
                        // unit numbers them from 1.
                        String[] titleData = getUnitData(ele2i2.length, UNITOTHER, generatingPowerRetMsg.getStatisticUnit());
                        setReportCallout(eleProfit, eleSendPower);
                        // 绘制报表
                        createReport(eleProfit, eleSendPower, generatingPowerRetMsg.getStatisticUnit());
                        // 绘制列表
                        mAdapter.setData(com.altania.wapp.ui.common.Utils.transItems(
                                titleData,
                                titleYear,
                                eleProfit,
                                ele2i1,
                                ele2i2,
                                eleSendPower), titleYear);
                        // 六列表格
                        mAdapter.setViewType(0);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "fatal error", e);
            }
        }
    };

    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * 检查所有数据是处于返回状态
     * 
     * @return true为可以处理数据，false为有任务未返回数据
     * 
     */
    private boolean isAllDataComing() {
        // Returns false as soon as any entry is still null; an empty map gives true, but
        // setAllData only calls this after getDataYear has put in both keys.
        for (Map.Entry<ReqType, OptRetMsgHead> entry : mData.entrySet()) {
            if (entry.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 创建报表
     * 
     * @param data1
     *            数据本身
     * @param data2
     *            数据本身
     * @param statisticUnit
     *            单位（月，日） void
     */
    private void createReport(double[] data1, double[] data2, StatisticUnit statisticUnit) {
        // The animation length comes from the count of valid points and the length of data1; both
        // charts use it so the bars and the line grow together.
        long duration = Utils.getAnimationDuration(Utils.getValidIndex(data1), data1.length);
        float left = Utils.getScaleWidth(this, 0);
        float bottom = Utils.getScaleHeight(this, 28);
        float top = Utils.getScaleHeight(this, 30);

        // 坐标轴初始化
        mCoordinateView.setAnimationPadding(left, top, left, bottom);
        // The axes and the bars share the maximum of data2 (grid power), so the bars fill the axis
        // scale, while the line below is scaled to its own maximum of data1 (profit).
        double max = Utils.getMaxFromArray(data2);
        mCoordinateView.setMaxValueY((float)max);
        mCoordinateView.setPointLength(data1.length);
        mCoordinateView.setLineSize(0.5f);
        mCoordinateView.setLineColor(getResources().getColor(R.color.line_color));

        // The adapter supplies the x-axis labels for the unit of this reply.
        CoordinateAdapter coodinateAdapter = new CoordinateAdapter(statisticUnit);
        mCoordinateView.setCoordinateAdapter(coodinateAdapter);
        mCoordinateView.setTextColor(getResources().getColor(R.color.textview_text_group_sumpower));
        mCoordinateView.invalidate();

        // 柱状图初始化
        max = Utils.getMaxFromArray(data2);
        mAnimationBar.setAnimationPadding(left, top, left, bottom);
        mAnimationBar.setMaxValueY((float)max);
        // Both charts wait 500 ms before animating.
        mAnimationBar.setAnimationStartDelay(500);
        mAnimationBar.setAnimationDuration(duration);
        mAnimationBar.setPaintColor(getResources().getColor(R.color.bar_blue));
        mAnimationBar.setAnimationBarListener(mAnimationBarListener);
        mAnimationBar.setBarsValue(data2);

        // 折线图初始化
        max = Utils.getMaxFromArray(data1);
        mAnimationLine.setAnimationPadding(left, top, left, bottom);
        mAnimationLine.setMaxValueY((float)max);
        mAnimationLine.setAnimationStartDelay(500);
        mAnimationLine.setAnimationDuration(duration);
        mAnimationLine.setPaintColor(getResources().getColor(R.color.line_color));
        mAnimationLine.setAnimationLineListener(mAnimationLineListener);
        mAnimationLine.setLinesValues(data1);
    }

    private AnimationLineListener mAnimationLineListener = new AnimationLineListener() {
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas, CanvasCoordinate coordinate, ValuePoint point,
            int positon, Paint paint, double value) {
            // Each profit point is drawn as a ring in the line colour with a white centre.
            com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, point, animationLine.getPointRadius(),
                animationLine.getRingWidth(), getResources().getColor(R.color.line_color), Color.WHITE);
        }

        @Override
        public boolean isPointEnable(int postion, double value) {
            // A point whose value is the Double.MIN_VALUE marker is disabled in both the line and
            // the bars.
            return !Utils.isDoubleMinValue(value);
        }
    };

    private AnimationBarListener mAnimationBarListener = new AnimationBarListener() {
        @Override
        public boolean isPointEnable(int postion, double value) {
            return !Utils.isDoubleMinValue(value);
        }
    };

    private void getOperatorCostData() {
        Log.i(TAG, "ready to request revenue");
        // The operating cost is always requested with the YEAR unit, whatever period tab is
        // selected.
        boolean revenueRlt = requestData(ReqType.REVENUE, StatisticUnit.YEAR);
        if (!revenueRlt) {
            setToastShow();
            // A failed send gets no reply, so the plus() from requestData is undone here.
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request is REVENUE failed");
        }
    }

    private void getDataYear() {
        mUnit = StatisticUnit.MONTH;
        isYear = true;
        // mData is emptied and both keys put back as null before sending, so isAllDataComing
        // treats both replies as pending.
        mData.clear();
        mData.put(ReqType.YEAR_AND_MONTH, null);
        mData.put(ReqType.GENERATING_POWER, null);
        Log.i(TAG, "ready to request YEAR_AND_MONTH  MONTH");
        boolean rlt1 = requestData(ReqType.YEAR_AND_MONTH, StatisticUnit.MONTH);
        Log.i(TAG, "ready to request GENERATING_POWER  MONTH");
        boolean rlt2 = requestData(ReqType.GENERATING_POWER, StatisticUnit.MONTH);
        // Each failed send undoes its own plus(); the key of a failed request stays null, so the
        // monthly view is not drawn this round.
        if (!rlt2) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request is GENERATING_POWER failed");
        }
        if (!rlt1) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request is YEAR_AND_MONTH failed");
        }
    }

    /**
     * 获取按时、按日、按年统计的数据
     * 
     * @param statisticUnit
     *            void
     */
    private void getDataOther(StatisticUnit statisticUnit) {
        // Clearing isYear makes the next generating-power reply draw directly; a late
        // YEAR_AND_MONTH reply is still stored but setAllData then ignores it.
        this.mUnit = statisticUnit;
        isYear = false;
        Log.i(TAG, "ready to request GENERATING_POWER   statisticUnit");
        boolean result = requestData(ReqType.GENERATING_POWER, statisticUnit);
        if (!result) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request is GENERATING_POWER  statisticUnit failed");
            setToastShow();
        }
    }

    @Override
    public void onClick(View v) {
        // Each period tab highlights itself, hides the gap views next to it, sets the first table
        // title from titleUnit and requests data: day asks for HOUR, month for DAY, year for the
        // combined monthly view, and all for YEAR.
        switch (v.getId()) {
        case com.huadian.wind.R.id.back:
            finish();
            break;
        case R.id.tv_time_period_day:
            setCurPeriod(mDayPeriod, mDayPeriodImg);
            mGap1.setVisibility(View.INVISIBLE);
            titleYear[0] = titleUnit[0];
            getDataOther(StatisticUnit.HOUR);
            break;
        case R.id.tv_time_period_month:
            setCurPeriod(mMonthPeriod, mMonthPeriodImg);
            mGap1.setVisibility(View.INVISIBLE);
            mGap2.setVisibility(View.INVISIBLE);
            titleYear[0] = titleUnit[1];
            getDataOther(StatisticUnit.DAY);
            break;
        case R.id.tv_time_period_year:
            setCurPeriod(mYearPeriod, mYearPeriodImg);
            mGap2.setVisibility(View.INVISIBLE);
            mGap3.setVisibility(View.INVISIBLE);
            titleYear[0] = titleUnit[2];
            getDataYear();
            break;
        case R.id.tv_time_period_all:
            setCurPeriod(mAllPeriod, mAllPeriodImg);
            mGap3.setVisibility(View.INVISIBLE);
            titleYear[0] = titleUnit[3];
            getDataOther(StatisticUnit.YEAR);
            break;
        case R.id.head_menu:
            View view = findViewById(R.id.id_top);
            // The share dialog gets the top view and the scroll view.
            Utils.showShareDialog(mContext, view, mScrollView);
            break;
        default:
            break;
        }
    }

    /**
     * 获取统计的传进来的占位个数
     * 
     * @param length
     *            数据的有效个数
     * @param type
     *            0为时分天，2为年。 void
     */
    private String[] getUnitData(int length, int type, StatisticUnit statisticUnit) {
        // Type 0 numbers the labels from 0 for HOUR and from 1 otherwise, so three HOUR values
        // give 0, 1, 2 and three DAY values give 1, 2, 3. UNITYEAR counts back from the current
        // year and keeps two digits. Any other type returns an array of nulls, and a length of 0
        // gives an empty array.
        String[] reValue = new String[length];
        int j;

        if (type == 0) {
            reValue = new String[length];
            j = 1;
            for (int i = 0; i < length; i++, j++) {
                reValue[i] = statisticUnit == StatisticUnit.HOUR ? ((i) + "") : (j + "");

            }
        } else if (type == UNITYEAR) { // 按年显示
            // Start year = current year - length + 1, so the last label is always the current
            // year; substring(2) then drops the first two digits.
            int nowYear = Integer.parseInt(Utils.getNowYear()) - length + 1;
            for (int i = 0; i < length; i++) {
                reValue[i] = (nowYear + i) + "";
                reValue[i] = reValue[i].substring(2);
            }
        }

        return reValue;
    }

    /**
     * 发消息到mgr
     * 
     * @param reqType
     * @param statisticUnit
     * @return
     */
    private boolean requestData(ReqType reqType, StatisticUnit statisticUnit) {
        // The current time goes into the message head as its last field.
        long timeOut = System.currentTimeMillis();
        OperationMgr mgr = OperationMgr.getInstance();

        Log.i(TAG, "ready to request statisticUnit");
        boolean result = true;
        // The dialog is shown and the counter raised before the request is sent, so each request
        // is counted whether or not it succeeds; callers undo the count when this returns false.
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        result = mgr.request(handler, mUrl, new OptMsgHead(reqType, statisticUnit, mStationId, timeOut));
        return result;
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity is torn down.
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }

    private String updateText(String origUnit, String currencyType){
    	// Every occurrence of the character right after the first '(' is replaced with
    	// currencyType, so a title like Profit(X) becomes Profit(USD); with no '(' indexOf gives
    	// -1 and the title's first character is replaced instead.
    	String revenueText = origUnit.replace(String.valueOf(origUnit.charAt(origUnit.indexOf("(") + 1)), currencyType);
    	return revenueText;
    }
    
    /**
     * Supplies the x-axis labels of the chart for one statistic unit.
     */
    public static class CoordinateAdapter extends CoordinateBaseAdapter {
        private StatisticUnit mStatisticUnit;

        public CoordinateAdapter(StatisticUnit statisticUnit) {
            this.mStatisticUnit = statisticUnit;
        }

        @Override
        public String getText(int position, int totalCount) {
            int result;
            switch (mStatisticUnit) {
            case YEAR:
                // YEAR labels end at the current two-digit year N: with three points they are N-2,
                // N-1 and N, padded to two digits.
                result = position + Integer.parseInt(Utils.getNowYear().substring(2)) - totalCount + 1;
                return String.valueOf(String.format(Locale.ENGLISH, "%02d", result));
            default:
                // HOUR labels start at 0 and every other unit starts at 1, matching getUnitData.
                result = position + (mStatisticUnit == StatisticUnit.HOUR ? 0 : 1);
            }
            return String.valueOf(result);
        }

        @Override
        public int getColor(int viewType, int totalCount) {
            // Always returns 0, whatever the view type or count.
            return 0;
        }

        @Override
        public String getMaxText(int maxTotalValue) {
            // Pads the value to two digits, so 7 becomes "07".
            return String.format(Locale.ENGLISH, "%02d", maxTotalValue);
        }
    }

}
