/*
 * Runs AssetDataDownloader.startDownload against a ReplyServer that answers by path, so each
 * blueprint level gets its own reply: station, area, subarray, then one inverter's combiner boxes.
 * The asset address and station id are put into the shared local settings first, because
 * startDownload takes only the listener. The listener records the finished tree and result, and
 * the test loop idles the main looper until that callback fires or 15 seconds pass. One test
 * checks the assembled and counted tree; the other checks that a refused first level ends the
 * download with the server's code and no tree.
 */
package com.altania.wapp.business.asset.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altania.wapp.business.asset.database.AssetAreaInfo;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.asset.database.AssetSubarryInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.testing.ReplyServer;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The blueprint download at station entry: area, subarray, inverter and combiner levels asked in
 * turn, the station tree assembled and counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AssetDownloadTest {

    /**
     * Serves the per-path answers and records each request the downloader makes.
     */
    @Rule
    public final ReplyServer server = new ReplyServer();

    /**
     * Filled by the listener together with results; one entry is expected per download.
     */
    private final List<AssetStationInfo> stations = new ArrayList<AssetStationInfo>();

    private final List<ServerRet> results = new ArrayList<ServerRet>();

    /**
     * Progress updates are ignored; only the final tree and code are kept.
     */
    private final IDownLoadListener listener = new IDownLoadListener() {
        @Override
        public void onDownloadFinished(AssetStationInfo stationInfo, ServerRet result) {
            stations.add(stationInfo);
            results.add(result);
        }

        @Override
        public void onProgressUpdate(int progress) {
        }
    };

    private void download() throws InterruptedException {
        // The APP_FIXED_MAN right is given the test server's URL, and S1 becomes the current
        // station.
        SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_FIXED_MAN, server.url());
        LocalData.getInstance().setStationId("S1");
        new AssetDataDownloader().startDownload(listener);
        // Work posted to the main looper runs here only when the test idles it, so the loop idles
        // it every 20 ms until a result lands or 15 seconds pass.
        long end = System.currentTimeMillis() + 15000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one result: zero would mean the wait timed out, two a repeated callback.
        assertEquals(1, results.size());
    }

    @Test
    public void stationTreeIsBuiltLevelByLevelAndCounted() throws Exception {
        // Station level listing one area; each answer below is matched on its own path.
        server.answer("/blueprint", "{\"success\":true,\"data\":{\"updataTime\":1700000000000,\"stationName\":\"电站S\","
                + "\"areaList\":[{\"areaId\":3,\"areaName\":\"区域A\"}]}}");
        server.answer("/blueprint/3", "{\"success\":true,\"data\":{\"updataTime\":1700000000001,\"areaId\":3,"
                + "\"subarrayList\":[{\"subarrayId\":7,\"subarrayName\":\"子阵7\"}]}}");
        // Inverter 72 is listed first with an empty ESN and type 14, inverter 71 second with an
        // ESN.
        server.answer("/blueprint/3/7", "{\"success\":true,\"data\":{\"updataTime\":1700000000002,\"areaId\":3,\"subarrayId\":7,"
                + "\"inverterList\":[{\"inverterId\":72,\"inverterName\":\"逆变器2\",\"inverterEsn\":\"\",\"inverterType\":14},"
                + "{\"inverterId\":71,\"inverterName\":\"逆变器1\",\"inverterEsn\":\"E71\",\"inverterType\":1}],"
                + "\"dauList\":[{\"dauId\":81,\"dauName\":\"数采1\",\"dauEsn\":\"D81\"}],"
                + "\"transformerList\":[{\"transformerId\":91,\"transformerName\":\"箱变1\"}]}}");
        // Combiner boxes of inverter 72, filed under the area, subarray and inverter ids of that
        // path.
        server.answer("/blueprint/3/7/72", "{\"success\":true,\"data\":{\"updataTime\":1,\"areaId\":3,\"subarrayId\":7,"
                + "\"inverterId\":72,\"combinerBoxList\":[{\"combinerBoxId\":101,\"combinerBoxName\":\"汇流箱1\"}]}}");

        download();

        assertEquals(ServerRet.OK, results.get(0));
        // Four requests in all; only the last one's position is checked, while the area level is
        // checked just by being among them.
        List<String> asked = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            asked.add(server.takeRequest().uri);
        }
        assertEquals("/blueprint/3/7/72?stationId=S1", asked.get(3));
        assertTrue(asked.contains("/blueprint/3?stationId=S1"));
        AssetStationInfo station = stations.get(0);
        assertEquals("S1", station.mStationId);
        AssetAreaInfo area = station.getAssetAreaInfo(3);
        AssetSubarryInfo subarray = area.getAssetSubarryInfo(7);
        assertEquals("子阵7", subarray.getSubarryName());
        // The subarray keeps the update time of its own level reply, the one ending in 2, not the
        // station's or the area's.
        assertEquals(1700000000002L, subarray.getUpdataTime());
        // Stored by name, whatever order the server lists them in.
        assertEquals("逆变器1", subarray.getInverterInfos()[0].getInverterName());
        // Two inverters are planned and one installed, since only 71 has an ESN; the one DAU with
        // an ESN makes the subarray count as installed.
        assertEquals(2, subarray.getPlanInverterNum());
        assertEquals(1, subarray.getInstalledInverterNum());
        assertEquals(1, subarray.getInstalledDauNum());
        assertEquals(1, area.getInstalledSubarrayNum());
        assertEquals("箱变1", subarray.getTransInfo(91).getTransformerName());
        assertEquals("汇流箱1", subarray.getInverterInfo(72).getCombineInfoById(101).getCombinerBoxName());
    }

    @Test
    public void refusedAreaListEndsTheDownloadWithTheServerCode() throws Exception {
        // One answer with no path, which the station level receives.
        server.answer("{\"success\":false,\"data\":{\"code\":7}}");

        download();

        // Code 7 is expected to reach the listener as USER_NOT_LOGIN, and the tree passed along is
        // null.
        assertEquals(ServerRet.USER_NOT_LOGIN, results.get(0));
        assertEquals(null, stations.get(0));
    }
}
