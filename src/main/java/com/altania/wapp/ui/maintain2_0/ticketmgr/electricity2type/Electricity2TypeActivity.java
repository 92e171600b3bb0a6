/*
 * Shows the logged-in user's electricity two-type tickets as a paged list, either the to-do list
 * or the done list, loaded asynchronously through the Elec2TypeTicketMgrImpl singleton. doRefresh
 * picks the request from mTicketmgrType and the current page. The manager posts replies to
 * mHandler with codes 601, 602 or 603, which pass them to the parse methods. Those methods replace
 * the list contents, rebind the adapter, end the pull-to-refresh and decide whether load-more
 * stays enabled. Tapping a to-do row asks for its process phase, and the 603 reply opens the
 * matching ticket screen with that row's keys. The search screen returns filters and a list type,
 * which take effect at the page-1 reload done in onResume.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDoneRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessTypeRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.maintain2_0.ticketmgr.TicketmgrSearchActivity;
import com.altania.wapp.ui.maintain2_0.ticketmgr.TicketmgrType;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back and search buttons, and row clicks that are honoured only while the
 * to-do adapter is bound.
 */
public class Electricity2TypeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "Electricity2TypeActivity";
    /**
     * Matches the search screen's result in onActivityResult; no other activity is started for a
     * result.
     */
    private static final int REQUEST_CODE = 0;
    
    /**
     * Rows requested per page, and the threshold for load-more: a reply with exactly 20 rows keeps
     * pull-up enabled (Mode.BOTH), while a reply with 13 rows or none leaves only pull-down
     * (Mode.REFRESH).
     */
    private static final int PAGE_SIZE = 20;
    private Context mContext;
    private TicketmgrType mTicketmgrType = TicketmgrType.TODO;
    private LinearLayout mListEmpty;
    private ListView mElec2TypeListView;
    private PtrClassicFrameLayout ptrFrameLayout;

    private ElectricityTypeTodoAdapter etTodoAdapter;

    /**
     * Holds only the page currently shown; each to-do reply clears it before adding the new page,
     * so pages replace rather than accumulate.
     */
    private List<Elec2TypeTicketTodoObj> mElecTypeTodoList;

    /**
     * Like the to-do list, it holds one page and is cleared on every done reply.
     */
    private List<Elec2TypeTicketDoneObj> mElecTypeDoneList;

    private ElectricityTypeDoneAdapter etDoneAdapter;

    private ImageView mSelect;
    
    private ImageView mBack;

    private LocalData mLocalData;
    private TextView mTextEmpty;

    /**
     * Search filters stay null until the search screen returns; they are sent unchanged in every
     * later request, including load-more and pull-down.
     */
    private String mProcDefNameQueryInfo = null;

    private String mTaskNameQueryInfo = null;

    // 当前显示是第几页
    private int mCurrentPageNumber = 1;
    
    /**
     * The to-do row last tapped; doProcessTypephase reads its keys when the phase reply arrives,
     * so a second tap before that reply replaces the row whose data is sent.
     */
    private Elec2TypeTicketTodoObj mTodoObj;

    private TextView mTitle;

    /**
     * 自定义Progress Dialog管理类
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    
    /**
     * Singleton that sends the list and phase requests and delivers the replies to mHandler.
     */
    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr;

	private PtrClassicDefaultHeader mPtrClassicHeader;
	private PtrClassicDefaultFooter mPtrClassicFooter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ticketmgr_electricity_2_type);

        mContext = this;
        mBack = (ImageView) findViewById(R.id.iv_ticketmgr_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.iv_ticketmgr_title);
        mTitle.setText(getResources().getString(R.string.todo_list));
        mListEmpty = (LinearLayout) findViewById(R.id.llyt_elec_2_type_empty);
        mElec2TypeListView = (ListView) findViewById(R.id.elec_2_type_list);
        mElec2TypeListView.setOnItemClickListener(this);
        // The ListView shows mListEmpty whenever the bound adapter has no rows; its text is
        // switched between no_todo and no_done by the request and parse methods.
        mElec2TypeListView.setEmptyView(mListEmpty);
        
        // 列表刷新控件
        ptrFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.ptr_frame);
        
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        
        
        // Both pull checks test mElec2TypeListView, not the content view passed in, so gestures
        // depend on the list's own scroll position.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mElec2TypeListView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Pull-up starts only when the list is scrolled to its end and the frame's mode
                // allows load-more, which the parse methods set from the page size.
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mElec2TypeListView, footer);
            }

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // 页数递增
                Electricity2TypeActivity.this.mCurrentPageNumber ++;
                // The page number is raised before the request, and the reply replaces the list,
                // so on page 1 a pull-up shows only page 2's rows.
                doRefresh();
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // 下拉刷新时，返回上一页（最小为第一页）
                Electricity2TypeActivity.this.mCurrentPageNumber = (mCurrentPageNumber != 1 ) ? (mCurrentPageNumber - 1) : 1;
                doRefresh();
            }
        });
        
        
        mTextEmpty = (TextView) findViewById(R.id.tv_elec_2_type_empty);
        // Both lists are created before the adapters that wrap them; the parse methods refill
        // these same instances.
        mElecTypeTodoList = new ArrayList<Elec2TypeTicketTodoObj>();
        mElecTypeDoneList = new ArrayList<Elec2TypeTicketDoneObj>();
        mSelect = (ImageView) findViewById(R.id.iv_select);
        mSelect.setOnClickListener(this);
        mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
        mLocalData =  LocalData.getInstance();
        etTodoAdapter = new ElectricityTypeTodoAdapter(mContext, mElecTypeTodoList);
        etDoneAdapter = new ElectricityTypeDoneAdapter(mContext, mElecTypeDoneList);
        
        // 自定义进度条
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        
        // Every resume starts again at page 1, including a return from the search screen or a
        // ticket screen, so filters and type set in onActivityResult are applied by the doRefresh
        // below.
        mCurrentPageNumber = 1;
        
        // Showing the dialog can throw when the activity's window is gone; the exception is logged
        // so the refresh below still runs.
        try {
            mCustomProgressDialogManager.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, "BadTokenException: Activity is destroyed", e);
        }
        
        doRefresh();
    }

    @SuppressWarnings("deprecation")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message whose obj is not the expected reply type, including null, is ignored, so
            // nothing is dismissed or reset for it.
            switch (msg.what) {

                // 返回待办事项列表
                case 601:
                	if ((msg.obj instanceof Elec2TypeTicketTodoRet)) {
                        Elec2TypeTicketTodoRet todoRet = (Elec2TypeTicketTodoRet)msg.obj;
                        parseElec2TypeTicketTodoRet(todoRet);
                    }
                    
                    break;

                // 返回已办事项列表
                case 602:
                	if ((msg.obj instanceof Elec2TypeTicketDoneRet)) {
                        Elec2TypeTicketDoneRet doneRet = (Elec2TypeTicketDoneRet)msg.obj;
                        parseElec2TypeTicketDoneRet(doneRet);
                    }
                    break;

                // 返回工单处理环节
                case 603:
                    if ((msg.obj instanceof Elec2TypeTicketProcessTypeRet)) {
                        Elec2TypeTicketProcessTypeRet processRet = (Elec2TypeTicketProcessTypeRet)msg.obj;
                        parseElec2TypeTicketProcessTypeRet(processRet);
                    }
                    break;  
                    
                default:
                    break;
            }
        }
    };
    
    /**
     * Disables the search button until the reply is parsed or the send fails, so a new search
     * cannot start while this page is loading.
     */
    private void getElec2TypeTicketTodoObjList(String procDefNameQueryInfo, String taskNameQueryInfo) {
        mSelect.setClickable(false);
        Log.d(TAG, "getElec2TypeTicketTodoList start:" + System.currentTimeMillis());
        
        String assignee = mLocalData.getLoginUserName();
        
        // All three requests use the server address registered for the ticket right.
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_TICKET_MAN);
        
        Log.i(TAG, "getElec2TypeTicketTodoList url=" + url + ", mAssignee=" + assignee 
        		+ ", mProcDefNameQueryInfo=" + procDefNameQueryInfo 
        		+ ", mTaskNameQueryInfo=" + taskNameQueryInfo
        		+ ", mCurrentPageNumber=" + mCurrentPageNumber
        		+ ", PAGE_SIZE=" + PAGE_SIZE);

        // The request carries the user name, both filters, the page number and PAGE_SIZE; the last
        // three arguments are left null.
        Elec2TypeTicketTodoReq todoReq = new Elec2TypeTicketTodoReq(assignee,
        		procDefNameQueryInfo, taskNameQueryInfo, 
        		mCurrentPageNumber, PAGE_SIZE, 
        		null, null, null);
        
        // A false return means no reply will arrive, so this path does the cleanup the parse
        // method would normally do: re-enable search, hide the dialog, set the empty text and end
        // the pull-to-refresh.
        if (mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler, 
        		url, todoReq, null) == false) {
            mSelect.setClickable(true);
            
            if (mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.dismiss();
            }
            
            mTextEmpty.setText(getResources().getString(R.string.no_todo));
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Same flow as the to-do request but for done tickets; the manager call here takes no fourth
     * argument.
     */
    private void getElec2TypeTicketDoneObjList(String procDefNameQueryInfo, String taskNameQueryInfo) {
        mSelect.setClickable(false);
        Log.d(TAG, "getElec2TypeTicketDoneList start:" + System.currentTimeMillis());
        String assignee = mLocalData.getLoginUserName();
        
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_TICKET_MAN);
        
        Log.i(TAG, "getElec2TypeTicketDoneObjList url=" + url + ", mAssignee=" + assignee 
        		+ ", mProcDefNameQueryInfo=" + procDefNameQueryInfo 
        		+ ", mTaskNameQueryInfo=" + taskNameQueryInfo
        		+ ", mCurrentPageNumber=" + mCurrentPageNumber
        		+ ", mPageSize=" + PAGE_SIZE);

        Elec2TypeTicketDoneReq doneReq = new Elec2TypeTicketDoneReq(assignee,
        		procDefNameQueryInfo, taskNameQueryInfo, 
        		mCurrentPageNumber, PAGE_SIZE, 
        		null, null, null);
        
        // As with the to-do request, failure is handled here because the handler will never
        // receive a reply.
        if (mElec2TypeTicketMgr.getElec2TypeTicketDoneObjList(mHandler, 
        		url, doneReq) == false) {
            mSelect.setClickable(true);
            
            if (mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.dismiss();
            }
            
            mTextEmpty.setText(getResources().getString(R.string.no_done));
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Clears the shown list before checking the reply, so a server error or null list leaves the
     * screen empty with the no_todo text rather than showing the old page.
     */
    private void parseElec2TypeTicketTodoRet(Elec2TypeTicketTodoRet todoRet) {
        Log.d(TAG, "getElec2TypeTicketTodoList end:" + System.currentTimeMillis());
        
        // Starts as an empty list so that on error its size, 0, is below PAGE_SIZE and the frame
        // drops to refresh-only mode.
        List<Elec2TypeTicketTodoObj> todoList = new ArrayList<Elec2TypeTicketTodoObj>();
        
        // 待办工单清空，添加
        mElecTypeTodoList.clear();
        
        // The result is compared by identity with ServerRet.OK, so only that exact constant counts
        // as success.
        if (ServerRet.OK == todoRet.getmServerRet()) {
            if (todoRet.getmListTicketTodoRet() != null) {
                todoList = todoRet.getmListTicketTodoRet();
                
                // 只有第一页记录最新待办时间
                if ((mCurrentPageNumber == 1)
                		&& (todoList != null)
                		&& (todoList.isEmpty() == false)){
                    parsetodoObjList(todoList);
                    Log.i(TAG, "parseElec2TypeTicketTodoRet. The todoList's size is" + todoList.size());
                }
                
                // 显示待办工单
                mElecTypeTodoList.addAll(todoList);
                Log.i(TAG, "add todoList to mElecTypeTodoList");
            } else {
                Log.i(TAG, "parseElec2TypeTicketTodoRet. The todoList is null");
            }
        } else {
            Log.i(TAG, "parseElec2TypeTicketTodoRet. " + todoRet.getmServerRet().getMessage());
        }
        
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.dismiss();
        }
        
        mSelect.setClickable(true);
        mTextEmpty.setText(getResources().getString(R.string.no_todo));
        // The adapter is rebound on every reply because one ListView serves both lists; the item
        // listener is restored because the done path removes it.
        etTodoAdapter.setData(mElecTypeTodoList);
        mElec2TypeListView.setAdapter(etTodoAdapter);
        mElec2TypeListView.setOnItemClickListener(this);
        
        ptrFrameLayout.refreshComplete();
        
        if (null != todoList) {
            // For example, a page of 20 rows keeps pull-up enabled for page 21 onward, while 7
            // rows turns it off.
            if (todoList.size() < PAGE_SIZE) {
            	ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
            } else {
            	ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
            }
        }
        
        // 多次加载后，默认显示第一行
        mElec2TypeListView.setSelection(0);
    }

    /**
     * 记录最新待办事项时间
     * @param todoObjList 待办事项列表
     */
    private void parsetodoObjList(
             List<Elec2TypeTicketTodoObj> todoObjList) {
    		 int size = todoObjList.size();
    		 LocalData localData = LocalData.getInstance();
    		 if (size != 0) {
    			 // The search is seeded with the first item; comparing it with itself in the loop
    			 // changes nothing.
    			 String latestTodoTime = todoObjList.get(0).getmTaskStartTime();

    			 String time = null;
    			 for (Elec2TypeTicketTodoObj todoObj: todoObjList) {
    				 time = todoObj.getmTaskStartTime();
    				 // Times are compared as strings, so the order is chronological only when all
    				 // values share one fixed-width, zero-padded format.
    				 if (time.compareTo(latestTodoTime) > 0) {
    					 latestTodoTime = time;
    				 }
    			 }

    			 String checkDate = LocalData.getInstance().getLatestTicketTime();

    			 if (null == checkDate) {
    				 localData.setLatestTicketTime(latestTodoTime);
    			 } else if (checkDate.compareTo(latestTodoTime) < 0) {
    				 localData.setLatestTicketTime(latestTodoTime);
    			 }
    		 }
    }
    
    /**
     * Mirrors the to-do parsing but records no latest time; on error doneList stays empty, which
     * clears the screen and sets refresh-only mode.
     */
    private void parseElec2TypeTicketDoneRet(Elec2TypeTicketDoneRet doneRet) {
        Log.d(TAG, "getElec2TypeTicketDoneList end:" + System.currentTimeMillis());
        
        List<Elec2TypeTicketDoneObj> doneList = new ArrayList<Elec2TypeTicketDoneObj>();
        
        // 清空已办工单重新添加
        mElecTypeDoneList.clear();

        if (ServerRet.OK == doneRet.getmServerRet()) {
            if (doneRet.getmListTicketDoneRet() != null) {
            	doneList = doneRet.getmListTicketDoneRet();
                mElecTypeDoneList.addAll(doneList);
                Log.i(TAG, "parseElec2TypeTicketDoneRet. The doneList's size is" + doneList.size());
            } else {
                Log.i(TAG, "parseElec2TypeTicketDoneRet. The todoList is null");
            }
        } else {
            Log.i(TAG, "parseElec2TypeTicketTodoRet. " + doneRet.getmServerRet().getMessage());
        }

        mSelect.setClickable(true);
        
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.dismiss();
        }
        
        mTextEmpty.setText(getResources().getString(R.string.no_done));
        
        etDoneAdapter.setData(mElecTypeDoneList);
        mElec2TypeListView.setAdapter(etDoneAdapter);
        // Done rows open nothing, so the row listener is removed while this adapter is bound.
        mElec2TypeListView.setOnItemClickListener(null);
        
        ptrFrameLayout.refreshComplete();
        
        if (doneList.size() < PAGE_SIZE) {
        	ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        } else {
        	ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        }
        
        // 多次加载后，默认显示第一行
        mElec2TypeListView.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_select:
                Intent intent = new Intent(mContext, TicketmgrSearchActivity.class);
                // The current type goes to the search screen, and the result returns its choice
                // under the same key.
                intent.putExtra("TICKETMGR_TYPE", mTicketmgrType);
                startActivityForResult(intent, REQUEST_CODE);
                break;
                
            case R.id.iv_ticketmgr_back:
                finish();
                break;
                
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any returned Intent replaces both filters, and an absent
        // extra becomes null, which clears that filter. The reload then happens in onResume.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
            	mProcDefNameQueryInfo = data.getStringExtra("procDefNameQueryInfo");
            	mTaskNameQueryInfo = data.getStringExtra("taskNameQueryInfo");
                TicketmgrType ticketmgrType = (TicketmgrType) (data
                        .getSerializableExtra("TICKETMGR_TYPE"));
                Log.i(TAG, "onActivityResult. mProcDefNameQueryInfo=" + mProcDefNameQueryInfo + ", mTaskNameQueryInfo=" + mTaskNameQueryInfo 
                		+ ", ticketmgrType=" + ticketmgrType);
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "跳转待办事宜执行界面，当前时间：" + System.currentTimeMillis());
        
        // Reading the row through the ListView maps the position to the adapter's item; only to-do
        // objects start a phase request.
        Object object = mElec2TypeListView.getItemAtPosition(position);
        
        if (object instanceof Elec2TypeTicketTodoObj) {
            mTodoObj = (Elec2TypeTicketTodoObj)object;
            
            String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_TICKET_MAN);
            Log.i(TAG, "getElec2TypeTicketProcessTypephase url=" + url);
            
            // A failed send is only logged; no dialog was shown, so nothing needs dismissing.
            if(mElec2TypeTicketMgr.getElec2TypeTicketProcessTypephase(mHandler,
            		url, mTodoObj.getmProcDefKey(), mTodoObj.getmTaskDefKey()) == false) {
                // 请求发送失败
                Log.i(TAG, "getElec2TypeTicketProcessTypephase request failed!");
            }
        }
    }
    
	/**
	 * Turns the phase reply into navigation: each known phase opens its own ticket activity via
	 * doProcessTypephase, UNDEFINE shows a failure toast, and a server error is only logged.
	 */
	private void parseElec2TypeTicketProcessTypeRet(
            Elec2TypeTicketProcessTypeRet processRet) {
        Intent intent = new Intent();
        
        if (ServerRet.OK == processRet.getmServerRet()) {
            Log.i(TAG, "parseElec2TypeTicketProcessTypeRet. The process is: " 
                    + processRet.getElec2TypeTicketProcessTypeEnum().getDescription());
            
            // 按处理环节跳转到对应界面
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

                // 非法流程
                case UNDEFINE:
                    Toast.makeText(mContext, R.string.operationFailed, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        } else {
            Log.i(TAG, "parseElec2TypeTicketProcessTypeRet: " + processRet.getmServerRet().getMessage());
        }
    }

    /**
     * Sends the tapped row's business key, process instance id, task id and assignee as one Bundle
     * under ELEC_TYPE_DATA, so every target screen reads the same four fields.
     */
    private void doProcessTypephase(Intent intent){
        Bundle bundle = new Bundle();
        bundle.putString("businessKey", mTodoObj.getmBusinessKey());
        bundle.putString("procInsId", mTodoObj.getmProcInsId());
        bundle.putString("taskId", mTodoObj.getmTaskId());
        bundle.putString("assignee", mTodoObj.getmAssignee());
        
        intent.putExtra("ELEC_TYPE_DATA", bundle);
        // SINGLE_TOP reuses the target activity when it is already on top of the stack instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    /**
     * 按当前工单类型刷新列表
     */
    private void doRefresh() {
        // The title is reset on every refresh so it always matches the list type being loaded.
        switch (mTicketmgrType) {
        // 查询待办事项
            case TODO:
                mTitle.setText(getResources().getString(R.string.todo_list));
                getElec2TypeTicketTodoObjList(mProcDefNameQueryInfo, mTaskNameQueryInfo);
                break;

            // 查询已办事项
            case DONE:
                mTitle.setText(getResources().getString(R.string.done_list));
                getElec2TypeTicketDoneObjList(mProcDefNameQueryInfo, mTaskNameQueryInfo);
                break;

            default:
                break;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // Asks the manager to cancel its outstanding tasks when the screen is hidden; onResume
        // sends a fresh page-1 request in any case.
        Elec2TypeTicketMgrImpl.getInstance().cancelAllTask();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed if still showing so its window is not left attached to a
        // destroyed activity.
        if (mCustomProgressDialogManager != null
                && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        
        super.onDestroy();
    }
}
