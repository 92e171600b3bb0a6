package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The defect list of one state (M19), deleting a draft and copying a defect from its row (M20),
 * and handing several selected defects to the commit screen at once (M21).
 */
@RunWith(RobolectricTestRunner.class)
public class DefectsListTest {
    @Rule
    public StubServer server = new StubServer();

    /** As the dashboard's tile of that state starts the list. */
    private DefectsActivity openList(String user, int defectType) throws Exception {
        DefectSession.logIn(server, user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefectsActivity.class);
        intent.putExtra("defectType", defectType);
        DefectsActivity list = Robolectric.buildActivity(DefectsActivity.class, intent).setup().get();
        server.idleUntil(() -> !server.requestsTo("defect/listDefect").isEmpty()
                && (rows(list).getAdapter() != null && rows(list).getAdapter().getCount() > 0
                || list.getString(R.string.no_data).equals(((TextView) list.findViewById(R.id.tv_empty)).getText().toString())));
        return list;
    }

    private static ListView rows(DefectsActivity list) {
        return (ListView) list.findViewById(R.id.list);
    }

    private static View row(DefectsActivity list, int position) {
        ListView lv = rows(list);
        return lv.getAdapter().getView(position, null, (ViewGroup) lv);
    }

    @Test
    public void M19_listOfOneStateShowsItsDefectsAndLevels() throws Exception {
        DefectsActivity list = openList("maint3", 4);
        String title = ((TextView) list.findViewById(com.huadian.wind.R.id.head_title)).getText().toString();
        assertEquals(list.getString(R.string.to_be_determined) + "(3)", title);
        assertTrue(server.requestsTo("defect/listDefect").get(0).body.contains("dutyMonitorConfirm"));
        assertEquals(3, rows(list).getAdapter().getCount());
        assertEquals("QX-2026-002", ((TextView) row(list, 1).findViewById(R.id.tv_defect_title)).getText().toString());
        server.idleUntil(() -> ((ViewGroup) list.findViewById(R.id.rgs_contains)).getChildCount() > 0);
        View levels = ((ViewGroup) list.findViewById(R.id.rgs_contains)).getChildAt(0);
        assertEquals("Critical", ((TextView) levels.findViewById(R.id.rb_bt2)).getText().toString());
    }

    @Test
    public void M19_anEmptyListShowsTheNoDataText() throws Exception {
        DefectsActivity list = openList("maint1", 1);
        assertEquals(0, rows(list).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(list.getString(R.string.no_data), ((TextView) list.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals(View.GONE, list.findViewById(com.huadian.wind.R.id.tv_select_item).getVisibility());
    }

    @Test
    public void M20_swipeDeletesADraftAndCopiesADefect() throws Exception {
        DefectsActivity list = openList("maint3", 0);
        View first = row(list, 0);
        first.findViewById(R.id.ll_copy_1).performClick();
        Intent copy = shadowOf(list).getNextStartedActivity();
        assertEquals(NewDefectActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals("DF-1001", copy.getStringExtra("dfId"));
        assertTrue(copy.getBooleanExtra("isCopy", false));

        int listRequests = server.requestsTo("defect/listDefect").size();
        first.findViewById(R.id.ll_copy_2).performClick();
        server.idleUntil(() -> !server.requestsTo("defect/deleteDefect").isEmpty()
                && server.requestsTo("defect/listDefect").size() > listRequests);
        assertTrue(server.requestsTo("defect/deleteDefect").get(0).body.contains("\"dfIds\":\"DF-1001\""));
        assertEquals(list.getString(R.string.deletion_succeeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void M21_selectedDefectsGoTogetherToTheCommitScreen() throws Exception {
        DefectsActivity list = openList("maint3", 4);
        list.findViewById(com.huadian.wind.R.id.tv_select_item).performClick();
        row(list, 0).performClick();
        row(list, 2).performClick();
        ViewGroup buttons = (ViewGroup) list.findViewById(R.id.container_buttons);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        TextView confirm = (TextView) buttons.getChildAt(0);
        assertEquals(list.getString(R.string.defect_queren_xiaochu), confirm.getText().toString());
        confirm.performClick();

        Intent commit = shadowOf(list).getNextStartedActivity();
        assertEquals(DefectCommitActivity.class.getName(), commit.getComponent().getClassName());
        assertTrue(commit.getBooleanExtra("isBatch", false));
        assertEquals("3", commit.getStringExtra("operation"));
        InfoForCommit info = (InfoForCommit) commit.getSerializableExtra("mlist");
        assertEquals(2, info.getHistories().size());
        assertEquals("DF-1003", info.getHistories().get(1).getDfId());
    }

    @Test
    public void M21_noSelectionSendsNothingOnAndSaysSo() throws Exception {
        DefectsActivity list = openList("maint3", 4);
        list.findViewById(com.huadian.wind.R.id.tv_select_item).performClick();
        ((ViewGroup) list.findViewById(R.id.container_buttons)).getChildAt(0).performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.one_item_operate_at_least), ShadowToast.getTextOfLatestToast());
    }
}
