package com.altania.wapp.business.xmpp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altania.wapp.business.xmpp.receive.NotificationReceiver;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.Pushes;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.support.XmppServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The maintenance push, XMPP branch: a push/register reply without a topic (maint1's) starts MessageService from the
 * station home the login opens; it logs in to the XMPP server on the 710 host (port 15222); a chat
 * message from the push server carrying pushmsg / sid is broadcast as SHOW_NOTIFICATION and
 * shown. A real XMPP server (prosody) runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class MessageServiceTest {
    @Rule
    public StubServer server = new StubServer();

    @Rule
    public XmppServer xmpp = new XmppServer();

    @Test
    public void xmppPushIsBroadcastAndNotified() throws Exception {
        // maint1's login opens its one station's home, whose maintenance page registers; the
        // reply names no topic, so it starts the XMPP service.
        Robolectric.buildActivity(SwitchOverActivity.class,
                LoginScreen.homeOf(server, "maint1", SwitchOverActivity.class)).setup();
        Robolectric.buildService(MessageService.class, Pushes.started(server, MessageService.class))
                .create().startCommand(0, 1);

        // Sent again until the service has logged in (a push to a resource not online is lost).
        String resource = LocalData.getInstance().getXmppLoginFlag();
        for (int i = 0; i < 50 && !Pushes.notificationTitles().contains("Inverter 2 offline"); i++) {
            xmpp.push(resource, "Inverter 2 offline", "1001");
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Pushes.notificationTitles().contains("Inverter 2 offline"));
        assertEquals("1001", Pushes.lastBroadcast(NotificationReceiver.ACTION_SHOW_NOTIFICATION).getStringExtra("msg_sid"));
    }
}
