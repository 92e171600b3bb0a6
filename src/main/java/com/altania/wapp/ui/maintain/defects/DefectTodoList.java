/*
 * Shows a paged list of defect to-do items for one station, or for every station when the intent's
 * stationId is "allStation". Pull down and onResume go back to page 1 and replace the rows; pull
 * up moves to the next page and appends. requestTodoList sends the request through
 * Elec2TypeTicketMgrImpl, and the reply arrives as message 601 on mHandler, which turns each
 * ticket into an ItemEntity row in itemEntityList, the list the adapter also shows.
 * mCurrentPageNumber and refreshState are set before each request and read again when the reply or
 * a failure arrives, and restoreAfterFailedLoad then steps the page back or clears the rows.
 * Tapping a row opens the defect detail screen with that row's business key.
 */
package com.altania.wapp.ui.maintain.defects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.maintain.defects.picker.DefectTodoListAdapter;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

public class DefectTodoList extends Activity {
	private ImageView backView;
	private ImageView menuView;
	private TextView title;
	private List<ItemEntity> itemEntityList;

	private RelativeLayout emptyView;
	private ListView listView;
	private PtrClassicFrameLayout ptrFrameLayout;
	private PtrClassicDefaultHeader mPtrClassicHeader;
	private PtrClassicDefaultFooter mPtrClassicFooter;
	private DefectTodoListAdapter adapter;

	/**
	 * Rows asked for per page; with page 3 the request asks for the third block of 20.
	 */
	public static final int PAGE_SIZE = 20;
	/**
	 * Pages start at 1.
	 */
	private int mCurrentPageNumber = 1;// 当前页码
	public static final int PULL_DOWN_TO_REFRESH = 0;// 下拉刷新
	public static final int PULL_UP_TO_REFRESH = 1;// 上拉刷新
	/**
	 * When a reply comes, this decides whether rows are replaced (pull down) or appended (pull
	 * up); on failure it decides whether the rows are cleared or the page is stepped back.
	 */
	private int refreshState = PULL_DOWN_TO_REFRESH;// 当前刷新状态

	/**
	 * Read from the launching intent; while it is null, requestTodoList sends nothing and the list
	 * stays empty.
	 */
	private String stationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_defect_todo_list);
		backView = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		menuView = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
		menuView.setVisibility(View.GONE);
		title = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
		title.setText(getString(R.string.defect_todo_list));
		emptyView = (RelativeLayout) findViewById(R.id.ll_empty);
		listView = (ListView) findViewById(R.id.pull_to_refresh_lv);
		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
		// The header and the footer are each set as a view and also registered as a UI handler, so
		// they follow the pull state.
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
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Decides from listView rather than from the content view passed in.
				return PtrDefaultHandler
						.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame,
					View content, View footer) {
				return PtrDefaultHandler2
						.checkContentCanBePulledUp(frame, listView, footer);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// The page is advanced before the request: after page 2, a pull up asks for page
				// 3, and a failed load steps back to 2.
				mCurrentPageNumber++;
				refreshState = PULL_UP_TO_REFRESH;
				requestTodoList();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mCurrentPageNumber = 1;
				refreshState = PULL_DOWN_TO_REFRESH;
				requestTodoList();
			}
		});
		itemEntityList = new ArrayList<ItemEntity>();
		adapter = new DefectTodoListAdapter(itemEntityList, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// A defect service address must be configured before the detail screen is opened;
				// without one only a toast is shown.
				if (TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_DEFECT))) {
					// 如果地址为空，则表示没有缺陷模块服务
					Toast.makeText(DefectTodoList.this, R.string.no_defect_right_tip, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(DefectTodoList.this,
						DefectDetailActivity.class);
				// The position indexes itemEntityList directly, the same list the adapter shows.
				intent.putExtra("id", itemEntityList.get(position).getBusinessKey());
                intent.putExtra("ifJumpFromMessageBox", true);
				startActivity(intent);
			}
		});
		// stationId is read at the end of onCreate, which runs before onResume sends the first
		// request.
		if (getIntent() != null) {
			stationId = getIntent().getStringExtra("stationId");
		}

	}

	private void requestTodoList() {
		if (stationId != null) {
			// The server address comes from local data stored under a fixed key and is parsed into
			// the URL used for the request.
			String strIpAddr = Utils
					.parseUrl(LocalData.getInstance().getXmppAppKpiIp(
							"xmpp_kpi710_key"));
			// "allStation" selects the request form without a station id; any other value is
			// passed as the station filter.
			if(stationId.equals("allStation") ){

				if(!Elec2TypeTicketMgrImpl.getInstance()
						.getElec2TypeTicketTodoObjList(
								mHandler,
								strIpAddr,
								new Elec2TypeTicketTodoReq(LocalData
										.getInstance().getLoginUserName(), null,
										null, mCurrentPageNumber, PAGE_SIZE,
										"fault",com.altania.wapp.platform.util.Utils
										.getConfigLanguge(DefectTodoList.this)), null)){
					// When the call returns false, a pull down clears the rows and a pull up keeps
					// them, and the pull indicator is released here, because the handler will not do it.
					restoreAfterFailedLoad();
					dismissLoadingDelay();
				}

			}else{
				if(!Elec2TypeTicketMgrImpl.getInstance()
						.getElec2TypeTicketTodoObjList(
								mHandler,
								strIpAddr,
								new Elec2TypeTicketTodoReq(LocalData.getInstance()
										.getLoginUserName(), null, null,
										mCurrentPageNumber, PAGE_SIZE, stationId,
										"fault",com.altania.wapp.platform.util.Utils
										.getConfigLanguge(DefectTodoList.this)), null)) {
					restoreAfterFailedLoad();
					dismissLoadingDelay();
				}
			}


		}
	}

	/**
	 * Receives the replies to requestTodoList; only message 601 is handled, and every other
	 * message is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 待办列表获取成功
			case 601:
				// The pull indicator is released first on every 601 reply, whether or not the
				// reply carries data.
				dismissLoadingDelay();
				boolean loaded = false;
				// Rows are cleared before the reply is checked, so a pull down whose reply fails
				// leaves an empty list.
				if (refreshState == PULL_DOWN_TO_REFRESH) {
					itemEntityList.clear();
				}
				if (msg.obj instanceof Elec2TypeTicketTodoRet) {
					Elec2TypeTicketTodoRet elec2TypeTicketTodoRet = (Elec2TypeTicketTodoRet) msg.obj;
					// loaded becomes true only for an OK status with a non-null ticket list; an OK
					// reply with zero tickets still counts as loaded and adds no rows.
					if (elec2TypeTicketTodoRet.getmServerRet().equals(
							ServerRet.OK)) {
						if (elec2TypeTicketTodoRet.getmListTicketTodoRet() != null) {
							loaded = true;
							int size = elec2TypeTicketTodoRet
									.getmListTicketTodoRet().size();
							ItemEntity itemEntity = null;
							for (int i = 0; i < size; i++) {
								itemEntity = new ItemEntity();
								Elec2TypeTicketTodoObj elecTypeTicketTodoObj = elec2TypeTicketTodoRet
										.getmListTicketTodoRet().get(i);
								itemEntity.setStationName(elecTypeTicketTodoObj
										.getmSname());
								itemEntity.setTime(elecTypeTicketTodoObj
										.getmTaskStartTime());
								itemEntity
										.setDefectDesc(elecTypeTicketTodoObj
												.getmTaskContent());
								// The task definition key is stored as the row's defect state.
								itemEntity.setDefectState(elecTypeTicketTodoObj
										.getmTaskDefKey());
								itemEntity.setBusinessKey(elecTypeTicketTodoObj.getmBusinessKey());
								itemEntityList.add(itemEntity);
							}
							// Passes the same list object the adapter was built with.
							adapter.setData(itemEntityList);
						}
					}
				}
				// A reply that is not a ticket result, has a non-OK status or has a null list
				// takes the same path as a request that could not be sent.
				if (!loaded) {
					restoreAfterFailedLoad();
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Display row built from one to-do ticket; its fields are filled only by the reply handler.
	 */
	public class ItemEntity {
		String businessKey;
		String stationName;
		String defectState;
		String defectDesc;
		String time;

		public String getBusinessKey() {
			return businessKey;
		}

		public void setBusinessKey(String businessKey) {
			this.businessKey = businessKey;
		}

		public String getStationName() {
			return stationName;
		}

		public void setStationName(String stationName) {
			this.stationName = stationName;
		}

		public String getDefectState() {
			return defectState;
		}

		public void setDefectState(String defectState) {
			this.defectState = defectState;
		}

		public String getDefectDesc() {
			return defectDesc;
		}

		public void setDefectDesc(String defectDesc) {
			this.defectDesc = defectDesc;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

	}

	protected void dismissLoadingDelay() {
		// Releases the pull header or footer 200 ms later, on the thread that calls this method.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrFrameLayout.refreshComplete();
			}
		}, 200);
	}

	private void restoreAfterFailedLoad() {
		// A failed pull up of page 4 brings the count back to 3, so the next pull up asks for page
		// 4 again.
		if (refreshState == PULL_UP_TO_REFRESH) {
			mCurrentPageNumber--;
		} else {
			// A failed pull down empties the list and refreshes the adapter so the old rows
			// disappear.
			itemEntityList.clear();
			adapter.setData(itemEntityList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads page 1 and replaces the rows, so pages appended
		// earlier are dropped.
		mCurrentPageNumber = 1;
		refreshState = PULL_DOWN_TO_REFRESH;
		requestTodoList();
	}

}
