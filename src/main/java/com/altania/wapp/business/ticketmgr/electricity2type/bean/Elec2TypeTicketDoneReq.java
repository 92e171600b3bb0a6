/*
 * Request parameters for the completed-task list query; it adds no fields or behavior and only
 * forwards to the two Elec2TypeTicketReq constructors, one that takes a ticket id and one that
 * does not.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * 电气二种工作票已办任务的发送信息
 *
 */
public class Elec2TypeTicketDoneReq extends Elec2TypeTicketReq
{

    /**
     * The ticket id is passed sixth, before type and languageType, matching the parent's
     * eight-argument order.
     */
    public Elec2TypeTicketDoneReq(String mAssignee,
                                  String mProcDefNameQueryInfo,
                                  String mTaskNameQueryInfo,
                                  int mPageNo,
                                  int mPageSize,
                                  String mSid, String type, String languageType)
    {
        super(mAssignee, mProcDefNameQueryInfo, mTaskNameQueryInfo, mPageNo,
                mPageSize, mSid, type, languageType);
    }

    /**
     * @param mAssignee 待办人
     * @param mProcDefNameQueryInfo 种类
     * @param mTaskNameQueryInfo 节点名称
     * @param mPageNo 当前页
     * @param mPageSize 每页展示数
     */
    public Elec2TypeTicketDoneReq(String mAssignee,
    		String mProcDefNameQueryInfo,
    		String mTaskNameQueryInfo,
    		int mPageNo,
    		int mPageSize,
    		String type,
    		String languageType)
    {
    	// No ticket id is given, so the inherited mSId stays null.
    	super(mAssignee, mProcDefNameQueryInfo, mTaskNameQueryInfo, mPageNo,
    			mPageSize, type, languageType);
    }

}
