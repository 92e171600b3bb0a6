package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.BigScreenLevelInfo;
import com.altania.wapp.business.group.BigScreenPlayTurn;
import com.altania.wapp.business.group.BigScreenPower;
import com.altania.wapp.business.group.BigScreenPowerCurve;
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
import com.altania.wapp.business.group.StationTemperature;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.business.xiexingroup.CustomScrollView;
import com.altania.wapp.business.xiexingroup.StationInfoComparator;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.search.ContactsHelper5;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CustomProgressBar;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MarqueeText;
import com.altania.wapp.ui.household.SingleStationActivity;
import com.altania.wapp.ui.operate.center.OverviewActivity;
import com.altania.wapp.ui.operate.xiexingroup.AMapFragment;
import com.altania.wapp.ui.operate.xiexingroup.BarsView;
import com.altania.wapp.ui.operate.xiexingroup.BaseMenuPopupWindow;
import com.altania.wapp.ui.operate.xiexingroup.DoubleVerticalProgress;
import com.altania.wapp.ui.operate.xiexingroup.EnviromentActivity;
import com.altania.wapp.ui.operate.xiexingroup.GroupDaySendPower;
import com.altania.wapp.ui.operate.xiexingroup.HorizontalBar;
import com.altania.wapp.ui.operate.xiexingroup.HorizontalProgress;
import com.altania.wapp.ui.operate.xiexingroup.MapGridViewAdapter;
import com.altania.wapp.ui.operate.xiexingroup.ModuleSelectActivity;
import com.altania.wapp.ui.operate.xiexingroup.PageWidget;
import com.altania.wapp.ui.operate.xiexingroup.PlantPRActivity;
import com.altania.wapp.ui.operate.xiexingroup.PowerPlanApprochActivityForGcl;
import com.altania.wapp.ui.operate.xiexingroup.StatisticsMainActivity;
import com.altania.wapp.ui.operate.xiexingroup.ThreePartCircle;
import com.altania.wapp.ui.operate.xiexingroup.jazzviewpager.VerticalScrollTextSwicher;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmMessageBoxActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport.SimpleReportNewListViewAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OperateOverViewFragmentNew extends Fragment implements View.OnClickListener, CustomScrollView.ScrollViewListener,
        AdapterView.OnItemClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener, BackToOperateOverViewFragmentNew {

    /**
     * Module ids. Their decimal strings are what mRules, allRules and the stored module order
     * hold, and each card's close icon carries its id as an Integer tag, which onClick switches on
     * to pick the card to remove.
     */
    public static final int DAY_GRID_POWER = 1;
    public static final int POWER_RATE = 2;
    public static final int STATION_PR = 3;
    public static final int STATION_STATISTICS = 4;
    public static final int STATION_ENVIR = 5;
    public static final int SIMPLE_REPORT = 6;

    public MySwipeRefreshLayout mSwipeRefresh;
    private ImageView mBack;
    private ImageView business_segment;
    private ImageView messageBox;
    private TextView mTitle;
    private ImageView mIvScreen;
    /**
     * True while the map grid list is expanded to 1.5 times its height by the mIvScreen toggle;
     * switchMapMode collapses it first when it is set.
     */
    private boolean isOpen;
    private SearchView mSearchView;
    private ImageView mapSwitch;
    private PageWidget mPageWidget;
    public LinearLayout mMapGridList;
    /**
     * Tag under which the map fragment is added, so initFragment can find and reuse one already
     * held by the fragment manager instead of adding a second.
     */
    private String mAMapTag = "amapTag";
    public AMapFragment mAMapFragment;
    private ImageView mPlantMenu;
    /**
     * Latest map screenshot, used as the first page of mPageWidget together with a bitmap of the
     * grid list.
     */
    Bitmap mMapBitmap = null;
    private static final String TAG = "OperateOverViewActivityNew";
    /**
     * Time of the last accepted map/list switch click; clicks within 500 ms of it are ignored.
     */
    private long lastClickTime;
    private BarsView mSendPowerBars;
    private HorizontalBar mWorkTickerBar;
    private HorizontalBar mOperatorTickerBar;
    private HorizontalBar mFaultTickerBar;
    private TextView mWokerPercent;
    private TextView mOperatorPercent;
    private TextView mFaultPercent;
    private TextView mWokerNumber;
    private TextView mOperatorNumber;
    private TextView mFaultNumber;
    /**
     * Last finish-rate data and the larger of the two maxima, kept so drawStart can redraw the
     * progress view each time it scrolls back into view.
     */
    double[] planData;
    double[] actData;
    double max;
    double[] datas;
    /**
     * Number of PR rows shown: the PR array length capped at 5, shared by setPowerProductPerRatio
     * and the redraw in drawStart.
     */
    int length;
    private LinearLayout prContainer;
    private LinearLayout groupProductPowerContainer;
    private LinearLayout rateContainer;
    private LinearLayout statisticContainer;
    private LinearLayout envirContainer;
    private LinearLayout simpleReportContainer;
    StationPowerProductPerRatio[] stationPRArray;
    private CustomScrollView sv;
    /**
     * Group server address read once when the fragment object is built; every KPI request here is
     * sent to it.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();
    private ImageView mImageCloseIcon;
    private ImageView mImageViewClose;
    private ImageView mImageViewIcon;
    private TextView mTextheadTitle;
    /**
     * Shared layout parameters for all module cards: full width, wrapped height and, once the
     * fragment is added, a 10dp bottom margin.
     */
    private LinearLayout.LayoutParams paramsLL;
    private LinearLayout mHomePagerItemContent;
    private DoubleVerticalProgress mDvp;
    private ThreePartCircle mThreePartCircle;
    private LinearLayout mItemContainer;
    private View mComomHead;
    HorizontalProgress mHorProgress1, mHorProgress2, mHorProgress3, mHorProgress4, mHorProgress5;
    /**
     * Raw screen position of the previous touch event on the draggable setting icon; each move
     * shifts the icon by the difference from it.
     */
    float lastX;
    float lastY;
    /**
     * Bounds the setting icon may be dragged within, set in onResume from the host content height
     * (or screen height minus 60dp) and the screen width.
     */
    private int containerWidth;
    private int containerHeight;
    TextView mLabel1, mLabel2, mLabel3, mLabel4, mLabel5;
    LinearLayout llLabel1, llLabel2, llLabel3, llLabel4, llLabel5;
    /**
     * The grid list height is recorded on the first expand only, so every collapse returns it to
     * the original height rather than to an enlarged one.
     */
    private boolean isFirstOpen = true;
    boolean settintImteIsMove = false;
    float mTouchStartX = 0, mTouchStartY = 0;
    private int mMapGridListInitHeight;
    private MainMenuPopupWindow mMainPopupWindow;
    private CustomProgressBar envirBar;
    private TextView co2;
    private TextView forest;
    private TextView forestUnit;
    private TextView coal;
    private MarqueeText mMarqueeTextView;
    /**
     * Share of each ticket kind in the total ticket count, between 0 and 1, stored so drawStart
     * can feed the three-part circle again later.
     */
    private float flawPartRate;
    private float operatorPartRate;
    private float ticketPartRate;
    private TextView tvInstalledCapacity;
    private TextView tvInstalledCapacityUnit;
    private TextView tvOnlineCapacity;
    private TextView tvOnlineCapacityUnit;
    private TextView tvStationUseRate;
    private TextView tvTodayProductPower;
    private TextView tvTodayProductPowerUnit;
    /**
     * Closed-over-all ratio per ticket kind, used for the percentage texts in initTicketViewData.
     */
    float ticketArc;
    float operateArc;
    float flautArc;
    /**
     * Closed-over-all ratio per ticket kind, fed to the three horizontal bars and kept for
     * drawStart.
     */
    float ticketRate;
    float operateRate;
    float flawRate;
    private TextView allPowerValue;
    private TextView allPowerValueUnit;
    private TextView runDaysValue;
    private TextView stationsNumValue;
    private TextView mDomainTitle;
    private BaseMenuPopupWindow mBasePopupWindow;
    /**
     * Domain id passed in the arguments; non-empty means the screen was opened for that subdomain,
     * which then acts as the top of the back stack.
     */
    private String formSubDomainId;
    private ImageView mRealTimeLoadIcon;
    private VerticalScrollTextSwicher verticalScrollTextSwicher;
    /**
     * Flattened ticker entries built by setPlayTurn: domain entries (type 1) first, then station
     * entries (type 2).
     */
    private List<PlayTurn> playTurns;
    private BigScreenPlayTurn bigScreenPlayTurn;
    private RelativeLayout relativeLayoutTop;
    private int versioncode;

    /**
     * Rebuilds the ticker list from a reply. For example 2 domain turns and 3 station turns give 5
     * entries, the domain ones first. Null or empty arrays add nothing, and an empty result
     * switches the ticker to its empty view.
     */
    private void setPlayTurn(BigScreenPlayTurn demoBean) {
        playTurns = new ArrayList<PlayTurn>();
        bigScreenPlayTurn = demoBean;
        BigScreenPlayTurn.DomainTurn[] domainTurns = demoBean.getDomainTurns();
        if (domainTurns != null && domainTurns.length > 0) {
            for (BigScreenPlayTurn.DomainTurn domainTurn : domainTurns) {
                PlayTurn playTurn = new PlayTurn();
                playTurn.setDomainId(domainTurn.getDomainId());
                playTurn.setDomainName(domainTurn.getDomainName());
                playTurn.setInstalledCapacity(domainTurn.getInstalledCapacity());
                playTurn.setDayPower(domainTurn.getDayPower());
                playTurn.setDayPowerCurve(domainTurn.getDayPowerCurve());
                playTurn.setType(1);
                playTurns.add(playTurn);
            }
        }
        // demoBean and bigScreenPlayTurn are the same object here, so station turns come from the
        // reply just received.
        BigScreenPlayTurn.StationTurn[] stationTurns = bigScreenPlayTurn.getStationTurns();
        if (stationTurns != null && stationTurns.length > 0) {
            for (BigScreenPlayTurn.StationTurn stationTurn : stationTurns) {
                PlayTurn playTurn = new PlayTurn();
                playTurn.setStationName(stationTurn.getStationName());
                playTurn.setStationId(stationTurn.getStationId());
                playTurn.setRadiation(stationTurn.getRadiation());
                playTurn.setDayPowerCurve(stationTurn.getDayPowerCurve());
                playTurn.setInstalledCapacity(stationTurn.getInstalledCapacity());
                playTurn.setTemperature(stationTurn.getTemperature());
                playTurn.setDayPower(stationTurn.getDayPower());
                playTurn.setHigh(stationTurn.getHigh());
                playTurn.setLow(stationTurn.getLow());
                playTurn.setType(2);
                playTurn.setWeather(stationTurn.getWeather());
                playTurns.add(playTurn);
            }
        }
        // Each entry stays 5 * 1000 = 5000 ms before the next one scrolls in.
        verticalScrollTextSwicher.setTextDuration(5 * 1000);
        verticalScrollTextSwicher.setPlayTurns(playTurns);
        // Later replies only replace the entries; the ticker is started on the first reply and not
        // restarted after that.
        if (!verticalScrollTextSwicher.isStart()) {
            verticalScrollTextSwicher.start();
        }
        if (playTurns.size()==0){
            verticalScrollTextSwicher.setEmptyView();
        }
    }

    /**
     * Receives only the first GROUP_GET_PRODUCTPOWER request in initMapData, the one whose
     * statisticTime is one day back. It leaves the views alone on success and writes the invalid
     * marker with a kWh unit on failure. Like mHandler, it lowers the progress counter once per
     * message, whatever its what value.
     */
    private Handler mYestodayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2621:
                    if (msg.obj instanceof BigScreenPower) {
                        BigScreenPower result = (BigScreenPower) msg.obj;
                        if (ServerRet.OK == result.getRetCode()) {
                            if (result != null && result.toString() != null) {
                            } else {
                                Log.i(TAG, "数据返回为空");
                            }
                        } else {
                            // A non-OK return code resets the total power figure so a value from
                            // an earlier domain is not left on screen.
                            allPowerValue.setText(R.string.invalid_value);
                            allPowerValueUnit.setText(R.string.kwh);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Pairs with the plus() made when the yesterday request was sent in initMapData.
            mCustomProgressDialogManager.decrease();
        }
    };
    /**
     * Drill-down stack of domain ids. The last element is the domain on screen, and an empty list
     * means the top level, or formSubDomainId when one was passed. onclickStationJump pushes,
     * onBack pops, backToOverView clears.
     */
    public List<String> bigScreenLevelInfoList = new ArrayList<String>();
    private String nowDomainId;//记录当前的区域id
    private boolean isAddBigScreenLevelInfoList = true;
    /**
     * Subdomains from the latest level reply; mNormal takes them as received, and mStationList
     * takes them after the descending sort and is handed to setMapMaker.
     */
    private List<BigScreenLevelInfo.SubDomain> mNormal = new ArrayList<BigScreenLevelInfo.SubDomain>();
    private List<BigScreenLevelInfo.SubDomain> mStationList = new ArrayList<BigScreenLevelInfo.SubDomain>();
    private GroupKpiProvider mGroupKpiProvider;
    private SvrVarietyLocalData mLocalData;
    /**
     * When false, the next level reply on a server for which isBeforeIes3 is false sets it back to
     * true and skips the map update for that one reply.
     */
    private boolean mapLoadingFlag = true,//只加载一次站点数据标志位
            mIsAll = false;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private MapGridViewAdapter mapGridViewAdapter;
    private GridView maplist;
    /**
     * Copies of the level reply's subdomains; mArr2List orders them online, then building, then
     * the rest, and backs the grid adapter, the map markers and the search index.
     */
    private BigScreenLevelInfo.SubDomain[] mStationInfosMap;
    private List<BigScreenLevelInfo.SubDomain> mArr2List;
    /**
     * Shared comparator; listDescSort sets it to descending before every sort.
     */
    private StationInfoComparator comparator = new StationInfoComparator<BigScreenLevelInfo.SubDomain>();
    private LinearLayout mPlantPRs;

    private StationTemperature[] mStationTemperatures = new StationTemperature[0];
    /**
     * Ids of the cards shown now, in display order; createNoticeDialog removes from it and
     * initData rebuilds it.
     */
    private List<String> mRules = new ArrayList<String>();
    /**
     * Snapshot of mRules from the end of the previous initData, used to spot modules that are new
     * in the stored order.
     */
    private List<String> mOldRules = new ArrayList<String>();
    private String mModuleOrder;
    /**
     * Set by initData for each id present in the new order but missing from mOldRules;
     * addItemViewsOnResume sends requests only for cards whose flag is true.
     */
    private boolean addDayGridPowerRules = false;
    private boolean addPowerRateRules = false;
    private boolean addPrRules = false;
    private boolean addEnvirRules = false;
    private boolean addStatisticsRules = false;
    /**
     * Intent extra key for the scroll position, written when leaving for a detail screen and read
     * back from MessageService's intent on refresh and resume.
     */
    public static final String SCROLLVIEWY = "scrollviewy";
    private int mScrollViewY;
    private GroupSimpleReport mGroupSimpleReport;
    /**
     * One flag per module; true means the module is below the screen bottom and is redrawn the
     * next time its top comes within the screen height.
     */
    private boolean isFrDraw = true;
    private boolean isPrDraw = true;
    private boolean isYwDraw = true;
    private boolean isEvDraw = true;
    private TextView tvContent1;
    private TextView tvContent2;
    private TextView tvContent3;
    private TextView tvContent4;
    private TextView tvContent5;
    private TextView tvContent6;
    private TextView tvContent7;
    private TextView tvContent8;
    private TextView tvSimpleReportDate;
    private SimpleReportNewListViewAdapter simpleReportNewListViewAdapter;
    private NoScrollListView simpleReeportLv;
    private ArrayList<String> showBackList = new ArrayList<String>();
    /**
     * True until the first onResume that performs a full load; later resumes take the lighter path
     * unless a maintenance update is flagged.
     */
    private boolean isFirstLoadData = true;
    private boolean isMapBack = false;
    public static final String DOMAINID = "domainId";
    /**
     * Request tags cancelled at the start of each initMapData; every value also appears as a
     * msg.what case in the handlers.
     */
    private List<Integer> mHttpsTags = new ArrayList<Integer>();
    /**
     * True while a subdomain rather than the top level is on screen. It keeps the simple report
     * card out and is passed to the module selection screen.
     */
    private boolean isDomainCenter = false;
    /**
     * Fixed from the arguments: true when a subdomain id was passed, in which case
     * initMapData(null) does not reset isDomainCenter and onBack finishes the activity once the
     * stack is empty.
     */
    private boolean isFormSubDomain;
    /**
     * Which face is up: true for the map, false for the list. The caller flips it after
     * switchMapMode, so that method still sees the old value.
     */
    private boolean isMapShow = true;
    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
    public static final String MODULEORDER = "moduleOrder";

    /**
     * Called from initFragmentView, so the tags are in place before the first initMapData cancels
     * them.
     */
    private void addOkHttpTag() {
        mHttpsTags.add(2621);
        mHttpsTags.add(2626);
        mHttpsTags.add(2620);
        mHttpsTags.add(2621);
        mHttpsTags.add(2637);
        mHttpsTags.add(2629);
        mHttpsTags.add(2608);
        mHttpsTags.add(2622);
        mHttpsTags.add(2633);
        mHttpsTags.add(2635);
        mHttpsTags.add(2627);
    }

    /**
     * A null or empty domain id gives the top-level screen, since initFragmentView tests it with
     * TextUtils.isEmpty.
     */
    public static OperateOverViewFragmentNew newInstance(String domainId) {
        Bundle bundle = new Bundle();
        bundle.putString(DOMAINID, domainId);
        OperateOverViewFragmentNew fragmentNew = new OperateOverViewFragmentNew();
        fragmentNew.setArguments(bundle);
        return fragmentNew;
    }

    /**
     * Inflates without a parent and wires every view in initFragmentView before the view is
     * returned, then asks for the location permissions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xin_jw_homepage_fragment, null);
        initFragmentView(view);
        PermissionUtils.checkPermissions(this, PermissionUtils.locationPermissions);
        return view;
    }

    /**
     * Order matters: mContext and mFragmentManager are set before findView and initView, which
     * inflate with mContext and look up the map fragment. The screen size cached here bounds
     * drawStart's visibility test and the drag area fallback in onResume.
     */
    private void initFragmentView(View view) {

        Utils.addGroupHomeActivity(getActivity());
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        LocalData.getInstance().setJoinMaintainCenter(false);
        addOkHttpTag();
        // Height in pixels of the whole display, not of the content area; drawStart treats a
        // module whose top is at or above this as visible.
        screnHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        mIvScreen = (ImageView) view.findViewById(R.id.iv_screen);
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mLocalData = SvrVarietyLocalData.getInstance();
        mContext = getActivity();
        mFragmentManager = getFragmentManager();
        findView(view);
        initView();
        // Read only after initView, so the defaults set there (title, map fragment, empty stack)
        // apply to every launch before the subdomain flags are fixed.
        formSubDomainId = getArguments().getString(DOMAINID);
        if (TextUtils.isEmpty(formSubDomainId)) {
            isDomainCenter = false;
            isFormSubDomain = false;
        } else {
            isDomainCenter = true;
            isFormSubDomain = true;
        }
        // Toggles the grid list between its first recorded height and 1.5 times the current
        // height, switching the arrow icon to match.
        mIvScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isOpen) {
                    hideKeyboard();
                    isOpen = true;
                    int height = mMapGridList.getHeight();
                    // The first expand records the height before any change, so each collapse
                    // returns to it.
                    if (isFirstOpen) {
                        mMapGridListInitHeight = height;
                        isFirstOpen = false;
                    }
                    // For example, a 400 px list becomes 600 px.
                    int v2 = (int) (height * 1.5);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapGridList.getLayoutParams();
                    params.height = v2;
                    mIvScreen.setImageResource(R.drawable.icon_arrow_up);
                    // Both branches register the grid with the scroll view the same way; only the
                    // height and the icon differ.
                    sv.addFocusView(maplist);
                } else {
                    isOpen = false;
                    int height = mMapGridList.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMapGridList.getLayoutParams();
                    params.height = mMapGridListInitHeight;
                    mIvScreen.setImageResource(R.drawable.icon_arrow_down);
                    sv.addFocusView(maplist);
                }
                // The list is handed to the scroll view again after every toggle, whichever way it
                // went.
                sv.setAMapView(mMapGridList);
            }
        });
        new LogUploadHelper(getActivity(), LocalData.getInstance(), new Handler()).logUploadExec();

        // The setting icon can be tapped to open module selection or dragged around the content
        // area.
        final ImageView ivSettingItme = (ImageView) view.findViewById(R.id.setting_item);
        ivSettingItme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingItem(v);
            }
        });
        // The listener returns true for every event, so the view's click listener is never reached
        // through touches; a tap is recognised in ACTION_UP below instead.
        ivSettingItme.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        mTouchStartX = event.getRawX();
                        mTouchStartY = event.getRawY();
                        break;
                    // The icon moves by the finger's movement since the previous event and is
                    // clamped into the container. For example, with a container height of 1800 and
                    // an icon height of 100, a new y of 1750 becomes 1700, and a negative y
                    // becomes 0.
                    case MotionEvent.ACTION_MOVE:
                        float dx = lastX - event.getRawX();
                        float dy = lastY - event.getRawY();
                        float newY = ivSettingItme.getY() - dy;
                        float newX = ivSettingItme.getX() - dx;
                        if (newY < 0) {
                            newY = 0;
                        } else if (newY > containerHeight - ivSettingItme.getHeight()) {
                            newY = containerHeight - ivSettingItme.getHeight();
                        }
                        if (newX < 0) {
                            newX = 0;
                        } else if (newX > containerWidth - ivSettingItme.getWidth()) {
                            newX = containerWidth - ivSettingItme.getWidth();
                        }
                        ObjectAnimator yMover = ObjectAnimator.ofFloat(ivSettingItme, "y", ivSettingItme.getY(), newY);
                        ObjectAnimator xMover = ObjectAnimator.ofFloat(ivSettingItme, "x", ivSettingItme.getX(), newX);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(xMover, yMover);
                        // A zero duration moves the icon at once on each move event instead of
                        // animating it.
                        animatorSet.setDuration(0);
                        animatorSet.start();
                        // Saved after every move, so the next delta is measured from this event
                        // and not from the start of the gesture.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upx = event.getRawX();
                        float upy = event.getRawY();
                        // A gesture counts as a tap only if it ended within 5 px of where it began
                        // on both axes; for example, a start at (100,200) and an end at (103,198)
                        // opens module selection.
                        if (Math.abs(upx - mTouchStartX) <= 5 && Math.abs(upy - mTouchStartY) <= 5) {
                            settingItem(v);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds mRules from the stored order, keeps only ids present in allRules, and sets an add
     * flag for each id that was not in the previous run. mOldRules is updated at the end so the
     * next run compares against this one.
     */
    private void initData() {
        if (null == mRules) {
            return;
        }
        addDayGridPowerRules = false;
        addEnvirRules = false;
        addPrRules = false;
        addPowerRateRules = false;
        addStatisticsRules = false;
        // Refreshes allRules from the current rights before any membership test; the list is
        // appended to and not cleared here.
        initAllRules();
        mRules.clear();
        mModuleOrder = LocalData.getInstance().getShowModuleOrder();
        // With no stored order, all permitted ids are taken in numeric order. No add flag is set
        // on this path, so a light resume re-attaches cards without new requests.
        if ("null".equals(mModuleOrder)) {
            if (allRules != null) {
                if (allRules.contains(String.valueOf(1))) {
                    mRules.add(String.valueOf(1));
                }
                if (allRules.contains(String.valueOf(2))) {
                    mRules.add(String.valueOf(2));
                }
                if (allRules.contains(String.valueOf(3))) {
                    mRules.add(String.valueOf(3));
                }
                if (allRules.contains(String.valueOf(4))) {
                    mRules.add(String.valueOf(4));
                }
                if (allRules.contains(String.valueOf(5))) {
                    mRules.add(String.valueOf(5));
                }
                if (allRules.contains(String.valueOf(6))) {
                    mRules.add(String.valueOf(6));
                }
            }
        } else {
            // The stored order is a comma-separated list of ids, for example "3,1,5", which shows
            // PR, then daily power, then environment.
            String[] rulesString = mModuleOrder.split(",");
            if (allRules != null) {
                // An empty stored order leaves mRules empty and returns before mOldRules is
                // updated, so no cards are shown.
                if ("".equals(rulesString[0])) {
                    return;
                }
            }
            for (String rule : rulesString) {
                // Each piece must be a bare integer; a piece with spaces or other text makes
                // parseInt throw NumberFormatException.
                int number = Integer.parseInt(rule);
                switch (number) {
                    case 1:
                        if (allRules.contains(String.valueOf(1))) {
                            mRules.add(String.valueOf(1));
                            if (!mOldRules.contains(String.valueOf(1))) {
                                addDayGridPowerRules = true;
                            }
                        }
                        break;
                    case 2:
                        if (allRules.contains(String.valueOf(2))) {
                            mRules.add(String.valueOf(2));
                            if (!mOldRules.contains(String.valueOf(2))) {
                                addPowerRateRules = true;
                            }
                        }
                        break;
                    case 3:
                        if (allRules.contains(String.valueOf(3))) {
                            mRules.add(String.valueOf(3));
                            if (!mOldRules.contains(String.valueOf(3))) {
                                addPrRules = true;
                            }
                        }
                        break;
                    case 4:
                        if (allRules.contains(String.valueOf(4))) {
                            mRules.add(String.valueOf(4));
                            if (!mOldRules.contains(String.valueOf(4))) {
                                addStatisticsRules = true;
                            }
                        }
                        break;
                    case 5:
                        if (allRules.contains(String.valueOf(5))) {
                            mRules.add(String.valueOf(5));
                            if (!mOldRules.contains(String.valueOf(5))) {
                                addEnvirRules = true;
                            }
                        }
                        break;
                    // The simple report gets no add flag, so a light resume never requests it.
                    case 6:
                        if (allRules.contains(String.valueOf(6))) {
                            mRules.add(String.valueOf(6));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Example: with mOldRules ["1"] and the stored order "3,1", mRules becomes ["3","1"], only
        // addPrRules is set, and mOldRules becomes ["3","1"].
        mOldRules.clear();
        mOldRules.addAll(mRules);
    }

    /**
     * Looks up all views of the fragment layout and wires the header, the search, the refresh
     * gesture and the map container. Many fields set here are reassigned later by the card
     * builders.
     */
    private void findView(View view) {
        sv = (CustomScrollView) view.findViewById(R.id.sv);
        // Posted, so the scroll to mScrollViewY happens after the first layout, when the scroll
        // view has content to scroll.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(0, mScrollViewY);
                sv.smoothScrollTo(0, mScrollViewY);
            }
        });
        relativeLayoutTop = (RelativeLayout) view.findViewById(R.id.id_top);
        mapContainer = (FrameLayout) view.findViewById(R.id.flty_content);
        if (sv instanceof CustomScrollView) {
            sv.addFocusView(mapContainer);
        }
        mHomePagerItemContent = (LinearLayout) view.findViewById(R.id.homepage_item_content);
        // Head view inflated on its own and never attached here; the card builders inflate their
        // own heads.
        mComomHead = LayoutInflater.from(mContext).inflate(R.layout.xin_jw_item_head, null);
        mImageViewClose = (ImageView) mComomHead.findViewById(R.id.item_close);
        mImageCloseIcon = (ImageView) view.findViewById(R.id.item_close);
        mImageViewIcon = (ImageView) view.findViewById(R.id.item_head_icon);
        // mTextheadTitle and mDomainTitle start as the same view; the card builders later point
        // mTextheadTitle at card heads, while mDomainTitle keeps the top title.
        mTextheadTitle = (TextView) view.findViewById(R.id.item_head_title);
        mDomainTitle = (TextView) view.findViewById(R.id.item_head_title);

        mPlantMenu = (ImageView) view.findViewById(R.id.head_menu);
        mPlantMenu.setVisibility(View.VISIBLE);
        mPlantMenu.setImageResource(R.drawable.icon_page_options);
        mPlantMenu.setOnClickListener(this);

        mMainPopupWindow = new MainMenuPopupWindow(getActivity());
        mBasePopupWindow = new BaseMenuPopupWindow(getActivity());
        mBasePopupWindow.setIsGroup(true);
        mTitle = (TextView) view.findViewById(com.huadian.wind.R.id.head_title);
        mBack = (ImageView) view.findViewById(com.huadian.wind.R.id.back);
        mBack.setVisibility(View.INVISIBLE);
        mBack.setOnClickListener(this);

        messageBox = (ImageView) view.findViewById(R.id.head_message_box);
        // Both here and in initView the host activity is cast to MainTabLayoutActivity, so the
        // fragment can only live in that activity.
        if (((MainTabLayoutActivity) mContext).isNewAlarmVersion()) {
            messageBox.setVisibility(View.VISIBLE);
            messageBox.setOnClickListener(this);
            messageBox.setImageResource(R.drawable.ic_no_message);
        }
        business_segment = (ImageView) view.findViewById(R.id.business_segment);
        business_segment.setVisibility(View.VISIBLE);
        business_segment.setOnClickListener(this);

        mMarqueeTextView = (MarqueeText) view.findViewById(R.id.tv_marquee);
        mSearchView = (SearchView) view.findViewById(R.id.sv_station_search);
        mapSwitch = (ImageView) view.findViewById(R.id.switch_maplist);
        mPageWidget = (PageWidget) view.findViewById(R.id.pagewidget);
        maplist = (GridView) view.findViewById(R.id.gv_group_maplist);
        mMapGridList = (LinearLayout) view.findViewById(R.id.ll_group_maplist);
        verticalScrollTextSwicher = (VerticalScrollTextSwicher) view.findViewById(R.id.tv_marquee_jazzviewpager);

        mapSwitch.setOnClickListener(this);

        allPowerValue = (TextView) view.findViewById(R.id.tv_power_value);
        allPowerValueUnit = (TextView) view.findViewById(R.id.tv_power_value_unit);
        runDaysValue = (TextView) view.findViewById(R.id.run_daily_value);
        stationsNumValue = (TextView) view.findViewById(R.id.station_number_value);

        tvInstalledCapacity = (TextView) view.findViewById(R.id.tv_installed_capacity);
        tvInstalledCapacityUnit = (TextView) view.findViewById(R.id.tv_installed_capacity_unit);
        tvOnlineCapacity = (TextView) view.findViewById(R.id.tv_online_capacity);
        tvOnlineCapacityUnit = (TextView) view.findViewById(R.id.tv_online_capacity_unit);
        tvStationUseRate = (TextView) view.findViewById(R.id.tv_station_userate);
        tvTodayProductPower = (TextView) view.findViewById(R.id.tv_today_productpower);
        tvTodayProductPowerUnit = (TextView) view.findViewById(R.id.tv_today_productpower_unit);
        homeRealTimeLoadView = (RealTimeLoadView) view.findViewById(R.id.home_real_time_load_view);
        mRealTimeLoadIcon = (ImageView) view.findViewById(R.id.item_realtimeload_icon);

        // A pull reloads the domain on screen: the top of the stack, else the passed subdomain,
        // else the top level.
        mSwipeRefresh = (MySwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; loading progress is shown through the progress
                // manager instead.
                mSwipeRefresh.setRefreshing(false);
                int size = bigScreenLevelInfoList.size();
                if (size < 1) {
                    if (TextUtils.isEmpty(formSubDomainId)) {
                        initMapData(null);
                    } else {
                        initMapData(formSubDomainId);
                    }
                } else {
                    initMapData(bigScreenLevelInfoList.get(size - 1));
                }
                // Keeps the current value when the intent has no scroll extra.
                mScrollViewY = MessageService.getIntent().getIntExtra(SCROLLVIEWY, mScrollViewY);
                sv.setScrollViewListener(OperateOverViewFragmentNew.this);
            }
        });
        // The scroll view gets both the refresh layout and the map container, so the scroll view
        // can coordinate with them.
        sv.setSwipeRefreshLayout(mSwipeRefresh);
        sv.setAMapView(mapContainer);
    }

    /**
     * Prepares shared state before any data arrives: progress manager, empty grid adapter, default
     * titles, permitted modules and the map fragment.
     */
    private void initView() {
        // The host activity's manager is shared with other screens; this fragment raises it once
        // per request and lowers it once per reply.
        mCustomProgressDialogManager = ((MainTabLayoutActivity) mContext).mCustomProgressDialogManager;
        mCustomProgressDialogManager.dismiss();
        // mArr2List is still null here; setMapMaker later replaces this adapter once the first
        // level reply arrives.
        mapGridViewAdapter = new MapGridViewAdapter(mContext, mArr2List);
        maplist.setAdapter(mapGridViewAdapter);
        maplist.setOnItemClickListener(this);
        mTitle.setText("控股中心");
        AppDatabaseImpl.getInstance().addServerInfoItem(new ServerInfoItem(System.currentTimeMillis(), LocalData.getInstance().getServerAddress(), "控股中心"));
        mImageCloseIcon.setVisibility(View.GONE);
        mImageViewIcon.setImageResource(R.drawable.center_xin);
        mRealTimeLoadIcon.setImageResource(R.drawable.home_realtimeload_icon);
        mDomainTitle.setText("控股中心");
        // First fill of allRules; initData and settingItem fill it again later.
        initAllRules();
        initFragment();
        setDefaultFragment();
        // Starts with an empty drill-down stack, so the first load is at the top level or at
        // formSubDomainId.
        bigScreenLevelInfoList = new ArrayList<String>();
        paramsLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The margin needs resources, which are only read while the fragment is attached.
        if (isAdded()) {
            int margin_button = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            paramsLL.setMargins(0, 0, 0, margin_button);
        }
        
        if (isAdded()) {
            initSearch();
        }

    }

    /**
     * Real-time load chart, filled by the power curve reply.
     */
    private RealTimeLoadView homeRealTimeLoadView;

    /**
     * Sets the chart's maximum, the points with their end length and the time stamps, and shows a
     * toast with the touched time and value, or a no-data text. A null reply leaves the chart as
     * it was.
     */
    private void setHomeRealTimeLoadViewData(BigScreenPowerCurve demoBean) {
        if (demoBean == null) {
            return;
        }
        homeRealTimeLoadView.setMaxPowerValue(demoBean.getMaxPowerValue());
        homeRealTimeLoadView.setPowerValue(demoBean.getPowerValue(), demoBean.getEndLength());
        homeRealTimeLoadView.setPowerTimeTemps(demoBean.getPowerTimeStamp());
        homeRealTimeLoadView.setOnRealTimeLoadTouchListener(new RealTimeLoadView.OnRealTimeLoadTouchListener() {
            @Override
            public void onTouch(String time, String value, boolean isTouch) {
                if (isTouch) {
                    Utils.toast(getActivity(), time + "," + value);
                } else {
                    Utils.toast(getActivity(), "没有数据");
                }
            }
        });
    }

    private void initAllRules() {
        initItem();
    }

    /**
     * Ids of modules the user has rights to. initItem appends to it, showRules removes the shown
     * ids from it, and settingItem clears and refills it.
     */
    private ArrayList<String> allRules = new ArrayList<String>();

    /**
     * Each of ids 1 to 5 is added when its own right has a non-empty address or the general
     * centralized right has one. The list is only appended to, so settingItem clears it first when
     * a fresh set is needed.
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
    }

    /**
     * Reuses a map fragment already registered under mAMapTag, for example after the view is
     * rebuilt, and creates a new one only when none exists.
     */
    private void initFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag(mAMapTag);
        if (null != fragment) {
            mAMapFragment = (AMapFragment) fragment;
        } else {
            mAMapFragment = new AMapFragment();
        }
    }

    /**
     * Adds the map into flty_content with its tag when it is not yet added and only shows it
     * otherwise, so the container never holds two copies.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!mAMapFragment.isAdded()) {
            transaction.add(R.id.flty_content, mAMapFragment, mAMapTag).show(mAMapFragment);
        } else {
            transaction.show(mAMapFragment);
        }
        transaction.commit();
    }

    /**
     * Makes a card visible again, since the remove dialog hides it with GONE, and detaches it from
     * any parent before adding it, because a view can have only one parent.
     */
    private void addItemView(View view, String tag) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        // removeAllViewsInLayout clears every child of that parent, not only this card.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        mHomePagerItemContent.addView(view);
    }

    /**
     * Clears the content area and, in mRules order, builds each card once (kept in its field),
     * attaches it and sends its request for domainId. The simple report is shown only at the top
     * level.
     */
    private void addItemViews(List<String> rules, String domainId) {
        if (null == rules) {
            return;
        }
        // Attaching in list order is what makes the stored order the on-screen order.
        mHomePagerItemContent.removeAllViews();
        for (String rule : rules) {
            int ruleNo = Integer.parseInt(rule);
            switch (ruleNo) {
                case DAY_GRID_POWER:
                    // Cards are built once, so the domainId passed at build time does not change
                    // later; detail clicks read homepagerDomainId at click time instead.
                    if (null == groupProductPowerContainer) {
                        groupProductPowerContainer = (LinearLayout) generateGroupProductPoweView(domainId);
                    }
                    addItemView(groupProductPowerContainer, rule);
                    initGroupDaySendPowerData(domainId);
                    break;
                case POWER_RATE:
                    if (null == rateContainer) {
                        rateContainer = (LinearLayout) generateFinishRateView(domainId);
                    }
                    addItemView(rateContainer, rule);
                    requestFinishRate(domainId);
                    break;
                case STATION_PR:
                    if (null == prContainer) {
                        prContainer = (LinearLayout) generatePRView();
                    }
                    addItemView(prContainer, rule);
                    requestPRData();
                    break;
                case STATION_STATISTICS:
                    if (null == statisticContainer) {
                        statisticContainer = (LinearLayout) generateStatisticView(domainId);
                    }
                    addItemView(statisticContainer, rule);
                    requestXiexinMaintain(domainId);
                    break;
                case STATION_ENVIR:
                    if (null == envirContainer) {
                        envirContainer = (LinearLayout) generateEnviromentView(domainId);
                    }
                    addItemView(envirContainer, rule);
                    requestEnvirData(domainId);
                    break;
                // Skipped while a subdomain is shown; this case falls through to default, which
                // only breaks.
                case SIMPLE_REPORT:
                    if (!isDomainCenter) {
                        if (null == simpleReportContainer) {
                            simpleReportContainer = (LinearLayout) generateSimpleReportView();
                        }
                        addItemView(simpleReportContainer, rule);
                        requestSimpleReport();
                    }
                default:
                    break;
            }
        }
    }

    private void hideItemView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Builds the daily power card by hand: a fresh head view, then the bar chart, with the card's
     * detail click and close icon wired.
     */
    private View generateGroupProductPoweView(final String domainId) {
        mSendPowerBars = new BarsView(mContext, 80);
        mSendPowerBars.setCanDrawDelta(false);
        groupProductPowerContainer = new LinearLayout(mContext);
        groupProductPowerContainer.setBackgroundResource(R.drawable.moudle_bg);
        mComomHead = LayoutInflater.from(mContext).inflate(R.layout.xin_jw_item_head, null);
        groupProductPowerContainer.setLayoutParams(paramsLL);
        groupProductPowerContainer.setOrientation(LinearLayout.VERTICAL);

        mImageViewIcon = (ImageView) mComomHead.findViewById(R.id.item_head_icon);
        mImageViewIcon.setImageResource(R.drawable.days_power_xin);
        mTextheadTitle = (TextView) mComomHead.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("当日上网电量");
        groupProductPowerContainer.removeAllViews();
        groupProductPowerContainer.addView(mComomHead);
        groupProductPowerContainer.addView(mSendPowerBars);

        // Clicking the card opens the daily power detail; setDeleteClick finds this head's close
        // icon and tags it with the card's id.
        homepagerItemOnclick(groupProductPowerContainer, DAY_GRID_POWER, domainId);
        setDeleteClick(groupProductPowerContainer, DAY_GRID_POWER);
        return groupProductPowerContainer;
    }

    /**
     * Inflates the finish-rate card; mDvp is its progress view, which setScreenPowerKpiData,
     * setProductPower and drawStart write to.
     */
    private View generateFinishRateView(String domainId) {
        rateContainer = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.finish_rate_new, null, false);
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
     * Each close icon carries its module id as an Integer tag, and onClick reads it back to pick
     * the card and rule to remove.
     */
    private void setDeleteClick(View view, int rule) {
        mImageCloseIcon = (ImageView) view.findViewById(R.id.item_close);
        mImageCloseIcon.setOnClickListener(this);
        mImageCloseIcon.setTag(rule);
    }

    /**
     * Inflates the PR card; its five label rows are looked up later by setPowerProductPerRatio.
     */
    private View generatePRView() {
        prContainer = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.include_group_plant_pr_top5_layout_xiexin, null, false);
        setDeleteClick(prContainer, STATION_PR);
        mPlantPRs = (LinearLayout) prContainer.findViewById(R.id.ll_plant_pr);

        mImageViewIcon = (ImageView) prContainer.findViewById(R.id.item_head_icon);
        mImageViewIcon.setImageResource(R.drawable.station_pr_xin);
        mTextheadTitle = (TextView) prContainer.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("电站PR");
        // The empty id passed here does not reach the intent, because jumpDetail puts
        // homepagerDomainId in it.
        homepagerItemOnclick(prContainer, STATION_PR, "");
        prContainer.setLayoutParams(paramsLL);
        return prContainer;

    }

    /**
     * Inflates the ticket statistics card and keeps its three bars, percent texts, count texts and
     * circle for initTicketViewData.
     */
    private View generateStatisticView(String domainId) {
        statisticContainer = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.statistics_main_new, null, false);
        setDeleteClick(statisticContainer, STATION_STATISTICS);
        mImageViewIcon = (ImageView) statisticContainer.findViewById(R.id.item_head_icon);
        mWorkTickerBar = (HorizontalBar) statisticContainer.findViewById(R.id.horizontalbarOne);
        mOperatorTickerBar = (HorizontalBar) statisticContainer.findViewById(R.id.horizontalbarTwo);
        mFaultTickerBar = (HorizontalBar) statisticContainer.findViewById(R.id.horizontalbarThree);
        mWokerPercent = (TextView) statisticContainer.findViewById(R.id.tv_workticker_percent);
        mOperatorPercent = (TextView) statisticContainer.findViewById(R.id.tv_operator_percent);
        mFaultPercent = (TextView) statisticContainer.findViewById(R.id.tv_fault_percent);
        mWokerNumber = (TextView) statisticContainer.findViewById(R.id.tv_workticker_number);
        mOperatorNumber = (TextView) statisticContainer.findViewById(R.id.tv_operator_number);
        mFaultNumber = (TextView) statisticContainer.findViewById(R.id.tv_fault_number);
        mImageViewIcon.setImageResource(R.drawable.statistics_xin);
        mTextheadTitle = (TextView) statisticContainer.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("运维统计");
        mThreePartCircle = (ThreePartCircle) statisticContainer.findViewById(R.id.threePartCircle);
        homepagerItemOnclick(statisticContainer, STATION_STATISTICS, domainId);
        statisticContainer.setLayoutParams(paramsLL);
        return statisticContainer;
    }

    /**
     * Inflates the environment card and keeps the ring and value texts that
     * setXiexinEnvironmentData fills.
     */
    private View generateEnviromentView(String domainId) {
        envirContainer = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.enviroment_new, null, false);
        mImageViewIcon = (ImageView) envirContainer.findViewById(R.id.item_head_icon);
        mImageViewIcon.setImageResource(R.drawable.env_xin);
        mTextheadTitle = (TextView) envirContainer.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("节能减排");
        envirBar = (CustomProgressBar) envirContainer.findViewById(R.id.device_alarm_circle);
        co2 = (TextView) envirContainer.findViewById(R.id.tv_envir_co2);
        forest = (TextView) envirContainer.findViewById(R.id.tv_envir_forest);
        forestUnit = (TextView) envirContainer.findViewById(R.id.tv_reduce_forest);
        coal = (TextView) envirContainer.findViewById(R.id.tv_envir_coal);
        homepagerItemOnclick(envirContainer, STATION_ENVIR, domainId);
        TextView textView = (TextView) envirContainer.findViewById(R.id.name_co2);
        textView.setText(Utils.str2SubscriptSpan("CO2减排量(万t)", 2, 3, 0.5f));
        setDeleteClick(envirContainer, STATION_ENVIR);
        envirContainer.setLayoutParams(paramsLL);
        return envirContainer;
    }

    /**
     * Inflates the simple report card and wires a list item click; the card has no detail click of
     * its own.
     */
    private View generateSimpleReportView() {
        simpleReportContainer = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.simple_report_new, null, false);
        mImageViewIcon = (ImageView) simpleReportContainer.findViewById(R.id.item_head_icon);
        mImageViewIcon.setImageResource(R.drawable.simple_report_xin);
        mTextheadTitle = (TextView) simpleReportContainer.findViewById(R.id.item_head_title);
        mTextheadTitle.setText("简报");
        setDeleteClick(simpleReportContainer, SIMPLE_REPORT);
        simpleReeportLv = (NoScrollListView) simpleReportContainer.findViewById(R.id.lv_new_simple_report);
        simpleReportContainer.setLayoutParams(paramsLL);
        simpleReeportLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpSimpreReportDetail(mGroupSimpleReport);
            }
        });
        return simpleReportContainer;
    }

    /**
     * Headers and footers are added each time, and the new one is removed again when one already
     * exists, so the list keeps its first header and footer. The tvContent views and the date view
     * are cached from that first header, so later values land on the header still shown.
     */
    private void setXiexinSimpleReportData(final GroupSimpleReport groupSimpleReport) {
        mGroupSimpleReport = null;
        mGroupSimpleReport = groupSimpleReport;
        // The list exists only after the card is built; before that the report is stored and
        // nothing is drawn.
        if (simpleReeportLv == null) {
            return;
        }

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.item_simple_report_new_headerview, null, false);
        setTableTopTitleContent(linearLayout, groupSimpleReport);
        simpleReeportLv.addHeaderView(linearLayout);
        if (simpleReeportLv.getHeaderViewsCount() > 1) {
            simpleReeportLv.removeHeaderView(linearLayout);
        }
        LinearLayout tvSimpleReport = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.item_simple_report_new_footerview, null, false);
        tvSimpleReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpSimpreReportDetail(mGroupSimpleReport);
            }
        });
        simpleReeportLv.addFooterView(tvSimpleReport);
        if (simpleReeportLv.getFooterViewsCount() > 1) {
            simpleReeportLv.removeFooterView(tvSimpleReport);
        }

        // A new adapter is built from the province list on every reply.
        simpleReportNewListViewAdapter = new SimpleReportNewListViewAdapter(groupSimpleReport.getProvinceList(),
                mContext);
        simpleReeportLv.setAdapter(simpleReportNewListViewAdapter);
        if (simpleReportNewListViewAdapter == null) {
            simpleReportNewListViewAdapter = new SimpleReportNewListViewAdapter(
                    groupSimpleReport.getProvinceList(), mContext);
            simpleReeportLv.setAdapter(simpleReportNewListViewAdapter);
        } else {
            simpleReportNewListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The date falls back to "N/A". Without company data, the date and the left title are set and
     * the company figures already shown read "N/A".
     */
    private void setTableTopTitleContent(View convertView, GroupSimpleReport content) {
        GroupSimpleReport.Company companyTemp = content.getCompanyList();
        String tmp = Utils.getFormatTimeYYMMDD(content.getDate());
        if (TextUtils.isEmpty(tmp)) {
            tmp = "N/A";
        }
        // The date view is looked up only in the first header passed in and reused for later
        // replies.
        if (tvSimpleReportDate == null) {
            tvSimpleReportDate = (TextView) convertView.findViewById(R.id.tv_simple_report_date);
        }
        tvSimpleReportDate.setText(tmp);
        TextView tempTextView;

        tempTextView = (TextView) convertView.findViewById(R.id.tv_simple_report_left_title);
        tempTextView.setText("控股公司");
        // When tvContent1 is still null, that is no company data has ever arrived, there are no
        // figure views to reset.
        if (companyTemp == null) {
            if (tvContent1 != null) {
                for (TextView tv : new TextView[]{tvContent1, tvContent2, tvContent3, tvContent4,
                        tvContent5, tvContent6, tvContent7, tvContent8}) {
                    tv.setText("N/A");
                }
            }
            return;
        }
        if (tvContent1 == null) {
            tvContent1 = (TextView) convertView.findViewById(R.id.tv_content_1);
        }
        if (tvContent2 == null) {
            tvContent2 = (TextView) convertView.findViewById(R.id.tv_content_2);
        }
        if (tvContent3 == null) {
            tvContent3 = (TextView) convertView.findViewById(R.id.tv_content_3);
        }
        if (tvContent4 == null) {
            tvContent4 = (TextView) convertView.findViewById(R.id.tv_content_4);
        }
        if (tvContent5 == null) {
            tvContent5 = (TextView) convertView.findViewById(R.id.tv_content_5);
        }
        if (tvContent6 == null) {
            tvContent6 = (TextView) convertView.findViewById(R.id.tv_content_6);
        }
        if (tvContent7 == null) {
            tvContent7 = (TextView) convertView.findViewById(R.id.tv_content_7);
        }
        if (tvContent8 == null) {
            tvContent8 = (TextView) convertView.findViewById(R.id.tv_content_8);
        }

        // Capacities are formatted with mode 1, powers with mode 2 and ratios with mode 3.
        tvContent1.setText(Utils.handlePowerUnitSimpleReport(companyTemp.getTotalCapacity(), 1));
        tvContent2.setText(Utils.handlePowerUnitSimpleReport(companyTemp.getEffectiveCapacity(), 1));
        tvContent3.setText(Utils.handlePowerUnitSimpleReport(companyTemp.getDayPower(), 2));
        tvContent4.setText(Utils.handlePowerUnitSimpleReport(companyTemp.getDayPerPowerRatio(), 3));
        tvContent5.setText(Utils.handlePowerUnitSimpleReport(companyTemp.getMonthPower(), 2));
        tvContent6.setText(Utils.handlePowerUnitSimpleReport(companyTemp.getMonthPerPowerRatio(), 3));
        tvContent7.setText(Utils.handlePowerUnitSimpleReport(companyTemp.getYearPower(), 2));
        tvContent8.setText(Utils.handlePowerUnitSimpleReport(companyTemp.getYearPerPowerRatio(), 3));
    }

    /**
     * Styles the search field and filters the grid as the user types. The text view is found
     * through the platform id android:id/search_src_text inside SearchView.
     */
    private void initSearch() {

        mSearchView.setIconifiedByDefault(false);
        int searchSrcTextId = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView searchSrcText = (TextView) mSearchView.findViewById(searchSrcTextId);
        // Colors are read from resources, so they are only set while the fragment is attached.
        if (isAdded()) {
            searchSrcText.setTextColor(mContext.getResources().getColor(R.color.textview_text_group_homepage_item_tvcolor));
            searchSrcText.setTextSize(15);
            searchSrcText.setHintTextColor(mContext.getResources().getColor(R.color.COLOR_737373));
        }
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only closes the keyboard and drops focus; filtering already happened
                // while typing.
                if (null != mSearchView) {
                    hideKeyboard();
                    mSearchView.clearFocus();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Trimmed, so whitespace-only input shows the full list.
                String text = newText.trim();
                // 输入为空时显示全部，否则按输入过滤

                if (TextUtils.isEmpty(text)) {
                    mapGridViewAdapter.setData(mArr2List);
                    mapGridViewAdapter.notifyDataSetChanged();
                } else {
                    // Non-empty text is matched by ContactsHelper5 against the list loaded in
                    // setMapMaker, and the matches are sorted descending before being shown.
                    ContactsHelper5.getInstance().parseQwertyInputSearchContacts(text);
                    List<BigScreenLevelInfo.SubDomain> list = ContactsHelper5.getInstance().getSearchContacts();
                    listDescSort(list);
                    mapGridViewAdapter.setData(list);
                    mapGridViewAdapter.notifyDataSetChanged();
                }

                // Returning false lets SearchView also apply its own default handling of the
                // change.
                return false;
            }
        });
    }

    /**
     * Reloads the top level without clearing bigScreenLevelInfoList, so a later pull-to-refresh or
     * resume uses the last stacked domain again.
     */
    public void refreshOperateOverViewFragmentNew() {
        initMapData(null);
    }


    /**
     * Domain id of the latest initMapData, "" at the top level. Card clicks and light resumes use
     * it as the domain to show.
     */
    private String homepagerDomainId;

    /**
     * Loads one domain: a null id means the top level. Each request raises the progress counter,
     * and a request that cannot be sent lowers it again at once and sets the toast flag.
     */
    private void initMapData(String domainid) {
        // Pending replies from the previous domain are cancelled so they cannot land on the new
        // one.
        for (Integer integer : mHttpsTags) {
            OkHttpUtils.getInstance().cancelTag(integer);
        }
        // Clears the search box so the grid is not left filtered on the new level.
        if (isAdded()) {
            int searchSrcTextId = mSearchView.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            TextView searchSrcText = (TextView) mSearchView.findViewById(searchSrcTextId);
            searchSrcText.setText("");
        }
        hideKeyboard();
        HashMap<String, String> map = new HashMap<String, String>();
        String domainId;
        // At the top level the id sent is "", and isDomainCenter is reset unless the screen was
        // opened for a subdomain.
        if (domainid == null) {
            if (!isFormSubDomain) {
                isDomainCenter = false;
            }
            domainId = "";
        } else {
            domainId = domainid;
        }
        // The map is moved to its first position only on the first load.
        if (!isLocationed) {
            mAMapFragment.setAmapFirstPosition();
            isLocationed = true;
        }
        // Published on the host activity's static field for other screens.
        MainTabLayoutActivity.currentDomainId = domainId;
        homepagerDomainId = domainId;
        map.put("domainId", domainId);
        isMapBack = false;
        // Yesterday: the current time minus 24 * 60 * 60 * 1000 = 86,400,000 ms, converted with
        // the stored time zone.
        String statisticTime = String
                .valueOf(Utils.timeMobileToServer(System.currentTimeMillis() - 24 * 60 * 60 * 1000L,
                        LocalData.getInstance().getTimeZone()));
        map.put("statisticTime", statisticTime);
        map.put("businessList", MainTabLayoutActivity.reqBusinessList);
        // 请求昨日的数据
        boolean request = mGroupKpiProvider
                .requestGroupKpi(GroupReqType.GROUP_GET_PRODUCTPOWER, mYestodayHandler, url, map);
        // Raised after the send, and lowered right away if the send failed.
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }
        // The same map is reused, with statisticTime now set to the current time for the remaining
        // requests.
        statisticTime = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone()));
        map.put("statisticTime", statisticTime);
        request = mGroupKpiProvider
                .requestGroupKpi(GroupReqType.GROUP_GET_LEVELINFO, mHandler, url, map);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }
        request = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_INFO, mHandler, url, map);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }
        request = mGroupKpiProvider
                .requestGroupKpi(GroupReqType.GROUP_GET_PRODUCTPOWER, mHandler, url, map);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }
        request = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_PLAYTURN, mHandler, url, map);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestBigScreenStationInfo error");
        }
        // The message and curve requests go first, then the cards are rebuilt for the new domain,
        // and each card sends its own request.
        requestMessage();
        requestBigscreenPowerCurve(domainId);
        // Runs before addItemViews, so the cards follow the order stored most recently.
        initData();
        addItemViews(mRules, domainId);

    }

    /**
     * Asks for one unread message from the last three days; the reply only decides whether the
     * message icon shows that mail is waiting. This request does not raise the progress counter.
     */
    private void requestMessage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", LocalData.getInstance().getLoginUserName());
        map.put("page", "1");
        map.put("pageSize", "1");
        map.put("msgType", "");
        map.put("isRead", "0");
        map.put("lastDate", getThreeDayAgo());
        // The group url is passed through parseUrl from the ui.common Utils, not the platform
        // Utils used elsewhere.
        mElec2TypeTicketMgr.getXiexinMessageScanInfo(mHandler, com.altania.wapp.ui.common.Utils.parseUrl(url), map);
    }

    /**
     * Returns the same clock time three calendar days ago, formatted as yyyy-MM-dd HH:mm:ss in the
     * device's default time zone.
     */
    private String getThreeDayAgo() {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -3);
        Date date = time.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sdf = sdf1.format(date);
        return sdf;
    }

    /**
     * Finish-rate request for the given domain at the current server time; the reply comes back as
     * message 2629.
     */
    private void requestFinishRate(String domainId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("domainId", domainId);
        String statisticTime = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone()));
        map.put("statisticTime", statisticTime);
        map.put("businessList", MainTabLayoutActivity.reqBusinessList);
        boolean request = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_POWER, mHandler, url, map);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * The PR request has no domainId, so the PR card shows the same group-wide list at every
     * level.
     */
    private void requestPRData() {
        HashMap<String, String> map = new HashMap<String, String>();
        String statisticTime = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone()));
        map.put("statisticTime", statisticTime);
        map.put("businessList", MainTabLayoutActivity.reqBusinessList);
        boolean request = mGroupKpiProvider
                .requestGroupKpi(GroupReqType.GROUP_STATION_POWERPR, mHandler, url, map);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * The simple report request sends only the business list, without a domain or a time.
     */
    private void requestSimpleReport() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("businessList", MainTabLayoutActivity.reqBusinessList);
        boolean request = mGroupKpiProvider
                .requestGroupKpi(GroupReqType.GROUP_GET_SIMPLEREPORT, mHandler, url, map);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * The counter is raised, and lowered again when the request cannot be sent.
     */
    private void requestBigscreenPowerCurve(String domainId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("domainId", domainId);
        map.put("businessList", MainTabLayoutActivity.reqBusinessList);
        mCustomProgressDialogManager.plus();
        boolean request = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_POWER_CURVE, mHandler, url, map);
        // A failed send only lowers the counter; unlike the other requests, it does not set the
        // toast flag.
        if (!request) {
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * Fills today's production from the detail of type "1" and the station use rate from type "2";
     * other types are ignored. A null or empty reply leaves the views unchanged.
     */
    private void setBigScreenPowerData(BigScreenPower demoBean) {
        if (demoBean == null || demoBean.getBigScreenPowerDetail() == null || demoBean.getBigScreenPowerDetail().length == 0) {
            return;
        }
        BigScreenPower.BigScreenPowerDetail[] powerDetails = demoBean.getBigScreenPowerDetail();
        for (BigScreenPower.BigScreenPowerDetail powerDetail : powerDetails) {
            // getType must not be null, since equals is called on it.
            if (powerDetail.getType().equals("1")) {
                String[] array = NumberFormatPresident.numberFormatArray(powerDetail.getProductPower(), "###.00", mContext.getResources().getString(R.string.kWh_point));
                tvTodayProductPower.setText(array[0]);
                // When the value is N/A, the unit falls back to kWh rather than the unit string
                // from the formatter.
                if (array[0].equals("N/A")) {
                    tvTodayProductPowerUnit.setText("kWh");
                } else {
                    tvTodayProductPowerUnit.setText(array[1]);
                }
            } else if (powerDetail.getType().equals("2")) {
                tvStationUseRate.setText(NumberFormatPresident.numberFormat(powerDetail.getStationUseRate(), "###.00"));
            }
        }
    }

    /**
     * Fills installed and online capacity, each split into a number and a MW or GW unit by
     * numberFormatArray.
     */
    private void setOnlineCapacityData(BigScreenScanInfo demoBean) {
        String[] values = numberFormatArray(demoBean.getInstalledCap());
        tvInstalledCapacity.setText(values[0]);
        if (values[0].equals("N/A")) {
            tvInstalledCapacityUnit.setText("MW");
        } else {
            tvInstalledCapacityUnit.setText(values[1]);
        }

        values = numberFormatArray(demoBean.getOnlineCap());
        tvOnlineCapacity.setText(values[0]);
        if (values[0].equals("N/A")) {
            tvOnlineCapacityUnit.setText("MW");
        } else {
            tvOnlineCapacityUnit.setText(values[1]);
        }
    }

    /**
     * Takes a value in MW and returns {number, unit}. The minimum-value marker gives {"N/A","MW"},
     * values above 1000 are divided into GW, and others stay in MW. For example, 2500 gives about
     * 2.5 GW, while exactly 1000 stays 1000 MW.
     */
    private String[] numberFormatArray(double value) {
        String[] string = new String[2];
        if (Utils.isDoubleMinValue(value)) {
            string[0] = "N/A";
            string[1] = "MW";
        } else {
            // The test is strictly greater, so 1000 itself is still shown in MW.
            if (value > 1000) {
                string[0] = NumberFormatPresident.numberFormat(value / 1000, "###.000");
                string[1] = "GW";
            } else {
                string[0] = NumberFormatPresident.numberFormat(value, "###.000");
                string[1] = "MW";
            }

        }
        return string;
    }

    /**
     * Writes into the shared params map, so keys put there by an earlier request that used it,
     * such as ticketType, stay in this request unless initGroupDaySendPowerData cleared the map in
     * between.
     */
    private void requestEnvirData(String domainId) {
        staticTime = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone()));
        params.put("domainId", domainId);
        params.put("statisticTime", staticTime);
        params.put("businessList", MainTabLayoutActivity.reqBusinessList);
        boolean request = mGroupKpiProvider
                .requestGroupKpi(GroupReqType.GROUP_GET_SOCIALCONTRIBUTION, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

    }

    private void setScreenPowerKpiData(BigScreenPowerKpi demoBean) {
        Log.i(TAG, "parse BigScreenPowerKpi start");
        // The arrays and the maximum are stored before drawing, so drawStart can replay them. For
        // example, a plan maximum of 120 and an actual maximum of 150 give 150 as the scale. Any
        // exception, such as a null mDvp when the card was never built, is only logged.
        try {
            planData = demoBean.getPlanPower();
            actData = demoBean.getProductPower();
            double max1 = Utils.getMaxFromArray(planData);
            double max2 = Utils.getMaxFromArray(actData);
            max1 = max1 > max2 ? max1 : max2;
            max = max1;
            mDvp.setProgressData(planData, actData, max);
        } catch (Exception e) {
            Log.e(TAG, "parse BigScreenPowerKpi error", e);
        }
    }

    /**
     * Shows up to five stations from the PR list: all five rows are hidden first and only the
     * first length rows are shown. For example, 3 stations show rows 1 to 3 and hide rows 4 and 5.
     * prContainer must already be built.
     */
    private void setPowerProductPerRatio(StationPowerProductPerRatioList result) {
        Log.i(TAG, "parse StationPowerProductPerRatioList start");
        stationPRArray = result.getStationPRArray();
        // The result lies between 0 and 5, never more than the five rows in the layout.
        length = stationPRArray.length < 5 ? stationPRArray.length : 5;
        llLabel1 = (LinearLayout) prContainer.findViewById(R.id.ll_plant_label_1);
        llLabel2 = (LinearLayout) prContainer.findViewById(R.id.ll_plant_label_2);
        llLabel3 = (LinearLayout) prContainer.findViewById(R.id.ll_plant_label_3);
        llLabel4 = (LinearLayout) prContainer.findViewById(R.id.ll_plant_label_4);
        llLabel5 = (LinearLayout) prContainer.findViewById(R.id.ll_plant_label_5);
        llLabel1.setVisibility(View.GONE);
        llLabel2.setVisibility(View.GONE);
        llLabel3.setVisibility(View.GONE);
        llLabel4.setVisibility(View.GONE);
        llLabel5.setVisibility(View.GONE);

        for (int i = 0; i < length; i++) {
            String text = null;
            double value = 0;
            // 如果需要屏蔽环境仪
            if (stationPRArray[i].getIsShowNoEnvironmental().equals("true")) {
                // When stations without an environmental instrument are flagged, a station whose
                // instrument value is not 1 gets the no-monitoring suffix and a bar of 0 instead
                // of its ratio.
                if (stationPRArray[i].getHaveEnvironmentalInstrument() != 1) {
                    // 如果没装环境仪
                    if (isAdded()) {
                        text = stationPRArray[i].getStationName() + "("
                                + mContext.getResources().getString(R.string.no_ev_monitorying) + ")";
                    } else {
                        text = stationPRArray[i].getStationName();
                    }
                    value = 0;
                } else {
                    text = stationPRArray[i].getStationName();
                    value = stationPRArray[i].getPerformanceRatio();
                }
                // 如果不需屏蔽环境仪
            } else {
                text = stationPRArray[i].getStationName();
                value = stationPRArray[i].getPerformanceRatio();
            }
            // Each index maps to one fixed row. The label and bar views are looked up on first use
            // and cached in their fields.
            if (i == 0) {
                llLabel1.setVisibility(View.VISIBLE);
                if (null == mLabel1 || null == mHorProgress1) {
                    mLabel1 = (TextView) prContainer.findViewById(R.id.tv_plant_label_1);
                    mHorProgress1 = (HorizontalProgress) prContainer.findViewById(R.id.hp_plant_pr_1);
                }
                mLabel1.setText(text);
                // Colors come from resources, so they are skipped while the fragment is detached;
                // the value is still set.
                if (isAdded()) {
                    mHorProgress1.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                    mHorProgress1.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                }
                mHorProgress1.setProgress(value);

            } else if (i == 1) {
                llLabel2.setVisibility(View.VISIBLE);
                if (null == mLabel2 || null == mHorProgress2) {
                    mLabel2 = (TextView) prContainer.findViewById(R.id.tv_plant_label_2);
                    mHorProgress2 = (HorizontalProgress) prContainer.findViewById(R.id.hp_plant_pr_2);
                }
                mLabel2.setText(text);
                if (isAdded()) {
                    mHorProgress2.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                    mHorProgress2.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                }
                mHorProgress2.setProgress(value);
            } else if (i == 2) {
                llLabel3.setVisibility(View.VISIBLE);
                if (null == mLabel3 || null == mHorProgress3) {
                    mLabel3 = (TextView) prContainer.findViewById(R.id.tv_plant_label_3);
                    mHorProgress3 = (HorizontalProgress) prContainer.findViewById(R.id.hp_plant_pr_3);
                }
                mLabel3.setText(text);
                if (isAdded()) {
                    mHorProgress3.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                    mHorProgress3.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                }
                mHorProgress3.setProgress(value);
            } else if (i == 3) {
                llLabel4.setVisibility(View.VISIBLE);
                if (null == mLabel4 || null == mHorProgress4) {
                    mLabel4 = (TextView) prContainer.findViewById(R.id.tv_plant_label_4);
                    mHorProgress4 = (HorizontalProgress) prContainer.findViewById(R.id.hp_plant_pr_4);
                }
                mLabel4.setText(text);
                if (isAdded()) {
                    mHorProgress4.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                    mHorProgress4.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                }
                mHorProgress4.setProgress(value);
            } else if (i == 4) {
                llLabel5.setVisibility(View.VISIBLE);
                if (null == mLabel5 || null == mHorProgress5) {
                    mLabel5 = (TextView) prContainer.findViewById(R.id.tv_plant_label_5);
                    mHorProgress5 = (HorizontalProgress) prContainer.findViewById(R.id.hp_plant_pr_5);
                }
                mLabel5.setText(text);

                if (isAdded()) {
                    mHorProgress5.setBorderColor(mContext.getResources().getColor(R.color.horizontal_progress_border));
                    mHorProgress5.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
                }
                mHorProgress5.setProgress(value);
            }
        }
    }

    /**
     * Adds up the open and closed counts of each ticket kind over all domain entries and all
     * station entries, then lets initTicketViewData draw them. Any exception is only logged.
     */
    private void setXiexinMaintainData(BigScreenTicket groupTicket) {
        if (groupTicket == null) {
            return;
        }
        BigScreenTicket mGroupTicket;
        try {
            // 解析电站ticket
            mGroupTicket = groupTicket;
            BigScreenTicket.DomainTicket[] domainticketdetail = mGroupTicket
                    .getDomainTickets();
            BigScreenTicket.StationTicket[] stationticketdetail = mGroupTicket.getStationTickets();
            int flawOpenSum = 0;
            int flawClosedSum = 0;
            int flawAllSum = 0;
            int operateOpenSum = 0;
            int operateClosedSum = 0;
            int operateAllSum = 0;
            int ticketOpenSum = 0;
            int ticketClosedSum = 0;
            int ticketAllSum = 0;
            // Either array may be null, in which case it adds nothing.
            if (null != domainticketdetail) {
                // for循环区域统计工单
                for (BigScreenTicket.DomainTicket aTicketDetail : domainticketdetail) {
                    flawOpenSum = flawOpenSum + aTicketDetail.getFlawOpenLoop();
                    flawClosedSum = flawClosedSum
                            + aTicketDetail.getFlawClosedLoop();
                    operateOpenSum = operateOpenSum
                            + aTicketDetail.getOpOpenLoop();
                    operateClosedSum = operateClosedSum
                            + aTicketDetail.getOpClosedLoop();
                    ticketOpenSum = ticketOpenSum
                            + aTicketDetail.getWorkOpenLoop();
                    ticketClosedSum = ticketClosedSum
                            + aTicketDetail.getWorkClosedLoop();
                }
            }
            if (null != stationticketdetail) {
                // for循环站点统计工单
                for (BigScreenTicket.StationTicket aStationTicketDetail : stationticketdetail) {
                    flawOpenSum += aStationTicketDetail.getFlawOpenLoop();
                    flawClosedSum += aStationTicketDetail.getFlawClosedLoop();
                    operateOpenSum += aStationTicketDetail.getOpOpenLoop();
                    operateClosedSum += aStationTicketDetail.getOpClosedLoop();
                    ticketOpenSum += aStationTicketDetail.getWorkOpenLoop();
                    ticketClosedSum += aStationTicketDetail.getWorkClosedLoop();
                }
            }
            // For each kind, the total is open plus closed; for example 2 open and 3 closed give
            // 5.
            flawAllSum = flawOpenSum + flawClosedSum;
            operateAllSum = operateOpenSum + operateClosedSum;
            ticketAllSum = ticketOpenSum + ticketClosedSum;
            initTicketViewData(flawOpenSum, flawClosedSum, flawAllSum,
                    operateOpenSum, operateClosedSum, operateAllSum,
                    ticketOpenSum, ticketClosedSum, ticketAllSum);
        } catch (Exception e) {
            Log.e(TAG, "GroupTicket error", e);
        }
    }

    /**
     * Derives the three shares of the total for the circle, the closed ratio per kind for the
     * percent texts and bars, and the closed/open count texts. The results are stored in fields so
     * drawStart can replay them.
     */
    private void initTicketViewData(int flawOpenSum, int flawClosedSum,
                                    int flawAllSum, int operateOpenSum, int operateClosedSum,
                                    int operateAllSum, int ticketOpenSum, int ticketClosedSum,
                                    int ticketAllSum) {
        operatorPartRate = 0;
        flawPartRate = 0;
        ticketPartRate = 0;

        // Example: flaw 5, operate 5 and ticket 10 give a total of 20 and shares of 0.25, 0.25 and
        // 0.5.
        int totalSUm = flawAllSum + operateAllSum + ticketAllSum;
        if (totalSUm <= 0) {
            mThreePartCircle.setData(0, 0, 0);
        } else {
            // The multiplication by 1.0f makes these float divisions; integer division would give
            // 0 for every share below the whole.
            operatorPartRate = operateAllSum * 1.0f / totalSUm;
            flawPartRate = flawAllSum * 1.0f / totalSUm;
            ticketPartRate = ticketAllSum * 1.0f / totalSUm;
            mThreePartCircle.setData(operatorPartRate, flawPartRate, ticketPartRate);
        }
        ticketArc = 0;
        operateArc = 0;
        flautArc = 0;
        // With a total of zero, every percent reads 0.00% without parentheses.
        if (totalSUm != 0) {
            // Integer.MIN_VALUE is treated as an invalid marker: the text shows the invalid value
            // and the sum is zeroed, so the bar ratio below stays 0.
            if (ticketAllSum == Integer.MIN_VALUE) {
                mWokerPercent.setText(R.string.invalid_value);
                ticketAllSum = 0;
            } else {
                if (ticketAllSum == 0) {
                    ticketArc = 0;
                } else {
                    ticketArc = (float) ticketClosedSum / ticketAllSum;
                }
                // For example, 3 closed out of 5 give 0.6, shown as "(60.00%)".
                String tpString = NumberFormatPresident.numberFormat(ticketArc * 100f, "###,##0.00", "%");
                mWokerPercent.setText("(" + tpString + ")");
            }
            if (operateAllSum == Integer.MIN_VALUE) {
                mOperatorPercent.setText(R.string.invalid_value);
                operateAllSum = 0;
            } else {
                if (operateAllSum == 0) {
                    operateArc = 0;
                } else {
                    operateArc = (float) operateClosedSum / operateAllSum;
                }
                String opString = NumberFormatPresident.numberFormat(operateArc * 100f, "###,##0.00", "%");
                mOperatorPercent.setText("(" + opString + ")");
            }
            if (flawAllSum == Integer.MIN_VALUE) {
                mFaultPercent.setText(R.string.invalid_value);
                flawAllSum = 0;
            } else {
                if (flawAllSum == 0) {
                    flautArc = 0;
                } else {
                    flautArc = (float) flawClosedSum / flawAllSum;
                }
                String falutString = NumberFormatPresident.numberFormat(flautArc * 100f, "###,##0.00", "%");
                mFaultPercent.setText("(" + falutString + ")");

            }
        } else {
            mWokerPercent.setText("0.00%");
            mOperatorPercent.setText("0.00%");
            mFaultPercent.setText("0.00%");
        }
        // A kind with no tickets keeps a ratio of 0, which avoids dividing by zero.
        ticketRate = 0;
        operateRate = 0;
        flawRate = 0;
        if (ticketAllSum != 0) {
            ticketRate = (float) ticketClosedSum / ticketAllSum;
        }
        if (flawAllSum != 0) {
            flawRate = (float) flawClosedSum / flawAllSum;
        }
        if (operateAllSum != 0) {
            operateRate = (float) operateClosedSum / operateAllSum;
        }
        mWorkTickerBar.setData(ticketRate);
        mOperatorTickerBar.setData(operateRate);
        mFaultTickerBar.setData(flawRate);
        // Counts are shown as closed/open; for example 3 closed and 2 open give "(3/2)".
        mFaultNumber.setText("(" + flawClosedSum + "/" + flawOpenSum + ")");
        mWokerNumber.setText("(" + ticketClosedSum + "/" + ticketOpenSum + ")");
        mOperatorNumber.setText("(" + operateClosedSum + "/" + operateOpenSum + ")");

    }

    /**
     * Request map shared by the ticket, environment and daily power requests; only
     * initGroupDaySendPowerData clears it first.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Requests ticket counts of all types for the domain. mThreePartCircle must exist, which holds
     * because addItemViews builds the card before calling this.
     */
    private void requestXiexinMaintain(String domainId) {
        Log.i(TAG, "request groupkpi group_ticket");
        // The circle's progress is reset to 0 before new data arrives, as drawStart also does
        // before replaying.
        mThreePartCircle.setProgress(0);
        params.put("domainId", domainId);
        // "-1" is sent as the ticket type for this overview request.
        params.put("ticketType", "-1");
        String statistictime = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone()));
        params.put("statisticTime", statistictime);
        boolean request = mGroupKpiProvider
                .requestGroupKpi(GroupReqType.GROUP_GET_TICKET, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_ticket error");
        }
    }

    /**
     * Works only while the host activity reports this tab as current. The first time, or after a
     * maintenance update, it does a full initMapData; otherwise it re-attaches the cards and
     * requests data only for newly added modules.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resume calls that arrive while another tab is current are ignored.
        if (!((MainTabLayoutActivity) getActivity()).currentFragmentIsHome) {
            return;
        }
        // Skipped on the first resume, since no map screenshot pages exist yet.
        if (!isFirstLoadData) {
            showMAmap();
        }
        ((MainTabLayoutActivity)getActivity()).onWindowFocusChanged(true);

        // Falls back to the display height minus 60dp while the host has not yet measured its
        // content area.
        containerHeight = MainTabLayoutActivity.contentHeight;
        if (containerHeight == 0) {
            containerHeight = screnHeight - Utils.dip2px(getActivity(), 60);
        }
        containerWidth = screenWidth;
        // A light resume needs a previous full load and no pending maintenance update.
        if (!isFirstLoadData && !LocalData.getInstance().getIsMaintenanceUpdate()) {
            initData();
            int size = bigScreenLevelInfoList.size();
            if (size < 1) {
                if (TextUtils.isEmpty(formSubDomainId)) {
                    addItemViewsOnResume(mRules, null);
                } else {
                    addItemViewsOnResume(mRules, formSubDomainId);
                }
            } else {
                addItemViewsOnResume(mRules, bigScreenLevelInfoList.get(size - 1));
            }
            // The scroll position saved when the user left for a detail screen is restored.
            mScrollViewY = MessageService.getIntent().getIntExtra(SCROLLVIEWY, mScrollViewY);
            sv.setScrollViewListener(OperateOverViewFragmentNew.this);
        } else {
            // The flag is consumed here, so only one resume after an update does the full reload.
            LocalData.getInstance().setIsMaintenanceUpdate(false);
            isFirstLoadData = false;
            int size = bigScreenLevelInfoList.size();
            if (size < 1) {
                if (TextUtils.isEmpty(formSubDomainId)) {
                    initMapData(null);
                } else {
                    initMapData(formSubDomainId);
                }
            } else {
                initMapData(bigScreenLevelInfoList.get(size - 1));
            }
            mScrollViewY = MessageService.getIntent().getIntExtra(SCROLLVIEWY, mScrollViewY);
            sv.setScrollViewListener(OperateOverViewFragmentNew.this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Same card attachment as addItemViews, but each request is sent only when initData flagged
     * its module as new, and it uses homepagerDomainId, the domain of the last full load.
     */
    private void addItemViewsOnResume(List<String> rules, String domainId) {
        if (null == rules) {
            return;
        }
        mHomePagerItemContent.removeAllViews();
        for (String rule : rules) {
            int ruleNo = Integer.parseInt(rule);
            switch (ruleNo) {
                case DAY_GRID_POWER:
                    if (null == groupProductPowerContainer) {
                        groupProductPowerContainer = (LinearLayout) generateGroupProductPoweView(domainId);
                    }
                    addItemView(groupProductPowerContainer, rule);
                    // Cards already on screen keep their data; only a newly added module fetches
                    // anything.
                    if (addDayGridPowerRules) {
                        initGroupDaySendPowerData(homepagerDomainId);
                    }
                    break;
                case POWER_RATE:
                    if (null == rateContainer) {
                        rateContainer = (LinearLayout) generateFinishRateView(domainId);
                    }
                    addItemView(rateContainer, rule);
                    if (addPowerRateRules) {
                        requestFinishRate(homepagerDomainId);
                    }
                    break;
                case STATION_PR:
                    if (null == prContainer) {
                        prContainer = (LinearLayout) generatePRView();
                    }
                    addItemView(prContainer, rule);
                    if (addPrRules) {
                        requestPRData();
                    }
                    break;
                case STATION_STATISTICS:
                    if (null == statisticContainer) {
                        statisticContainer = (LinearLayout) generateStatisticView(domainId);
                    }
                    addItemView(statisticContainer, rule);
                    if (addStatisticsRules) {
                        requestXiexinMaintain(homepagerDomainId);
                    }
                    break;
                case STATION_ENVIR:
                    if (null == envirContainer) {
                        envirContainer = (LinearLayout) generateEnviromentView(domainId);
                    }
                    addItemView(envirContainer, rule);
                    if (addEnvirRules) {
                        requestEnvirData(homepagerDomainId);
                    }
                    break;
                // The simple report card is re-attached without a request, since initData never
                // flags it as new.
                case SIMPLE_REPORT:
                    if (!isDomainCenter) {
                        if (null == simpleReportContainer) {
                            simpleReportContainer = (LinearLayout) generateSimpleReportView();
                        }
                        addItemView(simpleReportContainer, rule);
                    }
                default:
                    break;
            }
        }
    }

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
     * Requests daily power for the domain and sets the bar chart's month label from its date
     * picker. Nothing happens until the daily power card exists.
     */
    private void initGroupDaySendPowerData(String id) {
        mIsToastShow = false;
        if (null == mSendPowerBars) {
            return;
        }
        // The label follows the month the picker shows, while the request itself uses the current
        // time.
        long headtime = mSendPowerBars.getDatePicker().getHeadTime();
        mSendPowerBars.setCanlander(Utils.getFormatTimeYYMM(headtime));
        // Cleared first, so keys left by the ticket or environment requests do not go out with
        // this one.
        params.clear();
        staticTime = String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone()));
        params.put("domainId", id);
        params.put("statisticTime", staticTime);
        params.put("businessList", MainTabLayoutActivity.reqBusinessList);
        boolean request = mGroupKpiProvider
                .requestGroupKpi(GroupReqType.GROUP_GET_PRODUCT_POWER, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!request) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
        // mPosition starts at -1; setProductPower corrects the index once the reply arrives.
        mSendPowerBars.setValidIndex(mPosition);
    }

    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * Fills the daily bars from the reply. The highlighted index is mPosition when it lies between
     * 0 and the last valid day, otherwise the last valid day. A failed reply shows a zero bar for
     * each day so far and sets the toast flag.
     */
    public synchronized void setProductPower(BigScreenProductPower demoBean) {
        dayOfMon = Utils.getCurrentMonthDay();
        if (ServerRet.OK == demoBean.getRetCode()) {
            try {
                double[] values = demoBean.getProductPower();
                if (values != null) {
                    double maxSendPower = Utils.getMaxFromArray(values);
                    mSendPowerBars.setMaxInData(maxSendPower);
                    long currentTime = mSendPowerBars.getDatePicker().getFullMonth();
                    // Example: a picker month time on the 15th gives a valid index of 14, so with
                    // mPosition at -1 the bar for the 15th is highlighted.
                    mSendPowerBars.setValidIndex(getValidIndex(currentTime));
                    mSendPowerBars
                            .setIndex(((mPosition >= 0 && mPosition <= getValidIndex(currentTime)) ? mPosition
                                    : getValidIndex(currentTime)));
                    // Arrays.copyOf cuts or pads to today's day of the month. For example, on the
                    // 10th a 31-value array keeps its first 10 values, and a 7-value array gets
                    // three 0.0 values added.
                    double[] dayValues = Arrays.copyOf(values, dayOfMon);
                    mSendPowerBars.setData(dayValues);
                }
                // mDvp exists only if the finish-rate card was built; it then gets the year's
                // production as its right-side text.
                if (mDvp != null) {
                    String[] numArray = NumberFormatPresident.numberFormatArray(demoBean.getYearProductPower(), "###,##0.000", mContext.getResources().getString(R.string.kwh_with_point));
                    mDvp.setRightText(numArray[0] + numArray[1]);
                }
            } catch (Exception e) {
                Log.e(TAG, "parse error", e);
            }
        } else {
            Log.i(TAG, "request failed");
            // The failure path also uses mSendPowerBars directly, so the card must already be
            // built.
            long currentTime = mSendPowerBars.getDatePicker().getFullMonth();
            mSendPowerBars.setValidIndex(getValidIndex(currentTime));
            double[] dayValues = new double[dayOfMon];
            mSendPowerBars.setData(dayValues);
            setToastShow();
        }
    }

    /**
     * Highlighted bar index; -1 means none chosen, so setProductPower falls back to the last valid
     * day.
     */
    private int mPosition = -1;
    /**
     * Computed when the fragment object is built and again before each daily power reply is
     * applied.
     */
    private int dayOfMon = Utils.getCurrentMonthDay();

    /**
     * Splits the environment ring into the CO2 share, the coal share and the remainder, and fills
     * the value texts. The third part counts planted trees when the reply has them, otherwise the
     * forest figure. Non-OK replies change nothing.
     */
    private void setXiexinEnvironmentData(BigScreenSocialCon result) {
        BigScreenSocialCon mGroupEnv = null;
        if (ServerRet.OK == result.getRetCode()) {
            Log.i(TAG, "parse GroupEnvironment start");
            try {
                mGroupEnv = result;
                double co2reduce = mGroupEnv.getReduce_co2();
                double coalreduce = mGroupEnv.getReduce_coal();
                double forestArea = mGroupEnv.getReduce_tree();
                double plantArea = mGroupEnv.getPlanting_trees();
                double total = 0;
                // Example: CO2 3, coal 5 and planted trees 2 give a total of 10 and shares of 0.3,
                // 0.5 and 0.2.
                if (mGroupEnv.isHavePlantingTrees()) {
                    total = co2reduce + coalreduce + plantArea;
                } else {
                    total = co2reduce + coalreduce + forestArea;
                }
                datas = new double[3];
                // With a total of 0 the shares stay all zero, which avoids dividing by zero.
                if (total != 0) {
                    datas[0] = (float) co2reduce / total;
                    datas[1] = (float) coalreduce / total;
                    datas[2] = 1 - datas[0] - datas[1];
                }
                envirBar.setArrayData(datas);
                co2.setText(NumberFormatPresident.numberFormat(co2reduce, "###,##0.000"));
                coal.setText(NumberFormatPresident.numberFormat(coalreduce, "###,##0.000"));
                String[] array = NumberFormatPresident.numberFormatPlantingTreeXiexin(plantArea, mContext.getResources().getString(R.string.trees));
                if (mGroupEnv.isHavePlantingTrees()) {
                    forest.setText(array[0]);
                    forestUnit.setText(mContext.getResources().getString(R.string.planting) + "(" + array[1] + ")");
                } else {
                    forest.setText(NumberFormatPresident.numberFormat(forestArea, "###,##0.000"));
                    forestUnit.setText(mContext.getResources().getString(R.string.unit_m3));
                }
            } catch (Exception e) {
                Log.e(TAG, "parse GroupEnvironment error", e);
            }
        }
    }

    /**
     * Zero-based day-of-month index of the given time in the device's time zone; for example, the
     * 1st gives 0 and the 31st gives 30.
     */
    private int getValidIndex(long currentTime) {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(currentTime);
        int day = cl.get(Calendar.DAY_OF_MONTH) - 1;
        return day;
    }

    /**
     * Views with a tag are card close icons, whose Integer tag names the card to confirm removing;
     * all others are handled by id. Any other view registered here must carry no tag, or the
     * Integer cast fails.
     */
    @Override
    public void onClick(View v) {
        // The simple report case falls through to default, which only breaks.
        if (null != v.getTag()) {
            switch ((Integer) v.getTag()) {
                case DAY_GRID_POWER:
                    createNoticeDialog(groupProductPowerContainer, String.valueOf(DAY_GRID_POWER));
                    break;
                case POWER_RATE:
                    createNoticeDialog(rateContainer, String.valueOf(POWER_RATE));
                    break;
                case STATION_PR:
                    createNoticeDialog(prContainer, String.valueOf(STATION_PR));
                    break;
                case STATION_STATISTICS:
                    createNoticeDialog(statisticContainer, String.valueOf(STATION_STATISTICS));
                    break;
                case STATION_ENVIR:
                    createNoticeDialog(envirContainer, String.valueOf(STATION_ENVIR));
                    break;
                case SIMPLE_REPORT:
                    createNoticeDialog(simpleReportContainer, String.valueOf(SIMPLE_REPORT));
                default:
                    break;
            }
        } else {
            switch (v.getId()) {

                case com.huadian.wind.R.id.back:
                    // The back button stays disabled until mHandler handles its next message, so
                    // repeated taps cannot pop the stack more than once per load.
                    mBack.setEnabled(false);
                    onBack();
                    break;
                case R.id.business_segment:
                    ((MainTabLayoutActivity) getActivity()).showDrawerlayout();
                    break;
                case R.id.head_menu:
                    // At the real top level the main menu opens, tied to the header and the scroll
                    // view; inside any domain, or when opened for a subdomain, the base menu
                    // opens.
                    int size = bigScreenLevelInfoList.size();
                    if (size < 1) {
                        if (TextUtils.isEmpty(formSubDomainId)) {
                            mMainPopupWindow.setViewGroup(relativeLayoutTop);
                            mMainPopupWindow.setScrollView(sv);
                            mMainPopupWindow.show(mPlantMenu);
                        } else {
                            mBasePopupWindow.show(mPlantMenu);
                        }
                    } else {
                        mBasePopupWindow.show(mPlantMenu);
                    }
                    if (null != mSearchView) {
                        mSearchView.clearFocus();
                    }
                    // false keeps the current scroll position instead of scrolling back to the
                    // top.
                    hideKeyboard(false);
                    break;
                case R.id.head_message_box:
                    // The alarm box opens only when the station alarm right has a non-empty
                    // address; otherwise a no-rights toast is shown.
                    if(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_STATION_ALARM))){
                        startActivity(new Intent(mContext,AlarmMessageBoxActivity.class));
                    }else{
                        Toast.makeText(mContext,"无告警权限",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.switch_maplist:
                    // Clicks within 500 ms of the last accepted one are dropped, so the page flip
                    // cannot be started twice.
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        switchMapMode();
                        isMapShow = !isMapShow;
                        lastClickTime = System.currentTimeMillis();
                    }
                    break;
            }
        }

    }

    /**
     * Updates the switch icon to match the face that is up each time the tab becomes visible. It
     * uses mapSwitch, so the view must already be created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isMapShow) {
                mapSwitch.setImageResource(R.drawable.ic_switch_maplist_selector);
            } else {
                mapSwitch.setImageResource(R.drawable.ic_switch_map_selector);
            }
        }
    }


    /**
     * Pops one level and reloads. Cases by the stack size before the pop: 0 finishes the activity
     * when it was opened for a subdomain, otherwise nothing; 1 goes back to the top level or to
     * the passed subdomain; 2 or more reload the new last entry.
     */
    public void onBack() {
        isMapBack = true;
        int size = bigScreenLevelInfoList.size();
        // Example: the stack [A,B] has size 2; after the pop it is [A], and get(size - 2) reloads
        // A.
        if (size != 0) {
            bigScreenLevelInfoList.remove(size - 1);
        }
        // Only a return to the real top level shows the simple report tab again.
        if (size == 1) {
            if (TextUtils.isEmpty(formSubDomainId)) {
                initMapData(null);
                ((MainTabLayoutActivity) getActivity()).isHideSimpleReport(false);
            } else {
                initMapData(formSubDomainId);
            }
        } else if (size == 0) {
            // Without a passed subdomain, back at the top level does nothing.
            if (isFormSubDomain) {
                getActivity().finish();
            }
        } else if (size != 0) {
            initMapData(bigScreenLevelInfoList.get(size - 2));
        }
    }


    /**
     * Asks before removing a card. On confirm the card is hidden, its id is dropped from mRules
     * and the new order is saved, so later loads and resumes leave it out.
     */
    private void createNoticeDialog(final LinearLayout container, final String object) {
        // 创建Dialog并设置样式主题
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_remove_module, null);
        final Dialog removeDialog = new Dialog(mContext, R.style.dialog_remove_module);
        removeDialog.setContentView(view);
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        RelativeLayout remove = (RelativeLayout) view.findViewById(R.id.rl_remove);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog.dismiss();
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden with GONE rather than detached; addItemView makes it visible again if the
                // module comes back.
                hideItemView(container);
                // object is a String, so this is List.remove(Object), which drops the first equal
                // element, not remove by index.
                mRules.remove(object);
                // showRules also strips the shown ids from allRules as a side effect.
                LocalData.getInstance().setShowModuleOrder(showRules());
                removeDialog.dismiss();
            }
        });

        removeDialog.setCanceledOnTouchOutside(true);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams widthParams = removeDialog.getWindow().getAttributes();
        widthParams.alpha = 0.8f;
        // The dialog takes 8/9 of the screen width and 1/6 of its height; for example, 1080 x 1920
        // gives 960 x 320.
        widthParams.width = screenWidth * 8 / 9;
        widthParams.height = screenHeight * 1 / 6;
        widthParams.dimAmount = 0.5f;
        removeDialog.getWindow().setAttributes(widthParams);
        removeDialog.show();
    }

    /**
     * Sets the card's click to open the detail screen of its module. The simple report has no
     * entry here, so its card gets no detail click.
     */
    public void homepagerItemOnclick(View view, int ruleIndex, String id) {
        switch (ruleIndex) {
            case DAY_GRID_POWER:
                jumpDetail(view, GroupDaySendPower.class, homepagerDomainId);
                break;
            case POWER_RATE:
                jumpDetail(view, PowerPlanApprochActivityForGcl.class, homepagerDomainId);
                break;
            case STATION_PR:
                jumpDetail(view, PlantPRActivity.class, homepagerDomainId);
                break;
            case STATION_STATISTICS:
                jumpDetail(view, StatisticsMainActivity.class, homepagerDomainId);
                break;
            case STATION_ENVIR:
                jumpDetail(view, EnviromentActivity.class, homepagerDomainId);
                break;
            default:
                break;
        }

    }

    /**
     * The intent is built at click time, so it carries the domain and scroll position current
     * then. The order is saved before leaving so the next resume sees it.
     */
    private void jumpDetail(View view, final Class clazz, final String id) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), clazz);
                // homepagerDomainId is put instead of the id argument, so the detail opens for the
                // domain shown at click time.
                intent.putExtra(DOMAINID, homepagerDomainId);
                mScrollViewY = sv.getScrollY();
                intent.putExtra(SCROLLVIEWY, mScrollViewY);
                // Saving the order here also strips the shown ids from allRules.
                LocalData.getInstance().setShowModuleOrder(showRules());
                startActivity(intent);
            }
        });

    }

    private void jumpSimpreReportDetail(GroupSimpleReport simpleReport) {

    }


    /**
     * Opens module selection with the shown order and the permitted but hidden ids. For example,
     * with rights for 1 to 5 and mRules ["3","1"], it sends "3,1" and "2,4,5".
     */
    public void settingItem(View view) {
        Intent intent = new Intent(getActivity(), ModuleSelectActivity.class);
        // Cleared and refilled so that the hidden list starts from the current rights without
        // leftovers.
        allRules.clear();
        initAllRules();
        // Must run before hideRules, because it removes the shown ids from allRules and leaves
        // only the hidden ones.
        intent.putExtra(MODULEORDER, showRules());
        intent.putExtra("hide", hideRules());
        intent.putExtra("isDomainCenter", isDomainCenter);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.module_select_show, 0);
    }

    /**
     * Joins allRules with commas, for example ["2","4"] into "2,4"; an empty list gives "".
     */
    private String hideRules() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allRules.size(); i++) {
            if (i != allRules.size() - 1) {
                sb.append(allRules.get(i) + ",");
            } else {
                sb.append(allRules.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Joins mRules with commas, for example ["3","1"] into "3,1", and removes each shown id from
     * allRules on the way.
     */
    private String showRules() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mRules.size(); i++) {
            allRules.remove(mRules.get(i));
            if (i != mRules.size() - 1) {
                sb.append(mRules.get(i) + ",");

            } else {
                sb.append(mRules.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Only clicks inside the map grid open a subdomain or station; the item is the SubDomain the
     * adapter holds at that position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GridView parentGridView = (GridView) view.getParent();
        if (parentGridView.getId() == R.id.gv_group_maplist) {
            hideKeyboard();
            onclickStationJump((BigScreenLevelInfo.SubDomain) parent.getItemAtPosition(position));
        }
    }

    /**
     * Flips between map and list. When the map is up, a screenshot of it and a bitmap of the grid
     * become the two pages of mPageWidget, which turns to the list page; otherwise it turns back
     * and hides the grid.
     */
    private void switchMapMode() {
        // The expanded grid is collapsed first through the same toggle the arrow button runs.
        if (isOpen) {
            mIvScreen.performClick();
        }
        // isMapShow still holds the face shown before this click; the caller flips it afterwards.
        if (isMapShow) {
            final List<Bitmap> datas = new ArrayList<Bitmap>();
            mapSwitch.setImageResource(R.drawable.ic_switch_map_selector);
            sv.addFocusView(maplist);
            if (mAMapFragment.isVisible()) {
                // The screenshot arrives in a callback, so the page flip happens later and only if
                // a bitmap came back; with the map fragment hidden nothing flips.
                mAMapFragment.mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

                    @Override
                    public void onMapScreenShot(Bitmap arg0, int arg1) {
                        if (arg0 != null) {
                            mMapBitmap = arg0;
                            Bitmap mapGridBitmap = Utils.getViewBitmap(mMapGridList);
                            datas.add(mMapBitmap);
                            datas.add(mapGridBitmap);
                            mPageWidget.setBitmaps(datas);
                            mPageWidget.nextPage();
                            mMapGridList.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onMapScreenShot(Bitmap arg0) {

                    }
                });
            }
        } else {
            // The grid is registered with the scroll view again before the flip back to the map
            // page.
            sv.addFocusView(maplist);
            sv.setAMapView(mMapGridList);
            mapSwitch.setImageResource(R.drawable.ic_switch_maplist_selector);
            mPageWidget.prePage();
            mMapGridList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On a light resume it rebuilds the two pages from a fresh screenshot and shows the map page;
     * with the list face up only the icon is set.
     */
    private void showMAmap() {
        if (isMapShow) {
            final List<Bitmap> datas = new ArrayList<Bitmap>();
            mapSwitch.setImageResource(R.drawable.ic_switch_maplist_selector);
            sv.addFocusView(maplist);
            if (mAMapFragment.isVisible()) {
                mAMapFragment.mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

                    @Override
                    public void onMapScreenShot(Bitmap arg0, int arg1) {
                        if (arg0 != null) {
                            mMapBitmap = arg0;
                            Bitmap mapGridBitmap = Utils.getViewBitmap(mMapGridList);
                            datas.add(mMapBitmap);
                            datas.add(mapGridBitmap);
                            mPageWidget.setBitmaps(datas);
                            mPageWidget.showMapPage();
                        }
                    }

                    @Override
                    public void onMapScreenShot(Bitmap arg0) {

                    }
                });
            }
        } else {
            mapSwitch.setImageResource(R.drawable.ic_switch_map_selector);
        }
    }

    /**
     * Sorts the list in place, descending by the shared comparator.
     */
    private void listDescSort(List<BigScreenLevelInfo.SubDomain> stationInfoList) {
        comparator.setDesc(true);
        Collections.sort(stationInfoList, comparator);
    }

    /**
     * Domain type "1" drills one level down; type "2" opens a station screen. Plant stations of
     * type 1 or 2 need at least one station right or the old operation right, and household
     * stations need none. Only online stations open.
     */
    public void onclickStationJump(BigScreenLevelInfo.SubDomain stationInfo) {
        Intent intent;
        SvrVarietyLocalData mLocalData = SvrVarietyLocalData.getInstance();
        // 区域类型为1时进入下一级区域
        String domainType = stationInfo.getDomainType();
        // Pending station tasks are cancelled before a level change or a station opening.
        if ("1".equals(domainType)) {
            OperationMgr.getInstance().cancelAllTask();
            isAddBigScreenLevelInfoList = true;
            nowDomainId = stationInfo.getSubDomainId();
            nowDomainName = stationInfo.getSubDomainName();
            isDomainCenter = true;
            // The load is started before the id is pushed onto the stack.
            initMapData(nowDomainId);
            mBack.setVisibility(View.VISIBLE);
            business_segment.setVisibility(View.GONE);
            // After this push, back and refresh treat the new domain as the current one.
            bigScreenLevelInfoList.add(nowDomainId);
            ((MainTabLayoutActivity) getActivity()).isHideSimpleReport(isDomainCenter);
        } else if ("2".equals(domainType)) {
            // 点击电站 加权限判断
            if (!stationInfo.isHouseHold()) {
                // Station type 1 also accepts the power-loss right; type 2 checks the other six
                // station rights and the old operation right.
                if (stationInfo.getStationType() == 1) {
                    // With none of the rights a toast is shown and nothing opens, and pending
                    // tasks are left running.
                    if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                            && !mLocalData.hasOldOptAuth()) {
                        Toast.makeText(mContext,
                                R.string.non_auth_to_single_station,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    OperationMgr.getInstance().cancelAllTask();
                    // Stations in other states stay closed, although their tasks were already
                    // cancelled.
                    if (StationStateEnum.ONLINE == stationInfo
                            .getStationState()) {// 在线才进入电站
                        intent = new Intent();
                        intent.setClass(mContext, OverviewActivity.class);
                        intent.putExtra("OPERATION_ID",
                                stationInfo.getSubDomainId());
                        intent.putExtra("OPERATION_IP",
                                stationInfo.getStationIp());
                        intent.putExtra("type", stationInfo.getStationType());
                        intent.putExtra("isGroup", true);
                        mContext.startActivity(intent);
                    }
                } else if (stationInfo.getStationType() == 2) {

                    // Same gate as for type 1, except without the power-loss right.
                    if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))
                            && TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY))
                            && !mLocalData.hasOldOptAuth()) {
                        Toast.makeText(mContext,
                                R.string.non_auth_to_single_station,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    OperationMgr.getInstance().cancelAllTask();
                    if (StationStateEnum.ONLINE == stationInfo
                            .getStationState()) {// 在线才进入电站
                        intent = new Intent();
                        intent.setClass(mContext, OverviewActivity.class);
                        intent.putExtra("OPERATION_ID",
                                stationInfo.getSubDomainId());
                        intent.putExtra("OPERATION_IP",
                                stationInfo.getStationIp());
                        intent.putExtra("type", stationInfo.getStationType());
                        intent.putExtra("isGroup", true);
                        mContext.startActivity(intent);
                    }
                }
            } else {
                // Household stations skip the rights check and open the household screen with the
                // group url and the login user.
                OperationMgr.getInstance().cancelAllTask();
                if (StationStateEnum.ONLINE == stationInfo
                        .getStationState()) {// 在线才进入电站
                    intent = new Intent();
                    intent.putExtra("fromGroup", true);
                    intent.putExtra("householdId", stationInfo.getSubDomainId());
                    intent.putExtra("householdUsername",
                            LocalData.getInstance().getLoginUserName());
                    intent.putExtra("householdUrl", url);
                    intent.setClass(mContext, SingleStationActivity.class);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    private String nowDomainName = "控股中心";

    /**
     * Rebuilds the grid, the map and the search index from the level reply. The grid gets a new
     * adapter over the ordered copies, and an empty list clears all three.
     */
    private void setMapMaker(List<BigScreenLevelInfo.SubDomain> list) {
        BigScreenLevelInfo.SubDomain[] mStationInfos = new BigScreenLevelInfo.SubDomain[list.size()];
        list.toArray(mStationInfos);
        // The grid, map and search use copies, not the objects in mNormal.
        mStationInfosMap = copyStationInfos2MapInfos(mStationInfos);
        mArr2List = arr2List(mStationInfosMap);
        mapGridViewAdapter = new MapGridViewAdapter(mContext, mArr2List);
        maplist.setAdapter(mapGridViewAdapter);
        maplist.setOnItemClickListener(this);
        mapGridViewAdapter.notifyDataSetChanged();
        try {
            if (null != mStationInfosMap) {
                // A level with no subdomain of type "1" uses a grid size of 50 on the map, any
                // other level 0. Errors from the map are only logged.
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
        // The search helper gets the same ordered list the grid shows, so filtering matches what
        // is listed.
        ContactsHelper5.getInstance().startLoadContacts(mArr2List);

    }

    /**
     * Builds new SubDomain objects carrying only the fields copied here; a null array gives an
     * empty one.
     */
    private BigScreenLevelInfo.SubDomain[] copyStationInfos2MapInfos(
            BigScreenLevelInfo.SubDomain[] stationInfos) {

        if (null != stationInfos) {
            BigScreenLevelInfo.SubDomain[] mapInfos = new BigScreenLevelInfo.SubDomain[stationInfos.length];
            for (int i = 0; i < stationInfos.length; i++) {
                BigScreenLevelInfo.SubDomain mapInfo = new BigScreenLevelInfo.SubDomain();
                mapInfo.setSubDomainId(stationInfos[i].getSubDomainId());
                mapInfo.setSubDomainName(stationInfos[i].getSubDomainName());
                mapInfo.setType(stationInfos[i].getType());
                mapInfo.setLat(stationInfos[i].getLat());
                mapInfo.setLng(stationInfos[i].getLng());
                mapInfo.setRadius(stationInfos[i].getRadius());
                mapInfo.setInstalledCapacity(stationInfos[i].getInstalledCapacity());
                mapInfo.setStationIp(stationInfos[i].getStationIp());
                mapInfo.setStationState(stationInfos[i].getMStationState());
                mapInfo.setCurrentStationState(stationInfos[i].getCurrentStationState());
                mapInfo.setStationType(stationInfos[i].getMStationType());
                mapInfos[i] = mapInfo;
            }
            return mapInfos;
        } else {
            return new BigScreenLevelInfo.SubDomain[0];
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    /**
     * Returns true when no entry has domain type "1", including for an empty list. Entries need a
     * non-null domain type.
     */
    public boolean isLastLevel(List<BigScreenLevelInfo.SubDomain> list) {
        for (BigScreenLevelInfo.SubDomain subDomain : list) {
            if (subDomain.getDomainType().equals("1")) {
                return false;
            }
        }
        return true;
    }


    /**
     * Stable partition into online, then building, then all other states, keeping the input order
     * within each group. A null array gives null.
     */
    private List<BigScreenLevelInfo.SubDomain> arr2List(BigScreenLevelInfo.SubDomain[] stationInfos) {
        if (null != stationInfos) {
            List<BigScreenLevelInfo.SubDomain> list1 = new ArrayList<BigScreenLevelInfo.SubDomain>();
            List<BigScreenLevelInfo.SubDomain> list2 = new ArrayList<BigScreenLevelInfo.SubDomain>();
            List<BigScreenLevelInfo.SubDomain> list3 = new ArrayList<BigScreenLevelInfo.SubDomain>();
            List<BigScreenLevelInfo.SubDomain> list = new ArrayList<BigScreenLevelInfo.SubDomain>();
            for (BigScreenLevelInfo.SubDomain stationInfo : stationInfos) {
                if (StationStateEnum.ONLINE == stationInfo.getStationState()) {
                    // 在线站
                    list1.add(stationInfo);
                } else if (StationStateEnum.BUILDING == stationInfo
                        .getStationState()) {
                    list2.add(stationInfo);
                } else {
                    list3.add(stationInfo);
                }
            }
            // Example: input [building A, online B, offline C, online D] gives [B, D, A, C].
            list.addAll(list1);
            list.addAll(list2);
            list.addAll(list3);
            return list;
        } else {
            return null;
        }
    }

    /**
     * Forwards the touch as a click and closes the keyboard for grid touches. It returns false, so
     * the view still gets the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        if (v.getId() == R.id.gv_group_maplist) {
            hideKeyboard();
        }
        return false;
    }

    private void hideKeyboard() {
        hideKeyboard(true);
    }

    /**
     * Hides the keyboard from the search field's window and, when asked, scrolls back to the top
     * after the next layout pass.
     */
    private void hideKeyboard(boolean isSetDefalutScroollTop) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
        // Posted so the scroll runs after any layout change caused by the keyboard closing.
        if (isSetDefalutScroollTop) {
            sv.post(new Runnable() {
                @Override
                public void run() {
                    sv.scrollTo(0, 0);
                    sv.smoothScrollTo(0, 0);
                }
            });
        }

    }

    List<BigScreenLevelInfo.SubDomain> getData() {
        return mArr2List;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Swipe refresh is active only while the page sits at the very top, and any active spinner
     * stops once it leaves the top. Every scroll then checks which modules came into view.
     */
    @Override
    public void onScrollChanged(CustomScrollView scrollView,
                                int x, int y, int oldx, int oldy) {
        // y is the new vertical scroll offset; 0 means the top.
        if (y == 0) {
            mSwipeRefresh.setEnabled(true);
        } else {
            mSwipeRefresh.setEnabled(false);
            mSwipeRefresh.setRefreshing(false);
        }
        drawStart();
    }

    /**
     * Display size in pixels, cached in initFragmentView.
     */
    private int screnHeight;
    private int screenWidth;

    // Redraws each module once when it scrolls into the visible screen area
    private void drawStart() {
        int[] locations = new int[2];
        int[] locationTicket = new int[2];
        int[] locationEn = new int[2];
        int[] locationPR = new int[2];
        // All later checks sit inside this block, so they run only once the finish-rate card has
        // been built.
        if (null != mDvp) {
            mDvp.getLocationOnScreen(locations);
            // A module counts as visible when the top of its view on screen is at or above the
            // display height, and it is redrawn once per entry into view.
            if (locations[1] <= screnHeight && isFrDraw) {
                try {
                    mDvp.setProgressData(planData, actData, max);
                } catch (Exception e) {
                    Log.e("OperateOverViewActivityNew", "BigScreenPowerKpi data error", e);
                }
                isFrDraw = false;
            } else if (locations[1] > screnHeight) {
                // Moving below the screen bottom arms the redraw for the next time the module
                // comes into view.
                isFrDraw = true;
            }
            // PR rows are redrawn from the stored array and row count; row visibility stays as
            // setPowerProductPerRatio left it.
            if (null != mPlantPRs) {
                mPlantPRs.getLocationOnScreen(locationPR);
                if (locationPR[1] <= screnHeight && isPrDraw) {
                    try {
                        // Mirrors the row filling of setPowerProductPerRatio, except that the
                        // no-monitoring suffix is added here even when the fragment is detached.
                        for (int i = 0; i < length; i++) {
                            String text = null;
                            double value = 0;
                            // 如果需要屏蔽环境仪
                            if (stationPRArray[i].getIsShowNoEnvironmental()
                                    .equals("true")) {
                                if (stationPRArray[i]
                                        .getHaveEnvironmentalInstrument() != 1) {
                                    // 如果没装环境仪
                                    text = stationPRArray[i].getStationName()
                                            + "("
                                            + mContext.getResources().getString(
                                            R.string.no_ev_monitorying)
                                            + ")";
                                    value = 0;
                                } else {
                                    text = stationPRArray[i].getStationName();
                                    value = stationPRArray[i]
                                            .getPerformanceRatio();
                                }
                                // 如果不需屏蔽环境仪
                            } else {
                                text = stationPRArray[i].getStationName();
                                value = stationPRArray[i].getPerformanceRatio();
                            }
                            if (i == 0) {
                                if (null == mLabel1 || null == mHorProgress1) {
                                    mLabel1 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_1);
                                    mHorProgress1 = (HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_1);
                                }
                                mLabel1.setText(text);
                                if (isAdded()) {
                                    mHorProgress1
                                            .setBorderColor(mContext
                                                    .getResources()
                                                    .getColor(
                                                            R.color.horizontal_progress_border));
                                    mHorProgress1.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.higher_average));
                                }
                                mHorProgress1.setProgress(value);
                            } else if (i == 1) {
                                if (null == mLabel2 || null == mHorProgress2) {
                                    mLabel2 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_2);
                                    mHorProgress2 = (HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_2);
                                }
                                mLabel2.setText(text);
                                if (isAdded()) {
                                    mHorProgress2
                                            .setBorderColor(mContext
                                                    .getResources()
                                                    .getColor(
                                                            R.color.horizontal_progress_border));
                                    mHorProgress2.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.higher_average));
                                }
                                mHorProgress2.setProgress(value);
                            } else if (i == 2) {
                                if (null == mLabel3 || null == mHorProgress3) {
                                    mLabel3 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_3);
                                    mHorProgress3 = (HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_3);
                                }
                                mLabel3.setText(text);
                                if (isAdded()) {
                                    mHorProgress3
                                            .setBorderColor(mContext
                                                    .getResources()
                                                    .getColor(
                                                            R.color.horizontal_progress_border));
                                    mHorProgress3.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.higher_average));
                                }
                                mHorProgress3.setProgress(value);
                            } else if (i == 3) {
                                if (null == mLabel4 || null == mHorProgress4) {
                                    mLabel4 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_4);
                                    mHorProgress4 = (HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_4);
                                }
                                mLabel4.setText(text);
                                if (isAdded()) {
                                    mHorProgress4
                                            .setBorderColor(mContext
                                                    .getResources()
                                                    .getColor(
                                                            R.color.horizontal_progress_border));
                                    mHorProgress4.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.higher_average));
                                }
                                mHorProgress4.setProgress(value);
                            } else if (i == 4) {
                                if (null == mLabel5 || null == mHorProgress5) {
                                    mLabel5 = (TextView) prContainer
                                            .findViewById(R.id.tv_plant_label_5);
                                    mHorProgress5 = (HorizontalProgress) prContainer
                                            .findViewById(R.id.hp_plant_pr_5);
                                }
                                mLabel5.setText(text);
                                if (isAdded()) {
                                    mHorProgress5
                                            .setBorderColor(mContext
                                                    .getResources()
                                                    .getColor(
                                                            R.color.horizontal_progress_border));
                                    mHorProgress5.setProgressColor(mContext
                                            .getResources().getColor(
                                                    R.color.higher_average));
                                }
                                mHorProgress5.setProgress(value);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("OperateOverViewActivityNew", "StationPowerProductPerRatioList data error");
                    }
                    isPrDraw = false;
                } else if (locationPR[1] > screnHeight) {
                    isPrDraw = true;
                }
            }
            if (null != mThreePartCircle) {
                mThreePartCircle.getLocationOnScreen(locationTicket);
                // The ticket circle and bars are replayed from the stored shares and ratios.
                if (locationTicket[1] <= screnHeight && isYwDraw) {
                    // Progress is reset to 0 before the data is set again.
                    mThreePartCircle.setProgress(0);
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
            if (null != envirBar) {
                envirBar.getLocationOnScreen(locationEn);
                // The ring is redrawn from the last shares; datas stays null until the first
                // environment reply.
                if (locationEn[1] <= screnHeight && isEvDraw) {
                    try {
                        envirBar.setArrayData(datas);
                    } catch (Exception e) {
                        Log.e(TAG, "GroupEnvironment data error", e);
                    }
                    isEvDraw = false;
                } else if (locationEn[1] > screnHeight) {
                    isEvDraw = true;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private FrameLayout mapContainer;

    /**
     * Returns to the real top level from any depth: the stack is cleared, the top is loaded and
     * the simple report tab is shown again.
     */
    @Override
    public void backToOverView() {
        // Cleared first so that the reloads after this one start from the top level.
        this.bigScreenLevelInfoList.clear();
        initMapData(null);
        ((MainTabLayoutActivity) getActivity()).isHideSimpleReport(false);
    }

    /**
     * Host activity's shared progress manager: raised once per request sent and lowered once per
     * reply handled.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * Computed when the fragment object is built and refreshed by every request that sends
     * staticTime, just before it is sent.
     */
    private String staticTime = String
            .valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
                    LocalData.getInstance().getTimeZone()));
    private boolean mIsToastShow = false;
    /**
     * Main reply dispatcher for all requests except the yesterday power one. Each case checks the
     * object's type before casting, so an unexpected object is skipped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each what value matches the tag of the request it answers.
            switch (msg.what) {
                // Daily power per day for the bar chart.
                case 2627: {
                    if (msg.obj instanceof BigScreenProductPower) {
                        BigScreenProductPower groupProductPowers = (BigScreenProductPower) msg.obj;
                        setProductPower(groupProductPowers);
                    }
                }
                break;
                // Current-day power, also sent as the same code to mYestodayHandler for the
                // yesterday request; which handler runs depends on the handler passed with the
                // request.
                case 2621: {
                    if (msg.obj instanceof BigScreenPower) {
                        BigScreenPower detail = (BigScreenPower) msg.obj;
                        if (ServerRet.OK == detail.getRetCode()) {
                            if (detail != null && detail.toString() != null) {
                                // Both writes need resources, so they happen only while the
                                // fragment is attached.
                                if (isAdded()) {
                                    setBigScreenPowerData(detail);
                                }
                                if (isAdded()) {
                                    String[] array = NumberFormatPresident.numberFormatArray(detail.getDomainProductPower(), "###.000", mContext.getResources().getString(R.string.kWh_point));
                                    allPowerValue.setText(array[0]);
                                    allPowerValueUnit.setText(array[1]);
                                }
                            } else {
                                allPowerValue.setText(R.string.invalid_value);
                                allPowerValueUnit.setText(R.string.kwh);
                                tvTodayProductPower.setText(R.string.invalid_value);
                                tvTodayProductPowerUnit.setText(R.string.kwh);
                                tvStationUseRate.setText(R.string.invalid_value);
                                Log.i(TAG, "数据返回为空");
                            }
                        } else {
                            allPowerValue.setText(R.string.invalid_value);
                            allPowerValueUnit.setText(R.string.kwh);
                            tvTodayProductPower.setText(R.string.invalid_value);
                            tvTodayProductPowerUnit.setText(R.string.kwh);
                            tvStationUseRate.setText(R.string.invalid_value);
                        }
                    }
                }
                break;
                // Scan info: run days rounded to whole days plus installed and online capacity;
                // failure shows invalid values with MW units.
                case 2620: {
                    if (msg.obj instanceof BigScreenScanInfo) {
                        BigScreenScanInfo detail = (BigScreenScanInfo) msg.obj;
                        if (ServerRet.OK == detail.getRetCode()) {
                            if (detail != null && detail.toString() != null) {
                                // round(..., 0) drops the fraction, for example 365.7 shows as a
                                // whole number of days.
                                runDaysValue.setText("" + NumberFormatPresident.round(detail.getRunDay(), 0));
                                setOnlineCapacityData(detail);
                            } else {
                                Log.i(TAG, "数据返回为空");
                            }
                        } else {
                            runDaysValue.setText(R.string.invalid_value);

                            tvInstalledCapacity.setText(R.string.invalid_value);
                            tvInstalledCapacityUnit.setText("MW");

                            tvOnlineCapacity.setText(R.string.invalid_value);
                            tvOnlineCapacityUnit.setText("MW");
                        }
                    }
                }
                break;

                // Power curve; a non-OK reply leaves the chart as it was.
                case 2622: {
                    if (msg.obj instanceof BigScreenPowerCurve) {
                        BigScreenPowerCurve result = (BigScreenPowerCurve) msg.obj;
                        if (ServerRet.OK == result.getRetCode()) {
                            if (result != null && result.toString() != null) {
                                setHomeRealTimeLoadViewData(result);
                            } else {
                                result = new BigScreenPowerCurve();
                                setHomeRealTimeLoadViewData(result);
                            }
                        }
                    }
                }
                break;
                // Finish rate; on failure an empty KPI object is drawn so that old figures do not
                // stay, and the toast flag is set.
                case 2629: {
                    if (msg.obj instanceof BigScreenPowerKpi) {
                        BigScreenPowerKpi demoBean = (BigScreenPowerKpi) msg.obj;
                        if (ServerRet.OK == demoBean.getRetCode()) {
                            setScreenPowerKpiData(demoBean);
                        } else {
                            demoBean = new BigScreenPowerKpi();
                            demoBean.generatorEmptyData();
                            setScreenPowerKpiData(demoBean);
                            Log.i(TAG, "request BigScreenPowerKpi failed");
                            setToastShow();
                        }
                    }
                }
                break;
                // PR list; on failure an empty list is drawn, which hides all five rows when it is
                // empty.
                case 2608: {
                    if (msg.obj instanceof StationPowerProductPerRatioList) {
                        StationPowerProductPerRatioList result = (StationPowerProductPerRatioList) msg.obj;
                        if (ServerRet.OK == result.getRetCode()) {
                            setPowerProductPerRatio(result);
                        } else {
                            result = new StationPowerProductPerRatioList();
                            result.generatorEmptyData();
                            setPowerProductPerRatio(result);
                        }
                    }
                }
                break;
                // Environment figures; on failure an empty object is built and drawn.
                case 2633: {
                    if (msg.obj instanceof BigScreenSocialCon) {
                        BigScreenSocialCon result = (BigScreenSocialCon) msg.obj;
                        if (ServerRet.OK == result.getRetCode()) {
                            if (result != null && result.toString() != null) {
                                setXiexinEnvironmentData(result);
                            } else {
                                Log.i(TAG, "request groupkpi  result null");
                            }
                        } else {
                            result = new BigScreenSocialCon();
                            result.createEmptyData();
                            setXiexinEnvironmentData(result);
                        }
                    }
                }
                break;
                // Ticket counts; on failure all counts are zero, so the percent texts read 0.00%
                // and the bars sit at 0.
                case 2635:
                    Log.d(TAG, "handleMessage: GROUP_MSG_GET_TICKET");
                    if (msg.obj instanceof BigScreenTicket) {
                        BigScreenTicket result = (BigScreenTicket) msg.obj;
                        if (ServerRet.OK == result.getRetCode()) {
                            if (result != null && result.toString() != null) {
                                setXiexinMaintainData(result);
                            } else {
                                Log.i(TAG, "parse GroupTicket == null");
                            }
                        } else {
                            // Zeros give a total of 0, which takes the no-data branches of
                            // initTicketViewData.
                            initTicketViewData(0, 0, 0, 0, 0, 0, 0, 0, 0);
                            Log.i(TAG, "request GroupTicket failed");
                            setToastShow();
                        }
                    }
                    break;
                // Simple report; every outcome calls setXiexinSimpleReportData, failures with a
                // new empty report.
                case 2638:
                    if (msg.obj instanceof GroupSimpleReport) {
                        GroupSimpleReport result = (GroupSimpleReport) msg.obj;
                        if (ServerRet.OK == result.getRetCode()) {
                            if (result != null && result.toString() != null) {
                                setXiexinSimpleReportData(result);
                            } else {
                                Log.i(TAG, "request groupkpi  result null");
                                result = new GroupSimpleReport();
                                setXiexinSimpleReportData(result);
                            }
                        } else {
                            result = new GroupSimpleReport();
                            setXiexinSimpleReportData(result);
                        }
                    }
                    break;
                // Ticker list; failures fall back to a BigScreenPlayTurn filled with empty data,
                // which setPlayTurn then shows.
                case 2637:
                    if (msg.obj instanceof BigScreenPlayTurn) {
                        BigScreenPlayTurn result = (BigScreenPlayTurn) msg.obj;
                        if (ServerRet.OK == result.getRetCode()) {
                            if (result != null && result.toString() != null) {
                                setPlayTurn(result);
                            } else {
                                Log.i(TAG, "数据返回为空");
                                result = new BigScreenPlayTurn();
                                result.fillEmptyData();
                                setPlayTurn(result);
                            }
                        } else {
                            result = new BigScreenPlayTurn();
                            result.fillEmptyData();
                            setPlayTurn(result);
                        }
                    }
                    break;
                // Level info: sets the title, stores a server info row, collects the subdomains,
                // and shows back or the business-segment button depending on the stack and the
                // passed subdomain.
                case 2626:
                    if (msg.obj instanceof BigScreenLevelInfo) {
                        // Both lists are cleared before anything else, so a failed reply leads to
                        // an empty map and grid below.
                        mNormal.clear();
                        mStationList.clear();
                        BigScreenLevelInfo result = (BigScreenLevelInfo) msg.obj;
                        if (ServerRet.OK == result.getRetCode()) {
                            mTitle.setText(result.getDomainName());
                            mDomainTitle.setText(result.getDomainName());
                            AppDatabaseImpl.getInstance().addServerInfoItem(new ServerInfoItem(System.currentTimeMillis(), LocalData.getInstance().getServerAddress(),
                                    result.getDomainName()));
                            Log.i(TAG, "parse StationInfoList start");
                            // The reply's subdomain array must not be null, since Arrays.asList is
                            // called on it.
                            mNormal.addAll(Arrays.asList(result.getSubDomainArray()));
                            isAddBigScreenLevelInfoList = false;
                            // At the real top level the segment button shows; one level down or
                            // more, or when a subdomain was passed, back shows instead.
                            if (TextUtils.isEmpty(formSubDomainId)) {
                                if (bigScreenLevelInfoList.size() >= 1) {
                                    mBack.setVisibility(View.VISIBLE);
                                    business_segment.setVisibility(View.INVISIBLE);
                                } else {
                                    mBack.setVisibility(View.INVISIBLE);
                                    business_segment.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mBack.setVisibility(View.VISIBLE);
                                business_segment.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            mTitle.setText(R.string.invalid_value);
                            mDomainTitle.setText(R.string.invalid_value);
                            if (TextUtils.isEmpty(formSubDomainId)) {
                                if (bigScreenLevelInfoList.size() >= 1) {
                                    mBack.setVisibility(View.VISIBLE);
                                    business_segment.setVisibility(View.INVISIBLE);
                                } else {
                                    mBack.setVisibility(View.INVISIBLE);
                                    business_segment.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mBack.setVisibility(View.VISIBLE);
                                business_segment.setVisibility(View.INVISIBLE);
                            }

                        }
                    }
                    // getSrvVersion is compared by the major number of its "IES" version.
                    if (SvrVarietyLocalData.getInstance().getSrvVersion() != null
                            && !Utils.isBeforeIes3(SvrVarietyLocalData.getInstance().getSrvVersion())) {
                        // The break leaves the switch only, so the back button is still re-enabled
                        // and the counter still lowered for this reply.
                        if (!mapLoadingFlag) {
                            mapLoadingFlag = true;
                            break;
                        }
                        // Both branches sort descending and rebuild the map the same way; only the
                        // flag check differs.
                        listDescSort(mNormal);
                        mStationList.addAll(mNormal);
                        setMapMaker(mStationList);

                    } else {
                        listDescSort(mNormal);
                        mStationList.addAll(mNormal);
                        setMapMaker(mStationList);
                    }
                    break;
                case 612:
                case 2804:
                    if (msg.obj instanceof NewMessageBoxBean) {
                        NewMessageBoxBean result = (NewMessageBoxBean) msg.obj;
                        // With a page size of 1, a non-empty list means at least one unread
                        // message exists.
                        if (ServerRet.OK == result.getServerRet()) {
                            if (result != null) {
                                if (result.getList().size() > 0) {
                                    messageBox.setImageResource(R.drawable.ic_get_message);
                                } else {
                                    messageBox.setImageResource(R.drawable.ic_no_message);
                                }
                            }
                        }
                    }
                    // The message request does not raise the progress counter, so its reply
                    // does not lower it.
                    return;
                default:
                    break;
            }
            // Re-enables the back button that was disabled when it was tapped, once any reply
            // arrives.
            if (!mBack.isEnabled()) {
                mBack.setEnabled(true);
            }
            // Every message other than a message-box reply lowers the progress counter once,
            // whether or not its what value matched a case above.
            mCustomProgressDialogManager.decrease();
        }
    };
    /**
     * Set on the first initMapData after the map is moved to its first position, so later loads
     * keep the user's map view.
     */
    private boolean isLocationed = false;
}
