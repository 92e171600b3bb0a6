/*
 * Turns a server reply into an array of household station records, after the parent class has
 * first accepted the reply. parseJson reads the "data" object's "stationList" array and copies
 * each entry's fields into a HouseholdStationInfo built with the no-argument constructor.
 * fillSimulationData instead fills the same array with six fixed stations whose power, capacity
 * and profit values are random. The resulting array is exposed through getStationList and replaced
 * whole on each parse or simulation.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseholdStationInfoList extends HouseholdRetMsg {
    public final static String KEY_INSTALLCAPACITY = "installCapacity";

    public static final String KEY_LONGITUDE = "longitude";

    public static final String KEY_LATUTUDE = "latitude";

    public static final String KEY_TODAYPOWER = "todayPower";

    public final static String KEY_CURRENTPOWER = "currentPower";


    public static final String KEY_ONLINETIME = "onlineTime";

    private static final String KEY_DAY_POWER_PROFIT = "dayPowerProfit";

    private static final String KEY_CUMULATIVE_PROFIT = "cumulativeProfit";
    
    
    public static final String KEY_STATION_STATE = "stationState";

    public static final String KEY_STATION_ADDRESS = "stationAddress";

    public static final String KEY_STATIONLIST = "stationList";

    public final static String KEY_USERNAME = "userName";

    public final static String KEY_ALLCAP = "allCap";

    /**
     * Same key string as KEY_ALLCAP, so reading through either constant fetches the same JSON
     * field.
     */
    public final static String KEY_STATION_ALLCAP = "allCap";
    
    
    
    

    /**
     * Stays null until a parse succeeds, the simulation runs, or setStationList is called.
     */
    private HouseholdStationInfo[] stationList = null;

    /**
     * Returns false as soon as the parent parse rejects the reply, leaving any earlier list
     * untouched. Otherwise it replaces the list and returns true.
     */
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }

        // org.json's getJSONObject throws when "data" is missing or not an object, and the
        // exception propagates out of this method.
        JSONObject dataObj = jsonObj.getJSONObject("data");
        JSONReader dataReader = new JSONReader(dataObj);

        JSONArray stationListObj = dataReader.getJSONArray(KEY_STATIONLIST);

        // Sized from the JSON array so every slot is filled in order; an empty array gives a
        // zero-length list rather than null.
        stationList = new HouseholdStationInfo[stationListObj.length()];

        for (int i = 0; i < stationListObj.length(); ++i) {
            JSONObject stateObj = stationListObj.getJSONObject(i);
            JSONReader stateReader = new JSONReader(stateObj);

            // Built with the no-argument constructor, so phone list, pinyin units, keyword buffer
            // and child list stay null for parsed stations.
            HouseholdStationInfo net = new HouseholdStationInfo();
            net.setCurrentPower(stateReader.getDouble(KEY_CURRENTPOWER));
            net.setInstallCapacity(stateReader.getDouble(KEY_INSTALLCAPACITY));
            net.setLatitude(stateReader.getDouble(KEY_LATUTUDE));
            net.setLongitude(stateReader.getDouble(KEY_LONGITUDE));
            net.setOnlineTime(stateReader.getLong(KEY_ONLINETIME));
            net.setsId(stateReader.getString("sId"));
            net.setStationName(stateReader.getString("stationName"));
            net.setTodayPower(stateReader.getDouble(KEY_TODAYPOWER));
            net.setAllCap(stateReader.getDouble(KEY_ALLCAP));
            net.setDayPowerProfit(stateReader.getDouble(KEY_DAY_POWER_PROFIT));
            net.setCumulativeProfit(stateReader.getDouble(KEY_CUMULATIVE_PROFIT));
            // The integer from the reply is mapped through StationStateEnum.getStationStateEnum,
            // and the comparator later reads that enum's getState.
            net.setStationState(StationStateEnum.getStationStateEnum(stateReader.getInt(KEY_STATION_STATE)));
            net.setStationAddress(stateReader.getString(KEY_STATION_ADDRESS));
            net.setAllCap(stateReader.getDouble(KEY_STATION_ALLCAP));

            stationList[i] = net;
        }

        return true;
    }

    /**
     * Ignores requestObj and always returns true, replacing the list with six stations with fixed
     * ids, names, coordinates, online time and states: two ONLINE, two UNBUILD, one MERGER and one
     * BUILDING.
     */
    @Override
    public boolean fillSimulationData(Object requestObj) {
        SecureRandom random = new SecureRandom();

        // nextInt(n) yields 0 to n-1, so capacities fall in 0..99 and power, profit and the first
        // allCap value in 0..999.
        stationList = new HouseholdStationInfo[6];
        HouseholdStationInfo netInfo1 = new HouseholdStationInfo();
        netInfo1.setsId("station1111");
        netInfo1.setStationName("电站A");
        netInfo1.setInstallCapacity(random.nextInt(100));
        // Double.MIN_VALUE is the smallest positive double, not a negative bound, so this station
        // sits essentially at latitude and longitude 0.
        netInfo1.setLatitude(Double.MIN_VALUE);
        netInfo1.setLongitude(Double.MIN_VALUE);
        netInfo1.setCurrentPower(random.nextInt(1000));
        netInfo1.setAllCap(random.nextInt(1000));
        netInfo1.setTodayPower(random.nextInt(1000));
        netInfo1.setDayPowerProfit(random.nextInt(1000));
        netInfo1.setCumulativeProfit(random.nextInt(1000));
        netInfo1.setOnlineTime(412412412);
        netInfo1.setStationState(StationStateEnum.ONLINE);
        netInfo1.setStationAddress("XXX省XX市高新区");
        // allCap is set a second time here, so the stored value is the later one, in 0..9999.
        netInfo1.setAllCap(random.nextInt(10000));
        stationList[0] = netInfo1;

        HouseholdStationInfo netInfo2 = new HouseholdStationInfo();
        netInfo2.setsId("station2222");
        netInfo2.setStationName("电站B");
        netInfo2.setInstallCapacity(random.nextInt(100));
        netInfo2.setLatitude(34.9958602179);
        netInfo2.setLongitude(118.4380094594);
        netInfo2.setAllCap(random.nextInt(1000));
        netInfo2.setCurrentPower(random.nextInt(1000));
        netInfo2.setDayPowerProfit(random.nextInt(1000));
        netInfo2.setCumulativeProfit(random.nextInt(1000));
        netInfo2.setTodayPower(random.nextInt(1000));
        netInfo2.setOnlineTime(412412412);
        netInfo2.setStationState(StationStateEnum.UNBUILD);
        netInfo2.setStationAddress("XXX省XX市高新区");
        netInfo2.setAllCap(random.nextInt(10000));
        stationList[1] = netInfo2;

        HouseholdStationInfo netInfo3 = new HouseholdStationInfo();
        netInfo3.setsId("station3");
        netInfo3.setStationName("电站C");
        netInfo3.setInstallCapacity(random.nextInt(100));
        netInfo3.setLatitude(31.2370131854);
        netInfo3.setLongitude(121.4389654403);
        netInfo3.setAllCap(random.nextInt(1000));
        netInfo3.setCurrentPower(random.nextInt(1000));
        netInfo3.setTodayPower(random.nextInt(1000));
        netInfo3.setDayPowerProfit(random.nextInt(1000));
        netInfo3.setCumulativeProfit(random.nextInt(1000));
        netInfo3.setOnlineTime(412412412);
        netInfo3.setStationState(StationStateEnum.MERGER);
        netInfo3.setStationAddress("XXX省XX市高新区");
        netInfo3.setAllCap(random.nextInt(10000));
        stationList[2] = netInfo3;

        HouseholdStationInfo netInfo4 = new HouseholdStationInfo();
        netInfo4.setsId("station4");
        netInfo4.setStationName("电站D");
        netInfo4.setInstallCapacity(random.nextInt(100));
        netInfo4.setLatitude(31d);
        netInfo4.setLongitude(109d);
        netInfo4.setAllCap(random.nextInt(1000));
        netInfo4.setCurrentPower(random.nextInt(1000));
        netInfo4.setTodayPower(random.nextInt(1000));
        netInfo4.setDayPowerProfit(random.nextInt(1000));
        netInfo4.setCumulativeProfit(random.nextInt(1000));
        netInfo4.setOnlineTime(412412412);
        netInfo4.setStationState(StationStateEnum.UNBUILD);
        netInfo4.setStationAddress("XXX省XX市高新区");
        netInfo4.setAllCap(random.nextInt(10000));
        stationList[3] = netInfo4;

        HouseholdStationInfo netInfo5 = new HouseholdStationInfo();
        netInfo5.setsId("station5");
        netInfo5.setStationName("电站E");
        netInfo5.setInstallCapacity(random.nextInt(100));
        netInfo5.setLatitude(37d);
        netInfo5.setLongitude(111d);
        netInfo5.setAllCap(random.nextInt(1000));
        netInfo5.setCurrentPower(random.nextInt(1000));
        netInfo5.setTodayPower(random.nextInt(1000));
        netInfo5.setDayPowerProfit(random.nextInt(1000));
        netInfo5.setCumulativeProfit(random.nextInt(1000));
        netInfo5.setOnlineTime(412412412);
        netInfo5.setStationState(StationStateEnum.BUILDING);
        netInfo5.setStationAddress("XXX省XX市高新区");
        netInfo5.setAllCap(random.nextInt(10000));
        stationList[4] = netInfo5;

        HouseholdStationInfo netInfo6 = new HouseholdStationInfo();
        netInfo6.setsId("station6");
        netInfo6.setStationName("电站F");
        netInfo6.setInstallCapacity(random.nextInt(100));
        netInfo6.setLatitude(37d);
        // Same latitude as the fifth station and a longitude only 0.1 higher, placing the two
        // close together.
        netInfo6.setLongitude(111.1);
        netInfo6.setAllCap(random.nextInt(1000));
        netInfo6.setCurrentPower(random.nextInt(1000));
        netInfo6.setTodayPower(random.nextInt(1000));
        netInfo6.setDayPowerProfit(random.nextInt(1000));
        netInfo6.setCumulativeProfit(random.nextInt(1000));
        netInfo6.setOnlineTime(412412412);
        netInfo6.setStationState(StationStateEnum.ONLINE);
        netInfo6.setStationAddress("XXX省XX市高新区");
        netInfo6.setAllCap(random.nextInt(10000));
        stationList[5] = netInfo6;

        return true;
    }

    public HouseholdStationInfo[] getStationList() {
        return stationList;
    }

    public void setStationList(HouseholdStationInfo[] stationList) {
        this.stationList = stationList;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when the list has not been set, and otherwise calls each
        // station's own toString.
        return "HouseholdStationInfoList [stationList=" + Arrays.toString(stationList) + "]";
    }

}
