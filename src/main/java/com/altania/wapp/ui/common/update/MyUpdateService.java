/*
 * Downloads an APK from a URL passed in the start intent into a file in a given directory on a
 * background thread, and reports progress and the outcome by broadcasts. onStartCommand reads the
 * extras and starts a downloadUpdateFile thread. That thread streams the response into apkFile,
 * broadcasts progress every few percent, and finally posts one message to updateHandler, which
 * broadcasts completion or failure and stops the service. onDestroy sets stopFlags, which the
 * thread checks after each read so it can abandon the transfer. One shared mIntent carries every
 * broadcast, with its action and extras replaced before each send.
 */
package com.altania.wapp.ui.common.update;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * apk更新服务
 */
public class MyUpdateService extends Service
{

    private static final String TAG = "MyUpdateService";

    /**
     * Outcome codes read by updateHandler; any other value, such as the -1 the thread uses on
     * cancel, falls to the handler's default branch.
     */
    private static final int DOWNLOAD_COMPLETE = 0;

    private static final int DOWNLOAD_FAIL = 1;

    /**
     * Connection timeout in milliseconds (20 s); the read timeout below allows 10 s between bytes.
     */
    private static final int CONNECT_TIMEOUT = 20000;

    private static final int READ_TIMEOUT = 10000;

    private String mDownloadUrl;

    private String title;

    /**
     * Chooses the progress broadcast action (ForceUpdating or Downloading) and whether a cancel
     * broadcast is sent when the download is stopped.
     */
    private boolean isForceUpdate;

    private File updateDir = null;

    private File apkFile = null;

    /**
     * Volatile because it is written on the service's thread in onStartCommand and onDestroy and
     * read by the download thread inside its loop.
     */
    private volatile boolean stopFlags = false;

    //下载状态广播
    private Intent mIntent;

    @Override
    public void onCreate()
    {
        mIntent = new Intent();
        //兼容Android 8.0无法接收活动静态广播问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // From Android 8.0 implicit broadcasts do not reach manifest-declared receivers, so
            // the intent is made explicit; since mIntent is reused, every broadcast from this
            // service targets this receiver.
            ComponentName componentName = new ComponentName(getApplicationContext(), "com.altania.wapp.ui.common.update.MyUpdateManager$MyBroadcastReceiver");
            mIntent.setComponent(componentName);
        }
        super.onCreate();
    }

    /**
     * 停止下载
     */
    @Override
    public void onDestroy()
    {
        stopFlags = true;
        super.onDestroy();
    }


    /**
     * 读取下载参数并开始下载
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (null == intent)
        {
            // A null intent arrives when the system restarts the service; no download is started
            // in that case.
            return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
        }

        // Cleared so that a flag set by an earlier stop does not cancel the new download at its
        // first read.
        stopFlags = false;
        title = intent.getStringExtra("title");
        mDownloadUrl = intent.getStringExtra("downloadUrl");
        isForceUpdate = intent.getBooleanExtra("isForceUpdate", false);
        updateDir = new File(intent.getStringExtra("updateDir"));
        if (null == mDownloadUrl)
        {
            stopSelf();
        }

        // The target file is named from the title extra, e.g. title "wapp" gives
        // updateDir/wapp.apk; FileOutputStream overwrites any existing file of that name, and the
        // download thread is started right after.
        apkFile = new File(updateDir, title + ".apk");
        //开始下载
        new downloadUpdateFile().start();
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns null, so the service cannot be bound and is only used through startService.
        return null;
    }

    //处理下载结果
    private Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The handler is created with the service instance, so results posted from the
            // download thread are handled on the thread that created the service, where calling
            // stopSelf is expected.
            switch (msg.what)
            {
                case DOWNLOAD_COMPLETE:

                    mIntent.setAction("com.altania.wapp.DownloadComplete");
                    sendBroadcast(mIntent);
                    stopSelf();
                    break;

                case DOWNLOAD_FAIL:
                    mIntent.setAction("com.altania.wapp.DownloadFailed");
                    // Failure broadcasts carry isCancel=true so that receivers can treat a failed
                    // download like a cancelled one.
                    mIntent.putExtra("isCancel", true);
                    sendBroadcast(mIntent);
                    stopSelf();
                    break;

                default:
                    // Reached on cancel (what = -1); the thread has already sent any cancel
                    // broadcast, so the service only stops.
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * 下载
     */
    public class downloadUpdateFile extends Thread
    {

        @Override
        public void run()
        {
            // The outcome starts as DOWNLOAD_FAIL, so a non-200 response or any caught exception
            // ends as a failure; it becomes DOWNLOAD_COMPLETE only after a full, unstopped
            // transfer.
            Message message = Message.obtain();
            message.what = DOWNLOAD_FAIL;
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try
            {
                URL url = new URL(mDownloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    // getContentLength returns -1 when the server gives no length; progress then
                    // stays at 0 for the whole download.
                    int contentLength = connection.getContentLength();
                    inputStream = connection.getInputStream();
                    outputStream = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int oldProgress = 0;
                    long count = 0;
                    boolean isFirstProgressBar = true;
                    while ((len = inputStream.read(buffer)) != -1)
                    {
                        // 根据停止标志flags 判断任务取消
                        if (stopFlags)
                        {
                            // -1 matches neither outcome code, so updateHandler only stops the
                            // service without a complete or failed broadcast.
                            message.what = -1;
                            // 非强制更新时发送取消广播
                            if (!isForceUpdate)
                            {
                                mIntent.setAction("com.altania.wapp.Cancel");
                                sendBroadcast(mIntent);
                            }
                            break;
                        }
                        outputStream.write(buffer, 0, len);
                        count += len;
                        //计算下载进度
                        int progress = contentLength > 0 ? (int) (count * 100 / contentLength) : 0;
                        // Progress is count*100/contentLength, computed in long to avoid overflow:
                        // 512000 of 2048000 bytes gives 25. The first chunk always broadcasts;
                        // after that, oldProgress advances by 5 per broadcast rather than jumping
                        // to progress. For example, a jump from 0 to 12 sends one broadcast and
                        // sets oldProgress to 5, and the next chunk at 12 sends again because 12-5
                        // >= 5.
                        if (!isForceUpdate)
                        {
                            if (isFirstProgressBar || progress - oldProgress >= 5)
                            {
                                oldProgress += 5;
                                //发送下载进度广播
                                mIntent.setAction("com.altania.wapp.Downloading");
                                mIntent.putExtra("progress", progress);
                                sendBroadcast(mIntent);
                                isFirstProgressBar = false;
                            }
                        }
                        else
                        {
                            // Same throttling as above, sent under the forced-update action.
                            if (isFirstProgressBar || progress - oldProgress >= 5)
                            {
                                oldProgress += 5;
                                mIntent.setAction("com.altania.wapp.ForceUpdating");
                                mIntent.putExtra("progress", progress);
                                sendBroadcast(mIntent);
                                isFirstProgressBar = false;
                            }
                        }
                    }
                    outputStream.flush();
                    // An empty body (count 0) or a stop request arriving after the last read
                    // leaves the outcome as failure or -1.
                    if (count > 0 && !stopFlags)
                    {
                        message.what = DOWNLOAD_COMPLETE;
                    }
                }
            }
            catch (MalformedURLException e)
            {
                message.what = DOWNLOAD_FAIL;
                Log.e(TAG, "MalformedURLException", e);
            }
            catch (IOException e)
            {
                message.what = DOWNLOAD_FAIL;
                Log.e(TAG, "IOException", e);
            }
            finally
            {
                // Each resource is released separately, and each close has its own try, so one
                // failing close does not skip the others.
                if (null != connection)
                {
                    connection.disconnect();
                }

                if (null != inputStream)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, "IOException", e);
                    }
                }

                if (null != outputStream)
                {
                    try
                    {
                        outputStream.close();
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, "IOException", e);
                    }
                }
                // Sent from finally so the handler receives exactly one outcome on every exit from
                // the try block.
                updateHandler.sendMessage(message);
            }
        }
    }
}
