/*
 * Declares a defect manager that sends typed requests to a URL with parameters and a Handler,
 * initializes, waits for initialization and cancels all tasks.
 */
package com.altania.wapp.business.defect.manager;

import android.os.Handler;

import com.altania.wapp.business.defect.DefectReqType;

import java.util.Map;

/**
 * 缺陷管理接口.
 */
public interface IDefectMgr {

    boolean requestDefectInfo(DefectReqType reqTypeObj, Handler handler, String url, Map<String, String> valueMap);

    void init();

    void waitInitialized();

    void cancelAllTask();
}
