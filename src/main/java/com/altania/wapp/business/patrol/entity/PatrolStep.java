/*
 * Holds one step of a patrol task: its code, its time as a long and a remark. The no-argument
 * constructor leaves the code 0, the time 0 and the remark null for filling through the setters.
 * The other constructor sets all three at once.
 */
package com.altania.wapp.business.patrol.entity;

/****************************************************
 *
 * 巡检步骤: 步骤编码(1 到达, 2 完成), 服务器时区的时间, 备注
 * 
 ****************************************************/
public class PatrolStep
{
    private int stepCode;

    private long stepTime;

    private String stepRemark;

    public PatrolStep()
    {
    }

    /**
     * Stores the arguments as given, with no check on the code or time.
     */
    public PatrolStep(int stepCode, long stepTime, String stepRemark)
    {
        this.stepCode = stepCode;
        this.stepTime = stepTime;
        this.stepRemark = stepRemark;
    }

    public int getStepCode()
    {
        return stepCode;
    }

    public void setStepCode(int stepCode)
    {
        this.stepCode = stepCode;
    }

    public long getStepTime()
    {
        return stepTime;
    }

    public void setStepTime(long stepTime)
    {
        this.stepTime = stepTime;
    }

    public String getStepRemark()
    {
        return stepRemark;
    }

    public void setStepRemark(String stepRemark)
    {
        this.stepRemark = stepRemark;
    }

    @Override
    public String toString()
    {
        return "PatrolStep{stepCode=" + stepCode + ", stepTime=" + stepTime + ", stepRemark=" + stepRemark + '}';
    }
}
