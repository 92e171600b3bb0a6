/*
 * Fetches a generating-power report for one statistic unit and draws it as a chart and a table. A
 * period button calls requestData, which shows the progress dialog and hands the shared handler to
 * OperationMgr. The reply arrives as message 405 carrying a GeneratingPowerRetMsg. The handler
 * converts radiation by 3.6, reverses the arrays for YEAR, and builds row labels. It then fills
 * mData for the TableAdapter and passes the arrays to createReport. Double.MIN_VALUE marks an
 * invalid point everywhere. mTitle doubles as the column keys and header, and mTitle[0] is
 * rewritten for each unit.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on KpiBaseFragment for the period buttons, their images, the mGap views, init and
 * setCurPeriod, all used below but not declared here.
 */
public class RadiationFragment extends KpiBaseFragment implements
        View.OnClickListener {
    /**
     * Tag passed to every Log call in this fragment and its inner classes.
     */
    private static final String TAG = "Radiation report";
    /**
     * Table view fed by mTableAdapter; row 0 is the header and the rest are data rows.
     */
    private ProfitListView mTable;
    /**
     * mGridPowerTv and mRadiationTv show the two series maxima; mTime shows the report's update
     * time.
     */
    private TextView mGridPowerTv, mRadiationTv, mTime;
    /**
     * Left-axis value labels, filled by Utils.setCalibration from the shared power maximum.
     */
    private TextView mPowerValue1, mPowerValue2;
    /**
     * Right-axis value labels, filled by Utils.setCalibration2 from the radiation maximum.
     */
    private TextView mRadiationValue1, mRadiationValue2;
    /**
     * Holds the coordinate view, bar and three lines, which onCreateView stacks in that order.
     */
    private RelativeLayout mReportContainer;
    /**
     * Radiation bars; they use their own Y maximum, unlike the three power lines.
     */
    private AnimationBar mRadiationBar;
    /**
     * Three power lines: theoretical output, grid-connected output and their absolute difference.
     */
    private AnimationLine mTheoryGridPowerLine, mGridPowerLine, mDifferentLine;
    /**
     * Draws the axes and grid under the bars and lines.
     */
    private SidewaysView mCoordinateView;
    /**标题list*/
    private String[] mTitle = new String[] {"月份","上网电量(kWh)","理论发电量(kWh)","辐照强度(Mj/m²)","最大差值(kWh)"};
    /**
     * Created once in onCreateView; it receives its own copy of mData and mTitle on each
     * successful response.
     */
    private TableAdapter mTableAdapter;
    /**
     * Server address read once when the fragment is constructed and sent with every request.
     */
    private String mUrl = SvrVarietyLocalData.getInstance().getCenterIP();
    /**业务处理接口*/
    private OperationMgr mOperationMgr = OperationMgr.getInstance();
    /**
     * Set only at the end of onCreateView; setUserVisibleHint and onResume check it so they never
     * request before the views exist.
     */
    public boolean hasView = false;
    /**
     * Table data from the latest response, keyed by column title; replaced, not merged, on each
     * response.
     */
    private Map<String, Object> mData = new HashMap<String, Object>();
    /**
     * Unit of the latest request, replayed when the fragment becomes visible or resumes; MONTH
     * selects the year button at start.
     */
    private StatisticUnit mStatisticUnit = StatisticUnit.MONTH;
    /**进度条*/
    private CustomProgressDialogManager mCustomProgressDialog;
    /**页面的ScrollView*/
    ScrollView mScrollView;
    /**时间标志*/
    private static final int UNITYEAR = 1;// 年
    /**
     * Flags for getUnitData: UNITYEAR gives year labels, UNITOTHER gives counters.
     */
    private static final int UNITOTHER = 0;// 非年

    /**
     * Indexes where the difference line has no valid value; createReport fills it and the
     * difference listener's isPointEnable reads it.
     */
    private List<Integer> mIsContainInValidatePointOnPos = new ArrayList<Integer>();

    /**
     * The dialog is made here, so it can be null if a handler message or makeToast runs before
     * attach; every use checks for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mCustomProgressDialog = new CustomProgressDialogManager(activity, false);
    }

    /**
     * Cancelling all OperationMgr tasks stops replies for this page after it leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        Utils.umengOnPageEnd("单电站-辐照量");
        OperationMgr.getInstance().cancelAllTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
    		ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to container; the fragment manager adds it.
        View view = inflater.inflate(R.layout.kpi_radiation_fragment,
                container, false);
        // init comes from the base class and must run before the period buttons and mGap views
        // below are used.
        init(view);

        mTime = (TextView) view.findViewById(R.id.radiation_time);
        mReportContainer = (RelativeLayout) view
                .findViewById(R.id.common_ly_report);
        mTable = (ProfitListView) view.findViewById(R.id.lv_table);
        mRadiationTv = (TextView) view
                .findViewById(R.id.tv_radiation_max_value);
        mGridPowerTv = (TextView) view
                .findViewById(R.id.tv_gridpower_max_value);
        mPowerValue1 = (TextView) view.findViewById(R.id.tv_left_value_1);
        mPowerValue2 = (TextView) view.findViewById(R.id.tv_left_value_2);
        mRadiationValue1 = (TextView) view.findViewById(R.id.tv_right_value_1);
        mRadiationValue2 = (TextView) view.findViewById(R.id.tv_right_value_2);
        // The chart views are built in code, not from the layout. RelativeLayout draws children in
        // the order they are added, so the axes sit at the back and the difference line on top.
        mCoordinateView = new SidewaysView(this.getActivity());
        mTheoryGridPowerLine = new AnimationLine(this.getActivity());
        mGridPowerLine = new AnimationLine(this.getActivity());
        mDifferentLine = new AnimationLine(this.getActivity());
        mRadiationBar = new AnimationBar(this.getActivity());
        // Clears any children left from an earlier view before the five chart layers are added.
        mReportContainer.removeAllViews();
        mReportContainer.addView(mCoordinateView);
        mReportContainer.addView(mRadiationBar);
        mReportContainer.addView(mTheoryGridPowerLine);
        mReportContainer.addView(mGridPowerLine);
        mReportContainer.addView(mDifferentLine);

        // Replaces the built-in titles with the resource array, which has one entry per table
        // column. The adapter reads indexes 0 to 4, so the array needs at least five entries.
        mTitle = getResources().getStringArray(R.array.radiation_table_head);
        mTableAdapter = new TableAdapter();
        mTable.setAdapter(mTableAdapter);
        // Keeps the table from taking focus, which would scroll the ScrollView down to it.
        mTable.setFocusable(false);
        // 为四个分类按钮添加监听事件
        mDayPeriod.setOnClickListener(this);
        mMonthPeriod.setOnClickListener(this);
        mYearPeriod.setOnClickListener(this);
        mAllPeriod.setOnClickListener(this);
        // 获取ScrollView
        mScrollView = (ScrollView) view.findViewById(R.id.sl_scrollview);
        // Gap dividers next to the year button start hidden because MONTH (year button) is the
        // initial unit.
        mGap2.setVisibility(View.INVISIBLE);
        mGap3.setVisibility(View.INVISIBLE);

        // 发起请求
        makeToast(!requestData(mStatisticUnit));
        // Set last, so visibility callbacks fired during creation do not request twice.
        hasView = true;
        return view;
    }

    /**
     * A paging container may call this before the fragment has an activity or view, so the
     * three-part guard prevents a request with nothing to draw into.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.getActivity() != null && hasView) {
            makeToast(!requestData(mStatisticUnit));
            if (mScrollView != null) {
                mScrollView.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * Resuming replays the last unit's request, but only when this page is the visible one; it
     * assumes onCreateView has already set mScrollView.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utils.umengOnPageStart("单电站-辐照量");
        mScrollView.smoothScrollTo(0, 0);
        if (this.getUserVisibleHint() && hasView) {
            makeToast(!requestData(mStatisticUnit));
        }
    }

    /**
     * Runs on the thread that created the fragment, so the drawing and table updates below happen
     * on the UI thread.
     */
    private Handler handler = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed first for every message, whatever its code or content.
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.dismiss();
            }
            try {
                switch (msg.what) {
                // Only code 405 with a GeneratingPowerRetMsg payload is drawn; any other code or
                // payload just closes the dialog.
                case 405:
                    if (msg.obj instanceof GeneratingPowerRetMsg) {
                        createRadiationView((GeneratingPowerRetMsg) msg.obj);
                    } else {
                        makeToast(true);
                    }
                    break;
                default:
                    makeToast(true);
                    break;
                }
            } catch (Exception e) {
                // Errors from parsing or drawing are logged with the load-failed text and not
                // shown to the user.
                Log.e(TAG, WApplication.getContext().getResources().getString(R.string.loadDataFailed), e);
            }
        }

        /**
         * 绘制四个按钮下面的图表和表格
         * 
         * @param msg
         */
        private void createRadiationView(GeneratingPowerRetMsg msg) {
            // Only ServerRet.OK draws. CLIENT_ABORT_REQUEST is logged without a further dismiss,
            // and every other code also closes the dialog.
            if (ServerRet.OK == msg.getRetCode()) {
                Log.i(TAG, "generatingPowerRetMsg is parsing");
                // Power series come from Utils.getPoint0DoubleArray and radiation from
                // getPoint2DoubleArray, after the unit conversion.
                double[] sendPowerData = Utils.getPoint0DoubleArray(msg
                        .getGridConnectedPower());
                double[] theoryPowerData = Utils.getPoint0DoubleArray(msg
                        .getTheoryPower());
                // 将单位kWh转换为MJ
                double 转化系数 = 3.6;
                // arrayMultiplication keeps Double.MIN_VALUE as is, so invalid points stay invalid
                // after conversion; a valid 2.5 becomes 9.0.
                double[] radiationData = Utils.getPoint2DoubleArray(arrayMultiplication(
                        msg.getRadiationIntensity(), 转化系数));
                // 如果单位是年则需要翻转
                if (StatisticUnit.YEAR == msg.getStatisticUnit()) {
                    // The YEAR arrays are reversed so they line up with getUnitData's year labels,
                    // which run upward from the earliest year.
                    sendPowerData = Utils.reverseIntArray(sendPowerData);
                    theoryPowerData = Utils.reverseIntArray(theoryPowerData);
                    radiationData = Utils.reverseIntArray(radiationData);
                }
                // The label count follows the longest of the three series; shorter series show the
                // invalid text in the extra rows.
                int maxValue = getMaxValue(sendPowerData.length,
                        theoryPowerData.length, radiationData.length);
                // YEAR uses year labels; every other unit uses counters starting at 0 for HOUR and
                // 1 otherwise.
                String[] showTime = (msg.getStatisticUnit() == StatisticUnit.YEAR) ? getUnitData(
                        maxValue, UNITYEAR, StatisticUnit.YEAR) : getUnitData(
                        maxValue, UNITOTHER, msg.getStatisticUnit());
                // ***************************************Table***************************************/
                try {
                    // Computed again in createReport; this copy feeds only the table's difference
                    // column.
                    double[] diffData = getDiffData(sendPowerData,
                            theoryPowerData);
                    // TableAdapter looks each column up by its title string, so this map must be
                    // keyed by mTitle's entries, with the labels under mTitle[0].
                    mData = com.altania.wapp.ui.common.Utils.transItems(
                            showTime, mTitle, sendPowerData, theoryPowerData,
                            radiationData, diffData);
                    // Converts the server update time for the phone and shows it in mTime.
                    long createTime = Utils.timeServerToMobile(msg
                            .getUpdataTime());
                    mTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(createTime));

                    // ***************************************Report***************************************/
                    double maxTheoryPower = Utils.getMaxFromArray(theoryPowerData);
                    // The left axis shares one maximum for both power lines. With a theoretical
                    // peak of 1200 and a grid peak of 980, maxA is 1200 and both lines and the
                    // axis scale to it.
                    double maxSendPower = Utils.getMaxFromArray(sendPowerData);
                    // A strict greater-than, so equal peaks also give maxA that value.
                    double maxA = maxTheoryPower > maxSendPower ? maxTheoryPower
                            : maxSendPower;
                    // Radiation scales to its own maximum, shown on the right-axis labels.
                    double maxRadiation = Utils.getMaxFromArray(radiationData);
                    // 显示两个最大值
                    mGridPowerTv.setText(
                            NumberFormatPresident.numberFormatGt(maxA,
                                    "###,###", "###,##0.00",
                                    getResources().getString(R.string.kWh_point)));
                    // The last argument is false; setCalibration2 for radiation takes no such
                    // flag.
                    Utils.setCalibration(WApplication.getContext(), mPowerValue1, mPowerValue2, maxA, false);
                    mRadiationTv.setText(NumberFormatPresident.numberFormatGt(
                            maxRadiation, "###,##0.00", "###,##0.00", getResources().getString(R.string.MJ_m2)));
                    Utils.setCalibration2(WApplication.getContext(), mRadiationValue1, mRadiationValue2, maxRadiation);
                    // Any exception in the chart setup skips the table update below, since both
                    // are in the same try block.
                    createReport(sendPowerData, theoryPowerData, radiationData,msg.getStatisticUnit(), maxA);

                    // The adapter stores its own copy of mTitle, so later changes to mTitle[0] by
                    // setBtn* do not change its keys before the next response.
                    mTableAdapter.setAdapterData(mData, mTitle);
                    mTableAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Log.e(TAG, "fatal error", e);
				}
            } else if (ServerRet.CLIENT_ABORT_REQUEST == msg.getRetCode()) {
                Log.i(TAG, "generatingPowerRetMsg CLIENT_ABORT_REQUEST");
            } else {
                Log.i(TAG, "generatingPowerRetMsg is load_data_failed");
                makeToast(true);
            }
        }
        
    };

    /**
     * Returns the largest argument, or -1 with no arguments; lengths 12, 12 and 11 give 12.
     */
    private int getMaxValue(int... values) {
        int maxValue = -1;
        for (int i = 0; i < values.length; i++) {
            maxValue = (maxValue < values[i]) ? values[i] : maxValue;
        }
        return maxValue;
    }

    /**
     * 生成报表
     * 
     * @param sendPowerData
     * @param theoryPowerData
     * @param radiationData
     * @param type
     * @param powerMax
     */
    private void createReport(double[] sendPowerData, double[] theoryPowerData,
            double[] radiationData, StatisticUnit type, double powerMax) throws Exception{

        // One duration, taken from the grid series, is applied to the bar and all three lines so
        // they animate together.
        long timelenght = Utils.getAnimationDuration(Utils.getValidIndex(sendPowerData), sendPowerData.length);
        
        // 设置上下左右边距
        float leftMargin = Utils.getScaleWidth(getActivity(), 0);
        // The same padding goes to all five layers, so the axes, bars and lines share one plotting
        // area; only the left and right margin is not scaled.
        float bottomMargin = Utils.getScaleHeight(getActivity(), 28);
        float topMargin = Utils.getScaleHeight(getActivity(), 30);// 此值为了避免y轴两端数据刚好在坐标的上端或下端

        // 坐标系
        mCoordinateView.setAnimationPadding(leftMargin, topMargin, leftMargin,
                bottomMargin);
        // The coordinate view's point count comes from the grid series length, which sets the X
        // spacing for every layer.
        mCoordinateView.setMaxValueY((float) powerMax);
        mCoordinateView.setPointLength(sendPowerData.length);
        mCoordinateView.setLineSize(0.5f);
        mCoordinateView.setLineColor(getResources().getColor(R.color.line_color));
        // The axis labeller is built from this response's statistic unit.
        ProfitReportActivity.CoordinateAdapter mCoordinateAdapter = new ProfitReportActivity.CoordinateAdapter(type);
        mCoordinateView.setCoordinateAdapter(mCoordinateAdapter);
        mCoordinateView.setTextColor(getResources().getColor(R.color.textview_text_group_sumpower));
        mCoordinateView.invalidate();

        // 柱状图
        double maxRadiation = Utils.getMaxFromArray(radiationData);
        mRadiationBar.setAnimationPadding(leftMargin, topMargin, leftMargin, bottomMargin);
        mRadiationBar.setMaxValueY((float) maxRadiation);
        // Every layer gets the same 500 ms start delay as well as the same duration.
        mRadiationBar.setAnimationStartDelay(500L);
        mRadiationBar.setAnimationDuration(timelenght);
        mRadiationBar.setPaintColor(getResources().getColor(R.color.bar_color));
        mRadiationBar.setAnimationBarListener(mAnimationBarListener);
        mRadiationBar.setBarsValue(radiationData);

        // 理论发电量折线
        mTheoryGridPowerLine.setAnimationPadding(leftMargin, topMargin, leftMargin, bottomMargin);
        // Theoretical, grid and difference lines all use powerMax as their Y maximum, so they can
        // be read against the same left axis.
        mTheoryGridPowerLine.setMaxValueY((float) powerMax);
        mTheoryGridPowerLine.setAnimationStartDelay(500L);
        mTheoryGridPowerLine.setAnimationDuration(timelenght);
        mTheoryGridPowerLine.setPaintColor(getResources().getColor(R.color.line_color));
        mTheoryGridPowerLine.setAnimationLineListener(mAnimationTheoryLineListener);
        mTheoryGridPowerLine.setLinesValues(theoryPowerData);

        // 实际上网电量折线
        mGridPowerLine.setAnimationPadding(leftMargin, topMargin, leftMargin, bottomMargin);
        mGridPowerLine.setMaxValueY((float) powerMax);
        mGridPowerLine.setAnimationStartDelay(500L);
        mGridPowerLine.setAnimationDuration(timelenght);
        mGridPowerLine.setPaintColor(getResources().getColor(R.color.line2_color));
        mGridPowerLine.setAnimationLineListener(mAnimationGridPowerLineListener);
        mGridPowerLine.setLinesValues(sendPowerData);

        // 差值折线，无效点不绘制
        double[] differenceData = getDiffData(sendPowerData, theoryPowerData);
        // The list is rebuilt before the difference line is given its values, so its listener
        // never sees indexes from an earlier response. A zero-length difference array leaves it
        // empty.
        mIsContainInValidatePointOnPos.clear();
        for (int j = 0; j < differenceData.length; j++) {
            // An exact comparison is enough here, because getDiffData copies the sentinel
            // unchanged.
            if (differenceData[j] == Double.MIN_VALUE) {
                mIsContainInValidatePointOnPos.add(j);
            }
        }
        mDifferentLine.setAnimationPadding(leftMargin, topMargin, leftMargin,
                bottomMargin);
        // The difference line also scales to powerMax; a difference is at most the larger of the
        // two values, so it stays inside the axis.
        mDifferentLine.setMaxValueY((float) powerMax);
        mDifferentLine.setAnimationStartDelay(500L);
        mDifferentLine.setAnimationDuration(timelenght);
        mDifferentLine.setPaintColor(getResources().getColor(R.color.line3_color));
        mDifferentLine.setAnimationLineListener(mAnimationDifferenceLineListener);
        mDifferentLine.setLinesValues(differenceData);
    }

    /**
     * 获取差值
     * @param sendPowerData
     * @param theoryPowerData
     * @return
     */
    private double[] getDiffData(double[] sendPowerData,
            double[] theoryPowerData) {
        // Returns an empty array when either input is null or the lengths differ, which leaves the
        // difference column and line without valid points.
        if (sendPowerData == null || theoryPowerData == null
                || sendPowerData.length != theoryPowerData.length) {
            return new double[0];
        }
        double[] diffData = new double[sendPowerData.length];
        for (int i = 0; i < sendPowerData.length; i++) {
            // An invalid point on either side makes the difference invalid too, keeping the marker
            // in place.
            if (sendPowerData[i] == Double.MIN_VALUE
                    || theoryPowerData[i] == Double.MIN_VALUE) {
                diffData[i] = Double.MIN_VALUE;
            } else {
                // The absolute value, so 800 sent and 950 theoretical both give 150, whichever is
                // larger.
                diffData[i] = Math.abs(sendPowerData[i] - theoryPowerData[i]);
            }
        }
        return diffData;
    }

    /**
     * 切换按钮
     */
    @Override
    public void onClick(View v) {
        // Each button asks for the next finer unit: day gives HOUR, month gives DAY, year gives
        // MONTH, and all gives YEAR.
        switch (v.getId()) {

        case R.id.tv_time_period_day:
            makeToast(!requestData(StatisticUnit.HOUR));
            break;
        case R.id.tv_time_period_month:
            makeToast(!requestData(StatisticUnit.DAY));
            break;
        case R.id.tv_time_period_year:
            makeToast(!requestData(StatisticUnit.MONTH));
            break;
        case R.id.tv_time_period_all:
            makeToast(!requestData(StatisticUnit.YEAR));
            break;

        default:
            break;
        }
    }

    /**
     * Only closes the progress dialog, and only when the flag is true. Callers pass the negated
     * request result, so the dialog stays up while a request is pending.
     */
    private void makeToast(boolean falg) {
        if (falg && mCustomProgressDialog != null)
            mCustomProgressDialog.dismiss();
    }

    /**
     * 给OptMsg赋值,request请求数据
     * 
     * @return
     */
    private boolean requestData(StatisticUnit mType) {
        // ScrollView 滚动到顶部
        if (mScrollView != null)
            mScrollView.smoothScrollTo(0, 0);
        // The dialog opens before the request and is closed by the handler or by makeToast.
        if (mCustomProgressDialog != null)
            mCustomProgressDialog.show();
        // Stored before the request is sent, so a resume replays this unit even if no reply has
        // arrived yet.
        mStatisticUnit = mType;
        long currentTime = System.currentTimeMillis();
        // 根据统计单位切换按钮
        switch (mType) {
        // Each unit highlights its button and rewrites mTitle[0], the label column's key and
        // header, before the reply is parsed.
        case HOUR:
            setBtnGapOne();
            break;
        case DAY:
            setBtnMonth();
            break;
        case MONTH:
            setBtnYear();
            break;
        case YEAR:
            setBtnAll();
            break;
        default:
            break;
        }
        Log.i(TAG, "ready to request Cenerating_power");
        // The operation id is read from the hosting activity's intent, so getActivity must not be
        // null here.
        String operationId = getActivity().getIntent().getStringExtra("OPERATION_ID");
        // The handler is passed with the request, and the reply is delivered to it as a Message.
        boolean request = mOperationMgr.request(handler, mUrl, new OptMsgHead(
                ReqType.GENERATING_POWER, mType, operationId, currentTime));
        return request;
    }

    /**
     * 按钮切换
     * 
     */
    private void setBtnAll() {
        // Hides the gap beside the all button; the base class's setCurPeriod marks the button
        // selected.
        setCurPeriod(mAllPeriod, mAllPeriodImg);
        mGap3.setVisibility(View.INVISIBLE);
        mTitle[0] = getResources().getString(R.string.radiation_all);
    }

    private void setBtnYear() {
        // The year button sits between two gaps, so both are hidden.
        setCurPeriod(mYearPeriod, mYearPeriodImg);
        mGap2.setVisibility(View.INVISIBLE);
        mGap3.setVisibility(View.INVISIBLE);
        mTitle[0] = getResources().getString(R.string.radiation_year);
    }

    private void setBtnMonth() {
        // The month button sits between the first and second gaps, so both are hidden.
        setCurPeriod(mMonthPeriod, mMonthPeriodImg);
        mGap1.setVisibility(View.INVISIBLE);
        mGap2.setVisibility(View.INVISIBLE);
        mTitle[0] = getResources().getString(R.string.radiation_month);
    }

    private void setBtnGapOne() {
        // Only the first gap touches the day button.
        setCurPeriod(mDayPeriod, mDayPeriodImg);
        mGap1.setVisibility(View.INVISIBLE);
        mTitle[0] = getResources().getString(R.string.radiation_day);
    }

    /**
     * 创建项目数据
     * 
     * @param len
     * @return
     */
    private String[] getUnitData(int len, int flag, StatisticUnit mType) {
        // Unknown flag values return an array of len nulls.
        String[] unit = new String[len];
        if (flag == UNITOTHER) {
            for (int i = 0; i < len; i++) {
                /** 以小时为单位时，从0开始计数 */
                String value = mType == StatisticUnit.HOUR ? (0 + i) + ""
                        : (1 + i) + "";
                unit[i] = "" + value;
            }
        } else if (flag == UNITYEAR) {
            // The first year is chosen so the last label is the current year; with len 3, the
            // labels cover the current year and the two years before it.
            int theYear = Integer.parseInt(Utils.getNowYear()) - len + 1;
            for (int i = 0; i < len; i++) {
                String year = (theYear + i) + "";
                // Drops the first two characters, leaving a two-digit label for a four-digit year.
                unit[i] = year.substring(2);
            }
        }
        return unit;
    }

    /** 列表适配器 */
    private class TableAdapter extends BaseAdapter {
        /**
         * Private copy of the table map; column arrays are found by title string.
         */
        private Map<String, Object> mAdapterData = new HashMap<String, Object>();
        /**
         * Starts with four null entries, but getCount returns 0 while the map is empty, so getView
         * never reads it before setAdapterData.
         */
        private String[] mAdapterTitle = new String[4];

        public void setAdapterData(Map<String, Object> data, String[] title) {
            // Null input leaves the earlier data and titles in place.
            if (data == null || title == null)
                return;
            mAdapterData.clear();
            for (Map.Entry<String, Object> e : data.entrySet()) {
            	mAdapterData.put(e.getKey(), e.getValue());
            }
            // Copying the array means later writes to mTitle[0] do not change the keys used for
            // lookup.
            mAdapterTitle = new String[title.length];
            System.arraycopy(title, 0, mAdapterTitle, 0, title.length);
        }

        @Override
        public int getCount() {
            // The label array sets the row count; the extra row is the header at position 0.
            String[] unit = (String[]) mAdapterData.get(mAdapterTitle[0]);
            if (unit == null)
                return 0;
            return unit.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row 0 is the header built from the titles; every other row shows one data index.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated with the application context instead of the parent, so they
                // take the application's theme.
                convertView = View.inflate(WApplication.getContext(),
                        R.layout.listview_item5, null);
                holder.mUnit = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.mSend = (TextView) convertView.findViewById(R.id.tv_sendPower);
                holder.mTheory = (TextView) convertView.findViewById(R.id.tv_theoryPower);
                holder.mRadiation = (TextView) convertView.findViewById(R.id.tv_radiation);
                holder.mDiff = (TextView) convertView.findViewById(R.id.tv_diff);
                holder.mContainer = (LinearLayout) convertView.findViewById(R.id.item_body);
                holder.mGapTheory = (TextView) convertView.findViewById(R.id.line_gap1);
                holder.mGapRadiation = (TextView) convertView.findViewById(R.id.line_gap2);
                holder.mGapDiff = (TextView) convertView.findViewById(R.id.line_gap3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                // Header cells drop the unit background, use the title colour and get 10 px of top
                // padding; the titles go through Html.fromHtml, so they may contain markup.
                holder.mUnit.setBackgroundResource(0);
                holder.mContainer.setBackgroundColor(Color.WHITE);
                holder.mGapTheory.setVisibility(View.INVISIBLE);
                holder.mGapRadiation.setVisibility(View.INVISIBLE);
                holder.mGapDiff.setVisibility(View.INVISIBLE);
                holder.mUnit.setTextColor(getResources().getColor(R.color.table_title));
                holder.mUnit.setText(Html.fromHtml(mAdapterTitle[0]));
                holder.mUnit.setPadding(0, 10 , 0, 0);// 调行距
                holder.mSend.setTextColor(getResources().getColor(R.color.table_title));
                holder.mSend.setText(Html.fromHtml(mAdapterTitle[1]));
                holder.mSend.setPadding(0, 10 , 0, 0);
                holder.mTheory.setTextColor(getResources().getColor(R.color.table_title));
                holder.mTheory.setText(Html.fromHtml(mAdapterTitle[2]));
                holder.mTheory.setPadding(0, 10 , 0, 0);
                holder.mRadiation.setTextColor(getResources().getColor(R.color.table_title));
                holder.mRadiation.setText(Html.fromHtml(mAdapterTitle[3]));
                holder.mRadiation.setPadding(0, 10 , 0, 0);
                holder.mDiff.setTextColor(getResources().getColor(R.color.table_title));
                holder.mDiff.setText(Html.fromHtml(mAdapterTitle[4]));
                holder.mDiff.setPadding(0, 10 , 0, 0);
            } else {
                // A recycled view may come from the header row, so gap lines, the unit
                // background and the cells' padding are restored on every data row.
                holder.mUnit.setPadding(0, 0, 0, 0);
                holder.mSend.setPadding(0, 0, 0, 0);
                holder.mTheory.setPadding(0, 0, 0, 0);
                holder.mRadiation.setPadding(0, 0, 0, 0);
                holder.mDiff.setPadding(0, 0, 0, 0);
                holder.mGapTheory.setVisibility(View.VISIBLE);
                holder.mGapRadiation.setVisibility(View.VISIBLE);
                holder.mGapDiff.setVisibility(View.VISIBLE);
                holder.mUnit.setBackgroundResource(R.drawable.kpi_item_head);
                // Even and odd data rows alternate between two backgrounds.
                if (position % 2 == 0) {
                    holder.mContainer.setBackgroundResource(R.drawable.kpi_background_one);
                } else {
                    holder.mContainer.setBackgroundResource(R.drawable.kpi_background_two);
                }
                try {
                    // Errors from a single row are logged and leave that row's cells as they were.
                    setTableData(holder, position);
                } catch (Exception e) {
                    Log.e(TAG, "getView the second else's error");
                }
            }
            return convertView;
        }

        private void setTableData(ViewHolder holder, int position) {
            // Flips the order so the last data index is shown first. With 12 labels, getCount is
            // 13, row 1 shows index 11 and row 12 shows index 0.
            position = getCount() - position - 1;
            String[] unit = (String[]) mAdapterData.get(mAdapterTitle[0]);
            double[] send = (double[]) mAdapterData.get(mAdapterTitle[1]);
            double[] theory = (double[]) mAdapterData.get(mAdapterTitle[2]);
            double[] radiation = (double[]) mAdapterData.get(mAdapterTitle[3]);
            double[] diff = (double[]) mAdapterData.get(mAdapterTitle[4]);
            // The maximum of the whole column is computed again for each row so that row can
            // decide whether to highlight itself.
            double maxDiff = Utils.getMaxFromArray(diff);
            
            setUnitData(holder, position, unit);
            setSendPowerData(holder, position, send);
            setTheoryData(holder, position, theory);
            setRadiationData(holder, position, radiation);
            setDiffData(holder, maxDiff, position, diff);
        }

        /**
         * 设置差值列,最大差值标红
         * @param holder
         * @param maxDiff
         * @param position
         * @param diff
         */
        private void setDiffData(ViewHolder holder, double maxDiff, int position,
                double[] diff) {
            holder.mDiff.setTextColor(WApplication.getContext().getResources().getColor(R.color.tv_text_group_table_item));
            // Rows past the end of the difference array, or marked invalid, show the invalid text.
            if (position >= diff.length || diff[position] == Double.MIN_VALUE) {
                holder.mDiff.setText(getResources().getString(R.string.invalid_value));
            } else {
                // The bit-level comparison matches only the exact maximum; every row equal to it
                // turns red, unless the column has a single entry.
                if (Double.doubleToLongBits(diff[position]) == Double.doubleToLongBits(maxDiff) && diff.length != 1) {// 差值只有一个元素时不标红
                    holder.mDiff.setTextColor(getResources().getColor(R.color.colorfd3d3d));
                } else {
                    holder.mDiff.setTextColor(WApplication.getContext().getResources().getColor(R.color.tv_text_group_table_item));
                }
                holder.mDiff.setText(Utils.numberFormat(new BigDecimal(
                        diff[position]), "###,###"));
            }
        }

        private void setRadiationData(ViewHolder holder, int position,
                double[] radiation) {
            holder.mRadiation.setTextColor(WApplication.getContext().getResources().getColor(R.color.tv_text_group_table_item));
            // Radiation is formatted with two decimals; the power columns are rounded to whole
            // numbers.
            if (position >= radiation.length) {
                holder.mRadiation.setText(getResources().getString(R.string.invalid_value));
            } else {
                if (radiation[position] == Double.MIN_VALUE) {
                    holder.mRadiation.setText(getResources().getString(R.string.invalid_value));
                } else {
                    holder.mRadiation.setText(Utils.numberFormat(new BigDecimal(
                            radiation[position]), "###,##0.00"));
                }
            }
        }

        private void setTheoryData(ViewHolder holder, int position,
                double[] theory) {
            holder.mTheory.setTextColor(WApplication.getContext().getResources().getColor(R.color.tv_text_group_table_item));
            // Same rules as the grid column: an index past the end or the sentinel shows the
            // invalid text.
            if (position >= theory.length || theory[position] == Double.MIN_VALUE) {
                holder.mTheory.setText(getResources().getString(
                        R.string.invalid_value));
            } else {
                holder.mTheory.setText(Utils.numberFormat(new BigDecimal(
                        theory[position]), "###,###"));
            }
        }

        private void setSendPowerData(ViewHolder holder, int position,
                double[] send) {
            holder.mSend.setTextColor(WApplication.getContext().getResources().getColor(R.color.tv_text_group_table_item));
            // Rows past the end of the grid series, which happens when another series is longer,
            // show the invalid text.
            if (position >= send.length || send[position] == Double.MIN_VALUE) {
                holder.mSend.setText(getResources().getString(
                        R.string.invalid_value));
            } else {
                holder.mSend.setText(Utils.numberFormat(new BigDecimal(
                        send[position]), "###,###"));
            }
        }

        private void setUnitData(ViewHolder holder, int position, String[] unit) {
            holder.mUnit.setTextColor(WApplication.getContext().getResources().getColor(R.color.table_title));
            // A row beyond the label array shows a dash instead of failing.
            if (position >= unit.length) {
                holder.mUnit.setText("-");
            } else {
                holder.mUnit.setText("" + unit[position]);
            }
        }

        /**
         * Cached cell views for one row, stored as the row view's tag so a recycled row is not
         * searched again.
         */
        private class ViewHolder {
            public TextView mUnit, mSend, mTheory, mRadiation, mDiff,mGapTheory,
            					mGapRadiation, mGapDiff;
            public LinearLayout mContainer;
        }

    }
    
    /**
     * Returns an empty array for null input. Each entry is scaled except the Double.MIN_VALUE
     * marker, which is copied as is.
     */
    private double[] arrayMultiplication(double[] input, double multi) {
        if (input == null)
            return new double[0];
        double[] back = new double[input.length];
        for (int i = 0; i < input.length; i++) {
            if (input[i] == Double.MIN_VALUE) {
                back[i] = Double.MIN_VALUE;
            } else {
                back[i] = input[i] * multi;
            }
        }
        return back;
    }
    /** 辐照量柱状图 */
    private AnimationBarListener mAnimationBarListener = new AnimationBarListener() {
        @Override
        public boolean isPointEnable(int posShow, double val) {
            return !Utils.isDoubleMinValue(val);
        }
    };

    /**理论发电量*/
    private AnimationLineListener mAnimationTheoryLineListener = new AnimationLineListener() {
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                CanvasCoordinate canvasCoordinate, ValuePoint point,
                int posShow, Paint paint, double val) {
            // Theoretical points are drawn as rings in the theoretical line's colour with a white
            // fill.
            com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint,
                    point, animationLine.getPointRadius(),
                    animationLine.getRingWidth(), getResources().getColor(R.color.line_color), Color.WHITE);
        }

        @Override
        public boolean isPointEnable(int posShow, double val) {
            return !Utils.isDoubleMinValue(val);
        }
    };

    /**上网电量*/
    private AnimationLineListener mAnimationGridPowerLineListener = new AnimationLineListener() {
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                CanvasCoordinate canvasCoordinate, ValuePoint point,
                int posShow, Paint paint, double val) {
            // Grid points are drawn as triangles in the grid line's colour with a white fill, so
            // they stand out from the theoretical rings.
            com.altania.ui.overlayview.common.Utils.drawTriangle(canvas, canvasCoordinate, new Path(), point,
                    animationLine.getPointRadius(), paint,
                    animationLine.getRingWidth(),getResources().getColor(R.color.line2_color), Color.WHITE);
        }

        @Override
        public boolean isPointEnable(int posShow, double val) {
            return !Utils.isDoubleMinValue(val);
        }
    };

    /**差值折线*/
    private AnimationLineListener mAnimationDifferenceLineListener = new AnimationLineListener() {
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                CanvasCoordinate canvasCoordinate, ValuePoint point,
                int posShow, Paint paint, double val) {
            // The point is a square with sides of twice the point radius: a white fill, then an
            // outline in the difference colour at ring width.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect((int) point.getCanvasX()
                    - animationLine.getPointRadius(),
                    (int) point.getCanvasY()
                            - animationLine.getPointRadius(),
                    (int) point.getCanvasX()
                            + animationLine.getPointRadius(),
                    (int) point.getCanvasY()
                            + animationLine.getPointRadius(), paint);
            // Fill and stroke are set on the shared paint in order, so the outline is drawn over
            // the white fill.
            paint.setColor(getResources().getColor(R.color.line3_color));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(animationLine.getRingWidth());
            canvas.drawRect((int) (point.getCanvasX() - animationLine
                    .getPointRadius()), (int) (point.getCanvasY() - animationLine
                    .getPointRadius()), (int) (point.getCanvasX() + animationLine
                    .getPointRadius()), (int) (point.getCanvasY() + animationLine
                    .getPointRadius()), paint);
        }

        @Override
        public boolean isPointEnable(int posShow, double val) {
            // Decided by position, not value, using the indexes collected in createReport; this
            // hides points that are invalid in either power series.
            return !mIsContainInValidatePointOnPos.contains(posShow);
        }
    };
}
