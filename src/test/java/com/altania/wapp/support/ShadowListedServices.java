package com.altania.wapp.support;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform hands getRunningServices' answer over as an ArrayList (the maintenance homes cast
 * it so); Robolectric's own shadow answers a CopyOnWriteArrayList. Same services, platform's list.
 */
@Implements(ActivityManager.class)
public class ShadowListedServices extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
    }
}
