/*
 * Orders stations by the state code of their StationStateEnum, lowest first. Ties are ordered by
 * installed capacity, ascending by default or descending after setDesc(true).
 */
package com.altania.wapp.business.group;

import java.io.Serializable;
import java.util.Comparator;

public class StationInfoComparator implements Comparator<StationInfo>,Serializable{
    private static final long serialVersionUID = 1L;
    private boolean mIsDesc;

    @Override
	public int compare(StationInfo sis1, StationInfo sis2) {		
		int stationState1 = sis1.getStationStateEnum().getState();
		int stationState2 = sis2.getStationStateEnum().getState();
		double installedCapacity1 = sis1.getInstalledCapacity();
		double installedCapacity2 = sis2.getInstalledCapacity();
		// State order ignores mIsDesc; for example, states 1 and 3 give -2, so state 1 sorts
		// first.
		if(stationState1-stationState2 != 0) {
			return stationState1-stationState2;
		} else {
			if(installedCapacity1-installedCapacity2 > 0) {
				return mIsDesc?-1:1;
			} else if(installedCapacity1-installedCapacity2 < 0) {
				return mIsDesc?1:-1;
			} else {
				return 0;
			}	
		}
	}

    public boolean isDesc()
    {
        return mIsDesc;
    }

    public void setDesc(boolean isDesc)
    {
        this.mIsDesc = isDesc;
    }

}
