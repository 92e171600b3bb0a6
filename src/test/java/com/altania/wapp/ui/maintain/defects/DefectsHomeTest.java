package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.defect.DefectParamInfoBean;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The defect dashboard (M18) and the choice of the customised screens (M29) that the station
 * home makes from param/getInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class DefectsHomeTest {
    @Rule
    public StubServer server = new StubServer();

    private DefectParamInfoBean param;

    @Before
    public void logIn() throws Exception {
        DefectSession.logIn(server, "maint3");
    }

    /** As the station home asks which defect screens to open. */
    private String askDefectScreens() throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof DefectParamInfoBean) {
                    param = (DefectParamInfoBean) msg.obj;
                }
            }
        };
        assertTrue(DefectMgrImpl.getInstance().requestParamGetInfo(handler,
                Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))));
        server.idleUntil(() -> param != null);
        return param.getParamValue();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void M18_dashboardShowsTheCountsPerStateAndMyToDos() throws Exception {
        assertEquals("0", askDefectScreens());
        DefectsHomePagerActivity home = Robolectric.buildActivity(DefectsHomePagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DefectsHomePagerActivity.class)).setup().get();
        server.idleUntil(() -> !server.requestsTo("defect/defectCount").isEmpty()
                && !server.requestsTo("workflow/listAppToDo").isEmpty()
                && "2".equals(text(home, R.id.tv_wait_event_number)));
        server.idleUntil(() -> "3".equals(text(home, R.id.tv_no_commit_number)));

        assertTrue(server.requestsTo("defect/defectCount").get(0).body.contains("\"sId\":\"1001\""));
        assertEquals("4", text(home, R.id.tv_wait_fenfa_number));
        assertEquals("6", text(home, R.id.tv_delete_doing_number));
        assertEquals("2", text(home, R.id.tv_wait_sure_number));
        assertEquals("1", text(home, R.id.tv_today_delete_number));
        assertEquals("5", text(home, R.id.tv_caogao_number));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_contains).getVisibility());

        home.findViewById(R.id.rl_wait_sure).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DefectsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("defectType", -2));
    }

    @Test
    public void M18_aStationOutsideTheUsersListShowsNoRightsAndAsksNoCounts() throws Exception {
        LocalData.getInstance().setStationId("9999");
        DefectsHomePagerActivity home = Robolectric.buildActivity(DefectsHomePagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DefectsHomePagerActivity.class)).setup().get();
        server.idleUntil(() -> !server.requestsTo("appKpi/getStationInfoListByUser").isEmpty()
                && home.findViewById(R.id.rl_contains).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llyt_defect_empty).getVisibility());
        assertTrue(server.requestsTo("defect/defectCount").isEmpty());
    }
}
