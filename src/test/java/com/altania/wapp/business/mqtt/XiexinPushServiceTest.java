package com.altania.wapp.business.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.MqttBroker;
import com.altania.wapp.support.Pushes;
import com.altania.wapp.support.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


/**
 * S1: the Xiexin group push the login starts (XiexinPushService): push/register on the group
 * address names the broker, topic and credentials; a message published there shows the app's
 * notification; stopped, it logs out of push. A real MQTT broker (Moquette) runs in the test.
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
    public void logIn() throws Exception {
        server.fill("MQTT_PORT", String.valueOf(broker.port()));
        MaintenanceLogin.logIn(server, "xiexin", null);
    }

    private ServiceController<XiexinPushService> startAndPush() throws Exception {
        // As LoginActivity starts it for a Xiexin group user.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), XiexinPushService.class);
        ServiceController<XiexinPushService> service =
                Robolectric.buildService(XiexinPushService.class, start).create().startCommand(0, 1);
        server.idleUntil(() -> broker.subscriptions().contains("wapp/push/xiexin"));
        broker.publish("wapp/push/xiexin", PUSH);
        server.idleUntil(() -> Pushes.notificationTitles().contains("Inverter 3 offline"));
        return service;
    }

    @Test
    public void s1_groupPushFromTheRegisteredBrokerShowsANotification() throws Exception {
        // LoginActivity stores the login reply's group type (2 for this account).
        LocalData.getInstance().setGroupType(2);
        ServiceController<XiexinPushService> service = startAndPush();
        String asked = server.requestsTo("push/register").get(0).body;
        assertTrue(asked, asked.contains("\"userName\":\"xiexin\"") && asked.contains("\"terminalType\":\"1\""));
        assertTrue(server.requestsTo("push/pushServerAddr").isEmpty());

        // Stopped (logout, role switch): it leaves the push server.
        service.destroy();
        server.idleUntil(() -> !server.requestsTo("push/logout").isEmpty());
        assertTrue(server.requestsTo("push/logout").get(0).body.contains("\"userName\":\"xiexin\""));
    }

    @Test
    public void s1_groupType3AsksThePushServerAddressAndConnectsThere() throws Exception {
        // A 720 group account (group type 3); the address is not a loopback name, which the app
        // would replace by the 710 address.
        LocalData.getInstance().setGroupType(3);
        startAndPush();
        assertEquals(1, server.requestsTo("push/pushServerAddr").size());
    }
}
