/*
 * Drives the new-version group app's spare-parts screens under Robolectric against a StubServer
 * rule. Each test starts on the logged-in group home and reaches its screen through taps on the
 * real UI: to-do rows, the spare-parts tabs, "add" buttons and the pickers these start. Assertions
 * check both what the screens show and the JSON bodies they posted, read back from the stub with
 * requestsTo(path). Lists fill and screens finish only after the stub's replies are delivered, so
 * every wait goes through server.idleUntil with a condition.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup;

import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.layout;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.next;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.page;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.pick;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.rows;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.scrollToEnd;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.SparePartsActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareEMAddActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareEMCheckActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareEXWarehouseFragment;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareIMCheckActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareIMWarehouseFragment;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareLedger.SpareLedgerFragment;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.todo.TodoActivityJyt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Spare parts of the new-version group home, after the app's own login as "groupnew": the to-do
 * list and the spare-parts pages the home's entries open, and accepting, requesting and auditing,
 * each screen opened by the tap on its caller's row or button.
 */
@RunWith(RobolectricTestRunner.class)
public class SpareFlowJobsTest {
    /**
     * The field is initialised once per test instance, so each test gets its own stub; its request
     * log is what the sent-body assertions read.
     */
    @Rule
    public StubServer server = new StubServer();

    private GroupHomeActivityJyt home;

    /**
     * Runs before each test, so every flow starts from the home that JytScreens.home opens after
     * logging in against this test's server.
     */
    @Before
    public void logInAndOpenTheHome() throws Exception {
        home = JytScreens.home(server);
    }

    /**
     * Finds the view with the given id in the row at that position and reads its text; the cast
     * throws ClassCastException if that id is not a TextView.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) JytScreens.row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Lets tests name only the to-do row index and the screen class they expect; the shared server
     * and home are passed along.
     */
    private <T extends Activity> T fromTodo(int row, Class<T> screen) throws Exception {
        return JytScreens.fromTodo(server, home, row, screen);
    }

    @Test
    public void todoListsWarehouseInsThenOutsAndOpensTheOneToAccept() throws Exception {
        TodoActivityJyt todo = JytScreens.todo(server, home);
        RecyclerView list = (RecyclerView) todo.findViewById(R.id.rcv);
        // Row 0 holds a warehouse-in number (BPRK) and row 3 a warehouse-out number (BPCK); the
        // other tests open rows 0, 1 and 3 by these positions, so they depend on this order.
        assertEquals("BPRK-20261215-01", text(list, 0, R.id.tv_acceId));
        assertEquals("BPCK-20261215-01", text(list, 3, R.id.tv_acceId));

        // The first warehouse-in waits for acceptance: the check screen opens on it.
        Finger.tap(JytScreens.row(list, 0).findViewById(R.id.rl_modify));
        // The check screen is started for a result, so it is read from
        // getNextStartedActivityForResult; its acceId extra is the number the screen looks up
        // next.
        Intent started = shadowOf(todo).getNextStartedActivityForResult().intent;
        assertEquals(SpareIMCheckActivityJyt.class.getName(), started.getComponent().getClassName());
        assertEquals("BPRK-20261215-01", started.getStringExtra("acceId"));
    }

    @Test
    public void sparePartsShowTheLedgerAndTheWarehouseIns() throws Exception {
        Finger.tap(home.findViewById(R.id.rl_spare));
        SparePartsActivityJyt parts = next(home, SparePartsActivityJyt.class);
        // The decor view is laid out before page() searches it for the ledger fragment; the same
        // layout-then-page order follows each tab change below.
        layout(parts.getWindow().getDecorView());
        RecyclerView ledgerRows = (RecyclerView) page(parts, SpareLedgerFragment.class).findViewById(R.id.rcv_spare_parts_scroll);
        // Waits until the stub's ledger reply has bound three rows; the layout after it gives
        // text() row views to read.
        server.idleUntil(() -> rows(ledgerRows) == 3);
        layout(ledgerRows);
        assertEquals("Inverter fan", text(ledgerRows, 0, R.id.tv_name));

        // The warehouse-in tab loads its list when it is chosen.
        JytScreens.tab((TabLayout) parts.findViewById(R.id.tl_spare_parts), 1);
        // Laid out again after switching to tab 1, so page() can find the warehouse-in fragment's
        // view.
        layout(parts.getWindow().getDecorView());
        RecyclerView inRows = (RecyclerView) page(parts, SpareIMWarehouseFragment.class).findViewById(R.id.rcv_spare_parts_fixed);
        server.idleUntil(() -> rows(inRows) == 3);
        layout(inRows);
        assertEquals("BPRK-20261214-02", text(inRows, 1, R.id.tv_acceId));
        // The first was bought (source 0), though its type is 1.
        View inPage = page(parts, SpareIMWarehouseFragment.class);
        // This page shows each record across two lists: rcv_spare_parts_fixed holds the acceId
        // column and rcv_spare_parts_scroll the other values, so row 0's source is read from the
        // second list.
        RecyclerView inValues = (RecyclerView) inPage.findViewById(R.id.rcv_spare_parts_scroll);
        assertEquals("采购到货", text(inValues, 0, R.id.tv_source));

        // A finger pulls the table up: page 2's two rows follow page 1's, each row once.
        Finger.swipe(inRows, 0, -300);
        server.idleUntil(() -> rows(inRows) > 3);
        // Collecting every acceId checks order and absence of repeats together: page 1's 3 rows
        // plus page 2's 2 rows must give exactly these 5 ids.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows(inRows); i++) {
            ids.add(text(inRows, i, R.id.tv_acceId));
        }
        assertEquals(Arrays.asList("BPRK-20261215-01", "BPRK-20261214-02", "BPRK-20261210-03",
                "BPRK-20261208-04", "BPRK-20261205-05"), ids);
        // The value list must also reach 5 rows, so each value row still lines up with its id row.
        assertEquals(5, rows(inValues));

        // "Given up" has none: under "No data" neither column keeps a value of the rows before.
        List<String> before = shown(inRows);
        // before gathers every non-empty shown text of both lists.
        before.addAll(shown(inValues));
        // Without this check an empty before would make the empty intersection below pass whatever
        // the page shows.
        assertTrue(before.contains("groupnew"));
        Finger.tap(inPage.findViewById(R.id.rb_abandon));
        // Tapping rb_abandon reloads the page; the wait ends when the empty view becomes visible.
        server.idleUntil(() -> inPage.findViewById(R.id.ll_nx_common_empty_view).isShown());
        layout(inPage);
        // Every text still shown on the page is kept only if it appeared before; an empty result
        // means no row of the earlier list is still shown beside the empty view.
        List<String> after = shown(inPage);
        after.retainAll(before);
        assertEquals(new ArrayList<String>(), after);
    }

    /** The words the shown text views in a view read. */
    private static List<String> shown(View view) {
        // Depth-first walk, parent before children: a view adds its own text only if it is a
        // TextView that isShown with length above 0, and it recurses only into ViewGroups. isShown
        // needs every ancestor visible too, so rows inside a hidden list add nothing.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void acceptingTheWarehouseInTappedSendsItsRecord() throws Exception {
        // The first to-do row, BPRK-20261215-01, waits for acceptance: its two parts are shown.
        SpareIMCheckActivityJyt check = fromTodo(0, SpareIMCheckActivityJyt.class);
        RecyclerView list = (RecyclerView) check.findViewById(R.id.rcv);
        // Two rows means the detail reply is bound, and by then getAcceById has been requested, so
        // its first logged body can be read.
        server.idleUntil(() -> rows(list) == 2);
        assertEquals("BPRK-20261215-01",
                new JSONObject(server.requestsTo("acceptance/getAcceById").get(0).body).getString("acceId"));
        // tv_pass submits; waiting until the screen is finishing lets the reply arrive before the
        // request log and toast are read.
        Finger.tap(check.findViewById(R.id.tv_pass));
        server.idleUntil(check::isFinishing);

        JSONObject sent = new JSONObject(server.requestsTo("acceptance/doAcceptance").get(0).body);
        assertEquals("BPRK-20261215-01", sent.getString("acceId"));
        assertEquals("验收成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectingAWarehouseInSendsItsNumber() throws Exception {
        SpareIMCheckActivityJyt check = fromTodo(0, SpareIMCheckActivityJyt.class);
        server.idleUntil(() -> rows((RecyclerView) check.findViewById(R.id.rcv)) == 2);
        Finger.tap(check.findViewById(R.id.tv_unpass));
        server.idleUntil(check::isFinishing);
        assertEquals("BPRK-20261215-01",
                new JSONObject(server.requestsTo("acceptance/rebut").get(0).body).getString("acceId"));
        // Rejection goes only to acceptance/rebut; an empty doAcceptance log confirms that
        // tv_unpass does not also accept.
        assertTrue(server.requestsTo("acceptance/doAcceptance").isEmpty());
    }

    private void pickStation(SpareEMAddActivityJyt form, int viewId, int row) throws Exception {
        // The station list puts a header at position 0, so tap(stations, 1 + row) picks data row
        // row: row 0 taps position 1 and row 2 taps position 3.
        Finger.tap(form.findViewById(viewId));
        pick(server, form, picker -> {
            RecyclerView stations = (RecyclerView) picker.findViewById(R.id.rcv_personnal);
            server.idleUntil(() -> rows(stations) == 3);
            tap(stations, 1 + row);
            Finger.tap(picker.findViewById(R.id.tv_submit));
        });
    }

    @Test
    public void newWarehouseOutCarriesTheStationsAuditorAndParts() throws Exception {
        // The warehouse-out page's "apply".
        Finger.tap(home.findViewById(R.id.rl_spare));
        SparePartsActivityJyt parts = next(home, SparePartsActivityJyt.class);
        JytScreens.tab((TabLayout) parts.findViewById(R.id.tl_spare_parts), 2);
        layout(parts.getWindow().getDecorView());
        Finger.tap(page(parts, SpareEXWarehouseFragment.class).findViewById(R.id.tv_add));
        SpareEMAddActivityJyt form = next(parts, SpareEMAddActivityJyt.class);
        RecyclerView list = (RecyclerView) form.findViewById(R.id.rcv);
        layout(list);
        // The form gets its number from the stub after it opens; the wait ends when et_acceId is
        // filled.
        server.idleUntil(() -> ((EditText) form.findViewById(R.id.et_acceId)).getText().length() > 0);
        assertEquals("BPCK-20261217-0004", ((EditText) form.findViewById(R.id.et_acceId)).getText().toString());

        // Station row 0 on tv_in_station is sent as inSid 2001, and row 2 on tv_acceptStation as
        // applySid 2003.
        pickStation(form, R.id.tv_in_station, 0);
        pickStation(form, R.id.tv_acceptStation, 2);
        Finger.tap(form.findViewById(R.id.tv_auditor));
        pick(server, form, picker -> {
            RecyclerView keepers = (RecyclerView) picker.findViewById(R.id.rcv_personnal);
            server.idleUntil(() -> rows(keepers) == 3);
            tap(keepers, 0);
            Finger.tap(picker.findViewById(R.id.tv_submit));
        });
        // The storekeeper list is requested with sid 2003, the station chosen on tv_acceptStation,
        // so both stations are picked before the auditor; keeper row 0 becomes auditorId k1.
        assertEquals("2003", new JSONObject(server.requestsTo("spareParts/getStorekeeper").get(0).body).getString("sid"));

        // tv_add_item sits at the end of the parts list, so the list is scrolled there before it
        // is tapped.
        scrollToEnd(list);
        Finger.tap(form.findViewById(R.id.tv_add_item));
        pick(server, form, picker -> {
            RecyclerView types = (RecyclerView) picker.findViewById(R.id.rcv);
            server.idleUntil(() -> rows(types) == 3);
            // Only type row 1 is ticked, so the sent body has one item, named DC fuse 15A.
            tap(types, 1);
            Finger.tap(picker.findViewById(R.id.tv_add));
        });
        Finger.tap(form.findViewById(R.id.tv_add));
        server.idleUntil(form::isFinishing);

        JSONObject sent = new JSONObject(server.requestsTo("appKpi/outApplication").get(0).body);
        JSONObject accep = sent.getJSONObject("accep");
        assertEquals("2001", accep.getString("inSid"));
        assertEquals("2003", accep.getString("applySid"));
        assertEquals("k1", accep.getString("auditorId"));
        JSONArray items = sent.getJSONArray("items");
        assertEquals(1, items.length());
        assertEquals("DC fuse 15A", items.getJSONObject(0).getString("materialName"));
        // The item's serialNum repeats the number the form showed in et_acceId.
        assertEquals("BPCK-20261217-0004", items.getJSONObject(0).getString("serialNum"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void auditingTheWarehouseOutTappedShowsItsPartsAndSendsTheDecision() throws Exception {
        // The fourth to-do row, BPCK-20261215-01, waits for audit: its one part is shown.
        SpareEMCheckActivityJyt check = fromTodo(3, SpareEMCheckActivityJyt.class);
        RecyclerView list = (RecyclerView) check.findViewById(R.id.rcv);
        server.idleUntil(() -> rows(list) == 1);
        layout(list);
        // The single part sits at adapter position 1, not 0, while rows(list) reports 1.
        assertEquals("Inverter fan", ((EditText) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.et_name)).getText().toString());
        assertEquals("BPCK-20261215-01",
                new JSONObject(server.requestsTo("requisition/detail").get(0).body).getString("serialNum"));
        Finger.tap(check.findViewById(R.id.tv_pass));
        // This waits for the audit request itself to reach the stub, not for the screen to finish.
        server.idleUntil(() -> !server.requestsTo("requisition/audit").isEmpty());

        JSONObject sent = new JSONObject(server.requestsTo("requisition/audit").get(0).body);
        assertEquals("BPCK-20261215-01", sent.getString("serialNum"));
        // pass is true because tv_pass was tapped; the same request carries the audited serialNum.
        assertTrue(sent.getBoolean("pass"));
    }

    @Test
    public void passingTheWarehouseOutSendsItsPartWithTheRemarkTyped() throws Exception {
        SpareEMCheckActivityJyt check = fromTodo(3, SpareEMCheckActivityJyt.class);
        RecyclerView list = (RecyclerView) check.findViewById(R.id.rcv);
        server.idleUntil(() -> rows(list) == 1);
        layout(list);
        ((EditText) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_remark)).setText("fan rattles");
        Finger.tap(check.findViewById(R.id.tv_pass));
        server.idleUntil(() -> !server.requestsTo("requisition/audit").isEmpty());

        JSONArray items = new JSONObject(server.requestsTo("requisition/audit").get(0).body).getJSONArray("items");
        assertEquals(1, items.length());
        // The item keeps the part's rid, d3, next to the remark that was typed.
        assertEquals("d3", items.getJSONObject(0).getString("rid"));
        assertEquals("fan rattles", items.getJSONObject(0).getString("remarks"));
    }
}
