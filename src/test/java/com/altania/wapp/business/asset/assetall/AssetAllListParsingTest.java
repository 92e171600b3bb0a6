/*
 * Parses blueprintAll replies with AssetAllList.preParse and reads the result back through
 * StationAllInfo, whose lookups take the id path of a device's parent: the station id alone for
 * station-level lists, then the area id, then the subarray id for deeper ones. The station id is
 * set on the list before parsing because the reply itself carries none. One test checks a full
 * tree down to the PID and transformer rows of a subarray; the other checks that a refused reply
 * yields its code and no tree at all.
 */
package com.altania.wapp.business.asset.assetall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.altania.wapp.business.common.ServerRet;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * blueprintAll (MTR family): every device is filed under the id path of its parent.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetAllListParsingTest {

    /**
     * Station-level device lists appended to each reply; the empty ones are still sent, and the
     * two phoCabinet rows let the test check a count above one.
     */
    private static final String STATION_LISTS = "\"emiList\":[],\"gatewayMeterList\":[],\"colStaMeterList\":[],"
            + "\"productionMeterList\":[{\"productionMeterId\":1,\"productionMeterName\":\"关口表1\"}],"
            + "\"nonProductionMeterList\":[{\"nonProductionMeterId\":2,\"nonProductionMeterName\":\"负载表2\"}],"
            + "\"powerQualityDevList\":[{\"powerQualityDevId\":3,\"powerQualityDevName\":\"电能质量3\"}],"
            + "\"phoScreenList\":[{\"phoScreenId\":4,\"phoScreenName\":\"光功率终端4\"}],"
            + "\"phoCabinetList\":[{\"phoCabinetId\":5,\"phoCabinetName\":\"控制柜5\"},{\"phoCabinetId\":6,\"phoCabinetName\":\"控制柜6\"}],"
            + "\"boostTransformerList\":[]";

    /**
     * Sets the station id first, since every lookup is keyed by it, then marks the reply OK so the
     * final code comes from parsing.
     */
    private static AssetAllList parse(String body) throws Exception {
        AssetAllList list = new AssetAllList();
        list.setStationId("S1");
        list.setServerRet(ServerRet.OK);
        list.preParse(new JSONObject(body));
        return list;
    }

    @Test
    public void devicesAreFiledUnderStationAreaAndSubarray() throws Exception {
        AssetAllList list = parse("{\"success\":true,\"data\":{\"updataTime\":1700000000000,\"stationName\":\"电站S\","
                + "\"areaList\":[{\"areaId\":3,\"areaName\":\"区域A\",\"subarrayList\":[{\"subarrayId\":7,\"subarrayName\":\"子阵7\","
                + "\"pidList\":[{\"pidId\":51,\"pidName\":\"PID-51\"}],"
                + "\"transformerList\":[{\"transformerId\":61,\"transformerName\":\"变压器61\"}]}]}],"
                + STATION_LISTS + "}}");

        assertEquals(ServerRet.OK, list.getRetCode());
        StationAllInfo info = list.getStationAllInfo();
        // The area id is passed as the string "3" although the reply holds the number 3.
        List<AssetSubArrayInfo> subarrays = info.getAssetSubArrayInfoById("S1", "3");
        assertEquals(1, subarrays.size());
        assertEquals("子阵7", subarrays.get(0).mSubarryName);
        // Devices under a subarray need the full path of station, area and subarray.
        List<AssetPidInfo> pids = info.getAssetPidInfoById("S1", "3", "7");
        assertEquals(51, pids.get(0).mPidID);
        assertEquals("PID-51", pids.get(0).mPidName);
        assertEquals("变压器61", info.getAssetTransformerInfoById("S1", "3", "7").get(0).mTransformerName);
        // An unknown subarray id gives an empty list, not null.
        assertEquals(0, info.getAssetPidInfoById("S1", "3", "8").size());
        // Station-level lists are looked up by the station id alone.
        assertEquals("关口表1", info.getAssetProductionMeterInfoById("S1").get(0).mProductionMeterName);
        assertEquals(2, info.getAssetNonProductionMeterInfoById("S1").get(0).mNonProductionMeterID);
        assertEquals(3, info.getAssetPowerQualityDevInfoById("S1").get(0).mPowerQualityDevID);
        assertEquals("光功率终端4", info.getAssetPhoScreenInfoById("S1").get(0).mPhoScreenName);
        assertEquals(2, info.getAssetPhoCabinetInfoById("S1").size());
    }

    @Test
    public void failedReplyCarriesTheServerCodeAndNoTree() throws Exception {
        // success false with code 7 is expected to map to USER_NOT_LOGIN.
        AssetAllList list = parse("{\"success\":false,\"data\":{\"code\":7}}");
        assertEquals(ServerRet.USER_NOT_LOGIN, list.getRetCode());
        // No tree is built on failure, so a caller has to check for null before using it.
        assertNull(list.getStationAllInfo());
    }
}
