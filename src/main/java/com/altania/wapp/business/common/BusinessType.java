/*
 * Maps integer business codes to constants; parse scans values() in declaration order, returns the
 * first constant whose code matches, and falls back to INVALID_SVR (-1) when none does.
 */
package com.altania.wapp.business.common;

/**
 * [table{用途}业务编号，用来标识业务]
 *
 */
public enum BusinessType 
{
    /**
     * 场站列表权限
     */
    STATION_LIST(0x00), 
    /**
     * 票据管理界面权限
     */
    TICKET_MANAGEMENT(0x01),
    /**
     * 资产管理界面权限
     */
    ASSETS_MANAGEMENT(0x02),
    /**
     * 告警管理界面权限
     */
    WARNING_MANAGEMENT(0x03),
    /**
     * 生产运营界面权限
     */
    OPERATIONS_STATEMENT(0x04),
    /**
     * 巡检任务管理界面权限
     */
    MOBILE_PATROL(0x05),
    INVALID_SVR(-1);
    
    private final int mCode;
    
    private BusinessType(int code)
    {
        mCode = code;
    }
    public static BusinessType parse(int originalCode)
    {
    	BusinessType code = INVALID_SVR;
        for (BusinessType ut : BusinessType.values())
        {
            if (ut.mCode == originalCode)
            {
                code = ut;
                break;
            }
        }
        return code;
    }
}
