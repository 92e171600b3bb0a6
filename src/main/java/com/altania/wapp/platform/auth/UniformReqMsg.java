/*
 * Base request message that holds a server URL and a set of shared string constants. isFieldValid
 * is the URL check that subclasses run through super before any checks of their own, as
 * TimeZoneReqMsg does.
 */
package com.altania.wapp.platform.auth;

import android.webkit.URLUtil;

import com.altania.wapp.platform.logmgr.Log;

public class UniformReqMsg {

    public static final String TAG = "UniformReqMsg";
    /**
     * Stays null after the no-argument constructor, and no setter exists here, so isFieldValid
     * returns false unless a same-package class assigns it.
     */
    String mSvrUrl = null;
    public static final String TERMINAL_TYPE = "terminalType";
    public static final String TERMINAL_DEV_TYPE = "devType";
    public static final String TERMINAL_VERSION = "ueVersion";
    public static final String USER_NAME = "userName";
    public static final String OLD_PASSWORD = "oldPassword";
    public static final String NEW_PASSWORD = "newPassword";
    public static final String XMPPLOGOUTNAME = "token";
    public static final String USERNAME = "userName";
    public static final String PASSWORD = "password";
    public static final String WAPPIVERSION = "appVersion";
    public static final String LANGUAGE = "language";
    public static final String PUSH_TAKON = "pushToken";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String EXTERNS = "externs";

    public UniformReqMsg() {

    }

    public UniformReqMsg(String svrUrl) {
        mSvrUrl = svrUrl;
    }

    public boolean isFieldValid() {
        // Null and empty are rejected first, with their own log line, so the scheme check below
        // only ever sees a non-empty string.
        if (null == mSvrUrl || "".equals(mSvrUrl)) {
            Log.e(TAG, "Invalid mSvrUrl");
            return false;
        }
        if (!URLUtil.isValidUrl(mSvrUrl)) {
            Log.e(TAG, "Invalid mSvrUrl:" + mSvrUrl);
            return false;
        }
        return true;
    }

    public String getSvrUrl() {
        return mSvrUrl;
    }

    @Override
    public String toString() {
        return "UniformReqMsg [mSvrUrl=" + mSvrUrl + "]";
    }

}
