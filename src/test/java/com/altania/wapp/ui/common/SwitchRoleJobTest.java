package com.altania.wapp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.login.LoginActivity;
import com.altania.wapp.ui.common.login.LoginSelectActivity;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Switching roles between the Xiexin group home and the maintenance centre, for xiexinmc
 * (groupType 1, group and operation rights), whose login lets the user choose either. The centre's
 * menu (MaintainCenterActivity) offers "switch to operation" and leads back to the group's home
 * (MainTabLayoutActivity, not a 720 server); the Xiexin home's menu offers "switch to maintenance"
 * and leads to the centre once the server lists centres (appGroupKpi/findAllAppConf).
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchRoleJobTest
{
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void switchToOperationFromTheCentreMenuOpensTheGroupHome() throws Exception
    {
        Intent started = logInChoosing(R.id.rl_select_maintain);
        assertEquals(MaintainCenterActivity.class.getName(), started.getComponent().getClassName());
        MaintainCenterActivity centre = Robolectric.buildActivity(MaintainCenterActivity.class, started).setup().get();
        View menuView = openMenu(centre);
        assertEquals(View.GONE, menuView.findViewById(R.id.switch_maintenance).getVisibility());
        View switchOperate = menuView.findViewById(R.id.switch_operate);
        assertEquals(View.VISIBLE, switchOperate.getVisibility());

        Finger.tap(switchOperate);

        Intent next = nextScreen(centre);
        assertEquals(MainTabLayoutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(LocalData.getInstance().getJoinMaintainCenter());
        assertTrue(LocalData.getInstance().getTicketIsXiexin());
    }

    @Test
    public void switchToMaintenanceFromTheXiexinHomeMenuOpensTheCentre() throws Exception
    {
        Intent started = logInChoosing(R.id.rl_select_xiexin);
        assertEquals(MainTabLayoutActivity.class.getName(), started.getComponent().getClassName());
        MainTabLayoutActivity home = Robolectric.buildActivity(MainTabLayoutActivity.class, started).setup().get();
        View menuView = openMenu(home);
        assertEquals(View.GONE, menuView.findViewById(R.id.switch_operate).getVisibility());
        View switchMaintenance = menuView.findViewById(R.id.switch_maintenance);
        assertEquals(View.VISIBLE, switchMaintenance.getVisibility());

        Finger.tap(switchMaintenance);

        assertEquals(MaintainCenterActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        assertEquals(1, server.requestsTo("appGroupKpi/findAllAppConf").size());
    }

    /** The app's own login as xiexinmc, the role chosen on the choice it opens; returns the home it starts. */
    private Intent logInChoosing(int row) throws Exception
    {
        LoginActivity login = LoginScreen.logIn("xiexinmc");
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult select = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(4, select.intent.getIntExtra("hideType", -1));
        shadowOf(login).getNextStartedActivity();
        LoginSelectActivity choice = Robolectric.buildActivity(LoginSelectActivity.class, select.intent).setup().get();
        Finger.tap(choice.findViewById(row));
        shadowOf(login).receiveResult(select.intent, shadowOf(choice).getResultCode(), null);
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The next screen the activity starts, skipping intents without one (the permission request). */
    private Intent nextScreen(Activity from) throws Exception
    {
        final Intent[] next = new Intent[1];
        server.idleUntil(() -> {
            Intent started;
            while (next[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null)
            {
                if (started.getComponent() != null)
                {
                    next[0] = started;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Taps the home's menu icon; returns the menu it shows. */
    private static View openMenu(Activity home)
    {
        Finger.tap(home.findViewById(R.id.head_menu));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }
}
