/*
 * Manages the XMPP push connection for MessageService. The constructor takes the host from a
 * domain string, sets port and credentials, and schedules a repeating receive-heartbeat alarm.
 * connect queues a ConnectTask and then a LoginTask on the service's executor. After login the
 * code registers the packet and chat listeners, sends the challenge IQ and starts a one-minute
 * send-heartbeat alarm, and sendHeartBeat then checks the link or, with the connection down,
 * cancels both alarms and asks the service to reconnect. Any connect or login exception cancels
 * keep-alive, disconnects and stops the service.
 */
package com.altania.wapp.business.xmpp.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.altania.wapp.business.xmpp.listener.ChatMsgListener;
import com.altania.wapp.business.xmpp.listener.MessagePacketListener;
import com.altania.wapp.business.xmpp.packet.SendPacketUtil;
import com.altania.wapp.business.xmpp.provider.MessageIQ;
import com.altania.wapp.business.xmpp.provider.MessageIQProvider;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 类          名：XmppManager
 * 功          能：XMPP协议管理类
 */

public class XmppManager {
	public static final String TAG = "XmppManager";
	private MessageService messageService;
	/**
	 * Set by ConnectTask before it connects, so after a failed attempt it can hold an unconnected
	 * object; isConnected and isAuthenticated check both null and state.
	 */
	private XMPPConnection connection;
	private String xmppHost;
	private int xmppPort;
	private String username = "eplatform";
	private String password = "YOUR_XMPP_PASSWORD";
	private String xmppResources = "";
	private PacketListener messagePacketListener;
	private Handler handler;
	/**
	 * Both heartbeat alarms use RTC_WAKEUP with trigger time 0, which is already past, so the
	 * first one fires at once.
	 */
	private AlarmManager alarm;
	// 发送心跳
	private PendingIntent sendHeartIntent;
	// 接心跳
	private PendingIntent receiveHeartIntent;
	private ConcurrentLinkedQueue<Runnable> taskQueue;
	private Future<?> futureTask;

	/**
	 * 构造函数
	 */
	public XmppManager(MessageService service, String domainAccess) {
		messageService = service;
		
		alarm = (AlarmManager) messageService
				.getSystemService(Context.ALARM_SERVICE);
		Intent broadIntent = new Intent(
				"ACTION_SEND_HEART");
		// Both PendingIntents use request code 0 but differ by action, so they are distinct and
		// can be cancelled separately; FLAG_UPDATE_CURRENT keeps an existing one and replaces its
		// extras.
		sendHeartIntent = PendingIntent.getBroadcast(messageService, 0,
				broadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		broadIntent = new Intent(
				"ACTION_RECEIVE_HEART");
		receiveHeartIntent = PendingIntent.getBroadcast(messageService, 0,
				broadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// handleIp keeps only the text before the first colon, e.g. "host:8080" becomes "host";
		// the port comes from the next line or from setXmppPort.
		xmppHost = handleIp(domainAccess);
		xmppPort = 15222;
	    username = "eplatform";
		password = "YOUR_XMPP_PASSWORD";
		xmppResources =  LocalData.getInstance().getXmppLoginFlag();
		// Kept, so the challenge's sender and the pushes' "to" check read this same resource.
		LocalData.getInstance().setXmppLoginFlag(xmppResources);
		messagePacketListener = new MessagePacketListener(this);

		handler = new Handler();

		taskQueue = new ConcurrentLinkedQueue<Runnable>();

		// 每3分钟触发一次接收心跳检查
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, 0, 3 * 60 * 1000, receiveHeartIntent);
	}

	/**
	 * Affects only connections built after the call, since ConnectTask reads xmppPort when it
	 * creates the configuration.
	 */
	public void setXmppPort(int port) {
		this.xmppPort = port;
	}

	public MessageService getMessageService() {
		return messageService;
	}

	public void connect() {
		Log.i(TAG, "connecting...");
		if (username == null || username.equals("")) {
			messageService.stopSelf();
			return;
		}
		Log.i(TAG, "submitLoginTask()...");
		// Connect is queued before login, and each task re-checks state, so a repeat call on a
		// live session only reports success again and restarts the send alarm.
		addTask(new ConnectTask());
		addTask(new LoginTask());
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		Log.i(TAG, "disconnect()...");
		terminatePersistentConnection();
	}

	public void terminatePersistentConnection() {
		Log.i(TAG, "terminatePersistentConnection()...");
		// Only a connected session is touched; the listener is removed before disconnecting, and
		// any exception is logged and swallowed so error paths can go on.
		if (isConnected()) {
			try {
				Log.i(TAG, "terminatePersistentConnection()... run()");
				getConnection().removePacketListener(getMessagePacketListener());
				getConnection().disconnect();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public PacketListener getMessagePacketListener() {
		return messagePacketListener;
	}

	public Handler getHandler() {
		return handler;
	}

	public ConcurrentLinkedQueue<Runnable> getTaskQueue() {
		return taskQueue;
	}

	public Future<?> getFutureTask() {
		return futureTask;
	}

	private boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	private boolean isAuthenticated() {
		return connection != null && connection.isConnected()
				&& connection.isAuthenticated();
	}

	private void addTask(Runnable runnable) {
		synchronized (messageService) {
			messageService.execute(runnable);
		}
	}
	/**
	 * 类      名: ConnectTask
	 * 功      能: 链接任务
	 */
	private class ConnectTask implements Runnable {
		final XmppManager xmppManager = XmppManager.this;

		@Override
		public void run() {
			Log.i(TAG, "ConnectTask.run()...");

			// A new connection object is built only when none is connected, and it is stored
			// before connect() is tried.
			if (!xmppManager.isConnected()) {
				// 创建XMPP连接
				ConnectionConfiguration connConfig =
						new ConnectionConfiguration(xmppHost, xmppPort);
				//连接配置
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				connConfig.setCompressionEnabled(false);
				//初始化连接
				XMPPConnection newConnection = new XMPPTCPConnection(connConfig);
				xmppManager.setConnection(newConnection);
				//尝试建立连接
				try {
					newConnection.connect();
					Log.i(TAG, "XMPP connected successfully");
					// Registered only after a successful connect, so incoming query IQs in that
					// namespace are parsed by MessageIQProvider.
					ProviderManager.addIQProvider("query","http://push.example/push/token",new MessageIQProvider());
				} catch (Exception e) {
					// 通知管理器停止发送心跳包
					stopKeepAlive();
					// 断开连接
					disconnect();
					messageService.stopSelf();
					Log.e("ConnectTask", "error", e);
				}
			} else {
				Log.i(TAG, "XMPP connected already");
			}
		}
	}

	/**
	 * 类    名: LoginTask
	 * 功    能：登录任务
	 */
	private class LoginTask implements Runnable {
		final XmppManager xmppManager = XmppManager.this;

		@Override
		public void run() {
			Log.i(TAG, "LoginTask.run()...");
			if (!xmppManager.isAuthenticated()) {
				Log.i(TAG, "username=" + username);

				try {
					xmppManager.getConnection().login(
					    	username,
					    	password,
					    	xmppResources);

					Log.i(TAG, "登录成功!");
					messageService.onConnectSuccessHandler();
					PacketTypeFilter filter = new PacketTypeFilter(MessageIQ.class);
					PacketListener packetListener = xmppManager
							.getMessagePacketListener();
					connection.addPacketListener(packetListener, filter);
					ChatManager chatManager = ChatManager.getInstanceFor(connection);
					chatManager.addChatListener(new ChatMsgListener(xmppManager));
					Log.i(TAG,xmppResources);
					//发送同步IQ包
					SendPacketUtil.sendChallengeIQ(connection,"eplatform@push.example/"+LocalData.getInstance().getXmppLoginFlag(),"PushServer@push.example");
					//发送心跳
					alarm.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60 * 1000, sendHeartIntent);

				} catch (Exception e) {
					// 通知管理器停止发送心跳包
					stopKeepAlive();
					// 断开连接
					disconnect();
					// Same cleanup as ConnectTask's failure path, also reached when listener
					// registration or the challenge send throws.
					messageService.stopSelf();
					Log.i(TAG, "LoginTask.run()... xmpp error");
				}
			} else {
				Log.i(TAG, "已经登录成功！");
				// The repeating alarm uses the same PendingIntent, so it replaces any earlier send
				// schedule instead of adding a second one.
				messageService.onConnectSuccessHandler();
				// 发送心跳
				alarm.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60 * 1000, sendHeartIntent);
				
			}
		}
	}

	private String handleIp(String ip) {
		if (TextUtils.isEmpty(ip)) {
			return "";
		}
		int indexof = ip.indexOf(":");
		if (indexof == -1) {
			return ip;
		}
		return ip.substring(0, indexof);
	}

	public void stopKeepAlive() {
		Log.i(TAG, "停止发送心跳.");
		// Cancels both heartbeat alarms; nothing in this class schedules the receive alarm again
		// after the constructor.
		alarm.cancel(sendHeartIntent);
		alarm.cancel(receiveHeartIntent);
	}
	public void sendHeartBeat() {
		username = "eplatform";
		if (username != null && connection != null
                    && connection.isConnected()) {
                // A connected session gets a link check stamped with the current time; an
                // exception from it is printed and the alarm keeps running.
                try {
                    // 发送自动心跳
                	messageService.checkLink(
                            System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (username == null) {
                MobclickAgent.onKillProcess(WApplication.getContext());
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                // A dropped connection cancels both alarms first; a reconnect is requested only
                // when the network is available, and otherwise nothing is rescheduled here.
                stopKeepAlive();
                if (Utils.isNetworkAvailable(messageService)) {
                    Log.i(TAG, "发送心跳包失败，连接中断，发起重连");
                    messageService.connect();
                } else {
                    Log.i(TAG, "发送心跳包失败，连接中断，网络不可用");
                }
            }
	}
}
