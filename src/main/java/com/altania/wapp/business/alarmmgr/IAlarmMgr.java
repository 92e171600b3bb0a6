/*
 * Declares the alarm-manager operations. Each request method takes a Handler named uiHandler, a
 * request URL and usually a parameter map, and returns a boolean. Overloads of requestAlarmNum add
 * an optional caller-supplied Message and an int reTag. requestAlarmRepairSuggestion sends a list
 * of AlarmmgrListActivity.AdapterEntity rows plus an extra map. init, waitInitialized and
 * cancelAllTask cover the implementation's setup and teardown.
 */
package com.altania.wapp.business.alarmmgr;

import android.os.Handler;
import android.os.Message;

import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;

import java.util.List;
import java.util.Map;

/**
 * 告警管理接口.
 */
public interface IAlarmMgr {

    void init();

    void waitInitialized();

    boolean requestAlarmNum(Handler uiHandler, String url, Map<String, String> param, Message userDefinedMsg);

    boolean requestAlarmNum(Handler uiHandler, String url, Map<String, String> param);

    boolean requestAlarmNum(Handler uiHandler, String url, Map<String, String> param, Message userDefinedMsg, int reTag);

    boolean requestAlarmInfo(Handler uiHandler, String url, Map<String, String> param, Message userDefinedMsg);

    boolean requestAlarmInfo(Handler uiHandler, String url, Map<String, String> param);

    boolean requestAlarmRepairSuggestion(Handler uiHandler, String url, List<AlarmmgrListActivity.AdapterEntity> param,
            Message userDefinedMsg, Map<String, String> map);

    boolean requestLimitAlarmNum(Handler uiHandler, String url, Map<String, String> param, Message userDefinedMsg);

    boolean requestLimitAlarmInfo(Handler uiHandler, String url, Map<String, String> param, Message userDefinedMsg);

    boolean requestInefficientAlarmInfo(Handler uiHandler, String url, Map<String, String> param, Message userDefinedMsg);

    /**
     * The only request that takes neither a parameter map nor a Message, just the Handler and the
     * URL.
     */
    boolean requestRiskLevel(Handler uiHandler, String url);

    boolean requestInefficientAlarmNum(Handler uiHandler, String url, Map<String, String> param, Message userDefinedMsg);

    void cancelAllTask();
}
