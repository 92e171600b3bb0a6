/*
 * Checks for a newer app version through the Umeng agent and asks the user in a dialog. If the
 * user agrees, it starts MyUpdateService with the download address and a target folder.
 * MyBroadcastReceiver turns that service's broadcasts into a notification under a fixed id and
 * records the id in the shared instance. The instance is a lazily created singleton that holds
 * isExecuted and the shown-id list, so invalidate resets both.
 */
package com.altania.wapp.ui.common.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App update of the newer app versions: the check for a new version is the same as UpdateManager's,
 * but the package is downloaded by the app itself (MyUpdateService), whose progress and result
 * MyBroadcastReceiver shows as a notification. The app's notifications shown are remembered
 * (setShownId, getShownId) so that log out and exit can clear them.
 */
public class MyUpdateManager
{
    private static final String TAG = "MyUpdateManager";

    private static final String CHANNEL_ID = "app_update";

    /**
     * One id for all update notices, so each new broadcast replaces the notice shown before
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x7570;

    private static MyUpdateManager instance;

    private List<Integer> shownId = new ArrayList<Integer>();

    /**
     * Set once the user presses either dialog button; update does nothing after that.
     */
    private boolean isExecuted;

    /**
     * Umeng checks on any network and shows no dialog of its own, so the result reaches the app
     * only through the listener set in update.
     */
    private MyUpdateManager()
    {
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
    }

    public static synchronized MyUpdateManager getInstance()
    {
        if (instance == null)
        {
            instance = new MyUpdateManager();
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh instance, so isExecuted is false and shownId empty
     * again, and the Umeng settings are applied anew.
     */
    public static synchronized void invalidate()
    {
        instance = null;
    }

    /**
     * The app's version code, 0 when it cannot be read.
     */
    public int getVersionCode(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "no package info", e);
            return 0;
        }
    }

    /**
     * Checks for a new version once; if there is one, asks whether to download it.
     */
    public void update(final Context context)
    {
        // A check whose dialog has not been answered yet leaves this false, so calling update
        // again checks again.
        if (isExecuted)
        {
            return;
        }
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
        {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse)
            {
                Log.i(TAG, "update status " + updateStatus);
                // 0: a new version is there
                if (updateStatus == 0 && updateResponse != null && !TextUtils.isEmpty(updateResponse.path))
                {
                    // A non-empty path is also needed because startDownload hands it to the
                    // service as the download address.
                    showDialog(context, updateResponse);
                }
            }
        });
        UmengUpdateAgent.update(context);
    }

    private void showDialog(final Context context, final UpdateResponse updateResponse)
    {
        String message = context.getString(R.string.checked_new_version) + "\n"
                + context.getString(R.string.version_code) + updateResponse.version + "\n"
                + context.getString(R.string.suggest_wifi_download);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Set for both buttons, so a refusal also stops later prompts from this instance;
                // leaving the dialog with the back key calls no listener and leaves the flag
                // false.
                isExecuted = true;
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    startDownload(context, updateResponse);
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.version_update).setMessage(message)
                .setPositiveButton(R.string.update, listener).setNegativeButton(R.string.cancel, listener).create();
        // Taps outside do not close the dialog, so the user has to answer with a button or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void startDownload(Context context, UpdateResponse updateResponse)
    {
        // Falls back to the internal files folder when external storage cannot be used, in which
        // case getExternalFilesDir returns null.
        File updateDir = context.getExternalFilesDir(null);
        if (updateDir == null)
        {
            updateDir = context.getFilesDir();
        }
        Intent intent = new Intent(context, MyUpdateService.class);
        // Version 2.1, for example, gives the package name followed by "_2.1".
        intent.putExtra("title", context.getPackageName() + "_" + updateResponse.version);
        intent.putExtra("downloadUrl", updateResponse.path);
        intent.putExtra("isForceUpdate", false);
        intent.putExtra("updateDir", updateDir.getPath());
        context.startService(intent);
    }

    /**
     * The ids of the app's notifications shown so far (update and to-do notices), which log out and
     * exit cancel.
     */
    public List<Integer> getShownId()
    {
        // Returns the live list, not a copy, so whatever a caller removes is gone from the record
        // too.
        return shownId;
    }

    /**
     * Records that the notification of this id is shown.
     */
    public void setShownId(int id)
    {
        // An id already recorded is not added again, so the list holds each id once.
        if (!shownId.contains(id))
        {
            shownId.add(id);
        }
    }

    /**
     * Shows the download's progress and result (broadcasts of MyUpdateService) as a notification.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action == null)
            {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if ("com.altania.wapp.Cancel".equals(action))
            {
                // The cancel action only removes the update notice and shows nothing new.
                manager.cancel(NOTIFICATION_ID);
                return;
            }
            String text;
            if ("com.altania.wapp.Downloading".equals(action) || "com.altania.wapp.ForceUpdating".equals(action))
            {
                // A missing "progress" extra counts as 0, shown as the title followed by " 0%".
                text = context.getString(R.string.version_update) + " " + intent.getIntExtra("progress", 0) + "%";
            }
            else if ("com.altania.wapp.DownloadComplete".equals(action))
            {
                text = context.getString(R.string.uic_update_downloaded);
            }
            else if ("com.altania.wapp.DownloadFailed".equals(action))
            {
                text = context.getString(R.string.uic_update_download_failed);
            }
            else
            {
                // Any other action leaves the notification untouched.
                return;
            }
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // From Android 8 a notice needs a channel; creating one again with the same id
                // does not make a second one, and low importance keeps it silent.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.version_update), NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, CHANNEL_ID);
            }
            else
            {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(
                    context.getString(R.string.version_update)).setContentText(text);
            manager.notify(NOTIFICATION_ID, builder.build());
            // getInstance builds the singleton anew if it was invalidated, so the id is recorded
            // even after invalidate.
            getInstance().setShownId(NOTIFICATION_ID);
        }
    }
}
