package com.altania.wapp.ui.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.operation.StationInfoList.StationBean;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.ui.common.IpInputDialog;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.common.NoticeDialog;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmInfoActivity;
import com.altania.wapp.ui.maintain.plant.AreaViewActivity;
import com.altania.wapp.ui.maintain.plant.MonitorActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.operate.center.newcenter.PowerMaintainOverViewFragment;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Jobs of the maintenance user's station list, station home and alarms (jobs.md §3a-3c), against
 * the stand-in server, each screen started as its caller starts it. The licence server refuses,
 * so only device alarms are shown (jobs.md §6).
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

    @Test
    public void m1_stationListShowsTheUsersStations() throws Exception {
        MaintainSession.logIn(server, "maint3");
        // LoginActivity, more than one station on an improved-menu server: the new station list.
        final MiantainStationListNew list = Robolectric.buildActivity(MiantainStationListNew.class,
                new Intent()).setup().get();
        final ListView stations = (ListView) list.findViewById(R.id.station_list);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3
                && !server.requestsTo("alarmNum").isEmpty());
        server.idleUntil(() -> server.requestsTo("alarmNum").size() >= 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListAdapter adapter = stations.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, stations);
            names.add(texts(row, R.id.station_name, R.id.capacity, R.id.time_efficiency).toString());
        }
        // capacity in MW; equivalent hours: today's kWh over the capacity in kW (86400.5 / 20000)
        assertTrue(names.toString(), names.contains("[Sunfield North, 20.00MW, 4.32h]"));
        assertTrue(names.toString(), names.contains("[Riverside Array, 12.50MW, 4.10h]"));
        assertTrue(names.toString(), names.contains("[Hillcrest Rooftop, 3.00MW, 3.67h]"));
        // unlicensed: the over-limit and online-diagnosis counts are not asked for
        assertTrue(server.requestsTo("ycLimitAlarmNum").isEmpty());
        assertTrue(server.requestsTo("appAlarm/getAlarmCount").isEmpty());
    }

    private SwitchOverActivity openSingleStation() throws Exception {
        PlantList plants = MaintainSession.logIn(server, "maint1");
        assertEquals(1, plants.getStationList().length);
        // LoginActivity, one station: SwitchOverActivity on its maintenance page.
        Bundle bundle = new Bundle();
        bundle.putInt("stationListSize", 1);
        bundle.putSerializable("stationList", plants);
        bundle.putString("OPERATION_ID", MaintainSession.STATION);
        bundle.putBoolean("isOverViewCome", false);
        SwitchOverActivity home = Robolectric.buildActivity(SwitchOverActivity.class,
                new Intent().putExtras(bundle)).setup().get();
        server.idleUntil(() -> !server.requestsTo("stationInfo").isEmpty()
                && !server.requestsTo("alarmNum").isEmpty());
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return home;
    }

    /** The view of the pager's maintenance page (both pages carry a head_title). */
    private static View maintainPage(SwitchOverActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PowerMaintainOverViewFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no maintenance page");
    }

    @Test
    public void m6_stationHomeShowsStationAndDeviceAlarmsOnly() throws Exception {
        final View home = maintainPage(openSingleStation());
        final TextView title = (TextView) home.findViewById(com.huadian.wind.R.id.head_title);
        final TextView deviceTotal = (TextView) home.findViewById(R.id.tv_device_alarm_total_num);
        try {
            server.idleUntil(() -> "Sunfield North".equals(title.getText().toString())
                    && "9".equals(deviceTotal.getText().toString()));
        } catch (AssertionError e) {
            throw new AssertionError("title '" + title.getText() + "' total '" + deviceTotal.getText() + "'");
        }
        // alarmNum answers 2 major, 3 minor, 4 suggestion
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_major_alarm)).getText().toString());
        // licence status 0: the over-limit and online-diagnosis rings stay hidden, their places
        // show the device alarms' minor and suggestion counts, and a tap there opens device alarms
        assertEquals(View.GONE, home.findViewById(R.id.rl_circle_overlimit).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_circle_inefficient).getVisibility());
        assertEquals(home.getResources().getString(R.string.minor_alarm),
                ((TextView) home.findViewById(R.id.tv_limit_alarm)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_minor_alarm)).getText().toString());
        home.findViewById(R.id.limit_alarm_container).performClick();
        Intent tapped = shadowOf((android.app.Activity) home.getContext()).getNextStartedActivity();
        assertEquals(1, tapped.getIntExtra("alarmType", 0));
    }

    @Test
    public void m10_stationServerTypedOnACentresStationAcceptsTheLogin() throws Exception {
        LocalData.getInstance().setOpenSwitchOver(true);
        // the centre's home the login opens, Riverside Array tapped in its grid: its pages, the
        // overview first
        NewOverViewActivity centre = Robolectric.buildActivity(NewOverViewActivity.class,
                LoginScreen.homeOf(server, "ops", NewOverViewActivity.class)).setup().get();
        final android.widget.GridView stations = (android.widget.GridView) centre.findViewById(R.id.gv_yy_maplist);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3
                && stations.getChildCount() == 3);
        int at = 0;
        while (!"1002".equals(((StationBean) stations.getItemAtPosition(at)).getsId())) {
            at++;
        }
        stations.performItemClick(stations.getChildAt(at), at, at);
        Intent opened = shadowOf(centre).getNextStartedActivity();
        SwitchOverActivity home = Robolectric.buildActivity(SwitchOverActivity.class, opened).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int before = server.requests().size();
        // swiped to the maintenance page: no address known for the station yet, so the notice
        // offers to enter it
        home.jazzyViewPager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        notice.findViewById(R.id.tv_notice_reset_ip).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof IpInputDialog);
        ((EditText) input.findViewById(R.id.et_ip_input)).setText(server.stationAddress());
        input.findViewById(R.id.tv_ip_input_ok).performClick();
        final TextView title = (TextView) maintainPage(home).findViewById(com.huadian.wind.R.id.head_title);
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

        // the station again: the remembered address logs in without asking
        home = Robolectric.buildActivity(SwitchOverActivity.class, opened).setup().get();
        assertFalse(SwitchOverActivity.isLogined);
        int again = server.requests().size();
        home.jazzyViewPager.setCurrentItem(1);
        server.idleUntil(() -> SwitchOverActivity.isLogined);
        assertEquals("app/login", requestsAfter(again, true).get(0));
        // "clear maintain" forgets it
        home.clearMaintain();
        assertEquals("", AssetDatabase.getInstance().getMainIp(
                SvrVarietyLocalData.getInstance().getCenterIP(), "1002"));
    }

    @Test
    public void m10_productServerTypedOnAMaintenanceUsersOverviewAcceptsTheLogin() throws Exception {
        LocalData.getInstance().setOpenSwitchOver(true);
        SwitchOverActivity home = openSingleStation();
        int before = server.requests().size();
        // swiped to the overview page: no product server known for the station, so its address is
        // asked at once
        home.jazzyViewPager.setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof IpInputDialog && input.isShowing());
        ((EditText) input.findViewById(R.id.et_ip_input)).setText(server.address());
        input.findViewById(R.id.tv_ip_input_ok).performClick();
        server.idleUntil(() -> requestsAfter(before, false).contains("appKpi/getStationKpiAll"));
        // a token login there (the stand-in is the station's product server too), then the
        // overview's data; the address is kept for the station under the maintenance server's
        assertEquals("app/login", requestsAfter(before, false).get(0));
        assertEquals(server.address(), AssetDatabase.getInstance().getProductIp(
                LocalData.getInstance().getServerAddress(), MaintainSession.STATION));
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
    public void m7_clearMaintainStopsTheSwipe() throws Exception {
        LocalData.getInstance().setOpenSwitchOver(true);
        SwitchOverActivity home = openSingleStation();
        assertEquals(1, home.jazzyViewPager.getCurrentItem());
        home.clearMaintain();
        assertFalse(LocalData.getInstance().getOpenSwitchOver());
        // with the setting off the pager returns to the page the login asked for
        assertEquals(1, home.jazzyViewPager.getCurrentItem());
    }

    @Test
    public void m15_m16_deviceAlarmsListedAndDetailWithSuggestion() throws Exception {
        SwitchOverActivity home = openSingleStation();
        maintainPage(home).findViewById(R.id.device_alarm_container).performClick();
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(AlarmmgrListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(1, listIntent.getIntExtra("alarmType", 0));

        final AlarmmgrListActivity alarms = Robolectric.buildActivity(AlarmmgrListActivity.class, listIntent)
                .setup().get();
        final ListView rows = (ListView) alarms.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("String reverse connection",
                ((TextView) first.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString());
        // unlicensed: the alarm kind switcher is locked to device alarms
        assertFalse(alarms.findViewById(R.id.rl_alarm_type_more).isClickable());
        assertTrue(server.requestsTo("ycLimitAlarmInfo").isEmpty());

        rows.performItemClick(first, 0, 0);
        Intent infoIntent = shadowOf(alarms).getNextStartedActivity();
        assertEquals(AlarmInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        final AlarmInfoActivity info = Robolectric.buildActivity(AlarmInfoActivity.class, infoIntent).setup().get();
        final TextView cause = (TextView) info.findViewById(com.huadian.wind.R.id.tv_alarm_cause);
        server.idleUntil(() -> cause.getText().toString().contains("poles swapped"));
        assertEquals("Check the polarity of the string at the inverter input.",
                ((TextView) info.findViewById(com.huadian.wind.R.id.tv_repair_suggestion)).getText().toString());
    }

    @Test
    public void m4_stationRowOpensThatStation() throws Exception {
        MaintainSession.logIn(server, "maint3");
        final MiantainStationListNew list = Robolectric.buildActivity(MiantainStationListNew.class,
                new Intent()).setup().get();
        final ListView stations = (ListView) list.findViewById(R.id.station_list);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3);
        int row = -1;
        for (int i = 0; i < 3; i++) {
            View v = stations.getAdapter().getView(i, null, stations);
            if ("Riverside Array".equals(((TextView) v.findViewById(R.id.station_name)).getText().toString())) {
                row = i;
            }
        }
        stations.performItemClick(stations.getAdapter().getView(row, null, stations), row, row);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(SwitchOverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("OPERATION_ID"));
        assertFalse(opened.getBooleanExtra("isOverViewCome", true));
        assertEquals("1002", LocalData.getInstance().getStationId());
    }

    /** The maintenance home's module grid entry with the given title; fails if absent. */
    private static int gridItem(View page, String title) {
        android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.gv_maintenance_item);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((GridContentItem) grid.getAdapter().getItem(i)).getItemName())) {
                return i;
            }
        }
        throw new AssertionError("no grid entry " + title);
    }

    @Test
    public void m11_m12_blueprintDownloadedThenStationMonitorShowsAreas() throws Exception {
        SwitchOverActivity home = openSingleStation();
        final View page = maintainPage(home);
        final String stationMgr = home.getString(R.string.station_mgr);
        // the station blueprint (areas, subarrays, inverters) is fetched into the phone's database
        server.idleUntil(() -> server.requestsTo("blueprint/12/121").size() > 0);
        final android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.gv_maintenance_item);
        server.idleUntil(() -> ((GridContentItem) grid.getAdapter().getItem(gridItem(page, stationMgr)))
                .getActivityClass() != null);
        int pos = gridItem(page, stationMgr);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        Intent monitorIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), monitorIntent.getComponent().getClassName());

        final MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, monitorIntent).setup().get();
        final ListView areas = (ListView) monitor.findViewById(R.id.lv_monitor_list);
        server.idleUntil(() -> server.requestsTo("areaInfo/12").size() > 0 && areas.getAdapter() != null
                && areas.getAdapter().getCount() == 2);
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View first = areas.getAdapter().getView(0, null, areas);
        assertEquals("Area A", ((TextView) first.findViewById(R.id.tv_area_name)).getText().toString());
        // areaInfo/11 answers 8120.0 kWh today
        assertEquals(NumberFormatPresident.numberFormatGtArray(8120.0, "###,##0.00", "###,##0.00")[0],
                ((TextView) first.findViewById(R.id.tv_today_power)).getText().toString());
    }

    @Test
    public void m13_areaShowsItsSubarrays() throws Exception {
        openSingleStation();
        server.idleUntil(() -> server.requestsTo("blueprint/12/121").size() > 0);
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // MonitorActivity's row tap: the area's id
        AreaViewActivity area = Robolectric.buildActivity(AreaViewActivity.class,
                new Intent().putExtra("areaId", 11L)).setup().get();
        final android.widget.GridView subarrays = (android.widget.GridView) area.findViewById(R.id.gv_subarray_view_bottom);
        server.idleUntil(() -> server.requestsTo("subarrayInfo/112").size() > 0 && subarrays.getAdapter() != null
                && subarrays.getAdapter().getCount() >= 2);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < subarrays.getAdapter().getCount(); i++) {
            names.add(((TextView) subarrays.getAdapter().getView(i, null, subarrays)
                    .findViewById(R.id.tv_circle_below_name)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Subarray A1") && names.contains("Subarray A2"));
        assertEquals("Area A", ((TextView) area.findViewById(R.id.tv_title_name)).getText().toString());
    }

    @Test
    public void m5_messageBoxListsPushesAndOpensTheAlarm() throws Exception {
        MiantainStationListNew list = Robolectric.buildActivity(MiantainStationListNew.class,
                LoginScreen.homeOf(server, "maint3", MiantainStationListNew.class)).setup().get();
        final ListView stations = (ListView) list.findViewById(R.id.station_list);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3);
        list.findViewById(R.id.iv_message_box).performClick();
        Intent boxIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewMessageBoxActivity.class.getName(), boxIntent.getComponent().getClassName());
        final NewMessageBoxActivity box = Robolectric.buildActivity(NewMessageBoxActivity.class, boxIntent)
                .setup().get();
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
        messages.performItemClick(first, 0, 0);
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(AlarmmgrListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("stationId"));
        server.idleUntil(() -> !server.requestsTo("push/markMessage").isEmpty());
        assertTrue(server.requestsTo("push/markMessage").get(0).toString().contains("m1"));
    }

    @Test
    public void m8_realTimePowerFollowsTheStation() throws Exception {
        SwitchOverActivity home = openSingleStation();
        maintainPage(home).findViewById(R.id.llyt_current_power).performClick();
        Intent powerIntent = shadowOf(home).getNextStartedActivity();
        assertTrue(powerIntent.getBooleanExtra("isPower", false));
        int asked = server.requestsTo("stationInfo").size();
        RealTimePowerActivity power = Robolectric.buildActivity(RealTimePowerActivity.class, powerIntent)
                .setup().get();
        final ListView table = (ListView) power.findViewById(R.id.lv_table);
        server.idleUntil(() -> server.requestsTo("stationInfo").size() > asked && table.getAdapter() != null
                && table.getAdapter().getCount() > 0);
        assertEquals(home.getString(R.string.real_time_power),
                ((TextView) power.findViewById(com.huadian.wind.R.id.head_title)).getText().toString());
        // stationInfo answers 14250.0 current power for station 1001
        String[] max = com.altania.wapp.platform.util.Utils.handlePowerUnitJk(14250.0);
        assertEquals(max[0] + max[1], ((TextView) power.findViewById(R.id.tv_real_max)).getText().toString());
    }

    @Test
    public void m9_titleGoesBackToTheStationList() throws Exception {
        PlantList plants = MaintainSession.logIn(server, "maint3");
        // as the station list opens a station (MiantainStationListNew's row tap)
        Bundle bundle = new Bundle();
        bundle.putSerializable("stationList", plants);
        bundle.putString("OPERATION_ID", MaintainSession.STATION);
        bundle.putBoolean("isOverViewCome", false);
        SwitchOverActivity home = Robolectric.buildActivity(SwitchOverActivity.class,
                new Intent().putExtra("stationListSize", 3).putExtras(bundle)).setup().get();
        maintainPage(home).findViewById(R.id.llyt_overview_title).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MiantainStationListNew.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void m14_subarrayShowsItsInverters() throws Exception {
        openSingleStation();
        server.idleUntil(() -> server.requestsTo("blueprint/12/121").size() > 0);
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AreaViewActivity area = Robolectric.buildActivity(AreaViewActivity.class,
                new Intent().putExtra("areaId", 11L)).setup().get();
        final android.widget.GridView subarrays = (android.widget.GridView) area.findViewById(R.id.gv_subarray_view_bottom);
        server.idleUntil(() -> subarrays.getAdapter() != null && subarrays.getAdapter().getCount() >= 2);
        int pos = -1;
        for (int i = 0; i < subarrays.getAdapter().getCount(); i++) {
            if ("Subarray A1".equals(((TextView) subarrays.getAdapter().getView(i, null, subarrays)
                    .findViewById(R.id.tv_circle_below_name)).getText().toString())) {
                pos = i;
            }
        }
        subarrays.performItemClick(subarrays.getAdapter().getView(pos, null, subarrays), pos, pos);
        Intent subIntent = shadowOf(area).getNextStartedActivity();
        assertEquals(111L, subIntent.getLongExtra("subarrayId", 0));

        com.altania.wapp.ui.maintain.plant.SubArrayActivity sub = Robolectric.buildActivity(
                com.altania.wapp.ui.maintain.plant.SubArrayActivity.class, subIntent).setup().get();
        final ListView inverters = (ListView) sub.findViewById(R.id.lv_maintain_inverter_item);
        server.idleUntil(() -> server.requestsTo("inverterInfo/1113").size() > 0 && inverters.getAdapter() != null
                && inverters.getAdapter().getCount() == 3);
        assertEquals("Subarray A1", ((TextView) sub.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("Inverter A1-1", ((TextView) inverters.getAdapter().getView(0, null, inverters)
                .findViewById(R.id.tv_name_slice)).getText().toString());
    }

    @Test
    public void m17_overLimitDetailPastTheLicenceCheck() throws Exception {
        // Over-limit alarms need licence status 1, which the stand-in's licence server never gives:
        // the test begins past the check, at the list as a licensed ring tap opens it (alarmType 2).
        MaintainSession.logIn(server, "maint1");
        final AlarmmgrListActivity alarms = Robolectric.buildActivity(AlarmmgrListActivity.class,
                new Intent().putExtra("stationId", MaintainSession.STATION).putExtra("alarmType",
                        AlarmmgrListActivity.NEW_VERSION_OVERLINE).putExtra("alarmLevel", 4)).setup().get();
        final ListView rows = (ListView) alarms.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent detail = shadowOf(alarms).getNextStartedActivity();
        assertEquals(com.altania.wapp.ui.maintain.alarmmgr.AlarmOverlineInfoActivity.class.getName(),
                detail.getComponent().getClassName());
        android.app.Activity info = Robolectric.buildActivity(
                com.altania.wapp.ui.maintain.alarmmgr.AlarmOverlineInfoActivity.class, detail).setup().get();
        assertEquals("Cabinet temperature over limit",
                ((TextView) info.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString());
        assertEquals("Value outside the set limits",
                ((TextView) info.findViewById(com.huadian.wind.R.id.tv_alarm_cause)).getText().toString());
        assertEquals("Inverter", ((TextView) info.findViewById(R.id.tv_belong_interval)).getText().toString());
    }

    private MiantainStationListNew openStationList() throws Exception {
        MaintainSession.logIn(server, "maint3");
        final MiantainStationListNew list = Robolectric.buildActivity(MiantainStationListNew.class,
                new Intent()).setup().get();
        final ListView stations = (ListView) list.findViewById(R.id.station_list);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3);
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    private static List<String> stationNames(ListView stations) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            names.add(((TextView) stations.getAdapter().getView(i, null, stations)
                    .findViewById(R.id.station_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void m2_searchNarrowsTheStationList() throws Exception {
        MiantainStationListNew list = openStationList();
        final ListView stations = (ListView) list.findViewById(R.id.station_list);
        android.widget.SearchView search = (android.widget.SearchView) list.findViewById(R.id.sv_station_search);
        search.setQuery("River", false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[Riverside Array]", stationNames(stations).toString());
        // an empty query shows every station again
        search.setQuery("", false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, stations.getAdapter().getCount());
    }

    @Test
    public void m3_deviceAlarmsAcrossStations() throws Exception {
        final MiantainStationListNew list = openStationList();
        // the station list popup's "device alarm" entry (type 2)
        list.selectItem(list.getString(R.string.equipment_alarm), 2);
        final ListView alarms = (ListView) list.findViewById(R.id.alarm_list);
        server.idleUntil(() -> !server.requestsTo("alarmInfo").isEmpty() && alarms.getAdapter() != null
                && alarms.getAdapter().getCount() == 3);
        View first = alarms.getAdapter().getView(0, null, alarms);
        assertEquals("String reverse connection",
                ((TextView) first.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString());
        // unlicensed: over-limit and online-diagnosis alarms are not asked for
        assertTrue(server.requestsTo("ycLimitAlarmInfo").isEmpty());
        assertTrue(server.requestsTo("appAlarm/getAlarmInfo").isEmpty());
    }
}
