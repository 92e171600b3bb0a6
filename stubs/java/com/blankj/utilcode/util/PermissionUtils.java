/*
 * Stand-in for utilcode's PermissionUtils (see UtilsApp). The permission dialog is the device's
 * own screen: the stand-in answers from the permissions the app already holds, granted when it
 * holds every permission of the groups asked, denied otherwise.
 */
package com.blankj.utilcode.util;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PermissionUtils {
    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private final List<String> permissions = new ArrayList<>();
    private SimpleCallback callback;

    private PermissionUtils(String... groups) {
        for (String group : groups) {
            if ("android.permission-group.STORAGE".equals(group)) {
                Collections.addAll(permissions, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if ("android.permission-group.CAMERA".equals(group)) {
                permissions.add(Manifest.permission.CAMERA);
            } else if ("android.permission-group.LOCATION".equals(group)) {
                Collections.addAll(permissions, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                permissions.add(group);
            }
        }
    }

    public static PermissionUtils permission(String... groups) {
        return new PermissionUtils(groups);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Calls back synchronously, before request returns, and never asks the user; utilcode's
     * request shows the system prompt for permissions not yet held and calls back only after the
     * answer.
     */
    public void request() {
        boolean granted = true;
        for (String p : permissions) {
            granted &= UtilsApp.get().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        }
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
