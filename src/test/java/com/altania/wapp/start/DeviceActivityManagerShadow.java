package com.altania.wapp.start;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Host setting for the start command: a device's ActivityManager hands the running services over
 * as an ArrayList (the list the binder call unparcels), and the maintenance homes cast it so;
 * Robolectric's own list is a CopyOnWriteArrayList. Same services, the device's list type.
 */
@Implements(ActivityManager.class)
public class DeviceActivityManagerShadow extends ShadowActivityManager
{
    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum)
    {
        return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
    }
}
