package com.altania.wapp.ui.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.business.operation.StationInfoList.StationBean;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;
import com.altania.wapp.ui.operate.center.OverviewActivity;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The overview homes: a station's operations overview (OC1), the operations centre (OC7) and the
 * group home with its drill-down (OG1, OG2), each as the login or its caller opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewScreensTest {
    @Rule
    public StubServer server = new StubServer();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void oc1_stationOverviewShowsTheYearsFigures() throws Exception {
        OperateSession.login(server, "ops");
        // as a group screen opens an online station
        Intent intent = new Intent().putExtra("OPERATION_ID", "1001")
                .putExtra("OPERATION_IP", server.address()).putExtra("type", 1).putExtra("isGroup", true);
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();
        server.idleUntil(() -> text(activity, R.id.plant_thisyear_gain).length() > 0);

        assertEquals("Sunfield North", text(activity, R.id.head_title));
        assertEquals(NumberFormatPresident.numberFormat(1523400.5, "###,###"), text(activity, R.id.plant_thisyear_gain));
        assertEquals(NumberFormatPresident.numberFormat(19270.0, "###,###"), text(activity, R.id.plant_ele_quan));
        assertEquals(NumberFormatPresident.numberFormat(16809.4, "###,##0.00"), text(activity, R.id.Carbon_emissions_reduction));
        assertEquals("1001", new JSONObject(server.requestsTo("appKpi/getStationKpiAll").get(0).body).getString("stationId"));
    }

    @Test
    public void oc7_centreShowsItsStationsTheirCapacityAndSearchesThem() throws Exception {
        OperateSession.login(server, "ops");
        NewOverViewActivity activity = Robolectric.buildActivity(NewOverViewActivity.class).setup().get();
        server.idleUntil(() -> "3".equals(text(activity, R.id.tv_powerstation_count)));

        // 20 + 12.5 + 3 MW
        assertEquals(NumberFormatPresident.numberFormat(35.5, "###,##0.00000", "MW"),
                text(activity, R.id.tv_total_power_value));
        // each station's real-time figures asked for that station, the year's energy their sum
        server.idleUntil(() -> text(activity, R.id.tv_year_power_value).length() > 0);
        java.util.Set<String> asked = new java.util.HashSet<String>();
        for (com.altania.wapp.stub.server.StandInServer.Request r : server.requestsTo("app/getAllStationRealTimeKpi")) {
            asked.add(new JSONObject(r.body).getString("stationIds"));
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("1001", "1002", "1003")), asked);
        assertEquals(NumberFormatPresident.format(16860.0 + 16960.0 + 17060.0, "###,###", ""),
                text(activity, R.id.tv_year_power_value));
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.gv_yy_maplist);
        assertEquals(3, list.getAdapter().getCount());

        // the search narrows the list to the stations whose name matches, case aside
        SearchView search = (SearchView) activity.findViewById(R.id.yy_station_search);
        search.setQuery("river", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Riverside Array", ((StationBean) list.getAdapter().getItem(0)).getStationName());
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void og1_og2_groupHomeShowsItsStationsAndOpensADomain() throws Exception {
        OperateSession.login(server, "group");
        OperateOverViewActivity activity = Robolectric.buildActivity(OperateOverViewActivity.class).setup().get();
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.gv_group_maplist);
        server.idleUntil(() -> text(activity, R.id.tv_station_count).length() > 0
                && list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // two domains and three stations served: the count is of stations
        assertEquals("3", text(activity, R.id.tv_station_count));
        assertTrue(server.requestsTo("appGroupKpi/getGroupInfoKpi").size() > 0);

        // OG2: an online plant opens its station page at the address the list gave (the account
        // holds wAPP810.appStationManInfo)
        activity.onclickStationJump(item(list, "1001"));
        Intent plant = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity.class.getName(),
                plant.getComponent().getClassName());
        assertEquals("1001", plant.getStringExtra("OPERATION_ID"));
        assertEquals(server.address(), plant.getStringExtra("OPERATION_IP"));

        // a domain opens in place, its name the title, its figures asked for that domain
        int asked = server.requestsTo("appGroupKpi/listStationInfo").size();
        activity.onclickStationJump(item(list, "2001"));
        server.idleUntil(() -> server.requestsTo("appGroupKpi/listStationInfo").size() > asked);
        assertEquals("North Domain", text(activity, R.id.head_title));
        JSONObject body = new JSONObject(server.requestsTo("appGroupKpi/listStationInfo").get(asked).body);
        assertEquals("2001", body.getString("domainId"));
    }

    private static StationInfo item(AdapterView<?> list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof StationInfo && id.equals(((StationInfo) item).getStationId())) {
                return (StationInfo) item;
            }
        }
        throw new AssertionError(id + " not in the list");
    }
}
