/*
 * Shows the details of one alarm or warning passed in the launching intent and fills in its cause
 * and repair suggestion. onCreate binds the views, reads the intent extras and renders the alarm
 * through parseAlarmInfo. Each onResume then calls requestRepairSuggestion, which either sends an
 * asynchronous request or, for type 3, copies the text straight from the passed entity. The reply
 * reaches mHandler and is shown by parseRepairSuggestion. A progress dialog covers the request and
 * is dismissed when the reply arrives, when the request cannot be sent, or at once when no request
 * is made.
 */
package com.altania.wapp.ui.maintain.alarmmgr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.RepairList;
import com.altania.wapp.business.alarmmgr.RepairSuggestion;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故障告警/预警详情
 */

public class AlarmInfoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AlarmInfoActivity";

	/**
	 * Intent extra key for the serialized list entry to display. onCreate casts it to
	 * AlarmmgrListActivity.AdapterEntity, and the rest of the activity reads that entity's fields
	 * directly, so callers must supply it.
	 */
	public static final String KEY_ALARM_INFO = "alarm_info";

	private ImageView alarmSeverity;
	private TextView alarmName;
	private TextView alarmObj;
	private TextView alarmObjText;
	private TextView stationName;
    private LinearLayout stationNameContainer;
	private TextView alarmResiedDate;
	private TextView alarmCauseCode;
	private TextView alarmCheckedStatus;
	private LinearLayout llytAlarmCause;
	private TextView alarmCause;
	private LinearLayout llytRepairSuggestion;
	private LinearLayout llRemark;
	private TextView tvRemark;
	private LinearLayout llResumeDate;
	private TextView tvResumeDate;
	private TextView tvRepairSuggestion;

	private ImageView mMenu;
	private ImageView mBack;
	private TextView mTitle;
	// 故障告警单例
	private AlarmMgrImpl mAlarmMgr;
	private Context mContext;
	private CustomProgressDialogManager mCustomProgressDialogManager;
	// 是否toast显示
	private boolean mIsToastShow = false;

	private RelativeLayout topView;
	/**
	 * Server address for the suggestion request: the intent's stationIp extra when present,
	 * otherwise the address stored for the alarm-management right.
	 */
	private String mRequestUrl;
	GlobalConstants.SourceType mSourceType;

	private TextView alarmCauseTitle;

	private String mStationId;
	/**
	 * Intent extra alarmType, default 1. Types 1 and 5 fetch suggestions from the server; 3 shows
	 * the cause, repair text and remark already in the entity; 5 also relabels the screen as a
	 * warning.
	 */
	private int alarmType;

	/**
	 * Extra request parameters. Only stationId is put, at the end of onCreate, which runs before
	 * the first onResume sends the request.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private BaseMenuPopupWindow mPopupWindow;
	private AlarmmgrListActivity.AdapterEntity mAlarmInfo;
	/**
	 * Receives the repair suggestion reply posted by AlarmMgrImpl. Message 4 closes the progress
	 * dialog and renders the result only when the payload is a RepairList; other messages are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取故障告警解决方案
			case 4:
				if (null != mCustomProgressDialogManager) {
					mCustomProgressDialogManager.dismiss();
				}
				if(msg.obj instanceof RepairList) {
					parseRepairSuggestion((RepairList)msg.obj);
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
		setContentView(R.layout.activity_alarmmgr_info);
		mContext = this;
		mPopupWindow = new BaseMenuPopupWindow(this);
		// 初始化布局
		mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
		mTitle.setText(R.string.alarm_info);
		topView = (RelativeLayout) findViewById(R.id.rlyt_common_head);
		mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
		mMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.show(mMenu);
			}
		});

		alarmSeverity = (ImageView) findViewById(com.huadian.wind.R.id.iv_severity);
		alarmName = (TextView) findViewById(com.huadian.wind.R.id.tv_name);
		alarmObj = (TextView) findViewById(com.huadian.wind.R.id.tv_alarm_object);
		alarmObjText = (TextView) findViewById(R.id.tv_alarm_object_text);
		alarmResiedDate = (TextView) findViewById(com.huadian.wind.R.id.tv_rasied_date);
		alarmCauseCode = (TextView) findViewById(com.huadian.wind.R.id.tv_cause_code);
		alarmCauseTitle = (TextView) findViewById(R.id.tv_cause_title);
		alarmCheckedStatus = (TextView) findViewById(com.huadian.wind.R.id.tv_check_status);
		llytAlarmCause = (LinearLayout) findViewById(R.id.llyt_alarm_cause);

		stationName = (TextView) findViewById(R.id.tv_stationname_value);
		stationNameContainer = (LinearLayout) findViewById(R.id.llyt_stationname);
		llRemark = (LinearLayout)findViewById(R.id.llyt_remark);
		tvRemark = (TextView)findViewById(R.id.tv_remark);
		llResumeDate = (LinearLayout) findViewById(R.id.ll_resume_date);
		tvResumeDate = (TextView) findViewById(com.huadian.wind.R.id.tv_resume_date);

		if (LocalData.getInstance().getMaintainImproveIn()) {
			stationNameContainer.setVisibility(View.VISIBLE);
		} else {
			stationNameContainer.setVisibility(View.GONE);
		}

		alarmCause = (TextView) findViewById(com.huadian.wind.R.id.tv_alarm_cause);
		llytRepairSuggestion = (LinearLayout) findViewById(R.id.llyt_repair_suggestion);
		tvRepairSuggestion = (TextView) findViewById(com.huadian.wind.R.id.tv_repair_suggestion);

		llytAlarmCause.setVisibility(View.VISIBLE);
		llytRepairSuggestion.setVisibility(View.VISIBLE);

		Serializable value = getIntent().getSerializableExtra(KEY_ALARM_INFO);
		if (null != value) {
			mAlarmInfo = (AlarmmgrListActivity.AdapterEntity) value;
		}
		String requestUrl = getIntent().getStringExtra("stationIp");
		if (null != requestUrl) {
			mRequestUrl = requestUrl;
		} else {
			mRequestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
		}
		mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
		// 设置Dialog被关闭时候的监听属性
		mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
			@Override
			public void onBehindDialogClose() {
				if (mIsToastShow) {
					Log.d(TAG, "in onBehindDialogClose");
					mIsToastShow = false;
				}
			}
		});
		// A missing sourceType extra yields null, which keeps the default header background.
		mSourceType = (GlobalConstants.SourceType) getIntent().getSerializableExtra("sourceType");
		if (mSourceType == GlobalConstants.SourceType.pr) {
			// 设置标头的颜色为pr标识的颜色
			topView.setBackgroundResource(R.color.top_bg);
		}
		mStationId = getIntent().getStringExtra("stationId");
		alarmType = getIntent().getIntExtra("alarmType", 1);

		// Must run after alarmType is read, since parseAlarmInfo relabels the screen for type 5.
		parseAlarmInfo(mAlarmInfo);
		if (alarmType == 3 && !TextUtils.isEmpty(mAlarmInfo.mRemark)) {
			llRemark.setVisibility(View.VISIBLE);
			tvRemark.setText(mAlarmInfo.mRemark);
		}

		// warningFlag 200 hides the overflow menu; any other value, or no extra at all (-1), keeps
		// it visible.
		int warningFlag = getIntent().getIntExtra("warningFlag", -1);
		if (warningFlag != -1) {
			if (warningFlag == 200) {
				mMenu.setVisibility(View.GONE);
			} else {
				mMenu.setVisibility(View.VISIBLE);
			}
		} else {
			mMenu.setVisibility(View.VISIBLE);
		}

		params.put("stationId", mStationId);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Utils.umengOnResume(this);
		// Runs on every resume, so returning to this screen shows the dialog again and repeats the
		// request or reapplies the entity's text.
		requestRepairSuggestion();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Utils.umengOnPause(this);
	}

	/**
	 * 网络请求获取故障告警解决方案
	 */
	private void requestRepairSuggestion() {
		mAlarmMgr = AlarmMgrImpl.getInstance();
		// The manager's request takes a list, so the single displayed entity is wrapped; the
		// reply's first suggestion therefore belongs to it.
		List<AlarmmgrListActivity.AdapterEntity> repairList = new ArrayList<AlarmmgrListActivity.AdapterEntity>();
		repairList.add(mAlarmInfo);
		// show can throw BadTokenException when the activity window is already gone. The exception
		// is logged and the request still proceeds.
		try {
			mCustomProgressDialogManager.show();
		} catch (WindowManager.BadTokenException e) {
			Log.e(TAG, "BadTokenException: Activity is destroyed", e);
		}
		if (alarmType == 1 || alarmType == 5) {
			// 请求故障告警解决方案
			boolean requestResult = mAlarmMgr.requestAlarmRepairSuggestion(mHandler,
					mRequestUrl, repairList,null, params);
			// false means the request was not sent, so no reply will reach mHandler. The dialog is
			// closed here and mIsToastShow is set, which the listener registered in onCreate
			// resets when it is called.
			if (requestResult == false) {
				if (null != mCustomProgressDialogManager) {
					setToastShow();
					mCustomProgressDialogManager.dismiss();
				}
			}
		} else if (alarmType == 3) {
			// Type 3 entries already carry cause and repair text, so no request is made and the
			// dialog shown above is closed at once.
			if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
				mCustomProgressDialogManager.dismiss();
			}
			alarmCause.setText(mAlarmInfo.mCasue);
			tvRepairSuggestion.setText(mAlarmInfo.mRepair);
		} else {
			// Other types send no request either, so the dialog is closed here too.
			if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
				mCustomProgressDialogManager.dismiss();
			}
		}
	}

	/**
	 * 解析告警信息
	 */
	private void parseAlarmInfo(AlarmmgrListActivity.AdapterEntity alarm) {
		// Levels 1 to 3 pick the major, minor and suggestion icons; any other level keeps the
		// layout's default image.
		switch (alarm.level) {
		case 1:
			alarmSeverity.setImageResource(R.drawable.ic_alarm_item_major);
			break;
		case 2:
			alarmSeverity.setImageResource(R.drawable.ic_alarm_item_minor);
			break;
		case 3 :
			alarmSeverity.setImageResource(R.drawable.ic_alarm_item_suggestion);
			break;
		default:
			break;
		}

		if (LocalData.getInstance().getMaintainImproveIn()) {
			stationNameContainer.setVisibility(View.VISIBLE);
			stationName.setText(alarm.mStationName);
		} else {
			stationNameContainer.setVisibility(View.GONE);
		}

		alarmName.setText(alarm.mAlarmName);
		// Type 5 is a warning. The object row shows the level name instead of the device, and the
		// titles are replaced, overriding the alarm_info title set in onCreate.
		if(alarmType == 5) {
			alarmObjText.setText("预警级别");
			alarmObj.setText(alarm.levelName);
			alarmCauseTitle.setText("预警原因");
			mTitle.setText("预警信息");
		} else {
			alarmObj.setText(alarm.mAlarmDev);
		}


		alarmResiedDate.setText(alarm.timeStr);
		alarmCauseCode.setText(String.valueOf(alarm.causeId));
		// Status 3 shows the not-processed text; otherwise 0 means confirmed and any other value
		// unconfirmed.
		if (alarm.status != 3) {
			alarmCheckedStatus.setText(alarm.status == 0 ? mContext.getResources().getString(R.string.alarm_confirmed) : mContext.getResources().getString(R.string.alarm_unconfirmed));
		} else {
			alarmCheckedStatus.setText(R.string.not_processed_msg_box);
		}

		//有恢复时间时显示恢复时间
		if (alarm.mAlarmType == 1 && alarm.haveResumeDate) {
			// Uses the entity's own mAlarmType, not the alarmType intent extra; otherwise the row
			// keeps the visibility from the layout.
			llResumeDate.setVisibility(View.VISIBLE);
			tvResumeDate.setText(alarm.mResumeDate);
		}
	}

	/**
	 * 解析故障告警解决方案信息
	 */
	private void parseRepairSuggestion(RepairList repairList) {
		// A failed reply leaves the cause and suggestion text as laid out; mHandler has already
		// closed the progress dialog.
		if (repairList.getRetCode() != ServerRet.OK) {
			return;
		}
		
		// Only the first suggestion is used, matching the single entity sent. A null or empty
		// array, or a null first element, changes nothing.
		if (null != repairList.getRepairSuggestions() && repairList.getRepairSuggestions().length > 0 && repairList.getRepairSuggestions()[0] !=null) {
			alarmCause.setText(getValueOfAlarmCause(repairList.getRepairSuggestions()[0]));
			tvRepairSuggestion.setText(getValueOfRepairSuggestion(repairList.getRepairSuggestions()[0]));
		}
	   
	}

	@Override
	public void onClick(View v) {
		// Only the back button routes here; the menu icon has its own listener that opens the
		// popup.
		switch (v.getId()) {
		case com.huadian.wind.R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A null suggestion, or a null or empty field, shows N/A; e.g. an empty cause string renders
	 * as N/A.
	 */
	private String getValueOfAlarmCause(final RepairSuggestion repairSuggestion) {
		return null == repairSuggestion ? "N/A" : getValueByString(repairSuggestion.getAlarmCause());
	}

	private String getValueOfRepairSuggestion(final RepairSuggestion repairSuggestion) {
		return null == repairSuggestion ? "N/A" : getValueByString(repairSuggestion.getRepairSuggestion());
	}

	private String getValueByString(String valueOfAlarm) {
		return null == valueOfAlarm || valueOfAlarm.isEmpty() ? "N/A" : valueOfAlarm;
	}

	/**
	 * 网络请求失败后调用该方法设置Toast属性为true
	 */
	private void setToastShow() {
		mIsToastShow = true;
	}

}
