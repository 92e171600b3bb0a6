package com.altania.wapp.ui.operate.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The operations centre's grid functions (grid-connected energy, plan completion,
 * energy saving), each tapped on the centre home that the login of "ops" opens, and a station
 * opened from them.
 */
@RunWith(RobolectricTestRunner.class)
public class CentreFunctionScreensTest {
    @Rule
    public StubServer server = new StubServer();

    /** The stand-in's stations by name. */
    private static final Map<String, String> STATIONS = new HashMap<String, String>();

    static {
        STATIONS.put("Sunfield North", "1001");
        STATIONS.put("Riverside Array", "1002");
        STATIONS.put("Hillcrest Rooftop", "1003");
    }

    private <T extends Activity> T open(int title, Class<T> screen) throws Exception {
        return OperateSession.openFunction(server, OperateSession.centreHome(server), title, screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The station tapped opens the station's pages, told it comes from the centre. */
    private static void assertOpensStation(Activity from, String stationId) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SwitchOverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stationId, next.getStringExtra("OPERATION_ID"));
        assertEquals(SvrVarietyLocalData.getInstance().getCenterIP(), next.getStringExtra("OPERATION_IP"));
        assertTrue(next.getBooleanExtra("isCenter", false));
    }

    @Test
    public void totalPowerShowsTheYearAndTheStations() throws Exception {
        TotalPowerActivity activity = open(R.string.title_power_statistics, TotalPowerActivity.class);
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gv_allpower);
        // this server's version takes the per-station path: the year is the sum of every station's
        // served monthly grid-connected energy, 3 x (12 x 900 + 110 x (0 + 1 + ... + 11))
        String[] year = NumberFormatPresident.numberFormatArray(3 * (12 * 900 + 110 * 66), "###,##0.00",
                activity.getString(R.string.kWh_point));
        // the total grows with each station's month reply; once every day reply is in, the screen
        // selects today's bar and lists that day's energy of every station
        server.idleUntil(() -> year[0].equals(text(activity, R.id.tv_allPower))
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(year[1], text(activity, R.id.tv_allPower_unit));

        String id = ((StationInfoList.StationBean) grid.getAdapter().getItem(0)).getsId();
        OperateSession.tapItem(grid, 0);
        assertOpensStation(activity, id);
    }

    @Test
    public void completionShowsTheYearRatioAndEveryStation() throws Exception {
        PowerCompletionActivity activity = open(R.string.power_rate, PowerCompletionActivity.class);
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.lv_plant_pr_list);
        server.idleUntil(() -> text(activity, R.id.tv_year_plan_done).length() > 0
                && list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // this server's version (before PV710V200R005C00SPC530) takes the per-station path: the year
        // ratio is the stations' grid-connected energy over their planned energy (1001, 1002, 1003)
        assertEquals(NumberFormatPresident.numberFormat((16860.0 + 10540.0 + 2890.0) / (19270.0 + 12130.0 + 3400.0) * 100,
                "###,##0.0", "%"),
                text(activity, R.id.tv_year_plan_done));
        OperateSession.tapItem(list, 1);
        // the station whose name the tapped row shows
        String name = ((TextView) list.getChildAt(1).findViewById(R.id.station_name)).getText().toString();
        assertOpensStation(activity, STATIONS.get(name));
    }

    @Test
    public void energySavingAddsUpEveryStation() throws Exception {
        EnergyConservationActivity activity = open(R.string.energy_conservation, EnergyConservationActivity.class);
        server.idleUntil(() -> text(activity, R.id.tv_group_save_coal).length() > 0);

        // one yearly KPI request per station of the list (1001, 1002, 1003), each its own figures
        assertEquals(3, server.requestsTo("appKpi/getStationKpiAll").size());
        assertEquals(NumberFormatPresident.numberFormat(16809.4 + 10508.4 + 2881.3, "###,##0.00"),
                text(activity, R.id.tv_group_effect_co2));
        assertEquals(NumberFormatPresident.numberFormat(6744.0 + 4216.0 + 1156.0, "###,##0.00"),
                text(activity, R.id.tv_group_save_coal));
    }
}
