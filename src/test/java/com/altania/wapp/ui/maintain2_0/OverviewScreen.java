package com.altania.wapp.ui.maintain2_0;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;

import org.robolectric.Robolectric;

/**
 * The maintain2_0 home as the app's login opens it for maintold (an older server), once its alarm
 * counts are in and its blueprint is saved; and a tap on one of its grid modules.
 */
public final class OverviewScreen {
    private OverviewScreen() {
    }

    public static PowerMaintainOverviewActivity open(StubServer server) throws Exception {
        PowerMaintainOverviewActivity home = Robolectric.buildActivity(PowerMaintainOverviewActivity.class,
                LoginScreen.homeOf(server, "maintold", PowerMaintainOverviewActivity.class)).setup().get();
        TextView major = (TextView) home.findViewById(R.id.tv_major_alarm);
        server.idleUntil(() -> major.getText().length() > 0
                && item(home, R.drawable.icon_main_station).getActivityClass() != null);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        return home;
    }

    public static GridContentItem item(Activity home, int icon) {
        ListAdapter grid = ((GridView) home.findViewById(R.id.gv_maintenance_item)).getAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
            if (((GridContentItem) grid.getItem(i)).getItemImgId() == icon) {
                return (GridContentItem) grid.getItem(i);
            }
        }
        throw new AssertionError("no grid item " + icon);
    }

    /** Taps the module with this icon. */
    public static void tap(Activity home, int icon) {
        GridView grid = (GridView) home.findViewById(R.id.gv_maintenance_item);
        int at = 0;
        while (((GridContentItem) grid.getAdapter().getItem(at)).getItemImgId() != icon) {
            at++;
        }
        Finger.tapRow(grid, at);
    }

    /** Builds and shows the screen the given one started last, checked to be of the given class. */
    public static <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + ", started: " + next);
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
