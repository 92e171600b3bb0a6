package com.altania.wapp.ui.operate.jingyuntonggroup;

import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.layout;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.PlanApprochActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.ProductPowerActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.RestrictedActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The report tab of the new-version group home (ReportFormsFragment): each report opened with the
 * domain the home stands on ("" at the top), as the tab's entries open it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "groupnew");
    }

    private static <T extends Activity> T report(Class<T> screen) {
        return open(screen, new Intent().putExtra("domainId", ""));
    }

    /** The names column once the report has answered: the station or domain names, in order. */
    private String[] names(Activity report, int namesId) throws Exception {
        RecyclerView names = (RecyclerView) report.findViewById(namesId);
        server.idleUntil(() -> names.getAdapter() != null && names.getAdapter().getItemCount() == 3);
        layout(names);
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            shown[i] = ((TextView) names.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(com.altania.wapp.R.id.tv_name)).getText().toString();
        }
        return shown;
    }

    private String domainAsked(String path, int index) throws Exception {
        return new JSONObject(server.requestsTo(path).get(index).body).getString("domainId");
    }

    @Test
    public void oj13_planCompletionListsTheStationsOfTheGroup() throws Exception {
        PlanApprochActivity report = report(PlanApprochActivity.class);
        String[] shown = names(report, com.altania.wapp.R.id.rlv_plan_approch_name);
        assertEquals("North Domain", shown[0]);
        assertEquals("East Domain", shown[2]);
        assertEquals(3, ((RecyclerView) report.findViewById(com.altania.wapp.R.id.rlv_plan_approch)).getAdapter().getItemCount());
        assertEquals("", domainAsked("appGroupKpi/getCompletionRate", 0));
    }

    @Test
    public void oj14_gridEnergyListsTheStationsOfTheGroup() throws Exception {
        ProductPowerActivity report = report(ProductPowerActivity.class);
        String[] shown = names(report, com.altania.wapp.R.id.rlv_product_power_name);
        assertEquals("South Domain", shown[1]);
        assertEquals(3, ((RecyclerView) report.findViewById(com.altania.wapp.R.id.rlv_product_power)).getAdapter().getItemCount());
    }

    @Test
    public void oj15_powerLimitDrillsIntoTheDomainTapped() throws Exception {
        RestrictedActivity report = report(RestrictedActivity.class);
        RecyclerView names = (RecyclerView) report.findViewById(com.altania.wapp.R.id.rlv_restricted_name);
        assertEquals("North Domain", names(report, com.altania.wapp.R.id.rlv_restricted_name)[0]);
        int asked = server.requestsTo("appGroupKpi/getPowerRationing").size();

        // A domain (type 1) opens its own stations; a station of another type opens nothing.
        names.findViewHolderForAdapterPosition(2).itemView.findViewById(com.altania.wapp.R.id.tv_name).performClick();
        names.findViewHolderForAdapterPosition(0).itemView.findViewById(com.altania.wapp.R.id.tv_name).performClick();
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getPowerRationing").size() == asked + 1);
        assertEquals("2001", domainAsked("appGroupKpi/getPowerRationing", asked));
    }
}
