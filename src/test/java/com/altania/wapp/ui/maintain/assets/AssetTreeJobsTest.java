/*
 * Walks maint1 from login to the station home, then down the asset module through Area A and
 * Subarray A1 to that subarray's inverter list. It checks the list's title, its row count, the
 * first row's name and ESN, and that the station's blueprint was requested. It then taps home in
 * the inverter menu and checks that the station home is started with the clear-top flag. Every
 * screen is driven by the MaintenanceHome helpers against the StubServer rule.
 */
package com.altania.wapp.ui.maintain.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.MaintenanceHome;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Asset tree: maint1's station home downloads the station's blueprint after the login;
 * its asset module then lists the areas, an area's subarrays and a subarray's inverters as the
 * server lists them; "home" in the inverter menu goes back to the station home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class AssetTreeJobsTest {

    /**
     * Each test gets its own server, and reads back the requests the app sent through requestsTo.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Inflates a fresh row through the adapter with no recycled view and reads its tv_name text,
     * so the position must lie below the adapter's count.
     */
    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString();
    }

    @Test
    public void areasSubarraysAndInvertersOfTheStation() throws Exception {
        SwitchOverActivity home = MaintenanceHome.open(server, "maint1");
        AssetInverterListActivity inverters = MaintenanceHome.assetInverters(server, home, "Area A", "Subarray A1");
        assertEquals("Subarray A1", ((TextView) inverters.findViewById(com.huadian.wind.R.id.tv_title)).getText().toString());
        ListView inverterList = (ListView) inverters.findViewById(R.id.lv_assets_list);
        assertEquals(3, inverterList.getAdapter().getCount());
        assertEquals("Inverter A1-1", name(inverterList, 0));
        assertEquals("ESN-21A0-0001", ((AssetInverterInfo) inverterList.getAdapter().getItem(0)).getInverterEsn());
        // The check is at least one request, so it still holds if the blueprint is downloaded more
        // than once during the session.
        assertTrue(server.requestsTo("blueprint/11/111").size() >= 1);

        Finger.tap(inverters.findViewById(com.huadian.wind.R.id.iv_menu));
        // The menu opens as a PopupWindow, so it is taken as the latest popup the application
        // shadow recorded rather than looked up in the activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(menu.getContentView().findViewById(R.id.llyt_home));
        Intent back = shadowOf(inverters).getNextStartedActivity();
        assertEquals(SwitchOverActivity.class.getName(), back.getComponent().getClassName());
        // Other flags may be set on the intent alongside clear-top, so only that bit is masked out
        // and tested.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
