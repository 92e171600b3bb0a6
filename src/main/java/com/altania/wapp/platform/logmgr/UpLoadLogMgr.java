/*
 * Singleton that zips the log directory on a new thread and uploads the archive. upLoadLog checks
 * the handler, builds the upload URL and form fields, checks that Log.LOG_PATH exists and starts
 * ZipCompressing. When the zip is done, the file is passed to NetRequest.uploadFile with a
 * LogUpLoadRetMsg for the reply and msgHandler. The single OnRequestListener field is told of
 * failure on each early exit or zip failure, and of success once zipping finishes, before the
 * upload is sent.
 */
package com.altania.wapp.platform.logmgr;

import android.os.Handler;

import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.UpLoadLog;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.ZipCompressing;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * app log record upload service
 *
 */
public class UpLoadLogMgr implements IUpLoadLog {
    /**
     * tag
     */
    private static final String TAG = "UpLoadLogMgr";

    /**
     * 请求服务器接口监听器
     */
    public interface OnRequestListener {
        /**
         * 成功接口
         */
        public void requestSuccess();

        /**
         * 失败接口
         */
        public void requestFail();
    }

    /**
     * request listener
     */
    private OnRequestListener mRequestListener;

    /**
     * Set request listener
     * @param requestListener request listener
     */
    public void setRequestListener(OnRequestListener requestListener) {
        this.mRequestListener = requestListener;
    }

    /**
     * 私有构造函数，防止该类被其他类初始化
     */
    private UpLoadLogMgr() {

    }

    /**
     * 该类对外的唯一接口，返回该类的一个实例
     *
     * @return 该类的一个实例
     */
    public static UpLoadLogMgr getInstance() {
        // The holder class is initialized only on first access, and JVM class initialization
        // creates exactly one instance even under concurrent calls.
        return UpLoadLogHolder.INSTANCE;
    }

    private static class UpLoadLogHolder {
        public static final UpLoadLogMgr INSTANCE = new UpLoadLogMgr();
    }

    public void init() {

    }

    public void cancelAllTask() {

    }
    /**
     * The handler is the only precondition checked; a null handler logs an error and makes
     * upLoadLog report failure.
     */
    private boolean isConditionMet(Handler msgHandler) {
        if (msgHandler == null) {
            Log.e(TAG, "UI Handler haven't set .");
            return false;
        }
        return true;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void upLoadLog(final Handler msgHandler, String request) {
        if (!isConditionMet(msgHandler)) {
            reqFail();
            return;
        }
        String baseUrl = Utils.generateUrlWithHttp(request);
        String zipFileName = getZipFileName();
        // urlCat adds a slash only when needed, so both "base" and "base/" become
        // "base/app/logFile".
        final String url = urlCat(baseUrl, "app/logFile");
        // Declared final so the anonymous zip listener can capture it and use it after upLoadLog
        // has returned.
        final HashMap<String, String> preReqData = new HashMap<String, String>();
        preReqData.put("deviceID", UpLoadLog.getDeviceId());
        preReqData.put("deviceType", UpLoadLog.getLogName());
        preReqData.put("gatherTime", String.valueOf(System.currentTimeMillis()));

        // The whole log directory is zipped, including the rotated file left by
        // Log.processLogFiles.
        File zipSrcFile = new File(Log.LOG_PATH);
        if (!zipSrcFile.exists()) {
            Log.e(TAG, "there is no log file!");
            reqFail();
            return;
        }
        //文件压缩
        ZipCompressing zc = new ZipCompressing(Log.LOG_PATH_ZIP, zipFileName, zipSrcFile, new ZipCompressing.OnZipOverListener() {
            @Override
            public void onZipFinish(String destFile) {
                Log.i(TAG, "log zip finish");
                // Success is reported once the zip exists, before the upload starts; the upload
                // result is not passed to the request listener.
                reqSuccess();
                LogUpLoadRetMsg retMsg = new LogUpLoadRetMsg();
                File uploadFile = new File(destFile);
                // The request code 2801 and the auth mode are passed to uploadFile unchanged,
                // together with msgHandler.
                NetRequest.getInstance().uploadFile(url, Utils.createReqArgs(preReqData), retMsg, uploadFile, msgHandler,
                    2801, LocalData.getInstance().getAuthMode());
            }

            @Override
            public void onZipFail() {
                Log.e(TAG, "zip failed");
                reqFail();
            }
        });

        // Zipping runs on its own thread, so upLoadLog returns before the archive exists and the
        // listener is called later.
        Thread zipThread = new Thread(zc);
        zipThread.start();
    }

    private void reqFail() {
        if (mRequestListener != null) {
            mRequestListener.requestFail();
        }
    }
    private void reqSuccess() {
        if (mRequestListener != null) {
            mRequestListener.requestSuccess();
        }
    }

    @Override
    public String urlCat(String baseUrl, String newUrl) {
        StringBuffer sb = new StringBuffer();
        sb.append(baseUrl);
        // A trailing slash on the base is kept as is, so the joined URL never has a double slash
        // at the join.
        if (!baseUrl.endsWith("/")) {
            sb.append('/');
        }
        sb.append(newUrl);
        return sb.toString();
    }
    private String getZipFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss_", Locale.getDefault());
        // The zip name is a yyyyMMddHHmmss_ timestamp followed by the device name, so each upload
        // gets its own archive name.
        return formatter.format(new Date()) + UpLoadLog.getDeviceName();
    }
}
