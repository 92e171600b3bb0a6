package com.altania.wapp.ui.operate.center;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The station operation screens opened from a station's overview (OC3–OC6) and the operations
 * centre's energy saving page (OC11), against the stand-in with the "ops" account's rights.
 */
@RunWith(RobolectricTestRunner.class)
public class StationOperationScreensTest {
    @Rule
    public StubServer server = new StubServer();

    /** updataTime of the served replies as the screens show it. */
    private static final String SERVED_TIME =
            Utils.getFormatTimeYYMMDDHHmmss2(Utils.timeServerToMobile(1765929600000L));

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "ops");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent station(String id) {
        return new Intent().putExtra("OPERATION_ID", id);
    }

    @Test
    public void oc3_planFormShowsCapacityRatioAndMonths() throws Exception {
        PowerPlanFormActivity activity =
                Robolectric.buildActivity(PowerPlanFormActivity.class, station("1001")).setup().get();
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
    public void oc4_runDailyShowsTheStationsDayReport() throws Exception {
        StationRunDailyActivity activity =
                Robolectric.buildActivity(StationRunDailyActivity.class, station("1001")).setup().get();
        View root = activity.getWindow().getDecorView();
        server.idleUntil(() -> text(root, R.id.station_rundaily_name).length() > 0);

        JSONObject body = new JSONObject(server.requestsTo("appKpi/getStationReport").get(0).body);
        assertEquals("1001", body.getString("stationId"));
        assertEquals("Sunfield North", text(root, R.id.station_rundaily_name));
        assertEquals("Sunny", text(root, R.id.station_rundaily_temp));
        assertEquals("Inverter 3 cleaned", text(root, R.id.station_rundaily_ps));
    }

    @Test
    public void oc5_statisticsPagesShowLossRadiationAndFaultRate() throws Exception {
        Intent intent = station("1001").putExtra("type", 1);
        StationReportActivity activity =
                Robolectric.buildActivity(StationReportActivity.class, intent).setup().get();
        // the first page loads at once; the others when the user swipes to them
        server.idleUntil(() -> pageOf(activity, RadiationFragment.class) != null
                && text(pageOf(activity, RadiationFragment.class), R.id.radiation_time).length() > 0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.station_vp);
        pager.setCurrentItem(1);
        server.idleUntil(() -> text(pageOf(activity, PowerStationReportFragment.class), R.id.loss_time).length() > 0);
        pager.setCurrentItem(2);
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
    public void oc6_environmentShowsTheLargerReduction() throws Exception {
        EnvironmentReportActivity activity =
                Robolectric.buildActivity(EnvironmentReportActivity.class, station("1001")).setup().get();
        View root = activity.getWindow().getDecorView();
        server.idleUntil(() -> text(root, R.id.tv_report_callout).length() > 0);

        assertEquals("6", new JSONObject(server.requestsTo("appKpi/listStationKpi").get(0).body).getString("reqType"));
        // CO2 1900 is above coal 760
        assertEquals(NumberFormatPresident.numberFormatGt(1900, "###,##0.00", "###,##0.00",
                activity.getString(R.string.environment_unit)), text(root, R.id.tv_report_callout));
        assertEquals(SERVED_TIME, text(root, R.id.tv_common_time));
    }

    @Test
    public void oc11_energySavingAddsUpEveryStation() throws Exception {
        StationInfoList list = OperateSession.centreStations(server, "ops");
        Intent intent = new Intent().putExtra("OPERATION_STATION_INFO_LIST", list);
        EnergyConservationActivity activity =
                Robolectric.buildActivity(EnergyConservationActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        server.idleUntil(() -> text(root, R.id.tv_group_save_coal).length() > 0);

        // one yearly KPI request per station of the list, all three answered with the same figures
        assertEquals(3, server.requestsTo("appKpi/getStationKpiAll").size());
        assertEquals(NumberFormatPresident.numberFormat(3 * 16809.4, "###,##0.00"), text(root, R.id.tv_group_effect_co2));
        assertEquals(NumberFormatPresident.numberFormat(3 * 6744.0, "###,##0.00"), text(root, R.id.tv_group_save_coal));
    }
}
