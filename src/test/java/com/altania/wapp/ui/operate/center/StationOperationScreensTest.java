package com.altania.wapp.ui.operate.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The station operation screens, each tapped on the operations overview of station 1001
 * as the operations centre of "ops" opens it, against the stand-in with that account's rights.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class StationOperationScreensTest {
    @Rule
    public StubServer server = new StubServer();

    /**
     * updataTime of the served replies (2025-12-17 00:00 UTC) as the screens show it: at the
     * station's time zone (8), which its overview page asked.
     */
    private static final String SERVED_TIME = "2025-12-17 08:00:00";

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row of station 1001's operations overview; returns the screen it opens. */
    private <T extends Activity> T open(int row, Class<T> screen) throws Exception {
        return OperateSession.openFromStationOverview(server, "1001", row, screen);
    }

    @Test
    public void revenueYearShowsCostMaximaAndMonthRows() throws Exception {
        ProfitReportActivity activity = open(R.id.plant_thisyear_gain_list, ProfitReportActivity.class);
        ListView table = (ListView) activity.findViewById(R.id.lv_table);
        server.idleUntil(() -> table.getAdapter().getCount() > 0
                && text(activity.getWindow().getDecorView(), R.id.profit_cost).length() > 0);

        // revenue (reqType 1), year and month comparison, generating power (reqType 3), station 1001
        JSONObject body = new JSONObject(server.requestsTo("baseOnBase").get(0).body);
        assertEquals("1001", body.getString("stationId"));
        Set<String> asked = new HashSet<String>();
        for (StandInServer.Request request : server.requestsTo("appKpi/listStationKpi")) {
            asked.add(new JSONObject(request.body).getString("reqType"));
        }
        assertEquals(new HashSet<String>(Arrays.asList("1", "3")), asked);

        // first operating cost of the served year
        assertEquals("1,200", text(activity.getWindow().getDecorView(), R.id.profit_cost));
        // largest served grid-connected month: 900 + 11 * 110
        assertEquals(NumberFormatPresident.numberFormatGt(2110, "###,###", "###,##0.00",
                activity.getString(R.string.kWh_point)),
                text(activity.getWindow().getDecorView(), R.id.tv_center_grid_max_value));
        // a title row, then one row per served month
        assertEquals(13, table.getAdapter().getCount());
        // it opens on the year: only the year tab is marked
        assertEquals(Arrays.asList("iv_time_period_year"), marked(activity));

        // each period tab asks generating power by the next finer unit and lists what came, the
        // latest first: month by day (31 served days), day by hour (from 0), all by year (this
        // year's last), year by month again; the screen has shown a moment first (its return to
        // the top, on resume, runs over the frames drawn)
        Finger.frames(activity.getWindow().getDecorView(), 300);
        tapPeriod(activity, R.id.tv_time_period_month, 3, 31, "31");
        tapPeriod(activity, R.id.tv_time_period_day, 4, 12, "11");
        assertEquals(Arrays.asList("iv_time_period_day"), marked(activity));
        tapPeriod(activity, R.id.tv_time_period_all, 1, 12,
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2));
        tapPeriod(activity, R.id.tv_time_period_year, 2, 12, "12");
    }

    /** Taps a period tab of the revenue report; checks the unit asked and the rows listed. */
    private void tapPeriod(ProfitReportActivity activity, int tab, int unit, int rows, String latest) throws Exception {
        int asked = server.requestsTo("appKpi/listStationKpi").size();
        ListView table = (ListView) activity.findViewById(R.id.lv_table);
        String before = shown(table);
        Finger.tap(activity.findViewById(tab));
        // until the table changes: the year tab's table waits for two replies
        server.idleUntil(() -> server.requestsTo("appKpi/listStationKpi").size() > asked
                && !ShadowDialog.getLatestDialog().isShowing()
                && !before.equals(shown(table)));
        // generating power, asked beside the year tab's year-and-month (reqType 2) in either order
        List<String> units = new ArrayList<String>();
        List<StandInServer.Request> requests = server.requestsTo("appKpi/listStationKpi");
        for (StandInServer.Request request : requests.subList(asked, requests.size())) {
            JSONObject power = new JSONObject(request.body);
            if ("3".equals(power.getString("reqType"))) {
                units.add(power.getString("statisticUnit"));
            }
        }
        assertEquals(Arrays.asList(String.valueOf(unit)), units);
        assertEquals(rows + 1, table.getAdapter().getCount());
        assertEquals(latest, text(Finger.row(table, 1), R.id.tv_unit));
    }

    /** The period tabs whose mark shows. */
    private static List<String> marked(Activity activity) {
        List<String> marked = new ArrayList<String>();
        for (int mark : new int[] {R.id.iv_time_period_day, R.id.iv_time_period_month, R.id.iv_time_period_year, R.id.iv_time_period_all}) {
            if (activity.findViewById(mark).isShown()) {
                marked.add(activity.getResources().getResourceEntryName(mark));
            }
        }
        return marked;
    }

    /** The revenue table's row count and its first row's period, as shown. */
    private static String shown(ListView table) {
        return table.getAdapter().getCount() + " " + text(Finger.row(table, 1), R.id.tv_unit);
    }

    @Test
    public void planFormShowsCapacityRatioAndMonths() throws Exception {
        PowerPlanFormActivity activity = open(R.id.plant_yearelerate_list, PowerPlanFormActivity.class);
        ListView table = (ListView) activity.findViewById(R.id.lv_table);
        server.idleUntil(() -> table.getAdapter() != null
                && text(activity.getWindow().getDecorView(), R.id.tv_installed_capacity_num).length() > 0);

        assertEquals("2", new JSONObject(server.requestsTo("appKpi/listStationKpi").get(0).body).getString("reqType"));
        assertEquals("1001", new JSONObject(server.requestsTo("appKpi/getStationKpiAll").get(0).body).getString("stationId"));
        assertEquals("20.00000", text(activity.getWindow().getDecorView(), R.id.tv_installed_capacity_num));
        assertEquals("87.5", text(activity.getWindow().getDecorView(), R.id.tv_makepower_percent_num));
        // largest served monthly plan: 1000 + 11 * 100
        assertEquals(NumberFormatPresident.numberFormatGt(2100, "###,###", "###,##0.00",
                activity.getString(R.string.kWh_point)), text(activity.getWindow().getDecorView(), R.id.tv_plan_power_max_value));
        assertEquals(SERVED_TIME, text(activity.getWindow().getDecorView(), R.id.tv_common_top_time));
        // a title row and the twelve months
        assertEquals(13, table.getAdapter().getCount());
    }

    @Test
    public void runDailyShowsTheStationsDayReport() throws Exception {
        StationRunDailyActivity activity = open(R.id.plant_run_daily_list, StationRunDailyActivity.class);
        View root = activity.getWindow().getDecorView();
        server.idleUntil(() -> text(root, R.id.station_rundaily_name).length() > 0);

        List<StandInServer.Request> reports = server.requestsTo("appKpi/getStationReport");
        assertEquals("1001", new JSONObject(reports.get(reports.size() - 1).body).getString("stationId"));
        assertEquals("Sunfield North", text(root, R.id.station_rundaily_name));
        assertEquals("Sunny", text(root, R.id.station_rundaily_temp));
        assertEquals("Inverter 3 cleaned", text(root, R.id.station_rundaily_ps));
        // the report has the on-grid energy: its row shows
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_product_power_day).getVisibility());

        // the user chooses the same day a year earlier: the year in the picker's header, the year
        // in the list it opens, OK
        Finger.tap(root.findViewById(R.id.llyt_choose_date));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) choose.findViewById(R.id.dp_data);
        int year = picker.getYear() - 1;
        Finger.pickYear(choose, year);
        assertEquals(year, picker.getYear());
        int asked = reports.size();
        Finger.tap(choose.getButton(DialogInterface.BUTTON_POSITIVE));
        server.idleUntil(() -> server.requestsTo("appKpi/getStationReport").size() > asked
                && !ShadowDialog.getLatestDialog().isShowing());
        // the report is asked for that day and the page names it
        long day = Long.parseLong(new JSONObject(server.requestsTo("appKpi/getStationReport").get(asked).body).getString("statisticTime"));
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(day);
        assertEquals(Arrays.asList(year, picker.getMonth(), picker.getDayOfMonth()),
                Arrays.asList(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH)));
        assertEquals(Utils.getFormatTimeYYMMDD2(day), text(root, R.id.station_rundaily_time));
    }

    @Test
    public void statisticsPagesShowLossRadiationAndFaultRate() throws Exception {
        StationReportActivity activity = open(R.id.plant_ele_statistics_list, StationReportActivity.class);
        // the first page loads at once; the others when the user swipes to them
        server.idleUntil(() -> pageOf(activity, RadiationFragment.class) != null
                && text(pageOf(activity, RadiationFragment.class), R.id.radiation_time).length() > 0);
        // the user swipes to the next page twice
        ViewPager pager = (ViewPager) activity.findViewById(R.id.station_vp);
        Finger.swipe(pager, -pager.getWidth() / 2);
        assertEquals(1, pager.getCurrentItem());
        server.idleUntil(() -> text(pageOf(activity, PowerStationReportFragment.class), R.id.loss_time).length() > 0);
        Finger.swipe(pager, -pager.getWidth() / 2);
        assertEquals(2, pager.getCurrentItem());
        server.idleUntil(() -> text(pageOf(activity, StationFaultFragment.class), R.id.tv_report_callout).length() > 0);
        Set<String> asked = new HashSet<String>();
        for (StandInServer.Request request : server.requestsTo("appKpi/listStationKpi")) {
            asked.add(new JSONObject(request.body).getString("reqType"));
        }
        // generating power, power loss, equipment failure rate
        assertEquals(new HashSet<String>(Arrays.asList("3", "4", "5")), asked);

        View radiation = pageOf(activity, RadiationFragment.class);
        // one scale for both power lines: the larger maximum, theory power 1300 + 11 * 100
        assertEquals(NumberFormatPresident.numberFormatGt(2400, "###,###", "###,##0.00",
                activity.getString(R.string.kWh_point)), text(radiation, R.id.tv_gridpower_max_value));
        // radiation shown in MJ/m2: the served kWh/m2 maximum 400 + 11 * 20 times 3.6
        assertEquals(NumberFormatPresident.numberFormatGt(620 * 3.6, "###,##0.00", "###,##0.00",
                activity.getString(R.string.MJ_m2)), text(radiation, R.id.tv_radiation_max_value));
        // the larger failure rate of the two series: inverters 1.2 + 11 * 0.1
        assertEquals(NumberFormatPresident.numberFormat(2.3, "###,##0.0",
                activity.getString(R.string.percent_Progress)),
                text(pageOf(activity, StationFaultFragment.class), R.id.tv_report_callout));
        assertEquals(SERVED_TIME, text(pageOf(activity, PowerStationReportFragment.class), R.id.loss_time));
        // the fault page lists the twelve served years, its first row on the screen
        ListView faults = (ListView) pageOf(activity, StationFaultFragment.class).findViewById(R.id.lv_table);
        assertEquals(13, faults.getAdapter().getCount());
        int[] at = new int[2];
        Finger.row(faults, 1).getLocationInWindow(at);
        assertTrue("first fault row at y=" + at[1], at[1] < Finger.HEIGHT);
        // and the earliest last: that row is laid out in the page's scroll and, the page scrolled to
        // it as a user scrolls, drawn whole on the screen
        View last = faults.getChildAt(12 - faults.getFirstVisiblePosition());
        assertTrue("the last fault row is not laid out", last != null && last.getHeight() > 0);
        last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
        Finger.layout(faults.getRootView());
        Rect shown = new Rect();
        assertTrue("the last fault row is not on the screen: " + shown,
                last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 11).substring(2), text(last, R.id.tv_unit));
    }

    private static View pageOf(StationReportActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void environmentShowsTheLargerReduction() throws Exception {
        EnvironmentReportActivity activity = open(R.id.plant_envir_kpi_list, EnvironmentReportActivity.class);
        View root = activity.getWindow().getDecorView();
        server.idleUntil(() -> text(root, R.id.tv_report_callout).length() > 0);

        assertEquals("6", new JSONObject(server.requestsTo("appKpi/listStationKpi").get(0).body).getString("reqType"));
        // CO2 1900 is above coal 760
        assertEquals(NumberFormatPresident.numberFormatGt(1900, "###,##0.00", "###,##0.00",
                activity.getString(R.string.environment_unit)), text(root, R.id.tv_report_callout));
        assertEquals(SERVED_TIME, text(root, R.id.tv_common_time));
    }
}
