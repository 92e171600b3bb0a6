/*
 * Drives the KPI setting of the group home end to end against the stub server. The home is opened
 * through JytScreens.homeController, its setting button opens SpecialDateSelectActivity, and items
 * are moved between the shown and the hidden grid. The saved choice is read back from the
 * getCustomizedInfo request body: fieldsAsked takes the "fieldName" of the latest such request, so
 * the order in which the home asks for its items shows what was saved. The controller is kept so
 * the home can be paused and resumed after the setting screen finishes, and the test then waits
 * for the home to ask again.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup;

import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.layout;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.SpecialDateSelectActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Choosing the KPI items of the new-version group home: the home the app's own login opens
 * for "groupnew", its setting tapped, the items moved between the shown and the hidden grid, the
 * choice saved and shown by the home.
 */
@RunWith(RobolectricTestRunner.class)
public class KpiChoiceJobsTest {
    @Rule
    public StubServer server = new StubServer();

    /**
     * Reads an item's name from its bound view holder, so the grid must have been laid out first.
     */
    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_app_name))
                .getText().toString();
    }

    /**
     * Lays the grid out again after each tap, so the view holders match the moved data before the
     * next name read or tap.
     */
    private static void tap(RecyclerView grid, int position) {
        Finger.tap(JytScreens.row(grid, position).findViewById(R.id.item));
        layout(grid);
    }

    /**
     * Uses the last getCustomizedInfo request, so after the home asks again this returns the
     * newest order; it needs at least one request to have been made.
     */
    private String fieldsAsked() throws Exception {
        List<StandInServer.Request> asked = server.requestsTo("appGroupKpi/getCustomizedInfo");
        return new JSONObject(asked.get(asked.size() - 1).body).getString("fieldName");
    }

    @Test
    public void anItemSwappedForAHiddenOneIsWhatTheHomeShows() throws Exception {
        ActivityController<GroupHomeActivityJyt> controller = JytScreens.homeController(server);
        GroupHomeActivityJyt home = controller.get();
        View setting = home.findViewById(R.id.setting);
        server.idleUntil(() -> setting.getVisibility() == View.VISIBLE);
        Finger.tap(setting);
        SpecialDateSelectActivity screen = next(home, SpecialDateSelectActivity.class);
        RecyclerView shown = (RecyclerView) screen.findViewById(R.id.rv_show);
        RecyclerView hidden = (RecyclerView) screen.findViewById(R.id.rv_noshow);
        // Eleven hidden items means the hidden grid holds its full data, and both adapters must
        // exist before the grids are laid out.
        server.idleUntil(() -> shown.getAdapter() != null && hidden.getAdapter() != null
                && hidden.getAdapter().getItemCount() == 11);
        String fields = fieldsAsked();
        // The field names go out comma-separated in display order; here the list starts with the
        // second capacity field and ends with the fourth state name.
        assertTrue(fields, fields.startsWith("stationStateCapacity2,") && fields.endsWith(",stationStateName4"));
        layout(shown);
        layout(hidden);
        // the home's eight items; "value,name" items take their name from the server
        assertEquals(8, shown.getAdapter().getItemCount());
        assertEquals("Limited", name(hidden, 0));

        // seven shown items are not saved
        tap(shown, 0);
        // With one item removed only seven are shown, so saving is refused: the must-tip toast
        // appears and the screen stays open.
        Finger.tap(screen.findViewById(R.id.head_menu));
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.jyt_home_must_tip), ShadowToast.getTextOfLatestToast());

        // Moving the first hidden item into the shown grid brings the count back to eight, and the
        // next save then finishes the screen.
        tap(hidden, 0);
        assertEquals(8, shown.getAdapter().getItemCount());
        Finger.tap(screen.findViewById(R.id.head_menu));
        assertTrue(screen.isFinishing());

        // back on the home: the items asked in the new order, the first one now the station count
        controller.pause().resume();
        server.idleUntil(() -> fieldsAsked().startsWith("stationStateNum1,"));
        assertTrue(fieldsAsked().contains(",stationStateCapacity2,"));
        TextView first = (TextView) home.findViewById(R.id.tv_value_1);
        // The first tile now shows the station count of 8, with the unit "stations".
        server.idleUntil(() -> first.getText().toString().equals("8"));
        assertEquals("stations", ((TextView) home.findViewById(R.id.tv_unit_1)).getText().toString());
    }
}
