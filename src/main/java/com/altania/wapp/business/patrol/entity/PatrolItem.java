/*
 * Holds one check item of a patrol object: its id and name from the task, plus the result code and
 * remark the inspector fills in. Lists of these are saved and loaded per object through the patrol
 * database, and PatrolReport carries them in a finished report.
 */
package com.altania.wapp.business.patrol.entity;

/****************************************************
 *
 * 巡检检查项: 检查项ID与名称, 巡检人填写的结果与备注
 * 
 ****************************************************/
public class PatrolItem
{
    private String annexItemId;

    private String annexItemName;

    /**
     * 检查结果
     */
    private int annexItemResult;

    private String annexItemRemark;

    public String getAnnexItemId()
    {
        return annexItemId;
    }

    public void setAnnexItemId(String annexItemId)
    {
        this.annexItemId = annexItemId;
    }

    public String getAnnexItemName()
    {
        return annexItemName;
    }

    public void setAnnexItemName(String annexItemName)
    {
        this.annexItemName = annexItemName;
    }

    /**
     * Returns 0 until a result is set, because the field is a primitive int.
     */
    public int getAnnexItemResult()
    {
        return annexItemResult;
    }

    public void setAnnexItemResult(int annexItemResult)
    {
        this.annexItemResult = annexItemResult;
    }

    public String getAnnexItemRemark()
    {
        return annexItemRemark;
    }

    public void setAnnexItemRemark(String annexItemRemark)
    {
        this.annexItemRemark = annexItemRemark;
    }

    @Override
    public String toString()
    {
        // Prints every field as is; unset strings show as "null".
        return "PatrolItem{annexItemId=" + annexItemId + ", annexItemName=" + annexItemName + ", annexItemResult="
            + annexItemResult + ", annexItemRemark=" + annexItemRemark + '}';
    }
}
