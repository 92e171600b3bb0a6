// Stand-in for the AMap navigation SDK (com.amap.api.navi; not served beside 3dmap 8.0.0):
// the routes of one independent calculation and which of them is selected.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPathGroup {

    private final List<AMapNaviPath> mPaths;

    private int mSelectedIndex;

    public AMapNaviPathGroup(List<AMapNaviPath> paths) {
        mPaths = new ArrayList<AMapNaviPath>(paths);
    }

    public int getPathCount() {
        return mPaths.size();
    }

    public AMapNaviPath getPath(int index) {
        return mPaths.get(index);
    }

    /** False, and the selection kept, for an index outside the group. */
    public boolean selectRouteWithIndex(int index) {
        if (index < 0 || index >= mPaths.size()) {
            return false;
        }
        mSelectedIndex = index;
        return true;
    }

    public AMapNaviPath getSelectedPath() {
        return mPaths.isEmpty() ? null : mPaths.get(mSelectedIndex);
    }
}
