/*
 * Runs a foreground Android service that registers the device for push delivery, opens an MQTT
 * connection to the broker named in the reply, and turns each arriving message into an in-app
 * notification broadcast. onStartCommand sends a push-register request through AuthMgr with
 * mHandler as the reply target. mHandler stores the broker address, topic and credentials,
 * optionally asks for a broker IP first, then calls init to build the client and register
 * receivers and connect to open the link off the main thread. Connection results and arrived
 * messages come back to handler as codes 1, 2 and 3, which show the notification, subscribe, or
 * retry. disConnected sets client to null at once and tears the old client down on a worker
 * thread.
 */
package com.altania.wapp.business.mqtt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.altania.wapp.R;
import com.altania.wapp.business.mqtt.receive.XiexinScreenStatusConnetReciver;
import com.altania.wapp.business.xmpp.receive.NotificationReceiver;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.PushRegisterReqMsg;
import com.altania.wapp.platform.auth.PushRegisterRetMsg;
import com.altania.wapp.platform.auth.XmppIpReqMSG;
import com.altania.wapp.platform.auth.XmppIpRetMsg;
import com.altania.wapp.platform.auth.XmppLogOutReqMsg;
import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to push notifications from the FusionSolar
 * Server to clients over MQTT.
 */

public class XiexinPushService extends Service {

    public static final String TAG = "XiexinPushService";

    /**
     * Receiver for the notification action that handler broadcasts; created in onCreate,
     * registered in init and unregistered in disConnected.
     */
    private BroadcastReceiver notificationReceiver;

    /**
     * Receiver for screen on/off, unlock and connectivity changes, constructed with this service
     * and registered alongside notificationReceiver.
     */
    private BroadcastReceiver mScreenStatusConnetReciver;

    private String host = "tcp://10.10.10.91:61613";

    /**
     * Topic used for subscribe, for the will message and for the "close" message in disConnected;
     * being static, a value set from a register reply persists across service instances in the
     * same process.
     */
    private static String myTopic = "test/topic";

    /**
     * Broker credentials, overwritten from the register reply before init runs on that path.
     */
    private String userName = "admin";

    private String passWord = "password";

    /**
     * Options built in init and reused by every later connect call, including retries.
     */
    private MqttConnectOptions options;

    private int INTERVAL_TIME = 1000;

    /**
     * Current MQTT client; null until init and again right after disConnected, and connect does
     * nothing while it is null.
     */
    private MqttClient client;

    private ScheduledExecutorService scheduler;

    private String android_id;

    /**
     * Task id of the last message that handler broadcast.
     */
    private String lastTaskId = "";

    private long lastPushTime = 0;

    /**
     * Set when an IP reply with code "000" arrives; nothing here resets it.
     */
    public boolean isGetPushIp = false;

    // Handles for message pushed from server
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 carries the text from messageArrived: JSON with a top-level "message" and a
            // nested "hide" object holding "sid", "taskId" and "msgType". setPackage limits the
            // broadcast to this app's own receivers.
            if (msg.what == 1) {
                String message = (String)msg.obj;
                try {
                    JSONObject mJsonObject = new JSONObject(message);
                    JSONReader mJSONReader = new JSONReader(mJsonObject);

                    JSONObject hides = mJSONReader.getJSONObject("hide");
                    JSONReader mHidesJSONReader = new JSONReader(hides);
                    String sid = mHidesJSONReader.getString("sid");
                    String showMsg = mJSONReader.getString("message");
                    String taskId = mHidesJSONReader.getString("taskId");

                    int msgType = mHidesJSONReader.getInt("msgType");
                    Intent intent = new Intent(
                            "org.androidpn.client.SHOW_NOTIFICATION_XIEXIN");
                    intent.putExtra("msg", showMsg);
                    intent.putExtra("msgType", msgType);
                    // An empty or null sid adds no "msg_sid" extra, so the receiver must treat it
                    // as optional.
                    if (!TextUtils.isEmpty(sid)) {
                        intent.putExtra("msg_sid", sid);
                    }
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);

                    // Updated only after the broadcast is sent; a JSON error leaves the previous
                    // task id in place.
                    lastTaskId = taskId;
                }
                catch (JSONException e) {
                    Log.e("XiexinPushService", "json err");
                    e.printStackTrace();
                }
            }
            else if (msg.what == 2) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            client.subscribe(myTopic, 1);
                        }
                        catch (Exception e) {
                            Log.e("XiexinPushService", "msg what = 2");
                            e.printStackTrace();
                            connect();
                        }
                    }

                }).start();
            }
            else if (msg.what == 3) {
                Log.e("XiexinPushService", "mqtt client connect failed!");
                connect();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Receivers are only created here; init registers them once the broker details are known.
        if (notificationReceiver == null) {
            notificationReceiver = new NotificationReceiver();
        }
        if (mScreenStatusConnetReciver == null) {
            mScreenStatusConnetReciver = new XiexinScreenStatusConnetReciver(
                    this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The connection is torn down before the logout request goes to AuthMgr. handler acts only
        // on codes 1, 2 and 3, so a reply to the logout request does nothing unless it uses one of
        // those codes.
        disConnected();
        AuthMgr.getInstance()
                .requestXmppLogout(
                        handler,
                        new XmppLogOutReqMsg(
                                Utils.parseUrl(SvrVarietyLocalData
                                        .getInstance().getGroupIP()),
                                "token", LocalData.getInstance().getLoginUserName(),
                                LocalData.getInstance().getLoginUserName()));
    }

    private void disConnected() {
        // Both receivers are unregistered in one try block, so if the first call fails the second
        // is skipped. Unregistering a receiver that was never registered, as when init has not
        // run, throws and is only logged.
        try {
            unregisterReceiver(notificationReceiver);
            unregisterReceiver(mScreenStatusConnetReciver);
        }
        catch (Exception e1) {
            Log.e("XiexinPushService", "unregisterreceiver failed", e1);
        }
        // The field is cleared before the worker starts, so connect and the scheduled check see
        // null immediately. The old client then publishes "close" at QoS 2, disconnects and closes
        // on a separate thread because those calls block; close runs even when the client was not
        // connected.
        final MqttClient oldClient = client;
        client = null;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (oldClient != null) {
                        if (oldClient.isConnected()) {
                            oldClient.publish(myTopic, "close".getBytes(), 2,
                                    false);
                            oldClient.disconnect();
                        }
                        oldClient.close();
                    }
                }
                catch (MqttException e) {
                    Log.e("XiexinPushService", "mqtt disconnect failed!", e);
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns the default result without sending the register request or calling
        // startForeground.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // The reply to this request reaches mHandler as code 2804, which leads to init and
        // connect; the device UUID sent here is also the MQTT client id.
        AuthMgr.getInstance()
                .requestPushRegister(

                        mHandler,
                        new PushRegisterReqMsg(Utils.parseUrl(SvrVarietyLocalData
                                .getInstance().getGroupIP()), LocalData
                                .getInstance().getLoginUserName(),
                                GetAndroidId.getMyUUID(getApplicationContext()),
                                "1", LocalData.getInstance().getLanguage()));
        // Promotes the service to the foreground with id 110 after the register request has been
        // sent.
        startForeground(110, createNotification());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建通知
     *
     * @return 返回通知
     */
    private Notification createNotification() {
        NotificationChannel channel = null;
        //新建渠道
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only on API 26 and later; creating a channel whose id already exists does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            channel = new NotificationChannel("FusionSolar", "推送服务", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and later, NotificationCompat binds the notification to the "FusionSolar"
            // channel created above.
            NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this, "FusionSolar");
            builder1.setGroupSummary(false);
            builder1.setGroup("Group");

            builder1.setContentTitle("FusionSolar").setContentText("管理系统需要向您发送消息通知")
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            Notification notification = builder1.build();
            return notification;

        }

        // Below API 26 the framework builder is used without a channel, with the same title, text
        // and logo as the branch above.
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("FusionSolar").setContentText("管理系统需要向您发送消息通知")
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

        Notification notification = builder.build();
        return notification;
    }

    private void startReconnect() {
        // Each call creates a new single-thread scheduler that runs at once and then every 60
        // seconds, calling connect whenever the client reports it is not connected.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!client.isConnected()) {
                    connect();
                }
            }
        }, 0, 60 * 1000, TimeUnit.MILLISECONDS);
    }

    private void init() {
        try {
            // An existing client is torn down first; that also unregisters both receivers, which
            // are then registered again below.
            if (client != null) {
                disConnected();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("org.androidpn.client.SHOW_NOTIFICATION_XIEXIN");
            // From API 33 on, the receivers are registered as not exported, so broadcasts from
            // other apps do not reach them.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(notificationReceiver, filter);
            }

            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction("android.intent.action.SCREEN_OFF");
            screenFilter.addAction("android.intent.action.SCREEN_ON");
            screenFilter.addAction("ACTION_UNLOCKED");
            screenFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(mScreenStatusConnetReciver, screenFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mScreenStatusConnetReciver, screenFilter);
            }
            // The device UUID is the client id, so the broker sees the same id on every reconnect.
            android_id = GetAndroidId.getMyUUID(this);
            // 创建客户端
            client = new MqttClient(host, android_id, new MemoryPersistence());
            // 创建链接参数
            options = new MqttConnectOptions();
            // 每次连接都使用新的会话，不保留之前的状态
            options.setCleanSession(true);
            // 设置连接的用户名
            options.setUserName(userName);
            // 设置连接的密码
            options.setPassword(passWord.toCharArray());
            // 设置超时时间 单位为秒
            options.setConnectionTimeout(10);
            // 设置会话心跳时间 单位为秒
            options.setKeepAliveInterval(20);
            // 设置“遗嘱”消息的话题，若客户端与服务器之间的连接意外中断，服务器将发布客户端的“遗嘱”消息。
            MqttTopic topic = client.getTopic(myTopic);
            // setWill方法，如果项目中需要知道客户端是否掉线可以调用该方法。
            options.setWill(topic, "close".getBytes(), 2, false);
            // connectionLost runs on the MQTT callback thread and calls connect, which starts its
            // own worker. messageArrived only passes the payload text to handler as code 1, so
            // parsing and broadcasting happen on handler's thread.
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Log.e("XiexinPushService", "connectionLost----------");
                    XiexinPushService.this.connect();

                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    System.out.println("deliveryComplete---------"
                            + token.isComplete());
                }

                @Override
                public void messageArrived(String topic, MqttMessage message)
                        throws Exception {
                    System.out.println("messageArrived----------"
                            + message.toString());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = message.toString();
                    handler.sendMessage(msg);
                }
            });
        }
        catch (Exception e) {
            Log.e("XiexinPushService", "set client params err");
            e.printStackTrace();
        }
    }

    public void connect() {
        // A null client means init has not run or disConnected has cleared it; nothing is
        // attempted.
        if (client == null) {
            return;
        }

        if (client.isConnected()) {
            Log.i("XiexinPushService", "client not connect");
            return;
        }
        // client.connect blocks for up to the 10-second timeout, so it runs on a new thread. The
        // worker reads the field when it runs; if disConnected cleared it first, the resulting
        // exception is caught and posts code 3, and that retry then stops at the null check.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    client.connect(options);
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
                catch (Exception e) {
                    Log.e("XiexinPushService", "thread err");
                    Log.e("XiexinPushService", e.toString());
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);

                }
            }
        }).start();
    }

    public void reConnected() {
        // Tears down the current client and receivers and requests registration again; no new
        // client exists until mHandler receives the code 2804 reply.
        disConnected();
        AuthMgr.getInstance()
                .requestPushRegister(
                        mHandler,
                        new PushRegisterReqMsg(Utils.parseUrl(SvrVarietyLocalData
                                .getInstance().getGroupIP()), LocalData
                                .getInstance().getLoginUserName(),
                                GetAndroidId.getMyUUID(getApplicationContext()),
                                "1", LocalData.getInstance().getLanguage()));

    }

    /**
     * Receives AuthMgr replies. Code 2804 is the register reply and code 2803 the broker IP reply;
     * any other code is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2804:
                    if (msg.obj instanceof PushRegisterRetMsg) {
                        Log.i("XiexinPushService", "PushRegisterRetMsg data come!");
                        PushRegisterRetMsg pushRegisterRetMsg = (PushRegisterRetMsg)msg.obj;

                        // A reply with a null topic id changes nothing and no connection is made.
                        if (pushRegisterRetMsg.getTopicId() != null) {
                            host = pushRegisterRetMsg.getAddress();
                            myTopic = pushRegisterRetMsg.getTopicId();
                            userName = pushRegisterRetMsg.getUsername();
                            passWord = pushRegisterRetMsg.getPassword();
                            // On the isATeSiVersion720 path the register reply sets the topic and
                            // credentials, but the connection waits for the IP reply, which
                            // replaces host before init and connect run.
                            if (LocalData.getInstance().isATeSiVersion720()) {
                                // 重新请求推送服务器的ip
                                String groupIp = Utils.parseUrl(SvrVarietyLocalData.getInstance().getGroupIP());
                                AuthMgr.getInstance().requestXmppIp(mHandler, new XmppIpReqMSG(groupIp));
                            } else {
                                init();
                                connect();
                            }

                        }
                    }

                    break;
                case 2803:
                    if (msg.obj instanceof XmppIpRetMsg) {
                        XmppIpRetMsg xmppIpRetMsg = (XmppIpRetMsg)msg.obj;
                        if ("000".equals(xmppIpRetMsg.getRetCode())) {
                            com.altania.wapp.platform.logmgr.Log.i("acquire ip  ====  ", xmppIpRetMsg.getIp());
                            String ip = xmppIpRetMsg.getIp();
                            int port = (int)xmppIpRetMsg.getPort();
                            String url = "tcp://" + ip + ":" + port;
                            host = url;

                            isGetPushIp = true;

                            // On the other path this reply updates host and isGetPushIp but does
                            // not reconnect, so the new host takes effect only at the next init.
                            if (LocalData.getInstance().isATeSiVersion720()) {
                                init();
                                connect();
                            }
                        } else {
                            com.altania.wapp.platform.logmgr.Log.i("wrong", "xmppIpRetMsg is not  ");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
