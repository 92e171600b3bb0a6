package com.altania.wapp.ui.operate.xiexingroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.BigScreenLevelInfo;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.center.OverviewActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A station tapped in the list of the Xiexin home the app's own login opens (MainTabLayoutActivity)
 * opens its operations overview, when the user holds a station right and the station is online.
 * getLevelInfoKpi/bigScreen serves the holding's level (江苏公司, 宁夏公司, then the building station
 * NE=1004) and, for 江苏公司, the online station NE=1001 and the building station NE=1002.
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinOpenStationTest {
    @Rule
    public StubServer server = new StubServer();

    private MainTabLayoutActivity activity;
    private GridView list;

    private void openHome(String user) throws Exception {
        activity = XiexinViews.home(server, user);
        list = (GridView) activity.findViewById(R.id.gv_group_maplist);
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        Shadows.shadowOf(activity).clearNextStartedActivities();
    }

    private String idAt(int position) {
        return ((BigScreenLevelInfo.SubDomain) list.getAdapter().getItem(position)).getSubDomainId();
    }

    /** Taps the entry of that domain or station id in the list as shown. */
    private void tap(String id) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (id.equals(idAt(position))) {
                Finger.tapRow(list, position);
                return;
            }
        }
        throw new AssertionError(id + " not in the list");
    }

    /** Opens 江苏公司 in place: its two stations, the online one first. */
    private void openJiangsu() throws Exception {
        tap("11");
        server.idleUntil(() -> list.getAdapter().getCount() == 2 && "NE=1001".equals(idAt(0)));
    }

    @Test
    public void anOnlineStationOpensItsOperationsOverview() throws Exception {
        openHome("xiexinstation");
        openJiangsu();
        tap("NE=1001");
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OverviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("NE=1001", opened.getStringExtra("OPERATION_ID"));
        assertEquals(server.baseUrl(), opened.getStringExtra("OPERATION_IP"));
        assertEquals(1, opened.getIntExtra("type", 0));

        // the overview asks the station's figures at the address the level reply gave
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class, opened).setup().get();
        TextView gain = (TextView) overview.findViewById(R.id.plant_thisyear_gain);
        server.idleUntil(() -> gain.getText().length() > 0);
        assertEquals("NE=1001", new JSONObject(server.requestsTo("appKpi/getStationKpiAll").get(0).body).getString("stationId"));
        // and shows them under the title, on the screen
        Finger.layout(overview.getWindow().getDecorView());
        int[] at = new int[2];
        gain.getLocationInWindow(at);
        assertTrue("the year's revenue at y=" + at[1], gain.isShown() && gain.getHeight() > 0 && at[1] < Finger.HEIGHT);
    }

    @Test
    public void aStationNotOnlineOpensNothing() throws Exception {
        openHome("xiexinstation");
        openJiangsu();
        // NE=1002 is building
        tap("NE=1002");
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aStationTappedWithoutAStationRightOpensNothing() throws Exception {
        // the xiexin account holds only the centralized rights, none of a single station's
        openHome("xiexin");
        tap("NE=1004");
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.non_auth_to_single_station), ShadowToast.getTextOfLatestToast());
    }
}
