/*
 * Orders household stations by their state code ascending, and within an equal state by install
 * capacity, ascending by default or descending when mIsDesc is set.
 */
package com.altania.wapp.business.household;

import java.io.Serializable;
import java.util.Comparator;

public class HouseholdStationInfoComparator implements Comparator<HouseholdStationInfo>, Serializable {
	private static final long serialVersionUID = 1L;
	private boolean mIsDesc;

	@Override
	public int compare(HouseholdStationInfo lhs, HouseholdStationInfo rhs) {
		int lRunState = lhs.getStationState().getState();
		int rRunState = rhs.getStationState().getState();
		double lPV = lhs.getInstallCapacity();
		double rPV = rhs.getInstallCapacity();

		int runStateDiff = lRunState - rRunState;
		if (runStateDiff != 0) {
			return runStateDiff;
		} else {
			double pvDiff = lPV - rPV;
			// Only the capacity tie-break follows mIsDesc. Example: equal states, capacities 50
			// and 20, mIsDesc true gives -1, so the 50 station sorts first; equal capacities give
			// 0.
			return pvDiff > 0 ? (mIsDesc ? -1 : 1) : (pvDiff < 0 ? (mIsDesc ? 1 : -1) : 0);
		}
	}

	public boolean isDesc() {
		return mIsDesc;
	}

	public void setDesc(boolean isUp) {
		this.mIsDesc = isUp;
	}
}
