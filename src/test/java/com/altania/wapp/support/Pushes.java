package com.altania.wapp.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.business.mqtt.GetAndroidId;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.PushRegisterReqMsg;
import com.altania.wapp.platform.auth.PushRegisterRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.Utils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the push tests share: the station list's push registration, the notifications shown. */
public final class Pushes {
    private static PushRegisterRetMsg registered;

    private Pushes() {
    }

    /** push/register on the 710 address, as MiantainStationListNew asks after the login. */
    public static PushRegisterRetMsg register(StubServer server) throws Exception {
        registered = null;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof PushRegisterRetMsg) {
                    registered = (PushRegisterRetMsg) msg.obj;
                }
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        AuthMgr.getInstance().requestPushRegister(handler, new PushRegisterReqMsg(
                Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")),
                LocalData.getInstance().getLoginUserName(), GetAndroidId.getMyUUID(app), "1",
                LocalData.getInstance().getLanguage()));
        server.idleUntil(() -> registered != null);
        return registered;
    }

    /** The titles of the notifications shown so far. */
    public static List<String> notificationTitles() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<String>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            titles.add(title == null ? null : title.toString());
        }
        return titles;
    }

    /** The last broadcast sent with this action, or null. */
    public static Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                last = sent;
            }
        }
        return last;
    }
}
