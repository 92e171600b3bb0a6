/*
 * Shows the inverters of one installation area and group that still have an unreported local
 * record with an ESN, lets the user tick them, and reports the ticked ones. onResume reads the
 * station, area and group IDs from the Intent and asks the asset manager for the inverter list.
 * The reply comes back through mHandler to parseInverterList, which keeps only inverters whose
 * unreported record carries an ESN. The select-all box and each row's checkbox both update the
 * shared mCheckedList and mCheckedCount. The report button passes mCheckedList to
 * AssetReportControl, which shows a success and failure toast and then closes the screen.
 */
package com.altania.wapp.ui.maintain2_0.assets;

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
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * <逆变器多选列表页面>
 */
public class AssetInverterMulListActivity extends AssetBaseActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "AssetInverterMulListActivity";
    private ListView mInverterListView;
    /**
     * The handler dispatches on this code; a reply whose payload is an AssetList is handed to
     * parseInverterList.
     */
    private final int MSG_ASSET_INVERTER_INFO_QUERY_RES_RES = 51;// 资产列表返回
    /**
     * The handler dispatches on this code; a reply whose payload is a DeviceRegisterRet is handed
     * to parseDeviceRegister.
     */
    private final int MSG_DEVICE_REG_RES = 54;// 设备资产上报返回
    private CheckBox mAllCheck;
    private TextView mCheckCount;
    private Button mCancle;
    private Button mEnable;
    private InverterMulAdapter mInverterAdapter;
    // 用于记录选中的checkBox
    private LinkedList<Long> mCheckedList;
    /**
     * This same LinkedList instance is the adapter's backing list, so clearing or adding here
     * changes what the adapter reads.
     */
    private LinkedList<AssetInverterInfo> mAllList;
    /**
     * Tracked separately from mCheckedList.size(). The select-all handler compares it with
     * mAllList.size() to tell a direct untick of the box from one caused by a row untick.
     */
    private int mCheckedCount = 0;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    // 逆变器列表请求
    private String mRequestUrl;
    // 注册的数量
    private int mRegCount = 0;
    // 不通过的数量
    private int mFailCount = 0;

    /**
     * Built on the UI thread with the no-argument constructor, so both replies run on the main
     * looper and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 逆变器列表返回
            case MSG_ASSET_INVERTER_INFO_QUERY_RES_RES:
                // The payload is checked with instanceof, so a message with a null or wrong object
                // is silently ignored.
                if (msg.obj instanceof AssetList) {
                    AssetList result = (AssetList) msg.obj;
                    parseInverterList(result);
                }
                break;
            // 资产上报返回
            case MSG_DEVICE_REG_RES:
                if (msg.obj instanceof DeviceRegisterRet) {
                    DeviceRegisterRet register = (DeviceRegisterRet) msg.obj;
                    parseDeviceRegister(register);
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
        setContentView(R.layout.activity_asset_inverter_multiple);
        this.mContext = this;
        this.mBack = (ImageView) this.findViewById(com.huadian.wind.R.id.iv_back);
        this.mBack.setOnClickListener(this);
        this.mTitle = (TextView) this.findViewById(com.huadian.wind.R.id.tv_title);
        ImageView imageView = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        imageView.setVisibility(View.GONE);
        this.mAllCheck = (CheckBox) this.findViewById(R.id.chk_all_check);
        this.mCheckCount = (TextView) this.findViewById(R.id.tv_check_count);
        this.mCancle = (Button) this.findViewById(R.id.btn_cancle);
        this.mCancle.setOnClickListener(this);
        this.mEnable = (Button) this.findViewById(R.id.btn_report);
        this.mEnable.setOnClickListener(this);
        this.mCheckedList = new LinkedList<Long>();

        this.mInverterListView = (ListView) this
                .findViewById(R.id.lv_assets_inverter);
        this.mAllCheck.setOnCheckedChangeListener(this);
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);

        // 获取资产管理的管理者的实例
        mAssetMgr = AssetMgrImpl.getInstance();
        // 网络请求的URL
        mRequestUrl = mSvrVarietyLocalData
                .getIP(AuthRightType.APP_FIXED_MAN);
        // 获取传递过来的值
        mIntent = getIntent();
        // Created before the adapter so the adapter and the activity share one list from the
        // start.
        this.mAllList = new LinkedList<AssetInverterInfo>();
        // 逆变器列表
        mInverterAdapter = new InverterMulAdapter(mContext, mAllList, false);
        mInverterListView.setAdapter(mInverterAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // The list is emptied and the adapter refreshed on every resume, so rows are always
        // rebuilt from a new server reply rather than kept from an earlier visit.
        mAllList.clear();
        mInverterAdapter.setData(mAllList);
        if (mIntent != null) {
            // The dialog is shown before the request. It is dismissed by getInverterData if the
            // request is not started, or by parseInverterList when the reply arrives.
            mCustomProgressDialogManager.show();
            // Missing extras default to 0.
            mStationId = mIntent.getLongExtra("stationId", 0);
            mAreaId = mIntent.getLongExtra("areaId", 0);
            mSubarryId = mIntent.getLongExtra("subarrayId", 0);
            String mNameString = mIntent.getStringExtra("ASSET_NAME");
            this.mTitle.setText(mNameString);
            this.mEnable.setText(R.string.inverter_report);
            // 获取逆变器列表
            getInverterData(mStationId, mAreaId, mSubarryId);
        } else {
            Log.i(TAG, "mIntent is null.Can't get data");
        }
    }

    /**
     * 向服务端请求逆变器列表
     * 
     * @param stationId
     *            电站ID
     * @param areaId
     *            安装区ID
     * @param subarrayId
     *            安装组ID
     */
    private void getInverterData(long stationId, long areaId, long subarrayId) {
        // The stationId is only logged. Only areaId and subarrayId are sent as request parameters,
        // and the reply arrives later on mHandler.
        Log.i(TAG,
                "getInverterData: requestAssetList stationId=" + stationId
                        + ", areaId=" + areaId + ", subarrayId=" + subarrayId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaId", String.valueOf(areaId));
        params.put("subarrayId", String.valueOf(subarrayId));
        boolean isSucess = this.mAssetMgr.requestAssetList(this.mHandler,
                this.mRequestUrl, params, null);
        // When requestAssetList returns false, no reply is expected, so the dialog is closed here
        // to avoid leaving it on screen.
        if (!isSucess) {
            // 关闭进度条
            if (null != mCustomProgressDialogManager) {
                mCustomProgressDialogManager.dismiss();
            }
        }
    }

    /**
     * Server the list of inverters IN Response
     */
    private void parseInverterList(AssetList result) {
        // 关闭进度条
        if (null != mCustomProgressDialogManager) {
            // The dialog is closed before the return code is checked, so it disappears on error
            // replies too.
            mCustomProgressDialogManager.dismiss();
        }
        if (result.getRetCode().equals(ServerRet.OK)) {
            AssetIdInfo[] inverterInfos = result.getInverterList();
            // A null inverter array leaves mAllList untouched, so it stays empty after the clear
            // in onResume.
            if (null == inverterInfos) {
                Log.i(TAG, "parseInverterList. inverterInfos is null.");
                return;
            }
            // The list is cleared again here, so a second reply replaces the rows instead of
            // appending duplicates.
            this.mAllList.clear();
            Log.i(TAG, "parseInverterList. inverterInfos.length="
                    + inverterInfos.length);
            // 遍历所有的列表
            for (int i = 0; i < inverterInfos.length; i++) {
                // Each server record is copied into an AssetInverterInfo. The local unreported
                // database is then looked up by the same asset ID to decide whether the row is
                // shown.
                AssetInverterInfo inverterInfo = new AssetInverterInfo(
                        inverterInfos[i].getAssetName(),
                        inverterInfos[i].getAssetId(),
                        inverterInfos[i].getAssetESN(),
                        inverterInfos[i].getInverterType());
                // 查询资产管理当前逆变器的状态：已上报或者为上报
                AssetDeviceData unreportedDeviceData = this.mAssetDatabase
                        .queryAssetFromUnReportedDB(this.mContext,
                                inverterInfos[i].getAssetId());
                initInverter(inverterInfo, unreportedDeviceData);
            }
        } else {
            Log.i(TAG, "parseInverterList. Server return error.");
        }
    }

    /**
     * 
     * Init inverter info.
     * 
     * @param inverterInfo
     *            record
     * @param deviceData
     *            unreported dev in local DB
     */
    private void initInverter(final AssetInverterInfo inverterInfo,
            AssetDeviceData deviceData) {
        Log.i(TAG, "initInverter" + " local esn:" + deviceData);
        Log.i(TAG, "initInverter" + " server esn:" + inverterInfo.getInverterEsn());
        // The row is skipped when there is no unreported local record, or when its ESN is empty or
        // the literal text "null". Only inverters still waiting to be reported with a known ESN
        // reach the list.
        if (deviceData == null || isESNEntry(deviceData.getEsnCode())) {
            return;
        }

        mAllList.add(inverterInfo);
        // The adapter is refreshed after each added inverter, and each refresh drops all cached
        // rows.
        mInverterAdapter.setData(mAllList);
    }

    /**
     * Returns true for a missing ESN: null, "", or the string "null".
     */
    private boolean isESNEntry(String esn) {
        return TextUtils.isEmpty(esn) || "null".equals(esn);
    }

    /**
     * 资产上报
     */
    private void assetReport() {
        Log.d(TAG, "资产管理逆变器多选界面资产上报，当前时间："
                + System.currentTimeMillis());
        // Reporting is delegated to AssetReportControl with the ticked inverter IDs. The
        // per-device callbacks only log; the result is handled in onReportFinished.
        new AssetReportControl(mAssetDatabase).startReport(mContext,
                this.mCheckedList, new IAssetReportListener() {

                    @Override
                    public void onReport(long deviceId, boolean success) {
                        Log.d(TAG, "Assets report. deviceId:" + deviceId
                                + ",onReport: success");
                    }

                    @Override
                    public void onDeletefromDatabase(long deviceId,
                            boolean success) {
                        Log.d(TAG, "Assets report. deviceId:" + deviceId
                                + ",onDeletefromDatabase: success");
                    }

                    @Override
                    public void onDataQuery(long deviceId, boolean success) {
                        Log.d(TAG, "Assets report. deviceId:" + deviceId
                                + ",onDataQuery: success");
                    }

                    @Override
                    public void onReportFinished(AssetReportResults reportResults) {
                        Log.d(TAG, "资产管理逆变器多选界面资产上报完成，当前时间："
                                + System.currentTimeMillis());
                        Log.i(TAG, "Assets report onReportFinished");
                        // The toast shows the reported and unreported counts from
                        // AssetReportResults, for example "success 3, fail 1". The activity then
                        // finishes, so the list is not refreshed.
                        Resources rs = getResources();
                        Toast.makeText(mContext,
                                rs.getString(R.string.exec_success) + reportResults.getResultReportedAssetNum()
                                        + ", " + rs.getString(R.string.exec_fail)
                                        + reportResults.getResultUnReportedAssetNum(),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onReportStarted() {
                        Log.d(TAG, "Assets report onReportStarted");
                    }
            
        });
    }

    /**
     * 设备注册返回
     * 
     * @param register
     */
    private void parseDeviceRegister(DeviceRegisterRet register) {
        // Every reply counts toward mRegCount, and any code other than OK also counts as a
        // failure.
        mRegCount++;
        switch (register.getRetCode()) {
        case OK: {
            break;
        }
        default:
            mFailCount++;
            break;
        }
        Log.i(TAG, "parseDeviceRegister. mRegCount=" + mRegCount
                + ", mFailCount=" + mFailCount);
        // The summary appears only when the number of replies reaches the number of ticked rows.
        // For example, with 4 ticked and 1 failure, the toast reads success 3, fail 1 and the
        // screen closes.
        if (mRegCount == mCheckedCount) {
            Resources rs = getResources();
            Toast.makeText(
                    this.mContext,
                    rs.getString(R.string.exec_success)
                            + (mRegCount - mFailCount) + ", "
                            + rs.getString(R.string.exec_fail) + mFailCount,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.chk_all_check:
            // A new adapter built with isChecked true makes every row draw as ticked. The ID list
            // and count are then rebuilt from mAllList, so no ID is duplicated.
            if (isChecked) {
                mInverterAdapter = new InverterMulAdapter(mContext, mAllList,
                        isChecked);
                mInverterListView.setAdapter(mInverterAdapter);
                mCheckedCount = mAllList.size();
                mCheckedList.clear();
                for (AssetInverterInfo one : mAllList) {
                    mCheckedList.add(one.getInverterId());
                }

            } else {
                // A row untick first decrements mCheckedCount and then unticks this box, so the
                // counts differ and the other selections stay. For example, with 5 of 5 ticked and
                // one row unticked, the count is 4 and 4 ≠ 5, so nothing is reset. Only a direct
                // untick of this box while every row is ticked clears all selections.
                if (mCheckedCount == mAllList.size()) {
                    mInverterAdapter = new InverterMulAdapter(mContext,
                            mAllList, isChecked);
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
            // Reporting with nothing ticked only shows a prompt.
            if (mCheckedList.size() == 0) {
                Toast.makeText(mContext,
                        this.getResources()
                                .getString(R.string.please_check_report),
                        Toast.LENGTH_SHORT).show();
            } else {
                // 资产上报
                this.assetReport();
            }
            break;

        default:
            break;
        }

    }

    @Override
    protected void onDestroy() {
        // 关闭进度条
        if (null != mCustomProgressDialogManager
                && mCustomProgressDialogManager.isShowing()) {
            // The dialog is closed before the activity goes away, so it is not left attached to a
            // finished window.
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }

    /**
     * <逆变器多选适配器>
     */
    private class InverterMulAdapter extends BaseAdapter {
        /**
         * This is the activity's mAllList itself, either passed to the constructor or set again by
         * setData.
         */
        private LinkedList<AssetInverterInfo> mList;
        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * When true, every row is drawn ticked regardless of mCheckedList. It is set only through
         * the constructor, which is why select-all builds a new adapter.
         */
        private boolean isChecked = false;
        // 按位置缓存已创建的列表项
        private HashMap<Integer, View> mAlarmViewMap;

        /**
         * A new adapter starts with an empty row cache, so every row is inflated again with the
         * given tick state.
         */
        public InverterMulAdapter(Context context,
                LinkedList<AssetInverterInfo> list, boolean isCheck) {
            this.mContext = context;
            this.mList = list;
            this.mInflater = LayoutInflater.from(context);
            this.mAlarmViewMap = new HashMap<Integer, View>();
            this.isChecked = isCheck;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * Replaces the backing list and refreshes the rows. Rows already cached are dropped, so
         * each row is built afresh for the new list.
         */
        private void setData(LinkedList<AssetInverterInfo> list) {
            this.mList = list;
            this.mAlarmViewMap.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the ID.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Rows are cached per position and convertView is ignored. A row is inflated once per
            // position, and its checkbox keeps its state while the list scrolls.
            if (this.mAlarmViewMap.get(position) == null) {
                view = this.mInflater.inflate(
                        R.layout.listitem_asset_inverter_multiple, null);

                // 逆变器的状态
                ImageView inverterState = (ImageView) view
                        .findViewById(R.id.iv_state);
                TextView inverterName = (TextView) view.findViewById(com.huadian.wind.R.id.tv_name);
                inverterName.setText(this.mList.get(position).getInverterName());
                Button inverterEnable = (Button) view
                        .findViewById(R.id.btn_enable);
                inverterState.setImageResource(
                        R.drawable.ic_asset_wait_for_report);
                inverterEnable.setText(
                        R.string.inverter_state_asset_report);

                final CheckBox inverterCheck = (CheckBox) view
                        .findViewById(R.id.chk_inverter_check);
                // The initial tick is set before the listener is attached, so drawing a row never
                // adds to or removes from mCheckedList. Rows rebuilt after setData stay ticked
                // when their ID is already in the list.
                inverterCheck.setChecked(this.isChecked
                        || mCheckedList.contains(Long.valueOf(this.mList.get(position).getInverterId())));
                inverterCheck.setTag(this.mList.get(position));
                // The listener reads the inverter from the checkbox tag rather than from position,
                // so it always changes the ID of the row it was built for.
                inverterCheck
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView,
                                    boolean isChecked) {
                                AssetInverterInfo tag = (AssetInverterInfo) buttonView
                                        .getTag();
                                if (isChecked) {
                                    mCheckedList.add(Long.valueOf(tag.getInverterId()));
                                    mCheckedCount++;
                                } else {
                                    mCheckedList.remove(Long.valueOf(tag.getInverterId()));
                                    mCheckedCount--;
                                    // Unticking any row also unticks the select-all box. The
                                    // activity's handler then sees a count lower than the list
                                    // size and keeps the other selections.
                                    mAllCheck.setChecked(false);
                                }
                                mCheckCount.setText(mCheckedCount + "");
                            }
                        });

                // The row is cached under its position, so later calls for that position return
                // this same view until setData clears the map.
                this.mAlarmViewMap.put(Integer.valueOf(position), view);
            } else {
                view = this.mAlarmViewMap.get(Integer.valueOf(position));
            }
            Log.d(TAG, "资产管理逆变器多选界面加载，当前时间："
                    + System.currentTimeMillis());
            return view;
        }
    }
}
