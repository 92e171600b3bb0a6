package com.altania.wapp.ui.operate.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the station report screens apply to what the server leaves out or refuses: station
 * 1003's day report lacks weather, notes, shutdown time and on-grid energy, its first operating
 * cost is missing; station 1099's day report and yearly KPI are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StationOperationRulesTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "ops");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View runDaily(String stationId) {
        return Robolectric.buildActivity(StationRunDailyActivity.class,
                new Intent().putExtra("OPERATION_ID", stationId)).setup().get().getWindow().getDecorView();
    }

    @Test
    public void runDailyShowsInvalidValueForWhatTheReportLacks() throws Exception {
        View root = runDaily("1003");
        server.idleUntil(() -> text(root, R.id.station_rundaily_name).length() > 0);

        String invalid = root.getContext().getString(R.string.invalid_value);
        assertEquals("Hillcrest Rooftop", text(root, R.id.station_rundaily_name));
        assertEquals(invalid, text(root, R.id.station_rundaily_temp));
        assertEquals(invalid, text(root, R.id.station_rundaily_ps));
        assertTrue(text(root, R.id.station_rundaily_startend_time), text(root, R.id.station_rundaily_startend_time).endsWith("~N/A"));
        // no on-grid energy in the reply: its row is hidden
        assertEquals(View.GONE, root.findViewById(R.id.ll_product_power_day).getVisibility());
    }

    @Test
    public void runDailyKeepsTheOnGridRowWhenTheReportHasIt() throws Exception {
        View root = runDaily("1001");
        server.idleUntil(() -> text(root, R.id.station_rundaily_name).length() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_product_power_day).getVisibility());
    }

    @Test
    public void refusedRunDailyLeavesThePageEmpty() throws Exception {
        View root = runDaily("1099");
        // the reply (a refusal that still names the station) has been handled once the progress
        // dialog is gone
        server.idleUntil(() -> server.requestsTo("appKpi/getStationReport").size() == 1
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(root, R.id.station_rundaily_name));
        assertEquals("", text(root, R.id.station_rundaily_ps));
    }

    @Test
    public void refusedYearKpiLeavesThePlanFormsCapacityEmpty() throws Exception {
        // station 1099's yearly KPI is refused (with figures in it); its monthly plan is served
        PowerPlanFormActivity activity = Robolectric.buildActivity(PowerPlanFormActivity.class,
                new Intent().putExtra("OPERATION_ID", "1099")).setup().get();
        View root = activity.getWindow().getDecorView();
        server.idleUntil(() -> text(root, R.id.tv_common_top_time).length() > 0
                && server.requestsTo("appKpi/getStationKpiAll").size() == 1
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(root, R.id.tv_installed_capacity_num));
        assertEquals("", text(root, R.id.tv_makepower_percent_num));
    }

    @Test
    public void missingFirstOperatingCostShowsInvalidValue() throws Exception {
        ProfitReportActivity activity = Robolectric.buildActivity(ProfitReportActivity.class,
                new Intent().putExtra("OPERATION_ID", "1003")).setup().get();
        ListView table = (ListView) activity.findViewById(R.id.lv_table);
        server.idleUntil(() -> table.getAdapter().getCount() > 0
                && server.requestsTo("appKpi/listStationKpi").size() == 2
                && text(activity.getWindow().getDecorView(), R.id.profit_cost).length() > 0);
        assertEquals(activity.getString(R.string.invalid_value),
                text(activity.getWindow().getDecorView(), R.id.profit_cost));
    }
}
