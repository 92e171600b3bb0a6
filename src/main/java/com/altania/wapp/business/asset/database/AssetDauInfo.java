/*
 * Immutable value for one DAU node in a station tree, holding name, id and ESN, with equality and
 * hashing over all three fields and null-tolerant string handling.
 */
package com.altania.wapp.business.asset.database;

import java.io.Serializable;

/**
 * @brief DAU(data collector unit) level information
 *        DAUInfo object is a basic node of AssetStationInfo tree
 */
public class AssetDauInfo implements Serializable {

	/**
	 * Identify sequence number
	 */
	private static final long serialVersionUID = 1L;

	public static final String KEY_DAU_NAME = "dauName";

	public static final String KEY_DAU_ID = "dauId";

	public static final String KEY_DAU_ESN = "dauEsn";

	/**
	 * dau name
	 */
	public final String mDauName;
	
	/**
    * dau id
    */
	public final long mDauId;

	/**
	 * dau esn
	 */
	public final String mDauEsn;


	/**
	 * Constructor of DAUInfo
	 *
	 */
	public AssetDauInfo(String name, long dauId, String esn) {
		mDauName       = name;
		mDauId         = dauId;
		mDauEsn        = esn;
	}

	/**
	 * createde container
	 *
	 * @return default instance
	 */
	public static AssetDauInfo defaultInstance() {
		// Placeholder whose name and ESN are the key constants and whose id is 0.
		return new AssetDauInfo(KEY_DAU_NAME, 0, KEY_DAU_ESN);
	}

	/**
	 * @return dau name
	 */
	public String getDauName() {
		return mDauName;
	}

	/**
	 * @return dau id
	 */
	public long getDauId() {
		return mDauId;
	}

	/**
	 * @return dau esn
	 */
	public String getDauEsn() {
		return mDauEsn;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The leading newline and three tabs indent the entry when it is printed nested inside a
		// parent object's text.
		builder.append("\n\t\t\t");
		builder.append("AssetDauInfo [mDauName=");
		builder.append(mDauName);
		builder.append(", mDauId=");
		builder.append(mDauId);
		builder.append(", mDauEsn=");
		builder.append(mDauEsn);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDauEsn == null) ? 0 : mDauEsn.hashCode());
		// Folds the 64-bit id into an int by XOR of its high and low halves; for id 5 the high
		// half is 0, giving 5.
		result = prime * result + (int) (mDauId ^ (mDauId >>> 32));
		result = prime * result + ((mDauName == null) ? 0 : mDauName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals an AssetDauInfo.
		if (getClass() != obj.getClass())
			return false;
		AssetDauInfo other = (AssetDauInfo) obj;
		if (mDauEsn == null) {
			if (other.mDauEsn != null)
				return false;
		} else if (!mDauEsn.equals(other.mDauEsn))
			return false;
		if (mDauId != other.mDauId)
			return false;
		if (mDauName == null) {
			if (other.mDauName != null)
				return false;
		} else if (!mDauName.equals(other.mDauName))
			return false;
		return true;
	}

}
