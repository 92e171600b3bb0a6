package com.altania.wapp.ui.maintain2_0.assets;

import static com.altania.wapp.ui.maintain2_0.OverviewScreen.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetDatabase2_0;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain2_0.OverviewScreen;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Assets of an older server (account maintold), from the home the app's login opens:
 * Assets, Area A, Subarray A1's inverters; an inverter's ESN is scanned on the capture screen,
 * whose GPS fix reaches the report screen as a sticky broadcast; the report screen looks the
 * device up and reports the ESN with the position; devices it could not report wait on the phone
 * until they are reported from the inverter list's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class Maintain2_0AssetReportJobsTest {

    @Rule
    public StubServer server = new StubServer();

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<AssetInverterListActivity> inverters;

    @Before
    public void openSubarrayA1sInverters() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PowerMaintainOverviewActivity home = OverviewScreen.open(server);
        OverviewScreen.tap(home, R.drawable.icon_main_assets);
        AssetAreaListActivity areas = open(AssetAreaListActivity.class, home);
        ListView areaList = (ListView) areas.findViewById(R.id.lv_area);
        // the list shows once its areas are all in (it fills the adapter's list first)
        server.idleUntil(() -> areaList.getAdapter().getCount() == 2 && areaList.getVisibility() == View.VISIBLE);
        Finger.tapRow(areaList, 0);
        AssetSubarrayListActivity subarrays = open(AssetSubarrayListActivity.class, areas);
        ListView subarrayList = (ListView) subarrays.findViewById(R.id.lv_assets_list);
        server.idleUntil(() -> subarrayList.getAdapter().getCount() == 2 && subarrayList.getVisibility() == View.VISIBLE);
        Finger.tap(row(subarrayList, 0).findViewById(R.id.rlyt_entry));
        inverters = Robolectric.buildActivity(AssetInverterListActivity.class,
                shadowOf(subarrays).getNextStartedActivity()).setup();
    }

    /**
     * Taps the entry button of the inverter list's row (one without an ESN yet), scans esn with a
     * GPS fix at (lon, lat) and opens the report screen the capture starts, once it may report.
     */
    private AssetsReportActivity capture(int position, String esn, double lon, double lat) throws Exception {
        tapEntry(position);
        AssetsCaptureActivity capture = open(AssetsCaptureActivity.class, inverters.get());
        simulateFix(lon, lat);
        capture.handleDecode(new Result(esn, null, null, BarcodeFormat.CODE_128), null);
        AssetsReportActivity report = open(AssetsReportActivity.class, capture);
        server.idleUntil(() -> report.findViewById(R.id.btn_confirm).isEnabled());
        return report;
    }

    /** Taps the entry button of the inverter list's row, once the list holds its three rows. */
    private void tapEntry(int position) throws Exception {
        ListView inverterList = (ListView) inverters.get().findViewById(R.id.lv_assets_list);
        server.idleUntil(() -> inverterList.getAdapter().getCount() == 3);
        Finger.tap(row(inverterList, position).findViewById(R.id.btn_enable));
    }

    /** The GPS provider reports a fix at (lon, lat). */
    private void simulateFix(double lon, double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void scannedEsnIsReportedWithTheGpsPosition() throws Exception {
        // Inverter A1-2 (device 1112) has no ESN yet.
        final AssetsReportActivity report = capture(1, "ESN-21A0-7788", 116.3975, 39.9087);
        StandInServer.Request query = server.requestsTo("fixedAssetsQuery").get(0);
        assertTrue(query.query, query.query.contains("esnCode=ESN-21A0-7788"));
        assertTrue(query.query, query.query.contains("devId=1112"));
        assertEquals("V100R001C10SPC200", ((TextView) report.findViewById(R.id.tv_model_version)).getText().toString());

        Finger.tap(report.findViewById(R.id.btn_confirm));
        server.idleUntil(report::isFinishing);
        JSONObject body = new JSONObject(server.requestsTo("fixedAssetsReport").get(0).body);
        assertEquals("ESN-21A0-7788", body.getString("esnCode"));
        assertEquals(116.3975, Double.parseDouble(body.getString("longitude")), 1e-9);
        assertEquals(39.9087, Double.parseDouble(body.getString("latitude")), 1e-9);
        assertEquals(report.getString(R.string.entry_success), ShadowToast.getTextOfLatestToast());
    }

    /** The ESN is scanned before the first fix: the capture closes, the fix still reaches the report. */
    @Test
    public void aFixAfterTheScanReachesTheReportScreen() throws Exception {
        tapEntry(1);
        ActivityController<AssetsCaptureActivity> capture = Robolectric.buildActivity(AssetsCaptureActivity.class,
                shadowOf(inverters.get()).getNextStartedActivity()).setup();
        capture.get().handleDecode(new Result("ESN-21A0-7788", null, null, BarcodeFormat.CODE_128), null);
        capture.pause();
        AssetsReportActivity report = open(AssetsReportActivity.class, capture.get());
        capture.stop().destroy();
        server.idleUntil(() -> !server.requestsTo("fixedAssetsQuery").isEmpty());
        simulateFix(116.3975, 39.9087);
        server.idleUntil(() -> report.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void aDuplicateEsnKeepsTheReportScreenOpen() throws Exception {
        // The stand-in answers this ESN with the duplicate-ESN code (11).
        AssetsReportActivity report = capture(1, "ESN-21A0-0001", 116.3975, 39.9087);
        Finger.tap(report.findViewById(R.id.btn_confirm));
        String duplicate = report.getString(R.string.dup_esn);
        server.idleUntil(() -> duplicate.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requestsTo("fixedAssetsReport").size());
        assertTrue(!report.isFinishing());
    }

    /**
     * The batch report: two inverters are captured while the server refuses their report (the
     * stand-in refuses these ESNs without a station), so they wait on the phone (AssetDatabase2_0);
     * the list's menu, report, both checked: each is sent with its station and cleared from the phone.
     */
    @Test
    public void capturedInvertersWaitingOnThePhoneAreReportedFromTheMenu() throws Exception {
        String[] esns = {"ESN-21A0-0112", "ESN-21A0-0113"};
        for (int i = 0; i < 2; i++) {
            // Inverters A1-2 and A1-3 have no ESN yet: their button opens the capture.
            AssetsReportActivity report = capture(i + 1, esns[i], 116.40, 39.90);
            Finger.tap(report.findViewById(R.id.btn_confirm));
            server.idleUntil(report::isFinishing);
            assertEquals(report.getString(R.string.entry_fail), ShadowToast.getTextOfLatestToast());
            inverters.pause().resume();
        }
        Finger.tap(inverters.get().findViewById(com.huadian.wind.R.id.iv_menu));
        Finger.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.llyt_report));
        AssetInverterMulListActivity multiple = open(AssetInverterMulListActivity.class, inverters.get());
        ListView waiting = (ListView) multiple.findViewById(R.id.lv_assets_inverter);
        // The inverters waiting on the phone.
        server.idleUntil(() -> waiting.getAdapter().getCount() == 2);
        Finger.tap(row(waiting, 0).findViewById(R.id.chk_inverter_check));
        Finger.tap(row(waiting, 1).findViewById(R.id.chk_inverter_check));
        Finger.tap(multiple.findViewById(R.id.btn_report));
        server.idleUntil(multiple::isFinishing);

        List<StandInServer.Request> reports = server.requestsTo("fixedAssetsReport");
        assertEquals(4, reports.size());
        for (int i = 0; i < 2; i++) {
            JSONObject sent = new JSONObject(reports.get(2 + i).body);
            assertEquals(esns[i], sent.getString("esnCode"));
            assertEquals(String.valueOf(1112 + i), sent.getString("devId"));
            assertEquals("1", sent.getString("stationId"));
            assertEquals(116.40, Double.parseDouble(sent.getString("longitude")), 1e-9);
            assertTrue(AssetDatabase2_0.getInstance().queryAssetFromUnReportedDB(app, 1112 + i) == null);
        }
        assertEquals(multiple.getString(R.string.exec_success) + "2, " + multiple.getString(R.string.exec_fail) + "0",
                ShadowToast.getTextOfLatestToast());
    }

    /** The row view the list's adapter gives for a position. */
    private static View row(ListView list, int position) {
        return Finger.row(list, position);
    }
}
