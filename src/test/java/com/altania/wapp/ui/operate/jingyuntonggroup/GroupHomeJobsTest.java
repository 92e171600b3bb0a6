package com.altania.wapp.ui.operate.jingyuntonggroup;

import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.layout;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.PRRankDetailActivity;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import okhttp3.Dispatcher;

/**
 * The new-version group home (GroupHomeActivityJyt) as the app's own login opens it for "groupnew"
 * (right WAPP_APP_CHD_NEW_VERSION): its KPI items and stations, the generation chart,
 * the environment and capacity pie, the PR ranking and its detail, a station of the
 * list opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class GroupHomeJobsTest {
    @Rule
    public StubServer server = new StubServer();

    private ActivityController<GroupHomeActivityJyt> controller;
    private GroupHomeActivityJyt home;

    @Before
    public void logInAndOpenTheHome() throws Exception {
        controller = JytScreens.homeController(server);
        home = controller.get();
    }

    /** The domain a home drilled into is kept for the app until that home is closed. */
    @After
    public void closeTheHome() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private GridView stations() throws Exception {
        GridView stations = (GridView) home.findViewById(R.id.gv_group_maplist);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0);
        layout(stations);
        return stations;
    }

    @Test
    public void homeShowsTheChosenKpisAndTheGroupsDomainsAndStations() throws Exception {
        server.idleUntil(() -> text(R.id.tv_value_2).length() > 0);
        // getCustomizedInfo: the first two items shown, "value,name" state items
        assertEquals("Generating", text(R.id.tv_name_1));
        assertEquals("kW", text(R.id.tv_unit_1));
        assertEquals("8", text(R.id.tv_value_2));
        assertEquals("stations", text(R.id.tv_unit_2));
        // listStationInfo: two domains, then the stations
        GridView stations = stations();
        assertEquals(8, stations.getAdapter().getCount());
        assertEquals("North Domain ", ((TextView) stations.getChildAt(0).findViewById(R.id.tv_maplist_item)).getText().toString());
        assertEquals("60.00000MW", ((TextView) stations.getChildAt(0).findViewById(R.id.tv_maplist_item_volume)).getText().toString());
    }

    private static float firstBar(CombinedChart chart, int set) {
        BarData bars = chart.getCombinedData().getBarData();
        return bars.getDataSetByIndex(set).getEntryForIndex(0).getY();
    }

    @Test
    public void theChartShowsTheYearsOfTheTotalTab() throws Exception {
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getGroupPowerKpi").size() == 3);
        CombinedChart chart = (CombinedChart) home.findViewById(R.id.chart_line);
        server.idleUntil(() -> chart.getCombinedData() != null);
        Finger.tap(home.findViewById(R.id.radio_total));
        // getGroupPowerKpi of dateType 1: five years; theoretical then produced energy, in MWh
        assertEquals(5, chart.getCombinedData().getBarData().getDataSetByIndex(0).getEntryCount());
        assertEquals(41.0f, firstBar(chart, 0), 0.001f);
        assertEquals(35.5f, firstBar(chart, 1), 0.001f);
        assertEquals("(MWh)", text(R.id.home_power_unit_kwh));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                chart.getXAxis().getValueFormatter().getFormattedValue(4, chart.getXAxis()));

        Finger.tap(home.findViewById(R.id.radio_year));
        assertEquals(12, chart.getCombinedData().getBarData().getDataSetByIndex(0).getEntryCount());
        assertEquals(4.2f, firstBar(chart, 0), 0.001f);
    }

    /**
     * Waits, without running the main looper, until the home's second three chart requests have
     * their answers: the answers wait there, not handled yet.
     */
    private void chartsAnsweredNotHandled() throws InterruptedException {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 1000 && (server.requestsTo("appGroupKpi/getGroupPowerKpi").size() < 6
                || calls.runningCallsCount() + calls.queuedCallsCount() > 0); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void theYearTabPickedBeforeTheChartsAnswersShowsTheMonthsWithMonthLabels() throws Exception {
        // North Domain tapped: the home asks its chart again, and the user picks the year tab
        // once the answers have come but before the home has handled them
        Finger.tapRow(stations(), 0);
        chartsAnsweredNotHandled();
        Finger.tap(home.findViewById(R.id.radio_year));
        server.idleUntil(() -> shadowOf(Looper.getMainLooper()).isIdle());
        // getGroupPowerKpi of dateType 2 for domain 2001: twelve months, one label each
        CombinedChart chart = (CombinedChart) home.findViewById(R.id.chart_line);
        assertEquals(12, chart.getCombinedData().getBarData().getDataSetByIndex(0).getEntryCount());
        assertEquals(2.1f, firstBar(chart, 0), 0.001f);
        int labels = 0;
        while (!chart.getXAxis().getValueFormatter().getFormattedValue(labels, chart.getXAxis()).isEmpty()) {
            labels++;
        }
        assertEquals(12, labels);
    }

    @Test
    public void theHomeLeftBeforeItHandlesTheChartsAnswersCloses() throws Exception {
        // back on the home from a screen over it: the home asks its chart again, and the user
        // leaves the home once the answers have come but before the home has handled them
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getGroupPowerKpi").size() == 3);
        controller.pause().resume();
        chartsAnsweredNotHandled();
        controller.pause().stop().destroy();
        controller = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void environmentalBenefitAndCapacityByStatus() throws Exception {
        server.idleUntil(() -> text(R.id.tv_co2).length() > 0 && text(R.id.tv_yz).length() > 0);
        // getGroupEnvironmentKpi: 44,984.9 t of CO2, 61,500 trees
        assertEquals("44.98Kt", text(R.id.tv_co2));
        assertEquals("61.50Ktrees", text(R.id.tv_sljf));
        // getGroupConstructKpi: four states, one slice each
        assertEquals("(102.000MW  12 plants)", text(R.id.tv_yz));
        assertEquals("Planned", text(R.id.plant_build_text));
        assertEquals(4, ((PieChart) home.findViewById(R.id.chart)).getData().getEntryCount());
    }

    @Test
    public void aCapacityWithTheErrorMarkerLeavesTheOtherSlicesOfTheDomain() throws Exception {
        server.idleUntil(() -> text(R.id.tv_ts).length() > 0);
        assertEquals("(9.000MW  2 plants)", text(R.id.tv_ts));
        // North Domain tapped: getGroupConstructKpi of domain 2001 marks the capacity under
        // construction as missing, and acquiring has 6 MW
        Finger.tapRow(stations(), 0);
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getGroupConstructKpi").size() == 2);
        server.answered();
        assertEquals("(6.000MW  2 plants)", text(R.id.tv_ts));
        PieChart pie = (PieChart) home.findViewById(R.id.chart);
        assertEquals(6.0f, pie.getData().getDataSet().getEntryForIndex(3).getValue(), 0.001f);
        // the centre totals the three capacities given: 102 + 30 + 6 MW
        assertEquals("138.000\nMW", pie.getCenterText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void prRankingAndItsDetailOnTheHomesDomain() throws Exception {
        RecyclerView top = (RecyclerView) home.findViewById(R.id.rv_rank);
        server.idleUntil(() -> JytScreens.rows(top) == 3);
        layout(top);
        // listStationPowerPR, in the server's order
        View first = top.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sunfield North", text(first, R.id.tv_ranking_name));
        assertEquals("82.5%", text(first, R.id.tv_ranking_times));

        Finger.tap(home.findViewById(R.id.tv_scan_more));
        PRRankDetailActivity detail = next(home, PRRankDetailActivity.class);
        ExpandableListView years = (ExpandableListView) detail.findViewById(R.id.elv_plant_pr_list);
        LinearLayout topFive = (LinearLayout) detail.findViewById(R.id.ll_plant_pr);
        server.idleUntil(() -> years.getExpandableListAdapter() != null && topFive.getChildCount() == 3);
        assertEquals("", new JSONObject(server.requestsTo("appGroupKpi/listStationPerformanceRatio").get(0).body).getString("domainId"));
        assertEquals("Hillcrest Rooftop", text(topFive.getChildAt(2), R.id.tv_plant_label));
        // listStationPerformanceRatio: two years, the latest first and open, as the phone shows them
        ExpandableListAdapter byYear = years.getExpandableListAdapter();
        assertEquals(2, byYear.getGroupCount());
        assertTrue(years.isGroupExpanded(0));
        Finger.layout(detail.getWindow().getDecorView());
        assertTrue("the year list is not shown", years.isShown() && years.getHeight() > 0);
        assertEquals("Plants: 3", text(years.getChildAt(0), R.id.tv_power_count));
        View station = years.getChildAt(2);
        assertTrue("the second station is not on the screen", station != null && station.getBottom() <= years.getHeight());
        assertEquals("Riverside Array", text(station, R.id.tv_plant_name));
        assertEquals("79.5", text(station, R.id.tv_pr_value));
    }

    @Test
    public void anOnlineStationOfTheListOpensItsOperations() throws Exception {
        GridView stations = stations();
        // The third entry is a station (type 2) online: its own operations open on its server.
        Finger.tapRow(stations, 2);
        SwitchOverActivity station = next(home, SwitchOverActivity.class);
        assertEquals("1001", station.getIntent().getStringExtra("OPERATION_ID"));
        assertEquals("Sunfield North", ((TextView) station.findViewById(R.id.head_title)).getText().toString());
    }
}
