/*
 * Pairs a patrol object with the marker type that decides how GoogleMapFragment handles a tap on
 * it. The three constants are the type codes.
 */
package com.altania.wapp.ui.maintain.patrol;

import com.altania.wapp.business.patrol.entity.PatrolObj;

public class MarkerInfo {
    /**
     * Type 1 is also written after the "***" prefix in the no-task marker's title.
     */
    public static final int MAP_INFO_WINDOW_TYPE_NO = 1;
    public static final int MAP_INFO_WINDOW_TYPE_SELECT = 2;
    public static final int MAP_INFO_WINDOW_TYPE_ALL = 3;
    private int mType;
    private PatrolObj mPatrolObj;

    /**
     * MarkerInfo
     * @param type  type
     * @param patrolObj  patrolObj
     */
    public MarkerInfo(int type, PatrolObj patrolObj) {
        mType = type;
        mPatrolObj = patrolObj;
    }

    public int getType() {
        return mType;
    }

    public PatrolObj getPatrolObj() {
        return mPatrolObj;
    }

}
