/*
 * Lists the signed-in user's messages page by page, with pull-down refresh, pull-up load more, a
 * type filter popup and a read-all action. Each request goes out through Elec2TypeTicketMgrImpl or
 * DefectMgrImpl with mHandler as the callback, so replies arrive in handleMessage, which fills
 * messageList, marks the tapped entry read, stores the defect-variant flag or shows the to-do tip.
 * curPage, curType and messageList are shared by all these paths: a reload clears the list and
 * sets curPage to 1, load more raises curPage, and a request that is not sent lowers it again.
 * Tapping a row first sends a read-status update, then opens a defect or alarm screen picked by
 * the row's message type once the matching right has an address. A floating to-do button slides
 * out of view while the list scrolls up and comes back while it scrolls down.
 */
package com.altania.wapp.ui.maintain;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.DefectParamInfoBean;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.MessageTypePopupWindow;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.defects.DefectDetailActivity;
import com.altania.wapp.ui.maintain.defects.DefectDetailActivityATeSi;
import com.altania.wapp.ui.maintain.defects.DefectTodoList;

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

public class NewMessageBoxActivity extends Activity implements MessageTypePopupWindow.OnSelectFinish, View.OnClickListener {

    /**
     * Tag for the log lines written when a request cannot be sent.
     */
    public static final String TAG = "MessageBoxActivity";

    private TextView title, allRead;

    private FrameLayout mMessageContent;

    private RelativeLayout llEmpty;

    private ImageView arrow;

    private RelativeLayout title_layout;

    private MessageTypePopupWindow popupWindow;

    private ImageView ivBack;

    private ImageView mMenu;

    private String mRequestUrl;

    private BaseMenuPopupWindow mPopupWindow;

    /**
     * 1-based page number sent as "page"; refresh, filter change and read-all set it back to 1,
     * and load more raises it by one.
     */
    private int curPage = 1;

    /**
     * Used as pageSize for message requests and as the page size of the to-do request.
     */
    private int PAGE_SIZE = 20;

    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();

    /**
     * warningFlag handed on to the alarm list; -1 means no override, so the default 200 is sent.
     * It is read from the intent only when a stationId extra is present.
     */
    private int isFromPush = -1;

    private List<NewMessageBoxBean.NewMessageInfo> messageList = new ArrayList<NewMessageBoxBean.NewMessageInfo>();

    /**
     * Holds the same list object as messageList, so setList plus notifyDataSetChanged is enough to
     * redraw.
     */
    NewMessageBoxAdapter adapter;

    /**
     * Current type filter; -10 stands for all types, which sends an empty msgType and titles the
     * screen with all_messages.
     */
    private int curType = -10;

    private PtrClassicDefaultHeader mPtrClassicHeader;

    private PtrClassicFrameLayout ptrFrameLayout;

    private PtrClassicDefaultFooter mPtrClassicFooter;

    private TextView defectTodoButton;

    private FrameLayout buttonContainer;
    /**
     * Last slide started on buttonContainer; a new slide starts only when this one has ended, so
     * scroll changes during a 300 ms slide do not restart it.
     */
    private ObjectAnimator animator;

    private ListView listView;

    /**
     * Scroll offset seen on the previous onScroll call, compared with the new one to tell the
     * direction.
     */
    private int mScrollPosition;

    private ImageView hasMessageTip;

    /**
     * Station used by the to-do request and passed to the to-do list screen; "allStation" selects
     * the request form with no station.
     */
    private String mStationID;

    /**
     * Created while the activity is built on the main thread, so every reply posted here runs on
     * the UI thread and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 612:
                    // A message list reply; any other object under 612 is ignored.
                    if (msg.obj instanceof NewMessageBoxBean) {
                        NewMessageBoxBean bean = (NewMessageBoxBean) msg.obj;
                        llEmpty.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list, later pages append, so a load-more reply for
                        // page 3 adds to pages 1 and 2.
                        if (curPage == 1) {
                            messageList.clear();
                        }
                        if (bean != null && bean.getList() != null) {
                            messageList.addAll(bean.getList());
                        }
                        // The empty view is shown first and hidden only once at least one entry is
                        // listed, so an empty reply or a null list leaves it visible.
                        if (messageList.size() != 0) {
                            llEmpty.setVisibility(View.GONE);
                        }
                        adapter.setList(messageList);
                        adapter.notifyDataSetChanged();
                        dismissLoadingDelay();
                    }
                    break;

                case 613:
                    // An empty list here means read-all cleared it, so page 1 is fetched again to
                    // show the updated state.
                    if (messageList.size() == 0) {
                        curPage = 1;
                        requestMessage();
                    } else {
                        // mClickedInfo is the entry saved at click time; a read-status reply
                        // marks that entry read in place when it is still listed.
                        if (mClickedInfo != null && messageList.contains(mClickedInfo)) {
                            mClickedInfo.setIsRead(1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // falls through
                case 1525:

                    // Reached by falling through from 613 as well; it acts only when the object is
                    // a DefectParamInfoBean. A value of "1" turns the ATeSi defect flag on and any
                    // other value turns it off, which changes the msgType sent for type 4.
                    if (msg.obj instanceof DefectParamInfoBean) {
                        DefectParamInfoBean paramInfoBean = (DefectParamInfoBean) msg.obj;
                        if (paramInfoBean != null && "1".equals(paramInfoBean.getParamValue())) {
                            SvrVarietyLocalData.getInstance().setIsATeSiDefect(true);
                        } else {
                            SvrVarietyLocalData.getInstance().setIsATeSiDefect(false);
                        }
                    }
                    break;
                case 601:
                    if (msg.obj instanceof Elec2TypeTicketTodoRet) {
                        Elec2TypeTicketTodoRet ret = (Elec2TypeTicketTodoRet) msg.obj;
                        // The tip is changed only on an OK reply with a list; a failed reply
                        // leaves it as it was.
                        if (ret.getmServerRet().equals(ServerRet.OK) && ret.getmListTicketTodoRet() != null) {
                            if (ret.getmListTicketTodoRet().size() > 0) {
                                hasMessageTip.setVisibility(View.VISIBLE);
                            } else {
                                hasMessageTip.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Entry tapped last, kept so the read-status reply can set it read without reloading the list.
     */
    private NewMessageBoxBean.NewMessageInfo mClickedInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        title = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        allRead = (TextView) findViewById(R.id.tv_allRead);
        // The read-all link is forced visible because the shared layout may hide it.
        if (allRead.getVisibility() == View.GONE) {
            allRead.setVisibility(View.VISIBLE);
        }

        mMessageContent = (FrameLayout) findViewById(R.id.message_content);
        llEmpty = (RelativeLayout) findViewById(R.id.ll_empty);

        allRead.setOnClickListener(this);

        popupWindow = new MessageTypePopupWindow(this);
        popupWindow.setOnSelectFinish(this);
        arrow = (ImageView) findViewById(R.id.iv_alarm_type_arrow);
        arrow.setVisibility(View.VISIBLE);

        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        ivBack.setOnClickListener(this);

        title_layout = (RelativeLayout) findViewById(R.id.rl_alarm_type_more);
        title_layout.setOnClickListener(this);

        // Server address for every message and to-do request, built once from the locally stored
        // key.
        String ZXCSIp = LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        mRequestUrl = Utils.parseUrl(ZXCSIp);
        defectTodoButton = (TextView) findViewById(R.id.tv_defect_todo_button);
        buttonContainer = (FrameLayout) findViewById(R.id.fl_defect_todo_container);
        buttonContainer.setOnClickListener(this);
        hasMessageTip = (ImageView) findViewById(R.id.iv_has_message);
        listView = (ListView) findViewById(R.id.pull_to_refresh_lv);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // Both checks ask about listView instead of the content view passed in, so pulling works
        // only when the list itself is at its top or bottom.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // A failed send lowers curPage again in requestMessage, so the next pull asks for
                // the same page.
                curPage++;
                requestMessage();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing before the reply means the list is empty while page 1 loads; the 612
                // branch clears again for page 1 anyway.
                messageList.clear();
                curPage = 1;
                requestMessage();
            }
        });

        adapter = new NewMessageBoxAdapter(messageList, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 重置未读为已读
                NewMessageBoxBean.NewMessageInfo info = (NewMessageBoxBean.NewMessageInfo) parent.getItemAtPosition(position);
                // Stored before the request is sent so the reply can find this entry in
                // messageList.
                mClickedInfo = info;
                // The read update is sent with the current filter type, not the entry's own type.
                resetMessageReadStatus(info.getId(), curType);
                String sid = info.getSid();
                // Types are compared as strings: "4" opens the plain defect detail and "41" the
                // ATeSi one, both only when the defect right has a configured address.
                if (info.getMsgType().equals(String.valueOf(4))) {
                    if(TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_DEFECT))){
                        Toast.makeText(NewMessageBoxActivity.this, R.string.no_defect_right_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(NewMessageBoxActivity.this, DefectDetailActivity.class);
                    intent.putExtra("id", info.getTaskid());
                    intent.putExtra("ifJumpFromMessageBox", true);
                    startActivity(intent);
                    return;
                }else if(info.getMsgType().equals(String.valueOf(41))){
                    if(TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_DEFECT))){
                        Toast.makeText(NewMessageBoxActivity.this, R.string.no_defect_right_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(NewMessageBoxActivity.this, DefectDetailActivityATeSi.class);
                    intent.putExtra("id", info.getTaskid());
                    intent.putExtra("ifJumpFromMessageBox", true);
                    startActivity(intent);
                    return;
                } else if (!info.getMsgType().equals(String.valueOf(1))
                        && !info.getMsgType().equals(String.valueOf(2))
                        && !info.getMsgType().equals(String.valueOf(3))) {
                    return;
                }

                // An empty address for the alarm right means no access, so a toast is shown
                // instead of opening the screen.
                if(TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN))){
                    Toast.makeText(NewMessageBoxActivity.this, R.string.no_alarm_authority, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 显示告警 告警默认值200
                Intent intent = new Intent(NewMessageBoxActivity.this,
                        AlarmmgrListActivity.class);
                intent.putExtra("stationId", sid);
                intent.putExtra("warningFlag", 200);
                // A push launch replaces the default 200 with the flag it carried.
                if (isFromPush != -1) {
                    intent.putExtra("warningFlag", isFromPush);
                }
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Offset is estimated from the first visible row: with 100 px rows, first position
                // 3 and that row's top at -40, scrollY is 40 + 300 = 340.
                int scrollY = 0;
                View c = view.getChildAt(0);
                if (c == null) {
                    scrollY = 0;
                } else {
                    int firstVisiblePosition = view.getFirstVisiblePosition();
                    int top = c.getTop();
                    scrollY = -top + firstVisiblePosition * c.getHeight();
                }
                // Changes of 10 px or less are ignored so small jitters do not slide the button.
                if (Math.abs(scrollY - mScrollPosition) > 10) {
                    if (scrollY < mScrollPosition) {
                        //向下滑，显示按钮
                        if (animator != null) {
                            if (!animator.isRunning()) {
                                animator = ObjectAnimator.ofFloat(buttonContainer, "translationY", com.altania.wapp.platform.util.Utils.dp2Px(NewMessageBoxActivity.this, 0.0F));
                                animator.setDuration(300);
                                animator.start();
                            }
                        } else {
                            animator = ObjectAnimator.ofFloat(buttonContainer, "translationY", com.altania.wapp.platform.util.Utils.dp2Px(NewMessageBoxActivity.this, 0.0F));
                            animator.setDuration(300);
                            animator.start();
                        }

                        Log.d("dc", "下滑");
                    } else if (scrollY > mScrollPosition) {
                        //向上滑，隐藏按钮
                        if (animator != null) {
                            if (!animator.isRunning()) {
                                // Moves the container down by its own height plus 15 dp, which
                                // puts it fully below its resting place.
                                animator = ObjectAnimator.ofFloat(buttonContainer, "translationY", buttonContainer.getHeight() + com.altania.wapp.platform.util.Utils.dp2Px(NewMessageBoxActivity.this, 15.0F));
                                animator.setDuration(300);
                                animator.start();
                            }
                        } else {
                            animator = ObjectAnimator.ofFloat(buttonContainer, "translationY", buttonContainer.getHeight() + com.altania.wapp.platform.util.Utils.dp2Px(NewMessageBoxActivity.this, 15.0F));
                            animator.setDuration(300);
                            animator.start();
                        }

                        Log.d("dc", "上滑");
                    }
                }
                // Updated on every call, including ignored small moves, so direction is judged
                // from the latest position.
                mScrollPosition = scrollY;
            }
        });

        mPopupWindow = new BaseMenuPopupWindow(this);

        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setVisibility(View.GONE);

        // Asks for the defect parameter whose reply sets the ATeSi flag used by
        // getRequestMessageType and read-all.
        DefectMgrImpl.getInstance().requestParamGetInfo(mHandler, Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")));
        // Must run before requestDefectTodo, which needs mStationID.
        getStationId();
        requestMessage();
        requestDefectTodo();
        // curType is still -10 here, so the title is the all-messages text.
        initView();
    }

    public void initView() {
        String myTitle = "";

        // Values without a case, such as 2 or 3, leave the title empty.
        switch (curType) {
            case -10:
                myTitle = getResources().getString(R.string.all_messages);
                break;

            case 1:
                myTitle = getResources().getString(LocalData.getInstance().getIs630Node() ? R.string.abnormal_alarm : R.string.equipment_alarm);
                break;
            case 4:
            case 41:
                myTitle = getResources().getString(R.string.defect_order);
                break;
        }
        title.setText(myTitle);
    }

    /**
     * 获取电站id
     */
    private void getStationId() {

        Intent intent = getIntent();
        if (intent != null) {
            // 电站id
            String stationId = intent.getStringExtra("stationId");
            // No stationId extra falls back to the current local station and leaves isFromPush at
            // -1.
            if (null == stationId) {
                // 获取当前电站的id
                mStationID = LocalData.getInstance().getStationId();
            } else {
                mStationID = stationId;

                // 告警标志位，默认-1
                isFromPush = intent.getIntExtra("warningFlag",
                        -1);
            }
        }
    }

    /**
     * Builds the page request; the reply comes back to mHandler under 612.
     */
    private void requestMessage() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userName", LocalData.getInstance().getLoginUserName());
        paramsMap.put("page", String.valueOf(curPage));
        paramsMap.put("pageSize", String.valueOf(PAGE_SIZE));
        if (curType == -10) {
            paramsMap.put("msgType", "");
        } else {
            paramsMap.put("msgType", getRequestMessageType(curType));
        }
        paramsMap.put("isRead", "2");
        // Sends a timestamp three days before now as lastDate.
        paramsMap.put("lastDate", getThreeDayAgo());

        // 发送请求
        boolean result = mElec2TypeTicketMgr.getMessageScanInfo(mHandler, mRequestUrl, paramsMap);
        // A false result means no request was sent, so the refresh spinner is stopped and the
        // empty view shown here when nothing is listed. No reply will arrive to do it.
        if (!result) {
            // A false result means nothing was sent, so no reply will stop the spinner or show the
            // empty view.
            Log.i(TAG, "request failed");
            dismissLoadingDelay();
            if (curPage > 1) {
                // Undoes the load-more increment: failing on page 3 returns curPage to 2, and page
                // 1 stays 1.
                curPage--;
            }
            if (messageList.isEmpty()) {
                llEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * mark messages as read
     */
    private void resetMessageReadStatus(String id, int type) {

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("id", id);
        // SSO logins send the user name with "SSO" appended, unlike requestMessage, which always
        // sends the plain name.
        if ("SSO".equals(AuthMgr.getInstance().getLoginType())) {
            paramsMap.put("userName", LocalData.getInstance()
                    .getLoginUserName() + "SSO");
        } else {
            paramsMap.put("userName", LocalData.getInstance()
                    .getLoginUserName());
        }
        // Read-all passes an empty id, so the type alone selects which messages are set read.
        if (type == -10) {
            paramsMap.put("msgType", "");
        } else {
            paramsMap.put("msgType", getRequestMessageType(type));
        }
        // 1为已读
        paramsMap.put("isRead", "1");

        // 发送请求
        boolean result = mElec2TypeTicketMgr.resetMessageReadStatus(mHandler,
                mRequestUrl, paramsMap);
        if (!result) {
            Log.i(TAG, "request failed");
        }
    }

    /**
     * Nothing is requested when mStationID is null, for example when getIntent returned null.
     */
    private void requestDefectTodo() {
        //请求工单数据
        if (mStationID != null) {
            // "allStation" uses the request form without a station id; any other value is sent as
            // the station.
            if (mStationID.equals("allStation")) {
                if (!Elec2TypeTicketMgrImpl.getInstance().getElec2TypeTicketTodoObjList(mHandler, mRequestUrl, new Elec2TypeTicketTodoReq(LocalData.getInstance().getLoginUserName()
                        , null, null, 1, PAGE_SIZE, "fault", com.altania.wapp.platform.util.Utils.getConfigLanguge(this)), null)) {
                    // A request that was not sent hides the tip, since no 601 reply will update
                    // it.
                    hasMessageTip.setVisibility(View.GONE);
                }
            } else {
                if (!Elec2TypeTicketMgrImpl.getInstance().getElec2TypeTicketTodoObjList(mHandler, mRequestUrl, new Elec2TypeTicketTodoReq(LocalData.getInstance().getLoginUserName()
                        , null, null, 1, PAGE_SIZE, mStationID, "fault", com.altania.wapp.platform.util.Utils.getConfigLanguge(this)), null)) {
                    hasMessageTip.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.altania.wapp.platform.util.Utils.umengOnResume(this);
        // Refreshes the to-do tip each time the screen returns, such as after handling a defect in
        // the to-do list.
        requestDefectTodo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.altania.wapp.platform.util.Utils.umengOnPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.iv_back:
                finish();
                break;

            case R.id.rl_alarm_type_more:
                popupWindow.show(title);
                break;

            case R.id.tv_allRead:
                // The dialog opens only when something is listed.
                if (messageList != null && messageList.size() > 0) {
                    createNoticeDialog();
                }
                break;
            case R.id.fl_defect_todo_container:
                Intent intent = new Intent(this, DefectTodoList.class);
                // Passes the same station the to-do tip was computed for.
                intent.putExtra("stationId", mStationID);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void selectItem(String name, int alarmType) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dissmiss();
        }
        // Paging restarts on a type change, and the popup's name is used as the title instead of
        // initView.
        curType = alarmType;
        messageList.clear();
        curPage = 1;
        requestMessage();
        title.setText(name);
    }

    private void createNoticeDialog() {
        String title = getResources().getString(R.string.read_all);
        String ok = getResources().getString(R.string.determine);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is cleared before the update is sent so the 613 branch sees it empty
                // and reloads page 1.
                messageList.clear();
                curPage = 1;
                // With the ATeSi flag on, the defect filter is marked read as two requests, types
                // 41 and 42, each sent with its own number because getRequestMessageType expands
                // only 4.
                if (SvrVarietyLocalData.getInstance().isATeSiDefect() && curType == 4) {
                    resetMessageReadStatus("", 41);
                    resetMessageReadStatus("", 42);
                } else {
                    resetMessageReadStatus("", curType);
                }
            }
        };
        String cancel = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(title)
                .setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, cancelListener).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * 获取现在往前三天的日期
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    private String getThreeDayAgo() {
        // Uses the device's default time zone, so at 10:00 on the 10th it returns the 7th at 10:00
        // in yyyy-MM-dd HH:mm:ss.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -3);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = sdf.format(date);
        return result;
    }

    /**
     * 结束刷新(延迟200ms)
     */
    protected void dismissLoadingDelay() {
        // The Handler is bound to the calling thread's looper, the main thread for all callers
        // here, so refreshComplete runs 200 ms later on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, 200);
    }

    private String getRequestMessageType(int type) {
        // Type 4 with the ATeSi flag on asks for both 41 and 42 as "41,42"; any other type is sent
        // as its decimal value, so 1 becomes "1".
        if (type == 4 && SvrVarietyLocalData.getInstance().isATeSiDefect()) {
            return "41,42";
        } else {
            return String.valueOf(type);
        }
    }

}
