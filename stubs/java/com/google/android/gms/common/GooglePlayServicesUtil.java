/*
 * Plain stand-in for Google Play services' GooglePlayServicesUtil, written from the calls
 * com.altania.wapp makes; not the library's own code. No Play services stand behind this build,
 * so the check answers SERVICE_MISSING: the app's Google map screens then show their
 * "services unavailable" text, as on a device without Play services (the app uses AMap in China).
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
