package com.altania.wapp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.MyUpdateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Jobs of ui/common that run without the main menu (C7 exit, C10 update download, C12 log upload),
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest
{
    @Rule
    public StubServer server = new StubServer();

    /**
     * C7: each open screen registers for the exit broadcast the menu sends (with the app's
     * permission) and is closed by it. Delivered as the platform delivers it, with the registering
     * screen as context (Robolectric would pass the screen's base context).
     */
    @Test
    public void c7_exitBroadcastFinishesOpenScreens() throws Exception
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

    /** C10: a new version is downloaded by MyUpdateService and the result shown as a notification. */
    @Test
    public void c10_updateDownloadEndsInNotification() throws Exception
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

    /** C12: on a home screen the user agrees to send the logs; the server's OK is stored. */
    @Test
    public void c12_logUploadSendsLogsAndStoresTheAnswer() throws Exception
    {
        Log.i("CommonJobsTest", "something to upload");
        final LocalData localData = LocalData.getInstance();
        localData.setLogUploadState(LocalData.LOG_UPLOAD_FLASE);
        final AtomicReference<ServerRet> answer = new AtomicReference<ServerRet>();
        // The home screens' listener for the reply (2801).
        MessageHandler handler = new MessageHandler();
        handler.addMessageListener(new MessageListener(2801)
        {
            @Override
            public void onMesageReceive(Message msg)
            {
                ServerRet retCode = ((LogUpLoadRetMsg) msg.obj).getRetCode();
                answer.set(retCode);
                localData.setLogUploadState(ServerRet.OK == retCode ? 1 : 2);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new LogUploadHelper(activity, localData, handler).logUploadExec();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        server.idleUntil(() -> answer.get() != null);
        assertEquals(ServerRet.OK, answer.get());
        assertEquals(LocalData.LOG_UPLOAD_SUCCESS, localData.getLogUploadState());
        assertEquals(1, server.requestsTo("app/logFile").size());
        assertTrue(server.requestsTo("app/logFile").get(0).toString().contains("deviceID"));
    }

    /** C12: once the logs were sent, the home screens no longer ask. */
    @Test
    public void c12_noQuestionOnceTheLogsWereSent()
    {
        LocalData.getInstance().setLogUploadState(LocalData.LOG_UPLOAD_SUCCESS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new LogUploadHelper(activity, LocalData.getInstance(), new MessageHandler()).logUploadExec();

        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(server.requestsTo("app/logFile").isEmpty());
    }
}
