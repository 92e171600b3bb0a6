package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.defect.DefectParamInfoBean;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The customised defect screens (M29) of a plant whose param/getInfo answers "1": their dashboard
 * counts, and a responsible person's submit that goes to the best suited assignee the workflow
 * names.
 */
@RunWith(RobolectricTestRunner.class)
public class DefectsATeSiTest {
    @Rule
    public StubServer server = new StubServer();

    private DefectParamInfoBean param;

    @Before
    public void logIn() throws Exception {
        DefectSession.logIn(server, "maint1");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void M29_theStationHomeOpensTheCustomisedDashboardWithItsCounts() throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof DefectParamInfoBean) {
                    param = (DefectParamInfoBean) msg.obj;
                }
            }
        };
        DefectMgrImpl.getInstance().requestParamGetInfo(handler,
                Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")));
        server.idleUntil(() -> param != null);
        assertEquals("1", param.getParamValue());

        DefectsHomePagerActivityATeSi home = Robolectric.buildActivity(DefectsHomePagerActivityATeSi.class,
                new Intent(RuntimeEnvironment.getApplication(), DefectsHomePagerActivityATeSi.class)).setup().get();
        server.idleUntil(() -> "3".equals(text(home, R.id.tv_no_commit_number)));
        // to assign: first and second responsible confirms plus the regional manager's, 1 + 3 + 2
        assertEquals("6", text(home, R.id.tv_wait_fenfa_number));
        // handling: 2 + 4 + 1
        assertEquals("7", text(home, R.id.tv_delete_doing_number));
        assertEquals("1", text(home, R.id.tv_wait_sure_number));

        home.findViewById(R.id.rl_wait_fenfa).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DefectsActivityATeSi.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("defectType", -2));
    }

    @Test
    public void M29_aResponsiblesSubmitGoesToTheBestSuitedAssignee() throws Exception {
        DefectHistoryList.DefectHistory row = new DefectHistoryList.DefectHistory();
        row.setDfId("DF-1004");
        List<DefectHistoryList.DefectHistory> rows = new ArrayList<>();
        rows.add(row);
        InfoForCommit info = new InfoForCommit();
        info.setHistories(rows);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefectDetailActivityATeSi.class);
        intent.putExtra("mlist", info);
        DefectDetailActivityATeSi detail = Robolectric.buildActivity(DefectDetailActivityATeSi.class, intent).setup().get();
        server.idleUntil(() -> "QX-2026-004".equals(text(detail, R.id.tv_defect_number)));

        detail.findViewById(R.id.tv_submit).performClick();
        server.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertTrue(server.requestsTo("workflow/getBestSuitableAssign").get(0).body.contains("\"procStatus\":\"chiefOperatorConfirm\""));
        Intent toCommit = shadowOf(detail).getNextStartedActivity();
        assertEquals(DefectCommitActivityATeSi.class.getName(), toCommit.getComponent().getClassName());
        assertEquals("zhangmin", toCommit.getStringExtra("userName"));
        assertEquals("site-a", toCommit.getStringExtra("userType"));

        DefectCommitActivityATeSi commit = Robolectric.buildActivity(DefectCommitActivityATeSi.class, toCommit).setup().get();
        ((EditText) commit.findViewById(R.id.tv_content)).setText("Insulation repaired, please check");
        commit.findViewById(R.id.bt_commit).performClick();
        server.idleUntil(() -> !server.requestsTo("workflow/completeDefect").isEmpty());
        String sent = server.requestsTo("workflow/completeDefect").get(0).body;
        assertTrue(sent, sent.contains("DF-1004"));
        assertTrue(sent, sent.contains("\"taskDesc\":\"Insulation repaired, please check\""));
    }
    @Test
    public void M29_theCustomisedListAndFormFileToTheBestSuitedFirstResponsible() throws Exception {
        Intent toList = new Intent(RuntimeEnvironment.getApplication(), DefectsActivityATeSi.class);
        toList.putExtra("defectType", 2);
        DefectsActivityATeSi list = Robolectric.buildActivity(DefectsActivityATeSi.class, toList).setup().get();
        server.idleUntil(() -> !server.requestsTo("defect/listDefect").isEmpty()
                && text(list, com.huadian.wind.R.id.head_title).contains("("));
        // maint1's plant answers an empty list
        assertTrue(text(list, com.huadian.wind.R.id.head_title).endsWith("(0)"));

        NewDefectActivityATeSi form = Robolectric.buildActivity(NewDefectActivityATeSi.class,
                new Intent(RuntimeEnvironment.getApplication(), NewDefectActivityATeSi.class)).setup().get();
        ((EditText) form.findViewById(R.id.et_flaw_description)).setText("Fence gate lock broken");
        ((EditText) form.findViewById(R.id.et_device_belong)).setText("Gate 2");
        Thread.sleep(1050);
        form.findViewById(R.id.bt_submiting).performClick();
        server.idleUntil(() -> !server.requestsTo("defect/saveNewDefect").isEmpty());
        assertTrue(server.requestsTo("workflow/getBestSuitableAssign").get(0).body.contains("\"procStatus\":\"dutyOneConfirm\""));
        String sent = server.requestsTo("defect/saveNewDefect").get(0).body;
        assertTrue(sent, sent.contains("\"defectDesc\":\"Fence gate lock broken\""));
        assertTrue(sent, sent.contains("\"assign\":\"zhangmin\""));
        assertTrue(sent, sent.contains("\"assignType\":\"site-a\""));
    }
}
