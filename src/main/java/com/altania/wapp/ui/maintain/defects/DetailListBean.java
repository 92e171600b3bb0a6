package com.altania.wapp.ui.maintain.defects;

/**
 * One step of a defect's workflow as the detail screen lists it: who handled it, when, what was
 * written, the step name (status1) and the operation code (status2, "0" to "7").
 */
public class DetailListBean {

	private String name;
	private long time;
	private String describe;
	private String status1;
	private String status2;

	public DetailListBean(String name, long time, String describe, String status1, String status2) {
		this.name = name;
		this.time = time;
		this.describe = describe;
		this.status1 = status1;
		this.status2 = status2;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public String getDescribe() {
		return describe;
	}

	public String getStatus1() {
		return status1;
	}

	public String getStatus2() {
		return status2;
	}
}
