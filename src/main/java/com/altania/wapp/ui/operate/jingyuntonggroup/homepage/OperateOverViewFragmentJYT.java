/*
 * Shows the operations home page for one domain of stations: a map that can be either the AMap or
 * the Google map child fragment, a searchable grid of stations, two customized KPI tiles, a
 * customized KPI grid, chart, pie and rank child fragments, and a red dot for spare-part to-dos.
 * requestData sends many asynchronous requests through provider singletons with mHandler, and the
 * MessageListener registered for each message type handles the reply on the handler and lowers the
 * progress dialog's counter. The normal and household station replies meet through mapLoadingFlag.
 * Whichever arrives second merges both lists and calls setMapMaker, which sorts on a one-thread
 * executor and posts HANDLE_SORT_DATA back to render the grid and the maps. Drilling into a domain
 * pushes its id and name onto the history stacks and onBack pops them; both then call requestData
 * again.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupCenterInfo;
import com.altania.wapp.business.group.GroupInfoKpi;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.IGroupKpiProvider;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.business.group.StationInfoComparator;
import com.altania.wapp.business.group.StationInfoList;
import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.business.household.HouseholdStationInfoList;
import com.altania.wapp.business.jingyuntonggroup.CustomScrollView;
import com.altania.wapp.business.jingyuntonggroup.CustomizedInfo;
import com.altania.wapp.business.jingyuntonggroup.SpecialDateBean;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.TimeZoneReqMsg;
import com.altania.wapp.platform.auth.TimeZoneRetMsg;
import com.altania.wapp.platform.language.WappLanguage;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;
import com.altania.wapp.platform.search.ContactsHelper2;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.household.SingleStationActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.TimeFormatUtils;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.MapGridViewAdapter;
import com.altania.wapp.ui.operate.jingyuntonggroup.IDomainClickListener;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.SparePartsActivityJyt;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareExportListInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareImportListInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.todo.TodoActivityJyt;
import com.altania.wapp.ui.operate.xiexingroup.PageWidget;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomSearchview;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 运维总览jingyuntong
 */
public class OperateOverViewFragmentJYT extends Fragment
        implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "OperateOverViewFragmentJYT";

    private Context mContext;

    private CustomScrollView sv;

    /**
     * Column count for the customized KPI grid (gridView); findView applies it. The station list
     * grid takes its layout from the XML.
     */
    private static final int GRIDVIEW_NUMCOLUMNS = 3;

    /**
     * initFragment fills this from the fragment manager by tag when a fragment is already there.
     * Recreating the view therefore reuses the attached map instead of adding a second one to the
     * same container.
     */
    public AMapFragment mAMapFragment;

    public GoogleMapFragment mGoogleFragment;

    // 高德地图与谷歌地图切换开关
    private ImageView mChangeMap;

    // 地图切换提示视图
    private TextView tvTip;

    private LinearLayout llytTip;

    // 地图容器
    private FrameLayout mapContainer;

    /**
     * Group KPI provider singleton. Each request passes mHandler, so each reply arrives as a
     * message that the listener registered for its type handles.
     */
    private IGroupKpiProvider kpiProvider;

    private HomeChartFragment mHomeChartFragment;

    private HomePieFragment mHomePieFragment;

    private PRRankFragment prRankFragment;

    /**
     * LocalData singleton. mLogUploadListener writes the log upload state here, and
     * LogUploadHelper receives it in findView.
     */
    private LocalData mInstance;

    public LinearLayout mMapGridList;

    private ImageView mapSwitch;

    private GridView maplist;

    private MyGridView gridView;

    private FragmentManager mFragmentManager;

    /**
     * Merged list handed to setMapMaker, with normal stations first and household stations after
     * them. mHouseHold holds household stations converted to StationInfo, and mNormal holds the
     * normal stations from the group reply. requestData and resetData empty all three before a new
     * round.
     */
    private List<StationInfo> mStationList = new ArrayList<StationInfo>();
    private List<StationInfo> mHouseHold = new ArrayList<StationInfo>();
    private List<StationInfo> mNormal = new ArrayList<StationInfo>();

    // 控制listitem的点击响应
    private boolean itemCanClick = true;

    // 电站列表排序完成的消息
    private final static int HANDLE_SORT_DATA = 10086;

    /**
     * Built again on each HANDLE_SORT_DATA render and null until the first one. The search
     * listener returns early while it is null, so typing before the first render does nothing.
     */
    private MapGridViewAdapter mapGridViewAdapter;

    /**
     * Written by the executor thread in setMapMaker and read on the handler thread by
     * mHandleSortDataRetMsgListener. volatile makes the handler thread see the newly assigned
     * list.
     */
    private volatile List<StationInfo> mSortedStationList;

    /**
     * Shared by every listDescSort call. That method sets it to descending order each time before
     * sorting.
     */
    private StationInfoComparator comparator = new StationInfoComparator();

    // 用于控制切换地图的fragment
    private boolean isAMapShow = true;

    private String mAMapTag = "amapTag";

    private String mGMapTag = "gmapTag";

    // mArr2List 仅用于了存储左右渲染后的电站列表、筛选电站列表时使用。
    private List<StationInfo> mArr2List;

    /**
     * Array of station copies built on the executor thread. The sort-result listener passes data
     * to the map fragments only when this is non-null.
     */
    private StationInfo[] mStationInfosMap;

    /**
     * Reference-counted progress dialog. Request methods call plus() and then decrease() if the
     * request could not be sent. Listeners call decrease() when a reply of their type arrives, so
     * the dialog can close once the counter drops.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * Dispatches incoming messages by their what value to the listeners added in initMsgListener.
     * onDestroy removes them all.
     */
    private MessageHandler mHandler = new MessageHandler();

    // 用于请求地图点和概览界面，需要两个logic先完成，这是通知的标志位
    private boolean mapLoadingFlag = false;

    // 表示该域下子域的个数
    private int domainNum = 0;

    // 返回时每个域的id集合
    private ArrayList<String> domainIdHistory = new ArrayList<String>();

    // 不需要翻译服务器传递的名称
    private ArrayList<String> domainNameHistory = new ArrayList<String>();

    /**
     * Used both as the argument key in newInstance and as the request parameter name for the
     * domain id in requestData.
     */
    public static String KEY_DOMAINID = "domainId";

    /**
     * Static, so every instance shares it. It is empty at the top domain, and onDestroy resets it
     * to empty. The household listener accepts its list only while it is empty, so drilled-down
     * domains show no household stations.
     */
    public static String currentDomainId = "";

    private String currentDomainName = "";

    /**
     * Group server address from SvrVarietyLocalData, read once in findView and passed to every
     * request and to the jump intents.
     */
    private String url;

    private String isGroup = "true";

    /**
     * Lets onResume tell the first resume, which only loads data, from later ones, which also
     * schedule the map snapshot.
     */
    private boolean isFirstCreate = true;

    private boolean isStation = true;

    private SvrVarietyLocalData mLocalData;

    /**
     * Read in findView, and read again in setTipHeight each time the map-switch tip is shown, so
     * the tip gets the measured height of the top bar.
     */
    public int topHeight;

    public LinearLayout llIndexTop;

    private IDomainClickListener mDomainClickListener;

    private ImageView ivTipClose;

    private TextView tv_name_1;

    private TextView tv_value_1;

    private TextView tv_unit_1;

    private TextView tv_unit_2;

    private TextView tv_name_2;

    private TextView tv_value_2;

    private GroupCenterInfo mCenterInfo;

    private LinearLayout llATeSiFunction;

    private RelativeLayout rlSpare;

    private RelativeLayout rlTodo;

    private ImageView ivSpareRed;

    private ImageView ivTodoRed;

    /**
     * Receives the map screenshot and a bitmap of the station list in showMAmap, then shows its
     * map page.
     */
    private PageWidget mPageWidget;

    private OperateOverViewAdapterJYT mOperateOverViewAdapterJYT;

    /**
     * get group info listener
     */
    private MessageListener mGroupInfoListener = new MessageListener(2601) {
        // Called with replies of type 2601. The payload is checked with instanceof, so a reply of
        // another class is ignored apart from releasing the dialog count.
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_MSG_GROUP_INFO");
            if (msg.obj instanceof GroupInfoKpi) {
                GroupInfoKpi obj = (GroupInfoKpi) msg.obj;
                // getGroupInfoParams sets the title, seeds the domain name history on the first
                // reply only, and records the server in the local database.
                getGroupInfoParams(obj);
            }
            // Runs whatever the payload is, so a failed or unexpected reply still releases its
            // share of the progress dialog.
            mCustomProgressDialogManager.decrease();
        }
    };
    /**
     * Handles the normal station list. mNormal is replaced only on an OK reply; on failure it
     * stays as requestData left it, which is empty. With an older server no household request is
     * sent, so this reply renders on its own.
     */
    private MessageListener mStationInfoListener = new MessageListener(2613) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_MSG_STATION_INFO");
            if (msg.obj instanceof StationInfoList) {
                StationInfoList obj = (StationInfoList) msg.obj;
                if (ServerRet.OK == obj.getRetCode()) {
                    Log.i(TAG, "parse StationInfoList start");
                    // 获取到的普通电站
                    mNormal.clear();
                    mNormal.addAll(Arrays.asList(obj.getStationArray()));
                }
            }
            // 服务器版本不低于IES3.0.0时，需等户用电站列表也返回后再渲染地图
            if (mLocalData.getSrvVersion() != null && !Utils.isBeforeIes3(mLocalData.getSrvVersion())) {
                if (!mapLoadingFlag) {
                    mapLoadingFlag = true;
                } else {
                    // 先添加普通电站，再添加户用电站
                    mStationList.clear();
                    listDescSort(mNormal);
                    mStationList.addAll(mNormal);
                    listDescSort(mHouseHold);
                    mStationList.addAll(mHouseHold);
                    setMapMaker(mStationList);
                }
            } else {
                // The older-server path appends without clearing. It relies on requestData or
                // resetData having emptied mStationList before the round.
                listDescSort(mNormal);
                mStationList.addAll(mNormal);
                setMapMaker(mStationList);
            }
            mCustomProgressDialogManager.decrease();
        }
    };
    private MessageListener mGroupCenterInfoListener = new MessageListener(2617) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "GROUP_CENTER_INFO");
            if (msg.obj instanceof GroupCenterInfo) {
                // The center info goes to both map fragments, so switching maps later needs no new
                // request. initFragment has created both fragments before any request is sent.
                mCenterInfo = (GroupCenterInfo) msg.obj;
                mAMapFragment.setCenterInfoData(mCenterInfo);
                mGoogleFragment.setCenterInfoData(mCenterInfo);
            }
            mCustomProgressDialogManager.decrease();
        }
    };
    /**
     * Handles the household station list. It is only requested for servers that are not before
     * IES3, matching the wait in the normal-station listener.
     */
    private MessageListener mHouseHoldStationListListener = new MessageListener(2902) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.d(TAG, "HOUSEHOLD_STATION_LIST");
            if (msg.obj instanceof HouseholdStationInfoList) {
                HouseholdStationInfoList obj = (HouseholdStationInfoList) msg.obj;
                if (ServerRet.OK == obj.getRetCode()) {
                    // The list is taken only at the top domain, where currentDomainId is empty.
                    // Inside a sub-domain mHouseHold stays empty, so the merge adds only normal
                    // stations.
                    if (obj.getStationList() != null && TextUtils.isEmpty(currentDomainId)) {

                        mHouseHold.clear();
                        mHouseHold.addAll(convertHouseHoldStationData(Arrays.asList(obj.getStationList())));

                    }
                }
            }
            // 与普通电站做逻辑同步
            if (!mapLoadingFlag) {
                mapLoadingFlag = true;
            } else {
                // 先添加普通电站，再添加户用电站
                mStationList.clear();
                listDescSort(mNormal);// 普通电站
                mStationList.addAll(mNormal);
                listDescSort(mHouseHold);// 户用电站
                mStationList.addAll(mHouseHold);
                setMapMaker(mStationList);
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Stores the log upload result in LocalData: state 1 on an OK reply, state 2 otherwise.
     */
    private MessageListener mLogUploadListener = new MessageListener(2801) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive" + MSG_TYPE);
            if (msg.obj instanceof LogUpLoadRetMsg) {
                LogUpLoadRetMsg obj = (LogUpLoadRetMsg) msg.obj;
                ServerRet retCode = obj.getRetCode();
                if (ServerRet.OK == retCode) {
                    Log.i(TAG, "upload log success");
                    mInstance.setLogUploadState(1);
                } else {
                    Log.i(TAG, "upload log failed");
                    mInstance.setLogUploadState(2);
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };
    /**
     * On an OK reply the server time zone is stored. On failure Integer.MIN_VALUE is stored.
     * requestData and initTable read this value when they convert the current time with
     * Utils.timeMobileToServer.
     */
    private MessageListener mTimeZoneRetMsgListener = new MessageListener(2951) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive" + MSG_TYPE);
            if (msg.obj instanceof TimeZoneRetMsg) {
                TimeZoneRetMsg obj = (TimeZoneRetMsg) msg.obj;
                if (ServerRet.OK == obj.getRetCode()) {
                    LocalData.getInstance().setTimeZone(obj.getTimeZone());
                    Log.i(TAG, "TimeZoneRetMsg success");
                } else {
                    Log.i(TAG, "TimeZoneRetMsg failed");
                    LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };
    private MessageListener mCustomizedInfoRetMsgListener = new MessageListener(2623) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive" + MSG_TYPE);
            if (msg.obj instanceof CustomizedInfo) {
                CustomizedInfo obj = (CustomizedInfo) msg.obj;
                if (ServerRet.OK == obj.getRetCode()) {
                    // Only an OK reply rebuilds the KPI tiles and grid, so after a failure the
                    // previous tiles stay in place.
                    initCustomizedData(obj);
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };
    private MessageListener mGroupPowerRetMsgListener = new MessageListener(2624) {
        @Override
        public void onMesageReceive(Message msg) {
            // Only logs and lowers the dialog count; the chart fragment sends this request itself
            // in requestGroupPowerKpi.
            Log.i(TAG, "onMesageReceive" + MSG_TYPE);
            mCustomProgressDialogManager.decrease();
        }
    };
    private MessageListener mHandleSortDataRetMsgListener = new MessageListener(
            HANDLE_SORT_DATA) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive" + MSG_TYPE);
            // Runs on the handler's thread after the background sort. A new adapter is built on
            // each render, so the search view's reset and filter act on the latest mArr2List.
            // The previous list is emptied before it is replaced by the new arr2List result.
            if ((null != mArr2List) && mArr2List != mSortedStationList) {
                // 清除上次加载数据
                mArr2List.clear();
            }
            // The fresh list from the background sort becomes the list the adapter, the search
            // reset and getData use.
            mArr2List = mSortedStationList;
            mapGridViewAdapter = new MapGridViewAdapter(mContext, mArr2List);
            maplist.setAdapter(mapGridViewAdapter);
            maplist.setOnItemClickListener(OperateOverViewFragmentJYT.this);
            maplist.setOnTouchListener(OperateOverViewFragmentJYT.this);
            mapGridViewAdapter.notifyDataSetChanged();

            // setMapMaker posts false here, so the map branch runs. A true value only logs that
            // the request failed.
            boolean obj = (boolean) msg.obj;
            if (!obj) {
                try {
                    // An exception from either map fragment is caught and logged, so the contact
                    // loading below still runs and search keeps working.
                    if (mStationInfosMap != null) {
                        // 高德地图
                        mAMapFragment.setData(mArr2List);
                        mGoogleFragment.setData(mArr2List);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse StationInfoList error", e);
                }
            } else {
                Log.i(TAG, "request StationInfoList failed");
            }

            // 加载联系人
            ContactsHelper2.getInstance().startLoadContacts(mArr2List);
        }
    };

    /**
     * Whether either spare-part reply of the current round reported data. It is ORed across both
     * replies and cleared in setRedDotVisibility once both have arrived.
     */
    private boolean validData;

    private int mOldHeightOfList;

    private int mOldWidthOfScreen;

    private int mOldHeightOfScreen;

    private boolean mIsScreenList;

    private ImageView mIvScreen;

    /**
     * Set when the import reply arrives. gotSpareExport does the same for the export reply.
     * Together they tell setRedDotVisibility when both replies of a round are in.
     */
    private boolean gotSpareImport;

    private boolean gotSpareExport;

    /**
     * 监听备件导入单据接口返回--判断导入单据是否存在
     */
    private MessageListener mSpareImportListMsgListener = new MessageListener(3008) {
        @Override
        public void onMesageReceive(Message message) {
            // The flag is set whatever the payload is, so a failed reply still completes the pair
            // and the dot logic can reset.
            mCustomProgressDialogManager.decrease();

            gotSpareImport = true;
            if (message.obj instanceof SpareImportListInfo) {
                SpareImportListInfo info = (SpareImportListInfo) message.obj;
                // True if the total is above zero or the returned list is non-empty. ORing with
                // the current value keeps a true already set by the export reply.
                validData = validData || (info.getTotal() > 0)
                        || (info.getListInfo() != null && info.getListInfo().size() > 0);
            }

            setRedDotVisibility(validData);
        }
    };

    /**
     * 监听备件导出单据接口返回--判断导出单据是否存在
     */
    private MessageListener mSpareExportListMsgListener = new MessageListener(3009) {
        @Override
        public void onMesageReceive(Message message) {
            mCustomProgressDialogManager.decrease();

            gotSpareExport = true;
            if (message.obj instanceof SpareExportListInfo) {
                SpareExportListInfo info = (SpareExportListInfo) message.obj;
                // Mirrors the import reply. Whichever of the two arrives last decides the dot from
                // the combined validData.
                validData = validData || (info.getTotal() > 0)
                        || (info.getListInfo() != null && info.getListInfo().size() > 0);
            }

            setRedDotVisibility(validData);
        }
    };

    /**
     * 是否有待办
     */
    private synchronized void setRedDotVisibility(boolean validData) {
        // The dot shows only after both replies are in and either one had data. Example: import
        // arrives with total 3, so validData is true but gotSpareExport is false and the dot stays
        // hidden. Export then arrives with total 0; both flags are true and validData is still
        // true, so the dot shows.
        if (gotSpareExport && gotSpareImport && validData) {
            ivTodoRed.setVisibility(View.VISIBLE);
        } else {
            ivTodoRed.setVisibility(View.GONE);
        }
        // After a full pair the flags and the validData field are reset, so the next
        // queryTodoNumbers round starts from nothing. The parameter shadows the field, so
        // this.validData is needed here.
        if (gotSpareImport && gotSpareExport) {
            gotSpareImport = false;
            gotSpareExport = false;
            this.validData = false;
        }
    }

    /**
     * Beans built by initCustomizedData in display order. jumpToSelectView passes them to the
     * special-date screen as a Serializable.
     */
    List<SpecialDateBean> list;

    /**
     * 自定义指标配置列表
     */
    private List<String> customizedList;

    /**
     * Header title. Each group-info reply sets it, and so do domain clicks and onBack;
     * onHiddenChanged shows it again when the fragment reappears.
     */
    private String titleName;

    /**
     * 自定义指标显示顺序
     */
    private String showOrderCustomized;

    /**
     * Called from findView, so the listeners are in place before onResume calls requestData. The
     * same integers are kept in mOkhttpTags as OkHttp request tags, which cancleAllRequest cancels
     * before each new round.
     */
    private void initMsgListener() {
        mHandler.addMessageListener(mGroupCenterInfoListener);
        mHandler.addMessageListener(mGroupInfoListener);
        mHandler.addMessageListener(mStationInfoListener);
        mHandler.addMessageListener(mLogUploadListener);
        mHandler.addMessageListener(mTimeZoneRetMsgListener);
        mHandler.addMessageListener(mHouseHoldStationListListener);
        mHandler.addMessageListener(mCustomizedInfoRetMsgListener);
        mHandler.addMessageListener(mGroupPowerRetMsgListener);
        mHandler.addMessageListener(mHandleSortDataRetMsgListener);
        mHandler.addMessageListener(mSpareImportListMsgListener);
        mHandler.addMessageListener(mSpareExportListMsgListener);
        mOkhttpTags.add(2617);
        mOkhttpTags.add(2601);
        mOkhttpTags.add(2613);
        mOkhttpTags.add(2801);
        mOkhttpTags.add(2951);
        mOkhttpTags.add(2902);
        mOkhttpTags.add(2623);
        mOkhttpTags.add(2624);
        mOkhttpTags.add(HANDLE_SORT_DATA);
        mOkhttpTags.add(3008);
        mOkhttpTags.add(3009);
    }

    /**
     * 创建Fragment的方法
     *
     * @param mDomainId 域Id
     */
    public static OperateOverViewFragmentJYT newInstance(String mDomainId) {
        // The domain id is stored in the arguments under KEY_DOMAINID.
        Bundle bundleArgument = new Bundle();
        bundleArgument.putString(KEY_DOMAINID, mDomainId);
        OperateOverViewFragmentJYT fragment = new OperateOverViewFragmentJYT();
        fragment.setArguments(bundleArgument);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement IDomainClickListener; otherwise this cast throws
        // ClassCastException when the fragment is attached.
        mDomainClickListener = (IDomainClickListener) context;
    }

    private int screnHeight;

    private int screenWidth;

    private ImageView setting;

    private CustomSearchview mSearchView;

    public OperateOverViewFragmentJYT() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jyt_group_homepage_fragment, null);
        // A single thread runs the sort tasks from setMapMaker one at a time in submission order.
        // It is created only when missing and shut down in onDestroy.
        if (mscheduledThreadPoolExecutor == null) {
            mscheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        }
        initFragmentView(view);
        // Checks the location permissions the maps use each time the view is created.
        PermissionUtils.checkPermissions(this, PermissionUtils.locationPermissions);
        return view;
    }

    /**
     * 初始化fragement
     *
     * @param view 根视图
     */
    private void initFragmentView(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size is stored in fields when the view is built.
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        screnHeight = screenHeight;
        this.screenWidth = screenWidth;
        mLocalData = SvrVarietyLocalData.getInstance();
        mFragmentManager = getFragmentManager();
        findView(view);
    }

    private void findView(View view) {

        mPageWidget = view.findViewById(R.id.pagewidget);

        llIndexTop = view.findViewById(R.id.ll_index_top);
        topHeight = llIndexTop.getHeight();

        // The provider and the url must be set before any request. initMsgListener runs here so
        // the listeners exist before the first requestData.
        kpiProvider = GroupKpiProvider.getInstance();
        mLocalData = SvrVarietyLocalData.getInstance();
        url = mLocalData.getGroupIP();
        initMsgListener();
        mapSwitch = view.findViewById(R.id.switch_maplist);
        mapSwitch.setOnClickListener(this);
        maplist = view.findViewById(R.id.gv_group_maplist);
        mMapGridList = view.findViewById(R.id.ll_group_maplist);

        tv_name_1 = view.findViewById(R.id.tv_name_1);
        tv_value_1 = view.findViewById(R.id.tv_value_1);
        tv_unit_1 = view.findViewById(R.id.tv_unit_1);
        tv_name_2 = view.findViewById(R.id.tv_name_2);
        tv_value_2 = view.findViewById(R.id.tv_value_2);
        tv_unit_2 = view.findViewById(R.id.tv_unit_2);

        mIvScreen = view.findViewById(R.id.iv_screen);
        mIvScreen.setOnClickListener(this);

        // mDomainClickListener comes from onAttach. The back button starts hidden because the id
        // history holds only the root entry.
        if (mDomainClickListener != null) {
            mDomainClickListener.setBackVisiable(View.INVISIBLE);
        }
        gridView = view.findViewById(R.id.gv_group_function);
        gridView.setNumColumns(GRIDVIEW_NUMCOLUMNS);

        mCustomProgressDialogManager = new CustomProgressDialogManager(getActivity());
        // mInstance must be set before the next line hands it to LogUploadHelper. The upload
        // result comes back through mLogUploadListener on mHandler.
        mInstance = LocalData.getInstance();
        (new LogUploadHelper(mContext, mInstance, mHandler)).logUploadExec();

        mSearchView = view.findViewById(R.id.sv_station_search);
        initSearchView();
        llytTip = view.findViewById(R.id.llyt_tip);
        tvTip = view.findViewById(R.id.tv_tip);
        mChangeMap = view.findViewById(R.id.iv_change_map);
        mChangeMap.setOnClickListener(this);

        ivTipClose = view.findViewById(R.id.iv_tip_close);
        ivTipClose.setOnClickListener(this);
        setting = view.findViewById(R.id.setting);
        setting.setOnClickListener(this);

        // Replaces the manager taken in initFragmentView with the activity's support manager. From
        // here on, the tag lookups in initFragment and the transactions in setMapFragment and
        // setDataFragment use this manager.
        mFragmentManager = getActivity().getSupportFragmentManager();
        sv = view.findViewById(R.id.sv);

        mapContainer = view.findViewById(R.id.flty_content);
        // The scroll view is told about the map container, and later about the list, so touches
        // there reach those views.
        if (sv != null) {
            sv.addFocusView(mapContainer);
            sv.setAMapView(mapContainer);
        }

        // 手机设置中语言为中文时显示高德地图
        isAMapShow = Utils.isZh(getActivity());

        // initFragment must run first, because setMapFragment and setDataFragment dereference the
        // fragment fields it fills.
        initFragment();
        // 地图fragment
        setMapFragment();
        // 图表fragment
        setDataFragment();

        // Pushes the root domain id, which is empty on a fresh instance. A history of size 1 means
        // the root; onBack never pops below it.
        domainIdHistory.add(currentDomainId);

        // Resource entries that initCustomizedData splits on commas. A three-part entry is read as
        // key, name and unit; any other entry as key and unit.
        customizedList = Arrays.asList(mContext.getResources().getStringArray(R.array.customizedInfo));

        llATeSiFunction = view.findViewById(R.id.ll_atesi_function);
        // The shortcut row for spare parts and to-dos stays hidden unless LocalData reports
        // isATeSiVersion720.
        if (LocalData.getInstance().isATeSiVersion720()) {
            llATeSiFunction.setVisibility(View.VISIBLE);
        }

        rlSpare = view.findViewById(R.id.rl_spare);
        rlSpare.setOnClickListener(this);
        rlTodo = view.findViewById(R.id.rl_todo);
        rlTodo.setOnClickListener(this);
        ivSpareRed = view.findViewById(R.id.iv_spare_red);
        ivTodoRed = view.findViewById(R.id.iv_todo_red);
    }

    private void initSearchView() {
        // The search listener filters against the rendered list. It returns early until the first
        // sort render has created the adapter.
        mSearchView.setOnICustomSearchListener(new CustomSearchview.ICustomSearchListener() {
            @Override
            public void onSearch(String keywords) {
                String keyword = keywords.trim();
                if (mapGridViewAdapter == null) {
                    return;
                }
                // Blank input restores the full rendered list. Otherwise ContactsHelper2 matches
                // the keyword, and its result is sorted in place in descending order before it is
                // shown.
                if (TextUtils.isEmpty(keyword)) {
                    mapGridViewAdapter.setData(mArr2List);
                    mapGridViewAdapter.notifyDataSetChanged();
                } else {
                    (ContactsHelper2.getInstance()).parseQwertyInputSearchContacts(keyword);
                    List<StationInfo> tmpStationInfo = ContactsHelper2.getInstance()
                            .getSearchContacts();
                    listDescSort(tmpStationInfo);
                    mapGridViewAdapter.setData(tmpStationInfo);
                    mapGridViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 控制两个地图的显示与隐藏
     */
    private void setMapFragment() {
        "Genymotion".equals(Build.MANUFACTURER);
        // Shows the map chosen by isAMapShow and hides the other one if it was added. A map is
        // added under its tag the first time it is needed and only shown after that. The toggle
        // icon shows the map the user can switch to.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (isAMapShow) {
            if (!mAMapFragment.isAdded()) {
                transaction.add(R.id.flty_content, mAMapFragment, mAMapTag).show(mAMapFragment);
            } else {
                transaction.show(mAMapFragment);
            }

            if (mGoogleFragment.isAdded()) {
                transaction.hide(mGoogleFragment);
            }
            mChangeMap.setImageResource(R.drawable.ic_switch_gmap_selector);
        } else {
            if (!mGoogleFragment.isAdded()) {
                transaction.add(R.id.flty_content, mGoogleFragment, mGMapTag).show(mGoogleFragment);
            } else {
                transaction.show(mGoogleFragment);
            }

            if (mAMapFragment.isAdded()) {
                transaction.hide(mAMapFragment);
            }
            mChangeMap.setImageResource(R.drawable.ic_switch_amap_selector);
        }
        transaction.commit();
    }

    private void setDataFragment() {
        // Adds the chart, pie and rank fragments under the tags initFragment looks up, or only
        // shows them if they are already added. All three changes go in one commit.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!mHomeChartFragment.isAdded()) {
            transaction.add(R.id.chart_content, mHomeChartFragment, "mHomeChartFragment")
                    .show(mHomeChartFragment);
        } else {
            transaction.show(mHomeChartFragment);
        }
        if (!mHomePieFragment.isAdded()) {
            transaction.add(R.id.pie_content, mHomePieFragment, "mHomePieFragment")
                    .show(mHomePieFragment);
        } else {
            transaction.show(mHomePieFragment);
        }

        if (!prRankFragment.isAdded()) {
            transaction.add(R.id.rank_content, prRankFragment, "prRankFragment")
                    .show(prRankFragment);
        } else {
            transaction.show(prRankFragment);
        }
        transaction.commit();
    }

    private void initFragment() {
        // Each child fragment is looked up by tag first, so after the view is recreated the
        // attached instance is reused and not added again.
        Fragment addedAMapFragment = mFragmentManager.findFragmentByTag(mAMapTag);
        if (addedAMapFragment != null) {
            mAMapFragment = (AMapFragment) addedAMapFragment;
        } else {
            mAMapFragment = new AMapFragment();
        }

        Fragment addedGMapFragment = mFragmentManager.findFragmentByTag(mGMapTag);
        if (addedGMapFragment != null) {
            mGoogleFragment = (GoogleMapFragment) addedGMapFragment;
        } else {
            mGoogleFragment = new GoogleMapFragment();
        }

        Fragment addedChartFragment = mFragmentManager.findFragmentByTag("mHomeChartFragment");
        if (addedChartFragment != null) {
            mHomeChartFragment = (HomeChartFragment) addedChartFragment;
        } else {
            mHomeChartFragment = new HomeChartFragment();
        }
        Fragment addedPieFragment = mFragmentManager.findFragmentByTag("mHomePieFragment");
        if (addedPieFragment != null) {
            mHomePieFragment = (HomePieFragment) addedPieFragment;
        } else {
            mHomePieFragment = new HomePieFragment();
        }
        Fragment addedPRFragment = mFragmentManager.findFragmentByTag("prRankFragment");
        if (addedPRFragment != null) {
            prRankFragment = (PRRankFragment) addedPRFragment;
        } else {
            prRankFragment = new PRRankFragment();
        }
    }

    private void initTable(HashMap<String, String> params) {
        StringBuilder message = new StringBuilder();
        message.append("request groupkpi group_info");
        Log.i(TAG, message.toString());
        // Replaces the shared statisticTime with a newly converted time. The params map is shared
        // with the other requests in requestData, and later calls add more keys to it.
        params.put("statisticTime", String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone())));
        // Sends the same GROUP_INFO request type as initTitle, so mGroupInfoListener can receive
        // two replies in one round. No plus() is called here, but a failure to send still calls
        // decrease().
        if (!kpiProvider
                .requestGroupKpi(GroupReqType.GROUP_INFO, mHandler, url, params)) {
            Log.i(TAG, "request groupkpi group_info error");
            mCustomProgressDialogManager.decrease();
        }
    }

    private void initTemperature(HashMap<String, String> params) {
        Log.i(TAG, "request groupkpi group_stationtemperature_list_data");
        // Sends the temperature request and calls decrease() only when the request could not be
        // sent.
        if (!kpiProvider.requestGroupKpi(
                GroupReqType.GROUP_STATIONTEMPERATURE_LIST_DATA, mHandler, url, params)) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_stationtemperature_list_data error");
        }
    }

    private void getGroupInfoParams(GroupInfoKpi groupInfo) {
        // The title and isGroup are updated on each group-info reply, including replies for
        // sub-domains.
        titleName = WappLanguage.getGroupName(groupInfo);
        isGroup = groupInfo.getIsGroup();
        // Only the first reply seeds the name stack. It pushes the title twice, because
        // currentDomainName equals titleName, so the name stack starts with two entries while the
        // id stack has one. The pushes and pops in onDomainClick and onBack then keep the root
        // name on top when returning to the root.
        if (domainNameHistory.size() == 0) {
            domainNameHistory.add(titleName);
            currentDomainName = titleName;
            domainNameHistory.add(currentDomainName);
            if (mDomainClickListener != null) {
                mDomainClickListener.setHeadTitle(titleName);
            }
        }
        // Each reply records the current time, the server address and the title in the local
        // database.
        AppDatabaseImpl.getInstance().addServerInfoItem(
                new ServerInfoItem(System.currentTimeMillis(), LocalData
                        .getInstance().getServerAddress(), titleName));
    }

    private void initTitle(HashMap<String, String> params) {
        Log.i(TAG, "request groupkpi group_info");
        if (!kpiProvider
                .requestGroupKpi(GroupReqType.GROUP_INFO, mHandler, url, params)) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_info error");
        }
    }

    public ScrollView getScrollView() {
        return sv;
    }

    /**
     * 初始化地图的数据
     */
    private void initMapData(HashMap<String, String> params) {
        // Each of the three requests calls plus() and then decrease() if it could not be sent, so
        // an unsent request never holds the dialog open.
        boolean isMapSucc = kpiProvider.requestGroupKpi(
                GroupReqType.GROUP_STATION_INFO, mHandler, url, params);

        mCustomProgressDialogManager.plus();
        if (!isMapSucc) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestGroupStationInfo error");
        }

        boolean isMapCenterSucc = kpiProvider.requestGroupKpi(
                GroupReqType.GROUP_CENTER_INFO, mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!isMapCenterSucc) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "initMapData RequestGroupCenterInfo error");
        }
        // 服务器版本不低于IES3.0.0时才查询户用电站
        if (mLocalData.getSrvVersion() != null && !Utils.isBeforeIes3(mLocalData.getSrvVersion())) {
            boolean isHouseHoldGetSuccess = HouseholdKpiProvider.getInstance()
                    .requestCountKpi(HouseholdReqType.HOUSEHOLD_STATION_LIST,
                            mHandler, url, LocalData.getInstance().getLoginUserName(), params);
            mCustomProgressDialogManager.plus();
            if (!isHouseHoldGetSuccess) {
                mCustomProgressDialogManager.decrease();
                Log.i(TAG, "initMapData RequestHouseHoldStationInfo error");
            }
        }
    }

    /**
     * 把返回的户用电站数据转换为StationInfo
     *
     * @param householdStationInfoList 户用电站列表
     * @return 转换后的电站列表
     */
    private List<StationInfo> convertHouseHoldStationData(
            List<HouseholdStationInfo> householdStationInfoList) {
        // Household entries are turned into StationInfo with type 2, radius 0 and the household
        // flag set. Null entries are skipped. Type 2 keeps them out of the domain group in
        // arr2List, and the household flag sends them to SingleStationActivity when clicked.
        List<StationInfo> mHouseHoldStationInfo = new ArrayList<StationInfo>();
        for (HouseholdStationInfo mHouseHoldStation : householdStationInfoList) {
            if (mHouseHoldStation == null) {
                continue;
            }
            StationInfo mStationInfo = new StationInfo();
            mStationInfo.setHouseHoldStation(true);
            mStationInfo.setStationId(mHouseHoldStation.getsId());
            mStationInfo.setStationName(mHouseHoldStation.getStationName());
            mStationInfo.setStationLatitude(mHouseHoldStation.getLatitude());
            mStationInfo.setStationLongitude(mHouseHoldStation.getLongitude());
            mStationInfo.setStationStateEnum(mHouseHoldStation.getStationState());
            mStationInfo.setInstalledCapacity(mHouseHoldStation.getInstallCapacity());
            mStationInfo.setType(2);
            mStationInfo.setRadius(0d);
            mHouseHoldStationInfo.add(mStationInfo);
        }
        return mHouseHoldStationInfo;
    }

    /**
     * 列表降序排列
     *
     * @param stationInfoList 待排序的电站列表
     */
    private void listDescSort(List<StationInfo> stationInfoList) {
        // 降序排列
        comparator.setDesc(true);
        Collections.sort(stationInfoList, comparator);
    }

    private StationInfo[] copyStationInfos2MapInfos(
            StationInfo[] mTypeStationInfos) {
        // Builds new StationInfo objects that carry only the fields copied below; any other field
        // keeps its default. A null array gives an empty array, so arr2List then returns an empty
        // list.
        if (null != mTypeStationInfos) {
            StationInfo[] stationInfos = new StationInfo[mTypeStationInfos.length];
            for (int m = 0; m < mTypeStationInfos.length; m++) {
                StationInfo station = new StationInfo();
                station
                        .setInstalledCapacity(mTypeStationInfos[m].getInstalledCapacity());
                station.setInverterType(mTypeStationInfos[m].getInverterType());
                station.setIp(mTypeStationInfos[m].getIp());
                station
                        .setOnlineCapacity(mTypeStationInfos[m].getOnlineCapacity());
                station.setStationId(mTypeStationInfos[m].getStationId());
                station
                        .setStationLatitude(mTypeStationInfos[m].getStationLatitude());
                station.setStationLongitude(mTypeStationInfos[m]
                        .getStationLongitude());
                station.setStationName(mTypeStationInfos[m].getStationName());
                station.setStationStateEnum(mTypeStationInfos[m].getStationStateEnum());
                station.setStationType(mTypeStationInfos[m].getStationType());
                station.setHouseHoldStation(mTypeStationInfos[m].isHouseHold());
                station.setType(mTypeStationInfos[m].getType());
                station.setRadius(mTypeStationInfos[m].getRadius());
                stationInfos[m] = station;
            }
            return stationInfos;
        }
        return new StationInfo[0];
    }

    /**
     * 渲染地图 async
     *
     * @param stationInfoList 地图上所有电站的列表
     */
    private void setMapMaker(final List<StationInfo> stationInfoList) {
        // Each render makes list clicks possible again. Pending HANDLE_SORT_DATA messages are
        // removed so a queued older result does not render after this newer request. A task that
        // is already running can still post its result.
        itemCanClick = true;
        mHandler.removeMessages(HANDLE_SORT_DATA);
        mscheduledThreadPoolExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // This runs on the executor thread. It copies the list into an array and then into
                // fresh objects, so the sort works on its own instances.
                StationInfo[] mTypeStationInfos = new StationInfo[stationInfoList.size()];
                stationInfoList.toArray(mTypeStationInfos);
                mStationInfosMap = copyStationInfos2MapInfos(mTypeStationInfos);
                // 按照域/正常/待建电站依次排序
                mSortedStationList = arr2List(mStationInfosMap);

                Message msg = new Message();
                msg.what = HANDLE_SORT_DATA;
                msg.obj = false;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 按域、在线、待建、其他电站的顺序生成列表
     *
     * @param mStationInfos 电站数组
     */
    private List<StationInfo> arr2List(StationInfo[] mStationInfos) {
        // Splits stations into four groups: type 1 becomes domains; otherwise ONLINE becomes
        // normal, BUILDING becomes pending, and any other state becomes abnormal. Each group is
        // sorted by capacity, then the groups are joined in that order. Example: domain A, online
        // B, building C and offline D give [A, B, C, D]. A null array gives null.
        if (null != mStationInfos) {
            // 结果列表集合
            List<StationInfo> result = new ArrayList<StationInfo>();

            // 域集合
            List<StationInfo> domainStationInfoList = new ArrayList<StationInfo>();
            // 正常电站集合
            List<StationInfo> normalStationInfoList = new ArrayList<StationInfo>();
            // 异常电站集合
            List<StationInfo> abnormalStationInfoList = new ArrayList<StationInfo>();
            // 待建电站集合
            List<StationInfo> pendingStationInfoList = new ArrayList<StationInfo>();

            for (StationInfo info : mStationInfos) {
                if (info.getType() == 1) {
                    domainStationInfoList.add(info);
                } else {
                    if (StationStateEnum.ONLINE == info.getStationStateEnum()) {
                        normalStationInfoList.add(info);
                    } else if (StationStateEnum.BUILDING == info.getStationStateEnum()) {
                        pendingStationInfoList.add(info);
                    } else {
                        abnormalStationInfoList.add(info);
                    }
                }
            }
            // domainNum is written on the executor thread and counts the sub-domains in the last
            // render.
            domainNum = domainStationInfoList.size();

            sortStationInfo(domainStationInfoList);
            sortStationInfo(normalStationInfoList);
            sortStationInfo(pendingStationInfoList);
            sortStationInfo(abnormalStationInfoList);

            result.addAll(domainStationInfoList);
            result.addAll(normalStationInfoList);
            result.addAll(pendingStationInfoList);
            result.addAll(abnormalStationInfoList);
            return result;
        } else {
            return null;
        }
    }

    /**
     * 按电站装机容量降序排序，容量无效的排在后面
     *
     * @param infoList 待排序的电站列表
     */
    private void sortStationInfo(List<StationInfo> infoList) {
        // A bubble sort, descending by installed capacity. A pair swaps when the left value is
        // flagged by Utils.isDoubleMinValue or is smaller than the right, unless the right value
        // is flagged, so flagged values sink to the end. Example [MIN, 5, 8]: the first pass gives
        // [5, 8, MIN], the second pass gives [8, 5, MIN]. The cost grows with the square of the
        // list size.
        for (int i = 0; i < infoList.size() - 1; i++) {
            for (int j = 0; j < infoList.size() - 1 - i; j++) {
                if (Utils.isDoubleMinValue(infoList.get(j).getInstalledCapacity())
                        || infoList.get(j).getInstalledCapacity() < infoList
                        .get(j + 1).getInstalledCapacity()) {
                    if (!Utils.isDoubleMinValue(infoList.get(j + 1).getInstalledCapacity())) {
                        StationInfo stationInfos = infoList.get(j);
                        infoList.set(j, infoList.get((j + 1)));
                        infoList.set((j + 1), stationInfos);
                    }
                }
            }
        }
    }

    /**
     * Returns the live rendered list itself, so a caller that changes it also changes what the
     * grid adapter shows.
     */
    List<StationInfo> getData() {
        return mArr2List;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.umengOnResume(getActivity());
        // Later resumes take a map snapshot after 100 ms, which gives the map time to draw. They
        // skip the reload while the fragment is hidden. The first resume only clears
        // isFirstCreate.
        if (!isFirstCreate) {
            // 延时0.1s后截取地图快照
            mMapGridList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMAmap();
                }
            }, 100);

            if (!isVisible()) {
                return;
            }
        } else {
            isFirstCreate = false;
        }
        // 域跳转，组织信息请求成功最后数据才渲染完成
        mapLoadingFlag = false;
        if (mCustomProgressDialogManager == null) {
            mCustomProgressDialogManager = new CustomProgressDialogManager(getActivity());
        }
        mCustomProgressDialogManager.show();

        mSearchView.reset();
        requestData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps the list/map toggle icon in line with whether the station list is currently shown.
        if (isVisibleToUser) {
            if (!mMapGridList.isShown()) {
                mapSwitch.setImageResource(R.drawable.ic_switch_maplist_selector);
            } else {
                mapSwitch.setImageResource(R.drawable.ic_switch_map_selector);

            }
        }

    }

    private void showMAmap() {

        // This runs only while the list is hidden and the AMap fragment is visible. The screenshot
        // callback pairs the map bitmap with a bitmap of the list view and gives both to
        // mPageWidget. A null bitmap or a visible Google map leaves the widget unchanged.
        if (!mMapGridList.isShown()) {
            final List<Bitmap> datas = new ArrayList<Bitmap>();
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
        }
    }

    private void requestData() {
        // Cancelling the tagged requests first keeps replies for the previous domain from landing
        // in this round. The three station lists are emptied so the merge starts empty.
        cancleAllRequest();
        mSearchView.reset();
        mHouseHold.clear();
        mNormal.clear();
        mStationList.clear();
        long time = Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone());
        HashMap<String, String> params = new HashMap<String, String>();
        // One params map carries the domain id and the server-side time. It is shared by the group
        // requests below, and initTable and initCustomizedInfo add keys to it.
        params.put(KEY_DOMAINID, currentDomainId);
        params.put("statisticTime", String.valueOf(time));
        initTemperature(params);
        // 标题
        initTitle(params);
        // 地图
        initMapData(params);
        initTable(params);
        // 工单
        requestMaintain(params);
        initTimeZone();
        initCustomizedInfo(params);
        queryTodoNumbers();
        // The chart, pie and rank fragments send their own requests. They must already exist,
        // which initFragment in findView makes sure of.
        mHomeChartFragment.requestGroupPowerKpi();
        mHomePieFragment.requestEnvironmentKpiAndConstruct();
        prRankFragment.requestPR();

    }

    private void queryTodoNumbers() {
        // 备件管理--查询备件导入待办
        HashMap paramsImport = new HashMap<>();
        paramsImport.put("token720", "");
        boolean flag = kpiProvider.requestGroupKpi(GroupReqType.GET_SPARE_TODO, mHandler, url, paramsImport);
        mCustomProgressDialogManager.plus();
        if (!flag) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi GET_SPARE_TODO error");
        }

        // 备件管理--查询备件导出待办
        HashMap paramsExport = new HashMap<>();
        paramsExport.put("token720", "");
        // Requests only the first page of ten export to-dos. The dot needs only to know whether
        // any exist, so one page is enough.
        paramsExport.put("page", 1);// 当前页数
        paramsExport.put("pageSize", 10);// 页面大小
        paramsExport.put("todo", true);
        boolean flagExport = kpiProvider.requestGroupKpi(GroupReqType.GET_EXPORT_TODO, mHandler, url, paramsExport);
        mCustomProgressDialogManager.plus();
        if (!flagExport) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi GET_EXPORT_TODO error");
        }
    }

    /**
     * 请求自定义指标信息
     *
     * @param params http的请求参数
     */
    private void initCustomizedInfo(HashMap<String, String> params) {
        // Reconciles the stored show and hide orders with the server's support for
        // performanceRatio. Unsupported, and either order mentions it: both are reset to fixed
        // defaults without it. Supported, and neither mentions it: it is added to the hide order.
        // Example: hide order "a,b" becomes "a,b,performanceRatio".
        showOrderCustomized = LocalData.getInstance().getShowJYTModuleOrder();
        params.put("userName", LocalData.getInstance().getLoginUserName());
        String removeOrder = LocalData.getInstance().getHideJYTModuleOrder();
        if (!serverVerSupportPR() && (showOrderCustomized.contains("performanceRatio") || removeOrder.contains("performanceRatio"))) {
            LocalData.getInstance().setShowJYTModuleOrder("stationStateCapacity1,stationStateNum1,curPower,monthPower,yearPower,monthFulfilmentRatio,yearFulfilmentRatio,runDay");
            showOrderCustomized = "stationStateCapacity1,stationStateNum1,curPower,monthPower,yearPower,monthFulfilmentRatio,yearFulfilmentRatio,runDay";
            LocalData.getInstance().setHideJYTModuleOrder("stationStateCapacity2,stationStateNum2,stationStateCapacity3,stationStateNum3,stationStateCapacity4,stationStateNum4,totalStationNum,totalCapacity,installedCapacity,allPower");
        } else if (serverVerSupportPR() && !showOrderCustomized.contains("performanceRatio") && !removeOrder.contains("performanceRatio")) {
            // An empty hide order, or the literal string "null", is replaced by the full default
            // hide list with performanceRatio added.
            if (!TextUtils.isEmpty(removeOrder) && !"null".equals(removeOrder)) {
                LocalData.getInstance().setHideJYTModuleOrder(removeOrder + ",performanceRatio");
            } else {
                LocalData.getInstance().setHideJYTModuleOrder("stationStateCapacity2,stationStateNum2,stationStateCapacity3,stationStateNum3,stationStateCapacity4,stationStateNum4,totalStationNum,totalCapacity,installedCapacity,allPower,performanceRatio");
            }
        }
        // An empty stored show order, or the literal "null", falls back to the default order. The
        // same order is used later by initCustomizedData to lay out the beans.
        if (showOrderCustomized == null || "null".equals(showOrderCustomized) || "".equals(showOrderCustomized)) {
            showOrderCustomized = "stationStateCapacity1,stationStateNum1,curPower,monthPower,yearPower,monthFulfilmentRatio,yearFulfilmentRatio,runDay";
        }
        // The four stationStateName keys are always requested in addition to the show order. The
        // reply arrives at mCustomizedInfoRetMsgListener.
        params.put("fieldName", showOrderCustomized + ",stationStateName1,stationStateName2,stationStateName3,stationStateName4");
        if (!kpiProvider.requestGroupKpi(GroupReqType.GROUP_CUSTOMIZED_INFO, mHandler, url,
                params)) {
            Log.i(TAG, "requestGroupKpi is failed");
        }
    }

    /**
     * 初始化时区
     */
    private void initTimeZone() {
        // plus() comes before the request, and decrease() follows only if it could not be sent.
        // The reply sets the stored time zone used by later time conversions.
        mCustomProgressDialogManager.plus();
        if (!AuthMgr.getInstance().getStationTimeZone(mHandler,
                new TimeZoneReqMsg(url, null))) {
            Log.i(TAG, "getStationTimeZone is failed");
            mCustomProgressDialogManager.decrease();
        }
    }

    private void requestMaintain(HashMap<String, String> params) {
        Log.i(TAG, "request groupkpi group_ticket");
        // Sends the ticket request for the current domain. Like the other requests, decrease() is
        // called only if it could not be sent.
        boolean issuccess = kpiProvider.requestGroupKpi(GroupReqType.GROUP_TICKET,
                mHandler, url, params);
        mCustomProgressDialogManager.plus();
        if (!issuccess) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "request groupkpi group_ticket error");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.umengOnPause(getActivity());
        Log.i(TAG, "on pause");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Teardown closes the dialog and cancels provider tasks. It then removes the listeners so
        // late replies are not handled, stops the sort executor and the tip timer, and clears the
        // static domain id so the next instance starts at the root.
        if ((mCustomProgressDialogManager != null)
                && (mCustomProgressDialogManager.isShowing())) {
            mCustomProgressDialogManager.dismiss();
        }
        GroupKpiProvider.getInstance().cancelAllTask();
        mHandler.removeAllListener();
        if (null != mscheduledThreadPoolExecutor) {
            mscheduledThreadPoolExecutor.shutdown();
        }
        if (null != mTimer) {
            mTimer.cancel();
        }
        currentDomainId = "";
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_maplist:
                switchMapMode();
                break;
            case R.id.iv_change_map:
                // Flips the map choice, applies it, and shows a three-second tip naming the newly
                // shown map.
                isAMapShow = !isAMapShow;
                setMapFragment();
                switchTip(isAMapShow);
                break;
            case R.id.iv_tip_close:
                closeTip();
                break;
            case R.id.iv_screen:
                switchScreenList();
                break;
            case R.id.setting:
                jumpToSelectView();
                break;
            case R.id.rl_spare:
                mContext.startActivity(new Intent(mContext, SparePartsActivityJyt.class));
                break;
            case R.id.rl_todo:
                mContext.startActivity(new Intent(mContext, TodoActivityJyt.class));
                break;
            default:
                break;
        }
    }

    public void onBack() {
        mSearchView.reset();
        // When deeper than the root, both stacks are popped and the new top becomes the current
        // domain, and that domain is reloaded. Example: ids ["", A, B] become ["", A], so A is
        // reloaded with its stored name as the title.
        if (domainIdHistory.size() > 1) {
            resetData();
            domainIdHistory.remove(domainIdHistory.size() - 1);
            currentDomainId = domainIdHistory.get(domainIdHistory.size() - 1);
            domainNameHistory.remove(domainNameHistory.size() - 1);
            if (mDomainClickListener != null) {
                titleName = domainNameHistory.get(domainNameHistory.size() - 1);
                mDomainClickListener
                        .setHeadTitle(titleName);
            }

            currentDomainName = domainNameHistory.get(domainNameHistory.size() - 1);
            requestData();
        }
        // Back is hidden once only the root id remains, whether or not a pop happened.
        if (domainIdHistory.size() <= 1) {
            if (mDomainClickListener != null) {
                mDomainClickListener.setBackVisiable(View.INVISIBLE);
            }
        }
    }

    // 切换列表、地图
    private void switchMapMode() {
        // Showing the list hides the map-switch button and any tip. Hiding it first collapses an
        // expanded list so the saved height is restored, and then closes the keyboard.
        if (!mMapGridList.isShown()) {
            mMapGridList.setVisibility(View.VISIBLE);
            mChangeMap.setVisibility(View.INVISIBLE);
            mapSwitch.setImageResource(R.drawable.ic_switch_map_selector);
            sv.addFocusView(maplist);
            closeTip();
        } else {
            shrinkList();
            mMapGridList.setVisibility(View.INVISIBLE);
            mChangeMap.setVisibility(View.VISIBLE);
            mapSwitch.setImageResource(R.drawable.ic_switch_maplist_selector);
            sv.addFocusView(maplist);
            sv.setAMapView(mMapGridList);
            hideKeyboard();
        }
    }

    // 特定日期配置
    private void jumpToSelectView() {
        // Opens the special-date screen with the server, the domain and the beans from the last
        // customized-info reply.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("currentDomainId", currentDomainId);
        intent.putExtra("specialDateList", (Serializable) list);
        intent.setClass(mContext, SpecialDateSelectActivity.class);
        mContext.startActivity(intent);
    }

    private Timer mTimer;

    private TimerTask mTimerTask;

    private Bitmap mMapBitmap;

    ScheduledThreadPoolExecutor mscheduledThreadPoolExecutor;

    private void switchTip(boolean isAMapShow) {
        // The tip takes the measured height of the top bar. Any pending close task is cancelled,
        // so quick toggles restart the 3000 ms window. The close runs on the Timer thread, which
        // is why closeTip goes through mColseTipHandler.
        setTipHeight();
        llytTip.setVisibility(View.INVISIBLE);
        tvTip.setText(
                isAMapShow
                        ? getResources().getString(R.string.switched_amap)
                        : getResources().getString(R.string.switched_gmap));
        llytTip.setVisibility(View.VISIBLE);
        if (null == mTimer) {
            mTimer = new Timer();
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                closeTip();
            }
        };
        mTimer.schedule(mTimerTask, 3000);
    }
    /**
     * Message types whose in-flight requests cancleAllRequest cancels through
     * OkHttpUtils.cancelTag; initMsgListener fills it.
     */
    private List<Integer> mOkhttpTags = new ArrayList<Integer>();

    private void closeTip() {
        // Safe to call from the UI thread or the Timer thread, because the view change is posted
        // to mColseTipHandler.
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        mColseTipHandler.sendEmptyMessage(0);
    }

    private void switchScreenList(boolean isScreenList) {
        // Expanding saves the current heights and makes the list 8/5 as tall, for example 500 px
        // to 800 px. Collapsing restores the saved values, so it relies on an earlier expand
        // having saved them. The screen icon's size is written back unchanged.
        mIsScreenList = isScreenList;
        ViewGroup.LayoutParams params = mMapGridList.getLayoutParams();
        ViewGroup.LayoutParams screenParams = mIvScreen.getLayoutParams();
        if (isScreenList) {
            mOldHeightOfList = params.height;
            mOldWidthOfScreen = screenParams.width;
            mOldHeightOfScreen = screenParams.height;
            params.height = mOldHeightOfList * 8 / 5;
            screenParams.width = mOldWidthOfScreen;
            screenParams.height = mOldHeightOfScreen;
            mIvScreen.setImageResource(R.drawable.icon_arrow_up);
            hideKeyboard();
        } else {
            params.height = mOldHeightOfList;
            screenParams.width = mOldWidthOfScreen;
            screenParams.height = mOldHeightOfScreen;
            mIvScreen.setImageResource(R.drawable.icon_arrow_down);
        }
        mMapGridList.setLayoutParams(params);
        mIvScreen.setLayoutParams(screenParams);
    }

    private void switchScreenList() {
        // Toggles between expanded and normal list height.
        switchScreenList(!mIsScreenList);
    }

    private void shrinkList() {
        // Collapses the list only when it is expanded, so an unsaved height is never restored.
        if (mIsScreenList) {
            switchScreenList(false);
        }
    }

    /**
     * 初始化自定义指标数据并格式化显示
     *
     * @param mCustomizedInfo 自定义指标信息
     */
    private void initCustomizedData(CustomizedInfo mCustomizedInfo) {
        // One bean is built for each key in the show order. For a three-part config entry "k,n,u",
        // the name and unit come from config and the value from the server map. For other entries
        // the unit comes from config, and the value and name come from the server string
        // "value,name".
        list = new ArrayList<SpecialDateBean>();
        Map<String, String> customizedInfoMap;
        if (mCustomizedInfo != null) {
            customizedInfoMap = mCustomizedInfo.getCustomizedInfoMap();
            setting.setVisibility(View.VISIBLE);
        } else {
            customizedInfoMap = mCustomizedInfo.getCustomizedInfoNullMap();
            setting.setVisibility(View.INVISIBLE);
        }
        // The order must contain a comma, so a single-key order builds no beans and leaves the
        // tiles and the grid unchanged.
        if (showOrderCustomized != null && !"".equals(showOrderCustomized)
                && showOrderCustomized.contains(",")) {
            String[] showOrders = showOrderCustomized.split(",");
            for (int k = 0; k < showOrders.length; k++) {
                SpecialDateBean bean = new SpecialDateBean();
                for (int i = 0; i < customizedList.size(); i++) {
                    String itemStr = customizedList.get(i);
                    if (itemStr != null) {
                        String[] items = customizedList.get(i).split(",");
                        if (items.length == 3) {
                            if (items[0] != null
                                    && items[0].equals(showOrders[k])) {
                                if (items.length > 1 && !"".equals(items[1]))
                                    bean.setName(items[1]);

                                bean.setKey(items[0]);
                                bean.setUnit(items[2]);
                                bean.setValue(customizedInfoMap.get(items[0]));
                            }
                        } else {
                            if (items[0] != null
                                    && items[0].equals(showOrders[k])) {
                                bean.setKey(items[0]);
                                bean.setUnit(items[1]);
                                String name = customizedInfoMap.get(items[0]);
                                // 服务器返回"值,名称"
                                String[] valueAndName = name.split(",");
                                Utils.getConfigLanguge(getContext());
                                if (valueAndName.length > 0 && !"".equals(valueAndName[0]))
                                    bean.setValue(valueAndName[0]);
                                if (valueAndName.length > 1 && !"".equals(valueAndName[1]))
                                    bean.setName(valueAndName[1]);

                            }
                        }
                    }
                }
                // A bean is added even when no config entry matched its key; it then has no name,
                // value or unit.
                list.add(bean);
            }
            if (null != list && list.size() > 0) {
                final SpecialDateBean s1 = list.get(0);
                if (null != s1) {
                    if (!TextUtils.isEmpty(s1.getName())) {
                        tv_name_1.setText(s1.getName());
                    }
                    // Keys in PRESERVING_INTEGERS use an integer pattern, and other keys use two
                    // decimals. Empty values and "N/A" are shown as they are.
                    if (!TextUtils.isEmpty(s1.getValue()) && !"N/A".equals(s1.getValue())) {
                        if (Arrays.asList(GlobalConstants.PRESERVING_INTEGERS).contains(s1.getKey())) {
                            tv_value_1.setText(NumberFormatPresident.numberFormatGt2(
                                    Double.parseDouble(s1.getValue()), "###,###",
                                    "###,##0.00"));
                        } else {
                            tv_value_1.setText(NumberFormatPresident.numberFormatGt3(
                                    Double.parseDouble(s1.getValue()), "###,##0.00",
                                    "###,##0.00"));
                        }
                    } else {
                        tv_value_1.setText(null == s1.getValue() ? "" : s1.getValue());
                    }


                    // For keys in PRESERVING_MW, handlePowerUnit3Three supplies both the scaled
                    // value and its unit, replacing the text set above.
                    if (Arrays.asList(GlobalConstants.PRESERVING_MW).contains(s1.getKey())
                            && !TextUtils.isEmpty(s1.getValue()) && !"N/A".equals(s1.getValue())) {
                        String[] units = Utils.handlePowerUnit3Three(
                                Double.parseDouble(s1.getValue()));
                        tv_value_1.setText(units[0]);
                        tv_unit_1.setText(units[1]);

                    } else {
                        tv_unit_1.setText(s1.getUnit());
                    }
                }

                if (list.size() > 1) {
                    final SpecialDateBean s2 = list.get(1);
                    if (null != s2) {
                        if (!TextUtils.isEmpty(s2.getName())) {
                            tv_name_2.setText(s2.getName());
                        }
                        // The second tile follows the same formatting rules as the first. It is
                        // filled only when at least two beans were built.
                        if (!TextUtils.isEmpty(s2.getValue()) && !"N/A".equals(s2.getValue())) {

                            if (Arrays.asList(GlobalConstants.PRESERVING_INTEGERS).contains(s2.getKey())) {
                                tv_value_2.setText(NumberFormatPresident.numberFormatGt2(
                                        Double.parseDouble(s2.getValue()), "###,###",
                                        "###,##0.00"));
                            } else {
                                tv_value_2.setText(NumberFormatPresident.numberFormatGt3(
                                        Double.parseDouble(s2.getValue()), "###,##0.00",
                                        "###,##0.00"));
                            }
                        } else {
                            tv_value_2.setText(null == s2.getValue() ? "" : s2.getValue());
                        }

                        if (Arrays.asList(GlobalConstants.PRESERVING_MW).contains(s2.getKey())
                                && !TextUtils.isEmpty(s2.getValue()) && !"N/A".equals(s2.getValue())) {
                            String[] units = Utils.handlePowerUnit3Three(
                                    Double.parseDouble(s2.getValue()));
                            tv_value_2.setText(units[0]);
                            tv_unit_2.setText(units[1]);
                        } else {
                            tv_unit_2.setText(s2.getUnit());
                        }

                    }
                }
            }
            // The whole bean list, including the two shown in the tiles, goes to the customized
            // KPI grid.
            OperateOverViewAdapterJYT mAdapter = new OperateOverViewAdapterJYT(getActivity(), list);
            gridView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 只处理电站列表的点击
        GridView gv = (GridView) view.getParent();
        // The grid holding the clicked view must be the station list; clicks from any other grid
        // are ignored.
        if (gv.getId() == R.id.gv_group_maplist) {
            StationInfo station = (StationInfo) parent.getItemAtPosition(position);
            Log.d(TAG, station.toString());
            onclickStationJump(station);
        }
    }

    public void onclickStationJump(StationInfo station) {
        // Repeated taps inside the short window allowed by TimeFormatUtils.isAllowClick are
        // ignored. Type 1 entries drill into that domain, and other non-household stations open
        // the station screen. Household stations open their own screen only when online; an
        // offline one only cancels operation tasks.
        if (!TimeFormatUtils.isAllowClick()) {
            return;
        }

        if (station.getType() == 1) {
            onDomainClick(station);
        } else if (!station.isHouseHold()) {
            jumpToStationActivity(station);
        } else {
            OperationMgr.getInstance().cancelAllTask();
            // 在线的户用电站跳转到户用单站页面
            if (StationStateEnum.ONLINE == station.getStationStateEnum()) {
                Intent intent = new Intent();
                intent.putExtra("fromGroup", true);
                intent.putExtra("householdId", station.getStationId());
                intent.putExtra("householdUsername",
                        LocalData.getInstance().getLoginUserName());
                intent.putExtra("householdUrl", url);
                intent.setClass(mContext, SingleStationActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    public void onDomainClick(StationInfo mStationInfo) {
        // Drilling in is blocked while itemCanClick is false. setMapMaker sets it back to true on
        // each render.
        if (!itemCanClick) {
            return;
        }
        // Clears the old data first so the old domain's list, tiles and station lists are not
        // shown for the new one. The new id and name are then pushed onto the stacks for onBack.
        resetData();
        currentDomainId = mStationInfo.getStationId();
        domainIdHistory.add(currentDomainId);
        domainNameHistory.add(mStationInfo.getStationName());
        currentDomainName = mStationInfo.getStationName();
        if (mDomainClickListener != null) {
            titleName = mStationInfo.getStationName();
            mDomainClickListener.setHeadTitle(titleName);
            mDomainClickListener.setBackVisiable(View.VISIBLE);
        }
        requestData();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The header is shared with the host activity, so when this fragment is shown again its
        // title and back button are restored from the history depth.
        if (!hidden) {
            if (mDomainClickListener != null) {
                mDomainClickListener.setHeadTitle(titleName);
            }
            if (domainIdHistory.size() > 1) {
                if (mDomainClickListener != null) {
                    mDomainClickListener.setBackVisiable(View.VISIBLE);
                }
            } else {
                if (mDomainClickListener != null) {
                    mDomainClickListener.setBackVisiable(View.INVISIBLE);
                }
            }
        }
    }

    private void resetData() {
        // Empties the three station lists and the rendered list that the adapter shares, so the
        // station grid goes blank. It also resets the rendezvous flag and shows the dialog, and
        // swaps an empty adapter into the KPI grid.
        mHouseHold.clear();
        mNormal.clear();
        mStationList.clear();
        mapLoadingFlag = false;
        mCustomProgressDialogManager.show();
        mArr2List.clear();
        // gridview重置
        mSearchView.reset();
        gridView.setAdapter(new OperateOverViewAdapterJYT(getActivity(), new ArrayList<SpecialDateBean>()));
    }

    /**
     * 跳转到单站页面（从总览和电站二级菜单中得到的IP来判断）
     *
     * @param stationInfo 电站信息
     */
    public void jumpToStationActivity(StationInfo stationInfo) {
        // Station type 1 needs either of two right IPs to be set and the station to be online;
        // type 2 needs the man-info right and an online station. When those hold but the station
        // has no IP, a toast is shown. Any other type or state opens nothing.
        OperationMgr.getInstance().cancelAllTask();
        Intent intent = new Intent();
        intent.setClass(mContext, SwitchOverActivity.class);
        intent.putExtra("OPERATION_IP", stationInfo.getIp());
        intent.putExtra("OPERATION_ID", stationInfo
                .getStationId());
        intent.putExtra("type", stationInfo
                .getStationType());
        intent.putExtra("isGroup", true);
        intent.putExtra("isOverViewCome", true);
        if (stationInfo.getStationType() == 1) {
            if ((!TextUtils.isEmpty(mLocalData
                    .getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE_NEW))
                    || (!TextUtils
                    .isEmpty(mLocalData
                            .getIP(AuthRightType.WAPP_APP_STATION_MAN_INFO_NEW)))) &&
                    (StationStateEnum.ONLINE == stationInfo.getStationStateEnum())) {
                if (TextUtils.isEmpty(stationInfo.getIp())) {
                    Toast.makeText(getActivity(), R.string.single_station_no_ip,
                            Toast.LENGTH_SHORT).show();
                } else {
                    mContext.startActivity(intent);
                }
            }
        } else if (stationInfo.getStationType() == 2) {
            if (!TextUtils.isEmpty(mLocalData
                    .getIP(AuthRightType.WAPP_APP_STATION_MAN_INFO_NEW)) &&
                    (StationStateEnum.ONLINE == stationInfo.getStationStateEnum())) {
                if (TextUtils.isEmpty(stationInfo.getIp())) {
                    Toast.makeText(getActivity(), R.string.single_station_no_ip,
                            Toast.LENGTH_SHORT).show();
                } else {
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * A Handler created on the UI thread, so a close request from the Timer thread hides the tip
     * on the UI thread.
     */
    private Handler mColseTipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            llytTip.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the grid still scrolls and handles item clicks. Touching the station
        // list also hides the keyboard.
        v.performClick();
        if (v.getId() == R.id.gv_group_maplist) {
            hideKeyboard();
        }
        return false;
    }

    private void setTipHeight() {
        // Sizes the tip to the top bar's current height, which is available by now because the tip
        // is only shown after layout.
        ViewGroup.LayoutParams params = llytTip.getLayoutParams();
        topHeight = llIndexTop.getHeight();
        params.height = topHeight;
        llytTip.setLayoutParams(params);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }

    private void cancleAllRequest() {
        // Cancels any in-flight OkHttp request whose tag is one of this fragment's message types.
        for (Integer okhttpTag : mOkhttpTags) {
            OkHttpUtils.getInstance().cancelTag(okhttpTag);
        }
    }

    private boolean serverVerSupportPR() {
        Log.i(TAG, "getVersion()---" + SvrVarietyLocalData.getInstance().getVersion());
        // Compares the server version with a fixed version string as text. A server string equal
        // to or after it in lexicographic order supports performanceRatio. Example: an equal
        // string gives compareTo 0, so the result is true.
        return ("PVMS720V200R005C00SPC800".compareTo(SvrVarietyLocalData
                .getInstance().getVersion()) > 0 ? false : true);
    }

    private void initShortcutEntry() {
    }
}
