/*
 * Holds one entry of a grid menu: an image resource id, a name, a badge count and the activity
 * class the entry stands for. The count defaults to 0 and the class stays null unless a
 * constructor or setter supplies it.
 */
package com.altania.wapp.ui.maintain;

public class GridContentItem
{
    
    private int mItemImgId;
    
    private String mItemName;
    
    //标记消息条数
    private int mTips = 0;
    
    private Class<?> activityClass;
    
    /**
     * Leaves the activity class null and the count at 0.
     */
    public GridContentItem(int itemImgId, String itemName)
    {
        
        this.mItemImgId = itemImgId;
        this.mItemName = itemName;
    }
    
    public GridContentItem(int itemImgId, String itemName, Class<?> activityClass)
    {
        
        this.mItemImgId = itemImgId;
        this.mItemName = itemName;
        this.activityClass = activityClass;
    }
    
    public GridContentItem(int itemImgId, String itemName, int tips, Class<?> activityClass)
    {
        
        this.mItemImgId = itemImgId;
        this.mItemName = itemName;
        this.mTips = tips;
        this.activityClass = activityClass;
    }
    
    public int getItemImgId()
    {
        return mItemImgId;
    }
    
    public void setItemImgId(int itemImgId)
    {
        this.mItemImgId = itemImgId;
    }
    
    public String getItemName()
    {
        return mItemName;
    }
    
    /**
     * Despite its name, this replaces the item name, not the image.
     */
    public void setItemImgName(String itemName)
    {
        this.mItemName = itemName;
    }
    
    public int getTips()
    {
        return mTips;
    }
    
    public void setTips(int tips)
    {
        this.mTips = tips;
    }
    
    public Class<?> getActivityClass()
    {
        return activityClass;
    }
    
    public void setActivityClass(Class<?> activityClass)
    {
        this.activityClass = activityClass;
    }
}
