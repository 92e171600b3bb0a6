package com.altania.wapp.ui.operate.jingyuntonggroup;

import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.layout;
import static com.altania.wapp.ui.operate.jingyuntonggroup.JytScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.jingyuntonggroup.SpecialDateBean;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.SpecialDateSelectActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Choosing the KPI items of the new-version group home (SpecialDateSelectActivity), opened as the
 * home's setting opens it: the group address, the domain, and the items the home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class KpiChoiceJobsTest {
    private static final String SHOWN =
            "curPower,dayPower,monthPower,yearPower,monthFulfilmentRatio,yearFulfilmentRatio,runDay,stationStateCapacity1";

    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "groupnew");
    }

    private SpecialDateSelectActivity choose(int shown) throws Exception {
        ArrayList<SpecialDateBean> items = new ArrayList<>();
        for (String key : SHOWN.split(",")) {
            if (items.size() < shown) {
                SpecialDateBean bean = new SpecialDateBean();
                bean.setKey(key);
                items.add(bean);
            }
        }
        Intent intent = new Intent()
                .putExtra("url", SvrVarietyLocalData.getInstance().getGroupIP())
                .putExtra("currentDomainId", "")
                .putExtra("specialDateList", (Serializable) items);
        SpecialDateSelectActivity screen = open(SpecialDateSelectActivity.class, intent);
        RecyclerView hidden = (RecyclerView) screen.findViewById(R.id.rv_noshow);
        server.idleUntil(() -> hidden.getAdapter() != null && hidden.getAdapter().getItemCount() == 11);
        return screen;
    }

    @Test
    public void oj5_theHiddenItemsComeFromTheServerAndBothOrdersAreSaved() throws Exception {
        SpecialDateSelectActivity screen = choose(8);
        RecyclerView hidden = (RecyclerView) screen.findViewById(R.id.rv_noshow);
        layout(hidden);
        // "value,name" items take their name from the server.
        assertEquals("Limited", ((TextView) hidden.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_app_name)).getText().toString());
        String fields = new JSONObject(server.requestsTo("appGroupKpi/getCustomizedInfo").get(0).body).getString("fieldName");
        assertTrue(fields, fields.startsWith("stationStateCapacity2,") && fields.endsWith(",stationStateName4"));

        screen.findViewById(R.id.head_menu).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(SHOWN, LocalData.getInstance().getShowJYTModuleOrder());
        assertTrue(LocalData.getInstance().getHideJYTModuleOrder().startsWith("stationStateCapacity2,stationStateNum2,"));
    }

    @Test
    public void oj5_fewerThanEightShownItemsAreNotSaved() throws Exception {
        SpecialDateSelectActivity screen = choose(7);
        screen.findViewById(R.id.head_menu).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.jyt_home_must_tip), ShadowToast.getTextOfLatestToast());
    }
}
