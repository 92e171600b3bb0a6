/*
 * Checks the operations homes against a stub server: the centre home that "ops" logs into, one of
 * its stations opened on the overview fragment, and the group home that "group" logs into, with a
 * plant, a household and a domain tapped in its list. Screens are reached through OperateSession,
 * which waits for their lists to fill. Shown figures are compared with strings built by the same
 * NumberFormatPresident patterns the screens use, so the tests follow the formatter's grouping
 * rules rather than hard-coded text. Which station or domain was asked for is read from the JSON
 * bodies of the requests the server recorded, by path and by order.
 */
package com.altania.wapp.ui.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.business.operation.StationInfoList.StationBean;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.household.SingleStationActivity;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The overview homes, each as the app's login opens it: the operations centre ("ops"), a
 * station of it opened on its operations overview, and the group home with its
 * drill-down ("group").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class OverviewScreensTest {
    @Rule
    public StubServer server = new StubServer();

    /**
     * Looks up through the decor view, so activities and fragment views share one lookup.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Casts to TextView and reads its text; an id that is absent from the view fails with an
     * exception.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aStationOfTheCentreOpensItsOverviewWithTheYearsFigures() throws Exception {
        View page = OperateSession.stationOverview(server, "1001").getView();
        // The year's figures arrive after the page is shown, so the test waits on the year gain
        // before reading any of the figures.
        server.idleUntil(() -> text(page, R.id.plant_thisyear_gain).length() > 0);

        assertEquals("Sunfield North", text(page, R.id.head_title));
        // The "###,###" pattern shows no decimals, whereas the carbon figure below keeps two.
        assertEquals(NumberFormatPresident.numberFormat(1523400.5, "###,###"), text(page, R.id.plant_thisyear_gain));
        assertEquals(NumberFormatPresident.numberFormat(19270.0, "###,###"), text(page, R.id.plant_ele_quan));
        assertEquals(NumberFormatPresident.numberFormat(16809.4, "###,##0.00"), text(page, R.id.Carbon_emissions_reduction));
        // asked for the station tapped
        StandInServer.Request asked = server.requestsTo("appKpi/getStationKpiAll").get(0);
        // Request 0 is the first KPI request after the login, the one made for the tapped station.
        assertEquals("1001", new JSONObject(asked.body).getString("stationId"));
    }

    @Test
    public void centreShowsItsStationsTheirCapacityAndSearchesThem() throws Exception {
        // The three station rows are already in, because centreHome waits for them.
        NewOverViewActivity activity = OperateSession.centreHome(server);
        assertEquals("3", text(activity, R.id.tv_powerstation_count));

        // 20 + 12.5 + 3 MW
        assertEquals(NumberFormatPresident.numberFormat(35.5, "###,##0.00000", "MW"),
                text(activity, R.id.tv_total_power_value));
        // each station's real-time figures asked for that station, the year's energy their sum
        server.idleUntil(() -> text(activity, R.id.tv_year_power_value).length() > 0);
        // Collecting the ids into a set makes the check ignore request order and repeats,
        // requiring only that each station was asked at least once.
        java.util.Set<String> asked = new java.util.HashSet<String>();
        for (StandInServer.Request r : server.requestsTo("app/getAllStationRealTimeKpi")) {
            asked.add(new JSONObject(r.body).getString("stationIds"));
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("1001", "1002", "1003")), asked);
        // The three yearly figures sum to 50880, which is then formatted with no decimals.
        assertEquals(NumberFormatPresident.format(16860.0 + 16960.0 + 17060.0, "###,###", ""),
                text(activity, R.id.tv_year_power_value));
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.gv_yy_maplist);
        assertEquals(3, list.getAdapter().getCount());

        // the search narrows the list to the stations whose name matches, case aside
        SearchView search = (SearchView) activity.findViewById(R.id.yy_station_search);
        // With submit false the filter runs on the text change alone, and the count is checked at
        // once, so the filtering must be synchronous.
        search.setQuery("river", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Riverside Array", ((StationBean) list.getAdapter().getItem(0)).getStationName());
        // An empty query brings back all three stations.
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void groupHomeShowsItsStationsAndOpensAStationAHouseholdAndADomain() throws Exception {
        // groupHome returns only once the station count text and at least one list row are
        // present.
        OperateOverViewActivity activity = OperateSession.groupHome(server);
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.gv_group_maplist);

        // the group's server (720, at or past SPC100) counts the stations of its construction
        // figures: 12 built, 4 planned, 3 under construction, 2 acquiring
        assertEquals("21", text(activity, R.id.tv_station_count));
        assertTrue(server.requestsTo("appGroupKpi/getGroupInfoKpi").size() > 0);

        // an online plant opens its station page at the address the list gave (the account
        // holds wAPP810.appStationManInfo), asked for that station: its own name, not the default
        OperateSession.tapItem(list, position(list, "Riverside Array"));
        Intent plant = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwitchOverActivity.class.getName(), plant.getComponent().getClassName());
        assertEquals("1002", plant.getStringExtra("OPERATION_ID"));
        // The station page is sent to the address of the stub server itself.
        assertEquals(server.address(), plant.getStringExtra("OPERATION_IP"));
        View overview = Robolectric.buildActivity(SwitchOverActivity.class, plant).setup().get()
                .getWindow().getDecorView();
        server.idleUntil(() -> text(overview, R.id.head_title).length() > 0);
        assertEquals("Riverside Array", text(overview, R.id.head_title));
        // Request 0 is safe here, because no station overview was opened earlier in this test.
        assertEquals("1002", new JSONObject(server.requestsTo("appKpi/getStationKpiAll").get(0).body).getString("stationId"));

        // an online household station of the list (appHouseHold/getStationList) opens its page
        OperateSession.tapItem(list, position(list, "Home Roof East"));
        Intent household = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleStationActivity.class.getName(), household.getComponent().getClassName());
        assertEquals("2001", household.getStringExtra("householdId"));
        assertEquals("group", household.getStringExtra("householdUsername"));
        SingleStationActivity single = Robolectric.buildActivity(SingleStationActivity.class, household).setup().get();
        server.idleUntil(() -> "Home Roof East".equals(text(single, R.id.head_title)));

        // a domain opens in place, its name the title, its figures asked for that domain
        int asked = server.requestsTo("appGroupKpi/listStationInfo").size();
        OperateSession.tapItem(list, position(list, "North Domain"));
        server.idleUntil(() -> server.requestsTo("appGroupKpi/listStationInfo").size() > asked);
        assertEquals("North Domain", text(activity, R.id.head_title));
        JSONObject body = new JSONObject(server.requestsTo("appGroupKpi/listStationInfo").get(asked).body);
        assertEquals("2001", body.getString("domainId"));
    }

    /**
     * Only StationInfo rows are matched; the first row with that name wins, and a name not in the
     * list fails the test.
     */
    private static int position(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof StationInfo && name.equals(((StationInfo) item).getStationName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not in the list");
    }
}
