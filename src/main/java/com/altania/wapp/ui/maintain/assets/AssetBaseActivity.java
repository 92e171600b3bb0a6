/*
 * Shared base for the asset screens. onCreate fetches the asset database, asset manager and
 * SvrVarietyLocalData singletons into protected fields, so subclasses that call super.onCreate
 * first can use them during their own setup. onPause cancels every task of the asset manager. The
 * class also holds the back, menu and title views, which subclasses look up themselves, and the
 * station, area, subarray, inverter and PV ids exposed through getters.
 */
package com.altania.wapp.ui.maintain.assets;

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
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.asset.database.IAssetDatabase;
import com.altania.wapp.platform.util.SvrVarietyLocalData;

public class AssetBaseActivity extends Activity {

    protected Context mContext;
    protected Intent mIntent;
    protected IAssetMgr mAssetMgr;
    protected SvrVarietyLocalData mSvrVarietyLocalData;

    protected AssetIdInfo[] mAssetIdInfos;
    protected int mAssetIds = 0;

    protected ImageView mBack;
    protected ImageView mMenu;
    protected TextView mTitle;

    protected IAssetDatabase mAssetDatabase; // 存储全局唯一的数据库操作实例，以便子类使用
    /**
     * These id fields are only read by the getters here; they stay 0 unless a subclass assigns
     * them.
     */
    protected long mStationId;
    protected long mAreaId;
    protected long mSubarryId;
    protected long mInverterId;
    protected long mPVId;
    protected DialogInterface.OnClickListener negalis;
    protected DialogInterface.OnClickListener posLis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAssetDatabase = AssetDatabase.getInstance();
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
        // Runs on every pause of any subclass, so all tasks held by AssetMgrImpl are cancelled
        // whenever an asset screen leaves the foreground.
        AssetMgrImpl.getInstance().cancelAllTask();
    }
}
