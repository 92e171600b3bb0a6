package com.altania.wapp.ui.operate.xiexingroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.SearchTreeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing the scope of a Xiexin report (OX3): the permission tree of province companies, as the
 * report screens open it.
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinScopeTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "xiexin");
    }


    private static String name(RecyclerView tree, int position) {
        return ((TextView) tree.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name))
                .getText().toString();
    }

    @Test
    public void ox3_provinceTreeOpensAndReturnsTheCheckedProvince() throws Exception {
        // As ConnectedScheduleActivity opens it for its province filter.
        Intent intent = new Intent().putExtra("treeLeave", "3").putExtra("checkProvinceId", "");
        SearchTreeActivity activity = Robolectric.buildActivity(SearchTreeActivity.class, intent).setup().get();
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.rv_search_tree);
        server.idleUntil(() -> tree.getAdapter() != null);

        assertEquals("3", new JSONObject(server.requestsTo("appKpi/getPemissionTree").get(0).body).getString("treeLeave"));
        // only the holding is shown until it is opened
        assertEquals(1, tree.getAdapter().getItemCount());
        XiexinViews.layout(tree);
        assertEquals("控股公司", name(tree, 0));
        tree.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(4, tree.getAdapter().getItemCount());
        XiexinViews.layout(tree);
        assertEquals("宁夏公司", name(tree, 2));
        tree.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.check_box).performClick();

        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals(SearchTreeActivity.RESULT_SEARCH_TREE_CODE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("12", result.getStringExtra(SearchTreeActivity.KEY_CHECKED_ID));
        assertEquals("宁夏公司", result.getStringExtra(SearchTreeActivity.KEY_CHECKDE_NAME));
    }
}
