/*
 * Stand-in for utilcode's ActivityUtils (see UtilsApp): starts an activity from the application,
 * as the library does when it has no activity at hand, or for a result from the activity given;
 * the activity in front is the one resumed last, known from the application's activity lifecycle
 * callbacks (registered by Utils.init, which the application calls as it starts).
 */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedList;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Class<? extends Activity> clz) {
        startActivity(null, clz);
    }

    public static void startActivity(Bundle extras, Class<? extends Activity> clz) {
        Context app = UtilsApp.get();
        Intent intent = new Intent(app, clz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        app.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> clz, int requestCode) {
        activity.startActivityForResult(new Intent(activity, clz), requestCode);
    }

    /** The activities alive, the one resumed last at the end (Utils.init registers these callbacks). */
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<Activity>();

    static final Application.ActivityLifecycleCallbacks LIFECYCLE = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            toFront(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            toFront(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ACTIVITIES.remove(activity);
        }
    };

    private static void toFront(Activity activity) {
        ACTIVITIES.remove(activity);
        ACTIVITIES.addLast(activity);
    }

    /** The activity resumed last that is not finishing; null if none. */
    public static Activity getTopActivity() {
        for (Iterator<Activity> it = ACTIVITIES.descendingIterator(); it.hasNext();) {
            Activity activity = it.next();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
