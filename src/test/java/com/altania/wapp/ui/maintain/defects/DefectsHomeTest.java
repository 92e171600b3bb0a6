/*
 * Opens maint3's plain defect dashboard, which param/getInfo selects with "0", and checks that the
 * per-state counts and the to-do count match the answers to defectCount and listAppToDo for
 * station 1001. The test waits on the requests and two shown counts, then reads the remaining
 * counts directly. Finally the wait-sure tile must start DefectsActivity with defectType 4.
 */
package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The defect dashboard that the station home's "defect management" opens when param/getInfo
 * answers "0".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class DefectsHomeTest {
    /**
     * A fresh StubServer per test, so get(0) is this test's first defectCount request.
     */
    @Rule
    public StubServer server = new StubServer();

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheCountsPerStateAndMyToDos() throws Exception {
        DefectsHomePagerActivity home = DefectSession.dashboard(server, "maint3", DefectsHomePagerActivity.class);
        // Both requests must have gone out and the to-do count must show 2 before the state counts
        // are awaited.
        server.idleUntil(() -> !server.requestsTo("defect/defectCount").isEmpty()
                && !server.requestsTo("workflow/listAppToDo").isEmpty()
                && "2".equals(text(home, R.id.tv_wait_event_number)));
        server.idleUntil(() -> "3".equals(text(home, R.id.tv_no_commit_number)));

        assertTrue(server.requestsTo("defect/defectCount").get(0).body.contains("\"sId\":\"1001\""));
        assertEquals("4", text(home, R.id.tv_wait_fenfa_number));
        assertEquals("6", text(home, R.id.tv_delete_doing_number));
        assertEquals("2", text(home, R.id.tv_wait_sure_number));
        assertEquals("1", text(home, R.id.tv_today_delete_number));
        assertEquals("5", text(home, R.id.tv_caogao_number));
        // The block holding the counts is expected visible once the answers are in.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_contains).getVisibility());

        Finger.tap(home.findViewById(R.id.rl_wait_sure));
        // getNextStartedActivity takes the intent off the queue; here it is only inspected, no
        // screen is built from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DefectsActivity.class.getName(), next.getComponent().getClassName());
        // The default -2 makes a missing extra fail visibly instead of matching a real state.
        assertEquals(4, next.getIntExtra("defectType", -2));
    }
}
