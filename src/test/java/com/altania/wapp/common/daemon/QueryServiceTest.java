package com.altania.wapp.common.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.Electricity2TypeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/**
 * S3: the to-do poll the maintenance home starts (QueryService with the station list in
 * "stationList"): workflow/listAppToDo per station, a notification for new work, its tap opening
 * the to-do list of the station named in the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryServiceTest {
    @Rule
    public StubServer server = new StubServer();

    private PlantList stations;

    @Before
    public void logInAndListStations() throws Exception {
        MaintenanceLogin.logIn(server, "maint3", "1001");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof PlantList) {
                    stations = (PlantList) msg.obj;
                }
            }
        };
        // As MiantainStationList asks for the user's stations.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", LocalData.getInstance().getLoginUserName());
        assertTrue(PlantInfoProviderImpl.getInstance().requestPlantList(handler,
                SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN), null, params));
        server.idleUntil(() -> stations != null);
    }

    private List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void s3_newTodoWorkIsNotifiedAndItsTapOpensTheStationsTodoList() throws Exception {
        // Declared for the app alone, as startService needs on a device.
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(app.getPackageManager().getServiceInfo(new ComponentName(app, QueryService.class), 0).exported);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QueryService.class);
        start.putExtra("stationList", stations);
        Robolectric.buildService(QueryService.class, start).create().startCommand(0, 1);

        server.idleUntil(() -> !notifications().isEmpty()
                && server.requestsTo("workflow/listAppToDo").size() >= stations.getStationList().length);
        assertEquals(stations.getStationList().length, server.requestsTo("workflow/listAppToDo").size());
        String asked = server.requestsTo("workflow/listAppToDo").get(0).body;
        assertTrue(asked, asked.contains("\"assignee\":\"maint3\"")
                && asked.contains("\"sId\":\"" + stations.getStationList()[0].getsId() + "\""));

        // Every station is answered with the same tickets: only the first answer is new.
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("电站一" + app.getString(R.string.new_alarm_task_todo),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Electricity2TypeActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("1001", tapped.getStringExtra("stationId for ticket"));

        Electricity2TypeActivity list = Robolectric.buildActivity(Electricity2TypeActivity.class, tapped).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.elec_2_type_list);
        server.idleUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        assertEquals(5, listView.getAdapter().getCount());
    }
}
