/*
 * Drives the type-2 work-ticket to-do list over a stub server and checks which step screen each
 * row opens and what that screen sends. openTickets logs in through OverviewScreen, taps the
 * ticket icon and waits for rows. openStep needs that list: it takes the row's started intent,
 * builds whatever activity class the intent names, and waits for the ticket code to load. The
 * tests act on the step screen, then read back the requests the StubServer recorded for each path;
 * body returns the newest of them.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain2_0.OverviewScreen;
import com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type.Electricity2TypeActivity;
import com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type.PermitChargeTicketTwoActivity;
import com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type.SignTicketTwoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The type-2 work tickets of an older server (account maintold): the to-do list the ticket
 * module of the home the login opens shows, and the step screen workflow/getTaskUrl names for a
 * ticket, on the ticket right's address.
 */
@RunWith(RobolectricTestRunner.class)
public class Maintain2_0TicketJobsTest {
    @Rule
    public StubServer server = new StubServer();

    /**
     * Returns the to-do list only once it holds at least one row, so that a row tap in openStep
     * can start a step.
     */
    private ListView openTickets() throws Exception {
        Activity home = OverviewScreen.open(server);
        OverviewScreen.tap(home, R.drawable.icon_main_ticket);
        Electricity2TypeActivity list = OverviewScreen.open(Electricity2TypeActivity.class, home);
        final ListView listView = (ListView) list.findViewById(R.id.elec_2_type_list);
        // The adapter can still be null right after setup, so the null check must come first.
        server.idleUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        return listView;
    }

    /**
     * The list activity is taken from the ListView's context, so the list must belong to an
     * Activity, as the one from openTickets does.
     */
    private Activity openStep(ListView listView, int position) throws Exception {
        final Activity list = (Activity) listView.getContext();
        Finger.tapRow(listView, position);
        // Peeking waits without taking the intent, and the next line then takes it.
        server.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        // Building the class named in the intent, rather than a fixed class, is what lets the
        // tests check which screen the server chose.
        Activity step = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        final TextView code = (TextView) step.findViewById(R.id.et_wtCode);
        // Row n shows code WT2-010(n+1): for example, position 0 waits for WT2-0101 and position 2
        // for WT2-0103.
        server.idleUntil(() -> ("WT2-010" + (position + 1)).equals(code.getText().toString()));
        return step;
    }

    @Test
    public void signStepSendsTheSignatureTimeAndNextPerson() throws Exception {
        // Row 0 is the sign step.
        final Activity step = openStep(openTickets(), 0);
        assertTrue(step instanceof SignTicketTwoActivity);
        final TextView devices = (TextView) step.findViewById(R.id.et_wtDevice);
        server.idleUntil(() -> devices.getText().length() > 0);

        final TextView signature = (TextView) step.findViewById(R.id.et_signature_value);
        // Tapping fills the signature field later, so the test waits for any text and then expects
        // that same text as signMan in the sent form.
        Finger.tap(signature);
        server.idleUntil(() -> signature.getText().length() > 0);

        ((TextView) step.findViewById(R.id.et_step_time)).setText("2025-12-17 09:30:00");
        Finger.tap(step.findViewById(R.id.iv_next_personnel));
        // Row 1 of the user list picked in this dialog is the person later expected as assignee
        // u2.
        server.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserListDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog users = ShadowDialog.getLatestDialog();
        Finger.tapRow((ListView) users.findViewById(R.id.lv_user_list), 1);

        Finger.tap(step.findViewById(R.id.btn_finish));
        // Both conditions are needed, because the screen finishes only after the workflow request
        // has been sent.
        server.idleUntil(() -> !server.requestsTo("workflow/completeWorkTicketTwo").isEmpty() && step.isFinishing());
        String form = body("ticketTwo/updateTicketTwo");
        // The raw bodies are searched with contains, so field order does not matter, but each
        // value must be sent as a quoted string, "true" included.
        assertTrue(form, form.contains("\"signMan\":\"" + signature.getText() + "\""));
        assertTrue(form, form.contains("\"signTime\":\"2025-12-17 09:30:00\""));
        String process = body("workflow/completeWorkTicketTwo");
        assertTrue(process, process.contains("\"assignee\":\"u2\""));
        assertTrue(process, process.contains("\"values\":\"true\""));
        assertEquals(step.getString(R.string.submitSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stepWithoutItsNextPersonSendsNothing() throws Exception {
        // The plant permitter's step has no time of its own, but still needs the next person.
        final Activity step = openStep(openTickets(), 2);
        // Row 2 opens the plant permitter's screen, which hides its step-time row.
        assertTrue(step instanceof PermitChargeTicketTwoActivity);
        assertEquals(View.GONE, step.findViewById(R.id.ll_step_time).getVisibility());
        ((TextView) step.findViewById(R.id.et_signature_value)).setText("李工");
        Finger.tap(step.findViewById(R.id.btn_finish));
        // This is asserted straight after the tap, with no waiting, so the check for a missing
        // next person must happen synchronously in the click.
        assertEquals(step.getString(R.string.formNotFinished), ShadowToast.getTextOfLatestToast());
        // Nothing at all may reach the form update path.
        assertTrue(server.requestsTo("ticketTwo/updateTicketTwo").isEmpty());
    }

    @Test
    public void eachStepTheServerNamesOpensItsScreen() throws Exception {
        // One list serves all five rows, because each openStep call takes the intent that its own
        // tap started.
        ListView listView = openTickets();
        String[] screens = {"SignTicketTwoActivity", "PermitTicketTwoActivity", "PermitChargeTicketTwoActivity",
                "FinalPermitTicketTwoActivity", "FinalPermitChargerTicketTwoActivity"};
        for (int i = 0; i < screens.length; i++) {
            Activity step = openStep(listView, i);
            // Every step screen must sit in the same package as SignTicketTwoActivity.
            assertEquals(SignTicketTwoActivity.class.getPackage().getName() + "." + screens[i], step.getClass().getName());
        }
    }

    /**
     * Fails, listing every recorded request, when the path got none; otherwise returns the newest
     * body, so a repeated submit is judged by its latest send.
     */
    private String body(String path) {
        List<StandInServer.Request> requests = server.requestsTo(path);
        assertTrue("no request to " + path + ": " + server.requests(), !requests.isEmpty());
        return requests.get(requests.size() - 1).body;
    }
}
