/*
 * Shows three reduction totals, for CO2, coal and trees, filled in from a group KPI request made
 * each time the screen resumes. onResume picks the request type by whether a domain id came with
 * the intent, and the provider answers through mHandler. mHandler routes each result by message
 * code to a setter that checks the return code and writes the three values through
 * setInitViewData. A counted progress dialog is raised around the request and lowered once per
 * handled message or at once on a failed send. onPause cancels all provider tasks, and onDestroy
 * dismisses a dialog that is still showing.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.BigScreenNextSocialCon;
import com.altania.wapp.business.group.BigScreenSocialCon;
import com.altania.wapp.business.group.GroupEnvironment;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;

/**
 * 节能减排--activity
 */
public class EnergyConservationActivity extends Activity implements OnClickListener {

    private ImageView mBack;

    private TextView mTitle;

    private static final String TAG = "EnergyConservationActivity";

    private CustomProgressDialogManager mCustomProgressDialogManager;

    // 环境分析数据请求类型
    private GroupReqType mGroupReqType;

    /**
     * Intent extra key for the domain id; the same string is also used as the request parameter
     * name.
     */
    public static final String KEY_DOMAINID = "domainId";
    private long statisticTime; // 统计时间
    
    private String domainId; //站的id
    
    /**
     * Request parameters, kept across resumes; each request overwrites the same two keys.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    private String time;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // A missing extra leaves domainId null, which selects the whole-group request in onResume.
        domainId = intent.getStringExtra(KEY_DOMAINID);
        // Window features must be requested before setContentView; the platform rejects them once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_energy_saving);
        TextView co2Name = (TextView) findViewById(R.id.tv_co2_name);
        // CO2中的2显示为下标
        String co2Str = getResources().getString(R.string.co2_name);
        // Indices 2 to 3 cover a single character, drawn at half size; this relies on the resource
        // string having the digit at that position.
        CharSequence co2Value = Utils.str2SubscriptSpan(co2Str, 2, 3, 0.5f);
        co2Name.setText(co2Value);
        TextView m3value = (TextView) findViewById(R.id.tv_group_environ_m3);
        m3value.setText(getResources().getString(R.string.unit_m3));

        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mTitle.setText(getResources().getString(R.string.title_plant_envir_kpi));


        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);

        // The header menu button is reused as a share button.
        ImageView shareBtn = (ImageView) findViewById(R.id.head_menu);
        shareBtn.setBackgroundResource(R.drawable.icon_share_whitecolor);
        shareBtn.setOnClickListener(this);

        // Created once here and reused by every onResume.
        mCustomProgressDialogManager = new CustomProgressDialogManager(EnergyConservationActivity.this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Each case ignores a result of an unexpected type, so a mismatched reply leaves the
            // screen unchanged.
            switch (msg.what) {
            case 2603: // 集团环境数据
                if (msg.obj instanceof GroupEnvironment) {
                    GroupEnvironment groupEnvironment = (GroupEnvironment) msg.obj;
                    setEnvironmentData(groupEnvironment);
                }
                break;
            case 2633: // 社会贡献数据
                if (msg.obj instanceof BigScreenSocialCon) {
                    BigScreenSocialCon groupEnvironmentColneVariety = (BigScreenSocialCon) msg.obj;
                    // A reply whose return code is not OK is dropped here without a message.
                    if (ServerRet.OK == groupEnvironmentColneVariety.getRetCode()) {
                        if (null == groupEnvironmentColneVariety || null == groupEnvironmentColneVariety.toString()) {
                            Log.i(TAG, "request groupkpi  result null");
                        } else {
                            setXiexinEnvironmentData(groupEnvironmentColneVariety);
                        }
                    }
                }
                break;

            case 2634: // 下级社会贡献数据
                if (msg.obj instanceof BigScreenNextSocialCon) {
                    BigScreenNextSocialCon groupEnvironmentColneVariety = (BigScreenNextSocialCon) msg.obj;
                    if (ServerRet.OK == groupEnvironmentColneVariety.getRetCode()) {
                        if (null == groupEnvironmentColneVariety || null == groupEnvironmentColneVariety.toString()) {
                            Log.i(TAG, "request groupkpi  result null");
                        } else {
                            setXiexinNextEnvironmentData(groupEnvironmentColneVariety);
                        }
                    }
                }
                break;
            }
            // Runs for every message, whatever its code, balancing the plus made in onResume.
            mCustomProgressDialogManager.decrease();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The time is taken afresh on each resume, converted with the stored time zone and sent as
        // a string.
        statisticTime = System.currentTimeMillis();
        time = String.valueOf(Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone()));
        mCustomProgressDialogManager.show();
        GroupKpiProvider provider = GroupKpiProvider.getInstance();
        String ip = SvrVarietyLocalData.getInstance().getGroupIP();
        boolean request = false;
        Log.i(TAG, "request groupkpi group_environment");
        // Without a domain id the whole-group environment request goes out with the current time;
        // with one, the domain id and converted time go into the parameter map, and mGroupReqType
        // records the chosen type.
        if(domainId == null){
            request = provider.requestGroupKpi(GroupReqType.GROUP_ENVIRONMENT, mHandler, ip, System.currentTimeMillis());
        }else{
            this.params.put(KEY_DOMAINID, domainId);
            this.params.put("statisticTime", time);
            request = provider.requestGroupKpi(mGroupReqType = GroupReqType.GROUP_GET_SOCIALCONTRIBUTION, mHandler, ip, params);
        }

        // plus counts the reply being awaited; when the send fails it is taken back at once and a
        // failure toast is shown, since no reply will decrease it.
        mCustomProgressDialogManager.plus();
        if (!request) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_environment error");
            Toast.makeText(EnergyConservationActivity.this,
                    EnergyConservationActivity.this.getResources().getString(R.string.loadDataFailed), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @SuppressWarnings("deprecation")
    private void setEnvironmentData(GroupEnvironment groupEnvironment) {
        // A non-OK return code shows the load-failed toast instead of touching the values.
        if (ServerRet.OK == groupEnvironment.getRetCode()) {
            Log.i(TAG, "parse GroupEnvironment start");
            try {
                // Any exception while reading the values is only logged, leaving the previous text
                // on screen.
                setInitViewData(groupEnvironment.getReductionCO2(), groupEnvironment.getReductionCoal(),
                        groupEnvironment.getReductionTree());
            } catch (Exception e) {
                Log.e(TAG, "parse GroupEnvironment error", e);
            }
        } else {
            Log.i(TAG, "request GroupEnvironment failed");
            Toast.makeText(EnergyConservationActivity.this,
                    EnergyConservationActivity.this.getResources().getString(R.string.loadDataFailed),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    private void setXiexinNextEnvironmentData(BigScreenNextSocialCon groupEnvironment) {
        if (ServerRet.OK == groupEnvironment.getRetCode()) {
            Log.i(TAG, "parse GroupEnvironment start");
            try {
                double reduceCO2 = 0;
                double reductionCoal = 0;
                double reductionTree = 0;
                // Domain and station entries are summed together, and a null array adds nothing,
                // so with both null all three totals show 0.00; e.g. two domains with 1.5 and 2.0
                // CO2 and one station with 0.5 give 4.0.
                BigScreenNextSocialCon.DomainCon[] domainCons = groupEnvironment.getDomainCons();
                BigScreenNextSocialCon.StationCon[] stationCons = groupEnvironment.getStationCons();
                
                if(domainCons != null){
                    for(BigScreenNextSocialCon.DomainCon domainCon: domainCons){
                        reduceCO2 += domainCon.getReduce_co2();
                        reductionCoal += domainCon.getReduce_coal();
                        reductionTree += domainCon.getReduce_tree();
                    }
                }
                if(stationCons != null){
                    for(BigScreenNextSocialCon.StationCon stationCon:stationCons){
                        reduceCO2 += stationCon.getReduce_co2();
                        reductionCoal += stationCon.getReduce_coal();
                        reductionTree += stationCon.getReduce_tree();
                    }
                }
                setInitViewData(reduceCO2, reductionCoal,
                        reductionTree);
            } catch (Exception e) {
                Log.e(TAG, "parse GroupEnvironment error", e);
            }
        } else {
            Log.i(TAG, "request GroupEnvironment failed");
            Toast.makeText(EnergyConservationActivity.this,
                    EnergyConservationActivity.this.getResources().getString(R.string.loadDataFailed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the three totals straight from the single reply, with the same return-code check and
     * error handling as the other setters.
     */
    private void setXiexinEnvironmentData(BigScreenSocialCon groupEnvironment) {
        if (ServerRet.OK == groupEnvironment.getRetCode()) {
            Log.i(TAG, "parse GroupEnvironment start");
            try {
                setInitViewData(groupEnvironment.getReduce_co2(), groupEnvironment.getReduce_coal(),
                        groupEnvironment.getReduce_tree());
            } catch (Exception e) {
                Log.e(TAG, "parse GroupEnvironment error", e);
            }
        } else {
            Log.i(TAG, "request GroupEnvironment failed");
            Toast.makeText(EnergyConservationActivity.this,
                    EnergyConservationActivity.this.getResources().getString(R.string.loadDataFailed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Arguments are in display order: CO2, coal, trees. The views are looked up again on every
     * call.
     */
    private void setInitViewData(double effect, double save, double forest) {

        TextView effectCo2Value = (TextView) findViewById(R.id.tv_group_effect_co2);

        TextView saveCoalValue = (TextView) findViewById(R.id.tv_group_save_coal);

        TextView decreaseForestValue = (TextView) findViewById(R.id.tv_group_decrease_forest);

        // The pattern groups thousands and keeps exactly two decimals, e.g. 12345.6 shows as
        // 12,345.60.
        effectCo2Value.setText(NumberFormatPresident.numberFormat(effect, "###,##0.00"));
        saveCoalValue.setText(NumberFormatPresident.numberFormat(save, "###,##0.00"));
        decreaseForestValue.setText(NumberFormatPresident.numberFormat(forest, "###,##0.00"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.head_menu) {
            // The share button opens the shared dialog from Utils with this activity as its
            // context.
            Utils.showShareDialog(EnergyConservationActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Outstanding provider requests are stopped when the screen is left; onResume sends a new
        // one on return.
        GroupKpiProvider.getInstance().cancelAllTask();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }

}
