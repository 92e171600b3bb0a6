/*
 * Shows a pageable, searchable list of staff and hands the entry the user picks back to the
 * calling screen. requestData takes the station id, ticket type, task key and an optional row
 * position from the Bundle it receives, then loads page 1. requestPersonData posts the paging and
 * search parameters, parses the reply into PersonChooseBean, and then either replaces or appends
 * the adapter's rows. Pull-down, the search box and the empty view all restart at page 1 through
 * resetRequestData, while pull-up moves page forward until it reaches totalPage. Selection lives
 * in pos and isConfirmAfterChoose, and the confirm button copies the chosen entry's fields into
 * the result Intent.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.BaseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseCallBack;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseTicketBean;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.GsonUtil;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.OkHttpManager;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomSearchview;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.adapter.PersonChooseAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.PersonChooseBean;

import org.json.JSONObject;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.HashMap;
import java.util.List;

public class PersonChooseActivity extends BaseActivity {
    private static final String TAG = "PersonChooseActivity";
    /**
     * Static, so every reference sees the list view assigned by the most recent findView call.
     */
    public static ListView personChooseListView;
    /**
     * Result code passed to setResult when a person is confirmed.
     */
    public static final int RESULT_CODE = 123;
    private PersonChooseAdapter adapter;
    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader; // PtrFrameLayout包含的头部布局
    private PtrClassicDefaultFooter mPtrClassicFooter; // PtrFrameLayout包含的尾部布局
    /**
     * 1-based page index sent as "page". Load-more increments it, and a failed request past page 1
     * steps it back.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Number of pages, recomputed from the server's total after every successful reply.
     */
    private int totalPage;
    private String mStationId;
    private String mTaskDefKey;
    private String mTicketType;
    private LinearLayout llEmpty;
    /**
     * Adapter index of the chosen row. It is -1 before any choice and -2 after a reset, and
     * confirm accepts only values of 0 or more.
     */
    private int pos = -1;
    //是否已选择人员
    private boolean isConfirmAfterChoose = false;
    /**
     * Set by resetRequestData so that the next successful reply clears the confirm flag and
     * re-applies pos to the adapter.
     */
    private boolean isRefresh = false;
    /**
     * Row position handed in through the Bundle and sent back in the result. When it is not -1, it
     * also preselects that row after each load.
     */
    private int position = -1;
    private CustomSearchview mCustomSearchview;
    private String mQueryUserName;
    private TextView tvCancelSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_choose);
        setTitleMid(getResources().getString(R.string.select_staff));
        setTvSaveVisible(View.GONE);
    }

    /**
     * Without these keys, sId, ticketType and taskDefKey go into the request parameters as null,
     * and position stays -1.
     */
    @Override
    protected void requestData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mStationId = savedInstanceState.getString("sId");
            mTicketType = savedInstanceState.getString("ticketType");
            mTaskDefKey = savedInstanceState.getString("taskDefKey");
            if (savedInstanceState.containsKey("position")) {
                position = savedInstanceState.getInt("position");
            }
        }
        showLoading();
        requestPersonData(false);
    }

    /**
     * Reloads from page 1, replacing the rows instead of appending them. Setting pos to -2 leaves
     * no row confirmable, and isRefresh makes onSuccess push that selection back to the adapter.
     */
    private void resetRequestData() {
        pos = -2;
        page = 1;
        isRefresh = true;
        requestPersonData(false);
    }
    /**
     * When isForeMore is true the returned rows are appended after the current ones; when it is
     * false they replace them. The method reads the search box text, so findView must run before
     * the first call.
     */
    protected void requestPersonData(final boolean isForeMore) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sId", mStationId);
        params.put("isPass", "true");
        params.put("ticketType", mTicketType);
        params.put("taskDefKey", mTaskDefKey);
        params.put("currentTask", "true");
        params.put("isApp", "app");
        params.put("page", String.valueOf(page));
        params.put("rp", String.valueOf(pageSize));
        params.put("registSite", "");
        params.put("isCheck", "true");
        // Wraps the trimmed search text in a JSON object. JSONObject.quote adds the quotes and
        // escapes, so typing Li gives {"userName":"Li"} and an empty box gives {"userName":""}.
        params.put("query", "{" + "\"userName\":" + JSONObject.quote(mCustomSearchview.getText().toString().trim()) + "}");
        OkHttpManager.getInstance().ticketPost("staff/staffList", params, new BaseCallBack() {
             @Override
             protected void onFailure(String code, String msg) {
                 showShortToast(msg);
                 dismissLoadingDelay();
                 llEmpty.setVisibility(View.VISIBLE);
                 ptrFrameLayout.refreshComplete();
                 // Undoes the increment made by onLoadMoreBegin, so the same page is asked for
                 // again next time; a failed refresh leaves page at 1.
                 if(page > 1) {
                     page--;
                 }
             }

             @Override
             protected void onSuccess(String result) {
                 dismissLoadingDelay();
                 ptrFrameLayout.refreshComplete();
                 try {
                     // The staff payload sits under data. It is turned back into JSON and then
                     // parsed a second time into PersonChooseBean.
                     BaseTicketBean ticketBean = GsonUtil.gsonToBean(result, BaseTicketBean.class);
                     String staffStr = GsonUtil.gsonString(ticketBean.getData());
                     PersonChooseBean chooseBean = GsonUtil.gsonToBean(staffStr, PersonChooseBean.class);
                     if (chooseBean.getList() != null) {
                         int total = chooseBean.getTotal();
                         // Ceiling division: a total of 45 with pageSize 20 gives 2 full pages
                         // plus 1, so 3; a total of 40 gives exactly 2; a total of 0 gives 0
                         // pages.
                         if (total % pageSize == 0) {
                             totalPage = total / pageSize;
                         } else {
                             totalPage = total / pageSize + 1;
                         }
                         List<PersonChooseBean.PersonChooseEntity> list = chooseBean.getList();
                         if (list != null) {
                             if (isForeMore) {
                                 // Row count before appending, which is the index of the first new
                                 // row that setSeletion then scrolls to.
                                 int lastSeletion = adapter.getCount();
                                 adapter.setMoreData(list);
                                 setSeletion(lastSeletion);
                                 llEmpty.setVisibility(View.GONE);
                             } else {
                                 adapter.setData(list);
                                 llEmpty.setVisibility(View.VISIBLE);
                             }
                         } else {
                             if (!isForeMore) {
                                 adapter.setData(list);
                                 llEmpty.setVisibility(View.VISIBLE);
                             }
                         }
                         // Runs after every successful load, load-more included, so a position
                         // passed in is marked as chosen again each time.
                         if (position != -1) {
                             isConfirmAfterChoose = true;
                             pos = position;
                             adapter.setClickNum(position);
                         }
                         // Runs after the position block. With position -1, a refresh leaves pos
                         // at -2 and confirm disabled. With a position passed in, it leaves pos
                         // equal to that position but isConfirmAfterChoose false, so the user must
                         // tap a row again before confirming.
                         if (isRefresh) {
                             isRefresh = false;
                             isConfirmAfterChoose = false;
                             adapter.setClickNum(pos);
                         }
                     }
                 } catch (Exception e) {
                     // A parse error is only logged, and the adapter keeps whatever rows it
                     // already had.
                     Log.e(TAG, e.toString());
                 }
             }
         }
        );
    }

    /**
     * Posted 100 ms later, so the scroll runs after the list has handled the rows just appended.
     */
    private void setSeletion(final int index) {
        personChooseListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                personChooseListView.smoothScrollToPosition(index);
            }
        }, 100);
    }

    @Override
    protected void findView(View mView) {
        mCustomSearchview = (CustomSearchview) findViewById(R.id.search_view);
        mCustomSearchview.setOnICustomSearchListener(new CustomSearchview.ICustomSearchListener() {
            @Override
            public void onSearch(String queryText) {
                showLoading();
                resetRequestData();
            }
        });
        mCustomSearchview.setHint("请输入用户姓名");
        tvCancelSearch = (TextView) findViewById(R.id.tv_cancel_search);
        tvCancelSearch.setOnClickListener(this);
        personChooseListView = (ListView) mView.findViewById(R.id.person_choose_listView);
        // Inflated without a parent. This class only switches its visibility, and tapping it
        // reloads page 1.
        llEmpty = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_ticket_empty_data, null,false);
        llEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                resetRequestData();
            }
        });
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);

        // BOTH turns on the pull-down header for refresh and the pull-up footer for load-more.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list view itself rather than the content argument, so a refresh starts
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, personChooseListView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, personChooseListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                hideKeyboard();
                // Increments first and rolls back if the result passes totalPage. For example,
                // with totalPage 3 and page 3, page becomes 4, fails the check and goes back to 3.
                page++;
                if (page > totalPage) {
                    page--;
                    showShortToast(getString(R.string.no_more_data));
                    // No request is sent on this path, so refreshComplete is called here, 200 ms
                    // later, to close the footer.
                    personChooseListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.refreshComplete();
                        }
                    }, 200L);
                } else {
                    requestPersonData(true);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hideKeyboard();
                resetRequestData();
            }
        });
        mView.findViewById(R.id.btn_person_confirm).setOnClickListener(this);
        // Creates the adapter that onSuccess and onClick read and write.
        initPersonData();
        setListeners();
    }

    private void setListeners() {
        personChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap sets both the flag and pos, and together they make the confirm button
                // accept that row.
                isConfirmAfterChoose = true;
                adapter.setClickNum(position);
                pos = position;
            }
        });
        personChooseListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the list still handle the touch for scrolling and item
                // clicks.
                return false;
            }
        });
        personChooseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mCustomSearchview.hideKeyboard(PersonChooseActivity.this);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initPersonData() {
        adapter = new PersonChooseAdapter(this);
        personChooseListView.setAdapter(adapter);
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView scrollView) {

    }




    @Override
    protected void saveData() {

    }

    /**
     * After 100 ms, compares the item's edges with the list height and scrolls just far enough to
     * show the whole item. A negative top scrolls up by that amount; for example, a bottom at 900
     * in a list 800 high scrolls down by 100.
     */
    public void scrollBy(final int position, final View item) {
        personChooseListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = personChooseListView.getHeight();
                int top = item.getTop();
                int bottom = item.getBottom();
                if (top < 0) {
                    personChooseListView.smoothScrollBy(top, 300);
                } else if (bottom > height) {
                    personChooseListView.smoothScrollBy(bottom - height, 300);
                    // Fires 310 ms later, just after the 300 ms scroll ends, to redraw the rows.
                    personChooseListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 310);
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_person_confirm:
                // Both checks are needed, because after a refresh pos can hold a non-negative
                // position passed in while isConfirmAfterChoose is false.
                if (isConfirmAfterChoose && pos >= 0) {
                    PersonChooseBean.PersonChooseEntity entity = (PersonChooseBean.PersonChooseEntity) adapter.getItem(pos);
                    if (entity != null) {
                        Intent intent = new Intent();
                        intent.putExtra("person", entity.getName());
                        intent.putExtra("name", entity.getUsername());
                        intent.putExtra("userregistesite", entity.getUserregistesite());
                        intent.putExtra("userId", entity.getUserid());
                        intent.putExtra("id", entity.getId());
                        // Sends back the position received in requestData, or -1 if none was
                        // given.
                        intent.putExtra("position", position);
                        setResult(RESULT_CODE, intent);
                        finish();
                    } else {
                        showShortToast("请选择人员后提交");
                    }
                } else {
                    showShortToast("请选择人员后提交");
                }
                break;
            case R.id.tv_cancel_search:
                // Clears the search box through the view's own reset; this method starts no
                // request itself.
                mCustomSearchview.reset(this);
                break;
            default:
                break;
        }
    }
}
