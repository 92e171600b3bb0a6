/*
 * Opens defect lists of one state from the plain dashboard and checks their rows, title count and
 * levels, the empty case, swipe actions on a draft, batch deletion, and batch completion through
 * the commit screen. openList goes through DefectSession, which returns only once the list shows
 * rows or its no-data text. Swipes are built from raw MotionEvents dispatched to the root view,
 * and batch mode is entered through batchButtons, which asserts the buttons appear. Each request
 * is checked in StubServer's record after waiting for it, often by comparing listDefect counts
 * taken before an action.
 */
package com.altania.wapp.ui.maintain.defects;

import static com.altania.wapp.ui.maintain.defects.DefectSession.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The defect list of one state, deleting a draft and copying a defect from its row,
 * and handing several selected defects to the commit screen at once, which completes them together,
 * each opened from its tile of the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class DefectsListTest {
    /**
     * A fresh StubServer per test, so recorded request lists start empty.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * DefectSession.list taps the tile and returns once the list has rows or shows the no-data
     * text, so callers may read the adapter at once.
     */
    private DefectsActivity openList(String user, int tile) throws Exception {
        return DefectSession.list(server, DefectSession.dashboard(server, user, DefectsHomePagerActivity.class), tile);
    }

    private static ListView rows(DefectsActivity list) {
        return (ListView) list.findViewById(R.id.list);
    }

    /** Taps "by batch" on the list and gives the batch buttons, which then show. */
    private static ViewGroup batchButtons(DefectsActivity list) {
        Finger.tap(list.findViewById(com.huadian.wind.R.id.tv_select_item));
        ViewGroup buttons = (ViewGroup) list.findViewById(R.id.container_buttons);
        // Asserting visibility here makes a test fail at the toggle if batch mode does not open.
        assertEquals(View.VISIBLE, buttons.getVisibility());
        return buttons;
    }

    /**
     * A finger drawn leftwards across the list's row at position, past its action strip's width:
     * the row opens on its copy and delete actions. The row shown at position after that.
     */
    private static View swipeOpen(ListView rows, int position) {
        // Laying out the root first gives rows real positions, which getChildAt and onScreen need.
        Finger.layout(rows.getRootView());
        // getChildAt counts from the first visible row, so the adapter position is shifted by it.
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        Rect at = Finger.onScreen(row);
        // Starting 20 px inside each edge keeps every event within the row.
        float from = at.right - 20;
        float to = at.left + 20;
        float y = at.exactCenterY();
        long down = SystemClock.uptimeMillis();
        // down, ten steps leftwards, up
        for (int i = 0; i <= 11; i++) {
            // i=0 is DOWN at from, i=1 to 10 are MOVEs each a tenth nearer to, reaching to at
            // i=10, and i=11 is UP; min(i, 10) keeps the UP at to, and events are 10 ms apart, 0
            // to 110 ms.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            row.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action,
                    from + (to - from) * Math.min(i, 10) / 10, y, 0));
        }
        // Running the main looper's pending work lets the row settle open before its actions are
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    @Test
    public void listOfOneStateShowsItsDefectsAndLevels() throws Exception {
        DefectsActivity list = openList("maint3", R.id.rl_wait_sure);
        String title = ((TextView) list.findViewById(com.huadian.wind.R.id.head_title)).getText().toString();
        // The title joins the state's name with the count answered, here 3.
        assertEquals(list.getString(R.string.to_be_determined) + "(3)", title);
        // The wait-sure list asks listDefect with the dutyMonitorConfirm state.
        assertTrue(server.requestsTo("defect/listDefect").get(0).body.contains("dutyMonitorConfirm"));
        assertEquals(3, rows(list).getAdapter().getCount());
        assertEquals("QX-2026-002", ((TextView) row(rows(list), 1).findViewById(R.id.tv_defect_title)).getText().toString());
        // The level choices fill in after the rows, so they are awaited before reading the first.
        server.idleUntil(() -> ((ViewGroup) list.findViewById(R.id.rgs_contains)).getChildCount() > 0);
        View levels = ((ViewGroup) list.findViewById(R.id.rgs_contains)).getChildAt(0);
        assertEquals("Critical", ((TextView) levels.findViewById(R.id.rb_bt2)).getText().toString());
    }

    @Test
    public void anEmptyListShowsTheNoDataText() throws Exception {
        // the inspector's plant answers no defects
        DefectsActivity list = openList("inspector", R.id.rl_no_commit);
        // For an empty answer the adapter holds no rows, the empty view shows and the batch toggle
        // is hidden.
        assertEquals(0, rows(list).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(com.huadian.wind.R.id.tv_select_item).getVisibility());
    }

    @Test
    public void swipeDeletesADraftAndCopiesADefect() throws Exception {
        DefectsActivity list = openList("maint3", R.id.rl_caogao_box);
        View first = swipeOpen(rows(list), 0);
        Finger.tap(first.findViewById(R.id.ll_copy_1));
        // ll_copy_1 is the copy action, which starts the form with isCopy true.
        assertTrue(shadowOf(list).peekNextStartedActivity().getBooleanExtra("isCopy", false));
        // the copy's form is filled from the copied defect
        NewDefectActivity copy = Screens.next(list, NewDefectActivity.class);
        TextView description = (TextView) copy.findViewById(R.id.et_flaw_description);
        server.idleUntil(() -> "Inverter 3 fan noise".equals(description.getText().toString()));
        assertTrue(server.requestsTo("defect/getDefect").get(0).body.contains("\"dfId\":\"DF-1001\""));
        assertEquals("Critical", ((TextView) copy.findViewById(R.id.tv_flaw_level)).getText().toString());

        // The listDefect count is taken before deleting so the wait below sees the reload the
        // deletion triggers.
        int listRequests = server.requestsTo("defect/listDefect").size();
        Finger.tap(first.findViewById(R.id.ll_copy_2));
        server.idleUntil(() -> !server.requestsTo("defect/deleteDefect").isEmpty()
                && server.requestsTo("defect/listDefect").size() > listRequests);
        // The deleted draft goes by its id in the dfIds field.
        assertTrue(server.requestsTo("defect/deleteDefect").get(0).body.contains("\"dfIds\":\"DF-1001\""));
        assertTrue(ShadowToast.showedToast(list.getString(R.string.deletion_succeeded)));
    }

    @Test
    public void afterSelectedDraftsAreDeletedTheListLeavesBatchMode() throws Exception {
        DefectsActivity list = openList("maint3", R.id.rl_caogao_box);
        ViewGroup buttons = batchButtons(list);
        // In batch mode the list's own bottom bar is hidden while the batch buttons show.
        assertEquals(View.GONE, list.findViewById(R.id.container_common_bottom).getVisibility());
        TextView delete = (TextView) buttons.getChildAt(0);
        assertEquals(list.getString(R.string.bt_delete), delete.getText().toString());

        // In batch mode a row tap selects the row rather than opening it.
        Finger.tapRow(rows(list), 0);
        int listRequests = server.requestsTo("defect/listDefect").size();
        Finger.tap(delete);
        server.idleUntil(() -> !server.requestsTo("defect/deleteDefect").isEmpty()
                && server.requestsTo("defect/listDefect").size() > listRequests);
        assertTrue(ShadowToast.showedToast(list.getString(R.string.deletion_succeeded)));
        // the batch buttons give way to the list's own bottom bar again
        assertEquals(list.getString(R.string.by_batch),
                ((TextView) list.findViewById(com.huadian.wind.R.id.tv_select_item)).getText().toString());
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.container_common_bottom).getVisibility());
    }

    @Test
    public void selectedDefectsAreCompletedTogether() throws Exception {
        DefectsActivity list = openList("maint3", R.id.rl_wait_sure);
        ViewGroup buttons = batchButtons(list);
        // For the wait-sure state the first batch button is the confirm-elimination one.
        TextView confirm = (TextView) buttons.getChildAt(0);
        assertEquals(list.getString(R.string.defect_queren_xiaochu), confirm.getText().toString());
        // nothing selected yet: nothing goes on
        Finger.tap(confirm);
        // With nothing selected no screen starts and the one-item-at-least toast shows.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.one_item_operate_at_least), ShadowToast.getTextOfLatestToast());

        // Rows 0 and 2 are selected, so the body joins DF-1001 and DF-1003 in row order, with
        // their process ids prefixed P-.
        Finger.tapRow(rows(list), 0);
        Finger.tapRow(rows(list), 2);
        Finger.tap(confirm);
        assertTrue(shadowOf(list).peekNextStartedActivity().getBooleanExtra("isBatch", false));
        DefectCommitActivity commit = Screens.next(list, DefectCommitActivity.class);
        ((EditText) commit.findViewById(R.id.tv_content)).setText("Both fixed");
        Finger.tap(commit.findViewById(R.id.bt_commit));
        // The commit screen must also finish, which shows the completeDefect answer was handled.
        server.idleUntil(() -> !server.requestsTo("workflow/completeDefect").isEmpty() && commit.isFinishing());
        String sent = server.requestsTo("workflow/completeDefect").get(0).body;
        assertTrue(sent, sent.contains("\"businessKey\":\"DF-1001,DF-1003\""));
        assertTrue(sent, sent.contains("\"batchProcInsIds\":\"P-DF-1001,P-DF-1003\""));
        assertTrue(sent, sent.contains("\"taskDesc\":\"Both fixed\""));
    }
}
