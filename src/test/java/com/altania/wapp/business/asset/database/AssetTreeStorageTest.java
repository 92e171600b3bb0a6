/*
 * Builds a small station tree by hand, one area with two subarrays, checks the planned and
 * installed counts that calcNumber fills in, then saves the tree with AssetSQLiteHelper and loads
 * it back by station id. calcNumber has to run before the counts are read or saved. A device
 * counts as planned once it is listed and as installed only when it has a usable ESN, and the
 * loaded tree must keep names, update times, devices and counts.
 */
package com.altania.wapp.business.asset.database;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The station asset tree: its installed/planned counts and its round trip through the asset
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetTreeStorageTest {

    /**
     * The inverter ESNs cover a real value, the empty string and the text "null"; only the first
     * counts as installed, which gives 3 planned and 1 installed.
     */
    private static AssetStationInfo station() {
        AssetSubarryInfo sub1 = new AssetSubarryInfo("子阵1", 7);
        sub1.setUpdataTime(1700000000000L);
        sub1.setInverterInfos(new AssetInverterInfo[] {
            new AssetInverterInfo("逆变器1", 71, "ESN71", AssetInverterInfo.INVERTER_STRING_TYPE),
            new AssetInverterInfo("逆变器2", 72, "", AssetInverterInfo.INVERTER_STRING_TYPE),
            new AssetInverterInfo("逆变器3", 73, "null", AssetInverterInfo.INVERTER_CENTER_TYPE)});
        sub1.setDauInfos(new AssetDauInfo[] {new AssetDauInfo("数采1", 81, "DAU81")});
        sub1.setTransFormInfos(new AssetTransFormInfo[] {new AssetTransFormInfo(91, "箱变1")});
        AssetSubarryInfo sub2 = new AssetSubarryInfo("子阵2", 8);
        // Subarray 8 has its one DAU without an ESN, so it is planned but not installed, and the
        // area ends up with 2 planned and 1 installed subarrays.
        sub2.setDauInfos(new AssetDauInfo[] {new AssetDauInfo("数采2", 82, null)});
        AssetAreaInfo area = new AssetAreaInfo("区域A", 3);
        area.setSubarryInfos(new AssetSubarryInfo[] {sub1, sub2});
        return new AssetStationInfo(1700000000000L, "电站S", "S1", new AssetAreaInfo[] {area});
    }

    @Test
    public void countsTakeOnlyDevicesWithAnEsnAsInstalled() {
        AssetStationInfo station = station();
        // The counts are filled only by this call; the getters below read what it stored.
        station.calcNumber();

        AssetAreaInfo area = station.getAssetAreaInfo(3);
        AssetSubarryInfo sub1 = area.getAssetSubarryInfo(7);
        assertEquals(3, sub1.getPlanInverterNum());
        assertEquals(1, sub1.getInstalledInverterNum());
        assertEquals(1, sub1.getPlanDauNum());
        assertEquals(1, sub1.getInstalledDauNum());
        assertEquals(0, area.getAssetSubarryInfo(8).getInstalledDauNum());
        // Only the subarray whose DAU has an ESN counts as installed.
        assertEquals(2, area.getPlanSubarryNum());
        assertEquals(1, area.getInstalledSubarrayNum());
    }

    @Test
    public void stationTreeComesBackFromTheDatabaseWithItsCounts() throws Exception {
        AssetStationInfo station = station();
        station.calcNumber();
        // Opens a separately named database file in the test application's context.
        AssetSQLiteHelper helper = new AssetSQLiteHelper(RuntimeEnvironment.getApplication(), "asset_test.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        AssetSQLiteHelper.saveStationInfo(db, station);

        // Loaded through a fresh getWritableDatabase call and by station id only, so the values
        // checked below come from what was saved under S1.
        AssetStationInfo loaded = AssetSQLiteHelper.loadStationInfo(helper.getWritableDatabase(), "S1");

        AssetSubarryInfo sub1 = loaded.getAssetAreaInfo(3).getAssetSubarryInfo(7);
        assertEquals("子阵1", sub1.getSubarryName());
        assertEquals(1700000000000L, sub1.getUpdataTime());
        // The same counts as before saving are expected after loading.
        assertEquals(3, sub1.getPlanInverterNum());
        assertEquals(1, sub1.getInstalledInverterNum());
        assertEquals(1, sub1.getPlanDauNum());
        assertEquals(1, sub1.getInstalledDauNum());
        assertEquals(3, sub1.getInverterInfos().length);
        assertEquals("DAU81", sub1.getDauInfo(81).getDauEsn());
        assertEquals("箱变1", sub1.getTransInfo(91).getTransformerName());
        // Subarray 8, which has no inverters and no update time, is still saved and loaded.
        assertEquals(2, loaded.getAssetAreaInfo(3).getSubarryInfos().length);
    }
}
