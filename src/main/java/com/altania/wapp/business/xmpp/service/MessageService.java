/*
 * Keeps a push connection alive in the background: onCreate builds the XmppManager, registers the
 * notification receiver and a heartbeat receiver and watches data-connection changes, and
 * onStartCommand connects. heartReceiver turns heartbeat broadcasts into either a heartbeat send
 * or checkReceive, which reconnects when no packet has arrived within RECEIVE_TIMEOUT.
 * receiveListener, attached after each login, stamps lastReceiveTime. Disconnects and heartbeat
 * IQs go through one single-thread executor in submission order; once onDestroy shuts it down,
 * execute drops new tasks.
 */
package com.altania.wapp.business.xmpp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.altania.wapp.business.xmpp.connection.XmppManager;
import com.altania.wapp.business.xmpp.listener.PhoneStateChangeListener;
import com.altania.wapp.business.xmpp.packet.SendPacketUtil;
import com.altania.wapp.business.xmpp.receive.NotificationReceiver;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;

/**
 * 移动web推送相关,XMPP推送后台服务
 * 
 * <pre>
 * 连接710地址的推送服务端(XmppManager),登录后每分钟发送心跳,每3分钟检查是否还收到服务端的包,
 * 断线时重连;推送消息以SHOW_NOTIFICATION广播转给NotificationReceiver显示通知。
 * </pre>
 * 
 */
public class MessageService extends Service
{
    public static final String TAG = "MessageService";

    public static final String SERVICE_NAME = "com.altania.wapp.business.xmpp.service.MessageService";

    /**
     * heartReceiver sends a heartbeat through XmppManager when it gets this action.
     */
    public static final String ACTION_SEND_HEART = "ACTION_SEND_HEART";

    /**
     * heartReceiver runs checkReceive with the current time when it gets this action.
     */
    public static final String ACTION_RECEIVE_HEART = "ACTION_RECEIVE_HEART";

    /**
     * 超过这段时间没有收到服务端的任何包,就认为连接已断
     */
    public static final long RECEIVE_TIMEOUT = 3 * 60 * 1000;

    /**
     * Recipient of the heartbeat IQ that checkLink sends.
     */
    private static final String PUSH_SERVER = "PushServer@push.example";

    private ExecutorService executorService;

    private XmppManager xmppManager;

    private BroadcastReceiver notificationReceiver;

    private BroadcastReceiver heartReceiver;

    private PhoneStateListener phoneStateListener;

    private TelephonyManager telephonyManager;

    /**
     * Written by the connection's packet callbacks and by the login handler, and read by
     * checkReceive from the broadcast thread; volatile makes each write visible to the other
     * threads.
     */
    private volatile long lastReceiveTime;

    /**
     * Kept as a single instance so onConnectSuccessHandler can remove it by identity before adding
     * it again.
     */
    private final PacketListener receiveListener = new PacketListener()
    {
        @Override
        public void processPacket(Packet packet)
        {
            lastReceiveTime = System.currentTimeMillis();
        }
    };

    public static Intent getIntent()
    {
        return new Intent(SERVICE_NAME);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "onCreate()...");
        // A single thread runs queued tasks one after another in the order they were submitted.
        executorService = Executors.newSingleThreadExecutor();
        // Starting the clock at creation keeps checkReceive from reconnecting before any packet
        // could arrive; for example, a check 200000 ms later exceeds 180000 and reconnects.
        lastReceiveTime = System.currentTimeMillis();
        // The push server sits on the host of the 710 address ("ip:port").
        xmppManager = new XmppManager(this, LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));

        notificationReceiver = new NotificationReceiver();
        register(notificationReceiver, new IntentFilter(NotificationReceiver.ACTION_SHOW_NOTIFICATION));

        heartReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (ACTION_SEND_HEART.equals(intent.getAction()))
                {
                    xmppManager.sendHeartBeat();
                }
                else if (ACTION_RECEIVE_HEART.equals(intent.getAction()))
                {
                    checkReceive(System.currentTimeMillis());
                }
            }
        };
        IntentFilter heartFilter = new IntentFilter();
        heartFilter.addAction(ACTION_SEND_HEART);
        heartFilter.addAction(ACTION_RECEIVE_HEART);
        register(heartReceiver, heartFilter);

        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateChangeListener(this);
        // Without a telephony service the listener is never attached; onDestroy makes the same
        // null check before detaching it.
        if (telephonyManager != null)
        {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter)
    {
        // On API 33 and later, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from
        // these receivers; older versions only have the two-argument form.
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i(TAG, "onStartCommand()...");
        connect();
        // START_STICKY has the system recreate the service after it is killed, and the next
        // onStartCommand connects again; the intent is not read, so a null intent does no harm.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy()...");
        if (telephonyManager != null)
        {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // An exception while unregistering is logged so the teardown below still runs.
        try
        {
            unregisterReceiver(notificationReceiver);
            unregisterReceiver(heartReceiver);
        }
        catch (Exception e)
        {
            Log.e(TAG, "unregisterReceiver failed", e);
        }
        // The keep-alive is stopped before the disconnect is queued.
        xmppManager.stopKeepAlive();
        // The disconnect is queued behind any pending connect or login task.
        execute(new Runnable()
        {
            @Override
            public void run()
            {
                xmppManager.disconnect();
            }
        });
        // shutdown still runs the queued disconnect but refuses new work, which execute checks
        // through isShutdown.
        executorService.shutdown();
        super.onDestroy();
    }

    /**
     * 连接并登录推送服务端
     */
    public void connect()
    {
        Log.i(TAG, "connect()...");
        xmppManager.connect();
    }

    public void disconnect()
    {
        Log.i(TAG, "disconnect()...");
        execute(new Runnable()
        {
            @Override
            public void run()
            {
                xmppManager.disconnect();
            }
        });
    }

    /**
     * 连接任务按提交顺序在同一个后台线程上执行
     */
    public void execute(Runnable runnable)
    {
        // Tasks submitted after shutdown are dropped silently rather than rejected with an
        // exception.
        if (!executorService.isShutdown())
        {
            executorService.execute(runnable);
        }
    }

    /**
     * 登录成功: 从现在起计算接收超时,并记录之后收到的每个包
     */
    public void onConnectSuccessHandler()
    {
        Log.i(TAG, "onConnectSuccessHandler()...");
        // The timeout now counts from the login, not from an earlier connection.
        lastReceiveTime = System.currentTimeMillis();
        XMPPConnection connection = xmppManager.getConnection();
        if (connection != null)
        {
            // Removing first leaves exactly one registration when this runs twice on one
            // connection; a null filter passes every packet to the listener.
            connection.removePacketListener(receiveListener);
            connection.addPacketListener(receiveListener, null);
        }
    }

    /**
     * 发送一个心跳包; 发送失败说明连接已断,重新连接
     */
    public void checkLink(long time)
    {
        // The connection and sender address are captured when this method is called; the task runs
        // later on the executor thread.
        final XMPPConnection connection = xmppManager.getConnection();
        // The sender address combines the user name, the push domain and the login flag as the
        // resource.
        final String from = xmppManager.getUsername() + "@push.example/" + LocalData.getInstance().getXmppLoginFlag();
        execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    SendPacketUtil.sendHeartbeatIQ(connection, from, PUSH_SERVER);
                }
                catch (Exception e)
                {
                    // A failed send counts as a lost link: the connection is dropped and a new
                    // connect is started, both from the executor thread.
                    Log.e(TAG, "heartbeat failed, reconnect", e);
                    xmppManager.disconnect();
                    connect();
                }
            }
        });
        // Logged once the send is queued, which may come before the send has run.
        Log.i(TAG, "checkLink at " + time);
    }

    /**
     * 超过RECEIVE_TIMEOUT没有收到服务端的包时断开并重连
     */
    void checkReceive(long now)
    {
        // Example: lastReceiveTime 1000 and now 182001 gives 181001 > 180000, so the service
        // reconnects.
        if (now - lastReceiveTime > RECEIVE_TIMEOUT)
        {
            Log.i(TAG, "no packet from server since " + lastReceiveTime + ", reconnect");
            // The disconnect goes onto the executor queue, and connect then asks XmppManager to
            // connect again.
            disconnect();
            connect();
        }
    }
}
