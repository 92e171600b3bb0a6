/*
 * Shows the inverters of one subarray as a grid of cells, each filled with that inverter's power
 * state and alarm-count badge, plus the subarray's last update time. initData reads the station,
 * area and subarray IDs, loads the subarray's inverter list from the local asset database and
 * binds the adapter. onResume and the scroll callbacks then call requestAllData for batches of up
 * to 16 inverter indices, sending a power request per inverter and also an alarm-count request
 * when an alarm server address is set. Replies come back on the handler, which stores them in
 * mItemData under the inverter's index as a string and redraws the grid. The progress dialog stays
 * open on a counter that is raised once per request sent and lowered once per handler message or
 * failed send; onPause asks both providers to cancel their tasks, and the next onResume requests
 * the current page again.
 */
package com.altania.wapp.ui.maintain2_0.plant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.asset.database.AssetDatabase2_0;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.business.asset.database.AssetSubarryInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantInverterInfo;
import com.altania.wapp.business.plant.PlantSubarrayInfo;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 子阵显示
 */
public class SubArrayActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "SubArrayActivity";

    // 请求服务器的个数
    private static final int mPageCount = 16;

    // 标题名称
    private TextView mTitle;

    // 返回按钮
    private ImageView mBack;

    // 菜单按钮
    private ImageView mMenu;

    /** popupWindow控件 */
    private BaseMenuPopupWindow mPopupWindow;

    // 数据展示区域
    private GridView mLightBorad;

    // 数据提供类
    private IPlantInfoProvider request = PlantInfoProviderImpl.getInstance();

    // 上下文
    private Context mContext;

    // 顶角时间
    private TextView mTime;

    // 信息适配类
    private AdapterForSubArray mAdapter;

    // 逆变器信息
    private AssetInverterInfo[] mAssetInverterInfos;

    // 服务器后台API地址
    private String URL = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);

    /**
     * Filter for each alarm-count request; it is cleared and refilled with one inverterId per
     * inverter, so after a batch it holds only the last inverter's filter.
     */
    private Map<String, String> mFilterMap = new HashMap<String, String>();

    // 子阵ID
    private long mSubarrayId;

    // 区域ID
    private long mAreaId;

    // 电站ID
    private String mStationId;

    // 逆变器个数
    private int mInverterNum;

    /**
     * Server-address store whose alarm-server address decides whether alarm counts are requested
     * at all.
     */
    private SvrVarietyLocalData mLocalData;

    // 进度条
    private CustomProgressDialogManager mCustomProgressDialogManager;

    // 记录第一个可见项索引
    private int firstVisibleItem;

    // 记录最后一个可见项的索引
    private int lastVisibleItem;

    // 记录滑动时的项
    private int totalItemCount;

    // 用于展示数据的map
    private HashMap<String, SubArrayItem> mItemData = new HashMap<String, SubArrayItem>();

    // 请求是否出错
    private boolean mIsToastShow = false;

    // 每次滑动还剩下的未请求到数据
    private int mReduceCount = 0;

    // 已经请求到多少项的数据
    private int mYetCount = 0;

    /**
     * Built during activity construction, so it is bound to the main thread's looper and may touch
     * views. msg.what tells the reply kind: 503 subarray info, 2 alarm counts, 504 inverter power.
     * A reply whose object is not the expected type is ignored but still counted at the end.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 503:
                if (msg.obj instanceof PlantSubarrayInfo) {
                    PlantSubarrayInfo mData = (PlantSubarrayInfo)msg.obj;
                    if (ServerRet.OK == mData.getRetCode()) {
                        // Only the update-time label comes from this reply; a non-OK code just
                        // raises the error flag.
                        mTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(mData.getUpdataTime()));
                    } else {
                        Log.i(TAG, "PlantSubarrayInfo data go wrong");
                        setToastShow();
                    }
                }
                break;
            case 2:
                if (msg.obj instanceof AlarmNumInfo) {
                    Log.i(TAG, "AlarmNumInfo data come");
                    AlarmNumInfo mData = (AlarmNumInfo)msg.obj;
                    if (ServerRet.OK == mData.getRetCode()) {
                        // arg1 is the inverter index that requestAllData put in the Message it
                        // sent, read back from the reply; e.g. the fourth inverter's reply is
                        // stored under key "3", which the adapter reads for grid position 3.
                        int order = mData.getUserDefinedMessage().arg1;
                        String key = String.valueOf(order);
                        // Power and alarm replies for one index arrive separately and in any
                        // order, so whichever comes first creates the item and the later one fills
                        // the other field; a repeated reply overwrites the earlier value.
                        SubArrayItem mSubArrayItem = mItemData.get(key);
                        if (mSubArrayItem == null) {
                            mSubArrayItem = new SubArrayItem(mData, null);
                            mItemData.put(key, mSubArrayItem);
                        }
                        mSubArrayItem.setAlarmNumInfo(mData);
                    } else {
                        Log.i(TAG, "AlarmNumInfo data go wrong");
                        setToastShow();
                    }
                }
                break;
            case 504:
                if (msg.obj instanceof PlantInverterInfo) {
                    PlantInverterInfo plantInverterInfo = (PlantInverterInfo)msg.obj;
                    Log.i(TAG, "PlantInverterInfo data come");
                    if (ServerRet.OK == plantInverterInfo.getRetCode()) {
                        int order = plantInverterInfo.getUserDefinedMessage().arg1;
                        String key = String.valueOf(order);
                        SubArrayItem mSubArrayItem = mItemData.get(key);
                        if (mSubArrayItem == null) {
                            mSubArrayItem = new SubArrayItem(null, plantInverterInfo);
                            mItemData.put(key, mSubArrayItem);
                        }
                        mSubArrayItem.setPlantInverterInfo(plantInverterInfo);
                    } else {
                        Log.i(TAG, "PlantInverterInfo data go wrong");
                        setToastShow();

                    }
                }
                break;
            default:
            }
            // Runs for every message, whatever its what or return code, balancing the plus() made
            // when the request was sent; the adapter is null only when initData found no subarray.
            mCustomProgressDialogManager.decrease();
            // 刷新显示页面
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initData and before any reply, since the handler and requestAllData
        // both use it.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mLocalData = SvrVarietyLocalData.getInstance();
        Log.i(TAG, "onCreate execute");
        this.setContentView(R.layout.station_subarray_main_2_0);
        mContext = this;
        Log.d(TAG, "子阵页面刚刚进入的时间： " + System.currentTimeMillis());
        mTime = (TextView)findViewById(R.id.tv_subarray_time);
        mLightBorad = (GridView)findViewById(R.id.gv_subarray_borad);
        mTitle = (TextView)findViewById(R.id.tv_title_name);
        mBack = (ImageView)findViewById(com.huadian.wind.R.id.iv_back);
        mMenu = (ImageView)findViewById(R.id.iv_right_menu);
        mPopupWindow = new BaseMenuPopupWindow(mContext);
        mBack.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        // 初始化数据
        initData();

        // Clears the error flag when the progress dialog reports it has closed; in this class the
        // flag is set by setToastShow and read only here.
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
     * 请求子阵中的所有数据（包括告警和功率）
     * 
     * @param stateindex
     *            开始索引
     * @param endindex
     *            结束索引
     * 
     */
    private void requestAllData(int stateindex, int endindex) {
        // Sends requests for indices from stateindex up to but not including endindex, then
        // advances mYetCount by the batch size, so callers use mYetCount as the start of the next
        // batch. Example: with 40 inverters and mYetCount 16, requestAllData(16, 32) covers 16..31
        // and leaves mYetCount at 32. Any exception, such as an index past the inverter array,
        // ends the loop, is logged, and leaves mYetCount unchanged.
        try {
            mCustomProgressDialogManager.show();
            for (int i = stateindex; i < endindex && stateindex <= endindex; i++) {
                // 请求逆变器功率
                Message message = Message.obtain();
                message.arg1 = i; // index
                boolean powerflag =
                    request.requestInverterInfo(handler, URL, mAssetInverterInfos[i].getInverterId(), message, null);
                // Each request adds one to the dialog counter and subtracts it again when the send
                // returns false, so only requests actually sent keep the dialog up.
                mCustomProgressDialogManager.plus();
                if (!powerflag) {
                    setToastShow();
                    mCustomProgressDialogManager.decrease();
                    Log.e(TAG, "the data of request goes error!");
                }
                // 请求告警信息
                if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_ALARM_MAN))) {
                    mFilterMap.clear();
                    mFilterMap.put("inverterId", String.valueOf(mAssetInverterInfos[i].getInverterId()));
                    boolean alarmflag =
                        AlarmMgrImpl.getInstance().requestAlarmNum(handler,
                            SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN), mFilterMap, message);
                    mCustomProgressDialogManager.plus();
                    if (!alarmflag) {
                        setToastShow();
                        mCustomProgressDialogManager.decrease();
                        Log.e(TAG, "the data of request goes error!");
                    }
                }
            }
            mYetCount += endindex - stateindex;

        } catch (Exception e) {
            Log.e(TAG, "the method what is requestAllData has a fatal problem", e);
        }
    }

    /**
     * Only marks that a request or reply failed; onResume and the dialog-close listener clear it.
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    // 点击事件监听
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_right_menu) {
            mPopupWindow.show(mMenu);
        }
    }

    /**
     * Reads area and subarray IDs from the launching intent, defaulting to 0 when absent, takes
     * the station ID from local data, and looks the subarray up in the local asset database;
     * initData treats null as nothing to show.
     */
    private AssetSubarryInfo getAssetInverterInfos() {
        AssetSubarryInfo subarryInfo = null;
        Intent intent = getIntent();
        // 查询数据库逆变器信息
        mAreaId = intent.getLongExtra("areaId", 0);
        mSubarrayId = intent.getLongExtra("subarrayId", 0);
        mStationId = LocalData.getInstance().getStationId();
        subarryInfo =
            AssetDatabase2_0.getInstance().getSubarryInfo(mStationId, mAreaId, mSubarrayId);
        return subarryInfo;
    }

    /**
     * 功能描述:初始化界面数据
     */
    private void initData() {
        // Without a subarray the title, inverter list and adapter stay unset and mInverterNum
        // stays 0, so later batches cover an empty range and the grid stays empty.
        AssetSubarryInfo subarryInfo = getAssetInverterInfos();
        if (subarryInfo == null) {
            Log.i(TAG, "AssetSubarryInfo is null！");
            return;
        }
        mTitle.setText(subarryInfo.mSubarryName);
        mAssetInverterInfos = subarryInfo.getInverterInfos();
        // mInverterNum bounds every batch computed in onResume and onScrollStateChanged.
        mInverterNum = mAssetInverterInfos.length;
        mAdapter = new AdapterForSubArray();
        mLightBorad.setAdapter(mAdapter);
        // Grid position equals the index into mAssetInverterInfos because replies are keyed by
        // that index. Type 14 inverters only show a tip; others open PvModuleActivity with the
        // station, area, subarray and inverter IDs.
        mLightBorad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickIndex, long index) {
                Log.d(TAG, "子阵跳转逆变器的开始时间： " + System.currentTimeMillis());
                // 集中式逆变器不跳转
                if (mAssetInverterInfos[clickIndex].getInverterType() == 14) {
                    Toast.makeText(SubArrayActivity.this, getResources().getString(R.string.tips_center_inverter),
                        Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("stationId", mStationId);
                    intent.putExtra("areaId", mAreaId);
                    intent.putExtra("subarrayId", mSubarrayId);
                    intent.putExtra("inverterId", mAssetInverterInfos[clickIndex].getInverterId());
                    intent.setClass(SubArrayActivity.this, PvModuleActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    // 设置电站的逆变器数据
    private void setPlantData(ViewHolder holder, int position, PlantInverterInfo mInverterInfo) {
        // 设置title
        int type = 1;
        // type stays 1 when the inverter list is missing, which counts as not type 14; type 14
        // cells get a grey header, others a cyan one.
        if (mAssetInverterInfos != null) {
            type = mAssetInverterInfos[position].getInverterType();
            if (type == 14) {
                holder.centuraBg.setBackgroundColor(Color.parseColor("#ededed"));
            } else {
                holder.centuraBg.setBackgroundColor(Color.parseColor("#05D1E3"));
            }
            holder.powerTitle.setText(mAssetInverterInfos[position].getInverterName());
        }

        // 设置upTheGirdShow
        if (mInverterInfo.getInverterDeviceType() == 1
            && type != 14) {
            // The tip shows only when the reply's device type is 1 and the asset type is not 14;
            // otherwise it is set empty so a reused cell loses it.
            holder.tgjShow.setText(getResources().getString(R.string.tips_Tgj_inverter));
        } else {
            holder.tgjShow.setText("");
        }

        // 设置功率
        String[] temp = Utils.handlePowerUnit2(mInverterInfo.getInputPower());
        // handlePowerUnit2 turns the input power into an array whose first two strings are joined
        // with a space.
        holder.powerValue.setText(temp[0] + " " + temp[1]);

        // 设置中间控件显示
        switch (mInverterInfo.getInverterInefficient()) {
        // The centre image follows the reply's efficiency state, with any unlisted state showing
        // the normal inverter image; the board image is the normal one in every case.
        case NO_POWER:
            holder.inverter.setImageResource(R.drawable.slice_no_power);
            break;
        case INEFFICIENT:
            holder.inverter.setImageResource(R.drawable.slice_inverter_inefficient);
            break;
        case MALFUNCTION:
            holder.inverter.setImageResource(R.drawable.slice_inverter_abnormal);
            break;
        default:
            holder.inverter.setImageResource(R.drawable.ic_inverter_normal);
            break;
        }
        holder.borad.setImageResource(R.drawable.ic_pvmodules_normal);
    }

    /**
     * 功能描述: 设置告警颜色和个数
     */
    private void setWraningColorAndNum(ViewHolder holder, AlarmNumInfo mAlarmNumInfo) {
        // Badge colour follows the most severe level with a nonzero count, important before common
        // before tips, and 0 means no background. Example: 0 important, 2 common and 5 tips give
        // level 2, the normal-alarm background and the text "7".
        int alarmLevel = 0;
        // 设置颜色
        int mAlarmCommonNum = mAlarmNumInfo.getCommonWarningNum();
        int mAlarmimportantNum = mAlarmNumInfo.getImportantWarningNum();
        int mAlarmtipsdNum = mAlarmNumInfo.getTipsWarningNum();

        // 判断等级
        if (mAlarmimportantNum > 0) {
            alarmLevel = 1;
        } else if (mAlarmCommonNum > 0) {
            alarmLevel = 2;
        } else if (mAlarmtipsdNum > 0) {
            alarmLevel = 3;
        }
        switch (alarmLevel) {
        case 1:
            holder.wraningValue.setBackgroundResource(R.drawable.invert_important_wraning_alarm);
            break;
        case 2:
            holder.wraningValue.setBackgroundResource(R.drawable.invert_normal_wraning_alarm);
            break;
        case 3:
            holder.wraningValue.setBackgroundResource(R.drawable.invert_tip_wraning_alarm);
            break;
        default:
            holder.wraningValue.setBackgroundResource(0);
            break;
        }

        // 设置告警个数
        int wraninga_alarmNum = mAlarmimportantNum + mAlarmCommonNum + mAlarmtipsdNum;
        // On the summed count, 0 shows nothing and above 99 shows "99+" (e.g. 120); because the
        // sum is an int, the 1e-6 test only catches negative sums, which show the invalid-value
        // string; otherwise the number itself is shown.
        String alarmNumberStr;
        if (wraninga_alarmNum == 0) {
            alarmNumberStr = "";
        } else if (wraninga_alarmNum > 99) {
            alarmNumberStr = "99+";
        } else if (wraninga_alarmNum < 1e-6) {
            alarmNumberStr = getResources().getString(R.string.invalid_value);
        } else {
            alarmNumberStr = String.valueOf(wraninga_alarmNum);
        }
        holder.wraningValue.setText(alarmNumberStr);
    }

    /**
     * 功能描述: adapter
     */
    private class AdapterForSubArray extends BaseAdapter {
        @Override
        public int getCount() {
            // The grid shows cells up to the highest index that has received at least one reply,
            // not one per inverter.
            if (mItemData == null) {
                return 0;
            }
            // Keys are decimal index strings; e.g. keys "0", "1" and "5" give a count of 6, and
            // positions 2 to 4 draw without data until their replies arrive.
            int count = 0;
            for (String key : mItemData.keySet()) {
                count = Math.max(count, Integer.parseInt(key) + 1);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mItemData.get(String.valueOf(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder kept as the cell's tag spares repeated findViewById calls on reused
            // cells.
            ViewHolder viewHolder = null;
            Log.i(TAG, " getView:position " + position);
            // 复用Convertview
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView =
                    LayoutInflater.from(SubArrayActivity.this).inflate(R.layout.station_subarray_item, parent, false);
                viewHolder.borad = (ImageView)convertView.findViewById(R.id.iv_subarray_borad);
                viewHolder.inverter = (ImageView)convertView.findViewById(R.id.iv_subarray_inverter);
                viewHolder.powerTitle = (TextView)convertView.findViewById(R.id.tv_subarray_power_title);
                viewHolder.powerValue = (TextView)convertView.findViewById(R.id.tv_subarray_power_value);
                viewHolder.wraningValue = (TextView)convertView.findViewById(R.id.tv_subarray_wranings);
                viewHolder.centuraBg = (LinearLayout)convertView.findViewById(R.id.llyt_center_bg);
                viewHolder.tgjShow = (TextView)convertView.findViewById(R.id.tv_subarray_tgj);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Cells are reused, so the badge is cleared first; otherwise a cell whose alarm reply
            // has not arrived would show another inverter's count.
            viewHolder.wraningValue.setBackgroundResource(0);
            viewHolder.wraningValue.setText("");
            String key = String.valueOf(position);
            SubArrayItem mSubArrayItem = mItemData.get(key);
            // A rendering exception is logged and the cell is returned as far as it was filled, so
            // one bad reply does not stop the grid from drawing.
            try {
                if (mSubArrayItem != null && mSubArrayItem.getPlantInverterInfo() != null) {
                    // 设置电站信息
                    setPlantData(viewHolder, position, mSubArrayItem.getPlantInverterInfo());
                    Log.d(TAG, "子阵页面电站信息加载完成并设置成功的时间： " + System.currentTimeMillis());
                }

                // 设置告警信息
                if (mSubArrayItem != null && mSubArrayItem.getAlarmNumInfo() != null) {
                    setWraningColorAndNum(viewHolder, mSubArrayItem.getAlarmNumInfo());
                    Log.d(TAG, "子阵页面告警信息加载完成并设置成功的时间： " + System.currentTimeMillis());
                }
            } catch (Exception e) {
                Log.e(TAG, "there is a fatal error!", e);
            }
            return convertView;
        }
    }

    // 子阵中每一项的逆变器和告警数据
    private class SubArrayItem {
        /**
         * Either field may be null until its reply arrives; getView checks each one separately.
         */
        private AlarmNumInfo mAlarmNumInfo;

        private PlantInverterInfo mPlantInverterInfo;

        public SubArrayItem(AlarmNumInfo alarmNumInfo, PlantInverterInfo plantInverterInfo) {
            mAlarmNumInfo = alarmNumInfo;
            mPlantInverterInfo = plantInverterInfo;
        }

        public AlarmNumInfo getAlarmNumInfo() {
            return mAlarmNumInfo;
        }

        public void setAlarmNumInfo(AlarmNumInfo mAlarmNumInfo) {
            this.mAlarmNumInfo = mAlarmNumInfo;
        }

        public PlantInverterInfo getPlantInverterInfo() {
            return mPlantInverterInfo;
        }

        public void setPlantInverterInfo(PlantInverterInfo mPlantInverterInfo) {
            this.mPlantInverterInfo = mPlantInverterInfo;
        }

    }

    /**
     * Child views of one grid cell, looked up once when the cell is inflated and stored as its
     * tag.
     */
    private class ViewHolder {
        // 中心背景
        public LinearLayout centuraBg;

        // 标题
        public TextView powerTitle;

        // 功率值
        public TextView powerValue;

        // 子阵图
        public ImageView borad;

        // 逆变器图
        public ImageView inverter;

        // 告警个数以及等级
        public TextView wraningValue;

        // 逆变器类型提示
        public TextView tgjShow;

    }

    @Override
    protected void onResume() {
        // Re-registers the scroll listener removed in onPause and clears the error flag before
        // requesting again. With fewer than 16 inverters all are requested; otherwise one batch
        // starting at the first visible cell, so returning to a scrolled grid reloads what is on
        // screen. Example: 40 inverters with first visible 30 give requestAllData(30, 40), since
        // 30 + 16 exceeds 40.
        super.onResume();
        Utils.umengOnResume(this);
        mLightBorad.setOnScrollListener(this);
        Log.i(TAG, "OnResume");
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        if (mInverterNum < mPageCount) {
            requestAllData(0, mInverterNum);
        } else {

            // mYetCount starts at the batch start so requestAllData leaves it at the batch end,
            // e.g. 20 becomes 36; mReduceCount is recomputed in onScrollStateChanged before it is
            // read.
            mYetCount = firstVisibleItem;
            mReduceCount = mInverterNum - firstVisibleItem;
            if (firstVisibleItem + mPageCount > mInverterNum) {
                requestAllData(firstVisibleItem, mInverterNum);
            } else {
                requestAllData(firstVisibleItem, firstVisibleItem + mPageCount);
            }
        }
        // The subarray request is counted like the others, and its reply sets the update time and
        // lowers the counter in the handler.
        mCustomProgressDialogManager.plus();
        if (!request.requestSubarryInfo(handler, URL, mSubarrayId, null, null)) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

    }

    @Override
    protected void onPause() {
        // Removing the scroll listener stops new batches while paused; the dialog is closed and
        // both providers are asked to cancel their tasks, and onResume requests the data again.
        mLightBorad.setOnScrollListener(null);
        if (null != mCustomProgressDialogManager) {
            mCustomProgressDialogManager.dismiss();
        }
        AlarmMgrImpl.getInstance().cancelAllTask();
        PlantInfoProviderImpl.getInstance().cancelAllTask();
        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only records positions for onScrollStateChanged; lastVisibleItem is one past the last
        // visible cell, so it equals totalItemCount when the final cell is on screen.
        // totalItemCount is the adapter count, the highest stored index plus one, not the inverter
        // count.
        this.totalItemCount = totalItemCount;
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;

    }

    /**
     * Acts only once scrolling stops. At the top, all stored replies are dropped and the first
     * batch of up to 16 is requested again, so scrolling back up reloads from index 0. At the
     * bottom of the loaded cells, with more than 16 inverters, the next batch starts at mYetCount.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 第一个可见项为0的时候
        if (this.firstVisibleItem == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Counters and stored items reset together so getCount and mYetCount both begin again
            // from 0.
            mReduceCount = 0;
            mYetCount = 0;
            totalItemCount = 0;
            lastVisibleItem = 0;
            mItemData.clear();
            if (mInverterNum < mPageCount) {
                requestAllData(0, mInverterNum);
            } else {
                requestAllData(0, mPageCount);
            }

        } else {
            // 最后一个可见项索引值跟最后一项都相等的时候
            if (mInverterNum > mPageCount && lastVisibleItem == totalItemCount
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Example: with 40 inverters and mYetCount 16, 24 remain, more than 16, so 16..32
                // is requested; next time 8 remain and 32..40 is requested; after that 0 remain
                // and nothing is sent.
                mReduceCount = mInverterNum - mYetCount;
                if (mReduceCount <= mPageCount && mReduceCount > 0) {
                    requestAllData(mYetCount, mInverterNum);
                } else if (mReduceCount > mPageCount) {
                    requestAllData(mYetCount, mYetCount + mPageCount);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog if it is still showing before the activity goes away.
        if (mCustomProgressDialogManager != null) {
            if (mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
        }
        super.onDestroy();
    }

}
