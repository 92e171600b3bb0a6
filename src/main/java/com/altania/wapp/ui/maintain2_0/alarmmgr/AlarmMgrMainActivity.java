/*
 * Shows the real-time alarm summary: counts of major, minor and suggestion alarms, their total, a
 * three-part proportion bar and the server's update time. On each onResume it shows a progress
 * dialog and asks the alarm manager singleton for the counts. The reply arrives on mHandler as
 * message 2, which dismisses the dialog and, on an OK reply, passes the data to parseAlarmNumInfo
 * to fill the labels and the bar. Tapping a count opens AlarmmgrListActivity with that count and,
 * for a single level, the level number.
 */
package com.altania.wapp.ui.maintain2_0.alarmmgr;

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
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.IAlarmMgr;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressBar;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 实时告警总览
 * 
 * 
 */
public class AlarmMgrMainActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "AlarmMgrMainActivity";
	// IAlarmMgr 业务处理类
	private IAlarmMgr mAlarmMgr;
	private String mRequestUrl;
	private CustomProgressBar mAlarmBar;
    private TextView mAlarmNum, mUpdateTime;
	private TextView mLookAllAlarm, mImportantAlarm,mMinorAlarm,mSuggestiveAlarm;
	private TextView mTitle;
	private ImageView mBack, mMenu;
	private int mTotalNum = 0;
	private int mImportantAlarmNum = 0,mMinorAlarmNum = 0,mSuggestiveAlarmNum = 0;
	
	/**
	 * Fractions of the total for major, minor and suggestion alarms. The same array is given to
	 * the bar in onCreate and after each update, so the bar starts at all zeros.
	 */
	private double[] mAlarmBarData = new double[] { 0, 0, 0 };
	private Context mContext;
	
	private BaseMenuPopupWindow mPopupWindow;
	private CustomProgressDialogManager mCustomProgressDialogManager;

	/**
	 * Built with the no-argument Handler constructor while the activity is created on the main
	 * thread, so replies are handled on that thread and may update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so that every reply, error or not, ends the loading
			// state.
			if (mCustomProgressDialogManager != null) {
				mCustomProgressDialogManager.dismiss();
			}
			
			switch (msg.what) {
			// Get the alarm number.
			case 2:
				// A reply that is not an AlarmNumInfo gets a toast. An AlarmNumInfo with a non-OK
				// return code is only logged, and the screen keeps its previous numbers.
				if (msg.obj instanceof AlarmNumInfo) {
					AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
					ServerRet retCode = alarmNumInfo.getRetCode();

					if (ServerRet.OK == retCode) {
						parseAlarmNumInfo(alarmNumInfo);
					} else {
						Log.i(TAG, "parseAlarmNumInfo: server return error.");

						return;
					}
				} else {
					Toast.makeText(mContext, R.string.unknownTarget,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmmgr_main2_0);
		mContext = this;
		mPopupWindow = new BaseMenuPopupWindow(this);	
		mAlarmBar = (CustomProgressBar) findViewById(R.id.custom_progressbar);	
		mAlarmNum = (TextView) findViewById(R.id.tv_num);	

		mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
		mTitle.setText(getResources().getString(R.string.alarm_name));
		mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
		mBack.setOnClickListener(this);
		mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
		mMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.show(mMenu);
			}
		});
		
		mUpdateTime = (TextView) findViewById(com.huadian.wind.R.id.tv_time);
		mLookAllAlarm = (TextView) findViewById(R.id.tv_look_all);	
		mLookAllAlarm.setOnClickListener(this);	
		mImportantAlarm = (TextView) findViewById(R.id.tv_major);
		mImportantAlarm.setOnClickListener(this);
		mMinorAlarm = (TextView) findViewById(R.id.tv_minor);
		mMinorAlarm.setOnClickListener(this);
		mSuggestiveAlarm = (TextView) findViewById(R.id.tv_suggestion);
		mSuggestiveAlarm.setOnClickListener(this);

		mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
		mRequestUrl = SvrVarietyLocalData.getInstance().getIP(
				AuthRightType.APP_ALARM_MAN);
		mAlarmMgr = AlarmMgrImpl.getInstance();	
		mAlarmBar.setArrayData(mAlarmBarData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.umengOnResume(this);
		// The dialog is shown and a request is sent on every resume, so coming back to this screen
		// refreshes the counts.
		mCustomProgressDialogManager.show();
		requestAlarmNum();
	}

	/**
	 * Request the alarm number.
	 */
	private void requestAlarmNum() {
		Log.d(TAG, "requestAlarmNum: mRequestUrl=" + mRequestUrl);
		Map<String, String> header = new HashMap<String, String>();

		boolean ret = mAlarmMgr.requestAlarmNum(mHandler, mRequestUrl, header);
		// A false return is handled as a request that will bring no reply, so the dialog is
		// dismissed here.
		if (!ret) {
			if (mCustomProgressDialogManager != null) {
				mCustomProgressDialogManager.dismiss();
			}
		}
	}

	private void parseAlarmNumInfo(AlarmNumInfo alarmNumInfo) {
		Log.d(TAG, "parseAlarmNumInfo: alarmNumInfo=" + alarmNumInfo);
		String updateTime = Utils.getFormatTimeYYMMDDHHmmss2(alarmNumInfo.getUpdataTime());
        mUpdateTime.setText(updateTime);

        // Reset before summing so a repeated reply does not add onto the previous total.
        mTotalNum = 0; 
        mImportantAlarmNum = alarmNumInfo.getImportantWarningNum();
        mMinorAlarmNum = alarmNumInfo.getCommonWarningNum();    
        mSuggestiveAlarmNum = alarmNumInfo.getTipsWarningNum();
        Resources res = getResources();

        //各类告警提示字符串
        String major = res.getString(R.string.major_alarm);        
        String minor = res.getString(R.string.minor_alarm);
        String suggestion = res.getString(R.string.suggestion_alarm);
        String tmp = null;

        // Important alarm
        if(mImportantAlarmNum >= 0 && !Utils.isIntegerMinValue(mImportantAlarmNum)){
        	mTotalNum += mImportantAlarmNum;
        	// updateText replaces every "0" character in the label template with the count.
        	tmp = AlarmUtils.updateText(major, String.valueOf(mImportantAlarmNum));
        }else{
        	mImportantAlarmNum = 0;
        	tmp = AlarmUtils.updateText(major, res.getString(R.string.invalid_value));
        }
        mImportantAlarm.setText(tmp);

        // 次要告警
        if (mMinorAlarmNum >= 0
                && !Utils.isIntegerMinValue(mImportantAlarmNum)) {
            mTotalNum += mMinorAlarmNum;
            tmp = AlarmUtils.updateText(minor, String.valueOf(mMinorAlarmNum));
        } else {
            mMinorAlarmNum = 0;
            tmp = AlarmUtils.updateText(minor, res.getString(R.string.invalid_value));
        }
        mMinorAlarm.setText(tmp);

        // 提示告警
        if(mSuggestiveAlarmNum >= 0 && !Utils.isIntegerMinValue(mImportantAlarmNum)) {
        	mTotalNum += mSuggestiveAlarmNum;
        	tmp = AlarmUtils.updateText(suggestion, String.valueOf(mSuggestiveAlarmNum));
        }else{
        	mSuggestiveAlarmNum = 0;
        	tmp = AlarmUtils.updateText(suggestion, res.getString(R.string.invalid_value));
        }
        mSuggestiveAlarm.setText(tmp);     
		
		mAlarmNum.setText(String.valueOf(mTotalNum));	//设置告警总数
        // For example, 2 major, 3 minor and 5 suggestion alarms give a total of 10 and fractions
        // 0.2, 0.3 and 0.5. With a total of 0 the division is skipped and all three stay 0.
        mAlarmBarData[0] = mAlarmBarData[1] = mAlarmBarData[2] = 0;
        if(0 != mTotalNum){
        	mAlarmBarData[0] = (float)mImportantAlarmNum/mTotalNum;    	
        	mAlarmBarData[1] = (float)mMinorAlarmNum/mTotalNum;    	
        	// Taking the last part as the remainder keeps the three parts summing to 1 despite the
        	// float rounding of the first two.
        	mAlarmBarData[2] = 1.0d-mAlarmBarData[0]-mAlarmBarData[1];    	
        }
		mAlarmBar.setArrayData(mAlarmBarData); 
	}

	@Override
	public void onClick(View v) {
		// Built on every click, although the back button only finishes the activity.
		Intent intent = new Intent(AlarmMgrMainActivity.this,
				AlarmmgrListActivity.class);
		
		switch (v.getId()) {
		case com.huadian.wind.R.id.iv_back:
			finish();
			break;
		case R.id.tv_look_all:			
			// View-all passes only the total, with no alarmLevel extra.
			intent.putExtra(AlarmUtils.ALARM_NUM, mTotalNum);
			startActivity(intent);
			break;
		case R.id.tv_major:			
			intent.putExtra(AlarmUtils.ALARM_NUM, mImportantAlarmNum);
			// These level numbers are the same severity ids AlarmAdapter maps to icons.
			intent.putExtra("alarmLevel", 1);
			startActivity(intent);
			break;
		case R.id.tv_minor:			
			intent.putExtra(AlarmUtils.ALARM_NUM, mMinorAlarmNum);
			intent.putExtra("alarmLevel", 2);
			startActivity(intent);
			break;
		case R.id.tv_suggestion:			
			intent.putExtra(AlarmUtils.ALARM_NUM, mSuggestiveAlarmNum);
			intent.putExtra("alarmLevel", 3);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.umengOnPause(this);
		// Cancels all pending tasks of the shared AlarmMgrImpl instance when the screen is left,
		// and onResume sends a fresh request.
		AlarmMgrImpl.getInstance().cancelAllTask();
	}

	@Override
	protected void onDestroy() {
		// Dismissed only if it is still showing, for example when the activity is destroyed before
		// a reply arrives.
		if (null != mCustomProgressDialogManager
                && mCustomProgressDialogManager.isShowing()) {
			mCustomProgressDialogManager.dismiss();
		}
		super.onDestroy();
	}
}
