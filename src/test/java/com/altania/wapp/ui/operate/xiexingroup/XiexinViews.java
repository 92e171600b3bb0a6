package com.altania.wapp.ui.operate.xiexingroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * What the Xiexin tests do as the user: log in and open the home, tap a tab, open the screen a tap
 * started, lay a view's window out at a phone's size (so a RecyclerView binds the rows shown).
 */
final class XiexinViews {
    private XiexinViews() {
    }

    static void layout(View view) {
        Finger.layout(view.getRootView());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs user in through LoginActivity and opens the Xiexin home the login starts. */
    static MainTabLayoutActivity home(StubServer server, String user) throws Exception {
        return Robolectric.buildActivity(MainTabLayoutActivity.class,
                LoginScreen.homeOf(server, user, MainTabLayoutActivity.class)).setup().get();
    }

    /** Taps a tab of the home; the tab is shown 50 ms after the tap. */
    static void tab(MainTabLayoutActivity home, int tab) {
        Finger.tap(home.findViewById(tab));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Opens the screen the activity started last (a permission request names none), as Android would. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
