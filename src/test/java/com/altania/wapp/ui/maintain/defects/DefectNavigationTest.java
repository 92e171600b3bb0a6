package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.patrol.IndependentRouteCalculateNaviActivity;
import com.altania.wapp.ui.maintain.patrol.PositionUtil;
import com.altania.wapp.ui.maintain.patrol.bean.Gps;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Navigating to a defect's device: the GIS server (the address of the GIS setting, here the
 * stand-in) gives the device's GIS codes, their tables and positions, and the plant's area; the
 * route starts where the phone is when it is inside the plant, else at the end of the road route
 * the navigation engine computes to the nearest device; from there the GIS network gives the path
 * inside the plant through the devices, nearest first, which the map draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class DefectNavigationTest {
    @Rule
    public StubServer server = new StubServer();

    private IndependentRouteCalculateNaviActivity navi;

    @Before
    public void startFromTheDetail() throws Exception {
        // the GIS server address is the GIS setting StubServer makes, as the user types it there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        DefectDetailActivity detail = DefectSession.detail(server, "DF-1002");
        TextView right = (TextView) detail.findViewById(com.huadian.wind.R.id.tv_select_item);
        server.idleUntil(() -> detail.getString(R.string.navigation_tx).equals(right.getText().toString()));
        Finger.tap(right);
        Intent toNavi = shadowOf(detail).peekNextStartedActivity();
        assertEquals("D-101", toNavi.getStringArrayListExtra("deviceList").get(0));
        navi = Screens.next(detail, IndependentRouteCalculateNaviActivity.class);
    }

    private static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        ShadowLocationManager shadow = shadowOf(lm);
        shadow.simulateLocation(location);
    }

    private static final String NETWORK_PATH =
            path("transportationAnalyst-navigation_v1B009/rest/networkanalyst/nav_Network@db/path.json");

    private static String path(String path) {
        return "iserver/services/" + path;
    }

    /** A field of the navigation screen (what it holds and draws). */
    private Object screens(String name) throws Exception {
        Field field = IndependentRouteCalculateNaviActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(navi);
    }

    private void waitForGis() throws Exception {
        server.idleUntil(() -> server.requestsTo(path("data-iclean_power_data_v1B009/rest/data/featureResults.json")).size() == 2
                && !server.requestsTo(path("spatialAnalysis-navigation_v1B009/restjsr/spatialanalyst/datasets/area_cg@db/georelation/area1.json")).isEmpty());
        // the phone's fix comes once both devices' positions are in (the first device's position
        // starts the route as soon as the fix is there)
        server.idleUntil(() -> ((List<?>) screens("deviceLatLngList")).size() == 2);
    }

    /** The points the app sent to the GIS path query, each "x,y" (longitude, latitude). */
    private List<String> pathNodesSent() throws Exception {
        server.idleUntil(() -> !server.requestsTo(NETWORK_PATH).isEmpty());
        String query = server.requestsTo(NETWORK_PATH).get(0).query;
        String nodes = URLDecoder.decode(query.replaceAll("^.*nodes=([^&]*).*$", "$1"), "UTF-8");
        List<String> sent = new ArrayList<>();
        for (JsonElement node : new JsonParser().parse(nodes).getAsJsonArray()) {
            sent.add(node.getAsJsonObject().get("x").getAsString() + "," + node.getAsJsonObject().get("y").getAsString());
        }
        return sent;
    }

    /** The route line the screen draws, each "latitude,longitude". */
    private List<String> drawnRoute() throws Exception {
        server.idleUntil(() -> screens("mPolyline") != null);
        List<String> drawn = new ArrayList<>();
        for (LatLng point : ((Polyline) screens("mPolyline")).getPoints()) {
            drawn.add(point.latitude + "," + point.longitude);
        }
        return drawn;
    }

    private Intent fixAndWaitForTheRoute(double lat, double lng) throws Exception {
        final Intent[] got = new Intent[1];
        LocalBroadcastManager.getInstance(navi).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter("defect_action_update_location"));
        fix(lat, lng);
        server.idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void insideThePlantTheRouteStartsWhereThePhoneIs() throws Exception {
        waitForGis();
        // the devices' GIS codes, their tables and positions from the GIS server
        assertTrue(server.requestsTo("itps/idv/gis/getRelation").get(0).body.contains("D-101"));
        String tables = server.requestsTo(path("data-iclean_power_data_v1B009/rest/data/featureResults.json")).get(0).body;
        assertTrue(tables, tables.contains("db:register"));
        String positions = server.requestsTo(path("data-iclean_power_data_v1B009/rest/data/featureResults.json")).get(1).body;
        assertTrue(positions, positions.contains("BUSICODE IN(BC-101,BC-102)"));
        assertTrue(positions, positions.contains("db:inverter"));
        assertTrue(positions, positions.contains("db:combiner"));
        // the app's JSON requests log each reply under "https"
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("https")) {
            logged |= item.msg.contains("itps/idv/gis/getRelation");
        }
        assertTrue(logged);

        Intent route = fixAndWaitForTheRoute(39.9040, 116.4070);
        assertEquals("DF-1002", route.getStringExtra("defectTaskId"));
        assertEquals("1001", route.getStringExtra("stationId"));
        assertEquals("start", route.getStringExtra("status"));
        assertEquals("39.904,116.407", route.getStringExtra("beginPoint"));

        // the in-plant path: from the phone through the devices, nearest first
        Gps a = PositionUtil.gps84_To_Gcj02(39.90470, 116.40810);
        Gps b = PositionUtil.gps84_To_Gcj02(39.90500, 116.40860);
        assertEquals(Arrays.asList("116.407,39.904", a.getWgLon() + "," + a.getWgLat(), b.getWgLon() + "," + b.getWgLat()),
                pathNodesSent());
        // the network (files/nav_Network@db.json) leads from node 1 at the gate along the south
        // road (2, 3) to node 6 at the inverter and node 7 at the combiner
        assertEquals(Arrays.asList("39.9041,116.4071", "39.9041,116.41", "39.9041,116.413", "39.9061,116.4143",
                "39.9064,116.4148"), drawnRoute());
    }

    @Test
    public void aFixBeforeTheDevicesPositionsStillRoutesThroughEveryDevice() throws Exception {
        // the phone knows where it is (inside the plant) before the GIS server has answered
        fix(39.9040, 116.4070);
        waitForGis();
        Gps a = PositionUtil.gps84_To_Gcj02(39.90470, 116.40810);
        Gps b = PositionUtil.gps84_To_Gcj02(39.90500, 116.40860);
        assertEquals(Arrays.asList("116.407,39.904", a.getWgLon() + "," + a.getWgLat(), b.getWgLon() + "," + b.getWgLat()),
                pathNodesSent());
    }

    @Test
    public void outsideThePlantTheRoadRouteLeadsToTheNearestDevice() throws Exception {
        waitForGis();
        Intent route = fixAndWaitForTheRoute(39.8500, 116.3500);
        Gps a = PositionUtil.gps84_To_Gcj02(39.90470, 116.40810);
        Gps b = PositionUtil.gps84_To_Gcj02(39.90500, 116.40860);
        float[] da = new float[1];
        float[] db = new float[1];
        Location.distanceBetween(39.85, 116.35, a.getWgLat(), a.getWgLon(), da);
        Location.distanceBetween(39.85, 116.35, b.getWgLat(), b.getWgLon(), db);
        Gps nearest = da[0] < db[0] ? a : b;
        assertEquals(nearest.getWgLat() + "," + nearest.getWgLon(), route.getStringExtra("beginPoint"));
        // the in-plant path begins where the road route ends
        assertEquals(nearest.getWgLon() + "," + nearest.getWgLat(), pathNodesSent().get(0));
    }
}
