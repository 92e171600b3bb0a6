package com.altania.wapp.ui.maintain2_0;

import static com.altania.wapp.ui.maintain2_0.OverviewScreen.item;
import static com.altania.wapp.ui.maintain2_0.OverviewScreen.open;
import static com.altania.wapp.ui.maintain2_0.OverviewScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.maintain2_0.alarmmgr.AlarmMgrMainActivity;
import com.altania.wapp.ui.maintain2_0.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain2_0.assets.AssetAreaListActivity;
import com.altania.wapp.ui.maintain2_0.plant.AreaViewActivity;
import com.altania.wapp.ui.maintain2_0.plant.MonitorActivity;
import com.altania.wapp.ui.maintain2_0.plant.PvModuleActivity;
import com.altania.wapp.ui.maintain2_0.plant.SubArrayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The maintenance screens of an older server (serverVersion below IES3.0.0, account maintold),
 * from the home the app's login opens: the station overview, the alarm overview and
 * list, the plant monitor down to a device's PV modules; and the asset module before its blueprint
 * is in (the assets are in assets.Maintain2_0AssetReportJobsTest; the type-2 work tickets
 * in ticketmgr.Maintain2_0TicketJobsTest; the scan in maintain.scaninfo.ScanJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class Maintain2_0JobsTest {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void overviewShowsTheStationsCountsAndModules() throws Exception {
        final PowerMaintainOverviewActivity home = OverviewScreen.open(server);
        // alarmNum: 2 major, 3 minor, 4 suggestions; stationInfo: the station's name.
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_major_alarm)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_minor_alarm)).getText().toString());
        assertEquals("4", ((TextView) home.findViewById(R.id.tv_suggestion_alarm)).getText().toString());
        assertEquals("Home Roof East", ((TextView) home.findViewById(com.huadian.wind.R.id.head_title)).getText().toString());
        // Station, tickets, assets, alarms, scan and one blank: two full rows of three.
        assertEquals(6, ((GridView) home.findViewById(R.id.gv_maintenance_item)).getAdapter().getCount());
        // The ticket module's badge: the to-do list's five type-2 tickets.
        server.idleUntil(() -> item(home, R.drawable.icon_main_ticket).getTips() == 5);
        assertEquals(MonitorActivity.class, item(home, R.drawable.icon_main_station).getActivityClass());
    }

    @Test
    public void alarmOverviewCountsOpenTheWholeList() throws Exception {
        PowerMaintainOverviewActivity home = OverviewScreen.open(server);
        tap(home, R.drawable.icon_main_alarm);
        AlarmMgrMainActivity overview = open(AlarmMgrMainActivity.class, home);
        final TextView total = (TextView) overview.findViewById(R.id.tv_num);
        // alarmNum: 2 + 3 + 4.
        server.idleUntil(() -> "9".equals(total.getText().toString()));
        Finger.tap(overview.findViewById(R.id.tv_look_all));
        AlarmmgrListActivity list = open(AlarmmgrListActivity.class, overview);
        final ListView rows = (ListView) list.findViewById(R.id.lv_alarm_list);
        server.idleUntil(() -> rows.getAdapter().getCount() > 0);
        // alarmInfo answers its three alarms, the first the reversed string.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("String reverse connection", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(com.huadian.wind.R.id.tv_name)).getText().toString());
        assertEquals(list.getString(R.string.all_alarm) + "(3)",
                ((TextView) list.findViewById(com.huadian.wind.R.id.tv_title)).getText().toString());
        // No level: the whole list is asked for with an empty alarmLevel.
        assertTrue(query("alarmInfo"), query("alarmInfo").contains("alarmLevel=&") || query("alarmInfo").endsWith("alarmLevel="));
    }

    @Test
    public void alarmTileOpensTheListOfItsLevel() throws Exception {
        PowerMaintainOverviewActivity home = OverviewScreen.open(server);
        Finger.tap(home.findViewById(R.id.llyt_major_alarm));
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(2, intent.getIntExtra("alarmNum", -1));
        AlarmmgrListActivity list = open(AlarmmgrListActivity.class, home);
        final ListView rows = (ListView) list.findViewById(R.id.lv_alarm_list);
        server.idleUntil(() -> rows.getAdapter().getCount() > 0);
        assertEquals(list.getString(R.string.major_alarm) + "(3)",
                ((TextView) list.findViewById(com.huadian.wind.R.id.tv_title)).getText().toString());
        assertTrue(query("alarmInfo").contains("alarmLevel=1"));
    }

    @Test
    public void monitorLeadsFromTheAreasToAnInvertersModules() throws Exception {
        PowerMaintainOverviewActivity home = OverviewScreen.open(server);
        tap(home, R.drawable.icon_main_station);
        MonitorActivity monitor = open(MonitorActivity.class, home);
        final ListView areas = (ListView) monitor.findViewById(R.id.lv_monitor_list);
        // blueprint: areas 11 and 12; areaInfo/11 and areaInfo/12 answer their power.
        server.idleUntil(() -> server.requestsTo("areaInfo/12").size() > 0 && areas.getAdapter().getCount() == 2
                && ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.tv_area_name)).getText().length() > 0);
        View first = areas.getAdapter().getView(0, null, areas);
        assertEquals("Area A", ((TextView) first.findViewById(R.id.tv_area_name)).getText().toString());

        // Area A's subarrays (blueprint 11: 111 and 112), each with its power from subarrayInfo.
        Finger.tapRow(areas, 0);
        AreaViewActivity area = open(AreaViewActivity.class, monitor);
        final GridView subarrays = (GridView) area.findViewById(R.id.gv_subarray_view_bottom);
        server.idleUntil(() -> server.requestsTo("subarrayInfo/112").size() > 0 && subarrays.getAdapter().getCount() == 2);

        // Subarray A1's inverters (blueprint 11/111: three), the first opening its PV modules.
        Finger.tapRow(subarrays, 0);
        // The subarray screen is given the station the monitor shows.
        assertEquals(LocalData.getInstance().getStationId(),
                shadowOf(area).peekNextStartedActivity().getStringExtra("stationId"));
        SubArrayActivity subarray = open(SubArrayActivity.class, area);
        final GridView inverters = (GridView) subarray.findViewById(R.id.gv_subarray_borad);
        server.idleUntil(() -> inverters.getAdapter().getCount() == 3);
        Finger.tapRow(inverters, 0);
        PvModuleActivity modules = open(PvModuleActivity.class, subarray);
        final ListView list = (ListView) modules.findViewById(R.id.lv_pvmodule_alarm);
        // The facts row, the alarm title and the three alarms of alarmInfo.
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        View facts = list.getAdapter().getView(0, null, list);
        assertEquals("ESN-21A0-0001", ((TextView) facts.findViewById(R.id.tv_pvmodule_assets_id)).getText().toString());
        View title = list.getAdapter().getView(1, null, list);
        assertEquals("(3)", ((TextView) title.findViewById(R.id.tv_alarm_count)).getText().toString());
        assertTrue(query("alarmInfo").contains("devId=1111"));
        assertTrue(query("fixedAssetsQuery").contains("devId=1111"));
    }

    @Test
    public void assetsWaitForTheBlueprint() throws Exception {
        PowerMaintainOverviewActivity home = Robolectric.buildActivity(PowerMaintainOverviewActivity.class,
                LoginScreen.homeOf(server, "maintold", PowerMaintainOverviewActivity.class)).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        // Before the blueprint is saved the asset module opens nothing and says so.
        tap(home, R.drawable.icon_main_assets);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.data_unLoaded), ShadowToast.getTextOfLatestToast());
        // Once it is saved, the module opens the areas.
        server.idleUntil(() -> item(home, R.drawable.icon_main_assets).getActivityClass() != null);
        tap(home, R.drawable.icon_main_assets);
        // the areas come in the blueprint's answer, after the screen opens
        final ListView areas = (ListView) open(AssetAreaListActivity.class, home).findViewById(R.id.lv_area);
        server.idleUntil(() -> areas.getAdapter().getCount() == 2);
    }

    private String query(String path) {
        List<StandInServer.Request> requests = server.requestsTo(path);
        assertTrue("no request to " + path + ": " + server.requests(), !requests.isEmpty());
        return requests.get(requests.size() - 1).query;
    }
}
