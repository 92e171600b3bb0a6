/*
 * Shows how far a domain has come toward its plan: a completion ratio with a pie, a power
 * comparison chart and a paged table of stations. requestData sends three GroupKpiProvider
 * requests for currentDomainId, and mHandler routes each reply by message code to the matching
 * views. Tapping a row name drills into a child domain and pushes it onto two parallel history
 * lists, and the back button or back key pops them. Pulling down reloads from page 1, while
 * pulling up fetches the next page and appends it.
 */
package com.altania.wapp.ui.operate.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupPower;
import com.altania.wapp.business.group.GroupPowerPandect;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.PlanApprochBean;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.xiexingroup.PtrHorizontalClassicFrameLayout;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.common.customview.MyHorizontalScrollView;

public class PlanApprochActivity extends CommonBaseActivity implements View.OnClickListener{
	private GroupKpiProvider mGroupKpiProvider;
	private CustomProgressDialogManager mCustomProgressDialogManager;
	
	private NoScrollListView mListView;
	private PlanApprochAdapter mAdapter;
	
	private NoScrollListView mListViewName;
	private PlanApprochNameAdapter mAdapterName;
	
	private PlanApprochView mPlanApprochView;
	
    MyHorizontalScrollView mhsvTitle;
    MyHorizontalScrollView mhsvContent;
	private TextView tvPlanTableName;
	private TextView tvHeadTitle;
	private TextView tvFulfilmentRatio;
	private ImageView ivBack;

	private PieView mPieView;
	
	private String currentDomainId = "";
	private String currentDomainName = "集团";
	/**
	 * Parallel stacks of visited domain ids and names. Index i of both lists is the same domain,
	 * and the last entry is the current one.
	 */
	private List<String> domainidHistory = new ArrayList<String>();
	private List<String> domainNameHistory = new ArrayList<String>();
	private int page = 1;
	private int pageSize = 20;
	private int totalPage = 0;
	/**
	 * Rows gathered across pages. Each table reply is appended here, and the whole list is handed
	 * to both adapters.
	 */
	private List<PlanApprochBean.PlanApproch> planApprochList = new ArrayList<PlanApprochBean.PlanApproch>();
	private String tableName = "年计划完成情况";
	private String url = SvrVarietyLocalData.getInstance().getGroupIP();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_plan_approch);
		initData();
	}

	private void initData() {
		mhsvContent = (MyHorizontalScrollView) findViewById(R.id.mhsv_content);
		mhsvTitle = (MyHorizontalScrollView) findViewById(R.id.mhsv_title);
		// Each horizontal scroll view is given the other, linking the header row with the table
		// body.
		mhsvTitle.setScrollView(mhsvContent);
		mhsvContent.setScrollView(mhsvTitle);
		mGroupKpiProvider = GroupKpiProvider.getInstance();
		mCustomProgressDialogManager = new CustomProgressDialogManager(this);

		mPlanApprochView = (PlanApprochView) findViewById(R.id.plan_approchview);
		tvPlanTableName = (TextView)findViewById(R.id.tv_plan_table_name);
		tvHeadTitle = (TextView)findViewById(com.huadian.wind.R.id.head_title);
		tvHeadTitle.setText(getResources().getString(R.string.completion_of_plan));
		tvFulfilmentRatio = (TextView) findViewById(R.id.tv_fulfilment_ratio);
		
		ivBack = (ImageView)findViewById(com.huadian.wind.R.id.back);
		ivBack.setOnClickListener(this);
		
		mPieView = (PieView)findViewById(R.id.pie_view);
		
		mListView = (NoScrollListView)findViewById(R.id.listview_group_plan);
		mAdapter = new PlanApprochAdapter(PlanApprochActivity.this);
		mListView.setAdapter(mAdapter);
		mListViewName = (NoScrollListView)findViewById(R.id.listview_group_plan_name);
		mAdapterName = new PlanApprochNameAdapter(PlanApprochActivity.this);
		mListViewName.setAdapter(mAdapterName);


		pullToRefreshScrollView = (ScrollView) findViewById(R.id.pull_refresh_scrollview);
		ptrFrameLayout = (PtrHorizontalClassicFrameLayout) findViewById(R.id.ptr_frame);
		mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        // The pull checks test the inner scroll view rather than the content argument, so a pull
        // starts only when that scroll view can be pulled at its top or bottom.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pullToRefreshScrollView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, pullToRefreshScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
            	// The list is not cleared here, so the next page's rows are appended to those
            	// already shown.
            	page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	// Goes back to page 1 with an empty list, so the reply replaces the rows instead
            	// of adding to them.
            	resetRefreshStatus();
                requestData();
            }
        });
        // The title template comes from resources; its "xxx" is replaced by the current domain
        // name wherever the title is set.
        tableName = getResources().getString(R.string.group_plan_year);
        mAdapterName.setOnDomainNameClickListener(new PlanApprochNameAdapter.OnDomainNameClickListener() {
            @Override
            public void onDomainClick(PlanApprochBean.PlanApproch planApproch) {
                // Nothing happens if the tapped domain is already current or if getIsCanClick is
                // not 1. Otherwise paging is reset, the domain is pushed onto both history lists
                // and its data is requested.
                if (!currentDomainId.equals(planApproch.getDomainId())) {//如果点击当前条目则不进行操作
					if (planApproch.getIsCanClick() == 1) {//判断是否是末级电站，如果是末级电站,不可以点击进入
						resetRefreshStatus();
						currentDomainId = planApproch.getDomainId();
						currentDomainName = planApproch.getDomainName();
						domainNameHistory.add(currentDomainName);
						domainidHistory.add(currentDomainId);
						tvPlanTableName.setText(tableName.replace("xxx", currentDomainName));
						requestData();
					}
                }
            }
        });
        
        // The starting domain comes from the intent extras and seeds both history lists, so onBack
        // closes the screen when no drill-down has happened.
        currentDomainId = getIntent().getStringExtra("domainId");
        currentDomainName = getIntent().getStringExtra("domainName");
		domainidHistory.add(currentDomainId);
		domainNameHistory.add(currentDomainName);
		tvPlanTableName.setText(tableName.replace("xxx", currentDomainName));
        requestData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void requestData() {
		mCustomProgressDialogManager.show();
		// The statistic time sent is the current time, converted with the locally stored time
		// zone.
		long serverTime = Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone());
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("domainId", currentDomainId);
		map.put("statisticTime", String.valueOf(serverTime));
		// Each request raises the dialog manager's counter and lowers it again if the provider
		// does not send it.
		mCustomProgressDialogManager.plus();
		boolean requestGroupKpi = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER_PANDECT,mHandler, url, map);
		if (!requestGroupKpi) {
			mCustomProgressDialogManager.decrease();
		}
		
		requestGroupKpi = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER,	mHandler, url, map);
		mCustomProgressDialogManager.plus();
		if (!requestGroupKpi) {
			mCustomProgressDialogManager.decrease();
		}
		
		// The paging and sorting fields are put into the same map after the first two requests are
		// issued. The station plan request asks for one page sorted by gridConnectedPower,
		// descending.
		map.put("page", ""+page);
		map.put("pageSize", ""+pageSize);
		map.put("queryField", "gridConnectedPower");
		map.put("queryOrderby","DESC");
		mCustomProgressDialogManager.plus();
		requestGroupKpi = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_STATION_PLAN_FOR_JYT, mHandler, url, map);
		if (!requestGroupKpi) {
			mCustomProgressDialogManager.decrease();
			// A table request that is not sent releases the pull indicator here; otherwise the
			// handler's table branch does this.
			ptrFrameLayout.refreshComplete();
		}
	}
	
	private int lastVisibleItem;
    private void resetRefreshStatus() {
        page = 1;
        planApprochList.clear();
    }
    
	private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    ScrollView pullToRefreshScrollView;
    private PtrHorizontalClassicFrameLayout ptrFrameLayout;
    
	/**
	 * Replies arrive on the thread that created the activity. Each branch acts only if the payload
	 * has the expected type, and the progress dialog manager's dismiss runs after every message.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2602 :
					if (msg.obj instanceof GroupPowerPandect) {
						GroupPowerPandect bean = (GroupPowerPandect) msg.obj;
						if (bean.getRetCode() == ServerRet.OK) {
							// The same ratio feeds both the text and the pie: 75 shows as "75.0%"
							// and sweeps 270 degrees.
							double fulfilmentRatio = bean.getFulfilmentRatio();
							tvFulfilmentRatio.setText(NumberFormatPresident.numberFormat(fulfilmentRatio, "###,##0.0", "%"));
							mPieView.setSweepAngle(fulfilmentRatio);
						}
					}
					break;
					
				case 2621:
					if (msg.obj instanceof PlanApprochBean) {
						PlanApprochBean bean = (PlanApprochBean) msg.obj;
						if (ServerRet.OK == bean.getRetCode()) {
							if (bean != null && bean.getPlanApprochList() != null) {
								if (!Utils.isIntegerMinValue(bean.getTotalNum())) {
									// For example, 45 rows at 20 per page give 45 / 20 + 1 = 3
									// pages.
									totalPage = bean.getTotalNum() / pageSize + 1;
								}
								planApprochList.addAll(bean.getPlanApprochList());
							}
							// Both adapters get the same accumulated list, so each name row lines
							// up with its data row.
							mAdapter.setData(planApprochList);
							mAdapterName.setData(planApprochList);
						}
						// The pull indicator is released for every table reply, including replies
						// with an error code.
						ptrFrameLayout.refreshComplete();
					}
					break;
					
				case 2607:
					if (msg.obj instanceof GroupPower) {
						GroupPower power = (GroupPower) msg.obj;
						if (ServerRet.OK == power.getRetCode()) {
							if (power != null) {
								mPlanApprochView.setData(power.getMaxPower(), power.getPlanPower(), power.getProductPower());
							}
						}
					}
					break;
				default:
					break;
			}
			mCustomProgressDialogManager.dismiss();
		}
		
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == com.huadian.wind.R.id.back) {
			onBack();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is consumed on key up, so it walks back up the domain history before it
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private void onBack() {
		// For example, history [A, B, C] has size 3: B at index 1 becomes current, C at index 2 is
		// removed from both lists, and B's data is reloaded from page 1.
		int position = domainidHistory.size();
        if (position <= 1) {
			finish();
		} else {
        	resetRefreshStatus();
			currentDomainId = domainidHistory.get(position-2);
			currentDomainName = domainNameHistory.get(position-2);
			tvPlanTableName.setText(tableName.replace("xxx", currentDomainName));
			domainidHistory.remove(position-1);
			domainNameHistory.remove(position-1);
			requestData();
		}
	}

}
