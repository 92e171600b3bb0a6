/*
 * Tests the type-2 work tickets end to end in Robolectric against StubServer. openTodoList logs
 * maint1 in, taps the home's ticket module, builds the list screen and waits for its five rows; it
 * also leaves the home and the list's controller in fields for later steps. openSearch stores the
 * search screen's starting intent, and returnTo needs that intent to hand the result back, so
 * returnTo must follow openSearch. Most checks read the JSON the app sent, through body, which
 * gives the latest request to a path.
 */
package com.altania.wapp.ui.maintain.ticketmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.GridContentItem;
import com.altania.wapp.ui.maintain.MaintenanceHome;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.Electricity2TypeActivity;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.SignTicketTwoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The 910 type-2 work tickets: the to-do list of the station and one step of a ticket, the
 * issuer's signing, chosen by workflow/getTaskUrl, reached from maint1's station home (its
 * ticket module) after the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class Electricity2TypeTicketTest {
    /**
     * JUnit builds a new test instance for each test, so every test starts with its own server and
     * its own record of requests.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Set by openTodoList; the first test reads the ticket entry's count badge from this home.
     */
    private SwitchOverActivity home;

    /**
     * Kept so returnTo can pause and resume the same list screen that received the search result.
     */
    private ActivityController<Electricity2TypeActivity> controller;

    /** maint1 logs in and taps the ticket module of the station home: the station's to-do tickets. */
    private ListView openTodoList() throws Exception {
        home = MaintenanceHome.open(server, "maint1");
        Intent started = MaintenanceHome.tap(server, home, home.getString(R.string.ticket_mgr));
        assertEquals(Electricity2TypeActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(Electricity2TypeActivity.class, started).setup();
        final ListView listView = (ListView) controller.get().findViewById(R.id.elec_2_type_list);
        // The list fills only after the to-do request is answered, so the wait needs both a
        // non-null adapter and exactly five rows; any other count keeps it waiting.
        server.idleUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 5);
        return listView;
    }

    @Test
    public void todoListShowsTheStationsTicketsAsServed() throws Exception {
        ListView listView = openTodoList();
        assertEquals(5, listView.getAdapter().getCount());
        // the home's ticket entry counts them too
        final android.widget.GridView grid = (android.widget.GridView) MaintenanceHome.page(home)
                .findViewById(R.id.gv_maintenance_item);
        // getView(1, null, grid) inflates a fresh view for position 1, which is the ticket entry
        // checked below; its badge must read "5", the number of rows in the to-do list.
        server.idleUntil(() -> "5".equals(((TextView) grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.tv_indicator_tips)).getText().toString()));
        assertEquals(home.getString(R.string.ticket_mgr), ((GridContentItem) grid.getAdapter().getItem(1)).getItemName());
        android.view.View row = listView.getAdapter().getView(2, null, listView);
        assertEquals("发电企业许可", ((TextView) row.findViewById(R.id.tv_elec_type_title)).getText().toString());
        assertEquals("逆变器检修 WT2-0103", ((TextView) row.findViewById(R.id.tv_elec_type_status)).getText().toString());
        assertEquals("电站三", ((TextView) row.findViewById(R.id.tv_elec_type_station)).getText().toString());
        // The check is a plain substring match on the raw JSON, so it depends on the exact key and
        // value text, with no spaces around the colon.
        String asked = body("workflow/listAppToDo");
        assertTrue(asked, asked.contains("\"assignee\":\"maint1\"") && asked.contains("\"sId\":\"1001\""));
    }

    @Test
    public void searchSwitchesToTheDoneTicketsAndFiltersThemByTheTypedName() throws Exception {
        final ListView listView = openTodoList();
        Electricity2TypeActivity list = controller.get();

        // The done tab of the search screen.
        TicketmgrSearchActivity search = openSearch(list);
        // A tap on the done tab only sets the search screen's result; returnTo is what makes the
        // list act on it.
        Finger.tap(search.findViewById(R.id.ll_done));
        returnTo(search);
        // Waits for the done request and for three rows together, so a to-do list that has not yet
        // been replaced cannot pass.
        server.idleUntil(() -> !server.requestsTo("workflow/listAppDone").isEmpty()
                && listView.getAdapter().getCount() == 3);
        assertEquals(list.getString(R.string.done_list),
                ((TextView) list.findViewById(R.id.iv_ticketmgr_title)).getText().toString());

        // A ticket name typed into the search: the done list is asked again with it.
        search = openSearch(list);
        ((TextView) search.findViewById(R.id.et_ticket_search)).setText("签发");
        Finger.tap(search.findViewById(R.id.iv_ticket_search));
        returnTo(search);
        // Two done requests are expected: one from the tab switch and one from this search. body
        // then reads the second.
        server.idleUntil(() -> server.requestsTo("workflow/listAppDone").size() == 2);
        assertTrue(body("workflow/listAppDone"), body("workflow/listAppDone").contains("签发"));
    }

    /**
     * Written by openSearch and read by returnTo as the request intent the result answers.
     */
    private Intent searchIntent;

    private TicketmgrSearchActivity openSearch(android.app.Activity list) {
        // the search entry shows its image
        assertNotNull(((ImageView) list.findViewById(R.id.iv_select)).getDrawable());
        Finger.tap(list.findViewById(R.id.iv_select));
        // getNextStartedActivity removes the intent from the queue, so each openSearch sees only
        // the launch caused by its own tap.
        searchIntent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(TicketmgrSearchActivity.class, searchIntent).setup().get();
    }

    /** The search screen's answer reaches the list, which comes back to the front and reloads. */
    private void returnTo(TicketmgrSearchActivity search) {
        // The result is delivered while the list is paused and then the list is resumed, which is
        // the order in which the platform returns a result.
        controller.pause();
        shadowOf(controller.get()).receiveResult(searchIntent, shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
        controller.resume();
    }

    @Test
    public void signStepSendsTheSignatureTimeAndNextPerson() throws Exception {
        ListView listView = openTodoList();
        Finger.tapRow(listView, 0);
        // peekNextStartedActivity leaves the intent queued, so the wait can poll it; the next line
        // then takes it.
        server.idleUntil(() -> shadowOf((android.app.Activity) listView.getContext()).peekNextStartedActivity() != null);
        Intent next = shadowOf((android.app.Activity) listView.getContext()).getNextStartedActivity();
        assertEquals(SignTicketTwoActivity.class.getName(), next.getComponent().getClassName());
        // Row 0's step is chosen through workflow/getTaskUrl, and its answer names the issuer's
        // examine task.
        assertTrue(body("workflow/getTaskUrl").contains("workTicketExamineFault"));

        final SignTicketTwoActivity step = Robolectric.buildActivity(SignTicketTwoActivity.class, next).setup().get();
        final TextView code = (TextView) step.findViewById(R.id.et_wtCode);
        // The step screen loads its form on its own; its ticket code showing marks the form as
        // loaded.
        server.idleUntil(() -> "WT2-0101".equals(code.getText().toString()));

        // The signature comes from the staff list: the worker whose account is the logged-in user.
        final TextView signature = (TextView) step.findViewById(R.id.et_signature_value);
        Finger.tap(signature);
        server.idleUntil(() -> "李工".equals(signature.getText().toString()));

        ((TextView) step.findViewById(R.id.et_step_time)).setText("2025-12-17 09:30:00");
        Finger.tap(step.findViewById(R.id.iv_next_personnel));
        // The next-person list is a dialog, so the test waits for the latest dialog to be a
        // UserListDialog that is showing before it reads its rows.
        server.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserListDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog users = ShadowDialog.getLatestDialog();
        ListView userList = (ListView) users.findViewById(R.id.lv_user_list);
        // Row 1 of the user list becomes the assignee sent to completeWorkTicketTwo, which is "u2"
        // below.
        Finger.tapRow(userList, 1);

        Finger.tap(step.findViewById(R.id.btn_finish));
        // Waiting on both the process request and the screen finishing makes sure both requests
        // have gone out before their bodies are read.
        server.idleUntil(() -> !server.requestsTo("workflow/completeWorkTicketTwo").isEmpty() && step.isFinishing());
        String form = body("ticketTwo/updateTicketTwo");
        assertTrue(form, form.contains("\"signMan\":\"李工\""));
        assertTrue(form, form.contains("\"signTime\":\"2025-12-17 09:30:00\""));
        String process = body("workflow/completeWorkTicketTwo");
        assertTrue(process, process.contains("\"assignee\":\"u2\""));
        // "values" goes as the string "true", not a JSON boolean, which is why the quoted form is
        // matched.
        assertTrue(process, process.contains("\"values\":\"true\""));
        assertEquals(step.getString(R.string.submitSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signStepWithoutSignatureShowsTheFormNotFinishedMessageAndSendsNothing() throws Exception {
        ListView listView = openTodoList();
        Finger.tapRow(listView, 0);
        server.idleUntil(() -> shadowOf((android.app.Activity) listView.getContext()).peekNextStartedActivity() != null);
        Intent next = shadowOf((android.app.Activity) listView.getContext()).getNextStartedActivity();
        SignTicketTwoActivity step = Robolectric.buildActivity(SignTicketTwoActivity.class, next).setup().get();
        final TextView code = (TextView) step.findViewById(R.id.et_wtCode);
        server.idleUntil(() -> "WT2-0101".equals(code.getText().toString()));

        Finger.tap(step.findViewById(R.id.btn_finish));
        // The toast is checked right after the tap with no wait, because the missing signature is
        // caught before anything is sent.
        assertEquals(step.getString(R.string.formNotFinished), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("ticketTwo/updateTicketTwo").isEmpty());
    }

    @Test
    public void eachStepTheServerNamesOpensItsScreenWithTheForm() throws Exception {
        ListView listView = openTodoList();
        android.app.Activity list = (android.app.Activity) listView.getContext();
        // Row i opens screens[i]; all five classes sit in the same package as
        // SignTicketTwoActivity.
        String[] screens = {"SignTicketTwoActivity", "PermitTicketTwoActivity", "PermitChargeTicketTwoActivity",
                "FinalPermitTicketTwoActivity", "FinalPermitChargerTicketTwoActivity"};
        for (int i = 0; i < screens.length; i++) {
            Finger.tapRow(listView, i);
            server.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(SignTicketTwoActivity.class.getPackage().getName() + "." + screens[i],
                    next.getComponent().getClassName());
            // The class is loaded by the name in the intent, so one loop can build each different
            // step screen.
            android.app.Activity step = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
            final TextView code = (TextView) step.findViewById(R.id.et_wtCode);
            // The ticket codes follow the rows: i = 0 expects "WT2-0101" and i = 4 expects
            // "WT2-0105".
            final String asked = "WT2-010" + (i + 1);
            server.idleUntil(() -> asked.equals(code.getText().toString()));
        }
    }

    private String body(String path) {
        List<StandInServer.Request> requests = server.requestsTo(path);
        assertNotNull(requests);
        // On failure the message lists every request so far, which shows which path was actually
        // called.
        assertTrue("no request to " + path + ": " + server.requests(), !requests.isEmpty());
        return requests.get(requests.size() - 1).body;
    }
}
