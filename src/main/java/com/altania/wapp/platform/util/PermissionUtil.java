/*
 * Runtime-permission helpers for Android. permissionCheck asks the system for one permission when
 * it is not yet granted, and leaves the outcome to the activity's own result callback for
 * requestCode. getWESPermission applies this to WRITE_EXTERNAL_STORAGE on API 23 and up. The two
 * selfPermissionGranted overloads only check, and treat everything as granted below API 23.
 */
package com.altania.wapp.platform.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.Toast;

import com.altania.wapp.platform.logmgr.Log;

public class PermissionUtil {
    /**
     * 权限检查和请求，需要处理返回值自己处理
     */
    public static void permissionCheck(Activity activity, String requestPermission, int requestCode) {
        // Both branches below issue the same single-permission request. They differ only in the
        // log line; the first runs when the system says a rationale should be shown after an
        // earlier denial.
        int hasPermission = ContextCompat.checkSelfPermission(activity, requestPermission);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {
                ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, requestCode);
                Log.i("PermissionUtil", requestPermission + "已被拒绝");
            } else {
                Log.i("PermissionUtil", "request permissions:" + requestPermission);
                ActivityCompat.requestPermissions(activity,
                                                  new String[]{requestPermission},
                                                  requestCode);
            }
        }
    }


    public static boolean isHighVersion() {
        // API 23 is where runtime permission requests begin; below it, manifest permissions are
        // granted at install.
        return Build.VERSION.SDK_INT >= 23;
    }
    public static void getWESPermission(Activity activity, int requestCode) {
        // Below API 23 nothing is requested.
        if (isHighVersion()) {
            permissionCheck(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            requestCode);
        }
    }

    public static void getWESPermission(Activity activity) {
        // Defaults requestCode to 1, so the activity's result callback must match on that code.
        getWESPermission(activity, 1);
    }

    //检查权限，toastStr非空时弹出提示Toast
    public static boolean selfPermissionGranted(Context context, String permission, String toastStr) {
        // result starts true, so below API 23 the method reports granted without checking.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= 23, 使用Context#checkSelfPermission判断权限
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < 23, 那么已经在安装时获取权限，
                // 使用PermissionChecker判断权限
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        // The toast is shown whenever toastStr is non-empty, regardless of whether the permission
        // was granted.
        if (!TextUtils.isEmpty(toastStr)) {
            Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
        }


        return result;
    }

    /**
     * 检查所有权限是否均已授予
     */

    public static boolean selfPermissionGranted(Context context, String[] permissions) {

        // An empty array leaves result true.
        boolean result = true;

        for(String permission : permissions)

        {

            if (Build.VERSION.SDK_INT >= 23) {

                int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;

                if (targetSdkVersion >= Build.VERSION_CODES.M) {

                    // targetSdkVersion >= 23, 使用Context#checkSelfPermission判断权限

                    result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

                } else {

                    // targetSdkVersion < 23, 那么已经在安装时获取权限，使用PermissionChecker判断权限

                    result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;

                }

            }



            // Stops at the first permission not granted, so false means at least one is missing
            // and true means all of them passed.
            if (!result)

                return result;

        }



        return result;

    }
}
