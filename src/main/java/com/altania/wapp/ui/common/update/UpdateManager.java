/*
 * Wraps UmengUpdateAgent in a lazily created shared instance that checks for a new app version,
 * shows a single reused dialog about it, and starts either a download or an install. The
 * constructor configures the agent once. checkAndShow calls check with a listener that opens the
 * dialog when the agent reports status 0, and the dialog's buttons then call install or down.
 * isExecuted is set once the user clicks a button or cancels the dialog, after which check returns
 * at once until invalidate discards the instance. The size shown in the dialog comes from
 * getUpdateSize and is then formatted by getSizeAndUnit.
 */
package com.altania.wapp.ui.common.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * app升级管理
 */
public class UpdateManager
{
    public static final String KEY_UPDATE_INFO = "updateInfo";

    private final String TAG = "UpdateManager";

    /**
     * Created on the first getInstance call and shared until invalidate clears it.
     */
    private static UpdateManager instance;

    /**
     * Built once with the first context passed to showDialog and reused by later calls.
     */
    private AlertDialog updateDialog;

    /**
     * Set by a positive click, a negative click or a cancel, so that the update prompt is not
     * offered twice.
     */
    private boolean isExecuted;

    private UpdateManager()
    {
        // These are static agent settings applied before any check: auto popup is off so that the
        // listener decides what to show, and delta updates are allowed, which is why getUpdateSize
        // looks at the delta flag.
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setDeltaUpdate(true);

        // 判断升级窗口是否已经完成操作
        isExecuted = false;
    }

    public static UpdateManager getInstance()
    {
        if (instance == null)
        {
            instance = new UpdateManager();
        }
        return instance;
    }

    public static void invalidate()
    {
        // The next getInstance then builds a fresh instance with isExecuted false and no dialog,
        // which allows checking again.
        instance = null;
    }

    public void check(Context context, UmengUpdateListener listener)
    {
        // 弹出对话框后不在弹出第二次
        if (isExecuted)
        {
            return;
        }

        Log.i(TAG, "check(" + context + ", " + listener + ")");
        // The listener is set on the agent before update is requested, so the result of this check
        // reaches it.
        UmengUpdateAgent.setUpdateListener(listener);
        UmengUpdateAgent.update(context);
    }

    public void checkAndShow(final Context context)
    {
        check(context, new UmengUpdateListener()
        {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse)
            {
                Log.i(TAG, "(" + updateStatus + ", " + updateResponseToString(updateResponse) + ")");
                // Every status other than 0 is only logged.
                switch (updateStatus)
                {
                    // 有新版本
                    case 0:
                        showDialog(context, updateResponse);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void showDialog(final Context context, final UpdateResponse updateResponse)
    {
        // With no response nothing is shown and isExecuted stays false.
        if (updateResponse == null)
        {
            return;
        }
        final Resources resources = context.getResources();
        String title = resources.getString(R.string.version_update);
        final String version = updateResponse.version;
        String message = null;
        String ok = null;
        String cancel = resources.getString(R.string.cancel);
        // If the agent already holds a downloaded package, the dialog offers an install; otherwise
        // it shows the package size and offers a download.
        if (UmengUpdateAgent.downloadedFile(context, updateResponse) != null)
        {
            message = resources.getString(R.string.already_new_version)
                    + "\n" + resources.getString(R.string.version_code)
                    + version + "\n"
                    + resources.getString(R.string.do_install);
            ok = resources.getString(R.string.install);
        }
        else
        {

            String verSize = getUpdateSize(updateResponse);
            // The size string is parsed as a byte count; for example, 3145728 falls into the MB
            // branch of getSizeAndUnit as 3.0 with pattern "###.00".
            verSize = getSizeAndUnit(Long.parseLong(verSize));
            Log.i(TAG, "verSize:" + verSize);
            message = resources.getString(R.string.checked_new_version)
                    + "\n" + resources.getString(R.string.version_code)
                    + version + "\n"
                    + resources.getString(R.string.version_size)
                    + verSize + "\n"
                    + resources.getString(R.string.suggest_wifi_download);
            ok = resources.getString(R.string.update);
        }

        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The file is looked up again at click time, so the action follows the download
                // state at that moment rather than when the message was built.
                File file = UmengUpdateAgent.downloadedFile(context, updateResponse);
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    isExecuted = true;
                    if (file != null)
                    {
                        Log.i(TAG, "安装");
                        install(context, file.getPath());
                    }
                    else
                    {
                        Log.i(TAG, "下载");
                        // Goes through getInstance, which is this same object unless invalidate
                        // ran in the meantime.
                        UpdateManager.getInstance().down(context, updateResponse);
                    }
                }
                else if (which == DialogInterface.BUTTON_NEGATIVE)
                {
                    isExecuted = true;
                    if (file != null)
                    {
                        Log.i(TAG, "cancel install");
                    }
                    else
                    {
                        Log.i(TAG, "cancel download");
                    }
                }
                else
                {
                    Log.i(TAG, "other button click");
                }
            }
        };
        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {

                isExecuted = true;
            }
        };
        // Only the first call creates the dialog; every call resets its title, message, both
        // buttons and cancel listener before showing it.
        if (updateDialog == null)
        {
            updateDialog = new AlertDialog.Builder(context).create();
        }
        updateDialog.setTitle(title);
        updateDialog.setMessage(message);
        updateDialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, onClickListener);
        updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, onClickListener);
        updateDialog.setOnCancelListener(cancelListener);
        // Touching outside does not dismiss the dialog, but the back key can, and that runs
        // cancelListener.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    public void down(Context context, UpdateResponse updateResponse)
    {
        Log.i(TAG, "down(" + context + ", " + updateResponse + ")");
        UmengUpdateAgent.startDownload(context, updateResponse);
    }

    public void install(Context context, String absolutePath)
    {
        Log.i(TAG, "install(" + context + ", " + absolutePath + ")");
        UmengUpdateAgent.startInstall(context, new File(absolutePath));
    }

    /**
     * 求出文件大小和单位
     */
    private String getSizeAndUnit(long filesize)
    {
        String resString = "";
        if (filesize < 1024)
        {
            // 单位为B
            resString = NumberFormatPresident.numberFormat(filesize, "###") + "B";
        }
        else if (filesize < 1024 * 1024)
        {
            // 单位为KB
            resString = NumberFormatPresident.numberFormat(filesize / 1024F, "###.00") + "KB";
        }
        else
        {
            // 单位为MB
            resString = NumberFormatPresident.numberFormat(filesize / (1024F * 1024F), "###.00") + "MB";
        }

        return resString;
    }

    private String updateResponseToString(UpdateResponse updateResponse)
    {
        // Used only for logging; a null response yields null, which the log line prints as "null".
        if (updateResponse == null)
        {
            return null;
        }
        String result = updateResponse + "[";

        result += "new_md5:" + updateResponse.new_md5;

        result += " origin:" + updateResponse.origin;

        result += " patch_md5:" + updateResponse.patch_md5;

        result += " path:" + updateResponse.path;

        result += " proto_ver:" + updateResponse.proto_ver;

        result += " size:" + updateResponse.size;

        result += " target_size:" + updateResponse.target_size;

        result += " updateLog:" + updateResponse.updateLog;

        result += " version:" + updateResponse.version;

        result += " delta:" + updateResponse.delta;

        result += " display_ads:" + updateResponse.display_ads;

        result += " hasUpdate:" + updateResponse.hasUpdate;

        result += "]";
        return result;
    }

    /**
     * 根据UpdateResponse，获得升级包大小
     */
    private String getUpdateSize(UpdateResponse updateResponse)
    {
        // A delta update reports the patch size in size, while a full update uses target_size;
        // both are strings that showDialog parses into a number.
        if (updateResponse.delta)
        {
            return updateResponse.size;
        }
        else
        {
            return updateResponse.target_size;
        }
    }
}
