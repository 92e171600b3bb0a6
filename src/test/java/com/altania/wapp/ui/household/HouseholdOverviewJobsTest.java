/*
 * Checks the two household homes under Robolectric against the StubServer rule: the trusteeship
 * home, switched into real-time mode and back, and the personal home. The trustee test first saves
 * the server's own address as the user's only access address, so that real-time mode has one
 * address to ask. Station order is read through shownStations, which flips the home into list
 * mode, lays it out, collects the row names and flips it back to the map. Besides what is shown,
 * the tests assert the user name in the recorded request bodies and the time zone stored in
 * LocalData.
 */
package com.altania.wapp.ui.household;

import static com.altania.wapp.support.Screens.next;
import static com.altania.wapp.ui.household.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.database.IPAddressDatabase;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The household homes the app's login opens (trusteeship user, personal user),
 * outside real-time mode, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdOverviewJobsTest {
    @Rule
    public StubServer server = new StubServer();

    /** The station names of the rows the overview's list shows, in list mode, top to bottom. */
    private static List<String> shownStations(HouseholdOverviewActivity activity) {
        // The ExpandableListView creates child views only when laid out, so Finger.layout on the
        // root view has to run before the children are read; only the rows that layout created are
        // collected.
        Finger.tap(activity.findViewById(R.id.iv_switch_to_list));
        ExpandableListView stations = (ExpandableListView) activity.findViewById(R.id.lv_station);
        Finger.layout(stations.getRootView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < stations.getChildCount(); i++) {
            names.add(((TextView) stations.getChildAt(i).findViewById(R.id.tv_maplist_item)).getText().toString());
        }
        // Switching back to the map leaves the home in the mode it was in, so later taps in the
        // test act on the same screen.
        Finger.tap(activity.findViewById(R.id.iv_switch_to_map));
        return names;
    }

    @Test
    public void trusteeshipOverviewSwitchedToRealTimeAndBackListsTheStationsOfEachMode() throws Exception {
        // The stand-in as the user's one access address, saved before as IpAddressListActivity saves it.
        IPAddressDatabase.getInstance().saveAccessIp(RuntimeEnvironment.getApplication(), null, "trustee",
                LocalData.getInstance().getServerAddress(), server.address(), String.valueOf(System.currentTimeMillis()));
        HouseholdOverviewActivity activity = Views.home(server, "trustee", HouseholdOverviewActivity.class).get();
        final String counted = activity.getString(R.string.plant_counts) + ":3";

        // the real-time switch tapped on the fresh screen: the access address's stations and their alarms
        Finger.tap(activity.findViewById(R.id.tb_realtime));
        // All three values are waited on together, because the station count, the alarm counts and
        // the battery figure each arrive with separate answers.
        server.idleUntil(() -> counted.equals(text(activity, R.id.tv_tag)) && "2".equals(text(activity, R.id.tv_importer_alarm_num))
                && "152.40".equals(text(activity, R.id.tv_battery)));
        assertEquals("4", text(activity, R.id.tv_notice_alarm_num));
        assertTrue(server.requestsTo("getStationInfoListByUser").get(0).body.contains("\"userName\":\"trustee\""));
        assertEquals(Arrays.asList("Sunfield North", "Riverside Array", "Hillcrest Rooftop"), shownStations(activity));
        // The year power, 28,450 kWh, in thousands.
        assertEquals("28.45", text(activity, R.id.tv_1));
        assertTrue(server.requestsTo("appHouseHold/getTotalPower").get(0).body.contains("\"userName\":\"trustee\""));
        // The value 8 is stored in LocalData as a side effect of the real-time calls; no screen
        // text shows it.
        assertEquals(8, LocalData.getInstance().getTimeZone());

        // and back: the stations of appHouseHold/getStationList, state 0 first, the larger capacity first
        Finger.tap(activity.findViewById(R.id.tb_realtime));
        server.idleUntil(() -> counted.equals(text(activity, R.id.tv_tag)));
        assertTrue(server.requestsTo("appHouseHold/getStationList").get(0).body.contains("\"userName\":\"trustee\""));
        assertEquals(Arrays.asList("Garden Carport", "Home Roof East", "Farmhouse Barn"), shownStations(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_alarm_container).getVisibility());
    }

    @Test
    public void personalOverviewShowsTheOwnersTotalsAndStations() throws Exception {
        // A personal user gets PersonalOverviewActivity rather than the trusteeship home.
        PersonalOverviewActivity activity = Views.home(server, "personal", PersonalOverviewActivity.class).get();
        final ListView stations = (ListView) activity.findViewById(R.id.lv_station);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3
                && "152.40".equals(text(activity, R.id.tv_today_power)));
        assertEquals("kWh", text(activity, R.id.tv_today_power_unit));

        // A station opens in the history screen.
        HouseholdStationInfo first = (HouseholdStationInfo) stations.getAdapter().getItem(0);
        // The first item is read from the adapter before the tap, so the title is compared with
        // whatever name the served data gives rather than with a fixed string.
        Finger.tapRow(stations, 0);
        SingleStationActivity station = next(activity, SingleStationActivity.class);
        assertEquals(first.getStationName(), text(station, com.huadian.wind.R.id.head_title));
    }
}
