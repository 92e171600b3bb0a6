/*
 * Shows a group's emission-reduction and saving figures for the domain id passed in the launching
 * intent. onCreate builds the header, share button and labels; each onResume shows a progress
 * dialog and asks the GroupKpiProvider singleton for GROUP_ENVIRONMENT data, with mHandler as the
 * reply target. The handler fills the figures from a GroupEnvironment reply and lowers the dialog
 * counter. onPause cancels the provider's tasks, and onDestroy dismisses a dialog still showing.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupEnvironment;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <节能减排界面>
 */
public class EnergyConservationActivity extends CommonBaseActivity
    implements View.OnClickListener {
    
    private static final String TAG = "EnergyConservationActivity";
    
    private TextView mTitle;

    private ImageView mBack;

    /**
     * Read from the intent in onCreate and sent as domainId with every request.
     */
    private String currentDomainId = "";

    /**
     * Unit label of the third figure; its text depends on whether the reply carries planting-tree
     * data.
     */
    private TextView unitM3;

    private CustomProgressDialogManager mCustomProgressDialogManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_energy_saving);
        TextView text=(TextView)findViewById(R.id.tv_co2_name);
        text.setText(Utils.str2SubscriptSpan(getResources().getString(R.string.co2_name),2,3,0.5f));
        unitM3 = (TextView) findViewById(R.id.tv_group_environ_m3);
        unitM3.setText(getResources().getString(R.string.planting_trees));
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mTitle.setText(getResources().getString(R.string.energy_conservation));
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);
        ImageView mMenu = (ImageView) findViewById(R.id.head_menu);
        mMenu.setBackgroundResource(R.drawable.icon_share_whitecolor);
        mMenu.setOnClickListener(this);
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The intent must carry extras; the id is read under OperateOverViewActivity's key.
        currentDomainId = extras.getString(OperateOverViewActivity.KEY_DOMAINID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // A new request goes out on every resume, so returning to the screen refreshes the
        // figures.
        mCustomProgressDialogManager.show();
        
        GroupKpiProvider dataProvider = GroupKpiProvider.getInstance();
        boolean result = false;
        Map<String, String> params = null;
        String ip = SvrVarietyLocalData.getInstance().getGroupIP();
        Log.i(TAG, "request groupkpi group_environment");
        
        long time = System.currentTimeMillis();
        // statisticTime is the phone's current time converted with the locally stored time zone.
        long serverTime = Utils.timeMobileToServer(time, LocalData.getInstance().getTimeZone());
        params = new HashMap<String, String>();
        params.put("domainId", currentDomainId);
        params.put("statisticTime", String.valueOf(serverTime));
        result = dataProvider.requestGroupKpi(GroupReqType.GROUP_ENVIRONMENT, mHandler, ip, params);
        // Each accepted request raises the dialog counter once, and its reply lowers it; a refused
        // request gets no reply, so the counter is lowered here instead.
        mCustomProgressDialogManager.plus();
        if (!result) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_environment error");
        }
    }
    
    /**
     * Every message lowers the dialog counter once, whatever its code; only code 2603 with a
     * GroupEnvironment payload updates the figures.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Object obj = null;
            switch (msg.what) {
                case 2603: {
                    if (msg.obj instanceof GroupEnvironment) {
                         obj = (GroupEnvironment) msg.obj;
                        setEnvironmentData((GroupEnvironment) obj);
                                              
                    }
                    
                    break;
                } 
                default:
                    break;
            }          
            mCustomProgressDialogManager.decrease();
        }
    };
    
    private void setEnvironmentData(GroupEnvironment groupEnvironment) {
		// The views stay unchanged unless the return code is ServerRet.OK.
		if (ServerRet.OK == groupEnvironment.getRetCode()) {
			Log.i(TAG, "parse GroupEnvironment start");
			try {
				double groupReductionCO2 = groupEnvironment.getReductionCO2();
				double groupReductionCoal = groupEnvironment.getReductionCoal();
				double groupReductionTree = groupEnvironment.getReductionTree();
				double plantingTrees = groupEnvironment.getPlantingTrees();
				TextView groupReductionCO2TextView = (TextView) findViewById(R.id.tv_group_effect_co2);
				TextView groupReductionCoalTextView = (TextView) findViewById(R.id.tv_group_save_coal);
				TextView groupReductionTreeTextView = (TextView) findViewById(R.id.tv_group_decrease_forest);
				groupReductionCO2TextView.setText(NumberFormatPresident.numberFormat(groupReductionCO2,"###,##0.00"));
				groupReductionCoalTextView.setText(NumberFormatPresident.numberFormat(groupReductionCoal,"###,##0.00"));
				// Without planting-tree data the third figure is the tree reduction with the m3
				// unit; otherwise the formatter's index 0 is the value and index 1 the unit, shown
				// in parentheses after the planting label.
				if (!groupEnvironment.isHavePlantingTress()) {
					unitM3.setText(getResources().getString(R.string.unit_m3));
					groupReductionTreeTextView
							.setText(NumberFormatPresident.numberFormat(groupReductionTree,"###,##0.00"));
				} else {
					String[] formatPlantingTree = NumberFormatPresident.numberFormatPlantingTree(plantingTrees,getResources().getString(R.string.trees));
					unitM3.setText(getResources().getString(R.string.planting)+"("+formatPlantingTree[1] + ")");
					groupReductionTreeTextView.setText(formatPlantingTree[0]);
				}
			} catch (Exception e) {
				// Figures set before the exception stay on screen, and the rest keep their
				// previous text.
				Log.e(TAG, "parse GroupEnvironment error", e);
			}
		} else {
			Log.i(TAG, "request GroupEnvironment failed");
		}
	}

    @Override
    public void onClick(View v) {
        // Back closes the screen; the header menu button opens the share dialog.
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
        GroupKpiProvider dataProvider = GroupKpiProvider.getInstance();
        // The singleton provider's tasks are cancelled on leaving the foreground, and the next
        // onResume requests again.
        dataProvider.cancelAllTask();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the base class's onPauseing flag is set, key-up events are consumed and not passed
        // on.
        if (onPauseing) {
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity is torn down.
        if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
}
