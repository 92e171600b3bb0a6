/*
 * Parses a real-time KPI response into per-station groups of device readings. Once the inherited
 * header parse succeeds, parseJson walks the top-level "listValue" array. It creates one ListValue
 * per station with its stationId, and one FiledValue per entry of that station's "fieldValue"
 * array. Each FiledValue is filled straight from the key constants below through JSONReader, and
 * the resulting array is available through getListValues. toString yields an empty string, and
 * addRequestValues adds nothing and returns false.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericStationRealTimeKpi extends OptRetMsgHead {

    /**
     * 站Id
     */
    public static final String KEY_STATIONID = "stationId";

    /**
     * 设备Id
     */
    public static final String KEY_SID = "SId";

    /**
     * 数据收集时间
     */
    public static final String KEY_COLLECTTIME = "collectTime";

    /**
     * 当前电站日发电量
     */
    public static final String KEY_DAYCAP = "dayCap";

    /**
     * 当前电站月发电量
     */
    public static final String KEY_MONTH_CAP = "monthCap";

    /**
     * 当前电站年发电量
     */
    public static final String KEY_YEAR_CAP = "yearCap";

    /**
     * 当前电站累计发电量
     */
    public static final String KEY_ALL_CAP = "allCap";

    /**
     * 当前功率
     */
    public static final String KEY_CUR_POWER = "curPower";

    /**
     * 环境温度
     */
    public static final String KEY_TEMPERATURE = "temperature";

    /**
     * 电池板表面温度
     */
    public static final String KEY_PVTEMPERATURE = "pvTemperature";

    /**
     * 风速
     */
    public static final String KEY_WIND_SPEED = "windSpeed";

    /**
     * 风向
     */
    public static final String KEY_WIND_DIRECTION = "windDirection";

    /**
     * 辐照强度（果尔辐照强度有值时显示此值）
     */
    public static final String KEY_RADIANT = "radiant";

    /**
     * 当前辐照强度
     */
    public static final String KEY_CUR_RADIANT = "curRadiant";

    /**
     * 无功功率
     */
    public static final String KEY_REACTIVEPOWER = "reactivePower";
    
    /**
     * 直流功率
     */
    public static final String KEY_MPPTPOWER = "mpptPower";

    /**
     * 日供电量
     */
    public static final String KEY_DAY_POWER_SUPPLY = "dayPowerSupply";

    /**
     * 月供电量
     */
    public static final String KEY_MONTH_POWER_SUPPLY = "monthPowerSupply";

    /**
     * 年供电量
     */
    public static final String KEY_YEAR_POWER_SUPPLY = "yearPowerSupply";

    /**
     * 日购网电量
     */
    public static final String KEY_DAY_GRID_POWER = "dayGridPower";

    /**
     * 月购网电量
     */
    public static final String KEY_MONTH_GRID_POWER = "monthGridPower";

    /**
     * 年购网电量
     */
    public static final String KEY_YEAR_GRID_POWER = "yearGridPower";

    /**
     * 站点网关功率
     */
    public static final String KEY_STATION_GETEWAY_POWER = "stationGatewayPower";

    /**
     * One station's entry: its id plus the readings parsed from its "fieldValue" array, in JSON
     * order. As an inner (non-static) class, each instance is tied to an enclosing
     * GenericStationRealTimeKpi, which is how parseJson creates it.
     */
    public class ListValue {
        /**
         * Set from the item's stationId; parseJson writes these package-private fields directly
         * rather than through the setters.
         */
        String stationId;
        FiledValue[] filedValues;

        public String getStationId() {
            return stationId;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        /**
         * Returns the stored array itself, so callers share it with this object.
         */
        public FiledValue[] getFiledValues() {
            return filedValues;
        }

        public void setFiledValues(FiledValue[] filedValues) {
            this.filedValues = filedValues;
        }
    }

    /**
     * One device reading of a station. parseJson fills every field from the key constant of the
     * same name; SId and collectTime stay strings, the rest are doubles.
     */
    public class FiledValue {
        String SId;
        String collectTime;
        double dayCap;
        double monthCap;
        double yearCap;
        double allCap;
        double curPower;

        double temperature;

        double pvTemperature;

        double windSpeed;

        double windDirection;

        double radiant;

        double curRadiant;

        double reactivePower;
        
        double mpptPower;

        double dayPowerSupply;

        double monthPowerSupply;

        double yearPowerSupply;

        double dayGridPower;

        double monthGridPower;

        double yearGridPower;

        double stationGatewayPower;

        public double getReactivePower() {
            return reactivePower;
        }

        public void setReactivePower(double reactivePower) {
            this.reactivePower = reactivePower;
        }

        public double getMpptPower() {
			return mpptPower;
		}

		public void setMpptPower(double mpptPower) {
			this.mpptPower = mpptPower;
		}

		public String getSId() {
            return SId;
        }

        public void setSId(String sId) {
            SId = sId;
        }

        public String getCollectTime() {
            return collectTime;
        }

        public void setCollectTime(String collectTime) {
            this.collectTime = collectTime;
        }

        public double getDayCap() {
            return dayCap;
        }

        public void setDayCap(double dayCap) {
            this.dayCap = dayCap;
        }

        public double getMonthCap() {
            return monthCap;
        }

        public void setMonthCap(double monthCap) {
            this.monthCap = monthCap;
        }

        public double getYearCap() {
            return yearCap;
        }

        public void setYearCap(double yearCap) {
            this.yearCap = yearCap;
        }

        public double getAllCap() {
            return allCap;
        }

        public void setAllCap(double allCap) {
            this.allCap = allCap;
        }

        public double getCurPower() {
            return curPower;
        }

        public void setCurPower(double curPower) {
            this.curPower = curPower;
        }

        public double getTemperature() {
            return temperature;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }

        public double getPvTemperature() {
            return pvTemperature;
        }

        public void setPvTemperature(double pvTemperature) {
            this.pvTemperature = pvTemperature;
        }

        public double getWindSpeed() {
            return windSpeed;
        }

        public void setWindSpeed(double windSpeed) {
            this.windSpeed = windSpeed;
        }

        public double getWindDirection() {
            return windDirection;
        }

        public void setWindDirection(double windDirection) {
            this.windDirection = windDirection;
        }

        public double getRadiant() {
            return radiant;
        }

        public void setRadiant(double radiant) {
            this.radiant = radiant;
        }

        public double getCurRadiant() {
            return curRadiant;
        }

        public void setCurRadiant(double curRadiant) {
            this.curRadiant = curRadiant;
        }

        public double getDayPowerSupply() {
            return dayPowerSupply;
        }

        public void setDayPowerSupply(double dayPowerSupply) {
            this.dayPowerSupply = dayPowerSupply;
        }

        public double getMonthPowerSupply() {
            return monthPowerSupply;
        }

        public void setMonthPowerSupply(double monthPowerSupply) {
            this.monthPowerSupply = monthPowerSupply;
        }

        public double getYearPowerSupply() {
            return yearPowerSupply;
        }

        public void setYearPowerSupply(double yearPowerSupply) {
            this.yearPowerSupply = yearPowerSupply;
        }

        public double getDayGridPower() {
            return dayGridPower;
        }

        public void setDayGridPower(double dayGridPower) {
            this.dayGridPower = dayGridPower;
        }

        public double getMonthGridPower() {
            return monthGridPower;
        }

        public void setMonthGridPower(double monthGridPower) {
            this.monthGridPower = monthGridPower;
        }

        public double getYearGridPower() {
            return yearGridPower;
        }

        public void setYearGridPower(double yearGridPower) {
            this.yearGridPower = yearGridPower;
        }

        public double getStationGatewayPower() {
            return stationGatewayPower;
        }

        public void setStationGatewayPower(double stationGatewayPower) {
            this.stationGatewayPower = stationGatewayPower;
        }

    }

    /**
     * Null until parseJson runs; each parse that gets past the header replaces it with a new array
     * sized to the incoming list.
     */
    private ListValue[] listValues;

    /**
     * Returns false and leaves the map untouched; this message contributes no request fields.
     */
    @Override
    public boolean addRequestValues(Map<String, String> fields) {
        return false;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public ListValue[] getListValues() {
        return listValues;
    }

    public void setListValues(ListValue[] listValues) {
        this.listValues = listValues;
    }

    @Override
    public boolean parseJson(JSONObject jSONObject) throws Exception {
        // Nothing is read unless the inherited header parse returns true.
        if (!super.parseJson(jSONObject)) {
            return false;
        }

        // Unlike GenericStationKpi, the list is read from the top level of the response, not from
        // a "data" object; org.json throws if it is missing or not an array, and the exception
        // propagates.
        JSONArray ja = jSONObject.getJSONArray("listValue");

        // The array is allocated at full length and assigned before any item is read, so an
        // exception partway leaves later slots null in listValues.
        listValues = new ListValue[ja.length()];

        for (int i = 0; i < ja.length(); i++) {
            // ListValue is an inner class, so new ListValue() here is bound to this message
            // instance.
            listValues[i] = new ListValue();

            JSONObject item = ja.getJSONObject(i);
            // org.json's getString throws when stationId is absent, so every item must carry one.
            listValues[i].stationId = item.getString(KEY_STATIONID);

            // The readings live under "fieldValue"; its length fixes how many FiledValue slots
            // this station gets, and an empty array gives a zero-length one.
            JSONArray filed = item.getJSONArray("fieldValue");
            listValues[i].filedValues = new FiledValue[filed.length()];
            for (int j = 0; j < filed.length(); j++) {
                // A fresh JSONReader wraps each reading object, and every one of the 22 constants
                // other than stationId is read from it.
                JSONReader reader = new JSONReader(filed.getJSONObject(j));
                FiledValue filedValue = new FiledValue();

                filedValue.allCap = reader.getDouble(KEY_ALL_CAP);//累计发电量
                filedValue.collectTime = reader.getString(KEY_COLLECTTIME);//数据收集时间
                filedValue.SId = reader.getString(KEY_SID);//设备id
                filedValue.curPower = reader.getDouble(KEY_CUR_POWER);//当前功率
                filedValue.curRadiant = reader.getDouble(KEY_CUR_RADIANT);//当前辐照强度
                filedValue.dayCap = reader.getDouble(KEY_DAYCAP);//日发电量
                filedValue.dayGridPower = reader.getDouble(KEY_DAY_GRID_POWER);//日购网电量
                filedValue.dayPowerSupply = reader.getDouble(KEY_DAY_POWER_SUPPLY);//日供电量
                filedValue.monthCap = reader.getDouble(KEY_MONTH_CAP);//月发电量
                filedValue.monthGridPower = reader.getDouble(KEY_MONTH_GRID_POWER);//月购网电量
                filedValue.monthPowerSupply = reader.getDouble(KEY_MONTH_POWER_SUPPLY);//月供电量
                filedValue.yearCap = reader.getDouble(KEY_YEAR_CAP);//年发电量
                filedValue.yearGridPower = reader.getDouble(KEY_YEAR_GRID_POWER);//年购网电量
                filedValue.yearPowerSupply = reader.getDouble(KEY_YEAR_POWER_SUPPLY);//年供电量

                filedValue.pvTemperature = reader.getDouble(KEY_PVTEMPERATURE);//电池板表面温度
                filedValue.temperature = reader.getDouble(KEY_TEMPERATURE);//环境温度

                filedValue.windSpeed = reader.getDouble(KEY_WIND_SPEED);//风速
                filedValue.windDirection = reader.getDouble(KEY_WIND_DIRECTION);//风向
                filedValue.mpptPower = reader.getDouble(KEY_MPPTPOWER);//直流功率
                filedValue.radiant = reader.getDouble(KEY_RADIANT);//辐照强度（果尔辐照强度有值时显示此值）

                filedValue.stationGatewayPower =
                    reader.getDouble(KEY_STATION_GETEWAY_POWER);//站点网关功率
                filedValue.reactivePower = reader.getDouble(KEY_REACTIVEPOWER);//无功功率

                // Slot j matches position j in "fieldValue", keeping the JSON order.
                listValues[i].filedValues[j] = filedValue;

            }

        }

        return true;

    }

    /**
     * Returns an empty string, so printing this message shows none of the parsed readings.
     */
    @Override
    public String toString() {
        return "";
    }

}
