/*
 * Drives the household station screens outside real-time mode under Robolectric, against the
 * StubServer rule, and checks both what the screens show and what the server recorded in request
 * bodies and queries. Every test starts from openHomeRoofEast, which takes the home of user
 * trustee from Views.home, waits for its station list and opens its second row. From there the
 * tests go on to the inverter detail, the weather shown after reverse geocoding, and the
 * daily-power status table. Each wait is a condition handed to server.idleUntil, because the
 * screens fill in only after the server's answers are handled.
 */
package com.altania.wapp.ui.household;

import static com.altania.wapp.support.Screens.next;
import static com.altania.wapp.ui.household.Views.rowText;
import static com.altania.wapp.ui.household.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * Household station screens outside real-time mode, as the trusteeship user
 * "trustee" from the home the app's login opens: its list's station Home Roof East (2001), the
 * second row (state 0, the smaller capacity), opened.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdJobsTest {
    @Rule
    public StubServer server = new StubServer();

    /**
     * The wait for the tv_tag text plant_counts + ":3" makes sure the three stations are loaded
     * before row 1 is tapped; tapping earlier would hit an empty list.
     */
    private SingleStationActivity openHomeRoofEast() throws Exception {
        HouseholdOverviewActivity home = Views.home(server, "trustee", HouseholdOverviewActivity.class).get();
        final String counted = home.getString(R.string.plant_counts) + ":3";
        server.idleUntil(() -> counted.equals(text(home, R.id.tv_tag)));
        Views.openStation(home, 1);
        return next(home, SingleStationActivity.class);
    }

    @Test
    public void stationHistoryListsTheServedInvertersAndOpensOneInDetail() throws Exception {
        SingleStationActivity activity = openHomeRoofEast();
        final ListView inverters = (ListView) activity.findViewById(R.id.lv_inverter_list);
        // The adapter is null until the first answer arrives, so the null check must come before
        // getCount.
        server.idleUntil(() -> inverters.getAdapter() != null && inverters.getAdapter().getCount() == 2);

        assertEquals("Home Roof East", text(activity, com.huadian.wind.R.id.head_title));
        assertEquals("INV-01", rowText(inverters.getAdapter(), 0, R.id.tv_name));
        assertEquals("12.40kWh", rowText(inverters.getAdapter(), 0, R.id.tv_cdaypower));
        // The sId 2001 in the body shows that the station picked on the home is the one the
        // history screen asks for.
        assertTrue(server.requestsTo("appHouseHold/getSingleInverteData").get(0).body.contains("\"sId\":\"2001\""));

        // Opening the detail depends on the row tap starting InverterDetailActivity, which next
        // picks up from the started intents.
        Finger.tapRow(inverters, 0);
        InverterDetailActivity detail = next(activity, InverterDetailActivity.class);
        assertEquals("INV-01", text(detail, com.huadian.wind.R.id.head_title));
        ListAdapter grid = ((GridView) detail.findViewById(R.id.invert_info)).getAdapter();
        assertEquals("ES1801", rowText(grid, 0, R.id.info_value));
        assertEquals("97.80%", rowText(grid, 1, R.id.info_value));
        // PV string 1: 410 V, 8.1 A, 3.32 kW.
        ListAdapter strings = ((ListView) detail.findViewById(R.id.invert_detail)).getAdapter();
        assertEquals(6, strings.getCount());
        assertEquals("3.32", rowText(strings, 0, R.id.invertPower));
        // The strings adapter was taken before the tap and is read again afterwards, so the button
        // changes what the same adapter shows: row 0 then reads the a_xiang name and 230.10
        // instead of 3.32.
        Finger.tap(detail.findViewById(R.id.btn_jinput));
        assertEquals(activity.getString(R.string.a_xiang), rowText(strings, 0, R.id.name));
        assertEquals("230.10", rowText(strings, 0, R.id.invertU));
    }

    /** What AMap's reverse geocoding hands the station screen for its position. */
    private static RegeocodeResult regeocoded(String district, String city) {
        // Only the formatted address, district and city are set, and the query passed to
        // RegeocodeResult is null; these are the only fields the tests feed in.
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("12 Elm Street");
        address.setDistrict(district);
        address.setCity(city);
        return new RegeocodeResult(null, address);
    }

    @Test
    public void weatherOfTheStationsDistrictIsShown() throws Exception {
        SingleStationActivity activity = openHomeRoofEast();
        // onRegeocodeSearched is called directly with the built result, because no real AMap
        // search runs under Robolectric.
        activity.onRegeocodeSearched(regeocoded("西湖区", "杭州市"), 1000);
        server.idleUntil(() -> text(activity, R.id.tv_weather).length() > 0);
        assertEquals("晴", text(activity, R.id.tv_weather));
        assertEquals("21 ℃", text(activity, R.id.tv_temp_value));
        assertEquals("60 %", text(activity, R.id.tv_hygrometer_value));
        // The district name is percent-encoded in the query, so the test decodes it as UTF-8
        // before comparing; it shows the district, not the city, is asked first.
        assertEquals("city=西湖区", java.net.URLDecoder.decode(server.requestsTo("weather").get(0).query, "UTF-8"));
    }

    @Test
    public void failedWeatherIsAskedOnceMoreByCityOnly() throws Exception {
        // The stand-in knows no weather of this district nor of its city.
        SingleStationActivity activity = openHomeRoofEast();
        activity.onRegeocodeSearched(regeocoded("余杭区", "临安市"), 1000);
        server.idleUntil(() -> server.requestsTo("weather").size() == 2);
        // After the second request the main looper is run 20 more times with 10 ms pauses, giving
        // any third request time to be sent before the count of exactly 2 is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, server.requestsTo("weather").size());
        assertEquals("city=临安市", java.net.URLDecoder.decode(server.requestsTo("weather").get(1).query, "UTF-8"));
        assertEquals("", text(activity, R.id.tv_weather));
    }

    @Test
    public void statusDetailTablesTheServedDailyPowerNewestFirst() throws Exception {
        SingleStationActivity station = openHomeRoofEast();
        Finger.tap(station.findViewById(R.id.ll_detail));
        SingleStationStatus status = next(station, SingleStationStatus.class);
        final ListView table = (ListView) status.findViewById(R.id.lv_table);
        // The table has one row per day of the month so far, so the expected count changes with
        // the day the test runs.
        final int days = Utils.getCurrentMonthDay();
        server.idleUntil(() -> table.getAdapter().getCount() == days);

        // The served gridConnectedPower of the day of the month on top.
        double[] served = {18.0, 25.25, 19.5, 26.75, 21.0, 28.25, 22.5, 29.75, 24.0, 31.25, 25.5, 32.75, 27.0,
                21.25, 28.5, 22.75, 30.0, 24.25, 31.5, 25.75, 33.0, 27.25, 34.5, 28.75, 36.0, 30.25, 24.5, 31.75,
                26.0, 33.25, 27.5};
        // The top row is today's value: on day 3 served[2], 19.5, is expected, formatted with
        // ###,##0.00 as "19.50"; the 31 entries cover every possible day.
        assertEquals(Utils.numberFormat(new BigDecimal(served[days - 1]), "###,##0.00"),
                rowText(table.getAdapter(), 0, R.id.tv_itemone));
        String body = server.requestsTo("appHouseHold/getSingleHistoryPower").get(0).body;
        // The body is passed as the assertion message so a failure shows what was sent;
        // statisticUnit "3" and sId "2001" both have to appear.
        assertTrue(body, body.contains("\"statisticUnit\":\"3\"") && body.contains("\"sId\":\"2001\""));
    }
}
