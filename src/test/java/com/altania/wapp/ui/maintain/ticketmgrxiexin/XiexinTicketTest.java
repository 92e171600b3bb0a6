/*
 * Drives the three ticket kinds, operation tickets, work tickets 1 and work tickets 2, through
 * Robolectric against StubServer. openSelect logs maintxiexin in and opens the choice of kind.
 * openList taps a kind and waits for a given row count, and openRow taps a row and builds its node
 * screen once the ticket number shows. signAndCommit and fill act as a user on a node; pickPerson
 * picks row 1 of the staff list and hands it back to the node, and body and field read the JSON
 * the app sent. The lists map keeps each list's controller so a test can back out of it.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.OperationType;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.ui.maintain.MaintenanceHome;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.OpreateTicketTodoActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.OpreationTicketGuardianActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.TicketXiexinSelectActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.WorkTicketOneActivity4;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.WorkTicketOneListActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.adapter.NoticeInfoAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.PersonChooseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.WorkTicketTwoActivity3;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.WorkTicketTwoActivity4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Xiexin tickets: choosing the kind, the operation-ticket list and its guardian
 * node, the work-ticket-1 list and its receiving node, the work-ticket-2 list
 * and its signing node. maintxiexin's 710 server runs the Xiexin tickets, so the
 * ticket module of its station home opens the choice of kind; each screen is opened by the tap
 * of the one before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class XiexinTicketTest {
    /**
     * A new test instance, and so a new server, is created for each test.
     */
    @Rule
    public StubServer server = new StubServer();

    /** maintxiexin logs in, opens its station home and taps the ticket module. */
    private TicketXiexinSelectActivity openSelect() throws Exception {
        // Every call logs in again, and openList calls this, so opening a second list in the same
        // test repeats the login.
        SwitchOverActivity home = MaintenanceHome.open(server, "maintxiexin");
        Intent started = MaintenanceHome.tap(server, home, home.getString(R.string.ticket_mgr));
        assertEquals(TicketXiexinSelectActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TicketXiexinSelectActivity.class, started).setup().get();
    }

    /** The lists refuse a tap within a second of the last one: the user waits before tapping. */
    private static void waitBeforeTapping() throws InterruptedException {
        // The real thread sleeps instead of the Robolectric clock being advanced, so each openRow
        // costs a second: the 15-row loop test spends about 15 seconds and the last test about 9.
        Thread.sleep(1000);
    }

    @Test
    public void eachKindOpensItsList() throws Exception {
        TicketXiexinSelectActivity select = openSelect();
        // The title view's id comes from a different R class than the other ids in this file.
        assertEquals("两票管理", ((TextView) select.findViewById(com.huadian.wind.R.id.head_title)).getText().toString());
        Finger.tap(select.findViewById(R.id.ll_ticket_xiexin_one));
        // next() takes the started intent off the queue, so the three taps on one choice screen
        // are checked one intent at a time, in order.
        assertEquals(WorkTicketOneListActivity.class.getName(), next(select).getComponent().getClassName());
        Finger.tap(select.findViewById(R.id.ll_ticket_xiexin_two));
        assertEquals(WorkTicketTwoActivity3.class.getName(), next(select).getComponent().getClassName());
        Finger.tap(select.findViewById(R.id.ll_ticket_xiexin_opreator));
        assertEquals(OpreateTicketTodoActivity.class.getName(), next(select).getComponent().getClassName());
    }

    @Test
    public void operationTicketListShowsTheServedTickets() throws Exception {
        // Arguments: the kind's tile, the list class it must start, the list view's id and the row
        // count to wait for (4 here).
        RecyclerView list = openList(R.id.ll_ticket_xiexin_opreator, OpreateTicketTodoActivity.class, R.id.lv_ticket_list, 4);
        assertRow(list, 0, "OP-001", "倒闸操作 1");
        assertTrue(body("appTicket/getTodoOrDoneList").contains("\"ticketType\":\"1\""));
    }

    @Test
    public void searchAsksForTheTypedNumberAndAnEmptyAnswerShowsTheEmptyView() throws Exception {
        final RecyclerView list = openList(R.id.ll_ticket_xiexin_opreator, OpreateTicketTodoActivity.class, R.id.lv_ticket_list, 4);
        Activity screen = (Activity) list.getContext();
        com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomSearchview search =
                (com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomSearchview) screen.findViewById(R.id.search_view);
        // Setting the text on the search view alone must start the query; no search button is
        // tapped.
        search.setText("OP-002");
        server.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertRow(list, 0, "OP-002", "倒闸操作 2");
        // The typed number is sent as queryNum.
        assertEquals("OP-002", field(body("appTicket/getTodoOrDoneList"), "queryNum"));

        search.setText("XX-999");
        final View empty = screen.findViewById(R.id.llEmpty);
        // A number the server finds no ticket for leaves the empty view showing and the
        // pull-to-refresh frame gone, which is checked next.
        server.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_ptr_home_ptr_frame).getVisibility());
    }

    @Test
    public void searchTheServerAnswersWithAnErrorCodeShowsItsMessage() throws Exception {
        final RecyclerView list = openList(R.id.ll_ticket_xiexin_opreator, OpreateTicketTodoActivity.class, R.id.lv_ticket_list, 4);
        Activity screen = (Activity) list.getContext();
        ((com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomSearchview) screen.findViewById(R.id.search_view)).setText("OP-LOCK");
        final View empty = screen.findViewById(R.id.llEmpty);
        server.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("操作票正在同步，请稍后查询", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guardianSubmitSendsTheSignedGuardianRemarkAndNextPerson() throws Exception {
        RecyclerView list = openList(R.id.ll_ticket_xiexin_opreator, OpreateTicketTodoActivity.class, R.id.lv_ticket_list, 4);
        Activity guardian = openRow(list, 0, OpreationTicketGuardianActivity.class, "OP-001");

        Finger.tap(guardian.findViewById(R.id.iv_sign_name));
        ((TextView) guardian.findViewById(R.id.et_remark_value)).setText("已核对");
        Finger.tap(guardian.findViewById(R.id.btn_submit));
        Intent choose = next(guardian);
        assertEquals(PersonChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The person chooser is told which task definition it picks for, under
        // Constant.TICKET_TASKDEF_KEY.
        assertEquals("watchResponsiblePersonExamine", choose.getStringExtra(Constant.TICKET_TASKDEF_KEY));
        pickPerson(guardian, choose);
        // guardianDone advances the main looper by 300 ms on each poll, which lets the screen
        // finish after the request.
        server.idleUntil(() -> !server.requestsTo("appTicket/handleOticket").isEmpty() && guardianDone(guardian));

        String sent = body("appTicket/handleOticket");
        assertEquals(LocalData.getInstance().getUserRealName(), field(sent, "protectMan"));
        assertEquals("已核对", field(sent, "remark"));
        // The assignee is the person pickPerson takes from row 1 of the staff list.
        assertEquals("wang/LOCAL", field(sent, "assignee"));
        assertEquals("piOP1", field(sent, "procInsId"));
    }

    @Test
    public void guardianLeftEmptyShowsTheFillInMessageAndSendsNothing() throws Exception {
        RecyclerView list = openList(R.id.ll_ticket_xiexin_opreator, OpreateTicketTodoActivity.class, R.id.lv_ticket_list, 4);
        Activity guardian = openRow(list, 0, OpreationTicketGuardianActivity.class, "OP-001");

        Finger.tap(guardian.findViewById(R.id.btn_submit));
        assertEquals(guardian.getString(R.string.ticket_content_empyt), ShadowToast.getTextOfLatestToast());
        // With nothing filled in, the submit stops at the toast and opens no person chooser.
        assertNull(shadowOf(guardian).getNextStartedActivity());
    }

    @Test
    public void operatorEndSendsTheTickedStepsTimesAndSignatureOnlyOnceAllAreTicked() throws Exception {
        RecyclerView list = openList(R.id.ll_ticket_xiexin_opreator, OpreateTicketTodoActivity.class, R.id.lv_ticket_list, 4);
        Activity end = openRow(list, 3, com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.OpreationTicketFinalityActivity.class, "OP-004");
        android.widget.ListView steps = (android.widget.ListView) end.findViewById(R.id.lv_opreate_task);
        // Three steps: rows 0 and 1 are ticked, and row 2 is left for the first submit to fail on.
        assertEquals(3, steps.getAdapter().getCount());
        tickStep(steps, 0);
        tickStep(steps, 1);
        ((TextView) end.findViewById(R.id.tv_opreate_start_time)).setText("2025-12-17 08:10");
        ((TextView) end.findViewById(R.id.tv_opreate_end_time)).setText("2025-12-17 09:20");
        Finger.tap(end.findViewById(R.id.iv_sign_name));

        // One step left unticked: the app's own message, nothing sent.
        Finger.tap(end.findViewById(R.id.btn_submit));
        assertEquals("请确认操作序号都已勾选", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("appTicket/handleOticket").isEmpty());

        tickStep(steps, 2);
        Finger.tap(end.findViewById(R.id.btn_submit));
        server.idleUntil(() -> !server.requestsTo("appTicket/handleOticket").isEmpty());
        String sent = body("appTicket/handleOticket");
        // operTktSSItems travels as a JSON string inside the body, so field returns text that is
        // parsed again as an array; each of the three items carries the tick mark.
        org.json.JSONArray ticked = new org.json.JSONArray(field(sent, "operTktSSItems"));
        for (int i = 0; i < 3; i++) {
            assertEquals("√", ticked.getJSONObject(i).getString("otiMark"));
        }
        assertEquals(LocalData.getInstance().getUserRealName(), field(sent, "operator"));
        // Times go as milliseconds from Utils.getMillisFromYYMMDDHHmm of the typed text and are
        // compared as strings, since field gives the value as text.
        assertEquals("" + com.altania.wapp.platform.util.Utils.getMillisFromYYMMDDHHmm("2025-12-17 08:10"), field(sent, "operStime"));
        assertEquals("" + com.altania.wapp.platform.util.Utils.getMillisFromYYMMDDHHmm("2025-12-17 09:20"), field(sent, "operEtime"));
        assertEquals("op4", field(sent, "otid"));
    }

    @Test
    public void workTicketOneListShowsEveryNodeWaiting() throws Exception {
        // Fifteen rows, one ticket waiting at each work-ticket-1 node.
        RecyclerView list = openList(R.id.ll_ticket_xiexin_one, WorkTicketOneListActivity.class, R.id.workticket2_3_list, 15);
        assertRow(list, 1, "WT1-002", "更换逆变器风扇 2");
        assertTrue(body("appTicket/getTodoOrDoneList").contains("\"ticketType\":\"2\""));
    }

    @Test
    public void receivingNodeCommitsTheSignatureAndTimeToTheChosenPerson() throws Exception {
        RecyclerView list = openList(R.id.ll_ticket_xiexin_one, WorkTicketOneListActivity.class, R.id.workticket2_3_list, 15);
        Activity node = openRow(list, 1, WorkTicketOneActivity4.class, "WT1-002");

        View fields = node.findViewById(R.id.ll_node_fields);
        // The node's field rows come in a fixed order: child 0 holds the signature and child 1 the
        // receiving time.
        View signRow = ((android.view.ViewGroup) fields).getChildAt(0);
        View timeRow = ((android.view.ViewGroup) fields).getChildAt(1);
        Finger.tap(signRow.findViewById(R.id.sign_img));
        ((TextView) timeRow.findViewById(R.id.sign_edit)).setText("2025-12-17 09:30");
        Finger.tap(node.findViewById(R.id.tv_operate_3));
        Intent choose = next(node);
        assertEquals(PersonChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("replenishSafeItem", choose.getStringExtra(Constant.TICKET_TASKDEF_KEY));
        pickPerson(node, choose);
        // The staff list is asked with the work-ticket-1 type, read from the request the person
        // chooser made.
        assertEquals("workTicketOne_xx", field(body("staff/staffList"), "ticketType"));
        server.idleUntil(() -> !server.requestsTo("appTicket/handleTicketOne").isEmpty());

        String sent = body("appTicket/handleTicketOne");
        assertEquals(LocalData.getInstance().getUserRealName(), field(sent, "recWktChargeSign"));
        assertEquals("" + com.altania.wapp.platform.util.Utils.getMillisFromYYMMDDHHmm("2025-12-17 09:30"), field(sent, "recvTime"));
        assertEquals("wang/LOCAL", field(sent, "assignee"));
        // field returns the value as text even when it is a JSON number, so the enum value is
        // turned into a string for the comparison.
        assertEquals("" + OperationType.COMMIT.getValue(), field(sent, "operationType"));
        assertEquals("wt12", field(sent, "wtId"));
    }

    @Test
    public void receivingNodeWithoutSignatureShowsTheFillInMessage() throws Exception {
        RecyclerView list = openList(R.id.ll_ticket_xiexin_one, WorkTicketOneListActivity.class, R.id.workticket2_3_list, 15);
        Activity node = openRow(list, 1, WorkTicketOneActivity4.class, "WT1-002");

        Finger.tap(node.findViewById(R.id.tv_operate_3));
        assertEquals(node.getString(R.string.ticket_content_empyt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(node).getNextStartedActivity());
    }

    @Test
    public void workTicketTwoListShowsTheServedTickets() throws Exception {
        RecyclerView list = openList(R.id.ll_ticket_xiexin_two, WorkTicketTwoActivity3.class, R.id.workticket2_3_list, 5);
        assertRow(list, 0, "WT2-001", "清洗组件 1");
        assertTrue(body("appTicket/getTodoOrDoneList").contains("\"ticketType\":\"3\""));
    }

    @Test
    public void signingNodeCommitsTheSignerToTheChosenPerson() throws Exception {
        RecyclerView list = openList(R.id.ll_ticket_xiexin_two, WorkTicketTwoActivity3.class, R.id.workticket2_3_list, 5);
        Activity node = openRow(list, 0, WorkTicketTwoActivity4.class, "WT2-001");

        Finger.tap(node.findViewById(R.id.sign_img));
        Finger.tap(node.findViewById(R.id.tv_operate_3));
        Intent choose = next(node);
        assertEquals("ondutyManVeritify", choose.getStringExtra(Constant.TICKET_TASKDEF_KEY));
        pickPerson(node, choose);
        server.idleUntil(() -> !server.requestsTo("appTicket/handleTicketTwo").isEmpty());

        String sent = body("appTicket/handleTicketTwo");
        assertEquals(LocalData.getInstance().getUserRealName(), field(sent, "signMan"));
        assertEquals("" + OperationType.COMMIT.getValue(), field(sent, "operationType"));
    }

    @Test
    public void lastNodeEndsTheTicketWithoutChoosingAnyone() throws Exception {
        RecyclerView list = openList(R.id.ll_ticket_xiexin_one, WorkTicketOneListActivity.class, R.id.workticket2_3_list, 15);
        // Row 14 holds WT1-015, which opens WorkTicketOneActivity17, the last node.
        Activity node = openRow(list, 14, com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.WorkTicketOneActivity17.class, "WT1-015");
        android.view.ViewGroup fields = (android.view.ViewGroup) node.findViewById(R.id.ll_node_fields);
        Finger.tap(fields.getChildAt(0).findViewById(R.id.sign_img));
        ((TextView) fields.getChildAt(1).findViewById(R.id.sign_edit)).setText("2025-12-17 18:00");
        Finger.tap(node.findViewById(R.id.tv_operate_3));
        // The end node starts no person chooser; the end request goes straight out.
        assertNull(shadowOf(node).getNextStartedActivity());
        server.idleUntil(() -> !server.requestsTo("appTicket/handleTicketOne").isEmpty());
        String sent = body("appTicket/handleTicketOne");
        assertEquals("" + OperationType.END_UP.getValue(), field(sent, "operationType"));
        assertEquals(LocalData.getInstance().getUserRealName(), field(sent, "endPermitPersonSign"));
        assertEquals("" + com.altania.wapp.platform.util.Utils.getMillisFromYYMMDDHHmm("2025-12-17 18:00"), field(sent, "endPermitTime"));
    }

    @Test
    public void refusedSaveShowsTheServersMessageAndKeepsTheNodeOpen() throws Exception {
        RecyclerView list = openList(R.id.ll_ticket_xiexin_one, WorkTicketOneListActivity.class, R.id.workticket2_3_list, 15);
        // Row 3 holds WT1-004, which opens WorkTicketOneActivity6; its save is refused by the
        // server.
        Activity node = openRow(list, 3, com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.WorkTicketOneActivity6.class, "WT1-004");
        View signRow = ((android.view.ViewGroup) node.findViewById(R.id.ll_node_fields)).getChildAt(0);
        Finger.tap(signRow.findViewById(R.id.sign_img));
        Finger.tap(node.findViewById(R.id.tv_save));
        server.idleUntil(() -> "该工作票已被他人处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wt14", field(body("appTicket/handleTicketOne"), "wtId"));
        assertEquals("" + OperationType.SAVE.getValue(), field(body("appTicket/handleTicketOne"), "operationType"));
        // After the refusal the node stays open, and the toast above carries the server's message.
        assertTrue(!node.isFinishing());
    }

    @Test
    public void eachWaitingWorkTicketOneNodeOpensItsScreenWithTheTicket() throws Exception {
        // Node screens 3 to 17 match rows 0 to 14: i = 0 is WorkTicketOneActivity3 with WT1-001,
        // and i = 14 is WorkTicketOneActivity17 with WT1-015.
        String[] screens = {"3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"};
        RecyclerView list = openList(R.id.ll_ticket_xiexin_one, WorkTicketOneListActivity.class, R.id.workticket2_3_list, 15);
        for (int i = 0; i < screens.length; i++) {
            String screen = WorkTicketOneListActivity.class.getPackage().getName() + ".WorkTicketOneActivity" + screens[i];
            // %03d pads the number to three digits, for example 1 gives "001" and 15 gives "015".
            commitRow(list, Class.forName(screen).asSubclass(Activity.class), String.format("WT1-%03d", i + 1));
        }
    }

    @Test
    public void eachWaitingWorkTicketTwoAndOperationTicketNodeOpensItsScreenWithTheTicket() throws Exception {
        String ui = WorkTicketTwoActivity3.class.getPackage().getName();
        String[] two = {"4", "5", "6", "7", "8"};
        RecyclerView list = openList(R.id.ll_ticket_xiexin_two, WorkTicketTwoActivity3.class, R.id.workticket2_3_list, 5);
        for (int i = 0; i < two.length; i++) {
            // Work-ticket-2 nodes 4 to 8 match WT2-001 to WT2-005.
            commitRow(list, Class.forName(ui + ".WorkTicketTwoActivity" + two[i]).asSubclass(Activity.class), "WT2-00" + (i + 1));
        }
        // the user goes back from the work-ticket-2 list to the operation tickets
        lists.remove(list.getContext()).pause().stop().destroy();
        String op = OpreateTicketTodoActivity.class.getPackage().getName() + ".OpreationTicket";
        String[] operation = {"Guardian", "Watch", "Operator", "Finality"};
        list = openList(R.id.ll_ticket_xiexin_opreator, OpreateTicketTodoActivity.class, R.id.lv_ticket_list, 4);
        for (int i = 0; i < operation.length; i++) {
            // Class names are the prefix plus Guardian, Watch, Operator or Finality plus
            // "Activity", for OP-001 to OP-004.
            commitRow(list, Class.forName(op + operation[i] + "Activity").asSubclass(Activity.class), "OP-00" + (i + 1));
        }
    }

    /** Opens the ticket of that number from the to-do list, reads its hazard table (hazards) and commits it (signAndCommit). */
    private void commitRow(RecyclerView list, Class<? extends Activity> screen, String code) throws Exception {
        int position = 0;
        // Rows are found by their texts rather than by position, so the order the server lists
        // them in does not matter.
        while (!texts(Finger.row(list, position)).contains(code)) {
            position++;
        }
        Activity node = openRow(list, position, screen, code);
        // The search starts from the content root, so a hazard table anywhere on the node is
        // checked.
        hazards(node.findViewById(android.R.id.content));
        signAndCommit(node);
    }

    /**
     * A hazard table the node shows (NoticeInfoAdapter) reads in three columns: its head row holds
     * only its three heads, and each hazard's number stands on the line of its hazard point.
     */
    private static void hazards(View view) {
        // Only a shown ListView whose adapter is a NoticeInfoAdapter counts as a hazard table; the
        // check does not look inside it for further tables.
        if (view instanceof android.widget.ListView && view.isShown()
                && ((android.widget.ListView) view).getAdapter() instanceof NoticeInfoAdapter) {
            android.widget.ListView table = (android.widget.ListView) view;
            View head = Finger.row(table, 0);
            // The head row must have exactly three children; its texts go into the failure
            // message.
            assertEquals(texts(head), 3, ((android.view.ViewGroup) head).getChildCount());
            for (int i = 1; i < table.getCount(); i++) {
                View hazard = Finger.row(table, i);
                // The hazard text and its number are on one line only when their on-screen tops
                // are equal.
                assertEquals(texts(hazard), Finger.onScreen(hazard.findViewById(R.id.notice_dangerousInfo)).top,
                        Finger.onScreen(hazard.findViewById(R.id.notice_number)).top);
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                hazards(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * A user's work on a node screen as it opens: each field the node shows empty is filled as a
     * user fills it (the sign icon beside a signature, the person icon beside a person's field and a
     * person picked, the time picker's OK for a time, words typed into the rest), each step of an
     * operation ticked, then the commit button (the last of the bar), and the next person picked
     * when the node asks for one. The node must send its ticket on: a commit (or, at the last
     * node, the end) carrying what the user filled in.
     */
    private void signAndCommit(Activity node) throws Exception {
        // Handle requests already sent are counted first, so the first new request will sit at
        // index before.
        final int before = handled().size();
        List<String> filled = new java.util.ArrayList<>();
        // fill records each value it enters, and each must later appear in the sent body.
        fill(node, node.findViewById(android.R.id.content), filled);
        android.widget.ListView steps = (android.widget.ListView) node.findViewById(R.id.lv_opreate_task);
        // Nodes without an operation-step list return null here, and the loop does not run for
        // them.
        for (int i = 0; steps != null && i < steps.getCount(); i++) {
            View step = Finger.row(steps, i);
            android.widget.CheckBox tick = (android.widget.CheckBox) step.findViewById(R.id.cb_check);
            // Only unticked boxes are tapped, because a tap on a ticked box would untick it.
            if (tick != null && !tick.isChecked()) {
                Finger.tap(step.findViewById(R.id.rl_check));
            }
        }
        // The commit button is looked up as btn_submit first, then tv_operate_3, then
        // tv_operate_2; the first one found is used.
        View commit = node.findViewById(R.id.btn_submit);
        if (commit == null) {
            commit = node.findViewById(R.id.tv_operate_3);
        }
        if (commit == null) {
            commit = node.findViewById(R.id.tv_operate_2);
        }
        assertTrue(node + ": the commit shows no word", ((TextView) commit).getText().length() > 0);
        // Old toasts are cleared so the final wait can only end on a toast from this commit.
        ShadowToast.reset();
        Finger.tap(commit);
        Intent choose = next(node);
        // A null intent means the commit asked for no next person, as at the last node.
        if (choose != null) {
            assertEquals(PersonChooseActivity.class.getName(), choose.getComponent().getClassName());
            pickPerson(node, choose);
        }
        server.idleUntil(() -> handled().size() > before);
        String sent = handled().get(before).body;
        org.json.JSONObject request = new org.json.JSONObject(sent);
        // Nodes name the field operationType or operateType; if neither is present the default is
        // "" and the assertion below fails.
        String type = request.optString("operationType", request.optString("operateType"));
        assertTrue(node + " sends no commit: " + sent, type.equals("" + OperationType.COMMIT.getValue())
                || type.equals("" + OperationType.END_UP.getValue()));
        for (String value : filled) {
            // The JSON text may write a slash as \/, so escaped slashes are undone first;
            // otherwise the assignee value, which holds a slash, would never match.
            assertTrue(node + " does not send " + value + ": " + sent, sent.replace("\\/", "/").contains(value));
        }
        // the node's answer, a moment later: it closes, or shows the server's refusal
        server.idleUntil(() -> guardianDone(node) || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Fills each empty field shown under view as the user fills it (see signAndCommit). */
    private void fill(Activity node, View view, List<String> filled) throws Exception {
        // Walks the tree depth-first; only leaf views are filled below.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                fill(node, group.getChildAt(i), filled);
            }
            return;
        }
        // A safety measure's sign control is tapped, but no value is recorded for it.
        if (view.getId() == R.id.onework_implementation_click && view.isShown()) {
            // a safety measure's "Tap to sign"
            Finger.tap(view);
            return;
        }
        // Only CheckEditText leaves that are shown and hold no text once trimmed are filled;
        // everything else is left as it is.
        if (!(view instanceof com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CheckEditText) || !view.isShown()
                || ((TextView) view).getText().toString().trim().length() > 0) {
            return;
        }
        TextView field = (TextView) view;
        android.view.ViewGroup row = (android.view.ViewGroup) field.getParent();
        // The icons are searched only among the field's siblings in its own parent row.
        View sign = first(row, R.id.sign_img, R.id.iv_sign_name);
        View person = first(row, R.id.selectperson_img);
        if (sign != null) {
            Finger.tap(sign);
            // Signing must put the user's real name into the field, and that name is what the body
            // must carry.
            assertEquals(node + " signs", LocalData.getInstance().getUserRealName(), field.getText().toString());
            filled.add(field.getText().toString());
        } else if (person != null) {
            Finger.tap(person);
            pickPerson(node, next(node));
            // the person picked (pickPerson) goes as the assignee
            filled.add("wang/LOCAL");
        } else if (field.hasOnClickListeners()) {
            // The latest dialog is noted before the tap so a second tap is made only if the first
            // opened nothing new.
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            Finger.tap(field);
            if (org.robolectric.shadows.ShadowDialog.getLatestDialog() == shown) {
                // the first touch puts the cursor in the field, the second opens its picker
                Finger.tap(field);
            }
            android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(node + ": " + field + " opens no picker", picker != null && picker.isShowing());
            // button1 is the dialog's positive button; pressing it writes the chosen time into the
            // field.
            Finger.tap(picker.findViewById(android.R.id.button1));
            // The time is recorded in the form the app sends it, as milliseconds from the field's
            // text.
            filled.add("" + com.altania.wapp.platform.util.Utils.getMillisFromYYMMDDHHmm(field.getText().toString()));
        } else {
            Finger.tap(field);
            // Any other empty field gets typed text, and that text must come back in the body.
            field.setText("已核对");
            filled.add(field.getText().toString());
        }
    }

    /**
     * Returns the first shown child, in child order, whose id is any of ids, so an earlier child
     * wins over the order of ids; returns null if none matches.
     */
    private static View first(android.view.ViewGroup row, int... ids) {
        for (int i = 0; i < row.getChildCount(); i++) {
            for (int id : ids) {
                if (row.getChildAt(i).getId() == id && row.getChildAt(i).isShown()) {
                    return row.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The requests of the ticket nodes' commits, hand-overs and saves so far. */
    private List<StandInServer.Request> handled() {
        // Keeps every request whose path starts with appTicket/handle, in the order the server
        // recorded them, covering operation tickets and both work-ticket kinds.
        List<StandInServer.Request> handled = new java.util.ArrayList<>();
        for (StandInServer.Request request : server.requests()) {
            if (request.path.startsWith("appTicket/handle")) {
                handled.add(request);
            }
        }
        return handled;
    }

    /**
     * The next person picked from the staff list, the second row as PersonChooseActivity shows
     * it, and the choice handed back to the node screen.
     */
    private void pickPerson(Activity node, Intent choose) throws Exception {
        PersonChooseActivity picker = Robolectric.buildActivity(PersonChooseActivity.class, choose).setup().get();
        final android.widget.ListView people = (android.widget.ListView) picker.findViewById(R.id.person_choose_listView);
        // Waits for at least three people so that row 1 exists and the list has loaded.
        server.idleUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() >= 3);
        Finger.tapRow(people, 1);
        Finger.tap(picker.findViewById(R.id.btn_person_confirm));
        // The chooser's result code and intent go back to the node as the answer to the intent
        // that started the chooser.
        shadowOf(node).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Ticks a step of the operation's list by a touch on its row's tick box, as the user scrolls to it. */
    private static void tickStep(android.widget.ListView steps, int position) {
        // Laying out the root makes the rows exist; a row must be on screen, because getChildAt
        // counts only visible rows, for example position 2 with first visible 0 is child 2.
        Finger.layout(steps.getRootView());
        Finger.tap(steps.getChildAt(position - steps.getFirstVisiblePosition()).findViewById(R.id.rl_check));
    }

    /**
     * Used for any screen: each call advances the main looper by 300 ms, so delayed finishing work
     * runs before isFinishing is read.
     */
    private boolean guardianDone(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return activity.isFinishing();
    }

    /** The to-do lists opened, to leave them as the user goes back. */
    private final java.util.Map<Object, org.robolectric.android.controller.ActivityController<? extends Activity>> lists =
            new java.util.HashMap<>();

    /** The list of the kind tapped on the choice of kind. */
    private RecyclerView openList(int kind, Class<? extends Activity> screen, int listId, final int rows) throws Exception {
        TicketXiexinSelectActivity select = openSelect();
        Finger.tap(select.findViewById(kind));
        Intent started = next(select);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(screen, started).setup();
        Activity activity = controller.get();
        // The controller is kept so the list can later be torn down in order.
        lists.put(activity, controller);
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Taps a row as the user does and opens the node screen it starts, until the ticket shows. */
    private Activity openRow(RecyclerView list, int position, Class<? extends Activity> expected, String code)
            throws Exception {
        Activity activity = (Activity) list.getContext();
        // Without this wait the list would ignore a tap made within a second of the previous one.
        waitBeforeTapping();
        // The tap goes to the row's item view, not to the row root.
        Finger.tap(Finger.row(list, position).findViewById(R.id.item));
        Intent intent = next(activity);
        assertTrue("row " + position + " opened nothing", intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity node = Robolectric.buildActivity(expected, intent).setup().get();
        final TextView number = (TextView) node.findViewById(R.id.tv_number_content);
        // The node loads its ticket on its own; the number showing the code means the form has
        // been filled.
        server.idleUntil(() -> code.equals(number.getText().toString()));
        return node;
    }

    private void assertRow(RecyclerView list, int position, String code, String task) {
        // A fresh holder is created and bound, so the row is checked even when it is off screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        String text = texts(holder.itemView);
        assertTrue(text, text.contains(code));
        assertTrue(text, text.contains(task));
    }

    /**
     * Collects each TextView's text depth-first, each followed by "|": a row showing "OP-001" and
     * a task name gives "OP-001|<task>|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String field(String body, String key) throws Exception {
        // getString throws if the key is missing and returns a number as text, so numbers and
        // strings compare alike.
        return new org.json.JSONObject(body).getString(key);
    }

    private static Intent next(Activity activity) {
        // Removes the intent from the queue, so a later call sees only newer launches and gets
        // null when there are none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String body(String path) {
        List<StandInServer.Request> requests = server.requestsTo(path);
        assertTrue("no request to " + path + ": " + server.requests(), !requests.isEmpty());
        // The latest request to the path is used, so each check sees the body sent by its own
        // step.
        return requests.get(requests.size() - 1).body;
    }
}
