/*
 * Maps a device category to an integer code and a text description, with UNDEFINE as the fallback
 * for lookups by code or by description.
 */
package com.altania.wapp.business.ticketmgr.bean;

public enum DeviceTypeEnum {
	    DEVICE_TYPE1(0,"一次设备"),
	    DEVICE_TYPE2(1,"二次设备"),
	    UNDEFINE(-1,"undefine");

	    private int typeCode = 1;
	    private String typeDes = null;

	    private DeviceTypeEnum(int typeCode,String typeDes){
	        this.typeCode = typeCode;
	        this.typeDes = typeDes;
	    }




	    public int getTypeCode() {
	        return typeCode;
	    }

	    /**
	     * The setters change the shared enum constant itself, so they also change what both
	     * getDeviceType lookups match for the rest of the program.
	     */
	    public void setTypeCode(int typeCode) {
	        this.typeCode = typeCode;
	    }

	    public String getTypeDes() {
	        return typeDes;
	    }

	    public void setTypeDes(String typeDes) {
	        this.typeDes = typeDes;
	    }

	    /**
	     * Scans the constants in declaration order and returns the first one whose code matches;
	     * for example, 5 yields UNDEFINE.
	     */
	    public static DeviceTypeEnum getDeviceType(int typeCode){
	        for(DeviceTypeEnum dte:DeviceTypeEnum.values()){
	            if(dte.getTypeCode() == typeCode){
	                return dte;
	            }
	        }
	        return UNDEFINE;
	    }

	    /**
	     * Compares each constant's description with equals. A null argument or an unknown text
	     * falls through to UNDEFINE.
	     */
	    public static DeviceTypeEnum getDeviceType(String typeDes){
	        for(DeviceTypeEnum dte:DeviceTypeEnum.values()){
	            if(dte.getTypeDes().equals(typeDes)){
	                return dte;
	            }
	        }
	        return UNDEFINE;
	    }
}
