package com.altania.wapp.ui.common;

import android.content.Context;
import android.os.Handler;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.SvrVersionReqMsg;
import com.altania.wapp.platform.auth.SvrVersionRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;

/**
 * Asks the login server for its version (app/version, reply 1005 to the screen's handler) for a
 * home screen opened without one, and reads the reply the screen hands back: the version is kept,
 * the logs are uploaded, and the listener hears whether it worked.
 */
public class SvrVersionHelper
{
    private static final String TAG = "SvrVersionHelper";

    private Context mContext;

    private LocalData mLocalData;

    private Handler mHandler;

    private OnRequestListener mOnRequestListener;

    public interface OnRequestListener
    {
        void requestSuccess();

        void requestFail();
    }

    /**
     * @param handler  the screen's handler; it receives the reply and passes it to
     *                 parseSvrVersionRetMsg
     * @param listener may be null
     */
    public SvrVersionHelper(Context context, LocalData localData, Handler handler, OnRequestListener listener)
    {
        mContext = context;
        mLocalData = localData;
        mHandler = handler;
        mOnRequestListener = listener;
    }

    public void requestServerVersion()
    {
        SvrVersionReqMsg reqMsg = new SvrVersionReqMsg(Utils.parseUrl(mLocalData.getServerAddress()),
                com.altania.wapp.platform.util.Utils.getWappIVersion());
        if (!AuthMgr.getInstance().requestServerVersion(mHandler, reqMsg))
        {
            Log.i(TAG, "requestServerVersion failed");
            requestFail();
        }
    }

    public void parseSvrVersionRetMsg(SvrVersionRetMsg retMsg)
    {
        Log.i(TAG, "SvrVersionRetMsg is: " + retMsg);
        if (ServerRet.OK != retMsg.getRetCode())
        {
            requestFail();
            return;
        }
        SvrVarietyLocalData svrData = SvrVarietyLocalData.getInstance();
        svrData.setSrvVersion(retMsg.getServerVersion());
        String version = svrData.getVersion();
        if (version != null && version.contains("710"))
        {
            mLocalData.setTicketIsXiexin(retMsg.isTicketIsXiexin());
        }
        if (mOnRequestListener != null)
        {
            mOnRequestListener.requestSuccess();
        }
        new LogUploadHelper(mContext, mLocalData, mHandler).logUploadExec();
    }

    private void requestFail()
    {
        if (mOnRequestListener != null)
        {
            mOnRequestListener.requestFail();
        }
    }
}
