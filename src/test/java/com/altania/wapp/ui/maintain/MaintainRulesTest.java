/*
 * Drives maint3 from login through its station list into Hillcrest Rooftop's home, taps the device
 * alarm ring, and checks that the alarm list opens with no rows and its empty view shown;
 * MaintainSession and MaintenanceHome carry each step.
 */
package com.altania.wapp.ui.maintain;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules the maintenance alarm jobs rest on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class MaintainRulesTest {

    /**
     * Each test gets its own server, whose recorded requests the waits below poll.
     */
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void stationWithoutAlarmsShowsTheEmptyView() throws Exception {
        // maint3's station list, Hillcrest Rooftop (1003, no alarms served) opened, its device
        // alarm ring tapped
        SwitchOverActivity home = MaintainSession.openStation(server,
                MaintainSession.tapStation(MaintainSession.stationList(server), "Hillcrest Rooftop"));
        // MaintainSession.tap first fails unless the ring is shown, has a size and takes clicks.
        MaintainSession.tap(MaintenanceHome.page(home).findViewById(R.id.device_alarm_container));
        AlarmmgrListActivity alarms = Screens.next(home, AlarmmgrListActivity.class);
        ListView rows = (ListView) alarms.findViewById(R.id.pull_to_refresh_lv);
        // The first alarmInfo request must name 1003, so an empty list reflects that station's
        // answer.
        server.idleUntil(() -> server.requestsTo("alarmInfo").size() > 0
                && server.requestsTo("alarmInfo").get(0).toString().contains("1003"));
        // Lets the answer reach the adapter before rows are counted.
        MaintainSession.settle();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.ll_empty).getVisibility());
    }
}
