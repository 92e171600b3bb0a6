/*
 * Binds a list of stations to rows that show a state icon, the station name and the installed
 * capacity. Rows are cached by position in hashMap and reused only for that same position, and the
 * recycled view offered by the list is ignored. Whether the operation right exists is read once in
 * the constructor. The old or new version of that right is chosen by whether the new-version
 * address is set, and the result decides which online stations get an underlined name. setData
 * replaces the stored stations but does not notify the list itself.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.StationInfo;
import com.altania.wapp.business.group.StationStateEnum;
import com.altania.wapp.business.household.HouseholdStationInfo;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapGridViewAdapter extends BaseAdapter {

	private static final int ZERO = 0;

	private List<StationInfo> lists;

	private List<HouseholdStationInfo> householdStationInfos;

	private Context mContext;

	/**
	 * Cache from position to row; entries are never removed, so a row is rebound on each getView
	 * even after setData.
	 */
	HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

	private boolean hasOperationAuth;

	/**
	 * arr2Map must be non-null; its items are copied into a new list, so later changes to the
	 * caller's list are not seen.
	 */
	public MapGridViewAdapter(Context context, List<StationInfo> arr2Map) {
		mContext = context;
		if (lists == null) {
			lists = new ArrayList<StationInfo>();
		}
		lists.clear();
		lists.addAll(arr2Map);
		if (TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION))) {
			hasOperationAuth = !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_MAN_INFO));
		} else {
			hasOperationAuth = !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_MAN_INFO_NEW));
		}

	}

	public void setData(List<StationInfo> arr2Map) {
		if (lists == null) {
			lists = new ArrayList<StationInfo>();
		}
		lists.clear();
		lists.addAll(arr2Map);
	}

	/**
	 * Returns the internal list itself, so changes made through it alter what the adapter shows.
	 */
	public List<StationInfo> getData() {
		return lists;
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists != null ? lists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view;
		// A cached row for this position is reused and its holder read back from the tag;
		// otherwise a row is inflated and cached.
		if (hashMap.get(position) != null) {
			view = hashMap.get(position);
			view.setVisibility(View.VISIBLE);
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.amap_mapswitch_listitem, null);
			hashMap.put(position, view);
			holder.mMapListItem = (TextView) view.findViewById(R.id.tv_maplist_item);
			holder.mMapListItemVolume = (TextView) view.findViewById(R.id.tv_maplist_item_volume);
			holder.mLeftImg = (ImageView) view.findViewById(R.id.iv_maplist_item);
			view.setTag(holder);
		}

		StationInfo stationInfo = lists.get(position);
		if (!stationInfo.isHouseHold()) {
			// For stations that are not households, the icon follows the state, using the
			// distribution variant when the station type is 2; any other state leaves the previous
			// icon in place.
			switch (stationInfo.getStationStateEnum()) {
			case ONLINE:
				if (2 == stationInfo.getStationType()) {
					holder.mLeftImg.setImageResource(R.drawable.icon_distribution_online_listitem);
				} else {
					holder.mLeftImg.setImageResource(R.drawable.icon_online_listitem);
				}
				break;
			case BUILDING:
				if (2 == stationInfo.getStationType()) {
					holder.mLeftImg.setImageResource(R.drawable.icon_distribution_building_listitem);
				} else {
					holder.mLeftImg.setImageResource(R.drawable.icon_building_listitem);
				}
				break;
			case UNBUILD:
				if (2 == stationInfo.getStationType()) {
					holder.mLeftImg.setImageResource(R.drawable.icon_distribution_unbuild_listitem);
				} else {
					holder.mLeftImg.setImageResource(R.drawable.icon_unbuild_listitem);
				}
				break;
			case MERGER:
				if (2 == stationInfo.getStationType()) {
					holder.mLeftImg.setImageResource(R.drawable.icon_distribution_merger_listitem);
				} else {
					holder.mLeftImg.setImageResource(R.drawable.icon_merger_listitem);
				}
				break;
			default:
				break;
			}
		} else {
			if (stationInfo.isHouseHold()) {
				holder.mLeftImg.setImageResource(R.drawable.icon_household_station);
			}
		}
		holder.mMapListItem.setText(stationInfo.getStationName() + " ");
		// The name is underlined for type 1, for households, and for online stations when the
		// operation right exists; otherwise the flag is cleared, because a cached row may still
		// carry it from an earlier bind.
		if(stationInfo.getType()==1 || stationInfo.isHouseHold() || (stationInfo.getStationStateEnum()==StationStateEnum.ONLINE && hasOperationAuth)){
			holder.mMapListItem.setPaintFlags(holder.mMapListItem.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}else{
			holder.mMapListItem.setPaintFlags(holder.mMapListItem.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
		
		// Type 1 overrides whatever icon was set above.
		if(stationInfo.getType()==1){
			holder.mLeftImg.setImageResource(R.drawable.ic_domain_listitem);
		}
		if (!stationInfo.isHouseHold()) {
			// Capacity uses the pattern ###,##0.00000 with MW, so 1234.5 gives 1,234.50000 before
			// the unit is added; for households, the two strings from handlePowerUnit5 are joined
			// instead.
			holder.mMapListItemVolume.setText(NumberFormatPresident.numberFormat(stationInfo.getInstalledCapacity(), "###,##0.00000", "MW"));
		} else {
			if (stationInfo.isHouseHold()) {
				String[] array = Utils.handlePowerUnit5(stationInfo.getInstalledCapacity());
				holder.mMapListItemVolume.setText(array[0] + array[1]);
			}
		}
		return view;
	}

	public static class ViewHolder {

		TextView mMapListItem;
		TextView mMapListItemVolume;
		ImageView mLeftImg;
	}
}
