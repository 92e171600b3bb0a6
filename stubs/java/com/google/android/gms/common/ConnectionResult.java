/*
 * Plain stand-in for Google Play services' ConnectionResult, written from the calls
 * com.altania.wapp makes; not the library's own code. The status codes the availability check
 * answers with.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
