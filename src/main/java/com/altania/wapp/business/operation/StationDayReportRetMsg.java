/*
 * Carries one station's daily report: identity, weather, daily, monthly and yearly power, earliest
 * start and shutdown times, peak power, notes and capacity. The values are read from a JSON
 * response's "data" object or filled with fixed sample values. Both fill paths call the
 * OptRetMsgHead parent first and return false, without touching fields, if it fails. Daily product
 * power is optional, and haveProductPowerDay records whether parseJson found it, so a zero from
 * getmProductPowerDay is only meaningful when the flag is true.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 电站详情
 * 
 * 
 */
public class StationDayReportRetMsg extends OptRetMsgHead {
	/**
	 * JSON keys read from the response's data object; each constant feeds the field of matching
	 * meaning below.
	 */
	public static final String TAG = "StationDayReportRetMsg";
	public static final String STATION_ID = "sId";
	public static final String STATION_NAME = "sName";
	public static final String STATION_DAY_POWER = "gridconnectedPowerDay";
	public static final String STATION_PRODUCT_POWER_DAY = "productPowerDay";
	public static final String STATION_MW_POWER = "energyGenerationPerMw";
	public static final String STATION_START_TIME = "theEarliestStartTime";
	public static final String STATION_STOP_TIME = "theEarliestShutdownTime";
	public static final String STATION_PEAK_POWER = "peakPower";
	public static final String STATION_REMARK = "operationNotes";
	public static final String STATION_MONTH_POWER = "gridconnectedPowerMonth";
	public static final String STATION_YEAT_POWER = "gridconnectedPowerYear";
	public static final String STATION_CAPACITY = "installedCapacity";
	public static final String STATION_WEATHER = "weather";

	private String mStationId;
	private String mStationName;
	private String mStationWeather;
	private double mDayPower;
	private double mProductPowerDay;
	private double mMWPower;
	private long mStartTime;
	private long mStopTime;
	private double mMaxPower;
	private String mRemark;
	private double mMonthPower;
	private double mYearPower;
	private double mAllCapacity;
	/**
	 * Starts false and is set to true only in parseJson; nothing here resets it.
	 */
	public boolean haveProductPowerDay = false;

	public StationDayReportRetMsg() {
	}

	/**
	 * Stays 0.0 unless a parse found the productPowerDay text.
	 */
	public double getmProductPowerDay() {
		return mProductPowerDay;
	}

	public String getStationId() {
		return mStationId;
	}

	public void setStationId(String stationId) {
		mStationId = stationId;
	}

	public String getStationName() {
		return mStationName;
	}

	public void setStationName(String stationName) {
		mStationName = stationName;
	}

	public String getStationWeather() {
		return mStationWeather;
	}

	public void setStationWeather(String stationWeather) {
		mStationWeather = stationWeather;
	}

	public double getDayPower() {
		return mDayPower;
	}

	public void setDayPower(double dayPower) {
		mDayPower = dayPower;
	}

	public double getMWPower() {
		return mMWPower;
	}

	public void setMWPower(double mWPower) {
		mMWPower = mWPower;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public long getStopTime() {
		return mStopTime;
	}

	public void setStopTime(long stopTime) {
		mStopTime = stopTime;
	}

	public double getMaxPower() {
		return mMaxPower;
	}

	public void setMaxPower(double maxPower) {
		mMaxPower = maxPower;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		mRemark = remark;
	}

	public double getMonthPower() {
		return mMonthPower;
	}

	public void setMonthPower(double monthPower) {
		mMonthPower = monthPower;
	}

	public double getYearPower() {
		return mYearPower;
	}

	public void setYearPower(double yearPower) {
		mYearPower = yearPower;
	}

	public double getAllCapacity() {
		return mAllCapacity;
	}

	public void setAllCapacity(double allCapacity) {
		mAllCapacity = allCapacity;
	}

	@Override
	public boolean parseJson(JSONObject retJsonObj) throws Exception {
		if (!super.parseJson(retJsonObj)) {
			return false;
		}
		// org.json's getJSONObject throws if "data" is missing or not an object, aborting the
		// parse after the parent step.
		JSONReader reader = new JSONReader(retJsonObj.getJSONObject("data"));
		mStationId = reader.getString(STATION_ID);
		mStationName = reader.getString(STATION_NAME);
		mStationWeather = reader.getString(STATION_WEATHER);
		mDayPower = reader.getDouble(STATION_DAY_POWER);
		mMWPower = reader.getDouble(STATION_MW_POWER);
		// The times are read as longs and stored unchanged; no conversion happens here.
		mStartTime = reader.getLong(STATION_START_TIME);
		mStopTime = reader.getLong(STATION_STOP_TIME);
		mMaxPower = reader.getDouble(STATION_PEAK_POWER);
		mRemark = reader.getString(STATION_REMARK);
		mMonthPower = reader.getDouble(STATION_MONTH_POWER);
		mYearPower = reader.getDouble(STATION_YEAT_POWER);
		mAllCapacity = reader.getDouble(STATION_CAPACITY);
		// The check runs on the whole serialized response, not just the data object, so the text
		// productPowerDay anywhere (even inside a notes value) triggers the read from data.
		if (retJsonObj.toString().contains("productPowerDay")) {
			mProductPowerDay = reader.getDouble(STATION_PRODUCT_POWER_DAY);
			// Tells callers the product-power value was present, distinguishing it from the
			// default 0.0.
			haveProductPowerDay = true;
		}
		return true;

	}

	@Override
	public boolean addRequestValues(Map<String, String> requestMap) {
		// Adds no request parameters and always succeeds, even for a null map.
		return true;
	}

	@Override
	public String toString() {
		return "StationDayReportRetMsg [mStationId=" + mStationId
				+ ", mStationName=" + mStationName + ", mStationWeather="
				+ mStationWeather + ", mDayPower=" + mDayPower + ", mMWPower="
				+ mMWPower + ", mStartTime=" + mStartTime + ", mStopTime="
				+ mStopTime + ", mMaxPower=" + mMaxPower + ", mRemark="
				+ mRemark + ", mMonthPower=" + mMonthPower + ", mYearPower="
				+ mYearPower + ", mAllCapacity=" + mAllCapacity + "]";
	}

	@Override
	public boolean fillSimulationData(Object requestObj) {
		if (!super.fillSimulationData(requestObj)) {
			return false;
		}
		// Fixed placeholder values. mProductPowerDay and haveProductPowerDay are left as they
		// were.
		mStationId = "1001";
		mStationName = "呼和浩特";
		mStationWeather = "阴";
		mDayPower = 314.2;
		mMWPower = 582.0;
		// The two clock reads are separate, so stop is at least 18000 ms (18 s) after start,
		// possibly a few ms more.
		mStartTime = System.currentTimeMillis();
		mStopTime = System.currentTimeMillis() + 18000;
		mMaxPower = 555.55;
		mRemark = "太阳月亮和星星";
		mMonthPower = 13333.2;
		mYearPower = 2785421.0;
		mAllCapacity = 255.021;
		return true;
	}
}
