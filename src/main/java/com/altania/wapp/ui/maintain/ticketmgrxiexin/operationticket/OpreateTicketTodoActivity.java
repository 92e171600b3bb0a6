package com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket;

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
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.BaseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.RefreshType;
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
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpreateTicketTodoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OpreateTicketTodoActivity";
    /**
     * Milliseconds to wait after a reply before closing the pull-to-refresh header or footer.
     */
    private static final long DELAY_TIME = 400;

    private CustomSearchview mSearchView;
    private TextView tvTicketTodo;
    private TodoSwitcherPopupWindow mTodoSwitcher;
    private OpreateTodoListAdapter mAdapter;
    private RecyclerView lvTodoList;
    private PtrFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private LinearLayout llEmpty;
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;
    /**
     * 1-based page sent with the next request; raised by pull up and put back on failure or when
     * it passes the last page.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per page; also the divisor used to compute totalPage.
     */
    private int pageSize = 1000;
    /**
     * Stays 1 until a reply arrives, so a pull up before then shows the no-more-data toast instead
     * of requesting page 2.
     */
    private int totalPage = 1;
    private String mQueryNum = "";
    private int reqType = 1;//1待办；2已办
    /**
     * Never changed after this; sent as ticketType with every request.
     */
    private int ticketType = 1;
    /**
     * Rows gathered across pages; this same list object is handed to the adapter each time.
     */
    private List<TodoOrDoneListBean.TodoOrDoneList> todoOrDoneLists = new ArrayList<>();
    /**
     * Set by resetRequestData so the next successful reply clears the gathered rows before adding
     * its own, then cleared again.
     */
    private boolean isRefreshData = false;
    /**
     * Raised on every reset, so a response to a request made before the latest reset is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_xiexin_opreate_list);
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView workTicketScrollView) {
        workTicketScrollView.setVisibility(View.GONE);
    }

    /**
     * Order matters: the list must exist, built by initWorkTicketList, before the touch listener
     * is set on it, and the switcher and search box must be set up before the first load.
     */
    @Override
    protected void findView(View view) {
        setTvSaveVisible(View.GONE);
        setTitleMid("操作票列表");
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.altania.wapp.ticket.BroadcastReceiver");
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(myBroadcastReceiver, intentFilter);
        tvTicketTodo = (TextView) findViewById(R.id.tv_ticket_todo);
        mSearchView = (CustomSearchview) findViewById(R.id.search_view);
        tvTicketTodo.setOnClickListener(this);
        initWorkTicketList(view);
        // Returns false so the touch still scrolls the list; it only hides the keyboard.
        lvTodoList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });
        initData();
        initSearchView();
        // First load is page 1 of the to-do list, since reqType starts at 1.
        showLoading();
        resetRequestData();
    }

    private void initWorkTicketList(View view) {
        mAdapter = new OpreateTodoListAdapter(this);
        lvTodoList = (RecyclerView) findViewById(R.id.lv_ticket_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lvTodoList.setLayoutManager(linearLayoutManager);
        ptrFrameLayout = view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        llEmpty = view.findViewById(R.id.llEmpty);
        lvTodoList.setAdapter(mAdapter);

        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // Pull down reloads from page 1; pull up requests the next page only while pageNo stays
        // within totalPage.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                mSearchView.hideKeyboard(OpreateTicketTodoActivity.this);
                // Example: with totalPage 3 and pageNo 3, pageNo becomes 4, is put back to 3, and
                // only the toast and the footer close happen.
                pageNo++;
                if (pageNo > totalPage) {
                    pageNo--;
                    showShortToast(getResources().getString(R.string.no_more_data));
                    // Closes the footer even though no request was sent.
                    mPostDelayRefreshComplete();
                } else {
                    requestData();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mSearchView.hideKeyboard(OpreateTicketTodoActivity.this);
                resetRequestData();
            }
        });

        // Tapping the empty view hides it and reloads from page 1.
        llEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchView.hideKeyboard(OpreateTicketTodoActivity.this);
                showLoading();
                llEmpty.setVisibility(View.GONE);
                resetRequestData();
            }
        });

        mAdapter.setOnItemClickListener(new OpreateTodoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<?> beanList, View view, int position) {

                // Done tickets (reqType 2) open nothing on click.
                if (reqType == 2) {
                    return;
                }

                // When TimeFormatUtils.isAllowClick returns false the click is dropped.
                if (!TimeFormatUtils.isAllowClick()) {
                    return;
                }

                TodoOrDoneListBean.TodoOrDoneList todoOrDoneList = (TodoOrDoneListBean.TodoOrDoneList) beanList.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("taskId", todoOrDoneList.getTaskId());
                bundle.putString("businessKey", todoOrDoneList.getBusinessKey());
                bundle.putString("code", todoOrDoneList.getCode());
                bundle.putString("sId", todoOrDoneList.getsId());
                bundle.putString("stationName", todoOrDoneList.getsName());
                intent.putExtras(bundle);
                // Picks the screen from the process state; a state outside these four cases starts
                // no activity.
                switch (todoOrDoneList.getProcInsState()) {
                    case "watchResponsiblePersonExamine":
                        intent.setClass(OpreateTicketTodoActivity.this, OpreationTicketWatchActivity.class);
                        startActivity(intent);
                        break;
                    case "guardianExamine":
                        intent.setClass(OpreateTicketTodoActivity.this, OpreationTicketGuardianActivity.class);
                        startActivity(intent);
                        break;
                    case "ssoExamine":
                        intent.setClass(OpreateTicketTodoActivity.this, OpreationTicketOperatorActivity.class);
                        startActivity(intent);
                        break;
                    case "operatePersonEnd":
                        intent.setClass(OpreateTicketTodoActivity.this, OpreationTicketFinalityActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * The switcher clears the search text and rows, sets reqType, reloads from page 1 and scrolls
     * to the top.
     */
    private void initData() {
        mTodoSwitcher = new TodoSwitcherPopupWindow(this, "操作票显示");
        mTodoSwitcher.setITodoSwitcherListener(new ITodoSwitcherListener() {
            @Override
            public void onTodoSwitcher(int todoSwitcherType) {
                mSearchView.setText("");
                todoOrDoneLists.clear();
                // Empties the list on screen at once so rows of the other kind are not shown while
                // the new request runs.
                mAdapter.setData(todoOrDoneLists);
                switch (todoSwitcherType) {
                    case 1:
                        tvTicketTodo.setText("待办");
                        reqType = 1;
                        resetRequestData();
                        mAdapter.setData(todoOrDoneLists);
                        break;
                    case 2:
                        tvTicketTodo.setText("已办");
                        reqType = 2;
                        resetRequestData();
                        mAdapter.setData(todoOrDoneLists);
                        break;
                    // Any other type leaves reqType unchanged and sends no request, so the list
                    // stays empty.
                    default:
                        break;
                }
                lvTodoList.scrollToPosition(0);
            }
        });
    }

    private void initSearchView() {
        mSearchView.setHint(getString(R.string.search_hint_number));

        mSearchView.setOnICustomSearchListener(new CustomSearchview.ICustomSearchListener() {
            @Override
            public void onSearch(String searchText) {
                // A search reloads from page 1; requestData reads the search text itself.
                resetRequestData();
            }
        });
    }

    @Override
    protected void requestData(Bundle state) {
    }

    @Override
    protected void saveData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_ticket_todo:
                hideKeyboard();
                mTodoSwitcher.showAsDropDown(v, 0, -10);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 重置相关数据后重新请求
     */
    private void resetRequestData() {
        pageNo = 1;
        totalPage = 1;
        isRefreshData = true;
        // Raising requestSeq here makes any reply still pending for an older request be dropped,
        // so a slow reply for the previous filter cannot mix into the new list.
        requestSeq++;
        mSearchView.hideKeyboard(this);
        requestData();
    }

    /**
     * 请求网络获取数据
     */
    private void requestData() {
        // Captured when the request is sent; both callbacks compare it with the current
        // requestSeq.
        final int seq = requestSeq;
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("reqType", String.valueOf(reqType));
        params.put("ticketType", String.valueOf(ticketType));
        // The search text is sent as queryNum even when empty, and sId is sent empty.
        params.put("queryNum", mSearchView.getText());
        params.put("sId", "");
        params.put("token", LocalData.getInstance().getLoginToken());

        OkHttpManager manager = OkHttpManager.getInstance();
        manager.ticketPagePost("appTicket/getTodoOrDoneList", params, new BaseCallBack() {
            @Override
            protected void onSuccess(String response) {
                // A stale reply is dropped without closing the loading state; the newer request's
                // reply does that.
                if (seq != requestSeq) return;
                dismissLoadingDelay();
                mSearchView.clearFocus();
                mSearchView.setFocusable(false);
                mPostDelayRefreshComplete();
                try {
                    BaseDataBean.DataBeanX dataBean = GsonUtil.gsonToBean(response, BaseDataBean.DataBeanX.class);
                    if (dataBean != null) {
                        // The total is cast to Double and truncated; totalPage is the ceiling of
                        // total/pageSize, e.g. 2500 rows give 2 + 1 = 3 pages, 2000 give 2, and 0
                        // gives 0, so pull up then stops at page 1.
                        int totalCount = ((Double) dataBean.getTotal()).intValue();
                        if (totalCount % pageSize == 0) {
                            totalPage = totalCount / pageSize;
                        } else {
                            totalPage = totalCount / pageSize + 1;
                        }
                        TodoOrDoneListBean todoOrDoneListBean = GsonUtil.gsonToBean(GsonUtil.gsonString(dataBean.getData()), TodoOrDoneListBean.class);
                        // After a reset the old rows are removed only here, once a reply arrives,
                        // so they stay on screen while the request runs.
                        if (isRefreshData) {
                            todoOrDoneLists.clear();
                            isRefreshData = false;
                        }

                        // A null list adds nothing; the size check below then decides whether the
                        // empty view shows.
                        if (todoOrDoneListBean.getTodoList() != null) {
                            ptrFrameLayout.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            todoOrDoneLists.addAll(todoOrDoneListBean.getTodoList());
                            mAdapter.setData(todoOrDoneLists);
                        }

                        // The empty view shows only when no rows are held at all across the loaded
                        // pages.
                        if (todoOrDoneLists.size() == 0) {
                            ptrFrameLayout.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            protected void onFailure(String errorCode, String msg) {
                if (seq != requestSeq) return;
                // Puts back the page added by pull up so the next pull up asks for the same page
                // again; page 1 stays 1.
                if (pageNo > 1) pageNo--;
                dismissLoadingDelay();
                showShortToast(msg);
                mPostDelayRefreshComplete();
                mSearchView.clearFocus();
                mSearchView.setFocusable(false);
                // Any failure hides the list and shows the empty view, which reloads from page 1
                // when tapped.
                ptrFrameLayout.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 延迟结束刷新
     */
    private void mPostDelayRefreshComplete() {
        // Posted through the list view so refreshComplete runs on the main thread after
        // DELAY_TIME.
        lvTodoList.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, DELAY_TIME);
    }

    /**
     * Removes one row from the adapter's own data list and animates it out, showing the empty view
     * once the last row goes; position must lie within that list.
     */
    public void removeItem(int position) {
        mAdapter.getData().remove(position);
        mAdapter.notifyItemRemoved(position);

        if (mAdapter.getData().size() == 0) {
            ptrFrameLayout.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in findView.
        unregisterReceiver(myBroadcastReceiver);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the int extra "type" equals ITEM_DELETE's value; a missing extra
            // reads as -1.
            if (intent.getIntExtra("type", -1) == RefreshType.ITEM_DELETE.getValue()) {
                // Removes the row at the index held in OpreateTodoListAdapter's static position
                // field, so that field must hold the affected row's index when the broadcast
                // arrives.
                removeItem(OpreateTodoListAdapter.position);
            }
        }
    }
}
