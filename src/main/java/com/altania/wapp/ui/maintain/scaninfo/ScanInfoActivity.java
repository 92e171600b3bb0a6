/*
 * Looks up a scanned code and lists the device's ledger as label/value rows. onCreate fills the
 * header from the intent extras, binds mAdapter to the list and calls requestLedger. requestLedger
 * posts qrcode and stationId and names mLedger as the object the reply is parsed into. The reply
 * reaches mHandler as MSG_LEDGER, which closes the progress dialog and passes mLedger's parsed
 * instance to showLedger. mLedger is shared by the request and the handler, so the handler reads
 * whatever the last parse left in it.
 */
package com.altania.wapp.ui.maintain.scaninfo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.maintain.newPatrol.adapter.PatrolDeviceItemAdapter;
import com.altania.wapp.ui.maintain.scaninfo.bean.ScanMachineAccountBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ledger of a scanned device. Started from the station home after a scan with the extras
 * scanCode, stationId and isFromHome; asks appQrCode/devStandingBook (on the 710 address) for the
 * code within the station and lists what it answers. A code the station does not know (empty
 * station_id) or a failed request shows the "no such device" text.
 */
public class ScanInfoActivity extends Activity {

    /**
     * The what value given to asynPost and matched in mHandler; both sides must use this same
     * constant.
     */
    static final int MSG_LEDGER = 1000019;

    /**
     * Handed to asynPost as the parse target; the ledger is read back through its getInstance, not
     * from this object's own fields.
     */
    private ScanMachineAccountBean mLedger = new ScanMachineAccountBean();
    /**
     * Starts with no rows; each row is a label/value pair, and showLedger replaces the whole list
     * with setNewData.
     */
    private PatrolDeviceItemAdapter mAdapter = new PatrolDeviceItemAdapter(new ArrayList<String[]>());
    private TextView mEmpty;
    private CustomProgressDialogManager mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_info);
        findViewById(com.huadian.wind.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(com.huadian.wind.R.id.head_title)).setText(getTitleText());
        ((TextView) findViewById(R.id.tv_scan_code)).setText(getScanCode());
        mEmpty = (TextView) findViewById(R.id.tv_scan_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_ledger);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(list);
        // Created before requestLedger, which shows it; only mHandler dismisses it.
        mProgress = new CustomProgressDialogManager(this);
        requestLedger();
    }

    /** The scanned code (a device id). */
    protected String getScanCode() {
        return getIntent().getStringExtra("scanCode");
    }

    /** The station the code is looked up in. */
    protected String getStationId() {
        return getIntent().getStringExtra("stationId");
    }

    protected String getTitleText() {
        return getString(R.string.scan_info_title);
    }

    private void requestLedger() {
        HashMap<String, String> param = new HashMap<>();
        param.put("qrcode", getScanCode());
        param.put("stationId", getStationId());
        String url = HttpUtil.urlCat(LocalData.getInstance().getXmppAppKpiIp(null), "appQrCode/devStandingBook");
        // The dialog stays up until MSG_LEDGER arrives in mHandler.
        mProgress.show();
        NetRequest.getInstance().asynPost(url, Utils.createReqArgs(param), mLedger, mHandler, MSG_LEDGER, AuthMode.RELASE);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LEDGER) {
                mProgress.dismiss();
                // getInstance is null when the reply had no data object; showLedger treats that
                // like an unknown code.
                showLedger(mLedger.getInstance());
            }
        }
    };

    private void showLedger(ScanMachineAccountBean ledger) {
        List<String[]> rows = new ArrayList<>();
        // Both the null and the empty station_id case end in an empty row list, so rows from a
        // previous ledger are cleared while the empty text shows.
        if (ledger == null || TextUtils.isEmpty(ledger.getStation_id())) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
            // Seven rows in fixed order, each with a resource label and the bean's value as it
            // stands, null included.
            rows.add(new String[]{getString(R.string.scan_info_station), ledger.getStation_name()});
            rows.add(new String[]{getString(R.string.scan_info_dev_name), ledger.getDev_name()});
            rows.add(new String[]{getString(R.string.scan_info_dev_type), ledger.getDev_type()});
            rows.add(new String[]{getString(R.string.scan_info_esn), ledger.getEsn_code()});
            rows.add(new String[]{getString(R.string.scan_info_model), ledger.getDev_model()});
            rows.add(new String[]{getString(R.string.scan_info_manufacturer), ledger.getManufacturer()});
            rows.add(new String[]{getString(R.string.scan_info_install_date), ledger.getInstall_date()});
        }
        mAdapter.setNewData(rows);
    }
}
