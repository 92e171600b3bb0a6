// Stand-in for Umeng's auto-update SDK (a discontinued service), not the library's code: a plain
// stand-in written from the app's calls. Every check answers "no update", so nothing is ever
// downloaded or installed.
package com.umeng.update;

import android.content.Context;

import java.io.File;

public class UmengUpdateAgent {

    /** The status code Umeng gives for "no new version". */
    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** Checks for a new version: the answer is always "no update". */
    public static void update(Context context) {
        if (sListener != null) {
            sListener.onUpdateReturned(NO_UPDATE, null);
        }
    }

    /** The package already downloaded for this response: never any. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    /** No update is ever offered, so there is nothing to download. */
    public static void startDownload(Context context, UpdateResponse response) {
    }

    /** No package is ever downloaded, so there is nothing to install. */
    public static void startInstall(Context context, File file) {
    }
}
