/*
 * Shows the ticket-management home grid and keeps a to-do count on its cells current. onCreate
 * wires the title bar, the grid and a pull frame that can be pulled both ways, then fills the grid
 * once with a count of zero. Each onResume and each pull-down send a to-do query through the
 * manager singleton. The reply comes back to mHandler as message 601, and
 * parseElec2TypeTicketTodoRet stores the list size and rebuilds every cell with it. onPause
 * cancels the manager's tasks, and tapping a cell opens the activity class that cell holds, if it
 * has one.
 */
package com.altania.wapp.ui.maintain.ticketmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.maintain.GridContentItem;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.Electricity2TypeActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

/**维护-工单管理首页
 * 
 * 
 */
public class TicketmgrMainActivity extends CommonBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "TicketmgrMainActivity";
    /**
     * Used only to pad the item list to whole rows: initElecTypeGridData adds blank cells until
     * the item count is a multiple of this value.
     */
    private static final int GRIDVIEW_NUMCOLUMNS = 3;
    private Context mContext;
    private ImageView mBack;
    private TextView mTitle;
    private GridView mElectricityTypeGridView;
    private ArrayList<GridContentItem> mElectricityTypeList;
    /**
     * Size of the last to-do list received. It starts at 0, so the first fill in onCreate shows
     * zero, and it is copied into every grid cell, padding cells included.
     */
    private int mElec2TypeToDoCount = 0;
    private TicketmgrGridAdapter mTMETAdapter;
    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr;
    private LocalData mLocalData;
    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    /**
     * Created with no Looper argument, so it is tied to the thread that constructs the activity
     * and can touch views. Messages other than 601, or whose obj has another type, are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 601: 待办工单查询结果
            if (msg.what == 601 && msg.obj instanceof Elec2TypeTicketTodoRet) {
                Elec2TypeTicketTodoRet elec2TypeTicketTodoRet = (Elec2TypeTicketTodoRet) msg.obj;
                parseElec2TypeTicketTodoRet(elec2TypeTicketTodoRet);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketmgr_main);
        mContext = this;
        // 初始化标题
        mBack = (ImageView) findViewById(R.id.iv_ticketmgr_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.iv_ticketmgr_title);
        mTitle.setText(getResources().getString(R.string.ticketmgr));

        // 初始化GridView
        mElectricityTypeGridView = (GridView) findViewById(R.id.ticketmgr_type_grid_view);
        mElectricityTypeGridView.setOnItemClickListener(this);
        
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);

        // The header and the footer are each set as a view and also added as a UI handler, so they
        // react to pull-state changes; each shows a last-update time tied to this activity.
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        
        // BOTH turns on pull-down refresh and pull-up load.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getElec2TypeTicketTodoList();
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Nothing here is paged, so a pull-up just ends the load at once.
                frame.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks test the grid rather than the content view the frame passes in, so a
                // pull starts only when the grid is at its top, or for loading, at its bottom.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mElectricityTypeGridView, header);
            }
            
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mElectricityTypeGridView, footer);
            }
        });
        
        // The manager instance is the same one that onPause cancels.
        mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
        mLocalData = LocalData.getInstance();
        // 定义显示在gridView中的列表
        mElectricityTypeList = new ArrayList<GridContentItem>();
        // The list is filled before the adapter is built, so the grid first shows the cells with a
        // count of 0. Later replies clear and refill this same list object.
        initElecTypeGridData();

        // 把列表信息放到Adapter中
        mTMETAdapter = new TicketmgrGridAdapter(mContext, mElectricityTypeList);
        // 把Adapter放到GridView中
        mElectricityTypeGridView.setAdapter(mTMETAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Queried on every resume, so the count is fetched again whenever the user comes back from
        // a cell's screen.
        getElec2TypeTicketTodoList();
    }
    
    /**获取待办工单列表
     * 
     */
    private void getElec2TypeTicketTodoList(){
        Log.i(TAG, "getElec2TypeTicketTodoList start:"+System.currentTimeMillis());
        String defalutLoginName = mLocalData.getLoginUserName();
        // The ticket server address is read from local settings under a fixed key and turned into
        // the request URL by parseUrl.
        String ticketIp = LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        String ticketUrl = com.altania.wapp.ui.common.Utils.parseUrl(ticketIp);
        Log.i(TAG, "getElec2TypeTicketTodoList url:" + ticketUrl);
        String stationName = LocalData.getInstance().getStationId();
        // Only the login name and the station id are filled in; the other fields are left null or
        // 0.
        Elec2TypeTicketTodoReq elec2TypeTicketTodoReq = new Elec2TypeTicketTodoReq(defalutLoginName, null, null, 0,0,stationName, null,null);
        // The result arrives later as message 601 on mHandler. A false return means no request
        // went out, so it is logged and the refresh indicator is closed.
        boolean ret = mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler, ticketUrl, elec2TypeTicketTodoReq,null);
        if (ret == false) {
            Log.i(TAG, "getElec2TypeTicketTodoObjList request failed!");
            ptrFrameLayout.refreshComplete();
        }
    }
    
    /**解析待办工单数量
     * 
     * @param elec2TypeTicketTodoRet
     */
    private void parseElec2TypeTicketTodoRet(Elec2TypeTicketTodoRet elec2TypeTicketTodoRet){
        Log.i(TAG, "getElec2TypeTicketTodoList end:"+System.currentTimeMillis());
        // Closed first, so the pull indicator ends whether the reply is OK or not.
        ptrFrameLayout.refreshComplete();
        if (ServerRet.OK == elec2TypeTicketTodoRet.getmServerRet()) {
            List<Elec2TypeTicketTodoObj> ElecTypeTicketTodoList = elec2TypeTicketTodoRet.getmListTicketTodoRet();
            // An OK reply with a null list leaves the count and the grid unchanged. An empty list
            // sets the count to 0, shows the no-to-do toast and still redraws the cells.
            if (ElecTypeTicketTodoList != null) {
                mElec2TypeToDoCount = ElecTypeTicketTodoList.size();
                if (mElec2TypeToDoCount == 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.no_todo), Toast.LENGTH_SHORT).show();
                }
                initElecTypeGridData();
                // setData gets the same list object the adapter was built with, now cleared and
                // refilled.
                mTMETAdapter.setData(mElectricityTypeList);
            }
        } else {
            // A reply that is not OK is only logged, and the grid keeps its previous count.
            Log.i(TAG, elec2TypeTicketTodoRet.getmServerRet().getMessage());
        }
    }
    
	private void initElecTypeGridData() {
		// Icons and activity classes are read by the same index as these titles, so the
		// task_ticket array may have at most four entries.
		String[] mElecTypeTitles = TicketmgrMainActivity.this.getResources().getStringArray(R.array.task_ticket);
		// 获取GridItem的数量
		int ElecTypeCount = mElecTypeTitles.length;
		// 设置Icon显示图片文件
		int[] mElecTypeIcons = { R.drawable.electricity_type_normal,
								R.drawable.electricity_type_normal,
								R.drawable.electricity_type_gray,
								R.drawable.electricity_type_normal
							   };
		// GridItem的数据内容与那些Activity关联
		@SuppressWarnings("rawtypes")
		Class[] mElecTypeActivityClass = { Electricity2TypeActivity.class,
										null,
										null,
										null
								       };
		
		// 设置相关的数据内容到列表中
		mElectricityTypeList.clear();
		// Only the first cell links to a screen; the others carry a null class and do nothing when
		// tapped.
		for (int index = 0; index < ElecTypeCount; index++) {
			mElectricityTypeList
					.add(new GridContentItem(mElecTypeIcons[index],
							mElecTypeTitles[index], mElec2TypeToDoCount,
							mElecTypeActivityClass[index]));
		}

		// 如果数量除以每行的图标数的余数不为0，则需要填充空数据
		int remainder = ElecTypeCount % GRIDVIEW_NUMCOLUMNS;
		// With four titles, 4 % 3 = 1, so 3 - 1 = 2 blank cells are added and the grid holds six
		// items, which is two full rows. With three titles the remainder is 0 and no cells are
		// added.
		if (remainder != 0) {
			int emptyItemCount = GRIDVIEW_NUMCOLUMNS - remainder;
			for (int index = 0; index < emptyItemCount; index++) {
				// Padding cells have a blank HTML title and a null class, so onItemClick ignores
				// them.
				mElectricityTypeList
						.add(new GridContentItem(R.drawable.empty_small,
								"&nbsp;<br></br>&nbsp;", mElec2TypeToDoCount, null));
			}
		}
	}

    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
        // Cancels the manager's pending tasks when the screen is left; onResume sends a fresh
        // query when the user returns.
        Elec2TypeTicketMgrImpl.getInstance().cancelAllTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read back from the grid by position, which gives the adapter's
        // GridContentItem.
        GridContentItem gridItem = (GridContentItem) mElectricityTypeGridView.getItemAtPosition(position);
        @SuppressWarnings("rawtypes")
        Class klass = gridItem.getActivityClass();
        // Cells without a class, padding cells included, are ignored.
        if (klass != null) {
            Intent intent = new Intent(TicketmgrMainActivity.this, klass);
            startActivity(intent);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.iv_ticketmgr_back:
            finish();
            break;
        default:
            break;
        }
    }
}
