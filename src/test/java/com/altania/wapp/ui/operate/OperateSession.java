package com.altania.wapp.ui.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.operation.StationInfoList.StationBean;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.Screens;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.maintain.GridContentItem;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;
import com.altania.wapp.ui.operate.center.newcenter.OverViewFragment;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;

import org.robolectric.Robolectric;

/**
 * The operate screens as a user reaches them: the homes the app's own login opens, a tapped row,
 * the screen a tap started.
 */
public final class OperateSession {
    private OperateSession() {
    }

    /** The operations centre home that the login of "ops" opens, its three stations listed. */
    public static NewOverViewActivity centreHome(StubServer server) throws Exception {
        NewOverViewActivity home = Robolectric.buildActivity(NewOverViewActivity.class,
                LoginScreen.homeOf(server, "ops", NewOverViewActivity.class)).setup().get();
        AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.gv_yy_maplist);
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return home;
    }

    /** The group home that the login of "group" opens, its figures and its list of plants in. */
    public static OperateOverViewActivity groupHome(StubServer server) throws Exception {
        OperateOverViewActivity home = Robolectric.buildActivity(OperateOverViewActivity.class,
                LoginScreen.homeOf(server, "group", OperateOverViewActivity.class)).setup().get();
        AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.gv_group_maplist);
        server.idleUntil(() -> ((TextView) home.findViewById(R.id.tv_station_count)).length() > 0
                && list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return home;
    }

    /**
     * The centre home's station of that id, tapped in its list (shown at start): the overview
     * page (OverViewFragment) of the station page it opens (SwitchOverActivity, told it comes from
     * the centre).
     */
    public static Fragment stationOverview(StubServer server, String stationId) throws Exception {
        NewOverViewActivity centre = centreHome(server);
        AdapterView<?> list = (AdapterView<?>) centre.findViewById(R.id.gv_yy_maplist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (stationId.equals(((StationBean) list.getAdapter().getItem(i)).getsId())) {
                tapItem(list, i);
            }
        }
        SwitchOverActivity station = next(server, centre, SwitchOverActivity.class);
        assertTrue(station.getIntent().getBooleanExtra("isCenter", false));
        for (Fragment page : station.getSupportFragmentManager().getFragments()) {
            if (page instanceof OverViewFragment && page.isVisible()) {
                return page;
            }
        }
        throw new AssertionError("no overview page shown");
    }

    /** Taps the row (an entry) of that station's operations overview; returns the screen it opens. */
    public static <T extends Activity> T openFromStationOverview(StubServer server, String stationId, int row,
            Class<T> type) throws Exception {
        Fragment overview = stationOverview(server, stationId);
        View entry = overview.getView().findViewById(row);
        assertEquals(View.VISIBLE, entry.getVisibility());
        Finger.tap(entry);
        return next(server, overview.getActivity(), type);
    }

    /**
     * Taps the function named title in the grid of a home (gv_group_function); returns the screen
     * it opens, built from the intent it started.
     */
    public static <T extends Activity> T openFunction(StubServer server, Activity home, int title, Class<T> type)
            throws Exception {
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_group_function);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (home.getString(title).equals(((GridContentItem) grid.getAdapter().getItem(i)).getItemName())) {
                Finger.tapRow(grid, i);
                return next(server, home, type);
            }
        }
        throw new AssertionError(home.getString(title) + " not in the grid");
    }

    /** Lays a list or grid out at a phone's size, so that it makes the rows a user taps. */
    public static void layout(View list) {
        Finger.layout(list);
    }

    /** Taps the row at position of a list or grid, as a user does: on its own view, laid out. */
    public static void tapItem(AdapterView<?> list, int position) {
        Finger.tapRow(list, position);
    }

    /**
     * The screen that from started next (intents without a screen, such as a permission request,
     * skipped), checked to be of type and built from that intent.
     */
    public static <T extends Activity> T next(StubServer server, Activity from, Class<T> type) throws Exception {
        return Screens.next(server, from, type);
    }
}
