package com.altania.wapp.common.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Pushes;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.maintain.MiantainStationList;
import com.altania.wapp.ui.maintain.MiantainStationListNew;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.Electricity2TypeActivity;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

/**
 * The to-do poll that the station maintenance home starts (QueryService, with the user's
 * station list), reached as maint3 does: login, station list, a station tapped. It asks
 * workflow/listAppToDo per station, notifies new work, and the notice's tap opens the to-do list
 * of the station named in the reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class QueryServiceTest {
    @Rule
    public StubServer server = new StubServer();

    private List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The stations of the to-do polls (listAppToDo without a type) sent after the first from, up to the first for 1003. */
    private List<String> round(int from) throws Exception {
        List<String> stations = new java.util.ArrayList<>();
        List<StandInServer.Request> asked = server.requestsTo("workflow/listAppToDo");
        for (int i = from; i < asked.size() && !stations.contains("1003"); i++) {
            org.json.JSONObject poll = new org.json.JSONObject(asked.get(i).body);
            if (poll.isNull("type")) {
                assertEquals("maint3", poll.getString("assignee"));
                stations.add(poll.getString("sId"));
            }
        }
        return stations;
    }

    @Test
    public void newTodoWorkIsNotifiedAndItsTapOpensTheStationsTodoList() throws Exception {
        Intent start = homeStart();

        // Declared for the app alone, as startService needs on a device.
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(app.getPackageManager().getServiceInfo(new ComponentName(app, QueryService.class), 0).exported);
        int before = server.requestsTo("workflow/listAppToDo").size();
        Robolectric.buildService(QueryService.class, start).create().startCommand(0, 1);

        // one poll per station of the user's list in turn, each for this user (the station home's own
        // poll of its station, 1002, may land among them)
        server.idleUntil(() -> !notifications().isEmpty() && round(before).contains("1003"));
        assertEquals(java.util.Arrays.asList("1001", "1002", "1003"),
                new java.util.ArrayList<>(new java.util.LinkedHashSet<>(round(before))));

        // Every station is answered with the same tickets: only the first answer is new.
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("电站一" + app.getString(R.string.new_alarm_task_todo),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Electricity2TypeActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("1001", tapped.getStringExtra("stationId for ticket"));

        Electricity2TypeActivity todo = Robolectric.buildActivity(Electricity2TypeActivity.class, tapped).setup().get();
        final ListView listView = (ListView) todo.findViewById(R.id.elec_2_type_list);
        server.idleUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        assertEquals(5, listView.getAdapter().getCount());
    }

    /** The start intent of the poll, as the station home of 1002 sends it (maint3, station list, 1002 tapped). */
    private Intent homeStart() throws Exception {
        MiantainStationListNew list = Robolectric.buildActivity(MiantainStationListNew.class,
                LoginScreen.homeOf(server, "maint3", MiantainStationListNew.class)).setup().get();
        ListView stations = (ListView) list.findViewById(R.id.station_list);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3);
        OperateSession.tapItem(stations, position(stations, "1002"));
        OperateSession.next(server, list, SwitchOverActivity.class);
        QueryService.count = 0; // static: a test before may have ended in the middle of a round
        return Pushes.started(server, QueryService.class);
    }

    @Test
    public void aStartWithoutStationListDuringARoundLetsTheRoundFinish() throws Exception {
        Intent start = homeStart();
        int before = server.requestsTo("workflow/listAppToDo").size();
        ServiceController<QueryService> poll = Robolectric.buildService(QueryService.class, start).create().startCommand(0, 1);
        server.idleUntil(() -> round(before).contains("1001"));

        // a station home opened without a station list starts the poll with none
        poll.withIntent(new Intent(RuntimeEnvironment.getApplication(), QueryService.class)).startCommand(0, 2);
        server.idleUntil(() -> round(before).contains("1003"));
        assertEquals(java.util.Arrays.asList("1001", "1002", "1003"),
                new java.util.ArrayList<>(new java.util.LinkedHashSet<>(round(before))));
    }

    /** The to-do polls (without a type) of one station sent after the first from. */
    private int polls(int from, String station) throws Exception {
        int n = 0;
        List<StandInServer.Request> asked = server.requestsTo("workflow/listAppToDo");
        for (int i = from; i < asked.size(); i++) {
            org.json.JSONObject poll = new org.json.JSONObject(asked.get(i).body);
            n += poll.isNull("type") && station.equals(poll.getString("sId")) ? 1 : 0;
        }
        return n;
    }

    /** Runs the main looper, the clock moved on by minutes, until no request came for 500 ms. */
    private void after(int minutes) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        for (int quiet = 0, seen = -1; quiet < 50; quiet++) {
            if (seen != server.requests().size()) {
                seen = server.requests().size();
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void startsDuringAndBetweenRoundsKeepOneRoundEveryTwentyMinutes() throws Exception {
        Intent start = homeStart();
        int before = server.requestsTo("workflow/listAppToDo").size();
        // the station home resumed twice, the second time while the first round is running
        ServiceController<QueryService> poll = Robolectric.buildService(QueryService.class, start).create()
                .startCommand(0, 1).startCommand(0, 2);
        after(0);
        assertEquals(1, polls(before, "1001"));
        assertEquals(1, polls(before, "1003"));

        // resumed again ten minutes on: a round at once, the next 20 minutes after it
        after(10);
        poll.startCommand(0, 3);
        after(0);
        after(10);
        assertEquals(2, polls(before, "1001"));
        after(10);
        assertEquals(3, polls(before, "1001"));
        assertEquals(3, polls(before, "1003"));
    }

    @Test
    public void aPollStartedAgainAfterAStopIsTheOnlyOne() throws Exception {
        Intent start = homeStart();
        ServiceController<QueryService> poll = Robolectric.buildService(QueryService.class, start).create().startCommand(0, 1);
        after(0);

        // logging in again stops the poll, and the station home starts it anew
        poll.destroy();
        Robolectric.buildService(QueryService.class, start).create().startCommand(0, 1);
        after(0);
        int before = server.requestsTo("workflow/listAppToDo").size();
        after(20);
        assertEquals(1, polls(before, "1001"));
        assertEquals(1, polls(before, "1003"));
    }

    private static int position(AdapterView<?> list, String stationId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (stationId.equals(((MiantainStationList.ItemEntity) list.getAdapter().getItem(i)).sid)) {
                return i;
            }
        }
        throw new AssertionError(stationId + " not in the list");
    }
}
