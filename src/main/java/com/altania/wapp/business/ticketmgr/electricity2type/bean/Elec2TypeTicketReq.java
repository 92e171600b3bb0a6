/*
 * Parameter holder for ticket task-list queries: the assignee, the ticket kind and node name to
 * filter by, the page number and page size, the ticket type, the language and an optional ticket
 * id. Values come from one of the two constructors and can be changed with setters, and toString
 * prints all of them. The fields are protected so subclasses such as Elec2TypeTicketDoneReq share
 * them directly.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * 电气二种工作票已办任务的发送信息
 *
 */
public class Elec2TypeTicketReq
{
    /**
     * 待办人、审批人
     */
    protected String mAssignee;

    /**
     * 工作票选中种类
     */
    protected String mProcDefNameQueryInfo;

    /**
     * 选中节点名称
     */
    protected String mTaskNameQueryInfo;

    /**
     * 请求当前页
     */
    protected int mPageNo;

    /**
     * 展示列表的页大小
     **/
    protected int mPageSize;
    
    /**
     * 工作票类型
     */
    protected String type;

    /**
     * 国际化类型
     */
    protected String languageType;
    
    /**
     * 工作票ID
     */
    protected String mSId;

    /**
     * Seven-argument form; mSId stays null until setsId is called.
     */
    public Elec2TypeTicketReq(String mAssignee,
                              String mProcDefNameQueryInfo,
                              String mTaskNameQueryInfo,
                              int mPageNo,
                              int mPageSize, String type, String languageType)
    {
        this.mAssignee = mAssignee;
        this.mProcDefNameQueryInfo = mProcDefNameQueryInfo;
        this.mTaskNameQueryInfo = mTaskNameQueryInfo;
        // Page number and size are stored as given, with no check for zero or negative values.
        this.mPageNo = mPageNo;
        this.mPageSize = mPageSize;
        this.type = type;
        this.languageType = languageType;
    }
    
    /**
     * Eight-argument form; the ticket id comes sixth, between mPageSize and type, and since all
     * three trailing parameters are Strings, passing them in the wrong order still compiles.
     */
    public Elec2TypeTicketReq(String mAssignee,
            String mProcDefNameQueryInfo,
            String mTaskNameQueryInfo,
            int mPageNo,
            int mPageSize,
            String mSid, String type, String languageType)
	{
	this.mAssignee = mAssignee;
	this.mProcDefNameQueryInfo = mProcDefNameQueryInfo;
	this.mTaskNameQueryInfo = mTaskNameQueryInfo;
	this.mPageNo = mPageNo;
	this.mPageSize = mPageSize;
	this.mSId = mSid;
	this.type = type;
	this.languageType = languageType;
	}

    public String getmAssignee()
    {
        return mAssignee;
    }

    public void setmAssignee(String mAssignee)
    {
        this.mAssignee = mAssignee;
    }

    public String getmProcDefNameQueryInfo()
    {
        return mProcDefNameQueryInfo;
    }

    public void setmProcDefNameQueryInfo(String mProcDefNameQueryInfo)
    {
        this.mProcDefNameQueryInfo = mProcDefNameQueryInfo;
    }

    public String getmTaskNameQueryInfo()
    {
        return mTaskNameQueryInfo;
    }

    public void setmTaskNameQueryInfo(String mTaskNameQueryInfo)
    {
        this.mTaskNameQueryInfo = mTaskNameQueryInfo;
    }

    public int getmPageNo()
    {
        return mPageNo;
    }

    public void setmPageNo(int mPageNo)
    {
        this.mPageNo = mPageNo;
    }

    public int getmPageSize()
    {
        return mPageSize;
    }

    public void setmPageSize(int mPageSize)
    {
        this.mPageSize = mPageSize;
    }

    /**
     * The getter is named getSid and the setter setsId; both address mSId.
     */
    public String getSid() {
		return mSId;
	}

	public void setsId(String sId) {
		mSId = sId;
	}

	public String getLanguageType() {
		return languageType;
	}

	public void setLanguageType(String languageType) {
		this.languageType = languageType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * String fields are printed inside quotes, so a null field shows as 'null' and an empty one as
	 * ''.
	 */
	@Override
	public String toString() {
		return "Elec2TypeTicketReq{" +
				"mAssignee='" + mAssignee + '\'' +
				", mProcDefNameQueryInfo='" + mProcDefNameQueryInfo + '\'' +
				", mTaskNameQueryInfo='" + mTaskNameQueryInfo + '\'' +
				", mPageNo=" + mPageNo +
				", mPageSize=" + mPageSize +
				", mSId='" + mSId + '\'' +
				", type='" + type + '\'' +
				", languageType='" + languageType + '\'' +
				'}';
	}
}
