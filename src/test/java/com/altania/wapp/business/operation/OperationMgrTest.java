package com.altania.wapp.business.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.altania.wapp.business.ReplyServer;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.common.WApplication;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The operation centre's requests (the head's keys, the caller's extra keys, the reply class's
 * field flags) and its replies (OPT family): good, error, missing series.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class OperationMgrTest {
    @Rule
    public final ReplyServer server = new ReplyServer();

    private OptMsgHead generatingPowerHead() {
        OptMsgHead head = new OptMsgHead(ReqType.GENERATING_POWER, StatisticUnit.MONTH, "st-3", 1700000000000L);
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("userName", "planner");
        head.setOptionalParam(extra);
        return head;
    }

    @Test
    public void generatingPowerRequestAndReply() throws Exception {
        server.reply("{\"success\":true,\"retCode\":\"000\",\"updataTime\":1700000000123,\"data\":{"
                + "\"theoryPower\":[10,20],\"gridConnectedPower\":[8,null],\"productPower\":[9,19]}}");
        assertTrue(OperationMgr.getInstance().request(server.handler, server.baseUrl(), generatingPowerHead()));
        Message msg = server.awaitMessage();

        assertEquals("/appKpi/listStationKpi", server.pathAndQuery);
        JSONObject body = new JSONObject(server.requestBody);
        assertEquals("3", body.getString("reqType"));
        assertEquals("2", body.getString("statisticUnit"));
        assertEquals("1700000000000", body.getString("statisticTime"));
        assertEquals("st-3", body.getString("stationId"));
        assertEquals("planner", body.getString("userName"));
        // the reply class asks for each series it reads
        for (String field : new String[] {"theoryPower", "radiationIntensity", "gridConnectedPower",
                "productPower", "powerProfit"}) {
            assertEquals(field, "TRUE", body.getString(field));
        }
        assertEquals(10, body.length());

        assertEquals(405, msg.what);
        GeneratingPowerRetMsg power = (GeneratingPowerRetMsg) msg.obj;
        assertEquals(ServerRet.OK, power.getRetCode());
        assertEquals(1700000000123L, power.getUpdataTime());
        assertArrayEquals(new double[] {10, 20}, power.getTheoryPower(), 0);
        assertArrayEquals(new double[] {8, Double.MIN_VALUE}, power.getGridConnectedPower(), 0);
        // a series the reply lacks stays null
        assertNull(power.getPowerProfit());
    }

    @Test
    public void errorReplyKeepsTheCode() throws Exception {
        server.reply("{\"success\":true,\"retCode\":\"1\",\"updataTime\":0,\"data\":{}}");
        OperationMgr.getInstance().request(server.handler, server.baseUrl(), generatingPowerHead());
        GeneratingPowerRetMsg power = (GeneratingPowerRetMsg) server.awaitMessage().obj;
        assertEquals(ServerRet.USERNAME_OR_PASSWORD_ERROR, power.getRetCode());
        assertNull(power.getTheoryPower());
    }

    @Test
    public void incompleteHeadOrAddressSendsNothing() throws Exception {
        OperationMgr mgr = OperationMgr.getInstance();
        assertFalse(mgr.request(server.handler, server.baseUrl(), new OptMsgHead()));
        assertFalse(mgr.request(server.handler, server.baseUrl(),
                new OptMsgHead(ReqType.GENERATING_POWER, StatisticUnit.INVALID, "st-3", 1700000000000L)));
        assertFalse(mgr.request(server.handler, "station-3", generatingPowerHead()));
        assertFalse(mgr.request(null, server.baseUrl(), generatingPowerHead()));
        Thread.sleep(100);
        assertNull(server.method);
    }
}
