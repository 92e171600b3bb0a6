package com.altania.wapp.business.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.altania.wapp.business.xmpp.provider.Notifier;
import com.altania.wapp.business.xmpp.receive.NotificationReceiver;
import com.altania.wapp.support.MqttBroker;
import com.altania.wapp.support.Pushes;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.maintain.MiantainStationListNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The maintenance push. The station list that maint3's login opens registers on the 710
 * address (push/register); a reply with a topic starts PushService with the broker it names; a
 * message published there is broadcast as SHOW_NOTIFICATION (what the station screens listen
 * to) and shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class PushServiceTest {
    @Rule
    public StubServer server = new StubServer();

    @Rule
    public MqttBroker broker = new MqttBroker();

    @Test
    public void maintenancePushFromTheRegisteredBrokerIsBroadcastAndNotified() throws Exception {
        server.fill("MQTT_PORT", String.valueOf(broker.port()));
        // The station list the login of maint3 opens registers; the reply names a topic, so it
        // starts PushService with the broker and credentials of the reply.
        Robolectric.buildActivity(MiantainStationListNew.class,
                LoginScreen.homeOf(server, "maint3", MiantainStationListNew.class)).setup();
        Intent start = Pushes.started(server, PushService.class);
        assertEquals("wapp/push/maint3", start.getStringExtra("topicId"));
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        server.idleUntil(() -> broker.subscriptions().contains("wapp/push/maint3"));
        broker.publish("wapp/push/maint3", "{\"message\":\"New defect at Sunfield North\","
                + "\"hide\":{\"sid\":\"1001\",\"taskId\":\"t7\",\"msgType\":2}}");
        server.idleUntil(() -> Pushes.notificationTitles().contains("New defect at Sunfield North"));

        Intent shown = Pushes.lastBroadcast(NotificationReceiver.ACTION_SHOW_NOTIFICATION);
        assertEquals("1001", shown.getStringExtra("msg_sid"));
        assertEquals(2, shown.getIntExtra("msgType", 0));
        assertTrue(server.requestsTo("push/register").get(0).body.contains("\"userName\":\"maint3\""));
    }

    /** Pushes for two stations: each notification, tapped, names its own station. */
    @Test
    public void eachStationsPushNotificationOpensItsOwnStation() throws Exception {
        server.fill("MQTT_PORT", String.valueOf(broker.port()));
        Robolectric.buildActivity(MiantainStationListNew.class,
                LoginScreen.homeOf(server, "maint3", MiantainStationListNew.class)).setup();
        Robolectric.buildService(PushService.class, Pushes.started(server, PushService.class)).create().startCommand(0, 1);
        server.idleUntil(() -> broker.subscriptions().contains("wapp/push/maint3"));

        broker.publish("wapp/push/maint3", "{\"message\":\"New defect at Sunfield North\","
                + "\"hide\":{\"sid\":\"1001\",\"taskId\":\"t7\",\"msgType\":2}}");
        server.idleUntil(() -> Pushes.notificationTitles().contains("New defect at Sunfield North"));
        broker.publish("wapp/push/maint3", "{\"message\":\"New defect at Lakeside\","
                + "\"hide\":{\"sid\":\"1002\",\"taskId\":\"t8\",\"msgType\":2}}");
        server.idleUntil(() -> Pushes.notificationTitles().contains("New defect at Lakeside"));

        assertEquals("1001", stationOpenedBy("New defect at Sunfield North"));
        assertEquals("1002", stationOpenedBy("New defect at Lakeside"));
    }

    /** The station id that tapping the notification with this title sends. */
    private static String stationOpenedBy(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return shadowOf(n.contentIntent).getSavedIntent().getStringExtra(Notifier.KEY_STATION_ID);
            }
        }
        return null;
    }
}
