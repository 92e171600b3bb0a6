/*
 * Maps integer run-state codes to enum constants, each with a text description, and looks a
 * constant up by code, falling back to UNDEFINE when no code matches.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * 设备类型信息
 *
 */
public enum DeviceRunTypeEnum {
	// 运行状态
	RUN(1, "run"),
	// 未运行状态
	NOT_RUN(0, "not run"),
	// 未定义
	UNDEFINE(-1, "undefine");

	private int runTpye;
	private String description;

	DeviceRunTypeEnum(int runType, String description) {
		this.runTpye = runType;
		this.description = description;
	}

	public int getRunTpye() {
		return runTpye;
	}

	public void setRunTpye(int ticketType) {
		this.runTpye = ticketType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Scans values() in declaration order and compares against each constant's current code, so a
	 * code changed through setRunTpye is matched by its new value; e.g. 1 gives RUN, 7 gives
	 * UNDEFINE.
	 */
	public static DeviceRunTypeEnum getDeviceRunTypeEnum(int reviewType) {
		for (DeviceRunTypeEnum drte : DeviceRunTypeEnum.values()) {
			if (drte.getRunTpye() == reviewType) {
				return drte;
			}
		}

		return UNDEFINE;
	}
}
