package com.altania.wapp.ui.operate.group;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules the group pages apply to the stand-in's domain 2002 (South Domain), opened in place on
 * the group home of "group" and its functions tapped there: the PK ranking shows its empty view for
 * a domain without rows; a refused environment answer shows no figures.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {
    @Rule
    public StubServer server = new StubServer();

    /** The group home, domain 2002 tapped in its list and loaded; returns the home. */
    private OperateOverViewActivity southDomain() throws Exception {
        OperateOverViewActivity home = OperateSession.groupHome(server);
        AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.gv_group_maplist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("2002".equals(((StationInfo) list.getAdapter().getItem(i)).getStationId())) {
                OperateSession.tapItem(list, i);
            }
        }
        server.idleUntil(() -> "South Domain".equals(GroupScreensTest.text(home, R.id.head_title))
                && server.requestsTo("appGroupKpi/listStationInfo").size() == 2 && list.getAdapter().getCount() > 0);
        return home;
    }

    private <T extends Activity> T open(int title, Class<T> screen) throws Exception {
        return OperateSession.openFunction(server, southDomain(), title, screen);
    }

    @Test
    public void pkShowsItsEmptyViewForADomainWithoutRows() throws Exception {
        GroupDaySendPower dayPower = open(R.string.title_power_statistics, GroupDaySendPower.class);
        Finger.tap(dayPower.findViewById(R.id.iv_group_paihang));
        ProductPowerPkActivity activity = OperateSession.next(server, dayPower, ProductPowerPkActivity.class);
        server.idleUntil(() -> !server.requestsTo("appGroupKpi/productPowerPK").isEmpty()
                && activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) activity.findViewById(R.id.pull_refresh_listview)).getAdapter().getCount());
    }

    @Test
    public void refusedEnvironmentShowsNoFigures() throws Exception {
        EnergyConservationActivity activity = open(R.string.energy_conservation, EnergyConservationActivity.class);
        // the refusal still carries figures; handled once the request is answered and the looper idle
        server.idleUntil(() -> server.requestsTo("appGroupKpi/getGroupEnvironmentKpi").size() == 1);
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_group_effect_co2)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_group_save_coal)).getText().toString());
    }
}
