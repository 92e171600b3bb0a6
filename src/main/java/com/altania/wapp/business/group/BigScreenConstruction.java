/*
 * Holds one project's domain id and name plus an array of physical station records, filled either
 * from a server JSON reply or from generated test values. parseJson reads the "data" object of the
 * reply and builds one StationConstruction per element of its "list" array, in the same order. It
 * then hands the whole reply to the parent's parseJson and returns that result. fillSimulationData
 * instead builds five random stations, but only when the parent's fillSimulationData returns true.
 * The getters return the stored array reference, so callers share the same StationConstruction
 * objects.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大屏项目“下页”
 */

public class BigScreenConstruction extends UniformRetMsg {

    //项目id
    private String domainId;
    //项目名称
    private String domainName;
    //物理电站
    private StationConstruction[] stationConstructions;

    public String getDomainId() {
        return domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public StationConstruction[] getStationConstructions() {
        return stationConstructions;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // Every field is read from the nested "data" object; org.json's getJSONObject throws a
        // JSONException when "data" is absent or not an object, so nothing is assigned in that
        // case.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);

        JSONArray stationConstructionArray = reader.getJSONArray(KEY_LIST);
        int length = stationConstructionArray.length();
        // The array is sized to the JSON list, so an empty list gives a zero-length array rather
        // than null.
        stationConstructions = new StationConstruction[length];
        JSONReader subReader;
        for (int i = 0; i < length; i++) {
            subReader = new JSONReader(stationConstructionArray.getJSONObject(i));
            stationConstructions[i] = new StationConstruction();
            stationConstructions[i].setStationType(subReader.getInt(KEY_STATION_TYPE));
            stationConstructions[i].setStationState(subReader.getInt(KEY_STATION_STATE));
            stationConstructions[i].setInverterType(subReader.getInt(KEY_INVERTER_TYPE));
            stationConstructions[i].setInstalledCapacity(subReader.getDouble(KEY_INSTALLED_CAP));
            stationConstructions[i].setOnlineCapacity(subReader.getDouble(KEY_ONLINE_CAP));
            stationConstructions[i].setStationName(subReader.getString(KEY_STATION_NAME));
            stationConstructions[i].setStationId(subReader.getString(KEY_STATION_ID));
        }
        // The parent's parsing runs only after every station has been read; an exception inside
        // the loop skips it and propagates to the caller, leaving a partly filled array.
        return super.parseJson(jsonObj);
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Simulated stations replace the array only when the parent accepts the request; otherwise
        // the method returns false and the existing array, domainId and domainName stay as they
        // were.
        if (super.fillSimulationData(requestObj)) {
            final int i = 5;
            stationConstructions = new StationConstruction[i];
            for (int j = 0; j < i; j++) {
                StationConstruction stationConstruction =new StationConstruction();
                stationConstruction.setInverterType(2);
                stationConstruction.setStationType(2);
                stationConstruction.setStationState(StationStateEnum.ONLINE.getState());
                // Both capacities are independent draws from 0 up to but not including 10000, so a
                // simulated online capacity may exceed the installed capacity.
                stationConstruction.setInstalledCapacity(Math.random() * 10000);
                stationConstruction.setOnlineCapacity(Math.random() * 10000);
                // Ids are the loop index as text, "0" through "4", matching names "testName0"
                // through "testName4".
                stationConstruction.setStationId("" + j);
                stationConstruction.setStationName("testName" + j);
                stationConstructions[j] = stationConstruction;
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array and otherwise calls each station's
        // toString.
        return "BigScreenConstruction{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", stationConstructions=" + Arrays.toString(stationConstructions) +
                '}';
    }

    /**
     * Non-static inner class, so every instance is tied to an enclosing BigScreenConstruction; the
     * no-arg constructions inside this class supply it implicitly, while code outside needs an
     * outer instance to create one.
     */
    public class StationConstruction {

        //物理电站名称
        private String stationName;

        //物理电站id
        private String stationId;

        //物理电站类型
        private int stationType;

        //当前物理电站告警信息状态
        private int stationState;

        //逆变器类型
        private int inverterType;
        //装机容量
        private double installedCapacity;
        //在线容量
        private double onlineCapacity;

        public double getOnlineCapacity() {
            return onlineCapacity;
        }

        public void setOnlineCapacity(double onlineCapacity) {
            this.onlineCapacity = onlineCapacity;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getStationId() {
            return stationId;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public int getStationType() {
            return stationType;
        }

        public int getStationState() {
            return stationState;
        }

        public int getInverterType() {
            return inverterType;
        }

        public double getInstalledCapacity() {
            return installedCapacity;
        }

        public void setStationType(int stationType) {
            this.stationType = stationType;
        }

        public void setStationState(int stationState) {
            this.stationState = stationState;
        }

        public void setInverterType(int inverterType) {
            this.inverterType = inverterType;
        }

        public void setInstalledCapacity(double installedCapacity) {
            this.installedCapacity = installedCapacity;
        }

        @Override
        public String toString() {
            return "StationConstruction{" +
                    "stationName='" + stationName + '\'' +
                    ", stationId='" + stationId + '\'' +
                    ", stationType=" + stationType +
                    ", stationState=" + stationState +
                    ", inverterType=" + inverterType +
                    ", installedCapacity=" + installedCapacity +
                    ", onlineCapacity=" + onlineCapacity +
                    '}';
        }
    }

    /**
     * JSON key names read by parseJson; KEY_LIST names the station array inside "data", and the
     * station keys are read from each element of that array.
     */
    public static final String KEY_LIST = "list";

    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";

    public static final String KEY_STATION_TYPE = "stationType";
    public static final String KEY_STATION_STATE = "stationState";
    public static final String KEY_INVERTER_TYPE = "inverterType";
    public static final String KEY_INSTALLED_CAP = "installedCapacity";
    public static final String KEY_ONLINE_CAP = "onlineCapacity";
    public static final String KEY_STATION_NAME = "stationName";
    public static final String KEY_STATION_ID = "stationId";
}
