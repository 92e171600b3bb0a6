package com.altania.wapp.ui.operate.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.maintain.MiantainStationListNew;
import com.altania.wapp.ui.operate.OperateSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The maintenance centre user ("centre", whose login opens the list of O&M centres the
 * server gives) taps a centre and is logged in to it (LoginSsoHelper), ending on that centre's
 * station list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class MaintainCenterActivityTest {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void pickingACentreLogsInToItAndOpensItsStationList() throws Exception {
        MaintainCenterActivity activity = Robolectric.buildActivity(MaintainCenterActivity.class,
                LoginScreen.homeOf(server, "centre", MaintainCenterActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_maintain_ip);
        server.idleUntil(() -> list.getAdapter().getCount() == 3);

        OperateSession.tapItem(list, 0);
        // the centre's three stations: its station list, which lists them
        MiantainStationListNew stations = OperateSession.next(server, activity, MiantainStationListNew.class);
        ListView rows = (ListView) stations.findViewById(R.id.station_list);
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // the centre chosen is now the server the app talks to
        assertEquals(server.address(), LocalData.getInstance().getServerAddress());
        assertFalse(server.requestsTo("app/getLicenseRight").isEmpty());
        assertFalse(server.requestsTo("getStationInfoListByUser").isEmpty());
    }
}
