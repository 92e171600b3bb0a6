/*
 * Shows the inverters of one area and subarray as a list, and lets the user enter, report or view
 * each inverter's ESN. onResume clears the rows, reads the ids and the title from the launching
 * intent, and sends an asset-list request with mHandler as the callback. Message 51 carries an
 * AssetList, which parseInverterList turns into AssetInverterInfo rows for InverterAdapter. Each
 * row's state comes from a lookup in the unreported-asset database plus the server ESN; finishing
 * a report re-requests the list through updateData. The menu icon opens a popup that leads to
 * AssetInverterMulListActivity in report mode or back to SwitchOverActivity.
 */
package com.altania.wapp.ui.maintain.assets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.AssetIdInfo;
import com.altania.wapp.business.asset.AssetList;
import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.business.asset.assetreport.AssetReportControl;
import com.altania.wapp.business.asset.assetreport.AssetReportResults;
import com.altania.wapp.business.asset.assetreport.IAssetReportListener;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.business.asset.database.IAssetDatabase;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 资产管理逆变器列表界面
 */
public class AssetInverterListActivity extends AssetBaseActivity implements
        View.OnClickListener
{
    /**
     * Log tag, also read by the static nested adapter and its listeners.
     */
    private static final String TAG = "AssetInverterListActivity";
    private ListView mInverterListView;
    private InverterAdapter mInverterAdapter;
    /**
     * Rows built from the latest server reply. setData stores this same instance, so clearing it
     * also empties the adapter's backing list.
     */
    private List<AssetInverterInfo> mAssetInfoList;
    
    /**
     * Rebuilt by initPopupWindow on every menu tap; the item handlers dismiss whichever instance
     * was built last.
     */
    private PopupWindow mPopupWindow;
    /** 存储参数 */
    private Map<String, String> params = new HashMap<String, String>();
    
    /**
     * Created while the activity is being constructed on the main thread, so parseInverterList and
     * the adapter refresh it triggers run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            // 51: 资产列表请求结果
            if (msg.what == 51)
            {
                // Any other payload, including null, is ignored and the current rows stay.
                if ((msg.obj instanceof AssetList))
                {
                    AssetList mlist = (AssetList) msg.obj;
                    parseInverterList(mlist);
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_list);
        // These view and context fields are not declared here; they come from AssetBaseActivity
        // and must be set before any click or popup code uses them.
        mContext = this;
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setOnClickListener(this);
        mInverterListView = (ListView) findViewById(R.id.lv_assets_list);
        mIntent = getIntent();
        mAssetInfoList = new ArrayList<AssetInverterInfo>();
        
        // The adapter starts empty and rows appear only once the request from onResume returns.
        // The database is passed so each row can look up its unreported local record.
        mInverterAdapter = new InverterAdapter(this, new ArrayList<AssetInverterInfo>(), mAssetDatabase);
        mInverterListView.setAdapter(mInverterAdapter);
        
        // The station sent to the server comes from here, not from the intent extra.
        params.put("stationId", LocalData.getInstance().getStationId());
    }
    
    @Override
    protected void onResume()
    {
        /**
         * 友盟统计
         */
        super.onResume();
        Utils.umengOnResume(this);
        // Emptying the rows on every resume means that returning from AssetsCaptureActivity
        // reloads from the server, so newly captured ESNs show up.
        mAssetInfoList.clear();
        mInverterAdapter.setData(mAssetInfoList);
        if (mIntent != null)
        {
            // Missing extras default to 0, and that 0 is still sent in the request.
            mStationId = mIntent.getLongExtra("stationId", 0);
            mAreaId = mIntent.getLongExtra("areaId", 0);
            mSubarryId = mIntent.getLongExtra("subarrayId", 0);
            mTitle.setText(mIntent.getStringExtra("ASSET_NAME"));
            getInverterData(mStationId, mAreaId, mSubarryId);
        }
        else
        {
            Log.i(TAG, "mIntent is null.Can't get data");
            return;
        }
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        /**
         * 友盟统计
         */
        Utils.umengOnPause(this);
    }
    
    /**
     * Sends an asynchronous asset-list request whose reply arrives later in mHandler. The
     * adapter's updateData also calls it after a report. If requestAssetList returns false, the
     * failure is only logged and the current rows stay on screen.
     */
    private void getInverterData(long mStationId, long mAreaId, long mSubarryId)
    {
        Log.i(TAG, "getInverterData: requestAssetList stationId=" + mStationId
                + ", areaId=" + mAreaId + ", subarrayId=" + mSubarryId);
        // Only area and subarray go into the child map. The stationId argument appears only in the
        // log line above.
        Map<String, String> children = new HashMap<String, String>();
        children.put("areaId", String.valueOf(mAreaId));
        children.put("subarrayId", String.valueOf(mSubarryId));
        // 请求站点阵列逆变器num
        boolean isSuccessful = mAssetMgr.requestAssetList(mHandler,
                mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN),
                children,
                params);
        if (!isSuccessful)
        {
            Log.i(TAG, "requestAssetList request failed!");
            return;
        }
    }
    
    /**
     * Rows are replaced only when the return code is OK and the inverter array is non-null;
     * otherwise it returns early and keeps the previous rows. Example: an OK reply with 3
     * inverters clears the list, builds 3 rows from name, id, ESN and type in server order, and
     * notifies the adapter. An empty array gives an empty list.
     */
    private void parseInverterList(AssetList inverterList)
    {
        if (inverterList.getRetCode().equals(ServerRet.OK))
        {
            AssetIdInfo[] inverterInfos = inverterList.getInverterList();
            if (inverterInfos == null)
            {
                Log.i(TAG, "parseInverterList. inverterInfos is null.");
                return;
            }
            // The clear comes after the null check, so a null array never wipes rows that are
            // already shown.
            mAssetInfoList.clear();
            Log.i(TAG,
                    "parseInverterList. inverterInfos.length="
                            + inverterInfos.length);
            for (int i = 0; i < inverterInfos.length; i++)
            {
                mAssetInfoList.add(new AssetInverterInfo(inverterInfos[i].getAssetName(),
                        inverterInfos[i].getAssetId(),
                        inverterInfos[i].getAssetESN(),
                        inverterInfos[i].getInverterType()));
            }
            // Passes the same list instance back; setData calls notifyDataSetChanged, which
            // re-runs getView for the visible rows.
            mInverterAdapter.setData(mAssetInfoList);
        }
        else
        {
            Log.i(TAG, "parseInverterList. Server return error.");
            return;
        }
    }
    
    /**
     * Handles the header icons and the popup's report item. Row buttons use their own listeners in
     * the adapter.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case com.huadian.wind.R.id.iv_back:
                finish();
                break;
            // Each tap inflates a new popup, then positions it under the header.
            case com.huadian.wind.R.id.iv_menu:
                initPopupWindow();
                showPopupWindow(mMenu);
                break;
            // Carries the same extras as the report case below; only ASSET_INVERTER_FLAG differs,
            // false here and true there.
            case R.id.llyt_enabled:
                Intent intent = new Intent(this, AssetInverterMulListActivity.class);
                intent.putExtra("stationId", mStationId);
                intent.putExtra("areaId", mAreaId);
                intent.putExtra("subarrayId", mSubarryId);
                // The name is read again from the launching intent, not from the title view.
                intent.putExtra("ASSET_NAME", mIntent.getStringExtra("ASSET_NAME"));
                intent.putExtra("ASSET_INVERTER_FLAG", false);
                startActivity(intent);
                mPopupWindow.dismiss();
                break;
                
            // The popup's report item reaches this case because initPopupWindow registers this
            // activity as its listener.
            case R.id.llyt_report:
                Log.d(TAG,
                        "资产管理逆变器多选界面跳转，当前时间："
                                + System.currentTimeMillis());
                intent =
                        new Intent(this, AssetInverterMulListActivity.class);
                intent.putExtra("stationId", mStationId);
                intent.putExtra("areaId", mAreaId);
                intent.putExtra("subarrayId", mSubarryId);
                intent.putExtra("ASSET_NAME",
                        mIntent.getStringExtra("ASSET_NAME"));
                intent.putExtra("ASSET_INVERTER_FLAG", true);
                startActivity(intent);
                mPopupWindow.dismiss();
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Inflates the menu and wires two items: report through this activity's onClick, home through
     * its own listener. A focusable, outside-touchable window with a background drawable dismisses
     * on an outside touch or the back key. PopupWindow needs a background for outside-touch
     * dismissal on older platform versions.
     */
    private void initPopupWindow()
    {
        View popupWindowView =
                LayoutInflater.from(mContext)
                        .inflate(R.layout.popupwindow_asset_inverter, null);
        LinearLayout llytMenuItem = (LinearLayout) popupWindowView.findViewById(R.id.llyt_report);
        llytMenuItem.setOnClickListener(this);
        llytMenuItem = (LinearLayout) popupWindowView.findViewById(R.id.llyt_home);
        llytMenuItem.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, SwitchOverActivity.class);
                intent.putExtra("isOverViewCome", false);
                // If SwitchOverActivity is already in the task, the activities above it are
                // finished and the existing instance gets the intent instead of a new one being
                // created.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mPopupWindow.dismiss();
                mContext.startActivity(intent);
            }
        });
        mPopupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
    }
    
    /**
     * Places the popup at the top right. y is the status bar height (top of the visible display
     * frame) plus the header height; x is 8dp in from the right edge. Example: status bar 72px,
     * header 144px, density 3 gives offY 216 and offX 24. The header must already be laid out, or
     * its height reads 0.
     */
    private void showPopupWindow(View anchor)
    {
        Rect rect = new Rect();
        ((Activity) mContext).getWindow()
                .getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        View headerView = ((Activity) mContext).findViewById(R.id.rlyt_common_head);
        int headerHeight = headerView.getHeight();
        int offY = statusBarHeight + headerHeight;
        
        int offX = Utils.dp2Px(mContext, 8);
        
        // With RIGHT|TOP gravity, offX is measured in from the right edge. The anchor only
        // supplies the window token.
        mPopupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, offX, offY);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Static, so it holds no implicit activity reference. It reaches the activity only through the
     * Context it is given, which updateData casts back.
     */
    private static class InverterAdapter extends BaseAdapter {
        
        private List<AssetInverterInfo> mList;
        private Context mContext;
        
        /**
         * One inflated row view per position. getView ignores the recycled view argument and
         * reuses this cache, so each position keeps its own view and ViewHolder across scrolling.
         */
        private HashMap<Integer, View> mAlarmViewMap;
        
        /** 等待上报的逆变器列表 */
        private ArrayList<Long> mRegistedList;
        
        private IAssetDatabase mAssetDatabase;
        
        private LayoutInflater mInflater;
        
        public InverterAdapter(Context context, List<AssetInverterInfo> list, IAssetDatabase assetDatabase)
        {
            mContext = context;
            mList = list;
            mAssetDatabase = assetDatabase;
            mInflater = LayoutInflater.from(context);
            mAlarmViewMap = new HashMap<Integer, View>();
            mRegistedList = new ArrayList<Long>();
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
        
        @Override
        public long getItemId(int position)
        {
            // The position serves as the id, so ids do not stay stable across setData.
            return position;
        }
        
        /**
         * Queries the unreported database for this row on every call, then binds the name,
         * listeners and state. New listeners are made on each bind, so they hold this bind's
         * deviceData and inverterInfo.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            final AssetInverterInfo inverterInfo = mList.get(position);
            
            final View convertView;
            final ViewHolder viewHolder;
            // 查询数据库，判断逆变器的状态。如果数据库中存在ESN即表明该逆变器已录入，分为等待上报和已上报成功
            final AssetDeviceData deviceData =
                    mAssetDatabase.queryAssetFromUnReportedDB(mContext,
                            inverterInfo.getInverterId());
            // The first bind of a position inflates the view and caches it. Its state stays
            // ILLEGAL_STATE until initInverter sets it below.
            if (mAlarmViewMap.get(position) == null)
            {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_asset_inverter, null);
                
                viewHolder.assetName = ((TextView) convertView.findViewById(com.huadian.wind.R.id.tv_name));
                viewHolder.assetRegist = ((ImageView) convertView.findViewById(R.id.iv_esn));
                viewHolder.assetState = ((ImageView) convertView.findViewById(R.id.iv_state));
                viewHolder.assetEnable = ((Button) convertView.findViewById(R.id.btn_enable));
                
                viewHolder.state = InverterState.ILLEGAL_STATE;
                
                convertView.setTag(viewHolder);
                mAlarmViewMap.put(position, convertView);
            }
            else
            {
                convertView = mAlarmViewMap.get(position);
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.assetName.setText(inverterInfo.getInverterName());
            
            // The enable button and the ESN icon share this listener. It reads viewHolder.state at
            // click time, so it follows the latest initInverter result; READY rows fall to default
            // and do nothing.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    
                    switch (viewHolder.state)
                    {
                
                        // Reports only this row's device as a one-element list of its database
                        // device id. With no local record it only logs.
                        case WAIT_FOR_REPORT:
                            // 上报
                            if (deviceData == null)
                            {
                                Log.i(TAG, "There is no deviceData");
                            }
                            else
                            {
                                // 资产管理-逆变器
                                Log.d(TAG,
                                        "资产管理逆变器ESN上报，当前时间："
                                                + System.currentTimeMillis());
                                LinkedList<Long> registedList = new LinkedList<Long>();
                                registedList.add(deviceData.getDevId());
                                AssetReportControl assetReportControl = new AssetReportControl(mAssetDatabase);
                                
                                assetReportControl.startReport(mContext, registedList, new IAssetReportListener() {
                                    
                                    @Override
                                    public void onDeletefromDatabase(long deviceId, boolean isSuccess)
                                    {
                                        Log.i(TAG,
                                                "Assets report. deviceId:"
                                                        + deviceId
                                                        + ",onDeletefromDatabase: success");
                                    }
                                    
                                    @Override
                                    public void onReport(long deviceId, boolean isSuccess)
                                    {
                                        Log.i(TAG,
                                                "Assets report. deviceId:"
                                                        + deviceId
                                                        + ",onReport: success");
                                    }
                                    
                                    @Override
                                    public void onReportStarted()
                                    {
                                        Log.i(TAG, "Assets report onReportStarted");
                                    }
                                    
                                    // A null result or a reported count of zero or less shows the
                                    // failure toast; any positive count shows success. In both
                                    // cases updateData re-requests the list so the row states
                                    // refresh.
                                    @Override
                                    public void onReportFinished(AssetReportResults assetReportResults)
                                    {
                                        // 资产管理-逆变器
                                        Log.d(TAG,
                                                "资产管理逆变器ESN上报完成刷新界面，当前时间："
                                                        + System.currentTimeMillis());
                                        Log.i(TAG, "Assets report onReportFinished");
                                        Resources resources =
                                                mContext.getResources();
                                        if (assetReportResults == null || assetReportResults.getResultReportedAssetNum() <= 0)
                                        {
                                            Toast.makeText(mContext,
                                                    resources.getString(R.string.entry_fail),
                                                    Toast.LENGTH_SHORT).show();
                                            
                                        }
                                        else
                                        {
                                            Toast.makeText(mContext,
                                                    resources.getString(R.string.entry_success),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        
                                        updateData();
                                    }
                                    
                                    @Override
                                    public void onDataQuery(long deviceId, boolean isSuccees)
                                    {
                                        
                                    }
                                });
                            }
                            break;
                        
                        // A row with no ESN opens the capture screen, with the row's
                        // AssetInverterInfo passed as the "assets_info" extra.
                        case WAIT_FOR_REGIST:
                            Intent intent =
                                    new Intent(mContext, AssetsCaptureActivity.class);
                            intent.putExtra("assets_info", inverterInfo);
                            mContext.startActivity(intent);
                            break;
                        
                        default:
                            break;
                    }
                }
            };
            
            // 设置监听事件
            viewHolder.assetEnable.setOnClickListener(listener);
            viewHolder.assetRegist.setOnClickListener(listener);
            // A long press opens the capture screen for rows that already have an ESN, locally or
            // from the server. WAIT_FOR_REGIST rows get nothing here, but a short tap covers them.
            // Returning true consumes the event.
            viewHolder.assetRegist.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v)
                {
                    switch (viewHolder.state)
                    {
                        case READY:
                        case WAIT_FOR_REPORT:
                            Intent intent =
                                    new Intent(mContext, AssetsCaptureActivity.class);
                            intent.putExtra("assets_info", inverterInfo);
                            mContext.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            
            // Runs after the listeners are attached. This is fine because they read the state only
            // when clicked.
            initInverter(viewHolder, inverterInfo, deviceData);
            // 资产管理-逆变器
            Log.d(TAG,
                    "资产管理逆变器列表加载，当前时间："
                            + System.currentTimeMillis());
            return convertView;
        }
        
        /**
         * Keeps the given reference without copying it, drops pending ids and redraws. Cached row
         * views in mAlarmViewMap stay, so new data at a position is bound into the old view.
         */
        private void setData(List<AssetInverterInfo> list)
        {
            mList = list;
            mRegistedList.clear();
            notifyDataSetChanged();
        }
        
        /**
         * Picks one of three states, in order. A local unreported record with a non-empty ESN
         * gives WAIT_FOR_REPORT. Otherwise an empty or "null" server ESN gives WAIT_FOR_REGIST,
         * and anything else gives READY. Example: local ESN "ABC" with an empty server ESN gives
         * WAIT_FOR_REPORT. A local record with an empty ESN falls through to the server check.
         */
        private void initInverter(final ViewHolder viewHolder, final AssetInverterInfo inverterInfo, AssetDeviceData assetDeviceData)
        {
            
            int inverterType = -1;
            
            Log.i(TAG, "initInverter local esn:" + assetDeviceData);
            Log.i(TAG, "initInverter server esn:" + inverterInfo.getInverterEsn());
            
            inverterType = inverterInfo.getInverterType();
            if (assetDeviceData != null && !isESNEntry(assetDeviceData.getEsnCode()))
            {
                // Only types 14 and 1 set an icon. Any other type keeps whatever the cached view
                // last showed, or the layout default.
                if (inverterType == 14)
                {
                    viewHolder.assetRegist.setImageResource(R.drawable.icon_slice);
                }
                else if (inverterType == 1)
                {
                    viewHolder.assetRegist.setImageResource(R.drawable.ic_asset_inverter_esn);
                }
                viewHolder.assetState.setImageResource(R.drawable.ic_asset_wait_for_report);
                viewHolder.assetEnable.setBackgroundResource(R.drawable.ic_enable);
                viewHolder.assetEnable.setText(R.string.inverter_state_asset_report);
                viewHolder.state = InverterState.WAIT_FOR_REPORT;
                viewHolder.assetEnable.setClickable(true);
                mRegistedList.add(inverterInfo.getInverterId());
            }
            else if (isESNEntry(inverterInfo.getInverterEsn()))
            { // ESN未录入
                if (inverterType == 14)
                {
                    viewHolder.assetRegist.setImageResource(R.drawable.icon_slice_no_esn);
                }
                else if (inverterType == 1)
                {
                    viewHolder.assetRegist.setImageResource(R.drawable.ic_asset_inverter_no_esn);
                }
                viewHolder.assetState.setImageResource(R.drawable.ic_asset_wait_for_regist);
                viewHolder.assetEnable.setBackgroundResource(R.drawable.ic_enable);
                viewHolder.assetEnable.setText(R.string.entry_asset);
                viewHolder.state = InverterState.WAIT_FOR_REGIST;
                viewHolder.assetEnable.setClickable(true);
                
            }
            else
            {
                if (inverterType == 14)
                {
                    viewHolder.assetRegist.setImageResource(R.drawable.icon_slice);
                }
                else if (inverterType == 1)
                {
                    viewHolder.assetRegist.setImageResource(R.drawable.ic_asset_inverter_esn);
                }
                viewHolder.assetState.setImageResource(R.drawable.ic_asset_ready);
                viewHolder.assetEnable.setBackgroundResource(R.drawable.ic_asset_enabled);
                viewHolder.assetEnable.setText(R.string.inverter_state_enabled);
                // Row views are reused across states, so every branch sets clickability and the
                // button look explicitly instead of relying on the layout.
                viewHolder.assetEnable.setClickable(false);
                viewHolder.state = InverterState.READY;
            }
        }
        
        /**
         * Casts the adapter's context back to the activity, which works only because onCreate
         * builds the adapter with this activity. It then requests the list again with the
         * activity's current ids.
         */
        private void updateData()
        {
            AssetInverterListActivity activity =
                    (AssetInverterListActivity) mContext;
            activity.getInverterData(activity.getStationId(),
                    activity.getAreaId(),
                    activity.getSubarryId());
        }
        
        /**
         * Returns true when the ESN is null, empty or the literal text "null"; callers read true
         * as no ESN entered.
         */
        private boolean isESNEntry(String esn)
        {
            return (TextUtils.isEmpty(esn) || "null".equals(esn));
        }
        /**
         * ILLEGAL_STATE is only the value a newly inflated row has before its first initInverter.
         */
        private enum InverterState {
            ILLEGAL_STATE,
            WAIT_FOR_REGIST,
            WAIT_FOR_REPORT,
            READY,
        }
        
        /**
         * Stored as the row view's tag, so its state lives as long as that cached view.
         */
        private static class ViewHolder {
            TextView assetName;
            ImageView assetRegist;
            ImageView assetState;
            Button assetEnable;
            InverterState state;
        }
    }
}
