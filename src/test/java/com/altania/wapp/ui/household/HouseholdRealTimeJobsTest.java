package com.altania.wapp.ui.household;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.altania.wapp.ui.household.Views.rowText;
import static com.altania.wapp.ui.household.Views.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.database.IPAddressDatabase;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Household jobs in real-time mode (jobs.md H4, H7, H8): the stations are those of the access
 * addresses the user configured (H3), each asked directly; signed in as the trusteeship user.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdRealTimeJobsTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signInAsTrusteeWithTheStandInAsAccessAddress() {
        LocalData.getInstance().setLoginUserName("trustee");
        SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_TRUSTEESHIP, server.baseUrl());
        // As IpAddressListActivity saves an address the user adds.
        IPAddressDatabase.getInstance().saveAccessIp(RuntimeEnvironment.getApplication(), null, "trustee",
                LocalData.getInstance().getServerAddress(), server.address(), String.valueOf(System.currentTimeMillis()));
    }

    @Test
    public void H4_alarmOverviewListsEachStationOfTheAccessAddressesWithItsCounts() throws Exception {
        StationAlarmListActivity activity = Robolectric.buildActivity(StationAlarmListActivity.class,
                new Intent().putExtra("sourceType", GlobalConstants.SourceType.ts)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_station_alarm);
        server.idleUntil(() -> list.getAdapter().getCount() == 3
                && server.requestsTo("alarmNum").size() == 3 && "4".equals(rowText(list.getAdapter(), 2, R.id.tv_notice_alarm_num)));
        assertEquals("Sunfield North", rowText(list.getAdapter(), 0, R.id.tv_station_name));
        assertEquals("2", rowText(list.getAdapter(), 0, R.id.tv_importer_alarm_num));
        assertEquals("3", rowText(list.getAdapter(), 0, R.id.tv_normal_alarm_num));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent alarms = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmmgrListActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals("1001", alarms.getStringExtra("stationId"));
        assertTrue(alarms.getBooleanExtra("ISFROMHOUSHOLD", false));
    }

    /** NewSingleStationActivity as the overview opens it in real-time mode. */
    private NewSingleStationActivity openRealTimeStation() {
        HouseholdStationInfo station = new HouseholdStationInfo();
        station.setsId("2001");
        station.setStationName("Home Roof East");
        station.setJiankongIp(server.address());
        Intent intent = new Intent().putExtra("stationInfo", station)
                .putExtra("sourceType", GlobalConstants.SourceType.ts)
                .putExtra("stationIp", "http://" + server.address())
                .putExtra("stationId", "2001");
        return Robolectric.buildActivity(NewSingleStationActivity.class, intent).setup().get();
    }

    @Test
    public void H7_realTimeStationListsTheInvertersOfItsBlueprintWithTheirReadingsAndAlarms() throws Exception {
        NewSingleStationActivity activity = openRealTimeStation();
        final ListView inverters = (ListView) activity.findViewById(R.id.lv_inverter_list);
        server.idleUntil(() -> inverters.getAdapter().getCount() == 3
                && "12.40kWh".equals(rowText(inverters.getAdapter(), 0, R.id.tv_cdaypower))
                && "8.30kWh".equals(rowText(inverters.getAdapter(), 2, R.id.tv_cdaypower))
                && "3".equals(rowText(inverters.getAdapter(), 0, R.id.tv_times)));
        assertEquals("Inverter 101", rowText(inverters.getAdapter(), 0, R.id.tv_name));
        assertEquals("SUN-3K", rowText(inverters.getAdapter(), 2, R.id.tv_inverter_model));
        // Inverter 101 has 1 important + 2 notice alarms, 102 one normal, 103 the default 2 + 3 + 4.
        assertEquals("1", rowText(inverters.getAdapter(), 1, R.id.tv_times));
        assertEquals("9", rowText(inverters.getAdapter(), 2, R.id.tv_times));
    }

    @Test
    public void H8_inverterDetailShowsItsReadingsAndAlarmsAndOpensItsAlarmList() throws Exception {
        NewSingleStationActivity station = openRealTimeStation();
        final ListView inverters = (ListView) station.findViewById(R.id.lv_inverter_list);
        server.idleUntil(() -> inverters.getAdapter().getCount() == 3
                && server.requestsTo("inverterPVInfo/101").size() == 1
                && "12.40kWh".equals(rowText(inverters.getAdapter(), 0, R.id.tv_cdaypower)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        inverters.performItemClick(inverters.getAdapter().getView(0, null, inverters), 0, 0);
        Intent intent = shadowOf(station).getNextStartedActivity();
        NewInverterDetailActivity detail = Robolectric.buildActivity(NewInverterDetailActivity.class, intent).setup().get();
        server.idleUntil(() -> "1".equals(text(detail, R.id.tv_importer_alarm_num))
                && ((ListView) detail.findViewById(R.id.invert_detail)).getAdapter().getCount() == 3);

        assertEquals("Inverter 101", text(detail, com.huadian.wind.R.id.head_title));
        assertEquals("2", text(detail, R.id.tv_notice_alarm_num));
        // PV1, PV2 and PV4 have modules (pvxxModuleCapacity != 0); PV1 reads 410 V, 8.1 A.
        ListAdapter strings = ((ListView) detail.findViewById(R.id.invert_detail)).getAdapter();
        assertEquals("PV4", rowText(strings, 2, R.id.name));
        assertEquals("410.00", rowText(strings, 0, R.id.invertU));
        assertEquals("8.10", rowText(strings, 0, R.id.invertI));

        detail.findViewById(R.id.rl_device_alarm).performClick();
        Intent alarms = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlarmmgrListActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals(101L, alarms.getLongExtra("inverterId", 0));
    }
}
