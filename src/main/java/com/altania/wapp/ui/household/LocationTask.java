/*
 * Wraps one AMap location client that is built with the context and registered as its own
 * listener, so every result comes back through onLocationChanged. startSingleLocate configures a
 * one-time fix with an address and starts it. onDestroy stops the client and then releases it.
 * Only a successful fix reaches the listener, packed into a PositionEntity.
 */
package com.altania.wapp.ui.household;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.altania.wapp.platform.logmgr.Log;

/**
 * One-shot positioning through the AMap location client. A fix goes to OnLocationGetListener.onLocationGet
 * with its coordinates, address and city; a failed fix is only logged.
 */
public class LocationTask implements AMapLocationListener
{
    private AMapLocationClient mLocationClient;

    private OnLocationGetListener mOnLocationGetListener;

    public LocationTask(Context context)
    {
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(this);
    }

    public void setOnLocationGetListener(OnLocationGetListener listener)
    {
        this.mOnLocationGetListener = listener;
    }

    public void startSingleLocate()
    {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for a single result rather than continuous updates.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    public void onDestroy()
    {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation)
    {
        // An error code other than 0 counts as failure. A null result and a failed one are only
        // logged, and neither reaches the listener.
        if (amapLocation == null || amapLocation.getErrorCode() != 0)
        {
            Log.i("LocationTask", "location failed:" + (amapLocation == null ? "null" : amapLocation.getErrorCode()));
            return;
        }
        // With no listener set, a good fix is dropped.
        if (mOnLocationGetListener != null)
        {
            PositionEntity entity = new PositionEntity(amapLocation.getLatitude(), amapLocation.getLongitude(),
                    amapLocation.getAddress(), amapLocation.getCity());
            mOnLocationGetListener.onLocationGet(entity);
        }
    }
}
