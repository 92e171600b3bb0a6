/*
 * Inverter node in a station tree holding name, id, ESN, type and an array of combiner boxes. The
 * combiner array starts empty and is replaced wholesale through setCombineInfos, while lookups by
 * id scan it in order and fall back to a default combiner instead of null. Equality and hashing
 * use only the four scalar fields, and sorting orders inverters by name under Chinese-locale
 * collation.
 */
package com.altania.wapp.business.asset.database;

import java.io.Serializable;
import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

/**
 * @brief store Inverter level information and combiner information
 * This object is a basic node of Stationinfo tree
 */
public class AssetInverterInfo implements Serializable ,Comparable<AssetInverterInfo>{

    /**
     * Identify sequence number
     */
    private static final long serialVersionUID = 1L;
    
    public static final int INVERTER_STRING_TYPE = 1;
    
    public static final int INVERTER_CENTER_TYPE = 14;

    public static final String KEY_INVERTER_NAME = "inverterName";

    public static final String KEY_INVERTER_ID = "inverterId";

    public static final String KEY_INVERTER_ESN = "inverterEsn";

    public static final String KEY_INVERTER_TYPE = "inverterType";

    /**
     * Inverter name
     */
    final String mInverterName;

    /**
     * Inverter ID
     */
    final long mInverterId;

    /**
     * Inverter Esn
     */
    final String mInverterEsn;
    
    final int mInverterType;

    /**
     * Array object consists of combiner objects
     */
    AssetCombineInfo[] mCombineInfos;

    /**
     * Constructor of AssetInverterInfo
     *
     * @param pName    InverterName
     * @param pId      Inverter ID
     * @param pEsn     Inverter ESN
     * @param pType    Inverter type
     */
    public AssetInverterInfo(String pName, long pId, String pEsn, int pType){
        mInverterName = pName;
        mInverterId = pId;
        mInverterEsn = pEsn;
        mInverterType = pType;
        // Starting with an empty array means getCombineInfos returns a non-null array until a
        // caller sets null explicitly.
        mCombineInfos = new AssetCombineInfo[0];
    }

    /**
     * @breif create a container
     * @return default instance
     */
    public static AssetInverterInfo defaultInstance() {
        return new AssetInverterInfo(KEY_INVERTER_NAME, 0, KEY_INVERTER_ESN, INVERTER_STRING_TYPE);
    }

    /**
     * Get Inverter Name
     *
     * @return inverterName
     */
    public String getInverterName() {
        return mInverterName;
    }

    /**
     * Get Inverter ID
     *
     * @return inverterID
     */
    public long getInverterId() {
        return mInverterId;
    }

    /**
     * Get inverter Esn
     *
     * @return inverterEsn
     */
    public String getInverterEsn() {
        return mInverterEsn;
    }
    
    public int getInverterType () {
    	return mInverterType;
    }
    
    /**
     * Get Combine array
     *
     * @return mCombine
     */
    public AssetCombineInfo[] getCombineInfos() {
        // Returns the stored array itself, so changes a caller makes to its elements are seen by
        // this object.
        return mCombineInfos;
    }

    /**
     * set Electric combine
     *
     * @param pAssetCombineInfo
     */
    public void setCombineInfos(AssetCombineInfo[] pAssetCombineInfo) {
        // Keeps the given reference without copying; null is accepted and getCombineInfoById then
        // treats the inverter as having no combiners.
        mCombineInfos = pAssetCombineInfo;
    }

    /**
     * get combine
     * @param id combine id
     * @return combine if find
     */
    public AssetCombineInfo getCombineInfoById(long id){
    	 // The default is built up front and returned when the array is null or no id matches; for
    	 // combiner ids {3, 7}, asking for 7 returns the second entry and asking for 9 returns the
    	 // default.
    	 AssetCombineInfo info = AssetCombineInfo.defaultInstance();
    	 if(null == mCombineInfos){
    		 return info;
    	 }
        for (AssetCombineInfo assetCombineInfo : mCombineInfos) {
            // The first match wins if the array holds duplicate ids.
            if (id == assetCombineInfo.getCombinerBoxID()) {
            	info = assetCombineInfo;
            	break;
            }
        }
		return info;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AssetInverterInfo [mInverterName=");
        builder.append(mInverterName);
        builder.append(", mInverterId=");
        builder.append(mInverterId);
        builder.append(", mInverterEsn=");
        builder.append(mInverterEsn);
        builder.append(", mInverterType=");
        builder.append(mInverterType);
        builder.append(", mCombineInfos=");
        // Arrays.toString prints a null array as null instead of throwing.
        builder.append(Arrays.toString(mCombineInfos));
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The combiner array is left out of hashCode and equals, so two inverters with the same
        // scalar fields are equal even when their combiners differ.
        result = prime * result + ((mInverterEsn == null) ? 0 : mInverterEsn.hashCode());
        result = prime * result + (int) (mInverterId ^ (mInverterId >>> 32));
        result = prime * result + ((mInverterName == null) ? 0 : mInverterName.hashCode());
        result = prime * result + mInverterType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AssetInverterInfo other = (AssetInverterInfo) obj;
        if (mInverterEsn == null) {
            if (other.mInverterEsn != null)
                return false;
        } else if (!mInverterEsn.equals(other.mInverterEsn))
            return false;
        if (mInverterId != other.mInverterId)
            return false;
        if (mInverterName == null) {
            if (other.mInverterName != null)
                return false;
        } else if (!mInverterName.equals(other.mInverterName))
            return false;
        if (mInverterType != other.mInverterType)
            return false;
        return true;
    }
    
    @Override
    public int compareTo(AssetInverterInfo another) {

        // A new Collator is fetched on each comparison, and names are ordered by the Chinese
        // locale's collation rules rather than raw character codes; this ordering is independent
        // of equals.
        Collator cmp = Collator.getInstance(Locale.CHINA);
        return cmp.compare(getInverterName(), another.getInverterName());
    }
}
