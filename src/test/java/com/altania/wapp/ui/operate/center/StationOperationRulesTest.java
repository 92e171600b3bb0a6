package com.altania.wapp.ui.operate.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.operate.OperateSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the station report screens apply to what the server leaves out or refuses: station
 * 1003's day report lacks weather, notes, shutdown time and on-grid energy, its first operating
 * cost is missing (both opened from its overview in the centre of "ops"); station 1099's day
 * report and yearly KPI are refused (a station in no list: its screens are started, after the
 * login of "ops", with the station id the overview page hands them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class StationOperationRulesTest {
    @Rule
    public StubServer server = new StubServer();

    /** As the overview page starts the screen for station 1099, after the login of "ops". */
    private <T extends Activity> T openRefused(Class<T> screen) throws Exception {
        LoginScreen.homeOf(server, "ops", NewOverViewActivity.class);
        return Robolectric.buildActivity(screen, new Intent().putExtra("OPERATION_ID", "1099")).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void runDailyShowsInvalidValueForWhatTheReportLacks() throws Exception {
        View root = OperateSession.openFromStationOverview(server, "1003", R.id.plant_run_daily_list,
                StationRunDailyActivity.class).getWindow().getDecorView();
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
    public void refusedRunDailyLeavesThePageEmpty() throws Exception {
        View root = openRefused(StationRunDailyActivity.class).getWindow().getDecorView();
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
        PowerPlanFormActivity activity = openRefused(PowerPlanFormActivity.class);
        View root = activity.getWindow().getDecorView();
        server.idleUntil(() -> text(root, R.id.tv_common_top_time).length() > 0
                && server.requestsTo("appKpi/getStationKpiAll").size() == 1
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(root, R.id.tv_installed_capacity_num));
        assertEquals("", text(root, R.id.tv_makepower_percent_num));
    }

    @Test
    public void missingFirstOperatingCostShowsInvalidValue() throws Exception {
        ProfitReportActivity activity = OperateSession.openFromStationOverview(server, "1003",
                R.id.plant_thisyear_gain_list, ProfitReportActivity.class);
        ListView table = (ListView) activity.findViewById(R.id.lv_table);
        server.idleUntil(() -> table.getAdapter().getCount() > 0
                && server.requestsTo("appKpi/listStationKpi").size() == 2
                && text(activity.getWindow().getDecorView(), R.id.profit_cost).length() > 0);
        assertEquals(activity.getString(R.string.invalid_value),
                text(activity.getWindow().getDecorView(), R.id.profit_cost));
    }
}
