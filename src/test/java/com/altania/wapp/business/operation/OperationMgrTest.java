/*
 * Checks how OperationMgr turns a message head, plus the caller's extra keys, into a JSON POST
 * body, and how it parses the reply into the reply class that is handed to the handler. Each test
 * queues a canned reply on the ReplyServer rule, sends one request, and then inspects the Message
 * the handler received and the body the server recorded. One test uses requestDataNew, where the
 * caller supplies the full URL, the parameters, the reply object and the message code. The last
 * test expects incomplete heads, bad addresses and a null handler to return false and send
 * nothing.
 */
package com.altania.wapp.business.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.altania.wapp.business.testing.ReplyServer;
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

    /**
     * Head for a monthly generating-power query on one station, with userName passed as an extra
     * key that is merged into the body.
     */
    private OptMsgHead generatingPowerHead() {
        OptMsgHead head = new OptMsgHead(ReqType.GENERATING_POWER, StatisticUnit.MONTH, "st-3", 1700000000000L);
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("userName", "planner");
        head.setOptionalParam(extra);
        return head;
    }

    @Test
    public void generatingPowerRequestAndReply() throws Exception {
        server.answer("{\"success\":true,\"retCode\":\"000\",\"updataTime\":1700000000123,\"data\":{"
                + "\"theoryPower\":[10,20],\"gridConnectedPower\":[8,null],\"productPower\":[9,19]}}");
        // A complete head, a valid URL and a non-null handler make request return true.
        assertTrue(OperationMgr.getInstance().request(server.handler, server.url(), generatingPowerHead()));
        Message msg = server.takeReply();

        ReplyServer.Request request = server.takeRequest();
        assertEquals("/appKpi/listStationKpi", request.uri);
        JSONObject body = new JSONObject(request.body);
        // The request type and statistic unit are sent as numeric strings: GENERATING_POWER as "3"
        // and MONTH as "2".
        assertEquals("3", body.getString("reqType"));
        assertEquals("2", body.getString("statisticUnit"));
        assertEquals("1700000000000", body.getString("statisticTime"));
        assertEquals("st-3", body.getString("stationId"));
        assertEquals("planner", body.getString("userName"));
        // the reply class asks for each series it reads
        for (String field : new String[] {"theoryPower", "radiationIntensity", "gridConnectedPower",
                "productPower", "powerProfit"}) {
            // Each of these series keys is sent with the value "TRUE"; the field name is the
            // assertion message, so a failure names the missing flag.
            assertEquals(field, "TRUE", body.getString(field));
        }
        // 10 keys = the four head keys + userName + the five series flags; any extra key would
        // fail this.
        assertEquals(10, body.length());

        assertEquals(405, msg.what);
        GeneratingPowerRetMsg power = (GeneratingPowerRetMsg) msg.obj;
        assertEquals(ServerRet.OK, power.getRetCode());
        // Here updataTime arrives as a JSON number and is read as a long.
        assertEquals(1700000000123L, power.getUpdataTime());
        assertArrayEquals(new double[] {10, 20}, power.getTheoryPower(), 0);
        // A null inside a series becomes Double.MIN_VALUE, so the array keeps its length.
        assertArrayEquals(new double[] {8, Double.MIN_VALUE}, power.getGridConnectedPower(), 0);
        // a series the reply lacks stays null
        assertNull(power.getPowerProfit());
    }

    @Test
    public void errorReplyKeepsTheCode() throws Exception {
        // retCode "1" maps to USERNAME_OR_PASSWORD_ERROR, and the empty data leaves every series
        // null.
        server.answer("{\"success\":true,\"retCode\":\"1\",\"updataTime\":0,\"data\":{}}");
        OperationMgr.getInstance().request(server.handler, server.url(), generatingPowerHead());
        GeneratingPowerRetMsg power = (GeneratingPowerRetMsg) server.takeReply().obj;
        assertEquals(ServerRet.USERNAME_OR_PASSWORD_ERROR, power.getRetCode());
        assertNull(power.getTheoryPower());
    }

    @Test
    public void completionRateFillsMonthSlotsFromDateKeys() throws Exception {
        server.answer("{\"success\":true,\"retCode\":\"000\",\"updataTime\":\"1700000000000\",\"data\":{"
                + "\"yearfulfilmentRatio\":61.5,\"yearGridConnectedPower\":800,"
                + "\"monthGridPowers\":{\"2023-01\":50,\"2023-03\":70},\"monthPlanPowers\":{\"2023-12\":90},"
                + "\"stationList\":[{\"stationId\":\"s1\",\"stationName\":\"Alpha\",\"yearFulfilmentRatio\":40,"
                + "\"planPower\":{\"2023-02\":20},\"gridConnectedPower\":{\"2023-02\":18}}]}}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("stationIds", "s1");
        // The caller supplies the full endpoint, the body parameters, an empty reply object to
        // fill and the message code to post with.
        assertTrue(OperationMgr.getInstance().requestDataNew(server.url() + "appKpi/PowerCompleteRate", params,
                new PowerCompleteRate(), server.handler, 415));
        Message msg = server.takeReply();
        ReplyServer.Request request = server.takeRequest();
        assertEquals("s1", new JSONObject(request.body).getString("stationIds"));

        PowerCompleteRate rate = (PowerCompleteRate) msg.obj;
        assertEquals(ServerRet.OK, rate.getRetCode());
        assertEquals(61.5, rate.getYearFulfilmentRatio(), 0);
        // "yyyy-MM" keys go to month slots; months the reply lacks stay 0 for the totals
        assertArrayEquals(new double[] {50, 0, 70, 0, 0, 0, 0, 0, 0, 0, 0, 0}, rate.getMonthGridPowers(), 0);
        // "2023-12" lands in the last slot, index 11.
        assertEquals(90, rate.getMonthPlanPowers()[11], 0);
        // and are missing (Double.MIN_VALUE) for a station
        PowerCompleteRate.StationBean alpha = rate.getStationList().get(0);
        // A station's "2023-02" value lands in slot 1.
        assertEquals(20, alpha.getPlanPower()[1], 0);
        assertEquals(18, alpha.getGridConnectedPower()[1], 0);
        // Months a station lacks hold Double.MIN_VALUE, unlike the totals, which hold 0.
        assertEquals(Double.MIN_VALUE, alpha.getGridConnectedPower()[0], 0);
    }

    @Test
    public void incompleteHeadOrAddressSendsNothing() throws Exception {
        OperationMgr mgr = OperationMgr.getInstance();
        // A default head lacks a type, unit, station and time, so request returns false.
        assertFalse(mgr.request(server.handler, server.url(), new OptMsgHead()));
        // A head that is complete except for the INVALID unit is also refused.
        assertFalse(mgr.request(server.handler, server.url(),
                new OptMsgHead(ReqType.GENERATING_POWER, StatisticUnit.INVALID, "st-3", 1700000000000L)));
        // An address that is not a URL is refused.
        assertFalse(mgr.request(server.handler, "station-3", generatingPowerHead()));
        assertFalse(mgr.request(null, server.url(), generatingPowerHead()));
        // Waits so that any stray request would have reached the server before the null check
        // below.
        Thread.sleep(100);
        assertNull(server.pollRequest());
    }
}
