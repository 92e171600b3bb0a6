/*
 * Shows one station's planned generation against its actual generation. Each onResume sends two
 * requests through OperationMgr: a monthly fulfilment-ratio series and a yearly summary of
 * installed capacity and completion rate. Before each request the progress dialog counter is
 * raised with plus(), and it is lowered with decrease() when that request fails to send or when a
 * reply reaches mHandler. The summary reply fills two text views. The series reply fills the axis
 * labels, the update time, a bar chart of planned power, a line chart of the ratio with a red 100%
 * reference line, and the table adapter. onPause cancels the pending OperationMgr tasks.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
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

import com.altania.ui.overlayview.BaseLineProperty;
import com.altania.ui.overlayview.animationview.AnimationBar;
import com.altania.ui.overlayview.animationview.AnimationBarListener;
import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.Utils;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.FumRatioRetMsg;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.SinglePowerRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.Map;

/**
 * 功能描述:计划发电
 */
public class PowerPlanFormActivity extends Activity implements View.OnClickListener
{

    private static final String TAG = "PowerPlanFormActivity";

    private String mTitle = "";

    /**
     * Read from the "OPERATION_ID" intent extra in onCreate. Both requests send it, and onResume
     * always runs after onCreate, so it is set before any request goes out.
     */
    private String mStationId;

    private SidewaysView mCoordinateView;

    private AnimationBar mAnimationBar;

    private AnimationLine mAnimationLine;

    private RelativeLayout mRlParent;

    private ScrollView mSvParent;

    private TextView mMaxPlanPower;

    private TextView mMaxRatio;

    private TextView mPlanPowerValue1;

    private TextView mPlanPowerValue2;

    private TextView mRatioValue1;

    private TextView mRatioValue2;

    /**
     * Shows installed capacity from the single-power reply, with five decimals.
     */
    private TextView mInstalledCapacity;// 装机容量

    /**
     * Shows completion rate from the single-power reply, with one decimal. Its unit label is
     * hidden when the reply carries the Double.MIN_VALUE marker.
     */
    private TextView mMakepowerPercentNum;// 完成率

    /**
     * Table of per-month values, filled by PowerPlanListViewAdapter from the series reply.
     */
    private PowerPlanListView mLvTable;

    /**
     * 第一次请求时显示加载中，直到第二次请求结束才消除。
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * This activity, kept so the share dialog in onClick gets a Context.
     */
    private Context mContext;

    /**
     * Shows the series reply's update time after it is converted by timeServerToMobile.
     */
    private TextView mTitleTime;

    // 网络请求地址
    protected String mUrl = SvrVarietyLocalData.getInstance().getCenterIP();

    /**
     * 调用接口
     */
    protected OperationMgr mOperationMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android only accepts window features requested before content is added, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.power_plan_form_layout);
        mContext = this;
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // Clears the toast flag when the dialog behind closes, so a failure recorded during one
        // load does not carry into the next.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener()
        {

            @Override
            public void onBehindDialogClose()
            {
                if (mIsToastShow)
                {
                    mIsToastShow = false;
                }
            }

        });

        // The views must exist before onResume fills them. The station id is read after this, but
        // still before any request is made.
        init();
        mStationId = getIntent().getStringExtra("OPERATION_ID");

    }

    /**
     * Set when a request is not accepted or a reply has a non-OK code. It is cleared on resume and
     * by the dialog close listener.
     */
    private boolean mIsToastShow = false;

    private void setToastShow()
    {
        mIsToastShow = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        com.altania.wapp.platform.util.Utils.umengOnResume(this);
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        initData();
    }

    private void init()
    {
        mTitle = getResources().getString(R.string.plan_power_name);
        mSvParent = (ScrollView)findViewById(R.id.sv_parent);
        ImageView backImag = (ImageView)findViewById(com.huadian.wind.R.id.back);
        backImag.setOnClickListener(this);
        TextView headTitle = (TextView)findViewById(com.huadian.wind.R.id.head_title);
        headTitle.setText(mTitle);
        mTitleTime = (TextView)findViewById(R.id.tv_common_top_time);
        mInstalledCapacity = (TextView)findViewById(R.id.tv_installed_capacity_num);
        mMakepowerPercentNum = (TextView)findViewById(R.id.tv_makepower_percent_num);
        mMaxPlanPower = (TextView)findViewById(R.id.tv_plan_power_max_value);
        mMaxRatio = (TextView)findViewById(R.id.tv_ratio_max_value);

        mPlanPowerValue1 = (TextView)findViewById(R.id.tv_left_value_1);
        mPlanPowerValue2 = (TextView)findViewById(R.id.tv_left_value_2);
        mRatioValue1 = (TextView)findViewById(R.id.tv_right_value_1);
        mRatioValue2 = (TextView)findViewById(R.id.tv_right_value_2);
        mRlParent = (RelativeLayout)findViewById(R.id.rl_parent);

        mLvTable = (PowerPlanListView)findViewById(R.id.lv_table);
        mLvTable.setFocusable(false);
        ImageView menuImage = (ImageView)findViewById(R.id.head_menu);
        menuImage.setBackgroundResource(R.drawable.icon_share_whitecolor);
        menuImage.setOnClickListener(this);

        // 实例化AnimationView 坐标层
        mCoordinateView = new SidewaysView(this);
        mAnimationLine = new AnimationLine(this);
        mAnimationBar = new AnimationBar(this);
        // Removes whatever the layout put in the container so it holds only the three chart
        // layers. Children added later draw on top, so the order is axes, then bars, then the
        // line.
        mRlParent.removeAllViews();
        mRlParent.addView(mCoordinateView);
        mRlParent.addView(mAnimationBar);
        mRlParent.addView(mAnimationLine);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        com.altania.wapp.platform.util.Utils.umengOnPause(this);
        // Cancels every pending OperationMgr task. onResume requests both data sets again, so
        // nothing is lost.
        OperationMgr.getInstance().cancelAllTask();
    }

    /**
     * Raises the dialog counter once per request before sending it. When request returns false,
     * the counter is lowered again at once and the failure flag is set. This keeps the counter
     * matched to the replies mHandler will actually see.
     */
    private void initData()
    {
        Log.i(TAG, "ready to request fulfilment_ratio,and single_power data");
        mOperationMgr = OperationMgr.getInstance();

        mCustomProgressDialogManager.plus();
        // The ratio series is asked for by MONTH and the single-power summary by YEAR, both at the
        // current time.
        boolean requestResult = mOperationMgr.request(mHandler, mUrl, new OptMsgHead(ReqType.FULFILMENT_RATIO,
                StatisticUnit.MONTH, mStationId, System.currentTimeMillis()));
        if (!requestResult)
        {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        mCustomProgressDialogManager.plus();
        boolean requestResult1 = mOperationMgr.request(mHandler, mUrl, new OptMsgHead(ReqType.SINGLE_POWER,
                StatisticUnit.YEAR, mStationId, System.currentTimeMillis()));
        if (!requestResult1)
        {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

    }

    /**
     * Created as a field of an activity built on the main thread, so it uses the main looper and
     * handleMessage may touch views directly. Code 401 carries the single-power reply and 403 the
     * ratio reply. The instanceof checks drop replies whose object has the wrong type.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 401:
                if (msg.obj instanceof SinglePowerRetMsg)
                {
                    SinglePowerRetMsg serviceMsg = (SinglePowerRetMsg)msg.obj;
                    getInstallParams(serviceMsg);
                }
                break;
            case 403:
                if (msg.obj instanceof FumRatioRetMsg)
                {
                    FumRatioRetMsg serviceMsg = (FumRatioRetMsg)msg.obj;
                    getFulfilmentRatioParams(serviceMsg);
                    // Scrolls back to the top once the charts and table are refilled, because the
                    // new content can change the page height.
                    mSvParent.smoothScrollTo(0, 0);
                }
                break;
            default:
                break;
            }

            // Runs for every message, including unknown codes and type mismatches. This keeps it
            // paired with the plus() in initData.
            mCustomProgressDialogManager.decrease();

        }
    };

    private void getInstallParams(SinglePowerRetMsg serviceMsg)
    {
        // When the reply code is not OK, only the failure flag is set, and the old text stays on
        // screen.
        if (serviceMsg.getRetCode() == ServerRet.OK)
        {
            Log.i(TAG, "SinglePowerRetMsg is parsing");
            try
            {
                double installedCapacity = serviceMsg.getInstalledCapacity();
                double fulfilmentRatio = serviceMsg.getFulfilmentRatio();
                mInstalledCapacity.setText(NumberFormatPresident.numberFormat(installedCapacity, "###,##0.00000"));
                mMakepowerPercentNum.setText(NumberFormatPresident.numberFormat(fulfilmentRatio, "###,##0.0"));
                // An exact match with Double.MIN_VALUE is the no-data marker. In that case the
                // unit label next to the rate is hidden, so the bare formatted value does not show
                // a unit.
                if (fulfilmentRatio == Double.MIN_VALUE)
                {
                    findViewById(R.id.tv_makepower_percent_mw).setVisibility(View.GONE);
                } else
                {
                    findViewById(R.id.tv_makepower_percent_mw).setVisibility(View.VISIBLE);
                }
            } catch (Exception e)
            {
                Log.e(TAG, "installedCapacityStr get failed!", e);
            }

        } else
        {
            Log.i(TAG, "installedCapacityStr get failed!");
            setToastShow();
        }
    }

    private void getFulfilmentRatioParams(FumRatioRetMsg serviceMsg)
    {
        if (serviceMsg.getRetCode() == ServerRet.OK)
        {

            try
            {
                // 设置左单位线
                Log.i(TAG, "fumRatioRetMsg is parsing");
                // Packs the three reply arrays under named keys, with month labels "1".."n" taken
                // from the length of the ratio array. The table uses the arrays read back from
                // this map.
                Map<String, Object> map = com.altania.wapp.ui.common.Utils.transItems(
                        handleDayMonth(serviceMsg.getFulfilmentRatio().length), new String[] {"month",
                                "gridConnectedPower", "planPower", "fulfilmentRatio"}, serviceMsg.getGridConnectedPower(),
                        serviceMsg.getPlanPower(), serviceMsg.getFulfilmentRatio());
                long time = com.altania.wapp.platform.util.Utils.timeServerToMobile(serviceMsg.getUpdataTime());

                mTitleTime.setText(com.altania.wapp.platform.util.Utils.getFormatTimeYYMMDDHHmmss2(time));
                double[] fulfilmentRatio = (double[])map.get("fulfilmentRatio");
                double[] gridConnectedPower = (double[])map.get("gridConnectedPower");
                double[] planPower = (double[])map.get("planPower");
                String[] month = (String[])map.get("month");

                // The left axis is labelled from the largest planned power. Two calibration labels
                // are set from that maximum, with the value shown in kWh.
                double MaxPlanPowerValue = com.altania.wapp.platform.util.Utils.getMaxFromArray(planPower);
                mMaxPlanPower.setText(NumberFormatPresident.numberFormatGt(MaxPlanPowerValue, "###,###",
                        "###,##0.00", getResources().getString(R.string.kWh_point)));
                com.altania.wapp.platform.util.Utils.setCalibration(this, mPlanPowerValue1, mPlanPowerValue2,
                        MaxPlanPowerValue, false);
                double maxRatio = com.altania.wapp.platform.util.Utils.getMaxFromArray(fulfilmentRatio);

                // For non-negative doubles, ordering by bit pattern matches numeric order. The
                // max-ratio label therefore appears when the maximum is at least 100 (for example
                // 120.5) or when it is the no-data marker. It is hidden for a maximum such as 85.
                if (com.altania.wapp.platform.util.Utils.isDoubleMinValue(maxRatio)
                        || Double.doubleToLongBits(maxRatio) >= Double.doubleToLongBits(100))
                {
                    mMaxRatio.setVisibility(View.VISIBLE);
                    mMaxRatio.setText(NumberFormatPresident.numberFormat(
                            com.altania.wapp.platform.util.Utils.getMaxFromArray(fulfilmentRatio), "###,##0.0",
                            getResources().getString(R.string.percent_Progress)));
                } else
                {
                    mMaxRatio.setVisibility(View.GONE);
                }

                // 填充右单位
                if (!com.altania.wapp.platform.util.Utils.isDoubleMinValue(maxRatio))
                {
                    double valueMaxDaul100 = 100;
                    if (maxRatio > 100)
                    {
                        valueMaxDaul100 = maxRatio;
                    }

                    com.altania.wapp.platform.util.Utils.setCalibration(this, mRatioValue1, mRatioValue2,
                            valueMaxDaul100, true);
                }

                // 填充柱状图和line
                double[] planPower1 = com.altania.wapp.platform.util.Utils.getPoint0DoubleArray(serviceMsg
                        .getPlanPower());
                double[] gridConnectedPower1 = com.altania.wapp.platform.util.Utils.getPoint1DoubleArray(serviceMsg
                        .getFulfilmentRatio());
                createReport(serviceMsg.getStatisticUnit(), planPower1, gridConnectedPower1);
                PowerPlanListViewAdapter myAdapter = new PowerPlanListViewAdapter(this, month, fulfilmentRatio,
                        gridConnectedPower, planPower);

                mLvTable.setAdapter(myAdapter);
            } catch (Exception e)
            {
                Log.e(TAG, "getFulfilmentRatioParams is error!", e);
            }
        } else
        {
            setToastShow();
        }
    }

    /**
     * Sets up the three stacked layers. All three get the same scaled padding and the axes get the
     * same point count, so bars, line and grid line up. The axes and the bars both use the largest
     * planned power as their top value, so bar heights match the axis. The animation duration
     * comes from the number of valid points and the array length.
     */
    private void createReport(StatisticUnit statisticUnit, double[] planPower, double[] fulfilmentRatio)
    {
        long duration = com.altania.wapp.platform.util.Utils.getAnimationDuration(
                com.altania.wapp.platform.util.Utils.getValidIndex(planPower), planPower.length);
        float leftPadding = com.altania.wapp.platform.util.Utils.getScaleWidth(this, 0);
        float rightPadding = com.altania.wapp.platform.util.Utils.getScaleWidth(this, 15);
        float topPadding = com.altania.wapp.platform.util.Utils.getScaleHeight(this, 30);
        float bottomPadding = com.altania.wapp.platform.util.Utils.getScaleHeight(this, 28);
        mCoordinateView.setAnimationPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        double maxPlanPower = com.altania.wapp.platform.util.Utils.getMaxFromArray(planPower);
        mCoordinateView.setMaxValueY((float)maxPlanPower);
        mCoordinateView.setPointLength(planPower.length);
        mCoordinateView.setLineSize(0.5f);
        mCoordinateView.setLineColor(getResources().getColor(R.color.line_color));
        // Reuses ProfitReportActivity's axis adapter, driven by the statistic unit in the reply.
        ProfitReportActivity.CoordinateAdapter mCoordinateAdapter = new ProfitReportActivity.CoordinateAdapter(
                statisticUnit);

        mCoordinateView.setCoordinateAdapter(mCoordinateAdapter);
        mCoordinateView.setTextColor(getResources().getColor(R.color.textview_text_group_sumpower));// 设置坐标轴和文字颜色
        mCoordinateView.invalidate();

        double maxPlanPowerBar = com.altania.wapp.platform.util.Utils.getMaxFromArray(planPower);
        // 柱状图填充 动画
        mAnimationBar.setAnimationPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        mAnimationBar.setMaxValueY((float)maxPlanPowerBar);
        // The bars and the line use the same 500 start delay and the same duration, so they
        // animate together.
        mAnimationBar.setAnimationStartDelay(500);
        mAnimationBar.setAnimationDuration(duration);
        mAnimationBar.setPaintColor(getResources().getColor(R.color.bar_blue));// 设置动画颜色
        mAnimationBar.setAnimationBarListener(mAnimationBarListener);
        mAnimationBar.setBarsValue(planPower);

        // 填充line
        double maxRatio = com.altania.wapp.platform.util.Utils.getMaxFromArray(fulfilmentRatio);
        // The line's top value is the larger of 100 and the maximum ratio. A 90% month therefore
        // does not reach the top, and the 100% line stays visible even when some month goes above
        // it.
        if (maxRatio > 100)
        {
            maxRatio = maxRatio;
        } else
        {
            maxRatio = 100;
        }
        mAnimationLine.setAnimationPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        mAnimationLine.setMaxValueY((float)maxRatio);
        mAnimationLine.setAnimationStartDelay(500);
        mAnimationLine.setAnimationDuration(duration);
        mAnimationLine.setPaintColor(getResources().getColor(R.color.line_color));// 设置动画颜色
        mAnimationLine.setAnimationLineListener(mAnimationLineListener);
        mAnimationLine.setLinesValues(fulfilmentRatio);

        BaseLineProperty baseLineProperty = new BaseLineProperty(Color.RED, 1, 100, "100%");
        // createReport runs after every resume. Clearing first keeps the red 100% reference line
        // from being added more than once.
        mAnimationLine.clearStaticProperty();
        mAnimationLine.addStaticProperty(baseLineProperty);
    }

    // 折线点的监听
    private AnimationLineListener mAnimationLineListener = new AnimationLineListener()
    {

        // Draws each ratio point as a ring, using the line's point radius and ring width, in the
        // line colour and white.
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas, CanvasCoordinate canvasCoordinate,
                ValuePoint valuePoint, int index, Paint paint, double value)
        {
            Utils.drawRingCircular(canvas, paint, valuePoint, animationLine.getPointRadius(),
                    animationLine.getRingWidth(), getResources().getColor(R.color.line_color), Color.WHITE);
        }

        @Override
        public boolean isPointEnable(int index, double value)
        {
            // Points that isDoubleMinValue flags, the same no-data marker checked elsewhere, are
            // left out of the line.
            return !(com.altania.wapp.platform.util.Utils.isDoubleMinValue(value));
        }
    };

    private AnimationBarListener mAnimationBarListener = new AnimationBarListener()
    {

        @Override
        public boolean isPointEnable(int index, double value)
        {
            // Bars whose value is the no-data marker are left out of the chart.
            return !com.altania.wapp.platform.util.Utils.isDoubleMinValue(value);
        }

    };

    @Override
    public void onClick(View v)
    {
        // The back arrow closes the screen. The share icon passes the top view and the scroll view
        // to the share dialog.
        int id = v.getId();
        // 返回事件
        if (id == com.huadian.wind.R.id.back)
        {
            finish();
        } else if (id == R.id.head_menu)
        {
            View contentView = findViewById(R.id.id_top);
            com.altania.wapp.platform.util.Utils.showShareDialog(mContext, contentView, mSvParent);
        }
    }

    /**
     * Builds one-based text labels. For example, a length of 3 gives "1", "2", "3", and a length
     * of 0 gives an empty array.
     */
    private String[] handleDayMonth(int length)
    {
        String[] str = new String[length];
        for (int i = 0; i < length; i++)
        {
            str[i] = (i + 1) + "";
        }
        return str;
    }

    @Override
    protected void onDestroy()
    {
        // If the activity is destroyed before both replies arrive, the progress dialog may still
        // be showing, so it is closed here.
        if (mCustomProgressDialogManager != null
                && mCustomProgressDialogManager.isShowing())
        {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
}
