/*
 * Base for the asset screens. onCreate fetches the shared asset database, asset manager and
 * server-address store, and onPause cancels every task of that asset manager. The class also holds
 * state shared with subclasses: the ids returned by the getters, the title and button views, and
 * the index and id array used while subarray counts are requested one area at a time.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.business.asset.AssetIdInfo;
import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.IAssetMgr;
import com.altania.wapp.business.asset.database.AssetDatabase2_0;
import com.altania.wapp.business.asset.database.IAssetDatabase;
import com.altania.wapp.platform.util.SvrVarietyLocalData;

/**
 * 
 * 资产管理Activity基类
 *
 */
public class AssetBaseActivity extends Activity {

    /**
     * Null until onCreate runs, like mAssetMgr and mSvrVarietyLocalData.
     */
    protected IAssetDatabase mAssetDatabase;

    protected IAssetMgr mAssetMgr;
    
    protected SvrVarietyLocalData mSvrVarietyLocalData;
    
    protected Context mContext;

    protected ImageView mBack, mMenu;
    protected TextView mTitle;
    protected long mStationId;
    protected long mAreaId;
    protected long mSubarryId;
    protected long mInverterId;
    protected long mPVId;
    protected Intent mIntent;
    // 定义按钮监听器
    protected DialogInterface.OnClickListener posLis, negalis;
    
    // 当前正在请求子阵信息的分区下标
    protected int mAssetIds = 0; 
    // 根据请求获取到的assetId信息
    protected AssetIdInfo[] mAssetIdInfos;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Subclasses must call super.onCreate before using these fields, since they are set only
        // here.
        mAssetDatabase = AssetDatabase2_0.getInstance();
        mAssetMgr = AssetMgrImpl.getInstance();
        mSvrVarietyLocalData = SvrVarietyLocalData.getInstance();
    }

    public long getStationId() {
        return mStationId;
    }

    public long getAreaId() {
        return mAreaId;
    }
    
    public long getSubarryId() {
        return mSubarryId;
    }
    
    public long getInverterId() {
        return mInverterId;
    }
    
    public long getPVId() {
        return mPVId;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Any request chain a subclass started stops whenever the screen leaves the foreground;
        // AssetAreaListActivity starts loading again from scratch in onResume.
        AssetMgrImpl.getInstance().cancelAllTask();
    }
}
