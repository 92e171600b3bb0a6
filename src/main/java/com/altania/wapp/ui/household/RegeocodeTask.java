/*
 * Turns a latitude and longitude into an address through the AMap GeocodeSearch service and hands
 * it to a listener as a PositionEntity. The constructor registers the task as the search callback,
 * and search starts an asynchronous reverse lookup. When the reply comes, onRegeocodeSearched
 * builds an entity with the formatted address and puts the city code in the city field, leaving
 * latitude and longitude at 0.0. A listener must be set before the reply arrives, otherwise the
 * result is dropped.
 */
package com.altania.wapp.ui.household;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

public class RegeocodeTask implements GeocodeSearch.OnGeocodeSearchListener
{

    /**
     * Radius around the point that is passed to each RegeocodeQuery.
     */
    private static final float SEARCH_RADIUS = 50;

    private Context mContext;

    private GeocodeSearch mGeocodeSearch;

    private OnLocationGetListener mOnLocationGetListener;

    public RegeocodeTask(Context context)
    {
        mContext = context;
        mGeocodeSearch = new GeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    public void search(double latitue, double longitude)
    {
        LatLonPoint point = new LatLonPoint(latitue, longitude);
        // "autonavi" tells the search that the point uses AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(point, SEARCH_RADIUS, "autonavi");
        // Returns at once; the result arrives later through onRegeocodeSearched.
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    public void setOnLocationGetListener(OnLocationGetListener listener)
    {
        this.mOnLocationGetListener = listener;
    }

    /**
     * Forward-geocoding results are not handled; only the reverse lookups started by search reach
     * the listener.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeReult, int rCode)
    {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeReult, int rCode)
    {
        // 1000 表示逆地理编码成功
        if (rCode == 1000)
        {
            // On success with an address, reports the formatted address and the city code.
            if (regeocodeReult != null && regeocodeReult.getRegeocodeAddress() != null
                    && mOnLocationGetListener != null)
            {
                String address = regeocodeReult.getRegeocodeAddress().getFormatAddress();
                String cityCode = regeocodeReult.getRegeocodeAddress().getCityCode();
                PositionEntity entity = new PositionEntity();
                entity.address = address;
                entity.city = cityCode;
                mOnLocationGetListener.onRegecodeGet(entity);

            }
        }
        else
        {
            // For any other code, the address becomes the invalid-value text; the city code is
            // kept when the result still carries an address object, and an empty string is used
            // otherwise.
            Log.i("RegeocodeTask", "resultCode:" + rCode);
            if (regeocodeReult != null && regeocodeReult.getRegeocodeAddress() != null
                    && mOnLocationGetListener != null)
            {
                regeocodeReult.getRegeocodeAddress().getFormatAddress();
                String cityCode = regeocodeReult.getRegeocodeAddress().getCityCode();
                PositionEntity entity = new PositionEntity();

                entity.address = mContext.getResources().getString(R.string.invalid_value);
                entity.city = cityCode;
                mOnLocationGetListener.onRegecodeGet(entity);

            }
            else if (mOnLocationGetListener != null)
            {
                PositionEntity entity = new PositionEntity();
                entity.address = mContext.getResources().getString(R.string.invalid_value);
                entity.city = "";
                mOnLocationGetListener.onRegecodeGet(entity);
            }
        }
    }
}
