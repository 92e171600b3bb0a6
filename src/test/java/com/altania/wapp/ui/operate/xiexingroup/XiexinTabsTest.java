package com.altania.wapp.ui.operate.xiexingroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupBusinessSegmentData;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.GroupSimpleReport;
import com.altania.wapp.business.group.GroupStationRanking;
import com.altania.wapp.business.group.RestrictedReportBean;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.operate.OperateSession;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.BusinessSegmentAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmDetailsActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmFragmentAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmMessageInfo;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmMessageBoxAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.FilterAlarm;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport.SimpleReportNewListViewAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.stationranking.StationRankingMonthFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.RestrictedStationAdapter;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.table.RestrictedStationNameAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The parts of MainTabLayoutActivity and its tabs that build on their own: the business segments
 * of the drawer (OX2), the alarm table and alarm details (OX11), the alarm message box (OX12), the
 * home page's simple report list (OX13), the station ranking table (OX14) and the curtailment
 * table by station (OX18), each fed the reply its screen asks of the stand-in.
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

    @Before
    public void signIn() throws Exception {
        OperateSession.login(server, "xiexin");
    }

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

    @Test
    public void ox13_simpleReportListShowsEachProvincesPower() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("businessList", "");
        GroupSimpleReport report = ask(GroupReqType.GROUP_GET_SIMPLEREPORT, params, GroupSimpleReport.class);
        assertEquals("businessList", new JSONObject(server.requestsTo("appKpi/getSimpleReport").get(0).body)
                .keys().next());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(host);
        SimpleReportNewListViewAdapter adapter = new SimpleReportNewListViewAdapter(report.getProvinceList(), host);
        assertEquals(2, adapter.getCount());
        View ningxia = adapter.getView(1, null, list);
        assertEquals("宁夏公司", text(ningxia, R.id.tv_simple_report_left_title));
        assertEquals(Utils.handlePowerUnitSimpleReportEmpty(45.2, 2), text(ningxia, R.id.tv_content_3));
        assertEquals(Utils.handlePowerUnitSimpleReportEmpty(16700.3, 2), text(ningxia, R.id.tv_content_7));
    }

    @Test
    public void ox14_monthRankingListsStationsInServedOrder() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dateType", "2");
        GroupStationRanking ranking = ask(GroupReqType.GROUP_GET_STATION_RANKING, params, GroupStationRanking.class);

        // As the ranking tab hosts it for the month.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), StationRankingMonthFragment.newInstance(ranking, true)).commitNow();
        XiexinViews.layout(container);

        assertEquals("等效小时\n(H/月)", text(container, R.id.tv_station_ranking_per_power_ratio));
        RecyclerView rows = (RecyclerView) container.findViewById(R.id.rlv_station_ranking_month);
        assertEquals(3, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(first, R.id.tv_ranking_no));
        assertEquals("徐州沛县光伏电站", text(first, R.id.tv_station_name));
        assertEquals("12", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.tv_sunny));
    }

    @Test
    public void ox2_businessSegmentsOfTheDrawer() throws Exception {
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
