/*
 * Stand-in for utilcode's StringUtils (see UtilsApp): a string resource of the application.
 */
package com.blankj.utilcode.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String getString(int id) {
        return UtilsApp.get().getString(id);
    }
}
