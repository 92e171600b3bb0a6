/*
 * Describes how a domain's stations break down by class, each class with an installed capacity and
 * a station count. parseJson walks the "list" array of the response's "data" object and builds one
 * inner StataionClass per element, in the same order. It then returns the superclass result.
 * fillSimulationData builds exactly three random entries for classes 1 to 3 and lets the
 * superclass decide the return value. StataionClass is an inner, non-static class, so each
 * instance is bound to the BigScreenStationClass that created it.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigScreenStationClass extends UniformRetMsg {
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_LIST = "list";
    public static final String KEY_CLASS = "class";
    public static final String KEY_INSTALLED_CAPACITY = "installedCapacity";
    public static final String KEY_STATION_COUNT = "stationCount";

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }


    /**
     * Returns the internal array itself, so a caller that edits its elements changes this object's
     * entries.
     */
    public StataionClass[] getStataionClasses() {
        return stataionClasses;
    }

    public void setStataionClasses(StataionClass[] stataionClasses) {
        this.stataionClasses = stataionClasses;
    }

    private String domainId;
    private String domainName;
    private StataionClass[] stataionClasses;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        JSONReader data = new JSONReader(jsonObj.getJSONObject("data"));
        domainId=data.getString(KEY_DOMAIN_ID);
        domainName=data.getString(KEY_DOMAIN_NAME);
        // An empty list yields a zero-length array rather than null. Each element must be a JSON
        // object, because getJSONObject throws a JSONException for any other value.
        JSONArray array = data.getJSONArray(KEY_LIST);
        int length = array.length();
        stataionClasses = new StataionClass[length];
        for (int i = 0; i < length; ++i)
        {
            // A fresh entry is built for each element: class and stationCount are read as ints and
            // installedCapacity as a double.
            JSONReader reader = new JSONReader(array.getJSONObject(i));
            stataionClasses[i] = new StataionClass();
            stataionClasses[i].setStationClass(reader.getInt(KEY_CLASS));
            stataionClasses[i].setInstalledCapacity(reader.getDouble(KEY_INSTALLED_CAPACITY));
            stataionClasses[i].setStationCount(reader.getInt(KEY_STATION_COUNT));

        }

        // The superclass runs only after the whole list was read, so an exception from a bad
        // element stops parsing before it.
        return super.parseJson(jsonObj);
    }


    @Override
    public boolean fillSimulationData(Object requestObj) {
        // The domain and array are replaced before the superclass is called, so they change even
        // when super.fillSimulationData returns false.
        domainId = "domainId";
        domainName = "M_ZONE";
        Random random = new Random();
        stataionClasses = new StataionClass[3];
        stataionClasses[0] = new StataionClass();
        stataionClasses[0].setStationClass(1);
        stataionClasses[0].setInstalledCapacity(random.nextDouble() * 100);
        // nextInt() spans the whole int range, so simulated station counts can be negative or very
        // large, while capacities lie between 0 and 100.
        stataionClasses[0].setStationCount(random.nextInt());

        stataionClasses[1] = new StataionClass();
        stataionClasses[1].setStationClass(2);
        stataionClasses[1].setInstalledCapacity(random.nextDouble() * 100);
        stataionClasses[1].setStationCount(random.nextInt());

        stataionClasses[2] = new StataionClass();
        stataionClasses[2].setStationClass(3);
        stataionClasses[2].setInstalledCapacity(random.nextDouble() * 100);
        stataionClasses[2].setStationCount(random.nextInt());

        return super.fillSimulationData(requestObj);
    }

    @Override
    public String toString() {
        return "BigScreenStationClass{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", stataionClasses=" + Arrays.toString(stataionClasses) +
                '}';
    }

    /**
     * Holds one class row, where stationClass is the class number (1, 2 or 3 in the simulated
     * data). Its toString prints all three fields, and the outer toString uses it through
     * Arrays.toString.
     */
    public class StataionClass {

        public int getStationClass() {
            return stationClass;
        }

        public double getInstalledCapacity() {
            return installedCapacity;
        }

        public int getStationCount() {
            return stationCount;
        }

        private int stationClass;

        public void setStationClass(int stationClass) {
            this.stationClass = stationClass;
        }

        public void setInstalledCapacity(double installedCapacity) {
            this.installedCapacity = installedCapacity;
        }

        public void setStationCount(int stationCount) {
            this.stationCount = stationCount;
        }

        private double installedCapacity;
        private int stationCount;

        @Override
        public String toString() {
            return "StataionClass{" +
                    "stationClass=" + stationClass +
                    ", installedCapacity=" + installedCapacity +
                    ", stationCount=" + stationCount +
                    '}';
        }
    }
}
