/*
 * Supplies list rows for stations: each row shows a type icon, the station name and its installed
 * capacity formatted to five decimals with an MW unit. Rows use the holder pattern: a newly
 * inflated row stores its three child views in a ViewHolder tag, and a recycled row reads that
 * holder back instead of looking the views up again. The station list can be swapped with setData,
 * which does not notify observers itself.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.operation.StationInfoList.StationBean;
import com.altania.wapp.platform.util.NumberFormatPresident;

import java.util.List;

/**
 * Adapter for the station list shown with the map.
 */
public class CenterMapGridViewAdapter extends BaseAdapter {

    private static final int ZERO = 0;

    private Context mContext;

    private List<StationBean> lists;

    // 内部类封装item中的布局
    public static class ViewHolder {
        TextView mMapListItem;
        TextView mMapListItemVolume;

        ImageView mLeftImg;
    }

    public CenterMapGridViewAdapter(Context context, List<StationBean> arr2Map) {
        this.mContext = context;
        this.lists = arr2Map;
    }

    public void setData(List<StationBean> list) {
        this.lists = list;

    }

    public List<StationBean> getData() {
        return this.lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return null != lists ? lists.size() : ZERO;
    }

    @Override
    public Object getItem(int position) {
        return null != lists ? lists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This fresh holder is kept only for a newly inflated row; a recycled row replaces it with
        // the holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (null != convertView) {
            // Recycled rows are forced visible before they are refilled.
            convertView.setVisibility(View.VISIBLE);
            holder = (ViewHolder)convertView.getTag();
        } else {
            // 创建对象，初始化布局
            // 创建ViewHolder(内部类)对象，获取布局
            convertView = View.inflate(mContext, R.layout.amap_mapswitch_listitem, null);
            holder.mMapListItem = (TextView)convertView.findViewById(R.id.tv_maplist_item);
            holder.mMapListItemVolume = (TextView)convertView
                    .findViewById(R.id.tv_maplist_item_volume);
            holder.mLeftImg = (ImageView)convertView.findViewById(R.id.iv_maplist_item);
            // 使用setTag()方法将viewHolder封装在布局中
            convertView.setTag(holder);
        }
        StationBean info = lists.get(position);

        int stationType = info.getStationType();
        // Type 1 gets the online icon; type 2 and every other value share the distribution icon.
        switch (stationType) {
            case 1:
                holder.mLeftImg.setImageResource(R.drawable.icon_online_listitem);
                break;
            case 2:
                holder.mLeftImg.setImageResource(R.drawable.icon_distribution_online_listitem);
                break;
            default:
                holder.mLeftImg.setImageResource(R.drawable.icon_distribution_online_listitem);
                break;
        }

        // 在convertView中加载组件数据
        holder.mMapListItem.setText(info.getStationName() + " ");
        // The pattern ###,##0.00000 groups thousands and keeps five decimals, so 1234.5 becomes
        // 1,234.50000 before the MW unit is applied.
        holder.mMapListItemVolume.setText(NumberFormatPresident.numberFormat(
                info.getInstallCapacity(), "###,##0.00000", "MW"));
        return convertView;
    }
}
