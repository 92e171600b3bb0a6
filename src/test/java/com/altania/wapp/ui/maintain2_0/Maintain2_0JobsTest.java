package com.altania.wapp.ui.maintain2_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain2_0.alarmmgr.AlarmMgrMainActivity;
import com.altania.wapp.ui.maintain2_0.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain2_0.plant.MonitorActivity;
import com.altania.wapp.ui.maintain2_0.plant.PvModuleActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The maintenance screens of an older server (serverVersion below IES3.0.0, account maintold),
 * jobs N1-N4: the station overview, the alarm overview and list, the plant monitor down to
 * a device's PV modules and the asset browser (the type-2 work tickets, N5, are
 * in ticketmgr.Maintain2_0TicketJobsTest; the scan, N6, in maintain.scaninfo.ScanJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class Maintain2_0JobsTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void login() throws Exception {
        MaintenanceLogin.logIn(server, "maintold", "1");
    }

    /** The overview as the login opens it, once its counts, its station and its assets are in. */
    private PowerMaintainOverviewActivity openOverview() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerMaintainOverviewActivity.class);
        final PowerMaintainOverviewActivity home = Robolectric.buildActivity(PowerMaintainOverviewActivity.class, intent)
                .setup().get();
        final TextView major = (TextView) home.findViewById(R.id.tv_major_alarm);
        server.idleUntil(() -> major.getText().length() > 0 && gridItem(home, R.drawable.icon_main_station)
                .getActivityClass() != null);
        return home;
    }

    private static GridContentItem gridItem(Activity home, int icon) {
        ListAdapter grid = ((GridView) home.findViewById(R.id.gv_maintenance_item)).getAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
            GridContentItem item = (GridContentItem) grid.getItem(i);
            if (item.getItemImgId() == icon) {
                return item;
            }
        }
        throw new AssertionError("no grid item " + icon);
    }

    private static Intent tap(Activity home, int icon) {
        GridView grid = (GridView) home.findViewById(R.id.gv_maintenance_item);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridContentItem) grid.getAdapter().getItem(i)).getItemImgId() == icon) {
                grid.performItemClick(null, i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no grid item " + icon);
    }

    @Test
    public void n1_overviewShowsTheStationsCountsAndModules() throws Exception {
        final PowerMaintainOverviewActivity home = openOverview();
        // alarmNum: 2 major, 3 minor, 4 suggestions; stationInfo: the station's name.
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_major_alarm)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_minor_alarm)).getText().toString());
        assertEquals("4", ((TextView) home.findViewById(R.id.tv_suggestion_alarm)).getText().toString());
        assertEquals("Home Roof East", ((TextView) home.findViewById(com.huadian.wind.R.id.head_title)).getText().toString());
        // Station, tickets, assets, alarms, scan and one blank: two full rows of three.
        assertEquals(6, ((GridView) home.findViewById(R.id.gv_maintenance_item)).getAdapter().getCount());
        // The ticket module's badge: the to-do list's five type-2 tickets.
        server.idleUntil(() -> gridItem(home, R.drawable.icon_main_ticket).getTips() == 5);
        assertEquals(MonitorActivity.class, gridItem(home, R.drawable.icon_main_station).getActivityClass());
    }

    @Test
    public void n2_alarmTilesOpenTheListOfThatLevel() throws Exception {
        PowerMaintainOverviewActivity home = openOverview();
        home.findViewById(R.id.llyt_major_alarm).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AlarmmgrListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("alarmNum", -1));

        AlarmmgrListActivity list = Robolectric.buildActivity(AlarmmgrListActivity.class, intent).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.lv_alarm_list);
        server.idleUntil(() -> rows.getAdapter().getCount() > 0);
        // alarmInfo answers its three alarms (alarmNum 3), the first the reversed string.
        assertEquals(3, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("String reverse connection",
                ((TextView) first.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString());
        assertEquals(list.getString(R.string.major_alarm) + "(3)",
                ((TextView) list.findViewById(com.huadian.wind.R.id.tv_title)).getText().toString());
        assertTrue(query("alarmInfo").contains("alarmLevel=1"));
    }

    @Test
    public void n2_alarmOverviewCountsOpenTheWholeList() throws Exception {
        AlarmMgrMainActivity overview = Robolectric.buildActivity(AlarmMgrMainActivity.class).setup().get();
        final TextView total = (TextView) overview.findViewById(R.id.tv_num);
        server.idleUntil(() -> "9".equals(total.getText().toString()));
        overview.findViewById(R.id.tv_look_all).performClick();
        Intent intent = shadowOf(overview).getNextStartedActivity();
        assertEquals(AlarmmgrListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9, intent.getIntExtra("alarmNum", -1));
        AlarmmgrListActivity list = Robolectric.buildActivity(AlarmmgrListActivity.class, intent).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.lv_alarm_list);
        server.idleUntil(() -> rows.getAdapter().getCount() > 0);
        // No level: the whole list is asked for with an empty alarmLevel.
        assertTrue(query("alarmInfo"), query("alarmInfo").contains("alarmLevel=&") || query("alarmInfo").endsWith("alarmLevel="));
    }

    @Test
    public void n3_monitorLeadsFromTheAreasToAnInvertersModules() throws Exception {
        PowerMaintainOverviewActivity home = openOverview();
        Intent intent = tap(home, R.drawable.icon_main_station);
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        final ListView areas = (ListView) monitor.findViewById(R.id.lv_monitor_list);
        // blueprint: areas 11 and 12; areaInfo/11 and areaInfo/12 answer their power.
        server.idleUntil(() -> server.requestsTo("areaInfo/12").size() > 0 && areas.getAdapter().getCount() == 2
                && ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.tv_area_name)).getText().length() > 0);
        View first = areas.getAdapter().getView(0, null, areas);
        assertEquals("Area A", ((TextView) first.findViewById(R.id.tv_area_name)).getText().toString());

        // Area A's subarrays (blueprint 11: 111 and 112), each with its power from subarrayInfo.
        areas.performItemClick(first, 0, 0);
        intent = shadowOf(monitor).getNextStartedActivity();
        assertEquals(11L, intent.getLongExtra("areaId", 0));
        Activity area = Robolectric.buildActivity(
                com.altania.wapp.ui.maintain2_0.plant.AreaViewActivity.class, intent).setup().get();
        final GridView subarrays = (GridView) area.findViewById(R.id.gv_subarray_view_bottom);
        server.idleUntil(() -> server.requestsTo("subarrayInfo/112").size() > 0 && subarrays.getAdapter().getCount() == 2);

        // Subarray A1's inverters (blueprint 11/111: three), the first opening its PV modules.
        subarrays.performItemClick(null, 0, 0);
        intent = shadowOf(area).getNextStartedActivity();
        assertEquals(111L, intent.getLongExtra("subarrayId", 0));
        Activity subarray = Robolectric.buildActivity(
                com.altania.wapp.ui.maintain2_0.plant.SubArrayActivity.class, intent).setup().get();
        final GridView inverters = (GridView) subarray.findViewById(R.id.gv_subarray_borad);
        server.idleUntil(() -> inverters.getAdapter().getCount() == 3);
        inverters.performItemClick(null, 0, 0);
        intent = shadowOf(subarray).getNextStartedActivity();
        assertEquals(PvModuleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1111L, intent.getLongExtra("inverterId", 0));
    }

    @Test
    public void n3_pvModulesShowTheDevicesFactsAndAlarms() throws Exception {
        // As SubArrayActivity opens it for a tapped inverter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PvModuleActivity.class);
        intent.putExtra("stationId", "1");
        intent.putExtra("areaId", 11L);
        intent.putExtra("subarrayId", 111L);
        intent.putExtra("inverterId", 1111L);
        PvModuleActivity modules = Robolectric.buildActivity(PvModuleActivity.class, intent).setup().get();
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
    public void n3_scannedModuleIsFoundByItsCodeBeforeItsAlarms() throws Exception {
        // As InquiryCaptureActivity opens it with the decoded text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PvModuleActivity.class);
        intent.putExtra("esnCode", "ESN-21A0-0001");
        PvModuleActivity modules = Robolectric.buildActivity(PvModuleActivity.class, intent).setup().get();
        final ListView list = (ListView) modules.findViewById(R.id.lv_pvmodule_alarm);
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertTrue(query("fixedAssetsQuery").contains("esnCode=ESN-21A0-0001"));
        // The device the asset reply names selects the alarms.
        assertTrue(query("alarmInfo").contains("devId=1111"));
    }

    @Test
    public void n2_withoutTheAlarmRightTheListIsEmptyAndAsksNothing() throws Exception {
        com.altania.wapp.platform.util.SvrVarietyLocalData.getInstance()
                .setData(com.altania.wapp.platform.auth.AuthRightType.APP_ALARM_MAN, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmmgrListActivity.class);
        intent.putExtra("alarmNum", 4);
        intent.putExtra("alarmLevel", 3);
        AlarmmgrListActivity list = Robolectric.buildActivity(AlarmmgrListActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_alarm_list_empty).getVisibility());
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_alarm_list)).getAdapter().getCount());
        assertEquals(list.getString(R.string.suggestion_alarm) + "(4)",
                ((TextView) list.findViewById(com.huadian.wind.R.id.tv_title)).getText().toString());
        assertTrue(server.requestsTo("alarmInfo").isEmpty());
    }

    @Test
    public void n4_assetsOpenOnTheDownloadedBlueprint() throws Exception {
        PowerMaintainOverviewActivity home = openOverview();
        Intent intent = tap(home, R.drawable.icon_main_assets);
        assertEquals(com.altania.wapp.ui.maintain2_0.assets.AssetAreaListActivity.class.getName(),
                intent.getComponent().getClassName());
        Activity areas = Robolectric.buildActivity(com.altania.wapp.ui.maintain2_0.assets.AssetAreaListActivity.class,
                intent).setup().get();
        ListView list = (ListView) areas.findViewById(R.id.lv_area);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void n4_assetsWaitForTheBlueprint() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerMaintainOverviewActivity.class);
        PowerMaintainOverviewActivity home = Robolectric.buildActivity(PowerMaintainOverviewActivity.class, intent)
                .setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        // Before the blueprint is saved the asset module opens nothing and says so.
        GridView grid = (GridView) home.findViewById(R.id.gv_maintenance_item);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridContentItem) grid.getAdapter().getItem(i)).getItemImgId() == R.drawable.icon_main_assets) {
                grid.performItemClick(null, i, i);
            }
        }
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.data_unLoaded), ShadowToast.getTextOfLatestToast());
    }

    private String body(String path) {
        List<StandInServer.Request> requests = server.requestsTo(path);
        assertTrue("no request to " + path + ": " + server.requests(), !requests.isEmpty());
        return requests.get(requests.size() - 1).body;
    }

    private String query(String path) {
        List<StandInServer.Request> requests = server.requestsTo(path);
        assertTrue("no request to " + path + ": " + server.requests(), !requests.isEmpty());
        return requests.get(requests.size() - 1).query;
    }
}
