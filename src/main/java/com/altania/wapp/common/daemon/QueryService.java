/*
 * Polls the ticket server for each station's to-do tickets, one station at a time, and raises a
 * notification when a station has a task newer than the time stored for it. A start intent hands
 * over the station list, and a Handler created on the main thread drives everything: a 20-minute
 * tick starts a round, and each asynchronous reply (601 from the server, 56 from the stored-time
 * load, 55 from the save) triggers the next step. The fields count, askNum, status, stationId,
 * stationName, latestTime and ticketDataChanged carry one station's state between these replies,
 * and status keeps a tick from starting a second round while one is running.
 */
package com.altania.wapp.common.daemon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.business.ticketmgr.database.Ticket;
import com.altania.wapp.business.ticketmgr.database.TicketInfo;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.Electricity2TypeActivity;

import java.util.Date;
import java.util.List;

public class QueryService extends Service {

	private static final String TAG = "QueryService";
	/**
	 * Stations to poll, replaced by each start intent that carries one; stays null until then, and
	 * the tick does nothing while it is null.
	 */
	private PlantList plantList;
	private Context mContext;
	private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl
			.getInstance();
	/**
	 * 和主线程交互的binder接口
	 */
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Station of the reply being handled: parsetodoObjList sets it to the last item's id, and it
	 * is then used to load and save the stored time and to key the notification.
	 */
	String stationId;
	 /**
	  * complete lets a tick start a new round; sendrequest and loading mark a server request or a
	  * database load in flight.
	  */
	 private Status status=Status.complete;
	private String stationName;
	private String oldTime;
	 /**
	  * Greatest task start time in the last reply, found with String.compareTo, so times are
	  * ordered by character order; compared against oldTime, the stored value for the station.
	  */
	 String latestTime;
	 /**
	  * True when the reply is newer than the stored time; read when the save completes to decide
	  * whether to notify.
	  */
	 boolean ticketDataChanged;
	 /**
	  * Index of the station being queried. It is static, so it outlives a service instance within
	  * the process, and it returns to 0 only when a round runs past the last station.
	  */
	 static int count;
	/**
	 * Station count taken when a round starts; count stops at the smaller of this and the current
	 * list length.
	 */
	private int askNum=0;
	/**
	 * Does the database work; its load reports back as message 56 and its save as message 55 on
	 * mHandler.
	 */
	private TicketInfo ticketInfo;

	public class LocalBinder extends Binder {
		/**
		 * 对外提供获取本service的方法
		 */
		public QueryService getService() {
			return QueryService.this;
		}

	}

	enum Status{
		sendrequest,
		loading,
		complete;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		ticketInfo= new TicketInfo();
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent comes from a sticky restart; returning START_STICKY asks the system to
		// restart the service again if it is killed.
		if (null == intent) {
			return START_STICKY;
		}
		// A start intent without "stationList" keeps the list already held and starts no round.
		PlantList list = (PlantList) intent.getSerializableExtra("stationList");
		if (null == list) {
			return super.onStartCommand(intent, flags, startId);
		}
		plantList = list;
		// One polling loop only: a pending timed tick is dropped before this one is posted.
		mHandler.removeMessages(MSGREQUEST);
		Message msg = new Message();
		msg.what = MSGREQUEST;
		mHandler.sendMessage(msg);
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(MSGREQUEST);
	}

	public static final int MSGREQUEST = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSGREQUEST: {
				// 定时向webservice再次提交请求
				if (null != plantList) {
					// A tick while a round is still running starts no second round.
					if (null != plantList.getStationList() && status == Status.complete) {

						 askNum=plantList.getStationList().length;
						queryTicketData();
					}
				}

				// Reposts itself every 1200000 ms (20 minutes), whether or not the round started
				// above has finished; onStartCommand keeps this to one loop.
				Message msg2 = new Message();
				msg2.what = MSGREQUEST;
				sendMessageDelayed(msg2, 1200000);
			}
			break;
			// 待办票数据返回
			case 601: {
				// The request is answered; the steps below set the status again if the round goes on.
				status=Status.complete;
				if (msg.obj instanceof Elec2TypeTicketTodoRet) {
					Log.i(TAG, "Elec2TypeTicketTodoRet data come!");
					Elec2TypeTicketTodoRet objList = (Elec2TypeTicketTodoRet) msg.obj;
					// A failed reply stops here without advancing count, so the next tick starts
					// again at the same station.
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
			// 数据库保存完成
			case 55:{
				// Save finished: notify only if the stored time was older, then move on to the
				// next station.
				if(msg.obj instanceof Boolean){
					Log.i(TAG, "DB save");
					status=Status.complete;
					if(ticketDataChanged)
					{
					showNotifiCation();
					sendUpdateBroadCast();
					}
					
					count++;
					queryTicketData();
				}
				break;
			}
			// 数据库读取完成
			case 56:{
				if(msg.obj instanceof Ticket){
					Log.i(TAG, "DB load");
					Ticket info= (Ticket) msg.obj;
					oldTime=info.getOldTime();
					// A stored time at or after the reply's latest time means nothing new, so
					// saving is skipped; a null stored time counts as new.
					if(oldTime!=null&&oldTime.compareTo(latestTime)>=0){
						ticketDataChanged=false;
						status=Status.complete;
						count++;
						queryTicketData();
					}else{
						stationName=info.getStationName();
						ticketDataChanged=true;
					// Stores latestTime for this station; the save's completion arrives as message
					// 55.
					ticketInfo.saveTicketInfo(mContext,stationId,latestTime, mHandler);
					}
				}
				break;
			}
			default:
				break;
			}

		}
	};

	/* 通过webservice 请求 ticket 数据。 */
	public void queryTicketData() {
		Log.d("WApplication", "Time is up: " + (new Date()).toString());
		// Nothing is sent unless a ticket server address is configured; the request itself goes to
		// the address stored under the xmpp_kpi710_key entry, passed through Utils.parseUrl.
		if(!TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_TICKET_MAN))){
		String name = LocalData.getInstance().getLoginUserName();
		String ip = Utils.parseUrl(LocalData.getInstance()
				.getXmppAppKpiIp("xmpp_kpi710_key"));
			
		// Worked case: three stations give askNum 3; count 0, 1 and 2 send requests, and count 3
		// resets both counters, ending the round with status already set to complete by the
		// handler that called here.
		if(count<askNum&&count<plantList.getStationList().length){
				Elec2TypeTicketTodoReq request = new Elec2TypeTicketTodoReq(
						name, null, null, 0, 0, plantList.getStationList()[count].getsId(),
						null, null);
				// The reply arrives asynchronously on mHandler as message 601.
				mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler, ip, request, null);
			status = Status.sendrequest;
		}else{
			count=0;
			askNum=0;
		}
			
		
		}

	}

	/* 解析返回数据，取最新时间后查询数据库中已存时间进行对比。 */
	private void parsetodoObjList(List<Elec2TypeTicketTodoObj> todoObjList) {
		ticketDataChanged=false;
		// An empty list means no to-do tickets for this station, so the service goes straight to
		// the next one.
		if(todoObjList.size()!=0){
		latestTime=todoObjList.get(0).getmTaskStartTime();
		stationName=todoObjList.get(0).getmSname();
		stationId=todoObjList.get(0).getsId();
		for(Elec2TypeTicketTodoObj info:todoObjList){
			String taskStartTime=info.getmTaskStartTime();
			// Each item overwrites stationId, leaving the id of the last item.
			stationId=info.getsId();
			if(taskStartTime.compareTo(latestTime)>0){
				latestTime=taskStartTime;
			}
		}
		
		// Loads the stored time for stationId; the result comes back as message 56.
		ticketInfo.queryOldtime(mContext, stationId, stationName, mHandler);
		status=Status.loading;
		}else{
			count++;
			queryTicketData();
		}
		
	}

	/**
	 * 消息栏通知
	 */
	private void showNotifiCation() {
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(mContext, Electricity2TypeActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("stationList", plantList);
		bundle.putString("stationId for ticket", stationId);
		Log.i(TAG,"stationId put in intent:"+stationId);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A request code per station gives each station its own pending intent, so
		// FLAG_UPDATE_CURRENT only refreshes the extras of that station's intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext,getCode(stationId), intent,PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder mBuilder = new Notification.Builder(mContext);
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(stationName+getResources().getString(R.string.new_alarm_task_todo));
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS);
		mBuilder.setAutoCancel(true); 
		Notification notification = mBuilder.build();
		// The same id for a station makes a newer alert replace that station's old notification
		// instead of stacking.
		int id=getCode(stationId);
		nm.notify(id, notification);
		MyUpdateManager.getInstance().setShownId(id);
		Log.i(TAG, "sending notify");
	}

	/**
	 * 广播刷新todolist。
	 */
	private void sendUpdateBroadCast() {
		// The broadcast has no extras; receivers only learn that some station's tickets changed.
		Intent intent = new Intent("ACTION_TICKET_UPDATE");
		mContext.sendBroadcast(intent);
	}
/* 以按字符顺序计算的哈希值（同 String.hashCode）作为通知ID。 */
private int getCode(String str){
	// For "ab": 0, then 97, then 31*97+98 = 3105; long strings wrap on int overflow and can go
	// negative, and a null str throws NullPointerException.
	int code=0;
	char[] c=str.toCharArray();
	for(char a:c){
		code=31*code+a;
	}
	return code;
}
}
