/*
 * Collects what a finished patrol report carries: base info as string pairs, the steps, the check
 * items and the path of the zipped attachment file. The setters store the caller's objects without
 * copying, so later changes to those objects show in the report.
 */
package com.altania.wapp.business.patrol.entity;

import com.altania.wapp.business.patrol.PatrolUnfinishedReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****************************************************
 *
 * 巡检完成报告: 基本信息(annexBaseInfo), 步骤, 检查项, 以及附件(照片)目录
 * 
 ****************************************************/
public class PatrolReport
{
    /**
     * 附件压缩包的存放目录
     */
    public static final String PATROL_ATTACH_ZIP_PATH = PatrolUnfinishedReport.PATROL_ATTACH_ZIP_PATH;

    /**
     * Starts as an empty map, so getBaseInfo is non-null unless setBaseInfo is given null. Steps,
     * items and the attachment file stay null until they are set.
     */
    private Map<String, String> mBaseInfo = new HashMap<String, String>();

    private List<PatrolStep> mSteps;

    private List<PatrolItem> mItems;

    private String mAttachsFile;

    public Map<String, String> getBaseInfo()
    {
        return mBaseInfo;
    }

    public void setBaseInfo(Map<String, String> baseInfo)
    {
        this.mBaseInfo = baseInfo;
    }

    public List<PatrolStep> getSteps()
    {
        return mSteps;
    }

    public void setSteps(List<PatrolStep> steps)
    {
        this.mSteps = steps;
    }

    public List<PatrolItem> getItems()
    {
        return mItems;
    }

    public void setItems(List<PatrolItem> items)
    {
        this.mItems = items;
    }

    public String getAttachsFile()
    {
        return mAttachsFile;
    }

    public void setAttachsFile(String attachsFile)
    {
        this.mAttachsFile = attachsFile;
    }
}
