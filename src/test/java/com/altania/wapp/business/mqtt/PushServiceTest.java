package com.altania.wapp.business.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.altania.wapp.business.xmpp.receive.NotificationReceiver;
import com.altania.wapp.platform.auth.PushRegisterRetMsg;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.MqttBroker;
import com.altania.wapp.support.Pushes;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void s2_maintenancePushFromTheRegisteredBrokerIsBroadcastAndNotified() throws Exception {
        server.fill("MQTT_PORT", String.valueOf(broker.port()));
        MaintenanceLogin.logIn(server, "maint3", "1001");
        Application app = RuntimeEnvironment.getApplication();

        // As MiantainStationListNew starts the service from the registration's reply.
        PushRegisterRetMsg registered = Pushes.register(server);
        Intent intent = new Intent(app, PushService.class);
        intent.putExtra("topicId", registered.getTopicId());
        intent.putExtra("address", registered.getAddress());
        intent.putExtra("userName", registered.getUsername());
        intent.putExtra("password", registered.getPassword());
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);

        server.idleUntil(() -> broker.subscriptions().contains("wapp/push/maint3"));
        broker.publish("wapp/push/maint3", "{\"message\":\"New defect at Sunfield North\","
                + "\"hide\":{\"sid\":\"1001\",\"taskId\":\"t7\",\"msgType\":2}}");
        server.idleUntil(() -> Pushes.notificationTitles().contains("New defect at Sunfield North"));

        Intent shown = Pushes.lastBroadcast(NotificationReceiver.ACTION_SHOW_NOTIFICATION);
        assertEquals("1001", shown.getStringExtra("msg_sid"));
        assertEquals(2, shown.getIntExtra("msgType", 0));
        assertTrue(server.requestsTo("push/register").get(0).body.contains("\"userName\":\"maint3\""));
    }
}
