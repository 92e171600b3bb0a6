/*
 * Shows the asset areas of a station together with how many subarrays are planned for each. On
 * every resume the list is emptied, a progress dialog is shown and the area list is requested. The
 * reply reaches mHandler, and parseAreaList builds one entry per area and then requests the
 * subarrays of the first area. Each subarray reply fills the planned count of the area at index
 * mAssetIds, advances the index and requests the next area, so the requests run one after another.
 * After the last one the dialog closes and the adapter gets the filled list.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.AssetIdInfo;
import com.altania.wapp.business.asset.AssetList;
import com.altania.wapp.business.asset.database.AssetAreaInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 资产管理分区列表
 * 
 */
public class AssetAreaListActivity extends AssetBaseActivity implements View.OnClickListener {
    
    private static final String TAG = "AssetAreaListActivity";
    
    private LinearLayout mListEmpty;
    
    private ListView mAssetListView;
    
    private List<AssetAreaInfo> mAssetInfoList;
    
    private AssetAreaAdapter mAreaAdapter;

    private CustomProgressDialogManager mCustomProgressDialogManager;
    
    // 空列表提示图片
    private ImageView mImageEmpty;
    
    private TextView mTextEmpty;
    
    private BaseMenuPopupWindow mPopupWindow;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_asset_area_list);

        mContext = this;

        mPopupWindow = new BaseMenuPopupWindow(mContext);
        
        // 返回按钮
        mBack = (ImageView)this.findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);
        
        mTitle = (TextView) this.findViewById(com.huadian.wind.R.id.tv_title);
        mTitle.setText(R.string.assets_name);
        
        // 显示下拉菜单选项
        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mPopupWindow.show(mMenu);
            }
        });

        mAssetListView = (ListView)this.findViewById(R.id.lv_area);
        mListEmpty = (LinearLayout)this.findViewById(R.id.llyt_empty);
        mAssetListView.setEmptyView(mListEmpty);
        mImageEmpty = (ImageView)this.findViewById(R.id.iv_empty);
        mTextEmpty = (TextView) this.findViewById(R.id.tv_empty);
        mTextEmpty.setText(getResources().getString(R.string.no_asset));
        
        mAssetInfoList = new ArrayList<AssetAreaInfo>();
        // The adapter starts with its own empty list and only gets mAssetInfoList through setData,
        // both in onResume and after the last subarray count arrives.
        mAreaAdapter = new AssetAreaAdapter(mContext, new ArrayList<AssetAreaInfo>());
        mAssetListView.setAdapter(mAreaAdapter);

        // The station id is fixed at 1 here and passed on to the subarray screen.
        mStationId = 1;
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
        
        mAssetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d(TAG, "资产管理子阵列表界面跳转，当前时间：" + System.currentTimeMillis());
                // The item is the AssetAreaInfo for the tapped row; its id and name go into the
                // "areaId" and "ASSET_NAME" extras, along with "stationId".
                AssetAreaInfo assetInfo = (AssetAreaInfo)parent.getItemAtPosition(position);
                Intent intent = new Intent(AssetAreaListActivity.this, AssetSubarrayListActivity.class);
                intent.putExtra("stationId", mStationId);
                intent.putExtra("areaId", assetInfo.getAreaId());
                intent.putExtra("ASSET_NAME", assetInfo.getAreaName());
                startActivity(intent);
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);

        // Clearing and pushing the empty list first keeps old counts hidden while the chain
        // reloads; the base onPause cancels pending tasks, so each resume restarts from the area
        // list.
        mAssetInfoList.clear();
        mAreaAdapter.setData(mAssetInfoList);
        mCustomProgressDialogManager.show();
        // A null id leaves the filter empty, which asks for the area list itself.
        loadData(null);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }
    
    /**
     * Adds an areaId filter only when an id is given. If requestAssetList returns false, the
     * dialog is closed here, because otherwise it is closed only on the reply paths.
     */
    private void loadData(String assetId) {

        Map<String, String> filterMap = new HashMap<String, String>();
        if (null != assetId) {
            filterMap.put("areaId", assetId);
        }
        Log.d(TAG, "loadData. requestAssetList assetId is: " + assetId);
        if (!mAssetMgr.requestAssetList(mHandler,
                mSvrVarietyLocalData.getIP(AuthRightType.APP_FIXED_MAN),
                filterMap, null)) {
            if (mCustomProgressDialogManager != null){
                mCustomProgressDialogManager.dismiss();
            }
        }
    }
    
    /**
     * Created while the activity is built, so replies are handled on the main thread and may touch
     * views. An AssetList with area id 0 is taken as the area list; any other id is taken as the
     * subarray list of the area at mAssetIds.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 资产列表返回
            case 51:
                if (msg.obj instanceof AssetList) {
                    AssetList assetList = (AssetList) msg.obj;
                    if (assetList.getAreaId() == 0) {
                        parseAreaList(assetList);
                    } else {
                        parseSubarrayList(assetList);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    private void parseAreaList(AssetList assetList) {

        // A failed reply only closes the dialog and logs, and the list stays as it was.
        if (ServerRet.OK == assetList.getRetCode()) {
            mAssetIdInfos = assetList.getAreaList();
            // With no areas, the empty hint is shown and no subarray request is made.
            if (mAssetIdInfos == null  || mAssetIdInfos.length == 0) {
                if (mCustomProgressDialogManager != null){
                    mCustomProgressDialogManager.dismiss();
                }
                mTextEmpty.setVisibility(View.VISIBLE);
                mImageEmpty.setVisibility(View.VISIBLE);
                return;
            }
            Log.d(TAG, "parseAreaList. mAssetIdInfos.length=" + mAssetIdInfos.length);
            mTextEmpty.setVisibility(View.GONE);
            mImageEmpty.setVisibility(View.GONE);
            mAssetInfoList.clear();
            mAssetIds = 0;
            for (int i = 0; i < mAssetIdInfos.length; i++) {
                AssetIdInfo assetIdInfo = mAssetIdInfos[i];
                // Each entry is built from the reply's update time, the area name and id, and two
                // zeros; only the planned count is filled in later.
                AssetAreaInfo assetAreaInfo = new AssetAreaInfo(assetList.getUpdataTime(),
                        assetIdInfo.getAssetName(), assetIdInfo.getAssetId(), 0, 0);
                mAssetInfoList.add(assetAreaInfo);
            }
            if (mAssetIdInfos.length > 0){
                loadData(String.valueOf(mAssetIdInfos[mAssetIds].getAssetId()));
            }
        } else {
            if (mCustomProgressDialogManager != null){
                mCustomProgressDialogManager.dismiss();
            }
            Log.d(TAG, "parseAreaList. Server return error.");
        }
    }

    private void parseSubarrayList(AssetList assetList) {
        if (ServerRet.OK == assetList.getRetCode()) {
            AssetIdInfo[] subarrayIdInfos = assetList.getSubarrayList();
            // A null subarray array ends the chain without handing the list to the adapter, so the
            // screen keeps the empty list set in onResume.
            if (subarrayIdInfos == null) {
                if (mCustomProgressDialogManager != null){
                    mCustomProgressDialogManager.dismiss();
                }
                Log.d(TAG, "parseSubarrayList. subarrayIdInfos is null.");
                return;
            }
            
            // A reply is matched to its area only by the shared index, so this relies on replies
            // arriving one per area, in request order.
            AssetAreaInfo assetAreaInfo = mAssetInfoList.get(mAssetIds);
            assetAreaInfo.setPlanSubarryNum(subarrayIdInfos.length);
            
            mAssetIds++;
            Log.d(TAG, "parseSubarrayList: mAssetIds=" + mAssetIds + ", subarrayIdInfos.length="
                    + subarrayIdInfos.length);
            // With three areas, the replies at index 0 and 1 move it to 1 and 2 and request the
            // next area. The reply at index 2 brings it to 3, which is not below 3, so the dialog
            // closes, the index resets and the list is shown.
            if (mAssetIds < mAssetIdInfos.length) {
                // 请求子阵个数
                loadData(String.valueOf(mAssetIdInfos[mAssetIds].getAssetId()));
            } else {
                if (mCustomProgressDialogManager != null){
                    mCustomProgressDialogManager.dismiss();
                }
                mAssetIds = 0;
                mAreaAdapter.setData(mAssetInfoList);
            }
        } else {
            if (mCustomProgressDialogManager != null){
                mCustomProgressDialogManager.dismiss();
            }
            Log.d(TAG, "parseSubarrayList. Server return error.");
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == com.huadian.wind.R.id.iv_back) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing so it is not left attached to a finished activity.
        if (mCustomProgressDialogManager != null  && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
    
}
