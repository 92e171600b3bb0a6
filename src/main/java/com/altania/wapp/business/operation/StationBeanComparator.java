/*
 * Orders StationInfoList.StationBean items by installed capacity, ascending or descending
 * depending on the mIsDesc flag.
 */
package com.altania.wapp.business.operation;

import java.io.Serializable;
import java.util.Comparator;

public class StationBeanComparator implements Comparator<StationInfoList.StationBean>, Serializable {
	private static final long serialVersionUID = 1L;
		private boolean mIsDesc; 
	    /**
		 * 按装机容量比较，默认升序；mIsDesc 为 true 时降序，容量相等返回 0
		 */
		@Override
		public int compare(StationInfoList.StationBean stationBean1, StationInfoList.StationBean stationBean2) {
			// Only the sign of the difference matters. For capacities 50 and 30, the difference 20
			// yields 1, or -1 when descending. A NaN difference yields 0.
			double value1 = stationBean1.getInstallCapacity()-stationBean2.getInstallCapacity();
			if(value1 > 0){
				return mIsDesc?-1:1;
			}else if(value1 < 0){
				return mIsDesc?1:-1;
			}
			return 0;
		}
	    public boolean isDesc() {
			return mIsDesc;
		}
		public void setDesc(boolean desc) {
			this.mIsDesc = desc;
		}
}
