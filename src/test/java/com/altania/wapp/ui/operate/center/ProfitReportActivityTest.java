package com.altania.wapp.ui.operate.center;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;

/** OC2: the revenue report of one station, opened from the station overview with its id. */
@RunWith(RobolectricTestRunner.class)
public class ProfitReportActivityTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "ops");
    }

    @Test
    public void oc2_yearTabShowsCostMaximaAndMonthRows() throws Exception {
        Intent intent = new Intent().putExtra("OPERATION_ID", "1001");
        ActivityController<ProfitReportActivity> controller =
                Robolectric.buildActivity(ProfitReportActivity.class, intent).setup();
        ProfitReportActivity activity = controller.get();
        ListView table = (ListView) activity.findViewById(R.id.lv_table);
        server.idleUntil(() -> table.getAdapter().getCount() > 0);

        // revenue (reqType 1), year and month comparison, generating power (reqType 3), station 1001
        assertEquals(2, server.requestsTo("appKpi/listStationKpi").size());
        assertEquals(1, server.requestsTo("baseOnBase").size());
        JSONObject body = new JSONObject(server.requestsTo("baseOnBase").get(0).body);
        assertEquals("1001", body.getString("stationId"));

        // first operating cost of the served year
        assertEquals("1,200", ((TextView) activity.findViewById(R.id.profit_cost)).getText().toString());
        // largest served grid-connected month: 900 + 11 * 110
        assertEquals(NumberFormatPresident.numberFormatGt(2110, "###,###", "###,##0.00",
                        activity.getString(R.string.kWh_point)),
                ((TextView) activity.findViewById(R.id.tv_center_grid_max_value)).getText().toString());
        // a title row, then one row per served month
        assertEquals(13, table.getAdapter().getCount());
    }
}
