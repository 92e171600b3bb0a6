/*
 * Lists the plant worker request kinds, each with an integer code and a text label, and maps codes
 * back to kinds.
 */
package com.altania.wapp.business.ticketmgr.bean;

public enum PlantWorkerReqType {
	PLANT_WORKER_LIST(1, "plant_worker_list"),// 获取成员列表
    SIGN(2, "sign"),// 签名
	UNDEFINE(-1,"undefine");

	private int typeCode = -1;
	private String decribe = null;

	private PlantWorkerReqType(int typeCode, String decribe) {
		this.typeCode = typeCode;
		this.decribe = decribe;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}
	
	public String getDecribe() {
		return decribe;
	}

	public void setDecribe(String decribe) {
		this.decribe = decribe;
	}

	/**
	 * Codes 1 and 2 return their matching kinds. Any other code, including -1, returns UNDEFINE.
	 */
	public static PlantWorkerReqType getPlantWorkerReqType(int typeCode) {
		for (PlantWorkerReqType type : values()) {
			if (type.getTypeCode() == typeCode) {
				return type;
			}
		}
		return UNDEFINE;
	}

}
