/*
 * Parses the platform management daily report into typed rows: a company totals row, province rows
 * and station rows that all share the ReportRow metrics, plus two lists of stations with new
 * capacity. parseJson checks the envelope through UniformRetMsg, reads date, then fills each part
 * only when data contains its key, so each getter may return null on its own. Province and Station
 * rows first read the shared fields through readRow, then their own names. NewEffectiveCapacity
 * reuses NewPowerStation.readCapacity the same way and adds one value. Arrays are sized from the
 * JSON array, while the last part is a List.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台管理日报：the holding company's totals, one row per province and per station, and the stations
 * newly connected or with new effective capacity, read from "data":<br>
 * {"data":{"date":long, "company":{ROW}, "provinceList":[{"provinceId":String,
 * "provinceName":String, ROW}], "stationList":[{"stationName":String, ROW}],
 * "newPowerStationList":[{"stationName":String, "totalCapacity":double,
 * "effectiveCapacity":double}], "newEffectiveCapacityList":[{"stationName":String,
 * "totalCapacity":double, "effectiveCapacity":double, "newEffectiveCapacity":double}]}}<br>
 * where ROW is "flag" (int, 1 = highlighted), "totalCapacity", "effectiveCapacity", "dayPower",
 * "dayPerPowerRatio", "monthPower", "monthPerPowerRatio", "yearPower", "yearPerPowerRatio"
 * (double). A part the reply lacks stays null; date is Long.MIN_VALUE when missing.
 */
public class GroupSimpleReport extends UniformRetMsg {
    public static final String KEY_DATE = "date";
    public static final String KEY_COMPANY = "company";
    public static final String KEY_PROVINCE_LIST = "provinceList";
    public static final String KEY_STATION_LIST = "stationList";
    public static final String KEY_NEW_STATION_LIST = "newPowerStationList";
    public static final String KEY_NEW_CAPACITY_LIST = "newEffectiveCapacityList";

    private long date;
    private Company companyList;
    private Province[] provinceList;
    private Station[] stationList;
    private NewPowerStation[] newPowerStationList;
    private List<NewEffectiveCapacity> newEffectiveCapacityList;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // On false nothing below runs, so every field keeps its prior value: null for the parts
        // and 0 for date on a fresh object.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // The raw JSONObject is kept for its has checks; the values themselves go through the
        // JSONReader.
        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(data);
        date = reader.getLong(KEY_DATE);
        // Nothing resets a field before its has check, so a part missing from this reply keeps
        // whatever an earlier parse of the same object left there.
        if (data.has(KEY_COMPANY)) {
            companyList = new Company();
            companyList.readRow(new JSONReader(reader.getJSONObject(KEY_COMPANY)));
        }
        if (data.has(KEY_PROVINCE_LIST)) {
            JSONArray array = reader.getJSONArray(KEY_PROVINCE_LIST);
            // Sized to the JSON array and filled by index, so slot i always matches element i; an
            // empty array gives a zero-length array, not null.
            provinceList = new Province[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONReader itemReader = new JSONReader(array.getJSONObject(i));
                Province province = new Province();
                // Shared metrics come from readRow; an exception there propagates out of parseJson
                // before provinceList[i] is set, leaving this slot and every later one null in an
                // already assigned array.
                province.readRow(itemReader);
                province.provinceId = itemReader.getString("provinceId");
                province.provinceName = itemReader.getString("provinceName");
                provinceList[i] = province;
            }
        }
        if (data.has(KEY_STATION_LIST)) {
            JSONArray array = reader.getJSONArray(KEY_STATION_LIST);
            stationList = new Station[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONReader itemReader = new JSONReader(array.getJSONObject(i));
                Station station = new Station();
                station.readRow(itemReader);
                station.stationName = itemReader.getString("stationName");
                stationList[i] = station;
            }
        }
        if (data.has(KEY_NEW_STATION_LIST)) {
            JSONArray array = reader.getJSONArray(KEY_NEW_STATION_LIST);
            newPowerStationList = new NewPowerStation[array.length()];
            for (int i = 0; i < array.length(); i++) {
                NewPowerStation station = new NewPowerStation();
                // NewPowerStation reads its own name inside readCapacity, unlike the ReportRow
                // subclasses, which read their names after readRow.
                station.readCapacity(new JSONReader(array.getJSONObject(i)));
                newPowerStationList[i] = station;
            }
        }
        if (data.has(KEY_NEW_CAPACITY_LIST)) {
            JSONArray array = reader.getJSONArray(KEY_NEW_CAPACITY_LIST);
            // This part alone is a List rather than an array; like the others it is rebuilt only
            // when its key is present.
            newEffectiveCapacityList = new ArrayList<NewEffectiveCapacity>();
            for (int i = 0; i < array.length(); i++) {
                JSONReader itemReader = new JSONReader(array.getJSONObject(i));
                NewEffectiveCapacity capacity = new NewEffectiveCapacity();
                // readCapacity fills the inherited name and capacities; only newEffectiveCapacity
                // is read here.
                capacity.readCapacity(itemReader);
                capacity.newEffectiveCapacity = itemReader.getDouble("newEffectiveCapacity");
                newEffectiveCapacityList.add(capacity);
            }
        }
        return true;
    }

    public long getDate() {
        return date;
    }

    /**
     * The holding company's single totals row (the name follows the screens that read it).
     */
    public Company getCompanyList() {
        return companyList;
    }

    public Province[] getProvinceList() {
        return provinceList;
    }

    public Station[] getStationList() {
        return stationList;
    }

    public NewPowerStation[] getNewPowerStationList() {
        return newPowerStationList;
    }

    public List<NewEffectiveCapacity> getNewEffectiveCapacityList() {
        return newEffectiveCapacityList;
    }

    /**
     * Capacities and day/month/year energy with their equivalent-hour ratios.
     */
    public static class ReportRow {
        private int flag;
        private double totalCapacity;
        private double effectiveCapacity;
        private double dayPower;
        private double dayPerPowerRatio;
        private double monthPower;
        private double monthPerPowerRatio;
        private double yearPower;
        private double yearPerPowerRatio;

        /**
         * Package-private, so rows are filled only from code in this package; the nine reads run
         * in a fixed order and any exception stops the rest.
         */
        void readRow(JSONReader reader) throws Exception {
            flag = reader.getInt("flag");
            totalCapacity = reader.getDouble("totalCapacity");
            effectiveCapacity = reader.getDouble("effectiveCapacity");
            dayPower = reader.getDouble("dayPower");
            dayPerPowerRatio = reader.getDouble("dayPerPowerRatio");
            monthPower = reader.getDouble("monthPower");
            monthPerPowerRatio = reader.getDouble("monthPerPowerRatio");
            yearPower = reader.getDouble("yearPower");
            yearPerPowerRatio = reader.getDouble("yearPerPowerRatio");
        }

        /**
         * Compared with 1 for highlighting; this class gives no meaning to other values.
         */
        public int getFlag() {
            return flag;
        }

        public double getTotalCapacity() {
            return totalCapacity;
        }

        public double getEffectiveCapacity() {
            return effectiveCapacity;
        }

        public double getDayPower() {
            return dayPower;
        }

        public double getDayPerPowerRatio() {
            return dayPerPowerRatio;
        }

        public double getMonthPower() {
            return monthPower;
        }

        public double getMonthPerPowerRatio() {
            return monthPerPowerRatio;
        }

        public double getYearPower() {
            return yearPower;
        }

        public double getYearPerPowerRatio() {
            return yearPerPowerRatio;
        }
    }

    /**
     * 控股公司合计
     */
    public static class Company extends ReportRow {
    }

    /**
     * 省份
     */
    public static class Province extends ReportRow {
        /**
         * Set by parseJson after readRow; with no setter, it stays as parsed.
         */
        private String provinceId;
        private String provinceName;

        public String getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }
    }

    /**
     * 电站
     */
    public static class Station extends ReportRow {
        private String stationName;

        public String getStationName() {
            return stationName;
        }
    }

    /**
     * 新并网电站
     */
    public static class NewPowerStation {
        /**
         * Not a ReportRow: it carries no flag and no energy values, only a name and two
         * capacities.
         */
        private String stationName;
        private double totalCapacity;
        private double effectiveCapacity;

        /**
         * Also package-private, and inherited by NewEffectiveCapacity, which reads its one extra
         * field after this call.
         */
        void readCapacity(JSONReader reader) throws Exception {
            stationName = reader.getString("stationName");
            totalCapacity = reader.getDouble("totalCapacity");
            effectiveCapacity = reader.getDouble("effectiveCapacity");
        }

        public String getStationName() {
            return stationName;
        }

        public double getTotalCapacity() {
            return totalCapacity;
        }

        public double getEffectiveCapacity() {
            return effectiveCapacity;
        }
    }

    /**
     * 新增有效容量电站
     */
    public static class NewEffectiveCapacity extends NewPowerStation {
        /**
         * Read separately in parseJson, after readCapacity.
         */
        private double newEffectiveCapacity;

        public double getNewEffectiveCapacity() {
            return newEffectiveCapacity;
        }
    }
}
