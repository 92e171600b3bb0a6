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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.altania.wapp.R;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.login.LoginActivity;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.operate.center.newcenter.PowerMaintainOverViewFragment;
import com.altania.wapp.ui.operate.center.newcenter.SettingActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.OperateOverViewFragmentNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs of the top-right menu of the home screens: change password, log out, exit,
 * share (also from the Xiexin home), settings. The app's own login (LoginActivity, account maintold) opens the maintenance home of
 * an old server (maintain2_0 PowerMaintainOverviewActivity), started from the Intent the login
 * started; its menu icon opens its menu (MainMenuPopupWindow2_0, the same as MainMenuPopupWindow).
 * The change of password with a "710" server starts from maint1's station home (SwitchOverActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class MainMenuJobsTest
{
    @Rule
    public StubServer server = new StubServer();

    private Activity home;

    private View menuView;

    /** Logs in as maintold and opens the menu of the home the login starts. */
    private void openOldServerHomeMenu() throws Exception
    {
        home = Robolectric.buildActivity(PowerMaintainOverviewActivity.class, LoginScreen.homeOf(server, "maintold", PowerMaintainOverviewActivity.class))
                .setup().get();
        openMenu(home.findViewById(R.id.head_menu));
    }

    private void openMenu(View menuIcon)
    {
        Finger.tap(menuIcon);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        menuView = popup.getContentView();
    }

    /** Fills the change-password dialog shown last (old password, the new one twice) and taps OK. */
    private Dialog enterPasswords(String oldPassword)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_old_pwd)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.et_new_pwd)).setText("Sun&Wind2027");
        ((EditText) dialog.findViewById(R.id.et_confirm_pwd)).setText("Sun&Wind2027");
        click(dialog.getWindow().getDecorView(), R.id.button_modify_ok);
        return dialog;
    }

    private void click(View parent, int id)
    {
        Finger.tap(parent.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Change password: the new password goes to app/modifyUser; the server's OK is kept as the login password. */
    @Test
    public void changePasswordSendsTheChangeAndKeepsTheNewPassword() throws Exception
    {
        openOldServerHomeMenu();
        click(menuView, R.id.change_password);
        Dialog dialog = enterPasswords("Solar#2026");

        server.idleUntil(() -> "Sun&Wind2027".equals(LocalData.getInstance().getLoginPwd()));
        assertEquals(1, server.requestsTo("app/modifyUser").size());
        assertFalse(dialog.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_password_success_ok));
    }

    /** Change password: a wrong old password is refused on the phone; nothing is sent. */
    @Test
    public void wrongOldPasswordSendsNothing() throws Exception
    {
        openOldServerHomeMenu();
        click(menuView, R.id.change_password);
        Dialog dialog = enterPasswords("Wrong#2026");

        assertTrue(dialog.isShowing());
        assertTrue(server.requestsTo("app/modifyUser").isEmpty());
        assertEquals("Solar#2026", LocalData.getInstance().getLoginPwd());
    }

    /**
     * Change password with the "710" server open (maint1, whose login opens its one station's home): a notice
     * first, then the change goes to the login server and, once it agrees, to the "710" server.
     */
    @Test
    public void withThe710ServerOpenTheChangeGoesToBothServers() throws Exception
    {
        SwitchOverActivity station = Robolectric.buildActivity(SwitchOverActivity.class, LoginScreen.homeOf(server, "maint1", SwitchOverActivity.class))
                .setup().get();
        for (Fragment page : station.getSupportFragmentManager().getFragments())
        {
            if (page instanceof PowerMaintainOverViewFragment)
            {
                openMenu(page.getView().findViewById(R.id.head_menu));
            }
        }
        click(menuView, R.id.change_password);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_notice_ok);
        enterPasswords("Solar#2026");

        server.idleUntil(() -> server.requestsTo("app/modifyUser").size() == 2
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_password_success_ok) != null);
        assertEquals("Sun&Wind2027", LocalData.getInstance().getLoginPwd());
    }

    /** Log out asks, tells the server (app/logout), forgets the password and opens the login screen. */
    @Test
    public void logoutEndsTheSessionAndOpensTheLoginScreen() throws Exception
    {
        openOldServerHomeMenu();
        LocalData.getInstance().setAutoLoginIsChecked(true);
        click(menuView, R.id.logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Finger.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        server.idleUntil(() -> home.isFinishing());
        assertEquals(1, server.requestsTo("app/logout").size());
        assertEquals("", LocalData.getInstance().getLoginPwd());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("maintold", next.getStringExtra("userName"));
    }

    /** Exit asks, forgets the session token, closes the screen and tells the others to close. */
    @Test
    public void exitClosesTheScreen() throws Exception
    {
        openOldServerHomeMenu();
        click(menuView, R.id.exit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Finger.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.isFinishing());
        assertEquals("", AuthMgr.getInstance().getSSOToken());
        // the other open screens are told to close (each closes on it: CommonJobsTest)
        boolean told = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
        {
            told |= "ACTION_APP_EXIT".equals(sent.getAction());
        }
        assertTrue(told);
    }

    /** Taps share in the open menu; returns the picture the share sends to the apps that take one. */
    private Bitmap share()
    {
        click(menuView, R.id.share_to);
        assertFalse(ShadowToast.showedToast(home.getString(R.string.utils_share_failed)));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = Intent.ACTION_CHOOSER.equals(chooser.getAction())
                ? (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT) : chooser;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        return BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** Share offers a picture of the screen to the apps that take one. */
    @Test
    public void shareOffersAPictureOfTheScreen() throws Exception
    {
        openOldServerHomeMenu();
        Bitmap picture = share();
        View screen = home.getWindow().getDecorView();
        assertEquals(screen.getHeight(), picture.getHeight());
    }

    /** Share on the Xiexin home (xiexin): the picture holds the title bar above the whole page, more than the screen shows. */
    @Test
    public void shareOnTheXiexinHomeSendsTheTitleAndTheWholePage() throws Exception
    {
        home = Robolectric.buildActivity(MainTabLayoutActivity.class, LoginScreen.homeOf(server, "xiexin", MainTabLayoutActivity.class))
                .setup().get();
        View page = null;
        for (Fragment tab : ((MainTabLayoutActivity) home).getSupportFragmentManager().getFragments())
        {
            if (tab instanceof OperateOverViewFragmentNew)
            {
                page = tab.getView();
            }
        }
        openMenu(page.findViewById(R.id.head_menu));
        Bitmap picture = share();
        int title = page.findViewById(R.id.id_top).getHeight();
        ScrollView scroll = (ScrollView) page.findViewById(R.id.sv);
        assertTrue(title > 0);
        assertEquals(title + scroll.getChildAt(0).getHeight(), picture.getHeight());
        assertTrue(picture.getHeight() > title + scroll.getHeight());
    }

    /** "Settings" opens SettingActivity; the GIS server address typed there is kept, a malformed one refused. */
    @Test
    public void settingsKeepAWellFormedGisServerAddress() throws Exception
    {
        openOldServerHomeMenu();
        click(menuView, R.id.my_about);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        Finger.tap(settings.findViewById(R.id.gis_service_set));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.et_gis_server_ip);

        edit.setText("127.0.0.1:80a");
        Finger.tap(dialog.findViewById(R.id.tv_gis_server_ok));
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.ip_format_error), ShadowToast.getTextOfLatestToast());

        edit.setText("127.0.0.1:8090");
        Finger.tap(dialog.findViewById(R.id.tv_gis_server_ok));
        assertFalse(dialog.isShowing());
        assertEquals("127.0.0.1:8090", LocalData.getInstance().getGisServiceIp());
    }
}
