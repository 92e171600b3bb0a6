/*
 * Shows the station list for the login user name as a sectioned, searchable list and, when a
 * station is picked, stores its id and opens SwitchOverActivity. Each onResume asks
 * PlantInfoProviderImpl for the list through mHandler. The reply reaches
 * mBussinessMessageListener, which passes it to handleStationBean to sort it, add header rows and
 * build the letter index, and then reapplies the current search text. Typing in the SearchView
 * rebuilds the shown rows from either the full sorted list or ContactsHelper4's search results,
 * and the letter bar jumps to positions kept in mSearch. Back, by button or key, also opens
 * SwitchOverActivity when a station id is stored or at least one station is loaded.
 */
package com.altania.wapp.ui.maintain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.PlantComparator;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.search.ContactsHelper4;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.operate.center.PinnedSectionListView;
import com.altania.wapp.ui.operate.center.SlidLetters;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表界面
 */
public class MaintainStationInfoList extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SlidLetters.OnLetterSelect {

    private static final String TAG = "MaintainStationInfoListActivity";

    // 电站列表对象
    private PlantList mPlantList = null;

    private Context mContext;

    // 请求地址
    private String mURL;

    private PinnedSectionListView mListView;
    /**
     * Adapter over the sectioned rows, where header entries carry station type -1024; the same
     * instance lives for the whole activity and only its data reference changes.
     */
    private StationListAdapter mStationListAdapter;

    private SlidLetters mSlidLetters;
    /**
     * Index letter to list position: handleStationBean passes it to
     * ContactsHelper4.getCheckStation, its keys become the letter bar, letterNum reads its values
     * as scroll targets, and onResume clears it before each reload.
     */
    private Map<String, Integer> mSearch;

    // 比较电站的Comparator
    private PlantComparator mComparator = new PlantComparator();
    // 电站信息表
    private List<PlantList.MaintainStationBean> mDescStationList = new ArrayList<>();
    // 辅助列表
    private List<PlantList.MaintainStationBean> mAssistStations = new ArrayList<>();

    /**
     * Progress dialog shown in onResume and decreased once in the listener for every reply message
     * that reaches it.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private ImageView mSort;
    private ImageView mBack;
    private SearchView mSearchView;
    // 搜索框中的内容
    String curCharacter;

    /**
     * Request parameters reused across resumes; only userName is put, so each onResume overwrites
     * the previous value.
     */
    Map<String, String> params = new HashMap<>();

    /**
     * Language code read once in onCreate; the adapter uses the English row layout only when it
     * equals "en".
     */
    private String locale;

    /**
     * Dispatches replies from PlantInfoProviderImpl to the listeners registered in
     * initMsgListener.
     */
    private MessageHandler mHandler = new MessageHandler();

    /**
     * 注册消息监听
     */

    private void initMsgListener() {
        // Runs from onCreate, before onResume sends its first request, so the reply posted to
        // mHandler already has a listener.
        mHandler.addMessageListener(mBussinessMessageListener);
    }

    // 电站列表Listener
    private MessageListener mBussinessMessageListener = new MessageListener(510) {

        // Only a PlantList payload is processed, but the dialog is decreased for any message
        // received here, so a reply of another kind still lets the spinner close.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof PlantList) {
                mPlantList = (PlantList) msg.obj;
                // 解析StationBean
                handleStationBean(mPlantList);
                // Reapplies the current search text with submit, so fresh data keeps the user's
                // filter instead of showing every station.
                mSearchView.setQuery(curCharacter, true);
            }
            mCustomProgressDialogManager.decrease();
        }
    };


    /**
     * Builds the screen and wires the list, back button, letter bar and search box, then may start
     * the message service; loading the stations happens in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Android窗口特征的方法；隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        locale = getResources().getConfiguration().locale.getLanguage();
        setContentView(R.layout.activity_maintenance_stationinfolist);
        mContext = this;
        mSearch = new HashMap<String, Integer>();
        // Lets a touch outside the window finish the activity when it is shown in a dialog-like
        // style.
        this.setFinishOnTouchOutside(true);

        initMsgListener();

        // 初始化加载dialog
        mCustomProgressDialogManager = new CustomProgressDialogManager(this.mContext);

        mListView = findViewById(R.id.lv_station);

        // Dragging the list by touch hides the soft keyboard and drops search focus so the rows
        // are not covered; flings and the idle state leave the keyboard alone.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        && mSearchView != null) {
                    // 隐藏键盘
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                    }
                    mSearchView.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListView.setOnItemClickListener(this);
        mStationListAdapter = new StationListAdapter(this.mContext);
        mListView.setAdapter(mStationListAdapter);


        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);
        mSort = (ImageView) findViewById(R.id.iv_overview_sort);
        TextView text = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        text.setText(this.getResources().getString(R.string.plant_list));
        // 显示返回按钮
        mBack.setVisibility(View.VISIBLE);

        // 获取电站管理服务地址
        mURL = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);

        mSlidLetters = (SlidLetters) findViewById(R.id.slid_letters);
        mSlidLetters.setOnLetterSelect(this);
        mSearchView = (SearchView) findViewById(R.id.sv_station_search);
        // Keeps the search field expanded as an edit box rather than collapsed to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(true);
        mSearchView.onActionViewExpanded();
        // Looks up the platform's internal text view of the SearchView by resource name to recolor
        // and resize the typed text and its hint.
        int id = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextColor(getResources().getColor(R.color.textview_text_group_homepage_item_tvcolor));
        textView.setTextSize(15);
        textView.setHintTextColor(getResources().getColor(R.color.COLOR_737373));
        // Reflection reads the private SearchView fields mSearchHintIcon, mSearchPlate and
        // mCloseButton; if one is missing or of another type, the exception is logged and the
        // styling steps after it in this block are skipped.
        try {
            Class<?> argClass = mSearchView.getClass();
            // 修改搜索框中提示文字左边的icon
            Field magnifyingGlassContainerField = argClass.getDeclaredField("mSearchHintIcon");
            magnifyingGlassContainerField.setAccessible(true);
            Object mSearchViewItem = magnifyingGlassContainerField.get(mSearchView);
            // The hint icon field may hold either a drawable, which is swapped, or an ImageView,
            // whose image is set.
            if (mSearchViewItem instanceof BitmapDrawable) {
                magnifyingGlassContainerField.set(mSearchView,
                        (BitmapDrawable) this.getResources()
                                .getDrawable(R.drawable.search_icon));
            }
            // 放大镜的id
            else {
                ((ImageView) mSearchViewItem).setImageResource(R.drawable.search_icon);
            }
            // 修改searchview背景
            Field searchPlate = argClass.getDeclaredField("mSearchPlate");
            searchPlate.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) searchPlate.get(mSearchView);
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The negative left margin pulls the search plate 15 pixels to the left.
            layoutParams.setMargins(-15, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setBackground(getResources().getDrawable(
                    R.drawable.maintain_search_bordershape));

            // 修改清除按钮图标
            Field closeButtonField = argClass.getDeclaredField("mCloseButton");
            closeButtonField.setAccessible(true);
            ((ImageView) closeButtonField.get(mSearchView)).setImageResource(R.drawable.icon_clear);

        } catch (Exception e) {
            Log.e(TAG,"set searchview param", e);
        }

        // Starting unfocused keeps the keyboard closed when the screen opens.
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();


        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // 获取搜索框中的内容
                curCharacter = newText.trim();
                if (TextUtils.isEmpty(curCharacter)) {

                    if (mSlidLetters != null
                            && mSlidLetters.getVisibility() == View.GONE) {
                        mSlidLetters.setVisibility(View.VISIBLE);
                    }
                    // 重新加载数据
                    // 进行排序处理
                    Collections.sort(mDescStationList, mComparator);
                    // Passing null as the index map rebuilds the header rows without touching
                    // mSearch, so the letter positions remain those computed in handleStationBean.
                    mAssistStations = ContactsHelper4
                            .getCheckStation(mDescStationList, null);
                    mStationListAdapter.setData(mAssistStations);
                    mStationListAdapter.notifyDataSetChanged();
                } else {
                    // While a filter is active the letter bar is hidden, since its positions refer
                    // to the unfiltered list.
                    if (mSlidLetters != null
                            && mSlidLetters.getVisibility() == View.VISIBLE) {
                        mSlidLetters.setVisibility(View.GONE);
                    }
                    // ContactsHelper4 matches the text against the stations loaded into it by
                    // handleStationBean; the matches are then sorted and given header rows the
                    // same way as the full list.
                    ContactsHelper4.getInstance().parseQwertyInputSearchContacts(
                            curCharacter);
                    // 获取搜索结果
                    List<PlantList.MaintainStationBean> searchList = ContactsHelper4
                            .getInstance().getSearchContacts();

                    // 对List进行排序
                    Collections.sort(searchList, mComparator);
                    List<PlantList.MaintainStationBean> list = ContactsHelper4.getCheckStation(
                            searchList, null);
                    mStationListAdapter.setData(list);
                    mStationListAdapter.notifyDataSetChanged();
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }

            // Same filtering as onQueryTextChange, after hiding the keyboard; the setQuery calls
            // with submit true in onResume and the listener arrive here.
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (mSearchView != null) {
                    // 隐藏键盘
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                    }
                    mSearchView.clearFocus();
                }
                // Filters by curCharacter as last set in onQueryTextChange, not by the query
                // argument.
                if (TextUtils.isEmpty(curCharacter)) {
                    if (mSlidLetters != null
                            && mSlidLetters.getVisibility() == View.GONE) {
                        mSlidLetters.setVisibility(View.VISIBLE);
                    }
                    // 重新加载数据
                    // 进行排序处理
                    Collections.sort(mDescStationList, mComparator);
                    mAssistStations = ContactsHelper4
                            .getCheckStation(mDescStationList, null);
                    mStationListAdapter.setData(mAssistStations);
                    mStationListAdapter.notifyDataSetChanged();
                } else {
                    if (mSlidLetters != null
                            && mSlidLetters.getVisibility() == View.VISIBLE) {
                        mSlidLetters.setVisibility(View.GONE);
                    }
                    ContactsHelper4.getInstance().parseQwertyInputSearchContacts(
                            curCharacter);
                    // 获取搜索结果
                    List<PlantList.MaintainStationBean> searchList = ContactsHelper4
                            .getInstance().getSearchContacts();

                    // 对List进行排序
                    Collections.sort(searchList, mComparator);
                    List<PlantList.MaintainStationBean> list = ContactsHelper4.getCheckStation(
                            searchList, null);
                    mStationListAdapter.setData(list);
                    mStationListAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        // key值为0时不开启XMPP服务
        if (!"0".equals(
                LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
            // 建立XMPP服务连接
            startService(new Intent(this, MessageService.class));
        }

        LicenseUtil.addLicenseToast(mContext);

    }

    /**
     * Reloads the stations on every resume; mSearch is cleared first so handleStationBean builds
     * the letter index from scratch instead of adding to old entries.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // umeng统计
        Utils.umengOnResume(this);

        mSearch.clear();
        mSearchView.clearFocus();
        mCustomProgressDialogManager.show();
        PlantInfoProviderImpl plantInfoProviderImpl = PlantInfoProviderImpl.getInstance();
        // 请求数据
        params.put("userName", LocalData.getInstance().getLoginUserName());
        // A false return means no request went out, so no reply will decrease the dialog and it is
        // dismissed here instead.
        boolean request = plantInfoProviderImpl.requestPlantList(mHandler, mURL, null, params);
        if (!request) {
            mCustomProgressDialogManager.dismiss();
        }
        // Reapplies the filter to the rows already held until the new reply arrives.
        mSearchView.setQuery(curCharacter, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng
        Utils.umengOnPause(this);
    }

    /**
     * 滑动事件
     */
    @Override
    public void letterNum(String letter) {
        // Ignores "-1" and an empty index map, which is the state before data loads or after zero
        // stations; otherwise selects the position stored for that letter.
        if (!"-1".equals(letter) && mListView != null && mSearch.size() != 0) {
            mListView.setSelection(mSearch.get(letter));
        }

    }

    /**
     * 返回
     */
    @Override
    public void onClick(View v) {
        // Back button: passes the station count and the whole PlantList on, then opens
        // SwitchOverActivity.
        if (v.getId() == com.huadian.wind.R.id.back) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Zero when nothing is loaded or the server array is empty; a reply holding 12
            // stations puts 12.
            bundle.putInt("stationListSize",
                    mPlantList == null || mPlantList.getStationList() == null || mPlantList.getStationList().length == 0 ?
                            0 : mPlantList.getStationList().length);
            bundle.putSerializable("stationList", mPlantList);
            intent.putExtras(bundle);
            // A stored station id is kept; without one, the first entry of the server's array, not
            // of the sorted list, becomes current. With no stations loaded the activity just
            // closes without opening SwitchOverActivity.
            String stationId = LocalData.getInstance().getStationId();
            if (stationId != null)
            {
                LocalData.getInstance().setStationId(stationId);
            } else {
                if (mDescStationList != null && !mDescStationList.isEmpty()) {
                    LocalData.getInstance().setStationId(mPlantList.getStationList()[0].getsId());
                } else {
                    finish();
                    return;
                }
            }
            // Tells SwitchOverActivity that it was opened from this list, not from the overview.
            intent.putExtra("isOverViewCome", false);
            intent.setClass(this, SwitchOverActivity.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Passes the adapter's item at the tapped position, which in the sectioned list may be a
     * header row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setListResult(position, (PlantList.MaintainStationBean) parent.getItemAtPosition(position));
    }

    /**
     * Stores the chosen station id, then opens SwitchOverActivity and finishes; a header row
     * returns early, leaving the list open and nothing stored.
     */
    private void setListResult(int position, PlantList.MaintainStationBean maintainStationBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stationList", mPlantList);
        // The count is added only when the server array exists; the serialized PlantList goes in
        // regardless.
        if (mPlantList.getStationList() != null) {
            intent.putExtra("stationListSize", mPlantList.getStationList().length);
        }
        intent.putExtras(bundle);
        if (maintainStationBean != null) {
            if (maintainStationBean.getStationType() != -1024) {
                LocalData.getInstance().setStationId(maintainStationBean.getsId());
            } else {
                return;
            }
        } else {
            // Fallback when no item object is given: the same position is looked up in the flat
            // sorted list, and with that list empty no id is set before navigating.
            if (mDescStationList != null && !mDescStationList.isEmpty()) {
                PlantList.MaintainStationBean stationBean = this.mDescStationList.get(position);
                if (stationBean.getStationType() == -1024) {
                    return;
                }
                LocalData.getInstance().setStationId(stationBean.getsId());
            }
        }
        // Tells SwitchOverActivity that it was opened from this list, not from the overview.
        intent.putExtra("isOverViewCome", false);
        intent.setClass(this, SwitchOverActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 解析从服务器获取到的电站信息
     *
     * @param plantList 获取到的数据
     */
    private void handleStationBean(PlantList plantList) {
        // Only an OK reply replaces the data; an aborted or failed reply just logs and leaves the
        // previous rows on screen.
        if (ServerRet.OK == plantList.getmRetCode()) {
            if (mDescStationList != null) {
                // Cleared first so that a reload replaces the earlier stations instead of
                // appending to them.
                mDescStationList.clear();
            }
            // Any exception while building the rows is logged, and the adapter, letter bar and
            // search data keep whatever state they had reached.
            try {
                PlantList.MaintainStationBean[] stationBeans = plantList.getStationList();
                // With zero stations the adapter, the letter bar and the search helper are emptied
                // to match the cleared mDescStationList.
                if (stationBeans == null || stationBeans.length == 0) {
                    mAssistStations = new ArrayList<PlantList.MaintainStationBean>();
                    mSlidLetters.setLetters(new String[0]);
                    mStationListAdapter.setData(mAssistStations);
                    mStationListAdapter.notifyDataSetChanged();
                    ContactsHelper4.getInstance().clearContacts();
                }
                if (stationBeans != null) {
                    // 把得到的电站信息按照首字字母排序，生成范型为电站信息的表
                    if (stationBeans.length > 1) {
                        // Copies the server array into a growable list before merging it into
                        // mDescStationList.
                        List<PlantList.MaintainStationBean> stationList = new ArrayList<PlantList.MaintainStationBean>(
                                Arrays.asList(stationBeans));// 把查询的数组转换成列表
                        // 列表为空时重新创建
                        if (mDescStationList == null) {
                            mDescStationList = new ArrayList<PlantList.MaintainStationBean>();
                        }
                        // 数据转换
                        mDescStationList.addAll(stationList);
                        // 进行排序处理
                        Collections.sort(mDescStationList, mComparator);
                        // getCheckStation fills mSearch; the returned list, with header rows
                        // inserted, is what the adapter shows, while mDescStationList stays the
                        // flat sorted list.
                        mAssistStations = ContactsHelper4
                                .getCheckStation(mDescStationList, mSearch);
                        // Keys come from a HashMap in no fixed order, so they are copied to
                        // strings and sorted below.
                        Object[] key = mSearch.keySet().toArray();
                        String[] keyStr = new String[key.length];
                        // 是否包含有符号#
                        boolean isContainsSignOfPoundKey = false;
                        // Records whether "#" is among the keys so it can be moved after the
                        // letters.
                        for (int i = 0; i < key.length; i++) {
                            // 符号#排序后在最前，需要把它排到最后
                            if (key[i].equals("#")) {
                                isContainsSignOfPoundKey = true;
                            }
                            keyStr[i] = String.valueOf(key[i]);
                        }
                        // 根据字母对key排序
                        Arrays.sort(keyStr);
                        // "#" sorts before letters, so the first sorted key is rotated to the end:
                        // keys {"#","A","C"} sort to ["#","A","C"] and become ["A","C","#"]. When
                        // "#" is the only key, nothing moves.
                        if (isContainsSignOfPoundKey && keyStr.length > 1) {
                            String[] keyStr1 = new String[keyStr.length];
                            for (int i = 0; i < keyStr.length - 1; i++) {
                                keyStr1[i] = keyStr[i + 1];
                            }
                            keyStr1[keyStr.length - 1] = keyStr[0];
                            keyStr = keyStr1;
                        }
                        // The letter bar shows the sorted keys; letterNum later looks each one up
                        // in mSearch.
                        mSlidLetters.setLetters(keyStr);

                        mStationListAdapter.setData(mAssistStations);
                        mStationListAdapter.notifyDataSetChanged();
                        // Loads the sorted flat list into ContactsHelper4 so that later searches
                        // match against these stations.
                        ContactsHelper4.getInstance().startLoadContacts(mDescStationList);
                    } else if (stationBeans.length == 1) {
                        List<PlantList.MaintainStationBean> stationList = new ArrayList<PlantList.MaintainStationBean>(
                                Arrays.asList(stationBeans));// 把查询的数组转换成列表
                        // 列表为空时重新创建
                        if (mDescStationList == null) {
                            mDescStationList = new ArrayList<PlantList.MaintainStationBean>();
                        }
                        mDescStationList.addAll(stationList);
                        mAssistStations = ContactsHelper4
                                .getCheckStation(mDescStationList, mSearch);
                        Object[] key = mSearch.keySet().toArray();
                        String[] keyStr = new String[key.length];
                        // Takes the first and only expected key; mSearch was cleared in onResume
                        // before this reply.
                        keyStr[0] = String.valueOf(key[0]);
                        mSlidLetters.setLetters(keyStr);

                        mStationListAdapter.setData(mAssistStations);
                        mStationListAdapter.notifyDataSetChanged();
                        ContactsHelper4.getInstance().startLoadContacts(mDescStationList);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG,e.toString());
            }
        } else if (ServerRet.CLIENT_ABORT_REQUEST == plantList.getmRetCode()) {
            // An aborted request only logs and keeps the current data.
            Log.i(TAG,"mPlantList CLIENT_ABORT_REQUEST");
        } else {
            Log.i(TAG,"mPlantList load failed");
        }
    }


    /**
     * The back key mirrors the back button, but the bundle carries only the station count, not the
     * PlantList; all other keys go straight to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("stationListSize",
                    mPlantList == null || mPlantList.getStationList() == null ? 0 : mPlantList.getStationList().length);
            intent.putExtras(bundle);
            String stationID = LocalData.getInstance().getStationId();
            if (stationID != null) {
                LocalData.getInstance().setStationId(stationID);
            } else {
                if (mDescStationList != null && !mDescStationList.isEmpty()) {
                    LocalData.getInstance().setStationId(mPlantList.getStationList()[0].getsId());
                } else {
                    // No stored id and no stations: closes without opening SwitchOverActivity.
                    finish();
                    return super.onKeyUp(keyCode, event);
                }
            }
            intent.putExtra("isOverViewCome", false);
            intent.setClass(MaintainStationInfoList.this, SwitchOverActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing so it does not outlive its window.
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        // Empties the station data held by the ContactsHelper4 instance so it does not keep this
        // list after the activity ends.
        ContactsHelper4.getInstance().clearContacts();
        super.onDestroy();
    }

    /**
     * 自定义适配器,提高效率
     */
    private class StationListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        private Context context;
        /**
         * The rows on screen, either the full sectioned list or a filtered one; setData replaces
         * the reference, so callers follow it with notifyDataSetChanged.
         */
        private List<PlantList.MaintainStationBean> stationBean = new ArrayList<>();


        public StationListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list by reference; later changes to that list show up after the next
         * notifyDataSetChanged.
         */
        public void setData(List<PlantList.MaintainStationBean> stationBean) {
            this.stationBean = stationBean;
        }

        public List<PlantList.MaintainStationBean> getData() {
            return stationBean;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return stationBean == null ? 0 : stationBean.size();
        }

        @Override
        public Object getItem(int position) {
            return stationBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Two view types, station rows and header rows, so ListView recycles each kind separately.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // 类型为-1024的项是分组标题
            return stationBean != null && stationBean.get(position).getStationType() == -1024 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view type decides which layout is built; a recycled convertView therefore
            // matches this row's kind.
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    ViewHolder viewHolder;
                    // Station rows are inflated once and then reused, with their child views
                    // cached in a ViewHolder kept in the tag.
                    if (convertView == null) {
                        // 加载列表布局
                        viewHolder = new ViewHolder();
                        View view;
                        // English uses its own row layout; every other language shares the default
                        // one.
                        if (locale.equals("en")) {
                            view = View.inflate(context, R.layout.listitem_maintenance_station_en, null);

                        } else {
                            view = View.inflate(context, R.layout.listitem_maintenance_staion, null);

                        }
                        viewHolder.stationName = view.findViewById(R.id.tv_station_name);
                        viewHolder.stationCap = view.findViewById(R.id.tv_station_capacity);
                        viewHolder.stationCapUnit = view.findViewById(R.id.tv_station_capacity_unit);
                        viewHolder.stationType = view.findViewById(R.id.tv_station_type);

                        viewHolder.stationDayPower = view
                                .findViewById(R.id.tv_today_productpower);
                        viewHolder.stationRadiant = view
                                .findViewById(R.id.tv_radiation_intensity);
                        viewHolder.stationProductPower = view
                                .findViewById(R.id.tv_all_product_power);
                        viewHolder.stationDayPowerUnit = view
                                .findViewById(R.id.tv_today_power_unit);
                        viewHolder.stationProductPowerUnit = view
                                .findViewById(R.id.tv_allPower_unit);
                        viewHolder.stationRadiantUnit = view
                                .findViewById(R.id.tv_radiation_intensity_unit);

                        view.setTag(viewHolder);
                        convertView = view;
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    // Binding runs on both new and recycled rows, so every field is overwritten
                    // and no values remain from an earlier station.
                    setItemView(position, viewHolder);
                    break;

                // Header rows ignore convertView and are inflated on every call; the header text
                // is the station name of the -1024 entry.
                case 1:
                    convertView = View.inflate(context, R.layout.listitem_station_list_head, null);
                    TextView head = (TextView) convertView.findViewById(R.id.tv_head);
                    head.setText(stationBean.get(position).getStationName());
                    break;
            }
            return convertView;
        }

        /**
         * Fills one station row. A power value equal to Double.MIN_VALUE is treated as missing,
         * and its kWh unit is left blank.
         */
        private void setItemView(int position, ViewHolder viewHolder) {
            double capacity = stationBean.get(position).getInstallCapacity();
            double rated_power = stationBean.get(position).getTodayPower();
            double radiant = stationBean.get(position).getRadiant();
            double product_power = stationBean.get(position).getProductPower();
            viewHolder.stationName.setText(stationBean.get(position).getStationName());
            // 电站容量
            String[] CapacityUnit = Utils.handlePowerUnit3(capacity);
            // handlePowerUnit3 returns the number text at index 0 and its unit at index 1;
            // handlePowerUnit4 below does the same for radiation.
            viewHolder.stationCap.setText(CapacityUnit[0]);
            viewHolder.stationCapUnit.setText(CapacityUnit[1]);
            // 日发电量
            viewHolder.stationDayPower.setText(NumberFormatPresident.format(rated_power,
                    "###,###", ""));
            // The kWh unit is shown only when today's power holds a real value.
            viewHolder.stationDayPowerUnit
                    .setText(rated_power == Double.MIN_VALUE ? ""
                            : "kWh");
            // 辐射强度
            String[] SolarIrradianceUnit = Utils.handlePowerUnit4(radiant);
            viewHolder.stationRadiant.setText(SolarIrradianceUnit[0]);
            viewHolder.stationRadiantUnit
                    .setText(SolarIrradianceUnit[1]);
            // 累计发电量
            viewHolder.stationProductPower.setText(NumberFormatPresident.format(product_power,
                    "###,###", ""));
            // Same rule for total power: the unit is blank when the value equals Double.MIN_VALUE.
            viewHolder.stationProductPowerUnit
                    .setText(product_power != Double.MIN_VALUE ? "kWh" : "");
            int stationType = stationBean.get(position).getStationType();
            // 类型
            switch (stationType) {
                case 1:
                    viewHolder.stationType.setText(R.string.ground);
                    break;
                case 2:
                    viewHolder.stationType.setText(R.string.distributed);
                    break;
                case 3:
                    viewHolder.stationType.setText(R.string.household);
                    break;
                default:
                    viewHolder.stationType.setText("N/A");
                    break;
            }
        }
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }
    }

    /**
     * 提高效率优化listview
     */
    private class ViewHolder {
        /**
         * Child views of one station row, looked up once when the row is inflated in getView and
         * reused on every bind.
         */
        TextView stationName;
        TextView stationCap;
        TextView stationCapUnit;
        TextView stationType;

        TextView stationDayPower;
        TextView stationProductPower;
        TextView stationRadiant;
        TextView stationRadiantUnit;
        TextView stationProductPowerUnit;
        TextView stationDayPowerUnit;
    }
}
