package com.altania.wapp.ui.operate.xiexingroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupBusinessSegmentData;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.RestrictedReportBean;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.LoginScreen;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.BusinessSegmentAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmDetailsActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmFragmentAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmMessageInfo;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmMessageBoxAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.FilterAlarm;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.RestrictedStationAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.RestrictedStationNameAdapter;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/**
 * MainTabLayoutActivity's tabs, from the home the login opens: the simple report (OX13, a group of
 * type 2) and the station ranking (OX14); and the parts that build on their own, each fed the reply
 * its screen asks of the stand-in: the business segments of the drawer (OX2), the alarm table and
 * alarm details (OX11), the alarm message box (OX12) and the curtailment table by station (OX18).
 */
@RunWith(RobolectricTestRunner.class)
public class XiexinTabsTest {
    @Rule
    public StubServer server = new StubServer();

    private Object reply;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reply = msg.obj;
        }
    };

    private <T> T ask(GroupReqType type, HashMap<String, String> params, Class<T> kind) throws Exception {
        reply = null;
        assertTrue(GroupKpiProvider.getInstance().requestGroupKpi(type, handler,
                SvrVarietyLocalData.getInstance().getGroupIP(), params));
        server.idleUntil(() -> kind.isInstance(reply));
        return kind.cast(reply);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ox11_alarmTableRowsAndTheDetailsOfATappedAlarm() throws Exception {
        OperateSession.login(server, "xiexin");
        // The alarm tab's request: the filter's parameters plus paging and sort.
        HashMap<String, String> params = new FilterAlarm().getParam();
        params.put("pageNo", "1");
        params.put("pageSize", "20");
        AlarmMessageInfo alarms = ask(GroupReqType.GET_PUSH_ALARM_LIST, params, AlarmMessageInfo.class);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(host);
        AlarmFragmentAdapter adapter = new AlarmFragmentAdapter(host);
        adapter.setList(alarms.getAlarmListInfoList());
        list.setAdapter(adapter);
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals("徐州沛县光伏电站", text(row, R.id.tv_station_name));
        assertEquals("电网电压过高", text(row, R.id.tv_alarm_name));

        // As the alarm tab opens a tapped row.
        Intent intent = new Intent().putExtra(AlarmDetailsActivity.ALARM_INFO, adapter.getList().get(1));
        AlarmDetailsActivity details = Robolectric.buildActivity(AlarmDetailsActivity.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        assertEquals("逆变器2-3", text(root, R.id.device_name));
        assertEquals("处理中", text(root, R.id.alarm_status));
        assertEquals(Utils.getLongTimeYYMMDDHHmmss3(1765872000000L), text(root, R.id.rasied_date));
        // not cleared yet: no time
        assertEquals("", text(root, R.id.resume_date));
    }

    /** Logs in as user through the login screen, opens the home it starts and taps the tab. */
    private MainTabLayoutActivity openTab(String user, int tab) throws Exception {
        MainTabLayoutActivity home = Robolectric.buildActivity(MainTabLayoutActivity.class,
                LoginScreen.homeOf(server, user, MainTabLayoutActivity.class)).setup().get();
        home.findViewById(tab).performClick();
        // the tab is shown 50 ms after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return home;
    }

    @Test
    public void ox13_simpleReportTabShowsEachProvincesPower() throws Exception {
        // a group of type 2 with the simple report right
        MainTabLayoutActivity home = openTab("xiexin", R.id.rb_main_simple_report);
        RecyclerView provinces = (RecyclerView) home.findViewById(R.id.rlv_simple_report_province);
        server.idleUntil(() -> provinces.getAdapter() != null && provinces.getAdapter().getItemCount() == 2);
        List<StandInServer.Request> asked = server.requestsTo("appKpi/getSimpleReport");
        assertEquals("businessList", new JSONObject(asked.get(asked.size() - 1).body).keys().next());

        XiexinViews.layout(provinces);
        View ningxia = provinces.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("宁夏公司", text(ningxia, R.id.tv_simple_report_left_title));
        assertEquals(Utils.handlePowerUnitSimpleReportEmpty(45.2, 2), text(ningxia, R.id.tv_content_3));
        assertEquals(Utils.handlePowerUnitSimpleReportEmpty(16700.3, 2), text(ningxia, R.id.tv_content_7));
    }

    @Test
    public void ox14_rankingTabListsTheMonthsStationsInServedOrder() throws Exception {
        MainTabLayoutActivity home = openTab("xiexin", R.id.rb_main_ranking);
        server.idleUntil(() -> {
            RecyclerView rows = (RecyclerView) home.findViewById(R.id.rlv_station_ranking_month);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3;
        });
        assertEquals("2", new JSONObject(server.requestsTo("appKpi/getStationRanking").get(0).body).getString("dateType"));

        View table = home.findViewById(R.id.fl_station_ranking_content);
        XiexinViews.layout(table);
        assertEquals("等效小时\n(H/月)", text(table, R.id.tv_station_ranking_per_power_ratio));
        RecyclerView rows = (RecyclerView) table.findViewById(R.id.rlv_station_ranking_month);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(first, R.id.tv_ranking_no));
        assertEquals("徐州沛县光伏电站", text(first, R.id.tv_station_name));
        assertEquals("12", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.tv_sunny));
    }

    @Test
    public void ox2_businessSegmentsOfTheDrawer() throws Exception {
        OperateSession.login(server, "xiexin");
        reply = null;
        // As MainTabLayoutActivity asks for them when it gets no business list from its caller.
        assertTrue(GroupKpiProvider.getInstance().requestGroupKpi(GroupReqType.GROUP_GET_BUSINESS_LIST, handler,
                SvrVarietyLocalData.getInstance().getGroupIP(), System.currentTimeMillis()));
        server.idleUntil(() -> reply instanceof GroupBusinessSegmentData);
        GroupBusinessSegmentData data = (GroupBusinessSegmentData) reply;

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(host);
        BusinessSegmentAdapter adapter = new BusinessSegmentAdapter(host, R.layout.business_segment_item,
                data.getBusinessDatasList());
        assertEquals(3, adapter.getCount());
        assertEquals("分布式光伏", text(adapter.getView(1, null, list), R.id.business_segment_item_name));
        assertEquals("2", adapter.getItem(1).getBusinessId());
    }

    @Test
    public void ox12_messageBoxMarksUnreadMessages() throws Exception {
        OperateSession.login(server, "xiexin");
        // The message box's request: page, type (all), unread and read, since three days ago.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("pageSize", "20");
        params.put("msgType", "");
        params.put("isRead", "2");
        reply = null;
        assertTrue(Elec2TypeTicketMgrImpl.getInstance().getXiexinMessageScanInfo(handler,
                com.altania.wapp.ui.common.Utils.parseUrl(SvrVarietyLocalData.getInstance().getGroupIP()), params));
        server.idleUntil(() -> reply instanceof NewMessageBoxBean);
        NewMessageBoxBean box = (NewMessageBoxBean) reply;
        assertEquals("xiexinSSO", new JSONObject(server.requestsTo("push/getPushHistoryMsgByUser").get(0).body)
                .getString("userName"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(host);
        AlarmMessageBoxAdapter adapter = new AlarmMessageBoxAdapter(box.getList(), host);
        assertEquals(3, adapter.getCount());
        View unread = adapter.getView(0, null, list);
        assertEquals("苏州工业园光伏电站 组串开路", text(unread, R.id.describe));
        assertEquals(Utils.getFormatTimeYYMMDDHHmmss2(1765886400000L), text(unread, R.id.time));
        assertEquals(View.VISIBLE, unread.findViewById(R.id.ll_wait_read).getVisibility());
        assertEquals(View.GONE, adapter.getView(2, null, list).findViewById(R.id.ll_wait_read).getVisibility());
    }

    @Test
    public void ox18_curtailmentByStation() throws Exception {
        OperateSession.login(server, "xiexin");
        // The station page's request for the current month.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("queryZoneType", "3");
        params.put("queryZone", "");
        params.put("queryDateType", "2");
        params.put("page", "1");
        params.put("pageCount", "20");
        RestrictedReportBean report = ask(GroupReqType.GROUP_GET_RESTRICTED_REPORT, params, RestrictedReportBean.class);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(host);
        RestrictedStationNameAdapter names = new RestrictedStationNameAdapter(report.getStationTypeList());
        RestrictedStationAdapter rows = new RestrictedStationAdapter(2, report.getStationTypeList());
        assertEquals(3, rows.getCount());
        assertEquals("宁夏中卫光伏电站", text(names.getView(0, null, list), R.id.tv_station_name));
        View ningxia = rows.getView(0, null, list);
        assertEquals("60,000.000", text(ningxia, R.id.tv_product_power));
        assertEquals("7,200.000", text(ningxia, R.id.tv_limit_power));
        assertEquals("12.00", text(ningxia, R.id.tv_limit_ratio));
        assertEquals("-2.00", text(ningxia, R.id.tv_last_ratio));
        // rate type 2 has no month-on-month figure
        assertEquals("—", text(ningxia, R.id.tv_old_ratio));
    }
}
