package com.altania.wapp.ui.maintain2_0.plant;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.business.alarmmgr.AlarmList;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.AssetScanResult;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;

import java.util.HashMap;
import java.util.Map;

/**
 * PV module screen of one device on an older server (follows ui.maintain.plant.PvModuleActivity):
 * one list, through this package's PvModuleAdapter, with the device's asset facts
 * (fixedAssetsQuery) on top, then the title and rows of its alarms (alarmInfo). Opened from
 * SubArrayActivity with the tapped "inverterId" (and "stationId"), or from InquiryCaptureActivity
 * with the scanned "esnCode"; a scan first finds the device, and its devId then selects the alarms.
 */
public class PvModuleActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PvModuleActivity";

    private static final int PAGE_SIZE = 50;

    private ListView mList;
    private TextView mEmpty;
    private long mDevId = Long.MIN_VALUE;
    private String mEsnCode;
    private String mStationId;
    private AssetScanResult mScanResult;
    private AlarmInfo[] mAlarmInfos;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 52 && msg.obj instanceof AssetScanResult) {
                handleScanResult((AssetScanResult) msg.obj);
            } else if (msg.what == 3 && msg.obj instanceof AlarmList) {
                handleAlarmList((AlarmList) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plant_pvmodule2_0);

        ((ImageView) findViewById(com.huadian.wind.R.id.iv_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.pvmodule_title);
        mList = (ListView) findViewById(R.id.lv_pvmodule_alarm);
        mEmpty = (TextView) findViewById(R.id.tv_pvmodule_empty);

        mDevId = getIntent().getLongExtra("inverterId", Long.MIN_VALUE);
        mEsnCode = getIntent().getStringExtra("esnCode");
        mStationId = getIntent().getStringExtra("stationId");
        if (mStationId == null) {
            mStationId = LocalData.getInstance().getStationId();
        }

        requestScanResult();
        if (mDevId != Long.MIN_VALUE) {
            requestAlarms();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.huadian.wind.R.id.iv_back) {
            finish();
        }
    }

    /**
     * The asset query names the device by devId or by its ESN; without the asset right nothing is
     * asked and only the alarms are shown.
     */
    private void requestScanResult() {
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_FIXED_MAN);
        if (TextUtils.isEmpty(url)) {
            showEmpty();
            return;
        }
        Map<String, String> condition = new HashMap<String, String>();
        condition.put("stationId", mStationId);
        if (mDevId != Long.MIN_VALUE) {
            condition.put("devId", String.valueOf(mDevId));
        }
        if (!TextUtils.isEmpty(mEsnCode)) {
            condition.put("esnCode", mEsnCode);
        }
        if (!AssetMgrImpl.getInstance().requestScanResult(mHandler, url, condition)) {
            Log.i(TAG, "requestScanResult request failed!");
        }
    }

    private void requestAlarms() {
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("stationId", mStationId);
        param.put("devId", String.valueOf(mDevId));
        param.put("pageNumber", "1");
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        param.put("alarmLevel", "");
        if (!AlarmMgrImpl.getInstance().requestAlarmInfo(mHandler, url, param)) {
            Log.i(TAG, "requestAlarmInfo request failed!");
        }
    }

    private void handleScanResult(AssetScanResult result) {
        if (result.getRetCode() != ServerRet.OK) {
            Log.i(TAG, "scan result: " + result.getRetCode());
            showEmpty();
            return;
        }
        mScanResult = result;
        showList();
        // A scanned module is known only by its ESN until the asset reply names the device.
        if (mDevId == Long.MIN_VALUE) {
            mDevId = result.getDevId();
            requestAlarms();
        }
    }

    private void handleAlarmList(AlarmList alarmList) {
        if (alarmList.getRetCode() != ServerRet.OK) {
            Log.i(TAG, "alarm list: " + alarmList.getRetCode());
            return;
        }
        mAlarmInfos = alarmList.getAlarmInfos();
        showList();
    }

    /** The adapter shows rows only once the alarms are known; the facts come with them. */
    private void showList() {
        mList.setAdapter(new PvModuleAdapter(this, mAlarmInfos == null && mScanResult != null
                ? new AlarmInfo[0] : mAlarmInfos, mScanResult));
        showEmpty();
    }

    private void showEmpty() {
        mEmpty.setVisibility(mScanResult == null && mAlarmInfos == null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
