/*
 * Holds one station's power, ratio and reduction figures. They are filled either from the "data"
 * object of a JSON response in parseJson or with random sample values in fillSimulationData. Both
 * paths first defer to the OptRetMsgHead parent and stop with false if it fails. The long
 * constructor and the getters give direct access to the figures. equals, hashCode and toString
 * extend the parent's versions with this class's fields, and equals walks the declared fields
 * reflectively, so adding a field changes what it compares.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

public class SinglePowerRetMsg extends OptRetMsgHead {
	/**
	 * Log tag used when equals catches a reflection error.
	 */
	public static final String TAG = "SinglePowerRetMsg";	
	/**
	 * JSON keys looked up in the response's data object by parseJson, one per field below.
	 */
	public static final String KEY_STATION_NAME="sname";
	public static final String KEY_PROFIT_YEAR="powerProfit";
	public static final String KEY_FULFILMENT_RATIO="fulfilmentRatio";
	public static final String KEY_GRID_CONNECTED_POWER="gridConnectedPower";
	public static final String KEY_PLAN_POWER="planPower";
	public static final String KEY_THEORY_POWER="theoryPower";
	public static final String KEY_POWER_CUTS="powerCuts";
	public static final String KEY_LOSE_EFFECTIVENESS="loseEffectiveness";
	public static final String KEY_REDUCTION_CO2="reductionCO2";
	public static final String KEY_REDUCTION_COAL="reductionCoal";
	public static final String KEY_INSTALLED_CAPACITY="installedCapacity";
	public static final String KEY_PERFORMANCE_RATIO="performanceRatio";
	public static final String KEY_PERPOWER_RATIO="perpowerRatio";
	public static final String KEY_STATION_TYPE="stationType";
	public static final String KEY_PRODUCT_POWER="productPower";
	private String mStationName;
	private double mProfitYear;
	private double mFulfilmentRatio;
	private double mGridConnectedPower;
	private double mPlanPower;
	private double mTheoryPower;
	private double mPowerCuts;
	private double mLoseEffectiveness;
	private double mReductionCO2;
	private double mReductionCoal;
	private double mInstalledCapacity;
	private double mProductPower;
	
	/**
	 * Read with getInt in parseJson, unlike the other numeric figures, which are doubles.
	 */
	private int stationType;
	public int getStationType() {
		return stationType;
	}
	public void setStationType(int stationType) {
		this.stationType = stationType;
	}
	private double mPerformanceRatio;
	private double mPerPowerRatio;
	
	
	public SinglePowerRetMsg(){		
	}
	/**
	 * Sets every figure directly; the parent's response fields keep whatever super() leaves in
	 * them.
	 */
	public SinglePowerRetMsg(String mStationName, double mProfitYear,
			double mFulfilmentRatio, double mGridConnectedPower,
			double mPlanPower, double mTheoryPower, double mPowerCuts,
			double mLoseEffectiveness, double mReductionCO2,
			double mReductionCoal, double mInstalledCapacity,double mProductPower,
			double mPerformanceRatio, double mPerPowerRatio,int stationType) {
		super();
		this.mStationName = mStationName;
		this.mProfitYear = mProfitYear;
		this.mFulfilmentRatio = mFulfilmentRatio;
		this.mGridConnectedPower = mGridConnectedPower;
		this.mPlanPower = mPlanPower;
		this.mTheoryPower = mTheoryPower;
		this.mPowerCuts = mPowerCuts;
		this.mLoseEffectiveness = mLoseEffectiveness;
		this.mReductionCO2 = mReductionCO2;
		this.mReductionCoal = mReductionCoal;
		this.mInstalledCapacity = mInstalledCapacity;
		this.mProductPower = mProductPower;
		this.mPerformanceRatio = mPerformanceRatio;
		this.mPerPowerRatio = mPerPowerRatio;
		this.stationType = stationType;
	}
	public String getStationName() {
		return mStationName;
	}
	public double getProfitYear() {
		return mProfitYear;
	}
	public double getFulfilmentRatio() {
		return mFulfilmentRatio;
	}
	public double getGridConnectedPower() {
		return mGridConnectedPower;
	}
	public double getPlanPower() {
		return mPlanPower;
	}
	public double getTheoryPower() {
		return mTheoryPower;
	}
	public double getPowerCuts() {
		return mPowerCuts;
	}
	public double getLoseEffectiveness() {
		return mLoseEffectiveness;
	}
	public double getReductionCO2() {
		return mReductionCO2;
	}
	public double getReductionCoal() {
		return mReductionCoal;
	}
	public double getInstalledCapacity() {
		return mInstalledCapacity;
	}
	/**
	 * Takes an int that is widened to double, so only whole capacities can be set here; for
	 * example, 85000 is stored as 85000.0.
	 */
	public void setInstalledCapacity(int installedCapacity) {
		this.mInstalledCapacity = installedCapacity;
	}
	public double getPerformanceRatio() {
		return mPerformanceRatio;
	}
	public double getPerPowerRatio() {
		return mPerPowerRatio;
	}
	public double getmProductPower() {
		return mProductPower;
	}
	@Override
	public boolean parseJson(JSONObject retJsonObj) throws Exception {
		// If the parent rejects the response, return before reading data, leaving every figure
		// unchanged.
		if(!super.parseJson(retJsonObj)){
			return false;
		}
		// org.json's getJSONObject throws if "data" is absent or not an object; the exception
		// propagates through the throws clause.
		JSONReader reader=new JSONReader(retJsonObj.getJSONObject("data"));
		this.mStationName = reader.getString(KEY_STATION_NAME);			
		this.mProfitYear = reader.getDouble(KEY_PROFIT_YEAR);	
		this.mFulfilmentRatio = reader.getDouble(KEY_FULFILMENT_RATIO);
		this.mGridConnectedPower = reader.getDouble(KEY_GRID_CONNECTED_POWER);
		this.mPlanPower = reader.getDouble(KEY_PLAN_POWER);
		this.mTheoryPower = reader.getDouble(KEY_THEORY_POWER);
		this.mPowerCuts = reader.getDouble(KEY_POWER_CUTS);
		this.mLoseEffectiveness = reader.getDouble(KEY_LOSE_EFFECTIVENESS);
		this.mReductionCO2 = reader.getDouble(KEY_REDUCTION_CO2);
		this.mReductionCoal = reader.getDouble(KEY_REDUCTION_COAL);
		this.mInstalledCapacity = reader.getDouble(KEY_INSTALLED_CAPACITY);
		this.mPerformanceRatio =reader.getDouble(KEY_PERFORMANCE_RATIO);
		this.mPerPowerRatio = reader.getDouble(KEY_PERPOWER_RATIO);
		this.mProductPower = reader.getDouble(KEY_PRODUCT_POWER);
		// stationType is the only value read as an int.
		this.stationType = reader.getInt(KEY_STATION_TYPE);
		return true;
	}
/**
 * 模拟数据
 */
	@Override
	public boolean fillSimulationData(Object requestObj) {
		// The parent must accept the request first; otherwise no sample values are written.
		if(!super.fillSimulationData(requestObj)){
			return false;
		}
		SecureRandom rand=new SecureRandom();
		mStationName="电站A";
		// nextDouble returns a value in [0, 1), so this gives [2000000, 12000000), truncated to a
		// whole number; for example, 0.25 gives 4500000.
		mProfitYear=(int)(rand.nextDouble()*10000000+2000000);
		// The ratios are fixed rather than random. mProductPower and stationType are never
		// assigned here and keep their previous values, which are 0 on a new instance.
		mFulfilmentRatio=100;
		mGridConnectedPower=(int) (rand.nextDouble()*10000+80000);
		mPlanPower=(int) (rand.nextDouble()*10000+80000);
		mTheoryPower=(int) (rand.nextDouble()*10000+85000);
		mPowerCuts=(int) (rand.nextDouble()*5000+10000);
		mLoseEffectiveness=(int) (rand.nextDouble()*5000+10000);
		mReductionCO2=(int) (rand.nextDouble()*1000+6000);
		mReductionCoal=(int) (rand.nextDouble()*1000+6000);
		mInstalledCapacity=(int) (rand.nextDouble()*10000+85000);
		mPerformanceRatio=85;
		mPerPowerRatio=90;
		return true;
	}
	@Override
	public String toString() {
		return "SinglePowerRetMsg [mStationName=" + mStationName
				+ ", mProfitYear=" + mProfitYear + ", mFulfilmentRatio="
				+ mFulfilmentRatio + ", mGridConnectedPower="
				+ mGridConnectedPower + ", mPlanPower=" + mPlanPower
				+ ", mTheoryPower=" + mTheoryPower + ", mPowerCuts="
				+ mPowerCuts + ", mLoseEffectiveness=" + mLoseEffectiveness
				+ ", mReductionCO2=" + mReductionCO2 + ", mReductionCoal="
				+ mReductionCoal + ", InstalledCapacity=" + mInstalledCapacity
				+ ", mPerformanceRatio=" + mPerformanceRatio
				+ ", mPerPowerRatio=" + mPerPowerRatio + ", mRetCode="
				+ mRetCode + 
				", mUpdataTime=" + mUpdataTime + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the parent's hash, then folds in each figure in turn with the usual
		// multiply-by-31 step.
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(mFulfilmentRatio);
		// Each double is folded to an int by XOR-ing the high and low halves of its bit pattern;
		// 0.0 contributes 0, and 1.0 (bits 0x3FF0000000000000) contributes 0x3FF00000.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mGridConnectedPower);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mInstalledCapacity);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mLoseEffectiveness);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mPlanPower);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mPowerCuts);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mProfitYear);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mReductionCO2);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mReductionCoal);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((mStationName == null) ? 0 : mStationName.hashCode());
		temp = Double.doubleToLongBits(mTheoryPower);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mPerformanceRatio);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mPerPowerRatio);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The parent's fields must match before this class's fields are checked.
		if (!super.equals(obj))
			return false;
		// Requires the exact same runtime class, so both reflective field arrays below come from
		// one class.
		if (getClass() != obj.getClass())
			return false;

		// 逐个比较本类声明的字段
		Field[] thisfileds= getClass().getDeclaredFields();
		Field[] objfileds=obj.getClass().getDeclaredFields();
		for(int i=0;i<objfileds.length;i++){
			try {
				Field fileda=thisfileds[i];
				Field filedb=objfileds[i];
				Object objA = fileda.get(this);
				Object objB = filedb.get(obj);

				if (objA == null) {
					if (objB != null)
						return false;
				} else if(!objA.equals(objB)){
					return false;
				}
			} catch (Exception e) {
				Log.e(TAG, "SinglePowerRetMsg equals Exception", e);
				return false;
			}
		}		
		return true;
	}	
	@Override
	public boolean addRequestValues(Map<String, String> requestMap) {
		// Adds no request parameters; it reports success whenever the map is non-null.
		return requestMap!=null;
	}
}
