package com.altania.wapp.ui.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The maintenance user's way in, as a user goes: the login screen, the home it opens (maint3's
 * station list, maint1's one station home), and the taps from one screen to the next.
 */
final class MaintainSession {

    private MaintainSession() {
    }

    /** maint3 logs in; its station list, once the three stations and their alarm counts are in. */
    static MiantainStationListNew stationList(StubServer server) throws Exception {
        MiantainStationListNew list = Robolectric.buildActivity(MiantainStationListNew.class,
                LoginScreen.homeOf(server, "maint3", MiantainStationListNew.class)).setup().get();
        final ListView stations = (ListView) list.findViewById(R.id.station_list);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3
                && server.requestsTo("alarmNum").size() >= 3);
        settle();
        return list;
    }

    /** Taps the station list's row of the named station; the screen it starts. */
    static Intent tapStation(MiantainStationListNew list, String name) {
        ListView stations = (ListView) list.findViewById(R.id.station_list);
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            View row = stations.getAdapter().getView(i, null, stations);
            if (name.equals(((TextView) row.findViewById(R.id.station_name)).getText().toString())) {
                Finger.tap(onScreen(stations, i));
                return shadowOf(list).getNextStartedActivity();
            }
        }
        throw new AssertionError("no station " + name);
    }

    /** maint1 logs in; its one station's home, once the station and its alarm counts are in. */
    static SwitchOverActivity stationHome(StubServer server) throws Exception {
        return openStation(server, LoginScreen.homeOf(server, "maint1", SwitchOverActivity.class));
    }

    /** The station home the intent starts, once its station and alarm counts are in. */
    static SwitchOverActivity openStation(StubServer server, Intent intent) throws Exception {
        assertEquals(SwitchOverActivity.class.getName(), intent.getComponent().getClassName());
        int asked = server.requestsTo("alarmNum").size();
        int station = server.requestsTo("stationInfo").size();
        SwitchOverActivity home = Robolectric.buildActivity(SwitchOverActivity.class, intent).setup().get();
        // the home asks both on background threads, in no fixed order
        server.idleUntil(() -> server.requestsTo("alarmNum").size() > asked
                && server.requestsTo("stationInfo").size() > station);
        settle();
        return home;
    }

    /** A finger's tap: only on a view that is shown, laid out with a size, and takes taps. */
    static void tap(View view) {
        // a frame passes: what changed is laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(view + " is not shown, has no size or takes no taps", view.isShown()
                && view.getWidth() > 0 && view.getHeight() > 0 && view.isClickable());
        Finger.tap(view);
    }

    /** The list's row at position, once a frame has laid it out; it must be on screen. */
    static View onScreen(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is not on screen", row != null && row.isShown());
        return row;
    }

    /** A finger's tap on the list's row at position, which must be on screen. */
    static void tapRow(AbsListView list, int position) {
        Finger.tap(onScreen(list, position));
    }

    /** Taps the icon that opens a popup menu; the menu's view. */
    static View popup(View icon) {
        tap(icon);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /**
     * A finger drawn across the pager's top (the pages' title bars, where no chart scrolls), to
     * the next page (right to left) or the previous one.
     */
    static void swipe(ViewPager pager, boolean toNext) {
        float from = pager.getWidth() * (toNext ? 0.9f : 0.1f);
        float to = pager.getWidth() * (toNext ? 0.1f : 0.9f);
        float y = 5;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
        // the frames a device draws while the page settles
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
    }

    /** Lets the answers already on their way reach the screen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
