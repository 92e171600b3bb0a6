/*
 * Queries the ticket server for the logged-in user's to-do tickets each time the service is
 * started, and raises one notification when the newest task start time in the reply is later than
 * the time kept in LocalData. onStartCommand sends the request, and the reply comes back
 * asynchronously as message 601 on the main-thread Handler. That handler parses the reply, stores
 * the new latest time, then notifies and broadcasts. No timer runs here, so each check needs
 * another start command.
 */
package com.altania.wapp.common.daemon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type.Electricity2TypeActivity;

import java.util.Date;
import java.util.List;

public class QueryService2_0 extends Service {

	private static final String TAG = "QueryService2_0";
	private Context mContext;
	private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl
			.getInstance();
	/**
	 * 和主线程交互的binder接口
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * One fixed id, so each new alert replaces the previous one instead of adding another.
	 */
	private static final int NOTIFY_ID = 1337;

	public class LocalBinder extends Binder {
		/**
		 * 对外提供获取本service的方法
		 */
		public QueryService2_0 getService() {
			return QueryService2_0.this;
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs before the null check, so a sticky restart with a null intent still sends a query.
		queryTicketData();

		if (null == intent) {
			return START_STICKY;
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 待办票数据返回
			case 601: {
				if (msg.obj instanceof Elec2TypeTicketTodoRet) {
					Log.i(TAG, "Elec2TypeTicketTodoRet data come!");
					Elec2TypeTicketTodoRet objList = (Elec2TypeTicketTodoRet) msg.obj;
					// A failed reply is only logged, and no retry is scheduled.
					if (ServerRet.OK != objList.getmServerRet()) {
						Log.i(TAG, "Elec2TypeTicketTodoRet is not ok!");
						return;
					}
					List<Elec2TypeTicketTodoObj> todoObjList = objList
							.getmListTicketTodoRet();
					if(todoObjList!=null){
					parsetodoObjList(todoObjList);
					}
					
				}
			}
				break;

			default:
				break;
			}

		}
	};

	/* 通过webservice 请求 ticket 数据。 */
	public void queryTicketData() {
		Log.d("WApplication", "Time is up: " + (new Date()).toString());
		SvrVarietyLocalData svrVarietyLocalData = SvrVarietyLocalData
				.getInstance();
		String ip ;
		if(!TextUtils.isEmpty(svrVarietyLocalData.getIP(AuthRightType.APP_TICKET_MAN))){
			String name = LocalData.getInstance().getLoginUserName();
			ip=svrVarietyLocalData.getIP(AuthRightType.APP_TICKET_MAN);
			// The station id is passed as null, and the request goes straight to the configured
			// ticket server address.
			Elec2TypeTicketTodoReq request = new Elec2TypeTicketTodoReq(
					name, null, null, 0, 0, null, null, null);
			boolean result = mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(
					mHandler, ip, request, null);
			// A false result is only logged, and nothing is retried.
			if (false == result) {
				Log.i(TAG, "getElec2TypeTicketTodoObjList fail");
			}
		
		}
		

	}

	/* 解析返回数据，与本地保存的最新时间对比，有更新则通知并广播刷新。 */
	private void parsetodoObjList(List<Elec2TypeTicketTodoObj> todoObjList) {
		boolean ticketDataChanged = false;
		int size = todoObjList.size();
		String latestTime;
		LocalData localData = LocalData.getInstance();
		// An empty list leaves ticketDataChanged false, so nothing is stored or shown.
		if (0 != size) {
			latestTime = todoObjList.get(0).getmTaskStartTime();
			for (Elec2TypeTicketTodoObj info : todoObjList) {
				String taskStartTime = info.getmTaskStartTime();
				// Times are compared as strings, so the greatest in character order wins.
				if (taskStartTime.compareTo(latestTime) > 0) {
					latestTime = taskStartTime;
				}
			}
			String oldTime = LocalData.getInstance().getLatestTicketTime();
			Log.d(TAG, "old Time is: " + oldTime);
			Log.d(TAG, "latest Time is: " + latestTime);
			// A missing stored time counts as new, so the first non-empty reply always notifies;
			// an equal time does not.
			if (null == oldTime || oldTime.compareTo(latestTime) < 0) {
				ticketDataChanged = true;
				// Stored before notifying, so the same tickets do not notify again on the next
				// start.
				localData.setLatestTicketTime(latestTime);
			}
		}
		if (ticketDataChanged) {
			showNotifiCation();
			sendUpdateBroadCast();
		}
	}

	/**
	 * 消息栏通知
	 */
	private void showNotifiCation() {
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(mContext, Electricity2TypeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for this activity, and
		// the intent carries no extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setContentIntent(pendingIntent);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(getResources().getString(
				R.string.new_alarm_task_todo));
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS);
		builder.setAutoCancel(true); // 点击自动消失

		nm.notify(NOTIFY_ID, builder.build());
		MyUpdateManager.getInstance().setShownId(NOTIFY_ID);
		Log.i(TAG, "sending notify");
	}

	/**
	 * 广播刷新todolist。
	 */
	private void sendUpdateBroadCast() {
		// The broadcast has no extras; receivers only learn that the to-do list changed.
		Intent intent = new Intent("ACTION_TICKET_UPDATE");
		mContext.sendBroadcast(intent);
	}
}
