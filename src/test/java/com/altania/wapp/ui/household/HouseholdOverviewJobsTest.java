package com.altania.wapp.ui.household;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.altania.wapp.ui.household.Views.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.altania.wapp.R;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.database.IPAddressDatabase;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The household homes the login opens (jobs.md H1 trusteeship user, H2 personal user), outside
 * real-time mode, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdOverviewJobsTest {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void H1_trusteeshipOverviewSwitchedToRealTimeCountsTheStationsOfTheAccessAddresses() throws Exception {
        // The stand-in as the user's one access address, saved before as IpAddressListActivity saves it.
        IPAddressDatabase.getInstance().saveAccessIp(RuntimeEnvironment.getApplication(), null, "trustee",
                LocalData.getInstance().getServerAddress(), server.address(), String.valueOf(System.currentTimeMillis()));
        HouseholdOverviewActivity activity = Robolectric.buildActivity(HouseholdOverviewActivity.class,
                LoginScreen.homeOf(server, "trustee", HouseholdOverviewActivity.class)).setup().get();
        // the real-time switch tapped on the fresh screen
        activity.findViewById(R.id.tb_realtime).performClick();
        final String counted = activity.getString(R.string.plant_counts) + ":3";
        server.idleUntil(() -> counted.equals(text(activity, R.id.tv_tag)) && "2".equals(text(activity, R.id.tv_importer_alarm_num))
                && "152.40".equals(text(activity, R.id.tv_battery)));
        assertEquals("3", text(activity, R.id.tv_normal_alarm_num));
        assertEquals("4", text(activity, R.id.tv_notice_alarm_num));
        assertTrue(server.requestsTo("getStationInfoListByUser").get(0).body.contains("\"userName\":\"trustee\""));
        // The year power, 28,450 kWh, in thousands.
        assertEquals("28.45", text(activity, R.id.tv_1));
        assertTrue(server.requestsTo("appHouseHold/getTotalPower").get(0).body.contains("\"userName\":\"trustee\""));
        assertEquals(8, LocalData.getInstance().getTimeZone());
    }

    @Test
    public void H2_personalOverviewShowsTheOwnersTotalsAndStations() throws Exception {
        LocalData.getInstance().setLoginUserName("personal");
        SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_PERSONAL, server.baseUrl());
        PersonalOverviewActivity activity = Robolectric.buildActivity(PersonalOverviewActivity.class).setup().get();
        final ListView stations = (ListView) activity.findViewById(R.id.lv_station);
        server.idleUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 3
                && "152.40".equals(text(activity, R.id.tv_today_power)));
        assertEquals("kWh", text(activity, R.id.tv_today_power_unit));

        // A station opens in the history screen, with the personal colours.
        stations.performItemClick(stations.getAdapter().getView(0, null, stations), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleStationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((HouseholdStationInfo) stations.getAdapter().getItem(0)).getsId(),
                ((HouseholdStationInfo) intent.getSerializableExtra("stationInfo")).getsId());
    }
}
