/*
 * Shows this year's CO2 reduction and coal saving, summed over every station passed in the
 * launching intent. onResume resets the totals and sends one yearly SINGLE_POWER request per
 * station through OperationMgr, and each request raises the progress-dialog counter. Replies
 * arrive on mHandler at the listener registered in onCreate; it adds valid values to the running
 * totals and lowers the counter for each message. The text views are written only while handling
 * the reply where count + 1 equals length, whether that reply succeeded or failed.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.SinglePowerRetMsg;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;

/**
 * 当年节能减排（二氧化碳减排、节省标准煤）展示 activity
 */
public class EnergyConservationActivity extends Activity implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mBack;
    private TextView mReductionCO2;// 减少二氧化碳
    private TextView mReductionCoal;// 节省标准煤
    private String mStationId;
    private SinglePowerRetMsg mSinglePowerRetMsg;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private StationInfoList stationInfoList;
    /**
     * Number of stations requested in the current onResume pass; compared with count to detect the
     * final reply.
     */
    private int length;
    private static final String TAG = "EnergyConservationActivity";
    private OperationMgr mOperationMgr;
    private MessageHandler mHandler = new MessageHandler();
    private String mUrl = null;
    /**
     * Incremented only for replies whose obj is a SinglePowerRetMsg, after that reply has been
     * handled.
     */
    private int count = 0;//接收次数
    double newReductionCO2 = 0;//返回的二氧化碳总减排
    private double newReductionCoal = 0;//返回的标准煤总减排

    /*
    *初始化消息监听
    */
    private void initMsgListener() {
        mHandler.addMessageListener(mSinglePowerRetMsgListener);
    }

    /**
     * Registered once with mHandler from initMsgListener.
     */
    private MessageListener mSinglePowerRetMsgListener = new MessageListener(401) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof SinglePowerRetMsg) {
                mSinglePowerRetMsg = (SinglePowerRetMsg) msg.obj;
                Log.e(TAG, " mSinglePowerRetMsg.getRetCode()=" + mSinglePowerRetMsg.getRetCode());
                if (mSinglePowerRetMsg.getRetCode() != ServerRet.OK) {
                    Log.i(TAG, "SINGLE_POWER retcode is not ok");
                    // When the final reply failed, the totals gathered from the earlier replies
                    // are still shown.
                    if (count + 1 == length) {
                        mReductionCO2.setText(NumberFormatPresident.numberFormat(newReductionCO2, "###,##0.00"));
                        mReductionCoal.setText(NumberFormatPresident.numberFormat(newReductionCoal, "###,##0.00"));
                    }
                } else {
                    serverRefreshData();
                }
                count++;
            }
            // Runs for every message reaching this listener, even when obj is not a
            // SinglePowerRetMsg, matching the plus in serverReq.
            mCustomProgressDialogManager.decrease();
        }
    };

    private void serverRefreshData() {
        Log.i(TAG, "SinglepowerRetMSg is parsing");
        // Values for which Utils.isDoubleMinValue holds mean missing and are skipped; replies of
        // 1.5, missing and 2.0 give 3.5.
        if (!Utils.isDoubleMinValue(mSinglePowerRetMsg.getReductionCO2())) {
            newReductionCO2 += mSinglePowerRetMsg.getReductionCO2();
        }
        if (!Utils.isDoubleMinValue(mSinglePowerRetMsg.getReductionCoal())) {
            newReductionCoal += mSinglePowerRetMsg.getReductionCoal();
        }
        // count still holds this reply's position here, because the listener increments it only
        // after this method returns.
        if (count + 1 == length) {
            mReductionCO2.setText(NumberFormatPresident.numberFormat(newReductionCO2, "###,##0.00"));
            mReductionCoal.setText(NumberFormatPresident.numberFormat(newReductionCoal, "###,##0.00"));
        }


    }

    /**
     * 向服务器请求相应id的电站的单电站减少主要污染物排放
     *
     * @param mStationId
     */
    private void serverReq(final String mStationId) {

        // The request asks for yearly figures for one station, stamped with the current time.
        boolean result = mOperationMgr.request(mHandler, mUrl, new OptMsgHead(ReqType.SINGLE_POWER,
                StatisticUnit.YEAR, mStationId, System.currentTimeMillis()));
        // Each request raises the counter; if sending fails it is lowered again at once.
        mCustomProgressDialogManager.plus();
        Log.i(TAG, "ready to request SinglePowerRetMsg,result=" + result);

        if (!result) {
            Log.i(TAG, "request single_power error");
            mCustomProgressDialogManager.decrease();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_center_energy_saving);
        TextView tv_co2_name = (TextView) findViewById(R.id.tv_co2_name);
        String str = getResources().getString(R.string.co2_name);
        tv_co2_name.setText(Utils.str2SubscriptSpan(str, 2, 3, 0.5f));
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mTitle.setText(getResources().getString(R.string.current_year_energy_conservation));
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);
        mReductionCO2 = (TextView) findViewById(R.id.tv_group_effect_co2);
        mReductionCoal = (TextView) findViewById(R.id.tv_group_save_coal);
        ImageView mShare = (ImageView) findViewById(R.id.head_menu);
        mShare.setBackgroundResource(R.drawable.icon_share_whitecolor);
        mShare.setOnClickListener(this);
        mCustomProgressDialogManager = new CustomProgressDialogManager(this, false);
        mOperationMgr = OperationMgr.getInstance();
        // If this extra is absent, onResume sends nothing and the totals keep their layout text.
        stationInfoList = (StationInfoList) getIntent().getSerializableExtra("OPERATION_STATION_INFO_LIST");
        mUrl= SvrVarietyLocalData.getInstance().getCenterIP();
        // The listener is registered only here, so onResume just sends requests.
        initMsgListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        if (stationInfoList == null) {
            return;
        }
        if (stationInfoList.getStationList() == null) {
            return;
        }

        // The dialog is shown before any request so the counters have something to track.
        mCustomProgressDialogManager.show();
        length = stationInfoList.getStationList().length;
        // Resetting on each resume makes a return to this screen recompute the totals instead of
        // adding to the old ones.
        count = 0;
        newReductionCO2 = 0;
        newReductionCoal = 0;
        StationInfoList.StationBean[] stationIds = stationInfoList.getStationList();
        int len = stationIds.length;
        for (int i = 0; i < len; i++) {
            // The field is overwritten on each pass, so only the last station id stays in it.
            mStationId= stationIds[i].getsId();
            serverReq(mStationId);
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.head_menu) {
            Utils.showShareDialog(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if replies were still outstanding when the activity is destroyed.
        if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
}
