package com.altania.wapp.ui.operate.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The group screens opened from the group home's function grid (OG3–OG9), signed in as the
 * "group" account: each gets the extras the home puts in (the group's name, the domain id the home
 * stands on, "" at the top).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "group");
    }

    /** As OperateOverViewActivity.onItemClick builds the intent for a function of the grid. */
    private static <T extends Activity> T open(Class<T> screen) {
        Bundle bundle = new Bundle();
        bundle.putString("domainName", "Group");
        bundle.putString(OperateOverViewActivity.KEY_DOMAINID, "");
        return Robolectric.buildActivity(screen, new Intent().putExtras(bundle)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void og3_dayPowerShowsTheMonthTotalAndTheStationsOfTheDay() throws Exception {
        GroupDaySendPower activity = open(GroupDaySendPower.class);
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gv_allpower);
        server.idleUntil(() -> text(activity, R.id.tv_allPower).length() > 0
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        String[] total = NumberFormatPresident.numberFormatArray(3921.4, "###,##0.00",
                activity.getString(R.string.kWh_point));
        assertEquals(total[0], text(activity, R.id.tv_allPower));
        assertEquals(total[1], text(activity, R.id.tv_allPower_unit));
        assertEquals(1, server.requestsTo("appGroupKpi/getGroupProductPower").size());
    }

    @Test
    public void og4_productPowerPkListsTheDomains() throws Exception {
        ProductPowerPkActivity activity = open(ProductPowerPkActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_listview);
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        JSONObject body = new JSONObject(server.requestsTo("appGroupKpi/productPowerPK").get(0).body);
        assertEquals("", body.getString("domainId"));
    }

    @Test
    public void og5_planCompletionShowsTheYearRatioAndEveryStation() throws Exception {
        PowerPlanApprochActivity activity = open(PowerPlanApprochActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_plant_pr_list);
        server.idleUntil(() -> text(activity, R.id.tv_year_plan_done).length() > 0
                && list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(NumberFormatPresident.numberFormat(86.4, "###,##0.0", "%"),
                text(activity, R.id.tv_year_plan_done));
    }

    @Test
    public void og6_planTableShowsTheRatioAndOneRowPerDomainOrStation() throws Exception {
        PlanApprochActivity activity = open(PlanApprochActivity.class);
        ListView names = (ListView) activity.findViewById(R.id.listview_group_plan_name);
        server.idleUntil(() -> text(activity, R.id.tv_fulfilment_ratio).length() > 0
                && names.getAdapter() != null && names.getAdapter().getCount() == 5);
        assertEquals(NumberFormatPresident.numberFormat(86.4, "###,##0.0", "%"),
                text(activity, R.id.tv_fulfilment_ratio));
        assertEquals(5, ((ListView) activity.findViewById(R.id.listview_group_plan)).getAdapter().getCount());
    }

    @Test
    public void og7_prRankingGroupsTheStationsByYear() throws Exception {
        PlantPRActivity activity = open(PlantPRActivity.class);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_plant_pr_list);
        server.idleUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, server.requestsTo("appGroupKpi/listStationPowerPR").size());
    }

    @Test
    public void og8_ticketStatisticsSumsTheTicketsAndListsTheStations() throws Exception {
        StatisticsMainActivity activity = open(StatisticsMainActivity.class);
        server.idleUntil(() -> text(activity, R.id.sumtickers).length() > 0
                && !server.requestsTo("appGroupKpi/listStationTicket").isEmpty());
        // work 7 + 41, operation 3 + 25, fault 5 + 18
        assertEquals("99", text(activity, R.id.sumtickers));
        View page = (View) ((StatisticsViewPagerAdapter) ((android.support.v4.view.ViewPager)
                activity.findViewById(R.id.vp_list)).getAdapter()).getViews().get(0);
        ListView stations = (ListView) page.findViewById(R.id.lv_list);
        server.idleUntil(() -> stations.getAdapter().getCount() == 3);
        JSONObject body = new JSONObject(server.requestsTo("appGroupKpi/listStationTicket").get(0).body);
        assertTrue(body.toString(), body.has("ticketType"));
    }

    @Test
    public void og9_energySavingShowsTheGroupsReductions() throws Exception {
        EnergyConservationActivity activity = open(EnergyConservationActivity.class);
        server.idleUntil(() -> text(activity, R.id.tv_group_save_coal).length() > 0);
        assertEquals(NumberFormatPresident.numberFormat(44984.9, "###,##0.00"), text(activity, R.id.tv_group_effect_co2));
        assertEquals(NumberFormatPresident.numberFormat(18048.1, "###,##0.00"), text(activity, R.id.tv_group_save_coal));
    }
}
