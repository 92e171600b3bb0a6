/*
 * Shows the logged-in user's power stations as a list that can be sorted by name, time efficiency
 * or power efficiency, and filtered by search text. The flow starts in requestPlantList; its reply
 * reaches mHandler, where handleStationBean turns each station into an ItemEntity through
 * addItemEntity. handleStationBean then sends, per station, a realtime-info request and up to
 * three alarm-count requests, each tagged with the entity's index in arg1. Replies find their row
 * through getItemEbtity, update display strings and refresh the adapter. The power sort is applied
 * once powerCount reaches allCount. Counters and the unread flag are reset before each reload, and
 * a row tap hands the chosen station id to SwitchOverActivity.
 */
package com.altania.wapp.ui.maintain;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.mqtt.GetAndroidId;
import com.altania.wapp.business.mqtt.PushService;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.business.ticketmgr.bean.MessageBoxBean;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.database.MessageDatabase;
import com.altania.wapp.business.ticketmgr.database.MessageSQLiteHelper;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.PushRegisterReqMsg;
import com.altania.wapp.platform.auth.PushRegisterRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.search.ContactsHelperMiantain;
import com.altania.wapp.platform.search.PinyinUnit;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 运维宝只显示电站
 */
public class MiantainStationList extends CommonBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Handler codes posted by this activity itself. They share mHandler's switch with the server
     * reply codes (2, 5, 7, 60, 501, 510, 601, 612, 2804), so new values must not reuse any of
     * those.
     */
    private static final int ALL_ALARM_NUM_BACK = 1;
    private static final int ONE_ALARM_NUM_BACK = 3;
    private static final String TAG = "MiantainStationListActivity";
    /**
     * Every pull-to-refresh check and every selection reset acts on this ListView, not on the
     * content view handed in by the refresh layout.
     */
    private ListView mStatoinList;
    private StationAdapter mStationAdapter;
    private SearchView mSearchView;
    /**
     * The SearchView's inner text field, looked up by the platform id. Setting its text to empty
     * is how search mode is cleared from code.
     */
    private EditText textView;
    private TextView cancel;
    private ImageView messageBox;
    private LinearLayout topTab;
    /**
     * Trimmed query text kept by onQueryTextChange. onQueryTextSubmit reads this field rather than
     * its own query argument.
     */
    private String searchCharacter;
    private TextView mTvStationName;
    private TextView mTvStationTime;
    private TextView mTvStationPower;
    private RelativeLayout mRlytStationName;
    private RelativeLayout mRlytStationTime;
    private RelativeLayout mRlytStationPower;
    private ImageView mIvStationName;
    private ImageView mIvStationTime;
    private ImageView mIvStationPower;
    /**
     * A single drawable reused as the background of whichever sort tab is selected. changeBg
     * rewrites its corner radii each time and sets the other two tab backgrounds to null, so only
     * one tab holds it at once.
     */
    private GradientDrawable mDrawable;
    /**
     * Master row list in server array order until sorted in place. The adapter is often given this
     * same reference, so an in-place sort reorders the visible rows once the adapter is notified.
     */
    private List<ItemEntity> mStationInfos;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * Rows returned by the search helper for the current query. Field values are copied into it
     * from mStationInfos by sid, so search results show the latest power and alarm text.
     */
    private List<ItemEntity> searchList;
    /**
     * Last plant list reply with an OK code. It is sent as a Serializable extra to
     * SwitchOverActivity, and its array length bounds row clicks.
     */
    private PlantList mPlantList;
    private StationCompare mStationCompare;
    private String mURL;
    private AlarmMgrImpl alarmMgr;
    /**
     * Number of device-alarm replies counted since the last reset. The limit and inefficient
     * counters below work the same way for their own reply kinds.
     */
    private int deviceWarningCount = 0;

    private int limitWarningCount = 0;

    private int inefficentWarningCount = 0;
    private PlantInfoProviderImpl provider;
    private ImageView mBack;
    private MessageDatabase messageDatabase;
    private String LastPosition;
    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    public static final int KEY_WARNING_VALUE = 200;
    public static final String KEY_WARNING_FLAG = "warningFlag";

    /**
     * 已返回的电站实时信息请求数
     */
    private int powerCount;
    /**
     * Compared with powerCount in the 501 handler: the sort and refresh completion wait until both
     * are equal.
     */
    private int allCount = 0;
    private int type = 0;// 电站：0; 时间：1；单千瓦：2

    // 标识电站排列的方式
    Map<Integer, PlantList.SortType> sortTypeMap;
    /**
     * Assigned in onCreate and used by the adapter for inflating rows and reading the configured
     * language.
     */
    private Context mContext;
    /**
     * Last sort tab pressed. Pressing the same tab again flips its order. Because this starts at
     * 0, the first tap on the name tab flips name sorting from ascending to descending.
     */
    private int preType = 0;
    /**
     * Set by onNewIntent and consumed once in onResume to leave search mode.
     */
    private boolean isFromChildPage = false;
    /**
     * Becomes true once any reply shows an unread message. From then on, the 612 replies and the
     * list form of 60 return early, so a later empty result cannot switch the icon back. Both
     * refresh paths reset it to false.
     */
    private boolean hasWaitRead = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language selection works on the end of the configured language string. A value ending in
        // "en" or "ja" picks that layout; anything else falls back to the default layout.
        super.onCreate(savedInstanceState);
        mContext = this;
        String mLanguage = Utils.getConfigLanguge(this);
        if (mLanguage.endsWith("en")) {
            setContentView(R.layout.activity_station_list_en);
        } else if (mLanguage.endsWith("ja")) {
            setContentView(R.layout.activity_station_list_ja);
        } else {
            setContentView(R.layout.activity_station_list);
        }
        // The station list, the message requests and the message-database load below all read user
        // and server values from the LocalData singleton.
        LocalData.getInstance().setCurrentPosition("isMaintain");
        // Records the current server address with the current time in the app database, passing
        // the same address as both string arguments.
        AppDatabaseImpl.getInstance()
                .addServerInfoItem(new ServerInfoItem(System.currentTimeMillis(), 
                        LocalData.getInstance().getServerAddress(), 
                        LocalData.getInstance().getServerAddress()));
        // The dialog is shown below, before the first plant list request. requestPlantList calls
        // plus() when it is already showing, and the 510 handler calls decrease().
        mCustomProgressDialogManager = new CustomProgressDialogManager(MiantainStationList.this);
        mStationInfos = new ArrayList<ItemEntity>();
        // 获取messagebox
        messageDatabase = MessageDatabase.getInstance();
        // Station-management address, used for both the plant list request and the per-station
        // realtime info requests.
        mURL = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);
        mContext = this;

        mStatoinList = (ListView) findViewById(R.id.station_list);
        // Hides the keyboard only when a finger-driven scroll starts, not on flings or idle state
        // changes.
        mStatoinList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动时一开始隐藏软键盘
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideSoftInput();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        // 保存当前配置的语言信息
        LocalData.getInstance().setLanguage(Utils.getConfigLanguge(this));

        // 发送推送注册请求，结果在handler中处理
        AuthMgr.getInstance().requestPushRegister(mHandler,
                new PushRegisterReqMsg(
                        com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp(
                                "xmpp_kpi710_key")), LocalData.getInstance()
                                .getLoginUserName(), GetAndroidId.getMyUUID(this), "1",
                        LocalData.getInstance().getLanguage()));

        // Header and footer are each installed both as views and as UI handlers so they can follow
        // pull progress. Mode REFRESH allows pull-down only.
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicHeader = new PtrClassicDefaultHeader(MiantainStationList.this);
        mPtrClassicHeader.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(MiantainStationList.this);
        mPtrClassicFooter.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setFooterView(mPtrClassicFooter);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicFooter);
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        // Refresh can start only when mStatoinList itself is scrolled to the top. This matters
        // because the list is not the layout's direct content view.
        ptrFrameLayout.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mStatoinList, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler2.checkContentCanBePulledUp(frame, mStatoinList, footer);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Counters and the unread flag must be zeroed before the new requests. Otherwise
                // reply handlers comparing them with the station count would drop fresh replies or
                // trigger the power sort early.
                powerCount = 0;
                deviceWarningCount = 0;
                limitWarningCount = 0;
                inefficentWarningCount = 0;
                allCount = 0;
                hasWaitRead = false;
                // The search helper's data is cleared here and reloaded by handleStationBean once
                // the new list arrives.
                ContactsHelperMiantain.getInstance().clearContacts();
                requestPlantList();
                requestMessageBox();
                // Local messages are loaded with an empty final argument here, while onResume
                // passes "allStation". The result comes back to mHandler.
                messageDatabase.loadMessagefromDB(MiantainStationList.this, mHandler,
                        1000, 1, -10, "");

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }

        });
        // The tab bar, message box, back button and cancel text are toggled together when entering
        // and leaving search mode.
        topTab = (LinearLayout) findViewById(R.id.ll_tab);
        messageBox = (ImageView) findViewById(R.id.iv_message_box);
        messageBox.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);
        mStationAdapter = new StationAdapter();
        mStatoinList.setAdapter(mStationAdapter);
        mStatoinList.setOnItemClickListener(this);
        mBack = (ImageView) this.findViewById(com.huadian.wind.R.id.back);
        mTvStationName = (TextView) this.findViewById(R.id.station_name);
        mTvStationTime = (TextView) this.findViewById(R.id.station_time);
        mTvStationPower = (TextView) this.findViewById(R.id.station_power);
        mIvStationName = (ImageView) this.findViewById(R.id.iv_station_name);
        mIvStationTime = (ImageView) this.findViewById(R.id.iv_station_time);
        mIvStationPower = (ImageView) this.findViewById(R.id.iv_station_power);

        mRlytStationName = (RelativeLayout) this.findViewById(R.id.rlyt_station_name);
        mRlytStationTime = (RelativeLayout) this.findViewById(R.id.rlyt_station_time);
        mRlytStationPower = (RelativeLayout) this.findViewById(R.id.rlyt_station_power);
        mBack.setOnClickListener(this);
        mRlytStationName.setOnClickListener(this);
        mRlytStationTime.setOnClickListener(this);
        mRlytStationPower.setOnClickListener(this);
        mStationCompare = new StationCompare();
        // Highlights the tab for the initial sort type 0 (name) before any data arrives.
        changeBg(type);
        mSearchView = (SearchView) this.findViewById(R.id.sv_station_search);
        // Not iconified by default, plus onActionViewExpanded, keeps the query field shown
        // expanded instead of as a bare icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(true);
        mSearchView.onActionViewExpanded();
        // ------------设置SearchView里面文字的属性
        int id = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        // If the platform id lookup or the cast fails here, the text styling below does not run
        // and onResume's text clearing has no field to act on.
        textView = (EditText) mSearchView.findViewById(id);
        textView.setTextColor(getResources().getColor(
                R.color.textview_text_group_homepage_item_tvcolor));
        // A plain float size on a TextView is taken in scaled pixels, so this is 15sp.
        textView.setTextSize(15);

        textView.setHintTextColor(getResources().getColor(R.color.COLOR_737373));
        // ----------------searchview中放大镜更改---------
        try {
            // Styles private SearchView parts through reflection on their field names. If a field
            // is missing or a cast fails, the exception is caught and logged below, and every
            // styling step after the failing one is skipped.
            Class<?> argClass = mSearchView.getClass();

            Field ownField = argClass.getDeclaredField("mSearchHintIcon");
            ownField.setAccessible(true);
            Object object = ownField.get(mSearchView);
            // The hint icon field may hold a Drawable or an ImageView. A BitmapDrawable is
            // replaced as a field value; otherwise the object is cast to ImageView and its image
            // is set.
            if (object instanceof BitmapDrawable) {
                BitmapDrawable ourBitmapDrawable = (BitmapDrawable) getResources().getDrawable(
                        R.drawable.search_icon);
                ownField.set(mSearchView, ourBitmapDrawable);

            } else {
                ((ImageView) object).setImageResource(R.drawable.search_icon);
            }
            // ----------------searchview中边框更改---------
            Field mSearchPlate = argClass.getDeclaredField("mSearchPlate");
            mSearchPlate.setAccessible(true);
            LinearLayout mSearchPlateView = (LinearLayout) mSearchPlate.get(mSearchView);
            // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so it fits the variable
            // type. The margin of -15 is in raw pixels and pulls the plate left.
            LinearLayout.LayoutParams param = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(-15, 0, 0, 0);
            param.gravity = Gravity.CENTER_VERTICAL;
            mSearchPlateView.setLayoutParams(param);
            // 设置 searchview的边框
            mSearchPlateView.setBackground(getResources().getDrawable(
                    R.drawable.search_bordershape));

            // ----------------searchview中x换图标---------

            Field closeBtnField = argClass.getDeclaredField("mCloseButton");
            closeBtnField.setAccessible(true);
            ImageView closeBtn = (ImageView) closeBtnField.get(mSearchView);
            closeBtn.setImageResource(R.drawable.icon_clear);
        } catch (Exception e) {
            com.altania.wapp.platform.logmgr.Log.e(TAG, "set searchview param", e);
        }
        // Dropping focus after setup keeps the keyboard from opening as soon as the screen
        // appears.
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
        // Gaining focus enters search mode: back button hidden, pull refresh disabled, tab bar and
        // message box removed, cancel shown. The cancel click and onResume after a child page undo
        // each of these steps.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mStatoinList.setSelection(0);
                    mBack.setVisibility(View.INVISIBLE);
                    ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
                    topTab.setVisibility(View.GONE);
                    messageBox.setVisibility(View.GONE);
                    cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyboard is hidden first, because submit is the point where typing ends.
                hideSoftInput();
                if (TextUtils.isEmpty(searchCharacter)) {
                    Collections.sort(mStationInfos, mStationCompare);
                    ArrayList<ItemEntity> emptyList = new ArrayList<ItemEntity>();
                    mStationAdapter.setDatas(emptyList);
                } else {
                    // The helper is run on searchCharacter, then current power and alarm values
                    // are copied into each result by matching sid. The loop is nested, so the work
                    // grows with rows times results.
                    ContactsHelperMiantain.getInstance().parseQwertyInputSearchContacts(
                            searchCharacter);
                    searchList = ContactsHelperMiantain.getInstance().getSearchContacts();
                    // 通知adapter刷新
                    for (ItemEntity item : mStationInfos) {
                        for (ItemEntity searchItem : searchList) {
                            if (searchItem.sid.equals(item.sid)) {
                                searchItem.perPower = item.perPower;
                                searchItem.deviceAlarmNum = item.deviceAlarmNum;
                                searchItem.limitAlarmNum = item.limitAlarmNum;
                                searchItem.inefficientAlarmNum = item.inefficientAlarmNum;
                                searchItem.requestAlarmNumCount = item.requestAlarmNumCount;
                            }
                        }
                    }
                    // Results are ordered with the comparator's current setting before display,
                    // and the list jumps back to the top.
                    Collections.sort(searchList, mStationCompare);
                    mStationAdapter.setDatas(searchList);
                    mStatoinList.setSelection(0);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Trimming means a query of only spaces counts as empty and brings back the full
                // list.
                searchCharacter = newText.trim();
                if (TextUtils.isEmpty(searchCharacter)) {
                    mStationAdapter.setDatas(mStationInfos);
                } else {
                    ContactsHelperMiantain.getInstance().parseQwertyInputSearchContacts(
                            searchCharacter);
                    searchList = ContactsHelperMiantain.getInstance().getSearchContacts();
                    // 通知adapter刷新
                    for (ItemEntity item : mStationInfos) {
                        for (ItemEntity searchItem : searchList) {
                            if (searchItem.sid.equals(item.sid)) {
                                searchItem.perPower = item.perPower;
                                searchItem.deviceAlarmNum = item.deviceAlarmNum;
                                searchItem.limitAlarmNum = item.limitAlarmNum;
                                searchItem.inefficientAlarmNum = item.inefficientAlarmNum;
                                searchItem.requestAlarmNumCount = item.requestAlarmNumCount;
                            }
                        }
                    }
                    Collections.sort(searchList, mStationCompare);
                    mStationAdapter.setDatas(searchList);
                    mStatoinList.setSelection(0);
                }
                return true;
            }
        });
        // Startup order: clear the search data, show the dialog, send the plant list request, then
        // seed sortTypeMap for all three tabs. The seeding sets default orders and icons without
        // flipping, because isChange is false.
        ContactsHelperMiantain.getInstance().clearContacts();
        mCustomProgressDialogManager.show();
        requestPlantList();
        updateSort(0, false);
        updateSort(1, false);
        updateSort(2, false);
        // Asks for the permissions listed in PermissionUtils.savePermissions; the outcome is not
        // handled here.
        PermissionUtils.checkPermissions(this, PermissionUtils.savePermissions);
    }

    /**
     * Sends the plant list request for the logged-in user, with the reply going to mHandler as
     * 510. If the provider returns false, no reply is coming, so the dialog is dismissed and the
     * refresh header is released here.
     */
    private void requestPlantList() {
        provider = PlantInfoProviderImpl.getInstance();
        HashMap<String, String> urlParams = new HashMap<String, String>();
        if (mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.plus();
        } else {
            mCustomProgressDialogManager.show();
        }
        urlParams.put("userName", LocalData.getInstance().getLoginUserName());
        if (!provider.requestPlantList(mHandler, mURL, null, urlParams)) {
            if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * 被点中的背景修改为蓝色
     * @param type1
     */
    private void changeBg(final int type1) {
        // Built lazily on first use: a 1dp stroke and fill, both from the same parsed colour
        // string.
        if (null == mDrawable) {
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics());
            mDrawable = new GradientDrawable();// 创建drawable
            mDrawable.setStroke(width, Color.parseColor("#1e88e5"));
            mDrawable.setColor(Color.parseColor("#1e88e5"));
        }
        // Corner radii come in top-left, top-right, bottom-right, bottom-left x/y pairs. For
        // example, {r,r,0,0,0,0,r,r} rounds only the left corners of the name tab. The middle time
        // tab gets all zeros, and the power tab rounds only its right corners.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        // Each case shows the order arrow only on the selected tab, moves the drawable there and
        // swaps text colours. Any type other than 0, 1 or 2 changes nothing.
        switch (type1) {
            case 0:
                if (mIvStationName.getVisibility() == View.GONE) {
                    mIvStationName.setVisibility(View.VISIBLE);
                }
                if (mIvStationPower.getVisibility() == View.VISIBLE) {
                    mIvStationPower.setVisibility(View.GONE);
                }
                if (mIvStationTime.getVisibility() == View.VISIBLE) {
                    mIvStationTime.setVisibility(View.GONE);
                }
                mDrawable.setCornerRadii(new float[] { radius, radius, 0, 0, 0, 0, radius, radius });// 分四个角

                mRlytStationName.setBackground(mDrawable);
                mRlytStationPower.setBackground(null);
                mRlytStationTime.setBackground(null);
                mTvStationName.setTextColor(getResources().getColor(R.color.common_white));
                mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
                break;

            case 1:
                if (mIvStationName.getVisibility() == View.VISIBLE) {
                    mIvStationName.setVisibility(View.GONE);
                }
                if (mIvStationPower.getVisibility() == View.VISIBLE) {
                    mIvStationPower.setVisibility(View.GONE);
                }
                if (mIvStationTime.getVisibility() == View.GONE) {
                    mIvStationTime.setVisibility(View.VISIBLE);
                }
                mDrawable.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });// 分四个角
                mRlytStationName.setBackground(null);
                mRlytStationPower.setBackground(null);
                mRlytStationTime.setBackground(mDrawable);
                mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationTime.setTextColor(getResources().getColor(R.color.common_white));
                break;

            case 2:
                if (mIvStationName.getVisibility() == View.VISIBLE) {
                    mIvStationName.setVisibility(View.GONE);
                }
                if (mIvStationPower.getVisibility() == View.GONE) {
                    mIvStationPower.setVisibility(View.VISIBLE);
                }
                if (mIvStationTime.getVisibility() == View.VISIBLE) {
                    mIvStationTime.setVisibility(View.GONE);
                }
                mDrawable.setCornerRadii(new float[] { 0, 0, radius, radius, radius, radius, 0, 0 });// 分四个角
                mRlytStationName.setBackground(null);
                mRlytStationPower.setBackground(mDrawable);
                mRlytStationTime.setBackground(null);
                mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationPower.setTextColor(getResources().getColor(R.color.common_white));
                mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
                break;
        }
    }

    /**
     * 在按下某个电站排序icon的时候修改和当前次序相反的图标
     * @param type1
     */
    private void updateSort(final int type1, final boolean isChange) {
        // The first call for a tab seeds its default order: ascending for name (0), descending for
        // time (1) and power (2). isChange is ignored on that call. Later calls flip the order
        // only when isChange is true, for example ascending to descending on a second tap.
        if (sortTypeMap == null) {
            sortTypeMap = new HashMap<Integer, PlantList.SortType>();
        }

        PlantList.SortType sortType = sortTypeMap.get(type1);
        if (sortType == null) {
            switch (type1) {
                case 0:
                    sortTypeMap.put(type1, PlantList.SortType.asc);
                    break;
                case 1:
                    sortTypeMap.put(type1, PlantList.SortType.desc);
                    break;
                case 2:
                    sortTypeMap.put(type1, PlantList.SortType.desc);
                    break;

                default:
                    break;
            }
        } else {
            if (isChange) {
                // 切换当前次序
                if (sortType == PlantList.SortType.asc) {
                    sortTypeMap.put(type1, PlantList.SortType.desc);
                } else {
                    sortTypeMap.put(type1, PlantList.SortType.asc);
                }
            }
        }

        // Any order other than ascending, including a missing entry, shows the descending icon.
        sortType = sortTypeMap.get(type1);
        switch (type1) {
            case 0:
                int id = R.drawable.icon_asc;
                if (sortType != PlantList.SortType.asc) {
                    id = R.drawable.icon_desc;
                }

                mIvStationName.setImageResource(id);
                break;
            case 1:
                int id1 = R.drawable.icon_asc;
                if (sortType != PlantList.SortType.asc) {
                    id1 = R.drawable.icon_desc;
                }
                mIvStationTime.setImageResource(id1);
                break;
            case 2:
                int id2 = R.drawable.icon_asc;
                if (sortType != PlantList.SortType.asc) {
                    id2 = R.drawable.icon_desc;
                }
                mIvStationPower.setImageResource(id2);
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the flag is read here. onResume runs after this and uses it to restore the
        // non-search layout.
        isFromChildPage = intent.getBooleanExtra("isFromChildPage", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Returning from a child page resets the search UI. Setting the inner text to empty goes
        // through the SearchView's text watcher to onQueryTextChange, which puts mStationInfos
        // back in the adapter.
        if (isFromChildPage) {
            // 从子页面返回时恢复刷新模式和搜索前的界面状态
            if (ptrFrameLayout.getMode() == PtrFrameLayout.Mode.NONE) {
                ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
            }
            mSearchView.clearFocus();
            if (!TextUtils.isEmpty(textView.getText())) {
                textView.setText("");
            }
            if (topTab.getVisibility() == View.GONE) {
                topTab.setVisibility(View.VISIBLE);
            }
            if (messageBox.getVisibility() == View.GONE) {
                messageBox.setVisibility(View.VISIBLE);
            }
            if (mBack.getVisibility() == View.INVISIBLE) {
                mBack.setVisibility(View.VISIBLE);
            }
            if (cancel.getVisibility() == View.VISIBLE) {
                mStatoinList.setSelection(0);
            }
            if (cancel.getVisibility() == View.VISIBLE) {
                cancel.setVisibility(View.GONE);
            }
            isFromChildPage = false;
        }
        // These run on every resume, including the first one right after onCreate, so the first
        // launch sends two plant list requests. The message icon is set to the no-message image
        // until a reply shows unread messages.
        hasWaitRead = false;
        powerCount = 0;
        deviceWarningCount = 0;
        limitWarningCount = 0;
        inefficentWarningCount = 0;
        allCount = 0;
        messageBox.setImageResource(R.drawable.ic_no_message);
        requestMessageBox();
        requestPlantList();

        messageDatabase.loadMessagefromDB(MiantainStationList.this, mHandler,
                1000, 1, -10, "allStation");
    }

    private void handleStationBean(final PlantList plantList) {
        // The list is cleared before the return code is checked, so a failed reply leaves
        // mStationInfos empty. The method then only releases the refresh header.
        mStationInfos.clear();
        if (plantList.getmRetCode() != ServerRet.OK) {
            // 表明服务器返回不正常，需要刷新header刷新状态
            ptrFrameLayout.refreshComplete();
            return;
        }
        mPlantList = plantList;
        PlantList.MaintainStationBean[] stationInfos = plantList.getStationList();
        // 表明服务器返回条目为空，不发送多个电站中电站的电量请求
        if (null == stationInfos) {
            updateStationInfo(type, true, false);
            return;
        }

        Message message;
        alarmMgr = AlarmMgrImpl.getInstance();
        // A null alarm address skips the device and limit alarm requests. A null KPI address, or
        // one equal to "0", skips the inefficient alarm request.
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        String xmppUrl = LocalData.getInstance().getXmppAppKpiIp(null);

        int size = stationInfos.length;
        // 存入本地list
        for (int i = 0; i < size; i++) {
            // Passing the array position as index gives each entity an identity that survives
            // sorting. Async replies are matched to rows through it.
            addItemEntity(stationInfos[i], i);
        }
        // allCount is the number of 501 replies the power sort waits for: one per station kept,
        // as null array entries that addItemEntity skips get no request.
        allCount = mStationInfos.size();
        // 得到数据后就排序一次
        updateStationInfo(type, mStationInfos.isEmpty(), true);
        // 第二次请求属性和告警
        for (int i = 0; i < mStationInfos.size(); i++) {
            // The same Message, carrying arg1 = entity.index, is passed to all four requests for
            // this station. Each reply returns it through getUserDefinedMessage so the row can be
            // found.
            ItemEntity entity = mStationInfos.get(i);
            message = new Message();
            message.arg1 = entity.index;
            Map<String, String> urlParams = new HashMap<String, String>();
            String stationId = entity.sid;
            urlParams.put("stationId", stationId);
            if (!provider.requestPlantInfo(mHandler, mURL, urlParams, message)) {
                com.altania.wapp.platform.logmgr.Log.i(TAG, "requestPlantInfo failed!");
            }
            if (null != url) {
                if (!alarmMgr.requestAlarmNum(mHandler, url, urlParams, message)) {
                    com.altania.wapp.platform.logmgr.Log.i(TAG, "requestAlarmNum failed!");
                }
                if (!alarmMgr.requestLimitAlarmNum(mHandler, url, urlParams, message)) {
                    com.altania.wapp.platform.logmgr.Log.i(TAG, "requestLimitAlarmNum failed!");
                }
            }

            // The map is cleared and refilled after the first three requests: those use stationId,
            // while the inefficient alarm request uses sid, alarmType and state.
            urlParams.clear();
            // 基于数据状态信息异常的预警信息
            urlParams.put("sid", stationId);
            urlParams.put("alarmType", "behindAlarm");
            urlParams.put("state", String.valueOf(0));
            // 异步返回的请求通过arg1识别电站
            if (null != xmppUrl && !xmppUrl.equals("0")) {
                if (!alarmMgr.requestInefficientAlarmNum(mHandler,
                        LocalData.getInstance().getXmppAppKpiIp(null), urlParams, message)) {
                    com.altania.wapp.platform.logmgr.Log
                            .i(TAG, "requestInefficientAlarmNum failed!");
                }
            }
        }

        // 初始化电站列表
        ContactsHelperMiantain.getInstance().startLoadContacts(mStationInfos);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void addItemEntity(PlantList.MaintainStationBean stationInfo, int index) {
        // A null array entry is skipped without creating a row, so index values can have gaps.
        if (null == stationInfo) {
            return;
        }

        ItemEntity entity = new ItemEntity();
        entity.index = index;
        entity.stationName = stationInfo.getStationName();
        entity.sid = stationInfo.getsId();
        // Double.MIN_VALUE serves as the no-value marker for power and capacity. When today's
        // power carries it, no kWh unit is appended.
        entity.todayPower = NumberFormatPresident.format(stationInfo.getTodayPower(),
                "###,##0.00", "")
                + (stationInfo.getTodayPower() == Double.MIN_VALUE ? "" : "kWh");
        entity.capacity = stationInfo.getInstallCapacity();
        // The displayed capacity is the first two strings returned by handlePowerUnit3, joined
        // together. The raw number is kept in capacity for the efficiency calculation.
        String capacity[] = Utils.handlePowerUnit3(stationInfo.getInstallCapacity());
        entity.installCapacity = capacity[0] + capacity[1];
        double perTime_d;
        String perTime;
        // Zero or missing capacity yields -1 and "N/A" instead of dividing by zero. Otherwise
        // hours = todayPower / (capacity × 1000); for example, 12000 / (5 × 1000) = 2.40h.
        if (stationInfo.getInstallCapacity() == 0
                || stationInfo.getInstallCapacity() == Double.MIN_VALUE) {
            perTime_d = -1;
            perTime = "N/A";
        } else {
            perTime_d = (stationInfo.getTodayPower() / (stationInfo.getInstallCapacity() * 1000));
            perTime = NumberFormatPresident.numberFormat(perTime_d, "###,##0.00", "h");
        }
        entity.perTime_d = perTime_d;
        entity.perTime = perTime;
        // Placeholders shown until the matching realtime and alarm replies arrive.
        entity.perPower = "N/A";
        entity.deviceAlarmNum = "N/A";
        entity.limitAlarmNum = "N/A";
        entity.inefficientAlarmNum = "N/A";
        // Raises the pending mark from 0 to 1. getView shows a progress bar while it is nonzero,
        // and handleAlarmNumBack brings it back to 0 on the first accepted alarm reply.
        entity.requestAlarmNumCount++;
        mStationInfos.add(entity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                hideSoftInput();
                back();
                break;
            case R.id.rlyt_station_name:
                // Name and time sorting apply at once because their data is already in each
                // entity. updateStationInfo also moves the highlight.
                type = 0;
                if (preType == 0) {
                    updateSort(0, true);
                }
                updateStationInfo(type, false, true);
                preType = type;
                mStatoinList.setSelection(0);
                break;
            case R.id.rlyt_station_power:
                // Power efficiency is known only after every 501 reply. If replies are still
                // pending, this tap only moves the highlight and records type; the last 501 reply
                // then sorts by the current type.
                type = 2;
                if (2 == preType) {
                    updateSort(2, true);
                }
                changeBg(type);

                if (powerCount == allCount) {
                    updateStationInfo(type, false, true);
                }
                preType = type;
                mStatoinList.setSelection(0);
                break;
            case R.id.rlyt_station_time:
                type = 1;
                if (1 == preType) {
                    updateSort(1, true);
                }
                updateStationInfo(type, false, true);
                preType = type;
                mStatoinList.setSelection(0);
                break;
            case R.id.iv_message_box:
                // The message box opens the new or old activity depending on the LocalData switch,
                // asking for all stations.
                if (messageBox.getVisibility() == View.VISIBLE) {
                    Intent intent;
                    if (LocalData.getInstance().getShowNewMessagaBox()) {
                        intent = new Intent(this, NewMessageBoxActivity.class);
                    } else {
                        intent = new Intent(this, MessageBoxActivity.class);
                    }
                    // messageBox的stationid查询所有消息时为allstation
                    intent.putExtra("stationId", "allStation");
                    startActivity(intent);
                }
                break;
            case R.id.tv_cancel:
                // Clearing searchList stops handleAlarmNumBack from pushing it into the adapter.
                // Emptying the text field then triggers onQueryTextChange, which restores the full
                // list.
                if (cancel.getVisibility() == View.VISIBLE) {
                    if (null != searchList && searchList.size() > 0) {
                        searchList.clear();
                    }
                    mBack.setVisibility(View.VISIBLE);
                    ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                    textView.setText("");
                    mSearchView.clearFocus();
                    cancel.setVisibility(View.GONE);
                    messageBox.setVisibility(View.VISIBLE);
                    topTab.setVisibility(View.VISIBLE);
                    mStatoinList.setSelection(0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Back sends the user to SwitchOverActivity with the plant list. A station id already in
     * LocalData is kept; otherwise the first row in the current order is chosen. With no station
     * id and no rows, the activity finishes instead.
     */
    private void back() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A missing plant list or station array is reported as size 0.
        bundle.putInt("stationListSize", (null != mPlantList && null != mPlantList
                .getStationList()) ? mPlantList.getStationList().length : 0);
        bundle.putSerializable("stationList", mPlantList);
        intent.putExtras(bundle);
        LastPosition = LocalData.getInstance().getStationId();
        if (LastPosition != null) {
            LocalData.getInstance().setStationId(LastPosition);
        } else {
            if (null != mStationInfos && !mStationInfos.isEmpty()) {
                LocalData.getInstance().setStationId(mStationInfos.get(0).sid);
            } else {
                finish();
                return;
            }

        }
        intent.putExtra("isOverViewCome", false);
        intent.setClass(MiantainStationList.this, SwitchOverActivity.class);
        startActivity(intent);
    }

    /**
     * 对电站信息排序后更新视图
     */
    private void updateStationInfo(final int type1, final boolean isRequestComplete,
            boolean isSort) {
        // Sorts mStationInfos in place with the tab's stored order. With no map yet, null is
        // passed as the order.
        if (isSort) {
            mStationCompare.setType(type1, sortTypeMap != null ? sortTypeMap.get(type1) : null);
            Collections.sort(mStationInfos, mStationCompare);
        }
        changeBg(type1);
        if (null == mStationAdapter) {
            ptrFrameLayout.refreshComplete();
            return;
        }
        // 请求完成后关闭刷新状态
        if (isRequestComplete) {
            ptrFrameLayout.refreshComplete();
        }
        mStationAdapter.setDatas(mStationInfos);
    }

    /**
     * Holds a reference to whichever list was last given to it (mStationInfos or searchList) and
     * reads it directly in getView.
     */
    private class StationAdapter extends BaseAdapter {
        private List<ItemEntity> mDatas;

        public StationAdapter() {
        }

        public void setDatas(List<ItemEntity> stationLists) {
            mDatas = stationLists;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list reads as zero rows, which covers the time before the first setDatas
            // call.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 添加缓存变量，避免从xml文件中重新加载
            ViewHolder holder;
            // Rows are inflated once per recycled view. The layout choice follows the same
            // language rule as onCreate, and later binds reuse the holder kept in the tag.
            if (null == convertView) {
                holder = new ViewHolder();
                String mLanguage = Utils.getConfigLanguge(mContext);
                if (mLanguage.endsWith("en")) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.station_lsit_item_en, null, false);
                } else if (mLanguage.endsWith("ja")) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.station_lsit_item_ja, null, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item,
                            null, false);
                }
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.stationName = (TextView) convertView.findViewById(R.id.station_name);
                holder.capacity = (TextView) convertView.findViewById(R.id.capacity);
                holder.todayPower = (TextView) convertView.findViewById(R.id.day_power);
                holder.perPower = (TextView) convertView.findViewById(R.id.power_efficiency);
                holder.perTime = (TextView) convertView.findViewById(R.id.time_efficiency);
                holder.deviceAlarmNum = (TextView) convertView
                        .findViewById(R.id.tv_device_alarm_num);
                holder.limitAlarmNum = (TextView) convertView.findViewById(R.id.tv_limit_alarm_num);
                holder.inefficientAlarmNum = (TextView) convertView
                        .findViewById(R.id.tv_inefficient_alarm_num);
                holder.inefficientAlarmName = (TextView) convertView
                        .findViewById(R.id.tv_inefficient_alarm);
                holder.wraningContainer = (LinearLayout) convertView
                        .findViewById(R.id.warning_container);
                holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_alarm_num_cover);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The shown number is the row's position in the current order, not the entity's index.
            holder.num.setText(String.valueOf(position + 1));
            holder.stationName.setText(mDatas.get(position).stationName);
            holder.capacity.setText(mDatas.get(position).installCapacity);
            holder.todayPower.setText(mDatas.get(position).todayPower);
            holder.perPower.setText(mDatas.get(position).perPower);
            holder.perTime.setText(mDatas.get(position).perTime);

            holder.deviceAlarmNum.setText(mDatas.get(position).deviceAlarmNum);
            holder.limitAlarmNum.setText(mDatas.get(position).limitAlarmNum);
            holder.inefficientAlarmName.setText(getString(R.string.inefficiency_alarm));
            holder.inefficientAlarmNum.setText(mDatas.get(position).inefficientAlarmNum);
            // The alarm counts row is shown only when an alarm address is configured, matching the
            // requests skipped in handleStationBean.
            if (!TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(
                    AuthRightType.APP_ALARM_MAN))) {
                holder.wraningContainer.setVisibility(View.VISIBLE);
            } else {
                holder.wraningContainer.setVisibility(View.GONE);
            }
            // When no alarm reply is pending but the bar is visible, a ONE_ALARM_NUM_BACK message
            // hides this holder's bar 1000 ms later. When replies are pending, the bar is shown if
            // an alarm address exists.
            if (mDatas.get(position).requestAlarmNumCount == 0) {
                if (holder.mProgressBar.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = ONE_ALARM_NUM_BACK;
                    msg.obj = holder;
                    mHandler.sendMessageDelayed(msg, 1000);
                }

            } else {
                if (holder.mProgressBar.getVisibility() == View.GONE) {
                    String url = SvrVarietyLocalData.getInstance().getIP(
                            AuthRightType.APP_ALARM_MAN);
                    if (!TextUtils.isEmpty(url)) {
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                    }

                }
            }
            return convertView;
        }

        private class ViewHolder {
            // 序号
            private TextView num;
            // 电站名称
            private TextView stationName;
            // 电站容量
            private TextView capacity;
            // 今日发电量
            private TextView todayPower;
            // 电量效率
            private TextView perPower;
            // 时间效率
            private TextView perTime;
            // 设备告警
            private TextView deviceAlarmNum;
            // 越限告警
            private TextView limitAlarmNum;
            // 低效告警数量
            private TextView inefficientAlarmNum;
            // 低效告警名称
            private TextView inefficientAlarmName;
            private LinearLayout wraningContainer;

            private ProgressBar mProgressBar;
        }
    }

    /**
     * 电站列表cell的映射bean
     */
    public static class ItemEntity {

        /**
         * Position of the station in the server array. It is the key used by getItemEbtity, so it
         * must stay unique within one load.
         */
        public int index;
        public String stationName;
        public String sid;
        public String installCapacity;
        public String todayPower;
        public String perPower;
        public String perTime;
        public String deviceAlarmNum;
        public String limitAlarmNum;
        public String inefficientAlarmNum;
        public String riskEarlyAlarmNum;
        public double capacity; // 装机容量数值
        public int type;
        /**
         * Sort key, pinyin units, phone numbers, match keywords and child entries are only set
         * through the constructors and accessors below.
         */
        private String mSortKey;
        private List<PinyinUnit> mNamePinyinUnits; // 名称对应的拼音
        private List<String> mPhoneNumberList;
        // 该ItemEntity是否属于拥有多个号码的条目
        private boolean mBelongMultipleContactsPhone;
        private boolean mHideOperationView; // 是否隐藏操作按钮
        private StringBuffer mMatchKeywords; // 匹配的关键字
        private List<ItemEntity> mMultipleNumbersContacts; // 多个号码的联系人的各自的新的ItemEntity列表
        // 对于多个号码的ItemEntity对象，是否隐藏
        private boolean mHideMultipleContacts;
        private boolean mSelected; // 是否选中

        // 设备告警明细
        public String[] deviceAlarmSpec = { "N/A", "N/A", "N/A" };
        // 越限告警明细
        public String[] limitAlarmSpec = { "N/A", "N/A", "N/A" };
        // 时间效率
        public double perTime_d;
        // 电量效率
        public double perPower_d;
        // 低效告警明细
        public String[] inefficientAlarmSpec = { "N/A", "N/A", "N/A" };
        /**
         * Nonzero while this row is waiting for an alarm reply. It drives the row's progress bar.
         */
        public int requestAlarmNumCount = 0;

        public ItemEntity() {
        }

        /**
         * Only this constructor creates mMatchKeywords and mMultipleNumbersContacts. Entities
         * built with the no-arg constructor, like those from addItemEntity, leave them null, so
         * the keyword methods and addPhoneNumber expect entities made here.
         */
        public ItemEntity(String sId, String stationName, String phoneNumber, String installCapacity,
                String todayPower, String perPower, String perTime, String deviceAlarmNum,
                String limitAlarmNum, String inefficientAlarmNum, String riskEarlyAlarmNum) {
            this.stationName = stationName;
            this.sid = sId;
            this.installCapacity = installCapacity;
            this.todayPower = todayPower;
            this.perPower = perPower;
            this.perTime = perTime;
            this.deviceAlarmNum = deviceAlarmNum;
            this.limitAlarmNum = limitAlarmNum;
            this.inefficientAlarmNum = inefficientAlarmNum;
            this.riskEarlyAlarmNum = riskEarlyAlarmNum;
            this.setPhoneNumberList(new ArrayList<String>());
            getPhoneNumberList().add(phoneNumber);
            this.setNamePinyinUnits(new ArrayList<PinyinUnit>());
            mMatchKeywords = new StringBuffer();
            mMatchKeywords.delete(0, mMatchKeywords.length());
            // 初始化其对应的新的子ItemEntity列表，以便于多个电话号码联系人显示
            setMultipleNumbersContacts(new ArrayList<MiantainStationList.ItemEntity>());
            setSelected(false);
            setHideMultipleContacts(false);
            setHideOperationView(true);
            setBelongMultipleContactsPhone(false);
        }

        public ItemEntity(String sId, String stationName, String phoneNumber, String installCapacity,
                String todayPower, String perPower, String perTime, String deviceAlarmNum,
                String limitAlarmNum, String inefficientAlarmNum) {
            // Fills in "0" for riskEarlyAlarmNum.
            this(sId, stationName, phoneNumber, installCapacity, todayPower, perPower, perTime,
                    deviceAlarmNum, limitAlarmNum, inefficientAlarmNum, "0");
        }

        @Override
        public String toString() {
            return "ItemEntity{" +
                    "stationName='" + stationName + '\'' +
                    ", installCapacity='" + installCapacity + '\'' +
                    ", todayPower='" + todayPower + '\'' +
                    ", perPower='" + perPower + '\'' +
                    ", perTime='" + perTime + '\'' +
                    ", deviceAlarmNum='" + deviceAlarmNum + '\'' +
                    ", limitAlarmNum='" + limitAlarmNum + '\'' +
                    ", inefficientAlarmNum='" + inefficientAlarmNum + '\'' +
                    ", capacity=" + capacity +
                    ", type=" + type +
                    '}';
        }

        public List<PinyinUnit> getNamePinyinUnits() {
            return mNamePinyinUnits;
        }

        public void setNamePinyinUnits(List<PinyinUnit> namePinyinUnits) {
            this.mNamePinyinUnits = namePinyinUnits;
        }

        /**
         * Returns the first stored number, or null when the list is missing or empty.
         */
        public String getPhoneNumber() {
            if (mPhoneNumberList == null || mPhoneNumberList.size() < 1) {
                return null;
            }
            return mPhoneNumberList.get(0);
        }

        public List<String> getPhoneNumberList() {
            return mPhoneNumberList;
        }

        public void setPhoneNumberList(List<String> phoneNumberList) {
            this.mPhoneNumberList = phoneNumberList;
        }

        /**
         * 此方法添加电话号码进入该ItemEntity的电话号码列表，同时更新其对应的新的子ItemEntity列表的BelongMultipleContactsPhone=true
         * @param phoneNumber
         */
        public void addPhoneNumber(String phoneNumber) {
            // Duplicates are found by scanning to a match; the new number is added only when the
            // loop reaches the end. With ["a"], adding "a" breaks at i = 0 and nothing changes.
            // Adding "b" ends with i = 1, equal to the size, so it is appended along with a hidden
            // child entry.
            if (mPhoneNumberList == null) {
                mPhoneNumberList = new ArrayList<String>();
            }
            int i;
            for (i = 0; i < mPhoneNumberList.size(); i++) {
                if (mPhoneNumberList.get(i).equals(phoneNumber)) {
                    break;
                }
            }
            if (i >= mPhoneNumberList.size()) {
                mPhoneNumberList.add(phoneNumber);
                ItemEntity entity = new ItemEntity(this.sid, this.stationName, phoneNumber,
                        installCapacity, todayPower, perPower, perTime, deviceAlarmNum,
                        limitAlarmNum, inefficientAlarmNum);
                entity.setSortKey(mSortKey);
                // 设置新的子ItemEntity的拼音
                entity.setNamePinyinUnits(this.mNamePinyinUnits);
                // 新的子ItemEntity列表默认都是隐藏的
                entity.setHideMultipleContacts(true);
                // 新的子ItemEntity的类型是拥有多个号码的联系人中的具体号码
                entity.setBelongMultipleContactsPhone(true);
                mMultipleNumbersContacts.add(entity); // 新的子ItemEntity列表添加号码
                this.setBelongMultipleContactsPhone(true); // 父ItemEntity列表修改成多个电话号码的联系人
            }
        }

        public String getSortKey() {
            return mSortKey;
        }

        public void setSortKey(String sortKey) {
            this.mSortKey = sortKey;
        }

        public StringBuffer getMatchKeywords() {
            return mMatchKeywords;
        }

        public void setMatchKeywords(String matchKeywords) {
            // The same buffer is emptied and refilled, so a reference obtained earlier from
            // getMatchKeywords sees the new text.
            this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
            this.mMatchKeywords.append(matchKeywords);
        }

        public void clearMatchKeywords() {
            this.mMatchKeywords.delete(0, this.mMatchKeywords.length());
        }

        public List<ItemEntity> getMultipleNumbersContacts() {
            return mMultipleNumbersContacts;
        }

        public void setMultipleNumbersContacts(List<ItemEntity> multipleNumbersContacts) {
            this.mMultipleNumbersContacts = multipleNumbersContacts;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            this.mSelected = selected;
        }

        public boolean isHideMultipleContacts() {
            return mHideMultipleContacts;
        }

        public void setHideMultipleContacts(boolean hideMultipleContacts) {
            this.mHideMultipleContacts = hideMultipleContacts;
        }

        public boolean isHideOperationView() {
            return mHideOperationView;
        }

        public void setHideOperationView(boolean hideOperationView) {
            this.mHideOperationView = hideOperationView;
        }

        public boolean isBelongMultipleContactsPhone() {
            return mBelongMultipleContactsPhone;
        }

        public void setBelongMultipleContactsPhone(boolean belongMultipleContactsPhone) {
            this.mBelongMultipleContactsPhone = belongMultipleContactsPhone;
        }
    }

    /**
     * listview的item被点击的监听器
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until a plant list with a station array has arrived. The row comes
        // from the adapter, so in search mode it is the search result's entity.
        if (null == mPlantList || null == mPlantList.getStationList()
                || position > mPlantList.getStationList().length) {
            return;
        }
        hideSoftInput();
        ItemEntity entity = (ItemEntity) parent.getItemAtPosition(position);
        LocalData.getInstance().setStationInstall(String.valueOf(entity.installCapacity));
        if (null != entity)
            setListResult(entity.sid);
    }

    /**
     * 传递listview中被点中的item
     * @param sid
     */
    private void setListResult(String sid) {
        // Stores the chosen station id in LocalData, then opens SwitchOverActivity with the plant
        // list and, when present, its length.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stationList", mPlantList);
        if (null != mPlantList.getStationList()) {
            intent.putExtra("stationListSize", mPlantList.getStationList().length);
        }
        intent.putExtras(bundle);
        LocalData.getInstance().setStationId(sid);
        intent.putExtra("isOverViewCome", false);
        intent.setClass(MiantainStationList.this, SwitchOverActivity.class);
        startActivity(intent);
    }

    /**
     * Looks up the row by index rather than list position, because sorting moves rows. Returns
     * null when no row has that index.
     */
    private ItemEntity getItemEbtity(int index) {
        if (null != mStationInfos && mStationInfos.size() > 0) {
            for (ItemEntity entity : mStationInfos) {
                if (null != entity && index == entity.index) {
                    return entity;
                }
            }
        }

        return null;
    }

    /**
     * Entries with any null alarm text are left alone. Otherwise the pending mark is lowered
     * without going below zero and the list redraws. In search mode the matching result also gets
     * the new values and searchList is rebound, so the visible rows update.
     */
    private void handleAlarmNumBack(ItemEntity entity) {
        if (null == entity.deviceAlarmNum || null == entity.limitAlarmNum
                || null == entity.inefficientAlarmNum) {
            return;
        }
        if (entity.requestAlarmNumCount != 0) {
            entity.requestAlarmNumCount--;
        }

        mStationAdapter.notifyDataSetChanged();
        if (null != searchList && searchList.size() > 0) {
            for (ItemEntity searchItem : searchList) {
                if (entity.sid.equals(searchItem.sid)) {
                    searchItem.perPower = entity.perPower;
                    searchItem.deviceAlarmNum = entity.deviceAlarmNum;
                    searchItem.limitAlarmNum = entity.limitAlarmNum;
                    searchItem.inefficientAlarmNum = entity.inefficientAlarmNum;
                    searchItem.requestAlarmNumCount = entity.requestAlarmNumCount;
                    mStationAdapter.setDatas(searchList);
                    break;
                }
            }

        }
    }

    private void HandleDeviceNumReturn(Object retUrl) {
        // 根据各类MSG返回信息获取具体实体对象
        if (retUrl instanceof AlarmNumInfo) {
            AlarmNumInfo alarmNumBean = (AlarmNumInfo) retUrl;
            // Replies are counted even when ignored. Once as many device-alarm replies as stations
            // have been counted, later ones are dropped. The counter is reset to 0 in
            // onRefreshBegin and onResume.
            if (null != alarmNumBean && deviceWarningCount < mStationInfos.size()
                    && ServerRet.OK == alarmNumBean.getRetCode()) {
                // Integer.MIN_VALUE in any of the three counts means no value and counts as 0.
                // Totals above 99 show as "99+". For example, 3, missing and 120 give 123, which
                // shows "99+"; 2, 1 and 0 give "3".
                ItemEntity entity = getItemEbtity(alarmNumBean.getUserDefinedMessage().arg1);
                int importantWarningNum = alarmNumBean.getImportantWarningNum();
                int commonWarningNum = alarmNumBean.getCommonWarningNum();
                int tipsWarningNum = alarmNumBean.getTipsWarningNum();

                importantWarningNum = importantWarningNum == Integer.MIN_VALUE ? 0 : importantWarningNum;
                commonWarningNum = commonWarningNum == Integer.MIN_VALUE ? 0 : commonWarningNum;
                tipsWarningNum = tipsWarningNum == Integer.MIN_VALUE ? 0 : tipsWarningNum;
                int warnNum = importantWarningNum + commonWarningNum + tipsWarningNum;
                String deviceAlarmNum = "N/A";
                if (warnNum != Integer.MIN_VALUE) {
                    if (warnNum > 99) {
                        deviceAlarmNum = "99+";
                    } else {
                        deviceAlarmNum = String.valueOf(warnNum);
                    }
                }
                entity.deviceAlarmNum = deviceAlarmNum;
                handleAlarmNumBack(entity);
            }
        }
        deviceWarningCount++;
    }

    /**
     * Same rules as the device handler for limit alarms. Replies are counted whether or not they
     * are applied, and updates stop once the count reaches the number of rows.
     */
    private void HandleLimitNumReturn(Object alarmNumBean1) {
        if (alarmNumBean1 instanceof AlarmNumInfo) {
            AlarmNumInfo alarmNumBean = (AlarmNumInfo) alarmNumBean1;
            if (null != alarmNumBean && limitWarningCount < mStationInfos.size()
                    && ServerRet.OK == alarmNumBean.getRetCode()) {
                ItemEntity entity = getItemEbtity(alarmNumBean.getUserDefinedMessage().arg1);
                int importantWarningNum = alarmNumBean.getImportantWarningNum();
                int commonWarningNum = alarmNumBean.getCommonWarningNum();
                int tipsWarningNum = alarmNumBean.getTipsWarningNum();

                importantWarningNum = importantWarningNum == Integer.MIN_VALUE ? 0 : importantWarningNum;
                commonWarningNum = commonWarningNum == Integer.MIN_VALUE ? 0 : commonWarningNum;
                tipsWarningNum = tipsWarningNum == Integer.MIN_VALUE ? 0 : tipsWarningNum;
                int warnNum = importantWarningNum + commonWarningNum + tipsWarningNum;
                String limitAlarmNum = "N/A";
                if (warnNum != Integer.MIN_VALUE) {
                    if (warnNum > 99) {
                        limitAlarmNum = "99+";
                    } else {
                        limitAlarmNum = String.valueOf(warnNum);
                    }
                }
                entity.limitAlarmNum = limitAlarmNum;
                handleAlarmNumBack(entity);
            }
        }
        limitWarningCount++;
    }

    /**
     * Same rules as the device handler for inefficient alarms, with its own counter limited to the
     * number of rows.
     */
    private void HandleInefficentNumReturn(Object alarmNumBean1) {
        if (alarmNumBean1 instanceof AlarmNumInfo) {
            AlarmNumInfo alarmNumBean = (AlarmNumInfo) alarmNumBean1;
            if (null != alarmNumBean && inefficentWarningCount < mStationInfos.size()
                    && ServerRet.OK == alarmNumBean.getRetCode()) {
                // 根据arg1确定修改的哪一个
                ItemEntity entity = getItemEbtity(alarmNumBean.getUserDefinedMessage().arg1);
                int importantWarningNum = alarmNumBean.getImportantWarningNum();
                int commonWarningNum = alarmNumBean.getCommonWarningNum();
                int tipsWarningNum = alarmNumBean.getTipsWarningNum();

                importantWarningNum = importantWarningNum == Integer.MIN_VALUE ? 0 : importantWarningNum;
                commonWarningNum = commonWarningNum == Integer.MIN_VALUE ? 0 : commonWarningNum;
                tipsWarningNum = tipsWarningNum == Integer.MIN_VALUE ? 0 : tipsWarningNum;
                int warnNum = importantWarningNum + commonWarningNum + tipsWarningNum;
                String inefficientAlarmNum = "N/A";
                if (warnNum != Integer.MIN_VALUE) {
                    if (warnNum > 99) {
                        inefficientAlarmNum = "99+";
                    } else {
                        inefficientAlarmNum = String.valueOf(warnNum);
                    }
                }
                entity.inefficientAlarmNum = inefficientAlarmNum;
                handleAlarmNumBack(entity);
            }
        }
        inefficentWarningCount++;
    }

    /**
     * Hides the keyboard for the SearchView's window and drops its focus. This does nothing before
     * the SearchView is assigned in onCreate.
     */
    private void hideSoftInput() {
        if (mSearchView == null) {
            return;
        }
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
        mSearchView.clearFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the Utils call in onResume.
        Utils.umengOnPause(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key goes through back(), and super is not called for it, so the activity's
        // default back handling does not run on this key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return false;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean isXmppServiceWorked() {
        // Looks at no more than 30 running services and matches the class name exactly. On newer
        // Android releases, the list holds only this app's own services.
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.altania.wapp.business.xmpp.service.MessageService".equals(runningService.get(i).service
                    .getClassName().toString())) {
                return true;
            }
        }
        return false;
    }

    public boolean isPushServiceWorked() {
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.altania.wapp.business.mqtt.PushService".equals(runningService.get(i).service
                    .getClassName().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for page 1 with up to 100 messages. The new message box asks for unread messages from
     * the last three days. The old one asks for messages since the database update time, or the
     * last three days when that time is an empty string.
     */
    private void requestMessageBox() {
        HashMap<String, String> tmpMap = new HashMap<String, String>();
        tmpMap.put("userName", LocalData.getInstance().getLoginUserName());
        tmpMap.put("page", "1");
        tmpMap.put("pageSize", "100");
        MessageDatabase messageDatabase = MessageDatabase.getInstance();
        if (LocalData.getInstance().getShowNewMessagaBox()) {
            tmpMap.put("msgType", "");
            tmpMap.put("isRead", "0");
            tmpMap.put("lastDate", getThreeDayAgo());
         } else {
            if ("".equals(messageDatabase.getUpdateTime())) {
                tmpMap.put("lastDate", getThreeDayAgo());
            } else {
                tmpMap.put("lastDate", messageDatabase.getUpdateTime());
            }
        }
        Elec2TypeTicketMgrImpl mgr = Elec2TypeTicketMgrImpl.getInstance();
        // Both the message request and the fault to-do request use the address parsed from the KPI
        // setting. The to-do request asks for page 1 with 50 items of type "fault".
        String url = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        if (!mgr.getMessageScanInfo(mHandler, url, tmpMap)) {
            com.altania.wapp.platform.logmgr.Log.i(TAG, "getMessageScanInfo request failed!");
        }
        // 故障消息盒子特殊提示
        Elec2TypeTicketMgrImpl.getInstance().getElec2TypeTicketTodoObjList(mHandler, url, new Elec2TypeTicketTodoReq( LocalData.getInstance().getLoginUserName(), null, null, 1, 50, "fault", Utils.getConfigLanguge(this)), null);
    }

    /**
     * 获取当前时间的前三天
     */
    private String getThreeDayAgo() {
        // Moves back three calendar days with Calendar.add, which handles month and year borders.
        // The result keeps the time of day and is formatted in the default time zone.
        Calendar calendar = Calendar.getInstance();//当前时间
        calendar.add(Calendar.DATE, -3);
        Date date = calendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * The no-argument Handler binds to the thread that creates the activity, the main thread. All
     * replies, counters and list changes are therefore handled on that one thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 推送注册返回
                case 2804: {
                    // With a topic id, PushService is started with the topic, address, user name
                    // and password, unless it is already running or the KPI address is "0".
                    // Without one, MessageService is started under the same two conditions.
                    if (msg.obj instanceof PushRegisterRetMsg) {
                        com.altania.wapp.platform.logmgr.Log.i("MiantainStationListActivity",
                                "PushRegisterRetMsg data come!");
                        PushRegisterRetMsg pushRegisterRetMsg = (PushRegisterRetMsg) msg.obj;

                        if (pushRegisterRetMsg.getTopicId() != null) {
                            if (!isPushServiceWorked()
                                    && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                                // 启动推送服务
                                Intent intent = new Intent(MiantainStationList.this, PushService.class);
                                intent.putExtra("topicId",pushRegisterRetMsg.getTopicId());
                                intent.putExtra("address",pushRegisterRetMsg.getAddress());
                                intent.putExtra("userName",pushRegisterRetMsg.getUsername());
                                intent.putExtra("password",pushRegisterRetMsg.getPassword());
                                startService(intent);
                            }
                        } else {
                            // 没有topic时启动xmpp消息服务
                            if (!isXmppServiceWorked()
                                    && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                                startService(new Intent(MiantainStationList.this, MessageService.class));
                            }
                        }
                    }
                    break;
                }
                // 电站列表返回
                case 510: {
                    // Any reply other than a PlantList still releases the refresh header. The
                    // dialog count is lowered in either case.
                    if (msg.obj instanceof PlantList) {
                        PlantList stationList = (PlantList) msg.obj;
                        handleStationBean(stationList);
                    } else {
                        // 无数据列表或者异常时关闭刷新状态
                        ptrFrameLayout.refreshComplete();
                    }
                    if (mCustomProgressDialogManager != null
                            && mCustomProgressDialogManager.isShowing()) {
                        mCustomProgressDialogManager.decrease();
                    }
                    break;
                }
                // 电站实时信息返回
                case 501: {
                    if (msg.obj instanceof PlantInfo) {
                        PlantInfo info = (PlantInfo) msg.obj;
                        // Once powerCount reaches the number of rows, later replies are counted
                        // but not applied.
                        if (null != info && powerCount < mStationInfos.size()
                                && ServerRet.OK == info.getRetCode()) {
                            // 通过arg1匹配到哪一个
                            ItemEntity entity = getItemEbtity(info.getUserDefinedMessage().arg1);
                            // Starts at the no-value marker, so perPower_d keeps it when capacity
                            // is zero or missing. Otherwise it is (currentPower / 1000) /
                            // capacity; for example, 2500 / 1000 / 5 = 0.50.
                            double powerEfficiency_d = Double.MIN_VALUE;
                            String powerEfficiency;
                            // 当前功率由kW换算成MW后除以装机容量
                            if (entity.capacity != 0 && entity.capacity != Double.MIN_VALUE) {
                                powerEfficiency_d = (info.getCurrentPower() / 1000.0) / entity.capacity;
                                powerEfficiency = NumberFormatPresident.numberFormat(
                                        powerEfficiency_d, "###,##0.00", "MW");
                            } else {
                                powerEfficiency = "N/A";
                            }
                            entity.perPower = powerEfficiency;
                            entity.perPower_d = powerEfficiency_d;
                        }
                    }
                    // Every reply counts, including failures and other object types. With 3 rows,
                    // the third reply sorts the list and ends the refresh.
                    powerCount++;
                    if (powerCount == allCount) {
                        updateStationInfo(type, true, true);
                    }
                    break;
                }
                // 设备告警数量返回
                case 2: {
                    HandleDeviceNumReturn(msg.obj);
                    break;
                }
                // 越限告警数量返回
                case 5: {
                    HandleLimitNumReturn(msg.obj);
                    break;
                }
                // 低效告警数量返回
                case 7: {
                    HandleInefficentNumReturn(msg.obj);
                    break;
                }
                case ALL_ALARM_NUM_BACK: {
                    if (null != mStationAdapter) {
                        // Rebinds the full list to the adapter.
                        mStationAdapter.setDatas(mStationInfos);
                    }
                    break;
                }
                case ONE_ALARM_NUM_BACK: {
                    if (msg.obj instanceof StationAdapter.ViewHolder) {
                        StationAdapter.ViewHolder holder = (StationAdapter.ViewHolder) msg.obj;
                        // Hides the progress bar of the holder scheduled by getView.
                        holder.mProgressBar.setVisibility(View.GONE);
                    }

                    break;
                }
                // 消息盒子查询结果
                case 612: {
                    if (msg.obj instanceof MessageBoxBean) {
                        // Once unread messages are known, later results return early. A non-OK
                        // result leaves the icon unchanged. An OK result with an empty list shows
                        // the no-message icon.
                        if (hasWaitRead) {
                            return;
                        }
                        MessageBoxBean mMessageBoxBean = (MessageBoxBean) msg.obj;
                        if (mMessageBoxBean.getServerRet() != ServerRet.OK) {
                            return;
                        }
                        messageBox.setImageResource(R.drawable.ic_no_message);
                        if (mMessageBoxBean != null && mMessageBoxBean.getList() != null
                                && mMessageBoxBean.getList().size() > 0) {
                            hasWaitRead = true;
                            messageBox.setImageResource(R.drawable.ic_get_message);
                        }
                    } else if (msg.obj instanceof NewMessageBoxBean) {
                        if (hasWaitRead) {
                            return;
                        }
                        NewMessageBoxBean mNewMessageBoxBean = (NewMessageBoxBean) msg.obj;
                        if (mNewMessageBoxBean.getServerRet() != ServerRet.OK) {
                            return;
                        }
                        messageBox.setImageResource(R.drawable.ic_no_message);
                        if (mNewMessageBoxBean != null && mNewMessageBoxBean.getList() != null && mNewMessageBoxBean.getList().size() > 0 ) {
                            hasWaitRead = true;
                            messageBox.setImageResource(R.drawable.ic_get_message);
                        }
                    }
                    break;
                }
                // 故障待办查询结果
                case 601:
                    // An OK fault to-do result with entries only turns the message icon on. It
                    // never turns it off and does not set hasWaitRead.
                    if (msg.obj instanceof Elec2TypeTicketTodoRet) {
                        Elec2TypeTicketTodoRet mElec2TypeTicketTodoRet = (Elec2TypeTicketTodoRet) msg.obj;
                        if (mElec2TypeTicketTodoRet.getmServerRet().equals(ServerRet.OK) &&
                                mElec2TypeTicketTodoRet.getmListTicketTodoRet() != null &&
                                mElec2TypeTicketTodoRet.getmListTicketTodoRet().size() > 0) {
                            messageBox.setImageResource(R.drawable.ic_get_message);
                        }
                    }
                    break;
                // 本地数据库消息
                case 60: {
                    // A list result turns the icon on if any message has the WAIT_READ flag. An
                    // empty list changes nothing. A NewMessageBoxBean result, unlike the list
                    // form, ignores hasWaitRead and can also turn the icon off.
                    if (msg.obj instanceof List) {
                        if (hasWaitRead) {
                            return;
                        }

                        List<MessageBoxBean.MessageInfo> messageList = (List<MessageBoxBean.MessageInfo>) msg.obj;
                        if (null == messageList || messageList.size() == 0) {
                            return;
                        }
                        for (MessageBoxBean.MessageInfo info : messageList) {
                            if (info.getReadflag() == MessageSQLiteHelper.WAIT_READ) {
                                hasWaitRead = true;
                                messageBox.setImageResource(R.drawable.ic_get_message);
                            }
                        }
                    } else if (msg.obj instanceof NewMessageBoxBean) {
                        NewMessageBoxBean messageData = (NewMessageBoxBean)msg.obj;
                        if (messageData.getNotReadNum() > 0) {
                            hasWaitRead = true;
                            messageBox.setImageResource(R.drawable.ic_get_message);
                        } else {
                            hasWaitRead = false;
                            messageBox.setImageResource(R.drawable.ic_no_message);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
