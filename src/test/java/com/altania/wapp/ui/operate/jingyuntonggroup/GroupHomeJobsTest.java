package com.altania.wapp.ui.operate.jingyuntonggroup;

import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.layout;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.PRRankDetailActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.todo.TodoActivityJyt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new-version group home (GroupHomeActivityJyt), started as LoginActivity starts it for a
 * group user with the right WAPP_APP_CHD_NEW_VERSION ("groupnew"): a plain intent.
 * Kept out by testExcludes until the home builds (it reaches the menu and login chain).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupHomeJobsTest {
    @Rule
    public StubServer server = new StubServer();

    private GroupHomeActivityJyt home;

    @Before
    public void signInAndOpenTheHome() throws Exception {
        OperateSession.login(server, "groupnew");
        home = open(GroupHomeActivityJyt.class, new Intent());
        layout(home.getWindow().getDecorView());
        server.idleUntil(() -> !server.requestsTo("appGroupKpi/getCustomizedInfo").isEmpty()
                && !server.requestsTo("appGroupKpi/listStationInfo").isEmpty()
                && !server.requestsTo("acceptance/getToDo").isEmpty()
                && !server.requestsTo("requisition/search").isEmpty());
        layout(home.getWindow().getDecorView());
    }

    /** The next screen the home started (its permission request at start is no screen). */
    private Intent nextScreen() {
        Intent started;
        do {
            started = shadowOf(home).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void oj1_homeShowsTheGroupKpisAndItsStations() throws Exception {
        server.idleUntil(() -> text(R.id.tv_value_1).length() > 0);
        GridView stations = (GridView) home.findViewById(R.id.gv_group_maplist);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0);
        assertFalse(server.requestsTo("appGroupKpi/getGroupInfoKpi").isEmpty());
        assertFalse(server.requestsTo("appGroupKpi/listStationTemperature").isEmpty());
        assertFalse(server.requestsTo("appGroupKpi/getGroupTicketKpi").isEmpty());
    }

    @Test
    public void oj2_oj3_chartAndPieAskForTheGroupsPowerAndEnvironment() throws Exception {
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getGroupPowerKpi").size() >= 3
                && !server.requestsTo("appGroupKpi/getGroupEnvironmentKpi").isEmpty());
        server.idleUntil(() -> text(R.id.tv_co2).length() > 0);
    }

    @Test
    public void oj4_prRankingOpensTheDetailOnTheHomesDomain() throws Exception {
        server.idleUntil(() -> !server.requestsTo("appGroupKpi/listStationPowerPR").isEmpty());
        home.findViewById(R.id.tv_scan_more).performClick();
        Intent detail = nextScreen();
        assertEquals(PRRankDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("", detail.getStringExtra(OperateOverViewActivity.KEY_DOMAINID));

        open(PRRankDetailActivity.class, detail);
        server.idleUntil(() -> !server.requestsTo("appGroupKpi/listStationPerformanceRatio").isEmpty());
    }

    @Test
    public void oj6_oj7_aStationOfTheListOpensItsOperationsAndToDoOpensTheToDoList() throws Exception {
        GridView stations = (GridView) home.findViewById(R.id.gv_group_maplist);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0);
        layout(stations);
        // The third entry is a station (type 2) online: its own operations open on its server.
        stations.performItemClick(stations.getChildAt(2), 2, 2);
        Intent station = nextScreen();
        assertEquals(SwitchOverActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("1001", station.getStringExtra("OPERATION_ID"));

        home.findViewById(R.id.rl_todo).performClick();
        assertEquals(TodoActivityJyt.class.getName(), nextScreen().getComponent().getClassName());
    }
}
