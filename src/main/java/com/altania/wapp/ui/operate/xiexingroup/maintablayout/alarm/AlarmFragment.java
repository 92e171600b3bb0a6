/*
 * Lists alarms page by page in a sortable table, with pull-down refresh and pull-up load-more.
 * requestData builds the query from the current filter, page and sort fields and hands it to
 * GroupKpiProvider together with mHandler. The reply comes back to handleMessage, which replaces
 * the rows on page 1 or appends them on later pages, then passes the collected list to the
 * adapter. curPage, querySortNum and querySortType are shared by the pull handlers, the
 * column-header clicks and the empty-view click, and all of these lead back to requestData.
 * Tapping a row opens AlarmDetailsActivity with that row.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.NetWorkUtils;
import com.altania.wapp.ui.maintain.NoDoubleItemClickListener;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.OrderImageView;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmFragment extends Fragment implements View.OnClickListener {


    /**
     * Sent as pageSize with every request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * These are the values sent as the sort parameter; onClick picks one from the clicked header's
     * new direction.
     */
    private static final String ASC = "ASC";
    private static final String DESC = "DESC";

    private Context mContext;

    private AlarmFragmentAdapter adapter;

    private GroupKpiProvider mGroupKpiProvider;
    private CustomProgressDialogManager mCustomProgressDialogManager;

    private String querySortNum = "happenTime"; //站点名称, 设备名称, 告警名称, 告警状态  点击站点名称   sName  设备名称  devName 告警名称  alarmName 告警状态  alarmState
    private String querySortType = DESC; //ASC(升序)或者DESC(降序)
    /**
     * 1-based page for the next request. Load-more raises it before asking, and a failure on a
     * later page lowers it again, so the next pull retries the same page.
     */
    private int curPage = 1;

    private LinearLayout llTableEmpty;

    private PtrClassicFrameLayout ptrFrameLayout;         //上拉加载,下拉刷新
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private SvrVarietyLocalData mLocalData;


    private ListView alarmlist;

    private RelativeLayout rlStationName;
    private RelativeLayout rlDeviceName;
    private RelativeLayout rlAlarmName;
    private RelativeLayout rlRasieDate;
    private RelativeLayout rlAlarmStatus;

    private OrderImageView ivStationName;
    private OrderImageView ivDeviceName;
    private OrderImageView ivAlarmName;
    private OrderImageView ivRasieDate;
    private OrderImageView ivAlarmStatus;
    private ImageView ivSearch;

    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * The server address is read once when the fragment is constructed and is used for every
     * request.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();

    /**
     * Holds all five header sort icons so that setOderIndexFalse can clear the marker on every one
     * except the clicked one.
     */
    List<OrderImageView> allIv = new ArrayList<>();
    /**
     * Rows collected over all loaded pages; they are cleared when a page-1 reply arrives.
     */
    private List<AlarmMessageInfo> list=new ArrayList<>();   //获取到的 告警 集合


    /**
     * 封装返回给页面的数据
     */
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created the Handler, which is the thread
        // constructing the fragment. The pull indicator and the progress dialog are closed before
        // the reply is inspected, so neither stays open when the reply carries an error.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 告警列表请求的返回
                case 2627:
                    ptrFrameLayout.refreshComplete();
                    mCustomProgressDialogManager.dismiss();
                    if (msg.obj instanceof AlarmMessageInfo) {
                        AlarmMessageInfo alarmMessageInfoList = (AlarmMessageInfo) msg.obj;
                        if (ServerRet.OK == alarmMessageInfoList.getRetCode()) {
                            if (alarmMessageInfoList != null) {
                                // Page 1 means a refresh or a new sort, so earlier rows are
                                // dropped before appending. For example, a refresh after three
                                // loaded pages of 20 leaves only the new 20 rows.
                                if (curPage == 1) list.clear();

                                list.addAll(alarmMessageInfoList.getAlarmListInfoList());
                                // The empty view is shown only when nothing has been collected;
                                // tapping it triggers a reload.
                                if (list.size()==0){
                                    llTableEmpty.setVisibility(View.VISIBLE);
                                }else{
                                    llTableEmpty.setVisibility(View.GONE);
                                }
                                // The adapter copies the rows into its own list, so it must be
                                // handed the list again after every change.
                                adapter.setList(list);
                                // Scrolls back to the top only after a page-1 reply; appended
                                // pages keep the current scroll position.
                                if (curPage == 1 && adapter.getList().size() > 0) alarmlist.setSelection(0);
                            } else {
                                llTableEmpty.setVisibility(View.VISIBLE);
                                adapter.setList(null);
                            }
                        } else {
                            // On page 1, a non-OK reply empties the table. On a later page it
                            // keeps the rows already shown and lowers curPage. For example, if a
                            // load-more from page 3 to page 4 fails, curPage goes back to 3 and
                            // the next pull asks for page 4 again.
                            if (curPage == 1) {
                                llTableEmpty.setVisibility(View.VISIBLE);
                                adapter.setList(null);
                            } else {
                                curPage--;
                            }
                        }
                        break;
                    }

            }
        }
    };


    /**
     * Factory that attaches an empty argument bundle; nothing reads arguments back in the shown
     * code.
     */
    public static AlarmFragment newInstance() {
        Bundle arguments = new Bundle();
        AlarmFragment fragment = new AlarmFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_alarm, null);
        mLocalData = SvrVarietyLocalData.getInstance();

        findView(view);
        return view;
    }

    /**
     * Stores the host before onCreateView runs, because findView casts this context to
     * MainTabLayoutActivity to use its progress dialog manager. A host of any other type makes
     * that cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void findView(View view) {

        mCustomProgressDialogManager = ((MainTabLayoutActivity) mContext).mCustomProgressDialogManager;
        mCustomProgressDialogManager.dismiss();

        ivBack = (ImageView) view.findViewById(com.huadian.wind.R.id.back);
        tvTitle = (TextView) view.findViewById(com.huadian.wind.R.id.head_title);
        ivSearch = (ImageView) view.findViewById(R.id.head_menu);

        alarmlist = (ListView) view.findViewById(R.id.alarmlist);

        rlStationName = (RelativeLayout) view.findViewById(R.id.rl_station_name);
        rlDeviceName = (RelativeLayout) view.findViewById(R.id.rl_device_name);
        rlAlarmName = (RelativeLayout) view.findViewById(R.id.rl_alarm_name);
        rlRasieDate = (RelativeLayout) view.findViewById(R.id.rl_rasied_date);
        rlAlarmStatus = (RelativeLayout) view.findViewById(R.id.rl_alarm_status);

        ivStationName = (OrderImageView) view.findViewById(R.id.iv_station_name);
        ivDeviceName = (OrderImageView) view.findViewById(R.id.iv_device_name);
        ivAlarmName = (OrderImageView) view.findViewById(R.id.iv_alarm_name);
        ivRasieDate = (OrderImageView) view.findViewById(R.id.iv_rasied_date);
        // The raised-date header starts marked and descending to match the initial querySortNum of
        // happenTime and querySortType of DESC. Changing one of these defaults means changing the
        // other to match.
        ivRasieDate.isOrderIndex(true);
        ivRasieDate.setOrderType(false);
        ivAlarmStatus = (OrderImageView) view.findViewById(R.id.iv_alarm_status);

        llTableEmpty = (LinearLayout) view.findViewById(R.id.ll_table_empty);

        allIv.add(ivStationName);
        allIv.add(ivDeviceName);
        allIv.add(ivAlarmName);
        allIv.add(ivRasieDate);
        allIv.add(ivAlarmStatus);

        mCustomProgressDialogManager = ((MainTabLayoutActivity) mContext).mCustomProgressDialogManager;

        ptrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(mContext);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(mContext);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(mContext);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(mContext);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setCanHorizontalScroll(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both pull checks look at the list itself rather than the frame's content view,
                // so each decision depends on the list's own scroll position.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, alarmlist, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, alarmlist, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The next page number is set before the reply arrives; failure paths in
                // requestData and handleMessage lower it again.
                curPage++;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The handler clears the collected rows when the page-1 reply arrives.
                requestRefreshData();
            }
        });

        adapter = new AlarmFragmentAdapter(mContext);
        alarmlist.setAdapter(adapter);

        setEvent();
    }

    private void setEvent() {
        // This tab hides the back arrow. The header's right-hand icon opens the host's drawer
        // through showDrawerlayout2 in onClick.
        ivBack.setVisibility(View.INVISIBLE);
        tvTitle.setText("告警");
        ivSearch.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.alarm_filter));

        ivSearch.setOnClickListener(this);
        rlStationName.setOnClickListener(this);
        rlDeviceName.setOnClickListener(this);
        rlAlarmName.setOnClickListener(this);
        rlRasieDate.setOnClickListener(this);
        rlAlarmStatus.setOnClickListener(this);

        alarmlist.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void NoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Reads from the adapter's copy, whose positions match the rows on screen. The row
              // goes to AlarmDetailsActivity as a Serializable extra under ALARM_INFO.
              AlarmMessageInfo temp = adapter.getList().get(position);
              Intent intent=new Intent(mContext,AlarmDetailsActivity.class);
                intent.putExtra(AlarmDetailsActivity.ALARM_INFO,temp);
                startActivity(intent);
            }
        });

        // The empty view also acts as a retry control and reloads from page 1.
        llTableEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requestRefreshData();
            }
        });

        mGroupKpiProvider = GroupKpiProvider.getInstance();

        // The first load starts as soon as the views are wired up, sorted by raised date in
        // descending order.
        requestRefreshData();
    }

    /**
     * 从第一页重新请求数据
     */
    public void requestRefreshData() {

        // Callers are pull-down, the empty view, every header sort click and the first load; each
        // starts over from page 1.
        curPage = 1;
        requestData();

    }

    private void requestData() {

        // Without a network no request is sent and a raised page is lowered again. The pull
        // indicator is closed.
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {
            //如果没网
            if (curPage > 1) curPage--;
            ptrFrameLayout.refreshComplete();
            return;

        }

        HashMap<String, String> param;
        // A null filter on MainTabLayoutActivity means none has been chosen, so a new FilterAlarm
        // supplies the default parameters.
        if (MainTabLayoutActivity.mFilterAlarm == null) {
            param = new FilterAlarm().getParam();
        } else {
            param = MainTabLayoutActivity.mFilterAlarm.getParam();
        }

        // The paging, sort and user keys are put after the filter's own keys, so they override any
        // keys of the same name.
        param.put("pageNo", "" + curPage);
        param.put("pageSize", "" + PAGE_SIZE);
        param.put("sortFiled", querySortNum);
        param.put("sort", querySortType);
        param.put("userName", LocalData.getInstance().getLoginUserName());

        // On a reply, handleMessage closes the dialog. When requestGroupKpi returns false, no
        // reply arrives, so the branch below closes the pull indicator itself and undoes the page
        // step the same way handleMessage would, then calls decrease on the dialog manager.
        mCustomProgressDialogManager.show();
        boolean isReq = mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_PUSH_ALARM_LIST, mHandler, url, param);
        if (!isReq) {
            ptrFrameLayout.refreshComplete();
            if (curPage == 1) {
                llTableEmpty.setVisibility(View.VISIBLE);
            } else {
                curPage--;
            }
            mCustomProgressDialogManager.decrease();

        }
    }

    /**
     * Each header tap flips that column's direction, unmarks the other four icons, sends the
     * column's field as sortFiled with the matching direction, and reloads from page 1. For
     * example, tapping station name while its icon shows descending switches it to ascending and
     * requests sName ASC for page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_menu:
                ((MainTabLayoutActivity) getActivity()).showDrawerlayout2();
                break;
            case R.id.rl_station_name:
                ivStationName.setOrderType(!ivStationName.ismIsASC());
                setOderIndexFalse(ivStationName);
                querySortNum = "sName";
                if (ivStationName.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                requestRefreshData();
                break;
            case R.id.rl_device_name:
                ivDeviceName.setOrderType(!ivDeviceName.ismIsASC());
                setOderIndexFalse(ivDeviceName);
                querySortNum = "devName";
                if (ivDeviceName.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                requestRefreshData();
                break;
            case R.id.rl_alarm_name:
                ivAlarmName.setOrderType(!ivAlarmName.ismIsASC());
                setOderIndexFalse(ivAlarmName);
                querySortNum = "alarmName";
                if (ivAlarmName.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                requestRefreshData();
                break;
            case R.id.rl_rasied_date:
                ivRasieDate.setOrderType(!ivRasieDate.ismIsASC());
                setOderIndexFalse(ivRasieDate);
                querySortNum = "happenTime";
                if (ivRasieDate.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                requestRefreshData();
                break;
            case R.id.rl_alarm_status:
                ivAlarmStatus.setOrderType(!ivAlarmStatus.ismIsASC());
                setOderIndexFalse(ivAlarmStatus);
                querySortNum = "alarmState";
                if (ivAlarmStatus.ismIsASC()) {
                    querySortType = ASC;
                } else {
                    querySortType = DESC;
                }
                requestRefreshData();
                break;
        }
    }

    /**
     * Clears the order marker on every header icon except the given one, which keeps its current
     * state; icons are compared by reference.
     */
    private void setOderIndexFalse(OrderImageView orderImageViews) {
        for (OrderImageView temp : allIv) {
            if (orderImageViews == temp) continue;
            else {
                temp.isOrderIndex(false);
            }
        }
    }
}
