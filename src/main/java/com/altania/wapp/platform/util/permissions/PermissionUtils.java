/*
 * Static helpers for Android runtime permissions: finding which of a set are missing, requesting
 * only those, checking the results, and sending the user to the app's settings screen. A caller
 * runs checkPermissions, which returns true at once when nothing is missing, or starts a system
 * request and returns false. The answer then arrives in the caller's onRequestPermissionsResult
 * with the request code, where verifyPermissions decides. When access is still missing, the
 * dialogs open the settings screen through startActivityForResult with REQUST_CODE_SETTING. The
 * two static dialog fields are shared across calls and cleared by one dismiss listener.
 */
package com.altania.wapp.platform.util.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.altania.wapp.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 功能描述：
     * 权限请求code
     */
    public static final int REQUEST_CODE = 10001;
    /**
     * Request code that the settings screen returns with to onActivityResult of the activity
     * passed to the dialogs, kept distinct from REQUEST_CODE.
     */
    public static final int REQUST_CODE_SETTING = 10002;
    /**
     * 功能描述：
     * 全局请求
     */
    public static String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };
    public static String[] savePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    public static String[] saveLocationPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    public static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static String[] cameraPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA

    };

    /**
     * 功能描述：
     * Activity动态权检测
     *
     * @param needCheckPermissions 需要检测权限的permisson
     * @return true已全部授权
     * false 表示没有权限，会弹出授权框
     */
    public static boolean checkPermissions(Activity activity, String... needCheckPermissions) {
        // Uses REQUEST_CODE, so the caller's onRequestPermissionsResult should match that code.
        return checkPermissions(activity, REQUEST_CODE, needCheckPermissions);
    }

    /**
     * 功能描述：
     * Activity动态权检测
     *
     * @param needCheckPermissions 需要检测权限的permisson
     * @return true已全部授权
     * false 表示没有权限，会弹出授权框
     */
    public static boolean checkPermissions(Activity activity, int requestCode, String... needCheckPermissions) {
        List<String> deniedPermissionList = findDeniedPermissions(activity, needCheckPermissions);
        if (null != deniedPermissionList && deniedPermissionList.size() > 0) {
            String[] deniedPermissions = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            // Only the missing permissions are requested; e.g. asked for location and CAMERA with
            // location already held, the system dialog asks for CAMERA alone, and this returns
            // false before any answer.
            ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
            return false;
        }
        // Reached when every permission is held, including when none were passed.
        return true;
    }

    /**
     * 功能描述：
     * Fragment动态权检测
     *
     * @param needCheckPermissions 需要检测权限的permisson
     * @return true已全部授权
     * false 表示没有权限，会弹出授权框
     */
    public static boolean checkPermissions(Fragment fragment, String... needCheckPermissions) {
        List<String> deniedPermissionList = findDeniedPermissions(fragment.getActivity(), needCheckPermissions);
        if (null != deniedPermissionList && deniedPermissionList.size() > 0) {
            String[] deniedPermissions = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            // Requesting through the fragment delivers the result to the fragment's own
            // onRequestPermissionsResult, always with REQUEST_CODE.
            fragment.requestPermissions(deniedPermissions, REQUEST_CODE);
            return false;
        }

        return true;
    }

    /**
     * 功能描述：
     * 查找未获得的权限
     *
     * @param needCheckPermissions 需要检测权限的permisson
     * @return 检测 未被赋予权限 列表
     */
    private static List<String> findDeniedPermissions(Activity activity, String[] needCheckPermissions) {
        List<String> deniedPermissionList = new ArrayList<String>();
        for (String permissionItem : needCheckPermissions) {
            // A permission counts as missing if ContextCompat reports it not granted, if the
            // system would show a rationale for it because the user denied it before, or if
            // PermissionChecker, which also consults app-ops, reports it not granted.
            if ((ContextCompat.checkSelfPermission(activity, permissionItem)
                    != PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionItem))
                    || (PermissionChecker.checkSelfPermission(activity, permissionItem) != PermissionChecker.PERMISSION_GRANTED)) {
                // Order follows the input array, and a name repeated in the input is added once
                // per repeat.
                deniedPermissionList.add(permissionItem);
            }
        }
        return deniedPermissionList;
    }

    /**
     * 功能描述：
     * grantResults是否全授权结果集检测，
     * 此方法应用在 Activity或Fragment 的onRequestPermissionsResult中
     *
     * @param grantResults 授权结果 [0（已授权）:-1（未授权）]
     * @return 返回是否全部赋予
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array means the request was interrupted, so nothing counts as granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // One non-granted entry is enough to fail; e.g. {0, -1} returns false and {0, 0} returns
        // true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 功能描述：
     * 权限请求之后检测，
     * 此方法应用在 Activity或Fragment 的onRequestPermissionsResult中
     *
     * @param requestCodePermissions 调用checkPermissions的权限列表
     * @return 是否全部授权
     */
    public static boolean verifyPermissions(Activity activity, String... requestCodePermissions) {
        // Re-reads the current grant state instead of a result array, so it also reflects changes
        // made in settings; an empty list returns true.
        for (String permission : requestCodePermissions) {
            if (PermissionChecker.checkSelfPermission(activity, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 功能描述：
     * 权限请求之后检测，
     * 此方法应用在 Activity或Fragment 的onRequestPermissionsResult中
     *
     * @param requestCodePermissions 调用checkPermissions的权限列表
     * @return 是否全部授权
     */
    public static boolean verifyPermissions(Fragment fragment, String... requestCodePermissions) {
        for (String permission : requestCodePermissions) {
            // Uses the fragment's context, so it checks the same app-wide state as the Activity
            // overload.
            if (PermissionChecker.checkSelfPermission(fragment.getContext(), permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 功能描述：
     * 是否拥有全部权限无提示
     */
    public static boolean hasSelfPermissions(Activity context, String... permissions) {
        for (String p : permissions) {
            // Unlike the Context overload, a permission for which the system would show a
            // rationale also counts as missing; nothing is requested or shown.
            if (ContextCompat.checkSelfPermission(context, p) != PermissionChecker.PERMISSION_GRANTED
                    || (ActivityCompat.shouldShowRequestPermissionRationale(context, p))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 功能描述：
     * 是否拥有全部权限无提示
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String p : permissions) {
            // Only the plain grant check, so it works from any Context, e.g. a service, without
            // needing an Activity for the rationale query.
            if (ContextCompat.checkSelfPermission(context, p) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Latest dialog from showMissingPermissionDialog, or null once it is dismissed; being static,
     * it outlives any single activity until the dismiss listener clears it.
     */
    public static AlertDialog mAlertDialog;
    /**
     * Same role for showMissingPermissionDialogNoCancel.
     */
    private static AlertDialog mAlertDialogNoCancle;

    /** Clears the static field that still holds a dialog once that dialog is dismissed. */
    private static final DialogInterface.OnDismissListener DROP_ON_DISMISS = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Identity checks keep a newer dialog's reference when the dismissal reported is that
            // of an older dialog already replaced in the field.
            if (dialog == mAlertDialog) {
                mAlertDialog = null;
            }
            if (dialog == mAlertDialogNoCancle) {
                mAlertDialogNoCancle = null;
            }
        }
    };

    /**
     * 功能描述：
     * 提示需要手动打开权限
     */
    public static void showMissingPermissionDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(activity.getResources().getString(R.string.permissions_setting));
        // The cancel button has no action of its own; pressing it only closes the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(activity);
            }
        });
        // Dismisses the previous dialog first, so only one of these dialogs is on screen at a
        // time. One whose activity is gone went with its window and is only dropped.
        builder.setOnDismissListener(DROP_ON_DISMISS);
        // getOwnerActivity is non-null here because every stored dialog gets its owner set right
        // after create.
        if (null != mAlertDialog && !mAlertDialog.getOwnerActivity().isDestroyed()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = builder.create();
        mAlertDialog.setOwnerActivity(activity);
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }


    /**
     * 功能描述：
     * 提示需要手动打开权限
     * 但是不能取消弹窗 只有去设置才可以
     */
    public static void showMissingPermissionDialogNoCancel(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.permissions_tips));
        builder.setMessage(activity.getResources().getString(R.string.permissions_setting));

        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(activity);
            }
        });
        // Back presses and touches outside do not close the dialog, so the user can leave it only
        // through the settings button.
        builder.setCancelable(false);
        builder.setOnDismissListener(DROP_ON_DISMISS);
        // Replaces a previous non-cancellable dialog the same way as showMissingPermissionDialog,
        // independently of mAlertDialog, so both kinds can be on screen together.
        if (null != mAlertDialogNoCancle && !mAlertDialogNoCancle.getOwnerActivity().isDestroyed()) {
            mAlertDialogNoCancle.dismiss();
        }
        mAlertDialogNoCancle = builder.create();
        mAlertDialogNoCancle.setOwnerActivity(activity);
        if (!mAlertDialogNoCancle.isShowing()) {
            mAlertDialogNoCancle.show();
        }
    }





    /**
     * 功能描述：
     * 启动应用的设置
     */
    private static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI names this app, so the system opens its own details page, where
        // permissions can be switched on.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // Started for a result, so the activity's onActivityResult gets REQUST_CODE_SETTING when
        // the user returns and can re-check with hasSelfPermissions.
        activity.startActivityForResult(intent,REQUST_CODE_SETTING);
    }
}
