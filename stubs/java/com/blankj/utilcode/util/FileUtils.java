/*
 * Stand-in for utilcode's FileUtils (see UtilsApp): deletes what a folder holds, keeping the folder.
 */
package com.blankj.utilcode.util;

import java.io.File;

/**
 * Empties a folder recursively but keeps the folder; returns true only if every entry is deleted.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean deleteAllInDir(String dirPath) {
        return deleteAllInDir(dirPath == null ? null : new File(dirPath));
    }

    public static boolean deleteAllInDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return dir != null && !dir.exists();
        }
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                ok &= (!f.isDirectory() || deleteAllInDir(f)) && f.delete();
            }
        }
        return ok;
    }
}
