package com.altania.wapp.ui.household;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.altania.wapp.ui.household.Views.rowText;
import static com.altania.wapp.ui.household.Views.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.altania.wapp.R;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.HouseholdStationInfoList;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.household.selectcity.SelectCityActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/**
 * Household jobs (jobs.md H3, H5, H6, H9) against the stand-in server, signed in as the trusteeship
 * user "trustee": the login stores the user name and, for a trusteeship user, its own server
 * address as the APP_TRUSTEESHIP right. The screens are started with the extras their callers set.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseholdJobsTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signInAsTrustee() {
        LocalData.getInstance().setLoginUserName("trustee");
        // As LoginActivity does for a trusteeship user: parseUrl(server address).
        SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_TRUSTEESHIP, server.baseUrl());
    }

    /** The station list entry the overview passes on, parsed from the served getStationList. */
    private HouseholdStationInfo servedStation(final int index) throws Exception {
        final HouseholdStationInfoList[] reply = new HouseholdStationInfoList[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (HouseholdStationInfoList) msg.obj;
            }
        };
        assertTrue(HouseholdKpiProvider.getInstance().requestCountKpi(HouseholdReqType.HOUSEHOLD_STATION_LIST, handler,
                server.baseUrl(), System.currentTimeMillis(), "trustee"));
        server.idleUntil(() -> reply[0] != null);
        return reply[0].getStationList()[index];
    }

    /** The screen the activity started last, built from the intent it started it with. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private IpAddressListActivity openIpList() {
        Intent intent = new Intent().putExtra("sourceType", GlobalConstants.SourceType.ts);
        return Robolectric.buildActivity(IpAddressListActivity.class, intent).setup().get();
    }

    private static void addIp(IpAddressListActivity activity, String ip) {
        activity.findViewById(R.id.tv_select_item).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ip_address)).setText(ip);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands the click to its listener through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void H3_accessAddressAddedIsListedForTheUser() throws Exception {
        IpAddressListActivity activity = openIpList();
        final ListView list = (ListView) activity.findViewById(R.id.ip_list);
        server.idleUntil(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        addIp(activity, "192.0.2.7:8080");
        server.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("192.0.2.7:8080", rowText(list.getAdapter(), 0, R.id.tv_ip_address));

        // Kept per user and login server: another visit lists it again.
        IpAddressListActivity again = openIpList();
        final ListView listAgain = (ListView) again.findViewById(R.id.ip_list);
        server.idleUntil(() -> listAgain.getAdapter().getCount() == 1);
    }

    @Test
    public void H3_emptyMalformedOrRepeatedAddressIsRefusedWithItsMessage() throws Exception {
        IpAddressListActivity activity = openIpList();
        final ListView list = (ListView) activity.findViewById(R.id.ip_list);
        addIp(activity, "");
        assertEquals(activity.getString(R.string.ip_not_empty), ShadowToast.getTextOfLatestToast());
        addIp(activity, "not an address");
        assertEquals(activity.getString(R.string.ip_format_error), ShadowToast.getTextOfLatestToast());

        addIp(activity, "192.0.2.8");
        server.idleUntil(() -> list.getAdapter().getCount() == 1);
        addIp(activity, "192.0.2.8");
        assertEquals(activity.getString(R.string.ip_exists), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void H5_stationHistoryListsTheServedInvertersAndOpensOneInDetail() throws Exception {
        HouseholdStationInfo station = servedStation(0);
        // As HouseholdOverviewActivity.jumpToStation does outside real-time mode.
        Intent intent = new Intent().putExtra("stationInfo", station);
        SingleStationActivity activity = Robolectric.buildActivity(SingleStationActivity.class, intent).setup().get();
        final ListView inverters = (ListView) activity.findViewById(R.id.lv_inverter_list);
        server.idleUntil(() -> inverters.getAdapter() != null && inverters.getAdapter().getCount() == 2);

        assertEquals("INV-01", rowText(inverters.getAdapter(), 0, R.id.tv_name));
        assertEquals("12.40kWh", rowText(inverters.getAdapter(), 0, R.id.tv_cdaypower));
        assertTrue(server.requestsTo("appHouseHold/getSingleInverteData").get(0).body.contains("\"sId\":\"2001\""));

        inverters.performItemClick(inverters.getAdapter().getView(0, null, inverters), 0, 0);
        InverterDetailActivity detail = next(activity, InverterDetailActivity.class);
        assertEquals("INV-01", text(detail, com.huadian.wind.R.id.head_title));
        ListAdapter grid = ((GridView) detail.findViewById(R.id.invert_info)).getAdapter();
        assertEquals("ES1801", rowText(grid, 0, R.id.info_value));
        assertEquals("97.80%", rowText(grid, 1, R.id.info_value));
        // PV string 1: 410 V, 8.1 A, 3.32 kW.
        ListAdapter strings = ((ListView) detail.findViewById(R.id.invert_detail)).getAdapter();
        assertEquals(6, strings.getCount());
        assertEquals("3.32", rowText(strings, 0, R.id.invertPower));
        detail.findViewById(R.id.btn_jinput).performClick();
        assertEquals(activity.getString(R.string.a_xiang), rowText(strings, 0, R.id.name));
        assertEquals("230.10", rowText(strings, 0, R.id.invertU));
    }

    /** What AMap's reverse geocoding hands the station screen for its position. */
    private static RegeocodeResult regeocoded(String district, String city) {
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("12 Elm Street");
        address.setDistrict(district);
        address.setCity(city);
        return new RegeocodeResult(null, address);
    }

    @Test
    public void H5_weatherOfTheStationsDistrictIsShown() throws Exception {
        SingleStationActivity activity = Robolectric.buildActivity(SingleStationActivity.class,
                new Intent().putExtra("stationInfo", servedStation(0))).setup().get();
        activity.onRegeocodeSearched(regeocoded("西湖区", "杭州市"), 1000);
        server.idleUntil(() -> text(activity, R.id.tv_weather).length() > 0);
        assertEquals("晴", text(activity, R.id.tv_weather));
        assertEquals("21 ℃", text(activity, R.id.tv_temp_value));
        assertEquals("60 %", text(activity, R.id.tv_hygrometer_value));
        assertEquals("city=西湖区", java.net.URLDecoder.decode(server.requestsTo("weather").get(0).query, "UTF-8"));
    }

    @Test
    public void H5_failedWeatherIsAskedOnceMoreByCityOnly() throws Exception {
        // The stand-in knows no weather of this district nor of its city.
        SingleStationActivity activity = Robolectric.buildActivity(SingleStationActivity.class,
                new Intent().putExtra("stationInfo", servedStation(0))).setup().get();
        activity.onRegeocodeSearched(regeocoded("余杭区", "临安市"), 1000);
        server.idleUntil(() -> server.requestsTo("weather").size() == 2);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, server.requestsTo("weather").size());
        assertEquals("city=临安市", java.net.URLDecoder.decode(server.requestsTo("weather").get(1).query, "UTF-8"));
        assertEquals("", text(activity, R.id.tv_weather));
    }

    @Test
    public void H6_statusDetailTablesTheServedDailyPowerNewestFirst() throws Exception {
        SingleStationActivity station = Robolectric.buildActivity(SingleStationActivity.class,
                new Intent().putExtra("stationInfo", servedStation(0))).setup().get();
        station.findViewById(R.id.ll_detail).performClick();
        SingleStationStatus status = next(station, SingleStationStatus.class);
        final ListView table = (ListView) status.findViewById(R.id.lv_table);
        final int days = Utils.getCurrentMonthDay();
        server.idleUntil(() -> table.getAdapter().getCount() == days);

        // The served gridConnectedPower of the day of the month on top.
        double[] served = {18.0, 25.25, 19.5, 26.75, 21.0, 28.25, 22.5, 29.75, 24.0, 31.25, 25.5, 32.75, 27.0,
                21.25, 28.5, 22.75, 30.0, 24.25, 31.5, 25.75, 33.0, 27.25, 34.5, 28.75, 36.0, 30.25, 24.5, 31.75,
                26.0, 33.25, 27.5};
        assertEquals(Utils.numberFormat(new BigDecimal(served[days - 1]), "###,##0.00"),
                rowText(table.getAdapter(), 0, R.id.tv_itemone));
        String body = server.requestsTo("appHouseHold/getSingleHistoryPower").get(0).body;
        assertTrue(body, body.contains("\"statisticUnit\":\"3\"") && body.contains("\"sId\":\"2001\""));
    }

    @Test
    public void personalPowerReportShowsOnePageAndAsksTheUnitOfThePageChosen() throws Exception {
        // As SingleStationForUserActivity opens it for a personal user's station.
        SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_PERSONAL, server.baseUrl());
        StationPersonPowerActivity activity = Robolectric.buildActivity(StationPersonPowerActivity.class,
                new Intent().putExtra("sId", "2001")).setup().get();
        server.idleUntil(() -> server.requestsTo("appHouseHold/getCurRadiant").size() == 1
                && ((ListView) activity.findViewById(R.id.lv_table)).getAdapter().getCount() > 0);
        assertTrue(server.requestsTo("appHouseHold/getSingleHistoryPower").get(0).body.contains("\"statisticUnit\":\"3\""));

        activity.findViewById(R.id.rb_month).performClick();
        server.idleUntil(() -> server.requestsTo("appHouseHold/getSingleHistoryPower").size() == 2);
        assertTrue(server.requestsTo("appHouseHold/getSingleHistoryPower").get(1).body.contains("\"statisticUnit\":\"2\""));
        NoPreviewViewPager pager = (NoPreviewViewPager) activity.findViewById(R.id.station_vp);
        assertEquals(1, pager.getCurrentItem());
        // Only the page on show is built.
        assertEquals(1, pager.getChildCount());
    }

    /** CommitLocaltionActivity as NewSingleStationActivity opens it from its map. */
    private CommitLocaltionActivity openLocation(String stationId) {
        Intent intent = new Intent().putExtra("reqeust_url", server.baseUrl()).putExtra("station_id", stationId)
                .putExtra("sourceType", GlobalConstants.SourceType.ts);
        return Robolectric.buildActivity(CommitLocaltionActivity.class, intent).setup().get();
    }

    @Test
    public void H9_locationFixIsReportedAsTheStationsPosition() throws Exception {
        CommitLocaltionActivity activity = openLocation("2001");
        // The AMap location client gives no fix here; the fix comes in through the same listener.
        activity.onLocationGet(new PositionEntity(30.2741, 120.1551, "12 Elm Street", "杭州市"));
        assertEquals("12 Elm Street", text(activity, R.id.tv_localtion_address));
        assertEquals("杭州", text(activity, R.id.city));

        activity.findViewById(R.id.head_menu).performClick();
        server.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.set_localtion_success), ShadowToast.getTextOfLatestToast());
        String body = server.requestsTo("stationAdrReport").get(0).body;
        assertTrue(body, body.contains("\"stationId\":\"2001\"") && body.contains("\"latitude\":\"30.2741\"")
                && body.contains("\"longitude\":\"120.1551\""));
    }

    @Test
    public void H9_positionTheServerRefusesKeepsTheScreenOpenWithTheFailure() throws Exception {
        // The stand-in answers isSuccess "false" for station 2003.
        CommitLocaltionActivity activity = openLocation("2003");
        activity.onLocationGet(new PositionEntity(39.9042, 116.4074, "3 Mill Road", "北京市"));
        activity.findViewById(R.id.head_menu).performClick();
        server.idleUntil(() -> activity.getString(R.string.set_localtion_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requestsTo("stationAdrReport").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void H9_cityPickedInTheCityListBecomesTheSearchCity() {
        CommitLocaltionActivity activity = openLocation("2001");
        activity.onLocationGet(new PositionEntity(30.2741, 120.1551, "12 Elm Street", "杭州市"));
        activity.findViewById(R.id.city).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PositionEntity located = (PositionEntity) pick.getSerializableExtra("locationPositionEntity");
        assertNotNull(located);

        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        assertEquals("杭州市", text(cities, R.id.tv_located_city));
        ListView list = (ListView) cities.findViewById(R.id.lv_city);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(200, shadowOf(cities).getResultCode());
        shadowOf(activity).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海", text(activity, R.id.city));
    }
}
