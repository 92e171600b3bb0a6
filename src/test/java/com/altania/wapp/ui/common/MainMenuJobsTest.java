package com.altania.wapp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.altania.wapp.R;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.login.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs of the top-right menu (MainMenuPopupWindow) of the home screens: change password (C5), log
 * out (C6), exit (C7), share (C8). The menu is built on its screen as the homes build it
 * (new MainMenuPopupWindow(this), shown under the title bar id_top from the menu icon), signed in
 * as the login screen leaves things (server address, user, password, token).
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest
{
    @Rule
    public StubServer server = new StubServer();

    private Activity home;

    private MainMenuPopupWindow menu;

    private View menuView;

    @Before
    public void openMenu()
    {
        LocalData.getInstance().setLoginUserName("maint3");
        LocalData.getInstance().setLoginPwd("Solar#2026");
        AuthMgr.getInstance().setSSOToken("token-maint3");
        home = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(home);
        View title = new View(home);
        title.setId(R.id.id_top);
        root.addView(title, new FrameLayout.LayoutParams(100, 48));
        home.setContentView(root);
        menu = new MainMenuPopupWindow(home);
        menu.show(title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        menuView = popup.getContentView();
    }

    private void click(View parent, int id)
    {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** C5: the new password goes to app/modifyUser; the server's OK is kept as the login password. */
    @Test
    public void c5_changePasswordSendsTheChangeAndKeepsTheNewPassword() throws Exception
    {
        click(menuView, R.id.change_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_old_pwd)).setText("Solar#2026");
        ((EditText) dialog.findViewById(R.id.et_new_pwd)).setText("Sun&Wind2027");
        ((EditText) dialog.findViewById(R.id.et_confirm_pwd)).setText("Sun&Wind2027");
        click(dialog.getWindow().getDecorView(), R.id.button_modify_ok);

        server.idleUntil(() -> "Sun&Wind2027".equals(LocalData.getInstance().getLoginPwd()));
        assertEquals(1, server.requestsTo("app/modifyUser").size());
        assertFalse(dialog.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_password_success_ok));
    }

    /** C5: a wrong old password is refused on the phone; nothing is sent. */
    @Test
    public void c5_wrongOldPasswordSendsNothing()
    {
        click(menuView, R.id.change_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_old_pwd)).setText("Wrong#2026");
        ((EditText) dialog.findViewById(R.id.et_new_pwd)).setText("Sun&Wind2027");
        ((EditText) dialog.findViewById(R.id.et_confirm_pwd)).setText("Sun&Wind2027");
        click(dialog.getWindow().getDecorView(), R.id.button_modify_ok);

        assertTrue(dialog.isShowing());
        assertTrue(server.requestsTo("app/modifyUser").isEmpty());
        assertEquals("Solar#2026", LocalData.getInstance().getLoginPwd());
    }

    /** C6: log out asks, tells the server (app/logout), forgets the password and opens the login screen. */
    @Test
    public void c6_logoutEndsTheSessionAndOpensTheLoginScreen() throws Exception
    {
        LocalData.getInstance().setAutoLoginIsChecked(true);
        click(menuView, R.id.logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        server.idleUntil(() -> home.isFinishing());
        assertEquals(1, server.requestsTo("app/logout").size());
        assertEquals("", LocalData.getInstance().getLoginPwd());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("maint3", next.getStringExtra("userName"));
    }

    /** C7: exit asks, forgets the session token and closes the screen. */
    @Test
    public void c7_exitClosesTheScreen()
    {
        click(menuView, R.id.exit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.isFinishing());
        assertEquals("", AuthMgr.getInstance().getSSOToken());
    }

    /** C8: share offers a picture of the screen to the apps that take one. */
    @Test
    public void c8_shareOffersAPictureOfTheScreen()
    {
        click(menuView, R.id.share_to);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = Intent.ACTION_CHOOSER.equals(chooser.getAction())
                ? (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT) : chooser;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
    }
}
