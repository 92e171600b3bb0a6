/*
 * Shows a paged, pull-to-refresh list of messages for one station, lets the user filter by type
 * and mark everything as read, and opens a defect or alarm screen for a tapped message. On
 * creation it asks the server for messages newer than the stored update time. handleBoxBean drops
 * repeated entries and stores them through MessageDatabase. The database and server calls take
 * mHandler, whose case 60 appends delivered rows to the list shared with the adapter. Pull-down
 * restarts from page one through the server, pull-up loads the next database page, and a separate
 * to-do request shows or hides a marker on a floating defect button that slides away while the
 * list scrolls.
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
import com.altania.wapp.business.ticketmgr.bean.MessageBoxBean;
import com.altania.wapp.business.ticketmgr.database.MessageDatabase;
import com.altania.wapp.business.ticketmgr.database.MessageSQLiteHelper;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.MessageTypePopupWindow;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.defects.DefectDetailActivity;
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

/**
 * 消息列表界面类
 */
public class MessageBoxActivity extends Activity implements MessageTypePopupWindow.OnSelectFinish, View.OnClickListener{
	public static final String TAG = "MessageBoxActivity";
	public static final String KEY_PAGE = "page";
	public static final String KEY_PAGE_SIZE = "pageSize";
	public static final String KEY_MSG_TYPE = "msgType";
	public static final String KEY_LAST_DATE = "lastDate";
	public static final String KEY_USER_NAME = "user";
	
	/**
	 * Current message-type filter passed to every database load; -10 is the value initView labels
	 * as all messages, 4 and 1 are the other labelled types.
	 */
	private int curType  = -10;
	/**
	 * Backing list shared with the adapter; handler case 60 appends to it, and refresh, type
	 * change and the read-all confirmation clear it.
	 */
	private List<MessageBoxBean.MessageInfo> list = new ArrayList<>();
	MessageBoxAdapter adapter;
	private List<MessageBoxBean.MessageInfo> oldList = new ArrayList<>();
	/**
	 * Deduplicated server result kept between handleBoxBean and the handler case 61 that writes it
	 * to the database.
	 */
	private List<MessageBoxBean.MessageInfo> newlist = null;
	
	private MessageTypePopupWindow popupWindow;
	private TextView title;
	private RelativeLayout llEmpty;
	private TextView tvEmpty;
	private ImageView arrow;
	private ImageView ivBack;
	private TextView allRead;
	private FrameLayout mMessageContent;
	private RelativeLayout title_layout;
	private ListView listView;
	private PtrClassicDefaultFooter mPtrClassicFooter;
	private PtrClassicDefaultHeader mPtrClassicHeader;
	private PtrClassicFrameLayout ptrFrameLayout;

	/**
	 * One-based database page; pull-up increments it, while refresh and type change reset it to 1.
	 */
	private int curPage = 1;
	/**
	 * Page size for database loads and the to-do request, and the divisor for allMessageCount.
	 */
	private int PAGE_SIZE = 20;

	private String mRequestUrl;
	private ImageView mMenu;
	private BaseMenuPopupWindow mPopupWindow;
	private String mStationID;
	private MessageDatabase messageDatabase;
	private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
	private FrameLayout buttonContainer;
	private TextView defectTodoButton;
	private ImageView hasMessageTip;
	/**
	 * warningFlag from a push intent, or -1 when the screen was opened without a station extra;
	 * passed on to the alarm list when set.
	 */
	private int isFromPush = -1;
	/**
	 * Query parameters for the server message request; built once in onCreate, with lastDate
	 * replaced on each pull-down refresh.
	 */
	HashMap<String, String> params = new HashMap<>();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends the delivered rows, shows the empty view only if the list is still empty,
			// and reapplies the read flag to the last tapped row in case a reload brought it back
			// unread.
			case 60:
				llEmpty.setVisibility(View.VISIBLE);
				if (msg.obj != null) {
					list.addAll((List<MessageBoxBean.MessageInfo>) msg.obj);
				}
				if (list.size() != 0) {
					llEmpty.setVisibility(View.GONE);
				}

				// The bounds check matters because clickPosition can point past a list that was
				// just cleared and only partly reloaded.
				if(clickPosition >= 0 && list.size() > clickPosition) {
					list.get(clickPosition).setReadflag(MessageSQLiteHelper.HAS_READ);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// Ends the pull animation for both refresh and load-more, since both lead here.
				dismissLoadingDelay();
				break;
			case 63:
				// Reloads only after the read-all dialog set isAllRead; the flag is then cleared
				// so later 63 messages do nothing.
				if(isAllRead) {
					messageDatabase.loadMessagefromDB(MessageBoxActivity.this, mHandler,PAGE_SIZE, curPage , curType,mStationID);
				}
				isAllRead = false;
				break;
			case 61:
				// Writes the rows kept by handleBoxBean; newlist must already be set when this
				// arrives.
				messageDatabase.addMessageToDB(MessageBoxActivity.this, mHandler, newlist);
				break;
			case 62:
				messageDatabase.loadMessagefromDB(MessageBoxActivity.this, mHandler,PAGE_SIZE, curPage , curType,mStationID);
				break;
			case 612:
				// Server reply to requestMessage; the instanceof check also skips a null object.
				if (msg.obj instanceof MessageBoxBean) {
					MessageBoxBean obj = (MessageBoxBean) msg.obj;
					handleBoxBean(obj);
				}
				break;
			case 601:
				// Reply to requestDefectTodo; the marker is shown when at least one to-do item
				// came back, hidden for an empty list, and left unchanged on a non-OK reply or a
				// null list.
				if (msg.obj instanceof Elec2TypeTicketTodoRet) {
					Elec2TypeTicketTodoRet data = (Elec2TypeTicketTodoRet) msg.obj;
					if (data.getmServerRet().equals(ServerRet.OK)) {
						if (data.getmListTicketTodoRet()!=null) {

							if (data.getmListTicketTodoRet().size() > 0) {
								hasMessageTip.setVisibility(View.VISIBLE);
							} else {
								hasMessageTip.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		title = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
		allRead = (TextView) findViewById(R.id.tv_allRead);
		// The read-all button is forced visible on this screen even if the layout hides it.
		if(allRead.getVisibility() == View.GONE){
			allRead.setVisibility(View.VISIBLE);
		}
		mMessageContent = (FrameLayout) findViewById(R.id.message_content);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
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
		// Server base address used by both the message request and the defect to-do request.
		mRequestUrl = Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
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

		// Header and footer are both attached so the same frame handles pull-down refresh and
		// pull-up load-more; the checks test the ListView itself rather than the frame's content
		// view.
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
				// Load-more reads the next page from the local database only; results arrive
				// through handler case 60 and are appended.
				curPage++;
				messageDatabase.loadMessagefromDB(MessageBoxActivity.this,mHandler, PAGE_SIZE,curPage,
						curType,mStationID);
			}

			@Override
            public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh discards the shown rows and the tapped position, then asks the server
				// only for messages after the last saved update time.
				list.clear();
				clickPosition = -1;
				curPage = 1;
				params.put(KEY_LAST_DATE, messageDatabase.getUpdateTime());
				requestMessage();
			}
		});
		adapter = new MessageBoxAdapter(list, MessageBoxActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is marked read both in memory and in the database before navigating, so
				// the list shows it as read on return.
				MessageBoxBean.MessageInfo messageInfo = (MessageBoxBean.MessageInfo) parent.getItemAtPosition(position);
				clickPosition = position;
				list.get(clickPosition).setReadflag(MessageSQLiteHelper.HAS_READ);
				messageDatabase.setReadStatus(mHandler,messageInfo.getId(),messageInfo.getSid(),MessageSQLiteHelper.HAS_READ,
						curType, messageInfo.getTaskid());
				String stationID = messageInfo.getSid();
				// Message type "4" opens defect detail; every other type opens the alarm list.
				// Each target first needs a configured service address for the matching right,
				// otherwise a toast is shown instead.
				if (messageInfo.getMsgType().equals(String.valueOf(4))) {
					String ip = SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_DEFECT);
					if (TextUtils.isEmpty(ip)) {
						Toast.makeText(MessageBoxActivity.this, R.string.no_defect_right_tip, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(MessageBoxActivity.this, DefectDetailActivity.class);
						intent.putExtra("id", messageInfo.getTaskid());
						intent.putExtra("ifJumpFromMessageBox", true);
						startActivity(intent);
					}
				} else {
					String ip = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
					if (TextUtils.isEmpty(ip)) {
						Toast.makeText(MessageBoxActivity.this, R.string.no_alarm_authority, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(MessageBoxActivity.this,AlarmmgrListActivity.class);
						intent.putExtra("stationId", stationID);
						// Default flag 200 is replaced by the push flag when the screen was
						// started from a push.
						intent.putExtra("warningFlag",200);
						if (isFromPush != -1) {
							intent.putExtra("warningFlag",isFromPush);
						}
						startActivity(intent);
					}
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Estimates the scroll offset as rows above times first-row height minus the first
				// row's top, assuming equal row heights; for example first visible 3, height 100,
				// top -40 gives 340.
				View c = view.getChildAt(0);
				int scrollY = 0;
				if (c == null) {
					scrollY = 0;
				}else {
					scrollY = -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
				}
				// Moves under 10 pixels since the last callback are ignored so small jitter does
				// not toggle the button.
				if (Math.abs(scrollY - mScrollPosition) > 10) {
					if (scrollY < mScrollPosition) {
						// A new animation starts only when none is running, so a running slide is
						// not interrupted.
						if (animator!=null) {
							if (!animator.isRunning()) {
								// Moving back toward the top slides the defect button to its
								// resting place at zero offset.
								animator = ObjectAnimator.ofFloat(buttonContainer, "translationY", com.altania.wapp.platform.util.Utils.dp2Px(MessageBoxActivity.this,0));
								animator.setDuration(300);
								animator.start();
							}
						}else {
							animator = ObjectAnimator.ofFloat(buttonContainer, "translationY", com.altania.wapp.platform.util.Utils.dp2Px(MessageBoxActivity.this,0));
							animator.setDuration(300);
							animator.start();
						}
						Log.d("dc","下滑");
					} else if (scrollY > mScrollPosition) {
						if (animator!=null) {
							if (!animator.isRunning()) {
								// Scrolling down pushes the button off-screen by its own height
								// plus 15 dp.
								animator = ObjectAnimator.ofFloat(buttonContainer, "translationY", buttonContainer.getHeight()+com.altania.wapp.platform.util.Utils.dp2Px(MessageBoxActivity.this,15));
								animator.setDuration(300);
								animator.start();
							}
						}else {
							animator = ObjectAnimator.ofFloat(buttonContainer, "translationY", buttonContainer.getHeight()+com.altania.wapp.platform.util.Utils.dp2Px(MessageBoxActivity.this,15));
							animator.setDuration(300);
							animator.start();
						}

						Log.d("dc","上滑");
					}
				}
				// Saved on every callback, including ignored small moves, so the next comparison
				// is against the latest offset.
				mScrollPosition = scrollY;
			}
		});

		mPopupWindow = new BaseMenuPopupWindow(this);
		mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
		mMenu.setVisibility(View.GONE);
		// Must run before params gets "sid", since it sets mStationID.
		getStationId();
		messageDatabase = com.altania.wapp.business.ticketmgr.database.MessageDatabase
				.getInstance();
		params.put("userName", LocalData.getInstance().getLoginUserName());
		params.put("sid", mStationID);
		curPage = 1;
		params.put(KEY_PAGE, String.valueOf(curPage));
		// The server page size uses the 1000-row display limit, not the 20-row database page.
		params.put(KEY_PAGE_SIZE, String.valueOf(LIST_SHOW_LENGH));
		list.clear();
		// With no stored update time, the first request reaches back three days; otherwise only
		// newer messages are asked for.
		if ("".equals(messageDatabase.getUpdateTime())) {
			params.put(KEY_LAST_DATE, getThreeDayAgo());
		} else {
			params.put(KEY_LAST_DATE, messageDatabase.getUpdateTime());
		}
		requestMessage();
		requestDefectTodo();
		initView();
	}

	/**
	 * A station extra marks a launch from a push, so its warningFlag is kept; without it the
	 * logged-in station is used. If there is no intent, mStationID stays null and
	 * requestDefectTodo does nothing.
	 */
	private void getStationId() {
		Intent intent = getIntent();
		if (intent != null) {
			String stationId = intent.getStringExtra("stationId");
			if (stationId == null) {
				mStationID = LocalData.getInstance().getStationId();
			} else {
				mStationID = stationId;
				isFromPush = intent.getIntExtra("warningFlag",-1);
			}
		}
	}

	/**
	 * Sets the title from curType; a type other than -10, 4 or 1 leaves the title empty.
	 */
	public void initView() {
		String tips = "";
		switch (curType) {
			case -10:
				tips = getResources().getString(R.string.all_messages);
				break;
			case 4:
				tips = getResources().getString(R.string.defect_order);
				break;
			case 1:
				tips = getResources().getString(R.string.equipment_alarm);
				break;
		}
		title.setText(tips);
	}
	@Override
	protected void onResume() {
		super.onResume();
		com.altania.wapp.platform.util.Utils.umengOnResume(this);
		// Repeated on every resume so the to-do marker reflects changes made on other screens.
		requestDefectTodo();
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.altania.wapp.platform.util.Utils.umengOnPause(this);
	}

	@Override
	public void selectItem(String name, int type) {
		if(popupWindow!=null &&popupWindow.isShowing()){
			popupWindow.dissmiss();
		}
		curType = type;
		list.clear();
		clickPosition = -1;
		curPage = 1;
		messageDatabase.loadMessagefromDB(MessageBoxActivity.this, mHandler,PAGE_SIZE, curPage , 
				type,mStationID);
		title.setText(name);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.huadian.wind.R.id.iv_back:
				finish();
				break;
			case R.id.tv_allRead://一键已读
				// The confirmation is offered only when something is shown.
				if(list != null && list.size() > 0){
					createNoticeDialog();
				}
				break;
			case R.id.rl_alarm_type_more:
				popupWindow.show(title);
				break;
			case R.id.fl_defect_todo_container:
				Intent intent = new Intent(MessageBoxActivity.this,DefectTodoList.class);
				intent.putExtra("stationId",mStationID);
				MessageBoxActivity.this.startActivity(intent);
				break;
		}

    }

	private int mScrollPosition;
    private static int LIST_SHOW_LENGH = 1000;//显示上限

	/**
	 * Returns the current time minus three days, formatted as year-month-day and 24-hour time with
	 * seconds, to match the server's lastDate parameter.
	 */
	private String getThreeDayAgo() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();//获取系统的日历
		calendar.add(Calendar.DAY_OF_MONTH, -3);
		Date date = calendar.getTime();
		String dateStr = sdf.format(date);
		return dateStr;
	}
	/**
	 * The reply arrives as handler case 612; when the call cannot be started, the pull animation
	 * is ended and the empty view shown at once.
	 */
	private void requestMessage() {
		if (!mElec2TypeTicketMgr.getMessageScanInfo(mHandler,
				mRequestUrl, params)) {
			Log.i(TAG, "request failed");
			dismissLoadingDelay();
			llEmpty.setVisibility(View.VISIBLE);
		}
	}


	private void requestDefectTodo() {

		if (mStationID != null) {
			// "allStation" requests to-do items without a station argument; any other id is passed
			// in the request.
			if (mStationID.equals("allStation")) {
				if (!Elec2TypeTicketMgrImpl.getInstance().getElec2TypeTicketTodoObjList(mHandler, mRequestUrl, new Elec2TypeTicketTodoReq(LocalData.getInstance().getLoginUserName(), null, null, 1, PAGE_SIZE, "fault", com.altania.wapp.platform.util.Utils.getConfigLanguge(this)),null)) {
					hasMessageTip.setVisibility(View.GONE);
				}
			}else {
				if (!Elec2TypeTicketMgrImpl.getInstance().getElec2TypeTicketTodoObjList(mHandler, mRequestUrl, new Elec2TypeTicketTodoReq(LocalData.getInstance().getLoginUserName(), null, null, 1, PAGE_SIZE, mStationID, "fault", com.altania.wapp.platform.util.Utils.getConfigLanguge(this)),null)) {
					hasMessageTip.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * A null or non-OK reply, or an empty list, falls back to loading the current page from the
	 * database so cached messages still appear.
	 */
	private void handleBoxBean(MessageBoxBean results) {
		if(results==null) {
			messageDatabase.loadMessagefromDB(MessageBoxActivity.this, mHandler,PAGE_SIZE, curPage , curType,mStationID);
			llEmpty.setVisibility(View.VISIBLE);
			return;
		}
		if (results.getServerRet() == ServerRet.OK) { //服务器返回正常
			if (results.getList()==null || results.getList().size() == 0) {
				messageDatabase.loadMessagefromDB(MessageBoxActivity.this, mHandler,PAGE_SIZE, curPage , curType,mStationID);
			}else {
				List<MessageBoxBean.MessageInfo> list1 = results.getList();
				List<MessageBoxBean.MessageInfo> list2 = new ArrayList<>();//过滤list1重复元素
				// Duplicates are dropped only against the last kept entry, keyed by task id,
				// station id and time joined together; keys A, A, B, A keep A, B, A.
				MessageBoxBean.MessageInfo mTemp = list1.get(0);
				list2.add(mTemp);//已添加第一条
				int size = list1.size();
				if (size>1) {
					for (int i = 1 ; i < size; i++) {
						MessageBoxBean.MessageInfo mTemp2 = list1.get(i);
						if ((mTemp.getTaskid()+mTemp.getSid()+mTemp.getTime()).equals(mTemp2.getTaskid()+mTemp2.getSid()+mTemp2.getTime())) {
									/*结果重复，这条不添加
									*/
						}else {
							list2.add(mTemp2);
							mTemp = mTemp2;
						}
					}
				}
				list1.clear();
				newlist = list2;
				// The first kept entry's time becomes the next lastDate, so the server is expected
				// to send newest first.
				messageDatabase.saveUpdateTime(newlist.get(0).getTime());
				// Page count is rounded up; 45 rows with PAGE_SIZE 20 gives 2 plus 1, so 3.
				int count = newlist.size() + (list!=null ? list.size() : 0);
				allMessageCount = count/PAGE_SIZE;
				if (count%PAGE_SIZE != 0) {
					allMessageCount+=1;
				}

				// Past the 1000-row limit, the excess is deleted from the database instead of
				// adding here; 30 new plus 990 shown gives 1020, so 20 are deleted.
				if (count > LIST_SHOW_LENGH) {
					messageDatabase.deleteMessagefromDB(MessageBoxActivity.this,mHandler,count - LIST_SHOW_LENGH);
				}else {
					messageDatabase.addMessageToDB(MessageBoxActivity.this, mHandler, newlist);
				}
			}
		}else {
			messageDatabase.loadMessagefromDB(MessageBoxActivity.this, mHandler,PAGE_SIZE, curPage , curType,mStationID);
		}
	}

	private ObjectAnimator animator;
    /**
     * Set by the read-all confirmation so the next handler case 63 triggers a reload.
     */
    private    boolean            isAllRead = false;
	/**
	 * Position of the last tapped row, or -1 when none; cleared wherever list is emptied by a
	 * reload.
	 */
	private int clickPosition = -1;

	/**
	 * Total pages of shown plus new rows, computed in handleBoxBean.
	 */
	private int allMessageCount = 1;
	/**
	 * 一键已读确认对话框
   	*/
	private void createNoticeDialog(){
		String mTitle = getResources().getString(R.string.read_all);
		String mOk = getResources().getString(R.string.determine);
		DialogInterface.OnClickListener btnOkOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {				
				// The list is emptied before the database update so the reload in case 63 starts
				// from nothing; "allItem" marks every message of the current station and type.
				list.clear();
				isAllRead = true;
				messageDatabase.setReadStatus(mHandler,"allItem",mStationID,
						MessageSQLiteHelper.HAS_READ, curType, null);
			}
		};
		String mCancel = getResources().getString(R.string.cancel);
		DialogInterface.OnClickListener btnCancelOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		AlertDialog.Builder dialogBuilder = null;
		AlertDialog dialog = null;
		dialogBuilder = new AlertDialog.Builder(this).setMessage(mTitle)
				.setPositiveButton(mOk, btnOkOnClickListener)
				.setNegativeButton(mCancel,
						btnCancelOnClickListener);
		dialog = dialogBuilder.create();
		// Touching outside does not dismiss the dialog, so only the two buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// In demo mode the cached messages are deleted on exit, up to the 1000-row limit.
		if (AuthMode.DEMO.equals(LocalData.getInstance().getAuthMode())) {
			messageDatabase.deleteMessagefromDB(MessageBoxActivity.this,mHandler,LIST_SHOW_LENGH);
		}

	}


	/**
	 * Ends the refresh or load-more animation 200 ms later; the Handler is created on the calling
	 * thread, which here is the UI thread.
	 */
	protected void dismissLoadingDelay() {
		Handler handler = new Handler();
		Runnable r = new Runnable() {

			@Override
            public void run() {
				ptrFrameLayout.refreshComplete();
			}
		};
		handler.postDelayed(r, 200);
	}


}
