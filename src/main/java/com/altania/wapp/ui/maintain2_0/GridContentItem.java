/*
 * Holds one grid cell's data, a drawable resource id, a display name, a badge count and an
 * Activity class, which OverviewGridAdapter reads to draw the cell.
 */
package com.altania.wapp.ui.maintain2_0;

public class GridContentItem {
    private int mItemImgId;// 图片id
    private String mItemName;// 名称
    /**
     * Left at 0 by the two shorter constructors, and OverviewGridAdapter hides the badge at 0.
     */
    private int mTips;// 上方角标，预警数量等信息
    /**
     * Null when the two-argument constructor is used.
     */
    private Class<?> activityClass;

    public GridContentItem(int itemImgId, String itemName) {
        super();
        mItemImgId = itemImgId;
        mItemName = itemName;
    }

    public GridContentItem(int itemImgId, String itemName, Class<?> activityClass) {
        super();
        mItemImgId = itemImgId;
        mItemName = itemName;
        this.activityClass = activityClass;
    }

    public GridContentItem(int itemImgId, String itemName, int tips,
            Class<?> activityClass) {
        super();
        mItemImgId = itemImgId;
        mItemName = itemName;
        mTips = tips;
        this.activityClass = activityClass;
    }

    public int getItemImgId() {
        return mItemImgId;
    }

    public void setItemImgId(int itemImgId) {
        this.mItemImgId = itemImgId;
    }

    public String getItemName() {
        return mItemName;
    }

    /**
     * Despite its name, this replaces the display name that getItemName returns.
     */
    public void setItemImgName(String itemName) {
        this.mItemName = itemName;
    }

    public int getTips() {
        return mTips;
    }

    public void setTips(int tips) {
        this.mTips = tips;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }
}
