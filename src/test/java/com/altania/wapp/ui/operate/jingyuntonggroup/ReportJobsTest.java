/*
 * Opens the group home through JytScreens.home, switches to its reports tab and opens one report
 * per test, each identified by an entry view id and a label string. report() checks both bottom
 * tab labels, taps the reports tab and idles the main looper for 50 ms so the tab's entries exist,
 * then opens the activity the entry started. names() waits for three rows in a report's names
 * column and reads them in order. domainAsked() parses the domainId sent with the request at a
 * given index for a path, so each test can check which domain a report or a drill-down asked for.
 * The power-limit tests count getPowerRationing requests before tapping, so they can wait for
 * exactly one more.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup;

import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.PlanApprochActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.ProductPowerActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.RestrictedActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The report tab of the new-version group home (ReportFormsFragment), after the app's own login as
 * "groupnew": each entry, known by its label, opens its report on the domain the home stands on
 * ("" at the top).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    @Rule
    public StubServer server = new StubServer();

    private GroupHomeActivityJyt home;

    @Before
    public void logInAndOpenTheHome() throws Exception {
        home = JytScreens.home(server);
    }

    /** Taps the home's reports tab, then the entry with that label, and opens the report. */
    private <T extends Activity> T report(int entryId, int label, Class<T> screen) {
        // Checking the home tab's label first confirms that the bottom bar found is the home's,
        // before the reports tab is looked up on it.
        assertEquals(home.getString(com.altania.wapp.R.string.uic_menu_home),
                ((RadioButton) home.findViewById(com.altania.wapp.R.id.rb_main_home)).getText().toString());
        RadioButton tab = (RadioButton) home.findViewById(com.altania.wapp.R.id.rb_main_table);
        assertEquals(home.getString(com.altania.wapp.R.string.report_forms_jyt), tab.getText().toString());
        Finger.tap(tab);
        // Runs the main looper for 50 ms so the reports tab's content is in place before the entry
        // is looked up by id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ViewGroup entry = (ViewGroup) home.findViewById(entryId);
        // The entry's first child holds its label; matching it against the string resource ties
        // the view id to the report being opened.
        assertEquals(home.getString(label), ((TextView) entry.getChildAt(0)).getText().toString());
        Finger.tap(entry);
        return JytScreens.next(home, screen);
    }

    /** The names column once the report has answered: the station or domain names, in order. */
    private String[] names(Activity report, int namesId) throws Exception {
        RecyclerView names = (RecyclerView) report.findViewById(namesId);
        // Each report answers with three rows; after layout, the names are read from the view
        // holders in adapter order.
        server.idleUntil(() -> names.getAdapter() != null && names.getAdapter().getItemCount() == 3);
        layout(names);
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            shown[i] = ((TextView) names.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(com.altania.wapp.R.id.tv_name)).getText().toString();
        }
        return shown;
    }

    /**
     * index counts requests to that path in the order they were sent, so asked + 1 is the second
     * request made after the count was taken.
     */
    private String domainAsked(String path, int index) throws Exception {
        return new JSONObject(server.requestsTo(path).get(index).body).getString("domainId");
    }

    @Test
    public void planCompletionListsTheStationsOfTheGroup() throws Exception {
        PlanApprochActivity report = report(com.altania.wapp.R.id.ll_product_power_ratio,
                com.altania.wapp.R.string.power_complition_rate_report, PlanApprochActivity.class);
        String[] shown = names(report, com.altania.wapp.R.id.rlv_plan_approch_name);
        assertEquals("North Domain", shown[0]);
        assertEquals("East Domain", shown[2]);
        assertEquals(3, ((RecyclerView) report.findViewById(com.altania.wapp.R.id.rlv_plan_approch)).getAdapter().getItemCount());
        // The report opened from the top of the group sends an empty domainId.
        assertEquals("", domainAsked("appGroupKpi/getCompletionRate", 0));
    }

    @Test
    public void gridEnergyListsTheStationsOfTheGroup() throws Exception {
        ProductPowerActivity report = report(com.altania.wapp.R.id.ll_grid_power,
                com.altania.wapp.R.string.ongrid_power_report, ProductPowerActivity.class);
        String[] shown = names(report, com.altania.wapp.R.id.rlv_product_power_name);
        assertEquals("South Domain", shown[1]);
        assertEquals(3, ((RecyclerView) report.findViewById(com.altania.wapp.R.id.rlv_product_power)).getAdapter().getItemCount());
    }

    @Test
    public void powerLimitDrillsIntoTheDomainTapped() throws Exception {
        RestrictedActivity report = report(com.altania.wapp.R.id.ll_restricted_report,
                com.altania.wapp.R.string.powe_limit_analysis_report, RestrictedActivity.class);
        RecyclerView names = (RecyclerView) report.findViewById(com.altania.wapp.R.id.rlv_restricted_name);
        assertEquals("North Domain", names(report, com.altania.wapp.R.id.rlv_restricted_name)[0]);
        // Counting the requests before any tap lets the wait below detect exactly one new request.
        int asked = server.requestsTo("appGroupKpi/getPowerRationing").size();

        // A domain (type 1) opens its own stations; a station of another type opens nothing.
        Finger.tap(JytScreens.row(names, 2).findViewById(com.altania.wapp.R.id.tv_name));
        // The station row tapped before this adds no request, so the one request this domain tap
        // adds sits at index asked and carries domain 2001.
        Finger.tap(JytScreens.row(names, 0).findViewById(com.altania.wapp.R.id.tv_name));
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getPowerRationing").size() == asked + 1);
        assertEquals("2001", domainAsked("appGroupKpi/getPowerRationing", asked));
    }

    @Test
    public void theBackKeyStepsUpFromTheDomainTappedAndKeepsTheReport() throws Exception {
        RestrictedActivity report = report(com.altania.wapp.R.id.ll_restricted_report,
                com.altania.wapp.R.string.powe_limit_analysis_report, RestrictedActivity.class);
        RecyclerView names = (RecyclerView) report.findViewById(com.altania.wapp.R.id.rlv_restricted_name);
        names(report, com.altania.wapp.R.id.rlv_restricted_name);
        int asked = server.requestsTo("appGroupKpi/getPowerRationing").size();
        // Drilling into North Domain first gives the report a level to step back up from.
        Finger.tap(JytScreens.row(names, 0).findViewById(com.altania.wapp.R.id.tv_name));
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getPowerRationing").size() == asked + 1);

        // Back is sent as a down and up pair, like a key press; the report answers by asking
        // getPowerRationing again with an empty domainId and stays open instead of finishing.
        report.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        report.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getPowerRationing").size() == asked + 2);
        assertEquals("", domainAsked("appGroupKpi/getPowerRationing", asked + 1));
        assertFalse(report.isFinishing());
    }
}
