package com.altania.wapp.ui.household;

import static com.altania.wapp.support.Screens.next;
import static com.altania.wapp.ui.household.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The household homes the app's login opens (jobs.md H1 trusteeship user, H2 personal user),
 * outside real-time mode, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdOverviewJobsTest {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void H1_trusteeshipOverviewShowsTheTotalsAndListsTheStations() throws Exception {
        HouseholdOverviewActivity activity = Views.home(server, "trustee", HouseholdOverviewActivity.class).get();
        final String counted = activity.getString(R.string.plant_counts) + ":3";
        server.idleUntil(() -> counted.equals(text(activity, R.id.tv_tag)) && "152.40".equals(text(activity, R.id.tv_battery)));
        // The year power, 28,450 kWh, in thousands.
        assertEquals("28.45", text(activity, R.id.tv_1));
        assertTrue(server.requestsTo("appHouseHold/getTotalPower").get(0).body.contains("\"userName\":\"trustee\""));
        assertTrue(server.requestsTo("appHouseHold/getStationList").get(0).body.contains("\"userName\":\"trustee\""));
        assertEquals(8, LocalData.getInstance().getTimeZone());

        activity.findViewById(R.id.iv_switch_to_list).performClick();
        ExpandableListView stations = (ExpandableListView) activity.findViewById(R.id.lv_station);
        assertEquals(3, stations.getExpandableListAdapter().getGroupCount());
        // Stations in state 0 first, the larger capacity first: Garden Carport (10 kW).
        assertEquals("Garden Carport", ((TextView) stations.getExpandableListAdapter()
                .getGroupView(0, false, null, stations).findViewById(R.id.tv_maplist_item)).getText().toString());
    }

    @Test
    public void H2_personalOverviewShowsTheOwnersTotalsAndStations() throws Exception {
        PersonalOverviewActivity activity = Views.home(server, "personal", PersonalOverviewActivity.class).get();
        final ListView stations = (ListView) activity.findViewById(R.id.lv_station);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3
                && "152.40".equals(text(activity, R.id.tv_today_power)));
        assertEquals("kWh", text(activity, R.id.tv_today_power_unit));

        // A station opens in the history screen.
        HouseholdStationInfo first = (HouseholdStationInfo) stations.getAdapter().getItem(0);
        stations.performItemClick(stations.getAdapter().getView(0, null, stations), 0, 0);
        SingleStationActivity station = next(activity, SingleStationActivity.class);
        assertEquals(first.getStationName(), text(station, com.huadian.wind.R.id.head_title));
    }
}
