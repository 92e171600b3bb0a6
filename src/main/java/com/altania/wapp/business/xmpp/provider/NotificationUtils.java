/*
 * Posts one push message to the status bar per sendNotification call, each under a fresh id so
 * earlier notifications are not replaced. On API 26 and later it first registers the
 * high-importance channel that the builder targets; NotificationCompat ignores the channel id on
 * older versions.
 */
package com.altania.wapp.business.xmpp.provider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.altania.wapp.R;

/**
 * 移动web推送相关,在通知栏显示一条推送消息
 * 
 * <pre>
 * 每条消息使用新的通知ID,点击后发送调用方给出的PendingIntent并自动消失。
 * </pre>
 * 
 */
public class NotificationUtils
{
    public static final String CHANNEL_ID = "FusionSolar";

    private static final String CHANNEL_NAME = "推送消息";

    /**
     * Shared across instances and advanced only under nextId's class lock. It starts at 0, so the
     * first notification gets id 1; after Integer.MAX_VALUE it wraps to negative ids.
     */
    private static int sNotificationId = 0;

    private final Context context;

    private final NotificationManager manager;

    public NotificationUtils(Context context)
    {
        this.context = context;
        this.manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * @param title 通知标题(推送消息正文)
     * @param content 通知内容, 为空时只显示标题
     * @param contentIntent 点击通知时发送的PendingIntent
     */
    public void sendNotification(String title, String content, PendingIntent contentIntent)
    {
        if (Build.VERSION.SDK_INT >= 26)
        {
            // Creating a channel whose id already exists does not add a second one, so running
            // this on every call is allowed.
            manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.logo)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(contentIntent);
        // Null or empty content leaves the text unset, so only the title shows.
        if (!TextUtils.isEmpty(content))
        {
            builder.setContentText(content);
        }
        // The id comes from nextId, so every notification is separate and none updates an earlier
        // one.
        manager.notify(nextId(), builder.build());
    }

    private static synchronized int nextId()
    {
        return ++sNotificationId;
    }
}
