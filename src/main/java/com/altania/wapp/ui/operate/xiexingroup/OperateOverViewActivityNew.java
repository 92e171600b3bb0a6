/*
 * Shows a group-level operations dashboard: a map with a searchable grid of sub-domains, headline
 * figures, a rotating ticker, and a user-ordered stack of module cards. onResume calls initMapData
 * with the current domain id. That method resets the search box and sends a batch of
 * GroupKpiProvider requests. It then rebuilds the card stack through initData and addItemViews,
 * which send one more request per card. Every request adds one to the progress-dialog counter. The
 * results come back on mHandler, keyed by msg.what, which fills the views and takes one off the
 * counter. bigScreenLevelInfoList works as a stack of the domain ids the user has drilled into,
 * and the back key and menu choice depend on its size. Scrolling calls drawStart, which replays
 * each chart when it scrolls up into view from below the screen.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.BigScreenConstruction;
import com.altania.wapp.business.group.BigScreenLevelInfo;
import com.altania.wapp.business.group.BigScreenPlayTurn;
import com.altania.wapp.business.group.BigScreenPower;
import com.altania.wapp.business.group.BigScreenPowerKpi;
import com.altania.wapp.business.group.BigScreenProductPower;
import com.altania.wapp.business.group.BigScreenScanInfo;
import com.altania.wapp.business.group.BigScreenSocialCon;
import com.altania.wapp.business.group.BigScreenTicket;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.GroupSimpleReport;
import com.altania.wapp.business.group.PlayTurn;
import com.altania.wapp.business.group.StationPowerProductPerRatio;
import com.altania.wapp.business.group.StationPowerProductPerRatioList;
import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.xiexingroup.CustomScrollView;
import com.altania.wapp.business.xiexingroup.StationInfoComparator;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.search.ContactsHelper5;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressBar;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MarqueeText;
import com.altania.wapp.ui.common.XiexinBaseMenuPopupWindow;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.household.SingleStationActivity;
import com.altania.wapp.ui.operate.center.OverviewActivity;
import com.altania.wapp.ui.operate.xiexingroup.jazzviewpager.VerticalScrollTextSwicher;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport.SimpleReportNewListViewAdapter;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own listener for several events. onClick handles the back arrow, the header menu,
 * the map/list switch and the tagged close icons on the cards. onScrollChanged starts chart
 * replays. onItemClick and onTouch serve the sub-domain grid. The ViewPager page callbacks have
 * empty bodies.
 */
public class OperateOverViewActivityNew extends FragmentActivity implements OnClickListener,
        CustomScrollView.ScrollViewListener, OnItemClickListener, OnTouchListener,
        OnPageChangeListener {
    private static final String TAG = "OperateOverViewActivityNew";
    /**
     * Intent extra key for a vertical scroll offset. jumpDetail writes it into the detail intent,
     * and onResume reads it back from this activity's own intent.
     */
    public static final String SCROLLVIEWY = "scrollviewy";
    /**
     * Intent extra key under which settingItem hands the comma-joined shown-module order to
     * ModuleSelectActivity.
     */
    public static final String MODULEORDER = "moduleOrder";
    /**
     * Module ids 1 to 6. They are kept as their decimal strings in mRules and allRules and saved
     * as a comma-joined string. initData switches on the literals 1 to 6, so these values and
     * those cases must stay equal.
     */
    public static final int DAY_GRID_POWER = 1;
    public static final int POWER_RATE = 2;
    public static final int STATION_PR = 3;
    public static final int STATION_STATISTICS = 4;
    public static final int STATION_ENVIR = 5;
    public static final int SIMPLE_REPORT = 6;
    private static final String TICKETTYPE = "ticketType";
    private static final String STATISTICTIME = "statisticTime";
    /**
     * Used both as the intent extra for a starting domain and as the request parameter key that
     * names the domain to query.
     */
    public static final String DOMAINID = "domainId";
    /**
     * Stack of domain ids the user has drilled into; the last entry is the domain on screen. The
     * level-info branch of mHandler pushes to it or replaces its top, and the back handling in
     * onClick pops it.
     */
    private List<String> bigScreenLevelInfoList;
    public AMapFragment mAMapFragment;// 高德地图的Fragment
    private String mAMapTag = "amapTag";
    private PageWidget mPageWidget;
    public LinearLayout mMapGridList;
    private LinearLayout statisticContainer;// 运维统计
    private FrameLayout mapContainer;// 地图容器
    private LinearLayout mHomePagerItemContent;
    private ImageView mIvScreen;

    /**
     * Last PR result and the number of rows taken from it, at most five. drawStart replays the PR
     * bars from these cached values.
     */
    StationPowerProductPerRatio[] stationPRArray;
    int length;
    /**
     * Read once when the activity object is built. It is passed to every GroupKpiProvider request
     * and to the household-station intent.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    /**
     * Vertical offset the CustomScrollView is restored to. It is saved in jumpDetail before
     * opening a detail screen and read from the intent in onResume.
     */
    private int mScrollViewY;
    private CustomScrollView sv;
    private View mComomHead;
    private ImageView mPlantMenu;
    private ImageView mImageViewIcon;
    private TextView mTextheadTitle;
    private TextView mTitle;
    private TextView allPowerValue;// 集团发电量
    private TextView allPowerValueUnit; // 发电量单位
    TextView mLabel1, mLabel2, mLabel3, mLabel4, mLabel5;
    com.altania.wapp.ui.operate.group.HorizontalProgress mHorProgress1, mHorProgress2, mHorProgress3, mHorProgress4, mHorProgress5;
    private BarsView mSendPowerBars;// 当日上网电量
    private LinearLayout mPlantPRs;

    private DoubleVerticalProgress mDvp; // 满发进度信息条
    /**
     * Completion fractions (closed divided by total) for flaws, operations and tickets, set in
     * initTicketViewData.
     */
    float flawArc, operateArc, ticketArc;
    /**
     * Plan and actual power arrays plus their shared maximum, cached so drawStart can replay the
     * double progress bar without a new request.
     */
    double[] actData, planData;
    double max;
    private LinearLayout groupProductPowerContainer;// 当日上网电量
    private LinearLayout rateContainer;// 发电量完成情况
    private LinearLayout prContainer;// 电站PR
    private String homepagerDomainId;
    private LinearLayout simpleReportContainer;// 简报
    private LinearLayout envirContainer;// 节能减排
    /**
     * Progress dialog with a counter: plus() is called once per request sent and decrease() once
     * per failed send or handled response.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private GroupKpiProvider mGroupKpiProvider;
    private LinearLayout mItemContainer;
    private SvrVarietyLocalData mLocalData;
    private MapGridViewAdapter mapGridViewAdapter;
    private GridView maplist;
    private Context mContext;
    // 运维统计
    private com.altania.wapp.ui.operate.group.HorizontalBar mWorkTickerBar, mOperatorTickerBar, mFaultTickerBar;
    private TextView mWokerPercent, mOperatorPercent, mFaultPercent;
    private com.altania.wapp.ui.operate.group.ThreePartCircle mThreePartCircle;
    private ImageView mapSwitch;
    private CustomProgressBar envirBar;// 节能减排运行环境Bar
    private TextView co2, coal, forest;// 节能减排

    private GroupSimpleReport mGroupSimpleReport;
    private SimpleReportNewListViewAdapter simpleReportNewListViewAdapter;
    private NoScrollListView simpleReeportLv;
    /**
     * App version code. A value above 1000 selects MyUpdateManager over UpdateManager, both at
     * start-up and in the exit dialog.
     */
    private int versioncode;

    private VerticalScrollTextSwicher verticalScrollTextSwicher;
    private MarqueeText mMarqueeTextView;
    private BigScreenPlayTurn bigScreenPlayTurn;
    private List<PlayTurn> playTurns;
    private RelativeLayout relativeLayoutTop;

    /**
     * Flattens a BigScreenPlayTurn into one list for the ticker. Domain entries come first, marked
     * type 1, then station entries, marked type 2; for example, 2 domains and 3 stations give 5
     * items in that order. The list is rebuilt on every call, so each response fully replaces the
     * previous ticker content.
     */
    private void setPlayTurn(BigScreenPlayTurn demoBean) {
        playTurns = new ArrayList<>();
        this.bigScreenPlayTurn = demoBean;
        BigScreenPlayTurn.DomainTurn[] domainTurns = bigScreenPlayTurn.getDomainTurns();
        if (domainTurns != null && domainTurns.length > 0) {
            for (BigScreenPlayTurn.DomainTurn domainTurn : domainTurns) {
                PlayTurn mPlayTurn = new PlayTurn();
                mPlayTurn.setDomainId(domainTurn.getDomainId());
                mPlayTurn.setDomainName(domainTurn.getDomainName());
                mPlayTurn.setInstalledCapacity(domainTurn.getInstalledCapacity());
                mPlayTurn.setDayPower(domainTurn.getDayPower());
                mPlayTurn.setDayPowerCurve(domainTurn.getDayPowerCurve());
                mPlayTurn.setType(1);
                playTurns.add(mPlayTurn);
            }
        }

        BigScreenPlayTurn.StationTurn[] stationTurns = bigScreenPlayTurn.getStationTurns();
        if (stationTurns != null && stationTurns.length > 0) {
            for (BigScreenPlayTurn.StationTurn stationTurn : stationTurns) {
                PlayTurn mPlayTurn = new PlayTurn();
                mPlayTurn.setStationName(stationTurn.getStationName());
                mPlayTurn.setStationId(stationTurn.getStationId());
                mPlayTurn.setRadiation(stationTurn.getRadiation());
                mPlayTurn.setDayPowerCurve(stationTurn.getDayPowerCurve());
                mPlayTurn.setInstalledCapacity(stationTurn.getInstalledCapacity());
                mPlayTurn.setTemperature(stationTurn.getTemperature());
                mPlayTurn.setDayPower(stationTurn.getDayPower());
                mPlayTurn.setHigh(stationTurn.getHigh());
                mPlayTurn.setLow(stationTurn.getLow());
                mPlayTurn.setType(2);
                mPlayTurn.setWeather(stationTurn.getWeather());
                playTurns.add(mPlayTurn);
            }
        }
        // 设置轮播内容
        verticalScrollTextSwicher.setTextDuration(5000);
        // The switcher is only started when it is not already running, so repeated play-turn
        // responses swap the data without restarting it.
        verticalScrollTextSwicher.setPlayTurns(playTurns);
        if (!verticalScrollTextSwicher.isStart()) {
            verticalScrollTextSwicher.start();
        }
    }

    /**
     * Order matters here. setContentView must come before any findViewById. mFragmentManager must
     * be set before initView, because initView calls initFragment. findView must run before
     * initView, because initView uses the views bound there. Data is not loaded here; onResume
     * triggers it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.addGroupHomeActivity(this);
        setContentView(R.layout.xin_jw_homepage);
        // 获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        // The screen height in pixels is the threshold drawStart compares chart positions against.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screnHeight = dm.heightPixels;
        versioncode = MyUpdateManager.getInstance().getVersionCode(this);
        mIvScreen = (ImageView) findViewById(R.id.iv_screen);
        // Version codes above 1000 use MyUpdateManager.update; others use
        // UpdateManager.checkAndShow. createExitDialog invalidates whichever one was chosen by the
        // same test.
        if (versioncode > 1000) {
            MyUpdateManager.getInstance().update(this);
        } else {
            UpdateManager.getInstance().checkAndShow(this);
        }
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mLocalData = SvrVarietyLocalData.getInstance();
        mContext = this;

        mFragmentManager = getSupportFragmentManager();
        findView();
        initView();

        // 处理单域跳转到集团,上次显示的域信息
        formSubDomainId = getIntent().getStringExtra(DOMAINID);
        // A domain id in the launch intent marks the activity as opened from a sub-domain. In that
        // case isDomainCenter starts true, which hides the simple-report card, and the back arrow
        // stays visible.
        if (TextUtils.isEmpty(formSubDomainId)) {
            isDomainCenter = false;
            isFormSubDoamin = false;
        } else {
            isDomainCenter = true;
            isFormSubDoamin = true;
        }

        // Toggles the grid height through its layout params in place. Opening doubles the current
        // height and closing subtracts half of it; for example, 300 px becomes 600 px, and a later
        // close turns 600 px back into 300 px. switchMapMode clicks this view first when the grid
        // is open, so the grid is collapsed before the map and list are swapped.
        mIvScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOpen) {
                    hideKeyboard();
                    isOpen = true;
                    int maplistH = mMapGridList.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapGridList.getLayoutParams();
                    params.height = maplistH * 2;
                    mIvScreen.setImageResource(R.drawable.icon_arrow_up);
                    sv.addFocusView(maplist);
                } else {
                    isOpen = false;
                    double maplistH = mMapGridList.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapGridList.getLayoutParams();
                    params.height = (int) (maplistH - maplistH * 0.5);
                    mIvScreen.setImageResource(R.drawable.icon_arrow_down);
                    sv.addFocusView(maplist);
                }
            }
        });
        // The helper receives mHandler. Every message handled there ends with a counter decrease,
        // whatever its what value.
        new LogUploadHelper(mContext, LocalData.getInstance(), mHandler).logUploadExec();
    }

    /**
     * Module ids currently shown, in display order. initData rebuilds it, the remove dialog takes
     * entries out, and showRules saves it.
     */
    private List<String> mRules = new ArrayList<>();
    private String mModuleOrder;
    /**
     * True while the sub-domain grid is expanded to double height.
     */
    private boolean isOpen;

    /**
     * Rebuilds mRules from the permitted set (allRules) and the saved order. Only ids that are
     * both permitted and, when an order is saved, listed in that order are kept. initAllRules only
     * appends, so allRules can hold repeated ids; the contains checks here are not affected by
     * repeats.
     */
    private void initData() {
        if (mRules == null) return;
        initAllRules();
        mRules.clear();
        mModuleOrder = LocalData.getInstance().getShowModuleOrder();
        // The literal string "null" is the stored value when no order has been saved. In that case
        // every permitted module is shown in id order; for example, allRules holding 1, 3 and 6
        // gives mRules [1, 3, 6].
        if ("null".equals(mModuleOrder)) {
            if (allRules.contains(String.valueOf(DAY_GRID_POWER))) {
                mRules.add(String.valueOf(DAY_GRID_POWER));
            }
            if (allRules.contains(String.valueOf(POWER_RATE))) {
                mRules.add(String.valueOf(POWER_RATE));
            }
            if (allRules.contains(String.valueOf(STATION_PR))) {
                mRules.add(String.valueOf(STATION_PR));
            }
            if (allRules.contains(String.valueOf(STATION_STATISTICS))) {
                mRules.add(String.valueOf(STATION_STATISTICS));
            }
            if (allRules.contains(String.valueOf(STATION_ENVIR))) {
                mRules.add(String.valueOf(STATION_ENVIR));
            }
            if (allRules.contains(String.valueOf(SIMPLE_REPORT))) {
                mRules.add(String.valueOf(SIMPLE_REPORT));
            }
        } else {
            // A saved order such as "3,1" gives [3, 1] when both ids are permitted. Numbers
            // outside 1 to 6 fall through the switch and are dropped. A non-numeric token makes
            // Integer.parseInt throw.
            String[] ruleStr = mModuleOrder.split(",");
            // showRules returns an empty string when every module has been removed. That string is
            // saved as the order, and here it leaves mRules empty so no cards are shown.
            if ("".equals(ruleStr[0])) return;
            for (int i = 0, len = ruleStr.length; i < len; i++) {
                switch (Integer.parseInt(ruleStr[i])) {
                    case 1:
                        if (allRules.contains(String.valueOf(DAY_GRID_POWER))) {
                            mRules.add(String.valueOf(DAY_GRID_POWER));
                        }
                        break;
                    case 2:

                        if (allRules.contains(String.valueOf(POWER_RATE))) {
                            mRules.add(String.valueOf(POWER_RATE));
                        }
                        break;
                    case 3:
                        if (allRules.contains(String.valueOf(STATION_PR))) {
                            mRules.add(String.valueOf(STATION_PR));
                        }
                        break;
                    case 4:
                        if (allRules.contains(String.valueOf(STATION_STATISTICS))) {
                            mRules.add(String.valueOf(STATION_STATISTICS));
                        }
                        break;
                    case 5:
                        if (allRules.contains(String.valueOf(STATION_ENVIR))) {
                            mRules.add(String.valueOf(STATION_ENVIR));
                        }
                        break;
                    case 6:
                        if (allRules.contains(String.valueOf(SIMPLE_REPORT))) {
                            mRules.add(String.valueOf(SIMPLE_REPORT));
                        }
                        break;
                }
            }
        }
    }


    /**
     * Binds the fixed views of the page layout. The posted runnable runs after the
     * CustomScrollView is laid out and scrolls to mScrollViewY as it is at that moment.
     */
    private void findView() {

        sv = (CustomScrollView) findViewById(R.id.sv);
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(0, mScrollViewY);
                sv.smoothScrollTo(0, mScrollViewY);
            }
        });
        relativeLayoutTop = (RelativeLayout) findViewById(R.id.id_top);
        mapContainer = (FrameLayout) findViewById(R.id.flty_content);
        if (sv instanceof CustomScrollView) {
            sv.addFocusView(mapContainer);
        }
        mHomePagerItemContent = (LinearLayout) findViewById(R.id.homepage_item_content);
        // This header is inflated without being attached to anything. mImageCloseIcon is first
        // bound to the page's own close icon, which initView hides; setDeleteClick later rebinds
        // the field to each card's icon.
        mComomHead = LayoutInflater.from(this).inflate(R.layout.xin_jw_item_head, null);

        mImageViewClose = (ImageView) mComomHead.findViewById(R.id.item_close);
        mImageCloseIcon = (ImageView) findViewById(R.id.item_close);

        mImageViewIcon = (ImageView) findViewById(R.id.item_head_icon);
        mTextheadTitle = (TextView) findViewById(R.id.item_head_title);
        mPlantMenu = (ImageView) findViewById(R.id.head_menu);
        mPlantMenu.setVisibility(View.VISIBLE);
        mPlantMenu.setImageResource(R.drawable.icon_page_options);
        mPlantMenu.setOnClickListener(this);

        // Two popup menus. onClick shows the main menu at the top level of the root view and the
        // base menu once the user has drilled in or when the activity was opened for a sub-domain.
        mMainPopupWindow = new MainMenuPopupWindow(this);
        mBasePopupWindow = new XiexinBaseMenuPopupWindow(this);
        mBasePopupWindow.setIsGroup(true);

        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        // The back arrow starts hidden. The level-info branch of mHandler shows it once the domain
        // stack has two entries, or always when a starting domain came in the intent.
        mBack.setVisibility(View.INVISIBLE);
        mBack.setOnClickListener(this);
        mMarqueeTextView = (MarqueeText) findViewById(R.id.tv_marquee);
        mSearchView = (SearchView) findViewById(R.id.sv_station_search);
        mapSwitch = (ImageView) findViewById(R.id.switch_maplist);
        mPageWidget = (PageWidget) findViewById(R.id.pagewidget);

        maplist = (GridView) findViewById(R.id.gv_group_maplist);
        mMapGridList = (LinearLayout) findViewById(R.id.ll_group_maplist);
        verticalScrollTextSwicher = (VerticalScrollTextSwicher) findViewById(R.id.tv_marquee_jazzviewpager);
        mapSwitch.setOnClickListener(this);

        allPowerValue = (TextView) findViewById(R.id.tv_power_value);
        allPowerValueUnit = (TextView) findViewById(R.id.tv_power_value_unit);

        runDaysValue = (TextView) findViewById(R.id.run_daily_value);
        stationsNumValue = (TextView) findViewById(R.id.station_number_value);
    }

    /**
     * mArr2List is still null when this first adapter is made; setMapMaker replaces the adapter
     * with one holding the loaded list. The rule set and map fragment are also prepared here,
     * before onResume requests data.
     */
    private void initView() {
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mapGridViewAdapter = new MapGridViewAdapter<>(mContext, mArr2List);
        maplist.setAdapter(mapGridViewAdapter);
        maplist.setOnItemClickListener(this);

        mTitle.setText("控股中心");
        // Records the server address under a fixed label. The level-info handler records it again
        // under the real domain name once that arrives.
        AppDatabaseImpl.getInstance().addServerInfoItem(
                new ServerInfoItem(System.currentTimeMillis(), LocalData.getInstance().getServerAddress(), "控股中心"));
        mImageCloseIcon.setVisibility(View.GONE);

        mImageViewIcon.setImageResource(R.drawable.center_xin);
        mTextheadTitle.setText("区域控股中心");
        initAllRules();
        initFragment();
        setDefaultFragment();

        bigScreenLevelInfoList = new ArrayList<>();
        // A single LayoutParams object with a 10 dp bottom margin, converted to pixels for the
        // screen density; at density 3 this is 30 px. Every generated module card is given this
        // same instance.
        paramsLL = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginDimens = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        paramsLL.setMargins(0, 0, 0, marginDimens);
        initSearch();
    }

    /**
     * Module ids the user is permitted to see, as strings. initItem fills it, and showRules
     * removes the ids that are currently shown.
     */
    private ArrayList<String> allRules = new ArrayList<>();

    private void initAllRules() {
        initItem();
    }

    /**
     * Permits each of modules 1 to 5 when its own right has a non-empty IP or the general
     * APP_CENTRALIZED right has one. The simple report is permitted only when the group type
     * equals 2. Ids are appended in id order and the list is never cleared here.
     */
    private void initItem() {
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_PRODUCT_POWER))
                || !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED))) {
            allRules.add(String.valueOf(DAY_GRID_POWER));
        }
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_FULLFILMENT_RATIO))
                || !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED))) {
            allRules.add(String.valueOf(POWER_RATE));
        }
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_PR))
                || !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED))) {
            allRules.add(String.valueOf(STATION_PR));
        }
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TICKET))
                || !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED))) {
            allRules.add(String.valueOf(STATION_STATISTICS));
        }
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_ENVIRONMENT))
                || !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_CENTRALIZED))) {
            allRules.add(String.valueOf(STATION_ENVIR));
        }
        if (LocalData.getInstance().getGroupType() == 2) {
            allRules.add(String.valueOf(SIMPLE_REPORT));
        }
    }

    /**
     * Reuses a map fragment already registered under mAMapTag, so a recreated activity does not
     * end up with two map fragments.
     */
    private void initFragment() {
        mAMapFragment = (AMapFragment) mFragmentManager.findFragmentByTag(mAMapTag);
        if (mAMapFragment == null) {
            mAMapFragment = new AMapFragment();
        }
    }

    /**
     * The fragment is added under its tag only when it is not already added; in both cases it is
     * shown and the transaction committed.
     */
    private void setDefaultFragment() {

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 未添加时先添加再显示
        if (!mAMapFragment.isAdded()) {
            transaction.add(R.id.flty_content, mAMapFragment, mAMapTag);
            transaction.show(mAMapFragment);
        } else {
            transaction.show(mAMapFragment);
        }
        transaction.commit();
    }

    /**
     * Cards removed through the close dialog were set to GONE, so adding one back must make it
     * visible again.
     */
    private void addItemView(View view, String key) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        mHomePagerItemContent.addView(view);
    }


    /**
     * 根据自定义rules数组 添加itemview
     */
    private void addItemViews(List<String> variableRules, String domainId) {
        // Clears the content column and re-adds one card per id in variableRules, in that order;
        // for example, [3, 1] puts the PR card above the day-power card. Each card is built once,
        // cached in its field, and reused on later calls. Its data request is sent on every call,
        // so switching domains refreshes every card. The simple-report card is skipped while
        // isDomainCenter is true. A non-numeric id makes parseInt throw.
        if (variableRules == null) return;
        mHomePagerItemContent.removeAllViews();
        for (String key : variableRules) {
            int rule = Integer.parseInt(key);
            switch (rule) {
                case DAY_GRID_POWER:
                    if (groupProductPowerContainer == null) {
                        groupProductPowerContainer = (LinearLayout) generateGroupProductPoweView(domainId);
                    }
                    addItemView(groupProductPowerContainer, key);
                    initGroupDaySendPowerData(domainId);
                    break;
                case POWER_RATE:
                    if (rateContainer == null) {
                        rateContainer = (LinearLayout) generateFinishRateView(domainId);
                    }
                    addItemView(rateContainer, key);
                    requestFinishRate(domainId);
                    break;
                case STATION_PR:
                    if (prContainer == null) {
                        prContainer = (LinearLayout) generatePRView();
                    }
                    addItemView(prContainer, key);
                    requestPRData();
                    break;
                case STATION_STATISTICS:
                    if (statisticContainer == null) {
                        statisticContainer = (LinearLayout) generateStatisticView(domainId);
                    }
                    addItemView(statisticContainer, key);
                    requestXiexinMaintain(domainId);
                    break;
                case STATION_ENVIR:
                    if (envirContainer == null) {
                        envirContainer = (LinearLayout) generateEnviromentView(domainId);
                    }
                    addItemView(envirContainer, key);
                    requestEnvirData(domainId);
                    break;
                case SIMPLE_REPORT:
                    if (!isDomainCenter) {
                        if (simpleReportContainer == null) {
                            simpleReportContainer = (LinearLayout) generateSimpleReportView();
                        }
                        addItemView(simpleReportContainer, key);
                        requestSimpleReport();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only hides the card. Whether it is built again is decided by mRules the next time
     * addItemViews runs.
     */
    private void hideItemView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * 电站当日上网电量
     */
    private View generateGroupProductPoweView(final String domainId) {
        // Builds the day-power card in code: a freshly inflated header above a BarsView.
        // mComomHead, mImageViewIcon and mTextheadTitle are reassigned to this card's header, so
        // they always point at the card built most recently. setDeleteClick tags this header's
        // close icon with the module id.
        mSendPowerBars = new BarsView(this, 80);
        groupProductPowerContainer = new LinearLayout(this);
        groupProductPowerContainer.setBackgroundResource(R.drawable.moudle_bg);
        mComomHead = LayoutInflater.from(this).inflate(R.layout.xin_jw_item_head, null);
        groupProductPowerContainer.setLayoutParams(paramsLL);
        groupProductPowerContainer.setOrientation(LinearLayout.VERTICAL);
        mImageViewIcon = (ImageView) mComomHead.findViewById(R.id.item_head_icon);
        mImageViewIcon.setImageResource(R.drawable.days_power_xin);
        mTextheadTitle = (TextView) mComomHead.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("当日上网电量");
        groupProductPowerContainer.removeAllViews();
        groupProductPowerContainer.addView(mComomHead);
        groupProductPowerContainer.addView(mSendPowerBars);
        homepagerItemOnclick(groupProductPowerContainer, DAY_GRID_POWER, domainId);
        setDeleteClick(groupProductPowerContainer, DAY_GRID_POWER);
        return groupProductPowerContainer;
    }

    /**
     * 发电量完成情况
     */
    private View generateFinishRateView(String domainId) {
        // Inflates the completion card and keeps its DoubleVerticalProgress in mDvp.
        // setScreenPowerKpiData and drawStart draw into mDvp.
        rateContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xiexin_finish_rate_new, null, false);
        setDeleteClick(rateContainer, POWER_RATE);
        mImageViewIcon = (ImageView) rateContainer.findViewById(R.id.item_head_icon);
        mImageViewIcon.setImageResource(R.drawable.station_rate_xin);
        mTextheadTitle = (TextView) rateContainer.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("发电量完成情况");
        mDvp = (DoubleVerticalProgress) rateContainer.findViewById(R.id.dvp);
        homepagerItemOnclick(rateContainer, POWER_RATE, domainId);
        rateContainer.setLayoutParams(paramsLL);
        return rateContainer;
    }


    /**
     * Tags the card's close icon with the module id as an Integer. onClick treats any clicked view
     * with a non-null tag as a close icon and casts the tag to Integer; this is the only place in
     * the class that sets a tag.
     */
    private void setDeleteClick(View v, int type) {
        mImageCloseIcon = (ImageView) v.findViewById(R.id.item_close);
        mImageCloseIcon.setOnClickListener(this);
        mImageCloseIcon.setTag(Integer.valueOf(type));
    }

    /**
     * The empty domain id passed on has no effect on navigation: the click listener that
     * jumpDetail installs reads homepagerDomainId at click time.
     */
    private View generatePRView() {
        prContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xiexin_include_group_plant_pr_top5_layout, null, false);
        setDeleteClick(prContainer, STATION_PR);
        mPlantPRs = (LinearLayout) prContainer.findViewById(R.id.ll_plant_pr);
        mImageViewIcon = (ImageView) prContainer.findViewById(R.id.item_head_icon);
        mImageViewIcon.setImageResource(R.drawable.station_pr_xin);
        mTextheadTitle = (TextView) prContainer.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("电站PR");
        homepagerItemOnclick(prContainer, STATION_PR, "");
        prContainer.setLayoutParams(paramsLL);
        return prContainer;
    }


    /**
     * 运维统计
     */
    private View generateStatisticView(String domainId) {
        // Inflates the maintenance card and binds the three progress bars, their percentage labels
        // and the three-part circle. setXiexinMaintainData, initTicketViewData and drawStart write
        // into these.
        statisticContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.statistics_main_new, null, false);
        setDeleteClick(statisticContainer, STATION_STATISTICS);

        mImageViewIcon = (ImageView) statisticContainer.findViewById(R.id.item_head_icon);
        mWorkTickerBar = (com.altania.wapp.ui.operate.group.HorizontalBar) statisticContainer
                .findViewById(R.id.horizontalbarOne);
        mOperatorTickerBar = (com.altania.wapp.ui.operate.group.HorizontalBar) statisticContainer
                .findViewById(R.id.horizontalbarTwo);
        mFaultTickerBar = (com.altania.wapp.ui.operate.group.HorizontalBar) statisticContainer
                .findViewById(R.id.horizontalbarThree);
        mWokerPercent = (TextView) statisticContainer.findViewById(R.id.tv_workticker_percent);
        mOperatorPercent = (TextView) statisticContainer.findViewById(R.id.tv_operator_percent);
        mFaultPercent = (TextView) statisticContainer.findViewById(R.id.tv_fault_percent);
        mImageViewIcon.setImageResource(R.drawable.statistic_xin);
        mTextheadTitle = (TextView) statisticContainer.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("运维统计");
        mThreePartCircle = (com.altania.wapp.ui.operate.group.ThreePartCircle) statisticContainer.findViewById(R.id.threePartCircle);
        homepagerItemOnclick(statisticContainer, STATION_STATISTICS, domainId);
        statisticContainer.setLayoutParams(paramsLL);
        return statisticContainer;
    }

    private View generateEnviromentView(String domainId) {
        // Inflates the energy-saving card and binds its progress bar and three value labels, which
        // setXiexinEnvironmentData fills.
        envirContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.enviroment_new, null, false);
        mImageViewIcon = (ImageView) envirContainer.findViewById(R.id.item_head_icon);
        mImageViewIcon.setImageResource(R.drawable.env_xin);
        mTextheadTitle = (TextView) envirContainer.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("节能减排");
        envirBar = (CustomProgressBar) envirContainer.findViewById(R.id.device_alarm_circle);
        co2 = (TextView) envirContainer.findViewById(R.id.tv_envir_co2);
        forest = (TextView) envirContainer.findViewById(R.id.tv_envir_forest);
        coal = (TextView) envirContainer.findViewById(R.id.tv_envir_coal);
        homepagerItemOnclick(envirContainer, STATION_ENVIR, domainId);
        TextView tv = (TextView) envirContainer.findViewById(R.id.name_co2);
        // Characters 2 to 3 of this label are the digit of CO2; the range and a 0.5 factor are
        // passed to Utils.str2SubscriptSpan.
        tv.setText(Utils.str2SubscriptSpan("CO2减排量(万t)", 2, 3, 0.5f));
        setDeleteClick(envirContainer, STATION_ENVIR);
        envirContainer.setLayoutParams(paramsLL);
        return envirContainer;
    }

    /**
     * Both a list-row click and the footer click call jumpSimpreReportDetail with
     * mGroupSimpleReport, so they always use the latest stored report, not the one present when
     * the listener was made.
     */
    private View generateSimpleReportView() {
        simpleReportContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.simple_report_new, null, false);
        mImageViewIcon = (ImageView) simpleReportContainer.findViewById(R.id.item_head_icon);
        mImageViewIcon.setImageResource(R.drawable.simple_report_xin);
        mTextheadTitle = (TextView) simpleReportContainer.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("简报");
        setDeleteClick(simpleReportContainer, SIMPLE_REPORT);
        simpleReeportLv = (NoScrollListView) simpleReportContainer.findViewById(R.id.lv_new_simple_report);
        simpleReportContainer.setLayoutParams(paramsLL);
        simpleReeportLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpSimpreReportDetail(mGroupSimpleReport);
            }
        });
        return simpleReportContainer;
    }

    /**
     * The report is stored before the list check, so later clicks see it even when the card does
     * not exist. initMapData always requests the simple report, while addItemViews skips this card
     * when isDomainCenter is true, so responses can arrive with no list to fill. In that case the
     * method returns after storing the report.
     */
    private void setXiexinSimpleReportData(final GroupSimpleReport groupSimpleReport) {
        mGroupSimpleReport = null;
        mGroupSimpleReport = groupSimpleReport;
        if (simpleReeportLv == null) {
            return;
        }

        // ListView设置头部视图
        if (mSimpleReportHeader == null) {
            mSimpleReportHeader = LayoutInflater.from(this).inflate(R.layout.item_simple_report_new_headerview, null, false);
            simpleReeportLv.addHeaderView(mSimpleReportHeader);
        }
        // The header is inflated and added once, and tvContent1 to tvContent8 are bound to it.
        // Later calls write the company figures into those cached views. A null company leaves only the date and
        // title set.
        setTableTopTitleContent(mSimpleReportHeader, groupSimpleReport);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_simple_report_new_footerview, null, false);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpSimpreReportDetail(mGroupSimpleReport);
            }
        });
        // Each call inflates a new footer. When the list already had one, the new footer is
        // removed again, so the first footer stays; its listener reads the field and still opens
        // the current report.
        simpleReeportLv.addFooterView(layout);
        // 当数据刷新时，会多添加一次尾，此时先移除一次
        if (simpleReeportLv.getFooterViewsCount() > 1) {
            simpleReeportLv.removeFooterView(layout);
        }
        // A new adapter is built on every response from the report's province list, so the rows
        // always reflect the latest report.
        simpleReportNewListViewAdapter = new SimpleReportNewListViewAdapter(groupSimpleReport.getProvinceList(), this);
        simpleReeportLv.setAdapter(simpleReportNewListViewAdapter);
        if (simpleReportNewListViewAdapter == null) {
            simpleReportNewListViewAdapter = new SimpleReportNewListViewAdapter(groupSimpleReport.getProvinceList(), this);
            simpleReeportLv.setAdapter(simpleReportNewListViewAdapter);
        } else {
            simpleReportNewListViewAdapter.notifyDataSetChanged();
        }
    }

    private View mSimpleReportHeader;
    TextView tvContent1;
    TextView tvContent2;
    TextView tvContent3;
    TextView tvContent4;
    TextView tvContent5;
    TextView tvContent6;
    TextView tvContent7;
    TextView tvContent8;

    /**
     * Writes the header row. The date falls back to "N/A" when formatting gives an empty string,
     * and the left title is a fixed label. With no company data the figure cells keep their
     * earlier text. The eight cells hold total capacity, effective capacity, then day, month and
     * year power each followed by its ratio. Utils.handlePowerUnitSimpleReport is given mode 1 for
     * capacities, 2 for power and 3 for ratios.
     */
    private void setTableTopTitleContent(View v, GroupSimpleReport groupSimpleReport) {
        GroupSimpleReport.Company company = groupSimpleReport.getCompanyList();
        String dateStr = Utils.getFormatTimeYYMMDD(groupSimpleReport.getDate());
        if (TextUtils.isEmpty(dateStr)) dateStr = "N/A";
        ((TextView) v.findViewById(R.id.tv_simple_report_date)).setText(dateStr);
        ((TextView) v.findViewById(R.id.tv_simple_report_left_title)).setText("控股公司");

        if (null == company) return;

        if (tvContent1 == null) {
            tvContent1 = (TextView) v.findViewById(R.id.tv_content_1);
        }
        if (tvContent2 == null) {
            tvContent2 = (TextView) v.findViewById(R.id.tv_content_2);
        }
        if (tvContent3 == null) {
            tvContent3 = (TextView) v.findViewById(R.id.tv_content_3);
        }
        if (tvContent4 == null) {
            tvContent4 = (TextView) v.findViewById(R.id.tv_content_4);
        }
        if (tvContent5 == null) {
            tvContent5 = (TextView) v.findViewById(R.id.tv_content_5);
        }
        if (tvContent6 == null) {
            tvContent6 = (TextView) v.findViewById(R.id.tv_content_6);
        }
        if (tvContent7 == null) {
            tvContent7 = (TextView) v.findViewById(R.id.tv_content_7);
        }
        if (tvContent8 == null) {
            tvContent8 = (TextView) v.findViewById(R.id.tv_content_8);
        }

        String capcity = Utils.handlePowerUnitSimpleReport(company.getTotalCapacity(), 1);
        tvContent1.setText(capcity);

        String effectCapcity = Utils.handlePowerUnitSimpleReport(company.getEffectiveCapacity(), 1);
        tvContent2.setText(effectCapcity);

        String sendPower = Utils.handlePowerUnitSimpleReport(company.getDayPower(), 2);
        tvContent3.setText(sendPower);

        String testPR = Utils.handlePowerUnitSimpleReport(company.getDayPerPowerRatio(), 3);
        tvContent4.setText(testPR);

        sendPower = Utils.handlePowerUnitSimpleReport(company.getMonthPower(), 2);
        tvContent5.setText(sendPower);

        testPR = Utils.handlePowerUnitSimpleReport(company.getMonthPerPowerRatio(), 3);
        tvContent6.setText(testPR);

        sendPower = Utils.handlePowerUnitSimpleReport(company.getYearPower(), 2);
        tvContent7.setText(sendPower);

        testPR = Utils.handlePowerUnitSimpleReport(company.getYearPerPowerRatio(), 3);
        tvContent8.setText(testPR);
    }

    /**
     * Last map screenshot taken in switchMapMode for the page-flip animation.
     */
    private Bitmap mMapBitmap = null;

    /**
     * 简报
     */
    private void jumpSimpreReportDetail(GroupSimpleReport groupSimpleReport) {
    }

    /**
     * Styles the SearchView. The inner text field is found through the framework id
     * "android:id/search_src_text", and the private fields mSearchHintIcon, mSearchPlate and
     * mCloseButton are changed by reflection. mSearchHintIcon can be a drawable or an ImageView,
     * and both are handled. If any lookup or cast fails, the exception is logged and the widget
     * keeps its default look.
     */
    private void initSearch() {
        // 设置搜索图标是否显示在搜索框内
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(true);
        mSearchView.onActionViewExpanded();// 展开搜索框

        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // 获取到TextView的控件
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextColor(getResources().getColor(R.color.textview_text_group_homepage_item_tvcolor));
        textView.setTextSize(15);
        textView.setHintTextColor(getResources().getColor(R.color.COLOR_737373));

        try {
            Class<?> argClass = mSearchView.getClass();
            Field field = argClass.getDeclaredField("mSearchHintIcon");
            field.setAccessible(true);
            Object obj = field.get(mSearchView);
            if (obj instanceof BitmapDrawable) {
                field.set(mSearchView, (BitmapDrawable) getResources().getDrawable(R.drawable.icon_search));
            } else {
                ImageView searchHintIcon = ((ImageView) obj);
                searchHintIcon.setImageResource(R.drawable.icon_search);
            }

            Field payField = argClass.getDeclaredField("mSearchPlate");
            payField.setAccessible(true);
            LinearLayout currentView = (LinearLayout) payField.get(mSearchView);
            // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so it fits the plate.
            // The -15 px left margin pulls the plate left, and the gravity centres it vertically.
            LinearLayout.LayoutParams pp = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pp.setMargins(-15, 0, 0, 0);
            pp.gravity = Gravity.CENTER_VERTICAL;

            currentView.setLayoutParams(pp);
            currentView.setBackground(getResources().getDrawable(R.drawable.search_bordershape));

            // 修改 Cancel Button 关闭图标
            Field mCloseButtonField = argClass.getDeclaredField("mCloseButton");
            mCloseButtonField.setAccessible(true);
            ImageView closeButton = (ImageView) mCloseButtonField.get(mSearchView);
            closeButton.setImageResource(R.drawable.icon_clear);
        } catch (Exception e) {
            Log.e(TAG, "set searchview param", e);
        }
        // onActionViewExpanded above gives the field focus, so focus is dropped here to keep the
        // keyboard from opening when the page loads.
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();

        //设置查询文本变化监听
        mSearchView.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting only hides the keyboard and drops focus. The grid is filtered on each
                // text change, so no submit handling is needed, and returning true keeps the
                // SearchView from running its own submit action.
                if (null != mSearchView) {
                    hideKeyboard();
                    mSearchView.clearFocus();
                }

                return true;
            }

            /**      * 当搜索文本变化时调用      */
            @Override
            public boolean onQueryTextChange(String text) {
                // Blank text restores the full list. Any other text is matched by ContactsHelper5,
                // which setMapMaker loaded with mArr2List, and the matches are sorted in
                // descending order before the grid shows them. Returning false leaves the default
                // handling in place.
                text = text.trim();
                if (TextUtils.isEmpty(text)) {
                    mapGridViewAdapter.setData(mArr2List);
                    mapGridViewAdapter.notifyDataSetChanged();
                } else {
                    ContactsHelper5.getInstance().parseQwertyInputSearchContacts(text);
                    List<BigScreenLevelInfo.SubDomain> gp = ContactsHelper5.getInstance().getSearchContacts();
                    listDescSort(gp);
                    mapGridViewAdapter.setData(gp);
                    mapGridViewAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    /**
     * Central reload for one domain. It empties the search text, moves focus to the headline value
     * so the SearchView lets go and the keyboard closes, then sends seven group requests and
     * rebuilds the cards. A null domain id becomes an empty string, the top-level query.
     * isDomainCenter is reset to false then, unless the activity was opened for a sub-domain.
     */
    private void initMapData(String domainId) {
        mSearchView.clearFocus();
        mSearchView.setFocusable(false);
        // The inner text field is looked up again by its framework id because initSearch keeps no
        // reference to it.
        int _id = mSearchView.getContext().getResources().getIdentifier(
                "android:id/search_src_text", null, null);
        TextView txt = (TextView) mSearchView.findViewById(_id);
        txt.setText("");
        allPowerValue.setFocusable(true);
        allPowerValue.setFocusableInTouchMode(true);
        allPowerValue.requestFocus();
        hideSystemKeyBoard(mContext, mSearchView);
        HashMap<String, String> params = new HashMap<String, String>();
        if (domainId == null) {
            domainId = "";
            if (!isFormSubDoamin) {
                isDomainCenter = false;
            }
        }
        // homepagerDomainId is what every card's click listener sends to its detail screen, so it
        // must be set before any card can be clicked.
        homepagerDomainId = domainId;
        params.put(DOMAINID, domainId);
        params.put(STATISTICTIME,
                String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone())));
        // Each send adds one to the counter. A failed send takes it off again at once and sets the
        // toast flag; a successful send is taken off when mHandler handles the response. For
        // example, seven successful sends raise the counter by 7 and seven responses bring it
        // back.
        mCustomProgressDialogManager.show();
        boolean requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_LEVELINFO, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }

        requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_INFO, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }

        requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_STATIONTYPESTAT, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }
        requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PRODUCTPOWER, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }

        requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_CONSTRUCTIONSTATION,
                mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }

        requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PLAYTURN, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }

        requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_SIMPLEREPORT, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestSimpleReport error");
        }
        // Cards are rebuilt after the header requests, so their own requests add further counts on
        // top of the seven above.
        initData();
        addItemViews(mRules, domainId);
    }


    /**
     * Working lists for the level-info response. Both are cleared at the start of that branch;
     * mNormal gets the raw sub-domains and mStationList the sorted copy given to setMapMaker.
     */
    private List<BigScreenLevelInfo.SubDomain> mNormal = new ArrayList<BigScreenLevelInfo.SubDomain>();
    private List<BigScreenLevelInfo.SubDomain> mStationList = new ArrayList<BigScreenLevelInfo.SubDomain>();

    /**
     * Three energy-saving shares in the order CO2, coal, trees. setXiexinEnvironmentData writes
     * them and drawStart replays them.
     */
    double[] datas;

    /**
     * 发电量完成情况
     */
    private void requestFinishRate(String domainId) {
        // Builds its own parameter map with the current server-converted time, so nothing from the
        // shared params field leaks into this request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(DOMAINID, domainId);
        params.put(STATISTICTIME,
                String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone())));
        boolean requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_POWER, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * 电站PR内容
     */
    private void requestPRData() {
        // The PR request is given the current time in milliseconds instead of a parameter map and
        // carries no domain id.
        boolean requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_POWERPR, mHandler, url,
                System.currentTimeMillis());
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * Sent with an empty parameter map. Its response goes to the simple-report branch of mHandler,
     * like the one initMapData sends.
     */
    private void requestSimpleReport() {
        HashMap<String, String> params = new HashMap<String, String>();
        boolean requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_SIMPLEREPORT, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * Shared parameter map used by requestEnvirData, requestXiexinMaintain and
     * initGroupDaySendPowerData. Only initGroupDaySendPowerData clears it, so a key put by one of
     * them stays in the map for the next one unless that clear runs in between. Which keys a
     * request carries therefore depends on the order of mRules.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Computed once when the activity object is built. The environment and day-power requests
     * therefore carry that moment, while requestXiexinMaintain computes a fresh local time of its
     * own.
     */
    String staticTime = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone()));

    /**
     * 节能减排
     */
    private void requestEnvirData(String domainId) {
        // Writes the domain and the cached time into the shared map before sending the
        // energy-saving request.
        params.put(DOMAINID, domainId);
        params.put(STATISTICTIME, staticTime);
        boolean requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_SOCIALCONTRIBUTION,
                mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * 计划与实际发电量
     */
    private void setScreenPowerKpiData(BigScreenPowerKpi screenPowerKpi) {
        // The larger of the plan maximum and the actual maximum sets the scale for both bars. For
        // example, plan max 1200 and actual max 950 give 1200, shown as "1,200" followed by the
        // unit string. Any exception, such as null arrays or mDvp not built yet, is caught and
        // logged, and the chart keeps its earlier state.
        Log.i(TAG, "parse BigScreenPowerKpi start");
        try {
            planData = screenPowerKpi.getPlanPower();
            actData = screenPowerKpi.getProductPower();
            final double maxPlanData = Utils.getMaxFromArray(planData);
            final double maxActData = Utils.getMaxFromArray(actData);
            double max = maxPlanData > maxActData ? maxPlanData : maxActData;
            this.max = max;
            mDvp.setProgressData(planData, actData, max);
            mDvp.setRightText(NumberFormatPresident.numberFormat(max, "###,###",
                    mContext.getResources().getString(R.string.kwh_with_point)));

        } catch (Exception e) {
            Log.e(TAG, "parse BigScreenPowerKpi error", e);
        }

    }

    /**
     * top5PR
     */
    private void setPowerProductPerRatio(StationPowerProductPerRatioList stationPRList) {
        // Shows the first entries in the order the server returned them, at most five. For
        // example, 3 entries give length 3, fill rows 1 to 3, and leave rows 4 and 5 with whatever
        // they showed before. Row views are looked up inside prContainer the first time they are
        // needed and cached in fields.
        Log.i(TAG, "parse StationPowerProductPerRatioList start");
        stationPRArray = stationPRList.getStationPRArray();
        // stationPRArray and length are kept in fields because drawStart replays the bars from
        // them.
        if (stationPRArray.length < 5) {
            length = stationPRArray.length;
        } else {
            length = 5;
        }
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                if (mLabel1 == null || mHorProgress1 == null) {
                    mLabel1 = (TextView) prContainer
                            .findViewById(R.id.tv_plant_label_1);
                    mHorProgress1 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                            .findViewById(R.id.hp_plant_pr_1);
                }
                mLabel1.setText(stationPRArray[i].getStationName());
                mHorProgress1.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                mHorProgress1.setProgressColor(mContext.getResources().getColor(
                        R.color.higher_average));
                mHorProgress1.setProgress(stationPRArray[i].getPerformanceRatio());
            } else if (i == 1) {
                if (mLabel2 == null || mHorProgress2 == null) {
                    mLabel2 = (TextView) prContainer
                            .findViewById(R.id.tv_plant_label_2);
                    mHorProgress2 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                            .findViewById(R.id.hp_plant_pr_2);
                }
                mLabel2.setText(stationPRArray[i].getStationName());
                mHorProgress2.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                mHorProgress2.setProgressColor(mContext.getResources().getColor(
                        R.color.higher_average));
                mHorProgress2.setProgress(stationPRArray[i].getPerformanceRatio());
            } else if (i == 2) {
                if (mLabel3 == null || mHorProgress3 == null) {
                    mLabel3 = (TextView) prContainer
                            .findViewById(R.id.tv_plant_label_3);
                    mHorProgress3 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                            .findViewById(R.id.hp_plant_pr_3);
                }
                mLabel3.setText(stationPRArray[i].getStationName());
                mHorProgress3.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                mHorProgress3.setProgressColor(mContext.getResources().getColor(
                        R.color.higher_average));
                mHorProgress3.setProgress(stationPRArray[i].getPerformanceRatio());
            } else if (i == 3) {
                if (mLabel4 == null || mHorProgress4 == null) {
                    mLabel4 = (TextView) prContainer
                            .findViewById(R.id.tv_plant_label_4);
                    mHorProgress4 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                            .findViewById(R.id.hp_plant_pr_4);
                }
                mLabel4.setText(stationPRArray[i].getStationName());
                mHorProgress4.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                mHorProgress4.setProgressColor(mContext.getResources().getColor(
                        R.color.higher_average));
                mHorProgress4.setProgress(stationPRArray[i].getPerformanceRatio());
            } else if (i == 4) {
                if (mLabel5 == null || mHorProgress5 == null) {
                    mLabel5 = (TextView) prContainer
                            .findViewById(R.id.tv_plant_label_5);
                    mHorProgress5 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                            .findViewById(R.id.hp_plant_pr_5);
                }
                mLabel5.setText(stationPRArray[i].getStationName());
                mHorProgress5.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                mHorProgress5.setProgressColor(mContext.getResources().getColor(
                        R.color.higher_average));
                mHorProgress5.setProgress(stationPRArray[i].getPerformanceRatio());
            }
        }
    }

    /**
     * Bar and pie fractions kept in fields so drawStart can replay the animations with the last
     * values.
     */
    float ticketRate, operateRate, flawRate;
    private float operatorPartRate;
    private float flawPartRate;
    private float ticketPartRate;

    /**
     * Adds up open and closed counts for flaws, operations and work tickets over both the domain
     * and the station arrays; a null array adds nothing. For example, domain (2 open, 3 closed)
     * plus station (1 open, 4 closed) gives 3 open and 7 closed, 10 in total. Exceptions from the
     * entries are caught and logged, and the card then keeps its earlier values.
     */
    private void setXiexinMaintainData(BigScreenTicket groupTicket) {
        if (groupTicket == null) return;
        try {
            BigScreenTicket.DomainTicket[] groupTicketArray = groupTicket.getDomainTickets();
            BigScreenTicket.StationTicket[] stationTicketArray = groupTicket.getStationTickets();
            int OPFlawOpenNum = 0;
            int OPFlawCloseNum = 0;
            int OPOperateOpenNum = 0;
            int OPOperateCloseNum = 0;
            int OPTicketOpenNum = 0;
            int OPTicketCloseNum = 0;
            int length = 0;
            if (null != groupTicketArray) {
                length = groupTicketArray.length;
                for (int i = 0; i < length; i++) {
                    OPFlawOpenNum = OPFlawOpenNum
                            + (groupTicketArray[i]).getFlawOpenLoop();
                    OPFlawCloseNum = OPFlawCloseNum
                            + (groupTicketArray[i]).getFlawClosedLoop();
                    OPOperateOpenNum = OPOperateOpenNum
                            + (groupTicketArray[i]).getOpOpenLoop();
                    OPOperateCloseNum = OPOperateCloseNum
                            + (groupTicketArray[i]).getOpClosedLoop();
                    OPTicketOpenNum = OPTicketOpenNum
                            + (groupTicketArray[i]).getWorkOpenLoop();
                    OPTicketCloseNum = OPTicketCloseNum
                            + (groupTicketArray[i]).getWorkClosedLoop();
                }
            }
            if (null != stationTicketArray) {
                length = stationTicketArray.length;
                for (int i = 0; i < length; i++) {
                    OPFlawOpenNum = OPFlawOpenNum
                            + (stationTicketArray[i]).getFlawOpenLoop();
                    OPFlawCloseNum = OPFlawCloseNum
                            + (stationTicketArray[i]).getFlawClosedLoop();
                    OPOperateOpenNum = OPOperateOpenNum
                            + (stationTicketArray[i]).getOpOpenLoop();
                    OPOperateCloseNum = OPOperateCloseNum
                            + (stationTicketArray[i]).getOpClosedLoop();
                    OPTicketOpenNum = OPTicketOpenNum
                            + (stationTicketArray[i]).getWorkOpenLoop();
                    OPTicketCloseNum = OPTicketCloseNum
                            + (stationTicketArray[i]).getWorkClosedLoop();
                }
            }
            // 缺陷总条数
            int flawActAllNum = OPFlawOpenNum + OPFlawCloseNum;
            // 操作总条数
            int operationActAllNum = OPOperateOpenNum + OPOperateCloseNum;
            // 工单总条数
            int ticketActAllNum = OPTicketOpenNum + OPTicketCloseNum;

            initTicketViewData(OPFlawOpenNum, OPFlawCloseNum, flawActAllNum,
                    OPOperateOpenNum, OPOperateCloseNum, operationActAllNum,
                    OPTicketOpenNum, OPTicketCloseNum, ticketActAllNum);
        } catch (Exception e) {
            Log.e(TAG, "GroupTicket error", e);
        }
    }

    /**
     * Each pie share is a category total divided by the sum of all three. Each percentage is
     * closed count divided by that category's total. For example, flaws 10 with 7 closed,
     * operations 5 with 5 closed and tickets 5 with 0 closed give 20 in all. The pie is then
     * operations 0.25, flaws 0.5, tickets 0.25, and the labels read (70.00%), (100.00%) and
     * (0.00%).
     */
    private void initTicketViewData(int flawOpenNum, int flawCloseNum, int flawActAllNum, int operationOpen, int operationClose, int operationActAllNum,
                                    int ticketOpen, int ticketClose, int ticketActAllNum) {
        int countNum = flawActAllNum + operationActAllNum
                + ticketActAllNum;
        // 饼状图
        {
            operatorPartRate = 0;
            flawPartRate = 0;
            ticketPartRate = 0;
            // With no items at all, the pie is drawn empty and no division is done.
            if (countNum <= 0) {
                mThreePartCircle.setData(0, 0, 0);
            } else {
                operatorPartRate = (operationActAllNum * 1.0f) / countNum;
                flawPartRate = (flawActAllNum * 1.0f) / countNum;
                ticketPartRate = (ticketActAllNum * 1.0f) / countNum;
                mThreePartCircle.setData(operatorPartRate, flawPartRate,
                        ticketPartRate);
            }
        }
        ticketArc = 0;
        operateArc = 0;
        flawArc = 0;

        // 运维进度条数值
        if (0 != countNum) {
            // 工单率

            if (Integer.MIN_VALUE == ticketActAllNum) {
                // Integer.MIN_VALUE is treated as an invalid total: the label shows the
                // invalid-value string and the total is set to 0, so the bar rate below stays 0.
                mWokerPercent.setText(R.string.invalid_value);
                ticketActAllNum = 0;
            } else {
                if (0 == ticketActAllNum) {
                    ticketArc = 0F;
                } else {
                    ticketArc = (float) ticketClose
                            / (float) ticketActAllNum;
                }
                String ticketString = NumberFormatPresident.numberFormat(
                        ticketArc * 100, "###,##0.00", "%");
                mWokerPercent.setText("(" + ticketString + ")");
            }

            // 操作率
            if (Integer.MIN_VALUE == operationActAllNum) {
                mOperatorPercent.setText(R.string.invalid_value);
                operationActAllNum = 0;
            } else {
                if (0 == operationActAllNum) {
                    operateArc = 0F;
                } else {
                    operateArc = (float) operationClose
                            / (float) operationActAllNum;
                }
                String operateString = NumberFormatPresident.numberFormat(
                        operateArc * 100, "###,##0.00", "%");
                mOperatorPercent.setText("(" + operateString + ")");
            }

            // 缺陷率
            if (Integer.MIN_VALUE == flawActAllNum) {
                mFaultPercent.setText(R.string.invalid_value);
                flawActAllNum = 0;
            } else {
                if (0 == flawActAllNum) {
                    flawArc = 0F;
                } else {
                    flawArc = (float) flawCloseNum
                            / (float) flawActAllNum;
                }
                String flawString = NumberFormatPresident.numberFormat(
                        flawArc * 100, "###,##0.00", "%");
                mFaultPercent.setText("(" + flawString + ")");
            }

        } else {
            // With a grand total of 0 the labels read "0.00%" without the parentheses used in the
            // other branch.
            mWokerPercent.setText("0.00%");
            mOperatorPercent.setText("0.00%");
            mFaultPercent.setText("0.00%");
        }

        // 饼状图总量
        String countNumString = countNum == Integer.MIN_VALUE ? getResources().getString(R.string.invalid_value)
                : Utils.numberFormat(new BigDecimal(countNum), "###,###");

        // Bar fractions are worked out again from the totals, which may have been reset to 0
        // above, and kept in fields for drawStart.
        ticketRate = 0;
        operateRate = 0;
        flawRate = 0;
        if (0 != ticketActAllNum) {
            ticketRate = (float) ticketClose
                    / (float) ticketActAllNum;
        }
        if (0 != flawActAllNum) {
            flawRate = (float) flawCloseNum
                    / (float) flawActAllNum;
        }
        if (0 != operationActAllNum) {
            operateRate = (float) operationClose
                    / (float) operationActAllNum;
        }

        mWorkTickerBar.setData(ticketRate);
        mOperatorTickerBar.setData(operateRate);
        mFaultTickerBar.setData(flawRate);
    }

    /**
     * Resets the circle's progress so its animation starts again, then sends the ticket request.
     * The request uses the shared map, a fixed ticket type of "-1" and a freshly computed time.
     */
    private void requestXiexinMaintain(String domainId) {
        Log.i(TAG, "request groupkpi group_ticket");
        mThreePartCircle.setProgress(0);
        params.put(DOMAINID, domainId);
        params.put(TICKETTYPE, "-1");
        String staticTime = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone()));
        params.put(STATISTICTIME, staticTime);
        boolean requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_TICKET, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_ticket error");
        }
    }

    private int screnHeight;

    /**
     * Runs on every return to the screen, so coming back from a detail screen reloads everything.
     * With more than one entry on the domain stack, the top domain is reloaded; otherwise the
     * intent's domain is used, or null for the top level. The scroll offset is then read from the
     * intent, keeping the current value when the extra is absent, and the scroll listener is
     * registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int size = bigScreenLevelInfoList.size();
        if (size > 1) {
            initMapData(bigScreenLevelInfoList.get(size - 1));
        } else if (formSubDomainId == null) {
            initMapData(null);
        } else {
            initMapData(formSubDomainId);
        }

        mScrollViewY = getIntent().getIntExtra(SCROLLVIEWY, mScrollViewY);
        sv.setScrollViewListener(this);
    }

    /**
     * Restores the scroll position once the window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollToPosition();
    }

    /**
     * Posting defers the scroll until the CustomScrollView has been laid out; a scroll before
     * layout would be limited to the height measured so far.
     */
    private void scrollToPosition() {
        new Handler();
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(0, mScrollViewY);
            }
        });
    }

    /**
     * Returns early until the day-power card has built its BarsView. The month label comes from
     * the date picker's head time. The shared map is cleared first, so only the domain and the
     * cached time go with this request.
     */
    private void initGroupDaySendPowerData(String domainId) {
        mIsToastShow = false;
        if (null == mSendPowerBars)
            return;
        long milli = mSendPowerBars.getDatePicker().getHeadTime();
        mSendPowerBars.setCanlander(Utils.getFormatTimeYYMM(milli));
        params.clear();
        params.put(DOMAINID, domainId);
        params.put(STATISTICTIME, staticTime);
        boolean requestFlag = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PRODUCT_POWER,
                mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!requestFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
        mSendPowerBars.setValidIndex(mPosition);
    }

    /**
     * Only sets the flag; nothing here shows a toast directly.
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    private boolean mIsToastShow = false;

    /**
     * On success the bars are scaled to the largest value. The highlighted index is mPosition when
     * it lies between 0 and the last valid day, otherwise the last valid day. The data is cut or
     * zero-padded to dayOfMon entries: with dayOfMon 30, a 31-value result keeps the first 30, and
     * a 10-value result gains 20 zeros. On failure the bars get all zeros of the same length.
     */
    public synchronized void setProductPower(BigScreenProductPower productPower) {
        if (ServerRet.OK == productPower.getRetCode()) {
            try {
                double[] result = productPower.getProductPower();
                if (result != null) {
                    double max = Utils.getMaxFromArray(result);
                    mSendPowerBars.setMaxInData(max);
                    long milli = mSendPowerBars.getDatePicker().getFullMonth();
                    mSendPowerBars.setValidIndex(getValidIndex(milli));
                    mSendPowerBars.setIndex(mPosition >= 0
                            && mPosition <= getValidIndex(milli) ? mPosition : getValidIndex(milli));
                    // Arrays.copyOf gives exactly dayOfMon entries whatever the server length, so
                    // the bar count always matches the current month.
                    double[] data = Arrays.copyOf(result, dayOfMon);
                    mSendPowerBars.setData(data);
                }
            } catch (Exception e) {
                Log.e(TAG, "parse error", e);
            }
        } else {
            Log.i(TAG, "request failed");
            long milli = mSendPowerBars.getDatePicker().getFullMonth();
            mSendPowerBars.setValidIndex(getValidIndex(milli));
            double[] data = new double[dayOfMon];
            mSendPowerBars.setData(data);
            setToastShow();
        }
    }

    /**
     * Turns the three reductions into shares of their sum; for example, 6, 3 and 1 give 0.6, 0.3
     * and 0.1. The third share is taken as 1 minus the first two, so the three always add up to
     * exactly 1 despite the float casts. When the sum is 0 all shares stay 0. If the object does
     * not carry an OK return code, a load-failed toast is shown instead.
     */
    private void setXiexinEnvironmentData(BigScreenSocialCon environment) {
        if (ServerRet.OK == environment.getRetCode()) {
            Log.i(TAG, "parse GroupEnvironment start");
            try {
                double reduce_co2 = environment.getReduce_co2();
                double reduce_coal = environment.getReduce_coal();
                double reduce_tree = environment.getReduce_tree();
                double sum = reduce_co2 + reduce_coal + reduce_tree;
                datas = new double[3];
                if (sum != 0) {
                    datas[0] = (float) reduce_co2 / sum;
                    datas[1] = (float) reduce_coal / sum;
                    datas[2] = 1 - datas[0] - datas[1];
                }
                envirBar.setArrayData(datas);
                co2.setText(NumberFormatPresident.numberFormat(reduce_co2,
                        "###,##0.000"));
                coal.setText(NumberFormatPresident.numberFormat(reduce_coal,
                        "###,##0.000"));
                forest.setText(NumberFormatPresident.numberFormat(reduce_tree,
                        "###,##0.000"));
            } catch (Exception e) {
                Log.e(TAG, "parse GroupEnvironment error", e);
            }
        } else {
            Log.i(TAG, "request GroupEnvironment failed");
            Toast.makeText(OperateOverViewActivityNew.this,
                    getResources().getString(R.string.loadDataFailed),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Zero-based day of the month for the given time; for example, the 15th gives 14.
     */
    private int getValidIndex(long milli) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milli);
        return calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }

    private ImageView mImageCloseIcon;
    private ImageView mImageViewClose;
    private ImageView mBack;
    private SearchView mSearchView;
    private XiexinBaseMenuPopupWindow mBasePopupWindow;
    private MainMenuPopupWindow mMainPopupWindow;
    private LinearLayout.LayoutParams paramsLL;
    private TextView runDaysValue;// 运行天数
    private TextView stationsNumValue;// 在建电站数量

    /**
     * A non-null tag marks a close icon. The tag's module id selects the card, and its string form
     * is passed on, because mRules stores ids as strings and the dialog removes by value. Views
     * without a tag are then dispatched by id.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            switch ((Integer) v.getTag()) {
                case DAY_GRID_POWER:
                    createNoticeDialog(groupProductPowerContainer, "" + DAY_GRID_POWER);
                    break;
                case POWER_RATE:
                    createNoticeDialog(rateContainer, "" + POWER_RATE);
                    break;
                case STATION_PR:
                    createNoticeDialog(prContainer, "" + STATION_PR);
                    break;
                case STATION_STATISTICS:
                    createNoticeDialog(statisticContainer, "" + STATION_STATISTICS);
                    break;
                case STATION_ENVIR:
                    createNoticeDialog(envirContainer, "" + STATION_ENVIR);
                    break;
                case SIMPLE_REPORT:
                    createNoticeDialog(simpleReportContainer, "" + SIMPLE_REPORT);
                    break;
            }
            return;
        }
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                // Example with stack [root, A, B]: B is popped and A reloaded. With [root, A], the
                // top-level or intent domain is reloaded. With a single entry the exit dialog is
                // offered at the top level, or the activity finishes when it was opened for a
                // sub-domain. isAddBigScreenLevelInfoList is false by then, so the reload's
                // response replaces the stack top instead of pushing.
                int size = bigScreenLevelInfoList.size();
                if (size > 1) {
                    if (size == 2) {
                        bigScreenLevelInfoList.remove(size - 1);
                        if (formSubDomainId == null) {
                            initMapData(null);
                        } else {
                            initMapData(formSubDomainId);
                        }

                    } else {
                        bigScreenLevelInfoList.remove(size - 1);
                        initMapData(bigScreenLevelInfoList.get(size - 2));
                    }
                } else {
                    if (formSubDomainId == null) {
                        mSearchView.clearFocus();
                        if (hasWindowFocus()) {
                            createExitDialog();
                        }
                    } else {
                        finish();
                    }

                }
                break;
            // The base menu is used when drilled in or opened for a sub-domain. The main menu is
            // used at the real top level, and it is first given the top layout and the
            // CustomScrollView.
            case R.id.head_menu:
                if (bigScreenLevelInfoList.size() > 1) {
                    mBasePopupWindow.show(mPlantMenu);
                } else {
                    if (formSubDomainId == null) {
                        mMainPopupWindow.setViewGroup(relativeLayoutTop);
                        mMainPopupWindow.setScrollView(sv);
                        mMainPopupWindow.show(mPlantMenu);
                    } else {
                        mBasePopupWindow.show(mPlantMenu);
                    }

                }
                break;
            case R.id.switch_maplist:
                switchMapMode();
                break;
        }
    }

    /**
     * Confirm dialog for removing a card. Removing hides the card, drops the id from mRules and
     * saves the new order at once. Its window is 8/9 of the screen width and 1/6 of its height,
     * for example 960 x 320 px on a 1080 x 1920 screen, with alpha 0.8 and dim 0.5.
     */
    private void createNoticeDialog(final LinearLayout container, final String object) {
        View button_paser = LayoutInflater.from(this).inflate(R.layout.dialog_remove_module, null);

        final Dialog removeDialog = new Dialog(this, R.style.dialog_remove_module);
        removeDialog.setContentView(button_paser);

        RelativeLayout rl_cancel = (RelativeLayout) button_paser.findViewById(R.id.rl_cancel);
        RelativeLayout rl_remove = (RelativeLayout) button_paser.findViewById(R.id.rl_remove);
        rl_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog.dismiss();
            }
        });
        rl_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideItemView(container);
                mRules.remove(object);
                LocalData.getInstance().setShowModuleOrder(showRules());
                removeDialog.dismiss();
            }
        });

        removeDialog.setCanceledOnTouchOutside(true);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams params = removeDialog.getWindow().getAttributes();
        params.alpha = 0.8f;
        params.width = width * 8 / 9;
        params.height = height * 1 / 6;
        params.dimAmount = 0.5f;
        removeDialog.getWindow().setAttributes(params);

        removeDialog.show();
    }


    /**
     * The hardware back key runs the same stack logic as the back arrow and is always consumed, so
     * the system default of finishing the activity never runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(mBack);
            mSearchView.clearFocus();
            if (hasWindowFocus()) {

            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Makes the whole card clickable and routes it to its detail activity. Only ids 1 to 5 have
     * targets; the simple-report card uses its own list and footer listeners. The detail screen
     * receives homepagerDomainId as read at click time.
     */
    public void homepagerItemOnclick(View v, int key, String domainId) {
        switch (key) {
            case DAY_GRID_POWER:
                jumpDetail(v, GroupDaySendPower.class, homepagerDomainId);
                break;
            case POWER_RATE:
                jumpDetail(v, PowerPlanApprochActivityForGcl.class, homepagerDomainId);
                break;
            case STATION_PR:
                jumpDetail(v, PlantPRActivity.class, homepagerDomainId);
                break;
            case STATION_STATISTICS:
                jumpDetail(v, StatisticsMainActivity.class, homepagerDomainId);
                break;
            case STATION_ENVIR:
                jumpDetail(v, EnviromentActivity.class, homepagerDomainId);
                break;
        }
    }

    /**
     * 运营大盘页面跳转到详细页面(例如,功率详情 运维统计等)
     */
    private void jumpDetail(View v, final Class c, final String domainId) {
        // At click time the listener stores the current scroll offset, puts it and the domain into
        // the intent, and saves the module order before starting the detail screen.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(OperateOverViewActivityNew.this, c);
                in.putExtra(DOMAINID, homepagerDomainId);
                mScrollViewY = sv.getScrollY();
                in.putExtra(SCROLLVIEWY, mScrollViewY);
                LocalData.getInstance().setShowModuleOrder(showRules());
                startActivity(in);
            }
        });
    }

    /**
     * 运营大盘header clicklistener
     */
    public void settingItem(View v) {
        // Rebuilds allRules from scratch, then computes the shown order before the hidden list.
        // showRules removes the shown ids from allRules, so hideRules then returns only the
        // permitted modules that are not shown. For example, permitted [1..5] with mRules [3, 1]
        // sends "3,1" and "2,4,5". The two calls must stay in this order.
        Intent in = new Intent(this, ModuleSelectActivity.class);
        allRules.clear();
        initAllRules();
        in.putExtra(MODULEORDER, showRules());
        in.putExtra("hide", hideRules());
        in.putExtra("isDomainCenter", isDomainCenter);
        startActivity(in);
        overridePendingTransition(R.anim.module_select_show, 0);
    }

    /**
     * Joins allRules with commas and no trailing comma; an empty list gives an empty string.
     */
    private String hideRules() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allRules.size(); i++) {
            if (i == allRules.size() - 1) {
                sb.append(allRules.get(i));
            } else {
                sb.append(allRules.get(i) + ",");
            }
        }
        return sb.toString();
    }

    /**
     * 展示顺序
     */
    private String showRules() {
        // Joins mRules with commas, for example "3,1". It also removes each shown id from
        // allRules, which settingItem depends on. An empty mRules gives an empty string, which
        // initData reads back as "show nothing".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mRules.size(); i++) {
            allRules.remove(mRules.get(i));
            if (i == mRules.size() - 1) {
                sb.append(mRules.get(i));
            } else {
                sb.append(mRules.get(i) + ",");
            }
        }
        return sb.toString();
    }


    /**
     * Full list behind the grid, the search and the map. arr2List orders it online first, then
     * building, then the rest.
     */
    private List<BigScreenLevelInfo.SubDomain> mArr2List;

    /**
     * The clicked item's parent tells which grid was used; only the sub-domain grid is handled. It
     * closes the keyboard and opens the chosen entry.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        GridView gvMapList = (GridView) view.getParent();
        switch (gvMapList.getId()) {
            case R.id.gv_group_maplist:
                hideKeyboard();
                BigScreenLevelInfo.SubDomain sii = (BigScreenLevelInfo.SubDomain) parent.getItemAtPosition(position);
                onclickStationJump(sii);
                break;
        }

    }

    /**
     * Collapses an expanded grid first. To show the list, it asks the map for an asynchronous
     * screenshot. The callback then captures the grid as a bitmap, gives both images to
     * PageWidget, flips to the next page and makes the grid visible. When the map fragment is not
     * visible, only the icon changes. To hide the list, it makes the grid invisible and flips
     * back.
     */
    private void switchMapMode() {
        if (isOpen) {
            mIvScreen.performClick();
        }
        if (!mMapGridList.isShown()) {
            final List<Bitmap> datas = new ArrayList<>();
            mapSwitch.setImageResource(R.drawable.ic_switch_map_selector);
            sv.addFocusView(maplist);
            if (mAMapFragment.isVisible()) {
                AMap aMap = mAMapFragment.mAMap;
                aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap mapBitmap) {

                    }

                    @Override
                    public void onMapScreenShot(Bitmap mapBitmap, int i) {
                        // Only the two-argument screenshot callback acts, and only when a bitmap
                        // was produced. The one-argument variant has an empty body.
                        if (mapBitmap != null) {
                            mMapBitmap = mapBitmap;
                            Bitmap viewBitmap = Utils.getViewBitmap(mMapGridList);

                            datas.add(mMapBitmap);
                            datas.add(viewBitmap);
                            mPageWidget.setBitmaps(datas);
                            mPageWidget.nextPage();
                            mMapGridList.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                Log.i(TAG, "mMapGridList has not show");
            }
        } else {
            sv.addFocusView(maplist);
            mMapGridList.setVisibility(View.INVISIBLE);
            mapSwitch.setImageResource(R.drawable.ic_switch_maplist_selector);
            mPageWidget.prePage();
        }
    }

    /**
     * One comparator shared by every sort.
     */
    private StationInfoComparator comparator = new StationInfoComparator();

    /**
     * 列表降序排序
     */
    private void listDescSort(
            List<BigScreenLevelInfo.SubDomain> stationInfoList) {
        // Sets descending order every time before sorting in place, so the caller's list itself is
        // reordered.
        comparator.setDesc(true);
        Collections.sort(stationInfoList, comparator);

    }

    /**
     * Highlighted day index for the bars. It starts at -1, which setProductPower treats as out of
     * range and replaces with the last valid day.
     */
    private int mPosition = -1;
    /**
     * Day count of the month current when the activity object was built; setProductPower sizes the
     * bar data to it.
     */
    private int dayOfMon = Utils.getCurrentMonthDay();


    /**
     * Domain type "1" drills in. Pending tasks are cancelled, a push onto the stack is requested,
     * nowDomainId is kept for the failure case, isDomainCenter is set, and the sub-domain is
     * loaded. Type "2" opens a station. Non-household stations of station type 1 or 2 need at
     * least one of their listed rights or the old operation right, otherwise a toast is shown.
     * Type 2's list leaves out the power-loss right. Households go to SingleStationActivity. Any
     * other type does nothing.
     */
    public void onclickStationJump(BigScreenLevelInfo.SubDomain searchResultTitle) {
        SvrVarietyLocalData localData = SvrVarietyLocalData.getInstance();
        String stationType = searchResultTitle.getDomainType();
        if ("1".equals(stationType)) {
            OperationMgr.getInstance().cancelAllTask();
            isAddBigScreenLevelInfoList = true;
            bigScreenLevelInfoList.size();
            nowDomainId = searchResultTitle.getSubDomainId();
            isDomainCenter = true;
            initMapData(nowDomainId);
        } else if ("2".equals(stationType)) {
            if (!searchResultTitle.isHouseHold()) {
                if (searchResultTitle.getStationType() == 1) {
                    if (TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                            && !localData.hasOldOptAuth()) {
                        //弹出提示：暂无权限重新查看单电站
                        Toast.makeText(this, R.string.non_auth_to_single_station, Toast.LENGTH_LONG).show();
                    } else {
                        // Pending tasks are cancelled before the state check, and only ONLINE
                        // stations open OverviewActivity, carrying id, IP, station type and the
                        // group flag.
                        OperationMgr.getInstance().cancelAllTask();
                        if (StationStateEnum.ONLINE == searchResultTitle.getStationState()) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, OverviewActivity.class);
                            intent.putExtra("OPERATION_ID", searchResultTitle.getSubDomainId());
                            intent.putExtra("OPERATION_IP", searchResultTitle.getStationIp());
                            intent.putExtra("type", searchResultTitle.getStationType());
                            intent.putExtra("isGroup", true);
                            mContext.startActivity(intent);
                        }
                    }
                } else if (searchResultTitle.getStationType() == 2) {
                    if (TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))
                            && TextUtils.isEmpty(localData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                            && !localData.hasOldOptAuth()) {
                        Toast.makeText(this, R.string.non_auth_to_single_station, Toast.LENGTH_LONG).show();
                    } else {
                        OperationMgr.getInstance().cancelAllTask();
                        if (StationStateEnum.ONLINE == searchResultTitle.getStationState()) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, OverviewActivity.class);
                            intent.putExtra("OPERATION_ID", searchResultTitle.getSubDomainId());
                            intent.putExtra("OPERATION_IP", searchResultTitle.getStationIp());
                            intent.putExtra("type", searchResultTitle.getStationType());
                            intent.putExtra("isGroup", true);
                            mContext.startActivity(intent);
                        }
                    }
                }
            } else {
                OperationMgr.getInstance().cancelAllTask();
                if (StationStateEnum.ONLINE == searchResultTitle.getStationState()) {
                    Intent intent = new Intent();
                    intent.putExtra("fromGroup", true);
                    intent.putExtra("householdId", searchResultTitle.getSubDomainId());
                    intent.putExtra("householdUsername", LocalData.getInstance().getLoginUserName());
                    intent.putExtra("householdUrl", url);
                    intent.setClass(mContext, SingleStationActivity.class);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Makes reduced copies of the sorted sub-domains, orders them by state, and installs a fresh
     * adapter with click and touch listeners. The same list is handed to the map fragment and the
     * search helper. The map gets grid size 50 when no entry has domain type "1", else 0.
     * Exceptions from the map are logged and do not stop the search helper from loading.
     */
    private void setMapMaker(List<BigScreenLevelInfo.SubDomain> stationInfoList) {

        // 初始化地图marker数据
        mStationInfosMap = new BigScreenLevelInfo.SubDomain[stationInfoList.size()];
        // toArray fills the pre-sized array in place; the reduced copy made next replaces it.
        stationInfoList.toArray(mStationInfosMap);
        mStationInfosMap = copyStationInfos2MapInfos(mStationInfosMap);
        mArr2List = arr2List(mStationInfosMap);//本地创建集合存放数据
        mapGridViewAdapter = new MapGridViewAdapter<>(mContext, mArr2List);
        maplist.setAdapter(mapGridViewAdapter);
        maplist.setOnItemClickListener(this);
        maplist.setOnTouchListener(this);
        mapGridViewAdapter.notifyDataSetChanged();

        TextView tv = (TextView) findViewById(R.id.tv_station_count);

        try {
            if (mStationInfosMap != null) {
                if (isLastLevel(mArr2List)) {
                    mAMapFragment.setGridSize(50);
                } else {
                    mAMapFragment.setGridSize(0);
                }
                mAMapFragment.setData(mArr2List);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse StationInfoList error", e);
        }

        ContactsHelper5.getInstance().startLoadContacts(mArr2List);
    }

    private BigScreenLevelInfo.SubDomain[] mStationInfosMap;

    /**
     * A null input gives an empty array, so arr2List and the map never see null from here.
     */
    private BigScreenLevelInfo.SubDomain[] copyStationInfos2MapInfos(
            BigScreenLevelInfo.SubDomain[] stationInfos) {
        if (stationInfos != null) {
            // The copy carries only id, name, type (the domain type), station state, station type,
            // lat, lng, radius, installed capacity and station ip. The other fields are not copied
            // onto the new objects.
            BigScreenLevelInfo.SubDomain[] mapInfos = new BigScreenLevelInfo.SubDomain[stationInfos.length];
            for (int i = 0; i < stationInfos.length; i++)   {
                BigScreenLevelInfo.SubDomain mapInfo = new BigScreenLevelInfo.SubDomain();
                mapInfo.setSubDomainId(stationInfos[i].getSubDomainId());
                mapInfo.setSubDomainName(stationInfos[i].getSubDomainName());
                mapInfo.setType(stationInfos[i].getType());
                mapInfo.setStationState(stationInfos[i].getMStationState());
                mapInfo.setCurrentStationState(stationInfos[i].getStationState());
                mapInfo.setStationType(stationInfos[i].getStationType());
                mapInfo.setLat(stationInfos[i].getLat());
                mapInfo.setLng(stationInfos[i].getLng());
                mapInfo.setRadius(stationInfos[i].getRadius());
                mapInfo.setInstalledCapacity(stationInfos[i].getInstalledCapacity());
                mapInfo.setStationIp(stationInfos[i].getStationIp());
                mapInfos[i] = mapInfo;
            }
            return mapInfos;
        }
        return new BigScreenLevelInfo.SubDomain[0];
    }

    /**
     * True when no entry has domain type "1", which includes an empty list. A null domain type
     * makes equals throw.
     */
    public boolean isLastLevel(List<BigScreenLevelInfo.SubDomain> stationInfoList) {
        for (BigScreenLevelInfo.SubDomain subDomain : stationInfoList) {
            if (subDomain.getDomainType().equals("1")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stable three-way split by state that keeps the earlier descending order inside each group.
     * For example, [offline A, online B, building C, online D] becomes [B, D, C, A]. A null array
     * gives null.
     */
    private List<BigScreenLevelInfo.SubDomain> arr2List(BigScreenLevelInfo.SubDomain[] mStationInfosMap) {
        if (mStationInfosMap != null) {
            List<BigScreenLevelInfo.SubDomain> arrList = new ArrayList<BigScreenLevelInfo.SubDomain>();
            List<BigScreenLevelInfo.SubDomain> onlineList = new ArrayList<BigScreenLevelInfo.SubDomain>();
            List<BigScreenLevelInfo.SubDomain> buildList = new ArrayList<BigScreenLevelInfo.SubDomain>();
            List<BigScreenLevelInfo.SubDomain> offlineList = new ArrayList<BigScreenLevelInfo.SubDomain>();
            for (BigScreenLevelInfo.SubDomain station : mStationInfosMap) {
                if (StationStateEnum.ONLINE == station.getStationState()) {
                    onlineList.add(station);
                } else if (StationStateEnum.BUILDING == station.getStationState()) {
                    buildList.add(station);
                } else {
                    offlineList.add(station);
                }
            }

            arrList.addAll(onlineList);
            arrList.addAll(buildList);
            arrList.addAll(offlineList);
            return arrList;
        }
        return null;
    }

    /**
     * Returning false lets the grid keep its own scrolling and item clicks. Touching the grid also
     * closes the keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        if (v.getId() == R.id.gv_group_maplist) {
            hideKeyboard();
        }
        return false;
    }

    /**
     * Uses the SearchView's window token, the view the keyboard is opened for.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }

    List<BigScreenLevelInfo.SubDomain> getData()   {
        return mArr2List;
    }

    /**
     * formSubDomainId is the domain from the launch intent, or null at the top level.
     * isAddBigScreenLevelInfoList decides whether the next level-info response pushes a new entry
     * or replaces the top one; it starts true so the first response pushes. nowDomainId is pushed
     * instead when a drill-in response fails. isFormSubDoamin keeps isDomainCenter from being
     * reset on a null reload.
     */
    private FragmentManager mFragmentManager;
    private String formSubDomainId;
    private boolean isAddBigScreenLevelInfoList = true;
    private String nowDomainId;
    private boolean isFormSubDoamin;

    /**
     * Confirming clears stored server data, invalidates the updater chosen by the same version
     * test as onCreate, clears the SSO token, finishes, cancels background tasks and flushes the
     * log. The dialog cannot be dismissed by touching outside it.
     */
    private void createExitDialog() {
        String exittip = getResources().getString(R.string.exit_yes);
        String exitIm = getResources().getString(R.string.determine);

        DialogInterface.OnClickListener overListen = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SvrVarietyLocalData.getInstance().clearData();
                if (versioncode > 1000) {
                    MyUpdateManager.invalidate();
                } else {
                    UpdateManager.invalidate();
                }
                AuthMgr.getInstance().setSSOToken("");
                OperateOverViewActivityNew.this.finish();
                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
            }

        };

        String noexittip = getResources().getString(R.string.cancel);

        DialogInterface.OnClickListener negetiveListen = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(exittip).setPositiveButton(exitIm,
                overListen).setNegativeButton(noexittip, negetiveListen).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Created with the no-argument constructor while the activity object is built, so it runs on
     * that thread's looper. Each branch checks the payload type before casting. Every message,
     * whatever its what value or outcome, ends with one counter decrease to match the plus() made
     * when the request was sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Branch 2626 handles a BigScreenLevelInfo. On OK it sets the title, records it, fills
            // mNormal, pushes or replaces the stack top, and sets back-arrow visibility. On
            // failure it shows the invalid-value title and pushes nowDomainId if a push was
            // pending. mNormal stays empty then, so the map and grid get an empty list.
            switch (msg.what) {
                case 2626:
                    if (msg.obj instanceof BigScreenLevelInfo) {
                        mNormal.clear();
                        mStationList.clear();
                        BigScreenLevelInfo bigScreenLevelInfo = (BigScreenLevelInfo) msg.obj;
                        if (ServerRet.OK == bigScreenLevelInfo.getRetCode()) {
                            mTitle.setText(bigScreenLevelInfo.getDomainName());
                            AppDatabaseImpl.getInstance().addServerInfoItem(
                                    new ServerInfoItem(System.currentTimeMillis(), LocalData.getInstance().getServerAddress(),
                                            bigScreenLevelInfo.getDomainName()));
                            Log.i(TAG, "parse StationInfoList start");
                            mNormal.addAll(Arrays.asList(bigScreenLevelInfo.getSubDomainArray()));
                            // After a drill-in the id is pushed; after any other reload the top is
                            // replaced by the id the server returned. The flag is then cleared, so
                            // only an explicit drill-in pushes again.
                            if (isAddBigScreenLevelInfoList) {
                                bigScreenLevelInfoList.add(bigScreenLevelInfo.getDomainId());
                            } else {
                                bigScreenLevelInfoList.remove(bigScreenLevelInfoList.size() - 1);
                                bigScreenLevelInfoList.add(bigScreenLevelInfo.getDomainId());
                            }
                            isAddBigScreenLevelInfoList = false;
                            if (formSubDomainId == null) {
                                if (bigScreenLevelInfoList.size() >= 2) {
                                    mBack.setVisibility(View.VISIBLE);
                                } else {
                                    mBack.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                mBack.setVisibility(View.VISIBLE);
                            }

                        } else {
                            mTitle.setText(R.string.invalid_value);
                            if (formSubDomainId == null) {
                                if (bigScreenLevelInfoList.size() >= 2) {
                                    mBack.setVisibility(View.VISIBLE);
                                } else {
                                    mBack.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                mBack.setVisibility(View.VISIBLE);
                            }
                            if (isAddBigScreenLevelInfoList) {
                                isAddBigScreenLevelInfoList = false;
                                bigScreenLevelInfoList.add(nowDomainId);
                            }
                        }
                    }

                    // Version strings are compared as plain strings against "IES3.0.0". At or
                    // above it, a false mapLoadingFlag makes this response only set the flag and
                    // skip the map update. While the flag is true, the list is sorted and passed
                    // to setMapMaker as in the older-server branch.
                    if (SvrVarietyLocalData.getInstance().getSrvVersion() != null
                            && SvrVarietyLocalData.getInstance().getSrvVersion().compareTo(
                            "IES3.0.0") >= 0) {
                        if (!mapLoadingFlag) {
                            mapLoadingFlag = true;
                        } else {
                            listDescSort(mNormal);
                            mStationList.addAll(mNormal);
                            setMapMaker(mStationList);
                        }
                    } else {
                        listDescSort(mNormal);
                        mStationList.addAll(mNormal);
                        setMapMaker(mStationList);
                    }
                    break;
                // Branch 2629: a failed power KPI is replaced by generated empty data, so the
                // double progress bar is redrawn instead of keeping stale values.
                case 2629:
                    if (msg.obj instanceof BigScreenPowerKpi) {
                        BigScreenPowerKpi screenPowerKpi = (BigScreenPowerKpi) msg.obj;
                        if (ServerRet.OK == screenPowerKpi.getRetCode()) {
                            setScreenPowerKpiData(screenPowerKpi);
                        } else {
                            BigScreenPowerKpi screenPowerKpi2 = new BigScreenPowerKpi();
                            screenPowerKpi2.generatorEmptyData();
                            setScreenPowerKpiData(screenPowerKpi2);
                            Log.i(TAG, "request BigScreenPowerKpi failed");
                            setToastShow();
                        }
                    }
                    break;
                // Branch 2608: a failed PR result is also replaced by generated empty data before
                // drawing.
                case 2608:
                    if (msg.obj instanceof StationPowerProductPerRatioList) {
                        StationPowerProductPerRatioList stationPRList = (StationPowerProductPerRatioList) msg.obj;
                        if (ServerRet.OK == stationPRList.getRetCode()) {
                            setPowerProductPerRatio(stationPRList);
                        } else {
                            StationPowerProductPerRatioList stationPRList2 = new StationPowerProductPerRatioList();
                            stationPRList2.generatorEmptyData();
                            setPowerProductPerRatio(stationPRList2);
                        }
                    }
                    break;
                // Branch 2635: a failed ticket result zeroes all maintenance figures and sets the
                // toast flag.
                case 2635:
                    if (msg.obj instanceof BigScreenTicket) {
                        BigScreenTicket groupTicket = (BigScreenTicket) msg.obj;
                        if (ServerRet.OK == groupTicket.getRetCode()) {
                            if (groupTicket != null && groupTicket.toString() != null) {
                                setXiexinMaintainData(groupTicket);
                            } else {
                                Log.i(TAG, "parse GroupTicket == null");
                            }
                        } else {
                            initTicketViewData(0, 0, 0, 0, 0, 0, 0, 0, 0);
                            Log.i(TAG, "request GroupTicket failed");
                            setToastShow();
                        }
                    }
                    break;
                // Branch 2631: the construction count shown is the length of the returned array; a
                // null array leaves the label unchanged.
                case 2631:
                    if (msg.obj instanceof BigScreenConstruction) {
                        BigScreenConstruction bigScreenConstruction = (BigScreenConstruction) msg.obj;
                        if (ServerRet.OK == bigScreenConstruction.getRetCode()) {
                            if (bigScreenConstruction != null && bigScreenConstruction.toString() != null) {
                                if (bigScreenConstruction.getStationConstructions() != null) {
                                    stationsNumValue.setText(bigScreenConstruction.getStationConstructions().length + "");
                                }
                            } else {
                                Log.i(TAG, "数据返回为空");
                                stationsNumValue.setText(R.string.invalid_value);
                            }
                        } else {
                            stationsNumValue.setText(R.string.invalid_value);
                        }
                    }
                    break;
                // Branch 2627: setProductPower checks the return code itself.
                case 2627:
                    if (msg.obj instanceof BigScreenProductPower) {
                        BigScreenProductPower productPower = (BigScreenProductPower) msg.obj;
                        setProductPower(productPower);
                    }
                    break;
                // Branch 2620: run days are rounded to 0 decimal places.
                case 2620:
                    if (msg.obj instanceof BigScreenScanInfo) {
                        BigScreenScanInfo mRunDay = (BigScreenScanInfo) msg.obj;
                        if (ServerRet.OK == mRunDay.getRetCode()) {
                            if (mRunDay != null && mRunDay.toString() != null) {
                                runDaysValue.setText(NumberFormatPresident.round(mRunDay.getRunDay(), 0) + "");
                            } else {
                                Log.i(TAG, "数据返回为空");
                            }
                        } else {
                            runDaysValue.setText(R.string.invalid_value);
                        }
                    }
                    break;
                // Branch 2621: numberFormatArray returns the number at index 0 and its unit at
                // index 1.
                case 2621:
                    if (msg.obj instanceof BigScreenPower) {
                        BigScreenPower mPower = (BigScreenPower) msg.obj;
                        if (ServerRet.OK == mPower.getRetCode()) {
                            if (mPower != null && mPower.toString() != null) {
                                double power = mPower.getDomainProductPower();
                                String[] allPowerAll = NumberFormatPresident.numberFormatArray(power,
                                        "###.00",
                                        getResources().getString(R.string.kWh_point));
                                allPowerValue.setText(allPowerAll[0]);
                                allPowerValueUnit.setText(allPowerAll[1]);
                            } else {
                                Log.i(TAG, "数据返回为空");
                            }
                        } else {
                            allPowerValue.setText(R.string.invalid_value);
                            allPowerValueUnit.setText(R.string.kwh);
                        }
                    }
                    break;
                // Branch 2633: on failure an object filled by createEmptyData is passed on, and
                // setXiexinEnvironmentData decides from its return code.
                case 2633:
                    if (msg.obj instanceof BigScreenSocialCon) {
                        BigScreenSocialCon environment = (BigScreenSocialCon) msg.obj;
                        if (ServerRet.OK == environment.getRetCode()) {
                            if (environment != null && environment.toString() != null) {
                                setXiexinEnvironmentData(environment);
                            } else {
                                Log.i(TAG, "request groupkpi  result null");
                            }
                        } else {
                            BigScreenSocialCon bigScreenSocialCon = new BigScreenSocialCon();
                            bigScreenSocialCon.createEmptyData();
                            setXiexinEnvironmentData(bigScreenSocialCon);
                        }
                    }
                    break;
                // Branch 2637: on failure the ticker gets an object filled by fillEmptyData.
                case 2637:
                    if (msg.obj instanceof BigScreenPlayTurn) {
                        BigScreenPlayTurn bigScreenPlayTurn = (BigScreenPlayTurn) msg.obj;
                        if (ServerRet.OK == bigScreenPlayTurn.getRetCode()) {
                            if (bigScreenPlayTurn != null && bigScreenPlayTurn.toString() != null) {
                                setPlayTurn(bigScreenPlayTurn);
                            } else {
                                Log.i(TAG, "数据返回为空");
                            }
                        } else {
                            BigScreenPlayTurn bigScreenPlayTurn2 = new BigScreenPlayTurn();
                            bigScreenPlayTurn2.fillEmptyData();
                            setPlayTurn(bigScreenPlayTurn2);
                        }
                    }
                    break;
                // Branch 2638: on failure the card gets a freshly constructed, empty report.
                case 2638:
                    if (msg.obj instanceof GroupSimpleReport) {
                        GroupSimpleReport groupSimpleReport = (GroupSimpleReport) msg.obj;
                        if (ServerRet.OK == groupSimpleReport.getRetCode()) {
                            if (groupSimpleReport != null && groupSimpleReport.toString() != null) {
                                setXiexinSimpleReportData(groupSimpleReport);
                            } else {
                                Log.i(TAG, "request groupkpi  result null");
                                GroupSimpleReport emptygroupSimpleReport = new GroupSimpleReport();
                                setXiexinSimpleReportData(emptygroupSimpleReport);
                            }
                        } else {
                            GroupSimpleReport emptygroupSimpleReport = new GroupSimpleReport();
                            setXiexinSimpleReportData(emptygroupSimpleReport);
                        }
                    }
                    break;
            }
            // Runs after the switch for every message, including ones that match no branch.
            mCustomProgressDialogManager.decrease();
        }
    };


    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called on every scroll change. A chart redraws once when its top edge is at or above the
     * screen bottom and its flag is set, and the flag is set again when the chart moves below the
     * bottom. For example, with a height of 1920, a chart at y 2100 sets its flag, at y 1800 it
     * redraws and clears the flag, and further scrolling within view does nothing. Scrolling off
     * the top does not set the flag again.
     */
    private void drawStart() {
        int[] location = new int[2];
        int[] locationlFlaw = new int[2];
        int[] locationOperate = new int[2];
        int[] locationTicket = new int[2];

        // 满发进度条，其余模块仅在其存在时重绘
        if (mDvp != null) {
            // Replays the double progress bar from the cached planData, actData and max.
            mDvp.getLocationOnScreen(locationOperate);
            if (locationOperate[1] <= screnHeight && isFrDraw) {
                try {
                    mDvp.setProgressData(planData, actData, max);
                } catch (Exception e) {
                    Log.e(TAG, "BigScreenPowerKpi data error", e);
                }
                isFrDraw = false;
            } else if (locationOperate[1] > screnHeight) {
                isFrDraw = true;
            }
        }

            // 电站PR
            if (mPlantPRs != null) {
                // Replays the PR rows from the cached array and length. Any exception is caught so
                // one failing row does not stop the scroll handling.
                mPlantPRs.getLocationOnScreen(location);
                if (location[1] <= screnHeight && isPrDraw) {
                    try {
                        for (int i = 0; i < length; i++) {
                            if (i == 0) {
                                if (mLabel1 == null || mHorProgress1 == null) {
                                    mLabel1 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_1);
                                    mHorProgress1 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_1);
                                }
                                mLabel1.setText(stationPRArray[i].getStationName());
                                mHorProgress1.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                                mHorProgress1.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                                mHorProgress1.setProgress(stationPRArray[i].getPerformanceRatio());
                            } else if (i == 1) {
                                if (mLabel2 == null || mHorProgress2 == null) {
                                    mLabel2 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_2);
                                    mHorProgress2 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_2);
                                }
                                mLabel2.setText(stationPRArray[i].getStationName());
                                mHorProgress2.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                                mHorProgress2.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                                mHorProgress2.setProgress(stationPRArray[i].getPerformanceRatio());
                            } else if (i == 2) {
                                if (mLabel3 == null || mHorProgress3 == null) {
                                    mLabel3 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_3);
                                    mHorProgress3 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_3);
                                }
                                mLabel3.setText(stationPRArray[i].getStationName());
                                mHorProgress3.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                                mHorProgress3.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                                mHorProgress3.setProgress(stationPRArray[i].getPerformanceRatio());
                            } else if (i == 3) {
                                if (mLabel4 == null || mHorProgress4 == null) {
                                    mLabel4 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_4);
                                    mHorProgress4 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_4);
                                }
                                mLabel4.setText(stationPRArray[i].getStationName());
                                mHorProgress4.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                                mHorProgress4.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                                mHorProgress4.setProgress(stationPRArray[i].getPerformanceRatio());
                            } else if (i == 4) {
                                if (mLabel5 == null || mHorProgress5 == null) {
                                    mLabel5 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_5);
                                    mHorProgress5 = (com.altania.wapp.ui.operate.group.HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_5);
                                }
                                mLabel5.setText(stationPRArray[i].getStationName());
                                mHorProgress5.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                                mHorProgress5.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                                mHorProgress5.setProgress(stationPRArray[i].getPerformanceRatio());
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "StationPowerProductPerRatioList data error");
                    }
                    isPrDraw = false;
                } else if (location[1] > screnHeight) {
                    isPrDraw = true;
                }
            }

            // 饼状图
            if (mThreePartCircle != null) {
                mThreePartCircle.getLocationOnScreen(locationTicket);
                if (locationTicket[1] <= screnHeight && isYwDraw) {
                    // 清空之前已绘制的动画
                    mThreePartCircle.setProgress(0);
                    // Replays the pie and the three bars from the fractions kept by
                    // initTicketViewData.
                    try {
                        mThreePartCircle.setData(operatorPartRate, flawPartRate, ticketPartRate);
                        mWorkTickerBar.setData(ticketRate);
                        mOperatorTickerBar.setData(operateRate);
                        mFaultTickerBar.setData(flawRate);
                    } catch (Exception e) {
                        Log.e(TAG, "GroupTicket data error", e);
                    }
                    isYwDraw = false;
                } else if (locationTicket[1] > screnHeight) {
                    isYwDraw = true;
                }
            }

            // 节能减排
            if (envirBar != null) {
                // Replays the energy bar from the cached shares array.
                envirBar.getLocationOnScreen(locationlFlaw);
                if (locationlFlaw[1] <= screnHeight && isEvDraw) {
                    try {
                        envirBar.setArrayData(datas);
                    } catch (Exception e) {
                        Log.e(TAG, "GroupEnvironment data error", e);
                    }
                    isEvDraw = false;
                } else if (locationlFlaw[1] > screnHeight) {
                    isEvDraw = true;
                }
            }
    }

    /**
     * 隐藏系统键盘
     */
    public void hideSystemKeyBoard(Context mcontext, View v) {
        // The context is cast to this activity, so any other context type throws
        // ClassCastException.
        InputMethodManager imm = (InputMethodManager) ((OperateOverViewActivityNew) mcontext).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Replay flags start true, so each chart animates the first time it comes into view.
     */
    private boolean isFrDraw = true;
    private boolean isPrDraw = true;
    private boolean isYwDraw = true;
    private boolean isEvDraw = true;
    /**
     * True once drilled into a sub-domain or when opened for one. While true, the simple-report
     * card is skipped; the value is also sent to ModuleSelectActivity.
     */
    private boolean isDomainCenter = false;
    /**
     * Read by the level-info handler for newer servers; when false, the next level-info response
     * only sets it and skips the map update.
     */
    private boolean mapLoadingFlag = true;

    /**
     * A down touch that reaches the activity dismisses the progress dialog if it is showing. Every
     * touch is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int net = event.getAction();
        switch (net) {
            case MotionEvent.ACTION_DOWN: {
                if (mCustomProgressDialogManager != null
                        && mCustomProgressDialogManager.isShowing()) {
                    mCustomProgressDialogManager.dismiss();
                }
                break;
            }
        }
        return true;
    }

    /**
     * Each scroll step calls drawStart so charts entering from below replay.
     */
    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        drawStart();
    }

    /**
     * Takes this activity out of the Utils group-home registry it joined in onCreate.
     */
    @Override
    protected void onDestroy() {
        Utils.removeGroupHomeActivity(this);
        super.onDestroy();
    }


}
