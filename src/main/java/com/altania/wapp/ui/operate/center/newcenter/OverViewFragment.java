/*
 * Shows the overview page of one power station. It displays yearly profit, a plan fulfilment dial,
 * grid-connected and plan power, emission savings, a performance ratio ring, and day and month
 * power counters, plus entry rows into report screens; each row is shown only when its right holds
 * a server IP. onCreateView reads the fragment arguments and wires the views; onResume (when
 * isOverViewCome) or a successful login calls sendRequest, which sends the server requests through
 * OperationMgr and AuthMgr. Replies arrive on mHandler, whose listeners are matched by message
 * code. Each request raises the shared progress dialog counter with plus(), and the reply listener
 * or the failure branch lowers it with decrease(), so the dialog stays up until every pending
 * request is answered.
 */
package com.altania.wapp.ui.operate.center.newcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetDatabase;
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
import com.altania.wapp.platform.auth.AuthRightEntry;
import com.altania.wapp.platform.auth.AuthRightRetMsg;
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
import com.altania.wapp.ui.common.IpInputDialog;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.NoticeDialog;
import com.altania.wapp.ui.common.SvrVersionHelper;
import com.altania.wapp.ui.common.login.LoginRightHelper;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CommomConfirmDialog;
import com.altania.wapp.ui.operate.center.AnalogClockProgressbar;
import com.altania.wapp.ui.operate.center.EnvironmentReportActivity;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;
import com.altania.wapp.ui.operate.center.PowerPlanFormActivity;
import com.altania.wapp.ui.operate.center.ProfitReportActivity;
import com.altania.wapp.ui.operate.center.StationReportActivity;
import com.altania.wapp.ui.operate.center.StationRunDailyActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CustomProgressDialogManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Function: 总览页面
 */

public class OverViewFragment extends Fragment implements View.OnClickListener, SvrVersionHelper.OnRequestListener {

    private OperationMgr mOperationMgr;

    /**
     * Options menu built once in initPopupWindw and reconfigured on every head_menu click.
     */
    private MainMenuPopupWindow mPopupWindow;

    private String mStationId;

    private String mStationIp;

    private TextView mProfitYear;

    private TextView mTvMonthTotalPower;

    private TextView mTvDayTotalPower;

    private TextView mTextProgress;

    private TextView mStationName;

    private AnalogClockProgressbar mAnalogClockPro;

    private ImageView mPlantMenu, mBack;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    private CustomProgressBar mRingStatistics;

    private TextView mPR;

    /**
     * Three fractions in the range 0..1 handed to the ring view. Slot 0 holds the performance
     * ratio and slots 1 and 2 split the remainder equally, as computed in handlePowerRatio.
     */
    private double[] mRingData = {0.0, 0.0, 0.0};

    private TextView mPercentNetEleQuan;

    private TextView mPercentGridConsumption;

    private TextView mPercentDeviceNoLonger;

    private TextView mPerformanceRatio;

    /**
     * The fragment arguments bundle, not an Intent. It is read in getIntent and again in
     * sendRequest, so the fragment needs arguments before it is shown.
     */
    private Bundle mIntent;

    /**
     * Base server URL for every request. It is set from OPERATION_IP in getIntent, replaced in
     * sendRequest and requestLogin, and falls back to the center IP when empty.
     */
    String mUrl = null;

    private TextView mCurrencyView;

    private TextView mTheoryPower;

    private TextView mReductionCO2;

    private TextView mReductionCoal;

    private ScrollView mScrollView;

    private View parentView;

    private TextView mAllcapacity;

    private TextView mDayMaxPower;

    private LogUploadHelper mLogUploadHelper;

    private SvrVarietyLocalData mLocalData;

    private SinglePowerRetMsg mSinglePowerRetMsg;

    /**
     * Last plan fulfilment ratio in percent, kept so that init can set the dial pointer on a
     * rebuilt view before a new reply arrives.
     */
    private double newTextProgress = 0;

    private TextView mPowerCuts;

    private TextView mLoseEffectiveness;

    private TextView mGridConnectedPower;

    /**
     * Set by setToastShow whenever a request cannot be sent or a reply is not OK; cleared when the
     * progress dialog behind closes.
     */
    private boolean mIsToastShow = false;

    private LocalData mInstance;

    private TextView mYearGridConnectedPower;

    private Context mContext;

    public static final String TAG = "OverViewFragment";

    private LinearLayout mPlantThisYearGainList;

    private LinearLayout mPlantRunDailyList;

    private LinearLayout mPlantYearelerateList;

    private LinearLayout mPlantEleStatisticsList;

    private LinearLayout mPlantEnvirKpiList;

    private TextView mRundailyTime;

    private TextView tvDayGridPower;

    private TextView tvMonthGridPower;

    /**
     * Station type from the "type" argument (default 2), overwritten by the single power reply
     * unless that reply carries Integer.MIN_VALUE. Type 1 adds the power-lose right to the
     * statistics row check.
     */
    private int mType;

    private LoginRightHelper loginRightHelper;

    private ImageView mStationSelect;

    private LinearLayout mStationTitle;

    private TextView mTvPvFault;

    private TextView mTvInverterFault;

    private boolean isJump = false;
    
    /**
     * Together with isJump, gates the update check in findView: the check runs only when isupdate
     * is true and isJump is false.
     */
    private boolean isupdate = false;

    private TextView mEmissionCO2;

    private IpInputDialog ipInputDialog;

    /**
     * Local app version code. Above 292, the MyUpdateManager path is taken both for the update
     * check and for the exit cleanup; otherwise UpdateManager is used.
     */
    private int versioncode;

    private LinearLayout mPowerOutput;

    /**
     * Receives the second day report that requestInfosOld sends when the getTicketIsXiexin flag is
     * set. That request is for the current time, so its month and day power feed the count-up
     * unless the real-time KPI reply has already set isNewPort.
     */
    private Handler mReportHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 411:
                    StationDayReportRetMsg retMsg = (StationDayReportRetMsg)msg.obj;
                    ServerRet statusCode = retMsg.getRetCode();
                    if (ServerRet.OK == statusCode) {
                        if (!isNewPort) {
                            setUiAndDynamicData(retMsg.getMonthPower(), retMsg.getDayPower());
                        }
                        Log.i(TAG, "setDataOnUi");
                    } else {
                        setToastShow();
                    }
                    break;

            }
            // Runs for every message reaching this handler, balancing the plus() made before the
            // request in requestInfosOld.
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Dispatches each reply to the MessageListener registered for its code in initMsgListener. All
     * requests except the second day report are sent with it.
     */
    private MessageHandler mHandler = new MessageHandler();

    /**
     * Handles the yearly single power reply requested in serverReq. An OK reply is kept in
     * mSinglePowerRetMsg and fills the station summary through serverRefreshData.
     */
    private MessageListener mSinglePowerRetMsgListener = new MessageListener(401) {

        @Override
        public void onMesageReceive(Message msg) {

            // A message of another type is ignored here, but it still lowers the dialog counter
            // below.
            if (msg.obj instanceof SinglePowerRetMsg) {
                mSinglePowerRetMsg = (SinglePowerRetMsg)msg.obj;
                Log.e(TAG, " mSinglePowerRetMsg.getRetCode()=" + mSinglePowerRetMsg.getRetCode());

                if (mSinglePowerRetMsg.getRetCode() != ServerRet.OK) {
                    setToastShow();
                } else {
                    serverRefreshData();
                }
            }

            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Only records that a request failed; the flag is cleared by the dialog close listener set in
     * findView.
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * Stores the outcome of a log upload in LocalData: state 1 after OK, and 2 after any other
     * return code.
     */
    private MessageListener mLogUpLoadRetMsgListener = new MessageListener(2801) {

        @Override
        public void onMesageReceive(Message msg) {

            if (msg.obj instanceof LogUpLoadRetMsg) {
                LogUpLoadRetMsg retMsg = (LogUpLoadRetMsg)msg.obj;
                ServerRet statusCode = retMsg.getRetCode();
                if (ServerRet.OK == statusCode) {
                    Log.i(TAG, "upload log success");
                    mInstance.setLogUploadState(1);
                } else {
                    Log.i(TAG, "upload log failed");
                    mInstance.setLogUploadState(2);
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Registers all eight reply listeners on mHandler. It runs from init, before sendRequest can
     * send anything, so replies always find their listeners.
     */
    private void initMsgListener() {
        mHandler.addMessageListener(mSinglePowerRetMsgListener);
        mHandler.addMessageListener(mLogUpLoadRetMsgListener);
        mHandler.addMessageListener(mStationDayReportRetMsgListener);
        mHandler.addMessageListener(mCurrencyRetMsgListener);
        mHandler.addMessageListener(mTimeZoneRetMsgListener);
        mHandler.addMessageListener(mSvrVersionRetMsgListener);
        mHandler.addMessageListener(mCurrencyRealTimeListener);
        mHandler.addMessageListener(mSvrAutherRetMsgListener);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the context for init, the listeners, the dialogs and the started activities, so
        // none of them may run before attach.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // The overview view may be cached in the application object. When it is, the cached view
        // is reused as is; only when it is null is a fresh layout inflated without a parent.
        parentView = ((WApplication) WApplication.getContext()).getOverView();
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.common_overview_fragment, null, false);
        }
        

        // Must run before findView, because init reads mIntent, mType and isCenter, which
        // getIntent sets.
        getIntent();
        findView();
        return parentView;
    }

    private void findView() {
        mLocalData = SvrVarietyLocalData.getInstance();
        init();
        
        versioncode = MyUpdateManager.getInstance().getVersionCode(mContext);
        // The update check picks MyUpdateManager.update for version codes above 292 and
        // UpdateManager.checkAndShow otherwise.
        if(!isJump&&isupdate){
        	if(versioncode>292){
        		MyUpdateManager.getInstance().update(mContext);
        	}
        	else
        		UpdateManager.getInstance().checkAndShow(mContext);
        }
        
        // isNewVision becomes true when the server version compares equal to or above the fixed
        // version string. The real-time KPI request in serverReq and the choice in requestInfos
        // both depend on it. If the compare throws, the flag keeps its previous value (false at
        // first).
        try{
          int version = Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "IEMSPV710V100R005");
	      if(version<0){
	      		isNewVision=false;}else{isNewVision=true;}
        }
	    catch(Exception e) {
	    	e.printStackTrace();
	    }
        // The dialog manager is shared with the host activity, so the host must be a
        // SwitchOverActivity or this cast throws. Its close listener resets the failure flag, so
        // the next round of requests starts with it cleared.
        mCustomProgressDialogManager = ((SwitchOverActivity)getActivity()).mCustomProgressDialogManager;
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
     * All report rows start hidden here. initLayout then only makes rows visible, so this reset is
     * what hides rows whose rights are no longer stored when the view is rebuilt.
     */
    private void init() {
        initMsgListener();

        // The power output block stays hidden until initLayout finds a day report right or an OK
        // real-time KPI reply arrives.
        mPowerOutput = (LinearLayout)parentView.findViewById(R.id.power_output);
        mPowerOutput.setVisibility(View.GONE);

        mPlantThisYearGainList = (LinearLayout)parentView.findViewById(R.id.plant_thisyear_gain_list);
        mPlantThisYearGainList.setOnClickListener(this);
        mPlantThisYearGainList.setVisibility(View.GONE);

        mPlantRunDailyList = (LinearLayout)parentView.findViewById(R.id.plant_run_daily_list);
        mPlantRunDailyList.setOnClickListener(this);
        mPlantRunDailyList.setVisibility(View.GONE);

        mPlantYearelerateList = (LinearLayout)parentView.findViewById(R.id.plant_yearelerate_list);
        mPlantYearelerateList.setOnClickListener(this);
        mPlantYearelerateList.setVisibility(View.GONE);

        mPlantEleStatisticsList = (LinearLayout)parentView.findViewById(R.id.plant_ele_statistics_list);
        mPlantEleStatisticsList.setOnClickListener(this);
        mPlantEleStatisticsList.setVisibility(View.GONE);

        mPlantEnvirKpiList = (LinearLayout)parentView.findViewById(R.id.plant_envir_kpi_list);
        mPlantEnvirKpiList.setOnClickListener(this);
        mPlantEnvirKpiList.setVisibility(View.GONE);

        // Needs the five rows and mPowerOutput found above, and mType set by getIntent.
        initLayout();

        mPlantMenu = (ImageView)parentView.findViewById(R.id.head_menu);
        mPlantMenu.setOnClickListener(this);

        mBack = (ImageView)parentView.findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);

        mStationName = (TextView)parentView.findViewById(com.huadian.wind.R.id.head_title);

        mProfitYear = (TextView)parentView.findViewById(R.id.plant_thisyear_gain);

        mCurrencyView = (TextView)parentView.findViewById(R.id.tv_profit_unit);

        mTvMonthTotalPower = (TextView)parentView.findViewById(R.id.tv_year_total_power);
        mTvDayTotalPower = (TextView)parentView.findViewById(R.id.tv_day_total_power);
        tvDayGridPower = (TextView)parentView.findViewById(R.id.tv_day_grid_power);
        tvMonthGridPower = (TextView)parentView.findViewById(R.id.tv_month_grid_power);
        mTextProgress = (TextView)parentView.findViewById(R.id.textProgress);
        mRundailyTime = (TextView)parentView.findViewById(R.id.station_rundaily_time);
        mAllcapacity = (TextView)parentView.findViewById(R.id.tv_allcapacity);
        mDayMaxPower = (TextView)parentView.findViewById(R.id.tv_daymaxpower);
        mTheoryPower = (TextView)parentView.findViewById(R.id.plant_ele_quan);
        mYearGridConnectedPower = (TextView)parentView.findViewById(R.id.thisyear_net_ele_quan);

        mReductionCO2 = (TextView)parentView.findViewById(R.id.Carbon_emissions_reduction);
        mReductionCoal = (TextView)parentView.findViewById(R.id.save_coal);
        mAnalogClockPro = (AnalogClockProgressbar)parentView.findViewById(R.id.main_progress);

        // newTextProgress is 0 on first creation and keeps the last ratio when the fragment is
        // rebuilt.
        mAnalogClockPro.setPointerRotate(newTextProgress);

        mRingStatistics = (CustomProgressBar)parentView.findViewById(R.id.ring_statistics);
        // The ring starts from the current mRingData, which is all zeros until handlePowerRatio
        // has run.
        mRingStatistics.setArrayData(mRingData);

        mPerformanceRatio = (TextView)parentView.findViewById(R.id.tv_performance_ratio_value);
        mPR = (TextView)parentView.findViewById(R.id.tv_pr);

        mScrollView = (ScrollView)parentView.findViewById(R.id.pull_refresh_scrollview);
        initPopupWindw();

        mEmissionCO2 = (TextView)parentView.findViewById(R.id.textView_discharge_reduction_co);
        mEmissionCO2.setText(Utils.str2SubscriptSpan(mContext.getResources()
            .getString(R.string.co2_emission), 2, 3, 0.5f));


        if (SvrVarietyLocalData.getInstance().getGroupIP() != null && !LocalData.getInstance()
            .getJoinMaintainCenter()) {
            mBack.setVisibility(View.VISIBLE);
            mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
            mPlantMenu.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.INVISIBLE);
            mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
            mPlantMenu.setVisibility(View.VISIBLE);
        }

        mStationSelect = (ImageView)parentView.findViewById(R.id.iv_overview_arrow);
        mStationTitle = (LinearLayout)parentView.findViewById(R.id.llyt_overview_title);

        String ip = mIntent.getString("OPERATION_IP");
        if (ip != null) {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED))) {
                SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_OPERATION_MAN, parseUrl(ip));
            } else {
                SvrVarietyLocalData.getInstance().setData(AuthRightType.WAPP_APP_STATION_MAN_INFO, parseUrl(ip));
            }
        }

        // With more than one station, the title shows the arrow and opens NewOverViewActivity on
        // click; sendRequest repeats this check with fresh arguments.
        if (mIntent.getInt("stationLength", 0) > 1) {
            mStationSelect.setVisibility(View.VISIBLE);

            mStationTitle.setOnClickListener(this);
        }

      // Final rule for the back button: visible when a group IP exists and the maintain center is
      // not joined, or when isCenter is set. Otherwise it is invisible but still takes its space.
      // The menu icon is visible in every case.
      if (SvrVarietyLocalData.getInstance().getGroupIP() != null && !LocalData.getInstance()
          .getJoinMaintainCenter()) {
        mBack.setVisibility(View.VISIBLE);
        mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
        mPlantMenu.setVisibility(View.VISIBLE);
      } else if (isCenter){
        mBack.setVisibility(View.VISIBLE);
        mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
        mPlantMenu.setVisibility(View.VISIBLE);
      } else {
        mBack.setVisibility(View.INVISIBLE);
        mPlantMenu.setBackgroundResource(R.drawable.icon_page_options);
        mPlantMenu.setVisibility(View.VISIBLE);
      }

        mInstance = LocalData.getInstance();

        // The helper gets this fragment as its OnRequestListener (requestSuccess and requestFail),
        // and its version reply comes back on mHandler to mSvrVersionRetMsgListener.
        mSvrVersionHelper = new SvrVersionHelper(mContext, mInstance, mHandler, this);

        leftIndicator = (Indicator)parentView.findViewById(R.id.indicator_left);
        rightIndicator = (Indicator)parentView.findViewById(R.id.indicator_right);
        // Uses both indicators, so it can only run after they are found above.
        hideIndicator();
    }

    private String parseUrl(String url) {
        if (!url.startsWith("http://")) {
            return "http://" + url;
        }
        return url;
    }

    private void initPopupWindw() {
        mPopupWindow = new MainMenuPopupWindow(mContext);
    }

    /**
     * Handles day report replies sent with mHandler from requestInfosOld. OK replies go to
     * setDataOnUi; any other reply only marks the failure.
     */
    private MessageListener mStationDayReportRetMsgListener = new MessageListener(411) {

        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (!(msg.obj instanceof StationDayReportRetMsg)) {
                mCustomProgressDialogManager.decrease();
                return;
            }
            StationDayReportRetMsg retMsg = (StationDayReportRetMsg)msg.obj;
            ServerRet statusCode = retMsg.getRetCode();
            if (ServerRet.OK == statusCode) {
                setDataOnUi(retMsg);
                Log.i(TAG, "setDataOnUi");
            } else {
                setToastShow();
            }

            mCustomProgressDialogManager.decrease();

        }

    };

    /**
     * Stores the station currency unit in LocalData, or 0 when the reply is not OK.
     */
    private MessageListener mCurrencyRetMsgListener = new MessageListener(2952) {

        @Override
        public void onMesageReceive(Message msg) {

            Log.i(TAG, "onMesageReceive");
            if (!(msg.obj instanceof CurrencyRetMsg)) {
                mCustomProgressDialogManager.decrease();
                return;
            }

            CurrencyRetMsg retMsg = (CurrencyRetMsg)msg.obj;
            ServerRet statusCode = retMsg.getRetCode();
            if (ServerRet.OK == statusCode) {
                LocalData.getInstance().setCurrencyType(retMsg.getCurrencyUnit());
                Log.i(TAG, "CurrencyRetMsg success");
            } else {
                Log.i(TAG, "CurrencyRetMsg failed");
                LocalData.getInstance().setCurrencyType(0);
            }
            mCustomProgressDialogManager.decrease();

        }
    };
    

    /**
     * Handles the real-time KPI reply that serverReq sends only when isNewVision is true. On OK it
     * sets isNewPort, so later day reports no longer drive the count-up, shows the power output
     * block and starts the count-up from monthCap and dayGridPower.
     */
    private MessageListener mCurrencyRealTimeListener = new MessageListener(413){

        @Override
        public void onMesageReceive(Message msg) {
        	Log.i(TAG, "onMesageReceive");
            if (!(msg.obj instanceof GenericStationRealTimeKpi)) 
            {
                mCustomProgressDialogManager.decrease();
                return;
            }
            //新接口
            GenericStationRealTimeKpi retMsg = (GenericStationRealTimeKpi)msg.obj;
            ServerRet statusCode = retMsg.getRetCode();
            if (ServerRet.OK == statusCode) {
            	isNewPort = true;
            	mPowerOutput.setVisibility(View.VISIBLE);
                setDataOnUi(retMsg);
                Log.i(TAG, "setDataOnUi");
            } else {
                setToastShow();
            }
            // Called for every real-time KPI reply, after isNewPort is updated, so the day report
            // branches see the new flag. Its own plus() comes before the decrease() below, so the
            // counter never reaches zero in between.
            requestInfosOld(mStationId, System.currentTimeMillis());
            mCustomProgressDialogManager.decrease();

        }
    };
    
    /**
     * Stores the station time zone, or Integer.MIN_VALUE when the reply is not OK.
     */
    private MessageListener mTimeZoneRetMsgListener = new MessageListener(2951) {

        @Override
        public void onMesageReceive(Message msg) {

            Log.i(TAG, "onMesageReceive");
            if (!(msg.obj instanceof TimeZoneRetMsg)) {
                mCustomProgressDialogManager.decrease();
                return;
            }
            TimeZoneRetMsg retMsg = (TimeZoneRetMsg)msg.obj;
            ServerRet statusCode = retMsg.getRetCode();
            if (ServerRet.OK == statusCode) {
                LocalData.getInstance().setTimeZone(retMsg.getTimeZone());
                Log.i(TAG, "TimeZoneRetMsg success");
            } else {
                Log.i(TAG, "TimeZoneRetMsg failed");
                LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
            }
            mCustomProgressDialogManager.decrease();
        }

    };

    /**
     * Passes the server version reply to mSvrVersionHelper for parsing; any other message type
     * only lowers the counter.
     */
    private MessageListener mSvrVersionRetMsgListener = new MessageListener(1005) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof SvrVersionRetMsg) {
                SvrVersionRetMsg mes = (SvrVersionRetMsg)msg.obj;
                mSvrVersionHelper.parseSvrVersionRetMsg(mes);
            }
            mCustomProgressDialogManager.decrease();
        }

    };

    /**
     * Registered under the same code 1005 as mSvrVersionRetMsgListener. Only AuthRightRetMsg
     * objects are parsed here, storing each right's server IP through paseAuthorRight.
     */
    private MessageListener mSvrAutherRetMsgListener = new MessageListener(1005) {

        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof AuthRightRetMsg) {
                AuthRightRetMsg authRightRetMsg = (AuthRightRetMsg)msg.obj;
                paseAuthorRight(authRightRetMsg);

            }
            mCustomProgressDialogManager.decrease();
        }

    };

    /**
     * The rights set is chosen by whether WAPP_APP_CHD_NEW_VERSION has a non-empty IP: the _NEW
     * rights then, the plain ones otherwise. A row becomes visible when its right has a non-empty
     * IP or hasOldOptAuth is true, and rows are never hidden here. The run daily row also reveals
     * the power output block.
     */
    private void initLayout() {
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION))) {
            if (!TextUtils.isEmpty(mLocalData
                .getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT_NEW)) || mLocalData.hasOldOptAuth()) {
                mPlantThisYearGainList.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT_NEW)) || mLocalData.hasOldOptAuth()) {
            	mPowerOutput.setVisibility(View.VISIBLE);
                mPlantRunDailyList.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER_NEW)) || mLocalData.hasOldOptAuth()) {
                mPlantYearelerateList.setVisibility(View.VISIBLE);
            }
            // For station type 1, the statistics row also accepts the power-lose right; every
            // other type needs the F rate or radiation intensity right, or old rights.
            if (mType == 1) {
                if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE_NEW))
                        || !TextUtils.isEmpty(mLocalData
                                .getIP(AuthRightType.WAPP_APP_STATION_F_RATE_NEW))
                        || !TextUtils.isEmpty(mLocalData
                                .getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY_NEW)) || mLocalData.hasOldOptAuth()) {
                    mPlantEleStatisticsList.setVisibility(View.VISIBLE);
                }
            } else {
            	if (!TextUtils.isEmpty(mLocalData
                        .getIP(AuthRightType.WAPP_APP_STATION_F_RATE_NEW))
                        || !TextUtils.isEmpty(mLocalData
                                .getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY_NEW))|| mLocalData.hasOldOptAuth()) {
                            mPlantEleStatisticsList.setVisibility(View.VISIBLE);
                        }
                
            }
            if (!TextUtils.isEmpty(mLocalData
                .getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT_NEW)) || mLocalData.hasOldOptAuth()) {
                mPlantEnvirKpiList.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT)) || mLocalData.hasOldOptAuth()) {
                mPlantThisYearGainList.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT)) || mLocalData.hasOldOptAuth()) {
            	mPowerOutput.setVisibility(View.VISIBLE);
                mPlantRunDailyList.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER)) || mLocalData.hasOldOptAuth()) {
                mPlantYearelerateList.setVisibility(View.VISIBLE);
            }
            if (mType == 1) {
                if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))
                        || !TextUtils.isEmpty(mLocalData
                                .getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                        || !TextUtils.isEmpty(mLocalData
                                .getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY)) || mLocalData.hasOldOptAuth()) {
                    mPlantEleStatisticsList.setVisibility(View.VISIBLE);
                }
            } else {
                if (!TextUtils.isEmpty(mLocalData
                        .getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                        || !TextUtils.isEmpty(mLocalData
                                .getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                        || mLocalData.hasOldOptAuth()) {
                            mPlantEleStatisticsList.setVisibility(View.VISIBLE);
                        }
                
            }
            if (!TextUtils.isEmpty(mLocalData
                .getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT)) || mLocalData.hasOldOptAuth()) {
                mPlantEnvirKpiList.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fills the summary views from mSinglePowerRetMsg, which the listener sets just before calling
     * this.
     */
    private void serverRefreshData() {
        Log.i(TAG, "SinglepowerRetMSg is parsing");

        String name = mSinglePowerRetMsg.getStationName();
        // Integer.MIN_VALUE marks an absent type, and the previous mType is then kept.
        if (Integer.MIN_VALUE != mSinglePowerRetMsg.getStationType()) {
            mType = mSinglePowerRetMsg.getStationType();
        }
        // Without a group IP, each OK reply adds an entry with the current time, the server
        // address and the station name to the app database's server list.
        if (SvrVarietyLocalData.getInstance().getGroupIP() == null) {
            AppDatabaseImpl.getInstance().addServerInfoItem(
                new ServerInfoItem(System.currentTimeMillis(), LocalData
                    .getInstance().getServerAddress(), name));
        }

        // A null or empty station name shows the invalid_value string instead.
        if (TextUtils.isEmpty(name)) {
            mStationName.setText(mContext.getResources()
                .getString(R.string.invalid_value));
        } else {
            mStationName.setText(name);
        }

        double profitYear = mSinglePowerRetMsg.getProfitYear();

        // An empty currency type falls back to the rmb string, but only while the fragment is
        // added; otherwise the previous unit text stays.
        String currencyUnit = Utils.getCurrencyType();
        if (!"".equals(currencyUnit)) {
            mCurrencyView.setText(currencyUnit);
        } else {
            if (isAdded()) {
                mCurrencyView.setText(mContext.getResources().getString(R.string.rmb));
            }
        }
        mProfitYear.setText(NumberFormatPresident.numberFormat(profitYear,
            "###,###"));

        // The same percent value drives both the text and the dial rotation.
        newTextProgress = mSinglePowerRetMsg.getFulfilmentRatio();
        mTextProgress.setText(NumberFormatPresident.numberFormat(newTextProgress,
            "###,###", "%"));

        mAnalogClockPro.setPointerRotate(newTextProgress);

        double ygridPower = mSinglePowerRetMsg.getGridConnectedPower();
        mYearGridConnectedPower.setText(NumberFormatPresident.numberFormat(ygridPower,
            "###,###"));

        double planPower = mSinglePowerRetMsg.getPlanPower();
        mTheoryPower.setText(NumberFormatPresident.numberFormat(planPower,
            "###,###"));

        double gridConnectedPower = mSinglePowerRetMsg.getGridConnectedPower();
        mSinglePowerRetMsg.getPowerCuts();
        mSinglePowerRetMsg.getLoseEffectiveness();

        double reductionCO2 = mSinglePowerRetMsg.getReductionCO2();
        // CO2 and coal savings keep two decimals, unlike the whole-number power values above.
        mReductionCO2.setText(NumberFormatPresident.numberFormat(reductionCO2, "###,##0.00"));

        double reductionCoal = mSinglePowerRetMsg.getReductionCoal();
        mReductionCoal.setText(NumberFormatPresident.numberFormat(reductionCoal, "###,##0.00"));

        mPerformanceRatio.setText(NumberFormatPresident.numberFormat(
            mSinglePowerRetMsg.getPerPowerRatio(), "###.00", "h"));
        // The ring shows the performance ratio, while the text above shows the per power ratio
        // with an "h" suffix.
        handlePowerRatio(mSinglePowerRetMsg.getPerformanceRatio());

    }

    /**
     * Turns a performance ratio in percent into the three ring fractions. For example, 80 gives
     * 0.8 in slot 0 and (100 - 80) / 2 / 100 = 0.1 in slots 1 and 2, while 0 leaves all slots at
     * 0. The same array is updated in place and handed to the ring again.
     */
    private void handlePowerRatio(double data) {
        mRingData[0] = data / 100;
        mRingData[1] = mRingData[2] = 0;
        if (data != 0) {
            mRingData[2] = mRingData[1] = (100 - data) / 2 / 100;
        }
        mPR.setText(NumberFormatPresident.numberFormat(data, "###.00", "%"));
        mRingStatistics.setArrayData(mRingData);
    }

    /**
     * Starts the count-up from month and day power only while isNewPort is false and the
     * getTicketIsXiexin flag is off. With the flag on, this report is for the previous day and the
     * count-up comes from mReportHandler instead. Max power and capacity are always updated,
     * showing "N/A" for the sentinel.
     */
    private void setDataOnUi(StationDayReportRetMsg stationDayReportRetMsg) {
        if (!isNewPort) {
            if (!LocalData.getInstance().getTicketIsXiexin()) {
                setUiAndDynamicData(stationDayReportRetMsg.getMonthPower(),
                    stationDayReportRetMsg.getDayPower());
            }
        }

        setUiAndData(mDayMaxPower, stationDayReportRetMsg.getMaxPower(), "###,##0.00",
            "");
        setUiAndData(mAllcapacity, stationDayReportRetMsg.getAllCapacity(), "###,##0.00000",
            "");
    }

    /**
     * Uses only the first field value of the first list entry. Any null or empty level returns
     * without touching the views; monthCap feeds the month counter and dayGridPower the day
     * counter.
     */
    private void setDataOnUi(GenericStationRealTimeKpi retMsg) {
        if (retMsg == null
                || retMsg.getListValues() == null
                || retMsg.getListValues().length == 0
                || retMsg.getListValues()[0].getFiledValues() == null
                || retMsg.getListValues()[0].getFiledValues().length == 0) {
            return;
        }
        GenericStationRealTimeKpi.FiledValue fieldValues = retMsg.getListValues()[0].getFiledValues()[0];
        setUiAndDynamicData(fieldValues.getMonthCap(), fieldValues.getDayGridPower());
    }

    private void handlePowerStat(double gridPower, double powerCuts, double loseEffectiveness) {
        if (Utils.isDoubleMinValue(gridPower)) {
            gridPower = 0;
        }
        if (Utils.isDoubleMinValue(powerCuts)) {
            powerCuts = 0;
        }
        if (Utils.isDoubleMinValue(loseEffectiveness)) {
            loseEffectiveness = 0;
        }

        double power = gridPower + powerCuts + loseEffectiveness;

        mRingData = new double[3];

        mPercentNetEleQuan.setText("N/A");
        mPercentGridConsumption.setText("N/A");
        mPercentDeviceNoLonger.setText("N/A");

        if (Double.doubleToLongBits(power) != Double.doubleToLongBits(0)) {
            mRingData[0] = gridPower / power;
            mRingData[1] = powerCuts / power;
            mRingData[2] = loseEffectiveness / power;
        }

    }

    private SvrVersionHelper mSvrVersionHelper;

    private Indicator leftIndicator;

    private Indicator rightIndicator;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                getActivity().finish();
                break;
            case R.id.head_menu:
            	// The account items (password, about, logout, exit, asset update) are hidden and
            	// share is shown when a group IP exists, the isCenter argument is set, or
            	// isOverViewCome is false.
            	if(SvrVarietyLocalData.getInstance().getGroupIP()!=null||getArguments().getBoolean("isCenter",  false)||!isOverViewCome){
            		mPopupWindow.getmChangePassword().setVisibility(View.GONE);
                	mPopupWindow.getmAbout().setVisibility(View.GONE);
                	mPopupWindow.getmLogout().setVisibility(View.GONE);
                	mPopupWindow.getmExit().setVisibility(View.GONE);
                	mPopupWindow.getmShareTo().setVisibility(View.VISIBLE);
                	mPopupWindow.getmAssetsUpdate().setVisibility(View.GONE);        	
            	}
            	
            	
            	// The clear maintain item appears only with switch-over open and isOverViewCome.
            	// Its confirm calls clearMaintain only when the context is a SwitchOverActivity,
            	// and the popup is dismissed right after the dialog is shown.
            	if (LocalData.getInstance().getOpenSwitchOver()&&isOverViewCome) {
                    mPopupWindow.getClearMaintain().setVisibility(View.VISIBLE);
                    mPopupWindow.getClearMaintain()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CommomConfirmDialog(mContext, mContext
                                    .getResources()
                                    .getString(R.string.clear_maintain_setting_confirm),
                                    new CommomConfirmDialog.OnCloseListener() {

                                        @Override
                                        public void onClick(Dialog dialog,
                                            boolean confirm) {
                                            if (confirm) {
                                                if (mContext instanceof SwitchOverActivity) {
                                                    ((SwitchOverActivity) mContext).clearMaintain();
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    }).show();
                                mPopupWindow.disimiss();
                            }
                        });
                }

                // The popup gets the top bar, scroll view and current station id on every show, so
                // a station change made by sendRequest is reflected.
                mPopupWindow.setViewGroup(parentView.findViewById(R.id.id_top));
                mPopupWindow.setScrollView(mScrollView);
                mPopupWindow.setmStationId(mStationId);
                mPopupWindow.show(mPlantMenu);
                break;
            // Each report screen receives the current station id as OPERATION_ID.
            case R.id.plant_thisyear_gain_list:// 年收益
                startActivity(new Intent(mContext, ProfitReportActivity.class)
                    .putExtra("OPERATION_ID", mStationId));
                break;
            case R.id.plant_yearelerate_list:// 电站计划发电量
                startActivity(new Intent(mContext, PowerPlanFormActivity.class)
                    .putExtra("OPERATION_ID", mStationId));
                break;
            case R.id.plant_run_daily_list:// 电站运行日报
                startActivity(new Intent(mContext, StationRunDailyActivity.class)
                    .putExtra("OPERATION_ID", mStationId));
                break;
            case R.id.plant_ele_statistics_list:// 发电统计
                // Like initLayout, but here the rights set is chosen by a null test on
                // WAPP_APP_CHD_NEW_VERSION. The statistics screen opens with mType only when one
                // of the three statistics rights or old rights exists; otherwise a toast names the
                // missing right.
                if (mLocalData.getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION) == null) {
                    if (TextUtils.isEmpty(mLocalData
                        .getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))
                            && TextUtils.isEmpty(mLocalData
                                .getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                            && TextUtils.isEmpty(mLocalData
                                    .getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY)) && !mLocalData.hasOldOptAuth()) {
                        Toast.makeText(mContext, R.string.non_auth_to_statistics_list,
                            Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(mContext, StationReportActivity.class);
                        intent.putExtra("OPERATION_ID", mStationId);
                        intent.putExtra("type", mType);
                        startActivity(intent);
                    }
                } else {
                    if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE_NEW))
                    		&& TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE_NEW))
                    		&& TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY_NEW)) && !mLocalData.hasOldOptAuth()) {
                      Toast.makeText(mContext, R.string.non_auth_to_statistics_list,
                          Toast.LENGTH_LONG).show();
                  } else {
                      Intent intent = new Intent(mContext, StationReportActivity.class);
                      intent.putExtra("OPERATION_ID", mStationId);
                      intent.putExtra("type", mType);
                      startActivity(intent);
                  }
                }
                break;
            case R.id.plant_envir_kpi_list:// 环境监测
                startActivity(new Intent(mContext, EnvironmentReportActivity.class)
                    .putExtra("OPERATION_ID", mStationId));
                break;
            // The title is clickable only after the stationLength check has set this listener.
            case R.id.llyt_overview_title:
                Intent intent = new Intent(mContext, NewOverViewActivity.class);
                intent.putExtra("OPERATION_ID", mStationId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the yearly single power request, then the real-time KPI request when isNewVision is
     * true, then the time zone request. Each adds one to the dialog counter. A request that cannot
     * be sent marks a failure and takes its count back at once, so no reply is waited on for it.
     */
    private void serverReq() {

        mCustomProgressDialogManager.plus();
        boolean result = mOperationMgr.request(mHandler, mUrl,
            new OptMsgHead(ReqType.SINGLE_POWER, StatisticUnit.YEAR, mStationId,
                System.currentTimeMillis()));
        Log.i(TAG, "ready to request SinglePowerRetMsg,result=" + result);
        if (!result) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
        
        if(isNewVision){
        	mCustomProgressDialogManager.plus();
	        // The field list names the four KPI fields asked for; setDataOnUi reads monthCap and
	        // dayGridPower from the reply.
	        boolean realTimeResult = mOperationMgr.requestRealTimeAllKpi(mHandler, mUrl, mStationId, "dayCap,monthCap,dayGridPower,monthGridPower");
	        Log.i(TAG, "ready to request SinglePowerRetMsg,result=" + result);
	        if (!realTimeResult) {
	            setToastShow();
	            mCustomProgressDialogManager.decrease();
	        }
        }
        
        
        
        mCustomProgressDialogManager.plus();
        result = AuthMgr.getInstance().getStationTimeZone(mHandler,
            new TimeZoneReqMsg(mUrl, mStationId));
        if (!result) {
            Log.i(TAG, "getStationTimeZone is failed");
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * Always asks for the currency type. The old day report is sent from here only when
     * isNewVision is false; on newer servers it is sent from the real-time KPI listener instead.
     */
    private void requestInfos(String optId, long now) {
        boolean result = true;
        IOperationMgr operationMgr = OperationMgr.getInstance();
        mCustomProgressDialogManager.plus();
            result = operationMgr.getCurrencyType(mHandler, mUrl, new OptMsgHead(ReqType.STATION_CURRENCY_TYPE, optId));
            if (!result) {
                Log.i(TAG, "getCurrencyType is failed");
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }
        if (!isNewVision) {
            requestInfosOld(mStationId, now);
		}        
    }
    
    /**
     * Asks for the day report through mHandler. With the getTicketIsXiexin flag set, the report is
     * for the previous day, now minus 24*60*60*1000 = 86,400,000 ms. In that case, while isNewPort
     * is still false, a second request for today goes through mReportHandler to drive the
     * count-up.
     */
    private void requestInfosOld(String optId, long now){
        boolean result = true;
        IOperationMgr operationMgr = OperationMgr.getInstance();
        mCustomProgressDialogManager.plus();
            result = operationMgr.request(mHandler, mUrl, new OptMsgHead(ReqType.STATION_DAY_REPORT,
            	StatisticUnit.DAY, optId, LocalData.getInstance().getTicketIsXiexin() ? now - 24*60*60*1000 : now));
            if (!result) {
                Log.i(TAG, "request is failed");
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }
            if (!isNewPort) {
                if (LocalData.getInstance().getTicketIsXiexin()) {
                    mCustomProgressDialogManager.plus();
                    result = operationMgr.request(mReportHandler, mUrl, new OptMsgHead(
                        ReqType.STATION_DAY_REPORT, StatisticUnit.DAY, optId,
                        now));
                    if (!result) {
                        Log.i(TAG, "request is failed");
                        setToastShow();
                        mCustomProgressDialogManager.decrease();
                    }
                }
            }
    }

    /**
     * The sentinel tested by Utils.isDoubleMinValue shows "N/A"; any other value is formatted with
     * the pattern and unit suffix.
     */
    private void setUiAndData(TextView textView, double data, String formatParam, String unit) {
        if (Utils.isDoubleMinValue(data)) {
            textView.setText("N/A");
        } else {
            textView.setText(NumberFormatPresident.numberFormat(data, formatParam, unit));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.umengOnResume(mContext);

        // Every resume reloads all data when the fragment was opened from the overview; an empty
        // mUrl falls back to the center IP first.
        if (isOverViewCome) {
            if (TextUtils.isEmpty(mUrl)) {
                mUrl = mLocalData.getCenterIP();
            }
            sendRequest(mUrl);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.umengOnPause(mContext);
        // mLogUploadHelper may be null here, hence the check before closing its dialog.
        if (mLogUploadHelper != null) {
            mLogUploadHelper.dismissDialog();
        }
    }

    /**
     * On confirm, the SSO token is cleared and the exit broadcast is sent with the finish
     * permission, so only receivers holding it get it. Then the activity finishes, background
     * tasks are cancelled, the update manager matching versioncode is invalidated, and the log
     * buffer is flushed. Cancel only dismisses, and touches outside do not close the dialog.
     */
    private void createExitDialog() {
        String message = mContext.getResources().getString(R.string.exit_yes);
        String positive = mContext.getResources().getString(R.string.determine);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.setAction("ACTION_APP_EXIT");
                AuthMgr.getInstance().setSSOToken("");
                mContext.sendBroadcast(intent, "com.altania.wapp.permission.ACTIVITY_FINISH");
                ((Activity)mContext).finish();
                WApplication.cancelAllBackgroundTask();
                if(versioncode>292)
                	MyUpdateManager.invalidate();
                else
                    UpdateManager.invalidate();
                Log.flushBuffer();
            }
        };
        String negative = mContext.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(message)
            .setPositiveButton(positive, listener).setNegativeButton(negative, listenerCancel)
            .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // The shared dialog is dismissed if showing. Operation tasks are cancelled unless
        // isCenter, and the count-up Timer is stopped so that it stops posting values for this
        // fragment's views.
        if (mCustomProgressDialogManager != null) {
            if (mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
        }
        if (!isCenter) {
          OperationMgr.getInstance().cancelAllTask();
        }
        if (totalPowerTimer != null) {
            totalPowerTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Callback from SvrVersionHelper: the run daily row is shown on success and hidden by
     * requestFail on failure.
     */
    @Override
    public void requestSuccess() {
        mPlantRunDailyList.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestFail() {
        mPlantRunDailyList.setVisibility(View.GONE);
    }

    /**
     * Counts month and day power up from 0 to the targets in TOTAL_TIME equal steps, posting each
     * value to totalPowerHandler. Each task owns its Timer, because a cancelled java.util.Timer
     * cannot be scheduled again.
     */
    class TotalPowerTimerTask extends TimerTask {

        // 月总发电量
        private double curMonthPower = 0;

        // 日总发电量
        private double curDayPower = 0;

        /**
         * Target values; the step added on each tick is the target divided by TOTAL_TIME.
         */
        private double monthPower;

        private double dayPower;

        final Timer timer = new Timer();

        /**
         * Message codes read by totalPowerHandler to pick the month or the day view.
         */
        private static final int WHAT_MONTH_POWER = 1;

        private static final int WHAT_DAY_POWER = 2;

        public TotalPowerTimerTask(double monthPower, double dayPower) {
            this.monthPower = monthPower;
            this.dayPower = dayPower;
        }

        /**
         * Runs on the Timer thread, so views are touched only through totalPowerHandler. Example:
         * a target of 1000 gives steps of 1000 / 50 = 20 and reaches 1000 after about 50 ticks. A
         * target of 0, a negative target or the sentinel finishes on the first tick at the target.
         */
        @Override
        public void run() {

            boolean finishedMonth = false;
            boolean finishedDay = false;

            curMonthPower += monthPower / TOTAL_TIME;
            if (curMonthPower >= monthPower || Utils.isDoubleMinValue(monthPower)) {
                // 不超过目标值
                curMonthPower = monthPower;
                finishedMonth = true;
            }

            curDayPower += dayPower / TOTAL_TIME;
            if (curDayPower >= dayPower || Utils.isDoubleMinValue(dayPower)) {
                // 不超过目标值
                curDayPower = dayPower;
                finishedDay = true;
            }

            // 根据标识发送更新数据
            totalPowerHandler.sendMessage(totalPowerHandler.obtainMessage(WHAT_MONTH_POWER,
                curMonthPower));
            totalPowerHandler.sendMessage(totalPowerHandler.obtainMessage(WHAT_DAY_POWER, curDayPower));

            // Both counters must finish before the task and its Timer stop, and the last values
            // posted equal the targets exactly.
            if (finishedMonth && finishedDay) {
                cancel();
                timer.cancel();
            }
        }

    }

    /**
     * Timer of the current count-up task, replaced together with totalPowerTimerTask.
     */
    Timer totalPowerTimer;

    TimerTask totalPowerTimerTask;

    /**
     * Count-up length in ms. The tick period is TOTAL_DURATION / TOTAL_TIME = 1500 / 50 = 30 ms,
     * using integer division.
     */
    int TOTAL_DURATION = 1500;

    /**
     * Number of count-up steps per run.
     */
    int TOTAL_TIME = 50;

    /**
     * Handles the WHAT_MONTH_POWER and WHAT_DAY_POWER messages of TotalPowerTimerTask. Any other
     * code is ignored.
     */
    Handler totalPowerHandler = new Handler() {
        // Runs on the thread that created the handler, and values arrive boxed as Double from
        // obtainMessage.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TotalPowerTimerTask.WHAT_MONTH_POWER:
                    setUiAndData(mTvMonthTotalPower, (Double)msg.obj, "###,###", "");
                    break;

                case TotalPowerTimerTask.WHAT_DAY_POWER:
                    setUiAndData(mTvDayTotalPower, (Double)msg.obj, "###,###", "");
                    break;
            }

        };
    };

    /**
     * Replaces any running count-up with a new one for the given targets, starting at once with a
     * 30 ms period. Both branches end with a fresh task and a fresh Timer.
     */
    private void setUiAndDynamicData(double monthPower, double dayPower) {
        // 若数据变化前计时器已存在，先结束后重新开启
        if (totalPowerTimerTask == null) {
            totalPowerTimerTask = new TotalPowerTimerTask(monthPower, dayPower);
            // 建立计时器
            totalPowerTimer = ((TotalPowerTimerTask) totalPowerTimerTask).timer;
            totalPowerTimer.schedule(totalPowerTimerTask, 0, TOTAL_DURATION / TOTAL_TIME);
        } else {
            totalPowerTimerTask.cancel();
            totalPowerTimer.cancel();
            totalPowerTimerTask = new TotalPowerTimerTask(monthPower, dayPower);
            totalPowerTimer = ((TotalPowerTimerTask) totalPowerTimerTask).timer;
            totalPowerTimer.schedule(totalPowerTimerTask, 0, TOTAL_DURATION / TOTAL_TIME);
        }
    }

    /**
     * Reads all fragment arguments, with defaults of type 2, isOverViewCome true and false for the
     * other flags. A non-empty OPERATION_IP becomes mUrl through the common Utils.parseUrl, not
     * this class's parseUrl.
     */
    private void getIntent() {
        mIntent = getArguments();
        mType = mIntent.getInt("type", 2);
        isupdate = mIntent.getBoolean("isupdate", false);
        isJump = mIntent.getBoolean("isJump", false);
        mStationId = mIntent.getString("OPERATION_ID");
        mStationIp = mIntent.getString("OPERATION_IP");
        isCenter = mIntent.getBoolean("isCenter", false);
        isOverViewCome = mIntent.getBoolean("isOverViewCome", true);
        isGroup = mIntent.getBoolean("isGroup", false);
        if (!TextUtils.isEmpty(mStationIp)) {

            mUrl = com.altania.wapp.ui.common.Utils.parseUrl(mStationIp);
        }
    }

    private boolean isNewPort = false;
    
    private boolean isNewVision = false;
    
    private boolean isOverViewCome = true;
    
	private boolean isGroup;

	private boolean isCenter;

    /**
     * The dialog is built once with the group flag, IP and station id of the first call. The login
     * listener is set again on every call; a login keeps the typed IP and starts requestLogin.
     */
    public void showIpInput(){
    	if(ipInputDialog == null){
    		ipInputDialog = new IpInputDialog(mContext, TAG, isGroup, mStationIp, mStationId);
    	}
    	ipInputDialog.show();
    	ipInputDialog.setOnLoginListener(new IpInputDialog.OnLoginListener() {

            @Override
            public void login(String ip) {
                mStationIp = ip;
                requestLogin(ip);
            }
        });
    }

    /**
     * Main load path. It resolves mUrl from the given IP or the center IP, rereads the station id
     * and scrolls to the top. When a day report right (new or plain set) or old rights exist, it
     * shows the run daily date and row, starts requestInfos and stops any count-up. It then runs
     * serverReq when a station id exists.
     */
    public void sendRequest(String ip){
    	hideIndicator();
    	if(!TextUtils.isEmpty(ip)){
    		mUrl = com.altania.wapp.ui.common.Utils.parseUrl(ip);
    	}else {
            mUrl = mLocalData.getCenterIP();            
        }
    	mIntent = getArguments();
    	mStationId = mIntent.getString("OPERATION_ID");
    	if (mIntent.getInt("stationLength", 0) > 1) {
            mStationSelect.setVisibility(View.VISIBLE);

            mStationTitle.setOnClickListener(this);
        }
    	mScrollView.smoothScrollTo(0, 0);

        if (mLocalData.getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION) != null) {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT_NEW)) 
            		|| mLocalData.hasOldOptAuth()) {
            	long now = System.currentTimeMillis();
                // The date shown is yesterday when the getTicketIsXiexin flag is set, matching the
                // day that requestInfosOld asks for.
                mRundailyTime.setText(Utils.getFormatTimeYYMMDD2(LocalData.getInstance()
                        .getTicketIsXiexin() ? now - 24 * 60 * 60 * 1000 : now));
                requestInfos(mStationId, now);
                
                mPlantRunDailyList.setVisibility(View.VISIBLE);
                // The running count-up and its Timer are stopped while new data loads.
                if (totalPowerTimerTask != null) {
                    totalPowerTimerTask.cancel();
                    totalPowerTimer.cancel();
                }
            }
        } else {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT)) 
            		|| mLocalData.hasOldOptAuth()) {
            	long now = System.currentTimeMillis();
                mRundailyTime.setText(Utils.getFormatTimeYYMMDD2(LocalData.getInstance()
                        .getTicketIsXiexin() ? now - 24 * 60 * 60 * 1000 : now));
                requestInfos(mStationId, now);
                mPlantRunDailyList.setVisibility(View.VISIBLE);
                if (totalPowerTimerTask != null) {
                    totalPowerTimerTask.cancel();
                    totalPowerTimer.cancel();
                }
            }
        }
        // Without a station id, no summary request is sent and the dialog is not shown.
        if (mStationId != null) {
            if (!mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.show();
            }
            serverReq();
        }
        if (mLocalData.getSrvVersion() != null) {
            // The major number of an "IES" version is compared as a number.
            if (!Utils.isBeforeIes3(mLocalData.getSrvVersion())) {
                // For station types 2 and 3, a toast is shown when the power-lose right is the
                // only one of these seven plain rights with an IP.
                if ((mType == 2) || (mType == 3)) {
                    if (TextUtils.isEmpty(mLocalData
                        .getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
                            && TextUtils.isEmpty(mLocalData
                                    .getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))
                            && TextUtils.isEmpty(mLocalData
                                    .getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))
                            && TextUtils.isEmpty(mLocalData
                                    .getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                            && TextUtils.isEmpty(mLocalData
                                    .getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))
                            && TextUtils.isEmpty(mLocalData
                                    .getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                            && !TextUtils.isEmpty(mLocalData
                                    .getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))) {
                        Toast.makeText(mContext, R.string.no_power_lose,
                            Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * The login helper and its listener are created once. The dialog is shown and mUrl is parsed
     * from the IP before login starts, so the listener's sendRequest(mUrl) targets the new server.
     * A failed login opens a notice whose reset option brings back the IP dialog.
     */
    public void requestLogin(String ip){
    	if (loginRightHelper == null) {
            loginRightHelper = new LoginRightHelper();
            loginRightHelper.setLoginListener(new LoginRightHelper.LoginListener() {

                @Override
                public void loginStatus(boolean isAuth, String ssoToken) {
                    if(mCustomProgressDialogManager.isShowing()){
                        mCustomProgressDialogManager.decrease();
                    }
                    // Rows are re-evaluated from the stored rights after every login attempt,
                    // whatever its outcome.
                    initLayout();
                    if (isAuth) {
                        String token = SvrVarietyLocalData.getInstance().getFirstLoginToken();
                        AuthMgr.getInstance().setSSOToken(token);
                        SvrVarietyLocalData.getInstance().setLoginFlag(SvrVarietyLocalData.LOGINED);
                        String gateway = LocalData.getInstance().getServerAddress();
                        // Records the IP typed by the user, the gateway address and the station id
                        // in the asset database after a successful login.
                        AssetDatabase.getInstance().recordMainIp(mStationIp, gateway, mStationId);
                    	sendRequest(mUrl);
                    }else{
                    	NoticeDialog notice = new NoticeDialog(mContext, TAG);
                    	notice.setOnNoticeOptionListener(new NoticeDialog.OnNoticeOptionListener() {
							
							@Override
							public void restIp() {
								showIpInput();
								
							}
						});
                    	notice.showDialogSingle();
                    }
                }
            });
        }
    	if(!(mCustomProgressDialogManager == null)){
    		if(!mCustomProgressDialogManager.isShowing()){
    			mCustomProgressDialogManager.show();
    		}
    	}
    	mUrl = com.altania.wapp.ui.common.Utils.parseUrl(ip);
    	loginRightHelper.login(getActivity(), ip);
    }

    /**
     * The left indicator is always hidden; the right one is shown and animated only when
     * switch-over is open.
     */
    private void hideIndicator() {
        if (!LocalData.getInstance().getOpenSwitchOver()) {
            leftIndicator.setVisibility(View.GONE);
            rightIndicator.setVisibility(View.GONE);
        } else {
            leftIndicator.setVisibility(View.GONE);
            rightIndicator.setVisibility(View.VISIBLE);
            rightIndicator.startAnimation();
        }
    }

    /**
     * Stores each right's server IP in SvrVarietyLocalData under its type, skipping entries whose
     * type is null or INVALID. These stored IPs are what initLayout, onClick and sendRequest test.
     */
    private void paseAuthorRight(AuthRightRetMsg authRightRetMsg) {
        for (AuthRightEntry entry : authRightRetMsg.getAuthRightList()) {
            AuthRightType type = entry.getAuthRight();
            if (null == type) {
                continue;
            }
            if (type == AuthRightType.INVALID) {
                continue;
            }
            Log.i(TAG, "AuthRight is " + type.toString() + ". The server ip is "
                + entry.getServerIP());
            SvrVarietyLocalData.getInstance().setData(type, entry.getServerIP());

        }
    }
}
