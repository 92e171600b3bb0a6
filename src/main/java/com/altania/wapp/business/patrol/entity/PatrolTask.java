package com.altania.wapp.business.patrol.entity;

/****************************************************
 *
 * 巡检任务类
 * 
 ****************************************************/
public class PatrolTask
{

    /**
     * 任务ID
     */
    private String taskId;

    /**
     * 任务状态
     */
    private int taskStatus;

    /**
     * 任务名称
     */
    private String patrolName;

    /**
     * 任务创建时间
     */
    private long createTime;

    /**
     * 构造函数
     * @param taskId 巡检任务唯一标识ID
     * @param taskStatus 巡检任务状态
     * @param patrolName 巡检任务名称
     * @param createTime 巡检任务创建时间
     */
    public PatrolTask(String taskId, int taskStatus, String patrolName, long createTime)
    {
        // Fields are set only here. The class has getters but no setters, so a task's values
        // cannot change after construction.
        this.taskId = taskId;
        this.taskStatus = taskStatus;
        this.patrolName = patrolName;
        this.createTime = createTime;
    }
    /**
     * @return 巡检任务唯一标识ID
     */
    public String getTaskId()
    {
        return taskId;
    }
    /**
     * @return 巡检任务状态
     */
    public int getTaskStatus()
    {
        return taskStatus;
    }
    /**
     * @return the patrolName
     */
    public String getPatrolName()
    {
        return patrolName;
    }
    /**
     * @return the createTime
     */
    public long getCreateTime()
    {
        return createTime;
    }

    @Override
    public String toString()
    {
        // Lists every field and is meant for logging.
        return "PatrolTask{" + "taskId='" + taskId + '\'' + ", taskStatus=" + taskStatus + ", patrolName='" + patrolName + '\''
               + ", createTime=" + createTime + '}';
    }
}
