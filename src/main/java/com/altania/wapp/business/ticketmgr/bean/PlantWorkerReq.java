/*
 * Carries the paging request parameters, page number and page size, plus an optional sid. The
 * no-argument constructor leaves both numbers at 0 and sid null, the two-argument constructor
 * leaves sid null, and the setters can change any field later.
 */
package com.altania.wapp.business.ticketmgr.bean;

public class PlantWorkerReq {
	private int mPageNo;
	private int mPageSize;
	private String mSid;
	
	public PlantWorkerReq(){
		
	}
	
	public PlantWorkerReq(int mPageNo, int mPageSize){
		this.mPageNo = mPageNo;
		this.mPageSize = mPageSize;
	}
	
	public PlantWorkerReq(int mPageNo, int mPageSize, String sId){
		this.mPageNo = mPageNo;
		this.mPageSize = mPageSize;
		this.mSid = sId;
	}

	public int getmPageNo() {
		return mPageNo;
	}

	public void setmPageNo(int mPageNo) {
		this.mPageNo = mPageNo;
	}

	public int getmPageSize() {
		return mPageSize;
	}

	public void setmPageSize(int mPageSize) {
		this.mPageSize = mPageSize;
	}

	public String getSid() {
		return mSid;
	}

	public void setSid(String sId) {
		this.mSid = sId;
	}

	@Override
	public String toString() {
		// The label reads "sId" while the field is mSid.
		return "PlantWorkerReq [mPageNo=" + mPageNo + ", mPageSize=" + mPageSize + ", sId=" + mSid + "]";
	}
	
}
