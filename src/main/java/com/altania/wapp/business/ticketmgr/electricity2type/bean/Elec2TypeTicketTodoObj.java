/*
 * Holds one to-do workflow task as plain strings: the task, its assignee, the process instance and
 * definition identifiers, the business key, names, content, the start user and start time, plus
 * the busy flag mSid and the busy user name mSname. An instance is either built empty and filled
 * through setters, or built through one of three value constructors. Values are stored exactly as
 * given, with no parsing or checks. toString prints every field.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * The object is mutable, and every field stays null until a constructor or setter assigns it.
 */
public class Elec2TypeTicketTodoObj {
	/**
	 * 任务ID
	 */
	private String mTaskId;
	
	/**
	 * 参与人名称
	 */
	private String mAssignee;
	
	/**
	 * 任务节点ID
	 */
	private String mTaskDefKey;
	
	/**
	 * 流程实例ID
	 */
	private String mProcInsId;
	
	/**
	 * 流程定义ID
	 */
	private String mProcDefId;
	
	/**
	 * 流程定义KEY
	 */
	private String mProcDefKey;
	
	/**
	 * 流程名称
	 */
	private String mProcDefName;
	
	/**
	 * 业务键值
	 */
	private String mBusinessKey;
	
	/**
	 * 任务名称
	 */
	private String mTaskName;
	
	/**
	 * 任务内容
	 */
	private String mTaskContent;
	
	/**
	 * 发起人
	 */
	private String mProcStartUser;
	
	/**
	 * 流程启动时间
	 */
	private String mTaskStartTime;
	
	/**
	 * 工单忙碌标志
	 */
	private String mSid;
	
	/**
	 * 忙碌用户名
	 */
	private String mSname;
	
	/**
	 * Leaves all fourteen fields null, so callers must fill them through the setters.
	 */
	public Elec2TypeTicketTodoObj(){
		
	}
	
	/**
	 * Sets the twelve task and process fields only, so mSid and mSname stay null.
	 */
	public Elec2TypeTicketTodoObj(String taskId, String assignee,
			String taskDefKey, String procInsId, String procDefId,
			String procDefKey, String procDefName, String businessKey,
			String taskName, String taskContent, String procStartUser,
			String taskStartTime) {
		// Kept separate from the longer overloads, so any change to the shared field assignments
		// must be made here as well as in the fourteen-argument constructor.
		super();
		this.mTaskId = taskId;
		this.mAssignee = assignee;
		this.mTaskDefKey = taskDefKey;
		this.mProcInsId = procInsId;
		this.mProcDefId = procDefId;
		this.mProcDefKey = procDefKey;
		this.mProcDefName = procDefName;
		this.mBusinessKey = businessKey;
		this.mTaskName = taskName;
		this.mTaskContent = taskContent;
		this.mProcStartUser = procStartUser;
		this.mTaskStartTime = taskStartTime;
	}
	
	/**
	 * Delegates to the full constructor with sName null, so mSid is set and mSname stays null.
	 */
	public Elec2TypeTicketTodoObj(String taskId, String assignee,
			String taskDefKey, String procInsId, String procDefId,
			String procDefKey, String procDefName, String businessKey,
			String taskName, String taskContent, String procStartUser,
			String taskStartTime,String sId) {
		this(taskId, assignee, taskDefKey, procInsId, procDefId, procDefKey, procDefName, businessKey, taskName, taskContent, procStartUser, taskStartTime, sId, null);
	}
	
	/**
	 * The only constructor that sets mSname from an argument; the thirteen-argument overload
	 * passes null for it.
	 */
	public Elec2TypeTicketTodoObj(String taskId, String assignee,
			String taskDefKey, String procInsId, String procDefId,
			String procDefKey, String procDefName, String businessKey,
			String taskName, String taskContent, String procStartUser,
			String taskStartTime,String sId, String sName) {
		super();
		this.mTaskId = taskId;
		this.mAssignee = assignee;
		this.mTaskDefKey = taskDefKey;
		this.mProcInsId = procInsId;
		this.mProcDefId = procDefId;
		this.mProcDefKey = procDefKey;
		this.mProcDefName = procDefName;
		this.mBusinessKey = businessKey;
		this.mTaskName = taskName;
		this.mTaskContent = taskContent;
		this.mProcStartUser = procStartUser;
		this.mTaskStartTime = taskStartTime;
		this.mSid = sId;
		this.mSname = sName;
	}

	public String getmTaskId() {
		return mTaskId;
	}

	public void setmTaskId(String taskId) {
		this.mTaskId = taskId;
	}

	public String getmAssignee() {
		return mAssignee;
	}

	public void setmAssignee(String assignee) {
		this.mAssignee = assignee;
	}

	public String getmTaskDefKey() {
		return mTaskDefKey;
	}

	public void setmTaskDefKey(String taskDefKey) {
		this.mTaskDefKey = taskDefKey;
	}

	public String getmProcInsId() {
		return mProcInsId;
	}

	public void setmProcInsId(String procInsId) {
		this.mProcInsId = procInsId;
	}

	public String getmProcDefId() {
		return mProcDefId;
	}

	public void setmProcDefId(String procDefId) {
		this.mProcDefId = procDefId;
	}

	public String getmProcDefKey() {
		return mProcDefKey;
	}

	public void setmProcDefKey(String procDefKey) {
		this.mProcDefKey = procDefKey;
	}

	public String getmProcDefName() {
		return mProcDefName;
	}

	public void setmProcDefName(String procDefName) {
		this.mProcDefName = procDefName;
	}

	public String getmBusinessKey() {
		return mBusinessKey;
	}

	public void setmBusinessKey(String businessKey) {
		this.mBusinessKey = businessKey;
	}

	public String getmTaskName() {
		return mTaskName;
	}

	public void setmTaskName(String taskName) {
		this.mTaskName = taskName;
	}

	public String getmTaskContent() {
		return mTaskContent;
	}

	public void setmTaskContent(String taskContent) {
		this.mTaskContent = taskContent;
	}

	public String getmProcStartUser() {
		return mProcStartUser;
	}

	public void setmProcStartUser(String procStartUser) {
		this.mProcStartUser = procStartUser;
	}

	public String getmTaskStartTime() {
		return mTaskStartTime;
	}

	public void setmTaskStartTime(String taskStartTime) {
		this.mTaskStartTime = taskStartTime;
	}
	
	/**
	 * Returns mSid, the busy flag. Its accessor pair is named getsId and setsId, unlike the getm
	 * and setm prefix used by the other fields.
	 */
	public String getsId() {
		return mSid;
	}

	public void setsId(String sId) {
		this.mSid = sId;
	}

	/**
	 * Returns the busy user name, which is null for objects built by the twelve- or
	 * thirteen-argument constructors unless setmSname has been called.
	 */
	public String getmSname() {
		return mSname;
	}

	public void setmSname(String mSname) {
		this.mSname = mSname;
	}

	/**
	 * Lists all fourteen fields in declaration order, and string concatenation prints null fields
	 * as "null", so calling it never throws on unset values.
	 */
	@Override
	public String toString() {
		return "Elec2TypeTicketTodoObj [mTaskId=" + mTaskId + ", mAssignee="
				+ mAssignee + ", mTaskDefKey=" + mTaskDefKey + ", mProcInsId="
				+ mProcInsId + ", mProcDefId=" + mProcDefId + ", mProcDefKey="
				+ mProcDefKey + ", mProcDefName=" + mProcDefName
				+ ", mBusinessKey=" + mBusinessKey + ", mTaskName=" + mTaskName
				+ ", mTaskContent=" + mTaskContent + ", mProcStartUser="
				+ mProcStartUser + ", mTaskStartTime=" + mTaskStartTime
				+ ", mSid=" + mSid + ", mSname=" + mSname + "]";
	}
}
