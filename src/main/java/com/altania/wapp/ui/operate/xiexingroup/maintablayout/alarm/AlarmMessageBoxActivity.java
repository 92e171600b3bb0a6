/*
 * Shows a paged list of messages from the last three days in a pull-to-refresh list, and lets the
 * user mark them as read. Requests go out through Elec2TypeTicketMgrImpl with mHandler as the
 * callback. Replies come back to that handler as message 612 for a list page and 613 for a
 * read-status change. curPage and messageList are shared by the pull handlers, the request methods
 * and the handler: page 1 replaces the list, later pages are appended, and a failed later page
 * steps curPage back. Tapping a row marks it read if it is unread, switches the main screen to its
 * alarm tab and closes this screen.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.NetWorkUtils;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AlarmMessageBoxActivity extends CommonBaseActivity implements View.OnClickListener{
    public static final String TAG = "AlarmMessageBoxActivity";
    private TextView allRead;
    private String mStationID;
    private TextView title;
    private ImageView ivBack, arrow;
    private ImageView mMenu;
    private ListView listView;
    AlarmMessageBoxAdapter adapter;
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    private String mRequestUrl;
    private int curPage = 1;
    /**
     * Sent as pageSize on every list request, so each page holds at most 20 rows.
     */
    private int PAGE_SIZE = 20;
    private GroupKpiProvider mGroupKpiProvider;
    private PtrClassicFrameLayout ptrFrameLayout;
    /** The class to custom heads of listView */
    private PtrClassicDefaultHeader mPtrClassicHeader;
    /** The class to custom feet of listView */
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
    private int isFromPush = -1;
    private List<NewMessageBoxBean.NewMessageInfo> messageList = new ArrayList<>();
    /**
     * -10 means no type filter, and both the list request and the read request then send msgType
     * as an empty string.
     */
    private int curType = -10;
    private LinearLayout llTableEmpty;

    /**
     * Created with the looper of the thread that constructs the activity, which is the UI thread,
     * so replies can update views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // message list returned
                case 612:
                    if(msg.obj instanceof NewMessageBoxBean){
                        // Gives back the dialog count taken by show() in requestMessage, and stops
                        // the pull indicator before the result is applied.
                        mCustomProgressDialogManager.decrease();
                        ptrFrameLayout.refreshComplete();
                        NewMessageBoxBean messageList = (NewMessageBoxBean)msg.obj;
                        if(ServerRet.OK == messageList.getServerRet()){
                            if(messageList != null){
                                // Page 1 replaces the rows held so far, and any later page is
                                // appended; for example, page 2 adds its rows after the first 20.
                                if(curPage == 1) {
                                    AlarmMessageBoxActivity.this.messageList.clear();
                                }
                                AlarmMessageBoxActivity.this.messageList.addAll(messageList.getList());
                                if(AlarmMessageBoxActivity.this.messageList.size() == 0){
                                    llTableEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    llTableEmpty.setVisibility(View.GONE);
                                }
                                adapter.setList(AlarmMessageBoxActivity.this.messageList);
                                // A fresh first page scrolls back to the top; appended pages keep
                                // the current scroll position.
                                if (curPage == 1 && adapter.getList().size() > 0) {
                                    listView.setSelection(0);
                                }
                            }else{
                                llTableEmpty.setVisibility(View.VISIBLE);
                                adapter.setList(null);
                            }
                        } else if(curPage == 1){
                            llTableEmpty.setVisibility(View.VISIBLE);
                            adapter.setList(null);
                        } else {
                            curPage--;
                        }
                        dismissLoadingDelay();
                    }
                    break;
                // read status reset returned
                case 613:
                    //已读后手动更新该条消息状态
                    if (messageList.size() == 0) {
                        // An empty list here means the all-read dialog has just cleared it, so the
                        // first page is reloaded instead of one row being patched.
                        requestMessageRefresh();
                    } else {
                        // mClickPosition is the position saved by the item click, so the row is
                        // flipped to read locally without another list request.
                        messageList.get(mClickPosition).setIsRead(1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * Index into messageList of the last unread row tapped; it is read when the 613 reply arrives.
     */
    private int mClickPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_message_list);
        title = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        allRead = (TextView) findViewById(R.id.tv_allRead);
        // Makes the all-read button visible on this screen whatever the layout sets.
        if(allRead.getVisibility() == View.GONE) {
            allRead.setVisibility(View.VISIBLE);
        }
        allRead.setOnClickListener(this);
        arrow = (ImageView) findViewById(R.id.iv_alarm_type_arrow);
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        ivBack.setOnClickListener(this);
        // One request URL is derived from the group IP and used by both the list request and the
        // read request.
        mRequestUrl = Utils.parseUrl(SvrVarietyLocalData.getInstance().getGroupIP());
        listView = (ListView)findViewById(R.id.pull_to_refresh_lv);
        llTableEmpty = (LinearLayout) findViewById(R.id.ll_table_empty);
        mCustomProgressDialogManager = new CustomProgressDialogManager(AlarmMessageBoxActivity.this);

        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        // header
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        // The header and footer are both registered as UI handlers, so each follows the pull state
        // and shows its animation.
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        // footer
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks listView rather than the content view passed in, so a pull only starts
                // when the list is scrolled to its top, or to its bottom for load-more.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, listView, footer);
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is advanced before the request; it is stepped back if the request is not
                // sent, and requestMessageRefresh resets it to 1.
                curPage++;
                requestMessage();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //清空数据
                messageList.clear();
                // The list is cleared first and then page 1 is requested, so stale rows never mix
                // with the fresh page.
                requestMessageRefresh();
            }
        });
        adapter = new AlarmMessageBoxAdapter(AlarmMessageBoxActivity.this);
        listView.setAdapter(adapter);
        title.setText("消息");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewMessageBoxBean.NewMessageInfo messageInfo = (NewMessageBoxBean.NewMessageInfo) listView.getItemAtPosition(position);
                // Only unread rows send a read reset; rows already marked 1 just move on to the
                // alarm tab.
                if (messageInfo.getIsRead() != 1){
                    mClickPosition = position;
                    resetMessageReadStatus(messageInfo.getId(), curType);
                }
                ((MainTabLayoutActivity) (MainTabLayoutActivity.getInstance())).setAlarmSelected();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AlarmMessageBoxActivity.this.finish();
            }
        });
        // Tapping the empty view retries from page 1.
        llTableEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMessageRefresh();
            }
        });
        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setVisibility(View.GONE);
        // The station id is resolved before the first request, which asks for page 1.
        getStationId();
        requestMessage();
    }

    /**
     * A stationId extra takes priority and also brings warningFlag, which defaults to -1. Without
     * that extra, the stored station id is used. A null intent leaves mStationID unset.
     */
    private void getStationId() {
        Intent intent = getIntent();
        if (null != intent){
            String stationId = intent.getStringExtra("stationId");
            if (stationId == null){
                mStationID = LocalData.getInstance().getStationId();
            }else {
                mStationID = stationId;
                isFromPush = intent.getIntExtra("warningFlag",-1);
            }
        }
    }

    /**
     * Resets paging so that the next reply replaces the list rather than appending to it.
     */
    private void requestMessageRefresh() {
        curPage = 1;
        requestMessage();
    }

    /**
     * Without a network this only ends the pull gesture and steps a raised page back. No progress
     * dialog is shown and the empty view is left as it is.
     */
    private void requestMessage() {
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ptrFrameLayout.refreshComplete();
            if (curPage > 1) {
                curPage--;
            }
        }else {
            // Every list request sends the page number, the page size, the type filter, isRead 2
            // and a lastDate bound.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page", String.valueOf(curPage));
            params.put("pageSize", String.valueOf(PAGE_SIZE));
            if (curType == -10) {
                params.put("msgType", "");
            } else {
                params.put("msgType", curType + "");
            }
            params.put("isRead", "2");
            // Limits the list to messages on or after a moment three days before now.
            params.put("lastDate", getThreeDayAgo());
            mCustomProgressDialogManager.show();
            // A false return means the request was not sent. The dialog count is given back, and a
            // raised page is stepped back: with curPage 3 it drops to 2, so the next pull-up asks
            // for page 3 again.
            if (!mElec2TypeTicketMgr.getXiexinMessageScanInfo(mHandler,
                    mRequestUrl, params )) {
                Log.i(TAG, "request failed");
                dismissLoadingDelay();
                llTableEmpty.setVisibility(View.VISIBLE);
                mCustomProgressDialogManager.decrease();
                if (curPage > 1) {
                    curPage--;
                }
            }
            if (!NetWorkUtils.isNetworkAvailable(this)) {
                llTableEmpty.setVisibility(View.VISIBLE);
                mCustomProgressDialogManager.decrease();
            }
        }
    }


    /**
     * [重置消息已读状态]
     *
     * @param id
     * @param type
     */
    private void resetMessageReadStatus(String id, int type) {
        // Sends one read-status change. A real id marks a single message, and the all-read dialog
        // passes an empty id. userName is the login name with SSO appended, and isRead is 1. A
        // send failure is only logged, and the reply arrives as message 613.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("userName", LocalData.getInstance().getLoginUserName()+ "SSO");
        if (type == -10){
            params.put("msgType", "");
        }else {
            params.put("msgType", type + "");
        }
        params.put("isRead", "1");
        if (!mElec2TypeTicketMgr.resetMessageReadStatus(
                mHandler, mRequestUrl,params)) {
            Log.i(TAG, "request failed");
        }
    }
    /**
     * Asks for confirmation before marking every message read. Confirm sends the reset with an
     * empty id, and cancel only closes the dialog.
     */
    private void createNoticeDialog() {
        String msg = getResources().getString(R.string.read_all);
        String positiveStr =getResources().getString(R.string.determine);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing before the request makes the 613 handler see an empty list and reload
                // page 1.
                messageList.clear();
                resetMessageReadStatus("", curType);
            }
        };
        String negativeStr = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(positiveStr, positiveListener)
                .setNegativeButton(negativeStr, negativeListener).create();
        // The dialog can only be closed through one of its two buttons, not by a tap outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Local time moved back three calendar days, formatted as yyyy-MM-dd HH:mm:ss, so the clock
     * time is the same as now.
     */
    private String getThreeDayAgo(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DATE,-3);
        Date date = calendar.getTime();
        SimpleDateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String logDate = formator.format(date);
        return logDate;
    }

    /**
     * Completes the pull-to-refresh after a short delay.
     */
    protected void dismissLoadingDelay() {
        // Bound to the calling thread's looper, so this is meant to be called on the UI thread;
        // the pull indicator completes 200 ms later.
        Handler mHandler = new Handler();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();

            }
        };
        mHandler.postDelayed(r, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case com.huadian.wind.R.id.iv_back:
                finish();
                break;
            case R.id.tv_allRead:
                // The all-read dialog is offered only when at least one message is loaded.
                if(messageList != null && messageList.size() > 0) {
                    createNoticeDialog();
                }
                break;
            default:
                break;
        }
    }

}
