package com.altania.wapp.ui.maintain.defects;

/**
 * The task message sent with a workflow step (taskMessage {taskDesc, taskOperation}).
 */
public class InfoForQuery {

	private String taskDesc;
	private String taskOperation;

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public String getTaskOperation() {
		return taskOperation;
	}

	public void setTaskOperation(String taskOperation) {
		this.taskOperation = taskOperation;
	}
}
