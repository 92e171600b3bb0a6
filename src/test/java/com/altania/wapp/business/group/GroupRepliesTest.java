/*
 * Sends replies through NetRequest.asynPost to a ReplyServer and checks what each UniformRetMsg
 * subclass parses from them, reading the object from the Message delivered to the handler. The
 * post helper queues the body, posts an empty JSON request under a given message code, and checks
 * that code comes back on the reply. Most bodies are wrapped by ok, which adds success, retCode
 * "000" and updataTime around the data. The tests look at missing fields, which read as MIN_VALUE
 * marks, empty strings or null depending on the class, at error and non-JSON replies, and at what
 * the classes derive: curve end, drill-down rows, station states and ranking.
 */
package com.altania.wapp.business.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.altania.wapp.business.testing.ReplyServer;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.jingyuntonggroup.CustomizedInfo;
import com.altania.wapp.business.xiexingroup.StationTicket;
import com.altania.wapp.business.xiexingroup.StationTicketList;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.http.NetRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Replies of the group, Xiexin and Jingyuntong endpoints (UNI family) as NetRequest hands them to
 * the message classes: a good reply, an error reply, missing fields, and what the classes work out
 * from the rows (drill-down rows, curve length, ordering).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class GroupRepliesTest {
    /**
     * Answers each post and hands back the Message that NetRequest delivers to its handler.
     */
    @Rule
    public final ReplyServer server = new ReplyServer();

    /**
     * Wraps a data payload in the envelope a good reply carries: success true, the text retCode
     * "000" and an updataTime.
     */
    private static String ok(String data) {
        return "{\"success\":true,\"retCode\":\"000\",\"updataTime\":1700000000000,\"data\":" + data + "}";
    }

    /**
     * Unchecked cast: the test takes msg.obj to be of the type of the reply object passed in.
     */
    @SuppressWarnings("unchecked")
    private <T extends UniformRetMsg> T post(T reply, int what, String body) throws Exception {
        server.answer(body);
        // The message code passed here is checked again on the Message that comes back, so each
        // reply is matched to its call.
        NetRequest.getInstance().asynPost(server.url() + "appKpi/test", "{}", reply, server.handler, what,
                AuthMode.RELASE);
        Message msg = server.takeReply();
        assertEquals(what, msg.what);
        return (T) msg.obj;
    }

    @Test
    public void ticketRepliesGiveCountsPerDomainAndStation() throws Exception {
        // Domain rows carry every count, while the station row has only workTicketNum and
        // flawOpenLoop.
        BigScreenTicket tickets = post(new BigScreenTicket(), 2635, ok("{\"domainId\":\"d1\",\"domainName\":\"East\","
                + "\"domainlist\":[{\"domainId\":\"d2\",\"domainName\":\"North\",\"workTicketNum\":3,\"opTicketNum\":2,"
                + "\"flawTicketNum\":1,\"workOpenLoop\":1,\"workClosedLoop\":2,\"opOpenLoop\":0,\"opClosedLoop\":2,"
                + "\"flawOpenLoop\":1,\"flawClosedLoop\":0}],"
                + "\"stationlist\":[{\"stationId\":\"s1\",\"stationName\":\"Alpha\",\"workTicketNum\":4,"
                + "\"flawOpenLoop\":5}]}"));
        assertEquals(ServerRet.OK, tickets.getRetCode());
        assertEquals("East", tickets.getDomainName());
        BigScreenTicket.DomainTicket north = tickets.getDomainTickets()[0];
        assertEquals("North", north.getDomainName());
        assertEquals(3, north.getWorkTicketNum());
        assertEquals(2, north.getWorkClosedLoop());
        assertEquals(2, north.getOpClosedLoop());
        BigScreenTicket.StationTicket alpha = tickets.getStationTickets()[0];
        assertEquals("Alpha", alpha.getStationName());
        assertEquals(4, alpha.getWorkTicketNum());
        assertEquals(5, alpha.getFlawOpenLoop());
        // counts the station row lacks read as the missing-value mark the screens test for
        assertEquals(Integer.MIN_VALUE, alpha.getOpTicketNum());
        assertEquals(Integer.MIN_VALUE, alpha.getWorkClosedLoop());

        // The data has no flawTicketClosedLoop, so that count reads Integer.MIN_VALUE.
        GroupTicket group = post(new GroupTicket(), 2605, ok("{\"workTicketOpenLoop\":1,\"workTicketClosedLoop\":2,"
                + "\"operationTicketOpenLoop\":3,\"operationTicketClosedLoop\":4,\"flawTicketOpenLoop\":5}"));
        assertEquals(ServerRet.OK, group.getRetCode());
        assertEquals(2, group.getWorkTicketClosedLoop());
        assertEquals(4, group.getOperationTicketClosedLoop());
        assertEquals(5, group.getFlawTicketOpenLoop());
        assertEquals(Integer.MIN_VALUE, group.getFlawTicketClosedLoop());

        // Beta is sent without ticketNum and ticketHour.
        StationTicketList perStation = post(new StationTicketList(), 2612, ok("{\"list\":["
                + "{\"stationId\":\"s1\",\"stationName\":\"Alpha\",\"ticketNum\":6,\"ticketHour\":90},"
                + "{\"stationId\":\"s2\",\"stationName\":\"Beta\"}]}"));
        StationTicket[] stations = perStation.getStationTicketArray();
        assertEquals("Alpha", stations[0].getStationName());
        assertEquals(6, stations[0].getTicketNum());
        // ticketHour comes back as a double, 90.0.
        assertEquals(90.0, stations[0].getTicketHour(), 0);
        // the list screen shows "invalid" for these marks
        assertEquals(Integer.MIN_VALUE, stations[1].getTicketNum());
        // The hour is a double, yet its mark is Integer.MIN_VALUE widened to double, not
        // Double.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, stations[1].getTicketHour(), 0);
    }

    @Test
    public void errorRepliesAreNotOk() throws Exception {
        // an error code with an empty payload keeps the server's code
        GroupTicket ticket = post(new GroupTicket(), 2605,
                "{\"success\":true,\"retCode\":\"7\",\"updataTime\":1700000000000,\"data\":{}}");
        // The retCode "7" counts despite success true and maps to USER_NOT_LOGIN.
        assertEquals(ServerRet.USER_NOT_LOGIN, ticket.getRetCode());

        // a list reply without its list cannot be read
        StationTemperatureList temperatures = post(new StationTemperatureList(), 2616,
                "{\"success\":false,\"retCode\":\"7\"}");
        // With no data the list cannot be built, so the code is ILLEGAL_STATE_EXCEPTION instead of
        // the server's 7.
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, temperatures.getRetCode());

        BigScreenPowerCurve notJson = post(new BigScreenPowerCurve(), 2622, "<html>busy</html>");
        // A body that is not JSON also gives ILLEGAL_STATE_EXCEPTION; the curve still has an end
        // length of 0 and an empty value array, not null.
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, notJson.getRetCode());
        assertEquals(0, notJson.getEndLength());
        assertEquals(0, notJson.getPowerValue().length);
    }

    @Test
    public void powerCurveIsDrawnUpToTheLastPresentPoint() throws Exception {
        // Nulls read as Double.MIN_VALUE; the last present value is at index 3, so the end length
        // is 4, and the largest value, 7, becomes the max when the reply gives none.
        BigScreenPowerCurve curve = post(new BigScreenPowerCurve(), 2622, ok("{\"powerValue\":[1.5,null,7,2,null,null],"
                + "\"powerTimeStamp\":[\"00:00\",\"00:05\",\"00:10\",\"00:15\",\"00:20\",\"00:25\"]}"));
        assertEquals(ServerRet.OK, curve.getRetCode());
        assertEquals(4, curve.getEndLength());
        assertEquals(7.0, curve.getMaxPowerValue(), 0);
        assertEquals(Double.MIN_VALUE, curve.getPowerValue()[1], 0);
        // Timestamps are kept for all six points, including those past the end length.
        assertEquals("00:25", curve.getPowerTimeStamp()[5]);

        // A maxPowerValue in the reply wins over the largest value, 3.
        BigScreenPowerCurve scaled = post(new BigScreenPowerCurve(), 2622,
                ok("{\"powerValue\":[3],\"maxPowerValue\":10}"));
        assertEquals(10.0, scaled.getMaxPowerValue(), 0);
        assertEquals(1, scaled.getEndLength());
    }

    @Test
    public void drillDownRowsAreDomainsWhenClickable() throws Exception {
        // isCanClick 1 marks a row as a domain to drill into, so isStation is false; Alpha has no
        // flag, keeps Integer.MIN_VALUE and counts as a station.
        StationDayPowerList day = post(new StationDayPowerList(), 2615, ok("{\"list\":["
                + "{\"stationId\":\"d1\",\"stationName\":\"North\",\"productPower\":120.5,\"isCanClick\":1},"
                + "{\"stationId\":\"s1\",\"stationName\":\"Alpha\",\"productPower\":30}]}"));
        StationDayPower[] rows = day.getStationDayPowers();
        assertEquals(2, rows.length);
        assertEquals(false, rows[0].isStation());
        assertEquals(120.5, rows[0].getmProductPower(), 0);
        assertEquals(true, rows[1].isStation());
        assertEquals(Integer.MIN_VALUE, rows[1].getIsCanClick());

        // isCanClick 0 also counts as a station, and a null inside productPower becomes
        // Double.MIN_VALUE element by element.
        StationPowerFulFillRatioList plan = post(new StationPowerFulFillRatioList(), 2610, ok("{\"list\":["
                + "{\"stationId\":\"s1\",\"stationName\":\"Alpha\",\"stationType\":2,\"fulfilmentRatio\":87.5,"
                + "\"planPower\":[10,20],\"productPower\":[9,null],\"isCanClick\":0}]}"));
        StationPowerFulFillRatio alpha = plan.getStationPFArray()[0];
        assertEquals(true, alpha.getIsStation());
        assertEquals(2, alpha.getStationType());
        assertArrayEquals(new double[] {10, 20}, alpha.getPlanPowerArray(), 0);
        assertArrayEquals(new double[] {9, Double.MIN_VALUE}, alpha.getProductPowerArray(), 0);

        // One row per year, each with its own station list; Beta is sent with only its id and
        // name.
        StationPerRatioStatList years = post(new StationPerRatioStatList(), 2611, ok("{\"list\":["
                + "{\"powerYear\":2023,\"stationList\":[{\"stationId\":\"s1\",\"stationName\":\"Alpha\","
                + "\"performanceRatio\":81.2,\"onlineCapacity\":5,\"productPower\":900,"
                + "\"haveEnvironmentalInstrument\":1,\"isShowNoEnvironmental\":\"true\"},"
                + "{\"stationId\":\"s2\",\"stationName\":\"Beta\"}]}]}"));
        StationPerRatioStat year = years.getStationPRArray()[0];
        assertEquals(2023, year.getPowerYear());
        assertEquals(2, year.getStationPerRatioArray().length);
        assertEquals(81.2, year.getStationPerRatioArray()[0].getPerformanceRatio(), 0);
        // isShowNoEnvironmental stays the string sent, not a boolean.
        assertEquals("true", year.getStationPerRatioArray()[0].getIsShowNoEnvironmental());
        // a station without the flag keeps "" so the screens' equals("true") test stays safe
        assertEquals("", year.getStationPerRatioArray()[1].getIsShowNoEnvironmental());
        // The missing performanceRatio reads Double.MIN_VALUE.
        assertEquals(Double.MIN_VALUE, year.getStationPerRatioArray()[1].getPerformanceRatio(), 0);
    }

    @Test
    public void stationListMapsStatesAndFences() throws Exception {
        // State codes 1 and 3 map to BUILDING and MERGER, and 42 is unknown; only Alpha carries
        // the fence fields radius and type.
        StationInfoList list = post(new StationInfoList(), 2613, ok("{\"list\":["
                + "{\"stationId\":\"s1\",\"stationName\":\"Alpha\",\"ip\":\"http://127.0.0.1:8080/\","
                + "\"stationState\":1,\"installedCapacity\":12,\"radius\":500,\"type\":1},"
                + "{\"stationId\":\"s2\",\"stationName\":\"Beta\",\"stationState\":3},"
                + "{\"stationId\":\"s3\",\"stationName\":\"Gamma\",\"stationState\":42}]}"));
        StationInfo[] stations = list.getStationArray();
        // ip is kept exactly as sent, trailing slash included.
        assertEquals("http://127.0.0.1:8080/", stations[0].getIp());
        assertEquals(StationStateEnum.BUILDING, stations[0].getStationStateEnum());
        assertEquals(500.0, stations[0].getRadius(), 0);
        assertEquals(1, stations[0].getType());
        assertEquals(StationStateEnum.MERGER, stations[1].getStationStateEnum());
        // without a fence the station keeps radius 0 and type 2
        assertEquals(0.0, stations[1].getRadius(), 0);
        assertEquals(2, stations[1].getType());
        // an unknown state code counts as in operation
        assertEquals(StationStateEnum.ONLINE, stations[2].getStationStateEnum());
    }

    @Test
    public void nextTicketsAreRankedByCount() throws Exception {
        // Domains arrive as A 2, B 9, C 4 and come back as B, C, A in descending ticketNum; the
        // stations likewise put y (3) before x (1).
        BigScreenNextTicket next = post(new BigScreenNextTicket(), 2636, ok("{\"domainId\":\"d\",\"domain\":\"East\","
                + "\"domainlist\":[{\"domain\":\"A\",\"ticketNum\":2},{\"domain\":\"B\",\"ticketNum\":9},"
                + "{\"domain\":\"C\",\"ticketNum\":4}],"
                + "\"stationlist\":[{\"stationName\":\"x\",\"ticketNum\":1},{\"stationName\":\"y\",\"ticketNum\":3}]}"));
        assertEquals("B", next.getDomainTickets()[0].getDomainName());
        assertEquals("C", next.getDomainTickets()[1].getDomainName());
        assertEquals("A", next.getDomainTickets()[2].getDomainName());
        assertEquals("y", next.getStationTickets()[0].getStationName());
    }

    @Test
    public void reportsKeepTheirNestedRows() throws Exception {
        // Only provinceTypeList is sent, so the other two lists stay null, and externs stays the
        // string "false".
        RestrictedReportBean restricted = post(new RestrictedReportBean(), 2645, ok("{\"externs\":\"false\","
                + "\"provinceTypeList\":[{\"provinceName\":\"Hebei\",\"stationList\":[{\"stationName\":\"Alpha\","
                + "\"gridPower\":100,\"limitingPower\":5,\"limitingRate\":4.8}]},{\"provinceName\":\"Shanxi\"}]}"));
        assertEquals("false", restricted.getExterns());
        assertNull(restricted.getModulTypeList());
        assertNull(restricted.getStationTypeList());
        RestrictedReportBean.ProvinceType hebei = restricted.getProvinceTypeList().get(0);
        assertEquals("Hebei", hebei.getProvinceName());
        assertEquals(4.8, hebei.getStationList().get(0).getLimitingRate(), 0);
        // An unsent yoyBasis reads Double.MIN_VALUE, and Shanxi without a stationList keeps null
        // rather than an empty list.
        assertEquals(Double.MIN_VALUE, hebei.getStationList().get(0).getYoyBasis(), 0);
        assertNull(restricted.getProvinceTypeList().get(1).getStationList());

        // With no date in the data getDate gives Long.MIN_VALUE; company fields not sent read
        // Double.MIN_VALUE, and the missing stationList stays null.
        GroupSimpleReport report = post(new GroupSimpleReport(), 2638, ok("{\"company\":{\"dayPower\":12.5,"
                + "\"totalCapacity\":300},\"provinceList\":[{\"provinceId\":\"p1\",\"provinceName\":\"Hebei\","
                + "\"flag\":1,\"yearPower\":800}]}"));
        assertEquals(Long.MIN_VALUE, report.getDate());
        assertEquals(12.5, report.getCompanyList().getDayPower(), 0);
        assertEquals(Double.MIN_VALUE, report.getCompanyList().getMonthPower(), 0);
        assertEquals("p1", report.getProvinceList()[0].getProvinceId());
        assertEquals(1, report.getProvinceList()[0].getFlag());
        assertNull(report.getStationList());

        // Every field becomes a string in the map: the number 1234.5 as "1234.5", the text as
        // sent, and a JSON null as "".
        CustomizedInfo customized = post(new CustomizedInfo(), 2623,
                ok("{\"monthPower\":1234.5,\"stationStateCapacity1\":\"12.5,Running\",\"runDay\":null}"));
        Map<String, String> values = customized.getCustomizedInfoMap();
        assertEquals("1234.5", values.get("monthPower"));
        assertEquals("12.5,Running", values.get("stationStateCapacity1"));
        assertEquals("", values.get("runDay"));
        // The second map gives "" for monthPower although the reply carried a value for it.
        assertEquals("", customized.getCustomizedInfoNullMap().get("monthPower"));
    }
}
