/*
 * Keeps an MQTT connection to the push broker and turns each incoming payload into an in-app
 * notification broadcast. Broker details come either from the start intent or from the
 * push/register reply, which the handler receives as 2804. Either way they go to start, which
 * closes any old client, builds a new one and calls connect. All broker calls run on short-lived
 * background threads that report back to the main-thread handler. The handler subscribes after
 * each successful connect and retries after failures every RECONNECT_DELAY. The client field is
 * the shared state: close nulls it, and connect and subscribe copy it and stop when it is gone or
 * destroyed is set.
 */
package com.altania.wapp.business.mqtt;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.altania.wapp.business.mqtt.receive.ScreenStatusConnetReciver;
import com.altania.wapp.business.xmpp.receive.NotificationReceiver;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.PushRegisterReqMsg;
import com.altania.wapp.platform.auth.PushRegisterRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * Push over MQTT for maintenance users. The station screens register on the 710 address
 * (push/register) and start this service with the broker the server gave: extras "address"
 * (tcp://host:port), "topicId", "userName", "password". Started without them (e.g. by
 * ScreenStatusConnetReciver), it registers itself first. Each message
 * {"message":…,"hide":{"sid":…,"taskId":…,"msgType":…}} is broadcast as
 * org.androidpn.client.SHOW_NOTIFICATION (extras msg, msg_sid, msgType) to the app.
 */
public class PushService extends Service {

    public static final String TAG = "PushService";

    /**
     * Handler codes: a payload arrived, the broker accepted the connection, or a connect attempt
     * failed.
     */
    private static final int MSG_ARRIVED = 1;

    private static final int MSG_CONNECTED = 2;

    private static final int MSG_CONNECT_FAILED = 3;

    /**
     * Waits 10 000 ms between a failed connect or subscribe and the next try.
     */
    private static final long RECONNECT_DELAY = 10 * 1000;

    private String host;

    private String topic;

    private String userName;

    private String passWord;

    /**
     * The current broker client, or null when none is open. start and close swap it under the
     * service lock, while connect and subscribe read it unlocked and copy it first.
     */
    private MqttClient client;

    private MqttConnectOptions options;

    private BroadcastReceiver notificationReceiver;

    private BroadcastReceiver screenStatusReceiver;

    /**
     * Set in onDestroy; it stops scheduled retries and any new connect.
     */
    private boolean destroyed;

    /**
     * Created together with the service on the main thread, so every case runs there. The
     * background threads and Paho callbacks only post messages to it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ARRIVED:
                    showMessage((String) msg.obj);
                    break;
                case MSG_CONNECTED:
                    subscribe();
                    break;
                case MSG_CONNECT_FAILED:
                    if (!destroyed) {
                        // The retry goes back through connect. That call does nothing if there is
                        // no client, it is already connected, or the service is destroyed.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connect();
                            }
                        }, RECONNECT_DELAY);
                    }
                    break;
                // This is the reply to register(). A reply without topicId leaves the service with
                // no broker until it is started again with details or reConnected runs.
                case 2804:
                    if (msg.obj instanceof PushRegisterRetMsg) {
                        PushRegisterRetMsg ret = (PushRegisterRetMsg) msg.obj;
                        if (ret.getTopicId() != null) {
                            start(ret.getAddress(), ret.getTopicId(), ret.getUsername(), ret.getPassword());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notificationReceiver = new NotificationReceiver();
        register(notificationReceiver, new IntentFilter(NotificationReceiver.ACTION_SHOW_NOTIFICATION));
        screenStatusReceiver = new ScreenStatusConnetReciver(this);
        IntentFilter screenFilter = new IntentFilter();
        // This is a custom action string, not a system one. It reaches the receiver only when
        // something in the app broadcasts it.
        screenFilter.addAction("ACTION_UNLOCKED");
        register(screenStatusReceiver, screenFilter);
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the flagged overload marks the receivers as not exported, so broadcasts from
        // other apps are not delivered to them.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Broker details in the intent win. Otherwise a bare start, or a sticky restart with a
        // null intent, registers only when no client exists, so repeated starts do not reconnect.
        if (intent != null && intent.getStringExtra("topicId") != null) {
            start(intent.getStringExtra("address"), intent.getStringExtra("topicId"),
                    intent.getStringExtra("userName"), intent.getStringExtra("password"));
        } else if (client == null) {
            register();
        }
        // START_STICKY: the system recreates the service after killing it and calls this method
        // with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Set first, so retries already posted and reconnects from connectionLost stop before
        // close runs.
        destroyed = true;
        // unregisterReceiver throws for a receiver that is not registered. The exception is caught
        // so that close() still runs.
        try {
            unregisterReceiver(notificationReceiver);
            unregisterReceiver(screenStatusReceiver);
        } catch (Exception e) {
            Log.e(TAG, "unregisterReceiver failed", e);
        }
        close();
        super.onDestroy();
    }

    /**
     * Asks the 710 address for the broker and topic; the answer arrives as 2804.
     */
    private void register() {
        String url = Utils.generateUrlWithHttp(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        // Ensures the address ends in '/' before it goes into the request.
        if (!url.endsWith("/")) {
            url += "/";
        }
        // The device id sent here is the same one start uses as the MQTT client id.
        AuthMgr.getInstance().requestPushRegister(handler,
                new PushRegisterReqMsg(url,
                        LocalData.getInstance().getLoginUserName(), GetAndroidId.getMyUUID(getApplicationContext()),
                        "1", LocalData.getInstance().getLanguage()));
    }

    /**
     * Drops the broker connection and registers again, e.g. after the screen is unlocked.
     */
    public void reConnected() {
        // close nulls the client before registering again, so a retry that fires before the reply
        // arrives finds no client and stops.
        close();
        register();
    }

    /**
     * Synchronized with close, so the client field is swapped as one step and the old client is
     * always closed before the new one is built.
     */
    private synchronized void start(String address, String topicId, String user, String password) {
        close();
        host = address;
        topic = topicId;
        userName = user;
        passWord = password;
        try {
            // The client id is the device UUID, and in-flight state is kept in memory only. A
            // malformed address throws here and leaves no client, and nothing retries it.
            client = new MqttClient(host, GetAndroidId.getMyUUID(this), new MemoryPersistence());
        } catch (Exception e) {
            Log.e(TAG, "bad broker address " + host, e);
            client = null;
            return;
        }
        options = new MqttConnectOptions();
        // With a clean session the broker forgets subscriptions on disconnect. That is why
        // MSG_CONNECTED subscribes again after every connect.
        options.setCleanSession(true);
        if (!TextUtils.isEmpty(userName)) {
            options.setUserName(userName);
        }
        if (passWord != null) {
            options.setPassword(passWord.toCharArray());
        }
        // In seconds: a connect attempt gives up after 10, and pings go out every 20 so a dead
        // link is noticed.
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(20);
        // If the link drops without a disconnect, the broker publishes "close" on the topic at QoS
        // 2. showMessage drops it because it is not JSON.
        options.setWill(topic, "close".getBytes(), 2, false);
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                Log.e(TAG, "connection lost", cause);
                // Runs on a Paho thread. connect only starts a new thread, so this callback
                // returns at once.
                connect();
            }

            @Override
            public void messageArrived(String t, MqttMessage message) {
                // Hands the payload text to the main thread for showMessage.
                handler.obtainMessage(MSG_ARRIVED, message.toString()).sendToTarget();
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        connect();
    }

    private void connect() {
        // Copied once, so a concurrent start or close cannot change the client between the check
        // and the connect call.
        final MqttClient mqttClient = client;
        if (mqttClient == null || mqttClient.isConnected() || destroyed) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mqttClient.connect(options);
                    handler.obtainMessage(MSG_CONNECTED).sendToTarget();
                } catch (Exception e) {
                    Log.e(TAG, "connect to " + host + " failed", e);
                    handler.obtainMessage(MSG_CONNECT_FAILED).sendToTarget();
                }
            }
        }).start();
    }

    private void subscribe() {
        final MqttClient mqttClient = client;
        final String subscribeTopic = topic;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Subscribes at QoS 1, so messages come at least once.
                    mqttClient.subscribe(subscribeTopic, 1);
                } catch (Exception e) {
                    Log.e(TAG, "subscribe failed", e);
                    // If this client is still current and connected, only the subscription failed,
                    // so it is retried in 10 s. Otherwise connect is called, which stops at once
                    // if the client was closed.
                    if (mqttClient != null && mqttClient == client && mqttClient.isConnected()) {
                        if (!destroyed) {
                            handler.sendEmptyMessageDelayed(MSG_CONNECTED, RECONNECT_DELAY);
                        }
                    } else {
                        connect();
                    }
                }
            }
        }).start();
    }

    private synchronized void close() {
        final MqttClient mqttClient = client;
        final String closeTopic = topic;
        // Nulled immediately, so connect, retries and callbacks stop using the old client while it
        // shuts down off the main thread.
        client = null;
        if (mqttClient == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mqttClient.isConnected()) {
                        // Announces a clean shutdown with the same "close" payload the will uses,
                        // then disconnects.
                        mqttClient.publish(closeTopic, "close".getBytes(), 2, false);
                        mqttClient.disconnect();
                    }
                    // Runs even when not connected, to release the client's resources.
                    mqttClient.close();
                } catch (MqttException e) {
                    Log.e(TAG, "disconnect failed", e);
                }
            }
        }).start();
    }

    private void showMessage(String message) {
        try {
            JSONReader reader = new JSONReader(new JSONObject(message));
            JSONReader hide = new JSONReader(reader.getJSONObject("hide"));
            Intent intent = new Intent(NotificationReceiver.ACTION_SHOW_NOTIFICATION);
            intent.putExtra("msg", reader.getString("message"));
            intent.putExtra("msgType", hide.getInt("msgType"));
            String sid = hide.getString("sid");
            // msg_sid is added only for a non-empty sid, so receivers find it absent rather than
            // empty.
            if (!TextUtils.isEmpty(sid)) {
                intent.putExtra("msg_sid", sid);
            }
            // Limits the broadcast to this app's own receivers, such as the one registered in
            // onCreate.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } catch (Exception e) {
            // "close" (the will of another client) and other non-JSON payloads are not messages.
            Log.i(TAG, "not a push message: " + message);
        }
    }
}
