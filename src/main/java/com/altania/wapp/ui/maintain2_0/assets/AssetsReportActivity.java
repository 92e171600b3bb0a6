/*
 * Shows the asset entry screen for one device: it reads the scanned code and the device from the
 * intent, asks the server for that device's asset details, waits for a GPS fix, then lets the user
 * submit the code with coordinates. Server replies and the GPS timeout all arrive on mHandler, and
 * the GPS fix arrives through GPSReceiver. The report button is enabled by whichever comes second:
 * a successful inquiry or a GPS update. The receiver is registered in onCreate and unregistered at
 * most once, by the receiver itself, the timeout or onDestroy, each of which nulls mGpsReceiver
 * afterwards. A failed report other than a duplicate code is stored in the unreported database
 * before the screen closes.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.AssetReportInfo;
import com.altania.wapp.business.asset.AssetScanResult;
import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.business.asset.database.AssetDauInfo;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AssetsReportActivity extends AssetBaseActivity implements View.OnClickListener {
    private static final String TAG = "AssetsRportActivity";
    /**
     * Limit on the trimmed code length checked in onClick; a code of 65 characters after trimming
     * is rejected before any request is sent.
     */
    private static final int MAX_LENGTH = 64;

    private Context mContext;
    private Button mReport;
    private Button mCancle;
    private ImageView mDev;

    private EditText mAssetNumber;
    private TextView mCustomerNumber;
    private TextView mLocation;
    private TextView mAssetManufacturers;
    private TextView mModelType;
    private TextView mModelVersion;
    private long mDevId;

    /**
     * How long parseScanResult waits for a GPS fix before the timeout message fires: 10 * 1000 =
     * 10000 ms.
     */
    private int mDelayMillis = 10 * 1000;

    /**
     * Separator between the longitude and latitude parts built by getLocationString.
     */
    private static final String SPACE = ", ";
    private static final String NORTH = "N";
    private static final String SOUTH = "S";
    private static final String EAST = "E";
    private static final String WEST = "W";

    /**
     * Set only when the inquiry returns OK; GPSReceiver checks it so a fix alone never enables the
     * report button.
     */
    private boolean inquireSucess = false;

    /**
     * Null means no GPS update has arrived yet; parseScanResult and the timeout branch both test
     * for that.
     */
    private Double longitude = null;
    private Double latitude = null;

    /**
     * Nulled after each unregister so later paths skip a second unregisterReceiver, which Android
     * rejects with IllegalArgumentException.
     */
    private GPSReceiver mGpsReceiver;

    private GpsLoadingProgress mGpsProgressDialog;
    private static final int ASSET_CAPTURE_GET_GPS_MSG = 2502;

    /**
     * Created on the main thread, so server replies and the timeout are handled there and may
     * touch views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // scan result inquiry response
                case 52: {
                    if (msg.obj instanceof AssetScanResult) {
                        AssetScanResult assetInfo = (AssetScanResult) msg.obj;
                        parseScanResult(assetInfo);
                    }
                    break;
                }
                // asset entry response
                case 53: {
                    if (msg.obj instanceof AssetReportInfo) {
                        AssetReportInfo detailInfo = (AssetReportInfo) msg.obj;
                        parseAssetEntry(detailInfo);
                    }
                    break;
                }
                case ASSET_CAPTURE_GET_GPS_MSG: {
                    // Only reports failure when no GPS update came at all; an update of 0,0 leaves
                    // this message queued, but it then shows nothing.
                    if ((null == longitude) || (null == latitude)) {
                        if (mGpsProgressDialog != null && mGpsProgressDialog.isShowing()) {
                            mGpsProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.gps_fail, Toast.LENGTH_SHORT).show();
                    }

                    // Stops listening once the wait has expired, so a late fix can no longer
                    // enable the report button.
                    if (mGpsReceiver != null) {
                        unregisterReceiver(mGpsReceiver);
                        mGpsReceiver = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_report);

        mContext = this;

        // mBack is not declared here and comes from AssetBaseActivity; these title-bar views are
        // shared layout ids.
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);

        TextView title = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        title.setText(getResources().getString(R.string.asset_entry));

        ImageView menu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        menu.setVisibility(View.GONE);

        mDev = (ImageView) findViewById(R.id.iv_type);
        mAssetNumber = (EditText) findViewById(R.id.et_number);
        mLocation = (TextView) findViewById(R.id.tv_location);
        mAssetManufacturers = (TextView) findViewById(R.id.tv_manufacturers);
        mModelType = (TextView) findViewById(R.id.tv_model_type);
        mModelVersion = (TextView) findViewById(R.id.tv_model_version);

        mReport = (Button) findViewById(R.id.btn_confirm);
        // Stays disabled until both the inquiry has succeeded and a GPS update has arrived.
        mReport.setEnabled(false);
        mReport.setOnClickListener(this);

        mCancle =(Button) findViewById(R.id.btn_cancle);
        mCancle.setOnClickListener(this);

        // Built once here but only shown by parseScanResult while it waits for a fix.
        mGpsProgressDialog = GpsLoadingProgress.createDialog(mContext);

        // The scanned code pre-fills the editable field; inquire and onClick read it back from the
        // field, not from the intent.
        String esn = getIntent().getStringExtra("result");
        Log.i(TAG, "The scan result esn is: " + esn);
        mAssetNumber.setText(esn);

        // Registered before the inquiry so an update during the request is not missed; if the last
        // update was sticky, registration delivers it at once.
        mGpsReceiver = new GPSReceiver();
        IntentFilter mGpsFilter = new IntentFilter(GPSReceiver.ACTION);
        Log.i(TAG, "register GPS receiver");
        registerReceiver(mGpsReceiver, mGpsFilter);

        Intent intent = getIntent();
        Serializable deviceInfo = intent.getSerializableExtra("assets_info");
        // If the extra is neither device type, mDevId stays 0 and the icon is left unchanged.
        if (deviceInfo instanceof AssetInverterInfo) {
            mDevId = ((AssetInverterInfo)deviceInfo).getInverterId();
            Log.i(TAG, "Inverter report: mDevId=" + mDevId);
            mDev.setImageResource(R.drawable.ic_asset_inverter);
        } else if (deviceInfo instanceof AssetDauInfo) {
            mDevId = ((AssetDauInfo)deviceInfo).getDauId();
            Log.i(TAG, "Dau report: mDevId=" + mDevId);
            mDev.setImageResource(R.drawable.ic_asset_dau);
        }

        inquire();
    }

    @Override
    protected void onDestroy() {
        if ((mGpsProgressDialog != null) && mGpsProgressDialog.isShowing()) {
            mGpsProgressDialog.dismiss();
        }

        // Removes the pending timeout so the handler does not show a toast or unregister after the
        // activity is gone.
        if (mHandler.hasMessages(ASSET_CAPTURE_GET_GPS_MSG)) {
            mHandler.removeMessages(ASSET_CAPTURE_GET_GPS_MSG);
        }

        if (mGpsReceiver != null) {
            Log.i(TAG, "unregister GPS receiver");
            unregisterReceiver(mGpsReceiver);
            mGpsReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * Always sends devId, and adds esnCode only when the field is non-empty; the reply comes back
     * as message 52. If the request cannot be sent, it is only logged and the report button stays
     * disabled.
     */
    private void inquire() {
        Log.d(TAG, "资产管理逆变器查询资产信息，当前时间：" + System.currentTimeMillis());
        Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("devId", String.valueOf(mDevId));
        String esn = mAssetNumber.getText().toString();
        if (!TextUtils.isEmpty(esn)) {
            conditions.put("esnCode", esn);
        }
        Log.i(TAG, "inquire assets info. esn is: " + esn);
        if (!mAssetMgr.requestScanResult(mHandler, mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN),
                conditions)) {
            Log.i(TAG, "requestScanResult request failed!");
        }
    }

    private void parseScanResult(AssetScanResult assetInfo) {
        Log.d(TAG, "资产管理逆变器查询资产信息结束，当前时间：" + System.currentTimeMillis());
        switch (assetInfo.getRetCode()) {
            case OK: {
                Log.i(TAG, "parseScanResult: assetInfo=" + assetInfo);
                // mCustomerNumber is never looked up in onCreate, so the customer code is shown
                // only if the field is set.
                if (mCustomerNumber != null) {
                    mCustomerNumber.setText(assetInfo.getBusiCode());
                }
                mAssetManufacturers.setText(assetInfo.getOEMName());
                mModelType.setText(assetInfo.getModeName());
                mModelVersion.setText(assetInfo.getDevVersion());
                inquireSucess = true;
                // With no fix yet, the progress dialog is shown and the timeout is scheduled;
                // otherwise the fix came first and the button is enabled here.
                if ((longitude == null) || (latitude == null)) {
                    mGpsProgressDialog.show();
                    Message msg = mHandler.obtainMessage(ASSET_CAPTURE_GET_GPS_MSG);
                    mHandler.sendMessageDelayed(msg, mDelayMillis);
                } else {
                    mReport.setEnabled(true);
                    mReport.setTextColor(getResources().getColor(R.color.common_white));
                    mReport.setBackgroundResource(R.drawable.bg_asset_report_cert);
                }
                break;
            }
            // On any server error the labels stay empty and the button stays disabled, with no
            // message to the user.
            default:
                Log.i(TAG, "parseScanResult. Server return error.");
                break;

        }
    }

    /**
     * OK removes the device from the unreported list and closes the screen. A duplicate code keeps
     * the screen open so the user can edit it. Any other code stores the entry locally for later
     * and closes the screen.
     */
    private void parseAssetEntry(AssetReportInfo detailInfo) {
        Log.d(TAG, "资产管理逆变器查询资产上报完成，当前时间：" + System.currentTimeMillis());
        switch (detailInfo.getRetCode()) {
            case OK: {
                Log.i(TAG, "parseAssetEntry: detailInfo=" + detailInfo);
                Toast.makeText(mContext, R.string.entry_success, Toast.LENGTH_SHORT).show();
                mAssetDatabase.deleteDeviceFromUnReportedDB(mContext, mDevId);
                finish();
                break;
            }
            case MTR_DUPLICATE_ESN_CODE: {
                Log.i(TAG, "parseAssetEntry: Report failed:" + detailInfo.getRetCode().getMessage());
                Toast.makeText(mContext, R.string.dup_esn, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Log.i(TAG, "parseAssetEntry: Report failed, Save data.");
                saveData();
                Toast.makeText(mContext, R.string.entry_fail, Toast.LENGTH_SHORT).show();
                finish();
                break;
            }
        }
    }

    /**
     * Stores the untrimmed field text with the current coordinates, so the same entry can be sent
     * again later.
     */
    private void saveData() {
        Log.i(TAG, "Save data to database: mDevId=" + mDevId + ", esn=" + mAssetNumber.getText().toString() +
                ", longitude=" + longitude + ", latitude" + latitude);
        AssetDeviceData deviceData = new AssetDeviceData(mDevId, mAssetNumber.getText().toString(), longitude, latitude);
        mAssetDatabase.insertAssetToUnReportedDB(mContext, deviceData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.iv_back:
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_confirm: {
                Log.d(TAG, "资产管理逆变器资产上报，当前时间：" + System.currentTimeMillis());
                String esn = mAssetNumber.getText().toString();
                // The empty check uses the raw text but the length check uses the trimmed text,
                // and the raw text is sent. A code with 2 leading spaces and 64 other characters
                // therefore passes.
                if (TextUtils.isEmpty(esn)) {
                    Toast.makeText(mContext, R.string.please_input_number, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (esn.trim().length() > MAX_LENGTH) {
                    Toast.makeText(mContext, R.string.esn_number_too_long, Toast.LENGTH_SHORT).show();
                    return;
                }

                Map<String, String> conditions = new HashMap<String, String>();
                conditions.put("devId", String.valueOf(mDevId));
                conditions.put("esnCode", mAssetNumber.getText().toString());
                // Sent as decimal text; the button is only enabled once both values have been set
                // by GPSReceiver.
                conditions.put("longitude", String.valueOf(longitude));
                conditions.put("latitude", String.valueOf(latitude));

                Log.i(TAG, "assets report: mDevId=" + mDevId + ", esn=" + mAssetNumber.getText().toString() +
                    ", longitude=" + longitude + ", latitude" + latitude);
                // If the request cannot be sent, only a toast is shown, and nothing is saved
                // locally, unlike a server-side failure.
                if (!mAssetMgr.requestAssetEntry(mHandler, mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN),
                    conditions)) {
                    Toast.makeText(mContext, R.string.entry_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    /**
     * Handles one GPS update and then unregisters itself. It runs on the main thread, so it writes
     * the outer fields and views directly.
     */
    private class GPSReceiver extends BroadcastReceiver {
        public static final String ACTION = "gps_update";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "GPSReceiver recerive msg: " + action);
            if (ACTION.equals(action)) {
                // A missing extra reads as 0.
                longitude = intent.getDoubleExtra("longitude", 0);
                latitude = intent.getDoubleExtra("latitude ", 0);
                Log.i(TAG, "recerive gps info, longitude=" + String.valueOf(longitude) +
                        ", latitude=" + String.valueOf(latitude));

                // An update of 0,0 counts as no fix: the location label is not set and the timeout
                // stays queued. The dialog is still dismissed and the button can still be enabled
                // below.
                if ((0.0 != longitude) || (0.0 != latitude)) {
                    String locationMsg = getLocationString(longitude, latitude);
                    Log.i(TAG, "getLocationString: " + locationMsg);
                    mLocation.setText(locationMsg);

                    if (mHandler.hasMessages(ASSET_CAPTURE_GET_GPS_MSG)) {
                        mHandler.removeMessages(ASSET_CAPTURE_GET_GPS_MSG);
                    }
                }

                if ((mGpsProgressDialog != null) && mGpsProgressDialog.isShowing()) {
                    mGpsProgressDialog.dismiss();
                }

                if (inquireSucess) {
                    mReport.setEnabled(true);
                    mReport.setTextColor(AssetsReportActivity.this.getResources().getColor(R.color.common_white));
                    mReport.setBackgroundResource(R.drawable.bg_asset_report_cert);
                }

                // Clears the sticky update so a later registration does not receive this stale
                // fix.
                AssetsReportActivity.this.removeStickyBroadcast(intent);

                if (mGpsReceiver != null) {
                    Log.i(TAG, "unregister GPS receiver");
                    unregisterReceiver(mGpsReceiver);
                    mGpsReceiver = null;
                }
            }
        }

        /**
         * Uses the hemisphere letter with the absolute value, and 0 counts as E or N. Example:
         * longitude -122.5 and latitude 37.25 give "W122.5, N37.25".
         */
        private String getLocationString(Double longitude, Double latitude) {
            String locationStr = "";
            if (longitude >= 0) {
                locationStr += EAST + longitude;
            } else {
                locationStr += WEST + String.valueOf(-longitude);
            }

            locationStr += SPACE;

            if (latitude >= 0) {
                locationStr += NORTH + latitude;
            } else {
                locationStr += SOUTH +String.valueOf(-latitude);
            }

            return locationStr;
        }
    }
}
