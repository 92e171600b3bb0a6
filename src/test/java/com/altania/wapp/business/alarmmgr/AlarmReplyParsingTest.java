/*
 * Checks how AlarmNumInfo and InefficientAlarmList turn a whole server reply into values, calling
 * preParse directly on a JSONObject instead of going through the network. Each builder is first
 * given ServerRet.OK, so any other return code it reports afterwards comes from parsing alone. The
 * count cases cover a nested data.data shape, a flat shape with a count sent as a string, a
 * refused reply, and a builder with the important count switched off. The list cases compare a
 * text retCode of "000" with any other code.
 */
package com.altania.wapp.business.alarmmgr;

import static org.junit.Assert.assertEquals;

import com.altania.wapp.business.common.ServerRet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Alarm counts (MTR family, nested or flat) and the below-expectation alarm rows (own envelope).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReplyParsingTest {

    /**
     * Marks the reply as received OK before parsing, as the network path would, so a later non-OK
     * code can only come from preParse reading the body.
     */
    private static AlarmNumInfo counts(String body) throws Exception {
        AlarmNumInfo info = new AlarmNumInfo();
        info.setServerRet(ServerRet.OK);
        info.preParse(new JSONObject(body));
        return info;
    }

    @Test
    public void countsAreSummedInBothShapesAndMissingOnesCountZero() throws Exception {
        // Nested shape: the counts sit in data.data and the timestamp in data, and 3 + 5 + 7 gives
        // the asserted sum of 15.
        AlarmNumInfo nested = counts("{\"success\":true,\"data\":{\"updataTime\":1700000000000,\"data\":"
                + "{\"importantWarningNum\":3,\"commonWarningNum\":5,\"tipsWarningNum\":7}}}");
        assertEquals(ServerRet.OK, nested.getRetCode());
        assertEquals(15, nested.getSumOfWarningNum());
        assertEquals(1700000000000L, nested.getUpdataTime());

        // Flat shape with no important count and tips sent as the string "2": the missing count
        // reads 0 and the string is still taken as a number, so 0 + 5 + 2 = 7.
        AlarmNumInfo flat = counts("{\"success\":true,\"data\":{\"updataTime\":1,\"commonWarningNum\":5,\"tipsWarningNum\":\"2\"}}");
        assertEquals(0, flat.getImportantWarningNum());
        assertEquals(7, flat.getSumOfWarningNum());

        // success false with data.code 401 is expected to become UNAUTHORIZED, with every count
        // left at 0.
        AlarmNumInfo refused = counts("{\"success\":false,\"data\":{\"code\":401}}");
        assertEquals(ServerRet.UNAUTHORIZED, refused.getRetCode());
        assertEquals(0, refused.getSumOfWarningNum());
    }

    @Test
    public void nestedOutOfLimitCountsParseWithoutAnImportantCount() throws Exception {
        AlarmNumInfo limit = new AlarmNumInfo();
        // With the important count switched off before parsing, the sum covers only the common and
        // tips counts, 4 + 1 = 5.
        limit.setHasImportantWarning(false);
        limit.setServerRet(ServerRet.OK);
        limit.preParse(new JSONObject("{\"success\":true,\"data\":{\"updataTime\":1700000000000,\"data\":"
                + "{\"commonWarningNum\":4,\"tipsWarningNum\":1}}}"));
        assertEquals(4, limit.getCommonWarningNum());
        assertEquals(1, limit.getTipsWarningNum());
        assertEquals(5, limit.getSumOfWarningNum());
        assertEquals(1700000000000L, limit.getUpdataTime());
    }

    @Test
    public void belowExpectationRowsNeedTheTextCodeAndKeepTheAskedColumns() throws Exception {
        // The constructor's comma list names the columns kept for each row, so the unlisted
        // "extra" field is dropped and the row holds exactly three entries.
        InefficientAlarmList list = new InefficientAlarmList("alarmId,alarmName,stationName");
        list.setServerRet(ServerRet.OK);
        list.preParse(new JSONObject("{\"success\":true,\"data\":{\"retCode\":\"000\",\"data\":{\"alarmList\":["
                + "{\"alarmId\":\"a1\",\"alarmName\":\"低效\",\"stationName\":null,\"extra\":1}]}}}"));
        assertEquals(ServerRet.OK, list.getRetCode());
        assertEquals(1, list.getDatas().size());
        assertEquals("低效", list.getDatas().get(0).get("alarmName"));
        // A JSON null for an asked column is stored as the empty string, not as null.
        assertEquals("", list.getDatas().get(0).get("stationName"));
        assertEquals(3, list.getDatas().get(0).size());

        // A retCode other than "000" is expected to give JSON_EXCEPTION and no rows, even though
        // success is true and a row is present.
        InefficientAlarmList failed = new InefficientAlarmList("alarmId");
        failed.setServerRet(ServerRet.OK);
        failed.preParse(new JSONObject("{\"success\":true,\"data\":{\"retCode\":\"001\",\"data\":{\"alarmList\":[{\"alarmId\":\"a1\"}]}}}"));
        assertEquals(ServerRet.JSON_EXCEPTION, failed.getRetCode());
        assertEquals(0, failed.getDatas().size());
    }
}
