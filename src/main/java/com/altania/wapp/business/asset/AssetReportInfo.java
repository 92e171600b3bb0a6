/*
 * Holds the result of a fixed-asset report PUT: the base asset fields plus the reported longitude
 * and latitude, taken either from the server's JSON or from fixed simulation values.
 */
package com.altania.wapp.business.asset;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class AssetReportInfo extends AssetBaseInfo {

    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    double mLongitude;
    double mLatitude;

    @Override
    public boolean parseJson(JSONObject jsonObject) throws Exception {
        // Coordinates are read only when the base fields parse; on failure they keep their earlier
        // values and false is returned.
        if (!super.parseJson(jsonObject)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObject);
        mLongitude = reader.getDouble(KEY_LONGITUDE);
        mLatitude = reader.getDouble(KEY_LATITUDE);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object data) {
        // The base method's result is ignored, and this always returns true with the fixed
        // coordinates 125.25 and 130.3.
        super.fillSimulationData(data);
        mLongitude = 125.25;
        mLatitude = 130.3;
        return true;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public String toString() {
        return "AssetReportInfo [mLongitude=" + mLongitude + ", mLatitude=" + mLatitude + ", mEsnCode=" + mEsnCode
                + ", mBusiCode=" + mBusiCode + ", mVendorName=" + mVendorName + ", mDevType=" + mDevType
                + ", mRetCode=" + mRetCode + "]";
    }
}
