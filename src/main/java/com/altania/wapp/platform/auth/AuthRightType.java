/*
 * Lists every access right the app knows, each tied to a fixed string code of the kind found in a
 * server reply. parseRightCode turns such a string back into a constant by exact, case-sensitive
 * comparison and returns INVALID for anything unmatched. Declaration order matters to callers that
 * walk values(), such as the default simulated rights list, which follows this order.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.platform.logmgr.Log;

public enum AuthRightType {
	
	/**
	 * No two constants share a code string, so a lookup's result does not depend on where a
	 * constant sits in the list.
	 */
	WAPP_APP_STATION_MAN_INFO("wAPP810.appStationManInfo"),
	WAPP_APP_STATION_POWER_PROFIT("wAPP810.appStationPowerProfit"),// PR
	WAPP_APP_STATION_DAY_REPORT("wAPP810.appStationDayReport"),
	WAPP_APP_STATION_PLAN_POWER("wAPP810.appStationPlanPower"),// 计划电量
	WAPP_APP_STATION_ANALYSIS("wAPP810.appStationAnalysis"),// 分析
	WAPP_APP_STATION_POWER_LOSE("wAPP810.appStationPowerLose"),// 发电损失

	WAPP_APP_STATION_RADIATION_INTENSITY("wAPP810.appStationRadiationIntensity"),//辐射强度
	WAPP_APP_STATION_F_RATE("wAPP810.appStationFRate"),//计划完成
	WAPP_APP_STATION_ENVIRONMENT("wAPP810.appStationEnvironment"),//环境

	WAPP_APP_CENTRALIZED_MAN("wAPP810.appCentralizedMan"),//集控 电站人员
	WAPP_APP_CENTRALIZED_PRODUCT_POWER("wAPP810.appCentralizedProductPower"),//集控 有功发电量
	WAPP_APP_CENTRALIZED_FULLFILMENT_RATIO("wAPP810.appCentralizedFulfilmentRatio"),//集控 计划完成率
	WAPP_APP_CENTRALIZED_PR("wAPP810.appCentralizedPR"),//集控 性能系数
	WAPP_APP_CENTRALIZED_TICKET("wAPP810.appCentralizedTicket"),//集控 工单统计
	WAPP_APP_CENTRALIZED_ENVIRONMENT("wAPP810.appCentralizedEnvironment"),//环境监测
	WAPP_APP_DEFECT("wAPP810.appDefectMan"),
	
	WAPP_APP_CENTRALIZED_SIMPLEREPORT("wAPP810.appCentralizedSimpleReport"),//简报
	WAPP_APP_CENTRALIZED_STATION_RANKING("wAPP810.appCentralizedStationRanking"),//排名
	WAPP_APP_CENTRALIZED_TABLE("wAPP810.appCentralizedTable"),//报表
	WAPP_APP_CENTRALIZED_TABLE_COSTINFO("wAPP810.appCentralizedCostInfo"),//费用信息
	WAPP_APP_CENTRALIZED_TABLE_CONNECTED_SECHEDULE("wAPP810.appCentralizedConnectedSchedule"),//并网计划
	WAPP_APP_CENTRALIZED_TABLE_RESTRICTED_REPORT("wAPP810.appCentralizedRestrictedReport"),//限电报表
	WAPP_APP_CENTRALIZED_TABLE_MARKET_DEALING("wAPP810.appCentralizedMarketDealing"),//市场交易
	
	WAPP_APP_CENTRALIZED_STATION_ALARM("wAPP810.appCentralizedStationAlarm"),//集控 电站告警
	
	WAPP_APP_CHD_NEW_VERSION("wAPP810.app_NewVersion"),
	WAPP_APP_CHD_REPORT("wAPP810.app_Report"),
	WAPP_APP_CHD_REPORT_GRIDPOWER("wAPP810.app_gridReport"),
	WAPP_APP_CHD_REPORT_LIMITPOWER("wAPP810.app_LimitPowerReport"),
	WAPP_APP_CHD_REPORT_COMPLETIONRATE("wAPP810.app_CompletionrateReport"),
	
	WAPP_APP_STATION_MAN_INFO_NEW("wAPP810.appStationManInfo_new"),// 电站
	WAPP_APP_STATION_DAY_REPORT_NEW("wAPP810.appStationDayReport_new"),// 日报
	WAPP_APP_STATION_ANALYSIS_NEW("wAPP810.appStationAnalysis_new"),// 分析
	WAPP_APP_STATION_ENVIRONMENT_NEW("wAPP810.appStationEnvironment_new"),// 环境
	WAPP_APP_STATION_PLAN_POWER_NEW("wAPP810.appStationPlanPower_new"),// 计划电量
	WAPP_APP_STATION_POWER_PROFIT_NEW("wAPP810.appStationPowerProfit_new"),// PR
	WAPP_APP_STATION_F_RATE_NEW("wAPP810.appStationFRate_new"),// 计划完成率
	WAPP_APP_STATION_POWER_LOSE_NEW("wAPP810.appStationPowerLose_new"),// 发电损失
	WAPP_APP_STATION_RADIATION_INTENSITY_NEW("wAPP810.appStationRadiationIntensity_new"),// 辐射强度
	WAPP_APP_OPREATION("wAPP810.app_operations"),// 运维
	
	
	APP_STATION_MAN("eSCS.appStationMan"),
	
	APP_ALARM_MAN("eSCS.appAlarmMan"),
	APP_ALARM_DEV("eSCS.appAlarmDev"),
	APP_ALARM_OVERLIMIT("eSCS.appAlarmOverLimit"),
	APP_ALARM_ONLINE("eSCS.appAlarmOnline"),
	
	APP_FIXED_MAN("eSCS.appFixedMan"),
	
	APP_OPERATION_MAN("ePMS.appOperationMan"),
	APP_TICKET_MAN("ePMS.appTicketMan"),
	APP_CENTRALIZED("ePMS720.appCentralized"),
	APP_CENTRALIZED_STATION("ePMS720.appStationMan"),
	APP_PATROL("ePMS.appInspection"),

	WAPP_APP_OPER_REGION("wAPP810.app_oper_region"),
	
	WAPP_APP_PATROL("wAPP810.appInspection"),
	WAPP_APP_TICKET_MAN("wAPP810.appTicketMan"),
	WAPP_APP_STATION_MAN("wAPP810.appStationMan"),
	WAPP_APP_ALARM_MAN("wAPP810.appAlarmMan"),
	WAPP_OVERLIMIT_ALARM("wAPP810.appOverLimitAlarm"),//超阈值告警
	WAPP_ANALYSIS_ALARM("wAPP810.appAnalysisAlarm"),//分析类告警
	WAPP_APP_FIXED_MAN("wAPP810.appFixedMan"),
	
	APP_TRUSTEESHIP("ePMS720.appTrusteeship"),
	APP_PERSONAL("ePMS720.appPersonal"),
	
	/**
	 * APP_NO_RIGHT is an ordinary constant matched by its own code. INVALID is the fallback, and
	 * its code is the four-letter text null, not a null reference.
	 */
	APP_NO_RIGHT("noright"),
	INVALID("null");
	private static final String TAG = "AuthRightType";
	
	/**
	 * Set once by a constructor and compared with equals during lookup.
	 */
	private final String mRightCode;
	
	private AuthRightType(long rightCode) {
		this.mRightCode = "";
	}
	
	private AuthRightType(String rightCode) {
		this.mRightCode = rightCode;
	}
	
	/**
	 * Scans values() in declaration order and stops at the first exact match. A null argument
	 * never matches, because equals(null) is false, so it yields INVALID.
	 */
	public static AuthRightType parseRightCode(String rightCode) {
		AuthRightType retRightType = AuthRightType.INVALID;
		
		for (AuthRightType authRightType : AuthRightType.values()) {
			if (authRightType.mRightCode.equals(rightCode)) {
				retRightType = authRightType;
				break;
			}
		}
		// Any INVALID result is logged, including the case where the input was the text null and
		// so matched INVALID's own code.
		if (retRightType == AuthRightType.INVALID) {
			Log.e(TAG,
			        "Invalid right code, please check inoput paramter:" + rightCode);
		}
		return retRightType;
	}
	
	public static AuthRightType parseRightCode(long rightCode) {
		return null;
	}
}
