package com.altania.wapp.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;
import com.altania.wapp.platform.logmgr.UpLoadLogMgr;
import com.altania.wapp.platform.util.LocalData;

/**
 * Offers, on a home screen, to send the app's logs to the login server (app/logFile) while they
 * have not been sent yet or the last sending failed. The reply (2801, LogUpLoadRetMsg) stores
 * LOG_UPLOAD_SUCCESS or LOG_UPLOAD_FLASE here and is then handed on to the screen's handler.
 */
public class LogUploadHelper
{
    private static final String TAG = "LogUploadHelper";

    private Context mContext;

    private LocalData mLocalData;

    private Handler mHandler;

    private AlertDialog mDialog;

    public LogUploadHelper(Context context, LocalData localData, Handler handler)
    {
        mContext = context;
        mLocalData = localData;
        mHandler = handler;
    }

    public void logUploadExec()
    {
        int state = mLocalData.getLogUploadState();
        if (state == LocalData.LOG_UPLOAD_SUCCESS || state == LocalData.LOG_UPLOAD_UPLOADING)
        {
            Log.i(TAG, "no log upload, state " + state);
            return;
        }
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                upload();
            }
        };
        mDialog = new AlertDialog.Builder(mContext).setMessage(R.string.uic_log_upload_ask)
                .setPositiveButton(R.string.determine, okListener)
                .setNegativeButton(R.string.cancel, null).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void upload()
    {
        mLocalData.setLogUploadState(LocalData.LOG_UPLOAD_UPLOADING);
        // The log buffer goes to the log files first, so the upload holds everything logged.
        Log.flushBuffer();
        UpLoadLogMgr upLoadLogMgr = UpLoadLogMgr.getInstance();
        upLoadLogMgr.setRequestListener(new UpLoadLogMgr.OnRequestListener()
        {
            @Override
            public void requestSuccess()
            {
                // zipped; the server's answer comes to replyHandler
            }

            @Override
            public void requestFail()
            {
                // nothing was sent (no logs, or zipping failed): ask again next time
                mLocalData.setLogUploadState(LocalData.LOG_UPLOAD_FLASE);
            }
        });
        Handler replyHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                boolean sent = msg.obj instanceof LogUpLoadRetMsg && ((LogUpLoadRetMsg) msg.obj).getRetCode() == ServerRet.OK;
                mLocalData.setLogUploadState(sent ? LocalData.LOG_UPLOAD_SUCCESS : LocalData.LOG_UPLOAD_FLASE);
                mHandler.sendMessage(Message.obtain(mHandler, msg.what, msg.obj));
            }
        };
        upLoadLogMgr.upLoadLog(replyHandler, mLocalData.getServerAddress());
    }

    /**
     * Closes the question, e.g. when the screen goes away.
     */
    public void dismissDialog()
    {
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }
}
