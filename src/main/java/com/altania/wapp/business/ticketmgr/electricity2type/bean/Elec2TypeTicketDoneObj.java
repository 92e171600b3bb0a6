/*
 * Plain value holder for one completed workflow task as read from a server list entry, plus the id
 * and name of its work ticket. Fields are filled through one of the constructors or through
 * setters, and toString prints all nine.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * 已办任务信息
 *
 */
public class Elec2TypeTicketDoneObj
{
    /**
     * 任务的待办人
     */
    private String mAssignee;

    /**
     * 任务的类型简称
     */
    private String mProcDefName;

    /**
     * 任务的节点名称
     */
    private String mTaskName;

    /**
     * 任务的内容描述
     */
    private String mTaskContent;

    /**
     * 任务的发起人
     */
    private String mProcStartUser;

    /**
     * 任务的唯一标识
     */
    private String mProcInsId;

    /**
     * 任务的创建时间
     */
    private String mTaskStartTime;
    
    /**
     * 工作票的唯一标识
     */
    private String mSid;
    
    /**
     * 工作票的唯一标识名称
     */
    private String mSname;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public Elec2TypeTicketDoneObj()
    {
    }

    /**
     * Seven-argument form; mSid and mSname stay null.
     */
    public Elec2TypeTicketDoneObj(String mAssignee, String mProcDefName,
                                  String mTaskName, String mTaskContent,
                                  String mProcStartUser, String mProcInsId, String mTaskStartTime)
    {
        this.mAssignee = mAssignee;
        this.mProcDefName = mProcDefName;
        this.mTaskName = mTaskName;
        this.mTaskContent = mTaskContent;
        this.mProcStartUser = mProcStartUser;
        this.mProcInsId = mProcInsId;
        this.mTaskStartTime = mTaskStartTime;
    }
    
    /**
     * Delegates to the nine-argument constructor with a null sname, so only mSname is left unset.
     */
    public Elec2TypeTicketDoneObj(String mAssignee, String mProcDefName,
            String mTaskName, String mTaskContent,
            String mProcStartUser, String mProcInsId, String mTaskStartTime, String sid)
    {
    	this(mAssignee, mProcDefName, mTaskName, mTaskContent, mProcStartUser, mProcInsId, mTaskStartTime, sid, null);
    }
    
    /**
     * Full constructor; the last two parameters, sid and sname, are stored into mSid and mSname.
     */
    public Elec2TypeTicketDoneObj(String mAssignee, String mProcDefName,
            String mTaskName, String mTaskContent,
            String mProcStartUser, String mProcInsId, String mTaskStartTime, String sid, String sname)
    {
    	this.mAssignee = mAssignee;
    	this.mProcDefName = mProcDefName;
    	this.mTaskName = mTaskName;
    	this.mTaskContent = mTaskContent;
    	this.mProcStartUser = mProcStartUser;
    	this.mProcInsId = mProcInsId;
    	this.mTaskStartTime = mTaskStartTime;
    	this.mSid = sid;
    	this.mSname = sname;
    }

    /**
     * Getters and setters keep the field's m prefix in their names, as in getmAssignee and
     * setmAssignee.
     */
    public String getmAssignee()
    {
        return mAssignee;
    }

    public void setmAssignee(String mAssignee)
    {
        this.mAssignee = mAssignee;
    }

    public String getmProcDefName()
    {
        return mProcDefName;
    }

    public void setmProcDefName(String mProcDefName)
    {
        this.mProcDefName = mProcDefName;
    }

    public String getmTaskName()
    {
        return mTaskName;
    }

    public void setmTaskName(String mTaskName)
    {
        this.mTaskName = mTaskName;
    }

    public String getmTaskContent()
    {
        return mTaskContent;
    }

    public void setmTaskContent(String mTaskContent)
    {
        this.mTaskContent = mTaskContent;
    }

    public String getmProcStartUser()
    {
        return mProcStartUser;
    }

    public void setmProcStartUser(String mProcStartUser)
    {
        this.mProcStartUser = mProcStartUser;
    }

    public String getmProcInsId()
    {
        return mProcInsId;
    }

    public void setmProcInsId(String mProcInsId)
    {
        this.mProcInsId = mProcInsId;
    }

    public String getmTaskStartTime()
    {
        return mTaskStartTime;
    }

    public void setmTaskStartTime(String mTaskStartTime)
    {
        this.mTaskStartTime = mTaskStartTime;
    }
    
    /**
     * The ticket-id pair is named getsId and setsId rather than following the getm pattern; both
     * read and write mSid.
     */
    public String getsId()
    {
		return mSid;
	}

	public void setsId(String sId)
	{
		this.mSid = sId;
	}

	/**
	 * Returns null when the task was built without a ticket name.
	 */
	public String getmSname() {
		return mSname;
	}

	public void setmSname(String mSname) {
		this.mSname = mSname;
	}

	/**
	 * Lists all nine fields in declaration order; a field that was never set prints as the text
	 * null.
	 */
	@Override
    public String toString()
    {
        return "Elec2TypeTicketDoneObj [mAssignee=" + mAssignee
               + ", mProcDefName=" + mProcDefName + ", mTaskName=" + mTaskName
               + ", mTaskContent=" + mTaskContent + ", mProcStartUser="
               + mProcStartUser + ", mProcInsId=" + mProcInsId
               + ", mTaskStartTime=" + mTaskStartTime + ", mSid=" + mSid + ", mSname=" + mSname
               + "]";
    }
}
