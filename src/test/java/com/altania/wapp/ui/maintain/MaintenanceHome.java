package com.altania.wapp.ui.maintain;

import static com.altania.wapp.support.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.common.login.LoginActivity;
import com.altania.wapp.ui.maintain.assets.AssetAreaListActivity;
import com.altania.wapp.ui.maintain.assets.AssetInverterListActivity;
import com.altania.wapp.ui.maintain.assets.AssetSubarrayListActivity;
import com.altania.wapp.ui.maintain.scaninfo.ScanKitActivity;
import com.altania.wapp.ui.operate.center.newcenter.PowerMaintainOverViewFragment;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * A maintenance user's way to a station home's modules: the login through LoginActivity, the
 * station list's row of the station (for a user with several), the station home (SwitchOverActivity)
 * that opens, and its maintenance page's module grid, each screen built from the intent the one
 * before started. Test classes that use it run with ShadowListedServices (the home reads the
 * running services). Also the scan screen given a picture of a QR code, as the user picks it.
 */
public final class MaintenanceHome {

    /** The station the users' homes open: Sunfield North. */
    public static final String STATION = "1001";

    private MaintenanceHome() {
    }

    /** Logs in as user and opens the station home of STATION, its module grid filled. */
    public static SwitchOverActivity open(StubServer server, String user) throws Exception {
        final LoginActivity login = LoginScreen.logIn(user);
        Screens.started(server, login);
        Intent home = shadowOf(login).getNextStartedActivity();
        if (MiantainStationListNew.class.getName().equals(home.getComponent().getClassName())) {
            MiantainStationListNew list = Robolectric.buildActivity(MiantainStationListNew.class, home).setup().get();
            final ListView stations = (ListView) list.findViewById(R.id.station_list);
            // the rows take taps once the user's stations are in (their alarm counts are then asked)
            server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3
                    && server.requestsTo("alarmNum").size() >= 3);
            // a list refreshed under the finger drops the tap, as on a device: the answers come in first
            MaintainSession.settle();
            int row = 0;
            while (!"Sunfield North".equals(((TextView) stations.getAdapter().getView(row, null, stations)
                    .findViewById(R.id.station_name)).getText().toString())) {
                row++;
            }
            Finger.tapRow(stations, row);
            Screens.started(server, list);
            home = shadowOf(list).getNextStartedActivity();
            assertEquals(SwitchOverActivity.class.getName(), home.getComponent().getClassName());
        }
        SwitchOverActivity screen = Robolectric.buildActivity(SwitchOverActivity.class, home).setup().get();
        final GridView grid = (GridView) page(screen).findViewById(R.id.gv_maintenance_item);
        server.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return screen;
    }

    /** The view of the home's maintenance page. */
    public static View page(SwitchOverActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PowerMaintainOverViewFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no maintenance page");
    }

    /**
     * Taps the module titled name once it leads somewhere (the asset entry waits for the station's
     * blueprint) and returns the screen the tap started, skipping the permission requests of the
     * home's start.
     */
    public static Intent tap(StubServer server, SwitchOverActivity home, String name) throws Exception {
        final GridView grid = (GridView) page(home).findViewById(R.id.gv_maintenance_item);
        final int[] at = {-1};
        server.idleUntil(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                GridContentItem item = (GridContentItem) grid.getAdapter().getItem(i);
                if (name.equals(item.getItemName()) && item.getActivityClass() != null) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        Finger.tapRow(grid, at[0]);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertTrue("the entry " + name + " opened nothing", started != null);
        return started;
    }

    /**
     * The station home's asset module tapped (once the station's blueprint is in), then the
     * area and the subarray of the given names: the subarray's inverters, as they are listed.
     */
    public static AssetInverterListActivity assetInverters(StubServer server, SwitchOverActivity home, String area,
            String subarray) throws Exception {
        Intent started = tap(server, home, home.getString(R.string.assets_mgr));
        AssetAreaListActivity areas = Robolectric.buildActivity(AssetAreaListActivity.class, started).setup().get();
        ListView areaList = (ListView) areas.findViewById(R.id.lv_area);
        int row = row(areaList, area);
        Finger.tapRow(areaList, row);
        AssetSubarrayListActivity subarrays = next(areas, AssetSubarrayListActivity.class);
        final ListView subarrayList = (ListView) subarrays.findViewById(R.id.lv_assets_list);
        server.idleUntil(() -> subarrayList.getAdapter().getCount() > 0);
        Finger.tap(Finger.row(subarrayList, row(subarrayList, subarray)).findViewById(R.id.rlyt_entry));
        AssetInverterListActivity inverters = next(subarrays, AssetInverterListActivity.class);
        final ListView inverterList = (ListView) inverters.findViewById(R.id.lv_assets_list);
        server.idleUntil(() -> inverterList.getAdapter().getCount() > 0);
        return inverters;
    }

    /** The position of the row showing name (in its tv_name); fails if none does. */
    public static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Opens the scan screen with the intent that started it, for a result of caller unless that is
     * null, and gives it, as the picture the user picks from the album, a PNG showing the QR code
     * of text.
     */
    public static ScanKitActivity scan(Intent started, ComponentName caller, String text, File picture)
            throws Exception {
        ScanKitActivity screen = Robolectric.buildActivity(ScanKitActivity.class, started).setup().get();
        shadowOf(screen).setCallingActivity(caller);
        Finger.tap(screen.findViewById(R.id.iv_scan_album));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ImageIO.write(qrImage(text), "png", picture);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return screen;
    }

    /** The caller's name for a screen started for a result. */
    public static ComponentName caller(Activity activity) {
        return new ComponentName(RuntimeEnvironment.getApplication(), activity.getClass());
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
