package com.altania.wapp.ui.maintain;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules the maintenance alarm jobs rest on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class MaintainRulesTest {

    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void stationWithoutAlarmsShowsTheEmptyView() throws Exception {
        MaintainSession.logIn(server, "maint3");
        // the station home's device alarm ring, for station 1003 (no alarms served)
        AlarmmgrListActivity alarms = Robolectric.buildActivity(AlarmmgrListActivity.class,
                new Intent().putExtra("stationId", "1003").putExtra("alarmType", 1)).setup().get();
        final ListView rows = (ListView) alarms.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> !server.requestsTo("alarmInfo").isEmpty());
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.ll_empty).getVisibility());
    }
}
