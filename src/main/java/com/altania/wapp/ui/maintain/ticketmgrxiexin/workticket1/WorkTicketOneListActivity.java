/*
 * Shows a paged list of tickets of one fixed ticket type, loaded from the server as either pending
 * or finished entries and filtered by the search text. resetRequestData starts again from page one
 * and calls requestTodoList. Its callback sets totalPage, either replaces or appends the adapter
 * data depending on isMoreData, and switches between the list and an empty view. A pull down
 * reloads the list and a pull up asks for the next page, while pageNo, totalPage, isMoreData and
 * reqType hold the paging state these steps share. Tapping a pending item opens a screen picked by
 * its process state, and a received delete broadcast removes a row from the adapter.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.BaseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.RefreshType;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.OpreateTodoListAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.bean.TodoOrDoneListBean;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseCallBack;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseDataBean;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.GsonUtil;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.OkHttpManager;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.TimeFormatUtils;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomSearchview;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.ITodoSwitcherListener;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.TodoSwitcherPopupWindow;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.HashMap;
import java.util.List;

public class WorkTicketOneListActivity extends BaseActivity {
    private static final String TAG = "WorkTicketOneListActivity";
    /**
     * Milliseconds that mPostDelayRefreshComplete waits before telling the pull-to-refresh frame
     * it has finished.
     */
    private final static long DELAY_TIME = 400;
    /**
     * Compared with an item's assigneeRole in the examineCountersign case of the item click
     * switch.
     */
    private final static String CHARGE_MAN = "chargeMan";//负责人
    private final static String PERMIT_MAN = "permitMan";//许可人
    private CustomSearchview mSearchView;
    private RelativeLayout searchLayout;
    private TextView todoButton;
    private TodoSwitcherPopupWindow mTodoSwitcher;
    private LinearLayout pendingLayout;

    private RecyclerView workTicketList;
    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;

    private OpreateTodoListAdapter adapter;
    private int reqType = 1;  //待处理 和已完成  1 待处理  2 已完成
    /**
     * Sent as the ticketType request parameter and never changed in this class.
     */
    private int ticketType = 2;  //电气一种工作票
    private String mQueryNum = "";
    private int pageNo = 1;
    /**
     * A page this large means any total of 1000 or less gives totalPage 1, so a pull up only shows
     * the no-more-data toast.
     */
    private int pageSize = 1000;
    /**
     * Recomputed from the total of each successful response, and onLoadMoreBegin checks pageNo
     * against it.
     */
    private int totalPage = 1;
    /**
     * When true, the next successful response is appended rather than replacing the list;
     * resetRequestData sets it back to false.
     */
    private boolean isMoreData = false;
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;

    /**
     * Shown in place of ptrFrameLayout when a request fails or returns no items, and tapping it
     * reloads from page one.
     */
    LinearLayout llEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_ticket_one_list);
        setTitleMid(getResources().getString(R.string.workticket1_title));
        setTvSaveVisible(View.GONE);
        showLoading();
        // The first load uses page one with replace mode.
        resetRequestData();
    }

    /**
     * 加载ToDo待办List信息
     */
    private void requestTodoList() {
        // Every request hides the soft keyboard first, so this works the same when it starts from
        // search, pull or switcher.
        mSearchView.hideKeyboard(this);
        HashMap<String, String> params = new HashMap<>();

        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("reqType", String.valueOf(reqType));
        params.put("ticketType", String.valueOf(ticketType));
        // The search text is read at request time, so a pull or reload keeps filtering by whatever
        // is typed.
        params.put("queryNum", mSearchView.getText());
        params.put("sId", "");
        params.put("token", LocalData.getInstance().getLoginToken());

        OkHttpManager.getInstance().ticketPagePost("appTicket/getTodoOrDoneList", params, new BaseCallBack() {
            @Override
            protected void onFailure(String status, String msg) {
                // Undoes the increment from onLoadMoreBegin, so the next pull up asks for the same
                // page again; page one stays at one.
                if (pageNo > 1) {
                    pageNo--;
                }
                mSearchView.clearFocus();
                // Any failure, including a failed load-more, hides the list behind the empty view,
                // and tapping that view reloads from page one.
                ptrFrameLayout.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
                mSearchView.setFocusable(false);
                dismissLoadingDelay();
                showShortToast(msg);
                mPostDelayRefreshComplete();
            }

            /**
             * 请求成功
             */
            @Override
            protected void onSuccess(String info) {
                dismissLoadingDelay();
                mSearchView.clearFocus();
                mSearchView.setFocusable(false);
                // The refresh animation is ended before parsing, so it stops even when the
                // response can't be read.
                mPostDelayRefreshComplete();
                BaseDataBean.DataBeanX dataBeanX = GsonUtil.gsonToBean(info, BaseDataBean.DataBeanX.class);
                // If the response or its total is missing, nothing else changes and the views keep
                // their previous visibility.
                if (dataBeanX != null && dataBeanX.getTotal() != null) {
                    // Gson reads untyped JSON numbers as Double, hence the cast before intValue.
                    int total = ((Double) dataBeanX.getTotal()).intValue();
                    // This is a ceiling division: a total of 2500 gives 2 with remainder 500, so
                    // totalPage is 3, a total of 2000 gives exactly 2, and a total of 0 gives 0.
                    if (total % pageSize == 0) {
                        totalPage = total / pageSize;
                    } else {
                        totalPage = total / pageSize + 1;
                    }
                    String data = GsonUtil.gsonString(dataBeanX.getData());
                    TodoOrDoneListBean todoOrDoneListBean = GsonUtil.gsonToBean(data, TodoOrDoneListBean.class);
                    if (todoOrDoneListBean != null && todoOrDoneListBean.getTodoList() != null) {
                        if (isMoreData) {
                            adapter.setMoreData(todoOrDoneListBean.getTodoList());
                        } else {
                            adapter.setData(todoOrDoneListBean.getTodoList());
                        }
                        // Visibility follows only the size of this response's list, not the number
                        // of rows the adapter now holds.
                        if (todoOrDoneListBean.getTodoList().size() == 0) {
                            ptrFrameLayout.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        } else {
                            ptrFrameLayout.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        ptrFrameLayout.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView view) {
        // Without a scroller view there is nothing to hide.
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Left empty; loading starts from onCreate through resetRequestData.
     */
    @Override
    protected void requestData(Bundle savedInstanceState) {

    }

    @Override
    protected void findView(View view) {
        pendingLayout = (LinearLayout) view.findViewById(R.id.pending_Layout);
        mSearchView = (CustomSearchview) view.findViewById(R.id.search_view);
        todoButton = (TextView) view.findViewById(R.id.workticket_todo_button);
        mTodoSwitcher = new TodoSwitcherPopupWindow(this, "电气一种工作票显示");
        mSearchView.setOnClickListener(this);
        //注册广播接收
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.altania.wapp.ticket.BroadcastReceiver");
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver,intentFilter);
        // The adapter is created here before setListeners attaches the item click listener to it,
        // so this order must stay.
        initWorkTicketList(view);
        setListeners();
        initSearchView();
    }

    private void initWorkTicketList(View view) {
        adapter = new OpreateTodoListAdapter(this);
        workTicketList = (RecyclerView) view.findViewById(R.id.workticket2_3_list);
        workTicketList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ptrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);
        workTicketList.setAdapter(adapter);
        // Header and footer are each added as UI handlers so they follow the pull gestures.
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
                // Checks the RecyclerView itself rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, workTicketList, header);//判断手指是否能下拉刷新
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, workTicketList, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                hideKeyboard();
                // The page is raised first and rolled back if it goes past totalPage: with
                // totalPage 1, pageNo 1 becomes 2, fails the check and returns to 1.
                pageNo++;
                if (pageNo > totalPage) {
                    pageNo--;
                    mPostDelayRefreshComplete();
                    // The toast says the request failed when there is no network, and otherwise
                    // says there is no more data.
                    if (!isNetworkAvailable(WorkTicketOneListActivity.this)) {
                        showShortToast(getString(R.string.network_request_fail));
                    } else {
                        showShortToast(getString(R.string.no_more_data));
                    }
                    return;
                }
                // Marks the coming response to be appended to the rows already loaded.
                isMoreData = true;
                requestTodoList();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hideKeyboard();
                // A pull down always reloads from page one in replace mode.
                resetRequestData();
            }
        });
        llEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                showLoading();
                // The empty view is hidden while the reload runs, and the callback shows it again
                // if the result is still empty.
                llEmpty.setVisibility(View.GONE);
                resetRequestData();
            }
        });
    }

    /***
     * 初始化SearchView
     */
    private void initSearchView() {
        mSearchView.setHint(getString(R.string.search_hint_number));
        mSearchView.setOnICustomSearchListener(new CustomSearchview.ICustomSearchListener() {

            @Override
            public void onSearch(String text) {
                // A search reloads from page one, and requestTodoList reads the typed text as
                // queryNum.
                showLoading();
                resetRequestData();
            }
        });
    }

    private void setListeners() {
        // Clicks on this layout are handled in onClick, which opens the switcher popup.
        pendingLayout.setOnClickListener(this);

        adapter.setOnItemClickListener(new OpreateTodoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<?> bean, View view, int position) {
                if (!TimeFormatUtils.isAllowClick()) {
                    return;
                }
                // Only pending items open a screen; tapping a finished item does nothing.
                if (reqType == 1)   //待处理
                {
                    TodoOrDoneListBean.TodoOrDoneList todoListBean = (TodoOrDoneListBean.TodoOrDoneList) bean.get(position);
                    Intent intent = new Intent();
                    //封装intent对象传递参数
                    Bundle bundle = new Bundle();
                    bundle.putString("taskId", todoListBean.getTaskId());
                    bundle.putString("businessKey", todoListBean.getBusinessKey());
                    bundle.putString("code", todoListBean.getCode());
                    bundle.putString("stationName", todoListBean.getsName());
                    bundle.putString("sId", todoListBean.getsId());
                    bundle.putString("procInSd", todoListBean.getProcInSd());
                    intent.putExtras(bundle);
                    // A switch on a String throws NullPointerException when getProcInsState
                    // returns null.
                    switch (todoListBean.getProcInsState()) {
                        case "permitPersonSign":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity14.class);//许可人签发
                            break;
                        case "delayAndChangeExamine":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity11.class);//签发人审核（延期、变更申请）
                            break;
                        case "endPermitPersonTicket":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity17.class);//工作终结
                            break;
                        case "signPersonConfirm":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity13.class);//工作票签发人
                            break;
                        case "leadManApproval":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity7.class);//工作票审批人
                            break;
                        case "examineCountersign":
                            // If the role is neither value, no class is set and the availability
                            // check below handles it.
                            String assigneeRole = todoListBean.getAssigneeRole();
                            if (CHARGE_MAN.equals(assigneeRole)) {
                                intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity8.class);//负责人会签
                            } else if (PERMIT_MAN.equals(assigneeRole)) {
                                intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity9.class);//许可人会签
                            }
                            break;
                        case "signPersonExamine":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity3.class);//签发人审核
                            break;
                        case "watchResponsiblePersonExamine":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity6.class);//许可人审批
                            break;
                        case "ticketReceivingConfirm":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity4.class);//许可人接收
                            break;
                        case "replenishSafeItem":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity5.class);//补充安措
                            break;
                        case "chargeManConfirm":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity16.class);//负责人确认
                            break;
                        case "classStaffConfirm":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity10.class);//工作班组人员确认
                            break;
                        case "delayChargeConfirm":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity12.class);//延期、变更负责人修改
                            break;
                        case "endChargeConfirm":
                            intent.setClass(WorkTicketOneListActivity.this, WorkTicketOneActivity15.class);//负责人终结确认
                            break;
                    }
                    // A state not listed above leaves the intent with no component and no action,
                    // so it resolves to nothing and the toast is shown instead.
                    if (isIntentAvailable(intent)) {
                        startActivity(intent);
                    } else {
                        showShortToast("操作异常");
                    }
                }
            }
        });
        mTodoSwitcher.setITodoSwitcherListener(new ITodoSwitcherListener() {
            @Override
            public void onTodoSwitcher(int index) {
                // Only index 1 or 2 changes reqType; any other index keeps it but still clears the
                // list and reloads.
                switch (index) {
                    case 1:   //显示待办工作票
                        todoButton.setText(getResources().getString(R.string.todo_undone));
                        reqType = 1;
                        break;
                    case 2:  //显示已完成结束票
                        todoButton.setText(getResources().getString(R.string.todo_done));
                        reqType = 2;
                        break;
                }
                // The search text and the rows are cleared so the other list loads unfiltered and
                // from empty.
                mSearchView.setText("");
                adapter.setData(null);
                hideKeyboard();
                workTicketList.scrollToPosition(0);
                resetRequestData();
            }
        });

        // Returning false lets the touch still reach the list for scrolling; it only hides the
        // keyboard.
        workTicketList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });
    }

    @Override
    protected void saveData() {

    }

    /**
     * pos must be a valid index in the adapter's data, which is changed in place before the
     * removal animation is started.
     */
    public void removeItem(int pos) {
        adapter.getData().remove(pos);
        adapter.notifyItemRemoved(pos);

        // Removing the last row switches to the empty view.
        if (adapter.getData().size() == 0) {
            ptrFrameLayout.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    public boolean isIntentAvailable(Intent intent) {//判断activity是否存在
        // resolveActivity returns null when no installed activity matches the intent.
        return intent.resolveActivity(getPackageManager()) != null;
    }

    /**
     * 重置请求参数
     */
    private void resetRequestData() {
        // Page one and replace mode always go together, so a reload never appends to old rows.
        pageNo = 1;
        isMoreData = false;
        requestTodoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pending_Layout:
                hideKeyboard();
                mTodoSwitcher.showAsDropDown(todoButton);
                break;
            default:
                break;
        }
    }

    private void mPostDelayRefreshComplete() {
        // Posting the call to the list's view delays it on the UI thread by DELAY_TIME.
        workTicketList.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, DELAY_TIME);
    }
    public class MyBroadcastReceiver extends BroadcastReceiver { //定义广播接收器BroadcastReceiver
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra reads as -1, and only the ITEM_DELETE value triggers a removal.
            if (intent.getIntExtra("type", -1) == RefreshType.ITEM_DELETE.getValue()) {
                // The row removed is whatever index OpreateTodoListAdapter's static position field
                // holds when the broadcast arrives.
                removeItem(OpreateTodoListAdapter.position);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in findView so the receiver stops getting broadcasts once the
        // activity is destroyed.
        unregisterReceiver(myBroadcastReceiver);
    }
}
