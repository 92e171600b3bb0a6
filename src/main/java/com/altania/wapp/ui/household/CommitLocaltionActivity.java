/*
 * Lets the user choose a point on a map for a station and send its coordinates to a server URL
 * passed in the launching Intent. The chosen point is the map camera's centre: a pin is fixed at
 * the view centre, each finished camera move stores its target in mStartPosition and, unless
 * mIsFirst is set, starts a reverse-geocode whose callback updates the address label. The camera
 * is moved by a one-shot location fix, by tapping a search result in the list, or by the user
 * dragging the map. Text typed in the search view starts an input-tips request and a POI search
 * scoped to the city label, and the results fill the list through a single shared list. The submit
 * button posts stationId, longitude and latitude, and the reply arrives on mHandler, which shows a
 * toast and closes the screen on success.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdLocaltionInfo;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.AMapUtil;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.household.selectcity.SelectCityActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交位置
 */

public class CommitLocaltionActivity extends Activity
        implements View.OnClickListener, OnLocationGetListener,
        AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, TextWatcher, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, AdapterView.OnItemClickListener {
    private static final String TAG = "CommitLocaltionActivity";
    private MapView mapView;
    private AMap aMap;
    /**
     * Read from the "sourceType" extra. When it is pr, the top bar and the cancel button get the
     * alternative styling. It is passed on to the city picker and falls back to ts when null.
     */
    GlobalConstants.SourceType sourceType;
    /**
     * 上传位置按钮
     */
    private TextView mCommitWhere;
    /**
     * 自定义地图图标
     */
    private Marker mPositionMark;
    /**
     * The point that gets submitted. It is set by a location fix, by every finished camera move
     * and by tapping a list item, and stays null until one of these happens.
     */
    private LatLng mStartPosition;
    /**
     * 位置地址
     */
    private TextView tvLocaltionAddress;
    /**
     * 图标
     */
    private ImageView ivLocaltion;
    /**
     * 电站id
     */
    private String mSId = "";
    /**
     * Gives one-shot location fixes to onLocationGet. It is released in onDestroy.
     */
    private LocationTask mLocationTask;
    /**
     * Turns a camera target into an address, delivered to onRegecodeGet. Its listener is set again
     * before each search in onCameraChangeFinish.
     */
    private RegeocodeTask mRegeocodeTask;
    /**
     * 保存用户上报的地图信息
     */
    private PositionEntity locationPositionEntity;
    /**
     * 上报接口的url
     */
    private String requestUrl = "";
    /**
     * While true, the next finished camera move only raises the pin, skips the reverse-geocode and
     * then clears the flag. onItemClick sets it again so the label built from the tapped item is
     * not replaced by a geocoder result.
     */
    private boolean mIsFirst = true;

    /**
     * Same object as this. It is kept for toasts shown from the handler callback.
     */
    private Context mContext;

    /**
     * 电站实体
     */
    private PlantInfo mPlantInfo;

    private ImageView ivBack;
    /*
	 * 城市
	 */
    private TextView editCity;

    /**
     * 地址搜索关键字
     */
    private SearchView mSearchView;
    /*
     * 搜索出的地址列表
     */
    private ListView addresslist;
    /*
     * Adapter
     */
    private AddressListAdapter adapter;
    /*
     * 地址信息
     */
    private List<PositionEntity> positionEntities;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private AutoCompleteTextView searchText;// 输入搜索关键字
    /**
     * The last keyword read from the search view. showProgressDialog also puts it in the dialog
     * message.
     */
    private String keyWord = "";
    private PoiResult poiResult; // poi返回的结果
    private Button cancelSearch, searchButton;
    private ProgressDialog progDialog = null;// 搜索时进度条

    /*
	 * 当前的页码
	 */
    private int currentPage = 0;// 第一页从0开始，这里也可设置成1
    /**
     * The newest POI query. Each doSearchQuery call replaces it, and onPoiSearched compares every
     * response against it, so responses to earlier keystrokes are dropped.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;
    /**
     * A new instance is created on each submit click. The handler dismisses it after any message
     * and the click path dismisses it when the request cannot be sent.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * Receives the server's reply to the location request. Every message is consumed (returns
     * true), and the progress dialog is dismissed whatever its what value.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2915:
                    if (msg.obj instanceof HouseholdLocaltionInfo) {
                        HouseholdLocaltionInfo localtionInfo = (HouseholdLocaltionInfo) msg.obj;
                        // A retCode other than OK shows no toast; only the dialog is dismissed
                        // below.
                        if (localtionInfo.getRetCode() == ServerRet.OK) {
                            // The flag must equal the exact string "true", so "TRUE", "false" or
                            // null all count as failure.
                            boolean isSuccess = "true".equals(localtionInfo.getIsSuccess());
                            if (isSuccess) {
                                Toast.makeText(mContext, getResources().getString(R.string.set_localtion_success), Toast.LENGTH_SHORT).show();
                                // On success the screen closes, returning to the caller.
                                finish();
                            } else {
                                //服务器返回错误码
                                Toast.makeText(mContext, getResources().getString(R.string.set_localtion_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
            // Runs for every message, including what values not handled by the switch.
            mCustomProgressDialogManager.dismiss();
            return true;
        }
    });

    /**
     * The order matters: the layout is set first, then the extras are read, then initView obtains
     * aMap from the MapView. mapView.onCreate then receives the saved state before initMap
     * configures the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_localtion);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key is read exactly as written. A caller that uses any other key leaves
            // requestUrl null.
            requestUrl = intent.getStringExtra("reqeust_url");
            mSId = intent.getStringExtra("station_id");
            // May be absent. initMap then adds no station marker.
            mPlantInfo = (PlantInfo) intent.getSerializableExtra("station_info");
            sourceType = (GlobalConstants.SourceType) getIntent().getSerializableExtra("sourceType");
            if (sourceType == GlobalConstants.SourceType.pr) {
                findViewById(R.id.id_top).setBackgroundResource(R.color.top_bg);
            }
        }
        initView();
        // The MapView lifecycle is forwarded from each matching Activity callback: onResume,
        // onPause, onDestroy and onSaveInstanceState.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        initMap();
    }

    /**
     * Needs aMap from initView. It starts one location fix (answered in onLocationGet), sets zoom
     * level 14, hides the built-in locate, scale and zoom controls, and registers the load and
     * camera listeners. When a station was passed in, it clears the map and adds the station's
     * labelled marker.
     */
    private void initMap() {
        mLocationTask = new LocationTask(getApplicationContext());
        mLocationTask.setOnLocationGetListener(this);
        mRegeocodeTask = new RegeocodeTask(getApplicationContext());
        mLocationTask.startSingleLocate();
        UiSettings uiSettings = aMap.getUiSettings();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        if (mPlantInfo != null) {
            aMap.clear();
            addMarker(mPlantInfo);
        }
    }

    /**
     * 初始化AMap对象
     */
    private void initView() {
        // Wires the map, the title bar, the locate icon, the city label, the address list and the
        // search view. positionEntities is the one list shared by the adapter and the search
        // callbacks. It is cleared and refilled in place and never replaced, so the adapter always
        // sees the current contents after notifyDataSetChanged.
        mapView = findViewById(R.id.localtion_amap);
        aMap = mapView.getMap();
        mTvTitle = findViewById(com.huadian.wind.R.id.head_title);
        mTvTitle.setText(getResources().getString(R.string.set_station_localtion));
        mIvBack = findViewById(com.huadian.wind.R.id.back);
        mIvBack.setOnClickListener(this);
        mCommitWhere = findViewById(R.id.head_menu);
        mCommitWhere.setOnClickListener(this);
        tvLocaltionAddress = findViewById(R.id.tv_localtion_address);
        ivLocaltion = findViewById(R.id.iv_localtion);
        ivLocaltion.setOnClickListener(this);
        // Filled by onLocationGet and handed to the city picker as an extra.
        locationPositionEntity = new PositionEntity();

        /**
         * 家庭搜索取消按钮
         */
        GlobalConstants.SourceType sourceType = (GlobalConstants.SourceType) getIntent().getSerializableExtra("sourceType");

        ivBack = findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);
        editCity = findViewById(R.id.city);
        editCity.setOnClickListener(this);
        addresslist = (ListView) findViewById(R.id.address_list);
        adapter = new AddressListAdapter();
        positionEntities = new ArrayList<PositionEntity>();
        adapter.setPositionEntityList(positionEntities);
        addresslist.setOnItemClickListener(this);
        // The adapter starts bound to the empty list, so the list shows no rows until a search
        // fills it.
        addresslist.setAdapter(adapter);
        mSearchView = (SearchView) findViewById(R.id.city_search);
        //初始化SearchView
        initSearchView();

        // The cancel button is visible only while the search field has focus. This listener fires
        // only on later focus changes, so cancelSearch, assigned further below, is already set by
        // then.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {    //设置输入框监听
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {// 获得焦点
                    cancelSearch.setVisibility(View.VISIBLE);
                } else {// 失去焦点
                    cancelSearch.setVisibility(View.GONE);
                }
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String newText1 = newText.toString().trim();
                // For non-empty trimmed text, the list is shown, an input-tips request is sent
                // (answered in onGetInputtips) and a POI search is started (answered in
                // onPoiSearched). Every keystroke starts a new pair of requests.
                if (!AMapUtil.IsEmptyOrNullString(newText1)) {
                    // 设置listView控件为显示
                    addresslist.setVisibility(View.VISIBLE);
                    // newText是输入的值
                    InputtipsQuery inputquery = new InputtipsQuery(newText1, editCity.getText().toString());
                    Inputtips inputTips = new Inputtips(CommitLocaltionActivity.this, inputquery);
                    inputTips.setInputtipsListener(CommitLocaltionActivity.this);
                    inputTips.requestInputtipsAsyn();
                    // doSearchQuery reads the keyword from the search view itself, not from
                    // newText1.
                    doSearchQuery();
                } else {
                    /*
                     * 设置listView控件为隐藏
					 */
                    addresslist.setVisibility(View.GONE);
                    if (positionEntities != null) {
                        positionEntities.clear();
                    }
                    adapter.setPositionEntityList(positionEntities);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        // Hidden by default. The focus listener above shows it while the field is focused.
        cancelSearch = (Button) findViewById(R.id.btn_cancel);
        cancelSearch.setOnClickListener(this);
        // 默认隐藏取消按钮
        cancelSearch.setVisibility(View.GONE);
        if (sourceType == GlobalConstants.SourceType.pr) {
            cancelSearch.setBackgroundResource(R.drawable.btn_search_bg_green);
        } else {
            cancelSearch.setBackgroundResource(R.drawable.btn_search_bg);
        }
    }

    /**
     * 初始化SearchView
     */
    private void initSearchView() {
        // Restyles the platform SearchView. Inner views are found by framework ids, and private
        // fields are read through reflection. Any exception inside the try block is logged and the
        // remaining steps of that block are skipped, while the steps already done stay applied.
        mSearchView.setIconifiedByDefault(false);    //设置false则一直显示输入框
        mSearchView.setIconified(true);    //设置true点击键盘显示，false显示输入框
        mSearchView.onActionViewExpanded();    //设置展开后图标的样式,这里只有两种,一种图标在搜索框外,一种在搜索框内 iconified最优先
        // getIdentifier with an "android:id/..." name resolves the framework's own view id, so
        // findViewById returns the SearchView's inner text field.
        int searchplateid = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchPlate = (EditText) mSearchView.findViewById(searchplateid);
        searchPlate.setTextColor(this.getResources().getColor(R.color.textview_text_group_homepage_item_tvcolor));
        searchPlate.setTextSize(12);
        searchPlate.setHintTextColor(this.getResources().getColor(R.color.COLOR_737373));
        int icon = mSearchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);//从系统中获取搜索顶部放大镜
        ImageView searchIcon = (ImageView) mSearchView.findViewById(icon);
        searchIcon.setImageResource(R.drawable.search_icon);
        mSearchView.setIconifiedByDefault(false);
        // The private fields mSearchHintIcon, mSearchPlate and mCloseButton are read by name. If a
        // field is missing, NoSuchFieldException jumps to the catch below.
        try {
            Class<?> argClass = mSearchView.getClass();
            // mSearchHintIcon
            Field searchHintIconField = argClass.getDeclaredField("mSearchHintIcon");
            searchHintIconField.setAccessible(true);
            Object mSearchHintIcon = searchHintIconField.get(mSearchView);
            // The field may hold a BitmapDrawable, which is replaced outright. Any other value is
            // cast to ImageView and given the new image. A value of neither type throws
            // ClassCastException, which is caught below.
            if (mSearchHintIcon instanceof android.graphics.drawable.BitmapDrawable) {
                searchHintIconField.set(mSearchView, (BitmapDrawable) this.getResources().getDrawable(R.drawable.search_icon));
            } else {
                ((ImageView) mSearchHintIcon).setImageResource(R.drawable.search_icon);
            }
            // mSearchPlate
            Field searchPlateField = argClass.getDeclaredField("mSearchPlate");
            searchPlateField.setAccessible(true);
            LinearLayout search_plate = (LinearLayout) searchPlateField.get(mSearchView);
            // The search plate spans the full width, is shifted 15 pixels to the left and is
            // centred vertically.
            LinearLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(-15, 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            search_plate.setLayoutParams(params);
            search_plate.setBackground(this.getResources().getDrawable(R.drawable.search_bordershape));
            // mCloseButton
            Field field = argClass.getDeclaredField("mCloseButton");
            field.setAccessible(true);
            ImageView search_close_btn = (ImageView) field.get(mSearchView);
            search_close_btn.setImageResource(R.drawable.icon_clear);
        } catch (Exception e) {
            Log.e(TAG, "set searchview param", e);
        }
        // Focus is dropped so the keyboard does not open and the cancel button stays hidden when
        // the screen first appears.
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        mapView.onResume();
        mSearchView.clearFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the MapView and the location task.
        super.onDestroy();
        mapView.onDestroy();
        mLocationTask.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Posts stationId with mStartPosition's coordinates, which come from the last finished
            // camera move, location fix or tapped item. The reply arrives asynchronously on
            // mHandler.
            case R.id.head_menu:
                //上报位置
                mCustomProgressDialogManager = new CustomProgressDialogManager(this);
                Log.i(TAG, "上报位置信息");
                Map<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("stationId", mSId);
                // String.valueOf gives decimal text, for example 120.15 becomes "120.15".
                mapParams.put("longitude", String.valueOf(mStartPosition.longitude));
                mapParams.put("latitude", String.valueOf(mStartPosition.latitude));
                boolean requestSuccess = PlantInfoProviderImpl.getInstance().requestLocalation(mHandler, requestUrl, mapParams);
                // A false return means no reply will reach mHandler, so the dialog is dismissed
                // here and the failure toast is shown.
                if (requestSuccess == false) {
                    mCustomProgressDialogManager.dismiss();
                    Toast.makeText(mContext, getResources().getString(R.string.set_localtion_failed), Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "上报位置信息 error");
                    return;
                }
                break;
            case R.id.iv_localtion:
                // The new fix moves the camera through onLocationGet.
                mLocationTask.startSingleLocate();
                break;
            case com.huadian.wind.R.id.back:
                Utils.closeSoftKeyboard(this);
                finish();
                break;
            case R.id.city:
                // Opens the city picker with request code 100. The answer comes back in
                // onActivityResult.
                Intent intent = new Intent(this, SelectCityActivity.class);
                intent.putExtra("locationPositionEntity", locationPositionEntity);
                intent.putExtra("sourceType", sourceType==null?GlobalConstants.SourceType.ts:sourceType);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_cancel:
                // Clearing the query fires onQueryTextChange with empty text, which hides and
                // empties the list.
                mSearchView.setQuery("", false);
                mSearchView.clearFocus();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 answered with RESULT_CITY and non-null data changes the city label.
        // That label scopes later input tips and POI searches.
        if (requestCode == 100 && resultCode == SelectCityActivity.RESULT_CITY) {
            if (data != null) {
                String cityname = data.getStringExtra("cityname");
                editCity.setText(cityname);
            }
        }
    }

    @Override
    public void onLocationGet(PositionEntity positionEntity) {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        mStartPosition = new LatLng(positionEntity.latitue, positionEntity.longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mStartPosition, cameraPosition.zoom);
        if ("".equals(positionEntity.address)) {
            tvLocaltionAddress.setText(getResources().getString(R.string.weizi_localtion));
        } else {
            tvLocaltionAddress.setText(positionEntity.address);
        }
        aMap.animateCamera(cameraUpdate);
        locationPositionEntity.city = positionEntity.city;
        locationPositionEntity.latitue = positionEntity.latitue;
        locationPositionEntity.longitude = positionEntity.longitude;
        String cityStr = locationPositionEntity.city;
        // replace removes every "市", not only a trailing one. For example, "北京市" becomes "北京"
        // before it is shown as the city label.
        String cityString = cityStr.replace("市", "");
        editCity.setText(cityString);
    }

    @Override
    public void onRegecodeGet(PositionEntity positionEntity) {
        if ("".equals(positionEntity.address)) {
            tvLocaltionAddress.setText(getResources().getString(R.string.weizi_localtion));
        } else {
            tvLocaltionAddress.setText(positionEntity.address);
        }
        positionEntity.latitue = mStartPosition.latitude;
        positionEntity.longitude = mStartPosition.longitude;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mStartPosition = cameraPosition.target;
        if (mIsFirst) {
            if (mPositionMark != null) {
                mPositionMark.setToTop();
            }
            mIsFirst = false;
        } else {
            mRegeocodeTask.setOnLocationGetListener(this);
            mRegeocodeTask.search(mStartPosition.latitude, mStartPosition.longitude);
        }
    }

    @Override
    public void onMapLoaded() {
        MarkerOptions options = new MarkerOptions();
        options.setFlat(true);
        options.anchor(0.5f, 0.5f);
        if (mStartPosition != null) {
            options.position(mStartPosition);
        }
        options.icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.mark_pinpoint)));
        mPositionMark = aMap.addMarker(options);
        mPositionMark.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
    }

    private void addMarker(PlantInfo plantInfo) {
        // Does nothing when judgeLatlngIsNull flags either coordinate. Otherwise the icon is
        // rendered from an inflated layout showing the station icon and name, and the PlantInfo is
        // attached to the marker with setObject.
        if (plantInfo != null) {
            if (judgeLatlngIsNull(plantInfo.getLatitude(), plantInfo.getLongitude())) {
                return;
            }
            LatLng latLng = new LatLng(plantInfo.getLatitude(), plantInfo.getLongitude());
            MarkerOptions options = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLng)
                    .draggable(false);
            // 设置自定义的Maker
            View view = View.inflate(this, R.layout.amap_marker_text, null);
            ImageView ivMarkerImage = view.findViewById(R.id.iv_marker);
            ivMarkerImage.setBackgroundResource(R.drawable.icon_household_station);
            TextView tvMarkerName = view.findViewById(R.id.tv_marker_name);
            tvMarkerName.setText(plantInfo.getStationName());
            options.icon(BitmapDescriptorFactory.fromView(view));
            Marker marker = aMap.addMarker(options);
            marker.setObject(plantInfo);
        }
    }

    private boolean judgeLatlngIsNull(double lat, double lng) {
        // True if either value is reported by Utils.isDoubleMinValue. A true result makes
        // addMarker skip the station.
        return Utils.isDoubleMinValue(lat) || Utils.isDoubleMinValue(lng);
    }

    /**
     * 点击搜索按钮
     */
    public void searchButton() {
        // Shows the dialog first. An empty keyword dismisses it and shows a toast. Otherwise the
        // search starts and onPoiSearched dismisses the dialog when the response comes back.
        showProgressDialog();
        keyWord = AMapUtil.checkEditText(searchText);
        if ("".equals(keyWord)) {
            dissmissProgressDialog();
            Toast.makeText(this, "请输入搜索关键字 ", Toast.LENGTH_SHORT).show();
            return;
        } else {
            doSearchQuery();
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // One dialog is reused across searches. Its message is rebuilt each time from the current
        // keyWord.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索:\n" + keyWord);
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden, so onPoiSearched can
        // call it on every response.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }

    /**
     * Builds a fresh query on each call: the search view's keyword, an empty type, the city label
     * as the area, page 0 and 10 items per page. Replacing query makes every response still in
     * flight stale, and onPoiSearched drops those.
     */
    protected void doSearchQuery() {
        keyWord = AMapUtil.checkSearchView(mSearchView);
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", editCity.getText().toString());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 展示输入的城市编码
     *
     * @param suggestionCities
     */
    private void showSuggestCity(List<SuggestionCity> suggestionCities) {
        // Concatenates one line per suggested city with its name, city code and ad code.
        String infomation = "推荐城市\n";
        for (int i = 0; i < suggestionCities.size(); i++) {
            infomation += "城市名称:" + suggestionCities.get(i).getCityName() + "城市区号:"
                    + suggestionCities.get(i).getCityCode() + "城市编码:"
                    + suggestionCities.get(i).getAdCode() + "\n";
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String newText = charSequence.toString().trim();
        if (!AMapUtil.IsEmptyOrNullString(newText)) {
            // 设置listView控件为显示
            addresslist.setVisibility(View.VISIBLE);
            // newText是输入的值
            InputtipsQuery inputquery = new InputtipsQuery(newText, editCity.getText().toString());
            Inputtips inputTips = new Inputtips(CommitLocaltionActivity.this, inputquery);
            inputTips.setInputtipsListener(CommitLocaltionActivity.this);
            inputTips.requestInputtipsAsyn();
            doSearchQuery();
        } else {
            /*
             * 设置listView控件为隐藏
             */
            addresslist.setVisibility(View.GONE);
            if (positionEntities != null) {
                positionEntities.clear();
            }
            adapter.setPositionEntityList(positionEntities);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A stale response is ignored. Otherwise the list is cleared before the result code is
        // checked, so any failed response leaves it empty.
        dissmissProgressDialog();
        if (result != null && result.getQuery() != null && !result.getQuery().equals(query)) {
            return;
        }
        if (positionEntities != null) {
            positionEntities.clear();
        }
        // Only rCode 1000 reaches the result handling. Any other code shows the network toast and
        // leaves the cleared list empty.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                // Only the response to the latest query fills the list. An older one arriving late
                // has already been ignored above.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        // Each PoiItem becomes one entity. Its title becomes the address, and its
                        // coordinates are copied. The detail line is the province, city, district,
                        // direction, business area and parking type joined with no separator.
                        for (PoiItem item : poiItems) {
                            PositionEntity positionEntity = new PositionEntity();
                            positionEntity.address = item.getTitle();
                            LatLonPoint latLonPoint = item.getLatLonPoint();
                            positionEntity.latitue = latLonPoint.getLatitude();
                            positionEntity.longitude = latLonPoint.getLongitude();
                            positionEntity.city = item.getProvinceName() + item.getCityName() + item.getAdName() +
                                    item.getDirection() + item.getBusinessArea() + item.getParkingType();
                            positionEntities.add(positionEntity);
                        }
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        Toast.makeText(this, "未搜索到输入的相关地址 ", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "未搜索到输入的相关地址 ", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络异常 ", Toast.LENGTH_SHORT).show();
        }
        // Reached on every non-stale path, including failures, so the list always shows the
        // refreshed contents of the shared list.
        adapter.setPositionEntityList(positionEntities);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.closeSoftKeyboard(this);
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == 1000) {
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add(tipList.get(i).getName());
                tipList.get(i).getDistrict();
            }
        } else {
            Log.i("CommitLocationActivity", "rcode return incorrected");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (positionEntities != null && positionEntities.size() > 0) {
            PositionEntity positionEntity = positionEntities.get(i);
            if ("".equals(positionEntity.address)) {
                tvLocaltionAddress.setText(getResources().getString(R.string.weizi_localtion));
            } else {
                tvLocaltionAddress.setText(positionEntity.city + positionEntity.address);
            }
            mSearchView.setQuery(positionEntity.address, false);
            addresslist.setVisibility(View.GONE);
            Utils.closeSoftKeyboard(this);
            mStartPosition = new LatLng(positionEntity.latitue, positionEntity.longitude);
            // Set so that the next finished camera move stores the new point without
            // reverse-geocoding, keeping the label built from the tapped item.
            mIsFirst = true;
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(mStartPosition));
            // The view first centres on the chosen point, then is set to zoom level 14 whatever
            // the previous zoom was.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        }
    }

    /**
     * Reads the shared list by reference. Callers change the list and then call
     * notifyDataSetChanged. With no list set, the row count is 0.
     */
    class AddressListAdapter extends BaseAdapter {
        private List<PositionEntity> positionEntityList;

        public void setPositionEntityList(
                List<PositionEntity> positionEntityList) {
            this.positionEntityList = positionEntityList;
        }

        @Override
        public int getCount() {
            return positionEntityList == null ? 0 : positionEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return positionEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when none is offered for reuse. Its two text views are
            // cached in the row's tag, so reused rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CommitLocaltionActivity.this).inflate(R.layout.address_list_item, null);
                holder.textViewAddressName = (TextView) convertView.findViewById(R.id.address_name);
                holder.textViewAddressDetail = (TextView) convertView.findViewById(R.id.address_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (positionEntityList != null) {
                // The first line shows the POI title and the second shows the detail text built in
                // onPoiSearched.
                holder.textViewAddressName.setText(positionEntityList.get(position).address);
                holder.textViewAddressDetail.setText(positionEntityList.get(position).city);
            }
            return convertView;
        }

        class ViewHolder {
            TextView textViewAddressName;
            TextView textViewAddressDetail;
        }

    }

}
