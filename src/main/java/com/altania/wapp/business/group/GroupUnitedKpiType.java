/*
 * Maps the string keys used for group-level KPI fields to enum constants, each constant holding
 * one key. The static lookup scans all constants in declaration order and returns the first whose
 * key equals the given name exactly. When nothing matches, it falls back to UNKNOWN and writes an
 * error log.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.logmgr.Log;

/*
 *  kpi type
 */
public enum GroupUnitedKpiType {

    /**
     * 装机容量
     */
    GROUP_UNITED_INSTALL_CAPACITY("installed_capacity"),

    /**
     * 理论发电量
     */
    GROUP_UNITED_THEORY_POWER("theory_power"),

    /**
     * 实际发电量
     */
    GROUP_UNITED_PRODUCT_POWER("product_power"),

    /**
     * 上网电量
     */
    GROUP_UNITED_GRIDCONNECTED_POWER("gridconnected_power"),

    /**
     * 计划发电量
     */
    GROUP_UNITED_PLAN_POWER("plan_power"),

    /**
     * 同比
     */
    GROUP_UNITED_PERPOWER_RATIO("perpower_ratio"),

    /**
     * 计划达成率
     */
    GROUP_UNITED_FULFILMENT_RATIO("fulfilment_ratio"),

    /**
     * 绩效系数
     */
    GROUP_UNITED_PERFORMANCE_RATIO("performance_ratio"),

    /**
     * 单位电量
     */
    GROUP_UNITED_ONEMW_POWER("onemw_power"),

    /**
     * 逆变效率
     */
    GROUP_UNITED_INVERTER_EFFICIENCY("inverter_efficiency"),

    /**
     * 环比电量
     */
    GROUP_UNITED_LOOP_POWER("loop_power"),

    /**
     * 购电量
     */
    GROUP_UNITED_BUY_POWER("buy_power"),

    /**
     * 电站自用电量
     */
    GROUP_UNITED_STATUSE_POWER("statuse_power"),

    /**
     * 非统方电量
     */
    GROUP_UNITED_NON_STAT_USE_POWER("non_stat_use_power"),

    /**
     * 统方损耗电量
     */
    GROUP_UNITED_STAT_LOSS_POWER("stat_loss_power"),

    /**
     * 同步电量
     */
    GROUP_UNITED_SYNSTATUSE_POWER("synstatuse_power"),

    /**
     * 统方损耗率
     */
    GROUP_UNITED_STAT_LOSS_RATIO("stat_loss_ratio"),

    /**
     * 电站自用电量占比
     */
    GROUP_UNITED_STATUSE_POWER_RATIO("statuse_power_ratio"),

    /**
     * 非统方电量占比
     */
    GROUP_UNITED_NON_STAT_USE_POWER_RATIO("non_stat_use_power_ratio"),

    /**
     * 同步电量占比
     */
    GROUP_UNITED_SYNSTATUSE_POWER_RATIO("synstatuse_power_ratio"),

    /**
     * 辐照量
     */
    GROUP_UNITED_RADIANT("radiant"),

    /**
     * 开机时间
     */
    GROUP_UNITED_STARTUP_TIME("startup_time"),

    /**
     * 停机时间
     */
    GROUP_UNITED_SHUTDOWN_TIME("shutdown_time"),

    /**
     * 限功率时间
     */
    GROUP_UNITED_LIMIT_TIME("limit_time"),

    /**
     * 故障时间
     */
    GROUP_UNITED_FAULT_TIME("fault_time"),

    /**
     * 站用电费
     */
    GROUP_UNITED_OPERATING_COSTS("operating_costs"),

	/**
     * 故障时间损失电量
     */
    GROUP_UNITED_FAULTTIME_CONSUMING("faulttime_consuming"),

    /**
     * 逆变器暂时失效损失电量
     */
    GROUP_UNITED_LOSE_EFFECTIVENESS("lose_effectiveness"),
    
    /**
     * 拉路损失电量
     */
    GROUP_UNITED_POWER_CUTS("power_cuts"),
    
    /**
     * 组件衰减率
     */
    GROUP_UNITED_PVMODULE_FRATE("pvmodule_frate"),
    
    /**
     * 后台配置理论发电量
     */
    GROUP_UNITED_STANDARD_THEORY_POWER("standard_theory_power"),
    
    /**
     * 工作票总数
     */
    GROUP_UNITED_WORKTICKET_NUM("workticket_num"),
    
    /**
     * 工作票闭环个数
     */
    GROUP_UNITED_WORKTICKET_CLOSELOOP("workticket_closedloop"),
    
    /**
     * 工作票未闭环个数
     */
    GROUP_UNITED_WORKTICKET_OPENLOOP("workticket_openloop"),
    
    /**
     * 工作票闭环时长
     */
    GROUP_UNITED_WORKTICKET_HOUR("workticket_hour"),
    
    /**
     * 逆变器数目
     */
    GROUP_UNITED_INVERTER_NUMBER("inverter_number"),
    
    /**
     * 操作票总数
     */
    GROUP_UNITED_OPERATIONTICKET_NUM("operationticket_num"),
    
    /**
     * 操作票闭环个数
     */
    GROUP_UNITED_OPERATIONTICKET_CLOSEDLOOP("operationticket_closedloop"),
    
    /**
     * 操作票未闭环个数
     */
    GROUP_UNITED_OPERATIONTICKET_OPENLOOP("operationticket_openloop"),
    
    /**
     * 操作票闭环时长
     */
    GROUP_UNITED_OPERATIONTICKET_HOUR("operationticket_hour"),
    
    /**
     * 缺陷单总数
     */
    GROUP_UNITED_FLAWTICKET_NUM("flawticket_num"),
    
    /**
     * 缺陷单闭环个数
     */
    GROUP_UNITED_FLAWTICKET_CLOSEDLOOP("flawticket_closedloop"),
    
    /**
     * 缺陷单未闭环个数
     */
    GROUP_UNITED_FLAWTICKET_OPENLOOP("flawticket_openloop"),
    
    /**
     * 缺陷单闭环时长
     */
    GROUP_UNITED_FLAWTICKET_HOUR("flawticket_hour"),
    
    /**
     * 逆变器故障率
     */
    GROUP_UNITED_INVERTER_FRATE("inverter_frate"),
	
    /**
     * 减排二氧化碳
     */
    GROUP_UNITED_REDUCTION_CO2("reduction_co2"),
    
    /**
     * 等效植树量
     */
    GROUP_UNITED_REDUCTION_TREE("reduction_tree"),
    
    /**
     * 减排煤量
     */
    GROUP_UNITED_REDUCTION_COAL("reduction_coal"),
    
    /**
     * 电量收益
     */
    GROUP_UNITED_POWER_PROFIT("power_profit"),
    
    
    /**
     * 未知
     */
    UNKNOWN("unknown");

    /**
     * Log tag passed to Log.e when a lookup ends on UNKNOWN.
     */
    private static final String TAG = "GroupUnitedKpiType";
    /**
     * The key the lookup compares against. The field is public and not final, so assigning it at
     * run time changes which name resolves to this constant.
     */
    public String kpiType;

    /**
     * Stores the key given in each constant's declaration; it runs once per constant when the enum
     * class is initialised.
     */
    GroupUnitedKpiType(String filedType) {
        this.kpiType = filedType;
    }

    /**
     * Returns the constant whose key equals filedName, compared case-sensitively with
     * String.equals, so "Radiant" does not match "radiant" and yields UNKNOWN. A null filedName
     * matches nothing because type.kpiType.equals(null) is false, so it also yields UNKNOWN.
     */
    public static GroupUnitedKpiType getGroupUnitedKpiType(String filedName) {
        // Default result, kept when the loop finds no match.
        GroupUnitedKpiType retUnitedKpiType = UNKNOWN;
        GroupUnitedKpiType[] unitedType = GroupUnitedKpiType.values();
        // Linear scan in declaration order. The break stops at the first hit, so if two constants
        // ever shared a key, the earlier-declared one would always win.
        for (GroupUnitedKpiType type : unitedType) {
            if (type.kpiType.equals(filedName)) {
                retUnitedKpiType = type;
                break;
            }
        }
        // The check compares the result with UNKNOWN rather than recording whether a match
        // happened. Looking up "unknown" itself therefore matches UNKNOWN and still logs an error.
        if (retUnitedKpiType == UNKNOWN) {
            Log.e(TAG, "Unknown information: " + filedName);
        }
        return retUnitedKpiType;
    }
}
