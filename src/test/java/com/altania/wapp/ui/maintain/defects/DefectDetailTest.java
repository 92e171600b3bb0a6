/*
 * Opens DF-1002 from maint3's list and waits for its history and photo, then checks the fields,
 * the three history steps, the device row's alarm reasons, the four action buttons and the
 * attachment download. Tapping the photo must start the image browser with the downloaded file. A
 * second case opens the same defect as the inspector from the to-do list and expects both button
 * rows hidden.
 */
package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.defects.picker.worker.ImageBrowseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A defect's details, its workflow history and its photo attachment, opened from its list
 * row; and opened by another user from the to-do list, where it offers no actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class DefectDetailTest {
    @Rule
    public StubServer server = new StubServer();

    /**
     * Casts the view to TextView, so the id must belong to a TextView or the cast fails.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheDefectItsHistoryAndItsPhoto() throws Exception {
        DefectDetailActivity detail = DefectSession.detail(server, "DF-1002");
        ListView history = (ListView) detail.findViewById(R.id.lv_detail_list);
        GridView photos = (GridView) detail.findViewById(com.huadian.wind.R.id.gv_pic);
        // History and photo load separately, so the wait covers both the adapter being set and
        // exactly one photo being present.
        server.idleUntil(() -> history.getAdapter() != null && photos.getAdapter().getCount() == 1);

        // The defect is fetched by its id in the request body, while the attachment below is
        // fetched by a query parameter.
        assertTrue(server.requestsTo("defect/getDefect").get(0).body.contains("\"dfId\":\"DF-1002\""));
        assertEquals("QX-2026-002", text(detail, R.id.tv_defect_number));
        assertEquals("Combiner box 7 fuse blown", text(detail, com.huadian.wind.R.id.tv_desc));
        assertEquals("Major", text(detail, R.id.tv_level));
        assertEquals("Inverter 1-01", text(detail, R.id.tv_device_from));
        assertEquals(3, history.getAdapter().getCount());
        // Index 2 is the third and last of the three history steps, and its row is inflated fresh
        // to read its handler.
        View step = history.getAdapter().getView(2, null, (ViewGroup) history);
        assertEquals("ops1", ((TextView) step.findViewById(R.id.tv_handler)).getText().toString());
        ViewGroup objects = (ViewGroup) detail.findViewById(R.id.defect_object_content_layout);
        // One device row, whose alarm reasons are joined with a comma and no space.
        assertEquals(1, objects.getChildCount());
        assertEquals("Grid overvoltage,Fan fault",
                ((TextView) objects.getChildAt(0).findViewById(R.id.alarm_reason_tx)).getText().toString());
        // the defect is the user's and being handled: submit, hand over, save and send back
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_four_button).getVisibility());
        assertEquals(detail.getString(R.string.defect_ticket_submit), text(detail, R.id.bt1_4));
        // Index 0 is the first download request the server recorded for this path.
        assertTrue(server.requestsTo("defect/downloadAttachement.do").get(0).query.contains("dfId=DF-1002"));

        Finger.tapRow(photos, 0);
        // The started intent is taken from the queue, so it is the viewer started by the photo
        // tap.
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), viewer.getComponent().getClassName());
        // Only the name's tail is compared: the defect id and a millisecond number after an
        // underscore.
        assertTrue(viewer.getStringArrayListExtra("images").get(0).endsWith("_DF-1002_1765933200000.jpg"));
    }

    @Test
    public void anotherUsersDefectFromTheToDoListOffersNoActions() throws Exception {
        // the inspector's to-do list holds maint3's defect DF-1002
        DefectTodoList todo = DefectSession.todoList(server, "inspector");
        // Row 0 is the inspector's only listed defect, DF-1002.
        ListView rows = (ListView) todo.findViewById(R.id.pull_to_refresh_lv);
        Finger.tapRow(rows, 0);
        DefectDetailActivity detail = Screens.next(todo, DefectDetailActivity.class);
        // The defect number appearing is the sign that the detail has loaded; only then are the
        // button rows checked.
        server.idleUntil(() -> "QX-2026-002".equals(text(detail, R.id.tv_defect_number)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_four_button).getVisibility());
        // Both action rows are gone, not just invisible, so the user sees no actions at all.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_three_button).getVisibility());
    }
}
