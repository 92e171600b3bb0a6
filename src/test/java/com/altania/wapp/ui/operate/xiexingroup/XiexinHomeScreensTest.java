package com.altania.wapp.ui.operate.xiexingroup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The module settings the Xiexin home page opens (OX4), started with the extras the home page
 * gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinHomeScreensTest {
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "xiexin");
    }


    @Test
    public void ox4_hidingAModuleSavesTheOrderOfTheRest() {
        // As the home page's setting icon starts it: shown order, hidden modules, not a sub-domain.
        Intent intent = new Intent().putExtra("moduleOrder", "3,1,2").putExtra("hide", "4,5,6")
                .putExtra("isDomainCenter", false);
        ModuleSelectActivity activity = Robolectric.buildActivity(ModuleSelectActivity.class, intent).setup().get();
        RecyclerView shown = (RecyclerView) activity.findViewById(R.id.rv_show);
        RecyclerView hidden = (RecyclerView) activity.findViewById(R.id.rv_noshow);
        XiexinViews.layout(shown);
        assertEquals(3, shown.getAdapter().getItemCount());
        assertEquals(3, hidden.getAdapter().getItemCount());
        assertEquals("电站PR", ((TextView) shown.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_text)).getText().toString());

        // tapping a shown module moves it to the hidden ones
        shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        assertEquals(2, shown.getAdapter().getItemCount());
        assertEquals(4, hidden.getAdapter().getItemCount());

        activity.findViewById(R.id.iv_cancel).performClick();
        assertEquals("1,2", LocalData.getInstance().getShowModuleOrder());
    }

    @Test
    public void inASubDomainTheSimpleReportModuleKeepsItsPlaceWhenAModuleBeforeItIsHidden() {
        // A sub-domain's home has no simple report: module 6 is left out of the grid while editing.
        Intent intent = new Intent().putExtra("moduleOrder", "1,6,2").putExtra("hide", "3")
                .putExtra("isDomainCenter", true);
        ModuleSelectActivity activity = Robolectric.buildActivity(ModuleSelectActivity.class, intent).setup().get();
        RecyclerView shown = (RecyclerView) activity.findViewById(R.id.rv_show);
        XiexinViews.layout(shown);
        assertEquals(2, shown.getAdapter().getItemCount());

        shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        activity.onBackPressed();
        // module 1 went before 6, so 6 moves up one place
        assertEquals("6,2", LocalData.getInstance().getShowModuleOrder());
    }
}
