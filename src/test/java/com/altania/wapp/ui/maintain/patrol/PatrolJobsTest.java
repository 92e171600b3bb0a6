package com.altania.wapp.ui.maintain.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.business.patrol.entity.PatrolReport;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.MaintenanceHome;
import com.altania.wapp.ui.maintain.scaninfo.ScanKitActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.maintain.defects.DefectsHomePagerActivity;
import com.altania.wapp.ui.maintain.plant.MonitorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Patrol, after the user's login and station home (MaintenanceHome). The patrol
 * entry of the station home's module grid needs the licence (status 1), which the stand-in's
 * licence server always refuses, so the home shows no such entry: these tests begin behind that
 * check, at the patrol screen started as the entry starts it (a plain intent from the home).
 * Accounts: inspector has no open task (and a 710 server new enough
 * for the list tab), maint1's task has one object still to patrol and one reported,
 * maint3's task has every object reported, patroller has maint1's task on inspector's newer 710
 * server (the object page's device list and scan entry show only there).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class PatrolJobsTest {

    @Rule
    public StubServer server = new StubServer();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Lets the replies already asked for arrive and be handled. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
    }

    /** The station home and the patrol screen open() opened last. */
    private SwitchOverActivity home;

    private PatrolObjViewActivity patrol;

    private PatrolObjViewActivity open(String user) throws Exception {
        home = MaintenanceHome.open(server, user);
        // behind the licence check: as the home's patrol entry starts the screen
        Intent intent = new Intent(home, PatrolObjViewActivity.class);
        PatrolObjViewActivity screen = Robolectric.buildActivity(PatrolObjViewActivity.class, intent).setup().get();
        patrol = screen;
        server.idleUntil(() -> !server.requestsTo("appGis/getAnnexTaskReport").isEmpty());
        settle();
        return screen;
    }

    /** The list's row at position as the phone's window shows it. */
    private static View row(RecyclerView list, int position) {
        Finger.layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View taskRow(PatrolObjViewActivity screen, int position) {
        return Finger.row((ListView) screen.findViewById(R.id.lv_obj_list), position);
    }

    /**
     * The next screen of the given class the activity starts, waiting for it (replies may come
     * first); other starts, such as permission requests, are skipped.
     */
    private Intent started(android.app.Activity activity, Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        server.idleUntil(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void objectsPickedFromTheListBecomeANewTask() throws Exception {
        final PatrolObjViewActivity screen = open("inspector");
        // Objects of the user's stations only (1009 is not one of them), in station-list order.
        List<PatrolObj> all = screen.getmAllPatrolObjs();
        assertEquals(4, all.size());
        assertEquals("A-101", all.get(0).getAnnexObjId());
        assertEquals("Riverside Array combiner row 4", all.get(2).getAnnexObjName());
        assertNull(screen.mTaskId);

        // the tab strip's second tab
        Finger.tap(((ViewGroup) ((TabLayout) screen.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        settle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_patrol_plant);
        assertEquals(4, list.getAdapter().getItemCount());
        Finger.tap(row(list, 0).findViewById(R.id.cb_patrol_select));
        Finger.tap(row(list, 2).findViewById(R.id.cb_patrol_select));
        assertEquals(2, screen.palntDelAdapter.getData().size());
        assertEquals("已选择2个巡检电站", ((TextView) screen.findViewById(R.id.cb_selecteds)).getText().toString());
        assertEquals(View.VISIBLE, screen.llConfirm.getVisibility());
        // A reported object that is in a task (status 2) cannot be picked.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.cb_patrol_select).getVisibility());

        Finger.tap(screen.findViewById(R.id.btn_confirm));
        server.idleUntil(() -> screen.mTaskId != null);
        assertEquals("T-7001", screen.mTaskId);
        assertEquals(screen.getString(R.string.create_task_success), ShadowToast.getTextOfLatestToast());
        JSONObject body = new JSONObject(server.requestsTo("appGis/createAnnexTask").get(0).body);
        assertEquals("inspector", body.getString("userName"));
        JSONArray picked = body.getJSONArray("annexObjList");
        assertEquals(2, picked.length());
        String ids = picked.getJSONObject(0).getString("annexObjId") + picked.getJSONObject(1).getString("annexObjId");
        assertTrue(ids, ids.contains("A-101") && ids.contains("A-201"));
    }

    @Test
    public void anOpenTaskIsResumedWithItsObjects() throws Exception {
        PatrolObjViewActivity screen = open("maint1");
        assertEquals("T-6001", screen.mTaskId);
        assertEquals(2, screen.patrolAdapter.getCount());
        // Names and positions come from the object list; the task reply has ids only.
        assertEquals("Sunfield North inverter room 1", screen.getmMyPatrolObjs().get(0).getAnnexObjName());
        assertEquals(2, screen.getmMyPatrolObjs().get(0).getAnnexStatus());
        assertEquals(3, screen.getmMyPatrolObjs().get(1).getAnnexStatus());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_obj_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tabs).getVisibility());
        // No location fix yet: the distance is not known.
        assertEquals("N/A", ((TextView) taskRow(screen, 0).findViewById(R.id.tv_distance)).getText().toString());
    }

    @Test
    public void aTaskWhoseObjectsAreAllReportedIsClosed() throws Exception {
        final PatrolObjViewActivity screen = open("maint3");
        assertEquals("T-6002", screen.mTaskId);
        Finger.tap(screen.findViewById(R.id.btn_com_task));
        confirmDialog();
        // the task is closed (the stand-in's next task answer holds it again, so the list refills)
        server.idleUntil(() -> screen.getString(R.string.task_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject body = new JSONObject(server.requestsTo("appGis/updateTaskStatus").get(0).body);
        assertEquals("T-6002", body.getString("taskId"));
        assertEquals("2", body.getString("taskStatus"));
    }

    @Test
    public void aTaskWithAnObjectStillToPatrolIsNotClosed() throws Exception {
        PatrolObjViewActivity screen = open("maint1");
        Finger.tap(screen.findViewById(R.id.btn_com_task));
        confirmDialog();
        settle();
        assertEquals(screen.getString(R.string.no_patrol_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("appGis/updateTaskStatus").isEmpty());
        assertEquals("T-6001", screen.mTaskId);
    }

    /** The object page openObject opened last. */
    private ActivityController<PatrolStationGis> gisShown;

    /** Opens object A-101 of maint1's task as the task list's patrol button does. */
    private PatrolStationGis openObject() throws Exception {
        return openObject("maint1");
    }

    /**
     * Opens object A-101 of the user's task (maint1's, or patroller's, whose newer 710 server
     * shows the page's device list and scan entry) as the task list's patrol button does.
     */
    private PatrolStationGis openObject(String user) throws Exception {
        final PatrolObjViewActivity screen = open(user);
        Finger.tap(taskRow(screen, 0).findViewById(R.id.tv_start_patrol));
        Intent intent = started(screen, PatrolStationGis.class);
        assertEquals("T-6001", intent.getStringExtra("taskId"));
        gisShown = Robolectric.buildActivity(PatrolStationGis.class, intent).setup();
        final PatrolStationGis gis = gisShown.get();
        final LinearLayout items = (LinearLayout) gis.findViewById(R.id.llyt_item);
        server.idleUntil(() -> items.getChildCount() == 3 && gis.devStaggerAdapter.getData().size() == 3);
        return gis;
    }

    @Test
    public void anObjectClosesWithItsCheckResults() throws Exception {
        final PatrolStationGis gis = openObject();
        LinearLayout items = (LinearLayout) gis.findViewById(R.id.llyt_item);
        assertEquals("Inverter cabinet", ((TextView) items.getChildAt(1).findViewById(R.id.tv_gis_item_name)).getText().toString());
        Finger.tap(items.getChildAt(1).findViewById(R.id.rb_gis_item_abnormal));
        ((EditText) items.getChildAt(1).findViewById(R.id.et_gis_item_remark)).setText("door seal worn");
        ((EditText) gis.findViewById(R.id.gis_remark)).setText("checked with the site lead");

        // A phone whose storage has no app folder yet: the photos are zipped there for the upload.
        File app = new File(PatrolReport.PATROL_ATTACH_ZIP_PATH).getParentFile();
        if (app.exists()) {
            Files.walk(app.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        Finger.tap(gis.findViewById(com.huadian.wind.R.id.tv_complete));
        confirmDialog();
        server.idleUntil(gis::isFinishing);
        assertEquals(gis.getString(R.string.patrol_report_success), ShadowToast.getTextOfLatestToast());
        JSONObject info = infoPart(server.requestsTo("appGis/completeAnnexObj").get(0));
        JSONObject base = info.getJSONObject("annexBaseInfo");
        assertEquals("T-6001", base.getString("taskId"));
        assertEquals("A-101", base.getString("annexObjId"));
        assertEquals("1", base.getString("annexResult"));
        assertEquals("checked+with+the+site+lead", base.getString("annexRemark"));
        JSONArray results = info.getJSONArray("annexItems");
        assertEquals(3, results.length());
        for (int i = 0; i < results.length(); i++) {
            JSONObject item = results.getJSONObject(i);
            boolean cabinet = "CI-2".equals(item.getString("annexItemId"));
            assertEquals(item.toString(), cabinet ? "1" : "0", item.getString("annexItemResult"));
            assertEquals(cabinet ? "door seal worn" : "", item.getString("annexItemRemark"));
        }
        assertEquals(2, info.getJSONArray("annexSteps").length());
    }

    /**
     * The user takes a photo and, while the page still reads it, leaves: back closes the progress,
     * back again, save. The reading ends after the page is gone.
     */
    @Test
    public void aPhotoStillBeingReadWhenTheUserLeavesIsDroppedWithThePage() throws Exception {
        PatrolStationGis gis = openObject();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the grid's add cell
        Finger.tapRow((GridView) gis.findViewById(com.huadian.wind.R.id.gv_pic), 0);
        Intent camera = shadowOf(gis).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        List<String> segments = out.getPathSegments();
        File root = "external".equals(segments.get(0)) ? Environment.getExternalStorageDirectory() : gis.getCacheDir();
        File photo = new File(root, out.getPath().substring(segments.get(0).length() + 2));
        assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo));
        // the photo is read on a worker that is still busy
        List<Runnable> reading = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(reading::add);
        shadowOf(gis).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowDialog.getLatestDialog().onBackPressed();
        gis.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirmDialog();
        assertTrue(gis.isFinishing());
        gisShown.pause().stop().destroy();
        // the reading ends: the page it was for is gone, and nothing of it is touched
        reading.get(0).run();
        settle();
    }

    @Test
    public void aScannedDeviceOfTheObjectOpensItsPage() throws Exception {
        PatrolStationGis gis = openObject("patroller");
        assertEquals("Inverter 1-02", gis.devStaggerAdapter.getData().get(1).getAnnexDevName());
        // The code of a device in the object's list scanned.
        scan(gis, "INV-1001-02");
        Intent device = started(gis, PatrolDeviceActivity.class);
        final PatrolDeviceActivity page = Robolectric.buildActivity(PatrolDeviceActivity.class, device).setup().get();
        final RecyclerView rows = (RecyclerView) page.findViewById(R.id.rv_ledger);
        server.idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("Inverter 1-02", ((TextView) page.findViewById(com.huadian.wind.R.id.head_title)).getText().toString());
        JSONObject body = new JSONObject(server.requestsTo("appQrCode/devStandingBook").get(0).body);
        assertEquals("INV-1001-02", body.getString("qrcode"));
        assertEquals("1001", body.getString("stationId"));
    }

    @Test
    public void aReportedObjectShowsItsStoredResultsReadOnly() throws Exception {
        final PatrolObjViewActivity screen = open("maint1");
        // A-102 is reported (status 3): its row offers the report instead of patrolling.
        View row = taskRow(screen, 1);
        assertEquals(View.GONE, row.findViewById(R.id.tv_start_patrol).getVisibility());
        Finger.tap(row.findViewById(R.id.tv_check_report));
        final PatrolStationGis gis = Robolectric.buildActivity(PatrolStationGis.class,
                started(screen, PatrolStationGis.class)).setup().get();
        final LinearLayout items = (LinearLayout) gis.findViewById(R.id.llyt_item);
        server.idleUntil(() -> items.getChildCount() == 3);
        JSONObject body = new JSONObject(server.requestsTo("appGis/getAnnexTaskRecord").get(0).body);
        assertEquals("A-102", body.getString("annexObjId"));
        assertTrue(server.requestsTo("appGis/listAnnexCheckItems").isEmpty());
        View cabinet = items.getChildAt(1);
        assertTrue(((RadioButton) cabinet.findViewById(R.id.rb_gis_item_abnormal)).isChecked());
        assertEquals("door seal worn", ((EditText) cabinet.findViewById(R.id.et_gis_item_remark)).getText().toString());
        assertFalse(cabinet.findViewById(R.id.et_gis_item_remark).isEnabled());
        assertEquals(View.GONE, gis.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aScannedCodeOutsideTheObjectsDevicesIsLookedUpInTheStation() throws Exception {
        PatrolStationGis gis = openObject("patroller");
        scan(gis, "CB-1001-07");
        Intent device = started(gis, PatrolDeviceActivity.class);
        assertEquals("CB-1001-07", device.getStringExtra("scanCode"));
        JSONObject body = new JSONObject(server.requestsTo("appQrCode/devStandingBook").get(0).body);
        assertEquals("CB-1001-07", body.getString("qrcode"));
    }

    @Test
    public void aCodeTheStationDoesNotKnowOpensNoDevicePage() throws Exception {
        final PatrolStationGis gis = openObject("patroller");
        scan(gis, "ZZ-404");
        server.idleUntil(() -> "该电站下不存在此设备".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Intent next;
        while ((next = shadowOf(gis).getNextStartedActivity()) != null) {
            assertFalse(next.toString(), next.getComponent() != null
                    && PatrolDeviceActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void aPatrolledStationsAlarmsShowTheirRepairSuggestions() throws Exception {
        PatrolObjViewActivity screen = open("maint1");
        Finger.tap(taskRow(screen, 0).findViewById(R.id.btn_alarm));
        Intent intent = started(screen, PatrolAlarmListActivity.class);
        assertEquals("1001", intent.getStringExtra("patrolStationId"));
        PatrolAlarmListActivity alarms = Robolectric.buildActivity(PatrolAlarmListActivity.class, intent).setup().get();
        final ListView list = (ListView) alarms.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> !server.requestsTo("alarmRepairSuggestion").isEmpty() && list.getAdapter().getCount() == 3);
        settle();
        StandInServer.Request query = server.requestsTo("alarmInfo").get(0);
        assertTrue(query.query, query.query.contains("stationId=1001"));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("String reverse connection", ((TextView) first.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString());
        assertEquals("Check the polarity of the string at the inverter input.",
                ((TextView) first.findViewById(com.huadian.wind.R.id.tv_repair_suggestion)).getText().toString());
    }

    @Test
    public void defectsAndMonitorOpenFromPatrol() throws Exception {
        PatrolStationGis gis = openObject();
        // The defect icon beside the alarm menu (the user has the defect right).
        Finger.tap(gis.findViewById(R.id.iv_defect));
        Intent defects = started(gis, DefectsHomePagerActivity.class);
        assertEquals("1001", defects.getStringExtra("sId"));

        final PatrolObjViewActivity screen = patrol;
        Finger.tap(taskRow(screen, 0).findViewById(R.id.btn_msg));
        // No local blueprint of the station yet: it is downloaded first, then the monitor opens.
        Intent monitor = started(screen, MonitorActivity.class);
        assertEquals("1001", monitor.getStringExtra("stationId"));
        assertFalse(server.requestsTo("blueprint/11/111").isEmpty());
    }

    /**
     * The object page's scan icon tapped (the user has let the app use camera and storage): the
     * app starts the scan screen from the screen it finds in front; the scan screen is given a
     * picture of the QR code of text, and its answer goes back to the screen that started it.
     */
    private void scan(PatrolStationGis gis, String text) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Finger.tap(gis.findViewById(R.id.iv_scan));
        Intent started = started(gis, ScanKitActivity.class);
        // the screen that started it: an activity marks itself when it starts one for a result
        List<Activity> callers = new ArrayList<Activity>();
        for (Activity screen : Arrays.asList(home, patrol, gis)) {
            if (ReflectionHelpers.<Boolean>getField(screen, "mStartedActivity")) {
                callers.add(screen);
            }
        }
        assertEquals("the screens that started one for a result: " + callers, 1, callers.size());
        Activity caller = callers.get(0);
        ScanKitActivity screen = MaintenanceHome.scan(started, MaintenanceHome.caller(caller), text, tmp.newFile());
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The JSON of the "info" part of a multipart request. */
    private static JSONObject infoPart(StandInServer.Request request) throws Exception {
        String body = request.body;
        int start = body.indexOf('{', body.indexOf("name=\"info\""));
        int depth = 0;
        for (int i = start; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return new JSONObject(body.substring(start, i + 1));
            }
        }
        throw new AssertionError("no info part: " + body);
    }
}
