package com.altania.wapp.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** What the push tests share: the service the app started, the notifications shown. */
public final class Pushes {
    private Pushes() {
    }

    /**
     * The intent by which the app started that service (a push or poll service started from a
     * screen or the login), once it has; the test then runs the service from it, as the system
     * would.
     */
    public static Intent started(StubServer server, Class<? extends Service> service) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] found = new Intent[1];
        server.idleUntil(() -> {
            Intent intent;
            while (found[0] == null && (intent = app.getNextStartedService()) != null) {
                if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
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
