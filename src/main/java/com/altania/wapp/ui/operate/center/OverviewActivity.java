/*
 * Shows the summary screen for one power station: on each resume it sends several server requests
 * for the station and fills text views, a dial and a ring chart from the replies. Replies reach
 * listeners registered on a MessageHandler in init, or reach mReportHandler. Each submitted
 * request gets one plus on CustomProgressDialogManager and one decrease, made either in the reply
 * handler or right away when submission fails. Which day reports are fetched depends on
 * isNewVision, set in onCreate from the server version, and on isNewPort, set once a real-time KPI
 * reply succeeds. Month and day power are shown through a counting animation whose timer ticks are
 * posted back to the main thread.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.CurrencyRetMsg;
import com.altania.wapp.business.operation.GenericStationRealTimeKpi;
import com.altania.wapp.business.operation.IOperationMgr;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.SinglePowerRetMsg;
import com.altania.wapp.business.operation.StationDayReportRetMsg;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.SvrVersionRetMsg;
import com.altania.wapp.platform.auth.TimeZoneReqMsg;
import com.altania.wapp.platform.auth.TimeZoneRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressBar;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.SvrVersionHelper;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 电站概览
 */
public class OverviewActivity extends Activity implements View.OnClickListener, SvrVersionHelper.OnRequestListener {
    private static final String TAG = "OverviewActivity";

    private Context mContext;

    /**
     * Timer owned by the current TotalPowerTimerTask; setUiAndDynamicData copies it from the
     * task's timer field so that task and timer can be cancelled together.
     */
    Timer totalPowerTimer;
    TimerTask totalPowerTimerTask;
    private TextView mCurrencyView;
    private TextView mProfitYear;// 本年收益
    private TextView tvDayGridPower;
    private TextView tvMonthGridPower;
    private TextView mTextProgress;

    private ImageView mStationSelect; // 电站选择箭头标识
    private LinearLayout mStationTitle; // 电站选择标题栏

    private TextView mDayMaxPower;
    private TextView mAllcapacity;
    private TextView mTheoryPower;// 设备理论发电量
    private TextView mYearGridConnectedPower;// 年实际并网发电量
    private TextView mPerformanceRatio;

    private TextView mPercentNetEleQuan; // 设备实际并网发电量百分比
    private TextView mPercentGridConsumption;// 电网限电损失电量百分比
    private TextView mPercentDeviceNoLonger;// 设备停机损失电量百分比
    private TextView mTvMonthTotalPower;
    private TextView mTvDayTotalPower;

    private TextView mTvInverterFault;
    private TextView mTvPvFault;
    private TextView mRundailyTime;

    private LinearLayout mPlantRunDailyList;// 电站日运行情况
    private LinearLayout mPlantThisYearGainList;// 电站本年收益
    private LinearLayout mPlantYearelerateList;// 电站本年计划电量
    private LinearLayout mPlantEleStatisticsList;// 电量统计
    private LinearLayout mPlantEnvirKpiList;// 环境检测
    private LinearLayout mPowerOutput;
    private ImageView mPlantMenu;
    private ImageView mBack;
    private ScrollView mScrollView;

    private MainMenuPopupWindow mPopupWindow;
    private AnalogClockProgressbar mAnalogClockPro;

    private CustomProgressBar mRingStatistics;
    /**
     * Slice fractions for the ring chart, each between 0 and 1 as written by handlePowerRatio;
     * they start at zero, so the ring draws empty until a single-power reply arrives.
     */
    private double[] mRingData = new double[]{0D, 0D, 0D};
    private TextView mPR; // 综合效能比
    private TextView mEmissionCO2; // 二氧化碳列表

    private SinglePowerRetMsg mSinglePowerRetMsg;
    /**
     * Shared OperationMgr instance, set at the end of onCreate; serverReq sends the single-power
     * and real-time KPI requests through it.
     */
    private OperationMgr mOperationMgr;

    private LogUploadHelper mLogUploadHelper;

    private SvrVarietyLocalData mLocalData;
    private LocalData mInstance;
    private SvrVersionHelper mSvrVersionHelper;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    private TextView mLoseEffectiveness;
    private TextView mPowerCuts;
    private TextView mGridConnectedPower;
    private TextView mReductionCO2;
    private TextView mReductionCoal;

    private Intent mIntent;
    /**
     * Server address used by every request this screen sends; it is set from the center IP at the
     * end of init.
     */
    String mUrl = null;
    private String mStationId;

    /**
     * Latest yearly plan fulfilment ratio, used for the dial pointer; it stays 0 until
     * serverRefreshData replaces it.
     */
    private double newTextProgress = 0.0D;
    /**
     * Raised by setToastShow after any failed submission or non-OK reply, and lowered again when
     * the progress dialog's close listener runs.
     */
    private boolean mIsToastShow = false;

    private boolean isCenter;
    /**
     * Station type: it starts from the intent extra "type" and is replaced by each single-power
     * reply. It chooses the rights initLayout checks and the toast check in onResume, and it is
     * passed on to StationReportActivity.
     */
    private int mType;
    /**
     * isJump and isupdate are read from the intent in init; the update check in onCreate runs only
     * when isupdate is true and isJump is false.
     */
    private boolean isJump = false;
    private boolean isupdate = false;
    /**
     * Installed version code; a value above 292 selects MyUpdateManager, both for the update check
     * and for invalidation on exit, otherwise UpdateManager is used.
     */
    private int versioncode;

    /**
     * Only records that something failed; the flag is cleared again when the progress dialog
     * closes.
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * Registers every reply listener on mHandler. This has to happen before any request names
     * mHandler as its target, which is why init calls it first.
     */
    private void initMsgListener() {
        mHandler.addMessageListener(mSinglePowerRetMsgListener);
        mHandler.addMessageListener(mLogUpLoadRetMsgListener);
        mHandler.addMessageListener(mStationDayReportRetMsgListener);
        mHandler.addMessageListener(mCurrencyRetMsgListener);
        mHandler.addMessageListener(mTimeZoneRetMsgListener);
        mHandler.addMessageListener(mSvrVersionRetMsgListener);
        mHandler.addMessageListener(mCurrencyRealTimeListener);

    }

    /**
     * 利用一个定时器来实现数据前段的动画效果
     */
    int TOTAL_DURATION = 1500;// 总时间
    /**
     * The animation spans TOTAL_DURATION ms split into TOTAL_TIME ticks, so the timer period is
     * 1500 / 50 = 30 ms and each tick adds one fiftieth of the target value.
     */
    int TOTAL_TIME = 50;// 总次数

    /**
     * Counts two values up from zero to their targets on its own Timer thread and sends each
     * intermediate value to totalPowerHandler, so the views are only changed on the main thread.
     * Example: a month target of 5000 gives steps of 100 and reaches 5000 after 50 ticks, about
     * 1.5 s. A zero or negative target passes the >= check on the first tick and is shown at once.
     */
    class TotalPowerTimerTask extends TimerTask {
        private final static int WHAT_MONTH_POWER = 1;
        private final static int WHAT_DAY_POWER = 2;
        private double monthPower = 0.0;
        private double dayPower = 0.0;
        private double curMonthPower = 0.0;
        private double curDayPower = 0.0;
        /**
         * Each task creates its own Timer and so its own thread; cancelling only the task would
         * leave that Timer running, so callers cancel both.
         */
        final Timer timer = new Timer();

        public TotalPowerTimerTask(double monthPower, double dayPower) {
            this.monthPower = monthPower;
            this.dayPower = dayPower;
        }

        @Override
        public void run() {
            // Each value finishes on its own. The timer keeps ticking until both have reached
            // their targets, and a finished value is re-sent unchanged on each later tick.
            boolean isMonthFinish = false;
            boolean isDayFinish = false;
            curMonthPower += (monthPower / TOTAL_TIME);
            // Clamping to the target removes the overshoot that repeated adding can cause. A
            // target that Utils.isDoubleMinValue flags is copied as is, so setUiAndData shows N/A
            // for it.
            if (curMonthPower >= monthPower || Utils.isDoubleMinValue(monthPower)) {
                curMonthPower = monthPower;
                isMonthFinish = true;
            }
            curDayPower += (dayPower / TOTAL_TIME);
            if (curDayPower >= dayPower || Utils.isDoubleMinValue(dayPower)) {
                curDayPower = dayPower;
                isDayFinish = true;
            }
            // Both values are sent on every tick, each under its own what code, so the month and
            // day views update together.
            totalPowerHandler.sendMessage(totalPowerHandler.obtainMessage(WHAT_MONTH_POWER, curMonthPower));
            totalPowerHandler.sendMessage(totalPowerHandler.obtainMessage(WHAT_DAY_POWER, curDayPower));
            // Cancels both the task and its Timer from inside run, which makes this tick the last
            // one and lets the timer thread end.
            if (isMonthFinish && isDayFinish) {
                cancel();
                timer.cancel();
            }
        }
    }

    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * messages sent from the timer thread are handled there. msg.obj carries the boxed current
     * value, and the what code chooses the month or day view.
     */
    Handler totalPowerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TotalPowerTimerTask.WHAT_MONTH_POWER:
                    setUiAndData(mTvMonthTotalPower, (Double) msg.obj, "###,###", ""); // 设置数值,单位
                    break;
                case TotalPowerTimerTask.WHAT_DAY_POWER:
                    setUiAndData(mTvDayTotalPower, (Double) msg.obj, "###,###", ""); // 设置数值,单位
                    break;
            }
        }
    };

    /**
     * Receives the current-day report that requestInfosOld sends here. The report's month and day
     * power start the counting animation only while isNewPort is false; once a real-time KPI reply
     * has succeeded, that reply drives the animation instead.
     */
    private Handler mReportHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 411) {
                StationDayReportRetMsg msgs = (StationDayReportRetMsg) msg.obj;
                if (ServerRet.OK == msgs.getRetCode()) {
                    if (!isNewPort) {
                        setUiAndDynamicData(msgs.getMonthPower(), msgs.getDayPower()); // 初始化数据
                    }
                    Log.i(TAG, "setDataOnUi");
                } else {
                    setToastShow();
                }
            }
            // decrease is called for every message, including ones with another what code, which
            // balances the plus made in requestInfosOld.
            mCustomProgressDialogManager.decrease();// 减少work作业
        }

    };
    private MessageHandler mHandler = new MessageHandler();
    /**
     * Handles the yearly single-power reply sent by serverReq. The reply is kept in
     * mSinglePowerRetMsg because serverRefreshData reads all of its figures from that field.
     */
    private MessageListener mSinglePowerRetMsgListener = new MessageListener(401) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof SinglePowerRetMsg) {
                mSinglePowerRetMsg = (SinglePowerRetMsg) msg.obj;
                Log.e(TAG, " mSinglePowerRetMsg.getRetCode()=" + mSinglePowerRetMsg.getRetCode());
                if (mSinglePowerRetMsg.getRetCode() != ServerRet.OK) {
                    setToastShow();
                } else {
                    serverRefreshData();// 刷新数据
                }
            }
            // decrease also runs when msg.obj is not the expected type, so any message that
            // reaches this listener balances the plus made before the request.
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
    };

    /**
     * Records the upload result in LocalData: 1 after an OK reply, 2 after any other return code.
     */
    private MessageListener mLogUpLoadRetMsgListener = new MessageListener(2801) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof LogUpLoadRetMsg) {
                LogUpLoadRetMsg logUpLoadRetMsg = (LogUpLoadRetMsg) msg.obj;
                ServerRet retCode = logUpLoadRetMsg.getRetCode();
                if (ServerRet.OK == retCode) {
                    Log.i(TAG, "upload log success");
                    mInstance.setLogUploadState(1);
                } else {
                    Log.i(TAG, "upload log failed");
                    mInstance.setLogUploadState(2);
                }
            }
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
    };


    /**
     * Starts false and is only ever set to true, by an OK real-time KPI reply. From then on
     * requestInfosOld skips the current-day report and mReportHandler no longer starts the
     * animation.
     */
    private boolean isNewPort = false; // 标识采用新老类型接 ---> true新接口/false老接口
    /**
     * Set in onCreate. When true, serverReq also asks for the real-time KPI, and requestInfos
     * leaves the day reports to that reply's listener.
     */
    private boolean isNewVision = false;


    /**
     * Receives the previous-day report sent by requestInfosOld and fills in the day maximum power
     * and the total installed capacity.
     */
    private MessageListener mStationDayReportRetMsgListener = new MessageListener(411) {

        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof StationDayReportRetMsg) {
                StationDayReportRetMsg msgs = (StationDayReportRetMsg) msg.obj;
                if (ServerRet.OK == msgs.getRetCode()) {
                    setDataOnUi(msgs);
                    Log.i(TAG, "setDataOnUi");
                } else {
                    setToastShow();
                }
            }
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
    };

    /**
     * Stores the station's currency unit in LocalData, or 0 when the reply is not OK;
     * serverRefreshData reads it back through Utils.getCurrencyType for the profit unit label.
     */
    private MessageListener mCurrencyRetMsgListener = new MessageListener(2952) {

        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof CurrencyRetMsg) {
                CurrencyRetMsg msgs = (CurrencyRetMsg) msg.obj;
                if (ServerRet.OK == msgs.getRetCode()) {
                    LocalData localData = LocalData.getInstance();
                    localData.setCurrencyType(msgs.getCurrencyUnit());
                    Log.i(TAG, "CurrencyRetMsg success");
                } else {
                    Log.i(TAG, "CurrencyRetMsg failed");
                    LocalData localData = LocalData.getInstance();
                    localData.setCurrencyType(0);
                }
            }
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
    };
    /**
     * Handles the real-time KPI reply. On OK it shows the power output section and starts the
     * animation from the reply.
     */
    private MessageListener mCurrencyRealTimeListener = new MessageListener(413) {

        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof GenericStationRealTimeKpi) {
                GenericStationRealTimeKpi msgs = (GenericStationRealTimeKpi) msg.obj;
                if (ServerRet.OK == msgs.getRetCode()) {
                    // isNewPort is set before requestInfosOld runs below, so after a good reply
                    // only the previous-day report is requested.
                    isNewPort = true;
                    mPowerOutput.setVisibility(View.VISIBLE);
                    setDataOnUi(msgs);
                    Log.i(TAG, "setDataOnUi");
                } else {
                    setToastShow();
                }
                // The day reports are requested whether the reply was OK or not; after a non-OK
                // reply isNewPort keeps its earlier value, so the current-day report may still be
                // sent.
                requestInfosOld(mStationId, System.currentTimeMillis());
            }
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
    };

    /**
     * Stores the station time zone, or Integer.MIN_VALUE when the reply is not OK.
     */
    private MessageListener mTimeZoneRetMsgListener = new MessageListener(2951) {

        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof TimeZoneRetMsg) {
                TimeZoneRetMsg msgs = (TimeZoneRetMsg) msg.obj;
                if (ServerRet.OK == msgs.getRetCode()) {
                    LocalData localData = LocalData.getInstance();
                    localData.setTimeZone(msgs.getTimeZone());
                    Log.i(TAG, "TimeZoneRetMsg success");
                } else {
                    Log.i(TAG, "TimeZoneRetMsg failed");
                    LocalData localData = LocalData.getInstance();
                    localData.setTimeZone(Integer.MIN_VALUE);
                }
            }
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
    };

    /**
     * Passes the version reply to SvrVersionHelper, which init built with this activity as its
     * request listener.
     */
    private MessageListener mSvrVersionRetMsgListener = new MessageListener(1005) {

        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof SvrVersionRetMsg) {
                SvrVersionRetMsg svrVersionRetMsg = (SvrVersionRetMsg) msg.obj;
                mSvrVersionHelper.parseSvrVersionRetMsg(svrVersionRetMsg);
            }
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
    };


    /**
     * init runs first because it reads the isJump and isupdate intent flags that the update check
     * below depends on. The progress dialog manager is created after init and is first used in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_overview);
        mContext = this;
        mLocalData = SvrVarietyLocalData.getInstance();
        init();

        versioncode = MyUpdateManager.getInstance().getVersionCode(this);// 版本号
        if (!isJump && isupdate) {
            if (versioncode > 292) {
                MyUpdateManager.getInstance().update(this);
            } else {
                UpdateManager.getInstance().checkAndShow(this);
            }
        }
        try {
            // A result below zero means the stored server version is older than the fixed one. If
            // the comparison throws, isNewVision keeps its false default.
            if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "IEMSPV710V100R005") < 0) {
                isNewVision = false;
            } else {
                isNewVision = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext, false);
        // The close listener only clears mIsToastShow.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {

            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    mIsToastShow = false;
                }

            }
        });

        mOperationMgr = OperationMgr.getInstance();

    }

    /**
     * Hides every section first, then reads the intent extras before calling initLayout, because
     * initLayout uses mType to decide which sections to show again.
     */
    private void init() {

        initMsgListener(); // 初始化消息监听
        mPowerOutput = (LinearLayout) findViewById(R.id.power_output); // 发电量
        mPowerOutput.setVisibility(View.GONE);
        mPlantThisYearGainList = (LinearLayout) findViewById(R.id.plant_thisyear_gain_list);
        mPlantThisYearGainList.setOnClickListener(this);
        mPlantThisYearGainList.setVisibility(View.GONE);
        mPlantRunDailyList = (LinearLayout) findViewById(R.id.plant_run_daily_list);
        mPlantRunDailyList.setOnClickListener(this);
        mPlantRunDailyList.setVisibility(View.GONE);
        mPlantYearelerateList = (LinearLayout) findViewById(R.id.plant_yearelerate_list);
        mPlantYearelerateList.setOnClickListener(this);
        mPlantYearelerateList.setVisibility(View.GONE);
        mPlantEleStatisticsList = (LinearLayout) findViewById(R.id.plant_ele_statistics_list);
        mPlantEleStatisticsList.setOnClickListener(this);
        mPlantEleStatisticsList.setVisibility(View.GONE);
        mPlantEnvirKpiList = (LinearLayout) findViewById(R.id.plant_envir_kpi_list);
        mPlantEnvirKpiList.setOnClickListener(this);
        mPlantEnvirKpiList.setVisibility(View.GONE);
        mIntent = getIntent();
        // The type defaults to 2 when the extra is absent.
        mType = mIntent.getIntExtra("type", 2);
        isupdate = mIntent.getBooleanExtra("isupdate", false);
        isJump = mIntent.getBooleanExtra("isJump", false);

        initLayout();
        mPlantMenu = (ImageView) findViewById(R.id.head_menu);
        mPlantMenu.setOnClickListener(this);
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);

        mStationName = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mProfitYear = (TextView) findViewById(R.id.plant_thisyear_gain);
        mCurrencyView = (TextView) findViewById(R.id.tv_profit_unit);
        mTvMonthTotalPower = (TextView) findViewById(R.id.tv_year_total_power); // 月总发电量
        mTvDayTotalPower = (TextView) findViewById(R.id.tv_day_total_power); // 日总发电量
        tvDayGridPower = (TextView) findViewById(R.id.tv_day_grid_power); // 日并网发电量
        tvMonthGridPower = (TextView) findViewById(R.id.tv_month_grid_power); // 月并网发电量
        tvDayGridPower.setText(getResources().getString(R.string.day_connected_power));
        tvMonthGridPower.setText(getResources().getString(R.string.month_total_power));

        mTextProgress = (TextView) findViewById(R.id.textProgress);
        mRundailyTime = (TextView) findViewById(R.id.station_rundaily_time);

        mAllcapacity = (TextView) findViewById(R.id.tv_allcapacity);
        mDayMaxPower = (TextView) findViewById(R.id.tv_daymaxpower);
        mTheoryPower = (TextView) findViewById(R.id.plant_ele_quan); // 终止日期电站理论发电量
        mYearGridConnectedPower = (TextView) findViewById(R.id.thisyear_net_ele_quan); // 本年实际并网发电量
        mReductionCO2 = (TextView) findViewById(R.id.Carbon_emissions_reduction); // 减排二氧化碳
        mReductionCoal = (TextView) findViewById(R.id.save_coal); // 减排标准煤

        mAnalogClockPro = (AnalogClockProgressbar) findViewById(R.id.main_progress);
        // The dial and the ring start from the zero values of newTextProgress and mRingData until
        // the replies arrive.
        mAnalogClockPro.setPointerRotate(newTextProgress);
        mRingStatistics = (CustomProgressBar) findViewById(R.id.ring_statistics);
        mRingStatistics.setArrayData(mRingData);
        mPerformanceRatio = (TextView) findViewById(R.id.tv_performance_ratio_value);
        mPR = (TextView) findViewById(R.id.tv_pr);


        mScrollView = (ScrollView) findViewById(R.id.pull_refresh_scrollview);

        initPopupWindw();
        // 二氧化碳减排量
        mEmissionCO2 = (TextView) findViewById(R.id.textView_discharge_reduction_co);
        String s = getResources().getString(R.string.co2_emission);
        // Characters from index 2 to 3 of the label are rendered as subscript at half size.
        mEmissionCO2.setText(Utils.str2SubscriptSpan(s, 2, 3, 0.5f));

        if (SvrVarietyLocalData.getInstance().getGroupIP() == null) {
            mBack.setVisibility(View.INVISIBLE);
            mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
            mPlantMenu.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.VISIBLE);
            mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
            mPlantMenu.setVisibility(View.VISIBLE);
        }

        mStationSelect = (ImageView) findViewById(R.id.iv_overview_arrow);
        mStationTitle = (LinearLayout) findViewById(R.id.llyt_overview_title);

        String url = mIntent.getStringExtra("OPERATION_IP");
        mStationId = mIntent.getStringExtra("OPERATION_ID");
        isCenter = mIntent.getBooleanExtra("isCenter", false);

        if (url != null) {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED))) {
                url = parseUrl(url);
                SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_OPERATION_MAN, url);
            } else {
                SvrVarietyLocalData.getInstance().setData(AuthRightType.WAPP_APP_STATION_MAN_INFO, parseUrl(url));
            }
        }
        // The station-selection arrow and title click appear only when the launcher reports more
        // than one station; onResume repeats this check for intents delivered later.
        int count = mIntent.getIntExtra("stationLength", 0);
        if (count > 1) {
            mStationSelect.setVisibility(View.VISIBLE);
            mStationTitle.setOnClickListener(this);
        }
        // Final back-button state: it is hidden only when there is no group IP and the screen was
        // not opened as center. Every branch shows the menu icon.
        if (SvrVarietyLocalData.getInstance().getGroupIP() == null) {
            if (isCenter) {
                mBack.setVisibility(View.VISIBLE);
                mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
                mPlantMenu.setVisibility(View.VISIBLE);
            } else {
                mBack.setVisibility(View.INVISIBLE);
                mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
                mPlantMenu.setVisibility(View.VISIBLE);
            }
        } else {
            mBack.setVisibility(View.VISIBLE);
            mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
            mPlantMenu.setVisibility(View.VISIBLE);
        }
        mUrl = mLocalData.getCenterIP();
        mInstance = LocalData.getInstance();

        // Built after mInstance is set, because the helper receives it.
        mSvrVersionHelper = new SvrVersionHelper(mContext, mInstance, mHandler, this);
    }

    private String parseUrl(String url) {
        if (!url.startsWith("http://")) {
            url = "http://" + url;
        }
        return url;
    }


    private void initPopupWindw() {
        mPopupWindow = new MainMenuPopupWindow(mContext);
    }

    private TextView mStationName;

    /**
     * A section becomes visible when its right has a stored address or the old operation right is
     * present. Nothing is hidden here, so this only widens what init left hidden. For mType 1 the
     * statistics list also accepts the power-loss right; other types need the frequency or
     * radiation right.
     */
    private void initLayout() {
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))
                || mLocalData.hasOldOptAuth()) {// 电站收益列表
            mPlantThisYearGainList.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
                || mLocalData.hasOldOptAuth()) {// 电站日运行情况
            mPowerOutput.setVisibility(View.VISIBLE);
            mPlantRunDailyList.setVisibility(View.VISIBLE);

        }

        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))
                || mLocalData.hasOldOptAuth()) {// 电站计划列表
            mPlantYearelerateList.setVisibility(View.VISIBLE);
        }

        if (mType == 1) {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))
                    || !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                    || !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                    || mLocalData.hasOldOptAuth()) {// 并网型电量统计列表
                mPlantEleStatisticsList.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                    || !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                    || mLocalData.hasOldOptAuth()) {// 其他类型电量统计列表
                mPlantEleStatisticsList.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))
                || mLocalData.hasOldOptAuth()) {// 电站环境
            mPlantEnvirKpiList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the figures of the kept single-power reply into the views. When no group IP is set,
     * the station name is also saved in the app database together with the current server address
     * and time. mType is replaced by the reply's station type, which later clicks and resumes use.
     */
    private void serverRefreshData() {// 服务器端信息刷新
        Log.i(TAG, "SinglepowerRetMSg is parsing");
        String stationName = mSinglePowerRetMsg.getStationName();// 电站名称
        mType = mSinglePowerRetMsg.getStationType();// 电站类型
        if (SvrVarietyLocalData.getInstance().getGroupIP() == null) {
            AppDatabaseImpl.getInstance().addServerInfoItem(
                    new ServerInfoItem(System.currentTimeMillis(), LocalData.getInstance().getServerAddress(), stationName));
        }
        mStationName.setText(stationName);
        double profitYear = mSinglePowerRetMsg.getProfitYear();// 本年收益
        String currencyType = Utils.getCurrencyType();
        // An empty currency type falls back to the rmb string resource.
        if (!"".equals(currencyType)) {
            mCurrencyView.setText(currencyType);
        } else {
            mCurrencyView.setText(getResources().getString(R.string.rmb));
        }
        mProfitYear.setText(NumberFormatPresident.numberFormat(profitYear, "###,###"));// 本年收益

        double fulfilmentRatio = mSinglePowerRetMsg.getFulfilmentRatio(); // 年计划完成比
        // The same ratio drives both the percent text and the dial pointer.
        newTextProgress = fulfilmentRatio;
        mTextProgress.setText(NumberFormatPresident.numberFormat(newTextProgress, "###,###", "%"));
        mAnalogClockPro.setPointerRotate(newTextProgress);// 设置完成比

        double gridConnectedPower = mSinglePowerRetMsg.getGridConnectedPower(); // 年实际并网发电量
        mYearGridConnectedPower
                .setText(NumberFormatPresident.numberFormat(gridConnectedPower, "###,###"));

        double planPower = mSinglePowerRetMsg.getPlanPower(); // 设备理论发电量
        mTheoryPower.setText(NumberFormatPresident.numberFormat(planPower, "###,###"));


        mSinglePowerRetMsg.getGridConnectedPower();// 实际并网发电量
        mSinglePowerRetMsg.getPowerCuts();// 电网限电损失电量
        mSinglePowerRetMsg.getLoseEffectiveness();// 设备停机损失电量
        // 减排二氧化碳
        double reductionCO2 = mSinglePowerRetMsg.getReductionCO2();
        // Emission figures use two fixed decimals, for example 1234.5 shows as 1,234.50.
        mReductionCO2.setText(NumberFormatPresident.numberFormat(reductionCO2, "###,##0.00"));
        // 减排标准煤
        double reductionCoal = mSinglePowerRetMsg.getReductionCoal(); // 减排标准煤
        mReductionCoal.setText(NumberFormatPresident.numberFormat(reductionCoal, "###,##0.00"));

        mPerformanceRatio.setText(NumberFormatPresident.numberFormat(mSinglePowerRetMsg.getPerPowerRatio(), "###.00", "h"));
        handlePowerRatio(mSinglePowerRetMsg.getPerformanceRatio());

    }

    /**
     * Splits the ring into the performance ratio and two equal halves of the remainder. Example:
     * 80 gives 0.8, 0.1 and 0.1. A ratio of exactly 0 leaves all three slices at 0, so the ring is
     * empty instead of showing two half slices.
     */
    private void handlePowerRatio(double powerRatio) {
        mRingData[0] = powerRatio / 100;
        mRingData[1] = 0.0D;
        mRingData[2] = 0.0D;
        if (powerRatio != 0D) {
            mRingData[2] = mRingData[1] = (100 - powerRatio) / 2 / 100;
        }
        mPR.setText(NumberFormatPresident.numberFormat(powerRatio, "###.00", "%"));
        mRingStatistics.setArrayData(mRingData);
    }

    /**
     * Formats the previous day's maximum power with two decimals and the installed capacity with
     * five, or shows N/A for flagged values.
     */
    private void setDataOnUi(StationDayReportRetMsg msgs) {
        // 日最大功率
        String pStr = "###,##0.00";
        double maxPower = msgs.getMaxPower();
        setUiAndData(mDayMaxPower, maxPower, pStr, "");
        // 总装机容量
        String aStr = "###,##0.00000";
        double power = msgs.getAllCapacity();
        setUiAndData(mAllcapacity, power, aStr, "");
    }

    /**
     * Reads only the first field value of the first list entry. A null reply, an empty list or an
     * empty field array leaves the views and the animation untouched.
     */
    private void setDataOnUi(GenericStationRealTimeKpi msgs) {
        if ((msgs != null) && (msgs.getListValues() != null) && (msgs.getListValues().length != 0)) {
            GenericStationRealTimeKpi.FiledValue[] filedValues = msgs.getListValues()[0].getFiledValues();
            if (!((filedValues == null) || (filedValues.length == 0))) {
                GenericStationRealTimeKpi.FiledValue filedValue = filedValues[0];
                double monthPower = filedValue.getMonthCap(); // 月发电量
                double dayPower = filedValue.getDayGridPower(); // 日实际发电量
                setUiAndDynamicData(monthPower, dayPower);
            }
        }
    }
    /**
     * 计算并网电量、限电损失、停机损失在总电量中的占比
     *
     * @param gridConnectedQuantrum  并网电量
     * @param powerCuts
     * @param loseEffectiveness
     */
    private void handlePowerStat(double gridConnectedQuantrum, double powerCuts, double loseEffectiveness) {
        double totalCapacity = 0.0D; // 总容量
        if (!Utils.isDoubleMinValue(gridConnectedQuantrum)) {
            totalCapacity += gridConnectedQuantrum;
        } else {
            gridConnectedQuantrum = 0.0D;
        }

        if (!Utils.isDoubleMinValue(powerCuts)) {
            totalCapacity += powerCuts;
        } else {
            powerCuts = 0.0D;
        }

        if (!Utils.isDoubleMinValue(loseEffectiveness)) {
            totalCapacity += loseEffectiveness;
        } else {
            loseEffectiveness = 0.0D;
        }
        mRingData = new double[3];

        mPercentNetEleQuan.setText("N/A");
        mPercentGridConsumption.setText("N/A");
        mPercentDeviceNoLonger.setText("N/A");

        if (Double.doubleToLongBits(totalCapacity) != Double.doubleToLongBits(0.0D)) {
            mRingData[0] = (gridConnectedQuantrum) / totalCapacity;
            mRingData[1] = (powerCuts) / totalCapacity;
            mRingData[2] = (loseEffectiveness) / totalCapacity;// 机器停机发电量

        }


    }

    /**
     * Routes clicks: back finishes the screen, the menu opens the popup, the title opens station
     * selection, and each section list opens its report screen with the station id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:// 后退
                finish();
                break;
            case R.id.head_menu:// 更多菜单
                // With a group IP, or when the screen was opened as center, the popup hides the
                // password, about, logout and exit entries and shows sharing instead.
                if (SvrVarietyLocalData.getInstance().getGroupIP() != null
                        || getIntent().getBooleanExtra("isCenter", false)) {
                    mPopupWindow.getmChangePassword().setVisibility(View.GONE);
                    mPopupWindow.getmAbout().setVisibility(View.GONE);
                    mPopupWindow.getmLogout().setVisibility(View.GONE);
                    mPopupWindow.getmExit().setVisibility(View.GONE);
                    mPopupWindow.getmShareTo().setVisibility(View.VISIBLE);
                }

                mPopupWindow.setViewGroup(findViewById(R.id.id_top));
                mPopupWindow.setScrollView(mScrollView);
                mPopupWindow.setmStationId(mStationId);
                mPopupWindow.show(mPlantMenu);

                break;

            case R.id.llyt_overview_title://选择电站列表
                Intent intent = new Intent(this, NewOverViewActivity.class);
                intent.putExtra("OPERATION_ID", mStationId);
                startActivity(intent);
                break;

            case R.id.plant_thisyear_gain_list://本年收益趋势
                startActivity(new Intent(this, ProfitReportActivity.class).putExtra("OPERATION_ID", mStationId));
                break;
            case R.id.plant_run_daily_list://电站日运行摘要
                startActivity(new Intent(mContext, StationRunDailyActivity.class).putExtra("OPERATION_ID", mStationId));
                break;
            case R.id.plant_yearelerate_list://本年计划发电量趋势
                startActivity(new Intent(this, PowerPlanFormActivity.class).putExtra("OPERATION_ID", mStationId));
                break;
            case R.id.plant_envir_kpi_list://环境监测趋势
                startActivity(new Intent(this, EnvironmentReportActivity.class).putExtra("OPERATION_ID", mStationId));
                break;
            case R.id.plant_ele_statistics_list://电量统计
                // Checks the power-loss, frequency and radiation rights and the old right; when
                // none of them is present, a toast replaces the navigation.
                if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))//电量统计列表（电量损失）
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))//电量统计列表（频率）
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))//电量统计列表（辐射）
                        && !mLocalData.hasOldOptAuth()) {
                    Toast.makeText(this, R.string.non_auth_to_statistics_list, Toast.LENGTH_LONG).show();

                } else {
                    // mType is passed on, so the report screen gets the type from the latest
                    // single-power reply.
                    startActivity(new Intent(this, StationReportActivity.class).putExtra("OPERATION_ID", mStationId).putExtra("type", mType));
                }
                break;

        }
    }


    /**
     * Sends the yearly single-power request, then the real-time KPI request when isNewVision is
     * set, then the time zone request. Each request gets one plus before submission and an
     * immediate decrease when submission returns false, because no reply will come to balance it.
     */
    private void serverReq() {// 服务器请求
        mCustomProgressDialogManager.plus();// 增加work作业
        boolean result1 = mOperationMgr.request(mHandler, mUrl, new OptMsgHead(ReqType.SINGLE_POWER, StatisticUnit.YEAR, mStationId, System.currentTimeMillis()));
        Log.i(TAG, "ready to request SinglePowerRetMsg,result=" + result1);
        if (!result1) {
            setToastShow();
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
        if (isNewVision) {
            mCustomProgressDialogManager.plus();// 增加work作业
            boolean result2 = mOperationMgr.requestRealTimeAllKpi(mHandler, mUrl, mStationId, "dayCap,monthCap,dayGridPower,monthGridPower");
            Log.i(TAG, "ready to request SinglePowerRetMsg,result=" + result1);
            if (!result2) {
                setToastShow();
                mCustomProgressDialogManager.decrease();// 减少work作业
            }
        }

        mCustomProgressDialogManager.plus();// 增加work作业
        boolean result = AuthMgr.getInstance().getStationTimeZone(mHandler, new TimeZoneReqMsg(mUrl, mStationId));// 电站时区
        if (!result) {
            Log.i(TAG, "getStationTimeZone is failed");
            setToastShow();
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
    }

    /**
     * Asks for the currency type. On older servers it also requests the day reports right away; on
     * newer ones the real-time KPI listener requests them after its reply. requestInfosOld
     * receives this.mStationId, which is the same field that onResume passes in.
     */
    private void requestInfos(String mStationId, long dayTimeMills) {
        IOperationMgr operationMgr = OperationMgr.getInstance();
        mCustomProgressDialogManager.plus();
        boolean result = operationMgr.getCurrencyType(mHandler, mUrl, new OptMsgHead(ReqType.STATION_CURRENCY_TYPE, mStationId));// 货币单位
        if (!result) {
            Log.i(TAG, "getCurrencyType is failed");
            setToastShow();
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
        if (!isNewVision) {
            requestInfosOld(this.mStationId, dayTimeMills);
        }
    }

    /**
     * The first request asks for the day before dayTimeMills, 1000*60*60*24 = 86,400,000 ms
     * earlier, and its reply goes to mHandler for max power and capacity. The current-day request
     * goes to mReportHandler and is sent only while isNewPort is false.
     */
    private void requestInfosOld(String mStationId, long dayTimeMills) {
        IOperationMgr operationMgr = OperationMgr.getInstance();
        mCustomProgressDialogManager.plus();
        boolean result = operationMgr.request(mHandler, mUrl, new OptMsgHead(ReqType.STATION_DAY_REPORT, StatisticUnit.DAY, mStationId, dayTimeMills - 1000 * 60 * 60 * 24));// 日最大功率、总装机容量
        if (!result) {
            Log.i(TAG, "request is failed");
            setToastShow();
            mCustomProgressDialogManager.decrease();// 减少work作业
        }
        if (!isNewPort) {
            mCustomProgressDialogManager.plus();
            result = operationMgr.request(mReportHandler, mUrl, new OptMsgHead(ReqType.STATION_DAY_REPORT, StatisticUnit.DAY, mStationId, dayTimeMills));
            if (!result) {
                Log.i(TAG, "request is failed");
                setToastShow();
                mCustomProgressDialogManager.decrease();// 减少work作业
            }
        }
    }


    /**
     * Shows N/A for a value that Utils.isDoubleMinValue flags; otherwise the value is formatted
     * with formatcode and emptyPrompt is passed on as the suffix.
     */
    private void setUiAndData(TextView text, double value, String formatcode, String emptyPrompt) {
        if (Utils.isDoubleMinValue(value)) {
            text.setText("N/A");
        } else {
            text.setText(NumberFormatPresident.numberFormat(value, formatcode, emptyPrompt));
        }

    }

    /**
     * Rebuilds the request set on every resume from the intent that onNewIntent last set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        mIntent = getIntent();
        mStationId = mIntent.getStringExtra("OPERATION_ID");
        int count = mIntent.getIntExtra("stationLength", 0);
        if (count > 1) {
            mStationSelect.setVisibility(View.VISIBLE);
            mStationTitle.setOnClickListener(this);
        }
        // Scrolls back to the top so that a refreshed screen starts from its header.
        mScrollView.smoothScrollTo(0, 0);// 向下拉动数据自动归位

        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
                || mLocalData.hasOldOptAuth()) {// 电站日运行摘要

            long currentMills = System.currentTimeMillis();
            // The run-status date label shows yesterday, matching the previous-day report that
            // requestInfosOld asks for.
            mRundailyTime.setText(Utils.getFormatTimeYYMMDD2(currentMills - 1000 * 60 * 60 * 24));// 运行状况的时间
            requestInfos(mStationId, currentMills);
            mPlantRunDailyList.setVisibility(View.VISIBLE);
            // Any running count animation is cancelled, so the new replies restart it from zero.
            if (totalPowerTimerTask != null) {// 停止定时器
                totalPowerTimerTask.cancel();
                totalPowerTimer.cancel();
            }
        }

        // The progress dialog is shown before serverReq adds its work items. Without a station id,
        // no single-power, KPI or time zone request is sent.
        if (mStationId != null) {// 服务器端请求
            mCustomProgressDialogManager.show();
            serverReq();
        }

        // 仅有电站损失电量权限时给出提示
        if (mLocalData.getSrvVersion() != null && !Utils.isBeforeIes3(mLocalData.getSrvVersion())) {// 版本号比较
            // The version check above compares the major number of an "IES" version. For station
            // types 2 and 3, a toast appears when power loss is the only right granted.
            if (mType == 2 || mType == 3) {
                if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))//电站日运行摘要
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))// 电站环境参数
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))//本年计划发电量趋势
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))//电站收益列表
                        && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                        && !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))) {// 电站损失电量
                    Toast.makeText(mContext, R.string.no_power_lose, Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    /**
     * setIntent makes the new extras visible to onResume, which reads the station id and station
     * count from getIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "--->onNewIntent()");
        super.onNewIntent(intent);
        setIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        if (mLogUploadHelper != null) {
            mLogUploadHelper.dismissDialog();
        }
    }

    /**
     * On confirm it clears the SSO token, broadcasts ACTION_APP_EXIT only to receivers holding the
     * finish permission, finishes this activity and cancels background tasks. It then invalidates
     * the update manager that versioncode selects and flushes the log buffer. Cancel only
     * dismisses, and touching outside does not close the dialog.
     */
    private void createExitDialog() {
        String message = mContext.getResources().getString(R.string.exit_yes);
        String confirm = mContext.getResources().getString(R.string.determine);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("ACTION_APP_EXIT");
                // 点击注销时对重登录标志位进行置位
                AuthMgr.getInstance().setSSOToken("");
                mContext.sendBroadcast(intent, "com.altania.wapp.permission.ACTIVITY_FINISH");
                ((Activity) mContext).finish();// 关闭当前activity
                WApplication.cancelAllBackgroundTask();
                if (versioncode > 292) {
                    MyUpdateManager.invalidate();
                } else {
                    UpdateManager.invalidate();
                }
                Log.flushBuffer();
            }
        };
        String cancel = mContext.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };

        AlertDialog exitDialog = new AlertDialog.Builder(mContext)
                .setMessage(message).setPositiveButton(confirm, okListener)
                .setNegativeButton(cancel, cancelListener).create();
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    /**
     * Consumes the back key in every case. It is ignored without window focus, shows the exit
     * dialog when there is no group IP and the screen was not opened as center, and finishes
     * otherwise. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {// 返回键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!hasWindowFocus()) {
                    return true;
                }
                if (SvrVarietyLocalData.getInstance().getGroupIP() == null) {
                    if (isCenter) {
                        finish();
                    } else {
                        createExitDialog();
                    }
                } else {
                    finish();
                }
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Dismisses the progress dialog if it is still showing and stops the count timer. Pending
     * operation tasks are cancelled only when the screen was not opened as center.
     */
    @Override
    protected void onDestroy() {
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();// 关闭电站信息更新框
        }
        if (totalPowerTimer != null) {
            totalPowerTimer.cancel();
        }
        if (!isCenter) {
            OperationMgr.getInstance().cancelAllTask();
        }
        super.onDestroy();
    }

    /**
     * Callbacks of SvrVersionHelper.OnRequestListener: the day run list is shown on success and
     * hidden on failure, overriding what initLayout and onResume set.
     */
    @Override
    public void requestSuccess() {
        mPlantRunDailyList.setVisibility(View.VISIBLE);// 执行显示
    }

    @Override
    public void requestFail() {
        mPlantRunDailyList.setVisibility(View.GONE);
    }

    /**
     * Starts the count animation and replaces any running one. The old task and its Timer are
     * cancelled first, so two timers do not post to the same views. The new Timer starts at once
     * with a period of TOTAL_DURATION / TOTAL_TIME, which is 30 ms.
     */
    private void setUiAndDynamicData(double monthPower, double dayPower) { // 启动数值滚动动画
        if (totalPowerTimerTask == null) {
            totalPowerTimerTask = new TotalPowerTimerTask(monthPower, dayPower);
            totalPowerTimer = ((TotalPowerTimerTask) totalPowerTimerTask).timer;
            totalPowerTimer.schedule(totalPowerTimerTask, 0, TOTAL_DURATION / TOTAL_TIME);
        } else {
            // 停止,重新启动计数
            totalPowerTimerTask.cancel();
            totalPowerTimer.cancel();
            totalPowerTimerTask = new TotalPowerTimerTask(monthPower, dayPower);
            totalPowerTimer = ((TotalPowerTimerTask) totalPowerTimerTask).timer;
            totalPowerTimer.schedule(totalPowerTimerTask, 0, TOTAL_DURATION / TOTAL_TIME);
        }
    }

}
