package com.altania.wapp.business.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.business.xmpp.receive.NotificationReceiver;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.PushRegisterReqMsg;
import com.altania.wapp.platform.auth.PushRegisterRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.MqttBroker;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * S2: the maintenance push. The station list registers on the 710 address (push/register); a
 * reply with a topic starts PushService with the broker it names; a message published there is
 * broadcast as SHOW_NOTIFICATION (what the station screens listen to) and shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    @Rule
    public StubServer server = new StubServer();

    @Rule
    public MqttBroker broker = new MqttBroker();

    private PushRegisterRetMsg registered;

    @Test
    public void s2_maintenancePushFromTheRegisteredBrokerIsBroadcastAndNotified() throws Exception {
        server.fill("MQTT_PORT", String.valueOf(broker.port()));
        MaintenanceLogin.logIn(server, "maint3", "1001");
        Application app = RuntimeEnvironment.getApplication();

        // As MiantainStationListNew registers and starts the service from the reply.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof PushRegisterRetMsg) {
                    registered = (PushRegisterRetMsg) msg.obj;
                }
            }
        };
        AuthMgr.getInstance().requestPushRegister(handler, new PushRegisterReqMsg(
                com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")),
                LocalData.getInstance().getLoginUserName(), GetAndroidId.getMyUUID(app), "1",
                LocalData.getInstance().getLanguage()));
        server.idleUntil(() -> registered != null);
        Intent intent = new Intent(app, PushService.class);
        intent.putExtra("topicId", registered.getTopicId());
        intent.putExtra("address", registered.getAddress());
        intent.putExtra("userName", registered.getUsername());
        intent.putExtra("password", registered.getPassword());
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);

        server.idleUntil(() -> broker.subscriptions().contains("wapp/push/maint3"));
        broker.publish("wapp/push/maint3", "{\"message\":\"New defect at Sunfield North\","
                + "\"hide\":{\"sid\":\"1001\",\"taskId\":\"t7\",\"msgType\":2}}");
        server.idleUntil(() -> titles().contains("New defect at Sunfield North"));

        Intent shown = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (NotificationReceiver.ACTION_SHOW_NOTIFICATION.equals(sent.getAction())) {
                shown = sent;
            }
        }
        assertEquals("1001", shown.getStringExtra("msg_sid"));
        assertEquals(2, shown.getIntExtra("msgType", 0));
        assertTrue(server.requestsTo("push/register").get(0).body.contains("\"userName\":\"maint3\""));
    }

    private List<String> titles() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<String>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            titles.add(title == null ? null : title.toString());
        }
        return titles;
    }
}
