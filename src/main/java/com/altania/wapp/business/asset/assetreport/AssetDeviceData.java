package com.altania.wapp.business.asset.assetreport;

/**
 * One device row read from the unreported-asset store, holding the fields sent to the server when
 * that device is reported.
 */
public class AssetDeviceData
{
    /**
     * These keys are the request parameter names in mReqReportData, so changing one changes what
     * the server receives.
     */
    public static final String KEY_DEV_ID = "devId";
    public static final String KEY_ESN_CODE = "esnCode";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";
    
    private long mDevId;
    private String mEsnCode;
    private double mLongitude;
    private double mLatitude;
    
    /**
     * Leaves the ESN code null and both coordinates at 0.0.
     */
    public AssetDeviceData()
    {
        
    }
    
    public AssetDeviceData(long devId, String esnCode, double longitude, double latitude)
    {
        super();
        this.mDevId = devId;
        this.mEsnCode = esnCode;
        this.mLongitude = longitude;
        this.mLatitude = latitude;
    }

    /**
     * @return Returns the DevId attribute.
     */
    public long getDevId()
    {
        return mDevId;
    }

    /**
     * @param devId The devId to set.
     */
    public void setDevId(long devId)
    {
        this.mDevId = devId;
    }

    /**
     * @return Returns the EsnCode attribute.
     */
    public String getEsnCode()
    {
        return mEsnCode;
    }

    /**
     * @param esnCode The esnCode to set.
     */
    public void setEsnCode(String esnCode)
    {
        this.mEsnCode = esnCode;
    }

    /**
     * @return Returns the Longitude attribute.
     */
    public double getLongitude()
    {
        return mLongitude;
    }

    /**
     * @param longitude The longitude to set.
     */
    public void setLongitude(double longitude)
    {
        this.mLongitude = longitude;
    }

    /**
     * @return Returns the Latitude attribute.
     */
    public double getLatitude()
    {
        return mLatitude;
    }

    /**
     * @param latitude The latitude to set.
     */
    public void setLatitude(double latitude)
    {
        this.mLatitude = latitude;
    }

    @Override
    public String toString()
    {
        return "AssetDeviceData [mDevId=" + mDevId + ", mEsnCode=" + mEsnCode
                + ", mLongitude=" + mLongitude + ", mLatitude=" + mLatitude + "]";
    }
}
