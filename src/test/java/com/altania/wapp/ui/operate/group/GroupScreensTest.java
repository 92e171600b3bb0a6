package com.altania.wapp.ui.operate.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group screens, each tapped in the function grid of the group home that the login
 * of "group" opens (at the top of the group: domain ""), or on the screen such a tap opened.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    /**
     * JUnit makes a new test class instance for each test method, so each test gets its own server
     * rule set up and torn down around it.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Each call logs in again and opens the group home before tapping the function titled by the
     * string resource, so a test calls it only once.
     */
    private <T extends Activity> T open(int title, Class<T> screen) throws Exception {
        return OperateSession.openFunction(server, OperateSession.groupHome(server), title, screen);
    }

    /**
     * Only usable for ids whose view is a TextView; the cast fails otherwise.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dayPowerShowsTheMonthTotalAndTheStationsOfTheDay() throws Exception {
        GroupDaySendPower activity = open(R.string.title_power_statistics, GroupDaySendPower.class);
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gv_allpower);
        // The grid's adapter is checked for null before its count, because the grid may have no
        // adapter until the reply is handled; three cells are the three served stations.
        server.idleUntil(() -> text(activity, R.id.tv_allPower).length() > 0
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // The total is split into the number and its unit, which the screen shows in two separate
        // views, so element 0 and element 1 are compared one by one.
        String[] total = NumberFormatPresident.numberFormatArray(3921.4, "###,##0.00",
                activity.getString(R.string.kWh_point));
        assertEquals(total[0], text(activity, R.id.tv_allPower));
        assertEquals(total[1], text(activity, R.id.tv_allPower_unit));
        // Opening the screen asks the group's day power exactly once.
        assertEquals(1, server.requestsTo("appGroupKpi/getGroupProductPower").size());
    }

    /** The day power's ranking icon opens the PK of the domains; only rows marked clickable drill down. */
    @Test
    public void productPowerPkListsTheDomainsAndDrillsIntoOne() throws Exception {
        GroupDaySendPower dayPower = open(R.string.title_power_statistics, GroupDaySendPower.class);
        Finger.tap(dayPower.findViewById(R.id.iv_group_paihang));
        ProductPowerPkActivity activity = OperateSession.next(server, dayPower, ProductPowerPkActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_listview);
        // Five rows are the served mix of domains and stations at the group's top.
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // The home is at the top of the group, so the first PK request asks for domain "".
        assertEquals("", domainAsked(0));

        // row 2 is station 1001, not clickable: nothing is asked
        tapName(list, 2);
        // row 0 is the North Domain, clickable: asked for that domain
        tapName(list, 0);
        // Waiting for exactly two requests proves the station row asked nothing: had it asked, the
        // second recorded request would not be the North Domain's 2001.
        server.idleUntil(() -> server.requestsTo("appGroupKpi/productPowerPK").size() == 2);
        assertEquals("2001", domainAsked(1));
        assertTrue(text(activity, R.id.head_title).contains("North Domain"));
    }

    /** Taps the name of the row at position, the list scrolled to it as a user scrolls. */
    private static void tapName(ListView list, int position) {
        // Finger.row scrolls the list to the position as a user would and returns that row's view.
        Finger.tap(Finger.row(list, position).findViewById(R.id.tv_pk_domain_name));
    }

    private String domainAsked(int request) throws Exception {
        return new JSONObject(server.requestsTo("appGroupKpi/productPowerPK").get(request).body).getString("domainId");
    }

    @Test
    public void planCompletionShowsTheYearRatioAndEveryStation() throws Exception {
        PowerPlanApprochActivity activity = open(R.string.power_rate, PowerPlanApprochActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_plant_pr_list);
        server.idleUntil(() -> text(activity, R.id.tv_year_plan_done).length() > 0
                && list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The year ratio is shown with one decimal and a percent sign.
        assertEquals(NumberFormatPresident.numberFormat(86.4, "###,##0.0", "%"),
                text(activity, R.id.tv_year_plan_done));
    }

    /** The plan completion's year icon opens the table by domain, each domain's name beside its values. */
    @Test
    public void planTableShowsTheRatioAndOneRowPerDomainOrStation() throws Exception {
        PowerPlanApprochActivity approach = open(R.string.power_rate, PowerPlanApprochActivity.class);
        Finger.tap(approach.findViewById(R.id.iv_group_nian));
        PlanApprochActivity activity = OperateSession.next(server, approach, PlanApprochActivity.class);
        ListView names = (ListView) activity.findViewById(R.id.listview_group_plan_name);
        // Five names are awaited, and the values list must then hold as many rows so each name
        // pairs with one line of values.
        server.idleUntil(() -> text(activity, R.id.tv_fulfilment_ratio).length() > 0
                && names.getAdapter() != null && names.getAdapter().getCount() == 5);
        assertEquals(NumberFormatPresident.numberFormat(86.4, "###,##0.0", "%"),
                text(activity, R.id.tv_fulfilment_ratio));
        ListView values = (ListView) activity.findViewById(R.id.listview_group_plan);
        assertEquals(5, values.getAdapter().getCount());

        // the first domain's name stands on the line of its first value, which shows beside it
        TextView name = (TextView) Finger.row(names, 0).findViewById(R.id.tv_group_plan_name);
        assertEquals("North Domain", name.getText().toString());
        Rect nameAt = Finger.onScreen(name);
        Rect valueAt = Finger.onScreen(Finger.row(values, 0).findViewById(R.id.tv_group_plan_limit));
        // Centres within half a pixel: the name list and the value list must lay out their rows at
        // the same heights.
        assertEquals(nameAt.exactCenterY(), valueAt.exactCenterY(), 0.5f);
        // The value starts right of the name and ends inside the screen width.
        assertTrue(valueAt + " beside " + nameAt, valueAt.left >= nameAt.right && valueAt.right <= Finger.WIDTH);
    }

    @Test
    public void prRankingGroupsTheStationsByYear() throws Exception {
        PlantPRActivity activity = open(R.string.station_pr, PlantPRActivity.class);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_plant_pr_list);
        // Two year groups are served, and the first holds the three stations.
        server.idleUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, server.requestsTo("appGroupKpi/listStationPowerPR").size());
    }

    @Test
    public void ticketStatisticsSumsTheTicketsAndListsTheStations() throws Exception {
        StatisticsMainActivity activity = open(R.string.operate_statistics, StatisticsMainActivity.class);
        server.idleUntil(() -> text(activity, R.id.sumtickers).length() > 0
                && !server.requestsTo("appGroupKpi/listStationTicket").isEmpty());
        // work 7 + 41, operation 3 + 25, fault 5 + 18
        assertEquals("99", text(activity, R.id.sumtickers));
        // The pager's adapter keeps its page views, and page 0 holds the stations list filled from
        // the ticket request.
        View page = ((StatisticsViewPagerAdapter) ((android.support.v4.view.ViewPager)
                activity.findViewById(R.id.vp_list)).getAdapter()).getViews().get(0);
        ListView stations = (ListView) page.findViewById(R.id.lv_list);
        server.idleUntil(() -> stations.getAdapter().getCount() == 3);
        JSONObject body = new JSONObject(server.requestsTo("appGroupKpi/listStationTicket").get(0).body);
        // Only the presence of the ticketType key is checked, not its value.
        assertTrue(body.toString(), body.has("ticketType"));
    }

    @Test
    public void energySavingShowsTheGroupsReductions() throws Exception {
        EnergyConservationActivity activity = open(R.string.energy_conservation, EnergyConservationActivity.class);
        server.idleUntil(() -> text(activity, R.id.tv_group_save_coal).length() > 0);
        // The reductions are formatted with two decimals and no unit.
        assertEquals(NumberFormatPresident.numberFormat(44984.9, "###,##0.00"), text(activity, R.id.tv_group_effect_co2));
        assertEquals(NumberFormatPresident.numberFormat(18048.1, "###,##0.00"), text(activity, R.id.tv_group_save_coal));
    }
}
