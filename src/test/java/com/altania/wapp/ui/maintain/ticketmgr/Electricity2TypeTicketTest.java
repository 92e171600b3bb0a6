package com.altania.wapp.ui.maintain.ticketmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.Electricity2TypeActivity;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.SignTicketTwoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The 910 type-2 work tickets: the to-do list of the station (M30) and one step of a ticket, the
 * issuer's signing, chosen by workflow/getTaskUrl (M31).
 */
@RunWith(RobolectricTestRunner.class)
public class Electricity2TypeTicketTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void login() throws Exception {
        TicketLogin.asMaintenanceUser(server, "maint3", "1001");
    }

    private ListView openTodoList() throws Exception {
        Electricity2TypeActivity list = Robolectric.buildActivity(Electricity2TypeActivity.class, new Intent()).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.elec_2_type_list);
        server.idleUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        return listView;
    }

    @Test
    public void m30_todoListShowsTheStationsTicketsAsServed() throws Exception {
        ListView listView = openTodoList();
        assertEquals(5, listView.getAdapter().getCount());
        android.view.View row = listView.getAdapter().getView(2, null, listView);
        assertEquals("发电企业许可", ((TextView) row.findViewById(R.id.tv_elec_type_title)).getText().toString());
        assertEquals("逆变器检修 WT2-0103", ((TextView) row.findViewById(R.id.tv_elec_type_status)).getText().toString());
        assertEquals("电站三", ((TextView) row.findViewById(R.id.tv_elec_type_station)).getText().toString());
        String asked = body("workflow/listAppToDo");
        assertTrue(asked, asked.contains("\"assignee\":\"maint3\"") && asked.contains("\"sId\":\"1001\""));
    }

    @Test
    public void m31_signStepSendsTheSignatureTimeAndNextPerson() throws Exception {
        ListView listView = openTodoList();
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        server.idleUntil(() -> shadowOf((android.app.Activity) listView.getContext()).peekNextStartedActivity() != null);
        Intent next = shadowOf((android.app.Activity) listView.getContext()).getNextStartedActivity();
        assertEquals(SignTicketTwoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(body("workflow/getTaskUrl").contains("workTicketExamineFault"));

        final SignTicketTwoActivity step = Robolectric.buildActivity(SignTicketTwoActivity.class, next).setup().get();
        final TextView code = (TextView) step.findViewById(R.id.et_wtCode);
        server.idleUntil(() -> "WT2-0101".equals(code.getText().toString()));

        // The signature comes from the staff list: the worker whose account is the logged-in user.
        final TextView signature = (TextView) step.findViewById(R.id.et_signature_value);
        long now = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        server.idleUntil(() -> "李工".equals(signature.getText().toString()));

        ((TextView) step.findViewById(R.id.et_step_time)).setText("2025-12-17 09:30:00");
        step.findViewById(R.id.iv_next_personnel).performClick();
        server.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog users = ShadowDialog.getLatestDialog();
        ListView userList = (ListView) users.findViewById(R.id.lv_user_list);
        shadowOf(userList).performItemClick(1);

        step.findViewById(R.id.btn_finish).performClick();
        server.idleUntil(() -> !server.requestsTo("workflow/completeWorkTicketTwo").isEmpty() && step.isFinishing());
        String form = body("ticketTwo/updateTicketTwo");
        assertTrue(form, form.contains("\"signMan\":\"李工\""));
        assertTrue(form, form.contains("\"signTime\":\"2025-12-17 09:30:00\""));
        String process = body("workflow/completeWorkTicketTwo");
        assertTrue(process, process.contains("\"assignee\":\"u2\""));
        assertTrue(process, process.contains("\"values\":\"true\""));
        assertEquals(step.getString(R.string.submitSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m31_signStepWithoutSignatureShowsTheFormNotFinishedMessageAndSendsNothing() throws Exception {
        ListView listView = openTodoList();
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        server.idleUntil(() -> shadowOf((android.app.Activity) listView.getContext()).peekNextStartedActivity() != null);
        Intent next = shadowOf((android.app.Activity) listView.getContext()).getNextStartedActivity();
        SignTicketTwoActivity step = Robolectric.buildActivity(SignTicketTwoActivity.class, next).setup().get();
        final TextView code = (TextView) step.findViewById(R.id.et_wtCode);
        server.idleUntil(() -> "WT2-0101".equals(code.getText().toString()));

        step.findViewById(R.id.btn_finish).performClick();
        assertEquals(step.getString(R.string.formNotFinished), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("ticketTwo/updateTicketTwo").isEmpty());
    }

    private String body(String path) {
        List<StandInServer.Request> requests = server.requestsTo(path);
        assertNotNull(requests);
        assertTrue("no request to " + path + ": " + server.requests(), !requests.isEmpty());
        return requests.get(requests.size() - 1).body;
    }
}
