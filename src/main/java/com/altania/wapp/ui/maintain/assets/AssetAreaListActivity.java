/*
 * Shows the areas of the current station in a list and opens the subarray list for the area that
 * is tapped. onCreate wires the back button, the popup menu, the empty-state view and the adapter,
 * which shares the same mAssetInfoList object, then reads the station id from LocalData. Each
 * onResume empties the list and reloads it from AssetDatabase through loadData and parseAreaList.
 * The rows therefore reflect the database each time the screen returns to the front.
 */
package com.altania.wapp.ui.maintain.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetAreaInfo;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetAreaListActivity extends AssetBaseActivity implements View.OnClickListener {
    private static final java.lang.String TAG = "AssetAreaListActivity";

    /**
     * String id read from LocalData. It hides the long mStationId declared in AssetBaseActivity,
     * so the inherited field is not used inside this class.
     */
    private String mStationId;

    private ListView mAssetListView;
    private List<AssetAreaInfo> mAssetInfoList;
    private AssetAreaAdapter mAreaAdapter;

    private ImageView mImageEmpty;
    private LinearLayout mListEmpty;
    private TextView mTextEmpty;

    private BaseMenuPopupWindow mPopupWindow;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_area_list);

        // Set before the popup is built, since BaseMenuPopupWindow takes it as its context.
        mContext = this;

        mPopupWindow = new BaseMenuPopupWindow(mContext);

        mBack = (ImageView)findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView)findViewById(com.huadian.wind.R.id.tv_title);
        mTitle.setText(R.string.assets_name);

        mMenu = (ImageView)findViewById(com.huadian.wind.R.id.iv_menu);

        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.show(mMenu);
            }
        });

        mAssetListView = (ListView)findViewById(R.id.lv_area);

        mListEmpty = (LinearLayout)findViewById(R.id.llyt_empty);
        // The ListView shows this layout whenever the adapter reports zero rows.
        mAssetListView.setEmptyView(mListEmpty);

        mImageEmpty = (ImageView)findViewById(R.id.iv_empty);
        mTextEmpty = (TextView)findViewById(R.id.tv_empty);
        mTextEmpty.setText(getResources().getString(R.string.no_asset));
        mAssetInfoList = new ArrayList<AssetAreaInfo>();

        mAreaAdapter = new AssetAreaAdapter(mContext, mAssetInfoList);
        mAssetListView.setAdapter(mAreaAdapter);
        mAssetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 Log.d(TAG, "资产管理子阵列表界面跳转，当前时间：" + System.currentTimeMillis());

                 // getItemAtPosition goes through AssetAreaAdapter.getItem, so the result is the
                 // AssetAreaInfo at that index of the current list.
                 AssetAreaInfo itemAtPosition = (AssetAreaInfo)parent.getItemAtPosition(position);
                 Intent assetIntent = new Intent(AssetAreaListActivity.this, AssetSubarrayListActivity.class);
                 // The subarray screen receives the station id as a String, plus the tapped area's
                 // id and name under these keys.
                 assetIntent.putExtra("stationId", mStationId);
                 assetIntent.putExtra("areaId", itemAtPosition.getAreaId());
                 assetIntent.putExtra("ASSET_NAME", itemAtPosition.getAreaName());
                 startActivity(assetIntent);
            }
        });

        // Read last in onCreate, but onResume, which needs it for loadData, runs only after
        // onCreate returns.
        mStationId = LocalData.getInstance().getStationId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);

        // Clearing first and notifying the adapter removes the old rows. A station with no areas
        // then shows the empty view rather than stale data.
        mAssetInfoList.clear();
        mAreaAdapter.setData(mAssetInfoList);
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    private void loadData() {
        AssetDatabase assetDatabase = AssetDatabase.getInstance();
        AssetStationInfo stationInfo = assetDatabase.getStationInfo(mStationId);

        parseAreaList(stationInfo);
    }

    private void parseAreaList(AssetStationInfo stationInfo) {
        AssetAreaInfo[] areaInfos = stationInfo.getAreaInfos();

        // With no areas, the early return leaves the list as onResume cleared it and makes the
        // empty text and image visible.
        if (areaInfos == null || areaInfos.length == 0) {
            mTextEmpty.setVisibility(View.VISIBLE);
            mImageEmpty.setVisibility(View.VISIBLE);
            return;
        }

        mTextEmpty.setVisibility(View.GONE);
        mImageEmpty.setVisibility(View.GONE);
        mAssetInfoList.clear();
        // Arrays.asList wraps the array and addAll copies its element references into the
        // ArrayList, so later clear calls on mAssetInfoList leave the station's array untouched.
        mAssetInfoList.addAll(Arrays.asList(areaInfos));

        mAreaAdapter.setData(mAssetInfoList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.huadian.wind.R.id.iv_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
