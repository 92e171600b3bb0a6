/*
 * Loads two server replies for one device and shows each in its own list. onCreate takes a device
 * id or an ESN from the intent and always asks for the asset record. It asks for the alarms
 * straight away only when the id is known; otherwise handleScanResult learns the id from the asset
 * reply and asks then. Both replies come back through mHandler on the main thread, and onDestroy
 * clears it.
 */
package com.altania.wapp.ui.maintain.plant;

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
 * PV module screen of one device: its asset facts (fixedAssetsQuery) on top and its alarms
 * (alarmInfo) below, both shown through PvModuleAdapter. Opened from SubArrayActivity with the
 * "inverterId" of the tapped inverter, or from InquiryCaptureActivity with the scanned
 * "esnCode"; a scan first finds the device, and its devId then selects the alarms.
 */
public class PvModuleActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PvModuleActivity";

    /**
     * Only the first page is requested, so at most 50 alarms are listed.
     */
    private static final int PAGE_SIZE = 50;

    private ListView mFacilityList;
    private ListView mAlarmList;
    private TextView mEmpty;
    /**
     * Long.MIN_VALUE marks a device id not yet known. It is both the intent default and the test
     * used before asking for alarms.
     */
    private long mDevId = Long.MIN_VALUE;
    private String mEsnCode;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The request methods are given this handler, and replies are dispatched on msg.what.
            // The instanceof checks ignore any message whose payload is of another type.
            switch (msg.what) {
                case 52:
                    if (msg.obj instanceof AssetScanResult) {
                        handleScanResult((AssetScanResult) msg.obj);
                    }
                    break;
                case 3:
                    if (msg.obj instanceof AlarmList) {
                        handleAlarmList((AlarmList) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plant_pvmodule);

        ((ImageView) findViewById(com.huadian.wind.R.id.iv_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.pvmodule_title);
        mFacilityList = (ListView) findViewById(R.id.lv_pvmodule_facility);
        mAlarmList = (ListView) findViewById(R.id.lv_pvmodule_alarm);
        mEmpty = (TextView) findViewById(R.id.tv_pvmodule_empty);

        mDevId = getIntent().getLongExtra("inverterId", Long.MIN_VALUE);
        mEsnCode = getIntent().getStringExtra("esnCode");

        // Order matters only on the scan path: with no id, requestAlarms is instead called from
        // handleScanResult once the asset reply supplies one.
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
            // The empty notice appears only when there is no id either, since with an id the alarm
            // list can still fill the screen.
            if (mDevId == Long.MIN_VALUE) {
                mEmpty.setVisibility(View.VISIBLE);
            }
            return;
        }
        Map<String, String> condition = new HashMap<String, String>();
        condition.put("stationId", LocalData.getInstance().getStationId());
        // Whichever identifier is present is sent, and both are sent when both are present.
        if (mDevId != Long.MIN_VALUE) {
            condition.put("devId", String.valueOf(mDevId));
        }
        if (!TextUtils.isEmpty(mEsnCode)) {
            condition.put("esnCode", mEsnCode);
        }
        // A refused request is only logged. The screen then shows no asset row and, on the scan
        // path, never learns an id, so it shows no alarms either.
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
        param.put("stationId", LocalData.getInstance().getStationId());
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
            // The same rule applies here: the failure notice shows only when no id is known.
            if (mDevId == Long.MIN_VALUE) {
                mEmpty.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The adapter shows the asset once per entry of its array; one entry gives one row.
        mFacilityList.setAdapter(new PvModuleAdapter(this, new AlarmInfo[1], result));
        // A scanned module is known only by its ESN until the asset reply names the device.
        if (mDevId == Long.MIN_VALUE) {
            // After this the id is no longer the marker, so a repeated asset reply does not ask
            // for alarms again.
            mDevId = result.getDevId();
            requestAlarms();
        }
    }

    private void handleAlarmList(AlarmList alarmList) {
        if (alarmList.getRetCode() != ServerRet.OK) {
            Log.i(TAG, "alarm list: " + alarmList.getRetCode());
            return;
        }
        // Each alarm reply replaces this list's adapter. The asset argument is null here because
        // this list holds the alarms.
        mAlarmList.setAdapter(new PvModuleAdapter(this, alarmList.getAlarmInfos(), null));
    }

    @Override
    protected void onDestroy() {
        // Removes replies still queued for this handler, so none is handled after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
