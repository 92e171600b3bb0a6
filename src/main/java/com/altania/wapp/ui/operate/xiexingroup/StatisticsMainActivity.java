/*
 * Shows ticket statistics for three ticket types (work, operation and fault) as a three-part ring,
 * three horizontal bars with closed/open counts and percentages, and a three-page ViewPager with
 * one list per type. Without a domainId extra it issues group-wide requests; with one, it sends
 * domain requests through a shared params map carrying the domain, a ticket type code and the
 * statistic time fixed in onResume. Each submitted request raises the progress dialog manager's
 * counter, and each reply that reaches the handlers, or each failed submission, lowers it again.
 * Failures set mIsToastShow, so one load-failed toast appears when the dialog reports its close.
 * Replies arrive on mHandler keyed by message code, and list replies first pass through a per-type
 * handler that drops replies for a type no longer selected.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.BigScreenNextTicket;
import com.altania.wapp.business.group.BigScreenTicket;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.GroupTicket;
import com.altania.wapp.business.group.GroupTicketTypeEnum;
import com.altania.wapp.business.group.IGroupKpiProvider;
import com.altania.wapp.business.xiexingroup.StationTicket;
import com.altania.wapp.business.xiexingroup.StationTicketList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.XiexinBaseMenuPopupWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.altania.wapp.ui.operate.group.StatisticsViewPagerAdapter;

public class StatisticsMainActivity extends Activity implements
		View.OnClickListener {
    
	/**
	 * Ticket type codes. They are stored in mTicketPos and handed to the list adapters, and
	 * updateListView and updateListViewXiexin map them one-to-one onto ViewPager pages 0, 1 and 2.
	 */
	public static final int WORKTICKET = 0;
	public static final int OPERATORTICKET = 1;
	public static final int FAULTTICKET = 2;
	/* 日志标签 */
    private static final String TAG = "StatisticsMainActivity";
    /*
     * 显示“转圈”
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private TextView mTitle;
    private TextView mTickerSum;
    /* 返回按钮 */
    private ImageView mBack;
    private ImageView headmenu;
    private XiexinBaseMenuPopupWindow mBasePopupWindow;

    /* 三栏整体 */
	private ThreePartCircle mThreePartCircle;
    /* 工作票 */
    private HorizontalBar mWorkTickerBar;
    /* 运行票 */
    private HorizontalBar mOperatorTickerBar;
    /* 故障票 */
    private HorizontalBar mFaultTickerBar;
    /* 工作票数据 */
    private TextView mWorkTicker;
    /* 运行票数据 */
    private TextView mOperatorTicker;
    /* 故障票数据 */
    private TextView mFaultTicker;
    /* 工作票百分率 */
    private TextView mWokerPercent;
    /* 运行票百分率 */
    private TextView mOperatorPercent;
    /* 故障票百分率 */
    private TextView mFaultPercent;
    
    
    /* 工作票整体 */
    private ViewGroup mWorkBar;
    /* 运行票整体 */
    private ViewGroup mOperatorBar;
    /* 故障票整体 */
    private ViewGroup mFaultBar;
    /* 屏幕宽度 */
    private int mSrcWidth;
    /* 指示条位置 */
    private int mPosition;
    /*ViewPager mAdapter*/
    private StatisticsViewPagerAdapter mAdapter;
    /*票据列表分页的viewpager*/
    private ViewPager mViewPager;
    /**
     * Page dots, indexed like the ViewPager pages; onPageSelected marks the one whose index equals
     * the selected page.
     */
    private ImageView[] mPoints= new ImageView[3];
    /**
     * The type currently selected. createListHandler compares each list reply's requested type
     * against this value when the reply arrives, and the reply is shown only if they match.
     */
    private int mTicketPos = WORKTICKET;
    private LinearLayout mIndicatorContainer;
    private IGroupKpiProvider mGroupKpiProvider;

    /**
     * Set by any failed submission or failed reply. The dialog-close listener shows one toast
     * while it is set and then clears it; onResume clears it before a new load.
     */
    private boolean mIsToastShow = false;
    private String url;
    /**
     * Shared by every domain request. Each request method overwrites domainId, ticketType and
     * statisticTime in it just before handing it to the provider.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    private GroupReqType mGroupReqType;
    private String domainId;
    private String time;
    /**
     * Captured only when onResume loads, so every domain request until the next load reuses the
     * same moment; time holds its server-side form.
     */
    private long statisticTime;
    
    /**
     * Read from the "scrollviewy" extra and passed to the list adapter only in the domain path,
     * after its data is set.
     */
    private int scrollViewY;
    
    /**
     * True before the first load and again after onPause dismisses a load still in progress;
     * onResume loads only while it is true.
     */
    private boolean isFirstLoadData = true;

    /**
     * Dispatches provider replies by message code: 2605 and 2635 carry summary data for the ring
     * and bars, and 2612 and 2636 carry list data for the page of mTicketPos. A failed return code
     * only sets the toast flag.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 请求运维票总数
                case 2605:
                    // A payload of any other class falls through without a UI change or toast, but
                    // the counter is still lowered at the end.
                    if (msg.obj instanceof GroupTicket) {
                        GroupTicket mGroupTicket = (GroupTicket) msg.obj;
                        if (ServerRet.OK == mGroupTicket.getRetCode()) {
                            Log.i(TAG, "parse GroupTicket start");
                            setMaintainData(mGroupTicket);
                        } else {
                            Log.i(TAG, "request GroupTicket failed");
                            setToastShow();
                        }
                    }
                    break;
                // 请求电站票列表
                case 2612:
                    if (msg.obj instanceof StationTicketList) {
                        StationTicketList mStationTicketList = (StationTicketList) msg.obj;
                        if (ServerRet.OK == mStationTicketList.getRetCode()) {
                            Log.i(TAG, "parse StationTicketList start");
                            // Uses mTicketPos rather than the requested type; createListHandler
                            // has already dropped replies whose type differs from it.
                            updateListView(mStationTicketList
                                    .getStationTicketArray(), mTicketPos);
                        } else {
                            Log.i(TAG, "request StationTicketList failed");
                            setToastShow();
                        }
                    }
                    break;
                // 请求区域运维票汇总
                case 2635:
                    if (msg.obj instanceof BigScreenTicket) {
                    	BigScreenTicket mBigScreenTicket = (BigScreenTicket) msg.obj;
                        if (ServerRet.OK == mBigScreenTicket.getRetCode()) {
                            if (mBigScreenTicket != null && mBigScreenTicket.toString()!=null) { 
                                setXiexinMaintainData(mBigScreenTicket);
                            } else {
                                Log.i(TAG, "parse GroupTicket == null");
                            }
                        } else {
                            Log.i(TAG, "request GroupTicket failed");
                            setToastShow();
                        }
                    }
                    break;
                // 请求下级区域及电站票列表
                case 2636:
                    if (msg.obj instanceof BigScreenNextTicket) {
                    	BigScreenNextTicket mBigScreenNextTicket = (BigScreenNextTicket) msg.obj;
                        if (ServerRet.OK == mBigScreenNextTicket.getRetCode()) {
                            if (mBigScreenNextTicket != null && mBigScreenNextTicket.toString()!=null) {                                
                            	updateListViewXiexin(mBigScreenNextTicket.getDomainTickets(),
                                        mBigScreenNextTicket.getStationTickets(), mTicketPos);
                            } else {
                                Log.i(TAG, "parse GroupTicket == null");
                            }
                        } else {
                            Log.i(TAG, "request GroupTicket failed");
                            setToastShow();
                        }
                    }
                    break;
            }
            // Runs for every message, including unknown codes, so each request's single plus is
            // balanced by exactly one decrease here.
            mCustomProgressDialogManager.decrease();
        }
    };
    
    /**
     * Replaces the container's children with a new indicator each time, so only one is ever shown.
     * The argument is a pixel position derived from the screen width, e.g. 180 for a 1080-pixel
     * screen on the first bar.
     */
    private void setIndicator(int srcMarginRatio){
        StatisticsIndicator indicator =new StatisticsIndicator(this);
        mIndicatorContainer.removeAllViews();
        mIndicatorContainer.addView(indicator);
        indicator.setPosition(srcMarginRatio);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Data is loaded only on the first resume, or again when onPause cancelled it while
        // pending. The statistic time is fixed here and reused by every later domain request.
        if(isFirstLoadData){
        	isFirstLoadData = false;
        	statisticTime = System.currentTimeMillis();
        	// Converts the captured device time to server time using the stored time zone; domain
        	// requests send this string as statisticTime.
        	time =String.valueOf(Utils.timeMobileToServer(statisticTime, LocalData.getInstance().getTimeZone()));
            mIsToastShow = false;
            setIndicator(mPosition);
            mCustomProgressDialogManager.show();
        	// A null domainId selects the group-wide requests; otherwise the domain requests built
        	// on params are used. In both cases the list for the selected type is requested before
        	// the summary.
        	if(domainId == null){
        		switch (mTicketPos) {
        		case WORKTICKET:
        			requestWorkTicker();
        			break;
        		case OPERATORTICKET:
        			requestOperationTicker();
        			break;
        		case FAULTTICKET:
        			requestFaultTicker();
        			break;
        		}
        		requestMaintain();
        	}else{
        		switch (mTicketPos) {
        		case WORKTICKET:
        			requestXiexinWorkTicker();
        			break;
        		case OPERATORTICKET:
        			requestXiexinOperationTicker();
        			break;
        		case FAULTTICKET:
        			requestXiexinFaultTicker();
        			break;
        		}
        		requestXiexinMaintain();
        	}
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Cancels every task of the shared provider, not only the ones this screen started. A
        // load still pending here is requested again on return.
        GroupKpiProvider.getInstance().cancelAllTask();
        if (mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
            // The flag is reset only when the dialog was still showing, i.e. a load had not
            // finished, so a completed load is not repeated on return.
            isFirstLoadData = true;
        }
    }
    
    /**
     * Only raises the flag; the toast itself waits for the dialog-close listener.
     */
    private void setToastShow(){
        mIsToastShow = true;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the registration lasts for this activity's
		// whole lifetime.
		Utils.addGroupHomeActivity(this);
		setContentView(R.layout.activity_overview_statistics_main_xin);
		// Fixed for the activity's lifetime; every later request path branches on whether it is
		// null.
		domainId = getIntent().getStringExtra("domainId");
		scrollViewY = getIntent().getIntExtra("scrollviewy", 0);
		mTitle = (TextView)findViewById(com.huadian.wind.R.id.head_title);
		mTickerSum = (TextView) findViewById(R.id.sumtickers);
		mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
		mIndicatorContainer = (LinearLayout)findViewById(R.id.indecator_container);
		mBack.setOnClickListener(this);
		mBasePopupWindow = new XiexinBaseMenuPopupWindow(this);
		mBasePopupWindow.setIsGroup(true);
		/* 三栏整体 */
		mThreePartCircle = (ThreePartCircle) findViewById(R.id.threePartCircle);
		/* 工作票 */
		mWorkTickerBar = (HorizontalBar) findViewById(R.id.horizontalbarOne);
		/* 运行票 */
		mOperatorTickerBar = (HorizontalBar) findViewById(R.id.horizontalbarTwo);
		/* 故障票 */
		mFaultTickerBar = (HorizontalBar) findViewById(R.id.horizontalbarThree);
		/* 工作票数据 */
		mWorkTicker = (TextView) findViewById(R.id.horizontalbarOneValue);
		/* 运行票数据 */
		mOperatorTicker = (TextView) findViewById(R.id.horizontalbarTwoValue);
		/* 故障票数据 */
		mFaultTicker = (TextView) findViewById(R.id.horizontalbarThreeValue);
		/* 工作票百分率 */
		mWokerPercent = (TextView) findViewById(R.id.tv_workticker_percent);
		/* 运行票百分率 */
		mOperatorPercent = (TextView) findViewById(R.id.tv_operator_percent);
		/* 故障票百分率 */
		mFaultPercent = (TextView) findViewById(R.id.tv_fault_percent);

		/* 工作票整体 */
		mWorkBar = (ViewGroup) findViewById(R.id.rlyt_container_bars_one);
		/* 运行票整体 */
		mOperatorBar = (ViewGroup) findViewById(R.id.container_bars_two);
		/* 故障票整体 */
		mFaultBar = (ViewGroup) findViewById(R.id.container_bars_three);

		mWorkBar.setOnClickListener(this);
		mOperatorBar.setOnClickListener(this);
		mFaultBar.setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.vp_list);
		mPoints[0]=(ImageView) findViewById(R.id.onepoint);
		mPoints[1]=(ImageView) findViewById(R.id.twopoint);
		mPoints[2]=(ImageView) findViewById(R.id.threepoint);
		// Every page view is created up front below and held by the pager adapter, so code can
		// reach any page's ListView through mAdapter.getViews() by index.
		mViewPager.setOffscreenPageLimit(1);
        List<View> views = new ArrayList<View>();
        LayoutInflater li = LayoutInflater.from(this);
		// Three pages, one per ticket type, each with its own ListView and StatisticsAdapter; the
		// update methods fetch the adapter back from the page's ListView.
		for (int i = 0; i < 3; i++) {
            View view = li.inflate(
                    R.layout.listitem_group_statistics_viewpager, mViewPager,
                    false);
            ListView listView = (ListView)view.findViewById(R.id.lv_list);
            StatisticsAdapter adapter = new StatisticsAdapter(this);
            listView.setAdapter(adapter);
            views.add(view);
        }
        mAdapter = new StatisticsViewPagerAdapter(this,views);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // All dots are reset first, so exactly one is marked after a selection.
                resetPoint();
                for(int i=0;i<mPoints.length;i++ ){
                    if(i==position){
                        mPoints[i].setImageResource(R.drawable.slice_choosed);
                    }
                }
                // Selecting a page runs onClick with the matching bar view, so a swipe takes the
                // same path as a tap: dialog, indicator, type change and fresh requests.
                switch (position) {
                case 0:
                    onClick(mWorkBar);
                    break;
                case 1:
                    onClick(mOperatorBar);
                    break;
                case 2:
                    onClick(mFaultBar);
                    break;
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        url = SvrVarietyLocalData.getInstance().getGroupIP();
        mTitle.setText(getResources().getString(R.string.main_statistics));
        headmenu = (ImageView)findViewById(R.id.head_menu);
        headmenu.setBackgroundResource(R.drawable.icon_page_options);
        headmenu.setOnClickListener(this);
        mSrcWidth = getResources().getDisplayMetrics().widthPixels;
        // Initial indicator position, used by onResume: one sixth of the width, the same value the
        // first bar's click sets.
        mPosition = mSrcWidth/6;
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // Shows the load-failed toast only if some request failed since the flag was last cleared,
        // then clears it so the next close shows nothing.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
            
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    Toast.makeText(StatisticsMainActivity.this, getResources()
                            .getString(R.string.loadDataFailed), Toast.LENGTH_SHORT).show();
                    mIsToastShow = false;
                }
            }
        });
       
}
    
    private void updateListView(StationTicket[] mStationTickets, int mTickets){
        // Maps the type code to its page index; an unknown code leaves page 0.
        int page = 0;
        switch (mTickets) {
		case WORKTICKET:
			page = 0;
			break;
		case OPERATORTICKET:
			page = 1;
			break;
		case FAULTTICKET:
			page = 2;
			break;
		default:
			break;
		}
        // With a null array the method returns before touching the pager or the adapter.
        if(mStationTickets == null)return;
        for(StationTicket ticket:mStationTickets) {
        	// Marks each entry with station type 2, the same value updateListViewXiexin gives
        	// station entries; domain entries there get 1.
        	ticket.setStationType(2);
        }
        ListView mListView = (ListView)mAdapter.getViews().get(page).findViewById(R.id.lv_list);
        StatisticsAdapter adapter =(StatisticsAdapter) mListView.getAdapter();
        // Changing the page here fires the page-change listener, which runs onClick for that bar
        // and issues its requests again.
        if(mViewPager.getCurrentItem()!=page){
            mViewPager.setCurrentItem(page, false);
        }
        adapter.setStationTicket(mStationTickets);
        adapter.setTicketType(mTickets);
        adapter.notifyDataSetChanged();
	}
    
    /**
     * Wraps mHandler for one list request and remembers which type it was for. Example: tap work
     * (0), then fault (2) before the work list arrives; the work reply has type 0 while mTicketPos
     * is 2, so it only lowers the counter. Other codes are passed through unchanged. Delegation
     * calls mHandler.handleMessage directly on the same thread, and that call does the decrease.
     */
    private Handler createListHandler(final int ticketType) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if ((msg.what == 2612 || msg.what == 2636) && ticketType != mTicketPos) {
                    mCustomProgressDialogManager.decrease();
                    return;
                }
                mHandler.handleMessage(msg);
            }
        };
    }

    private void resetPoint() {
        for (int i = 0; i < mPoints.length; i++) {
            mPoints[i].setImageResource(R.drawable.slice_nochoosed);
        }
    }

	@Override
	public void onClick(View v) {
		// Each bar case shows the dialog and moves the indicator. It sets mTicketPos before
		// issuing requests, so replies for the previous type are already treated as stale.
		switch (v.getId()) {
		case R.id.rlyt_container_bars_one:
			mCustomProgressDialogManager.show();
			// Indicator positions for the three bars are width/6, width/2 and width*4/5; for a
			// width of 1080 they are 180, 540 and 864.
			mPosition = mSrcWidth/6;
			setIndicator(mPosition);
			mTicketPos = WORKTICKET;
			updateListView(null,WORKTICKET);
			if(domainId == null){
				requestWorkTicker();
				requestMaintain();
			}else{
				requestXiexinWorkTicker();
				requestXiexinMaintain();
			}
			break;
		case R.id.container_bars_two:
			mCustomProgressDialogManager.show();
			mPosition = mSrcWidth/2;
			setIndicator(mPosition);
			mTicketPos = OPERATORTICKET;
			updateListView(null,OPERATORTICKET);
			if(domainId == null){
				requestOperationTicker();
				requestMaintain();
			}else{
				requestXiexinOperationTicker();
				requestXiexinMaintain();
			}
			break;
		case R.id.container_bars_three:
			mCustomProgressDialogManager.show();
			mPosition = mSrcWidth*4/5;
			setIndicator(mPosition);
			mTicketPos = FAULTTICKET;
			updateListView(null,FAULTTICKET);
			if(domainId == null){
				requestFaultTicker();
				requestMaintain();
			}else{
				requestXiexinFaultTicker();
				requestXiexinMaintain();
			}
			break;
		// Back and the head menu use the same click listener as the bars; back finishes the
		// activity.
		case com.huadian.wind.R.id.back:
			finish();
			break;
		case R.id.head_menu:
	        mBasePopupWindow.show(headmenu);
	        break;
		default:
			break;
		}
	}

	/**
     * 将下级区域和电站的票数据合并后显示到对应的列表页
     */
    private void updateListViewXiexin(BigScreenNextTicket.DomainTicket[] domainTickets,
            BigScreenNextTicket.StationTicket[] stationTickets, int ticketPos) {
        int page = 0;
        switch (ticketPos) {
            case WORKTICKET:
                page = 0;
                break;
            case OPERATORTICKET:
                page = 1;
                break;
            case FAULTTICKET:
                page = 2;
                break;
            default:
                break;
        }
        // Domain entries come first, then station entries, each copied into a StationTicket with
        // its type marker (1 for domain, 2 for station).
        List<StationTicket> list = new ArrayList<StationTicket>();
        if(domainTickets!=null){
        	for(int i = 0;i<domainTickets.length;i++){
	        	StationTicket mStationTickets = new StationTicket();
	        	mStationTickets.setTicketNum(domainTickets[i].getTicketNum());
	        	mStationTickets.setTicketHour(domainTickets[i].getTicketHour());
	        	mStationTickets.setStationType(1);
	        	mStationTickets.setDomainId(domainTickets[i].getDomainId());
	        	mStationTickets.setStationName(domainTickets[i].getDomainName());
	        	list.add(mStationTickets);
        	}
        }
        if(stationTickets!=null){
        	for(int i = 0;i<stationTickets.length;i++){
	        	StationTicket mStationTickets = new StationTicket();
	        	mStationTickets.setTicketNum(stationTickets[i].getTicketNum());
	        	mStationTickets.setTicketHour(stationTickets[i].getTicketHour());
	        	mStationTickets.setStationType(2);
	        	mStationTickets.setStationIp(stationTickets[i].getStationIp());
	        	mStationTickets.setStationId(stationTickets[i].getStationId());
	        	mStationTickets.setStationName(stationTickets[i].getStationName());
	        	list.add(mStationTickets);
        	}
        }
        // An empty merge leaves the page's adapter unchanged and only shows a short toast.
        if(list.size()!=0){
	        StationTicket[] mStaTickets = new StationTicket[list.size()];
	        for(int i =0;i<list.size();i++ ){
	        	mStaTickets[i] = list.get(i);
	        }
	        ListView mListView = (ListView)mAdapter.getViews().get(page).findViewById(R.id.lv_list);
	        StatisticsAdapter adapter =(StatisticsAdapter) mListView.getAdapter();
	        if(mViewPager.getCurrentItem()!=page){
	            mViewPager.setCurrentItem(page, false);
	        }
	        adapter.setStationTicket(mStaTickets);
	        adapter.setTicketType(ticketPos);
	        adapter.notifyDataSetChanged();
	        // Passed after notifyDataSetChanged, using the value taken from the intent in
	        // onCreate.
	        adapter.setScrollViewY(scrollViewY);
        }else {
        	Toast.makeText(this,
        			"该区域下没有可用电站或区域!", 0).show();
		}
    }

    /**
     * 汇总下级区域和电站的运维票数据
     */
    private void setXiexinMaintainData(BigScreenTicket body) {
       // Sums each of the six open and closed counts over all domain entries and then all station
       // entries. Example: domain open-work 3 plus station open-work 4 gives 7. If any entry holds
       // the Integer.MIN_VALUE marker, that count stays the marker, so the type shows as invalid.
       if (body == null)return;
        try {            
            int flawTicketOpenLoop = 0;
            int flawTicketClosedLoop = 0;
            int operationTicketOpenLoop = 0;
            int operationTicketClosedLoop = 0;
            int workTicketOpenLoop = 0;
            int workTicketClosedLoop = 0;
            
            BigScreenTicket.DomainTicket[] domainTickets = body.getDomainTickets();
            BigScreenTicket.StationTicket[] stationTickets = body.getStationTickets();
            if (domainTickets != null){
                for(BigScreenTicket.DomainTicket ticket:domainTickets){
                	flawTicketOpenLoop = addCount(flawTicketOpenLoop, ticket.getFlawOpenLoop());
                	flawTicketClosedLoop = addCount(flawTicketClosedLoop, ticket.getFlawClosedLoop());
                	operationTicketOpenLoop = addCount(operationTicketOpenLoop, ticket.getOpOpenLoop());
                	operationTicketClosedLoop = addCount(operationTicketClosedLoop, ticket.getOpClosedLoop());
                	workTicketOpenLoop = addCount(workTicketOpenLoop, ticket.getWorkOpenLoop());
                	workTicketClosedLoop = addCount(workTicketClosedLoop, ticket.getWorkClosedLoop());
                }
            }
            
            if (stationTickets != null){
            	for(BigScreenTicket.StationTicket ticket:stationTickets){
            		flawTicketOpenLoop = addCount(flawTicketOpenLoop, ticket.getFlawOpenLoop());
                	flawTicketClosedLoop = addCount(flawTicketClosedLoop, ticket.getFlawClosedLoop());
                	operationTicketOpenLoop = addCount(operationTicketOpenLoop, ticket.getOpOpenLoop());
                	operationTicketClosedLoop = addCount(operationTicketClosedLoop, ticket.getOpClosedLoop());
                	workTicketOpenLoop = addCount(workTicketOpenLoop, ticket.getWorkOpenLoop());
                	workTicketClosedLoop = addCount(workTicketClosedLoop, ticket.getWorkClosedLoop());
                }
            }
            // The totals are recomputed as open plus closed. When either side is the marker,
            // initTicketViewData replaces the total with 0, so the raw sum is never displayed.
            initTicketViewData(flawTicketOpenLoop, flawTicketClosedLoop,
            		flawTicketOpenLoop + flawTicketClosedLoop,
            		operationTicketOpenLoop, operationTicketClosedLoop,
            		operationTicketOpenLoop + operationTicketClosedLoop,
            		workTicketOpenLoop, workTicketClosedLoop,
            		workTicketOpenLoop + workTicketClosedLoop);
        }
        catch (Exception e) {
            // Any exception while reading or summing is only logged; the views keep their previous
            // values and no toast is flagged.
            Log.e(TAG, "GroupTicket error", e);
        }

    }
    
    /** Adds a count to a sum; the Integer.MIN_VALUE marker on either side gives the marker. */
    private static int addCount(int sum, int count) {
        // Example: addCount(3, 4) is 7. addCount(3, Integer.MIN_VALUE) is the marker, and every
        // later addition keeps it.
        return sum == Integer.MIN_VALUE || count == Integer.MIN_VALUE ? Integer.MIN_VALUE : sum + count;
    }

    private void initTicketViewData(int flawTicketOpenLoop,
            int flawTicketClosedLoop, int flawTicketActualAll,
            int operationTicketOpenLoop, int operationTicketClosedLoop,
            int operationTicketActualAll, int workTicketOpenLoop,
            int workTicketClosedLoop, int workTicketActualAll) {
        // Arguments arrive in flaw, operation, work order, but the ring receives its shares in
        // operation, flaw, work order.
        float work=0.00f;
        float fault=0.00f;
        float operation=0.00f;
        // A type whose open or closed count holds the Integer.MIN_VALUE marker is invalid: its
        // total counts as 0, and its percent and the sum show invalid_value.
        boolean workInvalid = workTicketOpenLoop == Integer.MIN_VALUE || workTicketClosedLoop == Integer.MIN_VALUE;
        boolean operationInvalid = operationTicketOpenLoop == Integer.MIN_VALUE
                || operationTicketClosedLoop == Integer.MIN_VALUE;
        boolean flawInvalid = flawTicketOpenLoop == Integer.MIN_VALUE || flawTicketClosedLoop == Integer.MIN_VALUE;
        workTicketActualAll = workInvalid ? 0 : workTicketActualAll;
        operationTicketActualAll = operationInvalid ? 0 : operationTicketActualAll;
        flawTicketActualAll = flawInvalid ? 0 : flawTicketActualAll;
        // Example: work 2 open and 6 closed (total 8), operation 1 and 1 (total 2), flaw 0 and 0:
        // ticketSum is 10.
        int ticketSum = workTicketActualAll+operationTicketActualAll+flawTicketActualAll;
        if(ticketSum>0){
	        // With the example totals the ring gets operation 2/10 = 0.2, flaw 0 and work 8/10 =
	        // 0.8. A zero sum avoids the division and gives three zero shares.
	        mThreePartCircle.setData(operationTicketActualAll*(1.0f)/(ticketSum*(1.0f)),
	        		flawTicketActualAll*(1.0f)/(ticketSum*(1.0f)),
	        		workTicketActualAll*(1.0f)/(ticketSum*(1.0f)));
        }else{
        	mThreePartCircle.setData(0, 0, 0);
        }
        String wokerPercent = "";
        String operatorPercent = "";
        String faultPercent = "";
        if(ticketSum!=0){
        	// An invalid type shows invalid_value; its total is already 0, so the bar ratio computed
        	// below falls back to 0.
        	if (workInvalid){
        		wokerPercent = getResources().getString(R.string.invalid_value);
        		mWokerPercent.setText(wokerPercent);
        	}else {
        		// A valid type with total 0 keeps 0 and is not divided. In the example, work is
        		// 6/8 = 0.75, and 75 is formatted with the pattern ###,##0.00.
        		work = workTicketActualAll == 0?work:(float) workTicketClosedLoop
        				/ workTicketActualAll;
        		wokerPercent = NumberFormatPresident.numberFormat(work * 100f,"###,##0.00", "%");
        		mWokerPercent.setText("(" + wokerPercent + ")");
        	}
        	if (operationInvalid){
        		operatorPercent = getResources().getString(R.string.invalid_value);
        		mOperatorPercent.setText(operatorPercent);
        	}else {
        		operation = operationTicketActualAll == 0?operation:(float) operationTicketClosedLoop
        				/ operationTicketActualAll;
        		operatorPercent = NumberFormatPresident.numberFormat(operation * 100f,"###,##0.00", "%");
        		mOperatorPercent.setText("(" + operatorPercent + ")");
        	}
        	if (flawInvalid){
        		faultPercent = getResources().getString(R.string.invalid_value);
        		mFaultPercent.setText(faultPercent);
        	}else {
        		fault = flawTicketActualAll ==0?fault:(float) flawTicketClosedLoop
        				/ flawTicketActualAll; 
        		faultPercent = NumberFormatPresident.numberFormat(fault * 100f,"###,##0.00", "%");
        		mFaultPercent.setText("(" + faultPercent + ")");
        	}
        } else {
        	// With no tickets at all, each label is set to the fixed text instead of going through
        	// the formatter.
        	mWokerPercent.setText("0.00%");
    		mOperatorPercent.setText("0.00%");
    		mFaultPercent.setText("0.00%");
        }
        String ticketSumString = "";
        // One invalid type makes the overall sum show invalid_value, even though the valid totals
        // still drive the ring.
        if (workInvalid || operationInvalid || flawInvalid){
        	ticketSumString = getResources().getString(R.string.invalid_value);
        }else{
        	ticketSumString = Utils.numberFormat(new BigDecimal(ticketSum), "###,###");
        }
        mTickerSum.setText(ticketSumString);
        
        // Bar ratios are recomputed from the corrected totals, so invalid or empty types draw 0.
        // In the example the work bar gets 0.75, operation 0.5 and fault 0.
        work = 0;
        fault = 0;
        operation = 0;
        if(workTicketActualAll!=0){
        	work = (float) workTicketClosedLoop
    				/ workTicketActualAll;
        }
        if(flawTicketActualAll!=0){
        	fault = (float) flawTicketClosedLoop
        				/ flawTicketActualAll;
        }
        if(operationTicketActualAll!=0){
        	operation = (float) operationTicketClosedLoop
        				/ operationTicketActualAll;
        }
        mWorkTickerBar.setData(work);
        mOperatorTickerBar.setData(operation);
        mFaultTickerBar.setData(fault);
        // Shown as closed/open, with invalid_value in place of either side that holds the marker;
        // in the example the work label reads 6/2.
        mWorkTicker.setText((workTicketClosedLoop == Integer.MIN_VALUE?getResources().getString(R.string.invalid_value):workTicketClosedLoop)+ "/"
        		+(workTicketOpenLoop == Integer.MIN_VALUE?getResources().getString(R.string.invalid_value):workTicketOpenLoop));
        mOperatorTicker.setText((operationTicketClosedLoop == Integer.MIN_VALUE?getResources().getString(R.string.invalid_value):operationTicketClosedLoop)+ "/"
        		+(operationTicketOpenLoop == Integer.MIN_VALUE?getResources().getString(R.string.invalid_value):operationTicketOpenLoop));
        mFaultTicker.setText((flawTicketClosedLoop == Integer.MIN_VALUE?getResources().getString(R.string.invalid_value):flawTicketClosedLoop)+ "/"
        		+(flawTicketOpenLoop == Integer.MIN_VALUE?getResources().getString(R.string.invalid_value):flawTicketOpenLoop));
    }

    public void requestOperationTicker() {
        Log.i(TAG, "request groupkpi group_station_ticket operationticket");
        // Group-wide list request for one type, stamped with the current time and routed through a
        // stale-reply filter for that type. The counter is raised after submission and lowered
        // right away if the provider refuses it.
        boolean mRequestKpi = mGroupKpiProvider.requestStationTicket(
                GroupReqType.GROUP_STATION_TICKET, createListHandler(OPERATORTICKET), url,
                GroupTicketTypeEnum.OperationTicket, System.currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!mRequestKpi) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_ticket operationticket error");
        }
    }

    public void requestXiexinOperationTicker() {
        Log.i(TAG, "request groupkpi group_station_ticket operationticket");
        // Domain list request. ticketType codes used on this path are "1" for work, "2" for
        // operation and "3" for fault; the summary request uses "-1".
        params.put("domainId", domainId);
        params.put("ticketType", "2");
        params.put("statisticTime", time);
        mGroupReqType = GroupReqType.GROUP_GET_NEXTTICKET;
        boolean mRequestKpi = mGroupKpiProvider.requestGroupKpi(
        		mGroupReqType, createListHandler(OPERATORTICKET), url, params);
        mCustomProgressDialogManager.plus();
        if (!mRequestKpi) {
        	setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_ticket operationticket error");
        }
    }

    public void requestWorkTicker() {
        Log.i(TAG, "request groupkpi group_station_ticket workticket");
        boolean mRequestKpi = mGroupKpiProvider.requestStationTicket(
                GroupReqType.GROUP_STATION_TICKET, createListHandler(WORKTICKET), url,
                GroupTicketTypeEnum.WorkTicket, System.currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!mRequestKpi) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_ticket workticket error");
        }
    }

    public void requestXiexinWorkTicker() {
        Log.i(TAG, "request groupkpi group_station_ticket workticket");
        params.put("domainId", domainId);
        params.put("ticketType", "1");
        params.put("statisticTime", time);
        mGroupReqType = GroupReqType.GROUP_GET_NEXTTICKET;
        boolean mRequestKpi = mGroupKpiProvider.requestGroupKpi(
        		mGroupReqType, createListHandler(WORKTICKET), url, params);
        mCustomProgressDialogManager.plus();
        if (!mRequestKpi) {
        	setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_ticket workticket error");
        }
    }

    public void requestFaultTicker() {
        Log.i(TAG, "request groupkpi group_station_ticket fault");
        // Same shape as the other group-wide list requests, with the fault enum and
        // createListHandler(FAULTTICKET).
        boolean mRequestKpi = mGroupKpiProvider.requestStationTicket(
                GroupReqType.GROUP_STATION_TICKET, createListHandler(FAULTTICKET), url,
                GroupTicketTypeEnum.Fault, System.currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!mRequestKpi) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_ticket fault error");
        }
    }

    public void requestXiexinFaultTicker() {
        Log.i(TAG, "request groupkpi group_station_ticket fault");
        params.put("domainId", domainId);
        params.put("ticketType", "3");
        params.put("statisticTime", time);
        mGroupReqType = GroupReqType.GROUP_GET_NEXTTICKET;
        boolean mRequestKpi = mGroupKpiProvider.requestGroupKpi(
        		mGroupReqType, createListHandler(FAULTTICKET), url, params);
        mCustomProgressDialogManager.plus();
        if (!mRequestKpi) {
        	setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_ticket operationticket error");
        }
    }
    /**
     * 设置运维票数据
     *
     * @param body
     */
    private void setMaintainData(GroupTicket body) {
        // Reads the six group-wide counts directly; unlike the domain path, no summing over
        // entries is needed.
        if ( body == null ) {
            return;
        }
        try {
            // 故障票（开环票）
            int flawTicketOpenLoop = body.getFlawTicketOpenLoop();
            // 故障票（闭环票）
            int flawTicketClosedLoop = body.getFlawTicketClosedLoop();
            // 运行票（开环票）
            int operationTicketOpenLoop = body.getOperationTicketOpenLoop();
            // 运行票（闭环票）
            int operationTicketClosedLoop = body.getOperationTicketClosedLoop();
            // 工作票（开环票）
            int workTicketOpenLoop = body.getWorkTicketOpenLoop();
            // 工作票（闭环票）
            int workTicketClosedLoop = body.getWorkTicketClosedLoop();

            // Totals are open plus closed per type; initTicketViewData zeroes the total of any
            // type that holds the marker.
            initTicketViewData(flawTicketOpenLoop, flawTicketClosedLoop,
            		flawTicketOpenLoop + flawTicketClosedLoop,
            		operationTicketOpenLoop, operationTicketClosedLoop,
            		operationTicketOpenLoop + operationTicketClosedLoop,
            		workTicketOpenLoop, workTicketClosedLoop,
            		workTicketOpenLoop + workTicketClosedLoop);
        }
        catch (Exception e) {
            Log.e(TAG, "GroupTicket error", e);
        }
    }

    /**
     * 请求运维票总数
     */
    private void requestMaintain() {
        Log.i(TAG, "request groupkpi group_ticket");
        // Resets the ring's progress before the request, so the old drawing does not remain while
        // the new counts load.
        mThreePartCircle.setProgress(0);
        // Replies go straight to mHandler without a type filter, because summary data applies
        // whatever type is selected.
        boolean mRequestKpi = mGroupKpiProvider.requestGroupKpi(
                GroupReqType.GROUP_TICKET, mHandler, url, System.currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!mRequestKpi) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_ticket error");
        }
    }

    private void requestXiexinMaintain() {
        Log.i(TAG, "request groupkpi group_ticket");
        mThreePartCircle.setProgress(0);
        // Uses the same shared map as the list requests, overwriting its keys with ticket type
        // "-1" and the request type GROUP_GET_TICKET.
        params.put("domainId", domainId);
        params.put("ticketType", "-1");
        params.put("statisticTime", time);
        mGroupReqType = GroupReqType.GROUP_GET_TICKET;
        boolean mRequestKpi = mGroupKpiProvider.requestGroupKpi(
        		mGroupReqType, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!mRequestKpi) {
        	setToastShow();
	        mCustomProgressDialogManager.decrease();
	        Log.i(TAG, "request groupkpi group_ticket error");
         }
    }	
	@Override
	protected void onDestroy() {
		// Dismisses a still-showing dialog before the activity goes, then removes the registration
		// made in onCreate.
		if(mCustomProgressDialogManager!=null){
			if (mCustomProgressDialogManager.isShowing()){
				mCustomProgressDialogManager.dismiss();
			}
		}
		Utils.removeGroupHomeActivity(this);
		super.onDestroy();
	}
	
    @Override
    public void onBackPressed() {
        // Finishes directly, the same action as the back button in onClick.
        finish();
    }
}
