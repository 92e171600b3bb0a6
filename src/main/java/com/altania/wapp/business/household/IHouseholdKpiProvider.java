/*
 * Declares the household KPI request API: init and waitInitialized, five request methods under
 * four names, and cancelAllTask. Each request method takes a HouseholdReqType, a uiHandler and a
 * request URL and returns a boolean. The two requestSingleKpi overloads differ only by staticUnit,
 * and requestRightKpi takes a token instead of a statistic time.
 */
package com.altania.wapp.business.household;

import android.os.Handler;

/**
 * 户用KPI请求接口, implemented by HouseholdKpiProvider.
 */
public interface IHouseholdKpiProvider {
    void init();

    void waitInitialized();

    boolean requestCountKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl, long statisticTime,
                            String userName);

    boolean requestSingleKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl, long statisticTime,
                             String sId);

    boolean requestSingleKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl, long statisticTime,
                             String sId, String staticUnit);

    boolean requestInverterKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl,
                               long statisticTime, String sId, String inverterId);

    boolean requestRightKpi(HouseholdReqType reqType, Handler uiHandler, String requestUrl, String token);

    void cancelAllTask();
}
