/*
 * Drives AssetMgrImpl.getInstance() against a ReplyServer rule that records each HTTP request and
 * hands back the Message the manager posts to the test handler. Each test queues a canned reply
 * with answer, makes one call, then reads the outgoing request (method, uri, body) with
 * takeRequest and the delivered Message with takeReply. The checks cover the blueprint path built
 * from areaId and subarrayId, the blueprintAll query, the PUT body of an asset entry, and the
 * false these methods return when the address or handler cannot be used.
 */
package com.altania.wapp.business.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.altania.wapp.business.asset.assetall.AssetAllList;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.testing.ReplyServer;
import com.altania.wapp.common.WApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What AssetMgrImpl asks the asset server (path ids, query, body) and what it hands back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AssetRequestTest {

    /**
     * A new rule for each test: it serves the queued answers and collects both the outgoing
     * requests and the messages sent to its handler.
     */
    @Rule
    public final ReplyServer server = new ReplyServer();

    /**
     * Taken from getInstance; each call below gets its handler and URL as arguments.
     */
    private final AssetMgrImpl mgr = AssetMgrImpl.getInstance();

    /**
     * Builds a map from alternating key and value arguments; every caller here passes whole pairs,
     * since an odd count would fail at kv[i + 1].
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void blueprintPathCarriesTheIdsAndTheReplyListsTheNextLevel() throws Exception {
        // Reply for one subarray: two inverter rows, of which only the first has an ESN, one DAU
        // row and an empty transformerList.
        server.answer("{\"success\":true,\"data\":{\"updataTime\":1700000000000,\"stationName\":\"电站S\",\"areaId\":3,"
                + "\"subarrayId\":7,\"inverterList\":[{\"inverterId\":71,\"inverterName\":\"逆变器1\",\"inverterEsn\":\"E71\","
                + "\"inverterType\":1},{\"inverterId\":72,\"inverterName\":\"逆变器2\"}],"
                + "\"dauList\":[{\"dauId\":81,\"dauName\":\"数采1\",\"dauEsn\":\"D81\"}],\"transformerList\":[]}}");

        // The first map supplies the path ids, area and then subarray, and the second map becomes
        // the query string, which gives /blueprint/3/7?stationId=S1.
        assertTrue(mgr.requestAssetList(server.handler, server.url(), map("areaId", "3", "subarrayId", "7"),
                map("stationId", "S1")));

        ReplyServer.Request request = server.takeRequest();
        assertEquals("GET", request.method);
        assertEquals("/blueprint/3/7?stationId=S1", request.uri);
        Message reply = server.takeReply();
        assertEquals(51, reply.what);
        AssetList list = (AssetList) reply.obj;
        assertEquals(ServerRet.OK, list.getRetCode());
        // Both inverter rows are parsed, and the first keeps its inverterEsn as its asset ESN.
        assertEquals(2, list.getInverterList().length);
        assertEquals("E71", list.getInverterList()[0].getAssetESN());

        // A subarray without its area is no level of the tree: the station's blueprint is asked.
        mgr.requestAssetList(server.handler, server.url(), map("subarrayId", "7"), map("stationId", "S1"));
        assertEquals("/blueprint?stationId=S1", server.takeRequest().uri);
        server.takeReply();
    }

    @Test
    public void wholeBlueprintIsFiledUnderTheRequestedStation() throws Exception {
        server.answer("{\"success\":true,\"data\":{\"updataTime\":1,\"stationName\":\"电站S\",\"areaList\":[{\"areaId\":3,"
                + "\"areaName\":\"A\",\"subarrayList\":[{\"subarrayId\":7,\"subarrayName\":\"子阵7\"}]}],\"emiList\":[],"
                + "\"gatewayMeterList\":[],\"colStaMeterList\":[],\"productionMeterList\":[],\"nonProductionMeterList\":[],"
                + "\"powerQualityDevList\":[],\"phoScreenList\":[],\"phoCabinetList\":[],\"boostTransformerList\":[]}}");

        // blueprintAll takes the station id as a plain argument and sends it in the query.
        assertTrue(mgr.requestBlueprintAll(server.handler, server.url(), "S9"));

        assertEquals("/blueprintAll?stationId=S9", server.takeRequest().uri);
        AssetAllList all = (AssetAllList) server.takeReply().obj;
        // The parsed tree is filed under the station id that was asked for, S9, not under anything
        // in the reply, so a lookup under S9 and area "3" finds subarray 7.
        assertEquals("子阵7", all.getStationAllInfo().getAssetSubArrayInfoById("S9", "3").get(0).mSubarryName);
    }

    @Test
    public void duplicateEsnEntryComesBackAsItsErrorCode() throws Exception {
        // A refusal with code 11, which the test expects to surface as MTR_DUPLICATE_ESN_CODE.
        server.answer("{\"success\":false,\"data\":{\"code\":11}}");

        // true here only means the request went out; the server's refusal arrives later in the
        // reply message.
        assertTrue(mgr.requestAssetEntry(server.handler, server.url(),
                map("stationId", "S1", "devId", "71", "esnCode", "E71")));

        ReplyServer.Request request = server.takeRequest();
        assertEquals("PUT", request.method);
        assertEquals("/fixedAssetsReport", request.uri);
        // The entry goes as a JSON body of the PUT, and the map's values stay strings, as "71"
        // shows.
        JSONObject body = new JSONObject(request.body);
        assertEquals("E71", body.getString("esnCode"));
        assertEquals("71", body.getString("devId"));
        Message reply = server.takeReply();
        assertEquals(53, reply.what);
        assertEquals(ServerRet.MTR_DUPLICATE_ESN_CODE, ((AssetReportInfo) reply.obj).getRetCode());
    }

    @Test
    public void nothingIsSentWithoutAUsableAddress() {
        // An unparsable URL and a null handler each make the call return false straight away.
        assertFalse(mgr.requestAssetList(server.handler, "not a url", map("areaId", "3"), null));
        assertFalse(mgr.requestBlueprintAll(null, server.url(), "S1"));
    }
}
