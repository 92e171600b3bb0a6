/*
 * Shows a server-fed list for ticket type 3 in one of two modes, to-do or done, with search,
 * pull-to-refresh, paged load-more and an empty-state view. Every load goes through
 * requestTodoList, which posts the shared pageNo, pageSize, reqType and current search text; on
 * success it recomputes totalPage and either replaces or appends the adapter's rows. Refresh,
 * search and the mode switcher reset pageNo to 1, while load-more advances it and the failure
 * callback steps it back. Tapping a to-do row opens one of five follow-up screens chosen by the
 * row's procInsState. A registered broadcast receiver removes the row at the adapter's static
 * position when a delete notice arrives.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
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
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.HashMap;
import java.util.List;

/**
 * 工作票二次
 */
public class WorkTicketTwoActivity3 extends BaseActivity {
    private static final String TAG = "WorkTicketTwoActivity3";
    /**
     * Sent as the ticketType parameter on every list request.
     */
    private static final int TICKET_TYPE = 3;
    /**
     * Milliseconds to wait before ending the pull-to-refresh animation in
     * mPostDelayRefreshComplete.
     */
    private static final long DELAY_TIME = 400L;

    private TodoSwitcherPopupWindow mTodoSwitcher;

    private OpreateTodoListAdapter adapter;
    private CustomSearchview mSearchView;
    private RecyclerView workTicket2List;
    private PtrFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private LinearLayout llEmpty;

    private TextView todoButton;
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;

    // 当前页
    private int pageNo = 1;
    // 每页条数
    private int pageSize = 1000;
    // 列表请求数据的类型 1为待办，2为已办
    private int reqType = 1;
    // 总共多少页
    private int totalPage = 1;

    /**
     * Shows the loading indicator and fetches the first page straight away, with isForMore false
     * so the result replaces the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_ticket_two3);
        setTitleMid(getResources().getString(R.string.workticket2_3_title));
        setTvSaveVisible(View.GONE);
        showLoading();
        requestTodoList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * isForMore true appends the response to the current rows; false replaces them and also
     * toggles between the list and the empty view.
     */
    private void requestTodoList(final boolean isForMore) {
        if (mSearchView != null) {
            mSearchView.hideKeyboard(this);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("reqType", String.valueOf(reqType));
        map.put("ticketType", String.valueOf(TICKET_TYPE));
        map.put("queryNum", mSearchView.getText());
        map.put("sId", "");
        // The login token is read again on every request rather than cached here.
        map.put("token", LocalData.getInstance().getLoginToken());
        OkHttpManager.getInstance().ticketPagePost("appTicket/getTodoOrDoneList", map, new BaseCallBack() {
            @Override
            protected void onFailure(String errCode, String errMsg) {
                // Loading is dismissed and the pull animation ended before anything else, so the
                // UI settles even when the response cannot be used.
                dismissLoadingDelay();
                mPostDelayRefreshComplete();
                showShortToast(errMsg);
                if (!isForMore) {
                    ptrFrameLayout.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                }
                //如果失败，则将当前页的请求页码-1
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            protected void onSuccess(String content) {
                dismissLoadingDelay();
                mPostDelayRefreshComplete();
                try {
                    // Loading is dismissed before this try block, so a parse failure only hides
                    // the spinner and leaves the current rows and views as they were.
                    BaseDataBean.DataBeanX todoOrDoneListBean = GsonUtil.gsonToBean(content, BaseDataBean.DataBeanX.class);
                    if (todoOrDoneListBean != null) {
                        // The cast needs getTotal to hold a Double at runtime; any other type
                        // throws, and the catch below only logs it.
                        int total = ((Double) todoOrDoneListBean.getTotal()).intValue();
                        // Rounds up. With pageSize 1000, a total of 2500 gives 2 remainder 500, so
                        // totalPage is 3; a total of 1000 gives 1; a total of 0 gives 0, which
                        // makes any load-more stop at once.
                        if (total % pageSize == 0) {
                            totalPage = total / pageSize;
                        } else {
                            totalPage = total / pageSize + 1;
                        }
                        TodoOrDoneListBean list = GsonUtil.gsonToBean(GsonUtil.gsonString(todoOrDoneListBean.getData()), TodoOrDoneListBean.class);

                        // A missing list hides the pull layout even during load-more, and the
                        // return skips any adapter update.
                        if (list == null || list.getTodoList() == null) {
                            ptrFrameLayout.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                            return;
                        }

                        // When appending, the empty-view toggle is skipped, so an empty extra page
                        // leaves the list visible.
                        if (isForMore) {
                            adapter.setMoreData(list.getTodoList());
                        } else {
                            adapter.setData(list.getTodoList());
                            if (list.getTodoList().isEmpty()) {
                                ptrFrameLayout.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                            } else {
                                ptrFrameLayout.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception message is logged only; the user sees no toast.
                    Log.e(TAG, " : " + e.getMessage());
                }
            }
        });
    }

    @Override
    protected void saveData() {
    }

    /**
     * Hides the scroll view supplied by the base class; a null one is ignored.
     */
    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView workTicketScrollerView) {
        if (workTicketScrollerView == null) {
            return;
        }

        workTicketScrollerView.setVisibility(View.GONE);
    }

    @Override
    protected void findView(View contentView) {
        mSearchView = contentView.findViewById(R.id.workticket2_search_button);
        todoButton = contentView.findViewById(R.id.workticket2_todo_button);
        mTodoSwitcher = new TodoSwitcherPopupWindow(this, getResources().getString(R.string.todo_dialog_title));
        mSearchView.setOnClickListener(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.altania.wapp.ticket.BroadcastReceiver");
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Registered here and unregistered in onDestroy. If this method never ran, the unregister
        // call there throws IllegalArgumentException.
        registerReceiver(myBroadcastReceiver, intentFilter);

        // Must run before setListeners, which uses the adapter and workTicket2List created here.
        initWorkTicket2List(contentView);
        initSearchView();
        setListeners();
    }

    @Override
    protected void requestData(Bundle bundle) {
    }

    private void initWorkTicket2List(View view) {
        adapter = new OpreateTodoListAdapter(this);
        workTicket2List = view.findViewById(R.id.workticket2_3_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        workTicket2List.setLayoutManager(linearLayoutManager);
        ptrFrameLayout = view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        llEmpty = view.findViewById(R.id.llEmpty);
        workTicket2List.setAdapter(adapter);

        // header
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        // footer
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // Pull-down runs refreshData and pull-up runs getMoreData. The library checks allow each
        // gesture only when the list cannot scroll any further in that direction.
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
                hideKeyboard();
                getMoreData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hideKeyboard();
                refreshData();
            }
        });

        // Tapping the empty view hides it and reloads page 1 with the loading indicator shown.
        llEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showLoading();
                llEmpty.setVisibility(View.GONE);
                refreshData();
            }
        });
    }

    /**
     * Moves pageNo forward first and steps it back if it passes totalPage. With totalPage 1,
     * pageNo goes 1 to 2, fails the check, returns to 1, and the footer is closed with a toast.
     */
    private void getMoreData() {
        pageNo = pageNo + 1;
        if (pageNo > totalPage) {
            pageNo = pageNo - 1;
            mPostDelayRefreshComplete();
            showShortToast(getString(R.string.no_more_data));
            return;
        }
        requestTodoList(true);
    }

    /**
     * Always restarts at page 1 and replaces the rows, discarding pages that were appended
     * earlier.
     */
    private void refreshData() {
        pageNo = 1;
        mSearchView.clearSearchViewFocus();
        requestTodoList(false);
    }

    private void setListeners() {
        // Clicks are sent to onClick, which opens the to-do or done switcher.
        todoButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new OpreateTodoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<?> beanList, View view, int position) {
                if (!TimeFormatUtils.isAllowClick()) {
                    return;
                }
                // Only rows in to-do mode open a screen; taps in done mode do nothing.
                if(reqType == 1) {
                    TodoOrDoneListBean.TodoOrDoneList toDoBean = (TodoOrDoneListBean.TodoOrDoneList) beanList.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("taskId", toDoBean.getTaskId());
                    bundle.putString("businessKey", toDoBean.getBusinessKey());
                    bundle.putString("code", toDoBean.getCode());
                    bundle.putString("sId", toDoBean.getsId());
                    bundle.putString("stationName", toDoBean.getsName());
                    bundle.putString("procInSd", toDoBean.getProcInSd());
                    intent.putExtras(bundle);
                    // An unknown state hits the default case and returns without starting any
                    // screen. A null state throws NullPointerException, as a switch on a null
                    // String does.
                    switch (toDoBean.getProcInsState()) {
                        case "ondutyManVeritify":
                            intent.setClass(WorkTicketTwoActivity3.this, WorkTicketTwoActivity5.class);
                            break;
                        case "signPersonExamine":
                            intent.setClass(WorkTicketTwoActivity3.this, WorkTicketTwoActivity4.class);
                            break;
                        case "PermitPersonExamine":
                            intent.setClass(WorkTicketTwoActivity3.this, WorkTicketTwoActivity6.class);
                            break;
                        case "endChargeConfirm":
                            intent.setClass(WorkTicketTwoActivity3.this, WorkTicketTwoActivity7.class);
                            break;
                        case "endPermitPersonConfirm":
                            intent.setClass(WorkTicketTwoActivity3.this, WorkTicketTwoActivity8.class);
                            break;
                        default:
                            return;
                    }
                    startActivity(intent);
                }
            }
        });

        // Returning false hides the keyboard without taking the touch, so scrolling still works.
        workTicket2List.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                hideKeyboard();
                return false;
            }
        });

        mTodoSwitcher.setITodoSwitcherListener(new ITodoSwitcherListener() {
            @Override
            public void onTodoSwitcher(int pos) {
                // 切换时，清空列表
                adapter.setData(null);
                // A pos other than 1 or 2 leaves reqType unchanged, but the list is still cleared,
                // the search emptied and page 1 reloaded.
                switch (pos) {
                    case 1:
                        todoButton.setText(getResources().getString(R.string.todo_undone));
                        reqType = 1;
                        break;
                    case 2:
                        todoButton.setText(getResources().getString(R.string.todo_done));
                        reqType = 2;
                        break;
                    default:
                        break;
                }
                //每次切换必须清空搜索框
                mSearchView.setText("");
                hideKeyboard();
                // Jumps back to the top so the reloaded first page is seen from its start.
                workTicket2List.scrollToPosition(0);
                refreshData();
            }
        });
    }

    /**
     * Removes the row from the adapter's own data list. Once the last row is gone, the empty view
     * replaces the pull layout.
     */
    public void removeItem(int position) {
        adapter.getData().remove(position);
        //notifyItemRemoved(position)才有动画效果
        adapter.notifyItemRemoved(position);
        if (adapter.getData().size() == 0) {
            ptrFrameLayout.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchView() {
        mSearchView.setHint(getString(R.string.search_hint_number));
        mSearchView.setOnICustomSearchListener(new CustomSearchview.ICustomSearchListener() {
            @Override
            public void onSearch(final String value) {
                //刷新列表
                showLoading();
                // The search text is read from mSearchView inside requestTodoList. The search
                // starts again from the first page.
                pageNo = 1;
                requestTodoList(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.workticket2_todo_button:
                hideKeyboard();
                mTodoSwitcher.showAsDropDown(todoButton);
                break;
            default:
                break;
        }
    }

    /**
     * 延时刷新完成
     */
    private void mPostDelayRefreshComplete() {
        // Posted on the list view so refreshComplete runs on the UI thread after DELAY_TIME. Each
        // call posts its own runnable.
        workTicket2List.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, DELAY_TIME);
    }

    /**
     * An inner class, so it can call removeItem on this activity.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents without a type extra read -1. Only the ITEM_DELETE value removes a row, at
            // the index held in OpreateTodoListAdapter.position.
            if (intent.getIntExtra("type", -1) == RefreshType.ITEM_DELETE.getValue()) {
                removeItem(OpreateTodoListAdapter.position);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }
}
