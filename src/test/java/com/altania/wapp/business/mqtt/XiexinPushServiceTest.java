package com.altania.wapp.business.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.altania.wapp.business.xmpp.receive.NotificationReceiver;
import com.altania.wapp.support.MqttBroker;
import com.altania.wapp.support.Pushes;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


/**
 * The group push that the login starts (XiexinPushService) for a Xiexin group user and for a
 * 720 group (group type 3): push/register on the group address names the broker, topic and
 * credentials; a message published there shows the app's notification; stopped, it logs out of
 * push. A real MQTT broker (Moquette) runs in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinPushServiceTest {
    @Rule
    public StubServer server = new StubServer();

    @Rule
    public MqttBroker broker = new MqttBroker();

    private static final String PUSH = "{\"message\":\"Inverter 3 offline\","
            + "\"hide\":{\"sid\":\"1001\",\"taskId\":\"t9\",\"msgType\":1}}";

    @Before
    public void brokerPort() {
        server.fill("MQTT_PORT", String.valueOf(broker.port()));
    }

    /** Logs in as user (whose home is home), runs the push service the login started, publishes a push. */
    private ServiceController<XiexinPushService> logInAndPush(String user, Class<? extends Activity> home)
            throws Exception {
        LoginScreen.homeOf(server, user, home);
        ServiceController<XiexinPushService> service = Robolectric.buildService(XiexinPushService.class,
                Pushes.started(server, XiexinPushService.class)).create().startCommand(0, 1);
        server.idleUntil(() -> broker.subscriptions().contains("wapp/push/" + user));
        broker.publish("wapp/push/" + user, PUSH);
        server.idleUntil(() -> Pushes.notificationTitles().contains("Inverter 3 offline"));
        return service;
    }

    @Test
    public void groupPushFromTheRegisteredBrokerShowsANotification() throws Exception {
        ServiceController<XiexinPushService> service = logInAndPush("xiexin", MainTabLayoutActivity.class);
        String asked = server.requestsTo("push/register").get(0).body;
        assertTrue(asked, asked.contains("\"userName\":\"xiexin\"") && asked.contains("\"terminalType\":\"1\""));
        assertTrue(server.requestsTo("push/pushServerAddr").isEmpty());
        // The message goes to the app's own receiver only.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                Pushes.lastBroadcast(NotificationReceiver.ACTION_SHOW_NOTIFICATION_XIEXIN).getPackage());

        // Stopped (logout, role switch): it leaves the push server.
        service.destroy();
        server.idleUntil(() -> !server.requestsTo("push/logout").isEmpty());
        assertTrue(server.requestsTo("push/logout").get(0).body.contains("\"userName\":\"xiexin\""));
    }

    @Test
    public void groupType3AsksThePushServerAddressAndConnectsThere() throws Exception {
        // A 720 group (group type 3); the address is not a loopback name, which the app would
        // replace by the 710 address.
        logInAndPush("group720", OperateOverViewActivity.class);
        assertEquals(1, server.requestsTo("push/pushServerAddr").size());
    }
}
