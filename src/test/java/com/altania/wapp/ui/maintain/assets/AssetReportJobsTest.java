package com.altania.wapp.ui.maintain.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.MaintenanceHome;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Assets, from the inverters of maint1's subarray A1 (MaintenanceHome): inverter
 * A1-2 (A1-3 too) has no ESN yet, so its entry button opens the capture screen; the ESN is scanned there (the
 * camera's decoder hands it over: ScanDecodeTest runs that loop on camera frames), and the GPS fix
 * (the host's location manager stands in for the device) travels with it to the report screen,
 * which looks the device up and reports ESN and position. A report the server refuses is kept on
 * the phone and offered again in the menu's batch report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class AssetReportJobsTest {

    @Rule
    public StubServer server = new StubServer();

    private AssetInverterListActivity inverters;

    /** The row of the inverter in the inverter list. */
    private View inverterRow(String inverter) {
        ListView list = (ListView) inverters.findViewById(R.id.lv_assets_list);
        return Finger.row(list, MaintenanceHome.row(list, inverter));
    }

    /**
     * Scans esn for the inverter (of subarray A1, without an ESN) with a GPS fix at (lon, lat); the
     * report screen the capture screen starts. (The tests of a class share the phone's database:
     * one that keeps a capture takes another inverter.)
     */
    private AssetsReportActivity scanAndOpenReport(String inverter, String esn, double lon, double lat) throws Exception {
        inverters = MaintenanceHome.assetInverters(server, MaintenanceHome.open(server, "maint1"), "Area A", "Subarray A1");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The user has let the app use the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Button entry = (Button) inverterRow(inverter).findViewById(R.id.btn_enable);
        assertEquals(inverters.getString(R.string.entry_asset), entry.getText().toString());
        Finger.tap(entry);
        AssetsCaptureActivity capture = Screens.next(inverters, AssetsCaptureActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        capture.handleDecode(new Result(esn, null, null, BarcodeFormat.CODE_128), null);
        assertTrue(capture.isFinishing());
        final AssetsReportActivity report = Screens.next(capture, AssetsReportActivity.class);
        server.idleUntil(() -> !server.requestsTo("fixedAssetsQuery").isEmpty()
                && report.findViewById(R.id.btn_confirm).isEnabled());
        return report;
    }

    @Test
    public void scannedEsnIsReportedWithTheGpsPosition() throws Exception {
        final AssetsReportActivity report = scanAndOpenReport("Inverter A1-2", "ESN-21A0-7788", 116.3975, 39.9087);
        StandInServer.Request query = server.requestsTo("fixedAssetsQuery").get(0);
        assertTrue(query.query, query.query.contains("esnCode=ESN-21A0-7788"));
        assertTrue(query.query, query.query.contains("devId=1112"));
        // The served device version is shown, the fix as E/N text.
        assertEquals("V100R001C10SPC200", ((TextView) report.findViewById(R.id.tv_model_version)).getText().toString());
        assertEquals("E116.3975, N39.9087", ((TextView) report.findViewById(R.id.tv_location)).getText().toString());

        Finger.tap(report.findViewById(R.id.btn_confirm));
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
        AssetsReportActivity report = scanAndOpenReport("Inverter A1-2", "ESN-21A0-0001", 116.3975, 39.9087);
        Finger.tap(report.findViewById(R.id.btn_confirm));
        final String duplicate = report.getString(R.string.dup_esn);
        server.idleUntil(() -> duplicate.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isFinishing());
        assertTrue(AssetDatabase.getInstance().queryAssetFromUnReportedDB(report, 1112) == null);
    }

    @Test
    public void aRefusedReportIsKeptAndSentAgainFromTheBatchReport() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stand-in refuses this ESN with a plain error (code 500): the capture stays on the phone.
        AssetsReportActivity report = scanAndOpenReport("Inverter A1-3", "ESN-21A0-0999", 116.3975, 39.9087);
        Finger.tap(report.findViewById(R.id.btn_confirm));
        server.idleUntil(report::isFinishing);
        assertEquals(report.getString(R.string.entry_fail), ShadowToast.getTextOfLatestToast());
        AssetDeviceData kept = AssetDatabase.getInstance().queryAssetFromUnReportedDB(context, 1113);
        assertEquals("ESN-21A0-0999", kept.getEsnCode());
        assertEquals(116.3975, kept.getLongitude(), 1e-9);
        assertEquals(inverters.getString(R.string.inverter_state_asset_report),
                ((Button) inverterRow("Inverter A1-3").findViewById(R.id.btn_enable)).getText().toString());

        // The menu's batch report lists the inverters captured and not yet reported.
        Finger.tap(inverters.findViewById(com.huadian.wind.R.id.iv_menu));
        Finger.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llyt_report));
        final AssetInverterMulListActivity batch = Screens.next(inverters, AssetInverterMulListActivity.class);
        final ListView list = (ListView) batch.findViewById(R.id.lv_assets_inverter);
        server.idleUntil(() -> list.getAdapter().getCount() == 1);
        Finger.tap(batch.findViewById(R.id.chk_all_check));
        assertEquals("1", ((TextView) batch.findViewById(R.id.tv_check_count)).getText().toString());
        Finger.tap(batch.findViewById(R.id.btn_report));
        server.idleUntil(batch::isFinishing);

        List<StandInServer.Request> puts = server.requestsTo("fixedAssetsReport");
        assertEquals(2, puts.size());
        JSONObject body = new JSONObject(puts.get(1).body);
        assertEquals("ESN-21A0-0999", body.getString("esnCode"));
        assertEquals("1113", body.getString("devId"));
        assertEquals("1001", body.getString("stationId"));
        assertEquals(39.9087, Double.parseDouble(body.getString("latitude")), 1e-9);
        // Refused again: counted as not reported, and still kept.
        assertEquals(batch.getString(R.string.exec_success) + "0, " + batch.getString(R.string.exec_fail) + "1",
                ShadowToast.getTextOfLatestToast());
        assertEquals("ESN-21A0-0999", AssetDatabase.getInstance().queryAssetFromUnReportedDB(context, 1113).getEsnCode());
    }
}
