/*
 * Covers the real-time household jobs under Robolectric against the StubServer rule. In real-time
 * mode the stations come from the user's access addresses, which here point back at the test
 * server. Homes come from Views.realTimeTrusteeHome, or from realTimeTrusteeHomeWithoutAddress for
 * the address-list checks. From there the private helpers tap through to the address list, the
 * alarm overview, a station's inverter list or its location screen. Each test then waits through
 * server.idleUntil for the answered data and asserts both the rendered text and the recorded
 * request paths and queries. One test controls the main looper task by task, and watches OkHttp's
 * dispatcher, to make a pull-to-refresh overlap count answers that have not been handled yet.
 */
package com.altania.wapp.ui.household;

import static com.altania.wapp.support.Screens.next;
import static com.altania.wapp.ui.household.Views.rowText;
import static com.altania.wapp.ui.household.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.household.selectcity.SelectCityActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;

/**
 * Household jobs in real-time mode, as the trusteeship user "trustee"
 * from the home the app's login opens: the stations are those of the access addresses the user
 * adds in the address list (here the stand-in itself), each asked directly.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdRealTimeJobsTest {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void accessAddressAddedIsListedAndItsStationsCountedOnTheHome() throws Exception {
        // Only the important count is waited on; the normal and notice counts are asserted right
        // after it with no wait of their own.
        HouseholdOverviewActivity home = Views.realTimeTrusteeHome(server).get();
        // The address's getStationInfoListByUser (three stations) and each station's alarmNum (2 + 3 + 4).
        server.idleUntil(() -> "2".equals(text(home, R.id.tv_importer_alarm_num)));
        assertEquals("3", text(home, R.id.tv_normal_alarm_num));
        assertEquals("4", text(home, R.id.tv_notice_alarm_num));
        assertTrue(server.requestsTo("getStationInfoListByUser").get(0).body.contains("\"userName\":\"trustee\""));

        // Kept per user and login server: the list, opened again, shows it.
        Finger.tap(home.findViewById(R.id.tv_config_ip));
        // Reopening the list through tv_config_ip and finding the address there shows it was
        // stored, not only held by the earlier screen.
        IpAddressListActivity again = next(home, IpAddressListActivity.class);
        ListView list = (ListView) again.findViewById(R.id.ip_list);
        server.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(server.address(), rowText(list.getAdapter(), 0, R.id.tv_ip_address));
    }

    @Test
    public void emptyMalformedOrRepeatedAccessAddressIsRefusedWithItsMessage() throws Exception {
        IpAddressListActivity activity = addressListOfAHomeWithoutAddress();
        // Each refusal is checked through the latest toast, so every entry has to be asserted
        // before the next one is added.
        Views.addIp(activity, "");
        assertEquals(activity.getString(R.string.ip_not_empty), ShadowToast.getTextOfLatestToast());
        Views.addIp(activity, "not an address");
        assertEquals(activity.getString(R.string.ip_format_error), ShadowToast.getTextOfLatestToast());

        Views.addIp(activity, "192.0.2.8");
        final ListView list = (ListView) activity.findViewById(R.id.ip_list);
        server.idleUntil(() -> list.getAdapter().getCount() == 1);
        // The same address entered twice must be refused with ip_exists. The looper is then idled
        // so a late insert would show up before the count of 1 is checked.
        Views.addIp(activity, "192.0.2.8");
        assertEquals(activity.getString(R.string.ip_exists), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void accessAddressWithTheHighestPortIsKeptAndOneWithATenDigitPortRefused() throws Exception {
        IpAddressListActivity activity = addressListOfAHomeWithoutAddress();
        // A port far beyond 65535 is refused with the same format message as a malformed address.
        Views.addIp(activity, "192.0.2.8:12345678901");
        assertEquals(activity.getString(R.string.ip_format_error), ShadowToast.getTextOfLatestToast());

        // 65535 is the highest TCP port; it is accepted and listed with the port kept.
        Views.addIp(activity, "192.0.2.8:65535");
        final ListView list = (ListView) activity.findViewById(R.id.ip_list);
        server.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("192.0.2.8:65535", rowText(list.getAdapter(), 0, R.id.tv_ip_address));
    }

    /** The alarm overview, tapped on the real-time trustee's home. */
    private StationAlarmListActivity openAlarmOverview() throws Exception {
        HouseholdOverviewActivity home = Views.realTimeTrusteeHome(server).get();
        // The alarm overview opens from a tap on the home's alarm container.
        Finger.tap(home.findViewById(R.id.ll_alarm_container));
        return next(home, StationAlarmListActivity.class);
    }

    @Test
    public void alarmOverviewListsEachStationOfTheAccessAddressesWithItsCounts() throws Exception {
        StationAlarmListActivity activity = openAlarmOverview();
        final ListView list = (ListView) activity.findViewById(R.id.lv_station_alarm);
        // The wait checks counts in the first and the last row, because the rows appear before
        // their counts are filled.
        server.idleUntil(() -> list.getAdapter().getCount() == 3
                && "2".equals(rowText(list.getAdapter(), 0, R.id.tv_importer_alarm_num))
                && "4".equals(rowText(list.getAdapter(), 2, R.id.tv_notice_alarm_num)));
        assertEquals("Sunfield North", rowText(list.getAdapter(), 0, R.id.tv_station_name));
        assertEquals("3", rowText(list.getAdapter(), 0, R.id.tv_normal_alarm_num));

        Finger.tapRow(list, 0);
        // peekNextStartedActivity leaves the intent queued, so next can still open the alarm list
        // after the stationId extra is read.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals("1001", started.getStringExtra("stationId"));
        AlarmmgrListActivity alarms = next(activity, AlarmmgrListActivity.class);
        final ListView rows = (ListView) alarms.findViewById(R.id.pull_to_refresh_lv);
        // alarmInfo of station 1001 at its address: three alarms.
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // The alarm list asks alarmInfo with the stationId carried in from the overview row.
        assertTrue(server.requestsTo("alarmInfo").get(0).query.contains("stationId=1001"));
    }

    @Test
    public void alarmOverviewPulledBeforeItsFirstCountsAreHandledShowsTheCountsAgain() throws Exception {
        StationAlarmListActivity activity = openAlarmOverview();
        final ListView list = (ListView) activity.findViewById(R.id.lv_station_alarm);
        // The stations are listed and their counts asked; the counts come but are not handled yet
        // when the user pulls the list down, and the phone is busy a moment after the pull, so
        // the addresses are read again first.
        for (int i = 0; i < 1000 && list.getAdapter().getCount() < 3; i++) {
            // The looper runs one task at a time and stops as soon as three rows exist, so the
            // count answers posted later stay unhandled.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // With no running or queued calls left in OkHttp's dispatcher, the count answers have been
        // received and their handling is waiting on the main looper.
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 1000 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // The alarmNum requests so far are noted, so the wait below can look for exactly one more
        // per station after the pull.
        int asked = server.requestsTo("alarmNum").size();
        // The 300 ms sleep is posted at the front of the queue, so the looper is held up as soon
        // as the pull's work starts, before the earlier answers are handled.
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Swiping 400 px down from the top pulls the list to refresh and makes it read the
        // addresses again.
        Finger.swipe(list, 0, 400);
        // Three new alarmNum requests, one for each of the three stations, mark the refresh as
        // having reached the counts.
        server.idleUntil(() -> server.requestsTo("alarmNum").size() == asked + 3);
        server.answered();
        // After the overlap the list must still hold three rows with counts shown, with no blank
        // or repeated rows.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2", rowText(list.getAdapter(), 0, R.id.tv_importer_alarm_num));
        assertEquals("4", rowText(list.getAdapter(), 2, R.id.tv_notice_alarm_num));
    }

    /** The access address list, opened from the empty view of a trustee's home with no address yet. */
    private IpAddressListActivity addressListOfAHomeWithoutAddress() throws Exception {
        HouseholdOverviewActivity home = Views.realTimeTrusteeHomeWithoutAddress(server).get();
        // With no address saved, the home shows the bt_goto_config_ip button in its empty view,
        // and that button leads to the list.
        Finger.tap(home.findViewById(R.id.bt_goto_config_ip));
        return next(home, IpAddressListActivity.class);
    }

    /** Real-time home, list, the station at position opened. */
    private NewSingleStationActivity openRealTimeStation(int position) throws Exception {
        HouseholdOverviewActivity home = Views.realTimeTrusteeHome(server).get();
        // The list position selects the station; 0 is 1001 and 2 is 1003, as the location tests
        // rely on.
        Views.openStation(home, position);
        return next(home, NewSingleStationActivity.class);
    }

    @Test
    public void realTimeStationListsTheInvertersOfItsBlueprintWithTheirReadingsAndAlarms() throws Exception {
        NewSingleStationActivity activity = openRealTimeStation(0);
        final ListView inverters = (ListView) activity.findViewById(R.id.lv_inverter_list);
        // The day power of the first and third rows and the first row's alarm total arrive with
        // separate answers, so all are waited on.
        server.idleUntil(() -> inverters.getAdapter().getCount() == 3
                && "12.40kWh".equals(rowText(inverters.getAdapter(), 0, R.id.tv_cdaypower))
                && "8.30kWh".equals(rowText(inverters.getAdapter(), 2, R.id.tv_cdaypower))
                && "3".equals(rowText(inverters.getAdapter(), 0, R.id.tv_times)));
        assertEquals("Inverter 101", rowText(inverters.getAdapter(), 0, R.id.tv_name));
        assertEquals("SUN-3K", rowText(inverters.getAdapter(), 2, R.id.tv_inverter_model));
        // Inverter 101 has 1 important + 2 notice alarms, 102 one normal, 103 the default 2 + 3 + 4.
        assertEquals("1", rowText(inverters.getAdapter(), 1, R.id.tv_times));
        assertEquals("9", rowText(inverters.getAdapter(), 2, R.id.tv_times));
    }

    @Test
    public void inverterDetailShowsItsReadingsAndAlarmsAndOpensItsAlarmList() throws Exception {
        NewSingleStationActivity station = openRealTimeStation(0);
        final ListView inverters = (ListView) station.findViewById(R.id.lv_inverter_list);
        // The inverterPVInfo/101 request is waited on and the looper idled before the tap, so its
        // answer is handled while the station screen is still in front.
        server.idleUntil(() -> inverters.getAdapter().getCount() == 3
                && server.requestsTo("inverterPVInfo/101").size() == 1
                && "12.40kWh".equals(rowText(inverters.getAdapter(), 0, R.id.tv_cdaypower)));
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tapRow(inverters, 0);
        NewInverterDetailActivity detail = next(station, NewInverterDetailActivity.class);
        // The detail fills its alarm counts and its string list from separate answers, so the wait
        // needs both.
        server.idleUntil(() -> "1".equals(text(detail, R.id.tv_importer_alarm_num))
                && ((ListView) detail.findViewById(R.id.invert_detail)).getAdapter().getCount() == 3);

        assertEquals("Inverter 101", text(detail, com.huadian.wind.R.id.head_title));
        assertEquals("2", text(detail, R.id.tv_notice_alarm_num));
        // PV1, PV2 and PV4 have modules (pvxxModuleCapacity != 0); PV1 reads 410 V, 8.1 A.
        ListAdapter strings = ((ListView) detail.findViewById(R.id.invert_detail)).getAdapter();
        // PV3 has no modules and is left out, so the third row is PV4 and the list holds three
        // rows.
        assertEquals("PV4", rowText(strings, 2, R.id.name));
        // Readings are shown with two decimals: 410 V reads "410.00" and 8.1 A reads "8.10".
        assertEquals("410.00", rowText(strings, 0, R.id.invertU));
        assertEquals("8.10", rowText(strings, 0, R.id.invertI));

        Finger.tap(detail.findViewById(R.id.rl_device_alarm));
        Intent started = shadowOf(detail).peekNextStartedActivity();
        // The alarm list gets the inverter id as a long extra, which the alarmInfo query below
        // sends as devId.
        assertEquals(101L, started.getLongExtra("inverterId", 0));
        AlarmmgrListActivity alarms = next(detail, AlarmmgrListActivity.class);
        final ListView rows = (ListView) alarms.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertTrue(server.requestsTo("alarmInfo").get(0).query.contains("devId=101"));
    }

    /** The real-time station at position, its map tapped: the location screen. */
    private CommitLocaltionActivity openLocation(int position) throws Exception {
        NewSingleStationActivity station = openRealTimeStation(position);
        // The station's map cover opens the location screen for that station.
        Finger.tap(station.findViewById(R.id.cover_map));
        return next(station, CommitLocaltionActivity.class);
    }

    @Test
    public void locationFixIsReportedAsTheStationsPosition() throws Exception {
        CommitLocaltionActivity activity = openLocation(0);
        // The AMap location client gives no fix here; the fix comes in through the same listener.
        activity.onLocationGet(new PositionEntity(30.2741, 120.1551, "12 Elm Street", "杭州市"));
        assertEquals("12 Elm Street", text(activity, R.id.tv_localtion_address));
        // The city is shown without the trailing 市 of the fix's city name.
        assertEquals("杭州", text(activity, R.id.city));

        Finger.tap(activity.findViewById(R.id.head_menu));
        // head_menu sends the position; once stationAdrReport succeeds the screen finishes, so
        // isFinishing marks the end of the round trip.
        server.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.set_localtion_success), ShadowToast.getTextOfLatestToast());
        String body = server.requestsTo("stationAdrReport").get(0).body;
        // The station id and both coordinates are sent as JSON strings, which is why the quotes
        // are part of each check.
        assertTrue(body, body.contains("\"stationId\":\"1001\"") && body.contains("\"latitude\":\"30.2741\"")
                && body.contains("\"longitude\":\"120.1551\""));
    }

    @Test
    public void positionTheServerRefusesKeepsTheScreenOpenWithTheFailure() throws Exception {
        // The stand-in answers isSuccess "false" for station 1003, the third of the list.
        CommitLocaltionActivity activity = openLocation(2);
        activity.onLocationGet(new PositionEntity(39.9042, 116.4074, "3 Mill Road", "北京市"));
        Finger.tap(activity.findViewById(R.id.head_menu));
        server.idleUntil(() -> activity.getString(R.string.set_localtion_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one report is sent for the refused position, and the screen stays open after the
        // failure toast.
        assertEquals(1, server.requestsTo("stationAdrReport").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cityPickedInTheCityListBecomesTheSearchCity() throws Exception {
        CommitLocaltionActivity activity = openLocation(0);
        activity.onLocationGet(new PositionEntity(30.2741, 120.1551, "12 Elm Street", "杭州市"));
        Finger.tap(activity.findViewById(R.id.city));
        // The city screen is started for a result, and its intent carries the current position, so
        // the picker can show the located city.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(pick.getSerializableExtra("locationPositionEntity"));

        // Robolectric does not start the picked screen by itself, so SelectCityActivity is built
        // here from the same intent.
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        assertEquals("杭州市", text(cities, R.id.tv_located_city));
        ListView list = (ListView) cities.findViewById(R.id.lv_city);
        Finger.tapRow(list, 1);
        // Tapping row 1 sets result code 200 on the city screen, and that result is handed back to
        // the location screen through receiveResult.
        assertEquals(200, shadowOf(cities).getResultCode());
        shadowOf(activity).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The returned city is shown in the same short form as a located city, without 市.
        assertEquals("上海", text(activity, R.id.city));
    }
}
