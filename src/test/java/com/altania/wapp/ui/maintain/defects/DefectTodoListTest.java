package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My pending fault tasks, opened from the dashboard's to-do tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class DefectTodoListTest {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void myFaultTasksAreListedAndOpenTheirDefect() throws Exception {
        DefectTodoList todo = DefectSession.todoList(server, "maint3");
        ListView rows = (ListView) todo.findViewById(R.id.pull_to_refresh_lv);

        // The last listAppToDo request is read rather than the first, since the dashboard also
        // asks listAppToDo for its own to-do count before the list is opened.
        String sent = server.requestsTo("workflow/listAppToDo").get(server.requestsTo("workflow/listAppToDo").size() - 1).body;
        assertTrue(sent, sent.contains("\"type\":\"fault\""));
        assertTrue(sent, sent.contains("\"sId\":\"1001\""));
        View first = DefectSession.row(rows, 0);
        assertEquals("Sunfield North", ((TextView) first.findViewById(R.id.tv_station_name)).getText().toString());
        assertEquals("Combiner box 7 fuse blown", ((TextView) first.findViewById(R.id.tv_defct_desc)).getText().toString());

        Finger.tapRow(rows, 0);
        DefectDetailActivity detail = Screens.next(todo, DefectDetailActivity.class);
        // The defect number showing QX-2026-002 marks the getDefect answer as applied, so the
        // request checked next has surely been sent.
        server.idleUntil(() -> "QX-2026-002".equals(((TextView) detail.findViewById(R.id.tv_defect_number)).getText().toString()));
        assertTrue(server.requestsTo("defect/getDefect").get(0).body.contains("\"dfId\":\"DF-1002\""));
    }
}
