/*
 * Orders maintenance station entries for sorting. setType chooses the key (the first-spelling
 * string of the station name, the per-time value or the per-power value) and a direction, and
 * compare reads both on every call, so setType must run before a sort for its choice to apply.
 */
package com.altania.wapp.ui.maintain;

import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.platform.search.ContactsHelperMiantain;

import java.util.Comparator;

public class StationCompare implements Comparator<MiantainStationList.ItemEntity> {

	public static final int TYPE_NAME = 0;

	public static final int TYPE_PER_TIME = 1;
	public static final int TYPE_PER_POWER = 2;
	public static final int TYPE_HISTORY_ALARM = 3;
	private int type = TYPE_NAME;
	private PlantList.SortType sortType;

	public void setType(int type, PlantList.SortType sortType) {
		this.type = type;
		this.sortType = sortType;
	}

	@Override
	public int compare(MiantainStationList.ItemEntity o1, MiantainStationList.ItemEntity o2) {
		int ret = 0;
		switch (type) {
			case TYPE_NAME:
				String st = ContactsHelperMiantain.getFirstSpell2(o1.stationName);
				String st1 = ContactsHelperMiantain.getFirstSpell2(o2.stationName);
				ret = st.compareTo(st1);
				// A null sortType or asc keeps the name order ascending; any other value reverses
				// it.
				if (sortType != null && sortType != PlantList.SortType.asc) {
					ret = -ret;
				}
				break;
			case TYPE_PER_TIME:
				if (o2.perTime_d == o1.perTime_d) {
					ret = 0;
				} else {
					// The base order puts the larger value first, e.g. 8.0 against 5.0 gives -1. A
					// null sortType keeps this descending order, and any non-null value other than
					// desc flips it to ascending.
					ret = o1.perTime_d > o2.perTime_d ? -1 : 1;
					if (sortType != null && sortType != PlantList.SortType.desc) {
						ret = -ret;
					}
				}
				break;
			case TYPE_PER_POWER:
				if (o2.perPower_d == o1.perPower_d) {
					ret = 0;
				} else {
					ret = o1.perPower_d > o2.perPower_d ? -1 : 1;
					if (sortType != null && sortType != PlantList.SortType.desc) {
						ret = -ret;
					}
				}
				break;

		}
		return ret;
	}

}
