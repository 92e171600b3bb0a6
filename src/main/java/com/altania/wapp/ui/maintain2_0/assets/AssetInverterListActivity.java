/*
 * Lists the inverters of one station area and subarray and lets the user enter or report each
 * inverter's ESN. Each onResume clears the list, shows a progress dialog and asks mAssetMgr for
 * the asset list; the reply comes back through mHandler. parseInverterList turns it into
 * AssetInverterInfo rows and hands them to InverterAdapter. For each row the adapter reads the
 * local unreported-asset database and the server ESN to pick one of three row states. That state
 * decides whether a tap opens the capture screen or reports that one device. When a report
 * finishes, the adapter calls back into the activity to fetch the list again. The title-bar menu
 * opens a popup that leads to the multi-select screen or back to the home screen.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能描述：资产管理逆变器列表界面 <br>
 *
 */
@SuppressLint("HandlerLeak")
public class AssetInverterListActivity extends AssetBaseActivity
        implements OnClickListener {

    private static final String TAG = "AssetInverterListActivity";

    /**
     * Working list of rows built from the server reply. The same instance is passed to the
     * adapter, so clearing it here also empties what the list view shows.
     */
    private List<AssetInverterInfo> mAssetInfoList;

    private PopupWindow mPopupWindow;

    private ListView mInverterListView;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * Created in onCreate with its own empty list; setData later points it at mAssetInfoList.
     */
    private InverterAdapter mInverterAdapter;

    /**
     * Runs on the main thread and receives asset-list replies. A message whose obj is not an
     * AssetList is dropped; in that case the progress dialog opened in onResume is not dismissed
     * here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 资产列表请求完成
            case 51:
                if (!(msg.obj instanceof AssetList)) {
                    break;
                }
                AssetList assetList = (AssetList) msg.obj;
                parseInverterList(assetList);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_list);

        mContext = AssetInverterListActivity.this;
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setOnClickListener(this);

        mInverterListView = (ListView) findViewById(R.id.lv_assets_list);
        mIntent = getIntent();

        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);

        mAssetInfoList = new ArrayList<AssetInverterInfo>();
        // The database handle lets each row look up its locally stored, not yet reported device
        // data when it is drawn.
        mInverterAdapter = new InverterAdapter(AssetInverterListActivity.this,
                new ArrayList<AssetInverterInfo>(), mAssetDatabase);
        mInverterListView.setAdapter(mInverterAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Empties the shared list before reloading, so rows from an earlier visit are not shown
        // while the new request is pending.
        mAssetInfoList.clear();
        mInverterAdapter.setData(mAssetInfoList);
        if (mIntent != null) {
            mCustomProgressDialogManager.show();
            // Any missing extra defaults to 0, and that 0 is sent to the server as is.
            mStationId = mIntent.getLongExtra("stationId", 0);
            mAreaId = mIntent.getLongExtra("areaId", 0);
            mSubarryId = mIntent.getLongExtra("subarrayId", 0);
            mTitle.setText(mIntent.getStringExtra("ASSET_NAME"));
            getInverterData(mStationId, mAreaId, mSubarryId);
        } else {
            Log.i(TAG, "mIntent is null.Can't get data");
        }
    }

    /**
     * 功能描述: 请求逆变器列表数据<br>
     * 
     */
    private void getInverterData(long stationId, long areaId, long subarryId) {
        // stationId appears only in this log line; the request map below carries only areaId and
        // subarrayId.
        Log.i(TAG, "getInverterData: requestAssetList"
                + " stationId="+stationId+", areaId=" +areaId+ ", subarrayId=" + subarryId);
        /**
         * get inverter data
         */
        Map<String, String> reqParamsMap = new HashMap<String, String>();
        reqParamsMap.put("areaId", String.valueOf(areaId));
        reqParamsMap.put("subarrayId", String.valueOf(subarryId));
        // A false return closes the progress dialog here. Otherwise it stays open until
        // parseInverterList runs with the reply.
        if (!mAssetMgr.requestAssetList(mHandler,
                mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN), reqParamsMap, null)) {
            if (mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.dismiss();
            }
        }
    }

    /**
     * 功能描述：解析逆变器列表数据
     *
     * @param assetList 资产请求响应
     */
    private void parseInverterList(AssetList assetList) {
        // The dialog is closed before the return code is checked, so error and null replies also
        // end the loading state.
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.dismiss();
        }
        // Only an OK reply replaces the rows. On an error reply, or when the inverter array is
        // null, the list is left as onResume cleared it, which is empty.
        if (assetList.getRetCode().equals(ServerRet.OK)) {
            AssetIdInfo[] inverterInfos = assetList.getInverterList();
            if (inverterInfos == null) {
                Log.i(TAG, "parseInverterList. inverterInfos is null.");
                return;
            }
            mAssetInfoList.clear();
            Log.i(TAG, "parseInverterList. inverterInfos.length=" + inverterInfos.length);
            // Copies name, id, ESN and inverter type from each AssetIdInfo in server order. For
            // example, a reply with 3 entries gives 3 rows at positions 0 to 2.
            for (int i = 0; i < inverterInfos.length; i++) {
                mAssetInfoList.add(new AssetInverterInfo(
                        inverterInfos[i].getAssetName(),
                        inverterInfos[i].getAssetId(),
                        inverterInfos[i].getAssetESN(),
                        inverterInfos[i].getInverterType()));
            }
            mInverterAdapter.setData(mAssetInfoList);
        } else {
            Log.i(TAG, "parseInverterList. Server return error.");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 标题栏返回
        case com.huadian.wind.R.id.iv_back:
            finish();
            break;
        // 标题栏菜单
        case com.huadian.wind.R.id.iv_menu:
            // popupwindow
            initPopupWindow();
            // 弹出
            showPopupWindow(mMenu);
            break;
        // 逆变器ESN录入
        case R.id.llyt_enabled:
            // Entry mode of the multi-select screen: ASSET_INVERTER_FLAG is false, while the
            // report case below sends true. Both cases pass the same station, area, subarray and
            // title extras.
            Intent intent = new Intent(this, AssetInverterMulListActivity.class);
            intent.putExtra("stationId", mStationId);
            intent.putExtra("areaId", mAreaId);
            intent.putExtra("subarrayId", mSubarryId);
            intent.putExtra("ASSET_NAME", mIntent.getStringExtra("ASSET_NAME"));
            intent.putExtra("ASSET_INVERTER_FLAG",false);
            startActivity(intent);
            // Closes the menu after starting the next screen. This assumes the popup was already
            // built by a menu tap.
            mPopupWindow.dismiss();
            break;
        case R.id.llyt_report:
            Log.d(TAG,"资产管理逆变器多选界面跳转，当前时间："+System.currentTimeMillis());
            intent = new Intent(this, AssetInverterMulListActivity.class);
            intent.putExtra("stationId", mStationId);
            intent.putExtra("areaId", mAreaId);
            intent.putExtra("subarrayId", mSubarryId);
            intent.putExtra("ASSET_NAME", mIntent.getStringExtra("ASSET_NAME"));
            intent.putExtra("ASSET_INVERTER_FLAG",true);
            startActivity(intent);
            mPopupWindow.dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * 功能描述：初始化PopupWindow
     */
    private void initPopupWindow() {
        // 引入窗口配置文件
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_asset_inverter, null);
        // 设置各个控件的点击响应
        LinearLayout reportBtn = (LinearLayout) view.findViewById(R.id.llyt_report);
        reportBtn.setOnClickListener(this);
        LinearLayout llyt_home = (LinearLayout) view.findViewById(R.id.llyt_home);
        llyt_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIn = new Intent(mContext, SwitchOverActivity.class);
                homeIn.putExtra("isOverViewCome", false);
                homeIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mPopupWindow.dismiss();
                mContext.startActivity(homeIn);
            }
        });
        // A new popup is built on each menu tap. With focusable true, and together with
        // setOutsideTouchable and the empty ColorDrawable background, a tap outside the popup
        // dismisses it.
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置点击窗口外边窗口消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
    }

    /**
     * 功能描述：弹出PopupWindow<br>
     *
     * @param anchor 弹出窗口视图
     */
    private void showPopupWindow(View anchor) {
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        View headView = ((Activity) mContext)
                .findViewById(R.id.rlyt_common_head);
        // The popup's top edge sits just below the common header. For example, a visible frame top
        // of 60 px and a header 144 px high give y_pos = 204.
        int y_pos = frame.top + headView.getHeight();
        // With Gravity.RIGHT the x offset is measured from the right edge, so the popup sits 8 dp
        // in from the right, converted to pixels by Utils.dp2Px.
        int x_pos = Utils.dp2Px(mContext, 8.0F);
        mPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, x_pos, y_pos);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing before the activity is torn down, for example when
        // the user leaves before the reply arrives.
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    /**
     * 
     * 功能描述: 扫码后进行逆变器列表数据适配<br>
     * 
     */
    @SuppressWarnings("deprecation")
    private static class InverterAdapter extends BaseAdapter {

        /**
         * Row state set by initInverter. It decides what a tap or a long press on a row does.
         * ILLEGAL_STATE is only the starting value of a new holder and triggers neither action.
         */
        private enum InverterState {
            ILLEGAL_STATE,
            WAIT_FOR_REGIST,// 等待esn注册
            WAIT_FOR_REPORT, // 等待上报
            READY;          // 已上报
        }

        private Context mContext;
        private LayoutInflater mInflater;
        private List<AssetInverterInfo> mList;
        /**
         * Ids of rows found in the waiting-for-report state during drawing. setData clears it on
         * every data change.
         */
        private ArrayList<Long> mRegistedList;
        /**
         * One inflated row per position, kept for the adapter's whole life. setData does not clear
         * it, so after a reload a position reuses its old view, and initInverter sets that view
         * again.
         */
        private HashMap<Integer, View> mAlarmViewMap;
        private IAssetDatabase mAssetDatabase;

        public InverterAdapter(Context context,
                List<AssetInverterInfo> list, IAssetDatabase assetDatabase) {
            mContext = context;
            mList = list;
            mAssetDatabase = assetDatabase;
            mInflater = LayoutInflater.from(context);
            mAlarmViewMap = new HashMap<Integer, View>();
            mRegistedList = new ArrayList<Long>();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AssetInverterInfo inverterInfo = mList.get(position);
            // The local database is queried on every getView call. A null result means no
            // unreported record is stored for this inverter id.
            final AssetDeviceData deviceData = mAssetDatabase.queryAssetFromUnReportedDB(mContext, inverterInfo.getInverterId());
            ViewHolder holder;
            // convertView from the list view is ignored. Reuse is keyed only by position through
            // mAlarmViewMap.
            if (mAlarmViewMap.get(position) == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.listitem_asset_inverter, null);
                holder.assetName = (TextView) convertView
                        .findViewById(com.huadian.wind.R.id.tv_name);
                holder.assetRegist = (ImageView) convertView
                        .findViewById(R.id.iv_esn);
                holder.assetState = (ImageView) convertView
                        .findViewById(R.id.iv_state);
                holder.assetEnable = (Button) convertView
                        .findViewById(R.id.btn_enable);
                holder.state = InverterState.ILLEGAL_STATE;
                convertView.setTag(holder);
                mAlarmViewMap.put(position, convertView);
            } else {
                convertView = mAlarmViewMap.get(position);
                holder = (ViewHolder) convertView.getTag();
            }
            holder.assetName.setText(inverterInfo.getInverterName());
            final ViewHolder finalHolder = holder;
            // A new listener is attached on every getView. It reads finalHolder.state when
            // clicked, so it follows the state that initInverter sets a few lines below.
            OnClickListener listener = new OnClickListener() {

               @Override
               public void onClick(View v) {
                   //等待注册时进入扫码录入，等待上报时进行上报操作
                   switch(finalHolder.state) {
                       case WAIT_FOR_REGIST: {
                           Intent capIntent = new Intent(mContext,
                                   AssetsCaptureActivity.class);
                           capIntent.putExtra("assets_info", inverterInfo);
                           mContext.startActivity(capIntent);
                           break;
                       }
                       case WAIT_FOR_REPORT:{
                           // deviceData was captured when the row was drawn. If it was null then,
                           // the report tap does nothing even if a record exists by now.
                           if (deviceData == null) {
                               Log.i(TAG, "There is no deviceData");
                               break;
                           }
                           Log.d(TAG,"资产管理逆变器ESN上报，当前时间："+System.currentTimeMillis());
                           // Reports exactly one device, the one whose local record backs this
                           // row.
                           LinkedList<Long> reportList = new LinkedList<>();
                           reportList.add(deviceData.getDevId());
                           new AssetReportControl(mAssetDatabase).startReport(mContext, reportList, new IAssetReportListener() {
                               @Override
                               public void onReport(long devId, boolean isReported) {
                                   Log.i(TAG, "Assets report. deviceId:" + devId + ",onReport: success");
                               }

                               @Override
                               public void onDataQuery(long devId, boolean isQueried) {
                               }

                               @Override
                               public void onDeletefromDatabase(long devId, boolean isDeleted) {
                                   Log.i(TAG, "Assets report. deviceId:" + devId + ",onDeletefromDatabase: success");
                               }

                               @Override
                               public void onReportStarted() {
                                   Log.i(TAG, "Assets report onReportStarted");
                               }

                               @Override
                               public void onReportFinished(AssetReportResults reportReults) {
                                   Log.d(TAG,"资产管理逆变器ESN上报完成刷新界面，当前时间："+System.currentTimeMillis());
                                   Log.i(TAG,"Assets report onReportFinished");
                                   Resources res = mContext.getResources();
                                   // A success toast needs at least one asset counted as reported.
                                   // A null result or a count of 0 gives the failure toast.
                                   if (reportReults != null && reportReults.getResultReportedAssetNum() > 0) {
                                       Toast.makeText(mContext,res.getString(R.string.entry_success),Toast.LENGTH_SHORT).show();
                                   } else {
                                       Toast.makeText(mContext,res.getString(R.string.entry_fail),Toast.LENGTH_SHORT).show();
                                   }

                                   //上报完成以后，更新数据
                                   updateData();
                               }
                           });
                           break;
                       }
                       default:
                           break;
                   }
               }
            };

            // The button and the ESN icon share one listener, so both act the same way in each
            // state.
            holder.assetEnable.setOnClickListener(listener);
            holder.assetRegist.setOnClickListener(listener);
            holder.assetRegist
                    .setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            switch(finalHolder.state)
                            {
                            // Long press opens the capture screen even for an inverter that is
                            // waiting for report or ready, so its ESN can be entered again.
                            // Returning true consumes the press, so no click follows it.
                            case WAIT_FOR_REPORT:
                            case READY:
                                Intent capIntent = new Intent(mContext,
                                        AssetsCaptureActivity.class);
                                capIntent.putExtra("assets_info", inverterInfo);
                                mContext.startActivity(capIntent);
                                break;
                            default:
                                break;
                            }
                            return true;
                        }
                    });

            // Runs after the listeners are attached, on every call, so a reused view always gets
            // its state from the current data.
            initInverter(holder, inverterInfo, deviceData);
            Log.d(TAG,"资产管理逆变器列表加载，当前时间："+System.currentTimeMillis());
            return convertView;

        }

        private static class ViewHolder {
            ImageView assetRegist;
            TextView assetName;
            ImageView assetState;
            Button assetEnable;
            InverterState state;
        }

        /**
         * Replaces the adapter's list reference rather than copying it, so later changes to that
         * list show up on the next redraw.
         */
        private void setData(List<AssetInverterInfo> assetInfoList) {
            mList = assetInfoList;
            mRegistedList.clear();
            notifyDataSetChanged();
        }

        /**
         *
         * 逆变器初始化显示，包括逆变器名称、是否是ESN台账中逆变器、逆变器是否已上报 <br>
         *
         * @param holder View的控件
         * @param inverterInfo   从服务器拉取下来的逆变器的信息
         * @param deviceData 本地上报数据库中的逆变器信息
         */
        private void initInverter(ViewHolder holder, AssetInverterInfo inverterInfo, AssetDeviceData deviceData) {
            Log.i(TAG, "initInverter local esn:" + deviceData);
            Log.i(TAG, "initInverter server esn:" + inverterInfo.getInverterEsn());
            //如果ESN号没有上报，显示等待上报状态
            if (deviceData != null && !isESNEntry(deviceData.getEsnCode())) {
                holder.assetRegist.setImageResource(R.drawable.ic_asset_inverter_esn);
                holder.assetState.setImageResource(R.drawable.ic_asset_wait_for_report);
                holder.assetEnable.setBackgroundResource(R.drawable.ic_enable);
                holder.assetEnable.setText(R.string.inverter_state_asset_report);
                holder.state = InverterState.WAIT_FOR_REPORT;
                holder.assetEnable.setClickable(true);
                // Only rows waiting for report are added. Because views are redrawn often, the
                // same id can be added more than once between two setData calls.
                mRegistedList.add(inverterInfo.getInverterId());
            } else if (isESNEntry(inverterInfo.getInverterEsn())) {
                holder.assetRegist.setImageResource(R.drawable.ic_asset_inverter_no_esn);
                holder.assetState.setImageResource(R.drawable.ic_asset_wait_for_regist);
                holder.assetEnable.setBackgroundResource(R.drawable.ic_enable);
                holder.assetEnable.setText(R.string.entry_asset);
                holder.state = InverterState.WAIT_FOR_REGIST;
                holder.assetEnable.setClickable(true);
            } else {
                holder.assetRegist.setImageResource(R.drawable.ic_asset_inverter_esn);
                holder.assetState.setImageResource(R.drawable.ic_asset_ready);
                holder.assetEnable.setBackgroundResource(R.drawable.ic_asset_enabled);
                holder.assetEnable.setText(R.string.inverter_state_enabled);
                holder.assetEnable.setClickable(false);
                holder.state = InverterState.READY;
            }
        }

         /**
           * 上报以后，重新请求逆变器列表数据以刷新界面 <br>
           *
           */
         private void updateData(){
             // The adapter's context must be this activity. The ids come from the base activity's
             // getters, so the same station, area and subarray are requested again.
             AssetInverterListActivity activity = ((AssetInverterListActivity) mContext);
             activity.getInverterData(activity.getStationId(),activity.getAreaId(),activity.getSubarryId());
         }

         // ESN为空或为"null"时视为未录入
         private boolean isESNEntry(String esn){
            // Returns true when there is no usable ESN. For example, "" and "null" both give true,
            // and "ABC" gives false.
            return TextUtils.isEmpty(esn) || "null".equals(esn);
         }
    }
}
