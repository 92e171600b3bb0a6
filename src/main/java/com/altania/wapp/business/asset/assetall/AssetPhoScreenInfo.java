/*
 * Plain holder for one optical power terminal, with a public long id, a name and a parent id in
 * text form. All three are set through the constructor and can be changed later.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 光功率终端存储信息
 *
 */
public class AssetPhoScreenInfo {

    public long mPhoScreenID; // ID

    public String mPhoScreenName; // Name

    public String mParentId; // 父节点 id (电站 id)

    public static final String PHO_SCREEN_ID = "phoScreenId";

    public static final String PHO_SCREEN_NAME = "phoScreenName";

    /**
     * Assigns the arguments without checks, so a null name or parent id stays null.
     */
    public AssetPhoScreenInfo(long id, String name, String parentId) {
        this.mPhoScreenID = id;
        this.mPhoScreenName = name;
        this.mParentId = parentId;
    }

    @Override
    public String toString() {
        return "AssetPhoScreenInfo{" + "mPhoScreenID=" + mPhoScreenID + ", mPhoScreenName='" + mPhoScreenName + '\'' + ", mParentId=" + mParentId + '}';
    }
}
