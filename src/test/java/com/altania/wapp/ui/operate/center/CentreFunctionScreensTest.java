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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The operations centre's grid functions that list its stations (OC9 grid-connected energy, OC10
 * plan completion), each opened with the centre's station list as NewOverViewActivity passes it,
 * and a station opened from them (OC8).
 */
@RunWith(RobolectricTestRunner.class)
public class CentreFunctionScreensTest {
    @Rule
    public StubServer server = new StubServer();

    private StationInfoList stations;

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "ops");
        stations = OperateSession.centreStations(server, "ops");
    }

    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen,
                new Intent().putExtra("OPERATION_STATION_INFO_LIST", stations)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** OC8: the station tapped opens the station's pages, told it comes from the centre. */
    private static void assertOpensStation(Activity from, String stationId) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SwitchOverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stationId, next.getStringExtra("OPERATION_ID"));
        assertEquals(SvrVarietyLocalData.getInstance().getCenterIP(), next.getStringExtra("OPERATION_IP"));
        assertTrue(next.getBooleanExtra("isCenter", false));
    }

    @Test
    public void oc9_totalPowerShowsTheYearAndTheStations() throws Exception {
        TotalPowerActivity activity = open(TotalPowerActivity.class);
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
        grid.performItemClick(null, 0, 0);
        assertOpensStation(activity, id);
    }

    @Test
    public void oc10_completionShowsTheYearRatioAndEveryStation() throws Exception {
        PowerCompletionActivity activity = open(PowerCompletionActivity.class);
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.lv_plant_pr_list);
        server.idleUntil(() -> text(activity, R.id.tv_year_plan_done).length() > 0
                && list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // this server's version (before PV710V200R005C00SPC530) takes the per-station path: the year
        // ratio is the stations' grid-connected energy over their planned energy, 3 x 16860 / 3 x 19270
        assertEquals(NumberFormatPresident.numberFormat(16860.0 / 19270.0 * 100, "###,##0.0", "%"),
                text(activity, R.id.tv_year_plan_done));
        list.performItemClick(null, 1, 1);
        assertOpensStation(activity, stations.getStationList()[1].getsId());
    }
}
