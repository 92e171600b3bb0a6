/*
 * Holds one transformer's readings: three phase and three line voltages, three phase currents,
 * active and reactive power, power factor, grid frequency, oil temperature, update time,
 * connection state and id. The fields get their values from one of two sources. parseJson reads
 * them from a server JSON object through JSONReader, one key constant per field.
 * fillSimulationData writes fixed sample values instead. setServerRet stores the request's return
 * code separately, and the getters expose the values from whichever source ran last.
 */
package com.altania.wapp.business.plant;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class PlantTransformerInfo extends MtrUserDataBuilder {
	/**
	 * log tag
	 */
	public static final String TAG = "PlantTransformerInfo";

	/**
	 * JSON field names that parseJson looks up, one per measurement field; renaming a constant's
	 * value changes which server field fills that measurement.
	 */
	public static final String KEY_U_A = "ua";
	public static final String KEY_U_B = "ub";
	public static final String KEY_U_C = "uc";
	public static final String KEY_U_AB = "uab";
	public static final String KEY_U_BC = "ubc";
	public static final String KEY_U_CA = "uca";
	public static final String KEY_I_A = "ia";
	public static final String KEY_I_B = "ib";
	public static final String KEY_I_C = "ic";
	public static final String KEY_ACTIVEPOWER = "activePower";
	public static final String KEY_REACTIVEPOWER = "reactivePower";
	public static final String KEY_POWERFACTOR = "powerFactor";
	public static final String KEY_GRIDFREQUENCY = "gridFrequency";
	public static final String KEY_OILTEMPERATURE = "oilTemperature";
	/**
	 * The value is spelled "updataTime", and parseJson reads exactly this key, so it must match
	 * the server's field name character for character.
	 */
	public static final String KEY_UPDATE_TIME = "updataTime";
	public static final String KEY_CONNSTATE = "connstate";
	public static final String KEY_TRANSFORMER_ID = "transformerId";
	/**
	 * Transformer mUab
	 */
	double mUab;
	/**
	 * Transformer mUbc
	 */
	double mUbc;
	/**
	 * Transformer mUca
	 */
	double mUca;
	/**
	 * Transformer mUa
	 */
	double mUa;
	/**
	 * Transformer mUb
	 */
	double mUb;
	/**
	 * Transformer mUc
	 */
	double mUc;
	/**
	 * Transformer mIa
	 */
	double mIa;
	/**
	 * Transformer mIb
	 */
	double mIb;
	/**
	 * Transformer mIc
	 */
	double mIc;
	/**
	 * Transformer mActivePower
	 */
	double mActivePower;
	/**
	 * Transformer mReactivePower
	 */
	double mReactivePower;
	/**
	 * Transformer mPowerFactor
	 */
	double mPowerFactor;
	/**
	 * Transformer mGridFrequency
	 */
	double mGridFrequency;
	/**
	 * Transformer mOilTemperature
	 */
	double mOilTemperature;
	/**
	 * Transformer mUpdataTime
	 */
	long mUpdataTime;
	/**
	 * Transformer mConnstate
	 */
	int mConnstate;
	/**
	 * Transformer mTransformerId
	 */
	long mTransformerId;

	/**
	 * server return code
	 */
	ServerRet mRetCode;


	/**
	 * Returns false only when jsonData is null and true once every key has been read. Any
	 * exception thrown by JSONReader propagates to the caller, and fields assigned before the
	 * failure keep their new values.
	 */
	@Override
	public boolean parseJson(JSONObject jsonData) throws Exception {
		if(null == jsonData) {
			return false;
		}
		// The timestamp and id are read as long, the connection state as int, and every electrical
		// and temperature value as double, matching the field types.
		JSONReader reader = new JSONReader(jsonData);
		mUpdataTime = reader.getLong(KEY_UPDATE_TIME);
		mTransformerId = reader.getLong(KEY_TRANSFORMER_ID);
		mConnstate = reader.getInt(KEY_CONNSTATE);
		mUab = reader.getDouble(KEY_U_AB);
		mUbc = reader.getDouble(KEY_U_BC);
		mUca = reader.getDouble(KEY_U_CA);
		mUa = reader.getDouble(KEY_U_A);
		mUb = reader.getDouble(KEY_U_B);
		mUc = reader.getDouble(KEY_U_C);
		mIa = reader.getDouble(KEY_I_A);
		mIb = reader.getDouble(KEY_I_B);
		mIc = reader.getDouble(KEY_I_C);
		mActivePower = reader.getDouble(KEY_ACTIVEPOWER);
		mReactivePower = reader.getDouble(KEY_REACTIVEPOWER);
		mPowerFactor = reader.getDouble(KEY_POWERFACTOR);
		mGridFrequency = reader.getDouble(KEY_GRIDFREQUENCY);
		mOilTemperature = reader.getDouble(KEY_OILTEMPERATURE);

		return true;
	}

	/**
	 * reqData is ignored. The update time is the current clock in milliseconds and the id is 1;
	 * the other numbers are fixed sample values and are not derived from one another.
	 */
	@Override
	public boolean fillSimulationData(Object reqData) {
		mUpdataTime = System.currentTimeMillis();
		mTransformerId = 1;
		mConnstate = 0;
		mUab = 23.23;
		mUbc = 123.321;
		mUca = 312.3123;
		mUa = 4234.131;
		mUb = 312.313;
		mUc = 31.3231;
		mIa = 31.321;
		mIb = 312.3123;
		mIc = 3123.123;
		mActivePower = 313.313;
		mReactivePower = 4234.234;
		mPowerFactor = 542.432;
		mGridFrequency = 353.214;
		mOilTemperature = 4214.4214;
		return true;
	}

	/**
	 * Prints the update time, id and connection state first, then the measurements in the order
	 * parseJson reads them.
	 */
	@Override
	public String toString() {
		return "PlantTransformerInfo["
				+ "mUpdataTime:" + mUpdataTime
				+ ",mTransformerId:" + mTransformerId
				+ ",mConnstate:" + mConnstate
				+ ",mUab:" + mUab
				+ ",mUbc:" + mUbc
				+ ",mUca:" + mUca
				+ ",mUa:" + mUa
				+ ",mUb:" + mUb
				+ ",mUc:" + mUc
				+ ",mIa:" + mIa
				+ ",mIb" + mIb
				+ ",mIc:" + mIc
				+ ",mActivePower" + mActivePower
				+ ",mReactivePower:" + mReactivePower
				+ ",mPowerFactor" + mPowerFactor
				+ ",mGridFrequency:" + mGridFrequency
				+ ",mOilTemperature:" + mOilTemperature
				+ "]";
	}

	/**
	 * Only stores the reference. getRetCode returns null until this has been called.
	 */
	@Override
	public void setServerRet(ServerRet ret) {
		mRetCode = ret;
	}

	/**
	 * Each getter returns the value from the last parseJson or fillSimulationData call; before
	 * either runs, the numbers are Java's default 0.
	 */
	public long getUpdataTime() {
		return mUpdataTime;
	}

	public long getTransformerId() {
		return mTransformerId;
	}

	public int getConnstate() {
		return mConnstate;
	}

	public double getUab() {
		return mUab;
	}

	public double getUbc() {
		return mUbc;
	}

	public double getUca() {
		return mUca;
	}

	public double getUa() {
		return mUa;
	}

	public double getUb() {
		return mUb;
	}

	public double getUc() {
		return mUc;
	}

	public double getIa() {
		return mIa;
	}

	public double getIb() {
		return mIb;
	}

	public double getIc() {
		return mIc;
	}

	public double getActivePower() {
		return mActivePower;
	}

	public double getReactivePower() {
		return mReactivePower;
	}

	public double getPowerFactor() {
		return mPowerFactor;
	}

	public double getGridFrequency() {
		return mGridFrequency;
	}

	public double getOilTemperature() {
		return mOilTemperature;
	}

	public ServerRet getRetCode() {
		return mRetCode;
	}
}
