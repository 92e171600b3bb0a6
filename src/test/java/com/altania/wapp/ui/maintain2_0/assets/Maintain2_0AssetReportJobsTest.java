package com.altania.wapp.ui.maintain2_0.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.altania.wapp.R;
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

/**
 * Assets of an older server (job N4, account maintold): an inverter's ESN is scanned on the
 * capture screen, whose GPS fix reaches the report screen as a sticky broadcast; the report screen
 * looks the device up and reports the ESN with the position.
 */
@RunWith(RobolectricTestRunner.class)
public class Maintain2_0AssetReportJobsTest {

    @Rule
    public StubServer server = new StubServer();

    @Before
    public void logIn() throws Exception {
        MaintenanceLogin.logIn(server, "maintold", "1");
    }

    /** Scans esn for inverter 1111 with a GPS fix at (lon, lat); opens the report screen it starts. */
    private AssetsReportActivity scanAndOpenReport(String esn, double lon, double lat) throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // As the inverter list starts the scanner for a row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsCaptureActivity.class);
        intent.putExtra("assets_info", new AssetInverterInfo("Inverter A1-1", 1111, "", 1));
        AssetsCaptureActivity capture = Robolectric.buildActivity(AssetsCaptureActivity.class, intent).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        capture.handleDecode(new Result(esn, null, null, BarcodeFormat.CODE_128), null);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(AssetsReportActivity.class.getName(), next.getComponent().getClassName());
        final AssetsReportActivity report = Robolectric.buildActivity(AssetsReportActivity.class, next).setup().get();
        server.idleUntil(() -> !server.requestsTo("fixedAssetsQuery").isEmpty()
                && report.findViewById(R.id.btn_confirm).isEnabled());
        return report;
    }

    @Test
    public void n4_scannedEsnIsReportedWithTheGpsPosition() throws Exception {
        final AssetsReportActivity report = scanAndOpenReport("ESN-21A0-7788", 116.3975, 39.9087);
        StandInServer.Request query = server.requestsTo("fixedAssetsQuery").get(0);
        assertTrue(query.query, query.query.contains("esnCode=ESN-21A0-7788"));
        assertTrue(query.query, query.query.contains("devId=1111"));
        assertEquals("V100R001C10SPC200", ((TextView) report.findViewById(R.id.tv_model_version)).getText().toString());

        report.findViewById(R.id.btn_confirm).performClick();
        server.idleUntil(report::isFinishing);
        JSONObject body = new JSONObject(server.requestsTo("fixedAssetsReport").get(0).body);
        assertEquals("ESN-21A0-7788", body.getString("esnCode"));
        assertEquals(116.3975, Double.parseDouble(body.getString("longitude")), 1e-9);
        assertEquals(39.9087, Double.parseDouble(body.getString("latitude")), 1e-9);
        assertEquals(report.getString(R.string.entry_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void n4_aDuplicateEsnKeepsTheReportScreenOpen() throws Exception {
        // The stand-in answers this ESN with the duplicate-ESN code (11).
        AssetsReportActivity report = scanAndOpenReport("ESN-21A0-0001", 116.3975, 39.9087);
        report.findViewById(R.id.btn_confirm).performClick();
        server.idleUntil(() -> !server.requestsTo("fixedAssetsReport").isEmpty() && ShadowToast.getLatestToast() != null);
        assertEquals(report.getString(R.string.dup_esn), ShadowToast.getTextOfLatestToast());
        assertTrue(!report.isFinishing());
    }
}
