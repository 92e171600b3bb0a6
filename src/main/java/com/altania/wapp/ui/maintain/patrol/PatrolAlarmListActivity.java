/*
 * Shows the alarms of one patrol station, given by the "patrolStationId" intent extra, together
 * with repair suggestions for each alarm. Loading takes two requests through the shared alarm
 * manager, and both answer through mHandler. The first request returns an AlarmList (message 3).
 * If it succeeds, the list is turned into adapter entities and sent as the second request (message
 * 4), with the original AlarmList packed inside. When the second answer arrives, alarms and
 * suggestions go to the adapter together. The progress dialog is shown on resume, raised before
 * the second request, and lowered after every handled message.
 */
package com.altania.wapp.ui.maintain.patrol;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.business.alarmmgr.AlarmList;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.IAlarmMgr;
import com.altania.wapp.business.alarmmgr.RepairList;
import com.altania.wapp.business.alarmmgr.RepairSuggestion;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmAdapter;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatrolAlarmListActivity extends Activity{
	private static final String TAG = "AlarmmgrListActivity";
	/**
	 *   上下文
	 */
	private Context mContext;
	/**
	 *   告警适配器
	 */
	private AlarmAdapter mAlarmAdapter;
	/**
	 *   告警信息列表
	 */
	private List<AlarmInfo> mAlarmInfoList;
	/**
	 *    告警修复建议列表
	 */
	private List<RepairSuggestion> mRepairSuggestionList;
	/**
	 *   显示告警列表控件
	 */
	private ListView mAlarmListView;
	/**
	 *   列表为空时显示的布局
	 */
	private LinearLayout mListEmpty;
	/**
	 *   MVC 告警获取入口
	 */
	private IAlarmMgr mAlarmMgr;
	/**
	 *   告警列表在消息数据中的键
	 */
	private final String KEY_ALARM_LIST = "alarm_list";

	/**
	 *    显示进度条的Dialog
	 */
    private CustomProgressDialogManager mCustomProgressDialogManager;
	
    /**
     * Sent only with the repair-suggestion request, holding the station id from LocalData. The
     * alarm request uses mStationId instead.
     */
    private Map<String, String> params = new HashMap<String, String>();
    
	/**
	 * Server address for the alarm-management right. It is null when that right has no address,
	 * and requestAlarmInfo then shows a no-authority toast instead of sending a request.
	 */
	private String mRequestUrl;
	private String mStationId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patrol_alarm_list);
		mContext = this;
		mAlarmListView = (ListView) findViewById(R.id.pull_to_refresh_lv);
		TextView back = (TextView) findViewById(R.id.tv_shutdown);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PatrolAlarmListActivity.this.finish();
			}
		});
		
		mListEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		mAlarmInfoList = new ArrayList<AlarmInfo>();
		mRepairSuggestionList = new ArrayList<RepairSuggestion>();
		mAlarmAdapter = new AlarmAdapter(mContext, mAlarmInfoList);
		mAlarmAdapter.setIsShowAlarmCauseAndRepir(true);
		mAlarmListView.setAdapter(mAlarmAdapter);
		mAlarmMgr = AlarmMgrImpl.getInstance();
		mRequestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
		
		// With no extra this stays null, and onResume then neither shows the dialog nor sends a
		// request.
		mStationId = getIntent().getStringExtra("patrolStationId");
		
		params.put("stationId", LocalData.getInstance().getStationId());
		
		mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
        Utils.umengOnResume(this);
        
        // A request goes out on every resume, because onPause cancels all alarm-manager tasks and
        // any answer still pending is lost.
        if(mStationId != null){
        	// Showing the dialog throws BadTokenException if the window is already gone. It is
        	// caught here so the request below is still sent.
        	try {
        		mCustomProgressDialogManager.show();
			} catch(WindowManager.BadTokenException e) { 
				Log.e(TAG, "BadTokenException: Activity is destroyed", e);
			} 

            requestAlarmInfo(mStationId);
        }
	}

	/**
	 * The query is built from mStationId, not from the argument. When no request goes out, either
	 * because there is no URL or because requestAlarmInfo returns false, the dialog is lowered
	 * here, since no message will reach the handler to do it.
	 */
	private void requestAlarmInfo(String areaId) {
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("stationId", mStationId);
		if (mRequestUrl == null) {
			Toast.makeText(mContext, R.string.no_alarm_authority, Toast.LENGTH_SHORT).show();
			mCustomProgressDialogManager.decrease();
		} else {
			if (!mAlarmMgr.requestAlarmInfo(mHandler, mRequestUrl, queryParams)) {
		        if(mCustomProgressDialogManager != null){
		            mCustomProgressDialogManager.decrease();
		        }
			}
		}
	}
	
	
	/**
	 *   请求告警修复建议
	 */
	private void requestRepairSuggestion(AlarmList alarmList){
		AlarmInfo[] alarmArray = alarmList.getAlarmInfos();
		// A null array returns before any view or dialog change, so the empty layout is not shown
		// in this case.
		if(alarmArray == null){
			return;
		}
		AlarmInfo alarmInfo = null;
		AlarmmgrListActivity.AdapterEntity adapterEntity = null;
		// Each alarm is copied into an AdapterEntity, which is the form the repair-suggestion
		// request takes.
		int len = alarmArray.length;
		List<AlarmmgrListActivity.AdapterEntity> adapterEntityList = new ArrayList<AlarmmgrListActivity.AdapterEntity>();
		for (int i = 0; i < len; i ++) {
			alarmInfo = alarmArray[i];
			adapterEntity = new AlarmmgrListActivity.AdapterEntity();
			adapterEntity.status = alarmInfo.getCheckStatus();
			adapterEntity.time = alarmInfo.getRasiedDat();
			adapterEntity.causeId = alarmInfo.getCauseCode();
			adapterEntity.mAlarmDev = String.valueOf(alarmInfo.getAlarmDev());
			adapterEntity.level = alarmInfo.getSeverityId();
			adapterEntity.versionId = alarmInfo.getModelVersionId();
			adapterEntity.mAlarmName = alarmInfo.getAlarmName();
			adapterEntity.mAlarmDev = alarmInfo.getAlarmDev();
			adapterEntity.mAlarmId = alarmInfo.getAlarmId();
			adapterEntity.mResumeDate = Utils.getFormatTimeYYMMDDHHmmss2(alarmInfo.getmResumeDate());
			adapterEntity.haveResumeDate = alarmInfo.isHaveResumeDate();
			adapterEntityList.add(adapterEntity);
		}
		// The message carries the whole AlarmList in its Bundle under KEY_ALARM_LIST. The case 4
		// branch reads it back from RepairList.getUserDefinedMessage(), so the alarms arrive back
		// together with their suggestions.
		Message msg = mHandler.obtainMessage();
		Bundle msgDate = new Bundle();
		msgDate.putSerializable(KEY_ALARM_LIST, alarmList);
		msg.setData(msgDate);
		// With zero alarms, the empty layout replaces the list and no suggestion request is sent.
		if(alarmList.getAlarmNum() == 0){
			mListEmpty.setVisibility(View.VISIBLE);
			mAlarmListView.setVisibility(View.GONE);
			mAlarmListView.setEmptyView(mListEmpty);
		}else{
			// Raised before the second request to balance the decrease the handler performs after
			// this message and the next one.
			mCustomProgressDialogManager.plus();
			// If the request is not sent, the dialog is closed directly and the empty view is
			// attached.
			if(!mAlarmMgr.requestAlarmRepairSuggestion(mHandler, mRequestUrl, adapterEntityList, msg, params)){
				if(mCustomProgressDialogManager != null){
		            mCustomProgressDialogManager.dismiss();
		        }
				mAlarmListView.setEmptyView(mListEmpty);
			}
		}
	}
	/**
	 *    根据请求返回结果，显示不同的布局
	 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 3 is the alarm-list answer and 4 is the repair-suggestion answer. Any other value
            // only lowers the dialog.
            switch (msg.what) {
                case 3:   //获取告警信息返回结果
                	if (msg.obj instanceof AlarmList) {
                		parseAlarmList((AlarmList) msg.obj);
                	}
                	break;
                case 4: //获取告警修复建议后返回
                	// Each level is checked in turn. An answer with no user-defined message, no
                	// data Bundle or no AlarmList under the key is dropped, and the dialog is only
                	// lowered.
                	if(msg.obj instanceof RepairList){
                		RepairList repairList = (RepairList)msg.obj;
                		if(repairList.getUserDefinedMessage() != null){
                		    if(repairList.getUserDefinedMessage().getData() != null){
                		        Serializable alarmListSe = repairList.getUserDefinedMessage().getData().getSerializable(KEY_ALARM_LIST);
                		        if(alarmListSe instanceof AlarmList){
                		            parseAlarmListAndRepairSuggestionList((AlarmList)alarmListSe, (RepairList)msg.obj);
                		        }
                		    }
                		}
                	}
                    break;
                default:
                    break;
            }

            // Runs for every message, whatever its type or content.
            mCustomProgressDialogManager.decrease();
        }

    };
    private void parseAlarmList(AlarmList alarmList) {
		// Cleared first, so on a server error the adapter receives an empty list and the empty
		// view is shown.
		mAlarmInfoList.clear();
        switch (alarmList.getRetCode()) {
            case OK:
            	requestRepairSuggestion(alarmList) ;
                break;
                
            default:
                Log.d(TAG, "parseAlarmList. Server return error.");
                mAlarmAdapter.setData(mAlarmInfoList);
                mAlarmListView.setEmptyView(mListEmpty);
                break;
        }
	}
    /**
     *   解析获取告警修复建议后的告警列表和修复建议列表
     */
    private void parseAlarmListAndRepairSuggestionList(AlarmList alarmList, RepairList repairList){
    	mAlarmInfoList.clear();
    	mRepairSuggestionList.clear();
    	
    	// The alarms are copied in before the suggestion result is checked. On a suggestion error
    	// the adapter is not handed new data.
    	List<AlarmInfo> alarmInfoList = new ArrayList<AlarmInfo>(Arrays.asList(alarmList.getAlarmInfos()));
    	mAlarmInfoList.addAll(alarmInfoList);
    	
    	switch(repairList.getRetCode()){
    	case OK: 
    		List<RepairSuggestion> repairSuggestionList = new ArrayList<RepairSuggestion>(Arrays.asList(repairList.getRepairSuggestions()));
    		mRepairSuggestionList.addAll(repairSuggestionList);
    		Log.d(TAG, "parseAlarmList: alarmInfoList size is: " + alarmInfoList.size());
    		mAlarmAdapter.setData(mAlarmInfoList, mRepairSuggestionList);
    		break;
    	default:
    		Log.d(TAG, "parseAlarmList. Server return error.");
    		
    		break;
    	}
    	// Closed unconditionally, since this is the final step of the two-request chain.
    	if(mCustomProgressDialogManager != null){
            mCustomProgressDialogManager.dismiss();
        }
    	mAlarmListView.setEmptyView(mListEmpty);
    }
    
	@Override
	protected void onPause() {
		super.onPause();
        Utils.umengOnPause(this);
		// Stops pending requests so their answers do not arrive after the screen leaves the
		// foreground.
		AlarmMgrImpl.getInstance().cancelAllTask();
	}
	
	@Override
	protected void onDestroy() {
        // Closes a dialog that is still open, so it does not outlive the activity's window.
        if(mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()){
            mCustomProgressDialogManager.dismiss();
        }
		super.onDestroy();
	}
}
