/*
 * Drives the Xiexin report tables from the home's table tab under Robolectric, and checks both
 * what the screens show and the JSON bodies recorded by the StubServer rule. Each test starts from
 * the @Before state (logged in as "xiexin", table tab selected) and opens a report through tile().
 * It then waits with server.idleUntil until the report's adapters are filled before reading rows.
 * The picker tests chain pick(), which builds the picker the report started, lets a Choice act on
 * it and hands its result back, so the report's next request can be checked for the chosen domain
 * or station ids. The last test drills into a province whose reply leaves the empty view shown
 * while the name list keeps its rows.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.ConnectedScheduleActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.CostInfoActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.MarketDealingActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.SearchStationActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.SearchTreeActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.SearchTreeProvinceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/**
 * The Xiexin group's report tables opened from the table tab of the home the app's own login opens
 * for "xiexin", the province and station pickers that scope them; then the
 * error branch they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinTablesTest {
    /**
     * Each test gets its own server, and every screen opened here sends its requests to it. The
     * tests read requestsTo(path) in call order, so get(0), get(1) and get(2) mean the first,
     * second and third request to that path.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * The home every report is started from; it is rebuilt before each test, so no report or
     * picker state carries over between tests.
     */
    private MainTabLayoutActivity home;

    /**
     * Runs before each test. The table tab must be selected first, because tile() looks up the
     * report tiles on the home after that switch.
     */
    @Before
    public void logInAndOpenTheTableTab() throws Exception {
        home = XiexinViews.home(server, "xiexin");
        XiexinViews.tab(home, R.id.rb_main_table);
    }

    /** Taps the table tab's tile and opens the report it starts. */
    private <T extends Activity> T tile(int id, Class<T> report) {
        Finger.tap(home.findViewById(id));
        // Hands back the activity the tap started, typed as the report class the caller expects,
        // so the test can read that report's views directly.
        return XiexinViews.opened(home, report);
    }

    /**
     * Builds a fresh row view from the adapter (convertView null) instead of reading an on-screen
     * child. This lets rows be read before the list has been laid out; the position picks the row
     * and the id picks the cell.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void costInfoShowsTheYearsCostOfTheFirstEntry() throws Exception {
        CostInfoActivity activity = tile(R.id.ll_cost_info, CostInfoActivity.class);
        TextView watt = (TextView) activity.findViewById(R.id.tv_year_watt_cost);
        // The year's watt cost reaching "3.85元" signals that the getCostInfo reply has been
        // applied; the hour cost is read right after without a further wait.
        server.idleUntil(() -> watt.getText().toString().equals("3.85元"));
        // getCostInfo: the first entry's first point, 3.85 per watt and 0.21 per kWh
        assertEquals("0.21元", ((TextView) activity.findViewById(R.id.tv_year_hour_cost)).getText().toString());
        // The expected year is taken from Calendar at run time, so the assertion does not depend
        // on the current date; the report puts that year before the station name.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年苏州工业园光伏电站成本",
                ((TextView) activity.findViewById(R.id.tv_year_title)).getText().toString());
    }

    @Test
    public void connectedScheduleListsStationsWithRatesAndDates() throws Exception {
        ConnectedScheduleActivity activity = tile(R.id.ll_connected_schedule, ConnectedScheduleActivity.class);
        ListView names = (ListView) activity.findViewById(R.id.listview_connected_schedule_name);
        ListView table = (ListView) activity.findViewById(R.id.listview_connected_schedule);
        // Waits only for a non-empty table; the exact count of 3 is asserted afterwards, so a
        // wrong count fails as an assertion rather than as a timeout.
        server.idleUntil(() -> table.getAdapter() != null && table.getAdapter().getCount() > 0);

        JSONObject body = new JSONObject(server.requestsTo("appKpi/getConnectedSchedule").get(0).body);
        assertEquals("1", body.getString("page"));
        assertEquals(3, table.getAdapter().getCount());
        // Names and figures sit in two separate lists read by the same position, so row 1 of names
        // and row 1 of table describe the same station.
        assertEquals("徐州沛县光伏电站", rowText(names, 1, R.id.tv_station_name));
        // Capacity shows three decimals ("50.000") while the connection rate in row 2 shows two
        // ("65.00").
        assertEquals("50.000", rowText(table, 1, R.id.tv_total_capacity));
        assertEquals("65.00", rowText(table, 2, R.id.tv_connection_rate));
        // The expected date comes from the same Utils formatter applied to the served millisecond
        // value, so the test does not fix the date pattern itself.
        assertEquals(Utils.getFormatTimeYYMMDD2(1704038400000L), rowText(table, 1, R.id.tv_connection_date));
        // a station not yet fully connected has no full-connection date
        assertEquals("", rowText(table, 2, R.id.tv_all_connection_date));
        // With rows present the empty-table view stays hidden; the picker test below checks the
        // opposite case after an empty reply.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_table_empty).getVisibility());
    }

    @Test
    public void marketDealingShowsProvincesTheirDealsAndTheHoldingTotal() throws Exception {
        MarketDealingActivity activity = tile(R.id.ll_market_dealing, MarketDealingActivity.class);
        ListView names = (ListView) activity.findViewById(R.id.lv_market_dealing_name);
        ListView deals = (ListView) activity.findViewById(R.id.lv_market_dealing);
        ListView totals = (ListView) activity.findViewById(R.id.lv_market_dealing_total);
        // Only the totals list is waited on; the name and deal lists are then read with no further
        // wait.
        server.idleUntil(() -> totals.getAdapter() != null);

        JSONObject body = new JSONObject(server.requestsTo("appKpi/getMarketDealing").get(0).body);
        // The first market request carries dateType "1", and the header cell reads 省公司.
        assertEquals("1", body.getString("dateType"));
        assertEquals("省公司", ((TextView) activity.findViewById(R.id.tv_province_name)).getText().toString());
        // three province rows plus the holding's footer row
        assertEquals(4, names.getAdapter().getCount());
        assertEquals("宁夏公司", rowText(names, 1, R.id.tv_company_name));
        assertEquals("控股公司总计", rowText(names, 3, R.id.tv_company_name));
        // Row 0 of the deals list holds its figures as child views inside ll_market_dealing_child.
        // This reply gives two, and the first reads 1,080.000 and 0.37, comma-grouped with three
        // and two decimals.
        View jiangsu = deals.getAdapter().getView(0, null, deals);
        LinearLayout cells = (LinearLayout) jiangsu.findViewById(R.id.ll_market_dealing_child);
        assertEquals(2, cells.getChildCount());
        assertEquals("1,080.000", ((TextView) cells.getChildAt(0).findViewById(R.id.tv_value_1)).getText().toString());
        assertEquals("0.37", ((TextView) cells.getChildAt(0).findViewById(R.id.tv_value_2)).getText().toString());
        // the total table repeats the rows and ends with the holding's own total
        assertEquals(4, totals.getAdapter().getCount());
        // Row 3 is the footer: the holding's own total, whose power 3,000.000 uses the same
        // comma-grouped, three-decimal format.
        assertEquals("控股公司总计", rowText(totals, 3, R.id.tv_province_name_total));
        assertEquals("3,000.000", rowText(totals, 3, R.id.tv_total_power));
    }

    /** Runs the picker the report started for a result: the user's choice on it, then its result handed back. */
    private <T extends Activity> T pick(Activity report, Class<T> screen, Choice<T> choice) throws Exception {
        // Takes the intent the report started for a result, so pick() must follow the tap that
        // starts the picker. Without such a start, started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The picker is built from the very intent the report sent, so whatever extras the report
        // put in it reach the picker unchanged.
        T picker = Robolectric.buildActivity(screen, started.intent).setup().get();
        choice.choose(picker);
        // Feeds the picker's result code and data back into the report's onActivityResult. That is
        // what makes the report send its next, scoped request, so assertions on that request must
        // come after pick returns.
        shadowOf(report).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /**
     * Declared to throw Exception so the steps inside the lambda can call server.idleUntil and the
     * other helpers the tests call under throws Exception.
     */
    private interface Choice<T> {
        void choose(T picker) throws Exception;
    }

    /**
     * findViewHolderForAdapterPosition returns only holders that are bound and laid out, so
     * callers run XiexinViews.layout on the list first, or this line fails on a null holder.
     */
    private static String name(RecyclerView tree, int position, int id) {
        return ((TextView) tree.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theProvinceAndStationPickedScopeTheConnectedSchedule() throws Exception {
        ConnectedScheduleActivity activity = tile(R.id.ll_connected_schedule, ConnectedScheduleActivity.class);
        ListView table = (ListView) activity.findViewById(R.id.listview_connected_schedule);
        server.idleUntil(() -> table.getAdapter() != null && table.getAdapter().getCount() == 3);

        Finger.tap(activity.findViewById(R.id.tv_province));
        pick(activity, SearchTreeActivity.class, picker -> {
            RecyclerView tree = (RecyclerView) picker.findViewById(R.id.rv_search_tree);
            server.idleUntil(() -> tree.getAdapter() != null);
            // only the holding is shown until it is opened
            assertEquals(1, tree.getAdapter().getItemCount());
            XiexinViews.layout(tree);
            // Tapping the holding row expands it from 1 row to 4, the holding plus three
            // provinces. The new rows need another layout before their holders exist.
            Finger.tap(tree.findViewHolderForAdapterPosition(0).itemView);
            assertEquals(4, tree.getAdapter().getItemCount());
            XiexinViews.layout(tree);
            assertEquals("内蒙古公司", name(tree, 3, R.id.tv_name));
            // The check box at position 3 selects 内蒙古公司 rather than the row itself; confirm then
            // finishes the picker with that choice.
            Finger.tap(tree.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.check_box));
            Finger.tap(picker.findViewById(R.id.tv_confirm));
        });
        // The tree the picker loaded was asked for with treeLeave "3".
        assertEquals("3", new JSONObject(server.requestsTo("appKpi/getPemissionTree").get(0).body).getString("treeLeave"));
        // the province has no station connected yet
        server.idleUntil(() -> server.requestsTo("appKpi/getConnectedSchedule").size() == 2
                && table.getAdapter().getCount() == 0);
        // The chosen province's id 13 becomes the domainIds filter of the second schedule request.
        // Its empty reply leaves zero rows and shows the empty view.
        assertEquals("13", new JSONObject(server.requestsTo("appKpi/getConnectedSchedule").get(1).body).getString("domainIds"));
        assertEquals("内蒙古公司", ((TextView) activity.findViewById(R.id.tv_province)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_table_empty).getVisibility());

        Finger.tap(activity.findViewById(R.id.tv_station));
        // The station picker lists only the chosen province's stations. It asks
        // getDomainStationList with domainIds 13 and gets one station back.
        pick(activity, SearchStationActivity.class, picker -> {
            RecyclerView stations = (RecyclerView) picker.findViewById(R.id.list_search_station);
            server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getItemCount() == 1);
            XiexinViews.layout(stations);
            assertEquals("内蒙古乌兰察布光伏电站", name(stations, 0, R.id.tv_station_name));
            Finger.tap(stations.findViewHolderForAdapterPosition(0).itemView);
            Finger.tap(picker.findViewById(R.id.tv_confirm));
        });
        assertEquals("13", new JSONObject(server.requestsTo("appKpi/getDomainStationList").get(0).body).getString("domainIds"));
        server.idleUntil(() -> server.requestsTo("appKpi/getConnectedSchedule").size() == 3);
        JSONObject scoped = new JSONObject(server.requestsTo("appKpi/getConnectedSchedule").get(2).body);
        assertEquals("13", scoped.getString("domainIds"));
        // The third request carries both filters: the province kept as domainIds 13, and the
        // picked station NE=1004 as stationIds.
        assertEquals("NE=1004", scoped.getString("stationIds"));
        assertEquals("内蒙古乌兰察布光伏电站", ((TextView) activity.findViewById(R.id.tv_station)).getText().toString());
    }

    @Test
    public void aProvinceCheckedAfterTheSearchIsClearedScopesTheSchedule() throws Exception {
        ConnectedScheduleActivity activity = tile(R.id.ll_connected_schedule, ConnectedScheduleActivity.class);
        ListView table = (ListView) activity.findViewById(R.id.listview_connected_schedule);
        server.idleUntil(() -> table.getAdapter() != null && table.getAdapter().getCount() == 3);

        Finger.tap(activity.findViewById(R.id.tv_province));
        pick(activity, SearchTreeActivity.class, tree -> {
            // Waiting on allNodes makes sure the tree reply is in before the search screen is
            // opened from the tree.
            server.idleUntil(() -> tree.allNodes != null);
            Finger.tap(tree.findViewById(R.id.search));
            // The search screen is built from the intent the tree started, so it opens the way the
            // tree launched it.
            SearchTreeProvinceActivity search = Robolectric.buildActivity(SearchTreeProvinceActivity.class,
                    shadowOf(tree).getNextStartedActivity()).setup().get();
            SearchView box = (SearchView) search.findViewById(R.id.search);
            RecyclerView nodes = (RecyclerView) search.findViewById(R.id.rv_search_tree);
            // The SearchView starts collapsed. Tapping the platform search_button expands it, so
            // the search_src_text field shows and takes the typed text.
            Finger.tap(box.findViewById(box.getResources().getIdentifier("android:id/search_button", null, null)));
            EditText field = (EditText) box.findViewById(box.getResources().getIdentifier("android:id/search_src_text", null, null));
            field.setText("宁夏");
            // The filter applies as soon as the text is set: "宁夏" leaves one node without any
            // idling.
            assertEquals(1, nodes.getAdapter().getItemCount());
            // the box cleared, the three companies show again and a company outside the search is checked
            field.setText("");
            // Clearing the box brings all three companies back. Row 2 (内蒙古公司) was outside the
            // filtered result, which is the case this test checks.
            assertEquals(3, nodes.getAdapter().getItemCount());
            XiexinViews.layout(nodes);
            assertEquals("内蒙古公司", name(nodes, 2, R.id.tv_station_name));
            Finger.tap(Finger.row(nodes, 2));
            Finger.tap(search.findViewById(R.id.tv_confirm));
        });
        server.idleUntil(() -> server.requestsTo("appKpi/getConnectedSchedule").size() == 2);
        // The confirmed choice reaches the report: the second schedule request filters on
        // domainIds 13, and the province field shows 内蒙古公司.
        assertEquals("13", new JSONObject(server.requestsTo("appKpi/getConnectedSchedule").get(1).body).getString("domainIds"));
        assertEquals("内蒙古公司", ((TextView) activity.findViewById(R.id.tv_province)).getText().toString());
    }

    @Test
    public void marketDealingErrorForAProvinceKeepsTheTableAndShowsTheEmptyView() throws Exception {
        MarketDealingActivity activity = tile(R.id.ll_market_dealing, MarketDealingActivity.class);
        ListView names = (ListView) activity.findViewById(R.id.lv_market_dealing_name);
        server.idleUntil(() -> names.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_table_empty).getVisibility());

        // Tapping a province company drills down into it.
        XiexinViews.layout(names);
        // The name cell of child 2 in the laid-out list is tapped; the drill-down request then
        // carries that row's province id.
        Finger.tap(names.getChildAt(2).findViewById(R.id.tv_company_name));
        server.idleUntil(() -> activity.findViewById(R.id.ll_table_empty).getVisibility() == View.VISIBLE);

        // The second market request carries provinceId 13. After the error reply the list still
        // holds its four earlier rows while the empty view is visible.
        assertEquals("13", new JSONObject(server.requestsTo("appKpi/getMarketDealing").get(1).body).getString("provinceId"));
        assertEquals(4, names.getAdapter().getCount());
    }
}
