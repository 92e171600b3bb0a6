package com.altania.wapp.ui.maintain2_0.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetDatabase2_0;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.maintain2_0.GridContentItem;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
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
 * Assets of an older server (job N4, account maintold): an inverter's ESN is scanned on the
 * capture screen, whose GPS fix reaches the report screen as a sticky broadcast; the report screen
 * looks the device up and reports the ESN with the position; devices it could not report wait on
 * the phone until they are reported from the inverter list's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class Maintain2_0AssetReportJobsTest {

    @Rule
    public StubServer server = new StubServer();

    /** Scans esn for inverter 1111 with a GPS fix at (lon, lat); opens the report screen it starts. */
    private AssetsReportActivity scanAndOpenReport(String esn, double lon, double lat) throws Exception {
        MaintenanceLogin.logIn(server, "maintold", "1");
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

    /**
     * N4 batch report: from the home the login opens, Assets, Area A, Subarray A1's inverters; two
     * inverters are captured while the server refuses their report (the stand-in refuses these
     * ESNs without a station), so they wait on the phone (AssetDatabase2_0); the list's menu, report,
     * both checked: each is sent with its station and cleared from the phone.
     */
    @Test
    public void n4_capturedInvertersWaitingOnThePhoneAreReportedFromTheMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent started = LoginScreen.homeOf(server, "maintold", PowerMaintainOverviewActivity.class);
        PowerMaintainOverviewActivity home = Robolectric.buildActivity(PowerMaintainOverviewActivity.class, started)
                .setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gv_maintenance_item);
        int assets = 0;
        while (((GridContentItem) grid.getAdapter().getItem(assets)).getItemImgId() != R.drawable.icon_main_assets) {
            assets++;
        }
        GridContentItem assetsItem = (GridContentItem) grid.getAdapter().getItem(assets);
        server.idleUntil(() -> assetsItem.getActivityClass() != null);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        grid.performItemClick(null, assets, assets);
        AssetAreaListActivity areas = open(AssetAreaListActivity.class, home);
        ListView areaList = (ListView) areas.findViewById(R.id.lv_area);
        server.idleUntil(() -> areaList.getAdapter().getCount() == 2);
        areaList.performItemClick(null, 0, 0);
        AssetSubarrayListActivity subarrays = open(AssetSubarrayListActivity.class, areas);
        ListView subarrayList = (ListView) subarrays.findViewById(R.id.lv_assets_list);
        server.idleUntil(() -> subarrayList.getAdapter().getCount() == 2);
        row(subarrayList, 0).findViewById(R.id.rlyt_entry).performClick();
        ActivityController<AssetInverterListActivity> inverters = Robolectric.buildActivity(
                AssetInverterListActivity.class, shadowOf(subarrays).getNextStartedActivity()).setup();
        ListView inverterList = (ListView) inverters.get().findViewById(R.id.lv_assets_list);

        String[] esns = {"ESN-21A0-0112", "ESN-21A0-0113"};
        for (int i = 0; i < 2; i++) {
            server.idleUntil(() -> inverterList.getAdapter().getCount() == 3);
            // Inverters A1-2 and A1-3 have no ESN yet: their button opens the capture.
            row(inverterList, i + 1).findViewById(R.id.btn_enable).performClick();
            AssetsCaptureActivity capture = open(AssetsCaptureActivity.class, inverters.get());
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLongitude(116.40);
            fix.setLatitude(39.90);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            capture.handleDecode(new Result(esns[i], null, null, BarcodeFormat.CODE_128), null);
            AssetsReportActivity report = open(AssetsReportActivity.class, capture);
            server.idleUntil(() -> report.findViewById(R.id.btn_confirm).isEnabled());
            report.findViewById(R.id.btn_confirm).performClick();
            server.idleUntil(report::isFinishing);
            assertEquals(report.getString(R.string.entry_fail), ShadowToast.getTextOfLatestToast());
            inverters.pause().resume();
        }
        inverters.get().findViewById(com.huadian.wind.R.id.iv_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.llyt_report).performClick();
        AssetInverterMulListActivity multiple = open(AssetInverterMulListActivity.class, inverters.get());
        ListView waiting = (ListView) multiple.findViewById(R.id.lv_assets_inverter);
        // The inverters waiting on the phone.
        server.idleUntil(() -> waiting.getAdapter().getCount() == 2);
        ((CheckBox) row(waiting, 0).findViewById(R.id.chk_inverter_check)).setChecked(true);
        ((CheckBox) row(waiting, 1).findViewById(R.id.chk_inverter_check)).setChecked(true);
        multiple.findViewById(R.id.btn_report).performClick();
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

    /** Builds and shows the screen the given one started last, checked to be of the given class. */
    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The row view the list's adapter gives for a position. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
