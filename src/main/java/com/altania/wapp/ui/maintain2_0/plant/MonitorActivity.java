/*
 * Shows a station's generation areas as a list, each row with current power, today's yield, a
 * conversion-rate arc and three alarm counts. onCreate reads the area list from the local asset
 * database. onResume and scroll events then request area data and alarm counts in batches of 15,
 * plus the plant update time. Replies arrive through mHandler and are stored in two maps keyed by
 * the area's index as a string, and the adapter shares these maps by reference. The progress
 * dialog manager counts outstanding requests, and the list is refreshed when it reports it is no
 * longer showing.
 */
package com.altania.wapp.ui.maintain2_0.plant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.IAlarmMgr;
import com.altania.wapp.business.asset.database.AssetAreaInfo;
import com.altania.wapp.business.asset.database.AssetDatabase2_0;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantAreaInfo;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 监控页面展示的activity
 * </p>
 */

public class MonitorActivity extends Activity implements View.OnClickListener,
    AbsListView.OnScrollListener, AdapterView.OnItemClickListener, CustomProgressDialogManager.BehindDialogCloseListener {
    private static final String TAG = "MonitorActivity";

    /* 监控页面分批加载数据个数 */
    private static final int mPageCount = 15;

    private ImageView mBack;
    private TextView mTitle;
    private TextView mTime;

    private LayoutInflater mInflater;
    private ListView mListView;

    /**
     * Rebuilt on each requestAllData call; its areaId entry is overwritten for each area before
     * the alarm request is sent.
     */
    private Map<String, String> mAlarmParams;

    /**
     * Base address for plant and area requests, looked up by the station-management right when the
     * activity object is constructed.
     */
    private String stationUrl =
        SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);
    /**
     * Base address for alarm-count requests; when it is null, requestAllData sends no alarm
     * requests, so the alarm map stays empty and the adapter hides the alarm block.
     */
    private String wraningUrl =
        SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);

    /* 分区序号对应的数据 */
    private Map<String, PlantAreaInfo> mPlantAreaInfos = new HashMap<String, PlantAreaInfo>();
    /**
     * Alarm counts keyed by area index string and filled by handleAlarmInfo; a null value marks a
     * failed request, and that row then shows blank counts.
     */
    private Map<String, AlarmNumInfo> mAlarmNumInfos = new HashMap<String, AlarmNumInfo>();

    /**
     * Areas of the current station in list order; index i here matches key String.valueOf(i) in
     * both maps and list position i.
     */
    private AssetAreaInfo[] mAssetAreaInfos;

    private ImageView mViewTopMenu;
    private IPlantInfoProvider mPlantInfoProvider;
    private IAlarmMgr mAlarmMgr;
    private BaseMenuPopupWindow mPopupWindow;
    /**
     * Counts in-flight requests through plus and decrease; its showing state decides when mHandler
     * refreshes the list.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    private CustomAdapter mCustomAdapter;

    /* 列表可见的第一项和最后一项的position */
    private int firstVisibleItem;
    /**
     * One past the last visible position, as computed in onScroll, so it equals totalItemCount
     * only when the list is scrolled to its end.
     */
    private int lastVisibleItem;

    /**
     * Row count reported by the last onScroll; it is reset to 0 when the list reloads from the
     * top.
     */
    private int totalItemCount;
    /**
     * Number of areas in the station; it stays 0 when no asset data was found.
     */
    private int mAreaNum;
    /**
     * Set whenever a request fails or returns a non-OK code; cleared in onResume and in
     * onBehindDialogClose.
     */
    private boolean mIsToastShow = false;

    /* 用于标识数据下拉剩余的数据 */
    private int mReduceCount = 0;

    /* 用于标识已经加载的数据 */
    private int mYetCount = 0;

    private Context mContext;

    /**
     * Bound to the thread that creates the activity. The what code selects the reply type, not the
     * area index; the index comes from the user-defined message attached to the reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 501:
                    // The instanceof check skips payloads of an unexpected type, but the counter
                    // below is still decremented for them.
                    if (msg.obj instanceof PlantInfo) {
                        Log.i(TAG, "PlantInfo data come!");
                        PlantInfo info = (PlantInfo)msg.obj;
                        setPlantInfoTime(info);
                    }
                    break;
                case 2:
                    if (msg.obj instanceof AlarmNumInfo) {
                        Log.i(TAG, "AlarmNumInfo data come");
                        AlarmNumInfo info = (AlarmNumInfo)msg.obj;
                        handleAlarmInfo(info);
                    }
                    break;
                case 502:
                    if (msg.obj instanceof PlantAreaInfo) {
                        Log.i(TAG, "PlantAreaInfo data come");
                        PlantAreaInfo info = (PlantAreaInfo)msg.obj;
                        handlePlantAreaInfo(info);
                    }
                    break;
                default:
                    break;
            }

            // Runs for every message, unrecognized codes included, so each reply settles the
            // plus() made when its request was sent.
            mCustomProgressDialogManager.decrease();
            // 请求结束，更新界面
            if (!mCustomProgressDialogManager.isShowing()) {
                setData();
            }
        }
    };

    /**
     * Wires views and listeners, loads the station's area list from the asset database and creates
     * the adapter over the two shared maps. No network request starts here; onResume starts them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Created first because the handler, the request methods and onDestroy all use it.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        Log.i(TAG, "onCreate execute");
        setContentView(R.layout.plant_monitor);
        Log.d(TAG, "刚进入监控页面的时间： " + System.currentTimeMillis());

        mInflater = getLayoutInflater();
        mPlantInfoProvider = PlantInfoProviderImpl.getInstance();
        mAlarmMgr = AlarmMgrImpl.getInstance();

        mListView = (ListView)findViewById(R.id.lv_monitor_list);
        // The back icon ID comes from the com.huadian.wind resource class, and onClick compares
        // against that same class.
        mBack = (ImageView)findViewById(com.huadian.wind.R.id.iv_back);
        mTitle = (TextView)findViewById(R.id.tv_title_name);
        mTime = (TextView)findViewById(R.id.tv_monitor_time);

        mTitle.setText(getResources().getString(R.string.monitor_name));
        mViewTopMenu = (ImageView)findViewById(R.id.iv_right_menu);

        mBack.setOnClickListener(this);
        mViewTopMenu.setOnClickListener(this);
        TextView tvCurrentPower = (TextView)findViewById(R.id.tv_current_power);
        tvCurrentPower.setText(
            Html.fromHtml(getResources().getString(R.string.power_current_instruction)));
        TextView tvTodayProductpower = (TextView)findViewById(R.id.tv_today_productpower);
        tvTodayProductpower.setText(
            Html.fromHtml(getResources().getString(R.string.power_today_productpower)));

        String stationID = String.valueOf(LocalData.getInstance().getStationId());
        AssetStationInfo assetStationInfo = AssetDatabase2_0.getInstance().getStationInfo(stationID);
        // Without downloaded asset data the activity closes. mAssetAreaInfos stays null and
        // mAreaNum stays 0, and if requestAllData still runs it answers with a no-area toast.
        if (null != assetStationInfo) {
            // 从asset获取数据
            mAssetAreaInfos = assetStationInfo.getAreaInfos();
            mAreaNum = mAssetAreaInfos.length;
        } else {
            Toast.makeText(this, getResources().getString(R.string.asset_download_unfinish), Toast.LENGTH_SHORT).show();
            finish();
        }

        // The adapter holds these same map instances, so entries written by the handler appear on
        // the next notifyDataSetChanged.
        mCustomAdapter = new CustomAdapter(mPlantAreaInfos, mAlarmNumInfos);
        mPopupWindow = new BaseMenuPopupWindow(mContext);
        mListView.setAdapter(mCustomAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(this);
    }

    /**
     * Reloads the batch that starts at the first visible row. Example: with 40 areas and
     * firstVisibleItem 30, mYetCount becomes 30; because 30 + 15 exceeds 40, areas 30 to 39 are
     * requested, and requestAllData raises mYetCount to 40.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        mIsToastShow = false;
        // With fewer than 15 areas, everything loads in one batch from index 0.
        if (mAreaNum < mPageCount) {
            requestAllData(mAssetAreaInfos, 0, mAreaNum);
        } else {
            mYetCount = firstVisibleItem;
            mReduceCount = mAreaNum - firstVisibleItem;
            if (firstVisibleItem + mPageCount > mAreaNum) {
                requestAllData(mAssetAreaInfos, firstVisibleItem, mAreaNum);
            } else {
                requestAllData(mAssetAreaInfos, firstVisibleItem, firstVisibleItem + mPageCount);
            }
        }

        // The plant-level reply only fills the update-time label, but it is counted like the area
        // requests.
        boolean ret =
            mPlantInfoProvider.requestPlantInfo(mHandler, stationUrl, null, null);
        mCustomProgressDialogManager.plus();
        // A request that could not be submitted will never answer, so its count is taken back at
        // once.
        if (!ret) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * <p>
     * 请求所有的数据，引入批量加载，每次加载一部分数据
     * </p>
     * 
     * @param assetAreaInfos 待查询的分区列表
     * @param firstItem 开始查询的分区
     * @param lastItem 结束查询的分区
     */
    
    private void requestAllData(final AssetAreaInfo[] assetAreaInfos, int firstItem, int lastItem) {
        // 显示进度条
        mCustomProgressDialogManager.show();

        // A null area array means no asset data; the dialog shown just above is dismissed again
        // before returning.
        if (null == assetAreaInfos) {
            Toast.makeText(this, R.string.station_no_area, Toast.LENGTH_SHORT).show();
            mCustomProgressDialogManager.dismiss();
            return;
        }

        try {
            Log.i(TAG, "request AlarmNum data and AreaInfo");
            mAlarmParams = new HashMap<String, String>();
            int i = firstItem;

            // Covers indices firstItem up to lastItem - 1 and sends nothing for an empty range.
            // The index goes into message.what, and the same message object is attached to both
            // the area request and the alarm request, so both replies are filed under one key.
            for (; i < lastItem && firstItem < lastItem; i++) {
                Message message = Message.obtain();
                message.what = i;
                final long areaId = assetAreaInfos[i].getAreaId();
                boolean ret =
                    mPlantInfoProvider.requestAreaInfo(mHandler, stationUrl, areaId, message, null);
                mCustomProgressDialogManager.plus();
                if (!ret) {
                    // A null entry still counts in the adapter, so the row appears with blank
                    // fields instead of being left out.
                    mPlantAreaInfos.put(String.valueOf(i), null);
                    setToastShow();
                    mCustomProgressDialogManager.decrease();
                }

                mAlarmParams.put("areaId", areaId + "");
                if (null != wraningUrl) {
                    ret = mAlarmMgr.requestAlarmNum(mHandler, wraningUrl, mAlarmParams, message);
                    mCustomProgressDialogManager.plus();
                    if (!ret) {
                        mAlarmNumInfos.put(String.valueOf(i), null);
                        setToastShow();
                        mCustomProgressDialogManager.decrease();
                    }
                }
            }
            // Advances the loaded count by the batch size; for example, a batch from 15 to 30 adds
            // 15. This runs even when some requests in the batch failed.
            mYetCount += lastItem - firstItem;
        } catch (Exception e) {
            // Any exception dismisses the whole dialog, even when requests were already sent.
            mCustomProgressDialogManager.dismiss();
            Log.e(TAG, "there is a fatal error!", e);
        }
    }

    /**
     * Shows the server's update time as formatted by Utils; a non-OK code keeps the previous text
     * and only flags the failure.
     */
    private void setPlantInfoTime(PlantInfo plantInfo) {
        if (ServerRet.OK == plantInfo.getRetCode()) {
            try {
                mTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(plantInfo.getUpdataTime()));
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
        } else {
            setToastShow();
            Log.i(TAG, "PlantInfo data loss!");
        }
    }

    /**
     * <p>
     * 处理服务端返回的分区数据
     * </p>
     * 
     * @param info 服务端返回的数据
     */
    private void handlePlantAreaInfo(PlantAreaInfo info) {
        // The index that requestAllData placed in message.what comes back here and becomes the map
        // key.
        Message message = info.getUserDefinedMessage();
        if (ServerRet.OK == info.getRetCode()) {
            mPlantAreaInfos.put(String.valueOf(message.what), info);
        } else {
            // A failed reply stores null under its index, so the row still renders, with blank
            // text.
            mPlantAreaInfos.put(String.valueOf(message.what), null);
            Log.i(TAG, "PlantAreaInfo data loss");
            setToastShow();
        }
    }

    /**
     * Mirrors handlePlantAreaInfo for alarm counts, keyed by the same area index.
     */
    private void handleAlarmInfo(AlarmNumInfo info) {
        Message message = info.getUserDefinedMessage();
        if (ServerRet.OK == info.getRetCode()) {
            mAlarmNumInfos.put(String.valueOf(message.what), info);
        } else {
            mAlarmNumInfos.put(String.valueOf(message.what), null);
            Log.i(TAG, "AlarmNumInfo data loss");
            setToastShow();
        }
    }

    /**
     * Cancels the plant provider's pending tasks when the activity leaves the foreground; onResume
     * requests the visible batch again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // onPause方法的时候取消所有请求任务
        PlantInfoProviderImpl.getInstance().cancelAllTask();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_right_menu) {
            mPopupWindow.show(mViewTopMenu);
        }
    }

    /**
     * Dismisses a still-showing progress dialog before the activity's window goes away.
     */
    @Override
    protected void onDestroy() {
        if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();

        }
        super.onDestroy();
    }

    /**
     * Caches row views so recycled rows skip findViewById; each holder owns one ArcProgressView
     * created in code, not inflated.
     */
    private class ViewHolder {
        public TextView areaName;
        public LinearLayout container;
        public ArcProgressView arcProgressView;
        public TextView currentPower; // 发电功率
        public TextView todayPower; // 今日发电量
        public RelativeLayout alarmContainer;

        public TextView wraningTipNum; // 提示
        public TextView wraningNormalNum; // 一般
        public TextView wraningImportantNum; // 重要
        public TextView mCurrentPowerUnit; // 单位

        public TextView mTodayPowerUnit;
    }

    /**
     * Opens the area detail view for the tapped row with the station ID and area ID; a position
     * beyond the asset array, or a null entry, sends area ID 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("stationId", LocalData.getInstance().getStationId());
        intent.putExtra("areaId",
            mAssetAreaInfos.length > position && null != mAssetAreaInfos[position] ? mAssetAreaInfos[position].getAreaId()
                : 0L);
        intent.setClass(this, AreaViewActivity.class);
        startActivity(intent);
    }

    /**
     * Called by the progress dialog manager when its dialog closes; it only clears the failure
     * flag.
     */
    @Override
    public void onBehindDialogClose() {
        if (mIsToastShow) {
            Log.d(TAG, "in onBehindDialogClose");
            mIsToastShow = false; // 重置状态
        }
    }

    /**
     * Acts only when scrolling stops. At the top it clears both maps and all counters and reloads
     * the first page; at the bottom it loads the next page. Example with 40 areas: after 15 have
     * loaded, the remainder of 25 exceeds 15, so areas 15 to 29 load; next the remainder of 10
     * loads areas 30 to 39; then a remainder of 0 requests nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (firstVisibleItem == 0 && SCROLL_STATE_IDLE == scrollState) {
            mReduceCount = 0;
            mYetCount = 0;
            totalItemCount = 0;
            lastVisibleItem = 0;
            // The maps are emptied before refilling, so the refreshed list holds only the new
            // first page.
            mPlantAreaInfos.clear();
            mAlarmNumInfos.clear();
            if (mAreaNum < mPageCount) {
                requestAllData(mAssetAreaInfos, 0, mAreaNum);
            } else {
                requestAllData(mAssetAreaInfos, 0, mPageCount);
            }
        } else if (mAreaNum > mPageCount && lastVisibleItem == totalItemCount
            && scrollState == SCROLL_STATE_IDLE) {
            mReduceCount = mAreaNum - mYetCount;
            if (mReduceCount <= mPageCount && mReduceCount > 0) {
                requestAllData(mAssetAreaInfos, mYetCount, mAreaNum);
            } else if (mReduceCount > mPageCount) {
                requestAllData(mAssetAreaInfos, mYetCount, mYetCount + mPageCount);
            }
        }
    }

    /**
     * Only records positions for onScrollStateChanged; for example, a first position of 10 with 6
     * visible rows gives a lastVisibleItem of 16.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.totalItemCount = totalItemCount;
        this.firstVisibleItem = firstVisibleItem;
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * Renders one row per stored area entry; the constructor replaces the initial empty maps with
     * the activity's own maps.
     */
    private class CustomAdapter extends BaseAdapter {
        private Map<String, PlantAreaInfo> mAreaInfos = new HashMap<String, PlantAreaInfo>();
        private Map<String, AlarmNumInfo> mAlarmInfos = new HashMap<String, AlarmNumInfo>();

        public CustomAdapter(Map<String, PlantAreaInfo> areaInfos,
                Map<String, AlarmNumInfo> alarmInfos) {
            mAreaInfos = areaInfos;
            mAlarmInfos = alarmInfos;
        }

        @Override
        public int getCount() {
            // Counts the stored area entries, null ones from failed requests included; alarm
            // entries do not change the row count.
            return mAreaInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the area reply stored under the row's index, or null when it failed or is
            // absent.
            return mAreaInfos.get(String.valueOf(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row's ViewHolder when a recycled view is passed in, then binds the area and
         * alarm entries stored under the row's index.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            View view = convertView;
            if (null == view) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.plant_monitor_item, parent, false);
                holder.areaName = (TextView)view.findViewById(R.id.tv_area_name);
                holder.currentPower = (TextView)view.findViewById(R.id.tv_day_power);
                holder.todayPower = (TextView)view.findViewById(R.id.tv_today_power);

                holder.wraningTipNum = (TextView)view.findViewById(R.id.wraning_tip_num);
                holder.wraningNormalNum = (TextView)view.findViewById(R.id.iv_minor_alarm_num);
                holder.wraningImportantNum = (TextView)view.findViewById(R.id.iv_major_alarm_num);
                holder.arcProgressView = new ArcProgressView(MonitorActivity.this);
                holder.container =
                    (LinearLayout)view.findViewById(R.id.llyt_progress_container);
                holder.alarmContainer =
                    (RelativeLayout)view.findViewById(R.id.llyt_data_container);
                holder.mCurrentPowerUnit = (TextView)view.findViewById(R.id.tv_day_power_unit);
                holder.mTodayPowerUnit = (TextView)view.findViewById(R.id.tv_today_power_unit);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            try {
                AlarmNumInfo alarmNumInfo = mAlarmInfos.get(String.valueOf(position));
                // The alarm block is hidden only when the alarm map has no entries at all; a
                // single missing or failed entry instead blanks that row's counts.
                if (mAlarmInfos.isEmpty()) {
                    holder.alarmContainer.setVisibility(View.GONE);
                } else {
                    holder.alarmContainer.setVisibility(View.VISIBLE);
                }
                setDataInfo(mAreaInfos.get(String.valueOf(position)), alarmNumInfo, holder,
                    position);
            } catch (Exception e) {
                Log.e(TAG, "there is a fatal error", e);
            }
            return view;
        }

        /**
         * Fills a row from the area reply and takes the name from the asset array at the same
         * index. A null reply or a null alarm entry clears the matching fields, so a recycled row
         * shows no old values.
         */
        private void setDataInfo(PlantAreaInfo areaInfo, AlarmNumInfo alarmInfo,
                ViewHolder viewHolder, int posotion) {
            try {
                // 设置名称、发电功率和今日发电量
                if (null != areaInfo) {
                    viewHolder.areaName.setText(mAssetAreaInfos[posotion].getAreaName());

                    // handlePowerUnit2 yields the value in element 0 and its unit in element 1.
                    String[] currentPower = Utils.handlePowerUnit2(areaInfo.getSubAreaPower());
                    viewHolder.currentPower.setText(currentPower[0]);
                    viewHolder.mCurrentPowerUnit.setText(currentPower[1]);
                    // 设置分区今日发电量
                    String[] todayPower = NumberFormatPresident.numberFormatGtArray(areaInfo.getSubAreaPowerKw(), "###", "###.00");
                    // Element 0 of the formatted array is the figure; element 1 is placed in front
                    // of kWh.
                    viewHolder.todayPower.setText(todayPower[0]);
                    viewHolder.mTodayPowerUnit.setText(todayPower[1] + "kWh");

                    ArcProgressView progressView = viewHolder.arcProgressView;
                    int maxStepNum =  1;  // 圆弧进度条非分段
                    progressView.setStepProgress(maxStepNum);
                    // The holder's single arc view is detached and added again on each bind, so
                    // the container never holds it twice.
                    viewHolder.container.removeAllViews();
                    viewHolder.container.addView(progressView);
                    // 设置进度条
                    progressView.setData(
                        areaInfo.getTransferEfficiency(),
                        getResources().getString(R.string.ele_translaterate));
                } else {
                    viewHolder.areaName.setText("");
                    viewHolder.currentPower.setText("");
                    viewHolder.mCurrentPowerUnit.setText("");
                    viewHolder.todayPower.setText("");
                    viewHolder.mTodayPowerUnit.setText("");
                    viewHolder.container.removeAllViews();
                }

                // 设置告警数量
                if (null != alarmInfo) {
                    viewHolder.wraningTipNum.setText(NumberFormatPresident.numberFormat(
                        alarmInfo.getTipsWarningNum(), ""));
                    viewHolder.wraningNormalNum.setText(NumberFormatPresident.numberFormat(
                        alarmInfo.getCommonWarningNum(), ""));
                    viewHolder.wraningImportantNum.setText(NumberFormatPresident.numberFormat(
                        alarmInfo.getImportantWarningNum(), ""));
                } else {
                    viewHolder.wraningTipNum.setText("");
                    viewHolder.wraningNormalNum.setText("");
                    viewHolder.wraningImportantNum.setText("");
                }
            } catch (Exception e) {
                Log.e(TAG, "there is a fatal error", e);
            }
        }

    }

    /**
     * <p>
     * notifyDataSetChanged()自动调用getCount()和getView()
     * </p>
     */

    public void setData() {
        mCustomAdapter.notifyDataSetChanged();
    }
}
