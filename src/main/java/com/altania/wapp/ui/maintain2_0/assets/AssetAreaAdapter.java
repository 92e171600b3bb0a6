/*
 * Shows a list of asset areas, one row each with the area's name, planned subarray count and
 * installed subarray count. Each row view is inflated once per position and kept in a
 * position-keyed map, with a ViewHolder stored in its tag. Later calls for the same position reuse
 * that view and only set its texts again. setData swaps the backing list and asks the list to
 * redraw.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetAreaInfo;
import com.altania.wapp.platform.logmgr.Log;

import java.util.HashMap;
import java.util.List;

public class AssetAreaAdapter extends BaseAdapter {
    private static final String TAG = "AssetAreaAdapter";
    /**
     * Read by getCount, getItem and getView, so it must not be null; setData replaces it.
     */
    private List<AssetAreaInfo> mAssetList;

    private LayoutInflater mInflater;

    // 按位置缓存的item view
    private HashMap<Integer, View> mAlarmViewMap;
    private Context mContext;

    public AssetAreaAdapter(Context context, List<AssetAreaInfo> alarmList) {
        mContext = context;
        mAssetList = alarmList;
        mInflater = LayoutInflater.from(mContext);
        mAlarmViewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mAssetList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAssetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        AssetAreaInfo assetAreaInfo = mAssetList.get(pos);
        // A position seen before gets its stored view back and convertView is ignored; a new
        // position inflates a fresh row with no parent and caches it under that position.
        if (mAlarmViewMap.get(pos) == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.listitem_asset_area, null);
            viewHolder.assetArea = (TextView) view.findViewById(com.huadian.wind.R.id.tv_name);
            viewHolder.assetPlanningCount = (TextView) view.findViewById(R.id.tv_planning_count);
            viewHolder.assetInstalledCount = (TextView) view.findViewById(R.id.tv_installed_count);

            view.setTag(viewHolder);
            mAlarmViewMap.put(pos, view);
        } else {
            view = mAlarmViewMap.get(pos);
            viewHolder = (ViewHolder) view.getTag();
        }

        // The texts are set on every call, cached view or not, so a reused view always shows the
        // item now at this position.
        viewHolder.assetArea.setText(assetAreaInfo.mAreaName);
        // Appending to an empty string turns the int into text; passing the bare int to setText
        // would make it be read as a string resource id.
        viewHolder.assetPlanningCount.setText("" + assetAreaInfo.getPlanSubarryNum());
        viewHolder.assetInstalledCount.setText("" + assetAreaInfo.getInstalledSubarrayNum());

        Log.d(TAG, "资产管理分区列表加载，当前时间：" + System.currentTimeMillis());

        return view;
    }

    /**
     * Keeps the given list by reference, so later changes to that same list appear on the next
     * redraw.
     */
    public void setData(List<AssetAreaInfo> assetList) {
        mAssetList = assetList;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView assetArea;
        TextView assetPlanningCount;
        TextView assetInstalledCount;
    }
}
