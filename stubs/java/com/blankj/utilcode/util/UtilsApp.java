/*
 * Stand-in for part of com.blankj:utilcode (the AndroidX-based 1.30.x release on Maven Central
 * needs AndroidX, which no registry here serves, while the app runs on the support library).
 * Written from the app's own calls. This one finds the running Application the way the
 * library's helpers need it.
 */
package com.blankj.utilcode.util;

import android.app.Application;

final class UtilsApp {
    private UtilsApp() {
    }

    static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
