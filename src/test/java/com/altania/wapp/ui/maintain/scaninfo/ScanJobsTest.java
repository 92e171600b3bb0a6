package com.altania.wapp.ui.maintain.scaninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.maintain2_0.GridContentItem;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.maintain.MaintenanceHome;
import com.altania.wapp.ui.maintain.newPatrol.adapter.PatrolDeviceItemAdapter;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.json.JSONObject;
import org.junit.Rule;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Scan a device: the scan screen reads a QR code from a picture (the Scan Kit stand-in
 * decodes it) and hands it back;
 * the station home (inspector's, after the login) then opens the device's ledger with the code and
 * the station. Started plainly
 * (the maintain2_0 home's "扫码"), the scan screen opens the ledger itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class ScanJobsTest {

    @Rule
    public StubServer server = new StubServer();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Opens the scan screen with the intent that started it, for a result of caller unless that is
     * null, and gives it, as the picture the user picks, a PNG showing the QR code of text.
     */
    private ScanKitActivity scan(Intent started, ComponentName caller, String text) throws Exception {
        return MaintenanceHome.scan(started, caller, text, tmp.newFile("code.png"));
    }

    /**
     * inspector (whose servers are new enough for the scan entry) logs in and opens the station
     * home; its "扫一扫" starts the scan screen for a result (the user has let the app use camera
     * and storage), which reads the code of text; the home opens the ledger screen with it.
     */
    private ScanInfoActivity scanFromTheStationHome(String text) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SwitchOverActivity home = MaintenanceHome.open(server, "inspector");
        Intent started = MaintenanceHome.tap(server, home, "扫一扫");
        assertEquals(ScanKitActivity.class.getName(), started.getComponent().getClassName());
        ScanKitActivity screen = scan(started, MaintenanceHome.caller(home), text);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // and opens no ledger itself: the last screen it started is the picture's
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(home).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanInfoActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ScanInfoActivity.class, opened).setup().get();
    }

    @Test
    public void scannedDeviceCodeOpensItsLedger() throws Exception {
        final ScanInfoActivity ledger = scanFromTheStationHome("INV-1001-02");
        final RecyclerView rows = (RecyclerView) ledger.findViewById(R.id.rv_ledger);
        server.idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        JSONObject body = new JSONObject(server.requestsTo("appQrCode/devStandingBook").get(0).body);
        assertEquals("INV-1001-02", body.getString("qrcode"));
        assertEquals("1001", body.getString("stationId"));
        PatrolDeviceItemAdapter adapter = (PatrolDeviceItemAdapter) rows.getAdapter();
        assertEquals("Inverter 1-02", adapter.getItem(1)[1]);
        assertEquals("ESN-21A0-0002", adapter.getItem(3)[1]);
        assertEquals("SUN2000-100KTL", adapter.getItem(4)[1]);
        assertEquals(View.GONE, ledger.findViewById(R.id.tv_scan_empty).getVisibility());
        assertEquals("INV-1001-02", ((TextView) ledger.findViewById(R.id.tv_scan_code)).getText().toString());
    }

    @Test
    public void codeScannedFromTheMaintain2_0HomeOpensItsLedger() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PowerMaintainOverviewActivity home = Robolectric.buildActivity(PowerMaintainOverviewActivity.class,
                LoginScreen.homeOf(server, "maintold", PowerMaintainOverviewActivity.class)).setup().get();
        final GridView grid = (GridView) home.findViewById(R.id.gv_maintenance_item);
        server.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        int at = 0;
        while (((GridContentItem) grid.getAdapter().getItem(at)).getItemImgId() != R.drawable.scan_yellow) {
            at++;
        }
        Finger.tapRow(grid, at);
        // "扫码" starts the scan screen plainly, so the scan opens the ledger itself
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanKitActivity.class.getName(), started.getComponent().getClassName());
        Intent opened = shadowOf(scan(started, null, "INV-1001-02")).getNextStartedActivity();
        assertEquals(ScanInfoActivity.class.getName(), opened.getComponent().getClassName());
        // the station the maintain2_0 home keeps in LocalData
        assertEquals("1", opened.getStringExtra("stationId"));
        assertTrue(opened.getBooleanExtra("isFromHome", false));
        ScanInfoActivity ledger = Robolectric.buildActivity(ScanInfoActivity.class, opened).setup().get();
        final RecyclerView rows = (RecyclerView) ledger.findViewById(R.id.rv_ledger);
        server.idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("Inverter 1-02", ((PatrolDeviceItemAdapter) rows.getAdapter()).getItem(1)[1]);
    }

    @Test
    public void aCodeTheStationDoesNotKnowShowsNoDevice() throws Exception {
        final ScanInfoActivity ledger = scanFromTheStationHome("UNKNOWN-77");
        server.idleUntil(() -> ledger.findViewById(R.id.tv_scan_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) ledger.findViewById(R.id.rv_ledger)).getAdapter().getItemCount());
    }
}
