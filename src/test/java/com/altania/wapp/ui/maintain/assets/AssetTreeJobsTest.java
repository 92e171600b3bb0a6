package com.altania.wapp.ui.maintain.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.asset.downloader.AssetDataDownloader;
import com.altania.wapp.business.asset.downloader.IDownLoadListener;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Asset tree (job M44): areas of the downloaded blueprint, an area's subarrays and a subarray's
 * inverters as the server lists them; "home" in the inverter menu goes back to the station home.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetTreeJobsTest {

    @Rule
    public StubServer server = new StubServer();

    private boolean saved;

    /** The blueprint download and save the station home runs before the asset entry is ready. */
    @Before
    public void downloadBlueprint() throws Exception {
        MaintenanceLogin.logIn(server, "maint3", "1001");
        final Handler saveDone = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                saved = msg.what == 55;
            }
        };
        new AssetDataDownloader().startDownload(new IDownLoadListener() {
            @Override
            public void onProgressUpdate(int progress) {
            }

            @Override
            public void onDownloadFinished(AssetStationInfo result, ServerRet ret) {
                assertEquals(ServerRet.OK, ret);
                AssetDatabase.getInstance().addStationInfo(result);
                AssetDatabase.getInstance().saveStationToDB(RuntimeEnvironment.getApplication(), result, saveDone);
            }
        });
        server.idleUntil(() -> saved);
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(com.huadian.wind.R.id.tv_name)).getText().toString();
    }

    @Test
    public void M44_areasSubarraysAndInvertersOfTheStation() throws Exception {
        AssetAreaListActivity areas = Robolectric.buildActivity(AssetAreaListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssetAreaListActivity.class)).setup().get();
        ListView areaList = (ListView) areas.findViewById(R.id.lv_area);
        assertEquals(2, areaList.getAdapter().getCount());
        assertEquals("Area A", name(areaList, 0));
        assertEquals("Area B", name(areaList, 1));

        areaList.performItemClick(null, 0, 0);
        Intent toSubarrays = shadowOf(areas).getNextStartedActivity();
        assertEquals(AssetSubarrayListActivity.class.getName(), toSubarrays.getComponent().getClassName());
        assertEquals(11L, toSubarrays.getLongExtra("areaId", 0));
        AssetSubarrayListActivity subarrays = Robolectric.buildActivity(AssetSubarrayListActivity.class, toSubarrays).setup().get();
        final ListView subarrayList = (ListView) subarrays.findViewById(R.id.lv_assets_list);
        server.idleUntil(() -> subarrayList.getAdapter().getCount() == 2);
        assertEquals("Subarray A1", name(subarrayList, 0));
        assertEquals("Area A", ((TextView) subarrays.findViewById(com.huadian.wind.R.id.tv_title)).getText().toString());

        subarrayList.getAdapter().getView(0, null, subarrayList).findViewById(R.id.rlyt_entry).performClick();
        Intent toInverters = shadowOf(subarrays).getNextStartedActivity();
        assertEquals(AssetInverterListActivity.class.getName(), toInverters.getComponent().getClassName());
        assertEquals(111L, toInverters.getLongExtra("subarrayId", 0));
        AssetInverterListActivity inverters = Robolectric.buildActivity(AssetInverterListActivity.class, toInverters).setup().get();
        final ListView inverterList = (ListView) inverters.findViewById(R.id.lv_assets_list);
        server.idleUntil(() -> inverterList.getAdapter().getCount() == 3);
        assertEquals("Inverter A1-1", name(inverterList, 0));
        assertEquals("ESN-21A0-0001", ((AssetInverterInfo) inverterList.getAdapter().getItem(0)).getInverterEsn());
        assertTrue(server.requestsTo("blueprint/11/111").size() >= 1);

        inverters.findViewById(com.huadian.wind.R.id.iv_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.llyt_home).performClick();
        Intent home = shadowOf(inverters).getNextStartedActivity();
        assertEquals(SwitchOverActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
