/*
 * Shows every station reachable from the user's access IPs, with its important, common and notice
 * alarm counts, in a pull-to-refresh list. Loading is a chain of asynchronous replies on mHandler.
 * The access-IP list (what 2913) leads handleIpList to request each IP's station list. Each reply
 * (what 510) adds rows through handlePlantList, and once all IPs are counted, handleTotalList
 * requests one alarm count per row, which HandleDeviceNumReturn (what 2) writes into that row. The
 * counter fields, reset on each pull, decide when to dismiss the progress dialog, show the empty
 * view and end the refresh.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.database.IPAddressDatabase;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;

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
import java.util.Map;

public class StationAlarmListActivity extends Activity
        implements AdapterView.OnItemClickListener
{
    
    // 单个电站告警数返回后延时隐藏进度条的消息
    private final static int ONE_ALARM_NUM_BACK = 1;
    
    private ListView alarmList;
    
    private StationAlarmAdapter alarmAdapter;
    
    private IPAddressDatabase ipAddressDatabase;
    // 所有的电站名称、电站id、总得重要、次要、一般告警数
    private List<entity> entityList = new ArrayList<entity>();
    // 重要告警数
    private int importerAlarmNums;
    // 一般告警数
    private int normalAlarmNums;
    // 提示告警数
    private int noticeAlarmNums;
    // getPlantList接口返回的个数
    private int count_list;
    // plant_list_ok_back_count getPlantList接口返回成功的个数
    private int plant_list_ok_back_count;
    // getPlantList接口返回失败的个数
    private int failed_count_list;
    // AlarmNum_back_count device_num接口返回成功的个数
    private int alarm_count_list;
    // AlarmNum返回失败的个数
    private int failed_alarm_count_list;
    // 电站IP总数
    private int total_ips;

    /**
     * Number of rows at the moment the alarm-count requests are sent; the load is finished when
     * successes plus failures reach it.
     */
    private int total_station;

    /**
     * Raised by each pull. An alarm-count request carries it in arg2, so a reply to a request sent
     * before the pull is dropped, not counted or written into a row of the rebuilt list.
     */
    private int refresh_round;
    
    /**
     * Replaced by each what 2913 reply; handlePlantList looks up a row's IP in it by the index
     * each plant-list reply carries.
     */
    private ArrayList<String> ipList;

    // 返回的电站列表为空的个数
    private int no_data_count;
    
    // 该页面来源标记，命令执行，还是巡检
    private GlobalConstants.SourceType mSourceType;
    
    private ImageView back, menu;
    
    private TextView title;
    
    private RelativeLayout rlyt_common_head;
    
    private RelativeLayout mListEmpty;
    
    private TextView mTextEmpty;
    
    private ImageView mImageEmpty;
    
    // 自定义ProgressDialog管理类
    private CustomProgressDialogManager mCustomProgressDialogManager;
    // 下拉刷新控件
    private PtrClassicFrameLayout ptrFrameLayout;
    
    private PtrClassicDefaultHeader mPtrClassicHeader;
    
    private PtrClassicDefaultFooter mPtrClassicFooter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_alarm_list);
        rlyt_common_head = (RelativeLayout) findViewById(R.id.rlyt_common_head);
        
        ipAddressDatabase = IPAddressDatabase.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        alarmAdapter = new StationAlarmAdapter();
        alarmList = (ListView) findViewById(R.id.lv_station_alarm);
        // 设置空视图
        mListEmpty = (RelativeLayout) findViewById(R.id.ll_empty);
        mImageEmpty = (ImageView) findViewById(R.id.iv_empty);
        mTextEmpty = (TextView) findViewById(R.id.tv_empty);
        alarmList.setEmptyView(mListEmpty);
        
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list, not the frame's content view, is passed to the check, so a pull starts
                // only when alarmList cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, alarmList, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, alarmList, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 点击下拉刷新初始化用于判断返回接口数的计数
                count_list = 0;
                alarm_count_list = 0;
                failed_alarm_count_list = 0;
                failed_count_list = 0;
                plant_list_ok_back_count = 0;
                no_data_count = 0;
                // Raising the round makes HandleDeviceNumReturn drop alarm replies from the
                // previous load; the first load runs with round 0. entityList itself is cleared
                // later, in handleIpList, when the new IP list arrives.
                refresh_round++;
                ipAddressDatabase.getAccessIp(StationAlarmListActivity.this, mHandler, LocalData.getInstance()
                        .getLoginUserName(), LocalData.getInstance().getServerAddress());
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }
        });
        // Only pull-down refresh is used, so onLoadMoreBegin is left empty.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);

        alarmList.setAdapter(alarmAdapter);

        alarmList.setOnItemClickListener(this);

        title = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        title.setText("设备告警分布");

        menu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        menu.setVisibility(View.GONE);

        back = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 在进入页面的时候获取来源查看是从巡检还是执行命令进入的
        mSourceType = (GlobalConstants.SourceType) getIntent().getSerializableExtra("sourceType");
        // 巡检修改头部颜色
        if (mSourceType == GlobalConstants.SourceType.pr) {
            rlyt_common_head.setBackgroundResource(R.color.top_bg);
        }
        // Only the first load shows the dialog; onRefreshBegin makes the same request without it.
        mCustomProgressDialogManager.show();
        ipAddressDatabase.getAccessIp(StationAlarmListActivity.this, mHandler, LocalData.getInstance()
                .getLoginUserName(), LocalData.getInstance().getServerAddress());
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * 处理单个IP返回的电站列表
     */
    private void handlePlantList(PlantList plantList) {
        // A null, missing or empty station list counts as no data. The empty view appears when the
        // no-data count equals the OK replies received so far, e.g. when the first two OK replies
        // are both empty (2 == 2). handleTotalList hides it again if any rows exist by then.
        if (plantList == null || plantList.getStationList() == null || plantList.getStationList().length == 0) {
            no_data_count++;
            if (no_data_count == plant_list_ok_back_count) {
                // 所有返回的电站列表都为空
                mListEmpty.setVisibility(View.VISIBLE);
                mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
                mTextEmpty.setText(getResources().getString(R.string.no_alarm));
            }
        } else {
            PlantList.MaintainStationBean[] beans = plantList.getStationList();
            for (PlantList.MaintainStationBean bean : beans) {
                entity en = new entity();
                en.stationName = bean.getStationName();
                en.stationId = bean.getsId();
                // arg1 of the reply's user-defined message is the IP index that handleIpList put
                // in that request, so each row keeps the IP it was listed under.
                en.stationIp = Utils.generateUrlWithHttp(ipList.get(plantList.getmUserDefinedMessage().arg1));
                entityList.add(en);
            }
            alarmAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 处理电站列表总的数据
     */
    private void handleTotalList() {
        // Runs when every IP has been counted. The dialog is dismissed here even though alarm
        // counts are still pending; getView shows each row's own progress bar until its counts
        // arrive.
        if (mCustomProgressDialogManager !=null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        alarmAdapter.notifyDataSetChanged();
        // Fixed here so the counters in HandleDeviceNumReturn compare against the row count at
        // send time.
        total_station = entityList.size();
        if (total_station == 0 ) {
            mListEmpty.setVisibility(View.VISIBLE);
            // With no rows, no alarm request follows, so the refresh is ended here.
            ptrFrameLayout.refreshComplete();
        } else {
            mListEmpty.setVisibility(View.GONE);
        }
        // Each request carries its row index in arg1 so HandleDeviceNumReturn updates the same
        // row, and the pull it belongs to in arg2.
        for (int index = 0; index < entityList.size(); index++) {
            entity en = entityList.get(index);
            Map<String, String> stationIds = new HashMap<String, String>();
            stationIds.put("stationId", en.stationId);
            Message message = new Message();
            message.arg1 = index;
            message.arg2 = refresh_round;
            boolean flag = AlarmMgrImpl.getInstance().requestAlarmNum(mHandler, Utils.generateUrlWithHttp(en.stationIp),
                    stationIds, message);
            mCustomProgressDialogManager.plus();
            // A request that cannot be sent counts as a failed reply. If every one fails, no reply
            // will arrive, so the dialog and refresh are ended here.
            if (!flag) {
                failed_alarm_count_list++;
                if (failed_alarm_count_list == total_station) {
                    mListEmpty.setVisibility(View.VISIBLE);
                    mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
                    mTextEmpty.setText(getResources().getString(R.string.no_alarm));
                    
                    if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    ptrFrameLayout.refreshComplete();
                }
            }
        }
    }

    /**
     * 处理电站告警数的返回
     */
    private void HandleDeviceNumReturn(Object obj) {
        // A reply to a request sent before the latest pull is dropped.
        if (obj instanceof AlarmNumInfo && ((AlarmNumInfo) obj).getUserDefinedMessage().arg2 != refresh_round) {
            return;
        }
        // An AlarmNumInfo whose ret code is not OK, or any other object, counts as a failure, and
        // only an OK reply updates a row. The refresh ends when successes plus failures reach
        // total_station. With 3 stations, 1 success and 2 failures end it on the last failure,
        // while 3 failures also show the empty view.
        if (obj instanceof AlarmNumInfo) {
            AlarmNumInfo numInfo = (AlarmNumInfo) obj;
            if (numInfo == null || numInfo.getRetCode() != ServerRet.OK) {
                failed_alarm_count_list++;
                if (failed_alarm_count_list == total_station) {
                    mListEmpty.setVisibility(View.VISIBLE);
                    mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
                    mTextEmpty.setText(getResources().getString(R.string.no_alarm));
                    
                    if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                        mCustomProgressDialogManager.dismiss();
                    }

                    ptrFrameLayout.refreshComplete();
                } else if (alarm_count_list + failed_alarm_count_list == total_station) {
                    ptrFrameLayout.refreshComplete();
                }
            } else {
                // 返回成功
                alarm_count_list++;
                // A count equal to Integer.MIN_VALUE is shown as 0.
                importerAlarmNums = numInfo.getImportantWarningNum() == Integer.MIN_VALUE ? 0 : numInfo
                        .getImportantWarningNum();
                normalAlarmNums = numInfo.getCommonWarningNum() == Integer.MIN_VALUE ? 0 : numInfo
                        .getCommonWarningNum();
                noticeAlarmNums = numInfo.getTipsWarningNum() == Integer.MIN_VALUE ? 0 : numInfo
                        .getTipsWarningNum();
                // arg1 is the row index that handleTotalList set on this request.
                entity en = entityList.get(numInfo.getUserDefinedMessage().arg1);
                en.importerAlarmNum = importerAlarmNums;
                en.normalAlarmNum = normalAlarmNums;
                en.noticeAlarmNum = noticeAlarmNums;
                // The flag lets getView schedule hiding this row's progress bar.
                en.isAlarmBack = true;
                // Here the pull finishes once every station's request has been answered.
                if (alarm_count_list + failed_alarm_count_list == total_station) {
                    // 所有电站的告警数都已返回
                    if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    ptrFrameLayout.refreshComplete();
                }
                alarmAdapter.notifyDataSetChanged();
            }
        } else {
            // 返回失败
            failed_alarm_count_list++;
            if (failed_alarm_count_list == total_station) {
                mListEmpty.setVisibility(View.VISIBLE);
                mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
                mTextEmpty.setText(getResources().getString(R.string.no_alarm));
                
                if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                    mCustomProgressDialogManager.dismiss();
                }

                ptrFrameLayout.refreshComplete();
            } else if (alarm_count_list + failed_alarm_count_list == total_station) {
                ptrFrameLayout.refreshComplete();
            }
        }
    }
    
    /**
     * Built with no looper, so it runs on the thread that creates the activity, and every reply
     * and delayed hide is handled there in arrival order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // IP列表返回
                case 2913:
                    if (msg.obj instanceof List) {
                        ipList = (ArrayList<String>) msg.obj;
                        handleIpList(ipList);
                    }
                    break;
                // 电站列表返回
                case 510:
                    if (msg.obj instanceof PlantList) {
                        // count_list counts every PlantList reply, OK or not, together with the
                        // sends handleIpList counted as failed; when it reaches total_ips the
                        // alarm stage starts.
                        count_list++;
                        PlantList plantList = (PlantList) msg.obj;
                        if (plantList.getmRetCode() == ServerRet.OK) {
                            plant_list_ok_back_count++;
                            handlePlantList(plantList);
                        } else {
                            failed_count_list++;
                            // When every IP has failed, the empty view is shown and the load ends;
                            // handleTotalList then also runs just below with no rows.
                            if (failed_count_list == total_ips) {
                                mListEmpty.setVisibility(View.VISIBLE);
                                mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
                                mTextEmpty.setText(getResources().getString(R.string.no_alarm));
                                
                                if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                                    mCustomProgressDialogManager.dismiss();
                                }
                                ptrFrameLayout.refreshComplete();
                            }
                        }
                        if (count_list == total_ips) {
                            handleTotalList();
                        }
                    } else {
                        failed_count_list++;
                        if (failed_count_list == total_ips) {
                            mListEmpty.setVisibility(View.VISIBLE);
                            mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
                            mTextEmpty.setText(getResources().getString(R.string.no_alarm));
                            
                            if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                                mCustomProgressDialogManager.dismiss();
                            }
                            ptrFrameLayout.refreshComplete();
                        }
                    }
                    break;
                // 告警数返回
                case 2:
                    HandleDeviceNumReturn(msg.obj);
                    break;
                case ONE_ALARM_NUM_BACK:
                    // obj is the ViewHolder posted by getView. getView cancels this message if the
                    // holder is rebound to a row that is still waiting.
                    if (msg.obj instanceof ViewHolder) {
                        ViewHolder holder = (ViewHolder) msg.obj;
                        holder.bar.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    
    /**
     * 根据电站IP列表请求各IP下的电站列表
     */
    private void handleIpList(ArrayList<String> iplist) {
        // Clearing first makes a pull rebuild the rows from scratch, and notifying at once keeps
        // the adapter from reading indexes that no longer exist.
        entityList.clear();
        alarmAdapter.notifyDataSetChanged();
        if (iplist != null && iplist.size() != 0) {
            total_ips = iplist.size();
            HashMap<String, String> userInfo = new HashMap<String, String>();
            userInfo.put("userName", LocalData.getInstance().getLoginUserName());
            for (int index = 0; index < iplist.size(); index++) {
                Message msg = new Message();
                // arg1 carries the IP index back with the reply for handlePlantList.
                msg.arg1 = index;
                boolean flag = PlantInfoProviderImpl.getInstance().requestPlantList(mHandler,
                        Utils.generateUrlWithHttp(iplist.get(index)), msg, userInfo);
                // A send that fails is counted both as failed and as returned, so count_list can
                // still reach total_ips and start handleTotalList without a reply for it.
                if (!flag) {
                    failed_count_list++;
                    count_list++;
                    if (failed_count_list == total_ips) {
                        mListEmpty.setVisibility(View.VISIBLE);
                        mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
                        mTextEmpty.setText(getResources().getString(R.string.no_alarm));
                        
                        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                            mCustomProgressDialogManager.dismiss();
                        }
                        ptrFrameLayout.refreshComplete();
                    }
                    if (count_list == total_ips) {
                        handleTotalList();
                    }
                }
            }
        } else {
            // With no IPs nothing is requested, so the load ends here with the empty view.
            mListEmpty.setVisibility(View.VISIBLE);
            mImageEmpty.setImageResource(R.drawable.ic_lv_empty_tips);
            mTextEmpty.setText(getResources().getString(R.string.no_alarm));
            if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
            ptrFrameLayout.refreshComplete();
        }
    }
    
    /**
     * One row: the station, the IP it was listed under, and its three alarm counts, which stay 0
     * until an OK alarm reply fills them and sets isAlarmBack.
     */
    class entity {
        // 电站名称
        String stationName;
        // 电站id
        String stationId;
        // 电站Ip
        String stationIp;

        int importerAlarmNum;

        int noticeAlarmNum;

        int normalAlarmNum;

        boolean isAlarmBack = false;

    }
    
    /**
     * Rows read entityList directly, and every change to that list is followed by
     * notifyDataSetChanged on the handler thread.
     */
    private class StationAlarmAdapter extends BaseAdapter
    {
        
        public int getCount()
        {
            return entityList.size();
        }
        
        public Object getItem(int position)
        {
            return entityList.get(position);
        }
        
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            entity entity = entityList.get(position);
            // Rows are recycled through the holder kept in the view tag, so a reused holder may
            // still carry progress-bar state from another station; the block below sets it again
            // from the entity.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StationAlarmListActivity.this).inflate(
                        R.layout.station_alarm_list_item_layout, parent, false);
                holder.stationName = (TextView) convertView.findViewById(R.id.tv_station_name);
                holder.importerAlarmNum = (TextView) convertView.findViewById(R.id.tv_importer_alarm_num);
                holder.normalAlarmNum = (TextView) convertView.findViewById(R.id.tv_normal_alarm_num);
                holder.noticeAlarmNum = (TextView) convertView.findViewById(R.id.tv_notice_alarm_num);
                holder.bar = (ProgressBar) convertView.findViewById(R.id.pb_alarm_num_cover);
                convertView.setTag(holder);
                view = convertView;
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.stationName.setText(entity.stationName);
            holder.importerAlarmNum.setText(String.valueOf(entity.importerAlarmNum));
            holder.normalAlarmNum.setText(String.valueOf(entity.normalAlarmNum));
            holder.noticeAlarmNum.setText(String.valueOf(entity.noticeAlarmNum));
            // A visible bar on an answered row is hidden one second later through
            // ONE_ALARM_NUM_BACK; each call that still finds it visible posts another delayed
            // hide.
            if (entity.isAlarmBack) {
                // 一秒后隐藏转圈的圈
                if (holder.bar.getVisibility() == View.VISIBLE) {
                    // 之前没有请求成功
                    Message msgDelay = new Message();
                    msgDelay.what = ONE_ALARM_NUM_BACK;
                    msgDelay.obj = holder;
                    mHandler.sendMessageDelayed(msgDelay, 1000);
                }
            } else {
                // For a row still waiting, a pending hide posted for this holder under an earlier
                // station is cancelled, so the bar stays up.
                mHandler.removeMessages(ONE_ALARM_NUM_BACK, holder);
                if (holder.bar.getVisibility() == View.GONE) {
                    // 之前请求成功，需要再次旋转
                    holder.bar.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
        
    }
    
    /**
     * Holds one row's views in its tag and also serves as the key of that row's delayed
     * progress-bar hide.
     */
    private class ViewHolder
    {
        
        TextView stationName;
        
        TextView importerAlarmNum;
        
        TextView noticeAlarmNum;
        
        TextView normalAlarmNum;
        
        ProgressBar bar;
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 设置当前连接的不是630设备
        LocalData.getInstance().setIs630Node(false);
        
        // The row's id and its IP, stored with the http form by handlePlantList, are passed to the
        // alarm list.
        entity entity = entityList.get(position);
        
        Intent intent = new Intent(StationAlarmListActivity.this, AlarmmgrListActivity.class);

        intent.putExtra("ISFROMHOUSHOLD", true);
        intent.putExtra("stationId", entity.stationId);
        intent.putExtra("stationIp", entity.stationIp);
        intent.putExtra("warningFlag", 200);
        // When no source type came with the intent, ts is passed, so the next screen always
        // receives one.
        intent.putExtra("sourceType",  mSourceType == null ? GlobalConstants.SourceType.ts : mSourceType);
        
        startActivity(intent);
    }
}
