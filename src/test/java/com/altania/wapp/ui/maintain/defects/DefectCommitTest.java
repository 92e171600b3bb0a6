package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.defects.picker.worker.WorkerPickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Acting on a defect from its detail screen (M24): handing it over to a picked worker, sending it
 * back, and the opinion the workflow step needs.
 */
@RunWith(RobolectricTestRunner.class)
public class DefectCommitTest {
    @Rule
    public StubServer server = new StubServer();

    private DefectDetailActivity detail;

    @Before
    public void openDetail() throws Exception {
        DefectSession.logIn(server, "maint3");
        detail = Robolectric.buildActivity(DefectDetailActivity.class,
                DefectDetailTest.fromListRow("DF-1002", "dutyPerson")).setup().get();
        android.widget.GridView photos = (android.widget.GridView) detail.findViewById(com.huadian.wind.R.id.gv_pic);
        // the defect's photo is downloaded before acting, so it goes along with the step
        server.idleUntil(() -> detail.findViewById(R.id.ll_four_button).getVisibility() == android.view.View.VISIBLE
                && photos.getAdapter().getCount() == 1);
    }

    /** Taps one of the detail screen's action buttons and opens the commit screen it starts. */
    private DefectCommitActivity act(int button) {
        detail.findViewById(button).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(DefectCommitActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DefectCommitActivity.class, intent).setup().get();
    }

    @Test
    public void M24_handOverGoesToThePickedWorkerWithTheOpinion() throws Exception {
        DefectCommitActivity commit = act(R.id.bt1_3);
        commit.findViewById(R.id.ll_choose_contains).performClick();
        server.idleUntil(() -> shadowOf(commit).peekNextStartedActivity() != null);
        Intent toPicker = shadowOf(commit).getNextStartedActivity();
        assertEquals(WorkerPickerActivity.class.getName(), toPicker.getComponent().getClassName());
        WorkerPickerActivity picker = Robolectric.buildActivity(WorkerPickerActivity.class, toPicker).setup().get();
        ListView workers = (ListView) picker.findViewById(R.id.lv_worker_list);
        workers.performItemClick(workers.getAdapter().getView(2, null, (ViewGroup) workers), 2, 2);
        shadowOf(commit).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ((EditText) commit.findViewById(R.id.tv_content)).setText("Night shift takes it over");
        commit.findViewById(R.id.bt_commit).performClick();
        server.idleUntil(() -> !server.requestsTo("workflow/handoverTask").isEmpty() && commit.isFinishing());
        assertTrue(server.requestsTo("defect/uploadAttachmentFile").get(0).body.contains("\"businessId\":\"DF-1002\""));

        String sent = server.requestsTo("workflow/handoverTask").get(0).body;
        assertTrue(sent, sent.contains("\"taskId\":\"DF-1002\""));
        assertTrue(sent, sent.contains("\"assignee\":\"wangfang\""));
        assertTrue(sent, sent.contains("\"assignType\":\"site-b\""));
        assertTrue(sent, sent.contains("\"taskDesc\":\"Night shift takes it over\""));
        assertTrue(sent, sent.contains("\"taskOperation\":\"4\""));
        assertTrue(ShadowToast.showedToast(commit.getString(R.string.operation_succeeded)));
    }

    @Test
    public void M24_sendBackRejectsTheDefect() throws Exception {
        DefectCommitActivity commit = act(R.id.bt1_1);
        ((EditText) commit.findViewById(R.id.tv_content)).setText("Wrong device, check again");
        commit.findViewById(R.id.bt_commit).performClick();
        server.idleUntil(() -> !server.requestsTo("workflow/rejectDefect").isEmpty() && commit.isFinishing());
        String sent = server.requestsTo("workflow/rejectDefect").get(0).body;
        assertTrue(sent, sent.contains("\"businessKey\":\"DF-1002\""));
        assertTrue(sent, sent.contains("\"values\":\"back\""));
        assertTrue(sent, sent.contains("\"taskDesc\":\"Wrong device, check again\""));
    }

    @Test
    public void M24_withoutAnOpinionNothingIsSent() throws Exception {
        DefectCommitActivity commit = act(R.id.bt1_1);
        commit.findViewById(R.id.bt_commit).performClick();
        assertEquals(commit.getString(R.string.fill_circulation_opinions), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("workflow/rejectDefect").isEmpty());
        assertTrue(!commit.isFinishing());
    }
}
