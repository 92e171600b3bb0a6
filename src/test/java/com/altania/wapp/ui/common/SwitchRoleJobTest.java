package com.altania.wapp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C11: switching roles from the menu of the maintenance centre home (MaintainCenterActivity): the
 * menu offers "switch to operation" to a group user (groupType not 0) with the centralized right,
 * and it leads back to the group's home (Xiexin MainTabLayoutActivity, not a 720 server).
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchRoleJobTest
{
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void c11_switchToOperationFromTheCentreMenuOpensTheGroupHome() throws Exception
    {
        OperateSession.login(server, "xiexin");
        // As LoginActivity keeps the login reply's groupType (xiexin: 1).
        LocalData.getInstance().setGroupType(1);
        LocalData.getInstance().setJoinMaintainCenter(true);
        MaintainCenterActivity centre = Robolectric.buildActivity(MaintainCenterActivity.class).setup().get();
        centre.findViewById(R.id.head_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View menuView = popup.getContentView();
        assertEquals(View.GONE, menuView.findViewById(R.id.switch_maintenance).getVisibility());
        View switchOperate = menuView.findViewById(R.id.switch_operate);
        assertEquals(View.VISIBLE, switchOperate.getVisibility());

        switchOperate.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next;
        while ((next = shadowOf(centre).getNextStartedActivity()) != null && next.getComponent() == null)
        {
            // skip intents without a screen (the permission request)
        }
        assertEquals(MainTabLayoutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(LocalData.getInstance().getJoinMaintainCenter());
        assertTrue(LocalData.getInstance().getTicketIsXiexin());
        assertFalse(popup.isShowing());
    }
}
