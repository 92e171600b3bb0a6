/*
 * Opens maint3's defects from their list rows and follows the detail screen's two links. From
 * DF-1002's device row it checks the device's details and its two alarms, and that tapping an
 * alarm opens alarm info for station 1001. From confirmed DF-1003 the title-bar button reads as
 * the route, passes the recorded points to the route screen, and that screen is built from the
 * same intent.
 */
package com.altania.wapp.ui.maintain.defects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.ShadowListedServices;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmInfoActivity;
import com.amap.api.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * From a defect's details: its device with the device's alarms, and the route recorded
 * while the defect was handled, on the map, each from the defect's row in its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class DefectObjectAndRouteTest {
    @Rule
    public StubServer server = new StubServer();

    /** maint3's defect, tapped in its list, once its devices are shown. */
    private DefectDetailActivity openDetail(String dfId) throws Exception {
        // The device rows fill in after the detail opens, so callers only get the screen once at
        // least one row is shown.
        DefectDetailActivity detail = DefectSession.detail(server, dfId);
        ViewGroup objects = (ViewGroup) detail.findViewById(R.id.defect_object_content_layout);
        server.idleUntil(() -> objects.getChildCount() > 0);
        return detail;
    }

    @Test
    public void theDefectsDeviceShowsItsAlarmsAndOpensOne() throws Exception {
        DefectDetailActivity detail = openDetail("DF-1002");
        ViewGroup objects = (ViewGroup) detail.findViewById(R.id.defect_object_content_layout);
        // The tap goes to the row's inner defect_view_layout, which opens the device details.
        Finger.tap(objects.getChildAt(0).findViewById(R.id.defect_view_layout));
        DefectObjectDetailsActivity object = Screens.next(detail, DefectObjectDetailsActivity.class);
        assertEquals("Inverter 1-01", ((TextView) object.findViewById(R.id.tv_superior_equipment)).getText().toString());
        assertEquals("SM-50KTL", ((TextView) object.findViewById(R.id.tv_equipment_model)).getText().toString());
        ListView alarms = (ListView) object.findViewById(R.id.list_defect_detail);
        // Two alarms are listed for the device, and the first row is inflated fresh to read its
        // name.
        assertEquals(2, alarms.getAdapter().getCount());
        android.view.View first = alarms.getAdapter().getView(0, null, (ViewGroup) alarms);
        assertEquals("Grid overvoltage", ((TextView) first.findViewById(R.id.alarm_name_tx)).getText().toString());

        Finger.tapRow(alarms, 0);
        Intent toAlarm = shadowOf(object).getNextStartedActivity();
        assertEquals(AlarmInfoActivity.class.getName(), toAlarm.getComponent().getClassName());
        // The alarm screen receives the defect's station id.
        assertEquals("1001", toAlarm.getStringExtra("stationId"));
    }

    @Test
    public void aConfirmedDefectsRouteIsDrawnFromItsStartPoint() throws Exception {
        // For the confirmed DF-1003, the same title-bar button offers the route rather than
        // navigation.
        DefectDetailActivity detail = openDetail("DF-1003");
        TextView right = (TextView) detail.findViewById(com.huadian.wind.R.id.tv_select_item);
        assertEquals(detail.getString(R.string.defect_route_tx), right.getText().toString());
        Finger.tap(right);
        Intent toRoute = shadowOf(detail).getNextStartedActivity();
        assertEquals(DefectDetailsRouteActivity.class.getName(), toRoute.getComponent().getClassName());
        // The recorded route arrives as a parcelable LatLng list of three points, from first to
        // last.
        ArrayList<LatLng> points = toRoute.getParcelableArrayListExtra("LatLngList");
        assertEquals(3, points.size());
        // Doubles are compared with a 1e-9 tolerance, so only an exact coordinate passes.
        assertEquals(39.9042, points.get(0).latitude, 1e-9);
        assertEquals(116.4085, points.get(2).longitude, 1e-9);

        // The route screen is built from the very intent the detail started, and setup takes it
        // through create, start and resume.
        DefectDetailsRouteActivity route = Robolectric.buildActivity(DefectDetailsRouteActivity.class, toRoute).setup().get();
        // the map engine draws the line and its two end markers; under Robolectric nothing is
        // rendered, so the screen is checked up to the map it draws on
        assertTrue(route.mAMap != null);
        // The route screen's title reuses the route label shown on the detail's button.
        assertEquals(route.getString(R.string.defect_route_tx),
                ((TextView) route.findViewById(com.huadian.wind.R.id.head_title)).getText().toString());
    }
}
