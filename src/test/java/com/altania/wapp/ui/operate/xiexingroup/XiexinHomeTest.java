package com.altania.wapp.ui.operate.xiexingroup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.CostInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The Xiexin home, MainTabLayoutActivity, started as LoginActivity starts it for a Xiexin group
 * user (a plain intent), and the pages its modules open (OX1, OX5–OX8, OX15).
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinHomeTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "xiexin");
    }

    @Test
    public void ox1_homeShowsTheGroupsCapacities() throws Exception {
        MainTabLayoutActivity activity = Robolectric.buildActivity(MainTabLayoutActivity.class, new Intent())
                .setup().get();
        TextView installed = (TextView) activity.findViewById(R.id.tv_installed_capacity);
        server.idleUntil(() -> installed.getText().length() > 0);
        // bigScreen: installedCapacity 170 MW, onlineCapacity 133 MW (GW only past 1000 MW)
        assertEquals("170.000", installed.getText().toString());
        assertEquals("MW", ((TextView) activity.findViewById(R.id.tv_installed_capacity_unit)).getText().toString());
        assertEquals("133.000", ((TextView) activity.findViewById(R.id.tv_online_capacity)).getText().toString());
    }

    @Test
    public void ox7_stationPrShowsTheTopStationsInTheServersOrder() throws Exception {
        // As the home's PR module starts it: the domain on screen, "" at the holding's level.
        Intent intent = new Intent().putExtra("domainId", "").putExtra("scrollviewy", 0);
        PlantPRActivity activity = Robolectric.buildActivity(PlantPRActivity.class, intent).setup().get();
        LinearLayout top = (LinearLayout) activity.findViewById(R.id.ll_plant_pr);
        server.idleUntil(() -> top.getChildCount() > 0);
        // listStationPowerPR lists three stations; all fit in the top five
        assertEquals(3, top.getChildCount());
        assertEquals("Sunfield North", ((TextView) top.getChildAt(0).findViewById(R.id.tv_plant_label)).getText().toString());
        assertEquals("Hillcrest Rooftop", ((TextView) top.getChildAt(2).findViewById(R.id.tv_plant_label)).getText().toString());
    }

    @Test
    public void ox5_dailyGridEnergyShowsTheYearsProduction() throws Exception {
        Intent intent = new Intent().putExtra("domainId", "").putExtra("scrollviewy", 0);
        GroupDaySendPower activity = Robolectric.buildActivity(GroupDaySendPower.class, intent).setup().get();
        TextView power = (TextView) activity.findViewById(R.id.tv_allPower);
        server.idleUntil(() -> power.getText().length() > 0);
        // getProductPower/home: yearProductPower 265000.5 kWh, shown in thousands of kWh
        assertEquals("265.00", power.getText().toString());
        assertEquals("KkWh", ((TextView) activity.findViewById(R.id.tv_allPower_unit)).getText().toString());
    }

    @Test
    public void ox6_planCompletionShowsTheYearsFulfilment() throws Exception {
        // The xiexin login names no patch node, so the ratio comes as a fraction (0.875 for xiexin).
        LocalData.getInstance().setIsXiexin730Node(false);
        Intent intent = new Intent().putExtra("domainId", "").putExtra("scrollviewy", 0);
        PowerPlanApprochActivityForGcl activity = Robolectric.buildActivity(PowerPlanApprochActivityForGcl.class, intent).setup().get();
        TextView done = (TextView) activity.findViewById(R.id.tv_year_plan_done);
        server.idleUntil(() -> done.getText().length() > 0);
        assertEquals("87.5%", done.getText().toString());
    }

    @Test
    public void ox8_ticketStatisticsSumsDomainsAndStations() throws Exception {
        // As the home's statistics module starts it: the domain on screen, "" at the holding's level.
        Intent intent = new Intent().putExtra("domainId", "").putExtra("scrollviewy", 0);
        StatisticsMainActivity activity = Robolectric.buildActivity(StatisticsMainActivity.class, intent).setup().get();
        TextView sum = (TextView) activity.findViewById(R.id.sumtickers);
        server.idleUntil(() -> sum.getText().length() > 0);
        // getTicket/home: two domains and one station; work 30 (24 closed), operation 42, flaw 29
        assertEquals("101", sum.getText().toString());
        assertEquals("(80.00%)", ((TextView) activity.findViewById(R.id.tv_workticker_percent)).getText().toString());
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
}
