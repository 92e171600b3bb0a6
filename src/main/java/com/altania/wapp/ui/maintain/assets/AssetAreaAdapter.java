/*
 * Backs a list of areas, one row per AssetAreaInfo showing its name, its planned subarray count
 * and its installed subarray count. getView builds each row and keeps it in a map keyed by
 * position. Each position is inflated once, and later calls rebind that same View rather than the
 * recycled convertView. setData swaps the list and triggers a redraw; the cached rows stay and are
 * filled with the new item's values.
 */
package com.altania.wapp.ui.maintain.assets;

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
    private  final static String TAG = "AssetAreaAdapter";
    private LayoutInflater mInflater;

    private List<AssetAreaInfo> mAssetList;
    private Context mContext;

    /**
     * Row views keyed by list position. Entries are added in getView and never removed here, so
     * the map grows to one View per position ever shown.
     */
    private HashMap<Integer, View> mAlarmViewMap;

    private static class ViewHolder {
        TextView assetArea;
        TextView assetPlanningCount;
        TextView assetInstalledCount;

    }

    public AssetAreaAdapter(Context context, List<AssetAreaInfo> list) {
        this.mContext = context;
        this.mAssetList = list;
        mInflater = LayoutInflater.from(context);

        mAlarmViewMap = new HashMap<Integer, View>();
    }

    public int getCount() {
        return mAssetList.size();
    }

    public Object getItem(int position) {
        return mAssetList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        AssetAreaInfo assetBean = mAssetList.get(pos);

        ViewHolder viewHolder;

        // The lookup is by position only, so a position gets its cached row back even after
        // setData has supplied a different list.
        if (mAlarmViewMap.get(pos) == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.listitem_asset_area, null);

            viewHolder.assetArea = (TextView)convertView.findViewById(com.huadian.wind.R.id.tv_name);
            viewHolder.assetPlanningCount = (TextView)convertView.findViewById(R.id.tv_planning_count);
            viewHolder.assetInstalledCount = (TextView)convertView.findViewById(R.id.tv_installed_count);
            convertView.setTag(viewHolder);
            mAlarmViewMap.put(pos, convertView);
        } else {
            convertView = mAlarmViewMap.get(pos);
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.assetArea.setText(assetBean.mAreaName);
        // Concatenating with an empty string turns the count into text; passing the int to setText
        // directly would be read as a string resource id.
        viewHolder.assetPlanningCount.setText("" + assetBean.getPlanSubarryNum());
        viewHolder.assetInstalledCount.setText("" + assetBean.getInstalledSubarrayNum());
        Log.d(TAG, "资产管理分区列表加载，当前时间：" + System.currentTimeMillis());
        return convertView;
    }

    public void setData(List<AssetAreaInfo> datas) {
        mAssetList = datas;
        notifyDataSetChanged();
    }

}
