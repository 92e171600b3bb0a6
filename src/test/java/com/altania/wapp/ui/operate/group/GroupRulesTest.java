package com.altania.wapp.ui.operate.group;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules the group pages apply: the PK ranking drills only into rows the server marks clickable and
 * shows its empty view for a domain without rows (the stand-in's domain 2002); a refused
 * environment answer (domain 2002) shows no figures.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "group");
    }

    private static <T extends Activity> T open(Class<T> screen, String domainId) {
        Bundle bundle = new Bundle();
        bundle.putString("domainName", "Group");
        bundle.putString(OperateOverViewActivity.KEY_DOMAINID, domainId);
        return Robolectric.buildActivity(screen, new Intent().putExtras(bundle)).setup().get();
    }

    private static String domainOf(int request, StubServer server) throws Exception {
        return new JSONObject(server.requestsTo("appGroupKpi/productPowerPK").get(request).body).getString("domainId");
    }

    @Test
    public void pkDrillsOnlyIntoClickableRows() throws Exception {
        ProductPowerPkActivity activity = open(ProductPowerPkActivity.class, "");
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_listview);
        server.idleUntil(() -> list.getAdapter().getCount() == 5);

        // row 2 is station 1001, not clickable: nothing is asked
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_pk_domain_name).performClick();
        // row 0 is the North Domain, clickable: asked for that domain
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_pk_domain_name).performClick();
        server.idleUntil(() -> server.requestsTo("appGroupKpi/productPowerPK").size() == 2);
        assertEquals("2001", domainOf(1, server));
        assertEquals(true, ((TextView) activity.findViewById(R.id.head_title)).getText().toString().contains("North Domain"));
    }

    @Test
    public void pkShowsItsEmptyViewForADomainWithoutRows() throws Exception {
        ProductPowerPkActivity activity = open(ProductPowerPkActivity.class, "2002");
        server.idleUntil(() -> !server.requestsTo("appGroupKpi/productPowerPK").isEmpty()
                && activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) activity.findViewById(R.id.pull_refresh_listview)).getAdapter().getCount());
    }

    @Test
    public void refusedEnvironmentShowsNoFigures() throws Exception {
        EnergyConservationActivity activity = open(EnergyConservationActivity.class, "2002");
        // the refusal still carries figures; handled once the request is answered and the looper idle
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getGroupEnvironmentKpi").size() == 1);
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_group_effect_co2)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_group_save_coal)).getText().toString());
    }
}
