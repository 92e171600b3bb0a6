package com.altania.wapp.ui.operate.jingyuntonggroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.todo.TodoActivityJyt;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/**
 * What the tests of the new-version group screens do as the user: log in and open the home, open
 * the screen a tap started, lay a list out, tap a row, and run a picker the screen starts for a
 * result.
 */
final class JytScreens {
    private JytScreens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs "groupnew" in through LoginActivity and opens the home the login starts, laid out. */
    static GroupHomeActivityJyt home(StubServer server) throws Exception {
        return homeController(server).get();
    }

    /** The same, keeping the home's lifecycle at hand (a screen opened over it pauses it). */
    static ActivityController<GroupHomeActivityJyt> homeController(StubServer server) throws Exception {
        ActivityController<GroupHomeActivityJyt> home = Robolectric.buildActivity(GroupHomeActivityJyt.class,
                LoginScreen.homeOf(server, "groupnew", GroupHomeActivityJyt.class)).setup();
        layout(home.get().getWindow().getDecorView());
        return home;
    }

    /** Opens the screen a tap on the caller started last (a permission request names none). */
    static <T extends Activity> T next(Activity caller, Class<T> screen) {
        Intent started;
        do {
            started = shadowOf(caller).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        assertNotNull("nothing started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    /** The home's "to-do" entry tapped: the to-do list, once its six rows have come. */
    static TodoActivityJyt todo(StubServer server, Activity home) throws Exception {
        Finger.tap(home.findViewById(R.id.rl_todo));
        TodoActivityJyt todo = next(home, TodoActivityJyt.class);
        RecyclerView list = (RecyclerView) todo.findViewById(R.id.rcv);
        server.idleUntil(() -> rows(list) == 6);
        layout(list);
        return todo;
    }

    /** The to-do row at that position tapped ("go to accept", "go to modify", ...): its screen. */
    static <T extends Activity> T fromTodo(StubServer server, Activity home, int row, Class<T> screen) throws Exception {
        TodoActivityJyt todo = todo(server, home);
        Finger.tap(row((RecyclerView) todo.findViewById(R.id.rcv), row).findViewById(R.id.rl_modify));
        return next(todo, screen);
    }

    /** The view of the page of that kind a screen's pager shows. */
    static View page(FragmentActivity screen, Class<? extends Fragment> kind) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(kind.getSimpleName() + " not shown");
    }

    /** Lays the window of a view (a list) out at a phone's size, as the next frame would. */
    static void layout(View view) {
        Finger.layout(view.getRootView());
    }

    /**
     * The tab at that index of a tab row, tapped; its page slides in over the next second, as the
     * window is drawn frame by frame (the host draws none, and a pager scrolls while it is drawn).
     */
    static void tab(TabLayout tabs, int index) {
        Finger.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
        Finger.frames(tabs.getRootView(), 1000);
    }

    /** Scrolls a list to its last row (a footer below a full-height empty view) and lays it out. */
    static void scrollToEnd(RecyclerView list) {
        layout(list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
    }

    /** The row at this adapter position (headers count), scrolled to on the laid-out window. */
    static View row(RecyclerView list, int adapterPosition) {
        return Finger.row(list, adapterPosition);
    }

    /** Taps the row at this adapter position (headers count). */
    static void tap(RecyclerView list, int adapterPosition) {
        Finger.tap(row(list, adapterPosition));
    }

    /** Number of data rows a BaseQuickAdapter list shows. */
    static int rows(RecyclerView list) {
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        return adapter == null ? 0 : adapter.getData().size();
    }

    interface Choice {
        void choose(Activity picker) throws Exception;
    }

    /**
     * Runs the screen the caller started last for a result: the user's choice on it, then its
     * result handed back to the caller.
     */
    static Activity pick(StubServer server, Activity caller, Choice choice) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity picker = open(screen, started.intent);
        choice.choose(picker);
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        return picker;
    }
}
