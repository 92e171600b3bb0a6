/*
 * Holds the result of a fixed-asset scan query: the base asset fields plus update time, device id
 * and device version, read from the reply JSON or set to simulated values.
 */
package com.altania.wapp.business.asset;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class AssetScanResult extends AssetBaseInfo {
    public static final String UPDATA_TIME = "updataTime";
    public static final String KEY_DEV_VERSION = "devVersion";

    long mUpdataTime;
    long mDevId;
    String mDevVersion;

    @Override
    public boolean parseJson(JSONObject jsonObject) throws Exception {
        // This class's own fields are read before the base parse, so they are set even when
        // super.parseJson returns false, and the base result decides the return value.
        JSONReader reader = new JSONReader(jsonObject);

        mUpdataTime = reader.getLong(UPDATA_TIME);
        mDevId = reader.getLong("devId");
        mDevVersion = reader.getString(KEY_DEV_VERSION);
        return super.parseJson(jsonObject);
    }

    @Override
    public boolean fillSimulationData(Object data) {
        // Simulation uses the current time in milliseconds, device id 7 and a fixed version
        // string, and then returns whatever the base simulation returns.
        mUpdataTime = System.currentTimeMillis();
        mDevId = 7;
        mDevVersion = "version 1.1";
        return super.fillSimulationData(data);
    }

    public long getUpdataTime() {
        return mUpdataTime;
    }

    public String getDevVersion() {
        return mDevVersion;
    }

    public long getDevId() {
        return mDevId;
    }

    @Override
    public String toString() {
        return "AssetInfoRetMsg [mUpdataTime=" + mUpdataTime + ", mDevVersion=" + mDevVersion + ", mEsnCode="
                + mEsnCode + ", mBusiCode=" + mBusiCode + ", mVendorName=" + mVendorName + ", mDevType=" + mDevType
                + ", mRetCode=" + mRetCode + "]";
    }

}
