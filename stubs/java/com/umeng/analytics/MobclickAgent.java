// Stand-in for Umeng analytics, not the library's code: a plain stand-in that collects and sends
// nothing, written from the app's calls.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Page duration tracking: there is no tracking here. */
    public static void openActivityDurationTrack(boolean enable) {
    }

    /** Would flush the analytics data before the process is killed: there is none. */
    public static void onKillProcess(Context context) {
    }
}
