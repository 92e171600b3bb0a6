/*
 * Covers the spare-parts warehouse-in form under Robolectric against a StubServer: a new form
 * reached from the home's spare-parts warehouse-in tab, and a rejected one reopened from the to-do
 * list. Tests fill the form through the pickers it starts, submit, then read the JSON it posted to
 * appKpi/warehousing or acceptance/giveUpAcce from the stub's request log. Two tests check that a
 * form missing its parts, or its station and checker, posts nothing and shows a toast. The
 * new-form tests go through newWarehouseIn and then pickStationAndChecker: open the form, wait for
 * its number, then pick the station and checker.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup;

import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.layout;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.next;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.page;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.pick;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.rows;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.SparePartsActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareIMAddActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareIMWarehouseFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Warehouse-in (acceptance) of spare parts, after the app's own login as the new-version group user
 * "groupnew": the form opened from the home's spare parts, warehouse-in page, "add", with the
 * station, checker and parts picked on the pickers it starts; a rejected one opened from the to-do
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class SpareImportJobsTest {
    /**
     * Each test instance builds its own stub, so request logs and toasts start empty for every
     * test.
     */
    @Rule
    public StubServer server = new StubServer();

    private GroupHomeActivityJyt home;

    @Before
    public void logInAndOpenTheHome() throws Exception {
        home = JytScreens.home(server);
    }

    /** The home's "spare parts", its warehouse-in page, then "add": no acceId, so a new one. */
    private SpareIMAddActivityJyt newWarehouseIn() throws Exception {
        Finger.tap(home.findViewById(R.id.rl_spare));
        SparePartsActivityJyt parts = next(home, SparePartsActivityJyt.class);
        // Tab 1 is the warehouse-in page; the layout before page() lets the fragment's add button
        // be found.
        JytScreens.tab((TabLayout) parts.findViewById(R.id.tl_spare_parts), 1);
        layout(parts.getWindow().getDecorView());
        Finger.tap(page(parts, SpareIMWarehouseFragment.class).findViewById(R.id.tv_add));
        SpareIMAddActivityJyt form = next(parts, SpareIMAddActivityJyt.class);
        RecyclerView list = (RecyclerView) form.findViewById(R.id.rcv);
        layout(list);
        // The form is returned only once et_number has been filled from the stub, so callers can
        // read the number at once.
        server.idleUntil(() -> ((EditText) form.findViewById(R.id.et_number)).getText().length() > 0);
        return form;
    }

    /**
     * The station list has a header at position 0, so position 2 is the second station, sent as
     * inSationId 2002 and named South Domain. The keeper list is tapped without that offset:
     * position 2 is the third keeper, sent as k3, Keeper Zhao.
     */
    private void pickStationAndChecker(SpareIMAddActivityJyt form) throws Exception {
        Finger.tap(form.findViewById(R.id.tv_company));
        pick(server, form, picker -> {
            RecyclerView stations = (RecyclerView) picker.findViewById(R.id.rcv_personnal);
            server.idleUntil(() -> rows(stations) == 3);
            tap(stations, 1 + 1); // the header, then the second station
            Finger.tap(picker.findViewById(R.id.tv_submit));
        });
        Finger.tap(form.findViewById(R.id.tv_store_keeper));
        pick(server, form, picker -> {
            RecyclerView keepers = (RecyclerView) picker.findViewById(R.id.rcv_personnal);
            server.idleUntil(() -> rows(keepers) == 3);
            tap(keepers, 2);
            Finger.tap(picker.findViewById(R.id.tv_submit));
        });
    }

    @Test
    public void newWarehouseInCarriesThePartsStationAndCheckerPicked() throws Exception {
        SpareIMAddActivityJyt form = newWarehouseIn();
        // The next number after the server's last one.
        assertEquals("BPRK-20261217-0008", ((EditText) form.findViewById(R.id.et_number)).getText().toString());
        pickStationAndChecker(form);
        assertEquals("South Domain", ((TextView) form.findViewById(R.id.tv_company)).getText().toString());

        // tv_add_item sits at the end of the list, so the list is scrolled there before the tap.
        JytScreens.scrollToEnd((RecyclerView) form.findViewById(R.id.rcv));
        Finger.tap(form.findViewById(R.id.tv_add_item));
        pick(server, form, picker -> {
            RecyclerView types = (RecyclerView) picker.findViewById(R.id.rcv);
            server.idleUntil(() -> rows(types) == 3);
            // Types 0 and 2 are both ticked before tv_add returns them; they arrive as items 0 and
            // 1, Inverter fan and matterId 13.
            tap(types, 0);
            tap(types, 2);
            Finger.tap(picker.findViewById(R.id.tv_add));
        });
        // the applicant's remark on the first part
        RecyclerView list = (RecyclerView) form.findViewById(R.id.rcv);
        layout(list);
        ((EditText) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_remark)).setText("for inverter 3");
        Finger.tap(form.findViewById(R.id.tv_add));
        server.idleUntil(() -> form.isFinishing());

        JSONObject sent = new JSONObject(server.requestsTo("appKpi/warehousing").get(0).body);
        JSONObject accep = sent.getJSONObject("accep");
        assertEquals("BPRK-20261217-0008", accep.getString("acceId"));
        assertEquals("2002", accep.getString("inSationId"));
        assertEquals("South Domain", accep.getString("inSationName"));
        assertEquals("k3", accep.getString("accepterId"));
        assertEquals("Keeper Zhao", accep.getString("accepterName"));
        JSONArray items = sent.getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals("Inverter fan", items.getJSONObject(0).getString("matterName"));
        assertEquals("13", items.getJSONObject(1).getString("matterId"));
        // No quantity is typed, and the second item goes out with inNum "1".
        assertEquals("1", items.getJSONObject(1).getString("inNum"));
        assertEquals("for inverter 3", items.getJSONObject(0).getString("oropRemarks"));
        // The typed remark fills only oropRemarks; acceRemarks is left out of the item entirely
        // rather than sent empty.
        assertFalse(items.getJSONObject(0).has("acceRemarks"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warehouseInWithoutPartsIsNotSent() throws Exception {
        SpareIMAddActivityJyt form = newWarehouseIn();
        pickStationAndChecker(form);
        Finger.tap(form.findViewById(R.id.tv_add));

        assertEquals("请选择备品清单", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("appKpi/warehousing").isEmpty());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void warehouseInWithoutStationAndCheckerIsNotSent() throws Exception {
        SpareIMAddActivityJyt form = newWarehouseIn();
        // Nothing is picked, yet the toast is the station-and-checker one, so that check runs
        // before the parts check.
        Finger.tap(form.findViewById(R.id.tv_add));

        assertEquals("请选择单位和验收人", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("appKpi/warehousing").isEmpty());
    }

    @Test
    public void aRejectedWarehouseInOpensFilledAndCanBeGivenUp() throws Exception {
        // The second to-do row, BPRK-20261214-02, was rejected: "go to modify" opens it filled.
        SpareIMAddActivityJyt form = JytScreens.fromTodo(server, home, 1, SpareIMAddActivityJyt.class);
        RecyclerView list = (RecyclerView) form.findViewById(R.id.rcv);
        // The rejected record's single part is bound at adapter position 1 once rows(list) reports
        // 1.
        server.idleUntil(() -> JytScreens.rows(list) == 1);
        layout(list);
        assertEquals("South Domain", ((TextView) form.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("DC fuse 15A", ((EditText) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.et_name)).getText().toString());

        // Giving up posts the record's acceId to acceptance/giveUpAcce and closes the form; the
        // wait on isFinishing comes before the log and toast are read.
        Finger.tap(form.findViewById(R.id.tv_abandon));
        server.idleUntil(form::isFinishing);
        assertEquals("BPRK-20261214-02",
                new JSONObject(server.requestsTo("acceptance/giveUpAcce").get(0).body).getString("acceId"));
        assertEquals("已放弃", ShadowToast.getTextOfLatestToast());
    }
}
