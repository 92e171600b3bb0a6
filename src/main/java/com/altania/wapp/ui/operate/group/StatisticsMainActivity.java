/*
 * Shows group-wide ticket statistics for one domain: a three-part circle and three horizontal bars
 * for work tickets, operation tickets and faults, plus a swipeable three-page list of per-station
 * tickets. Choosing a type, by tapping its bar or swiping the pager, moves the indicator, clears
 * that page's list, and requests both the station list for that type and the group totals. Replies
 * come back through Handlers: per-type list handlers drop replies for a type that is no longer
 * selected and pass the rest to the shared handler, which fills the list or the chart. Each
 * request adds one to the progress dialog manager's count, and each reply or failed start takes
 * one away.
 */
package com.altania.wapp.ui.operate.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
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
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticsMainActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * 记录日志用的标记
     */
    private static final String TAG = "StatisticsMainActivity";
    /**
     * 头标题控件
     */
    private TextView mTitle;
    /**
     * 统计后总的工单数
     */
    private TextView mTickerSum;
    /**
     * "<"返回按钮控件
     */
    private ImageView mBack;
    /**
     * ViewPager控件
     */
    private ViewPager mViewPager;
    /**
     * ViewPager小圆点指示器
     */
    private ImageView[] mPoints = new ImageView[3];
    /**
     * ViewPager适配器,提供View给ViewPager控件显示。
     */
    private StatisticsViewPagerAdapter mAdapter;
    /**
     * 三部分饼图控件
     */
    private ThreePartCircle mThreePartCircle;
    /**
     * 标识当前处于的工单页面，0标识作业票，1标识操作票，2标识故障单
     */
    public static final int OPERATORTICKET = 1;
    public static final int FAULTTICKET = 2;
    
    /**
     * These values double as pager page indices and as values of mTicketPos, so page 0 holds work
     * tickets, page 1 operation tickets and page 2 faults.
     */
    public static final int WORKTICKET = 0;
    /**
     * Selected ticket type. It decides which list request onResume repeats and which list replies
     * createListHandler lets through.
     */
    private int mTicketPos = WORKTICKET;
    /**
     * 是否有待弹出的提示
     */
    private boolean mIsToastShow = false;
    /**
     * 当前所选域id
     */
    private String currentDomainId = "";

    /**
     * Counts outstanding requests through plus() and decrease(). show() is called before each
     * batch of requests.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    private HorizontalBar mWorkTickerBar;
    private HorizontalBar mOperatorTickerBar;
    private HorizontalBar mFaultTickerBar;
    private TextView mWorkTicker;
    private TextView mOperatorTicker;
    private TextView mFaultTicker;
    private TextView mWokerPercent;
    private TextView mOperatorPercent;
    private TextView mFaultPercent;

    /**
     * Tapping these containers selects a type. onClick tells them apart by view id.
     */
    private ViewGroup mWorkBar;
    private ViewGroup mOperatorBar;
    private ViewGroup mFaultBar;

    /**
     * Provider singleton that starts the requests. url is the group server address read from local
     * settings and passed to every request.
     */
    private IGroupKpiProvider mGroupKpiProvider;
    private String url;
    /**
     * 点击横向进度条时，指示器的位置
     */
    private int mPosition;
    /**
     * Screen width in pixels, read once in onCreate. Each indicator offset is a fraction of it.
     */
    private int mSrcWidth;
    /**
     * Holds a single indicator view, which setIndicator replaces on every move.
     */
    private LinearLayout mIndicatorContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the launching intent to carry extras with the domain id under KEY_DOMAINID. If
        // getExtras() returns null, the next line throws.
        setContentView(R.layout.activity_overview_statistics_main);
        // 获取所选域id
        currentDomainId = getIntent().getExtras().getString(OperateOverViewActivity.KEY_DOMAINID);

        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mTickerSum = (TextView) findViewById(R.id.sumtickers);
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mIndicatorContainer = (LinearLayout) findViewById(R.id.indecator_container);
        mBack.setOnClickListener(StatisticsMainActivity.this);
        mThreePartCircle = (ThreePartCircle) findViewById(R.id.threePartCircle);

        mWorkTickerBar = (HorizontalBar) findViewById(R.id.horizontalbarOne);
        mOperatorTickerBar = (HorizontalBar) findViewById(R.id.horizontalbarTwo);
        mFaultTickerBar = (HorizontalBar) findViewById(R.id.horizontalbarThree);

        mWorkTicker = (TextView) findViewById(R.id.horizontalbarOneValue);
        mOperatorTicker = (TextView) findViewById(R.id.horizontalbarTwoValue);
        mFaultTicker = (TextView) findViewById(R.id.horizontalbarThreeValue);
        
        mWokerPercent = (TextView) findViewById(R.id.tv_workticker_percent);
        mOperatorPercent = (TextView) findViewById(R.id.tv_operator_percent);
        mFaultPercent = (TextView) findViewById(R.id.tv_fault_percent);
        
        mWorkBar = (ViewGroup) findViewById(R.id.rlyt_container_bars_one);
        mOperatorBar = (ViewGroup) findViewById(R.id.container_bars_two);
        mFaultBar = (ViewGroup) findViewById(R.id.container_bars_three);

        mWorkBar.setOnClickListener(this);
        mOperatorBar.setOnClickListener(this);
        mFaultBar.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.vp_list);
        mPoints[0] = (ImageView) findViewById(R.id.onepoint);
        mPoints[1] = (ImageView) findViewById(R.id.twopoint);
        mPoints[2] = (ImageView) findViewById(R.id.threepoint);
       
        // 添加ViewPager
        mViewPager.setOffscreenPageLimit(1);
        // All three pages are built up front, in index order, each with its own StatisticsAdapter.
        // updateListView later reaches a page's adapter through mAdapter.getViews().
        List<View> views = new ArrayList<View>();
        LayoutInflater lay = LayoutInflater.from(StatisticsMainActivity.this);
        for (int i = 0; i < 3; i++) {
            View vItem = lay.inflate(R.layout.listitem_group_statistics_viewpager, mViewPager, false);
            ListView lvItem = (ListView) vItem.findViewById(R.id.lv_list);
            lvItem.setAdapter(new StatisticsAdapter(StatisticsMainActivity.this));
            views.add(vItem); // 添加item
        }
        mAdapter = new StatisticsViewPagerAdapter(StatisticsMainActivity.this, views);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every dot is reset first and only the dot matching the new page is marked, so
                // exactly one dot stays highlighted.
                resetPoint();
                for (int j = 0; j < mPoints.length; j++) {
                    if (j == position) {
                        mPoints[j].setImageResource(R.drawable.slice_choosed);
                    }
                }

                // A swipe takes the same path as tapping the bar. By then the pager already shows
                // this page, so updateListView does not move it again.
                switch (position) {
                case WORKTICKET:
                    onClick(mWorkBar);
                    break;
                case OPERATORTICKET:
                    onClick(mOperatorBar);
                    break;
                case FAULTTICKET:
                    onClick(mFaultBar);
                    break;
                default:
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
        ImageView shareView = (ImageView) findViewById(R.id.head_menu);
        shareView.setBackgroundResource(R.drawable.icon_share_whitecolor);
        shareView.setOnClickListener(this);

        mSrcWidth = getResources().getDisplayMetrics().widthPixels;
        // Starts with the indicator under the work ticket bar, matching mTicketPos WORKTICKET.
        mPosition = mSrcWidth / 6;

        mCustomProgressDialogManager = new CustomProgressDialogManager(StatisticsMainActivity.this);
        // The listener only clears the pending-message flag when the dialog behind closes. The
        // message itself is logged.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(
                new CustomProgressDialogManager.BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });
    }

    /**
     * Builds a fresh StatisticsIndicator each time and removes the old one, so the container never
     * holds more than one indicator.
     */
    private void setIndicator(int position) {
        StatisticsIndicator sindicator = new StatisticsIndicator(this);
        mIndicatorContainer.removeAllViews();
        mIndicatorContainer.addView(sindicator);
        sindicator.setPosition(position);

    }

    @Override
    protected void onResume() {
        // Redraws the indicator at the saved offset and requests the selected type's list plus the
        // group totals. That is two plus() calls, matched by two replies or failed starts.
        // Requests cancelled in onPause are issued again here.
        super.onResume();
        Utils.umengOnResume(this);
        mIsToastShow = false;
        setIndicator(mPosition);
        mCustomProgressDialogManager.show();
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
        default:
            break;
        }
        requestMaintain();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // Outstanding requests are cancelled on leaving the screen. onResume asks for them again.
        GroupKpiProvider.getInstance().cancelAllTask();
    }

    /**
     * 设置有消息要弹出时的标志位
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.head_menu:
            // 共享
            Utils.showShareDialog(this);
            break;
        case com.huadian.wind.R.id.back:
            finish();
            break;
        // Each bar case stores the indicator offset, redraws the indicator, switches the type and
        // clears that page with null before requesting. For a width of 1080 the offsets are 180
        // (work), 540 (operation) and 864 (fault).
        case R.id.rlyt_container_bars_one:
            mCustomProgressDialogManager.show();
            mPosition = mSrcWidth / 6;
            setIndicator(mPosition);
            mTicketPos = WORKTICKET;
            updateListView(null, mTicketPos);
            requestWorkTicker();
            requestMaintain();
            break;
        case R.id.container_bars_two:
            mCustomProgressDialogManager.show();
            mPosition = mSrcWidth / 2;
            setIndicator(mPosition);
            mTicketPos = OPERATORTICKET;
            updateListView(null, mTicketPos);
            requestOperationTicker();
            requestMaintain();
            break;
        case R.id.container_bars_three:
            mCustomProgressDialogManager.show();
            mPosition = mSrcWidth * 4 / 5;
            setIndicator(mPosition);
            mTicketPos = FAULTTICKET;
            updateListView(null, mTicketPos);
            requestFaultTicker();
            requestMaintain();
            break;
        default:
            break;
        }
    }

    /**
     * 更新listView的数据
     * 
     * @param tickets 电站工单数据
     * @param ticketType 工单类型
     */
    private void updateListView(StationTicket[] tickets, int ticketType) {
        
        // Maps a ticket type to its pager page. An unknown type falls back to page 0.
        int position = 0;
        switch (ticketType) {
        case WORKTICKET:
            position = 0;
            break;
        case OPERATORTICKET:
            position = 1;
            break;
        case FAULTTICKET:
             position = 2;
             break;
        default:
            break;
        }
        
        
        View currentItem = mAdapter.getViews().get(position);
        ListView list = (ListView) currentItem.findViewById(R.id.lv_list);
        StatisticsAdapter myAdapter = (StatisticsAdapter) list.getAdapter();
        // Skips setCurrentItem when the pager already shows the page, so a swipe that led here
        // does not select the page a second time.
        if (mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position, false);
        }
        // A null array is passed while a request is in flight, so the page shows no rows left over
        // from an earlier answer.
        myAdapter.setStationTicket(tickets);
        myAdapter.setTicketType(ticketType);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Shared handler for both group totals and station lists. It calls decrease() once per
     * message, whether the reply succeeded, failed or had an unknown code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 集团工单统计结果
            case 2605:
                // Objects of another class are ignored, but the count is still decreased below.
                if (msg.obj instanceof GroupTicket) {
                    GroupTicket groupTicket = (GroupTicket) msg.obj;
                    if (ServerRet.OK == groupTicket.getRetCode()) {
                        // 需要解析了,并且刷新UI
                        Log.i(TAG, "parse GroupTicket start");
                        setMaintainData(groupTicket);
                    } else {
                        Log.i(TAG, "request GroupTicket failed");
                        setToastShow();
                    }
                }
                break;
            // 电站工单列表结果
            case 2612:
                if (msg.obj instanceof StationTicketList) {
                    StationTicketList listData = (StationTicketList) msg.obj;
                    if (ServerRet.OK == listData.getRetCode()) {
                        Log.i(TAG, "parse StationTicketList start");
                        // 需要解析了，并且刷新UI
                        StationTicket[] data = listData.getStationTicketArray();
                        // The list goes to the page for mTicketPos. Answers for another type than
                        // the one now chosen are dropped by the list handler before reaching here.
                        updateListView(data, mTicketPos);
                    } else {
                        Log.i(TAG, "request StationTicketList failed");
                        setToastShow();
                    }
                }
                break;
            default:
                break;
            }
            // Runs after every branch, so each reply consumed here balances the plus() made when
            // its request started.
            mCustomProgressDialogManager.decrease();
        };
    };

    /**
     * Wraps mHandler for one ticket type. For example, the work list is requested, then the user
     * taps the fault bar; when the work reply arrives, mTicketPos is FAULTTICKET, so the reply is
     * dropped. decrease() still runs so the count stays balanced. Only list replies are filtered;
     * other messages pass through.
     */
    private Handler createListHandler(final int ticketType) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2612 && ticketType != mTicketPos) {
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

    public void requestOperationTicker() {
        Log.i(TAG, "request groupkpi group_station_ticket operationticket");
        // plus() is called only after the provider returns. If the provider refuses to start, the
        // failure flag is set and decrease() undoes the plus at once, because no reply will come.
        boolean bRet = mGroupKpiProvider.requestStationTicket(GroupReqType.GROUP_STATION_TICKET,
                createListHandler(OPERATORTICKET), url,
                GroupTicketTypeEnum.OperationTicket, System.currentTimeMillis(), currentDomainId);
        mCustomProgressDialogManager.plus();
        if (!bRet) {
            // 如果本地无联网事件
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_ticket operationticket error");
        }

    }

    public void requestWorkTicker() {
        Log.i(TAG, "request groupkpi group_station_ticket workticket");
        // Same counting rule as the operation request: one plus per attempt, undone at once when
        // the start fails.
        boolean bRet = mGroupKpiProvider.requestStationTicket(GroupReqType.GROUP_STATION_TICKET,
                createListHandler(WORKTICKET), url,
                GroupTicketTypeEnum.WorkTicket, System.currentTimeMillis(), currentDomainId);
        mCustomProgressDialogManager.plus();
        if (!bRet) {
            // 如果本地无联网事件
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_ticket workticket error");
        }

    }

    public void requestFaultTicker() {
        Log.i(TAG, "request groupkpi group_station_ticket fault");
        // Same counting rule as the other list requests, for fault tickets.
        boolean bRet = mGroupKpiProvider.requestStationTicket(GroupReqType.GROUP_STATION_TICKET,
                createListHandler(FAULTTICKET), url,
                GroupTicketTypeEnum.Fault, System.currentTimeMillis(), currentDomainId);
        mCustomProgressDialogManager.plus();
        if (!bRet) {
            // 如果本地无联网事件
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_station_ticket fault error");
        }
    }

    /**
     * Fills the chart, the three bars, the percent labels and the total from one GroupTicket. A
     * count equal to Integer.MIN_VALUE is treated as missing.
     */
    private void setMaintainData(GroupTicket groupTicket) {
        if (groupTicket == null) {
            return;
        }

        try {
            // 故障单
            int faultOpen = groupTicket.getFlawTicketOpenLoop();
            int faultClose = groupTicket.getFlawTicketClosedLoop();
            // A missing value in either count makes that type's total 0, so it adds nothing to the
            // overall total.
            int faultTotal = (faultOpen == Integer.MIN_VALUE || faultClose == Integer.MIN_VALUE) ? 0
                    : faultClose + faultOpen;

            // 操作票
            int operationOpen = groupTicket.getOperationTicketOpenLoop();
            int operationClose = groupTicket.getOperationTicketClosedLoop();
            int operationTotal = (operationOpen == Integer.MIN_VALUE || operationClose == Integer.MIN_VALUE) ? 0
                    : operationOpen + operationClose;
            // 工作票
            int workOpen = groupTicket.getWorkTicketOpenLoop();
            int workClose = groupTicket.getWorkTicketClosedLoop();
            int workTotal = (workOpen == Integer.MIN_VALUE || workClose == Integer.MIN_VALUE) ? 0
                    : workOpen + workClose;

            // Remembered separately because the total below is still computed from the remaining
            // types even when one count is missing.
            boolean totalInvalid = faultOpen == Integer.MIN_VALUE || faultClose == Integer.MIN_VALUE
                    || operationOpen == Integer.MIN_VALUE || operationClose == Integer.MIN_VALUE
                    || workOpen == Integer.MIN_VALUE || workClose == Integer.MIN_VALUE;

            int total = faultTotal + operationTotal + workTotal;

            // 各类工单占总工单数的比例
            float fWorkRatio;
            float fOperationRatio;
            float fFaultRatio;
            String transValue;

            // Worked example: work 3 open / 1 closed, operation 2 / 0, fault 4 / 0 gives totals 4,
            // 2 and 4, so total is 10. Work then gets a ratio of 0.4 and a label of 25.00%, which
            // is closed over that type's total.
            if (total != 0) {
                // 修改工作票
                if (workTotal == Integer.MIN_VALUE || workTotal == 0) {
                    transValue = NumberFormatPresident.numberFormat(0.0, "###,##0.00", "%");
                    workTotal = 0;
                    fWorkRatio = 0.0f;
                } else {
                    float fWorkTotal = workTotal;
                    fWorkRatio = fWorkTotal / total;
                    transValue = NumberFormatPresident.numberFormat(workClose / fWorkTotal * 100.0f,
                            "###,##0.00", "%");
                }

                mWokerPercent.setText("(" + transValue + ")");

                // 修改操作票
                if (operationTotal == Integer.MIN_VALUE || operationTotal == 0) {
                    transValue = NumberFormatPresident.numberFormat(0.0, "###,##0.00", "%");
                    operationTotal = 0;
                    fOperationRatio = 0.0f;
                } else {
                    float fOperationTotal = operationTotal;
                    transValue = NumberFormatPresident.numberFormat(operationClose / fOperationTotal * 100.0f,
                            "###,##0.00", "%");
                    fOperationRatio = fOperationTotal / total;
                }

                mOperatorPercent.setText("(" + transValue + ")");
                // 修改故障单
                if (faultTotal == Integer.MIN_VALUE || faultTotal == 0) {
                    transValue = NumberFormatPresident.numberFormat(0.0, "###,##0.00", "%");
                    faultTotal = 0;
                    fFaultRatio = 0.0f;
                } else {
                    float fFaultTotal = faultTotal;
                    transValue = NumberFormatPresident.numberFormat(faultClose / fFaultTotal * 100.0f,
                            "###,##0.00", "%");
                    fFaultRatio = fFaultTotal / total;
                }

                mFaultPercent.setText("(" + transValue + ")");

            } else {
                // With nothing to count, all three labels show a bare 0.00%, without the
                // parentheses used above, and every ratio is 0.
                transValue = "0.00";
                mWokerPercent.setText(transValue + "%");
                mOperatorPercent.setText(transValue + "%");
                mFaultPercent.setText(transValue + "%");
                fWorkRatio = 0.0f;
                fFaultRatio = 0.0f;
                fOperationRatio = 0.0f;
            }
            // Arguments go in the order operation, fault, work, which is not the order used for
            // the bars.
            mThreePartCircle.setData(fOperationRatio, fFaultRatio, fWorkRatio);// 进度条

            // 修改总的工单数

            String strSum = "";
            // The total is shown as invalid when any open or closed count holds the marker.
            if (totalInvalid) {
                strSum = getResources().getString(R.string.invalid_value);
            } else {
                // 此处转换成BigDecimal，是为了进行千分位的格式化
                BigDecimal bigTotal = new BigDecimal(total);
                // BigDecimal is used for grouping, so 12345 is shown as 12,345.
                strSum = Utils.numberFormat(bigTotal, "###,###");
            }

            mTickerSum.setText(strSum);

            // 设置故障票水平进度条
            float faultBarValue = 0.0f;
            if (faultTotal != 0) {
                // Bar fill is closed over that type's total, for example 1/4 = 0.25. A zero or
                // missing total leaves the bar empty.
                faultBarValue = (float) faultClose / faultTotal;
            }
            else {
                faultBarValue = 0.0f;
            }
            // The label shows closed over open, not over total, for example "1/3". Each side that
            // holds the marker is shown as the invalid_value string instead.
            mFaultTicker.setText((faultClose == Integer.MIN_VALUE ? getResources().getString(R.string.invalid_value)
                    : String.valueOf(faultClose)) + "/"
                    + (faultOpen == Integer.MIN_VALUE ? getResources().getString(R.string.invalid_value)
                    : String.valueOf(faultOpen)));
            mFaultTickerBar.setData(faultBarValue);
            // 设置操作票水平进度条
            float operatorBarValue = 0.0f;
            if (operationTotal != 0) {
                operatorBarValue = (float) operationClose / operationTotal;
            }
            else {
                operatorBarValue = 0.0f;
            }      
            mOperatorTicker.setText((operationClose == Integer.MIN_VALUE
                    ? getResources().getString(R.string.invalid_value) : String.valueOf(operationClose)) + "/"
                    + (operationOpen == Integer.MIN_VALUE ? getResources().getString(R.string.invalid_value)
                    : String.valueOf(operationOpen)));
            mOperatorTickerBar.setData(operatorBarValue);
            // 设置工作票水平进度条
            float workBarValue = 0.0f;
            if (workTotal != 0) {
                workBarValue = (float) workClose / workTotal;
            }
            else {
                workBarValue = 0.0f;
            }    
            mWorkTicker.setText((workClose == Integer.MIN_VALUE ? getResources().getString(R.string.invalid_value)
                    : String.valueOf(workClose)) + "/"
                    + (workOpen == Integer.MIN_VALUE ? getResources().getString(R.string.invalid_value)
                    : String.valueOf(workOpen)));
            mWorkTickerBar.setData(workBarValue);

        } catch (Exception e) {
            // Any exception is only logged. Views already updated before the failure keep their
            // new values.
            Log.e(TAG, "GroupTicket error", e);
        }

    }

    /**
     * Requests the group ticket totals for the current domain and hands the reply straight to
     * mHandler, so these replies are never filtered by ticket type.
     */
    private void requestMaintain() {

        Log.i(TAG, "request groupkpi group_ticket");
        // The circle is reset before the request, so old totals are not shown while waiting.
        this.mThreePartCircle.setProgress(0);
        // The phone's current time is converted with the stored time zone before it is sent as
        // statisticTime.
        long currentTime = Utils.timeMobileToServer(System.currentTimeMillis(), LocalData
                .getInstance().getTimeZone());
        // 构造Hash表
        HashMap<String, String> mapHourTime = new HashMap<String, String>();
        mapHourTime.put("domainId", currentDomainId);
        mapHourTime.put("statisticTime", String.valueOf(currentTime));
        boolean bRet = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_TICKET, mHandler, url, mapHourTime);
        // Follows the same plus/decrease pairing as the list requests.
        mCustomProgressDialogManager.plus();
        if (!bRet) {
            // 如果本地无联网事件
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_ticket error");
        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed only if it was created and is still showing, before the activity
        // goes away.
        if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events are consumed without action while the inherited onPauseing flag is set.
        if (onPauseing) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
}
