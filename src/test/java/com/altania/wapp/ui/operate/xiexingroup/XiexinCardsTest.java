package com.altania.wapp.ui.operate.xiexingroup;

import static com.altania.wapp.ui.operate.xiexingroup.XiexinViews.opened;
import static com.altania.wapp.ui.operate.xiexingroup.XiexinViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.RestrictedReportActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;


/**
 * The Xiexin home as the app's own login opens it for "xiexin" (group type 2, a node with a patch
 * code, the rights of every home card): its cards, the settings that hide one, each
 * card's screen, and the curtailment report of its table tab.
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinCardsTest {
    @Rule
    public StubServer server = new StubServer();

    private ActivityController<MainTabLayoutActivity> controller;
    private MainTabLayoutActivity home;
    private LinearLayout cards;

    @Before
    public void logInAndOpenTheHome() throws Exception {
        controller = Robolectric.buildActivity(MainTabLayoutActivity.class,
                LoginScreen.homeOf(server, "xiexin", MainTabLayoutActivity.class)).setup();
        home = controller.get();
        cards = (LinearLayout) home.findViewById(R.id.homepage_item_content);
        server.idleUntil(() -> cards.getChildCount() == 5);
        shadowOf(home).clearNextStartedActivities();
    }

    /** The module order a test saves outlives it in LocalData: the next test starts with none saved. */
    @After
    public void forgetTheModuleOrder() {
        LocalData.getInstance().setShowModuleOrder("null");
    }

    private <T extends Activity> T tapCard(int index, Class<T> screen) {
        Finger.tap(cards.getChildAt(index));
        return opened(home, screen);
    }

    /** The card's screen, which the user switches away from before its figures are in, and comes back to. */
    private <T extends Activity> T tapCardLeftAndBack(int index, Class<T> screen) {
        Finger.tap(cards.getChildAt(index));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> shown = Robolectric.buildActivity(screen, intent).create().start().resume();
        shown.pause().resume();
        return shown.get();
    }

    @Test
    public void homeShowsTheGroupsCapacitiesAndACardForEachRight() throws Exception {
        TextView installed = (TextView) home.findViewById(R.id.tv_installed_capacity);
        server.idleUntil(() -> installed.getText().length() > 0);
        // bigScreen: installedCapacity 170 MW, onlineCapacity 133 MW (GW only past 1000 MW)
        assertEquals("170.000", installed.getText().toString());
        assertEquals("MW", text(home, R.id.tv_installed_capacity_unit));
        assertEquals("133.000", text(home, R.id.tv_online_capacity));
        String[] titles = {"当日上网电量", "发电量完成情况", "电站PR", "运维统计", "节能减排"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], cardTitle(i));
        }

        // a card's close mark asks first; "remove" takes the card off the home and keeps it off
        View environment = cards.getChildAt(4);
        Finger.tap(environment.findViewById(R.id.item_close));
        Dialog ask = ShadowDialog.getLatestDialog();
        Finger.tap(ask.findViewById(R.id.rl_remove));
        assertFalse(ask.isShowing());
        assertEquals(View.GONE, environment.getVisibility());
        assertEquals("1,2,3,4", LocalData.getInstance().getShowModuleOrder());
    }

    private String cardTitle(int index) {
        return text(cards.getChildAt(index), R.id.item_head_title);
    }

    @Test
    public void aModuleHiddenInTheSettingsLeavesTheHome() throws Exception {
        Finger.tap(home.findViewById(R.id.setting_item));
        ModuleSelectActivity settings = opened(home, ModuleSelectActivity.class);
        RecyclerView shown = (RecyclerView) settings.findViewById(R.id.rv_show);
        RecyclerView hidden = (RecyclerView) settings.findViewById(R.id.rv_noshow);
        XiexinViews.layout(shown);
        // the five cards the rights allow, all shown
        assertEquals(5, shown.getAdapter().getItemCount());
        assertEquals(0, hidden.getAdapter().getItemCount());
        View first = shown.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("上网电量", text(first, R.id.item_text));

        // tapping a shown module moves it to the hidden ones; closing saves the order
        Finger.tap(first.findViewById(R.id.item));
        assertEquals(4, shown.getAdapter().getItemCount());
        assertEquals(1, hidden.getAdapter().getItemCount());
        Finger.tap(settings.findViewById(R.id.iv_cancel));
        assertTrue(settings.isFinishing());
        controller.pause().resume();
        server.idleUntil(() -> cards.getChildCount() == 4);
        assertEquals("发电量完成情况", cardTitle(0));
        assertEquals("节能减排", cardTitle(3));
    }

    @Test
    public void dailyGridEnergyCardShowsTheYearsProduction() throws Exception {
        GroupDaySendPower screen = tapCard(0, GroupDaySendPower.class);
        TextView power = (TextView) screen.findViewById(R.id.tv_allPower);
        server.idleUntil(() -> power.getText().length() > 0);
        // getProductPower/home: yearProductPower 265000.5 kWh, shown in thousands of kWh
        assertEquals("265.00", power.getText().toString());
        assertEquals("KkWh", text(screen, R.id.tv_allPower_unit));
    }

    @Test
    public void theSameMonthOfLastYearIsAskedForUpToItsLastDay() throws Exception {
        GroupDaySendPower screen = tapCard(0, GroupDaySendPower.class);
        TextView power = (TextView) screen.findViewById(R.id.tv_allPower);
        server.idleUntil(() -> power.getText().length() > 0);

        // the user taps the month over the chart (the top middle of the bars)
        View bars = ((ViewGroup) screen.findViewById(R.id.llyt_group_barscontainer)).getChildAt(0);
        View root = bars.getRootView();
        Finger.layout(root);
        Rect at = Finger.onScreen(bars);
        float x = at.left + bars.getResources().getDisplayMetrics().widthPixels / 2f;
        Finger.tapAt(root, x, at.top + 5);

        // and picks this month a year earlier: the year in the picker's header, the year in its list, OK
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        DatePicker picker = (DatePicker) choose.findViewById(R.id.dp_data);
        int year = picker.getYear() - 1;
        Finger.pickYear(choose, year);
        assertEquals(year, picker.getYear());
        int asked = server.requestsTo("appKpi/getProductPower/home").size();
        Finger.tap(choose.getButton(DialogInterface.BUTTON_POSITIVE));
        server.idleUntil(() -> server.requestsTo("appKpi/getProductPower/home").size() > asked);

        // a past month is asked for as a whole, as any other month: up to its last day
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(Long.parseLong(new JSONObject(
                server.requestsTo("appKpi/getProductPower/home").get(asked).body).getString("statisticTime")));
        assertEquals(year, chosen.get(Calendar.YEAR));
        assertEquals(picker.getMonth(), chosen.get(Calendar.MONTH));
        assertEquals(chosen.getActualMaximum(Calendar.DAY_OF_MONTH), chosen.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void dailyGridEnergyLeftWhileLoadingLoadsWhenTheUserComesBack() throws Exception {
        GroupDaySendPower day = tapCardLeftAndBack(0, GroupDaySendPower.class);
        TextView power = (TextView) day.findViewById(R.id.tv_allPower);
        server.idleUntil(() -> power.getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("265.00", power.getText().toString());
    }

    @Test
    public void planCompletionCardShowsTheYearsFulfilment() throws Exception {
        PowerPlanApprochActivityForGcl screen = tapCard(1, PowerPlanApprochActivityForGcl.class);
        TextView done = (TextView) screen.findViewById(R.id.tv_year_plan_done);
        server.idleUntil(() -> done.getText().length() > 0);
        // a node with a patch code gets the ratio as a percentage: 86.45
        assertEquals("86.5%", done.getText().toString());
    }

    @Test
    public void planCompletionLeftWhileLoadingLoadsWhenTheUserComesBack() throws Exception {
        PowerPlanApprochActivityForGcl plan = tapCardLeftAndBack(1, PowerPlanApprochActivityForGcl.class);
        TextView done = (TextView) plan.findViewById(R.id.tv_year_plan_done);
        server.idleUntil(() -> done.getText().length() > 0);
        assertEquals("86.5%", done.getText().toString());
    }

    @Test
    public void prCardShowsTheTopStationsInTheServersOrder() throws Exception {
        PlantPRActivity screen = tapCard(2, PlantPRActivity.class);
        LinearLayout top = (LinearLayout) screen.findViewById(R.id.ll_plant_pr);
        server.idleUntil(() -> top.getChildCount() > 0);
        // listStationPowerPR lists three stations; all fit in the top five
        assertEquals(3, top.getChildCount());
        assertEquals("Sunfield North", ((TextView) top.getChildAt(0).findViewById(R.id.tv_plant_label)).getText().toString());
        assertEquals("Hillcrest Rooftop", ((TextView) top.getChildAt(2).findViewById(R.id.tv_plant_label)).getText().toString());
    }

    @Test
    public void ticketCardSumsDomainsAndStations() throws Exception {
        StatisticsMainActivity screen = tapCard(3, StatisticsMainActivity.class);
        TextView sum = (TextView) screen.findViewById(R.id.sumtickers);
        server.idleUntil(() -> sum.getText().length() > 0);
        // getTicket/home: two domains and one station; work 30 (24 closed), operation 42, flaw 29
        assertEquals("101", sum.getText().toString());
        assertEquals("(80.00%)", text(screen, R.id.tv_workticker_percent));
    }

    @Test
    public void environmentCardShowsTheGroupsSocialContribution() throws Exception {
        int asked = server.requestsTo("appKpi/getSocialContributionKpi/home").size();
        EnviromentActivity screen = tapCard(4, EnviromentActivity.class);
        TextView co2 = (TextView) screen.findViewById(R.id.tv_group_effect_co2);
        server.idleUntil(() -> server.requestsTo("appKpi/getSocialContributionKpi/home").size() > asked
                && co2.getText().length() > 0);
        assertEquals("125,600.50", co2.getText().toString());
        assertEquals("50,240.20", text(screen, R.id.tv_group_save_coal));
        assertEquals("6,860,000.00", text(screen, R.id.tv_group_decrease_forest));
    }

    /** The first row's text of a list, once the tab's reply has filled it. */
    private String firstRow(Activity report, int listId, int textId) throws Exception {
        server.idleUntil(() -> {
            ListView list = (ListView) report.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        ListView list = (ListView) report.findViewById(listId);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void curtailmentReportShowsHoldingProvinceAndStationRows() throws Exception {
        XiexinViews.tab(home, R.id.rb_main_table);
        Finger.tap(home.findViewById(R.id.ll_restricted_report));
        RestrictedReportActivity report = opened(home, RestrictedReportActivity.class);

        // getRestrictedReport: the holding's module types, the provinces, the stations
        assertEquals("集中式", firstRow(report, R.id.lv_restricted_report_holding_name, R.id.tv_station_name));
        Finger.tap(report.findViewById(R.id.rl_province));
        assertEquals("宁夏", firstRow(report, R.id.lv_restricted_report_province, R.id.tv_province_name));
        Finger.tap(report.findViewById(R.id.rl_station));
        assertEquals("宁夏中卫光伏电站", firstRow(report, R.id.lv_restricted_report_holding_name, R.id.tv_station_name));
    }
}
