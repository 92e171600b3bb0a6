/*
 * Walks MainTabLayoutActivity, logged in as "xiexin", through its drawer segments, alarm tab,
 * message box, simple report tab and ranking tab under Robolectric. Each test checks what is shown
 * and the JSON bodies the StubServer rule recorded. Each test starts from the home built in
 * @Before and switches tabs with XiexinViews.tab. It then waits with server.idleUntil for a list
 * to reach the served row count before laying it out and reading its rows. Paging, sorting and
 * segment filters are checked by counting the requests to a path and reading a given or the newest
 * body. The offline test swaps the active NetworkInfo on the ConnectivityManager shadow and
 * restores the saved one to come back online.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import static com.altania.wapp.ui.operate.xiexingroup.XiexinViews.opened;
import static com.altania.wapp.ui.operate.xiexingroup.XiexinViews.tab;
import static com.altania.wapp.ui.operate.xiexingroup.XiexinViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmDetailsActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmMessageBoxActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * MainTabLayoutActivity as the app's own login opens it for "xiexin" (group type 2): the business
 * segments of its drawer, the alarm tab and an alarm's details, the alarm message box
 * of the home's header, the simple report tab and the station ranking tab.
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinTabsTest {
    /**
     * One server per test. requestsTo(path) is read in call order, so index reads below mean the
     * first, second or third request to that path.
     */
    @Rule
    public StubServer server = new StubServer();

    private MainTabLayoutActivity home;

    @Before
    public void logInAndOpenTheHome() throws Exception {
        // Every test starts at the home of the "xiexin" login; each tab and screen is reached from
        // here.
        home = XiexinViews.home(server, "xiexin");
    }

    @Test
    public void theCheckedBusinessSegmentsReloadTheHome() throws Exception {
        ListView segments = (ListView) home.findViewById(R.id.business_segment_listview);
        // The segment list is already filled while the drawer is closed, so its three rows exist
        // before the drawer is opened.
        server.idleUntil(() -> segments.getAdapter() != null && segments.getAdapter().getCount() == 3);
        Finger.tap(home.findViewById(R.id.business_segment));
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.xin_jw_drawerlayout);
        // the drawer slides in over the next frames, each drawn
        Finger.frames(home.getWindow().getDecorView(), 640);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        XiexinViews.layout(segments);
        // Position 1 reads 分布式光伏. Rows are tapped by position below, so positions 0 and 2 are the
        // first and third segments.
        assertEquals("分布式光伏", text(segments.getChildAt(1), R.id.business_segment_item_name));

        // Checking rows 0 and 2 leaves row 1 unchecked. Confirm then sends businessList "1,3", the
        // two checked segments' values joined by a comma.
        Finger.tapRow(segments, 0);
        Finger.tapRow(segments, 2);
        // The home already asked bigScreen while loading, so the count is kept first. Waiting for
        // it to grow isolates the request sent by confirm, which is then read as the last one.
        int asked = server.requestsTo("appKpi/getInfoKpi/bigScreen").size();
        Finger.tap(home.findViewById(R.id.btn_business_segment));
        server.idleUntil(() -> server.requestsTo("appKpi/getInfoKpi/bigScreen").size() > asked);
        List<StandInServer.Request> kpis = server.requestsTo("appKpi/getInfoKpi/bigScreen");
        assertEquals("1,3", new JSONObject(kpis.get(kpis.size() - 1).body).getString("businessList"));
    }

    @Test
    public void alarmTabRowsAndTheDetailsOfATappedAlarm() throws Exception {
        tab(home, R.id.rb_main_alarm);
        ListView alarms = (ListView) home.findViewById(R.id.alarmlist);
        // The first page holds three alarms, asked with sortFiled happenTime and DESC.
        server.idleUntil(() -> alarms.getAdapter().getCount() == 3);
        JSONObject asked = new JSONObject(server.requestsTo("push/getAlarmList").get(0).body);
        assertEquals("happenTime", asked.getString("sortFiled"));
        assertEquals("DESC", asked.getString("sort"));
        XiexinViews.layout(alarms);
        // getChildAt(1) is the second row on screen. That only holds after layout and before any
        // scroll, which is why the pull-up comes later.
        View row = alarms.getChildAt(1);
        assertEquals("徐州沛县光伏电站", text(row, R.id.tv_station_name));
        assertEquals("电网电压过高", text(row, R.id.tv_alarm_name));

        Finger.tapRow(alarms, 1);
        AlarmDetailsActivity details = opened(home, AlarmDetailsActivity.class);
        View root = details.getWindow().getDecorView();
        assertEquals("逆变器2-3", text(root, R.id.device_name));
        assertEquals("处理中", text(root, R.id.alarm_status));
        // The expected raise time comes from the same Utils formatter applied to the served
        // millisecond value, so the pattern is not fixed here; resume_date stays empty while the
        // alarm is 处理中.
        assertEquals(Utils.getLongTimeYYMMDDHHmmss3(1765872000000L), text(root, R.id.rasied_date));
        // not cleared yet: no time
        assertEquals("", text(root, R.id.resume_date));

        // a finger pulls the table up: the next page is asked and its rows follow the first page's
        Finger.swipe(alarms, 0, -400);
        // Page 2 adds two rows after the first three (3 + 2 = 5) and is asked with pageNo "2".
        server.idleUntil(() -> alarms.getAdapter().getCount() == 5);
        assertEquals("2", new JSONObject(server.requestsTo("push/getAlarmList").get(1).body).getString("pageNo"));
        View added = Finger.row(alarms, 4);
        assertEquals("宁夏中卫光伏电站", text(added, R.id.tv_station_name));
        assertEquals("风扇异常", text(added, R.id.tv_alarm_name));

        // a touch on the station header sorts the table by station, ascending, from the first page
        Finger.tap(home.findViewById(R.id.rl_station_name));
        // Sorting restarts paging: the third request asks pageNo "1" with sortFiled sName and ASC,
        // though page 2 had already been loaded.
        server.idleUntil(() -> server.requestsTo("push/getAlarmList").size() == 3);
        JSONObject sorted = new JSONObject(server.requestsTo("push/getAlarmList").get(2).body);
        assertEquals("sName", sorted.getString("sortFiled"));
        assertEquals("ASC", sorted.getString("sort"));
        assertEquals("1", sorted.getString("pageNo"));
    }

    @Test
    public void alarmTabPulledUpOfflineAsksTheSamePageOnceBackOnline() throws Exception {
        tab(home, R.id.rb_main_alarm);
        ListView alarms = (ListView) home.findViewById(R.id.alarmlist);
        server.idleUntil(() -> alarms.getAdapter().getCount() == 3);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back; setting null makes the app see no
        // active network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // pulled up with no network: nothing is asked
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Finger.swipe(alarms, 0, -400);
        // Still one request: the offline pull sent nothing and did not advance the page. That is
        // why the next online pull asks page 2 rather than page 3.
        assertEquals(1, server.requestsTo("push/getAlarmList").size());

        // back online, the next pull asks the second page, whose rows follow the first page's
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Finger.swipe(alarms, 0, -400);
        server.idleUntil(() -> server.requestsTo("push/getAlarmList").size() == 2);
        assertEquals("2", new JSONObject(server.requestsTo("push/getAlarmList").get(1).body).getString("pageNo"));
        server.idleUntil(() -> alarms.getAdapter().getCount() == 5);
    }

    @Test
    public void messageBoxMarksTheTappedMessageReadAndOpensTheAlarmTab() throws Exception {
        Finger.tap(home.findViewById(R.id.head_message_box));
        AlarmMessageBoxActivity box = opened(home, AlarmMessageBoxActivity.class);
        ListView messages = (ListView) box.findViewById(R.id.pull_to_refresh_lv);
        server.idleUntil(() -> messages.getAdapter().getCount() == 3);
        List<StandInServer.Request> asked = server.requestsTo("push/getPushHistoryMsgByUser");
        // The box's latest history request asks with isRead "2"; the reply gives three messages.
        assertEquals("2", new JSONObject(asked.get(asked.size() - 1).body).getString("isRead"));
        XiexinViews.layout(messages);
        View unread = messages.getChildAt(0);
        assertEquals("苏州工业园光伏电站 组串开路", text(unread, R.id.describe));
        assertEquals(Utils.getFormatTimeYYMMDDHHmmss2(1765886400000L), text(unread, R.id.time));
        // Row 0 is unread and shows the wait-read marker, while row 2 hides it.
        assertEquals(View.VISIBLE, unread.findViewById(R.id.ll_wait_read).getVisibility());
        assertEquals(View.GONE, messages.getChildAt(2).findViewById(R.id.ll_wait_read).getVisibility());

        Finger.tapRow(messages, 0);
        // Tapping a message finishes the box at once. The mark request is only seen after idling,
        // hence the wait on push/markMessage.
        assertTrue(box.isFinishing());
        server.idleUntil(() -> !server.requestsTo("push/markMessage").isEmpty());
        JSONObject marked = new JSONObject(server.requestsTo("push/markMessage").get(0).body);
        // The mark request names message 9001 and the user xiexinSSO, not the login name xiexin.
        assertEquals("9001", marked.getString("id"));
        assertEquals("xiexinSSO", marked.getString("userName"));
        // the box checked the home's alarm tab, which is shown 50 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After the 50 ms have run, the alarm radio button is checked and an AlarmFragment is
        // attached under the tag alarmFragmentTag.
        assertTrue(((RadioButton) home.findViewById(R.id.rb_main_alarm)).isChecked());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("alarmFragmentTag") instanceof AlarmFragment);
    }

    @Test
    public void simpleReportTabShowsEachProvincesPower() throws Exception {
        // a group of type 2 with the simple report right
        tab(home, R.id.rb_main_simple_report);
        RecyclerView provinces = (RecyclerView) home.findViewById(R.id.rlv_simple_report_province);
        server.idleUntil(() -> provinces.getAdapter() != null && provinces.getAdapter().getItemCount() == 2);
        List<StandInServer.Request> asked = server.requestsTo("appKpi/getSimpleReport");
        // keys().next() reads only the first key of the parsed body, so this checks that
        // businessList is the first field sent.
        assertEquals("businessList", new JSONObject(asked.get(asked.size() - 1).body).keys().next());

        XiexinViews.layout(provinces);
        View ningxia = provinces.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("宁夏公司", text(ningxia, R.id.tv_simple_report_left_title));
        // The expected texts go through the same Utils unit formatter with two digits, so the test
        // pins the served numbers 45.2 and 16700.3, not their displayed form.
        assertEquals(Utils.handlePowerUnitSimpleReportEmpty(45.2, 2), text(ningxia, R.id.tv_content_3));
        assertEquals(Utils.handlePowerUnitSimpleReportEmpty(16700.3, 2), text(ningxia, R.id.tv_content_7));
    }

    @Test
    public void rankingTabListsTheMonthsStationsInServedOrder() throws Exception {
        tab(home, R.id.rb_main_ranking);
        // The ranking list is looked up inside the wait, because it may not exist yet right after
        // the tab switch; a null view counts as not ready.
        server.idleUntil(() -> {
            RecyclerView rows = (RecyclerView) home.findViewById(R.id.rlv_station_ranking_month);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3;
        });
        // The first ranking request carries dateType "2", and the month list is the one filled,
        // with an H/月 header.
        assertEquals("2", new JSONObject(server.requestsTo("appKpi/getStationRanking").get(0).body).getString("dateType"));

        View table = home.findViewById(R.id.fl_station_ranking_content);
        XiexinViews.layout(table);
        assertEquals("等效小时\n(H/月)", text(table, R.id.tv_station_ranking_per_power_ratio));
        RecyclerView rows = (RecyclerView) table.findViewById(R.id.rlv_station_ranking_month);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // Rows keep the served order: rank 1 at position 0 is 徐州沛县光伏电站, and position 2 shows 12 in
        // its sunny column.
        assertEquals("1", text(first, R.id.tv_ranking_no));
        assertEquals("徐州沛县光伏电站", text(first, R.id.tv_station_name));
        assertEquals("12", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.tv_sunny));
    }
}
