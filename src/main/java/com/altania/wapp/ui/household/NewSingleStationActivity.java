/*
 * Displays one household PV station: its capacity and output per kW, today's and total yield, its
 * place on an AMap view, alarm counts, a power and irradiance curve, the weather and a list of its
 * inverters. Each onResume or pull-down refresh calls requestSingleKpi, which sends several async
 * requests whose replies arrive in mHandler and are routed by msg.what into the views. The asset
 * reply starts a second wave: handleAssetData rebuilds the inverter list ls and sends three
 * requests per inverter, and each reply is matched back to its row by the inverter id carried in
 * arg1 of the message. Station info starts a reverse geocode, whose district or city feeds a
 * WeatherRequest that sets temperature, humidity and icon. Every request sent counts the progress
 * dialog manager up, and every handled message or failed submission counts it down.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.altania.ui.overlayview.CoordinateBaseAdapter;
import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLine2;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.BaseCoordinate;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.IAssetMgr;
import com.altania.wapp.business.asset.assetall.AssetAllList;
import com.altania.wapp.business.asset.assetall.AssetInverterInfo;
import com.altania.wapp.business.asset.assetall.StationAllInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.HouseholdStationInfoList;
import com.altania.wapp.business.household.NewStationInverterInfo;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantInverterInfo;
import com.altania.wapp.business.plant.PlantInverterPVInfo;
import com.altania.wapp.business.plant.PlantPowerRadIntCurveInfo;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.StartCustomTextViewNew;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the click, reverse-geocode, inverter-row and weather callbacks itself, so all of them
 * read and write the same fields that mHandler fills.
 */
public class NewSingleStationActivity extends Activity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener, WeatherRequest.OnWeatherCallback {
    private static final String TAG = "NewSingleStationActivity";

    /**
     * These three keys are used only for extras on the screens opened from onClick; the extras
     * this screen reads in onCreate use other keys ("sourceType", "stationId", "stationIp").
     */
    public static final String REQUESTURL = "reqeust_url";
    public static final String STATIONID = "station_id";
    public static final String STATIONINFO = "station_info";
    /**
     * Put into arg2 of the per-inverter alarm count requests; arg1 holds the inverter id.
     */
    public static final int INVERTER_ALARM_NUM = 2;
    /**
     * Put into arg1 of the station-level alarm count request. Its arg2 stays 0, so mHandler shows
     * that reply in the station counters instead of matching it to an inverter row.
     */
    public static final int STATION_ALARM_NUM = 1;

    MapView mv;
    ScrollView mCustomScrollView;

    /**
     * Map controller taken from mv in initMap; it is cleared each time setData draws the station
     * marker.
     */
    public AMap aMap;
    /**
     * Zoom level used both for the first camera move in initMap and when centring on the station
     * in fitBestBounds.
     */
    private float minZoomLevel;
    private Context mContext;

    /**
     * 设备告警区域
     */
    private RelativeLayout deviceAlarmLayout;
    /**
     * 重要告警数量
     */
    private TextView importerAlarmNum;
    /**
     * 次要告警数量
     */
    private TextView normalAlarmNum;
    /**
     * 提示告警数量
     */
    private TextView noticeAlarmNum;
    /**
     * y轴label
     */
    private TextView mPowerValue1;
    private TextView mPowerValue2;
    private TextView mPowerValueMax;
    /**
     * y轴label
     */
    private TextView mRadiationValue1;
    private TextView mRadiationValue2;
    private TextView mRadiationValueMax;
    private TextView mTempValue;
    private TextView mWeather;
    TextView tv_time;
    private StartCustomTextViewNew tv_location;
    TextView tv_jw;
    /**
     * 今日发电量
     */
    TextView tv_daypower;
    /**
     * 总发电量
     */
    TextView tv_totalpower;
    /**
     * 图表标题
     */
    TextView tv_charttitle;
    /**
     * 图表标识辐射
     */
    LinearLayout ll_chartradiant;
    TextView tv_right;
    TextView tv_hygrometer;
    /**
     * 电站名称
     */
    private TextView stationName;
    private TextView tvStationPerUnit;
    ImageView weatherIcon;
    /**
     * These provider singletons are fetched again on every requestSingleKpi call. The back button
     * uses plantInfoProvider, which is only set after requestSingleKpi has run once.
     */
    private HouseholdKpiProvider householdKpiProvider;
    private IAssetMgr mAssetMgr;
    private PlantInfoProviderImpl plantInfoProvider;
    private NewHouseholdInverterAdapter adapter;
    /**
     * Rows shown by adapter. handleAssetData rebuilds this list, and replies with codes 2, 504 and
     * 509 then fill its rows in place, matched on inverter id.
     */
    List<NewStationInverterInfo> ls = new ArrayList<NewStationInverterInfo>();
    /**
     * Length of the last non-empty inverter array handled by handleAssetData.
     */
    private int inverterLengh = 0;

    /**
     * 报表类型名称
     */
    private TextView mTvIndexName;
    private String mIndexName = null;
    /**
     * 报表视图
     */
    private RelativeLayout relativeLayoutCantainer;
    /**
     * 报表坐标类
     */
    private BaseCoordinate mBaseCoordinate;
    private AnimationLine mAnimationLinePower;
    private AnimationLine mAnimationLineRadiat;

    /**
     * Server address from the "stationId"'s companion extra "stationIp"; it is used for the
     * station, alarm, curve, asset and inverter requests.
     */
    private String mRequestUrl;
    /**
     * Station id from the intent; it goes into every request map, and the household station list
     * reply is searched for it.
     */
    private String mSId;
    /**
     * 主线动画颜色
     */
    private int mAnimLinePowerColor;
    private int mAnimLineRadiatColor;

    private ImageView mIvBack;
    private TextView mTvTitle;
    WeatherRequest weatherRequest;
    /**
     * Allows one weather retry by city. It is set true in onResume and cleared after any weather
     * result, or at once when the first lookup already used the city.
     */
    private boolean canRepeatRequest = false;
    /**
     * Set by setToastShow whenever a request cannot be submitted or the curve reply fails;
     * onResume and the dialog-close listener clear it.
     */
    private boolean mIsToastShow = false;
    /**
     * Shared request parameters. requestSingleKpi puts "stationId" into it, and handleAssetData
     * passes the same map to the per-inverter info and PV requests.
     */
    private Map<String, String> map = new HashMap<String, String>();
    String city;
    String district;
    String unit = "";
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * Stays false until handleAssetData sends per-inverter alarm requests; while it is true, every
     * alarm reply redraws the inverter list.
     */
    private boolean isInverterAlarmRe = false;
    private GlobalConstants.SourceType mSourceType;
    /**
     * Server chosen in onCreate from the source type; it is used for the household station list
     * request and passed to SingleStationStatus.
     */
    private String householdUrl;
    //mapVIEW跳转
    private LinearLayout mapLLJump;
    private FrameLayout frameLayoutMapContainer;
    private ImageView imageViewCoverMap;
    private ImageView ivJump;
    /**
     * Last OK station info, set by setData. addMarker reads it, and onClick passes it to
     * CommitLocaltionActivity.
     */
    private PlantInfo mPlantInfo;
    private GeocodeSearch geoSearch;

    /**
     * 下拉刷新相关
     */
    private PtrClassicDefaultHeader mPtrClassicHeader;

    private PtrClassicDefaultFooter mPtrClassicFooter;
    private PtrClassicFrameLayout ptrFrameLayout;
    /**
     * Created once in initView, so every marker position added by addMarker keeps accumulating
     * across refreshes.
     */
    private LatLngBounds.Builder mBuilder;

    /**
     * Receives every async reply. Each branch checks the object type and retCode before touching
     * views, so a wrong-type or failed reply changes nothing, yet it still counts the dialog down
     * at the end.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // An OK station info reply goes to setData, which fills the figures, redraws the
                // marker and starts the reverse geocode.
                case 501: // 电站信息
                    if (msg.obj instanceof PlantInfo) {
                        PlantInfo pInfoList = (PlantInfo) msg.obj;
                        if (pInfoList.getRetCode() == ServerRet.OK) {
                            setData(pInfoList);
                        }
                    }
                    break;
                // Searches the household station list for mSId. The online time of the first match
                // is multiplied by 1000 before formatting, so it is read as seconds; a value
                // flagged by Utils.isLongMinValue leaves the text as it was.
                case 2902: // 户用电站列表
                    if (msg.obj instanceof HouseholdStationInfoList) {
                        HouseholdStationInfoList list = (HouseholdStationInfoList) msg.obj;
                        if (list.getRetCode() == ServerRet.OK) {
                            List<HouseholdStationInfo> stationList = java.util.Arrays.asList(list.getStationList());
                            for (HouseholdStationInfo info : stationList) {
                                if (info != null && mSId.equals(info.getsId())) {
                                    long lastDate = info.getOnlineTime();
                                    if (!Utils.isLongMinValue(lastDate)) {
                                        tv_time.setText(Utils.getFormatTimeYYMMDD(lastDate * 1000));
                                    }
                                    // Ends only the for loop after the first matching station; the
                                    // switch case ends at its own break below.
                                    break;
                                }
                            }
                        }
                    }
                    break;
                // Replies to both the station request and the per-inverter requests arrive under
                // this code. Any count equal to Integer.MIN_VALUE is shown as 0.
                case 2: // 告警数量
                    if (msg.obj instanceof AlarmNumInfo) {
                        AlarmNumInfo info = (AlarmNumInfo) msg.obj;
                        if (info.getRetCode() == ServerRet.OK) {
                            // arg2 of the user-defined message is INVERTER_ALARM_NUM only for the
                            // per-inverter alarm requests sent by handleAssetData.
                            Message reqMsg = info.getUserDefinedMessage();
                            if (reqMsg == null || reqMsg.arg2 != INVERTER_ALARM_NUM) {
                                importerAlarmNum.setText(String.valueOf(info.getImportantWarningNum() == Integer.MIN_VALUE ? 0 : info.getImportantWarningNum()));
                                normalAlarmNum.setText(String.valueOf(info.getCommonWarningNum() == Integer.MIN_VALUE ? 0 : info.getCommonWarningNum()));
                                noticeAlarmNum.setText(String.valueOf(info.getTipsWarningNum() == Integer.MIN_VALUE ? 0 : info.getTipsWarningNum()));
                            } else {
                                // Every row whose inverter id equals arg1 of the request message
                                // gets the three counts; an exception here is logged and the
                                // remaining rows are left unchanged.
                                try {
                                    for (int i = 0; i < ls.size(); i++) {
                                        if (ls.get(i).getInverterId() == info.getUserDefinedMessage().arg1) {
                                            NewStationInverterInfo sInverterInfo = ls.get(i);
                                            sInverterInfo.setImporterAlarmNum(info.getImportantWarningNum() == Integer.MIN_VALUE ? 0 : info.getImportantWarningNum());
                                            sInverterInfo.setNormalAlarmNum(info.getCommonWarningNum() == Integer.MIN_VALUE ? 0 : info.getCommonWarningNum());
                                            sInverterInfo.setNoticeAlarmNum(info.getTipsWarningNum() == Integer.MIN_VALUE ? 0 : info.getTipsWarningNum());
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "IndexOutOfBoundsException", e);
                                }
                            }
                        }
                    }
                    // A station alarm reply that comes before the asset list has been handled does
                    // not redraw the list, because the flag is still false then.
                    if (isInverterAlarmRe) {
                        adapter.setData(ls);
                    }
                    break;
                // Copies total power, grid-connected power (shown as the daily figure) and active
                // power into the row with the matching id, stamps the station id, then redraws.
                case 504: // 逆变器信息
                    if (msg.obj instanceof PlantInverterInfo) {
                        PlantInverterInfo pInverterInfo = (PlantInverterInfo) msg.obj;
                        if (pInverterInfo != null && pInverterInfo.getRetCode() == ServerRet.OK) {
                            try {
                                for (int i = 0; i < ls.size(); i++) {
                                    if (ls.get(i).getInverterId() == pInverterInfo.getUserDefinedMessage().arg1) {
                                        NewStationInverterInfo sInverterInfo = ls.get(i);
                                        sInverterInfo.setCumulativePower(pInverterInfo.getTotalPower());
                                        sInverterInfo.setDailyPower(pInverterInfo.getGridConnectedPower());
                                        sInverterInfo.setOutPower(pInverterInfo.getActivePower());
                                        sInverterInfo.setsId(mSId);
                                    }
                                }
                                adapter.setData(ls);
                            } catch (Exception e) {
                                Log.e(TAG, "IndexOutOfBoundsException", e);
                            }
                        }
                    }
                    break;
                // Builds the PV strings of an inverter from its module capacities. Example:
                // capacities {5.0, 0.0, 3.2} give a total of 8.2 and the items PV1 and PV3,
                // because only zero entries are skipped and each name keeps its one-based
                // position.
                case 509: // 逆变器PV信息
                    if (msg.obj instanceof PlantInverterPVInfo) {
                        PlantInverterPVInfo pInverterInfo = (PlantInverterPVInfo) msg.obj;
                        if (pInverterInfo != null && pInverterInfo.getRetCode() == ServerRet.OK) {
                            try {
                                for (int i = 0; i < ls.size(); i++) {
                                    if (ls.get(i).getInverterId() == pInverterInfo.getUserDefinedMessage().arg1) {
                                        NewStationInverterInfo sInverterInfo = ls.get(i);
                                        List<NewStationInverterInfo.ItemEntity> pvList = new ArrayList<>();
                                        double sum = 0;
                                        double[] capacity = pInverterInfo.getPvxxModuleCapacity();
                                        for (int j = 0; j < capacity.length; j++) {
                                            double currentpercent = capacity[j];
                                            // A Double.MIN_VALUE entry is left out of the sum, but
                                            // because it is not 0.0 it still gets a PV item below.
                                            if (currentpercent != Double.MIN_VALUE) {
                                                sum += currentpercent;
                                            }
                                            if (currentpercent != 0.0D) {
                                                NewStationInverterInfo.ItemEntity item = new NewStationInverterInfo().new ItemEntity();
                                                item.pvName = "PV" + String.valueOf(j + 1);
                                                item.index = j + 1;
                                                pvList.add(item);
                                            }
                                        }
                                        sInverterInfo.setPvTotalCapacity(sum);
                                        sInverterInfo.setPvList(pvList);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "IndexOutOfBoundsException", e);
                            }
                        }
                    }
                    // Redraws the list for every message with this code, whether or not a row was
                    // updated.
                    adapter.setData(ls);
                    break;

                // Keeps the reply in outKwRadiantInfo and draws the chart only when retCode is OK.
                case 524: // 功率辐射曲线
                    if (msg.obj instanceof PlantPowerRadIntCurveInfo) {
                        outKwRadiantInfo = (PlantPowerRadIntCurveInfo) msg.obj;
                        if (outKwRadiantInfo.getRetCode() == ServerRet.OK) {
                            resolveInverterOut(outKwRadiantInfo);
                        }
                    }
                    break;
                // The refresh indicator is stopped before any check, so a pull-down ends even when
                // the asset reply failed. An OK reply that holds station data builds the inverter
                // list.
                case 59: // 电站全部资产
                    if (mCustomScrollView != null) {
                        ptrFrameLayout.refreshComplete();
                    }
                    if (msg.obj instanceof AssetAllList) {
                        AssetAllList list = (AssetAllList) msg.obj;
                        if (list.getRetCode() == ServerRet.OK) {
                            StationAllInfo stationAll = list.getStationAllInfo();
                            if (stationAll != null) {
                                AssetInverterInfo[] inverterList = stationAll.getInverterList();
                                handleAssetData(inverterList);
                            }
                        }
                    }

                    break;

                default:
                    break;
            }
            // Runs for every message, including codes no case handles, to balance the plus() made
            // when each request was sent.
            mCustomProgressDialogManager.decrease();
        }

    };
    /**
     * Last curve reply received, kept whatever its retCode.
     */
    private PlantPowerRadIntCurveInfo outKwRadiantInfo;

    /**
     * Views are bound before the intent extras are read, and the progress dialog manager must
     * exist before onResume, which shows it and counts requests on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_station_jinko_new);
        weatherRequest = new WeatherRequest(this);
        initView(savedInstanceState);

        //从上个页面获取
        Intent intent = getIntent();
        if (intent != null) {
            mSourceType = (GlobalConstants.SourceType) intent.getSerializableExtra("sourceType");
            mSId = intent.getStringExtra("stationId");
            mRequestUrl = intent.getStringExtra("stationIp");
        }

        // The pr source gets the personal colours and the APP_PERSONAL server; any other value, a
        // missing extra included, uses the trusteeship server.
        if (mSourceType == GlobalConstants.SourceType.pr) {
            changeColor();
            householdUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_PERSONAL);
        } else {
            householdUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_TRUSTEESHIP);
        }

        //添加进度框
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // When the dialog is closed from behind, a pending toast flag is only logged and cleared.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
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
     * 初始化控件
     *
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState) {
        // Must run after setContentView. It binds the views, sets up pull-to-refresh, the map, the
        // geocoder and the three chart layers, and registers the click handlers.
        mContext = this;
        mTvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        findViewById(R.id.ll_detail).setOnClickListener(this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.change_color1);
        mIvBack = (ImageView) findViewById(com.huadian.wind.R.id.back);

        relativeLayoutCantainer = (RelativeLayout) findViewById(R.id.rlyt_report);
        mTvIndexName = (TextView) findViewById(R.id.tv_report_name);

        deviceAlarmLayout = (RelativeLayout) findViewById(R.id.rl_device_alarm);
        deviceAlarmLayout.setOnClickListener(this);
        importerAlarmNum = (TextView) findViewById(R.id.tv_importer_alarm_num);
        normalAlarmNum = (TextView) findViewById(R.id.tv_normal_alarm_num);
        noticeAlarmNum = (TextView) findViewById(R.id.tv_notice_alarm_num);

        mPowerValue1 = (TextView) findViewById(R.id.tv_left_value_1);
        mPowerValue2 = (TextView) findViewById(R.id.tv_left_value_2);
        mPowerValueMax = (TextView) findViewById(R.id.tv_left_value_max);
        mRadiationValue1 = (TextView) findViewById(R.id.tv_right_value_1);
        mRadiationValue2 = (TextView) findViewById(R.id.tv_right_value_2);
        mRadiationValueMax = (TextView) findViewById(R.id.tv_right_value_max);
        mTempValue = (TextView) findViewById(R.id.tv_temp_value);
        mWeather = (TextView) findViewById(R.id.tv_weather);
        mv = (MapView) findViewById(R.id.amap);
        tv_vol = (TextView) findViewById(R.id.tv_cvol);
        tv_time = (TextView) findViewById(R.id.tv_ctime);
        tv_location = (StartCustomTextViewNew) findViewById(R.id.tv_clocation);
        tv_location.setMText(getResources().getString(R.string.set_localtion));
        tv_jw = (TextView) findViewById(R.id.tv_cjw);
        tv_daypower = (TextView) findViewById(R.id.tv_cdaypower);
        tv_totalpower = (TextView) findViewById(R.id.tv_ctotalpower);
        tv_charttitle = (TextView) findViewById(R.id.tv_chart_title);
        ll_chartradiant = (LinearLayout) findViewById(R.id.ll_chart_radiant);
        tv_right = (TextView) findViewById(R.id.tv_right);
        lView = (ListView) findViewById(R.id.lv_inverter_list);
        this.lView.setFocusable(false);
        // The adapter is built on ls itself, so the later adapter.setData(ls) calls hand it the
        // same list object.
        this.adapter = new NewHouseholdInverterAdapter(this.ls, this);
        this.lView.setAdapter(this.adapter);

        tv_hygrometer = (TextView) findViewById(R.id.tv_hygrometer_value);
        stationName = (TextView) findViewById(R.id.tv_station_name);
        tvStationPerUnit = (TextView) findViewById(R.id.tv_station_per_unit);
        weatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);
        mCustomScrollView = (ScrollView) findViewById(R.id.custom_scrollview);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        //设置下拉刷新模式
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the scroll view rather than the content argument, so a refresh can start
                // only when the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mCustomScrollView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                //监测是否到底部
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mCustomScrollView, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down resends all station requests. The asset reply (code 59), or a failed
                // asset submission, ends the refresh.
                requestSingleKpi();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }
        });
        mBuilder = new LatLngBounds.Builder();
        mv = (MapView) findViewById(R.id.amap);
        // The AMap MapView has to get onCreate with the saved state before getMap is used; the
        // matching onResume, onPause, onDestroy and onSaveInstanceState calls are forwarded
        // further down.
        mv.onCreate(savedInstanceState);
        if (aMap == null) {
            initMap();
        }
        initMap();
        geoSearch = new GeocodeSearch(this);
        geoSearch.setOnGeocodeSearchListener(this);

        mAnimLinePowerColor = getResources().getColor(R.color.power_report_line_color);
        mAnimLineRadiatColor = getResources().getColor(R.color.radiat_report_line_color);
        mIvBack.setOnClickListener(this);
        mBaseCoordinate = new SidewaysView(this);
        mAnimationLinePower = new AnimationLine2(this);
        mAnimationLineRadiat = new AnimationLine2(this);
        // The coordinate grid is added first and the two lines after it, so the lines draw above
        // the grid.
        relativeLayoutCantainer.addView(mBaseCoordinate);
        relativeLayoutCantainer.addView(mAnimationLinePower);
        relativeLayoutCantainer.addView(mAnimationLineRadiat);
        mTvIndexName.setOnClickListener(this);
        // Base text of the report name label; onClick appends unit to it.
        mIndexName = getResources().getString(R.string.station_power);
        lView.setOnItemClickListener(this);
        lView.setFocusable(false);
        mapLLJump = (LinearLayout) findViewById(R.id.map_ll);
        mapLLJump.setOnClickListener(this);
        frameLayoutMapContainer = (FrameLayout) findViewById(R.id.fl_map);
        frameLayoutMapContainer.setOnClickListener(this);
        imageViewCoverMap = (ImageView) findViewById(R.id.cover_map);
        imageViewCoverMap.setOnClickListener(this);
        ivJump = (ImageView) findViewById(R.id.iv_setting_localtion_jump);
        ivJump.setOnClickListener(this);

    }

    private void changeColor() {
        // Swaps the header backgrounds to the personal colours; called only for the pr source.
        findViewById(R.id.change_color1).setBackgroundResource(R.color.person_bg);
        findViewById(R.id.change_color2).setBackgroundResource(R.color.person_bg);
        findViewById(R.id.change_color3).setBackgroundResource(R.color.person_bg);
        findViewById(R.id.id_top).setBackgroundResource(R.color.top_bg);
    }


    private void setReportData(PlantPowerRadIntCurveInfo outKwtRadInfo) {
        // Samples the curve into 144 slots and sets up the power line, the optional radiation line
        // and the shared grid. The paddings are scaled once and given to all three layers, so the
        // lines and the grid line up.
        float leftPadding = Utils.getScaleWidth(mContext, 48);
        float rightPadding = Utils.getScaleWidth(mContext, 55);
        float topPadding = Utils.getScaleHeight(mContext, 35);
        float bottomPadding = Utils.getScaleHeight(mContext, 26);
        double[] outKws = new double[144];
        double[] fadiations = new double[144];
        double[] outKwsSrc = outKwtRadInfo.getOutKwList();
        double[] fadiationsSrc = outKwtRadInfo.getRadiantList();
        long updateTime = outKwtRadInfo.getUpdataTime();
        int dstIndex = 0;
        // When the update time is Long.MIN_VALUE, both arrays stay as 144 zeros. Data from a day
        // other than today turns them into empty arrays, and only today's data is copied in.
        if (updateTime != Long.MIN_VALUE) {
            String dataTime = Utils.getFormatTimeYYMMDD(outKwtRadInfo.getUpdataTime());
            if (dataTime.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                // The loop runs over the radiation array's length but reads both source arrays at
                // the same index, so the two lists are expected to be the same length.
                if (outKwsSrc != null&&fadiationsSrc!=null) {
                    for (int i = 0; i < fadiationsSrc.length; i++) {
                        // Only even source indices are kept. Example: 288 source points give
                        // indices 0, 2, ..., 286 and fill all 144 slots; 100 points fill 50 slots
                        // and the rest stay 0.
                        if (i % 2 == 0) {// 屏蔽奇数
                            if (dstIndex < 144) {
                                outKws[dstIndex] = outKwsSrc[i];
                                fadiations[dstIndex] = fadiationsSrc[i];
                                dstIndex++;
                            } else {
                                break;
                            }
                        }
                    }
                }
            } else {
                outKws = new double[0];
                fadiations = new double[0];
            }
        }

        double max;


        /*发电量报表 start*/
        float topValue = 0;
        // The maximum is taken from the unsampled power list, so a peak at an odd index still sets
        // the top of the axis.
        max = Utils.getMaxFromArray(outKwsSrc);
        int validIndex = Utils.getValidIndex(outKws);
        // Both lines reuse this duration, so they finish animating together.
        long animDuration = Utils.getAnimationDuration(validIndex, outKws.length);
        topValue = (float) max;
        mAnimationLinePower.setAnimationPadding(leftPadding, topPadding,
                rightPadding, bottomPadding);
        mAnimationLinePower.setMaxValueY(topValue);
        mAnimationLinePower.setAnimationStartDelay(200);
        mAnimationLinePower.setAnimationDuration(animDuration);
        mAnimationLinePower.setPaintColor(mAnimLinePowerColor);
        mAnimationLinePower.setLinesValues(outKws);
        mAnimationLinePower.setAnimationLineListener(mAnimationPowerLineListener);

        /*设置Y轴坐标显示值*/
        mPowerValueMax.setText((int) max + "");
        Utils.setCalibration4(WApplication.getContext(), mPowerValue1, mPowerValue2, mPowerValueMax, max);
        /*发电量报表 end*/

        /*辐射量报表 start*/
        max = Utils.getMaxFromArray(fadiationsSrc);
        // Double.MIN_VALUE is the smallest positive double, so an all-zero or negative radiation
        // curve hides the right axis and legend and switches to the power-only title.
        if (max > Double.MIN_VALUE) {
            tv_right.setVisibility(View.VISIBLE);
            ll_chartradiant.setVisibility(View.VISIBLE);
            tv_charttitle.setText(getResources().getString(R.string.title_power_irraditing));
            mAnimationLineRadiat.setAnimationPadding(leftPadding, topPadding,
                    rightPadding, bottomPadding);
            mAnimationLineRadiat.setMaxValueY((float) max);
            mAnimationLineRadiat.setAnimationStartDelay(200);
            mAnimationLineRadiat.setAnimationDuration(animDuration);
            mAnimationLineRadiat.setPaintColor(mAnimLineRadiatColor);
            mAnimationLineRadiat.setLinesValues(fadiations);
            mAnimationLineRadiat.setAnimationLineListener(mAnimationRadiatLineListener);

            /*设置Y轴坐标显示值*/
            mRadiationValueMax.setText((int) max + "");
            Utils.setCalibration3(WApplication.getContext(), mRadiationValue1, mRadiationValue2, mRadiationValueMax, max);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
            ll_chartradiant.setVisibility(View.INVISIBLE);
            tv_charttitle.setText(R.string.station_power_real_time_fig);
        }
        /*辐射量报表 end*/

        mBaseCoordinate.setAnimationPadding(leftPadding, topPadding,
                rightPadding, bottomPadding );
        // The grid uses the power maximum, so its scale follows the power line and not the
        // radiation line.
        mBaseCoordinate.setMaxValueY(topValue);
        /*设置x默认坐标数值*/
        mBaseCoordinate.setPointLength(25);
        mBaseCoordinate.setLineColor(getResources().getColor(R.color.plant_label));
        mBaseCoordinate.setTextColor(getResources().getColor(R.color.plant_label));
        mBaseCoordinate.setLineSize(0.5f);
        mBaseCoordinate.setCoordinateAdapter(mCoordinateBaseAdapter);
        mBaseCoordinate.invalidate();
    }

    /**
     * Labels the x axis. Example: index 0 gives "", 3 gives "", 2 gives "2", and 24 gives "0", so
     * the last tick reads as midnight again.
     */
    private CoordinateBaseAdapter mCoordinateBaseAdapter = new CoordinateBaseAdapter() {

        @Override
        public String getText(int indexX, int maxXCount) {
            String txt = "";
            if (indexX % 2 == 0 && indexX != 0) {
                txt = String.valueOf(indexX == 24 ? 0 : indexX);
            }
            return txt;
        }

        /**
         * 获取X轴最大坐标
         */
        public String getMaxText(int maxXCount) {
            // Pads to two digits: 5 gives "05" and 24 gives "24".
            return String.format(Locale.ENGLISH, "%02d", maxXCount);
        }

        /**
         * 获取坐标数值颜色
         *
         * @param indexX
         * @param maxXCount
         * @return
         */
        public int getColor(int indexX, int maxXCount) {
            return Color.GRAY;
        }
    };
    private ListView lView;
    TextView tv_vol;


    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // Back finishes the screen and cancels pending household and plant tasks. All three map
        // views open the location editor, the detail row opens the status screen with
        // householdUrl, and the alarm area opens the alarm list. A null source type is sent as ts.
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                HouseholdKpiProvider.getInstance().cancelAllTask();
                plantInfoProvider.cancelAllTask();
                break;
            case R.id.cover_map:
            case R.id.map_ll:
            case R.id.iv_setting_localtion_jump:
                Intent intent1 = new Intent(this, CommitLocaltionActivity.class);
                intent1.putExtra(REQUESTURL, mRequestUrl);
                intent1.putExtra(STATIONID, mSId);
                intent1.putExtra(STATIONINFO, mPlantInfo);
                intent1.putExtra("sourceType", mSourceType == null ? GlobalConstants.SourceType.ts : mSourceType);
                startActivity(intent1);
                break;

            case R.id.ll_detail:
                Intent intent = new Intent(this, SingleStationStatus.class);
                intent.putExtra(REQUESTURL, householdUrl);
                intent.putExtra(STATIONID, mSId);
                intent.putExtra("sourceType", mSourceType == null ? GlobalConstants.SourceType.ts : mSourceType);
                startActivity(intent);
                break;

            case R.id.rl_device_alarm://跳到告警列表
                LocalData.getInstance().setIs630Node(false);
                Intent alarmListInent = new Intent(this, AlarmmgrListActivity.class);
                alarmListInent.putExtra("ISFROMHOUSHOLD", true);
                alarmListInent.putExtra("stationId", mSId);
                alarmListInent.putExtra("stationIp", mRequestUrl);
                alarmListInent.putExtra("warningFlag", 200);
                alarmListInent.putExtra("sourceType", mSourceType == null ? GlobalConstants.SourceType.ts : mSourceType);
                startActivity(alarmListInent);
                break;

        }

        // Runs after every click, the back button included, just after finish() has been called.
        mTvIndexName.setText(mIndexName + unit);
    }


    @Override
    protected void onPause() {
        // Stops the inverter adapter's animation while the screen is hidden; mv.onPause keeps the
        // map in step with the activity lifecycle.
        if (adapter != null && adapter.getAnim() != null) {
            adapter.getAnim().stop();

        }
        mv.onPause();
        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    protected void onDestroy() {
        mv.onDestroy();
        super.onDestroy();
    }

    /**
     * Resets the weather retry and toast flags, shows the dialog, sends every request, then
     * redraws the chart from a freshly built info object until the curve reply (code 524) arrives.
     */
    @Override
    protected void onResume() {
        mv.onResume();
        canRepeatRequest = true;
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        requestSingleKpi();
        setReportData(new PlantPowerRadIntCurveInfo());
        super.onResume();
        Utils.umengOnResume(this);
    }


    private void requestSingleKpi() {
        // Sends five requests. Each is followed by plus(), and a submission that returns false
        // sets the toast flag and calls decrease() at once, so the count on the dialog manager
        // stays balanced.
        plantInfoProvider = PlantInfoProviderImpl.getInstance();
        householdKpiProvider = HouseholdKpiProvider.getInstance();
        mAssetMgr = AssetMgrImpl.getInstance();

        map.put("stationId", mSId);
        boolean plantInfoFlag = plantInfoProvider.requestPlantInfo(mHandler, mRequestUrl, map, null);
        mCustomProgressDialogManager.plus();
        if (!plantInfoFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        // arg2 stays 0 on this message, which mHandler reads as a station-level alarm reply.
        Message msgAlarm = Message.obtain();
        msgAlarm.arg1 = STATION_ALARM_NUM;
        boolean alarmFlag = AlarmMgrImpl.getInstance().requestAlarmNum(mHandler, mRequestUrl, map, msgAlarm);
        // Cleared so that alarm replies do not redraw the list until handleAssetData sends the
        // per-inverter requests again.
        isInverterAlarmRe = false;
        mCustomProgressDialogManager.plus();
        if (!alarmFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        boolean reportFlag = plantInfoProvider.requestPowerRadIntCurveInfo(mHandler, mRequestUrl, map);
        mCustomProgressDialogManager.plus();

        if (!reportFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
        boolean reqAssetAllFlag = mAssetMgr.requestBlueprintAll(mHandler, mRequestUrl, mSId);
        mCustomProgressDialogManager.plus();

        // No code 59 reply will come for a failed submission, so the pull-down refresh is ended
        // here instead.
        if (!reqAssetAllFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
            if (mCustomScrollView != null) {
                ptrFrameLayout.refreshComplete();
            }
        }

        String userName = LocalData.getInstance().getLoginUserName();
        // Asks for the household station list with the current time and the login user name, using
        // householdUrl; the reply (code 2902) supplies the online time.
        boolean householdFlag = HouseholdKpiProvider.getInstance().requestCountKpi(HouseholdReqType.HOUSEHOLD_STATION_LIST,
                mHandler, householdUrl, System.currentTimeMillis(), userName, mSId);
        mCustomProgressDialogManager.plus();

        if (!householdFlag) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only an OK curve reaches setReportData; any other result is logged and sets the toast flag.
     */
    private void resolveInverterOut(PlantPowerRadIntCurveInfo sOutKwtInfo) {
        if (sOutKwtInfo.getRetCode() == ServerRet.OK) {
            setReportData(sOutKwtInfo);
        } else {
            Log.i(TAG, "request StationInverterOutKwtInfo failed");
            setToastShow();
        }
    }

    private void initMap() {
        // Fixes the map at zoom 12 with scrolling, zooming controls, rotation and tilt off, and
        // asks the parent not to intercept touches on it, so the map works as a static preview
        // that opens the location screen when tapped.
        aMap = mv.getMap();
        UiSettings uis = aMap.getUiSettings();
        uis.setScaleControlsEnabled(false);
        uis.setZoomControlsEnabled(false);
        uis.setRotateGesturesEnabled(false);
        uis.setTiltGesturesEnabled(false);

        minZoomLevel = 12;
        aMap.moveCamera(CameraUpdateFactory.zoomTo(minZoomLevel));
        uis.setScrollGesturesEnabled(false);
        uis.setScaleControlsEnabled(false);
        mv.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Fills the capacity, output per kW, yields, title and map from an OK station info. Example: a
     * capacity of 5.5 is multiplied to 5500 before formatting and before being passed to
     * NumberFormatPresident.getValue with the current power; a capacity equal to Double.MIN_VALUE
     * is used without scaling.
     */
    private void setData(PlantInfo pInfoList) {
        String[] capacity = null;
        double percent = 0;
        if (pInfoList.getStationCapacity() == Double.MIN_VALUE) {
            capacity = Utils.handlePowerUnit5(pInfoList.getStationCapacity());
            double currentPower = pInfoList.getCurrentPower();
            double capacitykW = pInfoList.getStationCapacity();
            percent = NumberFormatPresident.getValue(currentPower, capacitykW);
        } else {
            capacity = Utils.handlePowerUnit5(pInfoList.getStationCapacity() * 1000);
            double currentPower = pInfoList.getCurrentPower();
            double capacitykW = pInfoList.getStationCapacity() * 1000;
            percent = NumberFormatPresident.getValue(currentPower, capacitykW);
        }

        //总装机容量数值
        tv_vol.setText(capacity[0] + capacity[1]);
        //单位千瓦装机容量
        String currentPercent = NumberFormatPresident.format(percent, "###,##0.00", " kW");
        tvStationPerUnit.setText(currentPercent);

        double Latitude = pInfoList.getLatitude();
        double Longitude = pInfoList.getLongitude();

        // Reverse lookup within 200 metres in the AMap coordinate system. The query is built first
        // but sent only when both coordinates are present.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(Latitude, Longitude), 200, GeocodeSearch.AMAP);// 逆地址经纬度，第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // When either coordinate is flagged missing, a prompt is shown and the map is hidden; no
        // geocode is sent, so no weather request follows.
        if (Utils.isDoubleMinValue(Latitude) || Utils.isDoubleMinValue(Longitude)) {
            tv_jw.setText(getResources().getString(R.string.set_station_lalo));
            frameLayoutMapContainer.setVisibility(View.GONE);
        } else {
            geoSearch.getFromLocationAsyn(query); // 异步逆地理编码请求
            tv_jw.setText(Utils.getLocationStringForSix(Longitude, Latitude));
            frameLayoutMapContainer.setVisibility(View.VISIBLE);
        }

        mPlantInfo = pInfoList;
        mTvTitle.setText(pInfoList.getStationName());
        stationName.setText(pInfoList.getStationName());


        double gridConnectedPower = pInfoList.getGridConnectedPower();
        String daypower = NumberFormatPresident.format(gridConnectedPower, "###,##0.00", "kWh");
        tv_daypower.setText(daypower);
        double totalPower = pInfoList.getTotalPower();
        String totalpower = NumberFormatPresident.format(totalPower, "###,##0.00", "kWh");
        tv_totalpower.setText(totalpower);
        // Removes the previous marker so that repeated refreshes do not stack markers.
        aMap.clear();
        setMapAllMarker();
    }

    private void setMapAllMarker() {
        // Does nothing until setData has stored an OK station info.
        if (mPlantInfo == null) {
            return;
        }
        addMarker(mPlantInfo);
        fitBestBounds(mPlantInfo);
    }

    /**
     * Adds one station marker, skipping missing coordinates, and also adds its position to
     * mBuilder.
     */
    private void addMarker(PlantInfo sInfos) {
        if (sInfos == null) {
            return;
        }
        double latitude = sInfos.getLatitude();
        double longitude = sInfos.getLongitude();

        if (judgeLatlngIsNull(latitude, longitude)) {
            return;
        }

        LatLng newPoint = new LatLng(sInfos.getLatitude(), sInfos.getLongitude());
        mBuilder.include(newPoint);

        MarkerOptions overlayOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                .position(newPoint).draggable(false);
        // The inflated layout is turned into a bitmap by fromView, so the icon and the station
        // name must be set on it before icon() is called.
        View markerView = View.inflate(this, R.layout.amap_marker_text, null);
        ImageView markerImg = (ImageView) markerView.findViewById(R.id.iv_marker);
        markerImg.setBackgroundResource(R.drawable.icon_household_station);
        TextView markerText = (TextView) markerView.findViewById(R.id.tv_marker_name);
        markerText.setText(sInfos.getStationName());
        overlayOptions.icon(BitmapDescriptorFactory.fromView(markerView));

        Marker marker = aMap.addMarker(overlayOptions);
        // Attaches the station info to the marker, so it can be read back from the Marker object.
        marker.setObject(sInfos);

    }

    /**
     * Centres the camera on the station at minZoomLevel with animation; it does not use the bounds
     * collected in mBuilder.
     */
    private void fitBestBounds(PlantInfo sInfos) {
        if (sInfos == null) {
            return;
        }

        double latitude = sInfos.getLatitude();
        double longitude = sInfos.getLongitude();
        if (judgeLatlngIsNull(latitude, longitude)) {
            return;
        }
        LatLng newPoint = new LatLng(latitude, longitude);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newPoint, minZoomLevel));

    }

    /**
     * desc:判断经纬度是否为空，有一个为空即视为空
     *
     * @param latitude
     * @param longitude
     * @return
     */
    private boolean judgeLatlngIsNull(double latitude, double longitude) {

        // Missing coordinates are those Utils.isDoubleMinValue flags; one missing value is enough.
        if ((Utils.isDoubleMinValue(latitude) || Utils.isDoubleMinValue(longitude))) {
            return true;
        }
        return false;
    }

    /**
     * Forwards the saved state to the MapView, which gets it back through mv.onCreate in initView.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv.onSaveInstanceState(outState);
    }

    /**
     * 设定Toast提示展示
     */
    private void setToastShow() {
        // Only sets the flag; nothing in this class reads it to show a message.
        mIsToastShow = true;
    }

    /**
     * Left empty because this screen sends only reverse lookups.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Code 1000 is success; any other code, or a reply without a formatted address, shows "N/A"
     * and sends no weather request.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (i == 1000) {//转换成功
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                tv_location.setMText(addressName);
                String addr = null;
                district = regeocodeResult.getRegeocodeAddress().getDistrict();
                city = regeocodeResult.getRegeocodeAddress().getCity();
                // The district is preferred; the city is used only when the district is null or
                // empty.
                if (district != null && !district.equals("")) {
                    addr = district;
                } else if (city != null && !city.equals("")) {
                    // The first lookup already uses the city, so a retry in resultResponse would
                    // repeat the same address and is turned off.
                    canRepeatRequest = false;
                    addr = city;
                }
                //发请求
                if (addr != null && !addr.equals("")) {
                    weatherRequest.setAddr(addr);
                    Log.i(TAG, "request addr:" + addr);
                    weatherRequest.execute();
                }
            } else {
                tv_location.setMText("N/A");
            }
        } else {
            tv_location.setMText("N/A");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() instanceof NewHouseholdInverterAdapter) {
            NewHouseholdInverterAdapter adapter = (NewHouseholdInverterAdapter) parent.getAdapter();
            NewStationInverterInfo stationInverterInfo = (NewStationInverterInfo) adapter.getItem(position);
            Intent intent = new Intent(this, NewInverterDetailActivity.class);
            intent.putExtra("stationInverterInfo", stationInverterInfo);
            intent.putExtra("stationIp", mRequestUrl);
            intent.putExtra("sourceType", mSourceType == null ? GlobalConstants.SourceType.ts : mSourceType);
            startActivity(intent);
        }
    }

    /**
     * A first element of "-1" means the lookup failed. Example: a lookup by district returns "-1"
     * while canRepeatRequest is true, so one new request is sent with the city and the flag is
     * cleared; a second "-1" ends the retries.
     */
    @Override
    public void resultResponse(List<String> weatherList) {
        if (weatherList.get(0).equals("-1")) {
            if (canRepeatRequest) {
                // This local request shadows the field and reports back to this same method.
                WeatherRequest weatherRequest = new WeatherRequest(this);
                weatherRequest.setAddr(city);
                weatherRequest.execute();
                canRepeatRequest = false;
            }
        } else {
            // Elements 1 to 3 hold temperature, humidity and the weather text, so a successful
            // list needs at least four entries.
            mTempValue.setText(weatherList.get(1) + " ℃");
            tv_hygrometer.setText(weatherList.get(2) + " %");
            setWeatherIcon(weatherList.get(3));
            mWeather.setText(weatherList.get(3));
            canRepeatRequest = false;
        }
    }

    /**
     * Maps the weather text to one of four icons. Example: "晴" gives the sun, "小雨" (two characters
     * containing 雨) gives rain, "阴天" gives clouds, and "雷阵雨" has three characters, so it falls
     * through to partly cloudy.
     */
    private void setWeatherIcon(String weather) {
        int[] iconList = {R.drawable.ic_weather_clouds, R.drawable.ic_weather_partly_cloudy, R.drawable.ic_weather_rain, R.drawable.ic_weather_sun};
        if (weather.equals("晴")) {
            weatherIcon.setImageResource(iconList[3]);
        } else if ((weather.length() == 2 && weather.contains("雨")) || weather.equals("雨")) {
            weatherIcon.setImageResource(iconList[2]);
        } else if (weather.equals("阴") || weather.equals("阴天")) {
            weatherIcon.setImageResource(iconList[0]);
        } else {
            weatherIcon.setImageResource(iconList[1]);
        }
    }

    private void handleAssetData(AssetInverterInfo[] inverterList) {
        // Cleared first so a refresh does not duplicate rows. With a null or empty array the list
        // is only cleared and no requests are sent.
        ls.clear();
        if (inverterList != null && inverterList.length != 0) {
            inverterLengh = inverterList.length;
            for (AssetInverterInfo info : inverterList) {
                NewStationInverterInfo sInfo = new NewStationInverterInfo();
                sInfo.setInverterId(info.getInverterId());
                sInfo.setInverterName(info.getInverterName());
                sInfo.setInverterModel(info.getInverterModel());
                sInfo.setEsnCode(info.getInverterEsn());
                ls.add(sInfo);
                // The adapter gets the growing list on each pass, so rows appear before their
                // power and alarm data arrive.
                adapter.setData(ls);
            }


            for (AssetInverterInfo info : inverterList) {
                Map<String, String> alarmMap = new HashMap<String, String>();
                alarmMap.put("stationId", mSId);
                alarmMap.put("inverterId", String.valueOf(info.getInverterId()));
                // One Message per inverter is shared by its three requests. Its arg1 carries the
                // id that mHandler matches against the rows, and its arg2 marks the alarm reply as
                // a per-inverter count.
                Message msg = Message.obtain();
                msg.arg1 = (int) info.getInverterId();
                // The flag makes an alarm response redraw the list; arg2 marks the alarm count
                // responses as per-inverter counts.
                isInverterAlarmRe = true;
                msg.arg2 = INVERTER_ALARM_NUM;
                boolean alarmNumFlag = AlarmMgrImpl.getInstance().requestAlarmNum(mHandler, mRequestUrl, alarmMap, msg);
                mCustomProgressDialogManager.plus();
                if (!alarmNumFlag) {
                    setToastShow();
                    mCustomProgressDialogManager.decrease();
                }
                // The info and PV requests send the shared map (station id) together with the
                // inverter id; their replies arrive under codes 504 and 509.
                boolean inverterFlag = plantInfoProvider.requestInverterInfo(mHandler, mRequestUrl, info.getInverterId(), msg, map);
                mCustomProgressDialogManager.plus();
                if (!inverterFlag) {
                    setToastShow();
                    mCustomProgressDialogManager.decrease();
                }

                boolean pvInverterInfo = plantInfoProvider.requestInverterPVInfo(mHandler, mRequestUrl, info.getInverterId(), msg, map);
                mCustomProgressDialogManager.plus();
                if (!pvInverterInfo) {
                    setToastShow();
                    mCustomProgressDialogManager.decrease();
                }
            }
        }
    }

    /**
     * 主线动画
     */
    private AnimationLineListener mAnimationPowerLineListener = new AnimationLineListener() {
        // Line points flagged missing by Utils.isDoubleMinValue are not drawn on the power curve.
        @Override
        public boolean isPointEnable(int positon, double lineValue) {
            return !Utils.isDoubleMinValue(lineValue);
        }

        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas, CanvasCoordinate canvasCoordinate,
                                ValuePoint point, int indexX, Paint p, double lineType) {
            //绘制渐变圆
            com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, p, point, animationLine.getStrokeWidth() / 2f, 0, mAnimLinePowerColor, mAnimLinePowerColor);
        }

    };
    /**
     * 辐射量主线动画
     */
    private AnimationLineListener mAnimationRadiatLineListener = new AnimationLineListener() {
        // Unlike the power listener, this one skips a point only when its value equals
        // Double.MIN_VALUE exactly.
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas, CanvasCoordinate canvasCoordinate,
                                ValuePoint point, int indexX, Paint p, double lineType) {
            //绘制渐变圆
            com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, p, point, animationLine.getStrokeWidth() / 2f, 0, mAnimLineRadiatColor, mAnimLineRadiatColor);
        }

        @Override
        public boolean isPointEnable(int positon, double lineValue) {
            return lineValue != Double.MIN_VALUE;
        }
    };

}
