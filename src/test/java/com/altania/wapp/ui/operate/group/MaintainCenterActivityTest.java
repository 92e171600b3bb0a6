package com.altania.wapp.ui.operate.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.MiantainStationListNew;
import com.altania.wapp.ui.operate.OperateSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * OG10: the maintenance centre user picks an O&M centre from the list the server gives and is
 * logged in to it (LoginSsoHelper), ending on that centre's station list.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainCenterActivityTest {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void og10_pickingACentreLogsInToItAndOpensItsStationList() throws Exception {
        OperateSession.login(server, "centre");
        MaintainCenterActivity activity = Robolectric.buildActivity(MaintainCenterActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_maintain_ip);
        server.idleUntil(() -> list.getAdapter().getCount() == 3);

        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        // the first started intent with a screen (others, like the permission request, have none)
        final Intent[] next = new Intent[1];
        server.idleUntil(() -> {
            Intent started;
            while (next[0] == null && (started = shadowOf(activity).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    next[0] = started;
                }
            }
            return next[0] != null;
        });
        // the centre's three stations: its station list
        assertEquals(MiantainStationListNew.class.getName(), next[0].getComponent().getClassName());
        // the centre chosen is now the server the app talks to
        assertEquals(server.address(), LocalData.getInstance().getServerAddress());
        assertFalse(server.requestsTo("app/getLicenseRight").isEmpty());
        assertFalse(server.requestsTo("getStationInfoListByUser").isEmpty());
    }
}
