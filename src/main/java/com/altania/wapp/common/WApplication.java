package com.altania.wapp.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.altania.wapp.platform.logmgr.Log;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: gives the app context to code without one, keeps the overview views built
 * ahead of time, the launcher badge count, and stops the app's requests and services on exit.
 */
public class WApplication extends Application
{
    private static final String TAG = "WApplication";

    /** Services the app may leave running; stopped by stopSelfService. */
    private static final String[] SELF_SERVICES = {
        "com.altania.wapp.common.LocationService",
        "com.altania.wapp.common.daemon.QueryService",
        "com.altania.wapp.common.daemon.QueryService2_0",
        "com.altania.wapp.business.xmpp.service.MessageService",
        "com.altania.wapp.business.mqtt.PushService",
        "com.altania.wapp.business.mqtt.XiexinPushService"
    };

    private static WApplication sInstance;

    private final List<Activity> mActivities = new ArrayList<Activity>();

    private View mMatainView;

    private View mOverView;

    private int mBadgerCount;

    @Override
    public void onCreate()
    {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // utilcode: ActivityUtils knows the activity in front from here on
        com.blankj.utilcode.util.Utils.init(this);
    }

    public static Context getContext()
    {
        return sInstance;
    }

    /**
     * Cancels every HTTP request still queued or running.
     */
    public static void cancelAllBackgroundTask()
    {
        OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }

    public static String getVersionName()
    {
        try
        {
            return sInstance.getPackageManager()
                .getPackageInfo(sInstance.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "version name", e);
            return "";
        }
    }

    public View getMatainView()
    {
        return mMatainView;
    }

    public void setMatainView(View matainView)
    {
        mMatainView = matainView;
    }

    public View getOverView()
    {
        return mOverView;
    }

    public void setOverView(View overView)
    {
        mOverView = overView;
    }

    public int getBadgerCount()
    {
        return mBadgerCount;
    }

    public void setBadgerCount(int badgerCount)
    {
        mBadgerCount = badgerCount;
    }

    /**
     * Stops the background services a previous session may have left running.
     */
    public void stopSelfService()
    {
        for (String name : SELF_SERVICES)
        {
            stopService(new Intent().setClassName(this, name));
        }
    }

    /**
     * Leaves the app: stops its services and requests and finishes every open activity.
     */
    public void closeApp()
    {
        stopSelfService();
        cancelAllBackgroundTask();
        mMatainView = null;
        mOverView = null;
        List<Activity> open = new ArrayList<Activity>(mActivities);
        for (Activity activity : open)
        {
            activity.finish();
        }
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            mActivities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            mActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }
    }
}
