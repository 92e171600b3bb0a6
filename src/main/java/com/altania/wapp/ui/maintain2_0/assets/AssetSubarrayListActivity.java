/*
 * Shows the subarrays of one area as a list, and lets the user open a subarray's inverters or
 * register and report the ESN of its data collector. onResume reads the station id, area id and
 * title from the launching intent, then sends one list request whose reply goes through mHandler.
 * parseSubarrayList turns that reply into AssetSubarryInfo rows and hands them to SubarrayAdapter.
 * Each row drawn by getView sends its own request for that subarray, fills in the planned and
 * installed inverter counts, and passes the subarray's DAU list to handleSubarryEsn, which picks
 * the row's icons and tap actions. All these callbacks share the isToastShow flag, so failures
 * show at most one toast until scrolling stops or the screen resumes.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.AssetIdInfo;
import com.altania.wapp.business.asset.AssetList;
import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.business.asset.assetreport.AssetReportControl;
import com.altania.wapp.business.asset.assetreport.AssetReportResults;
import com.altania.wapp.business.asset.assetreport.IAssetReportListener;
import com.altania.wapp.business.asset.database.AssetDauInfo;
import com.altania.wapp.business.asset.database.AssetSubarryInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Fields such as mContext, mIntent, mStationId, mAreaId, mAssetIdInfos, mAssetMgr and
 * mAssetDatabase come from AssetBaseActivity. onCreate must run before onResume, because it
 * creates the list, the adapter and the dialog manager that onResume uses.
 */
public class AssetSubarrayListActivity extends AssetBaseActivity implements View.OnClickListener
{
    private static final String TAG = "AssetSubarrayListActivity";

    private ListView mSubarrayListView;

    private SubarrayAdapter mSubarrayAdapter;

    /**
     * Holds the rows built by parseSubarrayList. After setData the adapter holds this same list
     * object, so clearing it here also empties the adapter's data.
     */
    private List<AssetSubarryInfo> mAssetInfoList;

    // 下拉对话框
    private CustomProgressDialogManager mCustomProgressDialogManager;

    // 请求报告toast提示是否提示
    private boolean isToastShow = true;
    /**
     * Menu popup anchored to mMenu when the menu icon is tapped.
     */
    private BaseMenuPopupWindow mPopupWindow;


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_list);
        // mContext must be set before the popup window and the dialog manager are built, since
        // both take it.
        mContext = this;
        mPopupWindow = new BaseMenuPopupWindow(mContext);


        initView();
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);

        // The intent is kept once here, while onResume rereads its extras on every resume.
        mIntent = getIntent();

        mAssetInfoList = new ArrayList<AssetSubarryInfo>();
        // The adapter starts with its own empty list rather than mAssetInfoList. onResume swaps in
        // mAssetInfoList through setData.
        mSubarrayAdapter = new SubarrayAdapter(this, new ArrayList<AssetSubarryInfo>());
        mSubarrayListView.setAdapter(mSubarrayAdapter);
        // Only the idle state matters here: reaching it re-arms isToastShow, so the next failed
        // row request may show a toast again.
        mSubarrayListView.setOnScrollListener(new OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
                    case OnScrollListener.SCROLL_STATE_IDLE: // 屏幕停止滚动。
                        isToastShow = true;
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount)
            {
            }
        });
    }

    /**
     * Looks up the header views and the list. The header ids come from a different R class than
     * the list id. The back icon uses this activity's onClick, while the menu icon opens the
     * popup.
     */
    private void initView()
    {
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupWindow.show(mMenu);
            }
        });
        mSubarrayListView = (ListView) findViewById(R.id.lv_assets_list);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(AssetSubarrayListActivity.this);
        // Clearing the list and re-setting it empties the visible rows and drops the adapter's
        // cached row views before the new request. As a result, every row is rebuilt and queried
        // again each time the screen returns.
        mAssetInfoList.clear();
        isToastShow = true;
        mSubarrayAdapter.setData(mAssetInfoList);
        // Without a launching intent, no request is sent and the list stays empty. Missing
        // stationId or areaId extras default to 0.
        if (null != mIntent)
        {
            // 显示下拉对话框
            mCustomProgressDialogManager.show();
            mStationId = mIntent.getLongExtra("stationId", 0);
            mAreaId = mIntent.getLongExtra("areaId", 0);
            mTitle.setText(mIntent.getStringExtra("ASSET_NAME"));
            // A subarrayId of 0 leaves that parameter out of the query, so this asks for the
            // area's subarray list.
            getSubarrayData(mStationId, mAreaId, 0);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(AssetSubarrayListActivity.this);
    }

    // 请求子阵
    private void getSubarrayData(long stationId, long areaId, long subarrayId)
    {
        // Builds the query: areaId is always sent, subarrayId only when it is non-zero. stationId
        // is only logged, never sent. For example, areaId 7 with subarrayId 0 gives {areaId=7}.
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaId", String.valueOf(areaId));
        if (0 != subarrayId)
        {
            params.put("subarrayId", String.valueOf(subarrayId));
        }
        Log.d(TAG, "getSubarrayData: stationId=" + stationId + ", areaId=" + areaId
            + ", subarrayId=" + subarrayId);
        // The reply arrives later on mHandler. A false return means the request was not sent, so
        // the dialog shown by onResume is closed here instead of in parseSubarrayList.
        boolean isQuerySuccess =
            mAssetMgr.requestAssetList(mHandler, mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN),
                params, null);
        if (!isQuerySuccess)
        {
            if (null != mCustomProgressDialogManager)
            {
                mCustomProgressDialogManager.dismiss();
            }
        }
    }

    // 解析子阵消息
    private void parseSubarrayList(AssetList assetList)
    {
        // Only an OK return code rebuilds the rows. On any other code the previous rows stay, and
        // the dialog is still dismissed at the end.
        if (assetList.getRetCode().equals(ServerRet.OK))
        {
            mAssetIdInfos = assetList.getSubarrayList();
            // A null subarray array leaves the current rows untouched. The dialog is dismissed
            // here because the return skips the common dismiss at the end.
            if (null == mAssetIdInfos) {
                Log.i(TAG, "parseSubarrayList. mAssetIdInfos is null.");
                if (null != mCustomProgressDialogManager)
                {
                    mCustomProgressDialogManager.dismiss();
                }
                return;
            }

            // Clearing first stops rows from an earlier reply from being duplicated when
            // updateData reloads the list.
            mAssetInfoList.clear();
            Log.i(TAG, "parseSubarrayList. mAssetIdInfos.length=" + mAssetIdInfos.length);
            for (int i = 0; i < mAssetIdInfos.length; i++)
            {
                AssetIdInfo assetIdInfo = mAssetIdInfos[i];
                // Each row takes the reply's update time plus the subarray name and id, and the
                // four remaining numeric arguments are 0. getView shows counts from its own
                // per-row request, not from these fields.
                AssetSubarryInfo assetSubarrayInfo = new AssetSubarryInfo(assetList.getUpdataTime(),
                        assetIdInfo.getAssetName(), assetIdInfo.getAssetId(), 0, 0, 0, 0);
                mAssetInfoList.add(assetSubarrayInfo);
            }
            // setData hands back the same list object and clears the cached row views, so every
            // row is inflated and queried again.
            mSubarrayAdapter.setData(mAssetInfoList);
        }
        else
        {
            Log.i(TAG, "parseSubarrayList. Server return error.");
        }

        if (null != mCustomProgressDialogManager)
        {
            mCustomProgressDialogManager.dismiss();
        }
    }

    /**
     * Reloads the subarray list after a successful ESN report. Unlike onResume it does not show
     * the progress dialog, though the parse path still calls dismiss.
     */
    private void updateData()
    {
        getSubarrayData(mStationId, mAreaId, 0);
    }

    /**
     * Only the back icon is registered with this listener in initView, and it finishes the
     * activity.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case com.huadian.wind.R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores convertView and instead caches one inflated row per position in mAlarmViewMap. A
     * given position therefore gets back the same view and ViewHolder until setData clears the
     * cache.
     */
    private class SubarrayAdapter extends BaseAdapter
    {
        private Context mContext;

        private LayoutInflater mInflater;

        private List<AssetSubarryInfo> mList;

        // 存放控件的map
        private HashMap<Integer, View> mAlarmViewMap;

        public SubarrayAdapter(Context context, List<AssetSubarryInfo> list)
        {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(context);
            mAlarmViewMap = new HashMap<Integer, View>();
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mList.get(position);
        }

        /**
         * Replaces the list reference rather than copying it. The view cache is emptied because
         * cached views are keyed by position and would otherwise show an old row at the same
         * index.
         */
        public void setData(List<AssetSubarryInfo> list)
        {
            mList = list;
            mAlarmViewMap.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position)
        {
            // The position serves as the id, so ids are not stable across setData calls.
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent)
        {
            // Every call, including a redraw of a cached row, sends a new requestAssetList for
            // this row's subarray. Scrolling a row back into view repeats the request, and the
            // reply updates the cached holder asynchronously.
            final AssetSubarryInfo assetSubarrayInfo = mList.get(pos);
            ViewHolder holder;
            View itemView;
            // On a cache miss, the row is inflated, its views are wired into a new holder set as
            // the tag, and the view is stored under this position.
            if (mAlarmViewMap.get(pos) == null)
            {
                holder = new ViewHolder();
                itemView = mInflater.inflate(R.layout.listitem_asset_subarray, null);
                holder.assetName = (TextView) itemView.findViewById(com.huadian.wind.R.id.tv_name);
                holder.assetRegist = (ImageView) itemView.findViewById(R.id.iv_entry_esn);
                holder.assetState = (ImageView) itemView.findViewById(R.id.iv_state);
                holder.assetPlanningCount = (TextView) itemView.findViewById(R.id.tv_plan_count);
                holder.assetInstalledCount = (TextView) itemView.findViewById(R.id.tv_installed_count);
                holder.assetInverterEntry = (RelativeLayout) itemView.findViewById(R.id.rlyt_entry);
                itemView.setTag(holder);
                mAlarmViewMap.put(pos, itemView);
            }
            else
            {
                itemView = mAlarmViewMap.get(pos);
                holder = (ViewHolder) itemView.getTag();
            }

            // The per-row query carries areaId and this subarray's id. Replies go to the anonymous
            // Handler below, not to mHandler, so they never reach parseSubarrayList.
            Map<String, String> params = new HashMap<String, String>();
            params.put("areaId", String.valueOf(mAreaId));
            params.put("subarrayId", String.valueOf(assetSubarrayInfo.getSubarryId()));
            boolean isQuerySuccess =
                mAssetMgr.requestAssetList(new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if (msg.obj instanceof AssetList)
                        {
                            AssetList assetList = (AssetList) msg.obj;
                            // CLIENT_ABORT_REQUEST is only logged. Other error codes show one toast
                            // and clear isToastShow, which goes back to true when scrolling stops
                            // or on resume.
                            if (ServerRet.OK == assetList.getRetCode())
                            {
                                // The planned count is the number of inverters in the reply. The
                                // installed count subtracts those whose ESN is empty or the text
                                // "null". For example, 5 inverters with 2 missing ESNs show 5
                                // planned and 3 installed. With zero inverters the installed text
                                // is left unset, and with a null array neither count is touched.
                                AssetIdInfo[] assetsInverters = assetList.getInverterList();
                                if (null != assetsInverters)
                                {
                                    int planNum = assetsInverters.length;;
                                    holder.assetPlanningCount.setText("" + planNum);
                                    Log.i(TAG, "requestAssetList. PlanNum is: " + planNum);
                                    if (planNum > 0) {
                                        for (int i = 0; i < assetsInverters.length; i++)
                                        {
                                            if (isESNEntry(assetsInverters[i].getAssetESN())) {
                                                planNum--;
                                            }
                                        }
                                        Log.i(TAG, "requestAssetList. InstalledNum is: " + planNum);
                                        holder.assetInstalledCount.setText("" + planNum);
                                    }
                                }
                                // Each DAU entry is copied into an AssetDauInfo with its name, id
                                // and ESN. A null DAU list passes null to handleSubarryEsn, which
                                // handles it like an empty list.
                                AssetIdInfo[] dauInfos = assetList.getDauList();
                                AssetDauInfo[] assetDauInfoLists = null;
                                if (null != dauInfos)
                                {
                                    assetDauInfoLists = new AssetDauInfo[dauInfos.length];
                                    for (int i = 0; i < dauInfos.length; i++)
                                    {
                                        AssetIdInfo assetIdInfo = dauInfos[i];
                                        AssetDauInfo assetDauInfo =
                                            new AssetDauInfo(assetIdInfo.getAssetName(),
                                                assetIdInfo.getAssetId(),
                                                assetIdInfo.getAssetESN());
                                        assetDauInfoLists[i] = assetDauInfo;
                                    }
                                }
                                // Uses the holder captured when this request was sent. For a
                                // cached position, that is the holder of the same view still on
                                // screen.
                                handleSubarryEsn(holder, assetDauInfoLists);
                            }
                            else if (ServerRet.CLIENT_ABORT_REQUEST == assetList.getRetCode())
                            {
                                Log.i(TAG, "assetList CLIENT_ABORT_REQUEST");
                            }
                            else
                            {
                                Log.i(TAG, "requestAssetList. Server return error: " + assetList.getRetCode());
                                if (isToastShow)
                                {
                                    isToastShow = false;
                                    Toast.makeText(mContext, R.string.load_failed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }, mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN), params, null);

            // isToastShow limits the request-failure path to one toast per scroll cycle;
            // scrolling to idle sets it back to true.
            if (!isQuerySuccess)
            {
                Log.i(TAG, "requestAssetList request failed! subarrayId=" + assetSubarrayInfo.getSubarryId());
                if (isToastShow)
                {
                    isToastShow = false;
                    Toast.makeText(mContext, R.string.load_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }
            // The name is set right away, while the counts and icons wait for the asynchronous
            // reply.
            holder.assetName.setText(assetSubarrayInfo.mSubarryName);
            // A fresh click listener is set on each getView call. It captures this row's
            // AssetSubarryInfo, so the inverter list it opens matches the current data. The
            // station and area ids come from the base activity's getters.
            holder.assetInverterEntry.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.d(TAG, "资产管理逆变器列表界面加载，当前时间："+System.currentTimeMillis());
                    Intent intent =
                        new Intent(AssetSubarrayListActivity.this,
                            AssetInverterListActivity.class);
                    intent.putExtra("stationId", getStationId());
                    intent.putExtra("areaId", getAreaId());
                    intent.putExtra("subarrayId",
                        assetSubarrayInfo.mSubarryId);
                    intent.putExtra("ASSET_NAME",
                        assetSubarrayInfo.mSubarryName);
                    startActivity(intent);
                }
            });

            return itemView;
        }

        /**
         * Chooses the registration icon, the state icon and the tap actions from the first DAU
         * only. It checks these cases in order: no DAU, an ESN captured locally but not yet
         * reported, no ESN on the server, and an ESN present on the server.
         */
        private void handleSubarryEsn(final ViewHolder holder, final AssetDauInfo[] dauInfos)
        {
            Log.d(TAG, "资产管理子阵列表加载，当前时间："+System.currentTimeMillis());
            // Covers both a null array and an empty one. Tapping the registration icon then only
            // shows the no_dau toast.
            if (null == dauInfos || dauInfos.length == 0)
            {
                Log.i(TAG, "handleSubarryEsn: There is no dau");
                // 如果没有DUA, 选择一个默认的图标，并且注册时弹出Toast提示为：无dau
                holder.assetRegist.setImageResource(R.drawable.ic_asset_subarray_no_esn);
                holder.assetState.setImageResource(R.drawable.ic_asset_wait_for_regist);
                holder.assetRegist.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Toast.makeText(mContext, R.string.no_dau, Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            // 呼叫数据库，查询duaID是否对应有ESN号
            Log.i(TAG, "handleSubarryEsn: queryAssetFromUnReportedDB: duaID=" + dauInfos[0].getDauId());
            // Looks up the local unreported store by the first DAU's id. A record there with a
            // non-empty ESN takes priority over what the server reply says.
            final AssetDeviceData localAssetDeviceData =
                mAssetDatabase.queryAssetFromUnReportedDB(mContext, dauInfos[0].getDauId());

            // isESNEntry returns true when the ESN is missing, so the negation means the local
            // record holds an ESN other than empty or the text "null".
            if (null != localAssetDeviceData && !isESNEntry(localAssetDeviceData.getEsnCode()))
            {
                // 本地采集的esn号没有上报,有esn号，说明已本地调用接口录入esn，而没有上报
                Log.i(TAG, "handleSubarryEsn: local exsit esn, need reported");
                holder.assetRegist.setImageResource(R.drawable.ic_asset_subarray_no_esn);
                holder.assetState.setImageResource(R.drawable.ic_asset_wait_for_report);
                // In this state, a long press reopens the capture screen for the same DAU, and a
                // tap reports the locally stored ESN.
                holder.assetRegist.setOnLongClickListener(new OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        Intent intent = new Intent(mContext, AssetsCaptureActivity.class);
                        intent.putExtra("assets_info", dauInfos[0]);
                        mContext.startActivity(intent);
                        return true;
                    }
                });
                holder.assetRegist.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.d(TAG, "资产管理数采ESN上报，当前时间："+System.currentTimeMillis());
                        // Reports only this one DAU id. Every listener callback except
                        // onReportFinished only logs or does nothing.
                        LinkedList<Long> devList = new LinkedList<Long>();
                        devList.add(dauInfos[0].getDauId());
                        new AssetReportControl(mAssetDatabase).startReport(mContext, devList,
                            new IAssetReportListener()
                            {

                                @Override
                                public void onReport(long devId, boolean isSuccess)
                                {
                                    Log.i(TAG, "dau reported. deviceId:" + devId + ",onReport: success");
                                }

                                @Override
                                public void onDeletefromDatabase(long devId, boolean isSuccess)
                                {
                                    Log.i(TAG, "dau reported. deviceId:" + devId + ",onDeletefromDatabase: success");
                                }

                                @Override
                                public void onDataQuery(long devId, boolean isSuccess)
                                {

                                }

                                @Override
                                public void onReportStarted()
                                {
                                    Log.i(TAG, "dau reported. onReportStarted");
                                }

                                @Override
                                public void onReportFinished(AssetReportResults reportResults)
                                {
                                    Log.d(TAG, "资产管理数采ESN上报完成刷新界面，当前时间："+System.currentTimeMillis());
                                    Log.i(TAG, "dau reported. onReportFinished");
                                    Resources resources = mContext.getResources();
                                    // Any asset left unreported counts as a failure and keeps the
                                    // current rows. Only a full success calls updateData, which
                                    // reloads the list so this row is rebuilt and queried again.
                                    if (reportResults.getResultUnReportedAssetNum() != 0)
                                    {
                                        // 上报失败
                                        Log.i(TAG, "dau reported. onReportFinished, reported failed");
                                        Toast.makeText(mContext,
                                            resources.getString(R.string.entry_fail),
                                            Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        // 上报成功
                                        Log.i(TAG, "dau reported. onReportFinished, reported successed");
                                        Toast.makeText(mContext,
                                            resources.getString(R.string.entry_success),
                                            Toast.LENGTH_SHORT).show();
                                        updateData();
                                    }
                                }
                            });
                    }

                });
            }
            else
            {
                // Reached when no local record exists or its ESN is missing. The server's ESN for
                // the first DAU then decides between needing registration and ready.
                if (isESNEntry(dauInfos[0].mDauEsn))
                {
                    // 在网管没有esn信息，需要先把dau绑定到数采
                    Log.i(TAG, "handleSubarryEsn: server has no esn, need regist");
                    holder.assetRegist.setImageResource(R.drawable.ic_asset_subarray_no_esn);
                    holder.assetState.setImageResource(R.drawable.ic_asset_wait_for_regist);
                    // Tapping opens the capture screen with the first DAU so its ESN can be
                    // entered.
                    holder.assetRegist.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(AssetSubarrayListActivity.this, AssetsCaptureActivity.class);
                            intent.putExtra("assets_info", dauInfos[0]);
                            startActivity(intent);
                        }
                    });
                }
                else
                {
                    // 在网管有esn信息
                    Log.i(TAG, "handleSubarryEsn: server has esn, it's ok");
                    holder.assetRegist.setImageResource(R.drawable.ic_asset_data_coll);
                    holder.assetState.setImageResource(R.drawable.ic_asset_ready);
                    // In the ready state only a long press opens the capture screen; this branch
                    // sets no tap action.
                    holder.assetRegist.setOnLongClickListener(new OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View v)
                        {
                            Intent intent = new Intent(mContext, AssetsCaptureActivity.class);
                            intent.putExtra("assets_info", dauInfos[0]);
                            mContext.startActivity(intent);
                            return true;
                        }
                    });

                }
            }

        }

        /**
         * Holds a row's views so asynchronous callbacks can update a cached row without calling
         * findViewById again. It is stored as the row view's tag.
         */
        private class ViewHolder
        {
            TextView assetName;

            ImageView assetRegist;

            ImageView assetState;

            TextView assetPlanningCount;

            TextView assetInstalledCount;

            RelativeLayout assetInverterEntry;
        }

    }

    /**
     * Returns true when the ESN is absent: null, empty, or the literal string "null". Both the
     * installed-count calculation and handleSubarryEsn treat true as meaning missing.
     */
    private boolean isESNEntry(String esn)
    {
        if (TextUtils.isEmpty(esn) ||  "null".equals(esn)) {
            return true;
        }
        return false;
    }

    /**
     * Receives replies to getSubarrayData. Only messages with what equal to 51 that carry an
     * AssetList are considered, and all others are dropped.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // 获取assetList
            switch (msg.what)
            {
                case 51:
                    if (msg.obj instanceof AssetList)
                    {
                        AssetList assetList_ = (AssetList) msg.obj;
                        long subarrayId_ = assetList_.getSubarrayId();
                        // Only a subarray id of 0 rebuilds the list. This matches getSubarrayData,
                        // which this class always calls with subarrayId 0.
                        if (subarrayId_ == 0)
                        {
                            parseSubarrayList(assetList_);
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onDestroy()
    {
        // Closes the dialog if it is still showing, for example when the user leaves before the
        // reply arrives. This keeps the dialog's window from staying attached to a destroyed
        // activity.
        if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing())
        {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }

}
