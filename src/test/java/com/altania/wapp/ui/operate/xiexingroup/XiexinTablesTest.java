package com.altania.wapp.ui.operate.xiexingroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.ConnectedScheduleActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.CostInfoActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.MarketDealingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The Xiexin group's report tables opened from the table tab (OX15, OX16, OX17), with the "xiexin"
 * account's rights as the login stores them; then the filter and error branches they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinTablesTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "xiexin");
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ox15_costInfoShowsTheYearsCostOfTheFirstEntry() throws Exception {
        // As TableFragment's cost tile starts it: a plain intent.
        CostInfoActivity activity = Robolectric.buildActivity(CostInfoActivity.class, new Intent()).setup().get();
        TextView watt = (TextView) activity.findViewById(R.id.tv_year_watt_cost);
        server.idleUntil(() -> watt.getText().toString().equals("3.85元"));
        // getCostInfo: the first entry's first point, 3.85 per watt and 0.21 per kWh
        assertEquals("0.21元", ((TextView) activity.findViewById(R.id.tv_year_hour_cost)).getText().toString());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年苏州工业园光伏电站成本",
                ((TextView) activity.findViewById(R.id.tv_year_title)).getText().toString());
    }

    @Test
    public void ox16_connectedScheduleListsStationsWithRatesAndDates() throws Exception {
        ConnectedScheduleActivity activity = Robolectric.buildActivity(ConnectedScheduleActivity.class).setup().get();
        ListView names = (ListView) activity.findViewById(R.id.listview_connected_schedule_name);
        ListView table = (ListView) activity.findViewById(R.id.listview_connected_schedule);
        server.idleUntil(() -> table.getAdapter() != null && table.getAdapter().getCount() > 0);

        JSONObject body = new JSONObject(server.requestsTo("appKpi/getConnectedSchedule").get(0).body);
        assertEquals("1", body.getString("page"));
        assertEquals(3, table.getAdapter().getCount());
        assertEquals("徐州沛县光伏电站", rowText(names, 1, R.id.tv_station_name));
        assertEquals("50.000", rowText(table, 1, R.id.tv_total_capacity));
        assertEquals("65.00", rowText(table, 2, R.id.tv_connection_rate));
        assertEquals(Utils.getFormatTimeYYMMDD2(1704038400000L), rowText(table, 1, R.id.tv_connection_date));
        // a station not yet fully connected has no full-connection date
        assertEquals("", rowText(table, 2, R.id.tv_all_connection_date));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_table_empty).getVisibility());
    }

    @Test
    public void ox17_marketDealingShowsProvincesTheirDealsAndTheHoldingTotal() throws Exception {
        MarketDealingActivity activity = Robolectric.buildActivity(MarketDealingActivity.class).setup().get();
        ListView names = (ListView) activity.findViewById(R.id.lv_market_dealing_name);
        ListView deals = (ListView) activity.findViewById(R.id.lv_market_dealing);
        ListView totals = (ListView) activity.findViewById(R.id.lv_market_dealing_total);
        server.idleUntil(() -> totals.getAdapter() != null);

        JSONObject body = new JSONObject(server.requestsTo("appKpi/getMarketDealing").get(0).body);
        assertEquals("1", body.getString("dateType"));
        assertEquals("省公司", ((TextView) activity.findViewById(R.id.tv_province_name)).getText().toString());
        // three province rows plus the holding's footer row
        assertEquals(4, names.getAdapter().getCount());
        assertEquals("宁夏公司", rowText(names, 1, R.id.tv_company_name));
        assertEquals("控股公司总计", rowText(names, 3, R.id.tv_company_name));
        View jiangsu = deals.getAdapter().getView(0, null, deals);
        LinearLayout cells = (LinearLayout) jiangsu.findViewById(R.id.ll_market_dealing_child);
        assertEquals(2, cells.getChildCount());
        assertEquals("1,080.000", ((TextView) cells.getChildAt(0).findViewById(R.id.tv_value_1)).getText().toString());
        assertEquals("0.37", ((TextView) cells.getChildAt(0).findViewById(R.id.tv_value_2)).getText().toString());
        // the total table repeats the rows and ends with the holding's own total
        assertEquals(4, totals.getAdapter().getCount());
        assertEquals("控股公司总计", rowText(totals, 3, R.id.tv_province_name_total));
        assertEquals("3,000.000", rowText(totals, 3, R.id.tv_total_power));
    }

    @Test
    public void connectedScheduleOfAProvinceWithoutStationsShowsTheEmptyView() throws Exception {
        ConnectedScheduleActivity activity = Robolectric.buildActivity(ConnectedScheduleActivity.class).setup().get();
        ListView table = (ListView) activity.findViewById(R.id.listview_connected_schedule);
        server.idleUntil(() -> table.getAdapter() != null && table.getAdapter().getCount() == 3);

        // The province picker returns its choice as SearchTreeActivity does.
        activity.findViewById(R.id.tv_province).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("3", picker.getStringExtra("treeLeave"));
        Intent chosen = new Intent().putExtra("checked_id", "13").putExtra("checked_name", "内蒙古公司");
        shadowOf(activity).receiveResult(picker, 3, chosen);
        server.idleUntil(() -> server.requestsTo("appKpi/getConnectedSchedule").size() == 2
                && table.getAdapter().getCount() == 0);

        JSONObject body = new JSONObject(server.requestsTo("appKpi/getConnectedSchedule").get(1).body);
        assertEquals("13", body.getString("domainIds"));
        assertEquals("1", body.getString("page"));
        assertEquals("内蒙古公司", ((TextView) activity.findViewById(R.id.tv_province)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_table_empty).getVisibility());
    }

    @Test
    public void marketDealingErrorForAProvinceKeepsTheTableAndShowsTheEmptyView() throws Exception {
        MarketDealingActivity activity = Robolectric.buildActivity(MarketDealingActivity.class).setup().get();
        ListView names = (ListView) activity.findViewById(R.id.lv_market_dealing_name);
        server.idleUntil(() -> names.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_table_empty).getVisibility());

        // Tapping a province company drills down into it.
        names.getAdapter().getView(2, null, names).findViewById(R.id.tv_company_name).performClick();
        server.idleUntil(() -> activity.findViewById(R.id.ll_table_empty).getVisibility() == View.VISIBLE);

        assertEquals("13", new JSONObject(server.requestsTo("appKpi/getMarketDealing").get(1).body).getString("provinceId"));
        assertEquals(4, names.getAdapter().getCount());
    }
}
