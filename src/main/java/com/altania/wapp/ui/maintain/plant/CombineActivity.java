/*
 * Shows the live readings of one combiner box and its PV strings. On every resume, initData reads
 * the box's hierarchy ids from the launching Intent, sets the title from the local asset database,
 * and asks the shared plant info provider to fetch the box's data, passing mHandler as the
 * callback. A reply arrives as message 508 carrying a PlantCombinerboxInfo, and
 * resolveCombinerBoxData formats it into PV labels, string currents, output voltage and current,
 * and temperature. Each request calls plus on the progress dialog manager, and each handler
 * message, or a failed send, calls decrease; onPause cancels all provider tasks.
 */
package com.altania.wapp.ui.maintain.plant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetCombineInfo;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.PVCluster;
import com.altania.wapp.business.plant.PlantCombinerboxInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CombineActivity.java
 * @Description: 汇流箱报表下钻页面
 *
 */
public class CombineActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "CombineActivity";
    private ImageView mTitleTopBack;
    private ImageView mTitleTopMenu;
    private TextView  mTitleTopName;
    private BaseMenuPopupWindow mPopupWindow;
    private TextView mTitleViewTime;
    private long mStationId;
    private long mAreaId;
    private long mSubarrayId;
    private long mInverterId;
    private long mCombinerBoxId;
    private Context mContext;
    /**
     * Extra request parameters sent with every combiner box request; filled once in onCreate with
     * the station id from LocalData, not from the Intent.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Parallel arrays with one entry per PV cluster: a display label and a formatted current. Both
     * are rebuilt from scratch on each successful response.
     */
    private String[] mNames;
    private String[] mAs;
    private InverterGroupCombin mInverterGroup;
    private TextView mTvTemperature;
    private CustomProgressDialogManager mCustomProgressDialogManager;


    /**
     * Created in a field initializer on the activity's thread, so messages from the provider are
     * handled on that thread and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 508: combiner box info response
            if (msg.what == 508 && msg.obj instanceof PlantCombinerboxInfo) {
                PlantCombinerboxInfo obj = (PlantCombinerboxInfo) msg.obj;
                resolveCombinerBoxData(obj);
            }
            // Runs for every message, whatever its code or payload, so the single plus made per
            // request in initData is always matched.
            mCustomProgressDialogManager.decrease();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combine_view);
        mContext = this;
        initView();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });
        // Taken from LocalData here, while the Intent's stationId extra is only read in initData
        // and logged.
        params.put("stationId", LocalData.getInstance().getStationId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // The dialog is shown before initData sends the request, and initData runs on every
        // resume, so returning to the screen fetches fresh data.
        mCustomProgressDialogManager.show();
        initData();
    }

    private void initView() {
        mTitleTopName = (TextView) findViewById(R.id.tv_title_name);
        mTitleTopBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mTitleTopMenu = (ImageView) findViewById(R.id.iv_right_menu);
        mTitleViewTime = (TextView) findViewById(R.id.tv_subarray_view_time);
        mPopupWindow = new BaseMenuPopupWindow(this);
        mInverterGroup = (InverterGroupCombin) findViewById(R.id.inverter_group);
        mTvTemperature = (TextView)findViewById(R.id.tv_temperature);
        mTitleTopBack.setOnClickListener(this);
        mTitleTopMenu.setOnClickListener(this);
        
    }

    private void initData() {
        Intent intent = getIntent();
        // Each id defaults to 0 when the Intent lacks that extra.
        mStationId = intent.getLongExtra("stationId", 0);
        mAreaId = intent.getLongExtra("areaId", 0);
        mSubarrayId = intent.getLongExtra("subarrayId", 0);
        mInverterId = intent.getLongExtra("inverterId", 0);
        mCombinerBoxId = intent.getLongExtra("combinerBoxId", 0);
        //获取titile组件
        AssetCombineInfo info = AssetDatabase.getInstance().getCombineInfo(
                LocalData.getInstance().getStationId(), mAreaId,mSubarrayId,mInverterId, mCombinerBoxId);
        Log.d(TAG, mStationId + "," + mAreaId + "," + mSubarrayId + "," + mInverterId + "," + mCombinerBoxId);
        String name = info.getCombinerBoxName();
        mTitleTopName.setText(name);

        // Returns whether the request was handed off; the reply comes back through mHandler as
        // message 508.
        boolean isRequestSend = PlantInfoProviderImpl.getInstance().requestCombinerBoxInfo(mHandler, 
                SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN), mCombinerBoxId, params);
        // plus is called even when sending failed and is undone right away, so the dialog's count
        // stays balanced in both branches.
        mCustomProgressDialogManager.plus();
        if (!isRequestSend) {
            // Sets the flag that the dialog-close listener checks and clears.
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "requestCombinerBoxInfo fail");
        }
        Log.i(TAG, "request requestCombinerBoxInfo send");
    }

    private void resolveCombinerBoxData(PlantCombinerboxInfo info) {
        // Any other return code leaves the time, labels and values from the previous response on
        // screen.
        if (ServerRet.OK == info.getRetCode()) {
            mTitleViewTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(info.getUpdataTime()));
            PVCluster[] pvs = info.getPvClusterList();
            mInverterGroup.setSize(pvs.length);
            mNames = new String[pvs.length];
            mAs = new String[pvs.length];
            Resources r = mContext.getResources();
            // Currents are shown with the A string as unit and voltage with the V string, whatever
            // the local variable names suggest.
            String safeIcon = r.getString(R.string.A);
            String warnIcon = r.getString(R.string.V);
            String PV = r.getString(R.string.PV);
            String Uo = r.getString(R.string.Uo);
            String Io = r.getString(R.string.Io);
            String celsius = r.getString(R.string.celsius);
            for (int i = 0; i < pvs.length; i++) {
                PVCluster pv = pvs[i];
                // Labels are 1-based, so three clusters give PV1, PV2 and PV3.
                mNames[i] = PV + (i + 1);
                // A current of exactly -1.0 is treated as "no value" and shown as a dash
                // placeholder instead of a number.
                if (-1.0 == pv.getPvIValue()) {
                    mAs[i] = "— —";
                }else {
                    // numberFormatArray returns a value part and a unit part, which are joined
                    // with one space.
                    String[] pvIValueStr = NumberFormatPresident.numberFormatArray(pv.getPvIValue(), "###,##0.00",safeIcon);
                    mAs[i] = pvIValueStr[0]+ " " + pvIValueStr[1];
                }
            }
            String[] outputUStr = NumberFormatPresident.numberFormatArray(info.getOutput_U(), "###,##0.00",warnIcon);
            String[] outputIStr = NumberFormatPresident.numberFormatArray(info.getOutput_I(), "###,##0.00",safeIcon);
            String[] temperatureStr = NumberFormatPresident.numberFormatArray(info.getTemperature(), "###,##0.00",celsius);
            // Builds a single line of the form "Uo <value> <V unit>   Io <value> <A unit>", with
            // three spaces between the voltage part and the current part.
            mInverterGroup.setTopMsg(Uo + " "+ outputUStr[0]+" " + outputUStr[1] + "   " + Io + " " +outputIStr[0] + " " +outputIStr[1] );
            mTvTemperature.setText(temperatureStr[0]+ " " + temperatureStr[1]);
            // Names and currents are handed to the group view after setSize, and show(true) is
            // called last.
            mInverterGroup.setNames(mNames);
            mInverterGroup.setAs(mAs);
            mInverterGroup.show(true);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_right_menu) {
            mPopupWindow.show(mTitleTopMenu);
        }
    }
    @Override
    protected void onDestroy() {
        // Only dismissed if still showing when the activity is destroyed.
        if(mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // Cancels every task on the shared provider, not only this screen's request; the next
        // onResume sends a new one.
        PlantInfoProviderImpl.getInstance().cancelAllTask();
    }
    /**
     * Set only when a request fails to send, and read and cleared only by the dialog-close
     * listener in onCreate.
     */
    private boolean mIsToastShow = false;
    private void setToastShow() {
        mIsToastShow = true;
    }
}
