/*
 * Runs an AMap location client that calls onLocationChanged every INTERVAL_MS; each successful fix
 * is uploaded through AuthMgr.requestUploadPosition to the address from getServerUrl. The client
 * is created in onCreate, started in onStartCommand unless it is already running, and stopped and
 * released in onDestroy.
 */
package com.altania.wapp.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.LocationUploadReqMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Reports the user's position (app/reportLongitudeAndLatitude on the 710 server) at a fixed
 * interval while patrol or defect work may need it; started after login, stopped on logout.
 */
public class LocationService extends Service implements AMapLocationListener
{
    private static final String TAG = "LocationService";

    /** Time between two position reports. */
    private static final long INTERVAL_MS = 60 * 1000L;

    /**
     * Null after onDestroy; onStartCommand checks for that.
     */
    private AMapLocationClient mLocationClient;

    /** Receives the (unused) upload replies; the report is fire and forget. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate()
    {
        super.onCreate();
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // The interval is 60 * 1000 = 60000 ms, so there is one fix, and at most one upload, per
        // minute.
        option.setInterval(INTERVAL_MS);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Repeated start commands do not restart a client that is already locating.
        if (mLocationClient != null && !mLocationClient.isStarted())
        {
            mLocationClient.startLocation();
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location)
    {
        // A null fix or any non-zero AMap error code is logged and skipped without an upload.
        if (location == null || location.getErrorCode() != 0)
        {
            Log.e(TAG, "location failed: " + (location == null ? "null" : location.getErrorInfo()));
            return;
        }
        AuthMgr.getInstance().requestUploadPosition(mHandler,
            new LocationUploadReqMsg(getServerUrl(), location.getLongitude(), location.getLatitude()));
    }

    /** The 710 server address ("ip:port") as "http://ip:port/". */
    private static String getServerUrl()
    {
        String address = LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        if (!address.startsWith("http://") && !address.startsWith("https://"))
        {
            address = "http://" + address;
        }
        return address.endsWith("/") ? address : address + "/";
    }

    @Override
    public void onDestroy()
    {
        if (mLocationClient != null)
        {
            mLocationClient.stopLocation();
            // Releases the client's resources; setting the field to null makes later lifecycle
            // calls skip it.
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
