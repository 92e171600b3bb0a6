/*
 * Shows a paged list of electrical second-type work tickets for the logged-in user at one station,
 * as either to-do or done items, and opens the matching execution screen for a to-do ticket. Every
 * load starts with a station-list request. When it returns (message 409), the handler checks that
 * the chosen station is one of the user's stations, and only then does doRefresh ask for the to-do
 * or done page. The results (601 and 602) are merged into the shared lists and decide whether
 * pull-up loading stays on. Clicking a to-do row asks for its process type (603), which picks the
 * screen to open. The page number, station id, list type and search filters are shared fields that
 * these asynchronous steps read when they run.
 */
package com.altania.wapp.ui.maintain.ticketmgr.electricity2type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessTypeRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.maintain.ticketmgr.TicketmgrSearchActivity;
import com.altania.wapp.ui.maintain.ticketmgr.TicketmgrType;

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

/**
 * Acts as the click listener for the back and search icons and as the item listener for to-do
 * rows.
 */
public class Electricity2TypeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "Electricity2TypeActivity";

    /**
     * Matches the search screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 0;
    
    /**
     * Rows asked for per page; a returned page shorter than this switches the pull frame to
     * refresh-only, which turns off load-more.
     */
    private static final int PAGE_SIZE = 20;
    
    // 页面类型：待办事宜或者已办事宜
    private TicketmgrType mTicketmgrType = TicketmgrType.TODO;
    
    // 本地数据
    private LocalData mLocalData;
    
    // 电气第二种工作票管理对象
    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr;
    
    // 待办事宜运维工单列表
    private List<Elec2TypeTicketTodoObj> mElecTypeTodoList;
    
    // 已办事宜运维工单列表
    private List<Elec2TypeTicketDoneObj> mElecTypeDoneList;
    
    // 待办事宜的Adapter
    private ElectricityTypeTodoAdapter etTodoAdapter;
    
    // 已办事宜的Adapter
    private ElectricityTypeDoneAdapter etDoneAdapter;
    
    // 待办事宜运维工单类的声明
    private Elec2TypeTicketTodoObj mTodoObj;
    
    // Ticket所属流程类型的名字，用于查询功能
    private String mProcDefNameQueryInfo = null;
    
    // Ticket所属任务的名字，用于查询功能
    private String mTaskNameQueryInfo = null;
    
    // 待办列表刷新后展示的页码值
    private int mCurrentPageNumber = 1;
    
    /**
     * Last station list received; it is used only for the membership scan in the handler.
     */
    private StationInfoList stationInfoList;
    
    /**
     * Becomes true when stationId appears in the user's station list; doRefresh fetches tickets
     * only when it is set.
     */
    private boolean hasThis = false;
    
    /**
     * Raw station extra read from the intent on each resume; null when the caller passed none.
     */
    private String stationIdForTicket = null;
    
    /**
     * Station sent with every ticket request and matched against the station list.
     */
    private String stationId = null;
    
    private Context mContext;
    // 返回
    private ImageView mBack;
    // 查询
    private ImageView mSelect;

    // 工单列表
    private ListView mElec2TypeListView;
    
    // 列表为空界面布局
    private LinearLayout mListEmpty;
    
    // 列表为空文本提示
    private TextView mTextEmpty;

    // Ticketmgr Title
    private TextView mTitle;
    
    /**
     * Sends the station-list request whose reply arrives as message 409.
     */
    private OperationMgr mOperationMgr;

    /**
     * Pull-down on the header reloads page 1; pull-up on the footer loads the next page.
     */
    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    /**
     * Progress dialog shown while requests are pending; it is dismissed in the result parsers or
     * when a request fails to start.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * Created on the main thread, so all manager replies are handled here one after another on
     * that thread. Each case checks the payload type, so a message carrying something else is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 待办运维工单列表
                case 601:  
                    // A null or foreign payload fails this check and is dropped without touching
                    // the dialog or the list.
                    if (msg.obj instanceof Elec2TypeTicketTodoRet) {
                        Elec2TypeTicketTodoRet todoRet = (Elec2TypeTicketTodoRet) msg.obj;
                        parseElec2TypeTicketTodoRet(todoRet);
                    }
                    break;
                
                // 已办运维工单列表
                case 602:
                    if(msg.obj instanceof Elec2TypeTicketDoneRet){
                        Elec2TypeTicketDoneRet doneRet = (Elec2TypeTicketDoneRet) msg.obj;
                        parseElec2TypeTicketDoneRet(doneRet);
                    }
                    break;
                // 电站列表
                case 409:
                    if (msg.obj instanceof StationInfoList) {
                        stationInfoList = (StationInfoList) msg.obj;
                        if (ServerRet.OK == stationInfoList.getRetCode()) {
                            // Reset before the scan so that a match from an earlier station does
                            // not carry over.
                            hasThis = false;
                            StationInfoList.StationBean[] stationList = stationInfoList.getStationList();
                            // Scans the whole list without stopping early; one matching id is
                            // enough to allow the ticket fetch.
                            for (StationInfoList.StationBean bean : stationList ) {
                                if (bean.getsId().equals(stationId)) {
                                    hasThis = true;
                                }
                            }
                            // The ticket fetch waits for a successful station list; on a failed
                            // reply only the pull animation and the dialog are wound down.
                            doRefresh();
                        } else {
                            ptrFrameLayout.refreshComplete();
                            mCustomProgressDialogManager.decrease();
                        }
                    }
                    break;
                
                // 运维工单所属流程类型
                case 603:  
                    if (msg.obj instanceof Elec2TypeTicketProcessTypeRet) {
                        // Closed before parsing, because the parse either opens another screen,
                        // shows a toast or only logs.
                        mCustomProgressDialogManager.dismiss();
                        Elec2TypeTicketProcessTypeRet processRet = (Elec2TypeTicketProcessTypeRet) msg.obj;
                        parseElec2TypeTicketProcessTypeRet(processRet);
                    }
                    break;
                default:
                    break;
            };
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示自定义Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ticketmgr_electricity_2_type);
        
        mContext = this;
        
        mBack = (ImageView) findViewById(R.id.iv_ticketmgr_back);
        mBack.setOnClickListener(this);
        
        mTitle = (TextView) findViewById(R.id.iv_ticketmgr_title);
        mTitle.setText(getResources().getString(R.string.todo_list));
        
        mListEmpty = (LinearLayout) findViewById(R.id.llyt_elec_2_type_empty);
        
        // 初始化ListView
        mElec2TypeListView = (ListView) findViewById(R.id.elec_2_type_list);
        mElec2TypeListView.setOnItemClickListener(this);
        
        mTextEmpty = (TextView) findViewById(R.id.tv_elec_2_type_empty);
        
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);

        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        // Ties the header's last-update time to this activity; the footer below does the same.
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // Supports pulling in both directions. Whether pull-up is active depends on the mode set
        // after each page is parsed.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list view itself rather than the content argument, so refresh starts
                // only when the list is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mElec2TypeListView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mElec2TypeListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page number must move forward before the request, because
                // getElec2TypeTicketTodoObjList and getElec2TypeTicketDoneObjList read it when the
                // station check succeeds.
                mCurrentPageNumber++;
                requestStationList();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down reloads from page 1, which clears the list. Like load-more, it goes
                // through the station check before the list is fetched again.
                mCurrentPageNumber = 1;
                requestStationList();
            }
        });
        
        // The lists are created before the adapters because each adapter is built around its list.
        mElecTypeTodoList = new ArrayList<Elec2TypeTicketTodoObj>();
        mElecTypeDoneList = new ArrayList<Elec2TypeTicketDoneObj>();
        
        mSelect = (ImageView) findViewById(R.id.iv_select);
        mSelect.setOnClickListener(this);
        
        mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
        mLocalData =  LocalData.getInstance();
        
        // Both adapters exist from the start; the parse methods switch which one is attached to
        // the list view.
        etTodoAdapter = new ElectricityTypeTodoAdapter(mContext, mElecTypeTodoList);
        etDoneAdapter = new ElectricityTypeDoneAdapter(mContext, mElecTypeDoneList);
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
        
        mOperationMgr = OperationMgr.getInstance();
    }


@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume reads the station extra of the newest launch
        // rather than the first one.
        setIntent(intent);
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // 优先使用传入的电站ID，否则使用本地保存的电站ID
        stationIdForTicket = getIntent().getStringExtra("stationId for ticket");
        if (stationIdForTicket != null) {
            Log.i(TAG, "stationId for ticket is not null : " + stationIdForTicket);
            stationId = stationIdForTicket;
        } else {
            stationId = LocalData.getInstance().getStationId();
        }
        // The request is asynchronous, and its reply is handled on this thread only after onResume
        // returns, so the page reset just below still takes effect before doRefresh reads it.
        requestStationList();
        mCurrentPageNumber = 1;
        mCustomProgressDialogManager.show();
    }
    
    /**
     * 获取待办事宜工单列表
     * @param procDefNameQueryInfo Ticket所属流程类型的名字
     * @param taskNameQueryInfo Ticket所属任务的名字
     */
    private void getElec2TypeTicketTodoObjList(String procDefNameQueryInfo,
            String taskNameQueryInfo) {
        // Search stays disabled while a list request is in flight. It is enabled again in the
        // parser, or below when the call returns false.
        mSelect.setClickable(false);
        Log.d(TAG, "getElec2TypeTicketTodoList start:" + System.currentTimeMillis());
        String assignee = mLocalData.getLoginUserName();
        String url = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        Log.i(TAG, "getElec2TypeTicketTodoList url="+url
                +", mAssignee="+assignee
                +", mProcDefNameQueryInfo="+procDefNameQueryInfo
                +", mTaskNameQueryInfo="+taskNameQueryInfo
                +", mCurrentPageNumber="+mCurrentPageNumber
                +", PAGE_SIZE="+PAGE_SIZE);
        // A false return means no request went out, so the UI is restored here because no 601
        // message will come.
        if (!mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler,
                url,
                new Elec2TypeTicketTodoReq(assignee, procDefNameQueryInfo,
                        taskNameQueryInfo, mCurrentPageNumber, PAGE_SIZE, stationId, null, null), null)) {
            mSelect.setClickable(true);
            if (mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.dismiss();
            }
            mTextEmpty.setText(getResources().getString(R.string.no_todo));
        }
    }

    /**
     * 获取已办事宜工单列表
     * @param procDefNameQueryInfo Ticket所属流程类型的名字
     * @param taskNameQueryInfo Ticket所属任务的名字
     */
    private void getElec2TypeTicketDoneObjList(String procDefNameQueryInfo,
            String taskNameQueryInfo) {
        mSelect.setClickable(false);
        Log.d(TAG, "getElec2TypeTicketDoneList start:" + System.currentTimeMillis());
        String assignee = mLocalData.getLoginUserName();
        String url = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        Log.i(TAG, "getElec2TypeTicketDoneObjList url="+url
                +", mAssignee="+assignee
                +", mProcDefNameQueryInfo="+procDefNameQueryInfo
                +", mTaskNameQueryInfo="+taskNameQueryInfo
                +", mCurrentPageNumber="+mCurrentPageNumber
                +", mPageSize="+PAGE_SIZE);
        if (!mElec2TypeTicketMgr.getElec2TypeTicketDoneObjList(mHandler,
                url,
                new Elec2TypeTicketDoneReq(assignee, procDefNameQueryInfo,
                        taskNameQueryInfo, mCurrentPageNumber, PAGE_SIZE, stationId, null, null))) {
            mSelect.setClickable(true);
            if (mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.dismiss();
            }
            mTextEmpty.setText(getResources().getString(R.string.no_done));
        }

    }
    
    /**
     * 解析待办事宜返回类，根据返回信息展示待办列表 
     * 
     * @param  todoRet
     */
    private void parseElec2TypeTicketTodoRet(Elec2TypeTicketTodoRet todoRet) {    
        Log.d(TAG, "getElec2TypeTicketTodoList end:" + System.currentTimeMillis());
        // Starts as an empty list so that the page-size check after a server error sees size 0.
        List<Elec2TypeTicketTodoObj> todoList = new ArrayList<Elec2TypeTicketTodoObj>();
        // Page 1 replaces the list, and later pages are appended. For example, after a load-more
        // sets page 2, twenty rows are added to the first twenty.
        if (mCurrentPageNumber == 1) {
            mElecTypeTodoList.clear();
        }
        if (ServerRet.OK == todoRet.getmServerRet()) {
            // A total of zero shows the empty layout with the no-to-do text instead of the list.
            if (todoRet.getmTotal() != 0) {
                mListEmpty.setVisibility(View.GONE);
                todoList = todoRet.getmListTicketTodoRet();
                // The latest ticket time is updated only from the first page.
                if (mCurrentPageNumber == 1 && todoList != null
                        && !todoList.isEmpty()) {
                    parsetodoObjList(todoList);
                    Log.i(TAG, "parseElec2TypeTicketTodoRet. The todoList's size is"
                            + todoList.size());
                }
                mElecTypeTodoList.addAll(todoList);
                Log.i(TAG, "add todoList to mElecTypeTodoList");
            } else {
                mListEmpty.setVisibility(View.VISIBLE);
                mTextEmpty.setText(getResources().getString(
                        R.string.no_todo));
            }
        } else {
            Log.i(TAG,
                    "parseElec2TypeTicketTodoRet. "
                            + todoRet.getmServerRet().getMessage());
        }
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.dismiss();
        }
        mSelect.setClickable(true);
        // The adapter is reattached every time because the list view may still hold the done
        // adapter.
        etTodoAdapter.setData(mElecTypeTodoList);
        etTodoAdapter.notifyDataSetChanged();
        mElec2TypeListView.setAdapter(etTodoAdapter);
        // Row clicks are turned back on for to-do rows, because the done parser clears the
        // listener.
        mElec2TypeListView.setOnItemClickListener(this);
        ptrFrameLayout.refreshComplete();
        // For example, a page of 20 rows keeps BOTH so pull-up can load the next page, while 7
        // rows or an empty error result leave only REFRESH. A null page from the server leaves the
        // mode unchanged.
        if (todoList != null) {
            if (todoList.size() < PAGE_SIZE) {
                ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
            } else {
                ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
            }
        }
        // Jumps back to the first row after every page, including pages added by load-more.
        mElec2TypeListView.setSelection(0);
    }
    
    /**
     * 取TodoList中最晚的任务开始时间，晚于本地保存的最新工单时间时更新之。
     * 
     * @param todoList
     */
    private void parsetodoObjList(List<Elec2TypeTicketTodoObj> todoList){
        // Finds the largest task start time by String.compareTo. That is a character-by-character
        // order, so it matches time order only when every value shares one fixed-width format.
        int size = todoList.size();
        LocalData localData = LocalData.getInstance();
        String todoLargerUSCID = null;
        if(size != 0){
            // Seeded with the first element, so the loop needs no separate empty case inside the
            // size check.
            todoLargerUSCID = todoList.get(0).getmTaskStartTime();
            String tempUSCID = "";
            for(Elec2TypeTicketTodoObj todoObj : todoList){
                tempUSCID = todoObj.getmTaskStartTime();
                if(tempUSCID.compareTo(todoLargerUSCID) > 0){
                    todoLargerUSCID = tempUSCID;
                }
            }
            String ret = LocalData.getInstance().getLatestTicketTime();
            // The stored time only moves forward: it is written when nothing is stored yet or when
            // the stored value sorts before the new maximum.
            if(ret == null || ret.compareTo(todoLargerUSCID) < 0){
                localData.setLatestTicketTime(todoLargerUSCID);
            }
            
        }
    }

    /**
     * 解析已办事宜返回类，根据返回信息展示已办列表
     * 
     * @param  doneRet
     */
    private void parseElec2TypeTicketDoneRet(Elec2TypeTicketDoneRet doneRet) {
        Log.d(TAG, "getElec2TypeTicketDoneList end:" + System.currentTimeMillis());
        List<Elec2TypeTicketDoneObj> doneList = new ArrayList<Elec2TypeTicketDoneObj>();

        // As with to-do, page 1 starts fresh and later pages append.
        if (mCurrentPageNumber == 1) {
            mElecTypeDoneList.clear();
        }

        if (ServerRet.OK == doneRet.getmServerRet()) {
            if (doneRet.getmTotal() != 0) {
                mListEmpty.setVisibility(View.GONE);
                doneList = doneRet.getmListTicketDoneRet();
                // Done pages never touch the latest ticket time.
                mElecTypeDoneList.addAll(doneList);
                Log.i(TAG, "parseElec2TypeTicketDoneRet. The doneList's size is" + doneList.size());
            } else {
                mListEmpty.setVisibility(View.VISIBLE);
                mTextEmpty.setText(getResources().getString(R.string.no_done));
            }
        } else {
            Log.i(TAG, "parseElec2TypeTicketTodoRet. " + doneRet.getmServerRet().getMessage());
        }
        // Search is re-enabled and the dialog dismissed whether the reply succeeded or not.
        mSelect.setClickable(true);
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.dismiss();
        }

        etDoneAdapter.setData(mElecTypeDoneList);
        etDoneAdapter.notifyDataSetChanged();
        mElec2TypeListView.setAdapter(etDoneAdapter);
        // Done rows take no clicks; the listener is set again only when a to-do page is shown.
        mElec2TypeListView.setOnItemClickListener(null);
        ptrFrameLayout.refreshComplete();
        // Same rule as the to-do list: a short or empty page, including a server error, turns off
        // pull-up loading.
        if (doneList.size() < PAGE_SIZE) {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        } else {
            ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        }
        mElec2TypeListView.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_ticketmgr_back:
                finish();
                break;
            case R.id.iv_select:
                Intent intent = new Intent(mContext, TicketmgrSearchActivity.class);
                // Passes the current list type so the search screen can send back either the same
                // type or the other one.
                intent.putExtra("TICKETMGR_TYPE", mTicketmgrType);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null result are checked, not resultCode. The new filters
        // and type are used by the refresh that onResume starts after this returns.
        if(requestCode == REQUEST_CODE && data != null){
            mProcDefNameQueryInfo = data.getStringExtra("procDefNameQueryInfo");
            mTaskNameQueryInfo = data.getStringExtra("taskNameQueryInfo");
            TicketmgrType ticketmgrType = (TicketmgrType) data.getSerializableExtra("TICKETMGR_TYPE");
            Log.i(TAG, "onActivityResult. mProcDefNameQueryInfo="+mProcDefNameQueryInfo
                    +", mTaskNameQueryInfo="+mTaskNameQueryInfo
                    +", ticketmgrType="+ticketmgrType);
            // A missing type leaves the current list type unchanged, while the filters are still
            // replaced.
            if (ticketmgrType != null) {
                switch (ticketmgrType) {
                    case TODO:
                        mTicketmgrType = TicketmgrType.TODO;
                        break;
                    case DONE:
                        mTicketmgrType = TicketmgrType.DONE;
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Log.d(TAG, "跳转待办事宜执行界面，当前时间：" + System.currentTimeMillis());
        Object object = mElec2TypeListView.getItemAtPosition(position);
        // Done rows fail this check. Only to-do tickets lead to a process-type request.
        if (object instanceof Elec2TypeTicketTodoObj) {
            // Kept in a field because the execution screen is opened later, when message 603
            // arrives, and doProcessTypephase reads this ticket's ids then.
            mTodoObj = (Elec2TypeTicketTodoObj) object;
            String url = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
            Log.i(TAG, "getElec2TypeTicketProcessTypephase url="+url);
            boolean getElec2TypeTicketProcessTypephase = mElec2TypeTicketMgr
                    .getElec2TypeTicketProcessTypephase(mHandler, url, mTodoObj.getmProcDefKey(),
                            mTodoObj.getmTaskDefKey());
            // Shown after the call and dismissed at once if no request went out; otherwise the 603
            // handler dismisses it.
            mCustomProgressDialogManager.show();
            if (!getElec2TypeTicketProcessTypephase) {
                mCustomProgressDialogManager.dismiss();
            }
        }
    }
    
    /**
     * 解析运维工单所属流程类型返回类，根据不同流程类型选择进入不同工单执行页面
     * 
     * @param processRet
     */
    private void parseElec2TypeTicketProcessTypeRet(Elec2TypeTicketProcessTypeRet processRet) {
        Intent intent = new Intent();
        // A failed reply is only logged, with no toast and no navigation.
        if (ServerRet.OK == processRet.getmServerRet()) {
            Log.i(TAG, "parseElec2TypeTicketProcessTypeRet. The process is: "
                    + processRet.getElec2TypeTicketProcessTypeEnum().getDescription());
            // Five process types each open their own execution screen through doProcessTypephase,
            // while WRITE and UNDEFINE only show a toast.
            switch (processRet.getElec2TypeTicketProcessTypeEnum()) {
                case SIGN:
                    intent.setClass(mContext, SignTicketTwoActivity.class);                    
                    doProcessTypephase(intent);
                    break;

                case PERMIT:
                    intent.setClass(mContext, PermitTicketTwoActivity.class);
                    doProcessTypephase(intent);
                    break;

                case PERMITCHARGE:
                    intent.setClass(mContext, PermitChargeTicketTwoActivity.class);
                    doProcessTypephase(intent);
                    break;
                case FINALPERMIT:
                    intent.setClass(mContext, FinalPermitTicketTwoActivity.class);
                    doProcessTypephase(intent);
                    break;
                case FINALPERMITCHARGER:
                    intent.setClass(mContext, FinalPermitChargerTicketTwoActivity.class);
                    doProcessTypephase(intent);
                    break;

                case WRITE:
                    Toast.makeText(mContext,
                            R.string.unable_writeTicketTwo, Toast.LENGTH_LONG).show();
                    break;
                    
                case UNDEFINE:
                    Toast.makeText(mContext,
                            R.string.operationFailed, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        } else {
            Log.i(TAG, "parseElec2TypeTicketProcessTypeRet: " + processRet.getmServerRet().getMessage());
        }
    }
    
    /**
     * 根据intent启动不同的待办事宜执行界面
     * 
     * @param intent
     */
    private void doProcessTypephase(Intent intent) {
        // Packs the ids of the ticket saved in onItemClick into one bundle under ELEC_TYPE_DATA
        // for the opened screen.
        Bundle bundle = new Bundle();
        bundle.putString("businessKey", mTodoObj.getmBusinessKey());
        bundle.putString("procInsId", mTodoObj.getmProcInsId());
        bundle.putString("taskId", mTodoObj.getmTaskId());
        bundle.putString("assignee", mTodoObj.getmAssignee());
        intent.putExtra("ELEC_TYPE_DATA", bundle);
        // SINGLE_TOP reuses the target activity if it is already at the top of the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Runs only after a successful station list. It sets the title for the current type and
     * fetches that list with the saved search filters, or shows the no-rights message when the
     * station is not one of the user's.
     */
    private void doRefresh() {
        switch (mTicketmgrType) {
            case TODO:
                mTitle.setText(getResources().getString(R.string.todo_list));
                if (hasThis) {
                    getElec2TypeTicketTodoObjList(mProcDefNameQueryInfo,mTaskNameQueryInfo);
                } else {
                    // No list request starts on this path, so the dialog and the pull animation
                    // are wound down here.
                    mCustomProgressDialogManager.decrease();
                    ptrFrameLayout.refreshComplete();
                    mListEmpty.setVisibility(View.VISIBLE);
                    // The string resource holds markup, so it is parsed into styled text before
                    // display.
                    mTextEmpty.setText(Html.fromHtml(getResources().getString(R.string.no_right)));
                }
                break;
            case DONE:
                mTitle.setText(getResources().getString(R.string.done_list));
                if (hasThis) {
                    getElec2TypeTicketDoneObjList(mProcDefNameQueryInfo,mTaskNameQueryInfo);
                } else {
                    mCustomProgressDialogManager.decrease();
                    ptrFrameLayout.refreshComplete();
                    mListEmpty.setVisibility(View.VISIBLE);
                    mTextEmpty.setText(Html.fromHtml(getResources().getString(R.string.no_right)));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // The ticket manager's pending tasks are cancelled on every pause. onResume then starts
        // again from the station check and page 1.
        Elec2TypeTicketMgrImpl.getInstance().cancelAllTask();
    }

    @Override
    protected void onDestroy() {
        // Closes a still-visible dialog before the activity is torn down.
        if(mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Asks for the logged-in user's stations with a STATION_INFO_LIST head stamped with the
     * current time. The reply comes back as message 409, which leads to doRefresh. It is called on
     * resume and on every pull.
     */
    public void requestStationList() {
        String appUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        OptMsgHead head = new OptMsgHead(ReqType.STATION_INFO_LIST, StatisticUnit.YEAR, System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", LocalData.getInstance().getLoginUserName());
        head.setOptionalParam(params);
        // When no request is sent, only the dialog is closed. No 409 message will come to continue
        // the refresh.
        if(!mOperationMgr.request(mHandler, appUrl, head)){
            mCustomProgressDialogManager.dismiss();
        }
    }
}
