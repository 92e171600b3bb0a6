package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * Adds no state of its own; the two constructors differ only in whether a busy flag is passed on.
 */
public  class  Elec2TypeTicketTodoReq extends Elec2TypeTicketReq{
	/**
	 *   
	 * @param assignee              参与人名称
	 * @param procDefNameQueryInfo  流程名称
	 * @param taskNameQueryInfo     任务名称
	 * @param pageNo                页码
	 * @param pageSize              每页记录数
	 * @param type                  类型
	 * @param languageType          语言
	 */
	public Elec2TypeTicketTodoReq(String assignee,
			String procDefNameQueryInfo, String taskNameQueryInfo, int pageNo,
			int pageSize ,String type,
			String languageType) {
		super(assignee, procDefNameQueryInfo, taskNameQueryInfo, pageNo,
				pageSize, type, languageType);
	}

	/**
	 *   
	 * @param assignee              参与人名称
	 * @param procDefNameQueryInfo  流程名称
	 * @param taskNameQueryInfo     任务名称
	 * @param pageNo                页码
	 * @param pageSize              每页记录数
	 * @param sId                   忙碌标志
	 * @param type                  类型
	 * @param languageType          语言
	 */
	public Elec2TypeTicketTodoReq(String assignee,
			String procDefNameQueryInfo, String taskNameQueryInfo, int pageNo,
			int pageSize ,String sId,String type,
			String languageType) {
		// sId sits between pageSize and type, and all three are Strings after pageSize. Swapping
		// sId and type still compiles, so watch the order.
		super(assignee, procDefNameQueryInfo, taskNameQueryInfo, pageNo,
				pageSize, sId, type, languageType);
	}
	
}
