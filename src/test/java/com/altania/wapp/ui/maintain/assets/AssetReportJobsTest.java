package com.altania.wapp.ui.maintain.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.StubServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Assets (jobs M45, M46): an inverter's ESN is scanned on the capture screen, the GPS fix (the
 * host's location manager stands in for the device) travels with it to the report screen, which
 * looks the device up and reports ESN and position; inverters captured but not yet reported are
 * reported together from the multi-select list.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetReportJobsTest {

    @Rule
    public StubServer server = new StubServer();

    @Before
    public void logIn() throws Exception {
        MaintenanceLogin.logIn(server, "maint3", "1001");
    }

    /** The inverter row's capture button, as AssetInverterListActivity starts the scanner. */
    private AssetsCaptureActivity openCapture(long inverterId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsCaptureActivity.class);
        intent.putExtra("assets_info", new AssetInverterInfo("Inverter A1-2", inverterId, "", 1));
        return Robolectric.buildActivity(AssetsCaptureActivity.class, intent).setup().get();
    }

    /** Scans esn with a GPS fix at (lon, lat), then opens the report screen the capture screen starts. */
    private AssetsReportActivity scanAndOpenReport(String esn, double lon, double lat) throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The user has let the app use the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AssetsCaptureActivity capture = openCapture(1112);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        capture.handleDecode(new Result(esn, null, null, BarcodeFormat.CODE_128), null);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(AssetsReportActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(capture.isFinishing());
        final AssetsReportActivity report = Robolectric.buildActivity(AssetsReportActivity.class, next).setup().get();
        server.idleUntil(() -> !server.requestsTo("fixedAssetsQuery").isEmpty()
                && report.findViewById(R.id.btn_confirm).isEnabled());
        return report;
    }

    @Test
    public void M45_scannedEsnIsReportedWithTheGpsPosition() throws Exception {
        final AssetsReportActivity report = scanAndOpenReport("ESN-21A0-7788", 116.3975, 39.9087);
        StandInServer.Request query = server.requestsTo("fixedAssetsQuery").get(0);
        assertTrue(query.query, query.query.contains("esnCode=ESN-21A0-7788"));
        assertTrue(query.query, query.query.contains("devId=1112"));
        // The served device version is shown, the fix as E/N text.
        assertEquals("V100R001C10SPC200", ((TextView) report.findViewById(R.id.tv_model_version)).getText().toString());
        assertEquals("E116.3975, N39.9087", ((TextView) report.findViewById(R.id.tv_location)).getText().toString());

        report.findViewById(R.id.btn_confirm).performClick();
        server.idleUntil(report::isFinishing);
        StandInServer.Request put = server.requestsTo("fixedAssetsReport").get(0);
        assertEquals("PUT", put.method);
        JSONObject body = new JSONObject(put.body);
        assertEquals("ESN-21A0-7788", body.getString("esnCode"));
        assertEquals("1112", body.getString("devId"));
        assertEquals("1001", body.getString("stationId"));
        assertEquals(116.3975, Double.parseDouble(body.getString("longitude")), 1e-9);
        assertEquals(39.9087, Double.parseDouble(body.getString("latitude")), 1e-9);
        assertEquals(report.getString(R.string.entry_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDuplicateEsnKeepsTheReportScreenOpenForAnotherNumber() throws Exception {
        // The stand-in answers this ESN with the duplicate-ESN code (11).
        AssetsReportActivity report = scanAndOpenReport("ESN-21A0-0001", 116.3975, 39.9087);
        report.findViewById(R.id.btn_confirm).performClick();
        server.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(report.getString(R.string.dup_esn), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertTrue(AssetDatabase.getInstance().queryAssetFromUnReportedDB(report, 1112) == null);
    }

    @Test
    public void aReportTheServerRefusesIsKeptOnThePhone() throws Exception {
        // The stand-in refuses this ESN with a plain error (code 500).
        AssetsReportActivity report = scanAndOpenReport("ESN-21A0-0999", 116.3975, 39.9087);
        report.findViewById(R.id.btn_confirm).performClick();
        server.idleUntil(report::isFinishing);
        assertEquals(report.getString(R.string.entry_fail), ShadowToast.getTextOfLatestToast());
        AssetDeviceData kept = AssetDatabase.getInstance().queryAssetFromUnReportedDB(report, 1112);
        assertEquals("ESN-21A0-0999", kept.getEsnCode());
        assertEquals(116.3975, kept.getLongitude(), 1e-9);
    }

    @Test
    public void M46_capturedInvertersAreReportedTogether() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two inverters of subarray A1 were captured while the report failed (AssetsReportActivity
        // keeps them locally); the third was never captured.
        AssetDatabase.getInstance().insertAssetToUnReportedDB(context, new AssetDeviceData(1112, "ESN-21A0-0102", 116.40, 39.90));
        AssetDatabase.getInstance().insertAssetToUnReportedDB(context, new AssetDeviceData(1113, "ESN-21A0-0103", 116.41, 39.91));
        Intent intent = new Intent(context, AssetInverterMulListActivity.class);
        intent.putExtra("stationId", 1001L);
        intent.putExtra("areaId", 11L);
        intent.putExtra("subarrayId", 111L);
        intent.putExtra("ASSET_NAME", "Subarray A1");
        intent.putExtra("ASSET_INVERTER_FLAG", true);
        final AssetInverterMulListActivity screen = Robolectric.buildActivity(AssetInverterMulListActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_assets_inverter);
        server.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(server.requestsTo("blueprint/11/111").size() == 1);

        ((CheckBox) screen.findViewById(R.id.chk_all_check)).setChecked(true);
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_check_count)).getText().toString());
        ((Button) screen.findViewById(R.id.btn_report)).performClick();
        server.idleUntil(screen::isFinishing);

        List<StandInServer.Request> puts = server.requestsTo("fixedAssetsReport");
        assertEquals(2, puts.size());
        StringBuilder esns = new StringBuilder();
        for (StandInServer.Request put : puts) {
            esns.append(new JSONObject(put.body).getString("esnCode")).append(' ');
        }
        assertTrue(esns.toString(), esns.toString().contains("ESN-21A0-0102") && esns.toString().contains("ESN-21A0-0103"));
        // Reported devices leave the local table.
        assertTrue(AssetDatabase.getInstance().queryAssetFromUnReportedDB(context, 1112) == null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("2"));
    }
}
