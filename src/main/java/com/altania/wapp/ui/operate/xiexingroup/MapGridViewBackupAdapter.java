/*
 * Fills list rows for map stations backed by concrete StationInfo objects; each row has a left
 * icon, the station name and the installed capacity. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, then picks the icon. Household stations get one fixed icon,
 * and other stations get one chosen by getStationStateEnum and by whether the station type is 2.
 * The capacity text also depends on isHouseHold. The list is held by reference and can be replaced
 * with setData.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.List;

public class MapGridViewBackupAdapter extends BaseAdapter {
    private static final int ZERO=0;
    private Context mContext;
    private List<StationInfo> lists;
    private List<HouseholdStationInfo> householdStationInfos;
    public MapGridViewBackupAdapter(Context context, List<StationInfo> lists) {
        this.mContext = context;
        this.lists = lists;
    }
    /**
     * Swaps the reference only; the caller must call notifyDataSetChanged for the rows to change.
     */
    public void setData(List<StationInfo> lists) {
        this.lists = lists;
    }

    public List<StationInfo> getData() {
        return this.lists;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView never runs with a null list.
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
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This holder is replaced by the tagged one whenever a recycled view is passed in.
        ViewHolder holder = new ViewHolder();
        if (convertView != null) {
            // Recycled rows are set visible before reuse.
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
        StationInfo mState = lists.get(position);
        if (!mState.isHouseHold()) {//集中式
            // Each of the four handled states has a distribution variant for station type 2 and a
            // plain icon otherwise; any other state sets no image.
            switch (mState.getStationStateEnum()) {
                case ONLINE: {//在线
                    if(2 == mState.getStationType()){//分布式
                        holder.mLeftImg.setImageResource(R.drawable.icon_distribution_online_listitem);
                    }else {
                        holder.mLeftImg.setImageResource(R.drawable.icon_online_listitem);
                    }
                }
                break;
                case BUILDING: {//设备构建
                    if(2 == mState.getStationType()){//分布式
                        holder.mLeftImg.setImageResource(R.drawable.icon_distribution_building_listitem);
                    }else {
                        holder.mLeftImg.setImageResource(R.drawable.icon_building_listitem);
                    }
                }
                break;
                case UNBUILD: {//未构建
                    if(2 == mState.getStationType()){//分布式
                        holder.mLeftImg.setImageResource(R.drawable.icon_distribution_unbuild_listitem);
                    }else {
                        holder.mLeftImg.setImageResource(R.drawable.icon_unbuild_listitem);
                    }
                }
                break;
                case MERGER: {//合并
                    if(2 == mState.getStationType()){//分布式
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
        else if (mState.isHouseHold()) {//户用站
            holder.mLeftImg.setImageResource(R.drawable.icon_household_station);
        }
        // The station name is shown followed by a space.
        holder.mMapListItem.setText(mState.getStationName()+ " ");
        if (!mState.isHouseHold()) {//电站
            // Non-household installed capacity is formatted with the pattern ###,##0.00000 and the
            // unit MW.
            holder.mMapListItemVolume.setText(NumberFormatPresident.numberFormat(mState.getInstalledCapacity(),"###,##0.00000","MW"));
        }else if (mState.isHouseHold()) {//户用电站
            // The first two elements of the array returned by handlePowerUnit5 are read as number
            // and unit and joined with no separator.
            String[] numberAndUnit = Utils.handlePowerUnit5(mState.getInstalledCapacity());
            String capaticUnit = numberAndUnit[0] + numberAndUnit[1];
            holder.mMapListItemVolume.setText(capaticUnit);
        }
        return convertView;
    }

    /**
     * Holds a row's name, capacity and icon views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView mMapListItem;
        TextView mMapListItemVolume;
        ImageView mLeftImg;
    }
}
