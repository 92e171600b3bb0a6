/*
 * Turns a JSON list of stations into an array of StationInfo objects once the superclass parse
 * returns true, or fills the same array with six fixed sample stations. parseJson reads data.list,
 * one element per station, and builds each StationInfo through the no-argument constructor and
 * setters, so phone numbers, pinyin units and match keywords stay unset. getStationArray returns
 * whatever array the last parse or sample fill built, or null before either has run.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationInfoList extends UniformRetMsg
{
    /**
     * Replaced as a whole by each parseJson or fillSimulationData call; null until then.
     */
    private StationInfo[] stationArray = null;

    /**
     * JSON key names that parseJson reads from each element of the station list.
     */
    public static final String KEY_STATIONSTATE = "stationState";

    public static final String KEY_STATIONLONGITUDE = "stationLongitude";

    public static final String KEY_STATIONLATITUDE = "stationLatitude";

    public static final String KEY_ONLINE_CAPACITY = "onlineCapacity";

    public static final String KEY_INSTALLED_CAPACITY = "installedCapacity";

    public static final String KEY_STATION_TYPE = "stationType";

    public static final String KEY_IP = "ip";

    public static final String KEY_TYPE = "type";

    public static final String KEY_RADIUS = "radius";

    public static final String KEY_INVERTER_TYPE = "inverterType";

    @Override
    public boolean parseJson(JSONObject jsonObject) throws Exception
    {
        // When the superclass returns false, parsing stops before the data object is read and the
        // previous array is kept.
        if (!super.parseJson(jsonObject))
        {
            return false;
        }
        JSONReader data = new JSONReader(jsonObject.getJSONObject("data"));
        JSONArray stationList = data.getJSONArray("list");

        // The array is sized to the list, so an empty list gives an empty array, not null.
        int stationCount = stationList.length();
        stationArray = new StationInfo[stationCount];
        for (int i = 0; i < stationCount; i++)
        {
            JSONReader reader = new JSONReader(stationList.getJSONObject(i));
            final String stationId = reader.getString("stationId");
            final String stationName = reader.getString("stationName");
            final String ip = reader.getString(KEY_IP);
            final double stationLongitude = reader
                    .getDouble(KEY_STATIONLONGITUDE);
            final double stationLatitude = reader
                    .getDouble(KEY_STATIONLATITUDE);
            final double installedCapacity = reader
                    .getDouble(KEY_INSTALLED_CAPACITY);
            final double onlineCapacity = reader.getDouble(KEY_ONLINE_CAPACITY);

            // Read as an int, then mapped to a StationStateEnum through
            // StationStateEnum.getStationStateEnum below.
            final int stationState = reader.getInt(KEY_STATIONSTATE);
            
            final int stationType = reader.getInt(KEY_STATION_TYPE);
            
            final int inverterType = reader.getInt(KEY_INVERTER_TYPE);
            
            // These defaults match the ones StationInfo's shorter constructors use: type 2 and
            // radius 0.
            int type = 2;
            double radius = 0;
            // Looks for the text radius anywhere in the element's JSON text, as a key or a value,
            // and only then reads both radius and type. An element with a type but no radius
            // therefore keeps type 2.
            if (stationList.getJSONObject(i).toString().contains(KEY_RADIUS))
            {
                radius = reader.getDouble(KEY_RADIUS);
                type = reader.getInt(KEY_TYPE);
            }
            // Built with the no-argument constructor, so the search lists and keyword buffer stay
            // null and isHouseHold stays false.
            stationArray[i] = new StationInfo();
            stationArray[i].setStationId(stationId);
            stationArray[i].setStationName(stationName);
            stationArray[i].setStationLongitude(stationLongitude);
            stationArray[i].setStationLatitude(stationLatitude);
            stationArray[i].setIp(ip);
            stationArray[i].setInstalledCapacity(installedCapacity);
            stationArray[i].setOnlineCapacity(onlineCapacity);
            stationArray[i].setStationStateEnum(StationStateEnum
                    .getStationStateEnum(stationState));
            stationArray[i].setStationType(stationType);
            stationArray[i].setInverterType(inverterType);
            stationArray[i].setType(type);
            stationArray[i].setRadius(radius);
        }
        return true;
    }

    /**
     * Builds six sample stations and always returns true. Installed and online capacities come
     * from SecureRandom.nextInt(100), giving whole numbers from 0 to 99, except stations 4 and 5,
     * whose installed capacity is fixed at 500. Each of ONLINE, BUILDING and MERGER is used twice,
     * and radius and type keep their field defaults.
     */
    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        SecureRandom random = new SecureRandom();
        final int stationNum = 6;
        stationArray = new StationInfo[stationNum];
        
        StationInfo station1 = new StationInfo();
        station1.setStationId("station1");
        station1.setStationName("电站A");
        station1.setIp("http://192.168.1.3");
        station1.setStationLatitude(45.33333);
        station1.setStationLongitude(125.3332);
        station1.setInstalledCapacity(random.nextInt(100));
        station1.setOnlineCapacity(random.nextInt(100));
        station1.setStationStateEnum(StationStateEnum.ONLINE);
        station1.setStationType(2);
        station1.setInverterType(1);
        stationArray[0] = station1;

        // Has the same name and IP as station 1 but a different id, position and inverter type.
        StationInfo station2 = new StationInfo();
        station2.setStationId("station2");
        station2.setStationName("电站A");
        station2.setIp("http://192.168.1.3");
        station2.setStationLatitude(46.33333);
        station2.setStationLongitude(124.3332);
        station2.setInstalledCapacity(random.nextInt(100));
        station2.setOnlineCapacity(random.nextInt(100));
        station2.setStationStateEnum(StationStateEnum.ONLINE);
        station2.setStationType(2);
        station2.setInverterType(2);
        stationArray[1] = station2;
        
        StationInfo station3 = new StationInfo();
        station3.setStationId("station3");
        station3.setStationName("电站C");
        station3.setIp("http://192.168.1.2");
        station3.setStationLatitude(25.33333);
        station3.setStationLongitude(115.3332);
        station3.setInstalledCapacity(random.nextInt(100));
        station3.setOnlineCapacity(random.nextInt(100));
        station3.setStationStateEnum(StationStateEnum.BUILDING);
        station3.setStationType(2);
        station3.setInverterType(3);
        stationArray[2] = station3;
        
        StationInfo station4 = new StationInfo();
        station4.setStationId("station4");
        station4.setStationName("电站D");
        station4.setIp("http://192.168.1.6");
        station4.setStationLatitude(15.33387);
        station4.setStationLongitude(125.34452);
        // Fixed at 500, above the 0 to 99 range of the random capacities, so stations 4 and 5 have
        // the largest installed capacity.
        station4.setInstalledCapacity(500);
        station4.setOnlineCapacity(random.nextInt(100));
        station4.setStationStateEnum(StationStateEnum.BUILDING);
        station4.setStationType(1);
        station4.setInverterType(3);
        stationArray[3] = station4;
        
        StationInfo station5 = new StationInfo();
        station5.setStationId("station5");
        station5.setStationName("电站E");
        station5.setIp("http://192.168.1.6");
        station5.setStationLatitude(5.33387);
        station5.setStationLongitude(125.34452);
        station5.setInstalledCapacity(500);
        station5.setOnlineCapacity(random.nextInt(100));
        station5.setStationStateEnum(StationStateEnum.MERGER);
        station5.setStationType(1);
        station5.setInverterType(3);
        stationArray[4] = station5;
        
        StationInfo station6 = new StationInfo();
        station6.setStationId("station6");
        station6.setStationName("电站F");
        station6.setIp("http://192.168.1.6");
        station6.setStationLatitude(35.33387);
        station6.setStationLongitude(125.34452);
        station6.setInstalledCapacity(random.nextInt(100));
        station6.setOnlineCapacity(random.nextInt(100));
        station6.setStationStateEnum(StationStateEnum.MERGER);
        station6.setStationType(2);
        station6.setInverterType(3);
        stationArray[5] = station6;
        
        return true;
    }

    public StationInfo[] getStationArray()
    {
        return stationArray;
    }

    public void setStationArray(StationInfo[] stationArray)
    {
        this.stationArray = stationArray;
    }

    /**
     * Shows each station's toString through Arrays.toString, plus the return code and update time
     * inherited from the superclass; before any parse the array prints as null.
     */
    @Override
    public String toString()
    {
        return "StationInfoList [stationArray=" + Arrays.toString(stationArray)
                + ", mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime
                + "]";
    }

}
