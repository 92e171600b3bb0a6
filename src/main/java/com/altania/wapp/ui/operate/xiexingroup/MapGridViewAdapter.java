/*
 * Fills list rows for map station entries of any IClusterStationInfo type; each row has a left
 * icon, the station name and its capacity. getView reuses recycled rows through a ViewHolder
 * stored in the view's tag. For the icon, a sub-domain with domain type "1" is checked first;
 * otherwise household stations get the household icon and other stations get one chosen by state
 * and by whether the station type is 2. The capacity text depends only on isHouseHold. The list is
 * held by reference and can be swapped with setData.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.BigScreenLevelInfo;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.cluster.IClusterStationInfo;

import java.util.List;

public class MapGridViewAdapter<T extends IClusterStationInfo> extends BaseAdapter {
    private static final int ZERO=0;
    private Context mContext;
    private List<T> lists;
    private List<HouseholdStationInfo> householdStationInfos;
    public MapGridViewAdapter(Context context, List<T> lists) {
        this.mContext = context;
        this.lists = lists;
    }
    /**
     * Only replaces the reference; the rows change after the caller calls notifyDataSetChanged.
     */
    public void setData(List<T> lists) {
        this.lists = lists;
    }

    public List<T> getData() {
        return this.lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which indexes the list directly, is never asked
        // for a row.
        if (lists != null) {
            return lists.size();
        }
        return ZERO;
    }

    @Override
    public Object getItem(int position) {
        if (lists != null) {
            return lists.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is discarded when a recycled row supplies its own holder from the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView != null) {
            // A recycled row is made visible again before it is filled.
            convertView.setVisibility(View.VISIBLE);
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.amap_mapswitch_listitem, null);
            holder.mMapListItem = (TextView) convertView
                    .findViewById(R.id.tv_maplist_item);
            holder.mMapListItemVolume= (TextView) convertView
                    .findViewById(R.id.tv_maplist_item_volume);
            holder.mLeftImg = (ImageView) convertView.findViewById(R.id.iv_maplist_item);
            convertView.setTag(holder);
        }
        IClusterStationInfo itemStationInfo = lists.get(position);
        // The domain check runs first, so a matching sub-domain gets the domain icon whatever its
        // household flag. Putting the constant on the left of equals keeps a null domain type out
        // of this branch.
        if (itemStationInfo instanceof BigScreenLevelInfo.SubDomain &&
                "1".equals((((BigScreenLevelInfo.SubDomain)itemStationInfo).getDomainType()))
                ) {//domain 显示Domain icon
            holder.mLeftImg.setImageResource(R.drawable.ic_domain_listitem);
        } else if (!itemStationInfo.isHouseHold()) {//集中式
            // In each of the four handled states, station type 2 selects the distribution variant
            // of the icon and any other type selects the plain one; other states set no image.
            switch (itemStationInfo.getStationState()) {
                case ONLINE: {//在线
                    if(2 == itemStationInfo.getStationType()){//分布式
                        holder.mLeftImg.setImageResource(R.drawable.icon_distribution_online_listitem);
                    }else {
                        holder.mLeftImg.setImageResource(R.drawable.icon_online_listitem);
                    }
                }
                break;
                case BUILDING: {//设备构建
                    if(2 == itemStationInfo.getStationType()){//分布式
                        holder.mLeftImg.setImageResource(R.drawable.icon_distribution_building_listitem);
                    }else {
                        holder.mLeftImg.setImageResource(R.drawable.icon_building_listitem);
                    }
                }
                break;
                case UNBUILD: {//未构建
                    if(2 == itemStationInfo.getStationType()){//分布式
                        holder.mLeftImg.setImageResource(R.drawable.icon_distribution_unbuild_listitem);
                    }else {
                        holder.mLeftImg.setImageResource(R.drawable.icon_unbuild_listitem);
                    }
                }
                break;
                case MERGER: {//合并
                    if(2 == itemStationInfo.getStationType()){//分布式
                        holder.mLeftImg.setImageResource(R.drawable.icon_distribution_merger_listitem);
                    }
                    else {
                        holder.mLeftImg.setImageResource(R.drawable.icon_merger_listitem);
                    }
                }
                break;
                default:
                    break;
            }
        }

        else if (itemStationInfo.isHouseHold()) {//户用站
            holder.mLeftImg.setImageResource(R.drawable.icon_household_station);
        }
        // The name is shown with a trailing space appended.
        holder.mMapListItem.setText(itemStationInfo.getStationName()+ " ");
        if (!itemStationInfo.isHouseHold()) {//电站
            // Non-household capacity is formatted with the pattern ###,##0.00000 and the unit MW.
            holder.mMapListItemVolume.setText(NumberFormatPresident.numberFormat(itemStationInfo.getCapacity(),"###,##0.00000","MW"));
        }else if (itemStationInfo.isHouseHold()) {//户用电站
            // handlePowerUnit5 returns an array whose first two elements are used as number and
            // unit, joined with no separator.
            String[] numberAndUnit = Utils.handlePowerUnit5(itemStationInfo.getCapacity());
            String volumeUnit = numberAndUnit[0] + numberAndUnit[1];
            holder.mMapListItemVolume.setText(volumeUnit);
        }
        return convertView;
    }

    /**
     * Caches a row's three child views so reuse skips findViewById.
     */
    public static class ViewHolder {
        TextView mMapListItem;
        TextView mMapListItemVolume;
        ImageView mLeftImg;
    }
}
