package com.altania.wapp.ui.maintain.scaninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.maintain2_0.GridContentItem;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.maintain.newPatrol.adapter.PatrolDeviceItemAdapter;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Rule;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;


/**
 * Scan a device (jobs M47, N6): the scan screen reads a QR code from a picture (the Scan Kit stand-in
 * decodes it) and hands it back;
 * the station home then opens the device's ledger with the code and the station. Started plainly
 * (the maintain2_0 home's "扫码"), the scan screen opens the ledger itself.
 */
@RunWith(RobolectricTestRunner.class)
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
        ScanKitActivity screen = Robolectric.buildActivity(ScanKitActivity.class, started).setup().get();
        shadowOf(screen).setCallingActivity(caller);
        screen.findViewById(R.id.iv_scan_album).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = tmp.newFile("code.png");
        ImageIO.write(qrImage(text), "png", picture);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return screen;
    }

    /** The ledger screen as the home opens it after a scan. */
    private ScanInfoActivity openLedger(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanInfoActivity.class);
        intent.putExtra("scanCode", code);
        intent.putExtra("stationId", "1001");
        intent.putExtra("isFromHome", true);
        return Robolectric.buildActivity(ScanInfoActivity.class, intent).setup().get();
    }

    @Test
    public void M47_scannedDeviceCodeOpensItsLedger() throws Exception {
        MaintenanceLogin.logIn(server, "maint3", "1001");
        // the station home starts it for a result
        ScanKitActivity screen = scan(new Intent(), new ComponentName(RuntimeEnvironment.getApplication(),
                SwitchOverActivity.class), "INV-1001-02");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String code = shadowOf(screen).getResultIntent().getStringExtra("SCAN_RESULT");
        assertEquals("INV-1001-02", code);
        // and opens no ledger itself: the last screen it started is the picture's
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivity().getAction());

        final ScanInfoActivity ledger = openLedger(code);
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
    public void N6_codeScannedFromTheMaintain2_0HomeOpensItsLedger() throws Exception {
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
        grid.performItemClick(null, at, at);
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
        MaintenanceLogin.logIn(server, "maint3", "1001");
        final ScanInfoActivity ledger = openLedger("UNKNOWN-77");
        server.idleUntil(() -> ledger.findViewById(R.id.tv_scan_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) ledger.findViewById(R.id.rv_ledger)).getAdapter().getItemCount());
    }

    /** A white picture with the QR code of text in its middle. */
    private static BufferedImage qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                boolean dark = x >= 20 && y >= 20 && x < 220 && y < 220 && matrix.get(x - 20, y - 20);
                image.setRGB(x, y, dark ? 0x000000 : 0xffffff);
            }
        }
        return image;
    }
}
