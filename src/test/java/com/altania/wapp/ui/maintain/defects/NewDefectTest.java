/*
 * Robolectric tests that file new defects through the form against a StubServer, whose recorded
 * request bodies are what the assertions check. The @Before opens maint3's dashboard and taps its
 * new-defect button to reach the form. The helpers then fill the form field by field in the order
 * the tests call them, each handing a picker's result back to the form by hand. Each test ends by
 * tapping save or submit and reading the saved, updated or upload requests. Taps that reach the
 * form go through tap(), which waits out the form's one-second tap guard.
 */
package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.defects.picker.device.DevicePickerActivity;
import com.altania.wapp.ui.maintain.defects.picker.worker.WorkerPickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Filing a new defect: the device from the device picker, the level from its list, the
 * finder from the worker picker, a photo the camera took, the description typed; saved as a draft
 * and the photo uploaded as an attachment of the saved defect; the form opened by the dashboard's
 * "new defect" button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class NewDefectTest {
    /**
     * Rebuilt for each test; requestsTo(path) lists the requests recorded for that path, and
     * idleUntil waits for a condition while replies are handled.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Set by openForm before every test; anUpdatedDraftUploadsThePhotoLeftInItsList replaces form
     * with the draft's own form.
     */
    private DefectsHomePagerActivity home;
    private NewDefectActivity form;

    @Before
    public void openForm() throws Exception {
        // Granted before any screen opens, so that takePhoto can expect the camera intent as the
        // form's next start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = DefectSession.dashboard(server, "maint3", DefectsHomePagerActivity.class);
        Finger.tap(home.findViewById(R.id.iv_new_defect));
        form = Screens.next(home, NewDefectActivity.class);
    }

    /** The form ignores a second tap within a second of the first (wall clock). */
    private static void tap(View v) throws InterruptedException {
        // 1050 ms, just over the one-second window, so each tap through this helper costs about a
        // second of real time.
        Thread.sleep(1050);
        Finger.tap(v);
    }

    private void pickDevice() throws Exception {
        tap(form.findViewById(R.id.iv_find_device_belong));
        // Peeked, not taken, so that Screens.next can still find the same start; the form passes
        // the dashboard's station 1001 on to the picker.
        Intent toPicker = shadowOf(form).peekNextStartedActivity();
        assertEquals("1001", toPicker.getStringExtra("stationId"));
        DevicePickerActivity picker = Screens.next(form, DevicePickerActivity.class);
        ListView devices = (ListView) picker.findViewById(R.id.lv_device_list);
        // The device list is filled from the server, so row 0 is only tapped once all three rows
        // are in.
        server.idleUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 3);
        Finger.tapRow(devices, 0);
        // Robolectric does not return results by itself; the picker's result intent is handed back
        // to the form here.
        shadowOf(form).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The device type is shown only after the form handles the result, which can take server
        // replies; "Inverter" comes from the row picked.
        server.idleUntil(() -> "Inverter".equals(((TextView) form.findViewById(R.id.tv_flaw_device_type)).getText().toString()));
    }

    private void pickLevel() throws Exception {
        tap(form.findViewById(R.id.rl_flaw_level));
        // The level picker is a dialog, so the test waits for it to be the latest dialog and
        // showing before it taps the list inside it.
        server.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Finger.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_picker), 1);
        // Row 1 reads "Major"; the saved body later carries this choice as defectGrade "2".
        assertEquals("Major", ((TextView) form.findViewById(R.id.tv_flaw_level)).getText().toString());
    }

    private void pickFinder() throws Exception {
        tap(form.findViewById(R.id.rl_flaw_finder));
        // the picker opens once the workers are in; till then the newest start not yet taken may be
        // the phone-state permission request of the station list's open, which Screens.started passes
        Intent toPicker = Screens.started(server, form);
        WorkerPickerActivity picker = Screens.next(form, WorkerPickerActivity.class);
        Finger.tapRow((ListView) picker.findViewById(R.id.lv_worker_list), 1);
        // As in pickDevice, the picked worker reaches the form only through this hand-made result.
        shadowOf(form).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The camera writes its photo where the form asked; the test is the camera. */
    private void takePhoto() throws Exception {
        tap(form.findViewById(R.id.flaw_pic));
        // The camera-or-gallery choice is a popup window, found through the application shadow
        // rather than the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.bt_pop_camera));
        // Taken, not peeked, so that later start checks don't see the camera intent again.
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        List<String> segments = out.getPathSegments();
        // A URI whose first segment is "external" maps to external storage; any other first
        // segment maps to the form's cache folder.
        File root = "external".equals(segments.get(0)) ? Environment.getExternalStorageDirectory()
                : form.getCacheDir();
        // Strips the first segment and its two slashes: for "/external/defects/p.jpg", "external"
        // has 8 characters, so substring(10) leaves "defects/p.jpg" under the chosen root.
        File photo = new File(root, out.getPath().substring(segments.get(0).length() + 2));
        photo.getParentFile().mkdirs();
        // A 64 by 48 RGB image with one orange pixel, enough to give the form a real JPEG to
        // compress.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF8800);
        // ImageIO.write returns false when no writer handles the format, so the assertion catches
        // a photo that was never written.
        assertTrue(ImageIO.write(image, "jpg", photo));
        // The data intent is null because the photo is already at EXTRA_OUTPUT; the form reads it
        // from there.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // Compression finishes later, so the test waits for the toast that reports it.
        server.idleUntil(() -> ShadowToast.showedToast(form.getString(R.string.image_compression_succeeded)));
    }

    /** A photo picked in the gallery, once compressed. */
    private void galleryPhoto() throws Exception {
        File photo = new File(form.getCacheDir(), "gallery.jpg");
        assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo));
        // The media store is given a row that points at the file, so the gallery pick resolves to
        // this photo.
        DefectSession.mediaStore(DefectSession.pictureRows(photo.getAbsolutePath()));
        DefectSession.galleryPick(form, form.findViewById(R.id.flaw_pic));
        server.idleUntil(() -> ShadowToast.showedToast(form.getString(R.string.image_compression_succeeded)));
    }

    @Test
    public void aSavedDraftCarriesWhatWasTypedAndPickedAndUploadsThePhoto() throws Exception {
        pickDevice();
        pickLevel();
        pickFinder();
        ((EditText) form.findViewById(R.id.et_flaw_description)).setText("Inverter 1-01 fan rattles");
        takePhoto();
        tap(form.findViewById(R.id.bt_saving));
        // Saving first stores the defect and then uploads the photo, so the test waits for the
        // upload and for the form to close.
        server.idleUntil(() -> !server.requestsTo("defect/uploadAttachmentFile").isEmpty() && form.isFinishing());

        String saved = server.requestsTo("defect/saveNewDefect").get(0).body;
        assertTrue(saved, saved.contains("\"defectDesc\":\"Inverter 1-01 fan rattles\""));
        assertTrue(saved, saved.contains("\"dm_device_select\":\"Inverter 1-01\""));
        assertTrue(saved, saved.contains("\"dId\":\"D-101\""));
        assertTrue(saved, saved.contains("\"equipmentVender\":\"Sunmaker\""));
        assertTrue(saved, saved.contains("\"defectGrade\":\"2\""));
        assertTrue(saved, saved.contains("\"dfFinder\":\"Zhang Min\""));
        assertTrue(saved, saved.contains("\"sId\":\"1001\""));
        String upload = server.requestsTo("defect/uploadAttachmentFile").get(0).body;
        // The upload names DF-2001, an id that none of the form's inputs hold, so it ties the
        // upload to the saved defect.
        assertTrue(upload, upload.contains("\"businessId\":\"DF-2001\""));
        assertTrue(upload, upload.contains("name=\"file\""));
        assertEquals(form.getString(R.string.attachment_images_uploaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittingSendsTheDefectWithTheNextWorkerAndOpinion() throws Exception {
        pickDevice();
        pickLevel();
        pickFinder();
        ((EditText) form.findViewById(R.id.et_flaw_description)).setText("Transformer 2 oil leak");
        galleryPhoto();
        tap(form.findViewById(R.id.bt_submiting));
        // Peeked so that Screens.next can still open the commit screen; the intent is kept to
        // return its result at the end.
        Intent toCommit = shadowOf(form).peekNextStartedActivity();
        assertTrue(toCommit.getBooleanExtra("newDefect", false));
        DefectCommitActivity commit = Screens.next(form, DefectCommitActivity.class);
        // the photo deleted on the commit screen
        DefectSession.longPress(Finger.row((GridView) commit.findViewById(com.huadian.wind.R.id.gv_pic), 0));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Opens the worker picker for the next handler; row 0 below is the worker sent as assign
        // "liwei".
        Finger.tap(commit.findViewById(R.id.ll_choose_contains));
        Intent toPicker = Screens.started(server, commit);
        WorkerPickerActivity picker = Screens.next(commit, WorkerPickerActivity.class);
        Finger.tapRow((ListView) picker.findViewById(R.id.lv_worker_list), 0);
        shadowOf(commit).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((EditText) commit.findViewById(R.id.tv_content)).setText("Please handle today");
        Finger.tap(commit.findViewById(R.id.bt_commit));
        // The commit screen finishes as soon as it is committed; the new defect is sent only after
        // the form gets its result.
        assertTrue(commit.isFinishing());

        // The commit screen's result is handed to the form, which only then sends saveNewDefect
        // with the chosen worker and opinion.
        shadowOf(form).receiveResult(toCommit, Activity.RESULT_OK, shadowOf(commit).getResultIntent());
        server.idleUntil(() -> !server.requestsTo("defect/saveNewDefect").isEmpty() && form.isFinishing());
        String sent = server.requestsTo("defect/saveNewDefect").get(0).body;
        assertTrue(sent, sent.contains("\"defectDesc\":\"Transformer 2 oil leak\""));
        assertTrue(sent, sent.contains("\"toSaveAndStart\":\"true\""));
        assertTrue(sent, sent.contains("\"assign\":\"liwei\""));
        assertTrue(sent, sent.contains("\"taskDesc\":\"Please handle today\""));
        assertTrue(sent, sent.contains("\"taskOperation\":\"1\""));
        // No upload is made because the only photo was deleted on the commit screen.
        assertTrue(server.requestsTo("defect/uploadAttachmentFile").isEmpty());
    }

    @Test
    public void withoutADeviceOrADescriptionNothingIsSent() throws Exception {
        ((EditText) form.findViewById(R.id.et_flaw_description)).setText("Loose panel clamp");
        // With a description but no device, the check fails on the device first.
        tap(form.findViewById(R.id.bt_saving));
        assertEquals(form.getString(R.string.equipment_cannot_be_blank), ShadowToast.getTextOfLatestToast());

        pickDevice();
        pickLevel();
        ((EditText) form.findViewById(R.id.et_flaw_description)).setText("");
        tap(form.findViewById(R.id.bt_saving));
        // The main looper is idled so that a toast posted after the tap is shown before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.description_cannot_be_blank), ShadowToast.getTextOfLatestToast());
        // Neither failed check sent a defect, and the form stays open.
        assertTrue(server.requestsTo("defect/saveNewDefect").isEmpty());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aGalleryPictureWithNoRowOrNoFileAddsNothing() throws Exception {
        // Runs a gallery pick whose media row is missing and then one whose file is missing.
        assertTrue(DefectSession.pickedNoRowThenNoFile(form, () -> form.findViewById(R.id.flaw_pic)));
        // Neither pick started compression, since the wait-for-compression toast was never shown.
        assertFalse(ShadowToast.showedToast(form.getString(R.string.wait_for_images_compressed)));
    }

    @Test
    public void anUpdatedDraftUploadsThePhotoLeftInItsList() throws Exception {
        // Opens the drafts box from the dashboard and the draft DF-1001 from its list, which loads
        // into the same form class.
        DefectsActivity drafts = DefectSession.list(server, home, R.id.rl_caogao_box);
        DefectSession.tapRow((ListView) drafts.findViewById(R.id.list), "DF-1001");
        form = Screens.next(drafts, NewDefectActivity.class);
        TextView description = (TextView) form.findViewById(R.id.et_flaw_description);
        // The draft's fields come from the server, so the gallery photo is added only once its
        // description has loaded.
        server.idleUntil(() -> "Inverter 3 fan noise".equals(description.getText().toString()));
        galleryPhoto();
        // the preview's picture removed; the photo stays in the list below it
        DefectSession.longPress(form.findViewById(R.id.flaw_pic));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        tap(form.findViewById(R.id.bt_saving));
        // Saving an opened draft sends updateDefect instead of saveNewDefect; the photo left in
        // the list below the preview is still uploaded.
        server.idleUntil(() -> !server.requestsTo("defect/updateDefect").isEmpty()
                && !server.requestsTo("defect/uploadAttachmentFile").isEmpty());
        assertTrue(server.requestsTo("defect/uploadAttachmentFile").get(0).body.contains("name=\"file\""));
    }
}
