/*
 * Shows one area's subarrays as a grid of cards filled with generation figures from the server.
 * onCreate reads the area id from the launching intent, loads the area and its ordered subarray
 * list from the local asset database, attaches the adapter and registers a connectivity receiver
 * that onDestroy unregisters. Each onResume sends an area request and one subarray request per
 * grid position, each tagged with its position index. mHandler stores each subarray reply under
 * that index and refreshes the adapter, which renders one cached view per position. onPause
 * cancels every pending provider task, and tapping a card opens SubArrayActivity for that
 * subarray.
 */
package com.altania.wapp.ui.maintain.plant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetAreaInfo;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.asset.database.AssetSubarryInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantAreaInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantSubarrayInfo;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.operate.center.ArcProgressbar;

import java.util.HashMap;
import java.util.Map;

public class AreaViewActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private static final String TAG = "AreaViewActivity";

    /**
     * Stroke thickness given to both the background ring and the progress bar of each card's arc.
     */
    private static final int CIRCLE_THICK = 3;

    /**
     * Maps a 0–100 efficiency percentage onto 0–360 degrees, e.g. 50% becomes 180.
     */
    private static final float CIRCLE_SCALE = 3.6f;

    /**
     * Full sweep of the background ring, and the upper clamp for the progress angle.
     */
    private static final int INT360 = 360;

    /**
     * Default for missing long extras and start angle of both arcs.
     */
    private static final int INT_ZERO = 0;
    
    private Context mContext;
    
    private GridView mGvSubarrayViewBottom;

    private TextView mAreaViewTopName;

    private ImageView mViewTopMenu;

    private ImageView mViewTopBack;

    /**
     * Holds the launching intent at first; onItemClick reuses the field for the outgoing
     * SubArrayActivity intent.
     */
    private Intent intent;

    /**
     * Read from the extras but only forwarded to the next page; the database lookup and request
     * parameters use the station id from LocalData.
     */
    private long mStationId;

    private long mAreaId;

    /**
     * Loaded once in onCreate; onItemClick reads its subarray array again to map a tapped position
     * to an id.
     */
    private AssetAreaInfo mAreaInfo;

    private String mAreaName;

    /**
     * Its order fixes the grid: index i is both the adapter position and the what of the request
     * message for that subarray.
     */
    private AssetSubarryInfo[] mSubarryInfos;

    // 保存缓存的自阵变量，下次再需要的时候就不用再重新渲染了
    private Map<String, View> mViewMaps = new HashMap<String, View>();

    /**
     * Subarray replies keyed by position string; a missing key makes the cell show its empty
     * layout, and entries survive across resumes until a newer reply replaces them.
     */
    private Map<String, PlantSubarrayInfo> mPlantSubarrayInfos = new HashMap<String, PlantSubarrayInfo>();

    private BaseMenuPopupWindow mPopupWindow;

    private AreaViewAdapter mAdapter;

    /**
     * Request parameters shared by the area request and every subarray request; onCreate puts the
     * station id in it.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy.
     */
    private NetWorkStatusReceiver mNetWorkStatusReceiver;

    /**
     * Created as a field of the activity, so it binds to the main thread's looper and
     * handleMessage may update views directly.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            // 502 carries an area reply and 503 a subarray reply; other codes are ignored.
            switch (msg.what)
            {
                case 502:
                {
                    // The instanceof test also rejects a null obj.
                    if (msg.obj instanceof PlantAreaInfo)
                    {
                        PlantAreaInfo info = (PlantAreaInfo)msg.obj;
                        if (info.getRetCode() == ServerRet.OK)
                        {
                            Log.i(TAG, "PlantAreaInfo is parsing");
                            // The server timestamp is converted to device time before being
                            // formatted into the header label.
                            long time = ((PlantAreaInfo)msg.obj).getUpdataTime();
                            ((TextView)findViewById(R.id.tv_subarray_view_time)).setText(Utils
                                    .getFormatTimeYYMMDDHHmmss2(Utils.timeServerToMobile(time)));
                            Log.d(TAG, "顶部的时间设置完成！ ;时间是： " + System.currentTimeMillis());
                        }
                        else
                        {
                            Log.i(TAG, "PlantAreaInfo load_data_failed");
                        }
                    }

                    break;
                }
                case 503:
                {

                    if (msg.obj instanceof PlantSubarrayInfo)
                    {
                        PlantSubarrayInfo info = (PlantSubarrayInfo)msg.obj;
                        // A failed reply leaves any earlier map entry in place, so the cell keeps
                        // its previous data or its empty layout.
                        if (info.getRetCode() == ServerRet.OK)
                        {
                            // 从回调报文获取的标识，确保回调的数据可以对应到相应的位置上
                            String positon = String.valueOf(info.getUserDefinedMessage().what);

                            // The key round-trips through the request: the request sent for index
                            // 2 comes back with what 2 and fills cell 2; a repeated reply for the
                            // same index replaces the earlier one.
                            mPlantSubarrayInfos.put(positon, info);
                            Log.i(TAG, "plantSubarrayInfo data come");
                            // Rebinds every visible cell, which now finds its data in
                            // mPlantSubarrayInfos.
                            mAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            Log.i(TAG, "BUSINESS_PLANT_SUBARRAY_INFO failed");
                        }
                    }
                    break;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_view);
        Log.d(TAG, "子阵页面启动... ;current time is " + System.currentTimeMillis());
        mContext = this;
        intent = getIntent();
        // initView creates mAdapter, so it must run before setAdapter below.
        initView();
        mStationId = intent.getLongExtra("stationId", INT_ZERO);
        mAreaId = intent.getLongExtra("areaId", INT_ZERO);
        // 从本地缓存中获取数据
        AssetDatabase assetDb = AssetDatabase.getInstance();
        Log.i(TAG, "stationid is :" + LocalData.getInstance().getStationId());
        Log.i(TAG, "areaid is :" + mAreaId);
        // The area is looked up with the station id held in LocalData, not the extra read above.
        mAreaInfo = assetDb.getAreaInfo(LocalData.getInstance().getStationId(), mAreaId);
        mAreaName = mAreaInfo.getAreaName();
        mSubarryInfos = mAreaInfo.getSubarryInfos();

        mPopupWindow = new BaseMenuPopupWindow(mContext);

        // An empty area only gets a toast; getCount returns 0 for a null array, so the grid stays
        // empty.
        if (mSubarryInfos == null || mSubarryInfos.length == 0)
        {
            Toast.makeText(mContext, R.string.no_submartix, Toast.LENGTH_SHORT).show();
        }

        mGvSubarrayViewBottom.setAdapter(mAdapter);

        // Every request built from params carries this station id.
        params.put("stationId", LocalData.getInstance().getStationId());

        mNetWorkStatusReceiver = new NetWorkStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkStatusReceiver, intentFilter);

    }

    /**
     * Data is fetched again on each resume because onPause cancels outstanding tasks; replies
     * already stored stay visible until fresh ones arrive.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(this);
        initData();
        requestSubFromSubarrayInfos();
    }

    protected void onPause()
    {
        // Cancels every task pending in the shared provider, including those sent from onResume;
        // the next onResume reissues them.
        PlantInfoProviderImpl.getInstance().cancelAllTask();
        super.onPause();
        Utils.umengOnPause(this);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        if (mNetWorkStatusReceiver != null)
        {
            unregisterReceiver(mNetWorkStatusReceiver);
        }
    }

    /**
     * Finds the header and grid views, creates the adapter, and makes this activity the listener
     * for grid taps, the back icon and the menu icon.
     */
    private void initView()
    {
        mViewTopBack = (ImageView)findViewById(com.huadian.wind.R.id.iv_back);
        mAreaViewTopName = (TextView)findViewById(R.id.tv_title_name);
        mViewTopMenu = (ImageView)findViewById(R.id.iv_right_menu);
        mGvSubarrayViewBottom = (GridView)findViewById(R.id.gv_subarray_view_bottom);
        mAdapter = new AreaViewAdapter(this);
        mGvSubarrayViewBottom.setOnItemClickListener(this);
        mViewTopBack.setOnClickListener(this);
        mViewTopMenu.setOnClickListener(this);
    }

    /**
     * Sets the title and sends the area request, whose reply is delivered to mHandler.
     */
    private void initData()
    {
        mAreaViewTopName.setTextColor(getResources().getColor(R.color.common_white));
        mAreaViewTopName.setText(mAreaName);

        // 请求阵列级别的发电et
        IPlantInfoProvider provider = PlantInfoProviderImpl.getInstance();
        Log.i(TAG, "ready to request APP_STATION_MAN");
        String requestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);
        // No tagging message is passed here, unlike the per-subarray requests; a false return
        // means the request was not sent and is only logged.
        boolean flag = provider.requestAreaInfo(mHandler, requestUrl, mAreaId, null, params);

        if (!flag)
        {
            Log.i(TAG, "requestAreaInfo request failed!");
        }
    }

    /**
     * Grid adapter whose count follows mSubarryInfos. Views are cached per position in mViewMaps
     * rather than recycled through convertView, so each position keeps its own inflated view and
     * holder for the life of the activity.
     */
    public class AreaViewAdapter extends BaseAdapter
    {
        protected static final String TAG = "AreaViewAdapter";

        private Context mContext;

        public AreaViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount()
        {
            // A null array yields an empty grid instead of an exception.
            return mSubarryInfos == null ? 0 : mSubarryInfos.length;
        }

        @Override
        public Object getItem(int position)
        {
            // No bounds check; the grid asks only for positions from 0 to getCount() - 1.
            return mSubarryInfos[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Ignores the recycled convertView it is given; the first call for a position inflates a
         * view and holder, and later calls return the same view from mViewMaps.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // 保存控件的实例到convertView中来
            ViewHolder holder = null;

            if (mViewMaps.get(String.valueOf(position)) == null)
            {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.a_area_view_item, null);

                // 将控件可实例化，并缓存起来
                getSubArrayModules(convertView, holder);

                // 加入map,以便下次重用控件
                mViewMaps.put(String.valueOf(position), convertView);

            }
            else
            {
                convertView = mViewMaps.get(String.valueOf(position));
                holder = (ViewHolder)convertView.getTag();
            }
            // 获取到了控件，开始对控件中的各个模块进行设置

            // 设置默认展现加载中的布局，待数据来了，再将其修改为空值或数据布局展示
            holder.layoutProgressBar.setVisibility(View.VISIBLE);

            // 从本地取出子阵级别的数据
            PlantSubarrayInfo subarray = mPlantSubarrayInfos.get(String.valueOf(position));
            // An exception while filling the cell is logged and the view is returned as it stands,
            // which can leave the loading layout showing.
            try
            {

                // Both branches hide the loading layout in this same call, so it stays only if an
                // exception interrupts the fill.
                if (null != subarray)
                {

                    holder.layoutEmpty.setVisibility(View.GONE);
                    // 设置之日发电量数值
                    holder.mSubarrayViewRightBelowNum.setText(NumberFormatPresident.numberFormatGt(subarray
                            .getSubMatrixPowerKw(), "###,##0.00", "###,##0.00", " kWh"));

                    // Rescales the energy text so it spans its view's width at the next layout.
                    autoMatchFont(holder.mSubarrayViewRightBelowNum);
                    // 处理功率单位
                    double subMatrixPower = subarray.getSubMatrixPower();
                    // The returned array holds the formatted number at index 0 and its unit at
                    // index 1.
                    String[] handleStr = Utils.handlePowerUnitJk(subMatrixPower);
                    holder.mSubarrayViewRightTopNum.setText(handleStr[0]);
                    holder.mSubarrayViewRightTopKW.setText(handleStr[1]);

                    // 子阵发电效率圆形进度条
                    holder.mSubarrayViewCircle.setBgAttribute(INT_ZERO, INT360, mContext.getResources().getColor(
                            R.color.subarrayview_circleprogress_bg), CIRCLE_THICK);
                    // The bar starts at angle 0 with the same thickness as the background ring.
                    holder.mSubarrayViewCircle.setBarAttribute(INT_ZERO, mContext.getResources().getColor(
                            R.color.subarrayview_circleprogress), CIRCLE_THICK);
                    // Percent times 3.6, truncated: 87.5% gives 315 degrees, and 120% gives 432,
                    // which the next line clamps to 360.
                    int currentProgress = (int)(subarray.getTransferEfficiency() * CIRCLE_SCALE);
                    holder.mSubarrayViewCircle.addProgress(currentProgress < INT360 ? currentProgress : INT360);
                    // 圆形进度条数字
                    holder.mSubarrayViewProgressNum.setText(NumberFormatPresident.numberFormat(subarray
                            .getTransferEfficiency(), "###,##0.00", "%"));
                    // 格子进度条
                    holder.mSubarrayViewItemProgress.setNum(subarray.getTransferEfficiency());

                    // 圆形进度条底部名称
                    holder.mCircleBelowName.setText(mSubarryInfos[position].mSubarryName);

                    holder.layoutProgressBar.setVisibility(View.GONE);
                    holder.subArrayView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // No reply has arrived for this position yet, so only the empty layout shows.
                    holder.layoutEmpty.setVisibility(View.VISIBLE);
                    holder.layoutProgressBar.setVisibility(View.GONE);
                    holder.subArrayView.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "plantSubarrayInfo is error:" + e);
            }

            return convertView;
        }

        /**
         * Sizes the text so that its rendered width equals the view's width, once, on the next
         * layout. The listener is kept in the TextView's tag so that rebinding the same cell
         * removes the previous listener instead of stacking a new one.
         */
        public void autoMatchFont(final TextView tv)
        {

            if (tv.getTag() instanceof View.OnLayoutChangeListener)
            {
                tv.removeOnLayoutChangeListener((View.OnLayoutChangeListener)tv.getTag());
            }
            View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener()
            {
                // Once cleared, this listener does nothing more, so the layout pass caused by the
                // new text size does not rescale again.
                private boolean needAdapta = true;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom)
                {

                    // Example: a 200 px wide view with text measuring 250 px at 40 px size gets
                    // 200 × 40 / 250 = 32 px; text narrower than the view is enlarged the same
                    // way.
                    float layoutWidth = v.getWidth();
                    float textLength = tv.getPaint().measureText(tv.getText().toString());
                    float sizeText = tv.getTextSize();
                    // needAdapta belongs to this listener, so each cell rescales once per bind.
                    if (textLength != layoutWidth && needAdapta)
                    {
                        needAdapta = false;
                        // getTextSize returns pixels, so the new size is applied in pixel units.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutWidth * sizeText / textLength);

                    }
                }
            };
            // The tag lets the next call for this view find and remove this listener.
            tv.setTag(listener);
            tv.addOnLayoutChangeListener(listener);

        }

        // 缓存实例化子阵的各个模块
        private void getSubArrayModules(View convertView, ViewHolder holder)
        {
            // The lookups run once per inflated view; later binds reuse the holder stored in the
            // view's tag.
            holder.layoutEmpty = (LinearLayout)convertView.findViewById(R.id.layout_empty);
            holder.mCircleBelowName = (TextView)convertView.findViewById(R.id.tv_circle_below_name);
            holder.mSubarrayViewRightTopNum = (TextView)convertView.findViewById(R.id.tv_subarrayview_righttopnum);
            holder.mSubarrayViewRightTopKW = (TextView)convertView.findViewById(R.id.tv_subarrayview_righttopkw);
            holder.mSubarrayViewItemProgress = (AreaViewItemProgress)convertView
                    .findViewById(R.id.subarray_view_itemprogress);
            holder.mSubarrayViewRightBelowNum = (TextView)convertView.findViewById(R.id.tv_subarrayview_rightbelownum);
            holder.mSubarrayViewCircle = (ArcProgressbar)convertView.findViewById(R.id.apb_subarray_view_circle);
            holder.mSubarrayViewProgressNum = (TextView)convertView.findViewById(R.id.tv_subarray_view_progressnum);
            holder.layoutProgressBar = (LinearLayout)convertView.findViewById(R.id.layout_progressbar);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_sub_loading);
            holder.subArrayView = (LinearLayout)convertView.findViewById(R.id.layout_subarray_view);
            // 缓存控件
            convertView.setTag(holder);
        }

    }

    /**
     * One holder per cached cell view, stored as that view's tag and filled by getSubArrayModules.
     */
    public class ViewHolder
    {
        TextView mCircleBelowName;

        AreaViewItemProgress mSubarrayViewItemProgress;

        TextView mSubarrayViewProgressNum;

        TextView mSubarrayViewRightTopNum;

        TextView mSubarrayViewRightTopKW;

        TextView mSubarrayViewRightBelowNum;

        ArcProgressbar mSubarrayViewCircle;

        LinearLayout layoutProgressBar;

        LinearLayout layoutEmpty;

        ProgressBar progressBar;

        LinearLayout subArrayView;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Log.d(TAG, "当前点击了第" + position + "条目，即将进入下个页面; 时间是：" + System.currentTimeMillis());
        // Replaces the launching intent held in this field.
        intent = new Intent(this, SubArrayActivity.class);
        intent.putExtra("stationId", mStationId);
        intent.putExtra("areaId", mAreaId);
        // The position indexes the area's subarray array, which also fixes the grid order, so the
        // tapped card maps to its own subarray id.
        intent.putExtra("subarrayId", mAreaInfo.getSubarryInfos()[position].mSubarryId);
        startActivity(intent);
        // 实现平滑切换
        overridePendingTransition(R.anim.start_to_next_activity, R.anim.activity_exit_this);
    }

    @Override
    public void onClick(View v)
    {
        // Back finishes the page with an exit animation; the menu icon opens the popup anchored on
        // itself.
        switch (v.getId())
        {
            case com.huadian.wind.R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.start_to_next_activity, R.anim.exit_this_activity);
                break;
            case R.id.iv_right_menu:

                mPopupWindow.show(mViewTopMenu);

                break;
        }
    }

    /**
     * Sends one subarray request per grid position. A null mSubarryInfos, or any exception inside
     * the loop, is caught and logged, and no further requests go out.
     */
    private void requestSubFromSubarrayInfos()
    {
        try
        {
            for (int i = 0; i < mSubarryInfos.length; i++)
            {
                // Each request needs its own Message because it carries its own what, which the
                // handler reads back through getUserDefinedMessage.
                Message msg = Message.obtain();
                // 为message设置一个标志，收到回调时标志过来进行对比判断
                msg.what = i;

                // 请求子阵级别的发电数据
                boolean flags = PlantInfoProviderImpl.getInstance().requestSubarryInfo(mHandler,
                        SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN),
                        mSubarryInfos[i].mSubarryId, msg, params);
                Log.i(TAG, "requestSubarryInfo request send");
                // Failure is only logged; that cell keeps its empty layout until a later resume
                // succeeds.
                if (!flags)
                {
                    Log.i(TAG, "requestSubarryInfo request fail");
                }
            }

        }
        catch (Exception e)
        {
            Log.e(TAG, "RequestSubFromSubarrayInfos has a fatal problem", e);
        }

    }

}
