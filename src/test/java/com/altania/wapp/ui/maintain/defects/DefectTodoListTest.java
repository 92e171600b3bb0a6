package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.support.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My pending fault tasks (M28), opened from the dashboard's to-do tile. */
@RunWith(RobolectricTestRunner.class)
public class DefectTodoListTest {
    @Rule
    public StubServer server = new StubServer();

    private DefectTodoList todo;
    private ListView rows;

    @Before
    public void open() throws Exception {
        DefectSession.logIn(server, "maint3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefectTodoList.class);
        intent.putExtra("stationId", LocalData.getInstance().getStationId());
        todo = Robolectric.buildActivity(DefectTodoList.class, intent).setup().get();
        rows = (ListView) todo.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> rows.getAdapter().getCount() == 2);
    }

    private View row(int position) {
        return rows.getAdapter().getView(position, null, (ViewGroup) rows);
    }

    @Test
    public void M28_myFaultTasksAreListedAndOpenTheirDefect() throws Exception {
        String sent = server.requestsTo("workflow/listAppToDo").get(0).body;
        assertTrue(sent, sent.contains("fault"));
        assertTrue(sent, sent.contains("1001"));
        View first = row(0);
        assertEquals("Sunfield North", ((TextView) first.findViewById(R.id.tv_station_name)).getText().toString());
        assertEquals("Combiner box 7 fuse blown", ((TextView) first.findViewById(R.id.tv_defct_desc)).getText().toString());

        rows.performItemClick(first, 0, 0);
        Intent toDetail = shadowOf(todo).getNextStartedActivity();
        assertEquals(DefectDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("DF-1002", toDetail.getStringExtra("id"));
        assertTrue(toDetail.getBooleanExtra("ifJumpFromMessageBox", false));
    }

    @Test
    public void M28_withoutTheDefectRightATaskDoesNotOpen() throws Exception {
        SvrVarietyLocalData.getInstance().setData(AuthRightType.WAPP_APP_DEFECT, null);
        rows.performItemClick(row(1), 1, 1);
        assertNull(shadowOf(todo).getNextStartedActivity());
        assertEquals(todo.getString(R.string.no_defect_right_tip), ShadowToast.getTextOfLatestToast());
    }
}
