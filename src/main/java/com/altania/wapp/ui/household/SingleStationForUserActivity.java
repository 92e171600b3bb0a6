/*
 * Shows one household power station's detail page. The summary passed in the launching Intent
 * fills capacity, power, profit, location and a static map marker at once. Each resume sends three
 * KPI requests through HouseholdKpiProvider. Replies come back to mHandler by message code and are
 * routed to one setter per payload type, which writes its TextViews or rebuilds the inverter list.
 * The progress dialog manager is raised once per request and lowered once per handled message or
 * failed send, so its count follows outstanding replies. A reverse geocode fills the address
 * later, and list rows or summary blocks open further detail screens.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.HouseholdStationInfoList;
import com.altania.wapp.business.household.StationEnvironmentInfo;
import com.altania.wapp.business.household.StationInverterInfo;
import com.altania.wapp.business.household.StationInverterInfoList;
import com.altania.wapp.business.household.StationIrradiatingInfo;
import com.altania.wapp.business.household.StationProfitHisReportInfo;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.CustomScrollView;
import com.altania.wapp.ui.common.FullListView;
import com.altania.wapp.ui.common.StartCustomTextViewNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭用户电站数据页面
 *
 */
public class SingleStationForUserActivity extends Activity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener {
    private final String KEY_DAY_UNIT = "3";
    
    private TextView mTvAllPower;//累计发电量

    private TextView mTvAllProfit;//累计收益

    private TextView mTvAllRadiation;//累计辐射量

    private TextView mTvCO2Name;//CO2名称

    private TextView mTvCO2;//CO2数值

    private TextView mTvCoal;//减排标准煤

    private TextView mTvDayPower;//电站日发电量

    private TextView mTvDayProfit;//电站日收益

    private TextView mTvForest;//减少森林面积

    private TextView mTvForestUnit;//减少森林面积单位

    private TextView mTvJw;//经纬度

    private StartCustomTextViewNew mTvLocation;//电站位置

    private TextView mTvRadiation;//电站辐照度

    private TextView mTvTemperature;//温度

    private TextView mTvTime;//电站添加时间

    private TextView mTvVol;//装机容量

    private HouseholdInverterAdapter adapter;//逆变器列表适配器

    private Context mContext;//上下文

    /**
     * Collects the position of every marker added by addMarker. When more than one station is
     * listed, fitBestBounds builds camera bounds from it, so it must be filled before that call.
     */
    private LatLngBounds.Builder mBuilder;

    MapView mv;//地图

    /**
     * Station summary read from the launching Intent under "stationInfo". initView, setData and
     * onClick all read it, so it must be set before initView runs.
     */
    HouseholdStationInfo stationInfo;

    StationInverterInfoList stationInverterInfoList;

    /**
     * One-element wrapper built in setData, so the marker and bounds code, written for a list of
     * stations, serves this single station.
     */
    private HouseholdStationInfoList mStationInfoList;

    private FullListView lv;

    private final String TAG = "SingleStationForUserActivity";

    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * 平铺后地图层级
     */
    private float minZoomLevel;

    /**
     * Created in onCreate after initView and before setData, since setData sends the
     * reverse-geocode query through it; the answer goes to onRegeocodeSearched.
     */
    private GeocodeSearch geoSearch;

    public AMap aMap;

    /**
     * Station id copied from stationInfo in onCreate and sent with every KPI request in onResume.
     */
    private String mSId;

    private TextView tv_daypower;
    private TextView tv_totalpower;
    private TextView stationName;
    private ImageView mIvBack;
    private ImageView mIvMenu;
    private LinearLayout mLlPower;
    private LinearLayout mLlProfit;
    //连接服务器所需的url
    private String requestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_PERSONAL);
    /**
     * Fixed when the activity object is created and passed as the statistic time of each request,
     * so later resumes reuse that same moment.
     */
    private long statisticTime = System.currentTimeMillis();
    /**
     * Recomputed on each onResume, so it follows the current day when the activity returns.
     */
    private long yestodayStaticTime = Utils.getYestodayMillis();
    private RelativeLayout mRelativeLayoutTop;
    private CustomScrollView mScrollView;
    
    /**
     * Raised by setToastShow whenever a request or reply fails, and cleared by the dialog close
     * callback registered in onCreate.
     */
    private boolean mIsToastShow = false;
    
    private TextView mTvTitle;

    /**
     * Fetched again on every onResume; each request names mHandler as the target for its reply
     * message.
     */
    private HouseholdKpiProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_station_for_user);
        
        //实例化通用进度框
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // When the dialog manager reports its dialog closed, a failure flag raised by setToastShow
        // is cleared, so the next round of requests starts without it.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener()
        {
            @Override
            public void onBehindDialogClose()
            {
                if (mIsToastShow)
                {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });
        //获取从电站列表页面传递过来的电站基本信息
        stationInfo = (HouseholdStationInfo) getIntent().getSerializableExtra("stationInfo");

        // initView reads stationInfo for the title, so the Intent extra is read first. initView
        // also creates mBuilder and aMap, which setData needs.
        initView(savedInstanceState);
        Log.i("TAG", stationInfo.toString());

        //获取封装sid
        mSId = stationInfo.getsId();

        // The geocoder must exist before setData, which sends the reverse-geocode query through
        // it.
        geoSearch = new GeocodeSearch(this);
        geoSearch.setOnGeocodeSearchListener(this);

        //给界面控件设置数据
        setData(stationInfo);
        
        // Returns the scroll view to its top once the content has been filled in.
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * 设置温度和辐照信息
     *
     * @param stationIrradiatingInfo
     */
    protected void setStationIrradiatingInfo(StationIrradiatingInfo stationIrradiatingInfo) {
        // Only an OK return code updates the three fields. Otherwise the previous text stays and
        // the failure flag is raised. Each value is the label, a space, then the two parts from
        // numberFormatArray joined: the temperature uses pattern ###,###, and radiance and total
        // radiation use three decimals.
        if(ServerRet.OK == stationIrradiatingInfo.getRetCode()){
            String[] temp = NumberFormatPresident.numberFormatArray(stationIrradiatingInfo.getTemperature(),"###,###"," ℃");
            mTvTemperature.setText(getResources().getString(R.string.temperature) + " " + temp[0] + temp[1]);
            String[] radaint = NumberFormatPresident.numberFormatArray(stationIrradiatingInfo.getRadiant(),"###,##0.000"," W/m²");
            mTvRadiation.setText(getResources().getString(R.string.radaint) + " " + radaint[0] + radaint[1]);
            String[] intesity = NumberFormatPresident.numberFormatArray(stationIrradiatingInfo.getRadiationIntensity(),"###,##0.000"," kWh/m²");
            mTvAllRadiation.setText(getResources().getString(R.string.radiation_intensity_sum2) + " " + intesity[0] + intesity[1]);
        }else{
            setToastShow();
            Log.i(TAG, "request StationIrradiatingInfo failed");
        }
    }

    /**
     * 设置日收益和累计收益
     * @param stationProfitHisReportInfo 某一电站的历史收益
     */
    protected void resolveProfitHistoryReport(StationProfitHisReportInfo stationProfitHisReportInfo) {
        // A null report returns early without touching the fields or raising the failure flag,
        // unlike a non-OK code.
        if (null == stationProfitHisReportInfo) {
            return;
        }
        if(ServerRet.OK == stationProfitHisReportInfo.getRetCode()){
            if (null == stationProfitHisReportInfo.getPowerProfit()) {
                return;
            }
            // 取昨日收益，月初时取上月最后一天
        	double dayProfit = 0;
        	// The code treats element i of getPowerProfit as day i+1, so yesterday is index day-2:
        	// on the 15th it reads index 13, the 14th. On the 1st yesterday is last month's final
        	// day, so index getLastMonthDay()-1 is read, e.g. 30 after a 31-day month.
        	if (Utils.getDayOfMon() == 1) {
        		dayProfit = stationProfitHisReportInfo.getPowerProfit()[Utils.getLastMonthDay() - 1];
			} else {
				dayProfit = stationProfitHisReportInfo.getPowerProfit()[Utils.getDayOfMon() - 2];
			}
            // A value flagged by Utils.isDoubleMinValue gets no currency sign, so only the
            // formatter's output shows. This rewrites the day and total profit texts that setData
            // wrote from the station summary.
            String unit = Utils.isDoubleMinValue(dayProfit)?"":"¥";
        	String[] profitDayTmp = NumberFormatPresident.numberFormatArray(dayProfit,"###,###","");
        	mTvDayProfit.setText(unit + profitDayTmp[0] + profitDayTmp[1]);
            String unit2 = Utils.isDoubleMinValue(stationProfitHisReportInfo.getCumulativeProfit())?"":"¥";
            String[] profitYearTmp = NumberFormatPresident.numberFormatArray(stationProfitHisReportInfo.getCumulativeProfit(),"###,###","");
            mTvAllProfit.setText(unit2 + profitYearTmp[0] + profitYearTmp[1]);
        }else{
            setToastShow();
            Log.i(TAG, "request StationProfitHisReportInfo failed");
        }
    }

    /**
     * 设置节能减排信息
     *
     * @param stationEnvironmentInfo
     */
    protected void setStationEnvironmentInfo(StationEnvironmentInfo stationEnvironmentInfo) {

        // Any non-OK code leaves the CO2, forest and coal fields unchanged and raises the failure
        // flag.
        if(ServerRet.OK == stationEnvironmentInfo.getRetCode()){
            //累计二氧化碳减排量
            double totalCO2 = stationEnvironmentInfo.getCumulativeReductionCO2();
            mTvCO2.setText(NumberFormatPresident.format(totalCO2,"###,##0.00"," t"));
            // 减排森林
            double totalReduceForestNormal = stationEnvironmentInfo.getReductionTree();
            double totalV = stationEnvironmentInfo.getPlantingTrees();
            // isHavePlantingTree picks the forest display. False shows getReductionTree as a
            // volume in m³ with the forest-reduce label. True shows getPlantingTrees as a tree
            // count, and the unit part from numberFormatPlantingTree is appended to the value and
            // also shown in brackets in the label.
            if(stationEnvironmentInfo.isHavePlantingTree() == false){
                mTvForest.setText(NumberFormatPresident.format(totalReduceForestNormal,"###,##0.00","m³"));
                mTvForestUnit.setText(getResources().getString(R.string.forest_reduce));
            }else{
                String[] forest = NumberFormatPresident.numberFormatPlantingTree(totalV,getResources().
                        getString(R.string.trees));
                mTvForest.setText(forest[0] + forest[1]);
                mTvForestUnit.setText(getResources().getString(R.string.planting) + "(" + forest[1] +")");
            }
            // 减排标准煤
            double totalCoalNormal = stationEnvironmentInfo.getReductionCoal();
            mTvCoal.setText(NumberFormatPresident.format(totalCoalNormal,"###,##0.00"," t"));
        }else{
            setToastShow();
            Log.i(TAG, "request StationEnvironmentInfo failed");
        }
    }

    /**
     * 设置逆变器
     *
     * @param stationInverterInfoList
     */
    protected void resolveInverter(StationInverterInfoList stationInverterInfoList) {
        // On OK with a non-null array, the inverters are copied into a new list and a fresh
        // adapter replaces any earlier one. The list height is then recomputed; setListViewHeight
        // runs after setAdapter because it reads the adapter back from the view. A null inverter
        // array returns keeping the old adapter and without raising the failure flag.
        if(ServerRet.OK == stationInverterInfoList.getRetCode()){
            final List<StationInverterInfo> temp = new ArrayList<StationInverterInfo>();;
            if(stationInverterInfoList.getInverterList() == null){
                return;
            }
            for (final StationInverterInfo info : stationInverterInfoList.getInverterList()) {
                temp.add(info);
            }

            adapter = new HouseholdInverterAdapter(temp, SingleStationForUserActivity.this);
            lv.setAdapter(adapter);
            setListViewHeight(lv);
            adapter.notifyDataSetChanged();
        }else{
            setToastShow();
            Log.i(TAG, "request StationInverterInfoList failed");
        }
    }

    /**
     * Provider replies arrive here by message code, on the main thread's looper because the
     * handler is created with the activity. Each case hands a payload of the expected type to its
     * setter, and the instanceof checks also turn away a null obj. Every case, unknown codes
     * included, lowers the dialog count once to match the plus made when the request was sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 2903:// 电站节能减排信息
                    if (msg.obj instanceof StationEnvironmentInfo) {
                        final StationEnvironmentInfo stationEnvironmentInfo = (StationEnvironmentInfo) msg.obj;
                        setStationEnvironmentInfo(stationEnvironmentInfo);
                    }
                    mCustomProgressDialogManager.decrease();
                    break;
                case 2905:// 电站逆变器列表
                    if (msg.obj instanceof StationInverterInfoList) {
                        // Kept in the field as well as passed on, so the latest inverter list
                        // stays reachable after the reply is handled.
                        stationInverterInfoList = (StationInverterInfoList) msg.obj;
                        resolveInverter(stationInverterInfoList);
                    }
                    mCustomProgressDialogManager.decrease();
                    break;
                case 2904:// 电站辐照度
                	if (msg.obj instanceof StationIrradiatingInfo) {
						StationIrradiatingInfo stationIrradiatingInfo = (StationIrradiatingInfo) msg.obj;
						setStationIrradiatingInfo(stationIrradiatingInfo);
					}
                	mCustomProgressDialogManager.decrease();
                    break;

                case 2907:// 电站历史收益
                    if (msg.obj instanceof StationProfitHisReportInfo) {
                        StationProfitHisReportInfo stationProfitHisReportInfo = (StationProfitHisReportInfo) msg.obj;
                        resolveProfitHistoryReport(stationProfitHisReportInfo);
                    }
                    mCustomProgressDialogManager.decrease();
                    break;
                default:
                    mCustomProgressDialogManager.decrease();
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // The MapView is given the activity lifecycle calls here; onPause, onDestroy and
        // onSaveInstanceState forward theirs as well.
        mv.onResume();

        yestodayStaticTime = Utils.getYestodayMillis();

        provider = HouseholdKpiProvider.getInstance();

        // 请求电站节能减排信息
        boolean resultRSP = provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_ENVIRONMENT, mHandler, requestUrl, statisticTime, mSId);
        // Each of the three requests follows the same pattern. plus is called once whatever the
        // send result. A false result raises the failure flag and calls decrease at once, so a
        // failed send leaves the count where it was before.
        mCustomProgressDialogManager.plus();
        if(!resultRSP){
            
            setToastShow();
            
            Log.i(TAG, "request singleEnviromentKPI error");
            mCustomProgressDialogManager.decrease();
        }
        
        // 请求逆变器
        boolean result = provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_INVERTER, mHandler, requestUrl, statisticTime, mSId);
        mCustomProgressDialogManager.plus();
        if(!result){
            setToastShow();
            Log.i(TAG, "request singleInverteData error");
            mCustomProgressDialogManager.decrease();
        }
        // 请求实时辐照强度
        boolean resultRiati = provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_IRRADIATING, mHandler, requestUrl, statisticTime, mSId);
        mCustomProgressDialogManager.plus();
        if(!resultRiati){
            setToastShow();
            Log.i(TAG, "request singleRealTimeRadiant error");
            mCustomProgressDialogManager.decrease();;
        }

    }

    @Override
    protected void onPause() {
        // The map is paused before super.onPause, and in onDestroy it is destroyed before
        // super.onDestroy.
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
     * 设置数据
     *
     * @param info
     */
    private void setData(HouseholdStationInfo info) {

        // 设置装机容量
        String[] vol = Utils.handlePowerUnit5(info.getInstallCapacity());
        mTvVol.setText(vol[0] + vol[1]);
        // 添加信息
        final long online = info.getOnlineTime();// 单位s
        // Online time is in seconds, and a flagged value shows N/A. Otherwise it is scaled to
        // milliseconds for formatting, e.g. 86,400 s becomes 86,400,000 ms.
        if (!Utils.isLongMinValue(online)) {
            mTvTime.setText(getResources().getString(R.string.added_date) + " " + Utils.getFormatTimeYYMMDD(online * 1000));
        } else {
            mTvTime.setText("N/A");
        }
        // 地址
        final double latitude = info.getLatitude();
        final double longitude = info.getLongitude();
        // Reverse geocoding with a 200 m search radius in the map library's coordinate type. The
        // answer arrives later in onRegeocodeSearched, which fills mTvLocation. The query is sent
        // before the check below, which only governs the longitude/latitude text.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP);
        geoSearch.getFromLocationAsyn(query);

        if (!Utils.isDoubleMinValue(latitude) && !Utils.isDoubleMinValue(longitude)) {
            mTvJw.setText(Utils.getLocationString(longitude, latitude));
        }
        // 电站列表
        mStationInfoList = new HouseholdStationInfoList();
        // Wrapping the single station lets setMapAllMarker, called at the end of this method, add
        // its marker and fit the camera through the list-based code. Without this list that call
        // would return without drawing.
        HouseholdStationInfo[] resultInfo = {info};
        mStationInfoList.setStationList(resultInfo);

        // 电站日发电量
        double dayPower = info.getTodayPower();
        // The same day and total power texts go both to the detail block and to the second pair of
        // views.
        mTvDayPower.setText(NumberFormatPresident.format(dayPower,"###,##0.00","kWh"));
        tv_daypower.setText(NumberFormatPresident.format(dayPower,"###,##0.00","kWh"));
        double totalPower = info.getAllCap();
        mTvAllPower.setText(NumberFormatPresident.format(totalPower,"###,##0.00","kWh"));
        tv_totalpower.setText(NumberFormatPresident.format(totalPower,"###,##0.00","kWh"));
 
        // 电站日收益
        String unit = Utils.isDoubleMinValue(info.getDayPowerProfit())?"":"¥";
		// These day and total profit texts come from the station summary. A later profit-history
		// reply with an OK code overwrites both fields.
		String[] profitDayTmp = NumberFormatPresident.numberFormatArray(
				info.getDayPowerProfit(), "###,###", "");
		mTvDayProfit.setText(unit + profitDayTmp[0] + profitDayTmp[1]);
        // 累计收益
        String unit2 = Utils.isDoubleMinValue(info.getCumulativeProfit())?"":"¥";
		String[] profitYearTmp = NumberFormatPresident.numberFormatArray(
				info.getCumulativeProfit(), "###,###", "");
		mTvAllProfit.setText(unit2 + profitYearTmp[0] + profitYearTmp[1]);
        // 标记显示
        setMapAllMarker();

    }

    public void initView(Bundle savedInstanceState) {
        // Every view lookup and listener here must run before setData and the handler setters,
        // which write into these fields.
        mContext = this;
        mTvAllPower = (TextView) findViewById(R.id.tv_user_allpower);
        mTvAllProfit = (TextView) findViewById(R.id.tv_user_allprofit);
        mTvAllRadiation = (TextView) findViewById(R.id.tv_user_cradiation_sum);
        mTvCO2Name = (TextView) findViewById(R.id.tv_user_co2_name);
        mTvCO2Name.setText(Utils.str2SubscriptSpan(getResources().getString(R.string.co2_emission_no_unit), 2 , 3, 0.5f));
        mTvCO2 = (TextView) findViewById(R.id.tv_user_co2);
        mTvCoal = (TextView) findViewById(R.id.tv_user_coal);
        mTvDayPower = (TextView) findViewById(R.id.tv_user_daypower);
        mTvDayProfit = (TextView) findViewById(R.id.tv_user_dayprofit);
        mTvForest = (TextView) findViewById(R.id.tv_user_forest_reduce);
        mTvForestUnit = (TextView) findViewById(R.id.tv_user_forest_reduce_unit);
        mTvJw = (TextView) findViewById(R.id.tv_user_cjw);
        mTvLocation = (StartCustomTextViewNew) findViewById(R.id.tv_user_clocation);
        mTvRadiation = (TextView) findViewById(R.id.tv_user_cradiation);
        mTvTemperature = (TextView) findViewById(R.id.tv_user_ctemperature);
        mTvTime = (TextView) findViewById(R.id.tv_user_ctime);
        mTvVol = (TextView) findViewById(R.id.tv_user_cvol);
        lv = (FullListView) findViewById(R.id.lv_user_list);
        lv.setOnItemClickListener(this);
        mLlPower = (LinearLayout) findViewById(R.id.ll_user_power);
        mLlProfit = (LinearLayout) findViewById(R.id.ll_user_profit);

        mTvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mIvBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mIvMenu = (ImageView) findViewById(R.id.head_menu);
        mRelativeLayoutTop = (RelativeLayout)findViewById(R.id.id_top);
        mScrollView = (CustomScrollView) findViewById(R.id.scroll);
        mLlPower.setOnClickListener(this);
        mLlProfit.setOnClickListener(this);

        mTvTitle.setText(stationInfo.getStationName() + "");
        stationName = (TextView)findViewById(R.id.tv_station_name);
        stationName.setText(stationInfo.getStationName() + "");
        tv_daypower = (TextView) findViewById(R.id.tv_cdaypower);
        tv_totalpower = (TextView) findViewById(R.id.tv_ctotalpower);
        mIvBack.setOnClickListener(this);
        mRelativeLayoutTop.setBackgroundResource(R.color.top_bg);
        // Created before setData adds marker positions to it through addMarker.
        mBuilder = new LatLngBounds.Builder();
        mv = (MapView) findViewById(R.id.amap);
        // mv.onCreate has to come before initMap, which reads the map from this view.
        mv.onCreate(savedInstanceState);

        mScrollView.setFocusView(mv);
        // 地图初始化
        if (aMap == null) {
            initMap();
        }
        initMap();

    }

    /**
     * 地图初始化
     *
     */
    private void initMap() {
        // Turns the map into a static preview with zoom controls, rotation, tilt and scrolling
        // off. The camera starts at level 12, the same level fitBestBounds uses to centre a single
        // station.
        aMap = mv.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setScaleControlsEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setRotateGesturesEnabled(false);// 禁止旋转手势
        settings.setTiltGesturesEnabled(false);// 禁止视角倾斜
        settings.setScrollGesturesEnabled(false);// 禁用地图滑动功能
        settings.setScaleControlsEnabled(false);// 禁用比例尺控件
        minZoomLevel = 12;
        aMap.moveCamera(CameraUpdateFactory.zoomTo(minZoomLevel));// 初始化地图放大层级
    }

    /**
     * 标记显示
     *
     */
    private void setMapAllMarker() {
        if (mStationInfoList == null) {
            return;
        }
        // Markers are added first because fitBestBounds builds the multi-station bounds from the
        // positions they put into mBuilder.
        for (HouseholdStationInfo stationInfo : mStationInfoList.getStationList()) {
            addMarker(stationInfo);
        }

        fitBestBounds(mStationInfoList);// 自适应缩放
    }

    /**
     * 加入Marker
     *
     * @param stationInfo
     */
    private void addMarker(HouseholdStationInfo stationInfo) {
        if (stationInfo != null) {

            // A station with a flagged coordinate gets no marker and is not added to the bounds,
            // so the camera fit only covers drawable points.
            if (judgeLatlngIsNull(stationInfo.getLatitude(), stationInfo.getLongitude())) {
                return;
            }

            LatLng markerLatLng = new LatLng(stationInfo.getLatitude(), stationInfo.getLongitude());
            mBuilder.include(markerLatLng);
            MarkerOptions markerOP = new MarkerOptions().anchor(0.5f, 0.5f).position(markerLatLng).draggable(false);

            // The marker icon is a rendered snapshot of an inflated layout holding the station
            // icon and name. The centre anchor puts the middle of that view on the station.
            View tv = View.inflate(this, R.layout.amap_marker_text, null);
            ImageView iv = (ImageView) tv.findViewById(R.id.iv_marker);
            iv.setBackgroundResource(R.drawable.icon_household_station);
            TextView tvName = (TextView) tv.findViewById(R.id.tv_marker_name);
            tvName.setText(stationInfo.getStationName());

            markerOP.icon(BitmapDescriptorFactory.fromView(tv));

            Marker marker = aMap.addMarker(markerOP);
            // The station is attached to the marker so it can be read back from the marker object.
            marker.setObject(stationInfo);
        }
    }

    /**
     * 自适应界面显示
     *
     */
    private void fitBestBounds(HouseholdStationInfoList objList) {
        // An empty list leaves the camera alone. A single station is centred at minZoomLevel
        // unless its coordinates are flagged; this is the only case the one-element list from
        // setData produces. Several stations are fitted to mBuilder's bounds with 10 px padding,
        // but only when at least one has usable coordinates.
        if (objList.getStationList().length != 0) {
            if (objList.getStationList().length == 1) {
                final HouseholdStationInfo stationInfo = objList.getStationList()[0];
                final double lat = stationInfo.getLatitude();
                final double lng = stationInfo.getLongitude();
                if (judgeLatlngIsNull(lat, lng)) {
                    return;
                }
                LatLng latLng = new LatLng(lat, lng);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, minZoomLevel));

            } else {
                if (judgeLatlngIsNullFromList(objList)) {
                    LatLngBounds bounds = mBuilder.build();
                    Log.i("TAG", bounds.toString());
                    int padding;
                    padding = 10;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                }
            }

        }
    }

    /**
     * 判断列表中是否有电站的经纬度不为空
     *
     * @param objList
     * @return 至少一个电站有经纬度时返回true
     */
    private boolean judgeLatlngIsNullFromList(HouseholdStationInfoList objList) {
        // Stops at the first station whose two coordinates both pass; an empty list returns false.
        boolean flag = false;
        for (HouseholdStationInfo stationInfo : objList.getStationList()) {
            final double lat = stationInfo.getLatitude();
            final double lng = stationInfo.getLongitude();
            if (judgeLatlngIsNull(lat, lng)) {
            } else {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 判断电站经纬度是否为空，是则返回true
     *
     * @param lat
     * @param lng
     * @return
     */
    private boolean judgeLatlngIsNull(double lat, double lng) {
        // One flagged coordinate is enough to report the position as missing, even if the other
        // holds a real value.
        boolean isNull = false;
        if (Utils.isDoubleMinValue(lat)) {
            isNull = true;
        }
        if (Utils.isDoubleMinValue(lng)) {
            isNull = true;
        }
        return isNull;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the same bundle that onCreate later passes to
        // mv.onCreate.
        mv.onSaveInstanceState(outState);
    }

    /**
     * Required by the geocode listener interface; only reverse geocoding is requested here, so
     * forward results get no handling.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The address shows only for rCode 1000 with a result, an address and a formatted address
        // all present. Any other code or missing piece shows N/A.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                String address = result.getRegeocodeAddress().getFormatAddress();
                mTvLocation.setMText(address);
            } else {
                mTvLocation.setMText("N/A");
            }
        } else {
            mTvLocation.setMText("N/A");
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The instanceof check confirms the row belongs to the inverter list. The tapped row's
        // StationInverterInfo is then passed to the detail screen with the pr source type.
        if (parent.getAdapter() instanceof HouseholdInverterAdapter) {
            final HouseholdInverterAdapter adapter = (HouseholdInverterAdapter) parent.getAdapter();
            StationInverterInfo item = (StationInverterInfo) adapter.getItem(position);
            Intent intent = new Intent(this, InverterDetailActivity.class);
            intent.putExtra("stationInverterInfo",item);
            intent.putExtra("sourceType", GlobalConstants.SourceType.pr);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes this screen. The power and profit blocks open their own screens,
        // keyed by the station id under "sId". Other views do nothing.
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            case R.id.ll_user_power:
                final Intent power = new Intent(this, StationPersonPowerActivity.class);
                power.putExtra("sId", stationInfo.getsId());
                startActivity(power);
                break;
            case R.id.ll_user_profit:
                final Intent profit = new Intent(this, StationPersonProfitActivity.class);
                profit.putExtra("sId", stationInfo.getsId());
                startActivity(profit);
                break;
        }

    }
    
    /**
     * 设置Toast显示
     */
    private void setToastShow(){
        // Only records the failure. The flag is read and reset by the dialog close callback set up
        // in onCreate.
        mIsToastShow = true;
    }

    /**
     * 动态设置lsitview 在scrollview中完全显示
     * 
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to size, and the current height is left as is.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is built without a recycled view and measured with measure(0, 0), an
        // unspecified measure spec, so it reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so count-1 of them are added. For example, 3 rows of 60
        // px with 2 px dividers give 180 + 4 = 184 px. Math.max keeps an empty list at 0 instead
        // of subtracting one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }
    /**
     * 取的当前String的最长长度
     * 
     * @param tv
     * @return double
     */
    private double getTextMax(TextView tv) {
        // Measures the current text with a Paint at the view's text size and returns the larger of
        // the text width and the font height, ceil(descent - top). For example, width 40.2 and
        // height 18 gives 40.2, while width 12 gives 18; equal values return the height.
        Paint pt = new Paint();
        pt.setTextSize(tv.getTextSize());
        float w = pt.measureText(tv.getText().toString());
        Paint.FontMetrics fm = pt.getFontMetrics();
        double fontHeight = Math.ceil(fm.descent - fm.top);
        if (w - fontHeight > 0) {
            return w;
        } else {
            return fontHeight;
        }
    }

}
