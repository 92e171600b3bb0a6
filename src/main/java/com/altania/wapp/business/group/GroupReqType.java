/*
 * Lists the requests the app can make; each constant ties together a result class, a numeric
 * message type and a URL path suffix. createRetMsgObj turns a constant into an empty object of its
 * result class, ready to parse a reply or fill simulated data. Neither the numbers nor the
 * suffixes are unique across constants, so code mapping either one back to a constant cannot count
 * on a single match.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.business.jingyuntonggroup.CustomizedInfo;
import com.altania.wapp.business.jingyuntonggroup.GroupPowerJYT;
import com.altania.wapp.business.xiexingroup.StationTicketList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.ui.common.picker.AcceIdInfo;
import com.altania.wapp.ui.common.picker.CheckPersonInfo;
import com.altania.wapp.ui.common.picker.CorporrationInfo;
import com.altania.wapp.ui.common.picker.RMIStationInfo;
import com.altania.wapp.ui.common.picker.SpareType;
import com.altania.wapp.ui.common.picker.StoreKeeper;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareExportListInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport.SpareExportSingleInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.OneBooleanDataInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareImportListInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.SpareImportSingleInfo;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareLedger.SpareLedgerInfo;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.AlarmMessageInfo;

/**
 * App与服务器交互的命令枚举类型
 */
public enum GroupReqType {
    /**
     * The appGroupKpi summary requests use 2601 to 2617 in unbroken order.
     */
    GROUP_INFO(GroupInfoKpi.class, 2601, "appGroupKpi/getGroupInfoKpi"),// 获取Kpi信息
    GROUP_POWER_PANDECT(GroupPowerPandect.class, 2602, "appGroupKpi/getGroupPowerPandectKpi"),// 获取发电信息
    GROUP_ENVIRONMENT(GroupEnvironment.class, 2603, "appGroupKpi/getGroupEnvironmentKpi"),// 获取环境信息
    GROUP_CONSTRUCT(GroupConstruct.class, 2604, "appGroupKpi/getGroupConstructKpi"),// 获取施工进度信息
    GROUP_TICKET(GroupTicket.class, 2605, "appGroupKpi/getGroupTicketKpi"), // 获取工单信息
    GROUP_PRODUCT_POWER(GroupProductPower.class, 2606, "appGroupKpi/getGroupProductPower"), // 获取月度发电曲线，区域下电站汇总
    GROUP_POWER(GroupPower.class, 2607, "appGroupKpi/getGroupPowerKpi"), // 获取月度发电量，区域下电站汇总
    GROUP_STATION_POWERPR(StationPowerProductPerRatioList.class, 2608, "appGroupKpi/listStationPowerPR"),// 获取发电量与排名信息，区域下所有电站
    GROUP_STATION_PERPOWER_RATIO(StationPowerUsePerRatioList.class, 2609, "appGroupKpi/listStationPerPowerRatio"),// 获取自发自用电率与排名信息，区域下所有电站
    GROUP_STATION_FR(StationPowerFulFillRatioList.class, 2610, "appGroupKpi/listStationFulfilmentRatio"),// 获取发电完成率与排名信息，区域下所有电站
    GROUP_STATION_PR(StationPerRatioStatList.class, 2611, "appGroupKpi/listStationPerformanceRatio"),// 获取电站性能比及排名，区域下所有电站
    /**
     * The result class may come from another package; for createRetMsgObj it must extend
     * UniformRetMsg, or the cast there throws ClassCastException.
     */
    GROUP_STATION_TICKET(StationTicketList.class, 2612, "appGroupKpi/listStationTicket"),// 获取不同状态的工单统计信息，区域下所有电站
    GROUP_STATION_INFO(StationInfoList.class, 2613, "appGroupKpi/listStationInfo"),// 获取区域下电站的汇总信息
    GROUP_STATION_B4_DATA(StationB4DataList.class, 2614, "appGroupKpi/listStationBeforeData"),// 获取上一个时间周期相关数据，区域下电站汇总
    GROUP_STATIONDAYPOWER_LIST_DATA(StationDayPowerList.class, 2615, "appGroupKpi/listStationDayPower"),// 电站列表发电量饼图日发电量
    GROUP_STATIONTEMPERATURE_LIST_DATA(StationTemperatureList.class, 2616, "appGroupKpi/listStationTemperature"),// 电站列表温度带
    GROUP_CENTER_INFO(GroupCenterInfo.class, 2617, "appGroupKpi/listGroupCenterInfo"),// 获取平台信息
    /**
     * The bigScreen requests use 2620 to 2626, plus 2637 further down.
     */
    GROUP_GET_INFO(BigScreenScanInfo.class, 2620, "appKpi/getInfoKpi/bigScreen"), // 首页扫描信息
    GROUP_GET_PRODUCTPOWER(BigScreenPower.class, 2621, "appKpi/getProductPowerKpi/bigScreen"), // 生产概况上半部分
    GROUP_GET_POWER_CURVE(BigScreenPowerCurve.class, 2622, "appKpi/getPowerCurveKpi/bigScreen"), // 生产概况下半部分
    GROUP_GET_PPR(BigScreenPPR.class, 2623, "appKpi/getPPRKpi/bigScreen"), // 等效利用小时数和性能比排名
    GROUP_GET_ENVIRONMENT(BigScreenEnvironment.class, 2624, "appKpi/getEnvironmentKpi/bigScreen"), // 环境与温度带
    GROUP_GET_STATIONTYPESTAT(BigScreenStationClass.class, 2625, "appKpi/getStationClassStatKpi/bigScreen"), // 电站类型占比
    GROUP_GET_LEVELINFO(BigScreenLevelInfo.class, 2626, "appKpi/getLevelInfoKpi/bigScreen"), // 告警与用房
    /**
     * 2637 is declared among the bigScreen constants, though numerically it follows the home-page
     * values.
     */
    GROUP_GET_PLAYTURN(BigScreenPlayTurn.class, 2637, "appKpi/getPlayTurn/bigScreen"), // 轮播控制

    // 电站首页
    GROUP_GET_PRODUCT_POWER(BigScreenProductPower.class, 2627, "appKpi/getProductPower/home"), // 发电量
    /**
     * The home-page requests continue with 2628 to 2636, all with paths ending in "/home".
     */
    GROUP_GET_LISTBEFOREDATA(BigScreenNextPower.class, 2628, "appKpi/getNextPower/home"), // 下一级发电
    GROUP_GET_POWER(BigScreenPowerKpi.class, 2629, "appKpi/getPowerKpi/home"), // 发电量完成率
    GROUP_GET_PLANPRODUCTPOWER(BigScreenNextPlanProductPower.class, 2630, "appKpi/getNextPlanProductPowerKpi/home"), // 次月发电量完成率
    GROUP_GET_CONSTRUCTIONSTATION(BigScreenConstruction.class, 2631, "appKpi/getConstructionStationKpi/home"), // 施工进度
    GROUP_GET_NEXT_CONSTRUCTIONSTATION(BigScreenNextConstruction.class, 2632, "appKpi/getNextConstructionStationKpi/home"), // 下一级施工进度
    GROUP_GET_SOCIALCONTRIBUTION(BigScreenSocialCon.class, 2633, "appKpi/getSocialContributionKpi/home"), // 社会贡献
    GROUP_GET_NEXT_SOCIALCONTRIBUTION_SUFFIX(BigScreenNextSocialCon.class, 2634, "appKpi/getNextSocialContributionKpi/home"), // 下一级社会贡献
    GROUP_GET_TICKET(BigScreenTicket.class, 2635, "appKpi/getTicket/home"), // 工单统计
    GROUP_GET_NEXTTICKET(BigScreenNextTicket.class, 2636, "appKpi/getNextTicket/home"), // 下一级工单统计
    /**
     * From 2638 to 2648 the paths drop the page segment; 2647 appears further down, on
     * GROUP_MAINTAIN_CENTER.
     */
    GROUP_GET_SIMPLEREPORT(GroupSimpleReport.class, 2638, "appKpi/getSimpleReport"), // 平台管理日报
    GROUP_GET_COSTINFO(GroupCostInfo.class, 2639, "appKpi/getCostInfo"), // 运维成本
    GROUP_GET_STATION_RANKING(GroupStationRanking.class, 2640, "appKpi/getStationRanking"), // 电站排名
    GROUP_GET_STATION_POWER_BROWNOUT(GroupStationPowerBrownout.class, 2641, "appKpi/getStationPowerBrownout"), // 限电情况
    GROUP_GET_PEMISSION_TREE(PemissionTreeBean.class, 2642, "appKpi/getPemissionTree"), // 权限树
    GROUP_GET_DOMAIN_STATION_LIST(DomainStationListBean.class, 2643, "appKpi/getDomainStationList"), // 电站列表
    GROUP_GET_CONNECTED_SCHEDULE(ConnectedScheduleBean.class, 2644, "appKpi/getConnectedSchedule"), // 并网计划
    GROUP_GET_RESTRICTED_REPORT(RestrictedReportBean.class, 2645, "appKpi/getRestrictedReport"), // 限发电上报
    GROUP_GET_MARKET_DEALING(MarketDealingBean.class, 2646, "appKpi/getMarketDealing"),// 市场交易
    GROUP_GET_BUSINESS_LIST(GroupBusinessSegmentData.class, 2648, "appKpi/getBusinessList"), // 业务合作数据
    /**
     * From here on, values 2620 to 2627 repeat numbers already held by bigScreen or home
     * constants; 2621 and 2622 are each held by three constants.
     */
    GROUP_GET_STATION_PLAN_FOR_JYT(PlanApprochBean.class, 2621, "appGroupKpi/stationPlanForJYT"),
    GROUP_GET_PRODUCT_POWER_PK(ProductPowerPkBean.class, 2622, "appGroupKpi/productPowerPK"),
    GROUP_UNIFICATION(GroupUnification.class, 2620, "appGroupKpi/groupUnification"), //获取平台信息
    GROUP_MAINTAIN_CENTER(GroupMaintainCenterBean.class, 2647, "appGroupKpi/findAllAppConf"),    // 运维中心
    GROUP_COMPLETION_RATE(GroupCompletionRateBean.class, 2621, "appGroupKpi/getCompletionRate"),// 电站完成情况
    GROUP_GRID_POWER(GroupGridPowerBean.class, 2623, "appGroupKpi/getGridPower"),   // 上网电量
    /**
     * This entry builds GroupPowerRationingBean, which reads a root totalNum and a "data" array.
     */
    GROUP_POWER_RATIONING(GroupPowerRationingBean.class, 2622, "appGroupKpi/getPowerRationing"),// 限电情况
    GROUP_CUSTOMIZED_INFO(CustomizedInfo.class, 2623, "appGroupKpi/getCustomizedInfo"),	    // 个性化数据
    /**
     * These three share GroupPowerJYT and the suffix used by GROUP_POWER, so they reach the same
     * path and differ only in message type: 2624, 2625 or 2626.
     */
    GROUP_POWER_KPI(GroupPowerJYT.class, 2624, "appGroupKpi/getGroupPowerKpi"),             // 上网电量
    GROUP_POWER_KPI_MONTH(GroupPowerJYT.class, 2625, "appGroupKpi/getGroupPowerKpi"),       // 月上网电量
    GROUP_POWER_KPI_YEAR(GroupPowerJYT.class, 2626, "appGroupKpi/getGroupPowerKpi"),        // 年上网电量
    GET_PUSH_ALARM_LIST(AlarmMessageInfo.class, 2627, "push/getAlarmList"),                 // 获取消息中心的告警数据

    /**
     * The 3000 range covers station lists and spare-part work. Its numbers are not in declaration
     * order, 3002 is absent, and 3009 is shared by GET_ACCE_BYID and GET_EXPORT_TODO.
     */
    LIST_RMI_POWER_STATION(RMIStationInfo.class, 3000, "groupPowerStation/listRMIPowerStation"),
    COPORRATION_INFO(CorporrationInfo.class, 3001, "scgcr/corporationInfo"),    // 人员管理选择单位API
    GET_ACCE_ID(AcceIdInfo.class, 3003, "spareParts/getNewAcceId"),             // 备件验收生成验收单号
    GET_EXPORT_ACCE_ID(AcceIdInfo.class, 3011, "spareParts/getRequisId"),             // 备件提报生成提报单号
    GET_CHECK_PERSON(CheckPersonInfo.class, 3004, "check/authCheckButton"),     // 随工领导选择API
    FIND_TYPES(SpareType.class, 3005, "spareParts/findTypes"),                  // 备件类型选择API
    FIND_EXPORT_TYPES(SpareType.class, 3012, "spareParts/eSpareParts"),                  // 备件类型选择API
    GET_STORE_KEEPER(StoreKeeper.class, 3006, "spareParts/getStorekeeper"),     // 库管员选择API
    /**
     * Several write actions share OneBooleanDataInfo, so their replies are parsed alike and told
     * apart only by the constant that made the request.
     */
    WARE_HOUSING(OneBooleanDataInfo.class, 3007, "appKpi/warehousing"),         // 系统入库处理的反馈
    OUT_APPLICATION(OneBooleanDataInfo.class, 3013, "appKpi/outApplication"),         // 系统出库处理的反馈
    GET_SPARE_TODO(SpareImportListInfo.class, 3008, "acceptance/getToDo"),      // 待办事宜列表API
    GET_ACCE_BYID(SpareImportSingleInfo.class, 3009, "acceptance/getAcceById"), // 通过单号获取待办事宜信息
    ACCEPTANCE_REBUT(OneBooleanDataInfo.class, 3016, "acceptance/rebut"),       // 验收驳回
    IMPORT_GIVEUP(OneBooleanDataInfo.class, 3018, "acceptance/giveUpAcce"),     // 验收放弃
    EXPORT_GIVEUP(OneBooleanDataInfo.class, 3019, "requisition/modify"),     // 出库放弃
    DO_ACCEPTANCE(OneBooleanDataInfo.class, 3015, "acceptance/doAcceptance"),   // 处理验收结果
    GET_EXPORT_SINGLE(SpareExportSingleInfo.class, 3014, "requisition/detail"),          // 出库单据信息
    EXPORT_AUDIT(OneBooleanDataInfo.class, 3017, "requisition/audit"),          // 备件提报审过/拒绝
    /**
     * Same number as GET_ACCE_BYID, but a different path and result class.
     */
    GET_EXPORT_TODO(SpareExportListInfo.class, 3009, "requisition/search"),         // 出库待办事宜列表API
    FIND_LEDGERS(SpareLedgerInfo.class, 3010, "spareParts/findLedgers"),        // 台账查询API
    LIST_POWER_STATION(RMIStationInfo.class, 3020, "groupPowerStation/listPowerStation"),

    /**
     * The lone semicolon closes the constant list; the trailing comma before it lets a new
     * constant be added without editing the line above.
     */
    ;

    /**
     * Log tag for the failures caught in createRetMsgObj.
     */
    public static final String TAG = "GroupReqType";
    /**
     * createRetMsgObj instantiates this class by reflection, so it needs an accessible no-argument
     * constructor.
     */
    private final Class<?> mRetClass;
    private final int mAppMsgType;
    private final String mSuffix;

    private GroupReqType(Class<?> retClass, int msgType, String suffix) {
        this.mRetClass = retClass;
        this.mAppMsgType = msgType;
        this.mSuffix = suffix;
    }

    public Class<?> getRetClass() {
        return this.mRetClass;
    }

    /**
     * None of the suffixes starts with a slash.
     */
    public String getSuffix() {
        return this.mSuffix;
    }

    /**
     * Makes a new object on every call through Class.newInstance. InstantiationException and
     * IllegalAccessException are logged and return null, so callers must check for null. A result
     * class that is not a UniformRetMsg throws an uncaught ClassCastException, and any exception
     * from the constructor itself passes straight through Class.newInstance.
     */
    public static UniformRetMsg createRetMsgObj(GroupReqType reqType) {
        UniformRetMsg obj = null;
        try {
            obj = (UniformRetMsg) reqType.mRetClass.newInstance();
        } catch (InstantiationException e) {
            Log.e(TAG, "Exception", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Exception", e);
        }
        return obj;
    }

    /**
     * Not unique: as with 2621 or 2622, up to three constants return the same value.
     */
    public int getAppMsgType() {
        return this.mAppMsgType;
    }
}
