/*
 * Walks maint1, whose plant gets "1" from param/getInfo, into the customised defect screens. It
 * checks the dashboard's counts, the path from the handling list through detail and commit to
 * workflow/completeDefect, and the new-defect form's saveNewDefect body, including a picked fault
 * type and gallery picks that yield nothing. DefectSession does the navigation; each Screens.next
 * builds the next screen from the intent the previous one started, and StubServer records requests
 * for the assertions. Several steps sleep just over a second before a tap, because these forms
 * ignore taps that come quicker than that.
 */
package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.MatrixCursor;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The customised defect screens. SvrVarietyLocalData.isATeSiVersion() is fixed to false, so
 * the station home's grid offers the plain entry and its customised branches (the grid item, the
 * rows' copy) stay off; what leads here is the app's own switch on param/getInfo, which answers "1"
 * for maint1's plant: the dashboard's counts, a responsible person's submit that goes to the best
 * suited assignee the workflow names, and the form that files to the best suited first responsible.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class DefectsATeSiTest {
    /**
     * A JUnit rule field is created anew for each test, so each test's recorded requests start
     * empty and get(0) picks that test's first request.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Casts the view at id to TextView; an id naming any other kind of view fails with
     * ClassCastException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** maint1's new customised defect form, opened from the dashboard, with a description and place. */
    private NewDefectActivityATeSi newForm(String description) throws Exception {
        DefectsHomePagerActivityATeSi home = DefectSession.dashboard(server, "maint1", DefectsHomePagerActivityATeSi.class);
        Finger.tap(home.findViewById(R.id.iv_new_defect));
        // The form is built from the intent the new-defect button started; the description and
        // place set next are what the submit tests find in saveNewDefect's body.
        NewDefectActivityATeSi form = Screens.next(home, NewDefectActivityATeSi.class);
        ((EditText) form.findViewById(R.id.et_flaw_description)).setText(description);
        ((EditText) form.findViewById(R.id.et_device_belong)).setText("Gate 2");
        return form;
    }

    /** Taps the form's row, a second after the last tap, and picks the entry at position. */
    private void pick(NewDefectActivityATeSi form, int row, int position) throws Exception {
        // 1050 ms clears the one-second gap the form keeps between taps; a quicker tap on the row
        // would be dropped.
        Thread.sleep(1050);
        Finger.tap(form.findViewById(row));
        // Waiting for the latest dialog to be a showing PickerDialog ensures the list tapped next
        // belongs to this picker, not an earlier dialog.
        server.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Finger.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_picker), position);
    }

    @Test
    public void theCustomisedScreensTakeADefectToTheBestSuitedAssignee() throws Exception {
        DefectsHomePagerActivityATeSi home = DefectSession.dashboard(server, "maint1", DefectsHomePagerActivityATeSi.class);
        // Which dashboard opens rests on this param/getInfo request, made with paramName
        // ticketDefectType.
        assertTrue(server.requestsTo("param/getInfo").get(0).body.contains("\"paramName\":\"ticketDefectType\""));
        // Only this count is waited for; the other counts are read right after without a wait, so
        // they must be shown by the time this one is.
        server.idleUntil(() -> "3".equals(text(home, R.id.tv_no_commit_number)));
        // to assign: first and second responsible confirms plus the regional manager's, 1 + 3 + 2
        assertEquals("6", text(home, R.id.tv_wait_fenfa_number));
        // handling: 2 + 4 + 1
        assertEquals("7", text(home, R.id.tv_delete_doing_number));
        assertEquals("1", text(home, R.id.tv_wait_sure_number));

        Finger.tap(home.findViewById(R.id.rl_delete_doing));
        // Peeking leaves the intent queued, so Screens.next can still build the list from it.
        Intent toList = shadowOf(home).peekNextStartedActivity();
        assertEquals(3, toList.getIntExtra("defectType", -2));
        DefectsActivityATeSi list = Screens.next(home, DefectsActivityATeSi.class);
        ListView rows = (ListView) list.findViewById(R.id.list);
        // The handling list is expected to hold exactly one row, DF-1004.
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("QX-2026-004", ((TextView) DefectSession.row(rows, 0).findViewById(R.id.tv_defect_title)).getText().toString());
        DefectSession.tapRow(rows, "DF-1004");

        DefectDetailActivityATeSi detail = Screens.next(list, DefectDetailActivityATeSi.class);
        server.idleUntil(() -> "QX-2026-004".equals(text(detail, R.id.tv_defect_number)));
        Finger.tap(detail.findViewById(R.id.tv_submit));
        // Submit asks workflow/getBestSuitableAssign before starting the commit screen; waiting
        // for a started intent, not just the request, ensures the answer was used.
        server.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertTrue(server.requestsTo("workflow/getBestSuitableAssign").get(0).body.contains("\"procStatus\":\"chiefOperatorConfirm\""));
        Intent toCommit = shadowOf(detail).peekNextStartedActivity();
        // The assignee the workflow names travels to the commit screen as the userName and
        // userType extras.
        assertEquals("zhangmin", toCommit.getStringExtra("userName"));
        assertEquals("site-a", toCommit.getStringExtra("userType"));

        DefectCommitActivityATeSi commit = Screens.next(detail, DefectCommitActivityATeSi.class);
        // a gallery picture the media store has no row for adds none
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MatrixCursor noRow = DefectSession.pictureRows();
        DefectSession.mediaStore(noRow);
        DefectSession.galleryPick(commit, commit.findViewById(R.id.flaw_pic));
        // A closed cursor shows the commit screen read the empty answer and released it.
        assertTrue(noRow.isClosed());
        // Confirm, greyed until an opinion is typed, takes no touch: nothing is sent
        Finger.tap(commit.findViewById(R.id.bt_commit));
        // Both are needed: no completeDefect request went out and the commit screen did not close.
        assertTrue(server.requestsTo("workflow/completeDefect").isEmpty() && !commit.isFinishing());
        ((EditText) commit.findViewById(R.id.tv_content)).setText("Insulation repaired, please check");
        Finger.tap(commit.findViewById(R.id.bt_commit));
        server.idleUntil(() -> !server.requestsTo("workflow/completeDefect").isEmpty());
        String sent = server.requestsTo("workflow/completeDefect").get(0).body;
        // Only the presence of DF-1004 in the body is checked, not the field that carries it.
        assertTrue(sent, sent.contains("DF-1004"));
        assertTrue(sent, sent.contains("\"taskDesc\":\"Insulation repaired, please check\""));
    }

    @Test
    public void theCustomisedFormFilesToTheBestSuitedFirstResponsible() throws Exception {
        NewDefectActivityATeSi form = newForm("Fence gate lock broken");
        // The submit button keeps the same one-second guard, so the tap waits it out.
        Thread.sleep(1050);
        Finger.tap(form.findViewById(R.id.bt_submiting));
        server.idleUntil(() -> !server.requestsTo("defect/saveNewDefect").isEmpty());
        // The new form asks for the best suited assignee at dutyOneConfirm, and its answer comes
        // back in saveNewDefect as assign zhangmin and assignType site-a.
        assertTrue(server.requestsTo("workflow/getBestSuitableAssign").get(0).body.contains("\"procStatus\":\"dutyOneConfirm\""));
        String sent = server.requestsTo("defect/saveNewDefect").get(0).body;
        assertTrue(sent, sent.contains("\"defectDesc\":\"Fence gate lock broken\""));
        assertTrue(sent, sent.contains("\"assign\":\"zhangmin\""));
        assertTrue(sent, sent.contains("\"assignType\":\"site-a\""));
        assertTrue(sent, sent.contains("\"sId\":\"1001\""));
    }

    @Test
    public void theCustomisedFormSendsTheFaultTypePicked() throws Exception {
        NewDefectActivityATeSi form = newForm("Cable tray scorched");
        // the fault types are those of a device type, picked first
        pick(form, R.id.rl_device_type, 0);
        assertEquals("Inverter", text(form, R.id.tv_flaw_device_type));
        // Position 1 of the fault types offered for Inverter shows Overheating; its code sent with
        // the defect is R2.
        pick(form, R.id.rl_flaw_type, 1);
        assertEquals("Overheating", text(form, R.id.tv_flaw_type));
        Thread.sleep(1050);
        Finger.tap(form.findViewById(R.id.bt_submiting));
        server.idleUntil(() -> !server.requestsTo("defect/saveNewDefect").isEmpty());
        String sent = server.requestsTo("defect/saveNewDefect").get(0).body;
        assertTrue(sent, sent.contains("\"defectDesc\":\"Cable tray scorched\""));
        assertTrue(sent, sent.contains("\"faultType\":\"R2\""));
    }

    @Test
    public void aGalleryPictureWithNoRowOrNoFileAddsNothingToTheCustomisedForm() throws Exception {
        // Permissions are granted before the form opens, so the add button's popup offers the
        // album at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewDefectActivityATeSi form = newForm("Fence gate lock broken");
        // Two picks: the first answered by an empty cursor, the second by a row whose path is
        // null; true means the form closed both cursors.
        assertTrue(DefectSession.pickedNoRowThenNoFile(form, () -> form.findViewById(R.id.flaw_pic)));
        // No compression-wait toast means neither answer was taken as a picture to compress.
        assertFalse(ShadowToast.showedToast(form.getString(R.string.wait_for_images_compressed)));
    }
}
