package com.altania.wapp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.MyUpdateService;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of ui/common that run without the main menu (update download, log upload asked by
 * the Xiexin home) and the exit broadcast the menu's exit rests on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest
{
    @Rule
    public StubServer server = new StubServer();

    /**
     * The rule the menu's exit rests on: each open screen registers for the exit broadcast the menu sends
     * (with the app's permission) and is closed by it. Delivered as the platform delivers it, with
     * the registering screen as context (Robolectric would pass the screen's base context).
     */
    @Test
    public void exitBroadcastFinishesEveryOpenScreen() throws Exception
    {
        CommonBaseActivity first = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
        CommonBaseActivity second = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
        Intent exit = new Intent("ACTION_APP_EXIT");

        for (CommonBaseActivity screen : new CommonBaseActivity[] {first, second})
        {
            BroadcastReceiver receiver = exitReceiverOf(screen);
            boolean registered = false;
            for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            {
                registered |= wrapper.broadcastReceiver == receiver && wrapper.intentFilter.hasAction(exit.getAction())
                        && "com.altania.wapp.permission.ACTIVITY_FINISH".equals(wrapper.broadcastPermission);
            }
            assertTrue(registered);
            receiver.onReceive(screen, exit);
        }

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    private static BroadcastReceiver exitReceiverOf(CommonBaseActivity screen) throws Exception
    {
        Field field = CommonBaseActivity.class.getDeclaredField("mAppExitBroadcastReceiver");
        field.setAccessible(true);
        return (BroadcastReceiver) field.get(screen);
    }

    /** Update download: a new version is downloaded by MyUpdateService and the result shown as a notification. */
    @Test
    public void updateDownloadEndsInNotification() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyUpdateService.class);
        intent.putExtra("title", "wapp_2");
        intent.putExtra("downloadUrl", server.baseUrl() + "update/wapp.apk");
        intent.putExtra("updateDir", app.getFilesDir().getPath());
        Robolectric.buildService(MyUpdateService.class, intent).create().startCommand(0, 1);

        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        server.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty()
                && app.getString(R.string.uic_update_downloaded).equals(shadowOf(
                        shadowOf(manager).getAllNotifications().get(0)).getContentText()));
        assertEquals(1, server.requestsTo("update/wapp.apk").size());
        assertTrue(MyUpdateManager.getInstance().getShownId().size() == 1);
    }

    /**
     * Log upload: the Xiexin home the login opens asks to send the logs; agreed, they go to app/logFile,
     * the reply marks them sent, and the home no longer asks.
     */
    @Test
    public void theXiexinHomeSendsTheLogsOnceAsked() throws Exception
    {
        Log.i("CommonJobsTest", "something to upload");
        Intent started = LoginScreen.homeOf(server, "xiexinstation", MainTabLayoutActivity.class);
        Robolectric.buildActivity(MainTabLayoutActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, logQuestions().size());
        Finger.tap(logQuestions().get(0).getButton(DialogInterface.BUTTON_POSITIVE));
        server.idleUntil(() -> LocalData.getInstance().getLogUploadState() != LocalData.LOG_UPLOAD_UPLOADING);
        assertEquals(LocalData.LOG_UPLOAD_SUCCESS, LocalData.getInstance().getLogUploadState());
        assertTrue(server.requestsTo("app/logFile").get(0).toString().contains("deviceID"));

        Robolectric.buildActivity(MainTabLayoutActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logQuestions().size());
    }

    /** Each question LogUploadHelper showed. */
    private static List<AlertDialog> logQuestions()
    {
        String ask = RuntimeEnvironment.getApplication().getString(R.string.uic_log_upload_ask);
        List<AlertDialog> shown = new ArrayList<AlertDialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            if (dialog instanceof AlertDialog && ask.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
            {
                shown.add((AlertDialog) dialog);
            }
        }
        return shown;
    }
}
