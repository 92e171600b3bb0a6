/*
 * Checks that the household provider builds its POST requests and parses the household replies
 * into typed results that reach the test's handler. Each test queues a canned reply on the
 * ReplyServer rule, calls the shared provider singleton, and then reads two things: the Message
 * handed to the handler and the request the server recorded. The clocks are pinned before each
 * test and restored after it, because the provider shifts the phone's time into the station's zone
 * before sending it. The last test expects rejected calls to return false and send nothing.
 */
package com.altania.wapp.business.household;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.altania.wapp.business.testing.ReplyServer;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.util.LocalData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * The household provider's requests (path, body keys, phone time moved to the station's zone) and
 * the household replies (HH family): good, error, missing fields, and the station ordering the list
 * screens use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class HouseholdKpiProviderTest {
    /**
     * One hour in milliseconds, used to state the expected time shift between zones.
     */
    private static final long HOUR = 3600 * 1000L;
    /**
     * Captured when the test instance is built, before setUp changes the default zone, so tearDown
     * can put back the JVM's real zone.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();
    private final HouseholdKpiProvider provider = HouseholdKpiProvider.getInstance();
    @Rule
    public final ReplyServer server = new ReplyServer();

    @Before
    public void setUp() {
        // Pins the phone to GMT+1 and the station to UTC+8, so the expected shift is always 7
        // hours whatever machine runs the test.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        LocalData.getInstance().setTimeZone(8);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(phoneZone);
        // Overwrites the 8 stored in setUp, so the shared LocalData singleton does not carry this
        // zone into other tests.
        LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
    }

    /**
     * Wraps a data payload in the reply envelope with retCode "000", which the tests expect to
     * read back as ServerRet.OK.
     */
    private static String ok(String data) {
        return "{\"success\":true,\"retCode\":\"000\",\"updataTime\":\"2023-11-14 22:13:20\",\"data\":" + data + "}";
    }

    @Test
    public void environmentRequestSendsStationAndServerTime() throws Exception {
        // Expected statisticTime is 1700000000000 - 7 * 3600000 = 1699974800000.
        long phoneTime = 1700000000000L;
        server.answer(ok("{\"cumulativeReductionCO2\":12.5,\"reductionCoal\":4,\"reductionTree\":0.3,"
                + "\"plantingTrees\":17}"));
        // True means the request was dispatched; compare invalidAddressSendsNothing, where the
        // same call returns false.
        assertTrue(provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_ENVIRONMENT, server.handler,
                server.url(), phoneTime, "st-9"));
        Message msg = server.takeReply();

        ReplyServer.Request request = server.takeRequest();
        assertEquals("POST", request.method);
        assertEquals("/appHouseHold/getSingleEnviromentKPI", request.uri);
        JSONObject body = new JSONObject(request.body);
        assertEquals("st-9", body.getString("sId"));
        // GMT+1 phone, station at UTC+8: the same wall-clock time is 7 hours earlier there
        assertEquals(String.valueOf(phoneTime - 7 * HOUR), body.getString("statisticTime"));
        // Only sId and statisticTime may be sent; any extra key would fail this.
        assertEquals(2, body.length());

        assertEquals(2903, msg.what);
        StationEnvironmentInfo info = (StationEnvironmentInfo) msg.obj;
        assertEquals(ServerRet.OK, info.getRetCode());
        assertEquals(12.5, info.getCumulativeReductionCO2(), 0);
        // The flag is true because the reply contains plantingTrees; the next test omits that key
        // and expects false.
        assertTrue(info.isHavePlantingTree());
        assertEquals(17, info.getPlantingTrees(), 0);
    }

    @Test
    public void replyWithoutPlantingTreesOrWithAnErrorCode() throws Exception {
        server.answer(ok("{\"cumulativeReductionCO2\":12.5,\"reductionTree\":0.3}"));
        provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_ENVIRONMENT, server.handler,
                server.url(), 1700000000000L, "st-9");
        StationEnvironmentInfo noTrees = (StationEnvironmentInfo) server.takeReply().obj;
        assertFalse(noTrees.isHavePlantingTree());
        // A numeric field the reply lacks comes back as the Double.MIN_VALUE marker, not 0.
        assertEquals(Double.MIN_VALUE, noTrees.getReductionCoal(), 0);

        // retCode "10" maps to USER_DISABLED, and the empty data leaves the series null rather
        // than an empty array.
        server.answer("{\"success\":true,\"retCode\":\"10\",\"updataTime\":\"\",\"data\":{}}");
        provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_CO2, server.handler,
                server.url(), 1700000000000L, "st-9", "2");
        StationCO2HisReportInfo refused = (StationCO2HisReportInfo) server.takeReply().obj;
        assertEquals(ServerRet.USER_DISABLED, refused.getRetCode());
        assertNull(refused.getReductionCO2());
    }

    @Test
    public void historyRequestSendsItsUnitAndReadsTheSeries() throws Exception {
        server.answer(ok("{\"sId\":\"st-9\",\"reductionCO2\":[1.5,2,null]}"));
        provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_CO2, server.handler,
                server.url(), 1700000000000L, "st-9", "2");
        Message msg = server.takeReply();
        ReplyServer.Request request = server.takeRequest();
        assertEquals("/appHouseHold/getReductionCO2", request.uri);
        assertEquals("2", new JSONObject(request.body).getString("statisticUnit"));
        assertEquals(2910, msg.what);
        StationCO2HisReportInfo co2 = (StationCO2HisReportInfo) msg.obj;
        assertEquals("st-9", co2.getsId());
        // The JSON null in the series becomes Double.MIN_VALUE, so the array keeps all three
        // slots.
        assertArrayEquals(new double[] {1.5, 2, Double.MIN_VALUE}, co2.getReductionCO2(), 0);
    }

    @Test
    public void stationListIsOrderedByStateThenCapacity() throws Exception {
        server.answer(ok("{\"stationList\":["
                + "{\"sId\":\"a\",\"stationName\":\"A\",\"stationState\":1,\"installCapacity\":5},"
                + "{\"sId\":\"b\",\"stationName\":\"B\",\"stationState\":0,\"installCapacity\":3},"
                + "{\"sId\":\"c\",\"stationName\":\"C\",\"stationState\":0,\"installCapacity\":8},"
                + "{\"sId\":\"d\",\"stationName\":\"D\",\"stationState\":3,\"installCapacity\":1}]}"));
        // For this call the two trailing strings are sent as userName and sId, in that order.
        assertTrue(provider.requestCountKpi(HouseholdReqType.HOUSEHOLD_STATION_LIST, server.handler,
                server.url(), 1700000000000L, "owner", "a"));
        Message msg = server.takeReply();
        ReplyServer.Request request = server.takeRequest();
        JSONObject body = new JSONObject(request.body);
        assertEquals("owner", body.getString("userName"));
        assertEquals("a", body.getString("sId"));

        HouseholdStationInfo[] stations = ((HouseholdStationInfoList) msg.obj).getStationList();
        HouseholdStationInfoComparator comparator = new HouseholdStationInfoComparator();
        // With desc set, the comparator gives stations b and c (state 0) first, then a (state 1),
        // then d (state 3); within state 0, c (capacity 8) comes before b (capacity 3), which
        // yields "cbad".
        comparator.setDesc(true);
        Arrays.sort(stations, comparator);
        StringBuilder order = new StringBuilder();
        for (HouseholdStationInfo station : stations) {
            order.append(station.getsId());
        }
        // online (0) before building (1) before acquired (3); larger capacity first within a state
        assertEquals("cbad", order.toString());
    }

    @Test
    public void invalidAddressSendsNothing() throws Exception {
        // An address that is not a URL is rejected before anything is sent.
        assertFalse(provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_ENVIRONMENT, server.handler,
                "not a url", 1700000000000L, "st-9"));
        // A null handler is also rejected.
        assertFalse(provider.requestRightKpi(HouseholdReqType.HOUSEHOLD_RIGHT, null, server.url(), "token"));
        // Gives any stray request time to reach the server before the check below confirms that
        // none arrived.
        Thread.sleep(100);
        assertNull(server.pollRequest());
    }
}
