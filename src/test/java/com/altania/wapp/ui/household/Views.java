package com.altania.wapp.ui.household;

import static com.altania.wapp.support.Screens.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the household tests read off the screens, and the taps that lead to them from the login. */
final class Views {
    private Views() {
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of one view of the row the adapter makes for a position. */
    static String rowText(ListAdapter adapter, int position, int id) {
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }

    /** The home the app's login opens for user (a controller, to leave it and come back). */
    static <T extends Activity> ActivityController<T> home(StubServer server, String user, Class<T> type)
            throws Exception {
        ActivityController<T> home = Robolectric.buildActivity(type, LoginScreen.homeOf(server, user, type)).setup();
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        return home;
    }

    /** In the access address list: "add" tapped, the address typed, OK tapped. */
    static void addIp(IpAddressListActivity activity, String ip) {
        Finger.tap(activity.findViewById(com.huadian.wind.R.id.tv_select_item));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ip_address)).setText(ip);
        Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The dialog hands the click to its listener through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** trustee's home switched to real time (the app keeps the choice: the switch is tapped if off). */
    static ActivityController<HouseholdOverviewActivity> realTimeTrusteeHomeWithoutAddress(StubServer server)
            throws Exception {
        ActivityController<HouseholdOverviewActivity> home = home(server, "trustee", HouseholdOverviewActivity.class);
        ToggleButton realTime = (ToggleButton) home.get().findViewById(R.id.tb_realtime);
        if (!realTime.isChecked()) {
            Finger.tap(realTime);
        }
        return home;
    }

    /**
     * trustee's home switched to real time: the address list opened from it, the stand-in added as
     * the one access address and the user back on the home, which then counts that address's three
     * stations.
     */
    static ActivityController<HouseholdOverviewActivity> realTimeTrusteeHome(StubServer server) throws Exception {
        ActivityController<HouseholdOverviewActivity> home = realTimeTrusteeHomeWithoutAddress(server);
        Finger.tap(home.get().findViewById(R.id.tv_config_ip));
        home.pause();
        IpAddressListActivity addresses = next(home.get(), IpAddressListActivity.class);
        addIp(addresses, server.address());
        ListView list = (ListView) addresses.findViewById(R.id.ip_list);
        server.idleUntil(() -> list.getAdapter().getCount() == 1);
        Finger.tap(addresses.findViewById(com.huadian.wind.R.id.back));
        home.resume();
        String counted = home.get().getString(R.string.plant_counts) + ":3";
        server.idleUntil(() -> counted.equals(text(home.get(), R.id.tv_tag)));
        return home;
    }

    /** On a household home: the list shown, the station's row opened and its details (the row below it) tapped. */
    static void openStation(HouseholdOverviewActivity home, int position) {
        Finger.tap(home.findViewById(R.id.iv_switch_to_list));
        ExpandableListView stations = (ExpandableListView) home.findViewById(R.id.lv_station);
        Finger.tapRow(stations, position);
        Finger.layout(stations.getRootView());
        Finger.tap(stations.getChildAt(position + 1 - stations.getFirstVisiblePosition())
                .findViewById(R.id.tv_station_detail));
    }
}
