/*
 * Stand-in for utilcode's Utils (see UtilsApp): init, called from the application's onCreate,
 * registers ActivityUtils' activity lifecycle callbacks, so that ActivityUtils knows the activity
 * in front.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        if (app != sApp) {
            // a new application (a new start of the app): the activities of the last one are gone
            sApp = app;
            ActivityUtils.ACTIVITIES.clear();
            app.registerActivityLifecycleCallbacks(ActivityUtils.LIFECYCLE);
        }
    }
}
