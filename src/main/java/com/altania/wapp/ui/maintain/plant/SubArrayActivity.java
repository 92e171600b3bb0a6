/*
 * Shows the inverters of one subarray as a list and fills each row with live power, generation,
 * status and alarm figures. The inverter list comes from the local asset database, using the area
 * and subarray ids in the launching intent. On every resume, one asynchronous request per inverter
 * is sent for real-time data, plus an alarm-count request when an alarm server address is set.
 * Each request carries the row position in a Message's arg1. The handler stores replies in
 * mItemData under that position and refreshes the adapter, which draws each row from whatever has
 * arrived so far. Pausing cancels the pending work, and tapping a row opens PvModuleActivity for
 * that inverter.
 */
package com.altania.wapp.ui.maintain.plant;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.business.asset.database.AssetSubarryInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantConInverterInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantInverterInfo;
import com.altania.wapp.business.plant.PlantSubarrayInfo;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.household.RuningView;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is both the click listener for the title-bar buttons and the owner of the Handler
 * that receives every asynchronous reply; onResume and onPause bracket the request cycle.
 */
public class SubArrayActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = "SubArrayActivity";

    private Context mContext;
    private TextView mTitle;
    private TextView mTime;
    private ImageView mBack;
    private ImageView mMenu;
    private BaseMenuPopupWindow mPopupWindow;
    private ListView mLightBorad;
    private AdapterForSubArray mAdapter;
    /**
     * A shared provider instance; onPause cancels its tasks through
     * PlantInfoProviderImpl.getInstance(), so both references must point at the same singleton.
     */
    private IPlantInfoProvider request = PlantInfoProviderImpl.getInstance();
    private AssetInverterInfo[] mAssetInverterInfos;
    private SvrVarietyLocalData mLocalData;
    /**
     * Resolved once during field initialisation, before onCreate runs; every plant request in this
     * screen, including the subarray request, goes to this address.
     */
    private String URL = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);
    /**
     * Reused for each alarm-count request; it is cleared and refilled for every inverter, so a key
     * such as AlarmType set for one inverter does not linger into the next only because of the
     * clear call.
     */
    private Map<String, String> mFilterMap = new HashMap<String, String>();
    /**
     * Keyed by the list position as a string, e.g. the reply for row 3 is stored under "3".
     * getView reads it back with the same key.
     */
    private HashMap<String, SubArrayItem> mItemData = new HashMap<String, SubArrayItem>();
    /**
     * Taken from the intent extras in getAssetInverterInfos, with 0 when an extra is absent, and
     * forwarded unchanged to PvModuleActivity on a row tap.
     */
    private long mStationId, mAreaId, mSubarrayId;
    /**
     * Set in initData to the length of the inverter array.
     */
    private int mInverterNum;
    /**
     * Cleared in onResume and set by setToastShow whenever a request cannot be sent or a reply
     * carries a non-OK code.
     */
    private boolean mIsToastShow = false;

    private int mReduceCount = 0;

    /**
     * 已请求的逆变器总数
     */
    private int mYetCount = 0;

    private static final int mPageCount = 15;

    /**
     * 最上一个逆变器的位置
     */
    private int firstVisibleItem;

    /**
     * 最下一个逆变器的位置
     */
    private int lastVisibleItem;

    /**
     * 列表中逆变器的数量
     */
    private int totalItemCount;

    /**
     * 请求的参数
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Collects the latest replies for one row. Its three parts arrive independently and in any
     * order, so any of them may be null. The first reply for a position creates the item, and
     * later replies fill in the remaining fields through the setters.
     */
    private class SubArrayItem
    {
        /**
         * 逆变器告警个数
         */
        private AlarmNumInfo mAlarmNumInfo;

        /**
         * 逆变器的实时数据
         */
        private PlantInverterInfo mPlantInverterInfo;

        /**
         * 集中式逆变器的实时数据
         */
        private PlantConInverterInfo mPlantConInverterInfo;

        /**
         * The only constructor that assigns fields; the three public ones delegate here and pass
         * null for the parts they do not take.
         */
        private SubArrayItem(AlarmNumInfo alarmNumInfo, PlantInverterInfo plantInverterInfo,
                PlantConInverterInfo plantConInverterInfo)
        {
            mAlarmNumInfo = alarmNumInfo;
            mPlantInverterInfo = plantInverterInfo;
            mPlantConInverterInfo = plantConInverterInfo;
        }

        /**
         * Used when the alarm count is the first reply for a row.
         */
        public SubArrayItem(AlarmNumInfo alarmNumInfo)
        {
            this(alarmNumInfo, null, null);
        }

        /**
         * Overload resolution uses the static type of the second argument, so a call such as new
         * SubArrayItem(null, plantInfo) with a PlantInverterInfo variable binds here and not to
         * the centralised-inverter overload.
         */
        public SubArrayItem(AlarmNumInfo alarmNumInfo, PlantInverterInfo plantInverterInfo)
        {
            this(alarmNumInfo, plantInverterInfo, null);
        }

        /**
         * Chosen when the second argument is statically a PlantConInverterInfo, as in the 507
         * branch of the handler.
         */
        public SubArrayItem(AlarmNumInfo alarmNumInfo, PlantConInverterInfo plantConInverterInfo)
        {
            this(alarmNumInfo, null, plantConInverterInfo);
        }

        public PlantConInverterInfo getPlantConInverterInfo()
        {
            return mPlantConInverterInfo;
        }

        public void setPlantConInverterInfo(PlantConInverterInfo plantConInverterInfo)
        {
            this.mPlantConInverterInfo = plantConInverterInfo;
        }

        public AlarmNumInfo getAlarmNumInfo()
        {
            return mAlarmNumInfo;
        }

        public void setAlarmNumInfo(AlarmNumInfo alarmNumInfo)
        {
            this.mAlarmNumInfo = alarmNumInfo;
        }

        public PlantInverterInfo getPlantInverterInfo()
        {
            return mPlantInverterInfo;
        }

        public void setPlantInverterInfo(PlantInverterInfo plantInverterInfo)
        {
            this.mPlantInverterInfo = plantInverterInfo;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views are looked up before initData because initData sets the title and attaches the
        // adapter and click listener to the list.
        super.onCreate(savedInstanceState);

        // Cached so that later alarm-server checks in the request loops, getView and
        // setWraningColorAndNum all read the same singleton.
        mLocalData = SvrVarietyLocalData.getInstance();
        Log.i(TAG, "onCreate execute");

        setContentView(R.layout.station_subarray_main);
        mContext = this;

        Log.d(TAG, "子阵页面刚刚进入的时间： " + System.currentTimeMillis());
        mTime = (TextView) this.findViewById(R.id.tv_subarray_time);
        mLightBorad = (ListView) findViewById(R.id.lv_maintain_inverter_item);
        mTitle = (TextView) findViewById(R.id.tv_title_name);
        // This id comes from a different R class; onClick matches the same constant, so both must
        // change together.
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mMenu = (ImageView) findViewById(R.id.iv_right_menu);
        mPopupWindow = new BaseMenuPopupWindow(mContext);

        mBack.setOnClickListener(this);
        mMenu.setOnClickListener(this);

        // If the subarray is not in the database, initData returns early and leaves the adapter
        // and inverter array null.
        initData();
        // Added after initData but before onResume, so the station id is present in params before
        // the first plant request is sent.
        params.put("stationId", LocalData.getInstance().getStationId());
    }

    /**
     * <p>
     * 方法: requestAllData|描述: 请求指定位置范围内逆变器的数据
     * </p>
     */
    private void requestAllData(int firstVisInverterItem, int visibleItemCount)
    {
        // Requests rows from the first argument up to, but not including, the second, which acts
        // as an end index. For example, (0, 15) sends requests for positions 0 to 14 and adds 15
        // to mYetCount. An index past the array throws, the catch logs it, and mYetCount is left
        // unchanged for that call.
        try
        {
            int startItemIndex = firstVisInverterItem;
            int endItemIndex = visibleItemCount;
            for (int i = startItemIndex; i < endItemIndex; i++)
            {
                if (firstVisInverterItem > visibleItemCount)
                {
                    break;
                }
                // A fresh Message per inverter whose arg1 holds the row position; the handler
                // reads it back via getUserDefinedMessage().arg1 to know which row a reply belongs
                // to.
                Message message = Message.obtain();
                message.arg1 = i;

                // 14 为集中式逆变器
                if (mAssetInverterInfos[i].getInverterType() == 14)
                {
                    // Type 14 inverters use the centralised-inverter request, whose reply arrives
                    // with what 507; all others use requestInverterInfo, whose reply arrives with
                    // what 504. A false return means the request was not issued, and only the flag
                    // and a log record it.
                    if (!request.requestConInverterInfo(handler, URL,
                            mAssetInverterInfos[i].getInverterId(), message, params))
                    {
                        setToastShow();
                        Log.e(TAG, "the data of request goes error!");
                    }
                }
                else
                {
                    if (!request.requestInverterInfo(handler, URL,
                            mAssetInverterInfos[i].getInverterId(), message, params))
                    {
                        setToastShow();
                        Log.e(TAG, "the data of request goes error!");
                    }
                }
                // Alarm counts are requested only when an alarm server address is configured;
                // otherwise rows get no alarm data and getView clears the badge.
                if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_ALARM_MAN)))
                {
                    mFilterMap.clear();
                    mFilterMap.put("stationId", LocalData.getInstance().getStationId());
                    mFilterMap.put("inverterId", String.valueOf(mAssetInverterInfos[i].getInverterId()));
                    // The same Message instance used for the plant request is passed here, so the
                    // alarm reply carries the same arg1 position.
                    if (!AlarmMgrImpl.getInstance().requestAlarmNum(handler,
                            SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN), mFilterMap, message))
                    {
                        setToastShow();
                        Log.e(TAG, "the data of request goes error!");
                    }
                }
            }
            mYetCount += endItemIndex - startItemIndex;
        }
        catch (Exception e)
        {
            Log.e(TAG, "the method what is requestAllData has a fatal problem", e);
        }

    }

    /**
     * <p>
     * 方法: requestAllData|描述: 请求数据的方法
     * </p>
     */
    private void requestAllData()
    {
        // Sends requests for every inverter in the subarray. If initData returned early,
        // mAssetInverterInfos is null, the length access throws, and the catch only logs it, so
        // nothing is requested.
        try
        {
            for (int i = 0; i < mAssetInverterInfos.length; i++)
            {
                Message message = Message.obtain();
                message.arg1 = i;

                // 14 为集中式逆变器
                if (mAssetInverterInfos[i].getInverterType() == 14)
                {
                    // Unlike the alarm request below, a failed plant request in this loop is only
                    // logged and does not call setToastShow.
                    if (!request.requestConInverterInfo(handler, URL,
                            mAssetInverterInfos[i].getInverterId(), message, params))
                    {
                        Log.e(TAG, "the data of request goes error!");
                    }
                }
                else
                {
                    if (!request.requestInverterInfo(handler, URL,
                            mAssetInverterInfos[i].getInverterId(), message, params))
                    {
                        Log.e(TAG, "the data of request goes error!");
                    }
                }
                if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_ALARM_MAN)))
                {
                    mFilterMap.clear();
                    mFilterMap.put("stationId", LocalData.getInstance().getStationId());
                    mFilterMap.put("inverterId", String.valueOf(mAssetInverterInfos[i].getInverterId()));
                    // On this node kind, the alarm-count filter also carries AlarmType "2"; the
                    // ranged variant above never adds this key.
                    if (LocalData.getInstance().getIs630Node())
                    {
                        mFilterMap.put("AlarmType", "2");
                    }
                    if (!AlarmMgrImpl.getInstance().requestAlarmNum(handler,
                            SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN), mFilterMap, message))
                    {
                        setToastShow();
                        Log.e(TAG, "the data of request goes error!");
                    }
                }
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "the method what is requestAllData has a fatal problem", e);
        }

    }

    private void setToastShow()
    {
        // Only records that some request or reply failed; onResume resets it before each new round
        // of requests.
        mIsToastShow = true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case com.huadian.wind.R.id.iv_back:
                finish();
                // Called after finish so the exit animation replaces the default transition for
                // this closing activity.
                overridePendingTransition(R.anim.start_to_next_activity, R.anim.exit_this_activity);
                break;

            case R.id.iv_right_menu:
                // Anchors the shared menu popup to the menu icon that was tapped.
                mPopupWindow.show(mMenu);
                break;
            default:
                break;
        }
    }

    /**
     * Created with no Looper argument during field initialisation, so it is bound to the thread
     * that constructs the activity. Replies are stored only when their return code is OK; any
     * other code sets the flag. Whatever the message, handling ends with an adapter refresh.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 告警数目
                case 2:
                    if (msg.obj instanceof AlarmNumInfo)
                    {
                        Log.i(TAG, "AlarmNumInfo data come");
                        AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
                        if (ServerRet.OK == alarmNumInfo.getRetCode())
                        {
                            // The position that was put into arg1 when the request was sent; it
                            // selects the row whose item receives this reply.
                            String key = String.valueOf(alarmNumInfo.getUserDefinedMessage().arg1);
                            SubArrayItem item = mItemData.get(key);
                            if (item == null)
                            {
                                // The first reply for this row, so the item starts with only the
                                // alarm count; plant data is added by a later 504 or 507 reply.
                                item = new SubArrayItem(alarmNumInfo);
                                mItemData.put(key, item);
                            }
                            else
                            {
                                item.setAlarmNumInfo(alarmNumInfo);
                            }
                        }
                        else
                        {
                            Log.i(TAG, "AlarmNumInfo data go wrong");
                            setToastShow();
                        }
                    }
                    break;

                // 集中式逆变器数据
                case 507:
                    if (msg.obj instanceof PlantConInverterInfo)
                    {
                        PlantConInverterInfo plantConInverterInfo = (PlantConInverterInfo) msg.obj;
                        Log.i(TAG, "PlantConInverInfo data come");
                        if (ServerRet.OK == plantConInverterInfo.getRetCode())
                        {
                            // The row key is recovered from the Message that was attached to the
                            // centralised-inverter request.
                            String key = String.valueOf(plantConInverterInfo.getUserDefinedMessage().arg1);

                            SubArrayItem item = mItemData.get(key);
                            if (item == null)
                            {
                                // Resolves to the PlantConInverterInfo constructor because
                                // plantConInverterInfo is statically of that type.
                                item = new SubArrayItem(null, plantConInverterInfo);
                                mItemData.put(key, item);
                            }
                            else
                            {
                                item.setPlantConInverterInfo(plantConInverterInfo);
                            }
                        }
                        else
                        {
                            Log.i(TAG, "PlantConInverterInfo data go wrong");
                            setToastShow();
                        }

                    }
                    break;

                // 逆变器数据
                case 504:
                    if (msg.obj instanceof PlantInverterInfo)
                    {
                        PlantInverterInfo plantInfo = (PlantInverterInfo) msg.obj;
                        Log.i(TAG, "PlantInverterInfo data come");
                        if (ServerRet.OK == plantInfo.getRetCode())
                        {
                            String key = String.valueOf(plantInfo.getUserDefinedMessage().arg1);
                            SubArrayItem item = mItemData.get(key);
                            if (item == null)
                            {
                                // Resolves to the PlantInverterInfo constructor; the alarm part
                                // stays null until a 2 reply for the same position arrives.
                                item = new SubArrayItem(null, plantInfo);
                                mItemData.put(key, item);
                            }
                            else
                            {
                                item.setPlantInverterInfo(plantInfo);
                            }
                        }
                        else
                        {
                            Log.i(TAG, "PlantInverterInfo data go wrong");
                            setToastShow();
                        }
                    }
                    break;

                // 子阵数据
                case 503:
                    if (msg.obj instanceof PlantSubarrayInfo)
                    {
                        PlantSubarrayInfo plantSubarrayInfo = (PlantSubarrayInfo) msg.obj;

                        if (ServerRet.OK == plantSubarrayInfo.getRetCode())
                        {
                            // The subarray reply only updates the header time; the server
                            // timestamp is converted to device time before formatting. This reply
                            // is not keyed by position and does not touch mItemData.
                            mTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(Utils.timeServerToMobile(plantSubarrayInfo.getUpdataTime())));
                        }
                        else
                        {

                            Log.i(TAG, "PlantSubarrayInfo data go wrong");
                            setToastShow();
                        }
                    }

                // The 503 branch has no break, so it continues here, where the default only
                // breaks.
                default:
                    break;
            }
            // Null when initData found no subarray, in which case replies are still handled but no
            // redraw is requested.
            if (mAdapter != null)
            {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Also stores the three intent ids in fields as a side effect. The database lookup uses the
     * station id from LocalData rather than the intent's stationId, which is kept only to be
     * forwarded on a row tap.
     */
    private AssetSubarryInfo getAssetInverterInfos()
    {
        Intent intent = getIntent();
        mStationId = intent.getLongExtra("stationId", 0);
        mAreaId = intent.getLongExtra("areaId", 0);
        mSubarrayId = intent.getLongExtra("subarrayId", 0);
        return AssetDatabase.getInstance().getSubarryInfo(LocalData.getInstance().getStationId(), mAreaId, mSubarrayId);
    }

    /**
     * Loads the subarray record and, if one is found, sets the title, the inverter array, the
     * adapter and the row-click handler. On a null record all of these are left unset.
     */
    private void initData()
    {
        AssetSubarryInfo assetSubarryInfo = getAssetInverterInfos();
        if (assetSubarryInfo == null)
        {
            Log.i(TAG, "AssetSubarryInfo is null！");
            return;
        }
        mTitle.setText(assetSubarryInfo.mSubarryName);
        mAssetInverterInfos = assetSubarryInfo.getInverterInfos();
        mInverterNum = mAssetInverterInfos.length;
        mAdapter = new AdapterForSubArray();
        mLightBorad.setAdapter(mAdapter);
        mLightBorad.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list shows one row per array entry and no header, so the click position
                // indexes mAssetInverterInfos directly.
                int inverterType = mAssetInverterInfos[position].getInverterType();
                Intent intent = new Intent();
                intent.putExtra("stationId", mStationId);
                intent.putExtra("areaId", mAreaId);
                intent.putExtra("subarrayId", mSubarrayId);

                intent.putExtra("inverterId", mAssetInverterInfos[position].getInverterId());
                intent.putExtra("inverterType", inverterType);
                // PvModuleActivity receives the station, area and subarray ids plus the tapped
                // inverter's id and type.
                intent.setClass(SubArrayActivity.this, PvModuleActivity.class);
                SubArrayActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 子阵下逆变器列表的适配器
     */
    private class AdapterForSubArray extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Returns 0 while the inverter array is null, so the list stays empty after a failed
            // database lookup.
            int ret = 0;
            if (mAssetInverterInfos == null)
            {
                ret = 0;
            }
            else
            {
                ret = mAssetInverterInfos.length;
            }
            return ret;
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the asset record, not the live data; live data is looked up separately by
            // position in getView.
            return mAssetInverterInfos[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder stored in the view's tag. The language check runs
         * only when a row is first inflated, so a recycled row keeps the layout it was created
         * with. Each call resets the row to defaults, then overlays whatever replies mItemData
         * holds for the position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            View ret = convertView;
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(SubArrayActivity.this);
                if (Utils.getConfigLanguge(mContext).endsWith("en"))
                {
                    convertView = inflater.inflate(R.layout.item_maintain_inverter_listview_en, parent, false);
                }
                else
                {
                    convertView = inflater.inflate(R.layout.item_maintain_inverter_listview, parent, false);
                }

                viewHolder.tvWarnTimes = (TextView) convertView.findViewById(R.id.tv_times);
                viewHolder.tvSliceName = (TextView) convertView.findViewById(R.id.tv_name_slice);
                viewHolder.tvInputPower = (TextView) convertView.findViewById(R.id.tv_content_input_power);
                viewHolder.tvOutputPower = (TextView) convertView.findViewById(R.id.tv_content_output_power);
                viewHolder.tvTodayGeneration = (TextView) convertView.findViewById(R.id.tv_content_today_generation);
                viewHolder.tvTotalGeneration = (TextView) convertView.findViewById(R.id.tv_content_total_generation);
                viewHolder.ivSliceIcon = (ImageView) convertView.findViewById(R.id.iv_show_1);
                viewHolder.wvGoodOrBad = (RuningView) convertView.findViewById(R.id.wv_show);
                viewHolder.progressBarInverter = (ProgressBar) convertView.findViewById(R.id.pb_inverter_loading);
                viewHolder.layoutInverterView = (FrameLayout) convertView.findViewById(R.id.layout_inverter_view);
                convertView.setTag(viewHolder);
                ret = convertView;
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
                ret = convertView;
            }

            // Alternate rows are shaded: even positions use the slice_item_backgroud colour and
            // odd positions use white.
            if (position % 2 == 0)
            {
                convertView.setBackgroundResource(R.color.slice_item_backgroud);
            }
            else
            {
                convertView.setBackgroundColor(Color.WHITE);
            }

            // Recycled rows carry the previous row's state, so visibility, status colour and icon
            // are reset here before this position's data is applied.
            viewHolder.progressBarInverter.setVisibility(View.GONE);
            viewHolder.layoutInverterView.setVisibility(View.VISIBLE);

            // 逆变器做初始化的数据准备
            viewHolder.wvGoodOrBad.setVisibility(View.VISIBLE);
            viewHolder.wvGoodOrBad.setColor("#fc5043");
            viewHolder.ivSliceIcon.setImageResource(R.drawable.slice_pvmodule_normal_state);
            viewHolder.ivSliceIcon.setVisibility(View.VISIBLE);
            if (mAssetInverterInfos != null)
            {
                viewHolder.tvSliceName.setText(mAssetInverterInfos[position].getInverterName());
            }
            // Same key format the handler uses, e.g. position 4 looks up "4".
            String key = String.valueOf(position);
            SubArrayItem item = mItemData.get(key);
            
            try
            {
                
                // String-inverter data takes precedence. Centralised data is used only when no
                // PlantInverterInfo is stored, and a row with neither shows the invalid-value
                // placeholders.
                if (item != null && item.getPlantInverterInfo() != null)
                {
                    setPlantData(viewHolder, item.getPlantInverterInfo());
                }
                // 如果是集中式逆变器的数据
                else if (item != null && item.getPlantConInverterInfo() != null)
                {
                    setPlantData(viewHolder, item.getPlantConInverterInfo());
                }
                // 没有数据的空数据
                else
                {
                    setEmptyData(viewHolder);
                }
                // 集中式逆变器
                if (mAssetInverterInfos[position].getInverterType() == 14)
                {
                    viewHolder.ivSliceIcon.setImageResource(R.drawable.icon_slice);
                }
                else
                {
                    viewHolder.ivSliceIcon.setImageResource(R.drawable.slice_pvmodule_normal_state);
                }
                // 设置故障数目和颜色和故障数目
                if (item != null && item.getAlarmNumInfo() != null
                        && !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_ALARM_MAN)))
                {
                    setWraningColorAndNum(viewHolder, item.getAlarmNumInfo());
                }
                else
                {
                    viewHolder.tvWarnTimes.setText("");
                    viewHolder.tvWarnTimes.setBackgroundResource(0);
                }
            }
            catch (Exception e)
            {
                // An exception while filling the row is only logged; the row is still returned
                // with whatever was already set.
                Log.e(TAG, "there is a fatal error!", e);
            }
            
            return ret;
        }

    }

    /**
     * Fills a row from string-inverter data. handlePowerUnitJk returns the value and its unit as
     * the first two array entries, which are joined with a space. The efficiency state picks the
     * status colour, and unknown states fall back to the normal colour. Today's and total
     * generation are formatted with the same pattern and a kWh suffix.
     */
    private void setPlantData(ViewHolder viewHolder, PlantInverterInfo plantInfo)
    {
        viewHolder.progressBarInverter.setVisibility(View.GONE);
        viewHolder.layoutInverterView.setVisibility(View.VISIBLE);
        // 修改输入功率的显示
        String[] inputPowerString = Utils.handlePowerUnitJk(plantInfo.getInputPower());
        viewHolder.tvInputPower.setText(inputPowerString[0] + " " + inputPowerString[1]);

        // 修改输出功率的显示
        String[] outputPowerString = Utils.handlePowerUnitJk(plantInfo.getActivePower());
        viewHolder.tvOutputPower.setText(outputPowerString[0] + " " + outputPowerString[1]);

        switch (plantInfo.getInverterInefficient())
        {
            case NORMAL:
                viewHolder.wvGoodOrBad.setColor("#5ecc49");
                break;
            case MALFUNCTION:
                viewHolder.wvGoodOrBad.setColor("#fc5043");
                break;
            case NO_POWER:
                viewHolder.wvGoodOrBad.setColor("#808080");
                break;
            case INEFFICIENT:
                viewHolder.wvGoodOrBad.setColor("#cc6600");
                break;
            // 默认是正常的颜色值
            default:
                viewHolder.wvGoodOrBad.setColor("#5ecc49");
                break;
        }
        viewHolder.wvGoodOrBad.setVisibility(View.VISIBLE);

        // Today's generation is taken from getGridConnectedPower, and the same variable is then
        // reused for the total from getTotalPower.
        String generationTodayString = NumberFormatPresident.numberFormatGt(
                plantInfo.getGridConnectedPower(), "###,##0.00", "###,##0.00", " kWh");
        viewHolder.tvTodayGeneration.setText(generationTodayString);

        generationTodayString = NumberFormatPresident
                .numberFormatGt(plantInfo.getTotalPower(), "###,##0.00", "###,##0.00", " kWh");
        viewHolder.tvTotalGeneration.setText(generationTodayString);
    }

    /**
     * Fills a row from centralised-inverter data. It takes input power from the DC input and
     * output from the AC output, and takes total generation from getAccumulatedPower instead of
     * getTotalPower.
     */
    private void setPlantData(ViewHolder vHolder, PlantConInverterInfo plantConInverterInfo)
    {
        vHolder.progressBarInverter.setVisibility(View.GONE);
        vHolder.layoutInverterView.setVisibility(View.VISIBLE);
        // 修改输入功率的显示
        String[] inputPowerString = Utils.handlePowerUnitJk(plantConInverterInfo.getDcInput_Power());
        vHolder.tvInputPower.setText(inputPowerString[0] + " " + inputPowerString[1]);

        // 修改输出功率的显示
        String[] outputPowerString = Utils.handlePowerUnitJk(plantConInverterInfo.getAcOutputPower());

        vHolder.tvOutputPower.setText(outputPowerString[0] + " " + outputPowerString[1]);

        // 集中式逆变器不显示运行状态
        vHolder.wvGoodOrBad.setVisibility(View.INVISIBLE);

        String todayGenerationString = NumberFormatPresident.numberFormatGt(plantConInverterInfo.getGridConnectedPower(),
                "###,##0.00",
                "###,##0.00", " kWh");
        vHolder.tvTodayGeneration.setText(todayGenerationString);
        String totalGenerationString = NumberFormatPresident.numberFormatGt(plantConInverterInfo.getAccumulatedPower(),
                "###,##0.00",
                "###,##0.00", " kWh");
        vHolder.tvTotalGeneration.setText(totalGenerationString);
    }

    /**
     * Used when no plant reply has arrived for a row. All four figures show the invalid_value
     * string, and the status view is set to the same colour getView sets as its default.
     */
    private void setEmptyData(ViewHolder viewHolder)
    {
        viewHolder.progressBarInverter.setVisibility(View.GONE);
        viewHolder.layoutInverterView.setVisibility(View.VISIBLE);
        // 数据要是为空的话，所有的需要显示无效值
        viewHolder.tvInputPower.setText(getString(R.string.invalid_value));
        viewHolder.tvOutputPower.setText(getString(R.string.invalid_value));
        viewHolder.wvGoodOrBad.setColor("#fc5043");
        viewHolder.wvGoodOrBad.setVisibility(View.VISIBLE);
        viewHolder.tvTodayGeneration.setText(getString(R.string.invalid_value));
        viewHolder.tvTotalGeneration.setText(getString(R.string.invalid_value));
    }

    /**
     * 
     *<p>方法: setWraningColorAndNum|描述:设置告警的颜色和数目 </p>
     *
     *@param alarmNumInfo
     */
    private void setWraningColorAndNum(ViewHolder viewHolder, AlarmNumInfo alarmNumInfo)
    {

        // The badge background follows the most severe non-zero level, in the order important,
        // common, tips. For example, 0 important, 3 common and 5 tips gives level 2 and the
        // normal-warning background, and the text shows the total 8.
        int normalNum = alarmNumInfo.getCommonWarningNum();
        int importantNum = alarmNumInfo.getImportantWarningNum();
        int tipNum = alarmNumInfo.getTipsWarningNum();
        int alarmLeve = 0;
        if (importantNum > 0)
        {
            alarmLeve = 1;
        }
        else if (normalNum > 0)
        {
            alarmLeve = 2;
        }
        else if (tipNum > 0)
        {
            alarmLeve = 3;
        }
        // When no alarm server is configured the background is left unchanged, though the count
        // text below is still set.
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_ALARM_MAN)))
        {
            switch (alarmLeve)
            {
                case 3:
                    viewHolder.tvWarnTimes.setBackgroundResource(R.drawable.invert_tip_wraning_alarm);
                    break;
                case 2:
                    viewHolder.tvWarnTimes.setBackgroundResource(R.drawable.invert_normal_wraning_alarm);
                    break;
                case 1:
                    viewHolder.tvWarnTimes.setBackgroundResource(R.drawable.invert_important_wraning_alarm);
                    break;
                default:
                    viewHolder.tvWarnTimes.setBackgroundResource(0);
                    break;
            }
        }

        // The sum decides the text: 0 gives an empty badge and 150 gives "99+". Since the zero
        // case is taken first, the branch below is reached only by a negative sum, such as -1,
        // which shows the invalid_value string.
        int alarmNum = normalNum + tipNum + importantNum;
        String alarNumString = "";
        if (alarmNum == 0)
        {
            alarNumString = "";
        }
        else if (alarmNum > 99)
        {
            alarNumString = "99+";
        }
        else if (alarmNum < 0.000001)
        {
            alarNumString = getResources().getString(R.string.invalid_value);
        }
        else
        {
            alarNumString = String.valueOf(alarmNum);
        }
        viewHolder.tvWarnTimes.setText(alarNumString);
    }
    
    /**
     * 视图内部持有者
     */
    class ViewHolder
    {

        /**
         * 逆变器告警次数显示
         */
        private TextView tvWarnTimes;

        /**
         * 逆变器名字显示
         */
        private TextView tvSliceName;

        /**
         * 逆变器输入功率
         */
        private TextView tvInputPower;

        /**
         * 逆变器输出功率
         */
        private TextView tvOutputPower;

        /**
         * 逆变器今日产出
         */
        private TextView tvTodayGeneration;

        /**
         * 逆变器总产出
         */
        private TextView tvTotalGeneration;

        /**
         * 逆变器显示图标
         */
        private ImageView ivSliceIcon;

        /**
         * 运行状态
         */
        private RuningView wvGoodOrBad;

        /**
         * 逆变器的进度条
         */
        private ProgressBar progressBarInverter;

        /**
         * 整个逆变器的显示视图
         */
        private FrameLayout layoutInverterView;
    }

    @Override
    protected void onResume()
    {
        // Every resume re-requests all rows. mItemData is not cleared, so values from the last
        // round stay on screen until new replies replace them.
        super.onResume();
        Utils.umengOnResume(this);
        // Reset before the new round so that it reflects only failures from this round.
        mIsToastShow = false;
        requestAllData();
        // Sent with a null Message because the subarray reply updates only the header time and
        // needs no row position.
        request.requestSubarryInfo(handler, URL, mSubarrayId, null, params);

    }

    @Override
    protected void onPause()
    {
        // Both providers are asked to cancel their tasks before the activity pauses; the next
        // onResume sends a full new round of requests.
        AlarmMgrImpl.getInstance().cancelAllTask();
        PlantInfoProviderImpl.getInstance().cancelAllTask();

        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    protected void onDestroy()
    {
        // No cleanup beyond the superclass; pending work is already cancelled in onPause.
        super.onDestroy();
    }
}
