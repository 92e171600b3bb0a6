/*
 * Opens maint3's DF-1002 detail and taps one of its action buttons to reach the commit screen,
 * then drives the workflow steps against the stub server. Hand-over picks a worker in the picker,
 * feeds the picker's result back, types an opinion and checks the handoverTask body and the photo
 * upload. Send-back checks that confirm does nothing without an opinion and then posts
 * rejectDefect. Two further cases cover a gallery pick that yields nothing and deleting every
 * photo, which must mark the deletion and skip the upload.
 */
package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.defects.picker.worker.WorkerPickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Acting on a defect from its detail screen: handing it over to a picked worker, sending it
 * back, and the opinion the workflow step needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class DefectCommitTest {
    @Rule
    public StubServer server = new StubServer();

    /** maint3's DF-1002 from its list row, one of its action buttons tapped: the commit screen. */
    private DefectCommitActivity act(int button) throws Exception {
        // Each call opens a new detail screen through the list row, so every test starts from a
        // fresh session on the same defect.
        DefectDetailActivity detail = DefectSession.detail(server, "DF-1002");
        GridView photos = (GridView) detail.findViewById(com.huadian.wind.R.id.gv_pic);
        // the defect's photo is downloaded before acting, so it goes along with the step
        server.idleUntil(() -> detail.findViewById(R.id.ll_four_button).getVisibility() == android.view.View.VISIBLE
                && photos.getAdapter().getCount() == 1);
        // The tap waits until the action row is shown and the single photo is loaded, so the
        // commit screen starts with that photo in its grid.
        Finger.tap(detail.findViewById(button));
        // Takes the activity the detail screen started and builds it as the commit screen.
        return Screens.next(detail, DefectCommitActivity.class);
    }

    @Test
    public void handOverGoesToThePickedWorkerWithTheOpinion() throws Exception {
        // bt1_3 is the button these tests use for hand-over.
        DefectCommitActivity commit = act(R.id.bt1_3);
        Finger.tap(commit.findViewById(R.id.ll_choose_contains));
        // The intent is only peeked, not taken, so Screens.next can still build the picker from it
        // and the same intent serves as the request for receiveResult.
        server.idleUntil(() -> shadowOf(commit).peekNextStartedActivity() != null);
        android.content.Intent toPicker = shadowOf(commit).peekNextStartedActivity();
        WorkerPickerActivity picker = Screens.next(commit, WorkerPickerActivity.class);
        ListView workers = (ListView) picker.findViewById(R.id.lv_worker_list);
        Finger.tapRow(workers, 2);
        // Robolectric does not pass a result between activities on its own, so the picker's result
        // intent is handed to the commit screen by hand.
        shadowOf(commit).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ((EditText) commit.findViewById(R.id.tv_content)).setText("Night shift takes it over");
        Finger.tap(commit.findViewById(R.id.bt_commit));
        // Waits for both the request and the screen finishing, so the body checks below run on a
        // completed commit.
        server.idleUntil(() -> !server.requestsTo("workflow/handoverTask").isEmpty() && commit.isFinishing());
        // The downloaded photo travels with the step, keyed by the defect id as businessId.
        assertTrue(server.requestsTo("defect/uploadAttachmentFile").get(0).body.contains("\"businessId\":\"DF-1002\""));

        String sent = server.requestsTo("workflow/handoverTask").get(0).body;
        assertTrue(sent, sent.contains("\"taskId\":\"DF-1002\""));
        // The assignee and assign type come from the worker in picker row 2, and the task id is
        // the defect id.
        assertTrue(sent, sent.contains("\"assignee\":\"wangfang\""));
        assertTrue(sent, sent.contains("\"assignType\":\"site-b\""));
        assertTrue(sent, sent.contains("\"taskDesc\":\"Night shift takes it over\""));
        assertTrue(sent, sent.contains("\"taskOperation\":\"4\""));
        assertTrue(ShadowToast.showedToast(commit.getString(R.string.operation_succeeded)));
    }

    @Test
    public void sendBackNeedsAnOpinionAndRejectsTheDefect() throws Exception {
        // bt1_1 opens the send-back form, which requires an opinion.
        DefectCommitActivity commit = act(R.id.bt1_1);
        // Confirm, greyed until an opinion is typed, takes no touch: nothing is sent
        Finger.tap(commit.findViewById(R.id.bt_commit));
        // Checked right after the tap without idling, so a request queued by the greyed button
        // would also show up here.
        assertTrue(server.requestsTo("workflow/rejectDefect").isEmpty() && !commit.isFinishing());

        ((EditText) commit.findViewById(R.id.tv_content)).setText("Wrong device, check again");
        Finger.tap(commit.findViewById(R.id.bt_commit));
        server.idleUntil(() -> !server.requestsTo("workflow/rejectDefect").isEmpty() && commit.isFinishing());
        // Exactly one request proves the earlier tap on the greyed button sent nothing.
        assertEquals(1, server.requestsTo("workflow/rejectDefect").size());
        String sent = server.requestsTo("workflow/rejectDefect").get(0).body;
        assertTrue(sent, sent.contains("\"businessKey\":\"DF-1002\""));
        assertTrue(sent, sent.contains("\"values\":\"back\""));
        assertTrue(sent, sent.contains("\"taskDesc\":\"Wrong device, check again\""));
    }

    @Test
    public void aGalleryPictureWithNoRowOrNoFileAddsNothing() throws Exception {
        // Camera and storage permissions are granted before the screen opens, so the photo picking
        // path is not stopped by runtime permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DefectCommitActivity commit = act(R.id.bt1_3);
        // the grid's add cell, after the defect's photo
        GridView photos = (GridView) commit.findViewById(com.huadian.wind.R.id.gv_pic);
        // Position 1 is the grid's add cell, which comes after the one downloaded photo; the
        // helper's result must be true.
        assertTrue(DefectSession.pickedNoRowThenNoFile(commit, () -> Finger.row(photos, 1)));
        // No compression wait toast means no picture was queued for compression.
        assertFalse(ShadowToast.showedToast(commit.getString(R.string.wait_for_images_compressed)));
    }

    @Test
    public void withEveryPictureDeletedNoneIsUploaded() throws Exception {
        DefectCommitActivity commit = act(R.id.bt1_1);
        GridView photos = (GridView) commit.findViewById(com.huadian.wind.R.id.gv_pic);
        // A long press on the only photo opens the delete confirmation, and its positive button
        // removes the photo, leaving just the add cell as the single item.
        DefectSession.longPress(Finger.row(photos, 0));
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        Finger.tap(delete.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, photos.getAdapter().getCount());

        ((EditText) commit.findViewById(R.id.tv_content)).setText("Wrong device, check again");
        Finger.tap(commit.findViewById(R.id.bt_commit));
        server.idleUntil(() -> !server.requestsTo("defect/newFaultAndDeletePic").isEmpty() && commit.isFinishing());
        // With the grid empty, the commit flags the deletion with isDeletePic "1" and sends no
        // attachment upload.
        assertTrue(server.requestsTo("defect/newFaultAndDeletePic").get(0).body.contains("\"isDeletePic\":\"1\""));
        assertTrue(server.requestsTo("defect/uploadAttachmentFile").isEmpty());
    }
}
