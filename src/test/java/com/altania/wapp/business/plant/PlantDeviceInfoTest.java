/*
 * Runs the plant info provider against ReplyServer. A request goes out over HTTP, and the provider
 * posts the parsed reply as a Message to server.handler. takeReply runs the main looper until that
 * message arrives. The first test checks the request path and query, the good reply, the caller's
 * tag and a refused reply. The second checks that each device type reads its own id key, and that
 * a missing connstate comes back as Integer.MIN_VALUE.
 */
package com.altania.wapp.business.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.altania.wapp.business.testing.ReplyServer;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.WApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plant's device-info requests (GET "<device>Info/<id>?query") and their replies (MTR family):
 * a good reply read from "data", a refused one read from "data.code", and a missing reading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class PlantDeviceInfoTest {
    @Rule
    public final ReplyServer server = new ReplyServer();

    @Test
    public void busBoxInfoGoodAndRefusedReplies() throws Exception {
        // The query map is appended after "?" as key=value, so this entry yields
        // "?stationId=st-3".
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("stationId", "st-3");
        Message tag = Message.obtain();
        tag.arg1 = 77;
        server.answer("{\"success\":true,\"data\":{\"updataTime\":1700000000000,\"busBoxId\":77,\"connstate\":1}}");
        // The call is expected to return true; the parsed reply arrives later on server.handler.
        assertTrue(PlantInfoProviderImpl.getInstance().requestBusBoxInfo(server.handler, server.url(), 77L,
                tag, query));
        // The reply is taken before the request, which works because ReplyServer records each
        // request before it writes the answer.
        Message msg = server.takeReply();

        ReplyServer.Request request = server.takeRequest();
        assertEquals("GET", request.method);
        // The path is the device name plus "Info/" plus the id, appended to url(), which ends in a
        // slash.
        assertEquals("/busBoxInfo/77?stationId=st-3", request.uri);
        assertEquals(512, msg.what);
        PlantBusBoxInfo busBox = (PlantBusBoxInfo) msg.obj;
        assertEquals(ServerRet.OK, busBox.getRetCode());
        assertEquals(77L, busBox.getDeviceId());
        assertEquals(1, busBox.getConnstate());
        assertEquals(1700000000000L, busBox.getUpdataTime());
        // the caller's message comes back with the reply, to match it to the device row
        assertSame(tag, busBox.getUserDefinedMessage());

        // answer() replaces the body for every path, so this refused reply serves the next
        // request.
        server.answer("{\"success\":false,\"data\":{\"code\":7}}");
        // A null tag and a null query are accepted; with no query the path carries no "?" part, as
        // the next test shows.
        PlantInfoProviderImpl.getInstance().requestPidInfo(server.handler, server.url(), 5L, null, null);
        PlantPidInfo refused = (PlantPidInfo) server.takeReply().obj;
        assertEquals(ServerRet.USER_NOT_LOGIN, refused.getRetCode());
    }

    @Test
    public void eachDeviceReadsItsOwnIdKey() throws Exception {
        // The reply carries both boostTransformerId 9 and busBoxId 4, so a device id of 9 shows
        // that the boost transformer reads only its own key.
        server.answer("{\"success\":true,\"data\":{\"updataTime\":1,\"boostTransformerId\":9,\"busBoxId\":4}}");
        PlantInfoProviderImpl.getInstance().requestBoostTransformerInfo(server.handler, server.url(), 9L, null,
                null);
        PlantBoostTransformerInfo boost = (PlantBoostTransformerInfo) server.takeReply().obj;
        ReplyServer.Request request = server.takeRequest();
        assertEquals("/boostTransformerInfo/9", request.uri);
        assertEquals(9L, boost.getDeviceId());
        // no connection state in the reply
        assertEquals(Integer.MIN_VALUE, boost.getConnstate());
    }
}
