/*
 * Comparator for cluster station entries: lower state values come first, and within one state
 * capacity decides, ascending by default or descending after setDesc(true); equal state and
 * capacity give 0.
 */
package com.altania.wapp.business.xiexingroup;

import com.altania.wapp.ui.common.cluster.IClusterStationInfo;

import java.io.Serializable;
import java.util.Comparator;

public class StationInfoComparator<T extends IClusterStationInfo> implements
        Comparator<T>, Serializable {
    private static final long serialVersionUID = 1L;
    // 是否按容量降序
    private boolean mIsDesc;

    @Override
    public int compare(T lhs, T rhs) {
        int mCurState = lhs.getStationState().getState();
        int mItemState = rhs.getStationState().getState();
        double mCurCapacity = lhs.getCapacity();
        double mItemCapacity = rhs.getCapacity();
        // 电站状态优先
        int stateCompare = mCurState - mItemState;
        if (stateCompare != 0) {
            return stateCompare;
        }
        // 电站状态相同，则判断容量
        double capacityCompare = mCurCapacity - mItemCapacity;
        // Only the sign of the capacity difference is used; with descending set, capacity 50
        // against 20 returns -1, so the larger one comes first.
        if (capacityCompare > 0) {
            return mIsDesc ? -1 : 1;
        } else if (capacityCompare < 0) {
            return mIsDesc ? 1 : -1;
        }
        return 0;
    }

    public boolean isDesc() {
        return mIsDesc;
    }

    public void setDesc(boolean mIsDesc) {
        this.mIsDesc = mIsDesc;
    }

}
