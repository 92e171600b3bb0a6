/*
 * Shows the subarrays of one area as a list, with each row giving planned and installed inverter
 * counts and the registration state of the subarray's first data collector. On resume the activity
 * asks for the area's asset list with subarray id 0, and mHandler passes the reply to
 * parseSubarrayList, which turns it into AssetSubarryInfo rows for SubarrayAdapter. Each time the
 * adapter builds or reuses a row, it sends a second request scoped to that subarray, and its own
 * Handler fills in the counts and then calls handleSubarryEsn to pick icons and click actions. The
 * rows share mAssetInfoList, the params map holding stationId and the isToastShow flag, which
 * limits load-failure toasts to one until scrolling stops or the screen resumes. A successful ESN
 * report calls updateData, which reloads the whole list.
 */
package com.altania.wapp.ui.maintain.assets;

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
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, but onClick reacts only to the back button; the menu
 * icon gets a separate listener in onCreate.
 */
public class AssetSubarrayListActivity extends AssetBaseActivity implements OnClickListener
{
    private static final String TAG = "AssetSubarrayListActivity";
    
    // 子阵列listview
    private ListView mSubarrayListView;
    
    // 菜单弹窗
    private BaseMenuPopupWindow mPopupWindow;
    
    // 子阵列信息
    private List<AssetSubarryInfo> mAssetInfoList;
    
    // adapter
    private SubarrayAdapter mSubarrayAdapter;
    
    // 用来保存请求参数的
    private Map<String, String> params = new HashMap<String, String>();
    
    // 用来控制弹出toast
    private boolean isToastShow = true;
    
    /**
     * Receives the area-level reply from getSubarrayData; the per-row requests in getView use
     * their own Handler objects, so their replies never reach this one.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Only messages whose what is 51 are handled; every other message is dropped.
                case 51:
                    if (msg.obj instanceof AssetList)
                    {
                        AssetList assetList = (AssetList)msg.obj;
                        long subarrayId = assetList.getSubarrayId();
                        // Only a reply whose subarray id is 0 is parsed as the subarray list; a
                        // reply carrying any other id is ignored here.
                        if (0 == subarrayId)
                        {
                            parseSubarrayList(assetList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_list);
        mContext = this;
        // The popup must exist before the menu listener below can show it anchored to mMenu.
        mPopupWindow = new BaseMenuPopupWindow(mContext);
        
        mBack = (ImageView)findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView)findViewById(com.huadian.wind.R.id.tv_title);
        mMenu = (ImageView)findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupWindow.show(mMenu);
            }
        });
        
        mSubarrayListView = (ListView)findViewById(R.id.lv_assets_list);
        mIntent = getIntent();
        // mAssetInfoList and the adapter start as separate empty lists; onResume hands
        // mAssetInfoList to the adapter, and from then on both share the same list object.
        mAssetInfoList = new ArrayList<AssetSubarryInfo>();
        mSubarrayAdapter = new SubarrayAdapter(this, new ArrayList<AssetSubarryInfo>());
        mSubarrayListView.setAdapter(mSubarrayAdapter);
        
        // Reset to true only when scrolling goes idle, so rows built during one scroll produce at
        // most one load-failure toast.
        mSubarrayListView.setOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (OnScrollListener.SCROLL_STATE_IDLE == scrollState)
                {
                    isToastShow = true;
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount)
            {
                
            }
        });
        // stationId is stored once and passed as the second map on every asset request, both the
        // area-level one and the per-row ones.
        params.put("stationId", LocalData.getInstance().getStationId());
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(this);
        // The list is emptied and handed to the adapter before the new request, so stale rows and
        // cached row views are gone while the reply is pending.
        mAssetInfoList.clear();
        isToastShow = true;
        mSubarrayAdapter.setData(mAssetInfoList);
        if (mIntent != null)
        {
            // A missing areaId extra gives 0, and that value is sent as the area id and passed to
            // every row's request.
            mAreaId = mIntent.getLongExtra("areaId", 0);
            mTitle.setText(mIntent.getStringExtra("ASSET_NAME"));
            // Subarray id 0 requests the area-level list; its reply passes the subarrayId check in
            // mHandler.
            getSubarrayData(LocalData.getInstance().getStationId(), mAreaId, 0);
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
    }
    
    /**
     * The stationId argument only appears in the log; the request carries the station through the
     * shared params map.
     */
    private void getSubarrayData(String stationId, long areaId, long subarrayId)
    {
        Map<String, String> tmpParams = new HashMap<String, String>();
        tmpParams.put("areaId", String.valueOf(areaId));
        // subarrayId is sent only when it is non-zero; for example, areaId 7 and subarrayId 0 give
        // the map {areaId=7}.
        if (0 != subarrayId)
        {
            tmpParams.put("subarrayId", String.valueOf(subarrayId));
        }

        Log.d(TAG, "getSubarrayData: stationId="+stationId+", areaId="+areaId+", subarrayId="+
                subarrayId);
        
        // A false return means the request was not sent; here it is only logged, with no toast,
        // unlike the per-row requests.
        if (!mAssetMgr.requestAssetList(mHandler, mSvrVarietyLocalData
                .getIP(AuthRightType.APP_FIXED_MAN), tmpParams, params))
        {
            Log.i(TAG, "requestAssetList request failed!");
        }
    }
    
    /**
     * 解析服务器返回的子阵列表数据
     *
     */
    private void parseSubarrayList(AssetList assetList)
    {
        // Any code other than OK leaves the current rows as they are.
        if (assetList.getRetCode().equals(ServerRet.OK))
        {
            mAssetIdInfos = assetList.getSubarrayList();
            // A null subarray array returns before clear(), so the previous rows stay visible.
            if (null == mAssetIdInfos)
            {
                Log.i(TAG, "parseSubarrayList. mAssetIdInfos is null.");
                return;
            }
            else
            {
                mAssetInfoList.clear();
            }
            Log.i(TAG, "parseSubarrayList. mAssetIdInfos.length=" + mAssetIdInfos.length);

            AssetSubarryInfo assetSubarryInfo;
            
            for (int i = 0; i < mAssetIdInfos.length; i++)
            {
                AssetIdInfo info = mAssetIdInfos[i];
                // Each row gets the reply's update time plus the subarray name and id; the four
                // numeric fields start at 0.
                assetSubarryInfo = new AssetSubarryInfo(assetList.getUpdataTime(),
                        info.getAssetName(),info.getAssetId(), 0, 0, 0, 0);
                mAssetInfoList.add(assetSubarryInfo);
            }
            
            // setData also drops the adapter's cached row views, so every visible row is rebuilt
            // and sends its own per-subarray request.
            mSubarrayAdapter.setData(mAssetInfoList);
        }
        else
        {
            // 服务器返回错误码，不添加数据
            Log.i(TAG, "parseSubarrayList. Server return error.");
        }
    }
    
    /**
     * Reloads the whole area list from the server; the report-finished callback uses it so the row
     * can show the new registration state.
     */
    private void updateData()
    {
        getSubarrayData(LocalData.getInstance().getStationId(), mAreaId, 0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case com.huadian.wind.R.id.iv_back:
                AssetSubarrayListActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the ESN is absent: null, empty, or the literal text "null". For example,
     * "null" gives true and "A12" gives false. A true result therefore means no ESN has been
     * entered.
     */
    private boolean isESNEntry(final String esn){
        if (TextUtils.isEmpty(esn) || "null".equals(esn)){
            return true;
        }
        return false;
    }
    
    /**
     * 内部类：子阵adapter
     */
    private class SubarrayAdapter extends BaseAdapter
    {
        /**
         * This field hides the activity's mContext; inside the adapter it is the Context passed to
         * the constructor, which is the activity itself.
         */
        private Context mContext;
        
        private List<AssetSubarryInfo> mList;
        
        private LayoutInflater mInflater;
        
        /**
         * Holds one inflated row view per list position; getView ignores convertView and reuses
         * these views instead.
         */
        private HashMap<Integer, View> mAlarmViewMap;
        
        public SubarrayAdapter(Context context, List<AssetSubarryInfo> list)
        {
            this.mContext = context;
            this.mList = list;
            this.mInflater = LayoutInflater.from(context);
            mAlarmViewMap = new HashMap<Integer, View>();
        }
        
        @Override
        public int getCount()
        {
            return mList.size();
        }
        @Override
        public Object getItem(int pos)
        {
            return mList.get(pos);
        }
        @Override
        public long getItemId(int pos)
        {
            // The position itself is used as the id, because rows carry no separate stable id.
            return pos;
        }
        
        /**
         * Returns the cached or newly inflated view for pos, sets the name and the inverter-list
         * click at once, and fills the counts and registration icons later, when this row's own
         * asset request replies.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent)
        {
            final AssetSubarryInfo info = mList.get(pos);
            final ViewHolder holder;
            View v = null;
            
            // The first call for a position inflates and caches the row. Later calls return the
            // same view and holder until setData clears the map.
            if (mAlarmViewMap.get(pos) == null)
            {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.listitem_asset_subarray, null);
                
                holder.assetName = (TextView)v.findViewById(com.huadian.wind.R.id.tv_name);
                holder.assetRegist = (ImageView)v.findViewById(R.id.iv_entry_esn);
                holder.assetState = (ImageView)v.findViewById(R.id.iv_state);
                holder.assetPlanningCount = (TextView)v.findViewById(R.id.tv_plan_count);
                holder.assetInstalledCount = (TextView)v.findViewById(R.id.tv_installed_count);
                holder.assetInverterEntry = (RelativeLayout)v.findViewById(R.id.rlyt_entry);
                
                v.setTag(holder);
                mAlarmViewMap.put(pos, v);
            }
            else
            {
                v = mAlarmViewMap.get(pos);
                holder = (ViewHolder)v.getTag();
            }
            
            // A new request goes out on every getView call, including repeat calls for the same
            // row when the list redraws, and each request gets its own reply Handler bound to this
            // row's holder.
            Map<String, String> tmpParams = new HashMap<String, String>();
            tmpParams.put("areaId", String.valueOf(mAreaId));
            tmpParams.put("subarrayId", String.valueOf(info.getSubarryId()));
            
            boolean ret = mAssetMgr.requestAssetList(new Handler()
            {
                public void handleMessage(android.os.Message msg)
                {
                    if (msg.obj instanceof AssetList)
                    {
                        AssetList assetList = (AssetList)msg.obj;
                        // Counts are written only when the inverter list is non-null; otherwise
                        // the count views keep their previous text.
                        if (ServerRet.OK == assetList.getRetCode())
                        {
                            AssetIdInfo[] inverterList = assetList.getInverterList();
                            
                            if (inverterList != null)
                            {
                                // Planned equals the number of inverters, and installed is planned
                                // minus the inverters without an ESN. For example, 5 inverters
                                // with 2 empty or "null" ESNs show planned 5 and installed 3. With
                                // 0 inverters, the installed text is left unchanged.
                                int planNum = inverterList.length;
                                holder.assetPlanningCount.setText(""+planNum);
                                Log.i(TAG, "requestAssetList. PlanNum is: "+planNum);
                                
                                if (planNum>0){
                                    int installedNum = planNum;
                                    for(int i = 0; i < inverterList.length; i++)
                                    {
                                        if(isESNEntry(inverterList[i].getAssetESN()))
                                        {
                                            installedNum--;
                                        }
                                        
                                    }
                                    
                                    Log.i(TAG, "requestAssetList. InstalledNum is: "+installedNum);
                                    holder.assetInstalledCount.setText(""+installedNum);
                                }
                                
                            }
                            AssetIdInfo[] dauList = assetList.getDauList();
                            
                            // infos stays null when the reply has no data collector list, and
                            // handleSubarryEsn treats that the same as an empty array.
                            AssetDauInfo[] infos = null;
                            if (dauList != null)
                            {
                                int length = dauList.length;
                                infos = new AssetDauInfo[length];
                                for (int i = 0; i < length; i++)
                                {
                                    AssetIdInfo info = dauList[i];
                                    infos[i] = new AssetDauInfo(info.getAssetName(), info.getAssetId(), info.getAssetESN());
                                }
                            }
                            
                            handleSubarryEsn(holder,  infos);
                        }
                        else if (ServerRet.CLIENT_ABORT_REQUEST == assetList.getRetCode())
                        {
                            Log.i(TAG, "assetList CLIENT_ABORT_REQUEST");
                        }
                        else
                        {
                            Log.i(TAG, "requestAssetList. Server return error: " + assetList.getRetCode());
                            // The first failing row clears the flag, so later failures show
                            // nothing until the flag is reset by idle scrolling or onResume.
                            if (isToastShow)
                            {
                                isToastShow = false;
                                Toast.makeText(mContext, R.string.load_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }, mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN), tmpParams, params);
            
            // A request that could not be sent uses the same one-toast rule as a server error.
            if (!ret)
            {
                Log.i(TAG, "requestAssetList request failed! subarrayId=" + info.getSubarryId());
                if (isToastShow)
                {
                    isToastShow = false;
                    Toast.makeText(mContext, R.string.load_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }
            holder.assetName.setText(info.mSubarryName);
            // A new listener is set on each getView call. It opens the inverter list with the
            // values of getStationId() and getAreaId() plus this row's subarray id and name.
            holder.assetInverterEntry.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.d(TAG, "资产管理逆变器列表界面加载，当前时间："+System.currentTimeMillis());
                    Intent intent = new Intent(AssetSubarrayListActivity.this,
                            AssetInverterListActivity.class);
                    intent.putExtra("stationId", getStationId());
                    intent.putExtra("areaId", getAreaId());
                    intent.putExtra("subarrayId", info.mSubarryId);
                    intent.putExtra("ASSET_NAME", info.mSubarryName);
                    AssetSubarrayListActivity.this.startActivity(intent);
                }
            });
            return v;
        }

        /**
         * Chooses the row's registration icons and click actions from the first data collector
         * only. Four cases are checked in order: no collector, an ESN saved locally but not yet
         * reported, no ESN on the server, and an ESN present on the server. Each case returns
         * before the next is tried.
         */
        private void handleSubarryEsn(final ViewHolder holder,  final AssetDauInfo[] dauInfos){
            Log.d(TAG, "资产管理子阵列表加载，当前时间："+System.currentTimeMillis());
            // No collector: the row shows the waiting-for-registration icons, and a click only
            // shows the no-collector toast.
            if (dauInfos == null || dauInfos.length == 0)
            {
                Log.i(TAG, "handleSubarryEsn: There is no dau");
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

            // Only dauInfos[0] is consulted, so any further collectors in the array do not affect
            // the row.
            Log.i(TAG, "handleSubarryEsn: queryAssetFromUnReportedDB: duaID="+dauInfos[0].getDauId());
            //检查数据库是否有未上报的设备数据
            AssetDeviceData deviceData = mAssetDatabase
                    .queryAssetFromUnReportedDB(mContext, dauInfos[0].getDauId());
            // A local unreported record with an ESN takes priority over what the server returned.
            // A null record, or one without an ESN, falls through to the server checks.
            if (deviceData != null && !isESNEntry(deviceData.getEsnCode()))
            { //本地数据库存在数采esn
                Log.i(TAG, "handleSubarryEsn: local exsit esn, need reported");
                holder.assetRegist.setImageResource(R.drawable.ic_asset_subarray_no_esn);
                holder.assetState.setImageResource(R.drawable.ic_asset_wait_for_report);
                // Long press opens the capture screen for this collector again, while a short
                // press reports the locally saved ESN.
                holder.assetRegist.setOnLongClickListener(new OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        Intent intent = new Intent(mContext,
                                AssetsCaptureActivity.class);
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
                        // The report queue holds just this one collector id.
                        LinkedList<Long> queuedID = new LinkedList<Long>();
                        queuedID.add(dauInfos[0].getDauId());   //向队列中添加要上报的设备ID
                        // A new report controller is created on each click, reading from the same
                        // mAssetDatabase used for the lookup above.
                        AssetReportControl  deviceManager = new AssetReportControl(mAssetDatabase);
                        deviceManager.startReport(mContext, queuedID, new IAssetReportListener()
                        {
                            
                            @Override
                            public void onReportStarted()
                            {
                                Log.i(TAG, "dau reported. onReportStarted");
                            }
                            
                            @Override
                            public void onDeletefromDatabase(long assetId,
                                    boolean deviceIsDeletedfromLocalDB)
                            {
                                Log.i(TAG, "dau reported. deviceId:"+assetId+","
                                        +"onDeletefromDatabase: success");
                            }
                            
                            @Override
                            public void onDataQuery(long assetId,
                                    boolean deviceDeviceIsQueryedfromLocalDB)
                            {
                                
                            }
                            
                            @Override
                            public void onReport(long assetId, boolean deviceIsReposted)
                            {
                                Log.i(TAG, "dau reported. deviceId:"+assetId+","
                                        +"onReport: success");
                            }
                            
                            @Override
                            public void onReportFinished(AssetReportResults reportResults)
                            {
                                Log.d(TAG, "资产管理数采ESN上报完成刷新界面，当前时间："+System.currentTimeMillis());
                                Log.i(TAG, "dau reported. onReportFinished");
                                Resources res = mContext.getResources();
                                // Any non-zero unreported count counts as failure and leaves the
                                // list as it is. Zero shows success and reloads the list through
                                // updateData, after which the row's state is computed again.
                                if (reportResults.getResultUnReportedAssetNum() != 0)
                                {
                                    Log.i(TAG, "dau reported. onReportFinished, reported failed");
                                    Toast.makeText(mContext, res.getString(R.string.entry_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Log.i(TAG, "dau reported. onReportFinished, reported successed");
                                    Toast.makeText(mContext, res.getString(R.string.entry_success),
                                            Toast.LENGTH_SHORT).show();
                                    updateData();
                                }
                            }
                        });
                    }
                });
                return;
            }

            // The server has no ESN for the collector, so a click opens the capture screen to
            // register one.
            if (isESNEntry(dauInfos[0].mDauEsn))
            {
                Log.i(TAG, "handleSubarryEsn: server has no esn, need regist");
                holder.assetRegist.setImageResource(R.drawable.ic_asset_subarray_no_esn);
                holder.assetState.setImageResource(R.drawable.ic_asset_wait_for_regist);
                holder.assetRegist.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(AssetSubarrayListActivity.this,
                                AssetsCaptureActivity.class);
                        intent.putExtra("assets_info", dauInfos[0]);
                        AssetSubarrayListActivity.this.startActivity(intent);
                    }
                });
                return;
            }
            // Both the local and the server checks passed, so the row shows the ready icons and
            // only a long press, which opens the capture screen, is set.
            Log.i(TAG, "handleSubarryEsn: server has esn, it's ok");
            holder.assetRegist.setImageResource(R.drawable.ic_asset_data_coll);
            holder.assetState.setImageResource(R.drawable.ic_asset_ready);
            holder.assetRegist.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    Intent intent = new Intent(mContext,
                            AssetsCaptureActivity.class);
                    intent.putExtra("assets_info", dauInfos[0]);
                    mContext.startActivity(intent);
                    return true;
                }
            });
        }
        
        /**
         * Keeps the given list reference rather than a copy, so later clear() calls on
         * mAssetInfoList empty the adapter too. It drops every cached row view, so each row is
         * inflated again and sends a fresh request when it is next drawn.
         */
        private void setData(List<AssetSubarryInfo> datas)
        {
            this.mList = datas;
            mAlarmViewMap.clear();
            notifyDataSetChanged();
        }
        
        /**
         * Stored as the tag of each cached row view, so reused rows and the reply handlers can
         * reach the row's widgets without calling findViewById again.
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
     * Only calls through to the superclass.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
