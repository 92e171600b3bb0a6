/*
 * Parses one page of the restricted-generation report into up to three views: holding modules,
 * provinces each with their stations, and stations alone. parseJson checks the envelope through
 * UniformRetMsg, reads externs, then fills each list only when its key is present. Modules and
 * stations share the Limits fields through readLimits, and readStations serves both the top-level
 * station list and each province's list. A present but empty array gives an empty list, which
 * callers can tell from an absent one, which stays null.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限发电报表, one page, by holding module, by province or by station (queryZoneType):<br>
 * {"data":{"externs":String, "modulTypeList":[{"moduleName":String, LIMITS}],
 * "provinceTypeList":[{"provinceName":String, "stationList":[STATION]}],
 * "stationTypeList":[STATION]}}<br>
 * where STATION is {"stationName":String, LIMITS} and LIMITS is "gridPower", "limitingPower",
 * "limitingRate", "yoyBasis", "momBasis" (double, Double.MIN_VALUE when missing). externs is
 * "true" when the holding-module view may be shown. A list the reply lacks, also a province's
 * stationList, stays null.
 */
public class RestrictedReportBean extends UniformRetMsg {
    public static final String KEY_EXTERNS = "externs";
    public static final String KEY_MODUL_LIST = "modulTypeList";
    public static final String KEY_PROVINCE_LIST = "provinceTypeList";
    public static final String KEY_STATION_TYPE_LIST = "stationTypeList";
    public static final String KEY_STATION_LIST = "stationList";

    private String externs;
    private List<ModulType> modulTypeList;
    private List<ProvinceType> provinceTypeList;
    private List<StationType> stationTypeList;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // On false no field changes; on a fresh bean every list and externs stay null.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(data);
        // externs is kept as the raw String, so callers compare it with "true" themselves rather
        // than getting a boolean.
        externs = reader.getString(KEY_EXTERNS);
        // Lists are only assigned inside these has branches, so a list missing from a later reply
        // keeps the value an earlier parse left.
        if (data.has(KEY_MODUL_LIST)) {
            JSONArray array = reader.getJSONArray(KEY_MODUL_LIST);
            modulTypeList = new ArrayList<ModulType>();
            for (int i = 0; i < array.length(); i++) {
                JSONReader itemReader = new JSONReader(array.getJSONObject(i));
                ModulType item = new ModulType();
                item.readLimits(itemReader);
                item.moduleName = itemReader.getString("moduleName");
                modulTypeList.add(item);
            }
        }
        if (data.has(KEY_PROVINCE_LIST)) {
            JSONArray array = reader.getJSONArray(KEY_PROVINCE_LIST);
            provinceTypeList = new ArrayList<ProvinceType>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject province = array.getJSONObject(i);
                ProvinceType item = new ProvinceType();
                // ProvinceType has no Limits; only its name and nested stations are read.
                item.provinceName = new JSONReader(province).getString("provinceName");
                // readStations returns null when this province has no stationList key, so one
                // province's getStationList may be null while the others are not.
                item.stationList = readStations(province, KEY_STATION_LIST);
                provinceTypeList.add(item);
            }
        }
        if (data.has(KEY_STATION_TYPE_LIST)) {
            // Same helper as for the provinces, here reading the stations from data itself.
            stationTypeList = readStations(data, KEY_STATION_TYPE_LIST);
        }
        return true;
    }

    /**
     * Shared by both station lists: returns null when the key is absent, otherwise a new list in
     * array order, each item filled by readLimits and then its stationName.
     */
    private static List<StationType> readStations(JSONObject parent, String key) throws Exception {
        if (!parent.has(key)) {
            return null;
        }
        List<StationType> list = new ArrayList<StationType>();
        JSONArray array = new JSONReader(parent).getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            JSONReader itemReader = new JSONReader(array.getJSONObject(i));
            StationType item = new StationType();
            item.readLimits(itemReader);
            item.stationName = itemReader.getString("stationName");
            list.add(item);
        }
        return list;
    }

    public String getExterns() {
        return externs;
    }

    public List<ModulType> getModulTypeList() {
        return modulTypeList;
    }

    public List<ProvinceType> getProvinceTypeList() {
        return provinceTypeList;
    }

    public List<StationType> getStationTypeList() {
        return stationTypeList;
    }

    /**
     * 上网电量、限电量、限电率及同比环比
     */
    public static class Limits {
        private double gridPower;
        private double limitingPower;
        private double limitingRate;
        private double yoyBasis;
        private double momBasis;

        /**
         * Package-private and inherited by ModulType and StationType; the five reads run in order,
         * and an exception stops the rest and the whole parse.
         */
        void readLimits(JSONReader reader) throws Exception {
            gridPower = reader.getDouble("gridPower");
            limitingPower = reader.getDouble("limitingPower");
            limitingRate = reader.getDouble("limitingRate");
            yoyBasis = reader.getDouble("yoyBasis");
            momBasis = reader.getDouble("momBasis");
        }

        public double getGridPower() {
            return gridPower;
        }

        public double getLimitingPower() {
            return limitingPower;
        }

        public double getLimitingRate() {
            return limitingRate;
        }

        public double getYoyBasis() {
            return yoyBasis;
        }

        public double getMomBasis() {
            return momBasis;
        }
    }

    /**
     * 控股公司（模块）
     */
    public static class ModulType extends Limits {
        /**
         * Read in parseJson after readLimits, from moduleName.
         */
        private String moduleName;

        public String getModuleName() {
            return moduleName;
        }
    }

    /**
     * 省份及其电站
     */
    public static class ProvinceType {
        private String provinceName;
        private List<StationType> stationList;

        public String getProvinceName() {
            return provinceName;
        }

        public List<StationType> getStationList() {
            return stationList;
        }
    }

    /**
     * 电站
     */
    public static class StationType extends Limits {
        private String stationName;

        public String getStationName() {
            return stationName;
        }
    }
}
