/*
 * Shows one household solar station: its details and map marker, today's power and irradiance
 * curves, a history chart that can switch index and period, the inverter list and local weather.
 * Each onResume reads the station from the intent or asks for a station list, then sends several
 * asynchronous requests through HouseholdKpiProvider with mHandler as the reply target. mHandler
 * sends each reply, by message code and result type, to a resolve or set method that fills views
 * or redraws a chart. A progress dialog counter goes up before each send and down once per failed
 * send or delivered message. The station's coordinates drive a reverse geocode, and its district
 * or city then drives a WeatherRequest whose answer fills the weather views.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.altania.ui.overlayview.CoordinateBaseAdapter;
import com.altania.ui.overlayview.animationview.AnimationBar;
import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLine2;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.BaseCoordinate;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.HouseholdStationInfoList;
import com.altania.wapp.business.household.StationCO2HisReportInfo;
import com.altania.wapp.business.household.StationEnvironmentInfo;
import com.altania.wapp.business.household.StationInverterInfo;
import com.altania.wapp.business.household.StationInverterInfoList;
import com.altania.wapp.business.household.StationInverterOutKwtInfo;
import com.altania.wapp.business.household.StationIrradiatingInfo;
import com.altania.wapp.business.household.StationPowerHisReportInfo;
import com.altania.wapp.business.household.StationProfitHisReportInfo;
import com.altania.wapp.business.household.StationRadaintHisReportInfo;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.language.WappLanguage;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.CustomScrollView;
import com.altania.wapp.ui.common.StartCustomTextViewNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: SingleStationActivity
 * @Description: 家居单站详情界面
 */
public class SingleStationActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener,
        WeatherRequest.OnWeatherCallback {

    private static final String TAG = "SingleStationActivity";

    /**
     * Intent extra key under which the station id is passed to SingleStationStatus from the detail
     * row.
     */
    public static final String STATIONID = "station_id";

    /**
     * Intent extra key for the server address passed to SingleStationStatus.
     */
    public static final String REQUESTURL = "reqeust_url";

    /**
     * Shown in the location view when reverse geocoding fails or returns no formatted address.
     */
    private static final String NO_DATA = "N/A";

    /**
     * Index codes for the history chart. setImageShow uses the code minus one as the tab position,
     * so the four codes must stay 1 to 4 in tab order.
     */
    private static int POWER = 1;

    private static int PROFIT = 2;

    private static int CO2 = 3;

    private static int RADAINT = 4;

    /**
     * Current history index, one of POWER, PROFIT, CO2 or RADAINT. It starts at POWER and selects
     * the request type in requestHistoryReport.
     */
    private int indexState = 1;

    /**
     * Display name of the current index. setHistoryReportChart compares it with string resources
     * to choose line or bars and the label format, so it must be set from those same resources.
     */
    private String mIndexName = null;

    private int temp = POWER;

    /**
     * Allows one weather retry by city. It is set true on each resume and cleared once a retry is
     * sent, once weather arrives, or when the first lookup already used the city.
     */
    private boolean canRepeatRequest = false;

    /**
     * Underline images under the four index tabs, in the same order as the tab texts in
     * setImageShow.
     */
    ImageView iv_line1, iv_line2, iv_line3, iv_line4;

    /**
     * Captured once when the activity object is built and passed unchanged to every KPI request it
     * sends.
     */
    private long statisticTime = System.currentTimeMillis();

    // 请求单站功率，辐照度，环境信息的接口
    private HouseholdKpiProvider provider;

    /**
     * Receives the reverse-geocoded address, or NO_DATA.
     */
    private StartCustomTextViewNew tv_location;

    /**
     * Unit suffix added after the index name in mTvIndexName. It is empty until a tab is clicked.
     */
    String unit = "";

    TextView tv_power, tv_profit, tv_co2, tv_radiant;

    private TextView tvStationPerUnit;

    private Context mContext;

    private RadioGroup mRadioGroup;

    private TextView mTvTitle;

    private ImageView mIvBack;

    private LinearLayout mLlInverterInfo;

    /**
     * Two separate axis views: mBaseCoordinate lies under today's curves and mBaseBarCoordinate
     * under the history chart, so each keeps its own scale and labels.
     */
    private BaseCoordinate mBaseCoordinate, mBaseBarCoordinate;

    /**
     * Today's power and irradiance curves. Both are drawn over mBaseCoordinate in
     * relativeLayoutCantainer and share its padding.
     */
    private AnimationLine mAnimationLinePower, mAnimationLineRadiat;

    /**
     * History line used only for the power index; every other index uses mAnimationBar.
     */
    private AnimationLine2 mAnimationLineHistoryPower;

    private AnimationBar mAnimationBar;

    private int mAnimLineHistoryPowerColor;

    /**
     * Holds the history axis plus either the history line or the bar view; setHistoryReportChart
     * replaces its children on each redraw.
     */
    private RelativeLayout historyLayoutCantainer;

    private int mAnimLineRadiatColor;

    private int mAnimLinePowerColor;

    /**
     * Zoom used both at map setup and when centring on a single station.
     */
    private float minZoomLevel;

    /**
     * Collects each marker position added by addMarker; fitBestBounds builds camera bounds from
     * it.
     */
    private LatLngBounds.Builder mBuilder;

    /**
     * History axis labels at one third, two thirds and the maximum value.
     */
    private TextView mReportValue1;

    private TextView mReportValue2;

    private TextView mReportValueMax;

    private RelativeLayout relativeLayoutCantainer;

    /**
     * History period code sent with history requests: "3", "2" or "1" from the day, month and year
     * buttons. It is null until the first resume.
     */
    private String statisticUnit;

    private TextView mTvTodayPower, mTvTotalPower;

    /**
     * Last reply of each of these types as received by mHandler.
     */
    private StationProfitHisReportInfo stationProfitHisReportInfo;

    private StationPowerHisReportInfo stationPowerHisReportInfo;

    private StationInverterInfoList stationInverterInfoList;

    private StationInverterOutKwtInfo outKwRadiantInfo;

    /**
     * Left axis labels of today's chart, scaled from the power maximum.
     */
    private TextView mPowerValue1;

    private TextView mPowerValue2;

    private TextView mPowerValueMax;

    /**
     * Right axis labels of today's chart, set only when irradiance has a positive maximum.
     */
    private TextView mRadiationValue1;

    private TextView mRadiationValue2;

    private TextView mRadiationValueMax;

    private TextView mTvInverterName;

    /**
     * Inverter list adapter. It is rebuilt on each inverter reply, and onPause stops its
     * animation.
     */
    private HouseholdInverterAdapter adapter;

    private HorizontalScrollView hsv;

    private ListView lView;

    /**
     * Counts outstanding requests: plus() before each send, decrease() on a failed send or in
     * mHandler after any message.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * Station id sent with every request. In group mode it comes from the intent; otherwise it
     * comes from the station info passed in.
     */
    private String mSId;

    /**
     * Server address for every request. In group mode it comes from the intent; otherwise it is
     * looked up by source type.
     */
    private String mRequestUrl;

    /**
     * One-element list built in setData from the current station and used to place the map marker.
     */
    private HouseholdStationInfoList mStationInfoList;

    /**
     * The map. Its lifecycle calls are forwarded from initView, onResume, onPause, onDestroy and
     * onSaveInstanceState.
     */
    MapView mv;

    public AMap aMap;

    private TextView mTvIndexName;

    ImageView weatherIcon;

    /**
     * Reverse geocoder whose answers arrive in onRegeocodeSearched.
     */
    private GeocodeSearch geoSearch;

    private TextView mTempValue, mWeather;

    /**
     * Station detail fields filled by setData.
     */
    TextView tv_vol, tv_time, tv_jw, tv_daypower, tv_totalpower;

    private TextView stationName;

    /**
     * Irradiance area of today's chart, made visible only when irradiance has a positive maximum.
     */
    LinearLayout ll_chartradiant;

    TextView tv_hygrometer;

    TextView tv_right;

    /**
     * Title of today's chart. It switches between the power-and-irradiance title and the
     * power-only title.
     */
    TextView tv_charttitle;

    private FrameLayout flWithMap;

    /**
     * Weather lookup object. Its address is set from the geocode result before execute().
     */
    WeatherRequest weatherRequest;

    /**
     * Set by setToastShow when a send fails or a reply carries an error code. It is cleared on
     * resume and when the dialog manager reports its dialog closed.
     */
    private boolean mIsToastShow = false;

    /**
     * District and city from the last reverse geocode. The city is reused for the weather retry.
     */
    String district;

    String city;

    CustomScrollView customScrollView;

    // 电站列表
    public boolean fromGroup;

    /**
     * Used only in group mode. It scans the fetched list for the entry whose id equals mSId and
     * shows it. Null entries are skipped and only the first match is used. With no match or a null
     * list, nothing is shown.
     */
    private void handleHouseholdStationList(HouseholdStationInfoList householdStationInfoList) {
        if (fromGroup) {
            HouseholdStationInfo[] stationList = householdStationInfoList.getStationList();
            if (stationList == null) {
                return;
            }
            for (HouseholdStationInfo info : stationList) {
                if (info != null && mSId.equals(info.getsId())) {
                    initData(info);
                    return;
                }
            }
        }
    }

    /**
     * Built on the thread that creates the activity, where the provider's replies arrive as
     * messages. Each code is paired with one result type, and the instanceof check drops a reply
     * of any other type, including a null obj.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 2903:
                    if (msg.obj instanceof StationEnvironmentInfo) {
                        StationEnvironmentInfo stationEnvironmentInfo = (StationEnvironmentInfo) msg.obj;
                        setStationEnvironmentInfo(stationEnvironmentInfo);
                    }

                    break;

                case 2904:
                    if (msg.obj instanceof StationIrradiatingInfo) {
                        StationIrradiatingInfo stationIrradiatingInfo = (StationIrradiatingInfo) msg.obj;
                        setStationIrradiatingInfo(stationIrradiatingInfo);
                    }
                    break;

                case 2905:
                    if (msg.obj instanceof StationInverterInfoList) {
                        stationInverterInfoList = (StationInverterInfoList) msg.obj;
                        resolveInverter(stationInverterInfoList);
                    }
                    break;
                // Reply to the group-mode station list request sent in getStationInfo.
                case 2902:
                    if (msg.obj instanceof HouseholdStationInfoList) {
                        HouseholdStationInfoList result = (HouseholdStationInfoList) msg.obj;
                        handleHouseholdStationList(result);
                    }
                    break;

                case 2906:
                    if (msg.obj instanceof StationPowerHisReportInfo) {
                        stationPowerHisReportInfo = (StationPowerHisReportInfo) msg.obj;
                        resolvePowerHistoryReport(stationPowerHisReportInfo);
                    }
                    break;
                case 2907:
                    if (msg.obj instanceof StationProfitHisReportInfo) {
                        stationProfitHisReportInfo = (StationProfitHisReportInfo) msg.obj;
                        resolveProfitHistoryReport(stationProfitHisReportInfo);
                    }
                    break;
                case 2908:
                    if (msg.obj instanceof StationInverterOutKwtInfo) {
                        outKwRadiantInfo = (StationInverterOutKwtInfo) msg.obj;
                        resolveInverterOut(outKwRadiantInfo);
                    }
                    break;
                // CO2 and irradiance history replies are checked here in the handler, with the
                // same OK check and failure flag as resolvePowerHistoryReport.
                case 2910:
                    if (msg.obj instanceof StationCO2HisReportInfo) {
                        StationCO2HisReportInfo stationCO2HisReportInfo = (StationCO2HisReportInfo) msg.obj;
                        if (stationCO2HisReportInfo.getRetCode() == ServerRet.OK) {
                            setHistoryReportData(stationCO2HisReportInfo);
                        } else {
                            Log.i(TAG, "request StationProfitHisReportInfo failed");
                            setToastShow();
                        }

                    }
                    break;


                case 2911:
                    if (msg.obj instanceof StationRadaintHisReportInfo) {
                        StationRadaintHisReportInfo Radaint = (StationRadaintHisReportInfo) msg.obj;
                        if (Radaint.getRetCode() == ServerRet.OK) {
                            setHistoryReportData(Radaint);
                        } else {
                            Log.i(TAG, "request StationProfitHisReportInfo failed");
                            setToastShow();
                        }
                    }
                    break;


                default:
                    break;
            }
            // Runs for every message, even unknown codes or replies of the wrong type, so the
            // counter falls once per delivered message and matches the plus() made at send time.
            mCustomProgressDialogManager.decrease();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_station);
        // Built before the first geocode result can arrive, because that result calls setAddr and
        // execute on it.
        weatherRequest = new WeatherRequest(SingleStationActivity.this);
        // Binds views, creates the map with savedInstanceState and builds the chart views.
        initView(savedInstanceState);
        // Read here, before onResume, where getStationInfo uses it to pick the server address.
        mSourceType = (GlobalConstants.SourceType) getIntent().getSerializableExtra("sourceType");
        if (mSourceType == GlobalConstants.SourceType.pr) {
            // Personal-source stations get the alternate background colours.
            changeColor();
        }
        // Created after initView and first shown in onResume.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // When the dialog manager reports its dialog closed, the pending failure flag is reset.
        mCustomProgressDialogManager
                .setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {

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
     * Number of non-sentinel points in the current power history. It is reset to 0 on each chart
     * rebuild and read by mAnimationHistoryPowerLineListener.
     */
    int historyPowerValid = 0;

    /**
     * X-axis labels for today's chart. Even positions other than 0 show their number, and position
     * 24 shows "0". For example, positions 2, 4 and 22 read "2", "4" and "22", while 0 and every
     * odd position stay blank. Every axis colour is gray.
     */
    private CoordinateBaseAdapter mCoordinateBaseAdapter = new CoordinateBaseAdapter() {

        @Override
        public int getColor(int postion, int index) {
            return Color.GRAY;
        }

        @Override
        public String getText(int postion, int index) {
            String text = "";
            if (postion % 2 == 0 && postion != 0) {
                if (postion == 24) {
                    return String.valueOf(0);
                }
                return String.valueOf(postion);
            }
            return text;
        }

        // Maximum label padded to two digits, for example 5 becomes "05".
        @Override
        public String getMaxText(int maxValue) {
            return String.format(Locale.ENGLISH, "%02d", maxValue);
        }
    };


    /**
     * Draws each of today's power points as a ring whose radius is half the stroke width, in the
     * power colour. Points holding the min-value sentinel are skipped.
     */
    private AnimationLineListener mAnimationPowerLineListener = new AnimationLineListener() {

        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                                CanvasCoordinate canvasCoordinate, ValuePoint point, int positon,
                                Paint paint, double value) {
            float radius = animationLine.getStrokeWidth() / 2f;
            com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, point, radius, 0,
                    mAnimLinePowerColor, mAnimLinePowerColor);
        }

        @Override
        public boolean isPointEnable(int positon, double value) {
            return !Utils.isDoubleMinValue(value);
        }

    };

    /**
     * Same as the power listener, but the sentinel test is an exact compare with Double.MIN_VALUE.
     */
    private AnimationLineListener mAnimationRadiatLineListener = new AnimationLineListener() {

        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                                CanvasCoordinate canvasCoordinate, ValuePoint point, int positon,
                                Paint paint, double value) {
            float radius = animationLine.getStrokeWidth() / 2f;
            com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, point, radius, 0,
                    mAnimLineRadiatColor, mAnimLineRadiatColor);
        }

        @Override
        public boolean isPointEnable(int positon, double value) {
            return value != Double.MIN_VALUE;
        }

    };

    /**
     * History power points. When exactly one point is valid, a fixed radius of 8 replaces half the
     * stroke width. For example, [MIN_VALUE, 3.2, MIN_VALUE] gives historyPowerValid 1 and a
     * single ring of radius 8.
     */
    private AnimationLineListener mAnimationHistoryPowerLineListener = new AnimationLineListener() {

        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                                CanvasCoordinate canvasCoordinate, ValuePoint point, int positon,
                                Paint paint, double value) {
            if (historyPowerValid == 1) {
                float radius = 8;
                com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, point, radius, 0,
                        mAnimLineHistoryPowerColor, mAnimLineHistoryPowerColor);
            } else {
                float radius = animationLine.getStrokeWidth() / 2f;
                com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, point, radius, 0,
                        mAnimLineHistoryPowerColor, mAnimLineHistoryPowerColor);
            }
        }

        @Override
        public boolean isPointEnable(int positon, double value) {
            return !Utils.isDoubleMinValue(value);
        }

    };

    /**
     * Finds the views and wires the click and check listeners. It also sets up the map and creates
     * the chart views. The map view gets onCreate(savedInstanceState) before initMap reads its
     * map. The axis views are added to their containers before the curves, so the curves draw
     * above them. mIndexName starts as the power name to match indexState.
     */
    private void initView(Bundle savedInstanceState) {
        mContext = this;
        mTvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        LinearLayout mLl_detail = (LinearLayout) findViewById(R.id.ll_detail);
        mLl_detail.setOnClickListener(this);
        RelativeLayout changeColor1 = (RelativeLayout) findViewById(R.id.change_color1);
        mIvBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        relativeLayoutCantainer = (RelativeLayout) this.findViewById(R.id.rlyt_report);
        mTvTodayPower = (TextView) findViewById(R.id.tv_inverter_power);
        mTvTotalPower = (TextView) findViewById(R.id.tv_inverter_count_power);
        mTvInverterName = (TextView) findViewById(R.id.tv_inverter_name);
        mTvIndexName = (TextView) findViewById(R.id.tv_report_name);
        historyLayoutCantainer = (RelativeLayout) this.findViewById(R.id.history_report);
        mRadioGroup = (RadioGroup) this.findViewById(R.id.rg_d_m_y);

        mPowerValue1 = (TextView) this.findViewById(R.id.tv_left_value_1);
        mPowerValue2 = (TextView) this.findViewById(R.id.tv_left_value_2);
        mPowerValueMax = (TextView) this.findViewById(R.id.tv_left_value_max);
        mRadiationValue1 = (TextView) this.findViewById(R.id.tv_right_value_1);
        mRadiationValue2 = (TextView) this.findViewById(R.id.tv_right_value_2);
        mRadiationValueMax = (TextView) this.findViewById(R.id.tv_right_value_max);

        mReportValue1 = (TextView) this.findViewById(R.id.tv_left_value_report_1);
        mReportValue2 = (TextView) this.findViewById(R.id.tv_left_value_report_2);
        mReportValueMax = (TextView) this.findViewById(R.id.tv_left_value_report_max);

        mTempValue = (TextView) this.findViewById(R.id.tv_temp_value);
        mWeather = (TextView) this.findViewById(R.id.tv_weather);
        mv = (MapView) this.findViewById(R.id.amap);
        tv_vol = (TextView) this.findViewById(R.id.tv_cvol);
        tv_time = (TextView) this.findViewById(R.id.tv_ctime);
        tv_location = (StartCustomTextViewNew) this.findViewById(R.id.tv_clocation);
        tv_jw = (TextView) this.findViewById(R.id.tv_cjw);
        tv_daypower = (TextView) this.findViewById(R.id.tv_cdaypower);
        tv_totalpower = (TextView) this.findViewById(R.id.tv_ctotalpower);
        tv_charttitle = (TextView) findViewById(R.id.tv_chart_title);
        ll_chartradiant = (LinearLayout) this.findViewById(R.id.ll_chart_radiant);

        tv_right = (TextView) this.findViewById(R.id.tv_right);

        lView = (ListView) findViewById(R.id.lv_inverter_list);
        lView.setFocusable(false);
        tv_power = (TextView) findViewById(R.id.tv_hy_power);
        tv_profit = (TextView) findViewById(R.id.tv_hy_profit);
        tv_co2 = (TextView) findViewById(R.id.tv_hy_co2);
        tv_radiant = (TextView) findViewById(R.id.tv_hy_radiant);
        tv_hygrometer = (TextView) findViewById(R.id.tv_hygrometer_value);

        tv_power.setOnClickListener(this);
        tv_profit.setOnClickListener(this);
        tv_co2.setOnClickListener(this);
        tv_radiant.setOnClickListener(this);

        iv_line1 = (ImageView) findViewById(R.id.iv_line_1);
        iv_line2 = (ImageView) findViewById(R.id.iv_line_2);
        iv_line3 = (ImageView) findViewById(R.id.iv_line_3);
        iv_line4 = (ImageView) findViewById(R.id.iv_line_4);

        stationName = (TextView) findViewById(R.id.tv_station_name);
        tvStationPerUnit = (TextView) findViewById(R.id.tv_station_per_unit);
        weatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);

        //当拖动地图时，外层的Scrollview不要抢夺Event
        customScrollView = (CustomScrollView) findViewById(R.id.custom_scrollview);
        customScrollView.setFocusView(mv);

        // Created once here. Every later addMarker call adds its position to this builder.
        mBuilder = new LatLngBounds.Builder();
        mv = (MapView) this.findViewById(R.id.amap);
        mv.onCreate(savedInstanceState);
        if (aMap == null) {
            initMap();
        }
        initMap();
        geoSearch = new GeocodeSearch(this);
        geoSearch.setOnGeocodeSearchListener(this);
        mAnimLinePowerColor = getResources()
                .getColor(R.color.power_report_line_color);
        mAnimLineRadiatColor = getResources()
                .getColor(R.color.radiat_report_line_color);
        mAnimLineHistoryPowerColor = getResources()
                .getColor(R.color.radiobutton_select);

        mIvBack.setOnClickListener(this);

        // Two separate instances, so today's chart and the history chart keep their own settings.
        mBaseCoordinate = new SidewaysView(this);

        mBaseBarCoordinate = new SidewaysView(this);

        mAnimationLinePower = new AnimationLine2(this);
        mAnimationLineRadiat = new AnimationLine2(this);

        mAnimationBar = new AnimationBar(this);
        mAnimationLineHistoryPower = new AnimationLine2(this);

        // Today's axis and both curves share one container. Children added later draw above the
        // axis.
        relativeLayoutCantainer.addView(mBaseCoordinate);
        relativeLayoutCantainer.addView(mAnimationLinePower);
        relativeLayoutCantainer.addView(mAnimationLineRadiat);

        // Initial history children. setHistoryReportChart replaces them with the axis plus either
        // the line or the bars.
        historyLayoutCantainer.addView(mBaseBarCoordinate);
        historyLayoutCantainer.addView(mAnimationBar);
        historyLayoutCantainer.addView(mAnimationLineHistoryPower);

        mRadioGroup.setOnCheckedChangeListener(this);
        mTvIndexName.setOnClickListener(this);
        mIndexName = getResources().getString(R.string.station_power);
        lView.setOnItemClickListener(this);
        lView.setFocusable(false);
    }

    /**
     * Switches the header and section backgrounds to the personal colours. onCreate calls it only
     * for SourceType.pr.
     */
    private void changeColor() {
        findViewById(R.id.change_color1).setBackgroundResource(R.color.person_bg);
        findViewById(R.id.change_color2).setBackgroundResource(R.color.person_bg);
        findViewById(R.id.change_color3).setBackgroundResource(R.color.person_bg);
        findViewById(R.id.id_top).setBackgroundResource(R.color.top_bg);
    }

    /**
     * Read from the intent in onCreate and null when the extra is absent. Later code passes a null
     * value on as ts when opening other screens, and treats it as non-pr when choosing the server
     * address.
     */
    private GlobalConstants.SourceType mSourceType;

    /**
     * Works out which station to show and which server address to use. In group mode it reads the
     * id, user name and address from the intent and requests the station list, and the station
     * appears when mHandler gets code 2902. Otherwise the station object comes straight from the
     * intent, the address is looked up by source type, and the station is shown at once. It runs
     * at the start of every onResume, before the requests that read mSId and mRequestUrl.
     */
    private void getStationInfo() {
        fromGroup = getIntent().getBooleanExtra("fromGroup", false);
        if (fromGroup) {
            mSId = getIntent().getStringExtra("householdId");
            String username = getIntent().getStringExtra("householdUsername");
            mRequestUrl = getIntent().getStringExtra("householdUrl");
            boolean requestStationList = HouseholdKpiProvider.getInstance().requestCountKpi(
                    HouseholdReqType.HOUSEHOLD_STATION_LIST, mHandler, mRequestUrl, System.currentTimeMillis(),
                    username, mSId);
            // Counted even when the send fails; the decrease below undoes it, so the counter only
            // reflects requests in flight.
            mCustomProgressDialogManager.plus();
            if (!requestStationList) {
                setToastShow();
                mCustomProgressDialogManager.decrease();
                com.altania.wapp.platform.logmgr.Log.i(TAG,
                        "RequestHouseHoldStationInfo error");
            }
        } else {
            HouseholdStationInfo stationInfo = (HouseholdStationInfo) getIntent().getSerializableExtra("stationInfo");

            if (mSourceType == GlobalConstants.SourceType.pr) {
                mRequestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_PERSONAL);
            } else {
                mRequestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_TRUSTEESHIP);
            }
            initData(stationInfo);

        }
    }

    /**
     * Shows the station's details. In group mode mSId already came from the intent; otherwise it
     * is taken from the station so later requests target it.
     */
    private void initData(HouseholdStationInfo stationInfo) {
        Log.i("TAG", stationInfo.toString());
        setData(stationInfo);
        if (!fromGroup) {
            mSId = stationInfo.getsId();
        }
    }


    /* 初始化报表的数据 */
    private void setReportData(StationInverterOutKwtInfo oKwtRadInfo) {
        // Chart padding in scaled pixels. The same values go to both curves and the axis so they
        // line up.
        float left = Utils.getScaleWidth(mContext, 48);
        float right = Utils.getScaleWidth(mContext, 55);
        float top = Utils.getScaleHeight(mContext, 35);
        float bottom = Utils.getScaleHeight(mContext, 26);
        //电站时报功率值和辐照值
        double outKw[] = new double[144];
        // Both series have 144 slots; slots not filled below stay 0.
        double radi[] = new double[144];
        int j = 0;
        double outKwO[] = oKwtRadInfo.getOutKwList();
        double radiO[] = oKwtRadInfo.getRadiantList();
        // Update time as a numeric string of milliseconds, because parseLong throws on anything
        // else. When it is null, both arrays keep their 144 zero slots.
        String updataTime = oKwtRadInfo.getUpdataTime();
        if (updataTime != null) {
            String time = Utils.getFormatTimeYYMMDD(Long.parseLong(updataTime));
            String nowTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            // Only today's data is drawn: the update date and the current date are compared as
            // yyyy-MM-dd text.
            if (time.equals(nowTime)) {
                if (outKwO != null && radiO != null) {
                    // Keeps every second sample and stops at 144. For example, 288 raw samples
                    // give indices 0, 2, ..., 286 in slots 0 to 143. The loop length follows the
                    // irradiance list.
                    for (int i = 0; i < radiO.length; i++) {
                        if (i % 2 == 0) {
                            if (j >= 144) {
                                break;
                            }
                            outKw[j] = outKwO[i];
                            radi[j] = radiO[i];
                            j++;
                        }
                    }
                }
            } else {
                //不是当天数据，制空
                outKw = new double[0];
                radi = new double[0];
            }
        }
        //最大值作为左侧坐标高度分割的参照
        double yValue = Utils.getMaxFromArray(outKwO);
        // The axis scale comes from the raw power list, not the thinned copy.
        float maxValue = (float) yValue;
        // The duration comes from the valid index and the series length, and the irradiance curve
        // reuses it.
        long powerRealtimeDuration = Utils.getAnimationDuration(Utils.getValidIndex(outKw), outKw.length);
        mAnimationLinePower.setAnimationPadding(left, top, right, bottom);
        mAnimationLinePower.setMaxValueY(maxValue);

        mAnimationLinePower.setAnimationStartDelay(200);
        mAnimationLinePower.setAnimationDuration(powerRealtimeDuration);
        mAnimationLinePower.setPaintColor(mAnimLinePowerColor);
        mAnimationLinePower.setLinesValues(outKw);
        mAnimationLinePower.setAnimationLineListener(mAnimationPowerLineListener);
        // The maximum label is the truncated integer, for example 12.8 shows "12".
        mPowerValueMax.setText((int) yValue + "");

        Utils.setCalibration4(WApplication.getContext(), mPowerValue1, mPowerValue2, mPowerValueMax, yValue);

        double yValue1 = Utils.getMaxFromArray(radiO);
        // Any positive maximum passes, since Double.MIN_VALUE is the smallest positive double. A
        // maximum of 0 or the sentinel hides the irradiance side and retitles the chart as power
        // only.
        if (yValue1 > Double.MIN_VALUE) {
            tv_right.setVisibility(View.VISIBLE);
            ll_chartradiant.setVisibility(View.VISIBLE);
            tv_charttitle.setText(getResources().getString(R.string.title_power_irraditing));


            float radiatMaxValue = (float) yValue1;
            mAnimationLineRadiat.setAnimationPadding(left, top, right, bottom);
            mAnimationLineRadiat.setMaxValueY(radiatMaxValue);
            mAnimationLineRadiat.setAnimationStartDelay(200);
            mAnimationLineRadiat.setAnimationDuration(powerRealtimeDuration);
            mAnimationLineRadiat.setPaintColor(mAnimLineRadiatColor);
            mAnimationLineRadiat.setLinesValues(radi);
            mAnimationLineRadiat.setAnimationLineListener(mAnimationRadiatLineListener);

            mRadiationValueMax.setText((int) yValue1 + "");
            Utils.setCalibration3(WApplication.getContext(), mRadiationValue1, mRadiationValue2, mRadiationValueMax, yValue1);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
            ll_chartradiant.setVisibility(View.INVISIBLE);
            tv_charttitle.setText(R.string.station_power_real_time_fig);
        }


        // The axis uses the power maximum and 25 x positions, 0 to 24, which
        // mCoordinateBaseAdapter labels.
        mBaseCoordinate.setAnimationPadding(left, top, right, bottom);
        mBaseCoordinate.setMaxValueY(maxValue);
        mBaseCoordinate.setPointLength(25);
        mBaseCoordinate.setLineColor(getResources().getColor(R.color.plant_label));
        mBaseCoordinate.setTextColor(getResources().getColor(R.color.plant_label));
        mBaseCoordinate.setLineSize(0.5f);
        mBaseCoordinate.setCoordinateAdapter(mCoordinateBaseAdapter);
        mBaseCoordinate.invalidate();
    }

    /**
     * Takes the series that matches the reply type (grid power, profit, CO2 reduction or
     * irradiance) and passes it to setHistoryReportChart. A null reply is ignored.
     */
    private void setHistoryReportData(Object stationReportInfo) {
        if (stationReportInfo != null) {
            double[] d = null;
            if (stationReportInfo instanceof StationPowerHisReportInfo) {
                StationPowerHisReportInfo stationPowerInfo = (StationPowerHisReportInfo) stationReportInfo;
                d = stationPowerInfo.getGridConnectedPower();
            }
            if (stationReportInfo instanceof StationProfitHisReportInfo) {
                StationProfitHisReportInfo stationReportInfoP = (StationProfitHisReportInfo) stationReportInfo;
                d = stationReportInfoP.getPowerProfit();
            }

            if (stationReportInfo instanceof StationCO2HisReportInfo) {
                StationCO2HisReportInfo stationProfitHisReportInfo = (StationCO2HisReportInfo) stationReportInfo;
                d = stationProfitHisReportInfo.getReductionCO2();
            }

            if (stationReportInfo instanceof StationRadaintHisReportInfo) {
                StationRadaintHisReportInfo stationRadaintHisReportInfo = (StationRadaintHisReportInfo) stationReportInfo;
                d = stationRadaintHisReportInfo.getCurRadiant();
            }
            if (statisticUnit == "3") {
                int currentMonthDay = Utils.getCurrentMonthDay();
                d = Arrays.copyOfRange(d, 0, currentMonthDay);
            }
            setHistoryReportChart(d);
        }
    }

    /**
     * Rebuilds the history chart from one series. The axis gets one position per value and a
     * CoordinateAdapter for the current period. The power index draws a line and every other index
     * draws bars, and the container's children are replaced so only one of the two shows. The axis
     * labels then follow the index: three decimals for irradiance, whole numbers for profit, and
     * setCalibration4 otherwise.
     */
    private void setHistoryReportChart(double[] d) {
        // Reset first, so the point listener never sees the count from the previous series.
        historyPowerValid = 0;
        float left = Utils.getScaleWidth(mContext, 50);
        float right = Utils.getScaleWidth(mContext, 2);
        float top = Utils.getScaleHeight(mContext, 35);
        float bottom = Utils.getScaleHeight(mContext, 26);

        long powerRealtimeDuration = Utils.getAnimationDuration(Utils.getValidIndex(d), d.length);

        double yValue = Utils.getMaxFromArray(d);
        float maxValue = (float) yValue;
        mBaseBarCoordinate.setAnimationPadding(left, top, right, bottom);
        mBaseBarCoordinate.setMaxValueY(maxValue);
        // One x position per value, for example 12 values give 12 positions.
        mBaseBarCoordinate.setPointLength(d.length);

        mBaseBarCoordinate.setLineSize(0.5f);
        mBaseBarCoordinate.setLineColor(getResources().getColor(R.color.plant_label));
        mBaseBarCoordinate.setTextColor(getResources().getColor(R.color.plant_label));

        CoordinateAdapter mCoordinateAdapter = new CoordinateAdapter(statisticUnit);
        mBaseBarCoordinate.setCoordinateAdapter(mCoordinateAdapter);

        mBaseBarCoordinate.invalidate();
        Log.i(TAG, "mIndexName" + mIndexName);
        // The index is recognised by comparing against the localized resource string, so
        // mIndexName must come from the same resources.
        if (mIndexName.equals(getResources().getString(R.string.station_power))) {
            mAnimationLineHistoryPower.setAnimationPadding(left, top, right, bottom);
            mAnimationLineHistoryPower.setMaxValueY(maxValue);
            mAnimationLineHistoryPower.setAnimationStartDelay(200);
            mAnimationLineHistoryPower.setRatio(1.5f);
            mAnimationLineHistoryPower.setAnimationDuration(powerRealtimeDuration);
            mAnimationLineHistoryPower.setPaintColor(getResources().getColor(R.color.radiobutton_select));
            mAnimationLineHistoryPower.setLinesValues(d);
            // Counted after the values are set; the listener reads it while drawing.
            historyPowerValid = getValidLength(d);
            mAnimationLineHistoryPower
                    .setAnimationLineListener(mAnimationHistoryPowerLineListener);

            // Axis first, then the line, so the line draws above the axis.
            historyLayoutCantainer.removeAllViews();
            historyLayoutCantainer.addView(mBaseBarCoordinate);
            historyLayoutCantainer.addView(mAnimationLineHistoryPower);
        } else {
            // The bar path swaps in mAnimationBar in the same way, replacing any history line left
            // from the power index.
            historyLayoutCantainer.removeAllViews();
            historyLayoutCantainer.addView(mBaseBarCoordinate);
            historyLayoutCantainer.addView(mAnimationBar);

            mAnimationBar.setAnimationPadding(left, top, right, bottom);
            mAnimationBar.setAnimationStartDelay(500);
            mAnimationBar.setAnimationDuration(powerRealtimeDuration);
            mAnimationBar.setPaintColor(getResources().getColor(R.color.radiobutton_select));
            mAnimationBar.setAnimationBarListener(CoordinateAdapter.mAnimationBarListener);
            mAnimationBar.setMaxValueY(maxValue);
            mAnimationBar.setBarsValue(d);
        }

        if (mIndexName.equals(getResources().getString(R.string.total_radait))) {
            // When WappLanguage.isGtTenThousand(yValue) holds and the maximum is positive, the
            // labels are set directly at one third, two thirds and the maximum. For example, 30000
            // gives 10000, 20000 and 30000 before formatting.
            if (WappLanguage.isGtTenThousand(yValue) && yValue > Double.MIN_VALUE) {

                mReportValue1.setText(NumberFormatPresident.numberFormat(yValue / 3, "###.000"));
                mReportValue2.setText(NumberFormatPresident.numberFormat(2 * (yValue / 3), "###.000"));
                mReportValueMax.setText(NumberFormatPresident.numberFormat(yValue, "###.000"));
            } else {
                Utils.setCalibration3(WApplication.getContext(), mReportValue1, mReportValue2, mReportValueMax, yValue);
            }

        } else if (mIndexName.equals(getResources().getString(R.string.station_profit))) {
            if (WappLanguage.isGtTenThousand(yValue) && yValue > Double.MIN_VALUE) {

                mReportValue1.setText(NumberFormatPresident.numberFormat(yValue / 3, "###"));
                mReportValue2.setText(NumberFormatPresident.numberFormat(2 * (yValue / 3), "###"));
                mReportValueMax.setText(NumberFormatPresident.numberFormat(yValue, "###"));
            } else {
                Utils.setCalibration5(WApplication.getContext(), mReportValue1, mReportValue2, mReportValueMax, yValue);
            }
        } else {
            Utils.setCalibration4(WApplication.getContext(), mReportValue1, mReportValue2, mReportValueMax, yValue);
        }


        // An empty or all-sentinel series leaves only a zero maximum label, with the precision of
        // the index: 0.000 for irradiance, 0 for profit and 0.00 otherwise. This block runs after
        // the ones above, so it overrides their labels.
        if (Utils.isDoubleMinValue(yValue) || yValue == 0) {
            if (mIndexName.equals(getResources().getString(R.string.total_radait))) {
                mReportValue1.setText("");
                mReportValue2.setText("");
                mReportValueMax.setText("0.000");
            } else if (mIndexName.equals(getResources().getString(R.string.station_profit))) {

                mReportValue1.setText("");
                mReportValue2.setText("");
                mReportValueMax.setText("0");
            } else {
                mReportValue1.setText("");
                mReportValue2.setText("");
                mReportValueMax.setText("0.00");
            }

        }
    }

    /**
     * Handles the back button, the detail row and the four index tabs. A tab click updates
     * indexState, the name, the unit and the highlight, then requests the history for the current
     * period.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                this.finish();
                // 停止请求数据
                HouseholdKpiProvider.getInstance().cancelAllTask();
                break;
            case R.id.ll_detail:
                Intent detailIntent = new Intent(this,
                        SingleStationStatus.class);
                detailIntent.putExtra(REQUESTURL, mRequestUrl);
                detailIntent.putExtra(SingleStationActivity.STATIONID, mSId);
                // A missing source type is passed on as ts.
                GlobalConstants.SourceType temp = mSourceType;
                if (temp == null) {
                    temp = GlobalConstants.SourceType.ts;
                }
                detailIntent.putExtra("sourceType", temp);
                startActivity(detailIntent);
                break;

            case R.id.tv_hy_power:

                indexState = POWER;
                mIndexName = getResources().getString(R.string.station_power);
                unit = "(kWh)";
                setImageShow(POWER);
                requestHistoryReport(statisticUnit, indexState);
                break;
            case R.id.tv_hy_profit:

                indexState = PROFIT;
                mIndexName = getResources().getString(R.string.station_profit);
                unit = "(\u00A5)";
                setImageShow(PROFIT);
                requestHistoryReport(statisticUnit, indexState);

                break;
            case R.id.tv_hy_co2:
                indexState = CO2;
                mIndexName = getResources().getString(R.string.co2_delete);
                unit = "(t)";
                setImageShow(CO2);
                requestHistoryReport(statisticUnit, indexState);
                break;

            case R.id.tv_hy_radiant:
                indexState = RADAINT;
                mIndexName = getResources().getString(R.string.total_radait);
                unit = "(kWh/\u33A1)";
                setImageShow(RADAINT);
                requestHistoryReport(statisticUnit, indexState);
                break;
        }
        // Runs for every click, including ids with no case above, such as the report name view.
        // Before any tab is chosen, unit is empty and only the name shows.
        mTvIndexName.setText(mIndexName + unit);
    }

    @Override
    protected void onPause() {
        // Stops the inverter adapter's animation only when an adapter and its animation exist,
        // then pauses the map.
        if (null != adapter && adapter.getAnim() != null) {
            adapter.getAnim().stop();
        }
        mv.onPause();
        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels provider tasks and drops queued messages, so no reply reaches the handler after
        // this point. Then the map is destroyed.
        HouseholdKpiProvider.getInstance().cancelAllTask();
        mHandler.removeCallbacksAndMessages(null);
        mv.onDestroy();
        super.onDestroy();
    }

    /**
     * Every resume reloads all of the data: station info, irradiance, environment, today's curves,
     * the inverter list and the history chart. getStationInfo must run first, because it sets mSId
     * and mRequestUrl for the requests below. Each send is paired with plus(), and a failed send
     * is decreased at once.
     */
    @Override
    protected void onResume() {
        mv.onResume();
        canRepeatRequest = true;
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        getStationInfo();

        // 获取单站接口所有请求
        // 请求单站辐照度信息
        provider = HouseholdKpiProvider.getInstance();
        boolean requestIrradiating = provider
                .requestSingleKpi(
                        HouseholdReqType.HOUSEHOLD_SINGLE_STATION_IRRADIATING,
                        mHandler, mRequestUrl, statisticTime, mSId);
        mCustomProgressDialogManager.plus();
        if (!requestIrradiating) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
        // 请求单站环境信息
        boolean requestEnvironment = provider
                .requestSingleKpi(
                        HouseholdReqType.HOUSEHOLD_SINGLE_STATION_ENVIRONMENT,
                        mHandler, mRequestUrl, statisticTime, mSId);
        mCustomProgressDialogManager.plus();
        if (!requestEnvironment) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        requestInverterOut(null);
        // Draws today's chart once from a fresh info object, so its views are configured before
        // the reply arrives. The reply on code 2908 redraws it.
        setReportData(new StationInverterOutKwtInfo());
        requestInverter();
        // Each resume reloads the history in the view and index that were last chosen, starting
        // with the day view.
        if (statisticUnit == null) {
            statisticUnit = "3";
        }
        requestHistoryReport(statisticUnit, indexState);
        super.onResume();
        Utils.umengOnResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 请求辐照度和功率时报实时数据
    private void requestInverterOut(String id) {
        boolean requestInverterOut = provider
                .requestInverterKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_INVERTER_OUTKW,
                        mHandler, mRequestUrl, statisticTime, mSId, id);
        mCustomProgressDialogManager.plus();
        if (!requestInverterOut) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    // 请求逆变器列表信息
    private void requestInverter() {
        boolean requestInverter = provider
                .requestSingleKpi(
                        HouseholdReqType.HOUSEHOLD_SINGLE_STATION_INVERTER,
                        mHandler, mRequestUrl, statisticTime, mSId);
        mCustomProgressDialogManager.plus();
        if (!requestInverter) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    // 请求历史报表
    private void requestHistoryReport(String statisticUnit, int indexState) {
        // Counted before the send. If indexState matches no case, isRequestSuccess stays false, so
        // the count is undone and the failure flag is set.
        mCustomProgressDialogManager.plus();
        boolean isRequestSuccess = false;
        if (indexState == POWER) {

            isRequestSuccess = provider
                    .requestSingleKpi(
                            HouseholdReqType.HOUSEHOLD_SINGLE_STATION_POWERHISREPORT,
                            mHandler, mRequestUrl, statisticTime, mSId, statisticUnit);
        } else if (indexState == PROFIT) {
            isRequestSuccess = provider
                    .requestSingleKpi(
                            HouseholdReqType.HOUSEHOLD_SINGLE_STATION_PROFITHISREPORT,
                            mHandler, mRequestUrl, statisticTime, mSId, statisticUnit);
        } else if (indexState == CO2) {
            isRequestSuccess = provider
                    .requestSingleKpi(
                            HouseholdReqType.HOUSEHOLD_SINGLE_STATION_CO2,
                            mHandler, mRequestUrl, statisticTime, mSId, statisticUnit);
        } else if (indexState == RADAINT) {
            isRequestSuccess = provider
                    .requestSingleKpi(
                            HouseholdReqType.HOUSEHOLD_SINGLE_STATION_TOTALRADAINT,
                            mHandler, mRequestUrl, statisticTime, mSId, statisticUnit);
        }
        if (!isRequestSuccess) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

    }

    /**
     * Redraws today's chart only on an OK return code. Otherwise it sets the failure flag and
     * keeps the previous chart.
     */
    private void resolveInverterOut(
            StationInverterOutKwtInfo stationInverterOutKwtInfo) {
        if (stationInverterOutKwtInfo.getRetCode() == ServerRet.OK) {
            setReportData(stationInverterOutKwtInfo);
        } else {
            Log.i(TAG, "request StationInverterOutKwtInfo failed");
            setToastShow();
        }

    }

    /**
     * Copies the inverter array into a list, including any null entries, and installs a new
     * adapter. A null array leaves the previous list on screen.
     */
    private void resolveInverter(StationInverterInfoList stationInverterInfoList) {
        List<StationInverterInfo> inverterInfos = new ArrayList<StationInverterInfo>();
        if (stationInverterInfoList.getInverterList() == null)
            return;
        StationInverterInfo[] stationInverterInfo = stationInverterInfoList
                .getInverterList();
        for (StationInverterInfo info : stationInverterInfo) {
            inverterInfos.add(info);
        }

        adapter = new HouseholdInverterAdapter(inverterInfos, this);
        lView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Charts the profit history only on an OK return code; otherwise it sets the failure flag.
     */
    private void resolveProfitHistoryReport(
            StationProfitHisReportInfo stationProfitHisReportInfo) {
        if (stationProfitHisReportInfo.getRetCode() == ServerRet.OK) {
            setHistoryReportData(stationProfitHisReportInfo);
        } else {
            Log.i(TAG, "request StationProfitHisReportInfo failed");
            setToastShow();
        }

    }

    /**
     * Charts the power history only on an OK return code; otherwise it sets the failure flag.
     */
    private void resolvePowerHistoryReport(
            StationPowerHisReportInfo stationPowerHisReportInfo) {
        if (stationPowerHisReportInfo.getRetCode() == ServerRet.OK) {
            setHistoryReportData(stationPowerHisReportInfo);
        } else {
            Log.i(TAG, "request StationPowerHisReportInfo failed");
            setToastShow();
        }

    }

    /**
     * Maps the day, month and year buttons to period codes "3", "2" and "1". The code is stored so
     * later tab clicks and resumes reuse it, and the history for the current index is requested.
     * The dialog is shown before the request is counted.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mCustomProgressDialogManager.show();
        switch (checkedId) {
            case R.id.rb_day:
                statisticUnit = "3";
                requestHistoryReport(statisticUnit, indexState);
                break;
            case R.id.rb_month:
                statisticUnit = "2";
                requestHistoryReport(statisticUnit, indexState);
                break;
            case R.id.rb_year:
                statisticUnit = "1";
                requestHistoryReport(statisticUnit, indexState);
                break;
            default:
                break;
        }
    }

    /**
     * Fixes the map at zoom level 12 with scrolling, rotation, tilt, zoom controls and scale
     * controls off. It also asks the map's parent not to intercept its touch events.
     */
    private void initMap() {
        aMap = mv.getMap();
        final UiSettings mapSettings = aMap.getUiSettings();
        mapSettings.setScaleControlsEnabled(false);
        mapSettings.setZoomControlsEnabled(false);
        mapSettings.setRotateGesturesEnabled(false); // 地图设置为不可旋转
        mapSettings.setTiltGesturesEnabled(false); // 地图设置为不可倾斜
        minZoomLevel = 12;
        aMap.moveCamera(CameraUpdateFactory.zoomTo(minZoomLevel));
        mapSettings.setScrollGesturesEnabled(false);
        mapSettings.setScaleControlsEnabled(false);
        mv.getParent().requestDisallowInterceptTouchEvent(true);
    }


    protected void setStationEnvironmentInfo(
            StationEnvironmentInfo stationEnvironmentInfo) {
    }

    /*
     * 设置电站近期辐照度信息
     */
    protected void setStationIrradiatingInfo(
            StationIrradiatingInfo stationIrradiatingInfo) {
        if (ServerRet.OK == stationIrradiatingInfo.getRetCode()) {
            Log.i(TAG, "return ok");
        }
    }

    /*
    * 设置电站信息
    * */
    private void setData(HouseholdStationInfo mStationInfo) {
        // handlePowerUnit5 returns a value and its unit text, which are shown joined.
        String[] strings = Utils.handlePowerUnit5(mStationInfo.getInstallCapacity());
        tv_vol.setText(strings[0] + strings[1]);
        // Derived from current power and installed capacity, shown with two decimals and a kW
        // suffix.
        double perValue = NumberFormatPresident.getValue(mStationInfo.getCurrentPower(), mStationInfo.getInstallCapacity());
        tvStationPerUnit.setText(NumberFormatPresident.format(perValue, "###,##0.00", " kW"));
        // The online time is in seconds and is multiplied by 1000 for the millisecond formatter,
        // so 1,000,000 becomes 1,000,000,000. The min-value sentinel shows the invalid text
        // instead.
        long onlineTime = mStationInfo.getOnlineTime();
        if (!Utils.isLongMinValue(onlineTime)) {
            tv_time.setText(getResources().getString(R.string.added_date) + " "
                    + Utils.getFormatTimeYYMMDD(onlineTime * 1000));
        } else {
            tv_time.setText(getResources().getString(R.string.added_date) + " " + getResources().getString(R.string.invalid_value));
        }
        double latitude = mStationInfo.getLatitude();
        double longitude = mStationInfo.getLongitude();
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // 200 is the search radius and GeocodeSearch.AMAP the coordinate type. The answer arrives
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geoSearch.getFromLocationAsyn(query);
        if (!Utils.isDoubleMinValue(latitude) && !Utils.isDoubleMinValue(longitude)) {
            // Longitude is passed to the formatter first, then latitude.
            tv_jw.setText(Utils.getLocationStringForSix(longitude, latitude));
        } else {
            tv_jw.setText(getResources().getString(R.string.invalid_value));
        }

        // The marker list holds only this station.
        mStationInfoList = new HouseholdStationInfoList();
        mStationInfoList.setStationList(new HouseholdStationInfo[]{mStationInfo});
        mTvTitle.setText(mStationInfo.getStationName());
        stationName.setText(mStationInfo.getStationName());
        double daypower = mStationInfo.getTodayPower();
        tv_daypower.setText(NumberFormatPresident.format(daypower, "###,##0.00", "kWh"));
        double totalPower = mStationInfo.getAllCap();
        tv_totalpower.setText(NumberFormatPresident.format(totalPower, "###,##0.00", "kWh"));
        setMapAllMarker();
    }

    /**
     * 显示所有的电站到map上
     */
    private void setMapAllMarker() {
        // Returns with nothing drawn before setData has run. Otherwise it clears the map, adds
        // each marker and fits the camera.
        if (null == mStationInfoList) return;
        aMap.clear();
        HouseholdStationInfo[] stationInfos = mStationInfoList.getStationList();
        for (HouseholdStationInfo si : stationInfos) {
            addMarker(si);
        }
        fitBestBounds(mStationInfoList);
    }

    /**
     * Skips stations with a sentinel coordinate. The position goes into mBuilder. The marker is
     * built from an inflated view with the station icon and name, centred on the point, not
     * draggable, and carries the station as its object.
     */
    private void addMarker(Object obj) {
        if (null == obj) {
            return;
        }
        HouseholdStationInfo stationInfo = (HouseholdStationInfo) obj;

        if (judgeLatlngIsNull(stationInfo.getLatitude(),
                stationInfo.getLongitude())) {
            return;
        }

        LatLng ll = new LatLng(stationInfo.getLatitude(),
                stationInfo.getLongitude());
        mBuilder.include(ll);

        MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f)
                .position(ll).draggable(false);
        View view = View.inflate(this, R.layout.amap_marker_text, null);
        ImageView iv_marker = (ImageView) view.findViewById(R.id.iv_marker);
        iv_marker.setBackgroundResource(R.drawable.icon_household_station);
        ((TextView) view.findViewById(R.id.tv_marker_name))
                .setText(stationInfo.getStationName());

        markerOption.icon(BitmapDescriptorFactory.fromView(view));
        aMap.addMarker(markerOption).setObject(stationInfo);
    }

    /**
     * With one station, the camera centres on it at minZoomLevel unless its coordinates are
     * sentinels. With several, it fits mBuilder's bounds with 10 pixels of padding, but only if at
     * least one station has valid coordinates. Its only caller passes the one-station list from
     * setData, so the single-station branch is the one taken.
     */
    private void fitBestBounds(HouseholdStationInfoList objList) {
        if (objList.getStationList().length == 0) {
            return;
        }
        if (objList.getStationList().length == 1) {
            HouseholdStationInfo item = objList.getStationList()[0];
            double lat = item.getLatitude();
            double lng = item.getLongitude();
            if (judgeLatlngIsNull(lat, lng)) {
                return;
            }
            LatLng ll = new LatLng(lat, lng);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll,
                    minZoomLevel));
            return;
        }

        if (!judgeLatlngIsNullFromList(objList)) {
            return;
        }

        LatLngBounds bounds = mBuilder.build();
        Log.i("TAG", bounds.toString());
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
    }

    /**
     * Returns true when at least one station has both coordinates valid.
     */
    private boolean judgeLatlngIsNullFromList(HouseholdStationInfoList list) {
        HouseholdStationInfo[] objArray = list.getStationList();
        for (HouseholdStationInfo so : objArray) {
            if (!judgeLatlngIsNull(so.getLatitude(), so.getLongitude())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either coordinate is the min-value sentinel.
     */
    private boolean judgeLatlngIsNull(double lat, double lng) {
        if (Utils.isDoubleMinValue(lat) || Utils.isDoubleMinValue(lng)) {
            return true;
        }
        return false;
    }

    /**
     * Forwards state saving to the map view, pairing with mv.onCreate(savedInstanceState) in
     * initView.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv.onSaveInstanceState(outState);
    }

    /**
     * Name and value pair. The int constructor reads the name from string resources through
     * mContext, so initView must have run first.
     */
    private class InfoEntity {
        String name;

        String value;

        public InfoEntity(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public InfoEntity(int id, String value) {
            this.name = mContext.getResources().getString(id);
            this.value = value;
        }

    }

    /**
     * Only raises the failure flag. The flag is cleared on resume and when the dialog manager
     * reports its dialog closed.
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * Shows the formatted address and starts a weather lookup for the district, or for the city if
     * there is no district. Any other return code, or a result without a formatted address, shows
     * NO_DATA and starts no lookup.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
        // 1000 表示逆地理编码成功
        if (rcode == 1000) {

            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String mFormatAddress = result.getRegeocodeAddress()
                        .getFormatAddress();
                tv_location.setMText(mFormatAddress);
                String mDistrict = result.getRegeocodeAddress().getDistrict();
                district = mDistrict;
                String mCity = result.getRegeocodeAddress().getCity();
                city = mCity;
                String addr = null;
                if (mDistrict != null && !mDistrict.equals("")) {
                    addr = mDistrict;
                } else if (mCity != null && !mCity.equals("")) {
                    addr = mCity;
                    // The retry in resultResponse would ask for the city again, so it is turned
                    // off here.
                    canRepeatRequest = false;
                }

                // With neither a district nor a city, no weather is requested.
                if (addr != null && !addr.equals("")) {
                    weatherRequest.setAddr(addr);
                    Log.i(TAG, "request addr:" + addr);
                    weatherRequest.execute();

                }

            } else {
                tv_location.setMText(NO_DATA);
            }
        } else {
            tv_location.setMText(NO_DATA);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    /**
     * Opens the tapped inverter's detail screen with its info and the source type, which defaults
     * to ts.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getAdapter() instanceof HouseholdInverterAdapter) {
            HouseholdInverterAdapter inverterAdapter = (HouseholdInverterAdapter) adapterView.getAdapter();
            StationInverterInfo info = (StationInverterInfo) inverterAdapter.getItem(position);
            Intent intent = new Intent(this, InverterDetailActivity.class);
            GlobalConstants.SourceType temp = mSourceType;
            if (temp == null) {
                temp = GlobalConstants.SourceType.ts;
            }
            intent.putExtra("sourceType", temp);
            intent.putExtra("stationInverterInfo", info);
            startActivity(intent);
        }
    }

    /**
     * Opens the status screen with only the server address. Unlike the detail-row click, it passes
     * no station id or source type.
     */
    public void jumpToStationStatus() {
        Intent detailIntent = new Intent(this,
                SingleStationStatus.class);
        detailIntent.putExtra(REQUESTURL, mRequestUrl);
        startActivity(detailIntent);
    }

    /**
     * Highlights tab n and shows its underline, and greys out the other tabs. n is 1-based, so
     * PROFIT (2) marks tv_profit and iv_line2. A value outside 1 to 4 greys every tab.
     */
    private void setImageShow(int n) {
        ImageView[] iv = new ImageView[]{iv_line1, iv_line2, iv_line3, iv_line4};
        TextView[] tv = new TextView[]{tv_power, tv_profit, tv_co2, tv_radiant};
        for (int i = 0; i < 4; i++) {
            if (i == n - 1) {
                tv[i].setTextColor(Color.parseColor("#0b91dd"));
                iv[i].setVisibility(View.VISIBLE);
            } else {
                tv[i].setTextColor(getResources().getColor(R.color.plant_label));
                iv[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Counts values other than Double.MIN_VALUE by exact compare, so [MIN_VALUE, 4.0, 2.5] gives
     * 2.
     */
    private int getValidLength(double[] d) {
        int count = 0;
        for (double value : d) {
            if (value != Double.MIN_VALUE) {
                count++;
            }
        }
        return count;
    }

    /**
     * An empty list or a first entry of "-1" means no weather came back, and the lookup is retried
     * once with the city if allowed. Otherwise entries 1 to 3 fill the temperature, the humidity
     * and the condition text, so the list needs at least four entries. No further retry is allowed
     * until the next resume.
     */
    @Override
    public void resultResponse(List<String> list) {
        if (list.size() == 0 || list.get(0).equals("-1")) {
            if (canRepeatRequest) {
                // The retry uses a new request object, and the flag is cleared so it happens only
                // once per resume.
                WeatherRequest weatherRequest = new WeatherRequest(SingleStationActivity.this);
                weatherRequest.setAddr(city);
                weatherRequest.execute();
                canRepeatRequest = false;
            }
        } else {
            mTempValue.setText(list.get(1) + " ℃");
            tv_hygrometer.setText(list.get(2) + " %");
            setWeatherIcon(list.get(3));
            mWeather.setText(list.get(3));
            canRepeatRequest = false;
        }
    }

    /**
     * Picks one of four icons by matching the condition text against fixed values. One exact value
     * selects the sun icon. Any two-character text containing the rain character, or that
     * character alone, selects the rain icon. Two other values select the cloud icon, and anything
     * else falls back to partly cloudy.
     */
    private void setWeatherIcon(String str) {
        int[] pictures = new int[]{R.drawable.ic_weather_clouds, R
                .drawable.ic_weather_partly_cloudy, R.drawable.ic_weather_rain, R.drawable.ic_weather_sun};

        if (str.equals("晴")) {
            weatherIcon.setImageResource(pictures[3]);
        } else if ((str.length() == 2 && str.contains("雨")) || str.equals("雨")) {
            weatherIcon.setImageResource(pictures[2]);
        } else if (str.equals("阴") || str.equals("阴天")) {
            weatherIcon.setImageResource(pictures[0]);
        } else {
            weatherIcon.setImageResource(pictures[1]);
        }
    }
}
