/*
 * Lists the inverters of one subarray that still have an unreported local record carrying an ESN,
 * lets the user tick them, and reports the ticked ones. onResume reads the station, area and
 * subarray ids from the launching intent and requests the asset list. The handler passes the reply
 * to parseInverterList, which checks each inverter against the local unreported database and fills
 * mAllList for the adapter. Row checkboxes and the select-all box share mCheckedList and
 * mCheckedCount. The report button hands mCheckedList to AssetReportControl, whose finish callback
 * shows success and failure counts and closes the screen.
 */
package com.altania.wapp.ui.maintain.assets;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.AssetIdInfo;
import com.altania.wapp.business.asset.AssetList;
import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.DeviceRegisterRet;
import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.business.asset.assetreport.AssetReportControl;
import com.altania.wapp.business.asset.assetreport.AssetReportResults;
import com.altania.wapp.business.asset.assetreport.IAssetReportListener;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AssetInverterMulListActivity extends AssetBaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "AssetInverterMulListActivity";
    private ListView mInverterListView;
    /**
     * Rows currently shown; the same list object is handed to every adapter, so clearing or
     * filling it here changes what the adapter reads.
     */
    private LinkedList<AssetInverterInfo> mAllList;
    /**
     * Inverter ids chosen for reporting, added and removed by the row checkboxes and rebuilt or
     * cleared by the select-all box; this is the list passed to the report.
     */
    private LinkedList<Long> mCheckedList;
    private InverterMulAdapter mInverterAdapter;
    private CheckBox mAllCheck;
    private TextView mCheckCount;
    private Button mCancle;
    private Button mEnable;
    /**
     * Count shown in the selection counter, kept by hand beside mCheckedList rather than read from
     * its size; the select-all logic compares it with mAllList.size() to tell whether every row is
     * ticked.
     */
    private int mCheckedCount = 0;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private String mRequestUrl;
    /**
     * Extra request parameters holding the station id taken from LocalData in onCreate, not the
     * one read from the intent in onResume.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Device-register replies received so far and how many of them failed; parseDeviceRegister
     * compares mRegCount with mCheckedCount to know when all replies are in.
     */
    private int mRegCount = 0;
    private int mFailCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_inverter_multiple);
        mContext = this;
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        ImageView menu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        menu.setVisibility(View.GONE);
        mAllCheck = (CheckBox) findViewById(R.id.chk_all_check);
        mCheckCount = (TextView) findViewById(R.id.tv_check_count);
        mCancle = (Button) findViewById(R.id.btn_cancle);
        mCancle.setOnClickListener(this);
        mEnable = (Button) findViewById(R.id.btn_report);
        mEnable.setOnClickListener(this);
        mCheckedList = new LinkedList<Long>();
        mInverterListView = (ListView) findViewById(R.id.lv_assets_inverter);
        mAllCheck.setOnCheckedChangeListener(this);
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
        mAssetMgr = AssetMgrImpl.getInstance();
        mRequestUrl = mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN);
        mIntent = getIntent();
        mAllList = new LinkedList<AssetInverterInfo>();
        // The adapter starts with select-all off and the still-empty list, so the view has an
        // adapter before any data arrives.
        mInverterAdapter = new InverterMulAdapter(mContext, mAllList, false);
        mInverterListView.setAdapter(mInverterAdapter);
        params.put("stationId", LocalData.getInstance().getStationId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Empties the list and refreshes the adapter before each new request, so rows from an
        // earlier visit never stay on screen while the reply is pending.
        mAllList.clear();
        mInverterAdapter.setData(mAllList);
        if (null != mIntent) {
            // The dialog stays up until parseInverterList dismisses it, or until getInverterData
            // dismisses it when the request could not be started.
            mCustomProgressDialogManager.show();
            mStationId = mIntent.getLongExtra("stationId", 0);
            mAreaId = mIntent.getLongExtra("areaId", 0);
            mSubarryId = mIntent.getLongExtra("subarrayId", 0);
            mTitle.setText(mIntent.getStringExtra("ASSET_NAME"));
            mEnable.setText(R.string.inverter_report);
            getInverterData(mStationId, mAreaId, mSubarryId);
        } else {
            Log.i(TAG, "mIntent is null.Can't get data");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    /**
     * stationId is only logged here; the station sent to the server comes from params, while the
     * area and subarray ids go in the data map.
     */
    private void getInverterData(long stationId, long areaId, long subarrayId) {
        Log.i(TAG, "getInverterData: requestAssetList stationId="+stationId+", areaId="+areaId
                +", subarrayId="+subarrayId);
        Map<String, String> data = new HashMap<String, String>();
        data.put("areaId", String.valueOf(areaId));
        data.put("subarrayId", String.valueOf(subarrayId));
        // When requestAssetList returns false no reply reaches mHandler, so the dialog is
        // dismissed here or it would stay open.
        if (mAssetMgr.requestAssetList(mHandler, mRequestUrl, data, params)) {
        } else {
            if (null != mCustomProgressDialogManager) {
                mCustomProgressDialogManager.dismiss();
            }
        }
    }

    /**
     * Runs on the thread whose looper created it (the UI thread for this activity), so the parse
     * methods below may touch views directly; replies whose object has the wrong type are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // asset list response
                case 51:
                    if (msg.obj instanceof AssetList) {
                        AssetList message = (AssetList) msg.obj;
                        parseInverterList(message);
                    }
                    break;
                // device register response
                case 54:
                    if (msg.obj instanceof DeviceRegisterRet) {
                        DeviceRegisterRet message = (DeviceRegisterRet) msg.obj;
                        parseDeviceRegister(message);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void parseInverterList(AssetList assetList) {
        // Dismissed before the return code is checked, so the dialog closes on error replies too.
        if (null != mCustomProgressDialogManager) {
            mCustomProgressDialogManager.dismiss();
        }
        if (assetList.getRetCode().equals(ServerRet.OK)) {
            AssetIdInfo[] inverterInfos = assetList.getInverterList();
            // A null inverter array leaves the list as onResume cleared it, so the screen shows no
            // rows.
            if (null == inverterInfos) {
                Log.i(TAG, "parseInverterList. inverterInfos is null.");
                return;
            }
            // Cleared again so a second reply for the same request cannot append duplicate rows.
            mAllList.clear();
            Log.i(TAG, "parseInverterList. inverterInfos.length=" + inverterInfos.length);
            for (int i = 0; i < inverterInfos.length; i++) {
                AssetInverterInfo mAssetInverterInfo = new AssetInverterInfo(
                        inverterInfos[i].getAssetName(), inverterInfos[i].getAssetId(),
                        inverterInfos[i].getAssetESN(), inverterInfos[i].getInverterType());
                // Looks up the inverter by asset id in the local unreported database; the server
                // fields only build the row, while this local record decides whether it is shown.
                AssetDeviceData deviceData = mAssetDatabase.queryAssetFromUnReportedDB(mContext,
                        inverterInfos[i].getAssetId());
                initInverter(mAssetInverterInfo,deviceData);
            }
        } else {
            Log.i(TAG, "parseInverterList. Server return error.");
        }
    }

    /**
     * Adds the inverter only when a local unreported record exists and its ESN is filled in; for
     * example, ESN "" or "null" fails the check, and a missing record is skipped, so neither
     * appears in the list.
     */
    private void initInverter(AssetInverterInfo asset,AssetDeviceData deviceData) {
        Log.i(TAG, "initInverter local esn:" + deviceData);
        Log.i(TAG, "initInverter server esn:" + asset.getInverterEsn());
        if (deviceData != null ) {
            String esn2 = deviceData.getEsnCode();
            if (!isESNEntry(esn2)) {
                mAllList.add(asset);
                // Calls setData after each add, which clears the adapter's cached rows and
                // redraws; with n inverters that is up to n refreshes per reply.
                mInverterAdapter.setData(mAllList);
            }
        }

    }


    /**
     * 判断esn是否录入
     *
     * @param deviceEsn
     * @return true未录入，false已录入
     */
    private boolean isESNEntry(String deviceEsn) {

        // The literal text "null" is treated as not entered as well, so an ESN stored as that
        // string counts as missing.
        if (TextUtils.isEmpty(deviceEsn) || "null".equals(deviceEsn)) {
            return true;
        }
        return false;
    }


    private void assetReport() {
        Log.d(TAG, "资产管理逆变器多选界面资产上报，当前时间：" + System.currentTimeMillis());
        // The report runs over mCheckedList as it is at click time; the per-device callbacks below
        // only log, and the screen reacts only when the whole report finishes.
        AssetReportControl assetReportControl = new AssetReportControl(mAssetDatabase);
        assetReportControl.startReport(mContext, mCheckedList,
                new IAssetReportListener() {
                    @Override
                    public void onReport(long deviceId, boolean success) {
                        Log.d(TAG, "Assets report. deviceId:" + deviceId + "," + "onReport: success");
                    }

                    @Override
                    public void onReportStarted() {
                        Log.d(TAG, "Assets report onReportStarted");
                    }
                    @Override
                    public void onDeletefromDatabase(long deviceId, boolean success) {
                        Log.d(TAG, "Assets report. deviceId:" + deviceId + "," + "onDeletefromDatabase: success");
                    }
                    @Override
                    public void onDataQuery(long deviceId, boolean success) {
                        Log.d(TAG, "Assets report. deviceId:" + deviceId + "," + "onDataQuery: success");
                    }
                    @Override
                    public void onReportFinished(AssetReportResults results) {
                        Log.d(TAG, "资产管理逆变器多选界面资产上报完成，当前时间：" + System.currentTimeMillis());
                        Log.i(TAG, "Assets report onReportFinished");
                        Resources res = getResources();
                        // Shows successes and failures from the report results in one toast, then
                        // closes the screen, so onResume does not reload after a report.
                        Toast.makeText(mContext,
                                res.getString(R.string.exec_success)
                                        + results.getResultReportedAssetNum() + ", "
                                        + res.getString(R.string.exec_fail)
                                        + results.getResultUnReportedAssetNum(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Each device-register reply adds one to mRegCount and any return code other than OK also adds
     * one to mFailCount; when mRegCount reaches mCheckedCount the totals are shown and the screen
     * closes. For example, 3 ticked with one failure gives success = 3 - 1 = 2 and fail = 1.
     */
    private void parseDeviceRegister(DeviceRegisterRet data) {
        mRegCount++;
        switch (data.getRetCode()) {
            case OK:
                break;
            default:
                mFailCount++;
                break;
        }
        Log.i(TAG, "parseDeviceRegister. mRegCount=" + mRegCount + ", mFailCount=" + mFailCount);
        // Uses == rather than >=, so replies past mCheckedCount do not raise the toast again.
        if (mRegCount == mCheckedCount) {
            Resources res = getResources();
            int success = mRegCount - mFailCount;
            Toast.makeText(
                    mContext,
                    res.getString(R.string.exec_success) + success + ", "
                            + res.getString(R.string.exec_fail) + mFailCount, Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.chk_all_check:
                // A new adapter built with isChecked true inflates every row afresh with its box
                // ticked, and the id list is rebuilt from mAllList, so select-all after some
                // manual ticks leaves no duplicate ids.
                if (isChecked) {
                    mInverterAdapter = new InverterMulAdapter(mContext, mAllList, isChecked);
                    mInverterListView.setAdapter(mInverterAdapter);
                    mCheckedCount = mAllList.size();
                    mCheckedList.clear();
                    for (AssetInverterInfo info : mAllList) {
                        mCheckedList.add(Long.valueOf(info.getInverterId()));
                    }
                } else {

                    // A row being unticked also calls mAllCheck.setChecked(false) and so lands
                    // here. Clearing only when every row was ticked means that case keeps the
                    // other choices: with 3 rows ticked, unticking one drops the count to 2, 2 !=
                    // 3, and the remaining two stay selected. When the user unticks select-all
                    // with all 3 ticked, everything is cleared.
                    if (mCheckedCount == mAllList.size()) {
                        mInverterAdapter = new InverterMulAdapter(mContext, mAllList, isChecked);
                        mInverterListView.setAdapter(mInverterAdapter);
                        mCheckedCount = 0;
                        mCheckedList.clear();
                    }
                }
                mCheckCount.setText(mCheckedCount + "");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
            case com.huadian.wind.R.id.iv_back:
                finish();
                break;
            case R.id.btn_report:
                // An empty selection stops here with a prompt, so assetReport always gets at least
                // one id.
                if (mCheckedList.size() == 0) {
                    Resources res = getResources();
                    Toast.makeText(mContext, res.getString(R.string.please_check_report),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                assetReport();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed only while showing, so the progress dialog does not outlive the activity.
        if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Serves the rows of mAllList and writes row checkbox changes straight into the activity's
     * mCheckedList, mCheckedCount and select-all box; isChecked is fixed per adapter, which is why
     * select-all swaps in a new adapter instead of changing this one.
     */
    private class InverterMulAdapter extends BaseAdapter {
        private boolean isChecked = false;

        public InverterMulAdapter(Context context, LinkedList<AssetInverterInfo> list,
                boolean isChecked) {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(context);
            mAlarmViewMap = new HashMap<Integer, View>();
            this.isChecked = isChecked;
        }

        private LayoutInflater mInflater;

        private Context mContext;
        private LinkedList<AssetInverterInfo> mList;
        /**
         * Row views cached by list position; setData empties it so changed data is not shown
         * through stale rows.
         */
        private HashMap<Integer, View> mAlarmViewMap;

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, as the rows carry no stable id of their own.
            return position;
        }

        /**
         * Replaces the backing list, drops every cached row and redraws; callers pass mAllList
         * itself, so the list is the same object and only the cache reset matters.
         */
        private void setData(LinkedList<AssetInverterInfo> data) {
            mList = data;
            mAlarmViewMap.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are cached by position and convertView is ignored, so each row is inflated once
            // and keeps its checkbox state while the list scrolls. Cached rows are dropped when
            // the data is set again, so changed data is inflated afresh.
            View view = mAlarmViewMap.get(position);
            if (null == view) {
                view = mInflater.inflate(R.layout.listitem_asset_inverter_multiple, null);
                ImageView state = (ImageView) view.findViewById(R.id.iv_state);
                TextView name = (TextView) view.findViewById(com.huadian.wind.R.id.tv_name);
                Button btn_enable = (Button) view.findViewById(R.id.btn_enable);
                name.setText(mList.get(position).getInverterName());
                state.setImageResource(R.drawable.ic_asset_wait_for_report);
                btn_enable.setText(R.string.inverter_state_asset_report);
                final CheckBox checkbox = (CheckBox) view.findViewById(R.id.chk_inverter_check);
                // Ticked when the adapter is in select-all mode or the id is already chosen, so a
                // redraw after setData keeps the selection.
                checkbox.setChecked(isChecked
                        || mCheckedList.contains(Long.valueOf(mList.get(position).getInverterId())));
                // The row's inverter is kept on the box itself, so the listener reads it from the
                // tag instead of capturing the position.
                checkbox.setTag(mList.get(position));
                // Attached after setChecked above, so setting the initial state does not run this
                // listener and add the id a second time.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AssetInverterInfo mInverterInfo = (AssetInverterInfo) buttonView.getTag();
                        if (isChecked) {
                            mCheckedList.add(Long.valueOf(mInverterInfo.getInverterId()));
                            mCheckedCount++;
                        } else {
                            mCheckedList.remove(Long.valueOf(mInverterInfo.getInverterId()));
                            mCheckedCount--;
                            // Unticking any row clears select-all; the activity listener then
                            // keeps the other choices because the count no longer equals the row
                            // count.
                            mAllCheck.setChecked(false);
                        }
                        mCheckCount.setText(mCheckedCount + "");
                    }
                });
                mAlarmViewMap.put(position, view);
            } else {
                view = mAlarmViewMap.get(position);
            }
            Log.d(TAG, "资产管理逆变器多选界面加载，当前时间：" + System.currentTimeMillis());
            return view;
        }
    }
}
