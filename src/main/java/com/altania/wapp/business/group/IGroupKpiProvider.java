/*
 * Declares the group KPI requests: each takes a GroupReqType, the Handler to deliver to and a base
 * URL, adds its own query values and returns a boolean. init, waitInitialized and cancelAllTask
 * sit around these requests.
 */
package com.altania.wapp.business.group;

import android.os.Handler;

import java.util.Map;

/**
 * 集团KPI请求接口, implemented by GroupKpiProvider.
 */
public interface IGroupKpiProvider {
    void init();

    void waitInitialized();

    boolean requestGroupKpi(GroupReqType type, Handler uiHandler, String baseUrl, long statisticTime);

    boolean requestGroupKpi(GroupReqType type, Handler uiHandler, String baseUrl, Map params);

    boolean requestUnitedGroupKpi(GroupReqType type, Handler uiHandler, String baseUrl, String filedName,
                                  int unit, String timeFrom, String timeTo);

    boolean requestStationTicket(GroupReqType type, Handler uiHandler, String baseUrl,
                                 GroupTicketTypeEnum ticketType, long statisticTime);

    /**
     * Same as the overload above, with an extra domainId.
     */
    boolean requestStationTicket(GroupReqType type, Handler uiHandler, String baseUrl,
                                 GroupTicketTypeEnum ticketType, long statisticTime, String domainId);

    void cancelAllTask();
}
