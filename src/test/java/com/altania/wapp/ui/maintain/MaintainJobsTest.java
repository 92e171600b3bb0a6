package com.altania.wapp.ui.maintain;

import static com.altania.wapp.support.Screens.next;
import static com.altania.wapp.ui.maintain.MaintainSession.onScreen;
import static com.altania.wapp.ui.maintain.MaintainSession.popup;
import static com.altania.wapp.ui.maintain.MaintainSession.swipe;
import static com.altania.wapp.ui.maintain.MaintainSession.tap;
import static com.altania.wapp.ui.maintain.MaintainSession.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.operation.StationInfoList.StationBean;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.IpInputDialog;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.common.NoticeDialog;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmInfoActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmOverlineInfoActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.plant.AreaViewActivity;
import com.altania.wapp.ui.maintain.plant.MonitorActivity;
import com.altania.wapp.ui.maintain.plant.SubArrayActivity;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;
import com.altania.wapp.ui.operate.center.newcenter.SettingActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Jobs of the maintenance user's station list, station home and alarms, against
 * the stand-in server: each starts at the login screen and taps its way to the job's screen
 * (MaintainSession). The licence server refuses, so only device alarms are shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class MaintainJobsTest {

    @Rule
    public final StubServer server = new StubServer();

    private static List<String> texts(View row, int... ids) {
        List<String> out = new ArrayList<String>();
        for (int id : ids) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> stationNames(ListView stations) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            names.add(texts(stations.getAdapter().getView(i, null, stations), R.id.station_name).get(0));
        }
        return names;
    }

    @Test
    public void stationListShowsTheUsersStations() throws Exception {
        // maint3 has three stations: the login opens the new station list
        MiantainStationListNew list = MaintainSession.stationList(server);
        ListView stations = (ListView) list.findViewById(R.id.station_list);
        ListAdapter adapter = stations.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, stations);
            rows.add(texts(row, R.id.station_name, R.id.capacity, R.id.time_efficiency).toString());
        }
        // capacity in MW; equivalent hours: today's kWh over the capacity in kW (86400.5 / 20000)
        assertTrue(rows.toString(), rows.contains("[Sunfield North, 20.00MW, 4.32h]"));
        assertTrue(rows.toString(), rows.contains("[Riverside Array, 12.50MW, 4.10h]"));
        assertTrue(rows.toString(), rows.contains("[Hillcrest Rooftop, 3.00MW, 3.67h]"));
        // unlicensed: the over-limit and online-diagnosis counts are not asked for
        assertTrue(server.requestsTo("ycLimitAlarmNum").isEmpty());
        assertTrue(server.requestsTo("appAlarm/getAlarmCount").isEmpty());
    }

    @Test
    public void sortByHoursThenSearchNarrowsTheStationList() throws Exception {
        MiantainStationListNew list = MaintainSession.stationList(server);
        ListView stations = (ListView) list.findViewById(R.id.station_list);
        // the equivalent hours' tab: most hours first (4.32h, 4.10h, 3.67h)
        Finger.tap(list.findViewById(R.id.rlyt_station_time));
        assertEquals("[Sunfield North, Riverside Array, Hillcrest Rooftop]", stationNames(stations).toString());
        // Riverside Array's alarm counts (major, minor, warning), as the full list shows them
        int[] counts = {R.id.tv_device_alarm_num, R.id.tv_limit_alarm_num, R.id.tv_inefficient_alarm_num};
        assertEquals("[2, 3, 4]", texts(stations.getAdapter().getView(1, null, stations), counts).toString());
        SearchView search = (SearchView) list.findViewById(R.id.sv_station_search);
        EditText field = (EditText) search.findViewById(
                search.getResources().getIdentifier("android:id/search_src_text", null, null));
        // the search field shows once the search button is tapped
        assertFalse(field.isShown());
        tap(list.findViewById(R.id.tv_search_button));
        assertTrue(field.isShown());
        field.setText("River");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Riverside Array]", stationNames(stations).toString());
        // the found row keeps the counts
        assertEquals("[2, 3, 4]", texts(stations.getAdapter().getView(0, null, stations), counts).toString());
        // cancel ends the search: the field hides and every station shows again
        tap(list.findViewById(R.id.tv_cancel));
        assertFalse(field.isShown());
        assertEquals(3, stations.getAdapter().getCount());
    }

    @Test
    public void deviceAlarmsAcrossStations() throws Exception {
        MiantainStationListNew list = MaintainSession.stationList(server);
        // the title's picker: "alarm summary"
        ViewGroup kinds = (ViewGroup) popup(list.findViewById(R.id.ll_station_list))
                .findViewById(R.id.ll_type_container);
        String summary = list.getString(R.string.alarm_summary);
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (summary.equals(((TextView) kinds.getChildAt(i)).getText().toString())) {
                tap(kinds.getChildAt(i));
            }
        }
        final ListView alarms = (ListView) list.findViewById(R.id.alarm_list);
        server.idleUntil(() -> !server.requestsTo("alarmInfo").isEmpty() && alarms.getAdapter() != null
                && alarms.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, alarms.getVisibility());
        View first = alarms.getAdapter().getView(0, null, alarms);
        assertEquals("String reverse connection",
                ((TextView) first.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString());
        // unlicensed: over-limit and online-diagnosis alarms are not asked for
        assertTrue(server.requestsTo("ycLimitAlarmInfo").isEmpty());
        assertTrue(server.requestsTo("appAlarm/getAlarmInfo").isEmpty());

        // the level button opens the choice upwards; once open, "minor" asks for level 2
        int asked = server.requestsTo("alarmInfo").size();
        tap(list.findViewById(R.id.tv_first_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TextView minor = (TextView) list.findViewById(R.id.tv_third_button);
        assertTrue(minor.getText().toString(), minor.getText().toString().startsWith(list.getString(R.string.minor_alarm)));
        tap(minor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.idleUntil(() -> server.requestsTo("alarmInfo").size() > asked);
        List<StandInServer.Request> levels = server.requestsTo("alarmInfo");
        assertTrue(levels.toString(), levels.get(levels.size() - 1).toString().contains("alarmLevel=2"));
    }

    @Test
    public void stationRowOpensThatStationAndItsTitleGoesBackToTheList() throws Exception {
        MiantainStationListNew list = MaintainSession.stationList(server);
        Intent opened = MaintainSession.tapStation(list, "Riverside Array");
        assertEquals("1002", opened.getStringExtra("OPERATION_ID"));
        int before = server.requests().size();
        SwitchOverActivity home = MaintainSession.openStation(server, opened);
        // the station's maintenance page, with that station's data
        assertEquals(1, home.jazzyViewPager.getCurrentItem());
        final TextView title = (TextView) MaintenanceHome.page(home).findViewById(com.huadian.wind.R.id.head_title);
        server.idleUntil(() -> "Riverside Array".equals(title.getText().toString()));
        List<StandInServer.Request> asked = server.requests();
        assertTrue(asked.subList(before, asked.size()).toString().contains("/stationInfo?stationId=1002"));

        // the title goes back to the station list
        tap(MaintenanceHome.page(home).findViewById(R.id.llyt_overview_title));
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(MiantainStationListNew.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void messageBoxListsPushesAndOpensTheAlarm() throws Exception {
        MiantainStationListNew list = MaintainSession.stationList(server);
        Finger.tap(list.findViewById(R.id.iv_message_box));
        NewMessageBoxActivity box = next(list, NewMessageBoxActivity.class);
        final ListView messages = (ListView) box.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() >= 3);
        View first = messages.getAdapter().getView(0, null, messages);
        assertEquals("Sunfield North: String reverse connection",
                ((TextView) first.findViewById(R.id.describe)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_wait_read).getVisibility());
        // the read message m3 hides only the unread marker: its text shows
        View read = messages.getAdapter().getView(2, null, messages);
        assertEquals("Ticket WT-0012 was approved", ((TextView) read.findViewById(R.id.describe)).getText().toString());
        for (View v = read.findViewById(R.id.describe); v != read; v = (View) v.getParent()) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        // an alarm push: marked read, then the station's alarms open
        Finger.tap(onScreen(messages, 0));
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(AlarmmgrListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("stationId"));
        server.idleUntil(() -> !server.requestsTo("push/markMessage").isEmpty());
        assertTrue(server.requestsTo("push/markMessage").get(0).toString().contains("m1"));
    }

    @Test
    public void stationHomeShowsStationAndDeviceAlarmsOnly() throws Exception {
        // maint1 has one station: the login opens its home on the maintenance page
        final View home = MaintenanceHome.page(MaintainSession.stationHome(server));
        final TextView title = (TextView) home.findViewById(com.huadian.wind.R.id.head_title);
        final TextView deviceTotal = (TextView) home.findViewById(R.id.tv_device_alarm_total_num);
        server.idleUntil(() -> "Sunfield North".equals(title.getText().toString())
                && "9".equals(deviceTotal.getText().toString()));
        // alarmNum answers 2 major, 3 minor, 4 suggestion
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_major_alarm)).getText().toString());
        // licence status 0: the over-limit and online-diagnosis rings stay hidden, their places
        // show the device alarms' minor and suggestion counts, and a tap there opens device alarms
        assertEquals(View.GONE, home.findViewById(R.id.rl_circle_overlimit).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_circle_inefficient).getVisibility());
        assertEquals(home.getResources().getString(R.string.minor_alarm),
                ((TextView) home.findViewById(R.id.tv_limit_alarm)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_minor_alarm)).getText().toString());
        tap(home.findViewById(R.id.limit_alarm_container));
        Intent tapped = shadowOf((Activity) home.getContext()).getNextStartedActivity();
        assertEquals(1, tapped.getIntExtra("alarmType", 0));
    }

    /** Ticks the switch-over box of the settings that the menu under icon opens from screen. */
    private static void switchOverOn(Activity screen, View icon) {
        tap(popup(icon).findViewById(R.id.my_about));
        SettingActivity settings = next(screen, SettingActivity.class);
        tap(settings.findViewById(R.id.cb_switch_over));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The centre home's station of that id tapped in its grid; the screen it starts. */
    private Intent tapCentreStation(NewOverViewActivity centre, String id) throws Exception {
        final GridView stations = (GridView) centre.findViewById(R.id.gv_yy_maplist);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getCount() == 3);
        OperateSession.layout(stations.getRootView());
        int at = 0;
        while (!id.equals(((StationBean) stations.getItemAtPosition(at)).getsId())) {
            at++;
        }
        tapRow(stations, at);
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void stationServerTypedOnACentresStationThenClearMaintainForgetsIt() throws Exception {
        // the centre's home the login opens; the switch-over setting ticked in its menu's settings
        NewOverViewActivity centre = Robolectric.buildActivity(NewOverViewActivity.class,
                LoginScreen.homeOf(server, "ops", NewOverViewActivity.class)).setup().get();
        switchOverOn(centre, centre.findViewById(R.id.head_menu));
        // Riverside Array tapped in its grid: its pages, the overview first
        SwitchOverActivity home = Robolectric.buildActivity(SwitchOverActivity.class,
                tapCentreStation(centre, "1002")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, home.jazzyViewPager.getCurrentItem());
        int before = server.requests().size();
        // swiped to the maintenance page: no address known for the station yet, so the notice
        // offers to enter it
        swipe(home.jazzyViewPager, true);
        assertEquals(1, home.jazzyViewPager.getCurrentItem());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        tap(notice.findViewById(R.id.tv_notice_reset_ip));
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof IpInputDialog);
        ((EditText) input.findViewById(R.id.et_ip_input)).setText(server.stationAddress());
        tap(input.findViewById(R.id.tv_ip_input_ok));
        final TextView title = (TextView) MaintenanceHome.page(home).findViewById(com.huadian.wind.R.id.head_title);
        server.idleUntil(() -> SwitchOverActivity.isLogined && "Riverside Array".equals(title.getText().toString())
                && requestsAfter(before, true).contains("alarmNum"));
        // the station server's token login (a 910 version), its rights, then the user's stations
        // at its station-management address, and the tapped station's data from there
        List<String> station = requestsAfter(before, true);
        assertEquals("app/login", station.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("app/auth", "appHouseHold/getHouseHoldRight")),
                new HashSet<String>(station.subList(1, 3)));
        assertEquals("getStationInfoListByUser", station.get(3));
        assertTrue(requestsAfter(before, false).contains("push/getAppkpiIp"));
        for (String path : Arrays.asList("stationInfo", "alarmNum")) {
            List<StandInServer.Request> asked = server.requestsTo(path);
            assertTrue(path + " " + asked, asked.get(asked.size() - 1).query.contains("stationId=1002"));
        }
        // the address is kept for the station under the centre's, and messages go there too
        assertEquals(server.stationAddress(), AssetDatabase.getInstance().getMainIp(
                SvrVarietyLocalData.getInstance().getCenterIP(), "1002"));
        assertEquals(server.stationAddress(), LocalData.getInstance().getMessageServerAddress());

        // the station again from the centre's grid: the remembered address logs in without asking
        home = Robolectric.buildActivity(SwitchOverActivity.class, tapCentreStation(centre, "1002")).setup().get();
        assertFalse(SwitchOverActivity.isLogined);
        // the first visit's station requests are in, so the first one counted is the swipe's
        server.answered();
        int again = server.requests().size();
        swipe(home.jazzyViewPager, true);
        server.idleUntil(() -> SwitchOverActivity.isLogined);
        assertEquals("app/login", requestsAfter(again, true).get(0));

        // back on the overview, its menu's "clear maintain", confirmed, forgets the address and
        // the setting; the overview then stays put under a swipe
        swipe(home.jazzyViewPager, false);
        assertEquals(0, home.jazzyViewPager.getCurrentItem());
        tap(popup(home.findViewById(R.id.head_menu)).findViewById(R.id.clear_maintain));
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertFalse(LocalData.getInstance().getOpenSwitchOver());
        assertEquals("", AssetDatabase.getInstance().getMainIp(
                SvrVarietyLocalData.getInstance().getCenterIP(), "1002"));
        swipe(home.jazzyViewPager, true);
        assertEquals(0, home.jazzyViewPager.getCurrentItem());
    }

    @Test
    public void productServerTypedOnAMaintenanceUsersOverviewAcceptsTheLogin() throws Exception {
        SwitchOverActivity home = MaintainSession.stationHome(server);
        // the switch-over setting ticked in the station home's menu's settings; the home hears it
        switchOverOn(home, MaintenanceHome.page(home).findViewById(R.id.head_menu));
        // what the home asked at open is in, so the first request counted is the swipe's
        server.answered();
        int before = server.requests().size();
        // swiped to the overview page: no product server known for the station, so its address is
        // asked at once
        swipe(home.jazzyViewPager, false);
        assertEquals(0, home.jazzyViewPager.getCurrentItem());
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof IpInputDialog && input.isShowing());
        ((EditText) input.findViewById(R.id.et_ip_input)).setText(server.address());
        tap(input.findViewById(R.id.tv_ip_input_ok));
        server.idleUntil(() -> requestsAfter(before, false).contains("appKpi/getStationKpiAll"));
        // a token login there (the stand-in is the station's product server too), then the
        // overview's data; the address is kept for the station under the maintenance server's
        assertEquals("app/login", requestsAfter(before, false).get(0));
        assertEquals(server.address(), AssetDatabase.getInstance().getProductIp(
                LocalData.getInstance().getServerAddress(), "1001"));
    }

    /** The paths asked since the first `from` requests, of the station server or the main one. */
    private List<String> requestsAfter(int from, boolean station) {
        List<String> out = new ArrayList<String>();
        List<StandInServer.Request> all = server.requests();
        for (StandInServer.Request r : all.subList(from, all.size())) {
            if (r.station == station) {
                out.add(r.path);
            }
        }
        return out;
    }

    @Test
    public void realTimePowerFollowsTheStation() throws Exception {
        SwitchOverActivity home = MaintainSession.stationHome(server);
        // the home shows stationInfo's 14250.0 kW current power in MW
        final TextView current = (TextView) MaintenanceHome.page(home).findViewById(R.id.tv_current_power_value);
        server.idleUntil(() -> current.getText().length() > 0);
        assertEquals(NumberFormatPresident.numberFormat(14.25, "###,##0.00"), current.getText().toString());
        tap(MaintenanceHome.page(home).findViewById(R.id.llyt_current_power));
        int asked = server.requestsTo("stationInfo").size();
        ActivityController<RealTimePowerActivity> shown = Screens.shown(home, RealTimePowerActivity.class);
        RealTimePowerActivity power = shown.get();
        final ListView table = (ListView) power.findViewById(R.id.lv_table);
        server.idleUntil(() -> server.requestsTo("stationInfo").size() > asked && table.getAdapter() != null
                && table.getAdapter().getCount() > 0);
        assertEquals(home.getString(R.string.real_time_power),
                ((TextView) power.findViewById(com.huadian.wind.R.id.head_title)).getText().toString());
        // stationInfo answers 14250.0 current power for station 1001
        String[] max = Utils.handlePowerUnitJk(14250.0);
        assertEquals(max[0] + max[1], ((TextView) power.findViewById(R.id.tv_real_max)).getText().toString());
        // left by its back arrow, the screen is taken down: its 5 s poll stops and asks nothing
        // in the tests after this one
        tap(power.findViewById(com.huadian.wind.R.id.back));
        assertTrue(power.isFinishing());
        shown.pause().stop().destroy();
    }

    /** The station home's "station management" entry, tapped once the blueprint is ready: the monitor. */
    private MonitorActivity openMonitor(SwitchOverActivity home) throws Exception {
        final View page = MaintenanceHome.page(home);
        final String stationMgr = home.getString(R.string.station_mgr);
        final GridView grid = (GridView) page.findViewById(R.id.gv_maintenance_item);
        server.idleUntil(() -> ((GridContentItem) grid.getAdapter().getItem(gridItem(page, stationMgr)))
                .getActivityClass() != null);
        Finger.tap(onScreen(grid, gridItem(page, stationMgr)));
        MonitorActivity monitor = next(home, MonitorActivity.class);
        final ListView areas = (ListView) monitor.findViewById(R.id.lv_monitor_list);
        server.idleUntil(() -> server.requestsTo("areaInfo/12").size() > 0 && areas.getAdapter() != null
                && areas.getAdapter().getCount() == 2);
        MaintainSession.settle();
        return monitor;
    }

    /** The maintenance home's module grid entry with the given title; fails if absent. */
    private static int gridItem(View page, String title) {
        GridView grid = (GridView) page.findViewById(R.id.gv_maintenance_item);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((GridContentItem) grid.getAdapter().getItem(i)).getItemName())) {
                return i;
            }
        }
        throw new AssertionError("no grid entry " + title);
    }

    /** The texts under id of the grid's items, in order. */
    private static List<String> itemTexts(GridView grid, int id) {
        List<String> all = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            all.add(texts(grid.getAdapter().getView(i, null, grid), id).get(0));
        }
        return all;
    }

    @Test
    public void blueprintDownloadedThenStationMonitorShowsAreas() throws Exception {
        // The phone's asset database outlives a test of this class (one JVM), so this test opens
        // the one station no other test here opens, Hillcrest Rooftop: its blueprint (areas,
        // subarrays, inverters) is not yet on the phone and is fetched into the database.
        SwitchOverActivity home = MaintainSession.openStation(server,
                MaintainSession.tapStation(MaintainSession.stationList(server), "Hillcrest Rooftop"));
        server.idleUntil(() -> server.requestsTo("blueprint/12/121").size() > 0);
        assertTrue(server.requestsTo("blueprint/12/121").get(0).query.contains("stationId=1003"));
        MonitorActivity monitor = openMonitor(home);
        ListView areas = (ListView) monitor.findViewById(R.id.lv_monitor_list);
        View first = areas.getAdapter().getView(0, null, areas);
        assertEquals("Area A", ((TextView) first.findViewById(R.id.tv_area_name)).getText().toString());
        // areaInfo/11 answers 8120.0 kWh today
        assertEquals(NumberFormatPresident.numberFormatGtArray(8120.0, "###,##0.00", "###,##0.00")[0],
                ((TextView) first.findViewById(R.id.tv_today_power)).getText().toString());
    }

    @Test
    public void areaShowsItsSubarraysAndASubarrayItsInverters() throws Exception {
        MonitorActivity monitor = openMonitor(MaintainSession.stationHome(server));
        ListView areas = (ListView) monitor.findViewById(R.id.lv_monitor_list);
        tapRow(areas, 0);
        AreaViewActivity area = next(monitor, AreaViewActivity.class);
        final GridView subarrays = (GridView) area.findViewById(R.id.gv_subarray_view_bottom);
        // each subarray's name shows once its subarrayInfo is in
        server.idleUntil(() -> subarrays.getAdapter() != null
                && itemTexts(subarrays, R.id.tv_circle_below_name).containsAll(Arrays.asList("Subarray A1", "Subarray A2")));
        assertEquals("Area A", ((TextView) area.findViewById(R.id.tv_title_name)).getText().toString());

        // a subarray tapped shows its inverters
        int pos = itemTexts(subarrays, R.id.tv_circle_below_name).indexOf("Subarray A1");
        tapRow(subarrays, pos);
        ActivityController<SubArrayActivity> shown = Screens.shown(area, SubArrayActivity.class);
        SubArrayActivity sub = shown.get();
        final ListView inverters = (ListView) sub.findViewById(R.id.lv_maintain_inverter_item);
        server.idleUntil(() -> server.requestsTo("inverterInfo/1113").size() > 0 && inverters.getAdapter() != null
                && inverters.getAdapter().getCount() == 3);
        assertEquals("Subarray A1", ((TextView) sub.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("Inverter A1-1", ((TextView) inverters.getAdapter().getView(0, null, inverters)
                .findViewById(R.id.tv_name_slice)).getText().toString());

        // the rows' running dots tick while shown; left by its back arrow and taken down, the
        // screen leaves no tick queued on the main thread
        Finger.frames(inverters.getRootView(), 1000);
        assertTrue(queuedOnMainThread().contains("RuningView"));
        tap(sub.findViewById(com.huadian.wind.R.id.iv_back));
        assertTrue(sub.isFinishing());
        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String queued = queuedOnMainThread();
        assertFalse(queued, queued.contains("RuningView"));
    }

    /** The messages waiting in the main thread's queue, as the looper lists them. */
    private static String queuedOnMainThread() {
        StringBuilder out = new StringBuilder();
        Looper.getMainLooper().dump(line -> out.append(line).append('\n'), "");
        return out.toString();
    }

    @Test
    public void deviceAlarmsListedAndDetailWithSuggestion() throws Exception {
        SwitchOverActivity home = MaintainSession.stationHome(server);
        tap(MaintenanceHome.page(home).findViewById(R.id.device_alarm_container));
        AlarmmgrListActivity alarms = next(home, AlarmmgrListActivity.class);
        final ListView rows = (ListView) alarms.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("String reverse connection",
                ((TextView) first.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString());
        // unlicensed: the alarm kind switcher is locked to device alarms
        assertFalse(alarms.findViewById(R.id.rl_alarm_type_more).isClickable());
        assertTrue(server.requestsTo("ycLimitAlarmInfo").isEmpty());

        tapRow(rows, 0);
        AlarmInfoActivity info = next(alarms, AlarmInfoActivity.class);
        final TextView cause = (TextView) info.findViewById(com.huadian.wind.R.id.tv_alarm_cause);
        server.idleUntil(() -> cause.getText().toString().contains("poles swapped"));
        assertEquals("Check the polarity of the string at the inverter input.",
                ((TextView) info.findViewById(com.huadian.wind.R.id.tv_repair_suggestion)).getText().toString());
    }

    @Test
    public void overLimitDetailPastTheLicenceCheck() throws Exception {
        // Over-limit alarms need licence status 1, which the stand-in's licence server never gives.
        // The test begins past the check: the station home's over-limit ring is tapped, and the
        // list opens as the licensed branch opens it (alarmType 2, level 4 added to the intent).
        SwitchOverActivity home = MaintainSession.stationHome(server);
        tap(MaintenanceHome.page(home).findViewById(R.id.limit_alarm_container));
        Intent licensed = shadowOf(home).getNextStartedActivity()
                .putExtra("alarmType", AlarmmgrListActivity.NEW_VERSION_OVERLINE).putExtra("alarmLevel", 4);
        AlarmmgrListActivity alarms = Robolectric.buildActivity(AlarmmgrListActivity.class, licensed).setup().get();
        final ListView rows = (ListView) alarms.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        tapRow(rows, 0);
        AlarmOverlineInfoActivity info = next(alarms, AlarmOverlineInfoActivity.class);
        assertEquals("Cabinet temperature over limit",
                ((TextView) info.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString());
        assertEquals("Value outside the set limits",
                ((TextView) info.findViewById(com.huadian.wind.R.id.tv_alarm_cause)).getText().toString());
        assertEquals("Inverter", ((TextView) info.findViewById(R.id.tv_belong_interval)).getText().toString());
    }
}
