/*
 * Tests the Utils helpers that requests and screens depend on. restoreZone runs after each test
 * and puts back two process-wide settings: the JVM default time zone and LocalData's server time
 * zone. The time-zone test changes both. flat builds an insertion-ordered map from alternating
 * keys and values, used both as flat arguments and as nested objects. The power-unit checks pass
 * Double.MIN_VALUE to see how each formatter shows a missing value.
 */
package com.altania.wapp.platform.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The rules the requests and screens rest on: the JSON bodies of createReqArgs*, server version
 * comparison, the phone/server time-zone conversion and power units.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit builds a new instance for each test, so this holds the zone as it was before that test
     * changed it.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(phoneZone);
        // Integer.MIN_VALUE means no server zone: conversions then leave times unchanged, as the
        // time-zone test shows.
        LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
    }

    /**
     * Arguments are read in pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
     * key.
     */
    private static Map<String, String> flat(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void createReqArgsSendsFlatStringValues() throws Exception {
        Map<String, String> args = flat("statisticTime", "1700000000000", "sId", "12");
        // A null value keeps its key, as JSON null, so the body has 3 entries.
        args.put("token", null);
        JSONObject body = new JSONObject(Utils.createReqArgs(args));

        // Numeric-looking values are sent as strings, not as numbers.
        assertEquals("1700000000000", body.get("statisticTime"));
        assertEquals("12", body.get("sId"));
        assertTrue(body.isNull("token"));
        assertEquals(3, body.length());
        assertNull(Utils.createReqArgs(null));
    }

    @Test
    public void createReqArgsVariantsNestObjectsAndArrays() throws Exception {
        List<Map<String, String>> causes = new ArrayList<Map<String, String>>();
        causes.add(flat("causeCode", "1", "alarmId", "7"));
        causes.add(flat("causeCode", "2", "alarmId", "8"));
        Map<String, List<Map<String, String>>> lists = new HashMap<String, List<Map<String, String>>>();
        lists.put("causeCodeList", causes);

        // Flat values and lists of objects end up side by side in one body: "userName" plus a
        // two-element "causeCodeList".
        JSONObject withList = new JSONObject(Utils.createReqArgs(flat("userName", "u"), lists));
        assertEquals("u", withList.getString("userName"));
        JSONArray array = withList.getJSONArray("causeCodeList");
        assertEquals(2, array.length());
        assertEquals("8", array.getJSONObject(1).get("alarmId"));

        // createReqArgs2: a nested object (patrol annexBaseInfo) next to the arrays.
        Map<String, Map<String, String>> objects = new HashMap<String, Map<String, String>>();
        objects.put("annexBaseInfo", flat("annexResult", "2"));
        JSONObject patrol = new JSONObject(Utils.createReqArgs2(objects, lists));
        assertEquals("2", patrol.getJSONObject("annexBaseInfo").get("annexResult"));
        assertEquals(2, patrol.getJSONArray("causeCodeList").length());

        // createReqArgs3: flat values next to nested objects, two levels deep for SuperMap.
        Map<String, Object> filters = new HashMap<String, Object>();
        filters.put("query", flat("dfFindTimeStart", "1"));
        // Copied into a Map<String, Object> so it can be nested as an object value.
        Map<String, Object> reference = new HashMap<String, Object>(flat("name", "area_cg@db"));
        filters.put("referenceFilter", reference);
        JSONObject defect = new JSONObject(Utils.createReqArgs3(flat("token710", "t"), filters));
        assertEquals("t", defect.getString("token710"));
        assertEquals("1", defect.getJSONObject("query").get("dfFindTimeStart"));
        assertEquals("area_cg@db", defect.getJSONObject("referenceFilter").getString("name"));
    }

    @Test
    public void versionCompareUsesTheNumbersAfterTheProductName() {
        // Only the sign counts: V200 above V100 gives a positive result, and the reverse gives a
        // negative one.
        assertTrue(Utils.versionCompareNew("IEYHQG011A914W593I12ZKT912", "IEURTD762B549L942E30HET509") > 0);
        assertTrue(Utils.versionCompareNew("IEURTD762B549L942E30HET509", "IEYHQG011A914W593I12ZKT912") < 0);
        // The product names differ (IEMSPV versus PV), but the numbers from 720 on are equal, so
        // the result is 0.
        assertEquals(0, Utils.versionCompareNew("IEMSPV751E017K884T73FIJ710", "PV751E017K884T73FIJ710"));
        // Numbers, not text: SPC90 is below SPC100.
        assertTrue(Utils.versionCompare("eSRZ323T815P245F10SPC90", "eSYK734D265Y203J51NDF703") < 0);
        // A missing part counts as 0, so any SPC is at or above the bare C00 release.
        assertTrue(Utils.versionCompare("eSRZ323T815P245F10SPC200", "eSRZ323T815P245F10") > 0);
        // Here too a missing C part counts as 0, so C00 equals its absence.
        assertEquals(0, Utils.versionCompareNew1("IEMSPV710V100R005", "IELVVG192D480O928H46"));
        // Patch codes end in CP instead of SPC.
        assertTrue(Utils.versionCompareNew("PVMS720V200R005C00CP0018", "PVNM186M432X120V60GO2272") < 0);
        try {
            // The IllegalArgumentException reaches the caller, so callers must catch it.
            Utils.versionCompare("IES3.0.0", "eSRZ323T815P245F10SPC200");
            fail("a version without VxxxRxxx must throw");
        } catch (IllegalArgumentException expected) {
            // callers keep their flags
        }
    }

    @Test
    public void timeZoneConversionKeepsTheWallClockTime() {
        // A fixed phone zone makes the offset arithmetic below exact.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        long phoneTime = 1700000000000L;
        long hour = 3600 * 1000L;

        // Phone at UTC+1, station at UTC+8: the same wall-clock time is 7 hours earlier.
        assertEquals(phoneTime - 7 * hour, Utils.timeMobileToServer(phoneTime, 8));
        // With no server zone the time is returned unchanged.
        assertEquals(phoneTime, Utils.timeMobileToServer(phoneTime, Integer.MIN_VALUE));

        LocalData.getInstance().setTimeZone(8);
        // The reverse conversion reads the zone from LocalData instead of taking an argument: 8 −
        // 1 = 7 hours are added.
        assertEquals(phoneTime + 7 * hour, Utils.timeServerToMobile(phoneTime));
        // The two conversions undo each other when the same zone (8) is used on both sides.
        assertEquals(phoneTime, Utils.timeServerToMobile(Utils.timeMobileToServer(phoneTime, 8)));
        // The missing-time sentinel passes through unshifted.
        assertEquals(Long.MIN_VALUE, Utils.timeServerToMobile(Long.MIN_VALUE));

        LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
        assertEquals(phoneTime, Utils.timeServerToMobile(phoneTime));
    }

    @Test
    public void powerUnitsScaleByThousandsFromTheirInputUnit() {
        // Values below 1000 keep kW; 1500 is divided by 1000 to give 1.50 MW, always with two
        // decimals.
        assertArrayEquals(new String[] {"999.00", "kW"}, Utils.handlePowerUnit2(999));
        assertArrayEquals(new String[] {"1.50", "MW"}, Utils.handlePowerUnit2(1500));
        // 2,000,000 is divided twice by 1000, so 2.00 GW.
        assertArrayEquals(new String[] {"2.00", "GW"}, Utils.handlePowerUnit5(2000000));
        // GW is the largest unit: 1.5e9 / 1e6 = 1500, printed with a thousands separator.
        assertArrayEquals(new String[] {"1,500.00", "GW"}, Utils.handlePowerUnit2(1.5e9));
        // Capacities in MW.
        assertArrayEquals(new String[] {"500.00", "kW"}, Utils.handlePowerUnit3(0.5));
        // The same scaling with three decimals: 2.5 stays 2.500 MW.
        assertArrayEquals(new String[] {"2.500", "MW"}, Utils.handlePowerUnit3Three(2.5));
        // Gives one string with a space: 1250 becomes 1.25 MW.
        assertEquals("1.25 MW", Utils.handlePowerUnit6(1250));
        // The JSONReader sentinel of a missing value.
        assertArrayEquals(new String[] {"N/A", ""}, Utils.handlePowerUnit3(Double.MIN_VALUE));
        assertEquals("N/A", Utils.handlePowerUnit6(Double.MIN_VALUE));
        // The report formatters differ only on a missing value: "N/A" here, an empty string in the
        // Empty variant.
        assertEquals("N/A", Utils.handlePowerUnitSimpleReport(Double.MIN_VALUE, 2));
        assertEquals("", Utils.handlePowerUnitSimpleReportEmpty(Double.MIN_VALUE, 2));
        // 1234.56 is rounded to the one decimal asked for and grouped, with no unit added.
        assertEquals("1,234.6", Utils.handlePowerUnitSimpleReportEmpty(1234.56, 1));
    }
}
